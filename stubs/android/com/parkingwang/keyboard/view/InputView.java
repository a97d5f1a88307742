// Stand-in for parkingwang's plate keyboard InputView (com.parkingwang.keyboard.view): a row of plate-number cells,
// 7 for a normal plate and 8 for a new-energy one; a tapped cell is selected and takes the next character typed.
package com.parkingwang.keyboard.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class InputView extends LinearLayout {
    private final List<TextView> mCells = new ArrayList<>();
    private int mSelected;
    private Runnable mOnSelected;

    public InputView(Context context) {
        this(context, null);
    }

    public InputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumber("", 7);
    }

    public String getNumber() {
        StringBuilder number = new StringBuilder();
        for (TextView cell : mCells) {
            number.append(cell.getText());
        }
        return number.toString();
    }

    public void performFirstFieldView() {
        mCells.get(0).performClick();
    }

    /** Run when a cell is tapped (set by PopupKeyboard.attach). */
    public void setOnFieldSelected(Runnable onSelected) {
        mOnSelected = onSelected;
    }

    public int getSelectedIndex() {
        return mSelected;
    }

    public boolean isCompleted() {
        return getNumber().length() == mCells.size();
    }

    /** Shows number (cut to cellCount characters) in cellCount cells. */
    public void setNumber(String number, int cellCount) {
        while (mCells.size() < cellCount) {
            TextView cell = new TextView(getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(0, 24, 0, 24);
            final int index = mCells.size();
            cell.setOnClickListener(v -> {
                select(index);
                if (mOnSelected != null) {
                    mOnSelected.run();
                }
            });
            mCells.add(cell);
            addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        while (mCells.size() > cellCount) {
            removeView(mCells.remove(mCells.size() - 1));
        }
        for (int i = 0; i < cellCount; i++) {
            mCells.get(i).setText(i < number.length() ? number.substring(i, i + 1) : "");
        }
        select(Math.min(number.length(), cellCount - 1));
    }

    /** Puts c into the selected cell and moves to the next one. */
    public void type(String c) {
        mCells.get(mSelected).setText(c);
        select(Math.min(mSelected + 1, mCells.size() - 1));
    }

    /** Clears the selected cell, or the one before it when it is already empty. */
    public void delete() {
        if (mCells.get(mSelected).length() == 0 && mSelected > 0) {
            select(mSelected - 1);
        }
        mCells.get(mSelected).setText("");
    }

    private void select(int index) {
        mSelected = index;
        for (int i = 0; i < mCells.size(); i++) {
            mCells.get(i).setBackgroundColor(i == index ? Color.parseColor("#BBDEFB") : Color.parseColor("#EEEEEE"));
        }
    }
}
