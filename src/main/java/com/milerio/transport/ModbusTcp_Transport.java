/*
 * TCP transport that sends bytes unframed and splits received bytes into frames. Each frame is a
 * 6-byte header, then as many bytes as the big-endian length in header bytes 4 and 5, with the
 * frame's last two bytes checked as a CRC16, high byte first. Received bytes go from m_if into
 * m_recvedBuffer, ParseFrame extracts one frame, and recv hands it out through m_lastdata. Like
 * CommTransport, recv returns -12 when the caller's length is too short. connectNetClent must
 * succeed before recv, since only then is the ring buffer allocated.
 */
package com.milerio.transport;

public class ModbusTcp_Transport extends IF_Transport{
	
	protected final static int INPU_RAW_BUF_SIZE = 1024 ;
	private Transport_TcpClient  m_if = new Transport_TcpClient();
	protected RingBuffer m_recvedBuffer = null ;
	
    protected byte[] m_bufferForRead =null ;
	
	private BufferPack m_lastdata = new BufferPack(INPU_RAW_BUF_SIZE);
	
	public int connectNetClent( String strIp , int nPort)
	{
		int nRet =  m_if.Connect(strIp, nPort);
		if( nRet == 0)
		{
			m_recvedBuffer = new RingBuffer(INPU_RAW_BUF_SIZE);
		    m_bufferForRead =new byte[INPU_RAW_BUF_SIZE]; 
		}
		
		return nRet ;
	}
	
	
	public int getCommType()
	{
		return COMMTYPE_TCP ; 
	}
	
	public int disConnect(){
		
		int nRet = m_if.DisConnect(); 
		// After a successful disconnect, a fresh client replaces the old one so connectNetClent
		// can be called again.
		if( nRet ==0 )
		  m_if = new Transport_TcpClient();
		
		return nRet;
	}
	
	public int recv(byte[] recvBuf, int[] dwLen, int mstimeout) {
	    
		int nReadable = m_lastdata.readable_length();
		if ( nReadable > 0 )
		{
			int nNeedRead = dwLen[0] ;	
			int nRet ;
			if ( nNeedRead < nReadable )
			{
				// caller buffer too small, the rest is kept for the next call
				nRet = -12 ;
			}
			else
			{
				nNeedRead = nReadable;
				nRet = nNeedRead ;
			}
			
			 m_lastdata.ReadData(recvBuf,nNeedRead);
			dwLen[0] = nNeedRead ;
			return nRet ;
		}

		// flush loses nothing here, because this point is reached only after the previous payload
		// was fully handed out.
		m_lastdata.flush();
		int nRet = ll_recv(m_lastdata);
		if ( nRet > 0 )
		{
			int nNeedRead = dwLen[0] ;	
			if ( nNeedRead < m_lastdata.getBufferLen() )
			{
				nRet = -12;
			}
			else
			{
				nNeedRead =  m_lastdata.getBufferLen();
				nRet = nNeedRead ;
			}
			
			m_lastdata.ReadData( recvBuf , nNeedRead);
			
			dwLen[0] = nNeedRead ;
			
			return nRet ;
		}	
		else
		{
			dwLen[0] = 0 ;
			
			return nRet ;
		}	
	}

	
	public int send(byte[] sendBuf, int dwLen, int mstimeout) 
	{
		return ll_send(sendBuf,0,dwLen);
	}
	
