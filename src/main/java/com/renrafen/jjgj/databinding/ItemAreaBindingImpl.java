/*
 * Concrete binding for item_area. Each setter stores its variable, sets its dirty bit and requests
 * a rebind. executeBindings later takes and clears the bits under the lock and redoes only the
 * bindings those bits touch. The name text and the click listener depend on different bits, so
 * changing the model leaves the listener alone, and changing the holder or handler leaves the text
 * alone.
 */
package com.renrafen.jjgj.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.renrafen.jjgj.BR;
import com.renrafen.jjgj.ui.dialog.area.AreaDialog;
import com.renrafen.jjgj.ui.dialog.area.ProvinceCityArea;

public class ItemAreaBindingImpl extends ItemAreaBinding {
  // dirty flags: 0x1 model, 0x2 viewHolder, 0x4 itemEventHandler, 0x8 all
  private long mDirtyFlags = 0xffffffffffffffffL;

  public ItemAreaBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings looks for one view with no include or id table, so bindings[0] is the TextView.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 1, null, null));
  }

  private ItemAreaBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (TextView) bindings[0]);
    // Clears the tag that mapBindings read from the view to find it.
    this.areaNameTv.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // 0x8 alone matches both masks in executeBindings, so a full rebind redraws both the text
      // and the listener.
      mDirtyFlags = 0x8L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Unknown ids return false. A value of the wrong type throws ClassCastException at the cast.
    if (BR.model == variableId) {
      setModel((ProvinceCityArea) variable);
    } else if (BR.viewHolder == variableId) {
      setViewHolder((RecyclerView.ViewHolder) variable);
    } else if (BR.itemEventHandler == variableId) {
      setItemEventHandler((AreaDialog.ItemEventHandler) variable);
    } else {
      return false;
    }
    return true;
  }

  @Override
  public void setModel(@Nullable ProvinceCityArea Model) {
    // The field is written before the lock. The bit set under the lock tells executeBindings that
    // the text needs updating.
    this.mModel = Model;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.model);
    super.requestRebind();
  }

  @Override
  public void setViewHolder(@Nullable RecyclerView.ViewHolder ViewHolder) {
    this.mViewHolder = ViewHolder;
    synchronized (this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.viewHolder);
    super.requestRebind();
  }

  @Override
  public void setItemEventHandler(@Nullable AreaDialog.ItemEventHandler ItemEventHandler) {
    this.mItemEventHandler = ItemEventHandler;
    synchronized (this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(BR.itemEventHandler);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are tracked (local field count 0), so nothing reacts here.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      // Flags are copied and cleared under the lock, so a setter that runs during binding sets a
      // fresh bit and schedules another pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    final ProvinceCityArea model = mModel;
    final RecyclerView.ViewHolder viewHolder = mViewHolder;
    final AreaDialog.ItemEventHandler itemEventHandler = mItemEventHandler;

    // android:text="@{model.name}"
    if ((dirtyFlags & 0x9L) != 0) {
      // 0x9 means model or all. After only setModel, 0x1 & 0x9 is nonzero and the text updates. A
      // null model gives null text.
      TextViewBindingAdapter.setText(this.areaNameTv, model != null ? model.getName() : null);
    }
    // android:onClick="@{() -> itemEventHandler.onItemClick(viewHolder)}"
    if ((dirtyFlags & 0xeL) != 0) {
      // 0xe means viewHolder, handler or all. The listener captures the values read above, so a
      // later change only takes effect once its bit triggers a new pass. A null handler removes
      // the listener.
      this.areaNameTv.setOnClickListener(itemEventHandler == null ? null : new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          itemEventHandler.onItemClick(viewHolder);
        }
      });
    }
  }
}
