/*
 * Drives one Bluetooth receipt-printer connection and runs print jobs on it one at a time. Callers
 * get the shared object through getInstance, whose constructor registers a receiver for ACL
 * disconnects and starts one worker thread. Each print method wraps a BlueDocTool call in a
 * Runnable and queues it. The worker connects through open(), blocks for the next job, and waits
 * until the handler has received a connection message before it runs the job. The handler, the
 * receiver and the worker share the static printer and adapter and the isConnected and isChecked
 * flags, and close() tears down the printer, the receiver and the singleton together.
 */
package com.seldarel.dish.blueprint;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.print.sdk.PrinterInstance;
import com.android.print.sdk.bluetooth.BluetoothPort;
import com.android.print.sdk.util.Utils;
import com.blankj.utilcode.utils.EmptyUtils;
import com.seldarel.dish.R;
import com.seldarel.dish.entity.print.PrintData;
import com.seldarel.dish.entity.print.PrintPayOffData;
import com.seldarel.dish.entity.queue.QueueTakeData;
import com.seldarel.dish.takeout.entity.TOOrder;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.widget.CustomToast;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class BluePrint {
    /**
     * Static, so an instance built after close() still sees the same adapter and printer; the
     * constructor fills the adapter, and open() or btAutoConn() replace the printer.
     */
    private static BluetoothAdapter mBtAdapter;
    private static PrinterInstance mPrinter;
    /**
     * Application context, set in getInstance before the constructor runs, because the constructor
     * registers the disconnect receiver with it.
     */
    private static Context mContext;
    private static BluePrint INSTANCE;
    /**
     * Guards close() so the receiver is unregistered only once; a second close() skips the
     * unregister and leaves INSTANCE alone.
     */
    public static boolean hasRegDisconnectReceiver;
    /**
     * Written only by the handler: message 101 sets it, and 102, 103 and 104 clear it. Jobs read
     * it when they run, so a job queued while connected still prints nothing if the link drops
     * first.
     */
    public boolean isConnected = false;  // 标识是否连接成功
    private Handler mHandler;
    /**
     * Starts as true; while it is true, the constructor starts the worker and each print method
     * queues its job instead of going through printAction.
     */
    private final AtomicBoolean usedQueue = new AtomicBoolean(true);
    /**
     * Unbounded, so add() never blocks or fails for capacity; the worker takes jobs in the order
     * they arrived.
     */
    private final BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<>();
    /**
     * One thread, which runs the endless loop from startExecutor.
     */
    private final ScheduledExecutorService service = Executors.newScheduledThreadPool(1);
    /**
     * Static flag meaning the last connect attempt has been answered: cleared before each attempt,
     * then set by any handler message or set directly when already connected.
     */
    static AtomicBoolean isChecked = new AtomicBoolean(false);
    private IntentFilter filter;
    /**
     * Polling scheduler of the non-queue path; each printAction call replaces it, so shutdown()
     * only reaches the latest one.
     */
    private ScheduledExecutorService executor;


    /**
     * Reacts to an ACL disconnect from any Bluetooth device, not only the printer. If the printer
     * is still connected, close() runs, which also unregisters this receiver and drops the
     * singleton; message 103 then clears isConnected.
     */
    private final BroadcastReceiver mBlueReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                if(device!=null) {
                    if (mPrinter != null && mPrinter.isConnected()) {
                        close();
                    }
                }
                mHandler.obtainMessage(103).sendToTarget();
            }
        }
    };

    /**
     * Returns the shared instance, building it on first use or after close() has set INSTANCE to
     * null. The context is stored before construction because the constructor needs it, and each
     * call replaces it with the latest caller's application context.
     */
    public static BluePrint getInstance(Context context){
        mContext = context.getApplicationContext();
        if (INSTANCE == null){
            INSTANCE = new BluePrint();
        }
        return INSTANCE;
    }

    public BluePrint() {
        // Bound to the constructing thread's Looper, so the object must be built on a thread that
        // has one; connection messages are handled there, not on the print worker.
        mHandler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // 101 连接成功, 102 连接失败, 103 连接断开, 104 无可连接设备
                switch (msg.what) {
                    case 101:
                        isConnected = true;
                        break;
                    case 102:
                        showToast("连接失败");
                        isConnected = false;
                        break;
                    case 103:
                        isConnected = false;
                        break;
                    case 104:
                        showToast("没有可连接的设备");
                        isConnected = false;
                        break;
                    default:
                        break;
                }
                // Set for every message, unknown codes included, so the worker stops waiting after
                // any answer, not only after a success.
                isChecked.set(true);
            }
        };

        mBtAdapter = BluetoothAdapter.getDefaultAdapter();

        filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        //注册广播接收器
        mContext.registerReceiver(mBlueReceiver, filter);
        hasRegDisconnectReceiver = true;

        if(usedQueue.get()){
            startExecutor();
        }
    }

    /**
     * Starts the single print worker. Each pass first tries to connect when not connected and then
     * blocks in take() until a job exists, so the connection attempt overlaps the wait for work.
     */
    private void startExecutor(){
        service.execute(() -> {
            while (true){
                try {
                    if(Thread.currentThread().isInterrupted()){
                        break;
                    }

                    // Reset before the attempt, so the wait below only ends on an answer to this
                    // attempt.
                    isChecked.set(false);
                    if(!isConnected){
                        open();
                    }else {
                        isChecked.set(true);
                    }

                    Runnable task = taskQueue.take();
                    // The task waits until the handler has answered the connect attempt, unless no
                    // printer is configured.
                    while (!isChecked.get() && !EmptyUtils.isEmpty(SPUtil.getSPData("Don80PrintName"))) {
                        // Polls every 300 ms. If a printer name is saved and no message ever
                        // arrives, the worker stays here and later jobs stay queued. With no name
                        // saved, open() only shows a toast, the condition is false at once, and
                        // the job runs but prints nothing because isConnected is false.
                        Thread.sleep(300);
                    }
                    // A failing job is caught, so the loop survives and the next job still runs.
                    try {
                        task.run();
                    } catch (RuntimeException e) {
                        showToast("执行打印线程池异常");
                    }

                } catch (InterruptedException e) {
                    showToast("执行打印线程池异常");
                    // Restoring the interrupt flag makes the check at the top of the loop break
                    // out, which is the only way the worker ends.
                    Thread.currentThread().interrupt();
                }
            }
        });
    }

    /**
     * shutdown() alone cannot end the endless worker loop, so after up to 20 seconds shutdownNow()
     * interrupts it, which ends the loop through take(), sleep() or the interrupt check.
     */
    private void stopExecutor(){
        if(service != null){
            try {
                service.shutdown();
                if (!service.awaitTermination(20, TimeUnit.SECONDS)) {
                    service.shutdownNow();
                }
            } catch (InterruptedException e) {
                service.shutdownNow();
                Thread.currentThread().interrupt();
            }
        }

    }

    /**
     * Non-queue path: starts a connection attempt as the worker does, then runs the given action
     * every 300 ms on a fresh scheduler, the first run after 300 ms. The action must check
     * isChecked and call shutdown() itself so that it prints only once.
     */
    private void printAction(Runnable printAction){
        isChecked.set(false);
        if(!isConnected){
            open();
        }else {
            isChecked.set(true);
        }

        executor = Executors.newSingleThreadScheduledExecutor();
        executor.scheduleWithFixedDelay(printAction, 300, 300, TimeUnit.MILLISECONDS);
    }

    /**
     * Stops further polling runs; a run already in progress finishes.
     */
    private void shutdown(){
        if(executor != null){
            executor.shutdown();
        }
    }

    //内容小票
    public void bluePrint(){
        // On the queue path, isConnected is checked when the worker runs the job, not when it is
        // queued.
        if(usedQueue.get()){
            Runnable runnable = () -> {
                if(isConnected){
                    BlueDocTool.printNote(mPrinter);
                }
            };
            taskQueue.add(runnable);
        }else {
            printAction(() -> {
                if(isChecked.get()){
                    // shutdown() comes before printing so no later 300 ms run prints the note
                    // again; waitClose() then drops the link two seconds later.
                    shutdown();
                    if(isConnected){
                        BlueDocTool.printNote(mPrinter);
                        waitClose();
                    }
                }
            });
        }
    }

    //打印点单单据
    public void printOrderDishBill(PrintData printData, boolean isPrintAll) {
        // Same queue-or-poll pattern as bluePrint; printData and isPrintAll are captured now and
        // used when the job runs.
        if(usedQueue.get()) {
            Runnable runnable = () -> {
                if (isConnected) {
                    BlueDocTool.printOrderDishBill(mPrinter, printData, isPrintAll);
                }
            };
            taskQueue.add(runnable);
        }else {
            printAction(() -> {
                if (isChecked.get()) {
                    shutdown();
                    if (isConnected) {
                        BlueDocTool.printOrderDishBill(mPrinter, printData, isPrintAll);
                        waitClose();
                    }
                }
            });
        }
    }

    // 打印收银单据
    public void printOrderCashierBill(PrintData printData, boolean isPrintCookbook) {
        // Same pattern; the captured printData is read only when the job runs, so changes to it
        // before then show up in the print.
        if (usedQueue.get()) {
            Runnable runnable = () -> {
                if (isConnected) {
                    BlueDocTool.printOrderCashierBill(mPrinter, printData, isPrintCookbook);
                }
            };
            taskQueue.add(runnable);
        } else {
            printAction(() -> {
                if (isChecked.get()) {
                    shutdown();
                    if (isConnected) {
                        BlueDocTool.printOrderCashierBill(mPrinter, printData, isPrintCookbook);
                        waitClose();
                    }
                }
            });
        }
    }

    //打印外卖退款小票
    public void printTakeOutOrderRefundBill(TOOrder inOrderInfo) {
        // Same pattern, with the takeout order captured for the refund print.
        if (usedQueue.get()) {
            Runnable runnable = () -> {
                if (isConnected) {
                    BlueDocTool.printTakeOutOrderRefundBill(mPrinter, inOrderInfo);
                }
            };
            taskQueue.add(runnable);
        } else {
            printAction(() -> {
                if (isChecked.get()) {
                    shutdown();
                    if (isConnected) {
                        BlueDocTool.printTakeOutOrderRefundBill(mPrinter, inOrderInfo);
                        waitClose();
                    }
                }
            });
        }
    }

    //打印外卖支付小票
    public void printTakeOutOrderCashierBill(TOOrder printData, boolean isFastPrint, boolean isCancel, String payName) {
        // Same pattern; all four arguments are captured and passed through unchanged.
        if (usedQueue.get()) {
            Runnable runnable = () -> {
                if (isConnected) {
                    BlueDocTool.printTakeOutOrderCashierBill(mPrinter, printData, isFastPrint, isCancel, payName);
                }
            };
            taskQueue.add(runnable);
        } else {
            printAction(() -> {
                if (isChecked.get()) {
                    shutdown();
                    if (isConnected) {
                        BlueDocTool.printTakeOutOrderCashierBill(mPrinter, printData, isFastPrint, isCancel, payName);
                        waitClose();
                    }
                }
            });
        }
    }

    //打印快速收银小票
    public void printOrderQuickCashierBill(String dishName,String monOrderPrice,String payTypes,String payDiscount,String serviceFee,
                                           ArrayList<PrintPayOffData> mPrintPayOffData) {
        // Same pattern; the list of pay-off rows is captured by reference along with the string
        // fields.
        if (usedQueue.get()) {
            Runnable runnable = () -> {
                if (isConnected) {
                    BlueDocTool.printOrderQuickCashierBill(mPrinter, dishName, monOrderPrice, payTypes,payDiscount,serviceFee,mPrintPayOffData);
                }
            };
            taskQueue.add(runnable);
        } else {
            printAction(() -> {
                if (isChecked.get()) {
                    shutdown();
                    if (isConnected) {
                        BlueDocTool.printOrderQuickCashierBill(mPrinter, dishName, monOrderPrice, payTypes,payDiscount,serviceFee, mPrintPayOffData);
                        waitClose();
                    }
                }
            });
        }
    }

    //打印排队取号小票
    public void printQueueTakeNumberTicket(QueueTakeData queueData) {
        // Same pattern for the queue ticket.
        if (usedQueue.get()) {
            Runnable runnable = () -> {
                if (isConnected) {
                    BlueDocTool.printQueueTakeNumberTicket(mPrinter, queueData);
                }
            };
            taskQueue.add(runnable);
        } else {
            printAction(() -> {
                if (isChecked.get()) {
                    shutdown();
                    if (isConnected) {
                        BlueDocTool.printQueueTakeNumberTicket(mPrinter, queueData);
                        waitClose();
                    }
                }
            });
        }
    }

    /**
     * Connects to the value saved under Don80PrintName, which ScanBlueUtil stores after pairing.
     * With nothing saved, only a toast is shown and no handler message is sent, so isChecked stays
     * false.
     */
    public void open() {
        String btName = SPUtil.getSPData("Don80PrintName");
        if(EmptyUtils.isEmpty(btName)){
            showToast("蓝牙打印机未配置");
        }else {
            open(btName);
        }
    }

    /**
     * Closes the printer two seconds after a polled print, using a new single-use scheduler;
     * mPrinter is not cleared here.
     */
    private void waitClose(){
        ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        executor.schedule(() -> {
            if (mPrinter != null && mPrinter.isConnected()){
                mPrinter.closeConnection();
            }
        }, 2, TimeUnit.SECONDS);
    }

    public void open(String btName) {
        if (mPrinter != null && mPrinter.isConnected()) {  // 已连接则不再重复连接
            return;
        }
        mPrinter = new BluetoothPort().btConnnect(mContext, btName, mBtAdapter, mHandler);  // 连接蓝牙
        // The name is saved even when the connect call returns null.
        Utils.saveBtConnInfo(mContext, btName);

        if (mPrinter == null) {
            mHandler.obtainMessage(104).sendToTarget(); // 若是没可连接设备,给handler发消息
        }
    }

    /**
     * Like open(String), but the port picks the device, and mPrinter is replaced even when a
     * printer is already connected.
     */
    public void btAutoConn() {
        mPrinter = new BluetoothPort().btAutoConn(mContext, mBtAdapter, mHandler);
        if (mPrinter == null) {
            mHandler.obtainMessage(104).sendToTarget(); // 若是没可连接设备,给handler发消息
        }
    }

    /**
     * Closes and forgets the printer. The first time only, it also unregisters the receiver and
     * clears INSTANCE, so the next getInstance builds a new object that registers again and starts
     * its own worker.
     */
    public void close() {
        if (mPrinter != null) {
            mPrinter.closeConnection();
            mPrinter = null;
        }
        if(hasRegDisconnectReceiver){
            mContext.unregisterReceiver(mBlueReceiver);
            hasRegDisconnectReceiver = false;
            INSTANCE = null;
        }
    }

    /**
     * Uses the stored application context and is called from the worker thread as well as from the
     * handler.
     */
    private static void showToast(String msg) {
        CustomToast.showShortToastSafe(mContext, msg, R.layout.custom_view_custom_toast);
    }
}
