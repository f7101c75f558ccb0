/*
 * Shows one order for verification and lets staff confirm it. An order arrives either directly
 * through setOrderDataShow or as a URL through setGetOrderDataUrl, which fetches it via
 * SMIDishPImpl and then renders it. The order is kept in recordOrder so that it is not lost before
 * the view exists: viewInit renders it again once the views are bound. The verify button leads to
 * a confirmation pop window whose confirm callback runs verificationOrder. On success that call
 * marks the kept order as checked and renders it again. Back, scan and loading state are passed to
 * the host through OnOrderDetailVerificationEventListener.
 */
package com.seldarel.dish.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.seldarel.dish.R;
import com.seldarel.dish.adapter.VOrderDetailAdapter;
import com.seldarel.dish.entity.record.RecordOrder;
import com.seldarel.dish.net.ApiCallback;
import com.seldarel.dish.net.model.BaseModel;
import com.seldarel.dish.presenter.SMIDishPImpl;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.widget.CustomToast;
import com.seldarel.dish.widget.ListViewForScrollView;
import com.seldarel.dish.widget.popwindow.EmptyTipPopWindow;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Acts as its own click listener for the back, scan and verify buttons. Each call to the host
 * listener is null-guarded, so nothing reaches the host until setVerificationEventListener has
 * been called.
 */
public class OrderVerificationFragment extends Fragment implements View.OnClickListener {

    //是否已经操作核销
    private boolean isSucceed = false;
    //是否验证通过
    private boolean isLegal = false;
    //当前验证查看的订单
    private RecordOrder recordOrder = null;
    //网络请求实现
    private SMIDishPImpl smiDishP;
    //公用提示弹窗定义
    private EmptyTipPopWindow orderVerificationPopWindow;

    /**
     * Host callbacks; null until setVerificationEventListener is called.
     */
    private OnOrderDetailVerificationEventListener verificationEventListener;

    /**
     * showLoading brackets the verification request, with true in onStart and false in onFinish.
     * orderInfoBack is fired by the back button and orderCodeScanner by the scan button.
     */
    public interface OnOrderDetailVerificationEventListener {
        void showLoading(boolean isLoading);

        void mobServerUpdate();

        void orderInfoBack();

        void orderCodeScanner();
    }

    /**
     * The framework re-creates fragments through this no-argument constructor, so order data has
     * to arrive through the setters below, not through a constructor.
     */
    public OrderVerificationFragment() {
        // Required empty public constructor
    }

    public void setVerificationEventListener(OnOrderDetailVerificationEventListener verificationEventListener) {
        this.verificationEventListener = verificationEventListener;
    }

