/*
 * Read request naming a memory bank, a starting word pointer and a word count, all zero at first.
 * It also holds a BufferPack for the word data, and the constructor sets the inherited access code
 * to 20.
 */
package com.milerio.iso18000p6c.tagaccess;

import com.milerio.spec.SpecTagAccess;
import com.milerio.transport.BufferPack;

public class ISO180006C_TA_SpecRead extends SpecTagAccess
{
	public long      m_MemBank;		
	public long      m_WordPtr;		
	public long      m_WordCount;	
	public BufferPack m_WordData;    
	
	public  ISO180006C_TA_SpecRead()
	{
		m_MemBank  = 0;
		m_WordPtr  = 0;
		m_WordCount= 0;
		// Built with the no-argument BufferPack constructor, unlike the write request, which asks
		// for 256.
		m_WordData = new BufferPack();
		m_AccessCode = 20;
	}
	
	public static ISO180006C_TA_SpecRead Create() 
	{
		return new ISO180006C_TA_SpecRead();
	}
}
