/*
 * Loads a shop's member recharge and consumption statistics for a chosen date range and shows them
 * as totals, a grid of summary items and a detail list. Date radio buttons or the custom range
 * popup set startTime/endTime and call getMemberPaySumData. A successful, non-empty response
 * refills the three source lists, and onFinish then calls updatePaySumDataShow(true), which resets
 * the filters and rebuilds totals, grid and detail list in that order. The store/salesman, source
 * and type radio buttons call updatePaySumDataShow(false), which re-filters the lists already
 * loaded without a new request. Print and back go to the listener, or to a MemberSumActivity host
 * when no listener is set.
 */
package com.seldarel.dish.view;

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
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.seldarel.dish.R;
import com.seldarel.dish.adapter.MemberPayDetailAdapter;
import com.seldarel.dish.adapter.MemberPaySumAdapter;
import com.seldarel.dish.entity.member.MemberPay;
import com.seldarel.dish.entity.member.MemberPayMx;
import com.seldarel.dish.entity.member.MemberPaySum;
import com.seldarel.dish.net.ApiCallback;
import com.seldarel.dish.net.model.BaseModel;
import com.seldarel.dish.presenter.SMIDishPImpl;
import com.seldarel.dish.util.CalendarUtil;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.widget.CustomToast;
import com.seldarel.dish.widget.GridViewForScrollView;
import com.seldarel.dish.widget.ListViewForScrollView;
import com.seldarel.dish.widget.popwindow.BusinessReportDateTimePickerPopWindow;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * MemberSumActivity 的 fragment(会员充值消费统计)
 */
