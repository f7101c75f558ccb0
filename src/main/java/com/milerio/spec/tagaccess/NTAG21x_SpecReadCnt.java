/*
 * Holds an NTAG21x access with code 4, with the returned counter in m_respReadCnt.
 */
package com.milerio.spec.tagaccess;

import com.milerio.spec.SpecTagAccess;

/**
 * NTAG21x: READ_CNT
 */
public class NTAG21x_SpecReadCnt extends SpecTagAccess
{
	public long m_respReadCnt;

	public NTAG21x_SpecReadCnt()
	{
		m_AccessCode = 0x000004;
	}

	public static NTAG21x_SpecReadCnt Create()
	{
		return new NTAG21x_SpecReadCnt();
	}
}
