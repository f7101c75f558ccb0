/*
 * Drives a gate control center over TCP, HID or serial through an LSGControlCenterTransport, with
 * one method per device command, each returning an int status. Each method that sends a command
 * follows one pattern. It takes m_syncLock, flushes the shared send and receive buffers, and
 * writes a fresh sync code, the command code and its parameters. It then calls transceive with the
 * same command code and a timeout, reads the reply fields it needs from pbRecv, and releases the
 * lock on every return path. Alarm, history and today records fetched from the gate are kept in
 * three report managers, which ReadBufRecord walks with a cursor and the Parse methods unpack into
 * caller arrays. Dates and times travel as BCD bytes.
 */
package com.milerio.reader;

import com.milerio.api.LSGHistoryReport;
import com.milerio.api.LSGTodayReport;
import com.milerio.basetype.UINT32;
import com.milerio.l0.L0_PICC_HANDLE;
import com.milerio.spec.SpecConnectParams;
import com.milerio.spec.SpecInvenParamSet;
import com.milerio.spec.SpecTagAccess;
import com.milerio.transport.BufferPack;
import com.milerio.transport.CommTransport;
import com.milerio.transport.LSGControlCenterTransport;
import com.milerio.utility.TagOperateHandle;

public class DriverLSGControlCenter extends DriverLS405 
{
	/**
	 * Outgoing frame buffer shared by every command; only touched while m_syncLock is held, since
	 * two overlapping commands would interleave their bytes.
	 */
	private BufferPack pbSnd = new BufferPack(512);
	/**
	 * Reply payload buffer filled by transceive and consumed field by field by the parsers below;
	 * shared and lock-guarded like pbSnd.
	 */
	private BufferPack pbRecv = new BufferPack();
	
	/**
	 * Set by the Open methods (0 for network, 1 for HID, 2 for serial) and mapped back to a
	 * CommTransport constant by RDR_GetCommType.
	 */
	private int commType = 0;
	
	public static final char INFO_S_BA = 0x0001;
	public static final char INFO_S_AS = 0x0002;
	public static final char INFO_S_PS = 0x0004;
	public static final char INFO_S_MS = 0x0008;
	public static final char INFO_S_IF = 0x0010;
	public static final char INFO_S_RFU = 0x8000;
		
	
	/**
	 * Command codes sent after the sync code; each one is also passed to transceive together with
	 * the frame. All of them share the low byte 0xAA.
	 */
	public static final char LSG428_INIT_FLOW = 0x10AA;
	public static final char LSG428_INITPC = 0x1DAA;
	public static final char LSG428_SYS_RESET = 0x06AA;
	public static final char LSG428_SYS_UPDATEDEVINFOR = 0x07AA;
	public static final char LSG428_DOOR_SEARCH = 0x0EAA;
	public static final char LSG428_SINGAL_DOOR_OPERATE = 0x0DAA;
	public static final char LSG428_SETOUTPUT = 0x1FAA;
	public static final char LSG428_LAMP =0x1EAA;
	
	//配置命令
	public final static char LSG428_CFG_READ = 0x01AA;			//读配置
	public final static char LSG428_CFG_WRITE = 0x02AA;			//配置写入
	public final static char LSG428_CFG_LOCK = 0x03AA;			//锁定
	public final static char LSG428_CFG_RESET = 0x05AA;   		//配置数据复位
	public final static char LSG428_READ_CFG_LOCK = 0x04AA;     //读取配置锁
	//---------------增益校准----------
	public final static char LSG428_SAVE_SERACH_DOOR = 0x0FAA;  //把增益值保存
	public final static char LSG428_RESUMETHEFT = 0x17AA;		//启动防盗功能
	public final static char LSG428_STOPANTITHEFT = 0x16AA;		//停止防盗功能
	public final static char LSG428_STARTDETECT  = 0x21AA;		//运行自检
	//----------------诊断-------------------
	public final static char LSG428_GET_CURRENT_DATE_TIME  = 0x0AAA;	//获取当前时间
	public final static char LSG428_MODIFY_CURRENT_DATE_TIME  = 0x0BAA;//修改当前时间
	public final static char LSG428_CMD_DIAGNOSIS = 0x0CAA;	           //透传诊断命令
	public final static char LSG428_CTRL_GETINFOR  = 0x08AA;
	//---------------引导程序--------------
	public final static char LSG428_START_BOOT_LOADER  = 0x09AA;
	//---------------数据记录命令 -------
	public final static char LSG428_GET_RECORD = 0x11AA;			//取数据
	public final static char LSG428_RECORD_CLEAR = 0x12AA;			//清空记录数量计值
	public final static char LSG428_GET_SEARCHDOOR_DATA = 0x13AA;	//获取增益检测电压值
	//---------------透传命令----------------
	public final static char LSG428_TRANSPARENT_SEND=0x14AA;		//透传—发送数据
	public final static char LSG428_TRANSPARENT_RCV = 0x15AA;		//透传-接收数据
	
	
	
	public DriverLSGControlCenter()
	{
		// Every Open, Close and transceive call in this class goes through this transport
		// instance.
		m_transport = new LSGControlCenterTransport();		
	}

	
	public int OpenNet(String path,int port)
	{	
		commType=0;
		return m_transport.connectNetClent(path, port);
	}	
	
	public int OpenCom(String port,int poten,String operation,byte antenna)
	{
		commType=2;
		return m_transport.connectCom(port, poten, operation, antenna);
	}

	public int OpenHid(String devPath)
	{	
		commType=1;
		return m_transport.connectUsb(devPath);
	}
	
	public int RDR_GetCommType()
	{
		// Any commType other than 0 or 1, including the 2 set by OpenCom, reports the serial type.
		int comm=CommTransport.COMMTYPE_COM;		
		
		if (commType==0)
			comm=CommTransport.COMMTYPE_TCP;
		else if(commType==1)
			comm=CommTransport.COMMTYPE_HID;
		else 
			comm=CommTransport.COMMTYPE_COM;
		
		return comm;
	}
	
	
	public int Close()
	{
		return m_transport.disConnect();
	}
	
