/*
 * Wraps one app-wide SharedPreferences file behind static getters and setters, together with the
 * string names that other code stores values under, plus names used as Bundle extra keys. The
 * single static instance is created by getInstance(Context). Until that has run, every reader
 * returns its fallback (empty string, -1, false, null, an empty map or an empty File) and every
 * writer returns false or does nothing. Plain values go through typed get/set pairs. Objects are
 * stored as Gson JSON strings, keyed either by a given name or by a Type's text, and a string map
 * is stored as a one-element JSON array. Every write except setNativeAPK uses commit, so it blocks
 * until the file is written and reports whether it succeeded.
 */
package com.seldarel.dish.util.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.blankj.utilcode.utils.EmptyUtils;
import com.google.gson.Gson;
import com.seldarel.dish.entity.UserData;
import com.seldarel.dish.util.ExceptionUtil;

import java.io.File;
import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members and key constants, so all callers share the same preferences instance
 * and key names.
 */
public class SPUtil {

    /**
     * Shared by every method below and set once by getInstance. Each accessor tests it for null
     * instead of throwing, so a missing getInstance call shows up only as default values and false
     * results.
     */
    private static SharedPreferences sp;
    /**
     * Name of the preferences file, opened in private mode so only this app can read it.
     */
    private static final String SP_KEY = "com.seldarel.dish";
    private static final String SP_SCANNER = "scanner";//扫码枪配置保存
    private static final String SP_SCANNER_VID = "vid";
    private static final String SP_SCANNER_PID = "pid";
    private static final String SP_SCANNER_BUS = "bus";
    private static final String SP_SCANNER_VERSION = "version";

