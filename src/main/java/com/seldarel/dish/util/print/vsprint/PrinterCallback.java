/*
 * Carries printer strings: pushed in through onReturnString, read back through getResult.
 */
package com.seldarel.dish.util.print.vsprint;

/**
 * 打印机状态回调
 */
public interface PrinterCallback {
    public String getResult();

    void onReturnString(String test);
}
