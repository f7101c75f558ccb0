/*
 * Produces ping-style output by timing repeated TCP connects to one resolved address and port, and
 * ends it with min/avg/max/mdev round-trip statistics. getMdevRTT runs getPingString and parses
 * the mdev figure back out of that last line. Any lookup or formatting error makes getPingString
 * return null.
 */
package com.seldarel.dish.util;

import android.net.Uri;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * ping工具类，host可带"http://"前缀与端口（无端口时http为80、https为443）；不调用ping程序，以计时的TCP连接代替回显请求
 */
public class PingUtil {

    /**
     * 连接host的端口count次，每次限时timeout/count秒，返回ping格式的输出（末行rtt min/avg/max/mdev），一次也没连上返回null
     */
    public static String getPingString(String host, int count, int timeout) {
        int port = 80;
        // Without "://" the whole string is used as the host name, and the port stays 80.
        if (host != null && host.contains("://")) {
            Uri uri = Uri.parse(host);
            host = uri.getHost();
            port = uri.getPort() > 0 ? uri.getPort() : "https".equals(uri.getScheme()) ? 443 : 80;
        }
        if (host == null) {
            return null;
        }
        try {
            InetAddress address = InetAddress.getByName(host);
            String ip = address.getHostAddress();
            StringBuilder result = new StringBuilder("PING " + host + " (" + ip + ") port " + port + "\n");
            List<Double> times = new ArrayList<>();
            for (int seq = 1; seq <= count; seq++) {
                long start = System.nanoTime();
                try (Socket socket = new Socket()) {
                    // Each attempt gets an equal share of the total timeout, e.g. timeout 4 and
                    // count 4 give 1000 ms; the share never drops below 1 ms.
                    socket.connect(new InetSocketAddress(address, port), Math.max(1, timeout * 1000 / count));
                    double time = (System.nanoTime() - start) / 1e6;
                    times.add(time);
                    result.append(String.format(Locale.US, "connected to %s:%d: seq=%d time=%.3f ms\n", ip, port, seq, time));
                } catch (IOException e) {
                    result.append(String.format(Locale.US, "%s:%d: seq=%d %s\n", ip, port, seq, e.getMessage()));
                }
            }
            int received = times.size();
            result.append("--- ").append(host).append(" ping statistics ---\n");
            // The loss is an integer percentage, e.g. 3 sent and 2 received gives 33%; count 0
            // divides by zero, which the outer catch turns into null.
            result.append(String.format(Locale.US, "%d packets transmitted, %d received, %d%% packet loss\n", count, received, (count - received) * 100 / count));
            if (received == 0) {
                return null;
            }
            double min = Double.MAX_VALUE, max = 0, sum = 0, sum2 = 0;
            for (double time : times) {
                min = Math.min(min, time);
                max = Math.max(max, time);
                sum += time;
                sum2 += time * time;
            }
            double avg = sum / received;
            // Population standard deviation from the sums: times 10 and 20 give avg 15 and
            // sqrt(250 - 225) = 5, and max(0, …) keeps rounding from producing a negative root.
            double mdev = Math.sqrt(Math.max(0, sum2 / received - avg * avg));
            result.append(String.format(Locale.US, "rtt min/avg/max/mdev = %.3f/%.3f/%.3f/%.3f ms\n", min, avg, max, mdev));
            return result.toString();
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
                // Splitting the part after "=" on "/" and space gives min, avg, max, mdev and the
                // unit, so index 3 is mdev, rounded to whole milliseconds.
                String[] values = line.substring(line.indexOf('=') + 1).trim().split("[/ ]");
                if (values.length > 3) {
                    return Math.round(Float.parseFloat(values[3]));
                }
            }
        }
        return -1;
    }
}
