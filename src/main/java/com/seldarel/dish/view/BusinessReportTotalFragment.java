/*
 * Shows a shop's business report: today's metric tiles with an hourly line chart, a history
 * section with totals and signed differences over a chosen range, and a hot-selling menu list.
 * onCreateView binds the views and sends two getBusinessData requests with the same arguments.
 * Both store their response in the shared curMGBusiness; one request's onFinish renders the today
 * section (setMGTodayBusinessData, then updateChartData, then setTodayRealTimeData) and the
 * other's renders the history section (setMGHistoryBusinessData). chartShowType picks the charted
 * metric, while historyShowType with startTime and endTime picks the history range, and callbacks
 * read these fields when they finish, so they are set before each request. A host listener
 * receives the loading state and requests to open detail views.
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
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.orhanobut.logger.Logger;
import com.seldarel.dish.R;
import com.seldarel.dish.adapter.HotSaleMenuRankListAdapter;
import com.seldarel.dish.entity.report.BusinessData;
import com.seldarel.dish.entity.report.BusinessSummarize;
import com.seldarel.dish.entity.report.HistoryData;
import com.seldarel.dish.entity.report.HotSaleMenu;
import com.seldarel.dish.entity.report.MGBusiness;
import com.seldarel.dish.entity.report.RealTimeData;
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
 * The fragment is its own chart, click and checked-change listener, so every tile, link and radio
 * button wired in onCreateView goes through onClick or onCheckedChanged, which dispatch on the
 * view id.
 */
