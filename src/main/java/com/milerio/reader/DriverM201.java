/*
 * Drives an ISO15693 RFID reader over a CommTransport link using command frames. Most command
 * methods take m_syncLock, flush the shared pbSnd and pbRecv buffers, write a 16-bit command code
 * plus parameters, and call transceive. transceive waits for a reply carrying the same code,
 * checks its status byte and appends the payload to pbRecv. Reader settings are changed by reading
 * an 8-byte config block, editing it in place, writing it back and saving it (ReadCfgBlock,
 * WriteCfgBlock, SaveConfigBlock). Inventory uses its own buffers in InventoryTransceive and
 * reports each tag through OnInventoryPICCFound. Connect and access calls pass through the
 * ISO15693 protocol layer and tag drivers that AirProtocolLayerInit registers.
 */
package com.milerio.reader;

import com.milerio.api.GFunction;
import com.milerio.basetype.UINT16;
import com.milerio.basetype.UINT8;
import com.milerio.l0.L0_APL;
import com.milerio.l0.L0_IdentifyDataIso15693;
import com.milerio.l0.L0_PICC;
import com.milerio.l0.L0_PICC_HANDLE;
import com.milerio.spec.ISO15693TagDataReport;
import com.milerio.spec.SpecAIPInvenParamISO15693;
import com.milerio.spec.SpecAirProtocInvenParam;
import com.milerio.spec.SpecConnectParams;
import com.milerio.spec.SpecInvenParamSet;
import com.milerio.spec.SpecTagAccess;
import com.milerio.spec.m201.AN_M201_APL_ISO15693;
import com.milerio.spec.m201.AN_M201_PICC_CIT83128;
import com.milerio.spec.m201.AN_M201_PICC_CIT83512;
import com.milerio.spec.m201.AN_M201_PICC_ICODESLI;
import com.milerio.spec.m201.AN_M201_PICC_ICODESLIX;
import com.milerio.spec.m201.AN_M201_PICC_ICODESLIX2;
import com.milerio.spec.m201.AN_M201_PICC_ST25DV04K_JF;
import com.milerio.transport.BufferPack;
import com.milerio.transport.CommTransport;
import com.milerio.transport.NdkSupport;
import com.milerio.utility.TagOperateHandle;

import java.util.Arrays;

public class DriverM201 extends ADReader {
    /**
     * Command code that checkTags sends for its batch tag check.
     */
    public static final char MEM_OPT = 0x35AA;

    public CommTransport m_transport = null;

    /**
     * Shared frame buffers: 512 bytes for requests, 51200 for replies. Each command method flushes
     * them while holding m_syncLock, so a caller that skips the lock can overwrite another
     * caller's frame.
     */
    public BufferPack pbSnd = new BufferPack(64 * 8);
    public BufferPack pbRecv = new BufferPack(64 * 800);
    /**
     * Raw chunk buffer that transceive fills from recv; mTranRecvBuf collects the chunks until a
     * full header can be parsed.
     */
    private byte[] mTranBuffer = new byte[64 * 800];
    private BufferPack mTranRecvBuf = new BufferPack(64 * 800);
    /**
     * Inventory has its own receive buffers, so tag reports are parsed apart from the transceive
     * buffers.
     */
    private BufferPack pbInventoryRecv = new BufferPack(64 * 800);
    private byte[] mInventoryRecvBuffer = new byte[64 * 16];
    /**
     * Sequence number that AddPID advances before each DiagnosisReader request; the reader must
     * echo it back.
     */
    private byte PID = 1;

    public DriverM201() {
        // Used by InventoryTransceive when the caller passes a timeout of zero or less.
        defaultInventoryTimeout = 1500;
        m_transport = new CommTransport();
    }

    @Override
    public int RDR_GetCommType() {
        return m_transport.getCommType();
    }

    @Override
    public int OpenBlueTooth(String pszBlueAddress) {
        return m_transport.connectBluetoolth(pszBlueAddress);
    }

    @Override
    public int OpenCom(String pszComName, int baudrate, String ParityBit, byte StopBits) {
        return m_transport.connectCom(pszComName, baudrate, ParityBit, StopBits);
    }

    @Override
    public int OpenNet(String strApplUrl, int wPort) {
        return m_transport.connectNetClent(strApplUrl, wPort);
    }

    @Override
    public int OpenHid(String pszUsbDevPath) {
        return m_transport.connectUsb(pszUsbDevPath);
    }

    @Override
    public int OpenZTEK(int fildes, int channel, String pBtAddr, byte mode) {
        return m_transport.connectZTEK(fildes, channel, pBtAddr, mode);
    }

    @Override
    public int Close() {
        return m_transport.disConnect();
    }


    @Override
    public int GetReaderInfor(StringBuffer info) {
        byte[] Ver = new byte[2];
        byte[] Module = new byte[3];
        byte[] Sn = new byte[5];
        int reslt = CmdGetDeviceInfor(Ver, Module, Sn);
        if (reslt != 0) return reslt;
        String Version = String.format("%02x.%02x", Ver[0], Ver[1]);
        String ModuleVal = String.format("%02X%02X%02X", Module[0], Module[1], Module[2]);
        String SNVal = String.format("%02X%02X%02X%02X%02X",
                Sn[0], Sn[1], Sn[2], Sn[3], Sn[4]);
        info.append(String.format("%s:%s:%s",
                Version, ModuleVal, SNVal));

        return 0;
    }

