package com.renrafen.jjgj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.renrafen.jjgj.R;
import com.renrafen.jjgj.base.XUtilsBaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

/**
 * Shown after an authorisation request is submitted. From here the user can open the request
 * records or go back to the main screen.
 */
@ContentView(R.layout.activity_apply_auth_tip)
public class ApplyAuthTipActivity extends XUtilsBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("提交成功");
    }

    @Event(R.id.check_record)
    private void onClickEvent(View view) {
        // The record list opens on top, so backing out of it returns here.
        startActivity(new Intent(this, ApplyAuthRecordActivity.class));
    }

    /**
     * Back returns to MainActivity rather than to the filled-in form.
     */
    @Override
    public void onBackPressed() {
        // super is not called, so Back never just closes this screen.
        jumpToMain();
    }
}
