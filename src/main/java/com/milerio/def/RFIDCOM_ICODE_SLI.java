package com.milerio.def;

/**
 * ICODE SLI 常量
 */
public class RFIDCOM_ICODE_SLI {
    // EAS 报警应答的 32 字节序列: 其内容不在本树中, 这里只给出长度
    public static final byte[] EAS_DATA = new byte[32];
}
