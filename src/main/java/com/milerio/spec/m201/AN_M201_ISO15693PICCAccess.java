/*
 * Performs ISO 15693 tag operations on an M201 reader, each returning 0 on success or an error
 * code. TagAccess maps an access code to one handler, and further public methods cover
 * vendor-specific block, configuration, password and authentication commands. Handlers use one of
 * two transports. The first is reader commands tagged with a 16-bit code and sent through
 * DriverM201.transceive. The second is raw tag frames sent through the APL object's
 * TransparentRead/TransparentWrite or the reader's ISO15693TransparentTransceive. The reader's
 * pbSnd and pbRecv buffers are shared, so most handlers flush them before building a frame, and
 * several hold reader.m_syncLock across the exchange.
 */
package com.milerio.spec.m201;

import com.milerio.api.GFunction;
import com.milerio.basetype.UINT16;
import com.milerio.iso15693.tagaccess.SpecEASCheck;
import com.milerio.iso15693.tagaccess.SpecGetRandomAndSetPwd;
import com.milerio.iso15693.tagaccess.SpecGetSysInfor;
import com.milerio.iso15693.tagaccess.SpecLockMultipleBlocks;
import com.milerio.iso15693.tagaccess.SpecLockPassword;
import com.milerio.iso15693.tagaccess.SpecPasswordProtect;
import com.milerio.iso15693.tagaccess.SpecReadMultipleBlocks;
import com.milerio.iso15693.tagaccess.SpecWriteAFI;
import com.milerio.iso15693.tagaccess.SpecWriteDSFID;
import com.milerio.iso15693.tagaccess.SpecWriteMultipleBlocks;
import com.milerio.iso15693.tagaccess.SpecWritePassword;
import com.milerio.l0.L0_ISO15693_PICC;
import com.milerio.l0.L0_ISO15693_PICC_HANDLE;
import com.milerio.l0.L0_PICC;
import com.milerio.l0.L0_PICC_HANDLE;
import com.milerio.reader.DriverM201;
import com.milerio.spec.SpecConnPrmsISO15693;
import com.milerio.spec.SpecConnectParams;
import com.milerio.spec.SpecInitMem;
import com.milerio.spec.SpecManageGPO;
import com.milerio.spec.SpecPresentPassword;
import com.milerio.spec.SpecReadConfiguration;
import com.milerio.spec.SpecReadDynamicConfiguration;
import com.milerio.spec.SpecReadSingleBlock;
import com.milerio.spec.SpecTagAccess;
import com.milerio.spec.SpecWriteConfiguration;
import com.milerio.spec.SpecWriteDynamicConfiguration;
import com.milerio.spec.SpecWriteSingleBlock;
import com.milerio.spec.tagaccess.CIT83128_TA_SpecActAu;
import com.milerio.spec.tagaccess.CIT83128_TA_SpecGetPara;
import com.milerio.spec.tagaccess.CIT83512_TA_SpecActAu;
import com.milerio.spec.tagaccess.CIT83512_TA_SpecGetPara;
import com.milerio.transport.BufferPack;
import com.milerio.transport.NdkSupport;
import com.milerio.utility.TagOperateHandle;

/**
 * Holds only static methods and keeps no state of its own; everything lives in the reader, the
 * handle and the Spec object passed to each call.
 */
public class AN_M201_ISO15693PICCAccess {
    /**
     * Dispatches on m_AccessCode. acc_info must be the Spec subclass the chosen handler casts to,
     * for example SpecGetSysInfor for code 7, or the cast throws ClassCastException. Code 0 resets
     * through the APL object and uses nothing else from acc_info. Any code not listed, such as 8,
     * returns -3.
     */
    public static int TagAccess(L0_PICC_HANDLE picc_handle, SpecTagAccess acc_info){
        if(acc_info.m_AccessCode == 0){
            return ((AN_M201_APL_ISO15693)((L0_PICC)picc_handle.m_picc).m_apl).CmdReset();
        }else if(acc_info.m_AccessCode == 7){
            return CmdGetSysinfo(picc_handle, acc_info);
        }else if(acc_info.m_AccessCode == 1){
            return ReadMultipleBlocksUnlimited(picc_handle, acc_info);
        }else if(acc_info.m_AccessCode == 2){
            return CmdWriteMultipleBlksUnlimited(picc_handle, acc_info);
        }else if(acc_info.m_AccessCode == 9){
            return CmdLockMultipleBlocksUnlimited(picc_handle, acc_info);
        }else if(acc_info.m_AccessCode == 5){
            return CmdWriteDSFID(picc_handle, acc_info);
        }else if(acc_info.m_AccessCode == 6){
            return CmdLockDSFID(picc_handle, acc_info);
        }else if(acc_info.m_AccessCode == 3){
            return CmdWriteAFI(picc_handle, acc_info);
        }else if(acc_info.m_AccessCode == 4){
            return CmdLockAFI(picc_handle, acc_info);
        }else if(acc_info.m_AccessCode == 160){
            return CmdEnableEAS(picc_handle, acc_info);
        }else if(acc_info.m_AccessCode == 161){
            return CmdDisableEAS(picc_handle, acc_info);
        }else if(acc_info.m_AccessCode == 162){
            return CmdLockEAS(picc_handle, acc_info);
        }else if(acc_info.m_AccessCode == 166){
            return CmdEASCheck(picc_handle, acc_info);
        }else if(acc_info.m_AccessCode == 172){
            return ICODESLI_RandomSetPassword(picc_handle, acc_info);
        }else if(acc_info.m_AccessCode == 169){
            return ICODESLI_WritePassword(picc_handle, acc_info);
        }else if(acc_info.m_AccessCode == 171){
            return ICODESLI_PasswordProtect(picc_handle, acc_info);
        }else if(acc_info.m_AccessCode == 170){
            return ICODESLI_LockPassword(picc_handle, acc_info);
        }
        return -3;
    }

    /**
     * Builds a transparent custom frame: protocol flag byte, command byte, manufacturer byte, the
     * 8-byte UID only in address mode 0x01, then the password number. The reply is not parsed; the
     * result is TransparentWrite's code. The lock is held while pbSnd is filled and sent, and it
     * is released on both return paths.
     */
    private static int ICODESLI_LockPassword(L0_PICC_HANDLE picc_handle, SpecTagAccess acc_info){
        SpecLockPassword spec_info = (SpecLockPassword)acc_info;
        DriverM201 reader = (DriverM201)picc_handle.m_reader;
        int ret;
        reader.m_syncLock.lock();
        BufferPack pbToTransmit = reader.pbSnd;
        L0_ISO15693_PICC_HANDLE pcd = (L0_ISO15693_PICC_HANDLE)picc_handle;
        AN_M201_APL_ISO15693 aplIns = (AN_M201_APL_ISO15693)(((L0_PICC)pcd.m_picc).m_apl);
        // FormatProtocolFlag folds the handle's address mode into the request flag byte. Its fifth
        // argument is false here, while ICODESLI_PasswordProtect derives it from m_reqBandType.
        byte ProtocolFlag = aplIns.FormatProtocolFlag(true, true, pcd.m_AddressMode, false, false);
        pbToTransmit.flush();
        pbToTransmit.WriteData(ProtocolFlag);
        pbToTransmit.WriteData((byte) 0xB5);//LockPassword命令码
        pbToTransmit.WriteData((byte) 0x04);//NXP生产码
        // The UID is sent only in address mode 0x01; in any other mode the frame goes out without
        // it.
        if(pcd.m_AddressMode == 0x01) pbToTransmit.WriteData(pcd.m_uid, 0, 8);
        pbToTransmit.WriteData(spec_info.m_reqPwdNo);
        ret = aplIns.TransparentWrite((byte) 0, pbToTransmit, 30);
        if (ret != 0) {
            reader.m_syncLock.unlock();
            return ret;
        }
        reader.m_syncLock.unlock();
        return 0;
    }

    /**
     * Same frame shape as the lock-password command, but nothing follows the optional UID. An
     * m_reqBandType above zero sets the last FormatProtocolFlag argument; zero or a negative value
     * clears it.
     */
    private static int ICODESLI_PasswordProtect(L0_PICC_HANDLE picc_handle, SpecTagAccess acc_info){
        SpecPasswordProtect spec_info = (SpecPasswordProtect)acc_info;
        DriverM201 reader = (DriverM201)picc_handle.m_reader;
        int ret;
        reader.m_syncLock.lock();
        BufferPack pbToTransmit = reader.pbSnd;
        L0_ISO15693_PICC_HANDLE pcd = (L0_ISO15693_PICC_HANDLE)picc_handle;
        AN_M201_APL_ISO15693 aplIns = (AN_M201_APL_ISO15693)(((L0_PICC)pcd.m_picc).m_apl);
        byte ProtocolFlag = aplIns.FormatProtocolFlag(true, true, pcd.m_AddressMode, false, spec_info.m_reqBandType > 0);
        pbToTransmit.flush();
        pbToTransmit.WriteData(ProtocolFlag);
        pbToTransmit.WriteData((byte) 0xA6);//PasswordProtect命令码
        pbToTransmit.WriteData((byte) 0x04);//NXP生产码
        if(pcd.m_AddressMode == 0x01) pbToTransmit.WriteData(pcd.m_uid, 0, 8);
        ret = aplIns.TransparentWrite((byte) 0, pbToTransmit, 30);
        if (ret != 0) {
            reader.m_syncLock.unlock();
            return ret;
        }
        reader.m_syncLock.unlock();
        return 0;
    }

