/*
 * Talks to one USB HID device through Android's UsbManager. ListUsbDevice must run first: it
 * stores the Context and UsbManager in static fields and fills a shared static list with the
 * devices matching one fixed vendor/product ID pair. requestUsbPermission, hasUsbPermission and
 * Connect all pick from that list by index string. Connect claims interface 0 and takes its
 * endpoints and packet sizes. Send splits data into reports whose first byte is the payload
 * length. Receive reads one report and unpacks the length-prefixed chunks in it.
 */
package com.milerio.transport;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * 设备HID的场合，需要操作 Transport_Hid.ListUsbDevice，Transport_Hid.requestUsbPermission
 * 然后创建Transport_Hid模块进行通讯
 *
 */

public class Transport_Hid implements IComm {
    static final String HIDTAG = "HIDTAG";
    /**
     * Shared by every instance. It is rebuilt on each ListUsbDevice call, so indexes only stay
     * meaningful until the next enumeration.
     */
    private static Vector<UsbDevice> theUsbList = new Vector<UsbDevice>();

    private static Context mContext;
    private static UsbManager manager;
    private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
    private UsbDeviceConnection mDeviceConnection = null;
    private UsbEndpoint epOut = null;
    private UsbEndpoint epIn = null;
    /**
     * Report sizes used by Send and Receive. Connect replaces these defaults with the endpoints'
     * max packet sizes.
     */
    private int mMaxInSize = 64;
    private int mMaxOutSize = 64;
    private UsbInterface mInterface = null;

    /**
     * 枚举USB HID设备
     */
    public static int ListUsbDevice(Context ctx) {
        theUsbList.clear();
        mContext = ctx;
        manager = (UsbManager) ctx.getSystemService(Context.USB_SERVICE);
        if (manager == null) {
            return 0;
        }
        HashMap<String, UsbDevice> deviceList = manager.getDeviceList();
        Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
        List<String> devicemsg1 = new ArrayList<String>();
        while (deviceIterator.hasNext()) {
            UsbDevice usbdevice = deviceIterator.next();

            devicemsg1.add(String.valueOf(usbdevice.getVendorId()));
            devicemsg1.add(String.valueOf(usbdevice.getProductId()));
            //按VID/PID过滤
            int nVendorId = 0x0000FFFE;
            int nProductId = 0x00000091;
            if (  (usbdevice.getVendorId() == nVendorId ) && (usbdevice.getProductId() == nProductId) ) {
                theUsbList.add(usbdevice);
            }

        }
        return theUsbList.size();
    }

    public static String GetUsbDescription(int nIndex) {
        if (nIndex < 0)
            return "";
        if (nIndex >= theUsbList.size())
            return "";
        UsbDevice InterUsb = theUsbList.get(nIndex);
        return InterUsb.toString();
    }

    /**
     * 如果多个HID设备同时接入，就需要用到这个
     *
     * @param strIndex 字符串格式的索引值
     * @return
     */
    public static boolean requestUsbPermission(String strIndex) {
        UsbDevice oneUsb = null;
        if (theUsbList.size() <= 0)
            return false;
        if (strIndex.equals("")) {
            oneUsb = theUsbList.get(0);
        } else {
            int nIndex = Integer.parseInt(strIndex);
            if (nIndex >= theUsbList.size()) {
                return false;
            }
            oneUsb = theUsbList.get(nIndex);
        }
        if (oneUsb == null)
            return false;
        PendingIntent mPermissionIntent = PendingIntent.getBroadcast(
                mContext, 0, new Intent(ACTION_USB_PERMISSION), 0);
        manager.requestPermission(oneUsb, mPermissionIntent);
        return true;
    }


    /**
     * Endpoint 1 is taken as the OUT endpoint and endpoint 0 as the IN endpoint. Each packet size
     * becomes the report size for that direction.
     */
    private void getEndpoint(UsbDeviceConnection mConnection, UsbInterface mInter) {
        int nCount = mInter.getEndpointCount();
        if (mInter.getEndpoint(1) != null) {
            epOut = mInter.getEndpoint(1);
            epOut.getEndpointNumber();
            epOut.getDirection();
            epOut.getAddress();
            mMaxOutSize = epOut.getMaxPacketSize();
        }
        if (mInter.getEndpoint(0) != null) {
            epIn = mInter.getEndpoint(0);
            epIn.getEndpointNumber();
            epIn.getDirection();
            epIn.getAddress();
            mMaxInSize = epIn.getMaxPacketSize();
        }
    }

    /**
     * Connect overwrites these values from the endpoints, so call this after Connect for it to
     * take effect.
     */
    public void setReportSize(int nInRptSize, int nOutRptSize) {
        mMaxOutSize = nOutRptSize;
        mMaxInSize = nInRptSize;
    }

    public static boolean hasUsbPermission(String strIndex) {
        UsbDevice oneUsb = null;
        if (theUsbList.size() <= 0)
            return false;
        if (strIndex.equals("")) {
            oneUsb = theUsbList.get(0);
        } else {
            int nIndex = Integer.parseInt(strIndex);
            if (nIndex >= theUsbList.size()) {
                return false;
            }
            oneUsb = theUsbList.get(nIndex);
        }
        if (oneUsb == null)
            return false;
        if (manager.hasPermission(oneUsb) == true)
            return true;
        return false;
    }

