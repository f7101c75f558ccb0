/*
 * Write request naming a memory bank, a word pointer and a word count, all zero at first, with a
 * BufferPack built with 256 for the words to send; the access code is 20 here.
 */
package com.milerio.iso18000p6c.tagaccess;

import com.milerio.spec.SpecTagAccess;
import com.milerio.transport.BufferPack;

public class ISO180006C_TA_SpecWrite extends SpecTagAccess
{
	public long      m_MemBank;		
	public long      m_WordPtr;		
	public long      m_WordCount;	
	public BufferPack m_WordData;    

	/**
	 * Package-private, so code outside this package can only get instances through Create.
	 */
	ISO180006C_TA_SpecWrite()
	{
		m_MemBank    = 0;
		m_WordPtr    = 0;
		m_WordCount  = 0;
		m_WordData = new BufferPack(256);
		m_AccessCode = 21;
	}
	
	public static ISO180006C_TA_SpecWrite Create() 
	{
		return new ISO180006C_TA_SpecWrite();
	}
}
