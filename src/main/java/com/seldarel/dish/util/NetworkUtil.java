package com.seldarel.dish.util;

/**
 * 网络工具类
 */
public class NetworkUtil {

    /**
     * ping一次host，能ping通即网络可用
     */
    public static boolean isAvailableByPing(String host) {
        try {
            Process process = Runtime.getRuntime().exec(new String[]{"ping", "-c", "1", "-w", "1", host});
            return process.waitFor() == 0;
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            return false;
        }
    }
}
