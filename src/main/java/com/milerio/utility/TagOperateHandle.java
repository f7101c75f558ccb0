/*
 * Mutable holder for one tag handle, null until set and replaced by later calls.
 */
package com.milerio.utility;

import com.milerio.l0.L0_PICC_HANDLE;

/**
 * 保存已连接标签的句柄
 */
public class TagOperateHandle {
    private L0_PICC_HANDLE m_handle = null;

    public L0_PICC_HANDLE getTagHandle() {
        return m_handle;
    }

    public void setTagHandle(L0_PICC_HANDLE handle) {
        m_handle = handle;
    }
}
