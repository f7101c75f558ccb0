/*
 * Builds RD5200 reader inventory frames for ISO15693 tags, and encodes and decodes the tag access
 * operations that ride inside them. Inventory holds the reader's sync lock while it fills the
 * reader's shared send buffer: a command word, the PID, a flag byte, then optional antenna, air
 * protocol and max-time sections, before handing the frame to InventoryTransceive. The air
 * protocol section comes from EncodeInvenParam, which passes each access in the list through
 * All_EncodeTagAccessSpec; that tries the ISO15693, ICODE SLI and FM13HF encoders in turn, and
 * each encoder writes a command byte, a length byte and the parameters. The three decode methods
 * fill the response fields of the same access objects from a reply buffer, and use bit 0 of
 * tagParam as the failure flag. The air protocol parameters last encoded are kept in
 * iso15693InvenParam and passed to InventoryTransceive.
 */
package com.milerio.spec.rd5200;

import com.milerio.api.GFunction;
import com.milerio.basetype.UINT32;
import com.milerio.def.RFIDCOM_ICODE_SLI;
import com.milerio.def.TAG_CMD_CODING;
import com.milerio.iso15693.tagaccess.SpecCustomCommand;
import com.milerio.iso15693.tagaccess.SpecDestroy;
import com.milerio.iso15693.tagaccess.SpecEASAlaram;
import com.milerio.iso15693.tagaccess.SpecEASCheck;
import com.milerio.iso15693.tagaccess.SpecEnablePrivacy;
import com.milerio.iso15693.tagaccess.SpecGetBlockSecureSta;
import com.milerio.iso15693.tagaccess.SpecGetNxpSysInfo;
import com.milerio.iso15693.tagaccess.SpecGetRandomAndSetPwd;
import com.milerio.iso15693.tagaccess.SpecGetSysInfor;
import com.milerio.iso15693.tagaccess.SpecLockMultipleBlocks;
import com.milerio.iso15693.tagaccess.SpecLockPageProtection;
import com.milerio.iso15693.tagaccess.SpecLockPassword;
import com.milerio.iso15693.tagaccess.SpecPasswordProtect;
import com.milerio.iso15693.tagaccess.SpecPresetCounter;
import com.milerio.iso15693.tagaccess.SpecProtectPage;
import com.milerio.iso15693.tagaccess.SpecReadMultipleBlocks;
import com.milerio.iso15693.tagaccess.SpecReadSignature;
import com.milerio.iso15693.tagaccess.SpecWriteAFI;
import com.milerio.iso15693.tagaccess.SpecWriteDSFID;
import com.milerio.iso15693.tagaccess.SpecWriteEASID;
import com.milerio.iso15693.tagaccess.SpecWriteMultipleBlocks;
import com.milerio.iso15693.tagaccess.SpecWritePassword;
import com.milerio.reader.DriverRD5200;
import com.milerio.spec.SpecAIPInvenParamISO15693;
import com.milerio.spec.SpecAirProtocInvenParam;
import com.milerio.spec.SpecInvenParamSet;
import com.milerio.spec.SpecReadSingleBlock;
import com.milerio.spec.SpecTagAccess;
import com.milerio.spec.SpecWriteSingleBlock;
import com.milerio.spec.m201.AN_M201_APL_ISO15693;
import com.milerio.spec.tagaccess.CIT83128_TA_SpecActAu;
import com.milerio.spec.tagaccess.CIT83128_TA_SpecGetPara;
import com.milerio.spec.tagaccess.FM13HF_SpecCustomPadIOOff;
import com.milerio.transport.BufferPack;

/**
 * @brief Application layer of iso15693 protocol for rd5200 GReader	
 */

public class AN_RD5200_APL_ISO15693 extends AN_M201_APL_ISO15693
{
	/**
	 * Returns a new instance on every call; nothing is cached or shared between the instances it
	 * returns.
	 */
	public static AN_RD5200_APL_ISO15693 create()
	{
		return new AN_RD5200_APL_ISO15693();
	}

	/**
	 * Bits of the first byte EncodeInvenParam writes. Each set bit means its field follows, in the
	 * order AFI, slot, read and then access list.
	 */
	public final static byte ISO15693_INVEN_FLAG_AFI_EN        = (byte)0x01;
	public final static byte ISO15693_INVEN_FLAG_SLOT_EN       = (byte)0x02;
	public final static byte ISO15693_INVEN_FLAG_READ_EN       = (byte)0x04;
	public final static byte ISO15693_INVEN_FLAG_WRITE_EN      = (byte)0x08;
	
	/**
	 * Set by Inventory only when it writes an air protocol section, and never cleared. A later
	 * call that writes no such section, such as option 2, passes the value from an earlier call to
	 * InventoryTransceive, or null if there was none.
	 */
	SpecAIPInvenParamISO15693 iso15693InvenParam = null;
	
	/**
	 * Bits of the flag byte Inventory writes after the PID. Option 2 sends CONTINUE alone; options
	 * 1 and 3 set the other bits from the data that is present.
	 */
	public final static byte INVEN_FLAG_CONTINUE				= 0x01;					// enable continues selective inventory
	public final static byte INVEN_FLAG_ANTENNA        			= 0x02;					// enable antennal in
	public final static byte INVEN_FLAG_AIP			   			= 0x04;					// enable air protocol in
	public final static byte INVEN_FLAG_MAXTIME        			= 0x08;					// enable max inventory time (ms) in
	public final static byte INVEN_FLAG_B_KEEP        			= 0x10;					// enable keep tag array time in
	
