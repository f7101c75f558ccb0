/*
 * Builds a print screen for a member payment summary and sends filtered summary or detail rows to
 * one of two printer paths. The host passes in a MemberPaySum and a start/end time through
 * setMemberPaySumData. Radio buttons set three integer filter codes: view, source and
 * recharge/consume type. The two print buttons run devicePaySumDetailDataPrint, which copies the
 * summary's pay, salesman and detail arrays, filters them by those codes and picks a printer path
 * from stored preferences. The back button returns the same summary and times to a listener, or to
 * a MemberSumActivity host, so the caller can reopen the screen with unchanged data.
 */
package com.seldarel.dish.view;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.seldarel.dish.R;
import com.seldarel.dish.entity.member.MemberPay;
import com.seldarel.dish.entity.member.MemberPayMx;
import com.seldarel.dish.entity.member.MemberPaySum;
import com.seldarel.dish.presenter.SMIDishPImpl;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.util.print.ldprint.PrinterProgress;
import com.seldarel.dish.util.print.vsprint.V1SAidlUtil;
import com.seldarel.dish.widget.CustomToast;
import com.seldarel.dish.widget.popwindow.BusinessReportDateTimePickerPopWindow;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * 会员消费汇总明细打印页面
 */
public class MemberPayPrintFragment extends Fragment implements View.OnClickListener,RadioButton.OnCheckedChangeListener {

    private ImageView ivMemberPaySumPrintBack;  //会员消费汇总明细页面返回
    private TextView tvMemberPaySumPrintStartTime,tvMemberPaySumPrintEndTime;   //汇总详细信息中的开始时间 结束时间
    private RadioButton rbMemberPaySumPrintAll,rbMemberPaySumPrintShopPay,rbMemberPaySumPrintShopSaleMan;  //全部 支付 店员 切换按钮
    private RadioGroup rgMemberPaySumPrintSource;
    private RadioButton rbMemberPaySumPrintAllSource,rbMemberPaySumPrintOnline,rbMemberPaySumPrintOffline;  //来源 切换按钮 全部 线上 线下
    private RadioGroup rgMemberPaySumPrintType;
    private RadioButton rbMemberPaySumPrintAllType,rbMemberPaySumPrintRecharge,rbMemberPaySumPrintConsume;    //充值 消费 类型 切换按钮
    private TextView tvMemberPaySumPrintDetail,tvMemberPaySumPrintSum;  //会员消费支付 详细数据打印按钮 汇总数据打印按钮
    private LinearLayout llMemberPaySumPrintLoading;    //会员消费支付汇总打印 数据加载进度布局

    private ArrayList<MemberPay> shopPay = new ArrayList<>();
    private ArrayList<MemberPayMx> shopPayMxs = new ArrayList<>();
    private BusinessReportDateTimePickerPopWindow brDateTimePickerPopWindow;    //业务时间选择弹出页面
    private int paySumPrintType = 0;   //汇总数据打印信息切换类型 ： ０全部,1支付,2店员
    private int paySourcePrintType = 0; //打印数据来源控制 ： 0全部，1线上，2线下
    private int payOPPrintType = 0;   //打印数据充值和消费（类型）控制 ： 0全部，1充值，2消费

    private SMIDishPImpl smiDishP;  //数据处理实现类
    private Handler handler = new Handler();
    private OnMemberSumPrintEventListener memberSumPrintEventListener;  //会员支付汇总明细页面监听操作（返回页面 回向返回）
    /**
     * Stays null until setMemberPaySumData receives a non-null summary, and a later null call
     * keeps the previous one. While it is null, both print buttons only show the empty-data toast.
     */
    private MemberPaySum memberPaySum = null;
    /**
     * Used only to build the default day boundaries, so a blank start time becomes today's date in
     * the device's default locale plus " 00:00:00".
     */
    private SimpleDateFormat yyyy_MM_dd = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * Starts blank and is normally replaced by setMemberPaySumData. devicePaySumDetailDataPrint
     * still falls back to today's bounds if it is blank at print time.
     */
    private String startTime = "";  //汇总明细信息开始时间
    private String endTime = "";//汇总明细信息结束时间
    private boolean isLoginTimeLosing = false,isUpdateSuccess = true; //手机端登录信息失效倒计时，是否正在计时

