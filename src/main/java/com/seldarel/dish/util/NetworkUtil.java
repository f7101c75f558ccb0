/*
 * Checks reachability with one TCP connect on a worker thread, while the caller blocks for at most
 * two seconds.
 */
package com.seldarel.dish.util;

import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * 网络工具类
 */
public class NetworkUtil {

    /**
     * 连一次host(80端口, 主机名由JVM解析)，能连通即网络可用; 在子线程里连, 主线程不做网络操作
     */
    public static boolean isAvailableByPing(String host) {
        // A one-element array lets the lambda hand back its result; it stays false if the connect
        // fails, times out after 1 s, or has not finished when join returns.
        boolean[] available = new boolean[1];
        Thread thread = new Thread(() -> {
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(host, 80), 1000);
                available[0] = true;
            } catch (Exception e) {
                ExceptionUtil.pST(e);
            }
        });
        thread.start();
        try {
            thread.join(2000);
        } catch (InterruptedException e) {
            ExceptionUtil.pST(e);
        }
        return available[0];
    }
}
