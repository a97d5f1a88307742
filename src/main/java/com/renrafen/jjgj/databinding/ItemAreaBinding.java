/*
 * Base binding for the item_area row. inflate asks DataBindingUtil for the layout's generated
 * binding, whose constructor hands over the single TextView as areaNameTv. The three bindable
 * fields are filled by the implementation's setters and read back when bindings run: the text
 * shows the model's name, and a click calls the item handler with the view holder.
 */
package com.renrafen.jjgj.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrafen.jjgj.R;
import com.renrafen.jjgj.ui.dialog.area.AreaDialog;
import com.renrafen.jjgj.ui.dialog.area.ProvinceCityArea;

/**
 * Binding of layout item_area (variables model, viewHolder, itemEventHandler).
 */
public abstract class ItemAreaBinding extends ViewDataBinding {
  /**
   * Set once, by the constructor, from the view found in the layout.
   */
  @NonNull
  public final TextView areaNameTv;

  @Bindable
  protected ProvinceCityArea mModel;

  @Bindable
  protected RecyclerView.ViewHolder mViewHolder;

  @Bindable
  protected AreaDialog.ItemEventHandler mItemEventHandler;

  /**
   * _localFieldCount is the number of observed fields, and the implementation passes 0.
   */
  protected ItemAreaBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      TextView areaNameTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.areaNameTv = areaNameTv;
  }

  public abstract void setModel(@Nullable ProvinceCityArea model);

  public abstract void setViewHolder(@Nullable RecyclerView.ViewHolder viewHolder);

  public abstract void setItemEventHandler(@Nullable AreaDialog.ItemEventHandler itemEventHandler);

  @NonNull
  public static ItemAreaBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout parameters. The object returned is the
    // layout's generated implementation.
    return DataBindingUtil.inflate(inflater, R.layout.item_area, root, attachToRoot);
  }
}
