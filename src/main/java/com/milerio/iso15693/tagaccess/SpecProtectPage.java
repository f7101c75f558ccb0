/*
 * Request with access code 177 carrying a page pointer and a protection condition byte, both set
 * to 0.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;

public class SpecProtectPage extends SpecTagAccess
{
	//分页指针
	public byte		m_reqPPPointer;
	//分页保护条件
	public byte		m_reqPPCondition;

	public SpecProtectPage()
	{
		m_reqPPPointer = 0x00;
		m_reqPPCondition = 0x00;
		m_AccessCode = 177L;
	}

	public static SpecProtectPage Create()
	{
		return new SpecProtectPage();
	}
}
