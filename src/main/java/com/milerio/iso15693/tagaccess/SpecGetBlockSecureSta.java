/*
 * Request with access code 8 giving a start address and a block count, both starting at 0, with a
 * new BufferPack for the returned status data.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;
import com.milerio.transport.BufferPack;

public class SpecGetBlockSecureSta extends SpecTagAccess
{
	public BufferPack		m_respSecStaData;
	public long		m_reqStartAddr;
	//需要获取多少个块的锁定状态
	public long		m_reqNumBlocks;

	public SpecGetBlockSecureSta()
	{
		m_respSecStaData = new BufferPack();
		m_reqStartAddr = 0x00;
		m_reqNumBlocks = 0x00;
		m_AccessCode = 8L;
	}

	public static SpecGetBlockSecureSta Create()
	{
		return new SpecGetBlockSecureSta();
	}
}
