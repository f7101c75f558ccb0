/*
 * Wraps an ADReader so a caller can connect to one ISO 14443-A tag and run commands on it: Mifare
 * Classic blocks and value operations, Ultralight pages and keys, NTAG21x reads, and raw
 * transceive. Each operation builds a request object through its static Create factory, fills its
 * m_req fields, sends it with PICC_Access or PICC_Transceive on the handle held in hTag, and
 * copies its m_resp fields back into caller arrays or holders. A connect method must succeed first
 * because it sets m_reader. The block, page and NTAG methods return -1 while m_reader is null, and
 * a failed connect clears it again. Results are int codes where 0 means success and reader codes
 * are passed back unchanged; local codes are -3 for rejected arguments and -12 or -6 when a
 * request object cannot be built. The two static methods, ISO14443A_ParseTagDataReport and
 * ISO14443A_CreateInvenParam, work on inventory data and need no connection.
 */
package com.milerio.api;

import com.milerio.def.MIFARE_CLASSIC;
import com.milerio.iso14443a.tagaccess.MFCL_SpecAuthenticate;
import com.milerio.iso14443a.tagaccess.MFCL_SpecDecrement;
import com.milerio.iso14443a.tagaccess.MFCL_SpecFormatValueBlock;
import com.milerio.iso14443a.tagaccess.MFCL_SpecIncrement;
import com.milerio.iso14443a.tagaccess.MFCL_SpecReadBlock;
import com.milerio.iso14443a.tagaccess.MFCL_SpecRestore;
import com.milerio.iso14443a.tagaccess.MFCL_SpecWriteBlock;
import com.milerio.iso14443a.tagaccess.Ultralight_SpecReadMultiplePages;
import com.milerio.iso14443a.tagaccess.Ultralight_SpecWriteMultiplePages;
import com.milerio.l0.L0_PICC_HANDLE;
import com.milerio.reader.ADReader;
import com.milerio.spec.ISO14443ATagDataReport;
import com.milerio.spec.SpecAIPInvenParamISO14443A;
import com.milerio.spec.SpecConnPrmsISO114443a;
import com.milerio.spec.SpecConnPrmsMfclS50;
import com.milerio.spec.SpecConnPrmsMfclUltralight;
import com.milerio.spec.SpecConnPrmsNTAG21x;
import com.milerio.spec.SpecInvenParamSet;
import com.milerio.spec.SpecTagAccessSet;
import com.milerio.spec.SpecTagTranscISO14443a;
import com.milerio.spec.tagaccess.NTAG21x_SpecAuthenticate;
import com.milerio.spec.tagaccess.NTAG21x_SpecGetVersion;
import com.milerio.spec.tagaccess.NTAG21x_SpecReadCnt;
import com.milerio.spec.tagaccess.NTAG21x_SpecReadMultiplePages;
import com.milerio.spec.tagaccess.NTAG21x_SpecReadSig;
import com.milerio.spec.tagaccess.NTAG21x_SpecWriteMultiplePages;
import com.milerio.spec.tagaccess.Ultralight_SpecAuthenticate;
import com.milerio.spec.tagaccess.Ultralight_SpecLockPage;
import com.milerio.spec.tagaccess.Ultralight_SpecUpdatePassword;
import com.milerio.transport.NdkSupport;
import com.milerio.utility.TagOperateHandle;

/**
 * Holds at most one tag connection at a time, because hTag and m_reader are shared by every call.
 * A second connect on the same instance overwrites m_reader and passes the same hTag to
 * PICC_Connect again.
 */
public class ISO14443AInterface {
   /**
    * Passed to every PICC_Connect. Later calls read the tag handle from it with getTagHandle, and
    * a successful disconnect sets that handle to null.
    */
   private TagOperateHandle hTag = new TagOperateHandle();
   /**
    * Reader from the last connect that succeeded. It is null before any connect and after a failed
    * one, and the access methods test it to return -1.
    */
   private ADReader m_reader = null;

    /**
     * Returns the shared holder itself, not a copy, so anything the caller changes on it affects
     * later calls on this instance.
     */
    public TagOperateHandle GetTagOperateHandle()
    {
        return hTag;
    }

    /**
     * Copies an inventory report into tagInfo, which must be non-null. Returns -3 when the handle
     * is null or not an ISO14443ATagDataReport, and -4 when its protocol type is not 2, the value
     * ISO14443A_CreateInvenParam writes. Otherwise it fills uid, aip_id, tag_id and ant_id and
     * returns 0.
     */
    public static int ISO14443A_ParseTagDataReport(Object tagInfoHandle,ISO14443ATag tagInfo)
    {
        if(tagInfoHandle==null)
            return -3;

        ISO14443ATagDataReport pTagReport=null;
        if(tagInfoHandle instanceof ISO14443ATagDataReport)
        {
            pTagReport=(ISO14443ATagDataReport)tagInfoHandle;
        }

        if(pTagReport==null)
            return -3;

        if(pTagReport.m_AIPType!=2L)
            return -4;

        // uid is a new array of exactly m_uidlen bytes on every call. m_uid must hold at least
        // that many bytes, or arraycopy throws.
        tagInfo.uid= new byte[pTagReport.m_uidlen];
        tagInfo.aip_id=pTagReport.m_AIPType;
        tagInfo.tag_id=pTagReport.m_PICCType;
        tagInfo.ant_id=pTagReport.m_AntID;
        System.arraycopy(pTagReport.m_uid,0,tagInfo.uid,0,pTagReport.m_uidlen);

        return 0;
    }

