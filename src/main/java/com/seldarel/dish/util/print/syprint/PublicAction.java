/*
 * Runs printer steps around a print job from settings saved through PublicFunction. Before
 * printing it may select a character set, and after printing it may feed lines and cut the paper.
 */
package com.seldarel.dish.util.print.syprint;

import android.content.Context;

import HPRTAndroidSDK.HPRTPrinterHelper;
import HPRTAndroidSDK.PublicFunction;

/**
 * 打印前后的公共动作（代码页、走纸、切纸），按 PublicFunction 中保存的打印机设置执行
 */
public class PublicAction {
    private PublicFunction PFun;

    public PublicAction(Context context) {
        PFun = new PublicFunction(context);
    }

    /**
     * 打印前：选择设置的代码页（"编号,名称"）
     */
    public void BeforePrintAction() {
        String codepage = PFun.ReadSharedPreferencesData("Codepage");
        if (!codepage.isEmpty()) {
            // Only the number before the first comma is used, cast to a byte, so "15,Name" selects
            // set 15.
            HPRTPrinterHelper.SetCharacterSet((byte) Integer.parseInt(codepage.split(",")[0]));
        }
    }

    /**
     * 打印后：按设置走纸，设置了切纸且打印机带切刀时切纸
     */
    public void AfterPrintAction() {
        String feeds = PFun.ReadSharedPreferencesData("Feeds");
        if (!feeds.isEmpty()) {
            HPRTPrinterHelper.PrintAndFeedNLine((byte) Integer.parseInt(feeds));
        }
        // Cutting needs both the static PrinterProperty.Cut flag and a saved Cut value of exactly
        // "1".
        if (PrinterProperty.Cut && "1".equals(PFun.ReadSharedPreferencesData("Cut"))) {
            HPRTPrinterHelper.CutPaper(66, PrinterProperty.CutSpacing);
        }
    }
}
