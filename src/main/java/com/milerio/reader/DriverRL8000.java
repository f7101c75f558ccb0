/*
 * Drives an RFID reader over a serial, Ztek, TCP or HID transport. Each reader command is built as
 * a byte payload in snd_packet. transceive wraps it in a block frame made of a 4-byte header (0xFA
 * start byte, length, DAD, PCB), the payload and a CRC-16, then sends it. The reply's data is
 * copied into recv_packet. Incoming bytes are collected in a 256-byte ring buffer and scanned for
 * a frame with a good CRC, and I-blocks alternate send and receive sequence bits that
 * SBlock_Resync zeroes whenever a connection opens. Public commands hold m_syncLock while they use
 * the shared packets and the framing state in hCom, and CommTransceive takes the lock again
 * inside. Air-protocol layers and tag handlers are registered in AirProtocolLayerInit, each
 * holding a reference to this reader, and inventory, connect, access and transceive calls are
 * routed to them by protocol and tag ids.
 */
package com.milerio.reader;

import com.milerio.api.ISO14443AInterface;
import com.milerio.basetype.UINT16;
import com.milerio.basetype.UINT32;
import com.milerio.basetype.UINT8;
import com.milerio.encrypt.CTypeEBV;
import com.milerio.encrypt.MifareDESFireKey;
import com.milerio.l0.L0_APL;
import com.milerio.l0.L0_PICC;
import com.milerio.l0.L0_PICC_HANDLE;
import com.milerio.spec.SpecAIPInvenParamISO14443A;
import com.milerio.spec.SpecAIPInvenParamISO14443B;
import com.milerio.spec.SpecAIPInvenParamISO15693;
import com.milerio.spec.SpecAirProtocInvenParam;
import com.milerio.spec.SpecConnPrmsISO114443a;
import com.milerio.spec.SpecConnectParams;
import com.milerio.spec.SpecInvenParamSet;
import com.milerio.spec.SpecOutputRecord;
import com.milerio.spec.SpecOutputSet;
import com.milerio.spec.SpecTagAccess;
import com.milerio.spec.SpecTagTransc;
import com.milerio.spec.rl8000.RL8600ISO14443aPiccConnHandle;
import com.milerio.spec.rl8000.RL8600PiccISO14443aCommon;
import com.milerio.spec.rl8000.RL8600PiccMFCLS50;
import com.milerio.spec.rl8000.RL8600PiccNTAG21x;
import com.milerio.spec.rl8000.RL8600PiccNxpIcodeSLI;
import com.milerio.spec.rl8000.RL8600PiccNxpIcodeSLIX;
import com.milerio.spec.rl8000.RL8600PiccNxpIcodeSLIX2;
import com.milerio.spec.rl8000.RL8600PiccUltralight;
import com.milerio.spec.rl8000.RL8600_APL_ISO14443a;
import com.milerio.spec.rl8000.RL8600_APL_ISO14443b;
import com.milerio.spec.rl8000.RL8600_APL_ISO15693;
import com.milerio.transport.BufferPack;
import com.milerio.transport.IComm;
import com.milerio.transport.NdkSupport;
import com.milerio.transport.Transport_Bluetooth;
import com.milerio.transport.Transport_Hid;
import com.milerio.transport.Transport_SerialPort;
import com.milerio.transport.Transport_TcpClient;
import com.milerio.transport.Transport_Ztek;
import com.milerio.utility.TagDataReport;
import com.milerio.utility.TagOperateHandle;

import java.util.Arrays;

/**
 * Return codes follow one scheme across these methods. 0 is success, -12 means a reply shorter
 * than its fields need, and -17 a nonzero status from the reader, whose code is kept by
 * SetLastReaderErrCode. -5 means no valid reply frame arrived within the timeout, -2 a send or
 * connect failure, and -3 a bad argument or a reply that does not match the request.
 */
public class DriverRL8000 extends ADReader{
	/**
	 * Transport set by the last Open call. It is null before any Open and after a successful
	 * Close, and RDR_GetCommType reports its class.
	 */
	private IComm	m_if = null;
	    private static final int CFGBLK_SIZE = 14;
	    /**
	     * Command codes. Each is written as the first payload byte of an I-block and checked
	     * against the command byte echoed in the reply header by IBlock_Transceive.
	     */
	    public static final byte CMD_READCFGBLK = (byte)0x01;
	    public static final byte CMD_WRITECFGBLK = (byte)0x02;
	    public static final byte CMD_LOADFACTORYSETTING = (byte)0x03;
	    public static final byte CMD_GETSYSINFO = (byte)0x04;
	    public static final byte CMD_RESET = (byte)0x05;
	    public static final byte CMD_SETGPIO = (byte)0x06;
	    public static final byte CMD_GETGPIO = (byte)0x07;
	    public static final byte CMD_RFCONTROL = (byte)0x08;
	    public static final byte CMD_STATE_QUERY = (byte)0x09;
	    public static final byte CMD_RF_RESET = (byte)0x0A;
	    public static final byte CMD_GET_RANDOM = (byte)0x0B;
	    public static final byte CMD_DOWNLOAD_KEY = (byte)0x0C;
	    public static final byte CMD_UPDATE_SERIALNUM = (byte)0x0D;
	    public static final byte CMD_TAG_INVENTORY = (byte)0x31;
	    public static final byte CMD_TAG_CONNECT = (byte)0x32;
	    public static final byte CMD_TAG_DISCONNECT = (byte)0x33;
	    public static final byte CMD_TAG_ACCESS = (byte)0x34;
	    public static final byte CMD_GET_TAG_BUFFER = (byte)0x35;
	    public static final byte CMD_ISO14443p4_TRANSC = (byte)0x36;
	    public static final byte CMD_ISO15693_TRANSC = (byte)0x38;
	    public static final byte CMD_GET_CONNECTED_TAG_INFO = (byte)0x3A;
	    public static final byte CMD_BOOTLOADER_START = (byte)0xF0;
	    public static final byte APDU_CMD_ISO14443P4_TRANSC_ENCRYPT = (byte)0xE1;
	    public static final byte APDU_CMD_WGIF_TEST_WGIF = (byte)0xE0;
	    /**
	     * Values returned by RDR_GetCommType for the transport class currently in m_if.
	     */
	    private static final int COMMTYPE_TCP = 1;
	    private static final int COMMTYPE_COM = 2;
	    private static final int COMMTYPE_BLUETOOTH = 3;
	    private static final int COMMTYPE_HID = 4;
	    /**
	     * Bits of the flag byte sent after CMD_TAG_INVENTORY. PICC_Inventory always sets AIP, adds
	     * STOPTRIGGER when the stop trigger is enabled and adds MORE when floginv is 2.
	     */
	    byte INVN_FLAG_BIT_MSK_ANT = 0x01;
	    byte INVN_FLAG_BIT_MSK_AIP = 0x02;
	    byte INVN_FLAG_BIT_MSK_STOPTRIGGER = 0x04;
	    byte INVN_FLAG_BIT_MSK_MORE = 0x08;
	    byte INVN_FLAG_BIT_MSK_EMBEDDEDCMD = (byte)0x80;
	    /**
	     * Bits of the flag byte that opens each tag record in inventory and tag-buffer replies.
	     * Each set bit means one more field follows, in the order antenna, protocol id, tag id,
	     * then UID length and UID.
	     */
	    byte TAG_REPORT_FLAG_BIT_ANT = 0x01;
	    byte TAG_REPORT_FLAG_BIT_PROTID = 0x02;
	    byte TAG_REPORT_FLAG_BIT_TAGID = 0x04;
	    byte TAG_REPORT_FLAG_BIT_UID = 0x08;
	    byte TAG_REPORT_FLAG_BIT_EMBEDDED = (byte)0x80;
	    /**
	     * Key id stored by SelectAuthKey. Nothing in this class sends it to the reader.
	     */
	    public long m_AuthKeySelect = 0;


	    /**
	     * PCB layout of the block protocol. Bit 7 clear marks an I-block and bit 6 carries its
	     * sequence number. Top two bits set mark an S-block, with 0x20 marking a response and the
	     * low bits the S-block type.
	     */
	    private static final byte T1_SOF = (byte)0xFA;
	    private static final byte T1_I_BLOCK = (byte)0x00;
	    private static final byte T1_I_NS = (byte)0x40;
	    private static final byte T1_S_BLOCK = (byte)0xC0;
	    private static final byte T1_S_RESPONSE = (byte)0x20;
	    private static final byte T1_S_RESYNC = (byte)0x00;
	    
	    /**
	     * Framing state of the open connection. Every Open method rebuilds it, and every framing
	     * helper reads or writes it, so it must be non-null before any command is sent.
	     */
	    private RL8000_COMM hCom = null;
	    /**
	     * Payload of the command being built. Each public command flushes it and then writes the
	     * command byte first. transceive refuses payloads above 250 bytes even though this buffer
	     * is larger.
	     */
	    public BufferPack snd_packet = new BufferPack(512);
	    /**
	     * Receives the data part of the last reply from transceive. Callers flush it before the
	     * call and read their fields from it afterwards.
	     */
	    public BufferPack recv_packet = new BufferPack(50*1024);
	    // 3DES master key shared with the reader (16 bytes)
	    public final byte[] TriDES_CRYPTO_KEY_1 = new byte[16];
	    // second half of the session key (8 bytes)
	    public final byte[] LOAD_CRYPTO_KEY = new byte[8];
	    /**
	     * Scratch buffers for PICC_Inventory. invnprm receives one protocol's encoded parameters,
	     * and encodedInvnParams collects each entry as hard id, 0, length, parameters until the
	     * count is known. Both are flushed at the start of every inventory.
	     */
	    private BufferPack encodedInvnParams = new BufferPack(50*1024);
	    private BufferPack invnprm = new BufferPack(50*1024);
	    private static final byte T1_MINI_FRAME_SIZE =6;
	    /**
	     * The 4 header bytes of a frame as read back from rcvBuf by SBlock_Resync and
	     * IBlock_Transceive.
	     */
	    class frameHeader  {
            public byte sof = 0;
            public byte len = 0;
            public byte rid = 0;
            public byte pcb = 0;
	    }
	    /**
	     * The three bytes after the frame header in an I-block reply: the echoed command byte and
	     * a status whose low byte comes first.
	     */
	    class IBlockRespHeader  {
	        public byte cmd = 0;
	        public char sta = 0;
	    }

	    /**
	     * Per-connection framing state built by RL8000_CommOpen. sndBuf holds the outgoing frame,
	     * rcvBuf holds the last accepted reply frame without its CRC, and cbParser buffers the raw
	     * incoming bytes.
	     */
	    class RL8000_COMM {
	        public byte[] sndBuf = null;
	        public byte[] rcvBuf = null;
	        /**
	         * Bytes used in sndBuf. transceive starts it at 4 so the payload follows the header,
	         * which CommTransceive fills in last.
	         */
	        public UINT16 sndLen = new UINT16((char)0);
	        /**
	         * Length of the accepted frame in rcvBuf without its CRC. After INIT_RCV_POP the same
	         * UINT16 object also serves as rcvPopLeft.
	         */
	        public UINT16 rcvLen = new UINT16((char)0);
	        /**
	         * Read cursor over rcvBuf. rcvPopIdx is the next byte and rcvPopLeft the bytes still
	         * unread. GET_POP_CUR reads at the cursor without moving it, while RCV_POP_PTR moves
	         * it.
	         */
	        public UINT16 rcvPopLeft = new UINT16((char)0);
	        public UINT16 rcvPopIdx = new UINT16((char)0);
	        public CIR_BUFFER cbParser = new CIR_BUFFER();
	        /**
	         * One-bit sequence numbers. NS goes into bit 6 of each sent I-block PCB and flips
	         * after each successful exchange. NR is the number expected in the next I-block reply
	         * and flips each time a reply matches it.
	         */
	        public UINT8 NS = new UINT8((byte) 0);
	        public UINT8 NR = new UINT8((byte) 0);
	        public UINT8 DAD = new UINT8((byte) 0);
	        public UINT8 hTag = new UINT8((byte) 0);
	    }

