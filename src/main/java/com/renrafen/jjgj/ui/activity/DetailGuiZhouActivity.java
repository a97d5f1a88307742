/*
 * A static detail page whose content comes entirely from its layout. onCreate only sets the title.
 */
package com.renrafen.jjgj.ui.activity;

import android.os.Bundle;

import com.renrafen.jjgj.R;
import com.renrafen.jjgj.base.XUtilsBaseActivity;

import org.xutils.view.annotation.ContentView;

/**
 * 首页轮播"贵州"一页的详情（jumpUrl "guizhou_detail"，或还没有广告时点轮播图）
 */
@ContentView(R.layout.activity_detail_guizhou)
public class DetailGuiZhouActivity extends XUtilsBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("贵州");
    }
}
