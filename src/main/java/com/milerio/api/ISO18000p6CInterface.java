/*
 * Builds and reads ISO18000-6C (air protocol type 4) inventory and tag-access structures, and
 * drives direct access to one connected tag. Static methods create an inventory entry, turn on its
 * select, read and metadata options, and attach write, lock, kill or read operations to it. After
 * the inventory runs, the Parse and Check methods pull EPC data and per-operation error codes from
 * the returned report. The instance methods share m_reader and hTag: ISO18000p6C_Connect must
 * succeed first, and then Read, Write, Lock and Kill send standalone operations through that
 * handle until ISO18000p6C_Disconnect clears it.
 */
package com.milerio.api;

import com.milerio.iso18000p6c.tagaccess.ISO180006C_TA_SpecKill;
import com.milerio.iso18000p6c.tagaccess.ISO180006C_TA_SpecLock;
import com.milerio.iso18000p6c.tagaccess.ISO180006C_TA_SpecRead;
import com.milerio.iso18000p6c.tagaccess.ISO180006C_TA_SpecWrite;
import com.milerio.reader.ADReader;
import com.milerio.spec.ISO18000p6CTagDataReport;
import com.milerio.spec.SpecAIPInvenParamISO180006C;
import com.milerio.spec.SpecConnPrmsISO180006C;
import com.milerio.spec.SpecInvenParamSet;
import com.milerio.spec.SpecTagAccess;
import com.milerio.transport.BufferPack;
import com.milerio.utility.TagOperateHandle;

/**
 * <strong>概述：</strong>该类是ISO18000协议的接口函数类，提供一些函数接口，供上位机应用程序调用。<br>
 * <strong>功能：</strong><br>
 * 1、创建ISO18000协议盘存参数<br>
 * 2、设置盘存选择参数<br>
 * 3、设置盘存数据返回参数<br>
 * 4、创建ISO18000协议盘存数据结构体
 * 5、创建ISO180006C标签操作参数。标签写操作、标签锁操作、标签灭活等<br>
 * 6、标签操作参数结果解析。标签写结果、标签锁结果、标签灭活结果等<br>
 * 7、创建ISO18000协议操作参数<br>
 * 8、标签操作，如标签读写、标签锁操作、标签灭活等<br>
 * 9、断开连接<br>
 */
public class ISO18000p6CInterface {

    /**
     * Passed to PICC_Connect and then to every access and disconnect call; its handle is set to
     * null after a successful disconnect.
     */
    private TagOperateHandle hTag = new TagOperateHandle();
    /**
     * Non-null only after a successful connect; Read, Write, Lock and Kill return -1 while it is
     * null, and Disconnect returns 0.
     */
    private ADReader m_reader = null;

    /**
     * <strong>返回：</strong>返回ISO18000协议的AIP SpecAIPInvenParamISO180006C类.
    */
    public static Object ISO18000p6C_CreateInvenParam(
            Object invenParam
            , byte m_antID
            , byte m_selType
            , byte m_session
            , byte m_Target
            , byte m_Q
    ){
        // The three enable flags start false, so select, inventory-read and metadata stay off
        // until the matching Set call turns each one on; the new entry is added to the set and
        // returned for those calls.
        SpecInvenParamSet specInvenParam = (SpecInvenParamSet) invenParam;
        if(specInvenParam == null)
            return null;
        SpecAIPInvenParamISO180006C param = SpecAIPInvenParamISO180006C.create();
        if(param == null)
            return null;
        param.m_enSelectParam = false;
        param.m_enInventoryRead = false;
        param.m_enMetaData = false;
        param.m_protoParam.m_selType = m_selType;
        param.m_protoParam.m_session = m_session;
        param.m_protoParam.m_Target = m_Target;
        param.m_protoParam.m_Q = m_Q;
        specInvenParam.AddAirProtocol(param);
        return param;
    }