	    /**
	     * Ring buffer bookkeeping. Unread bytes live in Buffer from readPos up to writePos,
	     * wrapping at size. cursor is a scan position used by the CBCS_ helpers.
	     */
	    class CIR_BUFFER {
	        public long size = 0;
	        public long readPos = 0;
	        public long writePos = 0;
	        public long overflow = 0;
	        public long cursor = 0;
	        public byte[] Buffer = null;
	    }

	    
	    /**
	     * defaultInventoryTimeout of 2000 ms is what PICC_Inventory uses when it is given a
	     * timeout of 0 or less.
	     */
	    public DriverRL8000()
	    {
	    	super();
	    	defaultInventoryTimeout = 2000;
	    };
	    
		/**
		 * Fills m_DefInvenParams, the set PICC_Inventory uses when its param is null, with
		 * ISO15693, ISO14443A and ISO14443B entries on antenna 0. A protocol whose create()
		 * returns null is left out, and the method still returns 0.
		 */
		@Override
		int LowLevelInit() {
        		//create ISO15693 settings
            	//ADD  ISO15693
          	SpecAIPInvenParamISO15693 iiso15693 = SpecAIPInvenParamISO15693.create();
        		if(iiso15693 != null )
    		{
            		// m_aipType is what PICC_Inventory passes to GetAPL to find the layer for this
            		// entry. AFI matching is off and the slot type is 0.
            		iiso15693.m_aipType = 1;
            		iiso15693.m_antID = 0;
            		iiso15693.m_enableAFI = false;
            		iiso15693.m_AFI = 0;
            		iiso15693.m_slotType = 0;
            		this.m_DefInvenParams.AddAirProtocol(iiso15693);
    		}
            // ADD ISO14443A
            SpecAIPInvenParamISO14443A iiso14443a = SpecAIPInvenParamISO14443A.create();
        		if(iiso14443a != null)
    		{
            		iiso14443a.m_antID = 0;
            		this.m_DefInvenParams.AddAirProtocol(iiso14443a);
    		}

            // ADD ISO14443B
            SpecAIPInvenParamISO14443B iiso14443b = SpecAIPInvenParamISO14443B.create();
        		if(iiso14443b != null)
    		{
            		iiso14443b.m_antID = 0;
            		this.m_DefInvenParams.AddAirProtocol(iiso14443b);
    		}

			return 0;
		}



		/**
		 * Builds the three air-protocol layers and their tag handlers. Each handler gets a
		 * reference to this reader and to its layer, handlers are registered with their layer, and
		 * layers with m_L0RFID. Inventory replies and PICC_Connect later find them through these
		 * registrations. A null create() skips only that object, and 0 is returned either way.
		 */
		@Override
		int AirProtocolLayerInit() {
            //iso15693
        		{
        			RL8600_APL_ISO15693 apl_iso15693 = RL8600_APL_ISO15693.create();
        			if(apl_iso15693 != null)
        			{
        				apl_iso15693.m_reader = this;
        				RL8600PiccNxpIcodeSLI ppiccNxpIcodeSLI = RL8600PiccNxpIcodeSLI.create();
        				if(ppiccNxpIcodeSLI != null)
        				{
        				    ppiccNxpIcodeSLI.m_apl = apl_iso15693;
        				    ppiccNxpIcodeSLI.m_reader = this;
        					apl_iso15693.RegisterPicc(ppiccNxpIcodeSLI);
        				}

        				RL8600PiccNxpIcodeSLIX picc_NxpIcode_SLIX = RL8600PiccNxpIcodeSLIX.create();
        				if(picc_NxpIcode_SLIX != null)
        				{
        					picc_NxpIcode_SLIX.m_apl = apl_iso15693;
        					picc_NxpIcode_SLIX.m_reader = this;
        					apl_iso15693.RegisterPicc(picc_NxpIcode_SLIX);
        				}
					m_L0RFID.RegisterAPL(apl_iso15693);
        				{
        					RL8600PiccNxpIcodeSLIX2 ppiccNxpIcodeSLI2 = RL8600PiccNxpIcodeSLIX2.create();
        					if(ppiccNxpIcodeSLI2 != null)
        					{
        					    ppiccNxpIcodeSLI2.m_apl = apl_iso15693;
        					    ppiccNxpIcodeSLI2.m_reader = this;
        					    apl_iso15693.RegisterPicc(ppiccNxpIcodeSLI2);
        					}
        					m_L0RFID.RegisterAPL(apl_iso15693);
        				}
        			}
        		}
            //iso14443bapl
        		{
        			// ISO14443B is registered as a layer only; this method attaches no tag
        			// handlers to it.
        			RL8600_APL_ISO14443b apl_iso14443b = RL8600_APL_ISO14443b.create();
        			if(apl_iso14443b != null)
        			{
        				apl_iso14443b.m_reader = this;
					m_L0RFID.RegisterAPL(apl_iso14443b);
        			}
        		}
            //iso14443a
        		{
        			RL8600_APL_ISO14443a apl_iso14443a = RL8600_APL_ISO14443a.create();
        			if(apl_iso14443a != null)
        			{
        				apl_iso14443a.m_reader = this;
        				//register piccs under iso14443a
						RL8600PiccISO14443aCommon picc_iso14443a_common = RL8600PiccISO14443aCommon.create();
						if(picc_iso14443a_common != null)
						{
						    picc_iso14443a_common.m_apl = apl_iso14443a;
						    picc_iso14443a_common.m_reader = this;
							apl_iso14443a.RegisterPicc(picc_iso14443a_common);
						}
						RL8600PiccMFCLS50 picc_mfcls50= RL8600PiccMFCLS50.create();
                        if(picc_mfcls50!= null)
                        {
                        	picc_mfcls50.m_reader = this;
                        	picc_mfcls50.m_apl = apl_iso14443a;
                        	apl_iso14443a.RegisterPicc(picc_mfcls50);
                        }
                        RL8600PiccUltralight picc_ulc = RL8600PiccUltralight.create();
                        if(picc_ulc != null)
                        {
                        	picc_ulc.m_reader = this;
                        	picc_ulc.m_apl = apl_iso14443a;
                        	apl_iso14443a.RegisterPicc(picc_ulc);
                        }
                        RL8600PiccNTAG21x picc_ntag = RL8600PiccNTAG21x.create();
                        if(picc_ntag != null)
                        {
                        	picc_ntag.m_reader = this;
                        	picc_ntag.m_apl = apl_iso14443a;
                        	apl_iso14443a.RegisterPicc(picc_ntag);
                        }
					m_L0RFID.RegisterAPL(apl_iso14443a);
        			}
        		}

			return 0;
		}

		/**
		 * Sends CMD_LOADFACTORYSETTING with the argument byte 0xC0 and returns transceive's
		 * result. The 500 ms timeout is raised to 1000 ms by CommTransceive.
		 */
		@Override
		public int LoadFactoryDefault() {

            int ack = 0;
            m_syncLock.lock();
            this.snd_packet.flush();
            this.recv_packet.flush();
            this.snd_packet.WriteData(CMD_LOADFACTORYSETTING);
            this.snd_packet.WriteData((byte)0xC0);
            ack = this.transceive(CMD_LOADFACTORYSETTING,this.snd_packet, this.recv_packet, 500);
            m_syncLock.unlock();
			return ack;
		}

		/**
		 * Connects a serial transport, then creates new framing state and resynchronises the block
		 * protocol. A transport error code is returned unchanged, and a failed resync closes the
		 * transport and gives -2.
		 */
		@Override
		public int OpenCom(String commName, int baudrate, String parityBit,byte stopBit)
		{
			m_if = new Transport_SerialPort();
			int id = ((Transport_SerialPort)m_if).Connect(commName, baudrate, parityBit);
			if(id != 0)
				return id;
			
			// hCom is rebuilt on every open, so sequence bits and buffered bytes from an earlier
			// connection never carry over.
			this.hCom = RL8000_CommOpen();
	        if (this.hCom==null)
	        {
	        	return -2;
	        }
	        int err = 0;
	        // The resync must come before any I-block. It checks that the reader answers an
	        // S-block and zeroes NS and NR, so both sides start the alternation at 0.
	        err = RL8000_Connect();
	        if (err != 0)
	        {
	            this.Close();
	            return -2 ;
	        }
	        return 0;
		}

		/**
		 * Same open sequence as OpenCom, over a Ztek transport opened with vid, pid and Password.
		 */
		@Override
		public int OpenZTEK(int vid, int pid, String Password, byte stopBit) {
			m_if = new Transport_Ztek();
			int id = ((Transport_Ztek)m_if).Connect(vid,pid,Password);
			if(id != 0)
				return id;
			
			this.hCom = RL8000_CommOpen();
	        if (this.hCom==null)
	        {
	        	return -2;
	        }
	        int err = 0;
	        err = RL8000_Connect();
	        if (err != 0)
	        {
	            this.Close();
	            return -2 ;
	        }	
	        return 0;
		}
		/**
		 * Same open sequence as OpenCom, over a TCP client connected to addrIP and commPort.
		 */
		@Override
		public int OpenNet(String addrIP,int commPort)
		{
			
			m_if = new Transport_TcpClient();
			int ret = ((Transport_TcpClient)m_if).Connect(addrIP, commPort);
	        if (ret != 0)
			{
				return ret;
			}

	        this.hCom = RL8000_CommOpen();
	        if (this.hCom==null)
	        {
	        	return -2;
	        }
	        int err = 0;
	        err = RL8000_Connect();
	        if (err != 0)
	        {
	            this.Close();
	            return -2 ;
	        }
	        return 0;
		}
		/**
		 * Same open sequence as OpenCom, over the HID device named usbName.
		 */
		@Override
		public int OpenHid(String usbName)
		{
			m_if = new Transport_Hid();
	        int ret = ((Transport_Hid)m_if).Connect(usbName);
	        if (ret != 0)
			{
				return ret;
			}

	        this.hCom = RL8000_CommOpen();
	        if (this.hCom==null)
	        {
	        	return -2;
	        }
	        int err = 0;
	        err = RL8000_Connect();
	        if (err != 0)
	        {
	            this.Close();
	            return -2 ;
	        }
	        return 0;
		}

		private int RL8000_Connect()
		{
		    return this.SBlock_Resync(this.hCom);

		}

		/**
		 * Maps the class of the current transport to a COMMTYPE_ value. It returns 0 when no
		 * transport is open or the class is not one of those listed.
		 */
		@Override
		public int RDR_GetCommType()
		{
			
			if(m_if == null)
				return 0;
			if(m_if instanceof Transport_Bluetooth){
				return COMMTYPE_BLUETOOTH;
			}
			else if(m_if instanceof Transport_TcpClient){
				return COMMTYPE_TCP;
			}
			else if(m_if instanceof Transport_SerialPort){
				return COMMTYPE_COM;
			}
			else if(m_if instanceof Transport_Hid){
				return COMMTYPE_HID;
			}
			else{
				return 0;
			}
					
		}

		/**
		 * m_if is cleared only when DisConnect returns 0, so a failed close leaves the transport
		 * in place for another attempt. With no transport it returns 0 at once.
		 */
		@Override
		public int Close() {
			int nRet = 0;
			if(m_if == null)
				return 0;
			nRet = m_if.DisConnect();

	        if (nRet == 0)
	        {
	        	m_if = null;
	        }
	        return nRet;
		}

		/**
		 * Asks for system information and appends "version:serial:gn" to rdrInfor. The reply must
		 * hold at least 12 bytes: 3 serial bytes, 2 version bytes, 5 gn bytes and 2 device bytes.
		 * The device bytes are read but not used in the text.
		 */
		@Override
		public int GetReaderInfor(StringBuffer rdrInfor) {
            int ack = 0;
            byte[] sn = new byte[3];
            byte[] ver = new byte[2];
            byte[] gn = new byte[5];
            byte[] device = new byte[2];
            byte cmd = 0;
            m_syncLock.lock();
            this.snd_packet.flush();
            this.recv_packet.flush();
            cmd = CMD_GETSYSINFO;
            this.snd_packet.WriteData(cmd);
            ack = this.transceive(cmd,this.snd_packet, this.recv_packet, 3000);
            if (ack != 0)
            {
            	m_syncLock.unlock();
                return ack;
            }
            if (this.recv_packet.readable_length() < 12)
            {
            	m_syncLock.unlock();
                return -12;
            }
            this.recv_packet.ReadData(sn, 3);
            this.recv_packet.ReadData(ver, 2);
            this.recv_packet.ReadData(gn, 5);
            this.recv_packet.ReadData(device, 2);

    		// Example: version bytes 0x01 0x0A, serial 0x12 0x34 0x56 and gn bytes 0x01 to 0x05
    		// give "01.0a:123456:0102030405". The version is lower-case hex and the rest
    		// upper-case, always two digits per byte.
    		String devVer = String.format("%02x.%02x", ver[0], ver[1]);
            String strSn = String.format("%02X%02X%02X", sn[0], sn[1], sn[2]);
            String uid = String.format("%02X%02X%02X%02X%02X", gn[0], gn[1], gn[2], gn[3], gn[4]);
    		String strInfo = String.format("%s:%s:%s", devVer, strSn, uid);
    		rdrInfor.append(strInfo);
            m_syncLock.unlock();
            return 0;
		}

