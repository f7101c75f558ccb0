/*
 * Describes the ISO18000-6C tag type for the M60 reader, with tag id 0 and the same text for name
 * and description; connect and access are inherited from L0_PICC unchanged.
 */
package com.milerio.spec.m60;

import com.milerio.l0.L0_PICC;

/**
 * M60 上的 ISO18000-6C 标签. 本树中没有 M60 的标签访问编码, 连接与访问返回 -4
 */
public class M60_PICC_ISO18000_6C extends L0_PICC {
    public static M60_PICC_ISO18000_6C create() {
        return new M60_PICC_ISO18000_6C();
    }

    @Override
    public long GetId() {
        return 0;
    }

    @Override
    public String GetName() {
        return "ISO18000-6C";
    }

    @Override
    public String GetDesc() {
        return "ISO18000-6C";
    }
}
