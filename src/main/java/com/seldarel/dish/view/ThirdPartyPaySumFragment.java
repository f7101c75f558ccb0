/*
 * Loads a shop's third-party payment summary for a chosen date range and shows the range, a grand
 * total, three per-type tabs and a detail list for the selected tab. Picking a range (today, week,
 * month or the custom picker popup) sets startTime/endTime and calls getThirdPartyPaySumData. On
 * success, setPayLists stores the data, and onFinish then calls updatePaySumDataShow(true). That
 * call splits the details into per-type lists and amounts, redraws the labels, resets the tab to
 * index 0 and refills the list. Tab clicks only change showPayType and redraw from the cached
 * lists, without a request. Back and print go to the registered listener or the host activity, and
 * setThirdPaySumData restores state after printing, with isPrintBack stopping the custom picker
 * from reopening once.
 */
package com.seldarel.dish.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.seldarel.dish.R;
import com.seldarel.dish.adapter.ThirdPartyPayDetailAdapter;
import com.seldarel.dish.entity.report.ThirdPayDetail;
import com.seldarel.dish.entity.report.ThirdPaySum;
import com.seldarel.dish.entity.report.ThirdPaySumData;
import com.seldarel.dish.net.ApiCallback;
import com.seldarel.dish.net.model.BaseModel;
import com.seldarel.dish.presenter.SMIDishPImpl;
import com.seldarel.dish.util.CalendarUtil;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.widget.CustomToast;
import com.seldarel.dish.widget.popwindow.BusinessReportDateTimePickerPopWindow;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Listens both for clicks (tabs, back, print) and for checked changes on the four range radio
 * buttons.
 */
public class ThirdPartyPaySumFragment extends Fragment implements View.OnClickListener, RadioButton.OnCheckedChangeListener {
    private ImageView ivTPPaySumBack;
    private RadioGroup rgTPPaySumDaysPicker;
    private RadioButton rbTPPaySumToday, rbTPPaySumCurrentWeek, rbTPPaySumCurrentMonth, rbTPPaySumCustomDays;
    private TextView tvTPPayCardType, tvTPPayWXType, tvTPPayALIType;
    private TextView tvTPPaySumDate, tvTPPaySumDateTotalAmount;
    private TextView tvTPPaySumPrint;
    private BusinessReportDateTimePickerPopWindow brDateTimePickerPopWindow;
    private ListView lvTPPaySumTypeDetail;
    private TextView tvTPPaySumTypeDetailEmpty;
    private LinearLayout llTPPaySumLoading;
    private LinearLayout llTPPaySumTypePicker;
    private ThirdPaySumData thirdPaySumData;
    /**
     * Replaced wholesale by setPayLists; only entries with status 2 are added into the grand total
     * shown by updatePaySumAmountUI.
     */
    private ArrayList<ThirdPaySum> paySums = new ArrayList<>();
    /**
     * Unsplit detail entries from the last load; updatePaySumDetailData rebuilds the three
     * per-type lists from it.
     */
    private ArrayList<ThirdPayDetail> payDetails = new ArrayList<>();
    /**
     * 银行卡详情
     */
    private ArrayList<ThirdPayDetail> cardPayDetails = new ArrayList<>();
    /**
     * 微信详情
     */
    private ArrayList<ThirdPayDetail> wxPayDetails = new ArrayList<>();
    /**
     * 支付宝详情
     */
    private ArrayList<ThirdPayDetail> aliPayDetails = new ArrayList<>();
    /**
     * These stay null until updatePaySumDetailData first runs; they are read only by
     * updatePayDetailSumUI, which runs right after that split on every refresh, so they are set by
     * then.
     */
    private BigDecimal cardPayDetailAmount;
    private BigDecimal wxPayDetailAmount;
    private BigDecimal aliPayDetailAmount;
    /**
     * 当前要显示的第三方支付详情类型(0:银行卡,1:微信,2:支付宝)
     */
    private int showPayType = 0;

