package com.seldarel.dish.service;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.seldarel.dish.entity.AD;
import com.seldarel.dish.entity.ResultData;
import com.seldarel.dish.entity.TableInfoData;
import com.seldarel.dish.entity.UserData;
import com.seldarel.dish.entity.customer.Customer;
import com.seldarel.dish.entity.db.BaseData;
import com.seldarel.dish.entity.db.Menu;
import com.seldarel.dish.entity.member.CardPlan;
import com.seldarel.dish.entity.member.ECoupon;
import com.seldarel.dish.entity.member.MemberPaySum;
import com.seldarel.dish.entity.member.OECoupon;
import com.seldarel.dish.entity.online.LoginData;
import com.seldarel.dish.entity.order.OrderAmount;
import com.seldarel.dish.entity.payment.CashierData;
import com.seldarel.dish.entity.payment.CheckOutOrderResult;
import com.seldarel.dish.entity.payment.ScanPayResult;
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
import com.seldarel.dish.net.model.BaseModel;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * SMI - com.seldarel.dish.service
 * 描述：SMI dish service
 */
public interface SMIDishService {
    // 接口检测。
    @POST("test.do")
    Call<BaseModel> serverUrlTest();

    // 获取桌台列表。
    @POST("downLoadTableInfo.do")
    Call<BaseModel<HallTables[]>> getHallTablesData(@Body JsonObject jsonObject);

    // 验证人员信息合法性。
    @FormUrlEncoded
    @POST("mobLogin.do")
    Call<BaseModel<UserData>> verifyPeopleInfo(@FieldMap Map<String, String> params);

    // 下载此终端上可出售的菜品。
    @POST("downLoadSellOut.do")
    Call<BaseModel<Menu[]>> getSellOutMenus(@Body JsonObject jsonObject);

    // 下载已停售菜品。
    @POST("downLoadSellOut.do")
    Call<BaseModel<JsonArray>> uploadOrderCardPayResettle(@Body JsonObject jsonObject);

    // 下载菜品分类打印规则等基础资料。
    @POST("downLoadPrint.do")
    Call<BaseModel<PrintData>> getPrintData(@Body JsonObject jsonObject);

    // 下载菜品资料、语言包。
    @POST("downLoadData.do")
    Call<BaseModel<BaseData>> getBaseData(@Body JsonObject jsonObject);

    // 更新已停售菜品。
    @POST("sellOut.do")
    Call<BaseModel> menuSellOut(@Body JsonObject jsonObject);

    // 接单。
    @POST("upMenu.do")
    Call<BaseModel> tableOrderCallWaitUp(@Body JsonObject jsonObject);

    // 清台。
    @POST("clear.do")
    Call<BaseModel> tableClear(@Body JsonObject jsonObject);

    // 取单/开单、并台、并单、拆台、转单。
    @POST("changeTable.do")
    Call<BaseModel<TableInfoData>> getTableInfo(@Body JsonObject jsonObject);

    //取单。
    @POST("changeTable.do")
    Call<BaseModel<TableInfoData>> getOrderInfo(@Body JsonObject jsonObject);

    // 快捷退单。
    @POST("outMenu.do")
    Call<BaseModel> outMenu(@Body JsonObject jsonObject);

    // 菜品拆分。
    @POST("changeProduct.do")
    Call<BaseModel<String>> getChangeProduct(@Body JsonObject jsonObject);

    // 修改订单菜品时，服务器验证。
    @POST("feeMenu.do")
    Call<BaseModel<JsonObject>> orderDish(@Body JsonObject jsonObject);

    // 订单菜品退菜。
    @POST("refundItem.do")
    Call<BaseModel<ResultData>> orderMenuRefund(@Body JsonObject jsonObject);

    // 订单菜品催菜。
    @POST("urgeItem.do")
    Call<BaseModel<ResultData>> orderMenuUrge(@Body JsonObject jsonObject);