		/**
		 * Fetches tag reports buffered in the reader. It takes no lock; PICC_Inventory calls it
		 * while holding m_syncLock. It flushes the shared packets, so its caller must be done
		 * reading recv_packet. count receives the reader's count field. In modes 1 and 2 the
		 * records that follow are decoded and reported the same way as in an inventory reply.
		 */
		private int CmdGetTagBuffer(byte mode, UINT32 count, long timeout)
		{
			int ack = 0;
			byte cmd = 0;

			this.snd_packet.flush();
			this.recv_packet.flush();
			{
				// mode is a signed byte, so only values up to 2 get through. Mode 0 returns after
				// reading just the count.
				if (mode > 2)
				{
					return -3;
				}
				cmd = CMD_GET_TAG_BUFFER;
				this.snd_packet.WriteData(cmd);				
				this.snd_packet.WriteData(mode);
				ack = this.transceive(cmd,this.snd_packet, this.recv_packet, timeout);
				if (ack != 0)
				{
				    return ack;
				}

				if (this.recv_packet.readable_length() < 2)
				{
				    return -12;
				}
				count.setValue(0);
				this.recv_packet.ReadData(count);

				if (mode == 1 || mode == 2 )
				{
				    byte tagcount = 0;
				    byte mtagcnt = 0;
				    byte flag = TAG_REPORT_FLAG_BIT_UID;

				    if (this.recv_packet.readable_length() < 1)
				    {
				        return -12;
				    }
				    tagcount = this.recv_packet.ReadData();

				    for (mtagcnt = 0; mtagcnt < tagcount; ++mtagcnt)
				    {
				        if(this.recv_packet.readable_length() < 1)
				        {
				            break;
				        }
				        // Example: flag 0x0F is followed by all four fields. Flag 0x08 is followed
				        // by only the UID length and UID, with antenna, protocol and tag ids left
				        // at 0. A record without the UID bit reports nothing.
				        flag = this.recv_packet.ReadData();

				        byte antId = 0;
				        byte protId = 0;
				        byte hpicctype = 0;
				        byte uidlen = 0;
				        if((TAG_REPORT_FLAG_BIT_ANT & flag) > 0)
				        {
				            // A record cut short ends the whole method with 0, keeping the records
				            // already reported.
				            if(this.recv_packet.readable_length() < 1)
				            {
				            	return 0;
				            }
				            antId = this.recv_packet.ReadData();
				        }
				        if ((TAG_REPORT_FLAG_BIT_PROTID & flag) > 0)
				        {
				            if (this.recv_packet.readable_length() < 1)
				            {
				            	return 0;
				            }
				            protId = this.recv_packet.ReadData();
				        }
				        if ((TAG_REPORT_FLAG_BIT_TAGID & flag) > 0)
				        {
				            if (this.recv_packet.readable_length() < 1)
				            {
				            	return 0;
				            }
				            hpicctype = this.recv_packet.ReadData();
				        }

				        if ((flag & TAG_REPORT_FLAG_BIT_UID) > 0)
				        {
				            if (this.recv_packet.readable_length() < 1)
				            {
				            	return 0;
				            }
				            uidlen = this.recv_packet.ReadData();
				            if (this.recv_packet.readable_length() < uidlen)
				            {
				            	return 0;
				            }

				            TagDataReport tagData = null;
				            long pPiccId = 0;
						L0_APL pApl = null;
				            // The protocol hard id selects the layer and the tag hard id selects
				            // its handler. Without a handler pPiccId stays 0, and without a layer
				            // nothing is decoded for this record.
				            pApl = m_L0RFID.GetAPLByHardID(protId);
                                if (pApl != null)
                                {

                                    L0_PICC ppicc = pApl.GetPiccByHardId(hpicctype);
                                    if (ppicc != null)
                                    {
                                        pPiccId = ppicc.GetId();
                                    }

	                                // The decoder gets the unread bytes starting at the UID, plus
	                                // the UID length. The UID is then skipped explicitly whether
	                                // or not a layer decoded it, so the next record starts in the
	                                // right place.
	                                tagData = pApl.DecodeInvenTagReport(antId, pPiccId, this.recv_packet.GetReadtableBuffer(), uidlen);
	                            }

				            this.recv_packet.ReadData(null,uidlen);//skip the uid

				            if (tagData != null)
				            {
				            	OnInventoryPICCFound(tagData);
							}
				        }
				    }
				}
			}
			return 0;
		}
		

		
		
		/**
		 * Runs one inventory. It encodes the flags and each protocol's parameters, sends
		 * CMD_TAG_INVENTORY, and reports each tag of the reply through OnInventoryPICCFound. It
		 * then drains any further tags with CmdGetTagBuffer. m_syncLock is held for the whole run,
		 * including the drain.
		 */
		@Override
		public int PICC_Inventory(byte floginv, byte[] pAntIdlist,int timeout, SpecInvenParamSet param) {
		    int nRet = 0;
		    int ack = 0;
		    int invenTimeOut = 1000;
		    this.m_syncLock.lock();
		    this.snd_packet.flush();
		    this.recv_packet.flush();
		    this.encodedInvnParams.flush();
		    this.invnprm.flush();
		    {
		    	// A timeout of 0 or less uses defaultInventoryTimeout. The value is passed on to
		    	// CommTransceive, which raises anything below 1000 ms to 1000.
		    	if (timeout <= 0)
		    	{
		    		timeout = defaultInventoryTimeout;
		    	}
		    	invenTimeOut = timeout;
		    	this.ClearTDRManager();
		    	
		    	if(param == null){
		    		param = this.m_DefInvenParams;
		    	}

		    	// Example: with the stop trigger enabled and floginv 2 the flag byte is 0x02 |
		    	// 0x04 | 0x08 = 0x0E. With neither it is 0x02, since the AIP bit is always set.
		    	byte infovalue = (byte)0 ;

	    		infovalue |= INVN_FLAG_BIT_MSK_AIP;

		    	if(param.m_StopTrigger.m_enable)
		    	{
		    		infovalue |= INVN_FLAG_BIT_MSK_STOPTRIGGER;
		    	}
		    	if(floginv == 2)
		    	{
		    		infovalue |= INVN_FLAG_BIT_MSK_MORE;
		    	}

		    	this.snd_packet.WriteData(CMD_TAG_INVENTORY);
		    	this.snd_packet.WriteData(infovalue);

		    	if ((INVN_FLAG_BIT_MSK_AIP & infovalue) > 0)
		    	{
		    		// Parameter section: a count byte, then for each protocol the layer hard id,
		    		// 0, a length byte and the encoded parameters. Entries whose m_aipType has no
		    		// registered layer are skipped and not counted, so the count always matches
		    		// the entries written.
		    		byte paramPacketCount = 0;
			    	SpecAirProtocInvenParam apap = param.m_AirProtocolParams;
			    	while (apap != null)
			    	{
			    		if(apap != null)
			    		{
			    			L0_APL pApl = m_L0RFID.GetAPL(apap.m_aipType);
			    			if(pApl != null)
			    			{
			    				byte invParamLen = 0;
			    				pApl.EncodeInvenParam(apap, this.invnprm);
			    				// The length field is one byte, so one protocol's encoded
			    				// parameters must fit in 255 bytes.
			    				invParamLen = (byte)this.invnprm.getBufferLen();
			    				byte aiptp = (byte)pApl.GetHardId();//air protocol type
			    				this.encodedInvnParams.WriteData(aiptp);
			    		    	this.encodedInvnParams.WriteData((byte)0);
			    		    	this.encodedInvnParams.WriteData(invParamLen);
			    	    		this.encodedInvnParams.WriteData(this.invnprm);
			    				++paramPacketCount;
			    			}
			    		}
			    		apap = (SpecAirProtocInvenParam)apap.m_next;
			    	}
			    	// The count has to precede the entries, so the entries were gathered in
			    	// encodedInvnParams first and are copied in after it.
			    	this.snd_packet.WriteData(paramPacketCount);
			    	this.snd_packet.WriteData(this.encodedInvnParams);
		    	}

		    	// Stop-trigger section: the trigger type byte, then the timeout and the trigger
		    	// value, each written as an int.
		    	if ((infovalue & INVN_FLAG_BIT_MSK_STOPTRIGGER) > 0)//write byte
			    	{
			    		this.snd_packet.WriteData(param.m_StopTrigger.m_triggerType);
			    		this.snd_packet.WriteData((int)param.m_StopTrigger.m_timeout);//write int
			    		this.snd_packet.WriteData((int)param.m_StopTrigger.m_triggerValue);//write int
			    	}
		    	
	    		ack = this.transceive(CMD_TAG_INVENTORY,this.snd_packet, this.recv_packet, invenTimeOut);
	    		if (ack != 0)
	    		{
	    			this.m_syncLock.unlock();
	    			return ack;
	    		}

	    		if (this.recv_packet.readable_length() < 3)
	    		{
	    			this.m_syncLock.unlock();
	    			return -12;
	    		}

	    		// The reply starts with a method flag byte, a UINT16 count of tags remaining and a
	    		// byte counting the records in this reply.
	    		byte curmethodflag = 0;
	    		UINT16 curlefttagcnt = new UINT16((char)0);
	    		byte curtagcnt = 0;

	    		curmethodflag = this.recv_packet.ReadData();
	    		this.recv_packet.ReadData(curlefttagcnt);
	    		curtagcnt = this.recv_packet.ReadData();

	    		// Records are parsed as in CmdGetTagBuffer. Here, though, a truncated record only
	    		// ends the loop, so the drain and the method-flag check below still run.
	    		for (byte mtagcnt = 0; mtagcnt < curtagcnt; ++mtagcnt)
	    		{
	    			if (this.recv_packet.readable_length() >= 1)
	    			{
		    			byte flag = 0;
		    			flag = this.recv_packet.ReadData();

		    			byte uidlen = 0;
		    			byte antId = 0;
		    			byte protId = 0;
		    			byte hpicctype = 0;
		    			
		    			if ((TAG_REPORT_FLAG_BIT_ANT & flag) > 0)
		    			{
		    				if (this.recv_packet.readable_length() < 1)
		    				{
		    					break;
		    				}
		    				antId = this.recv_packet.ReadData();
		    			}
		    			if ((TAG_REPORT_FLAG_BIT_PROTID & flag) > 0)
		    			{
		    				if (this.recv_packet.readable_length() < 1)
		    				{
		    					break;
		    				}
		    				protId = this.recv_packet.ReadData();

		    			}
		    			if ((TAG_REPORT_FLAG_BIT_TAGID & flag) > 0)
		    			{
		    				if (this.recv_packet.readable_length() < 1)
		    				{
		    					break;
		    				}
		    				hpicctype = this.recv_packet.ReadData();
		    			}
		    			if ((flag & TAG_REPORT_FLAG_BIT_UID) > 0)
		    			{
		    				if (this.recv_packet.readable_length() < 1)
		    				{
		    					break;
		    				}
		    				uidlen = this.recv_packet.ReadData();
		    				
		    				if (this.recv_packet.readable_length() < uidlen)
		    				{
		    					break;
		    				}

		    				
		    				TagDataReport tagData = null;								
						L0_APL pApl = null;
						pApl = m_L0RFID.GetAPLByHardID(protId);
						if(pApl != null)
						{
							long pPiccId = 0;
							L0_PICC ppicc = pApl.GetPiccByHardId(hpicctype);
							if(ppicc != null)
							{
								pPiccId = ppicc.GetId();									
							}

		    					tagData = pApl.DecodeInvenTagReport(antId, pPiccId, this.recv_packet.GetReadtableBuffer(), uidlen);
						}
						this.recv_packet.ReadData(null,uidlen);//read nothing, skip!								
								
		    				

		    				if (tagData != null)
		    				{
		    					OnInventoryPICCFound(tagData);	    									    					
		    				}
		    			}
	    			}else
	    			{
	    				break;
	    			}

	    		}

	    		// Example: a reply carrying 16 records with a remaining count of 40 makes this
	    		// loop call CmdGetTagBuffer in mode 1 until the count it reports is 0. Each call
	    		// reports the records it brings.
	    		if (curlefttagcnt.getValue() > curtagcnt)
	    		{
	    		    UINT32 inftagcnt = new UINT32(0);
	    		    do
	    		    {
	    		    	nRet = this.CmdGetTagBuffer((byte)1, inftagcnt, invenTimeOut);
	    		        if (nRet != 0)
	    		        {
	    		        	this.m_syncLock.unlock();
	    		        	return nRet;
	    		        }
	    		    } while (inftagcnt.getValue() != 0);
	    		}
	    		// The -21 result is chosen only after all records and buffered tags have been
	    		// reported, so callers may already have received tags when it is returned.
	    		if(curmethodflag ==1)//midway stop
	    		{
	    			ack = -21;
	    		}
	    		else
	    		{
	    			ack = 0;		
	    		}
		    }
	    	this.m_syncLock.unlock();
	    	return ack;
		}