    /**
     * Adds one ISO 14443-A protocol entry for antenna ant_id to an inventory parameter set and
     * returns that entry. A null set gives null and adds nothing. An object of another type makes
     * the cast throw ClassCastException.
     */
    public static SpecAIPInvenParamISO14443A ISO14443A_CreateInvenParam(Object pInvenParamSet,byte ant_id)
    {
        SpecInvenParamSet ParamSet=(SpecInvenParamSet)pInvenParamSet;
        if (ParamSet == null)
        {
            return null;
        }
        SpecAIPInvenParamISO14443A aip_param = SpecAIPInvenParamISO14443A.create();
        if (aip_param == null)
        {
            return null;
        }
        aip_param.m_aipType = 2L; //设置协议ID
        aip_param.m_antID = ant_id;
        // Registered only after the protocol id and antenna are filled in, so the set never
        // receives a blank entry.
        ParamSet.AddAirProtocol(aip_param);
        return aip_param;
    }

    /**
     * Maps tag_id 0 to type 2 and any other value to type 3, the ids that GetTagNameById names
     * Mifare S50 and Mifare S70. Exactly MIFARE_CLASSIC.UID_LEN bytes are copied from uid, so a
     * shorter array throws and extra bytes are ignored.
     */
    private static SpecConnPrmsMfclS50 MFCL_CreateConnectParam(byte tag_id,byte[] uid)
    {
        SpecConnPrmsMfclS50 params_mfc = SpecConnPrmsMfclS50.Create();
        if (params_mfc != null)
        {
            if (tag_id == 0)
            {
                params_mfc.m_TagId = 2L;
            }
            else
            {
                params_mfc.m_TagId = 3L;
            }
            System.arraycopy(uid,0,params_mfc.m_UID,0,MIFARE_CLASSIC.UID_LEN);
            params_mfc.m_UIDLen = (byte)MIFARE_CLASSIC.UID_LEN;
        }
        return params_mfc;
    }

    /**
     * Connects to a Mifare Classic tag and returns -12 if the parameters cannot be built,
     * otherwise PICC_Connect's code. m_reader is set before the call and reset to null on failure,
     * so the access methods keep answering -1 unless the connect succeeded.
     */
    public int MFCL_Connect(ADReaderInterface reader,byte tag_id,byte[] uid)
    {
        SpecConnPrmsMfclS50 connect_params = MFCL_CreateConnectParam(tag_id, uid);
        if (connect_params == null)
        {
            return -12;
        }
        m_reader = reader.GetReader();
        int errcode = m_reader.PICC_Connect(connect_params, hTag);
        if (errcode != 0)
        {
            m_reader = null;
        }

        return errcode;
    }

    /**
     * Returns 0 without contacting the reader if no connect succeeded. On a successful disconnect
     * only the tag handle in hTag is cleared, and m_reader is left as it is.
     */
    public int ISO14443A_Disconnect()
    {
        if (m_reader == null)
            return 0;

        int errcode = m_reader.PICC_DisConnect(hTag.getTagHandle());
        if (errcode == 0)
        {
            hTag.setTagHandle(null);
        }

        return errcode;
    }

    /**
     * Builds an authentication request for blockAddr with keyType. The key is copied only when
     * non-null, taking MIFARE_CLASSIC.KEY_LEN bytes from index 0. Each MFCL CreateTA helper here
     * fills its fields first and then adds the request to pFilter only when pFilter is non-null.
     * The public MFCL wrappers all pass null for pFilter.
     */
    private static MFCL_SpecAuthenticate MFCL_CreateTAAuthenticate(SpecTagAccessSet pFilter,
                                           byte blockAddr, byte keyType, byte[] key)
    {
        MFCL_SpecAuthenticate pTagAccess =MFCL_SpecAuthenticate.Create();
        if (pTagAccess != null)
        {
            pTagAccess.m_reqBlkAddr = blockAddr;
            pTagAccess.m_reqKeyType = keyType;
            if(key!=null)
            {
                pTagAccess.m_reqKey.WriteData(key,0,MIFARE_CLASSIC.KEY_LEN);
            }
            if (pFilter != null)
            {
                pFilter.AddTagAccess(pTagAccess);
            }
        }

        return pTagAccess;
    }

