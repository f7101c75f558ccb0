/*
 * Shows a centred, fixed-size popup that either adds a tip to a takeout delivery order or cancels
 * it during delivery, and reports the confirmed amount or reason to a listener. The constructor
 * inflates the layout, wires the buttons and checkboxes through handleLogic, then shows the window
 * at once. setDeliveryOrderInfo then switches the content between tip mode and cancel mode. A
 * stored preference decides whether the Enter or the Cancel button performs the confirm path.
 * dismiss closes and drops the inner window, so the popup cannot be shown again afterwards.
 */
package com.seldarel.dish.takeout.widget;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.seldarel.dish.takeout.R;
import com.seldarel.dish.takeout.entity.TOOrder;
import com.seldarel.dish.takeout.util.SPUtil;
import com.seldarel.dish.takeout.util.StringUtil;
import com.seldarel.dish.takeout.util.TextViewUtil;

import java.math.BigDecimal;

/**
 * 外卖订单增加小费或配送中取消订单
 */
public class TakeOutDeliveryOrderTipOrCancelPopWindow extends CustomPopWindow {

    /**
     * Implemented by the host. On one confirmation exactly one method is called, chosen by
     * isAddTips. The close icon and the non-confirming button never call either method.
     */
    public interface OnTOOrderDeliveryEventListener {
        /**
         * 增加小费
         * @param addTipAmount 小费金额
         */
        void deliveryAddTips(BigDecimal addTipAmount);

        /**
         * 配送中取消订单
         * @param cancelReason 取消原因
         */
        void deliveryCancel(String cancelReason);
    }

    /**
     * Read once in handleLogic from shared preferences. When true, the Cancel button validates and
     * fires the listener, and the Enter button only closes the popup.
     */
    private boolean isEnterCancelChange = false;
    /**
     * The window that is actually displayed, built in the constructor. dismiss sets it to null, so
     * show does nothing after that.
     */
    private CustomPopWindow popWindow;
    private OnTOOrderDeliveryEventListener toOrderDeliveryEventListener;

    private TextView tvTOODeliveryCancelTipTitle;//标题
    private ImageView ivTOODeliveryCancelTipClose;//关闭按钮
    private TextView tvTOODeliveryCancelTipOrderNo;//订单号

    private LinearLayout llTOODeliveryAddTips;//增加小费布局
    private TextView tvTOODeliveryCancelTipCurTip;//当前小费金额
    private ChatEditText etTOODeliveryCancelTipAddTip;//增加小费金额

    private LinearLayout llTOODeliveryCancelReason;//配送中取消订单布局
    private ChatEditText etTOODeliveryCancelReason;//取消原因
    private CheckBox cbTOODeliveryCancelNoOneTake;// 老板手动取消原因1：无人接单
    private CheckBox cbTOODeliveryCancelRiderCantArrive;// 老板手动取消原因2：骑手无法送达

    private TextView tvTOODeliveryCancelTipEnter;//确认
    private TextView tvTOODeliveryCancelTipCancel;//取消

    /**
     * Set by setDeliveryOrderInfo. There it supplies the order number and the current tip.
     */
    private TOOrder deliveryOrder = null;
    /**
     * Defaults to true, so until setDeliveryOrderInfo is called, a confirm click validates the tip
     * field.
     */
    private boolean isAddTips = true;//是否是增加小费

    /**
     * The context must be an AppCompatActivity, because it is cast to one to find the decor view.
     * handleLogic runs before the window is built, so the listeners are attached before the popup
     * first appears.
     */
    public TakeOutDeliveryOrderTipOrCancelPopWindow(Context context) {
        super(context);

        //设置需要加载的布局文件
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_take_out_delivery_order_tip_or_cancel, null);

        handleLogic(contentView);

