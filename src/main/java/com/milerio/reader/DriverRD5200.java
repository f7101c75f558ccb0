/*
 * Drives an RD5200 reader over a byte transport. Each request is a 16-bit command code, the
 * current packet id (PID) and a payload, built in a shared send buffer. transceive sends it and
 * accepts only a reply that echoes the same command and PID. Most operations take m_syncLock,
 * flush pbSnd and pbRecv, build the frame, call transceive, parse the reply payload and then
 * advance the PID with AddPID. Inventory replies become ISO15693TagDataReport objects passed to
 * OnInventoryPICCFound. Tag access hands per-command encoding and decoding to the L0_PICC handlers
 * that AirProtocolLayerInit registers under an air-protocol layer.
 */
package com.milerio.reader;

import com.milerio.api.GFunction;
import com.milerio.api.ISO14443ATag;
import com.milerio.basetype.UINT16;
import com.milerio.basetype.UINT8;
import com.milerio.l0.L0_APL;
import com.milerio.l0.L0_PICC;
import com.milerio.spec.ISO15693TagDataReport;
import com.milerio.spec.SpecAIPInvenParamISO15693;
import com.milerio.spec.SpecAirProtocInvenParam;
import com.milerio.spec.SpecCheckExistTag;
import com.milerio.spec.SpecInvenParamSet;
import com.milerio.spec.SpecList;
import com.milerio.spec.SpecMultipleAccessTag;
import com.milerio.spec.SpecMultipleAccessTagSet;
import com.milerio.spec.SpecOutputRecord;
import com.milerio.spec.SpecOutputSet;
import com.milerio.spec.SpecTagAccess;
import com.milerio.spec.rd5200.AN_RD5200_APL_ISO15693;
import com.milerio.spec.rd5200.AN_RD5200_PICC_FM13HF;
import com.milerio.spec.rd5200.AN_RD5200_PICC_ICODESLI;
import com.milerio.spec.rd5200.AN_RD5200_PICC_ICODESLIX;
import com.milerio.spec.rd5200.AN_RD5200_PICC_ICODESLIX2;
import com.milerio.transport.BufferPack;
import com.milerio.utility.reloadcationGroup;
import com.milerio.utility.reloadcationGroupSet;
import com.milerio.utility.reloadcationTagInfor;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * pbSnd, pbRecv, m_syncLock, m_transport, m_L0RFID, m_DefInvenParams and the error and report
 * helpers are not declared here and come from the inherited driver; the methods below share them,
 * so each exchange must run under m_syncLock.
 */
public class DriverRD5200 extends DriverM201 {
	/**
	 * Packet id written after the command code in every request; transceive and
	 * InventoryTransceive drop any reply whose id differs from it.
	 */
	public byte	PID	= 0x01;
	
	private int m_AntennaSelected = 0;
	
	
	/**
	 * Raw chunk buffer that each recv call in transceive fills; it is zeroed at the start of every
	 * exchange.
	 */
	private byte[] mTranBuffer = new byte[1024*50];
	/**
	 * Accumulates the recv chunks of one transceive polling round so that a 4-byte header and its
	 * payload can be parsed together.
	 */
	private BufferPack mTranRecvBuf = new BufferPack(1024*50);
	/**
	 * Holds inventory reply frames for InventoryTransceive, and is also the reply target of its
	 * 0x32AA follow-up requests.
	 */
	private BufferPack pbInventoryRecv = new BufferPack(1024*50);
	
	/**
	 * Restarts the packet id at 1 and sets the inventory wait, in milliseconds, that
	 * InventoryTransceive uses when its caller passes a timeout of zero or less.
	 */
	public DriverRD5200()
	{
		super();
		PID = 1;
		defaultInventoryTimeout = 30000;
	}
	
	@Override
	public ADReader CreateRS485Node(byte ComAddr)
	{
		DriverRD5200 driver;
		
		driver = new DriverRD5200();
		if ( 0 != driver.Init() )
		{
			return null;
		}
		
		driver.m_transport = m_transport.createRs485Node(ComAddr);
		
		return driver;
	}
	
	
	/**********************************************************
	*   Command List
	**********************************************************/
	private static final char   CMD_CFG_READ         	  = (char)0x01AA ;
	/**
	 * Each code is written as a 16-bit char at the head of a request, and transceive expects the
	 * same value echoed at the head of the reply.
	 */
	private static final char   CMD_CFG_WRITE       	  = (char)0x02AA ;
	private static final char   CMD_CFG_RESET       	  = (char)0x04AA ;
	private static final char   CMD_CTRL_RF         	  = (char)0x08AA ;
	private static final char   CMD_SETOUTPUT       	  = (char)0x06AA ;
	private static final char   CMD_SINGLE_TAGACCESS      = (char)0x35AA ;	
	private static final char   CMD_RELOACTION            = (char)0x40AA ;
	private static final char   CMD_RELOACTION_V2         = (char)0x41AA ;
	private static final char   CMD_MULTIPLE_TAGACCESS    = (char)0x33AA ;
	private static final char   CMD_CHECKTAG_EXIST        = (char)0x42AA ;
	
	/**********************************************************
	*   DATA TYPE
	**********************************************************/
	//	antenna selection type
	private static final byte ANT_SEL_TYPE_BITS_ARRAY           = (byte)0x00 ;	// antenna identified in a single bit, sequented  from 1
	private static final byte ANT_SEL_TYPE_ALL_ANTENNAS         = (byte)0x01 ;	// use all of those available
	private static final byte ANT_SEL_TYPE_BYTES_ARRAY          = (byte)0x02 ;	// antenna identified in a byte array
	private static final byte ANT_SEL_TYPE_SINGLE_ANT           = (byte)0x03 ;	// single antenna

	//	connection mode
	private static final byte CONN_MODE_NONEADDR	= (byte)0x0 ;	
	/**
	 * ToHardAddrMode maps a tag's connect_mode onto these values before it is written into a
	 * tag-access frame.
	 */
	private static final byte CONN_MODE_ADDRRESS	= (byte)0x1 ;	
	private static final byte CONN_MODE_SELECTED	= (byte)0x2 ;	
	private static final byte CONN_MODE_TO_SELECT	= (byte)0x3 ;	
	
	
	/**
	 * Antenna list that PICC_Inventory stores just before it hands each air-protocol parameter set
	 * to its layer's Inventory.
	 */
	public byte[] Ant = null;
	/**
	 * SetAcessAntenna replaces the contents with exactly one antenna id.
	 */
	public Vector<Byte> mCurrentAntennas = new Vector<Byte>();
	
	@Override
	protected void	AddPID()
	{
		if ( PID+1 >= 0xFF )
		{
			PID = 1;
		}
		else
		{
			PID++;
		}
	}

	public byte GetPID()
	{
		return PID;
	}
	
	/**
	 * Sends pbSnd and polls until a matching reply arrives or more than tc_out_time ms have passed
	 * since tc_per. The reply payload (everything after the 4-byte header: 2-byte command, status
	 * byte, pid byte) is appended to pbRecv, which is not flushed here. Returns 0, -17 on a
	 * nonzero reader status, -35 on quick exit, -5 on timeout, or the transport's own error. The
	 * method neither locks nor calls AddPID; callers do both.
	 */
	public int transceive( char cmd, 
			BufferPack pbSnd,
			BufferPack pbRecv, 
			long tc_per, 
			long tc_out_time, 
			boolean bOneEvent )
	{
		UINT16 remote_cmd = new UINT16('\0');
		UINT8  remote_err = new UINT8((byte)0);
		UINT8  remote_pid = new UINT8((byte)0);

		long   tc_dif;
		int    ret;

		// Both receive buffers are cleared first so that bytes left over from an earlier exchange
		// cannot be parsed as this reply's header.
		mTranRecvBuf.flush();
		Arrays.fill(mTranBuffer, (byte)0);
		
		m_LastReaderErrCode = 0;
		m_transport.ioctrol(1);


		if ( ( ret = m_transport.send( pbSnd.GetBuffer(), pbSnd.getBufferLen(), 0 ) ) != 0 )
		{
			return ret;
		}

		// Elapsed time is measured from tc_per, not from the send. Callers pass the current time,
		// so with tc_out_time 20000 polling continues while 20 s or less have passed.
		tc_dif   = System.currentTimeMillis();
		tc_dif -= tc_per;

		while ( tc_dif <= tc_out_time )
		{
			// Setting m_trancQuickExit abandons the wait with -35; the flag is reset here so that
			// it cancels only one exchange.
			if ( m_trancQuickExit )
			{
				m_trancQuickExit = false;
				return -35;
			}

			// Each polling round starts with an empty accumulator.
			mTranRecvBuf.flush();
			do
			{
				int[] realrecievd = new int[1];
				realrecievd[0] = mTranBuffer.length;
				// realrecievd goes in as the capacity of mTranBuffer and, on the -12 path, comes
				// back holding the byte count to keep.
				ret = m_transport.recv( mTranBuffer, realrecievd, 0 );
				if ( ret == -12 )
				{
					// partial data, keep collecting
					mTranRecvBuf.WriteData( mTranBuffer, 0, realrecievd[0] );
					continue;
				}
				// A positive result is the number of bytes received into mTranBuffer.
				if ( ret > 0 )
				{
					mTranRecvBuf.WriteData( mTranBuffer, 0, ret );
				}
				
				if ( ret >= 0 )
				{	
					// Fewer than 4 bytes cannot hold the header; breaking out refreshes the
					// elapsed time and polls again.
					if ( mTranRecvBuf.readable_length() < 4 )
					{	
						break;
					}
					mTranRecvBuf.ReadData( remote_cmd );
					mTranRecvBuf.ReadData( remote_err );
					mTranRecvBuf.ReadData( remote_pid );

					// A reply to a different command is ignored and polling continues.
					if ( remote_cmd.getValue() != cmd )
					{
						break;
					}

					// A reply carrying another packet id belongs to an earlier request and is
					// skipped.
					if ( remote_pid.getValue() != GetPID() )
					{
						break;
					}
					
					// The payload is copied from offset 4 of the accumulator's backing array up to
					// its length, so it covers every byte received after the header in this round.
					pbRecv.WriteData( mTranRecvBuf.GetBuffer(), 4, mTranRecvBuf.getBufferLen() - 4 );

					// With bOneEvent, a reply that has payload bytes does not end the call.
					// Polling continues, and pbRecv keeps collecting payloads until a header-only
					// reply arrives or the time runs out.
					if ( bOneEvent )
					{
						if ( mTranRecvBuf.readable_length() > 0 )
							break;
					}

					// The payload of an error reply is already in pbRecv; the status byte is
					// stored through SetLastReaderErrCode before -17 is returned.
					if ( remote_err.getValue() != 0 )
					{
						SetLastReaderErrCode( remote_err.getValue() );
						return -17;
					}

					return 0;
				}
				else
				{
					// Any negative transport result other than -12 ends the exchange at once.
					return ret;
				}
			} while (true);
			
			tc_dif   = System.currentTimeMillis();
			tc_dif -= tc_per;
		}	
		   
		return -5;	//RD_ERR_TIMEOUT
	}