    //保存数据使用的key
    public static final String OLD_A8_PRINT = "A8CardPayPrint";//A8卡号+日期+验证码
    public final static String FIRST_INSTALL = "FirstInstall";// 判断是否第一次启动应用
    public static final String IS_INIT_BASE_DATA = "isInitTableData";// 判断是否需要重新初始化基础数据
    public static final String IS_SHOP_CHANGE = "isShopChange";// 判断门店信息是否发生了变化，比如轮换了门店token
    public static final String IS_LAUNCH_UPDATE = "isLaunchUpdate";//APP启动时是否检测更新接口并下载数据
    public final static String DON_80_PRINT = "Don80Print";// 80不限收银，开关存储
    public final static String DON_80_PRINT_NAME = "Don80PrintName";// 80的打印机名称
    public final static String A8_PRINT = "A8Print";// 触屏宝A8一体机
    public final static String V1SPRINT = "V1SPrint";// 触屏宝PDA
    public static final String IS_CLEAN_DISH_USER = "IsCleanDishUser";//cleanDish按页运行并保存页数，用于标识强制去登录
    public static final String LOGIN_STATUS = "LoginStatus";//登录状态1正常；2非正常
    public final static String TABLE_NO = "TableNo";// 使用的二维码桌位号
    public final static String ORDER_ID = "OrderId";// 使用的二维码订单号
    public static final String PEOPLE_PWD = "PeoplePwd";//收银员密码
    public static final String PEOPLE_ACCESS = "PeopleAccess";//收银员权限
    public static final String WORK_NUMBER = "WorkNumber";//工号
    public static final String USER_PWD = "UserPwd";//用户密码
    public static final String USER_NAME = "UserName";//用户名
    public static final String USER_TOKEN = "UserToken";//用户token
    public static final String USER_TYPE = "UserType";//用户类型
    public static final String USER_LEVEL = "UserLevel";//用户级别
    public static final String USER_IMAGE_URL = "UserImageUrl";//用户头像地址
    public static final String USER_ACCESS_CODES = "UserAccessCodes";//用户权限代码
    public static final String USER_NCODE = "UserNCode";//POS用户的工号 uid+"#"+ncode
    public static final String CASHIER_TOKEN = "CashierToken";//收银用户token
    public static final String USER_MOBILE = "UserMobile";//用户手机号
    public static final String SHOP_TOKEN = "ShopToken";//用户在此门店的token
    public static final String CASHIER_BEFORE_USERNAME = "CashierBeforeUsername";//收银之前保存的用户名
    public final static String SHOP_ID = "ShopId";// 门店ID
    public final static String SHOP_LOGO = "ShopLogo";// 门店LOGO
    public final static String SHOP_NAME = "ShopName";// 门店名称
    public final static String SHOP_BALANCE = "ShopBalance";//门店余额
    public final static String SHOP_TEL = "ShopTel";//门店电话
    public static final String TENANT_ID = "TenantId";//门店所属的租户TenantId
    public static final String SHOP_QR_CODE = "ShopQRCode";//店码保存
    public static final String SHOP_QR_DESC = "ShopQRDesc";//店码描述
    public static final String SHOP_LON = "ShopLon";//门店经度
    public static final String SHOP_LAT = "ShopLat";//门店纬度
    public static final String SHOP_ADDRESS = "ShopAddress";//门店地址
    public static final String NEED_WEB_SKIP = "NeedWebSkip";//是否需要HTML跳转到原生界面（主要用于关闭时强制触屏宝登录药跳转到测试桌位）
    public static final String DISH_ORDER_ADD = "DishOrderAdd";//是否允许单据追单
    public static final String DISH_ORDER_EXIST = "DishOrderExist";//已存在单据超时时间（上一次点击事件+400毫秒+干扰毫秒＝结果毫秒）
    public static final String DISH_JUMP_COUNTER = "DishJumpCounter";//点餐自动跳转界面2个时间点击事件超时计数器，超过N次默认跳转首页
    public static final String ONLINE_DISH_JUMP_COUNTER_INIT = "OnlineDishJumpCounterInit";//超时计数器默认初始值
    public static final String SHOP_START_FEE = "ShopStartFee";//商家设置的起送费
    public static final String SHOP_REMARK = "ShopRemark";//门店配置备注
    public static final String SHOP_TYPE = "ShopType";//门店小类 （9-连锁筒子楼模式,32-自动售卖机模式,3-自来客模式）
    public static final String MENU_FREE_DISMISS = "MenuFreeDismiss";//分类列表加载微信和饿了么时，显示菜品标题的开关
    public static final String TABLE_AMOUNT_DISMISS = "TableAmountDismiss";//桌台列表中合计金额显示开关
    public static final String TABLE_EMPTY_DISMISS = "TableEmptyDismiss";//桌台列表中空桌显示开关
    public static final String IS_LD_A8_LAKALA = "IsLDA8Lakala";
    public static final String TABLE_NAME = "桌号";//台位的列表标记，还有是否使用风格一，即展示开台弹窗
    public static final String MONEY_SIGN = "¥";
    public static final String LOGIN_TIME = "UserTime";//登录的时间
    public static final String EXPIRE_TIME = "ExpireTime";//护照过期的时间，时间戳天数
    public static final String PRINT_EXPECTED_TICKET = "PrintExpectedTicket";  //开关打印预结单
    public static final String NEW_TABLE = "NewTable";//新台桌菜端标记
    public static final String OLD_TABLE = "OldTable";//老台桌菜端标记
    public static final String ONLINE_MODEL = "OnlineMode";//门店启用的点餐模型
    public static final String TAKE_OUT_HISTORY_DATE_PICK = "TakeOutHistoryDatePick";//历史外卖订单是否显示时间选择器
    public static final String TAKE_OUT_NEW_ORDER_REMIND_TIMES = "TakeOutNewOrderRemindTimes";//外卖新订单提醒声音播放时间setting(3)
    /**
     * The BOUNDLE_ names from here on are described as extra keys for Bundles passed between
     * screens; no method in this class reads or writes them.
     */
    public static final String BOUNDLE_TABLEID = "tableId";//跳转的bundle保存tableId
    public static final String BOUNDLE_USERID = "userId";//跳转的bundle保存userId
    public static final String BOUNDLE_USERCODE = "userCode";//跳转的bundle保存userCode
    public static final String BOUNDLE_CODE = "code";//跳转的bundle保存code
    public static final String BOUNDLE_PAYTYPE = "payType";//跳转的bundle保存payType
    public static final String BOUNDLE_MONEY = "money";//跳转的bundle保存money
    public static final String BOUNDLE_AMOUNT = "amount";//跳转的bundle保存实收
    public static final String BOUNDLE_TABLE_NAME = "tableName";//跳转的bundle保存台位名称
    public static final String BOUNDLE_SHOPORDERID = "shopOrderId";//跳转的bundle保存shopOrderId
    public static final String BOUNDLE_ORDERID = "orderId";//跳转的bundle保存orderId
    public static final String BOUNDLE_DSAMOUNT = "dsAmount";//跳转的bundle保存dsAmount
    public static final String BOUNDLE_DIRECT_DS_AMOUNT = "directDSAmount";//跳转的bundle保存直减金额
    public static final String BOUNDLE_FLAG = "flag";//跳转的bundle保存flag
    public static final String BOUNDLE_CHANGE = "change";//跳转的bundle保存change
    public static final String BOUNDLE_DISCOUNT = "disCount";//跳转的bundle保存discount
    public static final String ORDER_REMARK = "OrderRemark";//广播传递备注代码
    public static final String BOUNDLE_CAN_CAL_AMOUNT = "canCalAmount";//跳转的bundle保存canCalAmount
    public static final String BOUNDLE_MENU_AMOUNT = "menuAmount";//跳转的bundle保存menuAmount
    public static final String BOUNDLE_MEMBER_CODE = "memberCode";//跳转的bundle保存memberCode
    public static final String BOUNDLE_PAY_OFFS = "payOffs";//跳转的bundle保存payOffs(优惠集合）
    public static final String BOUNDLE_PROOF = "proof";//跳转的bundle保存凭证
    public static final String BOUNDLE_PAYFLAG = "Payflag";//跳转的bundle保存标记是否是抹零
    public static final String BOUNDLE_TRACENUMBER = "tracenumber";//跳转的bundle保存轨迹号
    public static final String BOUNDLE_REFERNUMBER = "refernumber";//跳转的bundle保存参考号
    public static final String FINDBILL_VER = "1";
    public static final String BOUNDLE_PAYNAME = "payName";//扫一扫的交易类型需要根据支付方式返回不同value
    public static final String BOUNDLE_SERIAL_NUMBER = "serialNumber";//付款码支付 及 离线交易号
    public static final String BOUNDLE_MEMO = "memo";//离线记录跳转到支付的时候，备注
    public static final String BOUNDLE_DBOPRATION = "dbOpration";//跳转的bundle保存dbOpration
    public static final String BOUNDLE_FINDBILL = "findBill";//跳转的bundle保存findBill
    public static final String BOUNDLE_IS_QIUCK = "isQuick";//跳转的bundle保存isQuick
    public static final String BOUNDLE_IS_SELF = "isSelf";//跳转的bundle保存isSelf
    public static final String BOUNDLE_PAYID = "payId";//跳转的bundle保存payId
    public static final String PEOPLE_NAME = "PeopleName";//收银员名称
    public static final String SCANNER_ORDER_ID = "ScannerOrderId";//客显传递的OrderId（相当于前端的tableId）
    public static final String SCANNER_MENU_ID = "ScannerMenuId";
    public static final String SCANNER_KEY_MENU_ID = "ScannerKeyMenuID";
    public static final String SCANNER_CATE_POS = "ScannerCatePos";
    public static final String SCANNER_ORDER_DISH = "ScannerOrderDish";
    public static final String SCANNER_JUMP = "ScannerJump";
    public static final String SCANNER_JUMP_ORDER_DISH = "ScannerJumpOrderDish";
    public static final String SCANNER_JUMP_SHOP_CART = "ScannerJumpShopCart";
    public static final String WX_DISH_ORDER = "wxDishOrder";//是否是微信点餐单据
    public static final String REAL_NAME = "RealName";//登录接口获取是姓名
    public static final String HADNOVER_ADMIN_SET = "handoverAdminSet";//交接班管理页面
    public static final String SMI_SN = "SMISN";//SMI设备信息
    public static final String PDA_DISH_ORDER_ADD = "PdaDishOrderAdd";//Pda系列设备点菜页面是否允许追单
    public static final String PDA_DISH_ORDER_SINGLE_ADD = "PdaDishOrderSingleAdd";//Pda单条追单显示内容开关
    public static final String PDA_DISH_ORDER_MULT_TIMEOUT = "PdaDishOrderMultTimeout";//Pda不是单条追单时，多条提示信息超时时间
    public static final String PDA_DISH_ORDER_TYPE = "PdaDishOrderType";//Pda点菜页面追单类型
    public static final String PDA_DISH_ORDER_CARD_TYPE = "PdaDishOrderCardType";//Pda点菜页面扫描卡号类型（0-不做处理,1-微信,2-支付宝,3-银行卡,4-RFID卡,5-PC码）
    public static final String PDA_DISH_ORDER_COM_NAME = "PdaDishOrderComName";
    public static final String PDA_DISH_ORDER_NOT_FOUND_CONFIRM = "PdaDishOrderNotFoundConfirm";
    public static final String BASE_DOWNLOAD_DATA_TYPE = "BaseDownloadDataType";//下载的基础初始化数据保存
    public static final String DELIVER_TYPE = "DeliverType";//商家配置--送餐费查看标识
    public static final String DELIVER_FEE = "DeliverFee";//商家配置--送餐费
    public static final String DELIVER_TIME = "DeliverTime";//商家配置--送餐时间
    public static final String TABLE_MENU_DATA = "TableMenuData";//点菜桌台数据
    public static final String TABLE_DISH = "TableDish";
    public static final String TABLE_CODE_SHOW = "TableOrderShow";//是否显示台码
    public static final String ORDER_MENU_PALM_SHOW = "OrderMenuPalmShow";//点菜界面手掌键盘开关
    public static final String ORDER_DINER_DEFAULT = "OrderDinerDefault";//点清界面就餐人数默认显示默认值
    public static final String ORDER_DINER = "OrderDiner";//点清界面是否显示就餐人数
    public static final String TAKE_OUT_DINER_IN_SHIELD = "TakeOutDinerInShield";//外卖订单列表中是否屏蔽堂食
    public static final String TAKE_OUT_NEW_ORDER_AUTO_AFFIRM_PRINT = "TakeOutNewOrderAutoAffirmPrint";//外卖新订单是否自动确认提交和打印
    public static final String TAKE_OUT_NEW_ORDER_RECEPTION_AFFIRM_SHIELD = "TakeOutNewOrderReceptionAffirmShield";//外卖订单列表状态为刚刚下单时，是否屏蔽已接单、出餐确认操作
    public static final String PRINT_TAKE_OUT_ORDER_SECURE_CARD = "PrintTakeOutOrderSecureCard";//是否打印外卖安心卡
    public static final String DINER_IN_NEW_ORDER_AUTO_AFFIRM_PRINT = "DinerInNewOrderAutoAffirmPrint";//堂食新订单是否自动确认提交和打印
    public static final String QUICK_CASHIER_SECOND = "quickCashierSecond";//快速收银（扫描条形码、二维码）跳转秒数默认值
    public static final String CASHIER_LOGIN_TIME = "CashierLoginTime";//收银师登录时间
    public static final String MANAGER_LOGIN_TIME = "ManagerLoginTime";//管理师登录时间
    public static final String CASHIER_NAME = "CashierName";//收银师登录名字
    public static final String MANAGER_NAME = "ManagerName";//管理师登录名字
    public static final String CASHIER_PWD = "CashierPwd";//收银师登录密码
    public static final String MANAGER_TOKEN = "ManagerToken";//管理Token值
    public static final String MANAGER_PWD = "ManagerPwd";//管理员登录密码
    public static final String CASHIER_IMAGE_URL = "CashierImageUrl";//收银师头像地址
    public static final String MANAGER_IMAGE_URL = "ManagerImageUrl";//管理师头像地址
    public static final String TEST_SHOP_ID = "TestShopId";//测试门店商家ID
    public static final String PE = "ProductionEnvironment";//生产环境
    public static final String PRINT_MINUS_DIRECT_DSAMOUNT = "PrintMinusDirectDsAmount";//打印小票，实收扣减直减金额开关
    public static final String LAN_PRINT_RECENTLY_UPDATE = "LANPrintRecentlyUpdate";//监听LAN打印机更新结果开关
    public static final String LAN_PRINT_RECENTLY_UPDATE_CHECK_PERIOD = "LANPrintRecentlyUpdateCheckPeriod";//最近更新的LAN打印机结果监测周期
    public static final String LAN_REPRINT_SINGLE_LIMIT_TIME_MIN = "LANReprintSingleLimitTimeMin";//LAN打印机补打时，作业单号单次及限制的时间间隔（分钟）
    public static final String LAN_REPRINT_SINGLE_LIMIT_TIMES = "LANReprintSingleLimitTimes";//LAN打印机补打时，作业单号单次及限制的总次数
    public static final String LAN_REPRINT_CLEAR_INTERVAL_DAY = "LANReprintClearIntervalDay";//LAN打印机补打时，缓存文件夹清理的间隔天数
    public static final String LAN_MENU_NAME_BOLD = "LANMenuNameBold";//LAN打印机打印菜品名称采用加粗字体
    public static final String SELF_HELP_MODEL = "SelfHelpModel";//自助模型配置
    public final static String TAB_PRODUCT_MODEL = "TabProductModel";//是否是平板产品  null 空说明或者false就是非平板产品  true是平板产品
    public static final String MEAL_DISH_DO_NOT_CHECK_MLST = "MealDishDoNotCheckMlst";//套餐菜品下单是否校验必点项（接口返回）（null或false表示不屏蔽）
    public static final String MEAL_DISH_MLST_LESS_SELECT = "MealDishMlstLessSelect";//套餐菜品下单完成后，必点项没有点完需要友情提醒（接口返回）（null或false表示不友情提醒）
    public static final String NATIVE_APK = "NativeAPK";//本地安装，预装Apk
    public static final String APP_CACHE_DIR = "AppCacheDir";//app Cache Directory
    public static final String SELF_HELP_TABLE_DEFAULT = "SelfHelpTableDefault";//自助终端默认配置的桌号

