package com.renrafen.jjgj.host;

import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.AndroidPopupActivity;
import com.renrafen.jjgj.ui.activity.PopupPushActivity;

import java.util.HashMap;

/**
 * Stands in for the push channel (Aliyun push) delivering a notification the backend pushed: the Intent the phone
 * opens when the resident taps it, PopupPushActivity with the push's title, summary and extra map.
 */
public final class Push {
    private Push() {
    }

    public static Intent tapped(Context context, String title, String summary, HashMap<String, String> extras) {
        return new Intent(context, PopupPushActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(AndroidPopupActivity.EXTRA_TITLE, title)
                .putExtra(AndroidPopupActivity.EXTRA_SUMMARY, summary)
                .putExtra(AndroidPopupActivity.EXTRA_MAP, extras);
    }
}
