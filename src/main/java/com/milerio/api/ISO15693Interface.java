/*
 * Drives ISO 15693 tags through an ADReader: it builds inventory parameters, unpacks inventory
 * reports, connects to one tag and runs reads, writes, locks and chip-specific commands on it.
 * Static Create helpers build one SpecTagAccess object and fill its request fields; when handed a
 * SpecTagAccessSet they also append it to that set, and static Parse*Result methods read the
 * outcome afterwards. The instance operation methods pass a null set, hand the object to
 * PICC_Access together with the handle held in hTag, and then copy response fields into caller
 * outputs. ISO15693_Connect must succeed first, because it sets m_reader and fills hTag. Most
 * outputs come in two forms: boxed values set through NdkSupport, or arrays written at index 0.
 * The operation methods return int codes where 0 means success, codes made here come from argument
 * and state checks, and a nonzero reader result is passed back unchanged.
 */
package com.milerio.api;

import com.milerio.iso15693.tagaccess.SpecDestroy;
import com.milerio.iso15693.tagaccess.SpecDisableEAS;
import com.milerio.iso15693.tagaccess.SpecEASCheck;
import com.milerio.iso15693.tagaccess.SpecEnable64BitsPwd;
import com.milerio.iso15693.tagaccess.SpecEnableEAS;
import com.milerio.iso15693.tagaccess.SpecEnablePrivacy;
import com.milerio.iso15693.tagaccess.SpecGetNxpSysInfo;
import com.milerio.iso15693.tagaccess.SpecGetRandom;
import com.milerio.iso15693.tagaccess.SpecGetRandomAndSetPwd;
import com.milerio.iso15693.tagaccess.SpecGetSysInfor;
import com.milerio.iso15693.tagaccess.SpecIncrementCounter;
import com.milerio.iso15693.tagaccess.SpecLockAFI;
import com.milerio.iso15693.tagaccess.SpecLockDSFID;
import com.milerio.iso15693.tagaccess.SpecLockEAS;
import com.milerio.iso15693.tagaccess.SpecLockMultipleBlocks;
import com.milerio.iso15693.tagaccess.SpecLockPageProtection;
import com.milerio.iso15693.tagaccess.SpecLockPassword;
import com.milerio.iso15693.tagaccess.SpecPasswordProtect;
import com.milerio.iso15693.tagaccess.SpecPresetCounter;
import com.milerio.iso15693.tagaccess.SpecProtectPage;
import com.milerio.iso15693.tagaccess.SpecReadMultipleBlocks;
import com.milerio.iso15693.tagaccess.SpecReadSignature;
import com.milerio.iso15693.tagaccess.SpecReset;
import com.milerio.iso15693.tagaccess.SpecSetPassword;
import com.milerio.iso15693.tagaccess.SpecWriteAFI;
import com.milerio.iso15693.tagaccess.SpecWriteDSFID;
import com.milerio.iso15693.tagaccess.SpecWriteEASID;
import com.milerio.iso15693.tagaccess.SpecWriteMultipleBlocks;
import com.milerio.iso15693.tagaccess.SpecWritePassword;
import com.milerio.reader.ADReader;
import com.milerio.spec.ISO15693TagDataReport;
import com.milerio.spec.SpecAIPInvenParamISO15693;
import com.milerio.spec.SpecConnPrmsISO15693;
import com.milerio.spec.SpecInvenParamSet;
import com.milerio.spec.SpecManageGPO;
import com.milerio.spec.SpecMultipleAccessTag;
import com.milerio.spec.SpecMultipleAccessTagSet;
import com.milerio.spec.SpecPresentPassword;
import com.milerio.spec.SpecReadConfiguration;
import com.milerio.spec.SpecReadDynamicConfiguration;
import com.milerio.spec.SpecTagAccess;
import com.milerio.spec.SpecTagAccessSet;
import com.milerio.spec.SpecWriteConfiguration;
import com.milerio.spec.SpecWriteDynamicConfiguration;
import com.milerio.spec.tagaccess.CIT83128_TA_SpecActAu;
import com.milerio.spec.tagaccess.CIT83128_TA_SpecGetPara;
import com.milerio.spec.tagaccess.CIT83512_TA_SpecActAu;
import com.milerio.spec.tagaccess.CIT83512_TA_SpecGetPara;
import com.milerio.spec.tagaccess.FM13HF_SpecCustomPadIOOff;
import com.milerio.transport.NdkSupport;
import com.milerio.utility.TagOperateHandle;

public class ISO15693Interface {
    /**
     * Holds the handle of the tag opened by ISO15693_Connect. PICC_Connect fills it, every access
     * call reads it back through getTagHandle, and ISO15693_Disconnect sets it to null only after
     * a successful disconnect.
     */
    private TagOperateHandle hTag = new TagOperateHandle( );
    /**
     * Reader used for all tag access. ISO15693_Connect sets it and puts it back to null when the
     * connect fails, so null is what the -1 checks in the access methods treat as not connected;
     * ISO15693_Disconnect leaves it set.
     */
    private ADReader m_reader = null;

    public ISO15693Interface() {
    }

    /**
     * Creates one ISO 15693 air-protocol entry for an inventory, fills its antenna, AFI and slot
     * settings, and registers it with the given inventory set. Returns null when the set is null
     * or the entry cannot be created.
     */
    public static SpecAIPInvenParamISO15693 ISO15693_CreateInvenParam(
            Object nInventoryParam, byte nAntenna, Boolean bEnableAFI, byte nAFI, byte nSlotNum)
    {
        // The set arrives as Object and is cast directly, so an argument of another type throws
        // ClassCastException instead of returning null.
        SpecInvenParamSet pInventoryParam = (SpecInvenParamSet)nInventoryParam;
        if (pInventoryParam == null) {
            return null;
        }

        SpecAIPInvenParamISO15693 pAirProtocolParam = SpecAIPInvenParamISO15693.create();
        if (pAirProtocolParam == null) {
            return null;
        }

        // 0x01 marks the entry as ISO 15693. The report parsers below accept only reports whose
        // m_AIPType equals this same value.
        pAirProtocolParam.m_aipType = 0x01;
        pAirProtocolParam.m_antID = nAntenna;
        pAirProtocolParam.m_enableAFI = bEnableAFI;
        pAirProtocolParam.m_AFI = nAFI;
        pAirProtocolParam.m_slotType = nSlotNum;
        // The entry is registered with the set and also returned. That returned object is what
        // ISO15693_SetInventoryReadParam and ISO15693_AddInventoryReadBlockArea take as
        // airProtocol.
        pInventoryParam.AddAirProtocol(pAirProtocolParam);

        return pAirProtocolParam;
    }

    /**
     * Turns on inventory-read for an entry made by ISO15693_CreateInvenParam and stores the read
     * mode and mask in its read parameters. A null entry gives -3 and changes nothing.
     */
    public static int ISO15693_SetInventoryReadParam(Object airProtocol, byte nInventoryReadMode, byte nMask) {
        SpecAIPInvenParamISO15693 pAirProtocolParam = (SpecAIPInvenParamISO15693)airProtocol;
        if (pAirProtocolParam == null) {
            return -3;
        }

        pAirProtocolParam.m_enInventoryRead = true;
        pAirProtocolParam.m_readParam.m_mask = nMask;
        pAirProtocolParam.m_readParam.m_inventoryReadMode = nInventoryReadMode;
        return 0;
    }

    /**
     * Adds one block range to the read parameters of an inventory entry. The boolean from
     * AddAreaPara decides the result: true is mapped to -3 and false to 0.
     */
    public static int ISO15693_AddInventoryReadBlockArea(Object airProtocol, long nStartBlock, long nNumBlock) {
        SpecAIPInvenParamISO15693 pAirProtocolParam = (SpecAIPInvenParamISO15693)airProtocol;
        if (pAirProtocolParam == null) {
            return -3;
        }

        if (pAirProtocolParam.m_readParam.AddAreaPara(nStartBlock, nNumBlock)) {
            return -3;
        }

        return 0;
    }

    /**
     * Extracts only the antenna id and the UID from an inventory report. Null or a non-report
     * object gives -3, and a report of another air protocol gives -4. The UID copy is clamped to
     * the caller's buffer: a 4-byte pTagId receives the first 4 UID bytes, and a 16-byte one
     * receives 8 and keeps its other bytes unchanged.
     */
    public static int ISO15693_FridgeParseTagDataReport(Object tagDataReport, Long pAntId, byte[] pTagId) {
        ISO15693TagDataReport data;
        if (tagDataReport instanceof ISO15693TagDataReport) {
            data = (ISO15693TagDataReport)tagDataReport;
        } else {
            data = null;
        }

        if (data == null) {
            return -3;
        } else if (data.m_AIPType != 0x01) {
            return -4;
        } else {
            int uid_len = 8;
            NdkSupport.SetLongValue(pAntId, data.m_AntID);

            if (pTagId.length < uid_len) {
                uid_len = pTagId.length;
            }

            System.arraycopy(data.m_uid, 0, pTagId, 0, uid_len);
            return 0;
        }
    }

    /**
     * Same extraction as the overload above, except the antenna id goes to pAntId[0]. pAntId must
     * therefore have at least one element whenever a report is accepted.
     */
    public static int ISO15693_FridgeParseTagDataReport(Object tagDataReport, long[] pAntId, byte[] pTagId) {
        ISO15693TagDataReport data;
        if (tagDataReport instanceof ISO15693TagDataReport) {
            data = (ISO15693TagDataReport)tagDataReport;
        } else {
            data = null;
        }

        if (data == null) {
            return -3;
        } else if (data.m_AIPType != 0x01) {
            return -4;
        } else {
            int uid_len = 8;
            pAntId[0] = data.m_AntID;

            if (pTagId.length < uid_len) {
                uid_len = pTagId.length;
            }

            System.arraycopy(data.m_uid, 0, pTagId, 0, uid_len);
            return 0;
        }
    }

