package com.milerio.utility;

/**
 * 重定位的一个标签: UID(8 字节) 及读写器判定的天线与信号强度
 */
public class reloadcationTagInfor {
    public byte[] uid = new byte[8];
    public byte ant = 0;
    public char m_rssi = 0;
}