    /**
     * The frame is flag, command, manufacturer byte, optional UID, password number, then the
     * password itself.
     */
    private static int ICODESLI_WritePassword(L0_PICC_HANDLE picc_handle, SpecTagAccess acc_info){
        SpecWritePassword spec_info = (SpecWritePassword)acc_info;
        DriverM201 reader = (DriverM201)picc_handle.m_reader;
        int ret;
        reader.m_syncLock.lock();
        BufferPack pbToTransmit = reader.pbSnd;
        L0_ISO15693_PICC_HANDLE pcd = (L0_ISO15693_PICC_HANDLE)picc_handle;
        AN_M201_APL_ISO15693 aplIns = (AN_M201_APL_ISO15693)(((L0_PICC)pcd.m_picc).m_apl);
        byte ProtocolFlag = aplIns.FormatProtocolFlag(true, true, pcd.m_AddressMode, false, false);
        pbToTransmit.flush();
        pbToTransmit.WriteData(ProtocolFlag);
        pbToTransmit.WriteData((byte) 0xB4);//WritePassword命令码
        pbToTransmit.WriteData((byte) 0x04);//NXP生产码
        if(pcd.m_AddressMode == 0x01) pbToTransmit.WriteData(pcd.m_uid, 0, 8);
        pbToTransmit.WriteData(spec_info.m_reqPwdNo);
        // m_reqPwd is narrowed to int here, so only its low 32 bits are written.
        pbToTransmit.WriteData((int) spec_info.m_reqPwd);
        ret = aplIns.TransparentWrite((byte) 0, pbToTransmit, 30);
        if (ret != 0) {
            reader.m_syncLock.unlock();
            return ret;
        }
        reader.m_syncLock.unlock();
        return 0;
    }

    /**
     * Runs two exchanges in a fixed order: fetch a 16-bit random value from the tag, then send the
     * password masked with that value. The mask repeats the random value in both 16-bit halves and
     * is XORed into the password. For example, random 0x1234 and password 0x11111111 give mask
     * 0x12341234 and send 0x03250325. A failure in either exchange returns its code and skips the
     * rest. No lock is taken here.
     */
    private static int ICODESLI_RandomSetPassword(L0_PICC_HANDLE picc_handle, SpecTagAccess acc_info){
        SpecGetRandomAndSetPwd spec_info = (SpecGetRandomAndSetPwd)acc_info;
        DriverM201 reader = (DriverM201)picc_handle.m_reader;
        BufferPack pbToTransmit = reader.pbSnd;
        BufferPack pbReceived = reader.pbRecv;
        // ICODESLI_GetRandom appends to pbSnd without flushing, so both buffers must be emptied
        // before it runs.
        pbToTransmit.flush();
        pbReceived.flush();
        L0_ISO15693_PICC_HANDLE pcd = (L0_ISO15693_PICC_HANDLE)picc_handle;
        AN_M201_APL_ISO15693 aplIns = (AN_M201_APL_ISO15693)(((L0_PICC)pcd.m_picc).m_apl);
        byte ProtocolFlag = aplIns.FormatProtocolFlag(true, true, pcd.m_AddressMode, false, false);
        UINT16 rand = new UINT16((char) 0);
        int ret = ICODESLI_GetRandom(picc_handle, rand);
        if(ret != 0) return ret;
        long pwd = spec_info.m_reqPwd;
        // Shifts the random value into the high half and ORs it back into the low half to form the
        // 32-bit mask.
        long ra = (long)((rand.getValue()<<16) & 0xFFFF0000) | (long)rand.getValue() & 0x0000FFFF;
        pwd ^= ra;
        // Flushed again because pbSnd still holds the random-number request and pbRecv its reply.
        pbToTransmit.flush();
        pbReceived.flush();
        pbToTransmit.WriteData(ProtocolFlag);
        pbToTransmit.WriteData((byte) 0xB3);//SetRandomPassword命令码
        pbToTransmit.WriteData((byte) 0x04);//NXP生产码
        if(pcd.m_AddressMode == 0x01) pbToTransmit.WriteData(pcd.m_uid, 0, 8);
        pbToTransmit.WriteData(spec_info.m_reqPwdNo);
        // The masked value is narrowed to int, so only its low 32 bits are sent.
        pbToTransmit.WriteData((int)pwd);
        ret = aplIns.TransparentWrite((byte) 0, pbToTransmit, 30);
        if (ret != 0) return ret;
        return 0;
    }

    /**
     * Sends the get-random custom command and reads a 16-bit value into randnum. The caller must
     * have flushed pbSnd and pbRecv beforehand. TransparentRead receives 20 as its last argument,
     * and CheckTransparentReadResult receives 2, the number of bytes read afterwards. A nonzero
     * code from either call returns before randnum is touched.
     */
    private static int ICODESLI_GetRandom(L0_PICC_HANDLE picc_handle, UINT16 randnum){
        DriverM201 reader = (DriverM201)picc_handle.m_reader;
        BufferPack pbToTransmit = reader.pbSnd;
        BufferPack pbReceived = reader.pbRecv;
        int ret;
        //短帧的发送、接收走APL层的透传方法
        L0_ISO15693_PICC_HANDLE pcd = (L0_ISO15693_PICC_HANDLE)picc_handle;
        AN_M201_APL_ISO15693 aplIns = (AN_M201_APL_ISO15693)(((L0_PICC)pcd.m_picc).m_apl);
        //准备透传命令
        byte flag = aplIns.FormatProtocolFlag(true, true, pcd.m_AddressMode, false, false);
        pbToTransmit.WriteData(flag); //添加标记位
        pbToTransmit.WriteData((byte) 0xB2); //添加命令码
        pbToTransmit.WriteData((byte) 0x04); //添加NXP生产码
        if(pcd.m_AddressMode == 0x01){
            pbToTransmit.WriteData(pcd.m_uid, 0, 8);
        }
        // Unlike the write commands, this one needs the tag's reply, so the read variant fills
        // pbReceived.
        ret = aplIns.TransparentRead((byte) 0, pbToTransmit, pbReceived, (char) 20);
        if (ret != 0) return ret;
        ret = aplIns.CheckTransparentReadResult(pbReceived, 2);
        if (ret != 0) return ret;
        // Consumes two bytes from pbReceived as a UINT16, in the byte order BufferPack uses for
        // that type.
        pbReceived.ReadData(randnum);
        return 0;

    }

    /**
     * Sends reader command 0x2BF0 with the address mode and, in mode 0x01, the UID, then parses
     * the reply into SpecGetSysInfor. A reply that does not start with 0x0F, or that lacks 13
     * further bytes, returns -12. Those 13 bytes are: 8 UID bytes, DSFID, AFI, block count, block
     * size and IC reference. Every path after locking releases the lock once.
     */
    public static int CmdGetSysinfo(L0_PICC_HANDLE picc_handle, SpecTagAccess access){
        L0_ISO15693_PICC_HANDLE pcd = (L0_ISO15693_PICC_HANDLE)picc_handle;
        DriverM201 reader = (DriverM201)picc_handle.m_reader;
        SpecGetSysInfor acc_info = (SpecGetSysInfor)access;
        if(picc_handle == null || access == null){
            return -3;
        }
        reader.m_syncLock.lock();
        reader.pbSnd.flush();
        reader.pbRecv.flush();
        // The command code is written into the payload as well as passed to transceive.
        reader.pbSnd.WriteData((char) 0x2BF0);
        reader.pbSnd.WriteData(pcd.m_AddressMode);
        if(pcd.m_AddressMode == 0x01) reader.pbSnd.WriteData(pcd.m_uid, 0, 8);
        int ret = reader.transceive((char) 0x2BF0, reader.pbSnd, reader.pbRecv, (long) 500, false);
        if (ret!= 0){
            reader.m_syncLock.unlock();
            return  ret;
        }
        if(reader.pbRecv.readable_length()<1){
            reader.m_syncLock.unlock();
            return -12;
        }
        // This read consumes the first byte, so the length check below counts only the bytes that
        // follow it.
        if(reader.pbRecv.ReadData() != 0x0F){
            reader.m_syncLock.unlock();
            return -12;
        }
        if(reader.pbRecv.readable_length()<(1+12)){
            reader.m_syncLock.unlock();
            return -12;
        }
        reader.pbRecv.ReadData(acc_info.m_respUID, 8);
        // The UID arrives in the reverse order of m_respUID, so it is reversed in place.
        GFunction.BytesReverse(acc_info.m_respUID, acc_info.m_respUID.length);
        acc_info.m_respDSFID = reader.pbRecv.ReadData();
        acc_info.m_respAFI = reader.pbRecv.ReadData();
        acc_info.m_respTotalBlockNum = reader.pbRecv.ReadData();
        // Block count and block size both arrive as value minus one: a raw 0x1B gives 28 blocks,
        // and a raw 3 gives 4-byte blocks.
        acc_info.m_respTotalBlockNum+=1;
        acc_info.m_respSizeOfBlock = (byte)(reader.pbRecv.ReadData() + 1);
        acc_info.m_respICRef = reader.pbRecv.ReadData();
        reader.m_syncLock.unlock();
        return 0;
    }

    /**
     * Reads the requested range in chunks of at most 32 blocks through CmdReadMultiBlks2. Data
     * collects in a local 1024-byte buffer and is appended to m_respBlocksData only after the loop
     * finishes, so a failing chunk leaves the response untouched. Example: 70 blocks from block 10
     * become reads of 32 at 10, 32 at 42 and 6 at 74.
     */
    private static int ReadMultipleBlocksUnlimited32B(L0_PICC_HANDLE picc_handle, SpecTagAccess acc_info){
        int ret;
        byte[] Uid = new byte[8];
        BufferPack pBuf_br = new BufferPack(1024);
        SpecReadMultipleBlocks spec_info = (SpecReadMultipleBlocks)acc_info;
        if(picc_handle == null || acc_info == null){
            return -3;
        }
        // Start and count are cut to one byte. The start is held as a Java byte and wraps like
        // one while advancing.
        byte byStartBlk = (byte)(spec_info.m_reqStartAddr & 0xff);
        // Only the low byte of the count is used: 256 becomes 0 and nothing is read, while 300
        // becomes 44.
        int byNumBlks = spec_info.m_reqNumBlkToRead & 0xff;
        boolean boReadSec = spec_info.m_reqReadSecSta;
        int dwTotalRd = 0;
        byte dwRdPersToTal = 32;
        while(byNumBlks>0){
            // The chunk is 32 while more than 32 blocks remain; otherwise it is the remainder.
            if(byNumBlks>dwRdPersToTal) dwRdPersToTal = 32;
            else dwRdPersToTal = (byte) byNumBlks;
            byte[] DwBr = {0};
            ret = CmdReadMultiBlks2(picc_handle, boReadSec, byStartBlk, dwRdPersToTal, DwBr, pBuf_br, Uid);
            if(ret != 0) return ret;
            // Start, remaining count and total all advance by what the reader actually returned,
            // not by what was asked.
            byStartBlk += DwBr[0];
            byNumBlks -= DwBr[0];
            dwTotalRd += DwBr[0];
            // A short chunk means the tag returned fewer blocks than requested, so reading stops
            // and m_respNumRead reports the partial total.
            if(DwBr[0]<dwRdPersToTal) break;
        }
        spec_info.m_respNumRead = dwTotalRd;
        spec_info.m_respBlocksData.WriteData(pBuf_br);
        return 0;
    }

