/*
 * Drives a reader on top of the DriverM60 base, using the same command letters, record layout and
 * block-6 edits as DrvierHDT01, but with frames that carry no PID. The COM, network, Bluetooth and
 * ZTEK open paths compare the second ':' field of GetReaderInfor and close with -17 on a mismatch;
 * OpenHid builds its own CommTransport instead. Command methods flush the buffers under
 * m_syncLock, send the letter and any argument, and parse pbRecv. StartActiveScan launches
 * ScanRunnable, which polls the scan key under the same lock and reports each state to the
 * listener until StopActiveScan clears the flag and joins.
 */
package com.milerio.reader;

import com.milerio.api.PDARecord;
import com.milerio.transport.CommTransport;
import com.milerio.transport.IF_Transport;

import java.util.concurrent.locks.ReentrantLock;

public class DrvierHDT01UHF extends DriverM60 {
	/**
	 * Each letter is written as the first request byte and also passed to transceive.
	 */
	static final char HDT01_UHT_GET_SCAN_KEY = 'A';
	static final char HDT01_UHF_FETCH_RECORD = 'B';
	static final char HDT01_UHF_CLEAR_RAM = 'C';
	static final char HDT01_UHF_CLEAR_FLASH = 'D';
	static final char HDT01_UHF_LOWCOMSUMPTION_SETTING = 'E';
	static final char HDT01_UHF_CHECK = 'F';

	/**
	 * Flag-byte masks. Fields follow in this bit order, each as a length byte plus data.
	 */
	public final static byte RECORD_FLAG_EPC = 0x04;
	public final static byte RECORD_FLAG_TID = 0x08;
	public final static byte RECORD_FLAG_USER = 0x10;
	public final static byte RECORD_FLAG_QRCODE = 0x20;
	public final static byte RECORD_FLAG_UID = 0x40;
	public final static byte RECORD_FLAG_BARCODE = (byte) 0x80;

	public ReentrantLock	m_syncScanLock = new ReentrantLock();
	/**
	 * Loop condition for ScanRunnable. It is volatile so the polling thread sees the false written
	 * by StopActiveScan.
	 */
	public volatile boolean bRunScanIdleTask = false;
	/**
	 * Non-null while a polling thread exists. StartActiveScan starts a thread only when this is
	 * null.
	 */
	public Thread bScanThrd = null;
	

	/**
	 * Called from the polling thread while m_syncLock is held. When it is null, key states are
	 * read and dropped.
	 */
	public NotifyRecordScanEvent event = null;

	/**
	 * Receives every key-state byte from a successful poll, whether or not the state changed.
	 */
	public interface NotifyRecordScanEvent {
		public void NotifyKeyStaChange(byte state);
	}

	@Override
	public int OpenBlueTooth(String name) {
		int retval = super.OpenBlueTooth(name);
		if (retval == 0) {
			StringBuffer sType = new StringBuffer();
			int iResult = GetReaderInfor(sType);
			if (iResult != 0) {
				return iResult;
			} else {
				String[] typedata = sType.toString().split(":");
				// If the query fails, its code is returned and the link stays open. If the second
				// field differs, the link is closed and -17 is returned.
				if (!typedata[1].equals("690100")) {
					Close();
					retval = -17;
				}
			}
		}
		return retval;
	}

	@Override
	public int OpenCom(String sCom, int iBaud, String sGrob, byte iTime) {
		int iComjudge = super.OpenCom(sCom, iBaud, sGrob, iTime);

		if (iComjudge == 0) {
			StringBuffer sType = new StringBuffer();
			int iResult = GetReaderInfor(sType);
			if (iResult != 0)
				return iResult;
			else {
				String[] typedata = sType.toString().split(":");
				if (!typedata[1].equals("690100")) {
					Close();
					iComjudge = -17;
				}
			}
		}
		return iComjudge;
	}

