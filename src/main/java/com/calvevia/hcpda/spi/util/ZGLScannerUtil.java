/*
 * Holds key-code constants and sends broadcast intents that switch a scanner head's power and
 * trigger a scan by a key value. The constants are plain ints that a caller can pass as keyvalue
 * to startScanner or compare against key events. No state is shared between the static methods, so
 * they can be called in any order. isZGL3501S only reads the device model string.
 */
package com.calvevia.hcpda.spi.util;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;

/**
 * 中固lite，启动或关闭扫描头，扫码
 */

public class ZGLScannerUtil {
    //0
    public static final int ZERO_KEYCODE_0 = KeyEvent.KEYCODE_0;
    //1
    public static final int ONE_KEYCODE_1 = KeyEvent.KEYCODE_1;
    //2
    public static final int TWO_KEYCODE = KeyEvent.KEYCODE_2;
    //3
    public static final int THREE_KEYCODE = KeyEvent.KEYCODE_3;
    //4
    public static final int FOUR_KEYCODE = KeyEvent.KEYCODE_4;
    //5
    public static final int FIVE_KEYCODE = KeyEvent.KEYCODE_5;
    //6
    public static final int SIX_KEYCODE = KeyEvent.KEYCODE_6;
    //7
    public static final int SEVEN_KEYCODE = KeyEvent.KEYCODE_7;
    //8
    public static final int EIGHT_KEYCODE = KeyEvent.KEYCODE_8;
    //9
    public static final int NINE_KEYCODE = KeyEvent.KEYCODE_9;
    //.
    public static final int POINT_KEYCODE = KeyEvent.KEYCODE_PERIOD;
    //2
    public static final int TWO_KEYCODE_2 = 29;
    //3
    public static final int THREE_KEYCODE_3 = 32;
    //4
    public static final int FOUR_KEYCODE_4 = 35;
    //5
    public static final int FIVE_KEYCODE_5 = 38;
    //6
    public static final int SIX_KEYCODE_6 = 41;
    //7
    public static final int SEVEN_KEYCODE_7 = 44;
    //8
    public static final int EIGHT_KEYCODE_8 = 48;
    //9
    public static final int NINE_KEYCODE_9 = 51;
    //向上
    public static final int UP_KEYCODE_19 = KeyEvent.KEYCODE_DPAD_UP;
    //向下
    public static final int DOWN_KEYCODE_20 = KeyEvent.KEYCODE_DPAD_DOWN;
    //向左
    public static final int LEFT_KEYCODE_21 = KeyEvent.KEYCODE_DPAD_LEFT;
    //向右
    public static final int RIGHT_KEYCODE_21 = KeyEvent.KEYCODE_DPAD_RIGHT;
    //删除
    public static final int DELETE_KEYCODE = KeyEvent.KEYCODE_DEL;

    //确认ok输入
    public static final int OK_KEYCODE = KeyEvent.KEYCODE_ENTER;

    //扫描键值用于开启扫描
    public static final int SCANNER_KEYCODE_141 = 141;
    /**
     * Unlike most of the key constants above, these scanner values are literal ints rather than
     * KeyEvent constants.
     */
    public static final int SCANNER_KEYCODE_135 = 135;
    public static final int SCANNER_KEYCODE_136 = 136;
    public static final int SCANNER_KEYCODE_131 = 131;

    /**
     * 3501S 扫描打开广播开启或关闭扫描设置
     * @param context 上下文
     * @param bool 是否扫描
     */
    public static void setScannerOpen(Context context, boolean bool){
        // A new Intent is built on each call. The action string and the scan_power boolean make up
        // the whole request.
        Intent newintent = new Intent();
        newintent.setAction("com.zkc.scan");
        newintent.putExtra("scan_power", bool);
        // sendBroadcast returns without waiting, so the caller gets no result showing whether any
        // receiver acted.
        context.sendBroadcast(newintent);
    }

    /**
     * 启动扫描按键
     *
     * @param context 上下文
     * @param keyvalue 扫描键值
     */
    public static void startScanner(Context context,int keyvalue) {
        Intent newintent = new Intent() ;
        newintent.setAction("com.zkc.keycode");
        // keyvalue is sent unchanged as an int extra; for example, passing SCANNER_KEYCODE_141
        // puts 141 under keyvalue.
        newintent.putExtra("keyvalue", keyvalue);
        context.sendBroadcast(newintent);
    }

    /** 判断是否中固3501S设备 */
    public static boolean isZGL3501S(){
        // This is a case-sensitive substring match, so any model name that contains 3501S anywhere
        // returns true.
        return Build.MODEL.contains("3501S");
    }
}
