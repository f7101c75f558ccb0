/*
 * ICODE SLIX tag type: 28 blocks of 4 bytes, 112 bytes, told apart from SLI only by bits 3-4 of
 * uid[3].
 */
package com.milerio.l0;

public abstract class L0_PICC_ICODESLIX extends L0_ISO15693_PICC
{
	@Override
	public long GetId() {
		return 7;
	}

	@Override
	public String GetName() {
		return "NXP ICODE SLIX";
	}

	@Override
	public String GetDesc() {
		return "NXP ICODE SLIX";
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
	 * E0 04 01, 第四字节的 bit3-4 为 2 (SLIX2 为 1)
	 */
	@Override
	public boolean Identify(L0_IdentifyData IdData)
	{
		L0_IdentifyDataIso15693 Data = (L0_IdentifyDataIso15693)IdData;
		if (Data == null) return false;
		// Example: uid[3] 0x12 gives (0x12>>3)&3 = 2, a match; 0x08 gives 1, which neither this
		// class nor SLI accepts.
		return (Data.m_uid[0] == (byte)0xE0) &&
			   (Data.m_uid[1] == 0x04) &&
			   (Data.m_uid[2] == 0x01) &&
			   (byte)((Data.m_uid[3] >> 3) & 0x3) == 2;
	}
}
