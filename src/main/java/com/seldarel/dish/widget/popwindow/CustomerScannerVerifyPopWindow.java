/*
 * Shows a centered dialog that outside touches cannot close. It collects a table number, a staff
 * work number, a password and a diner count, then runs three chained network steps to place an
 * order for the menu list passed to setCustomerScanner. A submit press validates the fields and
 * calls getVerifyPeopleResult. That step's onFinish starts getCustomerTableVerify once the staff
 * check passed, whose onFinish in turn starts getCustomerOrderDish once the table check passed.
 * Boolean fields carry each step's outcome from onSuccess to onFinish, and the table number and
 * diner count reach the order step through static fields on Constant. A stored preference can swap
 * the roles of the two bottom buttons, and an on-screen number keyboard writes into whichever
 * field last took focus.
 */
package com.seldarel.dish.widget.popwindow;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.google.gson.JsonObject;
import com.seldarel.dish.R;
import com.seldarel.dish.entity.TableInfoData;
import com.seldarel.dish.entity.UserData;
import com.seldarel.dish.entity.db.Menu;
import com.seldarel.dish.net.ApiCallback;
import com.seldarel.dish.net.model.BaseModel;
import com.seldarel.dish.presenter.Constant;
import com.seldarel.dish.presenter.SMIDishPImpl;
import com.seldarel.dish.util.ExceptionUtil;
import com.seldarel.dish.util.TextViewUtil;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.util.keyboard.InputKeyboardUtil;
import com.seldarel.dish.widget.CustomToast;
import com.seldarel.dish.widget.NumberKeyboard;

import java.util.ArrayList;

/**
 * Extends CustomPopWindow yet builds and shows a second CustomPopWindow held in popWindow;
 * dismiss() closes both, while show() and isShowing() work on popWindow only.
 */
public class CustomerScannerVerifyPopWindow extends CustomPopWindow {

    private Context context;

    /**
     * Window built in the constructor from the inflated layout; show(), isShowing() and dismiss()
     * act on it.
     */
    private CustomPopWindow popWindow;

    /**
     * Receives the outcome callbacks; it may stay null, and every call site checks for that before
     * calling it.
     */
    private OnCustomerScannerVerifyPeopleListener customerScannerVerifyPeopleListener;

    private EditText etVerifyTableNumber;

    private EditText etVerifyPeopleWorkNumber;

    private EditText etVerifyPeoplePwd;

    private EditText etVerifyPeopleDish;

    private LinearLayout llVerifyTableNumber;

    private LinearLayout llVerifyWorkNumber;

    private LinearLayout llVerifyPeoplePwd;

    private LinearLayout llVerifyPeopleDish;

    private NumberKeyboard verifyNumberKeyboard;

    private LinearLayout llVerifyPeopleDishReduce;

    private LinearLayout llVerifyPeopleDishAdd;

    private TextView tvVerifyPeopleDishReduce;

    private TextView tvVerifyPeopleDishAdd;

    private TextView tvVerifyPeopleEnter;

    private TextView tvVerifyPeopleCancel;

    /**
     * Menu list sent as the order contents in getCustomerOrderDish; setCustomerScanner replaces
     * the reference, so the list should be set before a submit reaches the order step.
     */
    protected ArrayList<Menu> cateMenus = new ArrayList<>();

    private String searchType = "";

    /**
     * Set by each field's focus listener and read by the number keyboard callbacks to pick the
     * target field; it starts at 0, so keys go to the table field until another field gains focus.
     */
    private int inputType = 0;//0=桌号 1=工号 2=密码 3=餐位数

    private SMIDishPImpl smiDishP;

    /**
     * Written in the staff check's onSuccess and read in its onFinish to decide whether to go on
     * to the table check; reset to false before each request.
     */
    private boolean isPeopleValid = false;

    /**
     * Empty until an order succeeds, then holds the quote-stripped id returned by the server;
     * passed to the table and order requests.
     */
    private String orderId = "";

    /**
     * Sent as the take number with the order; it is never reassigned here, so it stays empty.
     */
    private String takeNumber = "";

    /**
     * Outcome of the table check, written in onSuccess or onFailure and read in onFinish.
     */
    private boolean isTableValid = false;

    /**
     * Outcome of the order request, reset in its onStart and read in its onFinish to pick which
     * listener callback fires.
     */
    private boolean isCustomerScannerSucceed = false;

    /**
     * When true, the Enter button cancels and the Cancel button submits, and the request callbacks
     * disable and re-enable the Cancel button instead of Enter.
     */
    private boolean isEnterCancelChange = false;

