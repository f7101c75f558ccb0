package com.seldarel.dish.takeout.presenter;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.seldarel.dish.takeout.TakeOutApi;
import com.seldarel.dish.takeout.base.BasePresenter;
import com.seldarel.dish.takeout.entity.TOOrder;
import com.seldarel.dish.takeout.entity.TOOrderListData;
import com.seldarel.dish.takeout.net.ApiCallback;
import com.seldarel.dish.takeout.net.model.BaseModel;
import com.seldarel.dish.takeout.util.StringUtil;

import java.math.BigDecimal;

/**
 * 外卖功能
 */
public class TakeOutPImpl extends BasePresenter {

    /**
     * （读取手机状态）点餐
     */
    public final static int READ_PHONE_STATE_CODE_MAIN = 0x108;

    /**
     * 点菜的菜品是售罄状态
     */
    public final static int ORDER_DISH_MEAL_MLST_MENU_SELL_OUT = 0x110;

    /**
     * （读取手机状态）更新
     */
    public final static int READ_PHONE_STATE_CODE_UPDATE = 0x109;

    /**
     * uuid前缀
     */
    private final String BD_PARAM_UUID_PREFIX = "andr";

    public TakeOutPImpl() {
        super();
    }

    /**
     * URL请求外卖新订单
     *
     * @param context       上下文
     * @param shopId        商铺id
     * @param apiCallback   访问结果
     */
    public void getTakeOutNewOrdersByUrl(Context context, String shopId, ApiCallback<BaseModel<TOOrder[]>> apiCallback) {
        // The query URL is built by plain concatenation, so shopId is sent exactly as given.
        String url = "http://data.takeout.example/dishes/orders/detail?sid=" + shopId;
        // Each request overwrites call, so this field keeps only the handle of the latest request.
        call = TakeOutApi.getInstance().getTakeOutNewOrders(context, url, apiCallback);
    }

    /**
     * 请求外卖新订单
     *
     * @param context       上下文
     * @param url           请求地址
     * @param shopId        商铺id
     * @param apiCallback   访问结果
     */
    public void getTakeOutNewOrders(Context context, String url, String shopId, ApiCallback<BaseModel<TOOrder[]>> apiCallback) {
        call = TakeOutApi.getInstance().getTakeOutNewOrders(context, url, shopId, apiCallback);
    }

    /**
     * 请求外卖新订单
     *
     * @param context       上下文
     * @param orderType     订单进行分类(7:订单历史 6:新订单 0：待支付订单 1:已支付订单 2：待配餐订单 3：配餐中订单 4：待配送订单 5：配送中订单)
     * @param startTime     时间区间
     * @param endTime       时间区间
     * @param shopId        商铺id
     * @param apiCallback   访问结果
     */
    public void getTakeOutNewOrders(Context context, int orderType, String startTime, String endTime, String shopId, ApiCallback<BaseModel<TOOrder[]>> apiCallback) {
        call = TakeOutApi.getInstance().getTakeOutNewOrders(context, orderType, startTime, endTime, shopId, apiCallback);
    }

    /**
     * 请求外卖新订单
     *
     * @param context       上下文
     * @param apiCallback   访问结果
     */
    public void getTakeOutNewOrders(Context context, ApiCallback<BaseModel<TOOrder[]>> apiCallback) {
        // 请求参数数据
        JsonObject requestData = new JsonObject();
        // 新订单列表页面
        call = TakeOutApi.getInstance().getTakeOutNewOrders(context, requestData, apiCallback);
    }

    /**
     * 接单
     *
     * @param context       上下文
     * @param takeOutOrder  外卖订单实体类
     * @param apiCallback   访问结果
     */
    public void takeOutOrderReception(final Context context, TOOrder takeOutOrder, ApiCallback<BaseModel<String>> apiCallback) {
        // 请求参数数据
        JsonObject requestData = new JsonObject();
        // 订单id
        requestData.addProperty("orderId", StringUtil.getValue(takeOutOrder.orderId));
        requestData.addProperty("addNum", StringUtil.getValue(takeOutOrder.addNum));
        // shopOrderId is always sent as an empty string when accepting an order.
        requestData.addProperty("shopOrderId", "");
        // The opcode is the permission code the server checks for this action.
        requestData.addProperty("opcode", AccessCode.WM_JD.getAccessCode());
        // 调用接口
        call = TakeOutApi.getInstance().takeOutOrderReception(context, requestData, apiCallback);
    }

