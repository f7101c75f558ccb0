/*
 * Sends framed commands to a passage controller that keeps in and out counters, over TCP, serial
 * or USB HID, through an LSGControlCenterTransport. Each command method takes the inherited
 * m_syncLock and clears the shared send and receive buffers. It writes a fresh nonzero sync code,
 * a char command code and any parameters, then calls transceive with the same command code and
 * parses the reply bytes. Records fetched from the controller are converted from BCD and wrapped
 * in report objects. These are either passed to OnInventoryPICCFound or stored in the history and
 * today report managers, which ReadBufRecord, GetBufRecordCount and the Parse methods later walk.
 */
package com.milerio.reader;

import com.milerio.api.LSGHistoryReport;
import com.milerio.api.LSGTodayReport;
import com.milerio.basetype.UINT32;
import com.milerio.l0.L0_PICC_HANDLE;
import com.milerio.spec.SpecConnectParams;
import com.milerio.spec.SpecInvenParamSet;
import com.milerio.spec.SpecTagAccess;
import com.milerio.transport.BufferPack;
import com.milerio.transport.CommTransport;
import com.milerio.transport.LSGControlCenterTransport;
import com.milerio.utility.TagOperateHandle;

/**
 * Inherits the transport, m_syncLock, the sync-code fields, transceive and the three report
 * managers from DriverLSGControlCenter, and adds only the two reusable buffers and the comm-type
 * marker.
 */
public class DriverQBChannel extends DriverLSGControlCenter {
    /**
     * Created with a capacity of 512 and reused by every command, as is pbRecv, so two commands
     * must never fill them at the same time; each method holds m_syncLock for the whole exchange
     * to keep that rule.
     */
    private BufferPack pbSnd = new BufferPack(512);
    private BufferPack pbRecv = new BufferPack();
    /**
     * Set by OpenNet to 0, by OpenHid to 1 and by OpenCom to 2. It starts at 0, so RDR_GetCommType
     * reports TCP before any Open call, and Close does not reset it.
     */
    private int commType = 0;
    /**
     * Used by QB_CHANNEL_ReadBegin both as the command code written into the frame and as the code
     * passed to transceive for the reply; QBCHANNEL_READ_END plays the same two roles for
     * QB_CHANNEL_ReadEnd.
     */
    public static final char QBCHANNEL_READ_BEGIN = 0x01ac;
    public static final char QBCHANNEL_READ_END = 0x02ac;

    /**
     * Only the transport is created here; no connection exists until one of OpenNet, OpenCom or
     * OpenHid is called.
     */
    public DriverQBChannel() {
        m_transport = new LSGControlCenterTransport();
    }

    @Override
    public int OpenNet(String ipAddr, int port) {
        // The marker is set before the connect attempt, so it changes even when connectNetClent
        // returns a failure code.
        commType = 0;

        return m_transport.connectNetClent(ipAddr, port);
    }

    @Override
    public int OpenCom(String portName, int baudRate, String parity, byte stopBits) {
        commType= 2;

        return m_transport.connectCom(portName, baudRate, parity, stopBits);
    }

    @Override
    public int OpenHid(String devicePath) {commType = 1; return m_transport.connectUsb(devicePath);}

    /**
     * Maps the private marker onto the CommTransport constants; any value other than 0 or 1 is
     * reported as COMMTYPE_COM.
     */
    @Override
    public int RDR_GetCommType() {
        if (commType == 0) {
            return CommTransport.COMMTYPE_TCP;
        } else if (commType == 1) {
            return CommTransport.COMMTYPE_HID;
        } else {
            return CommTransport.COMMTYPE_COM;
        }
    }
    @Override
    public int Close() {
        // Only disconnects the transport; commType and the sync-code counter keep their values for
        // the next Open call.
        return m_transport.disConnect();
    }
    @Override
    public int GetReaderInfor(StringBuffer info) {
        // The array sizes add up to the 12 bytes that CmdGetDeviceInfor checks for and reads.
        // deviceType is filled but not put into the result string.
        byte[] hardVersion = new byte[2], manufacture = new byte[3], deviceType = new byte[2], serialNumber = new byte[5];
        int ret;

        // Any nonzero result from the exchange is returned unchanged and nothing is appended to
        // info.
        ret = CmdGetDeviceInfor(hardVersion, manufacture, deviceType, serialNumber);
        if (ret != 0) {
            return ret;
        }

        // Builds "hardware:manufacturer:serial". For example, hardVersion {0x01,0x0A} gives
        // "01.0a" in lower case, while the other two parts are upper-case hex. Formatter treats a
        // negative byte as unsigned for %x, so 0xAB prints as "AB". If the reply had no device
        // block, all arrays stay zero and the text is "00.00:000000:0000000000".
        info.append(String.format("%s:%s:%s",
                String.format("%02x.%02x", hardVersion[0], hardVersion[1]),
                String.format("%02X%02X%02X", manufacture[0], manufacture[1], manufacture[2]),
                String.format("%02X%02X%02X%02X%02X", serialNumber[0], serialNumber[1], serialNumber[2], serialNumber[3], serialNumber[4])));

        return 0;
    }

    @Override
    public int LoadFactoryDefault() {
        // Returns -7, the same code the PICC_* methods at the end of the class return.
        return -7;
    }

    @Override
    protected byte GetNextSyncCode() {
        // Zero is skipped, so a code of 0 is never sent. For example, a counter of 0 is first
        // raised to 1; the method returns 1 and leaves 2 for the next call. The masking keeps the
        // counter within one byte before it wraps back to the zero that is skipped.
        if (m_syncCode == 0) m_syncCode = 1;
        byte ret = m_syncCode;
        m_syncCode ++; m_syncCode &= 0xff;
        return ret;
    }

    private int CmdGetDeviceInfor(byte[] hardVersion, byte[] manufacture, byte[] deviceType, byte[] serialNumber) {
        m_syncLock.lock();
        pbSnd.flush();
        pbRecv.flush();

        int ret;
        // The code is kept in m_curSyncCode as well as written into the frame, so the inherited
        // transceive can see the code of the request now in progress.
        m_curSyncCode = GetNextSyncCode();
        pbSnd.WriteData(m_curSyncCode);
        pbSnd.WriteData('\u08aa');
        pbSnd.WriteData((byte)1);

        ret = transceive('\u08aa', pbSnd, pbRecv, 5000);
        if (ret != 0) {
            m_syncLock.unlock();
            return ret;
        }

        // At least two bytes are required before the attribute byte is even read; a shorter reply
        // returns -12.
        if (pbRecv.readable_length() < 2) {
            m_syncLock.unlock();
            return  -12;
        }

        byte attr = pbRecv.ReadData();

        // When bit 0 is clear, the output arrays are left as they are and the method still returns
        // 0.
        if ((attr & 1) != 0) {
            // 12 is 3 + 2 + 2 + 5, the four fields read below.
            if (pbRecv.readable_length() < 12) {
                m_syncLock.unlock();
                return  -12;
            }

            pbRecv.ReadData(manufacture, 3);
            pbRecv.ReadData(hardVersion, 2);
            pbRecv.ReadData(deviceType, 2);
            pbRecv.ReadData(serialNumber, 5);
        }
        m_syncLock.unlock();
        return 0;
    }

