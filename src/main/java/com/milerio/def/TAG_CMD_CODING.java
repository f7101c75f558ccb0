/*
 * Two access codes in the 0x40xxxx range, shared with the CIT83128 tag-access classes.
 */
package com.milerio.def;

/**
 * 标签访问码 (与 spec.tagaccess.CIT83128_TA_* 设置的访问码一致)
 */
public class TAG_CMD_CODING {
    public static final long CIT83128_ACC_GETSECPARA = 0x400004;
    public static final long CIT83128_ACC_ACTAU = 0x40000A;
}
