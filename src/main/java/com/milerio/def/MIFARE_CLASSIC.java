/*
 * Fixed sizes, plus the consecutive access codes 0x100001 to 0x100007 that the MFCL Spec classes
 * copy into m_AccessCode in their constructors.
 */
package com.milerio.def;

/**
 * MIFARE Classic 常量: UID/密钥长度, 以及 RL8000 的 MFCL 标签(RL8600PiccMFCLS50)按 m_AccessCode 分派的访问码
 */
public class MIFARE_CLASSIC {
    /**
     * A single-size MIFARE Classic UID is 4 bytes, and a sector key is 6 bytes.
     */
    public static final int UID_LEN = 4;
    public static final int KEY_LEN = 6;

    public static final long CMD_AUTHEN = 0x100001;
    public static final long CMD_READ = 0x100002;
    public static final long CMD_WRITE = 0x100003;
    public static final long CMD_FORMAT_VALUE = 0x100004;
    public static final long CMD_INCREMENT = 0x100005;
    public static final long CMD_DECREMENT = 0x100006;
    public static final long CMD_RESTORE = 0x100007;
}
