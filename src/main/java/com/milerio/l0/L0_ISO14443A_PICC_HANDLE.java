/*
 * Connection handle for an ISO 14443A card, carrying a UID buffer and a UID length byte.
 */
package com.milerio.l0;

public class L0_ISO14443A_PICC_HANDLE extends L0_PICC_HANDLE
{
	public byte m_uidlen;
	public byte[] m_uid;

	public L0_ISO14443A_PICC_HANDLE()
	{
		m_uidlen = 0;
		// Fixed 10-byte buffer; m_uidlen starts at 0 and is not tied to this size here.
		m_uid = new byte[10];
	}
	
	public static L0_ISO14443A_PICC_HANDLE Create()
	{
		return new L0_ISO14443A_PICC_HANDLE();
	}

}
