/*
 * Holds the settings passed to scan initialization and reads: card type, serial port path, and
 * whether reads are single or continuous.
 */
package com.seldarel.spi.pda;

public class ScanConfig {


    /**
     * 卡盘类型
     */
    private String cardType;
    /**
     * 串口路径
     */
    private String comPath;
    /**
     * true单次false连续
     */
    private Boolean isSingle;

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getComPath() {
        return comPath;
    }

    public void setComPath(String comPath) {
        this.comPath = comPath;
    }

    /**
     * Returns the boxed flag, which is null until setSingle has been called.
     */
    public Boolean getSingle() {
        return isSingle;
    }

    public void setSingle(Boolean single) {
        isSingle = single;
    }
}
