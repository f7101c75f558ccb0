/*
 * Drives a single-antenna reader over a network link by building command frames in pbSnd,
 * exchanging them through m_transport and decoding replies from pbRecv. OpenNet sets m_transport,
 * which every exchange uses. Most command methods take m_syncLock, flush both shared buffers,
 * write a command code and its arguments, call transceive with a millisecond timeout, and release
 * the lock on every return path. transceive waits for a reply whose leading 16-bit word echoes the
 * command and copies the payload after the three-byte header into the response buffer.
 * InventoryTransceive instead reads a stream of tag-report frames, decodes their messages into
 * TagDataReport objects and may pull more tags with CmdGetTagBuffer.
 */
package com.milerio.reader;

import com.milerio.basetype.UINT16;
import com.milerio.basetype.UINT8;
import com.milerio.l0.L0_APL;
import com.milerio.transport.BufferPack;
import com.milerio.transport.CommTransport;
import com.milerio.transport.NdkSupport;
import com.milerio.utility.TagDataReport;
import com.milerio.utility.TypeEBV;

import java.util.Arrays;
import java.util.Vector;

/**
 * Relies on state it does not declare: the pbSnd and pbRecv buffers, m_syncLock, m_transport,
 * m_TDRMgr and m_L0RFID.
 */
public class DriverURPAN extends DriverM60 {

    //RPAN Cmd
    final private static char RPAN_CMD_GETSCANRECORD = 0xF8;
    /**
     * Each code is passed to transceive both as the frame's leading command word and as the echo
     * the reply must carry.
     */
    final private static char RPAN_CMD_CLEARBUFFER = 0x1F8;
    final private static char RPAN_CMD_CFG_RESET = 0x3F7;
    final private static char RPAN_CMD_CFG_READ = 0x1F7;
    final private static char RPAN_CMD_CFG_WRITE = 0x2F7;
    final private static char RPAN_CFG_SAVE = 0x2F1;
    final private static char RPAN_CMD_RESETTAGFILTERCOUNTER = 0x3F8;
    final private static char RPAN_CMD_ERASEFLASH = 0x2F8;
    final private static char RPAN_CMD_SETTIME = 0x5F7;

    /**
     * Sets up one antenna whose transmit and receive ports are both 1 (i + 1 for index 0).
     */
    public DriverURPAN() {
        m_antennas = new SeprAntenna[1];
        for (int i = 0; i < m_antennas.length; i++) {
            m_antennas[i] = new SeprAntenna();
            m_antennas[i].m_tx = (byte) (i + 1);
            m_antennas[i].m_rx = (byte) (i + 1);
        }

    }

    /**
     * Replaces any existing transport with a new CommTransport and returns the connect result
     * unchanged.
     */
    public int OpenNet(String strHostIP, int iPortNumber) {
        m_transport = new CommTransport();
        return m_transport.connectNetClent(strHostIP, iPortNumber);
    }

