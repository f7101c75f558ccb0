/*
 * Drives an M60 RFID reader. One of the Open methods picks a transport, and every command is then
 * built in pbSnd as a two-byte command code followed by its parameters, passed to transceive, and
 * answered in pbRecv. transceive and InventoryTransceive branch on the transport's comm type: the
 * serial path sends the bytes as they are and expects the command code plus a status byte back.
 * The TCP path rewraps the same bytes in a six-byte header with a packet id, a unit byte, a
 * one-byte command and a CRC-16. Inventory replies may arrive as sequenced fragments or leave tags
 * in the reader's buffer, which CmdGetTagBuffer then drains. The command methods hold m_syncLock
 * around their exchanges because the send and receive buffers and the packet id are shared by
 * every call.
 */
package com.milerio.reader;

import com.milerio.basetype.UINT16;
import com.milerio.basetype.UINT8;
import com.milerio.l0.L0_APL;
import com.milerio.l0.L0_PICC;
import com.milerio.l0.L0_PICC_HANDLE;
import com.milerio.spec.SpecAIPInvenParamISO180006C;
import com.milerio.spec.SpecAirProtocInvenParam;
import com.milerio.spec.SpecConnectParams;
import com.milerio.spec.SpecInvenParamSet;
import com.milerio.spec.SpecOutputRecord;
import com.milerio.spec.SpecOutputSet;
import com.milerio.spec.SpecTagAccess;
import com.milerio.spec.m60.M60_AIP_ISO180006C;
import com.milerio.spec.m60.M60_PICC_ISO18000_6C;
import com.milerio.transport.BufferPack;
import com.milerio.transport.CommTransport;
import com.milerio.transport.IF_Transport;
import com.milerio.transport.ModbusTcp_Transport;
import com.milerio.transport.NdkSupport;
import com.milerio.utility.TagDataReport;
import com.milerio.utility.TagOperateHandle;
import com.milerio.utility.TypeEBV;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * Builds on ADReader, from which the lock, the tag-report hooks, the L0 protocol registry and the
 * default inventory parameters used here are inherited.
 */
public class DriverM60 extends ADReader
{
	/**
	 * Set by the last Open call and null until then, so every other method needs a prior Open.
	 */
	public IF_Transport m_transport =null;
	
	/**
	 * pbSnd holds the outgoing command with its two-byte code first, and pbRecv holds the reply
	 * payload after the status byte. Both are flushed at the start of each command, so a reply
	 * must be read before the next command is issued.
	 */
	public BufferPack pbSnd = new BufferPack(512),pbRecv=new BufferPack(1024*50);
	
	
	/**
	 * Size of m_antennas; antenna numbers passed to CmdInventory index it from 1.
	 */
	final int MAX_SUPPORTED_ANTENNA = 64;
	/**
	 * Bytes in one configuration block, the unit ReadCfgBlock returns and WriteConfigBlock and
	 * SaveConfigBlock always send.
	 */
	final int CFGBLK_SIZE = 14;
	
    final char USB_VENDOR_ID  = 0xFFFE;
    final char USB_PRODUCT_ID = 0x0091;
	
	/**
	 * Command codes are written into pbSnd as 16-bit chars; the TCP path keeps only the low byte.
	 */
	final char M60_CMD_GETDEVINFO        = 0x01;   //获取设备信息 
	final char M60_CMD_READCFG           = 0x02; //读取配置块
	final char M60_CMD_WRITECFG          = 0x03;    //写入配置块
	final char M60_CMD_OUTPUT            = 0x04;      //配置辅助I/O
	final char M60_CMD_BOOTLOAD          = 0x05;    //升级用命令
	final char M60_CMD_LOADDEFAULT       = 0x06; //恢复出厂设置 
	final char M60_CMD_INVENTORY         = 0x21; //盘存标签 
	final char M60_CMD_GETTAGBUFFER      = 0x22; //盘存获取标签缓冲区
	
	final char M60_CMD_MODULESTARTBOOTLOAD   = 0x01FF; //升级用命令
	final char M60_CMD_MODULESTOPBOOTLOAD    = 0x03FF;  //升级用命令
	final char M60_CMD_MODULETRANSFERDATA    = 0x02FF;  //升级用命令
	
	final byte M60_PROT_ID_ISO18000_6C       =  0x01;   //ISO18000_6C协议
	final byte M60_PROT_ID_ISO18000_6B       =  0x02;   //ISO18000_6B协议
	
	/**
	 * Packet id of TCP frames, incremented before each frame and wrapping from 0xFFFF to 0;
	 * replies carrying any other id are skipped.
	 */
	protected char m_packid=0;
	/**
	 * Replaced as a whole by SetAcessAntenna and SetMultiAccessAntennas.
	 */
	public Vector<Byte> mAccessAntennas = new Vector<Byte>();
	/**
	 * Maps a 1-based antenna number to the tx/rx port bytes that CmdInventory sends; the
	 * constructor fills it with tx = rx = n for antenna n.
	 */
	public SeprAntenna m_antennas[] = null;
	public int RDR_GetCommType()
	{
		return m_transport.getCommType();
	}
	/**
	 * 打开蓝牙设备
	 * @param _linkString:蓝牙地址
	 * @return 参考返回码
	 */
	public int OpenBlueTooth(String _linkString)
	{
		m_transport = new CommTransport();
		return m_transport.connectBluetoolth(_linkString);
	}
	/**
	 * 以串口方式打开阅读器
	 * @param _com:串口号（“COM1”）
	 * @param _baudrate:波特率
	 * @param _flowcontrol:流控方式("8,n,1" 8位数据，n表示无校验，1表示1个停止位;"8,e,1" 8位数据，"e"表示偶校验;8,o,1" 8位数据，"o"表示奇校验)
	 * @param _rdrid:阅读器地址
	 * @return 参考返回码
	 */
	public int OpenCom(String _com,int _baudrate,String _flowcontrol,byte _rdrid)
	{
		m_transport = new CommTransport();
		return m_transport.connectCom(_com,_baudrate,_flowcontrol, _rdrid);
	}
	/**
	 * 以GX方式打开阅读器
	 * @param _deviceType:设备类型
	 * @param _nIndex:设备索引
	 * @param _param: 参数
	 * @param _rdrid:阅读器地址
	 * @return 参考返回码
	 */
	public int OpenZTEK(int _deviceType, int _nIndex,String _param,byte _rdrid)
	{
		m_transport = new CommTransport();
		return m_transport.connectZTEK(_deviceType, _nIndex,_param, _rdrid);
	}
	
