/*
 * Shows a centred, fixed-size popup with an order number that asks the user to confirm accepting a
 * takeout order. When confirmed, it calls a listener. The constructor inflates and wires the view,
 * then shows it immediately. A stored preference decides which of the two buttons acts as confirm.
 * dismiss closes and drops the inner window, so the popup cannot be shown again afterwards.
 */
package com.seldarel.dish.takeout.widget;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.seldarel.dish.takeout.R;
import com.seldarel.dish.takeout.util.SPUtil;
import com.seldarel.dish.takeout.util.StringUtil;
import com.seldarel.dish.takeout.util.TextViewUtil;

public class TakeOutOrderReceptionPopWindow extends CustomPopWindow {

    public interface OnTOOrderReceptionEventListener {
        void orderReception();// 确认接单
    }

    /**
     * Read once in handleLogic. When true, the Cancel button confirms and the Enter button only
     * closes.
     */
    private boolean isEnterCancelChange = false;
    /**
     * The window that is actually displayed. It is cleared in dismiss, after which show does
     * nothing.
     */
    private CustomPopWindow popWindow;
    private OnTOOrderReceptionEventListener toOrderReceptionEventListener;

    private ImageView ivTakeOutOrderReceptionClose;//关闭按钮
    private TextView tvTakeOutOrderReceptionOrderNo;//订单号

    private TextView tvTakeOutOrderReceptionEnter;
    private TextView tvTakeOutOrderReceptionCancel;

    /**
     * The context must be an AppCompatActivity because it is cast to one. The popup is shown at
     * the end of construction.
     */
    public TakeOutOrderReceptionPopWindow(Context context) {
        super(context);

        //设置需要加载的布局文件
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_take_out_order_reception, null);

        handleLogic(contentView);

        //构建 PopupWindow
        popWindow = new CustomPopWindow.PopupWindowBuilder(context)
                .setView(contentView)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_400), context.getResources().getDimensionPixelOffset(R.dimen.dp_280))//具体设定大小px
                .create();
        //弹出居中显示
        popWindow.showAtLocation(((AppCompatActivity)context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    public void setToOrderReceptionEventListener(OnTOOrderReceptionEventListener toOrderReceptionEventListener) {
        this.toOrderReceptionEventListener = toOrderReceptionEventListener;
    }

    private void handleLogic(View contentView) {
        isEnterCancelChange = SPUtil.getSPBooleanData("enterCancelChange");
        //设置点击事件
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int vID = v.getId();
                // Every branch dismisses first, and the listener is called only after the window
                // is closed.
                if (vID == R.id.tvTakeOutOrderReceptionEnter) {// 确定
                    //隐藏弹窗
                    dismiss();
                    if (!isEnterCancelChange) {
                        if (toOrderReceptionEventListener != null) {
                            toOrderReceptionEventListener.orderReception();
                        }
                    }
                } else if (vID == R.id.tvTakeOutOrderReceptionCancel) {//取消
                    //隐藏弹窗
                    dismiss();
                    // Confirms only when the buttons are swapped. Otherwise this click just closes
                    // the popup.
                    if (isEnterCancelChange) {
                        if (toOrderReceptionEventListener != null) {
                            toOrderReceptionEventListener.orderReception();
                        }
                    }
                } else if (vID == R.id.ivTakeOutOrderReceptionClose) {
                    // The close icon never confirms, in either mode.
                    dismiss();
                }
            }
        };

        ivTakeOutOrderReceptionClose = contentView.findViewById(R.id.ivTakeOutOrderReceptionClose);
        tvTakeOutOrderReceptionOrderNo = contentView.findViewById(R.id.tvTakeOutOrderReceptionOrderNo);

        tvTakeOutOrderReceptionEnter = contentView.findViewById(R.id.tvTakeOutOrderReceptionEnter);
        tvTakeOutOrderReceptionCancel = contentView.findViewById(R.id.tvTakeOutOrderReceptionCancel);

        ivTakeOutOrderReceptionClose.setOnClickListener(onClickListener);
        tvTakeOutOrderReceptionEnter.setOnClickListener(onClickListener);
        tvTakeOutOrderReceptionCancel.setOnClickListener(onClickListener);

        // Restyles the buttons to match the swapped roles used in onClick.
        if (isEnterCancelChange) {
            if (null != tvTakeOutOrderReceptionEnter) {
                TextViewUtil.setCancelTextView(tvTakeOutOrderReceptionEnter);
            }

            if (null != tvTakeOutOrderReceptionCancel) {
                TextViewUtil.setEnterTextView(tvTakeOutOrderReceptionCancel);
            }
        }
    }

    /**
     * Does nothing after dismiss, because popWindow is then null.
     */
    public void show(Context context) {
        if (popWindow != null) {
            //弹出居中显示
            popWindow.showAtLocation(((AppCompatActivity)context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }


    /**
     * The order number comes from the caller, not from an order object, and StringUtil.getValue
     * processes it before display.
     */
    public void setOrderNo(String orderNo) {
        if (!EmptyUtils.isEmpty(tvTakeOutOrderReceptionOrderNo)) {
            tvTakeOutOrderReceptionOrderNo.setText(StringUtil.getValue(orderNo));
        }
    }

    @Override
    public void dismiss() {
        // Closing both windows and clearing popWindow means a second dismiss call does nothing
        // more.
        super.dismiss();

        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }
    }
}
