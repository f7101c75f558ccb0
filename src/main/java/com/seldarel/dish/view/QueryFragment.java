/*
 * Shows a query form where staff enter a table number and, when not yet logged in, a work number
 * and password, all typed through an on-screen NumberKeyboard. Tapping tvQueryTable validates the
 * fields. If not logged in, it first checks the staff member with SMIDishPImpl.verifyPeopleInfo,
 * saves the login flag and credentials through SPUtil, and then chains to the table lookup. If
 * logged in, it goes straight to SMIDishPImpl.getTableInfo, which uses the credentials stored
 * earlier. Results reach the host through OnQueryEventListener or appear as toasts. tvQueryTable
 * stays disabled while a request is in flight.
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

public class QueryFragment extends Fragment implements View.OnClickListener {

    /**
     * Mirrors the stored LoginStatus flag. It decides whether the work number and password rows
     * are shown and required on submit.
     */
    private boolean isLogin = false;
    /**
     * Set true only when verifyPeopleInfo succeeds with a non-empty userId and name. onFinish
     * reads it to decide whether to continue to the table lookup.
     */
    private boolean isPeopleValid = false;
    /**
     * Passed unchanged as the search type argument of getTableInfo; nothing in this class
     * reassigns it.
     */
    private String searchType = "find";
    /**
     * The work number and password keys are written after a successful staff check and read back
     * by getVerifyTableResult for every table lookup.
     */
    private static final String SP_WORK_NUMBER_KEY = "WorkNumber";
    private static final String SP_PEOPLE_PWD_KEY = "PeoplePwd";
    private static final String SP_PEOPLE_NAME_KEY = "PeopleName";
    private static final String SP_PEOPLE_ACCESS_KEY = "PeopleAccess";

    /**
     * Read by viewInit and onResume to restore login mode, and set to true after a successful
     * staff check.
     */
    private static final String SP_MOBILE_LOGIN_STATUS_KEY = "LoginStatus";
    private static final String SP_LOSE_EFFICACY_CHANGE_TIME_KEY = "LoseEfficacyChangeTime";
    private LinearLayout llQueryTableNumber, llQueryWorkNumber, llQueryPeoplePwd;
    private EditText etQueryTableNumber, etQueryPeopleWorkNumber, etQueryPeoplePwd;
    private NumberKeyboard queryNumberKeyboard;
    private TextView tvQueryTable;

    /**
     * Tells the keyboard which field it edits: 0 is the table number, 1 the work number, 2 the
     * password. Any other value makes key presses do nothing.
     */
    private int inputType = 0;
    /**
     * May be null; every call site checks it before use.
     */
    private OnQueryEventListener queryEventListener;

    /**
     * Created on first use by either verify method and then reused for later requests.
     */
    private SMIDishPImpl smiDishP;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_query, container, false);
        viewInit(view);
        return view;
    }

    /**
     * Binds the views, routes keyboard input by focus, and applies the stored login state. The
     * view fields stay null until this runs, which is why setLogin null-checks them.
     */
    private void viewInit(View view) {
        llQueryTableNumber = view.findViewById(R.id.llQueryTableNumber);
        etQueryTableNumber = view.findViewById(R.id.etQueryTableNumber);
        llQueryWorkNumber = view.findViewById(R.id.llQueryWorkNumber);
        etQueryPeopleWorkNumber = view.findViewById(R.id.etQueryPeopleWorkNumber);
        llQueryPeoplePwd = view.findViewById(R.id.llQueryPeoplePwd);
        etQueryPeoplePwd = view.findViewById(R.id.etQueryPeoplePwd);

        queryNumberKeyboard = view.findViewById(R.id.queryNumberKeyboard);
        tvQueryTable = view.findViewById(R.id.tvQueryTable);

        // All three fields pass false here. Their text is changed only through
        // queryNumberKeyboard, and the focus listeners below choose the target field.
        InputKeyboardUtil.setEditTextShowInputOnFocus(etQueryTableNumber, false);
        InputKeyboardUtil.setEditTextShowInputOnFocus(etQueryPeopleWorkNumber, false);
        InputKeyboardUtil.setEditTextShowInputOnFocus(etQueryPeoplePwd, false);

        // Each focus listener updates inputType only on focus gain. On focus loss the last value
        // stays, so the keyboard keeps editing the field focused most recently.
        etQueryTableNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    inputType = 0;
                }
            }
        });
        etQueryPeopleWorkNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    inputType = 1;
                }
            }
        });
        etQueryPeoplePwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    inputType = 2;
                }
            }
        });

        // Each callback sends the key to the EditText chosen by inputType. Every field passes 20
        // as the last argument when a digit is appended.
        queryNumberKeyboard.setOnKeyBoardClickListener(new NumberKeyboard.OnKeyBoardClickListener() {
            @Override
            public void onNumKeyClick(String number) {
                if (inputType == 0) {
                    NumberKeyboard.setEditTextAddNumWithZeroSuperposition(etQueryTableNumber, number, 20);
                } else if (inputType == 1) {
                    NumberKeyboard.setEditTextAddNumWithZeroSuperposition(etQueryPeopleWorkNumber, number, 20);
                } else if (inputType == 2) {
                    NumberKeyboard.setEditTextAddNumWithZeroSuperposition(etQueryPeoplePwd, number, 20);
                }
            }

            @Override
            public void onDeleteKeyClick() {
                if (inputType == 0) {
                    NumberKeyboard.setEditTextDelete(etQueryTableNumber);
                } else if (inputType == 1) {
                    NumberKeyboard.setEditTextDelete(etQueryPeopleWorkNumber);
                } else if (inputType == 2) {
                    NumberKeyboard.setEditTextDelete(etQueryPeoplePwd);
                }
            }

            @Override
            public void onClearKeyClick() {
                if (inputType == 0) {
                    NumberKeyboard.setEditTextClear(etQueryTableNumber);
                } else if (inputType == 1) {
                    NumberKeyboard.setEditTextClear(etQueryPeopleWorkNumber);
                } else if (inputType == 2) {
                    NumberKeyboard.setEditTextClear(etQueryPeoplePwd);
                }
            }

        });
        tvQueryTable.setOnClickListener(this);

        // Applying the stored flag here hides or shows the credential rows before the first
        // submit.
        setLogin(SPUtil.getSPBooleanData(SP_MOBILE_LOGIN_STATUS_KEY));
    }

    public void setQueryEventListener(OnQueryEventListener queryEventListener) {
        this.queryEventListener = queryEventListener;
    }

    /**
     * The host is told when the server is unreachable, when the staff check passes, and when the
     * table lookup succeeds, along with the table and dish numbers.
     */
    public interface OnQueryEventListener {
        void onVerifyMobileServerError();

        void onVerifyPeopleSucceed();

        void onVerifyFinishedClick(String tableNumber, String dishNumber);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvQueryTable:
                // Values are trimmed, so input made only of spaces counts as empty in the checks
                // below.
                String tableNumberStr = etQueryTableNumber.getText().toString().trim();
                String peopleNumber = etQueryPeopleWorkNumber.getText().toString().trim();
                String peoplePwd = etQueryPeoplePwd.getText().toString().trim();
                // An empty table number stops the submit before any network call.
                if (EmptyUtils.isEmpty(tableNumberStr)) {
                    CustomToast.showShortToastSafe(v.getContext(), R.string.home_pop_verify_table_number_invalid, R.layout.custom_view_custom_toast);
                    return;
                }
                // 去掉桌号前导零
                String tableNumber;
                if (!tableNumberStr.isEmpty()) {
                    // Strips leading zeros but keeps at least one digit, because the lookahead
                    // stops the last zero from matching. For example, "007" becomes "7" and "000"
                    // becomes "0".
                    tableNumber = tableNumberStr.replaceFirst("^0+(?!$)", "");
                } else {
                    tableNumber = tableNumberStr;
                }
                // Credentials are required only in logged-out mode. The work number is checked
                // before the password, so only one toast appears.
                if (!isLogin) {
                    if (EmptyUtils.isEmpty(peopleNumber) || peopleNumber.trim().isEmpty()) {
                        CustomToast.showShortToastSafe(v.getContext(), R.string.home_pop_verify_work_number_invalid, R.layout.custom_view_custom_toast);
                        return;
                    } else if (EmptyUtils.isEmpty(peoplePwd) || peoplePwd.trim().isEmpty()) {
                        CustomToast.showShortToastSafe(v.getContext(), R.string.home_pop_verify_pwd_invalid, R.layout.custom_view_custom_toast);
                        return;
                    }
                }
                // Both paths pass empty strings for orderId and dishNumber. Logged-out mode
                // verifies the staff member first, and its onFinish then calls
                // getVerifyTableResult.
                if (!isLogin) {
                    getVerifyPeopleResult(v.getContext(), "", tableNumber, peopleNumber, peoplePwd, "");
                } else {
                    getVerifyTableResult(v.getContext(), "", tableNumber, "");
                }
                break;
        }
    }

    /**
     * Stores the mode and updates the form. Logging out shows the credential rows and clears them,
     * and the table number is cleared in both modes. Before viewInit the views are null, so only
     * the flag is kept.
     */
    public void setLogin(boolean isLogin) {
        this.isLogin = isLogin;
        if (llQueryWorkNumber != null && llQueryPeoplePwd != null) {
            if (isLogin) {
                llQueryWorkNumber.setVisibility(View.GONE);
                llQueryPeoplePwd.setVisibility(View.GONE);
            } else {
                llQueryWorkNumber.setVisibility(View.VISIBLE);
                llQueryPeoplePwd.setVisibility(View.VISIBLE);
                if (etQueryPeopleWorkNumber != null) {
                    etQueryPeopleWorkNumber.setText("");
                }
                if (etQueryPeoplePwd != null) {
                    etQueryPeoplePwd.setText("");
                }
            }
        }
        if (llQueryTableNumber != null) {
            if (etQueryTableNumber != null) {
                etQueryTableNumber.setText("");
            }
        }
    }

    /**
     * Starts the staff check. On success it saves the login to SPUtil and tells the listener, and
     * onFinish then runs getVerifyTableResult with the same context, orderId, tableNumber and
     * dishNumber.
     */
    public void getVerifyPeopleResult(final Context context, String orderId, final String tableNumber, final String workNumber, final String peoplePwd, final String dishNumber) {
        if (smiDishP == null) {
            smiDishP = new SMIDishPImpl();
        }
        // Resetting the flag first keeps a success from an earlier call from chaining a table
        // lookup after this call fails.
        isPeopleValid = false;
        smiDishP.verifyPeopleInfo(context, workNumber, peoplePwd, new ApiCallback<BaseModel<UserData>>() {

            @Override
            public void onStart() {
                // Disabling the button blocks repeat submits. It is enabled again only in
                // onFinish, either here or at the end of the chained table lookup.
                tvQueryTable.setEnabled(false);
            }

            @Override
            public void onSuccess(BaseModel<UserData> baseResult) {
                // A null result shows no message. isPeopleValid stays false, so onFinish simply
                // enables the button again.
                if (baseResult != null) {
                    UserData baseData = baseResult.data;
                    if (!EmptyUtils.isEmpty(baseData)) {
                        // Both userId and name must be present to count as a login. Otherwise the
                        // server's error text, or a default message, is shown.
                        if (!EmptyUtils.isEmpty(baseData.userId) && !EmptyUtils.isEmpty(baseData.name)) {
                            isPeopleValid = true;
                            // These stored values are what getVerifyTableResult reads back, so
                            // they must be written before onFinish starts that lookup.
                            SPUtil.setSPData(SP_MOBILE_LOGIN_STATUS_KEY, true);
                            SPUtil.setSPData(SP_WORK_NUMBER_KEY, workNumber);
                            SPUtil.setSPData(SP_PEOPLE_PWD_KEY, peoplePwd);
                            SPUtil.setSPData(SP_PEOPLE_NAME_KEY, baseData.name);
                            SPUtil.setSPData(SP_PEOPLE_ACCESS_KEY, baseData.access);
                            SPUtil.setSPData(SP_LOSE_EFFICACY_CHANGE_TIME_KEY, TimeUtils.getCurTimeString());
                            SPUtil.setSPData(SP_LOSE_EFFICACY_CHANGE_TIME_KEY, TimeUtils.getCurTimeString());
                            // The listener is told before SPUtil.setHotway receives the user data.
                            if (queryEventListener != null) {
                                queryEventListener.onVerifyPeopleSucceed();
                            }
                            SPUtil.setHotway(baseData);
                        } else {
                            verifyFailureShowError(baseResult, context);
                        }
                    } else {
                        verifyFailureShowError(baseResult, context);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                String failureString;
                // Failures fall into four groups. HTTP 404 or 500 and connection-refused or
                // no-route messages go to onVerifyMobileServerError. Messages containing a timeout
                // phrase show the timeout toast. Anything else shows the message itself, or a
                // default text.
                if (errorCode == 404 || errorCode == 500) {
                    if (queryEventListener != null) {
                        queryEventListener.onVerifyMobileServerError();
                    }
                } else if (!EmptyUtils.isEmpty(msg) && (msg.contains("ailed to connect to") || msg.contains("No route to host"))) {
                    if (queryEventListener != null) {
                        queryEventListener.onVerifyMobileServerError();
                    }
                } else if (!EmptyUtils.isEmpty(msg) && (msg.contains("time out") || msg.contains("timed out") || msg.contains("timeout"))) {
                    failureString = context.getResources().getString(R.string.home_pop_verify_time_out_error);
                    CustomToast.showShortToastSafe(context, failureString, R.layout.custom_view_custom_toast);
                } else {
                    // Messages containing "xception" (such as "java.net.SocketException") are
                    // replaced by the default text rather than shown raw.
                    if (EmptyUtils.isEmpty(msg) || msg.contains("xception") || msg.trim().isEmpty()) {
                        failureString = context.getResources().getString(R.string.home_pop_verify_error);
                    } else {
                        failureString = msg;
                    }
                    CustomToast.showShortToastSafe(context, failureString, R.layout.custom_view_custom_toast);
                }
            }

            @Override
            public void onFinish() {
                // Runs after success or failure. Only a validated staff member goes on to the
                // table lookup, which keeps the button disabled until its own onFinish.
                if (isPeopleValid) {
                    getVerifyTableResult(context, orderId, tableNumber, dishNumber);
                } else {
                    tvQueryTable.setEnabled(true);
                }
            }
        });
    }

    /**
     * Shows baseResult.error when it has non-space text, otherwise the default verify-error
     * string. The caller passes a non-null baseResult.
     */
    private void verifyFailureShowError(BaseModel<UserData> baseResult, Context context) {
        String verifyError = baseResult.error;
        String failureString;
        if (EmptyUtils.isEmpty(verifyError) || verifyError.trim().isEmpty()) {
            failureString = context.getResources().getString(R.string.home_pop_verify_error);
        } else {
            failureString = verifyError;
        }
        CustomToast.showShortToastSafe(context, failureString, R.layout.custom_view_custom_toast);
    }

    //获取验证结果
    public boolean getVerifyTableResult(final Context orderFragmentActivity, String orderId, final String tableNumber, String dishNumber) {
        // Asks the server for the table's information. The outcome reaches the caller only through
        // toasts and the listener, and the return value is always false.
        if (smiDishP == null) {
            smiDishP = new SMIDishPImpl();
        }
        // Credentials come from SPUtil rather than the form, so in logged-in mode these are the
        // values saved by the last successful staff check.
        String workNumber = SPUtil.getSPData(SP_WORK_NUMBER_KEY);
        String peoplePwd = SPUtil.getSPData(SP_PEOPLE_PWD_KEY);
        smiDishP.getTableInfo(orderFragmentActivity, orderId, tableNumber, searchType, workNumber, peoplePwd, new ApiCallback<BaseModel<TableInfoData>>() {
            @Override
            public void onStart() {
                tvQueryTable.setEnabled(false);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                String failureString;
                // This follows the same grouping as the staff check, with slightly different
                // substrings. For example, "No route to host" matches "o route to host", and
                // "TIMEOUT" is also treated as a timeout.
                if (errorCode == 404 || errorCode == 500) {
                    if (queryEventListener != null) {
                        queryEventListener.onVerifyMobileServerError();
                    }
                } else if (!EmptyUtils.isEmpty(msg) && (msg.contains("ailed to connect") || msg.contains("o route to host"))) {
                    if (queryEventListener != null) {
                        queryEventListener.onVerifyMobileServerError();
                    }
                } else if (!EmptyUtils.isEmpty(msg) && (msg.contains("timeout") || msg.contains("timed out") || msg.contains("TIMEOUT"))) {
                    failureString = orderFragmentActivity.getResources().getString(R.string.home_pop_verify_time_out_error);
                    CustomToast.showShortToastSafe(orderFragmentActivity, failureString, R.layout.custom_view_custom_toast);
                } else {
                    // The fallback here is the table-error string rather than the staff
                    // verify-error string.
                    if (EmptyUtils.isEmpty(msg) || msg.contains("xception") || msg.trim().isEmpty()) {
                        failureString = orderFragmentActivity.getResources().getString(R.string.home_pop_verify_table_error);
                    } else {
                        failureString = msg;
                    }
                    CustomToast.showShortToastSafe(orderFragmentActivity, failureString, R.layout.custom_view_custom_toast);
                }
            }

            @Override
            public void onSuccess(BaseModel<TableInfoData> baseResult) {
                try {
                    // A missing result or missing data shows the table-error string.
                    if (!EmptyUtils.isEmpty(baseResult) && !EmptyUtils.isEmpty(baseResult.data)) {
                        TableInfoData TableInfoData = baseResult.data;
                        String tableStatus = TableInfoData.status;
                        // A blank status means the server rejected the query. Its message is shown
                        // if present, otherwise the table-error string.
                        if (!EmptyUtils.isEmpty(tableStatus) && !tableStatus.trim().isEmpty()) {
                            // A status of "A" in any case, or missing or blank tableInfo, shows
                            // the home_pop_verify_table_empty message. The listener is not told in
                            // that case.
                            if (tableStatus.equalsIgnoreCase("A") || EmptyUtils.isEmpty(TableInfoData) || EmptyUtils.isEmpty(TableInfoData.tableInfo) || TableInfoData.tableInfo.toString().trim().isEmpty()) {
                                String failureString = orderFragmentActivity.getResources().getString(R.string.home_pop_verify_table_empty);
                                CustomToast.showShortToastSafe(orderFragmentActivity, failureString, R.layout.custom_view_custom_toast);
                            } else {
                                // Success is reported only when a listener is set. The keyboard is
                                // then hidden for etQueryTableNumber, so nothing happens at all
                                // without a listener.
                                if (queryEventListener != null) {
                                    queryEventListener.onVerifyFinishedClick(tableNumber, dishNumber);
                                    if (etQueryTableNumber != null) {
                                        InputKeyboardUtil.hideSoftInputFromWindow(orderFragmentActivity, etQueryTableNumber);
                                    }
                                }
                            }
                        } else {
                            String failureString;
                            if (EmptyUtils.isEmpty(baseResult.message) || baseResult.message.trim().isEmpty()) {
                                failureString = orderFragmentActivity.getResources().getString(R.string.home_pop_verify_table_error);
                            } else {
                                failureString = baseResult.message;
                            }
                            CustomToast.showShortToastSafe(orderFragmentActivity, failureString, R.layout.custom_view_custom_toast);
                        }
                    } else {
                        String failureString = orderFragmentActivity.getResources().getString(R.string.home_pop_verify_table_error);
                        CustomToast.showShortToastSafe(orderFragmentActivity, failureString, R.layout.custom_view_custom_toast);
                    }
                } catch (Exception e) {
                    ExceptionUtil.pST(e);
                    String failureString = orderFragmentActivity.getResources().getString(R.string.home_pop_verify_table_error);
                    CustomToast.showShortToastSafe(orderFragmentActivity, failureString, R.layout.custom_view_custom_toast);
                }
            }

            @Override
            public void onFinish() {
                // Always enables the button again, ending the disable started in onStart here or
                // in the staff check.
                tvQueryTable.setEnabled(true);
            }
        });
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the stored flag each time the fragment resumes, which also clears the table
        // number and, in logged-out mode, the credential fields.
        setLogin(SPUtil.getSPBooleanData(SP_MOBILE_LOGIN_STATUS_KEY));
    }
}