    /**
     * Set to 1, 2, 3 or 4 by the today, week, month and custom-picker handlers; the custom handler
     * copies it into lastHistoryShowType so a cancelled picker can re-check the earlier button.
     */
    private int dateShowType = 2;
    private OnThirdPartyPaySumEventListener thirdPartyPaySumEventListener;
    private SimpleDateFormat yyyy_MM_dd = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * The default range covers the whole current day, from the formatted date plus 00:00:00 to the
     * same date plus 23:59:59.
     */
    private String startTime = CalendarUtil.getNowday(yyyy_MM_dd) + " 00:00:00";
    private String endTime = CalendarUtil.getNowday(yyyy_MM_dd) + " 23:59:59";
    /**
     * The loaded pair only changes when a load succeeds with data or when setThirdPaySumData
     * adopts data, so it always names the range of the figures on screen.
     */
    private String loadedStartTime = startTime;//当前显示数据对应的开始时间
    private String loadedEndTime = endTime;//当前显示数据对应的结束时间
    /**
     * Both values are sent as they are with every request; nothing in this class changes them.
     */
    private int detail = 1;
    private String mchntCd = "";

    private SMIDishPImpl smiDishP;
    private ThirdPartyPayDetailAdapter thirdPartyPayDetailAdapter;

    /**
     * Stays -1 until the custom button is first checked; the picker's dismiss listener maps -1
     * like 0 and 1 to the today button.
     */
    private int lastHistoryShowType = -1;
    /**
     * Set by setThirdPaySumData or setPrintBack and consumed once by the custom-days branch of
     * onCheckedChanged.
     */
    private boolean isPrintBack;
    /**
     * 登录状态是否正在维护
     */
    private boolean isLoginTimeLosing = false;
    /**
     * 是否更新成功
     */
    private boolean isUpdateSuccess = true;
    /**
     * Holds the login-expiry runnable; onDestroy removes all of its callbacks and messages.
     */
    private Handler handler = new Handler();

    /**
     * A listener set here takes priority; without one, back and print fall back to a
     * ThirdPartyPaySumActivity host.
     */
    public void setThirdPartyPaySumEventListener(OnThirdPartyPaySumEventListener listener) {
        thirdPartyPaySumEventListener = listener;
    }

    public interface OnThirdPartyPaySumEventListener {
        void mobServerUpdate();

        void paySumBack();

        void paySumPrint(ThirdPaySumData thirdPaySumData, String startTime, String endTime);

    }