	/**
	 * 以USB方式打开阅读器
	 * @param _dev:设备描述符
	 * @return 参考返回码
	 */
	public int OpenHid(String _dev)
	{
		m_transport = new CommTransport();
		return m_transport.connectUsb(_dev,(byte)0x31);
	}
	/**
	 * 以NET方式打开阅读器
	 * @param _ip:设备IP地址
	 * @param _port:	端口
	 * @return 参考返回码
	 */
	public int OpenNet(String _ip,int _port)
	{
		// Network connections use a different transport class from the other Open methods;
		// transceive picks the TCP framing whenever getCommType reports COMMTYPE_TCP.
		m_transport = new ModbusTcp_Transport();
		return m_transport.connectNetClent(_ip,_port);
	}
	/**
	 * 断开阅读器。
	 * @return 参考返回码
	 */
	public int Close()
	{
		return m_transport.disConnect();
	}
	/**
	 * Sends an assembled inventory command unchanged and collects tag reports into vTagDatas. It
	 * returns 0 when the result is complete. Otherwise it returns -5 on timeout, -35 on a
	 * quick-exit request, -17 on a reader error (status kept via SetLastReaderErrCode), -27 on a
	 * malformed reply or -21 on an antenna fault.
	 */
	protected int SerialInventoryTransceive(BufferPack pbSnd,int _nTimeoutms,Vector<TagDataReport> vTagDatas)
	{
		pbRecv.flush();
		
		UINT16 ucHeader = new UINT16((char)0);
		byte szRecvBuffer[]=new byte[255];
				
		// A zero timeout means 30 s. The deadline runs from the send, not per frame.
		if(_nTimeoutms==0)
		{
			_nTimeoutms = 30000;
		}

		m_LastReaderErrCode = 0;
		
		m_transport.ioctrol(1);

		int lResult = m_transport.send(pbSnd.GetBuffer(),pbSnd.getBufferLen(),0);

		if(!vTagDatas.isEmpty())
		{
			//释放原来的内存
			vTagDatas.clear();
		}
		
		if(lResult!=0)
			return lResult;
		long nTimerStart=System.currentTimeMillis();
		
		// Sequence number of the last accepted fragment. A 0x02 fragment is taken only when its
		// 12-bit number is exactly one more than this.
		char nExptSeq = 0;

		// Reset before waiting. If the flag becomes true while receiving, the call returns -35 and
		// clears it again.
		m_trancQuickExit = false;
		
		while(true)
		{			
			// Each frame is parsed from an empty buffer, so any bytes left over from the previous
			// frame are dropped.
			pbRecv.flush();
			while(true)
			{
				int sRecvLen[]  = new int[1];
				sRecvLen[0]= szRecvBuffer.length;
				long nTimeElapse =System.currentTimeMillis()-nTimerStart;
				if(nTimeElapse>_nTimeoutms)
				{
					//超时
					return -5;
				}
				if(m_trancQuickExit)
				{
					m_trancQuickExit = false;
					return -35;
				}			
			
				lResult = m_transport.recv(szRecvBuffer, sRecvLen, 0);
				// A return of -12 from recv means a partial chunk, which is kept while reading
				// continues. A positive value is the length of the final chunk, and zero just
				// retries until the timeout.
				if(lResult==-12)
				{
					//只收到部分数据,保存后继续接收
					pbRecv.WriteData(szRecvBuffer, 0, sRecvLen[0]);
					continue;
				}
				if(lResult>0)
				{
					//收到数据,继续下面的解析
					break;
				}
				if(lResult<0)
				{
					return lResult;
				}
			}	
			pbRecv.WriteData(szRecvBuffer, 0, lResult);
			
			//ucHeader
			if(pbRecv.readable_length()>=2)
			{
				// The first two bytes are the echoed command code. Frames for any other command,
				// or shorter than two bytes, are ignored and the loop waits for the next one.
				pbRecv.ReadData(ucHeader);
				if(ucHeader.getValue()==M60_CMD_INVENTORY)
				{
					if(pbRecv.readable_length()>=1)
					{
						byte nStatus1=pbRecv.ReadData();
						if(nStatus1!=0)
						{
							SetLastReaderErrCode(nStatus1);
							return -17;
						}
						//解析
						//1.只有一个byte的头信息,应该有3个以上byte的头
						if(pbRecv.readable_length()<3)
						{
							//数据不够,不是预期的格式
							return -27;
						}
						
						
						// Physical status byte; a value of 1 turns an otherwise successful finish
						// into -21.
						byte nReportPhySts = pbRecv.ReadData();
						int nReportCount=0;
						
						
						char nReportPkgSeq = 0;
						byte nReportPkgValid = 0;
						//读有效包标识和序列号
						UINT16 ucReportUid = new UINT16((char)0);
						pbRecv.ReadData(ucReportUid);
						// The 16-bit word splits into a 12-bit fragment sequence in bits 0-11 and
						// a 2-bit validity flag in bits 12-13. Flag 0x00 marks a first or only
						// report, 0x02 a following fragment and 0x03 the last fragment, while 0x01
						// is rejected with -27 below. Example: 0x2005 gives flag 0x02 and sequence
						// 5.
						nReportPkgSeq = (char) (ucReportUid.getValue()&0x0FFF);
						nReportPkgValid= (byte) (ucReportUid.getValue()>>12&0x03);
						
						
						//分片响应的数据包
						if(nReportPkgValid!=0x03)
						{
							//读取标签数量
							if(pbRecv.readable_length()<1)
							{
								return -27;
							}
							
							nReportCount = pbRecv.ReadData();
							if(nReportCount<0)
							{
								// ReadData returns a signed byte; adding 256 gives the 0..255
								// count.
								nReportCount +=256;
							}
						}
						
						//标签数据区
						for(int i=0;i<nReportCount;i++)
						{
							TypeEBV tieDataLen = new TypeEBV();
							
							//读取数据区长度
							if(!TypeEBV.ParseDWordEBV(pbRecv,tieDataLen))
							{
								//不合法
								break;
							}
							
							long nDataLen = tieDataLen.ToDWord();
							if(pbRecv.readable_length()<nDataLen)
							{
								break;
							}						
							
							byte pHeader = pbRecv.ReadData();
							int oldlength = pbRecv.readable_length();
							
							TagDataReport pTmpTagInfor = null;
							// Only hardware id 0x01 is handed to the registered air protocol for
							// decoding; records with other ids are skipped as raw bytes.
							if(pHeader==0x01)
							{
								L0_APL pApl = m_L0RFID.GetAPLByHardID(pHeader);
								if(pApl!=null)
								{
									pTmpTagInfor = pApl.DecodeInvenTagReport(pbRecv, nDataLen-1);
								}
							}
														
							// Bytes the decoder consumed; more than the record allows means the
							// framing is broken. Otherwise the rest of the record is skipped,
							// keeping the buffer aligned on the next length. For example, length
							// 20 with 15 bytes decoded skips 4.
							int lReadLen = (oldlength-pbRecv.readable_length());
							if(lReadLen>(nDataLen-1))
							{
								//格式异常
								return -27;
							}
							//略过这部分数据
							pbRecv.ReadData(null,(int) ((nDataLen-1)-(oldlength-pbRecv.readable_length())));
							
							//添加这条数据
							if(pTmpTagInfor!=null)
							{							
								// Tags from a first report are always kept. Tags from a following
								// fragment are kept only when it is the next expected sequence, so
								// a repeated fragment adds nothing.
								if(nReportPkgValid==0x00)
								{
									vTagDatas.add(pTmpTagInfor);
								}
								else if(nReportPkgValid==0x02)
								{
								
									//后续包
									if(nExptSeq+1==nReportPkgSeq)
									{
										vTagDatas.add(pTmpTagInfor);
									}
								}
							}							
						}
						
						//检查是否连包
						if(nReportPkgValid==0x00)
						{
							//判断是否需要做连续的读动作
							if((nReportPkgValid==0x00)&&(nReportPkgSeq>0x00))
							{
								//需要接着读
								if(nReportPkgSeq>nReportCount)
								{
									//需要做读取连读的包
									while(true)
									{
										// Reached when a first report has a nonzero sequence
										// larger than its tag count; for example, sequence 40 with
										// 25 tags. CmdGetTagBuffer(1) is then repeated until its
										// status word is 0. It flushes the shared pbSnd and
										// pbRecv, so nothing afterwards may read the current
										// frame.
										long lStatus[] = new long[1];
										int lResultx = CmdGetTagBuffer((byte) 1, lStatus,vTagDatas);
										if(lResultx!=0)
										{
											//获取出错
											return lResultx;
										}
										if(lStatus[0]==0)
										{
											//读完了
											break;
										}
									}
								}
							}
							
							//不连包，盘点结束
							if(nReportPhySts==1)
							{
								//盘点时天线发生异常,判断是否读到数据,读到数据除盘点外返回warnning或者error
								return -21;
							}
						
							return 0;					
						}
						//可能收到的其他分片数据
						else if(nReportPkgValid==0x02)
						{
							//后续包,序号符合预期时更新期望序号
							if(nExptSeq+1==nReportPkgSeq)
							{
								// Only an in-order fragment moves the expectation forward; an
								// out-of-order one is ignored and the loop keeps receiving.
								nExptSeq = (char) ((nExptSeq+1)&0x0FFF);
							}
						}
						else if(nReportPkgValid==0x03)
						{
							//收到最后包
							if(nExptSeq==nReportPkgSeq)
							{
								// Reached only when the last fragment's sequence equals the last
								// accepted one. A mismatched last fragment leaves the loop waiting
								// until the timeout.
								if(nReportPhySts==1)
								{
									//盘点时天线发生异常,判断是否读到数据,读到数据除盘点外返回warnning或者error
									return -21;
								}
								return 0;
							}
													
						}
						else
						{
							//格式有错
							return -27;
						}
						
					}		
				}				
			}
		}
		
	}