    /**
     * Fullest boxed parser: besides AIP type, PICC type, antenna, DSFID and UID, it also reports
     * RSSI and read count. Outputs are written only on success; after -3 or -4 they keep whatever
     * the caller put in them.
     */
    public static int ISO15693_ParseTagDataReportEx(Object tagDataReport, Long pAipType, Long pPiccType, Long pAntId, Byte pdsfId, Long pRssi, Long pCnt, byte[] pTagId, Integer pTagIdLen) {
        int ret = 0;
        ISO15693TagDataReport data;
        if (tagDataReport instanceof ISO15693TagDataReport) {
            data = (ISO15693TagDataReport)tagDataReport;
        } else {
            data = null;
        }

        if (data == null) {
            ret = -3;
        } else if (data.m_AIPType != 0x01) {
            ret = -4;
        } else {
            int uid_len = 8;
            NdkSupport.SetLongValue(pAipType, data.m_AIPType);
            NdkSupport.SetLongValue(pPiccType, data.m_PICCType);
            NdkSupport.SetLongValue(pAntId, data.m_AntID);
            NdkSupport.SetByteValue(pdsfId, data.m_dsfid);
            NdkSupport.SetLongValue(pRssi, data.rssi);
            NdkSupport.SetLongValue(pCnt, data.readCnt);

            if (pTagId.length < uid_len) {
                uid_len = pTagId.length;
            }

            System.arraycopy(data.m_uid, 0, pTagId, 0, uid_len);
            // pTagIdLen receives the clamped count, not a length taken from the report, so a
            // 6-byte pTagId yields 6 and any buffer of 8 or more yields 8.
            NdkSupport.SetIntegerValue(pTagIdLen, uid_len);
        }

        return ret;
    }

    /**
     * Array form of the Ex parser. Each scalar is written to index 0 of its array, so every output
     * array must have at least one element when the report is accepted.
     */
    public static int ISO15693_ParseTagDataReportEx(Object tagDataReport, long[] pAipType, long[] pPiccType, long[] pAntId, byte[] pdsfId, long[] pRssi, long[] pCnt, byte[] pTagId, long[] pTagIdLen) {
        int ret = 0;
        ISO15693TagDataReport data;
        if (tagDataReport instanceof ISO15693TagDataReport) {
            data = (ISO15693TagDataReport)tagDataReport;
        } else {
            data = null;
        }

        if (data == null) {
            ret = -3;
        } else if (data.m_AIPType != 0x01) {
            ret = -4;
        } else {
            int uid_len = 8;
            pAipType[0] = data.m_AIPType;
            pPiccType[0] = data.m_PICCType;
            pAntId[0] = data.m_AntID;
            pdsfId[0] = data.m_dsfid;
            pRssi[0] = data.rssi;
            pCnt[0] = data.readCnt;
            if (pTagId.length < uid_len) {
                uid_len = pTagId.length;
            }

            System.arraycopy(data.m_uid, 0, pTagId, 0, uid_len);
            pTagIdLen[0] = uid_len;
        }

        return ret;
    }

    /**
     * Boxed parser like the Ex form but without RSSI and read count. The same -3 and -4 checks and
     * the same UID clamping apply.
     */
    public static int ISO15693_ParseTagDataReport(Object tagDataReport, Long pAipType, Long pPiccType, Long pAntId, Byte pdsfId, byte[] pTagId, Integer pTagIdLen) {
        int ret = 0;
        ISO15693TagDataReport data;
        if (tagDataReport instanceof ISO15693TagDataReport) {
            data = (ISO15693TagDataReport)tagDataReport;
        } else {
            data = null;
        }

        if (data == null) {
            ret = -3;
        } else if (data.m_AIPType != 0x01) {
            ret = -4;
        } else {
            int uid_len = 8;
            NdkSupport.SetLongValue(pAipType, data.m_AIPType);
            NdkSupport.SetLongValue(pPiccType, data.m_PICCType);
            NdkSupport.SetLongValue(pAntId, data.m_AntID);
            NdkSupport.SetByteValue(pdsfId, data.m_dsfid);
            if (pTagId.length < uid_len) {
                uid_len = pTagId.length;
            }

            System.arraycopy(data.m_uid, 0, pTagId, 0, uid_len);
            NdkSupport.SetIntegerValue(pTagIdLen, uid_len);
        }

        return ret;
    }

    /**
     * Array form of the basic parser. Scalars go to index 0 and pTagIdLen[0] receives the clamped
     * UID length.
     */
    public static int ISO15693_ParseTagDataReport(Object tagDataReport, long[] pAipType, long[] pPiccType, long[] pAntId, byte[] pdsfId, byte[] pTagId, long[] pTagIdLen) {
        int ret = 0;
        ISO15693TagDataReport data;
        if (tagDataReport instanceof ISO15693TagDataReport) {
            data = (ISO15693TagDataReport)tagDataReport;
        } else {
            data = null;
        }

        if (data == null) {
            ret = -3;
        } else if (data.m_AIPType != 0x01) {
            ret = -4;
        } else {
            int uid_len = 8;
            pAipType[0] = data.m_AIPType;
            pPiccType[0] = data.m_PICCType;
            pAntId[0] = data.m_AntID;
            pdsfId[0] = data.m_dsfid;
            if (pTagId.length < uid_len) {
                uid_len = pTagId.length;
            }

            System.arraycopy(data.m_uid, 0, pTagId, 0, uid_len);
            pTagIdLen[0] = uid_len;
        }

        return ret;
    }

    /**
     * Fills an ISO15693Tag from a report. The checks run in order, so a bad report yields -3 or -4
     * even when tag is also null, and -26 comes back only for a valid report with no tag.
     */
    public static int ISO15693_ParseTagDataReport(Object tagDataReport, ISO15693Tag tag) {
        ISO15693TagDataReport data;
        if (tagDataReport instanceof ISO15693TagDataReport) {
            data = (ISO15693TagDataReport)tagDataReport;
        } else {
            data = null;
        }

        if (data == null) {
            return -3;
        } else if (data.m_AIPType != 0x01) {
            return -4;
        } else if (tag == null) {
            return -26;
        } else {
            tag.aip_id = data.m_AIPType;
            // The report's PICC type is what ends up in tag_id.
            tag.tag_id = data.m_PICCType;
            tag.ant_id = data.m_AntID;
            tag.dsfid = data.m_dsfid;
            tag.rssi = data.rssi;

            // Unlike the other parsers this copy is not clamped: exactly 8 bytes are taken, so
            // tag.uid must hold at least 8.
            for(int i = 0; i < 8; ++i) {
                tag.uid[i] = data.m_uid[i];
            }

            return 0;
        }
    }

    /**
     * Opens one tag through the reader behind readerInterface. The connect parameters are built
     * first, and only then is m_reader taken from the interface and PICC_Connect called, which
     * stores the tag handle in hTag. A null interface returns 4 and a failed parameter build
     * returns -6; both leave m_reader as it was.
     */
    public int ISO15693_Connect(ADReaderInterface readerInterface, long nTagHandle, byte nAddrMode, byte[] pTagId) {
        if (readerInterface == null) {
            return 4;
        } else {
            // nAddrMode 0 leaves the UID out of the parameters. Any other mode copies 8 bytes of
            // pTagId, as done in ISO15693_CreateConnectParam.
            SpecConnPrmsISO15693 pConnectParam = ISO15693_CreateConnectParam(nTagHandle, nAddrMode, pTagId);
            if (pConnectParam == null) {
                return -6;
            } else {
                this.m_reader = readerInterface.GetReader();
                int ret = this.m_reader.PICC_Connect(pConnectParam, this.hTag);
                // Clearing m_reader on failure makes later access methods that check it return -1,
                // instead of using a handle that was never opened.
                if (ret != 0) {
                    this.m_reader = null;
                }

                return ret;
            }
        }
    }

    /**
     * Closes the tag opened by ISO15693_Connect. With no reader it returns 0, so a disconnect
     * without a connect counts as success. The handle in hTag is cleared only after a successful
     * disconnect, so a failed one can be retried with the same handle.
     */
    public int ISO15693_Disconnect() {
        if (this.m_reader == null) {
            return 0;
        } else {
            int ret = this.m_reader.PICC_DisConnect(this.hTag.getTagHandle());
            if (ret == 0) {
                this.hTag.setTagHandle(null);
            }

            return ret;
        }
    }

    /**
     * Runs a get-system-info access on the connected tag and copies the response into the array
     * outputs. Any output may be null and is then skipped. A reader error is returned before
     * parsing, so the outputs stay untouched on failure.
     */
    public int ISO15693_GetSystemInfo(byte[] pTagId, byte[] pDsfId, byte[] pAfi, long[] pMemSzBlock, long[] pBlockNum, byte[] pIcRef) {
        if (this.m_reader == null) {
            return -1;
        } else {
            // A null set means the access object is only built, not queued, and it is executed
            // right away below.
            SpecGetSysInfor pAccessParam = ISO15693_CreateTAGetTagInfor((SpecTagAccessSet)null);
            if (pAccessParam == null) {
                return -6;
            } else {
                int ret = this.m_reader.PICC_Access(this.hTag.getTagHandle(), pAccessParam);
                if (ret != 0) {
                    return ret;
                } else {
                    ret = ISO15693_ParseGetSystemInfoResult(pAccessParam, pTagId, pDsfId, pAfi, pMemSzBlock, pBlockNum, pIcRef);
                    return ret;
                }
            }
        }
    }

    /**
     * Boxed form of the system-info call. Its flow is the same, but the values are set through
     * NdkSupport instead of array slots.
     */
    public int ISO15693_GetSystemInfo(byte[] pTagId, Byte pDsfId, Byte pAfi, Long pMemSzBlock, Long pBlockNum, Byte pIcRef) {
        if (this.m_reader == null) {
            return -1;
        } else {
            SpecGetSysInfor pAccessParam = ISO15693_CreateTAGetTagInfor((SpecTagAccessSet)null);
            if (pAccessParam == null) {
                return -6;
            } else {
                int ret = this.m_reader.PICC_Access(this.hTag.getTagHandle(), pAccessParam);
                if (ret != 0) {
                    return ret;
                } else {
                    ret = ISO15693_ParseGetSystemInfoResult(pAccessParam, pTagId, pDsfId, pAfi, pMemSzBlock, pBlockNum, pIcRef);
                    return ret;
                }
            }
        }
    }

    /**
     * Reads nNumBlock blocks from nStartAddr into pBlocks, optionally with their security status.
     * The buffer length is handed to the parser as the size limit, and the count the parser
     * reports back is copied to pnSize when that is given. pBlocks must be non-null, because its
     * length is read after a successful access.
     */
    public int ISO15693_ReadMultiBlocks(boolean bReadSecSta, int nStartAddr, int nNumBlock, Integer pNumRead, byte[] pBlocks, Long pnSize) {
        if (this.m_reader == null) {
            return -1;
        } else {
            SpecReadMultipleBlocks pAccessParam = ISO15693_CreateTAReadMultipleBlocks((SpecTagAccessSet)null, bReadSecSta, nStartAddr, nNumBlock);
            if (pAccessParam == null) {
                return -6;
            } else {
                int ret = this.m_reader.PICC_Access(this.hTag.getTagHandle(), pAccessParam);
                if (ret != 0) {
                    return ret;
                } else {
                    // For a 64-byte pBlocks the parser is told it may fill 64 bytes, and its
                    // returned count then replaces that 64 in nTempSize.
                    Long nTempSize = (long) pBlocks.length;
                    ret = ISO15693_ParseReadMultiBlocksResult(pAccessParam, pNumRead, pBlocks, nTempSize);

                    if (pnSize != null) {
                        NdkSupport.SetLongValue(pnSize, nTempSize);
                    }
                    return ret;
                }
            }
        }
    }