    //@formatter:off
    public static final String CUSTOMER_SCANNER_LONG_SPEC = "CustomerScannerLongSpec";//扫码枪长度范围
    public static final String IS_CUSTOMER_SCANNER_DISH = "IsCustomerScannerDish";//是否启用扫码枪点菜开关
    public static final String IS_CUSTOMER_SCANNER_SOFT_INPUT = "IsCustomerScannerSoftInput";//启用扫码时，是否启用键盘方式输入，默认关闭，如要启用，设置为true即可
    public static final String SID = "SID";
    public final static String SP_ADS ="Ads";// Ads广告信息保存字段
    public final static String IS_ALIPAYOFF_INIT = "IsAliPayOffInit";//支付宝优惠券随云初始化覆盖
    public static final String APP_UPDATE = "app_update";//app更新
    public static final String APP_UPDATE_URL = "app_update_url";
    public static final String APP_UPDATE_REMARK = "app_update_remark";//更新备注
    public static final String APP_UPDATE_VERSION = "app_update_version";
    public static final String APP_UPDATE_FORCED = "app_update_forced";//0默认1强制
    public static final String DEVICE_TOKEN = "DeviceToken";//设备token
    public static final String FUNCTION_FIRST = "functionFirst";//功能菜单优先条件 0菜单优先 1功能优先
    public static final String BANK_PAYOFF_REFUND_WORKNUM = "BankPayoffRefundWorkNum";//销售单退货工号
    public static final String BANK_PAYOFF_REFUND_PWD = "BankPayoffRefundPwd";//销售单退货密码
    public static final String BANK_PAYOFF_REFUND_NAME = "BankPayoffRefundName";//销售单退货姓名
    public static final String BANK_PAYOFF_REFUND_ORDER = "BankPayoffRefundOrder";//销售单退款订单id
    public static final String BANK_PAYOFF_REFUNDING = "BankPayoffRefunding";//销售单退款代码
    public static final String SCAN_PAYING = "ScanPaying";//顾客复制二维码数据需要用的UUID
    public static final String ONLINE_MODEL_INIT = "OnlineModeInit";//扫码点菜模式初始值
    public static final String ONLINE_RESERVE_MODEL = "OnlineReserveModel";//外卖预约自提模式初始值
    public static final String ONLINE_QUICK_CASHIER_SEC_INIT = "OnlineQuickCashierInit";//扫码点菜模式-快速收银页跳转秒数初始值
    public static final String ONLINE_PAYING_WAIT_SEC = "OnlinePayingWaitSec";//扫码点菜模式-等待顾客付款时间
    public static final String COMPANY_ID = "CompanyID";//配置公司代码
    public static final String MOBSERVER_VERSION = "mobserver_version";//mobserver版本配置代码
    public static final String MOBSERVER_IP = "mobserver_ip";//mobserver配置代码
    public static final String SELF_HELP_TZH_DEVICE = "SelfHelpTzhDevice";//自助终端-触屏宝型号配置代码(触屏宝)
    public static final String SELF_HELP_PRINT_ERROR_CYCLE_TIME = "SelfHelpPrintErrorCycleTime";//自助终端打印错误重复打印代码
    public static final String SELF_HELP_LAN_PRINT_ERROR_CYCLE_TIME = "SelfHelpLANPrintErrorCycleTime";//自助终端LAN打印错误重复打印代码
    public static final String PRINT_LOGIN_REPRINT_ERROR_PRINT_JOB = "PrintLoginReprintErrorPrintJob";//登录界面重打补打打印作业单号代码
    public static final String LOSE_EFFICACY_TIME = "LoseEfficacyTime";//失效期限时间(POS机器)
    public static final String LOSE_EFFICACY_CHANGE_TIME = "LoseEfficacyChangeTime";//失效期限时间修改时间（月）
    public static final String TAKE_OUT_UPDATE_TIME_DEFAULT = "TakeOutUpdateTimeDefault";//外卖刷新时间默认值配置
    public final static String ORDER_DISH_TABLE_ON_AFTER_INPUT = "OrderDishTableAfterInput";//开台后再输入菜价菜名
    public static final String IS_MANUAL_UPDATE = "IsManualUpdate";//原生更新版本手动更新界面返回操作
    public static final String ORDER_TAKE_NUMBER = "OrderTakeNumber";//订单显示取号
    public static final String ORDER_DAY_SN = "OrderDaySn";//订单显示日流水号
    public static final String SELF_HELP_TZH_DEVICE_USB = "SelfHelpTzhDeviceUsb";//自助终端-触屏宝型号配置代码(USB针式、USB面单打印机驱动配置)
    public static final String SELF_HELP_NOTE_DEVICE = "SelfHelpNoteDevice";//自助终端-小票设备型号配置代码
    public static final String ORDER_DISH_MENU_ATTRIBUTE_SHIELD = "OrderDishMenuAttributeShield"; // 点餐菜品属性是否屏蔽其属性加减价，true开启屏蔽
    public static final String PUNCH_UP_FINISHED = "PunchDate";//员工任务checkType为1的判断完成状态
    public final static String ORDER_DINER_ZERO_VERIFY_SHIELD = "OrderDinerZeroVerifyShield";//收银结算，输入实收金额界面-人数为零校验条件
    public static final String SELF_HELP_DEVICE = "SelfHelpDevice";//自助终端在线扫码交易时指定的设备信息（A8、BT，其他PDA设备为PDA）
    public static final String QUICK_PRINT_REFUND = "QuickPrintRefund";//触屏宝快速退单 cash(现金)/quick(原路退款)/print(打印退单)/allWay(所有方式都打印)，选择是否打印
    public static final String QUEUE_WITHOUT_PHONE = "QueueWithoutPhone";//排队不需要验证手机号码配置
    public static final String SMI_DB_DATA_UPDATE = "SmiDBDataUpdate1198";//数据库表状态有变化时，更新1198该字段。则该字段相对应设备的台位信息需要重新构建
    public static final String ENTER_CANCEL_CHANGE = "enterCancelChange";//交接班界面加入退货、找零记录

