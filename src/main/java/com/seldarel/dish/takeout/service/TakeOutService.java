/*
 * Declares the Retrofit endpoints for take-out orders: listing, detail, fetching new orders,
 * marking an order as received, agreeing a refund, and the delivery calls that create a delivery,
 * add a tip and speed up the driver. Each method returns an unexecuted Call whose response body is
 * wrapped in BaseModel, so nothing is sent until the caller runs execute or enqueue. The relative
 * paths resolve against the base URL of whichever Retrofit instance builds this interface.
 */
package com.seldarel.dish.takeout.service;

import com.google.gson.JsonObject;
import com.seldarel.dish.takeout.entity.TOOrder;
import com.seldarel.dish.takeout.entity.TOOrderListData;
import com.seldarel.dish.takeout.net.model.BaseModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface TakeOutService {
    /**
     * 查询外卖订单列表
     *
     * @param params
     * @return
     */
    @POST("king/list")
    Call<BaseModel<TOOrderListData>> getTakeOutOrderList(@Body JsonObject params);

    /**
     * 订单详情
     *
     * @param params
     * @return
     */
    @POST("king/orderInfo")
    Call<BaseModel<TOOrder>> orderListOrderDetails(@Body JsonObject params);

    /**
     * 查询新的外卖订单
     *
     * @param sid
     * @param token
     * @param version
     * @param uuid
     * @param userCode
     * @return
     */
    @FormUrlEncoded
    @POST("king/detail")
    Call<BaseModel<TOOrder[]>> getTakeOutNewOrders(@Field("sid") int sid,
                                                   @Field("token") String token,
                                                   @Field("version") String version,
                                                   @Field("uuid") String uuid,
                                                   @Field("userCode") String userCode);

    /**
     * Uses the same king/detail path as the form POST above, but as a GET that sends only sid and
     * token in the query string, with sid passed as text rather than an int.
     */
    @GET("king/detail")
    Call<BaseModel<TOOrder[]>> getTakeOutNewOrders(@Query("sid") String sid, @Query("token") String token);

    /**
     * 订单新的外卖订单
     *
     * @param params
     * @return
     */
    @POST("king/detail")
    Call<BaseModel<TOOrder[]>> getTakeOutNewOrders(@Body JsonObject params);

    /**
     * 订单新的外卖订单
     *
     * @param fullUrl
     * @return
     */
    @POST
    Call<BaseModel<TOOrder[]>> getTakeOutNewOrders(@Url String fullUrl);

    /**
     * 设置外卖订单为已收单
     *
     * @param params
     * @return
     */
    @POST("king/mark")
    Call<BaseModel<String>> takeOutOrderReception(@Body JsonObject params);

    /**
     * Posts to king/agree; the payload of the wrapped reply is read as a String, as for the
     * reception mark above.
     */
    @POST("king/agree")
    Call<BaseModel<String>> takeOutOrderRefund(@Body JsonObject params);

    /**
     * 外卖派送下单
     *
     * @param params
     * @return -
     */
    @POST("king/pscreate")
    Call<BaseModel> orderCreateDeliverOrder(@Body JsonObject params);

    /**
     * 外卖派送菜鸟小费增加
     *
     * @param params
     * @return -
     */
    @POST("king/tip")
    Call<BaseModel> takeOutDeliverOrderDispose(@Body JsonObject params);

    /**
     * 外卖派送菜鸟配送员加速
     *
     * @param params
     * @return -
     */
    @POST("king/driver")
    Call<BaseModel> takeOutDeliverOrderDriverDispose(@Body JsonObject params);
}
