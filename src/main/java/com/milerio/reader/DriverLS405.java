/*
 * Driver for a passage device. A command is built in pbSnd, sent by transceive over m_transport,
 * and the reply body lands in pbRecv. Each request carries a fresh sync code that the reply must
 * echo along with the command, so unrelated frames are skipped until the timeout. Callers hold
 * m_syncLock while building, sending and reading, because these buffers and m_curSyncCode are
 * shared.
 */
package com.milerio.reader;

import com.milerio.basetype.UINT16;
import com.milerio.basetype.UINT8;
import com.milerio.l0.L0_PICC_HANDLE;
import com.milerio.spec.SpecConnectParams;
import com.milerio.spec.SpecInvenParamSet;
import com.milerio.spec.SpecTagAccess;
import com.milerio.transport.BufferPack;
import com.milerio.transport.CommTransport;
import com.milerio.utility.TagDataReport;
import com.milerio.utility.TagOperateHandle;

import java.util.Arrays;

/**
 * 通道(门禁)设备的基类. 请求为 同步码, 两字节命令码, 参数; 应答为 同步码, 命令码, 状态, 数据 (同 DriverG302)
 */
public class DriverLS405 extends ADReader {
	public CommTransport m_transport = null;
	/**
	 * Next sync code to hand out; m_curSyncCode is the one the awaited reply must echo.
	 */
	protected byte m_syncCode = 0;
	protected byte m_curSyncCode = 0;
	private BufferPack pbSnd = new BufferPack(512);
	private BufferPack pbRecv = new BufferPack();
	private BufferPack transceiveRBufferPack = new BufferPack(51200);
	private byte[] TransceiveBuffer = new byte[51200];

	static char DEVCMD_GETINFOR = 0x01;

	/**
	 * 通道报警/事件记录
	 */
	public static class LSGWarningReport extends TagDataReport {
		public byte m_eventType = 0;
		public byte m_direction = 0;
		public byte m_sid = 0;
		public byte[] m_time = new byte[7];
		public byte[] m_uid = null;
		public byte[] m_userBank = null;
	}

	public DriverLS405() {
		m_transport = new CommTransport();
	}

	protected byte GetNextSyncCode() {
		// Post-increment with wrap: when it holds 0xFF, it returns 0xFF and stores 0x00.
		byte old = m_syncCode;
		m_syncCode = (byte) ((m_syncCode + 1) & 0xFF);
		return old;
	}

	/**
	 * 发送请求, 等待同步码与命令码都相符的应答; 状态为 0 返回 0, 否则记下状态返回 -17; 超时返回 -5
	 */
	int transceive(char cmdType, BufferPack request, BufferPack response, int timeOutMs) {
		UINT16 cmdCode = new UINT16('\0');
		UINT8 status = new UINT8((byte) 0);
		m_LastReaderErrCode = 0;

		m_transport.ioctrol(1);
		int ret = m_transport.send(request.GetBuffer(), request.getBufferLen(), 0);
		if (ret != 0)
			return ret;

		long ctime = System.currentTimeMillis();
		while ((System.currentTimeMillis() - ctime) <= timeOutMs) {
			transceiveRBufferPack.flush();
			Arrays.fill(TransceiveBuffer, (byte) 0);
			do {
				int[] recvbuf_len = {TransceiveBuffer.length};
				ret = m_transport.recv(TransceiveBuffer, recvbuf_len, 0);
				if (ret == -12) {
					// 帧未收完整，继续接收
					transceiveRBufferPack.WriteData(TransceiveBuffer, 0, recvbuf_len[0]);
					continue;
				} else if (ret > 0) {
					transceiveRBufferPack.WriteData(TransceiveBuffer, 0, ret);
				} else if (ret < 0) {
					// Any other negative recv result ends the wait at once. A zero result appends
					// nothing, so the round finds no frame and retries.
					return ret;
				}
				break;
			} while (true);

			// A reply needs at least 4 bytes: a sync byte, a 2-byte command and a status. A
			// mismatched sync or command drops the frame and waits again.
			if (transceiveRBufferPack.readable_length() >= 4 && transceiveRBufferPack.ReadData() == m_curSyncCode) {
				transceiveRBufferPack.ReadData(cmdCode);
				transceiveRBufferPack.ReadData(status);
				if (cmdCode.getValue() == cmdType) {
					// Data starts at offset 4, after that header. It is copied even when status is
					// non-zero, so callers can still see an error payload.
					response.WriteData(transceiveRBufferPack.GetBuffer(), 4, transceiveRBufferPack.getBufferLen() - 4);
					if (status.getValue() == 0x00)
						return 0;
					SetLastReaderErrCode(status.getValue());
					return -17;
				}
			}
		}
		return -5;
	}

	public int OpenCom(String comName, int baudRate, String frame, byte addr) {
		return m_transport.connectCom(comName, baudRate, frame, addr);
	}

	public int OpenNet(String ip, int port) {
		return m_transport.connectNetClent(ip, port);
	}

	public int RDR_GetCommType() {
		return m_transport.getCommType();
	}

	public int Close() {
		return m_transport.disConnect();
	}

	/**
	 * 结果形如 "01.02:XXXXXX:XXXXXXXXXX": 版本, 型号, 序列号
	 */
	public int GetReaderInfor(StringBuffer sbout) {
		m_syncLock.lock();
		pbSnd.flush();
		pbRecv.flush();
		// A new sync code per request lets transceive ignore replies to earlier requests.
		m_curSyncCode = GetNextSyncCode();
		pbSnd.WriteData(m_curSyncCode);
		pbSnd.WriteData(DEVCMD_GETINFOR);
		int errCode = transceive(DEVCMD_GETINFOR, pbSnd, pbRecv, 3000);
		// The info body is 10 bytes; a shorter successful reply is reported as -12.
		if (errCode == 0 && pbRecv.readable_length() < 10)
			errCode = -12;
		if (errCode != 0) {
			m_syncLock.unlock();
			return errCode;
		}
		byte[] v = new byte[10];
		pbRecv.ReadData(v, 10);
		m_syncLock.unlock();
		// Example: bytes 01 02 AA BB CC 00 11 22 33 44 give "01.02:AABBCC:0011223344"; the version
		// digits print as lowercase hex.
		sbout.append(String.format("%02x.%02x:%02X%02X%02X:%02X%02X%02X%02X%02X",
				v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9]));
		return 0;
	}

	public int OnlineCheck() {
		// Online means the info request round-trips with status 0; the text is discarded.
		return GetReaderInfor(new StringBuffer());
	}

	public String GetDeviceName() {
		return "LS405";
	}

	int LowLevelInit() {
		return 0;
	}

	int AirProtocolLayerInit() {
		return 0;
	}

	/**
	 * LoadFactoryDefault and every PICC_ method return -7: this device offers none of them.
	 */
	public int LoadFactoryDefault() {
		return -7;
	}

	public int PICC_Connect(SpecConnectParams connParams, TagOperateHandle tagHandle) {
		return -7;
	}

	public int PICC_Inventory(byte flags, byte[] afi, int afiCount, SpecInvenParamSet invenParam) {
		return -7;
	}

	public int PICC_Access(L0_PICC_HANDLE piccHandle, SpecTagAccess tagAccess) {
		return -7;
	}
}
