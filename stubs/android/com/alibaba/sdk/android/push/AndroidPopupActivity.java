// Stands in for com.alibaba.sdk.android.push.AndroidPopupActivity (Aliyun push SDK, not served): the screen a tapped
// push notification opens; it hands the push's title, summary and extra map from its Intent to onSysNoticeOpened.
package com.alibaba.sdk.android.push;

import android.app.Activity;
import android.os.Bundle;

import java.util.Map;

public abstract class AndroidPopupActivity extends Activity {
    /** Intent extras of a push: two strings and a Serializable Map<String, String>. */
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_SUMMARY = "summary";
    public static final String EXTRA_MAP = "extraMap";

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onSysNoticeOpened(getIntent().getStringExtra(EXTRA_TITLE), getIntent().getStringExtra(EXTRA_SUMMARY),
                (Map<String, String>) getIntent().getSerializableExtra(EXTRA_MAP));
    }

    protected abstract void onSysNoticeOpened(String title, String summary, Map<String, String> extMap);
}