    /**
     * The arguments bundle is empty; the order is supplied later through setOrderDataShow or
     * setGetOrderDataUrl.
     */
    public static OrderVerificationFragment newInstance() {
        OrderVerificationFragment fragment = new OrderVerificationFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 订单核销
     */
    private void verificationOrder(Context context) {
        // Created lazily and shared with getVerificationOrderDetail, so whichever request runs
        // first creates the presenter.
        if (smiDishP == null) {
            smiDishP = new SMIDishPImpl();
        }
        //默认店员名
        String userName = SPUtil.getSPData("WorkNumber");
        userName = SPUtil.getSPData("PeopleName");
        //如果是在线模式,获取当前登录用户名称
        if (SPUtil.getSPBooleanData("OnlineMode")) {
            String userNCode = SPUtil.getSPData("UserNCode");
            userName = SPUtil.getSPData("UserName");
        }

        // A final copy lets the success callback store as checkMan the same name that was sent
        // with the request.
        final String finalUserName = userName;
        // Reads recordOrder.recordId directly, so an order must be held when verification starts.
        smiDishP.orderDetailVerification(context, StringUtil.getValue(recordOrder.recordId), StringUtil.getValue(userName),
                new ApiCallback<BaseModel>() {

                    @Override
                    public void onStart() {
                        // Disables the verify button while the request is in flight so repeated
                        // taps do not send duplicate requests; onFinish enables it again. The view
                        // is null-checked because views exist only after viewInit.
                        if (tvVOrderDetailVerification != null) {
                            tvVOrderDetailVerification.setEnabled(false);
                        }
                        if (verificationEventListener != null) {
                            verificationEventListener.showLoading(true);
                        }
                    }

                    @Override
                    public void onSuccess(BaseModel baseModel) {
                        // Updates the held order locally instead of fetching it again. For
                        // example, isCheck goes from 0 to 1, so the render below hides the verify
                        // button, shows "已核销" and reveals the checker row with the name that was
                        // sent.
                        isSucceed = true;
                        recordOrder.isCheck = 1;
                        recordOrder.checkMan = StringUtil.getValue(finalUserName);
                        //刷新当前订单显示
                        setOrderDataShow(recordOrder);
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        isSucceed = false;
                        // A null, empty or whitespace-only server message is replaced by a fixed
                        // fallback text before the toast.
                        strMsg = StringUtil.getValue(strMsg).trim().isEmpty() ? "订单核销异常" : strMsg;
                        CustomToast.showShortToastSafe(context, StringUtil.getValue(strMsg), R.layout.custom_view_custom_toast);
                    }

                    @Override
                    public void onFinish() {
                        if (tvVOrderDetailVerification != null) {
                            tvVOrderDetailVerification.setEnabled(true);
                        }
                        if (verificationEventListener != null) {
                            verificationEventListener.showLoading(false);
                        }
                    }
                });
    }

    /**
     * 设置获取订单详情数据的url
     *
     * @param getOrderDataUrl
     */
    public void setGetOrderDataUrl(String getOrderDataUrl) {
        // Only a URL that is non-blank after trimming starts a fetch. A null, empty or whitespace
        // URL shows an error toast and leaves the displayed order as it is.
        if (!StringUtil.getValue(getOrderDataUrl).trim().isEmpty()) {
            getVerificationOrderDetail(getOrderDataUrl);
        } else {
            CustomToast.showShortToastSafe(getContext(), "订单数据获取地址异常", R.layout.custom_view_custom_toast);
        }
    }

    /**
     * 根据详情数据获取地址获取核销订单详情数据
     */
    public void getVerificationOrderDetail(String getOrderDataUrl) {
        if (smiDishP == null) {
            smiDishP = new SMIDishPImpl();
        }
        // Unlike verification, this request only disables the scan button and does not report
        // loading to the listener.
        smiDishP.getVerificationOrderDetail(getContext(), StringUtil.getValue(getOrderDataUrl),
                new ApiCallback<BaseModel<RecordOrder>>() {

                    @Override
                    public void onStart() {
                        if (tvVOrderDetailScanner != null) {
                            tvVOrderDetailScanner.setEnabled(false);
                        }
                    }


                    @Override
                    public void onSuccess(BaseModel<RecordOrder> baseModel) {
                        // A response with no model or no data is dropped silently: the held order,
                        // the display and the toasts all stay unchanged.
                        if (!EmptyUtils.isEmpty(baseModel) && !EmptyUtils.isEmpty(baseModel.data)) {
                            final RecordOrder recordOrderResult = baseModel.data;
                            //刷新订单显示
                            setOrderDataShow(recordOrderResult);
                        }
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        strMsg = StringUtil.getValue(strMsg).trim().isEmpty() ? "核销订单数据获取异常" : strMsg;
                        CustomToast.showShortToastSafe(getContext(), StringUtil.getValue(strMsg), R.layout.custom_view_custom_toast);
                    }

                    @Override
                    public void onFinish() {
                        if (tvVOrderDetailScanner != null) {
                            tvVOrderDetailScanner.setEnabled(true);
                        }
                    }
                });
    }

    /**
     * 显示订单数据
     */
    public void setOrderDataShow(RecordOrder recordOrder) {
        // The order is stored before the isAdded check, so a call made before the fragment is
        // attached still takes effect later, when viewInit calls this method with the stored
        // order.
        this.recordOrder = recordOrder;
        //判断当前Fragment是否已经被激活，没有被激活时不进行界面渲染准备
        if (!isAdded()) {
            return;
        }
        // This runs before the null-order check, so even a null order re-enables the scan button.
        if (tvVOrderDetailScanner != null) {
            //重新启用底部功能按钮操作
            tvVOrderDetailScanner.setEnabled(true);
        }
        // A null order returns here and leaves the previous order's values on screen.
        if (EmptyUtils.isEmpty(recordOrder)) {
            return;
        }
        if (tvVOrderDetailVerification != null) {
            // When isCheck is 0 the verify button is visible and enabled; any other value hides
            // it.
            tvVOrderDetailVerification.setVisibility(StringUtil.getIntValue(recordOrder.isCheck) == 0 ? View.VISIBLE : View.GONE);
            tvVOrderDetailVerification.setEnabled(StringUtil.getIntValue(recordOrder.isCheck) == 0);
        }
        if (tvVOrderDetailPayOrderCode != null) {
            tvVOrderDetailPayOrderCode.setText(StringUtil.getValue(recordOrder.payOrderCode));
        }
        if (tvVOrderDetailMemberInfo != null) {
            // memberName and phone are joined by a single space, each passed through
            // StringUtil.getValue first.
            tvVOrderDetailMemberInfo.setText(String.format("%s %s", StringUtil.getValue(recordOrder.memberName), StringUtil.getValue(recordOrder.phone)));
        }
        if (tvVOrderDetailCreateTime != null) {
            tvVOrderDetailCreateTime.setText(StringUtil.getValue(recordOrder.createTime));
        }
        if (tvVOrderDetailPayTime != null) {
            tvVOrderDetailPayTime.setText(StringUtil.getValue(recordOrder.payTime));
        }
        if (llVOrderDetailPayAmount != null) {
            // The amount, balance, points and coin rows appear only when their value is non-null
            // and strictly greater than zero; zero or negative values set the row to GONE. Only
            // the row layout is null-checked, and its inner text view is bound alongside it in
            // viewInit.
            if (!EmptyUtils.isEmpty(recordOrder.payAmount) && recordOrder.payAmount.compareTo(BigDecimal.ZERO) > 0) {
                llVOrderDetailPayAmount.setVisibility(View.VISIBLE);
                tvVOrderDetailPayAmount.setText(StringUtil.getDecimalIntStrValue(recordOrder.payAmount));
            } else {
                llVOrderDetailPayAmount.setVisibility(View.GONE);
            }
        }
        if (llVOrderDetailPayBalance != null) {
            //储值本金或赠送金额大于0时，显示
            if ((!EmptyUtils.isEmpty(recordOrder.storePrin) && recordOrder.storePrin.compareTo(BigDecimal.ZERO) > 0)
                    || (!EmptyUtils.isEmpty(recordOrder.storeGive) && recordOrder.storeGive.compareTo(BigDecimal.ZERO) > 0)) {
                llVOrderDetailPayBalance.setVisibility(View.VISIBLE);
                tvVOrderDetailPayBalance.setText(String.format("储值本金:%s 储值赠送:%s",
                        StringUtil.getDecimalIntStrValue(recordOrder.storePrin),
                        StringUtil.getDecimalIntStrValue(recordOrder.storeGive)));
            } else {
                llVOrderDetailPayBalance.setVisibility(View.GONE);
            }
        }
        if (llVOrderDetailPayIntegral != null) {
            //支付积分大于0时，显示
            if (!EmptyUtils.isEmpty(recordOrder.payIntegral) && recordOrder.payIntegral.compareTo(BigDecimal.ZERO) > 0) {
                llVOrderDetailPayIntegral.setVisibility(View.VISIBLE);
                tvVOrderDetailPayIntegral.setText(StringUtil.getDecimalIntStrValue(recordOrder.payIntegral));
            } else {
                llVOrderDetailPayIntegral.setVisibility(View.GONE);
            }
        }
        if (llVOrderDetailPayCoin != null) {
            //支付弹币大于0时，显示
            if (!EmptyUtils.isEmpty(recordOrder.payCoin) && recordOrder.payCoin.compareTo(BigDecimal.ZERO) > 0) {
                llVOrderDetailPayCoin.setVisibility(View.VISIBLE);
                // The coinCode follows the coin amount directly, with no separator.
                tvVOrderDetailPayCoin.setText(String.format("%s%s", StringUtil.getDecimalIntStrValue(recordOrder.payCoin), StringUtil.getValue(recordOrder.coinCode)));
            } else {
                llVOrderDetailPayCoin.setVisibility(View.GONE);
            }
        }
        if (tvVOrderDetailOrderPayWay != null) {
            tvVOrderDetailOrderPayWay.setText(StringUtil.getValue(recordOrder.payName));
        }
        if (tvVOrderDetailCheckStatus != null) {
            // Any isCheck other than 0 reads as "已核销".
            tvVOrderDetailCheckStatus.setText(StringUtil.getIntValue(recordOrder.isCheck) == 0 ? "未核销" : "已核销");
        }
        if (llVOrderDetailCheckMan != null) {
            // The checker row needs isCheck to equal 1 exactly. A value of 2, for example, shows
            // "已核销" but keeps the checker row hidden.
            if (StringUtil.getIntValue(recordOrder.isCheck) == 1) {
                llVOrderDetailCheckMan.setVisibility(View.VISIBLE);
                tvVOrderDetailCheckMan.setText(StringUtil.getValue(recordOrder.checkMan));
            } else {
                llVOrderDetailCheckMan.setVisibility(View.GONE);
            }
        }
        if (lvVOrderDetails != null) {
            // The whole order is handed to the menu list as a one-item list; see setOrderMenuShow.
            setOrderMenuShow(recordOrder);
        }
        if (svVOrderDetail != null) {
            // Scrolls back to the top so a newly shown order starts at its header.
            svVOrderDetail.smoothScrollTo(0, 0);
        }
    }

    /**
     * View references bound in viewInit. They stay null until onCreateView runs, which is why
     * every render step checks them.
     */
    private ScrollView svVOrderDetail;
    private ImageView ivVOrderDetailBack;
    private LinearLayout llVOrderDetail;
    private TextView tvVOrderDetailPayOrderCode;
    private TextView tvVOrderDetailMemberInfo;
    private TextView tvVOrderDetailCreateTime;
    private TextView tvVOrderDetailPayTime;
    private LinearLayout llVOrderDetailPayAmount;
    private TextView tvVOrderDetailPayAmount;
    private LinearLayout llVOrderDetailPayBalance;
    private TextView tvVOrderDetailPayBalance;
    private LinearLayout llVOrderDetailPayIntegral;
    private TextView tvVOrderDetailPayIntegral;
    private LinearLayout llVOrderDetailPayCoin;
    private TextView tvVOrderDetailPayCoin;
    private TextView tvVOrderDetailCheckStatus;
    private LinearLayout llVOrderDetailCheckMan;
    private TextView tvVOrderDetailCheckMan;
    private LinearLayout llVOrderDetailNoData;
    private TextView tvVOrderDetailOrderPayWay;
    private ListViewForScrollView lvVOrderDetails;
    /**
     * Created afresh on each inflation in viewInit, so a re-created view starts with a new
     * adapter.
     */
    private VOrderDetailAdapter vOrderDetailAdapter;
    private FrameLayout flVOrderDetailBottomOperation;
    private TextView tvVOrderDetailScanner;
    private TextView tvVOrderDetailVerification;
    private LinearLayout llVOrderDetailOperation;
    private LinearLayout llVOrderDetailOrderInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View inflate = inflater.inflate(R.layout.fragment_order_detail_verification, container, false);
        // Binding happens here, before onViewCreated, and viewInit ends by rendering any order
        // that was set earlier.
        viewInit(inflate);
        return inflate;
    }