    /**
     * Array form of the block read. pNumRead[0] receives the count the tag reported and pnSize[0]
     * the byte count from the parser; either array may be null.
     */
    public int ISO15693_ReadMultiBlocks(boolean bReadSecSta, int nStartAddr, int nNumBlock, long[] pNumRead, byte[] pBlocks, long[] pnSize){
        if (this.m_reader == null) {
            return -1;
        } else {
            SpecReadMultipleBlocks pAccessParam = ISO15693_CreateTAReadMultipleBlocks((SpecTagAccessSet)null, bReadSecSta, nStartAddr, nNumBlock);
            if (pAccessParam == null) {
                return -6;
            } else {
                int ret = this.m_reader.PICC_Access(this.hTag.getTagHandle(), pAccessParam);
                if (ret != 0) {
                    return ret;
                } else {
                    // A local one-element array carries the capacity in and the copied count out,
                    // so a null pnSize is still accepted.
                    long[] nTempSize=new long[1];
                    nTempSize[0]=pBlocks.length;
                    ret = ISO15693_ParseReadMultiBlocksResult(pAccessParam, pNumRead, pBlocks, nTempSize);

                    if (pnSize != null) {
                        pnSize[0]=nTempSize[0];
                    }
                    return ret;
                }
            }
        }
    }

    /**
     * Writes nNumBlock blocks starting at nStartBlock. The payload is every byte of pBlocks,
     * because its full length is passed as the size, so the array must be sized to match the
     * blocks being written. A null pBlocks throws at the length read.
     */
    public int ISO15693_WriteMultipleBlocks(int nStartBlock, int nNumBlock, byte[] pBlocks) {
        if (this.m_reader == null) {
            return -1;
        } else {
            SpecWriteMultipleBlocks pAccessParam = ISO15693_CreateTAWriteMultipleBlocks((SpecTagAccessSet)null, nStartBlock, nNumBlock, pBlocks, pBlocks.length);
            if (pAccessParam == null) {
                return -6;
            } else {
                int ret = this.m_reader.PICC_Access(this.hTag.getTagHandle(), pAccessParam);
                if (ret != 0) {
                    return ret;
                } else {
                    // Any nonzero reader code is returned as is, so the result always equals the
                    // PICC_Access result.
                    return 0;
                }
            }
        }
    }

    /**
     * Builds a write-blocks access and copies nSize bytes from the start of pBlocks into its
     * request buffer. With a non-null set the access is also appended, and its outcome is read
     * later through ISO15693_ParseWriteMultipleBlocksResult; with null it is only returned for
     * direct use.
     */
    public static SpecWriteMultipleBlocks ISO15693_CreateTAWriteMultipleBlocks(SpecTagAccessSet pTagAccessSet, int nStartBlock, int nNumBlock, byte[] pBlocks, int nSize) {
        SpecWriteMultipleBlocks pAccessParam = SpecWriteMultipleBlocks.Create();
        if (pAccessParam != null) {
            pAccessParam.m_reqStartBlock = nStartBlock;
            pAccessParam.m_reqNumOfBlockToWrite = nNumBlock;
            pAccessParam.m_reqBlocksData.WriteData(pBlocks, 0, nSize);
            if (pTagAccessSet != null) {
                pTagAccessSet.AddTagAccess(pAccessParam);
            }
        }

        return pAccessParam;
    }

    /**
     * Copies the response block data into pDatas, limited by the value pnSize holds on entry, then
     * stores the count returned by ReadData back into pnSize. pnSize is unboxed before any check,
     * so it must be non-null; pNumRead is optional.
     */
    public static int ISO15693_ParseReadMultiBlocksResult(SpecReadMultipleBlocks pAccessParam, Integer pNumRead, byte[] pDatas, Long pnSize) {
        if (pAccessParam == null) {
            return -3;
        } else {
            if (pNumRead != null) {
                NdkSupport.SetIntegerValue(pNumRead, pAccessParam.m_respNumRead);
            }

            NdkSupport.SetLongValue(pnSize, (long)pAccessParam.m_respBlocksData.ReadData(pDatas, pnSize.intValue()));
            return 0;
        }
    }

    /**
     * Array form: pnSize[0] is both the input capacity and the output count, so callers must set
     * it to the buffer size first, as ISO15693_ReadMultiBlocks does.
     */
    public static int ISO15693_ParseReadMultiBlocksResult(SpecReadMultipleBlocks pAccessParam, long[] pNumRead, byte[] pDatas, long[] pnSize){
        if (pAccessParam == null) {
            return -3;
        } else {
            if (pNumRead != null) {
                pNumRead[0]=pAccessParam.m_respNumRead;
            }
            pnSize[0]=pAccessParam.m_respBlocksData.ReadData(pDatas, (int)pnSize[0]);

            return 0;
        }
    }

    /**
     * Builds a read-blocks request, where bReadSecSta asks for per-block security status alongside
     * the data. It is queued into the set when one is given, and otherwise only returned.
     */
    public static SpecReadMultipleBlocks ISO15693_CreateTAReadMultipleBlocks(SpecTagAccessSet pTagAccessSet, boolean bReadSecSta, int nStartAddr, int nNumBlock) {
        SpecReadMultipleBlocks pAccessParam = SpecReadMultipleBlocks.Create();
        if (pAccessParam != null) {
            pAccessParam.m_reqReadSecSta = bReadSecSta;
            pAccessParam.m_reqStartAddr = nStartAddr;
            pAccessParam.m_reqNumBlkToRead = nNumBlock;
            if (pTagAccessSet != null) {
                pTagAccessSet.AddTagAccess(pAccessParam);
            }
        }

        return pAccessParam;
    }

    /**
     * Copies system-info response fields into the boxed outputs, skipping each null one. Any
     * exception during the copies is turned into -34, and outputs written before it keep their new
     * values.
     */
    private static int ISO15693_ParseGetSystemInfoResult(SpecGetSysInfor pAccessParam, byte[] pTagId, Byte pDsfId, Byte pAfi, Long pMemSzBlock, Long pBlockNum, Byte pIcRef) {
        if (pAccessParam == null) {
            return -3;
        } else {
            try{
            // The UID copy is clamped to pTagId: a 4-byte array gets 4 bytes, and one of 8 or more
            // gets 8.
            int uid_len = 8;

            if (pTagId != null) {
                if (pTagId.length < uid_len) {
                    uid_len = pTagId.length;
                }

                System.arraycopy(pAccessParam.m_respUID, 0, pTagId, 0, uid_len);
            }

            if (pDsfId != null) {
                NdkSupport.SetByteValue(pDsfId, pAccessParam.m_respDSFID);
            }

            if (pAfi != null) {
                NdkSupport.SetByteValue(pAfi, pAccessParam.m_respAFI);
            }

            long temp = 0L;
            if (pMemSzBlock != null) {
                temp = (long)pAccessParam.m_respSizeOfBlock;
                // block size is reported as an unsigned byte
                if (temp < 0L) {
                    // For example a stored byte of -16 becomes 240 here, while values from 0 to
                    // 127 pass through unchanged.
                    temp += 256L;
                }

                NdkSupport.SetLongValue(pMemSzBlock, temp);
            }

            if (pBlockNum != null) {
                NdkSupport.SetLongValue(pBlockNum, pAccessParam.m_respTotalBlockNum);
            }

            if (pIcRef != null) {
                NdkSupport.SetByteValue(pIcRef, pAccessParam.m_respICRef);
            }
            }
            catch(Exception e){
                return -34;
            }
            return 0;
        }
    }

    /**
     * Array form of the system-info parser. Each non-null array is written at index 0, so an empty
     * array throws inside the try and the method returns -34 instead.
     */
    private static int ISO15693_ParseGetSystemInfoResult(SpecGetSysInfor pAccessParam, byte[] pTagId, byte[] pDsfId, byte[] pAfi, long[] pMemSzBlock, long[] pBlockNum, byte[] pIcRef) {
        if (pAccessParam == null) {
            return -3;
        } else {
            try {
                int uid_len = 8;

                if (pTagId != null) {
                    if (pTagId.length < uid_len) {
                        uid_len = pTagId.length;
                    }

                    System.arraycopy(pAccessParam.m_respUID, 0, pTagId, 0, uid_len);
                }

                if (pDsfId != null) {
                    pDsfId[0] = pAccessParam.m_respDSFID;
                }

                if (pAfi != null) {
                    pAfi[0] = pAccessParam.m_respAFI;
                }

                long temp = 0L;
                if (pMemSzBlock != null) {
                    temp = (long) pAccessParam.m_respSizeOfBlock;
                    // block size is reported as an unsigned byte
                    if (temp < 0L) {
                        temp += 256L;
                    }

                    pMemSzBlock[0] = temp;
                }

                if (pBlockNum != null) {
                    pBlockNum[0] = pAccessParam.m_respTotalBlockNum;
                }

                if (pIcRef != null) {
                    pIcRef[0] = pAccessParam.m_respICRef;
                }
            } catch (Exception e) {
                return -34;
            }
            return 0;
        }
    }

    /**
     * Builds the connect parameters: nTagHandle goes into m_TagId and nAddrMode into m_AddrMode.
     * The UID is copied only when the mode is nonzero and pTagId is given, and then exactly 8
     * bytes are taken, so a shorter pTagId makes System.arraycopy throw.
     */
    private static SpecConnPrmsISO15693 ISO15693_CreateConnectParam(long nTagHandle, byte nAddrMode, byte[] pTagId) {
        SpecConnPrmsISO15693 pConnectParam = SpecConnPrmsISO15693.Create();
        if (pConnectParam == null) {
            return null;
        } else {
            pConnectParam.m_TagId = nTagHandle;
            pConnectParam.m_AddrMode = nAddrMode;
            if (nAddrMode != 0 && pTagId != null) {
                System.arraycopy(pTagId, 0, pConnectParam.m_UID, 0, 8);
            }

            return pConnectParam;
        }
    }