    public static final String QUEUE_CALL_NUM = "QueueCallNum";//定制化：排队叫号
    //@formatter:on

    //摆摊
    public static final String A8_NEW_CARD_PAY = "A8NewCardPay";//A8新版卡号支付标识
    public static final String A8_OLD_CARD_PAY = "A8OldCardPay";//A8老版卡号支付标识

    /**
     * Private so the class is used only through its static members.
     */
    private SPUtil() {

    }

    /**
     * get equipment information sharedPreferences
     * 配置需要保存的sp
     */
    public static SharedPreferences getInstance(Context context) {

        // Double-checked: the outer test skips the lock once the instance exists, and the inner
        // test stops two threads that both saw null from each opening it. The Context is used only
        // on the first call; later calls return the same instance whatever context they pass.
        if (sp == null) {
            synchronized (SharedPreferences.class) {
                if (sp == null) {
                    sp = context.getSharedPreferences(SP_KEY, Context.MODE_PRIVATE);
                }
            }
        }
        return sp;
    }

    /**
     * 用户退出操作时，清除管理Token
     */
    public static void clearUserInfo() {

        if (sp != null) {
            // Overwrites the manager token with an empty string instead of removing the key, so a
            // later getSPData(MANAGER_TOKEN) yields "" just as it would for a key that was never
            // set.
            setSPData(MANAGER_TOKEN, "");
        }
    }

