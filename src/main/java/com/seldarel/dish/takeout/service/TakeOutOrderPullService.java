/*
 * Background service that polls the server for take-out orders on a timer and turns each result
 * into sound reminders and broadcasts. On creation, a short-lived thread builds a java.util.Timer.
 * On each tick, the timer task re-reads the poll interval from preferences and restarts the timer
 * if the interval changed; otherwise it calls getTakeOutOrders. Each successful poll rebuilds
 * Constant.newTOOrders and updates per-order reminder counts in Constant.orderTips. It then plays
 * a sound when a reminder is due and sends at most one broadcast. The timer task and onDestroy
 * read and reassign the same timer, task and runnable fields without locking.
 */
package com.seldarel.dish.takeout.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.NetworkUtils;
import com.orhanobut.logger.Logger;
import com.seldarel.dish.takeout.broadcast.BroadCastTool;
import com.seldarel.dish.takeout.entity.TOOrder;
import com.seldarel.dish.takeout.net.ApiCallback;
import com.seldarel.dish.takeout.net.model.BaseModel;
import com.seldarel.dish.takeout.presenter.Constant;
import com.seldarel.dish.takeout.presenter.TakeOutPImpl;
import com.seldarel.dish.takeout.util.ExceptionUtil;
import com.seldarel.dish.takeout.util.SPUtil;
import com.seldarel.dish.takeout.util.StringUtil;
import com.seldarel.dish.takeout.util.VoicePlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 外卖订单拉取服务
 */
public class TakeOutOrderPullService extends Service {

    public static final int TAKE_OUT_ORDER_PULL_ERROR = -10301;

    /**
     * 外卖所有模块的功能操作
     */
    private TakeOutPImpl takeOutP = new TakeOutPImpl();

    // 外卖定单拉取线程
    private Thread toOrderPullThread;

    /**
     * Non-null once polling has been set up; the tick sets it to null before restarting, and
     * onDestroy checks it before cancelling the timer.
     */
    private Runnable toOrderPullRunnable;

    /**
     * Reassigned on every restart, so only the latest timer and task can be cancelled.
     */
    private Timer timer;

    private TimerTask timerTask;

    /**
     * Poll interval in seconds, re-read on every tick; a stored value of zero or less falls back
     * to 10.
     */
    private int updateTime = 10;
    /**
     * Interval the current timer was scheduled with. It starts equal to updateTime, so a stored 10
     * causes no restart; a stored 30 differs on the first tick and rebuilds the timer with a 30000
     * ms period.
     */
    private int oldUpdateTime = 10;

    /**
     * Snapshot of the last poll's orders, replaced only when the order count changes and cleared
     * when a poll returns no data.
     */
    private ArrayList<TOOrder> oldOrders = new ArrayList<>();