	/**
	 * Sends an inventory request and decodes the 0x31AA reply frames. Each tag record goes to
	 * OnInventoryPICCFound. When the reader reports more tags than the frame held, they are
	 * fetched with 0x32AA requests. m_syncLock is held for the whole call and released on every
	 * return path. ss, when not null, supplies the tag-access list whose per-tag results are
	 * carried in each record's error byte. to is in milliseconds.
	 */
	public int InventoryTransceive( BufferPack pbSnd, int to, SpecAIPInvenParamISO15693 ss )
	{
		UINT16 remote_cmd = new UINT16('\0');
		UINT8  remote_err = new UINT8((byte)0);
		UINT8  remote_pid = new UINT8((byte)0);
		UINT16 flgs = new UINT16('\0');
		int   frm_info;
		UINT8 frm_more = new UINT8((byte)0);
		byte[] buf = new byte[255];
		long   tc_per;
		long   tc_dif;
		int    ret;
		int[] realrecievd = new int[1]; 
		Arrays.fill(buf, (byte)0);

		// A timeout of zero or less falls back to defaultInventoryTimeout, which the constructor
		// sets to 30000.
		if ( to<=0 )
		{
			to = defaultInventoryTimeout;
		}
		
		m_LastReaderErrCode = 0;
		m_transport.ioctrol(1);


		// The lock is taken before pbInventoryRecv is flushed, because that buffer is shared by
		// every inventory call on this driver.
		m_syncLock.lock();
		pbInventoryRecv.flush();
		tc_per  = System.currentTimeMillis();
		if ( ( ret = m_transport.send( pbSnd.GetBuffer(), pbSnd.getBufferLen(), 0 ) ) != 0 )
		{
			m_syncLock.unlock();		
			return ret;
		}
		tc_dif   = System.currentTimeMillis();
		tc_dif  -= tc_per;
		// Unlike transceive, the loop ends as soon as elapsed time reaches the limit, and the
		// limit counts from just before the send.
		while ( tc_dif < to )
		{
			
			if ( m_trancQuickExit )
			{
				m_trancQuickExit = false;
				m_syncLock.unlock();
				return -35;
			}

			while (true)
			{
				// Capacity is reset before each recv because the call overwrites it with a byte
				// count.
				realrecievd[0] = 255;
				ret = m_transport.recv( buf, realrecievd, 0 );
				if ( ret == -12 )
				{
					// partial data, keep collecting
					pbInventoryRecv.WriteData( buf, 0, realrecievd[0] );
					continue;
				}
				if ( ret > 0 )
				{
					pbInventoryRecv.WriteData( buf, 0, ret );
				}
				
				if ( ret >= 0 )
				{
					if ( pbInventoryRecv.readable_length() < 4 )
					{						
						break;
					}
					pbInventoryRecv.ReadData( remote_cmd );
					pbInventoryRecv.ReadData( remote_err );
					pbInventoryRecv.ReadData( remote_pid );

					// A frame for another command or another packet id is discarded whole, so its
					// bytes cannot mix with the next frame.
					if ( remote_cmd.getValue() != (char)0x31AA )
					{
						pbInventoryRecv.flush();
						break;
					}
					
					if ( remote_pid.getValue() != GetPID() )
					{
						pbInventoryRecv.flush();
						break;
					}	
					
					if ( pbInventoryRecv.readable_length() > 0 )
					{
						// The top 3 bits of flgs give a frame kind and the low 13 bits give a
						// record count. For example, 0x2005 is kind 1 with count 5, and 0xE000 is
						// kind 7. Kinds 4, 5 and 7 are treated as one-record frames; kinds 0 to 3
						// and 6 use the count.
						pbInventoryRecv.ReadData( flgs );

						boolean multi_flg = false;
						if ( ( flgs.getValue() >> 13 ) == 0 ||
							 ( flgs.getValue() >> 13 ) == 1 )
						{
							multi_flg = false;
						}
						else
						{
							if ( ( flgs.getValue() >> 13 ) == 7 ||
								 ( flgs.getValue() >> 13 ) == 4 ||
								 ( flgs.getValue() >> 13 ) == 5 )
							{
								multi_flg = true;
							}
						}
						// Frames of the other kinds carry one more byte, frm_more, after the
						// flags. It is compared later with the total count to decide whether more
						// records must be fetched.
						if ( !multi_flg )
						{
							if ( pbInventoryRecv.readable_length() > 0 )
							{
								pbInventoryRecv.ReadData( frm_more );
							}
						}
						// Number of records to parse from this frame: 1 for kinds 4, 5 and 7,
						// otherwise the 13-bit count.
						frm_info = multi_flg?1:( flgs.getValue() & 0x1fff );
						for ( ; frm_info>0; frm_info-- )
						{
							// A record needs more than 2 readable bytes to start; otherwise
							// parsing of this frame stops and any records still counted are
							// skipped.
							if( pbInventoryRecv.readable_length() > 2 )
							{
								UINT8  flgs_bit = new UINT8((byte)0);
								UINT16 picc_type = new UINT16('\0');
								UINT16 rssi = new UINT16('\0');
								UINT8  antId = new UINT8((byte)0);
								UINT8  wordCnt = new UINT8((byte)0);
								UINT8  blkLen = new UINT8((byte)0);
								String uid_str = "";
								byte[] uid_rversed = new byte[8];
								UINT8  dsfid = new UINT8((byte)0);
								UINT8 errcod = new UINT8((byte)0);

								
								pbInventoryRecv.ReadData( flgs_bit );
								// flgs_bit marks which fields are present, read in this fixed
								// order: bit 0 type (2 bytes), bit 1 UID (length byte, 8 bytes,
								// then DSFID when the length exceeds 8), bit 2 RSSI (2), bit 3
								// antenna (1), bit 4 read count (1), bit 5 block data (length byte
								// plus data), bit 6 access result byte. The reads must keep this
								// order to stay aligned with the frame.
								if ( (flgs_bit.getValue() & 1) != 0 )
								{
									  pbInventoryRecv.ReadData( picc_type );
								}
								
								if ( (flgs_bit.getValue() & 2) != 0 )
								{
									UINT8 uidLen = new UINT8((byte)0);
									pbInventoryRecv.ReadData( uidLen );
									// Exactly 8 UID bytes are read whatever uidLen says; they are
									// reversed before hex encoding, so the identifier string and
									// m_uid are in the reverse of wire order.
									pbInventoryRecv.ReadData( uid_rversed, 8 );
									GFunction.BytesReverse( uid_rversed, 8 );
									uid_str = GFunction.encodeHexStr( uid_rversed );
									
									if ( uidLen.getValue() > 8 )
									{
										pbInventoryRecv.ReadData( dsfid );
									}
								}

								if ( (flgs_bit.getValue() & 4) != 0 )
								{
									pbInventoryRecv.ReadData( rssi );
								}

								if ( (flgs_bit.getValue() & 8) != 0 )
								{
									pbInventoryRecv.ReadData( antId );
								}

								if ( (flgs_bit.getValue() & 0x10) != 0 )
								{
									pbInventoryRecv.ReadData( wordCnt );
								}
									
								byte[]  blockData = null;
								if ( (flgs_bit.getValue() & 0x20) != 0 )
								{
					
									pbInventoryRecv.ReadData( blkLen );
									// The block length is checked against the bytes still readable
									// before copying; a short frame ends the whole call with -12
									// after the lock is released.
									if ( pbInventoryRecv.readable_length() < blkLen.getValue() )
									{
										m_syncLock.unlock();								
										return -12;
									}									

									if ( blkLen.getValue() > 0 )
									{
										blockData = new byte[blkLen.getValue()];
										pbInventoryRecv.ReadData( blockData, blkLen.getValue() );
									}
								}

								if ( (flgs_bit.getValue() & 0x40) != 0 )
								{
									if ( pbInventoryRecv.readable_length() < 1 )
									{
										m_syncLock.unlock();								
										return -12;
									}
									pbInventoryRecv.ReadData( errcod );								
								}
								
								// If create yields null, the record's fields have already been
								// consumed, so the record is dropped and the frame stays aligned.
								ISO15693TagDataReport pRpt = ISO15693TagDataReport.create();
								if ( pRpt != null )
								{
									pRpt.m_AIPType = 1;
									pRpt.m_PICCType = (byte)picc_type.getValue();
									// The antenna byte packs the id in its low 7 bits and a status
									// flag in the top bit; 0x83 gives m_AntID 3 and m_AntSta 1.
									pRpt.m_AntID = (antId.getValue()&0x7f);
									pRpt.m_AntSta = (byte)(((antId.getValue()&0x80)==0x80)?1:0);
									pRpt.m_Identifier = uid_str;
									pRpt.m_dsfid = dsfid.getValue();
									pRpt.readCnt = wordCnt.getValue();
									pRpt.rssi = rssi.getValue();
									System.arraycopy( uid_rversed, 0, 
													  pRpt.m_uid, 0, 8 );
									if ( blkLen.getValue() > 0 )
									{
										pRpt.blkData.WriteData( blockData, 0, blkLen.getValue() );
										pRpt.numofBlockRead = blkLen.getValue();
									}
									// Bit n of the access result byte belongs to the nth entry of
									// ss's tag-access list; a set bit gives m_ErrorCode 0 and a
									// clear bit gives 1. With errcod 0x05 and three accesses, the
									// first and third get 0 and the second gets 1. Each report
									// entry links back to its request through m_extObj.
									if ( ( flgs_bit.getValue() & 0x40 )!= 0 && ss!=null)
									{
										int blk_idx = 0;
										SpecTagAccess psa = ss.m_accessSet.m_TagAccessList;
										while( psa != null )
										{
											SpecTagAccess psa_rpt = SpecTagAccess.Create();
											if ( psa_rpt != null)
											{
												psa_rpt.m_extObj = psa;
												if ( (errcod.getValue() & (1<<blk_idx)) > 0 )
												{
													psa_rpt.m_ErrorCode = 0;														
												}
												else
												{
													psa_rpt.m_ErrorCode = 1;
												}

												pRpt.m_accessSet.AddTagAccess( psa_rpt );
											}
											psa = (SpecTagAccess)psa.m_next;
											blk_idx++;
										}

									}
									// Reports are delivered synchronously while m_syncLock is
									// still held.
									OnInventoryPICCFound( pRpt );
								}							
							}
							else
							{
								break;
							}
						}
						// Any bytes left after the counted records are discarded together with the
						// frame.
						pbInventoryRecv.flush();
						
						// Kinds 7 and 5 mean more frames are expected for the same request. The
						// inner loop is left, and polling resumes without sending anything until a
						// frame of another kind arrives or time runs out.
						if ( ( flgs.getValue() >> 13 ) == 7 ||
							 ( flgs.getValue() >> 13 ) == 5 )
						{
							break;
						}
						else		// Get Left 
						{
							if ( !multi_flg )
							{
								// Here the 13-bit count is the total number of tags, and frm_more,
								// read as unsigned (a byte of -6 becomes 250), is how many came in
								// this frame. For example, a total of 10 with frm_more 4 starts
								// paging; frm_more 10 skips paging.
								frm_info = flgs.getValue() & 0x1fff;
								int no_pro = frm_more.getValue()<0?(256+frm_more.getValue()):frm_more.getValue();
								if ( no_pro < frm_info && frm_info > 0 ) 
								{
									UINT16 left;
									do
									{
										left = new UINT16('\0');
										UINT8  pick_cnt = new UINT8((byte)0);
										// The caller's pbSnd is overwritten with the follow-up
										// request, so its original content does not survive this
										// path.
										pbSnd.flush();
										pbSnd.WriteData( (char)0x32AA );
										pbSnd.WriteData( GetPID() );
										pbSnd.WriteData( (byte)(0x01) );

										// The PID is not advanced between pages, so every
										// follow-up carries the id of the original request. Each
										// page gets 20 s from its own send, and its payload is
										// appended to pbInventoryRecv.
										ret = transceive( (char)0x32AA,
														  pbSnd,
														  pbInventoryRecv,
														  System.currentTimeMillis(),
														  20000,
														  false );

										
										if ( ret != 0 )
										{
											m_syncLock.unlock();								
											return ret;
										}
										
										// A page starts with a 2-byte count of tags still left at
										// the reader and a 1-byte count of records in this page.
										if ( pbInventoryRecv.readable_length() < 3 )
										{
											m_syncLock.unlock();								
											return -12;
										}
										
										pbInventoryRecv.ReadData( left );
										pbInventoryRecv.ReadData( pick_cnt );

										// Records in a page use the same presence-mask layout as
										// those in the first frame.
										for ( int n=0; n<pick_cnt.getValue(); n++ )
										{
											UINT8  flgs_bit = new UINT8((byte)0);
											UINT16 picc_type = new UINT16('\0');
											UINT16 rssi = new UINT16('\0');
											UINT8  antId = new UINT8((byte)0);
											UINT8  wordCnt = new UINT8((byte)0);
											UINT8  blkLen = new UINT8((byte)0);
											String uid_str = "";
											byte[] uid_rversed = new byte[8];
											UINT8  dsfid = new UINT8((byte)0);
											UINT8 errcod = new UINT8((byte)0);
											
											pbInventoryRecv.ReadData( flgs_bit );
											if ( (flgs_bit.getValue() & 1) != 0 )
											{
												  pbInventoryRecv.ReadData( picc_type );
											}
											
											if ( (flgs_bit.getValue() & 2) != 0 )
											{
												UINT8 uidLen = new UINT8((byte)0);
												pbInventoryRecv.ReadData( uidLen );
												pbInventoryRecv.ReadData( uid_rversed, 8 );
												GFunction.BytesReverse( uid_rversed, 8 );
												uid_str = GFunction.encodeHexStr( uid_rversed );
												
												if ( uidLen.getValue() > 8 )
												{
													pbInventoryRecv.ReadData( dsfid );
												}
											}

											if ( (flgs_bit.getValue() & 4) != 0 )
											{
												pbInventoryRecv.ReadData( rssi );
											}

											if ( (flgs_bit.getValue() & 8) != 0 )
											{
												pbInventoryRecv.ReadData( antId );
											}

											if ( (flgs_bit.getValue() & 0x10) != 0 )
											{
												pbInventoryRecv.ReadData( wordCnt );
											}
												
											byte[]  blockData = null;
											if ( (flgs_bit.getValue() & 0x20) != 0 )
											{								
												pbInventoryRecv.ReadData( blkLen );
												if ( pbInventoryRecv.readable_length() < blkLen.getValue() )
												{
													m_syncLock.unlock();								
													return -12;
												}									

												if ( blkLen.getValue() > 0 )
												{
													blockData = new byte[blkLen.getValue()];
													pbInventoryRecv.ReadData( blockData, blkLen.getValue() );
												}
											}

											if ( (flgs_bit.getValue() & 0x40) != 0 )
											{
												if ( pbInventoryRecv.readable_length() < 1 )
												{
													m_syncLock.unlock();								
													return -12;
												}
												pbInventoryRecv.ReadData( errcod );
											}
											
											ISO15693TagDataReport pRpt = ISO15693TagDataReport.create();
											if ( pRpt != null )
											{
												pRpt.m_AIPType = 1;
												pRpt.m_PICCType = (byte)picc_type.getValue();
												pRpt.m_AntID = (antId.getValue()&0x7f); 
												pRpt.m_Identifier = uid_str;
												pRpt.m_dsfid = dsfid.getValue();
												System.arraycopy( uid_rversed, 0, 
														  pRpt.m_uid, 0, 8 );
												pRpt.readCnt = wordCnt.getValue();
												pRpt.rssi = rssi.getValue();
												
												if ( blkLen.getValue() > 0 )
												{
													pRpt.blkData.WriteData( blockData, 0, blkLen.getValue() );
													pRpt.numofBlockRead = blkLen.getValue();
												}
												
												if ( ( flgs_bit.getValue() & 0x40 )!= 0 && ss!=null)
												{
													int blk_idx = 0;
													SpecTagAccess psa = ss.m_accessSet.m_TagAccessList;
													while( psa != null )
													{
														SpecTagAccess psa_rpt = SpecTagAccess.Create();
														if ( psa_rpt != null)
														{
															psa_rpt.m_extObj = psa;
															if ( (errcod.getValue() & (1<<blk_idx)) > 0 )
															{
																psa_rpt.m_ErrorCode = 0;														
															}
															else
															{
																psa_rpt.m_ErrorCode = 1;
															}
			
															pRpt.m_accessSet.AddTagAccess( psa_rpt );
														}
														psa = (SpecTagAccess)psa.m_next;
														blk_idx++;
													}
			
												}
												
												OnInventoryPICCFound( pRpt );
											}									
										}
									} while ( left.getValue() > 0 );
									
									m_syncLock.unlock();
									return 0;
								}
							}
						}
					}
					
					// A status byte of -32 maps to -21 without recording a reader error code; any
					// other nonzero status is recorded and gives -17.
					if ( remote_err.getValue() != 0 )
					{
						if ( remote_err.getValue() == -32 )
						{
							m_syncLock.unlock();
							return -21;
						}
						SetLastReaderErrCode( remote_err.getValue() );
						m_syncLock.unlock();
						return -17;
					}
					m_syncLock.unlock();
					// The PID advances only after a frame that ends the inventory without paging.
					AddPID();
					return 0;
				}
				else
				{
					m_syncLock.unlock();
					return ret;
				}
			}	
			// Elapsed time is refreshed only after the inner loop breaks to wait for more data.
			tc_dif   = System.currentTimeMillis();
			tc_dif  -= tc_per;		
		}
		m_syncLock.unlock();
		return -5;	//RD_ERR_TIMEOUT
	}
	
