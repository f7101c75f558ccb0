/*
 * Converts images into receipt-printer byte data. createQRImage renders text as a black-and-white
 * QR bitmap. decodeBitmapToDataList thresholds a bitmap to 1-bit rows wrapped in ESC/POS GS v 0
 * raster commands, turning them into binary strings, then into hex with binaryStrToHexString, then
 * into bytes with hexStringToBytes. draw2PxPoint builds ESC * column packets and tests each pixel
 * through px2Byte and RGB2Gray.
 */
package com.seldarel.dish.util.print;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.seldarel.dish.util.ExceptionUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class PrintUtil {

    //生成二维码图片
    public static Bitmap createQRImage(String url, int QR_WIDTH, int QR_HEIGHT) {
        // Returns null for a null or empty url or when encoding throws WriterException; otherwise
        // returns a QR_WIDTH by QR_HEIGHT bitmap.
        try {
            //判断URL合法性
            if (url == null || "".equals(url) || url.length() < 1) {
                return null;
            }
            // 图像数据转换，使用了矩阵转换
            Hashtable hints = new Hashtable<EncodeHintType, String>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            BitMatrix bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
            // 下面这里按照二维码的算法，逐个生成二维码的图片，
            // 两个for循环是图片横列扫描的结果
            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    if (bitMatrix.get(x, y)) {
                        // The layout is row-major, so (x, y) maps to y * QR_WIDTH + x; set modules
                        // become opaque black and the others opaque white.
                        pixels[y * QR_WIDTH + x] = 0xff000000;
                    } else {
                        pixels[y * QR_WIDTH + x] = 0xffffffff;
                    }
                }
            }
            // 生成二维码图片的格式，使用ARGB_8888
            Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
            return bitmap;
        } catch (WriterException e) {
            ExceptionUtil.pST(e);
        }
        return null;
    }

    /**
     * Fifteen bands of 24 dot rows read x and y from 0 to 359, so bmp must be at least 360 by 360
     * pixels or getPixel throws.
     */
    public byte[] draw2PxPoint(Bitmap bmp) {
        // Each packet is 5 header bytes + 360 * 3 column bytes + 1 line feed = 1086 bytes.
        byte[] sendData = new byte[15 * 1086];//15个数据包，一个打印一行
        int receiveDataOfset = 0;
        int ofset = 0;
        for (int n = 0; n < 15; n++) {
            sendData[receiveDataOfset++] = 0x1B;
            sendData[receiveDataOfset++] = 0x2A;//0x1B 0x2A 是打印位图的ESC命令
            sendData[receiveDataOfset++] = 33;
            // nL 0x68 and nH 0x01 give 0x0168 = 360 columns, which matches the j loop.
            sendData[receiveDataOfset++] = (byte) 0x68;//水平打印像素= 0x168H
            sendData[receiveDataOfset++] = (byte) 0x01;
            int k = 0;
            for (int j = 0; j < 360; j++) { // 360列，每列24点，共3个字节
                for (int m = 0; m < 3; m++) {
                    for (int i = 0; i < 8; i++) {
                        // Byte m of a column covers rows ofset + m * 8 through ofset + m * 8 + 7.
                        k = px2Byte(j, ofset + m * 8 + i, bmp);
                        sendData[receiveDataOfset] += (byte) (k + sendData[receiveDataOfset]);
                    }
                    ++receiveDataOfset;
                }
            }
            ofset = ofset + 24;
            sendData[receiveDataOfset++] = 0x0A; // 打印并换行（走纸一行的距离 ， 由命令 ESC 2 设定）
        }
        return sendData;
    }

    /**
     * Sets bit i when element i equals 1, e.g. {1, 0, 1} gives 5.
     */
    public int changePointPx1(byte[] sendData) {
        int k = 0;
        for (int i = 0; i < sendData.length; i++) {
            if (sendData[i] == (byte) 1) {
                k |= 1 << i;
            }
        }
        return k;
    }

    /**
     * Returns 1 for a dark pixel and 0 for a light one; alpha is ignored.
     */
    public byte px2Byte(int x, int y, Bitmap bit) {
        int pixel = bit.getPixel(x, y);
        int red = (pixel & 0x00ff0000) >> 16; // 取高两位
        int green = (pixel & 0x0000ff00) >> 8; // 取中两位
        int blue = pixel & 0x000000ff; // 取低两位
        return RGB2Gray(red, green, blue);
    }

    /**
     * For example, (100, 100, 100) gives gray 100, which is below 200, so the result is 1; grays
     * of 200 or more give 0.
     */
    private static byte RGB2Gray(int r, int g, int b) {
        int gray = (int) (0.29900 * r + 0.58700 * g + 0.11400 * b);  //灰度转化公式
        byte b1;
        if (gray < 200) {
            b1 = 1;
        } else {
            b1 = 0;
        }
        return b1;
    }

    /**
     * For each band, the output holds an 8-byte header 1D 76 30 00 xL 00 yL 00 followed by one
     * xSize-byte array per pixel row, with the leftmost pixel in the high bit and 1 meaning print.
     * Returns null for a null or empty bitmap, failed scaling, or a size needing more than two hex
     * digits.
     */
    public static ArrayList<byte[]> decodeBitmapToDataList(Bitmap bmp, int line) {
        // yL is a single byte, so band height is forced into 1..255.
        if (line <= 0 || line > 255) {
            line = 255;
        }
        if (bmp == null) {
            return null;
        }
        int bmpWidth = bmp.getWidth();
        int bmpHeight = bmp.getHeight();

        if (bmpWidth <= 0 || bmpHeight <= 0) {
            return null;
        }

        // 2040 dots is 255 bytes, the most xL can hold; wider bitmaps are scaled down with the
        // same aspect ratio, decoded recursively, and the scaled copy is then recycled.
        if (bmpWidth > 2040) {
            float scaleWidth = 2040f / bmpWidth;
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleWidth);
            Bitmap temp;
            try {
                temp = Bitmap.createBitmap(bmp, 0, 0, bmpWidth, bmpHeight, matrix, true);
            } catch (OutOfMemoryError e) {
                return null;
            }
            ArrayList<byte[]> result = decodeBitmapToDataList(temp, line);
            temp.recycle();
            return result;
        }
        String commandHex = "1D763000";
        int xSpan = bmpWidth % 8;
        // Width in bytes is rounded up, so 100 pixels gives xSpan 4 and xSize 13, written as "0d"
        // then "00".
        int xSize = bmpWidth / 8;
        if (xSpan != 0) {
            xSize++;
        }
        String xSizeHex = Integer.toHexString(xSize);
        if (xSizeHex.length() > 2) {
            return null;
        } else if (xSizeHex.length() == 1) {
            xSizeHex = "0" + xSizeHex;
        }
        xSizeHex += "00";
        String spanData = "";
        // Each row is padded with 8 - xSpan zero bits, e.g. 100 + 4 = 104 bits, so rows split
        // evenly into bytes.
        if (xSpan > 0) {
            for (int j = 0; j < 8 - xSpan; j++) {
                spanData += "0";
            }
        }
        List<String> hexList = new ArrayList<String>();
        int ySpan = bmpHeight % line;
        int ySize = bmpHeight / line;
        if (ySpan != 0) {
            ySize++;
        }
        StringBuilder hexString = new StringBuilder();
        for (int i = 0; i < ySize; i++) {
            int size;
            if (i == ySize - 1 && ySpan != 0) {
                size = ySpan;
            } else {
                size = line;
            }
            String ySizeHex = Integer.toHexString(size);
            if (ySizeHex.length() > 2) {
                return null;
            } else if (ySizeHex.length() == 1) {
                ySizeHex = "0" + ySizeHex;
            }
            ySizeHex += "00";
            hexList.add(commandHex + xSizeHex + ySizeHex);

            List<String> binaryList = new ArrayList<String>();
            for (int j = 0; j < size; j++) {
                // hexString is reused for every row and for the hex pass, so it is cleared first.
                hexString.delete(0, hexString.length());
                for (int k = 0; k < bmpWidth; k++) {
                    int color = bmp.getPixel(k, i * line + j);

                    int a, b, c;

                    if (bmp.hasAlpha()) {// 透明处理
                        int alpha = Color.alpha(color);
                        int red = Color.red(color);
                        int green = Color.green(color);
                        int blue = Color.blue(color);
                        float alphaA = alpha / 255f;
                        // Blends each pixel onto white: alpha 0 gives 255 in every channel, so
                        // transparent areas stay blank.
                        a = (int) (Math.ceil(alphaA * (red - 255)) + 255);
                        b = (int) (Math.ceil(alphaA * (green - 255)) + 255);
                        c = (int) (Math.ceil(alphaA * (blue - 255)) + 255);
                    } else {
                        a = Color.red(color);
                        b = Color.green(color);
                        c = Color.blue(color);
                    }

                    // A pixel stays blank only when all three channels exceed 160; any one darker
                    // channel prints a dot.
                    if (a > 160 && b > 160 && c > 160) {//160
                        hexString.append("0");
                    } else {
                        hexString.append("1");
                    }
                }
                if (xSpan > 0) {
                    hexString.append(spanData);
                }
                binaryList.add(hexString.toString());
            }

            String hex;
            List<String> hexTmp = new ArrayList<>();
            for (String tmp : binaryList) {
                hexString.delete(0, hexString.length());
                for (int j = 0; j < tmp.length(); j += 8) {
                    hex = tmp.substring(j, j + 8);
                    hex = binaryStrToHexString(hex);
                    hexString.append(hex);
                }
                hexTmp.add(hexString.toString());
            }
            hexList.addAll(hexTmp);
        }
        ArrayList<byte[]> list = new ArrayList<>();
        for (String str : hexList) {
            // The header sizes come from Integer.toHexString in lower case, and hexStringToBytes
            // upper-cases them before lookup.
            list.add(hexStringToBytes(str));
        }
        return list;
    }

    /**
     * The index of each digit equals its value, and lookups use this in both directions.
     */
    private static String hexStr = "0123456789ABCDEF";

    private static Object[] binaryArray = {"0000", "0001", "0010", "0011", "0100", "0101", "0110", "0111", "1000",
            "1001", "1010", "1011", "1100", "1101", "1110", "1111"};

    /**
     * Reads only the first 8 characters as two nibbles, e.g. "10100001" gives "A1"; a nibble that
     * matches no entry adds nothing.
     */
    public static String binaryStrToHexString(String hexString) {
        String tmp;
        String result = "";
        tmp = hexString.substring(0, 4);
        for (int i = 0; i < binaryArray.length; i++) {
            if (tmp.equals(binaryArray[i])) {
                result += hexStr.substring(i, i + 1);
            }
        }
        tmp = hexString.substring(4, 8);
        for (int i = 0; i < binaryArray.length; i++) {
            if (tmp.equals(binaryArray[i])) {
                result += hexStr.substring(i, i + 1);
            }
        }
        return result;
    }

    /**
     * Concatenates the converted strings in list order; lengths are summed first so the output is
     * allocated once.
     */
    public static byte[] hexListToByte(List<String> list) {
        List<byte[]> commandList = new ArrayList<byte[]>();
        for (String hexStr : list) {
            commandList.add(hexStringToBytes(hexStr));
        }
        int size = 0;
        for (byte[] ba : commandList) {
            size += ba.length;
        }
        byte[] result = new byte[size];
        int k = 0;
        for (byte[] ba : commandList) {
            System.arraycopy(ba, 0, result, k, ba.length);
            k += ba.length;
        }
        return result;
    }

    /**
     * Returns null for null or empty input; each character pair becomes one byte, e.g. "1D76"
     * gives 0x1D 0x76, and an odd trailing character is dropped.
     */
    public static byte[] hexStringToBytes(String hexString) {
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        hexString = hexString.toUpperCase();
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }

    /**
     * Characters outside hexStr give the -1 returned by indexOf.
     */
    private static byte charToByte(char c) {
        return (byte) hexStr.indexOf(c);
    }

}
