/*
 * Cuts text into consecutive pieces of len characters, in order, where only the last piece may be
 * shorter.
 */
package com.seldarel.dish.util.print.ldprint;

import java.util.ArrayList;
import java.util.List;

/**
 * 长文本按固定字数分段
 */
public class StringSplitUtil {

    /**
     * 把文本依次切成每段len个字符，最后一段可较短
     */
    public static List<String> getStrList(String text, int len) {
        List<String> list = new ArrayList<>();
        // With len 4, "abcdefghij" gives abcd, efgh, ij, and an empty text gives an empty list.
        for (int i = 0; i < text.length(); i += len) {
            list.add(text.substring(i, Math.min(i + len, text.length())));
        }
        return list;
    }
}
