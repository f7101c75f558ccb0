/*
 * Binds the ICODESLIX tag type to the M201 reader's ISO15693 layer. Connect hands the work to that
 * layer, Access goes to the shared ISO15693 access routine, and Disconnect sends nothing and
 * returns 0.
 */
package com.milerio.spec.m201;

import com.milerio.l0.L0_PICC_ICODESLIX;
import com.milerio.l0.L0_PICC_HANDLE;
import com.milerio.spec.SpecConnectParams;
import com.milerio.spec.SpecTagAccess;
import com.milerio.utility.TagOperateHandle;

/**
 * M201 上的 ICODESLIX 标签, 建立在 ISO15693 层上
 */
public class AN_M201_PICC_ICODESLIX extends L0_PICC_ICODESLIX {

    public static AN_M201_PICC_ICODESLIX create(){
        return new AN_M201_PICC_ICODESLIX();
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
        return AN_M201_ISO15693PICCAccess.TagAccess(pTagHandle, accessparam);
    }

    @Override
    public int Disconnect(L0_PICC_HANDLE pTagHandle){
        return 0;
    }
}