	/**
	 * Parses reports exactly as SerialInventoryTransceive does, but rewraps the command into a TCP
	 * frame. Each received frame must pass the header checks first; a frame that fails them is
	 * dropped and the next one is awaited.
	 */
	protected int TcpInventoryTransceive(BufferPack pbSnd,int _nTimeoutms,Vector<TagDataReport> vTagDatas)
	{
		pbRecv.flush();

		byte szTmp[] = new byte[2];
		int nTmp[]  = new int[2];
		
		if(_nTimeoutms==0)
		{
			_nTimeoutms = 30000;
		}
		
		m_LastReaderErrCode = 0;
		
		m_transport.ioctrol(1);
		
		final int nTCPHeader = 6;
		
		// mTranBuffer, mTranSndBuf and mTranRecvBuf are the same scratch buffers TcpTransceive
		// uses.
		Arrays.fill(mTranBuffer, (byte) 0);

		m_packid++;
		mTranRecvBuf.flush();
		mTranSndBuf.flush();
		
		// The length field counts the unit byte, the one-byte command, the payload (pbSnd length
		// minus its two-byte code) and the two CRC bytes, which sums to the pbSnd length + 2. For
		// example, a 10-byte pbSnd gives 1+1+8+2 = 12.
		int nLen = pbSnd.getBufferLen()+2;
		// Frame layout: packet id (2 bytes, high first), a zero protocol word, the length (2
		// bytes), unit byte 0xFF, the command byte, the payload, then the CRC.
		mTranSndBuf.WriteData((byte)(m_packid >>8));
		mTranSndBuf.WriteData((byte)(m_packid & 0xFF));
		
		mTranSndBuf.WriteData((char)0x00);
		mTranSndBuf.WriteData((byte)(nLen >>8));
		mTranSndBuf.WriteData((byte)(nLen & 0xFF));
		mTranSndBuf.WriteData((byte)0xFF);
		
		mTranSndBuf.WriteData((byte)M60_CMD_INVENTORY);
		// Skips the two-byte command code in pbSnd because the frame already carries a one-byte
		// command.
		mTranSndBuf.WriteData(pbSnd.GetBuffer(),2,pbSnd.getBufferLen()-2);
		
		// The CRC covers the whole frame from the packet id on and is appended high byte first.
		char crc = cal_crc16(mTranSndBuf.GetBuffer(),0,mTranSndBuf.readable_length());
		mTranSndBuf.WriteData((byte)((crc&0xFF00)>>8));
		mTranSndBuf.WriteData((byte)(crc&0x00FF));
		
		if(!vTagDatas.isEmpty())
		{
			//释放原来的内存
			vTagDatas.clear();
		}
		
		m_LastReaderErrCode=0;
		
		//清空链路中残留的数据
		while(true)
		{
			// Drains whatever already waits on the link so that stale replies are not matched
			// against the new packet id. It stops at the first recv that returns zero or less.
			int sLen[]  = new int[1];
			sLen[0]=mTranBuffer.length;
			int nRet = m_transport.recv(mTranBuffer, sLen, 0);
			if(nRet<=0)
			{
				break;
			}
		}
		
		
		int nResult = m_transport.send(mTranSndBuf.GetBuffer(),mTranSndBuf.getBufferLen(),0);

		if(nResult!=0)
			return nResult;
		long nTimerStart=System.currentTimeMillis();
		
		char nExptSeq = 0;

		m_trancQuickExit = false;


			while(true)
			{			
				pbRecv.flush();
				while(true)
				{
					
					int sRecvLen[]  = new int[1];
					sRecvLen[0]=mTranBuffer.length;
					long nTimeElapse =System.currentTimeMillis()-nTimerStart;
					if(nTimeElapse>_nTimeoutms)
					{
						//超时
						return -5;
					}
					if(m_trancQuickExit)
					{
						m_trancQuickExit = false;
						return -35;
					}			
				
					nResult = m_transport.recv(mTranBuffer, sRecvLen, 0);
					if(nResult==-12)
					{
						//只收到部分数据,保存后继续接收
						pbRecv.WriteData(mTranBuffer, 0, sRecvLen[0]);
						continue;
					}
					if(nResult>0)
					{
						//收到数据,继续下面的解析
						break;
					}
					if(nResult<0)
					{
						return nResult;
					}
				}	
				pbRecv.WriteData(mTranBuffer, 0, nResult);
				
				// Nine bytes are the six-byte header plus the unit, command and status bytes. A
				// shorter frame is discarded by the flush at the top of the next pass.
				if(pbRecv.readable_length()>=nTCPHeader+3)
				{
					//判断 TCP头的ID
					pbRecv.ReadData(szTmp,2);
					nTmp[0] = szTmp[0];
					if(nTmp[0]<0)
							nTmp[0]+=256;
					nTmp[1] = szTmp[1];
					if(nTmp[1]<0)
							nTmp[1]+=256;
					// The bytes are widened to 0..255 before combining; for example, 0x01 and 0xA0
					// give id 0x01A0.
					char nID = (char) (nTmp[0]*0x100+nTmp[1]);
					if(nID!=m_packid)
					{
						//读到的id与发的不相符 忽略
						continue;
					}
					//判断TCP自定义报文类型			
					pbRecv.ReadData(szTmp,2);
					if((szTmp[0]!=0x00)||(szTmp[1]!=0x00))
					{
						//不是想要的,可能是0x01等管理报文
						continue;						
					}
					
					//判断长度是否正确
					pbRecv.ReadData(szTmp,2);
					nTmp[0] = szTmp[0];
					if(nTmp[0]<0)
							nTmp[0]+=256;
					nTmp[1] = szTmp[1];
					if(nTmp[1]<0)
							nTmp[1]+=256;
					
					char nLen2 =(char)(nTmp[0]*0x100+nTmp[1]);
					if(nLen2<3)
					{
						//TCP包长度内连M60最基本的指令都读不出
						continue;
					}
					
					
					//跳过单元标识
					pbRecv.ReadData();
					//判断M60协议类型
					byte nType=pbRecv.ReadData();
					// Only an inventory reply (0x21) is parsed; any other command byte makes the
					// loop wait for the next frame.
					if(nType!=0x21)
					{
						//不是想要的,可能是0x01等管理报文
						continue;						
					}
					
					//读到了命令返回
					byte nStatus1=pbRecv.ReadData();
					if(nStatus1!=0)
					{
						SetLastReaderErrCode(0);
						return -17;
					}
					//解析
					//1.只有一个byte的头信息,应该有3个以上byte的头
					if(pbRecv.readable_length()<3)
					{
						//数据不够,不是预期的格式
						return -27;
					}
										
					byte nReportPhySts = pbRecv.ReadData();
					int nReportCount=0;
									
					char nReportPkgSeq = 0;
					byte nReportPkgValid = 0;
					//读有效包标识和序列号
					UINT16 ucReportUid = new UINT16((char)0);
					pbRecv.ReadData(ucReportUid);
					nReportPkgSeq = (char) (ucReportUid.getValue()&0x0FFF);
					nReportPkgValid= (byte) (ucReportUid.getValue()>>12&0x03);
									
					//分片响应的数据包
					if(nReportPkgValid!=0x03)
					{
						//读取标签数量
						if(pbRecv.readable_length()<1)
						{
							return -27;
						}
										
						nReportCount = pbRecv.ReadData();
						if(nReportCount<0)
						{
							nReportCount +=256;
						}
					}
									
					//标签数据区
					for(int i=0;i<nReportCount;i++)
					{
						TypeEBV tieDataLen = new TypeEBV();
										
						//读取数据区长度
						if(!TypeEBV.ParseDWordEBV(pbRecv,tieDataLen))
						{
							//不合法
							break;
						}
										
						long nDataLen = tieDataLen.ToDWord();
						if(pbRecv.readable_length()<nDataLen)
						{
							break;
						}						
										
						byte pHeader = pbRecv.ReadData();
						int oldlength = pbRecv.readable_length();
										
						TagDataReport pTmpTagInfor = null;
									
						if(pHeader==0x01)
						{	
							L0_APL pApl = m_L0RFID.GetAPLByHardID(pHeader);
							if(pApl!=null)
							{
								pTmpTagInfor = pApl.DecodeInvenTagReport(pbRecv, nDataLen-1);
							}
						}
															
						int lReadLen = (oldlength-pbRecv.readable_length());
						if(lReadLen>(nDataLen-1))
						{
							//格式异常
							return -27;
						}
						//略过这部分数据
						pbRecv.ReadData(null,(int) ((nDataLen-1)-(oldlength-pbRecv.readable_length())));
						
						if(pTmpTagInfor!=null)
						{							
							if(nReportPkgValid==0x00)
							{
								vTagDatas.add(pTmpTagInfor);
							}
							else if(nReportPkgValid==0x02)
							{
						
								//后续包
								if(nExptSeq+1==nReportPkgSeq)
								{
									vTagDatas.add(pTmpTagInfor);
								}
							}
						}							
					}
									
					//检查是否连包
					if(nReportPkgValid==0x00)
					{
						//判断是否需要做连续的读动作
						if((nReportPkgValid==0x00)&&(nReportPkgSeq>0x00))
						{
							//需要接着读
							if(nReportPkgSeq>nReportCount)
							{
								//需要做读取连读的包
								while(true)
								{
									long lStatus[] = new long[1];
									int lResultx = CmdGetTagBuffer((byte) 1, lStatus,vTagDatas);
									if(lResultx!=0)
									{
										//获取出错
										return lResultx;
									}
									if(lStatus[0]==0)
									{
										//读完了
										break;
									}
								}
							}
						}
						
						//不连包，盘点结束
						if(nReportPhySts==1)
						{
							//盘点时天线发生异常,判断是否读到数据,读到数据除盘点外返回warnning或者error
							return -21;
						}
											
						return 0;					
					}
					//可能收到的其他分片数据
					else if(nReportPkgValid==0x02)
					{
						//后续包,序号符合预期时更新期望序号
						if(nExptSeq+1==nReportPkgSeq)
						{
							// Same in-order rule as the serial path: only the next sequence moves
							// the expectation.
							nExptSeq = (char) ((nExptSeq+1)&0x0FFF);
						}
					}
					else if(nReportPkgValid==0x03)
					{
						//收到最后包
						if(nExptSeq==nReportPkgSeq)
						{
							if(nReportPhySts==1)
							{
								//盘点时天线发生异常,判断是否读到数据,读到数据除盘点外返回warnning或者error
								return -21;
							}
							return 0;
						}
												
					}
					else
					{
						//格式有错
						return -27;
					}
				}
			}
	}

