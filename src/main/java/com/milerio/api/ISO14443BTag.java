/*
 * Plain result holder filled by ISO14443B_ParseTagDataReport.
 */
package com.milerio.api;

public class ISO14443BTag {

    public long aip_id = 0;
    public long tag_id = 0;
    public long ant_id = 0;
    public long metaFlags = 0;
    public byte[] tagData = null;
}
