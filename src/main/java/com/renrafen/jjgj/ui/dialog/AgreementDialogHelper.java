/*
 * Shows a centered dialog asking the user to read the service and privacy agreements, with the two
 * agreement names in blue at 23 sp and tappable. The first show builds the Dialog, binds
 * content_tv and the two button handlers, and sizes the window; later shows reuse it and only
 * reset the text. Every tap goes to DialogClickListener along with the dialog. With no listener,
 * the buttons just dismiss it and the links do nothing.
 */
package com.renrafen.jjgj.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.blankj.utilcode.util.ColorUtils;
import com.renrafen.jjgj.R;

import me.jessyan.autosize.utils.AutoSizeUtils;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AgreementDialogHelper {

    private Context context;
    private Dialog dialog;
    private DialogClickListener dialogClickListener;
    /**
     * Null until the first show binds it.
     */
    private @ViewInject(R.id.content_tv)
    TextView content_tv;

    public AgreementDialogHelper(Context context, DialogClickListener dialogClickListener) {
        this.context = context;
        this.dialogClickListener = dialogClickListener;
    }

    @Event({R.id.cancel_tv, R.id.confirm_tv})
    private void onClick(View view) {
        switch (view.getId()) {
            // A listener takes over closing; with none, the dialog is dismissed here.
            case R.id.cancel_tv://取消按钮
                if (dialogClickListener != null) {
                    dialogClickListener.onCancel(dialog);
                } else {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
                break;
            case R.id.confirm_tv://确认按钮
                if (dialogClickListener != null) {
                    dialogClickListener.onConfirm(dialog);
                } else {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
                break;
        }
    }

    public void show() {
        // One-time setup: a second show skips straight to resetting the text on the existing
        // views.
        if (dialog == null) {
            dialog = new Dialog(context, R.style.BottomDialogStyle);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_agreement, null);
            x.view().inject(this, view);
            // The back key and outside touches are ignored, so the dialog stays until a button
            // handler or close ends it.
            dialog.setCancelable(false);
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);  /*居中显示*/
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // 设置dialog宽度
            lp.width = AutoSizeUtils.dp2px(context, 440);
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            dialogWindow.setAttributes(lp);

            dialog.setContentView(view);
        }

        // Offsets are counted on this string: 《服务协议》 starts at index 11, so 11 to 17 spans it, and
        // 《隐私协议》 starts at 18, giving 18 to 24. Changing the text shifts both ranges.
        Spannable spanColorText = new SpannableString("请充分阅读并理解我们的《服务协议》和《隐私协议》，这将帮助您了解我们对设备权限的使用和信息收集的方式。");
        spanColorText.setSpan(new ClickableSpan() { /*设置点击事件*/
            @Override
            public void onClick(View widget) {
                if (dialogClickListener != null) {
                    dialogClickListener.onClickServiceAgreement(dialog);
                }
            }
        }, 11, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); /*设置富文本范围*/

        spanColorText.setSpan(new ClickableSpan() { /*设置点击事件*/
            @Override
            public void onClick(View widget) {
                if (dialogClickListener != null) {
                    dialogClickListener.onClickPrivacyAgreement(dialog);
                }
            }
        }, 18, 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); /*设置富文本范围*/

        int size = AutoSizeUtils.sp2px(context, 23);

        // 设置自定义大小
        AbsoluteSizeSpan textSizeSpan = new AbsoluteSizeSpan(size, false);
        // The INCLUSIVE flags only matter when text is inserted at a span edge, and a
        // SpannableString's text cannot change.
        spanColorText.setSpan(textSizeSpan, 11, 17, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // 设置自定义颜色
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ColorUtils.getColor(R.color.colorBlue));
        spanColorText.setSpan(colorSpan, 11, 17, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // 设置自定义大小
        AbsoluteSizeSpan textSizeSpan2 = new AbsoluteSizeSpan(size, false);
        spanColorText.setSpan(textSizeSpan2, 18, 24, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // 设置自定义颜色
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(ColorUtils.getColor(R.color.colorBlue));
        spanColorText.setSpan(colorSpan2, 18, 24, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        content_tv.setText(spanColorText);
        // Lets content_tv pass taps on the two spans to their onClick.
        content_tv.setMovementMethod(LinkMovementMethod.getInstance());
        dialog.show();
    }

    /**
     * Cancels the dialog if it has been built; show can display it again later.
     */
    public void close() {
        if (dialog != null) {
            dialog.cancel();
        }
    }

    /**
     * Callbacks get the dialog so the caller chooses when to close it.
     */
    public interface DialogClickListener {
        void onCancel(Dialog dialog);

        void onConfirm(Dialog dialog);

        void onClickServiceAgreement(Dialog dialog);

        void onClickPrivacyAgreement(Dialog dialog);
    }

}