    // 订单重算。
    @POST("recheck.do")
    Call<BaseModel<JsonObject>> getOrderResettle(@Body JsonObject jsonObject);

    // 解绑、换台等操作。
    @POST("divertTab.do")
    Call<BaseModel> orderTableOperation(@Body JsonObject jsonObject);

    // 获取当前自助版终端绑定的快餐版终端的对照map
    @POST("bindMenuMap.do")
    Call<BaseModel<String>> getBindMap(@Body JsonObject jsonObject);

    // 根据类型打印。
    @POST("printByType.do")
    Call<BaseModel> getFastPrintBill(@Body JsonObject jsonObject);

    // 女神 - 获取订单数据（获取加减菜）。
    @POST("orderList.do")
    Call<BaseModel<OrderList>> getOrderListData(@Body JsonObject jsonObject);

    //查询订单详情
    @POST
    Call<BaseModel<RecordOrder>> getVerificationOrderDetail(@Url String url);

    //订单验证
    @POST("gapi/veri")
    Call<BaseModel> orderDetailVerification(@Body JsonObject jsonObject);

    //女神 - 支付宝、微信支付扫码。
    @POST("sendPayment.do")
    Call<BaseModel<ScanPayResult>> multiplePayment(@Body JsonObject jsonObject);

    // 女神 - 支付宝、微信轮询支付结果。
    @POST("sendPayment.do")
    Call<BaseModel<ScanPayResult>> getScanPayData(@Body JsonObject jsonObject);

    // 女神 - 现结或签账。
    @POST("checkOut.do")
    Call<BaseModel<CheckOutOrderResult>> getCashOrCheckOutData(@Body JsonObject jsonObject);

    // 女神 - 验证人工优惠。
    @POST("discount.do")
    Call<BaseModel<OrderAmount>> verifyManualDiscount(@Body JsonObject jsonObject);

    // 女神 - 验证人工抹零。
    @POST("zeroSuppression.do")
    Call<BaseModel<OrderAmount>> verifyManualEraseOdd(@Body JsonObject jsonObject);

    // 女神 - 结账（算账）。
    @POST("calculateTotal.do")
    Call<BaseModel<CashierData>> verifyOrderCashier(@Body JsonObject jsonObject);

    // 移动支付 - 移动支付开单并点菜。
    @POST("sendPayAfterDish.do")
    Call<BaseModel<JsonObject>> payAndOrderDish(@Body JsonObject jsonObject);

    // *************************************** 会员 ***************************************
    // 根据会员姓名，电话，会员卡，扫码查询会员信息。
    @POST("wechat/crm/getCrmCardId")
    Call<BaseModel> getMemberData(@Body JsonObject jsonObject);

    // 通过H3会员接口获取会员信息。
    @POST("crm/getCardByApp")
    Call<BaseModel<WXMember>> getMemberInfo(@Body JsonObject jsonObject);

    // 通过H3会员接口按参数获取会员信息。
    @POST("crm/getCardByParam")
    Call<BaseModel<WXMember>> getMemberInfoByParam(@Body JsonObject jsonObject);

    // 获取H3会员详细信息。
    @POST("crm/getCrmCardId")
    Call<BaseModel<WXMember>> getMemberDetail(@Body JsonObject jsonObject);

    // 自助点餐 - 获取快餐会员子账户卡方案。
    @POST("crm/getCardPlan")
    Call<BaseModel<CardPlan[]>> getMemberCardPlans(@Body JsonObject jsonObject);

    // 自助点餐  - 激活会员卡。
    @POST("crm/hardCardRegister")
    Call<BaseModel> memberRegister(@Body JsonObject jsonObject);

    // 自助点餐  - 会员卡金额充值。
    @POST("crm/cardRechargeJxe")
    Call<BaseModel> memberCardRecharge(@Body JsonObject jsonObject);

    // 自助点餐  - 无卡消费（接口重用）
    @FormUrlEncoded
    @POST("crm/cardExpense")
    Call<BaseModel> getMemberConsumeData(@FieldMap Map<String, Object> params);

