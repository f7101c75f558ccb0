/*
 * Base for one air protocol. It holds the tag types registered under it and finds them by id, by
 * frame id, or by asking each one to identify a tag. Subclasses override the inventory, encode,
 * decode and transceive hooks, whose defaults return -4, 0 or null.
 */
package com.milerio.l0;

import com.milerio.spec.SpecAirProtocInvenParam;
import com.milerio.spec.SpecInvenParamSet;
import com.milerio.spec.SpecTagTransc;
import com.milerio.transport.BufferPack;
import com.milerio.utility.TagDataReport;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个空中协议层, 管理其下注册的标签类型
 */
public abstract class L0_APL {
    public Object m_reader = null;
    protected List<L0_PICC> m_piccs = new ArrayList<>();

    /**
     * 空中协议类型 (与 m_aipType/m_AIPId 比较)
     */
    public abstract long GetId();

    /**
     * 通信帧中的空中协议编号, 缺省同 GetId
     */
    public long GetHardId() {
        return GetId();
    }

    /**
     * Null is refused with -3. Duplicates are not checked, and registration order decides which
     * type wins in the lookups below.
     */
    public int RegisterPicc(L0_PICC picc) {
        if (picc == null)
            return -3;
        m_piccs.add(picc);
        return 0;
    }

    public L0_PICC GetPicc(long id) {
        for (L0_PICC p : m_piccs) {
            if (p.GetId() == id)
                return p;
        }
        return null;
    }

    public L0_PICC GetPiccByHardId(long hardId) {
        for (L0_PICC p : m_piccs) {
            if (p.GetHardId() == hardId)
                return p;
        }
        return null;
    }

    /**
     * 返回第一个识别出该标签的类型号, 都不识别时返回 0
     */
    public long IdentifyTag(L0_IdentifyData data) {
        // The first registered type whose Identify accepts the data wins, so a broad matcher
        // registered early hides narrower ones. A type whose id is 0 would be indistinguishable
        // from no match.
        for (L0_PICC p : m_piccs) {
            if (p.Identify(data))
                return p.GetId();
        }
        return 0;
    }

    public int Inventory(byte mode, int timeout, SpecAirProtocInvenParam param, SpecInvenParamSet paramSet) {
        return -4;
    }

    public int EncodeInvenParam(SpecAirProtocInvenParam param, BufferPack buffer) {
        return 0;
    }

    public TagDataReport DecodeInvenTagReport(BufferPack buffer, long len) {
        return null;
    }

    public TagDataReport DecodeInvenTagReport(byte ant, long piccId, byte[] data, byte uidLen) {
        return null;
    }

    public int Transceive(L0_PICC_HANDLE handle, SpecTagTransc transc) {
        return -4;
    }
}