    /**
     * Sends mCmd, then parses reply frames and appends decoded tag reports to vecTDR. Returns 0
     * when done, -0x15 when the reader flags more tags, -0x05 on timeout, -0x11 with the reader
     * error code stored on a nonzero status, -0x1B on a malformed frame, or a negative transport
     * code.
     */
    public int InventoryTransceive( BufferPack mCmd, int timeout, Vector<TagDataReport> vecTDR) {
        pbRecv.flush();

        UINT16 wCmdEcho = new UINT16((char) 0);
        byte[] uTmpBuf = new byte[255];
        long  lBegin;
        char mDataCounter = 0, mSeqno;

        // A timeout of 0 means 30000 ms.
        if (timeout == 0) {
            timeout = 30000;
        }

        m_LastReaderErrCode = 0;
        m_transport.ioctrol(1);

        int iRet = m_transport.send(mCmd.GetBuffer(), mCmd.getBufferLen(), 0);

        // The list is cleared before the send result is checked, so a failed send still leaves it
        // empty.
        if (!vecTDR.isEmpty()) {
            vecTDR.clear();
        }

        if (iRet != 0) {
            return iRet;
        }

        lBegin = System.currentTimeMillis();

        // The flag is reset here so only a request made during this call aborts it; the inner loop
        // then clears it again and returns -0x23.
        m_trancQuickExit = false;
        while (true) {
            pbRecv.flush();

            while (true) {
                int[] iLen;

                // The deadline runs from the end of the send and covers all frames, not each recv.
                if (System.currentTimeMillis() - lBegin > timeout ) {
                    return -0x05;
                }

                if (m_trancQuickExit) {
                    m_trancQuickExit = false;
                    return -0x23;
                }
                else {
                    iLen = new int[1];
                    iLen[0] = 255;
                }
                iRet = m_transport.recv(uTmpBuf, iLen, 0);

                // A zero return is retried; negatives other than -12 end the call.
                if (iRet <= 0 && iRet != -12) {
                    if (iRet < 0) {
                        return iRet;
                    }
                    continue;
                }
                if (iRet == -12) {
                    // partial frame: keep collecting before parsing
                    pbRecv.WriteData(uTmpBuf, 0, iLen[0]);
                    continue;
                }
                pbRecv.WriteData(uTmpBuf, 0, iRet);
                break;
            }

            // Fewer than two bytes cannot hold the echo word, so they are discarded by the flush
            // at the top of the loop; any frame whose echo is not 0x21 is discarded the same way.
            if (pbRecv.readable_length() < 2) {
                continue;
            }
            pbRecv.ReadData(wCmdEcho);

            if (wCmdEcho.getValue() == 0x21 && pbRecv.readable_length() >= 1) //M60 data start tag.
            {
                byte mAddReaders;
                mAddReaders = pbRecv.ReadData();        //nonzero status means the reader reported an error.
                if (mAddReaders != 0) {
                    SetLastReaderErrCode((mAddReaders));
                    return -0x11;
                }

                if (pbRecv.readable_length() < 3) {
                    return -0x1B;
                }

                // After the status byte comes a more-tag byte, then a 16-bit word whose low 12
                // bits are the sequence number and bits 12-13 the action; for example 0x2005 gives
                // sequence 5 and action 2.
                char mMoreTag = (char)pbRecv.ReadData();
                UINT16 wEbvSize = new UINT16((char) 0);
                pbRecv.ReadData(wEbvSize);
                mSeqno = (char)(wEbvSize.getValue() & 0xFFF);

                char mAction = (char) ((wEbvSize.getValue() >> 12) & 0x03);

                int mPktMsgNum = 0;
                // Only action 3 frames carry no message count byte. The count byte is signed in
                // Java, so 0x100 is added to read it as 0..255.
                if (mAction != 0x03) {
                    if (pbRecv.readable_length() < 1) {
                        return -0x1B;
                    }

                    mPktMsgNum = pbRecv.ReadData();

                    if (mPktMsgNum < 0) {
                        mPktMsgNum += 0x100;
                    }
                }

                // Each message is an EBV length followed by that many bytes, the first being the
                // message type; parsing stops when the length cannot be read or exceeds the bytes
                // left.
                for (int j = 0; j < mPktMsgNum; j++) {
                    TypeEBV mAntennaEBV = new TypeEBV();
                    if (!TypeEBV.ParseDWordEBV(pbRecv, mAntennaEBV)) {
                        break;
                    }

                    long ulStartPos, ulTemp;
                    ulStartPos = mAntennaEBV.ToDWord();

                    if (pbRecv.readable_length() < ulStartPos) {
                        break;
                    }

                    char mMsgType = (char)pbRecv.ReadData();
                    TagDataReport pTDR = null;
                    ulTemp = pbRecv.readable_length();

                    // Only type 0x01 is decoded, by the APL registered for that hardware id, which
                    // is given the body length minus the type byte.
                    if (mMsgType == 0x01) {
                        L0_APL pL0Hard = m_L0RFID.GetAPLByHardID((byte)mMsgType);
                        if (pL0Hard != null) {
                            pTDR = pL0Hard.DecodeInvenTagReport(pbRecv, ulStartPos - 1);
                        }
                    }
                    // ulTemp minus the current readable length is what the decoder consumed.
                    // Consuming more than the body is a framing error; otherwise the rest is
                    // skipped, e.g. length 20 with 15 consumed skips 19 - 15 = 4 bytes, leaving
                    // the stream at the next message.
                    if (ulTemp - pbRecv.readable_length() > ulStartPos - 1) {
                        return -0x1B; //sth wrong !
                    }
                    pbRecv.ReadData(null, (int) ((ulStartPos - 1) - (ulTemp - pbRecv.readable_length())));

                    //move the stream to message end.
                    boolean bAdd = false;
                    // Action 0 keeps every decoded report; action 2 keeps them only when the
                    // frame's sequence number is the one after mDataCounter, mod 4096, so repeated
                    // or out-of-order frames add nothing.
                    if (pTDR != null) {
                        if (mAction == 0x00) {
                            bAdd = true;
                        } else if (mAction == 0x02) {
                            if (((mDataCounter + 1) & 0xFFF) == mSeqno) {
                                bAdd = true;
                            }
                        }
                    }
                    if (bAdd) {
                        vecTDR.add(pTDR);
                    }
                }//end for

                // In action 0, a sequence number larger than this frame's message count makes
                // CmdGetTagBuffer run until it reports none remaining; its first nonzero status is
                // returned.
                if (mAction == 0x00) {
                    if (mAction == 0x00 && mSeqno > 0) {
                        if (mSeqno > mPktMsgNum) {
                            long[] lRemain;
                            do {
                                lRemain = new long[1];
                                int iStatus = CmdGetTagBuffer((byte) 1, lRemain, vecTDR);
                                if (iStatus != 0) {
                                    return iStatus;
                                }
                            } while (lRemain[0] != 0);
                        }
                    }
                    if (mMoreTag != 1) {
                        return 0; //for single mode.
                    }
                    return -0x15;
                }//action == continue  upload mode
                else if (mAction == 0x02) {
                    // The counter advances only on the expected next sequence and wraps at 12
                    // bits: 0xFFF + 1 becomes 0.
                    if (((mDataCounter + 1) & 0xFFF) == mSeqno) {
                        mDataCounter++;
                        mDataCounter &= 0xFFF;
                    }
                }//end continue upload mode
                else if (mAction == 0x03) {
                    // An action 3 frame ends the exchange only when its sequence number equals the
                    // number of action 2 frames accepted; otherwise reading continues until the
                    // timeout.
                    if (mDataCounter == mSeqno) {
                        if (mMoreTag == 0x01) {
                            return -0x15;
                        }
                        return 0;
                    }
                }//end action == 0x03
                else {
                    return -0x1B; //do no know the action info.
                }
            }
        }
    }

