/*
 * Shows a shift handover summary: money totals, order counts, pay-way and menu-category grids, and
 * member charge and consume figures. It also lets the user reprint that report on one of several
 * printers or submit the handover. Data arrives through setHandoverData and setMemberReportData.
 * These store the values and fill views only while the fragment is added, and viewInit replays the
 * stored values once the views exist, so either setter may run before or after onCreateView. The
 * handover button builds a confirm popup whose confirm callback calls orderHandoverAffirm. That
 * method requests the report for the stored time range with credentials read from SPUtil, and on
 * success prints through the printer picked by SPUtil flags and notifies the listener.
 */
package com.seldarel.dish.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.seldarel.dish.R;
import com.seldarel.dish.adapter.MenuCategoryReportGirdAdapter;
import com.seldarel.dish.adapter.PayWayOrderReportGirdAdapter;
import com.seldarel.dish.entity.report.AllAmount;
import com.seldarel.dish.entity.report.Category;
import com.seldarel.dish.entity.report.HandoverData;
import com.seldarel.dish.entity.report.MemberReport;
import com.seldarel.dish.entity.report.Pay;
import com.seldarel.dish.net.SimpleApiCallback;
import com.seldarel.dish.net.model.BaseModel;
import com.seldarel.dish.presenter.SMIDishPImpl;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.print.ldprint.PrinterProgress;
import com.seldarel.dish.util.print.lklprint.LKLAidlUtil;
import com.seldarel.dish.util.print.syprint.SYPrintUtil;
import com.seldarel.dish.util.print.vsprint.V1SAidlUtil;
import com.seldarel.dish.widget.CustomToast;
import com.seldarel.dish.widget.GridViewForScrollView;
import com.seldarel.dish.widget.popwindow.OrderReportHandoverWarnPopWindow;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 订单汇总统计
 */
public class SummarizingFragment extends Fragment implements View.OnClickListener {

    /**
     * Pay-way section: the container is made visible or gone depending on whether
     * handoverData.pays is empty, and the grid shows the adapter's list.
     */
    private LinearLayout llOrderPayWayReports;
    private GridViewForScrollView gvOrderPayWayReports;
    private PayWayOrderReportGirdAdapter payWayReportAdapter;
    /**
     * Owned by this fragment and refilled from handoverData.pays on each setHandoverData call;
     * grid item clicks index into it by position.
     */
    private ArrayList<Pay> pays = new ArrayList<>();

    private LinearLayout llMenuCategoryReports;
    private GridViewForScrollView gvMenuCategoryReports;
    private MenuCategoryReportGirdAdapter menuCategoryReportAdapter;
    /**
     * Refilled from handoverData.categorys on each setHandoverData call, in the same way as pays.
     */
    private ArrayList<Category> categories = new ArrayList<>();

    private TextView tvOrderReportPrint;
    private TextView tvOrderReportHandover;
    private ImageView ivOrderReportBack;
    private ScrollView svOrderSummarizing;

    /**
     * Replaced each time the handover button is pressed and dismissed in onDestroy.
     */
    private OrderReportHandoverWarnPopWindow reportHandoverWarnPopWindow;
    /**
     * Created lazily on the first handover request and reused afterwards.
     */
    private SMIDishPImpl smiDishP;

    /**
     * Set only by the V1S and self-help print paths, and true only when both the order report and
     * the menu-category part printed. Once true, the automatic print after a successful handover
     * is skipped; the reprint button ignores it.
     */
    private boolean isHandoverPrinted = false;
    /**
     * startTime and endTime are stored by setHandoverData and reused as the range of the handover
     * request; they stay null if setHandoverData was never called.
     */
    private String startTime;
    private String endTime;
    /**
     * 交班统计
     */
    private HandoverData handoverData = null;
    /**
     * 交班会员统计
     */
    private MemberReport memberReport = null;


