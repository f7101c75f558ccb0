/*
 * Shows one reservation order on a scrolling detail screen and runs its charge-off flow. Order
 * data comes in through setReserveOrderInfo. It is either rendered at once or first refreshed by
 * getReserveOrderInfo, and setReserveOrderDataShow then copies it into the views that viewInit
 * binds. Confirming a charge-off sends the charge-off request, and its success starts
 * reserveOrderDish. A successful dish order then either fetches print data and prints a receipt on
 * the configured device, or goes straight to orderDishFinished. Loading, token-expiry, back and
 * finish events go to the registered listener, or to a ReserveActivity host when no listener is
 * set.
 */
package com.seldarel.dish.view;

import static com.seldarel.dish.util.data.StringUtil.getDecimalStrValue;
import static com.seldarel.dish.util.data.StringUtil.getValue;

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

import com.blankj.utilcode.utils.EmptyUtils;
import com.google.gson.JsonObject;
import com.seldarel.dish.R;
import com.seldarel.dish.adapter.ReserveOrderItemExpandableAdapter;
import com.seldarel.dish.entity.print.PrintData;
import com.seldarel.dish.entity.reserve.ReserveOrder;
import com.seldarel.dish.net.ApiCallback;
import com.seldarel.dish.net.model.BaseModel;
import com.seldarel.dish.presenter.OAuthConstant;
import com.seldarel.dish.presenter.SMIDishPImpl;
import com.seldarel.dish.takeout.net.model.BaseCode;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.print.ldprint.PrinterProgress;
import com.seldarel.dish.util.print.lklprint.LKLAidlUtil;
import com.seldarel.dish.util.print.syprint.SYPrintUtil;
import com.seldarel.dish.util.print.vsprint.V1SAidlUtil;
import com.seldarel.dish.widget.CustomToast;
import com.seldarel.dish.widget.ExpandableListViewForScrollView;
import com.seldarel.dish.widget.popwindow.CashierAuthenticationPopWindow;
import com.seldarel.dish.widget.popwindow.EmptyTipPopWindow;
import com.seldarel.dish.widget.popwindow.ReserveAddBlackListPopWindow;

/**
 * 描述：预定订单详情Fragment
 */
public class ReserveOrderInfoFragment extends Fragment implements View.OnClickListener {

    /**
     * View references bound in viewInit. setReserveOrderDataShow checks each one for null, so
     * rendering before onCreateView skips them instead of failing.
     */
    private ScrollView svReserveOrderInfo;
    private ImageView ivReserveOrderInfoBack;
    private LinearLayout llReserveOrderInfo;
    private TextView tvReserveOrderInfoCustomer;
    private TextView tvReserveOrderInfoPhone;
    private TextView tvReserveOrderInfoTableNo;
    private TextView tvReserveOrderInfoTableDish;
    private TextView tvReserveOrderInfoOrderId;
    private TextView tvReserveOrderInfoOrderTime;
    private TextView tvReserveOrderInfoReserveTime;
    private TextView tvReserveOrderInfoReserveAmount;
    private TextView tvReserveOrderInfoItemAmount;
    private LinearLayout llReserveOrderInfoPayWay;
    private TextView tvReserveOrderInfoOrderPayWay;
    private ExpandableListViewForScrollView lvReserveOrderInfoItems;
    private LinearLayout llReserveOrderInfoNoMenuData;
    private LinearLayout llReserveOrderInfoOperation;
    private FrameLayout flReserveOrderInfoOperation;
    private TextView tvReserveOrderChargeOff;
    private TextView tvReserveOrderBlacklist;

    /**
     * Layout params of the item list, carrying the summed height from
     * setListViewHeightBasedOnChildren; it is the list's own params object, changed in place.
     */
    private ViewGroup.LayoutParams params;
    /**
     * Recreated on every render of the menu items, wrapping the order's details array.
     */
    private ReserveOrderItemExpandableAdapter reserveOrderItemExpandableAdapter;

    private CashierAuthenticationPopWindow cashierAuthenticationPopWindow;

    /**
     * Order currently shown. It is replaced by setReserveOrderInfo and by a successful detail
     * refresh, and every request this fragment sends reads it.
     */
    private ReserveOrder reserveOrder;
    /**
     * Recreated for every charge-off prompt; confirming it starts reserveOrderChargeOff.
     */
    private EmptyTipPopWindow reserveOrderChargeOffPopWindow;
    /**
     * Recreated for every blacklist prompt and dismissed in onDestroy.
     */
    private ReserveAddBlackListPopWindow reserveAddBlackListPopWindow;

    /**
     * Code sent with the charge-off request. When it is blank at charge-off time, it is rebuilt
     * from the order id and kept here for later attempts.
     */
    private String scannerCode = "";
    /**
     * Handed back unchanged with the back event.
     */
    private boolean isScanner = false;
    /**
     * True when a refresh was requested before the fragment was attached; viewInit then fetches
     * the details instead of rendering the stored order.
     */
    private boolean isNeedUpdate = false;
    /**
     * Set true when setReserveOrderInfo starts an immediate refresh, and false when it defers one.
     */
    private boolean isUpdate = false;
    /**
     * Raised by any onFailure that sees a no-login or no-token code, and consumed once by
     * handleUserTokenLoseEfficacy from the matching onFinish.
     */
    private boolean isUserLoseEfficacy = false;
    /**
     * Cleared at the start of each dish order and set in its onSuccess. Its onFinish reads it to
     * decide whether to print and finish at all.
     */
    private boolean isOrderDishSucceed = false;
    /**
     * Details of the last successful dish order: the server's order id with quotes stripped, plus
     * the order's table code, people count and memo. They are passed to the print request and to
     * the finish event.
     */
    private String orderId = "";
    private String tableNo = "";
    private String peopleNum = "";
    private String memo = "";
    /**
     * Print payload of the last fetched receipt. isDishAdd is set false and the cashier-slip
     * setting is copied in before it goes to a printer.
     */
    private PrintData pData = null;

