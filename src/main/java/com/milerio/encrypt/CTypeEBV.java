/*
 * Encodes and decodes a value of up to 32 bits as 1 to 5 bytes, seven bits per byte with the low
 * group first and bit 0x80 set when another byte follows. FromDWord fills m_value and m_len from a
 * number, ToDWord rebuilds the number from m_value, and ParseDWordEBV fills an instance byte by
 * byte from a BufferPack.
 */
package com.milerio.encrypt;

import com.milerio.transport.BufferPack;

public class CTypeEBV{
	public byte[]		m_value = new byte[9];/* Byte data occupied by this field */
	public long		m_len = 0;/* Length of this field occupied bytes*/
	public CTypeEBV(){
		m_len = 0;
	}
	/**
	 * Example: 300 (0x12C) gives m_value[0] = 0x2C | 0x80 = 0xAC, then 300 >> 7 = 2 gives
	 * m_value[1] = 0x02 and m_len = 2; the fifth byte keeps only 4 bits, so bits above 31 are
	 * dropped.
	 */
	public void 	FromDWord( long  dwValue )
	{
		m_len = 1;
		m_value[0] = (byte) (dwValue & 0x7F);
		if (dwValue > 0x7F) {
			m_value[0] |= 0x80;
			m_len = 2;
			dwValue >>= 7;
			m_value[1] = (byte) (dwValue & 0x7F);
			if (dwValue > 0x7f) {
				m_value[1] |= 0x80;
				m_len = 3;
				dwValue >>= 7;
				m_value[2] = (byte) (dwValue & 0x7f);
				if (dwValue > 0x7f) {
					m_value[2] |= 0x80;
					m_len = 4;
					dwValue >>= 7;
					m_value[3] = (byte) (dwValue & 0x7f);
					if (dwValue > 0x7f) {
						m_value[3] |= 0x80;
						m_len = 5;
						m_value[4] = (byte) (dwValue >> 7 & 0x0f);
					}
				}
			}
		}
	}
	/**
	 * Follows the continuation bits rather than m_len, so 0xAC, 0x02 decodes to 0x2C + (2 << 7) =
	 * 300.
	 */
	public long 		ToDWord( )
	{
		long nValue = 0;
		nValue = m_value[0] & 0x7F;
		if (0 == (m_value[0] & 0x80))
		{
			return nValue;
		}
		nValue |= (m_value[1] & 0x7F) << 7&0x03f80;
		if (0 == (m_value[1] & 0x80))
		{
			return nValue;
		}
		nValue |= (m_value[2] & 0x7F) << 14&0x1FC000;
		if (0 == (m_value[2] & 0x80))
		{
			return nValue;
		}
		nValue |= (m_value[3] & 0x7F) << 21&0xFE00000;
		if (0 == (m_value[3] & 0x80))
		{
			return nValue;
		}
		// The fifth byte adds only its low 4 bits, as bits 28 to 31, in long arithmetic so the
		// result stays non-negative.
		nValue |= (long) (m_value[4] & 0x0F) << 28&~0xFFFFFFFL;

		return nValue;
	}
	/**
	 * Returns false if the buffer runs out before a byte without bit 0x80, leaving m_value and
	 * m_len holding the bytes read so far; a fifth byte ends the value whatever its top bit.
	 */
	public static boolean ParseDWordEBV(BufferPack data, CTypeEBV ebv){
		if (data.readable_length() < 1)
		{
			return false;
		}
		ebv.m_value[0] =data.ReadData();
		ebv.m_len = 1;
		if (0==(ebv.m_value[0] & 0x80))
		{
			return  true;
		}
		if (data.readable_length() < 1)
		{
			return false;
		}
		ebv.m_value[1] =data.ReadData();
		ebv.m_len = 2;
		if (0==(ebv.m_value[1] & 0x80))
		{
			return true;
		}
		if (data.readable_length() < 1)
		{
			return false;
		}
		ebv.m_value[2] =data.ReadData();
		ebv.m_len = 3;
		if (0==(ebv.m_value[2] & 0x80))
		{
			return true;
		}
		if (data.readable_length() < 1)
		{
			return false;
		}
		ebv.m_value[3] =data.ReadData();
		ebv.m_len = 4;
		if (0==(ebv.m_value[3] & 0x80))
		{
			return true;
		}
		if (data.readable_length() < 1)
		{
			return false;
		}
		ebv.m_value[4] = data.ReadData();
		ebv.m_len = 5;
		return true;
	}

}