    /**
     * Sends command 0x0001 with no payload and waits up to 2000 ms. It then fills the caller's
     * arrays from the reply payload in order: 2 version bytes, 3 module bytes, 5 serial bytes. The
     * lock is released on every return path.
     */
    private int CmdGetDeviceInfor(byte[] Ver, byte[] Module, byte[] SN) {
        int reslt;
        m_syncLock.lock();
        pbSnd.flush();
        pbRecv.flush();
        char cmd = 0x0001;
        pbSnd.WriteData(cmd);
        reslt = transceive(cmd, pbSnd, pbRecv, 2000, false);
        if (reslt != 0) {
            m_syncLock.unlock();
            return reslt;
        }
        // 3 + 7 = 10 payload bytes, exactly the 2 + 3 + 5 read below; a shorter reply gives -12
        // and the arrays are left as they were.
        if (pbRecv.readable_length() < (3 + 7)) {
            m_syncLock.unlock();
            return -12;
        }
        pbRecv.ReadData(Ver, 2);
        pbRecv.ReadData(Module, 3);
        pbRecv.ReadData(SN, 5);

        m_syncLock.unlock();
        return 0;
    }

    /**
     * Sends the whole of pbSnd, then polls the transport for a reply frame: a 16-bit command code,
     * a status byte, then the payload. The payload is appended to pbOut and is never cleared here,
     * so callers flush pbOut first. The result is 0 for status 0, -17 for any other status (kept
     * in m_LastReaderErrCode), -5 on timeout, or the transport's own negative code. The method
     * takes no lock itself; the command methods that call it hold m_syncLock.
     */
    public int transceive(char cmd, BufferPack pbSnd, BufferPack pbOut, long TimeMilSec, boolean isQuickExt) {
        long start, end;
        int reslt = 0;

        UINT16 Ucmd = new UINT16((char) 0);
        UINT8 Status = new UINT8((byte) 0);

        mTranRecvBuf.flush();
        Arrays.fill(mTranBuffer, (byte) 0);

        // Reset first, so an error code left by an earlier command is not reported for this one.
        m_LastReaderErrCode = 0;

        // Pending input is dropped before sending; otherwise a stale reply with the same command
        // code would be taken as the answer to this request.
        m_transport.ioctrol(1);//clear recved data

        reslt = m_transport.send(pbSnd.GetBuffer(), pbSnd.getBufferLen(), 0);
        if (reslt != 0) return reslt;

        start = System.currentTimeMillis();
        while (true) {
            end = System.currentTimeMillis();
            // The deadline is checked only at the start of each outer pass, counting from after
            // the send. The elapsed time must be strictly greater than TimeMilSec.
            if ((end - start) > TimeMilSec) {
                return -5;
            }

            // Each outer pass starts collecting afresh and discards whatever the previous pass
            // gathered.
            mTranRecvBuf.flush();
            while (true) {
                // Used both ways: it passes the chunk buffer's capacity in, and on a -12 result it
                // carries back how many bytes were delivered.
                int[] iRetBufferLen = new int[1];
                iRetBufferLen[0] = mTranBuffer.length;
                reslt = m_transport.recv(mTranBuffer, iRetBufferLen, 0);

                if (reslt == -12) {
                    // more data pending: keep the received part and read again
                    mTranRecvBuf.WriteData(mTranBuffer, 0, iRetBufferLen[0]);
                    continue;
                } else if (reslt > 0) {
                    // A positive result is the byte count of this chunk. A result of 0 appends
                    // nothing and falls through to the header check.
                    mTranRecvBuf.WriteData(mTranBuffer, 0, reslt);
                } else if (reslt < 0) {
                    return reslt;
                }

                // Three bytes are the smallest complete header (2-byte code plus status). Below
                // that, the break returns to the outer loop to poll again until the deadline.
                if (mTranRecvBuf.readable_length() >= 3) {
                    mTranRecvBuf.ReadData(Ucmd);
                    mTranRecvBuf.ReadData(Status);
                    // The accumulator was flushed at the start of this pass, so the header sits in
                    // its first three bytes and the payload starts at offset 3.
                    if (Ucmd.getValue() == cmd) {
                        pbOut.WriteData(mTranRecvBuf.GetBuffer(), 3, mTranRecvBuf.getBufferLen() - 3);
                        if (isQuickExt && mTranRecvBuf.readable_length() > 0) {
                            break;
                        }
                        if (Status.getValue() != 0) {
                            SetLastReaderErrCode(Status.getValue());
                            return -17;
                        } else
                            return 0;
                    } else {
                        // A frame for a different command is dropped, and the outer loop polls for
                        // the next one.
                        break;
                    }
                }
                break;
            }
        }
    }

    @Override
    void SetLastReaderErrCode(int errcode) {
        m_LastReaderErrCode = errcode;
    }

    @Override
    int LowLevelInit() {
        SpecAIPInvenParamISO15693 ISO15693param = null;
        int reslt = 0;
        ISO15693param = SpecAIPInvenParamISO15693.create();   //ISO15693
        if (ISO15693param != null) {
            ISO15693param.m_aipType = 1;
            ISO15693param.m_antID = 0;
            ISO15693param.m_enableAFI = false;
            ISO15693param.m_AFI = 0;
            ISO15693param.m_slotType = 0;
            m_DefInvenParams.AddAirProtocol(ISO15693param);
        }

        return reslt;
    }

    @Override
    public int PICC_Inventory(byte Flag, byte[] Data, int DataBufLen, SpecInvenParamSet OverrideParam) {
        int reslt = 0;
        SpecInvenParamSet InveParas = (OverrideParam == null) ? (m_DefInvenParams) : (OverrideParam);
        L0_APL apl = null;
        SpecAirProtocInvenParam AirParam = InveParas.m_AirProtocolParams;
        while (AirParam != null) {
            apl = m_L0RFID.GetAPL(AirParam.m_aipType);
            if (apl != null) {
                reslt = apl.Inventory(Flag, DataBufLen, AirParam, InveParas);
                if (reslt != 0) return reslt;
            }
            AirParam = (SpecAirProtocInvenParam) AirParam.m_next;
        }
        return reslt;
    }

