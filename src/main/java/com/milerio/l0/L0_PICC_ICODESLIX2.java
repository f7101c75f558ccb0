/*
 * Abstract ISO 15693 tag type whose getters return a fixed id, hardware id, name and block layout.
 * It recognises a tag from three whole UID bytes plus a two-bit field in the fourth.
 */
package com.milerio.l0;

public abstract class L0_PICC_ICODESLIX2 extends L0_ISO15693_PICC
{	
	@Override
	public long GetId() {
		return 10;
	}
	
	@Override
	public String GetName() {
		return "NXP ICODE SLIX2";
	}
	
	@Override
	public String GetDesc() {
		return "NXP ICODE SLIX2";
	}

	@Override
	public long GetBlockSize() {
		return 4;
	}

	@Override
	public long GetBlocksCapacity() {
		return 28;
	}
	
	/**
	 * Returns the same value as GetId.
	 */
	@Override
	public long GetHardId() {
		return 10;
	}
	
	@Override
	public boolean Identify(L0_IdentifyData IdData)
	{
		L0_IdentifyDataIso15693 Data = (L0_IdentifyDataIso15693)IdData;
		if (Data == null) return false;
		
		// Bits 3 and 4 of the fourth UID byte must equal 1: 0x08 gives (0x08 >> 3) & 3 = 1 and
		// matches, while 0x18 gives 3 and does not; the mask also removes the sign bits that >>
		// keeps for negative bytes.
		return (Data.m_uid[0] == (byte)0xE0) && 
			   (Data.m_uid[1] == 0x04) &&
			   (Data.m_uid[2] == 0x01) &&
			   (byte)((Data.m_uid[3] >> 3) & 0x3) == 1;
	}
	
	
}