	/**
	 * EncodeInvenParam returns -9 when the access list holds more entries than this, so at most 5
	 * accesses travel in one inventory.
	 */
	public final static byte MAX_INVEN_WRITE_CMD_CNT           = (byte)0x05;
	
	
	//////////////////////////
	//ISO15693 TAG COMMAND  //
	//////////////////////////
	public final static char TAG_CMD_ISO15693_RESET 			  				= 0x01;		// iso15693 reset
	/**
	 * Each command code below is the first byte an encoder writes for an access. A length byte
	 * follows it, counting the parameter bytes after it.
	 */
	public final static char TAG_CMD_ISO15693_READ_SINGLE_BLOCK 				= 0x02;		// iso15693 read single block
	public final static char TAG_CMD_ISO15693_WRITE_SINGLE_BLOCK 				= 0x03;		// iso15693 write single block
	public final static char TAG_CMD_ISO15693_READ_MULTIPLE_BLOCKS 				= 0x04;		// iso15693 read multiple blocks
	public final static char TAG_CMD_ISO15693_WRITE_MULTIPLE_BLOCKS	  			= 0x05;	    // iso15693 write multiple blocks
	public final static char TAG_CMD_ISO15693_LOCK_MULTIPLE_BLOCKS  			= 0x06;     // iso15693 lock multiple blocks
	public final static char TAG_CMD_ISO15693_WRITE_AFI 			  			= 0x07;	    // iso15693 write afi
	public final static char TAG_CMD_ISO15693_LCOK_AFI 			  				= 0x08;	    // iso15693 lock afi
	public final static char TAG_CMD_ISO15693_WRITE_DSFID		  				= 0x09;	    // iso15693 write dsfid
	public final static char TAG_CMD_ISO15693_LOCK_DSFID 		  				= 0x0A;	    // iso15693 lock dsfid
	public final static char TAG_CMD_ISO15693_GET_SYSTEM_INFO 	  				= 0x0B;	    // iso15693 get system information
	public final static char TAG_CMD_ISO15693_GET_MULTIPLE_BLOCKS_STATUS 		= 0x0C;	    // iso15693 get multiple block security status 
	public final static char TAG_CMD_ISO15693_ENABLE_EAS 		  				= 0x0D;	    // iso15693 enable EAS 
	public final static char TAG_CMD_ISO15693_DISABLE_EAS 	  				    = 0x0E;	    // iso15693 disable EAS
	public final static char TAG_CMD_ISO15693_LOCK_EAS 	        				= 0x0F;	    // iso15693 lock EAS
	public final static char TAG_CMD_ISO15693_EAS_CHECK	        				= 0x10;	    // iso15693 EAS check	
	
	////////////////////////////////////////
	// ICODESLI EXTENDED ISO15693 COMMAND //
	////////////////////////////////////////
	public final static char TAG_CMD_ICODESLI_SET_PASSWORD 	        			= 0x11;	    // icodesli set password	
	/**
	 * ICODE SLI codes, written by ICODESLI_EncodeTagAccessSpec for access codes 160 to 182.
	 */
	public final static char TAG_CMD_ICODESLI_WRITE_PASSWORD 	        		= 0x12;	    // icodesli write password	
	public final static char TAG_CMD_ICODESLI_LOCK_PASSWORD 	       				= 0x13;	    // icodesli lock password	
	public final static char TAG_CMD_ICODESLI_PASSWORD_PROTECT 	                = 0x14;	    // icodesli password protect	
	public final static char TAG_CMD_ICODESLI_WRITE_EAS_ID 	        			= 0x15;	    // icodesli write eas id	
	public final static char TAG_CMD_ICODESLI_GET_NXP_SYS_INFOR		            = 0x16;	    // icodesli get nxp system information	
	public final static char TAG_CMD_ICODESLI_READ_SIGNATURE 	                = 0x17;	    // icodesli read signature	
	public final static char TAG_CMD_ICODESLI_ENABLE_64BIT_PWD 	                = 0x18;	    // icodesli enable 64bit password	
	public final static char TAG_CMD_ICODESLI_PROTECT_PAGE	 	                = 0x19;	    // icodesli protect page	
	public final static char TAG_CMD_ICODESLI_LOCK_PAGE_PROTECTION	 	        = 0x1A;	    // icodesli lock page protection	
	public final static char TAG_CMD_ICODESLI_DESTROY	 	            	        = 0x1B;	    // icodesli destroy	
	public final static char TAG_CMD_ICODESLI_ENABLE_PRIVACY	 	            	= 0x1C;	    // icodesli enable privacy	
	public final static char TAG_CMD_ICODESLI_PRESET_COUNTER	 	            	= 0x1D;	    // icodesli preset counter	
	public final static char TAG_CMD_ICODESLI_INCREMENT_COUNTER	 	            	= 0x1E;	 // icodesli increment counter	
	public final static char TAG_CMD_ICODESLI_DESTROY_L	 	            		= 0x1F;	    // icodesli lock destroy command	
	public final static char TAG_CMD_ICODESLI_ENABLE_PRIVACY_L	 	            	= 0x20;	    // icodesli lock enable privacy command	
	

	////////////////////////////////////////
	// ST M24LR EXTENDED ISO15693 COMMAND //
	////////////////////////////////////////
	public final static char TAG_CMD_STM24LR_LOCK_SECTOR	 	            		= 0x22;	    // st m24lr lock sector command	
	public final static char TAG_CMD_STM24LR_PRESENT_SECTOR_PASSWORD	 	        = 0x23;	    // st m24lr present sector password command	
	public final static char TAG_CMD_STM24LR_WRITE_SECTOR_PASSWORD	 	            = 0x21;	    // st m24lr write sector password command	
	public final static char TAG_CMD_STM24LR_READ_CFG	 	            	        = 0x24;	    // st m24lr read config command	
	public final static char TAG_CMD_STM24LR_WRITE_EHCFG	 	            	    = 0x25;	    // st m24lr write EHCFG command	
	public final static char TAG_CMD_STM24LR_WRITE_DOCFG	 	            	    = 0x26;	    // st m24lr write DOCFG command	
	public final static char TAG_CMD_STM24LR_SET_RSTEHEN	 	            	    = 0x27;	    // st m24lr set/reset EHEN command	
	public final static char TAG_CMD_STM24LR_CHECK_EHEN	 	            	        = 0x28;	    // st m24lr check EHEN command	
	
	
	////////////////////////////////////////
	// FM13HF EXTENDED ISO15693 COMMAND   //
	////////////////////////////////////////
	public final static char TAG_CMD_FM13HF_PAD_IO_ONFF	 	            	    = 0x2C;	    // fm13hf pad io on/off command	
	
	
	////////////////////////////////////////
	// CIT83128 EXTENDED ISO15693 COMMAND //
	////////////////////////////////////////
	public final static char TAG_CMD_CIT83128_INIT_MEM	 	            		= 0x2B;	    // CIT83128 init memory command
	/**
	 * The GET_SEC_PARA and ACT_AU codes are written by FM13HF_EncodeTagAccessSpec for the CIT83128
	 * access codes in TAG_CMD_CODING.
	 */
	public final static char TAG_CMD_CIT83128_GET_SEC_PARA	 	            	= 0x29;	    // CIT83128 get security parameters command
	public final static char TAG_CMD_CIT83128_ACT_AU	 	            		= 0x2A;	    // CIT83128 active authentication command
	