	/**
	 * Builds a colon-separated string from CmdGetDeviceInfor: the NFC version as lowercase
	 * "xx.xx", then the device version and key as uppercase hex. For example, NFC bytes 0x01,0x02
	 * give "01.02". The software version is fetched but not appended. On failure the device status
	 * is returned and sVersion is left untouched.
	 */
	public int GetReaderInfor(StringBuffer sVersion)
	{
		int status;
		byte[] nfcVersion=new byte[2]; 
		byte[] devVersion=new byte[3];
		byte[] softVersion=new byte[2];
		byte[] devKey=new byte[5];
				
		status=CmdGetDeviceInfor(nfcVersion,devVersion,softVersion,devKey);
		if(status!=0)
			return status;
				
		String s=String.format("%s:%s:%s", 
				String.format("%02x.%02x", nfcVersion[0],nfcVersion[1]),
				String.format("%02X%02X%02X", devVersion[0],devVersion[1],devVersion[2]),
				String.format("%02X%02X%02X%02X%02X", devKey[0],devKey[1],devKey[2],devKey[3],devKey[4])
				);
		
		sVersion.append(s);
		return 0;
	}
	
	
	/**
	 * Hands out sync codes and skips 0: the counter is a byte, so after returning 0xFF it wraps to
	 * 0, and the next call bumps it to 1 before returning it.
	 */
	protected byte GetNextSyncCode()
	{
		if (m_syncCode==0)
			m_syncCode=1;
		byte r=m_syncCode;
		m_syncCode++;
		m_syncCode&=0xFF;
		return r;
	}
	
	/**
	 * The reply starts with a type byte. When its bit 0 is set, 12 bytes follow in the order
	 * device version (3), NFC version (2), software version (2) and key (5). When bit 0 is clear
	 * the method still returns 0 and leaves the caller arrays as they were.
	 */
	private int CmdGetDeviceInfor(byte[] nfcVersion,byte[] devVersion,byte[] softVersion,byte[] devKey)
	{
		int result=0;
		m_syncLock.lock();
		
		pbSnd.flush();
		pbRecv.flush();
		m_curSyncCode=GetNextSyncCode();
		
		pbSnd.WriteData(m_curSyncCode);
		pbSnd.WriteData(LSG428_CTRL_GETINFOR);
		pbSnd.WriteData((byte)1);
		
		result=transceive(LSG428_CTRL_GETINFOR,pbSnd,pbRecv,5000);
		if (result!=0)
		{
			m_syncLock.unlock();
			return result;
		}
		
		// At least two bytes are required even though only the type byte is read when bit 0 is
		// clear.
		if (pbRecv.readable_length()<2)
		{
			m_syncLock.unlock();
			return -12;
		}
		
		int type=pbRecv.ReadData();
		
		if ( (type&1)!=0)
		{
			if (pbRecv.readable_length()<12)
			{
				m_syncLock.unlock();
				return -12;
			}
			
			pbRecv.ReadData(devVersion, 3);
			pbRecv.ReadData(nfcVersion, 2);
			pbRecv.ReadData(softVersion, 2);
			pbRecv.ReadData(devKey, 5);
			
		}
		
		m_syncLock.unlock();
		
		return 0;
	}
	
	/**
	 * Reads the two passing counters with GET_RECORD sub-flag 1; the reply is one skipped byte
	 * followed by two 4-byte little-endian values, hence the 9-byte minimum.
	 */
	public int GetPassingCounter(long[] inCounter,long[] outCounter)
	{
		int result;
		int[] vals=new int[4];
		byte[] uinByte=new byte[4];
		byte[] outByte=new byte[4];
		
        m_syncLock.lock();

        pbSnd.flush();
		pbRecv.flush();
		
		m_curSyncCode=GetNextSyncCode();
		pbSnd.WriteData(m_curSyncCode);
		pbSnd.WriteData(LSG428_GET_RECORD);
		pbSnd.WriteData((byte)1);
		
		result=transceive(LSG428_GET_RECORD,pbSnd,pbRecv,500);
		if (result!=0)
		{
			m_syncLock.unlock();
			return result;
		}
		
		if (pbRecv.readable_length()<9)
		{
			m_syncLock.unlock();
			return -12;
		}
		
		pbRecv.ReadData();
		pbRecv.ReadData(uinByte, 4);
		pbRecv.ReadData(outByte, 4);
		
		
		// Bytes are lifted to 0..255 before shifting so negative Java bytes do not smear sign
		// bits; for example, bytes 0x10,0x27,0x00,0x00 assemble to 0x2710 = 10000.
		for(int i=0;i<4;i++){
			vals[i]=(int)uinByte[i];
			if(vals[i]<0){
				vals[i]+=256;
			}
		}
		inCounter[0]=((vals[0])|(vals[1]<<8)|(vals[2]<<16)|(vals[3]<<24));
		
		for(int i=0;i<4;i++){
			vals[i]=(int)outByte[i];
			if(vals[i]<0){
				vals[i]+=256;
			}
		}
		
		outCounter[0]=((vals[0])|(vals[1]<<8)|(vals[2]<<16)|(vals[3]<<24));
		
		m_syncLock.unlock();
		
		return 0;
	}
	