	@Override
	public int OpenZTEK(int vid, int pid, String soc, byte coder) {
		int retval = super.OpenZTEK(vid, pid, soc, coder);
		if (retval == 0) {
			StringBuffer sType = new StringBuffer();
			int iResult = GetReaderInfor(sType);
			if (iResult != 0) {
				return iResult;
			} else {
				String[] typedata = sType.toString().split(":");
				if (!typedata[1].equals("690100")) {
					Close();
					retval = -17;
				}
			}
		}
		return retval;
	}

	@Override
	public int OpenHid(String devpath) {
		int retval = 0;
		// Replaces m_transport with a new USB transport. GetReaderInfor's result is returned
		// directly and no identifier is compared, so any reader that answers the query is
		// accepted.
		m_transport = new CommTransport();
		retval = m_transport.connectUsb(devpath, 64);
		if (retval == 0) {
			StringBuffer sType = new StringBuffer();
			retval = GetReaderInfor(sType);
		}
		return retval;
	}

	@Override
	public int OpenNet(String addr, int mPort) {
		int retval = super.OpenNet(addr, mPort);
		if (retval == 0) {
			StringBuffer sType = new StringBuffer();
			int iResult = GetReaderInfor(sType);
			if (iResult != 0) {
				return iResult;
			} else {
				String[] typedata = sType.toString().split(":");
				if (!typedata[1].equals("690100")) {
					Close();
					retval = -17;
				}
			}
		}
		return retval;
	}

	@Override
	public int BuffMode_FetchRecords(byte options) {
		int retval = -1;
		m_syncLock.lock();
		// Results of earlier fetches are cleared first.
		this.ClearTDRManager(); // 清空数据管理器
		pbSnd.flush();
		pbRecv.flush();
		// 构造指令
		pbSnd.WriteData((byte) HDT01_UHF_FETCH_RECORD);
		pbSnd.WriteData(options);
		// 超时5000ms
		retval = transceive(HDT01_UHF_FETCH_RECORD, pbSnd, pbRecv, 5000, false);
		if (retval != 0) {
			m_syncLock.unlock();
			return retval;
		}

		if (pbRecv.readable_length() < 1) {
			retval = -12;
			m_syncLock.unlock();
			return retval;
		}

		int iRecordCnt = 0;
		// No PID comes before the count here. The count is read unsigned: 0x80 reads as -128 and
		// becomes 128.
		iRecordCnt = pbRecv.ReadData();
		if (iRecordCnt < 0)
			iRecordCnt += 256;

		if (iRecordCnt > 0) {
			for (int i = 0; i < iRecordCnt; i++) {
				if (pbRecv.readable_length() < 1) {
					m_syncLock.unlock();
					retval = -12;
					return retval;
				}
				// A zero flag produces no record and consumes only this byte.
				byte recFlag = pbRecv.ReadData();
				if (recFlag != 0) {
					// 构造一条记录
					PDARecord record = PDARecord.create();
					record.flag = recFlag;
					// Example: flag 0x44 reads the EPC field, then the UID field. A length byte of
					// zero leaves that field null.
					if ((recFlag & RECORD_FLAG_EPC) != 0) {
						byte iEPCLen = pbRecv.ReadData();
						if (iEPCLen > 0) {
							record.epc = new byte[iEPCLen];
							pbRecv.ReadData(record.epc, iEPCLen);
						}
					}
					if ((recFlag & RECORD_FLAG_TID) != 0) {
						byte iTIDLen = pbRecv.ReadData();
						if (iTIDLen > 0) {
							record.tid = new byte[iTIDLen];
							pbRecv.ReadData(record.tid, iTIDLen);
						}
					}
					if ((recFlag & RECORD_FLAG_USER) != 0) {
						int iUserLen = pbRecv.ReadData() & 0xFF;
						if (iUserLen > 0) {
							record.user = new byte[iUserLen];
							pbRecv.ReadData(record.user, iUserLen);
						}
					}
					if ((recFlag & RECORD_FLAG_QRCODE) != 0) {
						int iQrCodeLen = pbRecv.ReadData() & 0xFF;
						if (iQrCodeLen > 0) {
							record.qrcode = new byte[iQrCodeLen];
							pbRecv.ReadData(record.qrcode, iQrCodeLen);
						}
					}
					if ((recFlag & RECORD_FLAG_UID) != 0) {
						byte iUIDLen = pbRecv.ReadData();
						if (iUIDLen > 0) {
							record.uid = new byte[iUIDLen];
							pbRecv.ReadData(record.uid, iUIDLen);
						}
					}
					if ((recFlag & RECORD_FLAG_BARCODE) != 0) {
						int iBarcodeLen = pbRecv.ReadData() & 0xFF;
						if (iBarcodeLen > 0) {
							record.barcode = new byte[iBarcodeLen];
							pbRecv.ReadData(record.barcode, iBarcodeLen);
						}
					}
					// 将其作为一条标签记录添加到数据管理器中
					if (record != null)
						m_TDRMgr.AddNewReport(record, false);
				}
			}
		}
		// Runs after all records are read, including when the count is zero.
		OnInventoryFinish();
		m_syncLock.unlock();
		return 0;
	}