    @Override
    public void onCreate() {
        Logger.e("订单拉取服务创建");
        try {
            // Polling starts at creation; a startup failure is only logged, so the service still
            // comes up.
            startTakeOutOrderThread();
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        super.onCreate();
    }

    /**
     * The thread only creates the timer and schedules the task, and the ticks then run on the
     * Timer's own background thread. Because this overwrites the timer and task fields, the
     * existing ones are cancelled first, as the tick below does.
     */
    public void startTakeOutOrderThread() throws Exception {
        toOrderPullRunnable = () -> {
            // 定时器
            timer = new Timer();
            // 按拉取时间间隔刷新
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // 获取服务器的拉取时间间隔
                    updateTime = SPUtil.getSPIntegerData("TakeOutUpdateTimeDefault");
                    if (updateTime <= 0) {
                        updateTime = 10;
                    }
                    // An interval change tears down this timer and starts a fresh one. This tick
                    // returns without polling, and the new timer's first tick fires at once.
                    if (oldUpdateTime != updateTime) {
                        // 记录新的时间间隔
                        oldUpdateTime = updateTime;
                        if (takeOutP != null) {
                            // 取消网络访问
                            takeOutP.cancelRequest();
                        }
                        // Both the task and the timer are cancelled so the old period stops;
                        // startTakeOutOrderThread then assigns new ones.
                        if (toOrderPullRunnable != null) {
                            // 1.取消任务
                            timerTask.cancel();
                            timerTask = null;
                            // 2.取消计时器
                            timer.cancel();
                            timer = null;
                            // 3.取消线程
                            toOrderPullRunnable = null;
                        }
                        try {
                            startTakeOutOrderThread();
                        } catch (Exception e) {
                            ExceptionUtil.pST(e);
                        }
                        return;
                    }
                    getTakeOutOrders();
                }
            };
            // The period is in milliseconds: 10 seconds gives 10000 ms, with no initial delay.
            timer.schedule(timerTask, 0, updateTime * 1000);
        };
        toOrderPullThread = new Thread(toOrderPullRunnable);
        toOrderPullThread.start();
    }


    /**
     * Stops polling in setup-reverse order: pending request, timer task, timer, then the pull
     * thread, and finally any reminder sound. The null checks let this run even if startup failed
     * part way.
     */
    @Override
    public void onDestroy() {
        if (takeOutP != null) {
            // 取消网络访问
            takeOutP.cancelRequest();
        }
        if (toOrderPullRunnable != null) {
            // 1.取消任务
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
            // 2.取消计时器
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
        if (toOrderPullThread != null) {
            // 中断拉取线程
            toOrderPullThread.interrupt();
        }
        try {
            VoicePlayer.getInstance().stop();
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        stopSelf();
        super.onDestroy();
    }

    /**
     * Returns null, so the service can only be started, not bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Uses the default start behaviour; polling begins in onCreate, not per start request, so
        // repeated starts add no timers.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * 获得外卖订单 线程定时获取
     */
    public void getTakeOutOrders() {
        // 是否联网，未联网忽略
        if (!NetworkUtils.isConnected(this)) {
            // Offline ticks are skipped without touching any state.
            return;
        }
        if (takeOutP == null) {
            takeOutP = new TakeOutPImpl();
        }
        // 外卖消息提醒次数
        int takeOutOrderRemindTimes = SPUtil.getSPIntegerData("TakeOutNewOrderRemindTimes");
        // A negative stored reminder count becomes 2 and is written back; a stored 0 is kept and
        // later mutes the sound.
        if (takeOutOrderRemindTimes < 0) {
            takeOutOrderRemindTimes = 2;
            SPUtil.setSPIntegerData("TakeOutNewOrderRemindTimes", 2);
        }
        // Copied into a final local so the anonymous callback can read it.
        final int finalOrderRemindTimes = takeOutOrderRemindTimes;
        takeOutP.getTakeOutNewOrders(this, new ApiCallback<BaseModel<TOOrder[]>>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(final BaseModel<TOOrder[]> orderBaseModel) {
                // Only a non-empty data array is processed; a missing or empty one goes to the
                // reset branch at the end.
                if (!EmptyUtils.isEmpty(orderBaseModel) &&
                        !EmptyUtils.isEmpty(orderBaseModel.data)) {
                    try {
                        // Guards the containsKey and get calls below against a null map.
                        if (Constant.orderTips == null) {
                            Constant.orderTips = new HashMap<>();
                        }
                        // Rebuilt on every successful poll. It holds only orders first seen in
                        // this response, orders whose stored entry is null, and known orders that
                        // changed to status 6.
                        Constant.newTOOrders = new ArrayList<>();
                        // 是否有数据改变，及订单状态改变
                        boolean haveChange = false;
                        // 防刷新订单数据
                        if (oldOrders.size() != orderBaseModel.data.length) {
                            // Reached only when the order count differs from the snapshot. Without
                            // the dine-in shield, any count change counts as a data change. With
                            // the shield, a change needs an incoming order that has a non-blank id
                            // and an islive that is not blank, 0, 1, 6 or 7. It also needs at
                            // least one previous order whose non-blank id differs from it.
                            if (SPUtil.getSPBooleanData("TakeOutDinerInShield")) {
                                List<TOOrder> newOrder = new ArrayList<>(Arrays.asList(orderBaseModel.data));
                                for (TOOrder newItem : newOrder) {
                                    boolean isThisOld = false;
                                    for (TOOrder oldItem : oldOrders) {
                                        if (StringUtil.getValue(oldItem.orderId).equals(StringUtil.getValue(newItem.orderId))) {
                                            continue;
                                        }
                                        if (StringUtil.getValue(oldItem.orderId).trim().isEmpty()) {
                                            continue;
                                        }
                                        if (StringUtil.getValue(newItem.orderId).trim().isEmpty()) {
                                            continue;
                                        }
                                        if (StringUtil.getValue(newItem.islive).trim().isEmpty()) {
                                            continue;
                                        }
                                        if (StringUtil.getValue(newItem.islive).equals("0")) {
                                            continue;
                                        }
                                        if (StringUtil.getValue(newItem.islive).equals("1")) {
                                            continue;
                                        }
                                        if (StringUtil.getValue(newItem.islive).equals("6")) {
                                            continue;
                                        }
                                        if (StringUtil.getValue(newItem.islive).equals("7")) {
                                            continue;
                                        }
                                        isThisOld = true;
                                        break;
                                    }
                                    if (isThisOld) {
                                        haveChange = true;
                                        break;
                                    }
                                }
                            } else {
                                haveChange = true;
                            }
                            // The snapshot is replaced after every count change, whether or not it
                            // counted as a change.
                            oldOrders = new ArrayList<>(Arrays.asList(orderBaseModel.data));
                        }
                        // isNewOrder selects the new-order broadcast; needRemind selects the
                        // sound.
                        boolean isNewOrder = false;
                        boolean needRemind = false;
                        for (TOOrder order : orderBaseModel.data) {
                            // 屏蔽堂食订单
                            if ((SPUtil.getSPBooleanData("TakeOutDinerInShield"))
                                    && (!EmptyUtils.isEmpty(order.islive))
                                    && (!StringUtil.getValue(order.islive).trim().isEmpty())
                                    && ((StringUtil.getValue(order.islive).equals("0"))
                                    || (StringUtil.getValue(order.islive).equals("1"))
                                    || (StringUtil.getValue(order.islive).equals("6"))
                                    || (StringUtil.getValue(order.islive).equals("7")))) {
                                // While the dine-in shield preference is on, orders with islive 0,
                                // 1, 6 or 7 are skipped entirely: no reminder and no map entry.
                                continue;
                            }
                            // Orders without an id are ignored, since the reminder map is keyed by
                            // orderId.
                            if (!EmptyUtils.isEmpty(order) && !EmptyUtils.isEmpty(order.orderId)) {
                                if (Constant.orderTips.containsKey(StringUtil.getValue(order.orderId))) {
                                    TOOrder oOrder = Constant.orderTips.get(StringUtil.getValue(order.orderId));
                                    if (!EmptyUtils.isEmpty(oOrder)) {

                                        // 订单状态
                                        //  判断订单状态改变则，提示 新订单（也许是黑单如：订单已支付）
                                        if (!EmptyUtils.isEmpty(oOrder.orderStatus) &&
                                                !EmptyUtils.isEmpty(order.orderStatus) &&
                                                !StringUtil.getValue(oOrder.orderStatus).trim().isEmpty() &&
                                                !StringUtil.getValue(order.orderStatus).trim().isEmpty() &&
                                                (StringUtil.getValue(order.orderStatus).equals("6")) &&
                                                (!StringUtil.getValue(order.orderStatus).equals(StringUtil.getValue(oOrder.orderStatus)))) {
                                            // A known order whose status is now 6 and differs from
                                            // the stored status is treated as new again. Its
                                            // reminder count restarts at 1 and it replaces the
                                            // stored entry.
                                            order.remindTimes = 1;
                                            needRemind = true;
                                            Constant.orderTips.put(StringUtil.getValue(order.orderId), order);
                                            // 移除旧的订单状态
                                            removeOrderFromNewOrderList(oOrder);
                                            // Any earlier entry with this id in this poll's list
                                            // is removed first, so the list holds it once.
                                            Constant.newTOOrders.add(order);
                                            isNewOrder = true;
                                            continue;
                                        }

                                        // With a limit of 2, an unseen order is stored with count
                                        // 1. The next poll raises it to 2 and reminds again; later
                                        // polls reach the continue without reminding. These
                                        // repeats never add the order to the new-order list.
                                        int times = oOrder.remindTimes;
                                        if (!EmptyUtils.isEmpty(times)) {
                                            if (times != 0) {
                                                if (times < finalOrderRemindTimes) {
                                                    oOrder.remindTimes = oOrder.remindTimes + 1;
                                                    needRemind =  true;
                                                    Constant.orderTips.put(StringUtil.getValue(order.orderId), oOrder);
                                                }
                                                continue;
                                            } else {
                                                // A stored count of 0 restarts at 1 and falls
                                                // through. The order then counts as new and reminds,
                                                // but it is not added to the list.
                                                oOrder.remindTimes = 1;
                                                Constant.orderTips.put(StringUtil.getValue(order.orderId), oOrder);
                                            }
                                        } else {
                                            oOrder.remindTimes = 1;
                                            Constant.orderTips.put(StringUtil.getValue(order.orderId), oOrder);
                                        }
                                    } else {
                                        // A null stored entry is replaced as if the order were
                                        // unseen.
                                        order.remindTimes = 1;
                                        needRemind = true;
                                        Constant.orderTips.put(StringUtil.getValue(order.orderId), order);
                                        Constant.newTOOrders.add(order);
                                    }
                                } else {
                                    // Unseen order: stored with count 1 and listed as new.
                                    order.remindTimes = 1;
                                    needRemind = true;
                                    Constant.orderTips.put(StringUtil.getValue(order.orderId), order);
                                    Constant.newTOOrders.add(order);
                                }
                                // Reached for unseen orders, null stored entries, a stored count
                                // of 0 and an empty count; the repeat-reminder paths continue
                                // before this point.
                                needRemind = true;
                                isNewOrder = true;
                            }
                        }
                        // 提示语音播放
                        if (needRemind && finalOrderRemindTimes != 0) {
                            // Playing the sound also marks the poll as changed, so a repeat
                            // reminder still yields a data-changed broadcast.
                            VoicePlayer.getInstance().soundPoolPlay(TakeOutOrderPullService.this, 1);
                            haveChange = true;
                        }
                        if (isNewOrder){
                            // 广播发送新消息
                            BroadCastTool.sendBroadCast(TakeOutOrderPullService.this, Constant.ACTION_TAKE_OUT_HAS_NEW_ORDER);
                            // At most one broadcast per poll, and new-order takes precedence over
                            // data-changed.
                            return;
                        }
                        if (haveChange){
                            // 订单更新消息
                            BroadCastTool.sendBroadCast(TakeOutOrderPullService.this, Constant.ACTION_TAKE_OUT_ORDER_DATA_CHANGE);
                        }
                    } catch (Exception e) {
                        ExceptionUtil.pST(e);
                        Logger.e("播放外卖提示语音异常:" + e.getMessage());
                    }
                } else {
                    // An empty response resets state once, only when the previous poll had orders.
                    // Dropping all reminder counts means an order that reappears later is reminded
                    // from 1 again.
                    if (oldOrders.size() != 0) {
                        oldOrders.clear();
                        Constant.newTOOrders = new ArrayList<>();
                        Constant.orderTips = new HashMap<>();
                        // 订单更新消息
                        BroadCastTool.sendBroadCast(TakeOutOrderPullService.this, Constant.ACTION_TAKE_OUT_ORDER_DATA_CHANGE);
                    }
                }
            }

            @Override
            public void onFailure(int taskId, String message) {
                // Failures are only logged; state is kept and the next tick retries.
                Logger.e(StringUtil.getValue(message));
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * 移除订单
     * 旧订单状态
     */
    public void removeOrderFromNewOrderList(TOOrder order) {
        // The iterator's remove allows deleting while walking the list. Every entry with the same
        // non-blank id is removed, and blank ids never match.
        Iterator<TOOrder> it = Constant.newTOOrders.iterator();
        while (it.hasNext()) {
            TOOrder type = it.next();
            if (!StringUtil.getValue(type.orderId).trim().isEmpty() && !StringUtil.getValue(order.orderId).trim().isEmpty()) {
                if (StringUtil.getValue(type.orderId).equals(StringUtil.getValue(order.orderId))) {
                    it.remove();
                }
            }
        }
    }
}
