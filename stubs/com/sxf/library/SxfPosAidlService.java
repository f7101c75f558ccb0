// Stand-in for the SXF card-acquiring service AIDL bound through the PAX usdk app (the card terminal can't be had here): in-process binder; StandIn answers every transaction as failed (transCode 102), so no card payment ever goes through.
package com.sxf.library;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.sxf.library.bean.PosEntity;

import org.json.JSONException;
import org.json.JSONObject;

public interface SxfPosAidlService extends IInterface {
    void start(SxfPosAidlListener listener, PosEntity posEntity) throws RemoteException;

    abstract class Stub extends Binder implements SxfPosAidlService {
        private static final String DESCRIPTOR = "com.sxf.library.SxfPosAidlService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static SxfPosAidlService asInterface(IBinder obj) {
            return obj == null ? null : (SxfPosAidlService) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    /** The service side: hands the request back with transCode 102 (失败), as a terminal with no card reader does. */
    class StandIn extends Stub {
        @Override
        public void start(SxfPosAidlListener listener, PosEntity posEntity) throws RemoteException {
            String key = "TRANS_DATA";
            JSONObject answer;
            try {
                answer = new JSONObject(posEntity.getData().getString(key, "{}"));
                answer.put("transCode", 102);
                answer.put("transMsg", "无可用的刷卡终端");
            } catch (JSONException e) {
                throw new RemoteException(e.getMessage());
            }
            PosEntity result = new PosEntity();
            result.setTransType(posEntity.getTransType());
            result.getData().putString(key, answer.toString());
            listener.callback(result);
        }
    }
}
