/*
 * Base for one tag type: it names itself, may recognise a tag from identify data, and supplies
 * connect, access and frame encode/decode hooks. The defaults refuse: Identify returns false,
 * Connect and Access return -4, and encoding returns false.
 */
package com.milerio.l0;

import com.milerio.spec.SpecConnectParams;
import com.milerio.spec.SpecTagAccess;
import com.milerio.transport.BufferPack;
import com.milerio.utility.TagOperateHandle;

/**
 * 一种标签类型; 驱动在 RegisterPicc 前设置 m_apl 与 m_reader
 */
public abstract class L0_PICC {
    public Object m_apl = null;
    public Object m_reader = null;

    public abstract long GetId();

    public abstract String GetName();

    public abstract String GetDesc();

    /**
     * 通信帧中的标签类型, 缺省同 GetId
     */
    public long GetHardId() {
        // Override this when the frame number differs from the id; L0_APL.GetPiccByHardId matches
        // on it.
        return GetId();
    }

    public boolean Identify(L0_IdentifyData IdData) {
        return false;
    }

    public int Connect(SpecConnectParams ConnParams, TagOperateHandle OpenParams) {
        return -4;
    }

    public int Disconnect(L0_PICC_HANDLE connHandle) {
        // By default Disconnect returns 0 for any handle, even one never connected.
        return 0;
    }

    public int Access(L0_PICC_HANDLE handle, SpecTagAccess access) {
        return -4;
    }

    /**
     * 把访问命令编码进多标签访问帧, 不支持的命令返回 false
     */
    public boolean EncodeTagAccessSpec(SpecTagAccess access, BufferPack buffer) {
        return false;
    }

    public int DecodeTagAccessSpec(BufferPack buffer, char cmd, int errFlag, SpecTagAccess access) {
        return -4;
    }
}