    /**
     * Sends reader command 0x20F0 with start block and count minus one, then splits the reply into
     * blocks. The reply's first byte is block size minus one, and each block carries one more
     * leading byte for its status. Example: a raw first byte of 3 gives a 5-byte stride, so 160
     * remaining bytes make 32 blocks. Trailing bytes that do not fill a whole stride are ignored.
     */
    private static int CmdReadMultiBlks2(L0_PICC_HANDLE picc_handle, boolean boReadSec, byte byFirstBlkNo, byte byNumBlks,
                                         byte[] pDwBlksRd, BufferPack pBuf_r, byte[] Uid){
        int ret;
        L0_ISO15693_PICC_HANDLE pcd = (L0_ISO15693_PICC_HANDLE)picc_handle;
        DriverM201 reader = (DriverM201)picc_handle.m_reader;
        reader.m_syncLock.lock();
        reader.pbSnd.flush();
        reader.pbRecv.flush();
        reader.pbSnd.WriteData((char) 0x20F0);
        reader.pbSnd.WriteData(pcd.m_AddressMode);
        if(pcd.m_AddressMode == 0x01) reader.pbSnd.WriteData(pcd.m_uid, 0, 8);
        reader.pbSnd.WriteData(byFirstBlkNo);
        // The reader takes the count as N-1, so a chunk of 32 is sent as 31.
        reader.pbSnd.WriteData((byte)(byNumBlks-1));
        ret = reader.transceive((char) 0x20F0, reader.pbSnd, reader.pbRecv, (long) 2000, false);
        if (ret!= 0){
            reader.m_syncLock.unlock();
            return  ret;
        }
        if(reader.pbRecv.readable_length()<1){
            reader.m_syncLock.unlock();
            return -12;
        }
        byte byBlkSize = (byte)(reader.pbRecv.ReadData() + 1);
        // Adds the per-block status byte on top of the data size, turning the data size into the
        // stride.
        byBlkSize+=1;
        byte blksRd = (byte)(reader.pbRecv.readable_length()/byBlkSize);
        int dwTotalRdSize = blksRd*byBlkSize;
        // With status requested, strides are copied exactly as they arrived, status bytes
        // included. Otherwise each stride is read into Buf and its first byte is dropped.
        if(boReadSec){
            pBuf_r.WriteData(reader.pbRecv.GetReadtableBuffer(), 0, dwTotalRdSize);
        }else{
            int i = 0;
            // A stride must fit Buf's 16 bytes for the per-block unpacking below.
            byte[] Buf = new byte[16];
            for(i = 0;i<blksRd;i++){
                reader.pbRecv.ReadData(Buf, byBlkSize);
                pBuf_r.WriteData(Buf, 1, byBlkSize - 1);
            }
        }
        // The block count goes back to the caller through the one-element array.
        pDwBlksRd[0] = blksRd;
        reader.m_syncLock.unlock();
        return 0;
    }

    /**
     * Uses the same chunk loop as the 32-block path, but with at most 8 blocks per read through
     * CmdReadMultiBlks. The one-element array Uid carries each call's block count back, and Uid1
     * receives the 8 UID bytes from the reply. Example: 20 blocks from block 0 become reads of 8
     * at 0, 8 at 8 and 4 at 16.
     */
    private static int ReadMultipleBlocksUnlimited8B(L0_PICC_HANDLE picc_handle, SpecTagAccess acc_info){
        int ret;
        byte[] Uid = new byte[1];
        byte[] Uid1 = new byte[8];
        BufferPack pBuf_br = new BufferPack(1024);
        SpecReadMultipleBlocks spec_info = (SpecReadMultipleBlocks)acc_info;
        if(picc_handle == null || acc_info == null){
            return -3;
        }
        byte byStartBlk = (byte)(spec_info.m_reqStartAddr & 0xff);
        int byNumBlks = spec_info.m_reqNumBlkToRead & 0xff;
        boolean boReadSec = spec_info.m_reqReadSecSta;
        int dwTotalRd = 0;
        byte dwRdPersToTal = 8;
        while(byNumBlks>0){
            if(byNumBlks>dwRdPersToTal) dwRdPersToTal = 8;
            else dwRdPersToTal = (byte) byNumBlks;
            Uid[0] = 0;
            ret = CmdReadMultiBlks(picc_handle, boReadSec, byStartBlk, dwRdPersToTal, Uid, pBuf_br, Uid1);
            if(ret != 0) return ret;
            // Start, remaining count and total all advance by the count the callee wrote into
            // Uid[0].
            byStartBlk += Uid[0];
            byNumBlks -= Uid[0];
            dwTotalRd += Uid[0];
            // Fewer blocks than requested ends the loop, leaving m_respNumRead at the partial
            // total.
            if(Uid[0]<dwRdPersToTal) break;
        }
        spec_info.m_respNumRead = dwTotalRd;
        spec_info.m_respBlocksData.WriteData(pBuf_br);
        return 0;
    }

    /**
     * Picks the chunked read from the reader's identity. Product type 0x200001, or
     * 0x690201/0x680201 with firmware at least 0x01104, uses the 32-block path with command
     * 0x20F0; every other reader uses the 8-block path with command 0x23F0. Example: 0x690201 at
     * firmware 0x01103 takes the 8-block path.
     */
    public static int ReadMultipleBlocksUnlimited(L0_PICC_HANDLE picc_handle, SpecTagAccess acc_info){
        DriverM201 reader = (DriverM201)picc_handle.m_reader;
        int ret = 0;
        if (reader.m_productType == 0x200001 ||
                ((reader.m_productType == 0x690201 || reader.m_productType == 0x680201) && (reader.m_firmVer >= 0x01104))){
            ret = ReadMultipleBlocksUnlimited32B(picc_handle, acc_info);
        }else{
            ret = ReadMultipleBlocksUnlimited8B(picc_handle, acc_info);
        }
        return ret;
    }

    /**
     * Sends reader command 0x23F0 and expects a reply laid out as: 8 UID bytes, a DSFID byte, a
     * count byte holding blocks minus one, then one status byte plus BlockSize data bytes per
     * block. Example: BlockSize 4 and a raw count of 7 mean 8 blocks needing 40 bytes. Fewer than
     * 10 header bytes, or too few block bytes, return -12.
     */
    private static int CmdReadMultiBlks(L0_PICC_HANDLE picc_handle, boolean boReadSec, byte byFirstBlkNo, byte byNumBlks,
                                        byte[] pDwBlksRd, BufferPack pBuf_r, byte[] Uid){
        int ret;
        L0_ISO15693_PICC_HANDLE pcd = (L0_ISO15693_PICC_HANDLE)picc_handle;
        DriverM201 reader = (DriverM201)picc_handle.m_reader;
        long BlockSize;
        reader.m_syncLock.lock();
        BufferPack pBuf_s = reader.pbSnd;
        BufferPack pBuf_r1 = reader.pbRecv;
        pBuf_s.flush();
        pBuf_r1.flush();

        L0_ISO15693_PICC pcd1 = (L0_ISO15693_PICC)picc_handle.m_picc;
        BlockSize = pcd1.GetBlockSize();
        // A negative size is treated as a signed byte and raised by 256, so -128 becomes 128.
        if(BlockSize<0) BlockSize += 256;

        pBuf_s.WriteData((char) 0x23F0);
        pBuf_s.WriteData(pcd.m_AddressMode);
        if(pcd.m_AddressMode == 0x01) pBuf_s.WriteData(pcd.m_uid, 0, 8);
        pBuf_s.WriteData(byFirstBlkNo);
        pBuf_s.WriteData((byte)(byNumBlks-1));
        // This command passes 5000 and true to transceive, where the other reader commands here
        // pass smaller values and false.
        ret = reader.transceive((char) 0x23F0, pBuf_s, pBuf_r1, (long) 5000, true);
        if (ret!= 0){
            reader.m_syncLock.unlock();
            return  ret;
        }
        if(pBuf_r1.readable_length()<10){
            reader.m_syncLock.unlock();
            return -12;
        }
        pBuf_r1.ReadData(Uid, 8);
        // The DSFID is read only to step past it; nothing uses it.
        byte dsfid = pBuf_r1.ReadData();
        // The count byte is value minus one, so a raw 7 means 8 blocks.
        int readed_blks = (byte)(pBuf_r1.ReadData() + 1);
        int dwBlksSize = readed_blks;
        dwBlksSize*=(BlockSize+1);
        if(pBuf_r1.readable_length()<dwBlksSize){
            reader.m_syncLock.unlock();
            return -12;
        }
        // With status requested, whole strides, status bytes included, go to pBuf_r; otherwise
        // only the BlockSize data bytes after each status byte are kept.
        if(boReadSec){
            pBuf_r.WriteData(pBuf_r1.GetReadtableBuffer(), 0, dwBlksSize);
        }else{
            int i = 0;
            byte[] Buf = new byte[(int) BlockSize + 1];
            for(i = 0;i<readed_blks;i++){
                pBuf_r1.ReadData(Buf, (int) BlockSize + 1);
                pBuf_r.WriteData(Buf, 1, (int) BlockSize);
            }
        }
        // The count is returned narrowed to a byte through the caller's one-element array.
        pDwBlksRd[0] = (byte) readed_blks;
        reader.m_syncLock.unlock();
        return 0;
    }

