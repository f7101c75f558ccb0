/*
 * Shows an online business report for one shop and the detail of any order in it. On creation it
 * reads a report range from the launching intent, asks the server for a business summary of that
 * range, and fills in totals, a stacked bar chart of income against deductions, and a list of
 * orders. Tapping an order fetches that order's detail and swaps the chart-and-list panel for a
 * detail panel; the back key or the back icon swaps it back before leaving. Tapping a date row
 * opens a picker whose result sets a new range and fetches the summary again. startTime, endTime
 * and selectType drive each summary request, curMGOrderBusiness holds the latest summary that the
 * chart code reads, and isSucceed, isIllegal and orderDetail carry a detail request's outcome from
 * its result callbacks to its onFinish.
 */
package com.seldarel.dish.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.blankj.utilcode.utils.ConstUtils;
import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.seldarel.dish.R;
import com.seldarel.dish.adapter.OrderDetailMenuAdapter;
import com.seldarel.dish.adapter.ReportOrderListAdapter;
import com.seldarel.dish.base.BaseActivity;
import com.seldarel.dish.entity.report.BusinessSummarize;
import com.seldarel.dish.presenter.SMIDishPImpl;
import com.seldarel.dish.takeout.entity.TOMenu;
import com.seldarel.dish.takeout.entity.TOOrder;
import com.seldarel.dish.takeout.net.ApiCallback;
import com.seldarel.dish.takeout.net.model.BaseCode;
import com.seldarel.dish.takeout.net.model.BaseModel;
import com.seldarel.dish.takeout.presenter.TakeOutPImpl;
import com.seldarel.dish.util.chart.UFuncUtil;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.widget.CustomToast;
import com.seldarel.dish.widget.ListViewForScrollView;
import com.seldarel.dish.widget.popwindow.BusinessReportDateTimePickerPopWindow;
import com.seldarel.dish.widget.popwindow.MobileServerUpdatePopWindow;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class BusinessOnlineReportOrderActivity extends BaseActivity implements View.OnClickListener, OnChartValueSelectedListener {
    public interface ReportOrderEventListener {
    }

    private ReportOrderEventListener reportOrderEventListener;

    public void setReportOrderEventListener(ReportOrderEventListener reportOrderEventListener) {
        this.reportOrderEventListener = reportOrderEventListener;
    }

    /**
     * Created on the first summary request and reused when the date range changes later.
     */
    private SMIDishPImpl smiDishP;
    /**
     * Set up once by chartInit; the first getBarChartData call builds its data sets, and later
     * calls only swap their entry values.
     */
    private BarChart bcBROrdersData;
    private ListViewForScrollView lvBROrderDetail;
    private ReportOrderListAdapter reportOrderListAdapter;
    /**
     * Backing list for the order list; item clicks index straight into it, so it must stay in step
     * with what the adapter shows, which setReportOrders keeps by handing the adapter this same
     * list.
     */
    private ArrayList<TOOrder> reportOrders = new ArrayList<>();
    private ListViewForScrollView lvBROrderDetailMenus;
    private OrderDetailMenuAdapter orderDetailMenuAdapter;
    /**
     * Copy of the dishes of the order whose detail is on screen, replaced by setOrderDetailMenus.
     */
    private ArrayList<TOMenu> curToMenus = new ArrayList<>();
    /**
     * Filled only by getTestBarChartData; getOrderTotalAmount and that method's value formatter
     * read indexes 0 to 3 of it.
     */
    private float[] orderAmountData = null;
    private MobileServerUpdatePopWindow mobileServerUpdatePopWindow;
    private ScrollView svBROrderData;
    private LinearLayout llBROrderChartList;
    private LinearLayout llBROrderDetail;
    private LinearLayout llBROrderId;
    private LinearLayout llBROrderRunningNumber;
    private LinearLayout llBROrderShopOrderId;
    private LinearLayout llBROrderDeliverType;
    private LinearLayout llBROrderChannelType;
    private LinearLayout llBROrderAddNum;
    private LinearLayout llBROrderPalmId;
    private LinearLayout llBROrderDiner;
    private LinearLayout llBROrderTable;
    private LinearLayout llBROrderPayWay;
    private LinearLayout llBROrderRemark;
    private LinearLayout llBROrderDetailDsAmount;
    private LinearLayout llBROrderDetailAllDsAmount;
    private LinearLayout llBROrderDetailNorDsAmount;
    private LinearLayout llBROrderDetailSingleDsAmount;
    private LinearLayout llBROrderDetailEventDiscount;
    private LinearLayout llBROrderDetailDeliverFee;
    private LinearLayout llBROrderDataETime;
    private TextView tvBROrderDataETime;
    private TextView tvBROrderDataBTime;
    private LinearLayout llBROrderDataBTime;
    private ImageView ivBROrderBack;
    private LinearLayout llBusinessReportOrderLoading;
    /**
     * At most one picker is held at a time: opening a new one and destroying the activity both
     * close the old one first.
     */
    private BusinessReportDateTimePickerPopWindow brDateTimePickerPopWindow;
    /**
     * Date-only format for the begin and end rows of the summary panel.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * Sent with every summary request; it is 0 when the intent carries no extra, and any pick from
     * the date picker sets it to 4.
     */
    private int selectType = 1;
    private int hoursType = 1;
    /**
     * Range bounds in the TimeUtils default string format; both are parsed back to milliseconds
     * for each request and for the date rows.
     */
    private String startTime = "";
    private String endTime = "";
    /**
     * Latest non-empty summary; null until the first successful fetch and reset to null on a
     * failed one, and the chart methods dereference its amount fields.
     */
    private BusinessSummarize curMGOrderBusiness = null;
    /**
     * Turnover colors used in this order when mealFee exceeds deliverFee; otherwise
     * getBarChartData uses the two in reverse.
     */
    private String[] deTColors = new String[]{"#f8b500", "#ed5f95"};
    private String[] curTColors = null;
    /**
     * One color per deduction kind, in the order actAmount, ticketAmount, vipAmount;
     * getExpandColorArray picks from them by kind.
     */
    private String[] deEColors = new String[]{"#54c5d1", "#54d175", "#483D8B"};
    private String[] curEColors = null;
    /**
     * mealFee and deliverFee after sorting; the chart formatter labels the total bar with its last
     * element.
     */
    private float[] turnovers = null;
    /**
     * The three deduction amounts after sorting; the chart layers its bands and labels by position
     * in this array.
     */
    private float[] expends = null;
    private TextView tvBROrderTitle;
    private TextView tvBROrderDetailTotalAmount;
    private TextView tvBROrderDataDetailTAmount;
    private TextView tvBROrderDataDetailsOrderCount;
    private TextView tvBROrderDeliverFee;
    private TextView tvBROrderMealFee;
    private TextView tvBROrderEventDsAmount;
    private TextView tvBROrderTicketDsAmount;
    private TextView tvBROrderMemberDsAmount;
    private TextView tvBROrderDetailAllDsAmount;
    private TextView tvBROrderDetailNorDsAmount;
    private TextView tvBROrderDetailSingleDsAmount;
    private TextView tvBROrderDetailSettlementNet;
    private TextView tvBROrderDetailSettlementSign;
    private TextView tvBROrderDetailSettlement;
    private TextView tvBROrderDetailAmountNet;
    private TextView tvBROrderDetailAmountSign;
    private TextView tvBROrderDetailAmount;
    private TextView tvBROrderDetailAmountUnit;
    private TextView tvBROrderDetailMealFee;
    private TextView tvBROrderDetailOrderDsAmountNet;
    private TextView tvBROrderDetailOrderDsAmountSign;
    private TextView tvBROrderDetailOrderDsAmount;
    private TextView tvBROrderDetailEventDsAmountNet;
    private TextView tvBROrderDetailEventDsAmountSign;
    private TextView tvBROrderDetailEventDsAmount;
    private TextView tvBROrderDetailDeliverFee;
    private TextView tvBROrderDetailMemberDsAmountNet;
    private TextView tvBROrderDetailMemberDsAmountSign;
    private TextView tvBROrderDetailMemberDsAmount;
    private TextView tvBROrderDetailTicketDsAmountNet;
    private TextView tvBROrderDetailTicketDsAmountSign;
    private TextView tvBROrderDetailTicketDsAmount;
    private TextView tvBROrderId;
    private TextView tvBROrderRunningNumber;
    private TextView tvBROrderShopOrderId;
    private TextView tvBROrderDeliverType;
    private TextView tvBROrderChannelType;
    private TextView tvBROrderAddNum;
    private TextView tvBROrderPalmId;
    private TextView tvBROrderDiner;
    private TextView tvBROrderTable;
    private TextView tvBROrderPayWay;
    private TextView tvBROrderRemark;
    private TextView tvBROrderDetailMenuEmpty;
    /**
     * Created on the first detail request and reused for every later one.
     */
    private TakeOutPImpl takeOutP;
    /**
     * Set by a detail request that fails for login or token reasons; onFinish reads it and clears
     * it before redirecting.
     */
    private boolean isIllegal = false;
    /**
     * Request codes for the camera permission prompt and the scanner activity;
     * onRequestPermissionsResult and onActivityResult match on them.
     */
    private static final int RE_SCANNER_CODE_ORDER_DISH_REQUEST_PERMISSION_CODE = 0x2711;
    private static final int REQUEST_RE_SCANNER_ORDER_DISH_CODE = 0x2712;
    /**
     * Last fetched order detail; it keeps its value after a failed request, but isSucceed is then
     * false and it is not shown.
     */
    private TOOrder orderDetail = null;
    /**
     * Outcome of the latest detail request, read by setOrderDetailData to decide whether anything
     * is drawn.
     */
    private boolean isSucceed = false;

    /**
     * The three steps run in this order because the views must be bound before any callback writes
     * to them, and the intent range must be read before dataInit sends it with the first request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_business_report_order);
        getIntentData();
        viewInit();
        dataInit();
    }

    /**
     * A missing SelectType or HoursType extra leaves 0. A blank start falls back to now minus
     * 86400000 ms, exactly 24 hours, and a blank end to now, both as TimeUtils default strings;
     * opened at noon, the range runs from noon of the day before to noon today.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        selectType = intent.getIntExtra("SelectType", 0);
        hoursType = intent.getIntExtra("HoursType", 0);
        startTime = intent.getStringExtra("StartTime");
        // The empty check runs first so trim is only reached on a non-null string.
        if (EmptyUtils.isEmpty(startTime) || startTime.trim().isEmpty()) {
            startTime = TimeUtils.milliseconds2String(TimeUtils.getCurTimeMills() - 86400000L);
        }
        endTime = intent.getStringExtra("EndTime");
        if (EmptyUtils.isEmpty(endTime) || endTime.trim().isEmpty()) {
            endTime = TimeUtils.getCurTimeString();
        }
    }

    /**
     * Binds every view once and wires the listeners; chartInit is called only after the chart view
     * is found, since it configures that instance.
     */
    private void viewInit() {
        ivBROrderBack = (ImageView) findViewById(R.id.ivBROrderBack);
        tvBROrderTitle = (TextView) findViewById(R.id.tvBROrderTitle);
        svBROrderData = (ScrollView) findViewById(R.id.svBROrderData);
        llBROrderChartList = (LinearLayout) findViewById(R.id.llBROrderChartList);

        tvBROrderDetailTotalAmount = (TextView) findViewById(R.id.tvBROrderDetailTotalAmount);
        tvBROrderDataDetailTAmount = (TextView) findViewById(R.id.tvBROrderDataDetailTAmount);
        tvBROrderDataDetailsOrderCount = (TextView) findViewById(R.id.tvBROrderDataDetailsOrderCount);
        llBROrderDataBTime = (LinearLayout) findViewById(R.id.llBROrderDataBTime);
        tvBROrderDataBTime = (TextView) findViewById(R.id.tvBROrderDataBTime);
        llBROrderDataETime = (LinearLayout) findViewById(R.id.llBROrderDataETime);
        tvBROrderDataETime = (TextView) findViewById(R.id.tvBROrderDataETime);

        tvBROrderDeliverFee = (TextView) findViewById(R.id.tvBROrderDeliverFee);
        tvBROrderMealFee = (TextView) findViewById(R.id.tvBROrderMealFee);
        tvBROrderEventDsAmount = (TextView) findViewById(R.id.tvBROrderEventDsAmount);
        tvBROrderTicketDsAmount = (TextView) findViewById(R.id.tvBROrderTicketDsAmount);
        tvBROrderMemberDsAmount = (TextView) findViewById(R.id.tvBROrderMemberDsAmount);

        bcBROrdersData = (BarChart) findViewById(R.id.bcBROrdersData);
        chartInit();

        lvBROrderDetail = (ListViewForScrollView) findViewById(R.id.lvBROrderDetail);
        // Both adapters start empty; setReportOrders and setOrderDetailMenus fill them later.
        reportOrderListAdapter = new ReportOrderListAdapter();
        lvBROrderDetail.setAdapter(reportOrderListAdapter);
        llBROrderDetail = (LinearLayout) findViewById(R.id.llBROrderDetail);
        tvBROrderDetailAmountNet = (TextView) findViewById(R.id.tvBROrderDetailAmountNet);
        tvBROrderDetailAmountSign = (TextView) findViewById(R.id.tvBROrderDetailAmountSign);
        tvBROrderDetailAmount = (TextView) findViewById(R.id.tvBROrderDetailAmount);
        tvBROrderDetailAmountUnit = (TextView) findViewById(R.id.tvBROrderDetailAmountUnit);
        tvBROrderDetailMealFee = (TextView) findViewById(R.id.tvBROrderDetailMealFee);
        lvBROrderDetailMenus = (ListViewForScrollView) findViewById(R.id.lvBROrderDetailMenus);
        orderDetailMenuAdapter = new OrderDetailMenuAdapter();
        lvBROrderDetailMenus.setAdapter(orderDetailMenuAdapter);
        tvBROrderDetailMenuEmpty = (TextView) findViewById(R.id.tvBROrderDetailMenuEmpty);
        tvBROrderDetailOrderDsAmountNet = (TextView) findViewById(R.id.tvBROrderDetailOrderDsAmountNet);
        tvBROrderDetailOrderDsAmountSign = (TextView) findViewById(R.id.tvBROrderDetailOrderDsAmountSign);
        tvBROrderDetailOrderDsAmount = (TextView) findViewById(R.id.tvBROrderDetailOrderDsAmount);
        llBROrderDetailDsAmount = (LinearLayout) findViewById(R.id.llBROrderDetailDsAmount);
        llBROrderDetailAllDsAmount = (LinearLayout) findViewById(R.id.llBROrderDetailAllDsAmount);
        tvBROrderDetailAllDsAmount = (TextView) findViewById(R.id.tvBROrderDetailAllDsAmount);
        llBROrderDetailNorDsAmount = (LinearLayout) findViewById(R.id.llBROrderDetailNorDsAmount);
        tvBROrderDetailNorDsAmount = (TextView) findViewById(R.id.tvBROrderDetailNorDsAmount);
        llBROrderDetailSingleDsAmount = (LinearLayout) findViewById(R.id.llBROrderDetailSingleDsAmount);
        tvBROrderDetailSingleDsAmount = (TextView) findViewById(R.id.tvBROrderDetailSingleDsAmount);
        tvBROrderDetailEventDsAmountNet = (TextView) findViewById(R.id.tvBROrderDetailEventDsAmountNet);
        tvBROrderDetailEventDsAmountSign = (TextView) findViewById(R.id.tvBROrderDetailEventDsAmountSign);
        tvBROrderDetailEventDsAmount = (TextView) findViewById(R.id.tvBROrderDetailEventDsAmount);
        llBROrderDetailEventDiscount = (LinearLayout) findViewById(R.id.llBROrderDetailEventDiscount);
        llBROrderDetailDeliverFee = (LinearLayout) findViewById(R.id.llBROrderDetailDeliverFee);
        tvBROrderDetailDeliverFee = (TextView) findViewById(R.id.tvBROrderDetailDeliverFee);
        tvBROrderDetailMemberDsAmountNet = (TextView) findViewById(R.id.tvBROrderDetailMemberDsAmountNet);
        tvBROrderDetailMemberDsAmountSign = (TextView) findViewById(R.id.tvBROrderDetailMemberDsAmountSign);
        tvBROrderDetailMemberDsAmount = (TextView) findViewById(R.id.tvBROrderDetailMemberDsAmount);
        tvBROrderDetailTicketDsAmountNet = (TextView) findViewById(R.id.tvBROrderDetailTicketDsAmountNet);
        tvBROrderDetailTicketDsAmountSign = (TextView) findViewById(R.id.tvBROrderDetailTicketDsAmountSign);
        tvBROrderDetailTicketDsAmount = (TextView) findViewById(R.id.tvBROrderDetailTicketDsAmount);
        tvBROrderDetailSettlementNet = (TextView) findViewById(R.id.tvBROrderDetailSettlementNet);
        tvBROrderDetailSettlementSign = (TextView) findViewById(R.id.tvBROrderDetailSettlementSign);
        tvBROrderDetailSettlement = (TextView) findViewById(R.id.tvBROrderDetailSettlement);
        llBROrderId = (LinearLayout) findViewById(R.id.llBROrderId);
        tvBROrderId = (TextView) findViewById(R.id.tvBROrderId);
        llBROrderRunningNumber = (LinearLayout) findViewById(R.id.llBROrderRunningNumber);
        tvBROrderRunningNumber = (TextView) findViewById(R.id.tvBROrderRunningNumber);
        llBROrderShopOrderId = (LinearLayout) findViewById(R.id.llBROrderShopOrderId);
        tvBROrderShopOrderId = (TextView) findViewById(R.id.tvBROrderShopOrderId);
        llBROrderDeliverType = (LinearLayout) findViewById(R.id.llBROrderDeliverType);
        tvBROrderDeliverType = (TextView) findViewById(R.id.tvBROrderDeliverType);
        llBROrderChannelType = (LinearLayout) findViewById(R.id.llBROrderChannelType);
        tvBROrderChannelType = (TextView) findViewById(R.id.tvBROrderChannelType);
        llBROrderAddNum = (LinearLayout) findViewById(R.id.llBROrderAddNum);
        tvBROrderAddNum = (TextView) findViewById(R.id.tvBROrderAddNum);
        llBROrderPalmId = (LinearLayout) findViewById(R.id.llBROrderPalmId);
        tvBROrderPalmId = (TextView) findViewById(R.id.tvBROrderPalmId);
        llBROrderDiner = (LinearLayout) findViewById(R.id.llBROrderDiner);
        tvBROrderDiner = (TextView) findViewById(R.id.tvBROrderDiner);
        llBROrderTable = (LinearLayout) findViewById(R.id.llBROrderTable);
        tvBROrderTable = (TextView) findViewById(R.id.tvBROrderTable);
        llBROrderPayWay = (LinearLayout) findViewById(R.id.llBROrderPayWay);
        tvBROrderPayWay = (TextView) findViewById(R.id.tvBROrderPayWay);
        llBROrderRemark = (LinearLayout) findViewById(R.id.llBROrderRemark);
        tvBROrderRemark = (TextView) findViewById(R.id.tvBROrderRemark);

        llBusinessReportOrderLoading = (LinearLayout) findViewById(R.id.llBusinessReportOrderLoading);

        // The row and its text view share one handler, so a tap on either opens the same picker.
        llBROrderDataBTime.setOnClickListener(this);
        tvBROrderDataBTime.setOnClickListener(this);
        llBROrderDataETime.setOnClickListener(this);
        tvBROrderDataETime.setOnClickListener(this);
        ivBROrderBack.setOnClickListener(this);

        // The clicked position indexes reportOrders directly, so the list handed to the adapter
        // and this list must hold the same orders in the same order.
        lvBROrderDetail.setOnItemClickListener((parent, view, position, id) -> {
            TOOrder order = reportOrders.get(position);
            getReportOrderDetailData(order);
        });
    }

    /**
     * Needs an order with a non-blank orderId; anything else only shows a fixed error toast. The
     * detail request shows the loading panel on start, records its outcome in isSucceed,
     * orderDetail and isIllegal, and on finish hides the loading panel and then either sends the
     * user to the launch screen or draws the detail.
     */
    private void getReportOrderDetailData(TOOrder order) {
        if (order != null && order.orderId != null && (!StringUtil.getValue(order.orderId).trim().isEmpty())) {
            if (takeOutP == null) {
                takeOutP = new TakeOutPImpl();
            }
            String orderId = order.orderId;
            // onFinish is where the outcome is acted on, so it relies on onSuccess or onFailure
            // having set the flags before it runs.
            takeOutP.orderListOrderDetails(this, orderId, new ApiCallback<BaseModel<TOOrder>>() {
                @Override
                public void onStart() {
                    setLoadingShow(true);
                }

                @Override
                public void onSuccess(BaseModel<TOOrder> baseModel) {
                    // A success without data counts as a failure: isSucceed is cleared and the
                    // server message, or a fixed text when it is blank, is toasted.
                    if (!EmptyUtils.isEmpty(baseModel.data)) {
                        isSucceed = true;
                        orderDetail = baseModel.data;
                    } else {
                        isSucceed = false;
                        if (StringUtil.getValue(baseModel.msg).trim().isEmpty()) {
                            baseModel.msg = "订单详情获取异常";
                        }
                        CustomToast.showShortToastSafe(BusinessOnlineReportOrderActivity.this, StringUtil.getValue(baseModel.msg), R.layout.custom_view_custom_toast);
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    // NO_LOGIN and NO_TOKEN codes only mark the session as invalid here; the
                    // redirect waits for onFinish so the loading panel is hidden first. A blank
                    // message is replaced by the take_out_order_user_lose_efficacy string.
                    if (code == BaseCode.NO_LOGIN.intValue() || code == BaseCode.NO_TOKEN.intValue()) {
                        isIllegal = true;
                        if (EmptyUtils.isEmpty(msg) || msg.trim().isEmpty()) {
                            msg = getString(R.string.take_out_order_user_lose_efficacy);
                        }
                        CustomToast.showShortToastSafe(BusinessOnlineReportOrderActivity.this, msg, R.layout.custom_view_custom_toast);
                    } else {
                        // Any other code clears isSucceed. A null message becomes empty so
                        // contains can run on it; a message holding the no-data text gets the
                        // home_take_out_list_order prefix, and any other gets the
                        // home_take_out_order_list_get_list_error prefix.
                        isSucceed = false;
                        if (EmptyUtils.isEmpty(msg)) {
                            msg = "";
                        }
                        if (!msg.contains(getString(R.string.home_take_out_order_no_data))) {
                            msg = getString(R.string.home_take_out_order_list_get_list_error) + msg;
                        } else {
                            msg = getString(R.string.home_take_out_list_order) + msg;
                        }
                        CustomToast.showShortToastSafe(BusinessOnlineReportOrderActivity.this, msg, R.layout.custom_view_custom_toast);
                    }
                }

                @Override
                public void onFinish() {
                    setLoadingShow(false);
                    // The flag is cleared before redirecting so a later request in this activity
                    // does not inherit it.
                    if (isIllegal) {
                        isIllegal = false;
                        userTokenLoseEfficacy();
                    } else {
                        // setOrderDetailData checks isSucceed itself, so after a failed request
                        // the screen stays as it was.
                        setOrderDetailData();
                    }
                }
            });
        } else {
            CustomToast.showShortToastSafe(this, "订单数据异常!", R.layout.custom_view_custom_toast);
        }
    }

    /**
     * Draws only when the last detail request succeeded. It swaps to the detail panel, retitles
     * the screen, then fills the amount header, the dish list, each discount row, the settlement
     * line and the information rows, in that order; a success with a null detail only toasts.
     */
    private void setOrderDetailData() {
        if (isSucceed) {
            if (orderDetail != null) {
                if (llBROrderChartList != null) {
                    llBROrderChartList.setVisibility(View.GONE);
                }
                if (llBROrderDetail != null) {
                    llBROrderDetail.setVisibility(View.VISIBLE);
                }
                if (tvBROrderTitle != null) {
                    tvBROrderTitle.setText(R.string.online_business_report_order_detai_trading_particulars);
                }
                // A blank amount is written back into orderDetail as the num0_0 string, so every
                // later amount comparison and the settlement line see a number instead of a blank.
                if (EmptyUtils.isEmpty(orderDetail.amount) || StringUtil.getValue(orderDetail.amount).trim().isEmpty()) {
                    orderDetail.amount = getResources().getString(R.string.num0_0);
                }
                // Sign text: empty for zero, num_add for positive, num_reduce for negative. An
                // amount of "-12.5" gets num_reduce in color_f10000; "8" gets num_add in
                // color_37a88f.
                if (tvBROrderDetailAmountNet != null) {
                    if (StringUtil.getDecimalValue(orderDetail.amount).compareTo(BigDecimal.ZERO) == 0) {
                        tvBROrderDetailAmountNet.setText("");
                    } else {
                        tvBROrderDetailAmountNet.setText(StringUtil.getDecimalValue(orderDetail.amount).compareTo(BigDecimal.ZERO) > 0 ?
                                R.string.num_add : R.string.num_reduce);
                        tvBROrderDetailAmountNet.setTextColor(StringUtil.getDecimalValue(orderDetail.amount).compareTo(BigDecimal.ZERO) >= 0 ?
                                getResources().getColor(R.color.color_37a88f) : getResources().getColor(R.color.color_f10000));
                    }
                }
                // The sign, the value and the unit follow one color rule: color_333333 at zero,
                // color_37a88f above zero, color_f10000 below it.
                if (tvBROrderDetailAmountSign != null) {
                    if (StringUtil.getDecimalValue(orderDetail.amount).compareTo(BigDecimal.ZERO) == 0) {
                        tvBROrderDetailAmountSign.setTextColor(getResources().getColor(R.color.color_333333));
                    } else {
                        tvBROrderDetailAmountSign.setTextColor(StringUtil.getDecimalValue(orderDetail.amount).compareTo(BigDecimal.ZERO) > 0 ?
                                getResources().getColor(R.color.color_37a88f) : getResources().getColor(R.color.color_f10000));
                    }
                }
                if (tvBROrderDetailAmount != null) {
                    tvBROrderDetailAmount.setText(StringUtil.getValue(orderDetail.amount));
                    if (StringUtil.getDecimalValue(orderDetail.amount).compareTo(BigDecimal.ZERO) == 0) {
                        tvBROrderDetailAmount.setTextColor(getResources().getColor(R.color.color_333333));
                    } else {
                        tvBROrderDetailAmount.setTextColor(StringUtil.getDecimalValue(orderDetail.amount).compareTo(BigDecimal.ZERO) > 0 ?
                                getResources().getColor(R.color.color_37a88f) : getResources().getColor(R.color.color_f10000));
                    }
                }
                if (tvBROrderDetailAmountUnit != null) {
                    if (StringUtil.getDecimalValue(orderDetail.amount).compareTo(BigDecimal.ZERO) == 0) {
                        tvBROrderDetailAmountUnit.setTextColor(getResources().getColor(R.color.color_333333));
                    } else {
                        tvBROrderDetailAmountUnit.setTextColor(StringUtil.getDecimalValue(orderDetail.amount).compareTo(BigDecimal.ZERO) >= 0 ?
                                getResources().getColor(R.color.color_37a88f) : getResources().getColor(R.color.color_f10000));
                    }
                }
                // A blank meal fee is shown as the num0_0 string rather than left empty.
                if (tvBROrderDetailMealFee != null) {
                    if (!StringUtil.getValue(orderDetail.mealFee).trim().isEmpty()) {
                        tvBROrderDetailMealFee.setText(StringUtil.getValue(orderDetail.mealFee));
                    } else {
                        tvBROrderDetailMealFee.setText(R.string.num0_0);
                    }
                }
                // Runs before the discount rows; it also scrolls the panel back to the top, so a
                // detail always opens at its start.
                setOrderDetailMenus();

                // Each discount row below uses the same pattern: a non-blank, non-zero value shows
                // num_reduce and the value in color_f10000; anything else shows no sign and num0_0
                // in color_333333. A dsAmount of "0.00" therefore shows the zero string, not
                // "0.00".
                if (tvBROrderDetailOrderDsAmount != null && tvBROrderDetailOrderDsAmountNet != null &&
                        tvBROrderDetailOrderDsAmountSign != null) {
                    if (!StringUtil.getValue(orderDetail.dsAmount).trim().isEmpty() &&
                            StringUtil.getDecimalValue(orderDetail.dsAmount).compareTo(BigDecimal.ZERO) != 0) {
                        tvBROrderDetailOrderDsAmountNet.setText(R.string.num_reduce);
                        tvBROrderDetailOrderDsAmountSign.setTextColor(getResources().getColor(R.color.color_f10000));
                        tvBROrderDetailOrderDsAmount.setText(StringUtil.getValue(orderDetail.dsAmount));
                        tvBROrderDetailOrderDsAmount.setTextColor(getResources().getColor(R.color.color_f10000));
                    } else {
                        tvBROrderDetailOrderDsAmountNet.setText("");
                        tvBROrderDetailOrderDsAmountSign.setTextColor(getResources().getColor(R.color.color_333333));
                        tvBROrderDetailOrderDsAmount.setText(R.string.num0_0);
                        tvBROrderDetailOrderDsAmount.setTextColor(getResources().getColor(R.color.color_333333));
                    }
                }
                // The discount breakdown is always cleared and its container hidden, whatever the
                // order holds.
                if (llBROrderDetailDsAmount != null) {
                    if (llBROrderDetailAllDsAmount != null && tvBROrderDetailAllDsAmount != null) {
                        tvBROrderDetailAllDsAmount.setText("");
                    }
                    if (llBROrderDetailNorDsAmount != null && tvBROrderDetailNorDsAmount != null) {
                        tvBROrderDetailNorDsAmount.setText("");
                    }
                    if (llBROrderDetailSingleDsAmount != null && tvBROrderDetailSingleDsAmount != null) {
                        tvBROrderDetailSingleDsAmount.setText("");
                    }
                    llBROrderDetailDsAmount.setVisibility(View.GONE);
                }
                if (tvBROrderDetailEventDsAmount != null && tvBROrderDetailEventDsAmountNet != null &&
                        tvBROrderDetailEventDsAmountSign != null) {
                    if (!StringUtil.getValue(orderDetail.actAmount).trim().isEmpty() &&
                            StringUtil.getDecimalValue(orderDetail.actAmount).compareTo(BigDecimal.ZERO) != 0) {
                        tvBROrderDetailEventDsAmountNet.setText(R.string.num_reduce);
                        tvBROrderDetailEventDsAmountSign.setTextColor(getResources().getColor(R.color.color_f10000));
                        tvBROrderDetailEventDsAmount.setText(StringUtil.getValue(orderDetail.actAmount));
                        tvBROrderDetailEventDsAmount.setTextColor(getResources().getColor(R.color.color_f10000));
                    } else {
                        tvBROrderDetailEventDsAmountNet.setText("");
                        tvBROrderDetailEventDsAmountSign.setTextColor(getResources().getColor(R.color.color_333333));
                        tvBROrderDetailEventDsAmount.setText(R.string.num0_0);
                        tvBROrderDetailEventDsAmount.setTextColor(getResources().getColor(R.color.color_333333));
                    }
                }
                // The llBROrderDetailEventDiscount container is shown only when the delivery views
                // exist and deliverFee is non-blank; in every other case it is hidden.
                boolean isDeliverFeeShow = false;
                if (llBROrderDetailEventDiscount != null) {
                    if (llBROrderDetailDeliverFee != null && tvBROrderDetailDeliverFee != null && !StringUtil.getValue(orderDetail.deliverFee).trim().isEmpty()) {
                        tvBROrderDetailDeliverFee.setText(StringUtil.getValue(orderDetail.deliverFee));
                        isDeliverFeeShow = true;
                    }
                    llBROrderDetailEventDiscount.setVisibility(isDeliverFeeShow ? View.VISIBLE : View.GONE);
                }
                if (tvBROrderDetailMemberDsAmount != null && tvBROrderDetailMemberDsAmountNet != null &&
                        tvBROrderDetailMemberDsAmountSign != null) {
                    if (!StringUtil.getValue(orderDetail.vipAmount).trim().isEmpty() &&
                            StringUtil.getDecimalValue(orderDetail.vipAmount).compareTo(BigDecimal.ZERO) != 0) {
                        tvBROrderDetailMemberDsAmountNet.setText(R.string.num_reduce);
                        tvBROrderDetailMemberDsAmountSign.setTextColor(getResources().getColor(R.color.color_f10000));
                        tvBROrderDetailMemberDsAmount.setText(StringUtil.getValue(orderDetail.vipAmount));
                        tvBROrderDetailMemberDsAmount.setTextColor(getResources().getColor(R.color.color_f10000));
                    } else {
                        tvBROrderDetailMemberDsAmountNet.setText("");
                        tvBROrderDetailMemberDsAmountSign.setTextColor(getResources().getColor(R.color.color_333333));
                        tvBROrderDetailMemberDsAmount.setText(R.string.num0_0);
                        tvBROrderDetailMemberDsAmount.setTextColor(getResources().getColor(R.color.color_333333));
                    }
                }
                if (tvBROrderDetailTicketDsAmount != null && tvBROrderDetailTicketDsAmountNet != null &&
                        tvBROrderDetailTicketDsAmountSign != null) {
                    if (!StringUtil.getValue(orderDetail.ticketAmount).trim().isEmpty() &&
                            StringUtil.getDecimalValue(orderDetail.ticketAmount).compareTo(BigDecimal.ZERO) != 0) {
                        tvBROrderDetailTicketDsAmountNet.setText(R.string.num_reduce);
                        tvBROrderDetailTicketDsAmountSign.setTextColor(getResources().getColor(R.color.color_f10000));
                        tvBROrderDetailTicketDsAmount.setText(StringUtil.getValue(orderDetail.ticketAmount));
                        tvBROrderDetailTicketDsAmount.setTextColor(getResources().getColor(R.color.color_f10000));
                    } else {
                        tvBROrderDetailTicketDsAmountNet.setText("");
                        tvBROrderDetailTicketDsAmountSign.setTextColor(getResources().getColor(R.color.color_333333));
                        tvBROrderDetailTicketDsAmount.setText(R.string.num0_0);
                        tvBROrderDetailTicketDsAmount.setTextColor(getResources().getColor(R.color.color_333333));
                    }
                }
                // Unlike the header, zero counts as positive here: an amount of "0" gets num_add
                // in color_37a88f, and only a negative amount gets num_reduce in color_f10000.
                if (tvBROrderDetailSettlementNet != null) {
                    tvBROrderDetailSettlementNet.setText(StringUtil.getDecimalValue(orderDetail.amount).compareTo(BigDecimal.ZERO) < 0 ?
                            R.string.num_reduce : R.string.num_add);
                    tvBROrderDetailSettlementNet.setTextColor(StringUtil.getDecimalValue(orderDetail.amount).compareTo(BigDecimal.ZERO) >= 0 ?
                            getResources().getColor(R.color.color_37a88f) : getResources().getColor(R.color.color_f10000));
                }
                if (tvBROrderDetailSettlementSign != null) {
                    tvBROrderDetailSettlementSign.setTextColor(StringUtil.getDecimalValue(orderDetail.amount).compareTo(BigDecimal.ZERO) >= 0 ?
                            getResources().getColor(R.color.color_37a88f) : getResources().getColor(R.color.color_f10000));
                }
                if (tvBROrderDetailSettlement != null) {
                    tvBROrderDetailSettlement.setText(StringUtil.getValue(orderDetail.amount));
                    tvBROrderDetailSettlement.setTextColor(StringUtil.getDecimalValue(orderDetail.amount).compareTo(BigDecimal.ZERO) >= 0 ?
                            getResources().getColor(R.color.color_37a88f) : getResources().getColor(R.color.color_f10000));
                }

                // Each information row below is shown with its value only when the field is
                // non-blank after trimming, and hidden otherwise, so a row left over from a
                // previous order never stays visible with stale text.
                if (llBROrderId != null && tvBROrderId != null) {
                    if (!StringUtil.getValue(orderDetail.orderId).trim().isEmpty()) {
                        llBROrderId.setVisibility(View.VISIBLE);
                        tvBROrderId.setText(StringUtil.getValue(orderDetail.orderId));
                    } else {
                        llBROrderId.setVisibility(View.GONE);
                    }
                }
                if (llBROrderRunningNumber != null && tvBROrderRunningNumber != null) {
                    if (!StringUtil.getValue(orderDetail.daysn).trim().isEmpty()) {
                        llBROrderRunningNumber.setVisibility(View.VISIBLE);
                        tvBROrderRunningNumber.setText(StringUtil.getValue(orderDetail.daysn));
                    } else {
                        llBROrderRunningNumber.setVisibility(View.GONE);
                    }
                }
                if (llBROrderShopOrderId != null && tvBROrderShopOrderId != null) {
                    if (!StringUtil.getValue(orderDetail.shopOrderId).trim().isEmpty()) {
                        llBROrderShopOrderId.setVisibility(View.VISIBLE);
                        tvBROrderShopOrderId.setText(StringUtil.getValue(orderDetail.shopOrderId));
                    } else {
                        llBROrderShopOrderId.setVisibility(View.GONE);
                    }
                }
                // A value that StringUtil.isStringZero accepts shows the
                // take_out_order_get_type_delivery_order string; any other non-blank value shows
                // take_out_order_get_type_help_oneself.
                if (llBROrderDeliverType != null && tvBROrderDeliverType != null) {
                    if (!StringUtil.getValue(orderDetail.wmget).trim().isEmpty()) {
                        llBROrderDeliverType.setVisibility(View.VISIBLE);
                        if (StringUtil.isStringZero(StringUtil.getValue(orderDetail.wmget))) {
                            tvBROrderDeliverType.setText(R.string.take_out_order_get_type_delivery_order);
                        } else {
                            tvBROrderDeliverType.setText(R.string.take_out_order_get_type_help_oneself);
                        }
                    } else {
                        llBROrderDeliverType.setVisibility(View.GONE);
                    }
                }
                // The channel code is mapped to a label by getOrderChannel.
                if (llBROrderChannelType != null && tvBROrderChannelType != null) {
                    if (!StringUtil.getValue(orderDetail.islive).trim().isEmpty()) {
                        llBROrderChannelType.setVisibility(View.VISIBLE);
                        tvBROrderChannelType.setText(getOrderChannel(StringUtil.getValue(orderDetail.islive)));
                    } else {
                        llBROrderChannelType.setVisibility(View.GONE);
                    }
                }
                // The stored count is shown plus one: "2" displays as "3". intValue drops any
                // fraction, so "1.7" also displays as "2".
                if (llBROrderAddNum != null && tvBROrderAddNum != null) {
                    if (!StringUtil.getValue(orderDetail.addNum).trim().isEmpty()) {
                        llBROrderAddNum.setVisibility(View.VISIBLE);
                        tvBROrderAddNum.setText(String.valueOf(StringUtil.getDecimalValue(orderDetail.addNum).intValue() + 1));
                    } else {
                        llBROrderAddNum.setVisibility(View.GONE);
                    }
                }
                if (llBROrderPalmId != null && tvBROrderPalmId != null) {
                    if (!StringUtil.getValue(orderDetail.palmId).trim().isEmpty()) {
                        llBROrderPalmId.setVisibility(View.VISIBLE);
                        tvBROrderPalmId.setText(StringUtil.getValue(orderDetail.palmId));
                    } else {
                        llBROrderPalmId.setVisibility(View.GONE);
                    }
                }
                if (llBROrderDiner != null && tvBROrderDiner != null) {
                    if (!StringUtil.getValue(orderDetail.peopleNum).trim().isEmpty()) {
                        llBROrderDiner.setVisibility(View.VISIBLE);
                        tvBROrderDiner.setText(StringUtil.getValue(orderDetail.peopleNum));
                    } else {
                        llBROrderDiner.setVisibility(View.GONE);
                    }
                }
                if (llBROrderTable != null && tvBROrderTable != null) {
                    if (!StringUtil.getValue(orderDetail.tableId).trim().isEmpty()) {
                        llBROrderTable.setVisibility(View.VISIBLE);
                        tvBROrderTable.setText(StringUtil.getValue(orderDetail.tableId));
                    } else {
                        llBROrderTable.setVisibility(View.GONE);
                    }
                }
                // A plain payWay string wins. Otherwise the payName of every entry in payWayVOS is
                // joined with commas and no trailing comma, so two entries A and B give "A,B", and
                // a blank join hides the row.
                if (llBROrderPayWay != null && tvBROrderPayWay != null) {
                    if (!StringUtil.getValue(orderDetail.payWay).trim().isEmpty()) {
                        llBROrderPayWay.setVisibility(View.VISIBLE);
                        tvBROrderPayWay.setText(StringUtil.getValue(orderDetail.payWay));
                    } else if (!EmptyUtils.isEmpty(orderDetail.payWayVOS)) {
                        StringBuilder builder = new StringBuilder();
                        for (int index = 0; index < orderDetail.payWayVOS.length; index++) {
                            builder.append(orderDetail.payWayVOS[index].payName);
                            if (index != orderDetail.payWayVOS.length - 1) {
                                builder.append(",");
                            }
                        }
                        if (!StringUtil.getValue(builder.toString()).trim().isEmpty()) {
                            llBROrderPayWay.setVisibility(View.VISIBLE);
                            tvBROrderPayWay.setText(StringUtil.getValue(builder.toString()));
                        } else {
                            llBROrderPayWay.setVisibility(View.GONE);
                        }
                    } else {
                        llBROrderPayWay.setVisibility(View.GONE);
                    }
                }
                // The remark row shows the order's describe field.
                if (llBROrderRemark != null && tvBROrderRemark != null) {
                    if (!StringUtil.getValue(orderDetail.describe).trim().isEmpty()) {
                        llBROrderRemark.setVisibility(View.VISIBLE);
                        tvBROrderRemark.setText(StringUtil.getValue(orderDetail.describe));
                    } else {
                        llBROrderRemark.setVisibility(View.GONE);
                    }
                }
            } else {
                // The request succeeded but left no detail object, so only a toast is shown and
                // the panels are not swapped.
                CustomToast.showShortToastSafe(this, "订单数据异常!", R.layout.custom_view_custom_toast);
            }
        }
    }

    /**
     * Codes "0" to "4", "6" and "7" each map to a fixed label; any other code, such as "5" or "8",
     * keeps the default label set on the first line.
     */
    private String getOrderChannel(String islive) {
        String orderChannel = "自营外卖";
        switch (islive) {
            case "0":
                orderChannel = "收银订单";
                break;
            case "1":
                orderChannel = "扫码点餐";
                break;
            case "2":
                orderChannel = "美团外卖";
                break;
            case "3":
                orderChannel = "饿了么外卖";
                break;
            case "4":
                orderChannel = "金康外卖";
                break;
            case "6":
                orderChannel = "快速收银";
                break;
            case "7":
                orderChannel = "金小二云版";
                break;
        }
        return orderChannel;
    }

    /**
     * Only a detail with a non-empty info array touches the dish list: its dishes replace
     * curToMenus and are handed to the adapter, the list is shown and the empty text hidden. The
     * scroll to the top runs in every case.
     */
    private void setOrderDetailMenus() {
        if (!EmptyUtils.isEmpty(orderDetail) && !EmptyUtils.isEmpty(orderDetail.info)) {
            ArrayList<TOMenu> menus = new ArrayList<>(Arrays.asList(orderDetail.info));
            if (!EmptyUtils.isEmpty(menus)) {
                curToMenus.clear();
                curToMenus.addAll(menus);
                if (lvBROrderDetailMenus != null) {
                    lvBROrderDetailMenus.setVisibility(View.VISIBLE);
                }
                if (tvBROrderDetailMenuEmpty != null) {
                    tvBROrderDetailMenuEmpty.setVisibility(View.GONE);
                }
                if (orderDetailMenuAdapter != null) {
                    orderDetailMenuAdapter.addNewOrderDetailMenus(menus);
                }
            } else {
                if (lvBROrderDetailMenus != null) {
                    lvBROrderDetailMenus.setVisibility(View.GONE);
                }
                if (tvBROrderDetailMenuEmpty != null) {
                    tvBROrderDetailMenuEmpty.setVisibility(View.VISIBLE);
                }
            }
        }
        if (svBROrderData != null) {
            svBROrderData.smoothScrollTo(0, 0);
        }
    }

    /**
     * Opens the launch screen, reports RESULT_OK to whichever activity started this one for a
     * result, and closes this one.
     */
    public void userTokenLoseEfficacy() {
        Intent intent = new Intent(this, LaunchActivity.class);
        startActivity(intent);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Configures the chart once: bars start at zero on a hidden left axis, the right axis and the
     * x labels are hidden, scaling and pinch zoom are off, and value texts are drawn inside the
     * bars instead of above them.
     */
    private void chartInit() {
        bcBROrdersData.setOnChartValueSelectedListener(this);
        bcBROrdersData.getDescription().setEnabled(false);
        // With two entries in each data set the total stays far below 40, so value labels are
        // always drawn.
        bcBROrdersData.setMaxVisibleValueCount(40);
        bcBROrdersData.setPinchZoom(false);
        bcBROrdersData.setDrawGridBackground(false);
        bcBROrdersData.setDrawBarShadow(false);
        bcBROrdersData.setDrawValueAboveBar(false);
        bcBROrdersData.setHighlightFullBarEnabled(false);
        YAxis leftAxis = bcBROrdersData.getAxisLeft();
        leftAxis.setAxisMinimum(0f);
        leftAxis.setEnabled(false);
        YAxis rightAxis = bcBROrdersData.getAxisRight();
        rightAxis.setEnabled(false);
        XAxis xLabels = bcBROrdersData.getXAxis();
        xLabels.setPosition(XAxis.XAxisPosition.BOTTOM);
        xLabels.setDrawGridLines(false);
        xLabels.setDrawLabels(false);
        xLabels.setCenterAxisLabels(true);
        // The legend is replaced by two custom text-only entries, one per bar column; form NONE
        // draws no color key, and the entries sit in one centered row below the chart with 50
        // between them.
        Legend legend = bcBROrdersData.getLegend();
        List<LegendEntry> legendEntryList = new ArrayList<>();
        LegendEntry legendEntry = new LegendEntry("营业额", Legend.LegendForm.NONE, 22f, Float.NaN, null, 0x112233);
        legendEntryList.add(legendEntry);
        legendEntry = new LegendEntry("支出", Legend.LegendForm.NONE, 22f, Float.NaN, null, 0x112233);
        legendEntryList.add(legendEntry);
        legend.setCustom(legendEntryList);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);
        legend.setXEntrySpace(50);
        legend.setTextSize(16f);
        legend.setXOffset(-3);
        // Clicking, selection and axis scaling are all turned off, so the chart is display only;
        // onValueSelected is still registered above.
        bcBROrdersData.setClickable(false);
        bcBROrdersData.setSelected(false);
        bcBROrdersData.dispatchSetSelected(false);
        bcBROrdersData.setScaleXEnabled(false);
        bcBROrdersData.setScaleYEnabled(false);
    }

    /**
     * Null-checked because it can be called from request callbacks.
     */
    public void setLoadingShow(boolean isShow) {
        if (llBusinessReportOrderLoading != null) {
            llBusinessReportOrderLoading.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Computes (d0 - d1 - d2) + d3 over orderAmountData: with 10, 2, 3 and 5 it returns 10. It is
     * zero when no test data has been built, and otherwise needs at least four values.
     */
    private String getOrderTotalAmount() {
        BigDecimal turnover = BigDecimal.ZERO;
        if (orderAmountData != null) {
            turnover = BigDecimal.valueOf((orderAmountData[0] - orderAmountData[1] - orderAmountData[2]) + orderAmountData[3]);
        }
        return StringUtil.getDecimalStrValue(turnover);
    }

    /**
     * A null list is treated as empty, so the list is cleared rather than left stale. The adapter
     * receives reportOrders itself, which keeps item positions in step with it, and the panel then
     * scrolls to the top.
     */
    private void setReportOrders(ArrayList<TOOrder> orders) {
        if (orders == null) {
            orders = new ArrayList<>();
        }
        if (reportOrders == null) {
            reportOrders = new ArrayList<>();
        }
        reportOrders.clear();
        reportOrders.addAll(orders);
        if (reportOrderListAdapter != null) {
            reportOrderListAdapter.addNewToOrders(reportOrders);
        }
        if (svBROrderData != null) {
            svBROrderData.smoothScrollTo(0, 0);
        }
    }

    /**
     * Builds random sample orders: margin is 7 to 16 per day and margin times dayCount orders are
     * made. The first order, and every order when dayCount is 1, gets the given date.
     */
    private ArrayList<TOOrder> getReportTestOrders(int dayCount, String date) {
        ArrayList<TOOrder> orders = new ArrayList<>();
        Random rand = new Random();
        int margin = rand.nextInt(10) + 7;
        for (int index = 0; index < margin * dayCount; index++) {
            TOOrder order = new TOOrder();
            if (dayCount == 1 || index == 0) {
                order.orderDateTime = date;
            } else {
                // Every margin-th order is moved forward by ((index + 1) / dayCount) - 1 days,
                // using integer division. With dayCount 2 and margin 7, index 6 moves 2 days and
                // index 13 moves 6 days; the rest keep the given date.
                if ((index + 1) % margin == 0) {
                    order.orderDateTime = TimeUtils.milliseconds2String(
                            TimeUtils.string2Milliseconds(date) + ((((index + 1) / dayCount) - 1) * 86400000L));
                } else {
                    order.orderDateTime = date;
                }
            }
            // Channel codes fall in "0" to "7", and amounts are 186 times 0.5 to 7.5, which is 93
            // to 1395 in steps of 186.
            order.islive = String.valueOf(new Random().nextInt(8));
            order.amount = StringUtil.getDecimalStrValue(
                    BigDecimal.valueOf(186 * (new Random().nextInt(8) + 0.5)));
            order.daysn = String.valueOf(index + 1);
            orders.add(order);
        }
        return orders;
    }

    /**
     * The only start-up data load is the summary request.
     */
    private void dataInit() {
        getBusinessHistoryData();
    }

    /**
     * Reads ShopId from shared preferences; a blank id toasts a fixed error and sends nothing.
     * Otherwise it sends the shop id, selectType, the range bounds and the fixed values 0, 0 and 3
     * shown, shows the loading panel on start, and on finish draws the held summary before hiding
     * the loading panel.
     */
    private void getBusinessHistoryData() {
        if (smiDishP == null) {
            smiDishP = new SMIDishPImpl();
        }
        String shopId = SPUtil.getSPData("ShopId");
        if (!EmptyUtils.isEmpty(shopId) && !StringUtil.getValue(shopId).trim().isEmpty()) {
            // Long.parseLong throws NumberFormatException for a non-numeric stored id.
            long curShopId = Long.parseLong(StringUtil.getValue(shopId));
            smiDishP.getBusinessHistoryOrderData(this, curShopId, selectType, 0, 0, 3, startTime, endTime,
                    new com.seldarel.dish.net.ApiCallback<com.seldarel.dish.net.model.BaseModel<BusinessSummarize>>() {
                @Override
                public void onStart() {
                    setLoadingShow(true);
                }

                @Override
                public void onSuccess(com.seldarel.dish.net.model.BaseModel<BusinessSummarize> baseModel) {
                    BusinessSummarize business = baseModel.data;
                    // An empty success leaves the previous summary in place, so onFinish draws it
                    // again under the new range.
                    if (!EmptyUtils.isEmpty(business)) {
                        curMGOrderBusiness = business;
                    }
                }

                // A failure is toasted and the held summary is dropped, so onFinish does not
                // redraw the previous report under the new range.
                @Override
                public void onFailure(int code, String msg) {
                    curMGOrderBusiness = null;
                    CustomToast.showShortToastSafe(BusinessOnlineReportOrderActivity.this,
                            getString(R.string.home_take_out_order_list_get_list_error) + StringUtil.getValue(msg), R.layout.custom_view_custom_toast);
                }

                @Override
                public void onFinish() {
                    setBusinessReportData();
                    setLoadingShow(false);
                }
            });
        } else {
            CustomToast.showShortToastSafe(this, "店铺ID获取异常", R.layout.custom_view_custom_toast);
        }
    }

    /**
     * Does nothing while no summary has arrived. The order list is always replaced, so an empty
     * order array clears the previous list.
     */
    private void setBusinessReportData() {
        if (!EmptyUtils.isEmpty(curMGOrderBusiness)) {
            // The turnover total is written to two views, one in each panel.
            if (tvBROrderDetailTotalAmount != null && tvBROrderDataDetailTAmount != null) {
                tvBROrderDetailTotalAmount.setText(StringUtil.getDecimalStrValue(curMGOrderBusiness.turnover));
                tvBROrderDataDetailTAmount.setText(StringUtil.getDecimalStrValue(curMGOrderBusiness.turnover));
            }
            if (tvBROrderDataDetailsOrderCount != null) {
                // intValue drops any fractional part of validNum before it is shown.
                tvBROrderDataDetailsOrderCount.setText(StringUtil.getValue(Integer.valueOf(curMGOrderBusiness.validNum.intValue())));
            }
            // A range of more than one day shows both the begin and end rows. Otherwise only the
            // begin row is shown, and it carries the date of the millisecond before endTime. With
            // the default 24-hour window, for example, it shows the current day, and a single-date
            // pick shows the chosen day.
            long intervalDays = TimeUtils.getIntervalTime(startTime, endTime, ConstUtils.TimeUnit.DAY);
            TimeUtils.getIntervalByNow(endTime, ConstUtils.TimeUnit.DAY);
            if (intervalDays > 1) {
                if (llBROrderDataBTime != null && tvBROrderDataBTime != null) {
                    llBROrderDataBTime.setVisibility(View.VISIBLE);
                    tvBROrderDataBTime.setText(TimeUtils.milliseconds2String(TimeUtils.string2Milliseconds(startTime), sdf));
                }
                if (llBROrderDataETime != null && tvBROrderDataETime != null) {
                    llBROrderDataETime.setVisibility(View.VISIBLE);
                    tvBROrderDataETime.setText(TimeUtils.milliseconds2String(TimeUtils.string2Milliseconds(endTime), sdf));
                }
            } else {
                if (llBROrderDataBTime != null && tvBROrderDataBTime != null) {
                    llBROrderDataBTime.setVisibility(View.VISIBLE);
                    tvBROrderDataBTime.setText(TimeUtils.milliseconds2String(TimeUtils.string2Milliseconds(endTime) - 1, sdf));
                }
                if (llBROrderDataETime != null && tvBROrderDataETime != null) {
                    llBROrderDataETime.setVisibility(View.GONE);
                }
            }

            // The five summary amounts fill the text rows and are also the inputs getBarChartData
            // reads next.
            if (tvBROrderDeliverFee != null) {
                tvBROrderDeliverFee.setText(StringUtil.getDecimalStrValue(curMGOrderBusiness.deliverFee));
            }
            if (tvBROrderMealFee != null) {
                tvBROrderMealFee.setText(StringUtil.getDecimalStrValue(curMGOrderBusiness.mealFee));
            }
            if (tvBROrderEventDsAmount != null) {
                tvBROrderEventDsAmount.setText(StringUtil.getDecimalStrValue(curMGOrderBusiness.actAmount));
            }
            if (tvBROrderTicketDsAmount != null) {
                tvBROrderTicketDsAmount.setText(StringUtil.getDecimalStrValue(curMGOrderBusiness.ticketAmount));
            }
            if (tvBROrderMemberDsAmount != null) {
                tvBROrderMemberDsAmount.setText(StringUtil.getDecimalStrValue(curMGOrderBusiness.vipAmount));
            }

            // The chart is built only from this method, after a non-empty summary is held, so its
            // field reads have a summary to work on.
            getBarChartData();
            // The order array is copied into a list; a missing or empty array goes through as
            // null, which clears the list.
            if (!EmptyUtils.isEmpty(curMGOrderBusiness.order)) {
                setReportOrders(new ArrayList<>(Arrays.asList(curMGOrderBusiness.order)));
            } else {
                setReportOrders(null);
            }
        }
    }

    /**
     * On API 23 and above a camera permission that is not yet granted is requested with the code
     * handled in onRequestPermissionsResult; when it is already granted, or on older platforms
     * where it is granted at install, the scanner opens at once.
     */
    private void getScannerCodeCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean permission = (ContextCompat.checkSelfPermission(
                    this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED);
            if (permission) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        RE_SCANNER_CODE_ORDER_DISH_REQUEST_PERMISSION_CODE);
            } else {
                showScannerCode();
            }
        } else {
            showScannerCode();
        }
    }

    /**
     * The scanner result comes back through onActivityResult under
     * REQUEST_RE_SCANNER_ORDER_DISH_CODE.
     */
    public void showScannerCode() {
        startActivityForResult(new Intent(this, CaptureActivity.class), REQUEST_RE_SCANNER_ORDER_DISH_CODE);
    }

    /**
     * Any open window is dismissed before a new one is made, so only one exists;
     * onRequestPermissionsResult and onDestroy reach it through this field.
     */
    private void showMobileServerUpdatePopWindow() {
        if (mobileServerUpdatePopWindow != null) {
            mobileServerUpdatePopWindow.dismiss();
            mobileServerUpdatePopWindow = null;
        }
        mobileServerUpdatePopWindow = new MobileServerUpdatePopWindow(this);
    }

    /**
     * Code 264 and the camera code are handled; any other request code does nothing beyond the
     * super call.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // permission request of the mobile server update window
            case 264:
                // Every branch below ends in the same updateMobServerConfig call when the window
                // exists, so the outcome of the grant does not change what happens.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    boolean isCanUse = (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) !=
                            PackageManager.PERMISSION_GRANTED);
                    if (isCanUse) {
                        if (mobileServerUpdatePopWindow != null) {
                            mobileServerUpdatePopWindow.updateMobServerConfig();
                        }
                    } else {
                        if (mobileServerUpdatePopWindow != null) {
                            mobileServerUpdatePopWindow.updateMobServerConfig();
                        }
                    }
                } else {
                    if (mobileServerUpdatePopWindow != null) {
                        mobileServerUpdatePopWindow.updateMobServerConfig();
                    }
                }
                break;
            // Matches the code sent by getScannerCodeCameraPermission.
            case RE_SCANNER_CODE_ORDER_DISH_REQUEST_PERMISSION_CODE:
                // A grant opens the scanner. A denial, or a permission still missing after a
                // grant, requests the camera permission again unless it is denied for good.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    boolean isCanUse = (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
                            PackageManager.PERMISSION_GRANTED);
                    if (isCanUse) {
                        getScannerCodeCameraPermission();
                    } else {
                        showScannerCode();
                    }
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    getScannerCodeCameraPermission();
                }
                break;
        }
    }

    /**
     * While the detail panel is visible, back returns to the chart and list with the list title
     * restored, instead of leaving the activity.
     */
    @Override
    public void onBackPressed() {
        if (llBROrderDetail != null && llBROrderDetail.getVisibility() == View.VISIBLE) {
            llBROrderDetail.setVisibility(View.GONE);
            if (llBROrderChartList != null) {
                llBROrderChartList.setVisibility(View.VISIBLE);
            }
            if (tvBROrderTitle != null) {
                tvBROrderTitle.setText(R.string.online_business_report_order_info);
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The activity closes only when both the request code and the result code equal
     * RE_SCANNER_CODE_ORDER_DISH_REQUEST_PERMISSION_CODE.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RE_SCANNER_CODE_ORDER_DISH_REQUEST_PERMISSION_CODE && resultCode == RE_SCANNER_CODE_ORDER_DISH_REQUEST_PERMISSION_CODE) {
            finish();
        }
    }

    /**
     * Both windows are closed and released before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        if (mobileServerUpdatePopWindow != null) {
            mobileServerUpdatePopWindow.dismiss();
            mobileServerUpdatePopWindow = null;
        }
        // The picker gets the same setTimeSelected(true), dismiss and release sequence used before
        // a new one opens.
        if (brDateTimePickerPopWindow != null) {
            brDateTimePickerPopWindow.setTimeSelected(true);
            brDateTimePickerPopWindow.dismiss();
            brDateTimePickerPopWindow = null;
        }
        super.onDestroy();
    }

    /**
     * The back icon mirrors onBackPressed, but calls finish directly when no detail is shown.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBROrderBack:
                if (llBROrderDetail != null && llBROrderDetail.getVisibility() == View.VISIBLE) {
                    llBROrderDetail.setVisibility(View.GONE);
                    if (llBROrderChartList != null) {
                        llBROrderChartList.setVisibility(View.VISIBLE);
                    }
                    if (tvBROrderTitle != null) {
                        tvBROrderTitle.setText(R.string.online_business_report_order_info);
                    }
                } else {
                    finish();
                }
                break;
            // A hidden end row means a one-day range is on screen, so the begin row opens the
            // single-date picker; while the end row is visible it opens the range picker.
            case R.id.llBROrderDataBTime:
            case R.id.tvBROrderDataBTime:
                showBusinessReportDateTimePickerPopWindow(llBROrderDataETime.getVisibility() == View.GONE);
                break;
            // The end row always opens the range picker.
            case R.id.llBROrderDataETime:
            case R.id.tvBROrderDataETime:
                showBusinessReportDateTimePickerPopWindow(false);
                break;
        }
    }

    /**
     * Only logs the value; for a stacked entry it logs the stack element at the highlight's stack
     * index, otherwise the entry's single y value.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {
        BarEntry entry = (BarEntry) e;
        if (entry.getYVals() != null)
            Log.i("VAL SELECTED", "Value: " + entry.getYVals()[h.getStackIndex()]);
        else
            Log.i("VAL SELECTED", "Value: " + entry.getY());
    }

    @Override
    public void onNothingSelected() {
    }

    /**
     * Builds a two-set sample chart from random numbers. Each of the dayCount * 2 values falls in
     * [multi / 3, multi / 3 + multi), where multi is randomRange + 1.
     */
    public void getTestBarChartData(int dayCount, int randomRange) {
        ArrayList<BarEntry> turnoverEntries = new ArrayList<>();
        ArrayList<BarEntry> expendEntries = new ArrayList<>();
        // A dayCount of 0 becomes 2. Indexes 0 to 3 are read below, so the array must hold at
        // least four values, which a dayCount of 2 or more gives.
        dayCount = dayCount == 0 ? 2 : dayCount;
        orderAmountData = new float[dayCount * 2];
        for (int index = 0; index < orderAmountData.length; index++) {
            float multi = randomRange + 1;
            orderAmountData[index] = (float) (Math.random() * multi) + (multi / 3);
        }
        // The values are reordered in place by UFuncUtil.bubbleSort before the bars read them by
        // index.
        UFuncUtil.bubbleSort(orderAmountData);

        // Income bars: x 0 is d0 + d3 and x 1 is d1 + d2. The deduction bars drawn over them are
        // d0 and d1.
        turnoverEntries.add(new BarEntry(
                0f, orderAmountData[0] + orderAmountData[3],
                getResources().getDrawable(R.drawable.rank_1)));
        turnoverEntries.add(new BarEntry(
                1f, orderAmountData[1] + orderAmountData[2],
                getResources().getDrawable(R.drawable.rank_1)));

        expendEntries.add(new BarEntry(
                0f, orderAmountData[0],
                getResources().getDrawable(R.drawable.rank_2)));
        expendEntries.add(new BarEntry(
                1f, orderAmountData[1],
                getResources().getDrawable(R.drawable.rank_2)));


        // When the chart already holds data sets, only their entry values are replaced and both
        // the data and the chart are told to refresh; colors and the formatter keep what was set
        // at the first build.
        if (bcBROrdersData.getData() != null &&
                bcBROrdersData.getData().getDataSetCount() > 0) {
            ((BarDataSet) bcBROrdersData.getData().getDataSetByIndex(0)).setValues(turnoverEntries);
            ((BarDataSet) bcBROrdersData.getData().getDataSetByIndex(1)).setValues(expendEntries);
            bcBROrdersData.getData().notifyDataChanged();
            bcBROrdersData.notifyDataSetChanged();
        } else {
            BarDataSet set1;
            BarDataSet set2;
            set1 = new BarDataSet(turnoverEntries, "");
            set1.setDrawIcons(false);
            set1.setColors(getColors());
            set1.setStackLabels(new String[]{"营业额"});
            set2 = new BarDataSet(expendEntries, "");
            set2.setDrawIcons(false);
            set2.setColors(getColor());
            set2.setStackLabels(new String[]{"支出"});
            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);
            dataSets.add(set2);
            BarData bData = new BarData(dataSets);
            // The first set's labels show d3 at x 0 and d2 at x 1, prefixed with a minus; any
            // other bar at x 1 shows d1 with a minus, and at x 0 its own value. The pattern gives
            // one decimal with grouping, so 1234.56 reads "1,234.6".
            bData.setValueFormatter((value, entry, dataSetIndex, viewPortHandler) -> {
                if (dataSetIndex == 0) {
                    if (entry.getX() == 0) {
                        return "￥" + new DecimalFormat("###,###,###,##0.0").format((orderAmountData[3]));
                    } else if (entry.getX() == 1) {
                        return "￥-" + new DecimalFormat("###,###,###,##0.0").format((orderAmountData[2]));
                    }
                }
                if (entry.getX() == 1) {
                    return "￥-" + new DecimalFormat("###,###,###,##0.0").format((orderAmountData[1]));
                } else {
                    return "￥" + new DecimalFormat("###,###,###,##0.0").format((value));
                }
            });
            bData.setValueTextColor(Color.WHITE);
            bcBROrdersData.setData(bData);
        }
        // setFitBars pads the x range by half a bar width so the outer bars are not cut off, and
        // invalidate redraws.
        bcBROrdersData.setFitBars(true);
        bcBROrdersData.invalidate();
    }

    /**
     * Builds the report chart from curMGOrderBusiness and dereferences its amount fields. Three
     * sets share x 0 (income) and x 1 (deductions) without grouping, so later sets draw over
     * earlier ones and form layered bands inside a single bar.
     */
    public void getBarChartData() {
        ArrayList<BarEntry> tEntries = new ArrayList<>();
        ArrayList<BarEntry> eEntries = new ArrayList<>();
        ArrayList<BarEntry> mgEntries = new ArrayList<>();

        // toes is the total bar height at x 0, mealFee plus deliverFee.
        float toes = curMGOrderBusiness.mealFee.add(curMGOrderBusiness.deliverFee).floatValue();
        turnovers = new float[]{curMGOrderBusiness.mealFee.floatValue(), curMGOrderBusiness.deliverFee.floatValue()};
        UFuncUtil.bubbleSort(turnovers);
        // When the two fees are equal, the reversed color order is used.
        if (curMGOrderBusiness.mealFee.compareTo(curMGOrderBusiness.deliverFee) > 0) {
            curTColors = deTColors;
        } else {
            curTColors = new String[]{"#ed5f95", "#f8b500"};
        }

        // ves is the total bar height at x 1, the sum of the three deductions.
        float ves = curMGOrderBusiness.actAmount.add(curMGOrderBusiness.ticketAmount).add(curMGOrderBusiness.vipAmount).floatValue();
        expends = new float[]{curMGOrderBusiness.actAmount.floatValue(), curMGOrderBusiness.ticketAmount.floatValue(), curMGOrderBusiness.vipAmount.floatValue()};
        UFuncUtil.bubbleSort(expends);
        // Colors follow the deduction kinds in sorted order, so a band keeps its kind's color
        // whatever its size.
        curEColors = getExpandColorArray(expends);

        // First set: the full totals at each x.
        tEntries.add(new BarEntry(
                0f, toes,
                getResources().getDrawable(R.drawable.rank_1)));
        tEntries.add(new BarEntry(
                1f, ves,
                getResources().getDrawable(R.drawable.rank_1)));

        // Second set: nothing at x 0; at x 1 the total minus the last sorted deduction. Drawn over
        // the first set, this leaves the last deduction as the top band.
        eEntries.add(new BarEntry(
                0f, 0,
                getResources().getDrawable(R.drawable.rank_2)));
        eEntries.add(new BarEntry(
                1f, (ves - expends[expends.length - 1]),
                getResources().getDrawable(R.drawable.rank_2)));

        // Third set: the first sorted fee at x 0 and the first sorted deduction at x 1, drawn as
        // the bottom band. For deductions 10, 20 and 30 sorted as [10, 20, 30], the sets give 60,
        // 30 and 10, so the bands run 0-10, 10-30 and 30-60.
        mgEntries.add(new BarEntry(
                0f, turnovers[0],
                getResources().getDrawable(R.drawable.rank_3)));
        mgEntries.add(new BarEntry(
                1f, expends[0],
                getResources().getDrawable(R.drawable.rank_3)));

        // On later summaries only the entry values are swapped. The per-bar colors chosen at the
        // first build stay, while the formatter reads the turnovers and expends fields, which are
        // replaced on every call.
        if (bcBROrdersData.getData() != null &&
                bcBROrdersData.getData().getDataSetCount() > 0) {
            ((BarDataSet) bcBROrdersData.getData().getDataSetByIndex(0)).setValues(tEntries);
            ((BarDataSet) bcBROrdersData.getData().getDataSetByIndex(1)).setValues(eEntries);
            ((BarDataSet) bcBROrdersData.getData().getDataSetByIndex(2)).setValues(mgEntries);
            bcBROrdersData.getData().notifyDataChanged();
            bcBROrdersData.notifyDataSetChanged();
        } else {
            BarDataSet set1;
            BarDataSet set2;
            BarDataSet set3;
            set1 = new BarDataSet(tEntries, "");
            set1.setDrawIcons(false);
            // With two entries per set, the chart library colors each bar by its entry index, so
            // the first color of each pair paints the x 0 bar and the second paints the x 1 bar.
            set1.setColors(getColors(curTColors[0], curEColors[0]));
            set1.setStackLabels(new String[]{""});
            set2 = new BarDataSet(eEntries, "");
            set2.setDrawIcons(false);
            // The second set's x 0 bar has zero height, so its color there is never seen.
            set2.setColors(getColors("#00000000", curEColors[1]));
            set2.setStackLabels(new String[]{""});
            set3 = new BarDataSet(mgEntries, "");
            set3.setDrawIcons(false);
            set3.setColors(getColors(curTColors[1], curEColors[2]));
            set3.setStackLabels(new String[]{""});
            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);
            dataSets.add(set2);
            dataSets.add(set3);
            BarData bData = new BarData(dataSets);
            // Each label shows the amount of the band it tops rather than the set's raw value: the
            // first set shows the last sorted element, the second shows expends[1], and the third
            // shows the first sorted element. A value of zero or less gives an empty label, so a
            // band with nothing in it stays unlabeled.
            bData.setValueFormatter((value, entry, dataSetIndex, viewPortHandler) -> {
                if (dataSetIndex == 0) {
                    if (entry.getX() == 0) {
                        float val = turnovers[turnovers.length - 1];
                        return val > 0 ? ("￥" + new DecimalFormat("###,###,###,##0.0").format((val))) : "";
                    } else if (entry.getX() == 1) {
                        float val = expends[expends.length - 1];
                        return val > 0 ? ("￥-" + new DecimalFormat("###,###,###,##0.0").format((val))) : "";
                    }
                } else if (dataSetIndex == 1) {
                    if (entry.getX() == 0) {
                        return "";
                    } else if (entry.getX() == 1) {
                        float val = expends[1];
                        return val > 0 ? ("￥-" + new DecimalFormat("###,###,###,##0.0").format((val))) : "";
                    }
                }
                if (entry.getX() == 1) {
                    float val = expends[0];
                    return val > 0 ? ("￥-" + new DecimalFormat("###,###,###,##0.0").format((val))) : "";
                } else {
                    return value > 0 ? ("￥" + new DecimalFormat("###,###,###,##0.0").format((value))) : "";
                }
            });
            // White value text is drawn inside the colored bands.
            bData.setValueTextColor(Color.WHITE);
            bcBROrdersData.setData(bData);
        }
        bcBROrdersData.setFitBars(true);
        bcBROrdersData.invalidate();
    }

    /**
     * For each sorted position it finds which kind the amount equals, checking act first, then
     * ticket, then vip, and assigns that kind's color from deEColors; the third slot gets the one
     * kind not yet used. For amounts [5 ticket, 8 act, 9 vip] it returns [deEColors[1],
     * deEColors[0], deEColors[2]]. On equal amounts the earlier kind in that check order wins.
     */
    public String[] getExpandColorArray(float[] amounts) {
        String[] colors = new String[amounts.length];
        if (amounts[0] == curMGOrderBusiness.actAmount.floatValue()) {
            colors[0] = deEColors[0];
            if (amounts[1] == curMGOrderBusiness.ticketAmount.floatValue()) {
                colors[1] = deEColors[1];
                colors[2] = deEColors[2];
            } else if (amounts[1] == curMGOrderBusiness.vipAmount.floatValue()) {
                colors[1] = deEColors[2];
                colors[2] = deEColors[1];
            }
        } else if (amounts[0] == curMGOrderBusiness.ticketAmount.floatValue()) {
            colors[0] = deEColors[1];
            if (amounts[1] == curMGOrderBusiness.actAmount.floatValue()) {
                colors[1] = deEColors[0];
                colors[2] = deEColors[2];
            } else if (amounts[1] == curMGOrderBusiness.vipAmount.floatValue()) {
                colors[1] = deEColors[2];
                colors[2] = deEColors[0];
            }
        } else if (amounts[0] == curMGOrderBusiness.vipAmount.floatValue()) {
            colors[0] = deEColors[2];
            if (amounts[1] == curMGOrderBusiness.actAmount.floatValue()) {
                colors[1] = deEColors[0];
                colors[2] = deEColors[1];
            } else if (amounts[1] == curMGOrderBusiness.ticketAmount.floatValue()) {
                colors[1] = deEColors[1];
                colors[2] = deEColors[0];
            }
        }
        return colors;
    }

    /**
     * Returns a pair of colors parsed by ColorTemplate.rgb: the first paints a set's x 0 bar and
     * the second its x 1 bar.
     */
    private int[] getColors(String startColor, String endColor) {
        return new int[]{
                ColorTemplate.rgb(startColor), ColorTemplate.rgb(endColor),
        };
    }

    /**
     * Fixed pair for the first set of the sample chart.
     */
    private int[] getColors() {
        return new int[]{
                ColorTemplate.rgb("#F8B500"), ColorTemplate.rgb("#54C5D1"),
        };
    }

    /**
     * Fixed pair for the second set of the sample chart.
     */
    private int[] getColor() {
        return new int[]{
                ColorTemplate.rgb("#ED5F95"), ColorTemplate.rgb("#54D175"),
        };
    }

    /**
     * Opens a fresh picker in single-date or range mode; a finished pick updates the date rows,
     * sets selectType to 4, stores the new range and fetches the summary again.
     */
    public void showBusinessReportDateTimePickerPopWindow(boolean isSingleDate) {
        // An open picker is marked with setTimeSelected(true) and dismissed first, so two pickers
        // are never shown together.
        if (brDateTimePickerPopWindow != null) {
            brDateTimePickerPopWindow.setTimeSelected(true);
            brDateTimePickerPopWindow.dismiss();
            brDateTimePickerPopWindow = null;
        }
        brDateTimePickerPopWindow = new BusinessReportDateTimePickerPopWindow(this);
        brDateTimePickerPopWindow.setSingleDateShow(isSingleDate, true);
        brDateTimePickerPopWindow.setOnDateTimePickFinishedListener(new BusinessReportDateTimePickerPopWindow.OnDateTimePickFinishedListener() {
            @Override
            public void dateTimePickFinish(String startTime, String endTime) {
                // A single date becomes a one-day range: the end is the start plus 86400000 ms,
                // the same time on the next day. setBusinessReportData therefore sees a one-day
                // interval and keeps the end row hidden.
                if (isSingleDate) {
                    if (tvBROrderDataBTime != null) {
                        tvBROrderDataBTime.setText(TimeUtils.milliseconds2String(
                                TimeUtils.string2Milliseconds(startTime), new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())));
                    }
                    selectType = 4;
                    // The callback's parameters have the same names as the fields, so the fields
                    // must be reached through the outer instance.
                    BusinessOnlineReportOrderActivity.this.startTime = startTime;
                    BusinessOnlineReportOrderActivity.this.endTime = TimeUtils.milliseconds2String(
                            TimeUtils.string2Milliseconds(startTime) + 86400000L);
                    getBusinessHistoryData();
                } else {
                    // In range mode both rows are filled, and the picker's start and end are
                    // stored unchanged.
                    if (tvBROrderDataBTime != null) {
                        tvBROrderDataBTime.setText(TimeUtils.milliseconds2String(
                                TimeUtils.string2Milliseconds(startTime), new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())));
                    }
                    if (tvBROrderDataETime != null) {
                        tvBROrderDataETime.setText(TimeUtils.milliseconds2String(
                                TimeUtils.string2Milliseconds(endTime), new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())));
                    }
                    selectType = 4;
                    BusinessOnlineReportOrderActivity.this.startTime = startTime;
                    BusinessOnlineReportOrderActivity.this.endTime = endTime;
                    getBusinessHistoryData();
                }
            }

            // Dismissal on its own takes no action; only a finished pick changes the range.
            @Override
            public void dismiss(boolean isSingle) {
            }
        });
    }
}
