// Stands in for com.alibaba.sdk.android.push.CloudPushService (Aliyun push SDK, not served). There is no push
// channel here: registering and binding succeed locally and are reported to the callback on the main thread.
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class CloudPushService {
    private String account;

    public void register(Context context, CommonCallback callback) {
        report(callback, context.getPackageName());
    }

    /** Pushes are addressed to this account from now on. */
    public void bindAccount(String account, CommonCallback callback) {
        this.account = account;
        report(callback, account);
    }

    public void unbindAccount(CommonCallback callback) {
        String old = account;
        account = null;
        report(callback, old);
    }

    /** The account pushes are addressed to, null when none is bound. */
    public String getAccount() {
        return account;
    }

    private static void report(final CommonCallback callback, final String response) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(response);
            }
        });
    }
}
