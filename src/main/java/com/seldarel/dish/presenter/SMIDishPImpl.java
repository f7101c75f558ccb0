/*
 * Turns caller arguments into request bodies for the dish server and passes each one to the
 * SMIDishApi singleton. The returned handle goes into the inherited call field, so each new
 * request replaces the one stored before it. Most methods copy arguments into a Gson JsonObject
 * under fixed keys; a few build a HashMap instead, and several read device and operator values
 * from SPUtil preferences such as SMISN, ShopId and PeopleName. The ordering methods walk each
 * cart dish and expand set-meal components through handMenuMlsts and addMlstJsonObject, taking
 * prices from getMenuUnitPrice and the local menu database. They can stop and report through the
 * callback before any request is sent.
 */
package com.seldarel.dish.presenter;

import android.content.Context;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.EncryptUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.seldarel.dish.R;
import com.seldarel.dish.SMIDishApi;
import com.seldarel.dish.base.BasePresenter;
import com.seldarel.dish.database.SMIDishDBOperateUtil;
import com.seldarel.dish.entity.AD;
import com.seldarel.dish.entity.RefundMenu;
import com.seldarel.dish.entity.ResultData;
import com.seldarel.dish.entity.TableInfoData;
import com.seldarel.dish.entity.UrgeMenu;
import com.seldarel.dish.entity.UserData;
import com.seldarel.dish.entity.customer.Customer;
import com.seldarel.dish.entity.db.Annotate;
import com.seldarel.dish.entity.db.Menu;
import com.seldarel.dish.entity.db.MenuSpec;
import com.seldarel.dish.entity.db.Mlst;
import com.seldarel.dish.entity.db.Msbumi;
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
import com.seldarel.dish.entity.reserve.ReserveDetail;
import com.seldarel.dish.entity.reserve.ReserveOrder;
import com.seldarel.dish.entity.reserve.ReserveTableOrder;
import com.seldarel.dish.entity.reserve.ReserveTime;
import com.seldarel.dish.entity.reserve.TCInfo;
import com.seldarel.dish.entity.update.AppData;
import com.seldarel.dish.entity.update.HallTables;
import com.seldarel.dish.model.MemberModel;
import com.seldarel.dish.net.ApiCallback;
import com.seldarel.dish.net.model.BaseModel;
import com.seldarel.dish.takeout.presenter.AccessCode;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.util.json.GsonUtil;
import com.seldarel.dish.widget.CustomToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * The only state declared here is the constants below. Apart from getRequestBody, the public
 * methods return void and report results only through the ApiCallback they receive, either via
 * SMIDishApi or, in the ordering methods, by calling it directly when they stop early.
 */
public class SMIDishPImpl extends BasePresenter {

    public static final int READ_PHONE_STATE_CODE_MAIN = 0x108;//264 main
    public static final int READ_PHONE_STATE_CODE_UPDATE = 0x109;//265 update
    /**
     * Used as the error code for callback.onFailure when a set-meal component is sold out, so a
     * caller can tell that rejection from other failures by comparing against this value.
     */
    public static final int ORDER_DISH_MEAL_MLST_MENU_SELL_OUT = 0x110;//272 order
    /**
     * Prepended to the serial stored under SMISN to form the uuid field in every ordering body, so
     * the server receives "andr" followed by the serial text.
     */
    private final String BD_PARAM_UUID_PREFIX = "andr";

    public SMIDishPImpl() {

    }

    /**
     * 设备注册接口
     */
    public void registerEquipment(Context mContext, String shopId, String uuid, ApiCallback<BaseModel<NewLoginData>> callback) {

        // shopId and the device uuid are sent as strings under shopId and code, and type is the
        // fixed string "3", the same literal getADs sends.
        JsonObject body = new JsonObject();
        body.addProperty("shopId", shopId);
        body.addProperty("code", uuid);
        body.addProperty("type", "3");
        call = SMIDishApi.getInstance().registerEquipment(mContext, body, callback);
    }

    /**
     *在线用户登录
     */
    public void onlineUserLogin(Context mContext, long shopId, String phone, String password, ApiCallback<BaseModel<LoginData>> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("shopId", shopId);
        body.addProperty("phone", phone);
        // EncryptUtils returns the MD5 digest as hex, and toLowerCase normalises its case so this
        // value matches the one accessCodeVerify builds from the same password; only the digest
        // goes into the body.
        body.addProperty("password", EncryptUtils.encryptMD5ToString(password).toLowerCase());
        call = SMIDishApi.getInstance().onlineUserLogin(mContext, body, callback);
    }

    /**
     * 获取广告接口
     */
    public void getADs(Context mContext, long shopId, int pos, ApiCallback<BaseModel<AD[]>> callback) {
        // shopId is added as a JSON number from the long, type as the fixed string "3" and pos as
        // the caller's int, so the same shop can ask for different ad positions.
        JsonObject body = new JsonObject();
        body.addProperty("shopId", shopId);
        body.addProperty("type", "3");
        body.addProperty("pos", pos);
        call = SMIDishApi.getInstance().getADs(mContext, body, callback);
    }

    /**
     * 服务连接测试
     */
    public void serverUrlTest(Context mContext, ApiCallback<BaseModel> callback) {

        // No body is built; the request goes out with only the context and callback, and the
        // callback's outcome is the whole result of the test.
        call = SMIDishApi.getInstance().serverUrlTest(mContext, callback);
    }

    /**
     * 获取营业数据
     */
    public void getBusinessData(Context mContext, long shopId, int selectType, int blongType, int isEa, int orderType, String startTime, String endTime, ApiCallback<BaseModel<MGBusiness>> callback) {
        // blongType is sent under hoursType and orderType under num. The start and end times pass
        // through as the caller's strings with no parsing or validation, so their format must
        // already match what the server reads.
        JsonObject body = new JsonObject();
        body.addProperty("shopId", shopId);
        body.addProperty("selectType", selectType);
        body.addProperty("startTime", startTime);
        body.addProperty("endTime", endTime);
        body.addProperty("hoursType", blongType);
        body.addProperty("num", orderType);
        call = SMIDishApi.getInstance().getBusinessData(mContext, body, callback);
    }
    /**
     * Builds exactly the same body as getBusinessData from the same arguments; the two differ only
     * in which SMIDishApi method receives it.
     */
    public void getBusinessOpenData(Context mContext, long shopId, int selectType, int blongType, int isEa, int orderType, String startTime, String endTime, ApiCallback<BaseModel<MGBusiness>> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("shopId", shopId);
        body.addProperty("selectType", selectType);
        body.addProperty("startTime", startTime);
        body.addProperty("endTime", endTime);
        body.addProperty("hoursType", blongType);
        body.addProperty("num", orderType);
        call = SMIDishApi.getInstance().getBusinessOpenData(mContext, body, callback);
    }

    /**
     * 获取热销菜品
     */
    public void getHotSaleMenus(Context mContext, long shopId, int selectType, int income, int payType, int state, String startTime, String endTime, ApiCallback<BaseModel<HotSaleMenu[]>> callback) {
        // The body holds just the shop, the select type and the time window as given strings.
        JsonObject body = new JsonObject();
        body.addProperty("shopId", shopId);
        body.addProperty("selectType", selectType);
        body.addProperty("startTime", startTime);
        body.addProperty("endTime", endTime);
        call = SMIDishApi.getInstance().getHotSaleMenus(mContext, body, callback);
    }

    /**
     * 获取历史账单数据
     */
    public void getBusinessHistoryOrderData(Context mContext, long shopId, int selectType, int orderType, int from, int billId, String startTime, String endTime, ApiCallback<BaseModel<BusinessSummarize>> callback) {
        // orderType travels as hoursType and billId as num, mirroring how getBusinessData maps its
        // fourth and last integer arguments.
        JsonObject body = new JsonObject();
        body.addProperty("shopId", shopId);
        body.addProperty("selectType", selectType);
        body.addProperty("startTime", startTime);
        body.addProperty("endTime", endTime);
        body.addProperty("hoursType", orderType);
        body.addProperty("num", billId);
        call = SMIDishApi.getInstance().getBusinessHistoryOrderData(mContext, body, callback);
    }

    /**
     * 会员消费
     *
     * @param memberId        会员号
     * @param deskCode        桌号
     * @param deskName        桌号名称
     * @param waiterOrderCode 后厨单号
     * @param shopId          店号
     * @param shopName        店名
     * @param posId           收款机ID
     * @param payMode         支付方式
     * @param payMoney        支付金额
     */
    public void getMemberConsumeData(Context mContext, String memberId, String deskCode, String deskName, String waiterOrderCode, String employeeCode, String employeeName, String hallCode, int tag, int shopId, String shopName, String posId, String payMode, BigDecimal payMoney, String payOrderCode, int posType, int isCode, String userId, String userCode, ApiCallback<BaseModel> callback) {

        // Each argument is copied under its own name. payMoney goes in through the Number
        // overload, so it is written as a JSON number with the BigDecimal's own digits rather than
        // as a formatted string.
        JsonObject body = new JsonObject();
        body.addProperty("memberId", memberId);
        body.addProperty("deskCode", deskCode);
        body.addProperty("deskName", deskName);
        body.addProperty("waiterOrderCode", waiterOrderCode);
        body.addProperty("employeeCode", employeeCode);
        body.addProperty("employeeName", employeeName);
        body.addProperty("hallCode", hallCode);
        body.addProperty("tag", tag);
        body.addProperty("shopId", shopId);
        body.addProperty("shopName", shopName);
        body.addProperty("posId", posId);
        body.addProperty("payMode", payMode);
        body.addProperty("payMoney", payMoney);
        body.addProperty("payOrderCode", payOrderCode);
        body.addProperty("posType", posType);
        body.addProperty("isCode", isCode);
        body.addProperty("userId", userId);
        body.addProperty("userCode", userCode);
        call = SMIDishApi.getInstance().getMemberConsumeData(mContext, body, callback);
    }

    /**
     * 获取会员信息
     */
    public void getMemberInfo(Context mContext, String memberCode, String memberBalance, int integral, int consumeType, ApiCallback<BaseModel<WXMember>> callback) {
        // The values map by position, not by name: memberCode becomes memberId, memberBalance
        // becomes phone, integral becomes isCode and consumeType becomes quans.
        JsonObject body = new JsonObject();
        body.addProperty("memberId", memberCode);
        body.addProperty("phone", memberBalance);
        body.addProperty("isCode", integral);
        body.addProperty("quans", consumeType);
        call = SMIDishApi.getInstance().getMemberInfo(mContext, body, callback);
    }

    /**
     * 获取会员信息
     */
    public void getMemberInfoByParam(Context mContext, String phoneNumber, int messageType, ApiCallback<BaseModel<WXMember>> callback) {
        // The first value is sent as hardCardNo and the second as quans, so the same lookup serves
        // whatever identifier the caller puts in the first argument.
        JsonObject body = new JsonObject();
        body.addProperty("hardCardNo", phoneNumber);
        body.addProperty("quans", messageType);
        call = SMIDishApi.getInstance().getMemberInfoByParam(mContext, body, callback);
    }

