/*
 * Splits a fixed spacing between neighbouring grid cells so that every column gets the same total
 * horizontal inset and therefore the same width.
 */
package com.renrafen.jjgj.ui.style;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格列表的等宽间距（像素）：每列宽度相同；includeEdge 为 true 时四周边缘也留间距
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int spacing;
    private final boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        // 每列左右间距之和相等，相邻两列之间合起来正好一个 spacing
        if (includeEdge) {
            // Example with 3 columns and 30 px spacing: left/right insets are 30/10, 20/20 and
            // 10/30. Each column sums to 40, and each gap between columns is 10 plus 20, which is
            // 30.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            outRect.top = position < spanCount ? spacing : 0;
            outRect.bottom = spacing;
        } else {
            // Without edges, the same 3 columns get 0/20, 10/10 and 20/0, each summing to 20, with
            // 30 between neighbours.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            outRect.top = position >= spanCount ? spacing : 0;
        }
    }
}