    /**
     * Builds a get-system-info access, which has no request fields. Its response is read by the
     * ISO15693_ParseGetSystemInfoResult overloads, and it is appended to the set when one is
     * given.
     */
    public static SpecGetSysInfor ISO15693_CreateTAGetTagInfor(SpecTagAccessSet pTagAccessSet) {
        SpecGetSysInfor pTagAccessParam = SpecGetSysInfor.Create();
        if (pTagAccessParam != null && pTagAccessSet != null) {
            pTagAccessSet.AddTagAccess(pTagAccessParam);
        }

        return pTagAccessParam;
    }

    /**
     * Locks nNumBlock blocks starting at nStartBlock on the connected tag. After the reader and
     * build checks, the result is the reader's code, with 0 on success.
     */
    public int ISO15693_LockMultipleBlocks(int nStartBlock, int nNumBlock) {
        if (this.m_reader == null) {
            return -1;
        } else {
            SpecLockMultipleBlocks pAccessParam = ISO15693_CreateTALockMultipleBlocks((SpecTagAccessSet)null, nStartBlock, nNumBlock);
            if (pAccessParam == null) {
                return -6;
            } else {
                int ret = this.m_reader.PICC_Access(this.hTag.getTagHandle(), pAccessParam);
                if (ret != 0) {
                    return ret;
                } else {
                    ret = 0;
                    return ret;
                }
            }
        }
    }

    /**
     * Stores the start block and block count in a lock request and queues it when a set is given.
     */
    private static SpecLockMultipleBlocks ISO15693_CreateTALockMultipleBlocks(SpecTagAccessSet pTagAccessSet, int nStartBlock, int nNumBlock) {
        SpecLockMultipleBlocks pAccessParam = SpecLockMultipleBlocks.Create();
        if (pAccessParam != null) {
            pAccessParam.m_reqStartBlock = nStartBlock;
            pAccessParam.m_reqNumOfBlock = nNumBlock;
            if (pTagAccessSet != null) {
                pTagAccessSet.AddTagAccess(pAccessParam);
            }
        }

        return pAccessParam;
    }

    /**
     * Stores the DSFID byte in a write request and queues it when a set is given.
     */
    private static SpecWriteDSFID ISO15693_CreateTAWriteDSFID(SpecTagAccessSet pTagAccessSet, byte nDsfid) {
        SpecWriteDSFID pAccessParam = SpecWriteDSFID.Create();
        if (pAccessParam != null) {
            pAccessParam.m_DSFID = nDsfid;
            if (pTagAccessSet != null) {
                pTagAccessSet.AddTagAccess(pAccessParam);
            }
        }

        return pAccessParam;
    }

    /**
     * Writes a new DSFID byte to the connected tag in one immediate access. Locking it is the
     * separate ISO15693_LockDSFID call.
     */
    public int ISO15693_WriteDSFID(byte nDsfid) {
        if (this.m_reader == null) {
            return -1;
        } else {
            SpecWriteDSFID pAccessParam = ISO15693_CreateTAWriteDSFID((SpecTagAccessSet)null, nDsfid);
            if (pAccessParam == null) {
                return -6;
            } else {
                return this.m_reader.PICC_Access(this.hTag.getTagHandle(), pAccessParam);
            }
        }
    }

    private static SpecLockDSFID ISO15693_CreateTALockDSFID(SpecTagAccessSet pTagAccessSet) {
        SpecLockDSFID pAccessParam = SpecLockDSFID.Create();
        if (pAccessParam != null && pTagAccessSet != null) {
            pTagAccessSet.AddTagAccess(pAccessParam);
        }

        return pAccessParam;
    }

    /**
     * Sends the DSFID lock to the connected tag. The lock request has no fields of its own, so
     * only the tag handle selects the target.
     */
    public int ISO15693_LockDSFID() {
        if (this.m_reader == null) {
            return -1;
        } else {
            SpecLockDSFID pAccessParam = ISO15693_CreateTALockDSFID((SpecTagAccessSet)null);
            if (pAccessParam == null) {
                return -6;
            } else {
                return this.m_reader.PICC_Access(this.hTag.getTagHandle(), pAccessParam);
            }
        }
    }

    /**
     * Public builder for a write-AFI access. When it is queued in a set, its outcome is read
     * afterwards with ISO15693_ParseWriteAFIResult.
     */
    public static SpecWriteAFI ISO15693_CreateTAWriteAFI(SpecTagAccessSet pTagAccessSet, byte nAfi) {
        SpecWriteAFI pAccessParam = SpecWriteAFI.Create();
        if (pAccessParam != null) {
            pAccessParam.m_AFI = nAfi;
            if (pTagAccessSet != null) {
                pTagAccessSet.AddTagAccess(pAccessParam);
            }
        }

        return pAccessParam;
    }

    /**
     * Writes nAfi to the connected tag immediately; the result is the reader's code.
     */
    public int ISO15693_WriteAFI(byte nAfi) {
        if (this.m_reader == null) {
            return -1;
        } else {
            SpecWriteAFI pAccessParam = ISO15693_CreateTAWriteAFI((SpecTagAccessSet)null, nAfi);
            if (pAccessParam == null) {
                return -6;
            } else {
                return this.m_reader.PICC_Access(this.hTag.getTagHandle(), pAccessParam);
            }
        }
    }

    private static SpecLockAFI ISO15693_CreateTALockAFI(SpecTagAccessSet pTagAccessSet) {
        SpecLockAFI pAccessParam = SpecLockAFI.Create();
        if (pAccessParam != null && pTagAccessSet != null) {
            pTagAccessSet.AddTagAccess(pAccessParam);
        }

        return pAccessParam;
    }

    /**
     * Sends the AFI lock to the connected tag, returning -1 when not connected and -6 when the
     * access cannot be built.
     */
    public int ISO15693_LockAFI() {
        if (this.m_reader == null) {
            return -1;
        } else {
            SpecLockAFI pAccessParam = ISO15693_CreateTALockAFI((SpecTagAccessSet)null);
            if (pAccessParam == null) {
                return -6;
            } else {
                return this.m_reader.PICC_Access(this.hTag.getTagHandle(), pAccessParam);
            }
        }
    }

    /**
     * Public builder for an EAS-enable access with no request fields. When it is queued in a set,
     * its outcome is read with NXPICODESLI_ParseEableEASResult.
     */
    public static SpecEnableEAS NXPICODESLI_CreateTAEableEAS(SpecTagAccessSet pTagAccessSet) {
        SpecEnableEAS pAccessParam = SpecEnableEAS.Create();
        if (pAccessParam != null && pTagAccessSet != null) {
            pTagAccessSet.AddTagAccess(pAccessParam);
        }

        return pAccessParam;
    }

    public int NXPICODESLI_EableEAS() {
        if (this.m_reader == null) {
            return -1;
        } else {
            SpecEnableEAS pAccessParam = NXPICODESLI_CreateTAEableEAS((SpecTagAccessSet)null);
            if (pAccessParam == null) {
                return -6;
            } else {
                return this.m_reader.PICC_Access(this.hTag.getTagHandle(), pAccessParam);
            }
        }
    }

    /**
     * Public builder for an EAS-disable access. When it is queued in a set, its outcome is read
     * with NXPICODESLI_ParseDisableEASResult.
     */
    public static SpecDisableEAS NXPICODESLI_CreateTADisableEAS(SpecTagAccessSet pTagAccessSet) {
        SpecDisableEAS pAccessParam = SpecDisableEAS.Create();
        if (pAccessParam != null && pTagAccessSet != null) {
            pTagAccessSet.AddTagAccess(pAccessParam);
        }

        return pAccessParam;
    }

    public int NXPICODESLI_DisableEAS() {
        if (this.m_reader == null) {
            return -1;
        } else {
            SpecDisableEAS pAccessParam = NXPICODESLI_CreateTADisableEAS((SpecTagAccessSet)null);
            if (pAccessParam == null) {
                return -6;
            } else {
                return this.m_reader.PICC_Access(this.hTag.getTagHandle(), pAccessParam);
            }
        }
    }

    private static SpecLockEAS NXPICODESLI_CreateTALockEAS(SpecTagAccessSet pTagAccessSet) {
        SpecLockEAS pAccessParam = SpecLockEAS.Create();
        if (pAccessParam != null && pTagAccessSet != null) {
            pTagAccessSet.AddTagAccess(pAccessParam);
        }

        return pAccessParam;
    }

    /**
     * Sends the EAS lock to the connected tag immediately and returns the reader's code.
     */
    public int NXPICODESLI_LockEAS() {
        if (this.m_reader == null) {
            return -1;
        } else {
            SpecLockEAS pAccessParam = NXPICODESLI_CreateTALockEAS((SpecTagAccessSet)null);
            if (pAccessParam == null) {
                return -6;
            } else {
                return this.m_reader.PICC_Access(this.hTag.getTagHandle(), pAccessParam);
            }
        }
    }

    private static SpecEASCheck NXPICODESLI_CreateTAEASCheck(SpecTagAccessSet pTagAccessSet) {
        SpecEASCheck pAccessParam = SpecEASCheck.Create();
        if (pAccessParam != null && pTagAccessSet != null) {
            pTagAccessSet.AddTagAccess(pAccessParam);
        }

        return pAccessParam;
    }

    /**
     * Passes the EAS check flag to a boxed output, skipping a null pFlag. The only failure is a
     * null access object, which gives -3.
     */
    private static int NXPICODESLI_ParseEASCheckResult(SpecEASCheck pAccessParam, Byte pFlag) {
        if (pAccessParam == null) {
            return -3;
        } else {
            if (pFlag != null) {
                NdkSupport.SetByteValue(pFlag, pAccessParam.m_respFlag);
            }

            return 0;
        }
    }

    /**
     * Array form: the flag is written to pFlag[0], so a non-null pFlag must have at least one
     * element.
     */
    private static int NXPICODESLI_ParseEASCheckResult(SpecEASCheck pAccessParam, byte[] pFlag) {
        if (pAccessParam == null) {
            return -3;
        } else {
            if (pFlag != null) {
                pFlag[0] = pAccessParam.m_respFlag;
            }

            return 0;
        }
    }

    /**
     * Runs an EAS check on the connected tag and returns the response flag through pFlag when the
     * access succeeds. A null pFlag is allowed, and then only the access result is reported.
     */
    public int NXPICODESLI_EASCheck(Byte pFlag) {
        if (this.m_reader == null) {
            return -1;
        } else {
            SpecEASCheck pAccessParam = NXPICODESLI_CreateTAEASCheck((SpecTagAccessSet)null);
            if (pAccessParam == null) {
                return -6;
            } else {
                int ret = this.m_reader.PICC_Access(this.hTag.getTagHandle(), pAccessParam);
                if (ret != 0) {
                    return ret;
                } else {
                    ret = NXPICODESLI_ParseEASCheckResult(pAccessParam, pFlag);
                    return ret;
                }
            }
        }
    }

