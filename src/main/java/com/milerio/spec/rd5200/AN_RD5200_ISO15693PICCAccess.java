/*
 * Builds and sends ISO 15693 tag commands for a PICC handle. Each static method takes an
 * L0_PICC_HANDLE and a SpecTagAccess request, and returns 0 on success, -3 for a missing or short
 * argument, -11 or -12 for a short reply, or the nonzero code passed up from the reader layer.
 * TagAccess hands a whole request to DriverRD5200.PICC_MutipleTagAccess as a one-tag access set.
 * The other methods cast the reader to DriverM201 and assemble frames themselves in the reader's
 * shared pbSnd and pbRecv buffers. The Cmd* methods that send a frame write a two-byte command
 * code, the address mode and, in mode 1, the 8-byte UID, then call transceive while holding the
 * reader's m_syncLock. The ICODESLI_, ST25DV and STDV25 methods instead build a flags byte with
 * the APL's FormatProtocolFlag and go through TransparentRead or TransparentWrite; the *Unlimited
 * methods split long requests into rounds of 8 or 32 blocks.
 */
package com.milerio.spec.rd5200;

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
import com.milerio.reader.DriverRD5200;
import com.milerio.spec.SpecManageGPO;
import com.milerio.spec.SpecMultipleAccessTag;
import com.milerio.spec.SpecMultipleAccessTagSet;
import com.milerio.spec.SpecPresentPassword;
import com.milerio.spec.SpecReadConfiguration;
import com.milerio.spec.SpecReadDynamicConfiguration;
import com.milerio.spec.SpecReadSingleBlock;
import com.milerio.spec.SpecTagAccess;
import com.milerio.spec.SpecWriteConfiguration;
import com.milerio.spec.SpecWriteDynamicConfiguration;
import com.milerio.spec.SpecWriteSingleBlock;
import com.milerio.transport.BufferPack;
import com.milerio.transport.NdkSupport;

/**
 * Holds only static methods and no fields of its own. All shared state lives in the reader reached
 * through the handle: pbSnd, pbRecv, m_syncLock and mCurrentAntennas.
 */
public class AN_RD5200_ISO15693PICCAccess {
    /**
     * Runs one request through the reader's multiple-tag-access path. It wraps the handle's tag in
     * a single-entry SpecMultipleAccessTagSet, attaches iTagAccessCmd and lets
     * DriverRD5200.PICC_MutipleTagAccess do the exchange, so result fields land in iTagAccessCmd
     * itself. The handle must be an L0_ISO15693_PICC_HANDLE whose m_picc is an L0_PICC and whose
     * m_reader is a DriverRD5200, or the casts throw ClassCastException.
     */
    public static int TagAccess(L0_PICC_HANDLE iPICCHandle, SpecTagAccess iTagAccessCmd){
        int iResult;
        SpecMultipleAccessTagSet pTagAccess = SpecMultipleAccessTagSet.Create();
        SpecMultipleAccessTag newTag = SpecMultipleAccessTag.create();

        L0_ISO15693_PICC_HANDLE pISO15693PICCHandle = (L0_ISO15693_PICC_HANDLE)iPICCHandle;
        // The cast above does not throw on null, so this check is the first point where a missing
        // handle or command is caught and -3 returned.
        if(iPICCHandle == null || iTagAccessCmd == null){
            if(pTagAccess != null){
                newTag.bKeepCommand = true;
            }
            return -3;
        }

        // Address modes 0 to 3 pass through unchanged and any other value falls back to mode 1,
        // e.g. m_AddressMode 7 gives connect_mode 1.
        switch (pISO15693PICCHandle.m_AddressMode) {
            case 0:
                newTag.connect_mode = 0;
                break;
            case 1:
                newTag.connect_mode = 1;
                break;
            case 2:
                newTag.connect_mode = 2;
                break;
            case 3:
                newTag.connect_mode = 3;
                break;
            default:
                newTag.connect_mode = 1;
        }
        // This test uses the raw m_AddressMode, so an out-of-range mode that the switch mapped to
        // 1 gets no UID copied; only modes 1 and 2 carry one.
        if(pISO15693PICCHandle.m_AddressMode == 1 || pISO15693PICCHandle.m_AddressMode == 2){
            // The handle's first 8 UID bytes are copied and then reversed in the copy, so 01 02 …
            // 08 in m_uid becomes 08 07 … 01 in the tag entry while the handle keeps its own
            // order.
            System.arraycopy(pISO15693PICCHandle.m_uid, 0, newTag.m_uid, 0, 8);
            GFunction.BytesReverse(newTag.m_uid, 8);
        }

        L0_PICC pPICC = (L0_PICC)pISO15693PICCHandle.m_picc;
        DriverRD5200 pReader =(DriverRD5200) pISO15693PICCHandle.m_reader;

        // All three inherit flags are cleared before the command, tag type and antennas are set
        // explicitly below.
        newTag.inheritTagType = false;
        newTag.inheritAnt = false;
        newTag.inhertCmdSet = false;
        pTagAccess.AddAccessTag(newTag);

        pTagAccess.AddLastATagAccessCommand(iTagAccessCmd);
        // The tag type comes from pPICC.GetHardId(), so the handle's m_picc must be an L0_PICC for
        // this cast to succeed.
        pTagAccess.SetLastATagTagType(pPICC.GetHardId());

        // With no antennas selected on the reader, a one-element list holding antenna 1 is sent.
        // Otherwise every entry of mCurrentAntennas is narrowed to a byte and the list size is
        // passed as a byte, e.g. antennas [1, 3] give {1, 3} with count 2.
        if (pReader.mCurrentAntennas.isEmpty()) {
            byte dealAnt = 1;
            byte ants[] = new byte[]{(byte) ((dealAnt & 0xff))};
            pTagAccess.SetLastATagAntennas(ants, (byte) 1);
        } else {
            byte ants[] = new byte[pReader.mCurrentAntennas.size()];
            for (int i = 0; i < pReader.mCurrentAntennas.size(); i++) {

                ants[i] = pReader.mCurrentAntennas.get(i).byteValue();
            }
            pTagAccess.SetLastATagAntennas(ants, (byte) pReader.mCurrentAntennas.size());
        }

        // The exchange fills iTagAccessCmd; a nonzero return here comes from the reader layer and
        // is passed back unchanged.
        iResult = pReader.PICC_MutipleTagAccess(pTagAccess);
        if(iResult != 0){
            if(pTagAccess != null){
                newTag.bKeepCommand = true;
            }
            return iResult;
        }

        // A successful exchange does not mean the tag accepted the command, so the per-command
        // m_ErrorCode is checked next and returned as is; 0 there gives the final 0.
        if(iTagAccessCmd.m_ErrorCode != 0){
            return iTagAccessCmd.m_ErrorCode;
        }

        return iResult;
    }

    /**
     * Sends one frame of flags, command byte 0xB5, the byte 0x04, the UID in address mode 1 and
     * m_reqPwdNo through the APL's TransparentWrite. m_syncLock is held for the whole exchange and
     * released on both return paths. The reader must be a DriverM201 and m_picc an L0_PICC whose
     * m_apl is an AN_RD5200_APL_ISO15693.
     */
    private static int ICODESLI_LockPassword(L0_PICC_HANDLE iPICCHandle, SpecTagAccess iTagAccessCmd) {
        SpecLockPassword pLockPasswordCmd = (SpecLockPassword)iTagAccessCmd;
        DriverM201 pReader = (DriverM201)iPICCHandle.m_reader;
        pReader.m_syncLock.lock();

        BufferPack pbSnd = pReader.pbSnd;
        BufferPack pbRecv = pReader.pbRecv;

        L0_ISO15693_PICC_HANDLE pISO15693PICCHandle = (L0_ISO15693_PICC_HANDLE)iPICCHandle;
        AN_RD5200_APL_ISO15693 pAPL = (AN_RD5200_APL_ISO15693)((L0_PICC)pISO15693PICCHandle.m_picc).m_apl;



        // The last FormatProtocolFlag argument is false here, unlike ICODESLI_PasswordProtect
        // where it follows m_reqBandType.
        byte bProtFmt = pAPL.FormatProtocolFlag(true, true, pISO15693PICCHandle.m_AddressMode, false, false);
        // Only the send buffer is flushed; TransparentWrite is not given a receive buffer in this
        // call.
        pbSnd.flush();

        // flags
        pbSnd.WriteData(bProtFmt);
        //command
        pbSnd.WriteData((byte) 0xB5);
        // manufacture id
        pbSnd.WriteData((byte) 0x04);
        // The UID goes out only in address mode 1 and in the handle's stored byte order, without
        // the reversal TagAccess applies.
        if (pISO15693PICCHandle.m_AddressMode == 1) {
            pbSnd.WriteData(pISO15693PICCHandle.m_uid, 0, 8);
        }

        pbSnd.WriteData(pLockPasswordCmd.m_reqPwdNo);

        // 30 is the timeout argument handed to TransparentWrite; any nonzero result is returned
        // after the lock is released.
        int iResult = pAPL.TransparentWrite((byte) 0x00, pbSnd, 30);
        if (iResult != 0) {
            pReader.m_syncLock.unlock();
            return iResult;
        }
        pReader.m_syncLock.unlock();
        return 0;
    }

    /**
     * Same frame shape as ICODESLI_LockPassword but with command byte 0xA6 and no password-number
     * byte; the request's m_reqBandType only influences the flags byte.
     */
    private static int ICODESLI_PasswordProtect(L0_PICC_HANDLE iPICCHandle, SpecTagAccess iTagAccessCmd) {
        SpecPasswordProtect pPasswordProtectCmd = (SpecPasswordProtect)iTagAccessCmd;
        DriverM201 pReader = (DriverM201)iPICCHandle.m_reader;
        pReader.m_syncLock.lock();

        BufferPack pbSnd = pReader.pbSnd;
        BufferPack pbRecv = pReader.pbRecv;

        L0_ISO15693_PICC_HANDLE pISO15693PICCHandle = (L0_ISO15693_PICC_HANDLE)iPICCHandle;
        AN_RD5200_APL_ISO15693 pAPL = (AN_RD5200_APL_ISO15693)((L0_PICC)pISO15693PICCHandle.m_picc).m_apl;



        // An m_reqBandType above zero makes the last FormatProtocolFlag argument true; zero or
        // below leaves it false.
        byte bProtFmt = pAPL.FormatProtocolFlag(true, true, pISO15693PICCHandle.m_AddressMode, false, pPasswordProtectCmd.m_reqBandType > 0);
        pbSnd.flush();

        // flags
        pbSnd.WriteData(bProtFmt);
        //command
        pbSnd.WriteData((byte) 0xA6);
        // manufacture id
        pbSnd.WriteData((byte) 0x04);
        if (pISO15693PICCHandle.m_AddressMode == 1) {
            pbSnd.WriteData(pISO15693PICCHandle.m_uid, 0, 8);
        }

        int iResult = pAPL.TransparentWrite((byte) 0x00, pbSnd, 30);
        if (iResult != 0) {
            pReader.m_syncLock.unlock();
            return iResult;
        }
        pReader.m_syncLock.unlock();
        return 0;
    }

