/*
 * Shared base for the RL8000 ISO14443A tag types. Connect and Disconnect both go to the
 * DriverRL8000 held in m_reader, and the subclasses add only an id and a name.
 */
package com.milerio.spec.rl8000;

import com.milerio.l0.L0_PICC;
import com.milerio.l0.L0_PICC_HANDLE;
import com.milerio.reader.DriverRL8000;
import com.milerio.spec.SpecConnPrmsISO114443a;
import com.milerio.spec.SpecConnectParams;
import com.milerio.utility.TagOperateHandle;

/**
 * RL8000 上的 ISO14443A 标签类型的共同部分: 连接/断开走读写器的 0x32/0x33 命令.
 * 本树中没有 RL8000 的标签访问(0x34)编码, 访问返回 -4
 */
abstract class RL8600Picc14443a extends L0_PICC {
    @Override
    public int Connect(SpecConnectParams ConnParams, TagOperateHandle OpenParams) {
        // The casts require m_reader to be a DriverRL8000 and the parameters to be
        // SpecConnPrmsISO114443a; any other type throws ClassCastException.
        return ((DriverRL8000) m_reader).CmdISO14443AConnect(this, (SpecConnPrmsISO114443a) ConnParams, OpenParams);
    }

    @Override
    public int Disconnect(L0_PICC_HANDLE connHandle) {
        // The handle must be an RL8600ISO14443aPiccConnHandle, since only its m_conn_id is sent to
        // the reader.
        return ((DriverRL8000) m_reader).CmdTagDisconnect(((RL8600ISO14443aPiccConnHandle) connHandle).m_conn_id);
    }
}
