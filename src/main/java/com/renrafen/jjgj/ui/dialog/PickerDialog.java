/*
 * Adapts the pickerview library's IPickerDialog to a custom bottom sheet that wraps the picker's
 * own view together with cancel and confirm buttons and a title. The library calls onCreate with
 * the picker to build the dialog and then showDialog to display it, and button clicks are routed
 * back to the picker or to the optional OnPickerChooseListener.
 */
package com.renrafen.jjgj.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrafen.jjgj.R;

import org.jaaksi.pickerview.dialog.IPickerDialog;
import org.jaaksi.pickerview.dialog.OnPickerChooseListener;
import org.jaaksi.pickerview.picker.BasePicker;

public class PickerDialog implements IPickerDialog, View.OnClickListener {
    /**
     * Read in onCreate, so changing it affects only dialogs built afterwards.
     */
    public static boolean sDefaultCanceledOnTouchOutside = true;

    private Dialog dialog;
    private BasePicker picker;
    private TextView mBtnCancel, mBtnConfirm, mTvTitle;
    protected OnPickerChooseListener mOnPickerChooseListener;

    public PickerDialog() {
    }

    public void setOnPickerChooseListener(OnPickerChooseListener onPickerChooseListener) {
        this.mOnPickerChooseListener = onPickerChooseListener;
    }

    public Dialog getDialog() {
        return dialog;
    }

    @Override
    public void onCreate(BasePicker picker) {
        this.picker = picker;

        LinearLayout pickerView = picker.view();
        final Context context = pickerView.getContext();
        LinearLayout decorLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_pickerview_custom, null);

        mBtnCancel = decorLayout.findViewById(R.id.btn_cancel);
        mBtnConfirm = decorLayout.findViewById(R.id.btn_confirm);
        mTvTitle = decorLayout.findViewById(R.id.tv_title);
        mBtnCancel.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);

        // 把选择器视图插入到自定义布局中
        decorLayout.addView(pickerView, 1);
        // The window is configured in the Dialog's own onCreate, which runs on the first show, so
        // the outer dialog field is already assigned when it is read there.
        dialog = new Dialog(context, R.style.dialog_pickerview) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);

                Window window = dialog.getWindow();
                if (window != null) {
                    window.setWindowAnimations(R.style.picker_dialog_anim);

                    // 宽度铺满，高度包裹内容，显示在底部
                    window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    window.setGravity(Gravity.BOTTOM);
                }
            }
        };
        dialog.setCanceledOnTouchOutside(sDefaultCanceledOnTouchOutside);
        // 将整个 decorLayout 设置给 Dialog 而不是 pickerView
        dialog.setContentView(decorLayout);
    }

    @Override
    public void showDialog() {
        // onCreate must have run first, since dialog is null until then.
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Clicks on either button are ignored while the picker reports that it cannot be selected.
        if (!picker.canSelected())
            return;
        // Confirm closes the dialog and calls picker.onConfirm only when there is no listener or
        // its onConfirm returns true, so a listener that returns false keeps the dialog open.
        if (v == getBtnConfirm()) {
            // 如果返回true则通知picker回调
            if (mOnPickerChooseListener == null || mOnPickerChooseListener.onConfirm()) {
                dialog.dismiss();
                picker.onConfirm();
            }

        } else if (v == getBtnCancel()) {
            // Cancel dismisses first and then notifies the listener.
            onCancel();
            if (mOnPickerChooseListener != null) {
                mOnPickerChooseListener.onCancel();
            }
        }
    }

    public View getBtnCancel() {
        return mBtnCancel;
    }

    public View getBtnConfirm() {
        return mBtnConfirm;
    }

    public TextView getTitleView() {
        return mTvTitle;
    }

    /**
     * Overridable hook for the cancel button; by default it only dismisses.
     */
    public void onCancel() {
        dialog.dismiss();
    }
}