    /**
     * Sends flags, command byte 0xB4, 0x04, the UID in mode 1, the password number and the
     * password value through TransparentWrite while holding m_syncLock, and returns that call's
     * result.
     */
    private static int ICODESLI_WritePassword(L0_PICC_HANDLE iPICCHandle, SpecTagAccess iTagAccessCmd) {
        SpecWritePassword pWritePasswordCmd = (SpecWritePassword)iTagAccessCmd;
        DriverM201 pReader = (DriverM201)iPICCHandle.m_reader;
        pReader.m_syncLock.lock();

        BufferPack pbSnd = pReader.pbSnd;
        BufferPack pbRecv = pReader.pbRecv;

        L0_ISO15693_PICC_HANDLE pISO15693PICCHandle = (L0_ISO15693_PICC_HANDLE)iPICCHandle;
        AN_RD5200_APL_ISO15693 pAPL = (AN_RD5200_APL_ISO15693)((L0_PICC)pISO15693PICCHandle.m_picc).m_apl;

        byte bProtFmt = pAPL.FormatProtocolFlag(true, true, pISO15693PICCHandle.m_AddressMode, false, false);
        pbSnd.flush();

        // flags
        pbSnd.WriteData(bProtFmt);
        //command
        pbSnd.WriteData((byte) 0xB4);
        // manufacture id
        pbSnd.WriteData((byte)0x04);

        if (pISO15693PICCHandle.m_AddressMode == 1) {
            pbSnd.WriteData(pISO15693PICCHandle.m_uid, 0, 8);
        }

        pbSnd.WriteData(pWritePasswordCmd.m_reqPwdNo);
        // m_reqPwd is narrowed to int, so only its low 32 bits go into the frame, in the byte
        // order BufferPack.WriteData(int) uses.
        pbSnd.WriteData((int)pWritePasswordCmd.m_reqPwd);

        int  iResult = pAPL.TransparentWrite((byte) 0x00, pbSnd, 30);
        if (iResult != 0) {
            pReader.m_syncLock.unlock();
            return iResult;
        }
        pReader.m_syncLock.unlock();
        return 0;
    }



    /**
     * Two-step exchange. ICODESLI_GetRandom first fetches a 16-bit random value, which is doubled
     * into both halves of a 32-bit word and XORed with m_reqPwd. The result is then sent with
     * command byte 0xB3, the password number and, in mode 1, the UID. Neither this method nor
     * ICODESLI_GetRandom takes m_syncLock itself.
     */
    private static int ICODESLI_RandomSetPassword(L0_PICC_HANDLE iPICCHandle, SpecTagAccess iTagAccessCmd) {
        SpecGetRandomAndSetPwd pSetRandomIDPasswordCmd = (SpecGetRandomAndSetPwd)iTagAccessCmd;
        DriverM201 pReader = (DriverM201)iPICCHandle.m_reader;

        BufferPack pbSnd = pReader.pbSnd;
        BufferPack pbRecv = pReader.pbRecv;

        // Both buffers are flushed before calling ICODESLI_GetRandom, which appends to pbSnd
        // without flushing it first.
        pbSnd.flush();
        pbRecv.flush();

        L0_ISO15693_PICC_HANDLE pISO15693PICCHandle = (L0_ISO15693_PICC_HANDLE)iPICCHandle;

        AN_RD5200_APL_ISO15693 pAPL = (AN_RD5200_APL_ISO15693)((L0_PICC)pISO15693PICCHandle.m_picc).m_apl;


        byte bProtFmt = pAPL.FormatProtocolFlag(true, true, pISO15693PICCHandle.m_AddressMode, false, false);
        // Out-parameter that ICODESLI_GetRandom fills from its reply.
        UINT16 pnSendPassword = new UINT16('\0');

        //读取
        int iResult = ICODESLI_GetRandom(iPICCHandle, pnSendPassword);
        // A failed random fetch returns before any password frame is built.
        if (iResult != 0) {
            return iResult;
        }
        long uPwd = 0;
        // Worked example: random 0x1234 gives 0x12340000 here, 0x12341234 after the OR below, and
        // XOR with m_reqPwd 0x11111111 gives 0x03250325. For a random value of 0x8000 or more the
        // int shift turns negative and sign-extends into the long, but only the low 32 bits reach
        // the frame through the int cast below.
        uPwd = (pnSendPassword.getValue()& 0xFFFF & 0xFFFF)<<16 & 0xFFFF0000;
        uPwd |= pnSendPassword.getValue() & 0xFFFF;
        uPwd =  (uPwd ^ pSetRandomIDPasswordCmd.m_reqPwd);

        // The buffers are flushed again so the random-number request and reply do not carry over
        // into the second frame.
        pbSnd.flush();
        pbRecv.flush();
        pbSnd.WriteData(bProtFmt);
        //command
        pbSnd.WriteData((byte)0xB3);
        // manufacture id
        pbSnd.WriteData((byte)0x04);

        if (pISO15693PICCHandle.m_AddressMode == 1) {
            pbSnd.WriteData(pISO15693PICCHandle.m_uid, 0, 8);
        }


        pbSnd.WriteData(pSetRandomIDPasswordCmd.m_reqPwdNo);
        // The masked password is sent as its low 32 bits.
        pbSnd.WriteData((int)uPwd);

        iResult = pAPL.TransparentWrite((byte) 0x00, pbSnd, 30);
        if (iResult != 0) {
            return iResult;
        }

        return 0;
    }

    /**
     * Sends flags, command byte 0xB2, 0x04 and the mode-1 UID, reads the reply through
     * TransparentRead with timeout argument 20, and checks it with
     * CheckTransparentReadResult(pbRecv, 2) before reading one UINT16 into pnRandom. It neither
     * flushes pbSnd nor takes m_syncLock, so the caller must hand over an empty send buffer, as
     * ICODESLI_RandomSetPassword does.
     */
    private static int ICODESLI_GetRandom(L0_PICC_HANDLE iPICCHandle, UINT16 pnRandom) {
        DriverM201 pReader = (DriverM201)iPICCHandle.m_reader;

        BufferPack pbSnd = pReader.pbSnd;
        BufferPack pbRecv = pReader.pbRecv;

        L0_ISO15693_PICC_HANDLE pISO15693PICCHandle = (L0_ISO15693_PICC_HANDLE)iPICCHandle;
        AN_RD5200_APL_ISO15693 pAPL = (AN_RD5200_APL_ISO15693)((L0_PICC)pISO15693PICCHandle.m_picc).m_apl;

        byte bProtFmt = pAPL.FormatProtocolFlag(true, true, pISO15693PICCHandle.m_AddressMode, false, false);


        pbSnd.WriteData(bProtFmt);
        pbSnd.WriteData((byte)0xB2);
        pbSnd.WriteData((byte)0x04);
        if (pISO15693PICCHandle.m_AddressMode == 1) {
            pbSnd.WriteData(pISO15693PICCHandle.m_uid, 0, 8);
        }

        int iResult = pAPL.TransparentRead((byte) 0x00, pbSnd, pbRecv, (char) 20);
        if (iResult != 0) {
            return iResult;
        }

        // Any nonzero check result is returned and pnRandom keeps its prior value.
        iResult = pAPL.CheckTransparentReadResult(pbRecv, 2);
        if (iResult != 0) {
            return iResult;
        }

        // ReadData fills pnRandom in place; the caller reads it back with getValue().
        pbRecv.ReadData(pnRandom);

        return 0;
    }




    /**
     * Sends command code 0x2BF0 with the address mode and, in mode 1, the UID via transceive with
     * timeout argument 500, and decodes the reply into the SpecGetSysInfor fields. The reply must
     * start with byte 0x0F followed by at least 13 bytes, or -12 is returned and no field is
     * written.
     */
    private static int CmdGetSysinfo(L0_PICC_HANDLE iPICCHandle, SpecTagAccess pCmd){
        L0_ISO15693_PICC_HANDLE pISO15693PICCHandle = (L0_ISO15693_PICC_HANDLE)iPICCHandle;
        DriverM201 pReader = (DriverM201)iPICCHandle.m_reader;
        SpecGetSysInfor getSysInfoCMD = (SpecGetSysInfor)pCmd;
        int iResult;
        if((iPICCHandle == null) || (pCmd == null)){
            return -3;
        }
        pReader.m_syncLock.lock();

        pReader.pbSnd.flush();
        pReader.pbRecv.flush();
        // The same command code is written into the frame and passed to transceive as its command
        // argument.
        pReader.pbSnd.WriteData((char) 0x2BF0);
        // The address mode is masked to its low 8 bits and written as one byte.
        pReader.pbSnd.WriteData((byte) (pISO15693PICCHandle.m_AddressMode & 0xFF));
        if(pISO15693PICCHandle.m_AddressMode == 1){
            pReader.pbSnd.WriteData(pISO15693PICCHandle.m_uid, 0, 8);
        }
        iResult = pReader.transceive((char) 0x2BF0, pReader.pbSnd, pReader.pbRecv, 500, false);
        if(iResult != 0){
            pReader.m_syncLock.unlock();
            return iResult;
        }

        if(pReader.pbRecv.readable_length() < 1){
            pReader.m_syncLock.unlock();
            return -12;
        }else{
            // Only a first byte of 0x0F is accepted; any other value yields -12 even when enough
            // bytes follow.
            if(pReader.pbRecv.ReadData() != 0x0F){
                pReader.m_syncLock.unlock();
                return -12;
            }else{
                // The 13 bytes cover the fields read below: 8 UID bytes, then DSFID, AFI, block
                // count, block size and IC reference, one byte each.
                if(pReader.pbRecv.readable_length() < 13){
                    pReader.m_syncLock.unlock();
                    return -12;
                }
                pReader.pbRecv.ReadData(getSysInfoCMD.m_respUID, 8);
                // The UID arrives in the opposite byte order to m_respUID and is reversed over the
                // whole array length, which the 8-byte read assumes is 8.
                GFunction.BytesReverse(getSysInfoCMD.m_respUID, getSysInfoCMD.m_respUID.length);
                getSysInfoCMD.m_respDSFID = pReader.pbRecv.ReadData();
                getSysInfoCMD.m_respAFI = pReader.pbRecv.ReadData();
                getSysInfoCMD.m_respTotalBlockNum = pReader.pbRecv.ReadData();
                // The block count byte is stored plus one, e.g. 0x3F becomes 64.
                getSysInfoCMD.m_respTotalBlockNum++;
                // Addition binds tighter than &, so this is (size byte + 1) masked to 8 bits, e.g.
                // 0x03 becomes 4 and 0xFF wraps to 0.
                getSysInfoCMD.m_respSizeOfBlock = (byte) (0xFF & pReader.pbRecv.ReadData() + 1);
                getSysInfoCMD.m_respICRef = pReader.pbRecv.ReadData();

            }
        }

        pReader.m_syncLock.unlock();
        return 0;
    }

