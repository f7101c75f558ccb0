package com.milerio.api;

/**
 * ISO14443A 标签信息 (ISO14443A_ParseTagDataReport 的输出)
 */
public class ISO14443ATag {
    public long aip_id;
    public long tag_id;
    public long ant_id;
    public byte[] uid;
}
