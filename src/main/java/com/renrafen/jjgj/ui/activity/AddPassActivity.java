/*
 * A form screen for requesting a release pass: the user picks a date between today and 60 days
 * ahead in a picker dialog and types a reason and the items to release. Two text watchers set one
 * flag each, and checkEditStatus combines the flags to switch the submit button's background and
 * to gate submission. The chosen date lives only as the text of time_tv in yyyy.MM.dd form:
 * initData writes it, the picker listener overwrites it and submission parses it back. A
 * successful submission builds the request with the current room's household and estate IDs, sets
 * RESULT_CODE_OK and swaps the form for a success view.
 */
package com.renrafen.jjgj.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.renrafen.jjgj.app.AppConstants;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.base.XUtilsBaseActivity;
import com.renrafen.jjgj.data.RoomsData;
import com.renrafen.jjgj.entity.HouseHolderInfo;
import com.renrafen.jjgj.net.PassRepository;
import com.renrafen.jjgj.net.ResponseCallback;
import com.renrafen.jjgj.net.base.DataRes;
import com.renrafen.jjgj.net.req.CreatePassReq;
import com.renrafen.jjgj.net.res.CommonRes;
import com.renrafen.jjgj.ui.dialog.PickerDialog;
import com.renrafen.jjgj.ui.utils.ToastCenterUtil;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.jaaksi.pickerview.picker.BasePicker;
import org.jaaksi.pickerview.picker.TimePicker;
import org.jaaksi.pickerview.widget.PickerView;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 申请放行条
 */
@ContentView(R.layout.activity_add_pass)
public class AddPassActivity extends XUtilsBaseActivity {
    @ViewInject(R.id.add_ll)
    private LinearLayout add_ll;
    @ViewInject(R.id.time_tv)
    private TextView time_tv;
    @ViewInject(R.id.reason_et)
    private EditText reason_et;
    @ViewInject(R.id.effects_et)
    private EditText effects_et;
    @ViewInject(R.id.save_btn)
    private Button save_btn;
    @ViewInject(R.id.success_rl)
    private RelativeLayout success_rl;


    private PassRepository passRepository;


    private PickerDialog dialog;
    private TimePicker mTimePicker;

    /**
     * Both flags start false, so submission is refused until each field has received non-blank
     * text through its watcher.
     */
    private boolean reasonEditFlag = false; //申请事由输入框编辑状态
    private boolean releaseItemsEditFlag = false; //放行物品输入框编辑状态

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        passRepository = new PassRepository();
        setTitle("申请放行条");

