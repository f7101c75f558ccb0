package com.milerio.spec.rl8000;

import com.milerio.l0.L0_PICC_ICODESLIX2;

/**
 * RL8000 上的 ICODESLIX2 标签 (用于盘存识别); 本树中没有 RL8000 的标签访问编码, 访问返回 -4
 */
public class RL8600PiccNxpIcodeSLIX2 extends L0_PICC_ICODESLIX2 {
    public static RL8600PiccNxpIcodeSLIX2 create() {
        return new RL8600PiccNxpIcodeSLIX2();
    }
}
