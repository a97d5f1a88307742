/*
 * Keeps a horizontal list working inside a vertically scrolling parent. It claims each gesture on
 * touch-down and hands it back once the finger has moved more vertically than horizontally.
 */
package com.renrafen.jjgj.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 竖向滚动页面里的横向列表：横向滑动时不让父布局拦截，竖向滑动交还父布局
 */
public class MyRecycleView extends RecyclerView {
    private float downX, downY;

    public MyRecycleView(Context context) {
        super(context);
    }

    public MyRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Claiming the gesture at once stops the parent from taking the first horizontal
                // moves.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // For example, 5 px sideways and 20 px down hands control back. Nothing claims it
                // again until the next touch-down, so the parent keeps the rest of that gesture.
                if (Math.abs(ev.getY() - downY) > Math.abs(ev.getX() - downX)) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