    /**
     * These text views stay null until viewInit runs, which is why every setter checks them for
     * null before writing.
     */
    private TextView tvReportTodayEarnings;
    private TextView tvReportOrderTotalAmount;
    private TextView tvReportMenuAmount;
    private TextView tvReportFactAmount;
    private TextView tvReportDiscountAmount;
    private TextView tvReportDirectDsAmount;
    private TextView tvReportFreeAmount;
    private TextView tvReportRefundAmount;
    private TextView tvReportWrongAmount;
    private TextView tvReportExtraCharge;
    private TextView tvReportOrderCount;
    private TextView tvReportSettledOrderCount;
    private TextView tvReportNeedPayOrderCount;
    private TextView tvReportMemberChargeEarnings;
    private TextView tvReportMemberChargeCount;
    private TextView tvReportMemberChargeCapitalAmount;
    private TextView tvReportMemberChargeAmount;
    private TextView tvReportMemberChargeFreeAmount;
    private TextView tvReportMemberChargeFreeIntegral;
    private TextView tvReportMemberConsumeCount;
    private TextView tvReportMemberConsumeAmount;
    private TextView tvReportMemberConsumeIntegral;

    /**
     * Called both from the back button and after a successful handover.
     */
    private OnOrderReportListener orderReportListener;

    public void setOrderReportListener(OnOrderReportListener orderReportListener) {
        this.orderReportListener = orderReportListener;
    }