    @Override
    public int GetPassingCounter(long[] inCounter, long[] outCounter) {
        m_syncLock.lock();
        pbSnd.flush();
        pbRecv.flush();
        int ret;
        int[] tmp = new int[4];
        byte[] bIn = new byte[4], bOut = new byte[4];
        m_curSyncCode = GetNextSyncCode();
        pbSnd.WriteData(m_curSyncCode);
        pbSnd.WriteData('\u11aa');
        pbSnd.WriteData((byte)1);

        ret = transceive('\u11aa', pbSnd, pbRecv, 500);
        if (ret != 0) {
            m_syncLock.unlock();
            return ret;
        }

        if (pbRecv.readable_length() < 9) {
            m_syncLock.unlock();
            return  -12;
        }

        // Skips the attribute byte without checking it; the counter bytes are always expected to
        // follow.
        pbRecv.ReadData();

        pbRecv.ReadData(bIn, 4);
        pbRecv.ReadData(bOut, 4);
        // Little endian
        for (int i=0; i<4; i++) {
            // Adding 256 turns a negative Java byte back into 0..255 before shifting. Without it,
            // 0xFF would sign-extend and spread ones over the higher bytes of the result.
            tmp[i]=bIn[i]; if(tmp[i]<0) tmp[i]+=256;
        }
        // Little-endian assembly: bytes 0x10, 0x27, 0x00, 0x00 give 0x2710, which is 10000. The OR
        // is done in int and then widened into the long array.
        inCounter[0] = tmp[0] | (tmp[1]<<8) | (tmp[2]<<16) | (tmp[3]<<24);
        for (int i=0; i<4; i++) {
            tmp[i]=bOut[i]; if(tmp[i]<0) tmp[i]+=256;
        }
        outCounter[0] = tmp[0] | (tmp[1]<<8) | (tmp[2]<<16) | (tmp[3]<<24);
        m_syncLock.unlock();
        return 0;
    }

    /*****************************************************************************************
     *   Class : Driver_QBChannel
     *   Description:  读取在闸模式下次读取方式
     *   Param:
     *     IN: flag
     *          0                             盘存标签数据或报警数据
     *          1                            读取在闸计数器和要盘存的标签
     * *****************************************************************************************/
    @Override
    public int BuffMode_FetchRecords(byte flag) {
        // Fetches records in one exchange and reports each through OnInventoryPICCFound, then
        // calls OnInventoryFinish. If a record is cut short, the method returns -12 after the
        // earlier records have already been reported, and OnInventoryFinish is not called.
        m_syncLock.lock();
        // Runs before anything is sent, so it happens even when the exchange then fails.
        ClearTDRManager();
        pbSnd.flush();
        pbRecv.flush();

        int ret = 0;
        m_curSyncCode = GetNextSyncCode();
        pbSnd.WriteData(m_curSyncCode);
        pbSnd.WriteData('\u11aa');
        // Only a flag of exactly 1 sends sub-byte 18; any other value, not only 0, sends 2.
        if (flag == 1) {
            pbSnd.WriteData((byte)18);
        } else {
            pbSnd.WriteData((byte)2);
        }

        ret = transceive('\u11aa', pbSnd, pbRecv, 5000);
        if (ret != 0) {
            m_syncLock.unlock();
            return ret;
        }

        // Two bytes are needed for the attribute byte and the record count.
        if (pbRecv.readable_length() < 2) {
            m_syncLock.unlock();
            return  -12;
        }

        // This reply attribute is only read to move past it; the loop below reuses the variable
        // for each record's own attribute.
        byte attr = pbRecv.ReadData();

        // The count byte is made unsigned, so 0xC8 read as -56 becomes 200.
        int recordCount = pbRecv.ReadData();
        if (recordCount < 0) recordCount+=256;

        int length;

        for (int i = 0; i < recordCount; i++) {
            byte[] sid;
            byte eventType;
            byte direction;
            int uidLength = 0;
            byte[] uid = null;
            int userBankLength = 0;
            byte[] userBank = null;

            sid = new byte[7];

            // Nine bytes are the fixed part of a record: one skipped byte, 7 BCD time bytes and
            // the record attribute.
            if (pbRecv.readable_length() < 9) {
                m_syncLock.unlock();
                return  -12;
            }

            pbRecv.ReadData();

            pbRecv.ReadData(sid, 7);

            attr = pbRecv.ReadData();

            // The record attribute packs the event type in bits 4-7, the direction in bits 2-3, a
            // UID-present flag in bit 0 and a user-bank-present flag in bit 1. For example, 0x25
            // gives event type 2, direction 1, a UID and no user bank.
            eventType = (byte)((attr >> 4) & 0x0f);
            direction = (byte)((attr >> 2) & 0x03);

            if ((attr & 1) != 0) {
                if (pbRecv.readable_length() < 1) {
                    m_syncLock.unlock();
                    return  -12;
                }

                uidLength = pbRecv.ReadData();
                if (uidLength < 0) uidLength += 256;

                // The length byte is checked against the bytes left before any UID bytes are read,
                // so a length larger than the rest of the reply returns -12.
                if (pbRecv.readable_length() < uidLength) {
                    m_syncLock.unlock();
                    return  -12;
                }

                // A zero length leaves uid null while uidLength stays 0; the same holds for the
                // user bank below.
                if (uidLength > 0) {
                    uid = new byte[uidLength];
                    pbRecv.ReadData(uid, uidLength);
                }
            }

            if ((attr & 2) != 0) {
                if (pbRecv.readable_length() < 1) {
                    m_syncLock.unlock();
                    return  -12;
                }

                userBankLength = pbRecv.ReadData();
                if (userBankLength < 0) userBankLength += 256;

                if (pbRecv.readable_length() < userBankLength) {
                    m_syncLock.unlock();
                    return  -12;
                }

                if (userBankLength > 0) {
                    userBank = new byte[userBankLength];
                    pbRecv.ReadData(userBank, userBankLength);
                }
            }

            DriverLS405.LSGWarningReport warningReport = new DriverLS405.LSGWarningReport();
            warningReport.m_eventType = eventType;
            warningReport.m_direction = direction;

            // Each of the seven bytes is turned from BCD into its binary value, so 0x59 becomes
            // 59.
            sid[0] = BCDByteToInt(sid[0]);
            sid[1] = BCDByteToInt(sid[1]);
            sid[2] = BCDByteToInt(sid[2]);
            sid[3] = BCDByteToInt(sid[3]);
            sid[4] = BCDByteToInt(sid[4]);
            sid[5] = BCDByteToInt(sid[5]);
            sid[6] = BCDByteToInt(sid[6]);
            length = 6;
            // Copies bytes 1 to 6 of the converted time and drops byte 0, unlike
            // FetchStoredDataAndAlaramFromGate, which copies all seven.
            System.arraycopy(sid, 1, warningReport.m_time, 0, length);

            // m_rawData layout: event type, direction, 6 time bytes, UID length, UID, user-bank
            // length, user bank. This method does not assign m_uid, m_userBank or m_sid;
            // FetchStoredDataAndAlaramFromGate assigns all three.
            warningReport.m_rawData.WriteData(warningReport.m_eventType);
            warningReport.m_rawData.WriteData(warningReport.m_direction);
            warningReport.m_rawData.WriteData(warningReport.m_time, 0, length);
            warningReport.m_rawData.WriteData((byte)uidLength);
            warningReport.m_rawData.WriteData(uid, 0, uidLength);
            warningReport.m_rawData.WriteData((byte)userBankLength);
            warningReport.m_rawData.WriteData(userBank, 0, userBankLength);
            OnInventoryPICCFound(warningReport);
        }

        OnInventoryFinish();
        m_syncLock.unlock();
        return 0;
    }