    @Override
    public int PICC_Connect(SpecConnectParams ConnParams, TagOperateHandle Handle) {
        int reslt = 0;

        L0_APL aplLayer = null;
        L0_PICC promPICC = null;

        if (ConnParams == null)
            return -3;

        aplLayer = m_L0RFID.GetAPL(ConnParams.m_AIPId);
        if (aplLayer == null)
            return -7;

        promPICC = aplLayer.GetPicc(ConnParams.m_TagId);
        if (promPICC == null)
            return -7;
        reslt = promPICC.Connect(ConnParams, Handle);
        if (reslt != 0) return reslt;
        this.m_lastConnectTagTypeStore = ConnParams.m_TagId;

        if (Handle.getTagHandle() == null)
            return -6;
        m_ConnPICCs.Register(Handle.getTagHandle());
        Handle.getTagHandle().m_reader = this;

        return 0;
    }


    /**
     * Sends a prepared inventory frame and reads reply frames with code 0x01F0 into one buffer,
     * which is flushed only at the start, so records are consumed as they are read. Each tag
     * record makes the loop wait for the next frame. A 0x01F0 frame with no payload ends the run
     * with its status. The timeout counts from before the send and covers the whole inventory, not
     * each frame. The method takes no lock.
     */
    public int InventoryTransceive(BufferPack SendPack, int nTimeOut) {
        int reslt = 0;

        pbInventoryRecv.flush();
        Arrays.fill(mInventoryRecvBuffer, (byte) 0);

        UINT16 Ucmd = new UINT16((char) 0);
        UINT8 Status = new UINT8((byte) 0);

        int dwTimEnd = nTimeOut;
        // For example, nTimeOut 0 with the constructor's default gives a 1500 ms limit.
        if (nTimeOut <= 0)
            dwTimEnd = defaultInventoryTimeout;
        long dwStarTime = 0;

        m_LastReaderErrCode = 0;

        m_transport.ioctrol(1);//clear recved data

        pbInventoryRecv.flush();
        dwStarTime = System.currentTimeMillis();

        reslt = m_transport.send(SendPack.GetBuffer(), SendPack.getBufferLen(), 0);
        if (reslt != 0) return reslt;

        while (true) {
            long dwTmOffset = System.currentTimeMillis() - dwStarTime;
            if (dwTmOffset >= dwTimEnd)
                return -5;

            // This flag lets other code stop a running inventory: it is cleared here and -35 is
            // returned.
            if (m_trancQuickExit) {
                m_trancQuickExit = false;
                return -35;
            }
            while (true) {
                int[] iRetBufferLen = new int[1];
                iRetBufferLen[0] = mInventoryRecvBuffer.length;
                reslt = m_transport.recv(mInventoryRecvBuffer, iRetBufferLen, 0);
                if (reslt == -12) {
                    // more data pending: keep the received part and read again
                    pbInventoryRecv.WriteData(mInventoryRecvBuffer, 0, iRetBufferLen[0]);
                    continue;
                } else if (reslt > 0) {
                    pbInventoryRecv.WriteData(mInventoryRecvBuffer, 0, reslt);
                } else if (reslt < 0) {
                    return reslt;
                }

                // Fewer than 3 bytes is not yet a header, so poll again.
                if (pbInventoryRecv.readable_length() < 3) {
                    break;
                }
                pbInventoryRecv.ReadData(Ucmd);
                pbInventoryRecv.ReadData(Status);
                // Frames that are not inventory reports are skipped. Their header bytes are
                // already consumed.
                if (Ucmd.getValue() != (char) 0x01F0) {
                    break;
                }

                if (pbInventoryRecv.readable_length() > 0) {
                    if (pbInventoryRecv.readable_length() >= 9) {
                        // DSFID UID1..UID8 [ANTID]
                        byte[] IDBuf = new byte[8];
                        byte DSFID = pbInventoryRecv.ReadData();
                        pbInventoryRecv.ReadData(IDBuf, 8);
                        // The UID bytes are reversed, so wire bytes b0..b7 become b7..b0. The hex
                        // identifier string, the identify data and the report's m_uid all use this
                        // reversed order.
                        GFunction.BytesReverse(IDBuf, 8);
                        // If the record has no trailing antenna byte, antenna 1 is reported.
                        byte AntennaID = 1;
                        if (pbInventoryRecv.readable_length() > 0) AntennaID = pbInventoryRecv.ReadData();

                        L0_IdentifyDataIso15693 IdentifyData = new L0_IdentifyDataIso15693();
                        System.arraycopy(IDBuf, 0, IdentifyData.m_uid, 0, 8);

                        long CardType = 0;
                        // Type 1 is the ISO15693 layer registered in AirProtocolLayerInit. With no
                        // layer registered, the tag type is reported as 0.
                        L0_APL aplLayer = m_L0RFID.GetAPL(1L);
                        if (aplLayer != null) {
                            CardType = aplLayer.IdentifyTag(IdentifyData);
                        }
                        String UIDString = GFunction.encodeHexStr(IDBuf);

                        ISO15693TagDataReport ReportData = ISO15693TagDataReport.create();
                        if (ReportData != null) {

                            ReportData.m_AIPType = 1L;
                            ReportData.m_PICCType = CardType;
                            ReportData.m_AntID = AntennaID;
                            ReportData.m_Identifier = UIDString;
                            ReportData.m_dsfid = DSFID;
                            System.arraycopy(IDBuf, 0, ReportData.m_uid, 0, 8);

                            this.OnInventoryPICCFound(ReportData);
                        }

                    }

                    // After a record, the outer loop runs again to check the deadline and wait for
                    // the next frame.
                    break;
                }

                // The end frame's status decides the result. A status byte of -32 (0xE0 as a
                // signed byte) returns -21 without recording an error code. Any other non-zero
                // status is recorded and gives -17.
                if (Status.getValue() != 0) {
                    if (Status.getValue() != -32) {
                        SetLastReaderErrCode(Status.getValue());
                        return -17;
                    }
                    return -21;
                }
                return 0;
            }
        }
    }

