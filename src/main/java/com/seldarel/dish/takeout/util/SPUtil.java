/*
 * Wraps one app-wide SharedPreferences file: typed getters and setters for strings, ints and
 * booleans, Gson-based storage of whole objects under a key or under a Type's text, a JSON-array
 * form for string maps, and the shared key names. getInstance must run first, since it sets the
 * static sp that every accessor checks; until then reads return defaults and writes return false
 * without storing. Setters persist with commit and report its result, except setNativeAPK, which
 * uses apply.
 */
package com.seldarel.dish.takeout.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.File;
import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SPUtil {
    /**
     * Name of the preferences file, opened in MODE_PRIVATE so only this app can read it.
     */
    private static final String SP_KEY = "com.seldarel.dish";
    private static final String SP_SCANNER = "scanner";
    private static final String SP_SCANNER_BUS = "bus";
    private static final String SP_SCANNER_VERSION = "version";
    private static final String SP_SCANNER_VID = "vid";
    private static final String SP_SCANNER_PID = "pid";
    /**
     * Set once by getInstance and read by every other method; while it is null, all reads and
     * writes fall back to their defaults.
     */
    private static SharedPreferences sp;
    public static final String USER_LEVEL = "UserLevel";

    private SPUtil() {

    }

    /**
     * Double-checked: the outer test skips the lock once sp is set, and the inner one stops two
     * threads that both saw null from opening it twice. Only the first caller's Context is used;
     * later calls return the same instance whatever they pass.
     */
    public static SharedPreferences getInstance(Context context) {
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
     * Blanks the manager token by writing an empty string rather than removing the key; getSPData
     * returns "" either way, so readers see no difference.
     */
    public static void clearUserInfo() {
        if (sp != null) {
            setSPData(MANAGER_TOKEN, "");
        }
    }

    /**
     * Returns "" both before getInstance and when the key is absent, so callers cannot tell the
     * two cases apart.
     */
    public static String getSPData(String key) {
        if (sp == null) return "";
        return sp.getString(key, "");
    }

    /**
     * -1 is the fallback, so a stored -1 reads the same as a missing key; if the key holds a
     * non-int value, SharedPreferences throws ClassCastException.
     */
    public static int getSPIntegerData(String key) {
        if (sp == null) return -1;
        return sp.getInt(key, -1);
    }

    /**
     * false covers an unset sp, a missing key and a stored false alike.
     */
    public static boolean getSPBooleanData(String key) {
        if (sp == null) return false;
        return sp.getBoolean(key, false);
    }

    /**
     * commit writes to disk synchronously on the calling thread and returns whether it succeeded;
     * any exception is passed to pST and reported as false.
     */
    public static boolean setSPData(String key, String value) {
        if (sp == null) return false;
        try {
            Editor editor = sp.edit();
            editor.putString(key, value);
            return editor.commit();
        } catch (Exception exception) {
            ExceptionUtil.pST(exception);
            return false;
        }
    }

    /**
     * Follows the same commit pattern as the string setter, storing an int that getSPIntegerData
     * reads back.
     */
    public static boolean setSPIntegerData(String key, int value) {
        if (sp == null) return false;
        try {
            Editor editor = sp.edit();
            editor.putInt(key, value);
            return editor.commit();
        } catch (Exception exception) {
            ExceptionUtil.pST(exception);
            return false;
        }
    }

    /**
     * A boolean argument picks this overload over setSPData(String, Object), so it is stored as a
     * real boolean that getSPBooleanData can read, not as JSON text.
     */
    public static boolean setSPData(String key, boolean value) {
        if (sp == null) return false;
        try {
            Editor editor = sp.edit();
            editor.putBoolean(key, value);
            return editor.commit();
        } catch (Exception exception) {
            ExceptionUtil.pST(exception);
            return false;
        }
    }

    /**
     * Reads the raw JSON with a null default; a missing or empty value returns null, as does text
     * Gson cannot turn into clazz, for example "abc" requested as an Integer.
     */
    public static <T> T getSPObjectData(String key, Class<T> clazz) {
        String s = getString(key, null);
        if (TextUtils.isEmpty(s)) return null;
        try {
            return new Gson().fromJson(s, clazz);
        } catch (Exception exception) {
            return null;
        }
    }

    /**
     * Looks up the key from getKey(type), so it only finds values saved with setSPData(Type,
     * Object) for a type with equal text; parse failures return null.
     */
    public static <T> T getSPGenericityData(Type type) {
        String s = getString(getKey(type), null);
        if (TextUtils.isEmpty(s)) return null;
        try {
            return new Gson().fromJson(s, type);
        } catch (Exception exception) {
            return null;
        }
    }

    /**
     * The compile-time type of value picks the overload: a String held in an Object variable lands
     * here and is stored as quoted JSON, so abc becomes "abc" with the quotes, while a
     * String-typed argument goes to the raw string setter.
     */
    public static boolean setSPData(String key, Object value) {
        try {
            Gson gson = new Gson();
            return putString(key, gson.toJson(value));
        } catch (Exception exception) {
            ExceptionUtil.pST(exception);
            return false;
        }
    }

    /**
     * Pairs with getSPGenericityData: the key is the type's text, so saving and reading must use
     * types whose toString is equal.
     */
    public static boolean setSPData(Type type, Object value) {
        try {
            Gson gson = new Gson();
            return putString(getKey(type), gson.toJson(value));
        } catch (Exception exception) {
            ExceptionUtil.pST(exception);
            return false;
        }
    }

    /**
     * Alias for remove; objects are stored as plain strings, so removing the key is all it takes.
     */
    public static void removeObject(String key) {
        remove(key);
    }

    /**
     * The key is the Type's toString, so String.class gives "class java.lang.String"; two types
     * share one slot whenever their text matches.
     */
    public static String getKey(Type type) {
        return type.toString();
    }

    /**
     * Removing a key that is absent still commits and returns commit's result.
     */
    public static boolean remove(String key) {
        if (sp == null) return false;
        try {
            Editor editor = sp.edit();
            editor.remove(key);
            return editor.commit();
        } catch (Exception exception) {
            ExceptionUtil.pST(exception);
            return false;
        }
    }

    /**
     * Performs the same write as setSPData(String, String); the Gson setters call this one with
     * the serialized JSON.
     */
    public static boolean putString(String key, String string) {
        if (sp == null) return false;
        try {
            Editor editor = sp.edit();
            editor.putString(key, string);
            return editor.commit();
        } catch (Exception exception) {
            ExceptionUtil.pST(exception);
            return false;
        }
    }

    /**
     * Before getInstance this returns "" rather than defaultValue; the object readers treat "" and
     * null alike through TextUtils.isEmpty, so both end in null.
     */
    public static String getString(String key, String defaultValue) {
        if (sp == null) return "";
        return sp.getString(key, defaultValue);
    }

    /**
     * @param beforeName 保存前的账号
     * @param data       账号，密码
     */
    public static void saveInfo(String beforeName, LinkedHashMap<String, String> data) {
        // A null map stores "" under beforeName instead of removing it, and getInfo reads that
        // back as an empty map.
        if (sp == null) return;
        if (data == null) {
            setSPData(beforeName, "");
            return;
        }
        // Every entry goes into one JSONObject wrapped in a one-element array, so {a=1, b=2} is
        // saved as [{"a":"1","b":"2"}].
        JSONArray jsonArray = new JSONArray();
        Iterator<Map.Entry<String, String>> mapIterator = data.entrySet().iterator();
        JSONObject objtemp = new JSONObject();
        while (mapIterator.hasNext()) {
            Map.Entry<String, String> entry = mapIterator.next();
            try {
                // A JSONException from put is reported through pST and that entry is skipped; the
                // rest are still saved.
                objtemp.put(entry.getKey(), entry.getValue());
            } catch (JSONException exception) {
                ExceptionUtil.pST(exception);
            }
        }
        jsonArray.put(objtemp);
        setSPData(beforeName, jsonArray.toString());//通过保存前的账号获取保存的账号
    }

    /**
     * Reverses saveInfo: the keys of every object in the array merge into one map, so a later
     * object overwrites an earlier one with the same key, and each value is turned into text with
     * toString.
     */
    public static LinkedHashMap<String, String> getInfo(String beforeName) {
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        // An unset sp or an absent key gives an empty map, never null.
        if (sp == null) return data;
        String jsonData = sp.getString(beforeName, "");
        try {
            if (jsonData.isEmpty()) return data;
            JSONArray jsonArray = new JSONArray(jsonData);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = String.valueOf(iterator.next());
                    data.put(key, jsonObject.get(key).toString());
                }
            }
        } catch (JSONException exception) {
            // On malformed JSON, the returned map holds whatever was parsed before the error.
            ExceptionUtil.pST(exception);
        }
        return data;
    }

    /**
     * Key holding the absolute path written by setNativeAPK and read by getNativeAPK.
     */
    public static final String NATIVE_APK = "NativeAPK";

    /**
     * Both an unset sp and a missing key yield File(""), an empty path rather than null.
     */
    public static File getNativeAPK() {
        if (sp == null) return new File("");
        return new File(sp.getString(NATIVE_APK, ""));
    }

    /**
     * apply queues the write and returns at once without a success flag, unlike the commit-based
     * setters; the stored value is the absolute path that getNativeAPK rebuilds a File from.
     */
    public static void setNativeAPK(File file) {
        if (sp == null) return;
        Editor editor = sp.edit();
        editor.putString(NATIVE_APK, file.getAbsolutePath());
        editor.apply();
    }

    /**
     * 保存唯一的机器识别码SMI序列号
     */
    public static final String SMI_SN = "SMISN";
    /**
     * As with most flags here, the key text is the constant's name in PascalCase; the string
     * value, not the Java name, is what lands in the file, so renaming the constant keeps stored
     * data but editing the string does not.
     */
    public static final String ORDER_MENU_PALM_SHOW = "OrderMenuPalmShow";
    /**
     * 保存本地ip
     */
    public static final String MOBSERVER_IP = "mobserver_ip";

    /**
     * 保存服务端本地版本
     */
    public static final String MOBSERVER_VERSION = "mobserver_version";

    /**
     * Unlike most keys, this one starts lowercase; keys are case-sensitive, so "FunctionFirst"
     * would be a different entry.
     */
    public static final String FUNCTION_FIRST = "functionFirst";

    /**
     * 点菜菜单属性显示屏蔽
     */
    public static final String ORDER_DISH_MENU_ATTRIBUTE_SHIELD = "OrderDishMenuAttributeShield";

    /**
     * 扫码长规格缓存
     */
    public static final String CUSTOMER_SCANNER_LONG_SPEC = "CustomerScannerLongSpec";

    /**
     * 让点菜结账界面City3S8双屏修改库存和开发票功能可以修改实时情况
     */
    public static final String JXR_1_1_0_0 = "JXR_1_1_0_0";

    /**
     * 新收转已收屏蔽
     */
    public static final String TAKE_OUT_NEW_ORDER_RECEPTION_AFFIRM_SHIELD = "TakeOutNewOrderReceptionAffirmShield";

    /**
     * 外卖堂食开关
     */
    public static final String TAKE_OUT_DINER_IN_SHIELD = "TakeOutDinerInShield";

    /**
     * 外卖结算直减折扣金额打印扣减
     */
    public static final String PRINT_MINUS_DIRECT_DSAMOUNT = "PrintMinusDirectDsAmount";

    /**
     * 自助点单设备
     */
    public static final String SELF_HELP_DEVICE = "SelfHelpDevice";
    /**
     * 自助点单外卖开台默认餐桌
     */
    public static final String SELF_HELP_TABLE_DEFAULT = "SelfHelpTableDefault";
    /**
     * 自助点单开关
     */
    public static final String SELF_HELP_MODEL = "SelfHelpModel";
    /**
     * The LAN variant below is a separate key, so each interval is stored and read independently.
     */
    public static final String SELF_HELP_PRINT_ERROR_CYCLE_TIME = "SelfHelpPrintErrorCycleTime";
    public static final String SELF_HELP_LAN_PRINT_ERROR_CYCLE_TIME = "SelfHelpLANPrintErrorCycleTime";

    public static final String ENTER_CANCEL_CHANGE = "enterCancelChange";

    /**
     * 判断手机是不是第一次安装
     */
    public static final String FIRST_INSTALL = "FirstInstall";

    /**
     * 原型桌台
     */
    public static final String OLD_TABLE = "OldTable";

    /**
     * 搜索桌台
     */
    public static final String NEW_TABLE = "NewTable";

    /**
     * true表示7s机器，false表示c10机器
     */
    public static final String V1SPRINT = "V1SPrint";

    /**
     * A8打印和 查询总计
     */
    public static final String A8_CARD_PAY_PRINT = "A8CardPayPrint";

    /**
     * app是否需要更新
     */
    public static final String APP_UPDATE = "app_update";
    /**
     * app更新内容备注
     */
    public static final String APP_UPDATE_REMARK = "app_update_remark";
    /**
     * app更新版本号
     */
    public static final String APP_UPDATE_VERSION = "app_update_version";
    /**
     * app下载地址
     */
    public static final String APP_UPDATE_URL = "app_update_url";
    /**
     * app是否强制
     */
    public static final String APP_UPDATE_FORCED = "app_update_forced";

    public static final String APP_CACHE_DIR = "AppCacheDir";

    public static final String IS_ALIPAYOFF_INIT = "IsAliPayOffInit";
    /**
     * Stored under "isInitTableData", not a name built from IS_INIT_BASE_DATA, so look for that
     * text when reading the file.
     */
    public static final String IS_INIT_BASE_DATA = "isInitTableData";
    public static final String EXPIRE_TIME = "ExpireTime";

    /**
     * 用于判断店铺余额不足是否弹出提示框
     */
    public static final String SHOP_BALANCE = "ShopBalance";

    /**
     * 存储员工姓名
     */
    public static final String REAL_NAME = "RealName";

    /**
     * 顾客端扫码点菜
     */
    public static final String SCANNER_ORDER_DISH = "ScannerOrderDish";

    /**
     * 顾客端扫码点菜跳转
     */
    public static final String SCANNER_JUMP_ORDER_DISH = "ScannerJumpOrderDish";

    /**
     * 顾客端扫码购物车跳转
     */
    public static final String SCANNER_JUMP_SHOP_CART = "ScannerJumpShopCart";

    /**
     * 顾客端扫码点菜分类Id
     */
    public static final String SCANNER_MENU_ID = "ScannerMenuId";

    /**
     * 顾客端扫码点菜分类ID key
     */
    public static final String SCANNER_KEY_MENU_ID = "ScannerKeyMenuID";

    /**
     * 顾客端扫码点菜分类位置
     */
    public static final String SCANNER_CATE_POS = "ScannerCatePos";

    public static final String SCANNER_JUMP = "ScannerJump";

    /**
     * 顾客端扫码点菜代入账单ID
     */
    public static final String SCANNER_ORDER_ID = "ScannerOrderId";

    /**
     * 顾客端扫码点菜是否允许软键盘输入
     */
    public static final String IS_CUSTOMER_SCANNER_SOFT_INPUT = "IsCustomerScannerSoftInput";
    public static final String IS_LD_A8_LAKALA = "IsLDA8Lakala";
    public static final String TAKE_OUT_HISTORY_DATE_PICK = "TakeOutHistoryDatePick";
    /**
     * 扫码支付
     */
    public static final String SCAN_PAYING = "ScanPaying";

    /**
     * 加菜关闭开启
     */
    public static final String DISH_ORDER_ADD = "DishOrderAdd";

    /**
     * 加菜已入库高亮显示
     */
    public static final String TABLE_DISH = "TableDish";

    /**
     * 加菜资格
     */
    public static final String DISH_ORDER_EXIST = "DishOrderExist";

    public static final String NEED_WEB_SKIP = "NeedWebSkip";

    /**
     * Stored as "TableOrderShow"; the value and the constant name differ, so search by the string
     * when tracing stored data.
     */
    public static final String TABLE_CODE_SHOW = "TableOrderShow";
    public static final String TABLE_NO = "TableNo";

    /**
     * 扫码点菜是否展开
     */
    public static final String IS_CUSTOMER_SCANNER_DISH = "IsCustomerScannerDish";

    /**
     * 库存有效期变更时间
     */
    public static final String LOSE_EFFICACY_CHANGE_TIME = "LoseEfficacyChangeTime";

    /**
     * 过期时间
     */
    public static final String LOSE_EFFICACY_TIME = "LoseEfficacyTime";

    public static final String MANAGER_PWD = "ManagerPwd";

    public static final String HADNOVER_ADMIN_SET = "handoverAdminSet";

    /**
     * 退菜动画
     */
    public static final String MEAL_DISH_CHECK_MLST = "MealDishCheckMlst";

    /**
     * 是否强制退款退单
     */
    public static final String BANK_PAYOFF_REFUNDING = "BankPayoffRefunding";

    /**
     * 强制退款退单用户名
     */
    public static final String BANK_PAYOFF_REFUND_NAME = "BankPayoffRefundName";

    /**
     * 强制退款退单订单号
     */
    public static final String BANK_PAYOFF_REFUND_ORDER = "BankPayoffRefundOrder";

    /**
     * 强制退款退单密码
     */
    public static final String BANK_PAYOFF_REFUND_PWD = "BankPayoffRefundPwd";

    /**
     * 强制退款退单编号
     */
    public static final String BANK_PAYOFF_REFUND_WORKNUM = "BankPayoffRefundWorkNum";

    /**
     * 堂食新单自动确认打印
     */
    public static final String DINER_IN_NEW_ORDER_AUTO_AFFIRM_PRINT = "DinerInNewOrderAutoAffirmPrint";

    /**
     * 外卖新单自动确认打印
     */
    public static final String TAKE_OUT_NEW_ORDER_AUTO_AFFIRM_PRINT = "TakeOutNewOrderAutoAffirmPrint";

    /**
     * Key text is "UserTime", separate from CASHIER_LOGIN_TIME and MANAGER_LOGIN_TIME, which each
     * have their own entry.
     */
    public static final String LOGIN_TIME = "UserTime";

    /**
     * 登录用户类型
     */
    public static final String LOGIN_STATUS = "LoginStatus";

    public static final String WORK_NUMBER = "WorkNumber";

    public static final String PEOPLE_ACCESS = "PeopleAccess";

    //人员登陆用户名
    public static final String PEOPLE_NAME = "PeopleName";

    //人员登陆用户密码
    public static final String PEOPLE_PWD = "PeoplePwd";

    //best4订单说明缓存
    public static final String ORDER_REMARK = "OrderRemark";

    //用户密码
    public static final String USER_PWD = "UserPwd";
    public static final String USER_NCODE = "UserNCode";

    public static final String TAKE_OUT_NEW_ORDER_REMIND_TIMES = "TakeOutNewOrderRemindTimes";
    public static final String TAKE_OUT_UPDATE_TIME_DEFAULT = "TakeOutUpdateTimeDefault";
    public static final String ORDER_DINER_DEFAULT = "OrderDinerDefault";

    //堂吃菜籃显示
    public static final String ORDER_DINER = "OrderDiner";

    /**
     * 扫码点餐支付流水号过期时间，单位秒
     */
    public static final String ONLINE_PAYING_WAIT_SEC = "OnlinePayingWaitSec";

    /**
     * 当前登陆的user type
     * 1-管理员，2-系统用户，3-操作员
     */
    public static final String USER_TYPE = "UserType";
    /**
     * 登陆URL的token
     */
    public static final String USER_TOKEN = "UserToken";
    /**
     * 登陆URL的name
     */
    public static final String USER_NAME = "UserName";
    /**
     * 登陆URL的image
     */
    public static final String USER_IMAGE_URL = "UserImageUrl";
    /**
     * 登陆URL的手机号
     */
    public static final String USER_MOBILE = "UserMobile";
    /**
     * 登陆URL的id
     */
    public static final String SID = "SID";
    /**
     * 登陆URL的access_token
     */
    public static final String USER_ACCESS_CODES = "UserAccessCodes";
    public static final String COMPANY_ID = "CompanyID";
    public static final String TENANT_ID = "TenantId";
    /**
     * Latitude and longitude are separate entries here, whereas MapUtil.distance(String, String)
     * takes one "longitude,latitude" string, longitude first.
     */
    public static final String SHOP_LAT = "ShopLat";
    public static final String SHOP_ID = "ShopId";
    public static final String TEST_SHOP_ID = "TestShopId";
    public static final String SHOP_LON = "ShopLon";
    public static final String SHOP_LOGO = "ShopLogo";
    public static final String SHOP_NAME = "ShopName";
    public static final String SHOP_QR_CODE = "ShopQRCode";
    public static final String SHOP_QR_DESC = "ShopQRDesc";
    public static final String SHOP_TOKEN = "ShopToken";
    public static final String SHOP_TYPE = "ShopType";
    public static final String SHOP_ADDRESS = "ShopAddress";

    /**
     * 外卖配送费用
     */
    public static final String DELIVER_FEE = "DeliverFee";
    /**
     * 外卖支持时段
     */
    public static final String DELIVER_TIME = "DeliverTime";
    /**
     * 外卖配送方式
     */
    public static final String DELIVER_TYPE = "DeliverType";
    public static final String SHOP_START_FEE = "ShopStartFee";
    public static final String DEVICE_TOKEN = "DeviceToken";
    /**
     * Starts lowercase while IS_MANUAL_UPDATE starts uppercase; keys are case-sensitive.
     */
    public static final String IS_LAUNCH_UPDATE = "isLaunchUpdate";
    public static final String IS_MANUAL_UPDATE = "IsManualUpdate";

    public static final String CASHIER_TOKEN = "CashierToken";

    /**
     * 当前是在线模式还是长链模式
     */
    public static final String ONLINE_MODEL = "OnlineMode";

    /**
     * 在线模式初始化信息
     */
    public static final String ONLINE_MODEL_INIT = "OnlineModeInit";

    /**
     * 当前收银员账号
     */
    public static final String CASHIER_NAME = "CashierName";

    /**
     * 收银员账号的密码
     */
    public static final String CASHIER_PWD = "CashierPwd";

    /**
     * 收银员的登录时间
     */
    public static final String CASHIER_LOGIN_TIME = "CashierLoginTime";

    /**
     * 收银员的头像Url
     */
    public static final String CASHIER_IMAGE_URL = "CashierImageUrl";
    /**
     * 收银员登录前的账号
     */
    public static final String CASHIER_BEFORE_USERNAME = "CashierBeforeUsername";

    /**
     * 店长的TOKEN
     */
    public static final String MANAGER_TOKEN = "ManagerToken";
    /**
     * Of the MANAGER_* keys, clearUserInfo blanks only MANAGER_TOKEN; these three keep their
     * stored values.
     */
    public static final String MANAGER_IMAGE_URL = "ManagerImageUrl";
    public static final String MANAGER_NAME = "ManagerName";
    public static final String MANAGER_LOGIN_TIME = "ManagerLoginTime";

    /**
     * 是否是生产环境
     */
    public static final String PE = "ProductionEnvironment";

    public static final String SP_ADS = "Ads";

    /**
     * The BOUNDLE_* values are camelCase, unlike the PascalCase preference keys above; each string
     * is matched exactly, including case.
     */
    public static final String BOUNDLE_ORDERID = "orderId";
    public static final String BOUNDLE_MEMBER_CODE = "memberCode";
    public static final String BOUNDLE_AMOUNT = "amount";
    public static final String BOUNDLE_PAYNAME = "payName";
    public static final String BOUNDLE_TRACENUMBER = "tracenumber";
    public static final String BOUNDLE_CODE = "code";
    public static final String BOUNDLE_MEMO = "memo";
    public static final String BOUNDLE_FLAG = "flag";
    /**
     * Value is "Payflag" with a capital P, unlike the other camelCase values in this group.
     */
    public static final String BOUNDLE_PAYFLAG = "Payflag";
    public static final String BOUNDLE_REFERNUMBER = "refernumber";
    public static final String BOUNDLE_USERCODE = "userCode";
    public static final String BOUNDLE_FINDBILL = "findBill";
    /**
     * Holds the literal "1" rather than a name, and sits beside BOUNDLE_FINDBILL.
     */
    public static final String FINDBILL_VER = "1";
    public static final String BOUNDLE_DSAMOUNT = "dsAmount";
    public static final String BOUNDLE_DIRECT_DS_AMOUNT = "directDSAmount";
    public static final String BOUNDLE_MENU_AMOUNT = "menuAmount";

    public static final String BOUNDLE_MONEY = "money";
    public static final String BOUNDLE_PROOF = "proof";
    public static final String BOUNDLE_CHANGE = "change";
    public static final String BOUNDLE_TABLEID = "tableId";
    public static final String BOUNDLE_IS_SELF = "isSelf";
    /**
     * Value is "isQuick", spelled differently from the constant's name.
     */
    public static final String BOUNDLE_IS_QIUCK = "isQuick";
    public static final String BOUNDLE_PAYTYPE = "payType";
    public static final String BOUNDLE_USERID = "userId";
    public static final String BOUNDLE_PAYID = "payId";
    public static final String BOUNDLE_TABLE_NAME = "tableName";
    public static final String BOUNDLE_CAN_CAL_AMOUNT = "canCalAmount";
    public static final String BOUNDLE_DBOPRATION = "dbOpration";
    public static final String BOUNDLE_PAY_OFFS = "payOffs";
    public static final String BOUNDLE_DISCOUNT = "disCount";

    // 货币符号
    public static final String MONEY_SIGN = "¥";
    // 桌台名称
    public static final String TABLE_NAME = "桌号";

    public static final String QUICK_PRINT_REFUND = "QuickPrintRefund";

    // 打卡上班完成
    public static final String PUNCH_UP_FINISHED = "PunchDate";
}
