/*
 * Mifare Ultralight tag type on the RL8000 with tag id 1, reusing the shared connect and
 * disconnect from RL8600Picc14443a.
 */
package com.milerio.spec.rl8000;

/**
 * RL8000 上的 Mifare Ultralight 标签
 */
public class RL8600PiccUltralight extends RL8600Picc14443a {
    public static RL8600PiccUltralight create() {
        return new RL8600PiccUltralight();
    }

    @Override
    public long GetId() {
        return 1;
    }

    @Override
    public String GetName() {
        return "Mifare Ultralight";
    }

    @Override
    public String GetDesc() {
        return "Mifare Ultralight";
    }
}
