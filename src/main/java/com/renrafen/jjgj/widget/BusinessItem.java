/*
 * Compound tab-style view whose layout holds an icon and a title. It fills them from the TabItem
 * styleable attributes and changes the title color and icon when its selected state changes.
 * Construction inflates first and reads attributes second, because the attribute step writes into
 * the inflated views. setSelected later reuses the colors and drawables saved in that step.
 */
package com.renrafen.jjgj.widget;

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

public class BusinessItem extends LinearLayout {
    private String title;
    private int titleColor, titleColorSlected, titleSize, iconSize;
    private Drawable icon, iconSelected;

    private TextView tabTitle;
    private ImageView tabIcon;

    public BusinessItem(Context context) {
        this(context, null);
    }

    public BusinessItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BusinessItem(Context context, AttributeSet attrs,
                        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        initAttrs(context, attrs);
    }

    /**
     * Unlike the three-argument constructor, this one skips attribute reading when attrs is null,
     * so the views keep their layout values.
     */
    public BusinessItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
        if (attrs != null) {
            initAttrs(context, attrs);
        }
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.business_item, this,
                true);

        tabIcon = (ImageView) findViewById(R.id.tab_icon);
        tabTitle = (TextView) findViewById(R.id.tab_title);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        // Index 12 gives the title and 13 and 14 the normal and selected colors, which default to
        // black. Index 3 and 4 give the normal and selected icons. Every value is copied into a
        // field before the array is recycled, and only then are the views updated.
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.TabItem);
        title = a.getString(12);
        titleColor = a.getColor(13, Color.BLACK);
        titleColorSlected = a.getColor(14, Color.BLACK);
        icon = a.getDrawable(3);
        iconSelected = a.getDrawable(4);
        titleSize = a.getDimensionPixelSize(15,
                21);
        a.recycle();

        tabTitle.setText(title);
        tabTitle.setTextColor(titleColor);
        ((ImageView) tabIcon).setImageDrawable(icon);
    }

    /**
     * When no selected icon was supplied, the normal icon stays in place and only the title color
     * changes. Deselecting restores the normal color and icon.
     */
    @Override
    public void setSelected(boolean isSelect) {
        // Selection swaps the icon as the image source, the same way the initial icon was set.
        if (isSelect) {
            tabTitle.setTextColor(titleColorSlected);
            ((ImageView) tabIcon).setImageDrawable(iconSelected != null ? iconSelected : icon);
        } else {
            tabTitle.setTextColor(titleColor);
            ((ImageView) tabIcon).setImageDrawable(icon);
        }
    }

}