    /**
     * 获取保存的string数据
     *
     * @param key
     * @return
     */
    public static String getSPData(String key) {

        // An unopened store and a missing key both give "", so callers cannot tell either apart
        // from a stored empty string.
        if (sp == null) {
            return "";
        }
        return sp.getString(key, "");
    }

    /**
     * 获取设置的保存string数据
     *
     * @param key
     * @param defValue
     * @return
     */
    public static String getSPData(String key, String defValue) {

        // Unlike getString below, the caller's default is returned both when the store is unopened
        // and when the key is missing.
        if (sp == null) {
            return defValue;
        }
        return sp.getString(key, defValue);
    }

    /**
     * 获取int类型的值。
     *
     * @param key
     * @return
     */
    public static int getSPIntegerData(String key) {

        // -1 is both the unopened and the missing-key result, so a stored -1 reads the same as no
        // value. The key must have been written with setSPIntegerData; getInt throws
        // ClassCastException when the stored value is a string, as setSPData writes for ints.
        if (sp == null) {
            return -1;
        }
        return sp.getInt(key, -1);
    }

    /**
     * 获取boolean类型的值。
     *
     * @param key
     * @return
     */
    public static boolean getSPBooleanData(String key) {

        // A stored false, a missing key and an unopened store all read as false, so this cannot
        // tell "off" from "never set".
        if (sp == null) {
            return false;
        }
        return sp.getBoolean(key, false);
    }