    /**
     * Sends one authentication request on the current handle. Returns -1 with no connection, -12
     * if the request cannot be built, and otherwise PICC_Access's code unchanged.
     */
    public int MFCL_Authenticate(byte blockAddr, byte keyType, byte[] key)
    {
        if (m_reader == null)
            return -1;

        MFCL_SpecAuthenticate pTagAccess = MFCL_CreateTAAuthenticate(null, blockAddr, keyType,key);
        if (pTagAccess == null)
            return -12;

        return m_reader.PICC_Access(hTag.getTagHandle(), pTagAccess);
    }

    private static MFCL_SpecReadBlock MFCL_CreateTAReadBlock(SpecTagAccessSet pFilter, byte blockAddr)
    {
        MFCL_SpecReadBlock pTagAccess= MFCL_SpecReadBlock.Create();
        if (pTagAccess != null)
        {
            pTagAccess.m_reqBlkAddr = blockAddr;
            if (pFilter != null)
            {
                pFilter.AddTagAccess(pTagAccess);
            }
        }

        return pTagAccess;
    }

    /**
     * Reads one block into blockData, and nothing is copied unless PICC_Access returns 0. At most
     * 16 bytes are copied: a 10-byte array gets the first 10 bytes of the block, and a 32-byte
     * array has only its first 16 filled. A null blockData is rejected with -12 before anything is
     * sent.
     */
    public int  MFCL_ReadBlock(byte blockAddr,byte[] blockData)
    {
        if (m_reader == null)
            return -1;

        MFCL_SpecReadBlock pTagAccess = MFCL_CreateTAReadBlock(null, blockAddr);
        if ((pTagAccess == null)||(blockData==null))
            return -12;

        int errorcode = m_reader.PICC_Access(hTag.getTagHandle(), pTagAccess);
        if (errorcode != 0)
            return errorcode;

        errorcode=MFCL_ParseReadBlockResult(pTagAccess,blockData);

        return  errorcode;
    }

    /**
     * The copy length is the smaller of blockData.length and 16, the block size this class also
     * uses when writing.
     */
    private static int MFCL_ParseReadBlockResult(MFCL_SpecReadBlock pTagAccess, byte[] blockData)
    {
        int datalen = blockData.length;
        if (datalen > 16)
        {
            datalen = 16;
        }

        if (pTagAccess == null)
            return -12;

        pTagAccess.m_respBlkData.ReadData(blockData,datalen);
        return 0;
    }

    /**
     * Always takes 16 bytes from blockData starting at index 0 into the write request, whatever
     * the array's length.
     */
    private static MFCL_SpecWriteBlock MFCL_CreateTAWriteBlock(SpecTagAccessSet pFilter, byte blockAddr,byte[] blockData)
    {
        MFCL_SpecWriteBlock pTagAccess= MFCL_SpecWriteBlock.Create();
        if (pTagAccess != null)
        {
            pTagAccess.m_reqBlkAddr = blockAddr;
            pTagAccess.m_reqBlkData.WriteData(blockData,0,16);
            if (pFilter !=null)
            {
                pFilter.AddTagAccess(pTagAccess);
            }
        }

        return pTagAccess;
    }

    /**
     * The signature request has no fields to fill, so NTAG21x_ReadSig sends it exactly as created.
     */
    private static NTAG21x_SpecReadSig NTAG21x_CreateTAReadSig()
    {
        return NTAG21x_SpecReadSig.Create();
    }


    /**
     * Writes one 16-byte block. Returns -12 only when the request cannot be built, and otherwise
     * the reader's code.
     */
    public int MFCL_WriteBlock(byte blockAddr,byte[] blockData)
    {
        if (m_reader == null)
            return -1;

        MFCL_SpecWriteBlock pTagAccess = MFCL_CreateTAWriteBlock(null, blockAddr, blockData);

        if (pTagAccess != null)
            return m_reader.PICC_Access(hTag.getTagHandle(), pTagAccess);
        else
            return -12;

    }

    /**
     * Carries the target block and a long initial value in m_reqInitValue. How that value is laid
     * out on the tag is left to the request object.
     */
    private static  MFCL_SpecFormatValueBlock MFCL_CreateTAFormatValueBlock(SpecTagAccessSet pFilter, byte blockAddr,long initValue)
    {
        MFCL_SpecFormatValueBlock pTagAccess= MFCL_SpecFormatValueBlock.Create();
        if(pTagAccess!=null)
        {
            pTagAccess.m_reqBlkAddr = blockAddr;
            pTagAccess.m_reqInitValue =initValue;
            if(pFilter!=null)
            {
                pFilter.AddTagAccess(pTagAccess);
            }
        }

        return  pTagAccess;
    }

    public int MFCL_FormatValueBlock(byte blockAddr,long initValue)
    {
        if(m_reader==null)
            return -1;

        MFCL_SpecFormatValueBlock pTagAccess= MFCL_CreateTAFormatValueBlock(null,blockAddr,initValue);
        if(pTagAccess==null)
            return 0;

        return m_reader.PICC_Access(hTag.getTagHandle(),pTagAccess);
    }

