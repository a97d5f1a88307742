/*
 * Base binding for the bottom sheet layout, which declares no variables. It only exposes the
 * RecyclerView and TabLayout found in the layout, and inflate builds it without a parent.
 */
package com.renrafen.jjgj.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.renrafen.jjgj.R;

/**
 * Binding of layout layout_bottom_sheet_dialog (no variables).
 */
public abstract class LayoutBottomSheetDialogBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TabLayout tabLayout;

  protected LayoutBottomSheetDialogBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, RecyclerView recyclerView, TabLayout tabLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
    this.tabLayout = tabLayout;
  }

  @NonNull
  public static LayoutBottomSheetDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and attachToRoot false, so the view comes back unattached and the caller decides
    // where it goes.
    return DataBindingUtil.inflate(inflater, R.layout.layout_bottom_sheet_dialog, null, false);
  }
}