public class MemberPaySumFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private ImageView ivMemberPaySumBack;
    private TextView tvMemberPaySumPrint;

    /**
     * Date range selector; each checked button sets startTime/endTime and reloads, except the
     * custom button, which opens a picker popup first.
     */
    private RadioGroup rgMemberPaySumDaysPicker;
    private RadioButton rbMemberPaySumToday;
    private RadioButton rbMemberPaySumCurrentWeek;
    private RadioButton rbMemberPaySumCurrentMonth;
    private RadioButton rbMemberPaySumCustomDays;
    private TextView tvMemberPaySumTotalRecharge;//充值统计信息（包含本金和赠额）
    private TextView tvMemberPaySumTotalConsume;//消费统计信息（包含本金和赠额）

    /**
     * The store/salesman pair picks paySumType, and the two groups below pick paySourceType and
     * payOPType; both groups are hidden in salesman mode.
     */
    private RadioButton rbMemberPaySumShopPay;
    private RadioButton rbMemberPaySumShopSaleMan;
    private RadioGroup rgMemberPaySumSource;
    private RadioButton rbMemberPaySumAllSource;
    private RadioButton rbMemberPaySumOnline;
    private RadioButton rbMemberPaySumOffline;
    private RadioGroup rgMemberPaySumType;
    private RadioButton rbMemberPaySumAllType;
    private RadioButton rbMemberPaySumRecharge;
    private RadioButton rbMemberPaySumConsume;

    /**
     * Grid of MemberPay summary items; its adapter's selected position decides whether the detail
     * list is filtered by the settings or by one item.
     */
    private GridViewForScrollView gvMemberPaySums;
    private MemberPaySumAdapter memberPaySumAdapter;
    private TextView tvMemberPaySumEmpty;

    private TextView tvMemberPaySumDate;

    private ListViewForScrollView lvMemberPaySumTypeDetail;
    private MemberPayDetailAdapter memberPayDetailAdapter;
    private TextView tvMemberPaySumTypeDetailEmpty;

    private LinearLayout llMemberPaySumLoading;

    /**
     * Created lazily on the first request and reused for later ones.
     */
    private SMIDishPImpl smiDishP;
    /**
     * Last response body, or the object handed back by setMemberSumData; updatePaySumUI draws
     * nothing while it is empty, and printing passes it on.
     */
    private MemberPaySum memberPaySum;
    /**
     * When null, back and print fall back to casting the host activity to MemberSumActivity.
     */
    private OnMemberSumEventListener memberSumEventListener;
    /**
     * Kept so an open popup can be dismissed before a new one is built and again in onDestroy.
     */
    private BusinessReportDateTimePickerPopWindow brDateTimePickerPopWindow;//店铺营业报表 自定义时间范围选择弹出窗

    /**
     * These three filters change only in onCheckedChanged and are all reset to 0 when
     * updatePaySumDataShow(true) runs after a load.
     */
    private int paySumType = 0;//0-门店充值消费,1-销售充值消费
    private int paySourceType = 0;//0-全部来源,1-线上,2-线下
    private int payOPType = 0;//0-全部消费类型,1-充值,2-消费

    /**
     * Replaced with a fresh copy of memberPaySum.shopPay on each successful, non-empty load; the
     * totals and store grid are filtered from it.
     */
    private ArrayList<MemberPay> shopPaySource = new ArrayList<>();//门店充值消费源数据
    /**
     * Rebuilt by updatePaySumDateUI on every refresh and shown by the grid in store mode.
     */
    private ArrayList<MemberPay> showShopPays = new ArrayList<>();//门店显示充值/消费数据

    /**
     * Shown in the grid unfiltered when paySumType is 1.
     */
    private ArrayList<MemberPay> shopSaleManSource = new ArrayList<>();//销售总计充值消费源数据
    private ArrayList<MemberPay> showShopSaleManes = new ArrayList<>();//销售显示充值/消费数据

    /**
     * Source of the detail list; both detail filters read from it and never change it.
     */
    private ArrayList<MemberPayMx> shopMemberPayMxSource = new ArrayList<>();//充值/消费流水源数据
    /**
     * Result of the latest detail filter, handed to memberPayDetailAdapter.
     */
    private ArrayList<MemberPayMx> showMemberPayMxs=new ArrayList<>();//显示充值/消费流水数据

    /**
     * Starts at 2 while the initial range is today; besides the popup callback, only the
     * custom-days case of onCheckedChanged reads it.
     */
    private int dateShowType = 2;//1:今天,2:本周,3:本月,4:自定义时间
    private SimpleDateFormat yyyy_MM_dd = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * Range fields hold a full-day span: a date string from yyyy_MM_dd with 00:00:00 on the start
     * and 23:59:59 on the end.
     */
    private String startTime = CalendarUtil.getNowday(yyyy_MM_dd) + " 00:00:00";
    private String endTime = CalendarUtil.getNowday(yyyy_MM_dd) + " 23:59:59";
    /**
     * Updated only when a response carries data, and copied back into startTime/endTime in
     * onFailure, so a print after a failed load uses the range the screen still shows.
     */
    private String loadedStartTime = startTime;//当前显示数据对应的开始时间
    private String loadedEndTime = endTime;//当前显示数据对应的结束时间

    /**
     * Written as the custom button becomes checked; the popup's dismiss callback reads it to check
     * the previous date button again.
     */
    private int lastHistoryShowType = -1;//上一次的展示类型(1:今天,2:本周,3:本月,4:自定义时间,-1:默认)

    /**
     * Keeps startLoginLoseTime from scheduling a second expiry while one is pending; the runnable
     * clears it when it fires.
     */
    private boolean isLoginTimeLosing = false;
    /**
     * Set false in onStart and true only when a response has data; onFinish refreshes the screen
     * only when it is true.
     */
    private boolean isUpdateSuccess = true;
    /**
     * Set when printing returns; one re-check of the custom button with dateShowType 4 then
     * consumes it instead of reopening the picker.
     */
    private boolean isPrintBack;

    /**
     * Runs the delayed login-expiry task; all its pending callbacks are removed in onDestroy.
     */
    private Handler handler = new Handler();

    /**
     * Public no-argument constructor, which Fragment needs so the framework can recreate the
     * fragment.
     */
    public MemberPaySumFragment() {
    }

    public void setMemberSumEventListener(MemberPaySumFragment.OnMemberSumEventListener memberSumEventListener) {
        this.memberSumEventListener = memberSumEventListener;
    }

    /**
     * Callbacks for the host: print with the current data and range, back, and a server-update
     * prompt that the shown code never calls.
     */
    public interface OnMemberSumEventListener {

        /**
         * 会员充值/消费统计数据打印
         */
        void memberSumPrint(MemberPaySum memberPaySum, String startTime, String endTime);

        /**
         * 会员充值/消费统计返回按钮
         */
        void memberSumBack();


        /**
         * 提示后台更新
         */
        void mobServerUpdate();

    }

    /**
     * Creates the fragment with an empty argument Bundle; no arguments are read back.
     */
    public static com.seldarel.dish.view.MemberPaySumFragment newInstance() {
        com.seldarel.dish.view.MemberPaySumFragment fragment = new com.seldarel.dish.view.MemberPaySumFragment();

        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_member_pay_sum, container, false);

        viewInit(view);
        return view;
    }

    /**
     * Looks up every view, attaches the adapters, registers this fragment as the shared listener,
     * then requests data for the default range.
     */
    private void viewInit(View view) {
        ivMemberPaySumBack = (ImageView) view.findViewById(R.id.ivMemberPaySumBack);
        tvMemberPaySumPrint = (TextView) view.findViewById(R.id.tvMemberPaySumPrint);

        rgMemberPaySumDaysPicker = (RadioGroup) view.findViewById(R.id.rgMemberPaySumDaysPicker);
        rbMemberPaySumToday = (RadioButton) view.findViewById(R.id.rbMemberPaySumToday);
        rbMemberPaySumCurrentWeek = (RadioButton) view.findViewById(R.id.rbMemberPaySumCurrentWeek);
        rbMemberPaySumCurrentMonth = (RadioButton) view.findViewById(R.id.rbMemberPaySumCurrentMonth);
        rbMemberPaySumCustomDays = (RadioButton) view.findViewById(R.id.rbMemberPaySumCustomDays);
        tvMemberPaySumTotalRecharge = (TextView) view.findViewById(R.id.tvMemberPaySumTotalRecharge);
        tvMemberPaySumTotalConsume = (TextView) view.findViewById(R.id.tvMemberPaySumTotalConsume);

        rbMemberPaySumShopPay = (RadioButton) view.findViewById(R.id.rbMemberPaySumShopPay);
        rbMemberPaySumShopSaleMan = (RadioButton) view.findViewById(R.id.rbMemberPaySumShopSaleMan);
        rgMemberPaySumSource = (RadioGroup) view.findViewById(R.id.rgMemberPaySumSource);
        rbMemberPaySumAllSource = (RadioButton) view.findViewById(R.id.rbMemberPaySumAllSource);
        rbMemberPaySumOnline = (RadioButton) view.findViewById(R.id.rbMemberPaySumOnline);
        rbMemberPaySumOffline = (RadioButton) view.findViewById(R.id.rbMemberPaySumOffline);
        rgMemberPaySumType = (RadioGroup) view.findViewById(R.id.rgMemberPaySumType);
        rbMemberPaySumAllType = (RadioButton) view.findViewById(R.id.rbMemberPaySumAllType);
        rbMemberPaySumRecharge = (RadioButton) view.findViewById(R.id.rbMemberPaySumRecharge);
        rbMemberPaySumConsume = (RadioButton) view.findViewById(R.id.rbMemberPaySumConsume);

        gvMemberPaySums = (GridViewForScrollView) view.findViewById(R.id.gvMemberPaySums);
        memberPaySumAdapter = new MemberPaySumAdapter();
        // The grid adapter gets an empty list before setAdapter, so it has a list to report before
        // any data arrives.
        memberPaySumAdapter.addNewMemberPays(new ArrayList<MemberPay>());
        gvMemberPaySums.setAdapter(memberPaySumAdapter);
        gvMemberPaySums.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        tvMemberPaySumEmpty = (TextView) view.findViewById(R.id.tvMemberPaySumEmpty);

        tvMemberPaySumDate = (TextView) view.findViewById(R.id.tvMemberPaySumDate);

        lvMemberPaySumTypeDetail = (ListViewForScrollView) view.findViewById(R.id.lvMemberPaySumTypeDetail);
        memberPayDetailAdapter = new MemberPayDetailAdapter();
        lvMemberPaySumTypeDetail.setAdapter(memberPayDetailAdapter);
        tvMemberPaySumTypeDetailEmpty = (TextView) view.findViewById(R.id.tvMemberPaySumTypeDetailEmpty);

        llMemberPaySumLoading = (LinearLayout) view.findViewById(R.id.llMemberPaySumLoading);

        // All twelve radio buttons share onCheckedChanged, which tells them apart by id.
        rbMemberPaySumToday.setOnCheckedChangeListener(this);
        rbMemberPaySumCurrentWeek.setOnCheckedChangeListener(this);
        rbMemberPaySumCurrentMonth.setOnCheckedChangeListener(this);
        rbMemberPaySumCustomDays.setOnCheckedChangeListener(this);
        rbMemberPaySumShopPay.setOnCheckedChangeListener(this);
        rbMemberPaySumShopSaleMan.setOnCheckedChangeListener(this);
        rbMemberPaySumAllSource.setOnCheckedChangeListener(this);
        rbMemberPaySumOnline.setOnCheckedChangeListener(this);
        rbMemberPaySumOffline.setOnCheckedChangeListener(this);
        rbMemberPaySumAllType.setOnCheckedChangeListener(this);
        rbMemberPaySumRecharge.setOnCheckedChangeListener(this);
        rbMemberPaySumConsume.setOnCheckedChangeListener(this);

        rbMemberPaySumCustomDays.setOnClickListener(this);
        ivMemberPaySumBack.setOnClickListener(this);
        tvMemberPaySumPrint.setOnClickListener(this);

        // The request starts only after every view field is set, because the callbacks write to
        // these views.
        initData();
    }

    /**
     * Initial load for the range held in startTime/endTime, which is today at this point.
     */
    private void initData() {
        getMemberPaySumData();
    }

    @Override
    public void onDestroy() {
        if (handler!=null){
            handler.removeCallbacksAndMessages(null);
        }
        if (brDateTimePickerPopWindow != null) {
            // The flag is set before dismissing; the dismiss callback in this class re-checks a
            // date button only when its isTimeSelected argument is false.
            brDateTimePickerPopWindow.setTimeSelected(true);
            brDateTimePickerPopWindow.dismiss();
            brDateTimePickerPopWindow=null;
        }

        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivMemberPaySumBack:
                if (memberSumEventListener != null) {
                    memberSumEventListener.memberSumBack();
                } else {
                    if (getActivity() != null && getActivity() instanceof MemberSumActivity) {
                        ((MemberSumActivity) getActivity()).memberPaySumRePaySumBack();
                    } else {
                        CustomToast.showShortToastSafe(getContext(), "程序异常,请退出后重新操作", R.layout.custom_view_custom_toast);
                    }
                }
                break;
            case R.id.tvMemberPaySumPrint:
                if (memberSumEventListener != null) {
                    // Printing is refused only when memberPaySum exists and its shopPay,
                    // shopSaleMan and shopPayMx are all empty; a null memberPaySum passes this
                    // check.
                    if (!EmptyUtils.isEmpty(memberPaySum) && (EmptyUtils.isEmpty(memberPaySum.shopPay) && EmptyUtils.isEmpty(memberPaySum.shopSaleMan) && EmptyUtils.isEmpty(memberPaySum.shopPayMx))) {
                        CustomToast.showShortToastSafe(getContext(), "无数据打印", R.layout.custom_view_custom_toast);
                        return;
                    }

                    // Passes startTime/endTime, which onFailure resets to the last loaded range,
                    // so they match the data on screen.
                    memberSumEventListener.memberSumPrint(memberPaySum, startTime, endTime);
                } else {
                    // Without a listener, the same empty check runs before handing off to the host
                    // activity.
                    if (getActivity() != null && getActivity() instanceof MemberSumActivity) {
                        if (!EmptyUtils.isEmpty(memberPaySum) && (EmptyUtils.isEmpty(memberPaySum.shopPay) && EmptyUtils.isEmpty(memberPaySum.shopSaleMan) && EmptyUtils.isEmpty(memberPaySum.shopPayMx))) {
                            CustomToast.showShortToastSafe(getContext(), "无数据打印", R.layout.custom_view_custom_toast);
                            return;
                        }
                        ((MemberSumActivity) getActivity()).memberPaySumRePaySumPrint(memberPaySum, startTime, endTime);
                    } else {
                        CustomToast.showShortToastSafe(getContext(), "程序异常,请退出后重新操作", R.layout.custom_view_custom_toast);
                    }
                }
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * When logged in and both stored values are present, it works out the time left: change time
     * plus LoseEfficacyTime minutes minus now. For example, 30 minutes set 10 minutes ago gives
     * 1,800,000 − 600,000 = 1,200,000 ms, which is scheduled. Zero or less clears the stored login
     * fields at once.
     */
    private void setLoginStatus() {
        boolean loginStatus = SPUtil.getSPBooleanData("LoginStatus");
        if (loginStatus) {
            String loseEfficacyTime = SPUtil.getSPData("LoseEfficacyTime");
            if (!EmptyUtils.isEmpty(loseEfficacyTime)) {
                String loseEfficacyChangeTime = SPUtil.getSPData("LoseEfficacyChangeTime").trim();
                if (!EmptyUtils.isEmpty(loseEfficacyChangeTime)) {
                    // Long.parseLong throws if LoseEfficacyTime is not a whole number.
                    long loseEfficacyTimeMilliseconds = TimeUtils.string2Milliseconds(loseEfficacyChangeTime) + Long.parseLong(loseEfficacyTime) * 60L * 1000L - TimeUtils.getCurTimeMills();
                    if (loseEfficacyTimeMilliseconds > 0) {
                        startLoginLoseTime(loseEfficacyTimeMilliseconds);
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
     * Schedules one task that clears the stored login fields after the given delay; repeat calls
     * while one is pending do nothing.
     */
    private void startLoginLoseTime(long loseEfficacyTimeMilliseconds) {
        if (!isLoginTimeLosing) {
            isLoginTimeLosing = true;

            if (handler != null) {
                handler.removeCallbacks(null);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is reset first so a later login can schedule a new expiry.
                        isLoginTimeLosing = false;
                        SPUtil.setSPData("LoginStatus", false);
                        SPUtil.setSPData("WorkNumber", "");
                        SPUtil.setSPData("PeoplePwd", "");
                        SPUtil.setSPData("PeopleName", "");
                        SPUtil.setSPData("PeopleAccess", "");
                    }
                }, loseEfficacyTimeMilliseconds);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.rbMemberPaySumToday:
                if (!isChecked) {
                    return;
                }
                dateShowType = 1;
                startTime = CalendarUtil.getNowday(yyyy_MM_dd) + " 00:00:00";
                endTime = CalendarUtil.getNowday(yyyy_MM_dd) + " 23:59:59";
                getMemberPaySumData();
                break;

            case R.id.rbMemberPaySumCurrentWeek:
                if (!isChecked) {
                    return;
                }
                dateShowType = 2;
                startTime = CalendarUtil.getFirstOfWeek(yyyy_MM_dd) + " 00:00:00";
                endTime = CalendarUtil.getLastOfWeek(yyyy_MM_dd) + " 23:59:59";
                getMemberPaySumData();
                break;
            case R.id.rbMemberPaySumCurrentMonth:
                if (!isChecked) {
                    return;
                }
                dateShowType = 3;
                startTime = CalendarUtil.getMonthFirstDate(yyyy_MM_dd) + " 00:00:00";
                endTime = CalendarUtil.getMonthLastDate(yyyy_MM_dd) + " 23:59:59";
                getMemberPaySumData();
                break;
            case R.id.rbMemberPaySumCustomDays:
                if (!isChecked) {
                    return;
                }
                // Records the date option in use before the picker opens, so a cancelled pick can
                // check that button again.
                lastHistoryShowType = dateShowType;
                // After a print returns with a custom range active, the button's re-check event is
                // consumed here instead of opening the picker again.
                if (dateShowType == 4 && isPrintBack) {
                    isPrintBack = false;
                    return;
                }
                showBusinessReportDateTimePickerPopWindow();
                break;
            case R.id.rbMemberPaySumShopPay:
                if (!isChecked) {
                    return;
                }
                // This guard also stops recursion: updatePaySumDataShow(true) sets the fields to 0
                // before calling setChecked, so events raised from there return here.
                if (paySumType == 0) {
                    return;
                }
                paySumType = 0;
                updatePaySumDataShow(false);
                break;
            case R.id.rbMemberPaySumShopSaleMan:
                if (!isChecked) {
                    return;
                }
                if (paySumType == 1) {
                    return;
                }
                paySumType = 1;
                updatePaySumDataShow(false);
                break;
            case R.id.rbMemberPaySumAllSource:
                if (!isChecked) {
                    return;
                }
                if (paySourceType == 0) {
                    return;
                }
                paySourceType = 0;
                updatePaySumDataShow(false);
                break;
            case R.id.rbMemberPaySumOnline:
                if (!isChecked) {
                    return;
                }
                if (paySourceType == 1) {
                    return;
                }
                paySourceType = 1;
                updatePaySumDataShow(false);
                break;
            case R.id.rbMemberPaySumOffline:
                if (!isChecked) {
                    return;
                }
                if (paySourceType == 2) {
                    return;
                }
                paySourceType = 2;
                updatePaySumDataShow(false);
                break;
            case R.id.rbMemberPaySumAllType:
                if (!isChecked) {
                    return;
                }
                if (payOPType == 0) {
                    return;
                }
                payOPType = 0;
                updatePaySumDataShow(false);
                break;
            case R.id.rbMemberPaySumRecharge:
                if (!isChecked) {
                    return;
                }
                if (payOPType == 1) {
                    return;
                }
                payOPType = 1;
                updatePaySumDataShow(false);
                break;
            case R.id.rbMemberPaySumConsume:
                if (!isChecked) {
                    return;
                }
                if (payOPType == 2) {
                    return;
                }
                payOPType = 2;
                updatePaySumDataShow(false);
                break;

        }
    }

    //0-门店充值消费,1-销售充值消费
    //0-全部来源,1-线上,2-线下
    //0-全部消费类型,1-充值,2-消费
    /**
     * 会员充值消费统计数据更新,默认在    {@link #getMemberPaySumData()}后执行
     */
    public void updatePaySumDataShow(boolean isNeedRefreshDate) {

        // Called from network callbacks, which can arrive after the fragment is detached; views
        // and resources are not used then.
        if (!isAdded()) {
            return;
        }

        // The fields are reset before setChecked so the change events it raises hit the equality
        // guards in onCheckedChanged and return.
        if (isNeedRefreshDate) {
            paySumType = 0;
            paySourceType = 0;
            payOPType = 0;

            if (rbMemberPaySumShopPay != null) {
                rbMemberPaySumShopPay.setChecked(true);
            }
            if (rbMemberPaySumAllSource != null) {
                rbMemberPaySumAllSource.setChecked(true);
            }
            if (rbMemberPaySumAllType != null) {
                rbMemberPaySumAllType.setChecked(true);
            }
        }
        updatePaySumDateUI(isNeedRefreshDate);
        updatePaySumUI();
        updatePayMxUI();
    }

    /**
     * With no grid item selected, the detail list follows the three radio settings; with one
     * selected, it holds only the records that match that item. If the source list is empty in the
     * selected case, showMemberPayMxs keeps its previous contents. The empty label and the list
     * are then shown as opposites.
     */
    private void updatePayMxUI() {
        if (memberPaySumAdapter.getSelectPos()<0){
            showMemberPayMxs=getMemberPayMxsByCurrentSetting();
        }else {
            MemberPay selectMemberPay = memberPaySumAdapter.getSelectMemberPay();
            if (!EmptyUtils.isEmpty(shopMemberPayMxSource)){
                showMemberPayMxs=getMemberPayMxsByMemberPay(selectMemberPay);
            }
        }

        if (memberPayDetailAdapter!=null){
            memberPayDetailAdapter.addNewMemberPayMxs(showMemberPayMxs);
        }

        if (tvMemberPaySumTypeDetailEmpty!=null){
            tvMemberPaySumTypeDetailEmpty.setVisibility(EmptyUtils.isEmpty(showMemberPayMxs)?View.VISIBLE:View.GONE);
        }
        if (lvMemberPaySumTypeDetail!=null){
            lvMemberPaySumTypeDetail.setVisibility(!EmptyUtils.isEmpty(showMemberPayMxs)?View.VISIBLE:View.GONE);
        }

    }

    /**
     * Filters shopMemberPayMxSource by the radio settings, skipping empty entries. In store mode
     * posType 0 counts as online and 1 as offline, and tag 0 as recharge. For example, source 1
     * with type 2 keeps records with posType 0 and a non-zero tag. Salesman mode ignores the other
     * two settings and keeps records with posType 1 and tag 0.
     */
    private ArrayList<MemberPayMx> getMemberPayMxsByCurrentSetting() {
        ArrayList<MemberPayMx> datas=new ArrayList<>();

        //0-门店充值消费,1-销售充值消费
        //0-全部来源,1-线上,2-线下
        //0-全部消费类型,1-充值,2-消费
        if (!EmptyUtils.isEmpty(shopMemberPayMxSource)){
            for (MemberPayMx payMx : shopMemberPayMxSource) {
                if (EmptyUtils.isEmpty(payMx)){
                    continue;
                }
                // A record whose posType is neither 0 nor 1 passes only when the source filter is
                // 0.
                if (paySumType == 0) {
                    if (paySourceType == 0 && payOPType == 0) {
                        datas.add(payMx);
                    } else if (paySourceType == 0) {//来源全部时即要考虑当前的类型属性
                        handlePayOPType(datas, payMx);
                    } else if (paySourceType == 1 && payMx.posType==0) {//线上
                        handlePayOPType(datas, payMx);
                    } else if (paySourceType == 2 && payMx.posType==1) {//线下
                        handlePayOPType(datas, payMx);
                    }
                } else if (paySumType == 1) {//销售
                    if (payMx.posType==1 && payMx.tag==0) {//销售->消费
                        datas.add(payMx);
                    }
                }
            }
        }

        return datas;
    }

    /**
     * Appends payMx when its tag fits payOPType: 0 takes any record, 1 only tag 0, 2 only a
     * non-zero tag; any other value adds nothing.
     */
    private void handlePayOPType(ArrayList<MemberPayMx> datas, MemberPayMx payMx) {
        if (payOPType == 0) {
            datas.add(payMx);
        } else if (payOPType == 1) {
            if (payMx.tag==0) {
                datas.add(payMx);
            }
        } else if (payOPType == 2) {
            if (payMx.tag!=0) {
                datas.add(payMx);
            }
        }
    }

    /**
     * Returns detail records for one grid item, matched on payWay through StringUtil.getValue. In
     * store mode the source must match unless the source filter is 0, and the type matters only
     * when payOPType is not 0. For example, with filters 0/2 and an item with tag 3, a record of
     * the same payWay with tag 1 is kept, but one with tag 0 is not.
     */
    private ArrayList<MemberPayMx> getMemberPayMxsByMemberPay(MemberPay memberPay) {
        ArrayList<MemberPayMx> datas=new ArrayList<>();
        if (EmptyUtils.isEmpty(memberPay)){
            return datas;
        }
        if (EmptyUtils.isEmpty(shopMemberPayMxSource)){
            return datas;
        }

        for (MemberPayMx payMx : shopMemberPayMxSource) {
            if (StringUtil.getValue(payMx.payWay).equals(StringUtil.getValue(memberPay.payWay))){//同一种支付方式
                if (paySumType == 0) {
                    if (paySourceType == 0 || payMx.posType==memberPay.posType) {//同一种支付来源或者全部支付来源(点击的支付方式来源可能为服务器或者线下,相应的流水为服务器或者线下)
                        if (payOPType == 0 || (memberPay.tag==0 && payMx.tag==0) || (memberPay.tag!=0 && payMx.tag!=0)) {
                            datas.add(payMx);
                        }
                    }
                } else if (paySumType == 1) {//销售
                    // Salesman mode also needs the record's salesMan to equal the item's name, and
                    // keeps only records with posType 1 and tag 0.
                    if (StringUtil.getValue(payMx.salesMan).equals(StringUtil.getValue(memberPay.name))) {//同一销售计算流水
                        if (payMx.posType==1 && payMx.tag==0) {//销售->消费
                            datas.add(payMx);
                        }
                    }
                }
            }
        }
        return datas;
    }

    /**
     * Fills the grid for the current mode. With an empty list it shows the empty label and hides
     * the grid, leaving the adapter's old items and selection as they were.
     */
    private void updatePaySumUI() {
        if (EmptyUtils.isEmpty(memberPaySum)) {
            return;
        }
        ArrayList<MemberPay> memberPays=new ArrayList<>();
        if (paySumType == 0) {
            // Store mode reads showShopPays, so updatePaySumDateUI must have run first for the
            // list to match the current filters.
            memberPays=showShopPays;
        } else if (paySumType == 1) {
            memberPays=shopSaleManSource;
        }
        if (EmptyUtils.isEmpty(memberPays)) {
            if (tvMemberPaySumEmpty != null) {
                tvMemberPaySumEmpty.setVisibility(View.VISIBLE);
            }
            if (gvMemberPaySums != null) {
                gvMemberPaySums.setVisibility(View.GONE);
            }
            return;
        }
        if (gvMemberPaySums != null && memberPaySumAdapter != null) {
            gvMemberPaySums.setVisibility(View.VISIBLE);
            memberPaySumAdapter.setPaySumType(paySumType);
            // Clearing the selection here makes the next updatePayMxUI filter by the radio
            // settings instead of one item.
            memberPaySumAdapter.setSelectPos(-1);
            memberPaySumAdapter.addNewMemberPays(memberPays);
        }
        if (tvMemberPaySumEmpty != null) {
            tvMemberPaySumEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * Sets visibility for the current mode, rewrites the date text when asked, and sums
     * shopPaySource into the recharge and consumption totals, collecting the rows that pass the
     * filters into showShopPays.
     */
    public void updatePaySumDateUI(boolean isNeedRefreshDate) {
        //门店和销售切换
        boolean isSaleManType = paySumType==1;
        if (tvMemberPaySumTotalConsume!=null){
            tvMemberPaySumTotalConsume.setVisibility(isSaleManType?View.GONE:View.VISIBLE);
        }
        if (rgMemberPaySumSource!=null){
            rgMemberPaySumSource.setVisibility(isSaleManType?View.GONE:View.VISIBLE);
        }
        if (rgMemberPaySumType!=null){
            rgMemberPaySumType.setVisibility(isSaleManType?View.GONE:View.VISIBLE);
        }

        // The date text changes only on a refresh after a load. It shows start~end, or today's
        // date when both parts are blank, and is set only when it differs.
        if (isNeedRefreshDate&&tvMemberPaySumDate!=null){//日期显示切换
            String dateStr = StringUtil.getValue(startTime) + "~" + StringUtil.getValue(endTime);
            if (dateStr.replace("~","").trim().isEmpty()){
                dateStr=TimeUtils.getCurTimeString(yyyy_MM_dd);
            }
            if (!StringUtil.getValue(tvMemberPaySumDate.getText().toString()).equals(dateStr)) {
                tvMemberPaySumDate.setText(dateStr);
            }
        }

        BigDecimal tempRechargeSum = BigDecimal.ZERO;
        BigDecimal tempRechargePrinSum = BigDecimal.ZERO;
        BigDecimal tempRechargeGiveSum = BigDecimal.ZERO;
        BigDecimal tempConsumeSum = BigDecimal.ZERO;
        BigDecimal tempConsumePrinSum = BigDecimal.ZERO;
        BigDecimal tempConsumeGiveSum = BigDecimal.ZERO;
        ArrayList<MemberPay> tempShopPays=new ArrayList<>();
        ArrayList<MemberPay> tempSaleMans=new ArrayList<>();


        //0-门店充值消费,1-销售充值消费
        //0-全部来源,1-线上,2-线下
        //0-全部消费类型,1-充值,2-消费
        boolean isAllSourceType=paySourceType == 0;
        boolean isOnlineSourceType=paySourceType == 1;
        boolean isOfflineSourceType=paySourceType == 2;
        boolean isAllPayOPType=payOPType == 0;
        boolean isRechargePayOPType=payOPType == 1;
        boolean isConsumePayOPType=payOPType == 2;
        // Store mode: a row counts only if its posType fits the source filter (0 online, 1
        // offline) and its tag fits the type filter. For example, source 2 with type 1 takes
        // offline rows with tag 0, adding amPrin to the principal total and amGive to the gift
        // total.
        if (paySumType==0){
            if (!EmptyUtils.isEmpty(shopPaySource)){
                for (MemberPay shopPay : shopPaySource) {
                    if (EmptyUtils.isEmpty(shopPay)){
                        continue;
                    }
                    boolean isPayWayServerType=shopPay.posType==0;
                    boolean isRechargeType=shopPay.tag==0;
                    if (isAllSourceType&&isAllPayOPType){//全部来源和全部消费类型
                        if (isRechargeType){//充值
                            tempRechargeSum = tempRechargeSum.add(StringUtil.getDecimalValue(shopPay.amPrin)).add(StringUtil.getDecimalValue(shopPay.amGive));
                            tempRechargePrinSum = tempRechargePrinSum.add(StringUtil.getDecimalValue(shopPay.amPrin));
                            tempRechargeGiveSum = tempRechargeGiveSum.add(StringUtil.getDecimalValue(shopPay.amGive));
                        }else {//消费
                            // The consumption total uses payAmount, while the displayed figures
                            // use amPrin and amGive, the same fields used for recharge.
                            tempConsumeSum = tempConsumeSum.add(StringUtil.getDecimalValue(shopPay.payAmount));
                            tempConsumePrinSum = tempConsumePrinSum.add(StringUtil.getDecimalValue(shopPay.amPrin));
                            tempConsumeGiveSum = tempConsumeGiveSum.add(StringUtil.getDecimalValue(shopPay.amGive));
                        }
                        tempShopPays.add(shopPay);
                    }else if (isAllSourceType){//全部来源
                        if (isRechargePayOPType&&isRechargeType){
                            tempRechargeSum = tempRechargeSum.add(StringUtil.getDecimalValue(shopPay.amPrin)).add(StringUtil.getDecimalValue(shopPay.amGive));
                            tempRechargePrinSum = tempRechargePrinSum.add(StringUtil.getDecimalValue(shopPay.amPrin));
                            tempRechargeGiveSum = tempRechargeGiveSum.add(StringUtil.getDecimalValue(shopPay.amGive));
                            tempShopPays.add(shopPay);
                        }else if (isConsumePayOPType&&!isRechargeType){
                            tempConsumeSum = tempConsumeSum.add(StringUtil.getDecimalValue(shopPay.payAmount));
                            tempConsumePrinSum = tempConsumePrinSum.add(StringUtil.getDecimalValue(shopPay.amPrin));
                            tempConsumeGiveSum = tempConsumeGiveSum.add(StringUtil.getDecimalValue(shopPay.amGive));
                            tempShopPays.add(shopPay);
                        }
                    }else if (isOnlineSourceType&&isPayWayServerType){//线上
                        if (isAllPayOPType){
                            if (isRechargeType){//充值
                                tempRechargeSum = tempRechargeSum.add(StringUtil.getDecimalValue(shopPay.amPrin)).add(StringUtil.getDecimalValue(shopPay.amGive));
                                tempRechargePrinSum = tempRechargePrinSum.add(StringUtil.getDecimalValue(shopPay.amPrin));
                                tempRechargeGiveSum = tempRechargeGiveSum.add(StringUtil.getDecimalValue(shopPay.amGive));
                            }else {//消费
                                tempConsumeSum = tempConsumeSum.add(StringUtil.getDecimalValue(shopPay.payAmount));
                                tempConsumePrinSum = tempConsumePrinSum.add(StringUtil.getDecimalValue(shopPay.amPrin));
                                tempConsumeGiveSum = tempConsumeGiveSum.add(StringUtil.getDecimalValue(shopPay.amGive));
                            }
                            tempShopPays.add(shopPay);
                        }else if (isRechargePayOPType&&isRechargeType){
                            tempRechargeSum = tempRechargeSum.add(StringUtil.getDecimalValue(shopPay.amPrin)).add(StringUtil.getDecimalValue(shopPay.amGive));
                            tempRechargePrinSum = tempRechargePrinSum.add(StringUtil.getDecimalValue(shopPay.amPrin));
                            tempRechargeGiveSum = tempRechargeGiveSum.add(StringUtil.getDecimalValue(shopPay.amGive));
                            tempShopPays.add(shopPay);
                        }else if (isConsumePayOPType&&!isRechargeType){
                            tempConsumeSum = tempConsumeSum.add(StringUtil.getDecimalValue(shopPay.payAmount));
                            tempConsumePrinSum = tempConsumePrinSum.add(StringUtil.getDecimalValue(shopPay.amPrin));
                            tempConsumeGiveSum = tempConsumeGiveSum.add(StringUtil.getDecimalValue(shopPay.amGive));
                            tempShopPays.add(shopPay);
                        }
                    }else if (isOfflineSourceType&&!isPayWayServerType){//线下
                        if (isAllPayOPType){
                            if (isRechargeType){//充值
                                tempRechargeSum = tempRechargeSum.add(StringUtil.getDecimalValue(shopPay.amPrin)).add(StringUtil.getDecimalValue(shopPay.amGive));
                                tempRechargePrinSum = tempRechargePrinSum.add(StringUtil.getDecimalValue(shopPay.amPrin));
                                tempRechargeGiveSum = tempRechargeGiveSum.add(StringUtil.getDecimalValue(shopPay.amGive));
                            }else {//消费
                                tempConsumeSum = tempConsumeSum.add(StringUtil.getDecimalValue(shopPay.payAmount));
                                tempConsumePrinSum = tempConsumePrinSum.add(StringUtil.getDecimalValue(shopPay.amPrin));
                                tempConsumeGiveSum = tempConsumeGiveSum.add(StringUtil.getDecimalValue(shopPay.amGive));
                            }
                            tempShopPays.add(shopPay);
                        }else if (isRechargePayOPType&&isRechargeType){
                            tempRechargeSum = tempRechargeSum.add(StringUtil.getDecimalValue(shopPay.amPrin)).add(StringUtil.getDecimalValue(shopPay.amGive));
                            tempRechargePrinSum = tempRechargePrinSum.add(StringUtil.getDecimalValue(shopPay.amPrin));
                            tempRechargeGiveSum = tempRechargeGiveSum.add(StringUtil.getDecimalValue(shopPay.amGive));
                            tempShopPays.add(shopPay);
                        }else if (isConsumePayOPType&&!isRechargeType){
                            tempConsumeSum = tempConsumeSum.add(StringUtil.getDecimalValue(shopPay.payAmount));
                            tempConsumePrinSum = tempConsumePrinSum.add(StringUtil.getDecimalValue(shopPay.amPrin));
                            tempConsumeGiveSum = tempConsumeGiveSum.add(StringUtil.getDecimalValue(shopPay.amGive));
                            tempShopPays.add(shopPay);
                        }
                    }
                }
            }
        }else {
            // Salesman mode ignores the other two filters; only offline rows with tag 0 are
            // summed, so the consumption totals stay zero.
            if (!EmptyUtils.isEmpty(shopPaySource)){
                for (MemberPay shopPay : shopPaySource) {
                    if (EmptyUtils.isEmpty(shopPay)){
                        continue;
                    }
                    boolean isPayWayServerType=shopPay.posType==0;
                    boolean isRechargeType=shopPay.tag==0;

                    if (isPayWayServerType||!isRechargeType){
                        continue;//忽略服务器充值和以及服务器或者线下消费数据
                    }

                    tempRechargeSum = tempRechargeSum.add(StringUtil.getDecimalValue(shopPay.amPrin)).add(StringUtil.getDecimalValue(shopPay.amGive));
                    tempRechargePrinSum = tempRechargePrinSum.add(StringUtil.getDecimalValue(shopPay.amPrin));
                    tempRechargeGiveSum = tempRechargeGiveSum.add(StringUtil.getDecimalValue(shopPay.amGive));
                    tempSaleMans.add(shopPay);
                }
            }
        }

        // Both labels are redrawn even when hidden, so the consumption label shows zero amounts in
        // salesman mode.
        if (tvMemberPaySumTotalRecharge != null) {
            updateMemberPaySumAmountUI(tvMemberPaySumTotalRecharge, "充值", tempRechargePrinSum, tempRechargeGiveSum);
        }
        if (tvMemberPaySumTotalConsume != null) {
            updateMemberPaySumAmountUI(tvMemberPaySumTotalConsume, "消费", tempConsumePrinSum, tempConsumeGiveSum);
        }

        // The filtered lists are stored only after all rows are summed, replacing the previous
        // lists instead of adding to them.
        showShopPays=tempShopPays;
        showShopSaleManes=tempSaleMans;
    }

    /**
     * Two-line label: the title with "(元)" on the first line, then the amount with two decimals.
     * The spans split at the first newline, a smaller grey title over a larger dark amount.
     */
    public void updateMemberPaySumAmountUI(TextView textView, String title, BigDecimal principal) {
        String text = title + "(元)" + "\n" + StringUtil.getDecimalIntStrValue(principal, 2);
        SpannableString titleSpan = new SpannableString(text);
        int index = text.indexOf("\n");

        setTextViewDiffUI(titleSpan, null, 0, R.dimen.dp_18, R.color.color_666666, -1, 0, index);
        setTextViewDiffUI(titleSpan, null, 0, R.dimen.dp_30, R.color.color_333333, -1, index + 1, text.length());

        if (textView != null) {
            textView.setText(titleSpan);
        }

    }

    /**
     * Three-line label: title, then principal and gift amounts. The first span covers the title up
     * to the first newline; the second covers both amount lines, so they share one size and color.
     */
    public void updateMemberPaySumAmountUI(TextView textView, String title, BigDecimal principal, BigDecimal present) {
        String text = title + "(元)" + "\n" + "本金:" + StringUtil.getDecimalIntStrValue(principal, 2) + "\n" + "赠额:" + StringUtil.getDecimalIntStrValue(present, 2);
        SpannableString titleSpan = new SpannableString(text);
        int index = text.indexOf("\n");

        setTextViewDiffUI(titleSpan, null, 0, R.dimen.dp_18, R.color.color_666666, -1, 0, index);
        setTextViewDiffUI(titleSpan, null, 0, R.dimen.dp_26, R.color.color_333333, -1, index + 1, text.length());

        if (textView != null) {
            textView.setText(titleSpan);
        }
    }

    /**
     * Applies one TextAppearanceSpan over [start, end). A color id of 0 or less leaves that color
     * unset, so the -1 link value used here adds no link color. The size comes from a dimension
     * resource in pixels, and getResources needs the fragment to be attached.
     */
    public void setTextViewDiffUI(Spannable spannable, String fontFamily, int style, int textSizeResId, int textColorResId, int links, int start, int end) {
        ColorStateList textColor = null;
        if (textColorResId > 0) {
            textColor = ColorStateList.valueOf(getResources().getColor(textColorResId));
        }
        ColorStateList linkColor = null;
        if (links > 0) {
            linkColor = ColorStateList.valueOf(getResources().getColor(links));
        }
        TextAppearanceSpan span = new TextAppearanceSpan(fontFamily,
                style,
                getResources().getDimensionPixelOffset(textSizeResId), textColor, linkColor);
        spannable.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    }

    /**
     * Replaces any open picker with a new one. Choosing a range switches to type 4 and reloads;
     * closing without a choice checks the previous date button again.
     */
    public void showBusinessReportDateTimePickerPopWindow() {

        // The flag is set before dismissing so the old popup's dismiss callback does not re-check
        // a date button.
        if (brDateTimePickerPopWindow != null) {
            brDateTimePickerPopWindow.setTimeSelected(true);
            brDateTimePickerPopWindow.dismiss();
            brDateTimePickerPopWindow=null;
        }

        brDateTimePickerPopWindow=new BusinessReportDateTimePickerPopWindow(getActivity());
        brDateTimePickerPopWindow.setSingleDateShow(false,false);
        brDateTimePickerPopWindow.setOnDateTimePickFinishedListener(new BusinessReportDateTimePickerPopWindow.OnDateTimePickFinishedListener() {
            @Override
            public void dateTimePickFinish(String startTime1, String endTime1) {
                // The popup reports both ends as strings and they are used as given; nothing here
                // checks that the start comes before the end.
                dateShowType = 4;
                startTime = startTime1;
                endTime = endTime1;
                getMemberPaySumData();
            }

            @Override
            public void dismiss(boolean isTimeSelected) {
                //未选择时间时恢复上一次的日期选项
                if (!isTimeSelected && lastHistoryShowType!=4) {
                    switch (lastHistoryShowType){
                        // -1 and the values 0 and 1 all go back to Today; 2 goes to this week and
                        // 3 to this month.
                        case -1:
                            if (rbMemberPaySumToday!=null){
                                rbMemberPaySumToday.setChecked(true);
                            }
                            break;
                        case 0:
                        case 1:
                            if (rbMemberPaySumToday!=null){
                                rbMemberPaySumToday.setChecked(true);
                            }
                            break;
                        case 2:
                            if (rbMemberPaySumCurrentWeek!=null){
                                rbMemberPaySumCurrentWeek.setChecked(true);
                            }
                            break;
                        case 3:
                            if (rbMemberPaySumCurrentMonth!=null){
                                rbMemberPaySumCurrentMonth.setChecked(true);
                            }
                            break;
                    }
                    if (rbMemberPaySumCustomDays!=null){
                        rbMemberPaySumCustomDays.setChecked(false);
                    }
                }
            }
        });
    }

    /**
     * Requests data for the current startTime/endTime and ShopId. Without a ShopId it shows a
     * toast and makes no request, so the screen keeps its old data.
     */
    private void getMemberPaySumData() {
        if (smiDishP == null) {
            smiDishP = new SMIDishPImpl();
        }
        String shopId = SPUtil.getSPData("ShopId");
        if (EmptyUtils.isEmpty(shopId) || StringUtil.getValue(shopId).trim().isEmpty()) {
            CustomToast.showShortToastSafe(getActivity(), "店铺ID获取异常", R.layout.custom_view_custom_toast);
            return;
        }
        smiDishP.getMemberPaySumData(getContext(), shopId, startTime, endTime, new ApiCallback<BaseModel<MemberPaySum>>() {
            @Override
            public void onStart() {
                // Cleared at the start so that only a response with data lets onFinish refresh the
                // screen.
                isUpdateSuccess = false;

                if (llMemberPaySumLoading != null) {
                    llMemberPaySumLoading.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(BaseModel<MemberPaySum> model) {
                // memberPaySum is replaced even when the response has no data; then no refresh
                // runs and startTime/endTime keep the requested range.
                memberPaySum = model.data;
                if (!EmptyUtils.isEmpty(memberPaySum)) {
                    isUpdateSuccess = true;
                    loadedStartTime = startTime;
                    loadedEndTime = endTime;

                    if (!EmptyUtils.isEmpty(memberPaySum.shopPay)) {
                        // Arrays.asList gives a fixed-size view of the array; the copy into a new
                        // ArrayList gives each source list its own storage.
                        shopPaySource = new ArrayList<>(Arrays.asList(memberPaySum.shopPay));
                    } else {
                        shopPaySource = new ArrayList<>();
                    }

                    if (!EmptyUtils.isEmpty(memberPaySum.shopSaleMan)) {
                        shopSaleManSource = new ArrayList<>(Arrays.asList(memberPaySum.shopSaleMan));
                    } else {
                        shopSaleManSource = new ArrayList<>();
                    }

                    if (!EmptyUtils.isEmpty(memberPaySum.shopPayMx)) {
                        shopMemberPayMxSource = new ArrayList<>(Arrays.asList(memberPaySum.shopPayMx));
                    } else {
                        shopMemberPayMxSource = new ArrayList<>();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                // The shown figures still belong to the last loaded period, so the range used for
                // printing goes back to it.
                startTime = loadedStartTime;
                endTime = loadedEndTime;
                CustomToast.showShortToastSafe(getContext(), EmptyUtils.isEmpty(errorMsg) ? "数据获取失败" : errorMsg, R.layout.custom_view_custom_toast);
            }

            @Override
            public void onFinish() {
                // The refresh and the loading overlay are handled here, with the refresh gated by
                // the flag that onSuccess sets.
                if (isUpdateSuccess) {
                    updatePaySumDataShow(true);
                }

                if (llMemberPaySumLoading != null) {
                    llMemberPaySumLoading.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 会员充值消费统计信息打印结束后调用
     */
    public void setMemberSumData(MemberPaySum memberPaySum, String startTime, String endTime) {
        isPrintBack = true;
        if (!EmptyUtils.isEmpty(memberPaySum) && (!StringUtil.getValue(startTime).equals(this.startTime) || !StringUtil.getValue(endTime).equals(this.endTime))) {
            this.memberPaySum = memberPaySum;
            updatePaySumDataShow(true);
        }
    }

    /**
     * Lets the host set or clear the flag read by the custom-days check in onCheckedChanged.
     */
    public void setPrintBack(boolean printBack) {
        isPrintBack = printBack;
    }

    /**
     * Always reports the back press as handled, without any other action.
     */
    public boolean onBackPressed() {
        return true;
    }

}