    /**
     * Array overload of the EAS check with the same order: reader check, build, access, then flag
     * copy.
     */
    public int NXPICODESLI_EASCheck(byte[] pFlag) {
        if (this.m_reader == null) {
            return -1;
        } else {
            SpecEASCheck pAccessParam = NXPICODESLI_CreateTAEASCheck((SpecTagAccessSet)null);
            if (pAccessParam == null) {
                return -6;
            } else {
                int ret = this.m_reader.PICC_Access(this.hTag.getTagHandle(), pAccessParam);
                if (ret != 0) {
                    return ret;
                } else {
                    ret = NXPICODESLI_ParseEASCheckResult(pAccessParam, pFlag);
                    return ret;
                }
            }
        }
    }

    private static SpecGetRandom NXPICODESLI_CreateTAGetRandaom(SpecTagAccessSet tSpecTagAccessSet) {
        SpecGetRandom pAccessParam = SpecGetRandom.Create();
        if (pAccessParam != null && tSpecTagAccessSet != null) {
            tSpecTagAccessSet.AddTagAccess(pAccessParam);
        }

        return pAccessParam;
    }

    /**
     * A null or empty pRandom gives -34; otherwise the random value from the response goes to
     * pRandom[0].
     */
    private static int NXPICODESLI_ParseGetRandomResult(SpecGetRandom pAccessParam, int[] pRandom) {
        if (pAccessParam == null) {
            return -3;
        } else if (pRandom != null && pRandom.length >= 1) {
            pRandom[0] = pAccessParam.m_respRandom;
            return 0;
        } else {
            return -34;
        }
    }

    /**
     * Asks the tag for a random number. m_reader is used here without a null check, so the call
     * needs a prior successful ISO15693_Connect.
     */
    public int NXPICODESLI_GetRandomNum(int[] pRandom) {
        SpecGetRandom pAccessParam = NXPICODESLI_CreateTAGetRandaom((SpecTagAccessSet)null);
        if (pAccessParam == null) {
            return -6;
        } else {
            int ret = this.m_reader.PICC_Access(this.hTag.getTagHandle(), pAccessParam);
            if (ret != 0) {
                return ret;
            } else {
                ret = NXPICODESLI_ParseGetRandomResult(pAccessParam, pRandom);
                return ret;
            }
        }
    }

    /**
     * Packs the password number, the random value and the password into one request. nRandom is
     * passed through as given; this builder does not fetch it.
     */
    private static SpecSetPassword NXPICODESLI_CreateTASetPassword(SpecTagAccessSet pTagAccessSet, byte nPwdNo, int nRandom, long nPwd) {
        SpecSetPassword pAccessParam = SpecSetPassword.Create();
        if (pAccessParam != null) {
            pAccessParam.m_reqPwd = nPwd;
            pAccessParam.m_reqPwdNo = nPwdNo;
            pAccessParam.m_reqRandom = nRandom;
            if (pTagAccessSet != null) {
                pTagAccessSet.AddTagAccess(pAccessParam);
            }
        }

        return pAccessParam;
    }

    /**
     * Only password number 16 is accepted; any other value returns -3 before an access is built.
     */
    public int NXPICODESLI_SetPassword(byte nPwdNo, int nRandom, long nPwd) {
        if (nPwdNo != 16) {
            return -3;
        } else {
            SpecSetPassword pAccessParam = NXPICODESLI_CreateTASetPassword((SpecTagAccessSet)null, nPwdNo, nRandom, nPwd);
            if (pAccessParam == null) {
                return -6;
            } else {
                return this.m_reader.PICC_Access(this.hTag.getTagHandle(), pAccessParam);
            }
        }
    }

    private static SpecWritePassword NXPICODESLI_CreateTAWritePassword(SpecTagAccessSet pTagAccessSet, byte nPwdNo, long nPwd) {
        SpecWritePassword pAccessParam = SpecWritePassword.Create();
        if (pAccessParam != null) {
            pAccessParam.m_reqPwd = nPwd;
            pAccessParam.m_reqPwdNo = nPwdNo;
            if (pTagAccessSet != null) {
                pTagAccessSet.AddTagAccess(pAccessParam);
            }
        }

        return pAccessParam;
    }

    /**
     * Writes nPwd as password number nPwdNo. The number is sent as given, with no range check
     * here.
     */
    public int NXPICODESLI_WritePassword(byte nPwdNo, long nPwd) {
        SpecWritePassword pAccessParam = NXPICODESLI_CreateTAWritePassword((SpecTagAccessSet)null, nPwdNo, nPwd);
        if (pAccessParam == null) {
            return -6;
        } else {
            return this.m_reader.PICC_Access(this.hTag.getTagHandle(), pAccessParam);
        }
    }

    private static SpecLockPassword NXPICODESLI_CreateTALockPassword(SpecTagAccessSet pTagAccessSet, byte nPwdNo) {
        SpecLockPassword pAccessParam = SpecLockPassword.Create();
        if (pAccessParam != null) {
            pAccessParam.m_reqPwdNo = nPwdNo;
            if (pTagAccessSet != null) {
                pTagAccessSet.AddTagAccess(pAccessParam);
            }
        }

        return pAccessParam;
    }

    /**
     * Locks the password selected by nPwdNo. The result is the reader's code, or -6 when the
     * access cannot be built.
     */
    public int NXPICODESLI_LockPassword(byte nPwdNo) {
        SpecLockPassword pAccessParam = NXPICODESLI_CreateTALockPassword((SpecTagAccessSet)null, nPwdNo);
        if (pAccessParam == null) {
            return -6;
        } else {
            return this.m_reader.PICC_Access(this.hTag.getTagHandle(), pAccessParam);
        }
    }

    private static SpecPasswordProtect NXPICODESLI_CreateTAPasswordProtect(SpecTagAccessSet pTagAccessSet, byte nBankType) {
        SpecPasswordProtect pAccessParam = SpecPasswordProtect.Create();
        if (pAccessParam != null) {
            pAccessParam.m_reqBandType = nBankType;
            if (pTagAccessSet != null) {
                pTagAccessSet.AddTagAccess(pAccessParam);
            }
        }

        return pAccessParam;
    }

    /**
     * Accepts only bank type 0 or 1. Other values return -3 without reaching the tag.
     */
    public int NXPICODESLI_PasswordProtect(byte nBankType) {
        if (nBankType != 0 && nBankType != 1) {
            return -3;
        } else {
            SpecPasswordProtect pAccessParam = NXPICODESLI_CreateTAPasswordProtect((SpecTagAccessSet)null, nBankType);
            if (pAccessParam == null) {
                return -6;
            } else {
                return this.m_reader.PICC_Access(this.hTag.getTagHandle(), pAccessParam);
            }
        }
    }

    private static SpecGetRandomAndSetPwd NXPICODESLI_CreateTAGetRandomAndSetPassword(SpecTagAccessSet pTagAccessSet, byte nPwdNo, long nPwd) {
        SpecGetRandomAndSetPwd pAccessParam = SpecGetRandomAndSetPwd.Create();
        if (pAccessParam != null) {
            pAccessParam.m_reqPwd = nPwd;
            pAccessParam.m_reqPwdNo = nPwdNo;
            if (pTagAccessSet != null) {
                pTagAccessSet.AddTagAccess(pAccessParam);
            }
        }

        return pAccessParam;
    }

    /**
     * Builds one access carrying only the password number and password, with no caller-supplied
     * random value and no password-number check. It is executed right away.
     */
    public int NXPICODESLI_GetRandomAndSetPassword(byte nPwdNo, long nPwd) {
        SpecGetRandomAndSetPwd pAccessParam = NXPICODESLI_CreateTAGetRandomAndSetPassword((SpecTagAccessSet)null, nPwdNo, nPwd);
        if (pAccessParam == null) {
            return -6;
        } else {
            return this.m_reader.PICC_Access(this.hTag.getTagHandle(), pAccessParam);
        }
    }

    private static SpecWriteEASID NXPICODESLI_CreateTAWriteEASID(SpecTagAccessSet pTagAccessSet, int nEasId) {
        SpecWriteEASID pAccessParam = SpecWriteEASID.Create();
        if (pAccessParam != null) {
            pAccessParam.m_reqEASID = nEasId;
            if (pTagAccessSet != null) {
                pTagAccessSet.AddTagAccess(pAccessParam);
            }
        }

        return pAccessParam;
    }

    /**
     * nEasId is stored as an int in the request exactly as given, and the access runs immediately.
     */
    public int NXPICODESLI_WriteEASID(int nEasId) {
        SpecWriteEASID pAccessParam = NXPICODESLI_CreateTAWriteEASID((SpecTagAccessSet)null, nEasId);
        if (pAccessParam == null) {
            return -6;
        } else {
            return this.m_reader.PICC_Access(this.hTag.getTagHandle(), pAccessParam);
        }
    }

    private static SpecGetNxpSysInfo NXPICODESLI_CreateTAGetNxpSysInfo(SpecTagAccessSet pTagAccessSet) {
        SpecGetNxpSysInfo pAccessParam = SpecGetNxpSysInfo.Create();
        if (pAccessParam != null && pTagAccessSet != null) {
            pTagAccessSet.AddTagAccess(pAccessParam);
        }

        return pAccessParam;
    }

    /**
     * Copies four response fields into optional arrays. The three byte outputs are written only
     * when non-null and non-empty, while pFeatureFlags is only null-checked, so a non-null one
     * must have at least one element.
     */
    private static int NXPICODESLI_ParseGetNxpSysInfoResult(SpecGetNxpSysInfo pAccessParam, byte[] pPPPointer, byte[] pPPCondition, byte[] pLockBits, long[] pFeatureFlags) {
        if (pAccessParam == null) {
            return -3;
        } else {
            if (pPPPointer != null && pPPPointer.length >= 1) {
                pPPPointer[0] = pAccessParam.m_respPPPointer;
            }

            if (pPPCondition != null && pPPCondition.length >= 1) {
                pPPCondition[0] = pAccessParam.m_respPPConditions;
            }

            if (pLockBits != null && pLockBits.length >= 1) {
                pLockBits[0] = pAccessParam.m_respLockBits;
            }

            if (pFeatureFlags != null) {
                pFeatureFlags[0] = pAccessParam.m_respFeatureFlags;
            }

            return 0;
        }
    }

