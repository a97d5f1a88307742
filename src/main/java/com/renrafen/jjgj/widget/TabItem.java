/*
 * Builds a tab from the tab_item layout with an icon and a title, and keeps two looks for it:
 * normal and selected. The constructors inflate the layout, read the title, both colors and both
 * drawables from XML attributes, then apply the normal look. setSelected later swaps the text
 * color and the icon background between the stored pairs. Nothing is read from the attributes
 * again after construction.
 */
package com.renrafen.jjgj.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrafen.jjgj.R;

public class TabItem extends LinearLayout {

    private ImageView tabIcon;
    private TextView tabTitle;

    private String title;
    private int titleSize;
    private int titleColor;
    private int titleColorSlected;
    private int iconSize;
    private Drawable icon;
    private Drawable iconSelected;

    public TabItem(Context context) {
        this(context, null);
    }

    public TabItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initView has to finish first, because initAttrs writes to tabTitle and tabIcon.
     */
    public TabItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        initAttrs(context, attrs);
    }

    @TargetApi(21)
    public TabItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
        if (attrs != null) {
            initAttrs(context, attrs);
        }
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.tab_item, this, true);
        tabIcon = (ImageView) findViewById(R.id.tab_icon);
        tabTitle = (TextView) findViewById(R.id.tab_title);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        // Unlike TabCateItem, the selected title color here defaults to black. So with neither
        // color attribute set, selecting the tab changes only the icon.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TabItem);
        title = typedArray.getString(12);
        titleColor = typedArray.getColor(13, Color.BLACK);
        titleColorSlected = typedArray.getColor(14, Color.BLACK);
        icon = typedArray.getDrawable(3);
        iconSelected = typedArray.getDrawable(4);
        typedArray.recycle();

        tabTitle.setText(title);
        tabTitle.setTextColor(titleColor);
        // The icon is set as the ImageView's background, not its image, so it is stretched to the
        // view's bounds.
        tabIcon.setBackgroundDrawable(icon);
    }

    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            tabTitle.setTextColor(titleColorSlected);
            tabIcon.setBackgroundDrawable(iconSelected);
        } else {
            tabTitle.setTextColor(titleColor);
            tabIcon.setBackgroundDrawable(icon);
        }
    }
}