    /**
     * 退款同意/驳回
     *
     * @param context       上下文
     * @param orderId       订单id
     * @param shopId        商铺id
     * @param agree         3 驳回，其他 同意
     * @param memo          驳回原因
     * @param apiCallback       访问结果
     */
    public void takeOutOrderRefund(Context context, String orderId, int shopId, int agree, String memo, ApiCallback<BaseModel<String>> apiCallback) {
        // 请求参数数据
        JsonObject requestData = new JsonObject();
        // 订单id
        requestData.addProperty("orderId", orderId);
        // 商铺id
        requestData.addProperty("shopId", shopId);
        // 是否同意（3驳回）
        requestData.addProperty("agree", agree);
        // 备注（取消订单退款,申请退单退款驳回原因）
        requestData.addProperty("memo", memo);
        // 权限码
        if (agree == 3) {
            // Only agree == 3 sends the reject opcode. Any other value, including 0, sends
            // WM_TUI_OK.
            requestData.addProperty("opcode", AccessCode.WM_TUI_NO.getAccessCode());
        } else {
            requestData.addProperty("opcode", AccessCode.WM_TUI_OK.getAccessCode());
        }
        // 调用接口
        call = TakeOutApi.getInstance().takeOutOrderRefund(context, requestData, apiCallback);
    }

    /**
     * 订单列表 订单分类列表
     *
     * @param context           上下文
     * @param orderType         订单进行分类(7:订单历史 6:新订单 0：待支付订单 1:已支付订单 2：待配餐订单 3：配餐中订单 4：待配送订单 5：配送中订单)
     * @param apiCallback       访问结果
     */
    public void getTakeOutOrderList(Context context, int orderType, String startTime, String endTime, ApiCallback<BaseModel<TOOrderListData>> apiCallback) {
        // 请求参数数据
        JsonObject requestData = new JsonObject();
        /**
         * 订单进行分类，(7:订单历史 6:新订单 0：待支付订单 1:已支付订单 2：待配餐订单 3：配餐中订单 4：待配送订单 5：配送中订单)
         */
        requestData.addProperty("orderType", orderType);

        /**
         * 下单时间
         */
        if (!startTime.trim().isEmpty()) {
            // 时间段开始时间和结束时间
            JsonArray timeList = new JsonArray();
            // Reached only when startTime is non-blank; startTime must not be null because trim()
            // is called on it. endTime is added as given, with no check.
            JsonPrimitive jStartTime = new JsonPrimitive(startTime);
            JsonPrimitive jEndTime = new JsonPrimitive(endTime);
            timeList.add(jStartTime);
            timeList.add(jEndTime);

            // Both bounds go out as one array under the "startTime" key, e.g. "startTime": [start,
            // end].
            requestData.add("startTime", timeList);
        }

        // 调用接口
        call = TakeOutApi.getInstance().getTakeOutOrderList(context, requestData, apiCallback);
    }

    /**
     * 配送订单处理
     *
     * @param context       上下文
     * @param orderId       订单id
     * @param isTip         1调整金额，0取消配送
     * @param tip           加价金额
     * @param memo          加价原因
     * @param apiCallback       访问结果
     */
    public void takeOutDeliverOrderDispose(Context context, String orderId, int isTip, BigDecimal tip, String memo, ApiCallback<BaseModel> apiCallback) {
        // 请求参数数据
        JsonObject requestData = new JsonObject();
        // 订单id
        requestData.addProperty("orderId", orderId);
        // 1调整金额，0取消配送
        requestData.addProperty("isTip", isTip);
        // 加价金额
        requestData.addProperty("tip", tip);
        // 加价原因
        requestData.addProperty("memo", memo);
        // 权限码
        if (isTip == 1) {
            // Only isTip == 1 sends the tip opcode. Every other value sends the cancel opcode,
            // while tip and memo are still included.
            requestData.addProperty("opcode", AccessCode.WM_PS_TIP.getAccessCode());
        } else {
            requestData.addProperty("opcode", AccessCode.WM_PS_CANCEL.getAccessCode());
        }
        // 调用接口
        call = TakeOutApi.getInstance().takeOutDeliverOrderDispose(context, requestData, apiCallback);
    }

