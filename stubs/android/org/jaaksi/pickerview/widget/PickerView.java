// Stand-in for pickerview's PickerView (org.jaaksi): a wheel of the adapter's items; dragging it moves the
// selection row by row, and the item in the centre row is the selected one.
package org.jaaksi.pickerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.jaaksi.pickerview.adapter.WheelAdapter;
import org.jaaksi.pickerview.util.Util;

public class PickerView extends View {
    public static int sDefaultVisibleItemCount = 5;
    /** Row height in dp. */
    public static int sDefaultItemSize = 50;
    public static boolean sDefaultIsCirculation = false;
    /** Text sizes in dp. */
    public static int sOutTextSize = 18, sCenterTextSize = 22;
    public static int sCenterColor = 0xff000000, sOutColor = 0xff888888;

    public interface OnSelectedListener {
        void onSelected(PickerView pickerView, int position);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DefaultCenterDecoration mDecoration = new DefaultCenterDecoration();
    private final boolean mCirculation = sDefaultIsCirculation;
    private final int mItemSize;
    private int mVisibleItemCount = sDefaultVisibleItemCount;
    private int mCenterColor = sCenterColor, mOutColor = sOutColor;
    private int mCenterTextSize, mOutTextSize;
    private WheelAdapter<?> mAdapter;
    private OnSelectedListener mListener;
    private int mSelected, mSelectedAtDown;
    /** How far the rows are dragged down from their rest place, within half a row. */
    private float mOffset, mLastY;
    private boolean mDragging;

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mItemSize = Util.dip2px(context, sDefaultItemSize);
        setTextSize(sCenterTextSize, sOutTextSize);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setAdapter(WheelAdapter<?> adapter) {
        mAdapter = adapter;
        mSelected = Math.max(0, Math.min(mSelected, adapter.getItemCount() - 1));
        invalidate();
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        mListener = listener;
    }

    public void setSelectedPosition(int position) {
        mSelected = position;
        mOffset = 0;
        invalidate();
    }

    public int getSelectedPosition() {
        return mSelected;
    }

    public Object getSelectedItem() {
        return mAdapter == null || mAdapter.getItemCount() == 0 ? null : mAdapter.getItem(mSelected);
    }

    public void setVisibleItemCount(int count) {
        mVisibleItemCount = count;
        requestLayout();
    }

    public void setColor(int centerColor, int outColor) {
        mCenterColor = centerColor;
        mOutColor = outColor;
        invalidate();
    }

    /** Sizes in dp. */
    public void setTextSize(int centerTextSize, int outTextSize) {
        mCenterTextSize = Util.dip2px(getContext(), centerTextSize);
        mOutTextSize = Util.dip2px(getContext(), outTextSize);
        invalidate();
    }

    public boolean isScrolling() {
        return mDragging;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(mItemSize * mVisibleItemCount, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = mAdapter == null ? 0 : mAdapter.getItemCount();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                mDragging = true;
                mSelectedAtDown = mSelected;
                break;
            case MotionEvent.ACTION_MOVE:
                mOffset += event.getY() - mLastY;
                while (mOffset > mItemSize / 2f && (mCirculation || mSelected > 0) && count > 0) {
                    mSelected = (mSelected - 1 + count) % count;
                    mOffset -= mItemSize;
                }
                while (mOffset < -mItemSize / 2f && (mCirculation || mSelected < count - 1) && count > 0) {
                    mSelected = (mSelected + 1) % count;
                    mOffset += mItemSize;
                }
                mOffset = Math.max(-mItemSize / 2f, Math.min(mItemSize / 2f, mOffset));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                // Snaps straight back to the row with no fling and no settling animation, unlike
                // pickerview, whose wheel flings on a fast swipe and scrolls smoothly into place.
                mOffset = 0;
                if (mSelected != mSelectedAtDown && mListener != null) {
                    mListener.onSelected(this, mSelected);
                }
                break;
        }
        mLastY = event.getY();
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        int count = mAdapter == null ? 0 : mAdapter.getItemCount();
        int half = mVisibleItemCount / 2 + 1;
        for (int i = -half; i <= half && count > 0; i++) {
            int position = mSelected + i;
            if (mCirculation) {
                position = (position % count + count) % count;
            } else if (position < 0 || position >= count) {
                continue;
            }
            float y = centerY + i * mItemSize + mOffset;
            boolean center = Math.abs(y - centerY) < mItemSize / 2f;
            mPaint.setColor(center ? mCenterColor : mOutColor);
            mPaint.setTextSize(center ? mCenterTextSize : mOutTextSize);
            canvas.drawText(String.valueOf(mAdapter.getItem(position)), getWidth() / 2f,
                    y - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
        }
        mDecoration.draw(canvas, 0, centerY - mItemSize / 2f, getWidth(), centerY + mItemSize / 2f);
    }
}
