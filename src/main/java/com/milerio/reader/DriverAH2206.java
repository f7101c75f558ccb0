package com.milerio.reader;

/**
 * 同 DriverM201, 只是设备名不同 (同 DriverAH2208)
 */
public class DriverAH2206 extends DriverM201{
	@Override
	public String GetDeviceName() {
		return "AH2206";
	}
}