    /**
     * 参数：
     * <br>invenParam 从ISO180006C_CreateInvenParam返回的结构体指针。
     * <br>selectTarget: 范围INVEN_SELECT_TARGET_S0-INVEN_SELECT_TARGET_SL
     * <br>selectAction：指定操作的方式,取值范围：0x00-0x07。                     
     * <br>memBank：要匹配的数据域，取值范围，0:Reserved, 1:EPC, 2:TID, 3:USER。                  
     * <br>bitPtr：比特位地址。                     
     * <br>matchData：盘存操作要匹配的数据。                     
     * <br>maskBitsBufLen：要匹配数据的比特位长度。                    
     * <br>truncated：截断位，取值范围0:不截断，1:截断，2:不改变，其他保留。
     * <br>
     * <strong>功能：</strong>设置盘存的选择参数。
     *
     * <br>
     * <strong>返回：</strong>返回“0”表示设置成功，其他错误码请参照宏定义。
     */
    public static  int ISO18000p6C_SetInvenSelectParam(
            Object invenParam
            , byte selectTarget
            , byte selectAction
            , byte memBank
            , long bitPtr
            , byte[] matchData
            , int maskBitsBufLen
            , byte truncated
    ) {
        // Sets the select flag. matchData is copied in whole bytes with the bit length rounded up:
        // 12 bits copies (12+7)/8 = 2 bytes, 16 bits also copies 2, while m_maskBitsLen keeps the
        // exact 12 or 16.
        SpecAIPInvenParamISO180006C param = (SpecAIPInvenParamISO180006C) invenParam;
        if(param == null)
            return -3;
        param.m_enSelectParam = true;
        param.m_selectParam.m_target = selectTarget;
        param.m_selectParam.m_action = selectAction;
        param.m_selectParam.m_memBank = memBank;
        param.m_selectParam.m_pointer = bitPtr;

        param.m_selectParam.m_maskBits.WriteData(matchData
                , 0, (maskBitsBufLen+7)/8);
        param.m_selectParam.m_maskBitsLen = maskBitsBufLen;
        param.m_selectParam.m_truncate = truncated;
        return 0;
    }

    /**
     * <br>invenParam 从ISO180006C_CreateInvenParam返回的结构体指针。
     * <br>metaData：返回的盘点数据中的标志位。
     * <br>
     * <strong>功能：</strong>设置盘存数据返回的标志位。
     * <br>
     * <strong>返回：</strong>返回“0”表示设置成功，其他错误码请参照宏定义。
     */
    public static int ISO18000p6C_SetInvenMetaDataFlags(
            Object invenParam, long metaData) {
        // Returns -3 only for null; any other wrong object type throws ClassCastException.
        SpecAIPInvenParamISO180006C param = (SpecAIPInvenParamISO180006C) invenParam;
        if(param == null)
            return -3;
        param.m_enMetaData= true;
        param.m_metaDataOption= metaData;
        return 0;
    }

    /**
     * <br>invenParam 从ISO180006C_CreateInvenParam返回的结构体指针。
     * <br>accessPwd：访密标签标签的密码。
     * <br>
     * <strong>功能：</strong>设置盘存时访问加密标签需要的密码。
     * <br>
     * <strong>返回：</strong>返回“0”表示设置成功，其他错误代码请参照宏定义。
     */
    public static int ISO18000p6C_SetInvenAccessPassword(
            Object invenParam, long accessPwd) {
        SpecAIPInvenParamISO180006C param = (SpecAIPInvenParamISO180006C) invenParam;
        if(param == null)
            return -3;
        param.m_accessPwd = accessPwd;
        return 0;
    }

