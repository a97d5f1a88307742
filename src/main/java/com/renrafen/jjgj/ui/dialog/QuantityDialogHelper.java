/*
 * Shows a centred dialog where the user types a quantity from 1 to 50, prefilled with the current
 * count. The dialog is built and its views injected on the first show, then reused, and each show
 * records the starting count in oCnt. Confirm validates the number and hands the callback both the
 * new quantity and its difference from the starting count.
 */
package com.renrafen.jjgj.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.blankj.utilcode.util.KeyboardUtils;
import com.elvishew.xlog.XLog;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.ui.utils.ToastCenterUtil;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class QuantityDialogHelper {
    @ViewInject(R.id.content)
    private EditText content;

    private Dialog dialog;
    private Context context;
    /**
     * Holds the count passed to the most recent show; confirm subtracts it to get the change.
     */
    private int oCnt;

    private QuantityDialogHelper.QuantitySelectedCallBack callBack = null;

    public QuantityDialogHelper(Context con) {
        context = con;
    }

    @Event(value = {
            R.id.button_cancel,
            R.id.button_confirm},
            type = View.OnClickListener.class)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_cancel:
                KeyboardUtils.hideSoftInput(content);
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            case R.id.button_confirm:
                // Empty text, non-numeric text or a value beyond int range throws
                // NumberFormatException. These get the same 1~50 toast as an out-of-range number,
                // and the dialog stays open.
                Integer quantity;
                try {
                    quantity = Integer.parseInt(content.getText().toString());
                } catch (NumberFormatException e) {
                    ToastCenterUtil.toast(context, "请输入1~50");
                    return;
                }
                if (quantity <= 0 || quantity > 50) {
                    ToastCenterUtil.toast(context, "请输入1~50");
                    return;
                }
                // Example: shown with 3 and confirmed with 5 gives a change of 2; confirmed with 1
                // gives -2.
                int change = quantity - oCnt;
                if (callBack != null) {
                    // If the callback throws, the exception is logged and the dialog still closes.
                    try {
                        callBack.onQuantitySelected(quantity, change);
                    } catch (Exception e) {
                        XLog.e(e);
                    }
                }
                KeyboardUtils.hideSoftInput(content);
                dialog.dismiss();
                break;
        }
    }

    public void show(int orginCnt) {

        // The dialog is built once and later shows reuse it along with the injected views, so
        // content is null until the first show.
        if (dialog == null) {
            dialog = new Dialog(context, R.style.BottomDialogStyle);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_quantity, null);
            x.view().inject(this, view);
            // The back key cannot close it; only the two buttons or close do.
            dialog.setCancelable(false);

            Window window = dialog.getWindow();
            window.setGravity(Gravity.CENTER);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            int heightPx = context.getResources().getDisplayMetrics().heightPixels;
            int widthPx = context.getResources().getDisplayMetrics().widthPixels;
            // The size follows the screen. On a 1080 by 1920 pixel screen the window is 788 by
            // 518, because the casts truncate 788.4 and 518.4.
            lp.width = (int) (widthPx * 0.73);
            lp.height = (int) (heightPx * 0.27);
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);

            dialog.setContentView(view);
        }
        oCnt = orginCnt;
        content.setText(orginCnt + "");
        content.setSelection(content.length());

        dialog.show();

        // The soft keyboard is requested 200 ms after show, which gives the dialog window time to
        // appear and take focus.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                KeyboardUtils.showSoftInput(content);
            }
        }, 200);
    }

    public void close() {
        if (dialog != null) {
            dialog.cancel();
        }
    }

    public void setCallBack(QuantitySelectedCallBack callBack) {
        this.callBack = callBack;
    }

    public interface QuantitySelectedCallBack {
        void onQuantitySelected(int num, int change);
    }
}
