/*
 * Shows a bottom payment-method picker with the amount due and the user's balance, and reports the
 * chosen method as an integer code. The dialog is built lazily on the first show call and reused
 * afterwards, while each show refreshes the test-only row visibility, the amount and the balance
 * text. Tapping a method row or its check mark goes through clearCheck, which resets every mark
 * and payType, then marks that method and stores its code. The pay button forwards payType to
 * PayCallBack.onPay and dismisses, and the close icon cancels and calls onCloseDialogWithoutPay.
 */
package com.renrafen.jjgj.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrafen.jjgj.R;
import com.renrafen.jjgj.app.Constants;
import com.renrafen.jjgj.data.UserData;
import com.renrafen.jjgj.ui.utils.ToastCenterUtil;
import com.renrafen.jjgj.utils.StringUtil;

import java.math.BigDecimal;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PaymentChooseDialogHelper {
    private Context context;
    private Dialog dialog;

    /**
     * Selected method code: 1 balance, 2 weixin, 3 zhifubao, 4 ysf, 5 wxa, 101 wxa1, and 0 right
     * after clearCheck; it starts at 5, so paying without tapping any row sends 5.
     */
    private int payType = 5;

    @ViewInject(R.id.pay_balance_rl)
    private RelativeLayout pay_balance_rl;
    @ViewInject(R.id.pay_balance_check)
    private ImageView pay_balance_check;
    @ViewInject(R.id.pay_balance_amount)
    private TextView pay_balance_amount;

    @ViewInject(R.id.pay_wxa_check)
    private ImageView pay_wxa_check;

    @ViewInject(R.id.pay_wxa1_rl)
    private RelativeLayout pay_wxa1_rl;
    @ViewInject(R.id.pay_wxa1_check)
    private ImageView pay_wxa1_check;

    @ViewInject(R.id.pay_zhifubao_rl)
    private RelativeLayout pay_zhifubao_rl;
    @ViewInject(R.id.pay_zhifubao_check)
    private ImageView pay_zhifubao_check;

    @ViewInject(R.id.pay_ysf_check)
    private ImageView pay_ysf_check;

    @ViewInject(R.id.pay_weixin_rl)
    private RelativeLayout pay_weixin_rl;
    @ViewInject(R.id.pay_weixin_check)
    private ImageView pay_weixin_check;

    @ViewInject(R.id.pay_amount_tv)
    private TextView pay_amount_tv;

    private PayCallBack callBack = null;

    /**
     * Only stores the context; the views stay null until the first show injects them, so
     * clearCheck and the click handler depend on show having run.
     */
    public PaymentChooseDialogHelper(Context context) {
        this.context = context;
    }

    /**
     * Both the row and its check icon are bound, so tapping either one selects the method.
     */
    @Event({R.id.pay_btn, R.id.close_iv, R.id.pay_balance_rl, R.id.pay_balance_check,
            R.id.pay_zhifubao_rl, R.id.pay_zhifubao_check,
            R.id.pay_weixin_rl, R.id.pay_weixin_check,
            R.id.pay_wxa_rl, R.id.pay_wxa_check,
            R.id.pay_wxa1_rl, R.id.pay_wxa1_check,
            R.id.pay_ysf_rl, R.id.pay_ysf_check})
    private void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.pay_btn:
                // A code of zero or below blocks payment with a centered toast and keeps the
                // dialog open.
                if (payType <= 0) {
                    ToastCenterUtil.toast(context, "请选择支付方式");
                    return;
                }
                if (callBack != null) {
                    callBack.onPay(payType);
                }
                // Dismisses after the callback, so onPay runs while the dialog is still showing.
                dialog.dismiss();
                break;
            case R.id.close_iv:
                // close cancels rather than dismisses, and the callback then reports that no
                // payment was made.
                close();
                if (callBack != null) {
                    callBack.onCloseDialogWithoutPay();
                }
                break;
            case R.id.pay_balance_rl:
            case R.id.pay_balance_check:
                clearCheck();
                pay_balance_check.setImageResource(R.mipmap.address_selected);
                payType = 1;
                break;
            case R.id.pay_wxa_rl:
            case R.id.pay_wxa_check:
                clearCheck();
                pay_wxa_check.setImageResource(R.mipmap.address_selected);
                payType = 5;
                break;
            case R.id.pay_zhifubao_rl:
            case R.id.pay_zhifubao_check:
                clearCheck();
                pay_zhifubao_check.setImageResource(R.mipmap.address_selected);
                payType = 3;
                break;
            case R.id.pay_ysf_rl:
            case R.id.pay_ysf_check:
                // clearCheck resets every mark, pay_ysf_check included, before the ysf mark is
                // set here.
                clearCheck();
                pay_ysf_check.setImageResource(R.mipmap.address_selected);
                payType = 4;
                break;
            case R.id.pay_weixin_rl:
            case R.id.pay_weixin_check:
                clearCheck();
                pay_weixin_check.setImageResource(R.mipmap.address_selected);
                payType = 2;
                break;
            case R.id.pay_wxa1_rl:
            case R.id.pay_wxa1_check:
                clearCheck();
                pay_wxa1_check.setImageResource(R.mipmap.address_selected);
                payType = 101;
                break;
        }
    }

    /**
     * Puts every check mark back to unselected and zeroes payType; each selection case calls it
     * first and then sets its own mark and code, so exactly one mark shows afterwards.
     */
    private void clearCheck() {
        pay_balance_check.setImageResource(R.mipmap.pay_unselected);
        pay_weixin_check.setImageResource(R.mipmap.pay_unselected);
        pay_zhifubao_check.setImageResource(R.mipmap.pay_unselected);
        pay_wxa_check.setImageResource(R.mipmap.pay_unselected);
        pay_wxa1_check.setImageResource(R.mipmap.pay_unselected);
        pay_ysf_check.setImageResource(R.mipmap.pay_unselected);
        payType = 0;
    }

    /**
     * amount is only formatted for display with StringUtil.priceBigDecimalFormat; payType carries
     * over between calls because the same helper and dialog are reused.
     */
    public void show(BigDecimal amount) {
        // Built once: later calls skip inflation and injection and reuse the same views and the
        // last selection.
        if (dialog == null) {
            dialog = new Dialog(context, R.style.BottomDialogStyle);

            View mainView = LayoutInflater.from(context).inflate(R.layout.dialog_payment, null);
            x.view().inject(this, mainView);

            // The back key and outside taps cannot close the dialog, which leaves close_iv and
            // pay_btn as the only ways out.
            dialog.setCancelable(false);

            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.getDecorView().setPadding(0,0,0,0);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);

            dialog.setContentView(mainView);
        }

        // The wxa1 row appears only while Constants.TEST_PAY_SHOW_FLAG is set, and this is
        // rechecked on every show.
        if (Constants.TEST_PAY_SHOW_FLAG) {
            pay_wxa1_rl.setVisibility(View.VISIBLE);
        } else {
            pay_wxa1_rl.setVisibility(View.GONE);
        }

        String amountStr = StringUtil.priceBigDecimalFormat(amount);
        pay_amount_tv.setText("¥" + amountStr);

        // The balance is held in fen and defaults to 0 when the user data is unavailable; zero or
        // a negative value shows an empty label, otherwise StringUtil.priceF2YStr converts it for
        // the 剩余 text.
        int balanceFen = 0;
        if (UserData.getInstance() != null &&
                UserData.getInstance().getUserExtInfo() != null &&
                UserData.getInstance().getUserInfo().mobile != null) {
            balanceFen = UserData.getInstance().getUserInfo().money;
        }
        if (balanceFen <= 0) {
            pay_balance_amount.setText("");
        } else {
            String priceStr = StringUtil.priceF2YStr(balanceFen);
            pay_balance_amount.setText("（剩余¥" + priceStr + "）");
        }

        dialog.show();
    }

    public void close() {
        if (dialog != null) {
            dialog.cancel();
        }
    }

    public void setCallBack(PayCallBack callBack) {
        this.callBack = callBack;
    }

    public interface PayCallBack {
        void onCloseDialogWithoutPay();
        void onPay(int payType);
    }
}
