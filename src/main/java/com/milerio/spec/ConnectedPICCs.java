/*
 * Set of connected tag handles kept in a list: Register skips null and handles already present,
 * and Find and Unregister match by equals.
 */
package com.milerio.spec;

import com.milerio.l0.L0_PICC_HANDLE;

import java.util.ArrayList;
import java.util.List;

/**
 * 已连接标签的句柄表
 */
public class ConnectedPICCs {
    private final List<L0_PICC_HANDLE> m_handles = new ArrayList<>();

    public void Register(L0_PICC_HANDLE handle) {
        if (handle != null && !Find(handle))
            m_handles.add(handle);
    }

    /**
     * 不在表中时返回 null
     */
    public L0_PICC_HANDLE Unregister(L0_PICC_HANDLE handle) {
        // Because Register blocks duplicates, a single remove clears the handle fully.
        return m_handles.remove(handle) ? handle : null;
    }

    public boolean Find(L0_PICC_HANDLE handle) {
        return m_handles.contains(handle);
    }
}
