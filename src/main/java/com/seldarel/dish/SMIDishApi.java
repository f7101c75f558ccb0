/*
 * Builds and dispatches the app's HTTP requests through one shared Retrofit instance, with one
 * public method per remote operation. A typical method adds common version, shop and identity
 * fields to the caller's JSON body. It then picks a base URL from fixed hosts or the stored
 * mobserver_ip address, according to the ProductionEnvironment, OnlineMode or OnlineReserveModel
 * flags. It rebuilds Retrofit for that URL with setBasUrl, creates the SMIDishService call and
 * hands it to a dispatch helper. Because the base URL is shared state, each call must be created
 * right after its own setBasUrl. Failures are logged and passed to the callback as numeric codes.
 */
package com.seldarel.dish;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.seldarel.dish.entity.AD;
import com.seldarel.dish.entity.ResultData;
import com.seldarel.dish.entity.TableInfoData;
import com.seldarel.dish.entity.UserData;
import com.seldarel.dish.entity.customer.Customer;
import com.seldarel.dish.entity.db.Menu;
import com.seldarel.dish.entity.member.CardPlan;
import com.seldarel.dish.entity.member.ECoupon;
import com.seldarel.dish.entity.member.MemberPaySum;
import com.seldarel.dish.entity.member.OECoupon;
import com.seldarel.dish.entity.online.LoginData;
import com.seldarel.dish.entity.order.OrderAmount;
import com.seldarel.dish.entity.payment.CashierData;
import com.seldarel.dish.entity.print.PrintData;
import com.seldarel.dish.entity.queue.QueueTableType;
import com.seldarel.dish.entity.queue.QueueTakeData;
import com.seldarel.dish.entity.record.RecordOrder;
import com.seldarel.dish.entity.register.NewLoginData;
import com.seldarel.dish.entity.report.BusinessSummarize;
import com.seldarel.dish.entity.report.HandoverData;
import com.seldarel.dish.entity.report.HotSaleMenu;
import com.seldarel.dish.entity.report.MGBusiness;
import com.seldarel.dish.entity.report.MemberReport;
import com.seldarel.dish.entity.report.OnlineHandover;
import com.seldarel.dish.entity.report.OrderList;
import com.seldarel.dish.entity.report.ThirdPaySumData;
import com.seldarel.dish.entity.report.WXMember;
import com.seldarel.dish.entity.reserve.ReserveData;
import com.seldarel.dish.entity.reserve.ReserveOrder;
import com.seldarel.dish.entity.reserve.ReserveTableOrder;
import com.seldarel.dish.entity.reserve.ReserveTime;
import com.seldarel.dish.entity.update.AppData;
import com.seldarel.dish.entity.update.HallTables;
import com.seldarel.dish.model.MemberModel;
import com.seldarel.dish.net.ApiCallback;
import com.seldarel.dish.net.BaseApi;
import com.seldarel.dish.net.model.BaseModel;
import com.seldarel.dish.service.SMIDishService;
import com.seldarel.dish.util.ExceptionUtil;
import com.seldarel.dish.util.data.SPUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Singleton request facade. The retrofit and okHttpClient fields, the addBaseParam helpers and the
 * dispatch helpers it calls all come from BaseApi. Every method here therefore reads and replaces
 * the same inherited Retrofit instance, and no method keeps a Retrofit of its own.
 */
public class SMIDishApi extends BaseApi {

    /**
     * Holds the one instance handed out by getInstance. It stays null until the first call.
     */
    private static SMIDishApi smiDishApi = null;

    /**
     * Double-checked creation. The outer null test avoids taking the class lock once the instance
     * exists. The inner test runs under the lock and stops two threads that both saw null from
     * each constructing an instance.
     */
    public static SMIDishApi getInstance() {
        if (smiDishApi == null) {
            synchronized (SMIDishApi.class) {
                if (smiDishApi == null) {
                    smiDishApi = new SMIDishApi();
                }
            }
        }
        return smiDishApi;
    }

    /**
     * Private, so callers can only go through getInstance. Nothing is set up here. Requests need
     * the inherited retrofit field to be non-null already, because setBasUrl only rebuilds an
     * existing instance and never creates the first one.
     */
    private SMIDishApi() {
        //构造方法区域
    }

    /**
     * Points all later requests at url by replacing the shared Retrofit with a new one that keeps
     * the same OkHttp client and a Gson converter. It does nothing while retrofit is null.
     * Retrofit.Builder.baseUrl throws IllegalArgumentException for a URL it cannot parse or whose
     * path lacks a trailing slash, for example an address ending in /mobserver instead of
     * /mobserver/. Callers catch this and report BASE_URL_ILLEGAL.
     */
    public void setBasUrl(String url) throws Exception {
        if (retrofit != null) {
            // A built Retrofit keeps its base URL fixed, so changing the target means building a
            // fresh instance. Any service proxy created earlier from the old instance keeps
            // pointing at the old URL.
            retrofit = new Retrofit.Builder()
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .baseUrl(url)
                    .build();
        }
    }

    /**
     * Reported with the url_error string resource by every method that calls setBasUrl when the
     * chosen base URL is rejected. The codes that follow go to ApiCallback.onFailure when creating
     * or dispatching a request throws. Several are reused outside their group, so a code alone
     * does not always identify the failing method.
     */
    private static final int BASE_URL_ILLEGAL = 10001;

    //服务器地址
    private static final int SERVER_URL_TEST_ERROR = 10099;

    //设备注册&登录
    private static final int GET_REGISTER_DATA_ERROR = 10101;
    /**
     * Shared by getAppVersionInfo and getAppVersionUpdateInfo, which differ only in their failure
     * messages.
     */
    private static final int GET_APP_VERSION_ERROR = 10102;

    //支付下单
    private static final int ORDER_DISH_ERROR = 10103;
    private static final int VERIFY_ORDER_CASHIER_ERROR = 10104;
    /**
     * Has six digits, unlike its neighbours. It is the failure code of tableOrderCallWaitUp, so
     * code that range-checks these values should not assume five digits.
     */
    private static final int ORDER_TABLE_CALL_ERROR = 101041;
    private static final int ORDER_MENU_REFUND_ERROR = 10105;
    private static final int ORDER_MENU_URGE_ERROR = 10106;
    /**
     * 101061 and 101062 belong to outMenu and menuSellOut respectively. Both follow the same
     * six-digit scheme as 101041.
     */
    private static final int ORDER_MENU_OUT_ERROR = 101061;
    private static final int ORDER_MENU_SELL_OUT_ERROR = 101062;
    /**
     * Reported only by getPrintData.
     */
    private static final int PRINT_ORDER_ERROR = 10107;
    /**
     * Reported by getHallTablesData when dispatching the table-layout request throws.
     */
    private static final int GET_HALL_TABLE_DATA_ERROR = 10108;
    private static final int VERIFY_ORDER_MANUAL_DS_AMOUNT_ERROR = 10109;
    /**
     * Besides getSellOutMenus, this code is reported by getBusinessReportData, getOrderListData,
     * getOrderResettle and uploadOrderCardPayResettle. It therefore does not single out sell-out
     * failures; only the message differs between those five methods.
     */
    private static final int GET_DISH_SELL_OUT_MENU_ERROR = 10110;
    /**
     * Reported by getMemberInfo, getMemberInfoByParam and getMemberDetail.
     */
    private static final int GET_WX_MEMBER_INFO_ERROR = 10111;
    private static final int WX_MEMBER_INTEGRAL_GIFT_EXCHANGE_ERROR = 10112;

    //账单信息查询
    private static final int GET_VERIFY_INFO_ERROR = 10201;
    /**
     * Reported by getTableInfo and also by verifyProduct, getBindMenuMap and getOrderInfo.
     */
    private static final int GET_TABLE_INFO_ERROR = 10202;
    private static final int GET_FAST_BILL_ERROR = 10203;
    /**
     * Reported by verifyManualDiscount, even though it is numbered among the bill queries rather
     * than next to the manual rounding code 10109.
     */
    private static final int VERIFY_ORDER_MANUAL_DISCOUNT_ERROR = 10204;

    //营业汇总信息
    private static final int GET_BUSINESS_DATA_ERROR = 10205;
    private static final int GET_BUSINESS_ORDER_DATA_ERROR = 10206;
    private static final int GET_OPEN_DATA_ERROR = 10207;
    /**
     * Reported by getHotSaleMenus and also by getThirdPartyPaySumData.
     */
    private static final int GET_BUSINESS_MENU_DATA_ERROR = 10208;
    /**
     * Reported by both getMemberECoupons and getMemberOECoupons, with the same message text.
     */
    private static final int GET_MEMBER_E_COUPON_DATA_ERROR = 10209;
    private static final int GET_MEMBER_CARD_PLAN_DATA_ERROR = 10210;
    private static final int GET_MEMBER_CONSUME_RESULT_ERROR = 10211;

    //获取广告内容
    private static final int GET_ADS_RESULT_ERROR = 10212;

    //预定信息
    private static final int GET_RESERVE_MAP_DATA_ERROR = 10213;
    private static final int GET_RESERVE_ORDERS_ERROR = 10214;
    private static final int GET_RESERVE_ORDER_INFO_ERROR = 10215;
    private static final int RESERVE_ORDER_CHARGE_OFF_INFO_ERROR = 10216;
    /**
     * Numbered among the reservation codes but reported by tableClear, which uses the store server
     * address rather than the reservation URL.
     */
    private static final int TABLE_CLEAR_ERROR = 10217;
    private static final int GET_RESERVE_TIME_COUNT_ERROR = 10218;
    private static final int RESERVE_TABLE_RESERVED_ERROR = 10219;
    private static final int RESERVE_TABLE_RELEASE_ERROR = 10220;
    private static final int RESERVE_ADD_BLACK_LIST_ERROR = 10221;
    private static final int RESERVE_TABLE_INFO_ORDER_LIST_ERROR = 10222;

    //排队等位取号
    private static final int GHE_QUEUE_TABLE_TYPE_DATA_ERROR = 10223;
    private static final int QUEUE_TABLE_TYPE_TAKE_NUMBER_ERROR = 10224;
    private static final int QUEUE_INFO_CHARGE_ERROR = 10226;
    private static final int QUEUE_INFO_CANCEL_ERROR = 10227;
    /**
     * Numbered 10225 though declared after 10226 and 10227. It belongs to
     * queueQueryTakeNumberInfo.
     */
    private static final int QUEUE_QUERY_TAKE_NUMBER_INFO_ERROR = 10225;
    /**
     * Reported by queueQueryTakeNumberInfoByType.
     */
    private static final int QUEUE_QUERY_TAKE_NUMBER_INFO_BY_TABLE_TYPE_ERROR = 10229;

    //在线端交接班
    private static final int ONLINE_CASHIER_HANDOVER_ERROR = 10230;
    /**
     * Belongs to accessCodeVerify. Its value 10228 falls inside the queue range rather than next
     * to 10230.
     */
    private static final int ACCESS_CODE_VERIFY_ERROR = 10228;

    //线上端获取客户信息
    private static final int GET_CUSTOMER_INFO_ERROR = 10231;

    //下单/回滚接口
    private static final int ORDER_TABLE_OPERATION_ERROR = 10232;

    //会员卡注册/充值数据接口
    private static final int WX_MEMBER_QUAN_VERIFY_CHARGE_ERROR = 10233;
    /**
     * Reported by memberCardRecharge, with a string resource message.
     */
    private static final int WX_MEMBER_CARD_RECHARGE_ERROR = 10234;
    /**
     * Reported by memberRegister, with a string resource message.
     */
    private static final int WX_MEMBER_REGISTER_ERROR = 10235;

    //微信核销
    private static final int VERIFICATION_ORDER_ERROR = 10236;
    /**
     * Reported by getVerificationOrderDetail.
     */
    private static final int VERIFICATION_GET_ORDER_DATA_ERROR = 10237;

    //会员支付统计
    private static final int GET_MEMBER_PAY_SUM_DATA_ERROR = 10238;