    /*****************************************************************************************
     *   Class : Driver_QBChannel
     *   Description:  复位分组在闸计数器
     *   Param:
     *     IN: groupID     分组ID
     *
     * *****************************************************************************************/
    @Override
    public int ResetPassingCounter(int groupID) {
        m_syncLock.lock();
        pbSnd.flush();
        pbRecv.flush();
        int ret = 0;

        m_curSyncCode = GetNextSyncCode();
        pbSnd.WriteData(m_curSyncCode);
        pbSnd.WriteData('\u10aa');
        pbSnd.WriteData(0);
        pbSnd.WriteData(0);

        ret = transceive('\u10aa', pbSnd, pbRecv, 500);

        m_syncLock.unlock();

        return ret;
    }

    /**
     * Packs a decimal value of 0 to 99 into two BCD digits: 59 gives a low nibble of 9 and a high
     * nibble of 0x50, so the result is 0x59. Values above 99 do not give valid BCD.
     */
    static byte IntToBCDByte(byte value) {
        byte low, high;
        low = (byte)(value % 10 & 0x0f);
        high = (byte)(value / 10 << 4 & 0xf0);
        return (byte)(high | low);
    }
    /*****************************************************************************************
     *   Class : Driver_QBChannel
     *   Description:  配置闸门控制器时间
     *   Param:
     *     IN: year
     *     IN: month
     *     IN: day
     *     IN: hour
     *     IN: minute
     *     IN: second
     *
     * *****************************************************************************************/
    @Override
    public int SetSysTime(int year, int month, int day, int hour, int minute, int second) {
        m_syncLock.lock();
        pbSnd.flush();
        pbRecv.flush();
        int ret = 0;
        byte century, date, mon, day1, hour1, minute1, second1;
        // The year is split into year / 100 and year % 100 so that each half fits in two BCD
        // digits. Every field must be 0..99 after the split for the encoding to be valid.
        century = IntToBCDByte((byte)(year / 100));
        date = IntToBCDByte((byte)(year % 100));
        mon = IntToBCDByte((byte)month);
        day1 = IntToBCDByte((byte)day);
        hour1 = IntToBCDByte((byte)hour);
        minute1 = IntToBCDByte((byte)minute);
        second1 = IntToBCDByte((byte)second);

        m_curSyncCode = GetNextSyncCode();
        pbSnd.WriteData(m_curSyncCode);
        pbSnd.WriteData('\u0baa');
        pbSnd.WriteData(century);
        pbSnd.WriteData(date);
        pbSnd.WriteData(mon);
        pbSnd.WriteData(day1);
        pbSnd.WriteData(hour1);
        pbSnd.WriteData(minute1);
        pbSnd.WriteData(second1);

        ret = transceive('\u0baa', pbSnd, pbRecv, 500);

        m_syncLock.unlock();

        return ret;
    }

    /*****************************************************************************************
         *   Class : Driver_QBChannel
     *   Description:  获取闸门控制器时间
     *   Param:
     *     IN: time     闸机时间
     *         e.g.:   "2020-01-19 12:56:12"
     *
     *****************************************************************************************/
    @Override
    public int GetSysTime(StringBuffer time) {
        m_syncLock.lock();
        pbSnd.flush();
        pbRecv.flush();

        int ret;

        m_curSyncCode = GetNextSyncCode();
        pbSnd.WriteData(m_curSyncCode);
        pbSnd.WriteData('\u0aaa');


        ret = transceive('\u0aaa', pbSnd, pbRecv, 500);
        if(ret != 0){
            m_syncLock.unlock();
            return ret;
        }
        if(pbRecv.readable_length()< 7){
            m_syncLock.unlock();
            return -12;
        }
        pbRecv.ReadData();
        byte[] cur_time = new byte[6];
        // The six bytes are year within the century, month, day, hour, minute and second. They are
        // formatted with %02X, so a BCD byte 0x12 prints as "12" without conversion, and the
        // century "20" comes from the format string.
        cur_time[0] = pbRecv.ReadData();
        cur_time[1] = pbRecv.ReadData();
        cur_time[2] = pbRecv.ReadData();
        cur_time[3] = pbRecv.ReadData();
        cur_time[4] = pbRecv.ReadData();
        cur_time[5] = pbRecv.ReadData();
        //"20+year:month:day 时:分:秒"
        time.append(String.format("20%02X-%02X-%02X %02X:%02X:%02X", cur_time[0], cur_time[1], cur_time[2], cur_time[3], cur_time[4], cur_time[5]));
        m_syncLock.unlock();
        return 0;
    }

