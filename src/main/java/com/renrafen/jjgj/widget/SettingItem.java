/*
 * Settings-row view with an icon and a title, inflated from setting_item and filled once from the
 * TabItem styleable attributes. Inflation comes first because the attribute step writes into the
 * views it finds. The normal title color and icon are applied at construction.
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

public class SettingItem extends LinearLayout {
    private String title;
    private int titleColor, titleColorSlected, titleSize, iconSize;
    private Drawable icon, iconSelected;

    private TextView tabTitle;
    private ImageView tabIcon;

    public SettingItem(Context context) {
        this(context, null);
    }

    public SettingItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingItem(Context context, AttributeSet attrs,
                       int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        initAttrs(context, attrs);
    }

    public SettingItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
        // Only here is a null attrs skipped. The three-argument path reads attributes in every
        // case.
        if (attrs != null) {
            initAttrs(context, attrs);
        }
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.setting_item, this,
                true);

        tabIcon = (ImageView) findViewById(R.id.tab_icon);
        tabTitle = (TextView) findViewById(R.id.tab_title);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        // Index 12 gives the title, and 13 and 14 the normal and selected colors, which default to
        // black. Index 3 and 4 give the normal and selected icons. Index 15 and 5 give pixel sizes
        // that default to 36 and 44. The array is recycled before the views are touched.
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.TabItem);
        title = a.getString(12);
        titleColor = a.getColor(13, Color.BLACK);
        titleColorSlected = a.getColor(14, Color.BLACK);
        icon = a.getDrawable(3);
        iconSelected = a.getDrawable(4);
        titleSize = a.getDimensionPixelSize(15,
                36);
        iconSize = a.getDimensionPixelSize(
                5, 44);
        a.recycle();

        tabTitle.setText(title);
        tabTitle.setTextColor(titleColor);
        ((ImageView) tabIcon).setImageDrawable(icon);
    }
}
