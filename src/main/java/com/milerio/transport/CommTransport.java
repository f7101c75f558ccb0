/*
 * Wraps outgoing payloads in frames and pulls payloads out of received frames, over whichever
 * IComm a connect method installed. ll_send builds the frame as 0x05, length, address, payload and
 * CRC16. Incoming bytes go from m_if into the ring buffer m_recvedBuffer. ParseFrame cuts out the
 * first frame whose CRC checks, ll_recv keeps its payload only if the address matches, and recv
 * hands that payload to the caller through m_lastdata. A connect call must succeed first, because
 * only a successful connect allocates the ring buffer and the read scratch array.
 */
package com.milerio.transport;

import java.util.Arrays;

public class CommTransport extends IF_Transport {

	/**
	 * Size of both the ring buffer and the scratch array used for each read.
	 */
	protected static final int INPU_RAW_BUF_SIZE = 1024;

	/**
	 * Holds the payload of the last received frame until recv has handed all of it out.
	 */
	private BufferPack m_lastdata = new BufferPack(INPU_RAW_BUF_SIZE);
	protected RingBuffer m_recvedBuffer = null;
	protected byte[] m_bufferForRead =null;
	
    protected IComm m_if = null;
	
	/**
	 * Address written into every sent frame and compared against received frames. (byte)-1 equals
	 * 0xFF, which accepts frames of any address.
	 */
	protected  SockaddrAnSer m_remoteAddr = new SockaddrAnSer();
	
	private boolean isRS485Node = false;
	
	public static final int IOCTRL_PURGECOMM = 1;
	public static final int IOCTRL_TERMINATE_WAIT = 2;
	public static final int IOCTRL_RESET_WAIT = 3;
  
	/**
	 * ParseFrame waits until at least this many bytes follow a 0x05 before it reads a header.
	 */
	public static final int MINI_FRAME_SIZE = 8;
	
	
	
	

	/**
	 * The buffers are allocated only when Connect returns 0, the success value every connect
	 * method here checks.
	 */
	public int connectCom(String strComName, int nBaudrate,
			String strParam, byte nAddr) {
		
		m_if = new Transport_SerialPort();
		m_remoteAddr.setNad(nAddr);
		int nRet = ((Transport_SerialPort)m_if).Connect(strComName, nBaudrate, strParam);
		if( nRet == 0)
		{
			m_recvedBuffer = new RingBuffer(INPU_RAW_BUF_SIZE);
		    m_bufferForRead = new byte[INPU_RAW_BUF_SIZE];			
		}
		
		return nRet ;
	}

	public int connectZTEK(int nPort, int nBaudrate,
			String strParam, byte nAddr) {
		
		m_if = new Transport_Ztek();
		m_remoteAddr.setNad(nAddr);
		int nRet = ((Transport_Ztek)m_if).Connect(nPort, nBaudrate, strParam);
		if( nRet == 0)
		{
			m_recvedBuffer = new RingBuffer(INPU_RAW_BUF_SIZE);
		    m_bufferForRead = new byte[INPU_RAW_BUF_SIZE];			
		}
		
		return nRet ;
	}
	public int connectBluetoolth(String MACAddr) {
		
		m_if = new Transport_Bluetooth();
		m_remoteAddr.setNad((byte)-1);
		int nRet = ((Transport_Bluetooth)m_if).Connect(MACAddr);
		if( nRet == 0)
		{
			m_recvedBuffer = new RingBuffer(INPU_RAW_BUF_SIZE);
		    m_bufferForRead = new byte[INPU_RAW_BUF_SIZE];			
		}
		
		return nRet ;
	}
	
	/**
	 * Creates a node on the same RS485 line that talks to the given address.
	 */
	public CommTransport createRs485Node(byte nAddr )
	{
		 // The node reuses this link but gets its own ring buffer, so bytes one node reads from
		 // the shared m_if never reach another node.
		 CommTransport node = new CommTransport(); 
		 node.m_if = this.m_if;
		 node.m_remoteAddr.setNad(nAddr);
		 node.m_recvedBuffer = new RingBuffer(INPU_RAW_BUF_SIZE);
		 node.m_bufferForRead = new byte[INPU_RAW_BUF_SIZE];	
		 node.isRS485Node = true;
		 return  node;
	}