    private static MFCL_SpecRestore MFCL_CreateTARestore(SpecTagAccessSet pFilter, byte blockAddr)
    {
        MFCL_SpecRestore pTagAccess= MFCL_SpecRestore.Create();
        if (pTagAccess != null)
        {
            pTagAccess.m_reqBlkAddr = blockAddr;

            if (pFilter != null)
            {
                pFilter.AddTagAccess(pTagAccess);
            }
        }

        return pTagAccess;
    }

    /**
     * A restore request carries only the block address, unlike increment and decrement, which also
     * carry an amount.
     */
    public int MFCL_Restore(byte blockAddr)
    {
        if (m_reader == null)
            return -1;

        MFCL_SpecRestore pTagAccess = MFCL_CreateTARestore(null, blockAddr);
        if (pTagAccess != null)
            return m_reader.PICC_Access(hTag.getTagHandle(), pTagAccess);
        else
            return -12;

    }

    /**
     * The amount goes into m_reqVal as a long, unchanged. The decrement helper below stores its
     * amount the same way.
     */
    private static MFCL_SpecIncrement MFCL_CreateTAIncrement(SpecTagAccessSet pFilter, byte blockAddr, long incrementValue)
    {
        MFCL_SpecIncrement pTagAccess= MFCL_SpecIncrement.Create();
        if (pTagAccess != null)
        {
            pTagAccess.m_reqBlkAddr = blockAddr;
            pTagAccess.m_reqVal = incrementValue;

            if (pFilter != null)
            {
                pFilter.AddTagAccess(pTagAccess);
            }
        }

        return pTagAccess;
    }

    public int MFCL_Increment(byte blockAddr,long value)
    {
        if (m_reader == null)
            return -1;

        MFCL_SpecIncrement pTagAccess = MFCL_CreateTAIncrement(null, blockAddr, value);
        if (pTagAccess == null)
            return 0;

        return m_reader.PICC_Access(hTag.getTagHandle(), pTagAccess);
    }

    private static  MFCL_SpecDecrement MFCL_CreateTADecrement(SpecTagAccessSet pFilter, byte blockAddr, long decrementValue)
    {
        MFCL_SpecDecrement pTagAccess= MFCL_SpecDecrement.Create();
        if (pTagAccess != null)
        {
            pTagAccess.m_reqBlkAddr = blockAddr;
            pTagAccess.m_reqVal = decrementValue;

            if (pFilter != null)
            {
                pFilter.AddTagAccess(pTagAccess);
            }
        }

        return pTagAccess;
    }

    /**
     * Returns -1 with no connection, -12 if the request cannot be built, and otherwise the
     * reader's code.
     */
    public int MFCL_Decrement(byte blockAddr,long decrementValue)
    {
        if (m_reader == null)
            return -1;

        MFCL_SpecDecrement pTagAccess =  MFCL_CreateTADecrement(null, blockAddr, decrementValue);
        if (pTagAccess == null)
            return -12;

        return m_reader.PICC_Access(hTag.getTagHandle(), pTagAccess);
    }

    /**
     * The Ultralight UID length is fixed at 7 here. Exactly 7 bytes are copied, so uid must hold
     * at least 7.
     */
    private static  SpecConnPrmsMfclUltralight ULTRALIGHT_CreateConnectParam(byte[] uid)
    {
        SpecConnPrmsMfclUltralight params = SpecConnPrmsMfclUltralight.Create();
        if (params != null)
        {
            System.arraycopy(uid,0,params.m_UID,0,7);
            params.m_UIDLen = 7;
        }
        return params;
    }

    /**
     * Same connect sequence as MFCL_Connect but with Ultralight parameters and no tag type.
     * m_reader is cleared again when PICC_Connect fails.
     */
    public int  ULTRALIGHT_Connect(ADReaderInterface reader,byte[] uid)
    {
        SpecConnPrmsMfclUltralight connect_params = ULTRALIGHT_CreateConnectParam(uid);
        if (connect_params == null)
        {
            return -12;
        }
        m_reader = reader.GetReader();
        int errcode = m_reader.PICC_Connect(connect_params, hTag);
        if (errcode!= 0)
        {
            m_reader = null;
        }

        return errcode;
    }

    /**
     * The int page start and count from the public readers are widened to long and stored as
     * given, with no range check here.
     */
    private static Ultralight_SpecReadMultiplePages ULTRALIGHT_CreateTAReadMultiplePages(SpecTagAccessSet pFilter, long pageStart, long pageNum)
    {
        Ultralight_SpecReadMultiplePages pTagAccess = Ultralight_SpecReadMultiplePages.Create();
        if (pTagAccess != null)
        {
            pTagAccess.m_reqPageStart = pageStart;
            pTagAccess.m_reqPageNum = pageNum;

            if (pFilter != null)
            {
                pFilter.AddTagAccess(pTagAccess);
            }
        }

        return pTagAccess;
    }

