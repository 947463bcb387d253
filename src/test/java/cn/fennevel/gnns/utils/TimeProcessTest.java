/*
 * Tests TimeProcess formatting of a fixed local time, the day and week range strings built from
 * today's date, and whether a time string lies after now.
 */
package cn.fennevel.gnns.utils;

import org.junit.Test;

import java.time.LocalDate;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TimeProcessTest {

    @Test
    public void formatsAndRangeEnds() {
        Calendar c = Calendar.getInstance();
        // clear() zeroes the milliseconds and other fields, so the expected strings are exact; the
        // leap day checks that the date is carried through.
        c.clear();
        c.set(2024, Calendar.FEBRUARY, 29, 17, 5, 9);
        assertEquals("2024-02-29 17:05:09", TimeProcess.toTime(c.getTimeInMillis()));
        assertEquals("2024-02-29 17:05:09", TimeProcess.date2String(c.getTime()));
        assertEquals("2024-02-29 17:05", TimeProcess.date2StringMin(c.getTime()));
        LocalDate today = LocalDate.now();
        assertEquals(today + " 00:00", TimeProcess.getTodayStartTime());
        assertEquals(today + " 23:59", TimeProcess.getTodayEndTime());
        assertEquals(today.minusDays(1) + " 00:00", TimeProcess.getYesterdayStartTime());
        // The week start is seven days back from today, not the start of the calendar week.
        assertEquals(today.minusDays(7) + " 00:00", TimeProcess.getWeekStartTime());
    }

    @Test
    public void onlyALaterFullTimeIsBiggerThanNow() {
        long now = System.currentTimeMillis();
        assertTrue(TimeProcess.isBigerNowTime(TimeProcess.toTime(now + 60000)));
        assertFalse(TimeProcess.isBigerNowTime(TimeProcess.toTime(now - 1000)));
        // A time a minute ahead but cut to "yyyy-MM-dd HH:mm" counts as not later, so only the
        // full seconds format compares as later.
        assertFalse(TimeProcess.isBigerNowTime(TimeProcess.toTime(now + 60000).substring(0, 16)));
    }
}
