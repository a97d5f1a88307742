/*
 * A vertical letter index. onTouchEvent maps the finger's y to an item and tells the listener,
 * either during the drag or only on release. It also stores touchY so onDraw can push nearby
 * letters left, most of all the one nearest the finger.
 */
package com.renrafen.jjgj.widget.slidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.blankj.utilcode.util.SizeUtils;

/**
 * 字母索引条：索引字母自上而下均分高度，按住或滑到哪个字母就回调哪个；
 * 手指附近的字母向左凸出，最多 maxOffset 像素
 */
public class EasySideBar extends View {

    public interface OnSelectIndexItemListener {
        void onSelectIndexItem(int index, String letter);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Empty by default, so drawing and touch handling work before setIndexItems is called.
     */
    private String[] indexItems = new String[0];
    private OnSelectIndexItemListener onSelectIndexItemListener;
    // true：松手时才回调；false：滑动中每换一个字母都回调
    private boolean lazyRespond;
    private int maxOffset;
    /**
     * The last item seen during a drag, or -1 when not touching. It stops repeat callbacks for the
     * same item.
     */
    private int currentIndex = -1;
    /**
     * -1 means no finger is down, so onDraw draws no bulge.
     */
    private float touchY = -1;

    public EasySideBar(Context context) {
        this(context, null);
    }

    public EasySideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(SizeUtils.sp2px(12));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setIndexItems(String[] indexItems) {
        this.indexItems = indexItems;
        invalidate();
    }

    public void setLazyRespond(boolean lazyRespond) {
        this.lazyRespond = lazyRespond;
    }

    /**
     * Takes a colour resource ID, not a colour value.
     */
    public void setTextColor(int colorResId) {
        paint.setColor(ContextCompat.getColor(getContext(), colorResId));
        invalidate();
    }

    public void setMaxOffset(int maxOffset) {
        // Applies from the next redraw, which in practice means the next touch.
        this.maxOffset = maxOffset;
    }

    public void setOnSelectIndexItemListener(OnSelectIndexItemListener onSelectIndexItemListener) {
        this.onSelectIndexItemListener = onSelectIndexItemListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The divisor has a floor of 1 so an empty list doesn't divide by zero. A height of 520
        // with 26 letters gives rows of 20.
        float itemHeight = getHeight() / (float) Math.max(1, indexItems.length);
        // Text is centred on x, so a letter sits about one text size in from the right padding.
        float x = getWidth() - getPaddingRight() - paint.getTextSize();
        for (int i = 0; i < indexItems.length; i++) {
            float centerY = itemHeight * (i + 0.5f);
            float offset = 0;
            if (touchY >= 0) {
                // 距手指三个字母以内按距离线性凸出
                float distance = Math.abs(centerY - touchY) / (itemHeight * 3);
                offset = distance < 1 ? maxOffset * (1 - distance) : 0;
            }
            // Subtracting half of ascent + descent puts the glyph's visual centre on centerY, not
            // its baseline.
            canvas.drawText(indexItems[i], x - offset, centerY - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items, the touch is not consumed, so the parent can handle it.
        if (indexItems.length == 0) {
            return false;
        }
        // y 105 in a height of 520 with 26 items gives 5.25, truncated to 5. The clamp keeps drags
        // above or below the view on the first or last item.
        int index = (int) (event.getY() / getHeight() * indexItems.length);
        index = Math.max(0, Math.min(indexItems.length - 1, index));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                touchY = event.getY();
                // The immediate mode reports on touch-down and on each new item, never twice in a
                // row for the same one.
                if (!lazyRespond && index != currentIndex) {
                    select(index);
                }
                currentIndex = index;
                break;
            case MotionEvent.ACTION_UP:
                if (lazyRespond) {
                    // The lazy mode reports once, for the item under the finger at release.
                    select(index);
                }
                // 往下同取消：收起凸出
            case MotionEvent.ACTION_CANCEL:
                touchY = -1;
                currentIndex = -1;
                break;
        }
        // Redraws so the bulge follows the finger or goes away.
        invalidate();
        return true;
    }

    private void select(int index) {
        if (onSelectIndexItemListener != null) {
            onSelectIndexItemListener.onSelectIndexItem(index, indexItems[index]);
        }
    }
}