    @Override
    int AirProtocolLayerInit() {

        AN_M201_APL_ISO15693 aplISo15693 = AN_M201_APL_ISO15693.create();
        if (aplISo15693 != null) {
            aplISo15693.m_reader = this;

            AN_M201_PICC_ICODESLI picc_icodesli = AN_M201_PICC_ICODESLI.create();
            if (picc_icodesli != null) {
                picc_icodesli.m_apl = aplISo15693;
                picc_icodesli.m_reader = this;
                aplISo15693.RegisterPicc(picc_icodesli);
            }

            AN_M201_PICC_ICODESLIX picc_icodeslix = AN_M201_PICC_ICODESLIX.create();
            if (picc_icodeslix != null) {
                picc_icodeslix.m_apl = aplISo15693;
                picc_icodeslix.m_reader = this;
                aplISo15693.RegisterPicc(picc_icodeslix);
            }

            AN_M201_PICC_ICODESLIX2 picc_icodeslix2 = AN_M201_PICC_ICODESLIX2.create();
            if (picc_icodeslix2 != null) {
                picc_icodeslix2.m_apl = aplISo15693;
                picc_icodeslix2.m_reader = this;
                aplISo15693.RegisterPicc(picc_icodeslix2);
            }

            AN_M201_PICC_ST25DV04K_JF picc_ST25DV04K_JF = AN_M201_PICC_ST25DV04K_JF.create();
            if (picc_ST25DV04K_JF != null) {
                picc_ST25DV04K_JF.m_apl = aplISo15693;
                picc_ST25DV04K_JF.m_reader = this;
                aplISo15693.RegisterPicc(picc_ST25DV04K_JF);
            }

            AN_M201_PICC_CIT83128 picc_cit83128 = AN_M201_PICC_CIT83128.create();
            if (picc_cit83128 != null) {
                picc_cit83128.m_apl = aplISo15693;
                picc_cit83128.m_reader = this;
                aplISo15693.RegisterPicc(picc_cit83128);
            }
            AN_M201_PICC_CIT83512 picc_cit83512 = AN_M201_PICC_CIT83512.create();
            if (picc_cit83512 != null) {
                picc_cit83512.m_apl = aplISo15693;
                picc_cit83512.m_reader = this;
                aplISo15693.RegisterPicc(picc_cit83512);
            }

            m_L0RFID.RegisterAPL(aplISo15693);
        }
        return 0;
    }

    @Override
    public int OpenRFTransmitter(byte nTimeCloseSeconds) {
        if (nTimeCloseSeconds == 1) {
            return this.OpenRFTransmitter();
        }

        return 0;
    }

    @Override
    public int OpenRFTransmitter()
    {
        return SetSta_RF((byte) 0x01);
    }

    @Override
    public int CloseRFTransmitter()
    {
        return SetSta_RF((byte) 0x00);
    }

    /**
     * Command 0x0100 with one byte, 1 for on and 0 for off, and a 500 ms wait. The reply payload
     * is ignored.
     */
    private int SetSta_RF(byte On_Off) {
        int reslt = 0;
        m_syncLock.lock();

        pbSnd.flush();
        pbRecv.flush();
        char Cmd = 0x0100;
        pbSnd.WriteData(Cmd);
        pbSnd.WriteData(On_Off);

        reslt = transceive(Cmd, pbSnd, pbRecv, 500, false);
        if (reslt != 0) {
            m_syncLock.unlock();
            return reslt;
        }

        m_syncLock.unlock();
        return 0;
    }

    /**
     * Frame: command 0x01F1, one address byte holding the low 8 bits of cfgAddr (0x103 sends
     * 0x03), then exactly 8 bytes from wData, so wData needs at least 8 bytes. The setters below
     * follow this with SaveConfigBlock on the same address.
     */
    public int WriteCfgBlock(int cfgAddr, byte[] wData) {
        int reslt;
        m_syncLock.lock();

        pbSnd.flush();
        pbRecv.flush();
        char Cmd = 0x01F1;
        pbSnd.WriteData(Cmd);
        pbSnd.WriteData((byte) (cfgAddr & 0xFF));  //cfg address
        pbSnd.WriteData(wData, 0, 8);

        reslt = transceive(Cmd, pbSnd, pbRecv, 2000, false);
        if (reslt != 0) {
            m_syncLock.unlock();
            return reslt;
        }

        m_syncLock.unlock();
        return 0;
    }

    @Override
    public int WriteConfigBlock(int cfgAddr, byte[] wData, int DataLen, int ExDataLen) {
        int reslt = 0;
        byte[] lpbCtrl = new byte[8];

        if (DataLen >= 8) {
            System.arraycopy(wData, 0, lpbCtrl, 0, 8);
        } else {
            System.arraycopy(wData, 0, lpbCtrl, 0, DataLen);
        }

        reslt = WriteCfgBlock(cfgAddr, lpbCtrl);
        return reslt;
    }

    @Override
    public int SaveConfigBlock(int cfgAddr) {
        int reslt;
        m_syncLock.lock();

        pbSnd.flush();
        pbRecv.flush();
        char Cmd = 0x02F1;
        pbSnd.WriteData(Cmd);
        pbSnd.WriteData(cfgAddr);

        reslt = transceive(Cmd, pbSnd, pbRecv, 2000, false);
        if (reslt != 0) {
            m_syncLock.unlock();
            return reslt;
        }

        m_syncLock.unlock();
        return 0;
    }