    /**
     * 配送订单配送员
     *
     * @param context       上下文
     * @param orderId       订单id
     * @param status        抢单：2，点单：100，开始配送：3，配送完成：4
     * @param mobile        配送员
     * @param apiCallback       访问结果
     */
    public void takeOutDeliverOrderDriverDispose(Context context, String orderId, int status, String mobile, ApiCallback<BaseModel> apiCallback) {
        // 请求参数数据
        JsonObject requestData = new JsonObject();
        // 订单id
        requestData.addProperty("orderId", orderId);
        //  抢单：2，点单：100，开始配送：3，配送完成：4
        requestData.addProperty("status", status);
        // 配送员
        requestData.addProperty("mobile", mobile);
        // 权限码
        if (status == 2) {
            // A status other than 2, 100, 3 or 4 sends the request with no opcode at all.
            requestData.addProperty("opcode", AccessCode.WM_PS_QS_JD.getAccessCode());
        } else if (status == 100) {
            requestData.addProperty("opcode", AccessCode.WM_PS_QS_DD.getAccessCode());
        } else if (status == 3) {
            requestData.addProperty("opcode", AccessCode.WM_PS_QS_KSPS.getAccessCode());
        } else if (status == 4) {
            requestData.addProperty("opcode", AccessCode.WM_PS_QS_PSWC.getAccessCode());
        }
        // 调用接口
        call = TakeOutApi.getInstance().takeOutDeliverOrderDriverDispose(context, requestData, apiCallback);
    }

    /**
     * 订单列表 订单详情
     *
     * @param context       上下文
     * @param orderId       订单id
     * @param apiCallback       访问结果
     */
    public void orderListOrderDetails(Context context, String orderId, ApiCallback<BaseModel<TOOrder>> apiCallback) {
        // 请求参数数据
        JsonObject requestData = new JsonObject();
        // 订单id
        requestData.addProperty("orderId", orderId);
        // 权限码
        requestData.addProperty("opcode", AccessCode.WM_DD_XQ.getAccessCode());
        // 调用接口
        call = TakeOutApi.getInstance().orderListOrderDetails(context, requestData, apiCallback);
    }

    /**
     * 订单配送
     *
     * @param context       上下文
     * @param orderId       订单id
     * @param deliver       产生哪种配送单，3：自行配送，2：美团配送，1：饿了么配送
     * @param isDelay       配送单产生时间
     * @param apiCallback       访问结果
     */
    public void orderCreateDeliverOrder(Context context, String orderId, int deliver, int isDelay, ApiCallback<BaseModel> apiCallback) {
        // 请求参数数据Model
        JsonObject requestData = new JsonObject();
        // 订单id
        requestData.addProperty("orderId", orderId);

        // 产生哪种配送单,3：自行配送，2：美团配送，1：饿了么配送
        if (deliver > 0) {
            // deliver is sent only when it is positive. For 0 or a negative value the key is left
            // out entirely.
            requestData.addProperty("deliver", deliver);
        }

        /**
         * 手动配送，传1
         */
        requestData.addProperty("isHand", "1");

        // 配送单产生时间
        requestData.addProperty("isDelay", isDelay);

        // 权限码
        requestData.addProperty("opcode", AccessCode.WM_PS_CREATE.getAccessCode());
        // 调用接口
        call = TakeOutApi.getInstance().orderCreateDeliverOrder(context, requestData, apiCallback);
    }
}
