/*
 * Gives each row except the last a gap of the configured height below it and paints that gap light
 * grey, so lines separate rows and stop at the list's horizontal padding.
 */
package com.renrafen.jjgj.ui.dialog.area;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * 竖向列表的分隔线：每个条目下方画一条给定高度（dp）的浅灰线，最后一条不画
 */
public class LineAreaItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int height;

    public LineAreaItemDecoration(Context context, float heightDp) {
        // Converts dp to pixels. The floor of 1 stops a small value from truncating to an
        // invisible 0 px line; for example, 1 dp at density 0.75 gives 0.75, which truncates to 0.
        height = Math.max(1, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightDp,
                context.getResources().getDisplayMetrics()));
        paint.setColor(0xFFEEEEEE);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The last adapter position gets no offset, so no line trails the final row.
        if (parent.getChildAdapterPosition(view) < state.getItemCount() - 1) {
            outRect.bottom = height;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Uses the same last-row test as getItemOffsets, so a line is drawn only into a gap
            // that was reserved for it.
            if (parent.getChildAdapterPosition(child) < state.getItemCount() - 1) {
                c.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(),
                        child.getBottom() + height, paint);
            }
        }
    }
}
