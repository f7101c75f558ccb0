/*
 * Deletes print jobs older than a configured cutoff and starts reprints through
 * LANPrintAssistUtil.pollReprint. On creation it listens for a reprint broadcast and schedules a
 * one-off cleanup. After deleting, the cleanup posts to the main-thread handler, which starts a
 * reprint. The cleanup and reprint tasks share one Timer field, so each scheduling call cancels
 * the previous Timer along with any task still queued on it. onDestroy cancels both tasks and the
 * Timer, clears the singleton's reprint state and stops listening for the broadcast.
 */
package com.seldarel.dish.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.orhanobut.logger.Logger;
import com.seldarel.dish.database.SMIDishDBOperateUtil;
import com.seldarel.dish.takeout.broadcast.BroadCastTool;
import com.seldarel.dish.util.ExceptionUtil;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.print.lanprint.LANPrintAssistUtil;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * SMI - com.seldarel.dish.service
 * 描述：局域网异常打印重打 service
 */
public class LANRePrintService extends Service {

    private TimerTask clearPrintJobTimerTask;
    private TimerTask reprintTimerTask;
    private Timer timer;
    private Thread reprintThread;
    private Runnable printJobReprintRunnable;
    private SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    @Override
    public void onCreate() {
        /*
          注册广播，用于触发异常打印任务重打
         */
        BroadCastTool.listen(this, new BroadCastTool.CallBack() {
            @Override
            public void Broad(String action, Context context, Intent intent) {
                if (action != null) {
                    if (action.equals("com.seldarel.dish.service.LANRePrintService.ERROR_PRINT_JOB_REPRINT")) {
                        // Delay 0 and interval 0 mean a single reprint run, scheduled at once.
                        pollPrintJobReprint(0, 0);//立即执行一次异常重打。
                    }
                }
            }
        }, "com.seldarel.dish.service.LANRePrintService.ERROR_PRINT_JOB_REPRINT");
        startPrintJobClearReprint();//启动打印任务清理，清理后重打。
    }

    /**
     * The service is built on the main thread, so this handler delivers there. Only what == 0
     * starts a reprint. Returning false lets the Handler's own handleMessage run afterwards.
     */
    private Handler handler = new Handler(message -> {
        if (!EmptyUtils.isEmpty(message)) {
            if (message.what == 0) {
                pollPrintJobReprint(0, 0);//立即执行一次异常重打。
            }
        }
        return false;
    });

    /**
     * 启动打印任务清理。
     */
    private void startPrintJobClearReprint() {
        //执行清理一次。
        if (clearPrintJobTimerTask != null) {
            clearPrintJobTimerTask.cancel();
            clearPrintJobTimerTask = null;
        }
        clearPrintJobTimerTask = new TimerTask() {
            @Override
            public void run() {
                // The stored value is used as hours. For example, 48 gives 48 * 3600000 =
                // 172800000 ms, so the cutoff becomes midnight at the start of the day two days
                // back. A negative value is clamped to 0 and saved back, which makes the cutoff
                // the start of today.
                int hours = SPUtil.getSPIntegerData("LANReprintClearIntervalDay");
                if (hours < 0) {
                    hours = 0;
                    SPUtil.setSPIntegerData("LANReprintClearIntervalDay", hours);
                }
                long interval_day = hours * 60 * 60 * 1000L;
                String temp = TimeUtils.milliseconds2String(System.currentTimeMillis() - interval_day, yyyyMMdd);
                String DateTime = temp + " 00:00:00";
                SMIDishDBOperateUtil.deletePrintJobBeforeDayTime(LANRePrintService.this, DateTime);
                // Posting moves the call onto the main thread instead of calling
                // pollPrintJobReprint from this Timer's own thread, because that call cancels this
                // Timer.
                handler.sendEmptyMessage(0);//清理后发出重打。
            }
        };
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        // The task runs once, with no delay and no repeat.
        timer.schedule(clearPrintJobTimerTask, 0);
    }


    @Override
    public void onDestroy() {
        if (clearPrintJobTimerTask != null) {
            clearPrintJobTimerTask.cancel();
            clearPrintJobTimerTask = null;
        }
        if (reprintTimerTask != null) {
            reprintTimerTask.cancel();
            reprintTimerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (reprintThread != null) {
            reprintThread.interrupt();
            reprintThread = null;
            if (printJobReprintRunnable != null) {
                printJobReprintRunnable = null;
            }
        }

        // Clears the singleton's flag and its context reference so that it no longer holds this
        // destroyed service.
        LANPrintAssistUtil.getInstance().isReprinting = false;
        LANPrintAssistUtil.getInstance().context = null;

        BroadCastTool.unListen(this);
        stopSelf();
        System.gc();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    //启动重打，timerInterval 大于 0 时循环重打。
    public void pollPrintJobReprint(long delay, long timerInterval) {
        try {
            Logger.e("pollPrintJobReprint start");
            // Cancels any earlier reprint task before replacing it so that it does not also run.
            if (reprintTimerTask != null) {
                reprintTimerTask.cancel();
                reprintTimerTask = null;
            }
            reprintTimerTask = new TimerTask() {
                @Override
                public void run() {
                    try {
                        // Prepares a Looper on the Timer thread for pollReprint. Looper.loop then
                        // blocks this thread, handling messages until the looper quits.
                        Looper.prepare();
                        LANPrintAssistUtil.getInstance().pollReprint(LANRePrintService.this);
                        Looper.loop();
                    } catch (Exception e) {
                        ExceptionUtil.pST(e);
                    }
                }
            };
            // A cancelled Timer rejects new tasks with IllegalStateException, so a fresh one is
            // built. Cancelling the old Timer also drops a cleanup task that has not yet run.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            timer = new Timer();
            // An interval of zero or less gives one run after delay ms. A positive interval
            // repeats the task every timerInterval ms.
            if (timerInterval <= 0) {
                timer.schedule(reprintTimerTask, delay);
            } else {
                timer.schedule(reprintTimerTask, delay, timerInterval);
            }

        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
    }

}
