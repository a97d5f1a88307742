/*
 * Scroll container for a header above a full-height sticky section. Measuring stretches the last
 * child of the single content child to this view's own height, which makes the scroll range equal
 * to the header. Upward nested scrolls and flings from an inner list are taken by this view until
 * that range is used up.
 */
package com.renrafen.jjgj.ui.scroll;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 头部 + 吸顶内容（如 Tab 与 ViewPager）的滚动布局：内容的最后一个子 View 高度等于本布局，
 * 向上滑时先把头部滑出屏幕，再交给里面的列表滚动；向下滑时列表到顶后再滑出头部
 */
public class NestedScrollLayout extends NestedScrollView {

    public NestedScrollLayout(Context context) {
        super(context);
    }

    public NestedScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ViewGroup content = (ViewGroup) getChildAt(0);
        View sticky = content.getChildAt(content.getChildCount() - 1);
        // Measures a second time only when the height has changed, so the extra pass happens once
        // rather than on every layout.
        if (sticky.getLayoutParams().height != getMeasuredHeight()) {
            sticky.getLayoutParams().height = getMeasuredHeight();
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {
        if (dy > 0 && canScrollVertically(1)) {
            int before = getScrollY();
            scrollBy(0, dy);
            // scrollBy stops at the end of the range, so only the distance actually moved is
            // consumed. For example, with 50 px of header left and dy 80, 50 px is consumed and
            // the inner list scrolls the remaining 30 px.
            consumed[1] = getScrollY() - before;
        } else {
            super.onNestedPreScroll(target, dx, dy, consumed, type);
        }
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // An upward fling while the header can still scroll is flung by this view, and returning
        // true stops the inner list from flinging too; all other flings get the default handling.
        if (velocityY > 0 && canScrollVertically(1)) {
            fling((int) velocityY);
            return true;
        }
        return super.onNestedPreFling(target, velocityX, velocityY);
    }
}
