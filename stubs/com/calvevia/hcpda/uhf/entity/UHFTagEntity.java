// Stand-in for the HC710S UHF reader SDK's tag type (the SDK can't be had here): one tag's EPC in hex.
package com.calvevia.hcpda.uhf.entity;

public class UHFTagEntity {
    private final String ecpHex;

    public UHFTagEntity(String ecpHex) {
        this.ecpHex = ecpHex;
    }

    public String getEcpHex() {
        return ecpHex;
    }
}
