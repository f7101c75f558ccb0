package com.milerio.spec.tagaccess;

import com.milerio.def.MIFARE_CLASSIC;
import com.milerio.spec.SpecTagAccess;

/**
 * The specific parameter for restore access operate<br>
 *
 */
public class MFCL_SpecRestore extends SpecTagAccess
{

	/**
	 * parameter for send
	 */
	public byte m_reqBlkAddr;

	/**
	 * consructor ,set instruction code to MIFARE_CLASSIC.CMD_RESTORE
	 */
	public MFCL_SpecRestore()
	{
		// Left unset, the restore targets block 0, and addresses above 127 are stored as negative
		// bytes.
		m_reqBlkAddr = 0;
		m_AccessCode = MIFARE_CLASSIC.CMD_RESTORE;
	}

	/**
	 * Get a new instance of this class
	 * 
	 * @return A new instance of this class
	 */
	public static MFCL_SpecRestore Create()
	{
		return new MFCL_SpecRestore();
	}


}