    /**
     * 会员注册
     */
    public void memberRegister(Context mContext, String memberCode, String memberName, String phone, long birthday, String hardCardNo, int isIcCard, int gender, String cardSn, String currRate, ApiCallback<BaseModel> callback) {
        // Optional text fields are added only when StringUtil.getValue of them is non-blank after
        // trimming, so the server sees those keys absent rather than empty. birthday is added only
        // when above zero, while memberName, isIcCard and gender are always written.
        JsonObject body = new JsonObject();
        //会员号
        if (!StringUtil.getValue(memberCode).trim().isEmpty())
            body.addProperty("memberCode", memberCode);
        //会员名称
        body.addProperty("memberName", memberName);
        //手机号码
        if (!StringUtil.getValue(phone).trim().isEmpty())
            body.addProperty("phone", phone);
        //生日
        if (birthday > 0)
            body.addProperty("birthday", birthday);
        //卡号
        if (!StringUtil.getValue(hardCardNo).trim().isEmpty())
            body.addProperty("hardCardNo", hardCardNo);
        //是否为临时卡
        body.addProperty("isIcCard", isIcCard);
        //性别
        body.addProperty("gender", gender);
        //卡序号
        if (!StringUtil.getValue(cardSn).trim().isEmpty())
            body.addProperty("cardSn", cardSn);
        //货币名称
        if (!StringUtil.getValue(currRate).trim().isEmpty())
            body.addProperty("currRate", currRate);
        // The body at this point holds between three keys, for a call with every optional field
        // blank, and nine keys when every optional field is filled.
        call = SMIDishApi.getInstance().memberRegister(mContext, body, callback);
    }

    /**
     * 会员查询优惠券
     */
    public void getMemberECoupons(Context mContext, String cno, String shop_id, ApiCallback<MemberModel<ECoupon[]>> callback) {
        // Unlike the other member lookups, the callback here is typed with MemberModel rather than
        // BaseModel, and the shop key uses the snake-case name shop_id.
        JsonObject body = new JsonObject();
        body.addProperty("cno", cno);
        body.addProperty("shop_id", shop_id);
        call = SMIDishApi.getInstance().getMemberECoupons(mContext, body, callback);
    }

    /**
     * 会员查询电子券
     */
    public void getMemberOECoupons(Context mContext, String phoneNumber, ApiCallback<BaseModel<OECoupon[]>> callback) {
        JsonObject body = new JsonObject();
        // The single argument is sent under the key openId.
        body.addProperty("openId", phoneNumber);
        call = SMIDishApi.getInstance().getMemberOECoupons(mContext, body, callback);
    }

    /**
     * 会员获取会员卡方案
     */
    public void getMemberCardPlans(Context mContext, ApiCallback<BaseModel<CardPlan[]>> callback) {
        // An empty JSON object is still built and sent, so the endpoint always receives a body
        // even though no filter is applied.
        JsonObject body = new JsonObject();

        call = SMIDishApi.getInstance().getMemberCardPlans(mContext, body, callback);
    }

    /**
     * 获取会员信息详情
     */
    public void getMemberDetail(Context mContext, String memberCode, int operation, int shopId, String posId, String cardName, String cardValidDate, ApiCallback<BaseModel<WXMember>> callback) {
        // operation goes out as isCode, cardName as userId and cardValidDate as userCode;
        // memberCode, shopId and posId keep their own names.
        JsonObject body = new JsonObject();
        body.addProperty("memberCode", memberCode);
        body.addProperty("isCode", operation);
        body.addProperty("shopId", shopId);
        body.addProperty("posId", posId);
        body.addProperty("userId", cardName);
        body.addProperty("userCode", cardValidDate);
        call = SMIDishApi.getInstance().getMemberDetail(mContext, body, callback);
    }

    /**
     * 会员子券抵扣完成
     */
    public void getMemberConsumeResult(Context mContext, WXMember member, String orderId, String payMode, String deskCode, String deskName, String employeeCode, String employeeName, String waiterOrderCode, String hallCode, BigDecimal payMoney, String payOrderCode, int isCode, int tag, BigDecimal integralMoney, ArrayList<String> codes, ApiCallback<BaseModel<WXMember>> callback) {

        // Each member field is passed through StringUtil.getValue before being added, so the
        // balances and identifiers go out as that helper's text. member itself must be non-null
        // because its fields are read directly.
        JsonObject body = new JsonObject();
        body.addProperty("orderId", orderId);
        body.addProperty("hardCardNo", StringUtil.getValue(member.hardCardNo));
        body.addProperty("memberId", StringUtil.getValue(member.memberId));
        body.addProperty("memberCode", StringUtil.getValue(member.memberCode));
        body.addProperty("balance", StringUtil.getValue(member.balance));
        body.addProperty("integralBalance", StringUtil.getValue(member.integralBalance));
        body.addProperty("storePrinBalance", StringUtil.getValue(member.storePrinBalance));
        body.addProperty("storeGiveBalance", StringUtil.getValue(member.storeGiveBalance));
        body.addProperty("xfGiveBalance", StringUtil.getValue(member.xfGiveBalance));
        body.addProperty("xfPrinBalance", StringUtil.getValue(member.xfPrinBalance));
        body.addProperty("employeeCode", employeeCode);
        body.addProperty("employeeName", employeeName);
        // posId comes from the stored SMISN preference rather than an argument, and posType is the
        // number 1 here, whereas memberCardRecharge sends the string "3".
        body.addProperty("posId", SPUtil.getSPData("SMISN"));
        body.addProperty("payMode", payMode);
        body.addProperty("posType", 1);
        body.addProperty("deskCode", deskCode);
        body.addProperty("deskName", deskName);
        body.addProperty("hallCode", hallCode);
        // If the waiter order code is blank after trimming, the order id stands in for it. For
        // example waiterOrderCode "  " with orderId "A100" sends "A100", while "K7" is sent as
        // "K7".
        body.addProperty("waiterOrderCode", StringUtil.getValue(waiterOrderCode).trim().isEmpty() ? orderId : StringUtil.getValue(waiterOrderCode));
        body.addProperty("payMoney", payMoney);
        body.addProperty("payOrderCode", payOrderCode);
        body.addProperty("isCode", isCode);
        body.addProperty("tag", tag);
        body.addProperty("integralMoney", integralMoney);

        // The codes key is always present: a null or empty list leaves it as an empty array
        // instead of omitting it.
        JsonArray eticketList = new JsonArray();
        if (!EmptyUtils.isEmpty(codes)) {
            for (int i = 0; i < codes.size(); i++) {
                // Each code string is parsed as JSON text with a fresh JsonParser, so a string
                // holding an object or array is sent as structure rather than quoted text; Gson
                // throws JsonSyntaxException on text it cannot parse.
                eticketList.add(new JsonParser().parse(codes.get(i)));
            }
        }
        body.add("codes", eticketList);
        call = SMIDishApi.getInstance().getMemberConsumeResult(mContext, body, callback);
    }

    /**
     * writeOffCodes is walked with a for-each, so it must be non-null; an empty array sends an
     * empty ticketCode list. operation_type is fixed at 1 here, while couponCharge takes it from
     * the caller.
     */
    public void memberOECCharge(Context mContext, String shopId, BigDecimal payMoney, String[] writeOffCodes, ApiCallback<BaseModel<ECoupon[]>> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("payMoney", payMoney);
        JsonArray codes = new JsonArray();
        for (String ticketCode : writeOffCodes) {
            codes.add(ticketCode);
        }
        body.add("ticketCode", codes);
        body.addProperty("operation_type", 1);
        body.addProperty("shop_id", shopId);

        call = SMIDishApi.getInstance().memberOECCharge(mContext, body, callback);
    }

    /**
     * Same body shape as memberOECCharge plus ticketType, with operation_type supplied by the
     * caller. The callback is typed Object, so the response is not wrapped in BaseModel for this
     * endpoint.
     */
    public void couponCharge(Context mContext, String shopId, BigDecimal payMoney, Integer ticketType, Integer operationType, String[] writeOffCodes, ApiCallback<Object> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("ticketType", ticketType);
        body.addProperty("payMoney", payMoney);
        JsonArray codes = new JsonArray();
        for (String ticketCode : writeOffCodes) {
            codes.add(ticketCode);
        }
        body.add("ticketCode", codes);
        body.addProperty("operation_type", operationType);
        body.addProperty("shop_id", shopId);

        call = SMIDishApi.getInstance().couponCharges(mContext, body, callback);
    }

    /**
     * 会员卡充值
     */
    public void memberCardRecharge(Context mContext, String shopId, WXMember member, boolean isCurrency, CardPlan plan, String payMode, String employeeCode, String employeeName, String salesMan, String payMoney, String giveAmount, String giveIntegral, ApiCallback<BaseModel> callback) {
        // Member identity fields are read from member and passed through StringUtil.getValue; the
        // money and gift amounts arrive as strings and are sent as strings, not numbers.
        JsonObject body = new JsonObject();
        body.addProperty("shopId", shopId);
        body.addProperty("memberId", StringUtil.getValue(member.memberId));
        body.addProperty("memberCode", StringUtil.getValue(member.memberCode));
        body.addProperty("hardCardNo", StringUtil.getValue(member.hardCardNo));
        body.addProperty("cardSn", StringUtil.getValue(member.cardSn));
        body.addProperty("phone", StringUtil.getValue(member.phone));
        // planId is the plan's id only when a plan is present and isCurrency is false. For example
        // plan id 12 with isCurrency false sends "12", while isCurrency true or a null plan sends
        // "0".
        body.addProperty("planId", !EmptyUtils.isEmpty(plan) && !isCurrency ? StringUtil.getValue(Long.valueOf(plan.id)) : "0");
        body.addProperty("employeeCode", employeeCode);
        body.addProperty("employeeName", employeeName);
        body.addProperty("salesMan", salesMan);
        body.addProperty("posId", SPUtil.getSPData("SMISN"));
        body.addProperty("payMode", payMode);
        // posId again comes from the SMISN preference, and posType is the string "3" for
        // recharges.
        body.addProperty("posType", "3");
        body.addProperty("payMoney", payMoney);
        body.addProperty("giveAmount", giveAmount);
        body.addProperty("giveIntegral", giveIntegral);

        call = SMIDishApi.getInstance().memberCardRecharge(mContext, body, callback);
    }

    /**
     * 针对微信钱包 电子类兑换接口
     */
    public void memberGiftExchange(Context mContext, String memberId, BigDecimal point, int shopId, String qrCode, String subject, String outTradeNo, String tel, String posId, String userId, String userCode, ApiCallback<BaseModel<WXMember>> callback) {
        // point is added as a JSON number from the BigDecimal; shopId is an int here although
        // other member calls take it as a string.
        JsonObject body = new JsonObject();
        body.addProperty("shopId", shopId);
        body.addProperty("memberId", memberId);
        body.addProperty("point", point);
        // Every backslash is removed from the scanned code before sending. For example the text
        // x\/y becomes x/y. qrCode must be non-null because replace is called on it directly.
        body.addProperty("qrCode", qrCode.replace("\\", ""));
        body.addProperty("subject", subject);
        body.addProperty("outTradeNo", outTradeNo);
        body.addProperty("tel", tel);
        body.addProperty("posId", posId);
        body.addProperty("userId", userId);
        body.addProperty("userCode", userCode);

        call = SMIDishApi.getInstance().memberGiftExchange(mContext, body, callback);
    }

    /**
     * 获取储值卡报表
     */
    public void getMemberCardReport(Context mContext, String chargeTime, String memberPhone, int displayType, String memberCardKey, String memberCardName, ApiCallback<BaseModel<MemberReport>> callback) {

        // displayType is sent as status; the report window is derived below from the two date
        // strings.
        JsonObject body = new JsonObject();
        body.addProperty("status", displayType);

        // A blank or null first string yields 0, so the window then starts at the epoch and covers
        // all records up to the end time.
        long startTime = (chargeTime != null && !chargeTime.trim().isEmpty()) ? TimeUtils.string2Milliseconds(chargeTime) : 0L;
        // The end defaults to the current moment and is replaced only when the second string is
        // non-blank, so supplying just a start date reports up to now.
        long endTime = System.currentTimeMillis();
        if (memberPhone != null && !memberPhone.trim().isEmpty())
            endTime = TimeUtils.string2Milliseconds(memberPhone);
        body.addProperty("startTime", startTime);
        body.addProperty("endTime", endTime);
        // memberCardKey is sent as userId and memberCardName as userCode.
        body.addProperty("userId", memberCardKey);
        body.addProperty("userCode", memberCardName);

        call = SMIDishApi.getInstance().getMemberCardReport(mContext, body, callback);
    }

