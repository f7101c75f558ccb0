/*
 * Drives a reader on top of the DriverRD5200 base. The COM, network, HID and ZTEK open paths
 * connect through the base, query GetReaderInfor, and close with -17 when the second ':' field
 * does not match a fixed identifier. The six command methods follow one sequence under m_syncLock:
 * flush pbSnd and pbRecv, call AddPID, write the command letter, GetPID and any argument, call
 * transceive, then read the reply from pbRecv. Fetched records become PDARecord objects that go to
 * m_TDRMgr before OnInventoryFinish runs. Mode switches rewrite bytes of configuration blocks read
 * back with ReadCfgBlock.
 */
package com.milerio.reader;

import com.milerio.api.PDARecord;

public class DrvierHDT01 extends DriverRD5200 {

	// 定义读写器命令码
	static final char HDT01_HT_GET_SCAN_KEY = 'A';
	static final char HDT01_HF_FETCH_RECORD = 'B';
	static final char HDT01_HF_CLEAR_RAM = 'C';
	static final char HDT01_HF_CLEAR_FLASH = 'D';
	static final char HDT01_HF_LOWCOMSUMPTION_SETTING = 'E';
	static final char HDT01_HF_CHECK = 'F';

	/**
	 * Bit masks for a record's flag byte. A set bit means that field follows, and fields are read
	 * in the order EPC, TID, USER, QRCODE, UID, BARCODE. BARCODE needs the cast because 0x80 is
	 * outside the byte range.
	 */
	public final static byte RECORD_FLAG_EPC = 0x04;
	public final static byte RECORD_FLAG_TID = 0x08;
	public final static byte RECORD_FLAG_USER = 0x10;
	public final static byte RECORD_FLAG_QRCODE = 0x20;
	public final static byte RECORD_FLAG_UID = 0x40;
	public final static byte RECORD_FLAG_BARCODE = (byte) 0x80;

