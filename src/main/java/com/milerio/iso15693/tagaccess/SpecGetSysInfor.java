/*
 * Holds access code 7 and result fields: an 8-byte UID array plus AFI, DSFID, IC reference, block
 * count and block size, all starting at zero.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;

/**
 * 读取标签UID、AFI、DSFID等信息
 * 
 */
public class SpecGetSysInfor extends SpecTagAccess
{
	public byte[]	m_respUID = new byte[8];
	public byte		m_respAFI;
	public byte		m_respDSFID;
	public byte		m_respICRef;
	public long	    m_respTotalBlockNum;
	public byte		m_respSizeOfBlock;

	SpecGetSysInfor()
	{
		m_respAFI = 0x00;
		m_respDSFID = 0x00;
		m_respICRef = 0x00;
		m_respSizeOfBlock = 0x00;
		m_AccessCode = 7L;
		m_respTotalBlockNum = 0;
	}

	public static SpecGetSysInfor Create()
	{
		return new SpecGetSysInfor();
	}
}
