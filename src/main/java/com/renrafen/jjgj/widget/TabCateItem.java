/*
 * Builds a category tab from the tab_cate_item layout, with a title, an indicator line and a small
 * dot view. Each constructor inflates the layout first and then reads XML attributes, because
 * applying the attributes writes into the views found during inflation. setSelected switches the
 * title between its two colors and shows the line only while selected. setNew and isShowNewDot set
 * and report the dot on their own, apart from selection.
 */
package com.renrafen.jjgj.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrafen.jjgj.R;

public class TabCateItem extends RelativeLayout {

    private TextView tabTitle;
    private ImageView tabNew;
    private View tabLine;

    private String title;
    private int titleColor;
    private int titleColorSlected;

    public TabCateItem(Context context) {
        this(context, null);
    }

    public TabCateItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflation has to run before initAttrs, which uses tabTitle, tabNew and tabLine.
     */
    public TabCateItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        initAttrs(context, attrs);
    }

    @TargetApi(21)
    public TabCateItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
        // Only this constructor skips attribute reading when attrs is null; the title is then
        // never set, and both colors keep the int default 0.
        if (attrs != null) {
            initAttrs(context, attrs);
        }
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.tab_cate_item, this, true);
        tabLine = findViewById(R.id.tab_line);
        tabTitle = (TextView) findViewById(R.id.cate);
        tabNew = (ImageView) findViewById(R.id.new_dot);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        // Values are read by position in the TabItem styleable, at the same indices TabItem uses
        // for its title and colors. Here the selected color falls back to colorNewPrimary, not
        // black.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TabItem);
        title = typedArray.getString(12);
        titleColor = typedArray.getColor(13, Color.BLACK);
        titleColorSlected = typedArray.getColor(14, getResources().getColor(R.color.colorNewPrimary));
        typedArray.recycle();

        tabTitle.setText(title);
        tabTitle.setTextColor(titleColor);
        // The dot and the line both start INVISIBLE rather than GONE, so they keep their space and
        // the tab does not shift when they appear.
        tabNew.setVisibility(INVISIBLE);
        tabLine.setVisibility(INVISIBLE);
    }

    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            tabTitle.setTextColor(titleColorSlected);
            tabLine.setVisibility(VISIBLE);
        } else {
            tabTitle.setTextColor(titleColor);
            tabLine.setVisibility(INVISIBLE);
        }
    }

    public void setNew(boolean isNew) {
        if (isNew) {
            tabNew.setVisibility(VISIBLE);
        } else {
            tabNew.setVisibility(INVISIBLE);
        }
    }

    public boolean isShowNewDot() {
        // The dot's visibility is the flag itself, so no separate field has to be kept in step
        // with what is shown.
        return tabNew.getVisibility() == VISIBLE ? true : false;
    }
}
