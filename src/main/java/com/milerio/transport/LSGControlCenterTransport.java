/*
 * CommTransport variant whose serial and TCP connects set the address to 0xFF after success. Sent
 * frames then carry 0xFF, and received frames of any address are accepted. Bluetooth and ZTEK
 * connects are refused with -3 without touching the link; all other behaviour is inherited.
 */
package com.milerio.transport;

public class LSGControlCenterTransport extends CommTransport {

	@Override
	public int connectCom(String strComName, int nBaudrate, String strParam, byte nAddr) {

		m_if = new Transport_SerialPort();
		int nRet = ((Transport_SerialPort)m_if).Connect(strComName, nBaudrate, strParam);
		if( nRet == 0)
		{
			// The address is set only after a successful connect, whereas the base serial connect
			// sets it before connecting.
			m_remoteAddr.setNad((byte) 0xFF);
			m_recvedBuffer = new RingBuffer(INPU_RAW_BUF_SIZE);
			m_bufferForRead = new byte[INPU_RAW_BUF_SIZE];
		}

		return nRet ;
	}

	@Override
	public int connectNetClent(String strIp, int nPort) {
		m_if = new Transport_TcpClient();
		int nRet = ((Transport_TcpClient)m_if).Connect(strIp, nPort);
		if( nRet == 0)
		{
			m_remoteAddr.setNad((byte) 0xFF);
			m_recvedBuffer = new RingBuffer(INPU_RAW_BUF_SIZE);
			m_bufferForRead = new byte[INPU_RAW_BUF_SIZE];
		}

		return nRet ;
	}

	@Override
	public int connectBluetoolth(String strDeviceName) {
		return -3;
	}

	@Override
	public int connectZTEK(int nProductId, int nVersion, String Sn_Number, byte Anenna) {
		return -3;
	}
}