    /**
     * Start address is kept as a byte and wraps like a byte while advancing.
     */
    private static int ReadMultipleBlocksUnlimited32B(L0_PICC_HANDLE iPICCHandle, SpecTagAccess iTagAccessCmd){
        int iResult;
        // updated in place by NdkSupport.SetByteValue
        Byte nReadBlocks = new Byte((byte) 0);
        byte bUID[] = new byte[8];
        // bUID is scratch that only fills CmdReadMultiBlks2's signature; bpBUList collects the
        // data of every round before one copy into the response.
        BufferPack bpBUList = new BufferPack(1024);
        SpecReadMultipleBlocks pReadMultiBlockCmd = (SpecReadMultipleBlocks) iTagAccessCmd;
        // Checked after the cast, which cannot throw on null.
        if(iPICCHandle == null || iTagAccessCmd == null){
            return -3;
        }
        byte iStartAddr = (byte) (pReadMultiBlockCmd.m_reqStartAddr & 0xff);
        // The count is taken as 0..255; zero skips the loop, reports 0 blocks and appends an empty
        // buffer.
        int nLeftReadBlocks = pReadMultiBlockCmd.m_reqNumBlkToRead & 0xff;
        int nTotalReadBlocks = 0;
        byte bIsReadBSS = (byte) (pReadMultiBlockCmd.m_reqReadSecSta ? 1 : 0);
        while(nLeftReadBlocks > 0){
            // Each round asks for at most 32 blocks, e.g. 70 blocks go out as 32, 32 and 6.
            byte nReadBlocks2Once = (nLeftReadBlocks > 32) ? (byte)32 : (byte) nLeftReadBlocks;
            iResult = CmdReadMultiBlks2(iPICCHandle, bIsReadBSS!=0, iStartAddr, nReadBlocks2Once, nReadBlocks, bpBUList, bUID);
            if(iResult != 0){
                return iResult;
            }
            // The start address moves by the count actually returned, so a short round stays
            // aligned and then ends the loop at the check below.
            iStartAddr += nReadBlocks;
            nLeftReadBlocks -= nReadBlocks;
            nTotalReadBlocks += nReadBlocks;
            if(nReadBlocks < nReadBlocks2Once){
                break;
            }
        }

        // Total across all rounds, which may fall below the request when a round returned fewer
        // blocks.
        pReadMultiBlockCmd.m_respNumRead = nTotalReadBlocks;
        pReadMultiBlockCmd.m_respBlocksData.WriteData(bpBUList);

        return 0;
    }

    /**
     * One read round for the 32-block path. It sends command code 0x20F0, the address mode, the
     * mode-1 UID, the start block and the count minus one with timeout argument 2000, then splits
     * the reply into per-block entries. The count goes to pReadBlks through
     * NdkSupport.SetByteValue and the data is appended to pbpData; bUID is not touched.
     */
    private static int CmdReadMultiBlks2(L0_PICC_HANDLE iPICCHandle, boolean bIsReadBSS,
                        byte iStartAddress, byte iNumBlocks, Byte pReadBlks, BufferPack pbpData, byte bUID[]){
        L0_ISO15693_PICC_HANDLE pISO15693PICCHandle = (L0_ISO15693_PICC_HANDLE)iPICCHandle;
        DriverM201 pReader = (DriverM201)iPICCHandle.m_reader;
        int iResult;

        pReader.m_syncLock.lock();

        pReader.pbSnd.flush();
        pReader.pbRecv.flush();

        pReader.pbSnd.WriteData((char) 0x20F0);
        pReader.pbSnd.WriteData(pISO15693PICCHandle.m_AddressMode);
        if(pISO15693PICCHandle.m_AddressMode == 1){
             pReader.pbSnd.WriteData(pISO15693PICCHandle.m_uid, 0, 8);
        }
        pReader.pbSnd.WriteData(iStartAddress);
        // The count is sent as count minus one, so 32 goes out as 31.
        pReader.pbSnd.WriteData((byte)(iNumBlocks - 1));
        iResult = pReader.transceive((char) 0x20F0, pReader.pbSnd, pReader.pbRecv, 2000, false);
        if(iResult != 0){
            pReader.m_syncLock.unlock();
            return iResult;
        }
        if(pReader.pbRecv.readable_length() < 1){
            pReader.m_syncLock.unlock();
            return -12;
        }
        // The entry length is the first reply byte plus two, e.g. 3 gives 5-byte entries. Both the
        // +1 and the ++ happen in byte arithmetic, so a header byte of 0x7E wraps to -128 and is
        // caught by the check below.
        byte nBlockDataLen = (byte) (pReader.pbRecv.ReadData() + 1);
        nBlockDataLen++;
        int nBlockLen = nBlockDataLen;
        if(nBlockLen <= 0){
            pReader.m_syncLock.unlock();
            return -12;
        }
        // Integer division drops a partial trailing entry, e.g. 23 bytes at 5 bytes each give 4
        // entries, and the result is capped at the count requested.
        int nAvailBlocks = (pReader.pbRecv.readable_length() / nBlockLen);
        if(nAvailBlocks > iNumBlocks){
            nAvailBlocks = iNumBlocks;
        }
        // With iNumBlocks at most 32, the capped count fits in a byte.
        byte nReadBlocks = (byte) nAvailBlocks;
        int iReadLen = nBlockLen * nReadBlocks;
        // With status requested, the entries are copied whole, leading byte included, from the
        // start of the readable region. Without it, each entry loses its first byte, so 5-byte
        // entries yield 4 data bytes each.
        if(bIsReadBSS){
            pbpData.WriteData(pReader.pbRecv.GetReadtableBuffer(), 0, iReadLen);
        }else {
            for(int i = 0; i < nReadBlocks; i++){
                byte[] bsBlockData = new byte[nBlockLen];
                pReader.pbRecv.ReadData(bsBlockData, nBlockLen);
                pbpData.WriteData(bsBlockData, 1, nBlockLen - 1);
            }
        }

        NdkSupport.SetByteValue(pReadBlks, nReadBlocks);
        pReader.m_syncLock.unlock();
        return 0;
    }
    /**
     * Same chunking as ReadMultipleBlocksUnlimited32B but with at most 8 blocks per round through
     * CmdReadMultiBlks, and the per-round count returned in a one-element array. For example, 20
     * blocks go out as 8, 8 and 4, and the byte-wide start address wraps like a byte when
     * advanced.
     */
    private static int ReadMultipleBlocksUnlimited8B(L0_PICC_HANDLE iPICCHandle, SpecTagAccess iTagAccessCmd){
        int iResult;
        byte[] nReadBlocks = new byte[1];
        byte bUID[] = new byte[8];
        BufferPack bpBUList = new BufferPack(1024);
        SpecReadMultipleBlocks pReadMultiBlockCmd = (SpecReadMultipleBlocks) iTagAccessCmd;
        if(iPICCHandle == null || iTagAccessCmd == null){
            return -3;
        }
        byte iStartAddr = (byte) (pReadMultiBlockCmd.m_reqStartAddr & 0xff);
        int nLeftReadBlocks = pReadMultiBlockCmd.m_reqNumBlkToRead & 0xff;
        int nTotalReadBlocks = 0;
        byte bIsReadBSS = (byte) (pReadMultiBlockCmd.m_reqReadSecSta ? 1 : 0);
        while(nLeftReadBlocks > 0){
            byte nReadBlocks2Once = (nLeftReadBlocks > 8) ? (byte)8 : (byte) nLeftReadBlocks;
            nReadBlocks[0] = 0;
            iResult = CmdReadMultiBlks(iPICCHandle, bIsReadBSS!=0, iStartAddr, nReadBlocks2Once, nReadBlocks, bpBUList, bUID);
            if(iResult != 0){
                return iResult;
            }
            iStartAddr += nReadBlocks[0];
            nLeftReadBlocks -= nReadBlocks[0];
            nTotalReadBlocks += nReadBlocks[0];
            // A round returning fewer blocks than asked ends the loop. CmdReadMultiBlks takes its
            // count from the reply, so a larger count is added to the total as returned.
            if(nReadBlocks[0] < nReadBlocks2Once){
                break;
            }
        }

        pReadMultiBlockCmd.m_respNumRead = nTotalReadBlocks;
        pReadMultiBlockCmd.m_respBlocksData.WriteData(bpBUList);

        return 0;
    }

