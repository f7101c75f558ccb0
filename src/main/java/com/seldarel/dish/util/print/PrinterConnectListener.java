/*
 * Callbacks that report a printer connection starting, failing with an error message, or
 * succeeding.
 */
package com.seldarel.dish.util.print;

public interface PrinterConnectListener {

    void connectStart();

    void connectFailed(String error);

    void connectSucceed();

}