		/**
		 * Connects to one tag. The layer is found by connParam.m_AIPId and its handler by m_TagId,
		 * giving -7 if either is not registered. That handler connects and fills pPiccConn. The
		 * resulting tag handle is then recorded in m_ConnPICCs, which is what PICC_Access and
		 * PICC_Transceive check.
		 */
		@Override
		public int PICC_Connect(SpecConnectParams connParam,TagOperateHandle pPiccConn) {
			
			if(connParam == null)
			{
				return -3;
			}
			
			int ack = 0;
	        TagOperateHandle operhandle = null;

			L0_APL pApl = m_L0RFID.GetAPL(connParam.m_AIPId);
			if(pApl == null)
				return -7;
			
			L0_PICC ppicc = pApl.GetPicc(connParam.m_TagId);
			if(ppicc == null)
				return -7;
				
			
			ack = ppicc.Connect(connParam, pPiccConn);
			if(ack!=0)
			{
				return ack;
			}

			// The tag type is stored before the handle check, so it is updated even when the
			// method then returns -6.
			m_lastConnectTagTypeStore = connParam.m_TagId;

			operhandle = pPiccConn;
		    if (operhandle.getTagHandle()==null)
		    {
		    	return -6;
		    }
			m_ConnPICCs.Register(operhandle.getTagHandle());
			operhandle.getTagHandle().m_reader = this;
			return 0;
		}


	/**
	 * Accepts only handles that PICC_Connect registered and that still name a tag handler, then
	 * passes the access on to that handler. No lock is taken here.
	 */
	@Override
	public int PICC_Access(L0_PICC_HANDLE handle, SpecTagAccess tagAccess) {
		if(handle == null )
		{
			return -3;
		}
		if(this.m_ConnPICCs.Find(handle) == false)
		{
	    	return -7;
	    }
	    if(handle.m_picc == null)
	    {
	    	return -1;
	    }
	    
	    // 从连接句柄获取标签，之后调用标签自带的Access功能。
	    return ((L0_PICC)handle.m_picc).Access(handle, tagAccess);		    
	}

		/**
		 * Creates new framing state: 256-byte send and receive frame buffers, both sequence bits
		 * at 0, and a separate 256-byte array as the ring buffer for raw input.
		 */
		private RL8000_COMM RL8000_CommOpen() {
		
	
		    RL8000_COMM TempComm = null;
	
		    byte[] cbBuffer = new byte[256];
	
		    TempComm = new RL8000_COMM();
	        TempComm.sndBuf = new byte[256];
            TempComm.rcvBuf = new byte[256];
	
	        TempComm.NR.setValue((byte) 0);
	        TempComm.NS.setValue((byte)0);
	        TempComm.DAD.setValue((byte) 0xFF); //default to 0xFF
	
		    cirbuf_init(TempComm.cbParser,256,cbBuffer);
	
		    return TempComm;
		}

		/**
		 * Makes buf the ring storage of the given size and empties it. A null ring, a null array
		 * or size 0 returns -1 without any change. size must not exceed buf's length, since pushes
		 * index up to size-1.
		 */
		private int cirbuf_init(CIR_BUFFER cb,long size,byte[] buf)
		{

		    if(cb == null || buf == null || size == 0)
		        return -1;

			cb.Buffer = buf;

		    cb.size     = size;
		    cb.readPos  = 0;
		    cb.writePos = 0;
		    cb.overflow = 0;

		    return 0;
		}

		/**
		 * Empties the ring by putting both positions at 0. The bytes stay in the array but no
		 * longer lie between readPos and writePos.
		 */
		private static int cirbuf_flush(CIR_BUFFER cb){

		    if(cb == null)
		        return -1;

		    cb.writePos = 0;
		    cb.readPos  = 0;
		    cb.overflow = 0;

		    return 0;
		}


		/**
		 * Prepares hCom for a new exchange: an empty send frame, an empty ring and a reply length
		 * of 0. It also asks the transport to reset its input, so bytes left from an earlier reply
		 * are not parsed as the answer to the next command.
		 */
		private void INIT_SEND(){
		    this.hCom.sndLen.setValue((char) 0);
		    this.cirbuf_flush(this.hCom.cbParser);
		    this.hCom.rcvLen.setValue((char) 0);

		    this.m_if.ResetInputStream();
		}

		/**
		 * Reserves the 4 header bytes at the start of sndBuf. CommTransceive writes them once the
		 * payload length is known.
		 */
		private void OFFSET_HEADER()
		{
		    this.hCom.sndLen.setValue((char) SIZEOF_FRAMEHEADER());
		}

	    /**
	     * CRC-16 over len bytes of buf from start, processed least significant bit first. It uses
	     * polynomial 0x8408 (0x1021 bit-reversed), starts at 0xFFFF and applies no final
	     * inversion. Senders append the low byte first. For len 0 it returns 0, not 0xFFFF.
	     */
	    private static char cal_crc16_ext(byte[] buf, int start, int len)
	    {
	        int i = 0;
	        int j = 0;

			if(len == 0)
				return 0;

			int  CRC = 0x0000ffff;
	        int  PassponCRCConst = 0x00008408;
			int wCount=0;
	        for(i=0;i<len;i++)
	        {
	            // Each byte is XORed into the low 8 bits and then shifted out one bit at a time.
	            // Whenever a 1 is shifted out, the polynomial is applied.
	            CRC ^= (buf[wCount+start] & 0xff) ;
	            wCount++;
	            for(j=0;j<8;j++)
	            {
	                if((CRC & 0x00000001)!=0)
	                {
	                    CRC >>=1;
	                    CRC ^= PassponCRCConst;
	                }
	                else
	                {
	                    CRC >>=1;  //lowest bit not set
	                }
	            }
	        }

	        return (char) CRC;
	    }



		/**
		 * Appends one byte at sndLen with no bounds check. transceive's size test reserves room
		 * for the two CRC bytes added this way.
		 */
		private void PUSH_SEND_BYTE(byte B){
		    this.hCom.sndBuf[this.hCom.sndLen.getValue()] = B;
		    this.hCom.sndLen.setValue((char) (this.hCom.sndLen.getValue() + 1));
		}
		/**
		 * Appends len bytes of dat at writePos, wrapping at size; len must not exceed size.
		 * Example with size 256, writePos 250 and len 10: bytes 0 to 5 go to 250 to 255, bytes 6
		 * to 9 go to 0 to 3, and writePos becomes 4. With len 6 the copy ends exactly at 256 and
		 * writePos wraps to 0. readPos is not checked, so each command relies on INIT_SEND
		 * emptying the ring first.
		 */
		private static int cirbuf_push(CIR_BUFFER cb, byte[] dat, int len)
		{
		    int      lenMin = 0;
		    long     lenCpy = 0;

		    if(cb == null)
		        return 0;

		    lenMin = len;


		    lenCpy = cb.writePos + lenMin;

		    if(lenCpy<=cb.size)
		    {
		        System.arraycopy(dat, 0, cb.Buffer,(int)cb.writePos,lenMin);
		    }else{
		        //the data wraps around: fill up to the end, then continue at the start
		        lenCpy = cb.size - cb.writePos;
		        System.arraycopy(dat, 0, cb.Buffer, (int) cb.writePos,(int)lenCpy);
		        System.arraycopy(dat, (int) lenCpy, cb.Buffer, 0,(int)(lenMin + cb.writePos - cb.size));
		    }

		    if(lenMin+cb.writePos>=cb.size)
		        cb.writePos  = lenMin+cb.writePos-cb.size;
		    else
		        cb.writePos += lenMin;

		    return lenMin;
		}

		/**
		 * Completes and sends the frame in sndBuf, then reads until ParseIncomeData accepts a
		 * reply frame into rcvBuf. cmd is the PCB byte; the command code is already the first
		 * payload byte. It returns -2 if Send fails and -5 if no valid frame arrives in time.
		 * m_syncLock is locked here a second time by callers that already hold it, and each lock
		 * is matched by an unlock on every path.
		 */
		private int CommTransceive(byte cmd,long timeout){
		    int numread = 0;
			long starttm = 0;
		    byte[] rcvbuf = new byte[256];
		    char CRC = 0;
		    // Timeouts below 1000 ms are raised to 1000, so the 500 and 200 ms values some callers
		    // pass act as 1000.
		    if(timeout < 1000)
		        timeout = 1000;
		    // [T1_SOF, LEN, DAD, CMD]
		    this.hCom.sndBuf[0] = T1_SOF;
		    // LEN counts every byte after the start byte, including the two CRC bytes still to
		    // come. For a 1-byte payload sndLen is 5, so LEN is 4 + 2 = 6 and the whole frame is 7
		    // bytes.
		    this.hCom.sndBuf[1] = (byte) ((this.hCom.sndLen.getValue()-1) + 2);
		    this.hCom.sndBuf[2] = this.hCom.DAD.getValue();
		    this.hCom.sndBuf[3] = cmd;
		    // The CRC covers LEN, DAD, PCB and the payload, which is sndLen-1 bytes from index 1.
		    // It is appended low byte first.
		    CRC = cal_crc16_ext(this.hCom.sndBuf, 1, this.hCom.sndLen.getValue()-1);
		    PUSH_SEND_BYTE( (byte) (CRC & 0xff));
		    PUSH_SEND_BYTE((byte) ((CRC >> 8) & 0xff));
		    this.m_syncLock.lock();
		    if((char) this.m_if.Send(this.hCom.sndBuf, 0, this.hCom.sndLen.getValue()) != 0)
		    {
		    	this.m_syncLock.unlock();
		        return -2;
		    }
		    starttm = System.currentTimeMillis();
		    while (1==1){
		    // Each received chunk is pushed into the ring and the ring is rescanned. The loop ends
		    // on the first frame with a good CRC whatever its content, and IBlock_Transceive or
		    // SBlock_Resync then judge that content.
		    if ((System.currentTimeMillis() - starttm) <= timeout)
		    {
				numread = (char)this.m_if.Receive(rcvbuf, 256);
		        if (numread > 0)
		        {
					cirbuf_push(this.hCom.cbParser, rcvbuf, numread);

					if( this.ParseIncomeData(this.hCom) )
						break;
				}
		    }
		    else
		    {
		    	this.m_syncLock.unlock();
				return -5;
		    }
		    }
		    this.m_syncLock.unlock();
			return 0;
		}

