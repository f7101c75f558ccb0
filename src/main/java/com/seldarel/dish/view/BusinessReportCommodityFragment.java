/*
 * Shows a shop's best-selling dishes for a chosen date range as a ranked list, with the data
 * fetched through SMIDishPImpl. The date buttons, the picker popup and the public
 * updateHotSaleMenus set dateShowType, startTime and endTime, then call getHotSaleMenusData. Its
 * callback stores the result in curHotSaleMenus, and onFinish sorts that list and shows either the
 * list or the empty view. The rank buttons only re-sort curHotSaleMenus locally.
 * syncingDateButtons must be raised around any programmatic check of a date button, so that
 * onCheckedChanged does not start a second request.
 */
package com.seldarel.dish.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.blankj.utilcode.utils.ConstUtils;
import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.seldarel.dish.R;
import com.seldarel.dish.adapter.HotSaleMenuAdapter;
import com.seldarel.dish.entity.report.HotSaleMenu;
import com.seldarel.dish.net.ApiCallback;
import com.seldarel.dish.net.model.BaseModel;
import com.seldarel.dish.presenter.SMIDishPImpl;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.widget.CustomToast;
import com.seldarel.dish.widget.ListViewForScrollView;
import com.seldarel.dish.widget.popwindow.BusinessReportDateTimePickerPopWindow;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;

/**
 * 商品销售分析
 */
