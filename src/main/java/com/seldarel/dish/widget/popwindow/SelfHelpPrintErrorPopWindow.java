/*
 * Shows a centred pop-up that cannot be closed by touching outside it after a self-service bill
 * fails to print, then keeps retrying the print while counting down. startRedo arms a one-second
 * Timer whose task, initTask, runs off the UI thread. Each tick lowers the shared redoSec counter
 * and posts a message so the Handler refreshes the countdown text; every fifth tick it checks the
 * printer connection, reconnecting if needed, and reprints the stored PrintData. A successful
 * print stops the timer, dismisses the window and calls dishContinue(false); when the count
 * reaches zero the Handler swaps the retry layout for the failed layout. The redo and cancel
 * buttons only forward to the listener.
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

import com.seldarel.dish.R;
import com.seldarel.dish.entity.print.PrintData;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.print.syprint.SYPrintUtil;

import java.util.Timer;
import java.util.TimerTask;

public class SelfHelpPrintErrorPopWindow extends CustomPopWindow {

    /**
     * Seconds left in the retry countdown, shared between the UI thread and the Timer thread:
     * initData loads it from preferences, initTask lowers it by one per tick, and timerCancel puts
     * it back to 30.
     */
    private int redoSec = 30;
    /**
     * Bill handed to startRedo; every reprint attempt in initTask sends this same object.
     */
    private PrintData printData = null;

    /**
     * Message codes for the Handler; their values only need to differ from each other.
     */
    private static final int PRINT_ERROR_SEC_CYCLE_UPDATE_TIME = 0x101;
    private static final int PRINT_ERROR_CYCLE_END = 0x102;
    private static final int PRINT_ERROR_DISMISS = 0x103;
    /**
     * Both are recreated by startRedo and both are cancelled and nulled by timerCancel, so this
     * window schedules at most one countdown at a time.
     */
    private Timer printTimer;
    private TimerTask printTask;
    /**
     * initTask runs on the Timer's background thread, so it posts these codes here instead of
     * touching views; the Handler is bound to the looper of the thread that constructs the window.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg != null) {
                switch (msg.what) {
                    case PRINT_ERROR_SEC_CYCLE_UPDATE_TIME:
                        if (tvShopCartSelfHelpDevicePrintErrorRedoTime != null) {
                            tvShopCartSelfHelpDevicePrintErrorRedoTime.setText(String.valueOf(redoSec));
                        }
                        return true;
                    case PRINT_ERROR_CYCLE_END:
                        // timerCancel has already set redoSec to 30, so initData reloads the
                        // configured value before it is shown, and the failed layout then replaces
                        // the retry layout.
                        initData();
                        if (tvShopCartSelfHelpDevicePrintErrorRedoTime != null) {
                            tvShopCartSelfHelpDevicePrintErrorRedoTime.setText(String.valueOf(redoSec));
                        }
                        if (llShopCartSelfHelpDevicePrintErrorRedo != null) {
                            llShopCartSelfHelpDevicePrintErrorRedo.setVisibility(View.GONE);
                        }
                        if (llShopCartSelfHelpDevicePrintErrorRedoFailed != null) {
                            llShopCartSelfHelpDevicePrintErrorRedoFailed.setVisibility(View.VISIBLE);
                        }
                        return true;
                    case PRINT_ERROR_DISMISS:
                        // This case falls through to return false, so Handler.handleMessage also
                        // runs for it; the other two cases consume their message by returning
                        // true.
                        dismiss();
                        break;
                }
            }
            return false;
        }
    });

    /**************************************
     *            Widgets
     *************************************/
    private CustomPopWindow popWindow;

    private LinearLayout llShopCartSelfHelpDevicePrintErrorRedo;
    private LinearLayout llShopCartSelfHelpDevicePrintErrorRedoTimer;
    private TextView tvShopCartSelfHelpDevicePrintErrorRedoTime;
    private LinearLayout llShopCartSelfHelpDevicePrintErrorRedoFailed;
    private TextView tvShopCartSelfHelpDevicePrintErrorRedo;
    private TextView tvShopCartSelfHelpDevicePrintErrorCancel;

    /**************************************
     *              Listener
     *************************************/
    private OnSelfHelpPrintDeviceErrorEventListener selfHelpPrintDeviceErrorEventListener;
    /**
     * printRedo comes from the redo button and dishContinue(true) from the cancel button;
     * dishContinue(false) comes after an automatic reprint succeeds, and in that case it is called
     * on the Timer thread.
     */
    public interface OnSelfHelpPrintDeviceErrorEventListener {
        void printRedo();
        void dishContinue(boolean initPayment);
    }
    public void setSelfHelpPrintDeviceErrorEventListener(OnSelfHelpPrintDeviceErrorEventListener selfHelpPrintDeviceErrorEventListener) {
        this.selfHelpPrintDeviceErrorEventListener = selfHelpPrintDeviceErrorEventListener;
    }

    /**************************************
     *            Constructor
     *************************************/
    public SelfHelpPrintErrorPopWindow(final Context context) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_shop_cart_self_help_print_error, null);
        // handleLogic does not read context, so it may run before the field below is set; it also
        // shows the starting count.
        handleLogic(contentView);

        // Kept for the reconnect in initTask. The builder then creates a separate CustomPopWindow
        // and shows it at once, centred on the activity's decor view; show and dismiss act on
        // popWindow, and the cast requires context to be an AppCompatActivity.
        this.context = context;
        (popWindow = new CustomPopWindow.PopupWindowBuilder(context)
                .setView(contentView)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_400),
                        context.getResources().getDimensionPixelOffset(R.dimen.dp_300))
                .create()
                .showAtLocation(((AppCompatActivity)context).getWindow().getDecorView(), Gravity.CENTER,0,0))
                .setOutsideTouchable(false);
    }

    /**************************************
     *            Logic
     *************************************/
    private void handleLogic(View contentView){
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.tvShopCartSelfHelpDevicePrintErrorRedo:
                        //redo connect & print
                        if (selfHelpPrintDeviceErrorEventListener != null) {
                            // Only notifies the listener; the countdown runs again only if
                            // startRedo is called.
                            selfHelpPrintDeviceErrorEventListener.printRedo();
                        }
                        break;
                    case R.id.tvShopCartSelfHelpDevicePrintErrorCancel:
                        if (selfHelpPrintDeviceErrorEventListener != null) {
                            // Notifies the listener with initPayment true but leaves the window
                            // open and the countdown running.
                            selfHelpPrintDeviceErrorEventListener.dishContinue(true);
                        }
                        break;
                }
            }
        };

        llShopCartSelfHelpDevicePrintErrorRedo = (LinearLayout) contentView.findViewById(R.id.llShopCartSelfHelpDevicePrintErrorRedo);
        llShopCartSelfHelpDevicePrintErrorRedoTimer = (LinearLayout) contentView.findViewById(R.id.llShopCartSelfHelpDevicePrintErrorRedoTimer);
        tvShopCartSelfHelpDevicePrintErrorRedoTime = (TextView) contentView.findViewById(R.id.tvShopCartSelfHelpDevicePrintErrorRedoTime);
        llShopCartSelfHelpDevicePrintErrorRedoFailed = (LinearLayout) contentView.findViewById(R.id.llShopCartSelfHelpDevicePrintErrorRedoFailed);
        tvShopCartSelfHelpDevicePrintErrorRedo = (TextView) contentView.findViewById(R.id.tvShopCartSelfHelpDevicePrintErrorRedo);
        tvShopCartSelfHelpDevicePrintErrorCancel = (TextView) contentView.findViewById(R.id.tvShopCartSelfHelpDevicePrintErrorCancel);

        tvShopCartSelfHelpDevicePrintErrorRedo.setOnClickListener(onClickListener);
        tvShopCartSelfHelpDevicePrintErrorCancel.setOnClickListener(onClickListener);

        initData();
    }

    private void initData() {
        // A null result keeps the default of 30. A blank value gives 0, which makes startRedo go
        // straight to the failed layout. Any other value is parsed, so "15" gives a 15-second
        // countdown.
        String printErrorCycle = SPUtil.getSPData("SelfHelpPrintErrorCycleTime");
        if (printErrorCycle != null) {
            if (printErrorCycle.trim().isEmpty()) {
                redoSec = 0;
            } else {
                // The untrimmed text is parsed, so surrounding spaces or non-digits make
                // Integer.valueOf throw NumberFormatException, which is not caught here.
                redoSec = Integer.valueOf(printErrorCycle);
            }
        } else {
            redoSec = 30;//default
        }
        if (tvShopCartSelfHelpDevicePrintErrorRedoTime != null) {
            tvShopCartSelfHelpDevicePrintErrorRedoTime.setText(String.valueOf(redoSec));
        }
    }

    /**
     * Once dismiss has nulled popWindow this does nothing, so a dismissed instance is not shown
     * again.
     */
    public void show(Context context){
        if (popWindow !=null){
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER,0,0);
        }
    }

    private Context context;

    //countdown every second, retry printing every 5 seconds
    public void startRedo(PrintData printData) {
        // Any earlier timer and task are cancelled and replaced, so calling this again restarts
        // the schedule instead of adding a second one; redoSec is not reloaded, so the count
        // continues from its current value.
        this.printData = printData;
        if (printTimer != null) {
            printTimer.cancel();
            printTimer = null;
        }
        printTimer = new Timer();
        if (printTask != null) {
            printTask.cancel();
            printTask = null;
        }
        printTask = new TimerTask() {
            @Override
            public void run() {
                initTask();
            }
        };

        // With a zero count no timer is scheduled and the failed layout is shown at once.
        if ((redoSec != 0)) {
            if (printTimer != null) {
                // The first run happens immediately, then one every 1000 ms on the Timer's own
                // thread.
                printTimer.schedule(printTask, 0, 1000);//1sec
            }
        } else {
            handler.sendEmptyMessage(PRINT_ERROR_CYCLE_END);
        }
    }

    /**
     * One tick of the countdown: while redoSec is positive it counts down and, every fifth tick,
     * tries to print; once it reaches zero it stops the timer and reports the end of the cycle.
     */
    private void initTask() {
        if (redoSec > 0) {
            redoSec = redoSec - 1;
            handler.sendEmptyMessage(PRINT_ERROR_SEC_CYCLE_UPDATE_TIME);
            // Tests the value before the decrement, so from 30 the attempts fall on the ticks that
            // leave 29, 24, 19, 14, 9 and 4. That is six tries: the first at once, then one every
            // five seconds.
            if (((redoSec+1) % 5) == 0) {
                if (SYPrintUtil.getInstance().isConnect()) {
                    boolean printSuccess = SYPrintUtil.getInstance().printOrderCashierBill(printData, false, true);
                    if (printSuccess) {
                        // Stops the timer before anything else so no later tick reprints the bill;
                        // timerCancel also resets redoSec to 30.
                        timerCancel();
                        handler.sendEmptyMessage(PRINT_ERROR_DISMISS);
                        if (selfHelpPrintDeviceErrorEventListener != null) {
                            selfHelpPrintDeviceErrorEventListener.dishContinue(false);
                        }
                    }
                } else {
                    //not connected: reconnect first, then print
                    SYPrintUtil.getInstance().connectPrinter(context, true);
                    // The print runs only if isConnect reports a connection right after
                    // connectPrinter returns; otherwise this attempt is skipped and the next comes
                    // five ticks later.
                    if (SYPrintUtil.getInstance().isConnect()) {
                        boolean printSuccess = SYPrintUtil.getInstance().printOrderCashierBill(printData, false, true);
                        if (printSuccess) {
                            timerCancel();
                            handler.sendEmptyMessage(PRINT_ERROR_DISMISS);
                            if (selfHelpPrintDeviceErrorEventListener != null) {
                                selfHelpPrintDeviceErrorEventListener.dishContinue(false);
                            }
                        }
                    }
                }
            }
        } else {
            // Reached on the tick after redoSec hits zero, about 30 seconds after starting from
            // the default count of 30.
            timerCancel();
            handler.sendEmptyMessage(PRINT_ERROR_CYCLE_END);
        }
    }

    private void timerCancel() {
        // Always 30 here, whatever the preference holds; only the cycle-end path reloads the
        // preference through initData.
        redoSec = 30;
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
        super.dismiss();
        // Cancels the countdown so no further tick is scheduled after the window closes. It then
        // drops popWindow, which turns later show calls into no-ops.
        timerCancel();

        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }
    }
}
