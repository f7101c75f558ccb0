/*
 * Serial port driven through the native COM functions in NdkSupport. Connect opens the device, and
 * COMOpen stores the native handle in hCom[0]. Send, Receive, DisConnect and ResetInputStream all
 * pass that handle back, so Connect must come first. Return values come straight from the native
 * calls.
 */
package com.milerio.transport;

import android.util.Log;

import java.io.File;

/**
 *	USAGE:
 *			Transport_SerialPort mCom = new Transport_SerialPort();
 *	        mCom.Connect("/dev/ttyS1", 115200, "8N1");
 *	        mCom.Send(packBuff, 0, nWriten)
 *		    mCom.Receive(recvbuff, nrecv)
 *	        mCom.DisConnect();
 */
public class Transport_SerialPort implements IComm
{
	/**
	 * One-element array so the native COMOpen can return the handle through it.
	 */
	private long[] hCom = new long[1];

	/**
	 * 获取当前进程描述符数量（用于调试）
	 * @return
	 */
	public static int getFdCount() {
		// Counts the entries in this process's /proc fd directory. An unreadable directory gives
		// 0.
		File fdDir = new File("/proc/" + android.os.Process.myPid() + "/fd");

		File[] files = fdDir.listFiles();
		if(files == null) return 0;
		return files.length;
	}


	/**
	 * 连接串口
	 * @param strComName 串口文件
	 * @param nSpeed 速度
	 * @param strSetting 串口配置参数
	 */
	public int Connect(String strComName, int nSpeed, String strSetting)
	{
		File device = new File(strComName);
 		/* Check access permission */
		if (!device.canRead() || !device.canWrite())
		{
			return -2;
		}
		return NdkSupport.COMOpen(strComName, nSpeed, strSetting, hCom);

	}

	/**
	 * 发送数据
	 */
	@Override
	public int Send(byte[] buff, int pos, int size)
	{
		return NdkSupport.COMSendBuffer(hCom[0], buff, pos, size);
	}

	/**
	 * 接收数据
	 */
	@Override
	public int Receive(byte[] buff, int size)
	{
		return NdkSupport.COMRecvBuffer(hCom[0], buff, size);
	}

	/**
	 * 关闭串口
	 */
	@Override
	public int DisConnect()
	{
		return NdkSupport.COMClose(hCom[0]);
	}

	/**
	 * 清空串口输入缓冲区内的数据
 	 */
	@Override
	public void ResetInputStream() {
		NdkSupport.COMIoflush(hCom[0]);
	}
	
	
	/////////////////////////////调试信息//////////////////////////////
	void logOut(String strTag, byte[] buff, int size){
		StringBuffer sb = new StringBuffer();
		if (buff == null)
			return;
		// Formats the first size bytes as hex. Example: {0x01, (byte) 0xAB} logs "01 AB ".
		for (int i = 0; i < size; ++i) {
			sb.append(String.format("%02X ", buff[i]));
		}
		Log.d(strTag, sb.toString());
	}

}
