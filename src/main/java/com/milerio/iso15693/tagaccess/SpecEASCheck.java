/*
 * Holds access code 166 and a one-byte flag starting at 0; code outside the package obtains
 * instances through Create.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;

public class SpecEASCheck extends SpecTagAccess
{
	//返回EAS的标签
	public byte		m_respFlag;
	SpecEASCheck()
	{
		m_respFlag = 0x00;
		m_AccessCode = 166L;
	}

	public static SpecEASCheck Create()
	{
		return new SpecEASCheck();
	}
}
