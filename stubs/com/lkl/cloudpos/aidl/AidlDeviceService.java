// Stand-in for the Lakala cloud POS device service AIDL (the terminal can't be had here): in-process binder only; StandIn is the service side, handing out a printer that writes to standard output.
package com.lkl.cloudpos.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.lkl.cloudpos.aidl.printer.AidlPrinter;

public interface AidlDeviceService extends IInterface {
    IBinder getPrinter() throws RemoteException;

    abstract class Stub extends Binder implements AidlDeviceService {
        private static final String DESCRIPTOR = "com.lkl.cloudpos.aidl.AidlDeviceService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static AidlDeviceService asInterface(IBinder obj) {
            return obj == null ? null : (AidlDeviceService) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    /** The device service as bound in-process: its printer is AidlPrinter.StandIn. */
    class StandIn extends Stub {
        private final AidlPrinter.StandIn printer = new AidlPrinter.StandIn();

        @Override
        public IBinder getPrinter() {
            return printer;
        }
    }
}
