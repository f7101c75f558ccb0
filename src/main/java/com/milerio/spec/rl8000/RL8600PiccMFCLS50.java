/*
 * Mifare S50 tag type on the RL8000 with tag id 2; connect and disconnect come from
 * RL8600Picc14443a.
 */
package com.milerio.spec.rl8000;

/**
 * RL8000 上的 Mifare S50 标签
 */
public class RL8600PiccMFCLS50 extends RL8600Picc14443a {
    public static RL8600PiccMFCLS50 create() {
        return new RL8600PiccMFCLS50();
    }

    @Override
    public long GetId() {
        return 2;
    }

    @Override
    public String GetName() {
        return "Mifare S50";
    }

    @Override
    public String GetDesc() {
        return "Mifare S50";
    }
}
