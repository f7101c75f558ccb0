package com.milerio.reader;

/**
 * UM200/URD5118 超高频读写器模块: 与 M60 同一协议 (DriverK71V1 接受的型号之一就是 M60 的 690600)
 */
public class DriverUM200 extends DriverM60 {
	@Override
	public String GetDeviceName() {
		return "UM200";
	}
}
