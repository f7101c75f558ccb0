package com.milerio.spec.rl8000;

import com.milerio.l0.L0_PICC_ICODESLIX;

/**
 * RL8000 上的 ICODESLIX 标签 (用于盘存识别); 本树中没有 RL8000 的标签访问编码, 访问返回 -4
 */
public class RL8600PiccNxpIcodeSLIX extends L0_PICC_ICODESLIX {
    public static RL8600PiccNxpIcodeSLIX create() {
        return new RL8600PiccNxpIcodeSLIX();
    }
}