		/**
		 * Scans the ring from readPos for a complete frame: a 0xFA byte, a length byte of at least
		 * 5, that many bytes present and a matching CRC. On success the frame without its CRC is
		 * in rcvBuf, rcvLen is set and readPos moves past it. The scan runs on cbCSLT, a copy of
		 * the positions over the same array, so the shared positions change only through readPos.
		 */
		private boolean ParseIncomeData(RL8000_COMM hCom)
		{
	        boolean bRet = false;
				
		    CIR_BUFFER cbCSLT= new CIR_BUFFER();

		    cbCSLT.readPos = hCom.cbParser.readPos;
		    cbCSLT.writePos = hCom.cbParser.writePos;
		    cbCSLT.Buffer = hCom.cbParser.Buffer;
		    cbCSLT.size = hCom.cbParser.size;

		    long framelen = 0;
		    byte FrameHead = 0;
		    int FrameLen = 0;
		    char frameCrc = 0;

		    if(cbCSLT.readPos == cbCSLT.writePos)
		        return bRet;  //nothing buffered, return directly

		    cbCSLT.cursor = cbCSLT.readPos;

		    while(cbCSLT.cursor != cbCSLT.writePos)
		    {
		        // Bytes before a start byte are stepped over one at a time, so noise ahead of a
		        // frame is skipped.
		        FrameHead = cbCSLT.Buffer[(int) cbCSLT.cursor];
		        {
		            if (FrameHead != (byte)0xFA) //T1_SOF
		            {
		                this.CBCS_MOVE_NEXT(cbCSLT);
		                continue;   //try again
		            }
		        }

		        //the length byte follows the start of frame
		        this.CBCS_MOVE_NEXT(cbCSLT);
		        if (this.CBCS_IS_END(cbCSLT))
		        {
		            break;
		        }
		        FrameLen = cbCSLT.Buffer[(int) cbCSLT.cursor] & 0xff;

		        // A length below 5 cannot cover itself, DAD, PCB and the 2 CRC bytes. The
		        // candidate is dropped and the scan goes on from its length byte.
		        if (FrameLen < 5)
		        {
		            continue;
		        }
		        //bytes available from the length byte on
		        framelen = CBCS_GET_LEN(cbCSLT);
		        if (framelen < 0)
		        {
		            framelen += 256;
		        }
		        // If the frame is not all here yet, the scan goes on. The next call rescans from
		        // readPos and finds the same start byte once more bytes have arrived.
		        if (FrameLen > framelen)
		        {
		            continue;
		        }

		        hCom.rcvBuf[0] = FrameHead;
		        // rcvBuf[1..FrameLen] receives the length byte through the CRC high byte.
		        // CBCS_READ leaves the cursor on the length byte, which the readPos update below
		        // relies on.
		        this.CBCS_READ( cbCSLT, hCom.rcvBuf, 1, FrameLen);

		        // Example with FrameLen 8: the CRC covers rcvBuf[1..6], its low byte is rcvBuf[7]
		        // and its high byte rcvBuf[8].
		        frameCrc = this.cal_crc16_ext(hCom.rcvBuf, 1, FrameLen - 2);
		        if (frameCrc != (char)((((hCom.rcvBuf[FrameLen] << 8) & 0xff00) | (hCom.rcvBuf[FrameLen - 1] & 0xff))))
		        {
		            continue;
		        }

		        //Update buffer
		        hCom.rcvLen.setValue((char) (FrameLen - 1));
		        // cursor + FrameLen is the position just past the frame. With cursor 250 and
		        // FrameLen 10 on a 256-byte ring it is 260, so readPos becomes 4.
		        framelen = (cbCSLT.cursor + FrameLen);

		        if (framelen >= cbCSLT.size)
		            hCom.cbParser.readPos = framelen - cbCSLT.size;
		        else
		            hCom.cbParser.readPos = hCom.cbParser.writePos;
		        bRet = true;
		        break;
		    }

		    // Each command starts with an emptied ring. Putting readPos back to 0 therefore makes
		    // the next call rescan every byte of this reply, including a frame that was still
		    // incomplete.
		    if (!bRet)
		        hCom.cbParser.readPos = 0;

		    return bRet;
		}

	    /**
	     * Copies up to len bytes from the cursor into buff starting at idx, stopping early at
	     * writePos, and returns the number copied. The cursor is restored afterwards, so this only
	     * peeks.
	     */
	    private int CBCS_READ(CIR_BUFFER cb, byte[] buff, int idx, int len)
	    {
	    	int count = 0;
	    	long pos = cb.cursor;

	        while (len > 0)
	        {
				
	            if (cb.cursor == cb.writePos)
	            {
	                break;
	            }
				buff[idx + count] = cb.Buffer[(int) cb.cursor];
				count ++;
	            len--;
	            this.CBCS_MOVE_NEXT(cb);
			}


	        cb.cursor = pos;
	        return count;
	    }

		/**
		 * Bytes between the cursor and writePos, counted across the wrap. With size 256, cursor
		 * 250 and writePos 4 it is 256 - 250 + 4 = 10.
		 */
		private int CBCS_GET_LEN(CIR_BUFFER cb)
		{

			int num = 0;
		    if (cb.cursor <= cb.writePos)
		        num = (int) (cb.writePos - cb.cursor);
		    else
		        num = (int) (cb.size - cb.cursor + cb.writePos);

		    return num;
		}
		/**
		 * Advances the cursor one byte, going from size-1 back to 0.
		 */
		private void CBCS_MOVE_NEXT(CIR_BUFFER cb)
		{
		    cb.cursor++;
		    if (cb.cursor >= cb.size)
		        cb.cursor = 0;
		}

		private boolean CBCS_IS_END(CIR_BUFFER cb)
		{
		    return (cb.cursor == cb.writePos) ? true : false;

		}

		/**
		 * Starts reading the accepted frame at rcvBuf[0]. rcvPopLeft becomes the very UINT16
		 * object held in rcvLen, not a copy. Popping bytes therefore also lowers rcvLen, and
		 * resetting rcvLen clears rcvPopLeft too.
		 */
		private void INIT_RCV_POP(RL8000_COMM hcom)
		{
		    hcom.rcvPopLeft = hcom.rcvLen;
		    hcom.rcvPopIdx.setValue((char) 0);
		}

		/**
		 * Start byte, LEN, DAD and PCB.
		 */
		private int SIZEOF_FRAMEHEADER()
		{
			return 4;
		}

		/**
		 * Sends an S-block resync with PCB 0xC0 and no payload. It accepts a reply PCB with bit
		 * 0x20 set and the low four bits 0, such as 0xE0, and only then sets NR and NS back to 0.
		 * Any other PCB gives -3, a reply shorter than the header gives -12, and transport errors
		 * pass through.
		 */
		private int SBlock_Resync(RL8000_COMM hCom)
		{

			frameHeader hdr = new frameHeader();
		    byte cmd;
		    int ret = 0;
		    byte[] tmpByte ;
		    this.INIT_SEND();
		    this.OFFSET_HEADER();
		    cmd = T1_S_SET_CMD(T1_S_BLOCK, T1_S_RESYNC);
		    hCom.rcvLen.setValue((char) 0);
		    ret = this.CommTransceive(cmd, 500);
		    if (ret != 0)
		    {
		        return ret;
		    }
		    this.INIT_RCV_POP(hCom);
		    if (hCom.rcvPopLeft.getValue() < SIZEOF_FRAMEHEADER())
		    {
		        return -12;
		    }
		    tmpByte = this.GET_POP_CUR(hCom, 4);

		    hdr.sof = tmpByte[0];
		    hdr.len = tmpByte[1];
		    hdr.rid = tmpByte[2];
		    hdr.pcb = tmpByte[3];


		    if (! this.T1_S_IS_RESPONSE(hdr.pcb))
		    {
		        //invalid response header
		        return -3;
		    }
		    if (this.T1_S_TYPE(hdr.pcb) != T1_S_RESYNC)
		    {
		        return -3;
		    }
		    hCom.NR.setValue((byte)0);
		    hCom.NS.setValue((byte)0);

		    return 0;
		}

		/**
		 * Copies up to len bytes from the read cursor, clamped to rcvPopLeft, without advancing
		 * it. RCV_POP_PTR must follow to consume them.
		 */
		private static byte[] GET_POP_CUR( RL8000_COMM hcom, int len)
		{
		    if(hcom.rcvPopLeft.getValue() < len)
		        len = hcom.rcvPopLeft.getValue();

		    byte[] byteChar = new byte[len];

		    int p = hcom.rcvPopIdx.getValue();
		    for(int i=0;i<len;i++){
		        byteChar[i] = hcom.rcvBuf[p+i];
		    }
		    return byteChar;
		}

		/**
		 * Consumes len bytes from the cursor, clamped to what is left, and copies them into ptr
		 * unless ptr is null. Returns the number consumed.
		 */
		private int RCV_POP_PTR(RL8000_COMM hcom, byte[] ptr, char len)
		{
		    if (len > hcom.rcvPopLeft.getValue())
		    {
		        len = hcom.rcvPopLeft.getValue();
		    }
		    if (ptr != null)
		    {
				System.arraycopy(hcom.rcvBuf, hcom.rcvPopIdx.getValue(), ptr, 0, len);

		    }
		    hcom.rcvPopIdx.setValue((char) ( hcom.rcvPopIdx.getValue() + len));
		    hcom.rcvPopLeft.setValue((char) (hcom.rcvPopLeft.getValue() - len));
		    return len;
		}

		/**
		 * Command byte plus the 2-byte status.
		 */
		private static int SIZEOF_IBLOCKRESPHEADER()
		{
		    return 3;
		}
		private boolean T1_IS_I_BLOCK(byte pcb)
		{
			return ((pcb & 0x80) == 0 );
		}
		private boolean T1_IS_S_BLOCK(byte pcb)
		{
		    return ( (pcb & 0xC0) == 0xC0);//T1_S_BLOCK 0xC0
		}

		/**
		 * Meaningful only after T1_IS_S_BLOCK has been checked false, since S-block PCBs also have
		 * bit 7 set.
		 */
		private static boolean T1_IS_R_BLOCK(byte pcb)
		{
		    return ( (pcb & 0x80) == 0x80);//T1_R_BLOCK 0x80
		}

		/**
		 * Flips bit 0, so a sequence number alternates 0, 1, 0.
		 */
		private void T1_I_INC_SN(UINT8 SN)
		{
			SN.setValue((byte) (SN.getValue() ^ 0x01));
		}



		/**
		 * Returns bit 6 of the PCB as 0 or 1.
		 */
		private byte T1_I_GET_NS(byte pcb)
		{
			return ( (byte)((pcb & T1_I_NS) >> 6) );
		}
		/**
		 * For ns 1 it sets bit 6. For ns 0 it returns pcb unchanged, so the bit is clear only when
		 * the input already has it clear, as T1_I_BLOCK (0x00) does. Starting from T1_I_BLOCK the
		 * results are 0x00 and 0x40.
		 */
		private static byte T1_I_SET_NS(byte pcb,byte ns)
		{
			byte ret = 0;
			if(ns == 0)
			{
				ret = (byte) (pcb & (~(ns << 6 & T1_I_NS)));
			}
			else
			{
				ret = (byte) (pcb | (ns << 6 & T1_I_NS));
			}
		    return ret;
		}

		private boolean T1_S_IS_RESPONSE(byte pcb)
		{
			return ((pcb & T1_S_RESPONSE) != 0);
		}

		/**
		 * Combines an S-block base with a 6-bit type: T1_S_BLOCK with T1_S_RESYNC gives 0xC0.
		 */
		private static byte T1_S_SET_CMD(byte pcb,byte cmd)
		{
		    return ((byte) (pcb | (cmd & 0x3F)));
		}

		/**
		 * S-block type from the low four bits.
		 */
		private byte T1_S_TYPE(byte pcb)
		{
		    return ((byte) (pcb & 0x0F));
		}
		