    /**
     * Sends mCmd and waits up to lUp ms for a frame whose first 16-bit word equals wCmd, followed
     * by an error byte. Returns 0, -0x11 with the reader code stored when the error byte is
     * nonzero, -0x05 on timeout, or the negative send or recv code.
     */
    public int transceive(char wCmd, BufferPack mCmd, BufferPack mResp, long lUp, boolean stop) {
        UINT16 wCmdEcho = new UINT16((char) 0);

        UINT8 bErrInfo = new UINT8((byte) 0);

        // Both receive scratch areas are reset so no bytes from an earlier exchange are parsed.
        mTranRecvBuf.flush();
        Arrays.fill(mTranBuffer, (byte) 0);
        m_LastReaderErrCode = 0;
        m_transport.ioctrol(1);
        int iRet = m_transport.send(mCmd.GetBuffer(), mCmd.getBufferLen(), 0);
        long  lBegin;
        if (iRet != 0) {
            return iRet;
        }

        lBegin = System.currentTimeMillis();
        while (true) {
            // The deadline is only checked between frames, before each fresh receive.
            if (System.currentTimeMillis() - lBegin > lUp ) {
                return -0x05;
            }

            mTranRecvBuf.flush();

            while (true) {
                int[] iLen = {mTranBuffer.length};
                iRet = m_transport.recv(mTranBuffer, iLen, 0);

                // A zero return falls through to the length check with whatever is buffered; -12
                // means more of the frame is pending, so the piece is appended and the read
                // repeats.
                if (iRet <= 0 && iRet != -12)
                {
                    if (iRet < 0) {
                        return iRet;
                    }
                } else {
                    if (iRet == -12) {
                        mTranRecvBuf.WriteData(mTranBuffer, 0, iLen[0]);
                        continue;
                    }

                    mTranRecvBuf.WriteData(mTranBuffer, 0, iRet);
                }

                // With fewer than three bytes, or after a mismatched echo, the inner loop breaks
                // and the outer loop flushes and receives again, so a reply to another command is
                // dropped.
                if (mTranRecvBuf.readable_length() >= 3) {
                    mTranRecvBuf.ReadData(wCmdEcho);
                    mTranRecvBuf.ReadData(bErrInfo);

                    if (wCmdEcho.getValue() == wCmd) {
                        // Bytes from offset 3 to the end of the receive buffer are the payload.
                        mResp.WriteData(mTranRecvBuf.GetBuffer(), 3, mTranRecvBuf.getBufferLen() - 3);
                        // With stop set, a reply that still has unread bytes is not accepted; the
                        // loop waits for another frame, while the payload already copied stays in
                        // mResp.
                        if (stop) {
                            if (mTranRecvBuf.readable_length() > 0)
                                break;
                        }

                        if (bErrInfo.getValue() != 0) {
                            SetLastReaderErrCode(bErrInfo.getValue());

                            return -0x11;
                        }

                        return 0;
                    } else {
                        break;
                    }
                }
                break;
            }
        } //end while(1)
    }

