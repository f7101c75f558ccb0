/*
 * Groups string constants for several card and QR payment integrations: service and component
 * names, request and response field keys, and the fixed values sent under some of those keys. Each
 * group is set apart by its name prefix. Nothing in this class reads or combines the constants, so
 * which key pairs with which value follows only from the names and layout here.
 */
package com.seldarel.dish.presenter;

/**
 * Every member is a public static final String literal, so the compiler copies each value into the
 * classes that use it. A changed value takes effect only in classes that are recompiled.
 */
public class CardPayConstant {

    //****--------------------------------刷卡
    //服务名
    public static final String SXF_SERVICE_NAME = "com.pax.usdk.service.SxfPosService";
    //消费
    public static final String SXF_TRADE_TYPE_TYPE_CASH = "type_cash";
    //刷卡
    public static final String SXF_TRADE_TYPE_TYPE_CARD = "type_card";
    //扫码支付
    public static final String SXF_TRADE_TYPE_TYPE_QR = "type_qr";
    //操作员登录
    public static final String SXF_TRADE_TYPE_LOGON = "logon";
    //密钥下载
    public static final String SXF_TRADE_TYPE_MK_DOWN = "mkdown";
    //品牌名称
    public static final String SXF_TRADE_TYPE_SET_PAGE = "set_page";
    //查询余额
    public static final String SXF_TRADE_TYPE_QUERY_BALANCE = "query_balance";
    //查询品牌名称
    public static final String SXF_TRADE_TYPE_QUERY_PAGE = "query_page";

    //	收款
    public static final String SXF_TRADE_KIND_COLLECTION = "collection";
    //	预授权：pre_authorization
    public static final String SXF_TRADE_KIND_PRE_AUTHORIZATION = "pre_authorization";
    //	查单
    public static final String SXF_TRADE_KIND_QUERY_BY_ORDER = "queryByOrder";
    //	打单
    public static final String SXF_TRADE_KIND_PRINT_BY_ORDER = "printByOrder";
    //	交易查询（小票）
    public static final String SXF_TRADE_KIND_TRANS_QUERY = "transQuery";
    //	交易明细  查询最后一次交易凭证
    public static final String SXF_TRADE_KIND_LAST_TRADE = "lastTrade";
    //	交易查询
    public static final String SXF_TRADE_KIND_TRANS_ACTION_QUERY = "transactionQuery";
    //	撤销确认
    public static final String SXF_TRADE_KIND_REVOKE = "revoke";
    //	签购单版本切换
    public static final String SXF_TRADE_KIND_PAGE = "page";
    //	商户号终端号参数查询
    public static final String SXF_TRADE_KIND_INFORMATION = "information";
    //	管理
    public static final String SXF_TRADE_KIND_MANAGE = "manage";
    //	按订单交易
    public static final String SXF_TRADE_KIND_TRADE_BY_ORDER = "tradeByOrder";

    //-----------------------------------------------------------------
    //	一般交易撤销：
    public static final String SXF_REVOKE_TYPE_REVOKE_CARD_VOID = "revoke_card_void";
    //	刷卡退货
    public static final String SXF_REVOKE_TYPE_REVOKE_CARD_REFUND = "revoke_card_refund";
    /**
     * The QR pair follows the same revoke_medium_action pattern as the two card values above. That
     * gives four revoke values: card or QR, each as void or refund.
     */
    public static final String SXF_REVOKE_TYPE_REVOKE_QR_VOID = "revoke_qr_void";
    /**
     * Only the medium part differs from revoke_card_refund; the refund suffix is shared.
     */
    public static final String SXF_REVOKE_TYPE_REVOKE_QR_REFUND = "revoke_qr_refund";

    //预授权：
    public static final String SXF_PER_TYPE_PRE_AUTHORIZATION = "pre_authorization";
    //	预授权撤销：
    public static final String SXF_PER_TYPE_PRE_AUTHORIZATION_REVOKE = "pre_authorization_revoke";
    //	预授权完成：
    public static final String SXF_PER_TYPE_PRE_AUTHORIZATION_COMPLETE = "pre_authorization_complete";
    //	预授权完成撤销：
    public static final String SXF_PER_TYPE_PRE_AUTHORIZATION_COMPLETE_REVOKE = "pre_authorization_complete_revoke";

    //------------------------------福友刷卡支付--------------------
    public static final String FU_YOU_CLASS_KEY = "com.fuyousf.android.fuious.MainActivity";
    /**
     * The class string above begins with this package string, so both name one component and must
     * change together.
     */
    public static final String FU_YOU_PACKAGE_KEY = "com.fuyousf.android.fuious";

