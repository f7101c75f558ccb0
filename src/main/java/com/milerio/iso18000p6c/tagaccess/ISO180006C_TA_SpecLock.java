/*
 * Lock request with mask and action values, both zero at first; the constructor sets the inherited
 * access code to 23, and Create returns a new instance.
 */
package com.milerio.iso18000p6c.tagaccess;

import com.milerio.spec.SpecTagAccess;

public class ISO180006C_TA_SpecLock extends SpecTagAccess
{
	public char m_mask;
	public char m_action;
	
	public ISO180006C_TA_SpecLock()
	{
		m_mask = 0;
		m_action = 0;
		m_AccessCode = 23;
	}
	
	public static ISO180006C_TA_SpecLock Create()
	{
		return new ISO180006C_TA_SpecLock();
	}
}
