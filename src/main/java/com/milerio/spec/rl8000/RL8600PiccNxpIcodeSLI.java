package com.milerio.spec.rl8000;

import com.milerio.l0.L0_PICC_ICODESLI;

/**
 * RL8000 上的 ICODESLI 标签 (用于盘存识别); 本树中没有 RL8000 的标签访问编码, 访问返回 -4
 */
public class RL8600PiccNxpIcodeSLI extends L0_PICC_ICODESLI {
    public static RL8600PiccNxpIcodeSLI create() {
        return new RL8600PiccNxpIcodeSLI();
    }
}
