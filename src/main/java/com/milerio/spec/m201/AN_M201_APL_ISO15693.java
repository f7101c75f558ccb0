/*
 * Builds and sends ISO15693 command frames for the M201 reader and hands each to the reader's
 * transceive routines. Each frame starts with a two-byte command code written into a reader-owned
 * or local BufferPack, followed by flag, length and payload bytes. Inventory, CmdReset and
 * CmdSelect hold the reader's m_syncLock while they use the shared pbSnd/pbRecv buffers. Connect
 * optionally selects the tag by its byte-reversed UID and then builds the tag handle that later
 * access calls use. The transparent read and write methods wrap caller bytes in pass-through
 * frames, and CheckTransparentReadResult interprets the status byte that comes back.
 */
package com.milerio.spec.m201;

import com.milerio.api.GFunction;
import com.milerio.l0.L0_APL_ISO15693;
import com.milerio.l0.L0_ISO15693_PICC_HANDLE;
import com.milerio.l0.L0_PICC;
import com.milerio.reader.DriverM201;
import com.milerio.spec.SpecAIPInvenParamISO15693;
import com.milerio.spec.SpecAirProtocInvenParam;
import com.milerio.spec.SpecConnPrmsISO15693;
import com.milerio.spec.SpecConnectParams;
import com.milerio.spec.SpecInvenParamSet;
import com.milerio.transport.BufferPack;
import com.milerio.utility.TagOperateHandle;

public class AN_M201_APL_ISO15693 extends L0_APL_ISO15693 {

    public static AN_M201_APL_ISO15693 create(){
        return new AN_M201_APL_ISO15693();
    }

    @Override
    public int Inventory(byte bInventoryMode, int timeout,
                         SpecAirProtocInvenParam pParam, SpecInvenParamSet pResult) {

        DriverM201 reader3 = (DriverM201)m_reader;
        // The lock guards the shared pbSnd buffer for the whole build-and-send, so both branches
        // below must unlock before returning.
        reader3.m_syncLock.lock();

        // Clearing the send buffer keeps bytes from an earlier command out of the front of this
        // frame.
        reader3.pbSnd.flush();

        if (pParam instanceof SpecAIPInvenParamISO15693)
        {
            byte flag = 0;
            SpecAIPInvenParamISO15693 iso14443b_param = (SpecAIPInvenParamISO15693) pParam;

            // Modes 0 and 1 leave bit 0x01 clear, and only mode 2 sets it. For example, mode 2
            // with AFI enabled gives 0x01|0x02 = 0x03.
            if (bInventoryMode==0)   //rounds mode
            {
                flag |= 0;
            }
            else if (bInventoryMode==1)  //realtime mode
            {
            }
            else if (bInventoryMode==2)   //count mode
            {
                flag |= 0x01;
            }
            if (iso14443b_param.m_enableAFI)
            {
                flag |= 0x02;
            }

            // ISO15693 inventory command
            reader3.pbSnd.WriteData((char)0x01F0);
            // Frame so far is the command code followed by the one flag byte.
            reader3.pbSnd.WriteData(flag);

            if (iso14443b_param.m_enableAFI){
                // With AFI on, a count byte of 1 comes before the single AFI value.
                reader3.pbSnd.WriteData((byte)1);
                reader3.pbSnd.WriteData(iso14443b_param.m_AFI);
            }

            // The reader's result code is returned unchanged to the caller.
            int result = reader3.InventoryTransceive(reader3.pbSnd,timeout);
            reader3.m_syncLock.unlock();
            return result;
        }
        else
        {
            reader3.m_syncLock.unlock();
            // -3 means the inventory parameter object was not the ISO15693 type.
            return -3;
        }
    }

    public int Connect(L0_PICC picc, SpecConnectParams pConnParams,
                       TagOperateHandle pTagHandle) {

        byte[] uid = new byte[8];
        SpecConnPrmsISO15693 iso15693_params = (SpecConnPrmsISO15693)pConnParams;


        // A null parameter set is rejected with -3 before any command is sent.
        if (iso15693_params==null)
        {
            return -3;
        }

        // address mode: 0 = no address, 1 = UID, 2 = select
        switch (iso15693_params.m_AddrMode)
        {

            // Mode 1 only stores the UID, in reversed byte order. The first 8 bytes of m_UID are
            // used, and the order is flipped before anything else sees them.
            case 1:
                System.arraycopy(iso15693_params.m_UID,0,uid,0,8);
                GFunction.BytesReverse(uid,8);
                break;
            case 2:
                System.arraycopy(iso15693_params.m_UID,0,uid,0,8);
                GFunction.BytesReverse(uid,8);
                // Mode 2 also sends a select with the reversed UID. A nonzero result aborts
                // Connect before any handle is created.
                int ret = CmdSelect(uid);
                if (ret!=0){
                    return ret;
                }
                break;
            case 0:break;
            // Unknown address modes return -4.
            default:return -4;
        }

        // The handle records the PICC, the address mode and the reversed UID so access routines
        // can address the same tag later. In mode 0 the UID buffer is never filled.
        L0_ISO15693_PICC_HANDLE tag_handle = L0_ISO15693_PICC_HANDLE.Create();

        if (tag_handle!=null)  {

            tag_handle.m_picc = picc;
            tag_handle.m_AddressMode = iso15693_params.m_AddrMode;
            System.arraycopy(uid,0,tag_handle.m_uid,0,8);
        }
        // The output handle receives whatever Create returned.
        pTagHandle.setTagHandle(tag_handle);

        return 0;
    }