		/**
		 * Same as the overload above, but working on this.hCom and taking an int length.
		 */
		private int RCV_POP_PTR(byte[] ptr, int len)
		{
		    if (len > this.hCom.rcvPopLeft.getValue())
		    {
		        len = this.hCom.rcvPopLeft.getValue();
		    }
		    if (ptr != null)
		    {
				System.arraycopy(this.hCom.rcvBuf, this.hCom.rcvPopIdx.getValue(), ptr, 0, len);
		    }
		    this.hCom.rcvPopIdx.setValue((char) (this.hCom.rcvPopIdx.getValue() + len));
		    this.hCom.rcvPopLeft.setValue((char) (this.hCom.rcvPopLeft.getValue() - len));
		    return len;
		}
		/**
		 * Keeps the reader's own error code for failures reported as -17.
		 * ISO15693TransparentTransceive inspects it after a failed exchange.
		 */
		@Override
		void SetLastReaderErrCode(int errCode)
		{
			m_LastReaderErrCode = errCode;
		}
		/**
		 * Exchanges one I-block. It sends sndBuf with the current NS, then checks that the reply
		 * is an I-block carrying the expected NR, echoes cmd and has status 0. On success the read
		 * cursor sits at the first data byte after header and status, so rcvPopLeft is the data
		 * length. A nonzero status is stored through SetLastReaderErrCode and gives -17.
		 */
		private int IBlock_Transceive(byte cmd,long timeout)
		{
		    frameHeader hdr = new frameHeader();
			IBlockRespHeader respHdr = new IBlockRespHeader();
		    int ret = 0;
		    byte[] tmpByte;
		    byte pcb = this.T1_I_SET_NS(T1_I_BLOCK, this.hCom.NS.getValue());
		    this.hCom.rcvLen.setValue((char) 0);


		    ret = this.CommTransceive( pcb, timeout);
		    if(ret == -35)
		    {
		        this.T1_I_INC_SN(this.hCom.NS);
		        return ret;
		    }

		    if (ret != 0)
		    {
		        return ret;
		    }
		    // NS flips only after a successful exchange. After a timeout or a send error, the next
		    // command reuses the same sequence number.
		    this.T1_I_INC_SN(this.hCom.NS);

		    this.INIT_RCV_POP(this.hCom);
		    if (this.hCom.rcvPopLeft.getValue() < SIZEOF_FRAMEHEADER())
		    {
		        return -12;
		    }

		    tmpByte = this.GET_POP_CUR(this.hCom, 4);
		    hdr.sof = tmpByte[0];
		    hdr.len = tmpByte[1];
		    hdr.rid = tmpByte[2];
		    hdr.pcb = tmpByte[3];


		    if (this.T1_IS_I_BLOCK(hdr.pcb))
		    {
		        //the received sequence number must match the expected one
		        if (this.hCom.NR.getValue() != this.T1_I_GET_NS(hdr.pcb))
		        {
		            return -1;
		        }

		        // Example: after a resync NR is 0. A reply with bit 6 clear is accepted and NR
		        // becomes 1, so the next reply must have bit 6 set.
		        this.hCom.NR.setValue((byte)(this.hCom.NR.getValue() ^ 0x01));
		    }
		    else if (this.T1_IS_S_BLOCK(hdr.pcb))
		    {
		        // S-blocks are tested before R-blocks because their PCBs also have bit 7 set and
		        // would match T1_IS_R_BLOCK.
		        return -3;
		    }
		    else if (this.T1_IS_R_BLOCK(hdr.pcb))
		    {
		        return -3;
		    }

		    this.RCV_POP_PTR(this.hCom, null, (char) SIZEOF_FRAMEHEADER());

		    if (this.hCom.rcvPopLeft.getValue() < SIZEOF_IBLOCKRESPHEADER())
		    {
		        return -12;
		    }
		    tmpByte = this.GET_POP_CUR(this.hCom, SIZEOF_IBLOCKRESPHEADER());
		    respHdr.cmd = tmpByte[0];
		    // The status is little-endian: the low byte is the second byte of the response header
		    // and the high byte the third.
		    byte STALO =tmpByte[1];
		    byte STAHI = tmpByte[2];
		    respHdr.sta = (char)(STAHI<<8 |STALO);


		    //If it is a pkg from i-block response, check other parameters
		    if (respHdr.cmd != cmd)
		    {
		        return -3;
		    }
		    if ( respHdr.sta != 0)
		    {

		    	SetLastReaderErrCode(respHdr.sta);
		        return -17;
		    }
		    // Consuming the response header leaves only the command's data for transceive to copy
		    // out.
		    this.RCV_POP_PTR( null, SIZEOF_IBLOCKRESPHEADER());
		    return 0;
		}

		/**
		 * Sends one command payload and writes the reply data into recv_packet. sendpacket must
		 * begin with the command byte, because cmdID is only used to check the reply's echo. The
		 * frame is built in hCom.sndBuf after the 4 header bytes. Callers hold m_syncLock and
		 * flush recv_packet first.
		 */
		public int transceive(byte cmdID, BufferPack sendpacket, BufferPack recv_packet, long timeout)
		{
		    int ret = 0;


		    this.INIT_SEND();
		    // INIT_SEND has just set sndLen to 0, so this branch runs every time and the payload
		    // always starts at index 4.
		    if (this.hCom.sndLen.getValue() == 0)
		    {
		        this.OFFSET_HEADER(); //  计算开始写包的偏移 hCom->sndLen = SIZEOF_FRAMEHEADER()  4byte

			}

	        // The 4 header bytes, the payload and 2 CRC bytes must fit the 256-byte sndBuf, so
	        // payloads above 250 bytes give -3.
	        if (this.hCom.sndLen.getValue() + sendpacket.getBufferLen() + 2 > this.hCom.sndBuf.length)
	        {
	            return -3;
	        }
	        PUSH_SEND_PTR(sendpacket.GetBuffer(), sendpacket.getBufferLen());
		    ret = this.IBlock_Transceive(cmdID, timeout);
		    if (ret != 0)
		    {
		        return ret;
		    }
	        // rcvPopLeft now counts only the data after the response header. GET_POP_CUR copies
	        // that data without consuming it.
	        int len = this.hCom.rcvPopLeft.getValue();
		    if (len > 0)
		    {

		        byte[] buf = this.GET_POP_CUR(this.hCom,len);
		        recv_packet.WriteData(buf, 0, buf.length);
		    }

		    return ret;
		}


		
		/**
		 * Appends len bytes of ptr at sndLen. transceive checks the space before calling it.
		 */
		private void PUSH_SEND_PTR(byte[] ptr,int len)
		{
			System.arraycopy(ptr, 0, this.hCom.sndBuf, this.hCom.sndLen.getValue(), len);
		    this.hCom.sndLen.setValue((char) (this.hCom.sndLen.getValue() + len));
		}

		/**
		 * Only mode 1 sends anything; every other mode returns 0 without contacting the reader.
		 */
		@Override
	    public int OpenRFTransmitter(byte mode)
	    {
	        if (mode == 1)
	            return this.OpenRFTransmitter();
	        else
	            return 0;
	    }

		/**
		 * CMD_RFCONTROL with argument 1; CloseRFTransmitter sends the same command with 0.
		 */
		@Override
	    public  int OpenRFTransmitter()
	    {

	        int ack = 0;
	        m_syncLock.lock();
	        this.snd_packet.flush();
	        this.recv_packet.flush();
	        this.snd_packet.WriteData(CMD_RFCONTROL);
	        this.snd_packet.WriteData((byte)(1));
	        ack = this.transceive(CMD_RFCONTROL, this.snd_packet, this.recv_packet, 1000);
            m_syncLock.unlock();
	        return ack;
	    }

	    @Override
	    public int CloseRFTransmitter()
	    {
            int ack = 0;
            m_syncLock.lock();
            this.snd_packet.flush();
            this.recv_packet.flush();
            this.snd_packet.WriteData(CMD_RFCONTROL);
            this.snd_packet.WriteData((byte)(0));
            ack = this.transceive(CMD_RFCONTROL, this.snd_packet, this.recv_packet, 1000);
            m_syncLock.unlock();
            return ack;
	    }

	    /**
	     * Asks the reader to connect to the tag with the given UID under the handler's layer and
	     * tag hard ids. The payload is CMD_TAG_CONNECT, 0, layer hard id, tag hard id, UID length
	     * and UID. The connection id from the reply, the tag handler and a copy of the UID are
	     * wrapped in a new connection handle stored into tagHandle.
	     */
	    public	int CmdISO14443AConnect(L0_PICC iPiccTag, SpecConnPrmsISO114443a param, TagOperateHandle tagHandle)
	    {
	    	int ack = 0;
	    	byte cmd = 0;
            this.m_syncLock.lock();
            this.snd_packet.flush();
            this.recv_packet.flush();
            L0_APL iApl = (L0_APL)iPiccTag.m_apl;
	        {
                cmd = CMD_TAG_CONNECT;
                this.snd_packet.WriteData(cmd);
                this.snd_packet.WriteData((byte)0);
                this.snd_packet.WriteData((byte)iApl.GetHardId());
	    		this.snd_packet.WriteData((byte)iPiccTag.GetHardId());
	            this.snd_packet.WriteData(param.m_UIDLen);
	            this.snd_packet.WriteData(param.m_UID, 0, (int)param.m_UIDLen);
	            ack = this.transceive(cmd,this.snd_packet, this.recv_packet, 500);
	            if (ack != 0)
	            {
	            	this.m_syncLock.unlock();
	            	return ack;
	            }
            
            
            byte connid = 0;
            if(this.recv_packet.GetReadtableBuffer().length  < 1)
            {
            	this.m_syncLock.unlock();
            	return -12;
            }
            connid = this.recv_packet.ReadData();
            // If Create returns null, tagHandle receives null, which PICC_Connect reports as -6.
            RL8600ISO14443aPiccConnHandle recvhandle = RL8600ISO14443aPiccConnHandle.Create();
            if(recvhandle!=null)
            {
            	recvhandle.m_picc = iPiccTag;
            	recvhandle.m_conn_id = connid;
            	recvhandle.m_uidlen = (int)param.m_UIDLen;
            	// recvhandle.m_uid must already have room for m_UIDLen bytes.
            	System.arraycopy(param.m_UID, 0, recvhandle.m_uid, 0, (int)param.m_UIDLen);
            }
            tagHandle.setTagHandle(recvhandle);
	        }
            this.m_syncLock.unlock();
	        return 0;
	    }

	    /**
	     * Sends CMD_TAG_DISCONNECT with a connection id as returned by CmdISO14443AConnect. Only
	     * the reader's status decides the result, and m_ConnPICCs is not changed here.
	     */
	    public int CmdTagDisconnect(byte connid)
	    {
            int ack = 0;
	    	byte cmd = 0;
            this.m_syncLock.lock();
            this.snd_packet.flush();
            this.recv_packet.flush();
            {
                cmd = CMD_TAG_DISCONNECT;
                this.snd_packet.WriteData(cmd);
                this.snd_packet.WriteData(connid);
                ack = this.transceive(cmd,this.snd_packet, this.recv_packet, 500);
                if (ack != 0)
                {
                	this.m_syncLock.unlock();
                	return ack;
                }
            }
            this.m_syncLock.unlock();
	        return 0;
	    }

		/**
		 * Validates the handle as PICC_Access does: -3 for null, -7 if not registered, -1 with no
		 * tag handler. It then passes the exchange to the tag handler's layer while holding
		 * m_syncLock. A handler without a layer gives -1.
		 */
		@Override
	    public int PICC_Transceive(L0_PICC_HANDLE connHandle,
	            SpecTagTransc txRxData)
	    {
	        int ack = 0;
	        this.m_syncLock.lock();
	        this.snd_packet.flush();
	        this.recv_packet.flush();
	        {
	            if (connHandle == null)
	            {
	            	this.m_syncLock.unlock();
	                return -3;
	            }
	            if (this.m_ConnPICCs.Find(connHandle) == false)
	            {
	            	this.m_syncLock.unlock();
	            	return -7;
	            }

	            if (connHandle.m_picc == null)
	            {
	            	this.m_syncLock.unlock();
	            	return -1;
	            }
	            L0_APL apl = (L0_APL)((L0_PICC)connHandle.m_picc).m_apl;
	    		if(apl != null)
	    		{
			    ack = apl.Transceive(connHandle, txRxData);
	    		}
	    		else
	    		{
	    			this.m_syncLock.unlock();
	    			return -1;
	    		}
	        }
			this.m_syncLock.unlock();
	        return ack;
	    }

		/**
		 * Only stores the key id; nothing is sent. A byte above 127 is sign-extended, so 0xFF is
		 * stored as -1.
		 */
		@Override
		public int SelectAuthKey(byte keyId) {
			m_AuthKeySelect = (long)keyId;
			return 0;
		}