    /**
     * <br>invenParam 从ISO180006C_CreateInvenParam返回的结构体指针。
     * <br>memBank：要读的数据域。
     * <br>wordPtr：要读的标签数据起始字节地址。按EPC规定应大于等于2字节。
     * <br>wordCount：要读数据的字节数。
     * 
     * <br>
     * <strong>功能：</strong>在标签盘存的过程中，另外再读取一部分标签数据。
     * <br><br>
     * <strong>返回：</strong>返回“0”表示设置成功，其他错误代码, 参照宏定义。
     * <br>
     */
    public static int ISO18000p6C_SetInvenReadParam(
            Object invenParam
            , byte memBank
            , long wordPtr
            , byte wordCount) {
        // Enables inventory-read; like the other setters, it fails only with -3 on a null entry.
        SpecAIPInvenParamISO180006C param = (SpecAIPInvenParamISO180006C) invenParam;
        if(param == null)
            return -3;
        param.m_enInventoryRead = true;
        param.m_readParam.m_MemBank = memBank;
        param.m_readParam.m_WordPtr = wordPtr;
        param.m_readParam.m_WordCount = wordCount;
        return 0;
    }

    /**
     * <br>
     * <strong>功能：</strong>解析标签数据返回。
     * 
     * <br><br>
     * <strong>返回：</strong>返回“0”表示成功，其他错误代码参照宏定义。
     */
    public static int ISO18000p6C_ParseTagReport(
             Object tagReport
            ,long[] aip_id
            ,long[] tag_id
            ,long[] ant_id
            ,long[] metaFlags
            ,byte[] buffer
            ,long[] buffer_len
            )
    {
        // Packs the fields chosen by m_metaFlags into one byte stream in fixed order: flag 1
        // writes the bit length then the EPC, 2 the timestamp, 4 the frequency, 8 the RSSI, 0x10
        // the read count and 0x20 the tag data.
        ISO18000p6CTagDataReport p = (ISO18000p6CTagDataReport) tagReport;
        if(p == null){ return -3; }
        if(p.m_AIPType != 4L){ return -4;  }
        // Each id output is optional and is filled only when its array is non-null.
        if(aip_id != null){ aip_id[0] = p.m_AIPType; }
        if(tag_id != null){ tag_id[0] = p.m_PICCType; }
        if(ant_id != null){ ant_id[0] = p.m_AntID; }
        BufferPack bufPack = new BufferPack(1024);
        // A report with no flags is treated as EPC-only, and that flag is written back into the
        // report itself.
        if(p.m_metaFlags == 0)
            p.m_metaFlags |= 1;
        if((p.m_metaFlags&1) > 0)
        {
            bufPack.WriteData((char) p.m_bitsLen);
            bufPack.WriteData(p.m_epc);
        }
        if((p.m_metaFlags&2) > 0)
        {
            bufPack.WriteData((int)p.m_timeStamp);
        }
        if((p.m_metaFlags&4) > 0)
        {
            bufPack.WriteData((int)p.m_freq);
        }
        if((p.m_metaFlags&8) > 0)
        {
            bufPack.WriteData(p.m_RSSI);
        }
        if((p.m_metaFlags&0x10) > 0)
        {
            bufPack.WriteData((byte)p.m_readCnt);
        }
        if((p.m_metaFlags&0x20) > 0)
        {
            bufPack.WriteData(p.m_tagData);
        }
        // The stream is cut to the caller's capacity in buffer_len[0], which must be non-null;
        // with a null buffer, only the clamped length is returned. Example: 14 packed bytes and a
        // capacity of 10 copy 10 bytes and report 10.
        int err = bufPack.readable_length();
        if (err > buffer_len[0])
            err = (int) buffer_len[0];
        if(buffer != null) {
            bufPack.ReadData(buffer, err);
        }
        buffer_len[0] = err;
        if(metaFlags!=null){
            metaFlags[0] = p.m_metaFlags;
        }
        return 0;

    }

