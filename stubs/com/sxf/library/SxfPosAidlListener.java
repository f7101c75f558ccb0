// Stand-in for the SXF card-acquiring service's result listener AIDL (the terminal can't be had here): in-process binder only.
package com.sxf.library;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.sxf.library.bean.PosEntity;

public interface SxfPosAidlListener extends IInterface {
    int callback(PosEntity posEntity) throws RemoteException;

    abstract class Stub extends Binder implements SxfPosAidlListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
