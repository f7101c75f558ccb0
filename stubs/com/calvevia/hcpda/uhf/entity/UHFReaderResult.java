// Stand-in for the HC710S UHF reader SDK's result type (the SDK can't be had here): a result code (0 = OK) and its data.
package com.calvevia.hcpda.uhf.entity;

public class UHFReaderResult<T> {
    private final int resultCode;
    private final T data;

    public UHFReaderResult(int resultCode, T data) {
        this.resultCode = resultCode;
        this.data = data;
    }

    public int getResultCode() {
        return resultCode;
    }

    public T getData() {
        return data;
    }
}