	/**
	 * Pulls the gate's buffered alarm records and feeds each one to OnInventoryPICCFound, then
	 * calls OnInventoryFinish once. The main report manager is cleared first, so only this fetch's
	 * records remain. buffID 1 selects request flag 0x12, and any other value selects 0x02.
	 */
	public int BuffMode_FetchRecords(byte buffID)
	{
		int result=0;
		m_syncLock.lock();
		
		ClearTDRManager(); 
		 
		pbSnd.flush();
		pbRecv.flush();
		
		m_curSyncCode=GetNextSyncCode();
		pbSnd.WriteData(m_curSyncCode);
		pbSnd.WriteData(LSG428_GET_RECORD);
		
		if(buffID==1){
			pbSnd.WriteData((byte)0x12);
		}else{
			pbSnd.WriteData((byte)0x02);
		}
		
		result=transceive(LSG428_GET_RECORD,pbSnd,pbRecv,5000);
		if (result!=0)
		{
			m_syncLock.unlock();
			return result;
		}
		
		if (pbRecv.readable_length()<2)
		{
			m_syncLock.unlock();
			return -12;
		}
		
		// Reply layout: one skipped byte, a record count (0..255), then the records back to back;
		// each record is length-checked before it is read, so a truncated reply returns -12 part
		// way through.
		pbRecv.ReadData();
		int packet=pbRecv.ReadData();
		if(packet<0) packet+=256;
		for(int i=0;i<packet;i++){
			byte[] time=new byte[7];
			
			if (pbRecv.readable_length()<9)
			{
				m_syncLock.unlock();
				return -12;
			}
			// Each record starts with one skipped byte, 7 BCD time bytes and a flag byte; that is
			// the 9-byte minimum checked above.
			pbRecv.ReadData();
			pbRecv.ReadData(time, time.length);
			byte flag=pbRecv.ReadData();
			// Flag layout: the high nibble is the event type, bits 3-2 are the direction, bit 0
			// means a length-prefixed UID follows, and bit 1 means a length-prefixed user-bank
			// block follows. For example, 0x35 gives event 3, direction 1, UID present and no user
			// bank.
			byte changeType=(byte)((flag>>4)&0x0F);
			byte inOutType=(byte)((flag>>2)&0x03);

			int uidLen=0;
			byte[] uid=null;
			if((flag & 0x01)!=0){
				if (pbRecv.readable_length()<1)
				{
					m_syncLock.unlock();
					return -12;
				}
				uidLen=pbRecv.ReadData();
				if(uidLen<0) uidLen+=256;
				
				if (pbRecv.readable_length()<uidLen)
				{
					m_syncLock.unlock();
					return -12;
				}
				if(uidLen>0){
					uid=new byte[uidLen];
					pbRecv.ReadData(uid, uid.length);
				}
			}
			
			int userBankLen=0;
			byte[] userBank=null;
			
			if((flag &0x02)!=0){
				if (pbRecv.readable_length()<1)
				{
					m_syncLock.unlock();
					return -12;
				}
				userBankLen=pbRecv.ReadData();
				if(userBankLen<0) userBankLen+=256;
				if (pbRecv.readable_length()<userBankLen)
				{
					m_syncLock.unlock();
					return -12;
				}
				if(userBankLen>0){
					userBank=new byte[userBankLen];
					pbRecv.ReadData(userBank, userBank.length);
				}
			}
			
			LSGWarningReport warningReport = new LSGWarningReport();
			warningReport.m_eventType=changeType;
			warningReport.m_direction=inOutType;
			
			time[0] = BCDByteToInt(time[0]);
			time[1] = BCDByteToInt(time[1]);
			time[2] = BCDByteToInt(time[2]);
			time[3] = BCDByteToInt(time[3]);
			time[4] = BCDByteToInt(time[4]);
			time[5] = BCDByteToInt(time[5]);
			time[6] = BCDByteToInt(time[6]);
			
			// Only time bytes 1..6 are kept here, so the first decoded time byte is dropped;
			// FetchStoredDataAndAlaramFromGate keeps all seven.
			System.arraycopy(time,1, warningReport.m_time, 0, 6);
			// m_rawData holds the record re-serialized as event type, direction, six time bytes,
			// UID length and UID, then user-bank length and data. In this method m_uid and
			// m_userBank are not filled, so ParseAlaramRecord finds no UID or user bank for these
			// reports.
			warningReport.m_rawData.WriteData(warningReport.m_eventType);
			warningReport.m_rawData.WriteData(warningReport.m_direction);
			warningReport.m_rawData.WriteData(warningReport.m_time, 0, 6);
			warningReport.m_rawData.WriteData((byte)uidLen);
			
			warningReport.m_rawData.WriteData(uid,0,uidLen);
			
			warningReport.m_rawData.WriteData((byte)userBankLen);
			warningReport.m_rawData.WriteData(userBank,0,userBankLen);
			OnInventoryPICCFound(warningReport);
		}
		
		OnInventoryFinish();
		
		m_syncLock.unlock();
		
		return result;
	}
	
	/**
	 * Sends INIT_FLOW with both counters set to zero, the same frame as InitPC(0, 0, 0) but with a
	 * 500 ms timeout. nType does not affect the frame.
	 */
	public int ResetPassingCounter(int nType)
	{
		int result;
		
		m_syncLock.lock();
		pbSnd.flush();
		pbRecv.flush();
		
		m_curSyncCode=GetNextSyncCode();
		pbSnd.WriteData(m_curSyncCode);
		pbSnd.WriteData(LSG428_INIT_FLOW);
		pbSnd.WriteData(0);
		pbSnd.WriteData(0);
		
		result=transceive(LSG428_INIT_FLOW,pbSnd,pbRecv,500);
		
		m_syncLock.unlock();
		return result;
	}
	
	/**
	 * Packs a value of 0..99 into one BCD byte: tens in the high nibble, units in the low. For
	 * example, 45 becomes 0x45.
	 */
	static byte IntToBCDByte(byte ucByte)
	{
	     byte digital=0;
	     byte ucResult=0;
	     digital=(byte)(ucByte%10);
	     digital=(byte)(digital&0x0f);
	     ucResult=(byte)(ucByte/10);
	     ucResult=(byte)((ucResult<<4)&0xf0);
	     ucResult=(byte)(ucResult|digital);
	     return (ucResult);
	}
	//设置时间
	public int SetSysTime(int year, int month, int day, int hour, int minute,
			int second) 
	{
		int result;
		
		m_syncLock.lock();
		pbSnd.flush();
		pbRecv.flush();
		
		// The year is split into its hundreds and its last two digits, each sent as its own BCD
		// byte.
		byte cYear1 = IntToBCDByte((byte)(year/100));//年天
		byte cYear2 = IntToBCDByte((byte)(year%100));//年地
		byte cMonth  = IntToBCDByte((byte)month);
		byte cDay    = IntToBCDByte((byte)day);
		byte cHour   = IntToBCDByte((byte)hour);
		byte cMinute = IntToBCDByte((byte)minute);
		byte cSecond = IntToBCDByte((byte)second);
		
		m_curSyncCode=GetNextSyncCode();
		pbSnd.WriteData(m_curSyncCode);
		pbSnd.WriteData(LSG428_MODIFY_CURRENT_DATE_TIME);
		pbSnd.WriteData(cYear1);
		pbSnd.WriteData(cYear2);
		pbSnd.WriteData(cMonth);
		pbSnd.WriteData(cDay);
		pbSnd.WriteData(cHour);
		pbSnd.WriteData(cMinute);
		pbSnd.WriteData(cSecond);
		//以上参数都是BCD码
		result=transceive(LSG428_MODIFY_CURRENT_DATE_TIME,pbSnd,pbRecv,500);
		m_syncLock.unlock();
		return result;
	}
	
