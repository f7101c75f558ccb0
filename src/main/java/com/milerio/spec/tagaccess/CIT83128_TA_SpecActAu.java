package com.milerio.spec.tagaccess;

import com.milerio.spec.SpecTagAccess;

/**
 * The specific parameter for ACTAU access operate<br>
 */
public class CIT83128_TA_SpecActAu extends SpecTagAccess
{
	static final long CMD_SET_EAS = 0x400000;
	static final long CMD_RESET_EAS = 0x400001;
	static final long CMD_LOCK_EAS = 0x400002;
	static final long CMD_EAS_ALARM = 0x400003;
	static final long CMD_GETSPECPARA = 0x400004;
	static final long CMD_WRITE_PASSWORD = 0x400005;
	/**
	 * Picks the ACTAU code 0x40000a, the same value CIT83512_TA_SpecActAu uses.
	 */
	static final long CMD_ACTAU = 0x40000a;

	/**
	 * parameters for send
	 */
	public long m_reqRR;

	/**
	 * parameters for get response
	 */
	public byte[] m_respToken;

	/**
	 * Constructor ,set instruction code to *0x40000a*
	 */
	public CIT83128_TA_SpecActAu()
	{
		// Token buffer starts as 8 zero bytes, so it can be read before any response is stored.
		m_respToken = new byte[8];
		m_AccessCode = CMD_ACTAU;
	}

	/**
	 * Get a new instance of this class
	 * 
	 * @return A new instance of this class
	 */
	public static CIT83128_TA_SpecActAu Create()
	{
		return new CIT83128_TA_SpecActAu();
	}

}
