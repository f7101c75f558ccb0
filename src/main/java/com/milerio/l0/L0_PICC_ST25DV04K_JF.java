/*
 * ST25DV04K tag type with id 20: 128 blocks of 4 bytes, 512 bytes in all.
 */
package com.milerio.l0;

public abstract class L0_PICC_ST25DV04K_JF extends L0_ISO15693_PICC
{
	@Override
	public long GetId() {
		return 20;
	}

	@Override
	public String GetName() {
		return "ST 25DV04K";
	}

	@Override
	public String GetDesc() {
		return "ST 25DV04K";
	}

	@Override
	public long GetBlockSize() {
		return 4;
	}

	@Override
	public long GetBlocksCapacity() {
		return 128;
	}

	/**
	 * ST 厂商码 02, 产品码 24 (ST25DV04K)
	 */
	@Override
	public boolean Identify(L0_IdentifyData IdData)
	{
		L0_IdentifyDataIso15693 Data = (L0_IdentifyDataIso15693)IdData;
		if (Data == null) return false;
		// Only the first three UID bytes are checked; unlike the NXP classes, no bit field in
		// uid[3] is tested.
		return Data.m_uid[0] == (byte)0xE0 && Data.m_uid[1] == 0x02 && Data.m_uid[2] == 0x24;
	}
}