    /**
     * ReadData is offered the whole length of data. The count it returns is handed back through
     * NdkSupport.SetIntegerValue on the Integer holder.
     */
    private static int ULTRALIGHT_ParseReadMultiplePagesResult(Ultralight_SpecReadMultiplePages pTagAccess, byte[] data, Integer pReadLen)
    {
        if (pTagAccess == null)
            return -3;

        int readlen = pTagAccess.m_respPageData.ReadData(data,data.length);
        NdkSupport.SetIntegerValue(pReadLen,readlen);
        return 0;
    }

    /**
     * Same as the Integer version, but the count is written into pReadLen[0], so the array needs
     * at least one element.
     */
    private static int ULTRALIGHT_ParseReadMultiplePagesResult(Ultralight_SpecReadMultiplePages pTagAccess, byte[] data, long[] pReadLen)
    {
        if (pTagAccess == null)
            return -3;

        int readlen = pTagAccess.m_respPageData.ReadData(data,data.length);
        pReadLen[0] = readlen;
        return 0;
    }

    /**
     * Nothing is written to data or pReadLen unless PICC_Access returns 0. The size of data limits
     * how many bytes ReadData may copy.
     */
    public int ULTRALIGHT_ReadMultiplePages(int page_start, int page_num, byte[] data, Integer pReadLen)
    {
        if (m_reader == null)
            return -1;

        Ultralight_SpecReadMultiplePages pTagAccess = ULTRALIGHT_CreateTAReadMultiplePages(null, page_start, page_num);
        if (pTagAccess == null)
            return -12;

        int errcode = m_reader.PICC_Access(hTag.getTagHandle(), pTagAccess);
        if (errcode != 0)
            return errcode;

        return ULTRALIGHT_ParseReadMultiplePagesResult(pTagAccess, data, pReadLen);
    }

    /**
     * Variant that reports the count in a long array instead of an Integer holder. Otherwise it
     * behaves the same as the Integer version.
     */
    public int ULTRALIGHT_ReadMultiplePages(int page_start, int page_num, byte[] data, long[] pReadLen)
    {
        if (m_reader == null)
            return -1;
        Ultralight_SpecReadMultiplePages pTagAccess = ULTRALIGHT_CreateTAReadMultiplePages(null, page_start, page_num);
        if (pTagAccess == null)
            return -12;

        int errcode = m_reader.PICC_Access(hTag.getTagHandle(), pTagAccess);
        if (errcode != 0)
            return errcode;

        return ULTRALIGHT_ParseReadMultiplePagesResult(pTagAccess, data, pReadLen);
    }

    /**
     * PageType is narrowed to a byte, so only its low 8 bits reach the request; for example, 0x1FF
     * becomes 0xFF.
     */
    public int ULTRALIGHT_LockPage(long PageType)
    {
        if (m_reader == null)
            return -1;
        Ultralight_SpecLockPage pTagAccess = Ultralight_SpecLockPage.Create();
        if (pTagAccess == null)
            return -12;

        pTagAccess.m_reqPageType = (byte)PageType;

        return m_reader.PICC_Access(hTag.getTagHandle(), pTagAccess);
    }

    /**
     * Needs a non-null key of at least 16 bytes and returns -3 otherwise. Only the first 16 bytes
     * are sent, so a 24-byte array sends its first 16.
     */
    public int ULTRALIGHT_Authenticate(byte[] key)
    {
        if (m_reader == null)
            return -1;
        if (key == null)
        {
            return -3;
        }
        if (key.length < 16)
            return -3;

        Ultralight_SpecAuthenticate pTagAccess = Ultralight_SpecAuthenticate.Create();
        if (pTagAccess == null)
            return -12;

        pTagAccess.m_reqKey.WriteData(key,0,16);
        return m_reader.PICC_Access(hTag.getTagHandle(), pTagAccess);
    }

    /**
     * Same length rule as ULTRALIGHT_Authenticate: under 16 bytes returns -3, and only the first
     * 16 bytes of newKey go into the request.
     */
    public int ULTRALIGHT_UpdatePassword(byte[] newKey)
    {
        if (m_reader == null)
            return -1;
        if (newKey == null)
            return -3;
        if (newKey.length < 16)
            return -3;

        Ultralight_SpecUpdatePassword pTagAccess = Ultralight_SpecUpdatePassword.Create();
        if (pTagAccess == null)
            return -12;

        pTagAccess.m_reqKey.WriteData(newKey,0,16);
        return m_reader.PICC_Access(hTag.getTagHandle(), pTagAccess);
    }

