/*
 * Shows a store's business-report overview: summary figures, a comparison arrow, a line chart for
 * one selected figure, and an order-distribution list. Picking a period or a figure tile stores
 * the choice in dateShowType or chartShowType and calls getBusinessOpenData. That method sends the
 * request to the presenter; its callback stores the reply in curMGBusiness and calls
 * setBusinessOpenData, which fills the summary text and then redraws through updateChartData,
 * setOpenChartData and the axis-scaling helpers. The distribution list is filled with random
 * sample data from setOrderTimeDistributions or setOrderPaymentDistributions, not with the reply.
 * Every step reads and writes the shared period, type and time fields, so those fields must be set
 * before a fetch starts.
 */
package com.seldarel.dish.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.blankj.utilcode.utils.ConstUtils;
import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.orhanobut.logger.Logger;
import com.seldarel.dish.R;
import com.seldarel.dish.adapter.OrderDistributionAdapter;
import com.seldarel.dish.entity.report.BusinessSummarize;
import com.seldarel.dish.entity.report.DateData;
import com.seldarel.dish.entity.report.MGBusiness;
import com.seldarel.dish.entity.report.OpenChartData;
import com.seldarel.dish.entity.report.OpenData;
import com.seldarel.dish.entity.report.OrderDistribution;
import com.seldarel.dish.net.ApiCallback;
import com.seldarel.dish.net.model.BaseModel;
import com.seldarel.dish.presenter.SMIDishPImpl;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.widget.CustomToast;
import com.seldarel.dish.widget.ListViewForScrollView;
import com.seldarel.dish.widget.popwindow.BusinessReportDateTimePickerPopWindow;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Random;

/**
 * 营业报告 - 数据总览 FRAGMENT
 *
 * @see Fragment
 */