	/**
	 * Runs a two-phase inventory and reports each tag through OnInventoryPICCFound. 0x20AA returns
	 * the total tag count (2 bytes), a record count, a record stride and the records. 0x21AA
	 * pages, each with its own record count and stride, are then requested until the running count
	 * reaches the total. Each record holds an antenna byte at offset 0 and 8 UID bytes at offsets
	 * 1 to 8. The lock is held across every page.
	 */
	public int FridgeInventory( byte flgs )
	{
		UINT16 totalPicc    = new UINT16('\0');
		UINT8  sucessedNum = new UINT8((byte)0);
		UINT8  dataStride  = new UINT8((byte)0);
		long   tc_per;

		m_syncLock.lock();		
		tc_per  = System.currentTimeMillis();
		pbSnd.flush();
		pbRecv.flush();
		
		pbSnd.WriteData((char)0x20AA);
		pbSnd.WriteData(GetPID());
		pbSnd.WriteData( flgs );
		
		tc_per  = System.currentTimeMillis();
		int ret = transceive( (char)0x20AA, pbSnd, pbRecv, tc_per, 20000, false ) ;
		if ( ret != 0 )
		{
			m_syncLock.unlock();		
			return ret;
		}
		
		// The first reply needs at least the 2-byte total, the record count and the stride byte
		// before any records.
		if ( pbRecv.readable_length() < 4 )
		{
			m_syncLock.unlock();
			return -12;
		}
		pbRecv.ReadData( totalPicc );
		pbRecv.ReadData( sucessedNum );
		pbRecv.ReadData( dataStride );
		for ( int i=0; i<sucessedNum.getValue(); i++ )
		{
			ISO15693TagDataReport pRpt = ISO15693TagDataReport.create();
			if ( pRpt != null )
			{
				byte[] uid_rversed = new byte[8];
				// Records are read straight from the array returned by GetReadtableBuffer, at
				// stride times the record index, without moving the read position. With stride 9,
				// record 2 has its antenna byte at offset 18 and its UID at offsets 19 to 26.
				System.arraycopy(pbRecv.GetReadtableBuffer(), dataStride.getValue()*i+1, uid_rversed, 0, 8 );
				GFunction.BytesReverse( uid_rversed, 8 );
				String uid_str = GFunction.encodeHexStr( uid_rversed );
				
				pRpt.m_AIPType = 1;
				pRpt.m_PICCType = 0;
				// The whole antenna byte is used as a signed value; unlike InventoryTransceive, no
				// status bit is masked off.
				pRpt.m_AntID = (int)pbRecv.GetReadtableBuffer()[dataStride.getValue()*i];
				pRpt.m_Identifier = uid_str;
				pRpt.m_dsfid = 0;
				System.arraycopy( uid_rversed, 0, 
								  pRpt.m_uid, 0, 8 );
				
				OnInventoryPICCFound( pRpt );
			}
		}
		// The PID advances before each page request so that every page reply can be matched to its
		// own request.
		AddPID();
		// The first page's record count is taken as unsigned, so a byte of -56 counts as 200.
		char arrivals = (char)(( sucessedNum.getValue() <0 )?(sucessedNum.getValue()+256):sucessedNum.getValue());
		// Pages after the first get 40 s each, measured from their own send.
		long buffer_timeout = 40000;
		while ( arrivals < totalPicc.getValue() )
		{
			pbSnd.flush();
			pbRecv.flush();
			
			pbSnd.WriteData((char)0x21AA);
			pbSnd.WriteData(GetPID());
			pbSnd.WriteData((byte)0);
			
			tc_per  = System.currentTimeMillis();
			ret = transceive((char)0x21AA, pbSnd, pbRecv, tc_per, buffer_timeout, false);
			if ( ret != 0 )
			{
				m_syncLock.unlock();			
				return ret;
			}
		
			// A page reply must hold at least its record count and stride byte.
			if ( pbRecv.readable_length() < 2 )
			{
				m_syncLock.unlock();
				return -12;
			}
			pbRecv.ReadData( sucessedNum );
			pbRecv.ReadData( dataStride );
			for ( int i=0; i<sucessedNum.getValue(); i++ )
			{
				ISO15693TagDataReport pRpt = ISO15693TagDataReport.create();
				if ( pRpt != null )
				{
					byte[] uid_rversed = new byte[8];
					System.arraycopy( pbRecv.GetReadtableBuffer(), dataStride.getValue()*i+1, uid_rversed, 0, 8 );			
					GFunction.BytesReverse( uid_rversed, 8 );
					String uid_str = GFunction.encodeHexStr( uid_rversed );
					
					pRpt.m_AIPType = 1;
					pRpt.m_PICCType = 0;
					pRpt.m_AntID = (int)pbRecv.GetReadtableBuffer()[dataStride.getValue()*i];
					pRpt.m_Identifier = uid_str;
					pRpt.m_dsfid = 0;
					System.arraycopy( uid_rversed, 0, 
									  pRpt.m_uid, 0, 8 );			
					
					OnInventoryPICCFound( pRpt );
				}
			}
			
			arrivals += sucessedNum.getValue();
			AddPID();
		}
		m_syncLock.unlock();
		return ret;
	}