    /**
     * 获得当前fragment 实例对象
     */
    public static ThirdPartyPaySumFragment newInstance() {
        // The arguments bundle is empty; nothing in this class reads it.
        ThirdPartyPaySumFragment fragment = new ThirdPartyPaySumFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_third_party_pay_sum, container, false);
        // viewInit starts the request before any view is looked up, so every callback that touches
        // a view checks it for null first.
        viewInit(root);
        return root;
    }

    private void viewInit(View root) {
        //初始化
        initData(root.getContext());
        //获取id
        ivTPPaySumBack = root.findViewById(R.id.ivTPPaySumBack);
        tvTPPaySumPrint = root.findViewById(R.id.tvTPPaySumPrint);
        rgTPPaySumDaysPicker = root.findViewById(R.id.rgTPPaySumDaysPicker);
        rbTPPaySumToday = root.findViewById(R.id.rbTPPaySumToday);
        rbTPPaySumCurrentWeek = root.findViewById(R.id.rbTPPaySumCurrentWeek);
        rbTPPaySumCurrentMonth = root.findViewById(R.id.rbTPPaySumCurrentMonth);
        rbTPPaySumCustomDays = root.findViewById(R.id.rbTPPaySumCustomDays);
        tvTPPaySumDate = root.findViewById(R.id.tvTPPaySumDate);
        tvTPPaySumDateTotalAmount = root.findViewById(R.id.tvTPPaySumDateTotalAmount);
        llTPPaySumTypePicker = root.findViewById(R.id.llTPPaySumTypePicker);
        tvTPPayCardType = root.findViewById(R.id.tvTPPayCardType);
        tvTPPayWXType = root.findViewById(R.id.tvTPPayWXType);
        tvTPPayALIType = root.findViewById(R.id.tvTPPayALIType);
        lvTPPaySumTypeDetail = root.findViewById(R.id.lvTPPaySumTypeDetail);
        // The adapter is attached while still empty; updatePayDetailDataUI is the only place that
        // feeds it rows.
        thirdPartyPayDetailAdapter = new ThirdPartyPayDetailAdapter();
        lvTPPaySumTypeDetail.setAdapter(thirdPartyPayDetailAdapter);
        tvTPPaySumTypeDetailEmpty = root.findViewById(R.id.tvTPPaySumTypeDetailEmpty);
        llTPPaySumLoading = root.findViewById(R.id.llTPPaySumLoading);
        //添加点击监听
        rbTPPaySumToday.setOnCheckedChangeListener(this);
        rbTPPaySumCurrentWeek.setOnCheckedChangeListener(this);
        rbTPPaySumCurrentMonth.setOnCheckedChangeListener(this);
        rbTPPaySumCustomDays.setOnCheckedChangeListener(this);
        tvTPPayCardType.setOnClickListener(this);
        tvTPPayWXType.setOnClickListener(this);
        tvTPPayALIType.setOnClickListener(this);
        rbTPPaySumCustomDays.setOnClickListener(this);
        ivTPPaySumBack.setOnClickListener(this);
        tvTPPaySumPrint.setOnClickListener(this);
    }

    private void initData(Context context) {
        getThirdPartyPaySumData();
    }

    @Override
    public void onDestroy() {
        // Clearing the handler drops a pending login-expiry runnable. The picker is flagged
        // time-selected before it is dismissed, the same order used before a new picker is made;
        // its dismiss listener only re-checks radio buttons when told no date was selected.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (brDateTimePickerPopWindow != null) {
            brDateTimePickerPopWindow.setTimeSelected(true);
            brDateTimePickerPopWindow.dismiss();
            brDateTimePickerPopWindow = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivTPPaySumBack:
                // Listener first, then the host activity, otherwise a toast; the same three-step
                // fallback is used for print.
                if (null != thirdPartyPaySumEventListener) {
                    thirdPartyPaySumEventListener.paySumBack();
                } else {
                    if (getActivity() != null && getActivity() instanceof ThirdPartyPaySumActivity) {
                        ((ThirdPartyPaySumActivity) getActivity()).thirdPartyPaySumRePaySumBack();
                    } else {
                        CustomToast.showShortToastSafe(getContext(), "程序异常,请退出后重新操作", R.layout.custom_view_custom_toast);
                    }
                }
                break;
            case R.id.tvTPPaySumPrint:
                if (null != thirdPartyPaySumEventListener) {
                    // The current startTime/endTime are passed along with the data; onFailure
                    // resets them to the loaded range, so they match the figures being printed.
                    thirdPartyPaySumEventListener.paySumPrint(thirdPaySumData, startTime, endTime);
                } else {
                    if (getActivity() != null && getActivity() instanceof ThirdPartyPaySumActivity) {
                        ((ThirdPartyPaySumActivity) getActivity()).thirdPartyPaySumRePaySumPrint(thirdPaySumData, startTime, endTime);
                    } else {
                        CustomToast.showShortToastSafe(getContext(), "程序异常,请退出后重新操作", R.layout.custom_view_custom_toast);
                    }
                }
                break;
            case R.id.tvTPPayCardType:
                // Clicking the tab already shown returns before any redraw. Otherwise only
                // showPayType changes and the list is rebuilt from cached per-type lists; no new
                // request is made.
                if (showPayType == 0) {
                    return;
                }
                showPayType = 0;
                updateShowTypeBg();
                updatePayDetailDataUI();
                break;
            case R.id.tvTPPayWXType:
                if (showPayType == 1) {
                    return;
                }
                showPayType = 1;
                updateShowTypeBg();
                updatePayDetailDataUI();
                break;
            case R.id.tvTPPayALIType:
                if (showPayType == 2) {
                    return;
                }
                showPayType = 2;
                updateShowTypeBg();
                updatePayDetailDataUI();
                break;
        }
    }

    /**
     * 根据点击设置当前所处位置的背景
     */
    public void updateShowTypeBg() {
        // The highlight depends only on showPayType: the matching tab gets the light-yellow
        // drawable and the other two the grey one, so any value outside 0 to 2 leaves all three
        // grey.
        if (tvTPPayCardType != null) {
            tvTPPayCardType.setBackground(showPayType == 0 ? tvTPPayCardType.getContext().getResources().getDrawable(R.drawable.shape_light_yellow_ra5_bt_nor) : tvTPPayCardType.getContext().getResources().getDrawable(R.drawable.shape_grey_ra5_bt_no_bg));
        }
        if (tvTPPayWXType != null) {
            tvTPPayWXType.setBackground(showPayType == 1 ? tvTPPayWXType.getContext().getResources().getDrawable(R.drawable.shape_light_yellow_ra5_bt_nor) : tvTPPayWXType.getContext().getResources().getDrawable(R.drawable.shape_grey_ra5_bt_no_bg));
        }
        if (tvTPPayALIType != null) {
            tvTPPayALIType.setBackground(showPayType == 2 ? tvTPPayALIType.getContext().getResources().getDrawable(R.drawable.shape_light_yellow_ra5_bt_nor) : tvTPPayALIType.getContext().getResources().getDrawable(R.drawable.shape_grey_ra5_bt_no_bg));

        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * 设置登录状态
     */
    private void setLoginStatus() {
        // The remaining time is the stored minutes times 60000, plus the stored change time in
        // milliseconds, minus now. Example: 30 minutes set 10 minutes ago gives 1,800,000 + (now −
        // 600,000) − now = 1,200,000 ms, so a timer is armed. A result of zero or less clears the
        // stored login fields at once. A non-numeric LoseEfficacyTime makes Long.parseLong throw
        // NumberFormatException.
        boolean loginStatus = SPUtil.getSPBooleanData("LoginStatus");
        if (loginStatus) {
            String loseEfficacyTime = SPUtil.getSPData("LoseEfficacyTime");
            if (!EmptyUtils.isEmpty(loseEfficacyTime)) {
                String loseEfficacyChangeTime = SPUtil.getSPData("LoseEfficacyChangeTime").trim();
                if (!EmptyUtils.isEmpty(loseEfficacyChangeTime)) {
                    long longLoseEfficacyChangeTime = TimeUtils.string2Milliseconds(loseEfficacyChangeTime);
                    long currentLoginLoseRemainTime = Long.parseLong(loseEfficacyTime) * 60 * 1000
                            + longLoseEfficacyChangeTime - TimeUtils.getCurTimeMills();
                    if (currentLoginLoseRemainTime > 0) {
                        startLoginLoseTime(currentLoginLoseRemainTime);
                    } else {
                        SPUtil.setSPData("LoginStatus", false);
                        SPUtil.setSPData("WorkNumber", "");
                        SPUtil.setSPData("PeoplePwd", "");
                        SPUtil.setSPData("PeopleName", "");
                        SPUtil.setSPData("PeopleAccess", "");
                    }
                }
            }
        }
    }

    /**
     * 开始对登录状态时间做处理
     */
    private void startLoginLoseTime(long currentLoginLoseRemainTime) {
        // The flag stops a second timer from being posted while one is pending; the runnable
        // resets it when it fires and clears the same login fields as the immediate-expiry path.
        if (!isLoginTimeLosing) {
            isLoginTimeLosing = true;
            if (handler != null) {
                handler.removeCallbacks(null);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //登录失效时间到,则清除登录状态
                        isLoginTimeLosing = false;
                        SPUtil.setSPData("LoginStatus", false);
                        SPUtil.setSPData("WorkNumber", "");
                        SPUtil.setSPData("PeoplePwd", "");
                        SPUtil.setSPData("PeopleName", "");
                        SPUtil.setSPData("PeopleAccess", "");
                    }
                }, currentLoginLoseRemainTime);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // Each fixed-range branch sets dateShowType, resets the tab to index 0 and sets the range
        // before it requests data. The tab is reset again by updatePaySumDataShow(true) after a
        // successful load.
        switch (compoundButton.getId()) {
            case R.id.rbTPPaySumToday:
                //今日
                if (!checked) {
                    return;
                }
                dateShowType = 1;
                //重置显示类型为银行卡
                showPayType = 0;
                startTime = CalendarUtil.getNowday(yyyy_MM_dd) + " 00:00:00";
                endTime = CalendarUtil.getNowday(yyyy_MM_dd) + " 23:59:59";
                getThirdPartyPaySumData();
                break;
            case R.id.rbTPPaySumCurrentWeek:
                //当前周一到当前周日
                if (!checked) {
                    return;
                }
                dateShowType = 2;
                //重置显示类型为银行卡
                showPayType = 0;
                startTime = CalendarUtil.getFirstOfWeek(yyyy_MM_dd) + " 00:00:00";
                endTime = CalendarUtil.getLastOfWeek(yyyy_MM_dd) + " 23:59:59";
                getThirdPartyPaySumData();
                break;
            case R.id.rbTPPaySumCurrentMonth:
                //当前月份1号到当前月份最后一天
                if (!checked) {
                    return;
                }
                dateShowType = 3;
                //重置显示类型为银行卡
                showPayType = 0;
                startTime = CalendarUtil.getMonthFirstDate(yyyy_MM_dd) + " 00:00:00";
                endTime = CalendarUtil.getMonthLastDate(yyyy_MM_dd) + " 23:59:59";
                getThirdPartyPaySumData();
                break;
            case R.id.rbTPPaySumCustomDays:
                //自定义日期
                if (!checked) {
                    return;
                }
                // The range shown before the picker opens is remembered here, and the picker's
                // dismiss listener reverts to it on cancel.
                lastHistoryShowType = dateShowType;
                // When the custom range is already active and isPrintBack is set, the flag is
                // consumed and the picker is not reopened; in any other case the picker opens.
                if (lastHistoryShowType == 4) {
                    if (isPrintBack) {
                        isPrintBack = false;
                        return;
                    }
                }
                showBusinessReportDateTimePickerPopWindow();
                break;
            default:
                break;
        }
    }

    /**
     * 界面显示则更新数据
     */
    public void updatePaySumDataShow(boolean isDetailRefresh) {
        // isAdded guards getResources calls in setTextViewDiffUI, which need an attached fragment.
        // The order matters: the per-type split must run before updatePayDetailSumUI, which reads
        // its amounts and lists, and the tab reset must come before the list is rebuilt.
        if (isAdded()) {
            //日期
            updatePaySumDateUI();
            //汇总金额
            updatePaySumAmountUI();
            if (isDetailRefresh) {
                //第三方支付详情
                updatePaySumDetailData();
            }
            //更新第三方支付详情类型
            updatePayDetailSumUI(isDetailRefresh);

            if (isDetailRefresh) {
                //重置显示类型为银行卡
                showPayType = 0;
                //更新显示类型背景和颜色
                updateShowTypeBg();
            }

            //更新第三方支付详情列表
            updatePayDetailDataUI();
        }
    }

    /**
     * 更新当前交易类型的第三方支付详情
     */
    private void updatePayDetailDataUI() {
        // llTPPaySumTypePicker being non-null is used as the sign that views are bound. The
        // selected per-type list is copied into a fresh list before it goes to the adapter, and an
        // unknown showPayType yields an empty list.
        if (llTPPaySumTypePicker != null) {
            //更新内容
            ArrayList<ThirdPayDetail> currentShowThirdPayDetails = new ArrayList<>();
            switch (showPayType) {
                case 0:
                    //银行卡
                    currentShowThirdPayDetails.addAll(cardPayDetails);
                    break;
                case 1:
                    //微信
                    currentShowThirdPayDetails.addAll(wxPayDetails);
                    break;
                case 2:
                    //支付宝
                    currentShowThirdPayDetails.addAll(aliPayDetails);
                    break;
                default:
                    //未知状态
                    currentShowThirdPayDetails = new ArrayList<>();
                    break;
            }
            if (EmptyUtils.isEmpty(currentShowThirdPayDetails)) {
                currentShowThirdPayDetails = new ArrayList<>();
            }
            if (thirdPartyPayDetailAdapter != null) {
                thirdPartyPayDetailAdapter.addNewThirdPayDetails(currentShowThirdPayDetails);
            }
            // The empty-text view and the list view always take opposite visibility, so exactly
            // one of them shows.
            if (tvTPPaySumTypeDetailEmpty != null) {
                tvTPPaySumTypeDetailEmpty.setVisibility(EmptyUtils.isEmpty(currentShowThirdPayDetails) ? View.VISIBLE : View.GONE);
            }
            if (lvTPPaySumTypeDetail != null) {
                lvTPPaySumTypeDetail.setVisibility(EmptyUtils.isEmpty(currentShowThirdPayDetails) ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * Labels are only rebuilt on a detail refresh, because only then have the per-type amounts and
     * lists been recomputed.
     */
    private void updatePayDetailSumUI(boolean isDetailRefresh) {
        if (isDetailRefresh) {
            //刷新银行卡
            if (null != tvTPPayCardType) {
                Spannable cardTypeSpan = getPayDetailSumSpannable(cardPayDetailAmount, "银行卡", cardPayDetails);
                tvTPPayCardType.setText(cardTypeSpan);
            }
            //刷新微信
            if (null != tvTPPayWXType) {
                Spannable wxTypeSpan = getPayDetailSumSpannable(wxPayDetailAmount, "微信", wxPayDetails);
                tvTPPayWXType.setText(wxTypeSpan);
            }
            //刷新支付宝
            if (null != tvTPPayALIType) {
                Spannable aliTypeSpan = getPayDetailSumSpannable(aliPayDetailAmount, "支付宝", aliPayDetails);
                tvTPPayALIType.setText(aliTypeSpan);
            }
        }
    }

    /**
     * 三种详情组合的不同位置的UI
     *
     * @param decimal         金额
     * @param type            支付类型名称
     * @param thirdPayDetails 该类型的交易详情
     * @return 类型、金额、笔数三行组合的文本
     */
    private Spannable getPayDetailSumSpannable(BigDecimal decimal, String type, ArrayList<ThirdPayDetail> thirdPayDetails) {
        // The text is the type, the amount and the count on three lines. Example: "微信", a
        // five-character amount string and 3 entries give length 11 with breaks at 2 and 8. The
        // spans are then [0,2) at 20dp, [3,8) at 26dp and [8,11) at 22dp, and the last one
        // includes the second line break.
        String detailSumStr = type + "\n" + StringUtil.getDecimalIntStrValue(decimal, 2) + "\n" + thirdPayDetails.size() + "笔";
        Spannable detailSumSpannable = new SpannableString(detailSumStr);
        int topBreak = detailSumStr.indexOf("\n");
        int bottomBreak = detailSumStr.lastIndexOf("\n");
        setTextViewDiffUI(detailSumSpannable, null, 0, R.dimen.dp_20, R.color.color_333333, -1, 0, topBreak);
        setTextViewDiffUI(detailSumSpannable, null, 0, R.dimen.dp_26, R.color.color_333333, -1, topBreak + 1, bottomBreak);
        setTextViewDiffUI(detailSumSpannable, null, 0, R.dimen.dp_22, R.color.color_333333, -1, bottomBreak, detailSumSpannable.length());
        return detailSumSpannable;
    }

    /**
     * 更新交易详情
     */
    public void updatePaySumDetailData() {
        //银行卡
        cardPayDetails.clear();
        // The amounts are reset to zero and the lists cleared on every call, so repeated refreshes
        // do not accumulate. Only entries with status 2 and payType 1, 2 or 4 are kept; any other
        // entry appears in no tab and no per-type amount.
        cardPayDetailAmount = BigDecimal.ZERO;
        //微信
        wxPayDetails.clear();
        wxPayDetailAmount = BigDecimal.ZERO;
        //支付宝
        aliPayDetails.clear();
        aliPayDetailAmount = BigDecimal.ZERO;
        if (!EmptyUtils.isEmpty(payDetails)) {
            for (ThirdPayDetail thirdPayDetail : payDetails) {
                if (!EmptyUtils.isEmpty(thirdPayDetail)) {
                    if (thirdPayDetail.status == 2) {
                        if (thirdPayDetail.payType == 1) {
                            //微信
                            wxPayDetailAmount = wxPayDetailAmount.add(thirdPayDetail.amount);
                            wxPayDetails.add(thirdPayDetail);
                        } else if (thirdPayDetail.payType == 2) {
                            //支付宝
                            aliPayDetailAmount = aliPayDetailAmount.add(thirdPayDetail.amount);
                            aliPayDetails.add(thirdPayDetail);
                        } else if (thirdPayDetail.payType == 4) {
                            //银行卡
                            cardPayDetailAmount = cardPayDetailAmount.add(thirdPayDetail.amount);
                            cardPayDetails.add(thirdPayDetail);
                        }
                    }
                }
            }
        }
    }

    /**
     * 日期
     */
    public void updatePaySumDateUI() {
        if (tvTPPaySumDate != null) {
            // Shown as "start~end". If both parts are blank, only today's date in yyyy-MM-dd is
            // shown. The text is only set when it differs from what is displayed.
            String dateStr = StringUtil.getValue(startTime) + "~" + StringUtil.getValue(endTime);
            if (dateStr.replace("~", "").trim().isEmpty()) {
                dateStr = TimeUtils.getCurTimeString(yyyy_MM_dd);
            }
            if (!StringUtil.getValue(tvTPPaySumDate.getText().toString()).equals(dateStr)) {
                tvTPPaySumDate.setText(dateStr);
            }
        }
    }

    /**
     * 汇总金额
     */
    public void updatePaySumAmountUI() {
        // An empty list yields a total of zero. Only entries with status 2 are summed, so this
        // total can differ from the sum of the three tab amounts, which are built from payDetails
        // instead.
        BigDecimal totalAmount = BigDecimal.ZERO;
        if (EmptyUtils.isEmpty(paySums)) {
            paySums = new ArrayList<>();
        }
        for (ThirdPaySum aSum : paySums) {
            if (!EmptyUtils.isEmpty(aSum)) {
                if (aSum.status == 2) {
                    totalAmount = totalAmount.add(aSum.amount);
                }
            }
        }
        String totalAmountStr = "成功收款(元)\n" + StringUtil.getDecimalIntStrValue(totalAmount, 2);
        SpannableString totalAmountSpannableString = new SpannableString(totalAmountStr);
        // The caption before the line break gets 18dp in color_666666 and the amount after it 30dp
        // in color_333333.
        int indexOfTAStr = totalAmountStr.indexOf("\n");
        setTextViewDiffUI(totalAmountSpannableString, null, 0, R.dimen.dp_18, R.color.color_666666, -1, 0, indexOfTAStr);
        setTextViewDiffUI(totalAmountSpannableString, null, 0, R.dimen.dp_30, R.color.color_333333, -1, indexOfTAStr + 1, totalAmountStr.length());
        if (tvTPPaySumDateTotalAmount != null) {
            tvTPPaySumDateTotalAmount.setText(totalAmountSpannableString);
        }
    }

    /**
     * 不同UI显示
     */
    public void setTextViewDiffUI(Spannable spannable, String type, int unitType, int SizeId, int colorId, int bgColorId, int start, int end) {
        // A color id of zero or less, as the -1 passed by every caller here, means no color is
        // applied. unitType is passed as the span's style and SizeId is resolved to a pixel size.
        // A null type keeps the view's own font family.
        ColorStateList foregroundColor = null;
        ColorStateList bgcolor = null;
        if (colorId > 0) {
            foregroundColor = ColorStateList.valueOf(getResources().getColor(colorId));
        }
        if (bgColorId > 0) {
            bgcolor = ColorStateList.valueOf(getResources().getColor(bgColorId));
        }
        spannable.setSpan(new TextAppearanceSpan(type, unitType, getResources().getDimensionPixelOffset(SizeId), foregroundColor, bgcolor), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    }

    /**
     * 显示时间弹框
     */
    public void showBusinessReportDateTimePickerPopWindow() {
        // Any earlier picker is dismissed first, so at most one is referenced at a time. A
        // finished pick sets type 4, resets the tab and loads the picked range.
        if (brDateTimePickerPopWindow != null) {
            brDateTimePickerPopWindow.setTimeSelected(true);
            brDateTimePickerPopWindow.dismiss();
            brDateTimePickerPopWindow = null;
        }
        brDateTimePickerPopWindow = new BusinessReportDateTimePickerPopWindow(getActivity());
        brDateTimePickerPopWindow.setSingleDateShow(false, false);
        brDateTimePickerPopWindow.setOnDateTimePickFinishedListener(new BusinessReportDateTimePickerPopWindow.OnDateTimePickFinishedListener() {
            @Override
            public void dateTimePickFinish(String mStartTime, String mEndTime) {
                dateShowType = 4;
                //重置显示类型为银行卡
                showPayType = 0;
                startTime = mStartTime;
                endTime = mEndTime;
                getThirdPartyPaySumData();
            }

            @Override
            public void dismiss(boolean isDateSelected) {
                // On cancel, a previous fixed range is restored by checking its button; that fires
                // onCheckedChanged with checked=true, so the old range is loaded again. When the
                // previous type was already 4, nothing is reverted and the current custom range
                // stays.
                if (!isDateSelected) {
                    if (lastHistoryShowType != 4) {
                        switch (lastHistoryShowType) {
                            case -1:
                            case 0:
                            case 1:
                                if (rbTPPaySumToday != null) {
                                    rbTPPaySumToday.setChecked(true);
                                }
                                break;
                            case 2:
                                if (rbTPPaySumCurrentWeek != null) {
                                    rbTPPaySumCurrentWeek.setChecked(true);
                                }
                                break;
                            case 3:
                                if (rbTPPaySumCurrentMonth != null) {
                                    rbTPPaySumCurrentMonth.setChecked(true);
                                }
                                break;
                        }
                        // The custom button is unchecked explicitly as well; onCheckedChanged
                        // ignores this false event.
                        if (rbTPPaySumCustomDays != null) {
                            rbTPPaySumCustomDays.setChecked(false);
                        }
                    }
                }
            }
        });
    }

    /**
     * 获取第三方支付汇总信息
     */
    private void getThirdPartyPaySumData() {
        // The presenter is created on the first request and reused for later ones.
        if (smiDishP == null) {
            smiDishP = new SMIDishPImpl();
        }
        String shopId = SPUtil.getSPData("ShopId");
        // With no shop id, a toast is shown and no request is made, so the display and both ranges
        // stay as they were.
        if (EmptyUtils.isEmpty(shopId) || StringUtil.getValue(shopId).trim().isEmpty()) {
            CustomToast.showShortToastSafe(getActivity(), "店铺ID获取异常", R.layout.custom_view_custom_toast);
            return;
        }
        smiDishP.getThirdPartyPaySumData(getContext(), shopId, detail, mchntCd, startTime, endTime,
                new ApiCallback<BaseModel<ThirdPaySumData>>() {

                    @Override
                    public void onStart() {
                        // The flag is cleared when a request starts and set again only when
                        // onSuccess gets non-empty data, so onFinish redraws only for a load that
                        // produced data.
                        isUpdateSuccess = false;

                        if (llTPPaySumLoading != null) {
                            llTPPaySumLoading.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onSuccess(BaseModel<ThirdPaySumData> payDetailsStartTimeDataBaseModel) {
                        thirdPaySumData = payDetailsStartTimeDataBaseModel.data;
                        if (!EmptyUtils.isEmpty(thirdPaySumData)) {
                            isUpdateSuccess = true;
                            // The loaded range is updated only here, together with the stored
                            // lists, so it never gets ahead of the data.
                            loadedStartTime = startTime;
                            loadedEndTime = endTime;
                            setPayLists(thirdPaySumData);
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (llTPPaySumLoading != null) {
                            llTPPaySumLoading.setVisibility(View.GONE);
                        }
                        if (isUpdateSuccess) {
                            updatePaySumDataShow(true);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        // The shown figures still belong to the last loaded period, so the range
                        // used for printing goes back to it.
                        startTime = loadedStartTime;
                        endTime = loadedEndTime;
                        CustomToast.showShortToastSafe(getContext(), EmptyUtils.isEmpty(msg) ? "数据获取失败" : msg, R.layout.custom_view_custom_toast);
                    }
                });
    }

    /**
     * 为打印返回设置数据
     */
    public void setThirdPaySumData(ThirdPaySumData thirdPaySumData, String startTime, String endTime) {
        // isPrintBack is set before the early returns, so the next custom-days check consumes it
        // even when nothing is adopted. Data is skipped when empty or when its range equals the
        // current one. Otherwise it becomes both the current and the loaded range and the whole
        // display is redrawn.
        isPrintBack = true;
        if (EmptyUtils.isEmpty(thirdPaySumData)) {
            return;
        }
        if (StringUtil.getValue(startTime).equals(this.startTime) && StringUtil.getValue(endTime).equals(this.endTime)) {
            return;
        }
        this.thirdPaySumData = thirdPaySumData;
        this.startTime = loadedStartTime = startTime;
        this.endTime = loadedEndTime = endTime;
        setPayLists(thirdPaySumData);
        updatePaySumDataShow(true);
    }

    private void setPayLists(ThirdPaySumData thirdPaySumData) {
        //汇总
        if (!EmptyUtils.isEmpty(thirdPaySumData.paySum)) {
            paySums = new ArrayList<ThirdPaySum>(Arrays.asList(thirdPaySumData.paySum));
        } else {
            paySums = new ArrayList<ThirdPaySum>();
        }
        //交易详情
        if (!EmptyUtils.isEmpty(thirdPaySumData.payList)) {
            payDetails = new ArrayList<ThirdPayDetail>(Arrays.asList(thirdPaySumData.payList));
        } else {
            payDetails = new ArrayList<ThirdPayDetail>();
        }
    }

    public void setPrintBack(boolean printBack) {
        isPrintBack = printBack;
    }

    /**
     * Returns true without doing anything else.
     */
    public boolean onBackPressed() {
        return true;
    }

}