	/**
	 * Chooses the framing by transport type; CmdInventory calls this after building pbSnd.
	 */
	public int InventoryTransceive(BufferPack pbSnd,int _nTimeoutms,Vector<TagDataReport> vTagDatas)
	{
		int nCommType =m_transport.getCommType();
		if(nCommType ==IF_Transport.COMMTYPE_TCP)
		{
			return TcpInventoryTransceive(pbSnd, _nTimeoutms,vTagDatas);
		}
		else
		{
			return SerialInventoryTransceive(pbSnd, _nTimeoutms,vTagDatas);
		}
		
	}
	
	
	/**
	 * Runs one inventory under m_syncLock after clearing earlier reports. Each non-null report is
	 * passed to OnInventoryPICCFound only when the exchange returned 0. OnInventoryFinish runs on
	 * every path before unlocking, and the call returns CmdInventory's code.
	 */
	@Override
	public int PICC_Inventory(byte _nSession,byte _nAntenna[],int _nTimeout, SpecInvenParamSet _specInvenParams)
	{
		Vector<TagDataReport> vDataReport= new Vector<TagDataReport>();	
		
		m_syncLock.lock();
		
		ClearTDRManager();

		int lRet = CmdInventory(_nTimeout,_nSession,_nAntenna,_specInvenParams,vDataReport);

		if(lRet==0)
		{
			for(int i=0;i<vDataReport.size();i++)
			{
				TagDataReport pdReport = vDataReport.get(i);
				if(pdReport!=null)
				{
					OnInventoryPICCFound(pdReport);
				}
			}
		}

		OnInventoryFinish();

		m_syncLock.unlock();
		
		
		return lRet;
	}

	/**
	 * Sends command 0x22 with nParam, which must be 0..2 (larger gives -3), and stores the
	 * reader's 16-bit status word in sStatus[0]. For nParam 1 or 2 the reply also carries a count
	 * and tag records in the inventory layout, which are appended to vTagDatas. It takes no lock
	 * and flushes the shared pbSnd and pbRecv.
	 */
	public int CmdGetTagBuffer( byte nParam,long sStatus[],Vector<TagDataReport> vTagDatas)
	{
		pbSnd.flush();pbRecv.flush();
		BufferPack pbSend=pbSnd,pbRecv=this.pbRecv;
		if(nParam>2)
		{
			return -3;
		}
		
		pbSend.WriteData(M60_CMD_GETTAGBUFFER);
		pbSend.WriteData(nParam);
		// Each call waits at most 1000 ms for its reply.
		int lResult = transceive(M60_CMD_GETTAGBUFFER, pbSend, pbRecv,1000,false);
		if(lResult!=0)
		{
			return lResult;
		}
		//解析
		
		if(pbRecv.readable_length()<2)
		{
			return -26;
		}
		
		// The reply payload starts with the two-byte status word that the inventory loops poll
		// until it reads 0. A payload shorter than 2 bytes gives -26.
		UINT16 ucHeader = new UINT16((char)0);
		
		
		pbRecv.ReadData(ucHeader);
		
		//解析响应中的标签数据
		if(nParam==0x01||nParam==0x02)
		{
			//读取标签数量
			if(pbRecv.readable_length()<1)
			{
				return -26;
			}
			
			int nReportCount = pbRecv.ReadData();
			if(nReportCount<0)
			{
				nReportCount +=256;
			}
			
			//标签数据区
			for(int i=0;i<nReportCount;i++)
			{
				TypeEBV tieDataLen = new TypeEBV();
				
				//读取数据区长度
				if(!TypeEBV.ParseDWordEBV(pbRecv,tieDataLen))
				{
					//不合法
					break;
				}
				
				long nDataLen = tieDataLen.ToDWord();
				if(pbRecv.readable_length()<nDataLen)
				{
					break;
				}						
				
				byte pHeader = pbRecv.ReadData();
				int oldlength = pbRecv.readable_length();
				
				TagDataReport pTmpTagInfor = null;
				if(pHeader==0x01)
				{
					L0_APL pApl = m_L0RFID.GetAPLByHardID(pHeader);
					if(pApl!=null)
					{
						pTmpTagInfor = pApl.DecodeInvenTagReport(pbRecv, nDataLen-1);
					}
				}
											
				int lReadLen = (oldlength-pbRecv.readable_length());
				if(lReadLen>(nDataLen-1))
				{
					//格式异常
					return -27;
				}
				//略过这部分数据
				pbRecv.ReadData(null,(int) ((nDataLen-1)-(oldlength-pbRecv.readable_length())));
				
				if(pTmpTagInfor!=null)
				{
					vTagDatas.add(pTmpTagInfor);
				}							
			}
			
			
		}

		sStatus[0] = ucHeader.getValue();
		
		return 0;
		
	}
	
	

	/**
	 * Creates the ISO 18000-6C air protocol and its tag handler, links both back to this reader
	 * and the handler to the protocol. It then registers the protocol so GetAPL and GetAPLByHardID
	 * can find it. A null result from either create skips that part, and the method still returns
	 * 0.
	 */
	@Override
	int AirProtocolLayerInit()
	{
			//空中协议加载
			M60_AIP_ISO180006C pAirProt = M60_AIP_ISO180006C.create();
			
			//协议加载
			if(pAirProt!=null)
			{
				pAirProt.m_reader = this;
				

				
				//加载标签空中接口
				M60_PICC_ISO18000_6C piccISO18000_6C = M60_PICC_ISO18000_6C.create();
				if(piccISO18000_6C!=null)
				{
					piccISO18000_6C.m_apl = pAirProt;
					piccISO18000_6C.m_reader = this;
					pAirProt.RegisterPicc(piccISO18000_6C);
				}
				
			
				m_L0RFID.RegisterAPL(pAirProt);
			}
		
		
		return 0;
	}

	/**
	 * Sets the defaults CmdInventory uses when it gets no parameters. These are a stop trigger of
	 * type 3 with a 10000 ms timeout, so CmdInventory waits 10800 ms, and one ISO 18000-6C
	 * parameter set with session 0, target 0, select type 0 and Q -1.
	 */
	@Override
	int LowLevelInit() 
	{
		//缺省参数
		SpecAIPInvenParamISO180006C paramInven_6C = SpecAIPInvenParamISO180006C.create();
		
		m_DefInvenParams.m_StopTrigger.m_enable= true;
		m_DefInvenParams.m_StopTrigger.m_triggerType = 3;
		m_DefInvenParams.m_StopTrigger.m_timeout = 10000;
		m_DefInvenParams.m_StopTrigger.m_triggerValue= 0;
		if(paramInven_6C!=null)
		{

			paramInven_6C.m_metaDataOption=1;
			paramInven_6C.m_enSelectParam = false;
			paramInven_6C.m_enInventoryRead = false;
			paramInven_6C.m_enMetaData = false;		
			paramInven_6C.m_protoParam.m_selType = 0;
			paramInven_6C.m_protoParam.m_session = 0;
			paramInven_6C.m_protoParam.m_Target= 0;
			paramInven_6C.m_protoParam.m_Q = -1;
			m_DefInvenParams.AddAirProtocol(paramInven_6C);

		}
		
		return 0;
	}

