/*
 * Receives scanner broadcasts, reads the "code" string extra and forwards it to the registered
 * OnScannerCallBack with every "{66}" removed. A missing bundle, a null or blank code, or any
 * exception during handling is reported through scannerError instead. With no callback set, the
 * broadcast is dropped.
 */
package com.calvevia.hcpda.spi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Objects;

public class ZGLScanBroadcastReceiver extends BroadcastReceiver {
    private OnScannerCallBack scannerCallBack;


    public void setScannerCallBack(OnScannerCallBack scannerCallBack) {
        this.scannerCallBack = scannerCallBack;
    }


    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            final Bundle bundle = intent.getExtras();
            // A null bundle throws here and reaches scannerError through the catch below.
            Objects.requireNonNull(bundle);

            final String code = bundle.getString("code");

            if (code == null || code.trim().isEmpty()) {
                if (scannerCallBack != null) {
                    scannerCallBack.scannerError();
                }
                return;
            }

            if (scannerCallBack != null) {
                scannerCallBack.handleScannerCode(code.replace("{66}", ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (scannerCallBack != null) {
                scannerCallBack.scannerError();
            }
        }
    }

    public interface OnScannerCallBack {
        void handleScannerCode(String code);

        void scannerError();
    }
}
