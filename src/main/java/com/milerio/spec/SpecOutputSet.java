/*
 * Chains output records starting from m_outputSet; AddOutputOperation appends at the tail,
 * returning -3 for null and 0 otherwise.
 */
package com.milerio.spec;

/**
 * 输出操作链表
 */
public class SpecOutputSet {
    public SpecOutputRecord m_outputSet = null;

    public static SpecOutputSet create() {
        return new SpecOutputSet();
    }

    public int AddOutputOperation(SpecOutputRecord rec) {
        if (rec == null)
            return -3;
        rec.m_next = null;
        if (m_outputSet == null) {
            m_outputSet = rec;
            return 0;
        }
        // Walks from the head to the current tail, so each append takes time in proportion to the
        // chain length.
        Spec last = m_outputSet;
        while (last.m_next != null)
            last = last.m_next;
        last.m_next = rec;
        rec.m_prev = last;
        return 0;
    }
}
