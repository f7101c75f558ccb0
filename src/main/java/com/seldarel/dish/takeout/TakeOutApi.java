/*
 * Sends takeout-order requests (fetch new orders, accept, refund, list, order details, delivery
 * handling) through Retrofit and reports results to an ApiCallback. One lazily created instance
 * shares the Retrofit object inherited from BaseApi. Most methods follow the same path: stamp
 * common fields into the caller's JsonObject, rebuild Retrofit against
 * BuildConfig.RELEASE_JXIT_DATA_DISH_URL, create a TakeOutService proxy, build the Call, and hand
 * it to baseAsyncRequestWithCodeBack for asynchronous execution. Exceptions raised while
 * dispatching are caught and passed to apiCallback.onFailure with a per-operation code and a
 * Chinese message. The Call is returned to the caller.
 */
package com.seldarel.dish.takeout;

import android.content.Context;

import com.google.gson.JsonObject;
import com.seldarel.dish.takeout.entity.TOOrder;
import com.seldarel.dish.takeout.entity.TOOrderListData;
import com.seldarel.dish.takeout.net.ApiCallback;
import com.seldarel.dish.takeout.net.BaseApi;
import com.seldarel.dish.takeout.net.model.BaseModel;
import com.seldarel.dish.takeout.service.TakeOutService;
import com.seldarel.dish.takeout.util.ExceptionUtil;
import com.seldarel.dish.takeout.util.SPUtil;
import com.seldarel.dish.takeout.util.StringUtil;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * retrofit, okHttpClient, the addBaseParam helpers and baseAsyncRequestWithCodeBack all come from
 * BaseApi; this class only chooses the endpoint, the base URL and the error code for each request.
 */
public class TakeOutApi extends BaseApi{

    /**
     * Holds the single shared instance; it is null until the first getInstance call.
     */
    private static TakeOutApi takeOutApi;
    private String baseUrl;

    private TakeOutApi(){super();}

    /**
     * Double-checked creation. The outer null test skips locking once the instance exists, and the
     * inner test stops two threads that both saw null from each building their own instance.
     */
    public static TakeOutApi getInstance(){
        if(takeOutApi == null){
            synchronized (TakeOutApi.class){
                if(takeOutApi == null){
                    takeOutApi = new TakeOutApi();
                }
            }
        }
        return takeOutApi;
    }