    /**
     * <strong>功能：</strong>创建标签的写操作。<br>
     * <strong>返回：</strong>返回标签的写操作结构体SpecTagAccess。
     */
    public static Object ISO18000p6C_CreateTAWrite(
            Object invenParam
            , byte memBank
            , long wordPtr
            , long wordCount
            , byte[] data
            , long data_len
            )
    {
        // A null result from Create is passed straight back. With a null invenParam, the operation
        // is built but not attached, which is how ISO18000p6C_Write uses it.
        ISO180006C_TA_SpecWrite p = ISO180006C_TA_SpecWrite.Create();
        if(p == null){ return p;  }
        p.m_MemBank = memBank;
        p.m_WordPtr = wordPtr;
        p.m_WordCount = wordCount;
        // The data is fitted to exactly wordCount*2 bytes. With wordCount 4 (8 bytes) and data_len
        // 5, five bytes are copied and WriteData is then called with a null source for the other
        // 3; a data_len of 12 is cut to 8.
        long len = wordCount*2;
        if(data_len > len)
            data_len = len;
        p.m_WordData.WriteData(data, 0, (int) data_len);
        if(data_len < len) {
            p.m_WordData.WriteData(null, 0, (int)(len - data_len));
        }

        SpecAIPInvenParamISO180006C specInvenParam = (SpecAIPInvenParamISO180006C) invenParam;
        if(specInvenParam != null)
        {
            specInvenParam.m_accessSet.AddTagAccess(p);
        }
        return p;
    }

    /**
     * <strong>功能：</strong>解析盘存的数据结果。<br>
     * <strong>返回：</strong>返回“0”表示成功；EPC数据、频率、RSSI及标志位通过参数返回。
    */
    public static int ISO18000p6C_ParseTagReport(
            Object tagReport
            ,long[] aip_id
            ,long[] tag_id
            ,long[] ant_id
            ,long[] metaFlags
            ,byte[] buffer
            ,long[] buffer_len
            ,long[] frequency
            ,long[] rssi
    )
    {
        // Unlike the packing overload, copies only the EPC into buffer, then reports frequency and
        // RSSI separately when their flags are set; buffer, buffer_len and metaFlags must be
        // non-null.
        ISO18000p6CTagDataReport p = (ISO18000p6CTagDataReport) tagReport;
        if(p == null){ return -3; }
        if(p.m_AIPType != 4L){ return -4;  }
        if(aip_id != null){ aip_id[0] = p.m_AIPType; }
        if(tag_id != null){ tag_id[0] = p.m_PICCType; }
        if(ant_id != null){ ant_id[0] = p.m_AntID; }
        int err =  p.m_epc.readable_length();
        if (err > buffer_len[0])
            err = (int) buffer_len[0];
        buffer_len[0] = err;
        System.arraycopy(p.m_epc.GetReadtableBuffer(), 0,buffer,0,err);
        // Flag 1 is forced on in the report and ORed into metaFlags[0], which is never cleared
        // here, so the caller must zero it first or it keeps bits from earlier calls.
        metaFlags[0] |= p.m_metaFlags|= 1;
        // frequency and rssi are written only when their flags are set, so either may be null when
        // its flag is clear.
        if((p.m_metaFlags&4) > 0) {
            frequency[0] = p.m_freq;
            metaFlags[0] |= p.m_metaFlags|= 4;
        }
        if((p.m_metaFlags&8) > 0){
            rssi[0] = p.m_RSSI;
            metaFlags[0] |= p.m_metaFlags|= 8;
        }
        return 0;
    }

    /**
     * <strong>功能：</strong>检查进行标签数据写操作的结果。
     * <br><br><strong>解释：</strong>tagReport标签盘存返回的数据结构体指针，
     * 其中包括进行该标签的写操作的结果。<br><br>
     * <strong>返回：</strong>返回标签的写操作的结果。
     * <br>
     */
    public static int ISO18000p6C_CheckTAWriteResult(Object tagReport)
    {
        ISO18000p6CTagDataReport p = (ISO18000p6CTagDataReport)tagReport;
        if(p == null)
            return -3;
        if(p.m_AIPType != 4L )
            return -4;
        // Looks up the write result by operation code 21; -24 means the report holds no write
        // operation, and otherwise the tag's own error code is returned.
        SpecTagAccess taRet = p.m_accessSet.GetTagAccessByOprCode(21L);
        if(taRet == null)
            return -24;
        return taRet.m_ErrorCode;
    }

