/*
 * Base class for the app's Retrofit APIs: it builds one OkHttp client and Retrofit instance per
 * object and provides helpers that add shared request fields. The helpers cover form maps with a
 * time-based access token and JsonObject bodies filled from stored preferences. Subclasses pass a
 * Retrofit Call and an ApiCallback to one of the request methods. Each method checks connectivity,
 * runs the call, decides success or failure from the HTTP code and usually a status field in the
 * body, and reports through the callback. When connected, the order is onStart, then exactly one
 * onSuccess or onFailure, then onFinish; when offline, onStart is skipped.
 */
package com.seldarel.dish.net;

import android.content.Context;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.EncryptUtils;
import com.blankj.utilcode.utils.NetworkUtils;
import com.google.gson.JsonObject;
import com.orhanobut.logger.Logger;
import com.seldarel.dish.R;
import com.seldarel.dish.model.MemberModel;
import com.seldarel.dish.net.model.BaseResponse;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.json.GsonUtil;

import java.text.DecimalFormat;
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

public abstract class BaseApi {

    private static final String TAG = "BaseApi";
    /**
     * The success value compared by baseAsyncRequest and memberAsyncRequest; the "ReturnCode" and
     * CRM variants compare the literal "0" instead.
     */
    private static final String STATUS_SUCCESS = "0";
    private static final String PUNCH_OUT_STATUS_SUCCESS = "501";

    /**
     * Static, so every constructor call overwrites it for all subclasses and instances.
     */
    protected static String BASE_URL = "http://www.baidu.com";

    // Salt hashed together with the timestamp to build the access_token parameter
    protected static final String ACCESS_TOKEN = "YOUR_ACCESS_TOKEN_SALT";

    private final String BD_PARAM_UUID_PREFIX = "andr";
    /**
     * Passed as errorCode both when the device is offline and when the call fails at the transport
     * level, so callers cannot tell those two cases apart by code.
     */
    public static final int NETWORK_ERROR = -100;
    /**
     * In seconds, and applied to the read, write and connect timeouts alike.
     */
    protected final int TIMEOUT = 120;
    protected OkHttpClient okHttpClient;
    protected Retrofit retrofit;