	@Override
	public int connectNetClent(String strIp, int nPort) {
		m_if = new Transport_TcpClient();
		int nRet = ((Transport_TcpClient)m_if).Connect(strIp, nPort);
		if( nRet == 0)
		{
			m_remoteAddr.setNad((byte)-1);
			m_recvedBuffer = new RingBuffer(INPU_RAW_BUF_SIZE);
		    m_bufferForRead = new byte[INPU_RAW_BUF_SIZE];			
		}
		
		return nRet ;
	}

	@Override
	public int connectUsb(String strDeviceName) {
		m_if = new Transport_Hid();
		int nRet = ((Transport_Hid)m_if).Connect(strDeviceName);
		if( nRet == 0)
		{
			m_recvedBuffer = new RingBuffer(INPU_RAW_BUF_SIZE);
		    m_bufferForRead = new byte[INPU_RAW_BUF_SIZE];			
		}
		
		return nRet ;
	}
	
	@Override
	public int connectUsb(String strDeviceName, int nReportSize) {
		m_if = new Transport_Hid();
		int nRet = ((Transport_Hid)m_if).Connect(strDeviceName);
		if( nRet == 0)
		{
			m_recvedBuffer = new RingBuffer(INPU_RAW_BUF_SIZE);
		    m_bufferForRead = new byte[INPU_RAW_BUF_SIZE];
			((Transport_Hid)m_if).setReportSize(nReportSize, nReportSize);
		}
		
		return nRet ;
	}
	
	public int connectK71V1Com(int nProductId, int nVersion, int nChannel, byte nAddr) {
		
		m_if = new Transport_K71V1SerialPort();
		m_remoteAddr.setNad(nAddr);
		int nRet = ((Transport_K71V1SerialPort)m_if).Connect(nProductId, nVersion, nChannel);
		if( nRet == 0)
		{
			m_recvedBuffer = new RingBuffer(INPU_RAW_BUF_SIZE);
			m_bufferForRead = new byte[INPU_RAW_BUF_SIZE];
		}

		return nRet ;
	}


	@Override
	public int getCommType() {

		// Returns 0 when there is no link or its type is not recognised. Both serial classes
		// report COMMTYPE_COM.
		if (m_if == null)
			return 0;

		if (m_if instanceof Transport_Bluetooth)
			return COMMTYPE_BLUETOOTH;
		else if (m_if instanceof Transport_TcpClient)
			return COMMTYPE_TCP;
		else if (m_if instanceof Transport_SerialPort)
			return COMMTYPE_COM;
		else if (m_if instanceof Transport_Hid)
			return COMMTYPE_HID;
		else if (m_if instanceof Transport_K71V1SerialPort)
			return COMMTYPE_COM;
		else
			return 0;
	}

	@Override
	public int disConnect() {
		if(this.isRS485Node) // an RS485 node shares the connection and does not close it
			return 0 ;
		
		if (m_if == null)
		  return 0;

		int nRet = m_if.DisConnect();
		// m_if is cleared only on success, so a failed disconnect can be retried.
		if( nRet ==0 )
			m_if = null ;
		
		return nRet;
	}

	@Override
	public int recv(byte[] recvBuf, int[] dwLen, int mstimeout) {
		// Leftover payload from an earlier frame is served first, without a new read from the
		// link.
		int nReadable = m_lastdata.readable_length();
		if (nReadable > 0) {
			int nNeedRead = dwLen[0];
			int result;
			if (nNeedRead < nReadable) {
				// caller buffer too small, the rest is kept for the next call
				result = -12;
			} else {
				nNeedRead = nReadable;
				result = nNeedRead;
			}
			m_lastdata.ReadData(recvBuf, nNeedRead);
			dwLen[0] = nNeedRead;
			return result;
		}

		// flush loses nothing here, because this point is reached only once the previous payload
		// was fully read. Example: a 10-byte payload with dwLen[0] of 4 copies 4 bytes and returns
		// -12; the next call finds 6 readable and, given room, returns 6.
		m_lastdata.flush();
		// ll_recv returns the frame length even when the address did not match. In that case
		// m_lastdata stays empty and this call returns 0 with dwLen[0] set to 0.
		int nRet = ll_recv(m_lastdata);
		if (nRet > 0) {
			int nNeedRead = dwLen[0];
			int result;
			if (nNeedRead < m_lastdata.getBufferLen()) {
				result = -12;
			} else {
				nNeedRead = m_lastdata.getBufferLen();
				result = nNeedRead;
			}
			m_lastdata.ReadData(recvBuf, nNeedRead);
			dwLen[0] = nNeedRead;
			return result;
		} else {
			dwLen[0] = 0;
			return nRet;
		}

	}