	@Override
	public int OpenCom(String sCom, int iBaud, String sGrob, byte iTime) {
		int iComjudge = super.OpenCom(sCom, iBaud, sGrob, iTime);

		if (iComjudge == 0) {
			StringBuffer sType = new StringBuffer();
			// If the info query itself fails, its code is returned as is and the port stays open.
			int iResult = GetReaderInfor(sType);
			if (iResult != 0) {
				return iResult;
			} else {
				String[] typedata = sType.toString().split(":");
				// On a mismatch the port is closed, so a different device is not left connected,
				// and -17 replaces the success code.
				if (!typedata[1].equals("200008")) {
					Close();
					iComjudge = -17;
				}
			}
		}

		return iComjudge;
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
				if (!typedata[1].equals("200008")) {
					Close();
					retval = -17;
				}
			}
		}
		return retval;
	}

	@Override
	public int OpenHid(String sDeviceName) {
		int retval = super.OpenHid(sDeviceName);
		if (retval == 0) {

			StringBuffer sType = new StringBuffer();
			int iResult = GetReaderInfor(sType);
			if (iResult != 0) {
				return iResult;
			} else {
				String[] typedata = sType.toString().split(":");
				// This path differs from the other open paths: it accepts any second field that
				// contains the identifier, not only one equal to it.
				if (!typedata[1].contains("200008")) {
					Close();
					retval = -17;
				}
			}

		}
		return retval;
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
				if (!typedata[1].equals("200008")) {
					Close();
					retval = -17;
				}
			}
		}
		return retval;
	}

	@Override
	public int OpenBlueTooth(String name) {
		// Connects the transport directly. The base OpenBlueTooth is not called and no reader-info
		// check is made.
		return m_transport.connectBluetoolth(name);
	}

	@Override
	public int BuffMode_FetchRecords(byte options) {
		int retval = -1;
		m_syncLock.lock();
		// Earlier records are discarded, so m_TDRMgr holds only the results of this fetch.
		this.ClearTDRManager(); // 清空数据管理器
		pbSnd.flush();
		pbRecv.flush();
		this.AddPID();
		// 构造指令
		pbSnd.WriteData((byte) HDT01_HF_FETCH_RECORD);
		pbSnd.WriteData(this.GetPID());
		pbSnd.WriteData(options);
		// 超时500ms
		retval = transceive(HDT01_HF_FETCH_RECORD, pbSnd, pbRecv, 500, false);
		if (retval != 0) {
			m_syncLock.unlock();
			return retval;
		}

		if (pbRecv.readable_length() < 1) {
			retval = -12;
			m_syncLock.unlock();
			return retval;
		}

		// 取得PID
		pbRecv.ReadData();
		int iRecordCnt = 0;
		// The count is unsigned on the wire. A byte of 0xFF reads as -1 and becomes 255.
		iRecordCnt = pbRecv.ReadData();
		if (iRecordCnt < 0)
			iRecordCnt += 256;

		if (iRecordCnt > 0) {

			for (int i = 0; i < iRecordCnt; i++) {
				if (pbRecv.readable_length() < 1) {
					retval = -12;
					m_syncLock.unlock();
					return retval;
				}
				// A zero flag produces no record and consumes only this byte.
				byte recFlag = pbRecv.ReadData();
				if (recFlag != 0) {
					// 构造一条记录
					PDARecord record = PDARecord.create();
					record.flag = recFlag;
					// Example: flag 0x0C reads an EPC length and its bytes, then a TID length and
					// its bytes. A length of zero leaves that field null.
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
		// Also reached when the count is zero, so the finish step runs even if nothing was
		// fetched.
		OnInventoryFinish();
		m_syncLock.unlock();
		return 0;
	}

	@Override
	public int EmptyRAMRecord() {
		// Sends only the letter and PID. No reply payload is read, so the result depends only on
		// transceive.
		int retval = -1;
		m_syncLock.lock();
		pbSnd.flush();
		pbRecv.flush();
		this.AddPID();
		// 构造指令
		pbSnd.WriteData((byte) HDT01_HF_CLEAR_RAM);
		pbSnd.WriteData(this.GetPID());
		// 超时500ms
		retval = transceive(HDT01_HF_CLEAR_RAM, pbSnd, pbRecv,
				System.currentTimeMillis(), 500, false);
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
		this.AddPID();
		// 构造指令
		pbSnd.WriteData((byte) HDT01_HF_CLEAR_FLASH);
		pbSnd.WriteData(this.GetPID());
		// 超时500ms
		retval = transceive(HDT01_HF_CLEAR_FLASH, pbSnd, pbRecv,
				System.currentTimeMillis(), 500, false);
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
		// A null array is rejected with -3 before the lock is taken, so nothing is sent.
		if (ucState == null) {
			return -3;
		}
		m_syncLock.lock();
		pbSnd.flush();
		pbRecv.flush();
		this.AddPID();

		// 构造指令
		pbSnd.WriteData((byte) HDT01_HT_GET_SCAN_KEY);
		pbSnd.WriteData(this.GetPID());
		// 超时500ms
		retval = transceive(HDT01_HT_GET_SCAN_KEY, pbSnd, pbRecv,
				System.currentTimeMillis(), 500, false);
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
		this.AddPID();
		// 构造指令
		pbSnd.WriteData((byte) HDT01_HF_LOWCOMSUMPTION_SETTING);
		pbSnd.WriteData(this.GetPID());
		// The array is both input and output: its first byte is sent, then replaced by the byte
		// the reader returns.
		pbSnd.WriteData(iTimeOut[0]);
		// 超时500ms
		retval = transceive(HDT01_HF_LOWCOMSUMPTION_SETTING, pbSnd, pbRecv,
				System.currentTimeMillis(), 500, false);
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
		this.AddPID();
		// 构造指令
		pbSnd.WriteData((byte) HDT01_HF_CHECK);
		pbSnd.WriteData(this.GetPID());
		// 超时500ms
		retval = transceive(HDT01_HF_CHECK, pbSnd, pbRecv,
				System.currentTimeMillis(), 500, false);
		if (retval != 0) {
			m_syncLock.unlock();
			return retval;
		}
		if (chState != null)
			chState[0] = pbRecv.ReadData();
		// A second byte is read into bLpcMode only when the state is 0x04. Otherwise bLpcMode
		// keeps the caller's value.
		if (chState[0] == (byte) 0x04) {
			bLpcMode[0] = pbRecv.ReadData();
		}
		m_syncLock.unlock();
		return 0;
	}

	@Override
	public int SetHostMode() {
		// 读取配置块6
		int ret = 0;
		byte[] cfgdata = new byte[14];
		// Block 6 is read whole, so the write keeps its other 13 bytes. Byte 4 holds the input
		// mode: 0 here, 1 in SetActiveMode.
		ret = ReadCfgBlock(6, cfgdata);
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

		ret = WriteConfigBlock(6, cfgdata, 14, 14 + 2);
		if (ret != 0) {
			return ret;
		}

		// The same buffer is reused for block 10, and its byte 6 is set to 1. This happens only
		// after the block-6 write has succeeded, so a failure here leaves block 6 already
		// switched.
		ret = ReadCfgBlock(10, cfgdata);
		if (ret != 0) {
			return ret;
		}
		cfgdata[6] = 1;

		ret = WriteConfigBlock(10, cfgdata, 14, 14 + 2);
		if (ret != 0) {
			return ret;
		}

		return ret;

	}
}