    /**
     * The Bundle is empty; all report data reaches the fragment later through the public setters.
     */
    public static SummarizingFragment newInstance() {
        SummarizingFragment fragment = new SummarizingFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_summarizing, container, false);
        viewInit(view);
        return view;
    }

    /**
     * Binds all views, creates both grid adapters, wires the click listeners, then replays any
     * data stored before the view existed.
     */
    private void viewInit(View view) {
        svOrderSummarizing = (ScrollView) view.findViewById(R.id.svOrderSummarizing);
        ivOrderReportBack = (ImageView) view.findViewById(R.id.ivOrderReportBack);

        tvReportTodayEarnings = (TextView) view.findViewById(R.id.tvReportTodayEarnings);
        tvReportOrderTotalAmount = (TextView) view.findViewById(R.id.tvReportOrderTotalAmount);
        tvReportMenuAmount = (TextView) view.findViewById(R.id.tvReportMenuAmount);
        tvReportFactAmount = (TextView) view.findViewById(R.id.tvReportFactAmount);
        tvReportDiscountAmount = (TextView) view.findViewById(R.id.tvReportDiscountAmount);
        tvReportDirectDsAmount = (TextView) view.findViewById(R.id.tvReportDirectDsAmount);
        tvReportFreeAmount = (TextView) view.findViewById(R.id.tvReportFreeAmount);
        tvReportRefundAmount = (TextView) view.findViewById(R.id.tvReportRefundAmount);
        tvReportWrongAmount = (TextView) view.findViewById(R.id.tvReportWrongAmount);
        tvReportExtraCharge = (TextView) view.findViewById(R.id.tvReportExtraCharge);

        tvReportOrderCount = (TextView) view.findViewById(R.id.tvReportOrderCount);
        tvReportSettledOrderCount = (TextView) view.findViewById(R.id.tvReportSettledOrderCount);
        tvReportNeedPayOrderCount = (TextView) view.findViewById(R.id.tvReportNeedPayOrderCount);

        tvReportMemberChargeEarnings = (TextView) view.findViewById(R.id.tvReportMemberChargeEarnings);
        tvReportMemberChargeCount = (TextView) view.findViewById(R.id.tvReportMemberChargeCount);
        tvReportMemberChargeCapitalAmount = (TextView) view.findViewById(R.id.tvReportMemberChargeCapitalAmount);
        tvReportMemberChargeAmount = (TextView) view.findViewById(R.id.tvReportMemberChargeAmount);
        tvReportMemberChargeFreeAmount = (TextView) view.findViewById(R.id.tvReportMemberChargeFreeAmount);
        tvReportMemberChargeFreeIntegral = (TextView) view.findViewById(R.id.tvReportMemberChargeFreeIntegral);

        tvReportMemberConsumeCount = (TextView) view.findViewById(R.id.tvReportMemberConsumeCount);
        tvReportMemberConsumeAmount = (TextView) view.findViewById(R.id.tvReportMemberConsumeAmount);
        tvReportMemberConsumeIntegral = (TextView) view.findViewById(R.id.tvReportMemberConsumeIntegral);

        llOrderPayWayReports = (LinearLayout) view.findViewById(R.id.llOrderPayWayReports);
        gvOrderPayWayReports = (GridViewForScrollView) view.findViewById(R.id.gvOrderPayWayReports);
        llMenuCategoryReports = (LinearLayout) view.findViewById(R.id.llMenuCategoryReports);
        gvMenuCategoryReports = (GridViewForScrollView) view.findViewById(R.id.gvMenuCategoryReports);
        tvOrderReportPrint = (TextView) view.findViewById(R.id.tvOrderReportPrint);
        tvOrderReportHandover = (TextView) view.findViewById(R.id.tvOrderReportHandover);

        // The adapters exist only from here on, so a setHandoverData call made earlier only stores
        // data and touches no adapter.
        payWayReportAdapter = new PayWayOrderReportGirdAdapter();
        gvOrderPayWayReports.setAdapter(payWayReportAdapter);
        gvOrderPayWayReports.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // position indexes pays, the same list last handed to the adapter through
                // addNewPays, so both stay aligned.
                EmptyUtils.isEmpty(pays.get(position));
            }
        });

        menuCategoryReportAdapter = new MenuCategoryReportGirdAdapter();
        gvMenuCategoryReports.setAdapter(menuCategoryReportAdapter);
        gvMenuCategoryReports.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // position indexes categories, the list last handed to addNewCategories.
                EmptyUtils.isEmpty(categories.get(position));
            }
        });

        ivOrderReportBack.setOnClickListener(this);
        tvOrderReportPrint.setOnClickListener(this);
        tvOrderReportHandover.setOnClickListener(this);

        // Replays the stored report and member data. The fragment is already added during
        // onCreateView, so the isAdded checks in the setters pass and the new views get filled.
        setHandoverData(handoverData, startTime, endTime);
        setMemberReportData(memberReport);

        // Scrolls back to the top after filling, since long grids can leave the scroll view
        // offset.
        if (svOrderSummarizing != null) {
            svOrderSummarizing.smoothScrollTo(0, 0);
        }
    }

    /**
     * onSuccess and onFailure write this flag and onFinish reads it, so the code expects onFinish
     * to run after one of them.
     */
    private boolean isHandoverSucceed = false;

    /**
     * 交班确认警告
     */
    private void showOrderCashierAmountWarnPopWindow() {
        // Dismisses any earlier popup before replacing it, so at most one instance is held.
        if (reportHandoverWarnPopWindow != null) {
            reportHandoverWarnPopWindow.dismiss();
            reportHandoverWarnPopWindow = null;
        }
        reportHandoverWarnPopWindow = new OrderReportHandoverWarnPopWindow(getActivity());
        // Confirming in the popup is the only path that starts the handover request.
        reportHandoverWarnPopWindow.setOrderReportHandoverWarnClick(new OrderReportHandoverWarnPopWindow.OnOrderReportHandoverWarnClick() {
            @Override
            public void reportHandoverAffirmClick() {
                orderHandoverAffirm();
            }
        });
    }

    /**
     * 订单交班
     */
    private void orderHandoverAffirm() {
        // Lazy creation means repeated handovers share one presenter instance.
        if (smiDishP == null) {
            smiDishP = new SMIDishPImpl();
        }
        // The defaults are the WorkNumber and PeoplePwd preferences; in OnlineMode they are
        // replaced by UserNCode and UserPwd.
        String userId = SPUtil.getSPData("WorkNumber");
        String userPwd = SPUtil.getSPData("PeoplePwd");

        if (SPUtil.getSPBooleanData("OnlineMode")) {
            userId = SPUtil.getSPData("UserNCode");
            userPwd = SPUtil.getSPData("UserPwd");
        }
        // isSystemSecond is 1 when the handoverAdminSet preference is true and 0 otherwise.
        int isSystemSecond = 0;
        boolean isAdminSet = SPUtil.getSPBooleanData("handoverAdminSet");
        if (isAdminSet) {
            isSystemSecond = 1;
        }
        // Sends the time range from the last setHandoverData call together with the chosen
        // credentials; the result body itself is not read here.
        smiDishP.getBusinessReportData(getActivity(), startTime, endTime, 1,
                userId, userPwd, isSystemSecond, new SimpleApiCallback<BaseModel<HandoverData>>() {
                    @Override
                    public void onStart() {
                        // Disabling the button during the request blocks repeated submissions;
                        // onFinish enables it again on every outcome.
                        if (tvOrderReportHandover != null) {
                            tvOrderReportHandover.setEnabled(false);
                        }
                    }

                    @Override
                    public void onSuccess(BaseModel<HandoverData> baseModel) {
                        // Records the success so onFinish knows whether to print and go back.
                        isHandoverSucceed = true;
                        CustomToast.showShortToastSafe(getActivity(), R.string.home_business_summarizing_handover_succeed,
                                R.layout.custom_view_custom_toast);
                    }

                    @Override
                    public void onFailure(int i, String s) {
                        isHandoverSucceed = false;
                        // A null or empty server message becomes an empty string, so the toast
                        // then shows only the base error text.
                        String errMsg = (EmptyUtils.isEmpty(s) ? "" : s);
                        String errShowMsg = getString(R.string.home_business_summarizing_handover_error) + errMsg;
                        CustomToast.showShortToastSafe(getActivity(), errShowMsg,
                                R.layout.custom_view_custom_toast);
                    }

                    @Override
                    public void onFinish() {
                        // Only after a successful handover. A print happens only if V1SPrint is
                        // true and nothing has been printed yet. The printer is then chosen in
                        // this order: A8, Lakala, self-help device (with a not-supported toast in
                        // self-help model), otherwise V1S. For example, V1SPrint true, A8Print
                        // false and IsLDA8Lakala true selects Lakala. If V1SPrint is false,
                        // nothing prints and no toast appears, unlike the reprint button.
                        if (isHandoverSucceed) {
                            boolean isV1SPrint = SPUtil.getSPBooleanData("V1SPrint");
                            boolean isA8Print = SPUtil.getSPBooleanData("A8Print");
                            boolean isA8Lakala = SPUtil.getSPBooleanData("IsLDA8Lakala");
                            boolean isSelfDevice = SPUtil.getSPBooleanData("SelfHelpDevice");
                            boolean isSelfModel = SPUtil.getSPBooleanData("SelfHelpModel");
                            if (isV1SPrint && !isHandoverPrinted) {
                                if (isA8Print) {
                                    a8PrintHandoverReport(getContext());
                                } else if (isA8Lakala) {
                                    a8LakalaPrintHandoverReport();
                                } else if (isSelfDevice) {
                                    if (isSelfModel) {
                                        CustomToast.showShortToastSafe(getActivity(), R.string.home_mine_tab_model_self_help_print_nonsupport,
                                                R.layout.custom_view_custom_toast);
                                    } else {
                                        selfPrintPrintHandoverReport();
                                    }
                                } else {
                                    v1sPrintHandoverReport();
                                }
                            }
                            // Listener notification happens only on success and after the print
                            // attempt, so the caller leaves the screen once printing has been
                            // tried.
                            if (orderReportListener != null) {
                                orderReportListener.orderReportBack();
                            }
                        }
                        // Re-enabled on both success and failure, undoing the disable in onStart.
                        if (tvOrderReportHandover != null) {
                            tvOrderReportHandover.setEnabled(true);
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; only the three views registered in viewInit reach this method.
        switch (view.getId()) {
            case R.id.ivOrderReportBack:
                if (orderReportListener != null) {
                    orderReportListener.orderReportBack();
                }
                break;
            case R.id.tvOrderReportPrint:
                //补打交班单
                boolean isV1SPrint = SPUtil.getSPBooleanData("V1SPrint");
                boolean isA8Print = SPUtil.getSPBooleanData("A8Print");
                boolean isA8Lakala = SPUtil.getSPBooleanData("IsLDA8Lakala");
                boolean isSelfDevice = SPUtil.getSPBooleanData("SelfHelpDevice");
                boolean isSelfModel = SPUtil.getSPBooleanData("SelfHelpModel");
                if (isV1SPrint) {
                    if (isA8Print) {
                        a8PrintHandoverReport(getContext());
                    } else if (isA8Lakala) {
                        a8LakalaPrintHandoverReport();
                    } else if (isSelfDevice) {
                        if (isSelfModel) {
                            CustomToast.showShortToastSafe(getActivity(), R.string.home_mine_tab_model_self_help_print_nonsupport,
                                    R.layout.custom_view_custom_toast);
                        } else {
                            selfPrintPrintHandoverReport();
                        }
                    } else {
                        v1sPrintHandoverReport();
                    }
                } else {
                    // When V1SPrint is false, the reprint shows a settings error instead of
                    // silently doing nothing.
                    CustomToast.showShortToastSafe(getActivity(), R.string.home_business_summarizing_handover_print_setting_wrong,
                            R.layout.custom_view_custom_toast);
                }
                break;
            case R.id.tvOrderReportHandover:
                // Only builds the confirm popup here; the handover request itself waits for
                // confirmation.
                showOrderCashierAmountWarnPopWindow();
                break;
            default:
                break;
        }
    }

    /**
     * A8内置打印机打印交班单
     */
    private void a8PrintHandoverReport(Context context) {
        // Logs in to the A8 printer service with the fragment's context, then prints only if the
        // device reports itself as an A8. The shop name and people name come from SPUtil. Success
        // is silent; both a print error and a service disconnect show the same error toast.
        PrinterProgress printerProgress = new PrinterProgress();
        printerProgress.ldLogin(getContext());
        if (printerProgress.isAPOSA8()) {
            String storeName = SPUtil.getSPData("ShopName");
            String peoName = SPUtil.getSPData("PeopleName");
            printerProgress.printHandoverOrderReport(context, handoverData, storeName, peoName, memberReport, new PrinterProgress.OnPrintResultListener() {
                @Override
                public void onPrintSuccess() {

                }

                @Override
                public void onPrintError() {
                    // Uses the captured context parameter, which is why it must stay effectively
                    // final for the anonymous listener.
                    String errMsg = context.getResources().getString(R.string.order_print_data_error);
                    CustomToast.showShortToastSafe(context, errMsg, R.layout.custom_view_custom_toast);
                }

                @Override
                public void onPrintServerDisconnect() {
                    String errMsg = context.getResources().getString(R.string.order_print_data_error);
                    CustomToast.showShortToastSafe(context, errMsg, R.layout.custom_view_custom_toast);
                }
            });
        } else {
            // Shown when the A8 print flag is set but the device check fails.
            String errMsg = "当前非联迪A8设备,请检查设备型号配置";
            CustomToast.showShortToastSafe(context, errMsg, R.layout.custom_view_custom_toast);
        }
    }

    /**
     * V1S打印交班单
     */
    public void v1sPrintHandoverReport() {
        // Prints the order report first and the menu-category part only if that succeeded, so
        // isHandoverPrinted ends true only when both succeed. When not connected, it calls
        // connectPrinterService and checks isConnect immediately. If that check is still false,
        // nothing prints and isHandoverPrinted keeps its earlier value.
        if (V1SAidlUtil.getInstance().isConnect()) {
            isHandoverPrinted = V1SAidlUtil.getInstance().printHandoverOrderReport(handoverData, memberReport);
            if (isHandoverPrinted) {
                isHandoverPrinted = V1SAidlUtil.getInstance().printHandoverMenuCategory(handoverData);
            }
        } else {
            V1SAidlUtil.getInstance().connectPrinterService(getContext());
            if (V1SAidlUtil.getInstance().isConnect()) {
                isHandoverPrinted = V1SAidlUtil.getInstance().printHandoverOrderReport(handoverData, memberReport);
                if (isHandoverPrinted) {
                    isHandoverPrinted = V1SAidlUtil.getInstance().printHandoverMenuCategory(handoverData);
                }
            }
        }
    }

    /**
     * 自助设备打印交班单
     */
    public void selfPrintPrintHandoverReport() {
        // Same two-part sequence as the V1S path, using the SY printer and connectPrinter(context,
        // false) when not yet connected.
        if (SYPrintUtil.getInstance().isConnect()) {
            isHandoverPrinted = SYPrintUtil.getInstance().printHandoverOrderReport(handoverData, memberReport);
            if (isHandoverPrinted) {
                isHandoverPrinted = SYPrintUtil.getInstance().printHandoverMenuCategory(handoverData);
            }
        } else {
            SYPrintUtil.getInstance().connectPrinter(getContext(), false);
            if (SYPrintUtil.getInstance().isConnect()) {
                isHandoverPrinted = SYPrintUtil.getInstance().printHandoverOrderReport(handoverData, memberReport);
                if (isHandoverPrinted) {
                    isHandoverPrinted = SYPrintUtil.getInstance().printHandoverMenuCategory(handoverData);
                }
            }
        }
    }

    /**
     * A8拉卡拉打印交班单
     */
    public void a8LakalaPrintHandoverReport() {
        // Unlike the V1S and self-help paths, print results are not checked here. Both parts are
        // sent whenever the printer is connected, and isHandoverPrinted is never updated by this
        // path.
        if (LKLAidlUtil.getInstance().isConnect()) {
            LKLAidlUtil.getInstance().printHandoverOrderReport(handoverData, memberReport);
            LKLAidlUtil.getInstance().printHandoverMenuCategory(handoverData);
        } else {
            LKLAidlUtil.getInstance().connectPrinterService(getContext());
            if (LKLAidlUtil.getInstance().isConnect()) {
                LKLAidlUtil.getInstance().printHandoverOrderReport(handoverData, memberReport);
                LKLAidlUtil.getInstance().printHandoverMenuCategory(handoverData);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Dismisses the popup so it is not left attached to the activity window once the fragment
        // is destroyed.
        if (reportHandoverWarnPopWindow != null) {
            reportHandoverWarnPopWindow.dismiss();
            reportHandoverWarnPopWindow = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 交班报表数据
     */
    public void setHandoverData(HandoverData handoverData, String startTime, String endTime) {
        // Stores the data before any view check, so viewInit can replay it even when the view did
        // not exist yet.
        this.handoverData = handoverData;
        this.startTime = startTime;
        this.endTime = endTime;

        // Views are filled only when the data is non-empty and the fragment is added. A field that
        // is empty in the data leaves its view's previous text unchanged rather than clearing it.
        if (!EmptyUtils.isEmpty(handoverData) && isAdded()) {
            if (!EmptyUtils.isEmpty(handoverData.allAmount)) {
                AllAmount allAmount = handoverData.allAmount;
                // Money values are shown with two decimals rounded half up; for example 12.345
                // shows as 12.35.
                if (tvReportTodayEarnings != null && !EmptyUtils.isEmpty(allAmount.SSAmount))
                    tvReportTodayEarnings.setText(getBigDecimalStr(allAmount.SSAmount, 2));
                if (tvReportOrderTotalAmount != null && !EmptyUtils.isEmpty(allAmount.amount))
                    tvReportOrderTotalAmount.setText(getBigDecimalStr(allAmount.amount, 2));
                if (tvReportMenuAmount != null && !EmptyUtils.isEmpty(allAmount.ndamount))
                    tvReportMenuAmount.setText(getBigDecimalStr(allAmount.ndamount, 2));
                if (tvReportFactAmount != null && !EmptyUtils.isEmpty(allAmount.factamount))
                    tvReportFactAmount.setText(getBigDecimalStr(allAmount.factamount, 2));
                if (tvReportDiscountAmount != null && !EmptyUtils.isEmpty(allAmount.dsamount))
                    tvReportDiscountAmount.setText(getBigDecimalStr(allAmount.dsamount, 2));
                if (tvReportDirectDsAmount != null && !EmptyUtils.isEmpty(allAmount.directdsamount))
                    tvReportDirectDsAmount.setText(getBigDecimalStr(allAmount.directdsamount, 2));
                if (tvReportFreeAmount != null && !EmptyUtils.isEmpty(allAmount.ZSAM))
                    tvReportFreeAmount.setText(getBigDecimalStr(allAmount.ZSAM, 2));
                if (tvReportRefundAmount != null && !EmptyUtils.isEmpty(allAmount.TCAM)) {

                    tvReportRefundAmount.setText(getBigDecimalStr(allAmount.TCAM, 2));

                }
                if (tvReportWrongAmount != null && !EmptyUtils.isEmpty(allAmount.HCAM))
                    tvReportWrongAmount.setText(getBigDecimalStr(allAmount.HCAM, 2));
            }

            // feeValue goes to the extra-charge view with two decimals.
            if (!EmptyUtils.isEmpty(handoverData.feeValue)) {
                if (tvReportExtraCharge != null && !EmptyUtils.isEmpty(handoverData.feeValue))
                    tvReportExtraCharge.setText(getBigDecimalStr(handoverData.feeValue, 2));
            }

            // The order count is the sum of yj and wj. For example, yj 8 and wj 3 show 8, 3 and
            // 11. A value joins the sum only if it is non-empty and its own view exists, and with
            // both empty the total shows 0.
            BigDecimal qfycAmount = BigDecimal.ZERO;
            if (!EmptyUtils.isEmpty(handoverData.yj) && tvReportSettledOrderCount != null) {
                qfycAmount = qfycAmount.add(handoverData.yj);
                tvReportSettledOrderCount.setText(getBigDecimalStr(handoverData.yj, 0));
            }
            if (!EmptyUtils.isEmpty(handoverData.wj) && tvReportNeedPayOrderCount != null) {
                qfycAmount = qfycAmount.add(handoverData.wj);
                tvReportNeedPayOrderCount.setText(getBigDecimalStr(handoverData.wj, 0));
            }

            if (tvReportOrderCount != null) {
                tvReportOrderCount.setText(getBigDecimalStr(qfycAmount, 0));
            }

            // A non-empty pays array shows the section and refills the adapter; an empty or null
            // array hides the whole section.
            if (!EmptyUtils.isEmpty(handoverData.pays)) {
                if (llOrderPayWayReports != null && gvOrderPayWayReports != null) {
                    llOrderPayWayReports.setVisibility(View.VISIBLE);
                    if (payWayReportAdapter != null) {
                        // Clearing first keeps repeated setHandoverData calls from accumulating
                        // old pay entries.
                        pays.clear();
                        pays.addAll(Arrays.asList(handoverData.pays));
                        payWayReportAdapter.addNewPays(pays);
                    }
                }
            } else {
                if (llOrderPayWayReports != null) {
                    llOrderPayWayReports.setVisibility(View.GONE);
                }
            }

            // Categories follow the same show-and-refill or hide rule as the pay-way section.
            if (!EmptyUtils.isEmpty(handoverData.categorys)) {
                if (llMenuCategoryReports != null && gvMenuCategoryReports != null) {
                    llMenuCategoryReports.setVisibility(View.VISIBLE);
                    if (menuCategoryReportAdapter != null) {
                        // Cleared before refilling for the same reason as pays.
                        categories.clear();
                        categories.addAll(Arrays.asList(handoverData.categorys));
                        menuCategoryReportAdapter.addNewCategories(categories);
                    }
                }
            } else {
                if (llMenuCategoryReports != null) {
                    llMenuCategoryReports.setVisibility(View.GONE);
                }
            }
            // Returns to the top after the grids may have changed height.
            if (svOrderSummarizing != null) {
                svOrderSummarizing.smoothScrollTo(0, 0);
            }
        }
    }

    /**
     * 会员汇总统计
     */
    public void setMemberReportData(MemberReport memberReport) {
        // Stored first so viewInit can replay it; views are filled only when the report is
        // non-empty and the fragment is added.
        this.memberReport = memberReport;
        if (!EmptyUtils.isEmpty(memberReport) && isAdded()) {
            // czPayCapital feeds two views, the charge earnings and the charge capital amount, so
            // both always show the same value.
            if (tvReportMemberChargeEarnings != null && !EmptyUtils.isEmpty(memberReport.czPayCapital)) {
                tvReportMemberChargeEarnings.setText(getBigDecimalStr(memberReport.czPayCapital, 2));
            }
            if (tvReportMemberChargeCount != null && !EmptyUtils.isEmpty(memberReport.czPayNum)) {
                // Counts use zero decimals, so a value such as 4.6 shows as 5.
                tvReportMemberChargeCount.setText(getBigDecimalStr(memberReport.czPayNum, 0));
            }
            if (tvReportMemberChargeCapitalAmount != null && !EmptyUtils.isEmpty(memberReport.czPayCapital)) {
                tvReportMemberChargeCapitalAmount.setText(getBigDecimalStr(memberReport.czPayCapital, 2));
            }
            if (tvReportMemberChargeAmount != null && !EmptyUtils.isEmpty(memberReport.czPayAmount)) {
                tvReportMemberChargeAmount.setText(getBigDecimalStr(memberReport.czPayAmount, 2));
            }
            if (tvReportMemberChargeFreeAmount != null && !EmptyUtils.isEmpty(memberReport.czGiveAmount)) {
                tvReportMemberChargeFreeAmount.setText(getBigDecimalStr(memberReport.czGiveAmount, 2));
            }
            if (tvReportMemberChargeFreeIntegral != null && !EmptyUtils.isEmpty(memberReport.czGiveIntegral)) {
                // The integral figures are shown with two decimals like money values.
                tvReportMemberChargeFreeIntegral.setText(getBigDecimalStr(memberReport.czGiveIntegral, 2));
            }
            if (tvReportMemberConsumeCount != null && !EmptyUtils.isEmpty(memberReport.xfPayNum)) {
                // The consume count is shown with zero decimals, like the charge count.
                tvReportMemberConsumeCount.setText(getBigDecimalStr(memberReport.xfPayNum, 0));
            }
            if (tvReportMemberConsumeAmount != null && !EmptyUtils.isEmpty(memberReport.xfPayAmount)) {
                tvReportMemberConsumeAmount.setText(getBigDecimalStr(memberReport.xfPayAmount, 2));
            }
            if (tvReportMemberConsumeIntegral != null && !EmptyUtils.isEmpty(memberReport.xfGiveIntegral)) {
                tvReportMemberConsumeIntegral.setText(getBigDecimalStr(memberReport.xfGiveIntegral, 2));
            }
        }
    }

    /**
     * Returns "0" for null; otherwise rounds to setcal decimals half up and uses
     * BigDecimal.toString. For example, 2.5 with setcal 0 gives "3", -2.5 gives "-3", and 7 with
     * setcal 2 gives "7.00".
     */
    private String getBigDecimalStr(BigDecimal amount, int setcal) {
        String bigdStr = "0";
        if (amount == null) {
            return bigdStr;
        } else {
            BigDecimal bigDecimal = amount.setScale(setcal, BigDecimal.ROUND_HALF_UP);
            return bigDecimal.toString();
        }
    }

    /**
     * The implementer decides what back means; it is called from the back button and after a
     * successful handover.
     */
    public interface OnOrderReportListener {
        void orderReportBack();
    }
}