	/**
	 * Runs only the first phase of FridgeInventory, with the same 0x20AA request. Each record goes
	 * into uids_contained as an ISO14443ATag with its antenna byte and the 8 UID bytes in wire
	 * order, unreversed, instead of being reported. The list is cleared before the lock is taken,
	 * and the total count in the reply is read but not used.
	 */
	public int InventroyFreezerTag(byte flg, List<ISO14443ATag> uids_contained)
	{
		UINT16 totalPicc    = new UINT16('\0');
		UINT8  sucessedNum = new UINT8((byte)0);
		UINT8  dataStride  = new UINT8((byte)0);
		
		uids_contained.clear();

		m_syncLock.lock();		
		pbSnd.flush();
		pbRecv.flush();
		
		pbSnd.WriteData((char)0x20AA);
		pbSnd.WriteData(GetPID());
		pbSnd.WriteData( flg );
		
		int ret = transceive((char)0x20AA, pbSnd, pbRecv, System.currentTimeMillis(), 20000, false);
		if ( ret != 0 )
		{
			m_syncLock.unlock();		
			return ret;
		}
			
		if( pbRecv.readable_length() < 4 )
		{
			m_syncLock.unlock();
			return -12;
		}
		pbRecv.ReadData( totalPicc );
		pbRecv.ReadData( sucessedNum );
		pbRecv.ReadData( dataStride );
		for ( int i=0; i<sucessedNum.getValue(); i++ )
		{
			ISO14443ATag uid = new ISO14443ATag();
			uid.uid = new byte[8];
			uid.aip_id = 0;
			uid.tag_id = 0;
			uid.ant_id = (int)pbRecv.GetReadtableBuffer()[dataStride.getValue()*i];
			System.arraycopy( pbRecv.GetReadtableBuffer(), dataStride.getValue()*i+1, uid.uid, 0, 8 );
			uids_contained.add(uid);
		}
		AddPID();
		m_syncLock.unlock();
		return ret;
	}

	/**
	 * Fetches one 0x21AA page with the same record layout. Tags are appended to uids_contained
	 * without clearing it, so repeated calls after InventroyFreezerTag build up one list; the
	 * caller must compare its size with the total itself.
	 */
	public int InventoryFreezerRestTag(byte flg, List<ISO14443ATag> uids_contained)
	{
		UINT8  sucessedNum = new UINT8((byte)0);
		UINT8  dataStride  = new UINT8((byte)0);

		m_syncLock.lock();		
		pbSnd.flush();
		pbRecv.flush();
		
		pbSnd.WriteData((char)0x21AA);
		pbSnd.WriteData(GetPID());
		pbSnd.WriteData( flg );
		
		int ret = transceive((char)0x21AA, pbSnd, pbRecv, System.currentTimeMillis(), 20000, false);
		if ( ret != 0 )
		{
			m_syncLock.unlock();		
			return ret;
		}
			
		if ( pbRecv.readable_length() < 2 )
		{
			m_syncLock.unlock();
			return -12;
		}
		pbRecv.ReadData( sucessedNum );
		pbRecv.ReadData( dataStride );
		for ( int i=0; i<sucessedNum.getValue(); i++ )
		{
			ISO14443ATag uid = new ISO14443ATag();
			uid.uid = new byte[8];
			uid.aip_id = 0;
			uid.tag_id = 0;
			uid.ant_id = (int)pbRecv.GetReadtableBuffer()[dataStride.getValue()*i];
			System.arraycopy( pbRecv.GetReadtableBuffer(), dataStride.getValue()*i+1, uid.uid, 0, 8 );
			uids_contained.add(uid);
		}
		AddPID();
					
		m_syncLock.unlock();
		return ret;
	}
	@Override
	public int GetReaderInfor( StringBuffer pReaderInformat )
	{
		m_syncLock.lock();		
		
		byte[] flags 		= new byte[2];
		byte[] prdtType		= new byte[3];
		byte[] softVer		= new byte[3];
		byte[] hardVer		= new byte[3];
		byte[] serialNum	= new byte[5];
		UINT8  antCnt       = new UINT8((byte)0);
		UINT8  ioIN			= new UINT8((byte)0);
		UINT8  ioOUT		= new UINT8((byte)0);
		UINT8  muxCnt		= new UINT8((byte)0);
		byte[] wireComms	= new byte[2];
		byte[] aipInf		= new byte[2];
		String working_status	= "";
		
		pbSnd.flush();
		pbRecv.flush();

		
		pbSnd.WriteData((char)0x0AAA);
		pbSnd.WriteData(GetPID());
		pbSnd.WriteData( '?' );

		int ret = transceive((char)0x0AAA, pbSnd, pbRecv, System.currentTimeMillis(), 20000, false);
		if ( ret != 0 )
		{
			m_syncLock.unlock();		
			return ret;
		}
		
		if ( pbRecv.readable_length() < 2 )
		{
			m_syncLock.unlock();
			return -12;	
		}
		
		pbRecv.ReadData( flags, 2 );
		// Only the first flag byte selects sections, in this order: 0x01 product, firmware,
		// hardware and serial (14 bytes); 0x02 antenna count; 0x04 input and output counts; 0x08
		// multiplexer list; 0x10 two communication bytes; 0x20 two air-protocol bytes.
		if ( ( flags[0]&0x01 ) > 0 )
		{
			pbRecv.ReadData(prdtType,3);
			pbRecv.ReadData(softVer,3);
			pbRecv.ReadData(hardVer,3);
			pbRecv.ReadData(serialNum,5);
		}
		if ( ( flags[0]&0x02) >0 )
		{
			pbRecv.ReadData(antCnt);
		}
		if ( (flags[0]&0x04) >0 )
		{
			pbRecv.ReadData(ioIN);
			pbRecv.ReadData(ioOUT);
		}
		// The 200-byte default is only a placeholder. With the 0x08 bit set, it is replaced by
		// exactly 5 bytes per multiplexer (address, port count, two firmware version bytes,
		// status), which the formatting loop indexes as i*5 plus 0 to 4.
		byte[] muxInfs = new byte[200];
		if ( (flags[0]&0x08) >0 )
		{
			pbRecv.ReadData(muxCnt);
			muxInfs = new byte[5*muxCnt.getValue()];
			for ( int i=0; i<muxCnt.getValue(); i++ )
			{
				byte[] ele = new byte[5];
				pbRecv.ReadData( ele, 5 );
				System.arraycopy( ele, 0, muxInfs, i*5, 5 );
			}
		}
		if ( ( flags[0]&0x10 )>0 )
		{
			pbRecv.ReadData(wireComms,2);
		}
		if ( (flags[0] & 0x20) > 0 )
		{
			pbRecv.ReadData(aipInf,2);
		}
		
		// Java's %02x prints a negative Byte as its unsigned value, so 0xF3 shows as f3 and not as
		// a sign-extended number.
		String temp_string = String.format("[FLA=%02x%02x]", flags[0], flags[1]);
		working_status +=temp_string;
		
		temp_string = String.format("[PRODT=%02x%02x%02x;FIRMV=%02X.%02X.%02X;HARDV=%02X.%02X.%02X;BASIC_SERN=%02X%02X%02X%02X%02X]", prdtType[0],prdtType[1],prdtType[2],softVer[0],softVer[1],softVer[2],hardVer[0],hardVer[1],hardVer[2],
				  serialNum[0],serialNum[1],serialNum[2],serialNum[3],serialNum[4]);
		working_status += ":" + temp_string;
				
		temp_string = String.format("[ANT=%02x]", antCnt.getValue() );
		working_status += ":" + temp_string;

		temp_string = String.format("[IO_IP=%02x;IO_OP=%02x]", ioIN.getValue(), ioOUT.getValue() );
		working_status += ":" + temp_string;
		
		StringBuffer muxs = new StringBuffer();
		muxs.append(String.format("[MUX_CNT=%02x;", muxCnt.getValue()));
		for ( int i=0; i<muxCnt.getValue(); i++ )
		{
			muxs.append(String.format("MUX%02x_ADR=%02x;", i, muxInfs[i*5+0]));
			muxs.append(String.format("MUX%02x_PORTS=%02x;", i, muxInfs[i*5+1]));
			muxs.append(String.format("MUX%02x_FWVER=%02x.%02x;", i, muxInfs[i*5+2], muxInfs[i*5+3]));
			muxs.append(String.format("MUX%02x_STATUS=%02x;", i, muxInfs[i*5+4]));
		}
		muxs.append("]");
		working_status += ":" + muxs;

		temp_string = String.format("[Comm=%02x%02x]", wireComms[0], wireComms[1] );
		working_status += ":" + temp_string;

		temp_string = String.format("[AIP_INF=%02x%02x]", aipInf[0], aipInf[1] );
		working_status += ":" + temp_string;
				
		pReaderInformat.append(working_status);
		AddPID();
					
		m_syncLock.unlock();
		return ret;
	}
	

