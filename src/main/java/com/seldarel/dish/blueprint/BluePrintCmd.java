/*
 * Builds ESC/POS byte sequences for a Bluetooth printer: GBK text with an optional line feed, text
 * padded to a column width, and the paper cut command.
 */
package com.seldarel.dish.blueprint;

import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * 蓝牙打印机 ESC/POS 指令
 */
public class BluePrintCmd {
    private static final Charset GBK = Charset.forName("GBK");

    /**
     * 文本（GBK）
     *
     * @param iImme 0：文本后换行打印 1：只放入缓冲区
     */
    public static byte[] PrintString(String text, int iImme) {
        byte[] data = text.getBytes(GBK);
        if (iImme == 0) {
            data = Arrays.copyOf(data, data.length + 1);
            // 0x0A is the line feed that prints the buffered line.
            data[data.length - 1] = 0x0A;
        }
        return data;
    }

    /**
     * 文本按列宽右补空格（一个汉字占两列），超出列宽的不截断
     */
    public static byte[] PrintString(String text, int width, int iImme) {
        StringBuilder sb = new StringBuilder(text);
        // Padding counts GBK bytes, so "ab" padded to width 6 gets 4 spaces, while two Chinese
        // characters take 4 bytes and get 2.
        for (int i = text.getBytes(GBK).length; i < width; i++) {
            sb.append(' ');
        }
        return PrintString(sb.toString(), iImme);
    }

    /** 切纸 GS V m（0全切 1半切） */
    public static byte[] PrintCutpaper(int mode) {
        return new byte[]{0x1D, 'V', (byte) mode};
    }
}
