/*
 * Binds the ST25DV04K tag type to the M201 reader's ISO15693 layer, connecting through that layer
 * and choosing an access routine by access code. Block, lock, configuration, GPO and password
 * codes go to ST25DV routines, codes 3 to 7 go to the shared ISO15693 routine, and code 0 triggers
 * a reset on the layer. Any other code fails with -3. Disconnect sends nothing and returns 0.
 */
package com.milerio.spec.m201;

import com.milerio.l0.L0_PICC;
import com.milerio.l0.L0_PICC_HANDLE;
import com.milerio.l0.L0_PICC_ST25DV04K_JF;
import com.milerio.spec.SpecConnectParams;
import com.milerio.spec.SpecTagAccess;
import com.milerio.utility.TagOperateHandle;

/**
 * M201 上的 ST25DV04K 标签: 块读写与配置走 ST25DV 专用命令, 其余同 ISO15693
 */
public class AN_M201_PICC_ST25DV04K_JF extends L0_PICC_ST25DV04K_JF {

    public static AN_M201_PICC_ST25DV04K_JF create(){
        return new AN_M201_PICC_ST25DV04K_JF();
    }

    @Override
    public int Connect(SpecConnectParams connparam, TagOperateHandle outhandle){
        // m_apl must be an AN_M201_APL_ISO15693 or the cast throws; a missing layer or reader
        // returns -1 before any exchange with the reader.
        AN_M201_APL_ISO15693 apl = (AN_M201_APL_ISO15693)m_apl;
        if (apl == null || m_reader == null) return -1;
        return apl.Connect(this, connparam, outhandle);
    }

    @Override
    public int Access(L0_PICC_HANDLE pTagHandle, SpecTagAccess accessparam){
        // The long code is cut to int before matching, so a value outside int range can land on a
        // listed case; for example, 0x100000001 becomes 1 and reads multiple blocks.
        switch ((int) accessparam.m_AccessCode) {
            case 0:
                // The reset uses the layer reached through the handle's tag, not this object's
                // m_apl, so pTagHandle.m_picc must be an L0_PICC whose m_apl is an
                // AN_M201_APL_ISO15693.
                return ((AN_M201_APL_ISO15693) ((L0_PICC) pTagHandle.m_picc).m_apl).CmdReset();
            case 1:
                return AN_M201_ISO15693PICCAccess.ST25DV_ReadMultiBlks(pTagHandle, accessparam);
            case 2:
                return AN_M201_ISO15693PICCAccess.ST25DV_WriteMultipleBlks(pTagHandle, accessparam);
            case 9:
                return AN_M201_ISO15693PICCAccess.ST25DV_LockMutiBlks(pTagHandle, accessparam);
            case 10:
                return AN_M201_ISO15693PICCAccess.ST25DV_ReadSingleBlks(pTagHandle, accessparam);
            case 11:
                return AN_M201_ISO15693PICCAccess.STDV25_WriteSingleBlks(pTagHandle, accessparam);
            case 160:
                return AN_M201_ISO15693PICCAccess.ST25DV04K_ReadConfiguration(pTagHandle, accessparam);
            case 161:
                return AN_M201_ISO15693PICCAccess.ST25DV04K_WriteConfiguration(pTagHandle, accessparam);
            case 162:
                return AN_M201_ISO15693PICCAccess.ST25DV04K_ReadDynamicConfiguration(pTagHandle, accessparam);
            case 163:
                return AN_M201_ISO15693PICCAccess.ST25DV04K_WriteDynamicConfiguration(pTagHandle, accessparam);
            case 164:
                return AN_M201_ISO15693PICCAccess.ST25DV04K_ManageGPO(pTagHandle, accessparam);
            case 169:
                return AN_M201_ISO15693PICCAccess.ST25DV04K_PresentPassword(pTagHandle, accessparam);
            // These codes have no ST25DV-specific routine and use the generic ISO15693 access.
            case 3: case 4: case 5: case 6: case 7:
                return AN_M201_ISO15693PICCAccess.TagAccess(pTagHandle, accessparam);
            // Unlisted codes, such as 8, return -3 without any exchange with the tag.
            default:
                return -3;
        }
    }

    @Override
    public int Disconnect(L0_PICC_HANDLE pTagHandle){
        return 0;
    }
}
