// Stand-in for the Landi A8 SDK's image converter (the terminal can't be had here): turns a bitmap into 1-bit rows, 8 pixels a byte, dark pixel = 1.
package com.landicorp.android.eptapi.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;

public class ImageTransformer {
    public static ByteArrayOutputStream convert1BitBmp(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (bitmap == null) return out;
        int w = bitmap.getWidth();
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < w; x += 8) {
                int b = 0;
                for (int i = 0; i < 8; i++) {
                    int p = x + i < w ? bitmap.getPixel(x + i, y) : Color.WHITE;
                    if ((Color.red(p) + Color.green(p) + Color.blue(p)) / 3 < 128) b |= 0x80 >> i;
                }
                out.write(b);
            }
        }
        return out;
    }
}