    /**
     * Reads the extended system info from the connected tag. Outputs are touched only when the
     * access returns 0.
     */
    public int NXPICODESLI_GetNxpSysInfo(byte[] pPPPointer, byte[] pPPCondition, byte[] pLockBits, long[] pFeatureFlags) {
        SpecGetNxpSysInfo pAccessParam = NXPICODESLI_CreateTAGetNxpSysInfo((SpecTagAccessSet)null);
        if (pAccessParam == null) {
            return -6;
        } else {
            int ret = this.m_reader.PICC_Access(this.hTag.getTagHandle(), pAccessParam);
            if (ret != 0) {
                return ret;
            } else {
                ret = NXPICODESLI_ParseGetNxpSysInfoResult(pAccessParam, pPPPointer, pPPCondition, pLockBits, pFeatureFlags);
                return ret;
            }
        }
    }

    private static SpecReadSignature NXPICODESLI_CreateTAReadSignature(SpecTagAccessSet pTagAccessSet) {
        SpecReadSignature pAccessParam = SpecReadSignature.Create();
        if(pAccessParam != null && pTagAccessSet != null) {
            pTagAccessSet.AddTagAccess(pAccessParam);

        }
        return pAccessParam;
    }

    /**
     * Copies the signature as exactly 32 bytes. A null or shorter pSign returns -12, and a larger
     * one keeps its bytes past index 31.
     */
    private static int NXPICODESLI_ParseReadSignatureResult(SpecReadSignature pAccessParam, byte[] pSign) {
        if (pAccessParam == null) {
            return -3;
        } else if (pSign != null && pSign.length >= 32) {
            System.arraycopy(pAccessParam.m_respSignature, 0, pSign, 0, 32);
            return 0;
        } else {
            return -12;
        }
    }

    /**
     * The reader result is checked first, and pSign is checked only after a successful access, so
     * a buffer that is too small still costs one access before -12 comes back.
     */
    public int NXPICODESLI_ReadSignature(byte[] pSign) {
        SpecReadSignature pAccessParam = NXPICODESLI_CreateTAReadSignature((SpecTagAccessSet)null);
        if (pAccessParam == null) {
            return -6;
        } else {
            int ret = this.m_reader.PICC_Access(this.hTag.getTagHandle(), pAccessParam);
            return ret != 0 ? ret:NXPICODESLI_ParseReadSignatureResult(pAccessParam, pSign);
        }
    }

    private static SpecEnable64BitsPwd NXPICODESLI_CreateTAEnable64BitPwd(SpecTagAccessSet pTagAccessSet) {
        SpecEnable64BitsPwd pAccessParam = SpecEnable64BitsPwd.Create();
        if (pAccessParam != null && pTagAccessSet != null) {
            pTagAccessSet.AddTagAccess(pAccessParam);
        }

        return pAccessParam;
    }

    /**
     * Sends the 64-bit password enable command, which has no request fields, and returns the
     * reader's code.
     */
    public int NXPICODESLI_Enable64BitPwd() {
        SpecEnable64BitsPwd pAccessParam = NXPICODESLI_CreateTAEnable64BitPwd((SpecTagAccessSet)null);
        if (pAccessParam == null) {
            return -6;
        } else {
            return this.m_reader.PICC_Access(this.hTag.getTagHandle(), pAccessParam);
        }
    }

    private static SpecProtectPage NXPICODESLI_CreateTAProtectPage(SpecTagAccessSet pTagAccessSet, byte nPPPointer, byte nPPCondition) {
        SpecProtectPage pAccessParam = SpecProtectPage.Create();
        if (pAccessParam != null) {
            pAccessParam.m_reqPPPointer = nPPPointer;
            pAccessParam.m_reqPPCondition = nPPCondition;
            if (pTagAccessSet != null) {
                pTagAccessSet.AddTagAccess(pAccessParam);
            }
        }

        return pAccessParam;
    }

    /**
     * Sends the page-protection pointer and condition bytes exactly as given in one access.
     */
    public int NXPICODESLI_ProtectPage(byte nPPPointer, byte nPPCondition) {
        SpecProtectPage pAccessParam = NXPICODESLI_CreateTAProtectPage((SpecTagAccessSet)null, nPPPointer, nPPCondition);
        if (pAccessParam == null) {
            return -6;
        } else {
            return this.m_reader.PICC_Access(this.hTag.getTagHandle(), pAccessParam);
        }
    }

    private static SpecLockPageProtection NXPICODESLI_CreateTALockPageProtection(SpecTagAccessSet pTagAccessSet, byte nPageAddr) {
        SpecLockPageProtection pAccessParam = SpecLockPageProtection.Create();
        if (pAccessParam != null) {
            pAccessParam.m_reqPageAddr = nPageAddr;
            if (pTagAccessSet != null) {
                pTagAccessSet.AddTagAccess(pAccessParam);
            }
        }

        return pAccessParam;
    }

    /**
     * Locks page protection at nPageAddr. The byte is stored in the request without a range check.
     */
    public int NXPICODESLI_LockPageProtection(byte nPageAddr) {
        SpecLockPageProtection pAccessParam = NXPICODESLI_CreateTALockPageProtection((SpecTagAccessSet)null, nPageAddr);
        if (pAccessParam == null) {
            return -6;
        } else {
            return this.m_reader.PICC_Access(this.hTag.getTagHandle(), pAccessParam);
        }
    }

    private static SpecDestroy NXPICODESLI_CreateTADestroy(SpecTagAccessSet pTagAccessSet, long nPwd) {
        SpecDestroy pAccessParam = SpecDestroy.Create();
        if (pAccessParam != null) {
            pAccessParam.m_reqPwd = nPwd;
            if (pTagAccessSet != null) {
                pTagAccessSet.AddTagAccess(pAccessParam);
            }
        }

        return pAccessParam;
    }

    /**
     * Sends the destroy access with nPwd as its password field and returns the reader's code.
     */
    public int NXPICODESLI_Destroy(long nPwd) {
        SpecDestroy pAccessParam = NXPICODESLI_CreateTADestroy((SpecTagAccessSet)null, nPwd);
        if (pAccessParam == null) {
            return -6;
        } else {
            return this.m_reader.PICC_Access(this.hTag.getTagHandle(), pAccessParam);
        }
    }

    private static SpecEnablePrivacy NXPICODESLI_CreateTAEnblePrivacy(SpecTagAccessSet pTagAccessSet, long nPwd) {
        SpecEnablePrivacy pAccessParam = SpecEnablePrivacy.Create();
        if (pAccessParam != null) {
            pAccessParam.m_reqPwd = nPwd;
            if (pTagAccessSet != null) {
                pTagAccessSet.AddTagAccess(pAccessParam);
            }
        }

        return pAccessParam;
    }

    /**
     * Sends the privacy access with nPwd as its password field and returns the reader's code.
     */
    public int NXPICODESLI_EnblePrivacy(long nPwd) {
        SpecEnablePrivacy pAccessParam = NXPICODESLI_CreateTAEnblePrivacy((SpecTagAccessSet)null, nPwd);
        if (pAccessParam == null) {
            return -6;
        } else {
            return this.m_reader.PICC_Access(this.hTag.getTagHandle(), pAccessParam);
        }
    }

    /**
     * Stores the counter start value and the read-protection flag in one request, and queues it
     * when a set is given.
     */
    private SpecPresetCounter NXPICODESLI_CreateTAPresetCounter(SpecTagAccessSet pTagAccessSet, int initCount, boolean readPwdProtect) {
        SpecPresetCounter pAccessParam = SpecPresetCounter.Create();
        if (pAccessParam != null) {
            pAccessParam.m_reqInitCnt = initCount;
            pAccessParam.m_reqReadPwdProtect = readPwdProtect;
            if (pTagAccessSet != null) {
                pTagAccessSet.AddTagAccess(pAccessParam);
            }
        }

        return pAccessParam;
    }

    /**
     * Presets the tag counter to initCount immediately, with readPwdProtect carried in the same
     * access.
     */
    public int NXPICODESLI_PresetCounter(int initCount, boolean readPwdProtect) {
        SpecPresetCounter pAccessParam = NXPICODESLI_CreateTAPresetCounter((SpecTagAccessSet)null, initCount, readPwdProtect);
        if (pAccessParam == null) {
            return -6;
        } else {
            return this.m_reader.PICC_Access(this.hTag.getTagHandle(), pAccessParam);
        }
    }

    private static SpecIncrementCounter NXPICODESLI_CreateTAIncrementCounter(SpecTagAccessSet pTagAccessSet) {
        SpecIncrementCounter pAccessParam = SpecIncrementCounter.Create();
        if (pAccessParam != null && pTagAccessSet != null) {
            pTagAccessSet.AddTagAccess(pAccessParam);
        }

        return pAccessParam;
    }

    /**
     * Sends a counter increment, which has no request fields, to the connected tag.
     */
    public int NXPICODESLI_IncrementCounter() {
        SpecIncrementCounter pAccessParam = NXPICODESLI_CreateTAIncrementCounter((SpecTagAccessSet)null);
        if (pAccessParam == null) {
            return -6;
        } else {
            return this.m_reader.PICC_Access(this.hTag.getTagHandle(), pAccessParam);
        }
    }

    private static SpecReset ISO15693_CreateTAReset(SpecTagAccessSet pTagAccessSet) {
        SpecReset tSpecReset = SpecReset.Create();
        if (tSpecReset != null && pTagAccessSet != null) {
            pTagAccessSet.AddTagAccess(tSpecReset);
        }
        return tSpecReset;
    }

    /**
     * The access object is built before the reader check, so a failed build returns -6 even when
     * no tag is connected; otherwise a missing reader gives -1.
     */
    public int ISO15693_Reset() {
        SpecReset res = ISO15693_CreateTAReset((SpecTagAccessSet)null);
        if (res == null) {
            return -6;
        } else if(m_reader == null){
            return -1;
        }else{
            return m_reader.PICC_Access(this.hTag.getTagHandle(), res);
        }
    }

    /**
     * Reads one configuration register at RegisterAddress. A null RegisterValue returns -3 before
     * any access, and the value is stored only when the access returns 0.
     */
    public int ST25DV04K_ReadConfiguration(byte RegisterAddress, Byte RegisterValue) {
        if (RegisterValue != null) {
            SpecReadConfiguration pAccessParam = SpecReadConfiguration.Create();
            if (pAccessParam == null) {
                return -6;
            } else {
                pAccessParam.Pointer = RegisterAddress;
                int ret = this.m_reader.PICC_Access(this.hTag.getTagHandle(), pAccessParam);
                if (ret == 0) {
                    NdkSupport.SetByteValue(RegisterValue, pAccessParam.RegisterValue);
                }

                return ret;
            }
        } else {
            return -3;
        }
    }

