/*
 * Sorts DoorOpenRecordDay items by their time field, read as a yyyy-MM-dd date, so that later days
 * come first. Each call builds its own SimpleDateFormat, and the sign of the millisecond
 * difference picks the result.
 */
package com.renrafen.jjgj.ui.adapter.comparator;

import com.renrafen.jjgj.ui.entity.DoorOpenRecordDay;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

public class DayComparator implements Comparator<DoorOpenRecordDay> {
    @Override
    public int compare(DoorOpenRecordDay o1, DoorOpenRecordDay o2) {
        if (o1 == null && o2 == null) {
            return 0;
        }
        if (o1 == null || o2 == null) {
            return 1;
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        // If either string fails to parse, this stays 0 and the two records compare as equal.
        long diff = 0;
        try {
            Date firstWeekday = sdf.parse(o1.time);
            Date nextWeekday = sdf.parse(o2.time);
            diff = firstWeekday.getTime() - nextWeekday.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A later o1 gives a positive difference and returns -1. For example, o1 one day after o2
        // gives 86400000 ms, so o1 sorts first.
        if (diff > 0) {
            return -1;
        } else if (diff < 0) {
            return 1;
        } else {
            return 0;
        }
    }
}