    /**
     * Copies data_len bytes of data from index 0 into the request, together with the page start
     * and count.
     */
    private static Ultralight_SpecWriteMultiplePages ULTRALIGHT_CreateTAWriteMultiplePages(SpecTagAccessSet pFilter, long  pageStart, long pageNum, byte[] data, int data_len)
    {
        Ultralight_SpecWriteMultiplePages pTagAccess = Ultralight_SpecWriteMultiplePages.Create();
        if (pTagAccess != null)
        {
            pTagAccess.m_reqPageStart = pageStart;
            pTagAccess.m_reqPageNum = pageNum;

            pTagAccess.m_reqPageDataToWrite.WriteData(data,0,data_len);
        }

        return pTagAccess;
    }

    /**
     * Returns -3 when dataToWrite is null or holds fewer than len bytes, for example len 16 with a
     * 12-byte array. pageNum is passed on as given and is not compared with len here.
     */
    public int ULTRALIGHT_WriteMultiplePages(int pageStart, int pageNum, byte[] dataToWrite, int len)
    {
        if (m_reader == null)
            return -1;
        if ((dataToWrite == null)||(dataToWrite.length < len))
            return -3;

        Ultralight_SpecWriteMultiplePages pTagAccess = ULTRALIGHT_CreateTAWriteMultiplePages(null, pageStart, pageNum, dataToWrite, len);

        if (pTagAccess == null)
            return -12;

        return m_reader.PICC_Access(hTag.getTagHandle(), pTagAccess);
    }

    /**
     * Copies uidLen bytes, capped at the capacity of params.m_UID, and m_UIDLen records the capped
     * value. For example, a uidLen of 12 against a 10-byte m_UID copies and records 10.
     */
    private SpecConnPrmsISO114443a ISO14443A_CreateConnectParam(int tagId,byte[] uid,byte uidLen)
    {
        SpecConnPrmsISO114443a params = SpecConnPrmsISO114443a.Create();
        if (params != null)
        {
            if(uidLen>params.m_UID.length)
            {
                 uidLen = (byte)params.m_UID.length;
            }
            System.arraycopy(uid,0,params.m_UID,0,uidLen);
            params.m_UIDLen = uidLen;
            params.m_TagId = tagId;
        }
        return params;
    }

    /**
     * Generic ISO 14443-A connect. tagId goes into the parameters unchanged, and m_reader is
     * cleared when PICC_Connect fails.
     */
    public int ISO14443A_Connect(ADReaderInterface reader,int tagId, byte[] uid, byte uid_len)
    {
        SpecConnPrmsISO114443a connect_params = ISO14443A_CreateConnectParam(tagId, uid, uid_len);

        m_reader = reader.GetReader();
        int errcode = m_reader.PICC_Connect(connect_params, hTag);
        if (errcode!= 0)
        {
            m_reader = null;
        }

        return errcode;
    }

    /**
     * Sends the first send_len bytes of pSend with m_EnableP4 set and copies the reply into pRecv.
     * pRecv_len[0] is read as the receive capacity and then overwritten with the count copied; a
     * 40-byte reply with capacity 32 yields 32. It checks the tag handle instead of m_reader and
     * returns -3 when no handle is held. On a nonzero reader code, pRecv and pRecv_len are left
     * untouched.
     */
    public int  ISO14443Ap4_Transceive(byte[] pSend, int send_len, byte[] pRecv, int[] pRecv_len)
    {
        L0_PICC_HANDLE pTagHandle = hTag.getTagHandle();
        if (pTagHandle == null)
            return -3;

        SpecTagTranscISO14443a pTagTransceive = SpecTagTranscISO14443a.Create();
        if (pTagTransceive == null)
            return -1;

        pTagTransceive.m_EnableP4 = true;
        pTagTransceive.m_reqData.WriteData(pSend,0,send_len);

        int errcode = m_reader.PICC_Transceive(pTagHandle,pTagTransceive);
        if (errcode == 0)
        {
            int datalen = pTagTransceive.m_respData.readable_length();
            // The capacity comes from the caller's value, not from pRecv.length, so pRecv must be
            // at least as long as pRecv_len[0].
            int recvlen_max = pRecv_len[0] ;
            if (datalen > recvlen_max)
            {
               datalen = recvlen_max;
            }
            pTagTransceive.m_respData.ReadData(pRecv,datalen);
            pRecv_len[0] = datalen;
        }
        return errcode;
    }

    private static NTAG21x_SpecAuthenticate NTAG21x_CreateTAAuthenticate(long pwd)
    {
        NTAG21x_SpecAuthenticate pTagAccess = NTAG21x_SpecAuthenticate.Create();
        if (pTagAccess != null)
        {
            pTagAccess.m_reqPwd = pwd;
        }
        return pTagAccess;
    }

    /**
     * Copies the m_respPack reply into the caller's holder only when one is given. A null holder
     * still yields 0.
     */
    private static int NTAG21x_ParseAuthenticateResult(NTAG21x_SpecAuthenticate pTagAccess,Long pResultCode)
    {
        if (pTagAccess == null)
            return -6;

        if(pResultCode!=null)
            NdkSupport.SetLongValue(pResultCode,pTagAccess.m_respPack);
        return 0;
    }