	//每条命令必须单独钩上锁、解钩； ；命令内部是不能有锁的
	public int LoadFactoryDefault()
	{
		
		// Sends command 0x06 with the fixed argument byte 0xC0 and returns the transceive code; no
		// reply data is read.
		m_syncLock.lock();
		
		
		pbSnd.flush();pbRecv.flush();
		
		pbSnd.WriteData(M60_CMD_LOADDEFAULT);
	
		pbSnd.WriteData((byte)0xC0);
		
		int lResult = transceive( M60_CMD_LOADDEFAULT, pbSnd, pbRecv,1000,false);
		
		m_syncLock.unlock();
	
		return lResult;
		
	}

	
	//M60_CMD_OUTPUT (0x04) 配置辅助I/O
	public  int SetOutput (SpecOutputSet _outputSet)
	{
		// Sends a single command 0x04 carrying one entry per output record, in list order. Each
		// entry is the output number, a mode byte, and the active and inactive values as 16-bit
		// words.
		m_syncLock.lock();
		
		pbSnd.flush();pbRecv.flush();
	
		pbSnd.WriteData(M60_CMD_OUTPUT);
		
		SpecOutputRecord pOutputRecord = _outputSet.m_outputSet;
		while(pOutputRecord!=null)
		{
			byte nPinMode = pOutputRecord.outputMode;
			
			int nFre = pOutputRecord.outputFrequency;
			// In mode 3 the frequency is shifted into bit 2 and up of the mode byte; for example,
			// frequency 2 gives 3 | 8 = 0x0B.
			if(pOutputRecord.outputMode==3)
			{
				//如果是脉冲模式要填写 频率 bit2
				nPinMode |= pOutputRecord.outputFrequency<<2;
			}
			
			pbSnd.WriteData(pOutputRecord.outputNum);
			pbSnd.WriteData(nPinMode);
			pbSnd.WriteData((char)pOutputRecord.outputActive);
			pbSnd.WriteData((char)pOutputRecord.outputInactive);
			
			
			pOutputRecord = (SpecOutputRecord) pOutputRecord.m_next;
		}

		int lResult = transceive( M60_CMD_OUTPUT, pbSnd, pbRecv,1000,false);
		
		m_syncLock.unlock();
		
		return lResult;
	}


	
	/**
	 * Looks up the air protocol by param.m_AIPId and its tag handler by param.m_TagId, returning
	 * -3 for a null param and -7 if either is missing. The handler then connects; on success a
	 * non-null handle is required (-6 otherwise), registered in m_ConnPICCs for PICC_Access and
	 * pointed at this reader. Each return path releases m_syncLock.
	 */
	@Override
	public int PICC_Connect(SpecConnectParams param, TagOperateHandle tagHandle)
	{
		m_syncLock.lock();
		if(param==null)
		{
			m_syncLock.unlock();
			return -3;
		}

		
		L0_APL pAirProt = m_L0RFID.GetAPL(param.m_AIPId);
		if(pAirProt==null)
		{
			m_syncLock.unlock();
			return -7;
		}

			
		L0_PICC pPICC = pAirProt.GetPicc(param.m_TagId);
		
		if(pPICC==null)
		{
			m_syncLock.unlock();
			return -7;
		}
		
		int nRet = pPICC.Connect(param,tagHandle);		
		
		if(nRet==0)
		{
			m_lastConnectTagTypeStore =param.m_TagId;
			
			if(tagHandle.getTagHandle()==null)
			{
				m_syncLock.unlock();
				return -6;
			}
			m_ConnPICCs.Register(tagHandle.getTagHandle());
			
			tagHandle.getTagHandle().m_reader = this;
			
			m_syncLock.unlock();
			
			return 0;
		}
		
		m_syncLock.unlock();
		
		return nRet;
		
	}
	
	@Override
	public int PICC_Access(L0_PICC_HANDLE tagHandle,SpecTagAccess cmd)		
	{
		// Passes on only handles that a successful PICC_Connect registered and that are bound to a
		// tag handler (-7 otherwise); the access itself runs while m_syncLock is held.
		m_syncLock.lock();
		
		if(tagHandle==null)
		{
			m_syncLock.unlock();
			return -3;
		}
		
		if(m_ConnPICCs.Find(tagHandle)==false)
		{
			m_syncLock.unlock();
			return -7;
		}

		if(tagHandle.m_picc==null)
		{
			m_syncLock.unlock();
			return -7;
		}
		
		
		int nRet =(( L0_PICC)tagHandle.m_picc).Access(tagHandle,cmd);

		m_syncLock.unlock();
		
		return nRet;
	}
	
	public int OnlineCheck()
	{
		// Uses the device-info command to test whether the reader answers. The two id bytes become
		// m_firmVer and the three type bytes m_productType, big-endian; for example, 0x01, 0x05
		// give m_firmVer 0x0105. On failure the arrays stay zero, so both fields become 0.
		byte szProductID[] = new byte[2];
		byte szProductType[] = new byte[3];		
		byte szCardInforReserver[] = new byte[5];
		int nLid= CmdGetDeviceInfor(szProductID,szProductType,szCardInforReserver);
		m_firmVer = ((szProductID[0]<<8)&0xff00) | ((szProductID[1] )&0xff);
		m_productType = ((szProductType[0]&0xFF)<<16)  | ((szProductType[1]&0xFF)<<8) |((szProductType[2])&0xFF);
		return nLid;
	}
	
	//M60_CMD_GETDEVINFO (0x01)获取设备信息 
	public int GetReaderInfor(StringBuffer _strInfBuf)
	{
		// Appends "version:type:serial" to _strInfBuf: the two id bytes as lowercase hex joined by
		// a dot, then the three type bytes and five remaining bytes as uppercase hex, e.g.
		// 01.05:0A0B0C:1122334455. Nothing is appended when the command fails.
		byte szProductID[] = new byte[2];
		byte szProductType[] = new byte[3];		
		byte szCardInforReserver[] = new byte[5];
		int nLid= CmdGetDeviceInfor(szProductID,szProductType,szCardInforReserver);
		if(nLid!=0)
		{
			return nLid;
		}
		
		String strSoftVer = String.format("%02x.%02x", szProductID[0],szProductID[1]);
		String strHardVer = String.format("%02X%02X%02X", szProductType[0],szProductType[1],szProductType[2]);
		String strDeviceSN = String.format("%02X%02X%02X%02X%02X", szCardInforReserver[0],szCardInforReserver[1],szCardInforReserver[2],
				szCardInforReserver[3],szCardInforReserver[4]);
		String strValue = String.format("%s:%s:%s", strSoftVer,strHardVer,strDeviceSN);
		
		_strInfBuf.append(strValue);
		return 0;
	}
	
	/**
	 * Sends command 0x01 under m_syncLock and splits the first 10 reply bytes into the caller's
	 * arrays as 2, 3 and 5 bytes. A shorter reply gives -12 and leaves the arrays untouched.
	 */
	private int CmdGetDeviceInfor(byte _szProductID[],byte _szProductType[],byte _szCardInforReserver[])
	{

		m_syncLock.lock();
		
		pbSnd.flush();pbRecv.flush();
		
		pbSnd.WriteData(M60_CMD_GETDEVINFO);
		
		int nLid = transceive( M60_CMD_GETDEVINFO, pbSnd, pbRecv,1000,false);
		   
	    if(nLid!=0)
	    {
	    	m_syncLock.unlock();
	    	return nLid;
	    }
	    
	    if(pbRecv.readable_length()<10)
	    {
	    	m_syncLock.unlock();
	    	return -12;
	    }
	    
	    byte szTmpProductID[] = _szProductID;
	    byte szTmpProductType[] = _szProductType;
	    byte szTmpCardInforReserver[] = _szCardInforReserver;
	    
	    pbRecv.ReadData(szTmpProductID,2);
	    pbRecv.ReadData(szTmpProductType,3);
	    pbRecv.ReadData(szTmpCardInforReserver,5);
	    

	
	    m_syncLock.unlock();
		
	    return 0;
	}
	
	//写入配置块
	public int WriteConfigBlock(int _nConfigID,byte _szData[],int nDataLen,int _nData)
	{
		// Copies at most 14 bytes of _szData into a zero-filled block, so short data is padded and
		// longer data cut. The frame is command 0x03, the block id masked to 6 bits, _nData as a
		// 16-bit word, then the 14 block bytes. The power setters pass a mask with one bit per
		// changed byte offset.
		byte szCFGData[] = new byte[CFGBLK_SIZE];
		if(nDataLen>CFGBLK_SIZE)
			nDataLen=CFGBLK_SIZE;
		for(int i=0;i<nDataLen;i++)
			szCFGData[i]=_szData[i];

		m_syncLock.lock();
		pbSnd.flush();pbRecv.flush();
		
		pbSnd.WriteData(M60_CMD_WRITECFG);	


		pbSnd.WriteData((byte)(_nConfigID&0x0000003F));		

		pbSnd.WriteData((char)_nData);
		
		pbSnd.WriteData(szCFGData,0,CFGBLK_SIZE);
		

		
		
		int lResult = transceive( M60_CMD_WRITECFG, pbSnd, pbRecv,1000,false);
		
		if(lResult!=0)
		{
			m_syncLock.unlock();
			return lResult;
		}
		
		m_syncLock.unlock();
	
		return 0;
	}
	