    /**
     * Writes in chunks of at most 8 blocks. It walks the whole request buffer
     * (GetBuffer/getBufferLen, not the readable part) by the byte count each chunk reports. The
     * loop ends when either the block count or the buffer runs out. Example with 4-byte blocks: 10
     * blocks and 40 bytes become chunks of 8 (32 bytes) and 2 (8 bytes). With only 10 bytes for 3
     * blocks, one chunk sends 10 bytes plus 2 zero bytes, and the loop then stops.
     */
    public static int CmdWriteMultipleBlksUnlimited(L0_PICC_HANDLE picc_handle, SpecTagAccess acc_info){
        SpecWriteMultipleBlocks spec_info = (SpecWriteMultipleBlocks)acc_info;
        if(picc_handle == null || acc_info == null){
            return -3;
        }
        byte byStartBlk = (byte)(spec_info.m_reqStartBlock & 0xff);
        // Only the low byte of the count is used, so 256 blocks write nothing.
        int byNumBlks = spec_info.m_reqNumOfBlockToWrite & 0xff;
        byte[] pBlksToWrite = spec_info.m_reqBlocksData.GetBuffer();
        int dwBlksWriteBufSize = spec_info.m_reqBlocksData.getBufferLen();

        byte getBlks = 8;
        byte[] BlkCount = new byte[1];
        byte[] BytesCount = new byte[1];
        int ret;
        int count = 0;
        while(byNumBlks>0 && dwBlksWriteBufSize>0){
            if(byNumBlks>getBlks) getBlks = 8;
            else getBlks = (byte) byNumBlks;
            BytesCount[0] = 0;
            BlkCount[0] = 0;
            ret = CmdWriteMultipleBlks(picc_handle, byStartBlk, getBlks, pBlksToWrite, count, dwBlksWriteBufSize, BlkCount, BytesCount);
            if(ret != 0) return ret;
            if(BlkCount[0] < getBlks) break;
            // The start block is a byte and wraps past 255, as in the read paths.
            byStartBlk += getBlks;
            byNumBlks -= getBlks;
            // count is the offset into pBlksToWrite for the next chunk, and it grows by the bytes
            // actually taken rather than by a full chunk.
            count+= BytesCount[0];
            dwBlksWriteBufSize -=BytesCount[0];
        }
        return 0;
    }

    /**
     * Copies up to blockLen times count bytes of pbBlks, starting at index, into a zero-filled
     * 64-byte staging array. It then sends reader command 0x24F0 with start block, count minus
     * one, and whole blocks from that array. Block length times count must stay within 64, for
     * example 8 blocks of 8 bytes, or the array copy throws. On success it reports the count sent,
     * capped at 8, and the bytes taken from pbBlks, narrowed to a byte.
     */
    private static int CmdWriteMultipleBlks(L0_PICC_HANDLE picc_handle, byte FirstBlkNo, byte byBlksToWrite,
                                            byte[] pbBlks, int index, int dwBlksWriteBufSize, byte[] pByBlkWritten, byte[] pDwBytesWritten){
        int ret;
        L0_ISO15693_PICC_HANDLE pcd = (L0_ISO15693_PICC_HANDLE)picc_handle;
        DriverM201 reader = (DriverM201)picc_handle.m_reader;
        byte[] pbs = new byte[64];
        int dwToWriteByteSize;
        reader.m_syncLock.lock();
        BufferPack pBuf_s = reader.pbSnd;
        BufferPack pBuf_r = reader.pbRecv;
        pBuf_s.flush();
        pBuf_r.flush();

        L0_ISO15693_PICC pcd1 = (L0_ISO15693_PICC)picc_handle.m_picc;
        byte blockLen = (byte) pcd1.GetBlockSize();
        if(byBlksToWrite>8) byBlksToWrite = 8;
        dwToWriteByteSize = blockLen* byBlksToWrite;
        // When fewer bytes remain than whole blocks need, only those bytes are copied; for
        // example, 3 blocks of 4 bytes with 10 bytes left copies 10.
        if(dwToWriteByteSize > dwBlksWriteBufSize) dwToWriteByteSize = dwBlksWriteBufSize;
        System.arraycopy(pbBlks, index, pbs, 0, dwToWriteByteSize);

        pBuf_s.WriteData((char) 0x24F0);
        pBuf_s.WriteData(pcd.m_AddressMode);
        if(pcd.m_AddressMode == 0x01) pBuf_s.WriteData(pcd.m_uid, 0, 8);
        pBuf_s.WriteData(FirstBlkNo);
        pBuf_s.WriteData((byte)(byBlksToWrite-1));
        // always sends whole blocks; missing bytes are zero-padded
        pBuf_s.WriteData(pbs, 0, blockLen * byBlksToWrite);
        ret = reader.transceive((char) 0x24F0, pBuf_s, pBuf_r, (long) 500, false);
        if (ret!= 0){
            reader.m_syncLock.unlock();
            return  ret;
        }
        // Set on any successful transceive; the reply in pBuf_r is not inspected.
        pByBlkWritten[0] = byBlksToWrite;
        pDwBytesWritten[0] = (byte) dwToWriteByteSize;
        reader.m_syncLock.unlock();
        return 0;
    }

    /**
     * Sends reader command 0x22F0 to lock up to 8 blocks starting at byFirstBlkNo, cutting any
     * larger count to 8. The reply body is not read. When pByLockedBlk is non-null, the count sent
     * is passed to NdkSupport.SetByteValue.
     */
    private static int CmdLockMultipleBlocks(L0_PICC_HANDLE picc_handle, byte byFirstBlkNo, byte byNumBlks, Byte pByLockedBlk){
        L0_ISO15693_PICC_HANDLE pcd = (L0_ISO15693_PICC_HANDLE)picc_handle;
        DriverM201 reader = (DriverM201)picc_handle.m_reader;
        reader.m_syncLock.lock();
        BufferPack pBuf_s = reader.pbSnd;
        BufferPack pBuf_r = reader.pbRecv;
        pBuf_s.flush();
        pBuf_r.flush();

        if(byNumBlks>8) byNumBlks = 8;

        pBuf_s.WriteData((char) 0x22F0);
        pBuf_s.WriteData(pcd.m_AddressMode);
        if(pcd.m_AddressMode == 0x01) pBuf_s.WriteData(pcd.m_uid, 0, 8);
        pBuf_s.WriteData(byFirstBlkNo);
        pBuf_s.WriteData((byte)(byNumBlks-1));
        int ret = reader.transceive((char) 0x22F0, pBuf_s, pBuf_r, (long) 500, false);
        if (ret!= 0){
            reader.m_syncLock.unlock();
            return  ret;
        }
        if(pByLockedBlk != null) NdkSupport.SetByteValue(pByLockedBlk, byNumBlks);
        reader.m_syncLock.unlock();
        return 0;
    }

    /**
     * Locks the requested range in chunks of at most 8 blocks, advancing the byte-sized start
     * block after each one. Example: 20 blocks from block 4 lock 8 at 4, 8 at 12 and 4 at 20.
     * Start and count are both cut to their low byte, so a count of 256 locks nothing. The first
     * failing chunk returns its code, and earlier chunks are not undone.
     */
    public static int CmdLockMultipleBlocksUnlimited(L0_PICC_HANDLE picc_handle, SpecTagAccess acc_info){
        SpecLockMultipleBlocks spec_info = (SpecLockMultipleBlocks)acc_info;
        if(picc_handle == null || acc_info == null){
            return -3;
        }
        byte byFirstBlockNo = (byte)(spec_info.m_reqStartBlock & 0xFF);
        int byNumOfBlock = spec_info.m_reqNumOfBlock & 0xFF;
        byte byNumOfBlockPerTime = 8;
        Byte pLocked = 0;
        int ret;
        while(byNumOfBlock > 0){
            if(byNumOfBlock>byNumOfBlockPerTime) byNumOfBlockPerTime = 8;
            else byNumOfBlockPerTime = (byte) byNumOfBlock;
            ret = CmdLockMultipleBlocks(picc_handle, byFirstBlockNo, byNumOfBlockPerTime, pLocked);
            if(ret != 0) return ret;
            // Stops the loop if a chunk size ever came out zero or negative, which would make no
            // progress.
            if(byNumOfBlockPerTime<=0) break;
            byFirstBlockNo += byNumOfBlockPerTime;
            byNumOfBlock -= byNumOfBlockPerTime;
        }
        return 0;
    }

    /**
     * Sends reader command 0x29F0 with the address mode, the optional UID and the new DSFID byte.
     * The lock is released straight after transceive, so the single unlock covers both outcomes.
     * Only the transceive code is returned, and the reply is not read.
     */
    public static int CmdWriteDSFID(L0_PICC_HANDLE picc_handle, SpecTagAccess acc_info){
        L0_ISO15693_PICC_HANDLE pcd = (L0_ISO15693_PICC_HANDLE)picc_handle;
        DriverM201 reader = (DriverM201)picc_handle.m_reader;
        if(picc_handle == null || acc_info == null){
            return -3;
        }
        SpecWriteDSFID spec_info = (SpecWriteDSFID)acc_info;
        reader.m_syncLock.lock();
        BufferPack pBuf_s = reader.pbSnd;
        BufferPack pBuf_r = reader.pbRecv;
        pBuf_s.flush();
        pBuf_r.flush();
        byte byDSFID = spec_info.m_DSFID;
        pBuf_s.WriteData((char) 0x29F0);
        pBuf_s.WriteData(pcd.m_AddressMode);
        if(pcd.m_AddressMode == 0x01) pBuf_s.WriteData(pcd.m_uid, 0, 8);
        pBuf_s.WriteData(byDSFID);
        int ret = reader.transceive((char) 0x29F0, pBuf_s, pBuf_r, (long) 500, false);
        reader.m_syncLock.unlock();
        if(ret != 0) return ret;
        return 0;
    }

    /**
     * Sends reader command 0x2AF0 with only the address mode and optional UID. acc_info is not
     * used, and only the transceive code is returned.
     */
    public static int CmdLockDSFID(L0_PICC_HANDLE picc_handle, SpecTagAccess acc_info){
        L0_ISO15693_PICC_HANDLE pcd = (L0_ISO15693_PICC_HANDLE)picc_handle;
        DriverM201 reader = (DriverM201)picc_handle.m_reader;
        reader.m_syncLock.lock();
        BufferPack pBuf_s = reader.pbSnd;
        BufferPack pBuf_r = reader.pbRecv;
        pBuf_s.flush();
        pBuf_r.flush();

        pBuf_s.WriteData((char) 0x2AF0);
        pBuf_s.WriteData(pcd.m_AddressMode);
        if(pcd.m_AddressMode == 0x01) pBuf_s.WriteData(pcd.m_uid, 0, 8);
        int ret = reader.transceive((char) 0x2AF0, pBuf_s, pBuf_r, (long) 500, false);
        reader.m_syncLock.unlock();
        if(ret != 0) return ret;
        return 0;
    }

