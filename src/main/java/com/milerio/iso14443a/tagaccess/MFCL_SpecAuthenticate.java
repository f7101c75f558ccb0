/*
 * Carries a MIFARE Classic authentication request: the constructor sets the access code to
 * MIFARE_CLASSIC.CMD_AUTHEN, and the caller fills the block address, key type and key bytes;
 * Create is a plain factory.
 */
package com.milerio.iso14443a.tagaccess;

import com.milerio.def.MIFARE_CLASSIC;
import com.milerio.spec.SpecTagAccess;
import com.milerio.transport.BufferPack;

/**
 * 
 * This Spec implements MIFARE Classic command.
 * 
 */
public class MFCL_SpecAuthenticate extends SpecTagAccess {
	

	//验证卡片寻址地址
	public byte		m_reqBlkAddr;

	//0表示用KEYA的密码验证  1为keyb密码验证
	public byte		m_reqKeyType;
	
	//数据内容
	public BufferPack		m_reqKey = new BufferPack (128);
	
	
	public MFCL_SpecAuthenticate()
	{		
		m_AccessCode = MIFARE_CLASSIC.CMD_AUTHEN;
	}

	public static MFCL_SpecAuthenticate Create()
	{
		return new MFCL_SpecAuthenticate();
	}

}