    /**
     * Chooses the round size by reader: product type 0x690201 or 0x680201 with firmware version at
     * least 0x1104 takes the 32-block path, and every other reader takes the 8-block path. Both
     * paths fill the same SpecReadMultipleBlocks fields.
     */
    private static int ReadMultipleBlocksUnlimited(L0_PICC_HANDLE iPICCHandle, SpecTagAccess iTagAccessCmd){
        int iResult;
        DriverM201 pReader = (DriverM201)iPICCHandle.m_reader;

        if(((pReader.m_productType == 0x690201L) ||
                (pReader.m_productType == 0x680201L)) &&
                (pReader.m_firmVer >= 0x1104)){
            iResult = ReadMultipleBlocksUnlimited32B(iPICCHandle, iTagAccessCmd);
        }else{
            iResult = ReadMultipleBlocksUnlimited8B(iPICCHandle, iTagAccessCmd);
        }

        return iResult;
    }

    /**
     * One read round for the 8-block path. It sends command code 0x23F0, the address mode, the
     * mode-1 UID, the start block and the count minus one, with timeout argument 1000 and the last
     * transceive flag true. The reply must hold at least 10 bytes: 8 UID bytes copied into bUID,
     * one skipped byte, and a count byte whose value plus one replaces iNumBlocks.
     */
    private static int CmdReadMultiBlks(L0_PICC_HANDLE iPICCHandle, boolean bIsReadBSS,
                        byte iStartAddress, byte iNumBlocks, byte[] pReadBlks, BufferPack pbpData, byte bUID[]){
        L0_ISO15693_PICC_HANDLE pISO15693PICCHandle = (L0_ISO15693_PICC_HANDLE)iPICCHandle;
        DriverM201 pReader = (DriverM201)iPICCHandle.m_reader;
        int iResult;

        pReader.m_syncLock.lock();

        BufferPack pbSnd = pReader.pbSnd;
        BufferPack pbRecv = pReader.pbRecv;

        pbSnd.flush();
        pbRecv.flush();

        L0_ISO15693_PICC pPICC = (L0_ISO15693_PICC)iPICCHandle.m_picc;
        // The block size comes from the tag's L0_ISO15693_PICC object, not from this reply.
        long PICCSize = pPICC.GetBlockSize();
        // A negative size is read as a signed byte and mapped into 0..255, e.g. -4 becomes 252.
        if(PICCSize < 0){
            PICCSize += 256;
        }
        pbSnd.WriteData((char) 0x23F0);
        pbSnd.WriteData(pISO15693PICCHandle.m_AddressMode);
        if(pISO15693PICCHandle.m_AddressMode == 1){
            pbSnd.WriteData(pISO15693PICCHandle.m_uid, 0, 8);
        }
        pbSnd.WriteData(iStartAddress);
        pbSnd.WriteData((byte)(iNumBlocks - 1));
        iResult = pReader.transceive((char) 0x23F0, pbSnd, pbRecv, 1000, true);
        if(iResult != 0){
            pReader.m_syncLock.unlock();
            return iResult;
        }

        if(pbRecv.readable_length() < 10){
            pReader.m_syncLock.unlock();
            return -12;
        }
        pbRecv.ReadData(bUID, 8);
        pbRecv.ReadData();
        // The reply's count byte plus one, e.g. 7 means 8 blocks; it is not capped at the count
        // requested.
        iNumBlocks = (byte) (pbRecv.ReadData() + 1);

        // Each block takes the block size plus one byte, e.g. block size 4 and 8 blocks need (4 +
        // 1) × 8 = 40 bytes, or -12 is returned.
        int iReadLen = (int)((PICCSize + 1) * iNumBlocks);
        if(pbRecv.readable_length() < iReadLen){
            pReader.m_syncLock.unlock();
            return -12;
        }
        if(bIsReadBSS){
            // With status requested, iReadLen bytes are copied whole from the start of the
            // readable region.
            pbpData.WriteData(pbRecv.GetReadtableBuffer(), 0, iReadLen);
        }else{
            // This path copies entries of block size plus one bytes and keeps the bytes after the
            // leading one.
            for(int  i = 0; i < iNumBlocks; i++){
                byte[] bsBlockData = new byte[(int) PICCSize + 1];
                pbRecv.ReadData(bsBlockData, (int) PICCSize + 1);
                pbpData.WriteData(bsBlockData, 1, (int) PICCSize);
            }
        }
        // The count is handed back to ReadMultipleBlocksUnlimited8B in slot 0.
        pReadBlks[0] = iNumBlocks;

        pReader.m_syncLock.unlock();
        return 0;
    }

    /**
     * Writes m_reqBlocksData over up to 255 blocks in rounds of at most 8 through
     * CmdWriteMultipleBlks, advancing the start block by the blocks sent and the data offset by
     * the bytes copied. For example, block size 4, 20 blocks and 80 bytes go out as 8 blocks with
     * 32 bytes, 8 with 32, then 4 with 16. A failing round returns its code at once and earlier
     * rounds are not undone.
     */
    private static int CmdWriteMultipleBlksUnlimited(L0_PICC_HANDLE iPICCHandle, SpecTagAccess iTagAccessCmd){
        int iResult;
        SpecWriteMultipleBlocks pWriteCmd = (SpecWriteMultipleBlocks) iTagAccessCmd;
        if(iPICCHandle == null || iTagAccessCmd == null){
            return -3;
        }
        // The start block is a byte and wraps like one across rounds.
        byte iStartBlock = (byte) (pWriteCmd.m_reqStartBlock & 0xff);
        int iLeftNumBlocks = pWriteCmd.m_reqNumOfBlockToWrite & 0xff;
        byte blocks2Write = 0;
        byte bytesWriten = 0;
        int iBytesLeft = 0;
        int iBytesOffsetToWrite = 0;

        byte[] pbData = pWriteCmd.m_reqBlocksData.GetBuffer();
        int dataLen = pWriteCmd.m_reqBlocksData.getBufferLen();
        byte[] blocks = new byte[1];
        byte[] bytes = new byte[1];
        // Empty data skips the loop and returns 0 without sending anything.
        iBytesLeft = dataLen;
        while (iLeftNumBlocks > 0 && iBytesLeft > 0) {
            blocks2Write = (iLeftNumBlocks > 8) ? (byte)8 : (byte) iLeftNumBlocks;

            bytes[0] = 0;
            blocks[0] = 0;
            iResult = CmdWriteMultipleBlks(iPICCHandle,
                    iStartBlock,
                    blocks2Write,
                    pbData,
                    iBytesOffsetToWrite,
                    iBytesLeft,
                    blocks,
                    bytes);
            if(iResult != 0){
                return iResult;
            }
            if(blocks[0] < blocks2Write){
                break;
            }
            iStartBlock += blocks2Write;
            iLeftNumBlocks -= blocks2Write;

            // The offset moves by the bytes copied, not by block size × blocks, so a short final
            // round brings iBytesLeft to 0 and ends the loop.
            bytesWriten = bytes[0];
            iBytesOffsetToWrite += bytesWriten;
            iBytesLeft -= bytesWriten;
        }

        return 0;
    }

    /**
     * Sends one write frame of at most 8 blocks: command code 0x24F0, address mode, mode-1 UID,
     * start block, count minus one and exactly block size × count data bytes, with timeout
     * argument 500. The data is staged in a 64-byte buffer, so block size × count must fit it,
     * e.g. 8 blocks of 8 bytes fill it exactly. On success the method reports the block count sent
     * and the number of caller bytes copied.
     */
    private static int CmdWriteMultipleBlks(L0_PICC_HANDLE iPICCHandle,
                            byte iStartBlock, byte iNumBlocks, byte[] pData, int iDataOffset, int dataLen, byte[] pBlocksWrote, byte[] pBytesWrote) {
        L0_ISO15693_PICC_HANDLE pISO15693PICCHandle = (L0_ISO15693_PICC_HANDLE)iPICCHandle;
        DriverM201 pReader = (DriverM201)iPICCHandle.m_reader;
        int iResult;
        byte buffer[] = new byte[64];
        pReader.m_syncLock.lock();

        BufferPack pbSnd = pReader.pbSnd;
        BufferPack pbRecv = pReader.pbRecv;

        pbSnd.flush();
        pbRecv.flush();

        L0_ISO15693_PICC pPICC = (L0_ISO15693_PICC)iPICCHandle.m_picc;
        long PICCSize = pPICC.GetBlockSize();

        int iDataLen = (byte)PICCSize;

        if(iNumBlocks > 8){
            iNumBlocks = 8;
        }

        // Example: block size 4 and 8 blocks give 32 frame data bytes; with 20 caller bytes left,
        // 20 are copied and the other 12 stay zero from the new buffer.
        iDataLen *= iNumBlocks;
        // the whole blocks are sent; data shorter than that is zero-padded
        int iCopyLen = ((iDataLen <= dataLen) ? iDataLen : dataLen);
        // Copies from iDataOffset in the caller's array, so dataLen must not reach past that
        // array's end.
        System.arraycopy(pData, iDataOffset, buffer, 0, iCopyLen) ;
        pbSnd.WriteData((char) 0x24F0);
        pbSnd.WriteData(pISO15693PICCHandle.m_AddressMode);
        if(pISO15693PICCHandle.m_AddressMode == 1){
            pbSnd.WriteData(pISO15693PICCHandle.m_uid, 0, 8);
        }

        pbSnd.WriteData(iStartBlock);
        pbSnd.WriteData((byte)(iNumBlocks - 1));
        pbSnd.WriteData(buffer, 0, iDataLen);

        iResult = pReader.transceive((char) 0x24F0, pbSnd, pbRecv, 500, false);
        if(iResult != 0){
            pReader.m_syncLock.unlock();
            return iResult;
        }

        // Reported only after transceive succeeds; on failure both out slots keep the zeros the
        // caller set.
        pBlocksWrote[0] = iNumBlocks;
        pBytesWrote[0] = (byte) iCopyLen;
        pReader.m_syncLock.unlock();
        return 0;
    }

