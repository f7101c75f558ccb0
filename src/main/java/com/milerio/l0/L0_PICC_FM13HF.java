/*
 * Abstract ISO 15693 tag type reporting a fixed id, name and a 28-block layout. Identify tells it
 * apart from the other types by the second UID byte, after the same first-byte check.
 */
package com.milerio.l0;

import com.milerio.reader.ADReader;

public abstract class L0_PICC_FM13HF  extends L0_ISO15693_PICC
{	
	static final int BLOCK_SIZE = 4;
	/**
	 * 28 blocks of 4 bytes give 112 bytes in total.
	 */
	static final int BLOCK_CAPACITY = 28;
	
	@Override
	public long GetId() {
		return 1;
	}
	
	@Override
	public String GetName() {
		return "FM13HF";
	}
	
	@Override
	public String GetDesc() {
		return "FM13HF";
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
		// Any IdData that is not the ISO 15693 subtype makes this cast throw; null survives it and
		// yields false.
		L0_IdentifyDataIso15693 Data = (L0_IdentifyDataIso15693)IdData;

		if (Data == null) return false;
		
		return Data.m_uid[0] == (byte)0xE0 && Data.m_uid[1] == (byte)0x1D;
	}
	
	public static int WriteBlock(ADReader reader, L0_PICC_FM13HF picc, long BlockIndex, long BlockNum, byte[] BlockData, long DataOffSet)
	{
	    return -1;
	}
}