    /**
     * Sends reader command 0x27F0 with the address mode, the optional UID and the AFI byte taken
     * from SpecWriteAFI. It unlocks once after transceive and returns that call's code.
     */
    public static int CmdWriteAFI(L0_PICC_HANDLE picc_handle, SpecTagAccess acc_info){
        L0_ISO15693_PICC_HANDLE pcd = (L0_ISO15693_PICC_HANDLE)picc_handle;
        DriverM201 reader = (DriverM201)picc_handle.m_reader;
        if(picc_handle == null || acc_info == null){
            return -3;
        }
        SpecWriteAFI spec_info = (SpecWriteAFI)acc_info;
        reader.m_syncLock.lock();
        BufferPack pBuf_s = reader.pbSnd;
        BufferPack pBuf_r = reader.pbRecv;
        pBuf_s.flush();
        pBuf_r.flush();
        byte byAFI = spec_info.m_AFI;
        pBuf_s.WriteData((char) 0x27F0);
        pBuf_s.WriteData(pcd.m_AddressMode);
        if(pcd.m_AddressMode == 0x01) pBuf_s.WriteData(pcd.m_uid, 0, 8);
        pBuf_s.WriteData(byAFI);
        int ret = reader.transceive((char) 0x27F0, pBuf_s, pBuf_r, (long) 500, false);
        reader.m_syncLock.unlock();
        if(ret != 0) return ret;
        return 0;
    }

    /**
     * Sends reader command 0x28F0 with the address mode and optional UID. It carries no payload
     * from acc_info and returns the transceive code.
     */
    public static int CmdLockAFI(L0_PICC_HANDLE picc_handle, SpecTagAccess acc_info){
        L0_ISO15693_PICC_HANDLE pcd = (L0_ISO15693_PICC_HANDLE)picc_handle;
        DriverM201 reader = (DriverM201)picc_handle.m_reader;
        reader.m_syncLock.lock();
        BufferPack pBuf_s = reader.pbSnd;
        BufferPack pBuf_r = reader.pbRecv;
        pBuf_s.flush();
        pBuf_r.flush();
        pBuf_s.WriteData((char) 0x28F0);
        pBuf_s.WriteData(pcd.m_AddressMode);
        if(pcd.m_AddressMode == 0x01) pBuf_s.WriteData(pcd.m_uid, 0, 8);
        int ret = reader.transceive((char) 0x28F0, pBuf_s, pBuf_r, (long) 500, false);
        reader.m_syncLock.unlock();
        if(ret != 0) return ret;
        return 0;
    }

    /**
     * Sends reader command 0xA2FA. The payload puts two fixed bytes, 0x04 then 0x01, before the
     * address mode and optional UID, a layout shared by all four EAS commands in this file. The
     * reply is not read.
     */
    private static int CmdEnableEAS(L0_PICC_HANDLE picc_handle, SpecTagAccess acc_info){
        L0_ISO15693_PICC_HANDLE pcd = (L0_ISO15693_PICC_HANDLE)picc_handle;
        DriverM201 reader = (DriverM201)picc_handle.m_reader;
        reader.m_syncLock.lock();
        BufferPack pBuf_s = reader.pbSnd;
        BufferPack pBuf_r = reader.pbRecv;
        pBuf_s.flush();
        pBuf_r.flush();
        pBuf_s.WriteData((char) 0xA2FA);
        pBuf_s.WriteData((byte) 0x04);
        pBuf_s.WriteData((byte) 0x01);
        pBuf_s.WriteData(pcd.m_AddressMode);
        if(pcd.m_AddressMode == 0x01) pBuf_s.WriteData(pcd.m_uid, 0, 8);

        int ret = reader.transceive((char) 0xA2FA, pBuf_s, pBuf_r, (long) 500, false);
        reader.m_syncLock.unlock();
        if(ret != 0) return ret;
        return 0;

    }

    /**
     * Sends reader command 0xA3FA with the same EAS payload layout. It returns the transceive code
     * directly, which gives the same result as the two returns in CmdEnableEAS.
     */
    private static int CmdDisableEAS(L0_PICC_HANDLE picc_handle, SpecTagAccess acc_info){
        L0_ISO15693_PICC_HANDLE pcd = (L0_ISO15693_PICC_HANDLE)picc_handle;
        DriverM201 reader = (DriverM201)picc_handle.m_reader;
        reader.m_syncLock.lock();
        BufferPack pBuf_s = reader.pbSnd;
        BufferPack pBuf_r = reader.pbRecv;
        pBuf_s.flush();
        pBuf_r.flush();
        pBuf_s.WriteData((char) 0xA3FA);
        pBuf_s.WriteData((byte) 0x04);
        pBuf_s.WriteData((byte) 0x01);
        pBuf_s.WriteData(pcd.m_AddressMode);
        if(pcd.m_AddressMode == 0x01) pBuf_s.WriteData(pcd.m_uid, 0, 8);
        int ret = reader.transceive((char) 0xA3FA, pBuf_s, pBuf_r, (long) 500, false);
        reader.m_syncLock.unlock();
        return ret;
    }

    /**
     * Sends reader command 0xA4FA with the EAS payload layout. The same reader code is also used
     * by CIT83128_GETSECPARA with a different payload.
     */
    private static int CmdLockEAS(L0_PICC_HANDLE picc_handle, SpecTagAccess acc_info){
        L0_ISO15693_PICC_HANDLE pcd = (L0_ISO15693_PICC_HANDLE)picc_handle;
        DriverM201 reader = (DriverM201)picc_handle.m_reader;
        reader.m_syncLock.lock();
        BufferPack pBuf_s = reader.pbSnd;
        BufferPack pBuf_r = reader.pbRecv;
        pBuf_s.flush();
        pBuf_r.flush();
        pBuf_s.WriteData((char) 0xA4FA);
        pBuf_s.WriteData((byte) 0x04);
        pBuf_s.WriteData((byte) 0x01);
        pBuf_s.WriteData(pcd.m_AddressMode);
        if(pcd.m_AddressMode == 0x01) pBuf_s.WriteData(pcd.m_uid, 0, 8);
        int ret = reader.transceive((char) 0xA4FA, pBuf_s, pBuf_r, (long) 500, false);
        reader.m_syncLock.unlock();
        return ret;
    }

    /**
     * Sends reader command 0xA5FA with the EAS payload layout, passing 2000 to transceive. The
     * reply must hold at least 3 bytes: two are skipped and the third becomes m_respFlag. A
     * nonzero flag also requires at least 32 more bytes, which are checked but not consumed. Too
     * short a reply in either case returns -12 and leaves m_respFlag unchanged.
     */
    private static int CmdEASCheck(L0_PICC_HANDLE picc_handle, SpecTagAccess acc_info){
        L0_ISO15693_PICC_HANDLE pcd = (L0_ISO15693_PICC_HANDLE)picc_handle;
        DriverM201 reader = (DriverM201)picc_handle.m_reader;
        SpecEASCheck spec_info = (SpecEASCheck)acc_info;
        reader.m_syncLock.lock();
        BufferPack pBuf_s = reader.pbSnd;
        BufferPack pBuf_r = reader.pbRecv;
        pBuf_s.flush();
        pBuf_r.flush();
        pBuf_s.WriteData((char) 0xA5FA);
        pBuf_s.WriteData((byte) 0x04);
        pBuf_s.WriteData((byte) 0x01);
        pBuf_s.WriteData(pcd.m_AddressMode);
        if(pcd.m_AddressMode == 0x01) pBuf_s.WriteData(pcd.m_uid, 0, 8);
        int ret = reader.transceive((char) 0xA5FA, pBuf_s, pBuf_r, (long) 2000, false);
        if(ret != 0) {
            reader.m_syncLock.unlock();
            return ret;
        }
        if(pBuf_r.readable_length() < 3){
            reader.m_syncLock.unlock();
            return -12;
        }
        pBuf_r.ReadData();
        pBuf_r.ReadData();
        // A zero flag needs no trailing data, so only the nonzero case checks the longer length.
        byte easrsp = pBuf_r.ReadData();
        if(easrsp != 0x00){
            if(pBuf_r.readable_length() < 32){
                reader.m_syncLock.unlock();
                return -12;
            }
        }
        spec_info.m_respFlag = easrsp;
        reader.m_syncLock.unlock();
        return 0;
    }

    /**
     * Reads one block through the APL transparent path with command byte 0x30, sending the block
     * number as a two-byte char after the optional UID. m_reqReadSecSta sets the last
     * FormatProtocolFlag argument. Whatever remains after CheckTransparentReadResult is copied as
     * the block data. No lock is taken.
     */
    public static int ST25DV_ReadSingleBlks(L0_PICC_HANDLE picc_handle, SpecTagAccess acc_info){
        int ret;
        SpecReadSingleBlock spec_info = (SpecReadSingleBlock)acc_info;
        L0_ISO15693_PICC_HANDLE pcd = (L0_ISO15693_PICC_HANDLE)picc_handle;
        // The PICC must be an AN_M201_PICC_ST25DV04K_JF; any other tag object makes this cast
        // throw ClassCastException.
        AN_M201_APL_ISO15693 aplIns = (AN_M201_APL_ISO15693)(((AN_M201_PICC_ST25DV04K_JF)pcd.m_picc).m_apl);
        DriverM201 reader = (DriverM201)picc_handle.m_reader;
        BufferPack pbToTransmit = reader.pbSnd;
        BufferPack pbReceived = reader.pbRecv;

        pbToTransmit.flush();
        pbReceived.flush();

        byte flags = aplIns.FormatProtocolFlag(true, true, pcd.m_AddressMode, false, spec_info.m_reqReadSecSta);
        pbToTransmit.WriteData(flags);
        pbToTransmit.WriteData((byte) 0x30);
        if(pcd.m_AddressMode == 0x01) pbToTransmit.WriteData(pcd.m_uid, 0, 8);
        pbToTransmit.WriteData((char) spec_info.m_reqStartAddr);

        ret = aplIns.TransparentRead((byte) 0, pbToTransmit, pbReceived, (char) 20);
        if (ret != 0) return ret;
        ret = aplIns.CheckTransparentReadResult(pbReceived, 0L);
        if (ret != 0) return ret;
        // An empty remainder after the result check is reported as -11, not as a zero-length
        // block.
        if (pbReceived.readable_length() <= 0) return -11;

        spec_info.m_respBlocksData.WriteData(pbReceived.GetReadtableBuffer(), 0, pbReceived.readable_length());
        return 0;
    }