    /**
     * When set, receives every event. Otherwise each event goes to the hosting activity if it is a
     * ReserveActivity, and is dropped for any other host.
     */
    private OnReserveOrderInfoEventListener reserveOrderInfoEventListener;
    public void setReserveOrderInfoEventListener(OnReserveOrderInfoEventListener
                                                         onReserveOrderInfoEventListener) {
        this.reserveOrderInfoEventListener = onReserveOrderInfoEventListener;
    }

    /**
     * Callbacks through which the host learns of navigation, session expiry, loading state and a
     * finished dish order.
     */
    public interface OnReserveOrderInfoEventListener {
        void reserveOrderInfoBack(boolean isScanner);
        /**
         * Raised at most once per expired-session failure, after loading has been hidden.
         */
        void tokenLoseEfficacy();
        /**
         * Receives true when a request starts and false when it finishes.
         */
        void showLoading(boolean isShow);
        /**
         * Receives the placed order's id (possibly empty), table code, people count and memo,
         * after printing ends or is skipped.
         */
        void reserveOrderDishFinished(String orderId, String tableNo,
                                      String peopleNum, String memo);
        void mobServerUpdate();
    }

    /**
     * Created lazily by the first request method that needs it, then reused by later calls.
     */
    private SMIDishPImpl smiDishP;

    /**
     * Arguments stay empty; order data is supplied afterwards through setReserveOrderInfo, not
     * through the bundle.
     */
    public static ReserveOrderInfoFragment newInstance() {
        ReserveOrderInfoFragment reserveOrderInfoFragment = new ReserveOrderInfoFragment();
        Bundle args = new Bundle();
        reserveOrderInfoFragment.setArguments(args);
        return reserveOrderInfoFragment;
    }

    /**
     * Stores the order and how it was opened, then renders it now, refreshes it from the server
     * now, or defers the refresh to viewInit. Example: called with isNeedUpdate true before the
     * fragment is attached, isNeedUpdate stays true and isUpdate false, so the later onCreateView
     * fetches the details. Called after attaching, the fetch runs at once and isNeedUpdate is
     * cleared so viewInit does not repeat it.
     */
    public void setReserveOrderInfo(ReserveOrder reserveOrder, String scannerCode,
                                    boolean isScanner, boolean isNeedUpdate) {
        this.isScanner = isScanner;
        this.isNeedUpdate = isNeedUpdate;
        this.reserveOrder = reserveOrder;
        this.scannerCode = scannerCode;
        if (isNeedUpdate) {
            if (isAdded()) {
                isUpdate = true;
                this.isNeedUpdate = false;
                getReserveOrderInfo(getValue(reserveOrder.orderId));//更新预定详情信息
            } else {
                isUpdate = false;
                this.isNeedUpdate = true;
            }
        } else {
            setReserveOrderDataShow();
        }
    }

    /**
     * Does nothing when the fragment is not added or no order is stored. Each view that is not yet
     * bound is skipped.
     */
    private void setReserveOrderDataShow() {
        if (isAdded()) {
            if (null != reserveOrder) {
                if (null != tvReserveOrderChargeOff) {
                    // Charge-off is offered only when status and orderType are both present and
                    // equal to 0. The button is enabled again on every render, which undoes the
                    // disable applied when a charge-off request starts.
                    if (!getValue(reserveOrder.status).trim().isEmpty()
                            && reserveOrder.status == 0
                            && !getValue(reserveOrder.orderType).trim().isEmpty()
                            && reserveOrder.orderType == 0) {
                        tvReserveOrderChargeOff.setVisibility(View.VISIBLE);
                        tvReserveOrderChargeOff.setEnabled(true);
                    } else {
                        tvReserveOrderChargeOff.setVisibility(View.GONE);
                    }
                }
                if (null != tvReserveOrderBlacklist) {
                    // The blacklist action depends only on orderType being present and 0, whatever
                    // the status.
                    if (!getValue(reserveOrder.orderType).trim().isEmpty()
                            && reserveOrder.orderType == 0) {
                        tvReserveOrderBlacklist.setVisibility(View.VISIBLE);
                        tvReserveOrderBlacklist.setEnabled(true);
                    } else {
                        tvReserveOrderBlacklist.setVisibility(View.GONE);
                    }
                }
                if (null != tvReserveOrderInfoCustomer) {
                    tvReserveOrderInfoCustomer.setText(getValue(reserveOrder.nickName));
                }
                if (null != tvReserveOrderInfoPhone) {
                    tvReserveOrderInfoPhone.setText(getValue(reserveOrder.phone));
                }
                if (null != tvReserveOrderInfoTableNo) {
                    tvReserveOrderInfoTableNo.setText(getValue(reserveOrder.tableName));
                }
                if (null != tvReserveOrderInfoTableDish) {
                    tvReserveOrderInfoTableDish.setText(getValue(reserveOrder.peopleNum));
                }
                if (null != tvReserveOrderInfoOrderId) {
                    tvReserveOrderInfoOrderId.setText(getValue(reserveOrder.orderId));
                }
                if (null != tvReserveOrderInfoOrderTime) {
                    tvReserveOrderInfoOrderTime.setText(getValue(reserveOrder.orderTime));
                }
                if (null != tvReserveOrderInfoReserveTime) {
                    String reserveTimeValue = "";
                    // The text is the part of ydDate up to and including its first space, followed
                    // by countTime. Without a space in ydDate, only countTime is shown.
                    if (!getValue(reserveOrder.ydDate).trim().isEmpty()
                            && getValue(reserveOrder.ydDate).trim().contains(" ")) {
                        // The nested substring reduces to substring(0, indexOf(" ") + 1). Example:
                        // in ydDate "aaaa bbbb" the space is at index 4, giving "aaaa "; with
                        // countTime "cc" the text becomes "aaaa cc".
                        reserveTimeValue = getValue(reserveOrder.ydDate).substring(0,
                                getValue(reserveOrder.ydDate).substring(0,
                                        getValue(reserveOrder.ydDate).indexOf(" ")+1)
                                        .length());
                    }
                    if (!getValue(reserveOrder.countTime).trim().isEmpty()) {
                        reserveTimeValue += getValue(reserveOrder.countTime);
                    }
                    tvReserveOrderInfoReserveTime.setText(reserveTimeValue);
                }
                if (null != tvReserveOrderInfoItemAmount) {
                    tvReserveOrderInfoItemAmount.setText(getDecimalStrValue(
                            reserveOrder.itemAmount));
                }
                if (null != tvReserveOrderInfoReserveAmount) {
                    tvReserveOrderInfoReserveAmount.setText(getDecimalStrValue(
                            reserveOrder.ydAmount));
                }
                // The pay-way row appears only when isPay is 1, and that case also sets the text
                // to the wx_pay string. Other values hide the row and leave its text as it was.
                if (null != llReserveOrderInfoPayWay) {
                    llReserveOrderInfoPayWay.setVisibility(
                            reserveOrder.isPay == 1 ? View.VISIBLE : View.GONE);
                }
                if (null != tvReserveOrderInfoOrderPayWay) {
                    if (reserveOrder.isPay == 1) {
                        tvReserveOrderInfoOrderPayWay.setText(R.string.wx_pay);
                    }
                }
                // Rebuilds the item list from reserveOrder.details, or shows the empty
                // placeholder.
                if (null != lvReserveOrderInfoItems) {//显示订单菜品信息
                    setOrderMenuShow(lvReserveOrderInfoItems.getContext());
                }
                // Returns to the top so a newly shown or refreshed order starts at its header.
                if (null != svReserveOrderInfo) {
                    svReserveOrderInfo.smoothScrollTo(0, 0);
                }
            }
        }
    }