	@Override
	public int EmptyRAMRecord() {
		// The request is the bare letter, and success depends only on the transceive result.
		int retval = -1;
		m_syncLock.lock();
		pbSnd.flush();
		pbRecv.flush();
		// 构造指令
		pbSnd.WriteData((byte) HDT01_UHF_CLEAR_RAM);
		// 超时500ms
		retval = transceive(HDT01_UHF_CLEAR_RAM, pbSnd, pbRecv, 500, false);
		if (retval != 0) {
			m_syncLock.unlock();
			return retval;
		}
		m_syncLock.unlock();
		return 0;
	}

	@Override
	public int BuffMode_FlashEmpty() {
		int retval = -1;
		m_syncLock.lock();
		pbSnd.flush();
		pbRecv.flush();
		// 构造指令
		pbSnd.WriteData((byte) HDT01_UHF_CLEAR_FLASH);
		// 超时500ms
		retval = transceive(HDT01_UHF_CLEAR_FLASH, pbSnd, pbRecv, 500, false);
		if (retval != 0) {
			m_syncLock.unlock();
			return retval;
		}
		m_syncLock.unlock();
		return 0;
	}

	@Override
	public int GetScanKeyState(byte[] ucState) {
		int retval = -1;
		if (ucState == null) {
			return -3;
		}
		m_syncLock.lock();
		pbSnd.flush();
		pbRecv.flush();

		// 构造指令
		pbSnd.WriteData((byte) HDT01_UHT_GET_SCAN_KEY);
		// 超时500ms
		retval = transceive(HDT01_UHT_GET_SCAN_KEY, pbSnd, pbRecv, 500, false);
		if (retval != 0) {
			m_syncLock.unlock();
			return retval;
		}

		if (ucState != null) {
			// 取得按键状态
			ucState[0] = pbRecv.ReadData();
		}

		m_syncLock.unlock();
		return 0;
	}

	@Override
	public int LowPowerConsumption(byte[] iTimeOut) {
		int retval = -1;
		if (iTimeOut == null)
			return -3;

		m_syncLock.lock();
		pbSnd.flush();
		pbRecv.flush();
		// 构造指令
		pbSnd.WriteData((byte) HDT01_UHF_LOWCOMSUMPTION_SETTING);
		// The first byte of iTimeOut is sent, then overwritten with the byte the reader replies
		// with.
		pbSnd.WriteData(iTimeOut[0]);
		// 超时500ms
		retval = transceive(HDT01_UHF_LOWCOMSUMPTION_SETTING, pbSnd, pbRecv,
				500, false);
		if (retval != 0) {
			m_syncLock.unlock();
			return retval;
		}
		if (iTimeOut != null) {
			iTimeOut[0] = pbRecv.ReadData();
		}
		m_syncLock.unlock();
		return 0;
	}