    /**
     * 设置是否是微信点餐单据
     *
     * @param userData
     */
    public static void setHotway(UserData userData) {

        boolean isH;
        // Both checks ignore surrounding spaces: "TRUE" or "true" gives true, "1" gives true,
        // while "yes", "0" or " 1" gives false. A null userData throws NullPointerException here
        // before anything is written.
        if (EmptyUtils.isNotEmpty(userData.hotway) && (userData.hotway.equalsIgnoreCase("true") || userData.hotway.equals("1"))) {
            isH = true;
        } else {
            isH = false;
        }
        // Passed as a primitive boolean, so the boolean overload stores a real boolean that
        // getSPBooleanData can read.
        setSPData(WX_DISH_ORDER, isH);
    }

    /**
     * 保存string类型的数据
     *
     * @param key
     * @param value
     * @return
     */
    public static boolean setSPData(String key, String value) {

        if (sp == null) {
            return false;
        }
        try {
            Editor editor = sp.edit();
            editor.putString(key, value);
            // commit writes on the calling thread and returns whether the change reached storage.
            // An exception from the editor is logged and turned into false.
            return editor.commit();
        } catch (Exception ex) {
            ExceptionUtil.pST(ex);
        }
        return false;
    }

    /**
     * 保存int类型的数据
     *
     * @param key
     * @param value
     * @return
     */
    public static boolean setSPIntegerData(String key, int value) {

        // Use this for ints. Calling setSPData with an int boxes it to the Object overload, which
        // stores JSON text that getSPIntegerData cannot read.
        if (sp == null) {
            return false;
        }
        try {
            Editor editor = sp.edit();
            editor.putInt(key, value);
            return editor.commit();
        } catch (Exception ex) {
            ExceptionUtil.pST(ex);
        }
        return false;
    }

