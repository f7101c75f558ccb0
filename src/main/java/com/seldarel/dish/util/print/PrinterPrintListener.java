/*
 * Callbacks that report whether a print job failed, with an error message, or succeeded.
 */
package com.seldarel.dish.util.print;

public interface PrinterPrintListener {

    void printFailed(String error);

    void printSucceed();

}
