/*
 * Handle for a connected ISO14443A tag on the RL8000: m_conn_id is the id that disconnect and
 * pass-through send, and m_uidlen says how many of the 10 UID bytes are used.
 */
package com.milerio.spec.rl8000;

import com.milerio.l0.L0_PICC_HANDLE;

/**
 * RL8000 上已连接的 ISO14443A 标签: 读写器返回的连接号和 UID
 */
public class RL8600ISO14443aPiccConnHandle extends L0_PICC_HANDLE {
    public int m_uidlen = 0;
    public byte[] m_uid = new byte[10];
    public byte m_conn_id = 0;

    public static RL8600ISO14443aPiccConnHandle Create() {
        return new RL8600ISO14443aPiccConnHandle();
    }
}