    /**
     * Writes exactly 4 bytes, the first four readable bytes of m_reqBlocksData, to the block given
     * as a two-byte char, using command byte 0x31. Any extra bytes are ignored.
     */
    public static int STDV25_WriteSingleBlks(L0_PICC_HANDLE picc_handle, SpecTagAccess acc_info){
        int ret;
        SpecWriteSingleBlock spec_info = (SpecWriteSingleBlock)acc_info;
        L0_ISO15693_PICC_HANDLE pcd = (L0_ISO15693_PICC_HANDLE)picc_handle;
        AN_M201_APL_ISO15693 aplIns = (AN_M201_APL_ISO15693)(((AN_M201_PICC_ST25DV04K_JF)pcd.m_picc).m_apl);
        DriverM201 reader = (DriverM201)picc_handle.m_reader;
        BufferPack pbToTransmit = reader.pbSnd;
        BufferPack pbReceived = reader.pbRecv;

        pbToTransmit.flush();
        pbReceived.flush();

        // Fewer than 4 readable bytes return -3; by this point the shared buffers have already
        // been flushed.
        if(spec_info.m_reqBlocksData.readable_length() < 4) return -3;

        byte flags = aplIns.FormatProtocolFlag(true, true, pcd.m_AddressMode, false, false);
        pbToTransmit.WriteData(flags);
        pbToTransmit.WriteData((byte) 0x31);
        if(pcd.m_AddressMode == 0x01) pbToTransmit.WriteData(pcd.m_uid, 0, 8);
        pbToTransmit.WriteData((char) spec_info.m_reqStartBlock);
        pbToTransmit.WriteData(spec_info.m_reqBlocksData.GetReadtableBuffer(), 0, 4);

        ret = aplIns.TransparentWrite((byte) 0, pbToTransmit, 50);
        if (ret != 0) return ret;
        return 0;
    }

    /**
     * Sends command 0x33 with start and count minus one, each as a two-byte char. Blocks are taken
     * as 4 bytes, or 5 when security status is requested. The reply is divided into whole blocks
     * and any remainder is dropped. Example: 8 blocks with status give 40 bytes and m_respNumRead
     * 8.
     */
    public static int ST25DV_ReadMultiBlks(L0_PICC_HANDLE picc_handle, SpecTagAccess acc_info){
        int ret;
        SpecReadMultipleBlocks spec_info = (SpecReadMultipleBlocks)acc_info;
        L0_ISO15693_PICC_HANDLE pcd = (L0_ISO15693_PICC_HANDLE)picc_handle;
        AN_M201_APL_ISO15693 aplIns = (AN_M201_APL_ISO15693)(((AN_M201_PICC_ST25DV04K_JF)pcd.m_picc).m_apl);
        DriverM201 reader = (DriverM201)picc_handle.m_reader;
        BufferPack pbToTransmit = reader.pbSnd;
        BufferPack pbReceived = reader.pbRecv;

        pbToTransmit.flush();
        pbReceived.flush();

        byte flags = aplIns.FormatProtocolFlag(true, true, pcd.m_AddressMode, false, spec_info.m_reqReadSecSta);
        int BlkLen = 4;
        if(spec_info.m_reqReadSecSta){
            BlkLen += 1;
        }

        pbToTransmit.WriteData(flags);
        pbToTransmit.WriteData((byte) 0x33);
        if(pcd.m_AddressMode == 0x01) pbToTransmit.WriteData(pcd.m_uid, 0, 8);
        pbToTransmit.WriteData((char) spec_info.m_reqStartAddr);
        pbToTransmit.WriteData((char)(spec_info.m_reqNumBlkToRead-1));

        // The last argument scales with the count, 10 per block plus 10, so 8 blocks pass 90.
        ret = aplIns.TransparentRead((byte) 0, pbToTransmit, pbReceived, (char) (spec_info.m_reqNumBlkToRead*10+10));
        if (ret != 0) return ret;
        ret = aplIns.CheckTransparentReadResult(pbReceived, 0L);
        if (ret != 0) return ret;

        spec_info.m_respNumRead = (pbReceived.readable_length()/BlkLen);
        spec_info.m_respBlocksData.WriteData(pbReceived.GetReadtableBuffer(), 0, spec_info.m_respNumRead*BlkLen);
        return 0;
    }

    /**
     * Writes block by block through STDV25_WriteSingleBlks. Each iteration copies the next 4 bytes
     * of the readable request data into a fresh SpecWriteSingleBlock. It stops when the block
     * count or byte budget reaches zero, or on the first failed write, which returns its code with
     * earlier blocks already written. Example: start 5, count 3 and 12 bytes write blocks 5, 6 and
     * 7.
     */
    public static int ST25DV_WriteMultipleBlks(L0_PICC_HANDLE picc_handle, SpecTagAccess acc_info){
        SpecWriteMultipleBlocks spec_info = (SpecWriteMultipleBlocks)acc_info;
        DriverM201 reader = (DriverM201)picc_handle.m_reader;
        BufferPack pbToTransmit = reader.pbSnd;
        BufferPack pbReceived = reader.pbRecv;

        pbToTransmit.flush();
        pbReceived.flush();

        if(picc_handle == null || acc_info == null){
            return -3;
        }

        long pri_addr = spec_info.m_reqStartBlock;
        long pri_num = spec_info.m_reqNumOfBlockToWrite;
        byte[] pbBlks = spec_info.m_reqBlocksData.GetReadtableBuffer();
        int dwBlksWriteBufSize = spec_info.m_reqBlocksData.readable_length();

        int count = 0;
        int ret;
        while(pri_num>0 && dwBlksWriteBufSize>0){
            // A new Spec object is created per block because the single-block write reads its data
            // from m_reqBlocksData.
            SpecWriteSingleBlock spec_writeS = SpecWriteSingleBlock.Create();
            spec_writeS.m_reqStartBlock = pri_addr;
            spec_writeS.m_reqBlocksData.WriteData(pbBlks, count, 4);
            ret = STDV25_WriteSingleBlks(picc_handle, spec_writeS);
            if (ret != 0) return ret;
            pri_addr+=1;
            pri_num-=1;
            // The offset and byte budget move by the fixed 4-byte block length used by the
            // single-block write.
            count += 4;
            dwBlksWriteBufSize-=4;
        }

        return 0;
    }

    /**
     * Locks one block per exchange, starting at m_reqStartBlock for m_reqNumOfBlock blocks, both
     * narrowed to char. Example: start 2, count 3 locks blocks 2, 3 and 4. The first failure
     * returns its code.
     */
    public static int ST25DV_LockMutiBlks(L0_PICC_HANDLE picc_handle, SpecTagAccess acc_info){
        SpecLockMultipleBlocks spec_info = (SpecLockMultipleBlocks)acc_info;
        if(picc_handle == null || acc_info == null){
            return -3;
        }
        char pri_addr = (char) spec_info.m_reqStartBlock;
        char pri_num = (char) spec_info.m_reqNumOfBlock;
        int ret;
        while(pri_num>0){
            ret = ST25DV_LockBlocks(picc_handle, pri_addr);
            if (ret != 0) return ret;
            pri_addr++;
            pri_num--;
        }
        return 0;
    }

    /**
     * Sends command 0x32 with the block number as a two-byte char through TransparentWrite. The
     * result is that call's code, and the reply is not parsed further.
     */
    private static int ST25DV_LockBlocks(L0_PICC_HANDLE picc_handle, char block){
        int ret;
        L0_ISO15693_PICC_HANDLE pcd = (L0_ISO15693_PICC_HANDLE)picc_handle;
        AN_M201_APL_ISO15693 aplIns = (AN_M201_APL_ISO15693)(((AN_M201_PICC_ST25DV04K_JF)pcd.m_picc).m_apl);
        DriverM201 reader = (DriverM201)picc_handle.m_reader;
        BufferPack pbToTransmit = reader.pbSnd;
        BufferPack pbReceived = reader.pbRecv;
        pbToTransmit.flush();
        pbReceived.flush();
        byte flags = aplIns.FormatProtocolFlag(true, true, pcd.m_AddressMode, false, false);
        pbToTransmit.WriteData(flags);
        pbToTransmit.WriteData((byte) 0x32);
        if(pcd.m_AddressMode == 0x01) pbToTransmit.WriteData(pcd.m_uid, 0, 8);
        pbToTransmit.WriteData(block);

        ret = aplIns.TransparentWrite((byte) 0, pbToTransmit, 25);
        if (ret != 0) return ret;
        return 0;
    }

    /**
     * Sends command 0xA0 with the register pointer. It stores the first byte left after
     * CheckTransparentReadResult in RegisterValue, and returns -11 when nothing is left.
     */
    public static int ST25DV04K_ReadConfiguration(L0_PICC_HANDLE picc_handle, SpecTagAccess acc_info){
        int ret;
        SpecReadConfiguration spec_info = (SpecReadConfiguration)acc_info;
        L0_ISO15693_PICC_HANDLE pcd = (L0_ISO15693_PICC_HANDLE)picc_handle;
        AN_M201_APL_ISO15693 aplIns = (AN_M201_APL_ISO15693)(((AN_M201_PICC_ST25DV04K_JF)pcd.m_picc).m_apl);
        DriverM201 reader = (DriverM201)picc_handle.m_reader;
        BufferPack pbToTransmit = reader.pbSnd;
        BufferPack pbReceived = reader.pbRecv;
        pbToTransmit.flush();
        pbReceived.flush();
        byte flags = aplIns.FormatProtocolFlag(true, true, pcd.m_AddressMode, false, false);
        pbToTransmit.WriteData(flags);
        pbToTransmit.WriteData((byte) 0xA0);
        pbToTransmit.WriteData((byte) 0x02);   //生产码为02
        if(pcd.m_AddressMode == 0x01) pbToTransmit.WriteData(pcd.m_uid, 0, 8);
        pbToTransmit.WriteData(spec_info.Pointer);    //读取的字节地址
        ret = aplIns.TransparentRead((byte) 0, pbToTransmit, pbReceived, (char) 20);
        if (ret != 0) return ret;
        ret = aplIns.CheckTransparentReadResult(pbReceived, 0L);
        if (ret != 0) return ret;
        if (pbReceived.readable_length() < 1) return -11;
        spec_info.RegisterValue = pbReceived.ReadData();
        return 0;
    }