    /*****************************************************************************************
     *   Class : Driver_QBChannel
     *   Description:  从门禁拉取流量和告警信息
     *   Param:
     *     IN: isClearRec  1 删除已经存储的数据
     *     IN: fetch_flag  出入历史数据选择
     *                              0 0 历史数据和实时数据选择
     *     IN: filter         每bit选择是否过滤出入闸有数据的情况
     *                              0     实时在闸
     *                              1     非实时在闸
     *                              例：0 表示不过滤，pc 请 0x01 :表示 非实时在闸记录接收
     *   OPTIONAL INPUT:
     *     IN: inCounter     进闸计数器
     *     IN: outCounter   出闸计数器
     *         该数据由应用程序清零
     *
     *****************************************************************************************/
    @Override
    public int FetchStoredDataAndAlaramFromGate(boolean isClearRec, long[] fetch_flag, byte filter, long[] inCounter, long[] outCounter, long[] hisIndicator, long[] curIndicator) {
        // Nothing is sent when the low five bits of fetch_flag are all clear; the method then
        // returns 0 with the outputs untouched. Otherwise, the reply attribute decides which of
        // five sections follow, and they are parsed in the fixed order in which they are tested
        // below.
        m_syncLock.lock();
        int ret = 0;
        byte attr, h_type;

        // Stays false for the whole method and is passed to every AddNewReport call below.
        Boolean isClearHistory = false;
        if ( (fetch_flag[0] & 0x1f) != 0 ) {
            m_curSyncCode = GetNextSyncCode();
            m_TDRMgr.TRCInit();
            // Bit 1 of the request is always set. For example, fetch_flag 0x11 gives 2 | 1 | 0x40
            // = 0x43, and isClearRec adds 0x10.
            attr = (byte)2;
            if ( (1L & fetch_flag[0]) > 0) {    // 历史数据选择
                attr |= 1;
            }
            if ( (fetch_flag[0] & 2) > 0 ) {
                // The history manager is emptied before sending, so its old reports are gone even
                // if the exchange then fails; the today manager is handled the same way for bit 2.
                m_TDRHistoryMgr.TRCInit();
                m_TDRHistoryMgr.DeleteAllReports();
                attr |= 4;
            }

            if ( (fetch_flag[0] & 4) > 0 ) {
                m_TDRTodayMgr.TRCInit();
                m_TDRTodayMgr.DeleteAllReports();
                attr |= 8;
            }

            if ( (fetch_flag[0] & 8) > 0 ) {
                attr |= 0x20;
            }

            if ( (fetch_flag[0] & 0x10) > 0 ) {
                attr |= 0x40;
            }

            if ( isClearRec ) {
                attr |= 0x10;
            }

            pbSnd.flush();
            pbRecv.flush();
            pbSnd.WriteData(m_curSyncCode);
            pbSnd.WriteData('\u11aa');
            pbSnd.WriteData(attr);
            // The filter byte is appended only when fetch_flag bit 3 is set, which matches the
            // 0x20 bit added to the request attribute.
            if ( (fetch_flag[0] & 0x08) > 0) {
                pbSnd.WriteData(filter);
            }

            // Uses a wait value of 10000, the largest in this class, because the reply may carry
            // many records.
            ret = transceive('\u11aa', pbSnd, pbRecv, 10000);
            if (ret == 0) {
                // An empty reply returns -27, which differs from the -12 used by the other
                // commands for short replies.
                if (pbRecv.readable_length() < 1) {
                    m_syncLock.unlock();
                    return -27;
                }

                attr = pbRecv.ReadData();
                if ((attr & 1) != 0) {
                    UINT32 val32 = new UINT32(0), valout = new UINT32(0);

                    pbRecv.ReadData(val32);
                    pbRecv.ReadData(valout);

                    // The counters are kept to 32 bits by the int cast before being stored in the
                    // long arrays.
                    inCounter[0] = (int)val32.getValue();
                    outCounter[0] = (int)valout.getValue();
                }

                if ((attr & 2) != 0) {
                    byte[] sid;
                    byte eventType;
                    byte direction;
                    int uidLength;
                    byte[] uid;
                    int userBankLength;
                    byte[] userBank;
                    // The count byte is masked to 0..255, so 0xC8 means 200 records.
                    int recordCount = pbRecv.ReadData() & 0xff;
                    // Saves the reply attribute because the loop reuses attr for each record. It
                    // is restored after the loop so that bits 2, 3 and 4 of the reply are still
                    // tested.
                    byte replyAttr = attr;

                    for (int i = 0; i < recordCount; i++) {
                        sid = new byte[7];

                        if (pbRecv.readable_length() < 9) {
                            m_syncLock.unlock();
                            return -27;
                        }

                        // The first fixed byte of each record is kept, unlike in
                        // BuffMode_FetchRecords, and stored as m_sid.
                        h_type = pbRecv.ReadData();

                        pbRecv.ReadData(sid, 7);

                        attr = pbRecv.ReadData();

                        eventType = (byte) ((attr >> 4) & 0x0f);
                        direction = (byte) ((attr >> 2) & 0x03);

                        uid = null; uidLength = 0;
                        // Same layout as in BuffMode_FetchRecords: a length byte, unsigned through
                        // & 0xff, then that many bytes. Each length is checked against the bytes
                        // left before reading.
                        if (( attr & 1) > 0) {
                            if (pbRecv.readable_length() < 1) {
                                m_syncLock.unlock();
                                return -27;
                            }

                            uidLength = pbRecv.ReadData() & 0xff;
                            if (uidLength > 0) {
                                uid = new byte[uidLength];
                            }

                            if (pbRecv.readable_length() < uidLength) {
                                m_syncLock.unlock();
                                return -27;
                            }
                            if (uidLength > 0) {
                                pbRecv.ReadData(uid, uidLength);
                            }
                        }

                        userBank = null; userBankLength = 0;
                        if (( attr & 2) > 0) {
                            if (pbRecv.readable_length() < 1) {
                                m_syncLock.unlock();
                                return -27;
                            }

                            userBankLength = pbRecv.ReadData() & 0xff;
                            if (userBankLength > 0) {
                                userBank = new byte[userBankLength];
                            }
                            if (pbRecv.readable_length() < userBankLength) {
                                m_syncLock.unlock();
                                return -27;
                            }
                            if (userBankLength > 0) {
                                pbRecv.ReadData(userBank, userBankLength);
                            }
                        }

                        DriverLS405.LSGWarningReport warningReport = new DriverLS405.LSGWarningReport();
                        warningReport.m_direction = direction;
                        warningReport.m_sid = h_type;
                        warningReport.m_eventType = eventType;
                        sid[0] = BCDByteToInt(sid[0]);
                        sid[1] = BCDByteToInt(sid[1]);
                        sid[2] = BCDByteToInt(sid[2]);
                        sid[3] = BCDByteToInt(sid[3]);
                        sid[4] = BCDByteToInt(sid[4]);
                        sid[5] = BCDByteToInt(sid[5]);
                        sid[6] = BCDByteToInt(sid[6]);
                        // All seven converted time bytes are copied, so the raw data below carries
                        // 7 time bytes rather than the 6 written by BuffMode_FetchRecords.
                        System.arraycopy(sid, 0, warningReport.m_time, 0, sid.length);

                        warningReport.m_rawData.WriteData(warningReport.m_eventType);
                        warningReport.m_rawData.WriteData(warningReport.m_direction);
                        warningReport.m_rawData.WriteData(warningReport.m_time, 0, 7);

                        warningReport.m_rawData.WriteData((byte) uidLength);
                        if (uidLength > 0) {
                            warningReport.m_rawData.WriteData(uid, 0, uidLength);
                            // Separate copies are stored in m_uid and m_userBank because
                            // ParseAlaramRecord reads those fields, not m_rawData.
                            warningReport.m_uid = new byte[uidLength];
                            System.arraycopy(uid, 0, warningReport.m_uid, 0, uidLength);
                        }

                        warningReport.m_rawData.WriteData((byte) userBankLength);
                        if (userBankLength > 0) {
                            warningReport.m_rawData.WriteData(userBank, 0, userBankLength);
                            warningReport.m_userBank = new byte[userBankLength];
                            System.arraycopy(userBank, 0, warningReport.m_userBank, 0, userBankLength);
                        }

                        OnInventoryPICCFound(warningReport);
                    }
                    attr = replyAttr;
                    OnInventoryFinish();
                }

                if ((attr & 4) > 0) {
                    UINT32 inval, outval;

                    int recordCount = pbRecv.ReadData() & 0xff;
                    // Each history record is 12 bytes: 4 BCD time bytes, then the in and out
                    // counters of 4 bytes each. For example, 3 records need 36 bytes, checked once
                    // before the loop.
                    if (pbRecv.readable_length() < recordCount * 12) {
                        m_syncLock.unlock();
                        return -27;
                    }
                    for (int i = 0; i < recordCount; i++) {
                        byte[] time = new byte[4];

                        inval = new UINT32(0);
                        outval = new UINT32(0);

                        pbRecv.ReadData(time, 4);
                        pbRecv.ReadData(inval);
                        pbRecv.ReadData(outval);
                        LSGHistoryReport history = new LSGHistoryReport();
                        history.m_inFlowCounter = inval.getValue();
                        history.m_outFlowCounter = outval.getValue();
                        time[0] = BCDByteToInt(time[0]);
                        time[1] = BCDByteToInt(time[1]);
                        time[2] = BCDByteToInt(time[2]);
                        time[3] = BCDByteToInt(time[3]);
                        System.arraycopy(time, 0, history.m_time, 0, time.length);
                        history.timeLength = 4;
                        // The cursor is moved to the end after each accepted report, then moved
                        // back to the first after the loop, so reading starts from the oldest
                        // report.
                        if(m_TDRHistoryMgr.AddNewReport(history, isClearHistory)) {
                            m_TDRHistoryMgr.TRCMoveLast();
                        }
                    }
                    m_TDRHistoryMgr.TRCMoveFirst();
                }

                if ((attr & 8) > 0) {
                    UINT32 val32;

                    int recordCount = pbRecv.ReadData() & 0xff;
                    // Each today record is also 12 bytes: 7 BCD time bytes, 1 type byte and a
                    // 4-byte flow value.
                    if (pbRecv.readable_length() < recordCount * 12) {
                        m_syncLock.unlock();
                        return -27;
                    }

                    for (int i = 0; i < recordCount; i++) {
                        byte[] time = new byte[7];

                        val32 = new UINT32(0);

                        pbRecv.ReadData(time, 7);
                        h_type = pbRecv.ReadData();
                        pbRecv.ReadData(val32);
                        LSGTodayReport today = new LSGTodayReport();
                        // Type 0 becomes direction 1, type 1 becomes direction 2, and any other
                        // type becomes 0.
                        if (h_type == 0) {
                            today.m_direction = 0x01;
                        } else if (h_type == 1) {
                            today.m_direction = 0x02;
                        } else {
                            today.m_direction = 0;
                        }

                        today.m_flowValue = val32.getValue();
                        time[0] = BCDByteToInt(time[0]);
                        time[1] = BCDByteToInt(time[1]);
                        time[2] = BCDByteToInt(time[2]);
                        time[3] = BCDByteToInt(time[3]);
                        time[4] = BCDByteToInt(time[4]);
                        time[5] = BCDByteToInt(time[5]);
                        time[6] = BCDByteToInt(time[6]);
                        System.arraycopy(time, 0, today.m_time, 0, time.length);
                        today.timeLength = 7;

                        // Unlike the history section, the cursor is not moved back to the first
                        // report afterwards; it is left on the last accepted report.
                        if(m_TDRTodayMgr.AddNewReport(today, isClearHistory)) {
                            m_TDRTodayMgr.TRCMoveLast();
                        }
                    }
                }

                // The last section carries two 4-byte values, written to hisIndicator and
                // curIndicator in that order, and kept to 32 bits like the counters above.
                if ((attr & 0x10) != 0 ) {
                    UINT32 inval = new UINT32(0), outval = new UINT32(0);

                    pbRecv.ReadData(inval);
                    pbRecv.ReadData(outval);

                    hisIndicator[0] = (int)inval.getValue();
                    curIndicator[0] = (int)outval.getValue();
                }
            }
        }

        m_syncLock.unlock();
        return ret;
    }

