/*
 * Parses the CalendarUtil dates back with LocalDate and checks them against java.time: today, a
 * Monday-to-Sunday week that holds today, and the first and last day of the current month.
 */
package com.seldarel.dish.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.Locale;

/** The date ranges of the pay-sum screens: today, this week (Monday to Sunday), this month. */
public class CalendarUtilTest {

    @Test
    public void rangesHoldToday() {
        SimpleDateFormat yyyy_MM_dd = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // LocalDate.parse reads the yyyy-MM-dd text directly, since that is the ISO date form.
        LocalDate today = LocalDate.parse(CalendarUtil.getNowday(yyyy_MM_dd));
        LocalDate weekFirst = LocalDate.parse(CalendarUtil.getFirstOfWeek(yyyy_MM_dd));
        LocalDate weekLast = LocalDate.parse(CalendarUtil.getLastOfWeek(yyyy_MM_dd));
        LocalDate monthFirst = LocalDate.parse(CalendarUtil.getMonthFirstDate(yyyy_MM_dd));
        LocalDate monthLast = LocalDate.parse(CalendarUtil.getMonthLastDate(yyyy_MM_dd));

        assertEquals(LocalDate.now(), today);
        assertEquals(DayOfWeek.MONDAY, weekFirst.getDayOfWeek());
        assertEquals(weekFirst.plusDays(6), weekLast);
        // Today must lie within the week, both ends included.
        assertFalse(today.isBefore(weekFirst) || today.isAfter(weekLast));
        assertEquals(today.withDayOfMonth(1), monthFirst);
        assertEquals(today.withDayOfMonth(today.lengthOfMonth()), monthLast);
    }
}