    /**
     * pResultCode may be null when the reply value is not needed. The method returns 0 once
     * PICC_Access succeeds.
     */
    public int NTAG21x_Authenticate(long pwd,Long pResultCode)
    {
        if (m_reader == null)
            return -1;
        NTAG21x_SpecAuthenticate pTagAccess = NTAG21x_CreateTAAuthenticate(pwd);

        if (pTagAccess == null)
            return -6;

        int errcode=m_reader.PICC_Access(hTag.getTagHandle(), pTagAccess);
        if(errcode!=0)
            return errcode;

        NTAG21x_ParseAuthenticateResult(pTagAccess,pResultCode);
        return 0;
    }

    /**
     * NTAG21x UIDs are also fixed at 7 bytes here, copied exactly as for Ultralight.
     */
    private static SpecConnPrmsNTAG21x NTAG21x_CreateConnectParam(byte[] uid)
    {
        SpecConnPrmsNTAG21x params = SpecConnPrmsNTAG21x.Create();
        if (params != null)
        {
            System.arraycopy(uid,0,params.m_UID,0,7);
            params.m_UIDLen = 7;
        }
        return params;
    }

    /**
     * Same connect sequence as the others, but a failure to build the parameters gives -6 instead
     * of -12.
     */
    public int NTAG21x_Connect(ADReaderInterface reader, byte[] uid)
    {
        SpecConnPrmsNTAG21x ConnectParams = NTAG21x_CreateConnectParam(uid);
        if (ConnectParams == null)
        {
            return -6;
        }
        m_reader = reader.GetReader();
        int errcode= m_reader.PICC_Connect(ConnectParams, hTag);
        if (errcode!=0)
        {
            m_reader=null;
            return errcode;
        }
        return 0;
    }

    private static NTAG21x_SpecGetVersion NTAG21x_CreateTAGetVersion()
    {
        return NTAG21x_SpecGetVersion.Create();
    }


    private static NTAG21x_SpecReadCnt NTAG21x_CreateTAReadCnt()
    {
          return NTAG21x_SpecReadCnt.Create();
    }

    private static NTAG21x_SpecReadMultiplePages NTAG21x_CreateTAReadMultiplePages(SpecTagAccessSet pFilter,long pageStart, long pageNum)
    {
        NTAG21x_SpecReadMultiplePages pTagAccess = NTAG21x_SpecReadMultiplePages.Create();
        if (pTagAccess != null)
        {
            pTagAccess.m_reqPageStart = pageStart;
            pTagAccess.m_reqPageNum = pageNum;

            if (pFilter != null)
            {
                pFilter.AddTagAccess(pTagAccess);
            }
        }

        return pTagAccess;
    }


    /**
     * data_len is narrowed to int before the copy, and that many bytes are taken from data
     * starting at index 0.
     */
    private static NTAG21x_SpecWriteMultiplePages NTAG21x_CreateTAWriteMultiplePages(long pageStart, long pageNum, byte[] data, long data_len)
    {
        NTAG21x_SpecWriteMultiplePages pTagAccess = NTAG21x_SpecWriteMultiplePages.Create();

        if (pTagAccess != null)
        {
            pTagAccess.m_reqPageStart = pageStart;
            pTagAccess.m_reqPageNum = pageNum;

            pTagAccess.m_reqPageDataToWrite.WriteData(data,0,(int)data_len);
        }

        return pTagAccess;

    }

    /**
     * Copies exactly 8 version bytes when version is non-null, so a non-null array must hold at
     * least 8.
     */
    private static int NTAG21x_ParseGetVersionResult(NTAG21x_SpecGetVersion pTagAccess, byte[] version)
    {
        if (pTagAccess == null)
            return -3;

        if(version!=null)
        {
            System.arraycopy(pTagAccess.m_respVer, 0, version, 0, 8);
        }

        return 0;
    }

    /**
     * The counter value m_respReadCnt reaches the caller through NdkSupport.SetLongValue, and only
     * for a non-null holder.
     */
    private static int NTAG21x_ParseReadCntResult(NTAG21x_SpecReadCnt pTagAccess, Long pReadCnt)
    {
        if (pTagAccess == null)
             return -3;

         if(pReadCnt!=null)
            NdkSupport.SetLongValue(pReadCnt,pTagAccess.m_respReadCnt);

         return 0;
    }

    /**
     * The Long works both ways: its value limits how many bytes ReadData may copy, and the holder
     * then receives the count copied. For example, passing 16 lets at most 16 bytes into data. It
     * must be non-null.
     */
    private static int NTAG21x_ParseReadMultiplePagesResult(NTAG21x_SpecReadMultiplePages pTagAccess, byte[] data, Long pReadLen)
    {
        if (pTagAccess == null)
            return -3;

        int datalen = pTagAccess.m_respPageData.ReadData(data,(int)pReadLen.longValue());
        NdkSupport.SetLongValue(pReadLen,datalen);
        return 0;
    }