    /*****************************************************************************************
     *   Class : Driver_QBChannel
     *   Description:  获得数据列表报告个数
     *   Param:
     *              flag = 0,获取从读写器盘存累计的数据报告条数
     *              flag = 1,获取从读写器对门禁一天历史数据拉取的数据条数
     *              flag = 2,获取从读写器对门禁实时数据拉取的数据条数
     *
     *****************************************************************************************/
    @Override
    public int GetBufRecordCount(byte flag) {
        // Flag 0 counts the inventory manager, 1 the history manager and 2 the today manager; any
        // other flag returns 0.
        switch(flag) {
            case 0:
                return m_TDRMgr.GetTagReportCount();
            case 1:
                return m_TDRHistoryMgr.GetTagReportCount();
            case 2:
                return m_TDRTodayMgr.GetTagReportCount();
        }
        return 0;
    }

    /*****************************************************************************************
     *   Class : Driver_QBChannel
     *   Description:  读取缓存里的在闸数据
     *   Param:
     *     IN: action         /* action: 1, read from beginning; 2, read from next; 3: read from end.
     *     IN: flag             0     报警数据或者拉取的在闸数据
     *                             1     拉取的一天PC数据
     *                             2     拉取入实时PC数据
     *
     *****************************************************************************************/
    @Override
    public Object ReadBufRecord(byte action, byte flag) {
        // Action 1 moves the chosen manager's cursor to the first report, 2 to the next and 3 to
        // the last, and then returns the report under the cursor. The cursor is kept per manager,
        // so it carries over between calls and from FetchStoredDataAndAlaramFromGate. An unknown
        // action or flag returns null.
        switch(flag) {
            case 0:
                if ( action == 1) {
                    m_TDRMgr.TRCMoveFirst();
                    return m_TDRMgr.TRCGetReport();
                } else if ( action == 2 ) {
                    m_TDRMgr.TRCMoveNext();
                    return m_TDRMgr.TRCGetReport();
                } else if ( action == 3 ){
                    m_TDRMgr.TRCMoveLast();
                    return m_TDRMgr.TRCGetReport();
                }
                break;
            case 1:
                if (action == 1) {
                    m_TDRHistoryMgr.TRCMoveFirst();
                    return m_TDRHistoryMgr.TRCGetReport();
                } else if (action == 2) {
                    m_TDRHistoryMgr.TRCMoveNext();
                    return m_TDRHistoryMgr.TRCGetReport();
                } else if (action == 3) {
                    m_TDRHistoryMgr.TRCMoveLast();
                    return m_TDRHistoryMgr.TRCGetReport();
                }
                break;
            case 2:
                if (action == 1) {
                    m_TDRTodayMgr.TRCMoveFirst();
                    return m_TDRTodayMgr.TRCGetReport();
                } else if (action == 2) {
                    m_TDRTodayMgr.TRCMoveNext();
                    return m_TDRTodayMgr.TRCGetReport();
                } else if ( action == 3) {
                    m_TDRTodayMgr.TRCMoveLast();
                    return m_TDRTodayMgr.TRCGetReport();
                }
                break;
        }
        return null;
    }
    /**
     * Returns -3 if the report is not a warning report, or if time is shorter than the stored
     * time. UID and user-bank bytes are copied only up to the caller's array length; their length
     * outputs are left unchanged when the report has no such data.
     */
    @Override
    public int ParseAlaramRecord(Object report, byte[] sid, byte[] time, byte[] eventType, long[] direction, byte[] uid, long[] uidLength, byte[] userBank, long[] userBankLength) {
        if (!(report instanceof DriverLS405.LSGWarningReport)) {
            return -3;
        }
        DriverLS405.LSGWarningReport warn = (DriverLS405.LSGWarningReport) report;
        sid[0] = warn.m_sid;
        int i;
        if ( time.length < warn.m_time.length) {
            return -3;
        }
        System.arraycopy(warn.m_time, 0, time, 0, warn.m_time.length);
        eventType[0] = warn.m_eventType;
        direction[0] = warn.m_direction;

        if (warn.m_uid != null) {
            if (warn.m_uid.length > uid.length) {
                i = uid.length;
            } else {
                i = warn.m_uid.length;
            }
            // Bit 0x04 of the returned direction marks that a UID was copied, and 0x08 marks
            // user-bank data. For example, direction 2 with both present becomes 2 | 4 | 8 = 14.
            direction[0] = (byte)((byte)direction[0] | 0x04);
            System.arraycopy(warn.m_uid, 0, uid, 0, i);
            // This length is the number of bytes actually copied. If the report holds a 12-byte
            // UID and uid has room for 8, the value is 8.
            uidLength[0] = i;
        }

        if (warn.m_userBank != null) {
            direction[0] = (byte)((byte)direction[0] | 0x08);
            if (warn.m_userBank.length > userBank.length) {
                i = userBank.length;
            } else {
                i = warn.m_userBank.length;
            }

            System.arraycopy(warn.m_userBank, 0, userBank, 0, i);
            userBankLength[0] = i;
        }
        return 0;
    }

