/*
 * ISO15693 inventory parameters with protocol type 1: an optional AFI filter, a slot type, and an
 * optional list of up to 8 byte ranges to read during inventory.
 */
package com.milerio.spec;

/**
 * ISO15693 盘存参数
 */
public class SpecAIPInvenParamISO15693 extends SpecAirProtocInvenParam {
    public boolean m_enableAFI = false;
    public byte m_AFI = 0;
    public int m_slotType = 0;          // 0, 1 或 16
    public boolean m_enInventoryRead = false;
    public ReadParam m_readParam = new ReadParam();

    /**
     * 盘存时读取的区域
     */
    public static class ReadParam {
        public static final int MAX_AREA = 8;
        public byte m_mask = 0;
        public byte m_inventoryReadMode = 0;
        /**
         * Parallel arrays: entry i holds the start byte and length of area i, and is valid only
         * for i below m_areaCount.
         */
        public long[] startByte = new long[MAX_AREA];
        public long[] bytestToRead = new long[MAX_AREA];
        public int m_areaCount = 0;

        /**
         * 加入一个区域; 区域为空或已满时拒绝, 返回 true
         */
        public boolean AddAreaPara(long start, long count) {
            // The result is inverted: true means rejected. Example: with 8 areas stored, or a
            // count of 0, it returns true and stores nothing.
            if (count <= 0 || m_areaCount >= MAX_AREA)
                return true;
            startByte[m_areaCount] = start;
            bytestToRead[m_areaCount] = count;
            m_areaCount++;
            return false;
        }
    }

    public SpecAIPInvenParamISO15693() {
        m_aipType = 1;
    }

    public static SpecAIPInvenParamISO15693 create() {
        return new SpecAIPInvenParamISO15693();
    }
}