	public int SaveConfigBlock(int _nConfigID)
	{
		// Sends the same 0x03 frame as WriteConfigBlock, but with bit 7 of the id byte set, a zero
		// mask and an all-zero block; block 5, for example, gives id byte 0x85. The power setters
		// issue it only after a successful write.
		byte szCFGData[] = new byte[CFGBLK_SIZE];

		m_syncLock.lock();
		pbSnd.flush();pbRecv.flush();
		
		pbSnd.WriteData(M60_CMD_WRITECFG);	


		pbSnd.WriteData((byte)(_nConfigID&0x0000003F|0x80));		

		pbSnd.WriteData((char)0);
		
		pbSnd.WriteData(szCFGData,0,CFGBLK_SIZE);
		

		
		
		int lResult = transceive( M60_CMD_WRITECFG, pbSnd, pbRecv,1000,false);
		
		if(lResult!=0)
		{
			m_syncLock.unlock();
			return lResult;
		}
		
		m_syncLock.unlock();
	
		return 0;
	}
	
	
	//获取配置块
	public int ReadCfgBlock(int _nConfigID,byte _szData[])
	{
		// Requests one block (count byte 1) of the 6-bit block id. The reply must be a count byte
		// followed by count × 14 bytes, or the call returns -12.
		m_syncLock.lock();
		
		pbSnd.flush();pbRecv.flush();
		
		pbSnd.WriteData(M60_CMD_READCFG);	
		
		pbSnd.WriteData((byte)(_nConfigID&0x0000003F));

		pbSnd.WriteData((byte)(1));
		
		int lResult = transceive( M60_CMD_READCFG, pbSnd, pbRecv,1000,false);
		
		if(lResult!=0)
		{
			m_syncLock.unlock();
			return lResult;
		}
		
		//至少要有1个byte的块数量
		if(pbRecv.readable_length()<1)
		{
			//数据不够,不是预期的格式
			m_syncLock.unlock();
			return -12;
		}
		
		byte nCount = pbRecv.ReadData();
		
		int ncount1 = pbRecv.readable_length();
		
		int nLength = nCount*CFGBLK_SIZE;
		
		//判断返回数据长度
		if(ncount1<nLength)
		{
			m_syncLock.unlock();
			return -12;
		}
		
		//读取数据
		int nMinLen = nLength>_szData.length?_szData.length:nLength;
		pbRecv.ReadData(_szData,nMinLen);
		
		m_syncLock.unlock();
		
		return 0;
	}
	
    protected int TcpTransceive( char _cmd,  BufferPack _inbuf, BufferPack _outbuf,long nTimeout, boolean waitAll)
    {
    	// Wraps input in pbSnd form (two-byte code, then payload) in the same TCP frame as
    	// TcpInventoryTransceive. It waits up to nTimeout ms for a reply whose id, zero protocol
    	// word, length of at least 3 and command byte all match. The bytes after the status byte
    	// go to _outbuf, and a nonzero status gives -17.
    	m_packid++;
		mTranRecvBuf.flush();
		mTranSndBuf.flush();
		
		Arrays.fill(mTranBuffer, (byte) 0);
		
		m_LastReaderErrCode = 0;
    	
		// The length counts the unit byte, command byte, payload and CRC, as in
		// TcpInventoryTransceive.
		char nLen = (char)(_inbuf.getBufferLen()+2);
		
		mTranSndBuf.WriteData((byte)(m_packid >>8));
		mTranSndBuf.WriteData((byte)(m_packid & 0xFF));
		
		mTranSndBuf.WriteData((char)0x00);
		mTranSndBuf.WriteData((byte)(nLen >>8));
		mTranSndBuf.WriteData((byte)(nLen & 0xFF));
		mTranSndBuf.WriteData((byte)0xFF);
		
		mTranSndBuf.WriteData((byte)_cmd);
		mTranSndBuf.WriteData(_inbuf.GetBuffer(),2,_inbuf.getBufferLen()-2);
		
		char crc = cal_crc16(mTranSndBuf.GetBuffer(),0,mTranSndBuf.readable_length());
		mTranSndBuf.WriteData((byte)((crc&0xFF00)>>8));
		mTranSndBuf.WriteData((byte)(crc&0x00FF));

		
		int lResult = m_transport.send(mTranSndBuf.GetBuffer(),mTranSndBuf.getBufferLen(),0);

		if(lResult!=0)
			return lResult;
		
		m_LastReaderErrCode=0;
		
		long nTimerStart=System.currentTimeMillis();
		while(true)
		{
			long nTimeElapse =System.currentTimeMillis()-nTimerStart;
			// The deadline is checked only between frames; a recv that keeps returning -12 stays
			// in the inner loop.
			if(nTimeElapse>nTimeout)
			{
				//超时
				return -5;
			}
			
			mTranRecvBuf.flush();
			while(true)
			{
				int sRecvLen[]  = new int[1];
				sRecvLen[0]= mTranBuffer.length;				
				lResult = m_transport.recv(mTranBuffer, sRecvLen, 0);
				if(lResult<0&&lResult!=-12)
				{
					//error
					return lResult;
				}
				else if(lResult==-12)
				{
					mTranRecvBuf.WriteData(mTranBuffer,0,sRecvLen[0]);
					continue;
				}
				mTranRecvBuf.WriteData(mTranBuffer,0,lResult);

				if(mTranRecvBuf.readable_length()>=9)
				{
					byte szTmp[] = new byte[2];
					int nTmp[]  = new int[2];
					//判断 TCP头的ID
					mTranRecvBuf.ReadData(szTmp,2);
					nTmp[0] = szTmp[0];
					if(nTmp[0]<0)
							nTmp[0]+=256;
					nTmp[1] = szTmp[1];
					if(nTmp[1]<0)
							nTmp[1]+=256;
					char nID = (char) (nTmp[0]*0x100+nTmp[1]);
					// Any mismatch breaks out so that the outer loop flushes the frame and waits
					// for another until the timeout.
					if(nID!=m_packid)
					{
						//读到的id与发的不相符 忽略
						break;
					}
					//判断TCP自定义报文类型			
					mTranRecvBuf.ReadData(szTmp,2);
					if((szTmp[0]!=0x00)||(szTmp[1]!=0x00))
					{
						//不是想要的,可能是0x01等管理报文
						break;						
					}
					
					//判断长度是否正确
					mTranRecvBuf.ReadData(szTmp,2);
					nTmp[0] = szTmp[0];
					if(nTmp[0]<0)
							nTmp[0]+=256;
					nTmp[1] = szTmp[1];
					if(nTmp[1]<0)
							nTmp[1]+=256;
					
					char nLen2 =(char) (nTmp[0]*0x100+nTmp[1]);
					if(nLen2<3)
					{
						//TCP包长度内连M60最基本的指令都读不出
						break;
					}
					
					
					//跳过单元标识
					mTranRecvBuf.ReadData();
					//判断M60协议类型
					char sCmdCheck = (char) ((mTranRecvBuf.ReadData()+256)%256);
					if(sCmdCheck!=_cmd)
					{
						//不是想要的,可能是0x01等管理报文
						break;						
					}
					//解析返回内容
					byte sStatus =mTranRecvBuf.ReadData();

					// The remaining length after the unit, command and status bytes; for example,
					// a length field of 17 leaves 14 bytes. If fewer than that are buffered, the
					// frame is dropped.
					nLen2-=3;//单元标识1，命令1，状态1
					if(mTranRecvBuf.readable_length()<nLen2)
					{
						//数据不完整
						break;
					}
					if(nLen2>0)
					{
						_outbuf.WriteData(mTranRecvBuf.GetReadtableBuffer(), 0, nLen2);
					}
			
					if(sStatus!=0)
					{
						SetLastReaderErrCode(sStatus);
						return -17;
					}	
					return 0;//都解析完了
				}
				break;
			}
			
			
		}
    }
    
