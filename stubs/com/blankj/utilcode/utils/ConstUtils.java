// Replacement for utilcode's ConstUtils (library not served here): the time units used by TimeUtils' intervals.
package com.blankj.utilcode.utils;

public class ConstUtils {

    /**
     * 时间单位
     */
    public enum TimeUnit {
        MSEC(1), SEC(1000), MIN(60 * 1000), HOUR(60 * 60 * 1000), DAY(24 * 60 * 60 * 1000);

        final long millis;

        TimeUnit(long millis) {
            this.millis = millis;
        }
    }
}
