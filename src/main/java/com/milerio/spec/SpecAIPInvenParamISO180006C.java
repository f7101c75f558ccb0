/*
 * ISO18000-6C inventory parameters with protocol type 4. They are grouped into protocol settings,
 * a select filter and a read area, plus enable flags for inventory read, metadata and select.
 */
package com.milerio.spec;

import com.milerio.transport.BufferPack;

/**
 * ISO18000-6C 盘存参数
 */
public class SpecAIPInvenParamISO180006C extends SpecAirProtocInvenParam {
    public long m_accessPwd = 0;
    public boolean m_enInventoryRead = false;
    public boolean m_enMetaData = false;
    public boolean m_enSelectParam = false;
    public long m_metaDataOption = 0;
    public ProtoParam m_protoParam = new ProtoParam();
    public SelectParam m_selectParam = new SelectParam();
    public ReadParam m_readParam = new ReadParam();

    public static class ProtoParam {
        public byte m_selType = 0;
        public byte m_session = 0;
        public byte m_Target = 0;
        public byte m_Q = 0;
    }

    public static class SelectParam {
        public byte m_target = 0;
        public byte m_action = 0;
        public byte m_memBank = 0;
        public long m_pointer = 0;
        public BufferPack m_maskBits = new BufferPack(64);
        /**
         * Counted in bits, not bytes: a 12-bit mask occupies 2 bytes of m_maskBits.
         */
        public long m_maskBitsLen = 0;
        public byte m_truncate = 0;
    }

    public static class ReadParam {
        public byte m_MemBank = 0;
        /**
         * Pointer and count are in 16-bit words, so a count of 6 reads 12 bytes.
         */
        public long m_WordPtr = 0;
        public long m_WordCount = 0;
    }

    public SpecAIPInvenParamISO180006C() {
        m_aipType = 4;
    }

    public static SpecAIPInvenParamISO180006C create() {
        return new SpecAIPInvenParamISO180006C();
    }
}
