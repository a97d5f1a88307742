// Stand-in for MagicIndicator's LinePagerIndicator: a line under the selected title that slides with the pager.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

public class LinePagerIndicator extends View implements IPagerIndicator {
    /** The line is mLineWidth wide; otherwise it is as wide as its title. */
    public static final int MODE_EXACTLY = 2;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mMode;
    private float mYOffset, mLineHeight, mLineWidth;
    private int[] mColors = {0xff000000};
    private ViewGroup mTitles;
    private int mPosition;
    private float mPositionOffset;

    public LinePagerIndicator(Context context) {
        super(context);
        mLineHeight = UIUtil.dip2px(context, 3);
        mLineWidth = UIUtil.dip2px(context, 10);
    }

    public void setMode(int mode) {
        mMode = mode;
        invalidate();
    }

    public void setYOffset(float yOffset) {
        mYOffset = yOffset;
    }

    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
    }

    /** One colour per page, repeating. */
    public void setColors(int... colors) {
        mColors = colors;
    }

    @Override
    public void onPositionDataProvide(ViewGroup titles) {
        mTitles = titles;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mPosition = position;
        mPositionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = mTitles == null ? 0 : mTitles.getChildCount();
        if (count == 0) {
            return;
        }
        View current = mTitles.getChildAt(Math.min(mPosition, count - 1));
        View next = mTitles.getChildAt(Math.min(mPosition + 1, count - 1));
        float currentCenter = (current.getLeft() + current.getRight()) / 2f;
        float center = currentCenter + ((next.getLeft() + next.getRight()) / 2f - currentCenter) * mPositionOffset;
        // Any mode other than MODE_EXACTLY takes the whole title width here, so MagicIndicator's
        // MODE_WRAP_CONTENT, which fits the line to the text, is not imitated.
        float width = mMode == MODE_EXACTLY ? mLineWidth : current.getWidth() + (next.getWidth() - current.getWidth()) * mPositionOffset;
        float bottom = getHeight() - mYOffset;
        // Uses the current page's colour with no blend, unlike MagicIndicator, which fades toward
        // the next page's colour as positionOffset grows.
        mPaint.setColor(mColors[mPosition % mColors.length]);
        canvas.drawRect(center - width / 2, bottom - mLineHeight, center + width / 2, bottom, mPaint);
    }
}
