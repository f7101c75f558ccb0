package com.milerio.spec.tagaccess;

import com.milerio.spec.SpecTagAccess;

/**
 * The specific parameter for custom pad IO off access operate
 */
public class FM13HF_SpecCustomPadIOOff extends SpecTagAccess
{
	public byte m_ledCfg1;
	public byte m_ledCfg2;
	
	/**
	 * constructor
	 */
	public FM13HF_SpecCustomPadIOOff()
	{
		// The access code is given as a literal rather than a named constant.
		m_AccessCode = 0x90000b;
		// Both LED config bytes start at 0 unless the caller sets them.
		m_ledCfg1 = 0;
		m_ledCfg2 = 0;
	}

	/**
	 * get instance
	 * 
	 * @return instance to FM13HF_SpecCustomPadIOOff
	 */
	public static FM13HF_SpecCustomPadIOOff Create()
	{
		return new FM13HF_SpecCustomPadIOOff();
	}

}