    /**
     * Returns -3 for any object other than LSGHistoryReport. Exactly time.length bytes are copied
     * from m_time, so the caller's array length sets how many are taken.
     */
    @Override
    public int ParseDayPCRecord(Object report, byte[] time, long[] inCounter, long[] outCounter) {
        if (!(report instanceof LSGHistoryReport)) {
            return -3;
        }
        LSGHistoryReport history = (LSGHistoryReport) report;
        inCounter[0] = (int)history.m_inFlowCounter;
        outCounter[0] = (int)history.m_outFlowCounter;

        System.arraycopy(history.m_time, 0, time, 0, time.length);
        return 0;
    }
    /**
     * Returns -3 for any object other than LSGTodayReport. It then copies the direction value, the
     * flow value and time.length bytes of m_time.
     */
    @Override
    public int ParseRealtimePCRecord(Object report, byte[] time, byte[] event1, long[] flow) {
        if (!(report instanceof LSGTodayReport)) {
            return -3;
        }
        LSGTodayReport today = (LSGTodayReport) report;

        if (today == null) {
            return -3;
        }
        event1[0] = today.m_direction;
        flow[0] = today.m_flowValue;
        System.arraycopy(today.m_time, 0, time, 0, time.length);
        return 0;
    }
    /*****************************************************************************************
     *   Class : Driver_QBChannel
     *   Description:  对出入闸计数器初始化
     *   Param:
     *     IN: init_type
     *                 0     流量计算达到最大值，不自动清零
     *                 1     流量计算达到最大值，自动清零
     *
     *   OPTIONAL INPUT:
     *     IN: inCount       流量进闸initial值
     *     IN: outCount     流量出闸initial值
     *
     *****************************************************************************************/
    @Override
    public int InitPC(byte init_type, long inCount, long outCount) {
        // init_type values above 1 return -3 before the lock is taken, so no sync code is used for
        // them.
        int ret = 0;
        if (init_type > 1) {
            return -3;
        }
        m_syncLock.lock();
        pbSnd.flush();
        pbRecv.flush();

        m_curSyncCode = GetNextSyncCode();

        if ( init_type == 0) {
            pbSnd.WriteData(m_curSyncCode);
            pbSnd.WriteData('\u10aa');
            // Only the low 32 bits of each count are sent: an inCount of 0x100000005 is sent as 5.
            pbSnd.WriteData((int)inCount);
            pbSnd.WriteData((int)outCount);

            ret = transceive('\u10aa', pbSnd, pbRecv, 1000);
        } else if (init_type == 1){
            pbSnd.WriteData(m_curSyncCode);
            pbSnd.WriteData('\u1daa');
            pbSnd.WriteData((int)inCount);
            pbSnd.WriteData((int)outCount);

            ret = transceive('\u1daa', pbSnd, pbRecv, 1000);
        }
        m_syncLock.unlock();
        return ret;
    }
    /*****************************************************************************************
     *   Class : Driver_QBChannel
     *   Description:  上传告警信息
     *
     *****************************************************************************************/
    @Override
    public int Alaram() {
        // Bit 4 alone becomes request attribute 0x42 in FetchStoredDataAndAlaramFromGate. All four
        // output arrays are passed as null.
        long[] flag = new long[1];
        flag[0] = 0x0010L; //上传告警信息

        return FetchStoredDataAndAlaramFromGate(false, flag, (byte)0, null, null, null, null);
    }
    /*****************************************************************************************
     *   Class : Driver_QBChannel
     *   Description:
     *   Param:
     *     IN: type      1   历史PC数据
     *                     2   实时PC数据
     *                     3   历史PC数据与实时PC数据
     *   OPTIONAL INPUT:
     *     IN: inCount       流量进闸
     *     IN: outCount     流量出闸
     *
     *****************************************************************************************/
    @Override
    public int FetchPCFromGate(byte type, long[] res, long[] res1, long[] res2, long[] res3) {
        // Type 1 fetches with bit 0, type 2 with bit 4, and any other type with both bits (0x11).
        // res, res1, res2 and res3 receive the in counter, the out counter, hisIndicator and
        // curIndicator.
        long[] flag = new long[1];

        if ( type == 1) {
            flag[0] = 0x0001L;
            return FetchStoredDataAndAlaramFromGate(false, flag, (byte)0, res, res1, res2, res3);
        } else if (type == 2) {
            flag[0] = 0x0010L;
            return FetchStoredDataAndAlaramFromGate(false, flag, (byte)0, res, res1, res2, res3);
        } else {
            flag[0] = 0x0011L;
            return FetchStoredDataAndAlaramFromGate(false, flag, (byte)0, res, res1, res2, res3);
        }
    }
    /**
     * The reverse of IntToBCDByte: 0x59 gives 9 + 5 * 10 = 59. A nibble above 9 still adds in, so
     * 0xA0 gives 100.
     */
    static byte BCDByteToInt(byte value) {
        byte low, high;
        low = (byte)(value & 0x0f);
        // The mask after the shift removes the sign bits that >> copies in from a negative byte
        // such as 0x95.
        high = (byte)(value >> 4 & 0x0f);
        return (byte)(low + high * 10);
    }

