/*
 * Byte buffer with separate write and read cursors, used to build outgoing frames and to hold
 * received payloads. Writes append through the ByteBuffer's relative put, while m_writePos counts
 * the bytes written. Reads use an absolute get at m_readPos, so reading never moves the ByteBuffer
 * position. Multi-byte values are stored low byte first. Call flush before reusing the buffer: it
 * rewinds both cursors and the ByteBuffer position together.
 */
package com.milerio.transport;

import com.milerio.basetype.UINT16;
import com.milerio.basetype.UINT32;
import com.milerio.basetype.UINT8;

import java.nio.ByteBuffer;

public class BufferPack 
{
	/**
	 * Number of bytes written so far. It tracks the ByteBuffer position because every successful
	 * write advances both by the same count.
	 */
	private int m_writePos= 0 ;
	/**
	 * Index of the next byte to read. readable_length treats the buffer as exhausted once this
	 * reaches m_writePos.
	 */
	private int m_readPos = 0;
	ByteBuffer byBuffer= null ;
	
	public BufferPack( )
	{
	    // The default capacity is 50 KiB, which is 51200 bytes.
	    byBuffer = ByteBuffer.allocate(50*1024);	
	}
	
	public BufferPack(int nBufSize)
	{
		// A zero or negative size falls back to the default capacity.
		if ( nBufSize > 0 )
	       byBuffer = ByteBuffer.allocate(nBufSize);
	    else
	       byBuffer = ByteBuffer.allocate(50*1024);		
	}
	
	public boolean WriteData( byte byData )
	{
		if( (m_writePos +1) > byBuffer.capacity() )
			return false ;
		
		byBuffer.put((byte)(byData & 0xFF));
        m_writePos +=1;	
        
        return true ;
	}
	
	public boolean WriteData( byte[] byData , int nOffSet , int nLen)
	{
		// A write of zero or fewer bytes counts as success and stores nothing.
		if( nLen <=0 )
			return true ;
		
		if( (m_writePos + nLen) > byBuffer.capacity() )
			return false ;
		
		// A null source writes nLen zero bytes. For example, (null, 5, 3) pads three zeros and
		// ignores the offset.
		if( byData == null )
		{
		    byData = new byte[nLen];
		    for(int byIdx=0 ;byIdx < nLen ; byIdx++)
		    	 byData[byIdx] =0;
		    nOffSet = 0;
		}
		
		byBuffer.put(byData,nOffSet,nLen);
        m_writePos +=nLen ;	
        
        return true ;
	}

	/**
	 * Stores a 16-bit value low byte first, so 0x1234 becomes 0x34 then 0x12.
	 */
	public boolean WriteData(char byData )
	{
		if( (m_writePos +2) > byBuffer.capacity() )
			return false ;
		
		byData = (char) (byData & 0xFFFF);
		byBuffer.put((byte)(byData & 0xFF));
        m_writePos +=1;	
		byBuffer.put((byte)((byData >> 8)& 0xFF));
		m_writePos +=1;	
        
        return true ;
	}
	
	public boolean WriteData(int  byData )
	{
		if( (m_writePos +4) > byBuffer.capacity() )
			return false ;
		
		byData = (int) (byData & 0xFFFFFFFFl);
		byBuffer.put((byte)(byData & 0xFF));
        byBuffer.put((byte)((byData >>8 )& 0xFF));
        byBuffer.put((byte)((byData >>16 )& 0xFF));
        byBuffer.put((byte)((byData >>24 )& 0xFF));
        
        m_writePos +=4 ;	
        
        return true ;
	}
	
	/**
	 * Only the low 32 bits are kept, stored low byte first in 4 bytes.
	 */
	public boolean WriteData(long byData )
	{
		if( (m_writePos +4) > byBuffer.capacity() )
			return false ;
		
		byData = (byData & 0xFFFFFFFFl);
		byBuffer.put((byte)(byData & 0xFF));
        byBuffer.put((byte)((byData >>8 )& 0xFF));
        byBuffer.put((byte)((byData >>16 )& 0xFF));
        byBuffer.put((byte)((byData >>24 )& 0xFF));
        
        m_writePos +=4 ;	
        
        return true ;
	}
	