    /**
     * <strong>功能：</strong>创建标签的锁操作。<br>
     * <strong>返回：</strong>返回标签的锁操作结构体。
     */
    public static Object ISO18000p6C_CreateTALock(
            Object invenParam, char mask, char action)
    {
        // mask and action are stored as given; a null invenParam leaves the lock unattached, as
        // ISO18000p6C_Lock uses it.
        ISO180006C_TA_SpecLock p = ISO180006C_TA_SpecLock.Create();
        if(p == null){ return p; }
        p.m_mask = mask;
        p.m_action = action;
        SpecAIPInvenParamISO180006C specInvenParam = (SpecAIPInvenParamISO180006C) invenParam;
        if(specInvenParam != null){ specInvenParam.m_accessSet.AddTagAccess(p); }
        return p;
    }

    /**
     * <strong>功能：</strong>检查进行标签锁操作的结果。
     * <br><br><strong>解释：</strong>最终的结果在tagReport里面，所以检查前要先调用标签盘存。
     * <br><br>
     * <strong>返回：</strong>返回对标签锁定的结果。
     * <br>
     */
    public static int ISO18000p6C_CheckTALockResult(Object tagReport)
    {
        ISO18000p6CTagDataReport p = (ISO18000p6CTagDataReport)tagReport;
        if(p == null)
            return -3;
        if(p.m_AIPType != 4L )
            return -4;
        // Operation code 23 selects the lock result; the method returns -24 when the report has
        // none.
        SpecTagAccess taRet = p.m_accessSet.GetTagAccessByOprCode(23L);
        if(taRet == null)
            return -24;
        return taRet.m_ErrorCode;
    }

    /**
     * <strong>功能：</strong>创建标签的灭活操作。<br>
     * <strong>返回：</strong>返回标签的灭活结构体。
     */
    public static Object ISO18000p6C_CreateTAKill(
            Object invenParam
            , long password
            , byte rfu
    )
    {
        // Stores the kill password and rfu value; the operation is attached to the inventory entry
        // only when invenParam is non-null.
        ISO180006C_TA_SpecKill p = ISO180006C_TA_SpecKill.Create();
        if(p == null){ return p; }
        p.password = password;
        p.rfu = rfu;
        SpecAIPInvenParamISO180006C specInvenParam = (SpecAIPInvenParamISO180006C) invenParam;
        if(specInvenParam != null){ specInvenParam.m_accessSet.AddTagAccess(p); }
        return p;
    }
    /**
     * <br>
     * <strong>功能：</strong>检查进行标签灭活操作的结果。
     * <br><br><strong>解释：</strong>最终的结果在tagReport里面，所以检查前要先调用标签盘存。
     * <br><strong>返回：</strong>返回对标签灭活操作的结果，其中错误代码，参考错误表。
     * <br>
     */
    public static int ISO18000p6C_CheckTAKillResult(Object tagReport)
    {
        ISO18000p6CTagDataReport p = (ISO18000p6CTagDataReport)tagReport;
        if(p == null){ return -3; }
        if(p.m_AIPType != 4L ){ return -4;  }
        // Operation code 22 selects the kill result; the method returns -24 when the report has
        // none.
        SpecTagAccess taRet = p.m_accessSet.GetTagAccessByOprCode(22L);
        if(taRet == null)
            return -24;
        return taRet.m_ErrorCode;
    }


    /**<br>
     * <br>
     * <strong>功能：</strong><br>
     * 设置需要连接标签的相关参数。
     * <br><br>
     * <strong>解释：</strong>阅读器与标签进行操作时，必须进行标签连接。
     * 设置标签的相关信息连接时候需要相应的信息。
     * <br><br>
     * <strong>返回：</strong>返回标签操作参数指针类SpecConnPrmsISO180006C，具体可以参照该指针类说明。
     */
    public static SpecConnPrmsISO180006C ISO18000p6C_CreateConnectParam(
            long tagType
            , byte[] epc
            , int epcLen
            , long accessPwd){
        SpecConnPrmsISO180006C p = SpecConnPrmsISO180006C.Create();
        if(p == null){return null; }
        // Copies epcLen bytes into the parameter's own EPC array, so epcLen must fit both epc and
        // m_epc or arraycopy throws.
        System.arraycopy(epc,0, p.m_epc,0,epcLen);
        p.m_epc_len = epcLen;
        p.m_accessPwb = accessPwd;
        p.m_TagId = tagType;
        return  p;
    }

