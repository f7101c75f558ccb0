/*
 * Holds a 16-byte key-schedule buffer that Setcblock fills from the first 8 bytes of a block and
 * Setdeslong fills from two values, low byte first; both write bytes 0 to 7 only.
 */
package com.milerio.encrypt;

public class DES_key_schedule {
	public byte ks[] = new byte[16];
	public void Setcblock(byte[] block){
		for(int i=0;i<8;i++){
			ks[i] = block[i];
		}
	}
	public void Setdeslong(long[] schedule){
		int i;
		for (i=0; i<2; i++){
			ks[i*4+0] =(byte) schedule[i];
			ks[i*4+1]=(byte)(schedule[i]>>8);
			ks[i*4+2]=(byte)(schedule[i]>>16);
			ks[i*4+3]=(byte)(schedule[i]>>24);
		}
	}
}
