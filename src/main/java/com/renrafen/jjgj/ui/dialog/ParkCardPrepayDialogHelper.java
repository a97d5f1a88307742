/*
 * Shows a bottom dialog that offers park-card prepayment for 1, 4, 8 or 12 months, with each
 * option priced from the EstateParam through ParkCardPrepayUtils.getDiscount. The constructor
 * builds everything at once: it inflates the layout, injects the views with xUtils, fills each
 * row's label and discount tag, and preselects the 12-month option. Row taps go through onClick
 * into selectPrepayMonth, which stores the choice in selected, repaints all four rows and updates
 * the total in real_amt_tv. The pay button hands the current selection to the registered
 * OnPayClickListener, while callers open and close the dialog through show and dismiss.
 */
package com.renrafen.jjgj.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.net.entity.EstateParam;
import com.renrafen.jjgj.ui.utils.ParkCardPrepayUtils;

import me.jessyan.autosize.utils.AutoSizeUtils;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ParkCardPrepayDialogHelper {
    private Activity activity;
    private Dialog dialog;

    @ViewInject(R.id.m1_rl)
    private RelativeLayout m1_rl;
    @ViewInject(R.id.m4_rl)
    private RelativeLayout m4_rl;
    @ViewInject(R.id.m8_rl)
    private RelativeLayout m8_rl;
    @ViewInject(R.id.m12_rl)
    private RelativeLayout m12_rl;
    @ViewInject(R.id.m1_tv)
    private TextView m1_tv;
    @ViewInject(R.id.m4_tv)
    private TextView m4_tv;
    @ViewInject(R.id.m8_tv)
    private TextView m8_tv;
    @ViewInject(R.id.m12_tv)
    private TextView m12_tv;
    @ViewInject(R.id.m1_discount_tv)
    private TextView m1_discount_tv;
    @ViewInject(R.id.m4_discount_tv)
    private TextView m4_discount_tv;
    @ViewInject(R.id.m8_discount_tv)
    private TextView m8_discount_tv;
    @ViewInject(R.id.m12_discount_tv)
    private TextView m12_discount_tv;
    @ViewInject(R.id.real_amt_tv)
    private TextView real_amt_tv;

    private View mainView;
    private EstateParam estateParam;

    private OnPayClickListener onPayClickListener;
    /**
     * Current choice, read by the pay button and by getSelected; init sets it to the 12-month
     * discount and each row tap replaces it.
     */
    private ParkCardPrepayUtils.ParkCardPerpayDiscount selected = null;

    /**
     * One discount per row, computed once in init from estateParam; the rows and their taps map
     * onto these four by month count.
     */
    private ParkCardPrepayUtils.ParkCardPerpayDiscount discountM1;
    private ParkCardPrepayUtils.ParkCardPerpayDiscount discountM4;
    private ParkCardPrepayUtils.ParkCardPerpayDiscount discountM8;
    private ParkCardPrepayUtils.ParkCardPerpayDiscount discountM12;


    /**
     * Receives the selected discount when the pay button is tapped; the helper does not dismiss
     * the dialog on pay, so the listener decides what happens next.
     */
    public interface OnPayClickListener {
        void onPayClick(ParkCardPrepayUtils.ParkCardPerpayDiscount prepay);
    }


    /**
     * All setup runs in the constructor through init, so views, discounts and the default 12-month
     * selection are ready before show is called; estateParam must be assigned before init because
     * getDiscount reads it.
     */
    public ParkCardPrepayDialogHelper(Activity activity, EstateParam param) {
        this.activity = activity;
        this.estateParam = param;

        init();
    }

    public void init() {
        mainView = LayoutInflater.from(activity).inflate(R.layout.dialog_park_card_prepay, null);

        dialog = new Dialog(activity, R.style.BottomDialogStyle);
        dialog.setContentView(mainView);

        // Injection must follow inflation and come before showContent and selectPrepayMonth, which
        // write to the injected TextViews and layouts.
        x.view().inject(this, mainView);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        discountM1 = ParkCardPrepayUtils.getDiscount(estateParam, 1);
        discountM4 = ParkCardPrepayUtils.getDiscount(estateParam, 4);
        discountM8 = ParkCardPrepayUtils.getDiscount(estateParam, 8);
        discountM12 = ParkCardPrepayUtils.getDiscount(estateParam, 12);

        showContent(m1_tv, discountM1, m1_discount_tv);
        showContent(m4_tv, discountM4, m4_discount_tv);
        showContent(m8_tv, discountM8, m8_discount_tv);
        showContent(m12_tv, discountM12, m12_discount_tv);

        // The 12-month plan is selected by default, so the total and highlight are filled in
        // before the user taps anything.
        selectPrepayMonth(discountM12);

        // Sets the window attributes to a width of 540 dp (converted to pixels by AutoSizeUtils),
        // content height, and bottom-left gravity.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = AutoSizeUtils.dp2px(activity, 540);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM | Gravity.LEFT;
    }

    /**
     * xUtils binds these ids to this private method during inject: the close icon dismisses, the
     * four rows change the selection, and pay_tv notifies the listener.
     */
    @Event({R.id.close_iv, R.id.m1_rl, R.id.m4_rl, R.id.m8_rl, R.id.m12_rl, R.id.pay_tv})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_iv:
                dismiss();
                break;
            case R.id.m1_rl:
                // Disables the tapped row for 50 ms and re-enables it on the UI thread, so a rapid
                // double tap triggers only one selection pass.
                v.setClickable(false);
                ThreadUtils.runOnUiThreadDelayed(() -> {
                    v.setClickable(true);
                }, 50);
                selectPrepayMonth(discountM1);
                break;
            case R.id.m4_rl:
                v.setClickable(false);
                ThreadUtils.runOnUiThreadDelayed(() -> {
                    v.setClickable(true);
                }, 50);
                selectPrepayMonth(discountM4);
                break;
            case R.id.m8_rl:
                v.setClickable(false);
                ThreadUtils.runOnUiThreadDelayed(() -> {
                    v.setClickable(true);
                }, 50);
                selectPrepayMonth(discountM8);
                break;
            case R.id.m12_rl:
                v.setClickable(false);
                ThreadUtils.runOnUiThreadDelayed(() -> {
                    v.setClickable(true);
                }, 50);
                selectPrepayMonth(discountM12);
                break;
            case R.id.pay_tv:
                if (onPayClickListener != null) {
                    // Passes whichever of the four discounts is currently selected; with no
                    // listener registered the tap does nothing.
                    onPayClickListener.onPayClick(selected);
                }
                break;
        }
    }

    /**
     * Renders one row: the content text is split into two font sizes, and the discount tag is
     * shown only when the discount asks for it.
     */
    private void showContent(TextView tv, ParkCardPrepayUtils.ParkCardPerpayDiscount discount, TextView discountTv) {
        boolean show = discount.isShowDiscount();
        String content = discount.getContent();

        Spannable span = new SpannableString(content);
        int normalSpPx = AutoSizeUtils.sp2px(activity, 23);
        int smallSpPx = AutoSizeUtils.sp2px(activity, 16);

        // The first six characters get 23 sp and the rest get 16 sp, both converted to pixels (dip
        // flag false); content must be at least six characters long, because setSpan throws when
        // an end index exceeds the text length.
        span.setSpan(new AbsoluteSizeSpan(normalSpPx, false), 0, 6, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan(smallSpPx, false), 6, content.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        tv.setText(span);

        if (show) {
            discountTv.setVisibility(View.VISIBLE);
            discountTv.setText(discount.getDiscountStr());
        } else {
            discountTv.setVisibility(View.GONE);
        }
    }

    /**
     * Resets all four rows to the unselected background and black text, then highlights the row
     * whose getMonths matches; a month count other than 1, 4, 8 or 12 leaves every row
     * unhighlighted but still becomes the selection and sets the total.
     */
    private void selectPrepayMonth(ParkCardPrepayUtils.ParkCardPerpayDiscount selected) {
        this.selected = selected;
        m1_rl.setBackgroundResource(R.drawable.property_fee_prepay_item_bg);
        m4_rl.setBackgroundResource(R.drawable.property_fee_prepay_item_bg);
        m8_rl.setBackgroundResource(R.drawable.property_fee_prepay_item_bg);
        m12_rl.setBackgroundResource(R.drawable.property_fee_prepay_item_bg);
        m1_tv.setTextColor(ColorUtils.getColor(R.color.colorBlack));
        m4_tv.setTextColor(ColorUtils.getColor(R.color.colorBlack));
        m8_tv.setTextColor(ColorUtils.getColor(R.color.colorBlack));
        m12_tv.setTextColor(ColorUtils.getColor(R.color.colorBlack));
        switch (this.selected.getMonths()) {
            case 1: m1_rl.setBackgroundResource(R.drawable.property_fee_prepay_item_selected_bg);
                m1_tv.setTextColor(ColorUtils.getColor(R.color.colorWhite));
                break;
            case 4: m4_rl.setBackgroundResource(R.drawable.property_fee_prepay_item_selected_bg);
                m4_tv.setTextColor(ColorUtils.getColor(R.color.colorWhite));
                break;
            case 8: m8_rl.setBackgroundResource(R.drawable.property_fee_prepay_item_selected_bg);
                m8_tv.setTextColor(ColorUtils.getColor(R.color.colorWhite));
                break;
            case 12: m12_rl.setBackgroundResource(R.drawable.property_fee_prepay_item_selected_bg);
                m12_tv.setTextColor(ColorUtils.getColor(R.color.colorWhite));
                break;
        }
        // The total is the selected discount's real amount string prefixed with the yuan sign, so
        // a getRealAmtStr of "360.00" shows as "¥360.00".
        real_amt_tv.setText("¥"+ this.selected.getRealAmtStr());
    }

    /**
     * The dialog is created in init, which the constructor always runs, so show works straight
     * after construction.
     */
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
     * Returns the same value the pay button would pass to the listener.
     */
    public ParkCardPrepayUtils.ParkCardPerpayDiscount getSelected() {
        return selected;
    }

    public void setOnPayClickListener(OnPayClickListener onPayClickListener) {
        this.onPayClickListener = onPayClickListener;
    }
}
