// Stand-in for the Lakala cloud POS printer AIDL (the terminal can't be had here): in-process binder; StandIn writes each item as a "[Lakala printer] ..." line to standard output and reports the job finished, as a ready printer does.
package com.lkl.cloudpos.aidl.printer;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

import standin.printer.Paper;

/**
 * Printer AIDL that works only in-process: asInterface returns null for a binder from another
 * process, where generated AIDL code returns a proxy; StandIn ignores gray level, alignment, sizes
 * and barcode type, and calls onPrintFinish before returning.
 */
public interface AidlPrinter extends IInterface {
    void setPrinterGray(int gray) throws RemoteException;

    void printText(List<PrintItemObj> items, AidlPrinterListener listener) throws RemoteException;

    void printBarCode(int align, int width, int height, int type, String code, AidlPrinterListener listener) throws RemoteException;

    void printBmp(int align, int width, int height, Bitmap bitmap, AidlPrinterListener listener) throws RemoteException;

    abstract class Stub extends Binder implements AidlPrinter {
        private static final String DESCRIPTOR = "com.lkl.cloudpos.aidl.printer.AidlPrinter";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static AidlPrinter asInterface(IBinder obj) {
            return obj == null ? null : (AidlPrinter) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    class StandIn extends Stub {
        private final Paper paper = new Paper("[Lakala printer]");

        @Override
        public void setPrinterGray(int gray) {
        }

        @Override
        public void printText(List<PrintItemObj> items, AidlPrinterListener listener) throws RemoteException {
            for (PrintItemObj item : items) {
                paper.text(item.text.replace("\t", " ") + (item.wrap ? "\n" : ""));
            }
            listener.onPrintFinish();
        }

        @Override
        public void printBarCode(int align, int width, int height, int type, String code, AidlPrinterListener listener) throws RemoteException {
            paper.text("[条码 " + code + "]\n");
            listener.onPrintFinish();
        }

        @Override
        public void printBmp(int align, int width, int height, Bitmap bitmap, AidlPrinterListener listener) throws RemoteException {
            paper.text("[图片 " + width + "x" + height + "]\n");
            listener.onPrintFinish();
        }
    }
}
