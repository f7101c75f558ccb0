/*
 * Generic ISO14443A tag type on the RL8000 with tag id 0, using the shared connect and disconnect
 * from RL8600Picc14443a.
 */
package com.milerio.spec.rl8000;

/**
 * RL8000 上的 ISO14443A 标签
 */
public class RL8600PiccISO14443aCommon extends RL8600Picc14443a {
    public static RL8600PiccISO14443aCommon create() {
        return new RL8600PiccISO14443aCommon();
    }

    @Override
    public long GetId() {
        return 0;
    }

    @Override
    public String GetName() {
        return "ISO14443A";
    }

    @Override
    public String GetDesc() {
        return "ISO14443A";
    }
}