    /**
     * Sends _inbuf unchanged and matches the reply's two-byte command code, appending everything
     * after the status byte to _outbuf. With waitAll false the first matching chunk ends the call.
     * With waitAll true the call ends only on a matching chunk with nothing after its status byte,
     * so earlier payloads accumulate in _outbuf.
     */
    protected int SerialTransceive( char _cmd,  BufferPack _inbuf, BufferPack _outbuf,long nTimeout, boolean waitAll)
    {
		UINT16 cmd = new UINT16((char)0);
		UINT8 status = new UINT8((byte) 0) ;
		mTranRecvBuf.flush();
		
		Arrays.fill(mTranBuffer, (byte) 0);
		
		m_LastReaderErrCode = 0;
		
		m_transport.ioctrol(1);	
		
		int lResult = m_transport.send(_inbuf.GetBuffer(),_inbuf.getBufferLen(),0);

		if(lResult!=0)
			return lResult;
		
		long nTimerStart=System.currentTimeMillis();
		while(true)
		{
			long nTimeElapse =System.currentTimeMillis()-nTimerStart;
			if(nTimeElapse>nTimeout)
			{
				//超时
				return -5;
			}
			
			mTranRecvBuf.flush();
			while(true)
			{
				int sRecvLen[]  = new int[1];
				sRecvLen[0]= mTranBuffer.length;				
				lResult = m_transport.recv(mTranBuffer, sRecvLen, 0);
				if(lResult<0&&lResult!=-12)
				{
					//error
					return lResult;
				}
				else if(lResult==-12)
				{
					mTranRecvBuf.WriteData(mTranBuffer,0,sRecvLen[0]);
					continue;
				}
				mTranRecvBuf.WriteData(mTranBuffer,0,lResult);
				
				// A chunk needs at least the two-byte code and the status byte; a shorter chunk,
				// or one for another command, is dropped.
				if(mTranRecvBuf.readable_length()>=3)
				{
					mTranRecvBuf.ReadData(cmd);
					mTranRecvBuf.ReadData(status);
					
					if(cmd.getValue()==_cmd)
					{
						_outbuf.WriteData(mTranRecvBuf.GetBuffer(),3,mTranRecvBuf.getBufferLen()-3);
						
						if(waitAll==false||mTranRecvBuf.readable_length()<=0)
						{
							if(status.getValue()!=0)
							{
								SetLastReaderErrCode(status.getValue());
								return -17;
							}
							
							return 0;
						}
					}
				}
				break;
			}
		}
    }
	/**
	 * Common entry for single-reply commands. Neither it nor its helpers take a lock; the command
	 * methods that lock do so around it.
	 */
	public int transceive(char _cmd,BufferPack _inbuf,BufferPack _outbuf,long nTimeout,boolean waitAll)
	{
		int nCommType =m_transport.getCommType();
		if(nCommType ==IF_Transport.COMMTYPE_TCP)
		{
			return TcpTransceive(_cmd,_inbuf,_outbuf,nTimeout,waitAll);
		}
		else
		{
			return SerialTransceive(_cmd,_inbuf,_outbuf,nTimeout,waitAll);
		}	
	}
	
	/**
	 * Builds the inventory command in pbSnd: code 0x21, a 16-bit flag word, then the optional
	 * antenna list, air-protocol list and stop trigger, in that order, each present only when its
	 * flag bit is set. A null _invenParams means the defaults from LowLevelInit, and a
	 * non-positive _nTimeout means defaultInventoryTimeout.
	 */
	public int CmdInventory(int _nTimeout,byte _nSession,byte _nAntenna[],SpecInvenParamSet _invenParams,Vector<TagDataReport> vTagDatas)
	{
		pbSnd.flush();pbRecv.flush();
		
		
		SpecInvenParamSet pLocalParams = null;
		int nTimeout = 0;
		
		if(_invenParams!=null)
		{
			pLocalParams = _invenParams;
		}
		else
		{
			pLocalParams = m_DefInvenParams;
		}
		
		if(_nTimeout>0)
		{
			nTimeout = _nTimeout;
		}
		else
		{
			nTimeout = defaultInventoryTimeout;
		}
		
		// Flag bits: antenna 0x01, protocol 0x02, stop trigger 0x04, and continue 0x08 for session
		// 2 only. For example, two antennas with the default parameters and session 2 give 0x000F.
		char nFlag = 0,nFullflag=0;
		
		if(_nAntenna!=null&&_nAntenna.length>0)
		{
			nFlag |= M60_INV_FLAG_BIT_MASK_ANTENNA;
		}
		
		if(pLocalParams.m_AirProtocolParams!=null)
		{
			nFlag |=M60_INV_FLAG_BIT_MASK_PROTOCOL;
		}
		
		if(pLocalParams.m_StopTrigger.m_enable)
		{
			nFlag |= M60_INV_FLAG_BIT_MASK_STOP_TRIGGER;
		}

		if(_nSession==2)
		{
			nFullflag |= M60_INV_FLAG_BIT_MASK_CONTINUE;
		}
		
		nFullflag |= nFlag;
		
		pbSnd.WriteData(M60_CMD_INVENTORY);

		pbSnd.WriteData(nFullflag);
		
		if(_nAntenna!=null&&_nAntenna.length>0)
		{
			//写天线个数
			pbSnd.WriteData((byte)_nAntenna.length);
			for(int i=0;i<_nAntenna.length;i++)
			{
				// Antenna numbers are 1-based indexes into m_antennas; each antenna adds its tx
				// port byte and then its rx port byte.
				if(_nAntenna[i]<=m_antennas.length)
				{
					pbSnd.WriteData(m_antennas[_nAntenna[i]-1].m_tx );
					pbSnd.WriteData(m_antennas[_nAntenna[i]-1].m_rx);
				}
			}
		}
		
		if(pLocalParams.m_AirProtocolParams!=null)
		{
			// Protocol entries are built in a scratch buffer so that their count byte can be
			// written first. Protocols with no registered APL are skipped and not counted.
			BufferPack pbTmp=new BufferPack(256);//不知道需要多
			SpecAirProtocInvenParam pAirProtParam = pLocalParams.m_AirProtocolParams;
			byte nCount = 0;
			while(pAirProtParam!=null)
			{
				L0_APL pApl = m_L0RFID.GetAPL(pAirProtParam.m_aipType);
				if(pApl!=null)
				{
					BufferPack pbTmp2 = new BufferPack(128);
					pApl.EncodeInvenParam(pAirProtParam,pbTmp2);
					
					//协议数据结构   1byte(硬件ID)  1byte  antID  EBVLen data
					pbTmp.WriteData((byte)pApl.GetHardId());
					pbTmp.WriteData((byte)pAirProtParam.m_antID);
					// The entry length is EBV-encoded, the same encoding the inventory parsers
					// read back with ParseDWordEBV.
					TypeEBV ebvLen = new TypeEBV();
					ebvLen.FromDWord(pbTmp2.getBufferLen());
					pbTmp.WriteData(ebvLen.m_value,0,(int)ebvLen.m_len);
					pbTmp.WriteData(pbTmp2);
					nCount++;
				}
				pAirProtParam = (SpecAirProtocInvenParam) pAirProtParam.m_next;
			}
			
			pbSnd.WriteData(nCount);
			pbSnd.WriteData(pbTmp);
		}

		if(pLocalParams.m_StopTrigger.m_enable)
		{
			pbSnd.WriteData(pLocalParams.m_StopTrigger.m_triggerType);
			pbSnd.WriteData((int)pLocalParams.m_StopTrigger.m_timeout);
			pbSnd.WriteData((char)pLocalParams.m_StopTrigger.m_triggerValue);
			
			// With a stop trigger the wait becomes the trigger timeout plus 800 ms, overriding
			// _nTimeout; the 10000 ms default, for example, waits 10800 ms.
			nTimeout = (int) (pLocalParams.m_StopTrigger.m_timeout+800);
			
		}
		
		
		//检测是否TCP模式
		return  InventoryTransceive(pbSnd, nTimeout, vTagDatas);
	}
	
	/**
	 * Fills mAccessAntennas with ants[0] repeated `times` times, and no other element of ants is
	 * read. A null ants or a times value ≤ 0 leaves the list empty.
	 */
	@Override
	//按次数重复设置访问天线
	public int SetMultiAccessAntennas(byte[] ants,int times)
	{
		mAccessAntennas.clear();
		if(ants==null||times<=0)
			return 0;
		for(int i=0;i<times;i++)
		{
			mAccessAntennas.add(ants[0]);
		}
		return 0;
	}
	
	
	public int SetAcessAntenna(
			int _nAntenna	//阅读器天线号 1,2,3
	)
	{
		mAccessAntennas.clear();
		mAccessAntennas.add((byte)_nAntenna);
		return 0;
	}
	
