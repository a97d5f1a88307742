/*
 * Compound view for a message-list row with an icon and four texts: title, detail, count and time.
 * All are set once from the TabItem styleable attributes. initView must run first because
 * initAttrs writes directly into the views it looks up.
 */
package com.renrafen.jjgj.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrafen.jjgj.R;

public class MessageItem extends LinearLayout {
    private String title;
    private int titleColor, titleColorSlected, titleSize, iconSize;
    private Drawable icon, iconSelected;

    private ImageView tabIcon;
    private TextView tv_title,tv_detail,tv_time,tv_count;

    public MessageItem(Context context) {
        this(context, null);
    }

    public MessageItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageItem(Context context, AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        initAttrs(context, attrs);
    }

    /**
     * Only this constructor guards against a null attrs. Without attributes, the texts keep the
     * values from my_message_item.
     */
    public MessageItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
        if (attrs != null) {
            initAttrs(context, attrs);
        }
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.my_message_item, this,
                true);

        tabIcon = (ImageView) findViewById(R.id.tab_icon);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_detail = (TextView) findViewById(R.id.tv_detail);
        tv_count= (TextView) findViewById(R.id.tv_count);
        tv_time = (TextView) findViewById(R.id.tv_time);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        // Index 3 supplies the icon. The strings at 11, 8, 6 and 9 fill the title, detail, count
        // and time, and an absent string clears that text.
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.TabItem);
        ((ImageView) tabIcon).setImageDrawable(a.getDrawable(3));
        tv_title.setText(a.getString(11));
        tv_detail.setText(a.getString(8));
        tv_count.setText(a.getString(6));
        tv_time.setText(a.getString(9));
        a.recycle();
    }
}