	@Override
	public int GetAntennaInterfaceCount()
	{
		
		m_syncLock.lock();		
		long   tc_per;
		
		UINT16 remote_cmd = new UINT16('\0');

		pbSnd.flush();
		pbRecv.flush();
		
		pbSnd.WriteData( (char)0x0AAA );
		pbSnd.WriteData( GetPID() );
		pbSnd.WriteData( 2 );
		
		tc_per  = System.currentTimeMillis();
		int ret = transceive((char)0x0AAA, pbSnd, pbRecv, tc_per, 20000, false);
		if ( ret != 0 )
		{
			m_syncLock.unlock();		
			return ret;
		}
		
		if ( pbRecv.readable_length() < 3 )
		{
			m_syncLock.unlock();
			return -12;
		}
		
		pbRecv.ReadData( remote_cmd );
		byte ant_cont = pbRecv.ReadData();
		AddPID();
					
		m_syncLock.unlock();
		return ant_cont;
	}
	
	@Override
	int LowLevelInit()
	{
		SpecAIPInvenParamISO15693 pAIP = SpecAIPInvenParamISO15693.create();
		if ( pAIP != null )
		{
			pAIP.m_aipType = 1;
			pAIP.m_antID = 0;
			pAIP.m_enableAFI = false;
			pAIP.m_AFI = 0;
			pAIP.m_slotType = 0;
			m_DefInvenParams.AddAirProtocol( pAIP );
		}

		return 0;
	}
	
	@Override
	int AirProtocolLayerInit()
	{
		//-------------------------------------------
		//	create apl for ISO15693
		//-------------------------------------------
		AN_RD5200_APL_ISO15693 apl = AN_RD5200_APL_ISO15693.create();
		if ( apl != null )
		{
			apl.m_reader = this;
			//set picc type for iso 15693
			AN_RD5200_PICC_ICODESLI icodesli = AN_RD5200_PICC_ICODESLI.create();
			if ( icodesli != null )
			{
				icodesli.m_apl = apl;
				icodesli.m_reader = this;
				apl.RegisterPicc( icodesli );
			}
			
			AN_RD5200_PICC_ICODESLIX icodeslix = AN_RD5200_PICC_ICODESLIX.create();
			if ( icodeslix != null )
			{
				icodeslix.m_apl = apl;
				icodeslix.m_reader = this;
				apl.RegisterPicc( icodeslix );
			}
			
			AN_RD5200_PICC_ICODESLIX2 icodeslix2 = AN_RD5200_PICC_ICODESLIX2.create();
			if ( icodeslix2 != null )
			{
				icodeslix2.m_apl = apl;
				icodeslix2.m_reader = this;
				apl.RegisterPicc( icodeslix2 );
			}
			
			AN_RD5200_PICC_FM13HF fm13hf = AN_RD5200_PICC_FM13HF.create();
			if ( fm13hf != null )
			{
				fm13hf.m_apl = apl;
				fm13hf.m_reader = this;
				apl.RegisterPicc( fm13hf );
			}
			
			m_L0RFID.RegisterAPL( apl );
		}
		
		return 0;
	}
	
	@Override
	public int PICC_Inventory( byte flg, byte[] antennas, int tc_out_time, SpecInvenParamSet pis )
	{
		if ( pis == null )
		{
			pis = m_DefInvenParams;
		}
		L0_APL pAPL;
		int ret = 0;
		SpecAirProtocInvenParam ap = pis.m_AirProtocolParams;
		while ( ap != null )
		{
			pAPL = m_L0RFID.GetAPL( ap.m_aipType );
			if ( pAPL != null )
			{
				Ant = antennas;
				ret = pAPL.Inventory( flg, tc_out_time, ap, pis );
			}
			if ( ret != 0 )
			{
				break;
			}
			ap = (SpecAirProtocInvenParam)ap.m_next;
		}
	
		return ret;
	}
	
	public int WriteCfgBlock( byte option, int addr, byte[] w_data, long ant )
	{
		m_syncLock.lock();		

		byte[] valWrite;
		long   tc_per;
		
		pbSnd.flush();
		pbRecv.flush();

		pbSnd.WriteData( CMD_CFG_WRITE );
		pbSnd.WriteData( GetPID() );

		pbSnd.WriteData( (byte)( ( option << 6 ) | 1 ) );

		pbSnd.WriteData( (byte)( addr & 0xff ) );

		if ( option != 2 )
		{	
			valWrite = new byte[14];
			// w_data is padded with zeros or cut to 14 bytes; it is never touched when option is
			// 2, so SaveConfigBlock can pass null.
			System.arraycopy( w_data, 0, valWrite, 0, w_data.length > 14? 14: w_data.length );
			pbSnd.WriteData( (char)ant );
			pbSnd.WriteData( valWrite, 0, 14 );
		}
		
		tc_per  = System.currentTimeMillis();
		int ret = transceive( CMD_CFG_WRITE, 
				  		   	  pbSnd,
						   	  pbRecv,		
						   	  tc_per,
						   	  20000,
						   	  false );
		if ( ret != 0 )
		{
			m_syncLock.unlock();		
			return ret;
		}
		
		m_syncLock.unlock();		
		
		return 0;
	}
	
	@Override
	public int WriteConfigBlock( int addr, byte[] w_data, int len, int antID )
	{
		byte[] valWrite = new byte[14]; 
		System.arraycopy( w_data, 0, valWrite, 0, len>=valWrite.length?valWrite.length:len );
		return WriteCfgBlock( (byte)(0), addr, valWrite, antID );
	}
	
	@Override
	public int ReadCfgBlock( int addr, byte[] r_data )
	{
		m_syncLock.lock();		

		long   tc_per;
		
		pbSnd.flush();
		pbRecv.flush();
		
		pbSnd.WriteData( CMD_CFG_READ );
		pbSnd.WriteData( GetPID() );
		pbSnd.WriteData( (byte)0x01 );
		pbSnd.WriteData( (byte)(addr&0xff) );
		
		tc_per  = System.currentTimeMillis();
		int ret = transceive( CMD_CFG_READ, pbSnd, pbRecv, tc_per, 20000, false ) ;
		if ( ret != 0 )
		{
			m_syncLock.unlock();		
			return ret;
		}
		
		if ( pbRecv.readable_length() < 2 )
		{
			m_syncLock.unlock();
			return -12;
		}
		
		byte r_amount = pbRecv.ReadData();
		byte r_size = pbRecv.ReadData();
		if ( r_amount == 0 || r_size == 0 )
		{
			m_syncLock.unlock();
			return -12;
		}
		
		if ( pbRecv.readable_length() < (r_size+1)*r_amount )
		{
			m_syncLock.unlock();
			return -12;
		}
		
		pbRecv.ReadData();
		int len =r_amount*r_size;
		byte[] r_buff = new byte[len];
		pbRecv.ReadData( r_buff, len );
		System.arraycopy( r_buff, 0, 
						  r_data, 0, len > r_data.length ? r_data.length : len );
		m_syncLock.unlock();		
		return 0;
	}

		
	@Override
	public int SaveConfigBlock(int addr)
	{
		return WriteCfgBlock( (byte)0x2, addr, null, 0 );
	}
	
	@Override
	public int LoadFactoryDefault()
	{
		m_syncLock.lock();		

		long   tc_per;
		pbSnd.flush();
		pbRecv.flush();
		
		pbSnd.WriteData( CMD_CFG_RESET );
		pbSnd.WriteData( GetPID() );
		pbSnd.WriteData( (byte)0xc0 );
		
		tc_per  = System.currentTimeMillis();
		int ret = transceive( CMD_CFG_RESET, pbSnd, pbRecv, tc_per, 20000, false ) ;
		if ( ret != 0 )
		{
			m_syncLock.unlock();		
			return ret;
		}					
		
		AddPID();					
		m_syncLock.unlock();		
		
		return 0;
	}

	
	@Override
	public int SetAcessAntenna( int Antenna ) 
	{
		mCurrentAntennas.clear();
		mCurrentAntennas.add((byte)Antenna);
		return 0;
	}
	
