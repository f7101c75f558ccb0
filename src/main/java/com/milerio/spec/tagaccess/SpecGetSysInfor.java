package com.milerio.spec.tagaccess;

import com.milerio.spec.SpecTagAccess;

/**
 * The specific parameter for Get System Information access operate<br>
 */
public class SpecGetSysInfor extends SpecTagAccess
{

	/**
	 * Parameters for get response<br>
	 * m_respUID->UID<br>
	 * m_respAFI->AFI<br>
	 * m_respDSFID->DSFID<br>
	 * m_respICRef->ICRef<br>
	 * m_respTotalBlockNum->The total number of blocks<br>
	 * m_respSizeOfBlock->The size of each block<br>
	 */
	public byte[] m_respUID;
	public byte m_respAFI;
	public byte m_respDSFID;
	public byte m_respICRef;
	/**
	 * The block count is a long, but the block size is a signed byte, so a size of 0x80 or more
	 * reads negative.
	 */
	public long m_respTotalBlockNum;
	public byte m_respSizeOfBlock;

	/**
	 * Constructor ,Set instruction code to *0x000007*
	 */
	SpecGetSysInfor()
	{
		// The UID buffer is 8 bytes, and the other response fields stay 0 until assigned.
		m_respUID = new byte[8];
		m_respAFI = 0;
		m_respDSFID = 0;
		m_respICRef = 0;
		m_respTotalBlockNum = 0;
		m_respSizeOfBlock = 0;
		m_AccessCode = 0x000007;
	}

	/**
	 * Get a new instance of this class
	 * 
	 * @return A new instance of this class
	 */
	public static SpecGetSysInfor Create()
	{
		// The constructor is package-private, so outside this package instances come from here.
		return new SpecGetSysInfor();
	}

}
