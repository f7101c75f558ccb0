/*
 * Handle holding a UID length byte and a ten-byte UID; Create() returns a fresh one.
 */
package com.milerio.spec;

public class L0_ISO14443A_PICC_HANDLE extends L0_PICC_HANDLE {
    public byte m_uidlen = 0;
    public byte[] m_uid = new byte[10];

    public static L0_ISO14443A_PICC_HANDLE Create(){ return new L0_ISO14443A_PICC_HANDLE();}
}
