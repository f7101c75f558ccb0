/*
 * Lets a user reprint a table's bill by entering a table number and, when no login is stored, a
 * work number and password, all typed on an in-layout number pad. On the print click, the input is
 * checked first. If no login is stored, the credentials are verified through SMIDishPImpl and
 * saved to shared preferences, and only then is the table queried. A valid table result opens a
 * FastPrintBillAffirmPopWindow. The boolean "LoginStatus" in shared preferences decides whether
 * the credential rows are shown; it is reread on creation and on every resume. Failures that look
 * like a dead server go to OnPrintEventListener, other failures show a toast, and the print button
 * stays disabled while a request chain runs.
 */
package com.seldarel.dish.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.seldarel.dish.R;
import com.seldarel.dish.entity.TableInfoData;
import com.seldarel.dish.entity.UserData;
import com.seldarel.dish.net.ApiCallback;
import com.seldarel.dish.net.model.BaseModel;
import com.seldarel.dish.presenter.SMIDishPImpl;
import com.seldarel.dish.util.ExceptionUtil;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.keyboard.InputKeyboardUtil;
import com.seldarel.dish.widget.CustomToast;
import com.seldarel.dish.widget.NumberKeyboard;
import com.seldarel.dish.widget.popwindow.FastPrintBillAffirmPopWindow;