	@Override
	public int 	SetOutput(SpecOutputSet outputSet)
	{
		m_syncLock.lock();		
		if ( outputSet == null )
		{
			m_syncLock.unlock();		
			return -3;
		}

		long   tc_per;
		pbSnd.flush();
		pbRecv.flush();
		
		SpecOutputRecord sor = outputSet.m_outputSet;
		// The records are counted in a first pass because their count precedes them in the frame.
		byte len = 0;
		while( sor != null )
		{
			sor = (SpecOutputRecord)sor.m_next;
			len++;
		}

		pbSnd.WriteData( CMD_SETOUTPUT );
		pbSnd.WriteData( GetPID() );
		pbSnd.WriteData( len );

		sor = outputSet.m_outputSet;
		while( sor != null )
		{
			byte current = sor.outputMode;
			// The frequency check runs record by record, so a record with a frequency above 63
			// aborts after earlier records were already written into pbSnd; nothing is sent.
			if ( sor.outputFrequency > 63 )
			{
				m_syncLock.unlock();		
				return -3;
			}
			if ( sor.outputMode == 3 ) 
			{
				current |= (sor.outputFrequency<<2); 
			}
			pbSnd.WriteData( sor.outputNum );
			pbSnd.WriteData( current );
			if ( sor.outputMode == 1 ||
				 sor.outputMode == 3 ) 
			{
				pbSnd.WriteData( (char)sor.outputActive );
			}

			if ( sor.outputMode == 3 ) 
			{
				pbSnd.WriteData( (char)sor.outputInactive );
			}

			sor = (SpecOutputRecord)sor.m_next;
		}

		tc_per  = System.currentTimeMillis();
		int ret = transceive( CMD_SETOUTPUT, pbSnd, pbRecv, tc_per, 20000, false ) ;
		if ( ret != 0 )
		{
			m_syncLock.unlock();		
			return ret;
		}					
		
		AddPID();					
		m_syncLock.unlock();		
		return 0;		
	}


	
	int CmdSingleTagAccess( SpecMultipleAccessTagSet multipleAccess )
	{
		m_syncLock.lock();		
		BufferPack sendPack = pbSnd;
		BufferPack recvPack = pbRecv;
		
		sendPack.flush();
		recvPack.flush();
		if ( multipleAccess == null )
		{
			m_syncLock.unlock();		
			return -3;
		}

		SpecMultipleAccessTag pAccessTag = null;
		if ( (pAccessTag=multipleAccess.GetAccessTag(0))  == null)
		{
			m_syncLock.unlock();		
			return -3;
		}

		sendPack.WriteData( CMD_SINGLE_TAGACCESS );
		sendPack.WriteData( GetPID() );
		
		byte delay_cont = (byte)0;
		byte flag = (byte)(pAccessTag.GetCommandCount()&0x07);
			
		if ( multipleAccess.bDefaultAnt ) 
		{
			flag |= 0x20;
			// delay_cont later scales the timeout: 0x20 when the default antenna is used,
			// otherwise the tag's antenna count.
			delay_cont += 0x20;
		}
		if ( multipleAccess.bAllAnt ) 
		{
			flag |= 0x40;
		}			

		if ( multipleAccess.bAntDelay && multipleAccess.mAntDelayTime > 0 ) 
		{
			flag |= 0x80;
		}
		else
		{
			// The caller's delay time is cleared to 0 whenever no delay is sent, so the set object
			// is changed by this call.
			multipleAccess.mAntDelayTime = 0;
		}
		sendPack.WriteData( flag );

		if ( (flag&0x80) != 0 )
		{
			sendPack.WriteData( (char)multipleAccess.mAntDelayTime );
		}
					
		if ( (flag&0x20) == 0 ) 
		{
			delay_cont += pAccessTag.mAntennaCout;
			if ( pAccessTag.mAntennaCout == 1 ) 
			{
				sendPack.WriteData( (byte)(0xc0|pAccessTag.mAntennas[0]) );
			}
			else if ( pAccessTag.mAntennaCout > 1 ) 
			{
				boolean bAntIDGrowingorder = true;						
				for ( int i=0; i<(pAccessTag.mAntennaCout-1); i++ )
				{
					if ( pAccessTag.mAntennas[i] > pAccessTag.mAntennas[i+1] ) 
					{
						bAntIDGrowingorder = false;
						break;
					}
				}
				if ( !bAntIDGrowingorder ) 
				{
					sendPack.WriteData( (byte)(pAccessTag.mAntennaCout|0x80) );
					sendPack.WriteData( pAccessTag.mAntennas, 0, pAccessTag.mAntennaCout );
				}
				else
				{
					// increasing oder, use bits array
					byte[]tmp_anten = new byte[16];
					byte maxAnt = (byte) (( pAccessTag.mAntennas[pAccessTag.mAntennaCout-1] + 7)/8);
					if ( maxAnt < pAccessTag.mAntennaCout ) 
					{
						for ( int i=0; i<pAccessTag.mAntennaCout; i++ ) 
						{
							tmp_anten[(pAccessTag.mAntennas[i]+7)/8 - 1] |= 1<<(
									(pAccessTag.mAntennas[i]-1)%8 );
						}
						sendPack.WriteData( pAccessTag.mAntennas[pAccessTag.mAntennaCout - 1] );
						sendPack.WriteData( tmp_anten, 0, maxAnt );					
					}
					else
					{
						sendPack.WriteData( (byte)(pAccessTag.mAntennaCout|0x80) );
						sendPack.WriteData( pAccessTag.mAntennas, 0, pAccessTag.mAntennaCout );
					}
				}
			}
		}

		L0_APL pAPL;
		L0_PICC pPicc = null; 
		// If the tag's type has no registered handler, the handler for type 1 is used. With no
		// layer at all, hardware id 0 is sent and the commands are not encoded.
		if ( (pAPL = m_L0RFID.GetAPL( pAccessTag.aip_type ) )!= null )
		{
			pPicc = pAPL.GetPicc( pAccessTag.mTagType );
			if ( pPicc == null )
			{
				pPicc = pAPL.GetPicc( 1 );
			}
		}		
		if ( pPicc != null )
		{
			sendPack.WriteData( (byte)pPicc.GetHardId() );
		}
		else
		{
			sendPack.WriteData( (byte)0x00 );
		}
		sendPack.WriteData( ToHardAddrMode( pAccessTag.connect_mode ) );
		// Connect modes 1 and 3 carry the tag UID, reversed from m_uid order into wire order.
		if ( pAccessTag.connect_mode == 1 ||
			 pAccessTag.connect_mode == 3 ) 
		{
			byte[] tmp_uidd = new byte[8];
			System.arraycopy( pAccessTag.m_uid, 0, tmp_uidd, 0, 8 );
			GFunction.BytesReverse( tmp_uidd, 8 );
			sendPack.WriteData( tmp_uidd, 0, 8 );
		}
		
		SpecTagAccess pCommand;
		pAccessTag.MoveFirstCommand();
		while ( ( pCommand = pAccessTag.GetCurrentCommand() )!= null )
		{
			if ( pPicc != null ) 
			{
				BufferPack tmpPack = new BufferPack();
				if ( ! pPicc.EncodeTagAccessSpec( pCommand, tmpPack ) ) 
				{
					m_syncLock.unlock();		
					return -3;
				}

				sendPack.WriteData( tmpPack );
			}

			if ( !pAccessTag.MoveNextCommand() ) 
			{
				break;
			}
		}
		// A frame over 250 bytes is refused with -9 before anything is sent.
		if ( sendPack.readable_length() > 250 ) 
		{
			m_syncLock.unlock();		
			return -9;
		}

		long tc_per = System.currentTimeMillis();
		// The timeout is 100 ms per command plus delay_cont when an antenna delay is used, plus
		// 3000 ms. For 3 commands, a delay and 4 antennas, that is 300 + 4 + 3000 = 3304 ms.
		long tc_dif = pAccessTag.GetCommandCount()*100 + (multipleAccess.bAntDelay?1:0) * delay_cont + 3000;
		int ret = transceive( CMD_SINGLE_TAGACCESS, sendPack, recvPack, tc_per, tc_dif, false );
		// A -36 result still has its reply parsed, and it is returned again at the end.
		if ( ret != 0 && ret != -36 ) 
		{
			m_syncLock.unlock();		
			return ret;
		}
		if ( recvPack.readable_length() < 1 ) 
		{
			m_syncLock.unlock();		
			return -27;
		}
		
		// The reply holds a result count. Each result is a command index and a byte whose bit 0
		// flags failure and whose upper 7 bits give the length of the data that follows; 0x09
		// means failed with 4 data bytes.
		byte cmdCnt = recvPack.ReadData();
		for ( int i=0; i<cmdCnt; i++ ) 
		{
			if ( recvPack.readable_length() < 2 ) 
			{
				m_syncLock.unlock();		
				return -27;
			}
			byte idx = recvPack.ReadData();
			byte dataCont = recvPack.ReadData();

			byte errcode = (byte)((dataCont&0xff)>>1);
			if ( recvPack.readable_length() < errcode ) 
			{
				m_syncLock.unlock();		
				return -27;
			}
			  
			// Results whose index matches none of the tag's commands are skipped.
			SpecTagAccess pAccess = pAccessTag.FindCommandByIndex( idx );
			if ( pAccess != null ) 
			{
				if ( (dataCont&0x01) == 0 )
				{
					pAccess.m_ErrorCode = 0;
				}
				else
				{
					pAccess.m_ErrorCode = -17;
				}
				BufferPack tmpdata_pack = new BufferPack(errcode);
				if ( errcode > 0 )
				{
					byte[] tmpbytes = new byte[errcode];
					recvPack.ReadData( tmpbytes, errcode );
					tmpdata_pack.WriteData( tmpbytes, 0, errcode );
				}
				if ( pAccess.m_ErrorCode == 0 || pAccess.m_ErrorCode == -17 ) 
				{
					// The handler decodes the result data into pAccess; a successful decode clears
					// the error. For a failure the handler cannot decode, up to four bytes read
					// from tmpdata_pack are packed low byte first into m_LastReaderErrCode.
					ret = pPicc.DecodeTagAccessSpec( tmpdata_pack, 
										'\0',
								  		dataCont&0x01, 
								  		pAccess );
					if ( ret == 0 )
					{
						pAccess.m_ErrorCode = 0;
					}
					else if ( pAccess.m_ErrorCode == -17 ) 
					{
						int picc_err = 0;
						for ( int kk=0; (kk<4)&&(kk<errcode); kk++ ) 
						{
							picc_err |= (tmpdata_pack.ReadData()<<(8*kk));
						}
						m_LastReaderErrCode = picc_err;
					}
				}
			}
		}

		AddPID();		
		m_syncLock.unlock();		
		// The decode result does not reach the caller; only -36 or 0 is returned.
		return ret==-36?-36:0;
	}

	
	int CmdMutipleTagAccess( SpecMultipleAccessTagSet multipleAccess )
	{
		m_syncLock.lock();		

		BufferPack sendPack = pbSnd;
		BufferPack recvPack = pbRecv;

		sendPack.flush();
		recvPack.flush();
		
		if ( multipleAccess == null )
		{
			m_syncLock.unlock();		
			return -3;
		}
			
		if ( multipleAccess.GetTagCount() > 15 ) 
		{
			m_syncLock.unlock();		
			return -3;
		}

		sendPack.WriteData( CMD_MULTIPLE_TAGACCESS );
		sendPack.WriteData( GetPID() );

		byte delay_cont = (byte)0;
		
		byte flag = (byte)( multipleAccess.GetTagCount() & 0x0f );
		if ( multipleAccess.bDefaultAnt ) 
		{
			flag |= 0x20;
			delay_cont += 0x20;
		}
		if ( multipleAccess.bAllAnt ) 
		{
			flag |= 0x40;
		}
			
		if ( multipleAccess.bAntDelay && multipleAccess.mAntDelayTime > 0 ) 
		{
			flag |= 0x80;
		}
		else
		{
			multipleAccess.mAntDelayTime = 0;
		}
		sendPack.WriteData( flag );

		if ( (flag&0x80) != 0 )
		{
			sendPack.WriteData( (char)multipleAccess.mAntDelayTime );
		}
					
		int single_cnt = 0;
		for ( int i=0; i<multipleAccess.GetTagCount(); i++ ) 
		{
			SpecMultipleAccessTag mutiple_tag = multipleAccess.GetAccessTag( i );

			// The address mode precedes the UID and tag flag byte within each tag's section, so
			// the write order here fixes the frame layout.
			sendPack.WriteData( ToHardAddrMode( mutiple_tag.connect_mode ) );
			
			L0_APL pAPL;
			L0_PICC pPicc = null; 			
			if ((pAPL = m_L0RFID.GetAPL( mutiple_tag.aip_type ))!=null )
			{
				pPicc = pAPL.GetPicc( mutiple_tag.mTagType );
				if ( pPicc == null )
				{
					pPicc = pAPL.GetPicc( 1 );
				}
			}		

			if ( mutiple_tag.connect_mode == 1 ||
				 mutiple_tag.connect_mode == 3 ) 
			{
				byte[] tmp_uidd = new byte[8];
				System.arraycopy( mutiple_tag.m_uid, 0, tmp_uidd, 0, 8 );
				GFunction.BytesReverse( tmp_uidd, 8 );
				sendPack.WriteData( tmp_uidd, 0, 8 );
			}
			
			byte flag1 = (byte)(mutiple_tag.GetCommandCount() & 0x07);
			if ( mutiple_tag.inheritTagType ) 
			{
				flag1 |= 0x20;
			}
			if ( mutiple_tag.inheritAnt ) 
			{
				flag1 |= 0x40;
			}
			if ( mutiple_tag.inhertCmdSet ) 
			{
				flag1 |= 0x80;
			}
			sendPack.WriteData( flag1 );
			if ( (flag1&0x20) == 0 ) 
			{
				if ( pPicc != null ) 
				{
					sendPack.WriteData( (byte)pPicc.GetHardId() );
				}
				else
				{
					sendPack.WriteData( (byte)0x00 );
				}
			}
					
			// Antennas are sent only when neither the tag inherits them nor the default antenna is
			// in use; delay_cont keeps the largest antenna count across the tags.
			if ( (flag1&0x40) == 0 && (flag&0x20) == 0 )
			{
				if ( mutiple_tag.mAntennaCout > delay_cont ) 
				{
					delay_cont = mutiple_tag.mAntennaCout ;
				}

				if ( mutiple_tag.mAntennaCout == 1 ) 
				{
					sendPack.WriteData( (byte)(0xc0|mutiple_tag.mAntennas[0]) );
				}
				else if ( mutiple_tag.mAntennaCout > 1 ) 
				{
					boolean bAntIDGrowingorder = true;						
					for ( int k=0; k<(mutiple_tag.mAntennaCout-1); k++ )
					{
						if ( mutiple_tag.mAntennas[k] > mutiple_tag.mAntennas[k+1] ) 
						{
							bAntIDGrowingorder = false;
							break;
						}
					}
					if ( !bAntIDGrowingorder ) 
					{
						sendPack.WriteData( (byte)(mutiple_tag.mAntennaCout|0x80) );
						sendPack.WriteData( mutiple_tag.mAntennas, 0, mutiple_tag.mAntennaCout );
					}
					else
					{
						// increasing oder, use bits array
						byte[] tmp_anten = new byte[16];
						byte maxAnt = (byte)(( mutiple_tag.mAntennas[mutiple_tag.mAntennaCout-1] + 7)/8);
						if ( maxAnt < mutiple_tag.mAntennaCout ) 
						{
							for ( int k=0; k<mutiple_tag.mAntennaCout; k++ ) 
							{
								tmp_anten[(mutiple_tag.mAntennas[k]+7)/8 - 1] |= 1<<(
										(mutiple_tag.mAntennas[k]-1)%8 );
							}
							sendPack.WriteData( mutiple_tag.mAntennas[mutiple_tag.mAntennaCout - 1] );
							sendPack.WriteData( tmp_anten, 0, maxAnt );					
						}
						else
						{
							sendPack.WriteData( (byte)(mutiple_tag.mAntennaCout|0x80) );
							sendPack.WriteData( mutiple_tag.mAntennas, 0, mutiple_tag.mAntennaCout );
						}
					}
				}
			}			

			// Commands count toward the timeout even when the tag inherits its command set and
			// sends none.
			single_cnt += mutiple_tag.GetCommandCount();
			if ( (flag1&0x80) == 0 ) 
			{
				SpecTagAccess pCommand;
				mutiple_tag.MoveFirstCommand();
				while ( (pCommand = mutiple_tag.GetCurrentCommand() )!= null )
				{
					if ( pPicc != null ) 
					{
						BufferPack tmpPack = new BufferPack();
						if ( ! pPicc.EncodeTagAccessSpec( pCommand, tmpPack ) ) 
						{
							m_syncLock.unlock();		
							return -3;
						}
						
						sendPack.WriteData( tmpPack );
					}

					if ( !mutiple_tag.MoveNextCommand() ) 
					{
						break;
					}
				}
			}
		}

		if ( sendPack.readable_length() > 250 ) 
		{
			m_syncLock.unlock();		
			return -9;
		}

		long tc_per = System.currentTimeMillis();
		// For 2 tags with 3 and 2 commands, a delay and a largest antenna count of 4, the timeout
		// is 500 + 2 × 4 + 1000 = 1508 ms.
		long tc_dif = single_cnt*100 + multipleAccess.GetTagCount() * ( multipleAccess.bAntDelay?1:0 ) * delay_cont + 1000;
		int ret = transceive( CMD_MULTIPLE_TAGACCESS, sendPack, recvPack, tc_per, tc_dif, false );
		if ( ret != 0 && ret != -36 ) 
		{
			m_syncLock.unlock();		
			return ret;
		}
		if ( recvPack.readable_length() < 1 ) 
		{
			m_syncLock.unlock();		
			return -27;
		}
		
		byte picc_cnt = recvPack.ReadData();
		// A mismatch between the tag count in the reply and the tag count of the set returns -27
		// before any result is decoded.
		if ( multipleAccess.GetTagCount() != picc_cnt ) 
		{
			m_syncLock.unlock();		
			return -27;
		}
		
		for ( int k=0; k<picc_cnt; k++ ) 
		{
			SpecMultipleAccessTag pAccessTag;
			if ((pAccessTag=multipleAccess.GetAccessTag(k)) == null)
			{
				m_syncLock.unlock();		
				return -27;
			}
			L0_APL pAPL;
			L0_PICC pPicc = null; 			
			if ((pAPL = m_L0RFID.GetAPL( pAccessTag.aip_type ))!=null )
			{
				pPicc = pAPL.GetPicc( pAccessTag.mTagType );
				if ( pPicc == null )
				{
					pPicc = pAPL.GetPicc( 1 );
				}
			}		
			if ( recvPack.readable_length() < 1 ) 
			{
				m_syncLock.unlock();		
				return -27;
			}
			// Each tag's results start with its own count, followed by index, status and data
			// entries in the same format as the single-tag reply.
			byte comm_cnt = recvPack.ReadData();
			for ( int c=0; c<comm_cnt; c++ ) 
			{
				if ( recvPack.readable_length() < 2 ) 
				{
					m_syncLock.unlock();		
					return -27;
				}
				byte idx = recvPack.ReadData();
				byte dataCont = recvPack.ReadData();
				byte errcode = (byte)((dataCont&0xff)>>1);
				if ( recvPack.readable_length() < errcode ) 
				{
					m_syncLock.unlock();		
					return -27;
				}
				SpecTagAccess pAccess = pAccessTag.FindCommandByIndex( idx );
				if ( pAccess != null ) 
				{
					if ( (dataCont&0x01) == 0 )
					{
						pAccess.m_ErrorCode = 0;
					}
					else
					{
						pAccess.m_ErrorCode = -17;
					}
					BufferPack tmpdata_pack = new BufferPack();
					if ( errcode > 0 )
					{
						byte[] tmpbytes = new byte[errcode];
						recvPack.ReadData( tmpbytes, errcode );
						tmpdata_pack.WriteData( tmpbytes, 0, errcode );
					}
					if ( pAccess.m_ErrorCode == 0 || pAccess.m_ErrorCode == -17 ) 
					{
						ret = pPicc.DecodeTagAccessSpec( tmpdata_pack, 
											'\0',
									  		dataCont&0x01, 
									  		pAccess );

						if ( ret == 0 )
						{
							pAccess.m_ErrorCode = 0;
						}
						else if ( pAccess.m_ErrorCode == -17 ) 
						{
							int picc_err = 0;
							for ( int kk=0; (kk<4)&&(kk<errcode); kk++ ) 
							{
								picc_err |= (tmpdata_pack.ReadData()<<(8*kk));
							}
							m_LastReaderErrCode = picc_err;
						}
					}
				}
			}
		}
		// The PID advances only when the exchange did not end with -36; any other decode result is
		// reported as 0.
		if ( ret != -36 ) 
		{
			AddPID();
			ret = 0;
		}
		m_syncLock.unlock();		
		return ret;
	}
	
	
	// a single tag uses the single access command, several tags the multiple one
	@Override
	public int 	PICC_MutipleTagAccess( SpecMultipleAccessTagSet multipleAccess )
	{
		int count = multipleAccess.GetTagCount();
		// A count of zero or less is rejected with -3 before the lock is taken or anything is
		// sent.
		if ( count <= 0 ) 
		{
			return -3;
		}
		else if ( count == 1 ) 
		{
			return CmdSingleTagAccess(multipleAccess);
		}
		return CmdMutipleTagAccess(multipleAccess);
	}

	
	@Override
	public int Reloadcation(byte[] FlagSelection, List<byte[]> UIDs, List<ISO15693TagDataReport> tagreports)
	{
		m_syncLock.lock();		
		long   tc_per;
		
		pbSnd.flush();
		pbRecv.flush();

		if ( FlagSelection == null || UIDs==null || tagreports==null )
		{
			m_syncLock.unlock();		
			return -3;
		}

		pbSnd.WriteData( CMD_RELOACTION );
		pbSnd.WriteData( GetPID() );

		pbSnd.WriteData( (byte)(FlagSelection.length) );
		pbSnd.WriteData( FlagSelection, 0, FlagSelection.length );
		pbSnd.WriteData( (byte)8 );

		pbSnd.WriteData( (byte)(UIDs.size()) );
		for ( int i=0; i<UIDs.size(); i++ )
		{
			pbSnd.WriteData( UIDs.get(i), 0, 8 );
		}

		tc_per  = System.currentTimeMillis();
		int ret = transceive( CMD_RELOACTION, 
				  		   	  pbSnd,
						   	  pbRecv,		
						   	  tc_per,
						   	  20000,
						   	  false );
		if ( ret != 0 )
		{
			m_syncLock.unlock();		
			return ret;
		}

		ISO15693TagDataReport rpt;
		byte picc_cnt = pbRecv.ReadData();
		tagreports.clear();
		
		for ( int i=0; i<picc_cnt; i++ )
		{
				byte idx = pbRecv.ReadData();
				byte ant = pbRecv.ReadData();

				rpt = new ISO15693TagDataReport();
				// The index byte from the reply selects the caller's UID, and the whole UID array
				// is copied into the report's m_uid.
				System.arraycopy( UIDs.get(idx), 0, rpt.m_uid, 0, UIDs.get(idx).length );
				rpt.m_AntID = (int)ant;
				tagreports.add( rpt );
		}
				
		AddPID();					
		m_syncLock.unlock();		
			
		return 0;
	}

