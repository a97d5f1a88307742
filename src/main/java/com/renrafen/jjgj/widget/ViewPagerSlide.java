/*
 * A ViewPager with an on/off switch for swiping. isSlide starts false, so swipes do nothing until
 * setSlide(true) is called.
 */
package com.renrafen.jjgj.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPagerSlide extends ViewPager {


    private boolean isSlide = false;


    public ViewPagerSlide(Context context) {
        super(context);
    }

    public ViewPagerSlide(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public void setSlide(boolean slide) {
        isSlide = slide;
    }



    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isSlide) {
            return super.onInterceptTouchEvent(ev);
        }
        // With sliding off, touches go on to the page's children instead of being taken for
        // paging.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With sliding off, the event is still reported as handled, so it does not pass up to
        // parent views, and no paging happens.
        if (isSlide) {
            return super.onTouchEvent(ev);
        }
        /** 不处理触摸事件 */
        return true;
    }

}
