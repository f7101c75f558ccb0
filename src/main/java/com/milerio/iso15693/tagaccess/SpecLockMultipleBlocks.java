/*
 * Request with access code 9 giving a start block and a block count, both Java's default 0;
 * obtained through Create outside the package.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;

/**
 * 锁定多个标签块
 * 
 */
public class SpecLockMultipleBlocks extends SpecTagAccess
{
	//块起始地址
	public int		m_reqStartBlock;
	//需要锁定数据块
	public int		m_reqNumOfBlock;

	SpecLockMultipleBlocks()
	{
		m_AccessCode = 9L;
	}

	public static SpecLockMultipleBlocks Create()
	{
		return new SpecLockMultipleBlocks();
	}
}
