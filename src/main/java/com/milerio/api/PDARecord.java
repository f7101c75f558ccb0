/*
 * One PDA scan result whose byte fields (EPC, TID, user, QR, barcode, UID) stay null until filled;
 * flag marks which hold data.
 */
package com.milerio.api;

import com.milerio.utility.TagDataReport;

/**
 * PDA 扫描记录; flag 的位指出哪些字段有效
 */
public class PDARecord extends TagDataReport {
    public byte flag = 0;
    public byte[] epc;
    public byte[] tid;
    public byte[] user;
    public byte[] qrcode;
    public byte[] barcode;
    public byte[] uid;

    public static PDARecord create() {
        return new PDARecord();
    }
}
