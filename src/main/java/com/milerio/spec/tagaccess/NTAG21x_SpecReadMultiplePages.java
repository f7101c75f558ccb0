package com.milerio.spec.tagaccess;

import com.milerio.spec.SpecTagAccess;
import com.milerio.transport.BufferPack;

/**
 * The specific parameter for read multiple pages access operate<br>
 * 
 */
public class NTAG21x_SpecReadMultiplePages extends SpecTagAccess
{

	/**
	 * parameters for send
	 */
	public long m_reqPageStart;
	/**
	 * Both are long and start at 0 until the caller sets them.
	 */
	public long m_reqPageNum;

	/**
	 * parameters for get response
	 */
	public BufferPack m_respPageData;

	/**
	 * Constructor. Set instruction code to *0x000000*
	 */
	public NTAG21x_SpecReadMultiplePages()
	{
		// 1024-byte buffer for the returned page data.
		m_respPageData = new BufferPack(1024);

		m_reqPageStart = 0;
		m_reqPageNum = 0;
		// Code 0 is shared with SpecReset and Ultralight_SpecLockPage, so the class, not the code,
		// identifies this spec.
		m_AccessCode = 0x000000;
	}

	/**
	 * Get a new instance of this class
	 * 
	 * @return A new instance of this class
	 */
	public static NTAG21x_SpecReadMultiplePages Create()
	{
		return new NTAG21x_SpecReadMultiplePages();
	}

}