	////////////////////////////////////////
	//       EXTENDED EMBEDDED CUSTOM     //
	////////////////////////////////////////
	public final static char TAG_CMD_EMBEDDED_CUSTOM	 	            		= 0x00;	    // embedded custom command
	public final static long FM13HF_CMD_PAD_IO_ONFF	 	            	        = 0x0090000BL;	    // fm13hf pad io on/off command	
	
	
	/**
	 * Returns -3 when invenParam is not ISO15693 parameters, the error from EncodeInvenParam when
	 * encoding fails, and otherwise the result of InventoryTransceive. The lock is released on
	 * each return path and before a RuntimeException is rethrown.
	 */
	@Override
	public int Inventory(byte option,int maxTime,SpecAirProtocInvenParam invenParam,SpecInvenParamSet measures)
	{
		// The inherited reader field is cast to the RD5200 driver, so this class only works with
		// that driver; any other reader type throws ClassCastException before the lock is taken.
		DriverRD5200 m_reader = (DriverRD5200)this.m_reader;
		// pbSnd belongs to the reader, so the lock must be held from the flush through the
		// transceive, or another caller could interleave bytes in the same frame.
		m_reader.m_syncLock.lock();
		try
		{
		//build cmd info
		m_reader.pbSnd.flush();
		// A null invenParam also fails instanceof and returns -3, so from here on invenParam is
		// never null.
		if(invenParam instanceof SpecAIPInvenParamISO15693)
		{
		}
		else
		{
			// The return sits inside the try and there is no finally, so each early return has to
			// unlock by itself.
			m_reader.m_syncLock.unlock();
			return -3;
		}		
		
		// Frame header: a command word written as a char, then the reader's PID.
		m_reader.pbSnd.WriteData('\u31aa');
		m_reader.pbSnd.WriteData(m_reader.GetPID());
		
		//common inventory param, antenna, aip, max time, b keep
		int rp;
		byte flag=0;
		// Option 2 writes an extra 0x01 byte before the flag. Options other than 1, 2 and 3 leave
		// flag at 0, so only the flag byte follows and no section is added.
		switch(option)
		{
		case 2:
			m_reader.pbSnd.WriteData((byte)0x01);
			flag = INVEN_FLAG_CONTINUE;
			break;
			
		case 1:
		case 3:
			if(m_reader.Ant!=null) flag|=INVEN_FLAG_ANTENNA;	//antenna param exist
			if(invenParam!=null) flag|=INVEN_FLAG_AIP;		//air protocol param exist
			// measures must be non-null for options 1 and 3, because its stop trigger is read
			// here.
			if(measures.m_StopTrigger.m_enable) flag|=INVEN_FLAG_MAXTIME; //stop trigger exist
			if(option==3)flag|=INVEN_FLAG_B_KEEP;
			break;
		}
		
		m_reader.pbSnd.WriteData(flag);
		
		// Antenna encoding: one antenna is sent as 0xC0 OR its number, so antenna 3 becomes 0xC3.
		// Several antennas go either as a 0x80 OR count byte followed by the list, or as the
		// highest number followed by a bitmap. An empty array writes no antenna bytes, even though
		// the flag is set.
		if((flag&INVEN_FLAG_ANTENNA)>0)
		{
			if(m_reader.Ant.length==1)
			{
				m_reader.pbSnd.WriteData((byte)(0xC0 | m_reader.Ant[0]));
			}
			else if(m_reader.Ant.length>1)
			{
				//0x80~0xBF: ant array listed by byte
				//otherwise: max ant number followed by a bit map
				int m_ascending=1;
				// Checks only neighbouring pairs, so equal neighbours still count as ascending.
				for(int j=0;j<m_reader.Ant.length-1;j++)
				{
					//is ascending
					if(m_reader.Ant[j]>m_reader.Ant[j+1])
					{
						m_ascending=0;
						break;
					}
				}
				if(m_ascending==0)
				{
					m_reader.pbSnd.WriteData((byte)(0x80|m_reader.Ant.length));
					m_reader.pbSnd.WriteData(m_reader.Ant,0,m_reader.Ant.length);
				}
				else
				{
					// The list is already known to be ascending, so the copy needs no sorting, and
					// its last entry is the highest antenna. More than 64 antennas make the
					// arraycopy throw. buf holds a bitmap for up to 128 antennas.
					byte []sorted = new byte[64];
					byte []buf = new byte[16];
					System.arraycopy(m_reader.Ant, 0, sorted, 0, m_reader.Ant.length);
					
					// byteLen is the number of bitmap bytes needed to reach the highest antenna.
					// For {1,2,3,9}: (9+7)/8 = 2, and 2 < 4, so the bitmap is shorter than the
					// list and is used. For {1,20}: (20+7)/8 = 3, which is not below 2, so the
					// list form 0x82,1,20 is sent.
					byte byteLen = (byte)((sorted[m_reader.Ant.length-1]+7)/8);
					if(byteLen<m_reader.Ant.length)
					{
						for(int j=0;j<m_reader.Ant.length;j++)
						{
							int tmp=sorted[j];
							// Antenna numbers start at 1. For antenna 9: bytePos = 16/8-1 = 1 and
							// bitPos = 8%8 = 0. For {1,2,3,9} this gives buf = {0x07,0x01}. An
							// antenna 0 gives bytePos -1 and throws.
							int bytePos = (tmp+7)/8-1;
							int bitPos = (tmp-1)%8;
							buf[bytePos] |= (1<<bitPos);
						}
						
						m_reader.pbSnd.WriteData(sorted[m_reader.Ant.length-1]);	 //max ant
						m_reader.pbSnd.WriteData(buf,0,byteLen);
					}
					else
					{
						m_reader.pbSnd.WriteData((byte)(0x80|m_reader.Ant.length));
						m_reader.pbSnd.WriteData(m_reader.Ant,0,m_reader.Ant.length);
					}
				}
			}
		}
		
		// Air protocol section: a sub-command byte 0x01 followed by the encoded ISO15693
		// parameters.
		if((flag&INVEN_FLAG_AIP)>0)	//check switch flag, aip
		{
			//sub_command
			m_reader.pbSnd.WriteData((byte)0x01);
			
			// Encoding goes into a scratch buffer first, so an error from EncodeInvenParam returns
			// before any of its bytes reach pbSnd.
			BufferPack bPackTmp = new BufferPack(1024);
			int encRet = this.EncodeInvenParam(invenParam,bPackTmp);
			if(encRet!=0)
			{
				m_reader.m_syncLock.unlock();
				return encRet;
			}
			m_reader.pbSnd.WriteData(bPackTmp.GetReadtableBuffer(),0,bPackTmp.readable_length());
			//reference for report EPC
			this.iso15693InvenParam = (SpecAIPInvenParamISO15693)invenParam;
		}
		
		// The timeout is sent as an int. The wait passed to InventoryTransceive becomes timeout +
		// 200, so 1000 ms gives 1200; this overrides the maxTime argument.
		if((flag&INVEN_FLAG_MAXTIME)>0)
		{
			//build max inventory time
			m_reader.pbSnd.WriteData((int)measures.m_StopTrigger.m_timeout);
			maxTime=(int)(measures.m_StopTrigger.m_timeout+200);
		}
		
		// Passes iso15693InvenParam, which may come from an earlier call when this one wrote no
		// air protocol section.
		rp = m_reader.InventoryTransceive(m_reader.pbSnd,maxTime,this.iso15693InvenParam);
		
		m_reader.m_syncLock.unlock();
		
		return rp;
		}
		catch(RuntimeException e)
		{
			// Only runtime exceptions can leave the try, so unlocking and rethrowing here keeps
			// the lock from staying held.
			m_reader.m_syncLock.unlock();
			throw e;
		}
	}
	
