/*
 * Connection handle for an 18000-6C tag, with a 255-byte EPC buffer, its length and an access
 * password field.
 */
package com.milerio.l0;

public class L0_ISO180006C_PICC_HANDLE extends L0_PICC_HANDLE
{
	public byte[] m_epc;
	public int  m_epc_len;
	/**
	 * Not set in the constructor, so it starts at Java's default of 0.
	 */
	public long  m_accessPwb;
	
	public L0_ISO180006C_PICC_HANDLE()
	{
		m_epc = new byte[255];
		m_epc_len = 0;
	}
	
	public static L0_ISO180006C_PICC_HANDLE Create()
	{
		return new L0_ISO180006C_PICC_HANDLE();
	}

}