    /**
     * Replaces the inherited retrofit with one built on the same okHttpClient and a Gson
     * converter, pointed at baseUrl. Every later retrofit.create on this singleton then uses that
     * address. Retrofit's builder throws if the URL cannot be parsed or does not end in "/", and
     * callers turn that exception into BASE_URL_ILLEGAL.
     */
    public void setBasUrl(String baseUrl) throws Exception {
        // A rebuild happens only when BaseApi has already created retrofit; if it is null, the
        // method returns without changing anything.
        if(null != retrofit){
            retrofit = new Retrofit.Builder().client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create()).baseUrl(baseUrl).build();
        }
    }

    /**
     * Error codes handed to apiCallback.onFailure. Each one is declared just above the method that
     * reports it; 0x1001 is 4097 in decimal.
     */
    private final int BASE_URL_ILLEGAL = 0x1001;
    /**
     * Uses whatever base URL retrofit currently has, because this overload does not call
     * setBasUrl. It therefore targets the address set by the most recent call to any other method
     * here, or BaseApi's default if none has run.
     */
    public Call<BaseModel<TOOrder[]>> getTakeOutNewOrders(Context context,String shop_no, ApiCallback<BaseModel<TOOrder[]>> apiCallback){
        // A fresh service proxy is created from the current retrofit on every call, so a base URL
        // change made just before this line takes effect.
        TakeOutService takeOutService = retrofit.create(TakeOutService.class);
        Call call =  takeOutService.getTakeOutNewOrders(shop_no);
        try {
            // Dispatch is asynchronous, and the response reaches apiCallback through BaseApi. Only
            // exceptions thrown while queuing the call are caught here.
            baseAsyncRequestWithCodeBack(context,call,apiCallback);
        } catch (Exception e) {
            // For example, if e.getMessage() is "timeout", the callback receives code 0x1002 and
            // "获取外卖订单异常:timeout", with the message passed through StringUtil.getValue first.
            ExceptionUtil.pST(e);
            if(apiCallback != null){
                apiCallback.onFailure(GET_TAKEOUT_ORDERS_DATA_ERROR,"获取外卖订单异常:"+StringUtil.getValue(e.getMessage()));
            }
        }
        // The Call exists before dispatch, so it is returned even when dispatch threw. Retrofit's
        // Call lets the caller cancel the request.
        return call;
    }

    private final int GET_TAKEOUT_ORDERS_DATA_ERROR = 0x1002;
    /**
     * Paged query. The page number, shop id, status and delivery type are passed as service
     * arguments together with the app version name.
     */
    public Call<BaseModel<TOOrder[]>> getTakeOutNewOrders(Context context,int page,String shopId, String status
            , String deliver_type, ApiCallback<BaseModel<TOOrder[]>> apiCallback){
        SPUtil.getSPBooleanData("ProductionEnvironment");
        // 数据接口
        try {
            // If the rebuild throws, the callback gets BASE_URL_ILLEGAL with the url_error string
            // resource, and execution continues with the retrofit instance that was already in
            // place. context must be non-null for the resource lookup.
            setBasUrl(BuildConfig.RELEASE_JXIT_DATA_DISH_URL);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (apiCallback != null) {
                apiCallback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.url_error));
            }
        }
        TakeOutService takeOutService = retrofit.create(TakeOutService.class);
        Call call =  takeOutService.getTakeOutNewOrders(page,shopId, BuildConfig.VERSION_NAME,status, deliver_type);
        try {
            baseAsyncRequestWithCodeBack(context,call,apiCallback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if(apiCallback != null){
                apiCallback.onFailure(GET_TAKEOUT_ORDERS_DATA_ERROR,"获取外卖订单异常:"+StringUtil.getValue(e.getMessage()));
            }
        }
        return call;
    }

    /**
     * Filters new orders by shop id and order status only. Apart from the service method it calls,
     * the steps match the paged overload.
     */
    public Call<BaseModel<TOOrder[]>> getTakeOutNewOrders(Context context, String shopId, String orderStatus, ApiCallback<BaseModel<TOOrder[]>> apiCallback){
        SPUtil.getSPBooleanData("ProductionEnvironment");
        // 数据接口
        try {
            setBasUrl(BuildConfig.RELEASE_JXIT_DATA_DISH_URL);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (apiCallback != null) {
                apiCallback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.url_error));
            }
        }
        TakeOutService takeOutService = retrofit.create(TakeOutService.class);
        Call call =  takeOutService.getTakeOutNewOrders(shopId, orderStatus);
        try {
            baseAsyncRequestWithCodeBack(context,call,apiCallback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if(apiCallback != null){
                apiCallback.onFailure(GET_TAKEOUT_ORDERS_DATA_ERROR,"获取外卖订单异常:"+StringUtil.getValue(e.getMessage()));
            }
        }
        return call;
    }

    // 请求参数中要加入uuid 和 token
    public Call<BaseModel<TOOrder[]>> getTakeOutNewOrders(Context context, JsonObject requestObj, ApiCallback<BaseModel<TOOrder[]>> apiCallback){
        // These helpers run before takeOutService builds the Call from requestObj, so whatever
        // they add is present when the request is made. The caller's object is passed to them
        // directly rather than a copy.
        addBaseParamShopIdPE(requestObj);// 商户id
        addBaseParamVersionCode(requestObj);// 当前程序的版本
        addBaseParamUUIDWithoutFlag(requestObj);// 不需要动态路径标识的平板标识
        addBaseParamToken(requestObj);// token
        addBaseParamUserNCODE(requestObj);// 用户编码
        addBaseParamUserName(requestObj);// 用户名字
        SPUtil.getSPBooleanData("ProductionEnvironment");
        // 数据接口
        try {
            setBasUrl(BuildConfig.RELEASE_JXIT_DATA_DISH_URL);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (apiCallback != null) {
                apiCallback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.url_error));
            }
        }
        TakeOutService takeOutService = retrofit.create(TakeOutService.class);
        // requestObj is given to the service whole; unlike the overloads above, this one has no
        // separate shop or status arguments.
        Call call =  takeOutService.getTakeOutNewOrders(requestObj);
        try {
            baseAsyncRequestWithCodeBack(context,call,apiCallback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if(apiCallback != null){
                apiCallback.onFailure(GET_TAKEOUT_ORDERS_DATA_ERROR,"获取外卖订单异常:"+StringUtil.getValue(e.getMessage()));
            }
        }
        return call;
    }

    private final int TAKEOUT_ORDER_RECEPTION_ERROR = 0x1003;
    /**
     * Accepts a takeout order. Only the parsed String payload inside BaseModel is typed; a failure
     * while queuing reports 0x1003.
     */
    public Call<BaseModel<String>> takeOutOrderReception(Context context,JsonObject requestObjReception, ApiCallback<BaseModel<String>> apiCallback){
        // The same six common fields as in the new-order query are stamped here, in the same
        // order.
        addBaseParamShopIdPE(requestObjReception);// 商户id
        addBaseParamVersionCode(requestObjReception);// 当前程序的版本
        addBaseParamUUIDWithoutFlag(requestObjReception);// 不需要动态路径标识的平板标识
        addBaseParamToken(requestObjReception);// token
        addBaseParamUserNCODE(requestObjReception);// 用户编码
        addBaseParamUserName(requestObjReception);// 用户名字
        SPUtil.getSPBooleanData("ProductionEnvironment");
        // 数据接口
        try {
            setBasUrl(BuildConfig.RELEASE_JXIT_DATA_DISH_URL);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (apiCallback != null) {
                apiCallback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.url_error));
            }
        }
        TakeOutService takeOutService = retrofit.create(TakeOutService.class);
        Call call =  takeOutService.takeOutOrderReception(requestObjReception);
        try {
            baseAsyncRequestWithCodeBack(context,call,apiCallback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if(apiCallback != null){
                apiCallback.onFailure(TAKEOUT_ORDER_RECEPTION_ERROR,"外卖订单接单异常:"+StringUtil.getValue(e.getMessage()));
            }
        }
        return call;
    }

    private final int TAKEOUT_ORDER_REFUND_ERROR = 0x1004;
    // 外卖订单退单处理
    public Call<BaseModel<String>> takeOutOrderRefund(Context context,JsonObject requestObjRefund, ApiCallback<BaseModel<String>> apiCallback){
        addBaseParamVersionCode(requestObjRefund);// 当前程序的版本
        addBaseParamUUIDWithoutFlag(requestObjRefund);// 不需要动态路径标识的平板标识
        addBaseParamToken(requestObjRefund);// token
        addBaseParamUserNCODE(requestObjRefund);// 用户编码
        addBaseParamUserName(requestObjRefund);// 用户名字
        SPUtil.getSPBooleanData("ProductionEnvironment");
        // 数据接口
        try {
            setBasUrl(BuildConfig.RELEASE_JXIT_DATA_DISH_URL);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (apiCallback != null) {
                apiCallback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.url_error));
            }
        }
        TakeOutService takeOutService = retrofit.create(TakeOutService.class);
        Call call =  takeOutService.takeOutOrderRefund(requestObjRefund);
        try {
            baseAsyncRequestWithCodeBack(context,call,apiCallback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if(apiCallback != null){
                apiCallback.onFailure(TAKEOUT_ORDER_REFUND_ERROR,"外卖订单退单处理异常:"+StringUtil.getValue(e.getMessage()));
            }
        }
        return call;
    }

    private final int TAKEOUT_ORDER_LIST_ERROR = 0x1005;
    /**
     * Returns one TOOrderListData wrapped in BaseModel instead of an order array. The request
     * steps are the same as the other JsonObject methods, and the failure code is 0x1005.
     */
    public Call<BaseModel<TOOrderListData>> getTakeOutOrderList(Context context, JsonObject requestOrderList, ApiCallback<BaseModel<TOOrderListData>> apiCallback){
        addBaseParamShopIdPE(requestOrderList);// 商户id
        addBaseParamVersionCode(requestOrderList);// 当前程序的版本
        addBaseParamUUIDWithoutFlag(requestOrderList);// 不需要动态路径标识的平板标识
        addBaseParamToken(requestOrderList);// token
        addBaseParamUserNCODE(requestOrderList);// 用户编码
        addBaseParamUserName(requestOrderList);// 用户名字
        SPUtil.getSPBooleanData("ProductionEnvironment");
        // 数据接口
        try {
            setBasUrl(BuildConfig.RELEASE_JXIT_DATA_DISH_URL);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (apiCallback != null) {
                apiCallback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.url_error));
            }
        }
        TakeOutService takeOutService = retrofit.create(TakeOutService.class);
        Call call =  takeOutService.getTakeOutOrderList(requestOrderList);
        try {
            baseAsyncRequestWithCodeBack(context,call,apiCallback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if(apiCallback != null){
                apiCallback.onFailure(TAKEOUT_ORDER_LIST_ERROR,"外卖订单列表处理异常:"+StringUtil.getValue(e.getMessage()));
            }
        }
        return call;
    }

    private final int TAKEOUT_ORDER_DELIVERY_DISPOSE_ERROR = 0x1006;
    // 外卖订单——配送单处理
    public Call<BaseModel> takeOutDeliverOrderDispose(Context context,JsonObject requestTakeOutDeliver, ApiCallback<BaseModel> apiCallback){
        addBaseParamShopIdPE(requestTakeOutDeliver);// 商户id
        addBaseParamVersionCode(requestTakeOutDeliver);// 当前程序的版本
        addBaseParamUUIDWithoutFlag(requestTakeOutDeliver);// 不需要动态路径标识的平板标识
        addBaseParamToken(requestTakeOutDeliver);// token
        addBaseParamUserNCODE(requestTakeOutDeliver);// 用户编码
        addBaseParamUserName(requestTakeOutDeliver);// 用户名字
        SPUtil.getSPBooleanData("ProductionEnvironment");
        // 数据接口
        try {
            setBasUrl(BuildConfig.RELEASE_JXIT_DATA_DISH_URL);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (apiCallback != null) {
                apiCallback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.url_error));
            }
        }
        TakeOutService takeOutService = retrofit.create(TakeOutService.class);
        Call call =  takeOutService.takeOutDeliverOrderDispose(requestTakeOutDeliver);
        try {
            baseAsyncRequestWithCodeBack(context,call,apiCallback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if(apiCallback != null){
                apiCallback.onFailure(TAKEOUT_ORDER_DELIVERY_DISPOSE_ERROR,"外卖配送单处理异常:"+StringUtil.getValue(e.getMessage()));
            }
        }
        return call;
    }

    private final int TAKEOUT_ORDER_DELIVERY_DRIVER_DISPOSE_ERROR = 0x1007;
    /**
     * Handles the driver side of a delivery order, with the same raw BaseModel response and the
     * same stamping and base-URL steps. A queuing failure reports 0x1007.
     */
    public Call<BaseModel> takeOutDeliverOrderDriverDispose(Context context,JsonObject requestTakeOutDeliverDriver, ApiCallback<BaseModel> apiCallback){
        addBaseParamShopIdPE(requestTakeOutDeliverDriver);// 商户id
        addBaseParamVersionCode(requestTakeOutDeliverDriver);// 当前程序的版本
        addBaseParamUUIDWithoutFlag(requestTakeOutDeliverDriver);// 不需要动态路径标识的平板标识
        addBaseParamToken(requestTakeOutDeliverDriver);// token
        addBaseParamUserNCODE(requestTakeOutDeliverDriver);// 用户编码
        addBaseParamUserName(requestTakeOutDeliverDriver);// 用户名字
        SPUtil.getSPBooleanData("ProductionEnvironment");
        // 数据接口
        try {
            setBasUrl(BuildConfig.RELEASE_JXIT_DATA_DISH_URL);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (apiCallback != null) {
                apiCallback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.url_error));
            }
        }
        TakeOutService takeOutService = retrofit.create(TakeOutService.class);
        Call call =  takeOutService.takeOutDeliverOrderDriverDispose(requestTakeOutDeliverDriver);
        try {
            baseAsyncRequestWithCodeBack(context,call,apiCallback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if(apiCallback != null){
                apiCallback.onFailure(TAKEOUT_ORDER_DELIVERY_DRIVER_DISPOSE_ERROR,"配送单处理异常:"+StringUtil.getValue(e.getMessage()));
            }
        }
        return call;
    }

    private final int GET_TAKEOUT_ORDER_INFO_ERROR = 0x1008;
    /**
     * Fetches one order's details, parsed as a single TOOrder. A queuing failure reports
     * GET_TAKEOUT_ORDER_INFO_ERROR, which is 0x1008.
     */
    public Call<BaseModel<TOOrder>> orderListOrderDetails(Context context, JsonObject orderListOrderDetails, ApiCallback<BaseModel<TOOrder>> apiCallback){
        addBaseParamShopIdPE(orderListOrderDetails);// 商户id
        addBaseParamVersionCode(orderListOrderDetails);// 当前程序的版本
        addBaseParamUUIDWithoutFlag(orderListOrderDetails);// 不需要动态路径标识的平板标识
        addBaseParamToken(orderListOrderDetails);// token
        addBaseParamUserNCODE(orderListOrderDetails);// 用户编码
        addBaseParamUserName(orderListOrderDetails);// 用户名字
        SPUtil.getSPBooleanData("ProductionEnvironment");
        // 数据接口
        try {
            setBasUrl(BuildConfig.RELEASE_JXIT_DATA_DISH_URL);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (apiCallback != null) {
                apiCallback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.url_error));
            }
        }
        TakeOutService takeOutService = retrofit.create(TakeOutService.class);
        Call call =  takeOutService.orderListOrderDetails(orderListOrderDetails);
        try {
            baseAsyncRequestWithCodeBack(context,call,apiCallback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if(apiCallback != null){
                apiCallback.onFailure(GET_TAKEOUT_ORDER_INFO_ERROR,"外卖订单详情获取异常:"+StringUtil.getValue(e.getMessage()));
            }
        }
        return call;
    }

    /**
     * Its value is 0x1008, the same number as GET_TAKEOUT_ORDER_INFO_ERROR, so code alone does not
     * tell the two apart in onFailure; the message prefix does.
     */
    private final int TAKEOUT_ORDER_CREATE_DELIVER_ORDER_ERROR = 0x1008;
    /**
     * Sends a request to create a delivery order. The stamping, base-URL rebuild, dispatch and
     * return follow the same sequence as in the methods above.
     */
    public Call<BaseModel> orderCreateDeliverOrder(Context context, JsonObject orderCreateDeliverOrder, ApiCallback<BaseModel> apiCallback){
        addBaseParamShopIdPE(orderCreateDeliverOrder);// 商户id
        addBaseParamVersionCode(orderCreateDeliverOrder);// 当前程序的版本
        addBaseParamUUIDWithoutFlag(orderCreateDeliverOrder);// 不需要动态路径标识的平板标识
        addBaseParamToken(orderCreateDeliverOrder);// token
        addBaseParamUserNCODE(orderCreateDeliverOrder);// 用户编码
        addBaseParamUserName(orderCreateDeliverOrder);// 用户名字
        SPUtil.getSPBooleanData("ProductionEnvironment");
        // 数据接口
        try {
            setBasUrl(BuildConfig.RELEASE_JXIT_DATA_DISH_URL);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (apiCallback != null) {
                apiCallback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.url_error));
            }
        }
        TakeOutService takeOutService = retrofit.create(TakeOutService.class);
        Call call =  takeOutService.orderCreateDeliverOrder(orderCreateDeliverOrder);
        try {
            baseAsyncRequestWithCodeBack(context,call,apiCallback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if(apiCallback != null){
                apiCallback.onFailure(TAKEOUT_ORDER_CREATE_DELIVER_ORDER_ERROR,"发配送单异常:"+StringUtil.getValue(e.getMessage()));
            }
        }
        // As elsewhere, the Call is returned whether dispatch succeeded or was reported through
        // onFailure.
        return call;
    }



}
