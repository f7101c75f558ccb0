package com.milerio.reader;

import com.milerio.api.RpanReport;

/**
 * RPAN 手持盘点器: 与 UR-PAN (DriverURPAN) 同一系列, 使用其扫描记录命令
 */
public class DriverRPAN extends DriverURPAN {
	@Override
	public String GetDeviceName() {
		return "RPAN";
	}

	/**
	 * 返回 IO 记录的原始数据
	 */
	public byte[] ParseIOReportData(RpanReport report) {
		return report.m_rawData.GetBuffer();
	}
}
