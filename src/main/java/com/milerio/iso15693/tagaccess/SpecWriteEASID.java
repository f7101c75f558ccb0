/*
 * Request with access code 173 carrying an EAS ID value, set to 0.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;

public class SpecWriteEASID extends SpecTagAccess
{
	//写入的ID号
	public int		m_reqEASID;

	public SpecWriteEASID()
	{
		m_reqEASID = 0x00;
		m_AccessCode = 173L;
	}

	public static SpecWriteEASID Create()
	{
		return new SpecWriteEASID();
	}

}
