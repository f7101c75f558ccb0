/*
 * Holds the four frame header fields, set one by one; only the length can be read back.
 */
package com.milerio.transport;

/**
 * 帧头: SOF, 长度, 地址, 命令
 */
public class Frame_hdr {
    private byte m_sof;
    private byte m_len;
    private byte m_addr;
    private char m_command;

    public void setSOF(byte sof) { m_sof = sof; }
    public void setLen(byte len) { m_len = len; }
    public void setAddr(byte addr) { m_addr = addr; }
    public void setCommand(char command) { m_command = command; }

    /**
     * 长度按无符号返回
     */
    public int getLen() {
        // Masking makes a stored byte 0xC8 read as 200, not -56.
        return m_len & 0xFF;
    }
}