    //reset RF, all ISO15693 cards will be quiet state.
    public int CmdReset()
    {
        int result = 0;
        // Sends code 0x26F0 with one zero byte and waits up to 500 ms. Both shared buffers are
        // cleared first so that stale data is neither sent nor read.
        DriverM201 reader3 = (DriverM201)m_reader;
        reader3.m_syncLock.lock();

        reader3.pbSnd.flush();
        reader3.pbRecv.flush();

        reader3.pbSnd.WriteData((char)0x26F0);
        reader3.pbSnd.WriteData((byte)0);
        result = reader3.transceive((char)0x26F0,
                reader3.pbSnd, reader3.pbRecv, (long)500,false);

        reader3.m_syncLock.unlock();

        return  result;
    }

    /**
     * Frame is 0x25F0, an option byte of 1, then the 8 UID bytes, which Connect has already
     * reversed. The lock is released before the result is examined.
     */
    private int CmdSelect(byte[] uid){
        int result = 0;
        DriverM201 reader3 = (DriverM201)m_reader;
        reader3.m_syncLock.lock();
        reader3.pbSnd.flush();
        reader3.pbRecv.flush();

        reader3.pbSnd.WriteData((char)0x25F0);
        reader3.pbSnd.WriteData((byte)1);
        reader3.pbSnd.WriteData(uid,0,8);
        result = reader3.transceive((char)0x25F0,
                reader3.pbSnd, reader3.pbRecv, (long)500,false);
        reader3.m_syncLock.unlock();
        if (result!=0) return result;
        return 0;
    }

    public int TransparentRead(byte bFlag,BufferPack pbSend,BufferPack pbRecv,char timeout)
    {
        int result = 0;
        DriverM201 reader3 = (DriverM201)m_reader;
        BufferPack cmd = new BufferPack();

        cmd.WriteData((char)0x02FC);
        cmd.WriteData(bFlag);
        // The length travels in one byte, so only the low 8 bits of the readable length are sent.
        cmd.WriteData((byte)( pbSend.readable_length()));
        cmd.WriteData(pbSend.GetReadtableBuffer(),0,pbSend.readable_length());

        // The caller's timeout is padded by 300, so a timeout of 200 waits up to 500.
        result = reader3.transceive((char)0x02FC,
                cmd, pbRecv, timeout + (long)300,false);
        if (result!=0)  return result;
        return 0;
    }

    /**
     * Pass-through write 0x01FC carries the flag, length and payload plus the tag timeout as a
     * trailing byte. The reader wait itself stays fixed at 500.
     */
    public int TransparentWrite(byte bFlag,BufferPack pbSend,long timeout){
        int result =0;
        DriverM201 reader3 = (DriverM201)m_reader;
        BufferPack cmd = new BufferPack();
        BufferPack recv = new BufferPack();

        cmd.WriteData((char)0x01FC);
        cmd.WriteData(bFlag);
        cmd.WriteData((byte)(pbSend.readable_length()));
        cmd.WriteData(pbSend.GetReadtableBuffer(),0,pbSend.readable_length());
        cmd.WriteData((byte)timeout);
        result = reader3.transceive((char)0x01FC,
                cmd, recv, (long)500,false);

        if (result!=0) return result;
        // Passing 0 as the expected length accepts any success reply, whatever data follows the
        // status byte.
        return CheckTransparentReadResult(recv,0);
    }

    public int CheckTransparentReadResult(BufferPack recv, long rec_len)
    {
        if (recv.readable_length() > 0)
        {
            byte status = recv.ReadData();
            if ((status&0x01) > 0)
            {
                if (recv.readable_length() == 1)
                {
                    byte bErrorCode = recv.ReadData();
                    return (int)bErrorCode;
                }
            }
            else
            {
                if (rec_len == 0) return 0;
                if ((recv.readable_length()) == rec_len)
                    return 0;
            }
        }
        return  -27;
    }

    public  byte FormatProtocolFlag(boolean blnIsHighDataRate,
                                          boolean blnAdrsMode,
                                          int nUseRate,
                                          boolean blnIsDualSubCarrier,
                                          boolean blnIsOption){
        byte btRet = 0x00;
        if (blnIsHighDataRate)
            btRet = 0x02;
        if (blnAdrsMode)
            btRet |= 0x01;
        if (blnIsDualSubCarrier){
            btRet |= 0x08;
        }
        // Only values 1 and 2 add a bit; any other nUseRate adds nothing.
        switch (nUseRate)
        {
            case 1: btRet |= 0x20; break;
            case 2: btRet |= 0x10; break;
        }
        if (blnIsOption)
        {
            btRet |= 0x40;
        }
        return btRet;
    }

}
