/*
 * Kill request with a password and an rfu byte, both zero at first; the constructor sets the
 * inherited access code to 22.
 */
package com.milerio.iso18000p6c.tagaccess;

import com.milerio.spec.SpecTagAccess;

public class ISO180006C_TA_SpecKill extends SpecTagAccess
{
	public long  password;
	public byte rfu;
	
	public ISO180006C_TA_SpecKill()
	{
		password = 0;
		rfu = 0;
		m_AccessCode = 22;
	}
	
	public static ISO180006C_TA_SpecKill Create()
	{
		return new ISO180006C_TA_SpecKill();
	}

}
