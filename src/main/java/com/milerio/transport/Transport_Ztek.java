/*
 * Z-TEK USB serial link where only device counting works. ListUsbDevice counts attached USB
 * devices matching a vendor and product id, while Connect, Send and Receive always return -1 and
 * DisConnect always returns 0.
 */
package com.milerio.transport;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

/**
 * Z-TEK USB 转串口链路. 本树中没有 Z-TEK 转换器的 USB 协议, 只能按 VID/PID 列出设备, 连接返回 -1 (不支持)
 */
public class Transport_Ztek implements IComm {

    /**
     * 返回 VID/PID 相符的 USB 设备数, 无 USB 服务返回 -1
     */
    public static int ListUsbDevice(Context ctx, int vid, int pid) {
        // A null context is treated like a missing USB service and gives -1.
        UsbManager manager = ctx == null ? null : (UsbManager) ctx.getSystemService(Context.USB_SERVICE);
        if (manager == null)
            return -1;
        int count = 0;
        for (UsbDevice d : manager.getDeviceList().values()) {
            if (d.getVendorId() == vid && d.getProductId() == pid)
                count++;
        }
        return count;
    }

    public int Connect(int port, int baud, String frame) {
        return -1;
    }

    @Override
    public int Send(byte[] buff, int pos, int size) {
        return -1;
    }

    @Override
    public int Receive(byte[] buff, int size) {
        return -1;
    }

    @Override
    public int DisConnect() {
        return 0;
    }

    @Override
    public void ResetInputStream() {
    }
}