public class BusinessReportCommodityFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
    /**
     * Scrolled back to the top after every list refresh, so a new result is always seen from its
     * first entry.
     */
    private ScrollView svBRCommodityData;//内容滚动视图

    //日期
    private RadioGroup rgBRCommodityDaysPicker;
    /**
     * The four date buttons share one RadioGroup, so checking one unchecks the others and fires
     * onCheckedChanged for both.
     */
    private RadioButton rbBRCommodityYesterday;// 昨天
    private RadioButton rbBRCommodityLast7Days;//近7天
    private RadioButton rbBRCommodityLast30Days;//近30天
    private RadioButton rbBRCommodityCustomDays;//自定义时间
    //类型
    private RadioGroup rgBRCommodityTypePicker;
    private RadioButton rbBRCommodityNative;// 本店
    private RadioButton rbBRCommodityCirclesHotSale;// 商圈熱銷
    //排序
    private RadioGroup rgBRCommodityRankTypePicker;
    private RadioButton rbBRCommodityRankTypeSaleFee;// 销售金额
    private RadioButton rbBRCommodityRankTypeSaleCount;//销售数量
    //列表
    private ListViewForScrollView lvBRCommodity;
    private HotSaleMenuAdapter hotSaleMenuAdapter;
    private ArrayList<HotSaleMenu> curHotSaleMenus = new ArrayList<>();//当前显示商品列表
    private TextView tvBRCommodityEmpty;

    private BusinessReportDateTimePickerPopWindow brDateTimePickerPopWindow;//日期时间选择

    /**
     * Its default of 2 matches the 7-day startTime initializer below, so the first load in
     * onCreateView asks for the last week.
     */
    private int dateShowType = 2;//时间显示类型（0:不显示1:日 2: 周 3:月 4:自定义）
    private int saleRankType = 0;//销售额0  销量1
    private int hoursType = 0;//时段类型： 0全天 1上午 2下午 3晚上
    /**
     * While true, onCheckedChanged returns at once, so a setChecked made by code does not trigger
     * another fetch.
     */
    private boolean syncingDateButtons = false;//同步日期按钮时不响应选中回调

    private SMIDishPImpl smiDishP;

    /**
     * Whole days between the custom start and end, from TimeUtils.getIntervalTime; only the
     * test-data generator reads it.
     */
    private long selectCustomLastDays = 7;//筛选时间差
    private String lastCustomDeadline = "";//上次筛选的自定义时间
    /**
     * -1 means no earlier state was recorded; cancelling the picker treats -1 like the 7-day
     * choice.
     */
    private int lastHistoryShowType = -1;//商品分析上次选择的时间类型

    /**
     * 604800000 ms is 7 × 86400000 ms, so the range starts exactly seven days before the moment
     * the fragment is created.
     */
    private String startTime = TimeUtils.milliseconds2String(TimeUtils.getCurTimeMills() - 604800000L);//开始时间（7天前）
    private String endTime = TimeUtils.getCurTimeString();//结束时间
    private int orderType = 0;//排序类型 0：消费总额1：菜品数量（筛选时段爆品时生效）
    /**
     * Sent unchanged with every request, together with orderType, as the number of dishes to
     * fetch.
     */
    private int menuNum  = 100;//拉取菜品数量默认100个

    /**
     * Told to show loading when a request starts and to hide it when the request finishes; it may
     * be null, and every call checks for that.
     */
    private ReportCommodityEventListener reportCommodityEventListener;
    public void setReportCommodityEventListener(ReportCommodityEventListener reportCommodityEventListener) {
        this.reportCommodityEventListener = reportCommodityEventListener;
    }

    /**
     * Returns a new fragment with no arguments bundle; all filter state starts from the field
     * defaults.
     */
    public static BusinessReportCommodityFragment getInstance(){
        return new BusinessReportCommodityFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The adapter and every view field are bound here; methods called before this point find
        // the views null and skip their UI steps.
        View rebCommodityView = inflater.inflate(R.layout.fragment_online_business_report_commodity, null);

        svBRCommodityData = rebCommodityView.findViewById(R.id.svBRCommodityData);
        rgBRCommodityDaysPicker= rebCommodityView.findViewById(R.id.rgBRCommodityDaysPicker);
        rbBRCommodityYesterday= rebCommodityView.findViewById(R.id.rbBRCommodityYesterday);
        rbBRCommodityLast7Days= rebCommodityView.findViewById(R.id.rbBRCommodityLast7Days);
        rbBRCommodityLast30Days= rebCommodityView.findViewById(R.id.rbBRCommodityLast30Days);
        rbBRCommodityCustomDays= rebCommodityView.findViewById(R.id.rbBRCommodityCustomDays);
        rgBRCommodityTypePicker= rebCommodityView.findViewById(R.id.rgBRCommodityTypePicker);
        rbBRCommodityNative= rebCommodityView.findViewById(R.id.rbBRCommodityNative);
        rbBRCommodityCirclesHotSale= rebCommodityView.findViewById(R.id.rbBRCommodityCirclesHotSale);
        rgBRCommodityRankTypePicker= rebCommodityView.findViewById(R.id.rgBRCommodityRankTypePicker);
        rbBRCommodityRankTypeSaleFee= rebCommodityView.findViewById(R.id.rbBRCommodityRankTypeSaleFee);
        rbBRCommodityRankTypeSaleCount= rebCommodityView.findViewById(R.id.rbBRCommodityRankTypeSaleCount);
        lvBRCommodity = rebCommodityView.findViewById(R.id.lvBRCommodity);
        hotSaleMenuAdapter = new HotSaleMenuAdapter();
        lvBRCommodity.setAdapter(hotSaleMenuAdapter);
        tvBRCommodityEmpty = rebCommodityView.findViewById(R.id.tvBRCommodityEmpty);

        //设置监听
        rbBRCommodityYesterday.setOnCheckedChangeListener(this);
        rbBRCommodityLast7Days.setOnCheckedChangeListener(this);
        rbBRCommodityLast30Days.setOnCheckedChangeListener(this);
        rbBRCommodityCustomDays.setOnCheckedChangeListener(this);
        // The custom button gets a click listener as well as a check listener, because tapping a
        // button that is already checked fires no check change, and onClick covers that re-open
        // case.
        rbBRCommodityCustomDays.setOnClickListener(this);
        rbBRCommodityNative.setOnCheckedChangeListener(this);
        rbBRCommodityCirclesHotSale.setOnCheckedChangeListener(this);
        rbBRCommodityRankTypeSaleFee.setOnCheckedChangeListener(this);
        rbBRCommodityRankTypeSaleCount.setOnCheckedChangeListener(this);

        //初始加载默认数据
        dateShowType = 2;
        // The first load uses the 7-day defaults with hoursType 0; the 7-day button is not checked
        // here by code.
        getHotSaleMenusData();
        return rebCommodityView;
    }

    /**
     * 按传入的时间条件更新热销商品数据并同步日期选择状态
     */
    public void updateHotSaleMenus(int dateShowType,int hoursType,String startTime,String endTime){
        // The fetch below runs before the isAdded check, so the new filter is requested even when
        // the fragment has no views yet; only the button sync is skipped.
        this.dateShowType  =dateShowType;
        this.hoursType  =hoursType;
        this.startTime  =startTime;
        this.endTime  =endTime;
        getHotSaleMenusData();

        //UI初始化显示
        if (!isAdded()||rgBRCommodityRankTypePicker==null){
            return;
        }
        // Each setChecked below would otherwise fire onCheckedChanged and overwrite startTime and
        // endTime with its own preset range before fetching again.
        syncingDateButtons = true;
        switch (dateShowType){
            // Types 1 and 0 both show the yesterday button; any value outside 0 to 4 falls back to
            // the 7-day button.
            case 1:
            case 0:
                //显示昨天
                if (rbBRCommodityYesterday!=null){
                    rbBRCommodityYesterday.setChecked(true);
                }

                break;
            case 2:
                //显示近7天
                if (rbBRCommodityLast7Days!=null){
                    rbBRCommodityLast7Days.setChecked(true);
                }

                break;
            case 3:
                //显示近30天
                if (rbBRCommodityLast30Days!=null){
                    rbBRCommodityLast30Days.setChecked(true);
                }

                break;
            case 4:
                //显示自定义
                if (rbBRCommodityCustomDays!=null){
                    rbBRCommodityCustomDays.setChecked(true);
                }

                break;
            default:
                //显示近7天
                if (rbBRCommodityLast7Days!=null){
                    rbBRCommodityLast7Days.setChecked(true);
                }

                break;
        }
        syncingDateButtons = false;

    }

    /**
     * 更新热销商品列表界面
     */
    private void updateHotSaleMenus(ArrayList<HotSaleMenu> hotSaleMenus){
        // Callers pass a copy of curHotSaleMenus, so clearing that field before addAll does not
        // empty the argument; passing the field itself would leave the list empty.
        if (!EmptyUtils.isEmpty(hotSaleMenus)){
            curHotSaleMenus.clear();
            curHotSaleMenus.addAll(hotSaleMenus);
            if (lvBRCommodity!=null){
                lvBRCommodity.setVisibility(View.VISIBLE);
            }
            if (tvBRCommodityEmpty!=null){
                tvBRCommodityEmpty.setVisibility(View.GONE);
            }
        }else {
            // On a null or empty list the field is replaced, and the empty-text view takes the
            // list's place.
            curHotSaleMenus=new ArrayList<>();
            if (lvBRCommodity!=null){
                lvBRCommodity.setVisibility(View.GONE);
            }
            if (tvBRCommodityEmpty!=null){
                tvBRCommodityEmpty.setVisibility(View.VISIBLE);
            }

        }

        if (hotSaleMenuAdapter!=null){
            // The rank type is set before the rows are handed over, so the adapter knows whether
            // amount or count is the ranking figure.
            hotSaleMenuAdapter.setSaleRankType(saleRankType);
            hotSaleMenuAdapter.addNewHotSaleMenus(curHotSaleMenus);
        }


        if (svBRCommodityData!=null){
            svBRCommodityData.smoothScrollTo(0,0);
        }

    }



    /**
     * 得到测试数据
     */
    private ArrayList<HotSaleMenu> getCommodityTestData(){
        // Builds random rows for layout checks; row values scale with the day count picked from
        // dateShowType.
        ArrayList<HotSaleMenu> testData = new ArrayList<>();
        int curShowTestDays =7;//默认7天
        if (dateShowType==2){
            curShowTestDays =30;
        }else if (dateShowType==3){
            curShowTestDays= (int) selectCustomLastDays;
        }else if (dateShowType==1){
            curShowTestDays =1;
        }

        // nextInt(8) gives 0 to 7, so the count is 5, 9, 13 … up to 33 rows, in steps of 4.
        int maxNum = new Random().nextInt(8)*4+5;//在 5-33涨幅间
        for (int i = 0; i <maxNum ; i++) {
            HotSaleMenu hotSaleMenu = new HotSaleMenu();
            hotSaleMenu.name=getString(R.string.online_business_report_commodity_analysis_hot_sale)+(i+1);
            hotSaleMenu.pic="https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1586942190574&di=ad35061f0f9565b71436a6598c716bc4&imgtype=0&src=http%3A%2F%2Fimg2.imgtn.bdimg.com%2Fit%2Fu%3D1336182742%2C3159167308%26fm%3D214%26gp%3D0.jpg";
            // Random multiplier 0 to 11, so the value ranges from 0 up to 11 × 485.3 × days; for 7
            // days, a multiplier of 3 gives 10191.3.
            hotSaleMenu.total=new BigDecimal(new Random().nextInt(12)*485.3* curShowTestDays);
            hotSaleMenu.num=new BigDecimal(new Random().nextInt(12)*232*curShowTestDays);

            testData.add(hotSaleMenu);
        }

        return testData;

    }

    /**
     * 根据排序要求排序
     */
    private ArrayList<HotSaleMenu> sortHotSaleMenusByRankType() {
        // Sorts curHotSaleMenus in place, largest first, by total when saleRankType is 0 and by
        // num otherwise; equal values return 0, so Collections.sort, which is stable, keeps their
        // incoming order.
        Collections.sort(curHotSaleMenus, (o1, o2) -> {
            if (saleRankType==0){
                //是按消费金额排序
                if (o2.total.compareTo(o1.total)!=0){
                    return  o2.total.compareTo(o1.total);
                }else {
                    return 0;
                }
            }else {
                //是按销售数量
                if (o2.num.compareTo(o1.num)!=0){
                    return o2.num.compareTo(o1.num);
                }else {
                    return 0;
                }
            }

        });

        // Returns the field itself, not a copy; callers wrap it in a new list before passing it to
        // updateHotSaleMenus, which clears the field.
        return curHotSaleMenus;
    }


    /**
     * 显示日期时间选择PopupWindow
     */
    public void showBusinessReportDateTimePickerPopWindow() {
        // Any earlier picker is closed and dropped before a new one is built, so only one instance
        // is held at a time.
        if (brDateTimePickerPopWindow != null) {
            brDateTimePickerPopWindow.setTimeSelected(true);
            brDateTimePickerPopWindow.dismiss();
            brDateTimePickerPopWindow = null;
        }
        brDateTimePickerPopWindow = new BusinessReportDateTimePickerPopWindow(getActivity());
        // Once a range is confirmed, the popup switches the filter to custom (type 4) and fetches
        // with the picked start and end strings.
        brDateTimePickerPopWindow.setSingleDateShow(false,true);
        brDateTimePickerPopWindow.setOnDateTimePickFinishedListener(new BusinessReportDateTimePickerPopWindow.OnDateTimePickFinishedListener() {
            @Override
            public void dateTimePickFinish(String startTime, String endTime) {
                // For example, a start three days before the end gives selectCustomLastDays = 3.
                lastCustomDeadline=endTime;
                selectCustomLastDays = TimeUtils.getIntervalTime(startTime, endTime, ConstUtils.TimeUnit.DAY);
                dateShowType = 4;
                BusinessReportCommodityFragment.this.startTime=startTime;
                BusinessReportCommodityFragment.this.endTime=endTime;
                getHotSaleMenusData();


            }

            @Override
            public void dismiss(boolean timeSelected) {
                if (timeSelected) {
                    //点击确定生效参数

                } else {
                    //点击取消显示上次状态
                    if (lastHistoryShowType==3){
                        //上次选择30天
                    }else {
                        // On cancel, the button matching the previous choice is checked again: -1,
                        // 0 and 2 go to 7 days and 1 goes to yesterday; a previous 3 leaves the
                        // date buttons as they are.
                        switch (lastHistoryShowType){
                            case -1:
                            case 0:
                            case 2:
                                //昨天和7天 显示7天
                                if (rbBRCommodityLast7Days!=null){
                                    rbBRCommodityLast7Days.setChecked(true);
                                }
                                break;
                            case 1:
                                //显示昨天
                                if (rbBRCommodityYesterday!=null){
                                    rbBRCommodityYesterday.setChecked(true);
                                }
                                break;
                        }
                        //取消自定义
                        if (rbBRCommodityCustomDays!=null){
                            // This setChecked is made without syncingDateButtons, so the rechecked
                            // date button above has already fired its handler and started a fresh
                            // fetch for its preset range.
                            rbBRCommodityCustomDays.setChecked(false);
                        }
                    }
                }
            }
        });
    }


    /**
     * 调用接口获取商品列表
     */
    private void getHotSaleMenusData() {
        // The presenter is created lazily on the first request and reused for every later one.
        if (smiDishP==null){
            smiDishP = new SMIDishPImpl();
        }

        // Without a non-blank ShopId in shared preferences, a toast is shown and no request is
        // sent, so the list keeps whatever it showed before.
        String value = SPUtil.getSPData("ShopId");
        if (EmptyUtils.isEmpty(value) || StringUtil.getValue(value).trim().isEmpty()) {
            CustomToast.showShortToastSafe(getActivity(), "店铺ID获取异常", R.layout.custom_view_custom_toast);
            return;
        }

        long shopId = Long.parseLong(StringUtil.getValue(value));
        // Sends every current filter field; the callbacks below drive the loading state and write
        // the result into curHotSaleMenus.
        smiDishP.getHotSaleMenus(getActivity(),shopId,dateShowType,hoursType,orderType,menuNum,startTime,endTime, new ApiCallback<BaseModel<HotSaleMenu[]>>() {
            @Override
            public void onStart() {
                if (reportCommodityEventListener!=null){
                    reportCommodityEventListener.showLoading(true);
                }
            }

            @Override
            public void onSuccess(BaseModel<HotSaleMenu[]> data) {
                HotSaleMenu[] hotSaleMenus = data.data;
                if (!EmptyUtils.isEmpty(hotSaleMenus)){
                    // A null or empty result clears curHotSaleMenus, so onFinish shows the empty
                    // view.
                    curHotSaleMenus= new ArrayList<>(Arrays.asList(hotSaleMenus));
                }else {
                    // A missing or empty data array ends up in the same state as a failure: an
                    // empty curHotSaleMenus.
                    curHotSaleMenus= new ArrayList<>();
                }
            }


            @Override
            public void onFinish() {
                if (reportCommodityEventListener!=null){
                    reportCommodityEventListener.showLoading(false);
                }
                //排序并修改界面
                ArrayList<HotSaleMenu> hotSaleMenus = new ArrayList<>(sortHotSaleMenusByRankType());
                updateHotSaleMenus(hotSaleMenus);
            }

            @Override
            public void onFailure(int code, String msg) {
                // Drops the previous rows, so the next refresh of the list shows the empty view.
                curHotSaleMenus= new ArrayList<>();
            }
        });
    }





    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rbBRCommodityCustomDays:
                //自定义日期，如果当前已经是自定义状态就再次手动显示选择框
                if (dateShowType==4){
                    //先记录上次状态
                    lastHistoryShowType=dateShowType;
                    showBusinessReportDateTimePickerPopWindow();

                }

                break;

        }
    }


    /**
     * Called when the checked state of a compound button has changed.
     *
     * @param buttonView The compound button view whose state has changed.
     * @param isChecked  The new checked state of buttonView.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both buttons in a group report a change when the selection moves, so each branch returns
        // on !isChecked and only the newly checked button acts.
        if (syncingDateButtons) return;
        switch (buttonView.getId()){
            case R.id.rbBRCommodityYesterday:
                //昨天的数据
                if (!isChecked)return;
                dateShowType = 1;
                // 86400000 ms is 24 hours, so yesterday means the 24 hours before now, not the
                // previous calendar day.
                startTime = TimeUtils.milliseconds2String(TimeUtils.getCurTimeMills() - 86400000L);
                endTime = TimeUtils.getCurTimeString();
                getHotSaleMenusData();

                break;
            case R.id.rbBRCommodityLast7Days:
                //7天的数据
                if (!isChecked)return;

                dateShowType = 2;
                startTime = TimeUtils.milliseconds2String(TimeUtils.getCurTimeMills() - 604800000L);
                endTime = TimeUtils.getCurTimeString();
                getHotSaleMenusData();

                break;
            case R.id.rbBRCommodityLast30Days:
                //30天的数据
                if (!isChecked)return;
                dateShowType = 3;
                // Two spans of 1296000000 ms (15 days each) add up to 2592000000 ms, which is 30
                // days.
                startTime = TimeUtils.milliseconds2String(TimeUtils.getCurTimeMills() - 1296000000L - 1296000000L);
                endTime = TimeUtils.getCurTimeString();getHotSaleMenusData();

                break;
            case R.id.rbBRCommodityCustomDays:
                //自选日期
                if (!isChecked)return;
                //先记录上次状态
                lastHistoryShowType=dateShowType;
                // The previous type is saved first, so cancelling the picker can restore the
                // matching date button.
                showBusinessReportDateTimePickerPopWindow();

                break;
            case R.id.rbBRCommodityNative:
                //本地数据
                if (!isChecked)return;
                // Choosing this shop's own data resets the range to the last 7 days, fetches, then
                // checks the 7-day button silently so no second request is sent.
                dateShowType = 2;
                startTime = TimeUtils.milliseconds2String(TimeUtils.getCurTimeMills() - 604800000L);
                endTime = TimeUtils.getCurTimeString();getHotSaleMenusData();
                syncingDateButtons = true;
                if (rbBRCommodityLast7Days!=null){
                    rbBRCommodityLast7Days.setChecked(true);
                }
                syncingDateButtons = false;
                break;
            case R.id.rbBRCommodityCirclesHotSale:
                //商圈热销
                if (!isChecked)return;
                // Sets the 7-day range without sending a request; the range takes effect with the
                // next fetch.
                dateShowType = 2;
                startTime = TimeUtils.milliseconds2String(TimeUtils.getCurTimeMills() - 604800000L);
                endTime = TimeUtils.getCurTimeString();


                break;
            case R.id.rbBRCommodityRankTypeSaleFee:
                //按消费金额排序
                if (!isChecked)return;
                saleRankType=0;
                if (rbBRCommodityRankTypeSaleFee!=null){
                    // The selected rank button is shown in the highlight colour and the other in
                    // grey.
                    rbBRCommodityRankTypeSaleFee.setTextColor(getResources().getColor(R.color.color_f89e01));
                }

                if (rbBRCommodityRankTypeSaleCount!=null){
                    rbBRCommodityRankTypeSaleCount.setTextColor(getResources().getColor(R.color.color_666666));
                }
                // Re-sorts the rows already loaded and redraws them, with no network request.
                updateHotSaleMenus(new ArrayList<>(sortHotSaleMenusByRankType()));


                break;
            case R.id.rbBRCommodityRankTypeSaleCount:
                //按消费数量排序
                if (!isChecked)return;
                saleRankType=1;
                if (rbBRCommodityRankTypeSaleFee!=null){
                    rbBRCommodityRankTypeSaleFee.setTextColor(getResources().getColor(R.color.color_666666));
                }

                if (rbBRCommodityRankTypeSaleCount!=null){
                    rbBRCommodityRankTypeSaleCount.setTextColor(getResources().getColor(R.color.color_f89e01));
                }
                // Same local re-sort as the amount branch, now by num.
                updateHotSaleMenus(new ArrayList<>(sortHotSaleMenusByRankType()));

                break;

        }
    }

    @Override
    public void onDestroy() {
        // Closes any open picker so that it does not stay on screen after the fragment is
        // destroyed.
        if (brDateTimePickerPopWindow != null) {
            brDateTimePickerPopWindow.setTimeSelected(true);
            brDateTimePickerPopWindow.dismiss();
            brDateTimePickerPopWindow = null;
        }
        super.onDestroy();
    }

    /**
     * Implemented by the host to show or hide a loading indicator while a request is running.
     */
    public interface ReportCommodityEventListener{
        void showLoading(boolean isShow);
    }
}