    /**
     * Sends one lock frame for up to 8 blocks while holding m_syncLock: command code 0x22F0,
     * address mode, mode-1 UID, start block and count minus one, with timeout argument 500. On
     * success it reports the capped count through NdkSupport.SetByteValue when pBlocksLocked is
     * not null.
     */
    private static int CmdLockMultipleBlocks(L0_PICC_HANDLE iPICCHandle,
                                byte iStartBlock, byte iNumBlocks, Byte pBlocksLocked){
        L0_ISO15693_PICC_HANDLE pISO15693PICCHandle = (L0_ISO15693_PICC_HANDLE)iPICCHandle;
        DriverM201 pReader = (DriverM201)iPICCHandle.m_reader;
        int iResult;
        pReader.m_syncLock.lock();

        BufferPack pbSnd = pReader.pbSnd;
        BufferPack pbRecv = pReader.pbRecv;

        pbSnd.flush();
        pbRecv.flush();

        if(iNumBlocks > 8){
            iNumBlocks = 8;
        }

        pbSnd.WriteData((char) 0x22F0);
        pbSnd.WriteData(pISO15693PICCHandle.m_AddressMode);
        if(pISO15693PICCHandle.m_AddressMode == 1){
            pbSnd.WriteData(pISO15693PICCHandle.m_uid, 0, 8);
        }
        pbSnd.WriteData(iStartBlock);
        pbSnd.WriteData((byte)(iNumBlocks - 1));
        iResult = pReader.transceive((char) 0x22F0, pbSnd, pbRecv, 500, false);
        if(iResult != 0){
            pReader.m_syncLock.unlock();
            return iResult;
        }
        if(pBlocksLocked != null){
            NdkSupport.SetByteValue(pBlocksLocked, iNumBlocks);
        }

        pReader.m_syncLock.unlock();
        return 0;
    }


    /**
     * Locks m_reqNumOfBlock blocks (0..255) from m_reqStartBlock in rounds of at most 8 through
     * CmdLockMultipleBlocks, advancing by the count reported back, e.g. 19 blocks go as 8, 8 and
     * 3. A failing round returns its code at once, and a round reporting fewer blocks than
     * requested ends the loop with 0.
     */
    private static int CmdLockMultipleBlocksUnlimited(L0_PICC_HANDLE iPICCHandle, SpecTagAccess iTagAccessCmd){
        int iResult;
        SpecLockMultipleBlocks pLockBlksCmd = (SpecLockMultipleBlocks)iTagAccessCmd;
        if(iPICCHandle == null || iTagAccessCmd == null){
            return -3;
        }

        byte iStartBlock  = (byte) (pLockBlksCmd.m_reqStartBlock & 0xff);
        int iLockBlockNum = pLockBlksCmd.m_reqNumOfBlock & 0xff;
        // updated in place by NdkSupport.SetByteValue
        Byte pBlocksLocked = new Byte((byte) 0);
        byte blocks2Lock = (byte)0;
        while(iLockBlockNum > 0){
            blocks2Lock = (iLockBlockNum > 8) ? (byte)8 : (byte) iLockBlockNum;

            iResult = CmdLockMultipleBlocks(iPICCHandle, iStartBlock,  blocks2Lock, pBlocksLocked);
            if(iResult != 0){
                return iResult;
            }
            // pBlocksLocked is unboxed for this comparison and for the arithmetic below.
            if(pBlocksLocked < blocks2Lock){
                break;
            }
            // The start block is a byte and wraps like one.
            iStartBlock += pBlocksLocked;
            iLockBlockNum -= pBlocksLocked;
        }

        return 0;
    }

    /**
     * Sends command code 0x29F0, the address mode, the mode-1 UID and the request's one DSFID
     * byte, with timeout argument 500. The lock is released before the result is checked, so both
     * return paths leave it free; a null argument gives -3.
     */
    private static int CmdWriteDSFID(L0_PICC_HANDLE iPICCHandle, SpecTagAccess iTagAccessCmd){
        L0_ISO15693_PICC_HANDLE pISO15693PICCHandle = (L0_ISO15693_PICC_HANDLE)iPICCHandle;
        DriverM201 pReader = (DriverM201)iPICCHandle.m_reader;
        int iResult;
        SpecWriteDSFID pWriteCmdDSFid = (SpecWriteDSFID)iTagAccessCmd;
        if(iPICCHandle == null || iTagAccessCmd == null) {
            return -3;
        }
        pReader.m_syncLock.lock();

        BufferPack pbSnd = pReader.pbSnd;
        BufferPack pbRecv = pReader.pbRecv;

        pbSnd.flush();
        pbRecv.flush();
        byte dsfid = pWriteCmdDSFid.m_DSFID;
        pbSnd.WriteData((char) 0x29F0);
        pbSnd.WriteData(pISO15693PICCHandle.m_AddressMode);
        if(pISO15693PICCHandle.m_AddressMode == 1){
            pbSnd.WriteData(pISO15693PICCHandle.m_uid, 0, 8);
        }
        pbSnd.WriteData(dsfid);
        iResult = pReader.transceive((char) 0x29F0, pbSnd, pbRecv, 500, false);

        pReader.m_syncLock.unlock();
        if(iResult != 0){
            return iResult;
        }
        return 0;
    }

    /**
     * Sends command code 0x2AF0 with only the address mode and the mode-1 UID. iTagAccessCmd is
     * never read, so it may be of any SpecTagAccess type.
     */
    private static int CmdLockDSFID(L0_PICC_HANDLE iPICCHandle, SpecTagAccess iTagAccessCmd){
        L0_ISO15693_PICC_HANDLE pISO15693PICCHandle = (L0_ISO15693_PICC_HANDLE)iPICCHandle;
        DriverM201 pReader = (DriverM201)iPICCHandle.m_reader;
        int iResult;
        pReader.m_syncLock.lock();

        BufferPack pbSnd = pReader.pbSnd;
        BufferPack pbRecv = pReader.pbRecv;

        pbSnd.flush();
        pbRecv.flush();

        pbSnd.WriteData((char) 0x2AF0);
        pbSnd.WriteData(pISO15693PICCHandle.m_AddressMode);
        if(pISO15693PICCHandle.m_AddressMode == 1){
            pbSnd.WriteData(pISO15693PICCHandle.m_uid, 0, 8);
        }
        iResult = pReader.transceive((char) 0x2AF0, pbSnd, pbRecv, 500, false);
        pReader.m_syncLock.unlock();
        if(iResult != 0){
            return iResult;
        }

        return 0;
    }

    /**
     * Same shape as CmdWriteDSFID, with command code 0x27F0 and the request's m_AFI byte as the
     * payload.
     */
    private static int CmdWriteAFI(L0_PICC_HANDLE iPICCHandle, SpecTagAccess iTagAccessCmd){
        L0_ISO15693_PICC_HANDLE pISO15693PICCHandle = (L0_ISO15693_PICC_HANDLE)iPICCHandle;
        DriverM201 pReader = (DriverM201)iPICCHandle.m_reader;
        int iResult;
        SpecWriteAFI pWriteCmdAFI = (SpecWriteAFI)iTagAccessCmd;
        if(iPICCHandle == null || iTagAccessCmd == null) {
            return -3;
        }
        pReader.m_syncLock.lock();
        BufferPack pbSnd = pReader.pbSnd;
        BufferPack pbRecv = pReader.pbRecv;

        pbSnd.flush();
        pbRecv.flush();
        byte iAFI = pWriteCmdAFI.m_AFI;
        pbSnd.WriteData((char) 0x27F0);
        pbSnd.WriteData(pISO15693PICCHandle.m_AddressMode);
        if(pISO15693PICCHandle.m_AddressMode == 1){
            pbSnd.WriteData(pISO15693PICCHandle.m_uid, 0, 8);
        }
        pbSnd.WriteData(iAFI);
        iResult = pReader.transceive((char) 0x27F0, pbSnd, pbRecv, 500, false);

        pReader.m_syncLock.unlock();
        if(iResult != 0){
            return iResult;
        }
        return 0;
    }

    /**
     * Same shape as CmdLockDSFID, with command code 0x28F0; iTagAccessCmd is never read.
     */
    private static int CmdLockAFI(L0_PICC_HANDLE iPICCHandle, SpecTagAccess iTagAccessCmd){
        L0_ISO15693_PICC_HANDLE pISO15693PICCHandle = (L0_ISO15693_PICC_HANDLE)iPICCHandle;
        DriverM201 pReader = (DriverM201)iPICCHandle.m_reader;
        int iResult;
        pReader.m_syncLock.lock();

        BufferPack pbSnd = pReader.pbSnd;
        BufferPack pbRecv = pReader.pbRecv;

        pbSnd.flush();
        pbRecv.flush();

        pbSnd.WriteData((char) 0x28F0);
        pbSnd.WriteData(pISO15693PICCHandle.m_AddressMode);
        if(pISO15693PICCHandle.m_AddressMode == 1){
            pbSnd.WriteData(pISO15693PICCHandle.m_uid, 0, 8);
        }
        iResult = pReader.transceive((char) 0x28F0, pbSnd, pbRecv, 500, false);
        pReader.m_syncLock.unlock();
        if(iResult != 0){
            return iResult;
        }
        return 0;
    }

    /**
     * Sends command code 0xA2FA, the fixed bytes 4 and 1, the address mode and the mode-1 UID,
     * with timeout argument 500. The reply is not parsed; only the transceive result decides the
     * return. CmdDisableEAS, CmdLockEAS and CmdEASCheck build the same frame with codes 0xA3FA,
     * 0xA4FA and 0xA5FA.
     */
    private static int CmdEnableEAS(L0_PICC_HANDLE iPICCHandle, SpecTagAccess iTagAccessCmd){
        L0_ISO15693_PICC_HANDLE pISO15693PICCHandle = (L0_ISO15693_PICC_HANDLE)iPICCHandle;
        DriverM201 pReader = (DriverM201)iPICCHandle.m_reader;
        int iResult;
        pReader.m_syncLock.lock();

        BufferPack pbSnd = pReader.pbSnd;
        BufferPack pbRecv = pReader.pbRecv;

        pbSnd.flush();
        pbRecv.flush();
        pbSnd.WriteData((char) 0xA2FA);
        pbSnd.WriteData((byte) 4);
        pbSnd.WriteData((byte) 1);
        pbSnd.WriteData(pISO15693PICCHandle.m_AddressMode); // UID OPTION
        if(pISO15693PICCHandle.m_AddressMode == 1){
            pbSnd.WriteData(pISO15693PICCHandle.m_uid, 0, 8);
        }

        iResult = pReader.transceive((char) 0xA2FA, pbSnd, pbRecv, 500, false);
        pReader.m_syncLock.unlock();
        if(iResult != 0){
            return iResult;
        }

        return 0;
    }

