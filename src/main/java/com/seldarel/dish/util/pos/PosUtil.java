/*
 * Runs a payment transaction through a remote POS service over AIDL. doTrans stores the request
 * data and callback, then either sends the request at once or binds first, and the
 * ServiceConnection stores the bound interface in a static field shared by all instances and sends
 * any pending request. The service answers through the listener on a binder thread; the result is
 * posted to a Handler, which parses the JSON into TransData and runs the callback on the thread
 * whose Looper created this object.
 */
package com.seldarel.dish.util.pos;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.seldarel.dish.base.LibraryApplication;
import com.seldarel.dish.entity.pos.TransData;
import com.seldarel.dish.util.ExceptionUtil;
import com.sxf.library.SxfPosAidlListener;
import com.sxf.library.SxfPosAidlService;
import com.sxf.library.bean.PosEntity;

import java.util.UUID;

public class PosUtil {

    private static final String TAG = "PosUtil";
    private static final String SERVICE_NAME = "com.pax.usdk.service.SxfPosService";
    public static final String PKG_USDK_DEBUG = "com.pax.usdk";
    public static final String PKG_USDK = "com.pax.usdk";
    private static final String PrefixClient = "Client-";
    /**
     * Static, so once any instance is bound, later instances skip binding and call the service
     * directly; only unBindPosService clears it.
     */
    private static SxfPosAidlService iPosAidlService;
    private static final String TRANS_DATA = "TRANS_DATA";

    private Gson gson = new Gson();
    private String transData;// 传递的数据
    private CallSuccess callSuccess;
    /**
     * Set by a successful bind and required before unbinding, so this instance only unbinds a
     * connection it made.
     */
    private boolean bindResult;

    /**
     * Built with the current thread's Looper, so a PosUtil must be created on a thread that has
     * one, usually the main thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg == null) {
                return false;
            }
            // what 1 is the only message type; the AIDL callback posts it with the returned data
            // string as obj.
            if (msg.what == 1) {
                try {
                    String data = (String) msg.obj;
                    TransData transData = gson.fromJson(data, TransData.class);
                    if (callSuccess != null) {
                        callSuccess.Success(transData);
                    }
                } catch (JsonSyntaxException e) {
                    ExceptionUtil.pST(e);
                }
            }
            // Returning false lets the Handler's own handleMessage run afterwards as well.
            return false;
        }
    });

    public void bindService() {

        boolean isServiceWork = LibraryApplication.getApplication().isServiceWork();
        Log.d(TAG, "isServiceWork：" + isServiceWork);

        // A service the application reports as running is stopped first, so the bind below with
        // BIND_AUTO_CREATE creates it afresh.
        if (isServiceWork) {
            stopPosService();
        }

        boolean service = false;
        try {
            service = bindPosService();
            Log.d(TAG, "客户端 服务启动：" + service);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
    }

    private boolean bindPosService() {
        try {
            Context context = LibraryApplication.getApplication().getApplicationContext();
            if (context != null) {
                // Setting the package makes the intent explicit, which Android requires when
                // binding to a service.
                Intent intent = new Intent(SERVICE_NAME);
                intent.setPackage(PKG_USDK);
                bindResult = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                if (bindResult) {
                    return true;
                }
            }
            Log.d(TAG, "===客户端 绑定服务绑定失败===");
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return false;
    }

    // 停止绑定服务（即断开服务）
    public void unBindPosService() {
        try {
            Context context = LibraryApplication.getApplication().getApplicationContext();
            // If any of the three conditions fails, nothing is unbound or cleared.
            if (context != null && iPosAidlService != null && bindResult) {
                context.unbindService(serviceConnection);
                iPosAidlService = null;
                bindResult = false;
                Log.d(TAG, "===客户端 停止服务（解绑）成功===");
            }
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
    }

    /*
     * 交易
     */
    public void doTrans(String transData, CallSuccess callSuccess) {
        try {
            this.transData = transData;
            this.callSuccess = callSuccess;
            // Without a bound service the request waits in the fields above and is sent from
            // onServiceConnected once binding completes.
            if (iPosAidlService == null) {
                bindService();
            } else {
                requestOpenServerWindow();
            }
        } catch (Exception ex) {
            Log.d(TAG, "doTrans error ======== " + ex.toString());
        }
    }

    /**
     * 请求打开服务端的界面
     */
    private void requestOpenServerWindow() {
        try {
            Log.d(TAG, "doTrans iPosAidlService = " + iPosAidlService);
            PosEntity posEntity = new PosEntity();
            // Each request gets its own transaction type, Client- followed by a random UUID.
            posEntity.setTransType(PrefixClient + UUID.randomUUID().toString());
            posEntity.getData().putString(TRANS_DATA, transData);
            // The result arrives later through iPosAidlListener; if this call fails it is only
            // logged and no result comes back for that request.
            iPosAidlService.start(iPosAidlListener, posEntity);// 此方法是请求打开服务端的界面
        } catch (Exception e) {
            Log.d(TAG, "客户端 requestOpenServerWindow error = " + e.toString());
        }
    }

    public void stopPosService() {
        Intent dishServer = new Intent(SERVICE_NAME);
        dishServer.setPackage(PKG_USDK);
        LibraryApplication.getApplication().getApplicationContext().stopService(dishServer);
    }

    /**
     * Service监听
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        // Disconnection clears the static interface, so the next doTrans binds again.
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "---客户端 服务断开---");
            unBindPosService();
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "---客户端 服务连接---");
            // service连接是 获得AIDL对象
            iPosAidlService = SxfPosAidlService.Stub.asInterface(service);
            // Sends only when doTrans has already stored data and a callback, so a connection with
            // no pending request does nothing more.
            if (!TextUtils.isEmpty(transData) && callSuccess != null) {
                requestOpenServerWindow();
            }
        }
    };

    /**
     * AIDL监听
     */
    private SxfPosAidlListener iPosAidlListener = new SxfPosAidlListener.Stub() {
        // Runs on a binder thread, so it only hands the TRANS_DATA string to the handler; the
        // value 0 is returned to the service.
        @Override
        public int callback(PosEntity posEntity) throws RemoteException {
            Log.d(TAG, "客户端 callback posEntity = " + posEntity);
            Message message = new Message();
            message.what = 1;
            message.obj = posEntity.getData().get(TRANS_DATA);
            handler.sendMessage(message);
            return 0;
        }
    };

    /**
     * Called on the handler's thread once per parsed result, and not called when the returned JSON
     * fails to parse.
     */
    public interface CallSuccess {
        void Success(TransData transData);
    }

}
