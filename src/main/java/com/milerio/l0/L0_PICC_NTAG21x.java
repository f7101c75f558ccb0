/*
 * Page-level access to an NTAG21x tag. WriteBlock and ReadMultiplePages each fill a page request,
 * hand it with the caller's handle to the reader in m_reader, and return the reader's error code.
 * ReadMultiplePages copies the reply into the caller's array only when that code is 0.
 */
package com.milerio.l0;

import com.milerio.reader.ADReader;
import com.milerio.spec.SpecConnectParams;
import com.milerio.spec.SpecTagAccess;
import com.milerio.spec.tagaccess.NTAG21x_SpecReadMultiplePages;
import com.milerio.spec.tagaccess.NTAG21x_SpecWriteMultiplePages;
import com.milerio.transport.NdkSupport;
import com.milerio.utility.TagOperateHandle;

public class L0_PICC_NTAG21x extends L0_PICC
{
	@Override
	public  int Access(L0_PICC_HANDLE handle, SpecTagAccess access)
	{
		return 0;
	}
	
	/**
	 * m_reader must be an ADReader, or the cast below throws ClassCastException.
	 */
	public int WriteBlock(L0_PICC_HANDLE handle, long m_reqPageStart, long m_reqPageNum,byte[] m_reqPageDataToWrite, long DataOffSet)
	{
		int errorCode;
		NTAG21x_SpecWriteMultiplePages m_pWriteMultiplePages= NTAG21x_SpecWriteMultiplePages.Create();
		m_pWriteMultiplePages.m_reqPageStart = m_reqPageStart;
    	m_pWriteMultiplePages.m_reqPageNum = m_reqPageNum;
    	// DataOffSet is narrowed to int before it goes to WriteData, so values above
    	// Integer.MAX_VALUE are cut off.
    	m_pWriteMultiplePages.m_reqPageDataToWrite.WriteData(m_reqPageDataToWrite, 0, (int)DataOffSet);
		   ADReader reader = (ADReader)m_reader;
	   // The reader's error code is returned as is, with no retry or check here.
	   errorCode = reader.PICC_Access(handle, m_pWriteMultiplePages);
	   return errorCode;
	}

	@Override
	public boolean Identify(L0_IdentifyData IdData) {	
		return false;
	}
	
	public long GetId() {
		return 5;
	
	}

	
	@Override
	public String GetName() {
		return "NTAG21x";
	}

	@Override
	public String GetDesc() {
		return "NTAG21x";
	}

	@Override
	public int Connect(SpecConnectParams ConnParams, TagOperateHandle OpenParams) {
		return 0;
	}

	@Override
	public int Disconnect(L0_PICC_HANDLE connHandle) {
		return 0;
	}
	
	
	/*内存读*/
	public int ReadMultiplePages(L0_PICC_HANDLE handle, long m_reqPageStart, long m_reqPageNum,byte[] m_reqPageDataToWrite, Long DataOffSet)
	{
		int errorCode;
	    NTAG21x_SpecReadMultiplePages m_pMultipePages= NTAG21x_SpecReadMultiplePages.Create();
		if (m_pMultipePages != null){
			m_pMultipePages.m_reqPageStart = m_reqPageStart;
			m_pMultipePages.m_reqPageNum = m_reqPageNum;
		}
		 ADReader reader = (ADReader)m_reader;
		// The request is sent even if Create returned null, since only the field assignments are
		// guarded.
		errorCode = reader.PICC_Access(handle, m_pMultipePages);
		if(errorCode == 0)
		{
			// The cast applies to m_reqPageNum before the multiply, so the byte count is an int
			// product: 3 pages ask ReadData for 12 bytes. The value ReadData returns goes to
			// NdkSupport.SetLongValue with DataOffSet.
			NdkSupport.SetLongValue(DataOffSet, m_pMultipePages.m_respPageData.ReadData(m_reqPageDataToWrite,(int)m_reqPageNum * 4));
		}

		return errorCode;
	}
	
}
