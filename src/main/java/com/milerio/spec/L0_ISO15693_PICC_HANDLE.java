/*
 * Handle holding an address mode byte and an eight-byte UID, both zero at first.
 */
package com.milerio.spec;

public class L0_ISO15693_PICC_HANDLE extends L0_PICC_HANDLE {
    public byte m_AddressMode = 0;
    public byte[] m_uid = new byte[8];

    public static L0_ISO15693_PICC_HANDLE Create(){ return new L0_ISO15693_PICC_HANDLE();}
}