public class BusinessReportOpenFragment extends Fragment implements OnChartValueSelectedListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Lets updateOrderDistributions(OpenData) scroll the page to the top once, on the first
     * distribution update, and not again.
     */
    private boolean isFirstLoad = true;

    /**
     * Static, so every instance shares these typefaces; getInstance overwrites them on each call,
     * and chartInit reads mTfLight for the legend and axis labels.
     */
    protected static Typeface mTfRegular;
    protected static Typeface mTfLight;
    private LineChart lcBROpenLastDaysData;

    /**
     * Created on the first fetch in getBusinessOpenData and reused for every later request.
     */
    private SMIDishPImpl smiDishP;

    /**
     * The chart's entry list; setOpenChartData replaces it with a copy of each new series before
     * giving it to the line data set.
     */
    private ArrayList<Entry> openData = new ArrayList<>();
    private ArrayList<OrderDistribution> orderDistributions = new ArrayList<>();
    /**
     * Filled with new sample distributions on each fetch; the distribution radio buttons fill it
     * again, so those buttons need a fetch to have run first.
     */
    private OpenData curOData = null;
    private OpenChartData curOCData = null;
    /**
     * The last distribution array copied into the list, kept from
     * updateOrderDistributions(OpenData).
     */
    private OrderDistribution[] curODData = null;

    private OrderDistributionAdapter orderDistributionAdapter;

    private ScrollView svBROpenData;
    private RadioGroup rgBROpenDaysPicker;
    private RadioButton rbBROpenYesterday;
    private RadioButton rbBROpenLast7Days;
    private RadioButton rbBROpenLast30Days;
    private RadioButton rbBROpenCustomDays;
    private LinearLayout llBROpenIncome;
    private TextView tvBROpenIncome;
    private LinearLayout llBROpenTurnover;
    private TextView tvBROpenTurnover;
    private LinearLayout llBROpenMealFee;
    private TextView tvBROpenMealFee;
    private LinearLayout llBROpenDeliverFee;
    private TextView tvBROpenDeliverFee;
    private LinearLayout llBROpenOrder;
    private TextView tvBROpenOrder;

    private LinearLayout llBROpenTicketDsAmount;
    private TextView tvBROpenTicketDsAmount;
    private LinearLayout llBROpenEventDsAmount;
    private TextView tvBROpenEventDsAmount;
    private LinearLayout llBROpenMemberDsAmount;
    private TextView tvBROpenMemberDsAmount;
    private LinearLayout llBROpenRefundOrderNum;
    private TextView tvBROpenRefundOrderNum;

    private TextView tvBROpenDataTitle;
    private TextView tvBROpenDataInfo;
    private TextView tvBROpenDataDetails;
    private TextView tvBROpenLastDays;
    private TextView tvBROpenCompareArrows;
    private TextView tvBROpenCompareData;

    private RadioGroup rgBROpenOrderDistributionTypePicker;
    private RadioButton rbBROpenDistributionTimeType;
    private RadioButton rbBROpenDistributionPaymentType;

    private TextView tvBROpenDistributionTypeTitle;
    private TextView tvBROpenDistributionContentTitle;
    private TextView tvBROpenDistributionLastDaysTitle;
    private ListViewForScrollView lvBROpenOrderDistribution;
    /**
     * At most one picker window at a time; showBusinessReportDateTimePickerPopWindow and onDestroy
     * dismiss the old one and clear this field.
     */
    private BusinessReportDateTimePickerPopWindow brDateTimePickerPopWindow;

    /**
     * Only updated in onCreateView when the field holds a view; otherwise the update-time text is
     * skipped.
     */
    private TextView tvBRTTodayUpdateTime;

    private int dateShowType = 2; // 展示最后多少天的数据, 1昨天, 2近7天, 3近30天, 4自定义, ...
    private int chartShowType = 0; // 展示data值, 0营收, 1营业额, 2餐费, 3配送费, 4营业订单, 5券优惠, 6活动补贴, 7会员折扣, ...
    private int orderType = 0; // 订单类型

    /**
     * Sent unchanged as the count argument of both presenter requests.
     */
    private int num = 3;

    /**
     * Defaults to a seven-day window: 604800000 ms is 7 × 86,400,000 ms, matching dateShowType 2.
     */
    private String startTime = TimeUtils.milliseconds2String(TimeUtils.getCurTimeMills() - 604800000);// 起始时间
    private String endTime = TimeUtils.getCurTimeString();// 截止时间
    /**
     * Day count between the dates picked in the custom picker, from TimeUtils.getIntervalTime in
     * days.
     */
    private long selectCustomLastDays = 7;
    /**
     * End date of the last custom pick, stored when the picker finishes.
     */
    private String lastCustomDeadline = "";
    /**
     * The period type in effect when the custom button was last checked; -1 until then. The
     * custom-button handler and the picker's dismiss handler read it to re-check the earlier
     * preset button.
     */
    private int lastHistoryShowType = -1;

    /**
     * The last non-empty reply; a failed request sets it to null, and the chart and summary code
     * read it.
     */
    private MGBusiness curMGBusiness = null;

    private ReportOpenEventListener reportOpenEventListener;

    /**
     * The host gets showLoading(true) when a request starts and showLoading(false) when it
     * finishes; with no listener set, both calls are skipped.
     */
    public void setReportOpenEventListener(ReportOpenEventListener reportOpenEventListener) {
        this.reportOpenEventListener = reportOpenEventListener;
    }

    /**
     * Loads both typefaces from assets into the static fields before returning, so the Context
     * must reach assets; a fragment built some other way leaves the typefaces unset or from an
     * earlier call.
     */
    public static BusinessReportOpenFragment getInstance(Context mContext) {
        BusinessReportOpenFragment fragment = new BusinessReportOpenFragment();
        mTfRegular = Typeface.createFromAsset(mContext.getAssets(), "OpenSans-Regular.ttf");
        mTfLight = Typeface.createFromAsset(mContext.getAssets(), "OpenSans-Light.ttf");
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so layout params from a container are not applied to the root
        // view.
        View view = inflater.inflate(R.layout.fragment_online_business_report_open, null);
        // OPEN DATA 数据概览 =========================================================================
        svBROpenData = (ScrollView) view.findViewById(R.id.svBROpenData); // SV
        rgBROpenDaysPicker = (RadioGroup) view.findViewById(R.id.rgBROpenDaysPicker); // RG
        rbBROpenYesterday = (RadioButton) view.findViewById(R.id.rbBROpenYesterday); // RB
        rbBROpenLast7Days = (RadioButton) view.findViewById(R.id.rbBROpenLast7Days); // RB
        rbBROpenLast30Days = (RadioButton) view.findViewById(R.id.rbBROpenLast30Days); // RB
        rbBROpenCustomDays = (RadioButton) view.findViewById(R.id.rbBROpenCustomDays); // RB

        llBROpenIncome = (LinearLayout) view.findViewById(R.id.llBROpenIncome); // LL
        tvBROpenIncome = (TextView) view.findViewById(R.id.tvBROpenIncome); // TV
        llBROpenTurnover = (LinearLayout) view.findViewById(R.id.llBROpenTurnover); // LL
        tvBROpenTurnover = (TextView) view.findViewById(R.id.tvBROpenTurnover); // TV
        llBROpenMealFee = (LinearLayout) view.findViewById(R.id.llBROpenMealFee); // LL
        tvBROpenMealFee = (TextView) view.findViewById(R.id.tvBRTBROpenMealFee); // TV
        llBROpenDeliverFee = (LinearLayout) view.findViewById(R.id.llBROpenDeliverFee); // LL
        tvBROpenDeliverFee = (TextView) view.findViewById(R.id.tvBROpenDeliverFee); // TV
        llBROpenOrder = (LinearLayout) view.findViewById(R.id.llBROpenOrder); // LL
        tvBROpenOrder = (TextView) view.findViewById(R.id.tvBROpenOrder); // TV

        llBROpenTicketDsAmount = (LinearLayout) view.findViewById(R.id.llBROpenTicketDsAmount); // LL
        tvBROpenTicketDsAmount = (TextView) view.findViewById(R.id.tvBROpenTicketDsAmount); // TV
        llBROpenEventDsAmount = (LinearLayout) view.findViewById(R.id.llBROpenEventDsAmount); // LL
        tvBROpenEventDsAmount = (TextView) view.findViewById(R.id.tvBROpenEventDsAmount); // TV
        llBROpenMemberDsAmount = (LinearLayout) view.findViewById(R.id.llBROpenMemberDsAmount); // LL
        tvBROpenMemberDsAmount = (TextView) view.findViewById(R.id.tvBROpenMemberDsAmount); // TV
        llBROpenRefundOrderNum = (LinearLayout) view.findViewById(R.id.llBROpenRefundOrderNum); // LL
        tvBROpenRefundOrderNum = (TextView) view.findViewById(R.id.tvBROpenRefundOrderNum); // TV

        tvBROpenDataTitle = (TextView) view.findViewById(R.id.tvBROpenDataTitle); // TV
        tvBROpenDataInfo = (TextView) view.findViewById(R.id.tvBROpenDataInfo); // TV
        tvBROpenDataDetails = (TextView) view.findViewById(R.id.tvBROpenDataDetails); // TV
        tvBROpenLastDays = (TextView) view.findViewById(R.id.tvBROpenLastDays); // TV
        tvBROpenCompareArrows = (TextView) view.findViewById(R.id.tvBROpenCompareArrows); // TV
        tvBROpenCompareData = (TextView) view.findViewById(R.id.tvBROpenCompareData); // TV
        lcBROpenLastDaysData = (LineChart) view.findViewById(R.id.lcBROpenLastDaysData); // CHART
        // Must run after the chart view is found: chartInit returns without doing anything when
        // lcBROpenLastDaysData is null.
        chartInit();

        // ORDER DISTRIBUTION 订单分布 =================================================================
        rgBROpenOrderDistributionTypePicker = (RadioGroup) view.findViewById(R.id.rgBROpenOrderDistributionTypePicker); // RG
        rbBROpenDistributionTimeType = (RadioButton) view.findViewById(R.id.rbBROpenDistributionTimeType); // RB
        rbBROpenDistributionPaymentType = (RadioButton) view.findViewById(R.id.rbBROpenDistributionPaymentType); // RB

        tvBROpenDistributionTypeTitle = (TextView) view.findViewById(R.id.tvBROpenDistributionTypeTitle); // TV
        tvBROpenDistributionContentTitle = (TextView) view.findViewById(R.id.tvBROpenDistributionContentTitle); // TV
        tvBROpenDistributionLastDaysTitle = (TextView) view.findViewById(R.id.tvBROpenDistributionLastDaysTitle); // TV
        lvBROpenOrderDistribution = (ListViewForScrollView) view.findViewById(R.id.lvBROpenOrderDistribution); // LV
        // The adapter is created empty and only gets rows from
        // updateOrderDistributions(ArrayList), which checks for null before using it.
        orderDistributionAdapter = new OrderDistributionAdapter(); // ADAPTER
        lvBROpenOrderDistribution.setAdapter(orderDistributionAdapter);
        // =============================================================================================

        llBROpenIncome.setOnClickListener(this);
        llBROpenTurnover.setOnClickListener(this);
        llBROpenOrder.setOnClickListener(this);
        llBROpenMealFee.setOnClickListener(this);
        llBROpenDeliverFee.setOnClickListener(this);
        llBROpenTicketDsAmount.setOnClickListener(this);
        llBROpenEventDsAmount.setOnClickListener(this);
        llBROpenMemberDsAmount.setOnClickListener(this);
        tvBROpenDataDetails.setOnClickListener(this);
        // Period buttons go to onCheckedChanged; each acts only when it becomes checked, so a
        // change inside the group starts one fetch, not two.
        rbBROpenYesterday.setOnCheckedChangeListener(this);
        rbBROpenLast7Days.setOnCheckedChangeListener(this);
        rbBROpenLast30Days.setOnCheckedChangeListener(this);
        rbBROpenCustomDays.setOnCheckedChangeListener(this);
        // The custom button has both a click and a checked-change listener, so one tap can reach
        // both onClick and onCheckedChanged.
        rbBROpenCustomDays.setOnClickListener(this);
        rbBROpenDistributionTimeType.setOnCheckedChangeListener(this);
        rbBROpenDistributionPaymentType.setOnCheckedChangeListener(this);

        // 获取营业数据
        dateShowType = 2;
        // Runs last because the fetch reads the distribution radio group, list view and scroll
        // view found above; with those still null it would fall back to defaults and skip the list
        // update.
        getBusinessOpenData();

        if (tvBRTTodayUpdateTime != null) {
            tvBRTTodayUpdateTime.setText(TimeUtils.getCurTimeString(new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault())));
        }
        return view;
    }

    /**
     * Sets the period and time window, fetches, and then checks the matching radio button. If that
     * button was not already checked, onCheckedChanged runs: for types 1, 2 and 3 it replaces
     * startTime and endTime with its own preset window and fetches again; for type 4 it runs the
     * custom-button branch. Type 0 maps to the yesterday button, and any type other than 0, 1, 3
     * or 4 maps to the seven-day button.
     */
    public void updateBusinessOpenData(int dateShowType, String startTime, String endTime) {
        this.dateShowType = dateShowType;
        this.startTime = startTime;
        this.endTime = endTime;
        getBusinessOpenData();
        // The radio buttons are only touched while the fragment is attached and its views exist;
        // before that, only the fields and the fetch take effect.
        if (isAdded() && rgBROpenOrderDistributionTypePicker != null) {
            switch (dateShowType) {
                case 0:
                case 1:
                    if (rbBROpenYesterday != null) {
                        rbBROpenYesterday.setChecked(true);
                    }
                    break;
                case 3:
                    if (rbBROpenLast30Days != null) {
                        rbBROpenLast30Days.setChecked(true);
                    }
                    break;
                case 4:
                    if (rbBROpenCustomDays != null) {
                        rbBROpenCustomDays.setChecked(true);
                    }
                    break;
                default:
                    if (rbBROpenLast7Days != null) {
                        rbBROpenLast7Days.setChecked(true);
                    }
            }
        }
    }

    /**
     * 获取营业报告数据
     */
    private void getBusinessOpenData() {
        // 测试数据==================================
        curOData = new OpenData();
        // The sample distributions are rebuilt and shown before the shop-ID check, so the list
        // refreshes even when the request below is never sent.
        getOrderDistributionTestData(curOData);
        updateOrderDistributions(curOData);
        // =========================================
        if (smiDishP == null) {
            smiDishP = new SMIDishPImpl();
        }
        // The shop ID is read from shared preferences on each fetch; an empty or blank value shows
        // a toast and sends nothing.
        String shopIdStr = SPUtil.getSPData("ShopId");
        if (EmptyUtils.isEmpty(shopIdStr) || StringUtil.getValue(shopIdStr).trim().isEmpty()) {
            CustomToast.showShortToastSafe(getActivity(), "店铺ID获取异常", R.layout.custom_view_custom_toast);
            return;
        }
        // Non-blank text that is not a whole number makes Long.parseLong throw
        // NumberFormatException.
        long sId = Long.parseLong(StringUtil.getValue(shopIdStr));
        // Period type 1 (yesterday, hourly) uses getBusinessData; every other type uses
        // getBusinessOpenData, with the same arguments and the same callback behavior.
        if (dateShowType == 1) {
            smiDishP.getBusinessData(getActivity(), sId, dateShowType, chartShowType, orderType, num, startTime, endTime, new ApiCallback<BaseModel<MGBusiness>>() {
                @Override
                public void onStart() {
                    if (reportOpenEventListener != null) {
                        reportOpenEventListener.showLoading(true);
                    }
                }

                @Override
                public void onSuccess(BaseModel<MGBusiness> response) {
                    // A non-empty reply replaces curMGBusiness; an empty one keeps the previous
                    // reply, so the screen keeps showing the old figures.
                    MGBusiness businessVo = response.data;
                    if (!EmptyUtils.isEmpty(businessVo)) {
                        curMGBusiness = businessVo;
                    }
                }

                @Override
                public void onFinish() {
                    if (reportOpenEventListener != null) {
                        reportOpenEventListener.showLoading(false);
                    }
                    // Redraws from whatever curMGBusiness holds when the request finishes; if
                    // onFinish follows onFailure, that is null and setBusinessOpenData shows the
                    // error toast.
                    setBusinessOpenData();
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    // Clears the cached reply so later chart or tile updates do nothing.
                    curMGBusiness = null;
                }
            });
        } else {
            smiDishP.getBusinessOpenData(getActivity(), sId, dateShowType, chartShowType, orderType, num, startTime, endTime, new ApiCallback<BaseModel<MGBusiness>>() {
                @Override
                public void onStart() {
                    if (reportOpenEventListener != null) {
                        reportOpenEventListener.showLoading(true);
                    }
                }

                @Override
                public void onSuccess(BaseModel<MGBusiness> response) {
                    // Same handling as the hourly request: only a non-empty reply replaces the
                    // cache.
                    MGBusiness businessVo = response.data;
                    if (!EmptyUtils.isEmpty(businessVo)) {
                        curMGBusiness = businessVo;
                    }
                }

                @Override
                public void onFinish() {
                    if (reportOpenEventListener != null) {
                        reportOpenEventListener.showLoading(false);
                    }
                    // Like the hourly branch, the redraw follows the hidden loading indicator.
                    setBusinessOpenData();
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    curMGBusiness = null;
                }
            });
        }
    }

    /**
     * 设置客显端营业报告
     */
    private void setBusinessOpenData() {
        // With no cached reply, only the error toast shows; with a reply but no sum, nothing on
        // screen changes.
        if (!EmptyUtils.isEmpty(curMGBusiness)) {
            // 更新数据概览相关数据
            if (!EmptyUtils.isEmpty(curMGBusiness.sum)) {
                BusinessSummarize bSum = curMGBusiness.sum;

                // Each figure is written only when both the view and the value exist, so a missing
                // value leaves the figure from the previous reply on screen.
                if (tvBROpenIncome != null && !EmptyUtils.isEmpty(bSum.income)) {
                    tvBROpenIncome.setText(StringUtil.getDecimalStrValue(bSum.income));
                }
                if (tvBROpenTurnover != null && !EmptyUtils.isEmpty(bSum.turnover)) {
                    tvBROpenTurnover.setText(StringUtil.getDecimalStrValue(bSum.turnover));
                }
                if (tvBROpenMealFee != null && !EmptyUtils.isEmpty(bSum.mealFee)) {
                    tvBROpenMealFee.setText(StringUtil.getDecimalStrValue(bSum.mealFee));
                }
                if (tvBROpenDeliverFee != null && !EmptyUtils.isEmpty(bSum.deliverFee)) {
                    tvBROpenDeliverFee.setText(StringUtil.getDecimalStrValue(bSum.deliverFee));
                }
                if (tvBROpenOrder != null && !EmptyUtils.isEmpty(bSum.validNum)) {
                    // The order and refund counts are shown as whole numbers through intValue,
                    // which drops any fraction: 12.7 shows as 12.
                    tvBROpenOrder.setText(StringUtil.getValue(bSum.validNum.intValue()));
                }
                if (tvBROpenTicketDsAmount != null && !EmptyUtils.isEmpty(bSum.ticketAmount)) {
                    tvBROpenTicketDsAmount.setText(StringUtil.getDecimalStrValue(bSum.ticketAmount));
                }
                if (tvBROpenEventDsAmount != null && !EmptyUtils.isEmpty(bSum.actAmount)) {
                    tvBROpenEventDsAmount.setText(StringUtil.getDecimalStrValue(bSum.actAmount));
                }
                if (tvBROpenMemberDsAmount != null && !EmptyUtils.isEmpty(bSum.vipAmount)) {
                    tvBROpenMemberDsAmount.setText(StringUtil.getDecimalStrValue(bSum.vipAmount));
                }
                if (tvBROpenRefundOrderNum != null && !EmptyUtils.isEmpty(bSum.tuiNum)) {
                    tvBROpenRefundOrderNum.setText(StringUtil.getValue(bSum.tuiNum.intValue()));
                }

                // Starts with the seven-day comparison label, used for type 2 and any type not
                // listed; types 1, 3 and 4 switch to their own labels.
                int dsResId = R.string.online_business_report_online_business_report_compare_previous_days_7;
                switch (dateShowType) {
                    case 1:
                        dsResId = R.string.online_business_report_online_business_report_compare_previous_days_1;
                        break;
                    case 3:
                        dsResId = R.string.online_business_report_online_business_report_compare_previous_days_30;
                        break;
                    case 4:
                        dsResId = R.string.online_business_report_online_business_report_compare_previous_days_custom;
                        break;
                }
                if (tvBROpenLastDays != null) {
                    tvBROpenLastDays.setText(dsResId);
                }
                // Redraws the figure already selected with isRequest false, so the update uses the
                // cached reply and sends no new request; otherwise fetch and redraw would call
                // each other forever.
                switch (chartShowType) {
                    case 1:
                        updateOpenTurnoverData(false);
                        break;
                    case 2:
                        updateOpenMealFeeData(false);
                        break;
                    case 3:
                        updateOpenDeliverFeeData(false);
                        break;
                    case 4:
                        updateOpenOrderData(false);
                        break;
                    case 5:
                        updateOpenTicketDsAmountData(false);
                        break;
                    case 6:
                        updateOpenEventDsAmountData(false);
                        break;
                    case 7:
                        updateOpenMemberDsAmountData(false);
                        break;
                    default:
                        updateOpenIncomeData(false);
                }
            }
        } else {
            CustomToast.showShortToastSafe(getActivity(), "营业汇总数据异常", R.layout.custom_view_custom_toast);
        }
    }

    /**
     * 更新订单分布数据
     */
    private void updateOrderDistributions(ArrayList<OrderDistribution> newData) {
        if (!EmptyUtils.isEmpty(newData)) {
            orderDistributions.clear();
            orderDistributions.addAll(newData);
        } else {
            orderDistributions = new ArrayList<>();
        }
        if (orderDistributionAdapter != null) {
            orderDistributionAdapter.setCompareLastType(dateShowType);
            orderDistributionAdapter.addNewOrderDistributions(orderDistributions);
        }
    }

    /**
     * 获取订单分布测试数据
     */
    private void getOrderDistributionTestData(OpenData data) {
        // Defaults to the time view when the radio group is not there yet. If the group exists but
        // has no checked button, getCheckedRadioButtonId returns -1, which does not match, so the
        // payment view is used.
        boolean isTime = true;
        if (rgBROpenOrderDistributionTypePicker != null) {
            int orderDisCheckedId = rgBROpenOrderDistributionTypePicker.getCheckedRadioButtonId();
            isTime = orderDisCheckedId == R.id.rbBROpenDistributionTimeType;
        }
        if (isTime) {
            setOrderTimeDistributions(data);
        } else {
            setOrderPaymentDistributions(data);
        }
    }

    /**
     * 设置订单时间分布数据
     */
    private void setOrderTimeDistributions(OpenData data) {
        // Always a new five-element array, so rows from an earlier payment view are never mixed
        // in.
        data.orderDistributions = new OrderDistribution[5];
        data.orderDistributions[0] = new OrderDistribution();
        data.orderDistributions[0].disName = "早餐";
        data.orderDistributions[0].disFrame = "(05:00-10:00)";
        data.orderDistributions[0].count = new Random().nextInt(10);
        data.orderDistributions[0].compareLast = new Random().nextInt(9);
        data.orderDistributions[0].compareLast0 = new Random().nextInt(5);
        data.orderDistributions[0].compareLast7 = new Random().nextInt(20);
        data.orderDistributions[0].compareLast30 = new Random().nextInt(40);
        data.orderDistributions[0].compareLastCustom = new Random().nextInt(30);

        data.orderDistributions[1] = new OrderDistribution();
        data.orderDistributions[1].disName = "午餐";
        data.orderDistributions[1].disFrame = "(10:00-14:00)";
        data.orderDistributions[1].count = 200 + new Random().nextInt(50);
        data.orderDistributions[1].compareLast = new Random().nextInt(9);
        data.orderDistributions[1].compareLast0 = new Random().nextInt(30);
        data.orderDistributions[1].compareLast7 = new Random().nextInt(40);
        data.orderDistributions[1].compareLast30 = new Random().nextInt(50);
        data.orderDistributions[1].compareLastCustom = new Random().nextInt(45);

        data.orderDistributions[2] = new OrderDistribution();
        data.orderDistributions[2].disName = "下午茶";
        data.orderDistributions[2].disFrame = "(14:00-16:00)";
        data.orderDistributions[2].count = 50 + new Random().nextInt(15);
        data.orderDistributions[2].compareLast = new Random().nextInt(9);
        data.orderDistributions[2].compareLast0 = new Random().nextInt(12);
        data.orderDistributions[2].compareLast7 = new Random().nextInt(25);
        data.orderDistributions[2].compareLast30 = new Random().nextInt(30);
        data.orderDistributions[2].compareLastCustom = new Random().nextInt(27);

        data.orderDistributions[3] = new OrderDistribution();
        data.orderDistributions[3].disName = "晚餐";
        data.orderDistributions[3].disFrame = "(16:00-21:00)";
        data.orderDistributions[3].count = 180 + new Random().nextInt(50);
        data.orderDistributions[3].compareLast = new Random().nextInt(9);
        data.orderDistributions[3].compareLast0 = new Random().nextInt(30);
        data.orderDistributions[3].compareLast7 = new Random().nextInt(40);
        data.orderDistributions[3].compareLast30 = new Random().nextInt(50);
        data.orderDistributions[3].compareLastCustom = new Random().nextInt(35);

        data.orderDistributions[4] = new OrderDistribution();
        data.orderDistributions[4].disName = "宵夜";
        data.orderDistributions[4].disFrame = "(21:00-05:00)";
        data.orderDistributions[4].count = new Random().nextInt(5);
        data.orderDistributions[4].compareLast = new Random().nextInt(9);
        data.orderDistributions[4].compareLast0 = new Random().nextInt(3);
        data.orderDistributions[4].compareLast7 = new Random().nextInt(8);
        data.orderDistributions[4].compareLast30 = new Random().nextInt(15);
        data.orderDistributions[4].compareLastCustom = new Random().nextInt(10);
    }

    /**
     * 设置订单支付分布数据
     */
    private void setOrderPaymentDistributions(OpenData data) {
        data.orderDistributions = new OrderDistribution[5];
        data.orderDistributions[0] = new OrderDistribution();
        data.orderDistributions[0].disName = "0-50";
        data.orderDistributions[0].disFrame = "";
        data.orderDistributions[0].count = new Random().nextInt(15);
        data.orderDistributions[0].compareLast = new Random().nextInt(9);
        data.orderDistributions[0].compareLast0 = new Random().nextInt(5);
        data.orderDistributions[0].compareLast7 = new Random().nextInt(10);
        data.orderDistributions[0].compareLast30 = new Random().nextInt(25);
        data.orderDistributions[0].compareLastCustom = new Random().nextInt(16);

        data.orderDistributions[1] = new OrderDistribution();
        data.orderDistributions[1].disName = "50-100";
        data.orderDistributions[1].disFrame = "";
        data.orderDistributions[1].count = 56 + new Random().nextInt(50);
        data.orderDistributions[1].compareLast = new Random().nextInt(9);
        data.orderDistributions[1].compareLast0 = new Random().nextInt(30);
        data.orderDistributions[1].compareLast7 = new Random().nextInt(50);
        data.orderDistributions[1].compareLast30 = new Random().nextInt(70);
        data.orderDistributions[1].compareLastCustom = new Random().nextInt(55);

        data.orderDistributions[2] = new OrderDistribution();
        data.orderDistributions[2].disName = "100-300";
        data.orderDistributions[2].disFrame = "";
        data.orderDistributions[2].count = 88 + new Random().nextInt(50);
        data.orderDistributions[2].compareLast = new Random().nextInt(9);
        data.orderDistributions[2].compareLast0 = new Random().nextInt(15);
        data.orderDistributions[2].compareLast7 = new Random().nextInt(20);
        data.orderDistributions[2].compareLast30 = new Random().nextInt(40);
        data.orderDistributions[2].compareLastCustom = new Random().nextInt(32);

        data.orderDistributions[3] = new OrderDistribution();
        data.orderDistributions[3].disName = "300-800";
        data.orderDistributions[3].disFrame = "";
        data.orderDistributions[3].count = 30 + new Random().nextInt(30);
        data.orderDistributions[3].compareLast = new Random().nextInt(9);
        data.orderDistributions[3].compareLast0 = new Random().nextInt(15);
        data.orderDistributions[3].compareLast7 = new Random().nextInt(28);
        data.orderDistributions[3].compareLast30 = new Random().nextInt(32);
        data.orderDistributions[3].compareLastCustom = new Random().nextInt(25);

        data.orderDistributions[4] = new OrderDistribution();
        data.orderDistributions[4].disName = "800以上";
        data.orderDistributions[4].disFrame = "";
        data.orderDistributions[4].count = new Random().nextInt(10);
        data.orderDistributions[4].compareLast = new Random().nextInt(9);
        data.orderDistributions[4].compareLast0 = new Random().nextInt(3);
        data.orderDistributions[4].compareLast7 = new Random().nextInt(5);
        data.orderDistributions[4].compareLast30 = new Random().nextInt(8);
        data.orderDistributions[4].compareLastCustom = new Random().nextInt(6);
    }

    /**
     * 更新订单分布数据
     */
    private void updateOrderDistributions(OpenData data) {
        if (!EmptyUtils.isEmpty(data.orderDistributions)) {
            curODData = data.orderDistributions;
            if (lvBROpenOrderDistribution != null && !EmptyUtils.isEmpty(curODData)) {
                // A fresh list is made here, so the list overload never receives its own field
                // list.
                ArrayList<OrderDistribution> orderDistributions = new ArrayList<>(Arrays.asList(curODData));
                updateOrderDistributions(orderDistributions);
            }
        }
        if (isFirstLoad && svBROpenData != null) {
            isFirstLoad = false;
            // Scrolls to the top after the first fill, since adding rows to the list can shift the
            // page position.
            svBROpenData.smoothScrollTo(0, 0);
        }
    }


    /**
     * Adds the elements starting from ZERO, so an empty array gives 0; a null element makes
     * BigDecimal.add throw NullPointerException.
     */
    private BigDecimal getTotalValue(BigDecimal[] sub) {
        BigDecimal res = BigDecimal.ZERO;
        for (BigDecimal bigDecimal : sub) {
            res = res.add(bigDecimal);
        }
        return res;
    }

    public void showBusinessReportDateTimePickerPopWindow() {
        // Closes any earlier window first; setTimeSelected(true) is set on it before dismiss.
        if (brDateTimePickerPopWindow != null) {
            brDateTimePickerPopWindow.setTimeSelected(true);
            brDateTimePickerPopWindow.dismiss();
            brDateTimePickerPopWindow = null;
        }
        brDateTimePickerPopWindow = new BusinessReportDateTimePickerPopWindow(getActivity());
        // The window is built and its listener attached here; the arguments passed to
        // setSingleDateShow are (false, true).
        brDateTimePickerPopWindow.setSingleDateShow(false, true);
        brDateTimePickerPopWindow.setOnDateTimePickFinishedListener(new BusinessReportDateTimePickerPopWindow.OnDateTimePickFinishedListener() {
            @Override
            public void dateTimePickFinish(String start, String end) {
                // A finished pick stores the range, switches to type 4 and fetches; the custom
                // comparison label appears once setBusinessOpenData runs.
                lastCustomDeadline = end;
                selectCustomLastDays = TimeUtils.getIntervalTime(start, end, ConstUtils.TimeUnit.DAY);
                dateShowType = 4;
                startTime = start;
                endTime = end;
                getBusinessOpenData();
            }

            @Override
            public void dismiss(boolean isDismiss) {
                // On a dismiss with isDismiss false, and while the custom label is not showing,
                // the preset button in lastHistoryShowType is checked again and the custom button
                // unchecked. A value of -1 (custom never chosen), 0 or 2 falls back to seven days.
                if (!isDismiss) {
                    // Comparing the label text with the custom label string shows whether the
                    // custom range is already on screen.
                    if (!tvBROpenLastDays.getText().toString().trim().equals(getString(R.string.online_business_report_online_business_report_compare_previous_days_custom))) {
                        switch (lastHistoryShowType) {
                            case 1:
                                if (rbBROpenYesterday != null) {
                                    rbBROpenYesterday.setChecked(true);
                                }
                                break;
                            case 3:
                                if (rbBROpenLast30Days != null) {
                                    rbBROpenLast30Days.setChecked(true);
                                }
                                break;
                            case -1:
                            case 0:
                            case 2:
                                if (rbBROpenLast7Days != null) {
                                    rbBROpenLast7Days.setChecked(true);
                                }
                                break;
                        }
                        if (rbBROpenCustomDays != null) {
                            rbBROpenCustomDays.setChecked(false);
                        }
                    }
                }
            }
        });
    }

    /**
     * Sets an arrow and a color by the sign of compareValue: below zero uses arrows_down and
     * color_119e0e, zero uses "--" and color_333333, above zero uses arrows_up and color_f10000.
     * The value text always gets the same color as its arrow. A null value, or either view
     * missing, leaves both views as they were.
     */
    private void setCompareData(BigDecimal compareValue, TextView tvCompareDesc, TextView tvDataDesc) {
        if (tvCompareDesc != null && tvDataDesc != null && !EmptyUtils.isEmpty(compareValue)) {
            // compareTo ignores scale, so 0.00 counts as zero and goes to the "--" branch.
            if (compareValue.compareTo(BigDecimal.ZERO) < 0) {
                // 下降
                tvCompareDesc.setText(R.string.arrows_down);
                tvCompareDesc.setTextColor(tvCompareDesc.getContext().getResources().getColor(R.color.color_119e0e));
                tvDataDesc.setText(StringUtil.getDecimalStrValue(compareValue));
                tvDataDesc.setTextColor(tvDataDesc.getContext().getResources().getColor(R.color.color_119e0e));
            } else if (compareValue.compareTo(BigDecimal.ZERO) == 0) {
                // 无变化
                tvCompareDesc.setText("--");
                tvCompareDesc.setTextColor(tvCompareDesc.getContext().getResources().getColor(R.color.color_333333));
                tvDataDesc.setText(StringUtil.getDecimalStrValue(compareValue));
                tvDataDesc.setTextColor(tvDataDesc.getContext().getResources().getColor(R.color.color_333333));
            } else {
                // 上升
                tvCompareDesc.setText(R.string.arrows_up);
                tvCompareDesc.setTextColor(tvCompareDesc.getContext().getResources().getColor(R.color.color_f10000));
                tvDataDesc.setText(StringUtil.getDecimalStrValue(compareValue));
                tvDataDesc.setTextColor(tvDataDesc.getContext().getResources().getColor(R.color.color_f10000));
            }
        }
    }

    /**
     * Sets up the chart once per view: touch is on, but drag, scale, zoom and tap/drag
     * highlighting are off. The axis limits set here (X 0 to 23, left Y 0 to 2000) are only
     * starting values; updateXAxisMaximun and updateYAxisMaximun replace them on each redraw.
     */
    public void chartInit() {
        if (lcBROpenLastDaysData != null) {
            lcBROpenLastDaysData.setOnChartValueSelectedListener(this);
            lcBROpenLastDaysData.getDescription().setEnabled(false);
            lcBROpenLastDaysData.setTouchEnabled(true);
            lcBROpenLastDaysData.setDragDecelerationFrictionCoef(0.9f);
            lcBROpenLastDaysData.setDragEnabled(false);
            lcBROpenLastDaysData.setScaleEnabled(false);
            lcBROpenLastDaysData.setDrawGridBackground(false);
            lcBROpenLastDaysData.setHighlightPerDragEnabled(false);
            lcBROpenLastDaysData.setHighlightPerTapEnabled(false);
            lcBROpenLastDaysData.setPinchZoom(false);
            lcBROpenLastDaysData.setDoubleTapToZoomEnabled(false);
            lcBROpenLastDaysData.setBackgroundColor(lcBROpenLastDaysData.getContext().getResources().getColor(R.color.transparent));

            // Starts the first X-axis animation; updateYAxisMaximun starts it again on each
            // redraw.
            lcBROpenLastDaysData.animateX(1000);

            Legend l = lcBROpenLastDaysData.getLegend();
            l.setForm(Legend.LegendForm.LINE);
            l.setTypeface(mTfLight);
            l.setTextSize(11f);
            l.setTextColor(lcBROpenLastDaysData.getContext().getResources().getColor(R.color.color_333333));
            l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
            l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
            l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
            l.setDrawInside(false);

            XAxis xAxis = lcBROpenLastDaysData.getXAxis();
            xAxis.setTypeface(mTfLight);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setTextSize(11f);
            xAxis.setTextColor(lcBROpenLastDaysData.getContext().getResources().getColor(R.color.color_333333));
            xAxis.setAxisMinimum(0);
            xAxis.setAxisMaximum(23f);
            xAxis.setLabelCount(7);
            xAxis.setDrawGridLines(false);
            xAxis.setDrawAxisLine(false);

            YAxis leftAxis = lcBROpenLastDaysData.getAxisLeft();
            leftAxis.setTypeface(mTfLight);
            leftAxis.setTextColor(lcBROpenLastDaysData.getContext().getResources().getColor(R.color.color_333333));
            // Four labels over 0 to the axis maximum; the Y-axis update sets the same count after
            // changing the maximum.
            leftAxis.setLabelCount(4);
            leftAxis.setAxisMaximum(2000f);
            leftAxis.setAxisMinimum(0f);
            leftAxis.setDrawGridLines(true);
            leftAxis.setGranularityEnabled(true);

            YAxis rightAxis = lcBROpenLastDaysData.getAxisRight();
            // Only the left axis is shown; the data set below depends on the left axis.
            rightAxis.setEnabled(false);
        }
    }

    /**
     * Scales both axes and then reuses the chart's first data set when one exists, so the series
     * style is only set the first time. Once a data set exists, later calls take the first branch,
     * so the legend label stays whatever the title held when the set was built.
     */
    private void setOpenChartData(ArrayList<Entry> values) {
        if (lcBROpenLastDaysData != null) {
            Context context = lcBROpenLastDaysData.getContext();

            // The X-axis step runs first because it writes each entry's label data, and the copy
            // made next holds those same Entry objects.
            updateXAxisMaximun(values);
            updateYAxisMaximun(values);

            openData = new ArrayList<>(values);

            if (lcBROpenLastDaysData.getData() != null && lcBROpenLastDaysData.getData().getDataSetCount() > 0) {
                LineDataSet set1 = (LineDataSet) lcBROpenLastDaysData.getData().getDataSetByIndex(0);
                set1.setValueTextColor(context.getResources().getColor(R.color.color_fa5810));
                // Swapping the values into the existing set keeps its style; notifyDataChanged and
                // notifyDataSetChanged recompute bounds before invalidate redraws.
                set1.setValues(openData);
                lcBROpenLastDaysData.getData().notifyDataChanged();
                lcBROpenLastDaysData.notifyDataSetChanged();
                lcBROpenLastDaysData.invalidate();
            } else {
                String label = "当前数据";
                if (tvBROpenDataTitle != null) {
                    // The legend label comes from the visible title, or "当前数据" when the title is
                    // missing or blank.
                    label = tvBROpenDataTitle.getText().toString().trim().isEmpty() ? "当前数据" : tvBROpenDataTitle.getText().toString().trim();
                }
                LineDataSet set1;
                set1 = new LineDataSet(openData, label);
                set1.setColor(context.getResources().getColor(R.color.color_f89e01));
                set1.setCircleColor(context.getResources().getColor(R.color.color_50_f89e01));
                set1.setAxisDependency(YAxis.AxisDependency.LEFT);
                set1.setLineWidth(2f);
                set1.setCircleRadius(3f);
                set1.setFillAlpha(65);
                // The second setFillColor call below overrides this one, so the area under the
                // line uses color_50_f89e01.
                set1.setFillColor(ColorTemplate.getHoloBlue());
                set1.setHighLightColor(Color.rgb(244, 117, 117));
                set1.setDrawCircleHole(false);
                set1.setFillColor(context.getResources().getColor(R.color.color_50_f89e01));
                set1.setDrawFilled(true);
                set1.setDrawCircles(true);
                set1.setDrawValues(true);
                set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);

                ArrayList<ILineDataSet> dataSets = new ArrayList<>();
                dataSets.add(set1); // add the data sets

                LineData data = new LineData(dataSets);
                data.setValueTextColor(context.getResources().getColor(R.color.color_fa5810));
                data.setValueTextSize(9f);

                lcBROpenLastDaysData.setData(data);
            }
        }
    }

    /**
     * Sets each entry's label data for the current period and the X range, then installs a
     * formatter that reads those labels. valuesTmp is the caller's list itself, so the labels are
     * written onto the caller's entries. An empty or null list changes nothing, including the
     * formatter from the previous call.
     */
    private void updateXAxisMaximun(ArrayList<Entry> values) {
        if (!EmptyUtils.isEmpty(values)) {
            XAxis xAxis = lcBROpenLastDaysData.getXAxis();
            ArrayList<Entry> valuesTmp = values;
            switch (dateShowType) {
                // Hourly view: only indices divisible by three, apart from zero, get their index
                // as a label. For 24 entries, indices 3, 6, … 21 are labeled and the rest get
                // empty text.
                case 1:
                    int k = 0;
                    int maxValues = valuesTmp.size();
                    while (k < maxValues) {
                        if (k == 0) {
                            valuesTmp.get(0).setData("");
                        } else {
                            if (k % 3 == 0) {
                                valuesTmp.get(k).setData(k);
                            } else {
                                valuesTmp.get(k).setData("");
                            }
                        }
                        k++;
                    }
                    xAxis.setAxisMaximum(23f);
                    xAxis.setAxisMinimum(0f);
                    break;
                case 3:
                    // Thirty-day view: every fourth entry gets a date. The offset is count - size,
                    // so with 30 entries index 0 is labeled with the date 30 days before today and
                    // index 28 with the date 2 days before.
                    int count = 0;
                    while (count < valuesTmp.size()) {
                        if (count % 4 == 0) {
                            valuesTmp.get(count).setData(beforeAfterDate(count - valuesTmp.size()));
                        } else {
                            valuesTmp.get(count).setData("");
                        }
                        count++;
                    }
                    xAxis.setAxisMaximum(30f);
                    xAxis.setAxisMinimum(1f);
                    break;
                case 4:
                    // Custom view: up to 9 entries are all labeled, 10 to 13 get every second
                    // label, and 14 or more use step = size / 7. For example, 20 entries give step
                    // 2 and 31 give step 4; step is at least 2 in that branch.
                    if (valuesTmp.size() <= 9) {
                        for (int t = 0; t < valuesTmp.size(); t++) {
                            valuesTmp.get(t).setData(beforeAfterDate((t - valuesTmp.size())));
                        }
                    } else if (valuesTmp.size() < 14) {
                        for (int t = 0; t < valuesTmp.size(); t++) {
                            if (t % 2 == 0) {
                                valuesTmp.get(t).setData(beforeAfterDate((t - valuesTmp.size())));
                            } else {
                                valuesTmp.get(t).setData("");
                            }
                        }
                    } else {
                        int step = valuesTmp.size() / 7;
                        for (int t = 0; t < valuesTmp.size(); t++) {
                            if (t % step == 0) {
                                valuesTmp.get(t).setData(beforeAfterDate((t - valuesTmp.size())));
                            } else {
                                valuesTmp.get(t).setData("");
                            }
                        }
                    }
                    // The custom axis ends at size - 1, and every branch except the hourly one
                    // starts the axis at 1.
                    xAxis.setAxisMaximum(valuesTmp.size() - 1);
                    xAxis.setAxisMinimum(1f);
                    break;
                default:
                    // Seven-day and other types label every entry with its date, size - m days
                    // before today, on an axis from 1 to 7.
                    int m = 0;
                    int maxSize = valuesTmp.size();
                    while (m < maxSize) {
                        valuesTmp.get(m).setData(beforeAfterDate((m - valuesTmp.size())));
                        m++;
                    }
                    xAxis.setAxisMaximum(7f);
                    xAxis.setAxisMinimum(1f);
            }
            // The formatter reads the label of list element (int) value - 1, so axis value v shows
            // element v - 1, which sits at x = v. Values below 1 show nothing, and values past
            // the end repeat the last element's label. It holds this call's
            // list, and the next call installs a new formatter.
            xAxis.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    if (!EmptyUtils.isEmpty(valuesTmp)) {
                        int index = (int) value - 1;
                        if (index < 0) {
                            return "";
                        }
                        if (index > valuesTmp.size() - 1) {
                            return "" + valuesTmp.get(valuesTmp.size() - 1).getData();
                        } else {
                            return "" + valuesTmp.get(index).getData();
                        }
                    }
                    return "";
                }
            });
        }
    }

    /**
     * Returns the date that many days from now, formatted MM-dd in the default locale; negative
     * counts go back. The cast to long comes before the multiplication, so -30 days gives
     * -2,592,000,000 ms, which would overflow int arithmetic.
     */
    public static String beforeAfterDate(int beforeAfterDaysCount) {
        return TimeUtils.milliseconds2String(System.currentTimeMillis() + (long) beforeAfterDaysCount * 24 * 60 * 60 * 1000, new SimpleDateFormat("MM-dd", Locale.getDefault()));
    }

    /**
     * Rounds the Y maximum up from the leading digit of the largest value. A peak of 0 or below
     * gives 100, and a one-digit peak gives 12.
     */
    private void updateYAxisMaximun(ArrayList<Entry> values) {
        float Ymax = getMaxValue(values);

        float Yround = 0;
        // The digit count comes from the truncated integer, so a peak of 0.5 counts as one digit
        // and gives 12.
        int YmaxLens = String.valueOf((int) Ymax).length();
        if (Ymax <= 0) {
            Yround = 100f;
        } else {
            if (YmaxLens == 1) {
                Yround = 12;
            } else {
                BigDecimal mul = new BigDecimal(10).pow(YmaxLens - 1);
                // 按最高位向上取整
                int defaultRound = StringUtil.getDecimalValue(Ymax).divide(mul, 2, BigDecimal.ROUND_HALF_UP).intValue();
                float roundUp = new BigDecimal(defaultRound).add(BigDecimal.ONE).multiply(mul).floatValue();
                // 留白超过半个量级时减去半个量级
                float halfStep = mul.divide(new BigDecimal(2), 2, BigDecimal.ROUND_HALF_UP).intValue();
                // For 1234.5 the gap 2000 - 1234.5 = 765.5 is at least halfStep 500, so the axis
                // ends at 1500. For 1850 the gap is 150, so it stays at 2000. For 95 (mul 10,
                // halfStep 5) the gap 100 - 95 = 5 meets halfStep exactly, so the axis ends at 95.
                Yround = roundUp - Ymax >= halfStep ? roundUp - halfStep : roundUp;
            }
        }

        // Restarts the X-axis animation so the redrawn series animates in.
        lcBROpenLastDaysData.animateX(1000);
        YAxis leftAxis = lcBROpenLastDaysData.getAxisLeft();
        leftAxis.setAxisMaximum(Yround);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setLabelCount(4);
    }

    /**
     * Returns the largest Y in every list given, skipping empty or null lists. It starts from 0,
     * so all-negative or empty input returns 0, which sends updateYAxisMaximun to its 100 branch.
     */
    private float getMaxValue(ArrayList<Entry>... values) {
        float maxValue = 0f;
        for (ArrayList<Entry> xi : values) {
            if (!EmptyUtils.isEmpty(xi)) {
                for (int i = 0; i < xi.size(); i++) {
                    if (maxValue < xi.get(i).getY()) {
                        maxValue = xi.get(i).getY();
                    }
                }
            }
        }
        return maxValue;
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // Only logs the selected entry; the chart turned tap and drag highlighting off in
        // chartInit.
        Logger.i("Entry selected ===>" + e.toString());
    }

    @Override
    public void onNothingSelected() {
        Logger.i("Nothing selected ===> Nothing selected.");
    }

    @Override
    public void onClick(View v) {
        // Each tile sets its figure type and fetches again through updateOpenXxxData(true); a tap
        // on the tile already selected returns early, so no repeat request goes out.
        int vId = v.getId();
        if (vId == R.id.llBROpenIncome) {
            if (chartShowType == 0) {
                // 当前状态，不做处理
                return;
            }
            updateOpenIncomeData(true);
        } else if (vId == R.id.llBROpenTurnover) {
            if (chartShowType == 1) {
                // 当前状态，不做处理
                return;
            }
            updateOpenTurnoverData(true);
        } else if (vId == R.id.llBROpenMealFee) {
            if (chartShowType == 2) {
                // 当前状态，不做处理
                return;
            }
            updateOpenMealFeeData(true);
        } else if (vId == R.id.llBROpenDeliverFee) {
            if (chartShowType == 3) {
                // 当前状态，不做处理
                return;
            }
            updateOpenDeliverFeeData(true);
        } else if (vId == R.id.llBROpenOrder) {
            if (chartShowType == 4) {
                // 当前状态，不做处理
                return;
            }
            updateOpenOrderData(true);
        } else if (vId == R.id.llBROpenTicketDsAmount) {
            if (chartShowType == 5) {
                // 当前状态，不做处理
                return;
            }
            updateOpenTicketDsAmountData(true);
        } else if (vId == R.id.llBROpenEventDsAmount) {
            if (chartShowType == 6) {
                // 当前状态，不做处理
                return;
            }
            updateOpenEventDsAmountData(true);
        } else if (vId == R.id.llBROpenMemberDsAmount) {
            if (chartShowType == 7) {
                // 当前状态，不做处理
                return;
            }
            updateOpenMemberDsAmountData(true);
        } else if (vId == R.id.tvBROpenDataDetails) {
            // 查看当前图表详情
            String opTitle;
            // Types 6 and 7 have no case here and use the default title; the toast is the only
            // result of tapping details.
            switch (chartShowType) {
                case 1:
                    // 营业额
                    opTitle = getString(R.string.turnover);
                    break;
                case 2:
                    // 餐费
                    opTitle = getString(R.string.online_business_report_event_subsidies);
                    break;
                case 3:
                    // 配送费
                    opTitle = getString(R.string.online_business_report_open_customer_payment);
                    break;
                case 4:
                    // 营业订单
                    opTitle = getString(R.string.online_business_report_total_today_open_order);
                    break;
                case 5:
                    // 券优惠
                    opTitle = getString(R.string.online_business_report_order_payment_mean);
                    break;
                default:
                    // 营收
                    opTitle = getString(R.string.online_business_report_today_projected_income);
            }
            opTitle += "查看详情";
            CustomToast.showShortToastSafe(v.getContext(), opTitle, R.layout.custom_view_custom_toast);
        } else if (vId == R.id.rbBROpenCustomDays) {
            // The custom button's click only shows the "not supported" toast; restoring the
            // previous button is done in onCheckedChanged.
            CustomToast.showShortToastSafe(v.getContext(), "暂不支持自定义查询", R.layout.custom_view_custom_toast);
        }
    }

    /**
     * 更新营收数据
     */
    public void updateOpenIncomeData(boolean isRequest) {
        if (isRequest) {
            chartShowType = 0;
            getBusinessOpenData();
        } else {
            updateChartData(0);
        }
    }

    /**
     * 更新营业额数据
     */
    public void updateOpenTurnoverData(boolean isRequest) {
        if (isRequest) {
            chartShowType = 1;
            getBusinessOpenData();
        } else {
            updateChartData(1);
        }
    }

    /**
     * 更新餐费数据
     */
    public void updateOpenMealFeeData(boolean isRequest) {
        if (isRequest) {
            chartShowType = 2;
            getBusinessOpenData();
        } else {
            updateChartData(2);
        }
    }

    /**
     * 更新配送费数据
     */
    public void updateOpenDeliverFeeData(boolean isRequest) {
        if (isRequest) {
            chartShowType = 3;
            getBusinessOpenData();
        } else {
            updateChartData(3);
        }
    }

    /**
     * 更新营业订单数据
     */
    public void updateOpenOrderData(boolean isRequest) {
        if (isRequest) {
            chartShowType = 4;
            getBusinessOpenData();
        } else {
            updateChartData(4);
        }
    }

    public void updateOpenTicketDsAmountData(boolean isRequest) {
        if (isRequest) {
            chartShowType = 5;
            getBusinessOpenData();
        } else {
            updateChartData(5);
        }
    }

    public void updateOpenEventDsAmountData(boolean isRequest) {
        if (isRequest) {
            chartShowType = 6;
            getBusinessOpenData();
        } else {
            updateChartData(6);
        }
    }

    public void updateOpenMemberDsAmountData(boolean isRequest) {
        if (isRequest) {
            chartShowType = 7;
            getBusinessOpenData();
        } else {
            updateChartData(7);
        }
    }

    /**
     * 更新图表展示数据
     */
    public void updateChartData(int selectedType) {
        if (!EmptyUtils.isEmpty(curMGBusiness)) {
            chartShowType = selectedType;
            BigDecimal compareValue = BigDecimal.ZERO;
            if (!EmptyUtils.isEmpty(curMGBusiness.compare)) {
                // 设置对比数据展示内容
                switch (chartShowType) {
                    case 1:
                        compareValue = curMGBusiness.compare.turnover;
                        break;
                    case 2:
                        compareValue = curMGBusiness.compare.mealFee;
                        break;
                    case 3:
                        compareValue = curMGBusiness.compare.deliverFee;
                        break;
                    case 4:
                        compareValue = curMGBusiness.compare.validNum;
                        break;
                    case 5:
                        compareValue = curMGBusiness.compare.ticketAmount;
                        break;
                    case 6:
                        compareValue = curMGBusiness.compare.actAmount;
                        break;
                    case 7:
                        compareValue = curMGBusiness.compare.vipAmount;
                        break;
                    default:
                        compareValue = curMGBusiness.compare.income;
                }
            }
            setCompareData(compareValue, tvBROpenCompareArrows, tvBROpenCompareData);

            ArrayList<Entry> chartValues = new ArrayList<>();
            // The hourly period uses hoursHis; a null or empty array is replaced with 24 zeros
            // stored back on the reply, so the chart shows a flat line at zero.
            if (dateShowType == 1) {
                if (EmptyUtils.isEmpty(curMGBusiness.hoursHis) || curMGBusiness.hoursHis.length == 0) {
                    curMGBusiness.hoursHis = new BigDecimal[24];
                    Arrays.fill(curMGBusiness.hoursHis, BigDecimal.ZERO);
                }
                // 设置按小时展示
                chartValues = arrayToEntryList(curMGBusiness.hoursHis);
            } else {
                // 设置按日展示
                chartValues = arrayToEntryList(curMGBusiness.date);
            }
            // 设置图表数据
            setOpenChartData(chartValues);

            // 设置选择背景图
            setOpenDataTagSelected();
        }
    }

    /**
     * 设置数据选择背景图
     */
    private void setOpenDataTagSelected() {
        if (llBROpenIncome != null) {
            llBROpenIncome.setBackground(chartShowType > 0 ? llBROpenIncome.getContext().getResources().getDrawable(R.drawable.shape_gray_ra5_et) : llBROpenIncome.getContext().getResources().getDrawable(R.drawable.shape_ffcc_yellow_ra5));
        }
        if (llBROpenTurnover != null) {
            llBROpenTurnover.setBackground(chartShowType == 1 ? llBROpenTurnover.getContext().getResources().getDrawable(R.drawable.shape_ffcc_yellow_ra5) : llBROpenTurnover.getContext().getResources().getDrawable(R.drawable.shape_gray_ra5_et));
        }
        if (llBROpenMealFee != null) {
            llBROpenMealFee.setBackground(chartShowType == 2 ? llBROpenMealFee.getContext().getResources().getDrawable(R.drawable.shape_ffcc_yellow_ra5) : llBROpenMealFee.getContext().getResources().getDrawable(R.drawable.shape_gray_ra5_et));
        }
        if (llBROpenDeliverFee != null) {
            llBROpenDeliverFee.setBackground(chartShowType == 3 ? llBROpenDeliverFee.getContext().getResources().getDrawable(R.drawable.shape_ffcc_yellow_ra5) : llBROpenDeliverFee.getContext().getResources().getDrawable(R.drawable.shape_gray_ra5_et));
        }
        if (llBROpenOrder != null) {
            llBROpenOrder.setBackground(chartShowType == 4 ? llBROpenOrder.getContext().getResources().getDrawable(R.drawable.shape_ffcc_yellow_ra5) : llBROpenOrder.getContext().getResources().getDrawable(R.drawable.shape_gray_ra5_et));
        }
        if (llBROpenTicketDsAmount != null) {
            llBROpenTicketDsAmount.setBackground(chartShowType == 5 ? llBROpenTicketDsAmount.getContext().getResources().getDrawable(R.drawable.shape_ffcc_yellow_ra5) : llBROpenTicketDsAmount.getContext().getResources().getDrawable(R.drawable.shape_gray_ra5_et));
        }
        if (llBROpenEventDsAmount != null) {
            llBROpenEventDsAmount.setBackground(chartShowType == 6 ? llBROpenEventDsAmount.getContext().getResources().getDrawable(R.drawable.shape_ffcc_yellow_ra5) : llBROpenEventDsAmount.getContext().getResources().getDrawable(R.drawable.shape_gray_ra5_et));
        }
        if (llBROpenMemberDsAmount != null) {
            llBROpenMemberDsAmount.setBackground(chartShowType == 7 ? llBROpenMemberDsAmount.getContext().getResources().getDrawable(R.drawable.shape_ffcc_yellow_ra5) : llBROpenMemberDsAmount.getContext().getResources().getDrawable(R.drawable.shape_gray_ra5_et));
        }
        if (tvBROpenDataTitle != null && tvBROpenDataInfo != null) {
            switch (chartShowType) {
                case 1:
                    tvBROpenDataTitle.setText(R.string.turnover);
                    tvBROpenDataInfo.setVisibility(View.GONE);
                    tvBROpenDataInfo.setText(R.string.online_business_report_analysis_turnover_info);
                    break;
                case 2:
                    tvBROpenDataTitle.setText(R.string.online_business_report_today_order_meal_fee);
                    tvBROpenDataInfo.setVisibility(View.GONE);
                    break;
                case 3:
                    tvBROpenDataTitle.setText(R.string.online_business_report_today_deliver_fee);
                    tvBROpenDataInfo.setVisibility(View.GONE);
                    break;
                case 4:
                    tvBROpenDataTitle.setText(R.string.online_business_report_total_today_open_order);
                    tvBROpenDataInfo.setVisibility(View.GONE);
                    break;
                case 5:
                    tvBROpenDataTitle.setText(R.string.online_business_report_today_ticket_ds_amount);
                    tvBROpenDataInfo.setVisibility(View.GONE);
                    break;
                case 6:
                    tvBROpenDataTitle.setText(R.string.online_business_report_today_event_ds_amount);
                    tvBROpenDataInfo.setVisibility(View.GONE);
                    break;
                case 7:
                    tvBROpenDataTitle.setText(R.string.online_business_report_today_member_ds_amount);
                    tvBROpenDataInfo.setVisibility(View.GONE);
                    break;
                default:
                    tvBROpenDataTitle.setText(R.string.online_business_report_today_projected_income);
                    tvBROpenDataInfo.setVisibility(View.GONE);
                    tvBROpenDataInfo.setText(R.string.online_business_report_today_projected_income_info);
            }
        }
    }

    /**
     * X positions start at 1, so element i sits at x = i + 1; the axis formatter reads element
     * value - 1, which points back to the same element.
     */
    private ArrayList<Entry> arrayToEntryList(DateData[] data) {
        ArrayList<Entry> list = new ArrayList<Entry>();
        for (int i = 0; i < data.length; i++) {
            list.add(new Entry(i + 1, data[i].total.floatValue()));
        }
        return list;
    }

    /**
     * Same 1-based X layout for plain values; a null element makes floatValue throw
     * NullPointerException.
     */
    private ArrayList<Entry> arrayToEntryList(BigDecimal[] data) {
        ArrayList<Entry> list = new ArrayList<Entry>();
        for (int i = 0; i < data.length; i++) {
            list.add(new Entry(i + 1, data[i].floatValue()));
        }
        return list;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // In a RadioGroup, switching buttons sends one call for the old button (false) and one for
        // the new (true); each branch returns on false, so only the newly checked button acts.
        int cbId = buttonView.getId();
        if (cbId == R.id.rbBROpenYesterday) {
            if (!isChecked) {
                return;
            }
            dateShowType = 1;
            // 86400000 ms is one day, so the window runs from 24 hours ago to now.
            startTime = TimeUtils.milliseconds2String(TimeUtils.getCurTimeMills() - 86400000);// 起始时间
            endTime = TimeUtils.getCurTimeString();// 截止时间
            getBusinessOpenData();
        } else if (cbId == R.id.rbBROpenLast7Days) {
            if (!isChecked) {
                return;
            }
            dateShowType = 2;
            startTime = TimeUtils.milliseconds2String(TimeUtils.getCurTimeMills() - 604800000);// 起始时间
            endTime = TimeUtils.getCurTimeString();// 截止时间
            getBusinessOpenData();
        } else if (cbId == R.id.rbBROpenLast30Days) {
            if (!isChecked) {
                return;
            }
            dateShowType = 3;
            // Each 1296000000 ms is 15 days, so two of them make 30 days (2,592,000,000 ms); the
            // subtraction is done in long because getCurTimeMills returns long.
            startTime = TimeUtils.milliseconds2String(TimeUtils.getCurTimeMills() - 1296000000 - 1296000000);// 起始时间
            endTime = TimeUtils.getCurTimeString();// 截止时间
            getBusinessOpenData();
        } else if (cbId == R.id.rbBROpenCustomDays) {
            if (!isChecked) {
                return;
            }
            // Records the current period before the custom button takes over, so the previous
            // preset button can be checked again.
            lastHistoryShowType = dateShowType;
            CustomToast.showShortToastSafe(getContext(), "暂不支持自定义查询", R.layout.custom_view_custom_toast);
            // 自定义查询暂不支持, 恢复之前的选择
            if (!tvBROpenLastDays.getText().toString().trim().equals(getString(R.string.online_business_report_online_business_report_compare_previous_days_custom))) {
                switch (lastHistoryShowType) {
                    case 0:
                    case 1:
                        if (rbBROpenYesterday != null) {
                            rbBROpenYesterday.setChecked(true);
                        }
                        break;
                    case 2:
                        if (rbBROpenLast7Days != null) {
                            rbBROpenLast7Days.setChecked(true);
                        }
                        break;
                    case 3:
                        if (rbBROpenLast30Days != null) {
                            rbBROpenLast30Days.setChecked(true);
                        }
                        break;
                }
                if (rbBROpenCustomDays != null) {
                    rbBROpenCustomDays.setChecked(false);
                }
            }
        } else if (cbId == R.id.rbBROpenDistributionTimeType) {
            if (!isChecked) {
                return;
            }
            if (tvBROpenDistributionTypeTitle != null) {
                tvBROpenDistributionTypeTitle.setText(R.string.time_frame);
            }
            // Rebuilds the sample rows on the same OpenData from the last fetch, so a fetch must
            // have run first; a null curOData makes this throw.
            setOrderTimeDistributions(curOData);
            updateOrderDistributions(curOData);
        } else if (cbId == R.id.rbBROpenDistributionPaymentType) {
            if (!isChecked) {
                return;
            }
            if (tvBROpenDistributionTypeTitle != null) {
                tvBROpenDistributionTypeTitle.setText(R.string.online_business_report_order_payment_mean);
            }
            // Same as the time branch, but fills the five amount bands.
            setOrderPaymentDistributions(curOData);
            updateOrderDistributions(curOData);
        }
    }

    @Override
    public void onDestroy() {
        // The picker window is closed before the superclass tears the fragment down;
        // setTimeSelected(true) is set on it first, as when a new picker replaces an old one.
        if (brDateTimePickerPopWindow != null) {
            brDateTimePickerPopWindow.setTimeSelected(true);
            brDateTimePickerPopWindow.dismiss();
            brDateTimePickerPopWindow = null;
        }
        super.onDestroy();
    }

    /**
     * The host uses this callback to show and hide loading: true when a request starts, false when
     * it finishes.
     */
    public interface ReportOpenEventListener {
        public void showLoading(boolean isShow);
    }
}