		/**
		 * Writes one 14-byte configuration block made of the first min(len, 14) bytes of p,
		 * zero-padded. The block number is masked to 6 bits and option is sent as a char. Example:
		 * block 66 is sent as 66 & 0x3F = 2, and a 5-byte p is followed by 9 zero bytes. p must
		 * hold at least min(len, 14) bytes.
		 */
		@Override
		public int WriteConfigBlock(int block, byte[] p, int len, int option) {
			int ack = 0;
			byte[] data = new byte[14];
			m_syncLock.lock();
			this.snd_packet.flush();
			this.recv_packet.flush();
			if(len > 14)
			{
				len = 14;
			}
			for(int i=0; i<len; i++)
			{
				data[i] = p[i];
			}
			{
                this.snd_packet.WriteData(CMD_WRITECFGBLK);
                this.snd_packet.WriteData((byte)(block&0x003F));
                this.snd_packet.WriteData((char)option);
                this.snd_packet.WriteData(data,0,14);
                ack = this.transceive(CMD_WRITECFGBLK, this.snd_packet, this.recv_packet, 1000);
            	if (ack != 0)
            	{
            		m_syncLock.unlock();
            		return ack;
            	}	
			}
			m_syncLock.unlock();
			return 0;
		}

		/**
		 * Uses the same CMD_WRITECFGBLK frame as WriteConfigBlock but sets bit 7 of the block byte
		 * and sends option 0 with 14 zero bytes. Block 2 goes out as 0x82.
		 */
		@Override
		public int SaveConfigBlock(int block) {
            int ack = 0;
			byte[] data = new byte[14];
			m_syncLock.lock();
			this.snd_packet.flush();
			this.recv_packet.flush();
			{
                this.snd_packet.WriteData(CMD_WRITECFGBLK);
                this.snd_packet.WriteData((byte)(((byte)block & 0x3F) | 0x80));
                this.snd_packet.WriteData((char)0);
                this.snd_packet.WriteData(data,0,14);
                ack = this.transceive(CMD_WRITECFGBLK, this.snd_packet, this.recv_packet, 1000);
            	if (ack != 0)
            	{
            		m_syncLock.unlock();
            		return ack;
            	}
			}
			m_syncLock.unlock();
			return 0;
		}

		/**
		 * Requests one block (count byte 1) and copies the reply's numofblock * 14 bytes into
		 * block_data, cut to the array's length.
		 */
		@Override
		public int ReadCfgBlock(int block, byte[] block_data) {
	        int ack = 0;

            m_syncLock.lock();
            this.snd_packet.flush();
            this.recv_packet.flush();
	        
	        this.snd_packet.WriteData(CMD_READCFGBLK);
	        this.snd_packet.WriteData((byte)(block & 0x003F));
	        this.snd_packet.WriteData((byte)1);
	        ack = this.transceive(CMD_READCFGBLK, this.snd_packet, this.recv_packet, 1000);
        	if (ack != 0)
        	{
        		m_syncLock.unlock();
        		return ack;
        	}
        	
        	byte numofblock = 0;
        	if(this.recv_packet.readable_length() < 1)
        	{
        		m_syncLock.unlock();
        		return -12;
        	}
        	numofblock = this.recv_packet.ReadData();
        	// The reply must hold all the blocks it announces before anything is copied; otherwise
        	// the method returns -12.
        	if(this.recv_packet.readable_length() < numofblock*14)
        	{
        		m_syncLock.unlock();
        		return -12;
        	}
        	int totalbyte = numofblock*14;
        	if(totalbyte > block_data.length)
        	{
        		totalbyte = block_data.length;
        	}
        	
        	this.recv_packet.ReadData(block_data, totalbyte);
			m_syncLock.unlock();
			return 0;
		}
	    
	    /**
	     * Configures outputs from the linked records in outputset. Each record becomes output
	     * number, mode | frequency << 2, and outputActive / 100 as a char, and a count precedes
	     * them all. A mode outside 0 to 3 or an empty list gives -24 before anything is sent.
	     */
	    @Override
		public int SetOutput(SpecOutputSet outputset) {
	        int ack = 0;
	        BufferPack param = new BufferPack(256);
	        m_syncLock.lock();
	        this.snd_packet.flush();
	        this.recv_packet.flush();

	        if (outputset == null)
	        {
	        	m_syncLock.unlock();
				return -3;
	        }

	        byte outputgpiocnt = 0;
	        byte outputset_t = 0;  //Output Mode at slot one 
	        byte outputFrequency_t = 0;  //Output Frequency at slot one

	        SpecOutputRecord orec = outputset.m_outputSet;
	        while (orec!=null)
	        {
	        	param.WriteData(orec.outputNum);
	        	if(orec.outputMode == 0)
	        		outputset_t = 0;
	        	else if(orec.outputMode == 1)
	        		outputset_t = 1;
	        	else if(orec.outputMode == 2){	        		
	        		outputset_t = 2;}
	        	else if(orec.outputMode == 3)
	        		outputset_t = 3;
	        	else {
		        	m_syncLock.unlock();
					return -24;}
	        	
	        	// The frequency keeps its low 6 bits in bits 2 to 7, and the mode fills bits 0 and
	        	// 1. Example: mode 2, frequency 3 and outputActive 500 give the byte 0x0E and the
	        	// value 5. outputActive 250 would give 2, since the division truncates.
	        	outputFrequency_t = (byte) orec.outputFrequency;
	        	outputFrequency_t = (byte) (outputFrequency_t<<2);
	        	outputFrequency_t &= (byte) 0x00FC;
	        	param.WriteData((byte)(outputset_t | outputFrequency_t));
	        	param.WriteData((char)(orec.outputActive/100));
	        	++outputgpiocnt;
	        	orec = (SpecOutputRecord)orec.m_next;
	        }

	        if (outputgpiocnt == 0)
	    		{
	        	m_syncLock.unlock();
				return -24;
	    		}

	        this.snd_packet.WriteData(CMD_SETGPIO);
	        this.snd_packet.WriteData(outputgpiocnt);
	        this.snd_packet.WriteData(param);
	        
	        ack = this.transceive(CMD_SETGPIO, this.snd_packet, this.recv_packet, 200);
	        	
			m_syncLock.unlock();
			return ack;
		}
	    /**
	     * Read-modify-write of configuration block 2. It reads the block, sets its first byte to 1
	     * or 0, writes it back with option 0x01 and then saves it. WriteConfigBlock takes only the
	     * first 14 of the 16 bytes, so the other 13 block bytes keep the values just read. It
	     * stops at the first failing step and returns that step's code.
	     */
	    @Override
		public int IdleTimeCloseRF(boolean isEnable)
		{
			byte enable = 0;
			int ack = 0;
			byte[] param = new byte[16];
			ack = this.ReadCfgBlock(2, param);
			if(ack != 0)
				return ack;

			if(isEnable)
				enable = 0x01;
			else
				enable = 0x0;
			param[0] = enable;
			ack = this.WriteConfigBlock(2, param, 16, 0x01);
			if(ack != 0)
				return ack;

			return this.SaveConfigBlock(2);
		}
		/**
		 * Sends an ISO15693 command through the reader and copies its answer into param.
		 * paramlen[0] gives param's capacity on entry and holds the number of bytes copied on
		 * return. A nonzero status byte in the reply gives -38.
		 */
		@Override
		public int ISO15693TransparentTransceive(byte op, byte addrFlag, byte afi,
				byte[] uid, long uidlen, long cmd, byte[] param,long[] paramlen, long timeout) {

	        int ack = 0;
	        byte f = 0;
			m_syncLock.lock();
			this.snd_packet.flush();
	        this.recv_packet.flush();

	        // Flag byte: op in bits 0 to 3 and bit 6 when addressed. Example: op 2 with addrFlag
	        // set gives 0x42, and ops 1 and 2 also send timeout as a char after the command byte.
	        f |= (byte)(op & 0x0F);
	        if (addrFlag != 0)
	        {
	            f |= (byte)(1 << 6);
	        }

	        this.snd_packet.WriteData(CMD_ISO15693_TRANSC);
	        this.snd_packet.WriteData(f);
	        this.snd_packet.WriteData((byte)cmd);
	        if(op == 0x01 || op == 0x02)
	        {
	        	this.snd_packet.WriteData((char)timeout);
	        }
	        this.snd_packet.WriteData((byte)uidlen);
	        this.snd_packet.WriteData(uid, 0, (int)uidlen);

	        ack = this.transceive(CMD_ISO15693_TRANSC, this.snd_packet, this.recv_packet, 1000);

        	// A failure whose reader error code is 0x32 is not returned here. The reply checks
        	// below still run, and -36 is returned only after they pass and the data has been
        	// copied.
        	if (ack != 0)
        	{
        		if(m_LastReaderErrCode == 0x32)
        		{
        			ack = -36;
        		}
        		else
        		{
        			m_syncLock.unlock();
        			return ack;
        		}
        	}
        	
        	byte status = 0;
        	if(this.recv_packet.readable_length() < 1)
        	{
        		m_syncLock.unlock();
        		return -12;
        	}
        	status = this.recv_packet.ReadData();
        	if(status != 0)
        	{
        		m_syncLock.unlock();
        		return -38;
        	}
        	if(this.recv_packet.readable_length() < 1)
        	{
        		m_syncLock.unlock();
        		return -12;
        	}
        	// The length byte is unsigned on the wire, so a read of -56 is corrected to 200.
        	int outlen = (int)this.recv_packet.ReadData();
        	if(outlen < 0)
        	{
        		outlen = 256 + outlen;
        	}
        	if(this.recv_packet.readable_length() < outlen)
        	{
        		m_syncLock.unlock();
        		return -12;
        	}
        	if(outlen > paramlen[0])
        	{
        		outlen = (int)paramlen[0];
        	}

        	this.recv_packet.ReadData(param, outlen);
        	paramlen[0] = outlen;
        	if(ack == -36)
        	{
        		 m_syncLock.unlock();
        		 return ack;
        	}
			m_syncLock.unlock();
			return 0;
		}
	    /**
	     * Sends CMD_TAG_ACCESS for a connected tag and leaves the tag's answer in AccessResult. It
	     * takes no lock and flushes only snd_packet, so locking and emptying AccessResult are up
	     * to the caller. When the reply's result byte is 0 it returns -17 and keeps the reader's
	     * error code.
	     */
	    public int access_transceive(L0_PICC_HANDLE connHandle,byte func_code, BufferPack keyString, long keyMethod, BufferPack uCommand, BufferPack AccessResult, long timeout)
	    {
	        int errCode = 0;
	        this.snd_packet.flush();
	        {
	        L0_PICC ppicc = (L0_PICC)connHandle.m_picc;
	        L0_APL aapicc = (L0_APL)ppicc.m_apl;
	        if(uCommand.getBufferLen() > 0xFFFF)
	        {
	        	return -3;
	        }

            this.snd_packet.WriteData(CMD_TAG_ACCESS);
	        this.snd_packet.WriteData(func_code);
	        // Function code 0 adds a tag-selection block: 0, layer hard id, tag hard id, key
	        // length and key.
	        if (func_code == 0)
	        {
	        this.snd_packet.WriteData((byte)0x00);
	        this.snd_packet.WriteData((byte)aapicc.GetHardId());
            this.snd_packet.WriteData((byte)ppicc.GetHardId());
            this.snd_packet.WriteData((byte)keyString.getBufferLen());
            this.snd_packet.WriteData(keyString);
	        }
	        // The length field covers the 2 bytes of keyMethod plus the command. It is one byte
	        // when below 255, otherwise 0xFF followed by a 2-byte length. Example: a 10-byte
	        // command gives 0x0C, and a 300-byte one gives 0xFF then 302.
	        if(uCommand.getBufferLen() + 2 < 255)
	        {
	        	this.snd_packet.WriteData((byte)((uCommand.getBufferLen() + 2)&0xff));
	        }
	        else
	        {
	        	this.snd_packet.WriteData((byte)0xFF);
	        	this.snd_packet.WriteData((char)((uCommand.getBufferLen() + 2) & 0xffff));
	        }
	        this.snd_packet.WriteData((char)keyMethod);
            this.snd_packet.WriteData(uCommand);
	        errCode = this.transceive(CMD_TAG_ACCESS, this.snd_packet, AccessResult, timeout);

	        if (errCode !=0)
	        {
	            return errCode;
	        }
	        if(AccessResult.readable_length() < 1)
	        {
	        return -12;
	        }
	        UINT16 rpktlen = new UINT16((char)0);
	        // The reply opens with the same kind of length field: one byte, or 0xFF followed by 2
	        // bytes.
	        rpktlen.setValue((char)(AccessResult.ReadData() & 0xff));
	        if(rpktlen.getValue() == 0xFF)
	        {
	        	if( AccessResult.readable_length() < 2)
		        return -12;
	        	AccessResult.ReadData(rpktlen);
	        }
	       
	        if(AccessResult.GetReadtableBuffer().length < rpktlen.getValue())
	        {
	        return -12;
	        }
	        if (rpktlen.getValue() < 3)
	        {
	            return -12;   //make sure the pktLen is greater than 2
	        }
	        // The echoed 2-byte code must equal keyMethod, and a result byte follows it. rpktlen
	        // is then reduced by these 3 bytes to the count still to come.
	        UINT16 tcode =  new UINT16((char)0);
	        AccessResult.ReadData(tcode);
	        UINT8 result = new UINT8((byte)0);
	        result.setValue(AccessResult.ReadData());
	        rpktlen.setValue((char)((int)rpktlen.getValue() - 3));
	        if(tcode.getValue() != keyMethod)
	        {
	        	return -12;
	        }
	        // A result of 0 marks failure, and exactly 2 more bytes must then follow with the
	        // reader's error code. For example, rpktlen 5 leaves 2 after the first 3. Any other
	        // result returns 0, leaving the remaining bytes unread in AccessResult for the caller.
	        if (result.getValue() == 0)
	        {
	            if(rpktlen.getValue() != 2)
	            {
	            	return -12;	            	
	            }
	            UINT16 rmcode = new UINT16((char)0);
	            AccessResult.ReadData(rmcode);
	            SetLastReaderErrCode(rmcode.getValue());
	            return -17;
	        }
	        return 0;
	        }
	    }