    /**
     * Asks for up to nCount stored scan records and replaces every report held by m_TDRMgr with
     * them. The reply's first byte is the record length and the rest is cut into whole records,
     * e.g. 25 bytes with length 8 give 3 records at offsets 1, 9 and 17. Returns -0x0C on an empty
     * or short reply, and 0 with no reports when the length byte is 0.
     */
    public int CmdGetScanfReports(byte nCount) {
        int iStatus;

        m_syncLock.lock();

        m_TDRMgr.DeleteAllReports();

        pbSnd.flush();
        pbRecv.flush();

        pbSnd.WriteData(RPAN_CMD_GETSCANRECORD);
        pbSnd.WriteData(nCount);

        iStatus = transceive(RPAN_CMD_GETSCANRECORD, pbSnd, pbRecv, 1000, false);

        if (iStatus != 0) {
            m_syncLock.unlock();
            return iStatus;
        }

        int iDataLen = pbRecv.readable_length();
        if (iDataLen < 1) {
            m_syncLock.unlock();
            return -0x0C;
        }

        byte[] uTmpData = new byte[iDataLen];

        pbRecv.ReadData(uTmpData, iDataLen);

        int iItemLen;
        // The length byte is signed in Java; adding 0x100 reads it as 0..255.
        iItemLen = uTmpData[0];

        if (iItemLen < 0) {
            iItemLen += 0x100;
        }
        if (iItemLen == 0) {      //no tag data.
            m_syncLock.unlock();
            return 0;
        }

        if (iDataLen < 4) {
            m_syncLock.unlock();
            return  -0x0C;
        }

        int iItems = (iDataLen - 1) / iItemLen;
        if (iDataLen < iItems * iItemLen + 1) {
            m_syncLock.unlock();
            return -0x0C;
        }

        for (int i = 0; i < iItems; i++) {
            byte[] uItemData = new byte[iItemLen];
            TagDataReport pNewTDR;

            pNewTDR = TagDataReport.create();

            System.arraycopy(uTmpData, i * iItemLen + 1, uItemData, 0, iItemLen);

            // Each record's raw bytes are stored unparsed in the report.
            pNewTDR.m_rawData.WriteData(uItemData, 0, iItemLen);

            if (m_TDRMgr.AddNewReport(pNewTDR, false)) {
                m_TDRMgr.TRCMoveLast();
            }

        } //end for

        m_syncLock.unlock();
        return 0;
    }