    /*****************************************************************************************
     *   Class : Driver_QBChannel
     *   Description:
     *   读取配置信息
     *****************************************************************************************/
    @Override
    public int ReadCfgBlock(int flag, byte[] data) {
        m_syncLock.lock();
        pbSnd.flush();
        pbRecv.flush();
        byte blockCount=0,blockLength=0;
        int ret;
        int length;

        m_curSyncCode = GetNextSyncCode();
        pbSnd.WriteData(m_curSyncCode);
        pbSnd.WriteData('\u01aa');
        pbSnd.WriteData((byte)1);

        pbSnd.WriteData((byte)(flag & 0xff));   // device type

        ret = transceive('\u01aa', pbSnd, pbRecv, 500);

        if (ret != 0) {
            m_syncLock.unlock();
            return ret;
        }

        if(pbRecv.readable_length() < 2) {
            m_syncLock.unlock();
            return -12;
        }

        blockCount = pbRecv.ReadData();
        blockLength = pbRecv.ReadData();

        // A zero count or zero length returns -12 before the echo byte is read.
        if ((blockCount == 0) || (blockLength == 0)) {
            m_syncLock.unlock();
            return -12;
        }

        if (flag != pbRecv.ReadData()) {
            m_syncLock.unlock();
            return -1;
        } else {
            byte[] Buf;
            // For example, 2 blocks of 7 bytes give 14 bytes read from the reply.
            length = blockCount * blockLength;
            Buf = new byte[length];
            pbRecv.ReadData(Buf, Buf.length );
            // Copies no more than data can hold; extra bytes are read from the reply but dropped.
            System.arraycopy(Buf, 0, data, 0,  length > data.length ? data.length : length);
        }
        m_syncLock.unlock();

        return 0;
    }

    /*****************************************************************************************
     *   Class : Driver_QBChannel
     *   Description:
     *   保存配置信息
     *****************************************************************************************/
    @Override
    public int WriteConfigBlock(int flag, byte[] data, int dataLength, int force) {
        // Always passes exactly 14 bytes on: dataLength 5 copies 5 bytes and leaves 9 zeros, while
        // dataLength 20 keeps only the first 14.
        byte[] buf = new byte[14];
        System.arraycopy(data,0,buf,0,(dataLength >= buf.length ? buf.length : dataLength));

        return WriteCfgBlock(flag, buf, (char)force);
    }

    /*****************************************************************************************
     *   Class : Driver_QBChannel
     *   Description:
     *   强制保存配置信息
     *   param: configType
     *   		0x01 默认波特率配置
     *   	1	0x02 模块序列号配置
     *   	2	0x03-0x80 保留
     *   	3	0x81-0xff 保留，不指定类型，扩充配置
     *****************************************************************************************/
    @Override
    public int WriteCfgBlock(int flag, byte[] data, char force) {
        m_syncLock.lock();
        pbSnd.flush();
        pbRecv.flush();
        int ret;

        m_curSyncCode = GetNextSyncCode();
        pbSnd.WriteData(m_curSyncCode);
        pbSnd.WriteData('\u02aa');
        pbSnd.WriteData((byte)1);
        pbSnd.WriteData((byte)(flag & 0xff));   // device type
        pbSnd.WriteData(force);
        pbSnd.WriteData(data, 0, 14);

        ret = transceive('\u02aa', pbSnd, pbRecv, 500);

        if (ret != 0) {
            m_syncLock.unlock();
            return ret;
        }
        m_syncLock.unlock();
        return 0;
    }

