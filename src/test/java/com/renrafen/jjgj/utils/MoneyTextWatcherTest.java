/*
 * Feeds keys one at a time into an EditText that has a MoneyTextWatcher attached, then checks what
 * is left in the field. Valid amounts with up to two decimals stay as typed. A third decimal is
 * cut off, and a leading dot or zero is mended.
 */
package com.renrafen.jjgj.utils;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The amount fields of the wallet (withdraw, transfer): what typing leaves in the field. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MoneyTextWatcherTest {

    /**
     * Each call builds a new field. Appending one character at a time makes the watcher react
     * after every key, as with real typing.
     */
    private String type(String keys) {
        EditText et = new EditText(RuntimeEnvironment.getApplication());
        et.addTextChangedListener(new MoneyTextWatcher(et));
        for (char c : keys.toCharArray()) {
            et.append(String.valueOf(c));
        }
        return et.getText().toString();
    }

    @Test
    public void acceptsAmountsWithUpToTwoDecimals() {
        assertEquals("1234", type("1234"));
        assertEquals("12.3", type("12.3"));
        assertEquals("0.05", type("0.05"));
    }

    @Test
    public void cutsThirdDecimalAndMendsLeadingDotOrZero() {
        assertEquals("12.34", type("12.345"));
        // A leading dot gets a zero in front: ".5" becomes "0.5".
        assertEquals("0.5", type(".5"));
        // A digit typed after a leading zero is dropped, so "05" leaves "0". A second zero is
        // dropped too, so "00.1" leaves "0.1".
        assertEquals("0", type("05"));
        assertEquals("0.1", type("00.1"));
    }
}