        //构建 PopupWindow
        popWindow = new CustomPopWindow.PopupWindowBuilder(context)
                .setView(contentView)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_400), context.getResources().getDimensionPixelOffset(R.dimen.dp_360))//具体设定大小px
                .create();
        //弹出居中显示
        popWindow.showAtLocation(((AppCompatActivity)context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    public void setToOrderDeliveryEventListener(OnTOOrderDeliveryEventListener toOrderDeliveryEventListener) {
        this.toOrderDeliveryEventListener = toOrderDeliveryEventListener;
    }

    private void handleLogic(View contentView) {
        // Fixed for the life of this popup. Changing the preference later has no effect until a
        // new popup is created.
        isEnterCancelChange = SPUtil.getSPBooleanData("enterCancelChange");
        //设置点击事件
        View.OnClickListener onClickListener = v -> {
            int vID = v.getId();
            if (vID == R.id.tvTOODeliveryCancelTipEnter) {// 确定
                // These defaults are what the listener receives if the relevant input field is
                // null, because the checks below are then skipped.
                BigDecimal addTip = BigDecimal.ZERO;
                String cancelReason = "";
                // Input is checked only when Enter is the confirm button. In swapped mode, Enter
                // falls through to dismiss with no callback.
                if (!isEnterCancelChange) {
                    //根据是增加小费还是配送中取消校验输入，非空才可关闭弹窗
                    if (isAddTips) {
                        if (etTOODeliveryCancelTipAddTip != null) {
                            String inputTip = etTOODeliveryCancelTipAddTip.getText().toString();
                            // Blank or whitespace-only input, for example "  ", shows the
                            // empty-tip toast and returns. The popup stays open.
                            if (EmptyUtils.isEmpty(addTip) || inputTip.trim().isEmpty()) {
                                CustomToast.showShortToastSafe(etTOODeliveryCancelTipAddTip.getContext(), R.string.take_out_delivery_order_add_tips_empty, R.layout.custom_view_custom_toast);
                                return;
                            }

                            addTip = StringUtil.getDecimalValue(inputTip);
                            // compareTo ignores scale, so a parsed 0 and a parsed 0.00 are both
                            // rejected with the zero-tip toast.
                            if (addTip.compareTo(BigDecimal.ZERO) == 0) {
                                CustomToast.showShortToastSafe(etTOODeliveryCancelTipAddTip.getContext(), R.string.take_out_delivery_order_add_tips_zero, R.layout.custom_view_custom_toast);
                                return;
                            }
                        }
                    } else {
                        if (etTOODeliveryCancelReason != null) {
                            cancelReason = etTOODeliveryCancelReason.getText().toString();
                            // A reason made only of spaces counts as empty, so the popup stays
                            // open until real text is entered.
                            if (EmptyUtils.isEmpty(cancelReason) || cancelReason.trim().isEmpty()) {
                                CustomToast.showShortToastSafe(etTOODeliveryCancelReason.getContext(), R.string.take_out_delivery_order_cancel_reason_empty, R.layout.custom_view_custom_toast);
                                return;
                            }
                        }
                    }
                }

                //隐藏弹窗
                dismiss();

                // dismiss above has already closed the window and cleared popWindow, so the
                // callback runs with this popup gone. If no listener is set, the click just closes
                // the popup.
                if (!isEnterCancelChange) {
                    if (toOrderDeliveryEventListener != null) {
                        //增加小费:小费>0
                        if (isAddTips) {
                            toOrderDeliveryEventListener.deliveryAddTips(addTip);
                        } else {
                            toOrderDeliveryEventListener.deliveryCancel(cancelReason);
                        }
                    }
                }
            } else if (vID == R.id.tvTOODeliveryCancelTipCancel) {//取消
                // Mirror of the Enter branch with the condition inverted. This button validates
                // and reports only when the preference swaps the two buttons.
                BigDecimal addTip = BigDecimal.ZERO;
                String cancelReason = "";
                if (isEnterCancelChange) {
                    //确定与取消按钮互换时，此按钮作为确定：校验输入，非空才可关闭弹窗
                    if (isAddTips) {
                        if (etTOODeliveryCancelTipAddTip != null) {
                            String inputTip = etTOODeliveryCancelTipAddTip.getText().toString();
                            if (EmptyUtils.isEmpty(addTip) || inputTip.trim().isEmpty()) {
                                CustomToast.showShortToastSafe(etTOODeliveryCancelTipAddTip.getContext(), R.string.take_out_delivery_order_add_tips_empty, R.layout.custom_view_custom_toast);
                                return;
                            }

                            addTip = StringUtil.getDecimalValue(inputTip);
                            if (addTip.compareTo(BigDecimal.ZERO) == 0) {
                                CustomToast.showShortToastSafe(etTOODeliveryCancelTipAddTip.getContext(), R.string.take_out_delivery_order_add_tips_zero, R.layout.custom_view_custom_toast);
                                return;
                            }
                        }
                    } else {
                        if (etTOODeliveryCancelReason != null) {
                            cancelReason = etTOODeliveryCancelReason.getText().toString();
                            if (EmptyUtils.isEmpty(cancelReason) || cancelReason.trim().isEmpty()) {
                                CustomToast.showShortToastSafe(etTOODeliveryCancelReason.getContext(), R.string.take_out_delivery_order_cancel_reason_empty, R.layout.custom_view_custom_toast);
                                return;
                            }
                        }
                    }
                }

                //隐藏弹窗
                dismiss();

                // When the buttons are not swapped, this button only closes the popup.
                if (isEnterCancelChange) {
                    if (toOrderDeliveryEventListener != null) {
                        //增加小费:小费>0
                        if (isAddTips) {
                            toOrderDeliveryEventListener.deliveryAddTips(addTip);
                        } else {
                            toOrderDeliveryEventListener.deliveryCancel(cancelReason);
                        }
                    }
                }
            } else if (vID == R.id.ivTOODeliveryCancelTipClose) {
                // The close icon only dismisses, in either mode, and never calls the listener.
                dismiss();
            }
        };

        //设置取消原因：当选中固定原因时需要拼接到原来的文本中
        CompoundButton.OnCheckedChangeListener OnCheckedChangeListener = (buttonView, isChecked) -> {
            // Checkbox toggles change the reason text only in cancel mode. In tip mode they are
            // ignored.
            if (!isAddTips) {
                if (etTOODeliveryCancelReason != null) {
                    String cancelReason = etTOODeliveryCancelReason.getText().toString();
                    String noOneTake = etTOODeliveryCancelReason.getContext().getResources().getString(R.string.take_out_delivery_cancel_reason_no_one_take);
                    String riderCantArrive = etTOODeliveryCancelReason.getContext().getResources().getString(R.string.take_out_delivery_order_cancel_reason_rider_cant_arrive);

                    int cID = buttonView.getId();

                    if (cID == R.id.cbTOODeliveryCancelNoOneTake) {// 老板手动取消原因1：无人接单
                        if (isChecked) {
                            // On checking, a blank field is replaced by the fixed reason, and
                            // other text gets ",reason" appended. For example, checking both boxes
                            // from empty gives "no-one,rider".
                            if (EmptyUtils.isEmpty(cancelReason) || cancelReason.trim().isEmpty()) {
                                cancelReason = noOneTake;
                            } else {
                                cancelReason += "," + noOneTake;
                            }
                        } else {
                            // On unchecking, the fixed reason is removed together with one
                            // adjacent comma. For example, "no-one,rider" loses "no-one," and
                            // becomes "rider", and "x,no-one,y" loses ",no-one" and becomes "x,y".
                            // replace removes every matching occurrence, not only the first.
                            if (cancelReason.equals(noOneTake)) {
                                cancelReason = "";
                            } else if (cancelReason.startsWith(noOneTake)) {
                                cancelReason = cancelReason.replace(noOneTake + ",", "");
                            } else if (cancelReason.endsWith(noOneTake)) {
                                cancelReason = cancelReason.replace("," + noOneTake, "");
                            } else if (cancelReason.contains(noOneTake)) {
                                cancelReason = cancelReason.replace("," + noOneTake, "");
                            }
                        }
                        // The edited text is written back, so anything the user typed around the
                        // fixed reasons is kept.
                        etTOODeliveryCancelReason.setText(cancelReason);
                    } else if (cID == R.id.cbTOODeliveryCancelRiderCantArrive) {// 老板手动取消原因2：骑手无法送达
                        if (isChecked) {
                            if (EmptyUtils.isEmpty(cancelReason) || cancelReason.trim().isEmpty()) {
                                cancelReason = riderCantArrive;
                            } else {
                                cancelReason += "," + riderCantArrive;
                            }
                        } else {
                            if (cancelReason.equals(riderCantArrive)) {
                                cancelReason = "";
                            } else if (cancelReason.startsWith(riderCantArrive)) {
                                cancelReason = cancelReason.replace(riderCantArrive + ",", "");
                            } else if (cancelReason.endsWith(riderCantArrive)) {
                                cancelReason = cancelReason.replace("," + riderCantArrive, "");
                            } else if (cancelReason.contains(riderCantArrive)) {
                                cancelReason = cancelReason.replace("," + riderCantArrive, "");
                            }
                        }
                        etTOODeliveryCancelReason.setText(cancelReason);
                    }
                }
            }
        };

        // The views are looked up after the listeners are created. The lambdas read these fields
        // only when a click happens, so by then they are set.
        tvTOODeliveryCancelTipTitle = contentView.findViewById(R.id.tvTOODeliveryCancelTipTitle);
        ivTOODeliveryCancelTipClose = contentView.findViewById(R.id.ivTOODeliveryCancelTipClose);
        tvTOODeliveryCancelTipOrderNo = contentView.findViewById(R.id.tvTOODeliveryCancelTipOrderNo);

        llTOODeliveryAddTips = contentView.findViewById(R.id.llTOODeliveryAddTips);
        tvTOODeliveryCancelTipCurTip = contentView.findViewById(R.id.tvTOODeliveryCancelTipCurTip);
        etTOODeliveryCancelTipAddTip = contentView.findViewById(R.id.etTOODeliveryCancelTipAddTip);

        llTOODeliveryCancelReason = contentView.findViewById(R.id.llTOODeliveryCancelReason);
        etTOODeliveryCancelReason = contentView.findViewById(R.id.etTOODeliveryCancelReason);
        cbTOODeliveryCancelNoOneTake = contentView.findViewById(R.id.cbTOODeliveryCancelNoOneTake);
        cbTOODeliveryCancelRiderCantArrive = contentView.findViewById(R.id.cbTOODeliveryCancelRiderCantArrive);

        tvTOODeliveryCancelTipEnter = contentView.findViewById(R.id.tvTOODeliveryCancelTipEnter);
        tvTOODeliveryCancelTipCancel = contentView.findViewById(R.id.tvTOODeliveryCancelTipCancel);

        ivTOODeliveryCancelTipClose.setOnClickListener(onClickListener);
        tvTOODeliveryCancelTipEnter.setOnClickListener(onClickListener);
        tvTOODeliveryCancelTipCancel.setOnClickListener(onClickListener);

        // One shared listener tells the two checkboxes apart by view id.
        cbTOODeliveryCancelNoOneTake.setOnCheckedChangeListener(OnCheckedChangeListener);
        cbTOODeliveryCancelRiderCantArrive.setOnCheckedChangeListener(OnCheckedChangeListener);

        // Matches the swapped click roles: the Enter view is passed to setCancelTextView and the
        // Cancel view to setEnterTextView.
        if (isEnterCancelChange) {
            if (null != tvTOODeliveryCancelTipEnter) {
                TextViewUtil.setCancelTextView(tvTOODeliveryCancelTipEnter);
            }

            if (null != tvTOODeliveryCancelTipCancel) {
                TextViewUtil.setEnterTextView(tvTOODeliveryCancelTipCancel);
            }
        }
    }

    /**
     * Re-displays the popup centred in the given activity. It does nothing once dismiss has
     * cleared popWindow. The context must be an AppCompatActivity.
     */
    public void show(Context context) {
        if (popWindow != null) {
            //弹出居中显示
            popWindow.showAtLocation(((AppCompatActivity)context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    //设置外卖订单操作信息，订单为空时提示数据错误
    public void setDeliveryOrderInfo(TOOrder orderInfo, boolean isAdd) {
        deliveryOrder = orderInfo;
        // The mode is stored even when the order is null, so clicks still follow the requested
        // mode.
        isAddTips = isAdd;

        if (!EmptyUtils.isEmpty(deliveryOrder)) {
            if (!EmptyUtils.isEmpty(tvTOODeliveryCancelTipOrderNo)) {
                // The order number is shown even if the mode views below are missing.
                tvTOODeliveryCancelTipOrderNo.setText(StringUtil.getValue(StringUtil.getValue(deliveryOrder.orderId)));
            }

            // The title, visibility and tip views are updated only when all four mode views were
            // found.
            if (!EmptyUtils.isEmpty(llTOODeliveryAddTips) && !EmptyUtils.isEmpty(llTOODeliveryCancelReason) && !EmptyUtils.isEmpty(tvTOODeliveryCancelTipTitle) && !EmptyUtils.isEmpty(tvTOODeliveryCancelTipCurTip)) {
                tvTOODeliveryCancelTipTitle.setText(isAdd ? R.string.take_out_order_delivery_add_tips : R.string.take_out_delivery_order_cancel_title);

                llTOODeliveryAddTips.setVisibility(isAdd ? View.VISIBLE : View.GONE);
                llTOODeliveryCancelReason.setVisibility(isAdd ? View.GONE : View.VISIBLE);

                if (isAdd) {
                    // Shows the order's current tip in tip mode. In cancel mode this view is
                    // hidden and left unchanged.
                    tvTOODeliveryCancelTipCurTip.setText(StringUtil.getDecimalStrValue(StringUtil.getDecimalValue(deliveryOrder.tips)));
                }
            }
        } else {
            // With a null order, only the error toast is shown. The title and visibility are left
            // as they were.
            if (tvTOODeliveryCancelTipTitle != null) {
                CustomToast.showShortToastSafe(tvTOODeliveryCancelTipCancel.getContext(), R.string.take_out_delivery_order_data_error, R.layout.custom_view_custom_toast);
            }
        }
    }

    @Override
    public void dismiss() {
        // Closes both this window and the inner displayed window. Clearing popWindow makes a
        // repeated dismiss call harmless.
        super.dismiss();

        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }
    }
}