    /**
     * Same two-way use with pReadLen[0]: it is read as the limit and then overwritten with the
     * number of bytes copied.
     */
    private static int NTAG21x_ParseReadMultiplePagesResult(NTAG21x_SpecReadMultiplePages pTagAccess,byte[] data,long[] pReadLen)
    {
        if (pTagAccess == null)
            return -3;

        int datalen = pTagAccess.m_respPageData.ReadData(data,(int)pReadLen[0]);
        pReadLen[0]=datalen;
        return 0;
    }

    /**
     * Copies exactly 32 signature bytes when signature is non-null, so a non-null array must hold
     * at least 32.
     */
    private static int NTAG21x_ParseReadSigResult(NTAG21x_SpecReadSig pTagAccess, byte[] signature)
    {
        if (pTagAccess == null)
            return -3;

        if(signature!=null)
        {
            System.arraycopy(pTagAccess.m_respSignature, 0, signature, 0, 32);
        }
        return 0;
    }

    /**
     * Returns -6 if the request cannot be built, the reader's code if PICC_Access fails, and
     * otherwise 0 after copying the signature.
     */
    public int NTAG21x_ReadSig(byte[] signature)
    {
        if (m_reader == null)
            return -1;
          NTAG21x_SpecReadSig pTagAccess = NTAG21x_CreateTAReadSig();
          if (pTagAccess == null)
              return -6;

          int errcode=m_reader.PICC_Access(hTag.getTagHandle(), pTagAccess);
          if(errcode!=0)
              return errcode;

          NTAG21x_ParseReadSigResult(pTagAccess,signature);
          return 0;
    }

    /**
     * Same flow as NTAG21x_ReadSig, but it copies the 8-byte version reply.
     */
    public int NTAG21x_GetVersion(byte[] version)
    {
        if (m_reader == null)
            return -1;
        NTAG21x_SpecGetVersion pTagAccess = NTAG21x_CreateTAGetVersion();
        if (pTagAccess == null)
            return -6;

        int errcode = m_reader.PICC_Access(hTag.getTagHandle(), pTagAccess);
        if (errcode != 0)
            return errcode;

        NTAG21x_ParseGetVersionResult(pTagAccess,version);
        return 0;
    }

    /**
     * No length check is made here. data_to_write must hold at least data_len bytes for the copy
     * inside the helper.
     */
    public int NTAG21x_WriteMultiplePages(long pageStart, long pageNum, byte[] data_to_write, long data_len)
    {
        if (m_reader == null)
            return -1;
        NTAG21x_SpecWriteMultiplePages pTagAccess = NTAG21x_CreateTAWriteMultiplePages(pageStart, pageNum, data_to_write, data_len);
        if (pTagAccess == null)
            return -6;

        return m_reader.PICC_Access(hTag.getTagHandle(), pTagAccess);
    }

    /**
     * data_len must hold the usable size of data before the call and receives the number of bytes
     * read afterwards. It is left unchanged if PICC_Access fails.
     */
    public  int NTAG21x_ReadMultiplePages(long pageStart, long pageNum, byte[] data, Long data_len)
    {
        if (m_reader == null)
            return -1;
        NTAG21x_SpecReadMultiplePages pTagAccess = NTAG21x_CreateTAReadMultiplePages(null, pageStart, pageNum);
        if (pTagAccess == null)
            return -6;

        int errcode=m_reader.PICC_Access(hTag.getTagHandle(), pTagAccess);
        if(errcode!=0)
            return errcode;

        return NTAG21x_ParseReadMultiplePagesResult(pTagAccess, data, data_len);
    }

    /**
     * The counter is copied only after PICC_Access returns 0, and a null holder skips the copy but
     * still yields 0.
     */
    public int NTAG21x_ReadCnt(Long data)
    {
        if (m_reader == null)
            return -1;
        NTAG21x_SpecReadCnt pTagAccess = NTAG21x_CreateTAReadCnt();
        if (pTagAccess == null)
            return -6;

        int errcode=m_reader.PICC_Access(hTag.getTagHandle(), pTagAccess);
        if(errcode!=0)
            return errcode;

        NTAG21x_ParseReadCntResult(pTagAccess,data);

        return 0;
    }

    /**
     * Maps type ids 1, 2 and 3 to names; 2 and 3 are the values MFCL_CreateConnectParam writes.
     * Any other id, including 0, gives "Unknown Tag".
     */
    static public String GetTagNameById(long tag_id)
    {
        String TAG_NAME[]=
                {
                        "Mifare Ultralight",
                        "Mifare S50",
                        "Mifare S70",
                };

        if(tag_id==1L)
            return TAG_NAME[0];
        else if(tag_id==2L)
            return TAG_NAME[1];
        else if(tag_id==3L)
            return TAG_NAME[2];
        else
            return "Unknown Tag";
    }
}
