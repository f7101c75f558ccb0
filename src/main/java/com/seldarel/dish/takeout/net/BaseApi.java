package com.seldarel.dish.takeout.net;

import android.content.Context;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.EncryptUtils;
import com.blankj.utilcode.utils.NetworkUtils;
import com.google.gson.JsonObject;
import com.orhanobut.logger.Logger;
import com.seldarel.dish.takeout.R;
import com.seldarel.dish.takeout.net.model.BaseResponse;
import com.seldarel.dish.takeout.util.SPUtil;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The abstract class of all api, including some static parameter.
 */
public abstract class BaseApi {
    /**
     * The constant of the network error
     */
    public static final int NETWORK_ERROR = -100;
    /**
     * The constant of the success code
     */
    private static final String STATUS_SUCCESS = "0";
    /**
     * The constant of punch out status success
     */
    private static final String PUNCH_OUT_STATUS_SUCCESS = "501";
    /**
     * The constant of the log tag.
     */
    private static final String TAG = "BaseApi";
    /**
     * The access token key
     */
    protected final static String ACCESS_TOKEN = "ACCESS_TOKEN_PLACEHOLDER";
    /**
     * The base url
     */
    protected static String BASE_URL = "http://www.baidu.com";
    /**
     * The string of the bd param uuid prefix.
     */
    private final String BD_PARAM_UUID_PREFIX = "andr";
    /**
     * The timeout
     */
    protected final int TIMEOUT = 120;
    /**
     * The Retrofit
     */
    protected Retrofit retrofit;
    /**
     * The OkHttp client
     */
    protected OkHttpClient okHttpClient;

    /**
     * The construct of the base api
     */
    protected BaseApi() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .readTimeout(TIMEOUT, TimeUnit.SECONDS)//设置读取超时时间
                .writeTimeout(TIMEOUT, TimeUnit.SECONDS)//设置写得超时时间
                .connectTimeout(TIMEOUT, TimeUnit.SECONDS)//设置连接超时时间
                .retryOnConnectionFailure(true);//设置出现错误进行重新连接。

        okHttpClient = builder.build();

