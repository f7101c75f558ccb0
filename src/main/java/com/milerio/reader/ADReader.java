/*
 * Base for reader drivers: a static factory picks a concrete driver from a product string, and
 * each instance holds the state the drivers share. Init runs the two abstract setup steps in a
 * fixed order. Tags found during inventory are queued through OnInventoryPICCFound and read back
 * with GetTagDataReport, and connected tags are tracked so PICC_DisConnect can drop them. Most
 * optional device functions are stubs that return a fixed negative code until a driver overrides
 * them. Case-to-antenna bindings live in caseBindAnts and are read by the lookup helpers at the
 * end.
 */
package com.milerio.reader;

import android.content.Context;

import com.milerio.api.FridgeTag;
import com.milerio.api.ISO14443AInterface;
import com.milerio.l0.L0_PICC;
import com.milerio.l0.L0_PICC_HANDLE;
import com.milerio.l0.L0_RFID;
import com.milerio.spec.ConnectedPICCs;
import com.milerio.spec.ISO15693TagDataReport;
import com.milerio.spec.SpecConnectParams;
import com.milerio.spec.SpecInvenParamSet;
import com.milerio.spec.SpecList;
import com.milerio.spec.SpecMultipleAccessTagSet;
import com.milerio.spec.SpecOutputSet;
import com.milerio.spec.SpecTagAccess;
import com.milerio.spec.SpecTagTransc;
import com.milerio.utility.BookCaseTagDataReport;
import com.milerio.utility.TDRManager;
import com.milerio.utility.TagDataReport;
import com.milerio.utility.TagOperateHandle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public abstract class ADReader
{
    public int defaultInventoryTimeout = 20000;
    /**
     * Among the shown methods only SetLastReaderErrCode writes it and GetLastReaderErrCode returns
     * it unchanged, so it keeps the last code set until the next set.
     */
    public int m_LastReaderErrCode= 0;	//最近一次读写器错误号
		
	//////////////////////////////////////////////////////////////////////////////////
	//成员函数列

@Override
	protected void finalize() throws Throwable
	{
		// Close is abstract, so what gets released here depends on the concrete driver; it runs
		// before the superclass finalizer, and its return code is dropped.
		Close();
		super.finalize();
	}
    public void ClearTDRManager()
		{
			// Because of the count check, an empty manager is left untouched and DeleteAllReports
			// is called only when at least one report is queued.
			if(m_TDRMgr.GetTagReportCount()>0)
				m_TDRMgr.DeleteAllReports();
		}
	public void OnInventoryFinish()
		{
			m_TDRMgr.TRCMoveFirst(); //定位盘存队列指针在列表首
		}
	public int GetTagReportCount()
		{
			return m_TDRMgr.GetTagReportCount();
		}
	public void OnInventoryPICCFound(TagDataReport report)
		{
			// Each found tag goes into m_TDRMgr, the same manager that GetTagDataReport,
			// GetTagReportCount and ClearTDRManager work on.
			m_TDRMgr.AddNewReport(report,true);
		}
	/**
	 * position picks the cursor move made before the read: 1 first, 2 next, 3 last, 0 the current
	 * entry with no move; any other value, for example 4, never touches the manager and returns
	 * null.
	 */
	public TagDataReport GetTagDataReport(byte position)
	{
		TagDataReport pReport=null;
		switch(position)
		{
		case 1:	//first
			m_TDRMgr.TRCMoveFirst();
			pReport = m_TDRMgr.TRCGetReport();
			break;
		case 2:	//next
			m_TDRMgr.TRCMoveNext();
			pReport = m_TDRMgr.TRCGetReport();
			break;
		case 3:	//last
			m_TDRMgr.TRCMoveLast();
			pReport = m_TDRMgr.TRCGetReport();
			break;
		case 0:	//current, do nothing
			pReport = m_TDRMgr.TRCGetReport();
			break;
		default:
			break;
		}
		return pReport;
	}
	public int Init()
	{	
		// The air-protocol layer is set up before the low-level one. The first nonzero code is
		// returned as is and the later step is not run, so a result of 0 means both steps
		// succeeded.
		int iInit = AirProtocolLayerInit();
		if(iInit!=0)
			return iInit;
		
		iInit = this.LowLevelInit();
		if(iInit!=0)
			return iInit;
		return 0;
	}
	
	/**
	 * Uses the same position codes as GetTagDataReport, applied to m_TDRTodayMgr; the declared
	 * type is Object, but the value is a TagDataReport or null.
	 */
	public Object GetTodayPassingReport(byte position) {
		TagDataReport pReport=null;
		switch(position)
		{
		case 1:	//first
			this.m_TDRTodayMgr.TRCMoveFirst();
			pReport = this.m_TDRTodayMgr.TRCGetReport();
			break;
		case 2:	//next
			this.m_TDRTodayMgr.TRCMoveNext();
			pReport = this.m_TDRTodayMgr.TRCGetReport();
			break;
		case 3:	//last
			this.m_TDRTodayMgr.TRCMoveLast();
			pReport = this.m_TDRTodayMgr.TRCGetReport();
			break;
		case 0:	//current, do nothing
			pReport = this.m_TDRTodayMgr.TRCGetReport();
			break;
		default:
			break;
		}
		return pReport;
	}
	/**
	 * Uses the same position codes again, for m_TDRHistoryMgr.
	 */
	public Object GetHistoryPassingReport(byte position) {
		TagDataReport pReport=null;
		switch(position)
		{
		case 1:	//first
			this.m_TDRHistoryMgr.TRCMoveFirst();
			pReport = this.m_TDRHistoryMgr.TRCGetReport();
			break;
		case 2:	//next
			this.m_TDRHistoryMgr.TRCMoveNext();
			pReport = this.m_TDRHistoryMgr.TRCGetReport();
			break;
		case 3:	//last
			this.m_TDRHistoryMgr.TRCMoveLast();
			pReport = this.m_TDRHistoryMgr.TRCGetReport();
			break;
		case 0:	//current, do nothing
			pReport = this.m_TDRHistoryMgr.TRCGetReport();
			break;
		default:
			break;
		}
		return pReport;
	}
	public int PICC_DisConnect(L0_PICC_HANDLE piccHandle) {
		// A null handle counts as success and touches nothing.
		if(piccHandle==null)
			return 0;
		// The handle is unregistered first; if Unregister returns null, the method returns -7 and
		// the tag object is never asked to disconnect.
		if(m_ConnPICCs.Unregister(piccHandle)==null) return -7;
		// A registered handle with no tag object is still removed from the register and reported
		// as success.
		if(piccHandle.m_picc!=null)
			((L0_PICC)piccHandle.m_picc).Disconnect(piccHandle);
		return 0;
	}
	
	public int GetLastReaderErrCode()
	{
		return m_LastReaderErrCode;
	}
	public boolean IsAirProtocolSupport(long airProtocol)
	{
		// True exactly when the RF module's GetAPL lookup returns non-null for the given protocol
		// code.
		return m_L0RFID.GetAPL(airProtocol)!=null;
	}
	/**
	 * Package-private: only code in com.milerio.reader records the error code.
	 */
	void SetLastReaderErrCode(int errCode)
	{
		m_LastReaderErrCode = errCode;
	}
		
	abstract int AirProtocolLayerInit();
	abstract int LowLevelInit();
	
	///////////////////////////////////////////////////////////////////////////////////////
	//属性列表

    public long m_firmVer = 0;					//当前使用的固件版本，缺省为0
    public long m_productType = 0;						//当前使用的设备类型，缺省为0

	byte connectMode = 0;	//最后一次连接使用的模式

	///////////////////////////////////////////////////////////////////////////////////////
	//Fileds
	public boolean m_trancQuickExit = false;

    SpecInvenParamSet m_DefInvenParams = new SpecInvenParamSet();

    public ReentrantLock m_syncLock = new ReentrantLock();

	public TDRManager m_TDRMgr= new TDRManager();
	public TDRManager m_TDRTodayMgr=new TDRManager();
	public TDRManager m_TDRHistoryMgr=new TDRManager();

	L0_RFID m_L0RFID = new L0_RFID();	//射频处理模块

	public long m_lastConnectTagTypeStore = 0;	//最后一次连接时，指定在标签连接的接口特征码
    
    /**
     * Tracks open tag handles; PICC_DisConnect removes entries from it.
     */
    ConnectedPICCs m_ConnPICCs = new ConnectedPICCs();
    
    /**
     * Maps a product name or numeric product code to a driver; the first matching test wins and
     * matching is case-sensitive. A null or unrecognised productType falls through to the final
     * null return. RD201, TPAD and the RD5100 family are not built: how they talk is not in this
     * tree.
     */
    public static ADReader create(String productType,String connectMode)
    {
    	//RPAN
    	if("RPAN".equals(productType) || "200001".equals(productType)) return new DriverRPAN();

    	//M201
    	if("M201".equals(productType) || "690201".equals(productType)) return new DriverM201();

    	//RD5200
        if("RD5200".equals(productType) || "680600".equals(productType)) return new DriverRD5200();

    	//RL8000
    	if("RL8000".equals(productType) || "118000".equals(productType)) return new DriverRL8000();

    	//UM200
    	if("UM200".equals(productType) || "URD5118".equals(productType)) return new DriverUM200();
    	// A third string that maps to the same driver as the line above.
    	if("691200".equals(productType)) return new DriverUM200();

    	//M60
    	if("M60".equals(productType) || "690600".equals(productType)) return new DriverM60();

    	//UR-PAN
    	if("UR-PAN".equals(productType)|| "200002".equals(productType)) return new DriverURPAN();
    	//AH2201
    	if("AH2201".equals(productType) ||"699999".equals(productType)) return new DriverAH2201();
    	//AH2202
    	if("AH2202".equals(productType)) return new DriverAH2202();
    	//AH2206
    	if("AH2206".equals(productType)) return new DriverAH2206();
    	//AH2208
    	if("AH2208".equals(productType)) return new DriverAH2208();
    	//AH2209
    	if("AH2209".equals(productType)) return new DriverAH2209();
    	//LS405
    	if("LS405".equals(productType) || "LS406".equals(productType)
           || "LSG606".equals(productType) || "474026".equals(productType) || "120001".equals(productType))
			return new DriverLS405();

		//G302
		if("G302".equals(productType) || "685422".equals(productType)) return new DriverG302();

		//LSGControlCenter
		if("LSGControlCenter".equals(productType) || "LSG428 Control Center".equals(productType)
                || "LSG618 Control Center".equals(productType) || "474028".equals(productType) || "474031".equals(productType))
			return new DriverLSGControlCenter();

		// Both spellings, with and without the space, are listed because the comparison is exact.
		if("QBChannel".equals(productType) || "QB Channel".equals(productType)
                || "900025".equals(productType)) return new DriverQBChannel();
		//K71V1
		if("K71V1".equals(productType)) return new DriverK71V1();
		//HDT01
		if("HDT01".equals(productType)) return new DrvierHDT01();
		//HDT01UHF
		if("HDT01UHF".equals(productType)) return new DrvierHDT01UHF();
    	return null;
    }
    
    
    public int GetDeviceStatus(byte[] lockCode, byte[] matrixMode) {
		return -4;
	}
	
    
	public abstract int OnlineCheck();
	abstract public int RDR_GetCommType();

	/////////////////////////////////////////////////////////////////////////////////////////////////////
	//模块缓存相关
	public int ParseRealtimePCRecord(Object objRpt, byte[] direction, byte[] channel, long[] timeStamp) {	return -4;}
    public int FridgeInventory(byte timeOut, byte mode) {return -7;}
    public int FridgeDownloadTag(byte mode, List<FridgeTag> tags) {return -7;}
      public int IdleTimeCloseRF(boolean bEnable){return -4;}
	public int BuffMode_FetchRecords(byte index) {return -7;}
	public int ParseHFRecord(byte[] buff, long[] timeStamp) {return -4;}
	public int ParseUHFRecord(byte[] tagID,byte[] antenna,long[] timeStamp) {return -4;}
	public int ParseAlaramRecord(Object objRpt,byte[] addr,byte[] mask,byte[] address,long[] level,byte[] matrixMode,long[] timeStamp,byte[] param,long[] paramEx) {return -4;}
	/**
	 * These stubs do not return error codes: the buffered record count is 0 here and ReadBufRecord
	 * returns null.
	 */
	public int GetBufRecordCount(byte bufCtrlCode){return 0;}
	public int EmptyRAMRecord(){return -4;}
	public Object ReadBufRecord(byte bufCtrlCode,byte index){return null;}
	public int ParseDayPCRecord(Object objRpt,byte[] address,long[] oldInCount,long[] oldOutCount){return -4;}
	public int SetAcessAntenna(int antenna) { return -7; }
	public int GetPassingCounter(long[] tickIn, long[] tickOut) { return -7; }
	public int GetOutputCount() { return -7; }
	public int GetInfraredCounter(byte alarmFlag, long[] inCount, long[] outCount) { return -4; }
	public int GetInfraredStatus(byte[] status, byte[] lockCode) { return -4; }
	public int SetWritePower(int v) { return -4;}
	public int SetWritePower(int ant,int v) { return -4;}
	public int SetReadPower(int v) { return -4;}
	public int SetReadPower(int ant,int v) { return -4;}
	/**
	 * Integer is immutable, so an override can report only through the return value and cannot
	 * hand a value back through v.
	 */
	public int GetWritePower(Integer v) { return -4;}
	public int GetWritePower(int ant,Integer v) { return -4;}
	public int GetReadPower(Integer v) { return -4;}
	public int GetReadPower(int ant,Integer v) { return -4;}

	public int GetSysTime(StringBuffer dateTime) { return -7; }
	public int SetSysTime(int year, int month, int day, int hour, int minute, int second) { return -7; }
	public int EnablePasswordLogin(byte[] password,boolean bEnable){return -4;}
	public int UpdateLoginPassword(byte[] newPassword,byte[] oldPassword){return -4;}
	public int Login(byte[] password){return -4;}
	public int SelectAuthKey(byte keyIndex){return -4;}
	public int GetScanMode(byte[] scanMode){return -4;}
	public int GetScanKeyState(byte[] scanKey){return -4;}
	public int CloseRFTransmitter(){return -8;}
	public int OpenRFTransmitter(){return -8;}
	public int OpenRFTransmitter(byte antenna){return -8;}
	public int RFTransmitterOperate(byte antenna, byte operate){return -8;}

	public int ControlIR(boolean bOpen){return -4;}

	public int BindCaseWithAntenna(int caseNo,byte[] bindAnts){return -4;}

	public int ISO15693TransparentTransceive(byte modeType, byte dataRate, byte recvTimeSub, byte[] sendData, long receiveIndex, long readLen, byte[] recvBuf, long[] recvLen, long timeOut)
	{
		return -4	;
	}

	/**
	 * The base reports a single antenna interface.
	 */
	public int GetAntennaInterfaceCount() {return 1;}
	public int SetActiveMode(){return -4 ;}
	public int SetHostMode(){return -4 ;}

	public int EnableAFIAlarm(boolean bEnable,int afi){return -4;}
	public int EnableDSFIDAlarm(boolean bEnable,int dsfi){return -4;}
	public int EnableEASAlarm(boolean bEnable){return -4;}
	public int LowPowerConsumption(byte[] sleepTime){return -4;}
	public int ResetPassingCounter(int flag) { return -7;}
	public abstract int LoadFactoryDefault();
	  public int StartDetect(int checkTime){return -4;}

    public int PICC_CheckTagExist(SpecList buff){return -4;}

    public int GetDetectStatus(byte[] status){return -4;}
	public int ReverseInOutDirection(){return -7;}
	public int ReverseInOutDirection(boolean bRev){return -4;}
	//拓展函数功能
	public int OpenCom(String paramString, int paramInt1, String paramString2, byte paramByte) {return 0xffffffff;}
	public int OpenNet(String paramString, int paramInt) {return 0xffffffff;}
	public int OpenBlueTooth(String paramString) {return 0xffffffff;}
	public int OpenZTEK(int paramInt1, int paramInt2, String paramString, byte paramByte) {return 0xffffffff;}
	public int OpenHid(String paramString){return 0xffffffff;}
    public int SetOutput(SpecOutputSet output){return -7;}
    public abstract int GetReaderInfor(StringBuffer paramStringBuffer);
    public int DiagnosisReader(byte mode, long[] param){return -4;}

	public abstract String GetDeviceName();

	public int InitPC(byte timeUnit,long oldInCount,long oldOutCount){return -4;}
	
	public  int Reloadcation(byte[] antenna, List<byte[]> tagXPCList, List<ISO15693TagDataReport> tagList){return -4;}	
	public int RelocateTags(Object objRpt){return -4;}
	
	public int GetOverflowTime(Integer times) {return -8;}
	public int SetOverflowTime(int times) {return -8;}
	public int GetOverflowTime(long[] times) {return -8;}
	public int GetOverflowTime(int[] times) {return -8;}
	/**
	 * This method is static, so the call is bound at compile time and a driver class cannot
	 * override it; a same-named static in a subclass only hides it.
	 */
	public static int ParseTodayPassingReport(Object objRpt,Byte addr,Integer indRPT,byte[] param){return -8;}
	//查询历史经过数据存盘信息
	public static int ParseHistoryPassingReport(Object objRpt,Integer indRPT,Integer day,byte[] param){return -8;}
	
	public int FetchPCFromGate(byte direction, long[] timeStamp, long[] uid, long[] groupCode1, long[] groupCode2){return -4;}

	public int FetchStoredDataAndAlaramFromGate(boolean clear, long[] storedCount, byte type, long[] startTime,
			long[] stopTime, long[] uid, long[] groupCode1){return -4;}
	//set antenna
	public int SetMultiAccessAntennas(byte[] antNos, int antCount){return -7;}
	
	public int InitShelf(){return -4;}
	public int FetchTodayPassingData(byte type, byte caseNo){return -8;}
	public int FetchHistoryPassingData(byte recordNO, byte type){return -8;}
	public int BuffMode_FlashEmpty() { return -4; }
	public int Alaram(){return -4;}

    public int StartActiveScan(DrvierHDT01UHF.NotifyRecordScanEvent xRecordEvent){return -4;}
	public int StopActiveScan(){return -4;}

	public int QB_CHANNEL_ReadBegin(byte mode){return -4;}
	public int QB_CHANNEL_ReadEnd(){return -4;}
	
    public abstract int PICC_Connect(SpecConnectParams connParam, TagOperateHandle tagHandles);
    public abstract int PICC_Inventory(byte flags, byte[] afi, int afiCount, SpecInvenParamSet invenParamSpecList);
	public int PICC_MutipleTagAccess(SpecMultipleAccessTagSet multipleTagSet){return -4;}
	public abstract int PICC_Access(L0_PICC_HANDLE piccHandle, SpecTagAccess tagAccess);
    public int PICC_Transceive(L0_PICC_HANDLE piccHandle, SpecTagTransc tagTransc){return -4;}
	
	public int DetectAntennaCount(int[] pAntCount){return -4;}
	public int DetectTags(int[] pAntCount, byte[][] ppTagID, boolean[] pIsVTag){return -4;}
	public int DetectNoise(int[] pStartAnt, int[] pNoise){return -4;}
	public boolean IsSupportNoiseDetect(){return false;}
	public int DetectAntenna(byte detectSeq, int detectTime, byte[] data1, byte[] data2, byte[] data3, int[] data4, int[] data5){return -4;}
	
	public int GetNoiseLevel(byte RFPort, int[] pWaitMS, int[] pNoiseAtTimeSlot, int[] pFetchCount){return -4;}

    public int SaveConfigBlock(int blockNo){return -8;}
    public int WriteConfigBlock(int blockNo, byte[] writeData, int offset, int nCount){return -8;}
    public int ReadCfgBlock(int blockNo, byte[] buffer){return -8;}
	public abstract int Close();
	
	public int GetRFPower(byte[] readerPower){return -8;}
	public int GetRFPower(Byte readerPower){return -8;}
	
	public int SetRFPower(byte readerPower){return -8;}

	public int registerBarcodeScanBrodcast(Context appContext, DriverK71V1.BarcodeScanEvent barcodeScanEvent){return -4;}
	public int registerKeyScanBrodcast(Context appContext){return -4;}

	/**
	 * The base returns null, so no RS485 sub-node is created unless a driver overrides this.
	 */
	public ADReader CreateRS485Node(byte rs485Addr){return null;}
	
    public int GetConnectedTagInfo(ISO14443AInterface airInterface, byte antNo, byte[] hardWareInfo, long[] siteAreaAndPermission){return -4;}

    /**
     * Maps a case number to the antenna numbers bound to it, and is read by the three lookup
     * methods below. A HashMap gives no key order, so if one antenna is listed under two cases,
     * which case GetCaseNoByAnt returns is not fixed.
     */
    public HashMap<Integer,List<Integer>> caseBindAnts=new HashMap<Integer,List<Integer>>();
    /**
     * LinkedHashMap keeps insertion order, so iteration follows the order in which entries were
     * put.
     */
    public LinkedHashMap<String,BookCaseTagDataReport> initShelfBookList=new LinkedHashMap<String,BookCaseTagDataReport>();
	
	public int GetCaseNoByAnt(byte antNo)
	{
		Iterator<Integer> iter=caseBindAnts.keySet().iterator();
		while(iter.hasNext())
		{
			int caseNo=iter.next();
			List<Integer> bindAnts=caseBindAnts.get(caseNo);
			// antNo is widened from a signed byte before the comparison, so an antenna byte above
			// 127 arrives as a negative value; for example, (byte)200 compares as -56.
			for(int xAnt : bindAnts)
			{
				if(xAnt==antNo)
					return caseNo;
			}
		}
		// -1 means no case lists this antenna, which includes an empty map.
		return -1;
	}
	public byte[] GetAntennaByCaseNo(int caseNo)
	{
		Iterator<Integer> iter=caseBindAnts.keySet().iterator();
		List<Integer> reportAnts=new ArrayList<Integer>();
		while(iter.hasNext())
		{
			int bindCaseNo=iter.next();
			List<Integer> bindAnts=caseBindAnts.get(bindCaseNo);
			// Scans the keys instead of calling get; only the list of the first matching key is
			// taken, and the loop then stops.
			if(bindCaseNo==caseNo){
				reportAnts.addAll(bindAnts);
				break;
			}
		}
		// A case that is missing or bound to an empty list gives null, not an empty array.
		if(reportAnts.size()==0)
			return null;

		byte[] reportCaseAnt=new byte[reportAnts.size()];
		for(int i=0;i<reportAnts.size();i++)
			reportCaseAnt[i]=(byte)(int)reportAnts.get(i);
		// Sorting uses signed byte values, so [3, 1, 200] comes back as [-56, 1, 3].
		Arrays.sort(reportCaseAnt);
		return reportCaseAnt;
	}

	public byte[] GetAllBindCaseAntenna(){
		Iterator<Integer> iter=caseBindAnts.keySet().iterator();
		List<Integer> reportAnts=new ArrayList<Integer>();
		while(iter.hasNext())
		{
			int bindCaseNo=iter.next();
			List<Integer> bindAnts=caseBindAnts.get(bindCaseNo);
			// Duplicates are kept: an antenna bound to two cases appears twice.
			reportAnts.addAll(bindAnts);
		}

		// With no bindings this returns an empty array, whereas GetAntennaByCaseNo returns null.
		byte[] reportCaseAnt=new byte[reportAnts.size()];
		for(int i=0;i<reportAnts.size();i++)
			reportCaseAnt[i]=(byte)(int)reportAnts.get(i);
		Arrays.sort(reportCaseAnt);
		return reportCaseAnt;
	}

	
	public int GetOutputName(byte OutPutCounts, StringBuffer outname) {return -7;}
}