    /**
     * Inflates without attaching to the container, because the fragment manager adds the returned
     * view itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reserve_order_info, container,
                false);
        viewInit(view);
        return view;
    }

    /**
     * Binds all views and click targets first, so the render or fetch at the end finds them in
     * place.
     */
    private void viewInit(View view){
        svReserveOrderInfo = (ScrollView) view.findViewById(R.id.svReserveOrderInfo);
        ivReserveOrderInfoBack = (ImageView) view.findViewById(R.id.ivReserveOrderInfoBack);
        llReserveOrderInfo = (LinearLayout) view.findViewById(R.id.llReserveOrderInfo);
        tvReserveOrderInfoCustomer = (TextView) view.findViewById(R.id.tvReserveOrderInfoCustomer);
        tvReserveOrderInfoPhone = (TextView) view.findViewById(R.id.tvReserveOrderInfoPhone);
        tvReserveOrderInfoTableNo = (TextView) view.findViewById(R.id.tvReserveOrderInfoTableNo);
        tvReserveOrderInfoTableDish = (TextView) view.findViewById(R.id.tvReserveOrderInfoTableDish);
        tvReserveOrderInfoOrderId = (TextView) view.findViewById(R.id.tvReserveOrderInfoOrderId);
        tvReserveOrderInfoOrderTime = (TextView) view.findViewById(R.id.tvReserveOrderInfoOrderTime);
        tvReserveOrderInfoReserveTime = (TextView) view.findViewById(R.id.tvReserveOrderInfoReserveTime);
        tvReserveOrderInfoReserveAmount = (TextView) view.findViewById(R.id.tvReserveOrderInfoReserveAmount);
        tvReserveOrderInfoItemAmount = (TextView) view.findViewById(R.id.tvReserveOrderInfoItemAmount);
        llReserveOrderInfoPayWay = (LinearLayout) view.findViewById(R.id.llReserveOrderInfoPayWay);
        tvReserveOrderInfoOrderPayWay = (TextView) view.findViewById(R.id.tvReserveOrderInfoOrderPayWay);
        lvReserveOrderInfoItems = (ExpandableListViewForScrollView) view.findViewById(R.id.lvReserveOrderInfoItems);
        llReserveOrderInfoNoMenuData = (LinearLayout) view.findViewById(R.id.llReserveOrderInfoNoMenuData);
        llReserveOrderInfoOperation = (LinearLayout) view.findViewById(R.id.llReserveOrderInfoOperation);
        tvReserveOrderChargeOff = (TextView) view.findViewById(R.id.tvReserveOrderChargeOff);
        tvReserveOrderBlacklist = (TextView) view.findViewById(R.id.tvReserveOrderBlacklist);
        // The back button and both action buttons all route to onClick.
        ivReserveOrderInfoBack.setOnClickListener(this);
        tvReserveOrderChargeOff.setOnClickListener(this);
        tvReserveOrderBlacklist.setOnClickListener(this);
        // isNeedUpdate becomes true only in setReserveOrderInfo, which stores the order in the
        // same call, so the id read here belongs to that call's order.
        if (isNeedUpdate) {
            getReserveOrderInfo(getValue(reserveOrder.orderId));//更新预定详情信息
        } else {
            setReserveOrderDataShow();
        }
    }

