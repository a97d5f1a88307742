/*
 * Keeps an EditText holding a money amount in shape after every edit: when one rule changes the
 * text, it writes the new text back and puts the cursor at the end.
 */
package com.renrafen.jjgj.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 金额输入：最多两位小数；以"."开头时补成"0."；以 0 开头时后面只能跟"."
 */
public class MoneyTextWatcher implements TextWatcher {
    private final EditText editText;

    public MoneyTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        int dot = text.indexOf('.');
        String fixed = text;
        if (dot == 0) {
            fixed = "0" + text;
        } else if (dot > 0 && text.length() - dot > 3) {
            fixed = text.substring(0, dot + 3);
        } else if (text.startsWith("0") && text.length() > 1 && dot != 1) {
            fixed = "0";
        }
        // setText fires the watchers again. The rewritten text needs no further change, so this
        // check ends the loop.
        if (!fixed.equals(text)) {
            editText.setText(fixed);
            editText.setSelection(fixed.length());
        }
    }
}