    /**
     * 设备注册&登录
     * @param context
     * @return
     */
    public Call<BaseModel<NewLoginData>> registerEquipment(Context context, JsonObject json_data, ApiCallback<BaseModel<NewLoginData>> callback){

        // The version code, token and work-number/password fields are added before the URL is
        // chosen. The helpers receive the caller's JsonObject itself rather than a copy.
        addBaseParamVersionCode(json_data);
        addBaseParamToken(json_data);
        addBaseParamUserWorkNumPwd(json_data);

        Call<BaseModel<NewLoginData>> call;

        boolean isProduction = SPUtil.getSPBooleanData("ProductionEnvironment");

        // Registration always targets the fixed data URL, whatever the stored environment flags
        // say.
        String baseUrl = "https://data.vendor.example/data/";
        try {
            setBasUrl(baseUrl);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            // If setBasUrl throws, the callback receives BASE_URL_ILLEGAL but the method does not
            // return. The call below is then created on the Retrofit instance as the previous
            // request left it. Every fixed-URL method in this class handles the catch this way.
            if (callback != null) callback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.url_error));
        }
        // retrofit.create must come after setBasUrl. The proxy binds to the base URL held by the
        // shared field at this moment, and a later setBasUrl from another method does not move it.
        call = retrofit.create(SMIDishService.class).registerEquipment(json_data);
        try {
            // baseAsyncRequest receives the call and the callback. The catch only sees exceptions
            // thrown while dispatching; these are logged and reported as GET_REGISTER_DATA_ERROR.
            baseAsyncRequest(context, call, callback);
        }catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null)callback.onFailure(GET_REGISTER_DATA_ERROR, "获取注册数据异常!");
        }

        // The Call is returned even when dispatch threw, so a caller holding it can still cancel
        // it.
        return call;
    }

    /**
     * 用户登录
     * @param context
     * @param json_data
     * @param callback
     * @return
     */
    public Call<BaseModel<LoginData>> onlineUserLogin(Context context,JsonObject json_data, ApiCallback<BaseModel<LoginData>> callback){
        // Login adds the version code and the UUID variant without the flag. It adds none of the
        // token, user or credential fields that registerEquipment adds.
        addBaseParamVersionCode(json_data);
        addBaseParamUUIDWithoutFlag(json_data);

        Call<BaseModel<LoginData>> call;
        boolean isProduction = SPUtil.getSPBooleanData("ProductionEnvironment");

        // Login uses the same fixed data URL as registration.
        String baseUrl = "https://data.vendor.example/data/";
        try {
            setBasUrl(baseUrl);
        } catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null)callback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.url_error));
        }
        call = retrofit.create(SMIDishService.class).onlineUserLogin(json_data);
        try {
            baseAsyncRequest(context,call,callback);
        }catch (Exception e){
            ExceptionUtil.pST(e);
            // Failures reuse GET_REGISTER_DATA_ERROR, so only the message tells a login failure
            // from a registration one.
            if (callback!=null) callback.onFailure(GET_REGISTER_DATA_ERROR,"获取登录数据异常!");
        }
        return call;
    }

    /**
     * 获取广告内容
     * @param context
     * @param json_data
     * @param callback
     * @return
     */
    public Call<BaseModel<AD[]>> getADs(Context context, JsonObject json_data, ApiCallback<BaseModel<AD[]>> callback){
        // Advert requests carry the version code, token, user code, user name and the flagged
        // UUID, the fullest identity set among the data-URL calls.
        addBaseParamVersionCode(json_data);
        addBaseParamToken(json_data);
        addBaseParamUserCode(json_data);
        addBaseParamUserName(json_data);
        addBaseParamUUID(json_data);

        //取标识地址
        Call<BaseModel<AD[]>> call;
        boolean isProduction = SPUtil.getSPBooleanData("ProductionEnvironment");

        // Adverts come from the fixed data URL. The reply is typed as an AD array wrapped in
        // BaseModel.
        String baseUrl = "https://data.vendor.example/data/";
        try {
            setBasUrl(baseUrl);
        } catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null)callback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.url_error));
        }

        call = retrofit.create(SMIDishService.class).getADs(json_data);
        try {
            baseAsyncRequest(context,call,callback);
        }catch (Exception e){
            ExceptionUtil.pST(e);
            // Dispatch failures are reported as GET_ADS_RESULT_ERROR with a fixed message.
            if (callback!=null) callback.onFailure(GET_ADS_RESULT_ERROR,"获取广告数据异常!");
        }
        return call;
    }

    /**
     * 服务器地址测试用
     * @param context
     * @param callback
     * @return
     */
    public Call<BaseModel> serverUrlTest(Context context, ApiCallback<BaseModel> callback){
        //取标识地址
        Call<BaseModel> call;
        // Connectivity probe with no request body. In production it targets the store address
        // saved under mobserver_ip; otherwise it uses the fixed ERP test URL.
        boolean isProduction = SPUtil.getSPBooleanData("ProductionEnvironment");
        String baseUrl = "";
        // The flag is read from preferences on every call. An environment switch therefore applies
        // to the next request without recreating the singleton.
        if(isProduction){
            // The saved address must be a complete URL ending in a slash. Otherwise setBasUrl
            // throws and no request is made.
            baseUrl = SPUtil.getSPData("mobserver_ip");
        }else{
            baseUrl = "http://erp.vendor.example:81/mobserver/";
        }
        try {
            setBasUrl(baseUrl);
        } catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null)callback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.url_error));
            // This early return separates the store-server methods from the fixed-URL ones. When
            // the URL is rejected they create no call and return null after the BASE_URL_ILLEGAL
            // callback, so callers must null-check the result.
            return null;
        }

        // The probe endpoint takes no arguments, and its reply is the bare BaseModel envelope.
        call = retrofit.create(SMIDishService.class).serverUrlTest();
        try {
            baseAsyncRequest(context,call,callback);
        }catch (Exception e){
            ExceptionUtil.pST(e);
            // Dispatch failures are reported as SERVER_URL_TEST_ERROR.
            if (callback!=null) callback.onFailure(SERVER_URL_TEST_ERROR,"服务器测试地址访问异常!");
        }
        return call;
    }



    /**
     * 营业数据汇总统计
     * @param context
     * @param json_data
     * @param callback
     * @return
     */
    public Call<BaseModel<MGBusiness>> getBusinessData(Context context, JsonObject json_data, ApiCallback<BaseModel<MGBusiness>> callback){

        // Report requests identify the device with the UUID variant without the flag plus the user
        // code. They add no token and no shop id.
        addBaseParamVersionCode(json_data);
        addBaseParamUUIDWithoutFlag(json_data);
        addBaseParamUserCode(json_data);
        Call<BaseModel<MGBusiness>> call;
        boolean isProduction = SPUtil.getSPBooleanData("ProductionEnvironment");
        // Business summaries come from the fixed dishes URL.
        String baseUrl = "https://data.vendor.example/dishes/";
        try {
            setBasUrl(baseUrl);
        } catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null)callback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.url_error));
        }
        call = retrofit.create(SMIDishService.class).getBusinessData(json_data);
        try {
            // Dispatched through baseAsyncRequestReturnCode instead of baseAsyncRequest. Every
            // dishes-URL, reservation and queue request in this class uses that helper.
            baseAsyncRequestReturnCode(context,call,callback);
        }catch (Exception e){
            ExceptionUtil.pST(e);
            // Failures report GET_BUSINESS_DATA_ERROR with a fixed message.
            if(callback!=null)callback.onFailure(GET_BUSINESS_DATA_ERROR, "获取营业汇总数据异常!");
        }
        return call;
    }

    /**
     * 开台营业数据
     * @param context
     * @param json_data
     * @param callback
     * @return
     */
    public Call<BaseModel<MGBusiness>> getBusinessOpenData(Context context,JsonObject json_data, ApiCallback<BaseModel<MGBusiness>> callback){
        // Uses the same body fields and URL as getBusinessData, and both decode into MGBusiness.
        // Only the endpoint and the failure code GET_OPEN_DATA_ERROR differ.
        addBaseParamVersionCode(json_data);
        addBaseParamUUIDWithoutFlag(json_data);
        addBaseParamUserCode(json_data);
        Call<BaseModel<MGBusiness>> call;
        boolean isProduction = SPUtil.getSPBooleanData("ProductionEnvironment");

        String baseUrl = "https://data.vendor.example/dishes/";
        try {
            setBasUrl(baseUrl);
        } catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null)callback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.url_error));
        }
        call = retrofit.create(SMIDishService.class).getBusinessOpenData(json_data);
        try {
            baseAsyncRequestReturnCode(context,call,callback);
        }catch (Exception e){
            ExceptionUtil.pST(e);
            if (callback!=null) callback.onFailure(GET_OPEN_DATA_ERROR, "获取营业详情数据异常!");
        }
        return call;
    }

    /**
     * 获取营业菜品数据统计
     * @param context
     * @param json_data
     * @param callback
     * @return
     */
    public Call<BaseModel<HotSaleMenu[]>> getHotSaleMenus(Context context,JsonObject json_data, ApiCallback<BaseModel<HotSaleMenu[]>> callback){
        // Per-dish sales statistics, prepared like the other report calls and decoded as a
        // HotSaleMenu array.
        addBaseParamVersionCode(json_data);
        addBaseParamUUIDWithoutFlag(json_data);
        addBaseParamUserCode(json_data);
        Call<BaseModel<HotSaleMenu[]>> call;
        boolean isProduction = SPUtil.getSPBooleanData("ProductionEnvironment");

        String baseUrl = "https://data.vendor.example/dishes/";
        try {
            setBasUrl(baseUrl);
        } catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null)callback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.url_error));
        }
        call = retrofit.create(SMIDishService.class).getHotSaleMenus(json_data);
        try {
            baseAsyncRequestReturnCode(context,call,callback);
        }catch (Exception e){
            ExceptionUtil.pST(e);
            // GET_BUSINESS_MENU_DATA_ERROR is shared with getThirdPartyPaySumData, which reports a
            // different message.
            if (callback!=null) callback.onFailure(GET_BUSINESS_MENU_DATA_ERROR, "获取营业商品数据异常!");
        }
        return call;
    }

    /**
     * 获取营业订单数据统计
     * @param context
     * @param json_data
     * @param callback
     * @return
     */
    public Call<BaseModel<BusinessSummarize>> getBusinessHistoryOrderData(Context context,JsonObject json_data, ApiCallback<BaseModel<BusinessSummarize>> callback){
        // Order statistics for the business report. It uses the same version, unflagged UUID and
        // user code fields as the other dishes-URL calls and decodes into BusinessSummarize.
        addBaseParamVersionCode(json_data);
        addBaseParamUUIDWithoutFlag(json_data);
        addBaseParamUserCode(json_data);

        Call<BaseModel<BusinessSummarize>> call;
        boolean isProduction = SPUtil.getSPBooleanData("ProductionEnvironment");
        String baseUrl = "";

        // Whatever the flags, the URL ends up as the fixed dishes URL.
        baseUrl = "https://data.vendor.example/dishes/";

        try {
            setBasUrl(baseUrl);
        } catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null)callback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.url_error));
        }
        call = retrofit.create(SMIDishService.class).getBusinessHistoryOrderData(json_data);
        try {
            baseAsyncRequestReturnCode(context,call,callback);
        }catch (Exception e){
            ExceptionUtil.pST(e);
            // Failures report GET_BUSINESS_ORDER_DATA_ERROR.
            if(callback!=null)callback.onFailure(GET_BUSINESS_ORDER_DATA_ERROR, "获取营业订单数据异常!");
        }
        return call;
    }

    /**
     * 获取会员支付
     * @param context
     * @param json_data
     * @param callback
     * @return
     */
    public Call<BaseModel> getMemberConsumeData(Context context, JsonObject json_data, ApiCallback<BaseModel> callback){
        // Member payment data adds only the version code and token. Unlike most other member
        // calls, no shop id or user identity is added.
        addBaseParamVersionCode(json_data);
        addBaseParamToken(json_data);

        Call<BaseModel> call;
        boolean isProduction = SPUtil.getSPBooleanData("ProductionEnvironment");
        // All member-card calls here use the member URL, except couponCharges, which goes to the
        // CRM URL.
        String baseUrl = "https://data.vendor.example/mp/";
        try {
            setBasUrl(baseUrl);
        } catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null)callback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.url_error));
        }
        call = retrofit.create(SMIDishService.class).getMemberConsumeData(json_data);
        try {
            baseAsyncRequest(context,call,callback);
        }catch (Exception e){
            ExceptionUtil.pST(e);
            // Failures reuse the registration code GET_REGISTER_DATA_ERROR, with a payment
            // message.
            if (callback!=null) callback.onFailure(GET_REGISTER_DATA_ERROR, "获取会员支付异常!");
        }
        return call;
    }

    /**
     * 获取会员信息
     * @param context
     * @param json_data
     * @param callback
     * @return
     */
    public Call<BaseModel<WXMember>> getMemberInfo(Context context, JsonObject json_data, ApiCallback<BaseModel<WXMember>> callback){
        // Member lookups add the shop id first, then version code, token, user code, user name and
        // flagged UUID. The same six fields go into most member calls below.
        addBaseParamShopId(json_data);
        addBaseParamVersionCode(json_data);
        addBaseParamToken(json_data);
        addBaseParamUserCode(json_data);
        addBaseParamUserName(json_data);
        addBaseParamUUID(json_data);

        Call<BaseModel<WXMember>> call;
        boolean isProduction = SPUtil.getSPBooleanData("ProductionEnvironment");
        String baseUrl = "https://data.vendor.example/mp/";
        try {
            setBasUrl(baseUrl);
        } catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null)callback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.url_error));
        }
        call = retrofit.create(SMIDishService.class).getMemberInfo(json_data);
        try {
            baseAsyncRequest(context,call,callback);
        }catch (Exception e){
            ExceptionUtil.pST(e);
            // Lookup failures use GET_WX_MEMBER_INFO_ERROR with a fixed message.
            if(callback!=null)callback.onFailure(GET_WX_MEMBER_INFO_ERROR,"获取会员信息异常!");
        }
        return call;
    }

    /**
     * Looks a member up through the getMemberInfoByParam endpoint, with the same fields, URL and
     * failure code as getMemberInfo. Only the failure message differs; here it comes from a string
     * resource.
     */
    public Call<BaseModel<WXMember>> getMemberInfoByParam(Context context, JsonObject json_data, ApiCallback<BaseModel<WXMember>> callback){
        addBaseParamShopId(json_data);
        addBaseParamVersionCode(json_data);
        addBaseParamToken(json_data);
        addBaseParamUserCode(json_data);
        addBaseParamUserName(json_data);
        addBaseParamUUID(json_data);

        Call<BaseModel<WXMember>> call;
        boolean isProduction = SPUtil.getSPBooleanData("ProductionEnvironment");
        String baseUrl = "https://data.vendor.example/mp/";
        try {
            setBasUrl(baseUrl);
        } catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null)callback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.url_error));
        }
        call = retrofit.create(SMIDishService.class).getMemberInfoByParam(json_data);
        try {
            baseAsyncRequest(context,call,callback);
        }catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null)callback.onFailure(GET_WX_MEMBER_INFO_ERROR,context.getString(R.string.get_wx_member_info_error));
        }
        return call;
    }

    /**
     * Registers a member on the member URL with the six member fields. The reply is the bare
     * BaseModel envelope with no typed payload.
     */
    public Call<BaseModel> memberRegister(Context context, JsonObject json_data, ApiCallback<BaseModel> callback){
        addBaseParamShopId(json_data);
        addBaseParamVersionCode(json_data);
        addBaseParamToken(json_data);
        addBaseParamUserCode(json_data);
        addBaseParamUserName(json_data);
        addBaseParamUUID(json_data);

        Call<BaseModel> call;
        boolean isProduction = SPUtil.getSPBooleanData("ProductionEnvironment");
        String baseUrl = "https://data.vendor.example/mp/";
        try {
            setBasUrl(baseUrl);
        } catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null)callback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.url_error));
        }
        call = retrofit.create(SMIDishService.class).memberRegister(json_data);
        try {
            baseAsyncRequest(context,call,callback);
        }catch (Exception e){
            ExceptionUtil.pST(e);
            // Registration failures use WX_MEMBER_REGISTER_ERROR and the wx_member_register_error
            // resource.
            if(callback!=null)callback.onFailure(WX_MEMBER_REGISTER_ERROR, context.getString(R.string.wx_member_register_error));
        }
        return call;
    }

    /**
     * 获取会员电子券数据
     * @param context
     * @param json_data
     * @param callback
     * @return
     */
    public Call<MemberModel<ECoupon[]>> getMemberECoupons(Context context, JsonObject json_data, ApiCallback<MemberModel<ECoupon[]>> callback){
        // Electronic coupons arrive in MemberModel rather than BaseModel. This is the only request
        // in the class dispatched through memberAsyncRequest.
        addBaseParamShopId(json_data);
        addBaseParamVersionCode(json_data);
        addBaseParamToken(json_data);
        addBaseParamUserCode(json_data);
        addBaseParamUserName(json_data);
        addBaseParamUUID(json_data);

        Call<MemberModel<ECoupon[]>> call;
        boolean isProduction = SPUtil.getSPBooleanData("ProductionEnvironment");
        String baseUrl = "https://data.vendor.example/mp/";
        try {
            setBasUrl(baseUrl);
        } catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null)callback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.url_error));
        }
        call = retrofit.create(SMIDishService.class).getMemberECoupons(json_data);
        try {
            memberAsyncRequest(context,call,callback);
        }catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null)callback.onFailure(GET_MEMBER_E_COUPON_DATA_ERROR, "获取电子券信息异常!");
        }
        return call;
    }

    /**
     * Fetches OECoupon entries in a BaseModel envelope through baseAsyncRequestReturnCode. It
     * shares GET_MEMBER_E_COUPON_DATA_ERROR and the exact failure message with getMemberECoupons,
     * so neither the code nor the message tells the two apart.
     */
    public Call<BaseModel<OECoupon[]>> getMemberOECoupons(Context context, JsonObject json_data, ApiCallback<BaseModel<OECoupon[]>> callback){
        addBaseParamShopId(json_data);
        addBaseParamVersionCode(json_data);
        addBaseParamToken(json_data);
        addBaseParamUserCode(json_data);
        addBaseParamUserName(json_data);
        addBaseParamUUID(json_data);

        Call<BaseModel<OECoupon[]>> call;
        boolean isProduction = SPUtil.getSPBooleanData("ProductionEnvironment");
        String baseUrl = "https://data.vendor.example/mp/";
        try {
            setBasUrl(baseUrl);
        } catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null)callback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.url_error));
        }
        call = retrofit.create(SMIDishService.class).getMemberOECoupons(json_data);
        try {
            baseAsyncRequestReturnCode(context,call,callback);
        }catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null)callback.onFailure(GET_MEMBER_E_COUPON_DATA_ERROR, "获取电子券信息异常!");
        }
        return call;

    }


    /**
     * 获取会员卡充值方案
     * @param context
     * @param json_data
     * @param callback
     * @return
     */
    public Call<BaseModel<CardPlan[]>> getMemberCardPlans(Context context, JsonObject json_data, ApiCallback<BaseModel<CardPlan[]>> callback){

        // Recharge plans are fetched with the six member fields and decoded as a CardPlan array.
        addBaseParamShopId(json_data);
        addBaseParamVersionCode(json_data);
        addBaseParamToken(json_data);
        addBaseParamUserCode(json_data);
        addBaseParamUserName(json_data);
        addBaseParamUUID(json_data);

        Call<BaseModel<CardPlan[]>> call;
        boolean isProduction = SPUtil.getSPBooleanData("ProductionEnvironment");
        String baseUrl = "https://data.vendor.example/mp/";
        try {
            setBasUrl(baseUrl);
        } catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null)callback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.url_error));
        }
        call = retrofit.create(SMIDishService.class).getMemberCardPlans(json_data);
        try {
            baseAsyncRequest(context,call,callback);
        }catch (Exception e){
            ExceptionUtil.pST(e);
            // Failures report GET_MEMBER_CARD_PLAN_DATA_ERROR.
            if(callback!=null)callback.onFailure(GET_MEMBER_CARD_PLAN_DATA_ERROR, "获取会员充值方案异常!");
        }
        return call;
    }

    /**
     * 获取会员详情
     * @param context
     * @param json_data
     * @param callback
     * @return
     */
    public Call<BaseModel<WXMember>> getMemberDetail(Context context, JsonObject json_data, ApiCallback<BaseModel<WXMember>> callback){
        // Only the version code is added. Any shop, token or identity fields are whatever the
        // caller already put in json_data.
        addBaseParamVersionCode(json_data);

        Call<BaseModel<WXMember>> call;
        boolean isProduction = SPUtil.getSPBooleanData("ProductionEnvironment");

        String baseUrl = "https://data.vendor.example/mp/";
        try {
            setBasUrl(baseUrl);
        } catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null)callback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.url_error));
        }
        call = retrofit.create(SMIDishService.class).getMemberDetail(json_data);
        try {
            baseAsyncRequest(context,call,callback);
        }catch (Exception e){
            ExceptionUtil.pST(e);
            // Shares GET_WX_MEMBER_INFO_ERROR and its message with getMemberInfo.
            if(callback!=null)callback.onFailure(GET_WX_MEMBER_INFO_ERROR,"获取会员信息异常!");
        }
        return call;
    }

    /**
     * 获取会员支付结果
     * @param context
     * @param json_data
     * @param callback
     * @return
     */
    public Call<BaseModel<WXMember>> getMemberConsumeResult(Context context, JsonObject json_data, ApiCallback<BaseModel<WXMember>> callback){
        // Queries a member payment outcome with the six member fields. The reply is decoded as
        // WXMember, the same type the lookups use.
        addBaseParamShopId(json_data);
        addBaseParamVersionCode(json_data);
        addBaseParamToken(json_data);
        addBaseParamUserCode(json_data);
        addBaseParamUserName(json_data);
        addBaseParamUUID(json_data);

        Call<BaseModel<WXMember>> call;
        boolean isProduction = SPUtil.getSPBooleanData("ProductionEnvironment");

        String baseUrl = "https://data.vendor.example/mp/";
        try {
            setBasUrl(baseUrl);
        } catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null)callback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.url_error));
        }
        call = retrofit.create(SMIDishService.class).getMemberConsumeResult(json_data);
        try {
            baseAsyncRequest(context,call,callback);
        }catch (Exception e){
            ExceptionUtil.pST(e);
            // Failures report GET_MEMBER_CONSUME_RESULT_ERROR.
            if(callback!=null)callback.onFailure(GET_MEMBER_CONSUME_RESULT_ERROR,"获取会员支付结果异常!");
        }
        return call;

    }

    /**
     * 微信电子券扣减次数
     * @param context
     * @param json_data
     * @param callback
     * @return
     */
    public Call<BaseModel<ECoupon[]>> memberOECCharge(Context context, JsonObject json_data, ApiCallback<BaseModel<ECoupon[]>> callback){
        // Deducts coupon uses on the member URL. The reply is decoded as an ECoupon array.
        addBaseParamShopId(json_data);
        addBaseParamVersionCode(json_data);
        addBaseParamToken(json_data);
        addBaseParamUserCode(json_data);
        addBaseParamUserName(json_data);
        addBaseParamUUID(json_data);

        Call<BaseModel<ECoupon[]>> call;

        boolean isProduction = SPUtil.getSPBooleanData("ProductionEnvironment");
        String baseUrl = "https://data.vendor.example/mp/";
        try {
            setBasUrl(baseUrl);
        } catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null)callback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.url_error));
        }
        call = retrofit.create(SMIDishService.class).memberOECCharge(json_data);
        try {
            baseAsyncRequest(context,call,callback);
        }catch (Exception e){
            ExceptionUtil.pST(e);
            // The failure message comes from the wx_member_coupons_charge_error resource.
            if(callback!=null)callback.onFailure(WX_MEMBER_QUAN_VERIFY_CHARGE_ERROR,context.getResources().getString(R.string.wx_member_coupons_charge_error));
        }

        return call;
    }

    /**
     * 微信电子券扣减次数
     * @param context
     * @param json_data
     * @param callback
     * @return
     */
    public Call<Object> couponCharges(Context context, JsonObject json_data, ApiCallback<Object> callback){
        // Prepares the same six fields as memberOECCharge but sends them over plain HTTP to the
        // CRM URL. The reply is typed as Object and dispatched through baseCrmAsyncRequest. Gson
        // decodes an Object target into generic maps and lists, so callers read fields by key
        // rather than through BaseModel.
        addBaseParamShopId(json_data);
        addBaseParamVersionCode(json_data);
        addBaseParamToken(json_data);
        addBaseParamUserCode(json_data);
        addBaseParamUserName(json_data);
        addBaseParamUUID(json_data);

        Call<Object> call;

        boolean isProduction = SPUtil.getSPBooleanData("ProductionEnvironment");
        String baseUrl = "http://crm.vendor.example/mp/";
        try {
            setBasUrl(baseUrl);
        } catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null)callback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.url_error));
        }
        call = retrofit.create(SMIDishService.class).couponCharges(json_data);
        try {
            baseCrmAsyncRequest(context,call,callback);
        }catch (Exception e){
            ExceptionUtil.pST(e);
            // Shares WX_MEMBER_QUAN_VERIFY_CHARGE_ERROR and the message resource with
            // memberOECCharge.
            if(callback!=null)callback.onFailure(WX_MEMBER_QUAN_VERIFY_CHARGE_ERROR,context.getResources().getString(R.string.wx_member_coupons_charge_error));
        }

        return call;
    }

    /**
     * 微信会员充值
     * @param context
     * @param json_data
     * @param callback
     * @return
     */
    public Call<BaseModel> memberCardRecharge(Context context, JsonObject json_data, ApiCallback<BaseModel> callback){
        // Card recharge, prepared like the other member calls. The reply is the bare BaseModel
        // envelope.
        addBaseParamShopId(json_data);
        addBaseParamVersionCode(json_data);
        addBaseParamToken(json_data);
        addBaseParamUserCode(json_data);
        addBaseParamUserName(json_data);
        addBaseParamUUID(json_data);

        Call<BaseModel> call;
        boolean isProduction = SPUtil.getSPBooleanData("ProductionEnvironment");

        String baseUrl = "https://data.vendor.example/mp/";
        try {
            setBasUrl(baseUrl);
        } catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null)callback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.url_error));
        }
        call = retrofit.create(SMIDishService.class).memberCardRecharge(json_data);
        try {
            baseAsyncRequest(context,call,callback);
        }catch (Exception e){
            ExceptionUtil.pST(e);
            // The failure message comes from the wx_member_recharge_error resource.
            if(callback!=null)callback.onFailure(WX_MEMBER_CARD_RECHARGE_ERROR,context.getResources().getString(R.string.wx_member_recharge_error));
        }

        return call;
    }

    /**
     * 微信积分兑换赠送
     * @param context
     * @param json_data
     * @param callback
     * @return
     */
    public Call<BaseModel<WXMember>> memberGiftExchange(Context context, JsonObject json_data, ApiCallback<BaseModel<WXMember>> callback){
        // Points exchange adds only the version code and token. Shop and member details come only
        // from the caller's body.
        addBaseParamVersionCode(json_data);
        addBaseParamToken(json_data);

        Call<BaseModel<WXMember>> call;
        boolean isProduction = SPUtil.getSPBooleanData("ProductionEnvironment");

        String baseUrl = "https://data.vendor.example/mp/";
        try {
            setBasUrl(baseUrl);
        } catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null)callback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.url_error));
        }

        call = retrofit.create(SMIDishService.class).memberGiftExchange(json_data);
        try {
            baseAsyncRequest(context,call,callback);
        }catch (Exception e){
            ExceptionUtil.pST(e);
            // Failures report WX_MEMBER_INTEGRAL_GIFT_EXCHANGE_ERROR.
            if(callback!=null)callback.onFailure(WX_MEMBER_INTEGRAL_GIFT_EXCHANGE_ERROR,"会员积分兑换异常!");
        }
        return call;
    }

    /**
     * 获取会员卡报表
     * @param context
     * @param json_data
     * @param callback
     * @return
     */
    public Call<BaseModel<MemberReport>> getMemberCardReport(Context context, JsonObject json_data, ApiCallback<BaseModel<MemberReport>> callback){
        // The member card report adds shop id, version code and token, but none of the user or
        // UUID fields.
        addBaseParamShopId(json_data);
        addBaseParamVersionCode(json_data);
        addBaseParamToken(json_data);

        Call<BaseModel<MemberReport>> call;
        boolean isProduction = SPUtil.getSPBooleanData("ProductionEnvironment");

        String baseUrl = "https://data.vendor.example/mp/";
        try {
            setBasUrl(baseUrl);
        } catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null)callback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.url_error));
        }

        call = retrofit.create(SMIDishService.class).getMemberCardReport(json_data);
        try {
            baseAsyncRequest(context,call,callback);
        }catch (Exception e){
            ExceptionUtil.pST(e);
            // Reports failures with GET_REGISTER_DATA_ERROR and a payment-data message.
            if (callback!=null) callback.onFailure(GET_REGISTER_DATA_ERROR, "获取会员支付数据异常!");
        }
        return call;

    }


    /**
     * 获取会员统计数据
     * @param context
     * @param json_data
     * @param callback
     * @return
     */
    public Call<BaseModel> getMemberConsumeData(Context context, Map<String,Object> json_data, ApiCallback<BaseModel> callback){

        // Map overload. No common fields are added, so the map reaches the service's Map-taking
        // getMemberConsumeData exactly as the caller built it.
        Call<BaseModel> call;
        boolean isProduction = SPUtil.getSPBooleanData("ProductionEnvironment");
        String baseUrl = "https://data.vendor.example/mp/";
        try {
            setBasUrl(baseUrl);
        } catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null)callback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.url_error));
        }
        call = retrofit.create(SMIDishService.class).getMemberConsumeData(json_data);
        try {
            baseAsyncRequest(context,call,callback);
        }catch (Exception e){
            ExceptionUtil.pST(e);
            // Same failure code and message as the JsonObject overload.
            if (callback!=null) callback.onFailure(GET_REGISTER_DATA_ERROR, "获取会员支付异常!");
        }
        return call;

    }
    /**
     * 获取会员统计数据
     * @param context
     * @param json_data
     * @param callback
     * @return
     */
    public Call<BaseModel> getMemberData(Context context, JsonObject json_data, ApiCallback<BaseModel> callback){
        // Only the token is added, not even the version code.
        addBaseParamToken(json_data);

        Call<BaseModel> call;
        boolean isProduction = SPUtil.getSPBooleanData("ProductionEnvironment");
        String baseUrl = "https://data.vendor.example/mp/";
        try {
            setBasUrl(baseUrl);
        } catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null)callback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.url_error));
        }
        call = retrofit.create(SMIDishService.class).getMemberData(json_data);
        try {
            baseAsyncRequest(context,call,callback);
        }catch (Exception e){
            ExceptionUtil.pST(e);
            // Failures use GET_REGISTER_DATA_ERROR with a member-info message.
            if (callback!=null) callback.onFailure(GET_REGISTER_DATA_ERROR, "获取会员信息异常!");
        }
        return call;

    }

    /**
     * 生产/测试环境切换
     * @param context
     * @param json_data
     * @param callback
     * @return
     */
    public Call<BaseModel> environmentChange(Context context, JsonObject json_data, ApiCallback<BaseModel> callback){
        // Adds the version code, token and work-number credentials, the same set registerEquipment
        // adds.
        addBaseParamVersionCode(json_data);
        addBaseParamToken(json_data);
        addBaseParamUserWorkNumPwd(json_data);

        Call<BaseModel> call;
        boolean isProduction = SPUtil.getSPBooleanData("ProductionEnvironment");
        String baseUrl;
        // The target follows ProductionEnvironment directly: true selects the api URL and false
        // the dev api URL, both over plain HTTP. The flag's current value therefore decides which
        // environment receives the switch request.
        if(isProduction){
            baseUrl = "http://api.vendor.example/";
        }else {
            baseUrl = "http://dev.api.vendor.example/";
        }
        try {
            setBasUrl(baseUrl);
        } catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null)callback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.url_error));
        }
        call = retrofit.create(SMIDishService.class).environmentChange(json_data);
        try {
            baseAsyncRequest(context,call,callback);
        }catch (Exception e){
            ExceptionUtil.pST(e);
            // Failures use GET_REGISTER_DATA_ERROR with an environment-switch message.
            if (callback!=null) callback.onFailure(GET_REGISTER_DATA_ERROR, "环境切换异常!");
        }
        return call;

    }



    /**
     * 获取验证信息
     * @param context
     * @param params
     * @param callback
     * @return
     */
    public Call<BaseModel<UserData>> verifyPeopleInfo(Context context, HashMap<String,String> params, ApiCallback<BaseModel<UserData>> callback){
        // Sends a string map rather than a JSON body and adds no common fields. The map reaches
        // the service as the caller built it.
        Call<BaseModel<UserData>> call;
        boolean isProduction = SPUtil.getSPBooleanData("ProductionEnvironment");
        String baseUrl = "";
        if(isProduction){
            // Production reads the store server address from mobserver_ip; other builds use the
            // fixed ERP test URL.
            baseUrl = SPUtil.getSPData("mobserver_ip");
        }else{
            baseUrl = "http://erp.vendor.example:81/mobserver/";
        }
        try {
            setBasUrl(baseUrl);
        } catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null)callback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.url_error));
            // No call is created when the address is rejected, so the result is null.
            return null;
        }
        call = retrofit.create(SMIDishService.class).verifyPeopleInfo(params);
        try {
            // Dispatched with smiBaseAsyncRequest, the helper also used by getFastPrintBill,
            // getPrintData and getAppVersionUpdateInfo.
            smiBaseAsyncRequest(context,call,callback);
        }catch (Exception e){
            ExceptionUtil.pST(e);
            if (callback!=null) callback.onFailure(GET_VERIFY_INFO_ERROR,"获取验证数据异常!");
        }
        return call;
    }

    /**
     * 获取点餐台账单信息
     * @param context
     * @param json_data
     * @param callback
     * @return
     */
    public Call<BaseModel<TableInfoData>> getTableInfo(Context context,JsonObject json_data,ApiCallback<BaseModel<TableInfoData>> callback){
        // Store-server requests add shop id, version code and token before the address is chosen.
        // The body is therefore the same on the test server and in production.
        addBaseParamShopId(json_data);
        addBaseParamVersionCode(json_data);
        addBaseParamToken(json_data);
        Call<BaseModel<TableInfoData>> call;
        boolean isProduction = SPUtil.getSPBooleanData("ProductionEnvironment");
        String baseUrl = "";
        if(isProduction){
            baseUrl = SPUtil.getSPData("mobserver_ip");
        }else{
            baseUrl = "http://erp.vendor.example:81/mobserver/";
        }

        try {
            setBasUrl(baseUrl);
        } catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null)callback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.url_error));
            // Returns null after the BASE_URL_ILLEGAL callback. Every method whose address can
            // come from mobserver_ip does this.
            return null;
        }
        call = retrofit.create(SMIDishService.class).getTableInfo(json_data);
        try {
            baseAsyncRequest(context,call,callback);
        }catch (Exception e){
            ExceptionUtil.pST(e);
            // Dispatch failures report GET_TABLE_INFO_ERROR with a table-data message.
            if (callback!=null) callback.onFailure(GET_TABLE_INFO_ERROR,"获取桌台数据异常!");
        }
        return call;
    }

    /**
     * Invokes the service's getChangeProduct endpoint with the store-server body. The reply is
     * decoded as a String inside BaseModel.
     */
    public Call<BaseModel<String>> verifyProduct(Context context,JsonObject json_data,ApiCallback<BaseModel<String>> callback){
        addBaseParamShopId(json_data);
        addBaseParamVersionCode(json_data);
        addBaseParamToken(json_data);
        Call<BaseModel<String>> call;
        boolean isProduction = SPUtil.getSPBooleanData("ProductionEnvironment");
        String baseUrl = "";
        if(isProduction){
            baseUrl = SPUtil.getSPData("mobserver_ip");
        }else{
            baseUrl = "http://erp.vendor.example:81/mobserver/";
        }

        try {
            setBasUrl(baseUrl);
        } catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null)callback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.url_error));
            return null;
        }
        call = retrofit.create(SMIDishService.class).getChangeProduct(json_data);
        try {
            baseAsyncRequest(context,call,callback);
        }catch (Exception e){
            ExceptionUtil.pST(e);
            // Failure is reported under the table-info code, with a product-output message.
            if (callback!=null) callback.onFailure(GET_TABLE_INFO_ERROR,"出品接口异常!");
        }
        return call;
    }

    /**
     * Invokes the service's getBindMap endpoint. The reply is a String inside BaseModel.
     */
    public Call<BaseModel<String>> getBindMenuMap(Context context,JsonObject json_data,ApiCallback<BaseModel<String>> callback){
        addBaseParamShopId(json_data);
        addBaseParamVersionCode(json_data);
        addBaseParamToken(json_data);
        Call<BaseModel<String>> call;
        boolean isProduction = SPUtil.getSPBooleanData("ProductionEnvironment");
        String baseUrl = "";
        if(isProduction){
            baseUrl = SPUtil.getSPData("mobserver_ip");
        }else{
            baseUrl = "http://erp.vendor.example:81/mobserver/";
        }

        try {
            setBasUrl(baseUrl);
        } catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null)callback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.url_error));
            return null;
        }
        call = retrofit.create(SMIDishService.class).getBindMap(json_data);
        try {
            baseAsyncRequest(context,call,callback);
        }catch (Exception e){
            ExceptionUtil.pST(e);
            // Failures share GET_TABLE_INFO_ERROR, with a tray-binding message.
            if (callback!=null) callback.onFailure(GET_TABLE_INFO_ERROR,"餐盘绑定数据异常!");
        }
        return call;
    }

    /**
     * Decodes into TableInfoData like getTableInfo, but calls the getOrderInfo endpoint.
     */
    public Call<BaseModel<TableInfoData>> getOrderInfo(Context context,JsonObject json_data,ApiCallback<BaseModel<TableInfoData>> callback){
        addBaseParamShopId(json_data);
        addBaseParamVersionCode(json_data);
        addBaseParamToken(json_data);
        Call<BaseModel<TableInfoData>> call;
        boolean isProduction = SPUtil.getSPBooleanData("ProductionEnvironment");
        String baseUrl = "";
        if(isProduction){
            baseUrl = SPUtil.getSPData("mobserver_ip");
        }else{
            baseUrl = "http://erp.vendor.example:81/mobserver/";
        }

        try {
            setBasUrl(baseUrl);
        } catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null)callback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.url_error));
            return null;
        }
        call = retrofit.create(SMIDishService.class).getOrderInfo(json_data);
        try {
            baseAsyncRequest(context,call,callback);
        }catch (Exception e){
            ExceptionUtil.pST(e);
            if (callback!=null) callback.onFailure(GET_TABLE_INFO_ERROR,"获取订单数据异常!");
        }
        return call;
    }

    /**
     * 更新上菜状态
     *
     * @param context  上下文对象
     * @param json_data 请求数据
     * @param callback 回调
     * @return 对象
     */
    public Call<BaseModel> outMenu(Context context, JsonObject json_data, ApiCallback<BaseModel> callback) {
        // Updates the dish serving state and is prepared exactly like the other store-server
        // calls.
        addBaseParamShopId(json_data);
        addBaseParamVersionCode(json_data);
        addBaseParamToken(json_data);
        Call<BaseModel> call;
        boolean isProduction = SPUtil.getSPBooleanData("ProductionEnvironment");
        String baseUrl = "";
        if (isProduction) {
            baseUrl = SPUtil.getSPData("mobserver_ip");
        } else {
            baseUrl = "http://erp.vendor.example:81/mobserver/";
        }

        try {
            setBasUrl(baseUrl);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (callback != null)
                callback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.url_error));
            return null;
        }
        call = retrofit.create(SMIDishService.class).outMenu(json_data);
        try {
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            // ORDER_MENU_OUT_ERROR is the six-digit code 101061.
            if (callback != null) callback.onFailure(ORDER_MENU_OUT_ERROR, "更新上菜状态异常!");
        }
        return call;
    }

    /**
     * Marks dishes as sold out on the store server. Failures report ORDER_MENU_SELL_OUT_ERROR,
     * 101062.
     */
    public Call<BaseModel> menuSellOut(Context context, JsonObject json_data, ApiCallback<BaseModel> callback){
        addBaseParamShopId(json_data);
        addBaseParamVersionCode(json_data);
        addBaseParamToken(json_data);
        Call<BaseModel> call;
        boolean isProduction = SPUtil.getSPBooleanData("ProductionEnvironment");
        String baseUrl = "";
        if(isProduction){
            baseUrl = SPUtil.getSPData("mobserver_ip");
        }else{
            baseUrl = "http://erp.vendor.example:81/mobserver/";
        }

        try {
            setBasUrl(baseUrl);
        } catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null)callback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.url_error));
            return null;
        }
        call = retrofit.create(SMIDishService.class).menuSellOut(json_data);
        try {
            baseAsyncRequest(context,call,callback);
        }catch (Exception e){
            ExceptionUtil.pST(e);
            if (callback!=null) callback.onFailure(ORDER_MENU_SELL_OUT_ERROR, "更新菜品沽清异常!");
        }
        return call;
    }

    /**
     * The token is not added up front here. In production it is added only in online mode, and on
     * the test server the body carries just the shop id and version code.
     */
    public Call<BaseModel> orderTableOperation(Context context, JsonObject json_data, ApiCallback<BaseModel> callback){
        addBaseParamShopId(json_data);
        addBaseParamVersionCode(json_data);
        Call<BaseModel> call;
        boolean isProduction = SPUtil.getSPBooleanData("ProductionEnvironment");
        String baseUrl = "";
        if(isProduction){
            // OnlineMode chooses the identity fields. With ProductionEnvironment true and
            // OnlineMode true, the body gains the unflagged UUID, token, user code and user name.
            // With OnlineMode false, it gains the flagged UUID, staff name and work-number
            // credentials instead.
            boolean isOnlineMode = SPUtil.getSPBooleanData("OnlineMode");
            if(isOnlineMode){
                addBaseParamUUIDWithoutFlag(json_data);
                addBaseParamToken(json_data);
                addBaseParamUserCode(json_data);
                addBaseParamUserName(json_data);
            }else{
                addBaseParamUUID(json_data);
                addBaseParamPeopleName(json_data);
                addBaseParamUserWorkNumPwd(json_data);
            }
            // In both modes the production address is still the stored store server, not the
            // reservation URL.
            baseUrl = SPUtil.getSPData("mobserver_ip");
        }else{
            baseUrl = "http://erp.vendor.example:81/mobserver/";
        }

        try {
            setBasUrl(baseUrl);
        } catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null)callback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.url_error));
            return null;
        }
        call = retrofit.create(SMIDishService.class).orderTableOperation(json_data);
        try {
            baseAsyncRequest(context,call,callback);
        }catch (Exception e){
            ExceptionUtil.pST(e);
            // The failure message comes from the order_table_operation_error resource.
            if (callback!=null) callback.onFailure(ORDER_TABLE_OPERATION_ERROR, context.getResources().getString(R.string.order_table_operation_error));
        }
        return call;
    }

    /**
     * 获取快速账单
     * @param context
     * @param json_data
     * @param callback
     * @return
     */
    public Call<BaseModel> getFastPrintBill(Context context, JsonObject json_data, ApiCallback<BaseModel> callback){
        // Fetches a quick-print bill from the store server through smiBaseAsyncRequest. The reply
        // is an untyped BaseModel.
        addBaseParamShopId(json_data);
        addBaseParamVersionCode(json_data);
        addBaseParamToken(json_data);
        Call<BaseModel> call;
        boolean isProduction = SPUtil.getSPBooleanData("ProductionEnvironment");
        String baseUrl = "";
        if(isProduction){
            baseUrl = SPUtil.getSPData("mobserver_ip");
        }else{
            baseUrl = "http://erp.vendor.example:81/mobserver/";
        }

        try {
            setBasUrl(baseUrl);
        } catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null)callback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.url_error));
            return null;
        }
        call = retrofit.create(SMIDishService.class).getFastPrintBill(json_data);
        try {
            smiBaseAsyncRequest(context,call,callback);
        }catch (Exception e){
            ExceptionUtil.pST(e);
            if (callback!=null) callback.onFailure(GET_FAST_BILL_ERROR,"获取快速打印数据异常!");
        }
        return call;
    }

    /**
     * The order body gets shop id, version code and token in every mode. The address is the store
     * server in production and the ERP test URL otherwise.
     */
    public Call<BaseModel<JsonObject>> orderDish(Context context,JsonObject json_data,ApiCallback<BaseModel<JsonObject>> callback){
        addBaseParamShopId(json_data);
        addBaseParamVersionCode(json_data);
        addBaseParamToken(json_data);

        boolean isOnlineMode = SPUtil.getSPBooleanData("OnlineMode");
        String baseUrl = "";
        boolean isProduction = SPUtil.getSPBooleanData("ProductionEnvironment");
        Call<BaseModel<JsonObject>> call;
        if(isProduction){
            baseUrl = SPUtil.getSPData("mobserver_ip");
        }else{
            baseUrl = "http://erp.vendor.example:81/mobserver/";
        }

        try {
            setBasUrl(baseUrl);
        } catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null)callback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.url_error));
            return null;
        }
        // The reply is decoded as a raw JsonObject inside BaseModel, so the caller reads its
        // fields directly.
        call = retrofit.create(SMIDishService.class).orderDish(json_data);
        try {
            baseAsyncRequest(context,call,callback);
        }catch (Exception e){
            ExceptionUtil.pST(e);
            if (callback!=null) callback.onFailure(ORDER_DISH_ERROR,"下单异常!");
        }
        return call;
    }

    /**
     * Combined pay-and-order request, prepared like orderDish. Failures share ORDER_DISH_ERROR and
     * the identical message, so the two can be told apart only by which method the caller invoked.
     */
    public Call<BaseModel<JsonObject>> payAndOrderDish(Context context,JsonObject json_data,ApiCallback<BaseModel<JsonObject>> callback){
        addBaseParamShopId(json_data);
        addBaseParamVersionCode(json_data);
        addBaseParamToken(json_data);

        boolean isOnlineMode = SPUtil.getSPBooleanData("OnlineMode");
        String baseUrl = "";
        boolean isProduction = SPUtil.getSPBooleanData("ProductionEnvironment");
        Call<BaseModel<JsonObject>> call;
        if(isProduction){
            baseUrl = SPUtil.getSPData("mobserver_ip");
        }else{
            baseUrl = "http://erp.vendor.example:81/mobserver/";
        }

        try {
            setBasUrl(baseUrl);
        } catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null)callback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.url_error));
            return null;
        }
        call = retrofit.create(SMIDishService.class).payAndOrderDish(json_data);
        try {
            baseAsyncRequest(context,call,callback);
        }catch (Exception e){
            ExceptionUtil.pST(e);
            if (callback!=null) callback.onFailure(ORDER_DISH_ERROR,"下单异常!");
        }
        return call;
    }

    /**
     * Fetches cashier data for an order, decoded as CashierData.
     */
    public Call<BaseModel<CashierData>> verifyOrderCashier(Context context,JsonObject json_data,ApiCallback<BaseModel<CashierData>> callback){
        addBaseParamShopId(json_data);
        addBaseParamVersionCode(json_data);
        addBaseParamToken(json_data);

        Call<BaseModel<CashierData>> call;
        boolean isProduction = SPUtil.getSPBooleanData("ProductionEnvironment");
        String baseUrl = "";
        if(isProduction){
            baseUrl = SPUtil.getSPData("mobserver_ip");
        }else{
            baseUrl = "http://erp.vendor.example:81/mobserver/";
        }

        try {
            setBasUrl(baseUrl);
        } catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null)callback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.url_error));
            return null;
        }
        call = retrofit.create(SMIDishService.class).verifyOrderCashier(json_data);
        try {
            baseAsyncRequest(context,call,callback);
        }catch (Exception e){
            ExceptionUtil.pST(e);
            if (callback!=null) callback.onFailure(VERIFY_ORDER_CASHIER_ERROR,"获取订单收银数据异常!");
        }
        return call;
    }

    /**
     * Updates the hold or call-up state of a table's order. Failures report the six-digit
     * ORDER_TABLE_CALL_ERROR.
     */
    public Call<BaseModel> tableOrderCallWaitUp(Context context, JsonObject json_data, ApiCallback<BaseModel> callback){
        addBaseParamShopId(json_data);
        addBaseParamVersionCode(json_data);
        addBaseParamToken(json_data);
        Call<BaseModel> call;
        boolean isProduction = SPUtil.getSPBooleanData("ProductionEnvironment");
        String baseUrl = "";
        if(isProduction){
            baseUrl = SPUtil.getSPData("mobserver_ip");
        }else{
            baseUrl = "http://erp.vendor.example:81/mobserver/";
        }

        try {
            setBasUrl(baseUrl);
        } catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null)callback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.url_error));
            return null;
        }
        call = retrofit.create(SMIDishService.class).tableOrderCallWaitUp(json_data);
        try {
            baseAsyncRequest(context,call,callback);
        }catch (Exception e){
            ExceptionUtil.pST(e);
            if (callback!=null) callback.onFailure(ORDER_TABLE_CALL_ERROR, "更新餐桌订单等叫/叫起异常!");
        }
        return call;
    }

    /**
     * Manual rounding-off request. The reply is decoded as OrderAmount.
     */
    public Call<BaseModel<OrderAmount>> verifyManualEraseOdd(Context context, JsonObject json_data, ApiCallback<BaseModel<OrderAmount>> callback){
        addBaseParamShopId(json_data);
        addBaseParamVersionCode(json_data);
        addBaseParamToken(json_data);

        Call<BaseModel<OrderAmount>> call;
        boolean isProduction = SPUtil.getSPBooleanData("ProductionEnvironment");
        String baseUrl = "";
        if(isProduction){
            baseUrl = SPUtil.getSPData("mobserver_ip");
        }else{
            baseUrl = "http://erp.vendor.example:81/mobserver/";
        }

        try {
            setBasUrl(baseUrl);
        } catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null)callback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.url_error));
            return null;
        }
        call = retrofit.create(SMIDishService.class).verifyManualEraseOdd(json_data);
        try {
            baseAsyncRequest(context,call,callback);
        }catch (Exception e){
            ExceptionUtil.pST(e);
            if (callback!=null) callback.onFailure(VERIFY_ORDER_MANUAL_DS_AMOUNT_ERROR, "手动去零异常!");
        }
        return call;
    }

    /**
     * Manual discount request, with the same preparation and the same OrderAmount reply type as
     * verifyManualEraseOdd.
     */
    public Call<BaseModel<OrderAmount>> verifyManualDiscount(Context context, JsonObject json_data, ApiCallback<BaseModel<OrderAmount>> callback){
        addBaseParamShopId(json_data);
        addBaseParamVersionCode(json_data);
        addBaseParamToken(json_data);

        Call<BaseModel<OrderAmount>> call;
        boolean isProduction = SPUtil.getSPBooleanData("ProductionEnvironment");
        String baseUrl = "";
        if(isProduction){
            baseUrl = SPUtil.getSPData("mobserver_ip");
        }else{
            baseUrl = "http://erp.vendor.example:81/mobserver/";
        }

        try {
            setBasUrl(baseUrl);
        } catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null)callback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.url_error));
            return null;
        }
        call = retrofit.create(SMIDishService.class).verifyManualDiscount(json_data);
        try {
            baseAsyncRequest(context,call,callback);
        }catch (Exception e){
            ExceptionUtil.pST(e);
            if (callback!=null) callback.onFailure(VERIFY_ORDER_MANUAL_DISCOUNT_ERROR,"手动打折异常!");
        }
        return call;

    }

    /**
     * Refunds dishes on an order. The reply is ResultData.
     */
    public Call<BaseModel<ResultData>> orderMenuRefund(Context context,JsonObject json_data,ApiCallback<BaseModel<ResultData>> callback){
        addBaseParamShopId(json_data);
        addBaseParamVersionCode(json_data);
        addBaseParamToken(json_data);

        Call<BaseModel<ResultData>> call;
        boolean isProduction = SPUtil.getSPBooleanData("ProductionEnvironment");
        String baseUrl = "";
        if(isProduction){
            baseUrl = SPUtil.getSPData("mobserver_ip");
        }else{
            baseUrl = "http://erp.vendor.example:81/mobserver/";
        }

        try {
            setBasUrl(baseUrl);
        } catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null)callback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.url_error));
            return null;
        }
        call = retrofit.create(SMIDishService.class).orderMenuRefund(json_data);
        try {
            baseAsyncRequest(context,call,callback);
        }catch (Exception e){
            ExceptionUtil.pST(e);
            if (callback!=null) callback.onFailure(ORDER_MENU_REFUND_ERROR,"退菜异常!");
        }
        return call;
    }

    /**
     * Urges dishes on an order, prepared exactly like orderMenuRefund but with its own endpoint
     * and failure code.
     */
    public Call<BaseModel<ResultData>> orderMenuUrge(Context context,JsonObject json_data,ApiCallback<BaseModel<ResultData>> callback){
        addBaseParamShopId(json_data);
        addBaseParamVersionCode(json_data);
        addBaseParamToken(json_data);

        Call<BaseModel<ResultData>> call;
        boolean isProduction = SPUtil.getSPBooleanData("ProductionEnvironment");
        String baseUrl = "";
        if(isProduction){
            baseUrl = SPUtil.getSPData("mobserver_ip");
        }else{
            baseUrl = "http://erp.vendor.example:81/mobserver/";
        }

        try {
            setBasUrl(baseUrl);
        } catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null)callback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.url_error));
            return null;
        }
        call = retrofit.create(SMIDishService.class).orderMenuUrge(json_data);
        try {
            baseAsyncRequest(context,call,callback);
        }catch (Exception e){
            ExceptionUtil.pST(e);
            if (callback!=null) callback.onFailure(ORDER_MENU_URGE_ERROR,"催菜异常!");
        }
        return call;
    }

    /**
     * Fetches print data through smiBaseAsyncRequest, decoded as PrintData.
     */
    public Call<BaseModel<PrintData>> getPrintData(Context context,JsonObject json_data,ApiCallback<BaseModel<PrintData>> callback){
        addBaseParamShopId(json_data);
        addBaseParamVersionCode(json_data);
        addBaseParamToken(json_data);

        Call<BaseModel<PrintData>> call;
        boolean isProduction = SPUtil.getSPBooleanData("ProductionEnvironment");
        String baseUrl = "";
        if(isProduction){
            baseUrl = SPUtil.getSPData("mobserver_ip");
        }else{
            baseUrl = "http://erp.vendor.example:81/mobserver/";
        }

        try {
            setBasUrl(baseUrl);
        } catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null)callback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.url_error));
            return null;
        }
        call = retrofit.create(SMIDishService.class).getPrintData(json_data);
        try {
            smiBaseAsyncRequest(context,call,callback);
        }catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null)callback.onFailure(PRINT_ORDER_ERROR,"打印数据异常!");
        }
        return call;
    }

    /**
     * 获取版本更新信息
     * @param context
     * @return
     */
    public Call<BaseModel<AppData>> getAppVersionInfo(Context context, String app_code, ApiCallback<BaseModel<AppData>> callback){
        // No setBasUrl here, so the service is created on whatever base URL the shared Retrofit
        // holds from the last request. The target thus depends on which method ran before. No
        // common fields are added, and app_code is passed straight to the endpoint.
        Call<BaseModel<AppData>> call;
        call = retrofit.create(SMIDishService.class).getAppVersionInfo(app_code);
        try {
            baseAsyncRequest(context, call, callback);
        }catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null)callback.onFailure(GET_APP_VERSION_ERROR,"版本更新数据异常");
        }
        return call;
    }

    /**
     * 获取app版本更新信息
     * @param context
     * @param plat_code
     * @param app_code
     * @param version_code
     * @param platform_type
     * @param plat_channel
     * @param callback
     * @return
     */
    public Call<String> getAppVersionUpdateInfo(Context context,String plat_code,String app_code,int version_code,int platform_type, String plat_channel, ApiCallback<String> callback){


        // Query values are passed as separate arguments rather than a JSON body. The reply is
        // typed as a plain String.
        Call<String> call;
        boolean isProduction = SPUtil.getSPBooleanData("ProductionEnvironment");

        // Targets the fixed data URL, the same as registration and login.
        String baseUrl = "https://data.vendor.example/data/";
        try {
            setBasUrl(baseUrl);
        } catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null)callback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.url_error));
        }

        call = retrofit.create(SMIDishService.class).getAppVersionUpdateInfo(plat_code,app_code,version_code,platform_type,plat_channel);
        try {
            // Dispatched through smiBaseAsyncRequest. Failures report GET_APP_VERSION_ERROR with
            // an upgrade message.
            smiBaseAsyncRequest(context, call, callback);
        }catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null)callback.onFailure(GET_APP_VERSION_ERROR,"版本升级数据异常");
        }
        return call;

    }

    /**
     * Fetches the hall's table layout from the store server as a HallTables array.
     */
    public Call<BaseModel<HallTables[]>> getHallTablesData(Context context,JsonObject json_data,ApiCallback<BaseModel<HallTables[]>> callback){
        addBaseParamShopId(json_data);
        addBaseParamVersionCode(json_data);
        addBaseParamToken(json_data);

        Call<BaseModel<HallTables[]>> call;
        boolean isProduction = SPUtil.getSPBooleanData("ProductionEnvironment");
        String baseUrl = "";
        if(isProduction){
            baseUrl = SPUtil.getSPData("mobserver_ip");
        }else{
            baseUrl = "http://erp.vendor.example:81/mobserver/";
        }

        try {
            setBasUrl(baseUrl);
        } catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null)callback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.url_error));
            return null;
        }
        call = retrofit.create(SMIDishService.class).getHallTablesData(json_data);
        try {
            baseAsyncRequest(context,call,callback);
        }catch (Exception e){
            ExceptionUtil.pST(e);
            if (callback!=null) callback.onFailure(GET_HALL_TABLE_DATA_ERROR,"餐位图数据异常");
        }
        return call;
    }

    /**
     * Clears a table on the store server. Failures use TABLE_CLEAR_ERROR.
     */
    public Call<BaseModel> tableClear(Context context, JsonObject json_data, ApiCallback<BaseModel> callback){
        addBaseParamShopId(json_data);
        addBaseParamVersionCode(json_data);
        addBaseParamToken(json_data);
        Call<BaseModel> call;
        boolean isProduction = SPUtil.getSPBooleanData("ProductionEnvironment");
        String baseUrl = "";
        if(isProduction){
            baseUrl = SPUtil.getSPData("mobserver_ip");
        }else{
            baseUrl = "http://erp.vendor.example:81/mobserver/";
        }

        try {
            setBasUrl(baseUrl);
        } catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null)callback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.url_error));
            return null;
        }
        call = retrofit.create(SMIDishService.class).tableClear(json_data);
        try {
            baseAsyncRequest(context,call,callback);
        }catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null) callback.onFailure(TABLE_CLEAR_ERROR,"餐桌清台异常");
        }
        return call;
    }
    /**
     * @param context 上下文对象
     * @param json_data 请求数据
     * @param callback 回调
     * @return 对象
     */
    public Call<BaseModel<Menu[]>> getSellOutMenus(Context context,JsonObject json_data,ApiCallback<BaseModel<Menu[]>> callback){
        // The sold-out menu query adds shop id and version code but no token.
        addBaseParamShopId(json_data);
        addBaseParamVersionCode(json_data);

        Call<BaseModel<Menu[]>> call;
        boolean isProduction = SPUtil.getSPBooleanData("ProductionEnvironment");
        String baseUrl = "";
        if(isProduction){
            baseUrl = SPUtil.getSPData("mobserver_ip");
        }else{
            baseUrl = "http://erp.vendor.example:81/mobserver/";
        }

        try {
            setBasUrl(baseUrl);
        } catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null)callback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.url_error));
            return null;
        }
        call = retrofit.create(SMIDishService.class).getSellOutMenus(json_data);
        try {
            baseAsyncRequest(context,call,callback);
        }catch (Exception e){
            ExceptionUtil.pST(e);
            // Failures report GET_DISH_SELL_OUT_MENU_ERROR, the code shared with the handover and
            // order-list calls below.
            if(callback!=null) callback.onFailure(GET_DISH_SELL_OUT_MENU_ERROR,"获取沽清数据异常");
        }
        return call;
    }

    /**
     * 交接班信息查询
     * @param context
     * @param json_data
     * @param callback
     * @return
     */
    public Call<BaseModel<HandoverData>> getBusinessReportData(Context context,JsonObject json_data,ApiCallback<BaseModel<HandoverData>> callback){
        // The handover query adds shop id, the flagged UUID and version code, but no token or user
        // fields.
        addBaseParamShopId(json_data);
        addBaseParamUUID(json_data);
        addBaseParamVersionCode(json_data);

        Call<BaseModel<HandoverData>> call;
        boolean isProduction = SPUtil.getSPBooleanData("ProductionEnvironment");
        String baseUrl = "";
        if(isProduction){
            baseUrl = SPUtil.getSPData("mobserver_ip");
        }else{
            baseUrl = "http://erp.vendor.example:81/mobserver/";
        }

        try {
            setBasUrl(baseUrl);
        } catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null)callback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.url_error));
            return null;
        }
        call = retrofit.create(SMIDishService.class).getBusinessReportData(json_data);
        try {
            baseAsyncRequest(context,call,callback);
        }catch (Exception e){
            ExceptionUtil.pST(e);
            // Failures reuse GET_DISH_SELL_OUT_MENU_ERROR, with a handover message.
            if(callback!=null) callback.onFailure(GET_DISH_SELL_OUT_MENU_ERROR,"获取交接班数据异常");
        }
        return call;
    }

    /**
     * Order list query with the same shop id, flagged UUID and version fields as
     * getBusinessReportData. The reply is decoded as OrderList.
     */
    public Call<BaseModel<OrderList>> getOrderListData(Context context,JsonObject json_data,ApiCallback<BaseModel<OrderList>> callback){
        addBaseParamShopId(json_data);
        addBaseParamUUID(json_data);
        addBaseParamVersionCode(json_data);

        Call<BaseModel<OrderList>> call;
        boolean isProduction = SPUtil.getSPBooleanData("ProductionEnvironment");
        String baseUrl = "";
        if(isProduction){
            baseUrl = SPUtil.getSPData("mobserver_ip");
        }else{
            baseUrl = "http://erp.vendor.example:81/mobserver/";
        }

        try {
            setBasUrl(baseUrl);
        } catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null)callback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.url_error));
            return null;
        }
        call = retrofit.create(SMIDishService.class).getOrderListData(json_data);
        try {
            baseAsyncRequest(context,call,callback);
        }catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null) callback.onFailure(GET_DISH_SELL_OUT_MENU_ERROR,"获取订单列表数据异常");
        }
        return call;
    }

    /**
     * 重结账
     * @param context
     * @param json_data
     * @param callback
     * @return
     */
    public Call<BaseModel<JsonObject>> getOrderResettle(Context context,JsonObject json_data,ApiCallback<BaseModel<JsonObject>> callback){
        // Resettlement request with only shop id and version code. The reply is a raw JsonObject.
        addBaseParamShopId(json_data);
        addBaseParamVersionCode(json_data);

        Call<BaseModel<JsonObject>> call;
        boolean isProduction = SPUtil.getSPBooleanData("ProductionEnvironment");
        String baseUrl = "";
        if(isProduction){
            baseUrl = SPUtil.getSPData("mobserver_ip");
        }else{
            baseUrl = "http://erp.vendor.example:81/mobserver/";
        }

        try {
            setBasUrl(baseUrl);
        } catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null)callback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.url_error));
            return null;
        }
        call = retrofit.create(SMIDishService.class).getOrderResettle(json_data);
        try {
            baseAsyncRequest(context,call,callback);
        }catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null) callback.onFailure(GET_DISH_SELL_OUT_MENU_ERROR,"重结账异常");
        }
        return call;
    }

    /**
     * 上传重结账的列表数据
     * @param context
     * @param json_data
     * @param callback
     * @return
     */
    public Call<BaseModel<JsonArray>> uploadOrderCardPayResettle(Context context,JsonObject json_data,ApiCallback<BaseModel<JsonArray>> callback){
        // Uploads bank-card resettlement data with shop id and version code. The reply is a
        // JsonArray.
        addBaseParamShopId(json_data);
        addBaseParamVersionCode(json_data);

        Call<BaseModel<JsonArray>> call;
        boolean isProduction = SPUtil.getSPBooleanData("ProductionEnvironment");
        String baseUrl = "";
        if(isProduction){
            baseUrl = SPUtil.getSPData("mobserver_ip");
        }else{
            baseUrl = "http://erp.vendor.example:81/mobserver/";
        }

        try {
            setBasUrl(baseUrl);
        } catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null)callback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.url_error));
            return null;
        }
        call = retrofit.create(SMIDishService.class).uploadOrderCardPayResettle(json_data);
        try {
            baseAsyncRequest(context,call,callback);
        }catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null) callback.onFailure(GET_DISH_SELL_OUT_MENU_ERROR,"银行刷卡重结账数据上传异常");
        }
        return call;
    }

    /**
     * Created without setBasUrl, so the file is requested relative to the base URL left by the
     * previous request. It is handed to baseSyncRequest. An exception thrown there is only logged,
     * and the callback is not told.
     */
    public Call<ResponseBody> getApkFile(Context context,String file_name, ApiCallback<ResponseBody> callback){
        Call<ResponseBody> call = retrofit.create(SMIDishService.class).getApkFile(file_name);
        try {
            baseSyncRequest(context,call,callback);
        }catch (Exception e){
            ExceptionUtil.pST(e);
        }
        return call;
    }

    /**
     * Reservation requests add shop id and version code, then add identity fields only in
     * production.
     */
    public Call<BaseModel<ReserveData>> getReserveMapData(Context context, JsonObject json_data, ApiCallback<BaseModel<ReserveData>> callback){
        addBaseParamShopId(json_data);
        addBaseParamVersionCode(json_data);
        String baseUrl = "";
        Call<BaseModel<ReserveData>> call;
        boolean isProduction = SPUtil.getSPBooleanData("ProductionEnvironment");
        if(isProduction){
            // OnlineMode selects the identity set exactly as in orderTableOperation.
            boolean isOnlineMode = SPUtil.getSPBooleanData("OnlineMode");
            if(isOnlineMode){
                addBaseParamUUIDWithoutFlag(json_data);
                addBaseParamToken(json_data);
                addBaseParamUserCode(json_data);
                addBaseParamUserName(json_data);
            }else{
                addBaseParamUUID(json_data);
                addBaseParamPeopleName(json_data);
                addBaseParamUserWorkNumPwd(json_data);
            }
            // In production, reservation data comes from the fixed reservation URL. For example,
            // production with OnlineMode false sends the flagged UUID, staff name and work
            // credentials there. A non-production build adds no identity fields and goes to the
            // ERP test URL.
            baseUrl = "https://data.vendor.example/yuding/";
        }else{
            baseUrl = "http://erp.vendor.example:81/mobserver/";
        }

        try {
            setBasUrl(baseUrl);
        } catch (Exception e){
            ExceptionUtil.pST(e);
            // A rejected URL does not stop this method, unlike the store-server methods. The call
            // is still created on the previous Retrofit instance.
            if(callback!=null)callback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.url_error));
        }
        call = retrofit.create(SMIDishService.class).getReserveMapData(json_data);
        try {
            // Failures report GET_RESERVE_MAP_DATA_ERROR.
            baseAsyncRequestReturnCode(context,call,callback);
        }catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null) callback.onFailure(GET_RESERVE_MAP_DATA_ERROR,"获取预定数据异常");
        }
        return call;
    }

    /**
     * 预定详情订单列表
     * @param context
     * @param json_data
     * @param callback
     * @return
     */
    public Call<BaseModel<ReserveOrder[]>> getReserveOrders(Context context, JsonObject json_data, ApiCallback<BaseModel<ReserveOrder[]>> callback){
        // Lists reservation orders as a ReserveOrder array. The body and URL rules follow
        // getReserveMapData.
        addBaseParamShopId(json_data);
        addBaseParamVersionCode(json_data);
        String baseUrl = "";
        Call<BaseModel<ReserveOrder[]>> call;
        boolean isProduction = SPUtil.getSPBooleanData("ProductionEnvironment");
        if(isProduction){
            boolean isOnlineMode = SPUtil.getSPBooleanData("OnlineMode");
            if(isOnlineMode){
                addBaseParamUUIDWithoutFlag(json_data);
                addBaseParamToken(json_data);
                addBaseParamUserCode(json_data);
                addBaseParamUserName(json_data);
            }else{
                addBaseParamUUID(json_data);
                addBaseParamPeopleName(json_data);
                addBaseParamUserWorkNumPwd(json_data);
            }
            baseUrl = "https://data.vendor.example/yuding/";
        }else{
            baseUrl = "http://erp.vendor.example:81/mobserver/";
        }

        try {
            setBasUrl(baseUrl);
        } catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null)callback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.url_error));
        }
        call = retrofit.create(SMIDishService.class).getReserveOrders(json_data);
        try {
            baseAsyncRequestReturnCode(context,call,callback);
        }catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null) callback.onFailure(GET_RESERVE_ORDERS_ERROR,"获取预定餐桌订单数据异常");
        }
        return call;
    }

    /**
     * 根据桌台获取预定桌台相关数据
     * @param context
     * @param json_data
     * @param callback
     * @return
     */
    public Call<BaseModel<ReserveTableOrder>> getReserveTableInfoOrders(Context context, JsonObject json_data, ApiCallback<BaseModel<ReserveTableOrder>> callback){
        // Identity fields are chosen as in the other reservation calls, but the URL is decided
        // separately below.
        addBaseParamShopId(json_data);
        addBaseParamVersionCode(json_data);
        boolean isProduction = SPUtil.getSPBooleanData("ProductionEnvironment");
        if(isProduction){
            boolean isOnlineMode = SPUtil.getSPBooleanData("OnlineMode");
            if(isOnlineMode){
                addBaseParamUUIDWithoutFlag(json_data);
                addBaseParamToken(json_data);
                addBaseParamUserCode(json_data);
                addBaseParamUserName(json_data);
            }else{
                addBaseParamUUID(json_data);
                addBaseParamPeopleName(json_data);
                addBaseParamUserWorkNumPwd(json_data);
            }
        }

        String baseUrl = "";
        // The URL ignores ProductionEnvironment. It starts from mobserver_ip and switches to the
        // reservation URL only when OnlineReserveModel is set. For example, a non-production build
        // with OnlineReserveModel true sends a body without identity fields to the reservation
        // URL; with it false, the body goes to the stored store address.
        baseUrl = SPUtil.getSPData("mobserver_ip");

        boolean isOnlineReserveModel = SPUtil.getSPBooleanData("OnlineReserveModel");
        if(isOnlineReserveModel){
            baseUrl = "https://data.vendor.example/yuding/";
        }

        try {
            setBasUrl(baseUrl);
        } catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null)callback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.url_error));
            // The address can come from mobserver_ip, and like the other such methods it returns
            // null when the address is rejected, unlike its reservation siblings.
            return null;
        }

        Call<BaseModel<ReserveTableOrder>> call = retrofit.create(SMIDishService.class).getReserveTableInfoOrders(json_data);
        try {
            baseAsyncRequestReturnCode(context,call,callback);
        }catch (Exception e){
            ExceptionUtil.pST(e);
            // Failures report RESERVE_TABLE_INFO_ORDER_LIST_ERROR.
            if(callback!=null) callback.onFailure(RESERVE_TABLE_INFO_ORDER_LIST_ERROR,"获取预定餐桌详情订单数据异常");
        }
        return call;
    }

    /**
     * 获取预定订单详情
     * @param context
     * @param json_data
     * @param callback
     * @return
     */
    public Call<BaseModel<ReserveOrder>> getReserveOrderInfo(Context context, JsonObject json_data, ApiCallback<BaseModel<ReserveOrder>> callback){
        // Fetches a single reservation order's detail, decoded as ReserveOrder.
        addBaseParamShopId(json_data);
        addBaseParamVersionCode(json_data);
        String baseUrl = "";
        Call<BaseModel<ReserveOrder>> call;
        boolean isProduction = SPUtil.getSPBooleanData("ProductionEnvironment");
        if(isProduction){
            boolean isOnlineMode = SPUtil.getSPBooleanData("OnlineMode");
            if(isOnlineMode){
                addBaseParamUUIDWithoutFlag(json_data);
                addBaseParamToken(json_data);
                addBaseParamUserCode(json_data);
                addBaseParamUserName(json_data);
            }else{
                addBaseParamUUID(json_data);
                addBaseParamPeopleName(json_data);
                addBaseParamUserWorkNumPwd(json_data);
            }
            baseUrl = "https://data.vendor.example/yuding/";
        }else{
            baseUrl = "http://erp.vendor.example:81/mobserver/";
        }

        try {
            setBasUrl(baseUrl);
        } catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null)callback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.url_error));
        }
        call = retrofit.create(SMIDishService.class).getReserveOrderInfo(json_data);
        try {
            baseAsyncRequestReturnCode(context,call,callback);
        }catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null) callback.onFailure(GET_RESERVE_ORDER_INFO_ERROR,"获取预定订单详情数据异常");
        }
        return call;
    }

    /**
     * 预定核销
     * @param context
     * @param json_data
     * @param callback
     * @return
     */
    public Call<BaseModel> reserveOrderChargeOff(Context context, JsonObject json_data, ApiCallback<BaseModel> callback){
        // Writes off a reservation. The reply is the bare BaseModel envelope.
        addBaseParamShopId(json_data);
        addBaseParamVersionCode(json_data);
        String baseUrl = "";
        Call<BaseModel> call;
        boolean isProduction = SPUtil.getSPBooleanData("ProductionEnvironment");
        if(isProduction){
            boolean isOnlineMode = SPUtil.getSPBooleanData("OnlineMode");
            if(isOnlineMode){
                addBaseParamUUIDWithoutFlag(json_data);
                addBaseParamToken(json_data);
                addBaseParamUserCode(json_data);
                addBaseParamUserName(json_data);
            }else{
                addBaseParamUUID(json_data);
                addBaseParamPeopleName(json_data);
                addBaseParamUserWorkNumPwd(json_data);
            }
            baseUrl = "https://data.vendor.example/yuding/";
        }else{
            baseUrl = "http://erp.vendor.example:81/mobserver/";
        }

        try {
            setBasUrl(baseUrl);
        } catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null)callback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.url_error));
        }
        call = retrofit.create(SMIDishService.class).reserveOrderChargeOff(json_data);
        try {
            baseAsyncRequestReturnCode(context,call,callback);
        }catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null) callback.onFailure(RESERVE_ORDER_CHARGE_OFF_INFO_ERROR,"预定订单核销异常");
        }
        return call;
    }

    /**
     * 预定营业日时间餐次数量获取
     * @param context
     * @param json_data
     * @param callback
     * @return
     */
    public Call<BaseModel<ReserveTime[]>> getReserveTimeCount(Context context, JsonObject json_data, ApiCallback<BaseModel<ReserveTime[]>> callback){
        // Counts reservations per business-day time slot, decoded as a ReserveTime array.
        addBaseParamShopId(json_data);
        addBaseParamVersionCode(json_data);
        String baseUrl = "";
        Call<BaseModel<ReserveTime[]>> call;
        boolean isProduction = SPUtil.getSPBooleanData("ProductionEnvironment");
        if(isProduction){
            boolean isOnlineMode = SPUtil.getSPBooleanData("OnlineMode");
            if(isOnlineMode){
                addBaseParamUUIDWithoutFlag(json_data);
                addBaseParamToken(json_data);
                addBaseParamUserCode(json_data);
                addBaseParamUserName(json_data);
            }else{
                addBaseParamUUID(json_data);
                addBaseParamPeopleName(json_data);
                addBaseParamUserWorkNumPwd(json_data);
            }
            baseUrl = "https://data.vendor.example/yuding/";
        }else{
            baseUrl = "http://erp.vendor.example:81/mobserver/";
        }

        try {
            setBasUrl(baseUrl);
        } catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null)callback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.url_error));
        }
        call = retrofit.create(SMIDishService.class).getReserveTimeCount(json_data);
        try {
            baseAsyncRequestReturnCode(context,call,callback);
        }catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null) callback.onFailure(GET_RESERVE_TIME_COUNT_ERROR,"预定营业时间餐次获取异常");
        }
        return call;
    }

    /**
     * 预定餐桌预留拍单
     * @param context
     * @param json_data
     * @param callback
     * @return
     */
    public Call<BaseModel> reservedTable(Context context, JsonObject json_data, ApiCallback<BaseModel> callback){
        // Reserves a table for a booking, prepared like the other reservation calls.
        addBaseParamShopId(json_data);
        addBaseParamVersionCode(json_data);
        String baseUrl = "";
        Call<BaseModel> call;
        boolean isProduction = SPUtil.getSPBooleanData("ProductionEnvironment");
        if(isProduction){
            boolean isOnlineMode = SPUtil.getSPBooleanData("OnlineMode");
            if(isOnlineMode){
                addBaseParamUUIDWithoutFlag(json_data);
                addBaseParamToken(json_data);
                addBaseParamUserCode(json_data);
                addBaseParamUserName(json_data);
            }else{
                addBaseParamUUID(json_data);
                addBaseParamPeopleName(json_data);
                addBaseParamUserWorkNumPwd(json_data);
            }
            baseUrl = "https://data.vendor.example/yuding/";
        }else{
            baseUrl = "http://erp.vendor.example:81/mobserver/";
        }

        try {
            setBasUrl(baseUrl);
        } catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null)callback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.url_error));
        }
        call = retrofit.create(SMIDishService.class).reservedTable(json_data);
        try {
            baseAsyncRequestReturnCode(context,call,callback);
        }catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null) callback.onFailure(RESERVE_TABLE_RESERVED_ERROR,"餐桌预留异常");
        }
        return call;
    }

    /**
     * 餐桌预定释放接口
     * @param context
     * @param json_data
     * @param callback
     * @return
     */
    public Call<BaseModel> releaseTable(Context context, JsonObject json_data, ApiCallback<BaseModel> callback){
        // Releases a reserved table, with the same identity and URL rules as reservedTable.
        addBaseParamShopId(json_data);
        addBaseParamVersionCode(json_data);
        String baseUrl = "";
        Call<BaseModel> call;
        boolean isProduction = SPUtil.getSPBooleanData("ProductionEnvironment");
        if(isProduction){
            boolean isOnlineMode = SPUtil.getSPBooleanData("OnlineMode");
            if(isOnlineMode){
                addBaseParamUUIDWithoutFlag(json_data);
                addBaseParamToken(json_data);
                addBaseParamUserCode(json_data);
                addBaseParamUserName(json_data);
            }else{
                addBaseParamUUID(json_data);
                addBaseParamPeopleName(json_data);
                addBaseParamUserWorkNumPwd(json_data);
            }
            baseUrl = "https://data.vendor.example/yuding/";
        }else{
            baseUrl = "http://erp.vendor.example:81/mobserver/";
        }

        try {
            setBasUrl(baseUrl);
        } catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null)callback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.url_error));
        }
        call = retrofit.create(SMIDishService.class).releaseTable(json_data);
        try {
            baseAsyncRequestReturnCode(context,call,callback);
        }catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null) callback.onFailure(RESERVE_TABLE_RELEASE_ERROR,"餐桌释放异常");
        }
        return call;
    }

    /**
     * 黑名单添加接口
     * @param context
     * @param json_data
     * @param callback
     * @return
     */
    public Call<BaseModel> reserveAddToBlackList(Context context, JsonObject json_data, ApiCallback<BaseModel> callback){
        // Adds a customer to the reservation blacklist.
        addBaseParamShopId(json_data);
        addBaseParamVersionCode(json_data);
        String baseUrl = "";
        Call<BaseModel> call;
        boolean isProduction = SPUtil.getSPBooleanData("ProductionEnvironment");
        if(isProduction){
            boolean isOnlineMode = SPUtil.getSPBooleanData("OnlineMode");
            if(isOnlineMode){
                addBaseParamUUIDWithoutFlag(json_data);
                addBaseParamToken(json_data);
                addBaseParamUserCode(json_data);
                addBaseParamUserName(json_data);
            }else{
                addBaseParamUUID(json_data);
                addBaseParamPeopleName(json_data);
                addBaseParamUserWorkNumPwd(json_data);
            }
            baseUrl = "https://data.vendor.example/yuding/";
        }else{
            baseUrl = "http://erp.vendor.example:81/mobserver/";
        }

        try {
            setBasUrl(baseUrl);
        } catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null)callback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.url_error));
        }
        call = retrofit.create(SMIDishService.class).reserveAddToBlackList(json_data);
        try {
            baseAsyncRequestReturnCode(context,call,callback);
        }catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null) callback.onFailure(RESERVE_ADD_BLACK_LIST_ERROR,"添加黑名单异常");
        }
        return call;
    }

    /**
     * 获取客户信息
     * @param context
     * @param json_data
     * @param callback
     * @return
     */
    public Call<BaseModel<Customer>> getCustomerInfo(Context context,JsonObject json_data,ApiCallback<BaseModel<Customer>> callback){
        // Customer lookup, routed to the reservation URL in production like the booking calls.
        addBaseParamShopId(json_data);
        addBaseParamVersionCode(json_data);
        String baseUrl = "";
        Call<BaseModel<Customer>> call;
        boolean isProduction = SPUtil.getSPBooleanData("ProductionEnvironment");
        if(isProduction){
            boolean isOnlineMode = SPUtil.getSPBooleanData("OnlineMode");
            if(isOnlineMode){
                addBaseParamUUIDWithoutFlag(json_data);
                addBaseParamToken(json_data);
                addBaseParamUserCode(json_data);
                addBaseParamUserName(json_data);
            }else{
                addBaseParamUUID(json_data);
                addBaseParamPeopleName(json_data);
                addBaseParamUserWorkNumPwd(json_data);
            }
            baseUrl = "https://data.vendor.example/yuding/";
        }else{
            baseUrl = "http://erp.vendor.example:81/mobserver/";
        }

        try {
            setBasUrl(baseUrl);
        } catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null)callback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.url_error));
        }
        call = retrofit.create(SMIDishService.class).getCustomerInfo(json_data);
        try {
            baseAsyncRequestReturnCode(context,call,callback);
        }catch (Exception e){
            ExceptionUtil.pST(e);
            // The failure message comes from the get_customer_info_error resource.
            if(callback!=null) callback.onFailure(GET_CUSTOMER_INFO_ERROR,context.getResources().getString(R.string.get_customer_info_error));
        }
        return call;
    }

    /**
     * 获取排队等位数据
     * @param context
     * @param json_data
     * @param callback
     * @return
     */
    public Call<BaseModel<QueueTableType[]>> getQueueTableTypes(Context context, JsonObject json_data, ApiCallback<BaseModel<QueueTableType[]>> callback){
        // Queue calls use the same identity rules and URLs as the reservation calls. This one
        // lists table types as a QueueTableType array.
        addBaseParamShopId(json_data);
        addBaseParamVersionCode(json_data);
        String baseUrl = "";
        Call<BaseModel<QueueTableType[]>> call;
        boolean isProduction = SPUtil.getSPBooleanData("ProductionEnvironment");
        if(isProduction){
            boolean isOnlineMode = SPUtil.getSPBooleanData("OnlineMode");
            if(isOnlineMode){
                addBaseParamUUIDWithoutFlag(json_data);
                addBaseParamToken(json_data);
                addBaseParamUserCode(json_data);
                addBaseParamUserName(json_data);
            }else{
                addBaseParamUUID(json_data);
                addBaseParamPeopleName(json_data);
                addBaseParamUserWorkNumPwd(json_data);
            }
            baseUrl = "https://data.vendor.example/yuding/";
        }else{
            baseUrl = "http://erp.vendor.example:81/mobserver/";
        }

        try {
            setBasUrl(baseUrl);
        } catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null)callback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.url_error));
        }
        call = retrofit.create(SMIDishService.class).getQueueTableTypes(json_data);
        try {
            baseAsyncRequestReturnCode(context,call,callback);
        }catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null) callback.onFailure(GHE_QUEUE_TABLE_TYPE_DATA_ERROR,"获取排队取号餐桌类型信息异常");
        }
        return call;
    }

    /**
     *  排队取号
     * @param context
     * @param json_data
     * @param callback
     * @return
     */
    public Call<BaseModel<QueueTakeData>> queueTableTypeTakeNumber(Context context, JsonObject json_data, ApiCallback<BaseModel<QueueTakeData>> callback){
        // Takes a queue number for a table type. The ticket comes back as QueueTakeData.
        addBaseParamShopId(json_data);
        addBaseParamVersionCode(json_data);
        String baseUrl = "";
        Call<BaseModel<QueueTakeData>> call;
        boolean isProduction = SPUtil.getSPBooleanData("ProductionEnvironment");
        if(isProduction){
            boolean isOnlineMode = SPUtil.getSPBooleanData("OnlineMode");
            if(isOnlineMode){
                addBaseParamUUIDWithoutFlag(json_data);
                addBaseParamToken(json_data);
                addBaseParamUserCode(json_data);
                addBaseParamUserName(json_data);
            }else{
                addBaseParamUUID(json_data);
                addBaseParamPeopleName(json_data);
                addBaseParamUserWorkNumPwd(json_data);
            }
            baseUrl = "https://data.vendor.example/yuding/";
        }else{
            baseUrl = "http://erp.vendor.example:81/mobserver/";
        }

        try {
            setBasUrl(baseUrl);
        } catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null)callback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.url_error));
        }
        call = retrofit.create(SMIDishService.class).queueTableTypeTakeNumber(json_data);
        try {
            baseAsyncRequestReturnCode(context,call,callback);
        }catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null) callback.onFailure(QUEUE_TABLE_TYPE_TAKE_NUMBER_ERROR,"排队取号异常");
        }
        return call;
    }

    /**
     * 排队信息查询
     * @param context
     * @param json_data
     * @param callback
     * @return
     */
    public Call<BaseModel<QueueTakeData[]>> queueQueryTakeNumberInfo(Context context, JsonObject json_data, ApiCallback<BaseModel<QueueTakeData[]>> callback){
        // Queries queue tickets, decoded as a QueueTakeData array.
        addBaseParamShopId(json_data);
        addBaseParamVersionCode(json_data);
        String baseUrl = "";
        Call<BaseModel<QueueTakeData[]>> call;
        boolean isProduction = SPUtil.getSPBooleanData("ProductionEnvironment");
        if(isProduction){
            boolean isOnlineMode = SPUtil.getSPBooleanData("OnlineMode");
            if(isOnlineMode){
                addBaseParamUUIDWithoutFlag(json_data);
                addBaseParamToken(json_data);
                addBaseParamUserCode(json_data);
                addBaseParamUserName(json_data);
            }else{
                addBaseParamUUID(json_data);
                addBaseParamPeopleName(json_data);
                addBaseParamUserWorkNumPwd(json_data);
            }
            baseUrl = "https://data.vendor.example/yuding/";
        }else{
            baseUrl = "http://erp.vendor.example:81/mobserver/";
        }

        try {
            setBasUrl(baseUrl);
        } catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null)callback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.url_error));
        }
        call = retrofit.create(SMIDishService.class).queueQueryTakeNumberInfo(json_data);
        try {
            baseAsyncRequestReturnCode(context,call,callback);
        }catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null) callback.onFailure(QUEUE_QUERY_TAKE_NUMBER_INFO_ERROR,"排队单信息查询异常");
        }
        return call;
    }

    /**
     * 桌台类型排队信息查询
     * @param context
     * @param json_data
     * @param callback
     * @return
     */
    public Call<BaseModel<QueueTakeData[]>> queueQueryTakeNumberInfoByType(Context context, JsonObject json_data, ApiCallback<BaseModel<QueueTakeData[]>> callback){
        // Same query and reply type as queueQueryTakeNumberInfo, but through the by-type endpoint
        // and with its own failure code.
        addBaseParamShopId(json_data);
        addBaseParamVersionCode(json_data);
        String baseUrl = "";
        Call<BaseModel<QueueTakeData[]>> call;
        boolean isProduction = SPUtil.getSPBooleanData("ProductionEnvironment");
        if(isProduction){
            boolean isOnlineMode = SPUtil.getSPBooleanData("OnlineMode");
            if(isOnlineMode){
                addBaseParamUUIDWithoutFlag(json_data);
                addBaseParamToken(json_data);
                addBaseParamUserCode(json_data);
                addBaseParamUserName(json_data);
            }else{
                addBaseParamUUID(json_data);
                addBaseParamPeopleName(json_data);
                addBaseParamUserWorkNumPwd(json_data);
            }
            baseUrl = "https://data.vendor.example/yuding/";
        }else{
            baseUrl = "http://erp.vendor.example:81/mobserver/";
        }

        try {
            setBasUrl(baseUrl);
        } catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null)callback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.url_error));
        }
        call = retrofit.create(SMIDishService.class).queueQueryTakeNumberInfoByType(json_data);
        try {
            baseAsyncRequestReturnCode(context,call,callback);
        }catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null) callback.onFailure(QUEUE_QUERY_TAKE_NUMBER_INFO_BY_TABLE_TYPE_ERROR,"餐桌类型排队单信息查询异常");
        }
        return call;
    }

    /**
     * 排队核销
     * @param context
     * @param json_data
     * @param callback
     * @return
     */
    public Call<BaseModel> queueInfoCharge(Context context, JsonObject json_data, ApiCallback<BaseModel> callback){
        // Queue write-off request. The reply is the bare BaseModel envelope.
        addBaseParamShopId(json_data);
        addBaseParamVersionCode(json_data);
        String baseUrl = "";
        Call<BaseModel> call;
        boolean isProduction = SPUtil.getSPBooleanData("ProductionEnvironment");
        if(isProduction){
            boolean isOnlineMode = SPUtil.getSPBooleanData("OnlineMode");
            if(isOnlineMode){
                addBaseParamUUIDWithoutFlag(json_data);
                addBaseParamToken(json_data);
                addBaseParamUserCode(json_data);
                addBaseParamUserName(json_data);
            }else{
                addBaseParamUUID(json_data);
                addBaseParamPeopleName(json_data);
                addBaseParamUserWorkNumPwd(json_data);
            }
            baseUrl = "https://data.vendor.example/yuding/";
        }else{
            baseUrl = "http://erp.vendor.example:81/mobserver/";
        }

        try {
            setBasUrl(baseUrl);
        } catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null)callback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.url_error));
        }
        call = retrofit.create(SMIDishService.class).queueInfoCharge(json_data);
        try {
            baseAsyncRequestReturnCode(context,call,callback);
        }catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null) callback.onFailure(QUEUE_INFO_CHARGE_ERROR,"排队核销异常");
        }
        return call;
    }

    /**
     * 取消排队
     * @param context
     * @param json_data
     * @param callback
     * @return
     */
    public Call<BaseModel> queueInfoCancel(Context context, JsonObject json_data, ApiCallback<BaseModel> callback){
        // Cancels a queue ticket, prepared like queueInfoCharge.
        addBaseParamShopId(json_data);
        addBaseParamVersionCode(json_data);
        String baseUrl = "";
        Call<BaseModel> call;
        boolean isProduction = SPUtil.getSPBooleanData("ProductionEnvironment");
        if(isProduction){
            boolean isOnlineMode = SPUtil.getSPBooleanData("OnlineMode");
            if(isOnlineMode){
                addBaseParamUUIDWithoutFlag(json_data);
                addBaseParamToken(json_data);
                addBaseParamUserCode(json_data);
                addBaseParamUserName(json_data);
            }else{
                addBaseParamUUID(json_data);
                addBaseParamPeopleName(json_data);
                addBaseParamUserWorkNumPwd(json_data);
            }
            baseUrl = "https://data.vendor.example/yuding/";
        }else{
            baseUrl = "http://erp.vendor.example:81/mobserver/";
        }

        try {
            setBasUrl(baseUrl);
        } catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null)callback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.url_error));
        }
        call = retrofit.create(SMIDishService.class).queueInfoCancel(json_data);
        try {
            baseAsyncRequestReturnCode(context,call,callback);
        }catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null) callback.onFailure(QUEUE_INFO_CANCEL_ERROR,"排队取消异常");
        }
        return call;
    }

    /**
     * 权限验证接口
     * @param json_data
     * @param callback
     * @return
     */
    public Call<BaseModel> accessCodeVerify(Context context,JsonObject json_data,ApiCallback<BaseModel> callback){
        // The permission check adds only the version code and unflagged UUID, and goes to a fixed
        // sub-path of the data URL.
        addBaseParamVersionCode(json_data);
        addBaseParamUUIDWithoutFlag(json_data);
        String baseUrl = "";
        Call<BaseModel> call;
        boolean isProduction = SPUtil.getSPBooleanData("ProductionEnvironment");

        baseUrl = "https://data.vendor.example/data/kingcloud/";
        try {
            setBasUrl(baseUrl);
        } catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null)callback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.url_error));
        }
        call = retrofit.create(SMIDishService.class).accessCodeVerify(json_data);
        try {
            baseAsyncRequest(context,call,callback);
        }catch (Exception e){
            ExceptionUtil.pST(e);
            // Failures report ACCESS_CODE_VERIFY_ERROR.
            if(callback!=null) callback.onFailure(ACCESS_CODE_VERIFY_ERROR,"权限验证异常!");
        }
        return call;
    }

    /**
     * 在线版交接班接口
     * @param json_data
     * @param callback
     * @return
     */
    public Call<BaseModel<OnlineHandover>> onlineCashierHandover(Context context, JsonObject json_data, ApiCallback<BaseModel<OnlineHandover>> callback){
        // Online handover adds shop id, version code, unflagged UUID, token, user code and user
        // name unconditionally, then targets the dishes URL.
        addBaseParamShopId(json_data);
        addBaseParamVersionCode(json_data);
        addBaseParamUUIDWithoutFlag(json_data);
        addBaseParamToken(json_data);
        addBaseParamUserCode(json_data);
        addBaseParamUserName(json_data);
        String baseUrl = "";
        Call<BaseModel<OnlineHandover>> call;
        boolean isProduction = SPUtil.getSPBooleanData("ProductionEnvironment");

        baseUrl = "https://data.vendor.example/dishes/";

        try {
            setBasUrl(baseUrl);
        } catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null)callback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.url_error));
        }
        call = retrofit.create(SMIDishService.class).onlineCashierHandover(json_data);
        try {
            baseAsyncRequestReturnCode(context,call,callback);
        }catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null) callback.onFailure(ONLINE_CASHIER_HANDOVER_ERROR,"在线交接班数据异常");
        }
        return call;

    }

    /**
     * 订单核销上报接口
     * @param context
     * @param json_data
     * @param callback
     * @return
     */
    public Call<BaseModel> orderDetailVerification(Context context,JsonObject json_data, ApiCallback<BaseModel> callback){
        // Order write-off report with the same six fields as onlineCashierHandover. It is sent
        // over plain HTTP to the fixed web URL.
        addBaseParamShopId(json_data);
        addBaseParamVersionCode(json_data);
        addBaseParamUUIDWithoutFlag(json_data);
        addBaseParamToken(json_data);
        addBaseParamUserCode(json_data);
        addBaseParamUserName(json_data);
        String baseUrl = "";
        Call<BaseModel> call;
        boolean isProduction = SPUtil.getSPBooleanData("ProductionEnvironment");

        baseUrl = "http://web.vendor.example/";

        try {
            setBasUrl(baseUrl);
        } catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null)callback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.url_error));
        }
        call = retrofit.create(SMIDishService.class).orderDetailVerification(json_data);
        try {
            baseAsyncRequestReturnCode(context,call,callback);
        }catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null) callback.onFailure(VERIFICATION_ORDER_ERROR,"订单核销异常");
        }
        return call;

    }

    /**
     * 微信核销获取订单数据接口
     * @param context
     * @param order_no
     * @param callback
     * @return
     */
    public Call<BaseModel<RecordOrder>> getVerificationOrderDetail(Context context,String order_no, ApiCallback<BaseModel<RecordOrder>> callback){
        // Like getAppVersionInfo, no base URL is set, so the request goes to whatever host the
        // previous call selected. order_no is passed straight to the endpoint.
        Call<BaseModel<RecordOrder>> call;
        call = retrofit.create(SMIDishService.class).getVerificationOrderDetail(order_no);
        try {
            baseAsyncRequestReturnCode(context,call,callback);
        }catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null) callback.onFailure(VERIFICATION_GET_ORDER_DATA_ERROR,"核销订单数据获取异常");
        }
        return call;
    }

    /**
     * 获取第三方支付聚合数据
     * @param context
     * @param json_data
     * @param callback
     * @return
     */
    public Call<BaseModel<ThirdPaySumData>> getThirdPartyPaySumData(Context context, JsonObject json_data, ApiCallback<BaseModel<ThirdPaySumData>> callback){
        // Third-party payment totals send the version code, unflagged UUID and user code to the
        // fixed pay URL.
        addBaseParamVersionCode(json_data);
        addBaseParamUUIDWithoutFlag(json_data);
        addBaseParamUserCode(json_data);
        String baseUrl = "";
        Call<BaseModel<ThirdPaySumData>> call;
        boolean isProduction = SPUtil.getSPBooleanData("ProductionEnvironment");

        baseUrl = "https://data.vendor.example/pay/";

        try {
            setBasUrl(baseUrl);
        } catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null)callback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.url_error));
        }
        call = retrofit.create(SMIDishService.class).getThirdPartyPaySumData(json_data);
        try {
            baseAsyncRequestReturnCode(context,call,callback);
        }catch (Exception e){
            ExceptionUtil.pST(e);
            // Failures reuse GET_BUSINESS_MENU_DATA_ERROR, with a third-party payment message.
            if(callback!=null)callback.onFailure(GET_BUSINESS_MENU_DATA_ERROR, "获取第三方支付汇总异常");
        }
        return call;

    }

    /**
     * 获取会员支付汇总数据
     * @param context
     * @param json_data
     * @param callback
     * @return
     */
    public Call<BaseModel<MemberPaySum>> getMemberPaySumData(Context context, JsonObject json_data, ApiCallback<BaseModel<MemberPaySum>> callback){
        // Member payment totals, prepared like getThirdPartyPaySumData but sent to the member URL
        // and decoded as MemberPaySum.
        addBaseParamVersionCode(json_data);
        addBaseParamUUIDWithoutFlag(json_data);
        addBaseParamUserCode(json_data);
        String baseUrl = "";
        Call<BaseModel<MemberPaySum>> call;
        boolean isProduction = SPUtil.getSPBooleanData("ProductionEnvironment");

        baseUrl = "https://data.vendor.example/mp/";

        try {
            setBasUrl(baseUrl);
        } catch (Exception e){
            ExceptionUtil.pST(e);
            if(callback!=null)callback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.url_error));
        }
        call = retrofit.create(SMIDishService.class).getMemberPaySumData(json_data);
        try {
            baseAsyncRequestReturnCode(context,call,callback);
        }catch (Exception e){
            ExceptionUtil.pST(e);
            // Failures report GET_MEMBER_PAY_SUM_DATA_ERROR.
            if(callback!=null)callback.onFailure(GET_MEMBER_PAY_SUM_DATA_ERROR, "获取会员汇总异常");
        }
        return call;

    }

}
