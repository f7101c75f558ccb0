/*
 * Tag-type class for the M201 reader that works like its sibling tag class. It connects through
 * the attached ISO15693 layer and maps access codes to the shared access routines. Its Access
 * returns each routine's status directly. For codes 4194314 and 4194307 it picks this tag's own
 * routines, while code 4194316 reuses the other tag type's memory routine.
 */
package com.milerio.spec.m201;

import com.milerio.l0.L0_PICC;
import com.milerio.l0.L0_PICC_CIT83512;
import com.milerio.l0.L0_PICC_HANDLE;
import com.milerio.reader.DriverM201;
import com.milerio.spec.SpecConnectParams;
import com.milerio.spec.SpecTagAccess;
import com.milerio.utility.TagOperateHandle;

public class AN_M201_PICC_CIT83512 extends L0_PICC_CIT83512 {

    public static AN_M201_PICC_CIT83512 create(){
        return  new AN_M201_PICC_CIT83512();
    }

    @Override
    public int Connect(SpecConnectParams connparam, TagOperateHandle outhandle){

        // A missing reader or protocol layer gives -1 before Connect is attempted.
        DriverM201 reader3 = (DriverM201)m_reader;
        if (reader3==null) return -1;
        AN_M201_APL_ISO15693 apl = (AN_M201_APL_ISO15693)m_apl;
        if (apl==null) return -1;

        // This object becomes the PICC in the new handle, so later Access calls reach the same
        // protocol layer.
        return apl.Connect(this,connparam,outhandle);
    }

    @Override
    public int Access(L0_PICC_HANDLE pTagHandle, SpecTagAccess accessparam){

        if (accessparam.m_AccessCode == 0L)
        {
            // The reset goes through the protocol layer reached via the handle's stored PICC.
            AN_M201_APL_ISO15693 apl = (AN_M201_APL_ISO15693) ((L0_PICC) pTagHandle.m_picc).m_apl;
            return apl.CmdReset();
        }
        else if (accessparam.m_AccessCode == 1L)
        {
            // Codes 1 to 7 and 9 share the generic ISO15693 routines, each called with the handle
            // and the full request.
            return  AN_M201_ISO15693PICCAccess.ReadMultipleBlocksUnlimited(pTagHandle,accessparam);
        }
        else if (accessparam.m_AccessCode == 2L)
        {
            return AN_M201_ISO15693PICCAccess.CmdWriteMultipleBlksUnlimited(pTagHandle,accessparam);
        }
        else  if (accessparam.m_AccessCode == 9L)
        {
            return AN_M201_ISO15693PICCAccess.CmdLockMultipleBlocksUnlimited(pTagHandle,accessparam);
        }
        else if (accessparam.m_AccessCode == 3L)
        {
            return AN_M201_ISO15693PICCAccess.CmdWriteAFI(pTagHandle,accessparam);
        }
        else if (accessparam.m_AccessCode == 4L)
        {
            return AN_M201_ISO15693PICCAccess.CmdLockAFI(pTagHandle,accessparam);
        }
        else if (accessparam.m_AccessCode == 5L)
        {
            return AN_M201_ISO15693PICCAccess.CmdWriteDSFID(pTagHandle,accessparam);
        }
        else if (accessparam.m_AccessCode == 6L)
        {
            return AN_M201_ISO15693PICCAccess.CmdLockDSFID(pTagHandle,accessparam);
        }
        else if (accessparam.m_AccessCode == 7L)
        {
            return AN_M201_ISO15693PICCAccess.CmdGetSysinfo(pTagHandle,accessparam);
        }
        else if (accessparam.m_AccessCode == 4194316L)
        {
            // Code 4194316 calls the routine named for the other tag type.
            return AN_M201_ISO15693PICCAccess.CIT83128_CmdIniMem(pTagHandle,accessparam);
        }

        else if (accessparam.m_AccessCode == 4194314L)
        {
            return AN_M201_ISO15693PICCAccess.CIT83512_CmdActAu(pTagHandle,accessparam);
        }
        else if (accessparam.m_AccessCode == 4194307L)
        {
            // Code 4194307 here takes the place of the other tag type's 4194308, so that code
            // falls through to -3 on this class.
            return AN_M201_ISO15693PICCAccess.CIT83512_GETSECPARA(pTagHandle,accessparam);
        }
        // Codes with no branch return -3.
        return -3;
    }

    @Override
    public int Disconnect(L0_PICC_HANDLE pTagHandle){
        // Nothing is sent and the handle is left as it is.
        return  0;
    }


}