	public int GetSysTime(StringBuffer sTime) 
	{
		int result;
		m_syncLock.lock();
		pbSnd.flush();
		pbRecv.flush();
		
		m_curSyncCode=GetNextSyncCode();
		pbSnd.WriteData(m_curSyncCode);
		pbSnd.WriteData(LSG428_GET_CURRENT_DATE_TIME);
		
		result=transceive(LSG428_GET_CURRENT_DATE_TIME,pbSnd,pbRecv,500);
		if (result!=0)
		{
			m_syncLock.unlock();
			return result;
		}
		
		if (pbRecv.readable_length()<7)
		{
			m_syncLock.unlock();
			return -12;
		}
		
		// Reply is one skipped byte followed by six BCD bytes: two-digit year, month, day, hour,
		// minute and second.
		pbRecv.ReadData();
		byte nYear= pbRecv.ReadData();
		byte nMonth= pbRecv.ReadData();
		byte nDay= pbRecv.ReadData();
		byte nHour= pbRecv.ReadData();
		byte nMinute= pbRecv.ReadData();
		byte nSecond= pbRecv.ReadData();
		
		String strTime="";
		// Printing BCD bytes with %02X yields their decimal digits directly (0x59 prints "59").
		// The century is fixed to "20" rather than read from the device.
		strTime=String.format("20%02X-%02X-%02X %02X:%02X:%02X", nYear,nMonth,nDay,nHour,nMinute,nSecond);
		sTime.append(strTime);
		m_syncLock.unlock();
		return 0;
	}
	