    @Override
    public int ReadCfgBlock(int cfgAddr, byte[] vData) {
        int reslt = 0;
        if (vData.length < 8)
            return -12;

        m_syncLock.lock();
        pbSnd.flush();
        pbRecv.flush();
        char Cmd = 0x00F1;
        pbSnd.WriteData(Cmd);
        pbSnd.WriteData((byte) (cfgAddr & 0xFF));  //cfg address

        reslt = transceive(Cmd, pbSnd, pbRecv, 2000, false);
        if (reslt != 0) {
            m_syncLock.unlock();
            return reslt;
        }
        if (pbRecv.readable_length() < 8) {
            m_syncLock.unlock();
            return -12;
        }

        pbRecv.ReadData(vData, 8);


        m_syncLock.unlock();
        return 0;
    }

    @Override
    public int GetRFPower(Byte Power) {
        int reslt = 0;
        byte[] lpbCtrl = new byte[8];

        reslt = ReadCfgBlock(1, lpbCtrl);
        if (reslt != 0) return (byte) (reslt & 0xFF);

        if (lpbCtrl[0] >= 1 && lpbCtrl[0] <= 6) { //valid value:[1..6]
            NdkSupport.SetByteValue(Power, lpbCtrl[0]);
            return 0;
        }

        return 1;
    }

    @Override
    public int GetRFPower(byte[] Power) {
        int reslt = 0;
        byte[] lpbCtrl = new byte[8];

        reslt = ReadCfgBlock(1, lpbCtrl);
        if (reslt != 0) return (byte) (reslt & 0xFF);

        if (lpbCtrl[0] >= 1 && lpbCtrl[0] <= 6) { //valid value:[1..6]
            Power[0] = lpbCtrl[0];
            return 0;
        }

        return 1;
    }

    @Override
    public int SetRFPower(byte Power) {
        int reslt = 0;
        byte[] lpbCtrl = new byte[8];

        reslt = ReadCfgBlock(1, lpbCtrl);
        if (reslt != 0) return reslt;

        lpbCtrl[0] = Power;

        reslt = WriteCfgBlock(1, lpbCtrl);
        if (reslt != 0) return reslt;

        reslt = SaveConfigBlock(1);
        if (reslt != 0) return reslt;

        return 0;
    }

    @Override
    public int LoadFactoryDefault() {
        int reslt = 0;
        m_syncLock.lock();

        pbSnd.flush();
        pbRecv.flush();
        char Cmd = 0x0401;
        pbSnd.WriteData(Cmd);
        reslt = transceive(Cmd, pbSnd, pbRecv, 2000, false);
        if (reslt != 0) {
            m_syncLock.unlock();
            return reslt;
        }

        m_syncLock.unlock();
        return 0;
    }

    @Override
    public int PICC_Access(L0_PICC_HANDLE handle, SpecTagAccess access) {

        if (handle == null)
            return -3;

        if (!m_ConnPICCs.Find(handle))
            return -7;

        if (handle.m_picc == null)
            return -1;

        L0_PICC picc = (L0_PICC) (handle.m_picc);
        return picc.Access(handle, access);
    }

    @Override
    public int OnlineCheck() {
        int reslt = 0;
        //get device infor
        byte[] Ver = new byte[2];
        byte[] Module = new byte[3];
        byte[] Sn = new byte[5];
        reslt = CmdGetDeviceInfor(Ver, Module, Sn);
        m_firmVer = ((Ver[0] << 8) & 0xFF00) | (Ver[1] & 0xFF);
        m_productType = ((Module[0] << 16) & 0xFF0000) | ((Module[1] << 8) & 0xFF00) | (Module[2] & 0xFF);
        return reslt;
    }

    @Override
    public int GetOverflowTime(Integer InvenParam_withAntennaTime) {
        int reslt = 0;
        byte[] vData = new byte[8];
        reslt = ReadCfgBlock(3, vData);
        if (reslt == 0) {
            int tem = vData[2];
            if (tem < 0) {
                tem += 256;
            }
            NdkSupport.SetIntegerValue(InvenParam_withAntennaTime, tem);
            return 0;
        }
        return reslt;
    }

    @Override
    public int GetOverflowTime(int[] pInvenParam_withAntennaTime) {
        int reslt = 0;
        byte[] vData = new byte[8];
        reslt = ReadCfgBlock(3, vData);
        if (reslt == 0) {
            int tem = vData[2];
            if (tem < 0) {
                tem += 256;
            }
            pInvenParam_withAntennaTime[0] = tem;
            return 0;
        }
        return reslt;
    }

    @Override
    public int SetOverflowTime(int InvenParam_withAntennaTime) {
        int reslt = 0;
        byte[] vData = new byte[8];

        reslt = ReadCfgBlock(3, vData);
        if (reslt != 0) return reslt;

        vData[2] = (byte) (InvenParam_withAntennaTime & 0xFF);

        reslt = WriteCfgBlock(3, vData);
        if (reslt != 0) return reslt;

        reslt = SaveConfigBlock(3);
        if (reslt != 0) return reslt;

        return 0;
    }

    @Override
    public int Login(byte[] lpszPassword) {
        int reslt = 0;
        if (lpszPassword.length != 8) return -3;

        m_syncLock.lock();
        pbSnd.flush();
        pbRecv.flush();
        char cmd = 0x0701;
        pbSnd.WriteData(cmd);
        pbSnd.WriteData(lpszPassword, 0, 8);

        reslt = transceive(cmd, pbSnd, pbRecv, 1000, false);
        if (reslt != 0) {
            m_syncLock.unlock();
            return reslt;
        }


        m_syncLock.unlock();
        return 0;
    }

