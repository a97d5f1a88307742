/*
 * A LinearLayout that takes every touch gesture for itself. Its children still lay out and draw as
 * usual but get no touch events.
 */
package com.renrafen.jjgj.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 不可触摸线性布局
 *
 */
public class UnTouchLinearLayout extends LinearLayout {


    public UnTouchLinearLayout(Context context) {
        super(context);
    }

    public UnTouchLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnTouchLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public UnTouchLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * 拦截消耗事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true for every event, ACTION_DOWN included, sends the whole gesture to this
        // layout's own onTouchEvent.
        return true;
    }
}
