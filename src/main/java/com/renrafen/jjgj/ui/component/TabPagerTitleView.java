/*
 * A tab title that keeps its parent's color transition and also switches typeface when its tab is
 * selected or deselected, bold and normal by default. The setters replace these typefaces, and a
 * null typeface leaves the current one unchanged at that state change.
 */
package com.renrafen.jjgj.ui.component;

import android.content.Context;
import android.graphics.Typeface;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class TabPagerTitleView extends ColorTransitionPagerTitleView {
    protected Typeface mSelectedTextStyle = Typeface.defaultFromStyle(Typeface.BOLD);
    protected Typeface mNormalTextStyle = Typeface.defaultFromStyle(Typeface.NORMAL);

    public TabPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);

        if (mSelectedTextStyle != null)
        {
            setTypeface(mSelectedTextStyle);
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);

        if (mNormalTextStyle != null)
        {
            setTypeface(mNormalTextStyle);
        }

    }

    /**
     * 设置选中状态下的字体
     * @param mSelectedTextStyle
     */
    public void setmSelectedTextStyle(Typeface mSelectedTextStyle) {
        // Takes effect at the next onSelected call; a title that is already selected keeps its old
        // typeface until then.
        this.mSelectedTextStyle = mSelectedTextStyle;
    }

    /**
     * 设置正常状态下的字体
     * @param mNormalTextStyle
     */
    public void setmNormalTextStyle(Typeface mNormalTextStyle) {
        // Takes effect at the next onDeselected call.
        this.mNormalTextStyle = mNormalTextStyle;
    }
}