    /**
     * 连接USB HID 设备
     */
    public int Connect(String strIndex) {
        UsbDevice oneUsb1 = null;
        if (theUsbList.size() <= 0)
            return -3;
        if (strIndex.equals("")) {
            oneUsb1 = theUsbList.get(0);
        } else {
            int nIndex = Integer.parseInt(strIndex);
            if (nIndex >= theUsbList.size())
                return -3;
            oneUsb1 = theUsbList.get(nIndex);
        }
        if (oneUsb1 == null) {
            return -3;
        }
        final int icount = oneUsb1.getInterfaceCount();
        if (icount <= 0)
            return -2;
        final UsbInterface usbInterFace1 = oneUsb1.getInterface(0);

        if (manager.hasPermission(oneUsb1) == true) {
            UsbDeviceConnection mConnection0 = manager.openDevice(oneUsb1);
            if (mConnection0 == null)
                return -2;

            // The second argument forces the interface away from any kernel driver bound to it. On
            // failure the connection is closed so it does not stay open.
            boolean bConnect = mConnection0.claimInterface(usbInterFace1, true);
            if (bConnect == true) {
                mDeviceConnection = mConnection0;
                mInterface = usbInterFace1;

                getEndpoint(mDeviceConnection, usbInterFace1);
                return 0;
            } else {
                mConnection0.close();
                mDeviceConnection = null;
                mInterface = null;
                return -2;
            }
        } else {
            mDeviceConnection = null;
            return -2;
        }

    }

    /**
     * 断开USB HID设备
     */
    public int DisConnect() {
        if (mDeviceConnection != null) {
            mDeviceConnection.releaseInterface(mInterface);
            mDeviceConnection.close();
            mDeviceConnection = null;
        }
        return 0;
    }

    /**
     * HID发送数据
     */
    private int SendRaw(byte[] buff, int size, int ntimeOut) {
        int nOffSet = 0;
        int nRetry = 3;
        while (size > 0 && nRetry > 0) {
            int nRet = mDeviceConnection.bulkTransfer(epOut, buff, nOffSet,
                    size, ntimeOut);
            if (nRet > 0) {
                size = size - nRet;
                nOffSet = nOffSet + nRet;
            } else {
                nRetry--;
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                }
                if (nRetry <= 0)
                    return -1;
            }
        }
        return nOffSet;
    }

    /**
     * HID读取数据
     *
     * @param nTimeOut 超时
     * @return 读取到的buff (null=超时或出错)
     */
    private byte[] ReadRaw(int nTimeOut) {
        // One bulk read of up to mMaxInSize bytes, trimmed to the length actually received.
        byte[] buff = new byte[this.mMaxInSize];
        int nRet = mDeviceConnection.bulkTransfer(epIn, buff,
                this.mMaxInSize, nTimeOut);
        if (nRet <= 0) {
            return null;
        }
        return Arrays.copyOf(buff, nRet);
    }


    /**
     * 按报告分包发送，每包首字节为本包数据长度
     */
    public int Send(final byte[] buff, int pos, int size) {
        // Returns 0 on success, -3 when pos + size exceeds buff, and -2 when not connected or a
        // transfer fails.
        int nSndSize = 0;
        if (pos + size > buff.length)
            return -3;
        if (mDeviceConnection == null)
            return -2;

        while (size > 0) {
            int nSize = size;
            // Example: with mMaxOutSize 64, sending 150 bytes makes payloads of 63, 63 and 24.
            // Each is sent as payload + 1 bytes: 64, 64 and 25.
            if (nSize > mMaxOutSize -1) {
                nSize = mMaxOutSize -1;
            }
            byte[] packBuff = new byte[mMaxOutSize];
            packBuff[0] = ((byte) (nSize & 0xFF));
            System.arraycopy(buff, pos + nSndSize, packBuff, 1, nSize);

            int iRet = SendRaw(packBuff, nSize + 1, 500);
            if (iRet <= 0)
                return -2;
            nSndSize = nSndSize + nSize;
            size = size - nSize;
            this.logOut("SendToBoard", buff);
            continue;
        }
        return 0;
    }


    //IComm 接口实现
    /**
     * 读取一个报告，按每包首字节的长度拆出数据
     */
    public int Receive(byte[] buff, int size) {
        // Waits up to 4000 ms for one report and returns the bytes copied. It returns 0 on timeout
        // and -2 when buff is shorter than size or not connected.
        if (buff.length < size)
            return -2;
        if (mDeviceConnection == null)
            return -2;
        byte[] hidInReport = ReadRaw(4000);
        this.logOut("m_HIDInReport", hidInReport);
        int nGetSize = 0;
        int nOffset = 0;
        // Each chunk is a length byte followed by that many bytes. Example: the report [3, a, b,
        // c, 0, 0, ...] yields a, b, c. The zero padding then parses as empty chunks until fewer
        // than 2 bytes remain. A chunk claiming more bytes than the report holds ends parsing.
        while ((hidInReport != null) && (hidInReport.length - nOffset >= 2)) {
            int nPackSize = hidInReport[nOffset++] & 0xFF;
            if (nOffset + nPackSize > hidInReport.length) {
                break;
            }
            // Data beyond the caller's size is dropped rather than kept for the next call.
            if (nPackSize > size - nGetSize) {
                nPackSize = size - nGetSize;
            }

            System.arraycopy(hidInReport, nOffset, buff, nGetSize, nPackSize);
            nGetSize = nGetSize + nPackSize;
            nOffset = nOffset + nPackSize;
        }
        return nGetSize;
    }



    /**
     * Discards pending input by reading reports with a 2 ms timeout until one comes back empty.
     */
    public void ResetInputStream() {
        if (mDeviceConnection == null)
            return;
        while (ReadRaw(2) != null) {
        }
    }

    void logOut(String strTag, byte[] buff){
    }
}
