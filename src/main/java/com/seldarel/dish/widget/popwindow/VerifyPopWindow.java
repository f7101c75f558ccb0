/*
 * A centred dialog that checks a staff member's work number and password and, for table-based
 * functions, looks up a table before handing control back to the host screen through
 * OnVerifyPeopleListener. The host builds it and then calls setHomeFunction, which sets the mode
 * flags and row visibility that the confirm handler, getVerifyPeopleResult and
 * getVerifyTableResult all read. Confirming validates the fields and then takes one of two paths.
 * When the user is not logged in, it verifies the staff member and chains to the table lookup in
 * that request's onFinish. When the user is logged in, it goes straight to the table lookup. An
 * on-screen NumberKeyboard types into whichever field last gained focus, which inputType tracks.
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
import com.seldarel.dish.R;
import com.seldarel.dish.entity.TableInfoData;
import com.seldarel.dish.entity.UserData;
import com.seldarel.dish.entity.order.AddOV;
import com.seldarel.dish.entity.web.HomeFunction;
import com.seldarel.dish.net.ApiCallback;
import com.seldarel.dish.net.model.BaseModel;
import com.seldarel.dish.presenter.SMIDishPImpl;
import com.seldarel.dish.util.ExceptionUtil;
import com.seldarel.dish.util.TextViewUtil;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.util.keyboard.InputKeyboardUtil;
import com.seldarel.dish.widget.CustomToast;
import com.seldarel.dish.widget.NumberKeyboard;

/**
 * desc ： 验证人员信息-弹窗
 */
public class VerifyPopWindow extends CustomPopWindow {

    private Context context;
    /**
     * The window that is actually placed on screen. The constructor shows it at once, and show and
     * dismiss both act on it.
     */
    private CustomPopWindow popWindow;

    private LinearLayout llVerifyTableNumber;//台桌号布局
    private EditText etVerifyTableNumber;//台桌号
    private TextView tvVerifyPeopleCancel;//取消
    private TextView tvVerifyPeopleEnter;//确定
    private LinearLayout llVerifyWorkNumber;//工号布局
    private EditText etVerifyPeopleWorkNumber;//工号
    private LinearLayout llVerifyPeoplePwd;//密码布局
    private EditText etVerifyPeoplePwd;//密码
    private LinearLayout llVerifyPeopleDish;//就餐人数布局
    private LinearLayout llVerifyPeopleDishReduce;//减少
    private TextView tvVerifyPeopleDishReduce;//就餐人数-
    private EditText etVerifyPeopleDish;//就餐人数
    private LinearLayout llVerifyPeopleDishAdd;//增加
    private TextView tvVerifyPeopleDishAdd;//就餐人数+
    private NumberKeyboard verifyNumberKeyboard;//数字键盘

    private HomeFunction currentFunction = null;//当前选择的功能
    /**
     * When true, the work number and password rows are hidden and confirming skips the staff check
     * entirely.
     */
    private boolean isLogin = false;
    /**
     * When false, or for quick functions, the table row is hidden and no table number is required.
     * A successful staff check then finishes the dialog without a table lookup.
     */
    private boolean isShowTables = false;
    private boolean isQuick = false;//是否快捷功能 true-是
    private boolean isOrderDish = false;//是否点餐功能 true-是
    private boolean isOrderDishAdd = false;//是否点餐加菜功能 true-是
    /**
     * Hand-off between the staff-check callbacks. onSuccess sets it, and onFinish reads it to
     * decide whether to chain into the table lookup, clearing it before that lookup starts.
     */
    private boolean isPeopleValid = false;
    private boolean isOrderRemark = false;//是否扫码点餐 true-是
    /**
     * Sent as the search type of the table lookup. setHomeFunction sets it to find for every
     * table-based function and to empty for the quick ones.
     */
    private String searchType = "";
    /**
     * Only the focus listeners write it and only the keyboard handlers read it, so keys go to the
     * field that gained focus last. The table number field is the default.
     */
    private int inputType = 0;// 0-台桌号，1-工号，2-密码，3-就餐人数
    /**
     * Read once from preferences in handleLogic. When true the two buttons trade roles: cancel
     * submits and enter closes. The button disabling in the request callbacks follows the same
     * swap.
     */
    private boolean isEnterCancelChange = false;//是否确认取消切换 true-是

    /**
     * Created on the first request and reused by both the staff check and the table lookup.
     */
    private SMIDishPImpl smiDishP;