    @Override
    public int EnablePasswordLogin(byte[] lpszPassword, boolean boEnable) {
        int reslt = 0;
        if (lpszPassword.length != 8) return -3;

        m_syncLock.lock();
        pbSnd.flush();
        pbRecv.flush();
        char cmd = 0x0801;
        pbSnd.WriteData(cmd);
        pbSnd.WriteData(lpszPassword, 0, 8);
        pbSnd.WriteData((byte) ((boEnable) ? (0x01) : (0x00)));

        reslt = transceive(cmd, pbSnd, pbRecv, 1000, false);
        if (reslt != 0) {
            m_syncLock.unlock();
            return reslt;
        }

        m_syncLock.unlock();
        return 0;
    }

    @Override
    public int UpdateLoginPassword(byte[] OldPassword, byte[] NewPassword) {
        int reslt = 0;
        if (OldPassword.length != 8 || NewPassword.length != 8) return -3;

        m_syncLock.lock();
        pbSnd.flush();
        pbRecv.flush();
        char cmd = 0x0601;
        pbSnd.WriteData(cmd);
        pbSnd.WriteData(OldPassword, 0, 8);
        pbSnd.WriteData(NewPassword, 0, 8);
        pbSnd.WriteData(null, 0, 8);

        reslt = transceive(cmd, pbSnd, pbRecv, 1000, false);
        if (reslt != 0) {
            m_syncLock.unlock();
            return reslt;
        }

        m_syncLock.unlock();
        return 0;
    }

    /**
     * Checks a batch of tags in one MEM_OPT exchange; the count is sent as a single byte. Each
     * entry holds: protocol 1; an antenna byte equal to the index of uid[i]'s highest set bit; the
     * low 16 bits of uid[i], low byte first; address 8; then TagData[i]. For example, uid 0x0005
     * sends antenna 2 and flag bytes {0x05,0x00}. A uid of 0 sends antenna 0, and a negative uid
     * sends 31.
     */
    public int checkTags(int[] uid, byte[][] TagData, boolean[] bExistFlag) {
        int reslt = 0;
        if (uid.length <= 0) return -3;
        if (bExistFlag.length != uid.length) return -3;

        // Cleared first, so any tag the reply does not mention ends as false.
        for (int i = 0; i < bExistFlag.length; i++) {
            bExistFlag[i] = false;
        }

        m_syncLock.lock();
        pbSnd.flush();
        pbRecv.flush();
        char cmd = MEM_OPT;
        pbSnd.WriteData(cmd);

        byte tagNumber = (byte) uid.length;
        pbSnd.WriteData(tagNumber);

        for (int i = 0; i < uid.length; i++) {
            byte Protocol = (byte) 0x01;
            pbSnd.WriteData(Protocol);

            // index of the highest set bit
            byte antenna = (byte) 0;
            for (int j = 31; j >= 0; j--)
                if (((uid[i] >> j) & 0x01) == 1) {
                    antenna = (byte) j;
                    break;
                }

            pbSnd.WriteData(antenna);

            byte[] OpenFlag = new byte[2];
            OpenFlag[0]=(byte)(uid[i] & 0xff);
            OpenFlag[1]=(byte)((uid[i] >> 8) & 0xff);
            pbSnd.WriteData(OpenFlag, 0, 2);

            byte addr;
            addr = 8;
            pbSnd.WriteData(addr);

            pbSnd.WriteData(TagData[i], 0, TagData[i].length);

        }
        reslt = transceive(cmd, pbSnd, pbRecv, 3000, false);
        if (reslt != 0) {
            m_syncLock.unlock();
            return reslt;
        }
        byte[] tem = pbRecv.GetBuffer();
        int recvLen = Math.min(pbRecv.getBufferLen(), tem.length);
        // The reply payload starts at buffer position 0 because pbRecv was flushed. Byte 0 is a
        // count, followed by (index, state) pairs.
        byte tagNum = (recvLen > 0) ? tem[0] : 0;

        if (tagNum >= 0) {
            int rv = 1;
            // Stops at the reported count or when no complete pair is left. Indices out of range
            // are ignored, and a state other than 0 or 1 leaves the flag false. The method returns
            // 0 however many pairs arrive.
            for (int i = 0; i < tagNum && rv + 1 < recvLen; i++) {
                int idx = tem[rv];
                if (idx >= 0 && idx < bExistFlag.length) {
                    if (tem[rv + 1] == 0x00) bExistFlag[idx] = false;
                    else if (tem[rv + 1] == 0x01) bExistFlag[idx] = true;
                }
                rv += 2;
            }

        }


        m_syncLock.unlock();
        return 0;
    }

    @Override
    public int DetectTags(int[] uid, byte[][] TagData, boolean[] bExistFlag) {
        int reslt = 0;

        int TagNumber = 0;
        for (int i = 0; i < uid.length; i += 16) {
            if (uid.length - i >= 16) {
                TagNumber = 16;
            } else {
                TagNumber = uid.length - i;
            }

            //writedata
            byte[][] temData = new byte[TagNumber][TagData[0].length];
            int[] tid = new int[TagNumber];
            boolean[] bExist = new boolean[TagNumber];

            for (int j = 0; j < TagNumber; j++) {
                tid[j] = uid[j + i];

                for (int k = 0; k < TagData[0].length; k++) {
                    temData[j][k] = TagData[j + i][TagData[0].length - 1 - k];
                }
                tid[j] = uid[j + i];
            }

            reslt = checkTags(tid, temData, bExist);
            if (reslt != 0) return reslt;
            for (int j = 0; j < TagNumber; j++) {
                bExistFlag[j + i] = bExist[j];
            }

            if (reslt != 0) {
                break;
            }

        }

        return reslt;
    }