    protected BaseApi() {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT, TimeUnit.SECONDS)
                .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true);
        okHttpClient = builder.build();

        // The server address is read from preferences on each construction, so a changed setting
        // only takes effect for API objects created afterwards.
        BASE_URL = SPUtil.getSPData("mobserver_ip");
        if (EmptyUtils.isEmpty(BASE_URL)) {
            // Retrofit rejects a base URL whose path does not end in "/", which is why the
            // fallback has the trailing slash.
            BASE_URL = "http://www.baidu.com/";
        }
        retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(BASE_URL)
                .build();
    }

    /**
     * Carries the same two fields as getBaseMap, wrapped as text/plain RequestBody values so they
     * can be sent as multipart form parts.
     */
    protected HashMap<String, RequestBody> getBaseRequestBodyMap() {
        HashMap<String, RequestBody> map = new HashMap<>();
        // The value is in whole seconds, for example 1234567 ms becomes "1234". The same string
        // feeds the token below, so the server can recompute the hash from the time field.
        String timeSpan = String.valueOf(System.currentTimeMillis() / 1000);
        RequestBody requestTime = RequestBody.create(MediaType.parse("text/plain"), timeSpan);
        // access_token is the MD5 hex of the salt followed directly by the seconds string.
        RequestBody requestAccessToken = RequestBody.create(MediaType.parse("text/plain"), EncryptUtils.encryptMD5ToString(ACCESS_TOKEN + timeSpan));
        map.put("time", requestTime);
        map.put("access_token", requestAccessToken);
        return map;
    }


    /**
     * Returns a fresh map each time, so the token always matches the moment of the call; a map
     * built early and sent later carries an older time.
     */
    protected HashMap<String, String> getBaseMap() {
        HashMap<String, String> map = new HashMap<>();
        String timeSpan = String.valueOf(System.currentTimeMillis() / 1000);
        map.put("time", timeSpan);
        map.put("access_token", EncryptUtils.encryptMD5ToString(ACCESS_TOKEN + timeSpan));
        return map;
    }

    /**
     * Mutates and returns the caller's map, and replaces any time or access_token entries already
     * in it.
     */
    protected HashMap<String, String> addBaseParams(HashMap<String, String> map) {
        String timeSpan = String.valueOf(System.currentTimeMillis() / 1000);
        map.put("time", timeSpan);
        map.put("access_token", EncryptUtils.encryptMD5ToString(ACCESS_TOKEN + timeSpan));
        return map;
    }

    /**
     * 添加固定的参数
     */
    protected JsonObject addBaseParamShopId(JsonObject mJsonObject) {
        // addProperty replaces an existing "shopId", so calling this twice or together with
        // addBaseParamShopIdPE leaves a single value.
        mJsonObject.addProperty("shopId", SPUtil.getSPData("ShopId"));
        return mJsonObject;
    }

    protected JsonObject addBaseParamUUID(JsonObject mJsonObject) {
        // Sends the stored device value with the "andr" prefix; addBaseParamUUIDWithoutFlag writes
        // the same key without it, so whichever runs last wins.
        mJsonObject.addProperty("uuid", "andr" + SPUtil.getSPData("SMISN"));
        return mJsonObject;
    }

    protected JsonObject addBaseParamVersionCode(JsonObject mJsonObject) {
        mJsonObject.addProperty("version", "1.2.9.2");
        return mJsonObject;
    }

    protected JsonObject addBaseParamShopIdPE(JsonObject mJsonObject) {
        mJsonObject.addProperty("shopId", SPUtil.getSPData("ShopId"));
        return mJsonObject;
    }

    protected JsonObject addBaseParamUUIDWithoutFlag(JsonObject mJsonObject) {
        mJsonObject.addProperty("uuid", SPUtil.getSPData("SMISN"));
        return mJsonObject;
    }

    protected JsonObject addBaseParamToken(JsonObject mJsonObject) {
        mJsonObject.addProperty("token", SPUtil.getSPData("UserToken"));
        return mJsonObject;
    }

    /**
     * Writes the same "userName" key as addBaseParamPeopleName, but from a different preference;
     * calling both keeps the later one.
     */
    protected JsonObject addBaseParamUserName(JsonObject mJsonObject) {
        mJsonObject.addProperty("userName", SPUtil.getSPData("UserName"));
        return mJsonObject;
    }

    protected JsonObject addBaseParamPeopleName(JsonObject mJsonObject) {
        mJsonObject.addProperty("userName", SPUtil.getSPData("PeopleName"));
        return mJsonObject;
    }

    /**
     * addBaseParamUserWorkNumPwd also writes "userCode" (from a different preference), so the
     * order of these two calls decides which value is sent.
     */
    protected JsonObject addBaseParamUserCode(JsonObject mJsonObject) {
        mJsonObject.addProperty("userCode", SPUtil.getSPData("UserNCode"));
        return mJsonObject;
    }

    protected JsonObject addBaseParamUserPhone(JsonObject mJsonObject) {
        mJsonObject.addProperty("userPhone", SPUtil.getSPData("UserMobile"));
        return mJsonObject;
    }

    protected JsonObject addBaseParamUserWorkNumPwd(JsonObject mJsonObject) {
        String userId = SPUtil.getSPData("WorkNumber");
        String userCode = SPUtil.getSPData("PeoplePwd");
        mJsonObject.addProperty("userId", userId);
        mJsonObject.addProperty("userCode", userCode);
        return mJsonObject;
    }


    /**
     * Expects T to be BaseResponse or a subclass, because the body is cast to it. Success means
     * the body's status equals "0"; any other non-empty status becomes the error code.
     */
    protected <T> void baseAsyncRequest(Context context, final Call<T> call, final ApiCallback<T> callback) throws Exception {
        // When offline, onFailure and onFinish fire synchronously before returning, and onStart is
        // never called, so callers should not rely on onStart to pair with onFinish.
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

        // enqueue runs the request in the background; Retrofit on Android delivers these callbacks
        // on the main thread by default.
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // Only 4xx and 5xx codes are treated as HTTP failures, where message() is the
                // reason phrase. Any other code, such as 200 or 304, falls through to reading the
                // body.
                if (response.code() >= 400 && response.code() <= 599) {
                    Logger.e("onFailure:" + response.message());
                    if (callback != null) {
                        callback.onFailure(response.code(), response.message());
                    }
                } else {
                    Logger.d("onSuccess");
                    BaseResponse baseResponse = (BaseResponse) response.body();
                    // An empty or missing status is reported as errorCode 0. That is distinct from
                    // success, which requires the status text "0".
                    if (!EmptyUtils.isEmpty(baseResponse.status)) {
                        if (baseResponse.status.equals(STATUS_SUCCESS)) {
                            if (callback != null) {
                                callback.onSuccess(response.body());
                            }
                        } else {
                            if (callback != null) {
                                // The status must be numeric text for parseInt, for example "1003"
                                // gives errorCode 1003.
                                callback.onFailure(Integer.parseInt(baseResponse.status), baseResponse.message);
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(0, baseResponse.message);
                        }
                    }
                }
                // onFinish runs after either branch, so UI cleanup placed there happens once per
                // response.
                if (callback != null) {
                    callback.onFinish();
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                Logger.e("onFailure:" + t.getMessage());
                if (callback != null) {
                    // Transport errors such as a timeout or refused connection arrive here rather
                    // than in onResponse, with the exception text as the message.
                    callback.onFailure(NETWORK_ERROR, t.getMessage());
                }
                if (callback != null) {
                    callback.onFinish();
                }
            }
        });
    }

    /**
     * 异步请求
     *
     * @param context
     * @param call
     * @param callback
     * @param <T>
     * @throws Exception
     */
    protected <T> void memberAsyncRequest(Context context, final Call<T> call, final ApiCallback<T> callback) throws Exception {
        // Same flow as baseAsyncRequest, but T must be MemberModel or a subclass, and the body's
        // errcode and errmsg fields replace status and message.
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
                    Logger.e("onFailure:" + response.message());
                    if (callback != null) {
                        callback.onFailure(response.code(), response.message());
                    }
                } else {
                    Logger.d("onSuccess");
                    MemberModel baseResponse = (MemberModel) response.body();
                    // An errcode of "0" succeeds; a non-empty errcode such as "40001" is parsed to
                    // errorCode 40001 with errmsg; an empty errcode gives errorCode 0.
                    if (!EmptyUtils.isEmpty(baseResponse.errcode)) {
                        if (baseResponse.errcode.equals(STATUS_SUCCESS)) {
                            if (callback != null) {
                                callback.onSuccess(response.body());
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure(Integer.parseInt(baseResponse.errcode), baseResponse.errmsg);
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(0, baseResponse.errmsg);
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
     * 异步请求
     *
     * @param context
     * @param call
     * @param callback
     * @param <T>
     * @throws Exception
     */
    protected <T> void baseAsyncRequestReturnCode(Context context, final Call<T> call, final ApiCallback<T> callback) throws Exception {
        // Like baseAsyncRequest, but it judges the body by its code field and looks for the
        // failure text in three possible fields.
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
                    Logger.e("onFailure:" + response.message());
                    if (callback != null) {
                        callback.onFailure(response.code(), response.message());
                    }
                } else {
                    Logger.d("onSuccess");
                    BaseResponse baseResponse = (BaseResponse) response.body();
                    if (!EmptyUtils.isEmpty(baseResponse.code)) {
                        if (baseResponse.code.equals("0")) {
                            if (callback != null) {
                                callback.onSuccess(response.body());
                            }
                        } else {
                            if (callback != null) {
                                // The first non-empty of message, msg and error is used. If
                                // message and msg are both empty, error is passed even when it is
                                // empty too.
                                if (!EmptyUtils.isEmpty(baseResponse.message)) {
                                    callback.onFailure(Integer.parseInt(baseResponse.code), baseResponse.message);
                                } else if (!EmptyUtils.isEmpty(baseResponse.msg)) {
                                    callback.onFailure(Integer.parseInt(baseResponse.code), baseResponse.msg);
                                } else {
                                    callback.onFailure(Integer.parseInt(baseResponse.code), baseResponse.error);
                                }
                            }
                        }
                    } else {
                        if (callback != null) {
                            // Only message is tried here, not msg or error.
                            callback.onFailure(0, baseResponse.message);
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
     * 同步请求
     *
     * @param call
     * @param callback
     * @param <T>
     */
    protected <T> void baseSyncRequestReturnCode(Context context, Call<T> call, ApiCallback<T> callback)
            throws Exception {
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
        // An IOException from execute propagates out through the throws clause, and neither
        // onFailure nor onFinish is called for it.
        Response<T> response = call.execute();
        if (response.code() >= 400 && response.code() <= 599) {
            Logger.e("onFailure:" + response.message());
            if (callback != null) {
                callback.onFailure(response.code(), response.message());
            }
        } else {
            Logger.d("onSuccess");
            // Same code, message, msg and error rules as the asynchronous ReturnCode variant.
            BaseResponse baseResponse = (BaseResponse) response.body();
            if (!EmptyUtils.isEmpty(baseResponse.code)) {
                if (baseResponse.code.equals("0")) {
                    if (callback != null) {
                        callback.onSuccess(response.body());
                    }
                } else {
                    if (callback != null) {
                        if (!EmptyUtils.isEmpty(baseResponse.message)) {
                            callback.onFailure(Integer.parseInt(baseResponse.code), baseResponse.message);
                        } else if (!EmptyUtils.isEmpty(baseResponse.msg)) {
                            callback.onFailure(Integer.parseInt(baseResponse.code), baseResponse.msg);
                        } else {
                            callback.onFailure(Integer.parseInt(baseResponse.code), baseResponse.error);
                        }
                    }
                }
            } else {
                if (callback != null) {
                    callback.onFailure(0, baseResponse.message);
                }
            }
        }
        if (callback != null) {
            callback.onFinish();
        }
    }


    /**
     * 同步请求
     *
     * @param call
     * @param callback
     * @param <T>
     */
    protected <T> void baseSyncRequest(Context context, Call<T> call, ApiCallback<T> callback)
            throws Exception {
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
        // Runs on the calling thread; as in baseSyncRequestReturnCode, an IOException escapes
        // without onFinish.
        Response<T> response = call.execute();
        if (response.code() >= 400 && response.code() <= 599) {
            Logger.e("onFailure:" + response.message());
            if (callback != null) {
                callback.onFailure(response.code(), response.message());
            }
        } else {
            Logger.d("onSuccess");
            if (callback != null) {
                // The body is passed through unchecked and can be null, for example on an empty
                // 204 response.
                callback.onSuccess(response.body());
            }
        }
        if (callback != null) {
            callback.onFinish();
        }
    }

    /**
     * Asynchronous counterpart of baseSyncRequest: the body is not inspected, so any T works, and
     * the callback must judge the payload itself.
     */
    protected <T> void smiBaseAsyncRequest(Context context, final Call<T> call, final ApiCallback<T> callback) throws Exception {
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

    /**
     * 异步请求
     *
     * @param context
     * @param call
     * @param callback
     * @param <T>
     * @throws Exception
     */
    protected <T> void baseCrmAsyncRequest(Context context, final Call<T> call, final ApiCallback<T> callback) throws Exception {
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
                    Logger.e("onFailure:" + response.message());
                    if (callback != null) {
                        callback.onFailure(response.code(), response.message());
                    }
                } else {
                    Logger.d("onSuccess");

                    String errcode = "";
                    String errmsg = "";
                    // Round-tripping through JSON turns the typed body into a plain map, so
                    // errcode and errmsg are found by key whatever class T is.
                    HashMap resultMap = (HashMap) GsonUtil.toObject(GsonUtil.toJson(response.body()), HashMap.class);
                    if (EmptyUtils.isNotEmpty(resultMap)) {
                        if (EmptyUtils.isNotEmpty(resultMap.get("errmsg"))) {
                            // String concatenation turns any JSON value into text, so a numeric
                            // errmsg such as 12 becomes "12.0".
                            errmsg = ""+resultMap.get("errmsg");
                        }
                        if (EmptyUtils.isNotEmpty(resultMap.get("errcode"))) {
                            // Gson parses numbers as doubles; format drops the trailing ".0"
                            errcode = new DecimalFormat("#.##").format(resultMap.get("errcode"));
                        }
                    }

                    if (EmptyUtils.isNotEmpty(errcode)) {
                        if (errcode.equals("0")) {
                            if (callback != null) {
                                callback.onSuccess(response.body());
                            }
                        } else {
                            if (callback != null) {
                                // parseInt needs an integral string; a fractional errcode such as
                                // 1.5 formats as "1.5" and cannot be parsed.
                                callback.onFailure(Integer.parseInt(errcode), errmsg);
                            }
                        }
                    } else {
                        if (callback != null) {
                            // Reached when errcode is absent. errmsg stays "" unless the body
                            // carried one.
                            callback.onFailure(0, errmsg);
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


}
