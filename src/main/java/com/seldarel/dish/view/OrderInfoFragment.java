/*
 * Shows one restaurant order and the actions that can be taken on it, in a fragment that is filled
 * in three ways. setOrderInfo(context, tableNo, orderId) loads a table's live order through
 * getTableInfo. setOrderInfo(context, order, type) either loads a listed order through
 * getOrderInfo or, for a quick order whose orderId is "-1", draws straight from the Order entity
 * without any request. Loaded values are kept in the String fields, so setOrderDataShow or
 * setQuickOrderDataShow can draw them both after a response and again in viewInit once the view
 * exists. Checkout, refund, resettle and navigation are handed to the host through
 * OnOrderInfoEventListener, while popups and device printers handle printing, dish refund, urging
 * and table moves.
 */
package com.seldarel.dish.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.blankj.utilcode.utils.ConstUtils;
import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.seldarel.dish.R;
import com.seldarel.dish.adapter.OrderMenuExpandableAdapter;
import com.seldarel.dish.adapter.OrderRefundMenuExpandableAdapter;
import com.seldarel.dish.entity.TableInfoData;
import com.seldarel.dish.entity.UserData;
import com.seldarel.dish.entity.order.AddOV;
import com.seldarel.dish.entity.order.MenuData;
import com.seldarel.dish.entity.payment.CashierData;
import com.seldarel.dish.entity.print.PrintPayOffData;
import com.seldarel.dish.entity.report.Order;
import com.seldarel.dish.net.ApiCallback;
import com.seldarel.dish.net.SimpleApiCallback;
import com.seldarel.dish.net.model.BaseModel;
import com.seldarel.dish.presenter.OAuthConstant;
import com.seldarel.dish.presenter.SMIDishPImpl;
import com.seldarel.dish.takeout.presenter.AccessCode;
import com.seldarel.dish.util.ExceptionUtil;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.util.print.ldprint.PrinterProgress;
import com.seldarel.dish.util.print.lklprint.LKLAidlUtil;
import com.seldarel.dish.util.print.syprint.SYPrintUtil;
import com.seldarel.dish.util.print.vsprint.V1SAidlUtil;
import com.seldarel.dish.widget.CustomToast;
import com.seldarel.dish.widget.ExpandableListViewForScrollView;
import com.seldarel.dish.widget.popwindow.CashierAuthenticationPopWindow;
import com.seldarel.dish.widget.popwindow.FastPrintBillAffirmPopWindow;
import com.seldarel.dish.widget.popwindow.OrderCashierAmountWarnPopWindow;
import com.seldarel.dish.widget.popwindow.OrderMenuRefundPopWindow;
import com.seldarel.dish.widget.popwindow.OrderMenuUrgePopWindow;
import com.seldarel.dish.widget.popwindow.OrderTableOperationPopWindow;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 功能：订单详情
 */
public class OrderInfoFragment extends Fragment implements View.OnClickListener {

    private ScrollView svOrderInfo;//订单详情视图ScrollView，用于滚动至顶部

    private ImageView ivOrderInfoBack;//返回

    private LinearLayout llDishOrderInfo;
    private TextView tvOrderInfoTableNo;//餐桌号
    private TextView tvOrderInfoTableDish;//餐桌人数
    private TextView tvOrderInfoOrderNumber;//订单编号
    private TextView tvOrderInfoOrderTime;//下单时间
    private TextView tvOrderInfoOrderMinTime;//下单时间（分钟）
    private TextView tvOrderInfoOrderAmount;//订单总额
    private TextView tvOrderInfoOrderPayment;//应付款
    private TextView tvOrderInfoOrderDsAmount;//折扣金额
    private TextView tvOrderInfoOrderDirectDS;//直接优惠金额

    private LinearLayout llOrderInfoPayWay;//客付方式父视图
    private TextView tvOrderInfoOrderPayWay;//客付方式

    private LinearLayout llOrderInfoRefundMenus;//退菜列表父视图（有退菜时再呈现）
    private ExpandableListViewForScrollView lvOrderInfoRefundMenus;//退菜列表
    private ExpandableListViewForScrollView lvOrderInfoMenus;//菜式列表

    private FrameLayout flOrderInfoBottomOperation;//订单详情底部操作按钮父视图
    private TextView tvDishOrderCashier;//买单
    private LinearLayout llOrderInfoOperation;//订单详情底部操作按钮（列举日常操作可用按钮）
    private LinearLayout llOrderInfoMoreOperation;//订单操作项显示父视图
    private TextView tvDishOrderUrgeDish;//催菜
    private TextView tvDishOrderRefundDish;//退菜
    private TextView tvDishOrderPrint;//打印
    private TextView tvDishOrderWaitCall;//等叫
    private TextView tvDishOrderCallUp;//叫起
    private TextView tvDishOrderTableTransfer;//转台
    private TextView tvDishOrderTableJoint;//并台
    private TextView tvDishOrderDishAdd;//加菜
    private TextView tvDishOrderOperation;//更多操作（点击开启上述多种操作）

    private LinearLayout llQuickOrderInfo;//快速下单订单详情
    private TextView tvOrderInfoQuickOrderTraceNo;//订单ID
    private TextView tvOrderInfoQuickOrderPayTime;//支付时间
    private TextView tvOrderInfoQuickOrderReferNumber;//参考号
    private LinearLayout llOrderInfoQuickOrderTraceNumber;//交易流水号父视图
    private TextView tvOrderInfoQuickOrderTraceNumber;//交易流水号
    private TextView tvOrderInfoQuickOrderPayAmount;//支付金额
    private TextView tvOrderInfoQuickOrderPayType;//支付方式
    private TextView tvOrderInfoQuickOrderPayName;//支付方式名称

    private LinearLayout llHistoryOrderListOperation;//历史订单操作按钮
    private TextView tvDishOrderBankPayOffRefundAll;//快速下单全额退款
    private TextView tvDishOrderBankPayOffRefundPart;//快速下单部分退款
    private TextView tvDishOrderRePrint;//补打小票

    /**
     * Tracks whether llOrderInfoMoreOperation is open; onClick flips it on the more button, and
     * every action from that panel resets it to false while hiding the panel.
     */
    private boolean isOperationShow = false;//判断操作按钮是否呈现
    /**
     * Host callback for back, add dish, checkout, refund, resettle and server updates; every use
     * is null-checked, so while it is unset those actions do nothing.
     */
    private OnOrderInfoEventListener orderInfoEventListener;

    /**
     * Both load callbacks set this in onSuccess once a response body exists and clear it in
     * onFailure; their onFinish draws the screen only when it is true.
     */
    private boolean isSucceed = false;
    /**
     * Created on first use by whichever network method runs first, then reused for later requests.
     */
    private SMIDishPImpl smiDishP;
    /**
     * Full response of the last successful load, passed unchanged to the print and table-operation
     * popups.
     */
    private TableInfoData tableInfoData;

    /**
     * Menu groups of the current order; addOVS[0].dateTime supplies the order time, and
     * getOrderMenuData flattens each group's info array for the refund and urge popups.
     */
    private AddOV[] addOVS;
    /**
     * Refunded dishes from the last load; when empty, setOrderDataShow hides the whole refund
     * section.
     */
    private AddOV[] refundMenuData;

    /**
     * Both hold the same LayoutParams object the list itself carries, after
     * setListViewHeightBasedOnChildren has written the computed height into it.
     */
    private ViewGroup.LayoutParams menuParams;
    private ViewGroup.LayoutParams refundParams;

    private CashierAuthenticationPopWindow cashierAuthenticationPopWindow;
    private FastPrintBillAffirmPopWindow fastPrintBillAffirmPopWindow;//打印菜单弹框
    private OrderMenuRefundPopWindow orderMenuRefundPopWindow;//订单菜式退菜弹框
    private OrderMenuUrgePopWindow orderMenuUrgePopWindow;//订单菜式催菜弹框
    private OrderCashierAmountWarnPopWindow cashierAmountWarnPopWindow;//买单金额警告
    private OrderTableOperationPopWindow orderTableOperationPopWindow;//餐桌操作弹框（转台，并台）
    private OrderRefundMenuExpandableAdapter orderRefundMenuExpandableAdapter;
    private OrderMenuExpandableAdapter orderMenuExpandableAdapter;

    /**
     * Set true only after the checkout check returns a non-empty orderId; its onFinish hands off
     * to the host only while this is true.
     */
    private boolean isLegal = false;//买单时，订单合法性
    /**
     * Money values are kept as strings. setOrderDataShow turns them into BigDecimal through
     * StringUtil, and the checkout check parses amount with Double.parseDouble.
     */
    private String discount = "1";//折扣
    private String dsAmount = "0";//折扣金额
    private String directDS = "0";//直接折扣金额
    private String amount = "0";//订单总额
    private String menuAmount = "0";//菜式总额
    private String memo = "";//买单备注
    private String orderId = ""; //订单ID
    /**
     * Read as a boolean text: Boolean.parseBoolean accepts "true" in any case, so "TRUE" counts as
     * settled while "1", blank or null count as not settled.
     */
    private String isPayOff = ""; //是否结算
    private String shopOrderId = ""; //订单id
    private String serialNumber = "";//流水号
    private String tableNo = "";//餐桌ID
    private String tableName = "";//餐桌号
    private String payway = "";//客付方式
    private String orderSerialNo = "";//订单流水号(条码)
    private String tableDish = "";//餐桌人数
    private String orderTime = "";//下单时间
    private String orderMin = "";//下单时间（分钟）
    private String orderRemark = "";//订单描述

    /**
     * True only for the list-item entry; it switches the bottom bar to the history row and makes
     * the pay way row visible.
     */
    private boolean isOrderListItemShow = false;//是否来源于订单列表项（菜式操作与订单列表相关）
    private int orderListShowType = -1;//订单项类型（0：外卖,1：普通结单,2：快速下单）
    /**
     * Non-null only on the list-item entry; the quick-order view, reprint and resettle paths read
     * its fields directly.
     */
    private Order order = null;//订单实体（来源于订单列表项时使用）

    /**
     * Must be set by the host before the user acts, since each handoff is skipped while the
     * listener is null.
     */
    public void setOrderInfoEventListener(OnOrderInfoEventListener orderInfoEventListener) {
        this.orderInfoEventListener = orderInfoEventListener;
    }

