/*
 * Shows a three-page full-screen guide banner, then routes to login or the main screen when the
 * user taps enter or skip. initView sizes the local images to the screen's pixel dimensions, loads
 * three mipmaps stretched with FIT_XY, and registers a GuideDelegate. The delegate checks
 * UserData's login flag and starts LoginActivity when the user is not logged in, or MainActivity
 * otherwise. It then finishes this screen.
 */
package com.renrafen.jjgj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.bingoogolapple.bgabanner.BGALocalImageSize;

import com.renrafen.jjgj.R;
import com.renrafen.jjgj.data.UserData;

public class WelcomeActivity extends FragmentActivity {

    private BGABanner mContentBanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        initView();
    }

    private void initView() {
        mContentBanner = (BGABanner) findViewById(R.id.banner_guide_content);
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        // The screen width and height are passed for all four size bounds, so each guide image is
        // decoded at screen size.
        BGALocalImageSize localImageSize = new BGALocalImageSize(screenWidth, screenHeight, screenWidth, screenHeight);
        mContentBanner.setData(localImageSize, ImageView.ScaleType.FIT_XY, R.mipmap.screen_01, R.mipmap.screen_02, R.mipmap.screen_03);
        mContentBanner.setEnterSkipViewIdAndDelegate(R.id.btn_guide_enter, R.id.tv_guide_skip, new BGABanner.GuideDelegate() {
            @Override
            public void onClickEnterOrSkip() {
                Intent intent;
                if (!UserData.getInstance().isLogin()) {
                    intent = new Intent(WelcomeActivity.this, LoginActivity.class);
                } else {
                    intent = new Intent(WelcomeActivity.this, MainActivity.class);
                }
                startActivity(intent);
                // finish removes the guide from the back stack, so pressing back on the next
                // screen does not return to it.
                finish();
            }
        });

    }


}
