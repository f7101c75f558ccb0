/*
 * Binds the ST25DV04K tag type to the RD5200 reader's ISO15693 layer, connecting through it and
 * choosing an access routine by access code. Block, lock, configuration, GPO and password codes go
 * to ST25DV routines, and every other code, including 0, falls through to the shared ISO15693
 * access routine instead of failing. Access specs are encoded and decoded only in ISO15693 form,
 * with no tag-specific fallback, and Disconnect sends nothing and returns 0.
 */
package com.milerio.spec.rd5200;

import com.milerio.l0.L0_PICC_ST25DV04K_JF;
import com.milerio.l0.L0_PICC_HANDLE;
import com.milerio.spec.SpecConnectParams;
import com.milerio.spec.SpecTagAccess;
import com.milerio.transport.BufferPack;
import com.milerio.utility.TagOperateHandle;

/**
 * RD5200 上的 ST25DV04K 标签: 块读写与配置走 ST25DV 透传命令, 其余走读写器的单/多标签访问命令 (0x35AA/0x33AA)
 */
public class AN_RD5200_PICC_ST25DV04K_JF extends L0_PICC_ST25DV04K_JF {

    public static AN_RD5200_PICC_ST25DV04K_JF create(){
        return new AN_RD5200_PICC_ST25DV04K_JF();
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
        // The long code is cut to int before matching, so a value outside int range can land on a
        // listed case; for example, 0x10000000A becomes 10, a single-block read.
        switch ((int) accessparam.m_AccessCode) {
            case 1:
                return AN_RD5200_ISO15693PICCAccess.ST25DV_ReadMultiBlks(pTagHandle, accessparam);
            case 2:
                return AN_RD5200_ISO15693PICCAccess.ST25DV_WriteMultipleBlks(pTagHandle, accessparam);
            case 9:
                return AN_RD5200_ISO15693PICCAccess.ST25DV_LockMutiBlks(pTagHandle, accessparam);
            case 10:
                return AN_RD5200_ISO15693PICCAccess.ST25DV_ReadSingleBlks(pTagHandle, accessparam);
            case 11:
                return AN_RD5200_ISO15693PICCAccess.STDV25_WriteSingleBlks(pTagHandle, accessparam);
            case 160:
                return AN_RD5200_ISO15693PICCAccess.ST25DV04K_ReadConfiguration(pTagHandle, accessparam);
            case 161:
                return AN_RD5200_ISO15693PICCAccess.ST25DV04K_WriteConfiguration(pTagHandle, accessparam);
            case 162:
                return AN_RD5200_ISO15693PICCAccess.ST25DV04K_ReadDynamicConfiguration(pTagHandle, accessparam);
            case 163:
                return AN_RD5200_ISO15693PICCAccess.ST25DV04K_WriteDynamicConfiguration(pTagHandle, accessparam);
            case 164:
                return AN_RD5200_ISO15693PICCAccess.ST25DV04K_ManageGPO(pTagHandle, accessparam);
            case 169:
                return AN_RD5200_ISO15693PICCAccess.ST25DV04K_PresentPassword(pTagHandle, accessparam);
            // Unlike the M201 class, unknown codes are not rejected here; the shared routine
            // decides what happens with them.
            default:
                return AN_RD5200_ISO15693PICCAccess.TagAccess(pTagHandle, accessparam);
        }
    }

    @Override
    public int Disconnect(L0_PICC_HANDLE pTagHandle){
        return 0;
    }

    @Override
    public boolean EncodeTagAccessSpec(SpecTagAccess access, BufferPack buffer){
        AN_RD5200_APL_ISO15693 apl = (AN_RD5200_APL_ISO15693)m_apl;
        // No tag-specific encoder is tried, so an access the ISO15693 encoder refuses makes this
        // return false.
        return apl.ISO15693_EncodeTagAccessSpec(access, buffer);
    }

    @Override
    public int DecodeTagAccessSpec(BufferPack buffer, char cmd, int errFlag, SpecTagAccess access){
        AN_RD5200_APL_ISO15693 apl = (AN_RD5200_APL_ISO15693)m_apl;
        // The ISO15693 decoder's result, -7 included, is returned with no second decoder tried.
        return apl.ISO15693_DecodeTagAccessSpec(buffer, cmd, errFlag, access);
    }
}
