/*
 * Collects relocation groups, each holding a copy of an antenna list plus 8-byte tag UIDs, and
 * reads back the antenna each tag was given through its ant field. Groups are indexed in the order
 * they were added.
 */
package com.milerio.utility;

import java.util.ArrayList;
import java.util.List;

/**
 * 重定位分组集合 (RD5200 命令 0x41AA)
 */
public class reloadcationGroupSet {
    private final List<reloadcationGroup> m_groups = new ArrayList<>();

    public static reloadcationGroupSet Create() {
        return new reloadcationGroupSet();
    }

    /**
     * 加入一组天线和 UID(每个 8 字节); 参数不合法返回 -3
     */
    public int addRelocateGroup(byte[] ants, List<byte[]> uids) {
        if (ants == null || ants.length == 0 || uids == null)
            return -3;
        reloadcationGroup group = new reloadcationGroup();
        // The antenna array is copied, so later changes by the caller don't affect the group.
        group.antennas = ants.clone();
        for (byte[] uid : uids) {
            // One bad UID rejects the whole group; nothing is added, because the group is appended
            // only after every UID passed.
            if (uid == null || uid.length != 8)
                return -3;
            reloadcationTagInfor info = new reloadcationTagInfor();
            System.arraycopy(uid, 0, info.uid, 0, 8);
            group.tags.add(info);
        }
        m_groups.add(group);
        return 0;
    }

    /**
     * 取组内一个标签的结果: 定位到天线时 result 得到其 UID, uidLen[0] 为 8, 返回天线号; 未定位时 uidLen[0] 为 0
     */
    public int GetRelocateResult(int group, int uid, byte[] result, int[] uidLen) {
        if (group < 0 || group >= m_groups.size() || uid < 0 || uid >= m_groups.get(group).tags.size())
            return -3;
        reloadcationTagInfor info = m_groups.get(group).tags.get(uid);
        // Antenna 0 means not located; result is left unchanged.
        if (info.ant == 0) {
            uidLen[0] = 0;
            return 0;
        }
        System.arraycopy(info.uid, 0, result, 0, 8);
        uidLen[0] = 8;
        // Masking makes an antenna byte such as 0x90 return 144 rather than a negative value that
        // would look like an error.
        return info.ant & 0xFF;
    }

    public int getGroupSize() {
        return m_groups.size();
    }

    public reloadcationGroup getReloadcationGroup(int index) {
        // A bad index throws IndexOutOfBoundsException, unlike GetRelocateResult, which returns
        // -3.
        return m_groups.get(index);
    }
}
