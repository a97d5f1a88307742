/*
 * Checks DateUtil against texts built from the current clock with SimpleDateFormat in the default
 * time zone. Full timestamps expire at their instant. Date-only texts expire only once their whole
 * day has passed. Missing or unreadable texts never expire. The today and yesterday checks compare
 * dates only, one and two days back.
 */
package com.renrafen.jjgj.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Expiry of authorisations and rooms, and the today/yesterday labels of door-open records. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DateUtilTest {
    /**
     * One day is 86,400,000 ms, the step used to move the clock back by whole days.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private static String at(long millis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    @Test
    public void expiresOnlyAfterTheGivenTimeOrAfterTheWholeGivenDay() {
        long now = System.currentTimeMillis();
        // One minute either side of now is enough to land on each side of the expiry instant.
        assertTrue(DateUtil.isExpire(at(now - 60_000, "yyyy-MM-dd HH:mm:ss")));
        assertFalse(DateUtil.isExpire(at(now + 60_000, "yyyy-MM-dd HH:mm:ss")));
        // Today's date alone has not expired because the day is not over yet. Yesterday's date, on
        // the next line, has.
        assertFalse(DateUtil.isExpire(at(now, "yyyy-MM-dd")));
        assertTrue(DateUtil.isExpire(at(now - DAY, "yyyy-MM-dd")));
    }

    @Test
    public void noOrUnreadableDateNeverExpires() {
        assertFalse(DateUtil.isExpire(null));
        assertFalse(DateUtil.isExpire(""));
        // A non-date text is read as having no expiry.
        assertFalse(DateUtil.isExpire("长期"));
    }

    @Test
    public void todayAndYesterdayByDay() {
        long now = System.currentTimeMillis();
        assertTrue(DateUtil.isToday(at(now, "yyyy-MM-dd")));
        assertFalse(DateUtil.isToday(at(now - DAY, "yyyy-MM-dd")));
        assertTrue(DateUtil.isYesterday(at(now - DAY, "yyyy-MM-dd")));
        assertFalse(DateUtil.isYesterday(at(now - 2 * DAY, "yyyy-MM-dd")));
    }

    @Test
    public void stampIsMillis() {
        long stamp = 1600000000000L;
        // The stamp text is in milliseconds, and it is formatted with the same pattern and default
        // zone as the expected value.
        assertEquals(at(stamp, "yyyy-MM-dd HH:mm:ss"), DateUtil.stampToDate(String.valueOf(stamp)));
    }
}
