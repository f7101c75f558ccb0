/*
 * Builds ESC/POS byte sequences for a USB printer: GBK text with an optional line feed, tab stop
 * setting, tab and paper cut.
 */
package com.seldarel.dish.msprintsdk;

import java.nio.charset.Charset;

/**
 * USB打印机 ESC/POS 指令
 */
public class PrintCmd {
    private static final Charset GBK = Charset.forName("GBK");

    /**
     * 文本（GBK）
     *
     * @param iImme 0：文本后换行打印 1：只放入缓冲区
     */
    public static byte[] PrintString(String text, int iImme) {
        byte[] data = text.getBytes(GBK);
        if (iImme != 0) {
            return data;
        }
        byte[] line = new byte[data.length + 1];
        System.arraycopy(data, 0, line, 0, data.length);
        line[data.length] = 0x0A;
        return line;
    }

    /**
     * 设置跳格位置 ESC D n1...nk NUL
     */
    public static byte[] SetHTseat(byte[] seats, int n) {
        // Holds n stop bytes plus ESC, 'D' and a closing NUL; the last byte stays 0 from
        // allocation and ends the list. Example: two stops give 5 bytes, 1B 44 s1 s2 00.
        byte[] data = new byte[n + 3];
        data[0] = 0x1B;
        data[1] = 'D';
        // seats must hold at least n bytes.
        System.arraycopy(seats, 0, data, 2, n);
        return data;
    }

    /** 跳到下一跳格位置 HT */
    public static byte[] PrintNextHT() {
        return new byte[]{0x09};
    }

    /** 切纸 GS V m（0全切 1半切） */
    public static byte[] PrintCutpaper(int mode) {
        return new byte[]{0x1D, 'V', (byte) mode};
    }
}
