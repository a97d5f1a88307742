/*
 * TextView that always reports itself as focused, which lets marquee ellipsizing scroll without
 * the view holding real focus.
 */
package com.renrafen.jjgj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class RollTextView extends TextView {

    public RollTextView(Context context) {
        super(context);
    }

    public RollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RollTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    /**
     * 是否需要获得焦点
     */
    @Override
    public boolean isFocused() {
        return true;
    }

}
