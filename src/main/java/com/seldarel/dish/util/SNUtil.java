/*
 * Reads device identifiers from the platform; each method catches its own failures and returns an
 * empty string rather than throwing. The serial number tries the build API first and falls back to
 * the ro.serialno system property through reflection. The IMEI comes from TelephonyManager, and
 * the MAC address from the wlan0 network interface. getRandomString gives a value to use when none
 * of these is available.
 */
package com.seldarel.dish.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/**
 * 设备标识工具类：序列号、IMEI、MAC地址、型号
 */
public class SNUtil {

    /**
     * 设备序列号，取不到返回""
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSMISN() {
        String sn = null;
        try {
            // On Android O and later getSerial throws without the phone-state permission; the
            // catch lets the fallback below run.
            sn = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Build.getSerial() : Build.SERIAL;
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        // Blank or "unknown" results also trigger the system property lookup.
        if (sn == null || sn.trim().isEmpty() || Build.UNKNOWN.equalsIgnoreCase(sn)) {
            try {
                sn = (String) Class.forName("android.os.SystemProperties")
                        .getMethod("get", String.class).invoke(null, "ro.serialno");
            } catch (Exception e) {
                ExceptionUtil.pST(e);
            }
        }
        return sn == null || Build.UNKNOWN.equalsIgnoreCase(sn) ? "" : sn.trim();
    }

    /**
     * 设备IMEI，取不到返回""
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing permission or a null manager ends in the catch and gives "".
            String imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            return "";
        }
    }

    /**
     * wlan0的MAC地址（如 00:11:22:AA:BB:CC），取不到返回""
     */
    public static String getMacFromHardware(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(ni.getName())) {
                    continue;
                }
                byte[] mac = ni.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // %02X prints each byte as two unsigned hex digits, so byte -86 becomes AA;
                    // the trailing colon is removed below.
                    sb.append(String.format("%02X:", b));
                }
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                return sb.toString();
            }
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return "";
    }

    /**
     * 取不到设备标识时使用的随机串
     */
    public static String getRandomString() {
        // Takes a 32-digit hex UUID and keeps its first 16 digits in upper case; each call gives a
        // new value.
        return UUID.randomUUID().toString().replace("-", "").substring(0, 16).toUpperCase();
    }

    /**
     * 设备型号
     */
    public static String getModel() {
        return Build.MODEL;
    }
}