    /**
     * 会员消费
     */
    public void getMemberConsumeMapData(Context mContext, String memberId, String deskCode, String deskName, String waiterOrderCode, String employeeCode, String employeeName, String hallCode, int tag, int shopId, String shopName, String posId, String payMode, BigDecimal payMoney, String payOrderCode, int posType, int isCode, ApiCallback<BaseModel> callback) {

        // This variant builds a HashMap with snake-case keys and goes to a different overload of
        // getMemberConsumeData. Boxed ints and the BigDecimal are stored as objects, so how they
        // are encoded is up to that overload.
        HashMap<String, Object> map = new HashMap<>();
        map.put("member_id", memberId);
        map.put("desk_code", deskCode);
        map.put("desk_name", deskName);
        map.put("waiter_order_code", waiterOrderCode);
        map.put("employee_code", employeeCode);
        map.put("employee_name", employeeName);
        map.put("hall_code", hallCode);
        map.put("tag", tag);
        map.put("shop_id", shopId);
        map.put("shop_name", shopName);
        map.put("pos_id", posId);
        map.put("pay_mode", payMode);
        map.put("pay_money", payMoney);
        map.put("pay_order_code", payOrderCode);
        map.put("pos_type", posType);
        map.put("isCode", isCode);
        // The same version literal appears in verifyPeopleInfo and verifyProduct; changing it in
        // one place without the others would make these requests report different versions.
        map.put("version", "1.2.9.2");

        call = SMIDishApi.getInstance().getMemberConsumeData(mContext, map, callback);
    }


    /**
     * 环境切换接口
     */
    public void environmentChange(Context mContext, String shopId, String code, String profilesActive, ApiCallback<BaseModel> callback) {

        // All three values are sent as strings under their own names; the callback carries no
        // typed payload.
        JsonObject body = new JsonObject();
        body.addProperty("shopId", shopId);
        body.addProperty("code", code);
        body.addProperty("profilesActive", profilesActive);
        call = SMIDishApi.getInstance().environmentChange(mContext, body, callback);
    }

    /**
     * 校验人员信息
     * post
     */
    public void verifyPeopleInfo(Context mContext, String type, String emptyEat, ApiCallback<BaseModel<UserData>> callback) {
        // A string-only form map is used instead of JSON. type is sent as workNum and emptyEat as
        // code, and shopId is read from the ShopId preference rather than passed in.
        HashMap<String, String> bodyForm = new HashMap<>();
        bodyForm.put("workNum", type);
        bodyForm.put("code", emptyEat);
        bodyForm.put("version", "1.2.9.2");
        bodyForm.put("shopId", SPUtil.getSPData("ShopId"));
        call = SMIDishApi.getInstance().verifyPeopleInfo(mContext, bodyForm, callback);

    }

    /**
     * 校验人员权限
     *
     * @param userId 工号
     */
    public void verifyProduct(Context mContext, String userId, String userCode, List<String> menuId, ApiCallback<BaseModel<String>> callback) {
        // userId becomes workNum, while userCode is sent under the key menuId.
        JsonObject body = new JsonObject();
        body.addProperty("workNum", userId);
        // GsonUtil.toJson turns the list into JSON text that is stored as a string property, so
        // the server receives a string containing an array, for example "[\"a\",\"b\"]", not a
        // nested array.
        body.addProperty("mapCodes", GsonUtil.toJson(menuId));
        body.addProperty("menuId", userCode);
        body.addProperty("version", "1.2.9.2");
        body.addProperty("shopId", SPUtil.getSPData("ShopId"));
        call = SMIDishApi.getInstance().verifyProduct(mContext, body, callback);
    }

    /**
     * 查询台位信息
     */
    public void getTableInfo(Context mContext, String billId, String userId, String operation, String userCode, String cardId, ApiCallback<BaseModel<TableInfoData>> callback) {
        // The values map by position: billId becomes orderId, userId becomes tableId, userCode
        // becomes userId and cardId becomes userCode; operation keeps its name.
        JsonObject body = new JsonObject();
        body.addProperty("orderId", billId);
        body.addProperty("tableId", userId);
        body.addProperty("operation", operation);
        body.addProperty("userId", userCode);
        body.addProperty("userCode", cardId);
        call = SMIDishApi.getInstance().getTableInfo(mContext, body, callback);
    }

    /**
     * 查询菜品绑定码
     */
    public void getBindMenuMap(Context mContext, String orderCode, String cardId, ApiCallback<BaseModel<String>> callback) {
        // orderCode is sent as mapCode and cardId as menuCode.
        JsonObject body = new JsonObject();
        body.addProperty("mapCode", orderCode);
        body.addProperty("menuCode", cardId);
        call = SMIDishApi.getInstance().getBindMenuMap(mContext, body, callback);
    }

    /**
     * 查询订单信息
     */
    public void getOrderInfo(Context mContext, String twoData, String cartTableCode, String ypAndIdInfo, String ypAndCodeInfo, ApiCallback<BaseModel<TableInfoData>> callback) {
        // twoData becomes orderId, cartTableCode becomes tableId, and the two remaining strings
        // become userId and userCode.
        JsonObject body = new JsonObject();
        body.addProperty("orderId", twoData);
        body.addProperty("tableId", cartTableCode);
        body.addProperty("userId", ypAndIdInfo);
        body.addProperty("userCode", ypAndCodeInfo);
        call = SMIDishApi.getInstance().getOrderInfo(mContext, body, callback);
    }

    /**
     * 菜品停售标记
     */
    public void outMenu(Context mContext, int waitMenuId, int menuPrice, ApiCallback<BaseModel> callback) {
        // The first int is sent as id and the second as outTag, so the flag value is whatever the
        // caller passes in the second argument.
        JsonObject body = new JsonObject();
        body.addProperty("id", waitMenuId);
        body.addProperty("outTag", menuPrice);
        call = SMIDishApi.getInstance().outMenu(mContext, body, callback);
    }

    /**
     * 菜品沽清
     */
    public void menuSellOut(Context mContext, int waitMenuId, int menuPrice, ApiCallback<BaseModel> callback) {
        // The same pair of ints as outMenu, except the second is sent as num for the sell-out
        // quantity.
        JsonObject body = new JsonObject();
        body.addProperty("id", waitMenuId);
        body.addProperty("num", menuPrice);
        call = SMIDishApi.getInstance().menuSellOut(mContext, body, callback);
    }

    /**
     * 移桌/并台接口
     */
    public void orderTableOperation(Context mContext, String oldTableCode, String invokingPartyCalled, int invokePartyTableId, ApiCallback<BaseModel> callback) {
        // The int third argument becomes isDivert and picks the operation, while the first two
        // strings become the source and target table ids.
        JsonObject body = new JsonObject();
        body.addProperty("isDivert", invokePartyTableId);
        body.addProperty("srcTableId", oldTableCode);
        body.addProperty("tarTableId", invokingPartyCalled);

        call = SMIDishApi.getInstance().orderTableOperation(mContext, body, callback);
    }


    /**
     * 打印帐单/清台/退菜
     */
    public void getFastPrintBill(Context mContext, String userId, String userCode, String waitMenuName, String waitMenuId, ApiCallback<BaseModel> callback) {
        // waitMenuName is sent as tableId and waitMenuId as type, so one endpoint handles several
        // table actions chosen by that type value.
        JsonObject body = new JsonObject();
        body.addProperty("tableId", waitMenuName);
        body.addProperty("type", waitMenuId);
        body.addProperty("userId", userId);
        body.addProperty("userCode", userCode);
        call = SMIDishApi.getInstance().getFastPrintBill(mContext, body, callback);
    }

    /**
     * 校验收银员
     */
    public void verifyOrderCashier(Context mContext, String orderId, String tableId, String userId, String userCode, ApiCallback<BaseModel<CashierData>> callback) {
        // The order, table and operator strings are copied under their own names; the response is
        // typed as CashierData.
        JsonObject body = new JsonObject();
        body.addProperty("orderId", orderId);
        body.addProperty("tableId", tableId);
        body.addProperty("userId", userId);
        body.addProperty("userCode", userCode);
        call = SMIDishApi.getInstance().verifyOrderCashier(mContext, body, callback);
    }

    /**
     * 呼叫起菜
     */
    public void tableOrderCallWaitUp(Context mContext, String orderId, String userId, int zmmd, String deviceVersion, String phoneBrand, ApiCallback<BaseModel> callback) {
        // userId is sent as tableId, zmmd as sta, deviceVersion as userId and phoneBrand as
        // userCode.
        JsonObject body = new JsonObject();
        body.addProperty("orderId", orderId);
        body.addProperty("tableId", userId);
        body.addProperty("sta", zmmd);
        body.addProperty("userId", deviceVersion);
        body.addProperty("userCode", phoneBrand);
        call = SMIDishApi.getInstance().tableOrderCallWaitUp(mContext, body, callback);
    }


    /**
     * 校验手工抹零
     */
    public void verifyManualEraseOdd(Context mContext, String tableId, String cashierReValue, String uiSettingKey, String cashierValue, ApiCallback<BaseModel<OrderAmount>> callback) {
        // tableId is sent as orderId, and the same cashierReValue fills both userId and workNum,
        // so both keys always carry identical text.
        JsonObject body = new JsonObject();
        body.addProperty("orderId", tableId);
        body.addProperty("userId", cashierReValue);
        body.addProperty("workNum", cashierReValue);
        body.addProperty("userCode", uiSettingKey);
        // The erase amount travels as the caller's string under mDirectDSAmount, with no numeric
        // parsing on this side.
        body.addProperty("mDirectDSAmount", cashierValue);
        call = SMIDishApi.getInstance().verifyManualEraseOdd(mContext, body, callback);
    }

    /**
     * 校验手工打折
     */
    public void verifyManualDiscount(Context mContext, String keyCode, String cashierValue, String uiSettingKey, String etCashierRemark, boolean arrayTranName, ApiCallback<BaseModel<OrderAmount>> callback) {
        // keyCode becomes orderId, cashierValue fills both userId and workNum, and etCashierRemark
        // carries the discount value as text.
        JsonObject body = new JsonObject();
        body.addProperty("orderId", keyCode);
        body.addProperty("userId", cashierValue);
        body.addProperty("workNum", cashierValue);
        body.addProperty("userCode", uiSettingKey);
        body.addProperty("disValue", etCashierRemark);
        // The boolean chooses the discount type as a string: true sends "0" and false sends "1".
        body.addProperty("disType", arrayTranName ? "0" : "1");
        call = SMIDishApi.getInstance().verifyManualDiscount(mContext, body, callback);
    }