    /**
     * Sends command 0xA1 with the pointer and the new RegisterValue; only the TransparentWrite
     * code is returned.
     */
    public static int ST25DV04K_WriteConfiguration(L0_PICC_HANDLE picc_handle, SpecTagAccess acc_info){
        int ret;
        SpecWriteConfiguration spec_info = (SpecWriteConfiguration)acc_info;
        L0_ISO15693_PICC_HANDLE pcd = (L0_ISO15693_PICC_HANDLE)picc_handle;
        AN_M201_APL_ISO15693 aplIns = (AN_M201_APL_ISO15693)(((AN_M201_PICC_ST25DV04K_JF)pcd.m_picc).m_apl);
        DriverM201 reader = (DriverM201)picc_handle.m_reader;
        BufferPack pbToTransmit = reader.pbSnd;
        BufferPack pbReceived = reader.pbRecv;
        pbToTransmit.flush();
        pbReceived.flush();
        byte flags = aplIns.FormatProtocolFlag(true, true, pcd.m_AddressMode, false, false);
        pbToTransmit.WriteData(flags);
        pbToTransmit.WriteData((byte) 0xA1);
        pbToTransmit.WriteData((byte) 0x02);   //生产码为02
        if(pcd.m_AddressMode == 0x01) pbToTransmit.WriteData(pcd.m_uid, 0, 8);
        pbToTransmit.WriteData(spec_info.Pointer);    //字节地址
        pbToTransmit.WriteData(spec_info.RegisterValue);
        ret = aplIns.TransparentWrite((byte) 0, pbToTransmit, 25);
        if (ret != 0) return ret;
        return 0;
    }

    /**
     * Sends command 0xAE with the pointer and the Data byte; only the TransparentWrite code is
     * returned.
     */
    public static int ST25DV04K_WriteDynamicConfiguration(L0_PICC_HANDLE picc_handle, SpecTagAccess acc_info){
        int ret;
        SpecWriteDynamicConfiguration spec_info = (SpecWriteDynamicConfiguration)acc_info;
        L0_ISO15693_PICC_HANDLE pcd = (L0_ISO15693_PICC_HANDLE)picc_handle;
        AN_M201_APL_ISO15693 aplIns = (AN_M201_APL_ISO15693)(((AN_M201_PICC_ST25DV04K_JF)pcd.m_picc).m_apl);
        DriverM201 reader = (DriverM201)picc_handle.m_reader;
        BufferPack pbToTransmit = reader.pbSnd;
        BufferPack pbReceived = reader.pbRecv;
        pbToTransmit.flush();
        pbReceived.flush();
        byte flags = aplIns.FormatProtocolFlag(true, true, pcd.m_AddressMode, false, false);
        pbToTransmit.WriteData(flags);
        pbToTransmit.WriteData((byte) 0xAE);
        pbToTransmit.WriteData((byte) 0x02);   //生产码为02
        if(pcd.m_AddressMode == 0x01) pbToTransmit.WriteData(pcd.m_uid, 0, 8);
        pbToTransmit.WriteData(spec_info.Pointer);    //字节地址
        pbToTransmit.WriteData(spec_info.Data);
        ret = aplIns.TransparentWrite((byte) 0, pbToTransmit, 25);
        if (ret != 0) return ret;
        return 0;
    }

    /**
     * Sends command 0xB3 with the password index and 8 bytes from pwb, which must hold at least 8
     * bytes. The same command byte appears in ICODESLI_RandomSetPassword, but there it follows
     * manufacturer byte 0x04 rather than 0x02.
     */
    public static int ST25DV04K_PresentPassword(L0_PICC_HANDLE picc_handle, SpecTagAccess acc_info){
        int ret;
        SpecPresentPassword spec_info = (SpecPresentPassword)acc_info;
        L0_ISO15693_PICC_HANDLE pcd = (L0_ISO15693_PICC_HANDLE)picc_handle;
        AN_M201_APL_ISO15693 aplIns = (AN_M201_APL_ISO15693)(((AN_M201_PICC_ST25DV04K_JF)pcd.m_picc).m_apl);
        DriverM201 reader = (DriverM201)picc_handle.m_reader;
        BufferPack pbToTransmit = reader.pbSnd;
        BufferPack pbReceived = reader.pbRecv;
        pbToTransmit.flush();
        pbReceived.flush();
        byte flags = aplIns.FormatProtocolFlag(true, true, pcd.m_AddressMode, false, false);
        pbToTransmit.WriteData(flags);
        pbToTransmit.WriteData((byte) 0xB3);
        pbToTransmit.WriteData((byte) 0x02);   //生产码为02
        if(pcd.m_AddressMode == 0x01) pbToTransmit.WriteData(pcd.m_uid, 0, 8);
        pbToTransmit.WriteData(spec_info.mPasswordIdx);
        pbToTransmit.WriteData(spec_info.pwb, 0, 8);
        ret = aplIns.TransparentWrite((byte) 0, pbToTransmit, 50);
        if (ret != 0) return ret;
        return 0;
    }

    /**
     * Sends command 0xAD with the pointer and stores the first remaining reply byte in Data. An
     * empty remainder returns -11.
     */
    public static int ST25DV04K_ReadDynamicConfiguration(L0_PICC_HANDLE picc_handle, SpecTagAccess acc_info){
        int ret;
        SpecReadDynamicConfiguration spec_info = (SpecReadDynamicConfiguration)acc_info;
        L0_ISO15693_PICC_HANDLE pcd = (L0_ISO15693_PICC_HANDLE)picc_handle;
        AN_M201_APL_ISO15693 aplIns = (AN_M201_APL_ISO15693)(((AN_M201_PICC_ST25DV04K_JF)pcd.m_picc).m_apl);
        DriverM201 reader = (DriverM201)picc_handle.m_reader;
        BufferPack pbToTransmit = reader.pbSnd;
        BufferPack pbReceived = reader.pbRecv;
        pbToTransmit.flush();
        pbReceived.flush();
        byte flags = aplIns.FormatProtocolFlag(true, true, pcd.m_AddressMode, false, false);
        pbToTransmit.WriteData(flags);
        pbToTransmit.WriteData((byte) 0xAD);
        pbToTransmit.WriteData((byte) 0x02);   //生产码为02
        if(pcd.m_AddressMode == 0x01) pbToTransmit.WriteData(pcd.m_uid, 0, 8);
        pbToTransmit.WriteData(spec_info.Pointer);    //读取的字节地址
        ret = aplIns.TransparentRead((byte) 0, pbToTransmit, pbReceived, (char) 20);
        if (ret != 0) return ret;
        ret = aplIns.CheckTransparentReadResult(pbReceived, 0L);
        if (ret != 0) return ret;
        if (pbReceived.readable_length() < 1) return -11;
        spec_info.Data = pbReceived.ReadData();
        return 0;
    }

    /**
     * Sends command 0xA9 with the single gpo byte; only the TransparentWrite code is returned.
     */
    public static int ST25DV04K_ManageGPO(L0_PICC_HANDLE picc_handle, SpecTagAccess acc_info){
        int ret;
        SpecManageGPO spec_info = (SpecManageGPO)acc_info;
        L0_ISO15693_PICC_HANDLE pcd = (L0_ISO15693_PICC_HANDLE)picc_handle;
        AN_M201_APL_ISO15693 aplIns = (AN_M201_APL_ISO15693)(((AN_M201_PICC_ST25DV04K_JF)pcd.m_picc).m_apl);
        DriverM201 reader = (DriverM201)picc_handle.m_reader;
        BufferPack pbToTransmit = reader.pbSnd;
        BufferPack pbReceived = reader.pbRecv;
        pbToTransmit.flush();
        pbReceived.flush();
        byte flags = aplIns.FormatProtocolFlag(true, true, pcd.m_AddressMode, false, false);
        pbToTransmit.WriteData(flags);
        pbToTransmit.WriteData((byte) 0xA9);
        pbToTransmit.WriteData((byte) 0x02);   //生产码为02
        if(pcd.m_AddressMode == 0x01) pbToTransmit.WriteData(pcd.m_uid, 0, 8);
        pbToTransmit.WriteData(spec_info.gpo);
        ret = aplIns.TransparentWrite((byte) 0, pbToTransmit, 25);
        if (ret != 0) return ret;
        return 0;
    }

    /**
     * Sends reader command 0xC0FA with mode byte 0x81, a reserved zero, and the address mode. The
     * option byte 0x40 or 0x00 comes next, before the optional UID, followed by block address,
     * block count and block data. The reply is not read and no lock is taken.
     */
    public static int CIT83128_CmdIniMem(L0_PICC_HANDLE picc_handle, SpecTagAccess acc_info){
        int ret;
        L0_ISO15693_PICC_HANDLE pcd = (L0_ISO15693_PICC_HANDLE)picc_handle;
        DriverM201 reader = (DriverM201)picc_handle.m_reader;
        SpecInitMem spec_info = (SpecInitMem)acc_info;
        BufferPack pbToTransmit = reader.pbSnd;
        BufferPack pbReceived = reader.pbRecv;
        pbToTransmit.flush();
        pbReceived.flush();
        pbToTransmit.WriteData((char) 0xC0FA);
        pbToTransmit.WriteData((byte) 0x81);  //R/W模式，一般83128的R/W模式为81
        pbToTransmit.WriteData((byte) 0x00); //保留位
        pbToTransmit.WriteData(pcd.m_AddressMode);
        // Here the option byte precedes the UID, whereas CIT83128_GETSECPARA places its option
        // byte after the UID.
        if(spec_info.m_reqLoseEffect){
            pbToTransmit.WriteData((byte) 0x40);  //LOSE EFFECT选择，默认不选则为0
        }
        else{
            pbToTransmit.WriteData((byte) 0x00);  //LOSE EFFECT选择，默认不选则为0
        }
        if(pcd.m_AddressMode == 0x01) {
            pbToTransmit.WriteData(pcd.m_uid, 0, 8);
        }
        pbToTransmit.WriteData(spec_info.m_reqBlkAddr);  //块地址
        pbToTransmit.WriteData(spec_info.m_reqBlkNum);  //块个数
        pbToTransmit.WriteData(spec_info.m_reqBlkData);  //块数据
        ret = reader.transceive((char) 0xC0FA, pbToTransmit, pbReceived, (long) 500, false);
        if (ret != 0) return ret;
        return 0;
    }