    // 自助点餐  - 行里开单并结算。
    @POST("crm/cardExpense")
    Call<BaseModel> getMemberConsumeData(@Body JsonObject jsonObject);

    // 自助点餐  - 获取统一支付,会员购物卡二维码。
    @POST("api/pay/paymentcode")
    Call<BaseModel> getMemberConsumeQRCodeData(@Body JsonObject jsonObject);

    // 轮询H3服务器通过支付结果
    @POST("crm/cardExpense")
    Call<BaseModel<WXMember>> getMemberConsumeResult(@Body JsonObject JSONObject);

    // 自助点餐 - 积分兑换礼品
    @POST("integral/convert")
    Call<BaseModel<WXMember>> memberGiftExchange(@Body JsonObject jsonObject);

    // 自助点餐 - 现金券使用(扫码)
    @POST("tapi/usebyscannew")
    Call<BaseModel<ECoupon[]>> memberOECCharge(@Body JsonObject jsonObject);

    // 自助点餐 - 电子券使用(扫码)
    @POST("tapi/usebyscan")
    Call<Object> couponCharges(@Body JsonObject jsonObject);

    // 自助点餐 - 插卡方式，验证会员卡是否注册
    @POST("check")
    Call<BaseModel> accessCodeVerify(@Body JsonObject jsonObject);

    // 自助点餐 - 获取会员电子券详情。
    @POST("tapi/couponlist")
    Call<MemberModel<ECoupon[]>> getMemberECoupons(@Body JsonObject jsonObject);

    // 自助点餐 - 获取会员纸质券详情。
    @POST("tapi/memberCoupon")
    Call<BaseModel<OECoupon[]>> getMemberOECoupons(@Body JsonObject jsonObject);

    // 在线用户登录。
    @POST("kingcloud/login")
    Call<BaseModel<LoginData>> onlineUserLogin(@Body JsonObject jsonObject);

    // 广告 - 广告列表。
    @POST("api/ads")
    Call<BaseModel<AD[]>> getADs(@Body JsonObject jsonObject);

    // 更新 - 检测APK更新。
    @GET("app/ks/{shopId}")
    Call<String> getAppVersionUpdateInfo(@Path("shopId") String shopId, @Query("softname") String softname, @Query("app") int app, @Query("ver") int ver, @Query("code") String code);

    // 更新 - 获取APP版本信息
    @GET
    Call<BaseModel<AppData>> getAppVersionInfo(@Url String url);

    // 更新 - 下载APK文件
    @GET
    Call<ResponseBody> getApkFile(@Url String url);

    // 一体机队列 - 队列类型列表
    @POST("api/offline/queueList")
    Call<BaseModel<QueueTableType[]>> getQueueTableTypes(@Body JsonObject jsonObject);

    // 一体机队列 - 取号
    @POST("api/offline/takeNumber")
    Call<BaseModel<QueueTakeData>> queueTableTypeTakeNumber(@Body JsonObject jsonObject);

    // 一体机队列 - 通过队列类型获取所有队列
    @POST("api/offline/queueInfoByType")
    Call<BaseModel<QueueTakeData[]>> queueQueryTakeNumberInfoByType(@Body JsonObject jsonObject);

    // 一体机队列 - 通过会员手机号、身份证、会员卡号获取号靠前的一个有效队列信息
    @POST("api/offline/queueInfo")
    Call<BaseModel<QueueTakeData[]>> queueQueryTakeNumberInfo(@Body JsonObject jsonObject);

    // 一体机队列 - 通过队列主键取消该队列
    @POST("api/offline/cancelQueue")
    Call<BaseModel> queueInfoCancel(@Body JsonObject jsonObject);

    // 一体机队列 - 队列收单
    @POST("api/offline/chargeQueue")
    Call<BaseModel> queueInfoCharge(@Body JsonObject jsonObject);

