package com.milerio.spec.tagaccess;

import com.milerio.spec.SpecTagAccess;
import com.milerio.transport.BufferPack;

/**
 * The specific parameter for write multiple pages access operate<br>
 * 
 */
public class NTAG21x_SpecWriteMultiplePages extends SpecTagAccess
{

	/**
	 * parameters for send
	 */
	public long m_reqPageStart;
	public long m_reqPageNum;
	public BufferPack m_reqPageDataToWrite;

	/**
	 * Constructor. Set instruction code to *0x000001*
	 */
	public NTAG21x_SpecWriteMultiplePages()
	{
		// Same 1024 capacity as the read-pages response buffer.
		m_reqPageDataToWrite = new BufferPack(1024);

		m_reqPageStart = 0;
		m_reqPageNum = 0;
		// Code 1 is also used by SpecReadMultipleBlocks, so only the class type tells them apart.
		m_AccessCode = 0x000001;
	}

	/**
	 * Get a new instance of this class
	 * 
	 * @return A new instance of this class
	 */
	public static NTAG21x_SpecWriteMultiplePages Create()
	{
		return new NTAG21x_SpecWriteMultiplePages();
	}

}
