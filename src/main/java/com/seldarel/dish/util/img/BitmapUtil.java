/*
 * Renders a string as a barcode or QR code bitmap with ZXing. An integer picks the format,
 * MultiFormatWriter encodes the content into a bit matrix, and each matrix cell is copied into a
 * pixel array that becomes an RGB_565 bitmap. Empty content or an encoding failure returns null
 * instead of throwing.
 */
package com.seldarel.dish.util.img;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.seldarel.dish.util.ExceptionUtil;

import java.util.HashMap;
import java.util.Map;

public class BitmapUtil {
    /**
     * @param code   生成内容
     * @param type   生成条码的类型：0：UPC_A;1:UPC_E;2:EAN_13;3:EAN_8;4:CODE_39;5:ITF;6:CODABAR;7:CODE_93;8:CODE_128
     * @param width  位图高度
     * @param height 位图宽度
     * @return 位图
     */
    public static Bitmap generateBitmap(String code, int type, int height, int width) {
        // Null or empty content returns null before any encoding, so callers must handle a null
        // bitmap.
        if (null == code || code.equals("")) {
            return null;
        }
        BarcodeFormat barcodeFormat = null;
        switch (type) {
            case 0:
                barcodeFormat = BarcodeFormat.UPC_A;
                break;
            case 1:
                barcodeFormat = BarcodeFormat.UPC_E;
                break;
            case 2:
                barcodeFormat = BarcodeFormat.EAN_13;
                break;
            case 3:
                barcodeFormat = BarcodeFormat.EAN_8;
                break;
            case 4:
                barcodeFormat = BarcodeFormat.CODE_39;
                break;
            case 5:
                barcodeFormat = BarcodeFormat.ITF;
                break;
            case 6:
                barcodeFormat = BarcodeFormat.CODABAR;
                break;
            case 7:
                barcodeFormat = BarcodeFormat.CODE_93;
                break;
            case 8:
                barcodeFormat = BarcodeFormat.CODE_128;
                break;
            case 9:
                barcodeFormat = BarcodeFormat.QR_CODE;
                break;
            // Any type outside 0 to 9, such as -1 or 10, falls back to QR and makes the output
            // square by setting width to height; type 9 keeps the requested size.
            default:
                barcodeFormat = BarcodeFormat.QR_CODE;
                width = height;
                break;
        }
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        Map<EncodeHintType, Object> hst = new HashMap<>();
        // GBK sets how non-ASCII content is turned into bytes, and H is the highest QR
        // error-correction level.
        hst.put(EncodeHintType.CHARACTER_SET, "GBK");
        hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        try {
            // The height argument goes in as the matrix width and width as the matrix height, so
            // height counts columns; for example height 300 and width 100 gives a matrix 300 wide
            // and 100 tall.
            BitMatrix bitMatrix = multiFormatWriter.encode(code, barcodeFormat, height, width, hst);
            int[] pixels = new int[height * width];
            // x walks rows and y walks columns, so x * height + y stores rows one after another
            // with a stride of height, matching bitMatrix.get(column, row).
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    if (bitMatrix.get(y, x)) {
                        // Set modules become black and clear ones white; RGB_565 stores no alpha,
                        // so the zero alpha here does not make pixels transparent.
                        pixels[x * height + y] = 0x00000000;
                    } else {
                        pixels[x * height + y] = 0xffffffff;
                    }
                }
            }
            // Offset 0, stride height and bitmap width height match the row layout built above.
            return Bitmap.createBitmap(pixels, 0, height, height, width, Bitmap.Config.RGB_565);
        } catch (WriterException e) {
            ExceptionUtil.pST(e);
        } catch (IllegalArgumentException e) {
            ExceptionUtil.pST(e);
        }
        return null;
    }
}
