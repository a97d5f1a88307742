// Stand-in for FlowTagLayout (com.jet.flowtaglayout): text tags laid out left to right, wrapping into new rows;
// each tag is a LinearLayout holding its TextView, and a tap reports the tag's index.
package com.jet.flowtaglayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class FlowTagLayout extends ViewGroup {
    private final int mSpacing;
    private OnTagClickListener mTagClickListener;

    public interface OnTagClickListener {
        void tagClick(int position);
    }

    public FlowTagLayout(Context context) {
        this(context, null);
    }

    public FlowTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpacing = (int) (8 * context.getResources().getDisplayMetrics().density);
    }

    public void setTagClickListener(OnTagClickListener listener) {
        mTagClickListener = listener;
    }

    public void addTags(List<String> tags) {
        for (String tag : tags) {
            LinearLayout tagView = new LinearLayout(getContext());
            tagView.setPadding(mSpacing, mSpacing / 2, mSpacing, mSpacing / 2);
            TextView textView = new TextView(getContext());
            textView.setText(tag);
            tagView.addView(textView);
            tagView.setOnClickListener(v -> {
                if (mTagClickListener != null) {
                    mTagClickListener.tagClick(indexOfChild(v));
                }
            });
            addView(tagView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        measureChildren(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = layoutRows(maxWidth, false);
        setMeasuredDimension(resolveSize(maxWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutRows(r - l - getPaddingLeft() - getPaddingRight(), true);
    }

    /** Places the children in rows no wider than maxWidth (laying them out if layout is true); returns the height used. */
    private int layoutRows(int maxWidth, boolean layout) {
        int x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int width = child.getMeasuredWidth(), height = child.getMeasuredHeight();
            if (x > 0 && x + width > maxWidth) {
                x = 0;
                y += rowHeight + mSpacing;
                rowHeight = 0;
            }
            if (layout) {
                child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + width, getPaddingTop() + y + height);
            }
            x += width + mSpacing;
            rowHeight = Math.max(rowHeight, height);
        }
        return y + rowHeight;
    }
}
