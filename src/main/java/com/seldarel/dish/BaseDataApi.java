/*
 * Fetches base data through a lazily created singleton. getBaseData adds token and user credential
 * parameters to the request body, picks either the cloud dishes URL or the address stored under
 * mobserver_ip, rebuilds the inherited Retrofit client for that address and starts an asynchronous
 * request; setup failures are reported to the callback.
 */
package com.seldarel.dish;

import android.content.Context;

import com.google.gson.JsonObject;
import com.seldarel.dish.entity.db.BaseData;
import com.seldarel.dish.net.ApiCallback;
import com.seldarel.dish.net.BaseApi;
import com.seldarel.dish.net.model.BaseModel;
import com.seldarel.dish.service.SMIDishService;
import com.seldarel.dish.util.ExceptionUtil;
import com.seldarel.dish.util.data.SPUtil;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class BaseDataApi extends BaseApi {

  /**
   * Single instance, created on the first getInstance call and reused afterwards.
   */
  private static BaseDataApi baseDataApi = null;

  private BaseDataApi() {

  }

  /**
   * Double-checked creation: the outer null test skips the lock once the instance exists, and the
   * inner test stops a thread that waited on the lock from creating a second instance.
   */
  public static BaseDataApi getInstance() {
    if (baseDataApi == null) {
      synchronized (SMIDishApi.class) {
        if (baseDataApi == null) {
          baseDataApi = new BaseDataApi();
        }
      }
    }
    return baseDataApi;
  }

  /**
   * Replaces the inherited retrofit with one bound to baseUrl and the shared okHttpClient, but
   * only when a client already exists; a malformed URL makes the builder throw, which callers turn
   * into a failure callback.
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
  private static final int GET_MANAGER_INFO_ERROR = 10102;

  public Call<BaseModel<BaseData>> getBaseData(Context context, JsonObject jsonObject,
      ApiCallback<BaseModel<BaseData>> callback) {
    // The base parameters go into the caller's jsonObject itself, so they must be added before the
    // service call is built from it.
    addBaseParamToken(jsonObject);
    addBaseParamUserWorkNumPwd(jsonObject);
    String baseDataURL = SPUtil.getSPData("mobserver_ip");
    // OnlineMode true selects the fixed cloud dishes URL; otherwise the address saved under
    // mobserver_ip is kept.
    baseDataURL = SPUtil.getSPBooleanData("OnlineMode") ? BuildConfig.RELEASE_JXIT_DATA_DISH_CLOUD_URL : baseDataURL;
    try {
      setBasUrl(baseDataURL);

    }
    catch (Exception e) {
      ExceptionUtil.pST(e);
      if (callback != null) {
        callback.onFailure(GET_USER_INFO_ERROR, "获取基础数据异常!");
      }
      // The callback already has the failure; this call is created on the unchanged client and
      // returned without being sent.
      return retrofit.create(SMIDishService.class).getBaseData(jsonObject);
    }
    Call<BaseModel<BaseData>> call = retrofit.create(SMIDishService.class).getBaseData(jsonObject);
    try {
      smiBaseAsyncRequest(context, call, callback);
    }
    catch (Exception e) {
      ExceptionUtil.pST(e);
      if (callback != null) {
        callback.onFailure(GET_USER_INFO_ERROR, "获取注册数据异常!");
      }
    }
    return call;
  }
}
