package com.milerio.spec.tagaccess;

import com.milerio.spec.SpecTagAccess;

/**
 * The specific parameter for ACTAU access operate<br>
 */
public class CIT83512_TA_SpecActAu extends SpecTagAccess
{
	/**
	 * Public here, so other code can compare an access code against this value.
	 */
	public static final long CMD_ACTAU = 0x40000a;

	/**
	 * parameters for send
	 */
	public long m_reqRR;

	/**
	 * parameters for get response
	 */
	public byte[] m_respToken;

	/**
	 * Constructor.Set instruction code to *0x40000a*
	 */
	public CIT83512_TA_SpecActAu()
	{
		// Token buffer is fixed at 8 bytes and starts zeroed.
		m_respToken = new byte[8];
		m_AccessCode = CMD_ACTAU;
	}

	/**
	 * Get a new instance of this class
	 * 
	 * @return A new instance of this class
	 */
	public static CIT83512_TA_SpecActAu Create()
	{
		return new CIT83512_TA_SpecActAu();
	}

}
