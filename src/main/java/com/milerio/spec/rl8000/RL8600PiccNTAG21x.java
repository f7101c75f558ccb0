/*
 * NTAG21x tag type on the RL8000. It connects and disconnects through DriverRL8000 the same way as
 * RL8600Picc14443a, but it extends L0_PICC_NTAG21x instead. Access gives -4 for every code without
 * contacting the reader.
 */
package com.milerio.spec.rl8000;

import com.milerio.l0.L0_PICC_HANDLE;
import com.milerio.l0.L0_PICC_NTAG21x;
import com.milerio.reader.DriverRL8000;
import com.milerio.spec.SpecConnPrmsISO114443a;
import com.milerio.spec.SpecConnectParams;
import com.milerio.spec.SpecTagAccess;
import com.milerio.utility.TagOperateHandle;

/**
 * RL8000 上的 NTAG21x 标签: 连接/断开走读写器的 0x32/0x33 命令.
 * 本树中没有 RL8000 的标签访问(0x34)编码, 访问返回 -4 (不沿用基类的 0, 那样什么也没读写却报成功)
 */
public class RL8600PiccNTAG21x extends L0_PICC_NTAG21x {
    public static RL8600PiccNTAG21x create() {
        return new RL8600PiccNTAG21x();
    }

    @Override
    public int Connect(SpecConnectParams ConnParams, TagOperateHandle OpenParams) {
        // The casts require m_reader to be a DriverRL8000 and the parameters to be
        // SpecConnPrmsISO114443a, or a ClassCastException is thrown.
        return ((DriverRL8000) m_reader).CmdISO14443AConnect(this, (SpecConnPrmsISO114443a) ConnParams, OpenParams);
    }

    @Override
    public int Disconnect(L0_PICC_HANDLE connHandle) {
        // Only the handle's m_conn_id is sent, so the handle must be an
        // RL8600ISO14443aPiccConnHandle.
        return ((DriverRL8000) m_reader).CmdTagDisconnect(((RL8600ISO14443aPiccConnHandle) connHandle).m_conn_id);
    }

    @Override
    public int Access(L0_PICC_HANDLE handle, SpecTagAccess access) {
        return -4;
    }
}
