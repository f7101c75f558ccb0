/*
 * Runs a member points-exchange screen: a member is looked up by typed keyword or by a scanned
 * code, their profile is shown, and a points amount is then sent to an entered or scanned account.
 * Clicks go through onClick. Lookups go to getWXMemberInfo, and successful replies come back into
 * setWXMember, which holds the current member and resets the inputs. Scans check the camera
 * permission, start CaptureActivity with request code 596, and onActivityResult uses the two
 * scanner flags to route the result to a lookup or to the account field. Confirming validates the
 * inputs, then memberIntegralGiftExchange builds an order number and sends the request through the
 * shared, lazily created SMIDishPImpl.
 */
package com.seldarel.dish.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.bumptech.glide.Glide;
import com.seldarel.dish.R;
import com.seldarel.dish.base.BaseActivity;
import com.seldarel.dish.entity.report.WXMember;
import com.seldarel.dish.net.SimpleApiCallback;
import com.seldarel.dish.net.model.BaseModel;
import com.seldarel.dish.presenter.SMIDishPImpl;
import com.seldarel.dish.takeout.net.model.BaseCode;
import com.seldarel.dish.util.EditInputFilter;
import com.seldarel.dish.util.ExceptionUtil;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.util.keyboard.InputKeyboardUtil;
import com.seldarel.dish.widget.ChatEditText;
import com.seldarel.dish.widget.CustomToast;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 会员积分兑换
 */

public class MemberExchangeActivity extends BaseActivity implements View.OnClickListener {

    private FrameLayout flMemberExchange;//会员积分兑换背景
    private TextView tvGiftExchangeTitle;//礼品兑换标题
    private ImageView ivExchangeMemberKeySearch;//查询会员信息
    private ChatEditText etExchangeMemberKey;//查询关键字
    private ImageView ivExchangeMemberKeyScanner;//查询关键字通过扫描获取
    private ImageView ivExchangeMemberIcon;//会员头像
    private TextView tvExchangeMemberName;//会员姓名
    private TextView tvExchangeMemberContact;//会员手机号
    private TextView tvExchangeMemberBalance;//会员账户余额
    private TextView tvExchangeMemberIntegral;//会员积分
    private ImageView ivExchangeMemberLogOut;//会员登出
    private ChatEditText etExchangeIntegralQuota;//兑现积分额度
    private ChatEditText etExchangeOutPutAccount;//汇入账户
    private ImageView ivExchangeOutPutAccountScanner;//汇入账户前面二维码扫描
    private TextView tvGiftExchangeAffirm;//确定
    private LinearLayout llOnlineExchangeLoading;//加载
    private TextView tvOnlineExchangeLoading;//加载进度
    /**
     * Null means no member is logged in, and confirming is refused in that case; it is changed
     * only through setWXMember.
     */
    private WXMember curWXMember;//当前的会员信息

    /**
     * Set in onClick just before a lookup or scan; onActivityResult reads it to route a scan
     * result, and getWXMemberInfo reads it to send the value as a member code rather than a
     * keyword.
     */
    private boolean isMemberInfoScanner = false;//是否查询会员信息通过扫描
    /**
     * Set only when the account scan button is pressed, and cleared once the scanned text has been
     * copied into the account field.
     */
    private boolean isGiftOutPutAccountScanner = false;//是否兑现账户通过扫描

    /**
     * Used only as the permission request code and is separate from 596, the request code for the
     * scanner activity.
     */
    private final int SCANNER_CODE_PAY_WAY_REQUEST_PERMISSION_CODE = 1001;//扫描权限

