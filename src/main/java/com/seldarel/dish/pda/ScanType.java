/*
 * Identifies the scanner kind by matching the device model string against each constant's code. It
 * also provides null-tolerant, case-insensitive comparisons between scan types.
 */
package com.seldarel.dish.pda;

import android.text.TextUtils;

import com.seldarel.dish.util.SNUtil;

import java.util.Locale;

public enum ScanType {
    UHF("HC710S"),
    HIGH("HC720S");

    private String code;

    ScanType(String code){
        this.code = code;
    }

    public String getCode(){
        return code;
    }

    /**
     * The match is case-insensitive and by substring, so a model such as "xx-HC720S" gives HIGH.
     * The first match in declaration order wins, and an empty model or no match returns null.
     */
    public static ScanType getScanType() {
        String model = SNUtil.getModel();
        if (!TextUtils.isEmpty(model)) {
            String tms = model.toLowerCase(Locale.ROOT);
            for (ScanType value : ScanType.values()) {
                if (tms.contains(value.getCode().toLowerCase(Locale.ROOT))) {
                    return value;
                }
            }
        }
        return null;
    }

    /**
     * A null argument always gives false.
     */
    public static boolean isEqType(ScanType a, ScanType b){
        return a != null && b != null && !TextUtils.isEmpty(a.getCode())
                && !TextUtils.isEmpty(b.getCode()) && a.getCode().equalsIgnoreCase(b.getCode());
    }

    /**
     * Each constant's code contains itself, so any non-null constant with a non-empty code returns
     * true.
     */
    public static boolean isConType(ScanType type){
        if(null != type && !TextUtils.isEmpty(type.getCode())){
            String tms = type.getCode().toLowerCase(Locale.ROOT);
            for (ScanType value : ScanType.values()) {
                if(tms.contains(value.getCode().toLowerCase(Locale.ROOT))){
                    return true;
                }
            }
        }
        return false;
    }
}
