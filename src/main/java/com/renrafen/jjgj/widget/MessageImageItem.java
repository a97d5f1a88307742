/*
 * Compound view for a message entry, with an image, a title and a detail line. They are filled
 * once from the TabItem styleable attributes at construction. The layout is inflated before the
 * attributes are read because that step writes straight into the views found there, and nothing in
 * this class changes them afterwards.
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

public class MessageImageItem extends LinearLayout {
    private String title;
    private int titleColor, titleColorSlected, titleSize, iconSize;
    private Drawable icon, iconSelected;

    private ImageView message_image;
    private TextView message_title;
    private TextView message_detail;

    public MessageImageItem(Context context) {
        this(context, null);
    }

    public MessageImageItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The one- and two-argument constructors also end here, and this path reads attributes even
     * when attrs is null.
     */
    public MessageImageItem(Context context, AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        initAttrs(context, attrs);
    }

    public MessageImageItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
        if (attrs != null) {
            initAttrs(context, attrs);
        }
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.message_image_item, this,
                true);

        message_image = (ImageView) findViewById(R.id.message_image);
        message_title = (TextView) findViewById(R.id.message_title);
        message_detail = (TextView) findViewById(R.id.message_detail);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        // The drawable at index 3 goes to the image, and the strings at 10 and 7 go to the title
        // and detail. Missing entries yield null, and the array is recycled once all three are
        // applied.
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.TabItem);
        ((ImageView) message_image).setImageDrawable(a.getDrawable(3));
        message_title.setText(a.getString(10));
        message_detail.setText(a.getString(7));
        a.recycle();
    }
}