	@Override
	public int send(byte[] sendBuf, int len, int mstimeout) {
		return ll_send(sendBuf, 0, len);
	}
	
	void logOut(String strTag ,byte[]  data )
	{
	}

	private BufferPack llSendframe = new BufferPack( );

    /**
     * Frame layout: 0x05, length byte, address, payload, then CRC low byte and high byte. The
     * length byte counts every byte after the 0x05, so a 3-byte payload gives length 7 and an
     * 8-byte frame.
     */
    protected int ll_send( byte[]  data, int offset,int len )
	{
		llSendframe.flush();

		llSendframe.WriteData((byte)0x05);
		llSendframe.WriteData((byte)(len + 4));
	    llSendframe.WriteData(((byte)(m_remoteAddr.getNad() & 0xFF)));
		llSendframe.WriteData( data , offset ,len);
		
		// The CRC covers the length, address and payload, skipping the 0x05 start byte.
		char wCrc = cal_crc16( llSendframe.GetBuffer(), 1, llSendframe.getBufferLen() -1) ;
		llSendframe.WriteData(wCrc);
		
		logOut("ReaderSend",llSendframe.GetReadtableBuffer() );
		// Any nonzero result from the link is reported as -2.
		if ( m_if.Send(llSendframe.GetBuffer(),0,llSendframe.getBufferLen()) != 0 )
			return -2;
		
		return 0 ;
	}
	 
private BufferPack pllRecvFrame = new BufferPack( );

protected int ll_recv( BufferPack data )
{
	pllRecvFrame.flush();
	
	// With a full ring buffer the method returns 0 without reading or parsing.
	int dwLeft = this.m_recvedBuffer.GetFreeSize();
	if ( dwLeft <= 0 )
		return 0 ;
	
	
	// Reads no more than the ring buffer's free space, capped at 1024 bytes.
	int dwRecv = m_if.Receive(m_bufferForRead, (INPU_RAW_BUF_SIZE > dwLeft ? dwLeft : INPU_RAW_BUF_SIZE ));
	if(dwRecv > 0 )
	{
		this.m_recvedBuffer.PushData(m_bufferForRead, dwRecv );
		byte[] readBuf = new byte[this.m_recvedBuffer.GetLength(-1, -1)];
		m_recvedBuffer.GetBufData(0, m_recvedBuffer.GetLength(-1,-1),readBuf);
	}
	else if ( dwRecv < 0 )
	{
		return -2 ;
	}
	
	// Parsing runs even when no new bytes arrived, so frames already buffered are still delivered.
	if ( m_recvedBuffer.GetLength(-1, -1) > 0 && ParseFrame(pllRecvFrame) )
	{
		if ( pllRecvFrame.GetBuffer() != null )
		{
		   logOut("ReaderRecv",pllRecvFrame.GetReadtableBuffer() );	
		   
		  // Byte 2 is the frame's address. An own address of 0xFF accepts any frame.
		  if ( this.m_remoteAddr.getNad() == pllRecvFrame.GetBuffer()[2] 
		      || this.m_remoteAddr.getNad() == (byte)0xFF )
		  {
			  // The payload starts at index 3 and leaves out the 3 header bytes and 2 CRC bytes,
			  // so a 10-byte frame yields 5 bytes.
			  data.WriteData(pllRecvFrame.GetBuffer(),3,pllRecvFrame.getBufferLen() - 5);
		  }
		  
		  return pllRecvFrame.getBufferLen() ;
		}
		
		return 0;
	}
	return 0;
}

/**
 * Bitwise CRC16, least significant bit first, with reflected polynomial 0x8408, start value 0xFFFF
 * and no final inversion. A zero length returns 0 rather than 0xFFFF.
 */
private char cal_crc16( byte[] data, int offset ,int len )
{
	int        i, j;
	int               current_crc_value = 0xFFFF;
	char u;
	if(len == 0)
	{
		return 0;
	}
	for (i = 0; i < len; i++)
	{
		current_crc_value = current_crc_value ^ (data[i+offset] & 0xFF);
		for (j = 0; j < 8; j++)
		{
			if ((current_crc_value & 0x01) != 0)
				current_crc_value = (current_crc_value >> 1) ^ 0x8408;
			else
				current_crc_value = (current_crc_value >> 1);
		}
	}
	u = (char)current_crc_value;
	return u;
}


@Override
public void ioctrol(int nCtrlType) {
	// Only a purge is handled, and it needs a prior successful connect because it uses m_if and
	// the ring buffer. Other codes do nothing.
	if ( IOCTRL_PURGECOMM == nCtrlType ) {
		m_if.ResetInputStream();
		m_recvedBuffer.Init();
		Arrays.fill(m_bufferForRead, (byte) 0);
	}	
	
}
 

