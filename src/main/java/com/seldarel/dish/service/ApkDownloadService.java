/*
 * An unbound service whose creation starts a background thread that sets up a Timer, running its
 * task at once and then every minute. onDestroy cancels that task and Timer. The timer fields are
 * written on the worker thread and read by onDestroy on the main thread.
 */
package com.seldarel.dish.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.seldarel.dish.presenter.SMIDishPImpl;
import com.seldarel.dish.util.ExceptionUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * SMI - com.seldarel.dish.service
 * 描述：安卓 apk 文件下载 service
 */
public class ApkDownloadService extends Service {

    private SMIDishPImpl smiDishP=new SMIDishPImpl();

    public static final int APK_DOWNLOAD_ERROR = -10301;//APK下载消息体，错误

    private Timer timer;
    private TimerTask timerTask;
    private Runnable downFileRunnable;


    @Override
    public void onCreate() {
        try {
            downFileRunnable = new Runnable() {
                @Override
                public void run() {
                    timer = new Timer();
                    timerTask = new TimerTask() {
                        @Override
                        public void run() {

                        }
                    };
                    // The period is 60 * 1000 = 60000 ms, and the first run has no delay.
                    timer.schedule(timerTask, 0, 60 * 1000);
                }
            };
            // timer and timerTask are assigned only once this thread runs, so an onDestroy that
            // comes earlier finds both still null and has nothing to cancel.
            new Thread(downFileRunnable).start();
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        super.onCreate();
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service can only be started.
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        if (downFileRunnable != null) {
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
        stopSelf();
        super.onDestroy();
    }

}
