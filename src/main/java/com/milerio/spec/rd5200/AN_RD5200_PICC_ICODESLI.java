/*
 * Binds the ICODESLI tag type to the RD5200 reader's ISO15693 layer. Connect goes through that
 * layer, Access goes to the shared RD5200 ISO15693 access routine, and Disconnect sends nothing
 * and returns 0. Encoding and decoding of access specs try the plain ISO15693 form first and fall
 * back to the ICODESLI form.
 */
package com.milerio.spec.rd5200;

import com.milerio.l0.L0_PICC_ICODESLI;
import com.milerio.l0.L0_PICC_HANDLE;
import com.milerio.spec.SpecConnectParams;
import com.milerio.spec.SpecTagAccess;
import com.milerio.transport.BufferPack;
import com.milerio.utility.TagOperateHandle;

/**
 * RD5200 上的 ICODESLI 标签: 访问走读写器的单/多标签访问命令 (0x35AA/0x33AA)
 */
public class AN_RD5200_PICC_ICODESLI extends L0_PICC_ICODESLI {

    public static AN_RD5200_PICC_ICODESLI create(){
        return new AN_RD5200_PICC_ICODESLI();
    }

    @Override
    public int Connect(SpecConnectParams connparam, TagOperateHandle outhandle){
        // m_apl must be an AN_RD5200_APL_ISO15693 or the cast throws; a missing layer or reader
        // returns -1 before any exchange.
        AN_RD5200_APL_ISO15693 apl = (AN_RD5200_APL_ISO15693)m_apl;
        if (apl == null || m_reader == null) return -1;
        return apl.Connect(this, connparam, outhandle);
    }

    @Override
    public int Access(L0_PICC_HANDLE pTagHandle, SpecTagAccess accessparam){
        return AN_RD5200_ISO15693PICCAccess.TagAccess(pTagHandle, accessparam);
    }

    @Override
    public int Disconnect(L0_PICC_HANDLE pTagHandle){
        return 0;
    }

    @Override
    public boolean EncodeTagAccessSpec(SpecTagAccess access, BufferPack buffer){
        AN_RD5200_APL_ISO15693 apl = (AN_RD5200_APL_ISO15693)m_apl;
        // The || stops at the first encoder that returns true, so an access the ISO15693 encoder
        // accepts never reaches the ICODESLI encoder; false means neither encoder handled it.
        return apl.ISO15693_EncodeTagAccessSpec(access, buffer) || apl.ICODESLI_EncodeTagAccessSpec(access, buffer);
    }

    @Override
    public int DecodeTagAccessSpec(BufferPack buffer, char cmd, int errFlag, SpecTagAccess access){
        AN_RD5200_APL_ISO15693 apl = (AN_RD5200_APL_ISO15693)m_apl;
        int ret = apl.ISO15693_DecodeTagAccessSpec(buffer, cmd, errFlag, access);
        // Only -7 from the ISO15693 decoder brings in the ICODESLI decoder; any other result is
        // returned unchanged.
        if (ret == -7)
            ret = apl.ICODESLI_DecodeTagAccessSpec(buffer, cmd, errFlag, access);
        return ret;
    }
}