    /**
     * The context is cast to AppCompatActivity to reach the decor view, so any other Context type
     * fails with a ClassCastException.
     */
    public VerifyPopWindow(Context context) {
        super(context);
        this.context = context;

        // Views and listeners are wired in handleLogic before the window is built, so everything
        // exists by the time the dialog appears.
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_verify_peopel_info, null);
        handleLogic(contentView);
        // Building the window also shows it, centred and sized from the dp_400 and dp_600
        // dimensions. Creating this object is therefore enough to display it, and show is only
        // needed again after a dismiss.
        popWindow = new PopupWindowBuilder(context)
                .setView(contentView)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_400), context.getResources().getDimensionPixelOffset(R.dimen.dp_600))
                .create()
                .showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Optional. Every call site checks it for null, so without a listener the dialog still
     * validates and dismisses but reports nothing.
     */
    private OnVerifyPeopleListener onVerifyPeopleListener;

    public void setOnVerifyPeopleListener(OnVerifyPeopleListener onVerifyPeopleListener) {
        this.onVerifyPeopleListener = onVerifyPeopleListener;
    }

    private void handleLogic(View contentView) {
        // Captured once here. Both the click handler and the button styling at the end of this
        // method depend on it.
        isEnterCancelChange = SPUtil.getSPBooleanData("enterCancelChange");

        // One listener serves both buttons and the plus and minus controls, switching on the view
        // id.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // In the swapped layout this button submits. Its body matches the enter branch
                    // below step for step, so the two stay in line only if both are edited
                    // together.
                    case R.id.tvVerifyPeopleCancel:
                        if (isEnterCancelChange) {
                            String tableNum = etVerifyTableNumber.getText().toString().trim();
                            // A table number is required only when the function is table-based and
                            // tables are shown. Quick functions never ask for one.
                            if (!isQuick && isShowTables && EmptyUtils.isEmpty(tableNum)) {
                                CustomToast.showShortToastSafe(contentView.getContext(), R.string.home_pop_verify_table_number_invalid, R.layout.custom_view_custom_toast);
                                return;
                            }
                            if (!tableNum.isEmpty()) {
                                // Strips leading zeros but keeps a lone last zero. For example,
                                // 007 becomes 7, 000 becomes 0, and 0 stays 0.
                                tableNum = tableNum.replaceFirst("^0+(?!$)", "");
                            }

                            // Work number and password are sent untrimmed, but whitespace-only
                            // values are rejected below.
                            String workNum = etVerifyPeopleWorkNumber.getText().toString();
                            String peoplePwd = etVerifyPeoplePwd.getText().toString();
                            // A logged-in user is not asked for credentials, so these checks are
                            // skipped.
                            if (!isLogin) {
                                if (EmptyUtils.isEmpty(workNum) || workNum.trim().isEmpty()) {
                                    CustomToast.showShortToastSafe(contentView.getContext(), R.string.home_pop_verify_work_number_invalid, R.layout.custom_view_custom_toast);
                                    return;
                                }
                                if (EmptyUtils.isEmpty(peoplePwd) || peoplePwd.trim().isEmpty()) {
                                    CustomToast.showShortToastSafe(contentView.getContext(), R.string.home_pop_verify_pwd_invalid, R.layout.custom_view_custom_toast);
                                    return;
                                }
                            }

                            String tableDish = etVerifyPeopleDish.getText().toString().trim();
                            // Read on every click, so a settings change applies without rebuilding
                            // the dialog.
                            boolean isOrderDiner = SPUtil.getSPBooleanData("OrderDiner");
                            // The diner count is checked only for a fresh order (not adding
                            // dishes) and only when the OrderDiner setting is on. This is the same
                            // condition that makes its row visible in setHomeFunction.
                            if (isOrderDish && !isOrderDishAdd && isOrderDiner) {
                                boolean isShield = SPUtil.getSPBooleanData("OrderDinerZeroVerifyShield");//就餐人数0是否校验屏蔽
                                // Zero is rejected unless the OrderDinerZeroVerifyShield setting
                                // is on, in which case a count of 0 passes.
                                if (EmptyUtils.isEmpty(tableDish) || StringUtil.getValue(tableDish).trim().isEmpty() || (!isShield && StringUtil.isStringZero(tableDish))) {
                                    CustomToast.showShortToastSafe(contentView.getContext(), R.string.home_pop_verify_order_dish_invalid, R.layout.custom_view_custom_toast);
                                    return;
                                }
                            }
                            if (!tableDish.isEmpty()) {
                                // Normalises the count through an integer, so 05 becomes 5. A
                                // non-numeric value here would throw NumberFormatException.
                                tableDish = String.valueOf(Integer.valueOf(tableDish));
                            }

                            // Quick functions send no table number and non-ordering functions send
                            // no diner count, whatever the hidden fields still hold.
                            if (isQuick) {
                                tableNum = "";
                            }
                            if (!isOrderDish) {
                                tableDish = "";
                            }
                            // If not logged in, the staff member is verified first and that
                            // callback chains to the table lookup. If logged in, the table is
                            // looked up directly.
                            if (!isLogin) {
                                getVerifyPeopleResult(contentView.getContext(), "", tableNum, workNum, peoplePwd, tableDish);
                            } else {
                                getVerifyTableResult(contentView.getContext(), "", tableNum, tableDish);
                            }
                        } else {
                            // In the normal layout this button only closes the dialog.
                            dismiss();
                        }
                        break;
                    // Enter submits in the normal layout and closes in the swapped one. Its submit
                    // path mirrors the cancel branch above.
                    case R.id.tvVerifyPeopleEnter:
                        if (isEnterCancelChange) {
                            dismiss();
                        } else {
                            String tableNum = etVerifyTableNumber.getText().toString().trim();
                            if (!isQuick && isShowTables && EmptyUtils.isEmpty(tableNum)) {
                                CustomToast.showShortToastSafe(contentView.getContext(), R.string.home_pop_verify_table_number_invalid, R.layout.custom_view_custom_toast);
                                return;
                            }
                            if (!tableNum.isEmpty()) {
                                tableNum = tableNum.replaceFirst("^0+(?!$)", "");
                            }

                            String workNum = etVerifyPeopleWorkNumber.getText().toString();
                            String peoplePwd = etVerifyPeoplePwd.getText().toString();
                            if (!isLogin) {
                                if (EmptyUtils.isEmpty(workNum) || workNum.trim().isEmpty()) {
                                    CustomToast.showShortToastSafe(contentView.getContext(), R.string.home_pop_verify_work_number_invalid, R.layout.custom_view_custom_toast);
                                    return;
                                }
                                if (EmptyUtils.isEmpty(peoplePwd) || peoplePwd.trim().isEmpty()) {
                                    CustomToast.showShortToastSafe(contentView.getContext(), R.string.home_pop_verify_pwd_invalid, R.layout.custom_view_custom_toast);
                                    return;
                                }
                            }

                            String tableDish = etVerifyPeopleDish.getText().toString().trim();
                            boolean isOrderDiner = SPUtil.getSPBooleanData("OrderDiner");
                            if (isOrderDish && !isOrderDishAdd && isOrderDiner) {
                                boolean isShield = SPUtil.getSPBooleanData("OrderDinerZeroVerifyShield");//就餐人数0是否校验屏蔽
                                if (EmptyUtils.isEmpty(tableDish) || StringUtil.getValue(tableDish).trim().isEmpty() || (!isShield && StringUtil.isStringZero(tableDish))) {
                                    CustomToast.showShortToastSafe(contentView.getContext(), R.string.home_pop_verify_order_dish_invalid, R.layout.custom_view_custom_toast);
                                    return;
                                }
                            }
                            if (!tableDish.isEmpty()) {
                                tableDish = String.valueOf(Integer.valueOf(tableDish));
                            }

                            if (isQuick) {
                                tableNum = "";
                            }
                            if (!isOrderDish) {
                                tableDish = "";
                            }
                            if (!isLogin) {
                                getVerifyPeopleResult(contentView.getContext(), "", tableNum, workNum, peoplePwd, tableDish);
                            } else {
                                getVerifyTableResult(contentView.getContext(), "", tableNum, tableDish);
                            }
                        }
                        break;
                    // Decrements only while the count is above 1, so this control never takes it
                    // below 1. An empty field is left alone.
                    case R.id.llVerifyPeopleDishReduce:
                        if (null != etVerifyPeopleDish) {
                            String peopleDish = etVerifyPeopleDish.getText().toString().trim();
                            if (!EmptyUtils.isEmpty(peopleDish)) {
                                int peopleNum = Integer.parseInt(peopleDish);
                                if (peopleNum > 1) {
                                    peopleNum = peopleNum - 1;
                                    peopleDish = String.valueOf(peopleNum);

                                    etVerifyPeopleDish.setText(peopleDish);
                                    etVerifyPeopleDish.setSelection(peopleDish.length());
                                }
                            }
                        }
                        break;
                    case R.id.llVerifyPeopleDishAdd:
                        if (null != etVerifyPeopleDish) {
                            String peopleDish = etVerifyPeopleDish.getText().toString().trim();
                            if (!EmptyUtils.isEmpty(peopleDish)) {
                                // Increments and clamps at 999, so 999 stays 999. An empty field
                                // starts at 1.
                                int peopleNum = Integer.valueOf(peopleDish) + 1;
                                peopleNum = peopleNum > 999 ? 999 : peopleNum;
                                peopleDish = String.valueOf(peopleNum);

                                etVerifyPeopleDish.setText(peopleDish);
                                etVerifyPeopleDish.setSelection(peopleDish.length());
                            } else {
                                etVerifyPeopleDish.setText("1");
                                etVerifyPeopleDish.setSelection(peopleDish.length());
                            }
                        }
                        break;
                }
            }
        };

        llVerifyTableNumber = contentView.findViewById(R.id.llVerifyTableNumber);
        etVerifyTableNumber = contentView.findViewById(R.id.etVerifyTableNumber);
        tvVerifyPeopleEnter = contentView.findViewById(R.id.tvVerifyPeopleEnter);
        tvVerifyPeopleCancel = contentView.findViewById(R.id.tvVerifyPeopleCancel);
        llVerifyWorkNumber = contentView.findViewById(R.id.llVerifyWorkNumber);
        etVerifyPeopleWorkNumber = contentView.findViewById(R.id.etVerifyPeopleWorkNumber);
        llVerifyPeoplePwd = contentView.findViewById(R.id.llVerifyPeoplePwd);
        etVerifyPeoplePwd = contentView.findViewById(R.id.etVerifyPeoplePwd);
        llVerifyPeopleDish = contentView.findViewById(R.id.llVerifyPeopleDish);
        llVerifyPeopleDishReduce = contentView.findViewById(R.id.llVerifyPeopleDishReduce);
        tvVerifyPeopleDishReduce = contentView.findViewById(R.id.tvVerifyPeopleDishReduce);
        etVerifyPeopleDish = contentView.findViewById(R.id.etVerifyPeopleDish);
        llVerifyPeopleDishAdd = contentView.findViewById(R.id.llVerifyPeopleDishAdd);
        tvVerifyPeopleDishAdd = contentView.findViewById(R.id.tvVerifyPeopleDishAdd);
        verifyNumberKeyboard = contentView.findViewById(R.id.verifyNumberKeyboard);

        // All four fields get the same false setting. Their text is driven by the NumberKeyboard
        // handlers below.
        InputKeyboardUtil.setEditTextShowInputOnFocus(etVerifyTableNumber, false);
        InputKeyboardUtil.setEditTextShowInputOnFocus(etVerifyPeopleWorkNumber, false);
        InputKeyboardUtil.setEditTextShowInputOnFocus(etVerifyPeoplePwd, false);
        InputKeyboardUtil.setEditTextShowInputOnFocus(etVerifyPeopleDish, false);

        etVerifyTableNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every table-number change recomputes the diner count. A non-blank number takes
                // the listener's answer; anything else gives empty, so clearing the table number
                // also clears the count.
                String peopleDish = "";
                if (!EmptyUtils.isEmpty(s)) {
                    String tableNum = s.toString().trim();
                    if (!tableNum.trim().isEmpty()) {
                        if (null != onVerifyPeopleListener) {
                            // The listener returns the diner count to show for this table. A null
                            // or blank answer is treated as empty.
                            peopleDish = onVerifyPeopleListener.onVerifyTableNoChange(tableNum);
                            if (EmptyUtils.isEmpty(peopleDish) || peopleDish.trim().isEmpty()) {
                                peopleDish = "";
                            }
                        }
                    }
                }

                if (null != etVerifyPeopleDish) {
                    // Writing here fires the diner-count watcher, which strips leading zeros and
                    // restyles the plus and minus buttons.
                    etVerifyPeopleDish.setText(peopleDish);
                }
            }
        });
        etVerifyTableNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Selecting a field by focus is how the shared keyboard knows which field to
                    // edit.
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
        etVerifyPeopleDish.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the caret at the end after every change, including programmatic ones.
                etVerifyPeopleDish.setSelection(s.toString().length());
            }

            @Override
            public void afterTextChanged(Editable s) {
                String peopleDish = s.toString().trim();
                //就餐人数-去除前置零
                if (!EmptyUtils.isEmpty(peopleDish) && peopleDish.startsWith("0")) {
                    // For example, 05 becomes 5 and 00 becomes 0. The setText call re-enters this
                    // watcher with the cleaned value, which no longer starts with a zero unless it
                    // is 0.
                    int peopleNum = Integer.valueOf(peopleDish);
                    if (peopleNum != 0 || peopleDish.equalsIgnoreCase("00")) {//单个“0”不处理
                        peopleDish = String.valueOf(peopleNum);
                        etVerifyPeopleDish.setText(peopleDish);
                    }
                }
                // Runs on every change, so the button colours always match the field.
                dishAddReduceStyle(peopleDish);
            }
        });
        // Each action targets the field selected by inputType. Values outside 0 to 3 are ignored.
        verifyNumberKeyboard.setOnKeyBoardClickListener(new NumberKeyboard.OnKeyBoardClickListener() {
            @Override
            public void onNumKeyClick(String number) {
                if (inputType == 0) {
                    // The three text fields are given a limit of 20, while the diner count below
                    // is given 3.
                    NumberKeyboard.setEditTextAddNumWithZeroSuperposition(etVerifyTableNumber, number, 20);
                } else if (inputType == 1) {
                    NumberKeyboard.setEditTextAddNumWithZeroSuperposition(etVerifyPeopleWorkNumber, number, 20);
                } else if (inputType == 2) {
                    NumberKeyboard.setEditTextAddNumWithZeroSuperposition(etVerifyPeoplePwd, number, 20);
                } else if (inputType == 3) {
                    NumberKeyboard.setEditTextAddNum(etVerifyPeopleDish, number, 3, true);
                }
            }

            @Override
            public void onDeleteKeyClick() {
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

            @Override
            public void onClearKeyClick() {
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

        tvVerifyPeopleEnter.setOnClickListener(clickListener);
        tvVerifyPeopleCancel.setOnClickListener(clickListener);
        llVerifyPeopleDishReduce.setOnClickListener(clickListener);
        llVerifyPeopleDishAdd.setOnClickListener(clickListener);

        if (null != etVerifyPeopleDish) {
            // A default diner count from preferences is prefilled and fully selected. It is
            // applied after the watchers are attached, so they run on it too.
            String tableDish = SPUtil.getSPData("OrderDinerDefault");//默认就餐人数
            if (!EmptyUtils.isEmpty(tableDish) && !tableDish.trim().isEmpty()) {
                etVerifyPeopleDish.setText(tableDish);
                etVerifyPeopleDish.selectAll();
                dishAddReduceStyle(tableDish);
            }
        }

        // In the swapped layout the enter button is styled as cancel and the cancel button as
        // enter, matching the roles the click handler gives them.
        if (isEnterCancelChange) {
            if (null != tvVerifyPeopleEnter) {
                TextViewUtil.setCancelTextView(tvVerifyPeopleEnter);
            }
            if (null != tvVerifyPeopleCancel) {
                TextViewUtil.setEnterTextView(tvVerifyPeopleCancel);
            }
        }
    }

    /**
     * 就餐人数-样式改变
     *
     * @param tableDish 就餐人数
     */
    private void dishAddReduceStyle(String tableDish) {
        // Minus is yellow from 2 upward and grey at 1 or less, matching the decrement rule. Plus
        // turns grey from 999 upward, matching the increment cap. An empty value greys both, and a
        // non-numeric value would throw from parseInt.
        if (!EmptyUtils.isEmpty(tableDish)) {
            if (null != tvVerifyPeopleDishReduce) {
                if (Integer.parseInt(tableDish) >= 2) {
                    tvVerifyPeopleDishReduce.setBackgroundResource(R.drawable.shape_oval_yellow);
                } else {
                    tvVerifyPeopleDishReduce.setBackgroundResource(R.drawable.shape_oval_gery);
                }
            }
            if (null != tvVerifyPeopleDishAdd) {
                if (Integer.parseInt(tableDish) >= 999) {
                    tvVerifyPeopleDishAdd.setBackgroundResource(R.drawable.shape_oval_gery);
                } else {
                    tvVerifyPeopleDishAdd.setBackgroundResource(R.drawable.shape_oval_yellow);
                }
            }
        } else {
            if (null != tvVerifyPeopleDishReduce) {
                tvVerifyPeopleDishReduce.setBackgroundResource(R.drawable.shape_oval_gery);
            }
            if (null != tvVerifyPeopleDishAdd) {
                tvVerifyPeopleDishAdd.setBackgroundResource(R.drawable.shape_oval_gery);
            }
        }
    }

    /**
     * Re-shows the same window, for example after a dismiss. The context must again be an
     * AppCompatActivity.
     */
    public void show(Context context) {
        if (null != popWindow) {
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Must run before the user confirms, because the flags it sets drive validation and routing.
     * With the field defaults, the dialog asks for credentials and skips the table step.
     */
    public void setHomeFunction(HomeFunction homeFunction, boolean isLogin, boolean isShowTables) {
        this.isLogin = isLogin;
        this.isShowTables = isShowTables;

        // The credential rows follow isLogin even when homeFunction is empty.
        if (null != llVerifyWorkNumber && null != llVerifyPeoplePwd) {
            llVerifyWorkNumber.setVisibility(isLogin ? View.GONE : View.VISIBLE);
            llVerifyPeoplePwd.setVisibility(isLogin ? View.GONE : View.VISIBLE);
        }

        // An empty function leaves all mode flags, searchType and the table and diner rows as they
        // were.
        if (!EmptyUtils.isEmpty(homeFunction)) {
            currentFunction = homeFunction;
            // Each listed case sets all four mode flags and searchType. A function not listed
            // leaves their previous values in place.
            switch (currentFunction) {
                // Ordering shows the diner row when the setting allows, and accepts both a free
                // and an occupied table.
                case ORDER_DISHES://点菜
                    isOrderDish = true;
                    isQuick = false;
                    isOrderDishAdd = false;
                    isOrderRemark = false;
                    searchType = "find";
                    break;
                // Routed exactly like ordering dishes.
                case SCANNER_ORDER_DISH:
                    isOrderDish = true;
                    isQuick = false;
                    isOrderDishAdd = false;
                    isOrderRemark = true;
                    searchType = "find";
                    break;
                // Quick functions hide the table row and send no table number. After a successful
                // staff check they finish immediately.
                case HADNOVER_REPORT://交接报表
                case QUICK_CASHIER://快捷收银
                    isQuick = true;
                    isOrderDish = false;
                    isOrderDishAdd = false;
                    isOrderRemark = false;
                    searchType = "";
                    break;
                // Adding dishes keeps the diner row hidden and needs an occupied table. Its diner
                // count is taken from the existing order when it has one.
                case DISH_ADD://加菜
                    isOrderDish = true;
                    isOrderDishAdd = true;
                    isQuick = false;
                    isOrderRemark = false;
                    searchType = "find";
                    break;
                // Table-based functions that need an occupied table and send no diner count.
                case FREE_DISH://免菜
                case URGE_DISH://催菜
                case REFUND_DISH://退菜
                case SETTLE_ACCOUNTS://结算
                case QUERY_TABLE://查台
                case CLEAR_TABLE://清台
                    isOrderDish = false;
                    isOrderDishAdd = false;
                    isQuick = false;
                    isOrderRemark = false;
                    searchType = "find";
                    break;
            }

            if (null != llVerifyTableNumber) {
                // The table row shows only when the function is not quick and tables are enabled.
                // This is the same condition under which a table number is required.
                llVerifyTableNumber.setVisibility(isQuick ? View.GONE : (isShowTables ? View.VISIBLE : View.GONE));
            }

            boolean isOrderDiner = SPUtil.getSPBooleanData("OrderDiner");
            if (null != llVerifyPeopleDish) {
                llVerifyPeopleDish.setVisibility((isOrderDish && !isOrderDishAdd && isOrderDiner) ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Closes both this window and the inner one that was actually shown.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (null != popWindow) {
            popWindow.dismiss();
        }
    }

    /**
     * Callbacks to the host. onVerifyTableNoChange is the only one whose return value is used, as
     * the diner count to display.
     */
    public interface OnVerifyPeopleListener {
        String onVerifyTableNoChange(String tableNumber);//台桌号改变

        void onVerifyPeopleSucceed();//验证成功

        void onVerifyMobileServerError();//联网-服务器/移动终端 错误

        /**
         * isSaveTable is true when no existing order was loaded, either a staff-only finish or a
         * free table for ordering. It is false when the table's cart, order id and description are
         * passed along.
         */
        void onVerifyFinishedClick(String tableNumber, String tableDish, boolean isSaveTable, AddOV[] shoppingCarList, String orderId, String orderIdDescribe);//完成按钮
    }

    /**
     * Verifies the credentials and, on success, saves them with the staff details in preferences.
     * id, tableNumber and tableDish are only carried through to the table lookup or to the finish
     * callback.
     */
    public void getVerifyPeopleResult(Context context, String id, String tableNumber, String workNumber, String peoplePwd, String tableDish) {
        if (null == smiDishP) {
            smiDishP = new SMIDishPImpl();
        }
        smiDishP.verifyPeopleInfo(context, workNumber, peoplePwd, new ApiCallback<BaseModel<UserData>>() {
            @Override
            public void onStart() {
                // The submitting button is disabled for the duration of the request, blocking a
                // second submit. onFinish re-enables it unless it chains into the table lookup.
                if (isEnterCancelChange) {
                    if (null != tvVerifyPeopleCancel) {
                        tvVerifyPeopleCancel.setEnabled(false);
                    }
                } else {
                    if (null != tvVerifyPeopleEnter) {
                        tvVerifyPeopleEnter.setEnabled(false);
                    }
                }
            }

            @Override
            public void onSuccess(BaseModel<UserData> entity) {
                if (null != entity) {
                    UserData userData = entity.data;
                    // Success needs a non-empty user with both an id and a name. Anything else
                    // shows the server's error text.
                    if (!EmptyUtils.isEmpty(userData)
                            && !EmptyUtils.isEmpty(userData.userId) && !EmptyUtils.isEmpty(userData.name)) {
                        isPeopleValid = true;
                        // Outside online mode, getVerifyTableResult reads these saved values as
                        // its session credentials. Because they are stored here, the chained
                        // lookup uses the credentials just verified.
                        SPUtil.setSPData("LoginStatus", true);
                        SPUtil.setSPData("WorkNumber", workNumber);
                        SPUtil.setSPData("PeoplePwd", peoplePwd);
                        SPUtil.setSPData("PeopleName", userData.name);
                        SPUtil.setSPData("PeopleAccess", userData.access);
                        SPUtil.setSPData("LoseEfficacyChangeTime", TimeUtils.getCurTimeString());
                        if (null != onVerifyPeopleListener) {
                            onVerifyPeopleListener.onVerifyPeopleSucceed();
                        }

                        // Without a table step the dialog finishes here, with isSaveTable true and
                        // the entered table and diner values.
                        if (isQuick || !isShowTables) {
                            dismiss();
                            if (null != onVerifyPeopleListener) {
                                isPeopleValid = false;
                                onVerifyPeopleListener.onVerifyFinishedClick(tableNumber, tableDish, true, null, "", "");
                            }
                        }

                        // Called after the finish callback, so in the no-table case it runs once
                        // the dialog has already been dismissed.
                        SPUtil.setHotway(userData);
                    } else {
                        verifyFailureShowError(entity, context);
                    }
                }
            }

            @Override
            public void onFailure(int code, String error) {
                // Codes 404 and 500 close the dialog and report a server error. Other failures are
                // sorted by their message text.
                if (code == 404 || code == 500) {
                    dismiss();
                    if (null != onVerifyPeopleListener) {
                        onVerifyPeopleListener.onVerifyMobileServerError();//移动终端/服务器 错误
                    }
                } else {
                    // Connection failures are also treated as server errors. The first fragment
                    // omits its leading letter, so both Failed and failed match.
                    if (!EmptyUtils.isEmpty(error) && (error.contains("ailed to connect to") || error.contains("No route to host"))) {
                        dismiss();
                        if (null != onVerifyPeopleListener) {
                            onVerifyPeopleListener.onVerifyMobileServerError();//移动终端/服务器 错误
                        }
                    } else if (!EmptyUtils.isEmpty(error) && (error.contains("time out") || error.contains("timed out") || error.contains("timeout"))) {
                        // Timeouts only show a toast, leaving the dialog open and the button
                        // re-enabled by onFinish for another try.
                        CustomToast.showShortToastSafe(context, context.getResources().getString(R.string.home_pop_verify_time_out_error), R.layout.custom_view_custom_toast);
                    } else {
                        // Empty messages and exception text (anything containing xception) are
                        // replaced by the generic verify error string.
                        if (EmptyUtils.isEmpty(error) || error.contains("xception") || error.trim().isEmpty()) {
                            error = context.getResources().getString(R.string.home_pop_verify_error);
                        }
                        CustomToast.showShortToastSafe(context, error, R.layout.custom_view_custom_toast);
                    }
                }
            }

            @Override
            public void onFinish() {
                // Chains into the table lookup only for table-based functions after a successful
                // check. This relies on onSuccess having set isPeopleValid before onFinish runs.
                // The button then stays disabled until the lookup's own onFinish.
                if (!isQuick && isShowTables) {
                    if (isPeopleValid) {
                        isPeopleValid = false;
                        getVerifyTableResult(context, id, tableNumber, tableDish);
                    } else {
                        if (isEnterCancelChange) {
                            if (null != tvVerifyPeopleCancel) {
                                tvVerifyPeopleCancel.setEnabled(true);
                            }
                        } else {
                            if (null != tvVerifyPeopleEnter) {
                                tvVerifyPeopleEnter.setEnabled(true);
                            }
                        }
                    }
                } else {
                    if (isEnterCancelChange) {
                        if (null != tvVerifyPeopleCancel) {
                            tvVerifyPeopleCancel.setEnabled(true);
                        }
                    } else {
                        if (null != tvVerifyPeopleEnter) {
                            tvVerifyPeopleEnter.setEnabled(true);
                        }
                    }
                }
            }
        });
    }

    private void verifyFailureShowError(BaseModel<UserData> entity, Context context) {
        // Falls back to the generic verify error when the entity's error text is empty or blank.
        // The entity itself must not be null.
        String error = entity.error;
        if (EmptyUtils.isEmpty(error) || error.trim().isEmpty()) {
            error = context.getResources().getString(R.string.home_pop_verify_error);
        }
        CustomToast.showShortToastSafe(context, error, R.layout.custom_view_custom_toast);
    }

    /**
     * Looks up the table and uses its status to choose one of three outcomes: finish with the
     * existing order, finish as a new table, or stay open with a message. Results reach the
     * listener; the return value is always false.
     */
    public boolean getVerifyTableResult(Context context, String id, String tableNumber, String tableDish) {
        if (null == smiDishP) {
            smiDishP = new SMIDishPImpl();
        }

        // Session credentials are the ones saved by the staff check, or the UserNCode and UserPwd
        // pair when OnlineMode is on.
        String sessionName = SPUtil.getSPData("WorkNumber");
        String sessionPwd = SPUtil.getSPData("PeoplePwd");
        if (SPUtil.getSPBooleanData("OnlineMode")) {
            sessionName = SPUtil.getSPData("UserNCode");
            sessionPwd = SPUtil.getSPData("UserPwd");
        }

        smiDishP.getTableInfo(context, id, tableNumber, searchType, sessionName, sessionPwd, new ApiCallback<BaseModel<TableInfoData>>() {
            @Override
            public void onStart() {
                // Same button disabling as the staff check. When this lookup is chained from that
                // check, the button is already disabled.
                if (isEnterCancelChange) {
                    if (null != tvVerifyPeopleCancel) {
                        tvVerifyPeopleCancel.setEnabled(false);
                    }
                } else {
                    if (null != tvVerifyPeopleEnter) {
                        tvVerifyPeopleEnter.setEnabled(false);
                    }
                }
            }

            @Override
            public void onSuccess(BaseModel<TableInfoData> entity) {
                try {
                    if (!EmptyUtils.isEmpty(entity) && !EmptyUtils.isEmpty(entity.data)) {
                        String status = entity.data.status;//状态：C-使用中，A-空闲
                        if (!EmptyUtils.isEmpty(status) && !status.trim().isEmpty()) {
                            // Passes when ordering, whatever the status, or when a non-ordering
                            // function finds a table that is not A and has table info. Otherwise
                            // the table-empty message shows. For example, QUERY_TABLE on status A
                            // shows the toast, while ORDER_DISHES on status A goes on.
                            if (isOrderDish || (!status.equalsIgnoreCase("A") && !EmptyUtils.isEmpty(entity.data) &&
                                    !EmptyUtils.isEmpty(entity.data.tableInfo) && !entity.data.tableInfo.toString().trim().isEmpty())) {
                                if (isOrderDish) {
                                    // Ordering on an occupied table with table info opens its
                                    // existing order, with isSaveTable false.
                                    if (status.equalsIgnoreCase("C")
                                            && !EmptyUtils.isEmpty(entity.data) && !EmptyUtils.isEmpty(entity.data.tableInfo) && !entity.data.tableInfo.toString().trim().isEmpty()) {
                                        String peopleDish = tableDish;
                                        if (isOrderDishAdd) {//加菜-更新最新的数量
                                            if (!EmptyUtils.isEmpty(entity) && !EmptyUtils.isEmpty(entity.data)
                                                    && !EmptyUtils.isEmpty(entity.data) && !EmptyUtils.isEmpty(entity.data.tableInfo)
                                                    && !EmptyUtils.isEmpty(entity.data.tableInfo.order) && !EmptyUtils.isEmpty(entity.data.tableInfo.order.peopleNum)) {
                                                // Replaces whatever count was sent with the order's
                                                // own peopleNum when the order carries one.
                                                peopleDish = entity.data.tableInfo.order.peopleNum;
                                            }
                                        }

                                        String orderId = "";
                                        String orderIdDescribe = "";
                                        AddOV[] shoppingCarList = null;
                                        // Order id, cart and description are taken only when the
                                        // cart list is non-empty. Otherwise they stay empty
                                        // strings and a null cart.
                                        if (!EmptyUtils.isEmpty(entity.data.tableInfo.order) && !EmptyUtils.isEmpty(entity.data.tableInfo.order.addVOList)) {
                                            orderId = entity.data.tableInfo.order.orderId;
                                            shoppingCarList = entity.data.tableInfo.order.addVOList;//购物车列表
                                            orderIdDescribe = entity.data.tableInfo.order.describe;//单号描述
                                        }

                                        dismiss();
                                        if (null != onVerifyPeopleListener) {
                                            onVerifyPeopleListener.onVerifyFinishedClick(tableNumber, peopleDish, false, shoppingCarList, orderId, orderIdDescribe);
                                        }
                                    } else {
                                        // Adding dishes to a table that is not occupied shows the
                                        // table-empty message and keeps the dialog open. A fresh
                                        // order there finishes with isSaveTable true and no cart.
                                        if (isOrderDishAdd) {
                                            CustomToast.showShortToastSafe(context, context.getResources().getString(R.string.home_pop_verify_table_empty), R.layout.custom_view_custom_toast);
                                        } else {
                                            dismiss();
                                            if (null != onVerifyPeopleListener) {
                                                onVerifyPeopleListener.onVerifyFinishedClick(tableNumber, tableDish, true, null, "", "");
                                            }
                                        }
                                    }
                                } else {
                                    // Non-ordering functions on an occupied table pass the table's
                                    // order along the same way, with isSaveTable false.
                                    String orderId = "";
                                    String orderIdDescribe = "";
                                    AddOV[] shoppingCarList = null;
                                    if (!EmptyUtils.isEmpty(entity.data) && !EmptyUtils.isEmpty(entity.data.tableInfo)
                                            && !EmptyUtils.isEmpty(entity.data.tableInfo.order) && !EmptyUtils.isEmpty(entity.data.tableInfo.order.addVOList)) {
                                        orderId = entity.data.tableInfo.order.orderId;
                                        shoppingCarList = entity.data.tableInfo.order.addVOList;//购物车列表
                                        orderIdDescribe = entity.data.tableInfo.order.describe;//单号描述
                                    }

                                    dismiss();
                                    if (null != onVerifyPeopleListener) {
                                        onVerifyPeopleListener.onVerifyFinishedClick(tableNumber, tableDish, false, shoppingCarList, orderId, orderIdDescribe);
                                    }
                                }
                            } else {
                                CustomToast.showShortToastSafe(context, context.getResources().getString(R.string.home_pop_verify_table_empty), R.layout.custom_view_custom_toast);
                            }
                        } else {
                            // A missing status shows the server message, or the generic table
                            // error when that message is blank.
                            String message = entity.message;
                            if (EmptyUtils.isEmpty(message) || message.trim().isEmpty()) {
                                message = context.getResources().getString(R.string.home_pop_verify_table_error);
                            }
                            CustomToast.showShortToastSafe(context, message, R.layout.custom_view_custom_toast);
                        }
                    } else {
                        CustomToast.showShortToastSafe(context, context.getResources().getString(R.string.home_pop_verify_table_error), R.layout.custom_view_custom_toast);
                    }
                } catch (Exception e) {
                    // Any exception while reading the response is logged and reported with the
                    // generic table error, and the dialog stays open.
                    ExceptionUtil.pST(e);
                    CustomToast.showShortToastSafe(context, context.getResources().getString(R.string.home_pop_verify_table_error), R.layout.custom_view_custom_toast);
                }
            }

            @Override
            public void onFailure(int code, String error) {
                // Same failure sorting as the staff check, but the generic fallback here is the
                // table error string.
                if (code == 404 || code == 500) {
                    dismiss();
                    if (null != onVerifyPeopleListener) {
                        onVerifyPeopleListener.onVerifyMobileServerError();//移动终端/服务器 错误
                    }
                } else {
                    if (!EmptyUtils.isEmpty(error) && (error.contains("ailed to connect") || error.contains("o route to host"))) {
                        dismiss();
                        if (null != onVerifyPeopleListener) {
                            onVerifyPeopleListener.onVerifyMobileServerError();//移动终端/服务器 错误
                        }
                    } else if (!EmptyUtils.isEmpty(error) && (error.contains("timeout") || error.contains("timed out") || error.contains("timeout"))) {
                        CustomToast.showShortToastSafe(context, context.getResources().getString(R.string.home_pop_verify_time_out_error), R.layout.custom_view_custom_toast);
                    } else {
                        if (EmptyUtils.isEmpty(error) || error.contains("xception") || error.trim().isEmpty()) {
                            error = context.getResources().getString(R.string.home_pop_verify_table_error);
                        }
                        CustomToast.showShortToastSafe(context, error, R.layout.custom_view_custom_toast);
                    }
                }
            }

            @Override
            public void onFinish() {
                // Always re-enables the submitting button. This also ends the disabled state that
                // began in the staff check when this lookup was chained from it.
                if (isEnterCancelChange) {
                    if (null != tvVerifyPeopleCancel) {
                        tvVerifyPeopleCancel.setEnabled(true);
                    }
                } else {
                    if (null != tvVerifyPeopleEnter) {
                        tvVerifyPeopleEnter.setEnabled(true);
                    }
                }
            }
        });
        return false;
    }

}
