/*
 * Defines three contactless card standards, each with a code string, plus helpers to compare codes
 * case-insensitively and list every code.
 */
package com.galbelia.gphcpda;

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
     * Gives false when either side is empty; a null argument throws, because isEmpty is called on
     * it first.
     */
    public static boolean eq(String val, String code) {
        if (val.isEmpty() || code.isEmpty()) {
            return false;
        } else return val.equalsIgnoreCase(code);
    }

    public static List<String> toList() {
        List<String> result = new ArrayList<>();
        for (AiCardType item : AiCardType.values()) {
            result.add(item.getCode());
        }
        return result;
    }

}
