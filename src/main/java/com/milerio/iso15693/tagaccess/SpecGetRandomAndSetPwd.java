/*
 * Request with access code 172 holding a password number, set to 0, and a password value that
 * keeps Java's default of 0.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;

public class SpecGetRandomAndSetPwd extends SpecTagAccess
{
	//密码编号
	public byte		m_reqPwdNo;	
	public long		m_reqPwd;

	public SpecGetRandomAndSetPwd()
	{
		m_reqPwdNo = 0x00;
		m_AccessCode = 172L;
	}

	public static SpecGetRandomAndSetPwd Create()
	{
		return new SpecGetRandomAndSetPwd();
	}
}