    /**
     * <br>
     * <br>
     * <strong>功能：</strong>创建一个ISO180006C的标签连接，准备对一个标签进行操作。
     * <br><br>
     * <strong>解释：</strong>阅读器只有对标签进行连接后，才可以对标签进行操作。<br><br>
     * <strong>返回：</strong>返回“0”表示连接标签成功，其他错误代码参照宏定义。
     * <br>
     */
    public int ISO18000p6C_Connect(
             ADReaderInterface  reader
            , long tagType
            , byte[] epc
            , int epcLen
            , long accessPwd)
    {
        // -6 means the connect parameters could not be created. m_reader is kept only when
        // PICC_Connect returns 0, so after a failed connect the later access calls return -1.
        SpecConnPrmsISO180006C connPrms = ISO18000p6C_CreateConnectParam(tagType, epc, epcLen, accessPwd);
        if(connPrms == null){return -6; }
        m_reader = reader.GetReader();
        int err = m_reader.PICC_Connect(connPrms,hTag);
        if(err != 0)
        {
            m_reader = null;
        }
        return err;
    }


    public static int ISO18000p6C_ParseTagReportV2(
            Object tagReport
            ,long[] aip_id
            ,long[] tag_id
            ,long[] ant_id
            ,byte[] buffer
            ,long[] buffer_len
    )
    {
        ISO18000p6CTagDataReport p = (ISO18000p6CTagDataReport) tagReport;
        if(p == null){ return -3; }
        if(p.m_AIPType != 4L){ return -4;  }
        if(aip_id != null){ aip_id[0] = p.m_AIPType; }
        if(tag_id != null){ tag_id[0] = p.m_PICCType; }
        if(ant_id != null){ ant_id[0] = p.m_AntID; }
        // Copies only the EPC, clamped to buffer_len[0]; no flags, frequency or RSSI are read.
        int err =  p.m_epc.readable_length();
        if (err > buffer_len[0])
            err = (int) buffer_len[0];
        buffer_len[0] = err;
        System.arraycopy(p.m_epc.GetReadtableBuffer(), 0,buffer,0,err);
        return 0;
    }

    public static int ISO18000p6C_ParseTagReportV2(
            Object tagReport
            ,long[] aip_id
            ,long[] tag_id
            ,long[] ant_id
            ,long[] rssi
            ,byte[] buffer
            ,long[] buffer_len
    )
    {
        ISO18000p6CTagDataReport p = (ISO18000p6CTagDataReport) tagReport;
        if(p == null){ return -3; }
        if(p.m_AIPType != 4L){ return -4;  }
        if(aip_id != null){ aip_id[0] = p.m_AIPType; }
        if(tag_id != null){ tag_id[0] = p.m_PICCType; }
        if(ant_id != null){ ant_id[0] = p.m_AntID; }
        int err =  p.m_epc.readable_length();
        if (err > buffer_len[0])
            err = (int) buffer_len[0];
        buffer_len[0] = err;
        // RSSI is copied whatever the report's metadata flags are, so rssi must be non-null.
        rssi[0] = p.m_RSSI;
        System.arraycopy(p.m_epc.GetReadtableBuffer(), 0,buffer,0,err);
        return 0;
    }

    /* 创建对ISO18000p6C标签的数据读操作
    参数：
    memBank： 要读取的数据域
    wordPtr： 要读数据的起始地址
    wordCount： 要读数据的字数
    */
    public static ISO180006C_TA_SpecRead ISO18000p6C_CreateTARead(
            Object invenParam
            , byte memBank
            , long wordPtr
            , long wordCount){
        // Follows the same attach-or-standalone rule as the write builder;
        // ISO18000p6C_ParseTAReadResult later takes the read data from the returned object's
        // m_WordData.
        ISO180006C_TA_SpecRead p = ISO180006C_TA_SpecRead.Create();
        if(p == null){ return p; }
        p.m_MemBank = memBank;
        p.m_WordPtr = wordPtr;
        p.m_WordCount = wordCount;
        SpecAIPInvenParamISO180006C specInvenParam = (SpecAIPInvenParamISO180006C) invenParam;
        if(specInvenParam != null){
            specInvenParam.m_accessSet.AddTagAccess(p);
        }
        return p;
    }

