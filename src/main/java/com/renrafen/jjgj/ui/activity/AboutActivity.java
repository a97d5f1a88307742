/*
 * Shows the About screen. The layout and version_tv come from xUtils annotations, and onCreate
 * only sets the title and writes the build's versionName after the 版本 prefix.
 */
package com.renrafen.jjgj.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.renrafen.jjgj.BuildConfig;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.base.XUtilsBaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 关于：应用名称、版本号与简介
 */
@ContentView(R.layout.activity_about)
public class AboutActivity extends XUtilsBaseActivity {
    @ViewInject(R.id.version_tv)
    private TextView version_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("关于");
        version_tv.setText("版本 " + BuildConfig.VERSION_NAME);
    }
}
