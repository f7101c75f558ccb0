package com.milerio.spec.tagaccess;

import com.milerio.def.MIFARE_CLASSIC;
import com.milerio.spec.SpecTagAccess;
import com.milerio.transport.BufferPack;

/**
 * The specific parameter for AUTHEN access operate<br>
 *
 */
public class MFCL_SpecAuthenticate extends SpecTagAccess
{

	/**
	 * parameters for send
	 */
	public byte m_reqKeyType;
	/**
	 * Signed byte: block 0x80 reads back as -128 when widened without masking with 0xFF.
	 */
	public byte m_reqBlkAddr;
	public BufferPack m_reqKey;

	/**
	 * Constructor ,set instruction code to *MIFARE_CLASSIC.CMD_AUTHEN*
	 */
	public MFCL_SpecAuthenticate()
	{
		// The key buffer is created with 0x80 (128), smaller than the 1024 the Ultralight key
		// specs use.
		m_reqKey = new BufferPack(0x80);
		m_AccessCode = MIFARE_CLASSIC.CMD_AUTHEN;
	}

	/**
	 * Get a new instance of this class
	 * 
	 * @return A new instance of this class
	 */
	public static MFCL_SpecAuthenticate Create()
	{
		return new MFCL_SpecAuthenticate();
	}

}