    public void setMemberSumPrintEventListener(OnMemberSumPrintEventListener memberSumPrintEventListener) {
        this.memberSumPrintEventListener = memberSumPrintEventListener;
    }

    /**
     * The Bundle stays empty: the summary and times arrive later through setMemberPaySumData, not
     * through fragment arguments.
     */
    public static MemberPayPrintFragment newInstance(){
        MemberPayPrintFragment fragment = new MemberPayPrintFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_member_pay_print, container, false);
        viewInit(view);
        return view;
    }

    /**
     * Binds every view, then registers this fragment as the click listener for back and both print
     * buttons and as the check listener for all nine radio buttons. The filter codes therefore
     * change only through onCheckedChanged.
     */
    private void viewInit(View view){
        //初始化汇总明细信息顶部标题
        ivMemberPaySumPrintBack = (ImageView)view.findViewById(R.id.ivMemberPaySumPrintBack);
        tvMemberPaySumPrintStartTime = (TextView)view.findViewById(R.id.tvMemberPaySumPrintStartTime);
        tvMemberPaySumPrintEndTime = (TextView)view.findViewById(R.id.tvMemberPaySumPrintEndTime);
        rbMemberPaySumPrintAll = (RadioButton) view.findViewById(R.id.rbMemberPaySumPrintAll);
        rbMemberPaySumPrintShopPay = (RadioButton) view.findViewById(R.id.rbMemberPaySumPrintShopPay);
        rbMemberPaySumPrintShopSaleMan = (RadioButton) view.findViewById(R.id.rbMemberPaySumPrintShopSaleMan);
        rgMemberPaySumPrintSource = (RadioGroup) view.findViewById(R.id.rgMemberPaySumPrintSource);
        rbMemberPaySumPrintAllSource = (RadioButton) view.findViewById(R.id.rbMemberPaySumPrintAllSource);
        rbMemberPaySumPrintOnline = (RadioButton) view.findViewById(R.id.rbMemberPaySumPrintOnline);
        rbMemberPaySumPrintOffline = (RadioButton) view.findViewById(R.id.rbMemberPaySumPrintOffline);
        rgMemberPaySumPrintType = (RadioGroup) view.findViewById(R.id.rgMemberPaySumPrintType);
        rbMemberPaySumPrintAllType = (RadioButton) view.findViewById(R.id.rbMemberPaySumPrintAllType);
        rbMemberPaySumPrintRecharge = (RadioButton) view.findViewById(R.id.rbMemberPaySumPrintRecharge);
        rbMemberPaySumPrintConsume = (RadioButton) view.findViewById(R.id.rbMemberPaySumPrintConsume);
        tvMemberPaySumPrintDetail = (TextView) view.findViewById(R.id.tvMemberPaySumPrintDetail);
        tvMemberPaySumPrintSum = (TextView) view.findViewById(R.id.tvMemberPaySumPrintSum);
        llMemberPaySumPrintLoading = (LinearLayout) view.findViewById(R.id.llMemberPaySumPrintLoading);

        ivMemberPaySumPrintBack.setOnClickListener(this);
        rbMemberPaySumPrintAll.setOnCheckedChangeListener(this);
        rbMemberPaySumPrintShopPay.setOnCheckedChangeListener(this);
        rbMemberPaySumPrintShopSaleMan.setOnCheckedChangeListener(this);
        rbMemberPaySumPrintAllSource.setOnCheckedChangeListener(this);
        rbMemberPaySumPrintOnline.setOnCheckedChangeListener(this);
        rbMemberPaySumPrintOffline.setOnCheckedChangeListener(this);
        rbMemberPaySumPrintAllType.setOnCheckedChangeListener(this);
        rbMemberPaySumPrintRecharge.setOnCheckedChangeListener(this);
        rbMemberPaySumPrintConsume.setOnCheckedChangeListener(this);

        tvMemberPaySumPrintDetail = (TextView)view.findViewById(R.id.tvMemberPaySumPrintDetail);
        tvMemberPaySumPrintSum = (TextView)view.findViewById(R.id.tvMemberPaySumPrintSum);
        llMemberPaySumPrintLoading = (LinearLayout)view.findViewById(R.id.llMemberPaySumPrintLoading);
        tvMemberPaySumPrintDetail.setOnClickListener(this);
        tvMemberPaySumPrintSum.setOnClickListener(this);

        //显示汇总明细开始结束时间
        if (!EmptyUtils.isEmpty(tvMemberPaySumPrintStartTime)){
            tvMemberPaySumPrintStartTime.setText(StringUtil.getValue(startTime));
        }
        if (!EmptyUtils.isEmpty(tvMemberPaySumPrintEndTime)){
            tvMemberPaySumPrintEndTime.setText(StringUtil.getValue(endTime));
        }
    }

    @Override
    public void onDestroy() {
        // Passing null removes every pending callback and message on this handler, so nothing
        // posted by this fragment runs after it is destroyed.
        if (!EmptyUtils.isEmpty(handler)){
            handler.removeCallbacksAndMessages(null);
        }
        // The popup reference is dropped after dismissing, so a later onDestroy call or null check
        // sees it as gone.
        if (!EmptyUtils.isEmpty(brDateTimePickerPopWindow)){
            brDateTimePickerPopWindow.setTimeSelected(true);
            brDateTimePickerPopWindow.dismiss();
            brDateTimePickerPopWindow = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The same listener serves the back button and both print buttons, told apart by view id.
        int key = v.getId();
        switch (key){
            case R.id.ivMemberPaySumPrintBack://退出返回
                // A registered listener takes precedence. Without one, the host activity is used
                // only if it is a MemberSumActivity; otherwise a toast asks the user to exit and
                // retry. Both paths receive the current summary and times so the previous screen
                // can restore them.
                if (!EmptyUtils.isEmpty(memberSumPrintEventListener)){
                    memberSumPrintEventListener.memberSumPrintBack(memberPaySum,startTime,endTime);
                }
                else {

                    if (!EmptyUtils.isEmpty(getActivity()) && getActivity() instanceof MemberSumActivity){
                        ((MemberSumActivity) getActivity()).memberSumPrintReMemberSumPrintBack(memberPaySum,startTime,endTime);
                    }
                    else {
                        CustomToast.showShortToastSafe(getContext(),"程序异常,请退出后重新操作",R.layout.custom_view_custom_toast);
                    }
                }
                break;
            case R.id.tvMemberPaySumPrintDetail:
                // true prints one line per detail row, false prints totals only. The same filters
                // apply to both.
                devicePaySumDetailDataPrint(true);
                break;
            case R.id.tvMemberPaySumPrintSum:
                devicePaySumDetailDataPrint(false);
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * 会员消费汇总明细页面点击详细打印（汇总）按钮处理
     * @param isPrintDetail true 打印明细，false 打印汇总
     */
    private void devicePaySumDetailDataPrint(boolean isPrintDetail){
        BigDecimal all = BigDecimal.ZERO, consume = BigDecimal.ZERO;
        if (EmptyUtils.isEmpty(memberPaySum)){
            CustomToast.showShortToastSafe(getContext(),"汇总数据为空,无需打印",R.layout.custom_view_custom_toast);
            return;
        }
        // The arrays are copied into new lists so the filtering below never changes the summary
        // itself. A null array becomes an empty list, so the combined emptiness check later still
        // works.
        ArrayList<MemberPay> shopPay = memberPaySum.shopPay == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(memberPaySum.shopPay));
        ArrayList<MemberPay> shopSaleMan = memberPaySum.shopSaleMan == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(memberPaySum.shopSaleMan));
        ArrayList<MemberPay> shopPay1 = new ArrayList<>();
        ArrayList<MemberPay> shopSaleMan1 = new ArrayList<>();

        // Detail rows are filtered by their own method before the summary lists, using the same
        // three filter codes.
        ArrayList<MemberPayMx> shopPayMxs = getMemberPayMxsByCurrentSetting();
        // Source code 0/1/2 maps to all/online/offline, and type code 0/1/2 maps to
        // all/recharge/consume. Other values make every flag in a group false.
        boolean isAll = paySourcePrintType == 0,isOnLine = paySourcePrintType == 1,
                isOffLine = paySourcePrintType == 2,isOpAll = payOPPrintType == 0,
                isOpCharge = payOPPrintType == 1,isOpPay = payOPPrintType == 2;

        // View 0 (all) skips filtering, so both lists are printed exactly as received.
        if (paySumPrintType != 0){
            if (paySumPrintType == 1){

                if (!EmptyUtils.isEmpty(shopPay)){
                    for (MemberPay shopPayData:shopPay){
                        if (!EmptyUtils.isEmpty(shopPayData)){
                            // For summary rows, posType 0 counts as online and any other value as
                            // offline; tag 0 counts as recharge and any other value as consume.
                            // Example: a row with posType 1 and tag 0 is kept for source 2 with
                            // type 1, and dropped for source 1.
                            boolean isAlive = shopPayData.posType == 0,isCharge = shopPayData.tag == 0;
                            // With all sources selected, only the type filter applies; type 0
                            // keeps every non-null row.
                            if (isAll){//全部来源 不需要区分线上线下
                                if (isOpAll){
                                    shopPay1.add(shopPayData);
                                }
                                else{
                                    if (isOpCharge && isCharge){
                                        shopPay1.add(shopPayData);
                                    }
                                    else if (isOpPay && !isCharge){
                                        shopPay1.add(shopPayData);
                                    }
                                }
                            }
                            else {

                                // A row must pass the source test first and then the same type
                                // test used in the all-source branch.
                                if (isOnLine && isAlive){

                                    if (isOpAll){
                                        shopPay1.add(shopPayData);
                                    }
                                    else{
                                        if (isOpCharge && isCharge){
                                            shopPay1.add(shopPayData);
                                        }
                                        else if (isOpPay && !isCharge){
                                            shopPay1.add(shopPayData);
                                        }
                                    }
                                }
                                else if (isOffLine && !isAlive){

                                    if (isOpAll){
                                        shopPay1.add(shopPayData);
                                    }
                                    else{
                                        if (isOpCharge && isCharge){
                                            shopPay1.add(shopPayData);
                                        }
                                        else if (isOpPay && !isCharge){
                                            shopPay1.add(shopPayData);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            else{

                if (!EmptyUtils.isEmpty(shopPay)){
                    for (MemberPay shopPayData:shopPay){
                        if (!EmptyUtils.isEmpty(shopPayData)){
                            boolean isAlive = shopPayData.posType == 0,isCharge = shopPayData.tag == 0;
                            // In the salesman view only offline recharge rows are kept, which
                            // matches the posType 1, tag 0 rule applied to detail rows in
                            // getMemberPayMxsByCurrentSetting.
                            if (!isAlive && isCharge){
                                shopSaleMan1.add(shopPayData);
                            }
                        }
                    }
                }
            }

            // After a filtered view, one list is always empty. The pay view never fills
            // shopSaleMan1, and the salesman view never fills shopPay1, so each view prints only
            // its own section.
            shopPay = shopPay1;
            shopSaleMan = shopSaleMan1;
        }

        // V1SPrint must be true for any printing. A8Print then picks the PrinterProgress path;
        // otherwise V1SAidlUtil is used.
        boolean printInfo = SPUtil.getSPBooleanData("V1SPrint"),isA8Device = SPUtil.getSPBooleanData("A8Print"),
                isLdA8Lakala = SPUtil.getSPBooleanData("IsLDA8Lakala"),
                isSelfHelp = SPUtil.getSPBooleanData("SelfHelpDevice"),isCToDSelfHelpEdition = SPUtil.getSPBooleanData("SelfHelpModel");
        String shopName = SPUtil.getSPData("ShopName");
        // A blank start or end falls back to the whole current day: the start gets " 00:00:00" and
        // the end gets " 23:59:59" appended to today's date.
        String currentDate = TimeUtils.getCurTimeString(yyyy_MM_dd),
                startTime1 = (StringUtil.getValue(startTime).trim().isEmpty()) ? currentDate + " 00:00:00" : StringUtil.getValue(startTime),
                currentDate1 = TimeUtils.getCurTimeString(yyyy_MM_dd),
                endTime1 = (StringUtil.getValue(endTime).trim().isEmpty()) ? currentDate1 + " 23:59:59" : StringUtil.getValue(endTime);

        // The check runs after filtering, so a filter that removes every row shows the empty toast
        // instead of sending a blank bill.
        if (EmptyUtils.isEmpty(shopPay) && EmptyUtils.isEmpty(shopSaleMan) && EmptyUtils.isEmpty(shopPayMxs)){

            CustomToast.showShortToastSafe(getContext(),"汇总数据为空,无需打印",R.layout.custom_view_custom_toast);
            return;
        }

        if (printInfo){
            if (isA8Device){
                PrinterProgress printerProgress = new PrinterProgress();
                // The printer login runs before the model check, and printing happens only if
                // isAPOSA8 confirms the model. Otherwise a configuration toast is shown.
                printerProgress.ldLogin(getContext());
                if (printerProgress.isAPOSA8()){
                    // This call takes isPrintDetail before shopName, the reverse of the
                    // V1SAidlUtil call below. Success is silent, while a disconnect and an error
                    // both show the same print-error toast.
                    printerProgress.printMemberPaySumBill(getContext(), startTime1, endTime1, isPrintDetail, shopName, shopPay, shopSaleMan, shopPayMxs, new PrinterProgress.OnPrintResultListener() {
                        @Override
                        public void onPrintSuccess() {

                        }

                        @Override
                        public void onPrintServerDisconnect() {
                            String error = getString(R.string.order_print_data_error);
                            CustomToast.showShortToastSafe(getContext(),error,R.layout.custom_view_custom_toast);
                        }

                        @Override
                        public void onPrintError() {
                            String error = getString(R.string.order_print_data_error);
                            CustomToast.showShortToastSafe(getContext(),error,R.layout.custom_view_custom_toast);
                        }
                    });
                }
                else{
                    String error = "当前非联迪A8设备,请检查设备型号配置";
                    CustomToast.showShortToastSafe(getContext(),error,R.layout.custom_view_custom_toast);
                }
            }
            else{
                // If the service is not bound, a connection is requested and isConnect is checked
                // once more right away. If it is still false, nothing prints and no message is
                // shown.
                if (V1SAidlUtil.getInstance().isConnect()){
                    V1SAidlUtil.getInstance().printMemberPaySumBill(getContext(), startTime1, endTime1, shopName, isPrintDetail, shopPay, shopSaleMan, shopPayMxs);
                }
                else{

                    V1SAidlUtil.getInstance().connectPrinterService(getContext());
                    if (V1SAidlUtil.getInstance().isConnect()){
                        V1SAidlUtil.getInstance().printMemberPaySumBill(getContext(), startTime1, endTime1, shopName, isPrintDetail, shopPay, shopSaleMan, shopPayMxs);
                    }
                }
            }
        }
        else{

            String error = getString(R.string.order_print_no_open);
            CustomToast.showShortToastSafe(getContext(), error, R.layout.custom_view_custom_toast);
        }
    }

    /**
     * Must only be called after memberPaySum has been checked for null, because the first step
     * reads its detail array. View 0 returns every detail row unchanged, including null entries.
     * The filtered views skip null rows.
     */
    private ArrayList<MemberPayMx> getMemberPayMxsByCurrentSetting(){
        ArrayList<MemberPayMx> shopPayMxs = new ArrayList<>();
        ArrayList<MemberPayMx> shopPayMxs1 = memberPaySum.shopPayMx == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(memberPaySum.shopPayMx));

        if (paySumPrintType == 0){
            shopPayMxs = shopPayMxs1;
        }
        else{

            if (!EmptyUtils.isEmpty(shopPayMxs1)){
                for (MemberPayMx memberPayMxData:shopPayMxs1){
                    if (!EmptyUtils.isEmpty(memberPayMxData)){

                        if (paySumPrintType == 1){

                            // Source 0 with type 0 adds the row directly, which is the same result
                            // handlePayOPType gives for type 0.
                            if (paySourcePrintType == 0 && payOPPrintType == 0){
                                shopPayMxs.add(memberPayMxData);
                            }
                            else if (paySourcePrintType == 0){
                                handlePayOPType(shopPayMxs,memberPayMxData);
                            }
                            else if (paySourcePrintType == 1){
                                // For detail rows, online means posType exactly 0 and offline
                                // means posType exactly 1. Any other posType is dropped whenever a
                                // specific source is selected.
                                if (memberPayMxData.posType == 0){
                                    handlePayOPType(shopPayMxs,memberPayMxData);
                                }
                            }
                            else if (paySourcePrintType == 2){
                                if (memberPayMxData.posType == 1){
                                    handlePayOPType(shopPayMxs,memberPayMxData);
                                }
                            }
                        }
                        else{

                            // The salesman view keeps only detail rows with posType 1 and tag 0,
                            // regardless of the source and type codes. Both codes are reset to 0
                            // when this view is entered anyway.
                            if (memberPayMxData.posType == 1 && memberPayMxData.tag == 0){

                                shopPayMxs.add(memberPayMxData);
                            }
                        }
                    }
                }
            }
        }

        return shopPayMxs;
    }

    /**
     * 按当前充值消费类型设置筛选数据
     * @param shopPayMxs1 筛选结果列表
     * @param memberPayMxData 当前筛选数据
     */
    private void handlePayOPType(ArrayList<MemberPayMx> shopPayMxs1,MemberPayMx memberPayMxData){
        // Type 0 adds the row, 1 adds it only when tag is 0, 2 adds it only when tag is non-zero,
        // and any other code adds nothing. Example: a row with tag 3 is added under type 2 and
        // skipped under type 1.
        if (payOPPrintType == 0){
            shopPayMxs1.add(memberPayMxData);
        }
        else if (payOPPrintType == 1){
            if (memberPayMxData.tag == 0){
                shopPayMxs1.add(memberPayMxData);
            }
        }
        else if (payOPPrintType == 2){
            if (memberPayMxData.tag != 0){
                shopPayMxs1.add(memberPayMxData);
            }
        }
    }

    /**
     * 判断本地是否存储倒计时信息，存在时计算当前剩余时间戳，大于零，开始计时，小于零设置false，清除账户信息
     */
    private void setLoginStatus(){
        boolean isLoginProgress = SPUtil.getSPBooleanData("LoginStatus");
        if (isLoginProgress){//计算登陆失效时间（分钟）

            String loseTime = SPUtil.getSPData("LoseEfficacyTime");
            if (!EmptyUtils.isEmpty(loseTime)){
                String loseTimeChange = SPUtil.getSPData("LoseEfficacyChangeTime").trim();
                if (!EmptyUtils.isEmpty(loseTimeChange)){

                    long nextRunPostTime = TimeUtils.string2Milliseconds(loseTimeChange) + Long.parseLong(loseTime) * 60 * 1000,
                            curTimeMills = TimeUtils.getCurTimeMills(),
                            lastRunTime = nextRunPostTime - curTimeMills;
                    if (lastRunTime > 0){

                        startLoginLoseTime(lastRunTime);
                    }
                    else{
                        SPUtil.setSPData("LoginStatus",false);
                        SPUtil.setSPData("WorkNumber","");
                        SPUtil.setSPData("PeoplePwd","");
                        SPUtil.setSPData("PeopleName","");
                        SPUtil.setSPData("PeopleAccess","");
                    }

                }
            }
        }
    }

    /**
     * 开启登陆失效定时器,到时清除登陆数据
     * @param lastRunTime 执行时间
     */
    private void startLoginLoseTime(long lastRunTime){
        if (!isLoginTimeLosing){

            isLoginTimeLosing = true;
            if (!EmptyUtils.isEmpty(handler)){

                handler.removeCallbacks(null);
                handler.postDelayed(() -> {
                    isLoginTimeLosing = false;
                    SPUtil.setSPData("LoginStatus",false);
                    SPUtil.setSPData("WorkNumber","");
                    SPUtil.setSPData("PeoplePwd","");
                    SPUtil.setSPData("PeopleName","");
                    SPUtil.setSPData("PeopleAccess","");
                }, lastRunTime);
            }
        }
    }

    /**
     * 设置传递过来话的汇总信息,当前页面创建初始化
     * @param memberPaySum  汇总数据Bean
     */
    public void setMemberPaySumData(MemberPaySum memberPaySum,String startTime,String endTime){
        // A null summary leaves the stored one untouched, but the start and end times below are
        // still replaced.
        if (!EmptyUtils.isEmpty(memberPaySum)){
            this.memberPaySum = memberPaySum;
        }
        if (!EmptyUtils.isEmpty(memberPaySum) && !EmptyUtils.isEmpty(memberPaySum.shopPay)){

            shopPay = new ArrayList<>(Arrays.asList(memberPaySum.shopPay));
        }
        if (!EmptyUtils.isEmpty(memberPaySum) && !EmptyUtils.isEmpty(memberPaySum.shopPayMx)){
            shopPayMxs = new ArrayList<>(Arrays.asList(memberPaySum.shopPayMx));
        }

        // A null or blank start or end is replaced with today's bounds at call time. The print
        // method therefore usually receives concrete times, even when the caller passes none.
        this.startTime = startTime;
        if (StringUtil.getValue(startTime).trim().isEmpty()){

            this.startTime = TimeUtils.getCurTimeString(yyyy_MM_dd) + " 00:00:00";
        }
        this.endTime = endTime;
        if (StringUtil.getValue(endTime).trim().isEmpty()){

            this.endTime = TimeUtils.getCurTimeString(yyyy_MM_dd) + " 23:59:59";
        }

        // Before onCreateView the TextViews are null and are skipped here; viewInit shows the
        // stored times later. isAdded stops writing to views while the fragment is not attached.
        if (!EmptyUtils.isEmpty(tvMemberPaySumPrintStartTime) && isAdded()){
            tvMemberPaySumPrintStartTime.setText(StringUtil.getValue(this.startTime));
        }
        if (!EmptyUtils.isEmpty(tvMemberPaySumPrintEndTime) && isAdded()){
            tvMemberPaySumPrintEndTime.setText(StringUtil.getValue(this.endTime));
        }
    }


    //打印页面事件回调
    public interface OnMemberSumPrintEventListener {
        void memberSumPrintBack(MemberPaySum memberPaySum,String startTime,String endTime); //记录会员打印数据 退出时数据再次返回
        void mobServerUpdate();
    }

    /**
     * Radio buttons report both checking and unchecking, so every case first returns on an uncheck
     * event. Otherwise one click would fire a handler for the old button too. Most cases then
     * return early when the code already has that value.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


        int key = buttonView.getId();
        switch (key){
            case R.id.rbMemberPaySumPrintAll:

                if (!isChecked){
                    return;
                }

                if (paySumPrintType == 0){

                    return;
                }
                else{

                    // The codes are set to 0 before the "all" buttons are checked. When setChecked
                    // calls back into this method, those cases therefore see 0 and return, or set
                    // 0 again, without side effects.
                    paySumPrintType = 0;
                    paySourcePrintType = 0;
                    payOPPrintType = 0;
                    if (!EmptyUtils.isEmpty(rgMemberPaySumPrintSource)){

                        if (!EmptyUtils.isEmpty(rbMemberPaySumPrintAllSource)){
                            rbMemberPaySumPrintAllSource.setChecked(true);
                        }
                        // The source and type groups are hidden in the all view because
                        // devicePaySumDetailDataPrint ignores those codes when the view code is 0.
                        rgMemberPaySumPrintSource.setVisibility(View.GONE);
                    }

                    if (!EmptyUtils.isEmpty(rgMemberPaySumPrintType)){

                        if (!EmptyUtils.isEmpty(rbMemberPaySumPrintAllType)){
                            rbMemberPaySumPrintAllType.setChecked(true);
                        }
                        rgMemberPaySumPrintType.setVisibility(View.GONE);
                    }
                }

                break;
            case R.id.rbMemberPaySumPrintShopPay:

                if (!isChecked){
                    return;
                }
                if (paySumPrintType == 1){  //切换正在选择状态

                    return;
                }
                else{
                    // Entering the pay view only shows the source and type groups. Leaving the all
                    // or salesman view always resets both codes to 0 with their "all" buttons
                    // checked, so the visible selection matches the codes.
                    paySumPrintType = 1;
                    if (!EmptyUtils.isEmpty(rgMemberPaySumPrintSource)){
                        rgMemberPaySumPrintSource.setVisibility(View.VISIBLE);
                    }
                    if (!EmptyUtils.isEmpty(rgMemberPaySumPrintType)){
                        rgMemberPaySumPrintType.setVisibility(View.VISIBLE);
                    }
                }

                break;
            case R.id.rbMemberPaySumPrintShopSaleMan:

                if (!isChecked){
                    return;
                }
                if (paySumPrintType == 2){  //切换正在选择状态

                    return;
                }
                else{
                    // Like the all view, the salesman view clears the source and type codes and
                    // hides their groups, since its filter uses fixed posType and tag rules.
                    paySumPrintType = 2;
                    paySourcePrintType = 0;
                    payOPPrintType = 0;
                    if (!EmptyUtils.isEmpty(rgMemberPaySumPrintSource)){

                        if (!EmptyUtils.isEmpty(rbMemberPaySumPrintAllSource)){
                            rbMemberPaySumPrintAllSource.setChecked(true);
                        }
                        rgMemberPaySumPrintSource.setVisibility(View.GONE);
                    }

                    if (!EmptyUtils.isEmpty(rgMemberPaySumPrintType)){

                        if (!EmptyUtils.isEmpty(rbMemberPaySumPrintAllType)){
                            rbMemberPaySumPrintAllType.setChecked(true);
                        }
                        rgMemberPaySumPrintType.setVisibility(View.GONE);
                    }
                }

                break;
            case R.id.rbMemberPaySumPrintAllSource:

                if (!isChecked){
                    return;
                }
                // There is no already-selected check here. Setting 0 again has no effect, so the
                // re-entrant setChecked calls from the view cases are harmless.
                paySourcePrintType = 0;

                break;
            case R.id.rbMemberPaySumPrintOnline:

                if (!isChecked){
                    return;
                }
                if (paySourcePrintType == 1){

                    return;
                }
                else {
                    // The online code only affects printing in the pay view; the other views reset
                    // it to 0 when they are selected.
                    paySourcePrintType = 1;
                }

                break;
            case R.id.rbMemberPaySumPrintOffline:

                if (!isChecked){
                    return;
                }
                if (paySourcePrintType == 2){

                    return;
                }
                else {
                    // Offline means any non-zero posType for summary rows, but posType exactly 1
                    // for detail rows.
                    paySourcePrintType = 2;
                }

                break;
            case R.id.rbMemberPaySumPrintAllType:

                if (!isChecked){
                    return;
                }
                if (payOPPrintType == 0){   //当前已选中
                    return;
                }
                else {
                    payOPPrintType = 0;
                }

                break;
            case R.id.rbMemberPaySumPrintRecharge:

                if (!isChecked){
                    return;
                }
                if (payOPPrintType == 1){   //当前已选中

                    return;
                }
                else {
                    // Recharge selects tag 0 rows, both for summary rows and through
                    // handlePayOPType for detail rows.
                    payOPPrintType = 1;
                }

                break;
            case R.id.rbMemberPaySumPrintConsume:

                if (!isChecked){
                    return;
                }
                if (payOPPrintType == 2){   //当前已选中

                    return;
                }
                else {
                    // Consume selects rows whose tag is non-zero, in both summary and detail
                    // filtering.
                    payOPPrintType = 2;
                }

                break;
        }
    }
}
