/*
 * A dark, round-cornered toast-like dialog saying the network failed. showFor builds it, shows it
 * and schedules its own dismissal after a delay, all in one call.
 */
package com.renrafen.jjgj.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.renrafen.jjgj.R;

/**
 * 网络异常提示框：show() 之后调用 finish(毫秒)，到时自动关闭
 */
public class NetworkErrorDialog extends Dialog {

    /**
     * The view is built in code, so this class needs no layout resource. It only needs the dialog
     * style.
     */
    public NetworkErrorDialog(Context context) {
        super(context, R.style.CustomDialog);
        TextView tipTv = new TextView(context);
        tipTv.setText("网络异常，请稍后重试");
        tipTv.setTextColor(Color.WHITE);
        tipTv.setGravity(Gravity.CENTER);
        int padding = SizeUtils.dp2px(16);
        tipTv.setPadding(padding, padding, padding, padding);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(SizeUtils.dp2px(8));
        tipTv.setBackground(bg);
        setContentView(tipTv);
    }

    /**
     * Shows the tip over the activity for time ms. A fragment that has left its activity passes
     * null, and then nothing is shown.
     */
    public static void showFor(Context context, long time) {
        if (context == null) {
            return;
        }
        NetworkErrorDialog dialog = new NetworkErrorDialog(context);
        dialog.show();
        // The timer starts only after show(), so the tip stays up for the full time.
        dialog.finish(time);
    }

    public void finish(long time) {
        // Posting to the main looper means dismiss runs on the UI thread whatever thread called
        // finish. The pending Runnable holds the dialog until the delay runs out.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, time);
    }
}
