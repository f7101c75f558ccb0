// Stand-in for the HC710S UHF reader SDK's module info (the SDK can't be had here): the stand-in module is not a 5300.
package com.calvevia.hcpda.uhf.module;

public class UHFReaderSLR {
    public static boolean is5300 = false;
    private static final UHFReaderSLR INSTANCE = new UHFReaderSLR();

    public static UHFReaderSLR getInstance() {
        return INSTANCE;
    }
}
