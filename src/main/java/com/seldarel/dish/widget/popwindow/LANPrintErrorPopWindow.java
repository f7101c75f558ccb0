/*
 * Shows a centred popup for a failed LAN print, with the cause and a countdown in seconds taken
 * from preferences, and retries in the background until something succeeds or the countdown runs
 * out. startRedo stores the print job and starts a one-second java.util.Timer. Each tick, initTask
 * runs on the timer's thread, lowers redoSec, and every fifth tick retries in a way chosen by the
 * LANPrintError kind. All view changes and the closing of the window are posted to handler. A
 * success cancels the timer, closes the popup and reports to the listener. If the count reaches
 * zero, the popup switches to a failed panel whose two buttons hand control back to the listener.
 */
package com.seldarel.dish.widget.popwindow;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.seldarel.dish.R;
import com.seldarel.dish.entity.db.Printer;
import com.seldarel.dish.entity.print.PrintData;
import com.seldarel.dish.util.ExceptionUtil;
import com.seldarel.dish.util.TextViewUtil;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.print.PrinterConnectListener;
import com.seldarel.dish.util.print.PrinterPrintListener;
import com.seldarel.dish.util.print.lanprint.LANPrintError;
import com.seldarel.dish.util.print.lanprint.LANPrintUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 局域网打印错误弹窗，倒计时内定时重试
 */

public class LANPrintErrorPopWindow extends CustomPopWindow {

    /** 打印错误倒计时结束 */
    private static final int PRINT_ERROR_CYCLE_END = 0x102;
    /** 打印错误二次循环倒计时更新时间 */
    private static final int PRINT_ERROR_SEC_CYCLE_UPDATE_TIME = 0x101;
    /** 打印错误窗口消失 */
    private static final int PRINT_ERROR_DISMISS = 0x103;

    /**
     * Seconds left in the current countdown; lowered on the timer thread and read on the UI thread
     * when the label is redrawn. Reloaded from preferences by initData.
     */
    private int redoSec = 30;

    /** 重做数据收集 */
    private PrintData pData = null;
    /**
     * Already-built printer bytes, sent again as-is when the error kind is PRINT_ERROR.
     */
    private byte[] printData = null;
    /**
     * Used together with pData to build the total, category or menu receipt again for the
     * data-error kinds.
     */
    private Printer printer = null;
    /**
     * Set by the reconnect listener so that a tick arriving while a reconnect is still running
     * does not start a second one.
     */
    private boolean isReconnecting = false;// 是否正在重连
    /** 控件 */
    private LinearLayout llShopCartSelfHelpPrintErrorRedo;
    private TextView tvShopCartSelfHelpPrintErrorCause;
    private LinearLayout llShopCartSelfHelpPrintErrorRedoTimer;
    private TextView tvShopCartSelfHelpPrintErrorRedoTime;
    private LinearLayout llShopCartSelfHelpPrintErrorRedoFailed;
    private TextView tvShopCartSelfHelpPrintErrorRedo;
    private TextView tvShopCartSelfHelpPrintErrorCancel;
    private CustomPopWindow popWindow;

    /** 定时器 */
    private Timer printTimer;
    private TimerTask printTask;
    /**
     * Built with no Looper argument, so it delivers to the Looper of the thread that constructs
     * the popup. This is how Timer-thread code reaches the views.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {

            // Only redraws the label; redoSec has already been lowered on the timer thread before
            // this message is sent.
            case PRINT_ERROR_SEC_CYCLE_UPDATE_TIME:
                // 倒计时
                if (tvShopCartSelfHelpPrintErrorRedoTime != null) {
                    tvShopCartSelfHelpPrintErrorRedoTime
                            .setText(String.valueOf(redoSec));
                }
                return true;
            // Reloads redoSec from preferences so the label shows the full time again and a later
            // startRedo counts from the start. It then hides the countdown layout and shows the
            // failed layout with its two buttons.
            case PRINT_ERROR_CYCLE_END:
                // 倒计时归零结束
                // 初始化
                initData();
                if (tvShopCartSelfHelpPrintErrorRedoTime != null) {
                    tvShopCartSelfHelpPrintErrorRedoTime
                            .setText(String.valueOf(redoSec));
                }
                if (llShopCartSelfHelpPrintErrorRedo != null) {
                    llShopCartSelfHelpPrintErrorRedo.setVisibility(View.GONE);
                }
                if (llShopCartSelfHelpPrintErrorRedoFailed != null) {
                    llShopCartSelfHelpPrintErrorRedoFailed
                            .setVisibility(View.VISIBLE);
                }
                return true;
            // Returning false here leaves the message unconsumed by the callback, so the Handler's
            // own empty handleMessage also runs, which has no effect.
            case PRINT_ERROR_DISMISS:
                dismiss();
                break;

            default:
                break;
            }
            return false;
        }
    });
    /** 点击事件回调接口 */
    private OnSelfHelpPrintErrorEventListener selfHelpPrintErrorEventListener;
    /**
     * Preference flag that swaps what the two buttons do and, through handlerEnterCancelChange,
     * what their labels say.
     */
    private boolean isEnterCancelChange = false;

