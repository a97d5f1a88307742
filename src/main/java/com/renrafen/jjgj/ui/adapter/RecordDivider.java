/*
 * Adds a 15 dp gap above every RecyclerView item, including the first, converted to pixels with
 * the display density; at density 2 it is 30 px.
 */
package com.renrafen.jjgj.ui.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

public class RecordDivider extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            //设置item与item间的垂直间隙
            outRect.top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15f, view.getResources().getDisplayMetrics());
        }
}