	/**
	 * Writes the flag byte, then the AFI, slot, read and access sections that the flag enables, in
	 * that order. Returns -3 for null parameters, -9 for more than 5 accesses, and 0 otherwise. A
	 * non-null object of another type throws ClassCastException at the cast. Example: AFI enabled,
	 * slotType 16, no read and two accesses give flag 0x01|0x02|0x08 = 0x0B.
	 */
	@Override
	public int EncodeInvenParam(SpecAirProtocInvenParam invenParam,BufferPack bPack)
	{
		SpecAIPInvenParamISO15693 param15693 = (SpecAIPInvenParamISO15693)invenParam;
		if(param15693==null) return -3;
		
		byte invenFlag=0;
		if(param15693.m_enableAFI) invenFlag|=ISO15693_INVEN_FLAG_AFI_EN;
		// Only slot types 1 and 16 set the slot bit. Any other value sends no slot byte.
		if(param15693.m_slotType==1) invenFlag|=ISO15693_INVEN_FLAG_SLOT_EN;
		if(param15693.m_slotType==16) invenFlag|=ISO15693_INVEN_FLAG_SLOT_EN;
		if(param15693.m_enInventoryRead) invenFlag|=ISO15693_INVEN_FLAG_READ_EN;
		if(param15693.m_accessSet.GetCount()>0) invenFlag|=ISO15693_INVEN_FLAG_WRITE_EN;
		
		bPack.WriteData(invenFlag);
		
		if((invenFlag&ISO15693_INVEN_FLAG_AFI_EN)>0)
		{
			bPack.WriteData(param15693.m_AFI);
		}
		
		if((invenFlag&ISO15693_INVEN_FLAG_SLOT_EN)>0)
		{
			// Slot type 1 is sent as 0x00 and 16 as 0x01.
			bPack.WriteData((param15693.m_slotType==1)?(byte)0x00:(byte)0x01);
		}
		
		if((invenFlag&ISO15693_INVEN_FLAG_READ_EN)>0)
		{
			// Only the first element of each read array is used: the start byte is written as a
			// char, and the length as a byte.
			bPack.WriteData((char)param15693.m_readParam.startByte[0]);
			bPack.WriteData((byte)param15693.m_readParam.bytestToRead[0]);
		}
		
		if((invenFlag&ISO15693_INVEN_FLAG_WRITE_EN)>0)
		{
			//modify the tag access command number and data length
			long cnt = param15693.m_accessSet.GetCount();
			// When this returns -9, bPack already holds the flag and earlier fields. Inventory
			// then returns without sending anything.
			if(cnt>MAX_INVEN_WRITE_CMD_CNT)	//invenParam too long
			{
				return -9;
			}
			
			bPack.WriteData((byte)cnt);
			
			SpecTagAccess access = param15693.m_accessSet.m_TagAccessList;
			while(access!=null)
			{
				// Each access is encoded into its own buffer and then appended. An access code
				// that no encoder recognises adds no bytes, but it is still counted in cnt.
				BufferPack bPackTmp = new BufferPack(256);
				this.All_EncodeTagAccessSpec(access,bPackTmp);
				
				bPack.WriteData(bPackTmp);
				
				access = (SpecTagAccess)access.m_next;
			}
		}
		
		return 0;
	}
	
	/**
	 * Each encoder writes nothing unless the access code matches one of its branches, so trying
	 * them in turn leaves no partial bytes from a miss.
	 */
	private boolean All_EncodeTagAccessSpec(SpecTagAccess access,BufferPack bPack)
	{
		// Codes are tried against the ISO15693 table first, then the ICODE SLI table, then the
		// FM13HF table. False means none matched.
		if(this.ISO15693_EncodeTagAccessSpec(access,bPack))
		{
			return true;
		}
		
		if(this.ICODESLI_EncodeTagAccessSpec(access,bPack))
		{
			return true;
		}		
		
		if(this.FM13HF_EncodeTagAccessSpec(access,bPack))
		{
			return true;
		}
		
		
		return false;
	}

