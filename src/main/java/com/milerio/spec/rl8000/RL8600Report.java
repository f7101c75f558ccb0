/*
 * Package-private helper that builds report identifier strings with GFunction.encodeHexStr.
 */
package com.milerio.spec.rl8000;

import com.milerio.api.GFunction;

/**
 * RL8000 报告的共用方法
 */
class RL8600Report {
    static String hex(byte[] data, int len) {
        return GFunction.encodeHexStr(data, len);
    }
}
