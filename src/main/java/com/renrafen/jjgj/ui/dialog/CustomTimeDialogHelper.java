/*
 * Shows a bottom sheet with four wheels for choosing a start and an end time of day, each as an
 * hour and a minute. The wheels are prefilled from a Notice's unNoticeStartTime and
 * unNoticeEndTime, or from numbers passed in directly. The sheet is built on the first show and
 * reused, and each later show only moves the wheels. The wheel item at index i is the two-digit
 * text of i, so a value and its position are the same number both when prefilling and when reading
 * the choice back. On confirm or cancel the callback takes over, and the helper closes itself only
 * when no callback is set.
 */
package com.renrafen.jjgj.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.renrafen.jjgj.R;
import com.renrafen.jjgj.net.entity.Notice;

import java.util.ArrayList;
import java.util.List;

import org.jaaksi.pickerview.adapter.WheelAdapter;
import org.jaaksi.pickerview.widget.PickerView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CustomTimeDialogHelper {
    private Context context;
    private Dialog dialog;
    /**
     * When a callback is set, the buttons don't close the sheet, so the callback has to call
     * close() itself.
     */
    private TimeSelectedCallBack callBack = null;

    @ViewInject(R.id.start_hour_pv)
    private PickerView start_hour_pv;
    @ViewInject(R.id.start_minute_pv)
    private PickerView start_minute_pv;
    @ViewInject(R.id.end_hour_pv)
    private PickerView end_hour_pv;
    @ViewInject(R.id.end_minute_pv)
    private PickerView end_minute_pv;

    private CustomWheelAdapter<String> startHourWheelAdapter = null;
    private CustomWheelAdapter<String> startMinuteWheelAdapter = null;
    private CustomWheelAdapter<String> endHourWheelAdapter = null;
    private CustomWheelAdapter<String> endMinuteWheelAdapter = null;

    public CustomTimeDialogHelper(Context context) {
        this.context = context;
    }

    /**
     * 显示时间选择对话框
     * @param notice 基础数据，提供免通知的开始和结束时间
     */
    public void show(Notice notice) {
        // The defaults cover the whole day, 00:00 to 23:59. They are used when the notice or
        // either time is missing or shorter than five characters.
        int startHour = 0, startMinute = 0, endHour = 23, endMinute = 59;
        if (notice != null) {
            if (notice.unNoticeStartTime != null && notice.unNoticeStartTime.length() >= 5) {
                // Only the first two parts count, so "08:30:00" gives 8 and 30. A part that isn't
                // a number makes parseInt throw NumberFormatException. "8:30" is too short and
                // keeps the defaults.
                String[] splitArray = notice.unNoticeStartTime.split(":");
                if (splitArray != null) {
                    for (int i = 0; i < splitArray.length; i++) {
                        int time = Integer.parseInt(splitArray[i]);
                        switch (i) {
                            case 0:
                                startHour = time;
                                break;
                            case 1:
                                startMinute = time;
                                break;
                        }
                    }
                }
            }

            if (notice.unNoticeEndTime != null && notice.unNoticeEndTime.length() >= 5) {
                String[] splitArray = notice.unNoticeEndTime.split(":");
                if (splitArray != null) {
                    for (int i = 0; i < splitArray.length; i++) {
                        int time = Integer.parseInt(splitArray[i]);
                        switch (i) {
                            case 0:
                                endHour = time;
                                break;
                            case 1:
                                endMinute = time;
                                break;
                        }
                    }
                }
            }
        }


        show(startHour, startMinute, endHour, endMinute);
    }

    /**
     * 显示时间选择对话框
     * @param startHour 开始小时
     * @param startMinute 开始分钟
     * @param endHour 结束小时
     * @param endMinute 结束分钟
     */
    public void show(int startHour, int startMinute, int endHour, int endMinute) {
        // Built once; later calls reuse the wheels and only set their positions.
        if (dialog == null) {
            dialog = new Dialog(context, R.style.BottomDialogStyle);
            //获取布局
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_time, null);
            //绑定布局
            x.view().inject(this, view);

            setPickerView(start_hour_pv);
            setPickerView(start_minute_pv);
            setPickerView(end_hour_pv);
            setPickerView(end_minute_pv);

            // Hours 00 to 23, each under 10 padded with a leading zero, at the index equal to the
            // hour.
            List<String> tmpList = new ArrayList(24);
            for (int i = 0; i < 24; i++) {
                String data = i + "";
                if (i < 10) {
                    data = "0" + data;
                }
                tmpList.add(data);
            }

            // Minutes 00 to 59, built the same way.
            List<String> tmpList2 = new ArrayList(60);
            for (int i = 0; i < 60; i++) {
                String data = i + "";
                if (i < 10) {
                    data = "0" + data;
                }
                tmpList2.add(data);
            }

            startHourWheelAdapter = new CustomWheelAdapter<>();
            endHourWheelAdapter = new CustomWheelAdapter<>();
            startMinuteWheelAdapter = new CustomWheelAdapter<>();
            endMinuteWheelAdapter = new CustomWheelAdapter<>();

            // Both hour adapters get the same list, but setDataList copies it, so each adapter
            // holds its own items.
            startHourWheelAdapter.setDataList(tmpList);
            endHourWheelAdapter.setDataList(tmpList);
            startMinuteWheelAdapter.setDataList(tmpList2);
            endMinuteWheelAdapter.setDataList(tmpList2);

            start_hour_pv.setAdapter(startHourWheelAdapter);
            end_hour_pv.setAdapter(endHourWheelAdapter);
            start_minute_pv.setAdapter(startMinuteWheelAdapter);
            end_minute_pv.setAdapter(endMinuteWheelAdapter);

            // The back key cannot close the sheet; only the two buttons or close() do.
            dialog.setCancelable(false);
            //获取Window
            Window window = dialog.getWindow();
            //底部显示
            window.setGravity(Gravity.BOTTOM);
            //去掉边距
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            //宽度撑满
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            //高度自适应
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            //完成设置
            window.setAttributes(lp);
            dialog.setContentView(view);
        }

        // Positions are the numbers themselves: 9:05 selects index 9 on the hour wheel and index 5
        // on the minute wheel.
        start_hour_pv.setSelectedPosition(startHour);
        start_minute_pv.setSelectedPosition(startMinute);
        end_hour_pv.setSelectedPosition(endHour);
        end_minute_pv.setSelectedPosition(endMinute);
        dialog.show();
    }

    /**
     * Gives every wheel the same colours, a text size of 30 and three visible rows.
     */
    private void setPickerView(PickerView pickerView) {
        pickerView.setColor(Color.BLACK, Color.GRAY);
        pickerView.setTextSize(30, 30);
        pickerView.setVisibleItemCount(3);
    }


    public interface TimeSelectedCallBack{
        //时间选择确认后的回调
        void onTimeSelected(int startHour, int startMinute, int endHour, int endMinute);

        //取消回调
        void onCancel();
    }

    /**
     * Wired by xUtils to the cancel and confirm buttons.
     */
    @Event({R.id.cancel, R.id.confirm})
    private void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                if (callBack != null) {
                    callBack.onCancel();
                } else {
                    close();
                }
                break;
            case R.id.confirm:
                if (callBack != null) {
                    // The selected items are the zero-padded strings, so parseInt("05") gives back
                    // 5.
                    String startHour = (String)start_hour_pv.getSelectedItem();
                    String startMinute = (String)start_minute_pv.getSelectedItem();
                    String endHour = (String)end_hour_pv.getSelectedItem();
                    String endMinute = (String)end_minute_pv.getSelectedItem();
                    callBack.onTimeSelected(Integer.parseInt(startHour), Integer.parseInt(startMinute), Integer.parseInt(endHour), Integer.parseInt(endMinute));
                } else {
                    close();
                }
                break;
        }
    }

    public void close() {
        if (dialog != null) {
            // Closes through cancel(), and does nothing before the first show.
            dialog.cancel();
        }
    }

    public void setCallBack(TimeSelectedCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * A list-backed adapter for the picker that serves only the item count and the item at an
     * index.
     */
    private class CustomWheelAdapter<T> implements WheelAdapter<T> {
        private List<T> dataList = new ArrayList<>();

        /**
         * Copies the given list, so later changes to the caller's list don't reach the wheel.
         */
        public void setDataList(List<T> dataList) {
            this.dataList.clear();
            this.dataList.addAll(dataList);
        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }

        @Override
        public T getItem(int index) {
            return dataList.get(index);
        }
    }
}
