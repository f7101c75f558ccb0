/*
 * Shows a centred confirm-close dialog over the activity as soon as it is built, and reports the
 * user's choice through OnCustomerScannerEventListener. handleLogic reads the stored
 * enterCancelChange flag once, wires one listener to the close icon and both buttons, and restyles
 * the buttons when the flag is set. Each click dismisses the dialog first, then calls
 * scannerCloseAffirm or dismiss depending on the view hit and the flag. The window on screen is a
 * separate CustomPopWindow held in popWindow, which dismiss releases.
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

public class CustomerScannerClosePopWindow extends CustomPopWindow {
    //-------------------------------------关闭提示的popwindow start------------------------------------------

    private ImageView imgCustomerScannerClose;
    private TextView tvCustomerScannerEnter;
    private TextView tvCustomerScannerCancel;

    /**
     * Set only by the constructor and nulled by dismiss, so null means the dialog is closed for
     * good.
     */
    private CustomPopWindow popWindow;

    /**
     * True means the enter button acts as cancel and the cancel button as confirm.
     */
    private boolean isEnterCancelChange = false;

    //定义接口回调
    public interface OnCustomerScannerEventListener {
        void scannerCloseAffirm();
        void dismiss();
    }

    private OnCustomerScannerEventListener customerScannerEventListener;

    public void setCustomerScannerEventListener(OnCustomerScannerEventListener eventListener) {
        this.customerScannerEventListener = eventListener;
    }

    /**
     * The context must be an AppCompatActivity, because it is cast to one to reach the decor view;
     * any other Context throws ClassCastException. The dialog appears at once.
     */
    public CustomerScannerClosePopWindow(Context context) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_customer_scanner_close, null);
        handleLogic(contentView);
        popWindow = new CustomPopWindow.PopupWindowBuilder(context)
                .setView(contentView)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_400), context.getResources().getDimensionPixelOffset(R.dimen.dp_240))
                .create()
                .showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    private void handleLogic(View contentView){
        isEnterCancelChange = SPUtil.getSPBooleanData("enterCancelChange");

        View.OnClickListener Listener= new View.OnClickListener(){
            @Override
            public void onClick(View v){
                if (v.getId() == R.id.tvCustomerScannerEnter) { //确认
                    // Dismissing first means the callback already sees isShowing() return false.
                    dismiss();
                    // With the flag set, this button stands in the cancel role, so it reports
                    // dismiss instead of confirming.
                    if (!isEnterCancelChange){
                        if (customerScannerEventListener != null) {
                            customerScannerEventListener.scannerCloseAffirm();
                        }
                    }else {
                        if (customerScannerEventListener != null) {
                            customerScannerEventListener.dismiss();
                        }
                    }
                } else if (v.getId() == R.id.tvCustomerScannerCancel) {//取消
                    dismiss();
                    if (!isEnterCancelChange) {
                        if (customerScannerEventListener != null) {
                            customerScannerEventListener.dismiss();
                        }
                    }else if (customerScannerEventListener != null) {
                        customerScannerEventListener.scannerCloseAffirm();
                    }
                } else if (v.getId() == R.id.imgCustomerScannerClose) {//关闭
                    dismiss();
                    if (customerScannerEventListener != null) {
                        customerScannerEventListener.dismiss();
                    }
                }
            }
        };

        imgCustomerScannerClose = contentView.findViewById(R.id.imgCustomerScannerClose);
        tvCustomerScannerEnter = contentView.findViewById(R.id.tvCustomerScannerEnter);
        tvCustomerScannerCancel = contentView.findViewById(R.id.tvCustomerScannerCancel);

        imgCustomerScannerClose.setOnClickListener(Listener);
        tvCustomerScannerEnter.setOnClickListener(Listener);
        tvCustomerScannerCancel.setOnClickListener(Listener);

        // Pairs with the listener: the button given cancel styling is the one that reports
        // dismiss.
        if (isEnterCancelChange){
            if (tvCustomerScannerEnter != null){
                TextViewUtil.setCancelTextView(tvCustomerScannerEnter);
            }
            if (tvCustomerScannerCancel != null){
                TextViewUtil.setEnterTextView(tvCustomerScannerCancel);
            }
        }
    }

    /**
     * A no-op after dismiss, since popWindow is then null.
     */
    public void show(Context context){
        if (popWindow != null){
            popWindow.showAtLocation(((AppCompatActivity)context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Nulling stops a repeat dismiss from touching the inner window and makes isShowing return
        // false.
        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }
    }

    public boolean isShowing(){
        if (popWindow != null){
            return popWindow.getIsShowing();
        }
        return false;
    }
    //-------------------------------------关闭提示的popwindow end------------------------------------------
}