    /**
     * Each field keeps its last two decimal digits (four for the year) and is sent as BCD, the
     * year split into its high and low pairs, as seven bytes after the command code.
     */
    public int SetSysTime(int nYear, int mMonth, int mDay, int mHour, int mMin, int mSec) {
        byte[] uTmp = new byte[7];

        nYear = nYear % 10000;
        mMonth = mMonth % 100;
        mDay = mDay % 100;
        mHour = mHour % 100;
        mMin = mMin % 100;
        mSec = mSec % 100;

        int iStatus;
        uTmp[0] = ConverToBCD(nYear / 100);
        uTmp[1] = ConverToBCD(nYear % 100);
        uTmp[2] = ConverToBCD(mMonth);
        uTmp[3] = ConverToBCD(mDay);
        uTmp[4] = ConverToBCD(mHour);
        uTmp[5] = ConverToBCD(mMin);
        uTmp[6] = ConverToBCD(mSec);

        m_syncLock.lock();
        pbSnd.flush();
        pbRecv.flush();

        pbSnd.WriteData(RPAN_CMD_SETTIME);
        pbSnd.WriteData(uTmp, 0, 7);

        iStatus = transceive(RPAN_CMD_SETTIME, pbSnd, pbRecv, 500, false);

        if (iStatus != 0) {
            m_syncLock.unlock();
            return iStatus;
        }

        m_syncLock.unlock();
        return 0;

    }

    /**
     * Packs tens into the high nibble and units into the low, e.g. 59 becomes 0x59; callers reduce
     * values mod 100 first so the tens digit fits the nibble.
     */
    private byte ConverToBCD(int mVal) {
        int temp = mVal & 0xFF;
        int high = temp / 10;
        high = high << 4;
        int low = temp % 10;

        return (byte) (high | low);
    }

    /**
     * Sends the clear-buffer command with no arguments and a 500 ms wait; EmptyRAMRecord sends the
     * same command code.
     */
    public int ClearScanRecord() {
        int iStatus;

        m_syncLock.lock();
        pbSnd.flush();
        pbRecv.flush();

        pbSnd.WriteData(RPAN_CMD_CLEARBUFFER);

        iStatus = transceive(RPAN_CMD_CLEARBUFFER, pbSnd, pbRecv, 500, false);

        if (iStatus != 0) {
            m_syncLock.unlock();
            return iStatus;
        }

        m_syncLock.unlock();
        return 0;
    }

    public  int LoadFactoryDefault() {
        int iStatus;

        m_syncLock.lock();
        pbSnd.flush();
        pbRecv.flush();

        // The argument byte 0xC0 follows the reset command.
        pbSnd.WriteData(RPAN_CMD_CFG_RESET);
        pbSnd.WriteData((byte)0xC0);

        iStatus = transceive(RPAN_CMD_CFG_RESET, pbSnd, pbRecv, 500, false);

        if (iStatus != 0) {
            m_syncLock.unlock();
            return iStatus;
        }

        m_syncLock.unlock();
        return 0;
    }