    /*****************************************************************************************
     *   Class : Driver_QBChannel
     *   Description:
     *   保存配置信息
     *   param: configType
     *   	0	0x01 默认波特率配置
     *   	1	0x02 模块序列号配置
     *   	2	0x03-0x80 保留
     *   	3	0x81-0xff 保留，不指定类型，扩充配置
     *****************************************************************************************/
    @Override
    public int SaveConfigBlock(int flag) {
        // Uses the same command code as WriteCfgBlock, but sub-byte 0x81 instead of 1 and no data
        // or force value.
        m_syncLock.lock();
        pbSnd.flush();
        pbRecv.flush();
        int ret;

        m_curSyncCode = GetNextSyncCode();

        pbSnd.WriteData(m_curSyncCode);
        pbSnd.WriteData('\u02aa');
        pbSnd.WriteData((byte)0x81);
        pbSnd.WriteData((byte)(flag & 0xff));   // device type

        ret = transceive('\u02aa', pbSnd, pbRecv, 500);

        if (ret != 0) {
            m_syncLock.unlock();
            return ret;
        }
        m_syncLock.unlock();
        return 0;
    }

    /*****************************************************************************************
     *   Class : Driver_QBChannel
     *   Description:启动标签检测稳定性配置
     *   param: uCmd
     *              CFG_RFID_WHOLE_SCAN 0x01
     *              CFG_RFID_FIX_SCAN   0x02
     *****************************************************************************************/
    @Override
    public int StartDetect(int uCmd) {
        m_syncLock.lock();
        pbSnd.flush();
        pbRecv.flush();
        int ret;

        m_curSyncCode = GetNextSyncCode();

        pbSnd.WriteData(m_curSyncCode);
        pbSnd.WriteData('\u21aa');
        pbSnd.WriteData((byte)uCmd);

        ret = transceive('\u21aa', pbSnd, pbRecv, 500);

        if (ret != 0) {
            m_syncLock.unlock();
            return ret;
        }
        m_syncLock.unlock();
        return 0;
    }

    /*****************************************************************************************
     *   Class : Driver_QBChannel
     *   Description:  获取检测状态
     *   Param:
     *   		Status	OUT	返回检测状态:
     *                              0	正在检测
     *                              1	检测完成
     *
     *****************************************************************************************/
    @Override
    public int GetDetectStatus(byte[] status) {
        m_syncLock.lock();
        pbSnd.flush();
        pbRecv.flush();
        int ret;

        m_curSyncCode = GetNextSyncCode();
        pbSnd.WriteData(m_curSyncCode);
        pbSnd.WriteData('\u11aa');
        pbSnd.WriteData((byte)128);
        pbSnd.WriteData((byte)1);

        ret = transceive('\u11aa', pbSnd, pbRecv, 500);

        if (ret != 0) {
            m_syncLock.unlock();
            return ret;
        }

        if (pbRecv.readable_length() < 2) {
            m_syncLock.unlock();
            return -12;
        }

        byte attr = pbRecv.ReadData();
        // The status byte is taken only when reply bit 0x20 is set; otherwise the method returns
        // -27 and status is left unchanged.
        if ( (attr & 0x20) != 0) {
            status[0] = pbRecv.ReadData();
        } else {
            m_syncLock.unlock();
            return -27;
        }
        m_syncLock.unlock();
        return  0;
    }

    /*****************************************************************************************
     *   Class : Driver_QBChannel
     *   Description:停止RF输出( RF off)
     *
     *****************************************************************************************/
    @Override
    public int StopRF() {
        m_syncLock.lock();
        pbSnd.flush();
        pbRecv.flush();
        int ret;

        m_curSyncCode = GetNextSyncCode();
        pbSnd.WriteData(m_curSyncCode);
        pbSnd.WriteData('\u16aa');

        ret = transceive('\u16aa', pbSnd, pbRecv, 500);

        if (ret != 0) {
            m_syncLock.unlock();
            return ret;
        }
        m_syncLock.unlock();
        return 0;
    }

    /*****************************************************************************************
     *   Class : Driver_QBChannel
     *   Description: 恢复RF输出（RF on）
     *****************************************************************************************/
    @Override
    public int ResumRF() {
        m_syncLock.lock();
        pbSnd.flush();
        pbRecv.flush();
        int ret;

        m_curSyncCode = GetNextSyncCode();
        pbSnd.WriteData(m_curSyncCode);
        pbSnd.WriteData('\u17aa');

        ret = transceive('\u17aa', pbSnd, pbRecv, 500);

        if (ret != 0) {
            m_syncLock.unlock();
            return ret;
        }
        m_syncLock.unlock();
        return 0;
    }


    /*****************************************************************************************
     *   Class : Driver_QBChannel
     *   Description:  单通道中断模式开始
     *****************************************************************************************/
    @Override
    public int QB_CHANNEL_ReadBegin(byte flag) {
        // The flag byte is sent as given, after the begin code; only the transceive result decides
        // the return value.
        m_syncLock.lock();
        pbSnd.flush();
        pbRecv.flush();
        int ret;

        m_curSyncCode = GetNextSyncCode();
        pbSnd.WriteData(m_curSyncCode);
        pbSnd.WriteData(QBCHANNEL_READ_BEGIN);
        pbSnd.WriteData(flag);

        ret = transceive(QBCHANNEL_READ_BEGIN, pbSnd, pbRecv, 500);

        if (ret != 0) {
            m_syncLock.unlock();
            return ret;
        }
        m_syncLock.unlock();
        return 0;
    }

    /*****************************************************************************************
     *   Class : Driver_QBChannel
     *   Description:  单通道中断模式结束
     *****************************************************************************************/
    @Override
    public int QB_CHANNEL_ReadEnd() {
        // Sends the end code with no parameters; the reply content is not read.
        m_syncLock.lock();
        pbSnd.flush();
        pbRecv.flush();
        int ret;

        m_curSyncCode = GetNextSyncCode();
        pbSnd.WriteData(m_curSyncCode);
        pbSnd.WriteData(QBCHANNEL_READ_END);

        ret = transceive(QBCHANNEL_READ_END, pbSnd, pbRecv, 500);

        if (ret != 0) {
            m_syncLock.unlock();
            return ret;
        }
        m_syncLock.unlock();
        return 0;
    }

    /**
     * Both setup hooks do nothing and report success with 0.
     */
    @Override
    int AirProtocolLayerInit() {return 0;}
    @Override
    int LowLevelInit() {return 0;}
    /**
     * Inventory, connect and access are not supported by this driver and return -7.
     */
    @Override
    public int PICC_Inventory(byte flag, byte[] antsel, int ant_sel_num, SpecInvenParamSet invenParamSpecList) {return -7;}
    @Override
    public int PICC_Connect(SpecConnectParams connParams, TagOperateHandle tagOprHndlRet) {return -7;}
    @Override
    public int PICC_Access(L0_PICC_HANDLE tag_handle, SpecTagAccess tagAccessSpec) {return -7;}
    /**
     * Returns a fixed name rather than one read from the device.
     */
    @Override
    public String GetDeviceName() {return "DriverQBChannel";}
}
