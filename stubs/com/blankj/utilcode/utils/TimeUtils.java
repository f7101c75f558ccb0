// Replacement for utilcode's TimeUtils (library not served here): formats and parses times, default pattern yyyy-MM-dd HH:mm:ss.
package com.blankj.utilcode.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    private static SimpleDateFormat defaultFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    }

    public static String milliseconds2String(long milliseconds) {
        return milliseconds2String(milliseconds, defaultFormat());
    }

    public static String milliseconds2String(long milliseconds, SimpleDateFormat format) {
        return format.format(new Date(milliseconds));
    }

    /**
     * 解析失败返回-1
     */
    public static long string2Milliseconds(String time) {
        return string2Milliseconds(time, defaultFormat());
    }

    public static long string2Milliseconds(String time, SimpleDateFormat format) {
        try {
            return format.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static Date string2Date(String time) {
        return string2Date(time, defaultFormat());
    }

    public static Date string2Date(String time, SimpleDateFormat format) {
        return new Date(string2Milliseconds(time, format));
    }

    public static String date2String(Date time, SimpleDateFormat format) {
        return format.format(time);
    }

    public static Date milliseconds2Date(long milliseconds) {
        return new Date(milliseconds);
    }

    /**
     * 两个时间(默认格式)的差值的绝对值,按unit取整
     */
    public static long getIntervalTime(String time0, String time1, ConstUtils.TimeUnit unit) {
        return Math.abs((string2Milliseconds(time0) - string2Milliseconds(time1)) / unit.millis);
    }

    public static long getIntervalByNow(String time, ConstUtils.TimeUnit unit) {
        return getIntervalTime(getCurTimeString(), time, unit);
    }

    public static long getCurTimeMills() {
        return System.currentTimeMillis();
    }

    public static String getCurTimeString() {
        return milliseconds2String(getCurTimeMills());
    }

    public static String getCurTimeString(SimpleDateFormat format) {
        return milliseconds2String(getCurTimeMills(), format);
    }
}
