/*
 * Pass-through ISO15693 request: the caller fills mode, expected receive count, command byte, the
 * remaining fields and m_reqData. The reply comes back in m_respData, and the access code is 14.
 */
package com.milerio.iso15693.tagaccess;

import com.milerio.spec.SpecTagAccess;
import com.milerio.transport.BufferPack;

/**
 * CMD_15693_CUSTOM: 透传自定义命令
 */
public class SpecCustomCommand extends SpecTagAccess
{
	public byte m_mode;
	public byte m_recvCount;
	public byte m_302;
	public byte m_command;
	public int m_ewt;
	public BufferPack m_reqData = new BufferPack(1024);
	public BufferPack m_respData = new BufferPack(1024);

	public SpecCustomCommand()
	{
		m_AccessCode = 14L;
	}

	public static SpecCustomCommand Create()
	{
		return new SpecCustomCommand();
	}
}
