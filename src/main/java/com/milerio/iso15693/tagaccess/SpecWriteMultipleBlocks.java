/*
 * Request with access code 2 giving a start block, a block count and the block data in a
 * BufferPack built with size 1024.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;
import com.milerio.transport.BufferPack;

public class SpecWriteMultipleBlocks extends SpecTagAccess
{
	public int		m_reqStartBlock;
	//需要写入数据块数量
	public int		m_reqNumOfBlockToWrite;									
	//需要写入标签数据块
	public BufferPack	m_reqBlocksData;	
	

	SpecWriteMultipleBlocks()
	{
		m_AccessCode = 2L;
		m_reqBlocksData = new BufferPack(1024);
	}

	public static SpecWriteMultipleBlocks Create()
	{
		return new SpecWriteMultipleBlocks();
	}

	/**
	 * The returned copy has a new data buffer and zero start and count; only the access and error
	 * codes carry over.
	 */
	@Override
	public SpecTagAccess CreateInstance()
	{
		SpecTagAccess spec =  SpecWriteMultipleBlocks.Create();
		spec.m_AccessCode = m_AccessCode;
		spec.m_ErrorCode = m_ErrorCode;
		return spec;
	}
}