    public  int EmptyRAMRecord() {
        int iStatus;

        m_syncLock.lock();
        pbSnd.flush();
        pbRecv.flush();


        pbSnd.WriteData(RPAN_CMD_CLEARBUFFER);

        iStatus = transceive(RPAN_CMD_CLEARBUFFER, pbSnd, pbRecv, 500, false);


        if (iStatus != 0) {
            m_syncLock.unlock();
            return iStatus;
        }

        m_syncLock.unlock();
        return 0;
    }

    /**
     * Status is returned straight from transceive after a single unlock.
     */
    public int ResetTagFilterCounter()
    {
        int iStatus = 0;
        m_syncLock.lock();
        pbSnd.flush();
        pbRecv.flush();


        pbSnd.WriteData(RPAN_CMD_RESETTAGFILTERCOUNTER);

        iStatus = transceive(RPAN_CMD_RESETTAGFILTERCOUNTER, pbSnd, pbRecv, 1000, false);

        m_syncLock.unlock();

        return iStatus;
    }

    public int BuffMode_FlashEmpty() {
        int iStatus;

        m_syncLock.lock();
        pbSnd.flush();
        pbRecv.flush();


        pbSnd.WriteData(RPAN_CMD_ERASEFLASH);

        // Flash erase gets the longest wait, 3000 ms.
        iStatus = transceive(RPAN_CMD_ERASEFLASH, pbSnd, pbRecv, 3000, false);


        m_syncLock.unlock();

        return iStatus;
    }

    /**
     * Passes count straight to CmdGetScanfReports, so the records land in m_TDRMgr.
     */
    public int BuffMode_FetchRecords(byte count) {
        byte mCount;
        mCount = count;

        return CmdGetScanfReports(mCount);
    }

    /**
     * Read-modify-write of configuration block 7: the value times 100 is stored little-endian in
     * bytes 0 and 1, e.g. 30 gives 3000 = 0x0BB8, so byte 0 is 0xB8 and byte 1 is 0x0B. The other
     * twelve bytes go back as read, with flag 0x03; a failed read skips the write and returns its
     * status.
     */
    public int SetReadPower(int mVal) {
        int iStatus = 0;
        byte bFlag = 0x03;
        byte[] uTmp = new byte[14];

        iStatus = ReadCfgBlock(0x07, uTmp);

        if (iStatus == 0) {
            long mTmp;
            mTmp = mVal;
            mTmp *= 100;
            uTmp[0] = (byte)(mTmp & 0xFF);
            uTmp[1] = (byte)((mTmp >>> 8) & 0xFF);
            iStatus = WriteConfigBlock(0x07, uTmp, 14, bFlag);
        }
        return iStatus;
    }

    /**
     * Rebuilds the little-endian value from bytes 0 and 1 of block 7 and divides by 100, so 3000
     * gives 30; pVal is set only when the read succeeds.
     */
    public int GetReadPower(Integer pVal) {
        int iStatus = 0;
        byte[] uTmp = new byte[14];

        iStatus = ReadCfgBlock(0x07, uTmp);
        if (iStatus == 0) {
            long iTmp = uTmp[0] & 0xFF;
            iTmp |= ((long)uTmp[1] << 8);
            iTmp = iTmp / 100;
            NdkSupport.SetIntegerValue(pVal, (int)iTmp);
        }
        return iStatus;
    }

    /**
     * Same as SetReadPower but on bytes 2 and 3 with flag 0x0C.
     */
    public int SetWritePower(int nVal) {
        int iStatus = 0;
        byte bFlag = 0x0C;
        byte[] uTmp = new byte[14];

        iStatus = ReadCfgBlock(0x07, uTmp);
        if (iStatus == 0) {
            long mTmp;
            mTmp = nVal;
            mTmp *= 100;
            uTmp[2] = (byte)(mTmp & 0xFF);
            uTmp[3] = (byte)((mTmp >>> 8) & 0xFF);

            iStatus = WriteConfigBlock(0x07, uTmp, 14, bFlag);
        }

        return iStatus;
    }

