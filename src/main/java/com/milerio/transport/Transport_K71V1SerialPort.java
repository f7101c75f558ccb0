/*
 * Serial link built on cn.pda.serialport.SerialPort. Connect opens the port, switches its 5V
 * supply on and keeps its input and output streams. Every other method uses those streams, so
 * Connect has to succeed first. Send writes directly. Receive never waits: it takes only the bytes
 * already available. DisConnect switches the supply off and closes the port, once per successful
 * Connect.
 */
package com.milerio.transport;

import cn.pda.serialport.SerialPort;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Internel Serial port interface
 *
 * USAGE:
 *          Transport_K71V1SerialPort mSerial = new Transport_K71V1SerialPort();
 *          mSerial.Connect(port, baudrate, flags);
 *          mSerial.Send(packBuff, 0, nWriten)
 *          mSerial.Receive(recvbuff, nrecv)
 *          mSerial.DisConnect();
 *
 */

/**
 * 串口通信类
 * */
public class Transport_K71V1SerialPort implements IComm {
    private SerialPort mSerialPort = null;// 串口
    private InputStream is;
    private OutputStream os;
    private boolean opened = false;
    /**
     * Kept so DisConnect can close the same port number that was opened.
     */
    int port = 0;
    /**
     * 连接串口，并打开5V供电
     *
     */
    public int Connect(int iPort,  int baudrate, int flags) {
        try {
            mSerialPort = new SerialPort(iPort, baudrate, flags);
            mSerialPort.power_5Von();
            is = mSerialPort.getInputStream();
            os = mSerialPort.getOutputStream();
            port = iPort;
            opened = true;
        } catch (SecurityException e) {
            e.printStackTrace();
            return -17;
        } catch (IOException e) {
            e.printStackTrace();
            return -17;
        }
        return 0;
    }

    /**
     * 发送数据
     */
    @Override
    public int Send(byte[] buf, int off, int len) {
        try {
            logOut("debugSend",buf, buf.length);
            os.write(buf, off, len);
            return 0;
        } catch (IOException e) {
            e.printStackTrace();
            return -17;
        }
    }

    @Override
    public int Receive(byte[] buf, int len) {
        int size = 0 ;
        try {
            int available = is.available();
            if (available > len){
                is.read(buf, 0, len);
                size = len;
                logOut("debugReceive", buf, size) ;
            }
            else if(available>0){
                is.read(buf, 0, available);
                size = available;
            }

        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
        return size;
    }

    @Override
    public int DisConnect() {
        // The opened flag makes repeated calls harmless and skips the close when Connect never
        // succeeded.
        if(opened) {
            mSerialPort.power_5Voff();
            mSerialPort.close(port);
            opened = false;
        }
        return 0;
    }

    /**
     * 丢弃输入流中已有的数据
     */
    @Override
    public void ResetInputStream() {
        if(opened){
            try {
                int available = is.available();
                if(available>0){
                    is.skip( available );
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /////////////////////////////调试信息//////////////////////////////
    void logOut(String strTag, byte[] buff, int size){
    }

}
