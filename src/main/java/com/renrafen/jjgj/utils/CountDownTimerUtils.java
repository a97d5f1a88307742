/*
 * CountDownTimer that writes the remaining seconds into a TextView on each tick and hands
 * completion to a callback.
 */
package com.renrafen.jjgj.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 验证码倒计时：每次 tick 在 TextView 上显示剩余秒数，结束时回调
 */
public class CountDownTimerUtils extends CountDownTimer {
    private final TextView textView;
    private final CountDownCallback callback;

    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval, CountDownCallback callback) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
        this.callback = callback;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Adding 999 rounds up, so 1,200 ms left shows 2 and the label never reads 0 before
        // onFinish.
        textView.setText((millisUntilFinished + 999) / 1000 + "秒后重新发送");
    }

    @Override
    public void onFinish() {
        callback.onFinish();
    }

    public interface CountDownCallback {
        void onFinish();
    }
}