    private void viewInit(View inflate) {
        svVOrderDetail = (ScrollView) inflate.findViewById(R.id.svVOrderDetail);
        ivVOrderDetailBack = (ImageView) inflate.findViewById(R.id.ivVOrderDetailBack);
        llVOrderDetail = (LinearLayout) inflate.findViewById(R.id.llVOrderDetail);
        tvVOrderDetailPayOrderCode = (TextView) inflate.findViewById(R.id.tvVOrderDetailPayOrderCode);
        tvVOrderDetailMemberInfo = (TextView) inflate.findViewById(R.id.tvVOrderDetailMemberInfo);
        tvVOrderDetailCreateTime = (TextView) inflate.findViewById(R.id.tvVOrderDetailCreateTime);
        tvVOrderDetailPayTime = (TextView) inflate.findViewById(R.id.tvVOrderDetailPayTime);
        llVOrderDetailPayAmount = (LinearLayout) inflate.findViewById(R.id.llVOrderDetailPayAmount);
        tvVOrderDetailPayAmount = (TextView) inflate.findViewById(R.id.tvVOrderDetailPayAmount);
        llVOrderDetailPayBalance = (LinearLayout) inflate.findViewById(R.id.llVOrderDetailPayBalance);
        tvVOrderDetailPayBalance = (TextView) inflate.findViewById(R.id.tvVOrderDetailPayBalance);
        llVOrderDetailPayIntegral = (LinearLayout) inflate.findViewById(R.id.llVOrderDetailPayIntegral);
        tvVOrderDetailPayIntegral = (TextView) inflate.findViewById(R.id.tvVOrderDetailPayIntegral);
        llVOrderDetailPayCoin = (LinearLayout) inflate.findViewById(R.id.llVOrderDetailPayCoin);
        tvVOrderDetailPayCoin = (TextView) inflate.findViewById(R.id.tvVOrderDetailPayCoin);
        tvVOrderDetailCheckStatus = (TextView) inflate.findViewById(R.id.tvVOrderDetailCheckStatus);
        llVOrderDetailCheckMan = (LinearLayout) inflate.findViewById(R.id.llVOrderDetailCheckMan);
        tvVOrderDetailCheckMan = (TextView) inflate.findViewById(R.id.tvVOrderDetailCheckMan);
        llVOrderDetailNoData = (LinearLayout) inflate.findViewById(R.id.llVOrderDetailNoData);
        tvVOrderDetailOrderPayWay = (TextView) inflate.findViewById(R.id.tvVOrderDetailOrderPayWay);
        lvVOrderDetails = (ListViewForScrollView) inflate.findViewById(R.id.lvVOrderDetails);
        vOrderDetailAdapter = new VOrderDetailAdapter();
        lvVOrderDetails.setAdapter(vOrderDetailAdapter);
        flVOrderDetailBottomOperation = (FrameLayout) inflate.findViewById(R.id.flVOrderDetailBottomOperation);
        tvVOrderDetailScanner = (TextView) inflate.findViewById(R.id.tvVOrderDetailScanner);
        tvVOrderDetailVerification = (TextView) inflate.findViewById(R.id.tvVOrderDetailVerification);
        llVOrderDetailOperation = (LinearLayout) inflate.findViewById(R.id.llVOrderDetailOperation);

        // All three clicks go to onClick, which switches on the view id.
        ivVOrderDetailBack.setOnClickListener(this);
        tvVOrderDetailScanner.setOnClickListener(this);
        tvVOrderDetailVerification.setOnClickListener(this);
        // Renders an order that was stored before the view existed. With a null order this only
        // re-enables the scan button.
        setOrderDataShow(recordOrder);
    }

