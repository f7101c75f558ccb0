/*
 * Shows the result screen after an order is settled, with two amounts passed in the launching
 * intent, and lets staff print a cashier receipt for that order or go back. On creation, initData
 * reads the "data" bundle, then initView fills the labels and decides whether the print button
 * appears. Tapping print requests print data for orderId and tableId through SMIDishPImpl. The
 * callback then sends the data to one of four printer helpers, chosen from stored preference
 * flags. The back key does nothing, so the screen can be left only through the return button,
 * which sets result code 10004.
 */
package com.seldarel.dish.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.seldarel.dish.R;
import com.seldarel.dish.base.BaseActivity;
import com.seldarel.dish.entity.print.PrintData;
import com.seldarel.dish.net.ApiCallback;
import com.seldarel.dish.net.model.BaseModel;
import com.seldarel.dish.presenter.SMIDishPImpl;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.print.ldprint.PrinterProgress;
import com.seldarel.dish.util.print.lklprint.LKLAidlUtil;
import com.seldarel.dish.util.print.syprint.SYPrintUtil;
import com.seldarel.dish.util.print.vsprint.V1SAidlUtil;
import com.seldarel.dish.widget.CustomToast;

public class SuccessAccountActivity extends BaseActivity implements View.OnClickListener {
    private TextView textview_amount;
    private TextView textview_money;
    private Button btCashierCustomerPrint;
    /**
     * amount, money, orderId and tableId are null if the intent carried no "data" bundle.
     */
    private String amount;
    private String money;
    private Button return_main;
    private String orderId;
    private String tableId;
    /**
     * Created on the first print request and reused for later taps on the print button.
     */
    private SMIDishPImpl smiDishP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accout_sucess);

        // initData must run first because initView formats money and amount into the labels.
        initData();
        initView();

    }
    /**
     * If the bundle is missing, all four fields stay null, so the labels read "¥null" and a print
     * request is sent with null orderId and tableId.
     */
    private void initData() {
        Bundle bundle = getIntent().getBundleExtra("data");
        if (!EmptyUtils.isEmpty(bundle)) {
            amount = bundle.getString("amount");
            money = bundle.getString("money");
            orderId = bundle.getString("orderId");
            tableId = bundle.getString("tableId");
        }

    }

    private void initView() {

        textview_amount = findViewById(R.id.account_success_amount);
        textview_money = findViewById(R.id.account_success_money);
        btCashierCustomerPrint = findViewById(R.id.btCashierCustomerPrint);
        return_main = findViewById(R.id.account_success_return);

        // For example, a money value of "12.50" is shown as "¥12.50".
        textview_money.setText(String.format("¥%s", money));
        textview_amount.setText(String.format("¥%s", amount));

        //订单明细小票打印
        btCashierCustomerPrint.setOnClickListener(this);
        return_main.setOnClickListener(this);

        boolean v1sPrint = SPUtil.getSPBooleanData("V1SPrint");
        boolean a8Print = SPUtil.getSPBooleanData("A8Print");
        boolean isA8 = SPUtil.getSPBooleanData("IsLDA8Lakala");
        boolean selfHelpDevice = SPUtil.getSPBooleanData("SelfHelpDevice");
        boolean selfHelpModel = SPUtil.getSPBooleanData("SelfHelpModel");//机器型号
        // The button shows only when V1SPrint is set and at least one printer path is usable.
        // Example: V1SPrint true, A8Print false, IsLDA8Lakala false, SelfHelpDevice false and the
        // V1S helper not connected gives GONE, while the same flags with V1S connected give
        // VISIBLE. This is checked once at creation, so a later connection does not reveal the
        // button.
        if ((a8Print || (isA8 && LKLAidlUtil.getInstance().isConnect())
                || (selfHelpDevice && !selfHelpModel && SYPrintUtil.getInstance().isConnect())
                || V1SAidlUtil.getInstance().isConnect()) && v1sPrint) {
            btCashierCustomerPrint.setVisibility(View.VISIBLE);
        } else {
            btCashierCustomerPrint.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_success_return:
                // The caller receives 10004 in onActivityResult only if it started this screen for
                // a result.
                setResult(10004);
                //销毁当前页面

                finish();
                break;
            case R.id.btCashierCustomerPrint:
                // The flags are read again at click time, so preference changes made since
                // creation take effect.
                boolean v1sPrint = SPUtil.getSPBooleanData("V1SPrint");
                boolean a8Print = SPUtil.getSPBooleanData("A8Print");
                boolean isA8 = SPUtil.getSPBooleanData("IsLDA8Lakala");
                boolean selfHelpDevice = SPUtil.getSPBooleanData("SelfHelpDevice");
                boolean selfHelpModel = SPUtil.getSPBooleanData("SelfHelpModel");//机器型号
                // With V1SPrint false the tap does nothing. When A8Print or IsLDA8Lakala is set,
                // the data is fetched without connecting first, because the callback handles those
                // printers.
                if (v1sPrint) {
                    if (a8Print || isA8) {
                        v1SOrderCashierCustomerPrint();
                    } else {
                        if (selfHelpDevice) {
                            //自助点餐
                            if (selfHelpModel) {
                                //该型号不进行打印 提示
                                CustomToast.showShortToastSafe(SuccessAccountActivity.this, R.string.home_mine_tab_model_self_help_print_nonsupport, R.layout.custom_view_custom_toast);
                            } else {
                                if (SYPrintUtil.getInstance().isConnect()) {
                                    v1SOrderCashierCustomerPrint();
                                } else {
                                    // If the connection is not reported right after this call,
                                    // nothing is fetched and no message appears.
                                    SYPrintUtil.getInstance().connectPrinter(SuccessAccountActivity.this, false);
                                    if (SYPrintUtil.getInstance().isConnect()) {
                                        v1SOrderCashierCustomerPrint();
                                    }
                                }

                            }
                        } else {
                            if (V1SAidlUtil.getInstance().isConnect()) {
                                v1SOrderCashierCustomerPrint();
                            } else {
                                // This works like the self-help branch: the fetch happens only if
                                // isConnect turns true right after the connect call returns.
                                V1SAidlUtil.getInstance().connectPrinterService(SuccessAccountActivity.this);
                                if (V1SAidlUtil.getInstance().isConnect()) {
                                    v1SOrderCashierCustomerPrint();
                                }
                            }

                        }
                    }

                }
                break;
            default:
                break;
        }
    }

    /**
     * super is not called, so the system back key never closes this screen.
     */
    @Override
    public void onBackPressed() {
        //屏蔽返回键
    }

    /**
     * Fetches receipt data for this order and prints it. Staff credentials come from WorkNumber
     * and PeoplePwd, but when OnlineMode is set they are replaced by UserNCode and UserPwd.
     */
    private void v1SOrderCashierCustomerPrint() {
        if (smiDishP == null) {
            smiDishP = new SMIDishPImpl();
        }
        String peopleNumber = SPUtil.getSPData("WorkNumber");
        String peoplePwd = SPUtil.getSPData("PeoplePwd");
        boolean onlineMode = SPUtil.getSPBooleanData("OnlineMode");
        if (onlineMode) {
            peopleNumber = SPUtil.getSPData("UserNCode");
            peoplePwd = SPUtil.getSPData("UserPwd");
        }
        // onStart and onFinish are empty, so no progress indicator is shown while the request
        // runs.
        smiDishP.getPrintData(SuccessAccountActivity.this, orderId, tableId, peopleNumber, peoplePwd, "0", new ApiCallback<BaseModel<PrintData>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(BaseModel<PrintData> baseModel) {
                // A null model and a status other than "0" (compared ignoring case) both stop here
                // with a toast. Only the status case appends the server message.
                if (baseModel == null) {
                    String error_msg = getString(R.string.order_print_data_error);
                    CustomToast.showShortToastSafe(SuccessAccountActivity.this, error_msg, R.layout.custom_view_custom_toast);
                    return;
                }
                if (!"0".equalsIgnoreCase(baseModel.status)) {
                    String error_msg = getString(R.string.order_print_data_error) + baseModel.message;
                    CustomToast.showShortToastSafe(SuccessAccountActivity.this, error_msg, R.layout.custom_view_custom_toast);
                    return;
                }

                // The flags are read a third time, so routing follows the settings current when
                // the response arrives.
                boolean v1sPrint = SPUtil.getSPBooleanData("V1SPrint");
                boolean a8Print = SPUtil.getSPBooleanData("A8Print");
                boolean isA8 = SPUtil.getSPBooleanData("IsLDA8Lakala");
                boolean selfHelpDevice = SPUtil.getSPBooleanData("SelfHelpDevice");
                boolean selfHelpModel = SPUtil.getSPBooleanData("SelfHelpModel");//机器型号

                // Printing needs non-empty data, a non-empty order inside it, and V1SPrint still
                // set. Otherwise the error toast appends baseModel.message.
                if (!EmptyUtils.isEmpty(baseModel.data) && !EmptyUtils.isEmpty(baseModel.data.order) && v1sPrint) {
                    // Priority runs A8Print, then IsLDA8Lakala, then SelfHelpDevice, then the V1S
                    // helper. Example: A8Print false and IsLDA8Lakala true routes to the LKL
                    // helper even if SelfHelpDevice is also true.
                    if (a8Print) {
                        PrinterProgress printerProgress = new PrinterProgress();
                        // ldLogin runs before isAPOSA8 is queried. If the device is not reported
                        // as an APOS A8, no print is attempted and a toast asks the user to check
                        // the device model setting.
                        printerProgress.ldLogin(SuccessAccountActivity.this);
                        boolean isAPOSA8 = printerProgress.isAPOSA8();
                        if (isAPOSA8) {
                            printerProgress.printOrderCashierBill(SuccessAccountActivity.this, baseModel.data, false, new PrinterProgress.OnPrintResultListener() {
                                // A successful print gives no feedback. Disconnect and print error
                                // both show the same generic error toast.
                                @Override
                                public void onPrintSuccess() {

                                }

                                @Override
                                public void onPrintServerDisconnect() {
                                    String error_msg = getString(R.string.order_print_data_error);
                                    CustomToast.showShortToastSafe(SuccessAccountActivity.this, error_msg, R.layout.custom_view_custom_toast);
                                }

                                @Override
                                public void onPrintError() {
                                    String error_msg = getString(R.string.order_print_data_error);
                                    CustomToast.showShortToastSafe(SuccessAccountActivity.this, error_msg, R.layout.custom_view_custom_toast);
                                }
                            });
                        } else {
                            CustomToast.showShortToastSafe(SuccessAccountActivity.this, "当前非联迪A8设备,请检查设备型号配置", R.layout.custom_view_custom_toast);

                        }

                    } else {
                        if (isA8) {
                            if (LKLAidlUtil.getInstance().isConnect()) {
                                // The same false argument is passed here as in every other
                                // printOrderCashierBill call in this method.
                                LKLAidlUtil.getInstance().printOrderCashierBill(baseModel.data, false);
                            } else {
                                // If the LKL service is not connected immediately after this call,
                                // the receipt is silently skipped.
                                LKLAidlUtil.getInstance().connectPrinterService(SuccessAccountActivity.this);
                                if (LKLAidlUtil.getInstance().isConnect()) {
                                    LKLAidlUtil.getInstance().printOrderCashierBill(baseModel.data, false);
                                }
                            }
                        } else {
                            if (selfHelpDevice) {
                                //自助点餐
                                if (selfHelpModel) {
                                    //该型号不进行打印 提示
                                    CustomToast.showShortToastSafe(SuccessAccountActivity.this, R.string.home_mine_tab_model_self_help_print_nonsupport, R.layout.custom_view_custom_toast);
                                } else {
                                    if (SYPrintUtil.getInstance().isConnect()) {
                                        SYPrintUtil.getInstance().printOrderCashierBill(baseModel.data, false, false);
                                    } else {
                                        // The SY helper gets the same connect-and-recheck pattern,
                                        // and the data is dropped if the recheck fails.
                                        SYPrintUtil.getInstance().connectPrinter(SuccessAccountActivity.this, false);
                                        if (SYPrintUtil.getInstance().isConnect()) {
                                            SYPrintUtil.getInstance().printOrderCashierBill(baseModel.data, false, false);
                                        }
                                    }

                                }
                            } else {
                                if (V1SAidlUtil.getInstance().isConnect()) {
                                    V1SAidlUtil.getInstance().printOrderCashierBill(baseModel.data, false);
                                } else {
                                    // The V1S helper is the fallback when no other flag selects a
                                    // printer.
                                    V1SAidlUtil.getInstance().connectPrinterService(SuccessAccountActivity.this);
                                    if (V1SAidlUtil.getInstance().isConnect()) {
                                        V1SAidlUtil.getInstance().printOrderCashierBill(baseModel.data, false);
                                    }
                                }

                            }
                        }
                    }
                } else {
                    String error_msg = getString(R.string.order_print_data_error) + baseModel.message;
                    CustomToast.showShortToastSafe(SuccessAccountActivity.this, error_msg, R.layout.custom_view_custom_toast);
                }

            }

            @Override
            public void onFailure(int errorCode, String error) {
                // A null error is replaced with an empty string so the toast does not end in
                // "null". The errorCode is not shown.
                error = (error == null) ? "" : error;
                String error_msg = getString(R.string.order_print_data_error) + error;
                CustomToast.showShortToastSafe(SuccessAccountActivity.this, error_msg, R.layout.custom_view_custom_toast);
            }
        });
    }


}
