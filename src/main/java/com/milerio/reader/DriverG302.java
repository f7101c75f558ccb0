/*
 * Drives a G302 reader through request/response command frames, sent over the serial transport or,
 * after OpenNet, a UDP transport. Each command method takes m_syncLock, clears the shared send and
 * receive buffers, and writes a fresh sync code and a command code. It then calls transceive,
 * which puts the matching reply's payload into pbRecv. Replies are parsed into device-info
 * strings, LSGWarningReport objects passed to OnInventoryPICCFound, or caller arrays for
 * configuration blocks. The IR and direction switches read config block 3, change one byte and
 * write the whole block back.
 */
package com.milerio.reader;

import com.milerio.api.GFunction;
import com.milerio.basetype.UINT16;
import com.milerio.basetype.UINT8;
import com.milerio.l0.L0_PICC_HANDLE;
import com.milerio.spec.SpecConnectParams;
import com.milerio.spec.SpecInvenParamSet;
import com.milerio.spec.SpecOutputRecord;
import com.milerio.spec.SpecOutputSet;
import com.milerio.spec.SpecTagAccess;
import com.milerio.transport.BufferPack;
import com.milerio.transport.CommTransport;
import com.milerio.transport.LS405UdpTransport;
import com.milerio.utility.TagDataReport;
import com.milerio.utility.TagOperateHandle;

import java.util.Arrays;

public class DriverG302 extends ADReader {
	/**
	 * Starts as a serial transport; OpenNet replaces it, so every later command uses whichever
	 * transport was set last.
	 */
	public			CommTransport 		m_transport = null;
	private 		BufferPack 	  		pbSnd = new BufferPack(512);
	private 		BufferPack 	  		pbRecv = new BufferPack();
	/**
	 * Counter that hands out sync codes; m_curSyncCode holds the code of the command in flight,
	 * which transceive compares with the first byte of each reply.
	 */
	private			byte				m_syncCode = 0;
	private			byte				m_curSyncCode = 0;
	/**
	 * Scratch buffers where transceive assembles incoming bytes into one reply frame; both are
	 * cleared at the start of each transceive.
	 */
	private 		BufferPack			transceiveRBufferPack = new BufferPack(51200);
	byte[] TransceiveBuffer = new byte[51200];


	class LSGReport extends TagDataReport{
		public 	byte		m_eventType=0;
	}

	/**
	 * Carries one parsed report record; IsEqual lets report handling compare two records field by
	 * field.
	 */
	class LSGWarningReport extends LSGReport{
		public 	String		m_cardData="";
		public 	byte		m_direction=0;
		byte[] m_time=new byte[6];
		@Override
		public boolean IsEqual(TagDataReport other) {
			if(other==null)
				return false;
			LSGWarningReport that=(LSGWarningReport)other;
			if(m_eventType!=that.m_eventType||
		       (m_cardData==null ? that.m_cardData!=null : !m_cardData.equals(that.m_cardData))||
		       m_direction!=that.m_direction||
			   m_time[0]!=that.m_time[0]||
			   m_time[1]!=that.m_time[1]||
			   m_time[2]!=that.m_time[2]||
			   m_time[3]!=that.m_time[3]||
			   m_time[4]!=that.m_time[4]||
			   m_time[5]!=that.m_time[5])
				return false;
			return true;
		}
	}


	public DriverG302() {
		m_transport = new CommTransport();
	}

	/**
	 * Returns the current code and then advances it; the mask keeps it cycling through all 256
	 * byte values, so -1 is followed by 0.
	 */
	private byte GetNextSyncCode()
	{
		byte old = m_syncCode; //当前syncCode,等会返回
		m_syncCode = (byte)((m_syncCode+1)& 0xFF);
		return old;
	}
	public int RDR_GetCommType() {
		return m_transport.getCommType();
	}
	public int Close() {
		return m_transport.disConnect();
	}				    //断开连接
	public int OpenCom(String comName, int baudRateCode, String baudRate, byte fAutoScan) {
		return m_transport.connectCom(comName, baudRateCode, baudRate, fAutoScan);
	}
	public int OpenNet(String ip, int port) {
		m_transport = new LS405UdpTransport();
		return m_transport.connectNetClent(ip, port);
	}
	public String GetDeviceName() {
		return "G302";
	}	//取得读写器的类名称
	int LowLevelInit() {
		return 0;
	}
	int AirProtocolLayerInit() {
		return 0;
	}

