package com.milerio.spec.tagaccess;

import com.milerio.def.MIFARE_CLASSIC;
import com.milerio.spec.SpecTagAccess;
import com.milerio.transport.BufferPack;

/**
 * The specific parameter for read access operate <br>
 */
public class MFCL_SpecReadBlock extends SpecTagAccess 
{


	/**
	 * The specific parameter for send
	 */
	public byte m_reqBlkAddr;

	/**
	 * The specific parameter for get response
	 */
	public BufferPack m_respBlkData;

	/**
	 * Constructor .Set instruction code to *MIFARE_CLASSIC.CMD_READ*
	 */
	public MFCL_SpecReadBlock()
	{
		// Sized 16 for the single block this spec reads.
		m_respBlkData = new BufferPack(16);
		// Defaults to block 0, so an unset spec targets block 0.
		m_reqBlkAddr = 0;
		m_AccessCode = MIFARE_CLASSIC.CMD_READ;
	}

	/**
	 * get a new instance of the class
	 * 
	 * @return A new instance of the class
	 */
	public static MFCL_SpecReadBlock Create()
	{
		return new MFCL_SpecReadBlock();
	}


}
