/*
 * Builds a bottom dialog with four prepay options for an estate's property fee, and tracks which
 * one the user picks. Each option is a discount object that PropertyFeePrepayUtils derives from
 * the EstateParam. The constructor does all setup through init: it inflates and injects the views,
 * fetches the four discounts, renders their text and preselects the 12-month option. Tapping a row
 * highlights it, stores it in selected, reports it to the listener and closes the dialog 150 ms
 * later. Callers open the dialog with show and read the choice through getSelected or the
 * listener.
 */
package com.renrafen.jjgj.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.renrafen.jjgj.ui.utils.PropertyFeePrepayUtils;

import me.jessyan.autosize.utils.AutoSizeUtils;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PropertyFeePrepayDialogHelper {
    /**
     * These fields are filled by x.view().inject in init from dialog_property_fee_prepay. Each of
     * the four options has a clickable row, a price label and a discount label, and all of them
     * stay null until that injection runs.
     */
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

    private Activity activity;
    private Dialog dialog;
    private View mainView;

    /**
     * One discount object per option, built once in init from estateParam. onClick passes them to
     * selectPrepayMonth, which matches each one to its row through getMonths.
     */
    private PropertyFeePrepayUtils.PropertyFeePerpayDiscount discountM1;
    private PropertyFeePrepayUtils.PropertyFeePerpayDiscount discountM4;
    private PropertyFeePrepayUtils.PropertyFeePerpayDiscount discountM8;
    private PropertyFeePrepayUtils.PropertyFeePerpayDiscount discountM12;

    private EstateParam estateParam;

    /**
     * Holds the last option passed to selectPrepayMonth. The constructor already sets it to the
     * 12-month discount.
     */
    private PropertyFeePrepayUtils.PropertyFeePerpayDiscount selected = null;

    private PropertyFeePrepayDialogHelper.OnSelectedPrepayItemListener onSelectedPrepayItemListener;

    public PropertyFeePrepayDialogHelper(Activity activity, EstateParam estateParamIn) {
        this.activity = activity;
        this.estateParam = estateParamIn;
        init();
    }

    public void init() {
        mainView = LayoutInflater.from(activity).inflate(R.layout.dialog_property_fee_prepay, null);
        dialog = new Dialog(activity, R.style.BottomDialogStyle);
        dialog.setContentView(mainView);
        x.view().inject(this, mainView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        // The discounts must exist before showContent and selectPrepayMonth run, because both
        // dereference them directly.
        discountM1 = PropertyFeePrepayUtils.getM1Discount(estateParam);
        discountM4 = PropertyFeePrepayUtils.getM4Discount(estateParam);
        discountM8 = PropertyFeePrepayUtils.getM8Discount(estateParam);
        discountM12 = PropertyFeePrepayUtils.getM12Discount(estateParam);

        showContent(m1_tv, discountM1, m1_discount_tv);
        showContent(m4_tv, discountM4, m4_discount_tv);
        showContent(m8_tv, discountM8, m8_discount_tv);
        showContent(m12_tv, discountM12, m12_discount_tv);

        // Preselects 12 months. This runs inside the constructor, before any listener can be
        // registered, so this first choice is visible only through getSelected.
        selectPrepayMonth(discountM12);

        // Sets the window layout attributes to a width of 470 dp and a height that follows the
        // content. The window sits at the lower left, 7 dp from the left edge and 78 dp from the
        // bottom.
        Window win = dialog.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = AutoSizeUtils.dp2px(activity, 470f);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
        lp.x = AutoSizeUtils.dp2px(activity, 7f);
        lp.y = AutoSizeUtils.dp2px(activity, 78f);
    }

    /**
     * A row tap first disables that row, then highlights and reports the option at once. After 150
     * ms it re-enables the row and dismisses the dialog, so the highlight is seen briefly and a
     * quick second tap on the same row is ignored. Example: tapping the m4 row stores discountM4
     * in selected and calls the listener with it before the dialog closes.
     */
    @Event(value = {
            R.id.m1_rl,
            R.id.m4_rl,
            R.id.m8_rl,
            R.id.m12_rl
    })
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.m1_rl:
                view.setClickable(false);
                ThreadUtils.runOnUiThreadDelayed(() -> {
                    view.setClickable(true);
                    dismiss();
                }, 150);
                selectPrepayMonth(discountM1);
                break;
            case R.id.m4_rl:
                view.setClickable(false);
                ThreadUtils.runOnUiThreadDelayed(() -> {
                    view.setClickable(true);
                    dismiss();
                }, 150);
                selectPrepayMonth(discountM4);
                break;
            case R.id.m8_rl:
                view.setClickable(false);
                ThreadUtils.runOnUiThreadDelayed(() -> {
                    view.setClickable(true);
                    dismiss();
                }, 150);
                selectPrepayMonth(discountM8);
                break;
            case R.id.m12_rl:
                view.setClickable(false);
                ThreadUtils.runOnUiThreadDelayed(() -> {
                    view.setClickable(true);
                    dismiss();
                }, 150);
                selectPrepayMonth(discountM12);
                break;
        }
    }

    /**
     * Renders the option's content text with its first six characters at 23 sp and the rest at 16
     * sp. The content must be at least six characters long, because setSpan throws when a span
     * ends past the text. The discount label shows getDiscountStr only when isShowDiscount is
     * true, and is removed from the layout otherwise.
     */
    private void showContent(TextView priceTv, PropertyFeePrepayUtils.PropertyFeePerpayDiscount discount, TextView discountTv) {
        boolean showDiscount = discount.isShowDiscount();
        String title = discount.getContent();
        Spannable msp = new SpannableString(title);
        int moneySize = AutoSizeUtils.sp2px(activity, 23.0f);
        int monthSize = AutoSizeUtils.sp2px(activity, 16.0f);
        msp.setSpan(new AbsoluteSizeSpan(moneySize, false), 0, 6, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        msp.setSpan(new AbsoluteSizeSpan(monthSize, false), 6, title.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        priceTv.setText(msp);
        if (showDiscount) {
            discountTv.setVisibility(View.VISIBLE);
            discountTv.setText(discount.getDiscountStr());
        } else {
            discountTv.setVisibility(View.GONE);
        }
    }

    /**
     * Resets all four rows to the plain background and black text before highlighting one. Exactly
     * one row looks selected when getMonths is 1, 4, 8 or 12, and none does for any other value.
     * The listener, if set, is told on every call, including repeats of the same option.
     */
    private void selectPrepayMonth(PropertyFeePrepayUtils.PropertyFeePerpayDiscount discount) {
        this.selected = discount;
        m1_rl.setBackgroundResource(R.drawable.property_fee_prepay_item_bg);
        m4_rl.setBackgroundResource(R.drawable.property_fee_prepay_item_bg);
        m8_rl.setBackgroundResource(R.drawable.property_fee_prepay_item_bg);
        m12_rl.setBackgroundResource(R.drawable.property_fee_prepay_item_bg);

        m1_tv.setTextColor(ColorUtils.getColor(R.color.colorBlack));
        m4_tv.setTextColor(ColorUtils.getColor(R.color.colorBlack));
        m8_tv.setTextColor(ColorUtils.getColor(R.color.colorBlack));
        m12_tv.setTextColor(ColorUtils.getColor(R.color.colorBlack));

        switch (selected.getMonths()) {
            case 1:
                m1_rl.setBackgroundResource(R.drawable.property_fee_prepay_item_selected_bg);
                m1_tv.setTextColor(ColorUtils.getColor(R.color.colorWhite));
                break;
            case 4:
                m4_rl.setBackgroundResource(R.drawable.property_fee_prepay_item_selected_bg);
                m4_tv.setTextColor(ColorUtils.getColor(R.color.colorWhite));
                break;
            case 8:
                m8_rl.setBackgroundResource(R.drawable.property_fee_prepay_item_selected_bg);
                m8_tv.setTextColor(ColorUtils.getColor(R.color.colorWhite));
                break;
            case 12:
                m12_rl.setBackgroundResource(R.drawable.property_fee_prepay_item_selected_bg);
                m12_tv.setTextColor(ColorUtils.getColor(R.color.colorWhite));
                break;
        }
        if (onSelectedPrepayItemListener != null) {
            onSelectedPrepayItemListener.onSelectedPrepayItem(selected);
        }
    }

    /**
     * show and dismiss do nothing when no dialog exists, though the constructor always creates
     * one.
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

    public PropertyFeePrepayUtils.PropertyFeePerpayDiscount getSelected() {
        return selected;
    }

    public void setOnSelectedPrepayItemListener(PropertyFeePrepayDialogHelper.OnSelectedPrepayItemListener onSelectedPrepayItemListener) {
        this.onSelectedPrepayItemListener = onSelectedPrepayItemListener;
    }

    /**
     * Receives the option each time selectPrepayMonth runs after the listener has been set.
     */
    public interface OnSelectedPrepayItemListener {
        void onSelectedPrepayItem(PropertyFeePrepayUtils.PropertyFeePerpayDiscount selected);
    }
}
