/*
 * Tag data report holding a UID length, a ten-byte UID array, a tag data buffer and a flags word;
 * create() returns a fresh instance.
 */
package com.milerio.spec;

import com.milerio.transport.BufferPack;
import com.milerio.utility.TagDataReport;

public class ISO14443ATagDataReport extends TagDataReport {
    public byte m_uidlen = 0;
    public byte[] m_uid = new byte[10];
    public BufferPack m_tagData = new BufferPack(128);
    public long m_metaFlags = 0;

    public static ISO14443ATagDataReport create(){ return new ISO14443ATagDataReport();}
}