	/////////////////////////////////////////////////////////////////////////////
	static char DEVCMD_GETINFOR 		= 0x01;
	static char DEVCMD_SETOUTPUT 		= 0x05F3;
	static char DEVCMD_LOADFATORYDEFAULT= 0x0401;
	static char DEVCMD_GETREPORT 		= 0x08F3;
	static char DEVCMD_READCFG 			= 0x04F3;
	static char DEVCMD_WRITECFG 		= 0x03F3;




	/**
	 * Needs a reply payload of at least 10 bytes (2 version, 3 model, 5 serial), otherwise -12;
	 * the lock is released on every return path.
	 */
	private int CmdGetDeviceInfor(byte btVersion[],byte btModel[],byte btSerialNo[]) {
		m_syncLock.lock();
		pbSnd.flush();
		pbRecv.flush();
		m_curSyncCode=GetNextSyncCode();
		pbSnd.WriteData(m_curSyncCode);
		pbSnd.WriteData(DEVCMD_GETINFOR);


		int errCode=transceive(DEVCMD_GETINFOR,pbSnd,pbRecv,3000);
		if(errCode!=0) {
			m_syncLock.unlock();
			return errCode;
		}
		if(pbRecv.readable_length() <10) {
			m_syncLock.unlock();
			return -12;
		}
		pbRecv.ReadData(btVersion, 2);
		pbRecv.ReadData(btModel, 3);
		pbRecv.ReadData(btSerialNo, 5);
		m_syncLock.unlock();
		return 0;
	}


