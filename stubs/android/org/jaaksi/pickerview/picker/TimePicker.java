// Stand-in for pickerview's TimePicker (org.jaaksi): year / month / day wheels within a date range; each wheel's
// range follows the ones before it, and confirm reports the chosen date.
package org.jaaksi.pickerview.picker;

import android.content.Context;

import org.jaaksi.pickerview.adapter.WheelAdapter;
import org.jaaksi.pickerview.widget.PickerView;

import java.util.Calendar;
import java.util.Date;

public class TimePicker extends BasePicker implements PickerView.OnSelectedListener {
    /** The type bits; each one is also the unit passed to the formatter. */
    private static final int[] TYPES = {1, 2, 4};
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH};

    public interface OnTimeSelectListener {
        void onTimeSelect(TimePicker picker, Date date);
    }

    public static class DefaultFormatter {
        public CharSequence format(TimePicker picker, int unit, int position, long val) {
            return String.format("%02d", val);
        }
    }

    private final OnTimeSelectListener mListener;
    private final DefaultFormatter mFormatter;
    private final PickerView[] mViews = new PickerView[3];
    /** Year, month (1-12), day: the earliest and latest dates allowed, and the chosen one. */
    private final int[] mMin, mMax, mValue;
    private final int[] mFirst = new int[3];

    private TimePicker(Builder builder) {
        super(builder.context, builder.interceptor);
        mListener = builder.listener;
        mFormatter = builder.formatter;
        mMin = ymd(builder.startMillis + (builder.containsStartDate ? 0 : 24L * 60 * 60 * 1000));
        mMax = ymd(builder.endMillis);
        mValue = mMin.clone();
        for (int i = 0; i < 3; i++) {
            // Only the year, month and day bits make wheels in this stub; pickerview's TimePicker
            // also builds hour and minute wheels for its higher type bits, which are ignored here.
            if ((builder.type & TYPES[i]) != 0) {
                mViews[i] = createPickerView(TYPES[i]);
                mViews[i].setOnSelectedListener(this);
            }
        }
        updateFrom(0);
        createDialog();
    }

    private static int[] ymd(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)};
    }

    /** Recomputes the range of wheel from and the ones after it, keeping each value inside its range. */
    private void updateFrom(int from) {
        for (int i = from; i < 3; i++) {
            boolean atMin = true, atMax = true;
            for (int j = 0; j < i; j++) {
                atMin &= mValue[j] == mMin[j];
                atMax &= mValue[j] == mMax[j];
            }
            Calendar month = Calendar.getInstance();
            month.clear();
            month.set(mValue[0], mValue[1] - 1, 1);
            final int first = atMin ? mMin[i] : 1;
            int last = atMax ? mMax[i] : i == 1 ? 12 : month.getActualMaximum(FIELDS[i]);
            mValue[i] = Math.max(first, Math.min(last, mValue[i]));
            mFirst[i] = first;
            if (mViews[i] != null) {
                final int unit = TYPES[i], count = last - first + 1;
                mViews[i].setAdapter(new WheelAdapter<CharSequence>() {
                    @Override
                    public int getItemCount() {
                        return count;
                    }

                    @Override
                    public CharSequence getItem(int index) {
                        return mFormatter.format(TimePicker.this, unit, index, first + index);
                    }
                });
                mViews[i].setSelectedPosition(mValue[i] - first);
            }
        }
    }

    @Override
    public void onSelected(PickerView pickerView, int position) {
        for (int i = 0; i < 3; i++) {
            if (mViews[i] == pickerView) {
                mValue[i] = mFirst[i] + position;
                updateFrom(i + 1);
            }
        }
    }

    @Override
    public void onConfirm() {
        for (int i = 0; i < 3; i++) {
            if (mViews[i] != null) {
                mValue[i] = mFirst[i] + mViews[i].getSelectedPosition();
            }
        }
        Calendar date = Calendar.getInstance();
        date.clear();
        date.set(mValue[0], mValue[1] - 1, mValue[2]);
        mListener.onTimeSelect(this, date.getTime());
    }

    public static class Builder {
        private final Context context;
        private final int type;
        private final OnTimeSelectListener listener;
        private long startMillis, endMillis;
        private boolean containsStartDate = true;
        private Interceptor interceptor;
        private DefaultFormatter formatter = new DefaultFormatter();

        /** type: the wheels shown, 1 year | 2 month | 4 day. */
        public Builder(Context context, int type, OnTimeSelectListener listener) {
            this.context = context;
            this.type = type;
            this.listener = listener;
            startMillis = endMillis = System.currentTimeMillis();
        }

        public Builder setRangDate(long startMillis, long endMillis) {
            this.startMillis = startMillis;
            this.endMillis = endMillis;
            return this;
        }

        public Builder setContainsStarDate(boolean containsStartDate) {
            this.containsStartDate = containsStartDate;
            return this;
        }

        public Builder setInterceptor(Interceptor interceptor) {
            this.interceptor = interceptor;
            return this;
        }

        public Builder setFormatter(DefaultFormatter formatter) {
            this.formatter = formatter;
            return this;
        }

        public TimePicker create() {
            return new TimePicker(this);
        }
    }
}
