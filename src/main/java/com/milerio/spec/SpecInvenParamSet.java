/*
 * Collects one inventory run's settings: a chain of per-protocol parameter nodes headed by
 * m_AirProtocolParams, and a stop trigger object that is created together with the set.
 */
package com.milerio.spec;

/**
 * 一次盘存的参数: 各空中协议参数的链表和停止条件
 */
public class SpecInvenParamSet {
    public SpecAirProtocInvenParam m_AirProtocolParams = null;
    public StopTrigger m_StopTrigger = new StopTrigger();

    public static class StopTrigger {
        public boolean m_enable = false;
        public byte m_triggerType = 0;
        public long m_timeout = 0;
        public long m_triggerValue = 0;
    }

    public static SpecInvenParamSet Create() {
        return new SpecInvenParamSet();
    }

    /**
     * 加到链表末尾
     */
    public int AddAirProtocol(SpecAirProtocInvenParam param) {
        // Returns -3 for null and 0 otherwise, and walks from the head to the tail on every call,
        // so adding n nodes one by one takes on the order of n² steps.
        if (param == null)
            return -3;
        // Clearing m_next makes the new node the end of the chain even if it still pointed at
        // another node.
        param.m_next = null;
        if (m_AirProtocolParams == null) {
            param.m_prev = null;
            m_AirProtocolParams = param;
            return 0;
        }
        Spec last = m_AirProtocolParams;
        while (last.m_next != null)
            last = last.m_next;
        last.m_next = param;
        param.m_prev = last;
        return 0;
    }
}
