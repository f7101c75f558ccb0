package com.milerio.spec.tagaccess;

import com.milerio.spec.SpecTagAccess;
import com.milerio.transport.BufferPack;

/**
 * The specific parameter for write multiple blocks access operate<br>
 *
 */
public class SpecWriteMultipleBlocks extends SpecTagAccess
{

	/**
	 * parameters for send
	 */
	public int m_reqStartBlock;

	public int m_reqNumOfBlockToWrite;
	public BufferPack m_reqBlocksData;

	/**
	 * Constructor ,set instruction code to *0x000002*
	 */
	SpecWriteMultipleBlocks()
	{
		// A 1024-byte data buffer, matching the read-multiple-blocks response buffer.
		m_reqBlocksData = new BufferPack(1024);
		m_AccessCode = 2;
	}

	/**
	 * Get a new instance of this class
	 * 
	 * @return A new instance of this class
	 */
	public static SpecWriteMultipleBlocks Create()
	{
		// The constructor is package-private, so outside this package instances come only from
		// here.
		return new SpecWriteMultipleBlocks();
	}

}