    /**
     * 退菜
     */
    public void orderMenuRefund(Context mContext, ArrayList<RefundMenu> refundData, String orderId, String tableId, String peopleNum, String userId, String userCode, String remark, ApiCallback<BaseModel<ResultData>> callback) {
        // The refund body lists each returned dish and a precomputed total; the total is summed
        // here in double arithmetic before it is formatted.
        JsonObject body = new JsonObject();

        double totalPrice = 0d;

        // A null or empty refund list omits the menu key entirely while still sending a totalPrice
        // formatted from zero.
        if (!EmptyUtils.isEmpty(refundData)) {
            JsonArray menu = new JsonArray();
            for (RefundMenu refundMenu : refundData) {
                JsonObject data = new JsonObject();
                data.addProperty("id", refundMenu.detailId);
                data.addProperty("quantity", refundMenu.quantity);
                data.addProperty("unit", refundMenu.unit);
                data.addProperty("orderNum", refundMenu.orderNum);
                data.addProperty("price", refundMenu.price);
                data.addProperty("cancelNum", refundMenu.cancelNum);
                data.addProperty("describe", refundMenu.describe);
                // A dish whose discount is exactly "0", case-insensitively, adds nothing to the
                // total; a null or empty discount falls through to the priced branch.
                if (!EmptyUtils.isEmpty(refundMenu.discount) && refundMenu.discount.equalsIgnoreCase("0")) {
                    totalPrice += 0d;
                } else {
                    // For example price "12.5" and quantity "2" add 25.0. Non-numeric text or a
                    // null value makes parseDouble throw, aborting the call before any request is
                    // built.
                    totalPrice += Double.parseDouble(refundMenu.price) * Double.parseDouble(refundMenu.quantity);
                }
                menu.add(data);
            }
            body.add("menu", menu);
        }
        body.addProperty("orderId", orderId);
        // The accumulated double is formatted to two decimals by StringUtil.doubleFormat, so 25.0
        // plus 3.333 is sent through that helper as a two-decimal value.
        body.addProperty("totalPrice", StringUtil.doubleFormat(totalPrice, 2));
        body.addProperty("userId", userId);
        body.addProperty("userCode", userCode);
        body.addProperty("tableId", tableId);
        body.addProperty("peopleNum", peopleNum);
        body.addProperty("memo", remark);
        call = SMIDishApi.getInstance().orderMenuRefund(mContext, body, callback);
    }

    /**
     * 催菜
     */
    public void orderMenuUrge(Context mContext, UrgeMenu menuUrgeData, String orderId, String ypAndRevalue, String ypAndValue, String tableCode, ApiCallback<BaseModel<ResultData>> callback) {
        // menuUrgeData must be non-null because its fields are read directly. tableCode is sent as
        // tableId, and the last two strings go out as userId and userCode.
        JsonObject body = new JsonObject();

        body.addProperty("menuId", menuUrgeData.menuId);
        body.addProperty("menuName", menuUrgeData.menuName);
        body.addProperty("unit", menuUrgeData.unit);
        body.addProperty("describe", menuUrgeData.describe);
        body.addProperty("number", menuUrgeData.number);

        body.addProperty("orderId", orderId);
        body.addProperty("tableId", tableCode);

        body.addProperty("userId", ypAndRevalue);
        body.addProperty("userCode", ypAndValue);
        call = SMIDishApi.getInstance().orderMenuUrge(mContext, body, callback);
    }

    /**
     * 获取打印数据
     *
     * @param orderId 流水单号
     */
    public void getPrintData(Context mContext, String orderId, String twoData, String ypAndIdInfo, String ypAndCodeInfo, String queryId, ApiCallback<BaseModel<PrintData>> callback) {
        // twoData becomes tableId, the two info strings become workNum and userCode, and queryId
        // selects the printType.
        JsonObject body = new JsonObject();
        body.addProperty("orderId", orderId);
        body.addProperty("tableId", twoData);
        body.addProperty("workNum", ypAndIdInfo);
        body.addProperty("userCode", ypAndCodeInfo);
        body.addProperty("printType", queryId);
        call = SMIDishApi.getInstance().getPrintData(mContext, body, callback);
    }

