/*
 * Maps tag memory bank names to the integer codes 0 to 3.
 */
package com.seldarel.dish.pda;

public enum MemBank {
    EMT(0),//EMT（0）
    EPC(1),//EPC（1）
    TID(2),//TID（2）
    UER(3);//USER（3）

    private Integer code;

    MemBank(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