    /**
     * Same frame as CmdEnableEAS with code 0xA3FA; it returns the transceive result directly after
     * releasing the lock.
     */
    private static int CmdDisableEAS(L0_PICC_HANDLE iPICCHandle, SpecTagAccess iTagAccessCmd){
        L0_ISO15693_PICC_HANDLE pISO15693PICCHandle = (L0_ISO15693_PICC_HANDLE)iPICCHandle;
        DriverM201 pReader = (DriverM201)iPICCHandle.m_reader;
        int iResult;
        pReader.m_syncLock.lock();

        BufferPack pbSnd = pReader.pbSnd;
        BufferPack pbRecv = pReader.pbRecv;

        pbSnd.flush();
        pbRecv.flush();
        pbSnd.WriteData((char) 0xA3FA);
        pbSnd.WriteData((byte) 4);
        pbSnd.WriteData((byte) 1);
        pbSnd.WriteData(pISO15693PICCHandle.m_AddressMode); // UID OPTION
        if(pISO15693PICCHandle.m_AddressMode == 1){
            pbSnd.WriteData(pISO15693PICCHandle.m_uid, 0, 8);
        }

        iResult = pReader.transceive((char) 0xA3FA, pbSnd, pbRecv, 500, false);

        pReader.m_syncLock.unlock();

        return iResult;
    }

    /**
     * Same frame as CmdEnableEAS with code 0xA4FA; the reply is not parsed.
     */
    private static int CmdLockEAS(L0_PICC_HANDLE iPICCHandle, SpecTagAccess iTagAccessCmd){
        L0_ISO15693_PICC_HANDLE pISO15693PICCHandle = (L0_ISO15693_PICC_HANDLE)iPICCHandle;
        DriverM201 pReader = (DriverM201)iPICCHandle.m_reader;
        int iResult;
        pReader.m_syncLock.lock();

        BufferPack pbSnd = pReader.pbSnd;
        BufferPack pbRecv = pReader.pbRecv;

        pbSnd.flush();
        pbRecv.flush();
        pbSnd.WriteData((char) 0xA4FA);
        pbSnd.WriteData((byte) 4);
        pbSnd.WriteData((byte) 1);
        pbSnd.WriteData(pISO15693PICCHandle.m_AddressMode); // UID OPTION
        if(pISO15693PICCHandle.m_AddressMode == 1){
            pbSnd.WriteData(pISO15693PICCHandle.m_uid, 0, 8);
        }

        iResult = pReader.transceive((char) 0xA4FA, pbSnd, pbRecv, 500, false);

        pReader.m_syncLock.unlock();

        return iResult;
    }

    /**
     * Sends the EAS frame with code 0xA5FA and reads a status from the reply: the first two bytes
     * are skipped and the third becomes m_respFlag. A reply shorter than 3 bytes gives -12. A
     * nonzero third byte also needs at least 32 more bytes, though those bytes are not read into
     * the request.
     */
    private static int CmdEASCheck(L0_PICC_HANDLE iPICCHandle, SpecTagAccess iTagAccessCmd){
        L0_ISO15693_PICC_HANDLE pISO15693PICCHandle = (L0_ISO15693_PICC_HANDLE)iPICCHandle;
        DriverM201 pReader = (DriverM201)iPICCHandle.m_reader;
        int iResult;
        SpecEASCheck pEASCheckcmd = (SpecEASCheck)iTagAccessCmd;
        pReader.m_syncLock.lock();

        BufferPack pbSnd = pReader.pbSnd;
        BufferPack pbRecv = pReader.pbRecv;

        pbSnd.flush();
        pbRecv.flush();
        pbSnd.WriteData((char) 0xA5FA);
        pbSnd.WriteData((byte) 4);
        pbSnd.WriteData((byte) 1);
        pbSnd.WriteData(pISO15693PICCHandle.m_AddressMode); // UID OPTION
        if(pISO15693PICCHandle.m_AddressMode == 1){
            pbSnd.WriteData(pISO15693PICCHandle.m_uid, 0, 8);
        }

        iResult = pReader.transceive((char) 0xA5FA, pbSnd, pbRecv, 500, false);
        if(iResult != 0){
            pReader.m_syncLock.unlock();
            return iResult;
        }
        if(pbRecv.readable_length() < 3){
            pReader.m_syncLock.unlock();
            return -12;
        }
        pbRecv.ReadData();
        pbRecv.ReadData();
        int iTemp = pbRecv.ReadData();
        // Example: a 3-byte reply ending in 0 passes and sets m_respFlag to 0, while the same
        // reply ending in 1 returns -12 because fewer than 32 bytes follow.
        if(iTemp != 0){
            if(pbRecv.readable_length() < 32){
                pReader.m_syncLock.unlock();
                return -12;
            }
        }
        pEASCheckcmd.m_respFlag = (byte)iTemp;

        pReader.m_syncLock.unlock();

        return 0;
    }

    //ST25DV04K 单个Block读
    public static int  ST25DV_ReadSingleBlks(L0_PICC_HANDLE iPICCHandle, SpecTagAccess iTagAccessCmd){
        // Reads one block through TransparentRead with timeout argument 20: flags with the option
        // argument from m_reqReadSecSta, command byte 0x30, the mode-1 UID and the start address
        // as a char value. After CheckTransparentReadResult(pbRecv, 0) passes, all still-readable
        // bytes are appended to m_respBlocksData as they are, and an empty remainder gives -11.
        // m_picc must be an AN_RD5200_PICC_ST25DV04K_JF, and m_syncLock is not taken.
        SpecReadSingleBlock pReadSingleBlock = (SpecReadSingleBlock) iTagAccessCmd;
        L0_ISO15693_PICC_HANDLE pISO15693PICCHandle = (L0_ISO15693_PICC_HANDLE )iPICCHandle;
        AN_RD5200_PICC_ST25DV04K_JF pISO15693PICC = (AN_RD5200_PICC_ST25DV04K_JF)pISO15693PICCHandle.m_picc;
        AN_RD5200_APL_ISO15693 pAPL = (AN_RD5200_APL_ISO15693)pISO15693PICC.m_apl;
        DriverM201 pReader = (DriverM201)iPICCHandle.m_reader;
        BufferPack pbSnd = pReader.pbSnd;
        BufferPack pbRecv = pReader.pbRecv;
        pbSnd.flush();
        pbRecv.flush();

        byte bProtFmt = pAPL.FormatProtocolFlag(true, true, pISO15693PICCHandle.m_AddressMode, false, pReadSingleBlock.m_reqReadSecSta);
        pbSnd.WriteData(bProtFmt);
        //command
        pbSnd.WriteData((byte) 0x30);
        if (pISO15693PICCHandle.m_AddressMode == 1) {
            pbSnd.WriteData(pISO15693PICCHandle.m_uid, 0, 8);
        }
        pbSnd.WriteData((char) pReadSingleBlock.m_reqStartAddr);
        int iResult = pAPL.TransparentRead((byte)0x00, pbSnd, pbRecv, (char) 20);
        if(iResult != 0)
        {
            return iResult;
        }

        iResult = pAPL.CheckTransparentReadResult(pbRecv, 0);
        if(iResult != 0)
        {
            return iResult;
        }

        if(pbRecv.readable_length() <= 0)
        {
            return -11;
        }

        pReadSingleBlock.m_respBlocksData.WriteData(pbRecv.GetReadtableBuffer(), 0, pbRecv.readable_length());

        return 0;
    }

    //ST25DV04K 单个Block写
    public static int  STDV25_WriteSingleBlks(L0_PICC_HANDLE iPICCHandle, SpecTagAccess iTagAccessCmd){
        // Writes one block of exactly 4 bytes. The frame is flags, command byte 0x31, the mode-1
        // UID, the start block as a char value and the 4 data bytes, sent through TransparentWrite
        // with timeout argument 50.
        SpecWriteSingleBlock pWriteSingleBlock = (SpecWriteSingleBlock) iTagAccessCmd;
        L0_ISO15693_PICC_HANDLE pISO15693PICCHandle = (L0_ISO15693_PICC_HANDLE )iPICCHandle;
        AN_RD5200_PICC_ST25DV04K_JF pISO15693PICC = (AN_RD5200_PICC_ST25DV04K_JF)pISO15693PICCHandle.m_picc;
        AN_RD5200_APL_ISO15693 pAPL = (AN_RD5200_APL_ISO15693)pISO15693PICC.m_apl;
        DriverM201 pReader = (DriverM201)iPICCHandle.m_reader;
        BufferPack pbSnd = pReader.pbSnd;
        BufferPack pbRecv = pReader.pbRecv;
        pbSnd.flush();
        pbRecv.flush();
        // The length check runs before anything is written to pbSnd. Fewer than 4 readable bytes
        // give -3 and nothing is sent; extra bytes beyond the first 4 are ignored.
        if( pWriteSingleBlock.m_reqBlocksData.readable_length() < 4)
        {
            return -3;
        }
        byte bProtFmt = pAPL.FormatProtocolFlag(true, true, pISO15693PICCHandle.m_AddressMode, false, false);
        pbSnd.WriteData(bProtFmt);
        //command
        pbSnd.WriteData((byte) 0x31);
        if (pISO15693PICCHandle.m_AddressMode == 1) {
            pbSnd.WriteData(pISO15693PICCHandle.m_uid, 0, 8);
        }
        pbSnd.WriteData((char) pWriteSingleBlock.m_reqStartBlock);
        pbSnd.WriteData(pWriteSingleBlock.m_reqBlocksData.GetReadtableBuffer(), 0, 4);
        int iResult = pAPL.TransparentWrite((byte) 0x00, pbSnd, 50);
        if (iResult != 0) {
            return iResult;
        }
        return 0;
    }

