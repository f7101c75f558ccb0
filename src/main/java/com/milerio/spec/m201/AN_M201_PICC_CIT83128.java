/*
 * Tag-type class for the M201 reader that connects and runs tag commands through the reader's
 * ISO15693 layer. Connect checks that a reader and an ISO15693 layer are attached, then lets that
 * layer build the tag handle. Access picks a routine by the numeric access code in the request and
 * returns that routine's status. Disconnect does no work.
 */
package com.milerio.spec.m201;

import com.milerio.l0.L0_PICC;
import com.milerio.l0.L0_PICC_CIT83128;
import com.milerio.l0.L0_PICC_HANDLE;
import com.milerio.reader.DriverM201;
import com.milerio.spec.SpecConnectParams;
import com.milerio.spec.SpecTagAccess;
import com.milerio.utility.TagOperateHandle;

public class AN_M201_PICC_CIT83128 extends L0_PICC_CIT83128{

    public static AN_M201_PICC_CIT83128 create(){
        return  new AN_M201_PICC_CIT83128();
    }

    @Override
    public int Connect(SpecConnectParams connparam, TagOperateHandle outhandle){

        // Both the reader and the protocol layer must be attached, otherwise the call returns -1
        // before anything is sent.
        DriverM201 reader3 = (DriverM201)m_reader;
        if (reader3==null) return -1;
        AN_M201_APL_ISO15693 apl = (AN_M201_APL_ISO15693)m_apl;
        if (apl==null) return -1;

        // Passing this object as the PICC stores it in the handle, which Access later uses to find
        // the protocol layer again.
        int result = apl.Connect(this,connparam,outhandle);
        if (result!=0) return  result;

        return  result;
    }

    @Override
    public int Access(L0_PICC_HANDLE pTagHandle, SpecTagAccess accessparam){

        // each operation reports the status of its access routine
        int result = 0;
        // Code 0 resets the field through the protocol layer of the PICC stored in the handle, not
        // through this object's own fields.
        if (accessparam.m_AccessCode == 0L)
        {
            AN_M201_APL_ISO15693 apl = (AN_M201_APL_ISO15693) ((L0_PICC) pTagHandle.m_picc).m_apl;
            return apl.CmdReset();
        }
        else if (accessparam.m_AccessCode == 1L)
        {
            // Codes 1 to 7 and 9 map to the generic ISO15693 block, AFI, DSFID and system-info
            // routines. Each receives the handle and the full request unchanged.
            result = AN_M201_ISO15693PICCAccess.ReadMultipleBlocksUnlimited(pTagHandle,accessparam);
        }
        else if (accessparam.m_AccessCode == 2L)
        {
            result = AN_M201_ISO15693PICCAccess.CmdWriteMultipleBlksUnlimited(pTagHandle,accessparam);
        }
        else  if (accessparam.m_AccessCode == 9L)
        {
            result = AN_M201_ISO15693PICCAccess.CmdLockMultipleBlocksUnlimited(pTagHandle,accessparam);
        }
        else if (accessparam.m_AccessCode == 3L)
        {
            result = AN_M201_ISO15693PICCAccess.CmdWriteAFI(pTagHandle,accessparam);
        }
        else if (accessparam.m_AccessCode == 4L)
        {
            result = AN_M201_ISO15693PICCAccess.CmdLockAFI(pTagHandle,accessparam);
        }
        else if (accessparam.m_AccessCode == 5L)
        {
            result = AN_M201_ISO15693PICCAccess.CmdWriteDSFID(pTagHandle,accessparam);
        }
        else if (accessparam.m_AccessCode == 6L)
        {
            result = AN_M201_ISO15693PICCAccess.CmdLockDSFID(pTagHandle,accessparam);
        }
        else if (accessparam.m_AccessCode == 7L)
        {
            result = AN_M201_ISO15693PICCAccess.CmdGetSysinfo(pTagHandle,accessparam);
        }
        else if (accessparam.m_AccessCode == 4194316L)
        {
            // Codes 4194316, 4194314 and 4194308 select the routines specific to this tag type.
            result = AN_M201_ISO15693PICCAccess.CIT83128_CmdIniMem(pTagHandle,accessparam);
        }
        else if (accessparam.m_AccessCode == 4194314L)
        {
            result = AN_M201_ISO15693PICCAccess.CIT83128_CmdActAu(pTagHandle,accessparam);
        }
        else if (accessparam.m_AccessCode == 4194308L)
        {
            result = AN_M201_ISO15693PICCAccess.CIT83128_GETSECPARA(pTagHandle,accessparam);
        }
        else
        {
            // Any code not listed returns -3 without contacting the tag.
            return -3;
        }
        return result;
    }

    @Override
    public int Disconnect(L0_PICC_HANDLE pTagHandle){
        // Returns 0 without sending anything or releasing the handle.
        return  0;
    }
}