    /**
     * Fetches noise bytes in packets with command 0x06F5 and a marker byte, which is 0 in the
     * first request. Each reply gives the next marker, an unsigned length byte and that many data
     * bytes. Copying stops at the capacity in length[0], which must not exceed pbNoise.length. The
     * loop ends when the marker returns as 0. On return, length[0] holds the total bytes copied.
     * For example, capacity 100 with two 60-byte replies copies 60 and then 40.
     */
    public int CmdNoiseDetection(byte[] pbNoise, int[] length) {
        int reslt = 0;
        m_syncLock.lock();
        byte pbPackStart = 0;
        int LeftNoiseLen = length[0];
        int LeftLen = 0;
        int tpos = 0;
        do {
            pbSnd.flush();
            pbRecv.flush();
            char cmd = (char) 0x06F5;
            pbSnd.WriteData(cmd);
            pbSnd.WriteData(pbPackStart);
            reslt = transceive(cmd, pbSnd, pbRecv, 3000, false);
            if (reslt != 0) {
                m_syncLock.unlock();
                return reslt;
            }

            //recved
            if (pbRecv.readable_length() < 2) {
                m_syncLock.unlock();
                return -12;
            }

            pbPackStart = pbRecv.ReadData();
            LeftLen = pbRecv.ReadData();
            if (LeftLen < 0) LeftLen += 256;

            // The reply must hold its full declared length, even if only part of it fits in the
            // capacity left.
            if (pbRecv.readable_length() < LeftLen) {
                m_syncLock.unlock();
                return -12;
            }

            if (LeftNoiseLen < LeftLen)
                LeftLen = LeftNoiseLen;

            byte[] temBuf = new byte[LeftLen];
            pbRecv.ReadData(temBuf, LeftLen);   //read data from buffer
            System.arraycopy(temBuf, 0, pbNoise, tpos, LeftLen);
            tpos += LeftLen;
            LeftNoiseLen -= LeftLen;

            if (LeftNoiseLen <= 0) break;
        } while (pbPackStart != 0 && LeftNoiseLen > 0);

        length[0] = tpos;
        m_syncLock.unlock();
        return 0;
    }

    @Override
    public int DetectNoise(int[] pbNoise, int[] gnlength) {
        int reslt = 0;
        int[] retLen = new int[1];
        retLen[0] = 2 * gnlength[0];
        byte[] pbData = new byte[retLen[0]];

        if ((reslt = CmdNoiseDetection(pbData, retLen)) != 0)
            return reslt;

        if ((gnlength[0] % 2) != 0)
            return -27;

        gnlength[0] = retLen[0] / 2;

        for (int i = 0; i < gnlength[0]; i++) {
            int pos = (i << 1);
            int byte1 = pbData[pos];
            int byte2 = pbData[pos + 1];
            if (byte1 < 0)
                byte1 += 256;
            if (byte2 < 0)
                byte2 += 256;

            // little-endian raw sample, scaled
            pbNoise[i] = byte1 + 256 * byte2;
            pbNoise[i] *= 3.22265625;
        }

        return 0;
    }

    @Override
    public int GetNoiseLevel(byte Antenna, int[] piden, int[] noise_ave, int[] noise_peak) {
        int reslt = 0;

        if (GetAntennaInterfaceCount() > 0) {
            if ((reslt = SetAcessAntenna(Antenna)) != 0)
                return reslt;
        }

        int[] noise = new int[1024*2];
        int[] noise_len = new int[1];
        noise_len[0] = noise.length;
        reslt = DetectNoise(noise, noise_len);

        if (reslt != 0)
            return reslt;

        int sum = 0;
        piden[0] = 0;
        noise_peak[0] = 0;
        for (int i = 0; i < noise_len[0]; i++) {
            int b = noise[i];

            sum += b;

            if (noise_peak[0] < b)
                noise_peak[0] = b;
        }

        noise_ave[0] = sum / noise_len[0];
        return 0;
    }

    @Override
    public int IdleTimeCloseRF(boolean bEnable) {
        int reslt = 0;
        byte[] Buffer = new byte[8];

        reslt = ReadCfgBlock(3, Buffer);
        if (reslt != 0)
            return reslt;

        if (bEnable) {                         /* set bit2 */
            Buffer[0] |= (1 << 2);
        } else {                        /* clear bit2 */
            Buffer[0] &= ~(1 << 2);
        }

        reslt = WriteCfgBlock(3, Buffer);
        if (reslt != 0)
            return reslt;

        reslt = SaveConfigBlock(3);

        if (reslt != 0)
            return reslt;

        return reslt;
    }

    /**
     * Advances the one-byte sequence number sent with each diagnosis request.
     */
    protected void AddPID() {
        if ((PID + 1) >= 256) {
            PID = 0x01;
        } else {
            PID++;
        }
    }