	/**
	 * nItem[0] bits choose what to fetch. 0x01 maps to request flag 0x01 (pass counters), 0x02 to
	 * 0x04 (history, clearing the history manager), 0x04 to 0x08 (today, clearing the today
	 * manager), 0x08 to 0x20 plus a trailing door ID byte, and 0x10 to 0x40 (alarms). The request
	 * flag always carries 0x02, and bConsistCounter adds 0x10. For example, nItem 0x11 gives flag
	 * 0x43. When none of the low five bits are set, nothing is sent and 0 is returned.
	 */
	public int FetchStoredDataAndAlaramFromGate( boolean bConsistCounter, long[] nItem, byte singleDoorID,
			long[] passInCounter,
			long[] passOutCounter ,long[] nRealInCnt, long[] nRealOutCnt) 
	{
		byte cFlag;
		int result = 0;
		Boolean bUpdateTimeStamp = false;
		
		m_syncLock.lock();
		
		if ((nItem[0] & 0x1F) != 0)
		{
	        //同步号
			m_curSyncCode=GetNextSyncCode();
			
			//清数据报告管理器
			m_TDRMgr.TRCInit();
	        
			//初始命令标志字
			cFlag = 0x02;
			
			if((nItem[0] & 0x01) > 0)                    /*客流量*/
			{
				cFlag = (byte) (cFlag | 0x01);
			}
			if((nItem[0] & 0x02) > 0)                    /*历史计数*/
			{
				cFlag = (byte) (cFlag | 0x04);
				//清历史记录
				m_TDRHistoryMgr.TRCInit();
				m_TDRHistoryMgr.DeleteAllReports();
			}
			if((nItem[0] & 0x04) > 0)                    /*今日计数*/
			{
				cFlag = (byte) (cFlag | 0x08);
				//清今日计数记录
				m_TDRTodayMgr.TRCInit();
				m_TDRTodayMgr.DeleteAllReports();
			}
			if((nItem[0] & 0x08) > 0)                    /*单门操作*/
			{
				cFlag = (byte) (cFlag | 0x20);
			}
			if((nItem[0] & 0x10) > 0)                    /*防盗报警数据*/
			{
				cFlag = (byte) (cFlag | 0x40);
			}

			if (bConsistCounter == true)     /*是否同步客流*/
				cFlag = (byte) (cFlag | 0x10);

			//发送帧
			pbSnd.flush();
			pbRecv.flush();
			
			pbSnd.WriteData(m_curSyncCode);
			pbSnd.WriteData(LSG428_GET_RECORD);
			pbSnd.WriteData((cFlag));
			
			if((nItem[0] & 0x08) > 0)                    /*单门操作*/
				pbSnd.WriteData(singleDoorID);

			result=transceive(LSG428_GET_RECORD,pbSnd,pbRecv,10000);
			
			
			// Reply sections are read in fixed order, guided by the returned flag byte: counters
			// (0x01), alarms (0x02), history (0x04), today (0x08) and real counters (0x10). The
			// device must lay them out in that order. Short data returns -27 here, where the other
			// parsers use -12.
			if (result==0)
			{
				if (pbRecv.readable_length()<1)
				{
					m_syncLock.unlock();
					return -27;
				}
				
				byte uFlag = pbRecv.ReadData();  //标志字
				
				if ((uFlag & 0x01) != 0)
				{
					// Pass counters are two UINT32 values read straight into the caller arrays,
					// with no length check before the reads.
					UINT32 uint1 = new UINT32(0);
					UINT32 uint2 = new UINT32(0);
					pbRecv.ReadData(uint1);
					pbRecv.ReadData(uint2);
					 
					passInCounter[0] = (int) uint1.getValue();
					passOutCounter[0] = (int) uint2.getValue();
				}

				if ((uFlag & 0x02) != 0)
				{
					// Alarm section: a count, then per record a SID, 7 BCD time bytes and the same
					// flag layout as BuffMode_FetchRecords, each followed by an optional UID and
					// an optional user bank.
					int nCount = pbRecv.ReadData() & 0xFF;
					
					for (int i=0;i<nCount;i++)
					{
						byte[] warningTime=new byte[7];
						
						if (pbRecv.readable_length()<9)
						{
							m_syncLock.unlock();
							return -27;
						}
						
						byte sid= pbRecv.ReadData();
						pbRecv.ReadData(warningTime, warningTime.length);
						byte flag=pbRecv.ReadData();
						
						byte changeType=(byte)((flag>>4)&0x0F);
						byte inOutType=(byte)((flag>>2)&0x03);

						int uidLen=0;
						byte[] uid=null;
						if((flag & 0x01) > 0){
							if (pbRecv.readable_length()<1)
							{
								m_syncLock.unlock();
								return -27;
							}
							uidLen=pbRecv.ReadData() & 0xFF;
							
							if(uidLen>0)				
								uid=new byte[uidLen];
							
							if (pbRecv.readable_length()<uidLen)
							{
								m_syncLock.unlock();
								return -27;
							}
							if(uidLen>0){
								pbRecv.ReadData(uid, uid.length);
							}
						}
						
						int userBankLen=0;
						byte[] userBank=null;
						
						if((flag&0x02) > 0){
							if (pbRecv.readable_length()<1)
							{
								m_syncLock.unlock();
								return -27;
							}
							userBankLen=pbRecv.ReadData() & 0xFF;
							if(userBankLen>0){
								userBank=new byte[userBankLen];
							}
							
							if (pbRecv.readable_length()<userBankLen)
							{
								m_syncLock.unlock();
								return -27;
							}
							if(userBankLen>0){
								pbRecv.ReadData(userBank, userBank.length);							
							}
						}
						
						
						//保存数据（存在缓存）
						LSGWarningReport warningReport = new LSGWarningReport();
						
						warningReport.m_direction=inOutType;
						warningReport.m_sid=sid;
						warningReport.m_eventType=changeType;
						
						warningTime[0] = BCDByteToInt(warningTime[0]);
						warningTime[1] = BCDByteToInt(warningTime[1]);
						warningTime[2] = BCDByteToInt(warningTime[2]);
						warningTime[3] = BCDByteToInt(warningTime[3]);
						warningTime[4] = BCDByteToInt(warningTime[4]);
						warningTime[5] = BCDByteToInt(warningTime[5]);
						warningTime[6] = BCDByteToInt(warningTime[6]);
						
						// All seven decoded time bytes are kept, and the UID and user bank are
						// copied into the report so that ParseAlaramRecord can return them.
						System.arraycopy(warningTime,0, warningReport.m_time, 0, 7);

						warningReport.m_rawData.WriteData(warningReport.m_eventType);
						warningReport.m_rawData.WriteData(warningReport.m_direction);
						warningReport.m_rawData.WriteData(warningReport.m_time, 0, 7);
						warningReport.m_rawData.WriteData((byte) uidLen);
						if(uidLen>0)
						{
							warningReport.m_rawData.WriteData(uid,0,uidLen);
							warningReport.m_uid=new byte[uidLen];
							System.arraycopy(uid, 0, warningReport.m_uid, 0, uidLen);
						}
						warningReport.m_rawData.WriteData((byte) userBankLen);
						if (userBankLen> 0)
						{
							warningReport.m_rawData.WriteData(userBank,0,userBankLen);
							warningReport.m_userBank=new byte[userBankLen];
							System.arraycopy(userBank, 0, warningReport.m_userBank, 0, userBankLen);
						}
						
						OnInventoryPICCFound(warningReport);
					}
					
					OnInventoryFinish();
				}
				
				if ((uFlag & 0x04) > 0)
				{
					//读历史客流计数
					int nCount = pbRecv.ReadData() & 0xFF;
					// Every history entry is exactly 12 bytes (4 BCD time bytes plus two UINT32
					// counters), so the whole section is length-checked once, up front.
					if (pbRecv.readable_length()<nCount*12)
					{
						m_syncLock.unlock();
						return -27;
					}
					
					for (int i = 0; i < nCount; i++)
					{
						byte [] timeBuff=new byte[4];
						UINT32 inCounter=new UINT32(0);
						UINT32 outCounter=new UINT32(0);
						
						pbRecv.ReadData(timeBuff, timeBuff.length);
						pbRecv.ReadData(inCounter);
						pbRecv.ReadData(outCounter);
						
						LSGHistoryReport lsgHistoryReport = new LSGHistoryReport();
						lsgHistoryReport.m_inFlowCounter=inCounter.getValue();
						lsgHistoryReport.m_outFlowCounter=outCounter.getValue();
						
						//BCD码
						timeBuff[0]=BCDByteToInt(timeBuff[0]);
						timeBuff[1]=BCDByteToInt(timeBuff[1]);
						timeBuff[2]=BCDByteToInt(timeBuff[2]);
						timeBuff[3]=BCDByteToInt(timeBuff[3]);
						
						System.arraycopy(timeBuff,0, lsgHistoryReport.m_time, 0, 4);
						
						lsgHistoryReport.timeLength=4;
						//添加到缓存记录管理器中
						if (m_TDRHistoryMgr.AddNewReport(lsgHistoryReport, bUpdateTimeStamp))
							m_TDRHistoryMgr.TRCMoveLast();
					}

					m_TDRHistoryMgr.TRCMoveFirst();
				}
				
				if ((uFlag & 0x08) > 0)
				{
					//读今日客流计数
					int nCount = pbRecv.ReadData() & 0xFF;
					
					// Today entries are also 12 bytes each: 7 BCD time bytes, one direction byte
					// and one UINT32 counter.
					if (pbRecv.readable_length()<nCount*12)
					{
						m_syncLock.unlock();
						return -27;
					}
					
					//读取数据(BCD码)
					for (int i = 0; i < nCount; i++)
					{
						byte[] timeBuff=new byte[7];
						UINT32 counterValue=new UINT32(0);
						byte direction=0;
						
						pbRecv.ReadData(timeBuff,timeBuff.length);
						direction=pbRecv.ReadData();
						pbRecv.ReadData(counterValue);
						
						LSGTodayReport todayData = new LSGTodayReport();
						// The device direction is remapped: device 0 becomes 1, device 1 becomes
						// 2, and any other value becomes 0.
						if(direction == 0)
						{
							todayData.m_direction = 1;//出
						}
						else if( direction==1 )
						{
							todayData.m_direction = 2;//进
						}
						else
						{
							todayData.m_direction = 0;//空
						}

						todayData.m_flowValue = counterValue.getValue();
						//转换BCD码
						timeBuff[0]=BCDByteToInt(timeBuff[0]);
						timeBuff[1]=BCDByteToInt(timeBuff[1]);
						timeBuff[2]=BCDByteToInt(timeBuff[2]);
						timeBuff[3]=BCDByteToInt(timeBuff[3]);
						timeBuff[4]=BCDByteToInt(timeBuff[4]);
						timeBuff[5]=BCDByteToInt(timeBuff[5]);
						timeBuff[6]=BCDByteToInt(timeBuff[6]);
						
						System.arraycopy(timeBuff,0, todayData.m_time, 0, 7);
						
						todayData.timeLength = 7;
						 
						if (m_TDRTodayMgr.AddNewReport(todayData, bUpdateTimeStamp))
							m_TDRTodayMgr.TRCMoveLast();
					}
				}
				
				// Real counters follow the same two-UINT32 layout as the pass counters and are
				// truncated to int before they are stored.
				if ((uFlag & 0x10) != 0)
				{
					UINT32 inCounter = new UINT32(0);
					UINT32 outCounter = new UINT32(0);
					pbRecv.ReadData(inCounter);
					pbRecv.ReadData(outCounter);
					
					nRealInCnt[0] =(int)inCounter.getValue();
					nRealOutCnt[0] =(int)outCounter.getValue();
				}
			}
		}
		else
			result=0;
		
		m_syncLock.unlock();
		
		return result;
	}