	@Override
	public int RelocateTags(Object object)
	{

		m_syncLock.lock();		
		long   tc_per;
		UINT16 antenIdex = new UINT16('\0');
		pbSnd.flush();
		pbRecv.flush();

		if (object == null)
		{
			m_syncLock.unlock();		
			return -3;
		}

		reloadcationGroupSet set = (reloadcationGroupSet)object;
		pbSnd.WriteData( CMD_RELOACTION_V2 );
		pbSnd.WriteData( GetPID() );

		pbSnd.WriteData( (byte)(set.getGroupSize()) );
		reloadcationGroup tmpGroup;
		reloadcationTagInfor uid;
		for (int i = 0; i < set.getGroupSize(); i++)
		{
			tmpGroup = set.getReloadcationGroup(i);
			byte[] FlagSelection = tmpGroup.antennas;
			pbSnd.WriteData( (byte)(FlagSelection.length) );
			pbSnd.WriteData( FlagSelection, 0, FlagSelection.length );
			int uidGroupSize = tmpGroup.tags.size();
			pbSnd.WriteData( (byte)(uidGroupSize) );
			for (int j = 0; j < tmpGroup.tags.size(); j++)
			{
				uid = tmpGroup.tags.get(j);
				pbSnd.WriteData( uid.uid,0, uid.uid.length );
			}
		}

		tc_per  = System.currentTimeMillis();
		int ret = transceive( CMD_RELOACTION_V2, 
				  		   	  pbSnd,
						   	  pbRecv,		
						   	  tc_per,
						   	  20000,
						   	  false );
		if ( ret != 0 )
		{
			m_syncLock.unlock();		
			return ret;
		}

		if (pbRecv.readable_length() < 1)
		{
			m_syncLock.unlock();		
			return 27;
		}

		byte groupcount = pbRecv.ReadData();
		for (int i = 0; i < groupcount; i++)
		{
			if (pbRecv.readable_length() < 5)
			{
				m_syncLock.unlock();		
				return 27;
			}
			byte groupSeq = pbRecv.ReadData();
			byte uidSeq = pbRecv.ReadData();
			// Group and tag indices are checked against the sizes of the caller's set before it is
			// indexed.
			if (groupSeq >= set.getGroupSize())
			{
				m_syncLock.unlock();		
				return 27;
			}
			reloadcationGroup retGroup = set.getReloadcationGroup(groupSeq);
			if (uidSeq >= retGroup.tags.size())
			{
				m_syncLock.unlock();		
				return 27;
			}
			uid = retGroup.tags.get(uidSeq);
			uid.ant = pbRecv.ReadData();
			pbRecv.ReadData( antenIdex );
			uid.m_rssi = antenIdex.getValue();
		}
				
		AddPID();					
		m_syncLock.unlock();		
			
		return 0;
	
	}

