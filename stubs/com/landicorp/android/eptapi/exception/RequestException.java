// Stand-in for the Landi A8 SDK's request error (the terminal can't be had here).
package com.landicorp.android.eptapi.exception;

public class RequestException extends Exception {
    public RequestException(String message) {
        super(message);
    }
}