    public static int ISO18000p6C_ParseTAReadResult(
            Object accParam
            , byte[] buffer
            , long[] buffer_len){
        ISO180006C_TA_SpecRead p = (ISO180006C_TA_SpecRead)accParam;
        if(p == null){ return -3; }
        // A non-zero operation error code is returned as is. Otherwise up to buffer_len[0] bytes
        // are read out, and buffer_len[0] becomes the count that ReadData returns. A null buffer
        // or length skips the copy but still returns 0.
        if(p.m_ErrorCode != 0){ return p.m_ErrorCode;  }
        if(buffer != null && buffer_len != null) {
            int err = p.m_WordData.ReadData(buffer, (int) buffer_len[0]);
            buffer_len[0] = err;
        }
        return 0;
    }

    public int ISO18000p6C_Read(
             byte memBank,long wordPtr,long wordCount,
             byte[] data_buf,long[] len){
         // The operation is built without an inventory entry, and creation (-6) is checked before
         // the connection (-1); the result is parsed only when PICC_Access returns 0.
         ISO180006C_TA_SpecRead tarRead = ISO18000p6C_CreateTARead(null,memBank,wordPtr,wordCount);
         if(tarRead == null){ return -6; }
         if(m_reader == null){ return -1;  }
        // hTag's handle identifies the connected tag to the reader, so this call depends on a
        // prior successful connect.
        int err =  m_reader.PICC_Access(hTag.getTagHandle(),tarRead);
         if(err != 0 ){ return err; }
         return ISO18000p6C_ParseTAReadResult(tarRead,data_buf,len);
     }

    public int ISO18000p6C_Write(byte memBank,long wordPtr,long wordCount,byte[] data,long len)
    {
        Object tarWrite = ISO18000p6C_CreateTAWrite(null,memBank,wordPtr,wordCount,data,len);
        if( tarWrite == null ) { return -6; }
        if( m_reader == null ){return -1;}
        // Returns PICC_Access's code directly; no result object is parsed for a write.
        return m_reader.PICC_Access(hTag.getTagHandle(),(SpecTagAccess)tarWrite);
    }

    /*
    返回
    0：成功执行，负数，错误代码。
    */
    public int ISO18000p6C_Lock(char mask,char action)
    {
        // Lock and, below, Kill follow the same build, check and access order as Write.
        Object tarLock = ISO18000p6C_CreateTALock(null,mask,action);
        if( tarLock == null ) return -6;
        if( m_reader == null ) return -1;
        return m_reader.PICC_Access(hTag.getTagHandle(),(SpecTagAccess)tarLock);
    }

    public int ISO18000p6C_Kill(long password,byte rfu)
    {
        Object tarKill = ISO18000p6C_CreateTAKill(null,password,rfu);
        if( tarKill == null ) return -6;
        if( m_reader == null ) return -1;
        return m_reader.PICC_Access(hTag.getTagHandle(),(SpecTagAccess)tarKill);
    }

    /* 断开当前连接以及当前连接的标签，断开后不能继续访问标签数据
    参数：

    返回：
    0：成功执行，负数，错误代码。
    */
    public int ISO18000p6C_Disconnect(){
        // Returns 0 without contacting the reader when no connect has succeeded; the handle is
        // cleared only on success, so a failed disconnect keeps it.
        if( m_reader == null ) return 0;
        int err = m_reader.PICC_DisConnect(hTag.getTagHandle());
        if( err == 0 ){ hTag.setTagHandle(null); }
        return err;
    }
}