    /**
     * 设置菜单数据显示
     */
    public void setOrderMenuShow(RecordOrder orderOther) {
        // A null order adds nothing. Otherwise the order is wrapped in a new single-item list for
        // the adapter; nothing is added if the adapter was never created.
        if (EmptyUtils.isEmpty(orderOther)) {
            return;
        }
        ArrayList<RecordOrder> goodsList = new ArrayList<>();
        goodsList.add(orderOther);
        if (vOrderDetailAdapter != null) {
            vOrderDetailAdapter.addNewRecordOrders(goodsList);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Back and scan are passed on to the host. Verify stays inside the fragment and goes
        // through the confirmation pop window first.
        switch (v.getId()) {
            case R.id.ivVOrderDetailBack:
                //返回订单列表
                if (verificationEventListener != null) {
                    verificationEventListener.orderInfoBack();
                }
                break;
            case R.id.tvVOrderDetailScanner:
                //显示订单二维码扫描
                if (verificationEventListener != null) {
                    verificationEventListener.orderCodeScanner();
                }
                break;
            case R.id.tvVOrderDetailVerification:
                //核销商城订单
                showOrderVerificationPopWindow();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The pop window is dismissed and its reference dropped so it does not outlive the
        // fragment.
        if (orderVerificationPopWindow != null) {
            orderVerificationPopWindow.dismiss();
            orderVerificationPopWindow = null;
        }
        super.onDestroy();
    }

    /**
     * 显示核销订单弹窗
     */
    private void showOrderVerificationPopWindow() {
        // Any earlier pop window is dismissed and discarded, so at most one confirmation window
        // exists at a time.
        if (orderVerificationPopWindow != null) {
            orderVerificationPopWindow.dismiss();
            orderVerificationPopWindow = null;
        }
        orderVerificationPopWindow = new EmptyTipPopWindow(getContext());
        // Reads recordOrder.payOrderCode directly, so an order must be held. setOrderDataShow
        // makes the verify button visible only for a held order whose isCheck is 0.
        orderVerificationPopWindow.setTitleTip("商城订单核销", "确认核销商城订单 " + StringUtil.getValue(recordOrder.payOrderCode) + "?");
        // Confirm starts verificationOrder with the context current at click time. Cancel does
        // nothing, so the order stays unchecked.
        orderVerificationPopWindow.setOnEmptyTipClick(new EmptyTipPopWindow.OnEmptyTipClick() {
            @Override
            public void enterClick() {
                //确定核销
                verificationOrder(getContext());
            }

            @Override
            public void cancelClick() {

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
