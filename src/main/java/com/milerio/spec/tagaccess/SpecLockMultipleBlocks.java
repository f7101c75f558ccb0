package com.milerio.spec.tagaccess;

import com.milerio.spec.SpecTagAccess;

/**
 * The specific parameter for lock multiple Blocks access operate<br>
 */
public class SpecLockMultipleBlocks extends SpecTagAccess
{

	/**
	 * parameters for send
	 */
	public int m_reqStartBlock;
	/**
	 * Neither field is set by the constructor, so both start at 0.
	 */
	public int m_reqNumOfBlock;

	/**
	 * Constructor.Set instruction code to *0x000009*
	 */
	SpecLockMultipleBlocks()
	{
		m_AccessCode = 0x000009;
	}

	/**
	 * Get a new instance of this class
	 * 
	 * @return A new instance of this class
	 */
	public static SpecLockMultipleBlocks Create()
	{
		// The package-private constructor makes this the only way to build one from outside the
		// package.
		return new SpecLockMultipleBlocks();
	}


}
