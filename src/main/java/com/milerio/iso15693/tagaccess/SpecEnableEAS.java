/*
 * Request with no parameters and access code 160, built through Create outside the package because
 * the constructor is package-private; CreateInstance returns a new instance copying only the
 * access and error codes.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;

public class SpecEnableEAS extends SpecTagAccess
{

	SpecEnableEAS()
	{
		m_AccessCode = 160L;
	}

	public static SpecEnableEAS Create()
	{
		return new SpecEnableEAS();
	}

	@Override
	public SpecTagAccess CreateInstance()
	{
		SpecTagAccess spec =  SpecEnableEAS.Create();
		spec.m_AccessCode = m_AccessCode;
		spec.m_ErrorCode = m_ErrorCode;
		return spec;
	}
}