    /**
     * 此方法是用于显示当前订单的菜品信息
     */
    private void setOrderMenuShow(Context context){
        // A missing order or an empty details array shows the no-menu placeholder in place of the
        // list.
        if(EmptyUtils.isEmpty(reserveOrder) || EmptyUtils.isEmpty(reserveOrder.details)){
            llReserveOrderInfoNoMenuData.setVisibility(View.VISIBLE);
            lvReserveOrderInfoItems.setVisibility(View.GONE);
        }else{//显示当前订单的菜品信息
            lvReserveOrderInfoItems.setVisibility(View.VISIBLE);
            llReserveOrderInfoNoMenuData.setVisibility(View.GONE);
            // A new adapter is built on each render, so refreshed details replace the old rows.
            reserveOrderItemExpandableAdapter = new
                    ReserveOrderItemExpandableAdapter(context, reserveOrder.details);
            lvReserveOrderInfoItems.setAdapter(reserveOrderItemExpandableAdapter);
            //计算对应菜品的高度
            params = setListViewHeightBasedOnChildren(lvReserveOrderInfoItems);
            //展开所有组
            if (!EmptyUtils.isEmpty(reserveOrder.details)) {
                // The height was measured before these expansions.
                // setListViewHeightBasedOnChildren counts children through getChildrenCount
                // whether or not a group is expanded, so the height already fits the fully
                // expanded list.
                for (int i = 0; i < reserveOrder.details.length; i++) {
                    lvReserveOrderInfoItems.expandGroup(i);
                }
            }
            //去掉组指针的图标
            lvReserveOrderInfoItems.setGroupIndicator(null);
            //拦截组点击，禁止收起
            lvReserveOrderInfoItems.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    // Returning true marks the click as handled, so the list skips its default
                    // expand/collapse toggle.
                    return true;
                }
            });
        }
    }

    /**
     * Sums the measured height of each group row and each child row, adds one divider between
     * consecutive rows, and writes the total into the list's own layout params. Example: 2 groups
     * of 3 children make 8 rows, so 7 divider heights are added. Returns null when no adapter is
     * set.
     */
    public ViewGroup.LayoutParams setListViewHeightBasedOnChildren(ExpandableListView listView) {
        ExpandableListAdapter listAdapter = listView.getExpandableListAdapter();
        if (listAdapter == null) {
            return null;
        }
        //计算高度
        int totalHeight = 0;
        int i = 0;
        int groups = 0;
        for (i = 0; i < listAdapter.getGroupCount(); i++) {
            // Rows are built through the adapter with no recycled view and measured with
            // unspecified size (0, 0), so each one contributes its natural height.
            View listItem = listAdapter.getGroupView(i, true, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
            // Despite its name, this counter counts rows: it goes up for each group and for each
            // child.
            groups++;
            for (int j = 0; j < listAdapter.getChildrenCount(i); j++) {
                View listChildItem = listAdapter.getChildView(i, j, true, null, listView);
                listChildItem.measure(0, 0);
                totalHeight += listChildItem.getMeasuredHeight();
                groups++;
            }
        }
        //计算分隔栏
        int dividerHeight = listView.getDividerHeight() * (groups - 1);
        totalHeight += dividerHeight;

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Only the height field changes; the caller keeps the returned object in params.
        params.height = totalHeight;
        return params;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Back goes to the listener, else to a ReserveActivity host, passing the isScanner
            // flag stored with the order.
            case R.id.ivReserveOrderInfoBack:
                if (reserveOrderInfoEventListener != null) {
                    reserveOrderInfoEventListener.reserveOrderInfoBack(isScanner);
                } else {
                    if (getActivity() != null) {
                        if (getActivity() instanceof ReserveActivity) {
                            ((ReserveActivity) getActivity()).reserveOrderInfoReReserveOrderInfoBack(
                                    isScanner);
                        }
                    }
                }
                break;
            case R.id.tvReserveOrderChargeOff:
                showReserveOrderChargeOffPopWindow();
                break;
            case R.id.tvReserveOrderBlacklist:
                showReserveAddBlackListPopWindow();
                break;
            default:
                break;
        }
    }

    /**
     * Replaces any earlier confirm window with a new one titled with the order id. Confirming
     * starts the charge-off; cancelling does nothing.
     */
    private void showReserveOrderChargeOffPopWindow() {
        if (reserveOrderChargeOffPopWindow != null) {
            reserveOrderChargeOffPopWindow.dismiss();
            reserveOrderChargeOffPopWindow = null;
        }
        reserveOrderChargeOffPopWindow = new EmptyTipPopWindow(getContext());
        reserveOrderChargeOffPopWindow.setTitleTip("预定订单核销", "订单"
                + getValue(reserveOrder.orderId) + "\n确认核销?");
        reserveOrderChargeOffPopWindow.setOnEmptyTipClick(
                new EmptyTipPopWindow.OnEmptyTipClick() {
            @Override
            public void enterClick() {
                reserveOrderChargeOff();
            }

            @Override
            public void cancelClick() {

            }
        });
    }

    /**
     * Recreates the blacklist window prefilled with the customer's nick name and phone. The memo
     * it returns is passed to reserveOrderBlacklist through the method reference.
     */
    private void showReserveAddBlackListPopWindow() {
        if (reserveAddBlackListPopWindow != null) {
            reserveAddBlackListPopWindow.dismiss();
            reserveAddBlackListPopWindow = null;
        }
        reserveAddBlackListPopWindow = new ReserveAddBlackListPopWindow(getContext());
        reserveAddBlackListPopWindow.setCustomerData(reserveOrder.nickName, reserveOrder.phone);
        reserveAddBlackListPopWindow.setReserveAddBlackListEventListener(
                this::reserveOrderBlacklist);
    }

    /**
     * Sends the customer's phone and openid with the memo. Success toasts the server message.
     * Failure toasts an error or, for session codes, marks the token as lost so onFinish hands
     * that to the host after hiding loading.
     */
    private void reserveOrderBlacklist(String memo) {
        if (null == smiDishP) {
            smiDishP = new SMIDishPImpl();
        }
        smiDishP.reserveAddToBlackList(getContext(), reserveOrder.phone, reserveOrder.openid, memo,
                "", new ApiCallback<BaseModel>() {
            @Override
            public void onStart() {
                showDataLoading(true);
            }

            @Override
            public void onSuccess(BaseModel model) {
                CustomToast.showShortToastSafe(getContext(), getValue(model.msg),
                        R.layout.custom_view_custom_toast);
            }

            @Override
            public void onFailure(int code, String msg) {
                String errorMsg;
                // NO_LOGIN and NO_TOKEN count as an expired session. The server message is shown
                // if it is present, otherwise the localized expiry text.
                if (code== BaseCode.NO_LOGIN.intValue()
                        || code== BaseCode.NO_TOKEN.intValue()) {//token失效
                    isUserLoseEfficacy = true;
                    if (EmptyUtils.isEmpty(msg) || msg.trim().isEmpty()) {
                        errorMsg = getString(R.string.take_out_order_user_lose_efficacy);
                    } else {
                        errorMsg = msg;
                    }
                } else {
                    // Other errors are shown after a fixed prefix, and that same text stands in
                    // for an empty message.
                    errorMsg = EmptyUtils.isEmpty(msg) ? "预定添加黑名单异常" : msg;
                    errorMsg = "预定添加黑名单异常:" + errorMsg;
                }
                CustomToast.showShortToastSafe(getContext(), errorMsg,
                        R.layout.custom_view_custom_toast);
            }

            @Override
            public void onFinish() {
                showDataLoading(false);
                // Runs after loading is hidden, so the token event reaches the host once the
                // spinner is gone.
                handleUserTokenLoseEfficacy();
            }
        });
    }

    /**
     * 获取预定订单详情
     * @param orderId 预定订单id
     */
    private void getReserveOrderInfo(String orderId) {
        // Fetches full details for orderId. A reply with no model or no data keeps the current
        // order and shows an error toast. Valid data replaces reserveOrder and re-renders every
        // view, including the action buttons.
        if (null == smiDishP) {
            smiDishP = new SMIDishPImpl();
        }
        smiDishP.getReserveOrderInfo(getContext(), orderId,new ApiCallback<BaseModel<ReserveOrder>>() {
            @Override
            public void onStart() {
                showDataLoading(true);
            }

            @Override
            public void onSuccess(BaseModel<ReserveOrder> model) {
                if (EmptyUtils.isEmpty(model) || EmptyUtils.isEmpty(model.data)) {
                    CustomToast.showShortToastSafe(getContext(), "预定订单详情数据异常",
                            R.layout.custom_view_custom_toast);
                } else {
                    // The order is replaced before rendering, so the button visibility and amounts
                    // reflect the refreshed status and type.
                    reserveOrder = model.data;
                    setReserveOrderDataShow();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                String errorMsg;
                if (code==BaseCode.NO_LOGIN.intValue()
                        || code==BaseCode.NO_TOKEN.intValue()) {//token失效
                    isUserLoseEfficacy = true;
                    if (EmptyUtils.isEmpty(msg) || msg.trim().isEmpty()) {
                        errorMsg = getString(R.string.take_out_order_user_lose_efficacy);
                    } else {
                        errorMsg = msg;
                    }
                } else {
                    errorMsg = EmptyUtils.isEmpty(msg) ? "预定订单详情数据异常" : msg;
                    errorMsg = "预定订单详情数据异常:" + errorMsg;
                }
                CustomToast.showShortToastSafe(getContext(), errorMsg,
                        R.layout.custom_view_custom_toast);
            }

            @Override
            public void onFinish() {
                showDataLoading(false);
                handleUserTokenLoseEfficacy();
            }
        });
    }

    /**
     * 预定订单核销
     */
    private void reserveOrderChargeOff() {
        // Sends the charge-off for the current scanner code. The button is disabled when the
        // request starts. Failure enables it again, while success leaves it disabled and starts
        // reserveOrderDish, whose onFinish enables it.
        if (null == smiDishP) {
            smiDishP = new SMIDishPImpl();
        }
        // A blank scanner code becomes "90" followed by the order id; for example, order id "123"
        // gives "90123". A code supplied through setReserveOrderInfo is sent unchanged.
        if (getValue(scannerCode).trim().isEmpty()) {
            scannerCode = "90" + getValue(reserveOrder.orderId);
        }
        smiDishP.reserveOrderChargeOff(getContext(), scannerCode, "",
                new ApiCallback<BaseModel>() {
            @Override
            public void onStart() {
                showDataLoading(true);
                // Disabling on start blocks a second charge-off while this one and the dish order
                // after it are running.
                if (null != tvReserveOrderChargeOff) {
                    tvReserveOrderChargeOff.setEnabled(false);
                }
            }

            @Override
            public void onSuccess(BaseModel model) {
                String successMsg;
                // An empty server message falls back to a fixed success text.
                if (EmptyUtils.isEmpty(model.msg)
                        || getValue(model.msg).trim().isEmpty()) {
                    successMsg = "预定订单核销成功";
                } else {
                    successMsg = model.msg;
                }
                CustomToast.showShortToastSafe(getContext(), getValue(successMsg),
                        R.layout.custom_view_custom_toast);
                //核销成功后进行下单
                reserveOrderDish();
            }

            @Override
            public void onFailure(int code, String msg) {
                if (null != tvReserveOrderChargeOff) {
                    tvReserveOrderChargeOff.setEnabled(true);
                }
                String errorMsg;
                if (code==BaseCode.NO_LOGIN.intValue()
                        || code==BaseCode.NO_TOKEN.intValue()) {//token失效
                    isUserLoseEfficacy = true;
                    if (EmptyUtils.isEmpty(msg) || msg.trim().isEmpty()) {
                        errorMsg = getString(R.string.take_out_order_user_lose_efficacy);
                    } else {
                        errorMsg = msg;
                    }
                } else {
                    // Unlike the blacklist and detail requests, other errors here are shown
                    // without a prefix.
                    errorMsg = EmptyUtils.isEmpty(msg) ? "预定订单核销异常" : msg;
                }
                CustomToast.showShortToastSafe(getContext(), errorMsg,
                        R.layout.custom_view_custom_toast);
            }

            @Override
            public void onFinish() {
                showDataLoading(false);
                handleUserTokenLoseEfficacy();
            }
        });
    }

    /**
     * 用户凭证失效
     */
    public void handleUserTokenLoseEfficacy() {
        // The flag is cleared before notifying, so each expired-session failure produces at most
        // one event, and a later onFinish with no new failure does nothing.
        if(isUserLoseEfficacy){
            isUserLoseEfficacy = false;
            if (reserveOrderInfoEventListener != null) {
                reserveOrderInfoEventListener.tokenLoseEfficacy();
            } else {
                if (getActivity() != null) {
                    if (getActivity() instanceof ReserveActivity) {
                        ((ReserveActivity) getActivity()).reserveOrderInfoReTokenLoseEfficacy();
                    }
                }
            }
        }
    }

    /**
     * 显示等待
     * @param isShow ：是否显示
     */
    public void showDataLoading(boolean isShow) {
        // With neither a listener nor a ReserveActivity host, the call has no effect.
        if (reserveOrderInfoEventListener != null) {
            reserveOrderInfoEventListener.showLoading(isShow);
        } else {
            if (getActivity() != null) {
                if (getActivity() instanceof ReserveActivity) {
                    ((ReserveActivity) getActivity()).reserveOrderInfoReShowLoading(isShow);
                }
            }
        }
    }

    /**
     * 预定订单菜品信息下单
     */
    private void reserveOrderDish() {
        // Places the order's dishes after a successful charge-off; its onStart leaves the loading
        // state alone. A reply whose result contains either success phrase records the order id
        // and table data and marks success. Any other reply, or a failure, only shows a toast, and
        // onFinish then neither prints nor calls orderDishFinished.
        isOrderDishSucceed = false;
        if (null == smiDishP) {
            smiDishP = new SMIDishPImpl();
        }
        smiDishP.reserveOrderDish(getContext(), reserveOrder, new ApiCallback<BaseModel<JsonObject>>(){
            @Override
            public void onSuccess(BaseModel<JsonObject> objectBaseModel) {
                // A reply with no model or no data counts as a failed upload.
                if (EmptyUtils.isEmpty(objectBaseModel) || EmptyUtils.isEmpty(objectBaseModel.data)) {
                    CustomToast.showShortToastSafe(getActivity(), R.string.dish_order_upload_error,
                            R.layout.custom_view_custom_toast);
                } else {
                    // JsonElement.toString returns JSON text, so a string result keeps its
                    // surrounding quotes; they are stripped when the order-id prefix is added
                    // below.
                    String msg = objectBaseModel.data.get("result").toString();
                    if (EmptyUtils.isEmpty(msg)) {
                        CustomToast.showShortToastSafe(getActivity(), R.string.dish_order_upload_error,
                                R.layout.custom_view_custom_toast);
                    } else {
                        // Success is decided by the result text containing either phrase, not by a
                        // status code.
                        if (msg.contains("下单成功")
                                || msg.contains("结账完成")) {
                            //下单成功后，获取订单号(存在订单号为空情况)
                            isOrderDishSucceed = true;
                            // The order id is read the same way, with quotes removed, and may be
                            // empty. Example: order id 55 with result "下单成功" gives the toast
                            // "订单55,下单成功"; with an empty id the bare result is shown.
                            orderId = objectBaseModel.data
                                    .get("orderId").toString().replace("\"", "");
                            // tableNo takes the table code, not the table name shown on screen.
                            tableNo = getValue(reserveOrder.tableCode);
                            peopleNum = getValue(reserveOrder.peopleNum);
                            memo = getValue(reserveOrder.memo);
                            if (!EmptyUtils.isEmpty(orderId)){
                                msg = "订单"+orderId+","+msg.replace("\"", "");
                            }
                        } else {
                            msg = getString(R.string.dish_order_upload_error) + msg;
                        }
                        CustomToast.showShortToastSafe(getActivity(), msg,
                                R.layout.custom_view_custom_toast);
                    }
                }
            }

            @Override
            public void onFailure(int i, String msg) {
                //显示失败信息
                if (EmptyUtils.isEmpty(msg)) {
                    msg = "";
                }
                // A null or empty failure message leaves only the upload-error text.
                msg = getString(R.string.dish_order_upload_error) + msg;
                CustomToast.showShortToastSafe(getActivity(), msg,
                        R.layout.custom_view_custom_toast);
            }

            @Override
            public void onFinish() {
                // Enables the charge-off button again; it has been disabled since the charge-off
                // request started.
                if (null != tvReserveOrderChargeOff) {
                    tvReserveOrderChargeOff.setEnabled(true);
                }
                //下单成功后打印小票
                if (isOrderDishSucceed) {
                    // Without V1SPrint the flow finishes with no receipt. With it, A8 or Lakala
                    // setups go straight to v1SOrderDishPrint, which checks the device itself. A
                    // self-help device uses the SY printer and any other device uses the V1S
                    // service, each connecting once if needed and finishing without a receipt if
                    // still not connected.
                    boolean isV1SPrint = SPUtil.getSPBooleanData("V1SPrint");//V1S打印
                    boolean isA8Print = SPUtil.getSPBooleanData("A8Print");//联迪A8打印
                    boolean isLdA8LakalaPrint = SPUtil.getSPBooleanData("IsLDA8Lakala");//拉卡拉A8打印
                    boolean isSelfHelpDevice = SPUtil.getSPBooleanData("SelfHelpDevice");
                    if (isV1SPrint) {
                        if (isA8Print || isLdA8LakalaPrint) {//联迪A8打印和拉卡拉A8打印
                            v1SOrderDishPrint();
                        } else {
                            if (isSelfHelpDevice) {//自助设备打印
                                if (SYPrintUtil.getInstance().isConnect()) {//打印机已连接
                                    v1SOrderDishPrint();
                                } else {
                                    // The connection is checked again right after the connect
                                    // call, and only an immediate connection leads to printing.
                                    SYPrintUtil.getInstance().connectPrinter(getActivity(), false);
                                    if (SYPrintUtil.getInstance().isConnect()) {
                                        v1SOrderDishPrint();
                                    } else {
                                        orderDishFinished();
                                    }
                                }
                            } else {//V1S打印
                                if (V1SAidlUtil.getInstance().isConnect()) {//V1S打印服务已连接
                                    v1SOrderDishPrint();
                                } else {
                                    V1SAidlUtil.getInstance().connectPrinterService(getActivity());
                                    if (V1SAidlUtil.getInstance().isConnect()) {
                                        v1SOrderDishPrint();
                                    } else {
                                        orderDishFinished();
                                    }
                                }
                            }
                        }
                    } else {
                        orderDishFinished();
                    }
                }
            }

            @Override
            public void onStart() {}
        });
    }

    /**
     * 下单完成
     */
    public void orderDishFinished() {
        // Hands the placed order's id, table code, people count and memo to the host. It is
        // reached either straight from reserveOrderDish or from the print request's onFinish.
        if (reserveOrderInfoEventListener != null) {
            reserveOrderInfoEventListener.reserveOrderDishFinished(orderId,
                    tableNo, peopleNum, memo);
        } else {
            if (getActivity() != null) {
                if (getActivity() instanceof ReserveActivity) {
                    ((ReserveActivity) getActivity()).reserveOrderInfoReReserveOrderDishFinished(
                            orderId, tableNo, peopleNum, memo);
                }
            }
        }
    }

    /**
     * Fetches receipt data for the placed order and prints it on the configured device. The
     * request's onFinish calls orderDishFinished, so the host is told the order is done whether
     * printing succeeds, fails or is skipped.
     */
    private void v1SOrderDishPrint() {
        if (smiDishP == null) {
            smiDishP = new SMIDishPImpl();
        }
        // Online mode sends UserNCode and UserPwd with the request; otherwise WorkNumber and
        // PeoplePwd are used.
        final String userName = SPUtil.getSPBooleanData("OnlineMode") ?
                SPUtil.getSPData("UserNCode") : SPUtil.getSPData("WorkNumber");
        final String userPwd = SPUtil.getSPBooleanData("OnlineMode") ?
                SPUtil.getSPData("UserPwd") : SPUtil.getSPData("PeoplePwd");
        smiDishP.getPrintData(getActivity(),orderId, tableNo, userName, userPwd,
                "1", new ApiCallback<BaseModel<PrintData>>() {
                    @Override
                    public void onSuccess(BaseModel<PrintData> printDataBaseModel) {
                        // A null model shows a bare print error. Empty data or an unset V1SPrint
                        // shows the server message after a print-error prefix. Only non-empty data
                        // with an order reaches a printer.
                        if (printDataBaseModel != null) {
                            if (!EmptyUtils.isEmpty(printDataBaseModel.status.equalsIgnoreCase("0"))) {//获取到打印数据
                                boolean isV1SPrint = SPUtil.getSPBooleanData("V1SPrint");//V1S打印
                                // On the A8, Lakala and V1S paths, this setting prints the cashier
                                // confirmation slip (flag true) instead of the dish slip (flag
                                // false). The self-help printer only ever prints the dish slip.
                                boolean isCashierCustomer = SPUtil.getSPBooleanData("PrintExpectedTicket");//收银确认单
                                boolean isA8Print = SPUtil.getSPBooleanData("A8Print");//联迪A8打印
                                boolean isLdA8LakalaPrint = SPUtil.getSPBooleanData("IsLDA8Lakala");//拉卡拉A8打印
                                boolean isSelfHelpDevice = SPUtil.getSPBooleanData("SelfHelpDevice");
                                boolean isSelfHelpModel = SPUtil.getSPBooleanData("SelfHelpModel");
                                SPUtil.getSPData("PeopleAccess").contains(
                                        OAuthConstant.PRINT_CONSUME_ORDER.getoAuth());
                                if (EmptyUtils.isEmpty(printDataBaseModel.data)
                                        || EmptyUtils.isEmpty(printDataBaseModel.data.order)) {//未获取到打印数据
                                    String error = "打印异常:"+printDataBaseModel.message;
                                    CustomToast.showShortToastSafe(getActivity(), error,
                                            R.layout.custom_view_custom_toast);
                                } else {
                                    if (isV1SPrint) {
                                        // The fetched data is kept in pData with isDishAdd false
                                        // before any printer receives it.
                                        pData = printDataBaseModel.data;
                                        pData.isDishAdd = false;
                                        pData.isCashierCustomer = isCashierCustomer;
                                        if (isA8Print) {//联迪A8打印机
                                            // The A8 path logs in through PrinterProgress and
                                            // checks the device model first; a non-A8 device gets
                                            // only a configuration warning.
                                            PrinterProgress printerProgress = new PrinterProgress();
                                            printerProgress.ldLogin(getContext());
                                            if (printerProgress.isAPOSA8()) {
                                                //是否打印收银确认单
                                                if (isCashierCustomer) {
                                                    // A print error and a disconnected print service
                                                    // show the same print-error toast; success is
                                                    // silent.
                                                    printerProgress.printOrderCashierBill(getActivity(),
                                                            pData, true,
                                                            new PrinterProgress.OnPrintResultListener() {
                                                                @Override
                                                                public void onPrintSuccess() {
                                                                }

                                                                @Override
                                                                public void onPrintError() {
                                                                    CustomToast.showShortToastSafe(getActivity(),
                                                                            "打印异常", R.layout.custom_view_custom_toast);
                                                                }

                                                                @Override
                                                                public void onPrintServerDisconnect() {
                                                                    CustomToast.showShortToastSafe(getActivity(),
                                                                            "打印异常", R.layout.custom_view_custom_toast);
                                                                }
                                                            });
                                                } else {
                                                    printerProgress.printOrderDishBill(getActivity(),
                                                            pData, false,
                                                            new PrinterProgress.OnPrintResultListener() {
                                                                @Override
                                                                public void onPrintSuccess() {
                                                                }

                                                                @Override
                                                                public void onPrintError() {
                                                                    CustomToast.showShortToastSafe(getActivity(),
                                                                            "打印异常", R.layout.custom_view_custom_toast);
                                                                }

                                                                @Override
                                                                public void onPrintServerDisconnect() {
                                                                    CustomToast.showShortToastSafe(getActivity(),
                                                                            "打印异常", R.layout.custom_view_custom_toast);
                                                                }
                                                            });
                                                }
                                            } else {
                                                CustomToast.showShortToastSafe(
                                                        getActivity(), "当前非联迪A8设备,请检查设备型号配置",
                                                        R.layout.custom_view_custom_toast);
                                            }
                                        } else {
                                            if (isLdA8LakalaPrint) {//拉卡拉A8打印
                                                // Each helper prints directly when it is connected.
                                                // Otherwise it connects once and prints only if the
                                                // connection is up straight afterwards, with no
                                                // toast when it is not.
                                                if (LKLAidlUtil.getInstance().isConnect()) {
                                                    if (isCashierCustomer) {
                                                        LKLAidlUtil.getInstance()
                                                                .printOrderCashierBill(
                                                                        pData, true);
                                                    } else {
                                                        LKLAidlUtil.getInstance()
                                                                .printOrderDishBill(pData, false);
                                                    }
                                                } else {
                                                    LKLAidlUtil.getInstance()
                                                            .connectPrinterService(getActivity());
                                                    if (LKLAidlUtil.getInstance().isConnect()) {
                                                        if (isCashierCustomer) {
                                                            LKLAidlUtil.getInstance()
                                                                    .printOrderCashierBill(
                                                                            pData, true);
                                                        } else {
                                                            LKLAidlUtil.getInstance()
                                                                    .printOrderDishBill(pData, false);
                                                        }
                                                    }
                                                }
                                            } else {
                                                if (isSelfHelpDevice) {//自助设备打印
                                                    // In self-help model mode this print is not
                                                    // supported, and a notice is shown instead.
                                                    if (isSelfHelpModel) {
                                                        CustomToast.showShortToastSafe(getActivity(),
                                                                R.string.home_mine_tab_model_self_help_print_nonsupport,
                                                                R.layout.custom_view_custom_toast);
                                                    } else {
                                                        if (SYPrintUtil.getInstance().isConnect()) {
                                                            SYPrintUtil.getInstance().printOrderDishBill(
                                                                    pData, false);
                                                        } else {
                                                            SYPrintUtil.getInstance().
                                                                    connectPrinter(getActivity(), false);
                                                            if (SYPrintUtil.getInstance().isConnect()) {
                                                                SYPrintUtil.getInstance().printOrderDishBill(pData, false);
                                                            }
                                                        }
                                                    }
                                                } else {//V1S默认打印方式
                                                    if (V1SAidlUtil.getInstance().isConnect()) {
                                                        if (isCashierCustomer) {
                                                            V1SAidlUtil.getInstance()
                                                                    .printOrderCashierBill(pData, true);
                                                        } else {
                                                            V1SAidlUtil.getInstance()
                                                                    .printOrderDishBill(pData, false);
                                                        }
                                                    } else {
                                                        V1SAidlUtil.getInstance().
                                                                connectPrinterService(getActivity());
                                                        if (V1SAidlUtil.getInstance().isConnect()) {
                                                            if (isCashierCustomer) {
                                                                V1SAidlUtil.getInstance()
                                                                        .printOrderCashierBill(pData, true);
                                                            } else {
                                                                V1SAidlUtil.getInstance()
                                                                        .printOrderDishBill(pData, false);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        String error = "打印异常:"+printDataBaseModel.message;
                                        CustomToast.showShortToastSafe(getActivity(), error,
                                                R.layout.custom_view_custom_toast);
                                    }
                                }
                            } else {
                                String error = "打印异常:"+printDataBaseModel.message;
                                CustomToast.showShortToastSafe(getActivity(), error,
                                        R.layout.custom_view_custom_toast);
                            }
                        } else {
                            String error = "打印异常";
                            CustomToast.showShortToastSafe(getActivity(), error,
                                    R.layout.custom_view_custom_toast);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if (EmptyUtils.isEmpty(msg)) {
                            msg = "";
                        }
                        String error = "打印异常"+msg;
                        CustomToast.showShortToastSafe(getActivity(), error,
                                R.layout.custom_view_custom_toast);
                    }

                    @Override
                    public void onFinish() {
                        // Ends the flow after the print request, whatever its outcome.
                        orderDishFinished();
                    }

                    @Override
                    public void onStart() {
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Dismisses the cashier authentication and blacklist windows and drops the references
        // before the fragment goes away.
        if (cashierAuthenticationPopWindow != null) {
            cashierAuthenticationPopWindow.dismiss();
            cashierAuthenticationPopWindow = null;
        }
        if (reserveAddBlackListPopWindow != null) {
            reserveAddBlackListPopWindow.dismiss();
            reserveAddBlackListPopWindow = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
