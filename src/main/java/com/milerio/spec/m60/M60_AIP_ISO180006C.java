package com.milerio.spec.m60;

import com.milerio.l0.L0_APL;

/**
 * M60 的 ISO18000-6C 空中协议层: 协议类型 4, 通信帧中的协议号 0x01 (DriverM60.M60_PROT_ID_ISO18000_6C).
 * 本树中没有 M60 的 6C 盘存参数与标签记录的编码, 不附带参数, 也不解出标签记录
 */
public class M60_AIP_ISO180006C extends L0_APL {
    public static M60_AIP_ISO180006C create() {
        return new M60_AIP_ISO180006C();
    }

    @Override
    public long GetId() {
        return 4;
    }

    @Override
    public long GetHardId() {
        return 0x01;
    }
}
