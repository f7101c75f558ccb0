/*
 * ISO15693 tag types add block size and block count; their product gives the memory size in bytes.
 */
package com.milerio.l0;

/**
 * ISO15693 标签类型
 */
public abstract class L0_ISO15693_PICC extends L0_PICC {
    public abstract long GetBlockSize();

    public abstract long GetBlocksCapacity();
}