public class PrintFragment extends Fragment implements View.OnClickListener {
    private LinearLayout llPrintTableNumber, llPrintWorkNumber, llPrintPeoplePwd;
    private EditText etPrintTableNumber, etPrintPeopleWorkNumber, etPrintPeoplePwd;
    private TextView tvPrintBill;
    private NumberKeyboard printNumberKeyboard;
    private SMIDishPImpl smiDishP;
    private OnPrintEventListener printEventListener;
    private FastPrintBillAffirmPopWindow fastPrintBillAffirmPopWindow;
    /**
     * Mirrors the stored "LoginStatus" through setLogin and picks the request path in onClick: a
     * table query only, or credential verification first.
     */
    private boolean isLogin = false;
    /**
     * Set in the verification onSuccess and read in its onFinish to decide whether the table query
     * follows.
     */
    private boolean isPeopleValid = false;
    /**
     * Always passed as the search type of the table query; nothing in this class changes it.
     */
    private String searchType = "find";
    private int inputType = 0;   // 0-table Number   1-work number  2-people pwd

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_print, container, false);
        viewInit(view);
        return view;
    }

    private void viewInit(View view) {
        llPrintTableNumber = (LinearLayout) view.findViewById(R.id.llPrintTableNumber);
        etPrintTableNumber = (EditText) view.findViewById(R.id.etPrintTableNumber);
        llPrintWorkNumber = (LinearLayout) view.findViewById(R.id.llPrintWorkNumber);
        etPrintPeopleWorkNumber = (EditText) view.findViewById(R.id.etPrintPeopleWorkNumber);
        llPrintPeoplePwd = (LinearLayout) view.findViewById(R.id.llPrintPeoplePwd);
        etPrintPeoplePwd = (EditText) view.findViewById(R.id.etPrintPeoplePwd);
        printNumberKeyboard = (NumberKeyboard) view.findViewById(R.id.PrintNumberKeyboard);
        tvPrintBill = (TextView) view.findViewById(R.id.tvPrintBill);
        InputKeyboardUtil.setEditTextShowInputOnFocus(etPrintTableNumber, false);
        InputKeyboardUtil.setEditTextShowInputOnFocus(etPrintPeopleWorkNumber, false);
        InputKeyboardUtil.setEditTextShowInputOnFocus(etPrintPeoplePwd, false);
        // Each focus listener records which field gained focus, so the shared keyboard callbacks
        // below write to the field the user last selected.
        etPrintTableNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b) {
                    inputType = 0;
                }
            }
        });
        etPrintPeopleWorkNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b) {
                    inputType = 1;
                }
            }
        });
        etPrintPeoplePwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b) {
                    inputType = 2;
                }
            }
        });
        // 键盘事件
        printNumberKeyboard.setOnKeyBoardClickListener(new NumberKeyboard.OnKeyBoardClickListener() {
            @Override
            public void onNumKeyClick(String str) {
                // Digits, delete and clear all follow the same inputType switch. An inputType
                // outside 0 to 2 would make every key do nothing.
                if (inputType == 0) {
                    // All three fields pass the same limit of 20 to the keyboard helper.
                    NumberKeyboard.setEditTextAddNumWithZeroSuperposition(etPrintTableNumber, str, 20);
                } else if (inputType == 1) {
                    NumberKeyboard.setEditTextAddNumWithZeroSuperposition(etPrintPeopleWorkNumber, str, 20);
                } else if (inputType == 2) {
                    NumberKeyboard.setEditTextAddNumWithZeroSuperposition(etPrintPeoplePwd, str, 20);
                }
            }

            @Override
            public void onDeleteKeyClick() {
                if (inputType == 0) {
                    NumberKeyboard.setEditTextDelete(etPrintTableNumber);
                } else if (inputType == 1) {
                    NumberKeyboard.setEditTextDelete(etPrintPeopleWorkNumber);
                } else if (inputType == 2) {
                    NumberKeyboard.setEditTextDelete(etPrintPeoplePwd);
                }
            }

            @Override
            public void onClearKeyClick() {
                if (inputType == 0) {
                    NumberKeyboard.setEditTextClear(etPrintTableNumber);
                } else if (inputType == 1) {
                    NumberKeyboard.setEditTextClear(etPrintPeopleWorkNumber);
                } else if (inputType == 2) {
                    NumberKeyboard.setEditTextClear(etPrintPeoplePwd);
                }
            }
        });
        // The print button is the only view routed through onClick, whose switch handles just this
        // id.
        tvPrintBill.setOnClickListener(this);

        // 初始化是否登录状态
        boolean isLogin = SPUtil.getSPBooleanData("LoginStatus");
        // setLogin writes the field isLogin. The local variable above only carries the stored
        // value into that call.
        setLogin(isLogin);
    }

    /**
     * The listener may stay null. Every call on it below is null-checked, so events are then
     * dropped.
     */
    public void setPrintEventListener(OnPrintEventListener listener) {
        this.printEventListener = listener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvPrintBill:
                // 继续再打印
                String tableNumber = etPrintTableNumber.getText().toString().trim();
                String workNumber = etPrintPeopleWorkNumber.getText().toString().trim();
                String pwd = etPrintPeoplePwd.getText().toString().trim();
                if (EmptyUtils.isEmpty(tableNumber)) {
                    CustomToast.showShortToastSafe(view.getContext(), R.string.home_pop_verify_table_number_invalid, R.layout.custom_view_custom_toast);
                    return;
                } else {
                    // Remove the '0' in front of the numeric string, EditText just display number, but not remove '0'
                    tableNumber = (tableNumber == null || tableNumber.isEmpty()) ? tableNumber : tableNumber.replaceFirst("^0+(?!$)", "");
                }
                // Credentials are required only when no login is stored, since the logged-in path
                // takes them from shared preferences.
                if (!isLogin) {
                    if (EmptyUtils.isEmpty(workNumber) || workNumber.trim().isEmpty()) {
                        CustomToast.showShortToastSafe(view.getContext(), R.string.home_pop_verify_work_number_invalid, R.layout.custom_view_custom_toast);
                        return;
                    } else if (EmptyUtils.isEmpty(pwd) || pwd.trim().isEmpty()) {
                        CustomToast.showShortToastSafe(view.getContext(), R.string.home_pop_verify_pwd_invalid, R.layout.custom_view_custom_toast);
                        return;
                    }
                }
                if (!isLogin) {
                    // The order id and print type are sent empty from this screen, both for
                    // verification and for the table query it chains to.
                    getVerifyPeopleResult(view.getContext(), "", tableNumber, workNumber, pwd, "");
                } else {
                    getVerifyTableResult(view.getContext(), "", tableNumber, "");
                }
                break;
        }
    }

    /**
     * Any existing pop window is dismissed and dropped first, so at most one is held. The table
     * query calls this with fastPrint false and printAgain true.
     */
    public void showFastPrintBillAffirmPopWindow(TableInfoData tableInfoData, String tableNumber,
                                                 boolean fastPrint, boolean printAgain) {
        if (fastPrintBillAffirmPopWindow != null) {
            fastPrintBillAffirmPopWindow.dismiss();
            fastPrintBillAffirmPopWindow = null;
        }
        fastPrintBillAffirmPopWindow = new FastPrintBillAffirmPopWindow(getContext());
        fastPrintBillAffirmPopWindow.setTableOrderInfo(tableInfoData, tableNumber, fastPrint, printAgain);
        // A server error raised inside the pop window is forwarded to the same listener used for
        // this fragment's own request failures.
        fastPrintBillAffirmPopWindow.setOnFastPrintBillListener(new FastPrintBillAffirmPopWindow.OnFastPrintBillListener() {
            @Override
            public void onVerifyMobileServerError() {
                if (printEventListener != null) {
                    printEventListener.onVerifyMobileServerError();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Dismissing before super.onDestroy keeps the pop window from outliving the fragment that
        // owns it.
        if (fastPrintBillAffirmPopWindow != null) {
            fastPrintBillAffirmPopWindow.dismiss();
            fastPrintBillAffirmPopWindow = null;
        }
        super.onDestroy();
    }

    public interface OnPrintEventListener {
        void onVerifyMobileServerError();

        void onVerifyPeopleSucceed();
    }

    /**
     * Public and callable before onCreateView has run, so each view is null-checked. In that case
     * only the flag is stored, and viewInit applies the stored value again once the views exist.
     */
    public void setLogin(boolean isLogin) {
        this.isLogin = isLogin;
        if (llPrintWorkNumber != null && llPrintPeoplePwd != null) {
            if (isLogin) {
                llPrintWorkNumber.setVisibility(View.GONE);
                llPrintPeoplePwd.setVisibility(View.GONE);
            } else {
                // Logging out shows the credential rows and empties them, so old input is not
                // resent.
                llPrintWorkNumber.setVisibility(View.VISIBLE);
                llPrintPeoplePwd.setVisibility(View.VISIBLE);
                if (etPrintPeopleWorkNumber != null) {
                    etPrintPeopleWorkNumber.setText("");
                }
                if (etPrintPeoplePwd != null) {
                    etPrintPeoplePwd.setText("");
                }
            }
        }
        if (llPrintTableNumber != null && etPrintTableNumber != null) {
            // The table number is cleared on every call, including each onResume.
            etPrintTableNumber.setText("");
        }
    }

    /**
     * Verifies the work number and password. On success it chains into getVerifyTableResult from
     * onFinish, so the button stays disabled across both requests until the table query finishes.
     */
    public void getVerifyPeopleResult(final Context context, final String orderID, final String tableNumber,
                                      final String workNumber, final String pwd, final String printType) {
        if (smiDishP == null) {
            smiDishP = new SMIDishPImpl();
        }
        // Reset before each request so a previous success cannot trigger a table query after this
        // one fails.
        isPeopleValid = false;
        smiDishP.verifyPeopleInfo(context, workNumber, pwd, new ApiCallback<BaseModel<UserData>>() {
            @Override
            public void onStart() {
                tvPrintBill.setEnabled(false);
            }

            @Override
            public void onSuccess(BaseModel<UserData> model) {
                if (model != null) {
                    UserData userData = model.data;
                    // A reply counts as valid only when data, userId and name are all non-empty.
                    // Anything less is reported through verifyFailureShowError using the model's
                    // error text.
                    if (!EmptyUtils.isEmpty(userData)
                            && !EmptyUtils.isEmpty(userData.userId) && !EmptyUtils.isEmpty(userData.name)) {
                        isPeopleValid = true;
                        // These saved values are what getVerifyTableResult reads back as
                        // credentials when OnlineMode is off, and what marks the user as logged in
                        // on the next setLogin.
                        SPUtil.setSPData("LoginStatus", true);
                        SPUtil.setSPData("WorkNumber", workNumber);
                        SPUtil.setSPData("PeoplePwd", pwd);
                        SPUtil.setSPData("PeopleName", userData.name);
                        SPUtil.setSPData("PeopleAccess", userData.access);
                        SPUtil.setSPData("LoseEfficacyChangeTime", TimeUtils.getCurTimeString());
                        if (printEventListener != null) {
                            printEventListener.onVerifyPeopleSucceed();
                        }
                        SPUtil.setHotway(userData);
                    } else {
                        verifyFailureShowError(model, context);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                // 404 / 500 也行是服务器挂掉的情况
                if (errorCode == 404 || errorCode == 500) {
                    if (printEventListener != null) {
                        printEventListener.onVerifyMobileServerError();
                    }
                } else if (!EmptyUtils.isEmpty(msg)
                        && (msg.contains("ailed to connect to")
                        || msg.contains("No route to host"))) {
                    if (printEventListener != null) {
                        printEventListener.onVerifyMobileServerError();
                    }
                } else if (!EmptyUtils.isEmpty(msg)
                        && (msg.contains("time out")
                        || msg.contains("timed out")
                        || msg.contains("timeout"))) {
                    CustomToast.showShortToastSafe(context, context.getResources().getString(R.string.home_pop_verify_time_out_error), R.layout.custom_view_custom_toast);
                } else {
                    // Messages containing "xception" (either capitalization of "Exception") are
                    // swapped for the generic verification error string, so raw exception text is
                    // not shown.
                    if (EmptyUtils.isEmpty(msg) || msg.contains("xception") || msg.trim().isEmpty()) {
                        msg = context.getResources().getString(R.string.home_pop_verify_error);
                    }
                    CustomToast.showShortToastSafe(context, msg, R.layout.custom_view_custom_toast);
                }
            }

            @Override
            public void onFinish() {
                // Without a valid person, the button is re-enabled here because no table query
                // will follow to do it.
                if (isPeopleValid) {
                    getVerifyTableResult(context, orderID, tableNumber, printType);
                } else {
                    tvPrintBill.setEnabled(true);
                }
            }
        });
    }

    private void verifyFailureShowError(BaseModel<UserData> model, Context context) {
        // Falls back to the generic verification error when the server's error text is empty or
        // blank.
        String msg = model.error;
        if (EmptyUtils.isEmpty(msg) || msg.trim().isEmpty()) {
            msg = context.getResources().getString(R.string.home_pop_verify_error);
        }
        CustomToast.showShortToastSafe(context, msg, R.layout.custom_view_custom_toast);
    }

    /**
     * The result arrives through callbacks, and the returned false does not depend on the outcome
     * of the query.
     */
    public boolean getVerifyTableResult(final Context context, String orderID, final String tableNumber, String printType) {
        if (smiDishP == null) {
            smiDishP = new SMIDishPImpl();
        }
        String workNumber = SPUtil.getSPData("WorkNumber");
        String pwd = SPUtil.getSPData("PeoplePwd");
        // With OnlineMode set, the "UserNCode" and "UserPwd" preferences are used in place of the
        // work number and password saved by getVerifyPeopleResult.
        boolean online = SPUtil.getSPBooleanData("OnlineMode");
        if (online) {
            workNumber = SPUtil.getSPData("UserNCode");
            pwd = SPUtil.getSPData("UserPwd");
        }
        smiDishP.getTableInfo(context, orderID, tableNumber, searchType, workNumber, pwd, new ApiCallback<BaseModel<TableInfoData>>() {
            @Override
            public void onStart() {
                tvPrintBill.setEnabled(false);
            }

            @Override
            public void onSuccess(BaseModel<TableInfoData> model) {
                try {
                    // Checks run from coarse to fine: no data, then a blank status (prefers the
                    // server message), then status "A" or empty table info. Each check shows a
                    // toast and stops before the pop window.
                    if (EmptyUtils.isEmpty(model) || EmptyUtils.isEmpty(model.data)) {
                        CustomToast.showShortToastSafe(context, context.getResources().getString(R.string.home_pop_verify_table_error), R.layout.custom_view_custom_toast);
                        return;
                    }
                    String status = model.data.status;
                    if (EmptyUtils.isEmpty(status) || status.trim().isEmpty()) {
                        String msg = model.message;
                        if (EmptyUtils.isEmpty(msg) || msg.trim().isEmpty()) {
                            msg = context.getResources().getString(R.string.home_pop_verify_table_error);
                        }
                        CustomToast.showShortToastSafe(context, msg, R.layout.custom_view_custom_toast);
                        return;
                    }
                    // 状态为 A 或没有桌台信息时，提示桌台为空
                    if (status.equalsIgnoreCase("A") || EmptyUtils.isEmpty(model.data) || EmptyUtils.isEmpty(model.data.tableInfo) || model.data.tableInfo.toString().trim().isEmpty()) {
                        CustomToast.showShortToastSafe(context, context.getResources().getString(R.string.home_pop_verify_table_empty), R.layout.custom_view_custom_toast);
                        return;
                    }
                    // 查询桌号成功
                    if (etPrintTableNumber != null) {
                        InputKeyboardUtil.hideSoftInputFromWindow(context, etPrintTableNumber);
                    }
                    showFastPrintBillAffirmPopWindow(model.data, tableNumber, false, true);
                } catch (Exception e) {
                    ExceptionUtil.pST(e);
                    CustomToast.showShortToastSafe(context, context.getResources().getString(R.string.home_pop_verify_table_error), R.layout.custom_view_custom_toast);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                // 404 / 500 也行是服务器挂掉的情况
                if (errorCode == 404 || errorCode == 500) {
                    if (printEventListener != null) {
                        printEventListener.onVerifyMobileServerError();
                    }
                } else if (!EmptyUtils.isEmpty(msg)
                        && (msg.contains("ailed to connect")
                        || msg.contains("o route to host"))) {
                    if (printEventListener != null) {
                        printEventListener.onVerifyMobileServerError();
                    }
                } else if (!EmptyUtils.isEmpty(msg)
                        && (msg.contains("timeout")
                        || msg.contains("timed out")
                        || msg.contains("TIMEOUT"))) {
                    CustomToast.showShortToastSafe(context, context.getResources().getString(R.string.home_pop_verify_time_out_error), R.layout.custom_view_custom_toast);
                } else {
                    if (EmptyUtils.isEmpty(msg) || msg.contains("xception") || msg.trim().isEmpty()) {
                        msg = context.getResources().getString(R.string.home_pop_verify_table_error);
                    }
                    CustomToast.showShortToastSafe(context, msg, R.layout.custom_view_custom_toast);
                }
            }

            @Override
            public void onFinish() {
                // Re-enabled on every outcome, which also ends the disabled period begun by a
                // chained credential verification.
                tvPrintBill.setEnabled(true);
            }
        });
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 刷新是否登陆
        boolean isLoginShow = SPUtil.getSPBooleanData("LoginStatus");
        setLogin(isLoginShow);
    }
}
