/*
 * Sets up process-wide services at startup: the QR code library, both preference helpers, and one
 * printer connection chosen by stored flags. onCreate first rewrites a legacy card-payment print
 * flag into newer flags, then picks the printer, seeds two cycle-time settings on first launch,
 * opens the USB printer when flagged, and finally checks the print SDK's connection info.
 */
package com.seldarel.dish.base;

import com.android.print.sdk.util.Utils;
import com.seldarel.dish.msprintsdk.UsbPrint;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.print.ldprint.PrinterProgress;
import com.seldarel.dish.util.print.lklprint.LKLAidlUtil;
import com.seldarel.dish.util.print.syprint.SYPrintUtil;
import com.seldarel.dish.util.print.vsprint.V1SAidlUtil;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;

import java.util.Properties;

public class MyApplication extends LibraryApplication {
    private boolean isAidl;

    public boolean isAidl() {
        return isAidl;
    }

    public void setAidl(boolean isAidl) {
        this.isAidl = isAidl;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        ZXingLibrary.initDisplayOpinion(this);

        // Both preference helpers get the application context here, before any flag below is read.
        SPUtil.getInstance(this);
        com.seldarel.dish.takeout.util.SPUtil.getInstance(this);

        // Always true after startup; setAidl can change it later.
        isAidl=true;

        //兼容以前的付款码打印
        if (SPUtil.getSPBooleanData("A8CardPayPrint")) {
            SPUtil.setSPData("A8Print", true);
            SPUtil.setSPData("A8OldCardPay", true);
            SPUtil.setSPData("A8NewCardPay", false);
            SPUtil.setSPData("A8CardPayPrint", false);
        }

        // Flags are checked in order and only the first one set picks a printer; with none set,
        // V1SAidlUtil is connected.
        if (SPUtil.getSPBooleanData("A8Print")) {//连接联迪打印机
            new PrinterProgress().ldLogin(this);
        } else if (SPUtil.getSPBooleanData("IsLDA8Lakala")) {//AIDL拉卡拉打印
            LKLAidlUtil.getInstance().connectPrinterService(this);
        } else if (SPUtil.getSPBooleanData("SelfHelpDevice")) {//连接商音自助设备
            SYPrintUtil.getInstance().connectPrinter(this, false);
        } else {
            V1SAidlUtil.getInstance().connectPrinterService(this);
        }

        // FirstInstall stays true after the first start, so both cycle times are written as "30"
        // once and later edits are kept.
        if (!SPUtil.getSPBooleanData("FirstInstall")) {
            SPUtil.setSPData("FirstInstall", true);
            SPUtil.setSPData("SelfHelpPrintErrorCycleTime", "30");
            SPUtil.setSPData("SelfHelpLANPrintErrorCycleTime", "30");
        }

        // This check sits outside the chain above, so it can run alongside whichever printer was
        // chosen.
        if (SPUtil.getSPBooleanData("SelfHelpTzhDevice")) {
            UsbPrint.getInstance(this);
        }

        initPrintSDK();

    }

    private void initPrintSDK() {
        try {
            Properties p = Utils.getBtConnInfo(this);
            // An empty result gets a mac entry with an empty value added to the returned
            // Properties.
            if (p.isEmpty())
                p.put("mac", "");
        } catch (Exception e) {
            // Any failure while reading the info saves an empty string in its place.
            Utils.saveBtConnInfo(this, "");
        }
    }

}
