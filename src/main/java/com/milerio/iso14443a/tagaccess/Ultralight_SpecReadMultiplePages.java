/*
 * Read request for a run of Ultralight pages, starting at m_reqPageStart for m_reqPageNum pages.
 * The reply lands in m_respPageData, and the access code is the literal 0 rather than a named
 * constant.
 */
package com.milerio.iso14443a.tagaccess;

import com.milerio.spec.SpecTagAccess;
import com.milerio.transport.BufferPack;

/**
 * Ultralight: 读多页 (同 NTAG21x_SpecReadMultiplePages, 以类区分)
 */
public class Ultralight_SpecReadMultiplePages extends SpecTagAccess
{
	public long m_reqPageStart;
	public long m_reqPageNum;
	public BufferPack m_respPageData = new BufferPack(1024);

	public Ultralight_SpecReadMultiplePages()
	{
		m_AccessCode = 0x000000;
	}

	public static Ultralight_SpecReadMultiplePages Create()
	{
		return new Ultralight_SpecReadMultiplePages();
	}
}
