/*
 * Placeholder view that inflates empty_item into itself. Every constructor calls init, so
 * instances built from code or from XML get the same content.
 */
package com.renrafen.jjgj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.renrafen.jjgj.R;

public class EmptyView extends RelativeLayout {
    public EmptyView(Context context) {
        super(context);
        init(context);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Public, and each call attaches another copy of the layout to this view.
     */
    public void init(Context context) {
        inflate(context, R.layout.empty_item, this);
    }

}