    //ST25DV04K Mutiblock 读
    public static int  ST25DV_ReadMultiBlks(L0_PICC_HANDLE iPICCHandle, SpecTagAccess iTagAccessCmd) {
        // Reads m_reqNumBlkToRead blocks in one TransparentRead, with command byte 0x33 and the
        // start address and count minus one both written as char values. The timeout argument
        // grows with the count as count × 10 + 10, e.g. 8 blocks give 90. Unlike
        // ReadMultipleBlocksUnlimited, there is no splitting into rounds.
        SpecReadMultipleBlocks pReadMultiBlks = (SpecReadMultipleBlocks) iTagAccessCmd;
        L0_ISO15693_PICC_HANDLE pISO15693PICCHandle = (L0_ISO15693_PICC_HANDLE) iPICCHandle;
        AN_RD5200_PICC_ST25DV04K_JF pISO15693PICC = (AN_RD5200_PICC_ST25DV04K_JF) pISO15693PICCHandle.m_picc;
        AN_RD5200_APL_ISO15693 pAPL = (AN_RD5200_APL_ISO15693) pISO15693PICC.m_apl;
        DriverM201 pReader = (DriverM201) iPICCHandle.m_reader;
        BufferPack pbSnd = pReader.pbSnd;
        BufferPack pbRecv = pReader.pbRecv;
        pbSnd.flush();
        pbRecv.flush();

        byte bProtFmt = pAPL.FormatProtocolFlag(true, true, pISO15693PICCHandle.m_AddressMode, false, pReadMultiBlks.m_reqReadSecSta);
        // Each returned entry is 4 bytes, or 5 when status is requested, matching the option
        // argument passed to FormatProtocolFlag above.
        int  nBlockLen=  pReadMultiBlks.m_reqReadSecSta ? 5 : 4;
        pbSnd.WriteData(bProtFmt);
        //command
        pbSnd.WriteData((byte) 0x33);
        if (pISO15693PICCHandle.m_AddressMode == 1) {
            pbSnd.WriteData(pISO15693PICCHandle.m_uid, 0, 8);
        }
        pbSnd.WriteData((char) pReadMultiBlks.m_reqStartAddr);
        pbSnd.WriteData((char) (pReadMultiBlks.m_reqNumBlkToRead - 1));
        int iResult = pAPL.TransparentRead((byte) 0x00, pbSnd, pbRecv, (char)(pReadMultiBlks.m_reqNumBlkToRead * 10 + 10));
        if (iResult != 0) {
            return iResult;
        }
        iResult = pAPL.CheckTransparentReadResult(pbRecv, 0);
        if (iResult != 0) {
            return iResult;
        }
        // Only whole entries count and the rest is dropped, e.g. 22 bytes with 5-byte entries give
        // 4 blocks and 20 copied bytes; entries are copied whole.
        pReadMultiBlks.m_respNumRead = (pbRecv.readable_length()  / nBlockLen);
        pReadMultiBlks.m_respBlocksData.WriteData(pbRecv.GetReadtableBuffer(), 0, (pReadMultiBlks.m_respNumRead * nBlockLen));
        return 0;
     }

    //ST25DV04K Mutiblock 写
    public static int  ST25DV_WriteMultipleBlks(L0_PICC_HANDLE iPICCHandle, SpecTagAccess iTagAccessCmd) {
        // Writes blocks one at a time, building a SpecWriteSingleBlock per block and calling
        // STDV25_WriteSingleBlks with 4 bytes each, while both blocks and data remain. For
        // example, start 10, 3 blocks and 12 bytes write blocks 10, 11 and 12 from offsets 0, 4
        // and 8. The first failing write returns its code without undoing earlier blocks; a null
        // handle or command gives -3.
        SpecWriteMultipleBlocks pWriteCmd = (SpecWriteMultipleBlocks) iTagAccessCmd;
        L0_ISO15693_PICC_HANDLE pISO15693PICCHandle = (L0_ISO15693_PICC_HANDLE) iPICCHandle;
        AN_RD5200_PICC_ST25DV04K_JF pISO15693PICC = (AN_RD5200_PICC_ST25DV04K_JF) pISO15693PICCHandle.m_picc;
        AN_RD5200_APL_ISO15693 pAPL = (AN_RD5200_APL_ISO15693) pISO15693PICC.m_apl;
        DriverM201 pReader = (DriverM201) iPICCHandle.m_reader;
        BufferPack pbSnd = pReader.pbSnd;
        BufferPack pbRecv = pReader.pbRecv;
        pbSnd.flush();
        pbRecv.flush();

        int iResult = 0;
        long iStartBlock = 0;
        long nLeftBlocks2Write = 0;
        int  nBlockLen = 4;

        int dataOffset = 0;
        int dataRemaind = 0;
        //判断入参
        if ((iPICCHandle != null) && (pWriteCmd != null))
        {
            iStartBlock = pWriteCmd.m_reqStartBlock;
            nLeftBlocks2Write = pWriteCmd.m_reqNumOfBlockToWrite;

            dataOffset = 0;

            byte[] pbyDatas = pWriteCmd.m_reqBlocksData.GetReadtableBuffer();
            dataRemaind = pWriteCmd.m_reqBlocksData.readable_length();

            // Running out of data stops the loop even with blocks left, e.g. 3 blocks with 8 bytes
            // write only 2 blocks and return 0.
            while(nLeftBlocks2Write > 0 && dataRemaind > 0)
            {
                SpecWriteSingleBlock writeCmd = SpecWriteSingleBlock.Create();
                writeCmd.m_reqStartBlock = iStartBlock;
                // Each single-block request gets its own 4-byte slice, which
                // STDV25_WriteSingleBlks requires to be fully readable.
                writeCmd.m_reqBlocksData.WriteData(pbyDatas, dataOffset, nBlockLen);
                iResult = STDV25_WriteSingleBlks(iPICCHandle, writeCmd);
                if (iResult != 0)
                {
                    return iResult;
                }
                iStartBlock++;
                nLeftBlocks2Write--;
                dataOffset += nBlockLen;
                dataRemaind -= nBlockLen;
            }

            return 0;
        }

        return -3;
    }


    /**
     * Locks blocks one frame at a time through ST25DV_LockBlocks, starting at m_reqStartBlock for
     * m_reqNumOfBlock blocks, and stops at the first failure. For example, start 10 and count 3
     * lock blocks 10, 11 and 12.
     */
    public static int  ST25DV_LockMutiBlks(L0_PICC_HANDLE iPICCHandle, SpecTagAccess iTagAccessCmd)
    {
        SpecLockMultipleBlocks pCmdLockCmd = (SpecLockMultipleBlocks)iTagAccessCmd;
        //判断入参
        if (iPICCHandle == null || pCmdLockCmd == null)
        {
            return -3;
        }
        // The char casts keep both values in 0..65535, and the block number is recast after each
        // increment so it wraps from 65535 to 0.
        int blockno = (char)pCmdLockCmd.m_reqStartBlock;
        int blocksLeft = (char)pCmdLockCmd.m_reqNumOfBlock;
        while (blocksLeft > 0)
        {
            int iResult = ST25DV_LockBlocks(iPICCHandle, (char)blockno);
            if (iResult != 0)
            {
                return iResult;
            }

            blockno++;
            blockno = (char)blockno;
            blocksLeft--;
            blocksLeft = (char)blocksLeft;
        }
        return 0;
    }
    /**
     * Sends flags, command byte 0x32, the mode-1 UID and the block number as a char value through
     * TransparentWrite with timeout argument 25, without taking m_syncLock.
     */
    private static int ST25DV_LockBlocks(L0_PICC_HANDLE handle, char nBlockNum)
    {
        L0_ISO15693_PICC_HANDLE pISO15693PICCHandle = (L0_ISO15693_PICC_HANDLE)handle;
        AN_RD5200_PICC_ST25DV04K_JF pISO15693PICC = (AN_RD5200_PICC_ST25DV04K_JF)pISO15693PICCHandle.m_picc;
        AN_RD5200_APL_ISO15693 pAPL = (AN_RD5200_APL_ISO15693)pISO15693PICC.m_apl;
        DriverM201 pReader = (DriverM201)handle.m_reader;
        BufferPack pbSnd = pReader.pbSnd;
        BufferPack pbRecv = pReader.pbRecv;
        pbSnd.flush();
        pbRecv.flush();

        byte bProtFmt = pAPL.FormatProtocolFlag(true, true, pISO15693PICCHandle.m_AddressMode, false, false);
        pbSnd.WriteData(bProtFmt);
        //command
        pbSnd.WriteData((byte) 0x32);
        if (pISO15693PICCHandle.m_AddressMode == 1) {
            pbSnd.WriteData(pISO15693PICCHandle.m_uid, 0, 8);
        }

        pbSnd.WriteData(nBlockNum);
        int iResult = pAPL.TransparentWrite((byte)0x00, pbSnd, 25);
        if (iResult != 0)
        {
            return iResult;
        }

        return 0;
    }



    // ST25DV04K 命令集
    public static int ST25DV04K_ReadConfiguration(L0_PICC_HANDLE iPICCHandle, SpecTagAccess iTagAccessCmd)
    {
        // Reads one configuration register through TransparentRead with timeout argument 20. The
        // frame is flags, command byte 0xA0, the byte 2 in the slot the ICODESLI methods mark as
        // manufacture id, the mode-1 UID and pReadCfg.Pointer. After CheckTransparentReadResult
        // passes, the first remaining byte becomes RegisterValue, and an empty remainder gives
        // -11.
        int iResult;
        SpecReadConfiguration pReadCfg = (SpecReadConfiguration)iTagAccessCmd;

        L0_ISO15693_PICC_HANDLE pISO15693PICCHandle = (L0_ISO15693_PICC_HANDLE)iPICCHandle;
        AN_RD5200_PICC_ST25DV04K_JF pISO15693PICC = (AN_RD5200_PICC_ST25DV04K_JF)pISO15693PICCHandle.m_picc;
        AN_RD5200_APL_ISO15693 pAPL = (AN_RD5200_APL_ISO15693)pISO15693PICC.m_apl;

        DriverM201 pReader = (DriverM201)iPICCHandle.m_reader;
        BufferPack pbSnd = pReader.pbSnd;
        BufferPack pbRecv = pReader.pbRecv;
        pbSnd.flush();
        pbRecv.flush();

        byte bProtFmt = pAPL.FormatProtocolFlag(true, true, pISO15693PICCHandle.m_AddressMode, false, false);
        pbSnd.WriteData(bProtFmt);

        pbSnd.WriteData((byte)0xA0);
        pbSnd.WriteData((byte) 2);
        if (pISO15693PICCHandle.m_AddressMode == 1) {
            pbSnd.WriteData(pISO15693PICCHandle.m_uid, 0, 8);
        }

        pbSnd.WriteData(pReadCfg.Pointer);

        iResult = pAPL.TransparentRead((byte)0x00, pbSnd, pbRecv, (char) 20);
        if (iResult != 0)
        {
            return iResult;
        }

        iResult = pAPL.CheckTransparentReadResult(pbRecv, 0);
        if (iResult != 0)
        {
            return iResult;
        }

        if (pbRecv.readable_length() < 1)
        {
            return -11;
        }

        pReadCfg.RegisterValue = pbRecv.ReadData();

        return 0;
    }

