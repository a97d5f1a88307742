/*
 * Wraps a bottom sheet with two share targets and a cancel button, all built in the constructor.
 * Each button reports a code through ShareCallBack: 1 for wx_session_iv, 2 for wx_friend_iv and 0
 * for cancel_btn. The sheet then closes after 150 ms. Closing it with back or by touching outside
 * reports nothing.
 */
package com.renrafen.jjgj.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.blankj.utilcode.util.ThreadUtils;
import com.renrafen.jjgj.R;

import me.jessyan.autosize.utils.AutoSizeUtils;

import org.xutils.view.annotation.Event;
import org.xutils.x;

public class ShareDialogHelper {
    private Context context;
    private Dialog dialog;
    private View mainView;

    private ShareCallBack shareCallBack;
    public ShareDialogHelper(Context context, ShareCallBack shareCallBackIn) {
        this.context = context;
        shareCallBack = shareCallBackIn;
        init();
    }

    public void init() {
        mainView = LayoutInflater.from(context).inflate(R.layout.dialog_share, null);
        dialog = new Dialog(context, R.style.BottomDialogStyle);
        dialog.setContentView(mainView);
        x.view().inject(this, mainView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window win = dialog.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        // -1 is the value of WindowManager.LayoutParams.MATCH_PARENT, so the sheet spans the full
        // width at a fixed 300 dp height. It is anchored to the bottom with no offset.
        lp.width = -1;
        lp.height = AutoSizeUtils.dp2px(context, 300f);
        lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
        lp.x = AutoSizeUtils.dp2px(context, 0f);
        lp.y = AutoSizeUtils.dp2px(context, 0f);
    }

    /**
     * The callback runs at once, while the dismiss waits 150 ms. The tapped view stays unclickable
     * until then, so a double tap cannot report twice.
     */
    @Event({
            R.id.wx_session_iv,
            R.id.wx_friend_iv,
            R.id.cancel_btn
    })
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.wx_session_iv:
                view.setClickable(false);
                ThreadUtils.runOnUiThreadDelayed(() -> {
                    view.setClickable(true);
                    dismiss();
                }, 150);
                if (shareCallBack != null) {
                    shareCallBack.onShare(1);
                }
                break;
            case R.id.wx_friend_iv:
                view.setClickable(false);
                ThreadUtils.runOnUiThreadDelayed(() -> {
                    view.setClickable(true);
                    dismiss();
                }, 150);
                if (shareCallBack != null) {
                    shareCallBack.onShare(2);
                }
                break;
            case R.id.cancel_btn:
                view.setClickable(false);
                ThreadUtils.runOnUiThreadDelayed(() -> {
                    view.setClickable(true);
                    dismiss();
                }, 150);
                if (shareCallBack != null) {
                    shareCallBack.onShare(0);
                }
                break;
        }
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * to carries the target code from onClick, and callers must map 0, 1 and 2 themselves.
     */
    public interface ShareCallBack{
        void onShare(int to);
    }
}