    /**
     * Inflates and wires the views first, so initData has set the countdown label before the popup
     * is built. The popup is shown at the centre of the activity as soon as it is constructed. The
     * cast means context must be an AppCompatActivity.
     */
    public LANPrintErrorPopWindow(Context context) {
        super(context);
        // 布局
        View mView = LayoutInflater.from(context)
                .inflate(R.layout.pop_shop_cart_self_help_lan_print_error, null);
        handleLogic(mView);
        // 设置弹出框
        popWindow = new PopupWindowBuilder(context).setView(mView).size(
                context.getResources()
                        .getDimensionPixelOffset(R.dimen.dp_400),
                context.getResources().getDimensionPixelOffset(R.dimen.dp_300))
                .create()
                .showAtLocation(
                        ((AppCompatActivity)context).getWindow().getDecorView(),
                        Gravity.CENTER,
                        0,
                        0);
        popWindow.setOutsideTouchable(false);
    }

    public void setSelfHelpPrintErrorEventListener(OnSelfHelpPrintErrorEventListener selfHelpPrintErrorEventListener) {
        this.selfHelpPrintErrorEventListener = selfHelpPrintErrorEventListener;
    }

    /**
     * printRedo receives true from a button press and false after a successful reconnect.
     * dishAgain receives false from a button press or an unhandled error kind, and true after a
     * successful reprint. getPrintData hands over bytes that were built again, with the kind of
     * error they replace.
     */
    public interface OnSelfHelpPrintErrorEventListener {
        void printRedo(boolean isChange);
        void dishAgain(boolean isRefreshLan);
        void getPrintData(byte[] printData, LANPrintError lanPrintError);
    }