    /**
     * Array form: RegisterValue[0] receives the register byte on success, so the array must have
     * at least one element.
     */
    public int ST25DV04K_ReadConfiguration(byte RegisterAddress, byte[] RegisterValue) {
        if (RegisterValue != null) {
            SpecReadConfiguration pAccessParam = SpecReadConfiguration.Create();
            if (pAccessParam == null) {
                return -6;
            } else {
                pAccessParam.Pointer = RegisterAddress;
                int ret = this.m_reader.PICC_Access(this.hTag.getTagHandle(), pAccessParam);
                if (ret == 0) {
                    RegisterValue[0] = pAccessParam.RegisterValue;
                }

                return ret;
            }
        } else {
            return -3;
        }
    }

    /**
     * Writes RegisterValue to the configuration register at RegisterAddress in one access and
     * returns the reader's code.
     */
    public int ST25DV04K_WriteConfiguration(byte RegisterAddress, byte RegisterValue) {
        SpecWriteConfiguration pAccessParam = SpecWriteConfiguration.Create();
        if (pAccessParam == null) {
            return -6;
        } else {
            pAccessParam.Pointer = RegisterAddress;
            pAccessParam.RegisterValue = RegisterValue;
            return this.m_reader.PICC_Access(this.hTag.getTagHandle(), pAccessParam);
        }
    }

    /**
     * Reads one dynamic register, where the value comes from the response's Data field. Unlike
     * ST25DV04K_ReadConfiguration, RegisterValue is not checked before the access.
     */
    public int ST25DV04K_ReadDynamicConfiguration(byte RegisterAddress, Byte RegisterValue) {
        SpecReadDynamicConfiguration pAccessParam = SpecReadDynamicConfiguration.Create();
        if (pAccessParam == null) {
            return -6;
        } else {
            pAccessParam.Pointer = RegisterAddress;
            int ret = this.m_reader.PICC_Access(this.hTag.getTagHandle(), pAccessParam);
            if (ret == 0) {
                NdkSupport.SetByteValue(RegisterValue, pAccessParam.Data);
            }

            return ret;
        }
    }

    /**
     * RegisterValue[0] receives the byte only when the access succeeds, so the array must then
     * have at least one element.
     */
    public int ST25DV04K_ReadDynamicConfiguration(byte RegisterAddress, byte[] RegisterValue) {
        SpecReadDynamicConfiguration pAccessParam = SpecReadDynamicConfiguration.Create();
        if (pAccessParam == null) {
            return -6;
        } else {
            pAccessParam.Pointer = RegisterAddress;
            int ret = this.m_reader.PICC_Access(this.hTag.getTagHandle(), pAccessParam);
            if (ret == 0) {
                RegisterValue[0] = pAccessParam.Data;
            }

            return ret;
        }
    }

    /**
     * Writes RegisterValue into the Data field of a dynamic-register write at RegisterAddress and
     * runs it immediately.
     */
    public int ST25DV04K_WriteDynamicConfiguration(byte RegisterAddress, byte RegisterValue) {
        SpecWriteDynamicConfiguration pAccessParam = SpecWriteDynamicConfiguration.Create();
        if (pAccessParam == null) {
            return -6;
        } else {
            pAccessParam.Pointer = RegisterAddress;
            pAccessParam.Data = RegisterValue;
            return this.m_reader.PICC_Access(this.hTag.getTagHandle(), pAccessParam);
        }
    }

    /**
     * Sends the single GPO byte exactly as given and returns the reader's code.
     */
    public int ST25DV04K_ManageGPO(byte ManageGPO) {
        SpecManageGPO pAccessParam = SpecManageGPO.Create();
        if (pAccessParam == null) {
            return -6;
        } else {
            pAccessParam.gpo = ManageGPO;
            return this.m_reader.PICC_Access(this.hTag.getTagHandle(), pAccessParam);
        }
    }

    /**
     * Requires at least 8 password bytes and sends only the first 8, with mPasswordIdx choosing
     * which password is presented. A null or shorter pwd gives -3 before any object is built.
     */
    public int ST25DV04K_PresentPassword(byte mPasswordIdx, byte[] pwd) {
        if (pwd == null) {
            return -3;
        } else if (pwd.length < 8) {
            return -3;
        } else {
            SpecPresentPassword pAccessParam = SpecPresentPassword.Create();
            if (pAccessParam == null) {
                return -6;
            } else {
                pAccessParam.mPasswordIdx = mPasswordIdx;
                System.arraycopy(pwd, 0, pAccessParam.pwb, 0, 8);
                return this.m_reader.PICC_Access(this.hTag.getTagHandle(), pAccessParam);
            }
        }
    }

    /**
     * Adds one target tag to a multi-tag access set. connect_mode selects whether a UID is
     * carried, and the three flags are stored so the entry can take tag type, antenna or command
     * set from what it inherits. The return value is whatever AddAccessTag reports.
     */
    public static int ISO15693_AddNewAccessTag(Object multiSet, byte connect_mode, byte[] uid, boolean inheritTagType, boolean inheritAnt, boolean inhertCmdSet) {
        if (multiSet == null) {
            return -3;
        } else {
            SpecMultipleAccessTagSet pTagAccessSet = (SpecMultipleAccessTagSet)multiSet;
            // Modes above 3 are rejected with -3 before an entry is created.
            if (connect_mode > 3) {
                return -3;
            } else {
                SpecMultipleAccessTag multiple = SpecMultipleAccessTag.create();
                multiple.connect_mode = connect_mode;
                // Modes 1 and 3 carry a UID, copied as 8 bytes, so uid must then hold at least 8.
                // Modes 0 and 2 ignore uid, which may then be null.
                if (connect_mode == 1 || connect_mode == 3) {
                    System.arraycopy(uid, 0, multiple.m_uid, 0, 8);
                }

                // Type 1 matches the 0x01 marker used for ISO 15693 inventory entries and report
                // checks above.
                multiple.aip_type = 1;
                multiple.inheritTagType = inheritTagType;
                multiple.inheritAnt = inheritAnt;
                multiple.inhertCmdSet = inhertCmdSet;
                return pTagAccessSet.AddAccessTag(multiple);
            }
        }
    }

    /**
     * Reads the outcome of an EAS-disable access that ran as part of a set by returning its stored
     * m_ErrorCode. Null or an object of another type gives -3.
     */
    public static int NXPICODESLI_ParseDisableEASResult(Object pAccessParam) {
        if (pAccessParam == null) {
            return -3;
        } else {
            SpecDisableEAS pSpecDisAble;
            if (pAccessParam instanceof SpecDisableEAS) {
                pSpecDisAble = (SpecDisableEAS)pAccessParam;
            } else {
                pSpecDisAble = null;
            }

            return pSpecDisAble == null ? -3 : pSpecDisAble.m_ErrorCode;
        }
    }

    /**
     * Same pattern for a queued EAS-enable access: it returns its m_ErrorCode, or -3 for null or a
     * wrong type.
     */
    public static int NXPICODESLI_ParseEableEASResult(Object pAccessParam) {
        if (pAccessParam == null) {
            return -3;
        } else {
            SpecEnableEAS pSpecEnable;
            if (pAccessParam instanceof SpecEnableEAS) {
                pSpecEnable = (SpecEnableEAS)pAccessParam;
            } else {
                pSpecEnable = null;
            }

            return pSpecEnable == null ? -3 : pSpecEnable.m_ErrorCode;
        }
    }

    /**
     * Returns the m_ErrorCode of a queued write-AFI access, or -3 when the object is null or not a
     * SpecWriteAFI.
     */
    public static int ISO15693_ParseWriteAFIResult(Object pAccessParam) {
        if (pAccessParam == null) {
            return -3;
        } else {
            SpecWriteAFI pSpecWriteAFI;
            if (pAccessParam instanceof SpecWriteAFI) {
                pSpecWriteAFI = (SpecWriteAFI)pAccessParam;
            } else {
                pSpecWriteAFI = null;
            }

            return pSpecWriteAFI == null ? -3 : pSpecWriteAFI.m_ErrorCode;
        }
    }

    /**
     * Returns the m_ErrorCode of a queued write-blocks access built by
     * ISO15693_CreateTAWriteMultipleBlocks, or -3 for null or a wrong type.
     */
    public static int ISO15693_ParseWriteMultipleBlocksResult(Object pAccessParam) {
        if (pAccessParam == null) {
            return -3;
        } else {
            SpecWriteMultipleBlocks pSpecWriteMultipleBlocks;
            if (pAccessParam instanceof SpecWriteMultipleBlocks) {
                pSpecWriteMultipleBlocks = (SpecWriteMultipleBlocks)pAccessParam;
            } else {
                pSpecWriteMultipleBlocks = null;
            }

            return pSpecWriteMultipleBlocks == null ? -3 : pSpecWriteMultipleBlocks.m_ErrorCode;
        }
    }

    /**
     * Stores the two LED configuration bytes in one pad IO access and queues it when a set is
     * given.
     */
    public static FM13HF_SpecCustomPadIOOff FM13HF_CreateTAPadIOOnOff(SpecTagAccessSet pTagAccessSet, byte ledCfg1, byte ledCfg2) {
        FM13HF_SpecCustomPadIOOff pAccessParam = FM13HF_SpecCustomPadIOOff.Create();
        if(pAccessParam != null) {
            pAccessParam.m_ledCfg1 = ledCfg1;
            pAccessParam.m_ledCfg2 = ledCfg2;
            if(pTagAccessSet != null) {
                pTagAccessSet.AddTagAccess(pAccessParam);
            }
        }

        return pAccessParam;
    }

    /**
     * Sends both LED configuration bytes to the connected tag immediately and returns the reader's
     * code.
     */
    public int FM13HF_PadIOOnOff(byte nled1Value, byte nled2Value) {
        FM13HF_SpecCustomPadIOOff pAccessParam = FM13HF_CreateTAPadIOOnOff((SpecTagAccessSet)null, nled1Value, nled2Value);
        if(pAccessParam == null) {
            return -6;
        } else {
            return this.m_reader.PICC_Access(this.hTag.getTagHandle(), pAccessParam);
        }
    }

    /**
     * Builds a security-parameter read with the given request flag and queues it when a set is
     * given.
     */
    public static CIT83128_TA_SpecGetPara CID83128_CreateTAGetSecPara(SpecTagAccessSet pTagAccessSet, boolean reqReadSpecByte){
        CIT83128_TA_SpecGetPara pAccessParam = CIT83128_TA_SpecGetPara.Create();
        if(pAccessParam != null){
            pAccessParam.m_reqReadSpecByte = reqReadSpecByte;
            if(pTagAccessSet != null) {
                pTagAccessSet.AddTagAccess(pAccessParam);
            }
        }
        return pAccessParam;
    }

