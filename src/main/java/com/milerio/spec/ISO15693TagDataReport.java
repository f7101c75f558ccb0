/*
 * Tag data report with an m_dsfid byte, an eight-byte UID and an RSSI value, all zero by default.
 */
package com.milerio.spec;

import com.milerio.utility.TagDataReport;

public class ISO15693TagDataReport extends TagDataReport {
    public byte m_dsfid = 0;
    public byte[] m_uid = new byte[8];
    public long rssi = 0;

    public static ISO15693TagDataReport create(){ return new ISO15693TagDataReport();}
}