    /**
     * Reads the swap flag before building the click listener and before relabelling, because both
     * depend on it.
     */
    private void handleLogic(View mView) {
        isEnterCancelChange = SPUtil.getSPBooleanData("enterCancelChange");
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                // Right button: without the swap flag it asks for a redo, printRedo(true). With
                // the flag it asks for dishAgain(false) instead, and is relabelled to match.
                case R.id.tvShopCartSelfHelpPrintErrorRedo:
                    // 右
                    // 更换搭配
                    if (isEnterCancelChange) {
                        if (selfHelpPrintErrorEventListener != null) {
                            selfHelpPrintErrorEventListener.dishAgain(false);
                        }
                    } else {
                        if (selfHelpPrintErrorEventListener != null) {
                            selfHelpPrintErrorEventListener.printRedo(true);
                        }
                    }
                    break;
                // Left button: the mirror of the right one, so the two buttons always trigger the
                // two different callbacks whichever way the flag is set.
                case R.id.tvShopCartSelfHelpPrintErrorCancel:
                    // 左
                    // 重试
                    if (isEnterCancelChange) {
                        if (selfHelpPrintErrorEventListener != null) {
                            selfHelpPrintErrorEventListener.printRedo(true);
                        }
                    } else {
                        if (selfHelpPrintErrorEventListener != null) {
                            selfHelpPrintErrorEventListener.dishAgain(false);
                        }
                    }
                    break;

                default:
                    break;
                }
            }
        };
        // 控件实例化
        llShopCartSelfHelpPrintErrorRedo = (LinearLayout) mView.findViewById(R.id.llShopCartSelfHelpPrintErrorRedo);
        tvShopCartSelfHelpPrintErrorCause = (TextView) mView.findViewById(R.id.tvShopCartSelfHelpPrintErrorCause);
        llShopCartSelfHelpPrintErrorRedoTimer = (LinearLayout) mView.findViewById(R.id.llShopCartSelfHelpPrintErrorRedoTimer);
        tvShopCartSelfHelpPrintErrorRedoTime = (TextView) mView.findViewById(R.id.tvShopCartSelfHelpPrintErrorRedoTime);
        llShopCartSelfHelpPrintErrorRedoFailed = (LinearLayout) mView.findViewById(R.id.llShopCartSelfHelpPrintErrorRedoFailed);
        tvShopCartSelfHelpPrintErrorRedo = (TextView) mView.findViewById(R.id.tvShopCartSelfHelpPrintErrorRedo);
        tvShopCartSelfHelpPrintErrorCancel = (TextView) mView.findViewById(R.id.tvShopCartSelfHelpPrintErrorCancel);
        // 控件监听
        tvShopCartSelfHelpPrintErrorRedo.setOnClickListener(clickListener);
        tvShopCartSelfHelpPrintErrorCancel.setOnClickListener(clickListener);

        //确定与取消按钮互换
        handlerEnterCancelChange();
        // 显示内容
        initData();
    }

    /**
     * Only relabels when the flag is set; otherwise the texts from the layout stay, matching the
     * unswapped actions in the click listener.
     */
    private void handlerEnterCancelChange() {
        if (isEnterCancelChange) {
            if (tvShopCartSelfHelpPrintErrorRedo != null) {
                TextViewUtil.setEnterTextView(tvShopCartSelfHelpPrintErrorRedo,R.string.home_shop_cart_self_help_lan_print_error_dish_again);
            }

            if (tvShopCartSelfHelpPrintErrorCancel != null) {
                TextViewUtil.setEnterTextView(tvShopCartSelfHelpPrintErrorCancel,R.string.home_shop_cart_self_help_lan_print_error_redo);
            }
        }
    }

    /** 初始化 */
    private void initData() {
        // 更新时间
        String redoSecString = SPUtil.getSPData("SelfHelpLANPrintErrorCycleTime");
        // No stored value gives 30 seconds, and a blank or whitespace-only value gives 0, which
        // makes startRedo go straight to the failed panel. Any other value is parsed as given, so
        // "10" gives a ten-second countdown with retries after ticks 1 and 6.
        if (redoSecString != null) {
            if (redoSecString.trim().isEmpty()) {
                redoSec = 0;
            } else {
                redoSec = Integer.parseInt(redoSecString);
            }
        } else {
            redoSec = 30;
        }
        if (tvShopCartSelfHelpPrintErrorRedoTime != null) {
            tvShopCartSelfHelpPrintErrorRedoTime.setText(String.valueOf(redoSec));
        }
    }

    /**
     * Shows the same popup again at the centre. It does nothing once dismiss has cleared
     * popWindow.
     */
    public void show(Context context) {
        if (popWindow != null) {
            popWindow.showAtLocation(
                    ((AppCompatActivity)context).getWindow().getDecorView(),
                    Gravity.CENTER,
                    0,
                    0);
        }
    }

    /**
     * 开始重连，并保存打印数据，用于重连成功后打印
     * @param pData 打印内容
     * @param printData 打印sdk解析后的打印内容
     * @param printer 打印机内容
     * @param lanPrintError lan打印错误码
     */
    public void startRedo(final PrintData pData, byte[] printData, Printer printer,final LANPrintError lanPrintError) {
        // redoSec is not reset here. A second call during a countdown continues from the seconds
        // still left, while a call after the countdown ended starts from the value initData
        // reloaded.
        this.pData = pData;
        this.printData = printData;
        this.printer = printer;
        // 重做倒计时计算
        if (printTimer != null) {
            printTimer.cancel();
            printTimer = null;
        }
        // Any earlier timer is cancelled so only one countdown ticks. A fresh Timer is needed
        // because a cancelled java.util.Timer cannot schedule again.
        printTimer = new Timer();
        if (printTask != null) {
            printTask.cancel();
            printTask = null;
        }
        // A new TimerTask each time, because a TimerTask cannot be scheduled twice. It captures
        // lanPrintError, so every retry in this countdown uses the same error kind.
        printTask = new TimerTask() {

            @Override
            public void run() {
                initTask(lanPrintError);
            }
        };
        // 重连原因确定
        if (tvShopCartSelfHelpPrintErrorCause != null) {
            int errCause;
            // Picks the cause text shown to the user; CONNECT_ERROR and any other kind not listed
            // fall to the connection message.
            switch (lanPrintError) {
                case TOTAL_DATA_ERROR:
                    errCause = R.string.home_shop_cart_self_help_lan_print_error_total_data;
                    break;
                case CATE_DATA_ERROR:
                    errCause = R.string.home_shop_cart_self_help_lan_print_error_cate_data;
                    break;
                case MENU_DATA_ERROR:
                    errCause = R.string.home_shop_cart_self_help_lan_print_error_menu_data;
                    break;
                case PRINT_ERROR:
                    errCause = R.string.home_shop_cart_self_help_lan_print_error;
                    break;
                default:
                    errCause = R.string.home_shop_cart_self_help_lan_print_error_connect;
                    break;
            }
            tvShopCartSelfHelpPrintErrorCause.setText(tvShopCartSelfHelpPrintErrorCause.getContext().getResources().getString(errCause));
        }
        // With a zero countdown, no timer runs and the failed panel appears at once.
        if (redoSec != 0) {
            if (printTimer!=null) {
                // First tick with no delay, then once a second. Because the first tick lowers
                // redoSec and retries, the first retry happens immediately.
                printTimer.schedule(printTask, 0, 1000);
            }
        } else {
            handler.sendEmptyMessage(PRINT_ERROR_CYCLE_END);
        }

    }

    /**
     * Runs on the Timer thread, so it sends messages instead of touching views, and the retry
     * calls and listener callbacks it makes also run on that thread.
     */
    private void initTask(LANPrintError lanPrintError) {
        // 1秒循环
        if (redoSec > 0) {
            redoSec -= 1;
            handler.sendEmptyMessage(PRINT_ERROR_SEC_CYCLE_UPDATE_TIME);

            // 每5秒重试一次
            if ((redoSec + 1) % 5 == 0) {
                // The check runs after the decrement. Starting from 30, retries fire on the ticks
                // that bring redoSec to 29, 24, 19, 14, 9 and 4: six tries, five seconds apart.
                if (!EmptyUtils.isEmpty(lanPrintError)) {
                    switch (lanPrintError) {
                        case TOTAL_DATA_ERROR:
                            // 获取打印数据的数据处理异常，重连无法消除，需要重做数据获取
                            redoGetTotalPrintData();
                            break;
                        case CATE_DATA_ERROR:
                            // 获取打印数据的数据处理异常，重连无法消除，需要重做数据获取
                            redoGetCatePrintData();
                            break;
                        case MENU_DATA_ERROR:
                            // 获取打印数据的数据处理异常，重连无法消除，需要重做数据获取
                            redoGetMenuPrintData();
                            break;
                        case PRINT_ERROR:
                            // 仅仅是打印机出现异常，重连即可
                            redoPrintData();
                            break;
                        case CONNECT_ERROR:
                            // 打印机连接异常，重连即可
                            if (!isReconnecting) {
                                // Skipped while the previous reconnect has not yet reported
                                // success or failure.
                                redoPrintConnect();
                            }
                            break;
                        // Kinds with no retry path here ask the listener to change setup on every
                        // fifth tick while the countdown keeps running.
                        default:
                            // 连接异常，模板文件异常，IO异常等 更换打印搭配
                            if (selfHelpPrintErrorEventListener != null) {
                                selfHelpPrintErrorEventListener.dishAgain(false);
                            }
                            break;
                    }
                }
            }
        } else {
            // The tick after redoSec hits 0 stops the timer. CYCLE_END then reloads the seconds
            // and shows the failed panel.
            timerCancel();
            handler.sendEmptyMessage(PRINT_ERROR_CYCLE_END);
        }
    }

    /** 重做打印数据，打印重做 */
    private void redoPrintData() {
        // Sends the stored bytes again. Success cancels the timer before the dismiss message, so
        // no further retry starts after the job went through.
        LANPrintUtil.getInstance().printData(this.printData, false, new PrinterPrintListener() {

            @Override
            public void printSucceed() {
                timerCancel();
                handler.sendEmptyMessage(PRINT_ERROR_DISMISS);

                if (selfHelpPrintErrorEventListener != null) {
                    selfHelpPrintErrorEventListener.dishAgain(true);
                }
                try {
                    // Closes the printer connection after a successful reprint; any exception is
                    // only logged.
                    LANPrintUtil.getInstance().closeIOAndSocket();
                } catch (Exception e) {
                    ExceptionUtil.pST(e);
                }
            }

            // A failure is ignored; the timer keeps running and the next fifth tick tries again.
            @Override
            public void printFailed(String failedMsg) {
            }
        });
    }

    /** 重做打印数据，获取打印数据--套餐 */
    private void redoGetMenuPrintData() {
        // Builds the menu receipt again and judges the result only by the returned bytes: non-null
        // counts as success. Both listener callbacks are left empty.
        byte[] printMenuData = LANPrintUtil.getInstance().getPrintSelfHelpKitchenPerMenuReceipt(pData, printer, true, "0", new PrinterPrintListener() {

            @Override
            public void printSucceed() {
            }

            @Override
            public void printFailed(String failedMsg) {
            }
        });
        if (printMenuData != null) {
            // 如果获取到了打印数据，重连成功，停止重连
            timerCancel();
            handler.sendEmptyMessage(PRINT_ERROR_DISMISS);

            if (selfHelpPrintErrorEventListener != null) {
                selfHelpPrintErrorEventListener.getPrintData(printMenuData, LANPrintError.MENU_DATA_ERROR);
            }
        }
    }

    /** 重做打印数据，获取打印数据--分类 */
    private void redoGetCatePrintData() {
        // Same pattern as the menu case, for the per-category receipt; a null result leaves the
        // countdown running.
        byte[] printCateData = LANPrintUtil.getInstance().getPrintSelfHelpKitchenPerCateReceipt(pData, printer, true, "0", new PrinterPrintListener() {

            @Override
            public void printSucceed() {
            }

            @Override
            public void printFailed(String failedMsg) {
            }
        });
        if (printCateData != null) {
            // 如果获取到了打印数据，重连成功，停止重连
            timerCancel();
            handler.sendEmptyMessage(PRINT_ERROR_DISMISS);

            if (selfHelpPrintErrorEventListener != null) {
                selfHelpPrintErrorEventListener.getPrintData(printCateData, LANPrintError.CATE_DATA_ERROR);
            }
        }
    }

    /** 重做打印数据，获取打印数据--总单 */
    private void redoGetTotalPrintData() {
        // Same pattern for the total receipt; the bytes go to the listener rather than being
        // printed here.
        byte[] printSelfOrderTotalReceipt = LANPrintUtil.getInstance().getPrintSelfHelpKitchenTotalReceipt(pData, printer, true, "0", new PrinterPrintListener() {

            @Override
            public void printSucceed() {
            }

            @Override
            public void printFailed(String failedMsg) {
            }
        });
        if (printSelfOrderTotalReceipt != null) {
            // 如果获取到了打印数据，重连成功，停止重连
            timerCancel();
            handler.sendEmptyMessage(PRINT_ERROR_DISMISS);

            if (selfHelpPrintErrorEventListener != null) {
                selfHelpPrintErrorEventListener.getPrintData(printSelfOrderTotalReceipt, LANPrintError.TOTAL_DATA_ERROR);
            }
        }
    }

    /** 重做连接--连接失败 */
    private void redoPrintConnect() {
        // The flag is set in connectStart and cleared on either outcome, so at most one reconnect
        // started here is pending at a time.
        LANPrintUtil.getInstance().reconnect(true, new PrinterConnectListener() {

            @Override
            public void connectStart() {
                isReconnecting = true;
            }

            @Override
            public void connectSucceed() {
                isReconnecting = false;
                timerCancel();
                handler.sendEmptyMessage(PRINT_ERROR_DISMISS);

                if (selfHelpPrintErrorEventListener != null) {
                    // false tells the listener this redo follows a reconnect, not a button press.
                    selfHelpPrintErrorEventListener.printRedo(false);
                }
            }

            @Override
            public void connectFailed(String failedMsg) {
                isReconnecting = false;
            }
        });
    }

    /**
     * Safe to call repeatedly; nulling both fields lets startRedo tell that nothing is running.
     */
    private void timerCancel() {
        if (printTimer != null) {
            printTimer.cancel();
            printTimer = null;
        }
        if (printTask != null) {
            printTask.cancel();
            printTask = null;
        }
    }

    @Override
    public void dismiss() {
        // The timer is cancelled as well, so no tick can post messages after the popup closes.
        // Clearing popWindow makes later show calls do nothing.
        super.dismiss();
        timerCancel();
        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }
    }
}
