package com.milerio.spec.tagaccess;

import com.milerio.spec.SpecTagAccess;

/**
 * The specific parameter for GetPara access operate<br>
 */
public class CIT83512_TA_SpecGetPara extends SpecTagAccess
{

	/**
	 * 0x400003, not the 0x400004 the CIT83128 variant uses, so the two GetPara classes are not
	 * interchangeable.
	 */
	public static final long CMD_GETSPECPARA = 0x400003;

	/**
	 * The parameters for send
	 */
	public boolean m_reqReadSpecByte;

	/**
	 * The parameters for get response
	 */
	public byte[] m_respSecData;

	/**
	 * Constructor,Set instruction code to *0x400003*
	 */
	public CIT83512_TA_SpecGetPara()
	{
		// Five-byte response buffer, zeroed at construction.
		m_respSecData = new byte[5];
		m_AccessCode = CMD_GETSPECPARA;
	}

	/**
	 * Get a new instance of this class
	 * 
	 * @return A new instance of this class
	 */
	public static CIT83512_TA_SpecGetPara Create()
	{
		return new CIT83512_TA_SpecGetPara();
	}

}
