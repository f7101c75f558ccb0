/*
 * Base transport whose operations each return -4, or do nothing in the case of ioctrol, unless a
 * subclass overrides them. Callers can hold any transport through this type.
 */
package com.milerio.transport;

public class IF_Transport
{
	/**
	 * Codes that subclasses return from getCommType; CommTransport returns 0 when it has no link.
	 */
	public static int COMMTYPE_TCP = 1;
	public static int COMMTYPE_COM = 2;
	public static int COMMTYPE_BLUETOOTH = 3;
	public static int COMMTYPE_HID = 4;
	
	
	public int recv (byte[] recvBuf, int[] dwLen, int timeout)
    {
		return -4 ;
    }
	
	public int send (byte[] recvBuf, int dwLen, int timeout)
    {
		return -4 ; 
    }
	
	public int getCommType ()
    {
		return -4 ; 
    }
	
	public int disConnect ()
    {
		return -4; 
    }
	
	public int connectUsb(String strDeviceName)
	{
		return -4; 
	}
	
	public int connectUsb(String deviceName, int nReportSize) {
		return -4; 
	}
	
	public int connectNetClent(String strIp, int nPort)
	{
		return -4; 
	}

	public int connectZTEK(int nProductId, int nVersion, String Sn_Number, byte Anenna) {
		return -4;
	}
	public int connectBluetoolth(String strDeviceName)
	{
		return -4; 
	}
	public int connectCom(String strComName, int nBaudrate, String strParam, byte nAddr)
	{
		return -4; 
	}
	
	public void ioctrol(int ioCtrlType)
	{
		
	}
}
