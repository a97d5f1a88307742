// Stand-in for parkingwang's PopupKeyboard (com.parkingwang.keyboard): a plate keyboard shown at the bottom of the
// activity while an attached InputView cell is selected; province keys for the first cell, letters and digits for
// the others, a delete key and an OK key. Typing fills the cells and reports to the OnInputChangedListeners.
package com.parkingwang.keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.parkingwang.keyboard.view.InputView;

import java.util.ArrayList;
import java.util.List;

/**
 * Controller.setDebugEnabled and setSwitchVerify ignore their argument and only return the
 * controller, while the library's controller keeps both settings: debug output, and a check made
 * when the plate type is switched.
 */
public class PopupKeyboard {
    private static final String PROVINCES = "京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼";
    private static final String CHARS = "0123456789ABCDEFGHJKLMNPQRSTUVWXYZ";

    private final LinearLayout mKeyboardView;
    private final List<OnInputChangedListener> mListeners = new ArrayList<>();
    private final Controller mController = new Controller();
    private final Engine mEngine = new Engine();
    private InputView mInputView;
    private boolean mHideOKKey;

    public PopupKeyboard(Context context) {
        mKeyboardView = new LinearLayout(context);
        mKeyboardView.setOrientation(LinearLayout.VERTICAL);
        mKeyboardView.setBackgroundColor(Color.parseColor("#DDDDDD"));
    }

    public void attach(InputView inputView, Activity activity) {
        mInputView = inputView;
        inputView.setOnFieldSelected(() -> show(activity));
    }

    public void dismiss(Activity activity) {
        ViewGroup parent = (ViewGroup) mKeyboardView.getParent();
        if (parent != null) {
            parent.removeView(mKeyboardView);
        }
    }

    public Controller getController() {
        return mController;
    }

    public Engine getKeyboardEngine() {
        return mEngine;
    }

    private void show(Activity activity) {
        if (mKeyboardView.getParent() == null) {
            FrameLayout content = activity.findViewById(android.R.id.content);
            content.addView(mKeyboardView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        List<String> keys = new ArrayList<>();
        for (char c : (mInputView.getSelectedIndex() == 0 ? PROVINCES : CHARS).toCharArray()) {
            keys.add(String.valueOf(c));
        }
        keys.add("删除");
        if (!mHideOKKey) {
            keys.add("确定");
        }
        mKeyboardView.removeAllViews();
        LinearLayout row = null;
        for (String key : keys) {
            if (row == null || row.getChildCount() == 10) {
                row = new LinearLayout(activity);
                mKeyboardView.addView(row);
            }
            Button button = new Button(activity);
            button.setText(key);
            button.setOnClickListener(v -> onKey(key, activity));
            row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    private void onKey(String key, Activity activity) {
        String number = mInputView.getNumber();
        if ("确定".equals(key)) {
            for (OnInputChangedListener listener : mListeners) {
                listener.onCompleted(number, false);
            }
            return;
        }
        if ("删除".equals(key)) {
            mInputView.delete();
        } else {
            mInputView.type(key);
        }
        boolean completed = mInputView.isCompleted();
        number = mInputView.getNumber();
        for (OnInputChangedListener listener : mListeners) {
            listener.onChanged(number, completed);
        }
        if (completed) {
            for (OnInputChangedListener listener : mListeners) {
                listener.onCompleted(number, true);
            }
        }
        if (mKeyboardView.getParent() != null) {
            show(activity);
        }
    }

    public class Controller {
        public Controller setDebugEnabled(boolean enabled) {
            return this;
        }

        public Controller setSwitchVerify(boolean verify) {
            return this;
        }

        public void addOnInputChangedListener(OnInputChangedListener listener) {
            mListeners.add(listener);
        }

        /** Keeps number in 8 cells for a new-energy plate, in 7 otherwise. */
        public void updateNumberLockType(String number, boolean newEnergy) {
            mInputView.setNumber(number, newEnergy ? 8 : 7);
        }
    }

    public class Engine {
        public void setHideOKKey(boolean hide) {
            mHideOKKey = hide;
        }
    }
}
