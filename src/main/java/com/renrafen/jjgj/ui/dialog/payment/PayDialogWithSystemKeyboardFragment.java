/*
 * Builds a payment-password dialog in code and anchors it to the bottom of the screen: a header
 * with a title and a cancel button sits above a six-cell PwdEditText that takes input from the
 * numeric system keyboard. The caller registers a PayPwdCompleteInputCallBack before the dialog is
 * shown. A text watcher hands over the whole password each time the field reaches six digits.
 * Cancel first dismisses the dialog and then reports the close. Callers may also call close()
 * themselves.
 */
package com.renrafen.jjgj.ui.dialog.payment;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.renrafen.jjgj.R;

/**
 * 输入支付密码的底部弹框（系统数字键盘）：输满 6 位回调 onPayPwdCompleteInput，
 * 点“取消”关闭并回调 onClosePayPwdDialog
 */
public class PayDialogWithSystemKeyboardFragment extends DialogFragment {

    public interface PayPwdCompleteInputCallBack {
        void onPayPwdCompleteInput(String pwd);

        void onClosePayPwdDialog();
    }

    /**
     * May be null; every use checks it first, so without a callback the dialog still closes and
     * simply ignores completed input.
     */
    private PayPwdCompleteInputCallBack callBack;

    public void setCallBack(PayPwdCompleteInputCallBack callBack) {
        this.callBack = callBack;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialogStyle);
        int padding = SizeUtils.dp2px(20);

        TextView titleTv = new TextView(getActivity());
        titleTv.setText("请输入支付密码");
        titleTv.setTextColor(Color.BLACK);
        TextView cancelTv = new TextView(getActivity());
        cancelTv.setText("取消");
        cancelTv.setOnClickListener(v -> {
            close();
            if (callBack != null) {
                callBack.onClosePayPwdDialog();
            }
        });
        LinearLayout header = new LinearLayout(getActivity());
        // Zero width with weight 1 makes the title take all the space left of the cancel button,
        // which pushes the button to the right edge.
        header.addView(titleTv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        header.addView(cancelTv);

        PwdEditText pwdEt = new PwdEditText(getActivity());
        pwdEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        pwdEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every edit that leaves exactly six characters. The length filter in
                // PwdEditText blocks a seventh character, so deleting a digit and typing another
                // reports the new password again.
                if (s.length() == 6 && callBack != null) {
                    callBack.onPayPwdCompleteInput(s.toString());
                }
            }
        });

        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        content.setPadding(padding, padding, padding, padding);
        content.addView(header);
        LinearLayout.LayoutParams pwdLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(48));
        pwdLp.topMargin = padding;
        content.addView(pwdEt, pwdLp);

        dialog.setContentView(content);
        // A tap outside the sheet does not dismiss it, so entered digits are not lost to a stray
        // touch.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 弹出时即显示系统键盘
        pwdEt.requestFocus();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        return dialog;
    }

    /**
     * 关闭弹框；未显示时什么也不做
     */
    public void close() {
        if (isAdded()) {
            // Dismissing with state loss lets close run even after the host has saved its state,
            // where a plain dismiss would throw.
            dismissAllowingStateLoss();
        }
    }
}
