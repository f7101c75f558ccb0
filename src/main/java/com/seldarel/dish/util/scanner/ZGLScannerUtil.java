/*
 * Controls a scanner through Android broadcasts. One method sends a power flag as the boolean
 * extra scan_power, and another sends a key code as the int extra keyvalue. Each call builds a
 * fresh Intent carrying one extra and sends it with Context.sendBroadcast, so no result comes back
 * and no call order is required. The int constants are key codes that callers can pass or compare
 * against.
 */
package com.seldarel.dish.util.scanner;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class ZGLScannerUtil {

    /**
     * Values 131, 135, 136 and 141 match the Android KeyEvent F1, F5, F6 and F11 codes.
     */
    public static final int SCANNER_KEYCODE_131 = 131;
    public static final int SCANNER_KEYCODE_135 = 135;
    public static final int SCANNER_KEYCODE_136 = 136;
    public static final int SCANNER_KEYCODE_141 = 141;

    public static final int ONE_KEYCODE_1 = 8;
    public static final int TWO_KEYCODE_2 = 29;
    public static final int THREE_KEYCODE_3 = 32;
    public static final int FOUR_KEYCODE_4 = 35;
    public static final int FIVE_KEYCODE_5 = 38;
    public static final int SIX_KEYCODE_6 = 41;
    public static final int SEVEN_KEYCODE_7 = 44;
    public static final int EIGHT_KEYCODE_8 = 48;
    public static final int NINE_KEYCODE_9 = 51;
    public static final int ZERO_KEYCODE_0 = 7;

    /**
     * These match the KeyEvent DPAD codes (19 up, 20 down, 21 left, 22 right), and 66 and 67 match
     * ENTER and DEL.
     */
    public static final int DOWN_KEYCODE_20 = 20;
    public static final int LEFT_KEYCODE_21 = 21;
    public static final int RIGHT_KEYCODE_21 = 22;
    public static final int UP_KEYCODE_19 = 19;
    public static final int OK_KEYCODE = 66;
    public static final int DELETE_KEYCODE = 67;

    public static final int POINT_KEYCODE = 56;

    /**
     * Values 9 to 16 match KeyEvent KEYCODE_2 through KEYCODE_9, one apart like the digits.
     */
    public static final int TWO_KEYCODE = 9;
    public static final int THREE_KEYCODE = 10;
    public static final int FOUR_KEYCODE = 11;
    public static final int FIVE_KEYCODE = 12;
    public static final int SIX_KEYCODE = 13;
    public static final int SEVEN_KEYCODE = 14;
    public static final int EIGHT_KEYCODE = 15;
    public static final int NINE_KEYCODE = 16;
    /**
     * The open value is sent as scan_power, and the method returns once the broadcast is handed
     * off, without knowing whether any receiver acted.
     */
    public static void setScannerOpen(Context context, boolean open) {
        Intent intent = new Intent();
        intent.setAction("");
        intent.putExtra("scan_power", open);
        context.sendBroadcast(intent);
    }

    /**
     * keyCode is forwarded unchanged as keyvalue, with no check against the constants above.
     */
    public static void startScanner(Context context, int keyCode){
        Intent intent = new Intent();
        intent.setAction("");
        intent.putExtra("keyvalue", keyCode);
        context.sendBroadcast(intent);
    }

    public static boolean isZGL3501S(){
        return Build.MODEL.contains("");
    }

}