	/**
	 * nType 0 counts alarm reports, 1 history reports and 2 today reports; any other type returns
	 * 0.
	 */
	public int GetBufRecordCount(byte nType) 
	{
		int nRetVal = 0;
		switch(nType)
		{
		case 0:
			nRetVal = m_TDRMgr.GetTagReportCount();
			break;
		case 1:
			nRetVal = m_TDRHistoryMgr.GetTagReportCount();
			break;
		case 2:
			nRetVal = m_TDRTodayMgr.GetTagReportCount();
			break;
		}
		return nRetVal;
	}

	
	/**
	 * Moves the chosen manager's cursor and returns the report under it. nMoveMode 1 is first, 2
	 * is next and 3 is last; nBufferType matches GetBufRecordCount. Unknown modes or buffers
	 * return null and leave the cursor alone. These calls do not take m_syncLock.
	 */
	public Object ReadBufRecord(byte nMoveMode,byte nBufferType)
	{
		Object o= null;

		switch(nBufferType)
		{
			case 0:
			{
				if (nMoveMode ==1)
				{
					m_TDRMgr.TRCMoveFirst();
					o=m_TDRMgr.TRCGetReport();
				}
				else if(nMoveMode ==2)
				{
					m_TDRMgr.TRCMoveNext();
					o=m_TDRMgr.TRCGetReport();
				}
				else if (nMoveMode ==3)
				{		
					m_TDRMgr.TRCMoveLast();
					o=m_TDRMgr.TRCGetReport();
				}
			}
			break;
			case 1:
			{
				if (nMoveMode ==1)
				{
					m_TDRHistoryMgr.TRCMoveFirst();
					o=m_TDRHistoryMgr.TRCGetReport();
				}
				else if(nMoveMode ==2)
				{
					m_TDRHistoryMgr.TRCMoveNext();
					o=m_TDRHistoryMgr.TRCGetReport();
				}
				else if (nMoveMode ==3)
				{
					m_TDRHistoryMgr.TRCMoveLast();
					o=m_TDRHistoryMgr.TRCGetReport();
				}
			}
			break;
			case 2:
			{
				if (nMoveMode ==1)
				{
					m_TDRTodayMgr.TRCMoveFirst();
					o=m_TDRTodayMgr.TRCGetReport();
				}
				else if(nMoveMode ==2)
				{
					m_TDRTodayMgr.TRCMoveNext();
					o=m_TDRTodayMgr.TRCGetReport();
				}
				else if (nMoveMode ==3)
				{
					m_TDRTodayMgr.TRCMoveLast();
					o=m_TDRTodayMgr.TRCGetReport();
				}
			}
			break;
		}
		return o;
	}

	
	 /**
	  * Unpacks an alarm report into caller arrays, returning -3 when the object is not an
	  * LSGWarningReport or cTime is shorter than the report's time.
	  */
	 public int  ParseAlaramRecord(Object objRecord,byte[] cSid,byte[] cTime,byte[] cChangeType,long[] cInOutFlag,byte[] cUid,long[] ucUidLength,byte[] cUserBankData,long[] ucUerBankDataLength)
	 {
		 int result=0;
		 
		 if (objRecord instanceof LSGWarningReport)
		 {
			 LSGWarningReport warningData = (LSGWarningReport)objRecord;
			 
			 //获取Sid
			 cSid[0] = warningData.m_sid;

			if (cTime.length>=warningData.m_time.length)
			{
				System.arraycopy(warningData.m_time, 0, cTime, 0, warningData.m_time.length);
			}
			else
			{
				result=-3;
				return result ;
			}

			 //获取模块操作类型
			cChangeType[0] = warningData.m_eventType;
			//保存进出标志字
			cInOutFlag[0] = warningData.m_direction;
			
			// Bit 0x04 of the direction output marks that a UID was copied, and 0x08 marks a user
			// bank. For example, direction 1 with both present gives 0x0D. Copies are truncated to
			// the caller buffer, and the length outputs are only written when data exists.
			if (warningData.m_uid != null)
			{			
				int nCopyLen = (warningData.m_uid.length > cUid.length) ? cUid.length: warningData.m_uid.length;
				cInOutFlag[0] = (byte) (cInOutFlag[0] | 0x04);
				System.arraycopy(warningData.m_uid, 0, cUid, 0, nCopyLen);
				ucUidLength[0] = (long) nCopyLen;
			}

			if (warningData.m_userBank != null)
			{
				cInOutFlag[0] = (byte) (cInOutFlag[0] | 0x08);			
				int nCopyLen = (warningData.m_userBank.length > cUserBankData.length) ? cUserBankData.length: warningData.m_userBank.length;
				System.arraycopy(warningData.m_userBank, 0, cUserBankData, 0, nCopyLen);
				ucUerBankDataLength[0] = nCopyLen;
			}
			result=0;
		 }
		 else
			result = -3;

		 return result;

	 }

	
	
