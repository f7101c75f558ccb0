package com.milerio.transport;

/**
 * 某些NDK实现可能用到，大多数纯java实现不依赖本类
 *
 */
public class NdkSupport {

	/**
	 * 设置uint32 值
	 * @param value
	 */
	public static native void SetIntegerValue(Integer value,int nValue);
	/**
	 * 设置 uint8 值
	 * @param value
	 * @param nValue
	 */
	public static native void SetByteValue(Byte value, byte nValue);
	/**
	 * 设置 long 64位值
	 * @param value
	 * @param nValue
	 */
	public static native void SetLongValue(Long value, long nValue);

	/*a RFID power supply On */
	public static native int rfidPowerOn();
	/*a RFID power supply Off */
	public static native int rfidPowerOff();
	/*a 3V3 power supply On */
	public static native int ex3v3PowerOn();
	/*a 3V3 power supply Off */
	public static native int ex3v3PowerOff();

	/*a Port Operation  */
	public static native int COMOpen(String strComName,int nSpeed,  String strSetting, long[] pHandle);
	/**
	 * Transport_SerialPort passes a one-element long[] to COMOpen, then hands element 0 to these
	 * calls as the port handle.
	 */
	public static native int COMClose(long lfd);
	public static native int COMRecvBuffer(long lfd, byte[] pBuffer, int nSize);
	/**
	 * Send calls take a start offset (Pos) and a count within pBuffer; the receive calls take only
	 * a size.
	 */
	public static native int COMSendBuffer(long lfd, byte[] pBuffer, int Pos, int nSize);
	public static native int COMIoflush(long lfd);

	static { System.loadLibrary("NdkSupport"); }

	/**
	 * 加载红外打印扫描功能库  
	 * @param modelName 型号，AH2208->8代，AH2209a->9代-双天线，AH2209b->9代——单天线, AH2209c->9代 3开机
	 * @return
	 */
	public static native int AH22xxInit(int modelName);
	/**
	 * 8.5寸加热致能，二维扫描使能
	 * @return
	 */
	public static native int AH2208Init();
	/**
	 * 8.5寸加热致能关闭，二维扫描使能关闭
	 * @return
	 */
	public static native int AH2208UnInit();
	/**
	 * 9寸主控加热和副控加热致能关闭
	 * @return
	 */
	public static native int AH2209Multidown();
	/**
	 * 9寸主控加热和副控加热致能开启
	 * @return
	 */
	public static native int AH2209Multiup();
	/**
	 * 9寸Boost3加热致能关闭
	 * @return
	 */
	public static native int AH2209Boostdown();
	/**
	 * 9寸Boost3加热致能开启
	 * @return
	 */
	public static native int AH2209Boostup();
	/**
	 * 9寸APBuck供电供电降压开启
	 * @return
	 */
	public static native int AH2209Apintdown();
	/**
	 * 9寸APBuck供电供电降压关闭
	 * @return
	 */
	public static native int AH2209Apintup();
	/**
	 * 卸载二维模块
	 * @return
	 */
	public static native int AH22xxUnInit();
	/**
	 * 6.8寸，笔输出电压降低
	 * @return
	 */
	public static native int AH2206Powoff();
	/**
	 * 6.8寸，笔输出电压提高
	 * @return
	 */
	public static native int AH2206Powon();
	
	/**
	 * The UDP and TCP client calls mirror the COM group: open takes a server string, a port and a
	 * long[] out parameter, and the rest take the long handle.
	 */
	public static native int UDPOpen(String strServer,int nPort,long[] pHandle);
	public static native int UDPClose(long lfd);
	public static native int UDPRecvBuffer(long lfd, byte[] pBuffer, int nSize);
	public static native int UDPSendBuffer(long lfd, byte[] pBuffer, int Pos,int nSize);
	public static native int UDPIoflush(long lfd);
	
	public static native int TCPClientOpen(String strServer,int nPort,long[] pHandle);
	public static native int TCPClientClose(long lfd);
	public static native int TCPClientRecvBuffer(long lfd, byte[] pBuffer, int nSize);
	public static native int TCPClientSendBuffer(long lfd, byte[] pBuffer,int Pos, int nSize);
	public static native int TCPClientIoflush(long lfd);

	/**
	 * Uses the same Pos and nSize range convention as the send calls.
	 */
	public static native int CalCRC16(byte[] pBuffer,int Pos, int nSize);

    public static native int LoadLid(String strLidFile);
    public static native int UnLoadLid(String strLidFile);
    public static native void mifare_desfire_3des_key_new(byte[] deskey, byte[]key, final byte allow_weak);
    public static native void mifare_cypher_single_block(byte[] key, byte[] data, byte[] ivect, final byte encrypt, final byte cipher, final long block_size);

}
