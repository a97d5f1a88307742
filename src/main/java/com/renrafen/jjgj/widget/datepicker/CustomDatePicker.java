/*
 * A bottom-sheet dialog of NumberPicker wheels for year, month, day and optionally hour and
 * minute. show parses the initial string and select sets selected, clamped to the range. select
 * then resets every wheel's limits and value. Any wheel change rebuilds a time from all the wheels
 * in onWheelChanged and runs select again. "确定" passes the selected time in milliseconds to the
 * callback.
 */
package com.renrafen.jjgj.widget.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.renrafen.jjgj.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * 底部弹出的日期选择框：年、月、日滚轮（setCanShowPreciseTime(true) 时再加时、分），
 * 只能选到 [开始时间, 结束时间] 之内，点“确定”回调所选时间戳
 */
public class CustomDatePicker {

    public interface Callback {
        void onTimeSelected(long timestamp);
    }

    /**
     * Wheel i edits FIELDS[i], ordered from largest unit to smallest. select relies on this order
     * for its cascade, and indexes 3 and 4 are the hour and minute wheels that can be hidden.
     */
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE};

    private final Calendar begin = Calendar.getInstance();
    private final Calendar end = Calendar.getInstance();
    /**
     * The clamped current choice, which is what the callback receives.
     */
    private final Calendar selected = Calendar.getInstance();
    private final NumberPicker[] pickers = new NumberPicker[FIELDS.length];
    private final Dialog dialog;
    private boolean canShowPreciseTime;
    /**
     * Read on each select, so a change shows on the next show or wheel movement.
     */
    private boolean scrollLoop = true;

    public CustomDatePicker(Context context, final Callback callback, long beginTimestamp, long endTimestamp) {
        begin.setTimeInMillis(beginTimestamp);
        end.setTimeInMillis(endTimestamp);

        LinearLayout wheels = new LinearLayout(context);
        for (int i = 0; i < FIELDS.length; i++) {
            final boolean month = FIELDS[i] == Calendar.MONTH;
            NumberPicker picker = new NumberPicker(context);
            // Blocking descendant focus keeps the keyboard from opening on the wheel's text.
            picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            // 月份从 0 起，显示时加 1
            picker.setFormatter(value -> String.format(Locale.CHINA, "%02d", month ? value + 1 : value));
            // Every wheel change runs onWheelChanged, which reads all the wheels again.
            picker.setOnValueChangedListener((p, oldVal, newVal) -> onWheelChanged());
            wheels.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            pickers[i] = picker;
        }

        dialog = new Dialog(context, R.style.BottomDialogStyle);
        LinearLayout buttons = new LinearLayout(context);
        buttons.addView(button(context, "取消", v -> dialog.dismiss()));
        buttons.addView(new View(context), new LinearLayout.LayoutParams(0, 0, 1));
        // Closes the dialog, then reports the selection.
        buttons.addView(button(context, "确定", v -> {
            dialog.dismiss();
            callback.onTimeSelected(selected.getTimeInMillis());
        }));
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        content.addView(buttons);
        content.addView(wheels);
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Hour and minute are hidden until setCanShowPreciseTime(true).
        setCanShowPreciseTime(false);
    }

    private static TextView button(Context context, String text, View.OnClickListener listener) {
        TextView tv = new TextView(context);
        tv.setText(text);
        int padding = SizeUtils.dp2px(15);
        tv.setPadding(padding, padding, padding, padding);
        tv.setOnClickListener(listener);
        return tv;
    }

    /**
     * 打开选择框，初始选中 dateStr（格式同 DateFormatUtils），超出范围时取最近的边界
     */
    public void show(String dateStr) {
        // The flag picks the pattern the string must match, so set it before show. A string that
        // fails to parse gives -1, which select clamps to the begin time whenever begin is after
        // the epoch.
        select(DateFormatUtils.str2Long(dateStr, canShowPreciseTime));
        dialog.show();
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void setCanShowPreciseTime(boolean canShowPreciseTime) {
        this.canShowPreciseTime = canShowPreciseTime;
        int visibility = canShowPreciseTime ? View.VISIBLE : View.GONE;
        // Hidden wheels still hold values, and onWheelChanged still reads them.
        pickers[3].setVisibility(visibility);
        pickers[4].setVisibility(visibility);
    }

    public void setScrollLoop(boolean scrollLoop) {
        this.scrollLoop = scrollLoop;
    }

    public void setCanShowAnim(boolean canShowAnim) {
        // 0 means no window animation.
        dialog.getWindow().setWindowAnimations(canShowAnim ? R.style.picker_dialog_anim : 0);
    }

    public void onDestroy() {
        dialog.dismiss();
    }

    private void onWheelChanged() {
        Calendar wanted = Calendar.getInstance();
        // clear() zeroes every field, including seconds and milliseconds, so nothing from the
        // current time leaks into the result.
        wanted.clear();
        // The day starts at 1, so getActualMaximum below reports the chosen year and month without
        // the day rolling into the next month.
        wanted.set(pickers[0].getValue(), pickers[1].getValue(), 1, pickers[3].getValue(), pickers[4].getValue());
        // 换年、月后日子超过当月天数时取当月最后一天
        wanted.set(Calendar.DAY_OF_MONTH, Math.min(pickers[2].getValue(), wanted.getActualMaximum(Calendar.DAY_OF_MONTH)));
        select(wanted.getTimeInMillis());
    }

    // 选中时间限定在范围内，再按它重设各滚轮的可选范围：上级各项都等于开始（结束）时间时，本级从开始（到结束）时间的值起止
    private void select(long timestamp) {
        // A timestamp outside [begin, end] becomes the nearest end.
        selected.setTimeInMillis(Math.max(begin.getTimeInMillis(), Math.min(timestamp, end.getTimeInMillis())));
        boolean atBegin = true, atEnd = true;
        for (int i = 0; i < FIELDS.length; i++) {
            int field = FIELDS[i];
            NumberPicker picker = pickers[i];
            picker.setMinValue(atBegin ? begin.get(field) : selected.getActualMinimum(field));
            picker.setMaxValue(atEnd ? end.get(field) : selected.getActualMaximum(field));
            picker.setWrapSelectorWheel(scrollLoop);
            // Set after the limits, so the value always lies within them.
            picker.setValue(selected.get(field));
            // With begin on 2020-03-15 and selected on 2020-05-02: the year matches, so the month
            // wheel starts at March. The month differs, so the day wheel starts at 1.
            atBegin &= selected.get(field) == begin.get(field);
            atEnd &= selected.get(field) == end.get(field);
        }
    }
}
