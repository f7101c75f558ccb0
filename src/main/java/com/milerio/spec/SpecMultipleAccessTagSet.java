/*
 * Keeps an ordered list of tags to access, each numbered by its position, plus antenna options
 * that apply to the whole set. The calls that set commands, tag type or antennas always act on the
 * most recently added tag, so a caller must add a tag and configure it before adding the next one.
 * A separate cursor m_current, moved only by SeekAccessTag, picks the tag that GetCurrentAccessTag
 * returns; it starts at 0, so with an empty list GetCurrentAccessTag returns null.
 */
package com.milerio.spec;

import java.util.ArrayList;
import java.util.List;

/**
 * 多标签访问: 各标签及其访问命令; 新加入的标签为"最后一个标签"
 */
public class SpecMultipleAccessTagSet {
    public boolean bDefaultAnt = false;
    public boolean bAllAnt = false;
    public boolean bAntDelay = false;
    public long mAntDelayTime = 0;
    private final List<SpecMultipleAccessTag> m_tags = new ArrayList<>();
    private int m_current = 0;

    public static SpecMultipleAccessTagSet Create() {
        return new SpecMultipleAccessTagSet();
    }

    /**
     * Sets m_TagIndex to the list size before adding, so the first tag gets 0 and the second gets
     * 1; null returns -3 and adds nothing.
     */
    public int AddAccessTag(SpecMultipleAccessTag tag) {
        if (tag == null)
            return -3;
        tag.m_TagIndex = m_tags.size();
        m_tags.add(tag);
        return 0;
    }

    /**
     * Null when no tag has been added yet, which each Add/Set method below turns into -3.
     */
    private SpecMultipleAccessTag lastTag() {
        return m_tags.isEmpty() ? null : m_tags.get(m_tags.size() - 1);
    }

    public int AddLastATagAccessCommand(SpecTagAccess access) {
        SpecMultipleAccessTag tag = lastTag();
        if (tag == null || access == null)
            return -3;
        return tag.AddCommand(access);
    }

    public int SetLastATagTagType(long tagType) {
        SpecMultipleAccessTag tag = lastTag();
        if (tag == null)
            return -3;
        tag.mTagType = tagType;
        return 0;
    }

    /**
     * Copies the first num antenna bytes; num must be at least 1 and fit both the source array and
     * the tag's mAntennas. For example, num 3 with a 2-byte array returns -3 and changes nothing.
     */
    public int SetLastATagAntennas(byte[] antennas, byte num) {
        SpecMultipleAccessTag tag = lastTag();
        if (tag == null || antennas == null || num <= 0 || num > antennas.length || num > tag.mAntennas.length)
            return -3;
        System.arraycopy(antennas, 0, tag.mAntennas, 0, num);
        tag.mAntennaCout = num;
        return 0;
    }

    public SpecMultipleAccessTag GetAccessTag(int index) {
        if (index < 0 || index >= m_tags.size())
            return null;
        return m_tags.get(index);
    }

    public SpecMultipleAccessTag GetCurrentAccessTag() {
        return GetAccessTag(m_current);
    }

    /**
     * An out-of-range index returns -3 and leaves the cursor where it was.
     */
    public int SeekAccessTag(int index) {
        if (index < 0 || index >= m_tags.size())
            return -3;
        m_current = index;
        return 0;
    }

    public int GetTagCount() {
        return m_tags.size();
    }
}
