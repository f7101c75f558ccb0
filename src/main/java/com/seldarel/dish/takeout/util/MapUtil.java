/*
 * Computes the great-circle distance in kilometres between two longitude/latitude points with the
 * haversine formula on a sphere of radius 6378.137, rounded to four decimals; a string overload
 * parses comma-separated pairs first.
 */
package com.seldarel.dish.takeout.util;

public class MapUtil {
    private final static double EARTH_RADIUS = 6378.137;

    private static double radian(double d) {
        return d * Math.PI / 180.0;
    }

    /**
     * 经纬度距离计算
     *
     * @param longitudeA A点的经度
     * @param latitudeA  A点的纬度
     * @param longitudeB B点的经度
     * @param latitudeB  B点的纬度
     * @return 千米，保留4位小数
     */
    public static double distance(double longitudeA, double latitudeA, double longitudeB, double latitudeB) {
        double radLatitudeA = radian(latitudeA);
        double radLatitudeB = radian(latitudeB);
        double a = radLatitudeA - radLatitudeB;
        double b = radian(longitudeA) - radian(longitudeB);
        double s = 2
                * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLatitudeA) * Math.cos(radLatitudeB) * Math.pow(Math.sin(b / 2), 2)));
        s = s * EARTH_RADIUS;
        // Rounds to four decimals: 1.23456789 km becomes 12345.6789, rounds to 12346, and is
        // returned as 1.2346.
        s = Math.round(s * 10000d);
        return s / 10000d;
    }

    /**
     * Each string must be "longitude,latitude"; a missing comma throws
     * ArrayIndexOutOfBoundsException and non-numeric text throws NumberFormatException.
     */
    public static double distance(String locationA, String locationB) {
        String[] a = locationA.split(",");
        double longitudeA = Double.parseDouble(a[0].trim());
        double latitudeA = Double.parseDouble(a[1].trim());
        String[] b = locationB.split(",");
        double longitudeB = Double.parseDouble(b[0].trim());
        double latitudeB = Double.parseDouble(b[1].trim());
        return distance(longitudeA, latitudeA, longitudeB, latitudeB);
    }
}
