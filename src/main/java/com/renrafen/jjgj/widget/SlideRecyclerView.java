/*
 * A RecyclerView whose rows can be dragged left to reveal a menu. startSliding watches every event
 * to pick the touched row and decide when a horizontal drag has begun. From then on,
 * onInterceptTouchEvent takes the gesture from the row's children, and onTouchEvent scrolls that
 * row, clamped to its menu width. On release, it snaps the row open or shut.
 */
package com.renrafen.jjgj.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 条目可左滑的列表：条目根布局的最后一个子 View 是右侧菜单（如删除），左滑露出，
 * 松手过半则停在打开处；按到别的条目时收起已打开的条目
 */
public class SlideRecyclerView extends RecyclerView {
    private final int touchSlop;
    /**
     * The row under the last touch-down, or null for blank space or a non-ViewGroup row. It may
     * stay scrolled open after the gesture ends.
     */
    private View slideItem;
    /**
     * downX and downY are where the touch began, and lastX is the previous move's x, used for
     * step-by-step scrolling.
     */
    private float downX, downY, lastX;
    private boolean sliding;

    public SlideRecyclerView(Context context) {
        this(context, null);
    }

    public SlideRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Once sliding starts, returning true here sends ACTION_CANCEL to the row's children and
        // sends the rest of the gesture to onTouchEvent.
        return startSliding(e) || super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Events arrive here directly after interception, so startSliding has to run on them too
        // in order to keep the state current.
        if (!startSliding(e)) {
            return super.onTouchEvent(e);
        }
        // Relies on slideItem being a ViewGroup, which startSliding makes sure of before sliding
        // can become true.
        int menuWidth = ((ViewGroup) slideItem).getChildAt(((ViewGroup) slideItem).getChildCount() - 1).getWidth();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left makes lastX - x positive and opens the menu further. With
                // a menu of 200, scrollX 50, and x going from 300 to 260, the new value is 90,
                // clamped to 0..200.
                int scrollX = (int) (slideItem.getScrollX() + lastX - e.getX());
                slideItem.scrollTo(Math.max(0, Math.min(scrollX, menuWidth)), 0);
                lastX = e.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With a menu of 200, a release at 120 snaps open to 200, and one at 90 snaps shut
                // to 0.
                slideItem.scrollTo(slideItem.getScrollX() > menuWidth / 2 ? menuWidth : 0, 0);
                sliding = false;
                break;
        }
        return true;
    }

    // 按下时记下所按条目；之后横向移动超过 touchSlop 且多于纵向时开始滑动该条目
    private boolean startSliding(MotionEvent e) {
        float x = e.getX(), y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = y;
                sliding = false;
                View touched = findChildViewUnder(x, y);
                // Touching another row, or blank space, closes the row left open by an earlier
                // gesture.
                if (slideItem != null && slideItem != touched) {
                    slideItem.scrollTo(0, 0);
                }
                slideItem = touched instanceof ViewGroup ? touched : null;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(x - downX);
                // With touchSlop 8, dx 12 and dy 5 start sliding, while dx 12 and dy 15 leave the
                // gesture to scrolling.
                if (!sliding && slideItem != null && dx > touchSlop && dx > Math.abs(y - downY)) {
                    sliding = true;
                    // Keeps an outer scrolling parent from taking the drag while a row is sliding.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        return sliding;
    }
}
