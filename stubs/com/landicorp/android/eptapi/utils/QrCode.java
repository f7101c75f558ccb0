// Stand-in for the Landi A8 SDK's QR code value (the terminal can't be had here).
package com.landicorp.android.eptapi.utils;

public class QrCode {
    final String text;
    final int level;

    public QrCode(String text, int level) {
        this.text = text;
        this.level = level;
    }

    @Override
    public String toString() {
        return text;
    }
}