public class BusinessReportTotalFragment extends Fragment implements OnChartValueSelectedListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Outer scroll container; it is scrolled to the top once the view is built and again the first
	 * time the hot-sale list is filled.
	 */
	private ScrollView svBRTotalData;
	private TextView tvBRTTodayUpdateTime;

	/**
	 * Each today metric is a clickable LinearLayout tile holding a value TextView. Tapping a tile
	 * makes its metric the charted one, and setTodayRealTimeTagSelected swaps tile backgrounds to
	 * mark it.
	 */
	private LinearLayout llBRTTodayProjectedIncome;
	private TextView tvBRTTodayProjectedIncome;
	private LinearLayout llBRTTodayRealTimeTurnover;
	private TextView tvBRTTodayRealTimeTurnover;
	private LinearLayout llBRTTodayOpenOrder;
	private TextView tvBRTTodayOpenOrder;
	private LinearLayout llBRTTodayDeliverFee;
	private TextView tvBRTTodayDeliverFee;
	private LinearLayout llBRTTodayQuanDsAmount;
	private TextView tvBRTTodayQuanDsAmount;

	private LinearLayout llBRTTodayEventDsAmount;
	private TextView tvBRTTodayEventDsAmount;
	private LinearLayout llBRTTodayMemberDsAmount;
	private TextView tvBRTTodayMemberDsAmount;
	private LinearLayout llBRTTodayRefundOrderNum;
	private TextView tvBRTTodayRefundOrderNum;
	private LinearLayout llBRTTodayOrderMealFee;
	private TextView tvBRTTodayOrderMealFee;


	/**
	 * Title and info lines above the chart. setTodayRealTimeTagSelected sets the title from
	 * chartShowType and always leaves the info line hidden.
	 */
	private TextView tvBRTTodayRTDataTitle;
	private TextView tvBRTTodayRTDataInfo;

	private TextView tvBRTTodayDataDetails;
	/**
	 * Arrow and signed difference between the today series and the comparison series at the
	 * current hour, filled through setCompareData in updateChartData.
	 */
	private TextView tvBRTTodayCompareYesterdayArrows;
	private TextView tvBRTTodayCompareYesterdayData;
	private LineChart lcBRTToadyData;

	/**
	 * Range picker for the history section. Checking a button in onCheckedChanged sets
	 * historyShowType plus startTime and endTime and sends a history request; the custom button
	 * opens the date picker instead.
	 */
	private RadioGroup rgBRTHistoryDaysPicker;
	private RadioButton rbBRTHistoryYesterday;
	private RadioButton rbBRTHistoryLast7Days;
	private RadioButton rbBRTHistoryLast30Days;
	private RadioButton rbBRTHistoryCustomDays;

	/**
	 * Each history metric has a tile, a total, a label naming the compared range, an arrow and a
	 * difference. setMGHistoryBusinessData fills all of these, and historyDataInit resets them to
	 * the empty placeholder.
	 */
	private TextView tvBRTHistoryBusinessAnalysisDetails;
	private LinearLayout llBRTHistoryIncome;
	private TextView tvBRTHistoryIncome;
	private TextView tvBRTHistoryIncomeLastDays;
	private TextView tvBRTHistoryIncomeArrows;
	private TextView tvBRTHistoryIncomeDifference;
	private LinearLayout llBRTHistoryTurnover;
	private TextView tvBRTHistoryTurnover;
	private TextView tvBRTHistoryTurnoverLastDays;
	private TextView tvBRTHistoryTurnoverArrows;
	private TextView tvBRTHistoryTurnoverDifference;

	private LinearLayout llBRTHistoryMealFee;
	private TextView tvBRTHistoryMealFee;
	private TextView tvBRTHistoryMealFeeLastDays;
	private TextView tvBRTHistoryMealFeeArrows;
	private TextView tvBRTHistoryMealFeeDifference;


	private LinearLayout llBRTHistoryOpenOrder;
	private TextView tvBRTHistoryOpenOrder;
	private TextView tvBRTHistoryOpenOrderLastDays;
	private TextView tvBRTHistoryOpenOrderArrows;
	private TextView tvBRTHistoryOpenOrderDifference;

	private LinearLayout llBRTHistoryDeliverFee;
	private TextView tvBRTHistoryDeliverFee;
	private TextView tvBRTHistoryDeliverFeeLastDays;
	private TextView tvBRTHistoryDeliverFeeArrows;
	private TextView tvBRTHistoryDeliverFeeDifference;

	private LinearLayout llBRTHistoryTicketDsAmount;
	private TextView tvBRTHistoryTicketDsAmount;
	private TextView tvBRTHistoryTicketDsAmountLastDays;
	private TextView tvBRTHistoryTicketDsAmountArrows;
	private TextView tvBRTHistoryTicketDsAmountDifference;

	private LinearLayout llBRTHistoryEventDsAmount;
	private TextView tvBRTHistoryEventDsAmount;
	private TextView tvBRTHistoryEventDsAmountLastDays;
	private TextView tvBRTHistoryEventDsAmountArrows;
	private TextView tvBRTHistoryEventDsAmountDifference;

	private LinearLayout llBRTHistoryMemberDsAmount;
	private TextView tvBRTHistoryMemberDsAmount;
	private TextView tvBRTHistoryMemberDsAmountLastDays;
	private TextView tvBRTHistoryMemberDsAmountArrows;
	private TextView tvBRTHistoryMemberDsAmountDifference;

	private LinearLayout llBRTHistoryRefundOrderNum;
	private TextView tvBRTHistoryRefundOrderNum;
	private TextView tvBRTHistoryRefundOrderNumLastDays;
	private TextView tvBRTHistoryRefundOrderNumArrows;
	private TextView tvBRTHistoryRefundOrderNumDifference;

	private TextView tvBRTCommodityAnalysisDetail;
	private ListViewForScrollView lvBRTCommodityTopSeller;
	private TextView tvBRTCommodityTopSellerEmpty;

	/**
	 * Created in onCreateView before any data exists; updateHotSaleMenus hands it the hotSaleMenus
	 * list on every history render.
	 */
	private HotSaleMenuRankListAdapter hotSaleMenuRankListAdapter;
	// 从网络获取数据的全局变量
	private ArrayList<Entry> todayRTData = new ArrayList<>();
	/**
	 * todayRTData (above) and yesterdayRTData hold copies of the lists last passed to
	 * setTodayRealTimeData. The comparison list is built from hoursHis, and the chart's two data
	 * sets hold these lists, so they are replaced rather than cleared.
	 */
	private ArrayList<Entry> yesterdayRTData = new ArrayList<>();
	private ArrayList<Entry> todayMeanRTData = new ArrayList<>();
	/**
	 * Cleared and refilled in place when menus arrive; when the response has no menus it is
	 * replaced by a new empty list.
	 */
	private ArrayList<HotSaleMenu> hotSaleMenus = new ArrayList<>();
	private BusinessData curBData = null;
	private RealTimeData curRTData = null;
	private HistoryData curHData = null;

	//网络获取的数据（新）
	private MGBusiness curMGBusiness ;

	/**
	 * The switch statements and onClick go beyond 4: 5 is coupon discount, 6 is event discount, 7
	 * is member discount, and any other value falls back to income.
	 */
	private int chartShowType = 0;// 0 营业收入，1 营业额，2 就餐费，3，外送费，4 开单
	/**
	 * Starts at 2 so it matches the seven-day startTime initializer below, and it is sent as-is
	 * with the first two requests.
	 */
	private int historyShowType = 2;// 1 昨日，2 近7天，3 近30天，4 自定义
	//下面三个参数作为网络请求所需参数
	private int orderType=0;
	/**
	 * orderType and hotSaleNum are passed unchanged with every getBusinessData request; nothing in
	 * this class changes them.
	 */
	private int hotSaleNum=3;
	/**
	 * Default range is the last seven days: 1000*60*60*24*7 = 604,800,000 ms, which still fits in
	 * an int. The thirty-day case in onCheckedChanged needs a long literal because 2,592,000,000
	 * ms does not.
	 */
	private String startTime = TimeUtils.milliseconds2String(TimeUtils.getCurTimeMills() - 1000 * 60 * 60 * 24 * 7),endTime = TimeUtils.getCurTimeString();
	/**
	 * Day count between the picked custom dates, from TimeUtils.getIntervalTime in DAY units; set
	 * only by the picker callback.
	 */
	private long selectCustomLastDays = 7;
	private String lastCustomDeadline = "";
	/**
	 * Range type active before the custom picker opened. -1 means no earlier choice, and the
	 * picker's dismiss handler treats -1 like the seven-day option when it restores a selection.
	 */
	private int lastHistoryShowType = -1;
	/**
	 * Lets updateHotSaleMenus scroll to the top only once. It is cleared only when the scroll view
	 * exists, so the reset waits until the view is bound.
	 */
	private boolean isFirstLoad = true;

	/**
	 * Created lazily by whichever request method runs first, then reused for all later requests.
	 */
	private SMIDishPImpl smiDishP;

	/**
	 * Optional host callback. Every use below is null-checked, so leaving it unset only disables
	 * the loading indicator and detail navigation.
	 */
	private OnTotalReportEventListener totalReportEventListener;

	/**
	 * Host hooks. The three show*Detail methods receive the current historyShowType,
	 * chartShowType, startTime and endTime, so the host opens details for the same range and
	 * metric shown here.
	 */
	public interface OnTotalReportEventListener {
		void showOrderDetail(int historyType, int chartPeriodType, String startTime, String endTime);
		void showOpenDetail(int historyType, int chartPeriodType, String startTime, String endTime);
		void showCommodityDetail(int historyType, int chartPeriodType, String startTime, String endTime);
		void showLoading(boolean isLoading);
	}

	public void setTotalReportEventListener(OnTotalReportEventListener totalReportEventListener) {
		this.totalReportEventListener = totalReportEventListener;
	}

	/**
	 * At most one picker is kept. It is dismissed and dropped before a new one is made and again
	 * in onDestroy.
	 */
	private BusinessReportDateTimePickerPopWindow brDateTimePickerPopWindow;

	/**
	 * Static so getInstance can load them before any view exists. chartInit applies mTfLight to
	 * the legend and axes, so creating the fragment without getInstance leaves them null.
	 */
	protected static Typeface mTfRegular;
	protected static Typeface mTfLight;

	/**
	 * Loads both OpenSans fonts from the given context's assets on every call, replacing the
	 * shared static Typeface fields, then returns a new fragment.
	 */
	public static BusinessReportTotalFragment getInstance(Context context) {
		BusinessReportTotalFragment fragment = new BusinessReportTotalFragment();
		mTfRegular = Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular.ttf");
		mTfLight = Typeface.createFromAsset(context.getAssets(), "OpenSans-Light.ttf");
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates with a null parent, so layout parameters on the root element are not resolved
		// against the container.
		View contentView = inflater.inflate(R.layout.activity_online_business_report_total, null);
		svBRTotalData = contentView.findViewById(R.id.svBRTotalData);
		//更新时间
		tvBRTTodayUpdateTime = contentView.findViewById(R.id.tvBRTTodayUpdateTime);
		//预测营业收入
		llBRTTodayProjectedIncome = contentView.findViewById(R.id.llBRTTodayProjectedIncome);
		tvBRTTodayProjectedIncome = contentView.findViewById(R.id.tvBRTTodayProjectedIncome);
		//营业额
		llBRTTodayRealTimeTurnover = contentView.findViewById(R.id.llBRTTodayRealTimeTurnover);
		tvBRTTodayRealTimeTurnover = contentView.findViewById(R.id.tvBRTTodayRealTimeTurnover);
		//总开单
		llBRTTodayOpenOrder = contentView.findViewById(R.id.llBRTTodayOpenOrder);
		tvBRTTodayOpenOrder = contentView.findViewById(R.id.tvBRTTodayOpenOrder);
		//总外送费
		llBRTTodayDeliverFee = contentView.findViewById(R.id.llBRTTodayDeliverFee);
		tvBRTTodayDeliverFee = contentView.findViewById(R.id.tvBRTTodayDeliverFee);
		//今日券优惠金额
		llBRTTodayQuanDsAmount = contentView.findViewById(R.id.llBRTTodayQuanDsAmount);
		tvBRTTodayQuanDsAmount = contentView.findViewById(R.id.tvBRTTodayQuanDsAmount);
		//今日活动优惠金额
		llBRTTodayEventDsAmount = contentView.findViewById(R.id.llBRTTodayEventDsAmount);
		tvBRTTodayEventDsAmount = contentView.findViewById(R.id.tvBRTTodayEventDsAmount);
		//今日会员优惠金额
		llBRTTodayMemberDsAmount = contentView.findViewById(R.id.llBRTTodayMemberDsAmount);
		tvBRTTodayMemberDsAmount = contentView.findViewById(R.id.tvBRTTodayMemberDsAmount);

		llBRTTodayRefundOrderNum = contentView.findViewById(R.id.llBRTTodayRefundOrderNum);
		tvBRTTodayRefundOrderNum = contentView.findViewById(R.id.tvBRTTodayRefundOrderNum);

		llBRTTodayOrderMealFee = contentView.findViewById(R.id.llBRTTodayOrderMealFee);
		tvBRTTodayOrderMealFee = contentView.findViewById(R.id.tvBRTTodayOrderMealFee);


		//营业额标题
		tvBRTTodayRTDataTitle = contentView.findViewById(R.id.tvBRTTodayRTDataTitle);
		//营业额标题下的修饰文字
		tvBRTTodayRTDataInfo = contentView.findViewById(R.id.tvBRTTodayRTDataInfo);
		//查看详细数据
		tvBRTTodayDataDetails = contentView.findViewById(R.id.tvBRTTodayDataDetails);
		//今日折线图与昨日比较升降
		tvBRTTodayCompareYesterdayArrows = contentView.findViewById(R.id.tvBRTTodayCompareYesterdayArrows);
		//比昨日多多少
		tvBRTTodayCompareYesterdayData = contentView.findViewById(R.id.tvBRTTodayCompareYesterdayData);
		//当天数据折线图
		lcBRTToadyData = contentView.findViewById(R.id.lcBRTToadyData);
		// Must run after lcBRTToadyData is bound; chartInit skips all setup when the chart view is
		// null.
		chartInit();

		//营业额历史单选
		rgBRTHistoryDaysPicker = contentView.findViewById(R.id.rgBRTHistoryDaysPicker);
		rbBRTHistoryYesterday = contentView.findViewById(R.id.rbBRTHistoryYesterday);
		rbBRTHistoryLast7Days = contentView.findViewById(R.id.rbBRTHistoryLast7Days);
		rbBRTHistoryLast30Days = contentView.findViewById(R.id.rbBRTHistoryLast30Days);
		rbBRTHistoryCustomDays = contentView.findViewById(R.id.rbBRTHistoryCustomDays);

		//查看营业分析详情
		tvBRTHistoryBusinessAnalysisDetails = contentView.findViewById(R.id.tvBRTHistoryBusinessAnalysisDetails);

		//营业收入
		llBRTHistoryIncome = contentView.findViewById(R.id.llBRTHistoryIncome);
		tvBRTHistoryIncome = contentView.findViewById(R.id.tvBRTHistoryIncome);
		tvBRTHistoryIncomeLastDays = contentView.findViewById(R.id.tvBRTHistoryIncomeLastDays);
		tvBRTHistoryIncomeArrows = contentView.findViewById(R.id.tvBRTHistoryIncomeArrows);
		tvBRTHistoryIncomeDifference = contentView.findViewById(R.id.tvBRTHistoryIncomeDifference);
		//营业额
		llBRTHistoryTurnover = contentView.findViewById(R.id.llBRTHistoryTurnover);
		tvBRTHistoryTurnover = contentView.findViewById(R.id.tvBRTHistoryTurnover);
		tvBRTHistoryTurnoverLastDays = contentView.findViewById(R.id.tvBRTHistoryTurnoverLastDays);
		tvBRTHistoryTurnoverArrows = contentView.findViewById(R.id.tvBRTHistoryTurnoverArrows);
		tvBRTHistoryTurnoverDifference = contentView.findViewById(R.id.tvBRTHistoryTurnoverDifference);

		llBRTHistoryMealFee= contentView.findViewById(R.id.llBRTHistoryMealFee);
		tvBRTHistoryMealFee = contentView.findViewById(R.id.tvBRTHistoryMealFee);
		tvBRTHistoryMealFeeLastDays =contentView.findViewById(R.id.tvBRTHistoryMealFeeLastDays);
		tvBRTHistoryMealFeeArrows = contentView.findViewById(R.id.tvBRTHistoryMealFeeArrows);
		tvBRTHistoryMealFeeDifference = contentView.findViewById(R.id.tvBRTHistoryMealFeeDifference);

		//开单量
		llBRTHistoryOpenOrder = contentView.findViewById(R.id.llBRTHistoryOpenOrder);
		tvBRTHistoryOpenOrder = contentView.findViewById(R.id.tvBRTHistoryOpenOrder);
		tvBRTHistoryOpenOrderLastDays = contentView.findViewById(R.id.tvBRTHistoryOpenOrderLastDays);
		tvBRTHistoryOpenOrderArrows = contentView.findViewById(R.id.tvBRTHistoryOpenOrderArrows);
		tvBRTHistoryOpenOrderDifference = contentView.findViewById(R.id.tvBRTHistoryOpenOrderDifference);

		//外送费
		llBRTHistoryDeliverFee = contentView.findViewById(R.id.llBRTHistoryDeliverFee);
		tvBRTHistoryDeliverFee = contentView.findViewById(R.id.tvBRTHistoryDeliverFee);
		tvBRTHistoryDeliverFeeLastDays = contentView.findViewById(R.id.tvBRTHistoryDeliverFeeLastDays);
		tvBRTHistoryDeliverFeeArrows = contentView.findViewById(R.id.tvBRTHistoryDeliverFeeArrows);
		tvBRTHistoryDeliverFeeDifference = contentView.findViewById(R.id.tvBRTHistoryDeliverFeeDifference);

		//优惠券优惠金额
		llBRTHistoryTicketDsAmount = contentView.findViewById(R.id.llBRTHistoryTicketDsAmount);
		tvBRTHistoryTicketDsAmount = contentView.findViewById(R.id.tvBRTHistoryTicketDsAmount);
		tvBRTHistoryTicketDsAmountLastDays = contentView.findViewById(R.id.tvBRTHistoryTicketDsAmountLastDays);
		tvBRTHistoryTicketDsAmountArrows = contentView.findViewById(R.id.tvBRTHistoryTicketDsAmountArrows);
		tvBRTHistoryTicketDsAmountDifference = contentView.findViewById(R.id.tvBRTHistoryTicketDsAmountDifference);
		//活动优惠金额
		llBRTHistoryEventDsAmount = contentView.findViewById(R.id.llBRTHistoryEventDsAmount);
		tvBRTHistoryEventDsAmount = contentView.findViewById(R.id.tvBRTHistoryEventDsAmount);
		tvBRTHistoryEventDsAmountLastDays = contentView.findViewById(R.id.tvBRTHistoryEventDsAmountLastDays);
		tvBRTHistoryEventDsAmountArrows = contentView.findViewById(R.id.tvBRTHistoryEventDsAmountArrows);
		tvBRTHistoryEventDsAmountDifference = contentView.findViewById(R.id.tvBRTHistoryEventDsAmountDifference);
		//会员优惠金额
		llBRTHistoryMemberDsAmount = contentView.findViewById(R.id.llBRTHistoryMemberDsAmount);
		tvBRTHistoryMemberDsAmount = contentView.findViewById(R.id.tvBRTHistoryMemberDsAmount);
		tvBRTHistoryMemberDsAmountLastDays = contentView.findViewById(R.id.tvBRTHistoryMemberDsAmountLastDays);
		tvBRTHistoryMemberDsAmountArrows = contentView.findViewById(R.id.tvBRTHistoryMemberDsAmountArrows);
		tvBRTHistoryMemberDsAmountDifference = contentView.findViewById(R.id.tvBRTHistoryMemberDsAmountDifference);

		//退款次数
		llBRTHistoryRefundOrderNum = contentView.findViewById(R.id.llBRTHistoryRefundOrderNum);
		tvBRTHistoryRefundOrderNum = contentView.findViewById(R.id.tvBRTHistoryRefundOrderNum);
		tvBRTHistoryRefundOrderNumLastDays = contentView.findViewById(R.id.tvBRTHistoryRefundOrderNumLastDays);
		tvBRTHistoryRefundOrderNumArrows = contentView.findViewById(R.id.tvBRTHistoryRefundOrderNumArrows);
		tvBRTHistoryRefundOrderNumDifference = contentView.findViewById(R.id.tvBRTHistoryRefundOrderNumDifference);


		//查看商品分析详情
		tvBRTCommodityAnalysisDetail = contentView.findViewById(R.id.tvBRTCommodityAnalysisDetail);

		lvBRTCommodityTopSeller = contentView.findViewById(R.id.lvBRTCommodityTopSeller);
		// The adapter is attached before any data exists; updateHotSaleMenus fills it later.
		hotSaleMenuRankListAdapter = new HotSaleMenuRankListAdapter();
		lvBRTCommodityTopSeller.setAdapter(hotSaleMenuRankListAdapter);

		tvBRTCommodityTopSellerEmpty = contentView.findViewById(R.id.tvBRTCommodityTopSellerEmpty);

		llBRTTodayProjectedIncome.setOnClickListener(this);
		llBRTTodayRealTimeTurnover.setOnClickListener(this);
		llBRTTodayOpenOrder.setOnClickListener(this);
		llBRTTodayDeliverFee.setOnClickListener(this);
		llBRTTodayQuanDsAmount.setOnClickListener(this);
		llBRTTodayEventDsAmount.setOnClickListener(this);
		llBRTTodayMemberDsAmount.setOnClickListener(this);
		llBRTTodayOrderMealFee.setOnClickListener(this);
		tvBRTTodayDataDetails.setOnClickListener(this);
		// The custom button has both listeners. Checking it opens the picker through
		// onCheckedChanged, and a tap while it is already active reopens the picker through
		// onClick, because historyShowType is 4 only after a custom range has loaded.
		rbBRTHistoryYesterday.setOnCheckedChangeListener(this);
		rbBRTHistoryLast7Days.setOnCheckedChangeListener(this);
		rbBRTHistoryLast30Days.setOnCheckedChangeListener(this);
		rbBRTHistoryCustomDays.setOnCheckedChangeListener(this);
		rbBRTHistoryCustomDays.setOnClickListener(this);
		tvBRTHistoryBusinessAnalysisDetails.setOnClickListener(this);
		tvBRTCommodityAnalysisDetail.setOnClickListener(this);

		// Both calls send the same parameters. Whichever response arrives last is left in
		// curMGBusiness, and each callback renders only its own section from that shared field.
		getMGBusinessTodayData(historyShowType, chartShowType, orderType, hotSaleNum, startTime, endTime);
		getMGBusinessHistoryData(historyShowType, chartShowType, orderType, hotSaleNum, startTime, endTime);

		if(tvBRTTodayUpdateTime!=null){
			// Update stamp shows month-day hour:minute in the device locale, taken when the view
			// is created, not when data arrives.
			tvBRTTodayUpdateTime.setText(TimeUtils.getCurTimeString(new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault())));
		}
		if(svBRTotalData!=null){
			svBRTotalData.smoothScrollTo(0,0);
		}
		return contentView;
	}

	/**
	 * Shows the list when there are menus and the empty label when there are none, then always
	 * pushes this.hotSaleMenus to the adapter so it reflects the empty case too.
	 */
	private void updateHotSaleMenus(ArrayList<HotSaleMenu> hotSaleMenus) {
		if (!EmptyUtils.isEmpty(hotSaleMenus)) {
			this.hotSaleMenus.clear();
			this.hotSaleMenus.addAll(hotSaleMenus);
			if (null != lvBRTCommodityTopSeller) {
				lvBRTCommodityTopSeller.setVisibility(View.VISIBLE);
			}
			if (null != tvBRTCommodityTopSellerEmpty) {
				tvBRTCommodityTopSellerEmpty.setVisibility(View.GONE);
			}
		} else {
			this.hotSaleMenus = new ArrayList<>();
			if (null != lvBRTCommodityTopSeller) {
				lvBRTCommodityTopSeller.setVisibility(View.GONE);
			}
			if (null != tvBRTCommodityTopSellerEmpty) {
				tvBRTCommodityTopSellerEmpty.setVisibility(View.VISIBLE);
			}
		}
		if (null != hotSaleMenuRankListAdapter) {
			hotSaleMenuRankListAdapter.addNewHotSaleMenus(this.hotSaleMenus);
		}
		// Resets the scroll position once after the first list fill; later renders keep whatever
		// position the user scrolled to.
		if (isFirstLoad) {
			if (null != svBRTotalData) {
				isFirstLoad = false;
				svBRTotalData.smoothScrollTo(0, 0);
			}
		}
	}

	/**
	 * Fetches data for the today section. The shop id comes from stored preferences, the request
	 * reports onStart and onFinish to the host as the loading state, and onFinish renders today's
	 * tiles and chart from curMGBusiness.
	 */
	private void getMGBusinessTodayData(int historyShowType, int chartShowType, int orderType, int hotSaleNum, String startTime, String endTime) {
		if (null == smiDishP) {
			smiDishP = new SMIDishPImpl();
		}
		String strShopId = SPUtil.getSPData("ShopId");
		// The id must be non-empty after trimming before parsing. A non-numeric value still makes
		// Long.parseLong throw NumberFormatException.
		if (!EmptyUtils.isEmpty(strShopId) && !StringUtil.getValue(strShopId).trim().isEmpty()) {
			long shopId = Long.parseLong(StringUtil.getValue(strShopId));
			smiDishP.getBusinessData(this.getActivity(), shopId,historyShowType, chartShowType, orderType, hotSaleNum, startTime, endTime, new ApiCallback<BaseModel<MGBusiness>>() {
				@Override
				public void onStart() {
					if (null != totalReportEventListener) {
						totalReportEventListener.showLoading(true);
					}
				}

				@Override
				public void onSuccess(BaseModel<MGBusiness> response) {
					MGBusiness mgBusiness = response.data;
					// An empty payload does not overwrite curMGBusiness, so the previous response
					// stays in use and is rendered again.
					if (!EmptyUtils.isEmpty(mgBusiness)) {
						curMGBusiness = mgBusiness;
					}
				}

				@Override
				public void onFinish() {
					if (null != totalReportEventListener) {
						totalReportEventListener.showLoading(false);
					}
					// Rendering is in onFinish rather than onSuccess, so the today section is
					// redrawn from curMGBusiness whenever the request finishes, whatever the
					// outcome.
					setMGTodayBusinessData();
				}

				// Leaves curMGBusiness as it was, so the today section keeps showing the last data
				// that was stored.
				@Override
				public void onFailure(int errorCode, String msg) {
				}
			});
		} else {
			CustomToast.showShortToastSafe(getActivity(), "店铺ID获取异常", R.layout.custom_view_custom_toast);
		}
	}

	/**
	 * Same request as getMGBusinessTodayData, but onFinish renders the history section, and a
	 * failure clears curMGBusiness.
	 */
	private void getMGBusinessHistoryData(int historyShowType, int chartShowType, int orderType, int hotSaleNum, String startTime, String endTime) {
		if (null == smiDishP) {
			smiDishP = new SMIDishPImpl();
		}
		String strShopId = SPUtil.getSPData("ShopId");
		if (!EmptyUtils.isEmpty(strShopId) && !StringUtil.getValue(strShopId).trim().isEmpty()) {
			long shopId = Long.parseLong(StringUtil.getValue(strShopId));
			smiDishP.getBusinessData(this.getActivity(), shopId, historyShowType, chartShowType, orderType, hotSaleNum, startTime, endTime, new ApiCallback<BaseModel<MGBusiness>>() {
				@Override
				public void onStart() {
					if (null != totalReportEventListener) {
						totalReportEventListener.showLoading(true);
					}
				}

				@Override
				public void onSuccess(BaseModel<MGBusiness> response) {
					MGBusiness mgBusiness = response.data;
					if (!EmptyUtils.isEmpty(mgBusiness)) {
						curMGBusiness = mgBusiness;
					}
				}

				@Override
				public void onFinish() {
					if (null != totalReportEventListener) {
						totalReportEventListener.showLoading(false);
					}
					setMGHistoryBusinessData(false);

				}

				@Override
				public void onFailure(int errorCode, String msg) {
					// Clearing the shared field makes the next setMGHistoryBusinessData call take
					// its error branch and blank the history section; a later today render then
					// shows its data-error toast.
					curMGBusiness = null;
				}
			});
		} else {
			CustomToast.showShortToastSafe(getActivity(), "店铺ID获取异常", R.layout.custom_view_custom_toast);
		}
	}

	/**
	 * Builds 5 to 9 menus, since nextInt(5) gives 0 to 4, filled in reverse order. With size 5 and
	 * hotSaleDays 7, i=0 gives num 0.5*45*7 = 157.5 and name suffix 5 at index 4, while i=4 gives
	 * num 4*45*7 = 1260 and suffix 1 at index 0. Each total is num times (i + 1 + random 0..4) *
	 * 12, and every picture is the stored ShopLogo.
	 */
	private HotSaleMenu[] getHostSale(int hotSaleDays) {
		int hotSaleSize = new Random().nextInt(5) + 5;
		HotSaleMenu[] menus = new HotSaleMenu[hotSaleSize];
		for (int i = 0; i < hotSaleSize; i++) {
			HotSaleMenu menu = new HotSaleMenu();
			menu.name = "热销菜品" + (hotSaleSize - i);
			menu.pic = SPUtil.getSPData("ShopLogo");
			if (i == 0) {
				menu.num = new BigDecimal(0.5).multiply(new BigDecimal(45)).multiply(new BigDecimal(hotSaleDays));
			} else {
				menu.num = new BigDecimal(i).multiply(new BigDecimal(45)).multiply(new BigDecimal(hotSaleDays));
			}
			menu.total = menu.num.multiply(new BigDecimal((i + 1 + new Random().nextInt(5)) * 12));
			menus[hotSaleSize - 1 - i] = menu;
		}
		return menus;
	}

	/**
	 * Writes the today summary tiles from curMGBusiness.sum and then redraws the chart for the
	 * current chartShowType from the cached data without a new request. A null response shows a
	 * toast; a response with no sum changes nothing.
	 */
	private void setMGTodayBusinessData() {
		if (!EmptyUtils.isEmpty(curMGBusiness)) {
			if (!EmptyUtils.isEmpty(curMGBusiness.sum)) {
				BusinessSummarize sum = curMGBusiness.sum;
				if (tvBRTTodayProjectedIncome != null) {
					// Each tile is written only when its field is present, so a missing field
					// leaves the tile's earlier text in place.
					if (!EmptyUtils.isEmpty(sum.income)) {
						tvBRTTodayProjectedIncome.setText(StringUtil.getDecimalStrValue(sum.income));
					}
				}
				if (tvBRTTodayRealTimeTurnover != null) {
					if (!EmptyUtils.isEmpty(sum.turnover)) {
						tvBRTTodayRealTimeTurnover.setText(StringUtil.getDecimalStrValue(sum.turnover));
					}
				}

				if (tvBRTTodayOrderMealFee != null) {
					if (!EmptyUtils.isEmpty(sum.mealFee)) {
						tvBRTTodayOrderMealFee.setText(StringUtil.getDecimalStrValue(sum.mealFee));
					}
				}
				if (tvBRTTodayDeliverFee != null) {
					if (!EmptyUtils.isEmpty(sum.deliverFee)) {
						tvBRTTodayDeliverFee.setText(StringUtil.getDecimalStrValue(sum.deliverFee));
					}
				}
				if (tvBRTTodayOpenOrder != null) {
					if (!EmptyUtils.isEmpty(sum.validNum)) {
						// Counts are shown through intValue, which drops any fraction: 12.7 would
						// show as 12.
						tvBRTTodayOpenOrder.setText(StringUtil.getValue(sum.validNum.intValue()));
					}
				}
				if (tvBRTTodayQuanDsAmount != null) {
					if (!EmptyUtils.isEmpty(sum.ticketAmount)) {
						tvBRTTodayQuanDsAmount.setText(StringUtil.getDecimalStrValue(sum.ticketAmount));
					}
				}
				if (tvBRTTodayEventDsAmount != null) {
					if (!EmptyUtils.isEmpty(sum.actAmount)) {
						tvBRTTodayEventDsAmount.setText(StringUtil.getDecimalStrValue(sum.actAmount));
					}
				}
				if (tvBRTTodayMemberDsAmount != null) {
					if (!EmptyUtils.isEmpty(sum.vipAmount)) {
						tvBRTTodayMemberDsAmount.setText(StringUtil.getDecimalStrValue(sum.vipAmount));
					}
				}
				if (tvBRTTodayRefundOrderNum != null) {
					if (!EmptyUtils.isEmpty(sum.tuiNum)) {
						tvBRTTodayRefundOrderNum.setText(StringUtil.getValue(sum.tuiNum.intValue()));
					}
				}
				// Maps chartShowType to the matching update*Data(false) call, which goes straight
				// to updateChartData. Values 0 and anything outside 1 to 7 draw the income chart.
				switch (chartShowType) {
					case 1:
						updateTodayTurnoverData(false);
						break;
					case 2:
						updateTodayOrderMealFeeData(false);
						break;
					case 3:
						updateTodayDeliverFeeData(false);
						break;
					case 4:
						updateTodayOpenOrderData(false);
						break;
					case 5:
						updateTodayTicketDsAmountData(false);
						break;
					case 6:
						updateTodayEventDsAmountData(false);
						break;
					case 7:
						updateTodayMemberDsAmountData(false);
						break;
					default:
						updateTodayIncomeData(false);
						break;
				}
			}
		} else {
			// Shown when curMGBusiness is null or empty, including after a history failure has
			// cleared it.
			CustomToast.showShortToastSafe(getActivity(), "营业汇总数据异常", R.layout.custom_view_custom_toast);
		}
	}


	/**
	 * Fills each history metric with the range total from sumHis, a label naming the compared
	 * range, and the arrow and difference from compare; then refreshes the hot-sale list. The
	 * fromLocal argument is not read.
	 */
	private void setMGHistoryBusinessData(boolean fromLocal) {
		if (curMGBusiness != null && !EmptyUtils.isEmpty(curMGBusiness.sumHis)) {
			BusinessSummarize historyBusinessSummarize = curMGBusiness.sumHis;
			// Label resource for the compare text. It starts as the seven-day string, so a
			// historyShowType outside 1 to 4 still shows the seven-day label.
			int historyCompareRes = R.string.online_business_report_online_business_report_compare_previous_days_7;
			switch (historyShowType) {
				case 1:
					historyCompareRes = R.string.online_business_report_online_business_report_compare_previous_days_1;
					break;
				case 2:
					historyCompareRes = R.string.online_business_report_online_business_report_compare_previous_days_7;
					break;
				case 3:
					historyCompareRes = R.string.online_business_report_online_business_report_compare_previous_days_30;
					break;
				case 4:
					historyCompareRes = R.string.online_business_report_online_business_report_compare_previous_days_custom;
					break;
			}
			// Each block runs only when its tile exists, and the inner views are checked on their
			// own because setCompareData and setEmptyCompareData do their own null checks.
			if(llBRTHistoryIncome!=null){
				//营业收入
				if(tvBRTHistoryIncome!=null){
					// History totals use StringUtil.getValue, while today's tiles use
					// getDecimalStrValue, so the two sections may format the same amount
					// differently.
					tvBRTHistoryIncome.setText(StringUtil.getValue(historyBusinessSummarize.income));
				}
				if(tvBRTHistoryIncomeLastDays!=null){
					tvBRTHistoryIncomeLastDays.setText(historyCompareRes);
				}
				// Without a compare object or without this metric's value, the arrow and
				// difference show the empty placeholder instead of a stale result.
				if(!EmptyUtils.isEmpty(curMGBusiness.compare)&&!EmptyUtils.isEmpty(curMGBusiness.compare.income)){
					setCompareData(curMGBusiness.compare.income,tvBRTHistoryIncomeArrows,tvBRTHistoryIncomeDifference);
				}else{
					setEmptyCompareData(tvBRTHistoryIncomeArrows,tvBRTHistoryIncomeDifference);
				}
			}
			if(llBRTHistoryTurnover!=null){
				//营业额
				if(tvBRTHistoryTurnover!=null){
					tvBRTHistoryTurnover.setText(StringUtil.getValue(historyBusinessSummarize.turnover));
				}
				if(tvBRTHistoryTurnoverLastDays!=null){
					tvBRTHistoryTurnoverLastDays.setText(historyCompareRes);
				}
				if(!EmptyUtils.isEmpty(curMGBusiness.compare)&&!EmptyUtils.isEmpty(curMGBusiness.compare.turnover)){
					setCompareData(curMGBusiness.compare.turnover,tvBRTHistoryTurnoverArrows,tvBRTHistoryTurnoverDifference);
				}else{
					setEmptyCompareData(tvBRTHistoryTurnoverArrows,tvBRTHistoryTurnoverDifference);
				}
			}
			if(llBRTHistoryMealFee!=null){
				//就餐费
				if(tvBRTHistoryMealFee!=null){
					tvBRTHistoryMealFee.setText(StringUtil.getValue(historyBusinessSummarize.mealFee));
				}
				if(tvBRTHistoryMealFeeLastDays!=null){
					tvBRTHistoryMealFeeLastDays.setText(historyCompareRes);
				}
				if(!EmptyUtils.isEmpty(curMGBusiness.compare)&&!EmptyUtils.isEmpty(curMGBusiness.compare.mealFee)){
					setCompareData(curMGBusiness.compare.mealFee,tvBRTHistoryMealFeeArrows,tvBRTHistoryMealFeeDifference);
				}else{
					setEmptyCompareData(tvBRTHistoryMealFeeArrows,tvBRTHistoryMealFeeDifference);
				}
			}
			if(llBRTHistoryDeliverFee!=null){
				//外送费
				if(tvBRTHistoryDeliverFee!=null){
					tvBRTHistoryDeliverFee.setText(StringUtil.getValue(historyBusinessSummarize.deliverFee));
				}
				if(tvBRTHistoryDeliverFeeLastDays!=null){
					tvBRTHistoryDeliverFeeLastDays.setText(historyCompareRes);
				}
				if(!EmptyUtils.isEmpty(curMGBusiness.compare)&&!EmptyUtils.isEmpty(curMGBusiness.compare.deliverFee)){
					setCompareData(curMGBusiness.compare.deliverFee,tvBRTHistoryDeliverFeeArrows,tvBRTHistoryDeliverFeeDifference);
				}else{
					setEmptyCompareData(tvBRTHistoryDeliverFeeArrows,tvBRTHistoryDeliverFeeDifference);
				}
			}
			if(llBRTHistoryOpenOrder!=null){
				//开单量
				if(tvBRTHistoryOpenOrder!=null){
					tvBRTHistoryOpenOrder.setText(StringUtil.getValue(historyBusinessSummarize.validNum));
				}
				if(tvBRTHistoryOpenOrderLastDays!=null){
					tvBRTHistoryOpenOrderLastDays.setText(historyCompareRes);
				}
				if(!EmptyUtils.isEmpty(curMGBusiness.compare)&&!EmptyUtils.isEmpty(curMGBusiness.compare.validNum)){
					setCompareData(curMGBusiness.compare.validNum,tvBRTHistoryOpenOrderArrows,tvBRTHistoryOpenOrderDifference);
				}else{
					setEmptyCompareData(tvBRTHistoryOpenOrderArrows,tvBRTHistoryOpenOrderDifference);
				}
			}
			if(llBRTHistoryTicketDsAmount!=null){
				//优惠券优惠金额
				if(tvBRTHistoryTicketDsAmount!=null){
					tvBRTHistoryTicketDsAmount.setText(StringUtil.getValue(historyBusinessSummarize.ticketAmount));
				}
				if(tvBRTHistoryTicketDsAmountLastDays!=null){
					tvBRTHistoryTicketDsAmountLastDays.setText(historyCompareRes);
				}
				if(!EmptyUtils.isEmpty(curMGBusiness.compare)&&!EmptyUtils.isEmpty(curMGBusiness.compare.ticketAmount)){
					setCompareData(curMGBusiness.compare.ticketAmount,tvBRTHistoryTicketDsAmountArrows,tvBRTHistoryTicketDsAmountDifference);
				}else{
					setEmptyCompareData(tvBRTHistoryTicketDsAmountArrows,tvBRTHistoryTicketDsAmountDifference);
				}
			}
			if(llBRTHistoryEventDsAmount!=null){
				//活动优惠金额
				if(tvBRTHistoryEventDsAmount!=null){
					tvBRTHistoryEventDsAmount.setText(StringUtil.getValue(historyBusinessSummarize.actAmount));
				}
				if(tvBRTHistoryEventDsAmountLastDays!=null){
					tvBRTHistoryEventDsAmountLastDays.setText(historyCompareRes);
				}
				if(!EmptyUtils.isEmpty(curMGBusiness.compare)&&!EmptyUtils.isEmpty(curMGBusiness.compare.actAmount)){
					setCompareData(curMGBusiness.compare.actAmount,tvBRTHistoryEventDsAmountArrows,tvBRTHistoryEventDsAmountDifference);
				}else{
					setEmptyCompareData(tvBRTHistoryEventDsAmountArrows,tvBRTHistoryEventDsAmountDifference);
				}
			}
			if(llBRTHistoryMemberDsAmount!=null){
				//会员优惠金额
				if(tvBRTHistoryMemberDsAmount!=null){
					tvBRTHistoryMemberDsAmount.setText(StringUtil.getValue(historyBusinessSummarize.vipAmount));
				}
				if(tvBRTHistoryMemberDsAmountLastDays!=null){
					tvBRTHistoryMemberDsAmountLastDays.setText(historyCompareRes);
				}
				if(!EmptyUtils.isEmpty(curMGBusiness.compare)&&!EmptyUtils.isEmpty(curMGBusiness.compare.vipAmount)){
					setCompareData(curMGBusiness.compare.vipAmount,tvBRTHistoryMemberDsAmountArrows,tvBRTHistoryMemberDsAmountDifference);
				}else{
					setEmptyCompareData(tvBRTHistoryMemberDsAmountArrows,tvBRTHistoryMemberDsAmountDifference);
				}
			}

			if(llBRTHistoryRefundOrderNum!=null){
				//退款次数
				if(tvBRTHistoryRefundOrderNum!=null){
					tvBRTHistoryRefundOrderNum.setText(StringUtil.getValue(historyBusinessSummarize.tuiNum));
				}
				if(tvBRTHistoryRefundOrderNumLastDays!=null){
					tvBRTHistoryRefundOrderNumLastDays.setText(historyCompareRes);
				}
				if(!EmptyUtils.isEmpty(curMGBusiness.compare)&&!EmptyUtils.isEmpty(curMGBusiness.compare.tuiNum)){
					setCompareData(curMGBusiness.compare.tuiNum,tvBRTHistoryRefundOrderNumArrows,tvBRTHistoryRefundOrderNumDifference);
				}else{
					setEmptyCompareData(tvBRTHistoryRefundOrderNumArrows,tvBRTHistoryRefundOrderNumDifference);
				}
			}

			if(lvBRTCommodityTopSeller!=null){
				// A null menu array is replaced by an empty one, both so Arrays.asList does not
				// get a null array and so later renders see an empty array. The ArrayList copy
				// gives updateHotSaleMenus a resizable list.
				if(curMGBusiness.menu==null){
					curMGBusiness.menu=new HotSaleMenu[0];
				}
				ArrayList<HotSaleMenu> curMGBMenu=new ArrayList<HotSaleMenu>(Arrays.asList(curMGBusiness.menu));
				updateHotSaleMenus(curMGBMenu);
			}
		} else {
			// Used when no history summary is available: a toast, then every history field and the
			// menu list are reset.
			CustomToast.showShortToastSafe(getActivity(), "营业历史汇总数据异常", R.layout.custom_view_custom_toast);
			historyDataInit();
		}

	}



	/**
	 * Sets every history total and range label to value_empty, resets arrows and differences to
	 * the grey placeholder, and reloads the hot-sale list from whatever menus curMGBusiness still
	 * holds, or from an empty list when it is null.
	 */
	private void historyDataInit(){
		if(llBRTHistoryIncome!=null){
			//营业收入
			if(tvBRTHistoryIncome!=null){
				tvBRTHistoryIncome.setText(R.string.value_empty);
			}
			if(tvBRTHistoryIncomeLastDays!=null){
				tvBRTHistoryIncomeLastDays.setText(R.string.value_empty);
			}
			setEmptyCompareData(tvBRTHistoryIncomeArrows,tvBRTHistoryIncomeDifference);

		}
		if(llBRTHistoryTurnover!=null){
			//营业额
			if(tvBRTHistoryTurnover!=null){
				tvBRTHistoryTurnover.setText(R.string.value_empty);
			}
			if(tvBRTHistoryTurnoverLastDays!=null){
				tvBRTHistoryTurnoverLastDays.setText(R.string.value_empty);
			}
			setEmptyCompareData(tvBRTHistoryTurnoverArrows,tvBRTHistoryTurnoverDifference);
		}
		if(llBRTHistoryMealFee!=null){
			//就餐费
			if(tvBRTHistoryMealFee!=null){
				tvBRTHistoryMealFee.setText(R.string.value_empty);
			}
			if(tvBRTHistoryMealFeeLastDays!=null){
				tvBRTHistoryMealFeeLastDays.setText(R.string.value_empty);
			}
			setEmptyCompareData(tvBRTHistoryMealFeeArrows,tvBRTHistoryMealFeeDifference);
		}
		if(llBRTHistoryDeliverFee!=null){
			//外送费
			if(tvBRTHistoryDeliverFee!=null){
				tvBRTHistoryDeliverFee.setText(R.string.value_empty);
			}
			if(tvBRTHistoryDeliverFeeLastDays!=null){
				tvBRTHistoryDeliverFeeLastDays.setText(R.string.value_empty);
			}
			setEmptyCompareData(tvBRTHistoryDeliverFeeArrows,tvBRTHistoryDeliverFeeDifference);
		}
		if(llBRTHistoryOpenOrder!=null){
			//开单量
			if(tvBRTHistoryOpenOrder!=null){
				tvBRTHistoryOpenOrder.setText(R.string.value_empty);
			}
			if(tvBRTHistoryOpenOrderLastDays!=null){
				tvBRTHistoryOpenOrderLastDays.setText(R.string.value_empty);
			}
			setEmptyCompareData(tvBRTHistoryOpenOrderArrows,tvBRTHistoryOpenOrderDifference);
		}
		if(llBRTHistoryTicketDsAmount!=null){
			//优惠券优惠金额
			if(tvBRTHistoryTicketDsAmount!=null){
				tvBRTHistoryTicketDsAmount.setText(R.string.value_empty);
			}
			if(tvBRTHistoryTicketDsAmountLastDays!=null){
				tvBRTHistoryTicketDsAmountLastDays.setText(R.string.value_empty);
			}
			setEmptyCompareData(tvBRTHistoryTicketDsAmountArrows,tvBRTHistoryTicketDsAmountDifference);
		}
		if(llBRTHistoryEventDsAmount!=null){
			//活动优惠金额
			if(tvBRTHistoryEventDsAmount!=null){
				tvBRTHistoryEventDsAmount.setText(R.string.value_empty);
			}
			if(tvBRTHistoryEventDsAmountLastDays!=null){
				tvBRTHistoryEventDsAmountLastDays.setText(R.string.value_empty);
			}
			setEmptyCompareData(tvBRTHistoryEventDsAmountArrows,tvBRTHistoryEventDsAmountDifference);
		}
		if(llBRTHistoryMemberDsAmount!=null){
			//会员优惠金额
			if(tvBRTHistoryMemberDsAmount!=null){
				tvBRTHistoryMemberDsAmount.setText(R.string.value_empty);
			}
			if(tvBRTHistoryMemberDsAmountLastDays!=null){
				tvBRTHistoryMemberDsAmountLastDays.setText(R.string.value_empty);
			}
			setEmptyCompareData(tvBRTHistoryMemberDsAmountArrows,tvBRTHistoryMemberDsAmountDifference);
		}

		if(llBRTHistoryRefundOrderNum!=null){
			//退款次数
			if(tvBRTHistoryRefundOrderNum!=null){
				tvBRTHistoryRefundOrderNum.setText(R.string.value_empty);
			}
			if(tvBRTHistoryRefundOrderNumLastDays!=null){
				tvBRTHistoryRefundOrderNumLastDays.setText(R.string.value_empty);
			}
			setEmptyCompareData(tvBRTHistoryRefundOrderNumArrows,tvBRTHistoryRefundOrderNumDifference);
		}

		// When curMGBusiness is null, an empty list is passed, which shows the empty-state label.
		if(lvBRTCommodityTopSeller!=null){
			ArrayList<HotSaleMenu> curMGBMenu=new ArrayList<HotSaleMenu>();
			if(curMGBusiness!=null){
				if(curMGBusiness.menu==null){
					curMGBusiness.menu=new HotSaleMenu[0];
				}
				curMGBMenu.addAll(Arrays.asList(curMGBusiness.menu));
			}
			updateHotSaleMenus(curMGBMenu);
		}
	}

	/**
	 * Replaces any open picker with a new range picker. Picking a range stores it and requests
	 * history data as a custom range; closing without a pick restores the earlier radio selection
	 * unless custom data is already on screen.
	 */
	public void showBusinessReportDateTimePickerPopWindow() {
		// The old window is marked as time-selected before it is dismissed.
		if (null != brDateTimePickerPopWindow) {
			brDateTimePickerPopWindow.setTimeSelected(true);
			brDateTimePickerPopWindow.dismiss();
			brDateTimePickerPopWindow = null;
		}
		brDateTimePickerPopWindow = new BusinessReportDateTimePickerPopWindow(getActivity());
		brDateTimePickerPopWindow.setSingleDateShow(false, true);
		brDateTimePickerPopWindow.setOnDateTimePickFinishedListener(new BusinessReportDateTimePickerPopWindow.OnDateTimePickFinishedListener() {
			@Override
			public void dateTimePickFinish(String startDate, String endDeadline) {
				// Stores the picked end, the day count between the two dates, and the new start
				// and end, which later requests and the detail callbacks read, then requests data
				// for the custom range.
				lastCustomDeadline = endDeadline;
				long days = TimeUtils.getIntervalTime(startDate, endDeadline, ConstUtils.TimeUnit.DAY);
				selectCustomLastDays = days;
				//获取自定义日期
				startTime = startDate;
				endTime = endDeadline;
				//根据自定义日期进行网络请求
				updateHistoryCustomLastDaysData();
			}

			@Override
			public void dismiss(boolean isDismiss) {
				// 未选择日期且当前未显示自定义数据时，恢复之前的选项
				if (!isDismiss && !tvBRTHistoryIncomeLastDays.getText().toString().trim().equals(getString(R.string.online_business_report_online_business_report_compare_previous_days_custom))) {
					// Re-checking an earlier button fires onCheckedChanged, which reloads that
					// range. -1, 0 and 2 all go back to seven days, and a value of 4 re-checks
					// nothing.
					switch (lastHistoryShowType) {
						case -1:
						case 0:
						case 2:
							if (null != rbBRTHistoryLast7Days) {
								rbBRTHistoryLast7Days.setChecked(true);
							}
							break;
						case 1:
							if (null != rbBRTHistoryYesterday) {
								rbBRTHistoryYesterday.setChecked(true);
							}
							break;
						case 3:
							if (null != rbBRTHistoryLast30Days) {
								rbBRTHistoryLast30Days.setChecked(true);
							}
							break;
					}
					// Unchecks custom in every restore case, so the radio group does not keep
					// custom checked when no custom data has loaded.
					if (null != rbBRTHistoryCustomDays) {
						rbBRTHistoryCustomDays.setChecked(false);
					}
				}
			}
		});
	}

	/**
	 * historyShowType must be 4 before the request, because setMGHistoryBusinessData reads it in
	 * onFinish to pick the custom label, and onClick reads it to let a second tap reopen the
	 * picker.
	 */
	private void updateHistoryCustomLastDaysData() {
		historyShowType = 4;
		getMGBusinessHistoryData(historyShowType, chartShowType, orderType, hotSaleNum, startTime, endTime);
	}

	/**
	 * Shows d_before minus d_later with an arrow: below zero gives the down arrow in color_119e0e,
	 * zero gives "--" in color_333333, and above zero gives the up arrow in color_f10000. It does
	 * nothing if a view or either value is missing.
	 */
	private void setCompareData(BigDecimal d_before, BigDecimal d_later, TextView tvCompareArrows, TextView tvCompareDifference) {
		if (tvCompareArrows != null && tvCompareDifference != null && !EmptyUtils.isEmpty(d_before) && !EmptyUtils.isEmpty(d_later)) {
			// Example: today 320 against earlier 450 gives -130, shown with the down arrow; 450
			// against 320 gives 130 with the up arrow.
			BigDecimal compare = d_before.subtract(d_later);
			if (compare.compareTo(BigDecimal.ZERO) < 0) {
				tvCompareArrows.setText(R.string.arrows_down);
				tvCompareArrows.setTextColor(tvCompareArrows.getContext().getResources().getColor(R.color.color_119e0e));
				tvCompareDifference.setText(StringUtil.getDecimalStrValue(compare));
				tvCompareDifference.setTextColor(tvCompareDifference.getContext().getResources().getColor(R.color.color_119e0e));
			} else if (compare.compareTo(BigDecimal.ZERO) == 0) {
				tvCompareArrows.setText("--");
				tvCompareArrows.setTextColor(tvCompareArrows.getContext().getResources().getColor(R.color.color_333333));
				tvCompareDifference.setText(StringUtil.getDecimalStrValue(compare));
				tvCompareDifference.setTextColor(tvCompareDifference.getContext().getResources().getColor(R.color.color_333333));
			} else {
				tvCompareArrows.setText(R.string.arrows_up);
				tvCompareArrows.setTextColor(tvCompareArrows.getContext().getResources().getColor(R.color.color_f10000));
				tvCompareDifference.setText(StringUtil.getDecimalStrValue(compare));
				tvCompareDifference.setTextColor(tvCompareDifference.getContext().getResources().getColor(R.color.color_f10000));
			}
		}
	}

	/**
	 * Same colour and arrow rules as the four-argument form, applied to a difference the server
	 * has already computed.
	 */
	private void setCompareData(BigDecimal compare, TextView tvCompareArrows, TextView tvCompareDifference) {
		if (tvCompareArrows != null && tvCompareDifference != null && !EmptyUtils.isEmpty(compare)) {
			if (compare.compareTo(BigDecimal.ZERO) < 0) {
				tvCompareArrows.setText(R.string.arrows_down);
				tvCompareArrows.setTextColor(tvCompareArrows.getContext().getResources().getColor(R.color.color_119e0e));
				tvCompareDifference.setText(StringUtil.getDecimalStrValue(compare));
				tvCompareDifference.setTextColor(tvCompareDifference.getContext().getResources().getColor(R.color.color_119e0e));
			} else if (compare.compareTo(BigDecimal.ZERO) == 0) {
				tvCompareArrows.setText("--");
				tvCompareArrows.setTextColor(tvCompareArrows.getContext().getResources().getColor(R.color.color_333333));
				tvCompareDifference.setText(StringUtil.getDecimalStrValue(compare));
				tvCompareDifference.setTextColor(tvCompareDifference.getContext().getResources().getColor(R.color.color_333333));
			} else {
				tvCompareArrows.setText(R.string.arrows_up);
				tvCompareArrows.setTextColor(tvCompareArrows.getContext().getResources().getColor(R.color.color_f10000));
				tvCompareDifference.setText(StringUtil.getDecimalStrValue(compare));
				tvCompareDifference.setTextColor(tvCompareDifference.getContext().getResources().getColor(R.color.color_f10000));
			}
		}
	}

	/**
	 * Grey placeholder in both views; it is used whenever no difference is available.
	 */
	private void setEmptyCompareData(TextView tvCompareArrows, TextView tvCompareDifference) {
		if (tvCompareArrows != null && tvCompareDifference != null) {
			tvCompareArrows.setText(R.string.value_empty);
			tvCompareArrows.setTextColor(tvCompareArrows.getContext().getResources().getColor(R.color.color_666666));
			tvCompareDifference.setText(R.string.value_empty);
			tvCompareDifference.setTextColor(tvCompareDifference.getContext().getResources().getColor(R.color.color_666666));
		}

	}


	/**
	 * Configures the today chart once per view: non-interactive lines on a transparent background,
	 * legend below and to the left, an hour X axis, and a left Y axis only. Later data updates
	 * change only the Y maximum and the data sets.
	 */
	public void chartInit() {
		if (lcBRTToadyData != null) {
			lcBRTToadyData.setOnChartValueSelectedListener(this);
			lcBRTToadyData.getDescription().setEnabled(false);
			lcBRTToadyData.setTouchEnabled(true);
			lcBRTToadyData.setDragDecelerationFrictionCoef(0.9f);
			// Touch stays enabled, but dragging, scaling, zoom and highlighting by drag or tap are
			// all turned off.
			lcBRTToadyData.setDragEnabled(false);
			lcBRTToadyData.setScaleEnabled(false);
			lcBRTToadyData.setDrawGridBackground(false);
			lcBRTToadyData.setHighlightPerDragEnabled(false);
			lcBRTToadyData.setHighlightPerTapEnabled(false);

			// if disabled, scaling can be done on x- and y-axis separately
			lcBRTToadyData.setPinchZoom(false);
			lcBRTToadyData.setDoubleTapToZoomEnabled(false);
			// set an alternative background color
			lcBRTToadyData.setBackgroundColor(lcBRTToadyData.getContext().getResources().getColor(R.color.transparent));
			lcBRTToadyData.animateX(1000);
			// get the legend
			Legend l = lcBRTToadyData.getLegend();
			// modify the legend ...
			l.setForm(Legend.LegendForm.LINE);
			l.setTypeface(mTfLight);
			l.setTextSize(11f);
			l.setTextColor(lcBRTToadyData.getContext().getResources().getColor(R.color.color_333333));
			l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
			l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
			l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
			l.setDrawInside(false);

			XAxis xAxis = lcBRTToadyData.getXAxis();
			xAxis.setTypeface(mTfLight);
			xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
			xAxis.setTextSize(11f);
			xAxis.setTextColor(lcBRTToadyData.getContext().getResources().getColor(R.color.color_333333));
			// The X axis is fixed from 0 to 23 with about seven labels.
			xAxis.setAxisMinimum(0f);
			xAxis.setAxisMaximum(23f);
			xAxis.setLabelCount(7);
			xAxis.setDrawGridLines(false);
			xAxis.setDrawAxisLine(false);

			YAxis leftAxis = lcBRTToadyData.getAxisLeft();
			leftAxis.setTypeface(mTfLight);
			leftAxis.setTextColor(lcBRTToadyData.getContext().getResources().getColor(R.color.color_333333));
			leftAxis.setLabelCount(4);
			// The Y range set here is the first value only; updateYAxisMaximun sets a new maximum
			// on every data update.
			leftAxis.setAxisMaximum(2000f);
			leftAxis.setAxisMinimum(0f);
			leftAxis.setDrawGridLines(true);
			leftAxis.setGranularityEnabled(true);
			YAxis rightAxis = lcBRTToadyData.getAxisRight();
			// Only the left axis is shown, and both data sets use it.
			rightAxis.setEnabled(false);
		}
	}


	/**
	 * Plots today's series and the comparison series as two cubic lines. It rescales the Y axis
	 * first, then either swaps the values into the existing data sets (index 0 today, index 1
	 * comparison) or builds both sets on the first call.
	 */
	private void setTodayRealTimeData(ArrayList<Entry> todayRTData, ArrayList<Entry> meanRTData) {
		if (lcBRTToadyData != null) {
			Context mContext = lcBRTToadyData.getContext();

			// Uses the two-list version, which can trim the top by half a step.
			updateYAxisMaximun(todayRTData, meanRTData);
			this.todayRTData = new ArrayList<>(todayRTData);
			this.yesterdayRTData = new ArrayList<>(meanRTData);
			// Reusing the sets keeps their styling and updates only the values and value text
			// colours; the code assumes any existing data has both sets, in that order.
			if (lcBRTToadyData.getData() != null && lcBRTToadyData.getData().getDataSetCount() > 0) {
				LineDataSet set1 = (LineDataSet) lcBRTToadyData.getData().getDataSetByIndex(0);
				set1.setValueTextColor(mContext.getResources().getColor(R.color.color_fa5810));
				set1.setValues(this.todayRTData);

				LineDataSet set2 = (LineDataSet) lcBRTToadyData.getData().getDataSetByIndex(1);

				set2.setValueTextColor(mContext.getResources().getColor(R.color.color_333333));
				set2.setValues(this.yesterdayRTData);
			} else {
				LineDataSet set1, set2;

				// The set labels come from the today and yesterday strings, and these labels
				// appear in the legend.
				set1 = new LineDataSet(this.todayRTData, getString(R.string.today));
				set1.setAxisDependency(YAxis.AxisDependency.LEFT);
				set1.setValueTextColor(mContext.getResources().getColor(R.color.color_fa5810));
				set1.setColor(mContext.getResources().getColor(R.color.color_f89e01));
				set1.setCircleColor(mContext.getResources().getColor(R.color.color_50_f89e01));

				set1.setLineWidth(2f);
				set1.setCircleRadius(3f);
				set1.setFillAlpha(65);
				set1.setHighLightColor(Color.rgb(244, 117, 117));
				set1.setDrawCircleHole(false);
				set1.setFillColor(mContext.getResources().getColor(R.color.color_50_f89e01));
				set1.setDrawFilled(true);
				set1.setDrawCircles(true);
				set1.setDrawValues(true);
				set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
				// Labels show each entry's data object. arrayToEntryList stores an empty string
				// for zero points, so zero points get no label.
				set1.setValueFormatter((value, entry, dataSetIndex, viewPortHandler) -> StringUtil.getValue(entry.getData()));

				set2 = new LineDataSet(this.yesterdayRTData, getString(R.string.yesterday));
				set2.setAxisDependency(YAxis.AxisDependency.LEFT);
				set2.setColor(mContext.getResources().getColor(R.color.color_333333));
				set2.setCircleColor(mContext.getResources().getColor(R.color.color_50_666666));
				set2.setLineWidth(2f);
				set2.setCircleRadius(3f);
				set2.setFillAlpha(65);
				set2.setFillColor(Color.RED);
				set2.setDrawCircleHole(false);
				set2.setHighLightColor(Color.rgb(244, 117, 117));
				set2.setDrawCircles(true);
				set2.setValueTextColor(mContext.getResources().getColor(R.color.color_666666));
				set2.setDrawValues(true);
				set2.setMode(LineDataSet.Mode.CUBIC_BEZIER);
				set2.setValueFormatter((value, entry, dataSetIndex, viewPortHandler) -> StringUtil.getValue(entry.getData()));

				// create a data object with the data sets
				LineData data = new LineData(set1, set2);
				data.setValueTextColor(mContext.getResources().getColor(R.color.color_fa5810));
				data.setValueTextSize(9f);
				// set data
				lcBRTToadyData.setData(data);
			}
			// After setValues, both the data object and the chart are told the data changed, so
			// minimum and maximum values and axes are recomputed before invalidate redraws.
			lcBRTToadyData.getData().notifyDataChanged();
			lcBRTToadyData.notifyDataSetChanged();
			lcBRTToadyData.invalidate();
		}
	}

	//根据数据最大值更新Y轴上限

	private void updateYAxisMaximun(ArrayList<Entry> todayRTData, ArrayList<Entry> yesterdayRTData, ArrayList<Entry> meanRTData) {
		// Same rounding up as the two-list version but without the half-step trim, so a maximum of
		// 1234 gives an axis top of 2000.
		float maxYAxisPoint = getMaxValue(todayRTData, yesterdayRTData, meanRTData);
		// The step size comes from the digit count of the integer part: 1234.5 becomes "1234", 4
		// digits, so the step is 10^3 = 1000.
		int maxYAxisPointLength = String.valueOf(((int) maxYAxisPoint)).length();
		float maxYAxis;
		if (maxYAxisPoint <= 0) {
			maxYAxis = 100;
		} else if (maxYAxisPointLength == 1) {
			maxYAxis = 12;
		} else {
			BigDecimal base = new BigDecimal(10);
			BigDecimal base2 = base.pow(maxYAxisPointLength - 1);
			BigDecimal h = StringUtil.getDecimalValue(maxYAxisPoint);
			h = h.divide(base2, 2, BigDecimal.ROUND_HALF_UP);
			maxYAxis = ((new BigDecimal(h.intValue()).add(new BigDecimal(1)).multiply(base2)).floatValue());
		}
		// Every rescale also replays the one-second X animation.
		lcBRTToadyData.animateX(1000);
		YAxis leftAxis = lcBRTToadyData.getAxisLeft();
		leftAxis.setAxisMaximum(maxYAxis);
		leftAxis.setAxisMinimum(0f);
		leftAxis.setLabelCount(4);
	}

	//根据数据最大值更新Y轴上限，余量超过半个刻度时下调半个刻度

	private void updateYAxisMaximun(ArrayList<Entry> todayRTData, ArrayList<Entry> yesterdayRTData) {
		// Rounds the data maximum up to the next whole step of 10^(digits-1), then lowers it by
		// half a step when that leaves at least half a step of headroom. A maximum of 0 or less
		// gives 100, and one integer digit, including values under 1, gives 12.
		float maxYAxisPoint = getMaxValue(todayRTData, yesterdayRTData);
		int maxYAxisPointLength = String.valueOf(((int) maxYAxisPoint)).length();
		float maxYAxis;
		if (maxYAxisPoint <= 0) {
			maxYAxis = 100;
		} else if (maxYAxisPointLength == 1) {
			maxYAxis = 12;
		} else {
			BigDecimal base = new BigDecimal(10);
			BigDecimal base2 = base.pow(maxYAxisPointLength - 1);
			BigDecimal bMaxPoint = StringUtil.getDecimalValue(maxYAxisPoint);
			BigDecimal h = bMaxPoint.divide(base2, 2, BigDecimal.ROUND_HALF_UP);
			BigDecimal maxAxis = (new BigDecimal(h.intValue()).add(new BigDecimal(1)).multiply(base2));
			BigDecimal sub = base2.divide(new BigDecimal(2), 2, BigDecimal.ROUND_HALF_UP);
			// Example: 1234.5 gives a step of 1000, a quotient of 1.23 and a top of 2000; the
			// headroom 765.5 is at least 500, so the axis top becomes 1500. For 1834 the headroom
			// is 166, so it stays 2000.
			float mA = maxAxis.floatValue() - maxYAxisPoint >= sub.intValue() ? (maxAxis.floatValue() - sub.intValue()) : maxAxis.floatValue();
			maxYAxis = mA;
		}
		lcBRTToadyData.animateX(1000);
		YAxis leftAxis = lcBRTToadyData.getAxisLeft();
		leftAxis.setAxisMaximum(maxYAxis);
		leftAxis.setAxisMinimum(0f);
		leftAxis.setLabelCount(4);
	}

	/**
	 * Largest Y value across all non-empty lists. It starts at 0, so empty input or all-negative
	 * values return 0, which the Y-axis methods map to 100.
	 */
	private float getMaxValue(ArrayList<Entry>... args) {
		float maxvalue = 0f;
		for (ArrayList<Entry> points : args) {
			if (!EmptyUtils.isEmpty(points)) {
				for (int i = 0; i < points.size(); i++) {
					if (maxvalue < points.get(i).getY()) {
						maxvalue = points.get(i).getY();
					}
				}
			}
		}
		return maxvalue;
	}


	/**
	 * Only logs the selected entry; nothing else reacts to a chart selection.
	 */
	@Override
	public void onValueSelected(Entry e, Highlight h) {
		Logger.i("Entry selected ===>" + e.toString());
	}

	@Override
	public void onNothingSelected() {
		Logger.i("Nothing selected ===> Nothing selected.");
	}

	/**
	 * Metric tiles switch the chart and refetch today's data; the detail links forward the current
	 * range and metric to the host; the custom radio reopens the picker when a custom range is
	 * already active.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.llBRTTodayProjectedIncome) {
			// Tapping the tile that is already shown does nothing, so it sends no request.
			if (chartShowType == 0) {
				return;
			}
			updateTodayIncomeData(true);
		} else if (id == R.id.llBRTTodayRealTimeTurnover) {
			if (chartShowType == 1) {
				return;
			}
			updateTodayTurnoverData(true);
		} else if (id == R.id.llBRTTodayOrderMealFee) {
			if (chartShowType == 2) {
				return;
			}
			updateTodayOrderMealFeeData(true);
		} else if (id == R.id.llBRTTodayDeliverFee) {
			if (chartShowType == 3) {
				return;
			}
			updateTodayDeliverFeeData(true);
		} else if (id == R.id.llBRTTodayOpenOrder) {
			if (chartShowType == 4) {
				return;
			}
			updateTodayOpenOrderData(true);
		} else if (id == R.id.llBRTTodayQuanDsAmount) {
			if (chartShowType == 5) {
				return;
			}
			updateTodayTicketDsAmountData(true);
		} else if (id == R.id.llBRTTodayEventDsAmount) {
			if (chartShowType == 6) {
				return;
			}
			updateTodayEventDsAmountData(true);
		} else if (id == R.id.llBRTTodayMemberDsAmount) {
			if (chartShowType == 7) {
				return;
			}
			updateTodayMemberDsAmountData(true);
		} else if (id == R.id.tvBRTTodayDataDetails) {
			if (null != totalReportEventListener) {
				totalReportEventListener.showOrderDetail(historyShowType, chartShowType, startTime, endTime);
			}
		} else if (id == R.id.rbBRTHistoryCustomDays) {
			// Only when a custom range is already loaded; the first check of the button is handled
			// by onCheckedChanged instead.
			if (historyShowType == 4) {
				lastHistoryShowType = historyShowType;
				showBusinessReportDateTimePickerPopWindow();
			}
		} else if (id == R.id.tvBRTHistoryBusinessAnalysisDetails) {
			if (null != totalReportEventListener) {
				totalReportEventListener.showOpenDetail(historyShowType, chartShowType, startTime, endTime);
			}
		} else if (id == R.id.tvBRTCommodityAnalysisDetail) {
			if (null != totalReportEventListener) {
				totalReportEventListener.showCommodityDetail(historyShowType, chartShowType, startTime, endTime);
			}
		}
	}

	//当天曲线选定更新
	public void updateChartData(int chartType) {
		// Without a stored response it does nothing, and chartShowType stays unchanged. Otherwise
		// it fixes up the hour arrays, compares the two series at the current hour and redraws the
		// chart and tile highlights.
		if (!EmptyUtils.isEmpty(curMGBusiness)) {
			chartShowType = chartType;
			// curHour is the device's current hour, from 0 to 23. Hour 0 is raised to 1 so the
			// arrays hold at least one slot and index curHour-1 is valid.
			int curHour = Integer.parseInt(TimeUtils.getCurTimeString(new SimpleDateFormat("HH", Locale.getDefault())));
			if (curHour <= 0) {
				curHour = 1;
			}
			if (EmptyUtils.isEmpty(curMGBusiness.hours)) {
				// A missing today array becomes curHour zeros, so the chart still draws a flat
				// line up to now.
				curMGBusiness.hours = new BigDecimal[curHour];
				Arrays.fill(curMGBusiness.hours, BigDecimal.ZERO);
			} else {
				BigDecimal[] curHours = new BigDecimal[curHour];
				Arrays.fill(curHours, BigDecimal.ZERO);
				// Keeps only the hours up to the current one. At 14:30, curHour is 14 and
				// hours[0..13] are kept. Hours missing from a shorter array are filled with zero.
				// curMGBusiness.hours is replaced in place, so later calls see the shortened array.
				System.arraycopy(curMGBusiness.hours, 0, curHours, 0, Math.min(curHour, curMGBusiness.hours.length));
				curMGBusiness.hours = curHours;
			}
			if (EmptyUtils.isEmpty(curMGBusiness.hoursHis)) {
				// A missing comparison array becomes 24 zeros, one per hour, and it is not
				// shortened like the today array.
				curMGBusiness.hoursHis = new BigDecimal[24];
				Arrays.fill(curMGBusiness.hoursHis, BigDecimal.ZERO);
			}
			BigDecimal d_before = BigDecimal.ZERO;
			BigDecimal d_later = BigDecimal.ZERO;
			// Example at 14:30: hours[13] is compared with hoursHis[13]. If the comparison array
			// is shorter than 14, its value stays zero, and the difference is today's value alone.
			if (!EmptyUtils.isEmpty(curMGBusiness.hours) && curMGBusiness.hours.length >= curHour) {
				d_before = curMGBusiness.hours[curHour - 1];
			}
			if (!EmptyUtils.isEmpty(curMGBusiness.hoursHis) && curMGBusiness.hoursHis.length >= curHour) {
				d_later = curMGBusiness.hoursHis[curHour - 1];
			}
			setCompareData(d_before, d_later, tvBRTTodayCompareYesterdayArrows, tvBRTTodayCompareYesterdayData);
			// Each array element must be non-null, because arrayToEntryList calls floatValue on
			// every one.
			setTodayRealTimeData(arrayToEntryList(curMGBusiness.hours), arrayToEntryList(curMGBusiness.hoursHis));
			setTodayRealTimeTagSelected();
		}
	}


	/**
	 * Each update*Data method works the same way. With true it sets chartShowType and refetches
	 * today's data, and the request's onFinish redraws through setMGTodayBusinessData. With false
	 * it redraws at once from cached data through updateChartData.
	 */
	public void updateTodayIncomeData(boolean isRefreshNet) {
		if (isRefreshNet) {
			chartShowType = 0;
			getMGBusinessTodayData(historyShowType, chartShowType, orderType, hotSaleNum, startTime, endTime);

		} else {
			updateChartData(0);
		}
	}

	public void updateTodayTurnoverData(boolean isRefreshNet) {
		if (isRefreshNet) {
			chartShowType = 1;
			getMGBusinessTodayData(historyShowType, chartShowType, orderType, hotSaleNum, startTime, endTime);
		} else {
			updateChartData(1);
		}
	}

	public void updateTodayOrderMealFeeData(boolean isRefreshNet) {
		if (isRefreshNet) {
			chartShowType = 2;
			getMGBusinessTodayData(historyShowType, chartShowType, orderType, hotSaleNum, startTime, endTime);
		} else {
			updateChartData(2);
		}
	}

	public void updateTodayDeliverFeeData(boolean isRefreshNet) {
		if (isRefreshNet) {
			chartShowType = 3;
			getMGBusinessTodayData(historyShowType, chartShowType, orderType, hotSaleNum, startTime, endTime);
		} else {
			updateChartData(3);
		}
	}

	public void updateTodayOpenOrderData(boolean isRefreshNet) {
		if (isRefreshNet) {
			chartShowType = 4;
			getMGBusinessTodayData(historyShowType, chartShowType, orderType, hotSaleNum, startTime, endTime);
		} else {
			updateChartData(4);
		}
	}


	/**
	 * Types 5 to 7 follow the same pattern as 0 to 4; the switch in setMGTodayBusinessData and the
	 * tile checks in onClick use the same numbers.
	 */
	public void updateTodayTicketDsAmountData(boolean isRefreshNet) {
		if (isRefreshNet) {
			chartShowType = 5;
			getMGBusinessTodayData(historyShowType, chartShowType, orderType, hotSaleNum, startTime, endTime);
		} else {
			updateChartData(5);
		}
	}

	public void updateTodayEventDsAmountData(boolean isRefreshNet) {
		if (isRefreshNet) {
			chartShowType = 6;
			getMGBusinessTodayData(historyShowType, chartShowType, orderType, hotSaleNum, startTime, endTime);
		} else {
			updateChartData(6);
		}
	}


	public void updateTodayMemberDsAmountData(boolean isRefreshNet) {
		if (isRefreshNet) {
			chartShowType = 7;
			getMGBusinessTodayData(historyShowType, chartShowType, orderType, hotSaleNum, startTime, endTime);
		} else {
			updateChartData(7);
		}
	}


	/**
	 * Gives the yellow background to the tile matching chartShowType and the grey one to all
	 * others, then sets the chart title for that metric.
	 */
	private void setTodayRealTimeTagSelected() {
		if (llBRTTodayProjectedIncome != null) {
			// The income tile checks for greater than 0 rather than not equal to 0, so any
			// negative value also highlights income, matching the default case of the title
			// switch.
			llBRTTodayProjectedIncome.setBackground(chartShowType > 0 ? llBRTTodayProjectedIncome.getResources().getDrawable(R.drawable.shape_gray_ra5_et) : llBRTTodayProjectedIncome.getResources().getDrawable(R.drawable.shape_ffcc_yellow_ra5));
		}
		if (llBRTTodayRealTimeTurnover != null) {
			llBRTTodayRealTimeTurnover.setBackground(chartShowType != 1 ? llBRTTodayRealTimeTurnover.getResources().getDrawable(R.drawable.shape_gray_ra5_et) : llBRTTodayRealTimeTurnover.getResources().getDrawable(R.drawable.shape_ffcc_yellow_ra5));
		}

		if (llBRTTodayOrderMealFee != null) {
			llBRTTodayOrderMealFee.setBackground(chartShowType != 2 ? llBRTTodayOrderMealFee.getResources().getDrawable(R.drawable.shape_gray_ra5_et) : llBRTTodayOrderMealFee.getResources().getDrawable(R.drawable.shape_ffcc_yellow_ra5));
		}
		if (llBRTTodayDeliverFee != null) {
			llBRTTodayDeliverFee.setBackground(chartShowType != 3 ? llBRTTodayDeliverFee.getResources().getDrawable(R.drawable.shape_gray_ra5_et) : llBRTTodayDeliverFee.getResources().getDrawable(R.drawable.shape_ffcc_yellow_ra5));
		}
		if (llBRTTodayOpenOrder != null) {
			llBRTTodayOpenOrder.setBackground(chartShowType != 4 ? llBRTTodayOpenOrder.getResources().getDrawable(R.drawable.shape_gray_ra5_et) : llBRTTodayOpenOrder.getResources().getDrawable(R.drawable.shape_ffcc_yellow_ra5));
		}
		if (llBRTTodayQuanDsAmount != null) {
			llBRTTodayQuanDsAmount.setBackground(chartShowType != 5 ? llBRTTodayQuanDsAmount.getResources().getDrawable(R.drawable.shape_gray_ra5_et) : llBRTTodayQuanDsAmount.getResources().getDrawable(R.drawable.shape_ffcc_yellow_ra5));
		}
		if (llBRTTodayEventDsAmount != null) {
			llBRTTodayEventDsAmount.setBackground(chartShowType != 6 ? llBRTTodayEventDsAmount.getResources().getDrawable(R.drawable.shape_gray_ra5_et) : llBRTTodayEventDsAmount.getResources().getDrawable(R.drawable.shape_ffcc_yellow_ra5));
		}
		if (llBRTTodayMemberDsAmount != null) {
			llBRTTodayMemberDsAmount.setBackground(chartShowType != 7 ? llBRTTodayMemberDsAmount.getResources().getDrawable(R.drawable.shape_gray_ra5_et) : llBRTTodayMemberDsAmount.getResources().getDrawable(R.drawable.shape_ffcc_yellow_ra5));
		}

		if (tvBRTTodayRTDataTitle != null && tvBRTTodayRTDataInfo != null) {
			int rtDataTitleRes = R.string.online_business_report_today_projected_income;
			switch (chartShowType) {
				case 1:
					rtDataTitleRes = R.string.turnover;
					// The info line is hidden for every type; its text is still set for types 0
					// and 1, so showing the view would only need a visibility change.
					tvBRTTodayRTDataInfo.setVisibility(View.GONE);
					tvBRTTodayRTDataInfo.setText(R.string.online_business_report_analysis_turnover_info);
					break;
				case 2:
					rtDataTitleRes = R.string.online_business_report_today_order_meal_fee;
					tvBRTTodayRTDataInfo.setVisibility(View.GONE);
					break;
				case 3:
					rtDataTitleRes = R.string.online_business_report_today_deliver_fee;
					tvBRTTodayRTDataInfo.setVisibility(View.GONE);
					break;
				case 4:
					rtDataTitleRes = R.string.online_business_report_total_today_open_order;
					tvBRTTodayRTDataInfo.setVisibility(View.GONE);
					break;
				case 5:
					rtDataTitleRes = R.string.online_business_report_today_ticket_ds_amount;
					tvBRTTodayRTDataInfo.setVisibility(View.GONE);
					break;
				case 6:
					rtDataTitleRes = R.string.online_business_report_today_event_ds_amount;
					tvBRTTodayRTDataInfo.setVisibility(View.GONE);
					break;
				case 7:
					rtDataTitleRes = R.string.online_business_report_today_member_ds_amount;
					tvBRTTodayRTDataInfo.setVisibility(View.GONE);
					break;

				case 0:
				default:
					rtDataTitleRes = R.string.online_business_report_today_projected_income;
					tvBRTTodayRTDataInfo.setVisibility(View.GONE);
					tvBRTTodayRTDataInfo.setText(R.string.online_business_report_today_projected_income_info);
					break;
			}
			tvBRTTodayRTDataTitle.setText(rtDataTitleRes);
		}


	}

	/**
	 * Turns hourly values into entries with x = index + 1, so the value at index 0 is plotted at x
	 * = 1. Each entry's data is the float value, or an empty string when the value is zero, and
	 * the chart's value formatter prints that data.
	 */
	private ArrayList<Entry> arrayToEntryList(BigDecimal[] values) {
		ArrayList<Entry> values2 = new ArrayList<>();
		for (int i = 0; i < values.length; i = i + 1) {
			float dataVals = values[i].floatValue() != 0 ? values[i].floatValue() : 0;
			// 数值为0时不显示标签
			Object data = dataVals != 0 ? dataVals : "";
			values2.add(new Entry(i + 1, values[i].floatValue(), data));
		}
		return values2;
	}

	// 日期筛选区域 start
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Range buttons report both the old unchecked button and the new checked one, and only the
		// checked one is acted on. Each sets historyShowType and the range, then requests history
		// data.
		int id = buttonView.getId();
		if (id == R.id.rbBRTHistoryYesterday) {
			if (!isChecked) {
				return;
			}
			historyShowType = 1;
			long time = TimeUtils.getCurTimeMills();
			// Yesterday covers the past 24 hours: 1000*60*60*24 = 86,400,000 ms before now.
			startTime = TimeUtils.milliseconds2String(time-1000*60*60*24);
			endTime = TimeUtils.getCurTimeString();
			getMGBusinessHistoryData(historyShowType, chartShowType, orderType, hotSaleNum, startTime, endTime);
		} else if (id == R.id.rbBRTHistoryLast7Days) {
			if (!isChecked) {
				return;
			}
			historyShowType = 2;
			startTime = TimeUtils.milliseconds2String(TimeUtils.getCurTimeMills() - 1000 * 60 * 60 * 24 * 7);
			endTime = TimeUtils.getCurTimeString();
			getMGBusinessHistoryData(historyShowType, chartShowType, orderType, hotSaleNum, startTime, endTime);
		} else if (id == R.id.rbBRTHistoryLast30Days) {
			if (!isChecked) {
				return;
			}
			historyShowType = 3;
			// The 1000L literal keeps the product a long, since 2,592,000,000 ms is beyond the int
			// range.
			startTime = TimeUtils.milliseconds2String(TimeUtils.getCurTimeMills() - 1000L * 60 * 60 * 24 * 15 * 2);
			endTime = TimeUtils.getCurTimeString();
			getMGBusinessHistoryData(historyShowType, chartShowType, orderType, hotSaleNum, startTime, endTime);
		} else if (id == R.id.rbBRTHistoryCustomDays) {
			if (!isChecked) {
				return;
			}
			// Remembers the range type in use before the picker opens, so the dismiss handler can
			// restore it when no date is picked.
			lastHistoryShowType = historyShowType;
			showBusinessReportDateTimePickerPopWindow();
		}
	}

	// 日期筛选区域 end
	@Override
	public void onDestroy() {

		// Closes any open picker the same way showBusinessReportDateTimePickerPopWindow does
		// before the fragment goes away.
		if (null != brDateTimePickerPopWindow) {
			brDateTimePickerPopWindow.setTimeSelected(true);
			brDateTimePickerPopWindow.dismiss();
			brDateTimePickerPopWindow = null;
		}
		super.onDestroy();
	}

	//回传日期选择情况
	public int getSelectType(){
		// Range type, 1 to 4, that the history section was last asked to show; the host can read
		// it along with the start and end times below.
		return historyShowType;
	}

	//开始时间和结束时间
	public String getStartTime(){
		// Start and end strings sent with the last range change; custom picks store the picker's
		// own strings.
		return startTime;
	}
	public String getEndTime(){
		return endTime;
	}


}