        initView();
        initData();
    }

    private void initView() {
        long currentStamp = System.currentTimeMillis();
        BigDecimal bdCurrent = new BigDecimal(currentStamp);
        BigDecimal bdStampIncr = new BigDecimal(24 * 60 * 60 * 1000);
        // One day is 86,400,000 ms, and 60 days is 5,184,000,000 ms. That is beyond the int range,
        // so the multiplication is done in BigDecimal rather than in int arithmetic.
        long maxStamp = bdCurrent.add(bdStampIncr.multiply(new BigDecimal(60))).longValue(); // 最大时间：60天后

        // 7：年月日
        mTimePicker = new TimePicker.Builder(this, 7, onTimeSelectListener)
                .setRangDate(currentStamp, maxStamp)
                .setContainsStarDate(true)
                .setInterceptor(new BasePicker.Interceptor() {
                    @Override
                    public void intercept(PickerView view, LinearLayout.LayoutParams params) {
                        // Each picker column shows three rows.
                        view.setVisibleItemCount(3);
                        int index = (int) view.getTag();
                    }
                })
                .setFormatter(new TimePicker.DefaultFormatter() {
                    @Override
                    public CharSequence format(TimePicker picker, int unit, int position, long val) {
                        // Year values get a 年 suffix and month values a 月 suffix, so a month value
                        // of 3 is shown as "3月". Days use the default format.
                        if (unit == Calendar.YEAR) {
                            return val + "年";
                        } else if (unit == Calendar.MONTH) {
                            return String.format("%d月", val);
                        } else {
                            return super.format(picker, unit, position, val);
                        }
                    }
                }).create();
        // The cast gives access to the title view. The one dialog built here is reused for every
        // date tap.
        dialog = (PickerDialog) mTimePicker.dialog();

        TextView title_tv = dialog.getTitleView();
        title_tv.setText("放行日期");

        // The type code picks the flag the watcher updates: 1 for the reason and 2 for the items.
        reason_et.addTextChangedListener(new InputTextWatcher(1));
        effects_et.addTextChangedListener(new InputTextWatcher(2));
    }

    private void initData() {
        // The default date is today, written in the same yyyy.MM.dd pattern that is parsed back on
        // submit.
        time_tv.setText(TimeUtils.date2String(new Date(), new SimpleDateFormat("yyyy.MM.dd")));
    }


    @Event({R.id.edit_time_iv, R.id.success_show_tv, R.id.time_tv, R.id.save_btn})
    private void onClickEvent(View view) {
        switch (view.getId()) {
            // The edit icon and the date text both open the same picker dialog.
            case R.id.edit_time_iv: // "修改"日期点击
            case R.id.time_tv: //时间点击
                dialog.showDialog();
                break;
            // The link on the success view returns RESULT_CODE_OK to the caller and closes the
            // screen.
            case R.id.success_show_tv: //提交后的信息显示
                setResult(AppConstants.RESULT_CODE_OK);
                finish();
                break;
            case R.id.save_btn: //提交放行条
                // checkEditStatus also refreshes the button background. If either field is blank,
                // a toast is shown and no request is sent.
                if (!checkEditStatus()) {
                    ToastCenterUtil.toast(this, "请确认填写申请事由、放行物品完毕");
                    return;
                }

                String dateStr = time_tv.getText().toString();
                // The displayed text is parsed back to milliseconds, which gives the start of the
                // chosen day in the device's default time zone.
                long dateTimeStamp = TimeUtils.string2Millis(dateStr, new SimpleDateFormat("yyyy.MM.dd"));
                String reason = reason_et.getText().toString().trim();
                String releaseItemsStr = effects_et.getText().toString().trim();

                CreatePassReq req = new CreatePassReq();
                req.setApplyEvent(reason);
                req.setPassGoods(releaseItemsStr);
                req.setPassTime(dateTimeStamp);

                // The household and estate IDs come from the current room held by the RoomsData
                // singleton.
                HouseHolderInfo owner = RoomsData.getInstance().getRoomInfo();
                int houseHolderId = owner.getHouseHolderId();
                int estateId = owner.getEstateID();
                passRepository.requestPass(req, estateId, houseHolderId, new ResponseCallback<DataRes<String>>() {
                    @Override
                    public void onSuccess(DataRes<String> stringDataRes) {
                        // On code 0 the result is set at once, so the caller sees success even if
                        // the user leaves with Back. For any other code, checkTokenExpire gets the
                        // first chance, and the server message is shown only when it returns
                        // false.
                        if (stringDataRes.code == 0) {
                            setResult(AppConstants.RESULT_CODE_OK);
                            success_rl.setVisibility(View.VISIBLE);
                            add_ll.setVisibility(View.GONE);
                        } else if (!checkTokenExpire(stringDataRes.code)) {
                            ToastCenterUtil.toast(AddPassActivity.this, stringDataRes.msg);
                        }
                    }

                    @Override
                    public void onFail(CommonRes commonRes) {
                        // A network failure shows the error dialog for 1500 ms and leaves the form
                        // as filled in.
                        networkErrorDialog.show();
                        networkErrorDialog.finish(1500L);
                    }
                });

                break;
        }
    }

    /**
     * Watches one input field and keeps its flag in step with whether the field holds any
     * non-blank text.
     */
    private class InputTextWatcher implements TextWatcher {
        private int type = 0;

        public InputTextWatcher(int type) {
            this.type = type;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String inputText = s.toString().trim();
            // Whitespace-only input counts as empty.
            boolean inputFlag = StringUtils.isTrimEmpty(inputText) ? false : true;

            switch (type) {
                case 1:
                    reasonEditFlag = inputFlag;
                    break;
                case 2:
                    releaseItemsEditFlag = inputFlag;
                    break;
            }

            // The button background is recomputed on every edit.
            checkEditStatus();
        }
    }

    private TimePicker.OnTimeSelectListener onTimeSelectListener = new TimePicker.OnTimeSelectListener() {
        @Override
        public void onTimeSelect(TimePicker picker, Date date) {
            // The picked date is written back in the same pattern that submission parses.
            time_tv.setText(TimeUtils.date2String(date, new SimpleDateFormat("yyyy.MM.dd")));
        }
    };

    /**
     * 检查编辑状态
     */
    private boolean checkEditStatus() {
        // The result is true only when both fields currently hold non-blank text.
        boolean resultFlag = (reasonEditFlag && releaseItemsEditFlag);

        if (resultFlag) {
            save_btn.setBackgroundResource(R.drawable.pass_submit_btn_avaliable_bg);
        } else {
            save_btn.setBackgroundResource(R.drawable.button_unavaliable_bg);
        }

        return resultFlag;
    }

}