    /**
     * POS现金点餐
     */
    public void orderDish(Context mContext, String orderId, String userId, String userCode, String tableId, String peopleNum, String takeNo, String remark, ArrayList<Menu> mWillDishInfo, int isSelf, ApiCallback<BaseModel<JsonObject>> callback) {

        // Builds the cash order body: one info entry per cart dish, plus table, people, operator
        // and device fields. The loop may stop and report through the callback before any request
        // is made.
        JsonObject body = new JsonObject();

        JsonArray menuData = new JsonArray();
        // Null dishes are skipped, so the info array can be shorter than the cart list.
        for (int i = 0; i < mWillDishInfo.size(); i++) {
            Menu dish = mWillDishInfo.get(i);
            if (!EmptyUtils.isEmpty(dish)) {
                JsonObject data = new JsonObject();
                data.addProperty("menuId", dish.menuId);
                // The edited name replaces the stored name only when isNewCreate parses to true
                // and a non-blank editName differs from name after trimming. For example name
                // "Soup" with editName "Soup " still sends "Soup".
                if (!StringUtil.getValue(dish.isNewCreate).trim().isEmpty() && Boolean.parseBoolean(dish.isNewCreate) && !StringUtil.getValue(dish.editName).trim().isEmpty() && !StringUtil.getValue(dish.name).trim().equals(StringUtil.getValue(dish.editName).trim())) {
                    data.addProperty("name", dish.editName);
                } else {
                    data.addProperty("name", dish.name);
                }
                String isMeal = dish.isMealDish;
                // A null or blank set-meal flag is treated as "0", so only an explicit "1"
                // (compared case-insensitively) takes the set-meal branch below.
                if (isMeal == null || isMeal.trim().isEmpty()) {
                    isMeal = "0";
                }
                if (isMeal.equalsIgnoreCase("1")) {
                    // mnty marks the line type: "2" for a set meal, "1" for a plain dish below,
                    // and "3" for each component added by addMlstJsonObject.
                    data.addProperty("mnty", "2");
                    ArrayList<Mlst> mlsts = dish.mlsts;
                    // When the cart carries no components, they are loaded from the local database
                    // by menu id and the selected unit; dish.mlsts itself must be non-null for
                    // isEmpty to run.
                    if (mlsts.isEmpty())
                        mlsts = SMIDishDBOperateUtil.queryMenuMlstByMenuIdAndUnit(mContext, dish.menuId, dish.selectUnit);
                    if (!EmptyUtils.isEmpty(mlsts)) {
                        JsonArray jsonArray = handMenuMlsts(mContext, mlsts, dish);
                        // A null array means a component lookup failed and a toast was already
                        // shown, so the callback is only finished and no request is sent; the
                        // stored call is left as it was.
                        if (jsonArray == null) {
                            if (callback != null) {
                                callback.onFinish();
                            }
                            return;
                        }
                        // The sold-out check runs unless the MealDishDoNotCheckMlst preference is
                        // true, and only over a non-empty component array.
                        if (!SPUtil.getSPBooleanData("MealDishDoNotCheckMlst") && !EmptyUtils.isEmpty(jsonArray)) {
                            for (JsonElement json : jsonArray) {
                                if (json instanceof JsonObject) {
                                    JsonObject isTakeoutDiscount = json.getAsJsonObject();
                                    if (!EmptyUtils.isEmpty(isTakeoutDiscount)) {
                                        // Despite the variable names, these hold each component's
                                        // menuId and name as read back from the JSON just built by
                                        // handMenuMlsts.
                                        String startTime = isTakeoutDiscount.get("menuId").getAsString();
                                        String endTime = isTakeoutDiscount.get("name").getAsString();
                                        if (!EmptyUtils.isEmpty(startTime) && !StringUtil.getValue(startTime).trim().isEmpty()) {
                                            // The first sold-out component ends the whole order:
                                            // onFailure gets the sell-out code and a message made
                                            // of two string resources around the trimmed component
                                            // name, then onFinish runs and nothing is sent.
                                            if (SMIDishDBOperateUtil.queryMenuMlstSellOut(mContext, StringUtil.getValue(startTime).trim())) {
                                                callback.onFailure(ORDER_DISH_MEAL_MLST_MENU_SELL_OUT, mContext.getResources().getString(R.string.home_dish_menu_mlst) + StringUtil.getValue(endTime).trim() + mContext.getResources().getString(R.string.home_dish_menu_mlst_sell_out));
                                                callback.onFinish();
                                                return;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        data.add("mlsts", jsonArray);
                    } else {
                        // A set meal with no components anywhere still sends an empty mlsts array,
                        // so the key is present on every line.
                        data.add("mlsts", new JsonArray());
                    }
                } else {
                    data.addProperty("mnty", "1");
                    data.add("mlsts", new JsonArray());
                }
                data.addProperty("describe", dish.remark);
                data.addProperty("unit", dish.selectUnit);
                // A dish whose isFree is anything other than "0" is sent with discount "0". For
                // example isFree "1" with discount "0.8" sends "0", and isFree "0" sends "0.8".
                // isFree must be non-null.
                String discount = !dish.isFree.equalsIgnoreCase("0") ? "0" : dish.discount;
                data.addProperty("discount", discount);
                // The unit price is looked up for the selected unit; getMenuUnitPrice falls back
                // to "0" when no spec matches.
                data.addProperty("price", getMenuUnitPrice(dish, dish.selectUnit));
                data.addProperty("isFree", dish.isFree);
                // Annotations, cook modes and other notes are merged into one cookMode array in
                // that order, each entry carrying num "1" regardless of how often it was picked.
                JsonArray annotateData = new JsonArray();
                if (!EmptyUtils.isEmpty(dish.annotates)) {
                    for (int j = 0; j < dish.annotates.size(); j++) {
                        Annotate annotateEasy = dish.annotates.get(j);
                        if (!EmptyUtils.isEmpty(annotateEasy)) {
                            JsonObject annotate = new JsonObject();
                            annotate.addProperty("noteId", annotateEasy.annoId);
                            annotate.addProperty("annotateTypeId", annotateEasy.annotateTypeId);
                            annotate.addProperty("num", "1");
                            annotateData.add(annotate);
                        }
                    }
                }
                if (!EmptyUtils.isEmpty(dish.cookModes)) {
                    for (int j = 0; j < dish.cookModes.size(); j++) {
                        Annotate annotateEasy = dish.cookModes.get(j);
                        if (!EmptyUtils.isEmpty(annotateEasy)) {
                            JsonObject annotate = new JsonObject();
                            annotate.addProperty("noteId", annotateEasy.annoId);
                            annotate.addProperty("annotateTypeId", annotateEasy.annotateTypeId);
                            annotate.addProperty("num", "1");
                            annotateData.add(annotate);
                        }
                    }
                }
                if (!EmptyUtils.isEmpty(dish.otherAnnos)) {
                    for (int j = 0; j < dish.otherAnnos.size(); j++) {
                        Annotate annotateEasy = dish.otherAnnos.get(j);
                        if (!EmptyUtils.isEmpty(annotateEasy)) {
                            JsonObject annotate = new JsonObject();
                            annotate.addProperty("noteId", annotateEasy.annoId);
                            annotate.addProperty("annotateTypeId", annotateEasy.annotateTypeId);
                            annotate.addProperty("num", "1");
                            annotateData.add(annotate);
                        }
                    }
                }
                data.add("cookMode", annotateData);
                // saleCount is sent as the line quantity; component quantities in
                // addMlstJsonObject are multiplied by this same value.
                data.addProperty("num", dish.saleCount);
                data.addProperty("package", "");
                // aUnitNum is written only when funitQuantity is non-blank, parsed with
                // Double.valueOf, which throws on non-numeric text.
                if (!EmptyUtils.isEmpty(dish.funitQuantity) && !dish.funitQuantity.trim().isEmpty()) {
                    data.addProperty("aUnitNum", Double.valueOf(dish.funitQuantity));
                }
                menuData.add(data);
            }
        }
        // The remark travels as odba_obgd, and the device uuid is the fixed prefix plus the SMISN
        // preference.
        body.add("info", menuData);
        body.addProperty("odba_obgd", remark);
        body.addProperty("uuid", BD_PARAM_UUID_PREFIX + SPUtil.getSPData("SMISN"));
        // The ssid literal is repeated in payAndOrderDish and reserveOrderDish; all three must
        // stay identical if it ever changes.
        body.addProperty("ssid", "2b943594-62a7-4b4c-b155-e983983cd2fe");
        body.addProperty("tableId", tableId);
        body.addProperty("peopleNum", peopleNum);
        body.addProperty("orderId", orderId);
        // preOrderId "-1", isReserve 0 and zero amounts mark a walk-in order, in contrast to
        // reserveOrderDish, which sends 1 and the reservation's amounts.
        body.addProperty("preOrderId", "-1");
        // palmName always comes from the PeopleName preference here, while reserveOrderDish
        // switches on the OnlineMode preference.
        body.addProperty("palmName", SPUtil.getSPData("PeopleName"));
        body.addProperty("userId", userId);
        body.addProperty("userCode", userCode);
        body.addProperty("isSelf", isSelf);
        body.addProperty("takeNo", takeNo);
        body.addProperty("isReserve", 0);
        body.addProperty("itemAmount", BigDecimal.ZERO);
        body.addProperty("ydAmount", BigDecimal.ZERO);
        call = SMIDishApi.getInstance().orderDish(mContext, body, callback);
    }

    /**
     * Returns the named member's string value, or "" when the object is null or empty or the key
     * is absent, so callers never have to test for a missing field.
     */
    private String getJsonString(JsonObject jsonObject,String objectStr){
        String returnStr="";
        if (EmptyUtils.isNotEmpty(jsonObject) && jsonObject.has(objectStr)){
            returnStr=jsonObject.get(objectStr).getAsString();
        }

        return returnStr;
    }

    /**
     * 在线点餐
     */
    public void payAndOrderDish(Context mContext, JsonObject payBody, JsonObject dishBody, ArrayList<Menu> mWillDishInfo, ApiCallback<BaseModel<JsonObject>> callback) {

        //台位号
        String waitMenuName = getJsonString(dishBody,"tableNo");
        //用餐人数
        String miniTwoData = getJsonString(dishBody,"tableDish");
        //取号号码
        String orderModel = getJsonString(dishBody,"takeNumber");
        //整单备注
        String key = getJsonString(dishBody,"orderRemark");

        // The dish loop below matches orderDish line for line; the four values read above come
        // from dishBody keys tableNo, tableDish, takeNumber and orderRemark, each "" when absent.
        JsonArray menuData = new JsonArray();
        for (int i = 0; i < mWillDishInfo.size(); i++) {
            Menu dish = mWillDishInfo.get(i);
            if (!EmptyUtils.isEmpty(dish)) {
                JsonObject data = new JsonObject();
                data.addProperty("menuId", dish.menuId);
                if (!StringUtil.getValue(dish.isNewCreate).trim().isEmpty() && Boolean.parseBoolean(dish.isNewCreate) && !StringUtil.getValue(dish.editName).trim().isEmpty() && !StringUtil.getValue(dish.name).trim().equals(StringUtil.getValue(dish.editName).trim())) {
                    data.addProperty("name", dish.editName);
                } else {
                    data.addProperty("name", dish.name);
                }
                String isMeal = dish.isMealDish;
                if (isMeal == null || isMeal.trim().isEmpty()) {
                    isMeal = "0";
                }
                if (isMeal.equalsIgnoreCase("1")) {
                    data.addProperty("mnty", "2");
                    ArrayList<Mlst> mlsts = dish.mlsts;
                    if (mlsts.isEmpty())
                        mlsts = SMIDishDBOperateUtil.queryMenuMlstByMenuIdAndUnit(mContext, dish.menuId, dish.selectUnit);
                    if (!EmptyUtils.isEmpty(mlsts)) {
                        JsonArray jsonArray = handMenuMlsts(mContext, mlsts, dish);
                        // An early return here leaves the caller's dishBody untouched, because its
                        // fields are only written after the whole loop succeeds.
                        if (jsonArray == null) {
                            if (callback != null) {
                                callback.onFinish();
                            }
                            return;
                        }
                        // The same sold-out guard as in orderDish, switched off by the
                        // MealDishDoNotCheckMlst preference.
                        if (!SPUtil.getSPBooleanData("MealDishDoNotCheckMlst") && !EmptyUtils.isEmpty(jsonArray)) {
                            for (JsonElement json : jsonArray) {
                                if (json instanceof JsonObject) {
                                    JsonObject isTakeoutDiscount = json.getAsJsonObject();
                                    if (!EmptyUtils.isEmpty(isTakeoutDiscount)) {
                                        String startTime = isTakeoutDiscount.get("menuId").getAsString();
                                        String endTime = isTakeoutDiscount.get("name").getAsString();
                                        if (!EmptyUtils.isEmpty(startTime) && !StringUtil.getValue(startTime).trim().isEmpty()) {
                                            if (SMIDishDBOperateUtil.queryMenuMlstSellOut(mContext, StringUtil.getValue(startTime).trim())) {
                                                // Reports the first sold-out component with the
                                                // shared failure code and stops the whole combined
                                                // pay-and-order request.
                                                callback.onFailure(ORDER_DISH_MEAL_MLST_MENU_SELL_OUT, mContext.getResources().getString(R.string.home_dish_menu_mlst) + StringUtil.getValue(endTime).trim() + mContext.getResources().getString(R.string.home_dish_menu_mlst_sell_out));
                                                callback.onFinish();
                                                return;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        data.add("mlsts", jsonArray);

                    } else {
                        data.add("mlsts", new JsonArray());
                    }
                } else {
                    data.addProperty("mnty", "1");
                    data.add("mlsts", new JsonArray());
                }
                data.addProperty("describe", dish.remark);
                data.addProperty("unit", dish.selectUnit);
                String discount = !dish.isFree.equalsIgnoreCase("0") ? "0" : dish.discount;
                data.addProperty("discount", discount);
                data.addProperty("price", getMenuUnitPrice(dish, dish.selectUnit));
                data.addProperty("isFree", dish.isFree);
                JsonArray annotateData = new JsonArray();
                if (!EmptyUtils.isEmpty(dish.annotates)) {
                    for (int j = 0; j < dish.annotates.size(); j++) {
                        Annotate annotateEasy = dish.annotates.get(j);
                        if (!EmptyUtils.isEmpty(annotateEasy)) {
                            JsonObject annotate = new JsonObject();
                            annotate.addProperty("noteId", annotateEasy.annoId);
                            annotate.addProperty("annotateTypeId", annotateEasy.annotateTypeId);
                            annotate.addProperty("num", "1");
                            annotateData.add(annotate);
                        }
                    }
                }
                if (!EmptyUtils.isEmpty(dish.cookModes)) {
                    for (int j = 0; j < dish.cookModes.size(); j++) {
                        Annotate annotateEasy = dish.cookModes.get(j);
                        if (!EmptyUtils.isEmpty(annotateEasy)) {
                            JsonObject annotate = new JsonObject();
                            annotate.addProperty("noteId", annotateEasy.annoId);
                            annotate.addProperty("annotateTypeId", annotateEasy.annotateTypeId);
                            annotate.addProperty("num", "1");
                            annotateData.add(annotate);
                        }
                    }
                }
                if (!EmptyUtils.isEmpty(dish.otherAnnos)) {
                    for (int j = 0; j < dish.otherAnnos.size(); j++) {
                        Annotate annotateEasy = dish.otherAnnos.get(j);
                        if (!EmptyUtils.isEmpty(annotateEasy)) {
                            JsonObject annotate = new JsonObject();
                            annotate.addProperty("noteId", annotateEasy.annoId);
                            annotate.addProperty("annotateTypeId", annotateEasy.annotateTypeId);
                            annotate.addProperty("num", "1");
                            annotateData.add(annotate);
                        }
                    }
                }
                data.add("cookMode", annotateData);
                data.addProperty("num", dish.saleCount);
                data.addProperty("package", "");
                if (!EmptyUtils.isEmpty(dish.funitQuantity) && !dish.funitQuantity.trim().isEmpty()) {
                    data.addProperty("aUnitNum", Double.valueOf(dish.funitQuantity));
                }
                menuData.add(data);
            }
        }
        // The caller's dishBody object is changed in place, so after this call it holds the info
        // array and the device and operator fields as well.
        dishBody.add("info", menuData);
        dishBody.addProperty("odba_obgd", key);
        dishBody.addProperty("uuid", BD_PARAM_UUID_PREFIX + SPUtil.getSPData("SMISN"));
        dishBody.addProperty("ssid", "2b943594-62a7-4b4c-b155-e983983cd2fe");
        // tableNo fills tableId, tableDish fills peopleNum and takeNumber fills takeNo; orderId,
        // userId, userCode and isSelf are whatever dishBody already carried.
        dishBody.addProperty("tableId", waitMenuName);
        dishBody.addProperty("peopleNum", miniTwoData);
        dishBody.addProperty("preOrderId", "-1");
        dishBody.addProperty("palmName", SPUtil.getSPData("PeopleName"));
        dishBody.addProperty("takeNo", orderModel);
        dishBody.addProperty("isReserve", 0);
        dishBody.addProperty("itemAmount", BigDecimal.ZERO);
        dishBody.addProperty("ydAmount", BigDecimal.ZERO);

        // Both objects are nested under payBody and dishBody in one wrapper, so payment and order
        // are sent in a single request.
        JsonObject body = new JsonObject();
        body.add("payBody",payBody);
        body.add("dishBody",dishBody);

        call = SMIDishApi.getInstance().payAndOrderDish(mContext, body, callback);
    }

    /**
     * Converts a reservation into the same order body shape used by orderDish and posts it to the
     * same endpoint, taking operator values from preferences rather than arguments.
     */
    public void reserveOrderDish(Context mContext, ReserveOrder order, ApiCallback<BaseModel<JsonObject>> callback) {

        JsonObject body = new JsonObject();

        JsonArray menuData = new JsonArray();
        // order.details must be non-null; null entries inside it are skipped.
        for (int index = 0; index < order.details.length; index++) {
            ReserveDetail reserveDetail = order.details[index];
            if (!EmptyUtils.isEmpty(reserveDetail)) {
                JsonObject data = new JsonObject();
                data.addProperty("menuId", reserveDetail.itemId);
                data.addProperty("name", reserveDetail.itemName);
                // itemType 1 marks a set meal, whose components come from tcInfo without any
                // database lookup; other types are sent as plain dishes.
                if (reserveDetail.itemType == 1) {
                    data.addProperty("mnty", "2");
                    if (!EmptyUtils.isEmpty(reserveDetail.tcInfo)) {
                        data.add("mlsts", handDetailTCInfos(reserveDetail.tcInfo));
                    } else {
                        data.add("mlsts", new JsonArray());
                    }
                } else {
                    data.addProperty("mnty", "1");
                    data.add("mlsts", new JsonArray());
                }
                data.addProperty("describe", StringUtil.getValue(reserveDetail.memo));
                data.addProperty("unit", reserveDetail.itemUnit);
                data.addProperty("discount", reserveDetail.itemDis);
                // The stored unit price is used when present; otherwise it is derived by dividing
                // itemAmount by itemNum, for example 30.00 over 3 gives 10. A zero itemNum makes
                // divide throw ArithmeticException.
                if (!StringUtil.getValue(reserveDetail.itemPrice).trim().isEmpty()) {
                    data.addProperty("price", StringUtil.getDecimalStrValue(reserveDetail.itemPrice));
                } else {
                    data.addProperty("price", StringUtil.getDecimalStrValue(reserveDetail.itemAmount.divide(reserveDetail.itemNum, 5)));
                }
                // Reservation lines are never marked free and carry no cooking notes.
                data.addProperty("isFree", "0");
                data.add("cookMode", new JsonArray());
                data.addProperty("num", reserveDetail.itemNum);
                data.addProperty("package", "");
                menuData.add(data);
            }
        }
        body.add("info", menuData);
        // An empty memo is replaced by a fixed text, so odba_obgd is never blank for reservation
        // orders.
        body.addProperty("odba_obgd", StringUtil.getValue(order.memo).trim().isEmpty() ? "预定核销" : StringUtil.getValue(order.memo));
        body.addProperty("uuid", BD_PARAM_UUID_PREFIX + SPUtil.getSPData("SMISN"));
        body.addProperty("ssid", "2b943594-62a7-4b4c-b155-e983983cd2fe");
        // Integer.valueOf boxes the table code and people count so StringUtil.getValue can turn
        // them into the string fields the body expects.
        body.addProperty("tableId", StringUtil.getValue(Integer.valueOf(order.tableCode)));
        body.addProperty("peopleNum", StringUtil.getValue(Integer.valueOf(order.peopleNum)));
        // An empty orderId is sent, with isSelf "0" and an empty takeNo below.
        body.addProperty("orderId", "");
        body.addProperty("preOrderId", "-1");
        // In online mode the operator name, code and password come from the User preferences;
        // otherwise from the People and WorkNumber preferences, so the mode flag must be set
        // before this runs.
        body.addProperty("palmName", SPUtil.getSPBooleanData("OnlineMode") ? SPUtil.getSPData("UserName") : SPUtil.getSPData("PeopleName"));
        body.addProperty("userId", SPUtil.getSPBooleanData("OnlineMode") ? SPUtil.getSPData("UserNCode") : SPUtil.getSPData("WorkNumber"));
        body.addProperty("userCode", SPUtil.getSPBooleanData("OnlineMode") ? SPUtil.getSPData("UserPwd") : SPUtil.getSPData("PeoplePwd"));
        body.addProperty("isSelf", "0");
        body.addProperty("takeNo", "");
        // isReserve 1 with the reservation's item and deposit amounts distinguishes this body from
        // a walk-in order on the shared endpoint.
        body.addProperty("isReserve", 1);
        body.addProperty("itemAmount", StringUtil.getDecimalValue(order.itemAmount));
        body.addProperty("ydAmount", StringUtil.getDecimalValue(order.ydAmount));
        call = SMIDishApi.getInstance().orderDish(mContext, body, callback);
    }

    /**
     * Builds the component array for one set meal, returning null as soon as any component's menu
     * data is missing, so a partly built array is never sent.
     */
    private JsonArray handMenuMlsts(Context mContext, final ArrayList<Mlst> mMlsts, final Menu mWillDishDataEasy) {
        JsonArray jsonArray = new JsonArray();
        for (Mlst mlst : mMlsts) {
            if (!EmptyUtils.isEmpty(mlst)) {
                // When the component has chosen substitutes in selectMsbumis, those are written
                // instead of the component itself.
                if (!EmptyUtils.isEmpty(mlst.selectMsbumis) && !mlst.selectMsbumis.isEmpty()) {
                    if (!addMlstJsonObject(mContext, mWillDishDataEasy, jsonArray, mlst, mlst.selectMsbumis))
                        return null;
                } else {
                    if (!addMlstJsonObject(mContext, mWillDishDataEasy, jsonArray, mlst)) return null;
                }
            }
        }
        return jsonArray;
    }

    /**
     * Adds one JSON entry for a component, pricing it from the local menu record for its own menu
     * id; returns false after showing a toast when that record is missing.
     */
    private boolean addMlstJsonObject(Context mContext, final Menu mWillDishDataEasy, JsonArray jsonArray, Mlst mlst) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("menuId", mlst.MSMI);
        jsonObject.addProperty("name", mlst.MSMN);
        jsonObject.addProperty("mnty", "3");
        jsonObject.addProperty("describe", mlst.remark);
        jsonObject.addProperty("unit", mlst.MSMU);
        // Components always go out with discount "1" and isFree "0".
        jsonObject.addProperty("discount", "1");
        Menu yySlaveMenuData = SMIDishDBOperateUtil.getMlstMenuDataByMenuId(mContext, mlst.MSMI);
        if (EmptyUtils.isEmpty(yySlaveMenuData)) {
            // The short toast names the parent dish and the component's name and id, telling the
            // operator which record is missing from the local menu data.
            CustomToast.showShortToastSafe(mContext, StringUtil.getValue(mWillDishDataEasy.name) + "的组份" + StringUtil.getValue(mlst.MSMN) + "(" + StringUtil.getValue(mlst.MSMI) + ")数据查询异常", R.layout.custom_view_custom_toast);
            return false;
        }
        jsonObject.addProperty("price", getMenuUnitPrice(yySlaveMenuData, mlst.MSMU));
        jsonObject.addProperty("isFree", "0");
        jsonObject.add("cookMode", new JsonArray());

        // Quantity is the per-meal component count times the meal's sale count; for example MSQT
        // "2" with saleCount 3 gives 6. Non-numeric text makes the BigDecimal constructor throw.
        String num = StringUtil.getDecimalStrValue(new BigDecimal(mlst.MSQT).multiply(new BigDecimal(mWillDishDataEasy.saleCount)));

        jsonObject.addProperty("num", num);
        jsonObject.addProperty("package", "");

        // Notes are merged in the same order as for dishes: annotations, cook modes, then other
        // notes, each with num "1".
        JsonArray annotateData = new JsonArray();
        if (!EmptyUtils.isEmpty(mlst.annotates)) {
            for (int j = 0; j < mlst.annotates.size(); j++) {
                Annotate annotateEasy = mlst.annotates.get(j);
                if (!EmptyUtils.isEmpty(annotateEasy)) {
                    JsonObject annotate = new JsonObject();
                    annotate.addProperty("noteId", annotateEasy.annoId);
                    annotate.addProperty("annotateTypeId", annotateEasy.annotateTypeId);
                    annotate.addProperty("num", "1");
                    annotateData.add(annotate);
                }
            }
        }
        if (!EmptyUtils.isEmpty(mlst.cookModes)) {
            for (int j = 0; j < mlst.cookModes.size(); j++) {
                Annotate annotateEasy = mlst.cookModes.get(j);
                if (!EmptyUtils.isEmpty(annotateEasy)) {
                    JsonObject annotate = new JsonObject();
                    annotate.addProperty("noteId", annotateEasy.annoId);
                    annotate.addProperty("annotateTypeId", annotateEasy.annotateTypeId);
                    annotate.addProperty("num", "1");
                    annotateData.add(annotate);
                }
            }
        }
        if (!EmptyUtils.isEmpty(mlst.otherAnnos)) {
            for (int j = 0; j < mlst.otherAnnos.size(); j++) {
                Annotate annotateEasy = mlst.otherAnnos.get(j);
                if (!EmptyUtils.isEmpty(annotateEasy)) {
                    JsonObject annotate = new JsonObject();
                    annotate.addProperty("noteId", annotateEasy.annoId);
                    annotate.addProperty("annotateTypeId", annotateEasy.annotateTypeId);
                    annotate.addProperty("num", "1");
                    annotateData.add(annotate);
                }
            }
        }
        // This replaces the empty cookMode added earlier, because JsonObject.add overwrites an
        // existing key.
        jsonObject.add("cookMode", annotateData);
        jsonArray.add(jsonObject);
        return true;
    }

    /**
     * Writes one entry per chosen substitute of a component. On a missing menu record it returns
     * false, and handMenuMlsts then discards the entries already added.
     */
    private boolean addMlstJsonObject(Context mContext, final Menu mWillDishDataEasy, JsonArray jsonArray, Mlst mlst, List<Msbumi> msbumis) {
        for (Msbumi mlstItem : msbumis) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("menuId", mlstItem.MSSMI);
            jsonObject.addProperty("name", mlstItem.MSSMN);
            jsonObject.addProperty("mnty", "3");
            jsonObject.addProperty("describe", mlstItem.remark);
            jsonObject.addProperty("unit", mlstItem.MSSMU);
            jsonObject.addProperty("discount", "1");
            Menu yySlaveMenuData = SMIDishDBOperateUtil.getMlstMenuDataByMenuId(mContext, mlstItem.MSSMI);
            if (EmptyUtils.isEmpty(yySlaveMenuData)) {
                // Unlike the single-component overload, this path shows the long toast.
                CustomToast.showLongToastSafe(mContext, StringUtil.getValue(mWillDishDataEasy.name) + "的组份" + StringUtil.getValue(mlstItem.MSSMN) + "(" + StringUtil.getValue(mlstItem.MSSMI) + ")数据查询异常", R.layout.custom_view_custom_toast);
                return false;
            }
            jsonObject.addProperty("price", getMenuUnitPrice(yySlaveMenuData, mlstItem.MSSMU));
            jsonObject.addProperty("isFree", "0");
            jsonObject.add("cookMode", new JsonArray());

            // The substitute's own MSSQT overrides the component quantity when non-blank. For
            // example MSQT "1", MSSQT "2" and saleCount 3 give 6, while a blank MSSQT gives 3.
            String num = StringUtil.getDecimalStrValue(new BigDecimal(mlst.MSQT).multiply(new BigDecimal(mWillDishDataEasy.saleCount)));
            if (!StringUtil.getValue(mlstItem.MSSQT).trim().isEmpty()) {
                num = StringUtil.getDecimalStrValue(new BigDecimal(StringUtil.getValue(mlstItem.MSSQT).trim()).multiply(new BigDecimal(mWillDishDataEasy.saleCount)));
            }

            jsonObject.addProperty("num", num);
            jsonObject.addProperty("package", "");

            JsonArray annotateData = new JsonArray();
            if (!EmptyUtils.isEmpty(mlstItem.annotates)) {
                for (int j = 0; j < mlstItem.annotates.size(); j++) {
                    Annotate annotateEasy = mlstItem.annotates.get(j);
                    if (!EmptyUtils.isEmpty(annotateEasy)) {
                        JsonObject annotate = new JsonObject();
                        annotate.addProperty("noteId", annotateEasy.annoId);
                        annotate.addProperty("annotateTypeId", annotateEasy.annotateTypeId);
                        annotate.addProperty("num", "1");
                        annotateData.add(annotate);
                    }
                }
            }
            if (!EmptyUtils.isEmpty(mlstItem.cookModes)) {
                for (int j = 0; j < mlstItem.cookModes.size(); j++) {
                    Annotate annotateEasy = mlstItem.cookModes.get(j);
                    if (!EmptyUtils.isEmpty(annotateEasy)) {
                        JsonObject annotate = new JsonObject();
                        annotate.addProperty("noteId", annotateEasy.annoId);
                        annotate.addProperty("annotateTypeId", annotateEasy.annotateTypeId);
                        annotate.addProperty("num", "1");
                        annotateData.add(annotate);
                    }
                }
            }
            if (!EmptyUtils.isEmpty(mlstItem.otherAnnos)) {
                for (int j = 0; j < mlstItem.otherAnnos.size(); j++) {
                    Annotate annotateEasy = mlstItem.otherAnnos.get(j);
                    if (!EmptyUtils.isEmpty(annotateEasy)) {
                        JsonObject annotate = new JsonObject();
                        annotate.addProperty("noteId", annotateEasy.annoId);
                        annotate.addProperty("annotateTypeId", annotateEasy.annotateTypeId);
                        annotate.addProperty("num", "1");
                        annotateData.add(annotate);
                    }
                }
            }
            jsonObject.add("cookMode", annotateData);
            jsonArray.add(jsonObject);
        }
        return true;
    }

    /**
     * Maps reservation set-meal items straight from the given data, with prices from the
     * reservation and quantities not multiplied by any parent count.
     */
    private JsonArray handDetailTCInfos(TCInfo[] tcInfos) {
        JsonArray jsonArray = new JsonArray();
        for (TCInfo tc : tcInfos) {
            if (!EmptyUtils.isEmpty(tc)) {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("menuId", tc.itemId);
                jsonObject.addProperty("name", tc.itemName);
                jsonObject.addProperty("mnty", "3");
                jsonObject.addProperty("describe", StringUtil.getValue(tc.memo));
                jsonObject.addProperty("unit", tc.itemUnit);
                jsonObject.addProperty("discount", "1");
                jsonObject.addProperty("price", StringUtil.getDecimalStrValue(tc.itemPrice));
                jsonObject.addProperty("isFree", "0");
                jsonObject.add("cookMode", new JsonArray());
                jsonObject.addProperty("num", tc.itemNum);
                jsonObject.addProperty("package", "");
                jsonArray.add(jsonObject);
            }
        }
        return jsonArray;
    }

    /**
     * Returns the price of the spec whose unit matches, compared case-insensitively, defaulting to
     * "0". An edited price on a newly created dish then overrides it.
     */
    private String getMenuUnitPrice(Menu menuEasy, String unit) {
        String price = "0";
        if (!EmptyUtils.isEmpty(menuEasy) && !EmptyUtils.isEmpty(menuEasy.menuSpecList)) {
            // The loop does not stop at the first match, so if several specs share the unit, the
            // last one wins.
            for (MenuSpec menuSpec : menuEasy.menuSpecList) {
                if (!EmptyUtils.isEmpty(unit) && !EmptyUtils.isEmpty(menuSpec) && !EmptyUtils.isEmpty(menuSpec.unit) && !EmptyUtils.isEmpty(menuSpec.price)) {
                    if (menuSpec.unit.equalsIgnoreCase(unit)) {
                        price = menuSpec.price;
                    }
                }
            }
        }

        // 新建菜品改过价格时使用修改后的价格
        if (!EmptyUtils.isEmpty(menuEasy) && !StringUtil.getValue(menuEasy.isNewCreate).trim().isEmpty() && Boolean.parseBoolean(menuEasy.isNewCreate) && !StringUtil.getValue(menuEasy.editPrice).trim().isEmpty() && !StringUtil.getValue(menuEasy.selectPrice).trim().isEmpty()) {
            // The edited price wins only when it differs numerically from selectPrice. For example
            // a spec price "18" with editPrice "20" and selectPrice "18" returns "20", while equal
            // values keep "18".
            BigDecimal editPrice = StringUtil.getDecimalValue(menuEasy.editPrice);
            BigDecimal selectPrice = StringUtil.getDecimalValue(menuEasy.selectPrice);
            if (editPrice.compareTo(selectPrice) != 0) {
                price = StringUtil.getDecimalStrValueDefaultAcross(StringUtil.getDecimalValue(menuEasy.editPrice));
            }
        }

        return price;
    }

    /**
     * 检测新应用
     */
    public void getAppVersionInfo(Context mContext, String deviceVersion, ApiCallback<BaseModel<AppData>> callback) {

        // The version string is passed straight through; no body is built.
        call = SMIDishApi.getInstance().getAppVersionInfo(mContext, deviceVersion, callback);
    }

    /**
     * 检测新应用
     */
    public void getAppVersionUpdateInfo(Context mContext, String deviceVersion, ApiCallback<String> callback) {

        String paramSn = SPUtil.getSPData("SMISN");

        // Sends the app name "smidish", the fixed numbers 1 and 101292, and the SMISN serial, so
        // the update check is tied to this device.
        call = SMIDishApi.getInstance().getAppVersionUpdateInfo(mContext, deviceVersion,
                "smidish", 1, 101292, paramSn, callback
        );
    }

    /**
     * 获取厅房信息
     */
    public void getHallTablesData(Context mContext, String orderCount, String monthConsumption, ApiCallback<BaseModel<HallTables[]>> callback) {

        // orderCount is sent as userId and monthConsumption as userCode.
        JsonObject body = new JsonObject();
        body.addProperty("userId", orderCount);
        body.addProperty("userCode", monthConsumption);
        call = SMIDishApi.getInstance().getHallTablesData(mContext, body, callback);
    }

    /**
     * 清台
     */
    public void tableClear(Context mContext, String deviceVersion, ApiCallback<BaseModel> callback) {

        // The single string is sent as the tableId of the table to clear.
        JsonObject body = new JsonObject();
        body.addProperty("tableId", deviceVersion);
        call = SMIDishApi.getInstance().tableClear(mContext, body, callback);
    }

    /**
     * 查询沽清菜品列表
     */
    public void getSellOutMenus(Context mContext, String shopId, String username, ApiCallback<BaseModel<Menu[]>> callback) {

        // shopId is sent as userId and username as userCode.
        JsonObject body = new JsonObject();
        body.addProperty("userId", shopId);
        body.addProperty("userCode", username);
        call = SMIDishApi.getInstance().getSellOutMenus(mContext, body, callback);
    }

    /**
     * 交班接口
     */
    public void getBusinessReportData(Context mContext, String orderId, String workNumber, int isRevert, String tableNumber, String orderCount, int position, ApiCallback<BaseModel<HandoverData>> callback) {

        // The window runs from orderId to workNumber, sent as startTime and endTime. isRevert
        // becomes isTran, tableNumber and orderCount become userId and userCode, and position
        // becomes isAdmin.
        JsonObject body = new JsonObject();
        body.addProperty("isTran", isRevert);
        body.addProperty("userId", tableNumber);
        body.addProperty("userCode", orderCount);
        body.addProperty("isAdmin", position);
        body.addProperty("startTime", orderId);
        body.addProperty("endTime", workNumber);
        call = SMIDishApi.getInstance().getBusinessReportData(mContext, body, callback);
    }

    /**
     * 账单列表
     */
    public void getOrderListData(Context mContext, int wechatSn, int interSn, String memberId, String isTran, ApiCallback<BaseModel<OrderList>> callback) {

        // wechatSn goes out as onlinePay, interSn as isTran, and the last two strings as userId
        // and userCode.
        JsonObject body = new JsonObject();
        body.addProperty("onlinePay", wechatSn);
        body.addProperty("isTran", interSn);
        body.addProperty("userId", memberId);
        body.addProperty("userCode", isTran);
        call = SMIDishApi.getInstance().getOrderListData(mContext, body, callback);
    }

    /**
     * 订单退款
     */
    public void getOrderResettle(Context mContext, String orderId, String oldTraceNo, String traceNo, BigDecimal refundAmount, String terminalId, String cardNo, int isAllRefund, int refundType, String userId, String userCode, String userName, ApiCallback<BaseModel<JsonObject>> callback) {

        // refundAmount is sent as a JSON number; isAllRefund and refundType are ints whose meaning
        // is fixed by the server.
        JsonObject body = new JsonObject();
        body.addProperty("orderId", orderId);
        body.addProperty("oldTraceNo", oldTraceNo);

        body.addProperty("traceNo", traceNo);
        body.addProperty("refundAmount", refundAmount);
        body.addProperty("terminalId", terminalId);
        body.addProperty("cardNo", cardNo);

        body.addProperty("isAllRefund", isAllRefund);
        body.addProperty("refundType", refundType);
        body.addProperty("userId", userId);
        body.addProperty("userCode", userCode);
        body.addProperty("userName", userName);
        call = SMIDishApi.getInstance().getOrderResettle(mContext, body, callback);
    }

    /**
     * 异常订单上报接口(通知服务器退款成功)
     */
    public void uploadOrderCardPayResettle(Context mContext, String body123, String type, String password, String email, String phone, ApiCallback<BaseModel<JsonArray>> callback) {

        // body123 becomes orderNumber, type becomes referNumber, password becomes cardNo, and
        // email and phone become userId and userCode.
        JsonObject body = new JsonObject();
        body.addProperty("orderNumber", body123);
        body.addProperty("referNumber", type);
        body.addProperty("cardNo", password);
        body.addProperty("userId", email);
        body.addProperty("userCode", phone);

        call = SMIDishApi.getInstance().uploadOrderCardPayResettle(mContext, body, callback);
    }

    /**
     * 下载新应用文件
     */
    public void getApkFile(Context mContext, String url, ApiCallback<ResponseBody> callback) throws Exception {
        // The download URL is passed as given, and any exception from the API layer is propagated
        // to the caller through the throws clause.
        call = SMIDishApi.getInstance().getApkFile(mContext, url, callback);
    }

    /**
     * Joins entries as name=value pairs separated by "&", with no URL encoding; for example {a=1,
     * b=2} gives "a=1&b=2", in the HashMap's iteration order.
     */
    public RequestBody getRequestBody(HashMap<String, String> map) {
        String body = "";
        StringBuilder builder = new StringBuilder();
        // A null or empty map leaves the builder empty, so the body below stays "".
        if (map != null && map.size() > 0) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                String name = entry.getKey();
                String value = entry.getValue();
                builder.append(name);
                builder.append("=");
                builder.append(value);
                builder.append("&");
            }
        }
        // 去掉末尾的 "&"
        if (builder.length() > 0) {
            // Drops only the final separator, so a single entry {a=1} yields "a=1".
            body = builder.substring(0, builder.length() - 1);
        }
        // The text is wrapped as text/plain; OkHttp encodes a String body as UTF-8 when the media
        // type names no charset.
        RequestBody body1 = RequestBody.create(MediaType.parse("text/plain"), body);

        return body1;
    }

    public void getReserveMapData(Context mContext, long writeOrError, int paramStr, int billId, ApiCallback<BaseModel<ReserveData>> callback) {

        JsonObject body = new JsonObject();
        // The date is added only when nonzero, and the time and count ids only when positive, so
        // zero means no filter for each.
        if (!StringUtil.getValue(writeOrError).trim().isEmpty() && writeOrError != 0l)
            body.addProperty("ydDate", writeOrError);
        if (!StringUtil.getValue(paramStr).trim().isEmpty() && paramStr > 0)
            body.addProperty("timeId", paramStr);
        if (!StringUtil.getValue(billId).trim().isEmpty() && billId > 0)
            body.addProperty("countId", billId);
        call = SMIDishApi.getInstance().getReserveMapData(mContext, body, callback);
    }

    public void getReserveOrders(Context mContext, long writeOrError, int shopCode, int limitCount, int paramStr, int billId, ApiCallback<BaseModel<ReserveOrder[]>> callback) {

        JsonObject body = new JsonObject();
        // Date and table code are always sent, and siteCode, timeId and countId only when
        // positive; type is fixed to the string "1".
        body.addProperty("ydDate", writeOrError);
        body.addProperty("tableCode", shopCode);
        if (!StringUtil.getValue(limitCount).trim().isEmpty() && limitCount > 0)
            body.addProperty("siteCode", limitCount);
        if (!StringUtil.getValue(paramStr).trim().isEmpty() && paramStr > 0)
            body.addProperty("timeId", paramStr);
        if (!StringUtil.getValue(billId).trim().isEmpty() && billId > 0)
            body.addProperty("countId", billId);
        body.addProperty("type", "1");
        call = SMIDishApi.getInstance().getReserveOrders(mContext, body, callback);
    }

    public void getReserveTableInfoOrders(Context mContext, int totalReserve, ApiCallback<BaseModel<ReserveTableOrder>> callback) {

        JsonObject body = new JsonObject();
        // The int argument is sent as the tableCode whose reservations are requested.
        body.addProperty("tableCode", totalReserve);
        call = SMIDishApi.getInstance().getReserveTableInfoOrders(mContext, body, callback);
    }

    public void getReserveOrderInfo(Context mContext, String orderId, ApiCallback<BaseModel<ReserveOrder>> callback) {
        JsonObject body = new JsonObject();
        // The order id string is the only field.
        body.addProperty("orderId", orderId);
        call = SMIDishApi.getInstance().getReserveOrderInfo(mContext, body, callback);
    }

    public void reserveOrderChargeOff(Context mContext, String orderId, String opcode, ApiCallback<BaseModel> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("orderId", orderId);
        // The operator code is omitted when blank, so a charge-off can be sent with the order id
        // alone.
        if (!StringUtil.getValue(opcode).trim().isEmpty())
            body.addProperty("opcode", opcode);
        call = SMIDishApi.getInstance().reserveOrderChargeOff(mContext, body, callback);
    }

    public void getReserveTimeCount(Context mContext, ApiCallback<BaseModel<ReserveTime[]>> callback) {
        // Sends an empty JSON object.
        call = SMIDishApi.getInstance().getReserveTimeCount(mContext, new JsonObject(), callback);
    }

    public void reservedTable(Context mContext, int siteCode, int tableCode, long ydDate, int[] countIds, String opcode, String name, String phone, String people, String mealType, String memo, ApiCallback<BaseModel> callback) {

        JsonObject body = new JsonObject();
        body.addProperty("siteCode", siteCode);
        body.addProperty("tableCode", tableCode);
        body.addProperty("ydDate", ydDate);
        // countIds is written only for a non-null array; an empty array still sends an empty list.
        if (countIds != null) {
            JsonArray jsonArray = new JsonArray();
            for (int timeId : countIds) {
                jsonArray.add(timeId);
            }
            body.add("countIds", jsonArray);
        }
        // Each optional text field is added only when it is neither empty nor blank after
        // trimming.
        if (!EmptyUtils.isEmpty(opcode) && !StringUtil.getValue(opcode).trim().isEmpty())
            body.addProperty("opcode", opcode);
        if (!EmptyUtils.isEmpty(name) && !StringUtil.getValue(name).trim().isEmpty())
            body.addProperty("name", name);
        if (!EmptyUtils.isEmpty(phone) && !StringUtil.getValue(phone).trim().isEmpty())
            body.addProperty("phone", phone);
        if (!EmptyUtils.isEmpty(people) && !StringUtil.getValue(people).trim().isEmpty())
            body.addProperty("people", people);
        if (!EmptyUtils.isEmpty(mealType) && !StringUtil.getValue(mealType).trim().isEmpty())
            body.addProperty("mealType", mealType);
        if (!EmptyUtils.isEmpty(memo) && !StringUtil.getValue(memo).trim().isEmpty())
            body.addProperty("memo", memo);

        call = SMIDishApi.getInstance().reservedTable(mContext, body, callback);
    }

    public void releaseTable(Context mContext, ReserveOrder reserve, int branchNumber, int inputPassword, long note, int[] receivable, String name, ApiCallback<BaseModel> callback) {

        JsonObject body = new JsonObject();
        // branchNumber is sent as siteCode, inputPassword as tableCode, note as ydDate, receivable
        // as countIds and name as opcode.
        body.addProperty("siteCode", branchNumber);
        body.addProperty("tableCode", inputPassword);
        body.addProperty("ydDate", note);
        // orderId is included only when a reservation is given, so a table can be released without
        // one.
        if (reserve != null)
            body.addProperty("orderId", StringUtil.getValue(reserve.orderId));
        if (receivable != null) {
            JsonArray jsonArray = new JsonArray();
            for (int timeId : receivable) {
                jsonArray.add(timeId);
            }
            body.add("countIds", jsonArray);
        }
        if (!EmptyUtils.isEmpty(name) && !StringUtil.getValue(name).trim().isEmpty())
            body.addProperty("opcode", name);
        call = SMIDishApi.getInstance().releaseTable(mContext, body, callback);
    }

    public void reserveAddToBlackList(Context mContext, String phone, String openid, String mOrderDiscount, String mOpCode, ApiCallback<BaseModel> callback) {

        JsonObject body = new JsonObject();
        // Each identifier is optional; mOrderDiscount is sent as memo and mOpCode as opcode, so an
        // empty body results when all four are blank.
        if (!EmptyUtils.isEmpty(phone) && !StringUtil.getValue(phone).trim().isEmpty())
            body.addProperty("phone", phone);
        if (!EmptyUtils.isEmpty(openid) && !StringUtil.getValue(openid).trim().isEmpty())
            body.addProperty("openid", openid);
        if (!EmptyUtils.isEmpty(mOrderDiscount) && !StringUtil.getValue(mOrderDiscount).trim().isEmpty())
            body.addProperty("memo", mOrderDiscount);
        if (!EmptyUtils.isEmpty(mOpCode) && !StringUtil.getValue(mOpCode).trim().isEmpty())
            body.addProperty("opcode", mOpCode);
        call = SMIDishApi.getInstance().reserveAddToBlackList(mContext, body, callback);
    }

    public void getCustomerInfo(Context mContext, String mMemberInfo, String name, ApiCallback<BaseModel<Customer>> callback) {

        JsonObject body = new JsonObject();
        // mMemberInfo is sent as phone and name as opman, each only when non-blank.
        if (!EmptyUtils.isEmpty(mMemberInfo) && !StringUtil.getValue(mMemberInfo).trim().isEmpty())
            body.addProperty("phone", mMemberInfo);
        if (!EmptyUtils.isEmpty(name) && !StringUtil.getValue(name).trim().isEmpty())
            body.addProperty("opman", name);
        call = SMIDishApi.getInstance().getCustomerInfo(mContext, body, callback);
    }

    public void getQueueTableTypes(Context mContext, ApiCallback<BaseModel<QueueTableType[]>> callback) {
        // Sends an empty JSON object to list the queue table types.
        call = SMIDishApi.getInstance().getQueueTableTypes(mContext, new JsonObject(), callback);
    }

    public void queueTableTypeTakeNumber(Context mContext, String mOrderDiscount, String mOpCode, int type, ApiCallback<BaseModel<QueueTakeData>> callback) {

        JsonObject body = new JsonObject();
        // mOrderDiscount becomes phone, mOpCode becomes opMan and the int becomes people.
        body.addProperty("phone", mOrderDiscount);
        body.addProperty("opMan", mOpCode);
        body.addProperty("people", type);
        call = SMIDishApi.getInstance().queueTableTypeTakeNumber(mContext, body, callback);
    }

    public void queueQueryTakeNumberInfo(Context mContext, String phone, int expiryYear, ApiCallback<BaseModel<QueueTakeData[]>> callback) {

        JsonObject body = new JsonObject();
        body.addProperty("phone", phone);
        // queueStatus is added only when positive, so zero or below queries every status.
        if (expiryYear > 0)
            body.addProperty("queueStatus", expiryYear);
        call = SMIDishApi.getInstance().queueQueryTakeNumberInfo(mContext, body, callback);
    }

    public void queueQueryTakeNumberInfoByType(Context mContext, int typeId, int expiryYear, long mInputAmount, ApiCallback<BaseModel<QueueTakeData[]>> callback) {

        JsonObject body = new JsonObject();
        // mInputAmount is sent as startTime, and queueStatus follows the same positive-only rule
        // as queueQueryTakeNumberInfo.
        body.addProperty("typeId", typeId);
        body.addProperty("startTime", mInputAmount);
        if (expiryYear > 0)
            body.addProperty("queueStatus", expiryYear);
        call = SMIDishApi.getInstance().queueQueryTakeNumberInfoByType(mContext, body, callback);
    }

    public void queueInfoCharge(Context mContext, int orderServiceCode, int result, String mOpCode, ApiCallback<BaseModel> callback) {

        JsonObject body = new JsonObject();
        body.addProperty("queueId", orderServiceCode);
        // tableCode is sent only when positive, so a queue entry can be charged without assigning
        // a table.
        if (result > 0)
            body.addProperty("tableCode", result);
        body.addProperty("opMan", mOpCode);
        call = SMIDishApi.getInstance().queueInfoCharge(mContext, body, callback);
    }

    public void queueInfoCancel(Context mContext, int orderServiceCode, String mOrderDiscount, String mOpCode, ApiCallback<BaseModel> callback) {

        JsonObject body = new JsonObject();
        // mOrderDiscount is sent as memo and mOpCode as opMan.
        body.addProperty("queueId", orderServiceCode);
        body.addProperty("memo", mOrderDiscount);
        body.addProperty("opMan", mOpCode);
        call = SMIDishApi.getInstance().queueInfoCancel(mContext, body, callback);
    }

    public void accessCodeVerify(Context mContext, String shopId, String phone, String password, ApiCallback<BaseModel> callback) {

        JsonObject body = new JsonObject();
        body.addProperty("shopId", shopId);
        body.addProperty("phone", phone);
        body.addProperty("password", EncryptUtils.encryptMD5ToString(password).toLowerCase());
        // checkName carries the system-setting access code, while onlineCashierHandover sends the
        // handover code through the same key.
        body.addProperty("checkName", AccessCode.SYSTEM_SETTING.getAccessCode());
        call = SMIDishApi.getInstance().accessCodeVerify(mContext, body, callback);
    }

    public void onlineCashierHandover(Context mContext, String mStartQueryTime, String mEndQueryTime, ApiCallback<BaseModel<OnlineHandover>> callback) {

        JsonObject body = new JsonObject();
        body.addProperty("startTime", mStartQueryTime);
        body.addProperty("endTime", mEndQueryTime);

        // The handover access code decides which permission the server checks for this request.
        body.addProperty("checkName", AccessCode.HANDOVER.getAccessCode());

        call = SMIDishApi.getInstance().onlineCashierHandover(mContext, body, callback);
    }

    public void orderDetailVerification(Context mContext, String orderId, String mPayType, ApiCallback<BaseModel> callback) {

        JsonObject body = new JsonObject();
        // orderId is sent as recordId and mPayType as checkMan.
        body.addProperty("recordId", orderId);
        body.addProperty("checkMan", mPayType);
        call = SMIDishApi.getInstance().orderDetailVerification(mContext, body, callback);
    }

    public void getVerificationOrderDetail(Context mContext, String searchId, ApiCallback<BaseModel<RecordOrder>> callback) {

        // The search id is passed directly, without building a body.
        call = SMIDishApi.getInstance().getVerificationOrderDetail(mContext, searchId, callback);
    }

    public void getThirdPartyPaySumData(Context mContext, String shopId, int mListType, String payType, String orderDate1, String type, ApiCallback<BaseModel<ThirdPaySumData>> callback) {

        JsonObject body = new JsonObject();
        body.addProperty("shopId", shopId);
        // Each time string is added only when non-empty and is trimmed first, so an omitted bound
        // leaves that side of the range to the server.
        if (!EmptyUtils.isEmpty(orderDate1)) body.addProperty("startTime", orderDate1.trim());
        if (!EmptyUtils.isEmpty(type)) body.addProperty("endTime", type.trim());
        // payType is sent as mchntCd and mListType as detail.
        body.addProperty("mchntCd", payType);
        body.addProperty("detail", mListType);
        call = SMIDishApi.getInstance().getThirdPartyPaySumData(mContext, body, callback);
    }

    public void getMemberPaySumData(Context mContext, String shopId, String orderDate1, String type, ApiCallback<BaseModel<MemberPaySum>> callback) {

        JsonObject body = new JsonObject();
        body.addProperty("shopId", shopId);
        // Same optional, trimmed time bounds as the third-party summary, keyed only by shop.
        if (!EmptyUtils.isEmpty(orderDate1)) body.addProperty("startTime", orderDate1.trim());
        if (!EmptyUtils.isEmpty(type)) body.addProperty("endTime", type.trim());
        call = SMIDishApi.getInstance().getMemberPaySumData(mContext, body, callback);
    }
}
