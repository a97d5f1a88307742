/*
 * Reads Date values through a Gson that has DateTypeAdapter registered for Date, wrapping each
 * JSON value as the time field of Holder. A JSON number is read as epoch milliseconds. The test
 * covers both text forms with and without milliseconds, and checks that blank or "null" text gives
 * no Date.
 */
package com.renrafen.jjgj.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elvishew.xlog.LogConfiguration;
import com.elvishew.xlog.LogLevel;
import com.elvishew.xlog.XLog;
import com.elvishew.xlog.printer.AndroidPrinter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The Date rule the REST client's Gson applies to every reply. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DateTypeAdapterTest {

    /**
     * Minimal target, so each read goes through the registered adapter for exactly one Date.
     */
    static class Holder {
        Date time;
    }

    @BeforeClass
    public static void initLog() {
        // the adapter logs each pattern that fails, as the app's XLog set-up allows
        XLog.init(new LogConfiguration.Builder().logLevel(LogLevel.INFO).build(), new AndroidPrinter());
    }

    /**
     * Only Date gets the custom adapter; Holder itself is mapped by Gson's reflection.
     */
    private final Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new DateTypeAdapter()).create();

    /**
     * Puts the argument as the time field's raw JSON value, so a quoted argument is a JSON string
     * and an unquoted one is a number.
     */
    private Date read(String json) {
        return gson.fromJson("{\"time\":" + json + "}", Holder.class).time;
    }

    @Test
    public void readsEpochMillisAndBothTextForms() throws Exception {
        assertEquals(new Date(1600000000123L), read("1600000000123"));
        // A comma before the milliseconds must parse to the same instant as the dotted form, 678
        // ms here; both sides use the default time zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").parse("2021-01-02 03:04:05.678"),
                read("\"2021-01-02 03:04:05,678\""));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2021-01-02 03:04:05"),
                read("\"2021-01-02 03:04:05\""));
    }

    @Test
    public void blankAndNullTextGiveNoDate() {
        assertNull(read("\"\""));
        // The text "null" is treated like an empty string, not like a date that failed to parse.
        assertNull(read("\"null\""));
    }
}
