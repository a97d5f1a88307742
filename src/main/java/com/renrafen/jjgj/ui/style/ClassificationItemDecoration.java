/*
 * Reuses the light-grey line decoration with an 8 dp height, so rows read as separate blocks.
 */
package com.renrafen.jjgj.ui.style;

import android.content.Context;

import com.renrafen.jjgj.ui.dialog.area.LineAreaItemDecoration;

/**
 * 把条目分成块：条目间 8dp 浅灰间隔（帖子详情的各楼回复）
 */
public class ClassificationItemDecoration extends LineAreaItemDecoration {

    public ClassificationItemDecoration(Context context) {
        super(context, 8f);
    }
}