        BASE_URL = SPUtil.getSPData("mobserver_ip");
        if (EmptyUtils.isEmpty(BASE_URL)) {
            BASE_URL = "http://www.baidu.com/";
        }
        retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(BASE_URL)
                .build();
    }

    /**
     * Add the base map param.
     *
     * @return the base request body map
     */
    protected HashMap<String, RequestBody> getBaseRequestBodyMap() {
        HashMap<String, RequestBody> baseMap = new HashMap<>();
        long timeStamp = System.currentTimeMillis() / 1000;
        RequestBody time = RequestBody.create(MediaType.parse("text/plain"), "" + timeStamp);
        RequestBody accessToken = RequestBody.create(MediaType.parse("text/plain"),
                EncryptUtils.encryptMD5ToString(ACCESS_TOKEN + timeStamp));
        baseMap.put("time", time);
        baseMap.put("access_token", accessToken);
        return baseMap;
    }

    /**
     * Add the base map param.
     *
     * @return the base map
     */
    protected HashMap<String, String> getBaseMap() {
        HashMap<String, String> baseMap = new HashMap<>();
        long timeStamp = System.currentTimeMillis() / 1000;
        String time = "" + timeStamp;
        baseMap.put("time", time);
        baseMap.put("access_token", EncryptUtils.encryptMD5ToString(ACCESS_TOKEN + timeStamp));
        return baseMap;
    }

    /**
     * Add the base param.
     *
     * @param params the params
     * @return the hash map
     */
    protected HashMap<String, String> addBaseParams(HashMap<String, String> params) {
        long timeStamp = System.currentTimeMillis() / 1000;
        String time = "" + timeStamp;
        params.put("time", time);
        params.put("access_token", EncryptUtils.encryptMD5ToString(ACCESS_TOKEN + timeStamp));
        return params;
    }

    /**
     * Add base param shop id.
     *
     * @param jsonObject the jsonObject
     * @return the jsonObject
     */
    protected JsonObject addBaseParamShopId(JsonObject jsonObject) {
        jsonObject.addProperty("shopId", SPUtil.getSPData("ShopId"));
        return jsonObject;
    }

    /**
     * Add base param uuid with the prefix.
     *
     * @param jsonObject the jsonObject
     * @return the jsonObject
     */
    protected JsonObject addBaseParamUUID(JsonObject jsonObject) {
        jsonObject.addProperty("uuid", BD_PARAM_UUID_PREFIX + SPUtil.getSPData("SMISN"));
        return jsonObject;
    }

    /**
     * Add the version code
     **/
    protected JsonObject addBaseParamVersionCode(JsonObject jsonObject) {
        String version = "1.2.9.2";
        jsonObject.addProperty("version", version);
        return jsonObject;
    }

    /**
     * Add base param shop id.
     *
     * @param jsonObject the jsonObject
     * @return the jsonObject
     */
    protected JsonObject addBaseParamShopIdPE(JsonObject jsonObject) {
        jsonObject.addProperty("shopId", SPUtil.getSPData("ShopId"));
        return jsonObject;
    }

    /**
     * Add base param uuid without the prefix.
     *
     * @param jsonObject the jsonObject
     * @return the jsonObject
     */
    protected JsonObject addBaseParamUUIDWithoutFlag(JsonObject jsonObject) {
        jsonObject.addProperty("uuid", SPUtil.getSPData("SMISN"));
        return jsonObject;
    }

    /**
     * Add base param token.
     *
     * @param jsonObject the jsonObject
     * @return the jsonObject
     */
    protected JsonObject addBaseParamToken(JsonObject jsonObject) {
        jsonObject.addProperty("token", SPUtil.getSPData("UserToken"));
        return jsonObject;
    }

    /**
     * Get the base param userName
     *
     * @param jsonObject the jsonObject
     * @return the jsonObject
     */
    protected JsonObject addBaseParamUserName(JsonObject jsonObject) {
        jsonObject.addProperty("userName", SPUtil.getSPData("UserName"));
        return jsonObject;
    }

    /**
     * Get the base param userNCODE
     *
     * @param jsonObject the jsonObject
     * @return the jsonObject
     */
    protected JsonObject addBaseParamUserNCODE(JsonObject jsonObject) {
        jsonObject.addProperty("userId", SPUtil.getSPData("UserNCode"));
        return jsonObject;
    }

    /**
     * Add the stored work number and password as userId and userCode.
     **/
    protected JsonObject addBaseParamUserWorkNumPwd(JsonObject jsonObject) {
        String userId = SPUtil.getSPData("WorkNumber");
        String userCode = SPUtil.getSPData("PeoplePwd");
        jsonObject.addProperty("userId", userId);
        jsonObject.addProperty("userCode", userCode);
        return jsonObject;
    }

    /**
     * The base async request of the api.
     *
     * @param context  the context
     * @param call     the call
     * @param callback the callback
     * @param <T>      the data type
     */
    protected <T> void baseAsyncRequest(final Context context, Call<T> call, final ApiCallback<T> callback) throws Exception {
        if (!NetworkUtils.isConnected(context)) {
            if (callback != null) {
                callback.onFailure(NETWORK_ERROR, context.getString(R.string.network_off));
                callback.onFinish();
            }
            return;
        }
        if (callback != null) {
            callback.onStart();
        }
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                if (response.code() >= 400 && response.code() <= 599) {
                    //bad request
                    Logger.e("onFailure:" + response.message());
                    if (callback != null) {
                        callback.onFailure(response.code(), response.message());
                    }
                } else {
                    Logger.d("onSuccess");
                    BaseResponse result = (BaseResponse) response.body();
                    if (!EmptyUtils.isEmpty(result.status)) {
                        if (result.status.equals(STATUS_SUCCESS)) {
                            if (callback != null) {
                                callback.onSuccess(response.body());
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure(Integer.parseInt(result.status), result.message);
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(0, result.message);
                        }
                    }
                }
                if (callback != null) {
                    callback.onFinish();
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                Logger.e("onFailure:" + t.getMessage());
                if (callback != null) {
                    callback.onFailure(NETWORK_ERROR, t.getMessage());
                }
                if (callback != null) {
                    callback.onFinish();
                }
            }
        });
    }

    /**
     * The base async request of the api.
     *
     * @param context  the context
     * @param call     the call
     * @param callback the callback
     * @param <T>      the data type
     */
    protected <T> void baseAsyncRequestWithCodeBack(final Context context, Call<T> call, final ApiCallback<T> callback) throws Exception {
        if (!NetworkUtils.isConnected(context)) {
            if (callback != null) {
                callback.onFailure(NETWORK_ERROR, context.getString(R.string.network_off));
                callback.onFinish();
            }
            return;
        }
        if (callback != null) {
            callback.onStart();
        }
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                if (response.code() >= 400 && response.code() <= 599) {
                    //bad request
                    Logger.e("onFailure:" + response.message());
                    if (callback != null) {
                        callback.onFailure(response.code(), response.message());
                    }
                } else {
                    Logger.d("onSuccess");
                    BaseResponse result = (BaseResponse) response.body();
                    if (!EmptyUtils.isEmpty(result.code)) {
                        if (result.code.equals(STATUS_SUCCESS)) {
                            if (callback != null) {
                                callback.onSuccess(response.body());
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure(Integer.parseInt(result.code), result.msg);
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(0, result.msg);
                        }
                    }
                }
                if (callback != null) {
                    callback.onFinish();
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                Logger.e("onFailure:" + t.getMessage());
                if (callback != null) {
                    callback.onFailure(NETWORK_ERROR, t.getMessage());
                }
                if (callback != null) {
                    callback.onFinish();
                }
            }
        });
    }

    /**
     * The base sync request of the api.
     *
     * @param context  the context
     * @param call     the call
     * @param callback the callback
     * @param <T>      the data type
     * @throws Exception The retrofit may return some fail response, when it occur, an Exception will be thrown.
     */
    protected <T> void baseSyncRequest(Context context, Call<T> call, final ApiCallback<T> callback) throws Exception {
        if (!NetworkUtils.isConnected(context)) {
            if (callback != null) {
                callback.onFailure(NETWORK_ERROR, context.getString(R.string.network_off));
                callback.onFinish();
            }
            return;
        }
        if (callback != null) {
            callback.onStart();
        }
        Response<T> response = call.execute();
        if (response.code() >= 400 && response.code() <= 599) {
            //bad request
            Logger.e("onFailure:" + response.message());
            if (callback != null) {
                callback.onFailure(response.code(), response.message());
            }
        } else {
            Logger.d("onSuccess");
            if (callback != null) {
                callback.onSuccess(response.body());
            }
        }
        if (callback != null) {
            callback.onFinish();
        }
    }

    /**
     * The smi base async request of the api.
     *
     * @param context  the context
     * @param call     the call
     * @param callback the callback
     * @param <T>      the data type
     */
    protected <T> void smiBaseAsyncRequest(final Context context, Call<T> call, final ApiCallback<T> callback) throws Exception {
        if (!NetworkUtils.isConnected(context)) {
            if (callback != null) {
                callback.onFailure(NETWORK_ERROR, context.getString(R.string.network_off));
                callback.onFinish();
            }
            return;
        }
        if (callback != null) {
            callback.onStart();
        }
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                if (response.code() >= 400 && response.code() <= 599) {
                    //bad request
                    Logger.e("onFailure:" + response.message());
                    if (callback != null) {
                        callback.onFailure(response.code(), response.message());
                    }
                } else {
                    Logger.d("onSuccess");
                    if (callback != null) {
                        callback.onSuccess(response.body());
                    }
                }
                if (callback != null) {
                    callback.onFinish();
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                Logger.e("onFailure:" + t.getMessage());
                if (callback != null) {
                    callback.onFailure(NETWORK_ERROR, t.getMessage());
                }
                if (callback != null) {
                    callback.onFinish();
                }
            }
        });
    }
}
