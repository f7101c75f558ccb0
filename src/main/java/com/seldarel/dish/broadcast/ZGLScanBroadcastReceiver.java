/*
 * Receives the PDA scanner's broadcast, reads the scanned text from the "code" extra, and passes
 * it to the registered callback with every "{66}" token removed; a missing or blank code, or any
 * exception while handling, goes to the callback's scannerError instead.
 */
package com.seldarel.dish.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.blankj.utilcode.utils.EmptyUtils;
import com.seldarel.dish.util.ExceptionUtil;

/**
 * PDA 扫码枪 扫描完成时的接收广播
 */

public class ZGLScanBroadcastReceiver extends BroadcastReceiver {

    /**
     * Stays null until setScannerCallBack is called; every use checks for null, so broadcasts that
     * arrive before then are dropped without notice.
     */
    private OnScannerCallBack scannerCallBack;

    public void setScannerCallBack(OnScannerCallBack scannerCallBack) {
        this.scannerCallBack = scannerCallBack;
    }

    @Override public void onReceive(Context context, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            String code = bundle.getString("code");
            // EmptyUtils catches null or empty text; the trim check also rejects codes that are
            // only whitespace.
            if (EmptyUtils.isEmpty(code) || code.trim().isEmpty()) {
                if (this.scannerCallBack != null) {
                    this.scannerCallBack.scannerError();
                }
                return;
            }
            if (this.scannerCallBack != null) {
                this.scannerCallBack.handleScannerCode(code.replace("{66}", ""));
            }
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (this.scannerCallBack != null) {
                this.scannerCallBack.scannerError();
            }
        }
    }

    /**
     * 扫描结果回调
     */
    public interface OnScannerCallBack {
        /**
         * 扫描解析结果
         *
         * @param code 扫描的字符串结果
         */
        void handleScannerCode(String code);

        void scannerError();
    }
}
