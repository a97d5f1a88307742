/*
 * Indents every item by 30dp on the left only, converted to pixels with the screen density, so at
 * density 2.0 the inset is 60px.
 */
package com.renrafen.jjgj.ui.adapter;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

public class DeviceDivider extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

        outRect.left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                30, view.getResources().getDisplayMetrics());


    }
}
