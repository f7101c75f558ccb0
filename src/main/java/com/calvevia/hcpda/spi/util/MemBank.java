/*
 * Maps each memory bank name to a fixed integer code, from 0 to 3, which getCode reads back.
 */
package com.calvevia.hcpda.spi.util;

/**
 * 内存对应
 */
public enum MemBank {
    EMT(0),
    /** * 代表EPC */
    EPC(1),
    /** * 代表TID */
    TID(2),
    /** * 代表用户数据区 */
    UER(3);
    private Integer code;
    MemBank(Integer code) {
        this.code = code;
    }
    public Integer getCode() {
        return code;
    }
}
