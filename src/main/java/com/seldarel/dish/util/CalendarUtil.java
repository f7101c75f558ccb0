/*
 * Builds today's date, the Monday and Sunday of the current week, and the first and last day of
 * the current month from the current time, formatting each with the caller's format.
 */
package com.seldarel.dish.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期工具类：今天、本周（周一至周日）、本月的起止日期，按传入的格式返回
 */
public class CalendarUtil {

    /**
     * 今天
     */
    public static String getNowday(SimpleDateFormat format) {
        return format.format(Calendar.getInstance().getTime());
    }

    /**
     * 本周第一天（周一）
     */
    public static String getFirstOfWeek(SimpleDateFormat format) {
        Calendar calendar = Calendar.getInstance();
        // Moves back to Monday; the time of day stays as it is now.
        calendar.add(Calendar.DAY_OF_MONTH, -daysFromMonday(calendar));
        return format.format(calendar.getTime());
    }

    /**
     * 本周最后一天（周日）
     */
    public static String getLastOfWeek(SimpleDateFormat format) {
        Calendar calendar = Calendar.getInstance();
        // Moves forward to Sunday, e.g. from Wednesday, which is 2 days from Monday, it adds 4.
        calendar.add(Calendar.DAY_OF_MONTH, 6 - daysFromMonday(calendar));
        return format.format(calendar.getTime());
    }

    /**
     * 距本周一的天数（周一为0，周日为6）
     */
    private static int daysFromMonday(Calendar calendar) {
        // Calendar numbers Sunday 1 through Saturday 7, so Monday gives (2+5)%7 = 0 and Sunday
        // gives (1+5)%7 = 6.
        return (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }

    /**
     * 本月第一天
     */
    public static String getMonthFirstDate(SimpleDateFormat format) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return format.format(calendar.getTime());
    }

    /**
     * 本月最后一天
     */
    public static String getMonthLastDate(SimpleDateFormat format) {
        Calendar calendar = Calendar.getInstance();
        // getActualMaximum gives this month's real length, such as 28 or 29 for February.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return format.format(calendar.getTime());
    }
}
