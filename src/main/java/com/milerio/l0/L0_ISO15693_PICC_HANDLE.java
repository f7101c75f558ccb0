/*
 * Connection handle for an ISO 15693 tag, holding an address mode byte and a UID buffer.
 */
package com.milerio.l0;

public class L0_ISO15693_PICC_HANDLE extends L0_PICC_HANDLE
{
	public byte m_AddressMode;
	public byte[] m_uid;

	public L0_ISO15693_PICC_HANDLE()
	{
		m_AddressMode = 0;
		// The 8-byte UID buffer is allocated up front, so callers fill it in place.
		m_uid = new byte[8];
	};
	
	public static L0_ISO15693_PICC_HANDLE Create()
	{
		return new L0_ISO15693_PICC_HANDLE();
	}

};
