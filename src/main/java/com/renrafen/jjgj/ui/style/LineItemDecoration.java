/*
 * Reuses the light-grey line decoration with a 1 dp height between rows.
 */
package com.renrafen.jjgj.ui.style;

import android.content.Context;

import com.renrafen.jjgj.ui.dialog.area.LineAreaItemDecoration;

/**
 * 列表条目间 1dp 分隔线
 */
public class LineItemDecoration extends LineAreaItemDecoration {

    public LineItemDecoration(Context context) {
        super(context, 1f);
    }
}
