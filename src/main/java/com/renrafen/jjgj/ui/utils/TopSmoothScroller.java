/*
 * A LinearSmoothScroller that always aligns the target item to the start edge, left or top,
 * whatever the direction of the scroll.
 */
package com.renrafen.jjgj.ui.utils;

import android.content.Context;
import android.support.v7.widget.LinearSmoothScroller;

public class TopSmoothScroller extends LinearSmoothScroller {
    /*
     * -1 即 SNAP_TO_START，水平滚动后目标项对齐到左侧
     * */
    @Override
    protected int getHorizontalSnapPreference() {
        return -1;
    }

    /*
     * -1 即 SNAP_TO_START，垂直滚动后目标项对齐到顶部
     * */
    @Override
    protected int getVerticalSnapPreference() {
        return -1;
    }

    public TopSmoothScroller(Context context) {
        super(context);
    }
}
