/*
 * Builds a date-only CustomDatePicker on a Robolectric activity, limited to 2020-03-15 through
 * 2021-02-10. Its callback records each confirmed date as text. The helpers find the latest
 * dialog's NumberPicker wheels by walking its view tree in layout order, so index 0 is the year, 1
 * the month and 2 the day. The tests turn a wheel by setting its value and then firing its change
 * listener. They confirm by clicking the 确定 text.
 */
package com.renrafen.jjgj.widget.datepicker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Picking a date (birthday, authorisation expiry): only dates between the picker's begin and end can be chosen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CustomDatePickerTest {

    /**
     * JUnit makes a new instance per test, so this list starts empty in each test.
     */
    private final List<String> picked = new ArrayList<>();
    private CustomDatePicker picker;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        picker = new CustomDatePicker(activity, timestamp -> picked.add(DateFormatUtils.long2Str(timestamp, false)),
                DateFormatUtils.str2Long("2020-03-15", false), DateFormatUtils.str2Long("2021-02-10", false));
        picker.setCanShowPreciseTime(false);
        picker.setScrollLoop(false);
    }

    private static void collect(View view, Class<?> type, List<View> out) {
        // A matching view is added without searching inside it. Non-matching groups are searched
        // depth-first, so the wheel indexes follow the layout order.
        if (type.isInstance(view)) {
            out.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
    }

    private List<View> views(Class<?> type) {
        List<View> out = new ArrayList<>();
        // Always reads the most recent dialog, so after a second show() the helpers address the
        // new one.
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), type, out);
        return out;
    }

    private NumberPicker wheel(int i) {
        return (NumberPicker) views(NumberPicker.class).get(i);
    }

    private int[] range(int i) {
        return new int[]{wheel(i).getMinValue(), wheel(i).getMaxValue(), wheel(i).getValue()};
    }

    private void turn(int i, int value) {
        NumberPicker wheel = wheel(i);
        int old = wheel.getValue();
        // NumberPicker.setValue does not call the change listener. The test therefore calls it
        // with the old and new values, as a user's scroll would.
        wheel.setValue(value);
        Shadows.shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, value);
    }

    private void confirm() {
        for (View v : views(TextView.class)) {
            // Clicks every TextView whose text is 确定. That closes the dialog and reports the shown
            // date.
            if ("确定".equals(((TextView) v).getText().toString())) {
                v.performClick();
            }
        }
    }

    @Test
    public void pickingAnotherDayReportsIt() {
        picker.show("2020-06-01");
        turn(2, 20);
        confirm();
        assertEquals("2020-06-20", picked.get(0));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void startOutsideTheRangeOpensAtTheNearestBound() {
        picker.show("1990-01-01");
        confirm();
        picker.show("2030-01-01");
        confirm();
        // 1990 opens at the begin bound and 2030 at the end bound, so each confirm reports that
        // bound.
        assertEquals("[2020-03-15, 2021-02-10]", picked.toString());
    }

    @Test
    public void wheelsOfferOnlyDatesInTheRange() {
        picker.show("2020-03-20");
        // Each array holds the min, max and current value. The years run from 2020 to 2021, and
        // 2020 is shown.
        assertArrayEquals(new int[]{2020, 2021, 2020}, range(0));
        assertArrayEquals(new int[]{2, 11, 2}, range(1));  // March (0-based) onwards in the first year
        // In March 2020 the days start at the 15th, the begin day, and run to the 31st.
        assertArrayEquals(new int[]{15, 31, 20}, range(2));

        // the end year: its month stops at February and the day is pulled back to the 10th
        turn(0, 2021);
        // In 2021 only January and February (0 and 1) are offered, so the month value of 2 is
        // pulled back to 1.
        assertArrayEquals(new int[]{0, 1, 1}, range(1));
        // February 2021 ends at the 10th, so the day of 20 becomes 10.
        assertArrayEquals(new int[]{1, 10, 10}, range(2));
        confirm();
        assertEquals("2021-02-10", picked.get(0));

        // a day past the end of the month turned to becomes its last day
        picker.show("2020-05-31");
        // Month 5 is June (0-based). June has 30 days, so day 31 becomes 30.
        turn(1, 5);
        assertArrayEquals(new int[]{1, 30, 30}, range(2));
    }
}