	/**
	 * Copies every byte written into the other pack, starting at index 0 whatever that pack's read
	 * cursor is.
	 */
	public boolean WriteData(BufferPack byData )
	{
	    return WriteData( byData.GetBuffer() , 0 ,byData .getBufferLen() );	
	}

	public int ReadData( UINT8 byData )
	{
		byte byVal ;
		
		byVal = byBuffer.get(m_readPos);
		m_readPos += 1 ;
		byData.setValue(byVal);
	    return 1 ;
	}
	
	public byte  ReadData( )
	{
		byte byVal ;
		
		byVal =  byBuffer.get(m_readPos);
		m_readPos += 1 ;
	    return byVal ;
	}
	
	/**
	 * Rebuilds a 16-bit value low byte first, so the bytes 0x34, 0x12 give 0x1234.
	 */
	public int ReadData( UINT16 wData )
	{
		char wVal ;
		
		wVal = ( (char)( byBuffer.get (m_readPos) & 0xFF));
        wVal |= (((char)( byBuffer.get(m_readPos +1)) & 0xFF) << 8);
		m_readPos += 2 ;
		wData.setValue(wVal);
	    return 2 ;
	}
	
	public int ReadData( UINT32  dwData )
	{
		long dwVal ;
		
		dwVal = (long)( byBuffer.get (m_readPos) & 0xFF);
        dwVal |= (((long)( byBuffer.get(m_readPos + 1)) & 0xFF) << 8);
        dwVal |= (((long)( byBuffer.get(m_readPos +2)) & 0xFF) << 16);
        dwVal |= (((long)( byBuffer.get(m_readPos +3)) & 0xFF) << 24);
		m_readPos += 4 ;
		dwData.setValue(dwVal);
	    return 4 ;
	}
	
	public int ReadData(byte[] byData, int bl_Len)
	{
		int i;
		// Clamps the request to the unread count. With 10 bytes written, 4 read and bl_Len 8, it
		// copies and returns 6. A null array still advances the read cursor, so those bytes are
		// skipped.
		bl_Len = Math.min(bl_Len, m_writePos - m_readPos);

			for (i = 0; i < bl_Len; ++i)
			{
				if (byData != null)
					byData[i] = byBuffer.get(m_readPos);
				++m_readPos;
			}
		return bl_Len;
	}

	public int readable_length( )
	{
		// A negative read cursor, or one at or past the write cursor, yields 0.
		if (m_readPos >= m_writePos || m_readPos < 0)
		   return 0;
		else
		   return m_writePos - m_readPos;
	}
	
	public void flush()
	{
	   // clear resets the ByteBuffer position, so the next relative put lands at index 0 again.
	   byBuffer.clear();
	   m_writePos =0 ;	
	   m_readPos = 0;
	}
	
	/**
	 * Returns a new array holding every byte written, ignoring the read cursor.
	 */
	public byte[] GetBuffer( )
	{
		byte[] byData ;
		int nIdx = 0;
		byData =  new byte[m_writePos] ;
	
		for ( nIdx =0; nIdx < byData.length; nIdx++) {
			byData[nIdx] = byBuffer.get(nIdx);
		}
		return byData ;
	}
	
	public byte[] GetReadtableBuffer( )
	{
		byte[] byData ;
		int nIdx = 0;
		int nReadLen = readable_length();
		
		// Returns an empty array, not null, when nothing is unread.
		if ( nReadLen <= 0 )
			return new byte[0];
		
		byData =  new byte[nReadLen] ;
	
		for ( nIdx =0; nIdx < byData.length; nIdx++) {
			byData[nIdx] = byBuffer.get(m_readPos + nIdx);
		}
		return byData ;
	}
	
	public int getBufferLen( )
	{
		return m_writePos  ;
		
	}
	
 
}