	@Override
	public int CloseRFTransmitter()
	{
		m_syncLock.lock();		
		long   tc_per;
		
		pbSnd.flush();
		pbRecv.flush();

		pbSnd.WriteData( CMD_CTRL_RF );
		pbSnd.WriteData( GetPID() );

		pbSnd.WriteData( 0 );
		pbSnd.WriteData( 0 );

		tc_per  = System.currentTimeMillis();
		int ret = transceive( CMD_CTRL_RF, 
				  		   	  pbSnd,
						   	  pbRecv,		
						   	  tc_per,
						   	  20000,
						   	  false );
		if ( ret != 0 )
		{
			m_syncLock.unlock();		
			return ret;
		}
				
		AddPID();					
		m_syncLock.unlock();		
			
		return ret;
	}

	@Override
	public int PICC_CheckTagExist(SpecList checker)
	{		
		m_syncLock.lock();		
		pbSnd.flush();
		pbRecv.flush();

		pbSnd.WriteData( CMD_CHECKTAG_EXIST );
		pbSnd.WriteData( GetPID() );
		pbSnd.WriteData( (byte)( checker.m_count ) );
		
		SpecCheckExistTag my = (SpecCheckExistTag)checker.m_specs;
		while ( my != null )
		{
			if ( my.m_antlist.readable_length()==0 )
			{
				pbSnd.WriteData( (byte)(0x0040) );
			}
			else
			{
				pbSnd.WriteData( (byte)(0x0080 | my.m_antlist.readable_length()) );
				pbSnd.WriteData( my.m_antlist );
			}

			pbSnd.WriteData( (byte)( my.m_uid.readable_length() ) );
			int len = my.m_uid.readable_length();
			byte[] uid = new byte[len];
			my.m_uid.ReadData( uid, len );
			GFunction.BytesReverse( uid, len );
			pbSnd.WriteData( uid, 0, len );

			my = (SpecCheckExistTag)my.m_next;
		}

		int ret = transceive( CMD_CHECKTAG_EXIST, 
				  		   	  pbSnd,
						   	  pbRecv,		
						   	  System.currentTimeMillis(),
						   	  20000,
						   	  false );
		if ( ret != 0 )
		{
			m_syncLock.unlock();		
			return ret;
		}

		if ( pbRecv.readable_length() < 1 )
		{
			m_syncLock.unlock();		
			return -11;
		}

		byte result_cnt = pbRecv.ReadData();
		for ( int i=0; i<result_cnt; i++ )
		{
			if ( pbRecv.readable_length() < 2 )
			{
				m_syncLock.unlock();		
				return -11;
			}
			byte idx = pbRecv.ReadData();
			byte result = pbRecv.ReadData();

			my = (SpecCheckExistTag)checker.Get(idx);
			if ( my != null )
			{
				// The result byte is read as signed, so only values from 1 to 127 mark the tag as
				// found.
				my.m_found = result > 0;
			}
				
		}
				
		m_syncLock.unlock();		
			
		return 0;
	}

	
	static byte ToHardAddrMode( long address_mode )
	{
		switch( (byte)(int)address_mode )
		{
		case 0:
			return CONN_MODE_NONEADDR;
		default:
		case 1:
			return CONN_MODE_ADDRRESS;
		case 2:
			return CONN_MODE_SELECTED;
		case 3:
			return CONN_MODE_TO_SELECT;
		}
	}
		
	@Override
	public String GetDeviceName()
	{
		return "RD5200";
	}
}