	/**
	 * Copies exactly cTime.length bytes, so cTime must be no longer than the report's m_time or
	 * System.arraycopy throws. Anything that is not an LSGHistoryReport, including null, returns
	 * -3.
	 */
	public int ParseDayPCRecord(Object objRecord,byte[] cTime,long[] nInCount,long[] nOutCount)
	{
		int result=0;
		
		if (objRecord instanceof LSGHistoryReport)
		{
			LSGHistoryReport lsgHistoryReport =  (LSGHistoryReport)objRecord;
			nInCount[0] = (int) lsgHistoryReport.m_inFlowCounter;
			nOutCount[0]= (int) lsgHistoryReport.m_outFlowCounter;
			System.arraycopy(lsgHistoryReport.m_time, 0,cTime, 0,cTime.length);
			result=0;
		}
		else
			result = -3;

		return result;
	}


	
	public int ParseRealtimePCRecord(Object objRecord,byte[] nTime,
			byte[] nDirection,long[] nFlowValue)
	{
		int result=0;
		
		// A null objRecord fails instanceof and returns -3 through the else branch, so the null
		// check inside never triggers. nTime has the same length limit as cTime in
		// ParseDayPCRecord.
		if (objRecord instanceof LSGTodayReport)
		{
			LSGTodayReport todayData =  (LSGTodayReport)objRecord;
			
			if (todayData == null)
				return -3;

			//方向
			nDirection[0] = todayData.m_direction;
			//当前计数值(累积)
			nFlowValue[0] =  todayData.m_flowValue;
			
			System.arraycopy(todayData.m_time, 0,nTime, 0, nTime.length);
		}
		else
			result=-3;

		return result;
	}
	
	/**
	 * Option 0 sends INIT_FLOW and option 1 sends INITPC, each with both counts truncated to int.
	 * Options above 1 return -3. A negative option passes that check, consumes a sync code and
	 * returns 0 without sending anything.
	 */
	public int InitPC(byte nOption,long nCountIn,
			long nCountOut)
	{
		int result;
		if (nOption>1)
			return -3;
		m_syncLock.lock();
		
		pbSnd.flush();
		pbRecv.flush();
		
		m_curSyncCode=GetNextSyncCode();
		
		char command=0;
		if(nOption==0){
			command=LSG428_INIT_FLOW;
			pbSnd.WriteData(m_curSyncCode);
			pbSnd.WriteData(command);
			pbSnd.WriteData((int)nCountIn);
			pbSnd.WriteData((int)nCountOut);
			result=transceive(command,pbSnd,pbRecv,1000);
		} else if(nOption==1) {
			command=LSG428_INITPC;
			pbSnd.WriteData(m_curSyncCode);
			pbSnd.WriteData(command);
			pbSnd.WriteData((int)nCountIn);
			pbSnd.WriteData((int)nCountOut);
			result=transceive(command,pbSnd,pbRecv,1000);
		}else{
			result = 0;
		}
		m_syncLock.unlock();
		return result;
	}
	
	/**
	 * Fetches only alarm data (item 0x10). The counter output arrays are passed as null.
	 */
	public int Alaram()
	{
		return FetchStoredDataAndAlaramFromGate(false, new long[]{0x10},(byte)0,null,null,null,null);
	}
	
	/**
	 * Chooses the nItem value passed to FetchStoredDataAndAlaramFromGate: 0x1 for direction 1,
	 * 0x10 for direction 2, and 0x11 for any other value.
	 */
	public int FetchPCFromGate(byte nDirection,long[] nInCount,long[] nOutCount,long[]nRealInCount,long[] nRealOutCount)
	{
		int result;
		long[] nDataItem=new long[1];
	
		if (nDirection==1)
		{
			nDataItem[0]=0x1;
			result=FetchStoredDataAndAlaramFromGate(false, nDataItem, (byte)0, nInCount, nOutCount, nRealInCount, nRealOutCount);
		}	
		else if (nDirection==2)
		{
			nDataItem[0]=0x10;
			result=FetchStoredDataAndAlaramFromGate(false, nDataItem, (byte)0, nInCount, nOutCount, nRealInCount, nRealOutCount);
		}
		else
		{
			nDataItem[0]=0x11;
			result=FetchStoredDataAndAlaramFromGate(false, nDataItem, (byte)0, nInCount, nOutCount, nRealInCount, nRealOutCount);
		}
		
		return result;
	}

	/**
	 * Requests one configuration block with sub-op 1. The reply holds a block count, a block size,
	 * the echoed block ID and then count × size data bytes. For example, one 14-byte block needs
	 * 15 bytes after the two header bytes. A zero count or size returns -12, and a mismatched
	 * echoed ID returns -1.
	 */
	public int ReadCfgBlock(int nBlockID,byte[] pBuffer) {
		int result=0;
		m_syncLock.lock();
		
		pbSnd.flush();
		pbRecv.flush();
		
		m_curSyncCode=GetNextSyncCode();
		pbSnd.WriteData(m_curSyncCode);
		pbSnd.WriteData(LSG428_CFG_READ);
		pbSnd.WriteData((byte)1);
		pbSnd.WriteData((byte)(nBlockID&0xff));
		//读配置块
		result=transceive(LSG428_CFG_READ,pbSnd,pbRecv,500);
		
	
		if (result!=0)
		{
			m_syncLock.unlock();
			
			return result;
		}
		
		if (pbRecv.readable_length()<2)
		{
			m_syncLock.unlock();
			
			return -12;
		}
		
		
		byte nBlockCount=pbRecv.ReadData();	// 读回块数
		byte nBlockSize=pbRecv.ReadData();	// 块大小
		
		if ((nBlockCount==0)||(nBlockSize==0))
		{
			m_syncLock.unlock();
			
			//没有可用空间
			return -12;
		}
		
		int blockSize=(nBlockCount & 0xFF)*(nBlockSize & 0xFF);
		if (pbRecv.readable_length()<1+blockSize)
		{
			m_syncLock.unlock();
			return -12;
		}
		if(nBlockID!=pbRecv.ReadData()){
			m_syncLock.unlock();
			return -1;
		}
		//读取指定配置块内容
		byte[] sBlockData=new byte[blockSize];
		pbRecv.ReadData(sBlockData, blockSize);
		// Only as many bytes as both the block and pBuffer can hold are copied; any extra block
		// data is dropped.
		System.arraycopy(sBlockData, 0, pBuffer, 0, blockSize > pBuffer.length ?  pBuffer.length : blockSize );
		
		m_syncLock.unlock();
		return result;
	}
	
	/**
	 * Copies up to 14 bytes into a zero-filled block, so nSize 10 leaves the last four bytes zero,
	 * and larger sizes are cut at 14.
	 */
	public int WriteConfigBlock(int iBlockID,byte[] pBuffer,int nSize,int uAttriMask)
	{
		byte[] sBlockData=new byte[14];
		
		System.arraycopy(pBuffer, 0, sBlockData, 0, nSize < 14 ? nSize : 14 );
		
		return WriteCfgBlock(iBlockID,sBlockData,(char)uAttriMask);
	}
	
