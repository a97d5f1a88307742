/*
 * Deprecated dialog that shows two 24-hour TimePickers, one for a start time and one for an end
 * time, and reports both to a TimeSetListener. The seven-argument constructor pre-fills the
 * pickers; the short one leaves them at their own defaults. onCreate wires the pickers and
 * buttons. onTimeChanged keeps the four hour and minute fields in step with the pickers, and
 * onClick closes the dialog before calling onSetTime or onCancel.
 */
package com.renrafen.jjgj.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.renrafen.jjgj.R;

/**
 * 自定义时间选取，
 * 合并为一个TimePickerDialog，给定开始时间和结束时间的两个TimePicker组件
 */
@Deprecated
public class CustomeTimeDialog extends Dialog implements TimePicker.OnTimeChangedListener, View.OnClickListener {

    Context context;
    TimePicker tpStart, tpEnd;
    TextView btOk, btCancel;
    int startHour, startMin, endHour, endMin;
    TimeSetListener timeSetListener;
    /**
     * Set only by the pre-filling constructor. initView uses it to choose which setTimePicker
     * overload to apply.
     */
    boolean isSetTime;//是否设置过时间
    String title;

    public CustomeTimeDialog(Context context, String title, TimeSetListener timeSetListener) {
        super(context);
        this.context = context;
        this.title = title;
        this.timeSetListener = timeSetListener;
    }

    /**
     * 设置已经存在的时间
     *
     * @param context
     * @param title
     * @param startHour
     * @param startMin
     * @param endHour
     * @param endMin
     * @param timeSetListener
     */
    public CustomeTimeDialog(Context context, String title, int startHour, int startMin, int endHour, int endMin, TimeSetListener timeSetListener) {
        super(context);
        this.context = context;
        this.title = title;
        this.timeSetListener = timeSetListener;
        this.startHour = startHour;
        this.startMin = startMin;
        this.endHour = endHour;
        this.endMin = endMin;
        this.isSetTime = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mytimgdialog);
        initView();
    }

    private void initView() {
        setTitle(this.title);
        tpStart = (TimePicker) findViewById(R.id.mytimedialog_tp_start_time);
        tpEnd = (TimePicker) findViewById(R.id.mytimedialog_tp_end_time);
        if (isSetTime) {
            this.setTimePicker(tpStart, startHour, startMin);
            this.setTimePicker(tpEnd, endHour, endMin);
        } else {
            this.setTimePicker(tpStart);
            this.setTimePicker(tpEnd);
        }


        btOk = (TextView) findViewById(R.id.confirm);
        btCancel = (TextView) findViewById(R.id.cancel);
        btOk.setOnClickListener(this);
        btCancel.setOnClickListener(this);

        // Reads back what the pickers now show, so OK reports the displayed times even if the user
        // never touches a picker. Without this, the short constructor would report 0:00 for both
        // times, since the int fields start at zero.
        startHour = tpStart.getCurrentHour();
        startMin = tpStart.getCurrentMinute();
        endHour = tpEnd.getCurrentHour();
        endMin = tpEnd.getCurrentMinute();

    }

    private void setTimePicker(TimePicker tp) {
        tp.setIs24HourView(true);
        tp.setOnTimeChangedListener(this);
    }

    /**
     * Fixes 24-hour mode and attaches the shared listener, then applies the given hour (0 to 23 in
     * this mode) and minute.
     */
    private void setTimePicker(TimePicker tp, int hour, int min) {
        tp.setIs24HourView(true);
        tp.setOnTimeChangedListener(this);
        tp.setCurrentHour(hour);
        tp.setCurrentMinute(min);
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        // Both pickers share this listener, so any view other than tpStart counts as the end
        // picker.
        if (view == tpStart) {
            this.startHour = hourOfDay;
            this.startMin = minute;
        } else {
            this.endHour = hourOfDay;
            this.endMin = minute;
        }
    }

    @Override
    public void onClick(View v) {
        // Every click not on OK is handled as cancel, and only the two buttons register this
        // listener. In both branches the dialog is dismissed before the listener runs.
        if (v == btOk) {
            this.dismiss();
            timeSetListener.onSetTime(startHour, startMin, endHour, endMin);
        } else {
            this.dismiss();
            timeSetListener.onCancel();
        }
    }

    public interface TimeSetListener {

        void onSetTime(int startHour, int startMin, int endHour, int endMin);

        void onCancel();
    }
}
