/*
 * Holds access commands as a chain starting at m_TagAccessList. AddTagAccess appends at the tail,
 * and the other methods walk the chain from the head. Each lookup returns the first match or null.
 */
package com.milerio.spec;

/**
 * 访问命令链表
 */
public class SpecTagAccessSet {
    public SpecTagAccess m_TagAccessList = null;

    /**
     * 加到链表末尾
     */
    public int AddTagAccess(SpecTagAccess access) {
        if (access == null)
            return -3;
        access.m_next = null;
        if (m_TagAccessList == null) {
            access.m_prev = null;
            m_TagAccessList = access;
            return 0;
        }
        Spec last = m_TagAccessList;
        while (last.m_next != null)
            last = last.m_next;
        last.m_next = access;
        access.m_prev = last;
        return 0;
    }

    /**
     * Counts by walking the whole chain, so an empty chain gives 0.
     */
    public long GetCount() {
        long n = 0;
        for (Spec s = m_TagAccessList; s != null; s = s.m_next)
            n++;
        return n;
    }

    /**
     * Compares by reference, so only the very object stored in m_extObj matches; passing null
     * matches the first command whose m_extObj is null.
     */
    public SpecTagAccess GetTagAccessByExtObj(Object extObj) {
        for (Spec s = m_TagAccessList; s != null; s = s.m_next) {
            if (((SpecTagAccess) s).m_extObj == extObj)
                return (SpecTagAccess) s;
        }
        return null;
    }

    /**
     * When several commands share a code, the one added earliest is returned. The cast holds
     * because nodes enter the chain only through AddTagAccess.
     */
    public SpecTagAccess GetTagAccessByOprCode(long code) {
        for (Spec s = m_TagAccessList; s != null; s = s.m_next) {
            if (((SpecTagAccess) s).m_AccessCode == code)
                return (SpecTagAccess) s;
        }
        return null;
    }
}
