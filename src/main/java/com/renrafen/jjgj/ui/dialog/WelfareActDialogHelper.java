/*
 * Shows a centred dialog for joining a welfare activity described by a WelfareActivitySummaryDto,
 * with optional fields for the recipient's name, phone and address. The dialog and its injected
 * views are built on the first show and reused. Each show stores the summary and refills the texts
 * through initData. Confirm checks the fields when the activity requires personal info, then
 * passes them with the activity id to the callback, which receives the dialog and decides when to
 * close it. Typed input survives between shows until clearInput runs.
 */
package com.renrafen.jjgj.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.elvishew.xlog.XLog;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.data.UserData;
import com.renrafen.jjgj.net.welfare.WelfareActivitySummaryDto;
import com.renrafen.jjgj.ui.utils.ToastCenterUtil;
import com.renrafen.jjgj.utils.StringUtil;

import me.jessyan.autosize.utils.AutoSizeUtils;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class WelfareActDialogHelper {
    @ViewInject(R.id.activity_gift_tv)
    private TextView activity_gift_tv;
    @ViewInject(R.id.activity_condition_tv)
    private TextView activity_condition_tv;
    @ViewInject(R.id.able_times_tv)
    private TextView able_times_tv;
    @ViewInject(R.id.user_info_ll)
    private LinearLayout user_info_ll;
    @ViewInject(R.id.name_et)
    private EditText name_et;
    @ViewInject(R.id.mobile_et)
    private EditText mobile_et;
    @ViewInject(R.id.address_et)
    private EditText address_et;
    private Dialog dialog;
    private Context context;

    /**
     * Holds the summary from the latest show; confirm reads the activity id and personInfoFlag
     * from it.
     */
    private DialogCallBack callBack = null;
    private WelfareActivitySummaryDto summaryDto;

    public WelfareActDialogHelper(Context con) {
        context = con;
    }

    @Event(value = {
            R.id.button_cancel,
            R.id.button_confirm},
            type = View.OnClickListener.class)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_cancel:
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            case R.id.button_confirm:
                // Blocks repeat taps for 200 ms so one press does not send the callback twice.
                // Unlike cancel, confirm never dismisses the dialog itself.
                view.setClickable(false);
                ThreadUtils.runOnUiThreadDelayed(() -> view.setClickable(true), 200);
                String name = name_et.getText().toString().trim();
                String mobile = mobile_et.getText().toString().trim();
                String address = address_et.getText().toString().trim();
                // The fields are required only when personInfoFlag is exactly 1. They are checked
                // in the order name, mobile, address, and the first empty one is toasted and stops
                // the submit. Otherwise blank trimmed values pass through.
                if (summaryDto != null && summaryDto.getActivityInfo() != null) {
                    if (summaryDto.getActivityInfo().getPersonInfoFlag() == 1) {
                        if (StringUtils.isTrimEmpty(name)) {
                            ToastCenterUtil.toast(context, "请填写收货人姓名");
                            return;
                        }
                        if (StringUtils.isTrimEmpty(mobile)) {
                            ToastCenterUtil.toast(context, "请填写收货人手机号");
                            return;
                        }
                        if (StringUtils.isTrimEmpty(address)) {
                            ToastCenterUtil.toast(context, "请填写收货人地址");
                            return;
                        }
                    }
                }
                if (callBack != null) {
                    try {
                        // The activity type sent is always 1. Any exception thrown while building
                        // this call or inside the callback is logged with XLog, and the dialog
                        // stays open.
                        callBack.onInput(dialog, summaryDto.getActivityInfo().getActivityId(), 1, name, mobile, address);
                    } catch (Exception e) {
                        XLog.e(e);
                    }
                }
                break;
        }
    }

    public void show(WelfareActivitySummaryDto summaryDtoIn) {
        if (dialog == null) {
            dialog = new Dialog(context, R.style.BottomDialogStyle);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_welfare_act, null);
            x.view().inject(this, view);
            // The back key cannot close it. Only cancel, close, or the callback acting on its
            // dialog argument can.
            dialog.setCancelable(false);

            Window window = dialog.getWindow();
            window.setGravity(Gravity.CENTER);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            int heightPx = context.getResources().getDisplayMetrics().heightPixels;
            int widthPx = context.getResources().getDisplayMetrics().widthPixels;
            // The dialog has a fixed width of 400 dp and a height that follows its content,
            // centred on screen.
            lp.width = AutoSizeUtils.dp2px(context, 400f);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);

            dialog.setContentView(view);
        }
        summaryDto = summaryDtoIn;
        initData(summaryDtoIn);
        dialog.show();
    }

    private void initData(WelfareActivitySummaryDto summaryDtoIn) {
        // A flag of 0 hides the recipient fields and any other value shows them, though confirm
        // enforces them only for 1.
        if (summaryDtoIn.getActivityInfo().getPersonInfoFlag() == 0) {
            user_info_ll.setVisibility(View.GONE);
        } else {
            user_info_ll.setVisibility(View.VISIBLE);
        }
        int ableTimes = summaryDtoIn.getAbleTimes();

        activity_gift_tv.setText("活动赠品：" + summaryDtoIn.getActivityInfo().getActivityGift());
        if (summaryDtoIn.getActivityInfo().getActivityJjj() != null && summaryDtoIn.getActivityInfo().getActivityJjj() > 0) {
            activity_condition_tv.setVisibility(View.VISIBLE);

            // Caps the allowed count by how many times the user's money covers the per-activity
            // cost, using integer division. For example, money 2500 with cost 1000 gives 2, so an
            // ableTimes of 5 is shown as 2, while a larger quotient leaves ableTimes unchanged.
            // This branch runs only when the cost is set and positive, which keeps the divisor
            // non-zero.
            int jjjTimes = UserData.getInstance().getUserInfo().money / summaryDtoIn.getActivityInfo().getActivityJjj();
            if (jjjTimes < ableTimes) {
                ableTimes = jjjTimes;
            }
            // Amounts are formatted by StringUtil.priceF2YStr. If formatting throws, the label
            // stays visible with its earlier text.
            try {
                activity_condition_tv.setText("每次活动需金街金："
                        + StringUtil.priceF2YStr(summaryDtoIn.getActivityInfo().getActivityJjj())
                        + "\n您的金街金为：" + StringUtil.priceF2YStr(UserData.getInstance().getUserInfo().money)
                );
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            activity_condition_tv.setVisibility(View.GONE);
        }
        able_times_tv.setText("当前可参与活动" + ableTimes + "次");
    }

    /**
     * The null checks cover calls made before the first show, when the views have not yet been
     * injected.
     */
    public void clearInput() {
        if (this.name_et != null) {
            this.name_et.setText("");
        }
        if (this.mobile_et != null) {
            this.mobile_et.setText("");
        }
        if (this.address_et != null) {
            this.address_et.setText("");
        }
    }

    /**
     * Closes through cancel and keeps the dialog object for the next show.
     */
    public void close() {
        if (dialog != null) {
            dialog.cancel();
        }
    }

    public void setCallBack(DialogCallBack callBack) {
        this.callBack = callBack;
    }

    public interface DialogCallBack {
        void onInput(Dialog dialog, Long activityId, Integer activityType, String name, String mobile, String address);
    }
}