	/**
	 * Sends the request and then reads until a frame arrives whose first byte equals m_curSyncCode
	 * and whose next two bytes equal cmdType. The byte after those is a status: 0 gives 0,
	 * anything else is stored with SetLastReaderErrCode and gives -17. Bytes after the 4-byte
	 * header are appended to response. Transport errors return as they are, and -5 means no
	 * matching frame arrived within timeOutMs.
	 */
	private int transceive(char cmdType, BufferPack request, BufferPack response,long timeOutMs){
		int  recvlength;
		UINT16 cmdCode = new UINT16('\0');
		UINT8  status = new UINT8((byte)0);
		transceiveRBufferPack.flush();
		Arrays.fill(TransceiveBuffer,(byte)0);
		m_LastReaderErrCode = 0;

		m_transport.ioctrol(1);
		int ret=m_transport.send(request.GetBuffer(), request.getBufferLen(), 0);
		if(ret!=0)
			return ret;

		long ctime=System.currentTimeMillis();

		while((System.currentTimeMillis()-ctime)<=timeOutMs) {
			transceiveRBufferPack.flush();
			do {
				int[] recvbuf_len = {TransceiveBuffer.length};
				recvlength=0;
				ret = m_transport.recv(TransceiveBuffer, recvbuf_len, 0);
				// A positive ret is a complete read of that many bytes; -12 means a partial frame,
				// so its bytes are kept and reading continues inside the same do loop.
				if(ret>0 || ret == -12) {
					if(ret==-12)
					{
						//帧未收完整，继续接收
						transceiveRBufferPack.WriteData(TransceiveBuffer,0,recvbuf_len[0]);
						continue;
					}
					else
					{
						recvlength = ret;
						transceiveRBufferPack.WriteData(TransceiveBuffer,0,recvlength);
					}
				}
				else if(ret<0) {
					return ret;
				}

				// A frame needs 4 header bytes (sync, 2-byte command, status) before it can be
				// checked.
				if(transceiveRBufferPack.readable_length() >= 4) {
					int syncCode = transceiveRBufferPack.ReadData();
					if (syncCode == m_curSyncCode) {
						transceiveRBufferPack.ReadData(cmdCode);
						transceiveRBufferPack.ReadData(status);
						if (cmdCode.getValue() == cmdType) {
							//收到一个匹配的
							response.WriteData(transceiveRBufferPack.GetBuffer(), 4, transceiveRBufferPack.getBufferLen() - 4);
							if (status.getValue() == 0x00) {
								return 0;
							}
							SetLastReaderErrCode(status.getValue());
							return -17;
						}
					}
				}
				// A short or non-matching frame is dropped here; the outer loop flushes and waits
				// for another until the timeout.
				break;
			}while(true);
		}
		return -5;
	}
	///////////////////////////////////////////////////////////////////////////////////
	//Device functions
	///////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////
	/// \n <b>功     能： </b>取得读写器信息
	/// <br><b> 参数说明： </b>
	/// \param [out] sbout       -- 读写器信息
	/// <br><b>  返回说明： </b>
	/// \return  	0   成功
	/// \return  	非0 失败
	/////////////////////////////////////////////////////////////////////
	public int GetReaderInfor(StringBuffer sbout){
		byte  version[]=new byte[2];
		byte  model[]=new byte[3];
		byte  serialNo[]=new byte[5];
		int errCode=CmdGetDeviceInfor(version,model,serialNo);
		if(errCode!=0) {
			return errCode;
		}
		// Version is lower-case hex with a dot, model and serial upper-case hex, joined by colons,
		// e.g. {0x01,0x0A}, {0x69,0x06,0x00}, {1,2,3,4,5} give "01.0a:690600:0102030405".
		String sver=String.format("%02x.%02x", version[0],version[1]);
		String smodel=String.format("%02X%02X%02X", model[0],model[1],model[2]);
		String sserialNo=String.format("%02X%02X%02X%02X%02X", serialNo[0],serialNo[1],serialNo[2],serialNo[3],serialNo[4]);
		sbout.append(String.format("%s:%s:%s",sver,smodel,sserialNo));
		return 0;
	}
	/////////////////////////////////////////////////////////////////////
	/// \n <b>功     能：  </b>设置输出参数.
	/// <br><b> 参数说明： </b>
	/// \param [in]   out -- 输出参数（输出口、频率、触发时间、停顿时间）
	/// <br><b>  返回说明： </b>
	/// \return  	0   成功
	/// \return  	非0 失败
	/////////////////////////////////////////////////////////////////////
	public int SetOutput(SpecOutputSet out){
		// A null argument is rejected with -3 before the lock is taken.
		if(out==null)
			return -3;
		SpecOutputRecord rec=out.m_outputSet;
		byte outChnnelNum=0;
		byte triggerFrequency=1;
		byte TriggerHoldTime=1;
		byte TriggerInvalMinTime=1;
		// Each record in the linked list sets bit outputNum-1 for outputs 1 to 32 in the channel
		// mask. Frequency and times are overwritten on each pass, so the last record wins. Active
		// and inactive times are divided by 100, so outputActive 500 becomes 5. An empty list
		// sends mask 0 and 1 for the other three bytes.
		while(rec!=null) {
			if(rec.outputNum>=1&&rec.outputNum<=32) {
				int num=rec.outputNum-1;
				outChnnelNum|= 1<<num;
			}
			triggerFrequency=(byte)rec.outputFrequency;
			TriggerHoldTime=(byte)(rec.outputActive/100);
			TriggerInvalMinTime=(byte)(rec.outputInactive/100);
			rec=(SpecOutputRecord) rec.m_next;
		}

		m_syncLock.lock();
		pbSnd.flush();
		pbRecv.flush();
		m_curSyncCode=GetNextSyncCode();
		pbSnd.WriteData(m_curSyncCode);
		pbSnd.WriteData(DEVCMD_SETOUTPUT);
		// Payload order after sync and command: channel mask, frequency, hold time, minimum
		// inactive time.
		pbSnd.WriteData(outChnnelNum);
		pbSnd.WriteData(triggerFrequency);
		pbSnd.WriteData(TriggerHoldTime);
		pbSnd.WriteData(TriggerInvalMinTime);

		int errcode=transceive(DEVCMD_SETOUTPUT,pbSnd,pbRecv,1000);
		m_syncLock.unlock();
		return errcode;
	}
	public int BuffMode_FetchRecords(byte maxCount){
		return CmdGetReports((byte)0x02,maxCount);
	}
	/////////////////////////////////////////////////////////////////////
	/// \n <b>功     能： </b>取得读写器内所有记录
	/// <br><b> 参数说明： </b>
	/// \param [in]  flag控制位
	/// \param [in]  maxRecord 读取的最大记录数
	/// <br><b>  返回说明： </b>
	/// \return  	0   成功
	/// \return  	非0 失败
	/////////////////////////////////////////////////////////////////////
	private int  CmdGetReports(byte flag,byte maxRecord){
		m_syncLock.lock();
		pbSnd.flush();
		pbRecv.flush();
		ClearTDRManager();
		m_curSyncCode=GetNextSyncCode();
		pbSnd.WriteData(m_curSyncCode);
		pbSnd.WriteData(DEVCMD_GETREPORT);
		pbSnd.WriteData(flag);
		pbSnd.WriteData(maxRecord);

		int errCode=transceive(DEVCMD_GETREPORT,pbSnd,pbRecv,2000);
		if(errCode!=0) {
			m_syncLock.unlock();
			return errCode;
		}
		if(pbRecv.readable_length()<1) {
			m_syncLock.unlock();
			return -12;
		}
		int records=pbRecv.ReadData();
		// Converts the signed byte to its unsigned count, e.g. -1 becomes 255; the count only
		// decides whether records are parsed at all.
		if(records<0)
			records=256+records;
		if(records>0) {
			while(pbRecv.readable_length()>=1) {
				int recordLength=pbRecv.ReadData();
				if(recordLength<0)
					recordLength=256+recordLength;

				// After this decrement the value counts the event-type byte plus the record body.
				recordLength--;
				if(recordLength<1||pbRecv.readable_length()<recordLength)
					break;
				byte eventType=pbRecv.ReadData();
				recordLength--;
				// The body must hold at least direction (1) and time (6) bytes. Example: length
				// byte 12 leaves 11, the event type leaves 10, and the card data is 10-7 = 3
				// bytes.
				if(recordLength>=7&&(eventType==0||
						eventType==1||
						eventType==2||
						eventType==3||
						eventType==0x11||
						eventType==0x12||
						eventType==0x13||
						eventType==0x21||
						eventType==0x22||
						eventType==0x23	))
				{
					byte 		time[]=new byte[6];
					int			itsize=recordLength-6-1;
					byte []		btCardData=new byte[itsize];
					pbRecv.ReadData(btCardData, itsize);
					String sCardData=GFunction.encodeHexStr(btCardData);

					byte 		direction=pbRecv.ReadData();
					pbRecv.ReadData(time, 6);

					LSGWarningReport lsgReport=new LSGWarningReport();
					lsgReport.m_eventType=eventType;
					lsgReport.m_cardData=sCardData;
					lsgReport.m_direction=direction;
					System.arraycopy(time, 0, lsgReport.m_time, 0, 6);

					// m_rawData is written in a different order from the wire: event type,
					// direction, time, card-data length, card data.
					lsgReport.m_rawData.WriteData(lsgReport.m_eventType);
					lsgReport.m_rawData.WriteData(lsgReport.m_direction);
					lsgReport.m_rawData.WriteData(lsgReport.m_time,0,6);
					lsgReport.m_rawData.WriteData((byte)itsize);
					lsgReport.m_rawData.WriteData(btCardData,0,itsize);
					OnInventoryPICCFound(lsgReport);

				}else{
					// Unknown event types and short bodies are passed over with the remaining
					// length, so the next byte read is meant to be the following record's length.
					pbRecv.ReadData(null, recordLength);
				}
			}
		}
		OnInventoryFinish();
		m_syncLock.unlock();
		return 0;
	}
	/////////////////////////////////////////////////////////////////////
	/// \n <b>功     能：  </b>恢复出厂设置
	/// <br><b> 参数说明： </b>
	/// <br><b>  返回说明： </b>
	/// \return  	0   成功
	/// \return  	非0 失败
	/////////////////////////////////////////////////////////////////////
	public int LoadFactoryDefault(){
		// Sends no payload and waits up to 3 seconds.
		m_syncLock.lock();
		pbSnd.flush();
		pbRecv.flush();
		m_curSyncCode=GetNextSyncCode();
		pbSnd.WriteData(m_curSyncCode);
		pbSnd.WriteData(DEVCMD_LOADFATORYDEFAULT);
		int errcode=transceive(DEVCMD_LOADFATORYDEFAULT,pbSnd,pbRecv,3000);
		if(errcode!=0) {
			m_syncLock.unlock();
			return errcode;
		}
		m_syncLock.unlock();
		return 0;
	}
	/////////////////////////////////////////////////////////////////////
	/// \n <b>功     能： </b>反转进出标志
	/// <br><b> 参数说明： </b>
	/// <br><b>  返回说明： </b>
	/// \return  	0   成功
	/// \return  	非0 失败
	/////////////////////////////////////////////////////////////////////
	public int ReverseInOutDirection(boolean flag){
		// Byte 2 of config block 3 holds the direction flag. The block is read first so the other
		// bytes are written back unchanged.
		byte  btInConfig[]=new byte[8];
		int reInt=ReadCfgBlock(3,btInConfig);
		if(reInt!=0) {
			return reInt;
		}
		if(flag)
			btInConfig[2]=1;
		else
			btInConfig[2]=0;
		// In every caller the flag has the bit of the changed byte index set: byte 0 gives 0x01
		// and byte 2 gives 0x04.
		return WriteConfigBlock(3, btInConfig, 8, 4);
	}
	/////////////////////////////////////////////////////////////////////
	/// \n <b>功     能： </b>写配置块
	/// <br><b> 参数说明： </b>
	/// \param [in]  blockIdx -- 块索引
	/// \param [in]  blockData -- 配置数据
	/// \param [in]  byLength -- 配置数据长度
	/// \param [in]  flag -- 控制块
	/// <br><b>  返回说明： </b>
	/// \return  	0   成功
	/// \return  	非0 失败
	/////////////////////////////////////////////////////////////////////
	public int WriteConfigBlock(int blockIdx, byte[] blockData, int byLength, int flag) {
		// Frame payload: flag byte, block index, then every byte of blockData.
		m_syncLock.lock();
		pbSnd.flush();
		pbRecv.flush();
		m_curSyncCode=GetNextSyncCode();
		pbSnd.WriteData(m_curSyncCode);
		pbSnd.WriteData(DEVCMD_WRITECFG);
		pbSnd.WriteData((byte)flag);
		pbSnd.WriteData((byte)blockIdx);
		pbSnd.WriteData(blockData,0,blockData.length);
		int reInt=transceive(DEVCMD_WRITECFG,pbSnd,pbRecv,3000);
		if(reInt!=0) {
			m_syncLock.unlock();
			return reInt;
		}
		m_syncLock.unlock();
		return 0;
	}
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////
	/// \n <b>功     能： </b>读配置块
	/// <br><b> 参数说明： </b>
	/// \param [in]  blockIdx -- 块索引
	/// \param [out]  blockData -- 配置数据
	/// <br><b>  返回说明： </b>
	/// \return  	0   成功
	/// \return  	非0 失败
	/////////////////////////////////////////////////////////////////////
	public int ReadCfgBlock(int blockIdx, byte[] blockData) {
		// Sends 0xFF as the flag byte before the block index.
		m_syncLock.lock();
		pbSnd.flush();
		pbRecv.flush();
		m_curSyncCode=GetNextSyncCode();
		pbSnd.WriteData(m_curSyncCode);
		pbSnd.WriteData(DEVCMD_READCFG);
		pbSnd.WriteData((byte)0xFF);
		pbSnd.WriteData((byte)blockIdx);
		int reInt=transceive(DEVCMD_READCFG,pbSnd,pbRecv,3000);
		if(reInt!=0) {
			m_syncLock.unlock();
			return reInt;
		}
		// Copies at most blockData.length bytes; a shorter payload leaves the rest of the array as
		// it was, and an empty payload still returns 0.
		if(pbRecv.readable_length()>0)
			pbRecv.ReadData(blockData, (pbRecv.readable_length()>blockData.length)?blockData.length:pbRecv.readable_length());
		m_syncLock.unlock();
		return 0;
	}
	/////////////////////////////////////////////////////////////////////
	/// \n <b>功     能： </b>控制红外口
	/// <br><b> 参数说明： </b>
	///	\param [in] flag false关闭 true打开
	/// <br><b>  返回说明： </b>
	/// \return  	0   成功
	/// \return  	非0 失败
	/////////////////////////////////////////////////////////////////////
	public int ControlIR(boolean flag){
		// Byte 0 of config block 3 is the IR switch, with 1 for on and 0 for off.
		byte  btInConfig[]=new byte[8];
		int reInt=ReadCfgBlock(3,btInConfig);
		if(reInt!=0) {
			return reInt;
		}
		if(flag)
			btInConfig[0]=1;
		else
			btInConfig[0]=0;

		return WriteConfigBlock(3,btInConfig,8,0x01);
	}
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// EPC Gen2 tag 操作（包括盘点）
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public int PICC_Inventory(byte flags,byte[]afi,int afilen,SpecInvenParamSet invenParam ){
		// Returns 0 without sending anything to the device.
		return 0;
	}
	public int OnlineCheck()
	{
		return 0;
	}
	/**
	 * Tag access and connect are not handled by this driver and return -7.
	 */
	public int PICC_Access(L0_PICC_HANDLE picc, SpecTagAccess tagAccess)	{
		return -7;
	}
	public int PICC_Connect(SpecConnectParams connParams,TagOperateHandle tagHandle)	{
		return -7;
	}
}
