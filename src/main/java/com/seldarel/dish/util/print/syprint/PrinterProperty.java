/*
 * Process-wide mutable flags for the printer features present, plus cut and tear spacing, all
 * starting off or zero.
 */
package com.seldarel.dish.util.print.syprint;

/**
 * 商音自助设备打印机支持的功能与切纸/撕纸间距
 */
public class PrinterProperty {
    public static boolean Buzzer = false;
    public static boolean Cut = false;
    public static boolean Cashdrawer = false;
    public static int CutSpacing = 0;
    public static int TearSpacing = 0;
}
