/*
 * Write request for a run of Ultralight pages, starting at m_reqPageStart for m_reqPageNum pages.
 * The data to write comes from m_reqPageDataToWrite, and the access code is the literal 1.
 */
package com.milerio.iso14443a.tagaccess;

import com.milerio.spec.SpecTagAccess;
import com.milerio.transport.BufferPack;

/**
 * Ultralight: 写多页 (同 NTAG21x_SpecWriteMultiplePages, 以类区分)
 */
public class Ultralight_SpecWriteMultiplePages extends SpecTagAccess
{
	public long m_reqPageStart;
	public long m_reqPageNum;
	public BufferPack m_reqPageDataToWrite = new BufferPack(1024);

	public Ultralight_SpecWriteMultiplePages()
	{
		m_AccessCode = 0x000001;
	}

	public static Ultralight_SpecWriteMultiplePages Create()
	{
		return new Ultralight_SpecWriteMultiplePages();
	}
}
