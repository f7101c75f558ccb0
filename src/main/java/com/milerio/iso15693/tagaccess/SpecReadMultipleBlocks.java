/*
 * Multi-block read with access code 1: the caller sets start address, block count and whether
 * security status is wanted, and the m_resp fields hold a count and a BufferPack built with size
 * 1024.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;
import com.milerio.transport.BufferPack;

/**
 * CMD_15693_READ_MULTIPLE_BLOCKS
 * 
 */
public class SpecReadMultipleBlocks extends SpecTagAccess
{
	//起始数据块地址
	public int		m_reqStartAddr;

	// 要读数据块数量
	public int		m_reqNumBlkToRead;				

	// 是否需要读锁定状态
	public boolean		m_reqReadSecSta;	
	// 实际读到的数据块数量
	public int		m_respNumRead;					
	// 读到数据块
	public BufferPack		m_respBlocksData;

	SpecReadMultipleBlocks()
	{
		m_AccessCode = 1L;
		m_respBlocksData = new BufferPack(1024);
	}

	public static SpecReadMultipleBlocks Create()
	{
		return new SpecReadMultipleBlocks();
	}

	/**
	 * The copy gets a new data buffer and default request fields; only the access and error codes
	 * come from this instance.
	 */
	@Override
	public SpecTagAccess CreateInstance()
	{
		SpecTagAccess spec =  SpecReadMultipleBlocks.Create();
		spec.m_AccessCode = m_AccessCode;
		spec.m_ErrorCode = m_ErrorCode;
		return spec;
	}
}