    // 一体机预订 - 获取预订订单信息列表
    @POST("api/offline/getOrderInfo")
    Call<BaseModel<ReserveOrder[]>> getReserveOrders(@Body JsonObject jsonObject);

    // 一体机预订 - 获取预订订单信息
    @POST("api/offline/getOrderInfo")
    Call<BaseModel<ReserveTableOrder>> getReserveTableInfoOrders(@Body JsonObject jsonObject);

    // 一体机预订 - 预订时间与预订数量
    @POST("api/offline/timeAndCount")
    Call<BaseModel<ReserveTime[]>> getReserveTimeCount(@Body JsonObject jsonObject);

    // 一体机预订 - 获取预订时间与预订桌台信息
    @POST("api/offline/getTimeAndTable")
    Call<BaseModel<ReserveData>> getReserveMapData(@Body JsonObject jsonObject);

    // 一体机预订 - 获取预订订单信息
    @POST("api/offline/getOrderId")
    Call<BaseModel<ReserveOrder>> getReserveOrderInfo(@Body JsonObject jsonObject);

    // 一体机预订 - 预订加入黑名单
    @POST("api/offline/black")
    Call<BaseModel> reserveAddToBlackList(@Body JsonObject jsonObject);

    //一体机预订 - 预订结账
    @POST("api/offline/chargeOff")
    Call<BaseModel> reserveOrderChargeOff(@Body JsonObject jsonObject);

    //一体机 - 预订锁台
    @POST("api/offline/reservedTable")
    Call<BaseModel> reservedTable(@Body JsonObject jsonObject);

    //一体机 - 释放锁台。
    @POST("api/offline/releaseTable")
    Call<BaseModel> releaseTable(@Body JsonObject jsonObject);

    //信息 - 终端设备注册
    @POST("terminalMachine/newLogin")
    Call<BaseModel<NewLoginData>> registerEquipment(@Body JsonObject jsonObject);

    //消息 - 环境切换通知云商服务器
    @POST("base/terminalMachine/editProfilesActive")
    Call<BaseModel> environmentChange(@Body JsonObject jsonObject);

    //信息 - 获取统计信息 今天
    @POST("report/today")
    Call<BaseModel<MGBusiness>> getBusinessData(@Body JsonObject jsonObject);

    //信息 - 获取历史统计信息
    @POST("report/date")
    Call<BaseModel<MGBusiness>> getBusinessOpenData(@Body JsonObject jsonObject);

    //信息 - 营业数据 - 历史信息
    @POST("report/orderPart")
    Call<BaseModel<BusinessSummarize>> getBusinessHistoryOrderData(@Body JsonObject jsonObject);

    //信息 - 营业数据 - 交接班
    @POST("jiaojie.do")
    Call<BaseModel<HandoverData>> getBusinessReportData(@Body JsonObject jsonObject);

    //信息 - 营业数据 - 在线交接班
    @POST("report/jiaojieban")
    Call<BaseModel<OnlineHandover>> onlineCashierHandover(@Body JsonObject jsonObject);

    //信息 - 营业数据 - 结算方式汇总
    @POST("report/verifyCardMx")
    Call<BaseModel<MemberPaySum>> getMemberPaySumData(@Body JsonObject jsonObject);

    //信息 - 营业数据 - 热销菜品
    @POST("report/menu")
    Call<BaseModel<HotSaleMenu[]>> getHotSaleMenus(@Body JsonObject jsonObject);

    //信息 - 营业数据 - 第三方结算方式汇总
    @POST("api/pay/verifyOrder")
    Call<BaseModel<ThirdPaySumData>> getThirdPartyPaySumData(@Body JsonObject jsonObject);

    //信息 - 营业数据 - 获取会员卡报表
    @POST("crm/cardReport")
    Call<BaseModel<MemberReport>> getMemberCardReport(@Body JsonObject jsonObject);

    // 获取顾客信息
    @POST("api/customer")
    Call<BaseModel<Customer>> getCustomerInfo(@Body JsonObject jsonObject);

}