	@Override
	public int GetDeviceStatus(byte[] chState, byte[] bLpcMode) {
		int retval = -1;
		if ((chState == null) || (bLpcMode == null))
			return -3;

		m_syncLock.lock();
		pbSnd.flush();
		pbRecv.flush();
		// 构造指令
		pbSnd.WriteData((byte) HDT01_UHF_CHECK);
		// 超时500ms
		retval = transceive(HDT01_UHF_CHECK, pbSnd, pbRecv, 500, false);
		if (retval != 0) {
			m_syncLock.unlock();
			return retval;
		}
		if (chState != null)
			chState[0] = pbRecv.ReadData();
		// bLpcMode is filled only when the state byte is 0x04. Otherwise it is left unchanged.
		if (chState[0] == (byte) 0x04) {
			bLpcMode[0] = pbRecv.ReadData();
		}
		m_syncLock.unlock();
		return 0;
	}

	@Override
	public int SetHostMode() {
		byte cfgdata[] = new byte[14];
		// Byte 4 of the 14-byte block 6 holds the input mode. The whole block is read first so the
		// write preserves the other bytes.
		int ret = ReadCfgBlock(6, cfgdata);
		if (ret != 0) {
			return ret;
		}
		// 修改输入方式，保留其他配置
		cfgdata[4] = 0;
		ret = WriteConfigBlock(6, cfgdata, 14, 14 + 2);
		if (ret != 0) {
			return ret;
		}

		return ret;
	}

	@Override
	public int SetActiveMode() {
		byte[] cfgdata = new byte[14];
		int ret = ReadCfgBlock(6, cfgdata);
		if (ret != 0) {
			return ret;
		}
		// 修改输入方式，保留其他配置
		cfgdata[4] = 1;

		// Only block 6 is changed here; unlike DrvierHDT01, block 10 is not touched.
		ret = WriteConfigBlock(6, cfgdata, 14, 14 + 2);
		if (ret != 0) {
			return ret;
		}
		return ret;
	}

	
	@Override
	public int GetScanMode(byte[] ucMode) {
		
		byte cfgdata[] = new byte[14];
		// Gives block 6 byte 4, which SetHostMode writes as 0 and SetActiveMode as 1. ucMode is
		// left alone on failure or when null.
		int ret = ReadCfgBlock(6, cfgdata);
		if (ret == 0 && ucMode != null) {
			ucMode[0] = cfgdata[4];
		}
		return ret;
	}
	
	@Override
	public int StartActiveScan(NotifyRecordScanEvent pprocfunc) {
		// A second call while a thread exists returns 0 and keeps both the running thread and the
		// old listener, because event is assigned only in this branch.
		if (bScanThrd == null) {
			bScanThrd = new Thread(new ScanRunnable());
			bRunScanIdleTask = true;
			bScanThrd.start();
			event = pprocfunc;
		}
		return 0;
	}

	@Override
	public int StopActiveScan() {
		if (bScanThrd != null) {
			// Clearing the flag ends the loop after its current pass. join waits for that pass, at
			// most a transceive plus a 50 ms sleep, before the reference is dropped.
			bRunScanIdleTask = false;
			try {
				bScanThrd.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			bScanThrd = null;
		}
		return 0;
	}

	
	// 轮询扫描按键状态并通知监听器
	public class ScanRunnable implements Runnable {
		@Override
		public void run() {
			while (bRunScanIdleTask) {
				// Taking m_syncLock on each pass keeps polls from interleaving with the command
				// methods on the shared pbRecv.
				m_syncLock.lock();
				pbRecv.flush();
				int result = -1;
				// The request goes out with a null send buffer and a 50 ms timeout. The TCP or
				// serial exchange is chosen by the transport's type.
				if (m_transport.getCommType() == IF_Transport.COMMTYPE_TCP) {
					result = TcpTransceive(HDT01_UHT_GET_SCAN_KEY, null, pbRecv,
							50, false);
				} else {
					result = SerialTransceive(HDT01_UHT_GET_SCAN_KEY, null,
							pbRecv, 50, false);
				}
				// On failure the lock is released before the sleep so other commands can run, and
				// polling then retries.
				if (result != 0) {
					m_syncLock.unlock();
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					continue;
				}

				// One key-state byte is read and passed to the listener while the lock is still
				// held.
				byte keyState = pbRecv.ReadData();

				if (event != null)
					event.NotifyKeyStaChange(keyState);

				// Released before the sleep so command methods can take the lock between polls.
				m_syncLock.unlock();
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
