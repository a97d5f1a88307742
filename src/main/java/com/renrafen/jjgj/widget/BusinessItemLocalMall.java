/*
 * Compound view for the local mall with an icon and a title, inflated from business_item_localmall
 * and styled from the TabItem attributes. The views are looked up first so the attribute step can
 * write into them. The saved normal and selected values then drive setSelected.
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

public class BusinessItemLocalMall extends LinearLayout {
    private String title;
    private int titleColor, titleColorSlected, titleSize, iconSize;
    private Drawable icon, iconSelected;

    private TextView tabTitle;
    private ImageView tabIcon;

    public BusinessItemLocalMall(Context context) {
        this(context, null);
    }

    public BusinessItemLocalMall(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BusinessItemLocalMall(Context context, AttributeSet attrs,
                                 int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        initAttrs(context, attrs);
    }

    /**
     * This constructor alone skips attribute reading for a null attrs. The three-argument path,
     * which the shorter constructors reach, always reads them.
     */
    public BusinessItemLocalMall(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
        if (attrs != null) {
            initAttrs(context, attrs);
        }
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.business_item_localmall, this,
                true);

        tabIcon = (ImageView) findViewById(R.id.tab_icon);
        tabTitle = (TextView) findViewById(R.id.tab_title);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        // The title comes from index 12, the normal and selected colors from 13 and 14 (black when
        // absent), and the normal and selected icons from 3 and 4. The array is recycled before
        // the views change, so nothing reads it afterwards.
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
     * A missing selected icon falls back to the normal one, so selecting only recolors the title.
     * Deselecting returns both color and icon to their normal values.
     */
    @Override
    public void setSelected(boolean isSelect) {
        // Selected state switches title color and sets the icon as the image source.
        if (isSelect) {
            tabTitle.setTextColor(titleColorSlected);
            ((ImageView) tabIcon).setImageDrawable(iconSelected != null ? iconSelected : icon);
        } else {
            tabTitle.setTextColor(titleColor);
            ((ImageView) tabIcon).setImageDrawable(icon);
        }
    }

}