		/**
		 * Queries the reader about the tag behind isoint's connection, whose handle must be an
		 * RL8600ISO14443aPiccConnHandle, using the given option byte. The reply is a length byte
		 * followed by data. With tdata null nothing is copied and tdata_length stays as it was.
		 * Otherwise up to tdata_length[0] bytes are copied and the count is stored back.
		 */
		@Override
		public int GetConnectedTagInfo(ISO14443AInterface isoint, byte option, byte[] tdata, long[] tdata_length) {

	       if(tdata_length == null)
	       {
	    	   return -3;
	       }
	        int ack = 0;
	        this.m_syncLock.lock();
			this.snd_packet.flush();
	        this.recv_packet.flush();
	        
	        TagOperateHandle op = isoint.GetTagOperateHandle();

	        this.snd_packet.WriteData(CMD_GET_CONNECTED_TAG_INFO);
	        RL8600ISO14443aPiccConnHandle rlhandle = (RL8600ISO14443aPiccConnHandle)op.getTagHandle();
	        this.snd_packet.WriteData(rlhandle.m_conn_id);
	        this.snd_packet.WriteData(option);

	        ack = this.transceive(CMD_GET_CONNECTED_TAG_INFO, this.snd_packet, this.recv_packet, 3000);
        	if (ack != 0)
        	{
        		this.m_syncLock.unlock();
        		return ack;
        	}
        	
        	byte outlen = 0;
        	if(this.recv_packet.readable_length() < 1)
        	{
        		this.m_syncLock.unlock();
        		return -12;
        	}
        	outlen = this.recv_packet.ReadData();
        	if(this.recv_packet.readable_length() < outlen)
        	{
        		this.m_syncLock.unlock();
        		return -12;
        	}
        	if(tdata != null)
        	{
				if(outlen > tdata_length[0])
        	{
        			outlen = (byte)tdata_length[0];
        	}
        	
        	this.recv_packet.ReadData(tdata, outlen);
        	tdata_length[0] = outlen;
        	}
			this.m_syncLock.unlock();
			return 0;
		}
		
		/**
		 * Sends txdata to a connected tag in encrypted form and appends the decrypted answer to
		 * rxdata. A 3DES session key is built for each call from the reader's 8-byte random
		 * number, processed with a master key made from TriDES_CRYPTO_KEY_1, followed by
		 * LOAD_CRYPTO_KEY. Data is zero-padded to whole 8-byte blocks in both directions, and each
		 * block goes through mifare_cypher_single_block with the session key and the shared IV.
		 * The lock is held throughout.
		 */
		public int ISO14443P4_PICC_Encrypt_Transceive(L0_PICC_HANDLE connHandle, BufferPack txdata, BufferPack rxdata)
		{
			byte[] pRandKey = new byte[8];
			byte[] IV = new byte[8]; 
			MifareDESFireKey session_key = new MifareDESFireKey();
			MifareDESFireKey master_key = new MifareDESFireKey();
			//接收与发送缓冲区
		   byte[] in_buffer = new byte[255];
		   byte[] out_buffer = new byte[255];

		    int status=0;
		    int offset=0;
		    int datasize=0;
		    int real_datasize=0;
			m_syncLock.lock();
			this.snd_packet.flush();
	        this.recv_packet.flush();
	        CTypeEBV ebvlen = new CTypeEBV();

	        // Inputs whose length plus 7 exceeds 255 stop here, before any key work or exchange,
	        // since the padded data must fit the 255-byte work buffers.
	        if(txdata.GetReadtableBuffer().length + 7 > 255)
	        {
	        	m_syncLock.unlock();
	        	return 0;
	        }
	        byte[] masterKey = master_key.ToBytes();
	        NdkSupport.mifare_desfire_3des_key_new(masterKey,TriDES_CRYPTO_KEY_1,(byte)0);
	        master_key.FromByteToClass(masterKey);
	        // CmdGetRandomNum uses its own packets, so snd_packet stays empty for the payload
	        // built below.
	        status = CmdGetRandomNum(pRandKey);
	        if(status != 0)
	        {
	        	m_syncLock.unlock();
	        	return status;
	        }
	        // IV starts at zero, and the same array is passed to every block call that follows.
	        Arrays.fill(IV, (byte) 0);
	        {
	        	// decrypt the reader's random number with the master key
	        	byte[] masterkey2 = master_key.ToBytes();
	            NdkSupport.mifare_cypher_single_block(masterkey2,
	                pRandKey,
	                IV,
	                (byte)1,
	                (byte)1,
	                8);
	            master_key.FromByteToClass(masterkey2);
	        }

	        // Session key bytes 0 to 7 are the processed random number and bytes 8 to 15 come from
	        // LOAD_CRYPTO_KEY.
	        byte[] sessionkeybyte = new byte[16];
	        System.arraycopy(pRandKey, 0, sessionkeybyte, 0, 8);
	        System.arraycopy(LOAD_CRYPTO_KEY,0,sessionkeybyte,8,8);
	        {
		   session_key.ZeroMemory();
			byte[] sessionkey2 = session_key.ToBytes();
		    NdkSupport.mifare_desfire_3des_key_new(sessionkey2,
		        sessionkeybyte,
		        (byte)0);
		    session_key.FromByteToClass(sessionkey2);
	        }

	        RL8600ISO14443aPiccConnHandle rl8600picc = (RL8600ISO14443aPiccConnHandle)connHandle;
	        this.snd_packet.WriteData(APDU_CMD_ISO14443P4_TRANSC_ENCRYPT);
	        this.snd_packet.WriteData(rl8600picc.m_conn_id);
	        // The unpadded length goes out as an EBV ahead of the ciphertext, mirroring how the
	        // reply's length is read below.
	        ebvlen.FromDWord((long)txdata.GetReadtableBuffer().length);
	        this.snd_packet.WriteData(ebvlen.m_value, 0, (int)ebvlen.m_len);

	        // Example: 13 bytes of txdata give datasize (13 + 7) / 8 * 8 = 16. Two blocks are
	        // encrypted, and the last 3 bytes are zero padding.
	        datasize = (txdata.GetReadtableBuffer().length + 7)/8*8;
	        for(int index=0;index<datasize;index++)
	        {
	        	in_buffer[index] = 0;
	        	out_buffer[index] = 0;
	        }
	        System.arraycopy(txdata.GetReadtableBuffer(), 0, in_buffer, 0, txdata.GetReadtableBuffer().length);
	        int in_data=offset;
	        while (datasize>0)
	        {
	            // datasize is always a multiple of 8 here, so each pass handles one whole 8-byte
	            // block.
	            if(datasize>8)
	            {
	                real_datasize=8;
	            }
	            else
	            {
	                real_datasize=datasize;
	            }
	            byte[] tmpdata = new byte[real_datasize];
	            System.arraycopy(in_buffer, in_data, tmpdata, 0, real_datasize);
	            {
	            	byte[] sessionkey3 = session_key.ToBytes();
	                NdkSupport.mifare_cypher_single_block(sessionkey3,
	                    tmpdata,
	                    IV,
	                    (byte)0,
	                    (byte)0,
	                    8);
	                session_key.FromByteToClass(sessionkey3);
	            }
	            System.arraycopy(tmpdata, 0, out_buffer, offset, real_datasize);
	            offset+=real_datasize;
	            in_data+=real_datasize;
	            datasize-=real_datasize;
	        }
	        this.snd_packet.WriteData(out_buffer, 0, offset);
	        status = this.transceive(APDU_CMD_ISO14443P4_TRANSC_ENCRYPT, this.snd_packet, this.recv_packet, 5000);
	        if(status != 0)
	        {
	        	m_syncLock.unlock();
	        	return status;
	        }
	       
	        // The reply begins with the plain length as an EBV, followed by the padded ciphertext.
	        if(!CTypeEBV.ParseDWordEBV(this.recv_packet, ebvlen))
	        {
	        	m_syncLock.unlock();
	        	return -12;
	        }
	        
	        long recvontPacketLen = ebvlen.ToDWord();
	        // Example: a length of 20 means 24 bytes are read and decrypted, and only the first 20
	        // are appended to rxdata.
	        datasize =  (int)(7 + recvontPacketLen) / 8 * 8;
	        if(datasize > 255)
	        {
	        	m_syncLock.unlock();
	        	return -12;  
	        }
	        for(int index=0;index<datasize;index++)
	        {
	        	in_buffer[index] = 0;
	        	out_buffer[index] = 0;
	        }

	        in_data = 0;
	        if(this.recv_packet.readable_length() < datasize)
	        {
	        	m_syncLock.unlock();
	        	return -12;  
	        }
	        this.recv_packet.ReadData(in_buffer, datasize);
	        while(datasize>0)
	        {
	            if(datasize>8)
	            {
	                real_datasize=8;
	            }
	            else
	            {
	                real_datasize=datasize;
	            }
	            byte[] tmpdata = new byte[real_datasize];
	            System.arraycopy(in_buffer, in_data, tmpdata, 0, real_datasize);
	            {
	            	byte[] sessionkey4 = session_key.ToBytes();
	                NdkSupport.mifare_cypher_single_block(sessionkey4,
	                    tmpdata,
	                    IV,
	                    (byte)1,
	                    (byte)1,
	                    8);
	                session_key.FromByteToClass(sessionkey4);
	            }
	            System.arraycopy(tmpdata, 0, out_buffer, in_data, real_datasize);
	            in_data+=real_datasize;
	            datasize-=real_datasize;
	        }
	        rxdata.WriteData(out_buffer, 0, (int)recvontPacketLen);
	        
			m_syncLock.unlock();
			return 0;
			
		}

	    /**
	     * Fetches 8 random bytes from the reader into pRand, which needs room for at least 8. It
	     * uses local packets and takes no lock, so inside ISO14443P4_PICC_Encrypt_Transceive it
	     * leaves snd_packet and recv_packet alone. The reply must hold at least 9 bytes.
	     */
	    int CmdGetRandomNum(byte[] pRand)
	    {
	        byte cmd = 0;

	        BufferPack args_pkt = new BufferPack(100);
	        BufferPack ures_pkt = new BufferPack(100);
	        int ack = 0;
	        {
	            cmd = CMD_GET_RANDOM;
	            args_pkt.WriteData(cmd);
	            ack =  this.transceive(cmd, args_pkt, ures_pkt, 3000);
	            if (ack != 0)
	            {
	                return ack;
	            }
	            if(ures_pkt.readable_length() < 9)
	            {
	            	return -12;
	            }
	            ures_pkt.ReadData(); //status byte, skipped
	            
	            ures_pkt.ReadData(pRand, 8);
	        }

	        return 0;
	    }
	    @Override
		public String GetDeviceName()
		{
			return "RL8000";
		}

		@Override
		public int OnlineCheck() {
			return 0;
		}

		@Override
		public int SetAcessAntenna(int antanna) {
			return 0;
		}


}
