/*
 * Shows a centred dialog after a scan order finishes, offering to continue or log out, and reports
 * the choice through OnCustomerScannerOrderFinishedEventListener. The constructor inflates the
 * layout and lets handleLogic read the enterCancelChange preference and attach one shared click
 * listener. It then builds and shows a separate CustomPopWindow kept in popWindow. When the flag
 * is set, the two buttons swap both their callbacks and their labels, so logout sits on the enter
 * button. show, dismiss and isShowing all act on popWindow, which is dropped on the first dismiss.
 */
package com.seldarel.dish.widget.popwindow;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldarel.dish.R;
import com.seldarel.dish.util.TextViewUtil;
import com.seldarel.dish.util.data.SPUtil;

public class CustomerScannerOrderFinishedPopWindow extends CustomPopWindow {
    //-------------------------------------扫码完成，继续或退出提示的popwindow start------------------------------------------

    private ImageView imgCustomerScannerOrderFinishedClose;
    private TextView tvCustomerScannerOrderFinishedEnter;
    private TextView tvCustomerScannerOrderFinishedCancel;

    /**
     * Non-null only between construction and the first dismiss; show and isShowing depend on it.
     */
    private CustomPopWindow popWindow;

    private boolean isEnterCancelChange = false;

    //定义接口回调
    public interface OnCustomerScannerOrderFinishedEventListener {
        void scannerLogoutClick();
        void scannerContinueAffirm();
    }

    private OnCustomerScannerOrderFinishedEventListener customerScannerEventListener;

    public void setCustomerScannerEventListener(OnCustomerScannerOrderFinishedEventListener eventListener) {
        this.customerScannerEventListener = eventListener;
    }

    /**
     * Casts context to AppCompatActivity to anchor on its decor view, so callers must pass an
     * activity of that type.
     */
    public CustomerScannerOrderFinishedPopWindow(Context context) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_customer_scanner_order_finished, null);
        handleLogic(contentView);
        popWindow = new CustomPopWindow.PopupWindowBuilder(context)
                .setView(contentView)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_400), context.getResources().getDimensionPixelOffset(R.dimen.dp_240))
                .create()
                .showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    private void handleLogic(View contentView){
        // Read once per dialog, so changing the preference later does not affect a dialog that is
        // already built.
        isEnterCancelChange = SPUtil.getSPBooleanData("enterCancelChange");
        View.OnClickListener Listener= new View.OnClickListener(){
            @Override
            public void onClick(View v){
                if (v.getId() == R.id.tvCustomerScannerOrderFinishedEnter) {
                    dismiss();
                    if (customerScannerEventListener != null) {
                        // With the flag false, enter continues. With the flag true, enter is
                        // relabelled as logout below and reports scannerLogoutClick.
                        if (!isEnterCancelChange){
                            customerScannerEventListener.scannerContinueAffirm();
                        }else {
                            customerScannerEventListener.scannerLogoutClick();
                        }
                    }
                } else if (v.getId() == R.id.tvCustomerScannerOrderFinishedCancel) {
                    dismiss();
                    if (customerScannerEventListener != null) {
                        if (!isEnterCancelChange) {
                            customerScannerEventListener.scannerLogoutClick();
                        }else {
                            customerScannerEventListener.scannerContinueAffirm();
                        }
                    }
                } else if (v.getId() == R.id.imgCustomerScannerOrderFinishedClose) {//关闭
                    // Closing with the icon counts as continuing, whatever the flag says.
                    dismiss();
                    if (customerScannerEventListener != null) {
                        customerScannerEventListener.scannerContinueAffirm();
                    }
                }
            }
        };

        imgCustomerScannerOrderFinishedClose = contentView.findViewById(R.id.imgCustomerScannerOrderFinishedClose);
        tvCustomerScannerOrderFinishedEnter = contentView.findViewById(R.id.tvCustomerScannerOrderFinishedEnter);
        tvCustomerScannerOrderFinishedCancel = contentView.findViewById(R.id.tvCustomerScannerOrderFinishedCancel);

        imgCustomerScannerOrderFinishedClose.setOnClickListener(Listener);
        tvCustomerScannerOrderFinishedEnter.setOnClickListener(Listener);
        tvCustomerScannerOrderFinishedCancel.setOnClickListener(Listener);

        // Labels are set only when the roles are swapped; otherwise the texts from the layout are
        // left as they are.
        if (isEnterCancelChange){
            if (tvCustomerScannerOrderFinishedEnter != null){
                TextViewUtil.setCancelTextView(tvCustomerScannerOrderFinishedEnter, R.string.home_customer_scanner_logout);
            }
            if (tvCustomerScannerOrderFinishedCancel != null){
                TextViewUtil.setEnterTextView(tvCustomerScannerOrderFinishedCancel, R.string.home_customer_scanner_continue);
            }
        }
    }

    /**
     * Does nothing once dismissed, because popWindow has been cleared.
     */
    public void show(Context context){
        if (popWindow != null){
            popWindow.showAtLocation(((AppCompatActivity)context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    @Override
    public void dismiss() {
        // The base dismiss runs first, then the inner window is closed and released.
        super.dismiss();
        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }
    }

    /**
     * Returns false both when the window is hidden and after dismiss has cleared popWindow.
     */
    public boolean isShowing(){
        if (popWindow != null){
            return popWindow.getIsShowing();
        }
        return false;
    }
    //-------------------------------------扫码完成，继续或退出提示的popwindow end------------------------------------------
}