    /**
     * Mirrors GetReadPower on bytes 2 and 3.
     */
    public  int GetWritePower(Integer pVal) {
        int iStatus = 0;
        byte[] uTmp = new byte[14];

        iStatus = ReadCfgBlock(0x07, uTmp);

        if (iStatus == 0) {
            long  iTmp;
            iTmp = uTmp[2] & 0xFF;
            iTmp |= ((long)uTmp[3] << 8);
            iTmp = iTmp / 100;

            NdkSupport.SetIntegerValue(pVal, (int)iTmp);
        }
        return iStatus;
    }

    /**
     * Requests one block at the address masked to six bits (0..63). The reply holds a block count
     * then 14 bytes per block; a shorter reply returns -0x0C, and at most pBlockBuf.length bytes
     * are copied.
     */
    public int ReadCfgBlock(int mBlockAddr, byte[] pBlockBuf) {
        int iStatus;

        m_syncLock.lock();
        pbSnd.flush();
        pbRecv.flush();

        pbSnd.WriteData(RPAN_CMD_CFG_READ);
        pbSnd.WriteData((byte)(mBlockAddr & 0x3F));
        pbSnd.WriteData((byte)0x01);

        iStatus = transceive(RPAN_CMD_CFG_READ, pbSnd, pbRecv, 1000, false);
        if (iStatus != 0) {
            m_syncLock.unlock();
            return iStatus;
        }
        if (pbRecv.readable_length() < 1) {
            m_syncLock.unlock();
            return -0x0C;
        }

        byte mBlock;
        mBlock = pbRecv.ReadData();    //block number.

        int iDataRead, iNeedLen;
        iDataRead = pbRecv.readable_length();
        iNeedLen = 14 * (int)mBlock;
        if (iDataRead < iNeedLen) {
            m_syncLock.unlock();
            return -0x0C;
        }

        if (iNeedLen > pBlockBuf.length)
        {
            iNeedLen = pBlockBuf.length;
        }
        pbRecv.ReadData(pBlockBuf, iNeedLen);

        m_syncLock.unlock();
        return 0;
    }

    /**
     * Always sends a full 14-byte block: up to 14 bytes come from pBlockBuf and the rest stay
     * zero. The frame is the command, the address with bit 7 set, the flag, then the block.
     */
    public int WriteConfigBlock(int mBlockAddr, byte[] pBlockBuf, int iBufLen, int bFlag) {
        byte[] uTmpBuf = new byte[14];
        if (iBufLen > 14)
            iBufLen = 14;
        for (int i = 0; i < iBufLen; i++) {
            uTmpBuf[i] = pBlockBuf[i];
        }
        int iStatus;

        m_syncLock.lock();
        pbSnd.flush();
        pbRecv.flush();

        pbSnd.WriteData(RPAN_CMD_CFG_WRITE);
        pbSnd.WriteData((byte)(mBlockAddr | 0x80));
        pbSnd.WriteData((char)bFlag);
        pbSnd.WriteData(uTmpBuf, 0, 14);

        iStatus = transceive(RPAN_CMD_CFG_WRITE, pbSnd, pbRecv, 1000, false);
        if (iStatus != 0) {
            m_syncLock.unlock();
            return iStatus;
        }
        m_syncLock.unlock();
        return 0;
    }


    /**
     * Sends the save command with the address byte unmasked and returns the transceive status.
     */
    public  int SaveConfigBlock(int mBlockAddr) {
        int iStatus;

        m_syncLock.lock();
        pbSnd.flush();
        pbRecv.flush();

        pbSnd.WriteData(RPAN_CFG_SAVE);
        pbSnd.WriteData((byte)mBlockAddr);

        iStatus = transceive(RPAN_CFG_SAVE, pbSnd, pbRecv, 1000, false);
        if (iStatus != 0) {
            m_syncLock.unlock();
            return iStatus;
        }
        m_syncLock.unlock();
        return 0;
    }

}