    /**
     * Requires context to be an AppCompatActivity, because the window is anchored to its decor
     * view; the window is shown at once, centered, before the constructor returns.
     */
    public CustomerScannerVerifyPopWindow(Context context, boolean isPad) {
        super(context);
        this.context = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_verify_peopel_info, null);
        // Views are looked up and wired before the window is built from the same content view.
        handleLogic(contentView);
        // Height is the 600dp dimension on tablets and the 460dp one otherwise; width is the 400dp
        // dimension in both cases.
        int windowHeight = context.getResources().getDimensionPixelOffset(R.dimen.dp_600);
        if (!isPad) {
            windowHeight = context.getResources().getDimensionPixelOffset(R.dimen.dp_460);
        }
        popWindow = new PopupWindowBuilder(context).setView(contentView)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_400), windowHeight)
                .create()
                .showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        // Touches outside do not close the window, so it closes only through the buttons or the
        // request callbacks.
        popWindow.setOutsideTouchable(false);
    }

    /**
     * Set this right after construction, since the window is already showing and a submit can fire
     * callbacks from then on.
     */
    public void setCustomerScannerVerifyPeopleListener(OnCustomerScannerVerifyPeopleListener customerScannerVerifyPeopleListener) {
        this.customerScannerVerifyPeopleListener = customerScannerVerifyPeopleListener;
    }

    /**
     * Looks up every view, routes the number keyboard, and installs the click and text listeners.
     * It then applies the stored default diner count and the button-role swap. The click listener
     * below is shared by both bottom buttons and the two count buttons.
     */
    private void handleLogic(final View contentView) {
        // Read once here, so a change to the enterCancelChange preference reaches only windows
        // created after it.
        isEnterCancelChange = SPUtil.getSPBooleanData("enterCancelChange");
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // With the swap flag on, this button cancels; otherwise it validates the
                    // inputs and starts the staff check.
                    case R.id.tvVerifyPeopleEnter:
                        if (isEnterCancelChange) {
                            dismiss();
                            if (customerScannerVerifyPeopleListener != null) {
                                customerScannerVerifyPeopleListener.onVerifyPeopleCancel();
                            }
                        } else {
                            // Validation stops at the first bad field and shows a toast for it,
                            // checking in the order table number, work number, password, diner
                            // count.
                            String tableNumInput = etVerifyTableNumber.getText().toString().trim();
                            if (EmptyUtils.isEmpty(tableNumInput)) {
                                CustomToast.showShortToastSafe(contentView.getContext(), R.string.home_pop_verify_table_number_invalid, R.layout.custom_view_custom_toast);
                                return;
                            }
                            String tableNumberInput = tableNumInput;
                            if (!tableNumInput.isEmpty()) {
                                // Strips leading zeros but keeps one digit, because the lookahead
                                // stops the match before the final character: "007" becomes "7"
                                // and "000" becomes "0".
                                tableNumberInput = tableNumberInput.replaceFirst("^0+(?!$)", "");
                            }
                            // Work number and password are checked after trimming but passed on
                            // untrimmed.
                            String workNumberInput = etVerifyPeopleWorkNumber.getText().toString();
                            String passwordInput = etVerifyPeoplePwd.getText().toString();
                            if (EmptyUtils.isEmpty(workNumberInput) || workNumberInput.trim().isEmpty()) {
                                CustomToast.showShortToastSafe(contentView.getContext(), R.string.home_pop_verify_work_number_invalid, R.layout.custom_view_custom_toast);
                                return;
                            }
                            if (EmptyUtils.isEmpty(passwordInput) || passwordInput.trim().isEmpty()) {
                                CustomToast.showShortToastSafe(contentView.getContext(), R.string.home_pop_verify_pwd_invalid, R.layout.custom_view_custom_toast);
                                return;
                            }
                            String dishNumber = etVerifyPeopleDish.getText().toString().trim();
                            boolean orderDiner = SPUtil.getSPBooleanData("OrderDiner");
                            boolean orderDinerZeroVerifyShield = SPUtil.getSPBooleanData("OrderDinerZeroVerifyShield");
                            // An empty or blank count always fails; a count that
                            // StringUtil.isStringZero reports as zero fails only while the
                            // OrderDinerZeroVerifyShield preference is off.
                            if (EmptyUtils.isEmpty(dishNumber) || StringUtil.getValue(dishNumber).trim().isEmpty()
                                    || (!orderDinerZeroVerifyShield && StringUtil.isStringZero(dishNumber))) {
                                CustomToast.showShortToastSafe(contentView.getContext(), R.string.home_pop_verify_order_dish_invalid, R.layout.custom_view_custom_toast);
                                return;
                            }
                            if (!dishNumber.isEmpty()) {
                                // Normalizes the count to plain digits, so "03" is sent as "3".
                                int dishNum = Integer.valueOf(dishNumber);
                                dishNumber = String.valueOf(dishNum);
                            }
                            getVerifyPeopleResult(contentView.getContext(), tableNumberInput, workNumberInput, passwordInput, dishNumber);
                        }
                        break;
                    // Mirror of the Enter branch: with the swap flag on, this button runs the same
                    // validation and submit; otherwise it closes the window and reports a cancel.
                    case R.id.tvVerifyPeopleCancel:
                        if (isEnterCancelChange) {
                            String tableNumInput = etVerifyTableNumber.getText().toString().trim();
                            if (EmptyUtils.isEmpty(tableNumInput)) {
                                CustomToast.showShortToastSafe(contentView.getContext(), R.string.home_pop_verify_table_number_invalid, R.layout.custom_view_custom_toast);
                                return;
                            }
                            String tableNumberInput = tableNumInput;
                            if (!tableNumberInput.isEmpty()) {
                                tableNumberInput = tableNumberInput.replaceFirst("^0+(?!$)", "");
                            }
                            String workNumberInput = etVerifyPeopleWorkNumber.getText().toString();
                            String passwordInput = etVerifyPeoplePwd.getText().toString();
                            if (EmptyUtils.isEmpty(workNumberInput) || workNumberInput.trim().isEmpty()) {
                                CustomToast.showShortToastSafe(contentView.getContext(), R.string.home_pop_verify_work_number_invalid, R.layout.custom_view_custom_toast);
                                return;
                            }
                            if (EmptyUtils.isEmpty(passwordInput) || passwordInput.trim().isEmpty()) {
                                CustomToast.showShortToastSafe(contentView.getContext(), R.string.home_pop_verify_pwd_invalid, R.layout.custom_view_custom_toast);
                                return;
                            }
                            String dishNumber = etVerifyPeopleDish.getText().toString().trim();
                            boolean orderDiner = SPUtil.getSPBooleanData("OrderDiner");
                            boolean orderDinerZeroVerifyShield = SPUtil.getSPBooleanData("OrderDinerZeroVerifyShield");
                            if (EmptyUtils.isEmpty(dishNumber) || StringUtil.getValue(dishNumber).trim().isEmpty()
                                    || (!orderDinerZeroVerifyShield && StringUtil.isStringZero(dishNumber))){
                                CustomToast.showShortToastSafe(contentView.getContext(), R.string.home_pop_verify_order_dish_invalid, R.layout.custom_view_custom_toast);
                                return;
                            }
                            if (!dishNumber.isEmpty()) {
                                int dishNum = Integer.valueOf(dishNumber);
                                dishNumber = String.valueOf(dishNum);
                            }
                            getVerifyPeopleResult(contentView.getContext(), tableNumberInput, workNumberInput, passwordInput, dishNumber);
                        } else {
                            dismiss();
                            if (customerScannerVerifyPeopleListener != null) {
                                customerScannerVerifyPeopleListener.onVerifyPeopleCancel();
                            }
                        }
                        break;
                    // Decrements the diner count but never below 1: "2" becomes "1", while "1" is
                    // left unchanged; an empty field is ignored.
                    case R.id.llVerifyPeopleDishReduce:
                        if (etVerifyPeopleDish != null) {
                            String dishCountStr = etVerifyPeopleDish.getText().toString().trim();
                            if (!EmptyUtils.isEmpty(dishCountStr)) {
                                int dishCount = Integer.valueOf(dishCountStr);
                                if (dishCount > 1) {
                                    dishCount -= 1;
                                    String dishCountRefresh = String.valueOf(dishCount);
                                    etVerifyPeopleDish.setText(dishCountRefresh);
                                    // Keeps the cursor at the end of the new text.
                                    etVerifyPeopleDish.setSelection(dishCountRefresh.length());
                                }
                            }
                        }
                        break;
                    // Increments the count and caps it at 999, so "998" and "999" both give "999";
                    // an empty field is set to "1".
                    case R.id.llVerifyPeopleDishAdd:
                        if (etVerifyPeopleDish != null) {
                            String dishCountStr = etVerifyPeopleDish.getText().toString().trim();
                            if (!EmptyUtils.isEmpty(dishCountStr)) {
                                int dishCount = Integer.valueOf(dishCountStr) + 1;
                                if (dishCount > 999) {
                                    dishCount = 999;
                                }
                                String dishCountRefresh = String.valueOf(dishCount);
                                etVerifyPeopleDish.setText(dishCountRefresh);
                                etVerifyPeopleDish.setSelection(dishCountRefresh.length());
                            } else {
                                etVerifyPeopleDish.setText("1");
                                etVerifyPeopleDish.setSelection(dishCountStr.length());
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        llVerifyTableNumber = (LinearLayout) contentView.findViewById(R.id.llVerifyTableNumber);
        etVerifyTableNumber = (EditText) contentView.findViewById(R.id.etVerifyTableNumber);
        tvVerifyPeopleEnter = (TextView) contentView.findViewById(R.id.tvVerifyPeopleEnter);
        tvVerifyPeopleCancel = (TextView) contentView.findViewById(R.id.tvVerifyPeopleCancel);
        llVerifyWorkNumber = (LinearLayout) contentView.findViewById(R.id.llVerifyWorkNumber);
        etVerifyPeopleWorkNumber = (EditText) contentView.findViewById(R.id.etVerifyPeopleWorkNumber);
        llVerifyPeoplePwd = (LinearLayout) contentView.findViewById(R.id.llVerifyPeoplePwd);
        etVerifyPeoplePwd = (EditText) contentView.findViewById(R.id.etVerifyPeoplePwd);
        llVerifyPeopleDish = (LinearLayout) contentView.findViewById(R.id.llVerifyPeopleDish);
        llVerifyPeopleDishReduce = (LinearLayout) contentView.findViewById(R.id.llVerifyPeopleDishReduce);
        tvVerifyPeopleDishReduce = (TextView) contentView.findViewById(R.id.tvVerifyPeopleDishReduce);
        etVerifyPeopleDish = (EditText) contentView.findViewById(R.id.etVerifyPeopleDish);
        llVerifyPeopleDishAdd = (LinearLayout) contentView.findViewById(R.id.llVerifyPeopleDishAdd);
        tvVerifyPeopleDishAdd = (TextView) contentView.findViewById(R.id.tvVerifyPeopleDishAdd);
        verifyNumberKeyboard = (NumberKeyboard) contentView.findViewById(R.id.verifyNumberKeyboard);
        // Each field is told not to raise the system input on focus, leaving the on-screen
        // NumberKeyboard as the input path when it is visible.
        InputKeyboardUtil.setEditTextShowInputOnFocus(etVerifyTableNumber, false);
        InputKeyboardUtil.setEditTextShowInputOnFocus(etVerifyPeopleWorkNumber, false);
        InputKeyboardUtil.setEditTextShowInputOnFocus(etVerifyPeoplePwd, false);
        InputKeyboardUtil.setEditTextShowInputOnFocus(etVerifyPeopleDish, false);
        // The on-screen keyboard is shown only when the IsCustomerScannerSoftInput preference is
        // true, and is removed from layout otherwise.
        boolean isCustomerScannerSoftInput = SPUtil.getSPBooleanData("IsCustomerScannerSoftInput");
        if (verifyNumberKeyboard != null) {
            verifyNumberKeyboard.setVisibility(isCustomerScannerSoftInput ? View.VISIBLE : View.GONE);
        }
        // These four focus listeners keep inputType in step with the focused field, so keypad
        // presses land there.
        etVerifyTableNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    inputType = 0;
                }
            }
        });
        etVerifyPeopleWorkNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    inputType = 1;
                }
            }
        });
        etVerifyPeoplePwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    inputType = 2;
                }
            }
        });
        etVerifyPeopleDish.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    inputType = 3;
                }
            }
        });
        // Normalizes leading zeros in the diner count as it is typed and refreshes the plus and
        // minus button colors.
        etVerifyPeopleDish.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String orderNumber = s.toString().trim();
                if (!EmptyUtils.isEmpty(orderNumber)) {
                    // Example: "05" parses to 5 and the field is rewritten to "5"; "00" parses to
                    // 0 and is rewritten to "0". The setText call fires this watcher again, but
                    // the new text either no longer starts with zero or is a lone "0", so it stops
                    // there.
                    if (orderNumber.startsWith("0")) {
                        int orderNum = Integer.valueOf(orderNumber);
                        if (orderNum == 0 && !orderNumber.equalsIgnoreCase("00")) {
                            // a single "0" is left as typed
                        } else {
                            orderNumber = String.valueOf(orderNum);
                            etVerifyPeopleDish.setText(orderNumber);
                            etVerifyPeopleDish.setSelection(orderNumber.length());
                        }
                    }
                }
                // Runs on every change, including the empty text left after a delete.
                dishAddReduceStyle(orderNumber);
            }
        });
        // Keypad presses are routed by inputType to the last focused field.
        verifyNumberKeyboard.setOnKeyBoardClickListener(new NumberKeyboard.OnKeyBoardClickListener() {
            @Override
            public void onNumKeyClick(String num) {
                handNumKeyClick(num);
            }

            @Override
            public void onDeleteKeyClick() {
                handDeleteKeyClick();
            }

            @Override
            public void onClearKeyClick() {
                // The clear key empties only the field selected by inputType.
                if (inputType == 0) {
                    NumberKeyboard.setEditTextClear(etVerifyTableNumber);
                } else if (inputType == 1) {
                    NumberKeyboard.setEditTextClear(etVerifyPeopleWorkNumber);
                } else if (inputType == 2) {
                    NumberKeyboard.setEditTextClear(etVerifyPeoplePwd);
                } else if (inputType == 3) {
                    NumberKeyboard.setEditTextClear(etVerifyPeopleDish);
                }
            }
        });
        tvVerifyPeopleEnter.setOnClickListener(listener);
        tvVerifyPeopleCancel.setOnClickListener(listener);
        llVerifyPeopleDishReduce.setOnClickListener(listener);
        llVerifyPeopleDishAdd.setOnClickListener(listener);
        // Prefills the count from the OrderDinerDefault preference when it holds non-blank text
        // and selects it so the next input can replace it; without a default, the field and button
        // colors keep their layout state.
        if (etVerifyPeopleDish != null) {
            String orderDinerNum = SPUtil.getSPData("OrderDinerDefault");
            if (!EmptyUtils.isEmpty(orderDinerNum) && !orderDinerNum.trim().isEmpty()) {
                etVerifyPeopleDish.setText(orderDinerNum);
                etVerifyPeopleDish.selectAll();
                dishAddReduceStyle(orderDinerNum);
            }
        }
        // Swaps the look of the two buttons to match their swapped roles.
        if(isEnterCancelChange){
            if(tvVerifyPeopleEnter!=null){
                TextViewUtil.setCancelTextView(tvVerifyPeopleEnter);
            }
            if(tvVerifyPeopleCancel!=null){
                TextViewUtil.setEnterTextView(tvVerifyPeopleCancel);
            }
        }
    }

    /**
     * Deletes from whichever field inputType names; a value outside 0 to 3 does nothing.
     */
    public void handDeleteKeyClick() {
        if (inputType == 0) {
            NumberKeyboard.setEditTextDelete(etVerifyTableNumber);
        } else if (inputType == 1) {
            NumberKeyboard.setEditTextDelete(etVerifyPeopleWorkNumber);
        } else if (inputType == 2) {
            NumberKeyboard.setEditTextDelete(etVerifyPeoplePwd);
        } else if (inputType == 3) {
            NumberKeyboard.setEditTextDelete(etVerifyPeopleDish);
        }
    }

    /**
     * Appends the pressed digit to the field named by inputType. The three text fields share one
     * helper with 20 as its limit argument, while the diner count uses another helper with 3,
     * matching the three-digit 999 cap of the add button.
     */
    public void handNumKeyClick(String num) {
        if (inputType == 0) {
            NumberKeyboard.setEditTextAddNumWithZeroSuperposition(etVerifyTableNumber, num, 20);
        } else if (inputType == 1) {
            NumberKeyboard.setEditTextAddNumWithZeroSuperposition(etVerifyPeopleWorkNumber, num, 20);
        } else if (inputType == 2) {
            NumberKeyboard.setEditTextAddNumWithZeroSuperposition(etVerifyPeoplePwd, num, 20);
        } else if (inputType == 3) {
            NumberKeyboard.setEditTextAddNum(etVerifyPeopleDish, num, 3, true);
        }
    }

    /**
     * Colors the minus button yellow when the count is 2 or more and grey otherwise, and the plus
     * button grey at 999 or more and yellow below; an empty count greys both. Example: "1" gives a
     * grey minus and a yellow plus.
     */
    private void dishAddReduceStyle(String orderNumber) {
        if (!EmptyUtils.isEmpty(orderNumber)) {
            if (tvVerifyPeopleDishReduce != null) {
                if (Integer.valueOf(orderNumber) >= 2) {
                    tvVerifyPeopleDishReduce.setBackgroundResource(R.drawable.shape_oval_yellow);
                } else {
                    tvVerifyPeopleDishReduce.setBackgroundResource(R.drawable.shape_oval_gery);
                }
            }
            if (tvVerifyPeopleDishAdd != null) {
                if (Integer.valueOf(orderNumber) >= 999) {
                    tvVerifyPeopleDishAdd.setBackgroundResource(R.drawable.shape_oval_gery);
                } else {
                    tvVerifyPeopleDishAdd.setBackgroundResource(R.drawable.shape_oval_yellow);
                }
            }
        } else {
            if (tvVerifyPeopleDishReduce != null) {
                tvVerifyPeopleDishReduce.setBackgroundResource(R.drawable.shape_oval_gery);
            }
            if (tvVerifyPeopleDishAdd != null) {
                tvVerifyPeopleDishAdd.setBackgroundResource(R.drawable.shape_oval_gery);
            }
        }
    }

    /**
     * Reshows the window built in the constructor; context must again be an AppCompatActivity for
     * the cast to succeed.
     */
    public void show(Context context) {
        if (popWindow != null) {
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Stores the menus to be ordered; call this before the user submits.
     */
    public void setCustomerScanner(ArrayList<Menu> cateMenus) {
        this.cateMenus = cateMenus;
    }

    /**
     * Closes both this window and the one held in popWindow.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (popWindow != null) {
            popWindow.dismiss();
        }
    }

    /**
     * First step of the submit chain: checks the work number and password with the server. On
     * success it stores the login in preferences and, from onFinish, moves on to the table check
     * with the same table number and diner count.
     */
    public void getVerifyPeopleResult(final Context context, final String tableNumber, final String workNumber, final String pwd, final String tableDish) {
        if (smiDishP == null) {
            smiDishP = new SMIDishPImpl();
        }
        // Cleared first so an earlier success cannot carry into this request's onFinish.
        isPeopleValid = false;
        smiDishP.verifyPeopleInfo(context, workNumber, pwd, new ApiCallback<BaseModel<UserData>>() {
            @Override
            public void onSuccess(BaseModel<UserData> baseModel) {
                if (baseModel != null) {
                    UserData data = baseModel.data;
                    if (!EmptyUtils.isEmpty(data)) {
                        // A user counts as valid only when both userId and name are non-empty;
                        // anything else shows the server's error text or a default.
                        if (!EmptyUtils.isEmpty(data.userId) && !EmptyUtils.isEmpty(data.name)) {
                            isPeopleValid = true;
                            // These preference writes happen before the table check, which reads
                            // WorkNumber and PeoplePwd back when online mode is off.
                            SPUtil.setSPData("LoginStatus", true);
                            SPUtil.setSPData("WorkNumber", workNumber);
                            SPUtil.setSPData("PeoplePwd", pwd);
                            String name = data.name;
                            SPUtil.setSPData("PeopleName", name);
                            String peopleAccess = data.access;
                            SPUtil.setSPData("PeopleAccess", peopleAccess);
                            String loseEfficacyChangeTime = TimeUtils.getCurTimeString();
                            SPUtil.setSPData("LoseEfficacyChangeTime", loseEfficacyChangeTime);
                            if (customerScannerVerifyPeopleListener != null) {
                                // Fires before the table and order steps run, so a listener hears
                                // of success here even if the order later fails.
                                customerScannerVerifyPeopleListener.onVerifyPeopleSucceed();
                            }
                            SPUtil.setHotway(data);
                        } else {
                            verifyFailureShowError(baseModel, context);
                        }
                    } else {
                        verifyFailureShowError(baseModel, context);
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Status 404 and 500 close the window and report a server error instead of showing
                // a toast.
                switch (code) {
                    case 404:
                    case 500:
                        dismiss();
                        if (customerScannerVerifyPeopleListener != null) {
                            customerScannerVerifyPeopleListener.onVerifyMobileServerError();
                        }
                        break;
                    default:
                        // Message text is matched by fragments. "ailed to connect to" catches
                        // either capitalization of its first letter, and a connection failure is
                        // handled like a server error. Timeout wording gives a timeout toast and
                        // leaves the window open.
                        if (!EmptyUtils.isEmpty(msg) && (msg.contains("ailed to connect to") || msg.contains("No route to host"))) {
                            dismiss();
                            if (customerScannerVerifyPeopleListener != null) {
                                customerScannerVerifyPeopleListener.onVerifyMobileServerError();
                            }
                        } else if (!EmptyUtils.isEmpty(msg) && (msg.contains("time out") || msg.contains("timed out") || msg.contains("timeout"))) {
                            CustomToast.showShortToastSafe(context, context.getResources().getString(R.string.home_pop_verify_time_out_error), R.layout.custom_view_custom_toast);
                        } else {
                            // Text containing "xception" is treated as a raw exception message and
                            // replaced by the generic verify error, as are empty or blank
                            // messages.
                            if (EmptyUtils.isEmpty(msg) || msg.contains("xception") || msg.trim().isEmpty()) {
                                msg = context.getResources().getString(R.string.home_pop_verify_error);
                            }
                            CustomToast.showShortToastSafe(context, msg, R.layout.custom_view_custom_toast);
                        }
                        break;
                }
            }

            @Override
            public void onStart() {
                // Only the button that currently submits is disabled while the request runs, which
                // blocks a second submit.
                if (isEnterCancelChange) {
                    tvVerifyPeopleCancel.setEnabled(false);
                } else {
                    tvVerifyPeopleEnter.setEnabled(false);
                }
            }

            @Override
            public void onFinish() {
                // Reads the flag written in onSuccess, so it relies on onFinish running after
                // onSuccess. On failure the submit button is enabled again and the window stays
                // open.
                if (isPeopleValid) {
                    getCustomerTableVerify(orderId, tableNumber, tableDish);
                } else {
                    if (isEnterCancelChange) {
                        tvVerifyPeopleCancel.setEnabled(true);
                    } else {
                        tvVerifyPeopleEnter.setEnabled(true);
                    }
                }
            }
        });
    }

    /**
     * Second step: asks the server for the table's info and treats any non-blank status as a valid
     * table. On success it publishes the table number and diner count through Constant and starts
     * the order step; otherwise it shows an error and re-enables the submit button.
     */
    private void getCustomerTableVerify(String orderId, String tableNumber, final String tableDish) {
        if (smiDishP == null) {
            smiDishP = new SMIDishPImpl();
        }
        // Credentials are the stored work number and password, or the UserNCode and UserPwd
        // preferences when OnlineMode is true.
        String number = SPUtil.getSPData("WorkNumber");
        String pwd = SPUtil.getSPData("PeoplePwd");
        if (SPUtil.getSPBooleanData("OnlineMode")) {
            number = SPUtil.getSPData("UserNCode");
            pwd = SPUtil.getSPData("UserPwd");
        }
        final String finalOrderTableNo = tableNumber;
        smiDishP.getTableInfo(context, orderId, tableNumber, "find", number, pwd, new ApiCallback<BaseModel<TableInfoData>>() {
            @Override
            public void onSuccess(BaseModel<TableInfoData> baseModel) {
                // Any exception while reading the response counts as an invalid table and shows
                // the default table error.
                try {
                    if (!EmptyUtils.isEmpty(baseModel) && !EmptyUtils.isEmpty(baseModel.data)) {
                        String status = baseModel.data.status;
                        if (!EmptyUtils.isEmpty(status) && !status.trim().isEmpty()) {
                            isTableValid = true;
                        } else {
                            isTableValid = false;
                            String message = baseModel.message;
                            // Falls back to the default table error text when the server message
                            // is empty or blank.
                            if (EmptyUtils.isEmpty(message) || message.trim().isEmpty()) {
                                message = context.getResources().getString(R.string.home_pop_verify_table_error);
                            }
                            CustomToast.showShortToastSafe(context, message, R.layout.custom_view_custom_toast);
                        }
                    } else {
                        isTableValid = false;
                        CustomToast.showShortToastSafe(context, context.getResources().getString(R.string.home_pop_verify_table_error), R.layout.custom_view_custom_toast);
                    }
                } catch (Exception e) {
                    isTableValid = false;
                    ExceptionUtil.pST(e);
                    CustomToast.showShortToastSafe(context, context.getResources().getString(R.string.home_pop_verify_table_error), R.layout.custom_view_custom_toast);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                isTableValid = false;
                if (msg == null || msg.trim().isEmpty()) {
                    msg = context.getResources().getString(R.string.home_pop_verify_table_error);
                }
                CustomToast.showShortToastSafe(context, msg, R.layout.custom_view_custom_toast);
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
                if (isTableValid) {
                    // Stored in static fields because getCustomerOrderDish reads the table number
                    // and diner count from Constant rather than from parameters.
                    Constant.orderTableNo = finalOrderTableNo;
                    Constant.orderTableDish = tableDish;
                    getCustomerOrderDish(context);
                } else {
                    if (isEnterCancelChange) {
                        tvVerifyPeopleCancel.setEnabled(true);
                    } else {
                        tvVerifyPeopleEnter.setEnabled(true);
                    }
                }
            }
        });
    }

    /**
     * Shows baseModel.error, or the default verify error when that is empty or blank; baseModel
     * must be non-null, which both callers ensure.
     */
    private void verifyFailureShowError(BaseModel<UserData> baseModel, Context context) {
        String msg = baseModel.error;
        if (EmptyUtils.isEmpty(msg) || msg.trim().isEmpty()) {
            msg = context.getResources().getString(R.string.home_pop_verify_error);
        }
        CustomToast.showShortToastSafe(context, msg, R.layout.custom_view_custom_toast);
    }

    /**
     * Final step: sends the order for cateMenus with the table number, diner count and remark from
     * Constant, using the same credential choice as the table check. Its onFinish dismisses the
     * window on every outcome and reports either the finished order or a cancel.
     */
    public void getCustomerOrderDish(Context context) {
        if (smiDishP == null) {
            smiDishP = new SMIDishPImpl();
        }
        String number = SPUtil.getSPData("WorkNumber");
        String pwd = SPUtil.getSPData("PeoplePwd");
        if (SPUtil.getSPBooleanData("OnlineMode")) {
            number = SPUtil.getSPData("UserNCode");
            pwd = SPUtil.getSPData("UserPwd");
        }
        // The orderId argument is read here, before onStart clears the field.
        smiDishP.orderDish(context, StringUtil.getValue(orderId), number, pwd, Constant.orderTableNo, Constant.orderTableDish, takeNumber, Constant.orderRemark, cateMenus, 0, new ApiCallback<BaseModel<JsonObject>>() {
            @Override
            public void onStart() {
                if (isEnterCancelChange) {
                    tvVerifyPeopleCancel.setEnabled(false);
                } else {
                    tvVerifyPeopleEnter.setEnabled(false);
                }
                // Clearing the id here means a failed order ends with an empty orderId.
                orderId = "";
                isCustomerScannerSucceed = false;
            }

            @Override
            public void onSuccess(BaseModel<JsonObject> baseModel) {
                if (!EmptyUtils.isEmpty(baseModel) && !EmptyUtils.isEmpty(baseModel.data)) {
                    // The JSON elements' toString keeps the surrounding quotes of string values,
                    // which is why the id and the shown result have quotes removed.
                    String result = baseModel.data.get("result").toString();
                    if (!EmptyUtils.isEmpty(result)) {
                        // Success is recognized only by this fixed phrase inside the result text;
                        // any other result shows the upload error followed by that text.
                        if (result.contains("下单成功")) {
                            isCustomerScannerSucceed = true;
                            orderId = baseModel.data.get("orderId").toString().replace("\"", "");
                            String message = result;
                            if (!EmptyUtils.isEmpty(orderId)) {
                                message = "订单" + orderId + "," + result.replace("\"", "");
                            }
                            CustomToast.showShortToastSafe(context, message, R.layout.custom_view_custom_toast);
                            // Drops the cached menu data for this table from both preferences and
                            // the Constant cache, for example key "TableMenuData12" for table
                            // "12".
                            String tableCacheKey = "TableMenuData" + StringUtil.getValue(Constant.orderTableNo);
                            SPUtil.remove(tableCacheKey);
                            Constant.clearCacheMapCodes(tableCacheKey);
                        } else {
                            isCustomerScannerSucceed = false;
                            String message = context.getResources().getString(R.string.dish_order_upload_error) + result;
                            CustomToast.showShortToastSafe(context, message, R.layout.custom_view_custom_toast);
                        }
                    } else {
                        isCustomerScannerSucceed = false;
                        CustomToast.showShortToastSafe(context, R.string.dish_order_upload_error, R.layout.custom_view_custom_toast);
                    }
                } else {
                    isCustomerScannerSucceed = false;
                    CustomToast.showShortToastSafe(context, R.string.dish_order_upload_error, R.layout.custom_view_custom_toast);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                isCustomerScannerSucceed = false;
                // A null or empty message becomes an empty suffix, so the toast shows only the
                // upload error text.
                if (EmptyUtils.isEmpty(msg)) {
                    msg = "";
                }
                String message = context.getResources().getString(R.string.dish_order_upload_error) + msg;
                CustomToast.showShortToastSafe(context, message, R.layout.custom_view_custom_toast);
            }

            @Override
            public void onFinish() {
                // Re-enables the submit button before dismissing, then reports the order or a
                // cancel; the window is closed on both outcomes.
                if (isEnterCancelChange) {
                    tvVerifyPeopleCancel.setEnabled(true);
                } else {
                    tvVerifyPeopleEnter.setEnabled(true);
                }
                if (isCustomerScannerSucceed) {
                    if (customerScannerVerifyPeopleListener != null) {
                        customerScannerVerifyPeopleListener.onCustomerScannerOrderFinished(orderId, Constant.orderTableNo);
                    }
                } else {
                    if (customerScannerVerifyPeopleListener != null) {
                        customerScannerVerifyPeopleListener.onVerifyPeopleCancel();
                    }
                }
                dismiss();
            }
        });
    }


    /**
     * True only while popWindow exists and reports itself showing; the state of the outer window
     * is not consulted.
     */
    public boolean isShowing() {
        return popWindow != null && popWindow.getIsShowing();
    }

    /**
     * Callbacks to the screen that opened the window. onVerifyPeopleSucceed fires after a valid
     * staff check, and onVerifyPeopleCancel on a cancel press or an unsuccessful order.
     * onVerifyMobileServerError fires on a 404, a 500 or a connection failure during the staff
     * check. onCustomerScannerOrderFinished receives the order id and table number after a
     * successful order.
     */
    public interface OnCustomerScannerVerifyPeopleListener {
        void onVerifyPeopleSucceed();

        void onVerifyPeopleCancel();

        void onVerifyMobileServerError();

        void onCustomerScannerOrderFinished(String orderId, String tableNo);
    }

}
