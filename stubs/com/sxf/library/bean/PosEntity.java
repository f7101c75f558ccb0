// Stand-in for the SXF card-acquiring service's request/answer entity (the terminal can't be had here).
package com.sxf.library.bean;

import android.os.Bundle;

public class PosEntity {
    private String transType;
    private final Bundle data = new Bundle();

    public void setTransType(String transType) {
        this.transType = transType;
    }

    public String getTransType() {
        return transType;
    }

    public Bundle getData() {
        return data;
    }
}