    /**
     * The argument Bundle stays empty; all state arrives later through the setOrderInfo overloads.
     */
    public static OrderInfoFragment newInstance() {
        OrderInfoFragment orderInfoFragment = new OrderInfoFragment();
        Bundle args = new Bundle();
        orderInfoFragment.setArguments(args);
        return orderInfoFragment;
    }

    /**
     * 设置订单详情
     * @param context 上下文
     * @param tableNo 餐桌号
     * @param orderId 订单id
     */
    public void setOrderInfo(Context context, String tableNo, String orderId) {
        // Table entry: list-item state is cleared first, so a fragment reused after showing a
        // history order gets the daily operation row and table rules again.
        isOrderListItemShow = false;
        orderListShowType = -1;
        order = null;
        this.tableNo = tableNo;
        this.orderId = orderId;
        getOrderData(context);
    }

    /**
     * 设置订单详情
     * @param context 上下文
     * @param order 订单实体
     * @param orderListShowType 订单项类型（0：外卖,1：普通结单,2：快速下单）
     */
    public void setOrderInfo(Context context, Order order, int orderListShowType) {
        // List entry. The type is kept for the bottom-row labels and for choosing between resettle
        // and refund: 0 takeaway, 1 normal settled, 2 quick order.
        isOrderListItemShow = true;
        this.orderListShowType = orderListShowType;
        this.order = order;

        // Example: type 2 with orderId "-1" is drawn from the Order fields only; type 2 with a
        // real id such as "35", or any type 1, is fetched from the server.
        if (orderListShowType == 2 && order != null && order.orderId != null && order.orderId.equalsIgnoreCase("-1")) {
            setQuickOrderDataShow();
        } else {
            getOrderItemData(context);
        }
    }

