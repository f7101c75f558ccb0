/*
 * Converts between byte arrays and hex text, reverses byte ranges in place, and finds tag reports
 * that share an EPC. The public encode overloads choose a digit table and delegate to protected
 * loops that cover either the whole array or a given prefix. Each decode overload runs its own
 * pair-by-pair loop and returns null on bad input. GetDuplicated compares EPCs as strings built by
 * encodeHexStr.
 */
package com.milerio.api;

import com.milerio.spec.ISO18000p6CTagDataReport;

import java.util.ArrayList;
import java.util.List;

/**
 * <strong>概述：</strong>该类是基础函数类，提供一些基础函数，供其他类使用。<br>
 * <strong>功能：</strong><br>
 * 1、字节流转字符串。<br>
 * 2、字符串转字节流。<br>
 * 3、字节流逆序排列。<br>
 */
public class GFunction {
    /**
     * Index i holds the hex digit for nibble value i, so a nibble picks its character directly.
     */
    private static final char[] DIGITS_LOWER = {
        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
        'a', 'b', 'c', 'd', 'e', 'f' };

    private static final char[] DIGITS_UPPER = {
        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
        'A', 'B', 'C', 'D', 'E', 'F' };

    /**
     * Defaults to lower-case digits, whereas the encodeHexStr overloads without a case flag
     * default to upper-case.
     */
    public static char[] encodeHex(byte[] data) {
        return encodeHex(data, true);
    }
    public static char[] encodeHex(byte[] data, int len) { return encodeHex(data, len, true);}
    public static char[] encodeHex(byte[] data, boolean toLowerCase) {
        return encodeHex(data, toLowerCase ? DIGITS_LOWER : DIGITS_UPPER);
    }
    public static char[] encodeHex(byte[] data, int len, boolean toLowerCase) {
        return encodeHex(data, len, toLowerCase ? DIGITS_LOWER : DIGITS_UPPER);
    }
    protected static char[] encodeHex(byte[] data, char[] toDigits) {
        int l = data.length;
        char[] out = new char[l << 1];
        // two characters form the hex value.
        for (int i = 0, j = 0; i < l; i++) {
            // Masking with 0xF0 before the unsigned shift keeps a negative byte from
            // sign-extending: byte 0xAB (-85) gives 0xA0, which shifts to 10 and becomes 'a' or
            // 'A'; the low mask gives 11, which becomes 'b' or 'B'.
            out[j++] = toDigits[(0xF0 & data[i]) >>> 4];
            out[j++] = toDigits[0x0F & data[i]];
        }
        return out;
    }
    protected static char[] encodeHex(byte[] data, int len, char[] toDigits) {
        char[] out = new char[len << 1];
        // two characters form the hex value.
        for (int i = 0, j = 0; i < len; i++) {
            out[j++] = toDigits[(0xF0 & data[i]) >>> 4];
            out[j++] = toDigits[0x0F & data[i]];
        }
        return out;
    }
    public static String encodeHexStr(byte[] data) {
        return encodeHexStr(data, false);
    }
    public static String encodeHexStr(byte[] data, int len) { return encodeHexStr(data, len, false);}
    public static String encodeHexStr(byte[] data, boolean toLowerCase) {
        return encodeHexStr(data, toLowerCase ? DIGITS_LOWER : DIGITS_UPPER);
    }
    public static String encodeHexStr(byte[] data, int len, boolean toLowerCase) {
        return encodeHexStr(data, len, toLowerCase ? DIGITS_LOWER : DIGITS_UPPER);
    }
    protected static String encodeHexStr(byte[] data, char[] toDigits) {
        return new String(encodeHex(data, toDigits));
    }
    protected static String encodeHexStr(byte[] data, int len, char[] toDigits) {
        return new String(encodeHex(data, len, toDigits));
    }
    public static byte[] decodeHex(char[] data) {
        int len = data.length;

        // An odd character count cannot form whole bytes, so it yields null rather than a partial
        // array.
        if ((len & 0x01) != 0) {
        	return null;
        }

        byte[] out = new byte[len >> 1];
        int i = 0;
        int j = 0;
        while (i < len) {
            // toDigit returns -1 for a non-hex character, and -1 shifted left by 4 is -16, which
            // is still negative, so this check catches a bad high digit. Example: 'F','3' gives
            // 15<<4 | 3 = 0xF3.
            int f = toDigit(data[i], i) << 4;
            if( f < 0 ){
            	return null;
            }
            i++;
            int f1 = toDigit(data[i], i);
            if( f1 < 0 ) {
            	return null;
            }
            f = f | f1;
            i++;
            out[j++] = (byte)(f & 0x00FF);
        }

        return out;
    }
    public static byte[] decodeHex(char[] data, int len) {

        if ((len & 0x01) != 0) {
        	return null;
        }

        byte[] out = new byte[len >> 1];
        int i = 0;
        int j = 0;
        while (i < len) {
            int f = toDigit(data[i], i) << 4;
            if( f < 0 ){
            	return null;
            }
            i++;
            int f1 = toDigit(data[i], i);
            if( f1 < 0 ) {
            	return null;
            }
            f = f | f1;
            i++;
            out[j++] = (byte)(f & 0x00FF);
        }

        return out;
    }
    public static byte[] decodeHex(String data) {
    	// An empty string yields null here, unlike the char[] overload, which returns an empty
    	// array for zero length.
    	if( data.equals("")) return null;
    	char[] ch = data.toCharArray();
        int len = ch.length;

        if ((len & 0x01) != 0) {
        	return null;
        }

        byte[] out = new byte[len >> 1];
        int i = 0;
        int j = 0;
        while (i < len) {
            int f = toDigit(ch[i], i) << 4;
            if( f < 0 ){
            	return null;
            }
            i++;
            int f1 = toDigit(ch[i], i);
            if( f1 < 0 ) {
            	return null;
            }
            f = f | f1;
            i++;
            out[j++] = (byte)(f & 0x00FF);
        }

        return out;
    }
    /**
     * index is not used; the result depends only on Character.digit with radix 16, which accepts
     * both upper- and lower-case digits.
     */
    protected static int toDigit(char ch, int index) {
    	return Character.digit(ch, 16);
    }
	/**
	 * Swaps from both ends toward the middle over the first len bytes; for len 5, the bytes
	 * 1,2,3,4,5 become 5,4,3,2,1 and the middle byte stays put.
	 */
	public static void BytesReverse(byte[] bs, int len) {
		for( int i = 0; i < len/2; i++ ){
			byte b = bs[i];
			bs[i] = bs[len-1-i];
			bs[len-1-i] = b;
		}
	}

	/**
	 * Returns the indices of item itself, matched by reference, and of every other report whose
	 * readable EPC bytes give the same hex string. The result is empty, not null, when nothing
	 * matches. Example: EPCs A1,B2,A1 with item at index 0 give {0, 2}.
	 */
	public static int[] GetDuplicated(List<ISO18000p6CTagDataReport> list, ISO18000p6CTagDataReport item){
		int[] ret = null;
		List<Integer> idx_list = new ArrayList<Integer>();

		String strID = encodeHexStr(item.m_epc.GetReadtableBuffer(), item.m_epc.readable_length());
		for( int i = 0; i < list.size(); i++ ){
			if(list.get(i) == item ){
				idx_list.add(new Integer(i));
				continue;
			}
			String s = encodeHexStr(list.get(i).m_epc.GetReadtableBuffer(), list.get(i).m_epc.readable_length());
			if(s.equals(strID)){
				idx_list.add(new Integer(i));
			}
		}
		ret = new int[idx_list.size()];
		for(int i = 0; i < idx_list.size(); i++){
			Integer iInt = idx_list.get(i);
			ret[i] = iInt.intValue();
		}
		return ret;
	}
}