	/**
	 * Returns false with bPack untouched for codes it does not know. Each length byte below counts
	 * the bytes after it, with char fields taken as two bytes. For example, read single block is 1
	 * flag byte plus a 2-byte start address, which is 3.
	 */
	public boolean ISO15693_EncodeTagAccessSpec(SpecTagAccess access,BufferPack bPack)
	{
		if(access.m_AccessCode == 0)
		{
			bPack.WriteData(TAG_CMD_ISO15693_RESET);
			bPack.WriteData((byte)0x00);
		}
		else if(access.m_AccessCode == 10)
		{
			SpecReadSingleBlock param = (SpecReadSingleBlock)access;
			bPack.WriteData(TAG_CMD_ISO15693_READ_SINGLE_BLOCK);
			bPack.WriteData((byte)0x03);
			bPack.WriteData((byte)(param.m_reqReadSecSta?0x01:0x00));
			bPack.WriteData((char)param.m_reqStartAddr);
		}
		else if(access.m_AccessCode == 11)
		{
			SpecWriteSingleBlock param = (SpecWriteSingleBlock)access;
			bPack.WriteData(TAG_CMD_ISO15693_WRITE_SINGLE_BLOCK);
			// Length is data plus the 2-byte start block, so 4 data bytes give 6. The cast wraps
			// once the data passes 253 bytes.
			bPack.WriteData((byte)(param.m_reqBlocksData.readable_length()+2));
			bPack.WriteData((char)param.m_reqStartBlock);
			bPack.WriteData(param.m_reqBlocksData);
		}
		else if(access.m_AccessCode == 1)
		{
			SpecReadMultipleBlocks param = (SpecReadMultipleBlocks)access;
			bPack.WriteData(TAG_CMD_ISO15693_READ_MULTIPLE_BLOCKS);
			// 5 = the security-status flag byte plus the 2-byte start address plus the 2-byte
			// block count.
			bPack.WriteData((byte)0x05);
			bPack.WriteData((byte)(param.m_reqReadSecSta?0x01:0x00));
			bPack.WriteData((char)param.m_reqStartAddr);
			bPack.WriteData((char)param.m_reqNumBlkToRead);
		}
		else if(access.m_AccessCode == 2)
		{
			SpecWriteMultipleBlocks param = (SpecWriteMultipleBlocks)access;
			bPack.WriteData(TAG_CMD_ISO15693_WRITE_MULTIPLE_BLOCKS);
			// Length is data plus 4, for the start block and the block count, each a char.
			bPack.WriteData((byte)(param.m_reqBlocksData.readable_length()+4));
			bPack.WriteData((char)param.m_reqStartBlock);
			bPack.WriteData((char)param.m_reqNumOfBlockToWrite);
			bPack.WriteData(param.m_reqBlocksData);
		}
		else if(access.m_AccessCode == 9)
		{
			SpecLockMultipleBlocks param = (SpecLockMultipleBlocks)access;
			bPack.WriteData(TAG_CMD_ISO15693_LOCK_MULTIPLE_BLOCKS);
			bPack.WriteData((byte)(4));
			bPack.WriteData((char)param.m_reqStartBlock);
			bPack.WriteData((char)param.m_reqNumOfBlock);
		}
		else if(access.m_AccessCode == 3)
		{
			SpecWriteAFI param = (SpecWriteAFI)access;
			bPack.WriteData(TAG_CMD_ISO15693_WRITE_AFI);
			bPack.WriteData((byte)(1));
			bPack.WriteData(param.m_AFI);
		}
		else if(access.m_AccessCode == 4)
		{
			bPack.WriteData(TAG_CMD_ISO15693_LCOK_AFI);
			bPack.WriteData((byte)(0));
		}
		else if(access.m_AccessCode == 5)
		{
			SpecWriteDSFID param = (SpecWriteDSFID)access;
			bPack.WriteData(TAG_CMD_ISO15693_WRITE_DSFID);
			bPack.WriteData((byte)(1));
			bPack.WriteData(param.m_DSFID);
		}
		else if(access.m_AccessCode == 6)
		{
			bPack.WriteData(TAG_CMD_ISO15693_LOCK_DSFID);
			bPack.WriteData((byte)(0));
		}		
		else if(access.m_AccessCode == 7)
		{
			bPack.WriteData(TAG_CMD_ISO15693_GET_SYSTEM_INFO);
			bPack.WriteData((byte)(0));
		}		
		else if(access.m_AccessCode == 8)
		{
			SpecGetBlockSecureSta param = (SpecGetBlockSecureSta)access;
			bPack.WriteData(TAG_CMD_ISO15693_GET_MULTIPLE_BLOCKS_STATUS);
			bPack.WriteData((byte)(4));
			bPack.WriteData((char)param.m_reqStartAddr);
			bPack.WriteData((char)param.m_reqNumBlocks);
		}
		else if(access.m_AccessCode == 14)
		{
			// paramLen starts at 4 plus the request data length, and the mode bits then add the
			// optional fields. Example: mode 0x03 with 2 data bytes gives 4+2+2 = 8, and mode 0x01
			// gives 7. Bit 1 set without bit 0 adds nothing.
			SpecCustomCommand param = (SpecCustomCommand )access;
			int paramLen = 4+param.m_reqData.readable_length();
			boolean b302=false,b16Len=false;

			// Mode bit 0 without bit 1 adds the m_302 field. Bit 0 with bit 1 adds m_ewt as a
			// 16-bit value. They add one and two to paramLen.
			if((param.m_mode&0x01)>0 && (param.m_mode&0x02)==0)
			{
				b302 = true;
				paramLen++;
			}

			if((param.m_mode&0x01)>0 && (param.m_mode&0x02)>0)
			{
				b16Len = true;
				paramLen+=2;
			}

			
			bPack.WriteData(TAG_CMD_EMBEDDED_CUSTOM);
			bPack.WriteData((byte)paramLen);
			bPack.WriteData(param.m_mode); //mode
			bPack.WriteData(param.m_recvCount); //recv count
			
			if(b302) bPack.WriteData(param.m_302);
			if(b16Len) bPack.WriteData((char)param.m_ewt);
			bPack.WriteData(param.m_command);
			// The data length byte is always sent, and the data bytes only when there are any.
			bPack.WriteData((byte)param.m_reqData.readable_length());
			if(param.m_reqData.readable_length()>0)bPack.WriteData(param.m_reqData.GetReadtableBuffer(),0,param.m_reqData.readable_length());
		}
		else
		{
			return false;
		}
		return true;
	}
	