    /**
     * Created on first use by either network method and reused for later requests.
     */
    private SMIDishPImpl smiDishP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_exchange);
        viewInit();
    }

    private void viewInit(){
        flMemberExchange = (FrameLayout) findViewById(R.id.flMemberExchange);
        tvGiftExchangeTitle = (TextView) findViewById(R.id.tvGiftExchangeTitle);
        // The stored "OnlineMode" flag picks the theme: a flat grey background with an orange
        // title, otherwise the bg drawable with a white title.
        if (SPUtil.getSPBooleanData("OnlineMode")){
            flMemberExchange.setBackgroundColor(getResources().getColor(R.color.color_eeeeee));
            tvGiftExchangeTitle.setTextColor(getResources().getColor(R.color.color_f89e01));
        }else{
            flMemberExchange.setBackground(getResources().getDrawable(R.drawable.bg));
            tvGiftExchangeTitle.setTextColor(getResources().getColor(R.color.color_ffffff));
        }
        ivExchangeMemberKeySearch = (ImageView) findViewById(R.id.ivExchangeMemberKeySearch);
        etExchangeMemberKey = (ChatEditText) findViewById(R.id.etExchangeMemberKey);
        ivExchangeMemberKeyScanner = (ImageView) findViewById(R.id.ivExchangeMemberKeyScanner);
        ivExchangeMemberIcon = (ImageView) findViewById(R.id.ivExchangeMemberIcon);
        tvExchangeMemberName = (TextView) findViewById(R.id.tvExchangeMemberName);
        tvExchangeMemberContact = (TextView) findViewById(R.id.tvExchangeMemberContact);
        tvExchangeMemberBalance = (TextView) findViewById(R.id.tvExchangeMemberBalance);
        tvExchangeMemberIntegral = (TextView) findViewById(R.id.tvExchangeMemberIntegral);
        ivExchangeMemberLogOut = (ImageView) findViewById(R.id.ivExchangeMemberLogOut);
        etExchangeIntegralQuota = (ChatEditText) findViewById(R.id.etExchangeIntegralQuota);
        // The typing filter limits what can be entered, but onClick still checks separately that
        // the amount is positive and not above the member's points balance.
        InputFilter[] filters = {new EditInputFilter(1000000, 2)};
        etExchangeIntegralQuota.setFilters(filters);
        etExchangeOutPutAccount = (ChatEditText) findViewById(R.id.etExchangeOutPutAccount);
        ivExchangeOutPutAccountScanner = (ImageView) findViewById(R.id.ivExchangeOutPutAccountScanner);
        tvGiftExchangeAffirm = (TextView) findViewById(R.id.tvGiftExchangeAffirm);
        // All five clickable views share this activity as listener and are told apart by view id
        // in onClick.
        ivExchangeMemberKeySearch.setOnClickListener(this);
        ivExchangeMemberKeyScanner.setOnClickListener(this);
        ivExchangeMemberLogOut.setOnClickListener(this);
        ivExchangeOutPutAccountScanner.setOnClickListener(this);
        tvGiftExchangeAffirm.setOnClickListener(this);
        // The loading overlay is shown in onStart and hidden in onFinish of both network
        // callbacks.
        llOnlineExchangeLoading = (LinearLayout) findViewById(R.id.llOnlineExchangeLoading);
        tvOnlineExchangeLoading = (TextView) findViewById(R.id.tvOnlineExchangeLoading);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /*****得到扫描QRCode结果集******/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 596 matches the request code in showScannerCode, and resultCode is not checked;
        // result_type 1 carries the decoded text in result_string, and result_type 2 gets an error
        // toast.
        if(requestCode == 596) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle == null) return;
                if (bundle.getInt("result_type") == 1) {
                    String result = bundle.getString("result_string");
                    if (isMemberInfoScanner) {//会员信息扫描查询
                        // isMemberInfoScanner stays true here so that getWXMemberInfo sends the
                        // text as a member code; the lookup's onFinish clears it.
                        getWXMemberInfo(result);
                    } else if (isGiftOutPutAccountScanner) {//汇入账户扫描
                        setGiftOutPutAccount(result);
                        // Nothing else reads this flag, so it is cleared as soon as the account
                        // field is filled.
                        isGiftOutPutAccountScanner = false;
                    }

                } else if (bundle.getInt("result_type") == 2) {
                    CustomToast.showShortToastSafe(this, R.string.code_scanner_result_error, R.layout.custom_view_custom_toast);
                }
            }
        }
        // Called for every request code, so results this activity does not handle still reach the
        // superclass.
        super.onActivityResult(requestCode, resultCode, data);//透传回到fragment中
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Text made only of spaces passes the emptiness check but is caught by the trim test and
        // gets a toast instead of a lookup.
        if (id == R.id.ivExchangeMemberKeySearch) {//搜索
            if (etExchangeMemberKey != null
                    && ! EmptyUtils.isEmpty(etExchangeMemberKey.getText())){
                String searchKey = etExchangeMemberKey.getText().toString().trim();
                if (searchKey.trim().isEmpty()){
                    CustomToast.showShortToastSafe(this, "会员查询信息为空",
                            R.layout.custom_view_custom_toast);
                    return;
                }
                if (etExchangeMemberKey != null){
                    InputKeyboardUtil.hideSoftInputFromWindow(this, etExchangeMemberKey);//强制隐藏键盘
                }
                // Both flags are cleared so that the typed text is sent as a keyword (type 0), not
                // as a member code.
                isMemberInfoScanner = false;
                isGiftOutPutAccountScanner = false;
                getWXMemberInfo(searchKey);
            }
        } else if (id == R.id.ivExchangeMemberKeyScanner) {//扫描
            if (etExchangeMemberKey != null){
                InputKeyboardUtil.hideSoftInputFromWindow(this, etExchangeMemberKey);
            }
            isMemberInfoScanner = true;
            isGiftOutPutAccountScanner = false;
            getScannerCodeCameraPermission();
        } else if (id == R.id.ivExchangeMemberLogOut) {//会员登出
            // Passing null logs the member out: the placeholder icon and "-" texts are shown, the
            // inputs are cleared and the logout button is hidden.
            setWXMember(null);
        } else if (id == R.id.ivExchangeOutPutAccountScanner) {//二维码扫描
            isGiftOutPutAccountScanner = true;
            isMemberInfoScanner = false;
            getScannerCodeCameraPermission();
        } else if (id == R.id.tvGiftExchangeAffirm) {//确定、兑换
            // With a zero minimum, the amount must be strictly positive: "0" or "0.00" is
            // rejected, and "0.01" passes this check.
            BigDecimal minMemberAmount = BigDecimal.ZERO;
            if (curWXMember == null) {
                CustomToast.showShortToastSafe(this, R.string.member_un_login, R.layout.custom_view_custom_toast);
                return;
            }
            // The checks run in order (member present, amount entered and positive, amount within
            // the balance, account entered), and the first failure shows its toast and stops.
            if (etExchangeIntegralQuota == null || etExchangeIntegralQuota.getText() == null
                    || etExchangeIntegralQuota.getText().toString().trim().isEmpty()
                    || StringUtil.getDecimalValue(etExchangeIntegralQuota.getText().toString().trim()).compareTo(minMemberAmount) <= 0) {
                CustomToast.showShortToastSafe(this, "积分额度输入异常", R.layout.custom_view_custom_toast);
                return;
            }
            // Example: with integralBalance "50", an amount of 60 compares greater and is
            // rejected, while 50 exactly is allowed.
            if (StringUtil.getDecimalValue(etExchangeIntegralQuota.getText().toString().trim()).compareTo(StringUtil.getDecimalValue(curWXMember.integralBalance)) > 0) {//兑换额度大于会员剩余积分
                CustomToast.showShortToastSafe(this, "当前兑换额度大于会员剩余积分", R.layout.custom_view_custom_toast);
                return;
            }
            if (etExchangeOutPutAccount == null || etExchangeOutPutAccount.getText() == null
                    || etExchangeOutPutAccount.getText().toString().trim().isEmpty()) {
                CustomToast.showShortToastSafe(this, "汇入账户信息不能为空", R.layout.custom_view_custom_toast);
                return;
            }
            BigDecimal quotaAmount = StringUtil.getDecimalValue(etExchangeIntegralQuota.getText().toString().trim());
            String outPutAccount = StringUtil.getValue(etExchangeOutPutAccount.getText().toString().trim());
                // The current member is passed as a parameter that shadows the field of the same
                // name inside memberIntegralGiftExchange.
                memberIntegralGiftExchange(curWXMember, quotaAmount, outPutAccount);
        }
    }

    /**
     * Shared by logout (null), a successful lookup and a successful exchange, so each of these
     * leaves the keyword, amount and account fields empty.
     */
    public void setWXMember(WXMember wxMember) {
        boolean isMemberLogOut = wxMember == null;
        curWXMember = wxMember;//保持一份实例到curMember
        if (ivExchangeMemberIcon != null){
            // For a member, headUrl is loaded and the vip drawable is used if loading fails; on
            // logout the vip drawable is shown directly.
            Glide.with(this)
                    .load(isMemberLogOut? Integer.valueOf(R.drawable.vip) : StringUtil.getValue(curWXMember.headUrl))
                    .error(R.drawable.vip)
                    .into(ivExchangeMemberIcon);
        }
        if (tvExchangeMemberName != null){
            // memberName is shown unless it is blank after trimming, in which case nickName is
            // used; a memberName of "  " shows nickName.
            tvExchangeMemberName.setText(isMemberLogOut ? "-" : StringUtil.getValue(StringUtil.getValue(curWXMember.memberName).trim().isEmpty()? curWXMember.nickName : curWXMember.memberName));
        }
        if (tvExchangeMemberContact != null){
            tvExchangeMemberContact.setText(isMemberLogOut ? "-" : StringUtil.getValue(curWXMember.phone));
        }
        if (tvExchangeMemberBalance != null){
            tvExchangeMemberBalance.setText(isMemberLogOut ? "-" : StringUtil.getDecimalStrValue(curWXMember.balance));
        }
        if (tvExchangeMemberIntegral != null){
            tvExchangeMemberIntegral.setText(isMemberLogOut ? "-" : StringUtil.getDecimalStrValue(curWXMember.integralBalance));
        }
        if (etExchangeMemberKey != null) etExchangeMemberKey.setText("");
        if (etExchangeIntegralQuota != null) etExchangeIntegralQuota.setText("");
        if (etExchangeOutPutAccount != null) etExchangeOutPutAccount.setText("");
        if (ivExchangeMemberLogOut != null) ivExchangeMemberLogOut.setVisibility(isMemberLogOut ? View.GONE : View.VISIBLE);
    }

    //获取会员信息并进行展示：扫描所得作为会员码，手动输入作为查询关键字
    private void getWXMemberInfo(String searchKey){
        // A scanned value is sent as the code with type 1 and an empty key, and typed text as the
        // key with type 0 and an empty code.
        if (smiDishP == null) smiDishP = new SMIDishPImpl();
        String mCode;
        String mKey;
        if (isMemberInfoScanner){
            mCode = searchKey;
            mKey = "";
        }else{
            mKey = searchKey;
            mCode = "";
        }
        smiDishP.getMemberInfo(this, mCode, mKey, isMemberInfoScanner ? 1 : 0, 1, new SimpleApiCallback<BaseModel<WXMember>>() {
            @Override
            public void onStart() {
                if (llOnlineExchangeLoading != null && llOnlineExchangeLoading.getVisibility() != View.VISIBLE){
                    llOnlineExchangeLoading.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(BaseModel<WXMember> baseModel) {
                // An empty reply or empty data shows an error toast and leaves the current member
                // unchanged.
                if (EmptyUtils.isEmpty(baseModel) || EmptyUtils.isEmpty(baseModel.data)){
                    CustomToast.showShortToastSafe(MemberExchangeActivity.this, MemberExchangeActivity.this.getString(R.string.home_exchange_get_member_info_error),
                            R.layout.custom_view_custom_toast);
                    return;
                }
                setWXMember(baseModel.data);
            }

            @Override
            public void onFailure(int responseCode, String errorMsg) {
                StringBuilder errorInfo = new StringBuilder();
                errorInfo.append(EmptyUtils.isEmpty(errorMsg)? "" : errorMsg);
                // Inserting at index 0 puts the localized error prefix before the server message;
                // a missing message leaves only the prefix.
                errorInfo.insert(0, MemberExchangeActivity.this.getString(R.string.home_exchange_get_member_info_error));
                CustomToast.showShortToastSafe(MemberExchangeActivity.this, errorInfo.toString(), R.layout.custom_view_custom_toast);
            }

            @Override
            public void onFinish() {
                if (llOnlineExchangeLoading != null){
                    llOnlineExchangeLoading.setVisibility(View.GONE);
                }
                // Cleared after every lookup, whether it succeeded or failed, so the next lookup
                // defaults to keyword mode unless a scan sets the flag again.
                isMemberInfoScanner = false;
            }
        });
    }
    /**
     * Parses the stored "ShopId" as an int; on a parse failure it shows a toast and returns 0,
     * which memberIntegralGiftExchange treats as a reason to stop.
     */
    private int getShopIdIntValue(){
        String shopId = SPUtil.getSPData("ShopId");
        int shopIntId = 0;
        try {
            shopIntId = Integer.parseInt(shopId);
        }catch (Exception e){
            ExceptionUtil.pST(e);
            CustomToast.showShortToastSafe(this, "店铺ID获取异常",R.layout.custom_view_custom_toast);
            return shopIntId;
        }
        return shopIntId;
    }
    /**
     * 二维码扫描获取动态权限
     */
    private void getScannerCodeCameraPermission() {
        //判断是否6.0以上的手机
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {   //判断权限是否开通
            // When the camera permission is missing on API 23 and above, this only requests it
            // under code 1001 and does not open the scanner in this call.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {//检测权限是否打开
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        SCANNER_CODE_PAY_WAY_REQUEST_PERMISSION_CODE);
            } else {
                showScannerCode();
            }
        } else {
            showScannerCode();
        }
    }
    /**
     * 显示扫描界面
     */
    private void showScannerCode() {
        // 打开扫描界面扫描条形码或二维码
        Intent openCameraIntent = new Intent(this, CaptureActivity.class);
        // 596 must match the code checked in onActivityResult, or the scan result would be
        // ignored.
        startActivityForResult(openCameraIntent, 596);
    }

    private void memberIntegralGiftExchange(WXMember curWXMember, BigDecimal quotaAmount, String outPutAccount){
        if (smiDishP == null) smiDishP = new SMIDishPImpl();
        int shopID = getShopIdIntValue();
        // A stored ID of 0 also stops here, with no toast, because it cannot be told apart from a
        // parse failure.
        if (shopID == 0) return;//店铺ID为空或者其他异常，不进行其他操作
        String mKey = StringUtil.getValue(curWXMember.memberId);
        // A new order number is generated on every submission, so retrying the same exchange sends
        // a different number.
        String orderPayNo = getQuickCashPaymentOrderNo();
        String takeOutPhoneNo = "";
        String takeOutIntegralExchangeCash = "";
        //内容像JSON时作为takeOutPhoneNo传递，否则作为takeOutIntegralExchangeCash
        if (outPutAccount.contains("{") || outPutAccount.contains("}")
                || outPutAccount.contains("\\\"") || outPutAccount.contains(":")
                || outPutAccount.contains(",")){
            takeOutPhoneNo = outPutAccount;
        }else{
            takeOutIntegralExchangeCash = outPutAccount;
        }
        // The device serial, work number and password are read from preferences on each submission
        // and sent with the request.
        String sn = SPUtil.getSPData("SMISN");
        String wPhone = SPUtil.getSPData("WorkNumber");
        String wPwd = SPUtil.getSPData("PeoplePwd");
        smiDishP.memberGiftExchange(this, mKey, quotaAmount, shopID, takeOutPhoneNo, "金小二积分兑换", orderPayNo,
                takeOutIntegralExchangeCash, sn, wPhone, wPwd, new SimpleApiCallback<BaseModel<WXMember>>() {
                    @Override
                    public void onStart() {
                        if (llOnlineExchangeLoading != null && llOnlineExchangeLoading.getVisibility() != View.VISIBLE){
                            llOnlineExchangeLoading.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onSuccess(BaseModel<WXMember> baseModel) {
                        // Success needs both non-empty data and a message equal to "success"
                        // (ignoring case); anything else shows the generic exchange error and
                        // keeps the current member.
                        if (EmptyUtils.isEmpty(baseModel) || EmptyUtils.isEmpty(baseModel.data) || EmptyUtils.isEmpty(baseModel.message)
                                || ! StringUtil.getValue(baseModel.message).equalsIgnoreCase("success")){
                            CustomToast.showShortToastSafe(MemberExchangeActivity.this, MemberExchangeActivity.this.getString(R.string.home_exchange_integral_exchange_error)
                                    , R.layout.custom_view_custom_toast);
                            return;
                        }
                        CustomToast.showShortToastSafe(MemberExchangeActivity.this, "积分兑换成功", R.layout.custom_view_custom_toast);
                        // The reply's member data replaces the current member, so the updated
                        // points balance is shown.
                        setWXMember(baseModel.data);//成功后，刷新会员资料信息
                    }

                    @Override
                    public void onFailure(int responseCode, String errorMsg) {
                        // A NO_LOGIN or NO_TOKEN code sets the flag that onFinish uses to restart
                        // the app; the server message is shown, or a default text when the message
                        // is blank.
                        if (responseCode == BaseCode.NO_LOGIN.intValue() || responseCode == BaseCode.NO_TOKEN.intValue()){
                            isTakeOutUserLoseEfficacy = true;
                           errorMsg =  EmptyUtils.isEmpty(errorMsg) || errorMsg.trim().isEmpty()? getString(R.string.take_out_order_user_lose_efficacy) : errorMsg;
                            CustomToast.showShortToastSafe(MemberExchangeActivity.this, errorMsg,
                                    R.layout.custom_view_custom_toast);
                        }else {
                            StringBuilder errorInfo = new StringBuilder();
                            errorInfo.append(EmptyUtils.isEmpty(errorMsg)? "" : errorMsg);
                            errorInfo.insert(0, MemberExchangeActivity.this.getString(R.string.home_exchange_integral_exchange_error));
                            CustomToast.showShortToastSafe(MemberExchangeActivity.this, errorInfo.toString(), R.layout.custom_view_custom_toast);
                        }
                    }

                    @Override
                    public void onFinish() {
                        // When the session has expired, the overlay is not hidden because the
                        // activity is about to be finished; the flag is reset first.
                        if (isTakeOutUserLoseEfficacy){
                            isTakeOutUserLoseEfficacy = false;
                            userTokenLoseEfficacy();
                        }else{
                            if (llOnlineExchangeLoading != null){
                                llOnlineExchangeLoading.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }

    /**
     * Set only by the exchange callback's onFailure and read in its onFinish.
     */
    private boolean isTakeOutUserLoseEfficacy = false;//用户token失效，则即将重新启动，跳转去启动页

    /**
     * Opens LaunchActivity and finishes this screen, so the user must start again from the launch
     * page.
     */
    public void userTokenLoseEfficacy(){//用户token失效啦
        Intent launch = new Intent(this, LaunchActivity.class);
        startActivity(launch);
        this.finish();
    }
    /**
     * 实时生成订单号
     * 6位商铺ID(不足补零)+2位0+12位日期时间(yyMMddHHmmss)+6位随机数
     * @return 订单号
     */
    private String getQuickCashPaymentOrderNo(){
        String orderPayNo;
        String takeOutOrderPrefix = "0";
        String orderPayShopId;
        // Math.random() is in [0,1), so (r*9+1)*100000 falls in [100000,1000000), and the int cast
        // gives six digits from 100000 to 999999; for example, r=0.5 gives 550000.
        int orderPaySize = 100000;
        int rangeClassify = 9;
        int count = (int)((Math.random() * rangeClassify + 1) * orderPaySize);
        SimpleDateFormat fdf = new SimpleDateFormat("yyMMddHHmmss", Locale.getDefault());
        String curDateTime = TimeUtils.getCurTimeString(fdf);
        orderPayShopId = SPUtil.getSPData("ShopId");
        // Example: ShopId "123" becomes "000123", the prefix "0" becomes "00", and appending
        // yyMMddHHmmss plus the six random digits gives 26 characters; an ID longer than 6 digits
        // is kept as it is.
        orderPayShopId = autoZeroFill(orderPayShopId, 6);//店铺ID不足6位时自动补零
        String takeOutOrderPrefixX = autoZeroFill(takeOutOrderPrefix, 2);
        StringBuilder builder = new StringBuilder(orderPayShopId);
        builder.append(takeOutOrderPrefixX);
        builder.append(curDateTime);
        builder.append(count);
        orderPayNo = builder.toString();
        return orderPayNo;
    }
    /**
     * 自动在前面填充零
     * @param autoZeroFillStr 需要填充的字符串
     * @param autoZeroFillSize 填充后的长度
     * @return 填充后的字符串
     */
    private String autoZeroFill(String autoZeroFillStr, int autoZeroFillSize){
        String zeroStr = "0";
        // Padding happens only for non-empty input, a positive size and a trimmed length below the
        // size; for example, "123" with size 6 loops 3 times and gives "000123".
        if (! EmptyUtils.isEmpty(autoZeroFillStr) && autoZeroFillSize > 0 && autoZeroFillStr.trim().length() < autoZeroFillSize){
            int size = autoZeroFillStr.trim().length();
            for (int i = 0; i < autoZeroFillSize - size; i++) {
                autoZeroFillStr = String.format("%s%s", zeroStr, autoZeroFillStr);
            }
        }
        return autoZeroFillStr;
    }
    public void setGiftOutPutAccount(String outPutAccount){
        // Fills the account field with the scanned text, replacing anything typed there before.
        if (etExchangeOutPutAccount != null){
            etExchangeOutPutAccount.setText(StringUtil.getValue(outPutAccount));
        }
    }
}