    /**
     * Fetches full details for an order chosen in the order list and copies them into the display
     * fields. An empty or blank order id stops with a toast and sends no request.
     */
    private void getOrderItemData(Context context) {
        if (smiDishP == null) {
            smiDishP = new SMIDishPImpl();
        }

        if (EmptyUtils.isEmpty(order)) {
            CustomToast.showShortToastSafe(context, R.string.home_order_list_get_data_error, R.layout.custom_view_custom_toast);
            return;
        }

        if (EmptyUtils.isEmpty(order.orderId) || order.orderId.trim().isEmpty()) {
            CustomToast.showShortToastSafe(context, R.string.home_order_list_get_data_error, R.layout.custom_view_custom_toast);
            return;
        }

        // Ids are seeded from the list item, so the request carries them and the screen still
        // shows them if the response lacks an order block.
        this.orderId = order.orderId;//订单id
        this.shopOrderId = order.orderId;//订单id
        this.serialNumber = "";//使用新模式时serialNumber给空
        this.tableNo = String.valueOf(order.tableId);//餐桌ID
        this.tableName = order.tableName;//餐桌号

        // Offline staff use WorkNumber and PeoplePwd; with OnlineMode on, the online account's
        // UserNCode and UserPwd are sent instead.
        String workNumber = SPUtil.getSPData("WorkNumber");
        String peoplePwd = SPUtil.getSPData("PeoplePwd");

        if (SPUtil.getSPBooleanData("OnlineMode")) {
            workNumber = SPUtil.getSPData("UserNCode");
            peoplePwd = SPUtil.getSPData("UserPwd");
        }

        smiDishP.getOrderInfo(context, orderId, tableNo, workNumber, peoplePwd, new ApiCallback<BaseModel<TableInfoData>>() {
            @Override
            public void onStart() {
                // The bottom bar stays hidden until setOrderDataShow has the new data and shows it
                // again.
                if (flOrderInfoBottomOperation != null) {
                    flOrderInfoBottomOperation.setVisibility(View.GONE);//先隐藏，待后续请求数据完毕再显示
                }

                // List entries show the pay way row; setOrderDataShow hides it again when the
                // loaded payway is empty.
                if (llOrderInfoPayWay != null) {
                    llOrderInfoPayWay.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(BaseModel<TableInfoData> tableInfoDataBaseModel) {
                // With no body, isSucceed stays as it was and nothing is copied.
                if (EmptyUtils.isEmpty(tableInfoDataBaseModel) || EmptyUtils.isEmpty(tableInfoDataBaseModel.data)) {
                    return;
                }
                // isSucceed is set before the item-list check, so an order with no dishes is still
                // drawn, with the amount from tableInfo.total and blank discounts.
                tableInfoData = tableInfoDataBaseModel.data;
                isSucceed = true;

                // Cleared before the copy so the discounts and memo of the previously shown order
                // cannot appear on this one.
                discount = "";
                dsAmount = "";
                memo = "";

                if (!EmptyUtils.isEmpty(tableInfoDataBaseModel.data.tableInfo)) {
                    amount = tableInfoDataBaseModel.data.tableInfo.total;
                }
                // With no order block or an empty item list the method returns here, and every
                // field below keeps the value it had before this response.
                if (EmptyUtils.isEmpty(tableInfoDataBaseModel.data)
                        || EmptyUtils.isEmpty(tableInfoDataBaseModel.data.tableInfo)
                        || EmptyUtils.isEmpty(tableInfoDataBaseModel.data.tableInfo.order)
                        || EmptyUtils.isEmpty(tableInfoDataBaseModel.data.tableInfo.order.addVOList)) {
                    return;
                }

                directDS = tableInfoDataBaseModel.data.tableInfo.order.directDSAmount;
                discount = tableInfoDataBaseModel.data.tableInfo.order.discount;
                dsAmount = tableInfoDataBaseModel.data.tableInfo.order.dsAmount;
                orderId = tableInfoDataBaseModel.data.tableInfo.order.orderId;
                isPayOff = tableInfoDataBaseModel.data.tableInfo.order.isPayOff;
                shopOrderId = tableInfoDataBaseModel.data.tableInfo.order.orderId;
                serialNumber = "";//serialNumber不传
                tableName = tableInfoDataBaseModel.data.tableInfo.order.tableName;
                tableNo = tableInfoDataBaseModel.data.tableInfo.order.tableId;
                payway = tableInfoDataBaseModel.data.tableInfo.order.payway;
                // Menu groups and refunds are held for setOrderMenuShow and
                // setOrderRefundMenuShow, which onFinish triggers through setOrderDataShow.
                addOVS = tableInfoDataBaseModel.data.tableInfo.order.addVOList;//菜式列表
                refundMenuData = tableInfoDataBaseModel.data.tableInfo.refund;//退菜列表
                tableDish = tableInfoDataBaseModel.data.tableInfo.order.peopleNum;//餐桌人数
                orderRemark = tableInfoDataBaseModel.data.tableInfo.order.describe;//订单描述

                if (!EmptyUtils.isEmpty(addOVS)) {
                    // Order time is taken from the first menu group. orderMin is the gap to now in
                    // whole minutes: an order at 12:05:00 viewed at 12:30:00 gives 25. If the
                    // parse throws, the stack trace is printed and orderMin keeps its old value.
                    orderTime = addOVS[0].dateTime;//下单时间
                    try {
                        orderMin = String.valueOf(TimeUtils.getIntervalTime(TimeUtils.getCurTimeString(), orderTime, ConstUtils.TimeUnit.MIN));
                    } catch (Exception e) {
                        ExceptionUtil.pST(e);
                    }
                } else {
                    orderTime = "";
                    orderMin = "";
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                // No toast is raised here; the failure only stops onFinish from redrawing.
                isSucceed = false;
            }

            @Override
            public void onFinish() {
                // Drawing happens here instead of in onSuccess, so onFailure can cancel it through
                // isSucceed.
                if (isSucceed) {
                    setOrderDataShow();
                }
            }
        });
    }

    /**
     * Loads the live order of a table opened from the table screen. Its copy logic matches
     * getOrderItemData, but the request goes through getTableInfo, and afterwards it may start
     * checkout on its own.
     */
    private void getOrderData(Context context) {
        if (smiDishP == null) {
            smiDishP = new SMIDishPImpl();
        }

        String workNumber = SPUtil.getSPData("WorkNumber");
        String peoplePwd = SPUtil.getSPData("PeoplePwd");

        if (SPUtil.getSPBooleanData("OnlineMode")) {
            workNumber = SPUtil.getSPData("UserNCode");
            peoplePwd = SPUtil.getSPData("UserPwd");
        }

        // The literal "find" is passed as the action argument of getTableInfo, together with the
        // current orderId and tableNo.
        smiDishP.getTableInfo(context, orderId, tableNo, "find", workNumber, peoplePwd, new ApiCallback<BaseModel<TableInfoData>>() {
            @Override
            public void onSuccess(BaseModel<TableInfoData> tableInfoDataBaseModel) {
                if (EmptyUtils.isEmpty(tableInfoDataBaseModel) || EmptyUtils.isEmpty(tableInfoDataBaseModel.data)) {
                    return;
                }
                tableInfoData = tableInfoDataBaseModel.data;
                isSucceed = true;

                discount = "";
                dsAmount = "";
                memo = "";

                if (!EmptyUtils.isEmpty(tableInfoDataBaseModel.data.tableInfo) &&
                        !EmptyUtils.isEmpty(tableInfoDataBaseModel.data.tableInfo.total)) {
                    // Here amount is replaced only when total is non-empty, so a blank total keeps
                    // the previous amount instead of blanking it.
                    amount = tableInfoDataBaseModel.data.tableInfo.total;
                }

                if (EmptyUtils.isEmpty(tableInfoDataBaseModel.data)
                        || EmptyUtils.isEmpty(tableInfoDataBaseModel.data.tableInfo)
                        || EmptyUtils.isEmpty(tableInfoDataBaseModel.data.tableInfo.order)
                        || EmptyUtils.isEmpty(tableInfoDataBaseModel.data.tableInfo.order.addVOList)) {
                    return;
                }

                directDS = tableInfoDataBaseModel.data.tableInfo.order.directDSAmount;
                discount = tableInfoDataBaseModel.data.tableInfo.order.discount;
                dsAmount = tableInfoDataBaseModel.data.tableInfo.order.dsAmount;
                orderId = tableInfoDataBaseModel.data.tableInfo.order.orderId;
                isPayOff = tableInfoDataBaseModel.data.tableInfo.order.isPayOff;
                shopOrderId = tableInfoDataBaseModel.data.tableInfo.order.orderId;
                serialNumber = "";//serialNumber不传
                tableName = tableInfoDataBaseModel.data.tableInfo.order.tableName;
                tableNo = tableInfoDataBaseModel.data.tableInfo.order.tableId;
                payway = tableInfoDataBaseModel.data.tableInfo.order.payway;//客付方式
                addOVS = tableInfoDataBaseModel.data.tableInfo.order.addVOList;//菜式列表
                refundMenuData = tableInfoDataBaseModel.data.tableInfo.refund;//退菜列表
                tableDish = tableInfoDataBaseModel.data.tableInfo.order.peopleNum;//餐桌人数
                orderRemark = tableInfoDataBaseModel.data.tableInfo.order.describe;//订单描述

                if (!EmptyUtils.isEmpty(addOVS)) {
                    orderTime = addOVS[0].dateTime;//下单时间
                    try {
                        orderMin = String.valueOf(TimeUtils.getIntervalTime(TimeUtils.getCurTimeString(), orderTime, ConstUtils.TimeUnit.MIN));
                    } catch (Exception e) {
                        ExceptionUtil.pST(e);
                    }
                } else {
                    orderTime = "";
                    orderMin = "";
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                isSucceed = false;
            }

            @Override
            public void onFinish() {
                if (isSucceed) {
                    setOrderDataShow();

                    // Runs only after the screen has been drawn. With DishJumpCounter on and the
                    // order not settled, checkout verification starts without a tap, and may then
                    // open the host's cashier flow or the zero-amount warning.
                    boolean isDishJumpCounter = SPUtil.getSPBooleanData("DishJumpCounter");
                    boolean isPayOffFlag = !EmptyUtils.isEmpty(isPayOff)
                            && !StringUtil.getValue(isPayOff).trim().isEmpty()
                            && Boolean.parseBoolean(StringUtil.getValue(isPayOff));
                    // Example: DishJumpCounter on and isPayOff "false" starts verification;
                    // isPayOff "true" leaves the order on screen.
                    if (isDishJumpCounter && !isPayOffFlag) {//自助点单订单详情，启动跳收银
                        verifyUserOrderCashier();//验证用户员工账号
                    }
                }
            }

            @Override
            public void onStart() {
                // The checkout button is disabled during the request so checkout cannot start on
                // the previous order's ids; setOrderDataShow enables it again.
                if (tvDishOrderCashier != null) {
                    tvDishOrderCashier.setEnabled(false);
                }

                if (flOrderInfoBottomOperation != null) {
                    // Unlike the list path, this path shows the bottom bar at once.
                    flOrderInfoBottomOperation.setVisibility(View.VISIBLE);
                }

                if (llOrderInfoPayWay != null) {
                    boolean isPayOffFlag = !EmptyUtils.isEmpty(isPayOff)
                            && !StringUtil.getValue(isPayOff).trim().isEmpty()
                            && Boolean.parseBoolean(StringUtil.getValue(isPayOff));

                    // isPayOff still holds the previous order's value at this point; the row is
                    // reset from fresh data in setOrderDataShow.
                    llOrderInfoPayWay.setVisibility(isOrderListItemShow || isPayOffFlag ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    /**
     * 订单详情数据填充
     */
    private void setOrderDataShow() {
        // Callbacks can arrive while the fragment is detached. Skipping here is harmless, because
        // viewInit calls this method again when the view is built and draws the fields kept so
        // far.
        if (!isAdded()) {
            return;
        }

        boolean isPayOffFlag = !EmptyUtils.isEmpty(isPayOff)
                && !StringUtil.getValue(isPayOff).trim().isEmpty()
                && Boolean.parseBoolean(StringUtil.getValue(isPayOff));

        // All action buttons are enabled together once data exists; which ones can be seen is
        // decided further down and in viewInit.
        if (tvDishOrderCashier != null) {
            tvDishOrderCashier.setEnabled(true);
        }
        if (tvDishOrderDishAdd != null) {
            tvDishOrderDishAdd.setEnabled(true);
        }
        if (tvDishOrderOperation != null) {
            tvDishOrderOperation.setEnabled(true);
        }
        if (tvDishOrderPrint != null) {
            tvDishOrderPrint.setEnabled(true);
        }
        if (tvDishOrderCallUp != null) {
            tvDishOrderCallUp.setEnabled(true);
        }
        if (tvDishOrderWaitCall != null) {
            tvDishOrderWaitCall.setEnabled(true);
        }
        if (tvDishOrderTableTransfer != null) {
            tvDishOrderTableTransfer.setEnabled(true);
        }
        if (tvDishOrderTableJoint != null) {
            tvDishOrderTableJoint.setEnabled(true);
        }
        if (tvDishOrderRefundDish != null) {
            tvDishOrderRefundDish.setEnabled(true);
        }
        if (tvDishOrderUrgeDish != null) {
            tvDishOrderUrgeDish.setEnabled(true);
        }
        if (tvDishOrderBankPayOffRefundAll != null) {
            tvDishOrderBankPayOffRefundAll.setEnabled(true);
        }
        if (tvDishOrderBankPayOffRefundPart != null) {
            tvDishOrderBankPayOffRefundPart.setEnabled(true);
        }
        if (tvDishOrderRePrint != null) {
            tvDishOrderRePrint.setEnabled(true);
        }

        // Each view is null-checked because this method can run before onCreateView has bound the
        // views.
        if (tvOrderInfoTableNo != null) {
            tvOrderInfoTableNo.setText(tableName);
        }
        if (tvOrderInfoTableDish != null) {
            tvOrderInfoTableDish.setText(tableDish);
        }
        if (tvOrderInfoOrderNumber != null) {
            tvOrderInfoOrderNumber.setText(orderId);
        }
        if (tvOrderInfoOrderTime != null) {
            tvOrderInfoOrderTime.setText(orderTime);
        }
        if (tvOrderInfoOrderMinTime != null) {
            tvOrderInfoOrderMinTime.setText(orderMin);
        }
        if (tvOrderInfoOrderAmount != null) {
            tvOrderInfoOrderAmount.setText(amount);
        }
        if (tvOrderInfoOrderPayment != null) {
            //综合计算（订单总额-折扣-直接优惠）
            BigDecimal amountValue = StringUtil.getDecimalValue(amount);
            BigDecimal dsAmountValue = StringUtil.getDecimalValue(dsAmount);
            BigDecimal directDSValue = StringUtil.getDecimalValue(directDS);
            // Payable is amount minus dsAmount minus directDS, with a floor of zero. Example:
            // 120.00 - 12.00 - 10.00 = 98.00; 20 - 15 - 10 = -5, which is shown as 0.
            BigDecimal paymentValue = amountValue.subtract(dsAmountValue).subtract(directDSValue);
            paymentValue = paymentValue.doubleValue() < 0 ? BigDecimal.ZERO : paymentValue;//支付费用不得小于0

            tvOrderInfoOrderPayment.setText(StringUtil.getDecimalStrValue(paymentValue));
        }
        if (tvOrderInfoOrderDsAmount != null) {
            tvOrderInfoOrderDsAmount.setText(dsAmount);
        }
        if (tvOrderInfoOrderDirectDS != null) {
            tvOrderInfoOrderDirectDS.setText(directDS);
        }

        if (lvOrderInfoMenus != null) {
            // The menu adapter is rebuilt from addOVS on every draw, so a reload after a refund
            // shows the new item list.
            setOrderMenuShow(lvOrderInfoMenus.getContext());
        }
        // Refund rows are built only when refunds exist; otherwise the section is hidden and its
        // old adapter is left untouched.
        if (llOrderInfoRefundMenus != null) {
            if (!EmptyUtils.isEmpty(refundMenuData)) {
                llOrderInfoRefundMenus.setVisibility(View.VISIBLE);
                setOrderRefundMenuShow(llOrderInfoRefundMenus.getContext());
            } else {
                llOrderInfoRefundMenus.setVisibility(View.GONE);
            }
        }

        if (svOrderInfo != null) {
            // Returns to the top so a newly loaded order is not shown part-way down.
            svOrderInfo.smoothScrollTo(0, 0);
        }

        if (llDishOrderInfo != null) {
            llDishOrderInfo.setVisibility(View.VISIBLE);
        }

        if (llQuickOrderInfo != null) {
            llQuickOrderInfo.setVisibility(View.GONE);
        }

        if (flOrderInfoBottomOperation != null) {
            // The quick-order panel is hidden here and the dish panel shown, since one fragment
            // may alternate between the two.
            flOrderInfoBottomOperation.setVisibility(View.VISIBLE);//确定数据均已获取完毕，再呈现底部（结算，退款，打印等）按钮
        }

        if (llOrderInfoOperation != null) {
            // The daily row (checkout, add dish, more) appears only for a table-entry order that
            // is not settled; list entries and settled orders hide it.
            llOrderInfoOperation.setVisibility(isOrderListItemShow || isPayOffFlag ? View.GONE : View.VISIBLE);
        }

        if (llHistoryOrderListOperation != null) {
            // The history row is shown for list entries. Its first button's label follows the
            // type, and handlerOrderResettle branches the same way: type 1 resettles and type 2
            // refunds in full.
            llHistoryOrderListOperation.setVisibility(isOrderListItemShow ? View.VISIBLE : View.GONE);

            if (tvDishOrderBankPayOffRefundAll != null){
                if (orderListShowType == 1) {
                    tvDishOrderBankPayOffRefundAll.setVisibility(View.VISIBLE);
                    tvDishOrderBankPayOffRefundAll.setText(tvDishOrderBankPayOffRefundAll.getContext().getResources().getString(R.string.home_order_resettle));
                } else if (orderListShowType == 2 ) {
                    tvDishOrderBankPayOffRefundAll.setVisibility(View.VISIBLE);
                    tvDishOrderBankPayOffRefundAll.setText(tvDishOrderBankPayOffRefundAll.getContext().getResources().getString(R.string.home_bank_order_refund_all));
                } else {
                    // Type 0 and the table entry (-1) hide the first history button, leaving
                    // reprint on its own.
                    tvDishOrderBankPayOffRefundAll.setVisibility(View.GONE);
                }
            }

            if (tvDishOrderRePrint != null) {
                // The cast needs the reprint button's parent to be a LinearLayout. Its left margin
                // is dropped to 0 for type 0, when the button to its left is hidden, and set to
                // dp_50 otherwise.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvDishOrderRePrint.getLayoutParams();
                if (orderListShowType == 0) {
                    layoutParams.leftMargin = 0;
                } else {
                    layoutParams.leftMargin = tvDishOrderRePrint.getContext().getResources().getDimensionPixelOffset(R.dimen.dp_50);
                }
                tvDishOrderRePrint.setLayoutParams(layoutParams);
            }
        }

        // Pay way text and row are both shown only for list entries or settled orders, and only
        // when a payway came back from the server.
        if (tvOrderInfoOrderPayWay != null && !EmptyUtils.isEmpty(payway) && (isOrderListItemShow || isPayOffFlag)) {
            tvOrderInfoOrderPayWay.setText(payway);
        }
        if (llOrderInfoPayWay != null) {
            llOrderInfoPayWay.setVisibility((isOrderListItemShow || isPayOffFlag) && !EmptyUtils.isEmpty(payway) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Draws a quick order straight from the Order entity with no request. It shows only the
     * payment block and the history row.
     */
    private void setQuickOrderDataShow() {
        if (!isAdded()) {
            return;
        }

        if (tvDishOrderBankPayOffRefundAll != null){
            tvDishOrderBankPayOffRefundAll.setEnabled(true);
        }
        if (tvDishOrderBankPayOffRefundPart != null) {
            tvDishOrderBankPayOffRefundPart.setEnabled(true);
        }
        if (tvDishOrderRePrint != null) {
            tvDishOrderRePrint.setEnabled(true);
        }

        if (tvOrderInfoQuickOrderTraceNo != null) {
            // Each text field falls back to "" on null, so fields left blank on the entity show
            // empty instead of "null".
            tvOrderInfoQuickOrderTraceNo.setText(order.traceNo != null ? order.traceNo : "");//订单ID
        }
        if (tvOrderInfoQuickOrderPayTime != null) {
            tvOrderInfoQuickOrderPayTime.setText(order.payTime != null ? order.payTime : "");//支付时间
        }
        if (tvOrderInfoQuickOrderReferNumber != null) {
            tvOrderInfoQuickOrderReferNumber.setText(order.refernumber != null ? order.refernumber : "");//参考号
        }
        if (tvOrderInfoQuickOrderPayAmount != null) {
            // Rounded half-up to two places: 12.345 shows as 12.35 and 8 as 8.00.
            tvOrderInfoQuickOrderPayAmount.setText(order.amount != null ? order.amount.setScale(2, BigDecimal.ROUND_HALF_UP).toString() : "");
        }

        if (llOrderInfoQuickOrderTraceNumber != null && tvOrderInfoQuickOrderTraceNumber != null) {
            // The trace number row is shown only for BANK payments, compared without case; any
            // other or missing pay type hides it.
            if (order != null && order.payType != null && order.payType.equalsIgnoreCase("BANK")) {
                llOrderInfoQuickOrderTraceNumber.setVisibility(View.VISIBLE);
                tvOrderInfoQuickOrderTraceNumber.setText(order.tracenumber != null ? order.tracenumber : "");//交易流水号
            } else {
                llOrderInfoQuickOrderTraceNumber.setVisibility(View.GONE);//非银行卡支付，不呈现
            }
        }

        if (tvOrderInfoQuickOrderPayType != null) {
            //支付方式（ WX微信、 ZFB支付宝、 BANK银行卡）
            if (order != null && order.payType != null) {
                if (order.payType.equalsIgnoreCase("WX")) {
                    tvOrderInfoQuickOrderPayType.setText("微信");
                } else if (order.payType.equalsIgnoreCase("ZFB")) {
                    tvOrderInfoQuickOrderPayType.setText("支付宝");
                } else if (order.payType.equalsIgnoreCase("BANK")) {
                    tvOrderInfoQuickOrderPayType.setText("银行卡");
                } else {
                    tvOrderInfoQuickOrderPayType.setText(order.payType);
                }
            }
        }

        if (tvOrderInfoQuickOrderPayName != null) {
            if (order != null && order.payName != null) {
                tvOrderInfoQuickOrderPayName.setText(order.payName);
            }
        }

        if (svOrderInfo != null) {
            svOrderInfo.smoothScrollTo(0, 0);
        }

        if (llDishOrderInfo != null) {
            // Swaps the dish panel out for the quick-order panel, the opposite of
            // setOrderDataShow.
            llDishOrderInfo.setVisibility(View.GONE);
        }

        if (llQuickOrderInfo != null) {
            llQuickOrderInfo.setVisibility(View.VISIBLE);
        }

        if (flOrderInfoBottomOperation != null) {
            flOrderInfoBottomOperation.setVisibility(View.VISIBLE);
        }

        if (llOrderInfoOperation != null) {
            // Quick orders never show the daily row; only refund and reprint are offered.
            llOrderInfoOperation.setVisibility(View.GONE);
        }

        if (llHistoryOrderListOperation != null) {
            llHistoryOrderListOperation.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, which the fragment manager adds itself;
        // viewInit then binds the views and draws any data already loaded.
        View view = inflater.inflate(R.layout.fragment_order_info, container, false);
        viewInit(view);
        return view;
    }

    /**
     * 组件声明
     */
    private void viewInit(View view) {
        // Binds every view, routes clicks to onClick, hides the staff actions in restricted modes,
        // then draws whichever view suits the current mode.
        svOrderInfo = view.findViewById(R.id.svOrderInfo);
        ivOrderInfoBack = view.findViewById(R.id.ivOrderInfoBack);

        llDishOrderInfo = view.findViewById(R.id.llDishOrderInfo);
        tvOrderInfoTableNo = view.findViewById(R.id.tvOrderInfoTableNo);
        tvOrderInfoTableDish = view.findViewById(R.id.tvOrderInfoTableDish);
        tvOrderInfoOrderNumber = view.findViewById(R.id.tvOrderInfoOrderNumber);
        tvOrderInfoOrderTime = view.findViewById(R.id.tvOrderInfoOrderTime);
        tvOrderInfoOrderMinTime = view.findViewById(R.id.tvOrderInfoOrderMinTime);
        tvOrderInfoOrderAmount = view.findViewById(R.id.tvOrderInfoOrderAmount);
        tvOrderInfoOrderPayment = view.findViewById(R.id.tvOrderInfoOrderPayment);
        tvOrderInfoOrderDsAmount = view.findViewById(R.id.tvOrderInfoOrderDsAmount);
        tvOrderInfoOrderDirectDS = view.findViewById(R.id.tvOrderInfoOrderDirectDS);

        llOrderInfoPayWay = view.findViewById(R.id.llOrderInfoPayWay);
        tvOrderInfoOrderPayWay = view.findViewById(R.id.tvOrderInfoOrderPayWay);

        llOrderInfoRefundMenus = view.findViewById(R.id.llOrderInfoRefundMenus);
        lvOrderInfoRefundMenus = view.findViewById(R.id.lvOrderInfoRefundMenus);
        lvOrderInfoMenus = view.findViewById(R.id.lvOrderInfoMenus);

        flOrderInfoBottomOperation = view.findViewById(R.id.flOrderInfoBottomOperation);
        tvDishOrderCashier = view.findViewById(R.id.tvDishOrderCashier);
        llOrderInfoOperation = view.findViewById(R.id.llOrderInfoOperation);
        llOrderInfoMoreOperation = view.findViewById(R.id.llOrderInfoMoreOperation);
        tvDishOrderUrgeDish = view.findViewById(R.id.tvDishOrderUrgeDish);
        tvDishOrderRefundDish = view.findViewById(R.id.tvDishOrderRefundDish);
        tvDishOrderPrint = view.findViewById(R.id.tvDishOrderPrint);
        tvDishOrderWaitCall = view.findViewById(R.id.tvDishOrderWaitCall);
        tvDishOrderCallUp = view.findViewById(R.id.tvDishOrderCallUp);
        tvDishOrderTableTransfer = view.findViewById(R.id.tvDishOrderTableTransfer);
        tvDishOrderTableJoint = view.findViewById(R.id.tvDishOrderTableJoint);
        tvDishOrderDishAdd = view.findViewById(R.id.tvDishOrderDishAdd);
        tvDishOrderOperation = view.findViewById(R.id.tvDishOrderOperation);

        llQuickOrderInfo = view.findViewById(R.id.llQuickOrderInfo);
        tvOrderInfoQuickOrderTraceNo = view.findViewById(R.id.tvOrderInfoQuickOrderTraceNo);
        tvOrderInfoQuickOrderPayTime = view.findViewById(R.id.tvOrderInfoQuickOrderPayTime);
        tvOrderInfoQuickOrderReferNumber = view.findViewById(R.id.tvOrderInfoQuickOrderReferNumber);
        llOrderInfoQuickOrderTraceNumber = view.findViewById(R.id.llOrderInfoQuickOrderTraceNumber);
        tvOrderInfoQuickOrderTraceNumber = view.findViewById(R.id.tvOrderInfoQuickOrderTraceNumber);
        tvOrderInfoQuickOrderPayAmount = view.findViewById(R.id.tvOrderInfoQuickOrderPayAmount);
        tvOrderInfoQuickOrderPayType = view.findViewById(R.id.tvOrderInfoQuickOrderPayType);
        tvOrderInfoQuickOrderPayName = view.findViewById(R.id.tvOrderInfoQuickOrderPayName);

        llHistoryOrderListOperation = view.findViewById(R.id.llHistoryOrderListOperation);
        tvDishOrderBankPayOffRefundAll = view.findViewById(R.id.tvDishOrderBankPayOffRefundAll);
        tvDishOrderBankPayOffRefundPart = view.findViewById(R.id.tvDishOrderBankPayOffRefundPart);
        tvDishOrderRePrint = view.findViewById(R.id.tvDishOrderRePrint);

        // One listener handles every button and branches on view id. These calls need each id to
        // exist in fragment_order_info.
        ivOrderInfoBack.setOnClickListener(this);
        tvDishOrderCashier.setOnClickListener(this);
        tvDishOrderUrgeDish.setOnClickListener(this);
        tvDishOrderRefundDish.setOnClickListener(this);
        tvDishOrderPrint.setOnClickListener(this);
        tvDishOrderWaitCall.setOnClickListener(this);
        tvDishOrderCallUp.setOnClickListener(this);
        tvDishOrderTableTransfer.setOnClickListener(this);
        tvDishOrderTableJoint.setOnClickListener(this);
        tvDishOrderDishAdd.setOnClickListener(this);
        tvDishOrderOperation.setOnClickListener(this);
        tvDishOrderBankPayOffRefundAll.setOnClickListener(this);
        tvDishOrderBankPayOffRefundPart.setOnClickListener(this);
        tvDishOrderRePrint.setOnClickListener(this);

        //判断登录状态（未登录 && 开启顾客扫码后进入订单详情屏蔽相关功能）
        //微信点单入口，订单详情同样屏蔽相关功能
        boolean isLogin = SPUtil.getSPBooleanData("LoginStatus");
        boolean isCustomerScannerDish = SPUtil.getSPBooleanData("IsCustomerScannerDish");
        boolean isWxDishOrder = SPUtil.getSPBooleanData("wxDishOrder");
        // The restricted case is a customer-scan session with no login, or a wxDishOrder session.
        // Staff actions are hidden; add dish stays visible because tvDishOrderDishAdd is not in
        // this list.
        if ((!isLogin && isCustomerScannerDish) || isWxDishOrder) {
            tvDishOrderCashier.setVisibility(View.GONE);
            tvDishOrderUrgeDish.setVisibility(View.GONE);
            tvDishOrderRefundDish.setVisibility(View.GONE);
            tvDishOrderPrint.setVisibility(View.GONE);
            tvDishOrderWaitCall.setVisibility(View.GONE);
            tvDishOrderCallUp.setVisibility(View.GONE);
            tvDishOrderTableTransfer.setVisibility(View.GONE);
            tvDishOrderTableJoint.setVisibility(View.GONE);
            tvDishOrderOperation.setVisibility(View.GONE);
            tvDishOrderBankPayOffRefundAll.setVisibility(View.GONE);
            tvDishOrderBankPayOffRefundPart.setVisibility(View.GONE);
            tvDishOrderRePrint.setVisibility(View.GONE);
        }

        // The setters can run before the view exists. This mirrors the check in setOrderInfo, so
        // the view first shown matches the entry mode.
        if (orderListShowType == 2 && order != null && order.orderId != null && order.orderId.equalsIgnoreCase("-1")) {
            setQuickOrderDataShow();
        } else {
            setOrderDataShow();
        }
    }

    /**
     * 菜式列表呈现（退菜菜式）
     */
    private void setOrderRefundMenuShow(Context context) {
        // A new adapter is created each time, so the list always reflects the current
        // refundMenuData.
        orderRefundMenuExpandableAdapter = new OrderRefundMenuExpandableAdapter(context, refundMenuData);
        lvOrderInfoRefundMenus.setAdapter(orderRefundMenuExpandableAdapter);
        // The height is measured from every group and child through the adapter, whether expanded
        // or not, so it already covers the fully expanded list.
        refundParams = setListViewHeightBasedOnChildren(lvOrderInfoRefundMenus);

        if (!EmptyUtils.isEmpty(refundMenuData)) {
            // Every group is expanded. Together with the click handler below, refunds stay fully
            // open at all times.
            for (int i = 0; i < refundMenuData.length; i++) {
                lvOrderInfoRefundMenus.expandGroup(i);
            }
        }

        //去掉自带的分组指示图标，并屏蔽分组点击（保持展开）
        lvOrderInfoRefundMenus.setGroupIndicator(null);
        lvOrderInfoRefundMenus.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the click, so a group can never collapse.
                return true;
            }
        });
    }

    /**
     * 菜式列表呈现（订单菜式）
     */
    private void setOrderMenuShow(Context context) {
        // Same build as the refund list, but over addOVS. The adapter also reports served and
        // unserved toggles back to updateOrderMenuIsServed.
        orderMenuExpandableAdapter = new OrderMenuExpandableAdapter(context, addOVS);
        lvOrderInfoMenus.setAdapter(orderMenuExpandableAdapter);
        menuParams = setListViewHeightBasedOnChildren(lvOrderInfoMenus);

        if (!EmptyUtils.isEmpty(addOVS)) {
            for (int i = 0; i < addOVS.length; i++) {
                lvOrderInfoMenus.expandGroup(i);
            }
        }

        //去掉自带的分组指示图标，并屏蔽分组点击（保持展开）
        lvOrderInfoMenus.setGroupIndicator(null);
        lvOrderInfoMenus.setOnGroupClickListener((parent, v, groupPosition, id) -> true);
        //菜式上菜/未上菜事件处理
        orderMenuExpandableAdapter.setOrderMenuEventListener(this::updateOrderMenuIsServed);
    }

    /**
     * Reports one dish as served (1) or not served (0) to the server. A missing dish or blank
     * detailId shows a toast and sends nothing.
     */
    private void updateOrderMenuIsServed(MenuData menuData, boolean isServed) {
        if (smiDishP == null) {
            smiDishP = new SMIDishPImpl();
        }
        if (EmptyUtils.isEmpty(menuData) || StringUtil.getValue(menuData.detailId).trim().isEmpty()) {
            CustomToast.showShortToastSafe(getContext(), "商品数据异常", R.layout.custom_view_custom_toast);
            return;
        }

        // detailId is a string on MenuData; it is converted to an int for outMenu.
        int menuId = StringUtil.getIntValue(menuData.detailId);

        smiDishP.outMenu(getContext(), menuId, isServed ? 1 : 0, new SimpleApiCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel baseModel) {
                // Only the local MenuData is updated on success, with outTag set to StringUtil's
                // text form of the boolean; the list is not reloaded.
                menuData.outTag = StringUtil.getValue(isServed);
                CustomToast.showShortToastSafe(getContext(),
                        StringUtil.getValue(menuData.menuName) + (isServed ? "已上菜" : "未上菜"),
                        R.layout.custom_view_custom_toast);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                // A blank server message is replaced with a fixed message so the toast is never
                // empty.
                message = StringUtil.getValue(message).trim().isEmpty() ? "更新上菜状态异常" : message;
                CustomToast.showShortToastSafe(getContext(), StringUtil.getValue(message), R.layout.custom_view_custom_toast);
            }
        });
    }


    /**
     * listView动态设置高度（根据item的总高度，加之受ScrollView影响不显示组件）
     */
    public ViewGroup.LayoutParams setListViewHeightBasedOnChildren(ExpandableListView expandableListView) {
        // 1.获取listview的适配器
        ExpandableListAdapter expandAdapter = expandableListView.getExpandableListAdapter();
        // With no adapter yet there is nothing to measure, and null is returned without touching
        // the list.
        if (expandAdapter == null) {
            // pre-condition
            return null;
        }
        // itemHeight counts rows, not pixels. Example: two groups of 40px with 3 and 1 children of
        // 30px give 200px across 6 rows; with a 1px divider the height is 200 + 5 = 205.
        int totalHeight = 0;
        int itemHeight = 0;
        // 2.listView没有测量的高度，因此逐个测量分组与子项视图（measure(0, 0)即不限定宽高）
        for (int i = 0; i < expandAdapter.getGroupCount(); i++) {
            // A null convertView makes the adapter build a new view for each row. measure(0, 0)
            // passes UNSPECIFIED for both sides, so each row reports its natural height.
            View tempView = expandAdapter.getGroupView(i, true, null, expandableListView);
            tempView.measure(0, 0);
            totalHeight += tempView.getMeasuredHeight();
            itemHeight++;
            for (int j = 0; j < expandAdapter.getChildrenCount(i); j++) {
                //获取子view
                View childView = expandAdapter.getChildView(i, j, true, null, expandableListView);
                childView.measure(0, 0);
                totalHeight += childView.getMeasuredHeight();
                itemHeight++;
            }
        }
        //3. 得到布局参数与适配器的结果
        ViewGroup.LayoutParams params = expandableListView.getLayoutParams();
        // The view's own params object is changed in place, so the caller only needs the returned
        // value to keep a reference.
        params.height = totalHeight + (expandableListView.getDividerHeight() * (itemHeight - 1));
        return params;
    }

    /**
     * 餐桌操作弹框呈现
     */
    public void showOrderTableOperationPopWindow(TableInfoData tableInfoData, String tableNo, int operationType) {

        // Any earlier popup is dismissed and dropped before a new one is made, so only one exists
        // at a time. operationType is 1 for transfer and 0 for merge, as onClick passes them.
        if (orderTableOperationPopWindow != null) {
            orderTableOperationPopWindow.dismiss();
            orderTableOperationPopWindow = null;
        }

        orderTableOperationPopWindow = new OrderTableOperationPopWindow(getContext());
        orderTableOperationPopWindow.setOrderTableData(tableInfoData, tableNo, operationType);
        orderTableOperationPopWindow.setOrderTableListEventListener((isVisibilityByMainLand, strTable) -> {
            // Returns to the list only when the popup reports true for its first flag; the table
            // string is ignored here.
            if (isVisibilityByMainLand && orderInfoEventListener != null) {
                orderInfoEventListener.orderInfoBack();
            }
        });
    }

    /**
     * 打印菜单确认弹框呈现
     */
    public void showFastPrintBillAffirmPopWindow(TableInfoData tableInfoData, String tableNo, boolean isHistoryOrderList, boolean isPayOff) {

        // Replaces any earlier print popup. The two flags are passed through unchanged: onClick
        // sends false and true for print, and the type-based value and false for reprint.
        if (fastPrintBillAffirmPopWindow != null) {
            fastPrintBillAffirmPopWindow.dismiss();
            fastPrintBillAffirmPopWindow = null;
        }

        fastPrintBillAffirmPopWindow = new FastPrintBillAffirmPopWindow(getContext());
        fastPrintBillAffirmPopWindow.setTableOrderInfo(tableInfoData, tableNo, isHistoryOrderList, isPayOff);
        fastPrintBillAffirmPopWindow.setOnFastPrintBillListener(() -> {
            if (orderInfoEventListener != null) {
                // Once the print flow finishes, the host is told to refresh its server link.
                orderInfoEventListener.mobServerUpdate();
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Only calls through to the superclass; all binding happens in onCreateView.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.ivOrderInfoBack) { //返回
            if (orderInfoEventListener != null) {
                orderInfoEventListener.orderInfoBack();
            }
        } else if (vId == R.id.tvDishOrderOperation) {
            if (llOrderInfoMoreOperation != null) {
                // The more button toggles the extra actions panel; the print, transfer, merge,
                // refund and urge branches close it again.
                if (isOperationShow) {
                    llOrderInfoMoreOperation.setVisibility(View.GONE);
                    isOperationShow = false;
                } else {
                    llOrderInfoMoreOperation.setVisibility(View.VISIBLE);
                    isOperationShow = true;
                }
            }
        } else if (vId == R.id.tvDishOrderDishAdd) { //加菜
            if (orderInfoEventListener != null) {
                // The fourth argument, tableStatus, is always passed as an empty string from here.
                orderInfoEventListener.orderDishAdd(orderId, tableNo, tableDish, "");
            }
        } else if (vId == R.id.tvDishOrderPrint) { //打印
            // Print from the daily row always sends isHistoryOrderList false and isPayOff true.
            showFastPrintBillAffirmPopWindow(tableInfoData, tableNo, false, true);

            //打印时，隐藏操作项
            if (llOrderInfoMoreOperation != null) {
                llOrderInfoMoreOperation.setVisibility(View.GONE);
                isOperationShow = false;
            }
        } else if (vId == R.id.tvDishOrderTableTransfer) { //转台
            showOrderTableOperationPopWindow(tableInfoData, tableNo, 1);

            //转台时，隐藏操作项
            if (llOrderInfoMoreOperation != null) {
                llOrderInfoMoreOperation.setVisibility(View.GONE);
                isOperationShow = false;
            }
        } else if (vId == R.id.tvDishOrderTableJoint) { //并台
            showOrderTableOperationPopWindow(tableInfoData, tableNo, 0);

            //并台时，隐藏操作项
            if (llOrderInfoMoreOperation != null) {
                llOrderInfoMoreOperation.setVisibility(View.GONE);
                isOperationShow = false;
            }
        } else if (vId == R.id.tvDishOrderRefundDish) { //退菜
            boolean loginStatus = SPUtil.getSPBooleanData("OnlineMode");
            // Permission is a substring test on stored access strings: PeopleAccess against the
            // OAuthConstant code offline, UserAccessCodes against the AccessCode code online.
            // Without it, a toast is shown instead of the popup.
            if ((!loginStatus && SPUtil.getSPData("PeopleAccess").contains(OAuthConstant.RETURN_DISHES.getoAuth()))
                    || (loginStatus && SPUtil.getSPData("UserAccessCodes").contains(AccessCode.RETURN_DISHES.getAccessCode()))) {
                showOrderMenuRefundPopWindow();//确定退菜权限后，弹出退菜弹框
            } else {
                CustomToast.showShortToastSafe(getContext(), R.string.order_menu_refund_no_permission, R.layout.custom_view_custom_toast);
            }

            //退菜时，隐藏操作项
            if (llOrderInfoMoreOperation != null) {
                llOrderInfoMoreOperation.setVisibility(View.GONE);
                isOperationShow = false;
            }
        } else if (vId == R.id.tvDishOrderUrgeDish) { //催菜
            showOrderMenuUrgePopWindow();

            //催菜后，隐藏操作项
            if (llOrderInfoMoreOperation != null) {
                llOrderInfoMoreOperation.setVisibility(View.GONE);
                isOperationShow = false;
            }
        } else if (vId == R.id.tvDishOrderCashier) { //买单
            // Checkout always checks the order with the server first; the host is called from that
            // check's onFinish.
            verifyUserOrderCashier();//验证用户员工账号信息
        } else if (vId == R.id.tvDishOrderWaitCall) { //等叫
            orderCallWaitOrUp(false);
        } else if (vId == R.id.tvDishOrderCallUp) { //叫起
            orderCallWaitOrUp(true);
        } else if (vId == R.id.tvDishOrderBankPayOffRefundAll) { //交班退订单or银行卡全额退款
            boolean loginStatus = SPUtil.getSPBooleanData("OnlineMode");
            // With RESTART_CHECKOUT held, the stored credentials are used directly, chosen by
            // OnlineMode as in the loaders. Otherwise a login popup asks for an account that holds
            // it.
            if ((!loginStatus && SPUtil.getSPData("PeopleAccess").contains(OAuthConstant.RESTART_CHECKOUT.getoAuth()))
                    || (loginStatus && SPUtil.getSPData("UserAccessCodes").contains(AccessCode.RESTART_CHECKOUT.getAccessCode()))) {
                String workNumber = SPUtil.getSPData("WorkNumber");
                String peoplePwd = SPUtil.getSPData("PeoplePwd");
                String peopleName = SPUtil.getSPData("PeopleName");

                if (SPUtil.getSPBooleanData("OnlineMode")) {
                    workNumber = SPUtil.getSPData("UserNCode");
                    peoplePwd = SPUtil.getSPData("UserPwd");
                    peopleName = SPUtil.getSPData("UserName");
                }
                handlerOrderResettle(true, workNumber, peoplePwd, peopleName);
            } else {
                showBankRefundAuthenticationPopWindow(true);
            }
        } else if (vId == R.id.tvDishOrderBankPayOffRefundPart) { //部分退款
            boolean loginStatus = SPUtil.getSPBooleanData("OnlineMode");
            // Same permission flow as the full refund, with isRefundAll false. For type 1 orders
            // the flag is ignored by handlerOrderResettle.
            if ((!loginStatus && SPUtil.getSPData("PeopleAccess").contains(OAuthConstant.RESTART_CHECKOUT.getoAuth()))
                    || (loginStatus && SPUtil.getSPData("UserAccessCodes").contains(AccessCode.RESTART_CHECKOUT.getAccessCode()))) {
                String workNumber = SPUtil.getSPData("WorkNumber");
                String peoplePwd = SPUtil.getSPData("PeoplePwd");
                String peopleName = SPUtil.getSPData("PeopleName");

                if (SPUtil.getSPBooleanData("OnlineMode")) {
                    workNumber = SPUtil.getSPData("UserNCode");
                    peoplePwd = SPUtil.getSPData("UserPwd");
                    peopleName = SPUtil.getSPData("UserName");
                }
                handlerOrderResettle(false, workNumber, peoplePwd, peopleName);
            } else {
                showBankRefundAuthenticationPopWindow(false);
            }
        } else if (vId == R.id.tvDishOrderRePrint) { //补打小票
            // A quick order with orderId "-1" has no server detail, so its receipt is printed on
            // the local device from the Order fields instead of through the print popup.
            if (orderListShowType == 2 && order != null && order.orderId != null && order.orderId.equalsIgnoreCase("-1")) {
                quickCashOrderPrint();
                return;
            }
            // Reprint passes isHistoryOrderList true for every type except 0, and isPayOff false.
            showFastPrintBillAffirmPopWindow(tableInfoData, tableNo, !(orderListShowType == 0), false);
        }
    }

    /**
     * 快速下单小票打印
     */
    private void quickCashOrderPrint() {
        // Makes sure a printer is reachable before v1SOrderQuickCashierPrint runs. Nothing happens
        // unless V1SPrint is on.
        boolean V1SPrint = SPUtil.getSPBooleanData("V1SPrint");//v1s打印
        boolean A8Print = SPUtil.getSPBooleanData("A8Print");//a8打印
        boolean isLDA8Lakala = SPUtil.getSPBooleanData("IsLDA8Lakala");//联迪A8收款机用拉卡拉
        boolean selfHelpDevice = SPUtil.getSPBooleanData("SelfHelpDevice");//手屏一体设备
        boolean selfHelpModel = SPUtil.getSPBooleanData("SelfHelpModel");//自助模式

        //当前设备是V1S设备时，必要时先连接打印机再打印
        if (V1SPrint) {
            // The A8Print and IsLDA8Lakala paths go straight to printing, because
            // v1SOrderQuickCashierPrint handles their own login or connection.
            if (A8Print || isLDA8Lakala) {
                v1SOrderQuickCashierPrint();//收银订单打印
            } else if (selfHelpDevice) {
                if (selfHelpModel) {
                    // In self-help mode receipts are not printed; a toast says so.
                    CustomToast.showShortToastSafe(getActivity(), R.string.home_mine_tab_model_self_help_print_nonsupport, R.layout.custom_view_custom_toast);
                } else if (SYPrintUtil.getInstance().isConnect()) {
                    v1SOrderQuickCashierPrint();//收银订单打印
                } else {
                    //未连接打印机，则连接
                    SYPrintUtil.getInstance().connectPrinter(getActivity(), false);//首次连接打印机，不提示未连接
                    if (SYPrintUtil.getInstance().isConnect()) {
                        v1SOrderQuickCashierPrint();//收银订单打印
                    }
                }
            } else {
                if (V1SAidlUtil.getInstance().isConnect()) {
                    v1SOrderQuickCashierPrint();//收银订单打印
                } else {
                    //未连接打印机，则连接
                    V1SAidlUtil.getInstance().connectPrinterService(getActivity());
                    if (V1SAidlUtil.getInstance().isConnect()) {
                        v1SOrderQuickCashierPrint();//收银订单打印
                    }
                }
            }
        }
    }

    /**
     * 收银机订单打印
     */
    private void v1SOrderQuickCashierPrint() {

        // Flags are read again because this method chooses the printer: A8Print uses
        // PrinterProgress, then IsLDA8Lakala uses LKLAidlUtil, then SelfHelpDevice uses
        // SYPrintUtil, and otherwise V1SAidlUtil is used.
        boolean V1SPrint = SPUtil.getSPBooleanData("V1SPrint");//v1s打印
        boolean A8Print = SPUtil.getSPBooleanData("A8Print");//a8打印
        boolean isLDA8Lakala = SPUtil.getSPBooleanData("IsLDA8Lakala");//联迪A8收款机用拉卡拉
        boolean selfHelpDevice = SPUtil.getSPBooleanData("SelfHelpDevice");//手屏一体设备
        boolean selfHelpModel = SPUtil.getSPBooleanData("SelfHelpModel");//自助模式

        // The cashier name on the receipt always comes from PeopleName, whichever login mode is
        // active.
        String peopleName = SPUtil.getSPData("PeopleName");
        // This local amount is separate from the amount field and is rounded half-up to two
        // places, as on screen; with no order amount it is "".
        String amount = (!EmptyUtils.isEmpty(order) && !EmptyUtils.isEmpty(order.amount)) ? order.amount.setScale(2, BigDecimal.ROUND_HALF_UP).toString() : "";//支付金额
        ArrayList<PrintPayOffData> printPayOffDataList = getQuickCashierPrintPayOff(amount);

        // A receipt is printed only when the order has a non-empty traceNo and V1SPrint is on;
        // otherwise the method does nothing.
        if (!EmptyUtils.isEmpty(order) && !EmptyUtils.isEmpty(order.traceNo) && V1SPrint == true) {
            if (A8Print) {
                //联迪A8
                PrinterProgress printerProgress = new PrinterProgress();
                // ldLogin runs before the device check. If the device is not an A8, a toast asks
                // the user to check the model setting.
                printerProgress.ldLogin(getContext());
                if (printerProgress.isAPOSA8()) {
                    printerProgress.printOrderQuickCashierBill(getActivity(),
                            order.traceNo,
                            order.refernumber,
                            order.tracenumber,
                            peopleName,
                            amount,
                            printPayOffDataList,
                            new PrinterProgress.OnPrintResultListener() {
                                @Override
                                public void onPrintSuccess() {

                                }

                                @Override
                                public void onPrintError() {
                                    // Print errors and lost print service both show the same
                                    // print-error toast; success is silent.
                                    CustomToast.showShortToastSafe(getActivity(), getString(R.string.order_print_data_error), R.layout.custom_view_custom_toast);
                                }

                                @Override
                                public void onPrintServerDisconnect() {
                                    CustomToast.showShortToastSafe(getActivity(), getString(R.string.order_print_data_error), R.layout.custom_view_custom_toast);
                                }
                            }
                    );
                } else {
                    CustomToast.showShortToastSafe(getActivity(), "当前非联迪A8设备,请检查设备型号配置", R.layout.custom_view_custom_toast);
                }
            } else {
                if (isLDA8Lakala) {
                    if (LKLAidlUtil.getInstance().isConnect()) {
                        LKLAidlUtil.getInstance().printOrderQuickCashierBill(getActivity(),
                                order.traceNo,
                                order.refernumber,
                                order.tracenumber,
                                peopleName,
                                amount,
                                printPayOffDataList);
                    } else {
                        //未连接打印机，则连接
                        LKLAidlUtil.getInstance().connectPrinterService(getActivity());
                        if (LKLAidlUtil.getInstance().isConnect()) {
                            LKLAidlUtil.getInstance().printOrderQuickCashierBill(getActivity(),
                                    order.traceNo,
                                    order.refernumber,
                                    order.tracenumber,
                                    peopleName,
                                    amount,
                                    printPayOffDataList);
                        }
                    }
                } else {
                    if (selfHelpDevice) {//手屏一体设备
                        if (selfHelpModel) {
                            CustomToast.showShortToastSafe(getActivity(), R.string.home_mine_tab_model_self_help_print_nonsupport, R.layout.custom_view_custom_toast);
                        } else {
                            if (SYPrintUtil.getInstance().isConnect()) {
                                SYPrintUtil.getInstance().printOrderQuickCashierBill(getActivity(),
                                        order.traceNo,
                                        order.refernumber,
                                        order.tracenumber,
                                        peopleName,
                                        amount,
                                        printPayOffDataList);
                            } else {
                                //未连接打印机，则连接
                                SYPrintUtil.getInstance().connectPrinter(getActivity(), false);//首次连接打印机，不提示未连接
                                if (SYPrintUtil.getInstance().isConnect()) {
                                    SYPrintUtil.getInstance().printOrderQuickCashierBill(getActivity(),
                                            order.traceNo,
                                            order.refernumber,
                                            order.tracenumber,
                                            peopleName,
                                            amount,
                                            printPayOffDataList);
                                }
                            }
                        }
                    } else {
                        if (V1SAidlUtil.getInstance().isConnect()) {
                            V1SAidlUtil.getInstance().printOrderQuickCashierBill(getActivity(),
                                    order.traceNo,
                                    order.refernumber,
                                    order.tracenumber,
                                    peopleName,
                                    amount,
                                    printPayOffDataList);
                        } else {
                            //未连接打印机，则连接
                            V1SAidlUtil.getInstance().connectPrinterService(getActivity());
                            if (V1SAidlUtil.getInstance().isConnect()) {
                                V1SAidlUtil.getInstance().printOrderQuickCashierBill(getActivity(),
                                        order.traceNo,
                                        order.refernumber,
                                        order.tracenumber,
                                        peopleName,
                                        amount,
                                        printPayOffDataList);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 获取打印结算小票信息
     */
    private ArrayList<PrintPayOffData> getQuickCashierPrintPayOff(String payAmount) {
        // Builds the payment lines for the receipt: one entry from the order's payName, with the
        // given amount as receivable, or an empty list when there is no order.
        ArrayList<PrintPayOffData> printPayOffDataList = new ArrayList<>();
        if (!EmptyUtils.isEmpty(order)) {
            PrintPayOffData printPayOffData = new PrintPayOffData();
            printPayOffData.Payway = order.payName; //付款方式
            printPayOffData.CurrencyName = "人民币"; //币种类型
            printPayOffData.receivable = payAmount;  //应收款
            // Change and balance are left blank because a quick order records no cash tendered.
            printPayOffData.Change = "";  //找零
            printPayOffData.balance = "";
            printPayOffDataList.add(printPayOffData);
        }
        return printPayOffDataList;
    }

    /**
     * 释放资源
     */
    @Override
    public void onDestroy() {
        // Dismisses and drops all six popups this fragment can own, so none outlives it.
        if (fastPrintBillAffirmPopWindow != null) {
            fastPrintBillAffirmPopWindow.dismiss();
            fastPrintBillAffirmPopWindow = null;
        }
        if (orderMenuRefundPopWindow != null) {
            orderMenuRefundPopWindow.dismiss();
            orderMenuRefundPopWindow = null;
        }
        if (orderMenuUrgePopWindow != null) {
            orderMenuUrgePopWindow.dismiss();
            orderMenuUrgePopWindow = null;
        }
        if (cashierAmountWarnPopWindow != null) {
            cashierAmountWarnPopWindow.dismiss();
            cashierAmountWarnPopWindow = null;
        }
        if (cashierAuthenticationPopWindow != null) {
            cashierAuthenticationPopWindow.dismiss();
            cashierAuthenticationPopWindow = null;
        }
        if (orderTableOperationPopWindow != null) {
            orderTableOperationPopWindow.dismiss();
            orderTableOperationPopWindow = null;
        }

        super.onDestroy();
    }

    /**
     * 验证用户员工账号信息
     */
    private void verifyUserOrderCashier() {
        // Asks the server whether the shown order can be checked out, and copies the checkout
        // figures it returns. It always sends WorkNumber and PeoplePwd, whatever OnlineMode is.
        if (smiDishP == null) {
            smiDishP = new SMIDishPImpl();
        }

        String workNumber = SPUtil.getSPData("WorkNumber");
        String peoplePwd = SPUtil.getSPData("PeoplePwd");

        smiDishP.verifyOrderCashier(getActivity(), orderId, tableNo, workNumber, peoplePwd, new ApiCallback<BaseModel<CashierData>>() {
            @Override
            public void onSuccess(BaseModel<CashierData> cashierDataBaseModel) {
                if (EmptyUtils.isEmpty(cashierDataBaseModel)
                        || EmptyUtils.isEmpty(cashierDataBaseModel.data)) {
                    // An empty response clears isLegal, so onFinish does nothing beyond this
                    // toast.
                    isLegal = false;
                    CustomToast.showShortToastSafe(getActivity(), R.string.dish_order_cashier_error, R.layout.custom_view_custom_toast);
                    return;
                } else {
                    CashierData cashierData = cashierDataBaseModel.data;
                    if (!EmptyUtils.isEmpty(cashierData)) {
                        if (!EmptyUtils.isEmpty(cashierData.directDSAmount)) {//直接优惠金额
                            // Discount fields fall back to "" when missing, while amount and
                            // menuAmount below fall back to "0".
                            directDS = cashierData.directDSAmount;
                        } else {
                            directDS = "";
                        }
                        if (!EmptyUtils.isEmpty(cashierData.dsAmount)) {//折扣金额
                            dsAmount = cashierData.dsAmount;
                        } else {
                            dsAmount = "";
                        }
                        if (!EmptyUtils.isEmpty(cashierData.discount)) {//折扣
                            discount = cashierData.discount;
                        } else {
                            discount = "";
                        }

                        if (EmptyUtils.isEmpty(cashierData.amount)) {//总金额
                            amount = "0";
                        } else {
                            amount = cashierData.amount;//买单会计算后的总价，前端不做计算
                        }

                        if (EmptyUtils.isEmpty(cashierData.menuAmount)) {//菜式总额
                            menuAmount = "0";
                        } else {
                            menuAmount = cashierData.menuAmount;
                        }

                        // Without a returned orderId the order counts as not valid, and the method
                        // stops before shopOrderId and isLegal are set.
                        if (EmptyUtils.isEmpty(cashierData.orderId)) {
                            isLegal = false;
                            String msg = getString(R.string.dish_order_cashier_error) + "订单参数错误";
                            CustomToast.showShortToastSafe(getActivity(), msg, R.layout.custom_view_custom_toast);
                            return;
                        } else {
                            orderId = cashierData.orderId;//点击订单时，传入订单ID
                            // serialNumber is always sent empty to the host.
                            serialNumber = ""; //serialNumber参数默认传空""
                        }

                        if (EmptyUtils.isEmpty(cashierData.orderId)) {
                            isLegal = false;
                            String msg = getString(R.string.dish_order_cashier_error) + "订单参数错误";
                            CustomToast.showShortToastSafe(getActivity(), msg, R.layout.custom_view_custom_toast);
                            return;
                        } else {
                            shopOrderId = cashierData.orderId;
                            isLegal = true;
                        }
                    } else {
                        isLegal = false;
                        CustomToast.showShortToastSafe(getActivity(), R.string.dish_order_cashier_error, R.layout.custom_view_custom_toast);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                // Any failure blocks the handoff and shows the fixed checkout error text followed
                // by the server message, or by nothing when it is empty.
                isLegal = false;
                String msg = message;
                if (EmptyUtils.isEmpty(msg)) {
                    msg = "";
                }
                msg = getString(R.string.dish_order_cashier_error) + ":" + msg;
                CustomToast.showShortToastSafe(getActivity(), msg, R.layout.custom_view_custom_toast);
            }

            @Override
            public void onFinish() {
                // Runs after success or failure alike, but only a valid order with a non-blank
                // amount goes on. Example: "0.00" parses to 0 and opens the warning popup; "58.5"
                // calls orderCashier at once.
                if (isLegal) {
                    //订单合法，且买单金额为0时，买单时提示金额警告
                    if (!EmptyUtils.isEmpty(amount) && !amount.trim().isEmpty()) {
                        double amountValue = Double.parseDouble(amount);

                        if (amountValue == 0) {
                            showOrderCashierAmountWarnPopWindow();
                        } else if (orderInfoEventListener != null) {
                            orderInfoEventListener.orderCashier(dsAmount, amount, memo,
                                    orderId, shopOrderId, serialNumber, tableNo, directDS,
                                    menuAmount, discount);
                        }
                    }
                }
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * 订单等叫/叫起
     * @param isCallUp (true:叫起；false:等叫)
     */
    private void orderCallWaitOrUp(boolean isCallUp) {
        // Marks the whole order as waiting or called up on the server. The screen is not reloaded;
        // only a toast reports the result.
        if (smiDishP == null) {
            smiDishP = new SMIDishPImpl();
        }

        //isCall=1（等叫），isCall=2（叫起）
        String workNumber = SPUtil.getSPData("WorkNumber");
        String peoplePwd = SPUtil.getSPData("PeoplePwd");

        smiDishP.tableOrderCallWaitUp(getActivity(), orderId, tableNo, isCallUp ? 2 : 1, workNumber, peoplePwd, new SimpleApiCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel baseModel) {
                String msg = "订单已" + (isCallUp ? "叫起" : "等叫");
                CustomToast.showShortToastSafe(getActivity(), msg, R.layout.custom_view_custom_toast);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                String msg = EmptyUtils.isEmpty(message) ? "更新餐桌订单等叫/叫起异常" : message;
                CustomToast.showShortToastSafe(getActivity(), msg, R.layout.custom_view_custom_toast);
            }
        });
    }

    /**
     * 买单时，金额警告
     */
    private void showOrderCashierAmountWarnPopWindow() {
        // Replaces any earlier warning popup. Choosing to continue sends the same arguments as a
        // non-zero checkout, so zero-amount orders can still be settled.
        if (cashierAmountWarnPopWindow != null) {
            cashierAmountWarnPopWindow.dismiss();
            cashierAmountWarnPopWindow = null;
        }

        cashierAmountWarnPopWindow = new OrderCashierAmountWarnPopWindow(getContext());
        cashierAmountWarnPopWindow.setCashierAmountWarnClick(new OrderCashierAmountWarnPopWindow.OnOrderCashierAmountWarnClick() {
            @Override
            public void cashierContinueClick() {
                if (orderInfoEventListener != null) {
                    orderInfoEventListener.orderCashier(dsAmount, amount, memo,
                            orderId, shopOrderId, serialNumber, tableNo, directDS,
                            menuAmount, discount);
                }
            }
        });
    }

    /**
     * 订单菜式退菜
     */
    public void showOrderMenuRefundPopWindow() {
        // The menu list is flattened before the popup is made, so the popup receives every dish of
        // the shown order.
        ArrayList<MenuData> orderMenuDataList = getOrderMenuData();

        if (orderMenuRefundPopWindow != null) {
            orderMenuRefundPopWindow.dismiss();
            orderMenuRefundPopWindow = null;
        }

        orderMenuRefundPopWindow = new OrderMenuRefundPopWindow(getContext());
        orderMenuRefundPopWindow.setRefundMenuDataList(orderMenuDataList, orderId, tableNo, tableDish);
        orderMenuRefundPopWindow.setRefundCheckInit();
        orderMenuRefundPopWindow.setOnOrderMenuRefundClick((refundList, refundRemark) -> {
            // After a refund the order is reloaded through the table-entry setOrderInfo. That
            // clears list-item mode and fetches with the current tableNo and orderId.
            setOrderInfo(getActivity(), tableNo, orderId);
        });
    }

    /**
     * 订单菜式催菜
     */
    public void showOrderMenuUrgePopWindow() {
        // Same setup as the refund popup, without a permission check or the guest count. Its
        // confirm callback does nothing here.
        ArrayList<MenuData> orderMenuDataList = getOrderMenuData();

        if (orderMenuUrgePopWindow != null) {
            orderMenuUrgePopWindow.dismiss();
            orderMenuUrgePopWindow = null;
        }

        orderMenuUrgePopWindow = new OrderMenuUrgePopWindow(getContext());
        orderMenuUrgePopWindow.setUrgeMenuDataList(orderMenuDataList, orderId, tableNo);
        orderMenuUrgePopWindow.setUrgeCheckInit();
        orderMenuUrgePopWindow.setOnOrderMenuUrgeClick(new OrderMenuUrgePopWindow.OnOrderMenuUrgeClick() {
            @Override
            public void UrgeAffirmClick() {
            }
        });
    }

    /**
     * 银行卡退款验证（员工或者在线账号验证）
     * @param isRefundAll (true:全额退款；false:部分退款)
     */
    private void showBankRefundAuthenticationPopWindow(boolean isRefundAll) {

        // Replaces any earlier login popup. The true argument is passed to its constructor as
        // given.
        if (cashierAuthenticationPopWindow != null) {
            cashierAuthenticationPopWindow.dismiss();
            cashierAuthenticationPopWindow = null;
        }

        cashierAuthenticationPopWindow = new CashierAuthenticationPopWindow(getContext(), true);
        cashierAuthenticationPopWindow.setCashierAuthenticationListener(new CashierAuthenticationPopWindow.OnCashierAuthenticationListener() {
            @Override
            public void onVerifyMobileServerError() {
                if (orderInfoEventListener != null) {
                    // A server error in the popup is sent to the host as a request to refresh its
                    // server link.
                    orderInfoEventListener.mobServerUpdate();
                }
            }

            @Override
            public void onVerifyPeopleCancel() {
            }

            @Override
            public void onVerifyPeopleSucceed(UserData userData, String workNumber, String password, String peopleName) {
                // The verified account must hold RESTART_CHECKOUT in its access string; otherwise
                // a permission toast is shown and no refund or resettle starts.
                if (userData.access.contains(OAuthConstant.RESTART_CHECKOUT.getoAuth())) {
                    handlerOrderResettle(isRefundAll, workNumber, password, peopleName);
                } else {
                    CustomToast.showShortToastSafe(getContext(), R.string.home_order_resettle_permission_denied, R.layout.custom_view_custom_toast);
                }
            }
        });
    }

    /**
     * 订单重新结算 or 快速结算银行卡退款（开启收银页）
     */
    public void handlerOrderResettle(boolean isRefundAll, String workNumber, String password, String peopleName) {
        // Type 2 passes the whole order.amount with the given isRefundAll flag; type 1 resettles;
        // other types do nothing. Requires order to be set, which only the list-item entry does.
        if (orderListShowType == 2) { //快速结算银行卡支付退款处理
            if (orderInfoEventListener != null) {
                orderInfoEventListener.bankOrderRefund(isRefundAll, order.amount, order, workNumber, password, peopleName);
            }
        } else if (orderListShowType == 1) { //普通结单业务订单结算处理
            if (orderInfoEventListener != null) {
                // isRefundAll is not passed on for type 1; the host receives only the order and
                // the verified account.
                orderInfoEventListener.payoffOrderResettle(order, workNumber, password, peopleName);
            }
        }
    }

    private ArrayList<MenuData> getOrderMenuData() {
        // Flattens every non-empty group's info array into one list, keeping group order. Groups
        // of 2 and 3 dishes give 5 entries; null or empty groups are skipped, and no groups gives
        // an empty list.
        ArrayList<MenuData> orderMenuDataList = new ArrayList<>();
        MenuData[] menuData;

        if (!EmptyUtils.isEmpty(addOVS)) {
            for (AddOV addOV : addOVS) {
                if (!EmptyUtils.isEmpty(addOV) && !EmptyUtils.isEmpty(addOV.info)) {
                    menuData = addOV.info;
                    orderMenuDataList.addAll(Arrays.asList(menuData));
                }
            }
        }

        return orderMenuDataList;
    }

    @Override
    public void onDestroyView() {
        // Only the print and table popups are dismissed when the view goes; the rest stay until
        // onDestroy.
        if (fastPrintBillAffirmPopWindow != null) {
            fastPrintBillAffirmPopWindow.dismiss();
            fastPrintBillAffirmPopWindow = null;
        }
        if (orderTableOperationPopWindow != null) {
            orderTableOperationPopWindow.dismiss();
            orderTableOperationPopWindow = null;
        }
        super.onDestroyView();
    }

    /**
     * 订单操作事件
     */
    public interface OnOrderInfoEventListener {
        /**
         * 返回订单列表
         */
        void orderInfoBack();

        /**
         * 加菜（下单）操作
         */
        void orderDishAdd(String orderId, String tableNo, String tableDish, String tableStatus);

        /**
         * 买单
         */
        void orderCashier(String dsAmount, String totalMoney, String Remarks,String orderId,
                          String shopOrderId,String serialNumber,String tableNo,
                          String directDS,String menuAmount,String discount);

        /**
         * MobServer断开连接
         */
        void mobServerUpdate();

        /**
         * 普通订单重新结算
         */
        void payoffOrderResettle(Order order, String workNumber, String password, String pwdAuth);

        /**
         * 快速结算银行卡支付退款处理
         */
        void bankOrderRefund(boolean isRefundAll, BigDecimal refundAmount, Order order,
                             String workNumber, String password, String pwdAuth);
    }
}