    /**
     * Scans the ring buffer for 0x05 start bytes and takes the first candidate whose length and
     * CRC check out, appending the whole frame to data. nMustDelPos marks where buffered data is
     * kept from: either the first candidate still waiting for bytes, or the byte after an accepted
     * frame.
     */
    private boolean ParseFrame( BufferPack data )
	{
	int nRet=0;
	Frame_hdr hdr = new Frame_hdr();
	int nSearched = -1 ;
	int nMustDelPos = -1 ;
	int nPosLen = 0;
	int nPackLen=0;
	byte[] byTmpData;
	
	while ( true )
	{
	// A value of -1 for nSearched starts the search at the head; later values step one past a
	// rejected candidate.
	nRet = this.m_recvedBuffer.SearchByte(nSearched, (byte)0x05);
	if ( nRet == -1 )
		break;
		
		nPosLen = m_recvedBuffer.GetLength(nRet, -1);
		
	    if ( nPosLen < MINI_FRAME_SIZE )
	    {
	    	if ( nMustDelPos ==  -1 )
			        nMustDelPos = nRet;
	    	
		    break;
	    }
	    
	   // Header bytes are the start byte, length, address and a little-endian 16-bit command.
	   byte[] byTmp = new byte[MINI_FRAME_SIZE-2];
	     
	    m_recvedBuffer.GetBufData(nRet, MINI_FRAME_SIZE -2,byTmp);
	    hdr.setSOF(byTmp[0]);
	    hdr.setLen(byTmp[1]);
	    hdr.setAddr(byTmp[2]);
	    hdr.setCommand((char)((((char)byTmp[3])<< 0) | (((char)byTmp[4])<<8)));
	    
	    // The whole frame is length + 1 bytes, because the length excludes the 0x05.
	    if ( nPosLen < (hdr.getLen()+1) )
	    {
	    	if ( nMustDelPos ==  -1 )
			     nMustDelPos = nRet;
	    	
	    	nSearched = this.m_recvedBuffer.GetNewPos(nRet,1);
	    	
	    	//not engle data for a pack need next turn
	    	continue ;
	    }
	    
	    if ( hdr.getLen() < 7 )
	    {
	    	// length too short for a frame, search from the next byte
	    	nSearched = this.m_recvedBuffer.GetNewPos(nRet,1);
	    	continue ;
	    }
	    byTmpData = new byte[hdr.getLen() + 1 ];
	    m_recvedBuffer.GetBufData(nRet, hdr.getLen() + 1,byTmpData);
	    // The CRC spans indices 1 to Len-2 and the carried CRC sits at Len-1 (low byte) and Len
	    // (high byte). For Len 7, the CRC covers indices 1 to 5 and is read from indices 6 and 7.
	    char wCal = cal_crc16(byTmpData, 1 ,hdr.getLen() - 2 ); 
	    //crc16 check
	    char wCarry = (char)((byTmpData[hdr.getLen() + 1 - 2] & 0xFF) | ((byTmpData[hdr.getLen() + 1 - 1] << 8) & 0xFF00));
	    if ( wCal == wCarry )
	    {
	    	nPackLen = hdr.getLen() + 1 ;
		    data.WriteData(byTmpData,0,nPackLen);
		    
		    // Accepting a frame moves the keep position past it, which also drops any incomplete
		    // candidate noted before it.
		    nMustDelPos = this.m_recvedBuffer.GetNewPos(nRet, nPackLen);//move there
 	    
	        break;
	    }
	    else
	    {
	    	nSearched = this.m_recvedBuffer.GetNewPos(nRet,1);
	    	
	    	continue ;
	    }
	
    }
    
	// When no 0x05 was found, or every candidate was rejected, all buffered bytes are popped.
	// Otherwise only the bytes ahead of nMustDelPos go.
	if ( nMustDelPos== -1 )
	    nRet = m_recvedBuffer.GetLength(-1, -1);
	else
		//remove the unknow data from the first index
	    nRet =m_recvedBuffer.GetLength(-1,nMustDelPos);
    
	m_recvedBuffer.PopData(null, nRet, null);
	
	
	return nPackLen > 0 ;
  }
  
}
