/*
 * Reuses the M201 driver unchanged; only the reported device name differs.
 */
package com.milerio.reader;

public class DriverAH2208 extends DriverM201{
    @Override
    public String GetDeviceName() {
        return "AH2208";
    }
}
