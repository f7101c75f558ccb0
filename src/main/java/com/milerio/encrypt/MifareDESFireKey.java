/*
 * Holds key material (a 24-byte key, a type byte, three 16-byte schedules, two 24-byte CMAC
 * subkeys and a version byte) and converts it to and from a flat 122-byte array. ToBytes and
 * FromByteToClass use the same layout, so the output of one restores the other, and ZeroMemory
 * resets fields in place.
 */
package com.milerio.encrypt;

import java.util.Arrays;

/**
 * this class is created for mifare desfire key operation
 *
 *
 */
public class MifareDESFireKey {
	public static final byte MifareCryptoDirection_MCD_SEND		= 0x00;		//!< Mifare crypto direction: encyphering
	public static final byte MifareCryptoDirection_MCD_RECEIVE	= 0x01;		//!< Mifare crypto direction: decyphering
	public static final byte MifareCryptoOperation_MCO_ENCYPHER	= 0x00;		//!< Mifare crypto operation: encyphering
	public static final byte MifareCryptoOperation_MCO_DECYPHER	= 0x01;		//!< Mifare crypto operation: decyphering
	public static final byte DES_CRYPTO_TYPE_typeDES_CRYPTO_TYPE_T_DES = 0;
	public static final byte DES_CRYPTO_TYPE_typeDES_CRYPTO_TYPE_T_3DES = 1;
	public static final byte DES_CRYPTO_TYPE_typeDES_CRYPTO_TYPE_T_3K3DES = 2;	
	public static final byte DES_CRYPTO_TYPE_typeDES_CRYPTO_TYPE_T_AES = 3;	
	/**
	 * Sets to zero the key bytes, type, the ks1 and ks2 schedules, both CMAC subkeys and the
	 * version.
	 */
	public void ZeroMemory(){
		Arrays.fill(datas, (byte)0);
		DES_CRYPTO_TYPE_type = 0;
		Arrays.fill(ks1.ks, (byte)0);
		Arrays.fill(ks2.ks, (byte)0);
		Arrays.fill(cmac_sk1, (byte)0);
		Arrays.fill(cmac_sk2, (byte)0);
		this.aes_version = 0;
	}
	public byte [] ToBytes() {
		// 24 + 1 + 3*16 + 2*24 + 1 = 122 bytes; the type byte sits right after datas at offset 24,
		// which is why index then advances by datas.length + 1.
		byte [] Change = new byte[24+1+3*16+2*24+1];
		int index = 0;
		System.arraycopy(datas, 0, Change, 0, datas.length);
		Change[index+datas.length] = DES_CRYPTO_TYPE_type;
		index +=datas.length+1;
		System.arraycopy(ks1.ks, 0, Change, index, ks1.ks.length);
		index +=ks1.ks.length;
		System.arraycopy(ks2.ks, 0, Change, index, ks2.ks.length);
		index +=ks2.ks.length;
		System.arraycopy(ks3.ks, 0, Change, index, ks3.ks.length);
		index +=ks3.ks.length;
		System.arraycopy(cmac_sk1, 0, Change, index, cmac_sk1.length);
		index +=cmac_sk1.length;
		System.arraycopy(cmac_sk2, 0, Change, index, cmac_sk2.length);
		index +=cmac_sk2.length;
		// index is 121 here, the last slot of the array.
		Change [index] = aes_version;
		return Change;
	}
	/**
	 * Change must hold at least 122 bytes: key at 0, type at 24, ks1 at 25, ks2 at 41, ks3 at 57,
	 * subkeys at 73 and 97, version at 121.
	 */
	public void FromByteToClass(byte [] Change){
		System.arraycopy(Change, 0, datas, 0, 24);
		DES_CRYPTO_TYPE_type = Change[24];
		System.arraycopy(Change,25,ks1.ks,0,16);
		System.arraycopy(Change,41,ks2.ks,0,16);
		System.arraycopy(Change,57,ks3.ks,0,16);
		System.arraycopy(Change,73,cmac_sk1,0,24);
		System.arraycopy(Change,97,cmac_sk2,0,24);
		this.aes_version = Change[121];
	}
	/**
	 * datas and the CMAC subkeys are fixed at 24 bytes and each schedule at 16; ToBytes and
	 * FromByteToClass depend on these sizes.
	 */
	public byte datas[] = new byte[24];	
	public byte DES_CRYPTO_TYPE_type;
	public DES_key_schedule ks1 = new DES_key_schedule();
	public DES_key_schedule ks2 = new DES_key_schedule();
	public DES_key_schedule ks3 = new DES_key_schedule();
	
	// CMAC subkeys
	public byte[] cmac_sk1 = new byte[24] ;
	public byte[] cmac_sk2 = new byte[24] ;	
	public byte aes_version;
}
