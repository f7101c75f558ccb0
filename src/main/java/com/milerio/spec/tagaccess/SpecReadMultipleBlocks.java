package com.milerio.spec.tagaccess;

import com.milerio.spec.SpecTagAccess;
import com.milerio.transport.BufferPack;

/**
 * The specific parameter for read multiple blocks access operate<br>
 */
public class SpecReadMultipleBlocks extends SpecTagAccess
{
	/**
	 * Parameters for send
	 */
	public int m_reqStartAddr;
	public int m_reqNumBlkToRead;
	public boolean m_reqReadSecSta;

	/**
	 * Parameters for get response
	 */
	public int m_respNumRead;
	public BufferPack m_respBlocksData;

	/**
	 * Constructor, set instruction code to *0x000001*
	 */
	SpecReadMultipleBlocks()
	{
		m_respBlocksData = new BufferPack(1024);
		// Code 1 also identifies NTAG21x_SpecWriteMultiplePages, so the code alone does not
		// identify this spec.
		m_AccessCode = 1;
	}

	/**
	 * Get a new instance of this class
	 * 
	 * @return A new instance of this class
	 */
	public static SpecReadMultipleBlocks Create()
	{
		// This is the only way to construct one outside this package.
		return new SpecReadMultipleBlocks();
	}

}
