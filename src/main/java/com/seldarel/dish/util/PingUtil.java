package com.seldarel.dish.util;

import android.net.Uri;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * ping工具类，host可带"http://"前缀
 */
public class PingUtil {

    /**
     * ping host count次，timeout秒超时，返回ping的输出，失败返回null
     */
    public static String getPingString(String host, int count, int timeout) {
        if (host == null) {
            return null;
        }
        if (host.contains("://")) {
            host = Uri.parse(host).getHost();
        }
        try {
            Process process = Runtime.getRuntime().exec(new String[]{"ping", "-c", String.valueOf(count), "-w", String.valueOf(timeout), host});
            StringBuilder result = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    result.append(line).append("\n");
                }
            }
            return process.waitFor() == 0 ? result.toString() : null;
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            return null;
        }
    }

    /**
     * 返回rtt统计中的mdev（RTT平均偏差，毫秒），失败返回-1
     */
    public static int getMdevRTT(String host, int count, int timeout) {
        String str = getPingString(host, count, timeout);
        if (str == null) {
            return -1;
        }
        // rtt min/avg/max/mdev = 0.041/0.052/0.063/0.011 ms
        for (String line : str.split("\n")) {
            if (line.contains("min/avg/max/mdev") && line.contains("=")) {
                String[] values = line.substring(line.indexOf('=') + 1).trim().split("[/ ]");
                if (values.length > 3) {
                    return Math.round(Float.parseFloat(values[3]));
                }
            }
        }
        return -1;
    }
}