    /**
     * 保存boolean类型的数据
     *
     * @param key
     * @param value
     * @return
     */
    public static boolean setSPData(String key, boolean value) {

        // Java picks this overload only for a primitive boolean. A boxed Boolean matches the
        // Object overload first, without unboxing, and is saved as the JSON string "true" or
        // "false".
        if (sp == null) {
            return false;
        }
        try {
            Editor editor = sp.edit();
            editor.putBoolean(key, value);
            return editor.commit();
        } catch (Exception ex) {
            ExceptionUtil.pST(ex);
        }
        return false;
    }

    /**
     * 获取对应的类
     *
     * @param key
     * @param clazz 必须是一个java类
     * @param <T>
     * @return
     */
    public static <T> T getSPObjectData(String key, Class<T> clazz) {
        // Reads with a null default. A missing key, an empty string or an unopened store (which
        // getString turns into "") all lead to null. JSON that Gson cannot map to clazz is
        // swallowed and also returns null, so a null result does not say why the read failed.
        String object = getString(key, null);
        if (!TextUtils.isEmpty(object)) {
            try {
                return new Gson().fromJson(object, clazz);
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * 获取对应的类
     * List<Student> list2 = gson.fromJson(jsonStr, new TypeToken<List<Student>>() {}.getType());
     *
     * @param type 支持list
     * @param <T>
     * @return
     */
    public static <T> T getSPGenericityData(Type type) {

        // The key is derived from the Type itself through getKey. Data saved with setSPData(Type,
        // Object) is found only when the same Type, with the same type arguments, is passed here.
        String object = getString(getKey(type), null);
        if (!TextUtils.isEmpty(object)) {
            try {
                return new Gson().fromJson(object, type);
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * 保存类对象
     *
     * @param object
     * @return
     */
    public static boolean setSPData(String key, Object object) {

        // Any value that is not a String or a primitive boolean lands here, including a boxed
        // Boolean and any int, long or double, which are boxed to reach Object. They are stored as
        // JSON text, so 5 becomes "5"; read them back as strings or through getSPObjectData, not
        // with getSPIntegerData or getSPBooleanData.
        try {
            return putString(key, new Gson().toJson(object));
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return false;
    }

    /**
     * 以类的形式保存对象
     * List<Student> list2 = gson.fromJson(jsonStr, new TypeToken<List<Student>>() {}.getType());
     *
     * @param type
     * @param object
     * @return
     */
    public static boolean setSPData(Type type, Object object) {

        try {
            // Pairs with getSPGenericityData. The key comes from the Type, so no separate name has
            // to be kept in step between the save and the load.
            return putString(getKey(type), new Gson().toJson(object));
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return false;
    }

    /**
     * 删除类
     *
     * @param key
     */
    public static void removeObject(String key) {

        // Removes only the name given. An object saved through setSPData(Type, Object) must be
        // removed with removeObject(getKey(type)).
        remove(key);
    }

    public static String getKey(Type type) {

        // For a plain class this is Class.toString, so a class Foo in package p gives "class
        // p.Foo". A parameterized type includes its type arguments, so List of one element type
        // and List of another get different keys. Renaming or moving the class changes the key,
        // and data saved under the old name is no longer found.
        return type.toString();
    }

    /**
     * 删除key
     *
     * @param key
     * @return
     */
    public static boolean remove(String key) {

        if (sp == null) {
            return false;
        }
        try {
            Editor editor = sp.edit();
            // Removes the key whatever type its value has, so it also clears ints, booleans and
            // JSON-encoded objects.
            editor.remove(key);
            return editor.commit();
        } catch (Exception ex) {
            ExceptionUtil.pST(ex);
        }
        return false;
    }

    /**
     * Same steps as setSPData(String, String). The object setters call this, so their JSON always
     * takes the synchronous string write path.
     */
    public static boolean putString(String key, String value) {

        if (sp == null) {
            return false;
        }
        try {
            Editor editor = sp.edit();
            editor.putString(key, value);
            return editor.commit();
        } catch (Exception ex) {
            ExceptionUtil.pST(ex);
        }
        return false;
    }

    public static String getString(String key, String defValue) {

        // Returns "" rather than defValue when the store is not yet opened. For the null default
        // passed by the object readers this still ends in null, because TextUtils.isEmpty treats
        // both the same.
        if (sp == null) {
            return "";
        }
        return sp.getString(key, defValue);
    }

    /**
     * 保存list<Map>
     *
     * @param key
     * @param maps
     */
    public static void saveInfo(String key, LinkedHashMap<String, String> maps) {

        if (sp == null) {
            return;
        }

        // A null map is saved as "" rather than removed, and getInfo reads that back as an empty
        // map.
        if (maps == null) {
            setSPData(key, "");
            return;
        }

        JSONArray jsonarr = new JSONArray();
        Iterator<Entry<String, String>> entries = maps.entrySet().iterator();

        // All entries go into one JSONObject, which is then wrapped in a one-element array. For
        // example, a=1, b=2 is stored as [{"a":"1","b":"2"}], and an empty map is stored as [{}].
        JSONObject js = new JSONObject();
        while (entries.hasNext()) {
            Entry<String, String> entry = entries.next();
            // A JSONException, which org.json raises for a null name, skips only that entry and
            // the rest are still saved. An entry with a null value is not kept, since
            // JSONObject.put with a null value removes the name.
            try {
                js.put(entry.getKey(), entry.getValue());
            } catch (JSONException ex) {
                ExceptionUtil.pST(ex);
            }
        }

        jsonarr.put(js);
        // Goes through the String overload, so the array text is committed synchronously like any
        // other string.
        setSPData(key, jsonarr.toString());
    }

    /**
     * 读取list<Map>
     *
     * @param name
     * @return
     */
    public static LinkedHashMap<String, String> getInfo(String name) {

        // A fresh map is returned on every path, never null, so callers can iterate the result
        // without a null check.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        if (sp == null) {
            return map;
        }

        String temp = sp.getString(name, "");
        // A missing key and the "" written by saveInfo for a null map both skip parsing and give
        // an empty map.
        if (!temp.isEmpty()) {

            try {
                // Accepts any number of objects in the array, even though saveInfo writes one.
                // Keys from later objects overwrite earlier ones in the map, and the map keeps the
                // order in which keys were first put.
                JSONArray jsonarr = new JSONArray(temp);

                for (int i = 0; i < jsonarr.length(); i++) {
                    JSONObject object = jsonarr.getJSONObject(i);//将每一条数据都读取出来
                    Iterator<String> it = object.keys();
                    while (it.hasNext()) {
                        String key = String.valueOf(it.next());
                        // Values come back through toString, so a number or nested object written
                        // by other code under this key is returned as its text.
                        map.put(key, object.get(key).toString());
                    }

                }
            } catch (JSONException ex) {
                // A parse failure, such as a plain non-JSON string under this key, is logged. The
                // entries read before the failure are kept and returned.
                ExceptionUtil.pST(ex);
            }
        }

        return map;
    }

    public static File getNativeAPK() {
        if (sp == null) {
            // new File("") names no file and its exists() is false, so callers can test exists()
            // instead of checking for null. The same File results when no path has been saved yet.
            return new File("");
        }
        return new File(sp.getString(NATIVE_APK, ""));
    }

    public static void setNativeAPK(File file) {
        if (sp == null) {
            return;
        }
        Editor editor = sp.edit();
        // Stores the absolute path, so the File returned by getNativeAPK does not depend on the
        // working directory.
        editor.putString(NATIVE_APK, file.getAbsolutePath());
        // Unlike every other writer here this uses apply, which updates the in-memory values at
        // once and writes to disk in the background, so there is no success result to return.
        editor.apply();
    }

}
