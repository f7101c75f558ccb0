/*
 * Lists the supported card protocols by their code strings and compares codes ignoring case. It
 * also loads a scan service by class name to list the available COM ports.
 */
package com.seldarel.dish.pda;

import com.blankj.utilcode.utils.EmptyUtils;
import com.seldarel.spi.pda.PdaScanService;

import java.util.ArrayList;
import java.util.List;

public enum AiCardType {
    ISO14443B("ISO14443B"),
    ISO14443A("ISO14443A"),
    ISO15693("ISO15693");

    final String code;

    AiCardType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * Returns false when either code is null or empty, so two empty codes never count as equal.
     */
    public static boolean eq(String a, String b) {
        return !EmptyUtils.isEmpty(a) && !EmptyUtils.isEmpty(b) && a.equalsIgnoreCase(b);
    }

    /**
     * Codes are returned in declaration order, for example ISO14443B first.
     */
    public static List<String> toList() {
        List<String> strings = new ArrayList<>();
        for (AiCardType value : values()) {
            strings.add(value.getCode());
        }
        return strings;
    }

    /**
     * If the class cannot be loaded, instantiated or cast, or the call throws, the stack trace is
     * printed and an empty list is returned.
     */
    public static List<String> allComPort() {
        try {
            return ((PdaScanService)Class.forName("com.galbelia.gphcpda.GpScanService").newInstance()).fetchComPort();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }
}