    @Override
    public int DiagnosisReader(byte DiagnosisType, long[] DiagResultBuf) {
        int reslt = 0;

        int DiagResultLen = 0;
        switch (DiagnosisType) {
            case 1:
                DiagResultLen = 2;
                break;
            case 2:
                DiagResultLen = 2;
                break;
            case 3:
                DiagResultLen = 2;
                break;
            case 0:
                DiagResultLen = 4;
                break;
            default:
                return -3;
        }

        if (DiagResultBuf == null)
            return -3;

        m_syncLock.lock();
        pbSnd.flush();
        pbRecv.flush();
        AddPID();
        char cmd = 0x0EAA;
        pbSnd.WriteData(cmd);
        pbSnd.WriteData(PID);
        pbSnd.WriteData(DiagnosisType);

        reslt = transceive(cmd, pbSnd, pbRecv, 500, false);
        if (reslt != 0) {
            m_syncLock.unlock();
            return reslt;
        }

        //recv
        if (pbRecv.readable_length() < (DiagResultLen + 1)) {
            m_syncLock.unlock();
            return -12;
        }
        if (pbRecv.ReadData() != PID) {
            m_syncLock.unlock();
            return -1;
        }
        if (DiagResultLen == 2) {
            // Java evaluates operands left to right, so the first byte read is the low byte:
            // {0x34,0x12} gives 0x1234.
            DiagResultBuf[0] = ((pbRecv.ReadData() & 0xFF) | ((pbRecv.ReadData() << 8) & 0xFF00));
        }
        if (DiagResultLen == 4) {
            // {0x78,0x56,0x34,0x12} gives 0x12345678. The top byte is widened to long before
            // shifting, so a value of 0x80000000 or more stays positive.
            DiagResultBuf[0] = ((pbRecv.ReadData() & 0xFF)
                    | ((pbRecv.ReadData() & 0xFF) << 8) | ((pbRecv.ReadData() & 0xFF) << 16)
                    | ((long) (pbRecv.ReadData() & 0xFF) << 24));
        }

        m_syncLock.unlock();
        return 0;
    }

    /**
     * Builds a new local frame, not the shared pbSnd: command 0x01FC, the option byte, a one-byte
     * data length, the readable bytes of pbData, then a response byte of timeout / 302. The host
     * waits 500 ms, or timeout + 200 if timeout is larger. For example, timeout 1000 sends
     * response byte 3 and waits 1200 ms. The reply payload is appended to pbRetData.
     */
    public int TransparentWrite(byte Option, BufferPack pbData, BufferPack pbRetData, long timeout) {
        long transTimeout = 500;

        if (transTimeout < timeout) {
            transTimeout = 200 + timeout;
        }

        BufferPack pbSnd = new BufferPack();
        char cmd = 0x01FC;
        pbSnd.WriteData(cmd);
        pbSnd.WriteData(Option);
        pbSnd.WriteData((byte) (pbData.readable_length()));
        pbSnd.WriteData(pbData.GetReadtableBuffer(), 0, pbData.readable_length());

        byte Respond = (byte) (timeout / 302L);
        pbSnd.WriteData(Respond);
        return transceive(cmd, pbSnd, pbRetData, transTimeout, false);
    }

    /**
     * Same frame layout as TransparentWrite, under command 0x02FC and without the response byte.
     * It always waits 3300 ms, whatever timeout is passed.
     */
    public int TransparentRead(byte Option, BufferPack pbData, BufferPack pbRetData, long timeout) {
        int reslt = -1;
        BufferPack pbSnd = new BufferPack();
        char cmd = 0x02FC;
        pbSnd.WriteData(cmd);
        pbSnd.WriteData(Option);
        pbSnd.WriteData((byte) (pbData.readable_length()));
        pbSnd.WriteData(pbData.GetReadtableBuffer(), 0, pbData.readable_length());
        reslt = transceive(cmd, pbSnd, pbRetData, 3300, false);
        return reslt;
    }


    @Override
    public int ISO15693TransparentTransceive(byte nTransceiverChannel, byte nAddressedFlag,
                                             byte nAddressMode,
                                             byte[] pbSendData, long SendDataLen,
                                             long dwAnticollisionSlotTime,
                                             byte[] pbReceiveData, long[] RecvDataLen, long dwReceiveTimeOut) {
        int rtv = 0;
        if (2 < nTransceiverChannel) {
            return -3;
        }

        m_syncLock.lock();

        pbSnd.flush();
        pbRecv.flush();

        if (nTransceiverChannel == 0) {
            pbSnd.WriteData(pbSendData, 0, (int)SendDataLen);
            rtv = TransparentRead((byte)0, pbSnd, pbRecv, dwReceiveTimeOut);
            if (rtv != 0) {
                m_syncLock.unlock();
                return rtv;
            }
            //read
            int read_len = 0;
            // Copies at most pbReceiveData.length bytes. The rest stays in pbRecv until the next
            // command flushes it. RecvDataLen[0] receives the count actually read.
            if (pbRecv.readable_length() > pbReceiveData.length) {
                read_len = pbReceiveData.length;
            } else {
                read_len = pbRecv.readable_length();
            }

            read_len = pbRecv.ReadData(pbReceiveData, read_len);
            RecvDataLen[0] = (long)read_len;

        } else {
            if (nTransceiverChannel == 1) {
                byte ReadTransBlock = 1;
                if (nTransceiverChannel == 1) {
                    ReadTransBlock = 0;
                }

                pbSnd.WriteData(pbSendData, 0, (int)SendDataLen);
                rtv = TransparentWrite(ReadTransBlock, pbSnd, pbRecv, dwReceiveTimeOut);
                if (rtv != 0) {
                    m_syncLock.unlock();
                    return rtv;
                }

                //read
                int read_len = 0;
                if (pbRecv.readable_length() > pbReceiveData.length) {
                    read_len = pbReceiveData.length;
                } else {
                    read_len = pbRecv.readable_length();
                }

                read_len = pbRecv.ReadData(pbReceiveData, read_len);

                RecvDataLen[0] = (long)read_len;
            }
        }

        m_syncLock.unlock();
        return 0;
    }

    @Override
    public String GetDeviceName() {
        return "M201";
    }

    @Override
    public boolean IsSupportNoiseDetect() {
        return true;
    }

    @Override
    public int SetAcessAntenna(int dwPort) {
        if(dwPort == 1) return 0;
        else return -3;
    }
}
