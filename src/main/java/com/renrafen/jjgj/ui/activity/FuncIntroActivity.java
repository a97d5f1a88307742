/*
 * An introduction screen whose only action is the apply button, which opens SelfHelpAuthActivity.
 * This activity is not finished, so going back from the authorization screen returns here.
 */
package com.renrafen.jjgj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.renrafen.jjgj.R;
import com.renrafen.jjgj.base.XUtilsBaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

/**
 * 功能介绍：没有已授权房间的用户点到需要授权的功能时来到这里，可去申请授权
 */
@ContentView(R.layout.activity_func_intro)
public class FuncIntroActivity extends XUtilsBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("功能介绍");
    }

    @Event(R.id.apply_auth_btn)
    private void onClickEvent(View view) {
        startActivity(new Intent(this, SelfHelpAuthActivity.class));
    }
}
