// Stand-in for the USB receipt printer SDK of the self-service device (no USB printer can be had here): opens as a ready printer (status 0) and writes what the app sends to standard output as "[USB printer] ..." lines.
package com.printer.sdk;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.os.Handler;

import java.nio.charset.Charset;

import standin.printer.EscPos;
import standin.printer.Paper;

public class PrinterInstance {
    private static final EscPos printer = new EscPos(new Paper("[USB printer]"));
    private boolean open;

    public static PrinterInstance getPrinterInstance(Context context, UsbDevice device, Handler handler) {
        return new PrinterInstance();
    }

    public boolean openConnection() {
        open = true;
        return true;
    }

    public void closeConnection() {
        open = false;
    }

    /** 0: ready (-1 receive failed, -2 out of paper, -3 paper low, -4 cover open, -5 send failed). */
    public int getCurrentStatus() {
        return open ? 0 : -1;
    }

    public void initPrinter() {
        printer.write(new byte[]{0x1B, '@'});
    }

    public void printText(String text) {
        printer.write(text.getBytes(Charset.forName("GBK")));
    }

    public void sendBytesData(byte[] data) {
        printer.write(data);
    }

    /** command 1: print and feed value lines; the others (alignment 13 ...) only change the look. */
    public void setPrinter(int command, int value) {
        if (command == 1) {
            printer.write(new byte[]{0x1B, 'd', (byte) value});
        }
    }

    public void setFont(int size, int doubleWidth, int doubleHeight, int bold, int underline) {
    }
}