	/**
	 * Returns false with bPack untouched for unknown codes. EAS enable, disable, lock and check,
	 * NXP system info, read signature, 64-bit password enable and increment counter carry no
	 * parameters, so their length byte is 0.
	 */
	public boolean ICODESLI_EncodeTagAccessSpec(SpecTagAccess access,BufferPack bPack)
	{
		if(access.m_AccessCode == 160)
		{
			bPack.WriteData(TAG_CMD_ISO15693_ENABLE_EAS);
			bPack.WriteData((byte)(0));
		}
		else if(access.m_AccessCode == 161)
		{
			bPack.WriteData(TAG_CMD_ISO15693_DISABLE_EAS);
			bPack.WriteData((byte)(0));
		}
		else if(access.m_AccessCode == 162)
		{
			bPack.WriteData(TAG_CMD_ISO15693_LOCK_EAS);
			bPack.WriteData((byte)(0));
		}
		else if(access.m_AccessCode == 166)
		{
			bPack.WriteData(TAG_CMD_ISO15693_EAS_CHECK);
			bPack.WriteData((byte)(0));
		}
		else if(access.m_AccessCode == 172)
		{
			SpecGetRandomAndSetPwd param = (SpecGetRandomAndSetPwd)access;
			// A zero byte is written between the password number and the password, and the length
			// byte is fixed at 6.
			bPack.WriteData(TAG_CMD_ICODESLI_SET_PASSWORD);
			bPack.WriteData((byte)(6));
			bPack.WriteData(param.m_reqPwdNo);
			bPack.WriteData((byte)0);
			bPack.WriteData(param.m_reqPwd);
		}
		else if(access.m_AccessCode == 169)
		{
			SpecWritePassword param = (SpecWritePassword)access;
			bPack.WriteData(TAG_CMD_ICODESLI_WRITE_PASSWORD);
			bPack.WriteData((byte)(5));
			bPack.WriteData(param.m_reqPwdNo);
			bPack.WriteData(param.m_reqPwd);
		}
		else if(access.m_AccessCode == 170)
		{
			SpecLockPassword param = (SpecLockPassword)access;
			bPack.WriteData(TAG_CMD_ICODESLI_LOCK_PASSWORD);
			bPack.WriteData((byte)(1));
			bPack.WriteData(param.m_reqPwdNo);
		}
		else if(access.m_AccessCode == 171)
		{
			SpecPasswordProtect param = (SpecPasswordProtect)access;
			bPack.WriteData(TAG_CMD_ICODESLI_PASSWORD_PROTECT);
			bPack.WriteData((byte)(1));
			bPack.WriteData(param.m_reqBandType);
		}
		else if(access.m_AccessCode == 173)
		{
			SpecWriteEASID param = (SpecWriteEASID)access;
			bPack.WriteData(TAG_CMD_ICODESLI_WRITE_EAS_ID);
			bPack.WriteData((byte)(4));
			bPack.WriteData((long)param.m_reqEASID);
		}
		else if(access.m_AccessCode == 174)
		{
			bPack.WriteData(TAG_CMD_ICODESLI_GET_NXP_SYS_INFOR);
			bPack.WriteData((byte)(0));
		}
		else if(access.m_AccessCode == 175)
		{
			bPack.WriteData(TAG_CMD_ICODESLI_READ_SIGNATURE);
			bPack.WriteData((byte)(0));
		}
		else if(access.m_AccessCode == 176)
		{
			bPack.WriteData(TAG_CMD_ICODESLI_ENABLE_64BIT_PWD);
			bPack.WriteData((byte)(0));
		}		
		else if(access.m_AccessCode == 177)
		{
			SpecProtectPage param = (SpecProtectPage)access;
			bPack.WriteData(TAG_CMD_ICODESLI_PROTECT_PAGE);
			bPack.WriteData((byte)(3));
			bPack.WriteData((char)param.m_reqPPPointer);
			bPack.WriteData(param.m_reqPPCondition);
		}
		else if(access.m_AccessCode == 178)
		{
			SpecLockPageProtection param = (SpecLockPageProtection)access;
			bPack.WriteData(TAG_CMD_ICODESLI_LOCK_PAGE_PROTECTION);
			bPack.WriteData((byte)(2));
			bPack.WriteData((char)param.m_reqPageAddr);
		}
		else if(access.m_AccessCode == 179)
		{
			SpecDestroy param = (SpecDestroy)access;
			bPack.WriteData(TAG_CMD_ICODESLI_DESTROY);
			bPack.WriteData((byte)(5));
			// Destroy and enable privacy both send a zero byte before the password, with the
			// length fixed at 5.
			bPack.WriteData((byte)0);
			bPack.WriteData(param.m_reqPwd);
		}
		else if(access.m_AccessCode == 180)
		{
			SpecEnablePrivacy param = (SpecEnablePrivacy)access;
			bPack.WriteData(TAG_CMD_ICODESLI_ENABLE_PRIVACY);
			bPack.WriteData((byte)(5));
			bPack.WriteData((byte)0);
			bPack.WriteData(param.m_reqPwd);
		}
		else if(access.m_AccessCode == 181)
		{
			SpecPresetCounter param = (SpecPresetCounter)access;
			bPack.WriteData(TAG_CMD_ICODESLI_PRESET_COUNTER);
			bPack.WriteData((byte)(3));
			bPack.WriteData((char)param.m_reqInitCnt);
			// The read-protect option is sent as 0x01 or 0x00 after the 2-byte initial count,
			// which gives length 3.
			bPack.WriteData((byte)(param.m_reqReadPwdProtect?0x01:0x00));
		}
		else if(access.m_AccessCode == 182)
		{
			bPack.WriteData(TAG_CMD_ICODESLI_INCREMENT_COUNTER);
			bPack.WriteData((byte)(0));
		}		
		else if(access.m_AccessCode == 163)
		{
			// EAS alarm is sent as an EAS check command
			bPack.WriteData(TAG_CMD_ISO15693_EAS_CHECK);
			bPack.WriteData((byte)(0));
		}
		else
		{
			return false;
		}
		
		return true;
	}
	
	
	/**
	 * Despite its name, handles the two CIT83128 access codes from TAG_CMD_CODING as well as
	 * access code 44 for the FM13HF pad IO setting. Any other code returns false with nothing
	 * written.
	 */
	public boolean FM13HF_EncodeTagAccessSpec(SpecTagAccess access,BufferPack bPack)
	{
		if(access.m_AccessCode == TAG_CMD_CODING.CIT83128_ACC_GETSECPARA)
		{
			CIT83128_TA_SpecGetPara param = (CIT83128_TA_SpecGetPara)access;
			bPack.WriteData(TAG_CMD_CIT83128_GET_SEC_PARA);
			bPack.WriteData((byte)(2));
			bPack.WriteData((byte)(4));
			bPack.WriteData((byte)(param.m_reqReadSpecByte?0x01:0x00)); 
		}
		else if(access.m_AccessCode == TAG_CMD_CODING.CIT83128_ACC_ACTAU)
		{
			CIT83128_TA_SpecActAu param = (CIT83128_TA_SpecActAu)access;
			bPack.WriteData(TAG_CMD_CIT83128_ACT_AU);
			bPack.WriteData((byte)(4));
			bPack.WriteData(param.m_reqRR); 
		}
		else if(access.m_AccessCode == 44)
		{
			FM13HF_SpecCustomPadIOOff param = (FM13HF_SpecCustomPadIOOff)access;
			bPack.WriteData(TAG_CMD_FM13HF_PAD_IO_ONFF);
			bPack.WriteData((byte)(2));
			bPack.WriteData(param.m_ledCfg1); 
			bPack.WriteData(param.m_ledCfg2);
		}		
		else
		{
			return false;
		}
		
		return true;
	}	

	
	/**
	 * Returns -17 when bit 0 of tagParam is set, -7 for codes it does not handle, and 0 otherwise.
	 * The security-parameter read takes 5 bytes when m_reqReadSpecByte was set and 4 otherwise,
	 * which mirrors the flag byte the encoder sent. Active authentication reads an 8-byte token.
	 */
	public int FM13HF_DecodeTagAccessSpec(BufferPack bPack,char cmd,long tagParam,SpecTagAccess tagAccess)
	{
		if(TAG_CMD_CODING.CIT83128_ACC_GETSECPARA == tagAccess.m_AccessCode)
		{
			if((tagParam&0x01)!=0)
			{
				return -17;
			}
			CIT83128_TA_SpecGetPara spec = (CIT83128_TA_SpecGetPara)tagAccess;
			int len = spec.m_reqReadSpecByte?5:4;
			bPack.ReadData(spec.m_respSecData, len);
		}
		else if(TAG_CMD_CODING.CIT83128_ACC_ACTAU == tagAccess.m_AccessCode)
		{
			if((tagParam&0x01)!=0)
			{
				return -17;
			}
			CIT83128_TA_SpecActAu spec = (CIT83128_TA_SpecActAu)tagAccess;
			bPack.ReadData(spec.m_respToken, 8);
		}
		else if(44 == tagAccess.m_AccessCode)
		{
			if((tagParam&0x01)!=0)
			{
				return -17;
			}
		}
		else
		{
			return -7;
		}
		
		return 0;
	}	
	
	
	/**
	 * Returns 0 on success, -17 on a failure flag, -7 for an unknown code, and -27 when a
	 * system-information reply is too short. For the write, lock and reset codes the only work is
	 * the failure check.
	 */
	public int ISO15693_DecodeTagAccessSpec(BufferPack bPack,char cmd,long tagParam,SpecTagAccess tagAccess)
	{
		// bit 0 of tagParam marks a failed tag operation
		if(0 == tagAccess.m_AccessCode)
		{
			if((tagParam&0x01)!=0)
			{
				return -17;
			}
		}
		else if(10 == tagAccess.m_AccessCode)
		{
			if((tagParam&0x01)!=0)
			{
				return -17;
			}
			SpecReadSingleBlock spec = (SpecReadSingleBlock)tagAccess;
			// The whole remaining reply is appended, so any bytes after the block data are stored
			// as well.
			if(bPack.readable_length()>0)
			{
				spec.m_respBlocksData.WriteData(bPack);
			}
		}
		else if(11 == tagAccess.m_AccessCode)
		{
			if((tagParam&0x01)!=0)
			{
				return -17;
			}
		}		
		else if(1 == tagAccess.m_AccessCode)
		{
			if((tagParam&0x01)!=0)
			{
				return -17;
			}
			SpecReadMultipleBlocks spec = (SpecReadMultipleBlocks)tagAccess;
			if(bPack.readable_length()>0)
			{
				spec.m_respBlocksData.WriteData(bPack);
				if(spec.m_reqReadSecSta)
				{
					// Assumes 4-byte blocks, plus one status byte each when status was requested.
					// A 20-byte reply gives 4 blocks with status, or 5 without.
					spec.m_respNumRead=spec.m_respBlocksData.readable_length()/5;
				}
				else
				{
					spec.m_respNumRead=spec.m_respBlocksData.readable_length()/4;
				}
			}
		}		
		else if(2 == tagAccess.m_AccessCode)
		{
			if((tagParam&0x01)!=0)
			{
				return -17;
			}
		}		
		else if(9 == tagAccess.m_AccessCode)
		{
			if((tagParam&0x01)!=0)
			{
				return -17;
			}
		}		
		else if(3 == tagAccess.m_AccessCode)
		{
			if((tagParam&0x01)!=0)
			{
				return -17;
			}
		}		
		else if(4 == tagAccess.m_AccessCode)
		{
			if((tagParam&0x01)!=0)
			{
				return -17;
			}
		}		
		else if(5 == tagAccess.m_AccessCode)
		{
			if((tagParam&0x01)!=0)
			{
				return -17;
			}
		}		
		else if(6 == tagAccess.m_AccessCode)
		{
			if((tagParam&0x01)!=0)
			{
				return -17;
			}
		}					
		else if(7 == tagAccess.m_AccessCode)
		{
			if((tagParam&0x01)!=0)
			{
				return -17;
			}
			SpecGetSysInfor spec = (SpecGetSysInfor)tagAccess;
			
			// Reply layout: a valid-flags byte, an 8-byte UID, then optional DSFID, AFI,
			// memory-size and IC-reference fields as bits 0x01, 0x02, 0x04 and 0x08 say. A length
			// check runs before each read, so a truncated reply returns -27 and leaves the earlier
			// fields set.
			if(bPack.readable_length()<1)return -27;
			byte validFlag=bPack.ReadData();
			if(bPack.readable_length()<8)return -27;
			byte []buf = new byte[8];
			bPack.ReadData(buf, 8);
			// Reverses the 8 bytes before the copy, so m_respUID holds the UID in the opposite
			// byte order to the reply.
			GFunction.BytesReverse(buf, 8);
			
			System.arraycopy(buf, 0, spec.m_respUID, 0, 8);
			
			if((validFlag&0x01)>0)
			{
				if(bPack.readable_length()<1)return -27;
				spec.m_respDSFID = bPack.ReadData();
			}
			if((validFlag&0x02)>0)
			{
				if(bPack.readable_length()<1)return -27;
				spec.m_respAFI = bPack.ReadData();
			}
			if((validFlag&0x04)>0)
			{
				if(bPack.readable_length()<2)return -27;
				// Block count and block size are sent as the value minus one, so raw 0x1B and 0x03
				// become 28 blocks of 4 bytes.
				spec.m_respTotalBlockNum=bPack.ReadData();
				spec.m_respTotalBlockNum++;
				spec.m_respSizeOfBlock=bPack.ReadData();
				spec.m_respSizeOfBlock++;	
			}
			if((validFlag&0x08)>0)
			{
				if(bPack.readable_length()<1)return -27;
				spec.m_respICRef = bPack.ReadData();
			}				
		}		
		else if(8 == tagAccess.m_AccessCode)
		{
			if((tagParam&0x01)!=0)
			{
				return -17;
			}
			SpecGetBlockSecureSta spec = (SpecGetBlockSecureSta)tagAccess;
			
			// Everything left in the reply is appended, with no length check against the requested
			// block count.
			spec.m_respSecStaData.WriteData(bPack);
		}			
		else if(14 == tagAccess.m_AccessCode)
		{
			if((tagParam&0x01)!=0)
			{
				return -17;
			}
			SpecCustomCommand spec = (SpecCustomCommand)tagAccess;
			
			spec.m_respData.WriteData(bPack);
		}		
		else
		{
			return -7;
		}
		
		return 0;
	}		
	
