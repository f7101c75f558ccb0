/*
 * Counter preset request: a start count, plus a flag for read-password protection of the counter;
 * access code 181.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;

/**
 * ICODE SLIX2: 预置计数器
 */
public class SpecPresetCounter extends SpecTagAccess
{
	public int m_reqInitCnt;
	public boolean m_reqReadPwdProtect;

	public SpecPresetCounter()
	{
		m_AccessCode = 181L;
	}

	public static SpecPresetCounter Create()
	{
		return new SpecPresetCounter();
	}
}
