/*
 * Abstract ISO 15693 tag type with a fixed id, name and a 109-block layout. It matches a tag on
 * two leading UID bytes.
 */
package com.milerio.l0;

public abstract class L0_PICC_CIT83512  extends L0_ISO15693_PICC
{
	static final int BLOCK_SIZE = 4;
	/**
	 * 109 blocks of 4 bytes give 436 bytes in total.
	 */
	static final int BLOCK_CAPACITY = 109;

	@Override
	public long GetId() {
		return 21;
	}

	@Override
	public String GetName() {
		return "CIT83512";
	}

	@Override
	public String GetDesc() {
		return "CIT83512";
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
		L0_IdentifyDataIso15693 Data = (L0_IdentifyDataIso15693)IdData;
		if (Data == null) return false;
		
		// Both leading bytes must match, and a UID array shorter than two bytes would throw
		// ArrayIndexOutOfBoundsException.
		return(Data.m_uid[0] == (byte)0xE0 && Data.m_uid[1] == (byte)0x69);
	}
}