	/**
	 * Returns -17 on a failure flag, -7 for an unknown code, -27 when an NXP info or signature
	 * reply is short, and 0 otherwise.
	 */
	public int ICODESLI_DecodeTagAccessSpec(BufferPack bPack,char cmd,long tagParam,SpecTagAccess tagAccess)
	{
		if(160 == tagAccess.m_AccessCode)
		{
			if((tagParam&0x01)!=0)
			{
				return -17;
			}
		}
		else if(161 == tagAccess.m_AccessCode)
		{
			if((tagParam&0x01)!=0)
			{
				return -17;
			}
		}		
		else if(162 == tagAccess.m_AccessCode)
		{
			if((tagParam&0x01)!=0)
			{
				return -17;
			}
		}		
		else if(166 == tagAccess.m_AccessCode)
		{
			SpecEASCheck spec = (SpecEASCheck)tagAccess;
			// EAS check never fails. Bit 0 of tagParam is recorded instead: m_respFlag is 1 when
			// the bit is clear and 0 when it is set.
			if((tagParam&0x01)==0)
			{
				spec.m_respFlag = 1;
			}
			else
			{
				spec.m_respFlag = 0;
			}
		}			
		else if(172 == tagAccess.m_AccessCode)
		{
			if((tagParam&0x01)!=0)
			{
				return -17;
			}
		}				
		else if(169 == tagAccess.m_AccessCode)
		{
			if((tagParam&0x01)!=0)
			{
				return -17;
			}
		}						
		else if(170 == tagAccess.m_AccessCode)
		{
			if((tagParam&0x01)!=0)
			{
				return -17;
			}	
		}						
		else if(171 == tagAccess.m_AccessCode)
		{
			if((tagParam&0x01)!=0)
			{
				return -17;
			}	
		}						
		else if(173 == tagAccess.m_AccessCode)
		{
			if((tagParam&0x01)!=0)
			{
				return -17;
			}	
		}
		else if(174 == tagAccess.m_AccessCode)
		{
			if((tagParam&0x01)!=0)
			{
				return -17;
			}
			
			SpecGetNxpSysInfo spec = (SpecGetNxpSysInfo)tagAccess;
			// 7 bytes are needed: PP pointer, PP conditions and lock bits, one byte each, then 4
			// bytes of feature flags read as a UINT32.
			if(bPack.readable_length()<7)return -27;
			spec.m_respPPPointer = bPack.ReadData();
			spec.m_respPPConditions = bPack.ReadData();
			spec.m_respLockBits = bPack.ReadData();
			UINT32 feature = new UINT32(0L);
			bPack.ReadData(feature);
			spec.m_respFeatureFlags=feature.getValue();
		}
		else if(175 == tagAccess.m_AccessCode)
		{
			if((tagParam&0x01)!=0)
			{
				return -17;
			}
			
			SpecReadSignature spec = (SpecReadSignature)tagAccess;
			// The signature takes exactly 32 bytes. Any shorter reply returns -27 before anything
			// is read.
			if(bPack.readable_length()<32)return -27;
			bPack.ReadData(spec.m_respSignature, 32);
		}
		else if(176 == tagAccess.m_AccessCode)
		{
			if((tagParam&0x01)!=0)
			{
				return -17;
			}	
		}		
		else if(177 == tagAccess.m_AccessCode)
		{
			if((tagParam&0x01)!=0)
			{
				return -17;
			}	
		}				
		else if(178 == tagAccess.m_AccessCode)
		{
			if((tagParam&0x01)!=0)
			{
				return -17;
			}	
		}				
		else if(179 == tagAccess.m_AccessCode)
		{
			if((tagParam&0x01)!=0)
			{
				return -17;
			}	
		}						
		else if(180 == tagAccess.m_AccessCode)
		{
			if((tagParam&0x01)!=0)
			{
				return -17;
			}	
		}								
		else if(181 == tagAccess.m_AccessCode)
		{
			if((tagParam&0x01)!=0)
			{
				return -17;
			}	
		}		
		else if(182 == tagAccess.m_AccessCode)
		{
			if((tagParam&0x01)!=0)
			{
				return -17;
			}	
		}		
		else if(163 == tagAccess.m_AccessCode)
		{
			if((tagParam&0x01)!=0)
			{
				return -17;
			}
			SpecEASAlaram spec = (SpecEASAlaram)tagAccess;
			
			// The 32 bytes stored come from the constant RFIDCOM_ICODE_SLI.EAS_DATA, not from the
			// reply, which is not read.
			spec.m_respEASData.WriteData(RFIDCOM_ICODE_SLI.EAS_DATA,0,32);
		}
		else
		{
			return -7;
		}
		
		return 0;
	}
}