    /**
     * Needs a pData of at least 5 bytes. A null pData returns -6, the same code as a failed build,
     * and a shorter one returns -3; both happen before any access.
     */
    public int CID83128_GetSecPara(boolean reqReadSpecByte, byte[] pData){
        CIT83128_TA_SpecGetPara pAccessParam = CID83128_CreateTAGetSecPara((SpecTagAccessSet)null, reqReadSpecByte);
        if(pAccessParam == null || pData == null)
            return -6;
        if(pData.length < 5)
            return -3;

        int ret = m_reader.PICC_Access(this.hTag.getTagHandle(), pAccessParam);
        if(ret != 0)
            return ret;

        ret = CID83128_ParseGetSecParaResult(pAccessParam, pData);
        return ret;
    }

    /**
     * Copies exactly 5 bytes of security data whatever m_reqReadSpecByte was. The argument must be
     * a CIT83128_TA_SpecGetPara, or the cast throws.
     */
    public int CID83128_ParseGetSecParaResult(SpecTagAccess pAccessParam, byte[] pData){
        System.arraycopy(((CIT83128_TA_SpecGetPara)pAccessParam).m_respSecData, 0, pData, 0, 5);
        return 0;
    }

    /**
     * Stores reqRR in an authentication request and queues it when a set is given.
     */
    public static CIT83128_TA_SpecActAu CID83128_CreateTAActAu(SpecTagAccessSet pTagAccessSet, long reqRR){
        CIT83128_TA_SpecActAu pAccessParam = CIT83128_TA_SpecActAu.Create();
        if(pAccessParam != null){
            pAccessParam.m_reqRR = reqRR;
            if(pTagAccessSet != null) {
                pTagAccessSet.AddTagAccess(pAccessParam);
            }
        }
        return pAccessParam;
    }

    /**
     * Copies exactly 8 token bytes, so pToken must hold at least 8; CID83128_ActAu checks this
     * before calling.
     */
    public int CID83128_ParseActAu(SpecTagAccess pAccessParam, byte[] pToken){
        System.arraycopy(((CIT83128_TA_SpecActAu)pAccessParam).m_respToken, 0, pToken, 0, 8);
        return 0;
    }

    /**
     * A null pToken gives -6 and fewer than 8 bytes gives -3, both before the access is sent.
     */
    public int CID83128_ActAu(long reqRR, byte[] pToken){
        CIT83128_TA_SpecActAu pAccessParam = CID83128_CreateTAActAu((SpecTagAccessSet)null, reqRR);
        if(pAccessParam == null || pToken == null)
            return -6;
        if(pToken.length < 8)
            return -3;

        int ret = m_reader.PICC_Access(this.hTag.getTagHandle(), pAccessParam);
        if(ret != 0)
            return ret;

        ret = CID83128_ParseActAu(pAccessParam, pToken);

        return ret;
    }

    /**
     * Sets only the request flag; pTagAccessSet is never read, so the result is not added to any
     * set.
     */
    public static CIT83128_TA_SpecGetPara CID83128_CreateGetSecPara(SpecTagAccessSet pTagAccessSet, boolean reqReadSpecByte){
        CIT83128_TA_SpecGetPara pAccessParam = CIT83128_TA_SpecGetPara.Create();
        if(pAccessParam != null){
            pAccessParam.m_reqReadSpecByte = reqReadSpecByte;
        }
        return pAccessParam;
    }

    /**
     * Copies 4 bytes when m_reqReadSpecByte is set and 5 otherwise. pData is not length-checked
     * here, so it must hold as many bytes as the chosen case copies.
     */
    public int CID83128_ParseGetPara(SpecTagAccess pAccessParam, byte[] pData){
        CIT83128_TA_SpecGetPara pGetPara = (CIT83128_TA_SpecGetPara)pAccessParam;
        if(pGetPara.m_reqReadSpecByte)
            System.arraycopy(pGetPara.m_respSecData, 0, pData, 0, 4);
        else
            System.arraycopy(pGetPara.m_respSecData, 0, pData, 0, 5);
        return 0;
    }

    /**
     * pData is only null-checked before the access, so its size requirement comes from
     * CID83128_ParseGetPara afterwards.
     */
    public int CID83128_GetSecPara(SpecTagAccessSet pTagAccessSet, boolean mReqReadSpecByte, byte[] pData){
        SpecTagAccess pAccessParam = CID83128_CreateGetSecPara(pTagAccessSet, mReqReadSpecByte);
        if(pAccessParam == null || pData == null)
            return -6;

        int ret = m_reader.PICC_Access(this.hTag.getTagHandle(), pAccessParam);
        if(ret != 0)
            return ret;

        ret = CID83128_ParseGetPara(pAccessParam, pData);
        return ret;
    }

    /**
     * Static pass-through to the given reader's transparent transceive. It uses neither this
     * object's reader nor its tag handle, so it does not depend on ISO15693_Connect; the parameter
     * named m_reader is the caller's reader.
     */
    public static int ISO15693_TransparentTransceive(ADReader m_reader, byte reqFlag, byte reqCmd, byte reqIcMfrCode, byte[] pReqData, long reqDataLen, long nRemainMaxCount, byte[] pRespData, long[] pCopiedLen, long dwMillisecond){
        return m_reader.ISO15693TransparentTransceive(reqFlag, reqCmd, reqIcMfrCode, pReqData, reqDataLen, nRemainMaxCount, pRespData, pCopiedLen, dwMillisecond);
    }

    /**
     * Builds a security-parameter read for this chip with the request flag set. pTagAccessSet is
     * not read.
     */
    public static CIT83512_TA_SpecGetPara CID83512_CreateGetSecPara(SpecTagAccessSet pTagAccessSet, boolean reqReadSpecByte){
        CIT83512_TA_SpecGetPara pAccessParam = CIT83512_TA_SpecGetPara.Create();
        if(pAccessParam != null){
            pAccessParam.m_reqReadSpecByte = reqReadSpecByte;
        }
        return pAccessParam;
    }

    /**
     * Runs the security-parameter read immediately. Null pData or a failed build gives -6, and the
     * copy length is decided by CID83512_ParseGetSecParaResult.
     */
    public int CID83512_GetSecPara(SpecTagAccessSet pTagAccessSet, boolean mReqReadSpecByte, byte[] pData){
        SpecTagAccess pAccessParam = CID83512_CreateGetSecPara(pTagAccessSet, mReqReadSpecByte);
        if(pAccessParam == null || pData == null)
            return -6;

        int ret = m_reader.PICC_Access(this.hTag.getTagHandle(), pAccessParam);
        if(ret != 0)
            return ret;

        ret = CID83512_ParseGetSecParaResult(pAccessParam, pData);
        return ret;
    }

    /**
     * Stores reqRR in an authentication request and queues it when a set is given.
     */
    public static CIT83512_TA_SpecActAu CID83512_CreateTAActAu(SpecTagAccessSet pTagAccessSet, long reqRR){
        CIT83512_TA_SpecActAu pAccessParam = CIT83512_TA_SpecActAu.Create();
        if(pAccessParam != null){
            pAccessParam.m_reqRR = reqRR;
            if(pTagAccessSet != null) {
                pTagAccessSet.AddTagAccess(pAccessParam);
            }
        }
        return pAccessParam;
    }

    /**
     * Copies at most 8 token bytes, clamped to pToken: a 5-byte array gets 5 bytes and a 12-byte
     * one gets 8.
     */
    public int CID83512_ParseActAu(SpecTagAccess pAccessParam, byte[] pToken){
        int lenToken;
        if(pToken.length <= 8)
            lenToken = pToken.length;
        else
            lenToken = 8;
        System.arraycopy(((CIT83512_TA_SpecActAu)pAccessParam).m_respToken, 0, pToken, 0, lenToken);
        return 0;
    }

    /**
     * Copies 5 bytes when m_reqReadSpecByte is set and 4 otherwise, each clamped to pData; for
     * example a 3-byte pData receives 3 bytes in either case.
     */
    public int CID83512_ParseGetSecParaResult(SpecTagAccess pAccessParam, byte[] pData){
        CIT83512_TA_SpecGetPara pGetPara = (CIT83512_TA_SpecGetPara)pAccessParam;
        int lenData;
        if(pGetPara.m_reqReadSpecByte) {
            if (pData.length <= 5)
                lenData = pData.length;
            else
                lenData = 5;
            System.arraycopy(pGetPara.m_respSecData, 0, pData, 0, lenData);
        } else {
            if (pData.length <= 4)
                lenData = pData.length;
            else
                lenData = 4;
            System.arraycopy(pGetPara.m_respSecData, 0, pData, 0, lenData);
        }
        return 0;
    }

    /**
     * Arrays shorter than 8 are rejected with -3 before the access, so on this path the parser's
     * clamp always copies a full 8 bytes.
     */
    public int CID83512_ActAu(long reqRR, byte[] pToken){
        SpecTagAccess pAccessParam = CID83512_CreateTAActAu((SpecTagAccessSet)null, reqRR);
        if(pAccessParam == null || pToken == null)
            return -6;
        if(pToken.length < 8)
            return -3;

        int ret = m_reader.PICC_Access(this.hTag.getTagHandle(), pAccessParam);
        if(ret != 0)
            return ret;

        ret = CID83512_ParseActAu(pAccessParam, pToken);

        return ret;
    }

    /**
     * Maps a numeric tag type id to a display name. The checks are separate equalities, so their
     * order does not change the result: ids 1 to 11, 20 and 21 each have a name, while values such
     * as 0 or 12 to 19 fall to "Unknown Tag".
     */
    public static String GetTagNameById(long id) {
        if (id == 1L) {
            return "NXP ICODE SLI";
        } else if (id == 2L) {
            return "Ti HF-I Plus";
        } else if (id == 3L) {
            return "ST M24LRxx";
        } else if (id == 4L) {
            return "Fujitsu MB89R118C";
        } else if (id == 5L) {
            return "ST M24LR64";
        } else if (id == 6L) {
            return "ST M24LR16E";
        } else if (id == 7L) {
            return "NXP ICODE SLIX";
        } else if (id == 10L) {
            return "NXP ICODE SLIX2";
        } else if (id == 8L) {
            return "Ti HF-I Standard";
        } else if (id == 9L) {
            return "Ti HF-I Pro";
        } else if (id == 20L) {
            return "ST 25DV04K";
        } else if (id == 11L){
            return "CIT83128";
        } else if (id == 21L){
            return "CIT83512";
        }
        else {
            return "Unknown Tag";
        }
    }
}
