package com.milerio.spec.tagaccess;

import com.milerio.spec.SpecTagAccess;

/**
 * The specific parameter for GetPara access operate<br>
 */
public class CIT83128_TA_SpecGetPara extends SpecTagAccess
{
	/**
	 * This family's GetPara code is 0x400004, while CIT83512_TA_SpecGetPara uses 0x400003 instead.
	 */
	static final long CMD_GETSPECPARA = 0x400004;

	/**
	 * The parameters for send
	 */
	public boolean m_reqReadSpecByte;

	/**
	 * The parameters for get response
	 */
	public byte[] m_respSecData;

	/**
	 * Constructor ,set instruction code to *0x400004*
	 */
	public CIT83128_TA_SpecGetPara()
	{
		// Holds 5 response bytes, zero-filled at construction.
		m_respSecData = new byte[5];
		m_AccessCode = CMD_GETSPECPARA;
	}

	/**
	 * Get a new instance of this class
	 * 
	 * @return A new instance of this class
	 */
	public static CIT83128_TA_SpecGetPara Create()
	{
		return new CIT83128_TA_SpecGetPara();
	}

}
