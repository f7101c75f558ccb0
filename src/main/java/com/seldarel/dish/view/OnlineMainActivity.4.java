package com.seldarel.dish.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.seldarel.dish.R;
import com.seldarel.dish.base.BaseActivity;
import com.seldarel.dish.database.SMIDishDBOperateUtil;
import com.seldarel.dish.entity.db.Menu;
import com.seldarel.dish.entity.report.OnlineHandover;
import com.seldarel.dish.presenter.Constant;
import com.seldarel.dish.presenter.OAuthConstant;
import com.seldarel.dish.presenter.SMIDishPImpl;
import com.seldarel.dish.takeout.net.model.BaseCode;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.util.print.ldprint.PrinterProgress;
import com.seldarel.dish.util.print.lklprint.LKLAidlUtil;
import com.seldarel.dish.util.print.vsprint.V1SAidlUtil;
import com.seldarel.dish.widget.CustomToast;
import com.seldarel.dish.widget.popwindow.BusinessReportDateTimePickerPopWindow;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

/**
 * description：线上主页
 */
public class OnlineMainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Loading layer shown while the online handover request runs.
     */
    private LinearLayout llOnlineMainLoading;

    private ViewPager onlineViewPager;
    private ImageView ivOrders, ivQuickCashier, ivGiftExchange, ivMineSetting;
    private TextView tvOrders, tvQuickCashier, tvGiftExchange, tvMineSetting;
    private int mTextSelectedColor;

    private TableFragment tableFragment;
    private QuickCashierFragment quickCashierFragment;
    private MineSettingFragment mineSettingFragment;

    /**
     * 快扫收银标志
     */
    private boolean isQuickCashierSec = false;
    /**
     * 外卖用户登陆失效标志
     */
    private boolean isTakeOutUserLoseEfficacy = false;
    /**
     * 卡号
     */
    private String cardCode;
    /**
     * 扫码页面请求码
     */
    private int requestCode;
    private BusinessReportDateTimePickerPopWindow brDateTimePickerPopWindow;
    //业务请求类
    private SMIDishPImpl smiDishP;

    //桌位二维码入参
    private String scannerTableNumber, scannerTableDish, scannerOrderRemark;
    /**
     * True when the scanned table had no order. It is used for the DishOrderExist flag of the scan
     * order path.
     */
    private boolean scannerIsTableEmpty;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 513) {
            // The printer login is redone on every return from this request, whatever the result
            // code.
            new PrinterProgress().ldLogin(this);
            // -1 and 0 are the values of RESULT_OK and RESULT_CANCELED. A failure toast appears
            // only when the result carries a reason.
            if (resultCode == -1) {
                CustomToast.showShortToastSafe(OnlineMainActivity.this, "结算成功", R.layout.custom_view_custom_toast);
            } else if (resultCode == 0) {
                String reason = intent.getExtras().getString("reason");
                if (reason != null) {
                    CustomToast.showShortToastSafe(OnlineMainActivity.this, "结算失败 :" + reason, R.layout.custom_view_custom_toast);
                }
            } else if (resultCode == -2) {
                String reason = intent.getExtras().getString("reason");
                if (reason != null) {
                    CustomToast.showShortToastSafe(OnlineMainActivity.this, "结算失败 :" + reason, R.layout.custom_view_custom_toast);
                }
            }
        } else if (requestCode == 514) {
            if (resultCode == -1) {
                CustomToast.showShortToastSafe(OnlineMainActivity.this, "结算成功", R.layout.custom_view_custom_toast);
            } else if (resultCode == 0) {
                String reason = intent.getExtras().getString("reason");
                if (reason != null) {
                    CustomToast.showShortToastSafe(OnlineMainActivity.this, "结算失败 :" + reason, R.layout.custom_view_custom_toast);
                }
            } else if (resultCode == -2) {
                String reason = intent.getExtras().getString("reason");
                if (reason != null) {
                    CustomToast.showShortToastSafe(OnlineMainActivity.this, "结算失败 :" + reason, R.layout.custom_view_custom_toast);
                }
            }
        } else if (requestCode == 596) {//扫码返回
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                if (bundle == null) {
                    return;
                }
                // result_type 1 carries the scanned text and 2 marks a failed scan. Any other type
                // is ignored.
                if (bundle.getInt("result_type") == 1) {
                    String lklScannerStr = bundle.getString("result_string");
                    if (isQuickCashierSec) { //快扫收银返回
                        if (quickCashierFragment != null) {
                            quickCashierFragment.handleQuickCashierScannerCodeResult(lklScannerStr);
                        }
                    }
                } else if (bundle.getInt("result_type") == 2) {
                    CustomToast.showShortToastSafe(OnlineMainActivity.this, R.string.code_scanner_result_error, R.layout.custom_view_custom_toast);
                }
            }
        } else if (requestCode == 10005) {
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                if (bundle == null) {
                    return;
                }
                if (bundle.getInt("result_type") == 1) {
                    String reserveScannerStr = bundle.getString("result_string");
                    if (!StringUtil.getValue(reserveScannerStr).trim().isEmpty()) {
                        boolean isReserveCodeFound = verifyReserveCode(reserveScannerStr);
                        if (isReserveCodeFound) {
                            Intent intent3 = new Intent(OnlineMainActivity.this, ReserveActivity.class);
                            intent3.putExtra("ShowOrderInfo", true);
                            intent3.putExtra("ShowOrderList", false);
                            intent3.putExtra("ScannerCode", reserveScannerStr);
                            // The result comes back as 1004, which opens the dish page for the
                            // reserved order.
                            startActivityForResult(intent3, 1004);
                        } else {
                            CustomToast.showShortToastSafe(OnlineMainActivity.this, "预定扫码解析异常,请扫描预定核销码", R.layout.custom_view_custom_toast);
                        }

                    } else {
                        CustomToast.showShortToastSafe(OnlineMainActivity.this, "预定扫码解析异常", R.layout.custom_view_custom_toast);
                    }
                } else if (bundle.getInt("result_type") == 2) {
                    CustomToast.showShortToastSafe(OnlineMainActivity.this, "预定扫码解析异常", R.layout.custom_view_custom_toast);
                }
            }
        } else if (requestCode == 10003) {//输入菜单
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                if (bundle == null) {
                    return;
                }
                // When NeedWebSkip is true, DishActivity is opened again with the same request
                // code 10003. Its next result therefore comes back to this branch.
                boolean isLocalDish = bundle.getBoolean("NeedWebSkip");
                String newTable = bundle.getString("TableNo");
                String tableDish = bundle.getString("TableDish");
                String workNumber = bundle.getString("WorkNumber");
                // In online mode the stored user code replaces the work number returned by the
                // dish input page.
                if (SPUtil.getSPBooleanData("OnlineMode")) {
                    workNumber = SPUtil.getSPData("UserNCode");
                }
                String orderRemark = bundle.getString("OrderRemark");
                if (isLocalDish) {
                    Intent intent2 = new Intent(OnlineMainActivity.this, DishActivity.class);
                    intent2.putExtra("NewTable", newTable);
                    intent2.putExtra("TableDish", tableDish);
                    intent2.putExtra("OrderRemark", orderRemark);
                    intent2.putExtra("DishOrderExist", true);
                    startActivityForResult(intent2, 10003);
                }
            }
        } else if (requestCode == 10002) {//扫码点餐扫码回传
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                if (bundle == null) {
                    return;
                }
                if (bundle.getInt("result_type") == 1) {
                    String orderDishScannerStr = bundle.getString("result_string");
                    // ScannerKeyMenuID decides whether the scanned text is matched as a menu id or
                    // as a barcode. The not-found toast uses the matching wording.
                    boolean isKeyByMenuId = SPUtil.getSPBooleanData("ScannerKeyMenuID");
                    if (!EmptyUtils.isEmpty(orderDishScannerStr) &&
                            !StringUtil.getValue(orderDishScannerStr).trim().isEmpty()) {
                        Menu localMenu = SMIDishDBOperateUtil.getMenuDataByMenuId(OnlineMainActivity.this, orderDishScannerStr, isKeyByMenuId);
                        if (!EmptyUtils.isEmpty(localMenu)) {
                            // The category position lets the dish page open on the category of the
                            // scanned menu.
                            int catePos = Constant.getCategoryPosById(localMenu.categoryId);
                            Intent intent2 = new Intent(OnlineMainActivity.this, DishActivity.class);
                            intent2.putExtra("NewTable", scannerTableNumber);
                            intent2.putExtra("TableDish", scannerTableDish);
                            intent2.putExtra("OrderRemark", scannerOrderRemark);
                            // The dish page treats the order as existing only when the scanned
                            // table was not empty.
                            intent2.putExtra("DishOrderExist", !scannerIsTableEmpty);
                            intent2.putExtra("ScannerMenuId", localMenu.menuId);
                            intent2.putExtra("ScannerCatePos", catePos);
                            startActivityForResult(intent2, 10003);
                        } else {
                            if (isKeyByMenuId) {
                                CustomToast.showShortToastSafe(OnlineMainActivity.this,
                                        getString(R.string.table_scanner_order_dish_can_not_find_menu_id_1)
                                                + orderDishScannerStr
                                                + getString(R.string.table_scanner_order_dish_can_not_find_menu_id_2), R.layout.custom_view_custom_toast);

                            } else {
                                CustomToast.showShortToastSafe(OnlineMainActivity.this,
                                        getString(R.string.table_scanner_order_dish_can_not_find_menu_barcode_1)
                                                + orderDishScannerStr
                                                + getString(R.string.table_scanner_order_dish_can_not_find_menu_id_2), R.layout.custom_view_custom_toast);
                            }
                        }
                    } else {
                        CustomToast.showShortToastSafe(OnlineMainActivity.this, getString(R.string.table_scanner_order_dish_menu_id_error), R.layout.custom_view_custom_toast);
                    }

                } else if (bundle.getInt("result_type") == 2) {
                    CustomToast.showShortToastSafe(OnlineMainActivity.this, getString(R.string.scanner_code_error), R.layout.custom_view_custom_toast);
                }
            }
        } else if (requestCode == 769) {
            if (resultCode == RESULT_OK) {
                Bundle bundle = intent.getExtras();
                String refernumber = bundle.getString("refernumber");//pos 系统参考号
                String orderId = bundle.getString("order_no");//流水号
                // Payment results are forwarded only in quick cashier mode and only if its
                // fragment exists. Otherwise they are dropped.
                if (isQuickCashierSec) { //快扫收银返回
                    if (quickCashierFragment != null) {
                        quickCashierFragment.handleLKLCashierResult(refernumber, orderId);
                    }
                }
            } else if (resultCode == RESULT_CANCELED) {
                String reason = intent.getExtras().getString("reason");
                if (reason != null) {
                    CustomToast.showShortToastSafe(OnlineMainActivity.this, "支付失败 :" + reason, R.layout.custom_view_custom_toast);
                }
            } else if (resultCode == -2) {
                String reason = intent.getExtras().getString("reason");
                if (reason != null) {
                    CustomToast.showShortToastSafe(OnlineMainActivity.this, "交易失败 :" + reason, R.layout.custom_view_custom_toast);
                }
            }
        } else if (requestCode == 770) {//富友收银回传
            // The printer login is redone before the payment result is handled, whether the
            // payment succeeded or not.
            new PrinterProgress().ldLogin(this);
            if (resultCode == RESULT_OK) {
                Bundle bundle = intent.getExtras();
                //参考号，交易凭证号
                String refNo = bundle.getString("referenceNo");
                // Only the reference and trace numbers are passed on. The other values are read
                // from the result bundle here.
                String cardNo = bundle.getString("cardNo");
                String terminalId = bundle.getString("terminalId");
                String traceNo = bundle.getString("traceNo");
                String batchNo = bundle.getString("batchNo");
                String merchantId = bundle.getString("merchantId");
                String issue = bundle.getString("issue");
                String merchantname = bundle.getString("merchantName");
                String transType = bundle.getString("transactionType");
                String amount = bundle.getString("amount");
                if (isQuickCashierSec) { //快扫收银返回
                    if (quickCashierFragment != null) {
                        // The card number handed on is the cardCode field held by this activity.
                        quickCashierFragment.handleFuYouCashierResult(refNo, traceNo, cardCode);
                    }
                }
            } else if (resultCode == RESULT_CANCELED) {
                String reason = intent.getExtras().getString("reason");
                if (reason != null) {
                    CustomToast.showShortToastSafe(OnlineMainActivity.this, "支付失败 :" + reason, R.layout.custom_view_custom_toast);
                }
            } else if (resultCode == -2) {
                String reason = intent.getExtras().getString("reason");
                if (reason != null) {
                    CustomToast.showShortToastSafe(OnlineMainActivity.this, "交易失败 :" + reason, R.layout.custom_view_custom_toast);
                }
            }
        } else if (requestCode == 1002) {
            if (resultCode == RESULT_OK) {
                // A successful result from request 1002 closes this main page.
                finish();
            }
        } else if (requestCode == 1003) {
            // Member payment completion is passed on only while in quick cashier mode.
            if (resultCode == RESULT_OK && isQuickCashierSec) {
                if (quickCashierFragment != null) {
                    quickCashierFragment.memberPayFinished();
                }
            }
        } else if (requestCode == 1004) {
            if (resultCode == RESULT_OK) {
                if (!EmptyUtils.isEmpty(intent)) {
                    Bundle bundle = intent.getExtras();
                    if (bundle == null) {
                        return;
                    }
                    String orderId = bundle.getString("OrderId");
                    String tableNo = bundle.getString("TableNo");
                    String peopleNum = bundle.getString("PeopleNum");
                    String reserveMemo = bundle.getString("Memo");
                    // The dish page opens only for a reservation that returned a non-blank order
                    // id. The result of that page then comes back as 10003.
                    if (!EmptyUtils.isEmpty(orderId) && !StringUtil.getValue(orderId).trim().isEmpty()) {
                        Intent intent2 = new Intent(OnlineMainActivity.this, DishActivity.class);
                        intent2.putExtra("NewTable", tableNo);
                        // The people count from the reservation is passed as the TableDish extra.
                        intent2.putExtra("TableDish", peopleNum);
                        intent2.putExtra("OrderRemark", reserveMemo);
                        intent2.putExtra("DishOrderExist", true);
                        startActivityForResult(intent2, 10003);
                    }
                }
            }
        }
        // Called last, so fragments still receive every result. The early returns on a null bundle
        // above skip this call.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * 校验预定编码
     *
     * @param reserveCode
     * @return
     */
    private boolean verifyReserveCode(String reserveCode) {
        // A code passes only if, after trimming, it is exactly 20 characters long and starts with
        // "80" or "90". For example, " 80" followed by 18 digits passes because the leading space
        // is trimmed first, while a 19-character code starting with "90" fails. A null code
        // returns false.
        if (reserveCode == null || StringUtil.getValue(reserveCode).trim().isEmpty() ||
                StringUtil.getValue(reserveCode).trim().length() != 20 ||
                (!StringUtil.getValue(reserveCode).trim().startsWith("80") &&
                        !StringUtil.getValue(reserveCode).trim().startsWith("90"))) {
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every path that is not a confirmed camera grant asks for the permission again. In quick
        // cashier mode it first clears the fragment's isMemberBalanceCashier flag, so a retried
        // scan does not carry over a member balance payment.
        if (requestCode == 1001) {
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The first grant result can be granted while the camera permission still
                    // reads as not granted. In that case the check is repeated instead of opening
                    // the scanner.
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        if (isQuickCashierSec) { //快扫收银请求权限后回传
                            if (quickCashierFragment != null) {
                                quickCashierFragment.isMemberBalanceCashier = false;
                            }
                        }
                        getScannerCodeCameraPermission();
                    } else {
                        showScannerCode();
                    }
                } else {
                    if (isQuickCashierSec) { //快扫收银请求权限后回传
                        if (quickCashierFragment != null) {
                            quickCashierFragment.isMemberBalanceCashier = false;
                        }
                    }
                    getScannerCodeCameraPermission();
                }
            } else {
                if (isQuickCashierSec) { //快扫收银请求权限后回传
                    if (quickCashierFragment != null) {
                        quickCashierFragment.isMemberBalanceCashier = false;
                    }
                }
                getScannerCodeCameraPermission();
            }
        }
    }

    /**
     * 获取摄像头权限
     */
    private void getScannerCodeCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // The 1001 used here must match the code checked in onRequestPermissionsResult.
                // Otherwise the scanner never opens after the user grants the permission.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1001);
            } else {
                showScannerCode();
            }
        } else {
            showScannerCode();
        }
    }

    /**
     * 显示二维码扫描
     */
    private void showScannerCode() {
        Intent intent = new Intent(OnlineMainActivity.this, CaptureActivity.class);
        // The requestCode field, not a constant, decides which branch of onActivityResult handles
        // the scan result. So the field must hold the wanted code (596, 10002 or 10005) before the
        // camera permission is checked.
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llOnlineQuickCashier:
                onlineViewPager.setCurrentItem(1);
                // Only this tab resets the other tab images before marking itself selected.
                resetImg();
                // This tab shows the quick cashier icon in quick cashier mode. Otherwise it shows
                // the table icon and turns the table page's auto query back on.
                if (isQuickCashierSec) {
                    ivQuickCashier.setImageResource(R.drawable.quick_cash_selected);
                } else {
                    ivQuickCashier.setImageResource(R.drawable.tab_table_selected);
                    if (tableFragment != null) {
                        tableFragment.slideSetAutoQuery(true);
                    }
                }
                tvQuickCashier.setTextColor(mTextSelectedColor);
                break;
            case R.id.llOnlineOrders:
                onlineViewPager.setCurrentItem(0);
                ivOrders.setImageResource(R.drawable.orders_selected);
                tvOrders.setTextColor(mTextSelectedColor);
                //订单查询
                getTakeOutOrderListData();
                break;
            case R.id.llOnlineGiftExchange:
                onlineViewPager.setCurrentItem(2);
                ivGiftExchange.setImageResource(R.drawable.tab_function_selected);
                tvGiftExchange.setTextColor(mTextSelectedColor);
                break;
            case R.id.llOnlineMineSetting:
                onlineViewPager.setCurrentItem(3);
                if (mineSettingFragment != null) {
                    // The login state is read fresh from stored preferences each time this tab
                    // opens.
                    boolean isLogin = SPUtil.getSPBooleanData("LoginStatus");
                    mineSettingFragment.setLogin(isLogin);
                }
                ivMineSetting.setImageResource(R.drawable.tab_mine_selected);
                tvMineSetting.setTextColor(mTextSelectedColor);
                break;
            default:
                break;
        }
    }

    /**
     * 显示日期时间选择器
     */
    public void showBusinessReportDateTimePickerPopWindow() {
        // Only one picker is kept. The previous one is dismissed and dropped before a new one is
        // created.
        if (brDateTimePickerPopWindow != null) {
            brDateTimePickerPopWindow.dismiss();
            brDateTimePickerPopWindow = null;
        }
        brDateTimePickerPopWindow = new BusinessReportDateTimePickerPopWindow(this);
        brDateTimePickerPopWindow.setSingleDateShow(false, false);
        brDateTimePickerPopWindow.setOnDateTimePickFinishedListener(new BusinessReportDateTimePickerPopWindow.OnDateTimePickFinishedListener() {
            @Override
            public void dateTimePickFinish(String stimestamp, String etimestamp) {
                // A finished pick starts the handover request with the chosen start and end
                // timestamps.
                onlineCashierHandover(stimestamp, etimestamp);
            }

            @Override
            public void dismiss(boolean isDismiss) {
            }
        });
    }

    /**
     * 线上交接班
     */
    private void onlineCashierHandover(String stimestamp, String etimestamp) {
        // The presenter is created on first use and reused for later handovers.
        if (smiDishP == null) {
            smiDishP = new SMIDishPImpl();
        }
        smiDishP.onlineCashierHandover(this, stimestamp, etimestamp,
                new com.seldarel.dish.net.ApiCallback<com.seldarel.dish.net.model.BaseModel<OnlineHandover>>() {
                    @Override
                    public void onStart() {
                        // The loading layer covers the page from onStart until onFinish, for both
                        // success and failure.
                        if (llOnlineMainLoading != null && llOnlineMainLoading.getVisibility() != View.VISIBLE) {
                            llOnlineMainLoading.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onSuccess(com.seldarel.dish.net.model.BaseModel<OnlineHandover> res) {
                        // Printing needs both the data and its sum. Otherwise the server message
                        // is shown, defaulting to "无交接班数据" when it is blank.
                        if (!EmptyUtils.isEmpty(res.data) && !EmptyUtils.isEmpty(res.data.sum)) {
                            printOnlineCashierHandover(res.data);
                        } else {
                            if (EmptyUtils.isEmpty(res.msg) || StringUtil.getValue(res.msg).trim().isEmpty()) {
                                res.msg = "无交接班数据";
                            }
                            CustomToast.showShortToastSafe(OnlineMainActivity.this,
                                    StringUtil.getValue(res.msg), R.layout.custom_view_custom_toast);
                        }
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        String errMessage;
                        // An expired login or missing token sets the takeout login-lost flag. The
                        // server message is used when given, otherwise the stored text is used.
                        if (errCode == BaseCode.NO_LOGIN.intValue() || errCode == BaseCode.NO_TOKEN.intValue()) {
                            isTakeOutUserLoseEfficacy = true;
                            if (EmptyUtils.isEmpty(errMsg) || errMsg.trim().isEmpty()) {
                                errMessage = getString(R.string.take_out_order_user_lose_efficacy);
                            } else {
                                errMessage = errMsg;
                            }
                        } else {
                            if (EmptyUtils.isEmpty(errMsg)) {
                                errMessage = "获取线上交接班数据异常";
                            } else {
                                errMessage = "获取线上交接班数据异常:" + errMsg;
                            }
                        }
                        CustomToast.showShortToastSafe(OnlineMainActivity.this, errMessage,
                                R.layout.custom_view_custom_toast);
                    }

                    @Override
                    public void onFinish() {
                        if (llOnlineMainLoading != null && llOnlineMainLoading.getVisibility() != View.GONE) {
                            llOnlineMainLoading.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * 打印线上交接班
     */
    private void printOnlineCashierHandover(OnlineHandover data) {
        boolean isV1SPrint = SPUtil.getSPBooleanData("V1SPrint");
        boolean isPrintSecure = SPUtil.getSPBooleanData("PrintTakeOutOrderSecureCard");
        boolean isA8Device = SPUtil.getSPBooleanData("A8Print");
        boolean isLDA8LaKaLa = SPUtil.getSPBooleanData("IsLDA8Lakala");
        boolean isSelfHelpDevice = SPUtil.getSPBooleanData("SelfHelpDevice");
        boolean isSelfHelpModel = SPUtil.getSPBooleanData("SelfHelpModel");
        String peopleAccess = SPUtil.getSPData("PeopleAccess");
        boolean isPrintConsumeOrder = peopleAccess.contains(OAuthConstant.PRINT_CONSUME_ORDER.getoAuth());
        // Local printing happens only when V1SPrint is set. Without it, only the LAN print below
        // runs.
        if (!EmptyUtils.isEmpty(data)) {
            if (isV1SPrint) {
                if (isA8Device) {
                    PrinterProgress printerProgress = new PrinterProgress();
                    printerProgress.ldLogin(this);
                    // On an A8 device, printing is refused unless the printer reports APOS A8. In
                    // that case a device model toast is shown instead.
                    boolean isA8Aposa = printerProgress.isAPOSA8();
                    if (isA8Aposa) {
                        printerProgress.printOnlineCashierHandoverBill(this, data, new PrinterProgress.OnPrintResultListener() {
                            @Override
                            public void onPrintSuccess() {
                            }

                            @Override
                            public void onPrintError() {
                                CustomToast.showShortToastSafe(OnlineMainActivity.this,
                                        "打印异常", R.layout.custom_view_custom_toast);
                            }

                            @Override
                            public void onPrintServerDisconnect() {
                                CustomToast.showShortToastSafe(OnlineMainActivity.this,
                                        "打印异常", R.layout.custom_view_custom_toast);
                            }
                        });
                    } else {
                        CustomToast.showShortToastSafe(OnlineMainActivity.this,
                                "当前非联迪A8设备,请检查设备型号配置", R.layout.custom_view_custom_toast);
                    }
                } else {
                    if (isLDA8LaKaLa) {
                        if (LKLAidlUtil.getInstance().isConnect()) {
                            LKLAidlUtil.getInstance().printOnlineCashierHandoverBill(data);
                        } else {
                            // If the service is not yet connected, it is connected once and
                            // printing is tried again only if the connection already reports
                            // ready. Otherwise nothing is printed.
                            LKLAidlUtil.getInstance().connectPrinterService(this);
                            if (LKLAidlUtil.getInstance().isConnect()) {
                                LKLAidlUtil.getInstance().printOnlineCashierHandoverBill(data);
                            }
                        }
                    } else {
                        if (V1SAidlUtil.getInstance().isConnect()) {
                            V1SAidlUtil.getInstance().printOnlineCashierHandoverBill(data);
                        } else {
                            V1SAidlUtil.getInstance().connectPrinterService(this);
                            if (V1SAidlUtil.getInstance().isConnect()) {
                                V1SAidlUtil.getInstance().printOnlineCashierHandoverBill(data);
                            }
                        }
                    }
                }
            }
        } else {
            CustomToast.showShortToastSafe(OnlineMainActivity.this,
                    "打印异常,请检查打印配置或打印数据", R.layout.custom_view_custom_toast);
        }
        //交接班局域网打印
        lanPrinting(false, data, isPrintSecure);
    }
}