    //*******************-----------------------------连迪刷卡
    public static final String LIAN_DI_CONSUME_VERSION = "version";
    /**
     * Key for the transaction name; the two constants below are the values defined for it here.
     */
    public static final String LIAN_DI_TRANS_NAME_KEY = "transName";
    /**
     * These values are Chinese words rather than ASCII codes, so the source must be compiled with
     * an encoding that keeps them intact.
     */
    public static final String LIAN_DI_TRANS_NAME_SIGN_IN = "签到";
    public static final String LIAN_DI_TRANS_NAME_SIGN_OUT = "签退";

    /**
     * The two OLD_ keys at the end of this block spell the order number and reference number
     * fields with an old prefix, matching orderNumber here and referenceNo among the result keys
     * below.
     */
    public static final String LIAN_DI_CONSUME_RETURN_TYPE= "type";
    public static final String LIAN_DI_CONSUME_RETURN_TRANSACTION_TYPE= "transactionType";
    public static final String LIAN_DI_CONSUME_ORDERNUMBER= "orderNumber";
    public static final String LIAN_DI_CONSUME_AMOUNT= "amount";
    public static final String LIAN_DI_CONSUME_CANCEL_IS_MANAGE_PWD= "isManagePwd";
    public static final String LIAN_DI_CONSUME_CANCEL_OLD_ORDER_NUMBER= "oldOrderNumber";
    public static final String LIAN_DI_CONSUME_CANCEL_OLD_REFERENCE_NO= "oldReferenceNo";

    /**
     * Result keys; referenceNo here is the same field name the cancel keys above reuse under the
     * old prefix.
     */
    public static final String LIAN_DI_CONSUME_RETURN_CARD_NO= "cardNo";
    public static final String LIAN_DI_CONSUME_RETURN_DATE= "date";
    public static final String LIAN_DI_CONSUME_RETURN_REFERENCE_NO= "referenceNo";
    public static final String LIAN_DI_CONSUME_RETURN_BATCH_NO= "batchNo";
    public static final String LIAN_DI_CONSUME_RETURN_ISSUE= "issue";
    public static final String LIAN_DI_CONSUME_RETURN_TRACE_NO= "traceNo";



    /**
     * These key strings are spelled with a lowercase l (merchantld, terminalld), as the constant
     * names also show, so a key retyped by hand easily becomes a different string; use the
     * constants.
     */
    public static final String LIAN_DI_SIGN_IN_RETURN_MERCHANT_LD= "merchantld";
    public static final String LIAN_DI_SIGN_IN_RETURN_TERMINALLD= "terminalld";
    public static final String LIAN_DI_SIGN_IN_RETURN_MERCHANT_NAME= "merchantName";



    //---------------------拉卡拉
    public static final String LAKALA_MSG_TYPE_KEY = "msg_tp";
    /**
     * Fixed value paired with the msg_tp key, kept as a four-character string so the leading zero
     * stays.
     */
    public static final String LAKALA_MSG_TYPE_VALUE = "0200";
    public static final String LAKALA_APPID_KEY = "appid";
    public static final String LAKALA_ORDER_NO_KEY = "order_no";
    //消费
    public static final String LAKALA_PROC_CD_KEY = "proc_cd";
    /**
     * Three values for the proc_cd key above. Each is a six-character digit string, compared as
     * text, so the leading zeros a numeric type would drop are kept.
     */
    public static final String LAKALA_PROC_CD_CONSUME = "000000";
    public static final String LAKALA_PROC_CD_SETTLEMENT = "900000";
    public static final String LAKALA_PROC_CD_REVOCATION = "200000";
    public static final String LAKALA_AMT_KEY = "amt";
    public static final String LAKALA_PAY_TYPE_KEY = "pay_tp";
    /**
     * The only value defined for the pay_tp key.
     */
    public static final String LAKALA_PAY_TYPE_VALUE = "0";

    /**
     * No value constants are defined in this class for the keys in this run.
     */
    public static final String LAKALA_TIME_STAMP_KEY = "time_stamp";
    public static final String LAKALA_RESERVE_KEY = "reserve";

    public static final String LAKALA_PROC_TYPE_KEY = "proc_tp";
    /**
     * Two-character value for proc_tp; both zeros are part of the text.
     */
    public static final String LAKALA_PROC_TYPE_VALUE = "00";

    public static final String LAKALA_ORDER_INFO_KEY = "order_info";
    public static final String LAKALA_ADD_DATA_WORD_KEY = "adddataword";

    public static final String LAKALA_RETURN_TYPE_KEY = "return_type";
    public static final String LAKALA_PRINT_INFO_KEY = "print_info";

    /**
     * The class string below starts with this package string, so a change to one needs the other.
     */
    public static final String LAKALA_PACKAGE_KEY = "com.lkl.cloudpos.payment";
    public static final String LAKALA_CLASS_KEY = "com.lkl.cloudpos.payment.activity.MainMenuActivity";
}