    public static int ST25DV04K_WriteConfiguration(L0_PICC_HANDLE iPICCHandle, SpecTagAccess iTagAccessCmd)
    {
        // Writes one register using the same header as ST25DV04K_ReadConfiguration but with
        // command byte 0xA1, followed by Pointer and RegisterValue. It goes through
        // TransparentWrite with timeout argument 25, and nothing is read back.
        int iResult;
        SpecWriteConfiguration pWriteCfg = (SpecWriteConfiguration)iTagAccessCmd;

        L0_ISO15693_PICC_HANDLE pISO15693PICCHandle = (L0_ISO15693_PICC_HANDLE)iPICCHandle;
        AN_RD5200_PICC_ST25DV04K_JF pISO15693PICC = (AN_RD5200_PICC_ST25DV04K_JF)pISO15693PICCHandle.m_picc;
        AN_RD5200_APL_ISO15693 pAPL = (AN_RD5200_APL_ISO15693)pISO15693PICC.m_apl;

        DriverM201 pReader = (DriverM201)iPICCHandle.m_reader;
        BufferPack pbSnd = pReader.pbSnd;
        BufferPack pbRecv = pReader.pbRecv;
        pbSnd.flush();
        pbRecv.flush();

        byte bProtFmt = pAPL.FormatProtocolFlag(true, true, pISO15693PICCHandle.m_AddressMode, false, false);
        pbSnd.WriteData(bProtFmt);

        pbSnd.WriteData((byte)0xA1);

        pbSnd.WriteData((byte) 2);
        if (pISO15693PICCHandle.m_AddressMode == 1) {
            pbSnd.WriteData(pISO15693PICCHandle.m_uid, 0, 8);
        }

        pbSnd.WriteData(pWriteCfg.Pointer);
        pbSnd.WriteData(pWriteCfg.RegisterValue);

        iResult = pAPL.TransparentWrite((byte) 0x00, pbSnd, 25);
        if (iResult != 0)
        {
            return iResult;
        }

        return 0;
    }

    public static int ST25DV04K_WriteDynamicConfiguration(L0_PICC_HANDLE iPICCHandle, SpecTagAccess iTagAccessCmd)
    {
        // Same shape as ST25DV04K_WriteConfiguration with command byte 0xAE, writing Pointer and
        // then Data.
        int iResult;
        SpecWriteDynamicConfiguration pWriteDynamicCfg = (SpecWriteDynamicConfiguration)iTagAccessCmd;

        L0_ISO15693_PICC_HANDLE pISO15693PICCHandle = (L0_ISO15693_PICC_HANDLE)iPICCHandle;
        AN_RD5200_PICC_ST25DV04K_JF pISO15693PICC = (AN_RD5200_PICC_ST25DV04K_JF)pISO15693PICCHandle.m_picc;
        AN_RD5200_APL_ISO15693 pAPL = (AN_RD5200_APL_ISO15693)pISO15693PICC.m_apl;

        DriverM201 pReader = (DriverM201)iPICCHandle.m_reader;
        BufferPack pbSnd = pReader.pbSnd;
        BufferPack pbRecv = pReader.pbRecv;
        pbSnd.flush();
        pbRecv.flush();

        byte bProtFmt = pAPL.FormatProtocolFlag(true, true, pISO15693PICCHandle.m_AddressMode, false, false);
        pbSnd.WriteData(bProtFmt);

        pbSnd.WriteData((byte)0xAE);
        pbSnd.WriteData((byte) 2);
        if (pISO15693PICCHandle.m_AddressMode == 1) {
            pbSnd.WriteData(pISO15693PICCHandle.m_uid, 0, 8);
        }

        pbSnd.WriteData(pWriteDynamicCfg.Pointer);
        pbSnd.WriteData(pWriteDynamicCfg.Data);

        iResult = pAPL.TransparentWrite((byte) 0x00, pbSnd, 25);
        if (iResult != 0)
        {
            return iResult;
        }

        return 0;
    }

    public static int ST25DV04K_PresentPassword(L0_PICC_HANDLE iPICCHandle, SpecTagAccess iTagAccessCmd)
    {
        // Sends flags, command byte 0xB3, the byte 2, the mode-1 UID, the password index and the
        // first 8 bytes of pwb through TransparentWrite with timeout argument 50. pwb must
        // therefore hold at least 8 bytes.
        int iResult;
        SpecPresentPassword pPresentPwd = (SpecPresentPassword)iTagAccessCmd;

        L0_ISO15693_PICC_HANDLE pISO15693PICCHandle = (L0_ISO15693_PICC_HANDLE)iPICCHandle;
        AN_RD5200_PICC_ST25DV04K_JF pISO15693PICC = (AN_RD5200_PICC_ST25DV04K_JF)pISO15693PICCHandle.m_picc;
        AN_RD5200_APL_ISO15693 pAPL = (AN_RD5200_APL_ISO15693)pISO15693PICC.m_apl;

        DriverM201 pReader = (DriverM201)iPICCHandle.m_reader;
        BufferPack pbSnd = pReader.pbSnd;
        BufferPack pbRecv = pReader.pbRecv;
        pbSnd.flush();
        pbRecv.flush();

        byte bProtFmt = pAPL.FormatProtocolFlag(true, true, pISO15693PICCHandle.m_AddressMode, false, false);
        pbSnd.WriteData(bProtFmt);

        pbSnd.WriteData((byte)0xB3);
        pbSnd.WriteData((byte) 2);
        if (pISO15693PICCHandle.m_AddressMode == 1) {
            pbSnd.WriteData(pISO15693PICCHandle.m_uid, 0, 8);
        }

        pbSnd.WriteData(pPresentPwd.mPasswordIdx);
        pbSnd.WriteData(pPresentPwd.pwb, 0, 8);

        iResult = pAPL.TransparentWrite((byte) 0x00, pbSnd, 50);
        if (iResult != 0)
        {
            return iResult;
        }

        return 0;
    }

    public static int ST25DV04K_ReadDynamicConfiguration(L0_PICC_HANDLE iPICCHandle, SpecTagAccess iTagAccessCmd)
    {
        // Same exchange as ST25DV04K_ReadConfiguration with command byte 0xAD. The first remaining
        // reply byte is stored in Data, and an empty remainder gives -11.
        int iResult;
        SpecReadDynamicConfiguration pReadDynamicCfg = (SpecReadDynamicConfiguration)iTagAccessCmd;

        L0_ISO15693_PICC_HANDLE pISO15693PICCHandle = (L0_ISO15693_PICC_HANDLE)iPICCHandle;
        AN_RD5200_PICC_ST25DV04K_JF pISO15693PICC = (AN_RD5200_PICC_ST25DV04K_JF)pISO15693PICCHandle.m_picc;
        AN_RD5200_APL_ISO15693 pAPL = (AN_RD5200_APL_ISO15693)pISO15693PICC.m_apl;

        DriverM201 pReader = (DriverM201)iPICCHandle.m_reader;
        BufferPack pbSnd = pReader.pbSnd;
        BufferPack pbRecv = pReader.pbRecv;
        pbSnd.flush();
        pbRecv.flush();

        byte bProtFmt = pAPL.FormatProtocolFlag(true, true, pISO15693PICCHandle.m_AddressMode, false, false);
        pbSnd.WriteData(bProtFmt);

        pbSnd.WriteData((byte)0xAD);
        pbSnd.WriteData((byte) 2);
        if (pISO15693PICCHandle.m_AddressMode == 1) {
            pbSnd.WriteData(pISO15693PICCHandle.m_uid, 0, 8);
        }

        pbSnd.WriteData(pReadDynamicCfg.Pointer);

        iResult = pAPL.TransparentRead((byte)0x00, pbSnd, pbRecv, (char) 20);
        if (iResult != 0)
        {
            return iResult;
        }

        iResult = pAPL.CheckTransparentReadResult(pbRecv, 0);
        if (iResult != 0)
        {
            return iResult;
        }

        if (pbRecv.readable_length() < 1)
        {
            return -11;
        }

        pReadDynamicCfg.Data = pbRecv.ReadData();

        return 0;
    }

    public static int ST25DV04K_ManageGPO(L0_PICC_HANDLE iPICCHandle, SpecTagAccess iTagAccessCmd)
    {
        // Sends flags, command byte 0xA9, the byte 2, the mode-1 UID and the request's gpo value
        // through TransparentWrite with timeout argument 25. The reply is not parsed beyond that
        // call's result.
        int iResult;
        SpecManageGPO pManageGPO = (SpecManageGPO)iTagAccessCmd;

        L0_ISO15693_PICC_HANDLE pISO15693PICCHandle = (L0_ISO15693_PICC_HANDLE)iPICCHandle;
        AN_RD5200_PICC_ST25DV04K_JF pISO15693PICC = (AN_RD5200_PICC_ST25DV04K_JF)pISO15693PICCHandle.m_picc;
        AN_RD5200_APL_ISO15693 pAPL = (AN_RD5200_APL_ISO15693)pISO15693PICC.m_apl;

        DriverM201 pReader = (DriverM201)iPICCHandle.m_reader;
        BufferPack pbSnd = pReader.pbSnd;
        BufferPack pbRecv = pReader.pbRecv;
        pbSnd.flush();
        pbRecv.flush();

        byte bProtFmt = pAPL.FormatProtocolFlag(true, true, pISO15693PICCHandle.m_AddressMode, false, false);
        pbSnd.WriteData(bProtFmt);

        pbSnd.WriteData((byte)0xA9);
        pbSnd.WriteData((byte) 2);
        if (pISO15693PICCHandle.m_AddressMode == 1) {
            pbSnd.WriteData(pISO15693PICCHandle.m_uid, 0, 8);
        }

        pbSnd.WriteData(pManageGPO.gpo);

        iResult = pAPL.TransparentWrite((byte)0x00, pbSnd, 25);
        if (iResult != 0)
        {
            return iResult;
        }

        return 0;
    }
}
