/*
 * Tag data report that carries only a tag data buffer and a flags word; create() returns a fresh
 * instance.
 */
package com.milerio.spec;

import com.milerio.transport.BufferPack;
import com.milerio.utility.TagDataReport;

public class ISO14443BTagDataReport extends TagDataReport {
    public BufferPack m_tagData = new BufferPack(128);
    public long m_metaFlags = 0;

    public static ISO14443BTagDataReport create(){ return new ISO14443BTagDataReport();}
}
