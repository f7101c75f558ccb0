/*
 * Request with no parameters and access code 161, built through Create outside the package because
 * the constructor is package-private; CreateInstance returns a new instance copying only the
 * access and error codes.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;

public class SpecDisableEAS extends SpecTagAccess
{

	SpecDisableEAS()
	{
		m_AccessCode = 161L;
	}

	public static SpecDisableEAS Create()
	{
		return new SpecDisableEAS();
	}

	@Override
	public SpecTagAccess CreateInstance()
	{
		SpecTagAccess spec =  SpecDisableEAS.Create();
		spec.m_AccessCode = m_AccessCode;
		spec.m_ErrorCode = m_ErrorCode;
		return spec;
	}
}
