/*
 * Sends payment requests (cash or checkout, scan-to-pay, and multiple payment methods) through a
 * lazily created singleton that shares the inherited Retrofit client. Each request method follows
 * the same steps: add shop id and version code to the JSON body, choose between the fixed test URL
 * and the stored mobserver_ip, rebuild the client for that URL, create the service call and
 * enqueue it through baseAsyncRequest. Failures in setup or enqueueing reach the callback with a
 * numeric code and a message, and the created call is returned to the caller.
 */
package com.seldarel.dish;

import android.content.Context;

import com.google.gson.JsonObject;
import com.seldarel.dish.entity.payment.CheckOutOrderResult;
import com.seldarel.dish.entity.payment.ScanPayResult;
import com.seldarel.dish.net.ApiCallback;
import com.seldarel.dish.net.BaseApi;
import com.seldarel.dish.net.model.BaseModel;
import com.seldarel.dish.service.SMIDishService;
import com.seldarel.dish.util.ExceptionUtil;
import com.seldarel.dish.util.data.SPUtil;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class PaymentDataApi extends BaseApi {
  private static PaymentDataApi paymentDataApi = null;
  /**
   * Code reported when the base URL cannot be applied; SMIBDataApi uses the same value, 10001.
   */
  private static final int BASE_URL_ILLEGAL = 10001;
  private PaymentDataApi() {

  }

  /**
   * Same double-checked pattern as the other API singletons; the lock is on SMIDishApi.class, so
   * creation is serialized with any other code locking that class.
   */
  public static PaymentDataApi getInstance() {
    if (paymentDataApi == null) {
      synchronized (SMIDishApi.class) {
        if (paymentDataApi == null) {
          paymentDataApi = new PaymentDataApi();
        }
      }
    }
    return paymentDataApi;
  }
  /**
   * Rebuilds only when a client already exists, so a null retrofit stays null after this call.
   */
  public void setBasUrl(String baseUrl) throws Exception {
    if (retrofit != null) {
      retrofit = new Retrofit.Builder().client(okHttpClient)
          .addConverterFactory(GsonConverterFactory.create())
          .baseUrl(baseUrl)
          .build();
    }
  }
  /* Error Codes */
  private static final int GET_USER_INFO_ERROR = 10101;
  private static final int GET_PAYEMNT_INFO_ERROR = 10102;

  /* 获取现金或者sacn支付数据 */
  public Call<BaseModel<CheckOutOrderResult>> getCashOrCheckOutData(Context context, JsonObject jsonObject,
      ApiCallback<BaseModel<CheckOutOrderResult>> callback) {

    // The shop id and version code are written into the caller's jsonObject, so they must be added
    // before the service call is built from it.
    addBaseParamShopId(jsonObject);
    addBaseParamVersionCode(jsonObject);
    String baseDataURL = BuildConfig.TEST_ONLINE_URL;
    // ProductionEnvironment true uses the address saved under mobserver_ip; false keeps
    // TEST_ONLINE_URL. BaseDataApi keys its choice on OnlineMode instead.
    baseDataURL = SPUtil.getSPBooleanData("ProductionEnvironment") ? SPUtil.getSPData("mobserver_ip") : baseDataURL;
    try {
      setBasUrl(baseDataURL);
    }
    catch (Exception e) {
      ExceptionUtil.pST(e);
      if (callback != null) {
        // Reports BASE_URL_ILLEGAL with the localized url_error string, read through context, so
        // context must not be null here.
        callback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.url_error));
      }
      // The failure is already reported; the returned call uses the previous client and is never
      // enqueued.
      return retrofit.create(SMIDishService.class).getCashOrCheckOutData(jsonObject);
    }
    Call<BaseModel<CheckOutOrderResult>> call = retrofit.create(SMIDishService.class).getCashOrCheckOutData(jsonObject);
    try {
      baseAsyncRequest(context, call, callback);
    }
    catch (Exception e) {
      ExceptionUtil.pST(e);
      if (callback != null) {
        // Enqueue failures here report 10101, the value of GET_USER_INFO_ERROR.
        callback.onFailure(GET_USER_INFO_ERROR, "获取现金支付数据异常!");
      }
    }
    return call;
  }

  /* 获取扫码支付订单数据 */
  public Call<BaseModel<ScanPayResult>> getScanPayData(Context context, JsonObject jsonObject,
      ApiCallback<BaseModel<ScanPayResult>> callback) {
    addBaseParamShopId(jsonObject);
    addBaseParamVersionCode(jsonObject);
    String baseDataURL = BuildConfig.TEST_ONLINE_URL;
    baseDataURL = SPUtil.getSPBooleanData("ProductionEnvironment") ? SPUtil.getSPData("mobserver_ip") : baseDataURL;
    try {
      setBasUrl(baseDataURL);
    }
    catch (Exception e) {
      ExceptionUtil.pST(e);
      if (callback != null) {
        callback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.url_error));
      }
      return retrofit.create(SMIDishService.class).getScanPayData(jsonObject);
    }
    Call<BaseModel<ScanPayResult>> call = retrofit.create(SMIDishService.class).getScanPayData(jsonObject);
    try {
      baseAsyncRequest(context, call, callback);
    }
    catch (Exception e) {
      ExceptionUtil.pST(e);
      if (callback != null) {
        callback.onFailure(GET_USER_INFO_ERROR, "获取扫码支付数据异常!");
      }
    }
    return call;
  }

   /* 多种支付方式 */
  public Call<BaseModel<ScanPayResult>> multiplePayment(Context context, JsonObject jsonObject,
      ApiCallback<BaseModel<ScanPayResult>> callback) {
    // Same URL choice and parameters as the other payment calls, but the body goes to the
    // multiplePayment endpoint with a ScanPayResult response type.
    addBaseParamShopId(jsonObject);
    addBaseParamVersionCode(jsonObject);
    String baseDataURL = BuildConfig.TEST_ONLINE_URL;
    baseDataURL = SPUtil.getSPBooleanData("ProductionEnvironment") ? SPUtil.getSPData("mobserver_ip") : baseDataURL;
    try {
      setBasUrl(baseDataURL);
    }
    catch (Exception e) {
      ExceptionUtil.pST(e);
      if (callback != null) {
        callback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.url_error));
      }
      return retrofit.create(SMIDishService.class).multiplePayment(jsonObject);
    }
    Call<BaseModel<ScanPayResult>> call = retrofit.create(SMIDishService.class).multiplePayment(jsonObject);
    try {
      baseAsyncRequest(context, call, callback);
    }
    catch (Exception e) {
      ExceptionUtil.pST(e);
      if (callback != null) {
        // Unlike the two methods above, this one reports enqueue failures with
        // GET_PAYEMNT_INFO_ERROR, 10102.
        callback.onFailure(GET_PAYEMNT_INFO_ERROR, "获取支付数据异常!");
      }
    }
    return call;
  }
}
