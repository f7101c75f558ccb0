/*
 * Abstract ISO 15693 tag type that reports a fixed id, name and block layout. It recognises a tag
 * by the first two bytes of the UID in the identify data.
 */
package com.milerio.l0;

public abstract class L0_PICC_CIT83128 extends L0_ISO15693_PICC
{	
	static final int BLOCK_SIZE = 4;
	/**
	 * With BLOCK_SIZE 4, these 21 blocks give 84 bytes in total.
	 */
	static final int BLOCK_CAPACITY = 21;
	
	@Override
	public long GetId() {
		return 11;
	}
	
	@Override
	public String GetName() {
		return "CIT83128";
	}
	
	@Override
	public String GetDesc() {
		return "CIT83128";
	}

	@Override
	public long GetBlockSize() {
		return BLOCK_SIZE;
	}

	@Override
	public long GetBlocksCapacity() {
		return BLOCK_CAPACITY;
	}
	
	@Override
	public boolean Identify(L0_IdentifyData IdData)
	{
		// The cast throws ClassCastException for any other IdData subtype; a null IdData passes
		// the cast and returns false below.
		L0_IdentifyDataIso15693 Data = (L0_IdentifyDataIso15693)IdData;
		if (Data == null) 
			return false;
		
		return(Data.m_uid[0] == (byte)0xE0  && Data.m_uid[1] == (byte)0x81);
	}
}
