// Stand-in for the Bluetooth receipt printer SDK's printer (no Bluetooth printer can be had here): writes what the app sends (text and ESC/POS bytes) to standard output as "[Bluetooth printer] ..." lines.
package com.android.print.sdk;

import java.nio.charset.Charset;

import standin.printer.EscPos;
import standin.printer.Paper;

public class PrinterInstance {
    private final EscPos printer = new EscPos(new Paper("[Bluetooth printer]"));
    private boolean connected = true;

    public boolean isConnected() {
        return connected;
    }

    public void closeConnection() {
        connected = false;
    }

    public void init() {
        printer.write(new byte[]{0x1B, '@'});
    }

    public void printText(String text) {
        printer.write(text.getBytes(Charset.forName("GBK")));
    }

    public void sendByteData(byte[] data) {
        printer.write(data);
    }

    /** command 1: print and feed value lines; the others (alignment 13 ...) only change the look. */
    public void setPrinter(int command, int value) {
        if (command == 1) {
            printer.write(new byte[]{0x1B, 'd', (byte) value});
        }
    }

    public void setFont(int size, int doubleWidth, int doubleHeight, int underline) {
    }
}