	/**
	 * Read power for antenna 1 lives at offset 0 of block 3, and for antennas 2, 3 and 4 at
	 * offsets 0, 4 and 8 of block 5, as a little-endian 16-bit value. The block is read, the two
	 * bytes patched, written back with a mask for just those bytes and then saved; other antenna
	 * numbers give -3. Each step takes m_syncLock separately.
	 */
	public int SetReadPower(int _nAntenna//天线 1 2 3 4
			, int _nValue)
	{
		int nAddr = 3;
		int nOffset = 0;
		switch(_nAntenna)
		{
			case 1:
			{
				nAddr = 3;
				nOffset = 0;
			}
			break;

			case 2:
			{
				nAddr = 5;
				nOffset = 0;
			}
			break;

			case 3:
			{
				nAddr = 5;
				nOffset = 4;
			}
			break;

			case 4:
			{
				nAddr = 5;
				nOffset = 8;
			}
			break;
			default:
			{
				return -3;
			}
		}


		byte szData[] = new byte[CFGBLK_SIZE];
		int nResult  = ReadCfgBlock(nAddr,szData);
		if(nResult==0)
		{
			szData[nOffset] =(byte)(_nValue&0xFF);
			szData[nOffset+1] =(byte)((_nValue>>>8)&0xFF);
			// One mask bit per changed byte; for example, offset 4 gives (1<<4)|(1<<5) = 0x30.
			int nBitmask = (0x01<<(nOffset+0))|(0x01<<(nOffset+1));
			
			nResult =WriteConfigBlock(nAddr,szData,CFGBLK_SIZE,nBitmask);
			
			if(nResult==0)
			{
				return SaveConfigBlock(nAddr);
			}
			return nResult;
		}
		return nResult;

	}
	
	
	
	/**
	 * Uses the same block and offset table as SetReadPower and passes the low byte plus the high
	 * byte shifted left by 8 to NdkSupport.SetIntegerValue. That happens only when the block read
	 * succeeds.
	 */
	public int GetReadPower(
			int _nAntenna	//阅读器天线号 1,2,3
			,Integer _pnValue		//读功率值
	)
	{
		int nAddr = 3;
		int nOffset = 0;
		switch(_nAntenna)
		{
			case 1:
			{
				nAddr = 3;
				nOffset = 0;
			}
			break;

			case 2:
			{
				nAddr = 5;
				nOffset = 0;
			}
			break;

			case 3:
			{
				nAddr = 5;
				nOffset = 4;
			}
			break;

			case 4:
			{
				nAddr = 5;
				nOffset = 8;
			}
			break;
			default:
			{
				return -3;
			}
		}


		byte szData[] = new byte[CFGBLK_SIZE];
		int nResult  = ReadCfgBlock(nAddr,szData);
		if(nResult==0)
		{
			long nValue = ((0xFF&szData[nOffset])|(szData[nOffset+1]<<8));
			NdkSupport.SetIntegerValue(_pnValue,(int)nValue);
		}
		return nResult;
	}


	/**
	 * Write power sits two bytes after read power: offset 2 of block 3 for antenna 1, and offsets
	 * 2, 6 and 10 of block 5 for antennas 2-4. Otherwise it follows the same read, patch, write
	 * and save sequence as SetReadPower.
	 */
	public int SetWritePower(
			int _nAntenna	//阅读器天线号 1,2,3
			,int _nValue		//写功率值
	)
	{
		int nAddr = 3;
		int nOffset = 0;
		switch(_nAntenna)
		{
			case 1:
			{
				nAddr = 3;
				nOffset = 2;
			}
			break;

			case 2:
			{
				nAddr = 5;
				nOffset = 2;
			}
			break;

			case 3:
			{
				nAddr = 5;
				nOffset = 6;
			}
			break;

			case 4:
			{
				nAddr = 5;
				nOffset = 10;
			}
			break;
			default:
			{
				return -3;
			}
		}


		byte szData[] = new byte[CFGBLK_SIZE];
		int nResult  = ReadCfgBlock(nAddr,szData);
		if(nResult==0)
		{
			szData[nOffset] =(byte)(_nValue&0xFF);
			szData[nOffset+1] =(byte)((_nValue>>>8)&0xFF);
			// For example, offset 10 gives mask 0x0C00.
			int nBitmask = (0x01<<(nOffset+0))|(0x01<<(nOffset+1));
			
			nResult =WriteConfigBlock(nAddr,szData,CFGBLK_SIZE,nBitmask);
			
			if(nResult==0)
			{
				return SaveConfigBlock(nAddr);
			}
			return nResult;
		}
		return nResult;

	}
	
	
	
	/**
	 * Reads the write-power offsets used by SetWritePower in the same way GetReadPower reads read
	 * power.
	 */
	public int GetWritePower(
			int _nAntenna	//阅读器天线号 1,2,3
			,Integer _pnValue		//写功率值
	)
	{
		int nAddr = 3;
		int nOffset = 0;
		switch(_nAntenna)
		{
			case 1:
			{
				nAddr = 3;
				nOffset = 2;
			}
			break;

			case 2:
			{
				nAddr = 5;
				nOffset = 2;
			}
			break;

			case 3:
			{
				nAddr = 5;
				nOffset = 6;
			}
			break;

			case 4:
			{
				nAddr = 5;
				nOffset = 10;
			}
			break;
			default:
			{
				return -3;
			}
		}


		byte szData[] = new byte[CFGBLK_SIZE];
		int nResult  = ReadCfgBlock(nAddr,szData);
		if(nResult==0)
		{
			long nValue = ((0xFF&szData[nOffset])|(szData[nOffset+1]<<8));
			NdkSupport.SetIntegerValue(_pnValue,(int) nValue);
		}
		return nResult;
	}
	
    /**
     * Computes a bitwise reflected CRC-16 with polynomial 0x8408 and start value 0xFFFF and no
     * final inversion. Each byte is XORed into the low bits and shifted out least significant bit
     * first. A zero length returns 0 rather than 0xFFFF.
     */
    protected char cal_crc16(byte data[], int offset, int length)
    {
        
        if (length == 0)
        return 0;
        int temp = 0xFFFF;
        for (int i = 0; i < length; i++)
        {
        	temp ^= (((char)data[offset + i])&0xFF);

                for (int j = 0; j < 8; j++)
                {
                        if ((temp & 0x01)!=0)
                        {
                            temp >>= 1;
                            temp ^= 0x8408;
                        }
                        else
                                temp >>= 1;
                }
        }
        return (char)(temp);
    }
    
    /**
     * Replaces any earlier antenna list for _nCase in caseBindAnts with the bytes of _ants,
     * widened to Integer as signed values. A negative case gives -3 without changes; after
     * storing, the method returns -4.
     */
    @Override
//将固件序号唔应的caseid
	public int BindCaseWithAntenna(int _nCase,byte _ants[])
	{
    	if(_nCase<0)
    	{
    		return -3;
    	}
    	
    	if(caseBindAnts.containsKey(_nCase))
    	{
    		caseBindAnts.remove(_nCase);
    	}
    	List<Integer> lt_nAnts = new ArrayList<Integer>();
    	for(int i=0;i<_ants.length;i++)
    	{
    		lt_nAnts.add(new Integer(_ants[i]));
    	}
    	caseBindAnts.put(_nCase,lt_nAnts);
    	
    	return -4;
    	
	}

	public int GetAntennaInterfaceCount()
	{
		//不知道还可以接多少个，先定个大数
		return 30;
		
	}
	
	/**
	 * Gives each of the 64 antennas tx and rx port n for antenna n and sets a 15000 ms default
	 * inventory timeout.
	 */
	public DriverM60()
	{

		m_antennas = new SeprAntenna[MAX_SUPPORTED_ANTENNA];
		
	//填写默认的天线状态
		for(int i=0;i<m_antennas.length;i++)
		{
			m_antennas[i] = new SeprAntenna();
			m_antennas[i].m_rx=m_antennas[i].m_tx =(byte) (i+1);			
		}	
		defaultInventoryTimeout = 15000;
	}
	
	@Override
	public  String GetDeviceName()
	{
		return "M60";
	}

	/**
	 * Scratch space of 50 KiB each, shared by both transceive paths and TcpInventoryTransceive:
	 * mTranBuffer receives raw chunks, mTranRecvBuf collects a reply and mTranSndBuf builds a TCP
	 * frame.
	 */
	public byte[] mTranBuffer = new byte[1024*50];
	public BufferPack mTranRecvBuf = new BufferPack(1024*50);
	public BufferPack mTranSndBuf = new BufferPack(1024*50);
	
	/**
	 * Bits of the 16-bit inventory flag word built by CmdInventory.
	 */
	private char M60_INV_FLAG_BIT_MASK_ANTENNA = 0x0001;  //指定天线，就是附加最后天线
	private char M60_INV_FLAG_BIT_MASK_PROTOCOL = 0x0002; //指定协议，支持的协议
	private char M60_INV_FLAG_BIT_MASK_STOP_TRIGGER      = 0x0004; //终止盘存条件
	private char M60_INV_FLAG_BIT_MASK_CONTINUE   = 0x0008; //continue send tag report
	
	/**
	 * The tx and rx port bytes sent for one antenna in the inventory command.
	 */
	public class SeprAntenna{
		public byte m_tx,m_rx;
		public SeprAntenna()
		{
			m_tx = m_rx =0;
		}
	};

}