    /**
     * Uses the same 0xC0FA header without the option byte, followed by m_reqRR. The reply must
     * hold at least 10 bytes: two leading bytes are skipped and the next 8 fill m_respToken.
     * Shorter replies return -12.
     */
    public static int CIT83128_CmdActAu(L0_PICC_HANDLE picc_handle, SpecTagAccess acc_info){
        int ret;
        L0_ISO15693_PICC_HANDLE pcd = (L0_ISO15693_PICC_HANDLE)picc_handle;
        DriverM201 reader = (DriverM201)picc_handle.m_reader;
        CIT83128_TA_SpecActAu spec_info = (CIT83128_TA_SpecActAu)acc_info;
        BufferPack pbToTransmit = reader.pbSnd;
        BufferPack pbReceived = reader.pbRecv;
        pbToTransmit.flush();
        pbReceived.flush();
        pbToTransmit.WriteData((char) 0xC0FA);
        pbToTransmit.WriteData((byte) 0x81);  //R/W模式，一般83128的R/W模式为81
        pbToTransmit.WriteData((byte) 0x00); //保留位
        pbToTransmit.WriteData(pcd.m_AddressMode);
        if(pcd.m_AddressMode == 0x01) {
            pbToTransmit.WriteData(pcd.m_uid, 0, 8);
        }
        pbToTransmit.WriteData(spec_info.m_reqRR);  //需要授权的数据
        ret = reader.transceive((char) 0xC0FA, pbToTransmit, pbReceived, (long) 500, false);
        if (ret != 0) return ret;
        if (pbReceived.readable_length() < 10) return -12;
        pbReceived.ReadData();  //以下均为PCD解析规则
        pbReceived.ReadData();
        pbReceived.ReadData(spec_info.m_respToken, 8);
        return 0;
    }

    /**
     * Builds a raw 7-byte frame and sends it through ISO15693TransparentTransceive: the fixed
     * bytes 0x13, 0xB2, 0x69, then m_reqRR least significant byte first. For example, 0x11223344
     * is sent as 44 33 22 11. The handle's address mode and UID are not used.
     */
    public static int CIT83512_CmdActAu(L0_PICC_HANDLE picc_handle, SpecTagAccess acc_info){
        int ret;
        DriverM201 reader = (DriverM201)picc_handle.m_reader;
        CIT83512_TA_SpecActAu spec_info = (CIT83512_TA_SpecActAu)acc_info;

        byte[] sndBuf = new byte[7];
        sndBuf[0] = 0x13;
        sndBuf[1] = (byte) 0xB2;
        sndBuf[2] = 0x69;
        sndBuf[3] = (byte) spec_info.m_reqRR;
        sndBuf[4] = (byte) (spec_info.m_reqRR>>8);
        sndBuf[5] = (byte) (spec_info.m_reqRR>>16);
        sndBuf[6] = (byte) (spec_info.m_reqRR>>24);
        byte[] respBuf = new byte[512];
        long[] respLen = new long[1];
        // respLen carries the 512-byte capacity in and is read back as the received reply length.
        respLen[0] = 512;
        ret = reader.ISO15693TransparentTransceive((byte) 1, (byte) 1, (byte) 1,
                sndBuf, sndBuf.length, 0, respBuf, respLen, 0);
        if(ret == 0){
            // At least 9 bytes are needed: the byte at offset 0 is skipped and the next 8 become
            // the token; anything shorter returns -11.
            if(respLen[0]<9) return -11;
            System.arraycopy(respBuf, 1, spec_info.m_respToken, 0, 8);
            return 0;
        }
        return ret;
    }

    /**
     * Sends reader command 0xA4FA under the 0x81 mode header, with the option byte 0x40 or 0x00
     * after the optional UID. The reply must hold two skipped bytes plus 4 data bytes, or 5 when
     * the option is set; these fill m_respSecData. A shorter reply returns -12.
     */
    public static int CIT83128_GETSECPARA(L0_PICC_HANDLE picc_handle, SpecTagAccess acc_info){
        int ret;
        L0_ISO15693_PICC_HANDLE pcd = (L0_ISO15693_PICC_HANDLE)picc_handle;
        DriverM201 reader = (DriverM201)picc_handle.m_reader;
        CIT83128_TA_SpecGetPara spec_info = (CIT83128_TA_SpecGetPara)acc_info;
        BufferPack pbToTransmit = reader.pbSnd;
        BufferPack pbReceived = reader.pbRecv;
        pbToTransmit.flush();
        pbReceived.flush();
        pbToTransmit.WriteData((char) 0xA4FA);
        pbToTransmit.WriteData((byte) 0x81);  //R/W模式，一般83128的R/W模式为81
        pbToTransmit.WriteData((byte) 0x00); //保留位
        pbToTransmit.WriteData(pcd.m_AddressMode);
        if(pcd.m_AddressMode == 0x01) {
            pbToTransmit.WriteData(pcd.m_uid, 0, 8);
        }
        if(spec_info.m_reqReadSpecByte){
            pbToTransmit.WriteData((byte) 0x40);  //读取特殊字节选择，默认不选则为0
        }
        else{
            pbToTransmit.WriteData((byte) 0x00);  //读取特殊字节选择，默认不选则为0
        }
        ret = reader.transceive((char) 0xA4FA, pbToTransmit, pbReceived, (long) 1000, false);
        if (ret != 0) return ret;
        // The number of data bytes expected follows the option sent: 4 by default, 5 when the
        // extra byte was requested.
        int lp = 4;
        if(spec_info.m_reqReadSpecByte) lp = 5;
        if (pbReceived.readable_length() < lp+2) return -12;
        pbReceived.ReadData();  //以下均为PCD解析规则
        pbReceived.ReadData();
        pbReceived.ReadData(spec_info.m_respSecData, lp);
        return 0;
    }

    /**
     * Sends a raw 3-byte frame whose first byte is 0x13, or 0x53 when the extra byte is requested;
     * the two differ only in bit 0x40. A reply of exactly 5 bytes copies 4 data bytes from offset
     * 1, and a longer one copies 5. A reply shorter than 5 returns 11.
     */
    public static int CIT83512_GETSECPARA(L0_PICC_HANDLE picc_handle, SpecTagAccess acc_info){
        int ret;
        DriverM201 reader = (DriverM201)picc_handle.m_reader;
        CIT83512_TA_SpecGetPara spec_info = (CIT83512_TA_SpecGetPara)acc_info;

        byte[] sndBuf = new byte[3];
        if(!spec_info.m_reqReadSpecByte){   //默认读4个字节，若选择则读5个字节
            sndBuf[0] = 0x13;
        }
        else{
            sndBuf[0] = 0x53;
        }
        sndBuf[1] = (byte) 0xA4;
        sndBuf[2] = 0x69;
        byte[] respBuf = new byte[512];
        long[] respLen = new long[1];
        respLen[0] = 512;
        ret = reader.ISO15693TransparentTransceive((byte) 0, (byte) 1, (byte) 1,
                sndBuf, sndBuf.length, 500, respBuf, respLen, 1000);
        if(ret == 0){
            if(respLen[0]<5) return 11;
            if(respLen[0] == 5) {
                System.arraycopy(respBuf, 1, spec_info.m_respSecData, 0, 4);
            }
            else {
                System.arraycopy(respBuf, 1, spec_info.m_respSecData, 0, 5);
            }
            return 0;
        }
        return ret;
    }

    /**
     * Connects only in address mode 0x02; any other mode, or null params, returns -3. The UID from
     * params is copied, reversed, and sent after the fixed bytes 0x23 and 0x25. A reply whose
     * first byte is 0 creates a handle holding the picc, mode 0x02 and the reversed UID, which is
     * stored through handle.setTagHandle. An empty reply returns -11 and a nonzero first byte
     * returns -17.
     */
    public static int CIT83512_Connect(L0_PICC m_picc, SpecConnectParams params, TagOperateHandle handle){
        byte[] uid = new byte[8];

        SpecConnPrmsISO15693 spec_info = (SpecConnPrmsISO15693)params;
        if(spec_info == null) return -3;
        if(spec_info.m_AddrMode ==0x02){
            System.arraycopy(spec_info.m_UID, 0, uid, 0, 8);
            // Reversal works on a copy, so spec_info.m_UID keeps its original order.
            GFunction.BytesReverse(uid, 8);
            DriverM201 reader = (DriverM201)m_picc.m_reader;
            byte[] sndBuf = new byte[2+8];
            sndBuf[0] = 0x23;
            sndBuf[1] = 0x25;
            System.arraycopy(uid, 0, sndBuf, 2, 8);

            int ret;
            byte[] respBuf = new byte[512];
            long[] respLen = new long[1];
            respLen[0] = 512;

            ret = reader.ISO15693TransparentTransceive((byte) 0, (byte) 1, (byte) 1,
                    sndBuf, sndBuf.length, 500, respBuf, respLen, 1000);
            if(ret!=0) return ret;
            else{
                if(respLen[0]<1) return -11;
                // Only a zero first reply byte leads to a handle being created; the remaining
                // reply bytes are not examined.
                if(respBuf[0] == 0){    //可以建链接
                    L0_ISO15693_PICC_HANDLE iso15693_picc = L0_ISO15693_PICC_HANDLE.Create();
                    if(iso15693_picc != null){
                        iso15693_picc.m_picc = m_picc;
                        iso15693_picc.m_AddressMode = spec_info.m_AddrMode;
                        System.arraycopy(uid, 0, iso15693_picc.m_uid, 0, 8);
                    }
                    handle.setTagHandle(iso15693_picc);
                }
                else return -17;
            }
            return 0;
        }
        return -3;
    }
}