	private  byte[] ParseFrame( )
	{
	   byte[] byTmpData;
	   int[] TmpData = new int[2];
	   
	   //minilen not reach...
	   if ( m_recvedBuffer.GetLength( -1, -1 ) < 6 )
	   {
		   return null ;
	   }
	   
	   int np = m_recvedBuffer.GetNewPos(-1, 0);
	   int nFramePos = np;
	   byTmpData = new byte[2];
	   // Each GetBufData call overwrites byTmpData, so only the third pair, header bytes 4 and 5,
	   // is kept.
	   m_recvedBuffer.GetBufData(np, 0, 2, byTmpData);
	   
	   np = m_recvedBuffer.GetNewPos(np, 2);
	   m_recvedBuffer.GetBufData(np, 0, 2, byTmpData);
	   
	   
	   np = m_recvedBuffer.GetNewPos(np,2);	
	   m_recvedBuffer.GetBufData(np, 0, 2, byTmpData);
	   
	   np = m_recvedBuffer.GetNewPos(np,2);
	   
	   TmpData[0] = byTmpData[0];
	   TmpData[1] = byTmpData[1];
	   //转成无符号变量
	   if (TmpData[0] < 0){
	      TmpData[0] = 256 + TmpData[0];
	   }
	   if (TmpData[1] < 0){
		      TmpData[1] = 256 + TmpData[1];
	   }
	   // The length is big-endian: bytes 0x00, 0x06 give 6, for a 12-byte frame.
	   int dwRealLen =  (TmpData[0])*256+(TmpData[1]);
	   
	   if ( m_recvedBuffer.GetLength(np, -1) < dwRealLen )
	   {
		   // A frame larger than the ring buffer could never complete, so all buffered data is
		   // dropped.
		   if ( 6 + dwRealLen > INPU_RAW_BUF_SIZE )
		   {
			   int dwPopSize = m_recvedBuffer.GetLength( -1, -1 );
			   m_recvedBuffer.PopData(null, dwPopSize, null );
		   }
		   
		   return null ;
	   }
	   
	   //length is engle
	   byTmpData = new byte[ 6 + dwRealLen ];
	   
	   //copy data
	   m_recvedBuffer.GetBufData(nFramePos, 6+dwRealLen, byTmpData);
	   
	   //crc16
	   char w_crc = cal_crc16(byTmpData, 0 ,6 + dwRealLen - 2 ); 
   //crc16匹配
	   if ( ( ( w_crc >> 8 ) &0xFF ) == ( byTmpData[6 + dwRealLen - 2] & 0xFF )
		   && ( w_crc & 0xFF ) == ( byTmpData[6 + dwRealLen - 1] & 0xFF )
		)
	   {

	   }
	   else
	   {
		   //end
		   int dwPopSize = m_recvedBuffer.GetLength( -1, -1 );
		   // A CRC mismatch discards every buffered byte, not just this frame.
		   m_recvedBuffer.PopData(null, dwPopSize, null );

		   return null;
	   }
	   
	  np= m_recvedBuffer.GetNewPos(np, dwRealLen); 
	  // Pops exactly 6 + length bytes from the head. When GetNewPos returns -1, everything
	  // buffered is popped instead.
	  int nPop = m_recvedBuffer.GetNewPos(-1,6+dwRealLen);
	  
	  if ( nPop == -1 )
		  nPop = m_recvedBuffer.GetLength( -1, -1 );
	  else 
		  nPop = m_recvedBuffer.GetLength( -1, nPop );
		
	  m_recvedBuffer.PopData(null, nPop, null );
	  
	  return byTmpData ;
	}
	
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

	private int ll_recv( BufferPack data )
	{
        int dwLeft = m_recvedBuffer.GetFreeSize();
        // With a full ring buffer the method returns 0 without reading.
        if ( dwLeft <= 0 )
           return 0 ;
		

		int dwRecv = m_if.Receive( m_bufferForRead , ( INPU_RAW_BUF_SIZE > dwLeft ? dwLeft : INPU_RAW_BUF_SIZE ) );
	
        if( dwRecv < 0 )
              return -2 ;	
		
        // Parsing happens only when this call read new bytes, and at most one frame is taken per
        // call.
        if( dwRecv > 0 )
        {
        		m_recvedBuffer.PushData( m_bufferForRead, dwRecv );
        		if ( m_recvedBuffer.GetLength(-1, -1) > 0 )
        		{
        			byte[] recvData = ParseFrame();
        			if ( recvData != null )
        			{
        				data.WriteData(recvData, 0 ,recvData.length );
        				return recvData.length ;
        			}
        		}
        }

		return 0;
	}
	
	/**
	 * Bytes go out unchanged, and a nonzero result from the link becomes -2.
	 */
	private int ll_send( byte[] pucFrame, int dwOffSet, int ucLen)
	{
		    if( m_if.Send( pucFrame, dwOffSet, ucLen ) != 0 )
		    	return -2;
				
		return 0 ;
	}
	
}