	//write conf 
	public int WriteCfgBlock(int nBlockID,byte[] pBuffer,char cAttri) {
		int result=0;
		m_syncLock.lock();
		pbSnd.flush();
		pbRecv.flush();
		
		m_curSyncCode=GetNextSyncCode();
		pbSnd.WriteData(m_curSyncCode);
		pbSnd.WriteData(LSG428_CFG_WRITE);
		pbSnd.WriteData((byte)1);
		pbSnd.WriteData((byte)(nBlockID&0xff));
		pbSnd.WriteData(cAttri);
		
		pbSnd.WriteData(pBuffer,0,14);

		//非锁定命令
		result=transceive(LSG428_CFG_WRITE,pbSnd,pbRecv,500);
		
		if (result!=0)
		{
			m_syncLock.unlock();
			return result;
		}
		m_syncLock.unlock();
		return 0;
	}
	
	/**
	 * Uses the same write command with sub-op 0x81 and no data, just the block ID.
	 */
	public int SaveConfigBlock(int nBlockID)
	{
		int result=0;
		m_syncLock.lock();
		pbSnd.flush();
		pbRecv.flush();
		
		m_curSyncCode=GetNextSyncCode();
		pbSnd.WriteData(m_curSyncCode);
		pbSnd.WriteData(LSG428_CFG_WRITE);
		pbSnd.WriteData((byte)0x81);
		pbSnd.WriteData((byte)(nBlockID&0xff));
		
		result=transceive(LSG428_CFG_WRITE,pbSnd,pbRecv,500);

		if (result!=0)
		{
			m_syncLock.unlock();
			return result;
		}
		
		m_syncLock.unlock();
		
		return 0;
	}
	
	//运行自检
	public int StartDetect(int nID) {
		int result=0;
		
		m_syncLock.lock();
		pbSnd.flush();
		pbRecv.flush();
		m_curSyncCode=GetNextSyncCode();
		pbSnd.WriteData(m_curSyncCode);
		pbSnd.WriteData(LSG428_STARTDETECT);
		pbSnd.WriteData((byte)nID);
		result=transceive(LSG428_STARTDETECT,pbSnd,pbRecv,500);
		if (result!=0)
		{
			m_syncLock.unlock();
			return result;
		}
		
		m_syncLock.unlock();
		return 0;
	}
	
	/**
	 * Asks for self-test results with GET_RECORD flags 0x80, 0x01. The reply's flag bit 0x20 means
	 * a status byte follows; without that bit the method returns -27 and leaves cStatusFlag
	 * unchanged.
	 */
	public int GetDetectStatus(byte[] cStatusFlag)
	{		
		int result=0;
		byte read_ctrlFlag;//标志字
		
		m_syncLock.lock();
		pbSnd.flush();
		pbRecv.flush();
		
		m_curSyncCode=GetNextSyncCode();
		pbSnd.WriteData(m_curSyncCode);
		pbSnd.WriteData(LSG428_GET_RECORD);
		pbSnd.WriteData((byte)0x80);
		pbSnd.WriteData((byte)0x01);
		
		result=transceive(LSG428_GET_RECORD,pbSnd,pbRecv,500);
		
		if (result !=0)
		{
			m_syncLock.unlock();
			return result;
		}		
		
		
		if (pbRecv.readable_length()<2)
		{
			m_syncLock.unlock();
			return -12;
		}
		
		read_ctrlFlag=pbRecv.ReadData();
		
		//检测是否有新的自检数据并读取
		if ((read_ctrlFlag & 0x20) != 0)
		{
			//读取测试结果
			cStatusFlag[0] = pbRecv.ReadData();
		}
		else
		{
			m_syncLock.unlock();
			return -27;
		}
		m_syncLock.unlock();
		return 0;
	}
	
	/**
	 * Sends STOPANTITHEFT with no parameters; only the transceive status matters.
	 */
	public int StopRF()
	{	
		m_syncLock.lock();
		pbSnd.flush();
		pbRecv.flush();
		m_curSyncCode=GetNextSyncCode();
		pbSnd.WriteData(m_curSyncCode);
		pbSnd.WriteData(LSG428_STOPANTITHEFT);
		
		int result=transceive(LSG428_STOPANTITHEFT,pbSnd,pbRecv,500);
		if (result!=0)
		{
			m_syncLock.unlock();
			return result;
		}
		m_syncLock.unlock();
		return 0;
	}
	
	/**
	 * Sends RESUMETHEFT with no parameters.
	 */
	public int ResumRF()
	{
		m_syncLock.lock();
		pbSnd.flush();
		pbRecv.flush();
		
		m_curSyncCode=GetNextSyncCode();
		pbSnd.WriteData(m_curSyncCode);
		pbSnd.WriteData(LSG428_RESUMETHEFT);
		
		int result=transceive(LSG428_RESUMETHEFT,pbSnd,pbRecv,500);
		if (result!=0)
		{
			m_syncLock.unlock();
			return result;
		}
		m_syncLock.unlock();
		return 0;
	}
	
	/**
	 * Inverse of IntToBCDByte: the high nibble × 10 plus the low nibble, so 0x59 becomes 59.
	 */
	static byte BCDByteToInt(byte bcdCode)
	{

		byte tempBCDL=(byte)(bcdCode&0x000F);
	    byte tempBCDH=(byte)((bcdCode>>4)&0x000F);
		return (byte)(tempBCDH*10+tempBCDL);
	}
	
	int LowLevelInit() 
	{
		return 0;		
	}
	
	int AirProtocolLayerInit() 
	{
		return 0;		
	}
	
	/**
	 * Tag access and inventory calls are not served by this driver; each returns -7 without
	 * touching the device.
	 */
	public int PICC_Connect(SpecConnectParams apConnectParams, TagOperateHandle apTagOperateHandle)
	{		
		return -7;
	}
	
	public String GetDeviceName()
	{
		return "LSGControlCenter";
	}
	
	public int LoadFactoryDefault()
	{
		return -7;
	}
	
	public int PICC_Access(L0_PICC_HANDLE apPICCHandle, SpecTagAccess apAccessParams) 
	{
		return -7;
	}
	
	public int PICC_Inventory(byte SN, byte[] AFI, int length, SpecInvenParamSet apInvenParamSet)
	{
		return -7;
	}
	
	
}
