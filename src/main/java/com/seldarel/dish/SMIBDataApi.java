/*
 * Requests base data from the SMIBDataService endpoint through a lazily created singleton.
 * getBaseData sends the caller's JSON body as given, choosing the stored mobserver_ip when
 * ProductionEnvironment is set and the fixed test URL otherwise. It then rebuilds the inherited
 * Retrofit client for that URL and enqueues the call, mapping setup and enqueue failures to
 * localized error messages on the callback.
 */
package com.seldarel.dish;

import android.content.Context;

import com.google.gson.JsonObject;
import com.seldarel.dish.entity.db.BaseData;
import com.seldarel.dish.net.ApiCallback;
import com.seldarel.dish.net.BaseApi;
import com.seldarel.dish.net.model.BaseModel;
import com.seldarel.dish.service.SMIBDataService;
import com.seldarel.dish.util.ExceptionUtil;
import com.seldarel.dish.util.data.SPUtil;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SMIBDataApi extends BaseApi {
  private static SMIBDataApi smiDishApi = null;
  
  private SMIBDataApi() {

  }

  public static SMIBDataApi getInstance() {
    if (smiDishApi == null) {
      // Locks on its own class, while the other two API singletons lock on SMIDishApi.class.
      synchronized (SMIBDataApi.class) {
        if (smiDishApi == null) {
          smiDishApi = new SMIBDataApi();
        }
      }
    }
    return smiDishApi;
  }
  public void setBasUrl(String baseUrl) throws Exception {
    if (retrofit != null) {
      retrofit = new Retrofit.Builder().client(okHttpClient)
          .addConverterFactory(GsonConverterFactory.create())
          .baseUrl(baseUrl)
          .build();
    }
  }

  /* Error Codes */
  private static final int GET_CATEGORY_ERROR = 10101;
  private static final int GET_MENU_ERROR = 10102;
  private static final int GET_OLD_BASE_DATA_ERROR = 10103;
  private static final int BASE_URL_ILLEGAL = 10001;
  private static final int GET_BASE_DATA_ERROR = 10104;

  /**
   * Adds no base parameters to jsonObject, unlike the other API classes, so the body is sent
   * exactly as the caller built it.
   */
  public Call<BaseModel<BaseData>> getBaseData(Context context, JsonObject jsonObject,
      ApiCallback<BaseModel<BaseData>> callback) {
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
      // A URL failure returns null here rather than an unsent call, so callers must null-check the
      // result before using it.
      return null;
    }
    Call<BaseModel<BaseData>> call = retrofit.create(SMIBDataService.class).getBaseData(jsonObject);
    try {
      baseAsyncRequest(context, call, callback);
    }
    catch (Exception e) {
      ExceptionUtil.pST(e);
      if (callback != null) {
        // Enqueue failures report GET_BASE_DATA_ERROR (10104) with the localized
        // dish_get_base_data_error text.
        callback.onFailure(GET_BASE_DATA_ERROR, context.getResources().getString(R.string.dish_get_base_data_error));
      }
    }
    return call;
  }
}
