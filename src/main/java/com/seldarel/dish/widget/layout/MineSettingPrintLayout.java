/*
 * Builds the print settings panel. At construction it loads saved switch states and numeric
 * reprint limits through SPUtil, and it writes each later change straight back under the same
 * keys. The main print switch and the stored OnlineMode flag together decide which dependent
 * option rows are visible; setOnlineMode reapplies that rule from outside. Back, start-reprint and
 * clear-job clicks are forwarded to an OnMineSettingPrintEventListener. Stop-reprint is handled
 * through the LANPrintAssistUtil singleton, and the LAN print button opens BlueActivity. The host
 * is expected to call setPrintEventListener and setOnlineMode after construction.
 */
package com.seldarel.dish.widget.layout;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.seldarel.dish.R;
import com.seldarel.dish.takeout.util.InputKeyboardUtil;
import com.seldarel.dish.takeout.util.StringUtil;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.print.lanprint.LANPrintAssistUtil;
import com.seldarel.dish.view.BlueActivity;
import com.seldarel.dish.widget.ChatEditText;
import com.seldarel.dish.widget.CustomToast;

public class MineSettingPrintLayout extends RelativeLayout implements View.OnClickListener, TextView.OnEditorActionListener {
    /**
     * Kept from the constructor and used only to start BlueActivity from the LAN print button.
     */
    private Context mContext;
    /**
     * Null until setPrintEventListener is called; back, start-reprint and clear-job clicks are
     * ignored while it is null.
     */
    private OnMineSettingPrintEventListener printEventListener;

    private ImageView ivMineSettingPrintBack;
    private Button btnMineSettingLanPrint;
    private Switch swMineSettingPrint, swMineSettingOrderLANPrintMenuNameBold;
    private LinearLayout llMineSettingOrderLANPrintMenuNameBold;

    private Switch swMineSettingOrderQuickPrintRefund;
    private LinearLayout llMineSettingOrderQuickPrintRefund;

    private Switch swMineSettingOrderPrintMinusDirectDSAmount;
    private LinearLayout llMineSettingOrderPrintMinusDirectDSAmount;

    private LinearLayout llMineSettingPrintSecureCard;
    private Switch swMineSettingPrintSecureCard;

    private LinearLayout llMineSettingPrintExpectedTicket;
    private Switch swMineSettingPrintExpectedTicket;

    private Switch swMineSettingPrintLoginReprint;

    private Button btMineSettingReprintStop, btMineSettingReprintStart, btMineSettingPrintJobClear;

    private ChatEditText etMineSettingReprintClearIntervalDay;

    private ChatEditText etMineSettingReprintLimitTimes;
    private ChatEditText etMineSettingReprintLimitTime;

    public MineSettingPrintLayout(Context context) {
        super(context);
        init(context);
    }

    public MineSettingPrintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MineSettingPrintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setPrintEventListener(OnMineSettingPrintEventListener printEventListener) {
        this.printEventListener = printEventListener;
    }

    /* -------------布局 ------------------ */
    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.activity_setting_print, this, true);

        ivMineSettingPrintBack = (ImageView) findViewById(R.id.ivMineSettingPrintBack);
        // Saved state of the main print switch. At startup it only decides whether the
        // expected-ticket row is shown. The other dependent rows keep their layout visibility
        // until the switch is toggled or setOnlineMode runs.
        boolean v1sprint = SPUtil.getSPBooleanData("V1SPrint");
        swMineSettingPrint = (Switch) findViewById(R.id.swMineSettingPrint);
        // Every switch is checked here, before any OnCheckedChangeListener is attached at the end
        // of init. Restoring saved state therefore writes nothing back and does not run the
        // visibility logic.
        swMineSettingPrint.setChecked(v1sprint);

        btnMineSettingLanPrint = (Button) findViewById(R.id.btnMineSettingLanPrint);

        llMineSettingOrderLANPrintMenuNameBold = (LinearLayout) findViewById(R.id.llMineSettingOrderLANPrintMenuNameBold);
        swMineSettingOrderLANPrintMenuNameBold = (Switch) findViewById(R.id.swMineSettingOrderLANPrintMenuNameBold);
        boolean sprintbold = SPUtil.getSPBooleanData("LANMenuNameBold");
        swMineSettingOrderLANPrintMenuNameBold.setChecked(sprintbold);

        llMineSettingOrderQuickPrintRefund = (LinearLayout) findViewById(R.id.llMineSettingOrderQuickPrintRefund);
        swMineSettingOrderQuickPrintRefund = (Switch) findViewById(R.id.swMineSettingOrderQuickPrintRefund);
        boolean quickprintrefund = SPUtil.getSPBooleanData("QuickPrintRefund");
        swMineSettingOrderQuickPrintRefund.setChecked(quickprintrefund);

        llMineSettingOrderPrintMinusDirectDSAmount = (LinearLayout) findViewById(R.id.llMineSettingOrderPrintMinusDirectDSAmount);
        swMineSettingOrderPrintMinusDirectDSAmount = (Switch) findViewById(R.id.swMineSettingOrderPrintMinusDirectDSAmount);
        boolean printDsWithDiscount = SPUtil.getSPBooleanData("PrintMinusDirectDsAmount");
        swMineSettingOrderPrintMinusDirectDSAmount.setChecked(printDsWithDiscount);

        llMineSettingPrintSecureCard = (LinearLayout) findViewById(R.id.llMineSettingPrintSecureCard);
        swMineSettingPrintSecureCard = (Switch) findViewById(R.id.swMineSettingPrintSecureCard);
        boolean printSecureCard = SPUtil.getSPBooleanData("PrintTakeOutOrderSecureCard");
        swMineSettingPrintSecureCard.setChecked(printSecureCard);

        llMineSettingPrintExpectedTicket = (LinearLayout) findViewById(R.id.llMineSettingPrintExpectedTicket);
        swMineSettingPrintExpectedTicket = (Switch) findViewById(R.id.swMineSettingPrintExpectedTicket);
        boolean printExpectedTicket = SPUtil.getSPBooleanData("PrintExpectedTicket");
        swMineSettingPrintExpectedTicket.setChecked(printExpectedTicket);
        llMineSettingPrintExpectedTicket.setVisibility(v1sprint?VISIBLE:GONE);

        swMineSettingPrintLoginReprint = (Switch) findViewById(R.id.swMineSettingPrintLoginReprint);
        boolean printLoginReprint = SPUtil.getSPBooleanData("PrintLoginReprintErrorPrintJob");
        swMineSettingPrintLoginReprint.setChecked(printLoginReprint);

        btMineSettingPrintJobClear = (Button) findViewById(R.id.btMineSettingPrintJobClear);

        btMineSettingReprintStop = (Button) findViewById(R.id.btMineSettingReprintStop);
        btMineSettingReprintStart = (Button) findViewById(R.id.btMineSettingReprintStart);

        etMineSettingReprintClearIntervalDay = (ChatEditText) findViewById(R.id.etMineSettingReprintClearIntervalDay);
        if (null != etMineSettingReprintClearIntervalDay) {
            // A negative stored value is clamped to 0 and saved back, so the field and storage
            // agree; 0 itself is an accepted interval.
            int clearIntervalDay = SPUtil.getSPIntegerData("LANReprintClearIntervalDay");
            if (clearIntervalDay < 0) {
                clearIntervalDay = 0;
                SPUtil.setSPIntegerData("LANReprintClearIntervalDay", clearIntervalDay);
            }
            if (!EmptyUtils.isEmpty(clearIntervalDay)) {
                etMineSettingReprintClearIntervalDay.setText(StringUtil.getValue(clearIntervalDay));
            } else {
                etMineSettingReprintClearIntervalDay.setText(etMineSettingReprintClearIntervalDay.getContext().getResources().getText(R.string.num0));
            }
            etMineSettingReprintClearIntervalDay.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Blank or whitespace-only text is not saved, so emptying the field keeps the
                    // last stored value. Otherwise the trimmed text goes through
                    // StringUtil.getDecimalValue and intValue() and is saved on every keystroke;
                    // typing 1 then 5 saves 1 and then 15.
                    if (!EmptyUtils.isEmpty(s)&& !EmptyUtils.isEmpty(s.toString()) && !s.toString().trim().isEmpty()) {
                        SPUtil.setSPIntegerData("LANReprintClearIntervalDay", StringUtil.getDecimalValue(s.toString().trim()).intValue());
                    }
                }
            });
        }

        etMineSettingReprintLimitTimes = (ChatEditText) findViewById(R.id.etMineSettingReprintLimitTimes);
        if (null != etMineSettingReprintLimitTimes) {
            // A stored count of zero or less falls back to 3 and is saved, so the count read here
            // is at least 1.
            int limitTimes = SPUtil.getSPIntegerData("LANReprintSingleLimitTimes");
            if (limitTimes <= 0) {
                limitTimes = 3;
                SPUtil.setSPIntegerData("LANReprintSingleLimitTimes", limitTimes);
            }
            if (!EmptyUtils.isEmpty(limitTimes)) {
                etMineSettingReprintLimitTimes.setText(StringUtil.getValue(limitTimes));
            } else {
                etMineSettingReprintLimitTimes.setText(etMineSettingReprintLimitTimes.getContext().getResources().getText(R.string.num3));
            }
            etMineSettingReprintLimitTimes.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Blank text keeps the stored count. Only the exact trimmed text "0" is
                    // rejected. Setting the R.string.num3 text re-enters this watcher with that
                    // text, which is then handled like any other edit.
                    if (!EmptyUtils.isEmpty(s)&& !EmptyUtils.isEmpty(s.toString()) && !s.toString().trim().isEmpty()) {
                        // 0 is not allowed, reset to the default
                        if (s.toString().trim().equals("0")) {
                            etMineSettingReprintLimitTimes.setText(R.string.num3);
                        } else {
                            SPUtil.setSPIntegerData("LANReprintSingleLimitTimes", StringUtil.getDecimalValue(s.toString().trim()).intValue());
                        }
                    }
                }
            });
        }

        etMineSettingReprintLimitTime = (ChatEditText) findViewById(R.id.etMineSettingReprintLimitTime);
        if (null != etMineSettingReprintLimitTime) {
            // Same pattern as the count field: a stored minute limit of zero or less becomes 1 and
            // is saved back.
            int limitTime = SPUtil.getSPIntegerData("LANReprintSingleLimitTimeMin");
            if (limitTime <= 0) {
                limitTime = 1;
                SPUtil.setSPIntegerData("LANReprintSingleLimitTimeMin", limitTime);
            }
            if (!EmptyUtils.isEmpty(limitTime)) {
                etMineSettingReprintLimitTime.setText(StringUtil.getValue(limitTime));
            } else {
                etMineSettingReprintLimitTime.setText(etMineSettingReprintLimitTime.getContext().getResources().getText(R.string.num1));
            }
            etMineSettingReprintLimitTime.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Mirrors the count watcher. Blank text keeps the stored minutes, and "0"
                    // swaps in the R.string.num1 text, which re-enters this watcher. Anything else
                    // is parsed and saved under LANReprintSingleLimitTimeMin.
                    if (!EmptyUtils.isEmpty(s)&& !EmptyUtils.isEmpty(s.toString()) && !s.toString().trim().isEmpty()) {
                        // 0 is not allowed, reset to the default
                        if (s.toString().trim().equals("0")) {
                            etMineSettingReprintLimitTime.setText(R.string.num1);
                        } else {
                            SPUtil.setSPIntegerData("LANReprintSingleLimitTimeMin", StringUtil.getDecimalValue(s.toString().trim()).intValue());
                        }
                    }
                }
            });
        }

        // Saves the main switch, then recomputes the dependent rows from its new state and the
        // stored OnlineMode flag. Menu-name bold and expected ticket follow the switch alone.
        // Quick-print refund and minus-direct amount need the switch on with online mode off.
        // Secure card needs the switch on with online mode on. Example: turned on while OnlineMode
        // is true shows bold, expected ticket and secure card, and hides the other two.
        swMineSettingPrint.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            SPUtil.setSPData("V1SPrint", isChecked);
            boolean onMode = SPUtil.getSPBooleanData("OnlineMode");
            if (null != llMineSettingOrderLANPrintMenuNameBold) {
                llMineSettingOrderLANPrintMenuNameBold.setVisibility(isChecked?VISIBLE:GONE);
            }
            if (null != llMineSettingOrderQuickPrintRefund) {
                llMineSettingOrderQuickPrintRefund.setVisibility(isChecked?onMode?GONE:VISIBLE:GONE);
            }
            if (null != llMineSettingOrderPrintMinusDirectDSAmount) {
                llMineSettingOrderPrintMinusDirectDSAmount.setVisibility(isChecked?onMode?GONE:VISIBLE:GONE);
            }
            if (null != llMineSettingPrintSecureCard) {
                llMineSettingPrintSecureCard.setVisibility(isChecked?onMode?VISIBLE:GONE:GONE);
            }
            if (null != llMineSettingPrintExpectedTicket) {
                llMineSettingPrintExpectedTicket.setVisibility(isChecked?VISIBLE:GONE);
            }

        });
        // Each remaining switch writes only its own key on every change and affects no other row.
        swMineSettingOrderLANPrintMenuNameBold.setOnCheckedChangeListener((compoundButton, isChecked) -> SPUtil.setSPData("LANMenuNameBold", isChecked));
        swMineSettingOrderQuickPrintRefund.setOnCheckedChangeListener((compoundButton, isChecked) -> SPUtil.setSPData("QuickPrintRefund", isChecked));
        swMineSettingOrderPrintMinusDirectDSAmount.setOnCheckedChangeListener((compoundButton, isChecked) -> SPUtil.setSPData("PrintMinusDirectDsAmount", isChecked));
        swMineSettingPrintSecureCard.setOnCheckedChangeListener((compoundButton, isChecked) -> SPUtil.setSPData("PrintTakeOutOrderSecureCard", isChecked));
        swMineSettingPrintExpectedTicket.setOnCheckedChangeListener((compoundButton, isChecked) -> SPUtil.setSPData("PrintExpectedTicket", isChecked));
        swMineSettingPrintLoginReprint.setOnCheckedChangeListener((compoundButton, isChecked) -> SPUtil.setSPData("PrintLoginReprintErrorPrintJob", isChecked));

        ivMineSettingPrintBack.setOnClickListener(this);
        // One editor-action handler serves all three numeric fields.
        etMineSettingReprintClearIntervalDay.setOnEditorActionListener(this);
        etMineSettingReprintLimitTimes.setOnEditorActionListener(this);
        etMineSettingReprintLimitTime.setOnEditorActionListener(this);
        btMineSettingPrintJobClear.setOnClickListener(this);
        btMineSettingReprintStop.setOnClickListener(this);
        btMineSettingReprintStart.setOnClickListener(this);
        btnMineSettingLanPrint.setOnClickListener(this);
    }

    /* ------------按键事件---------------------- */

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Done, Send, or an Enter key-down closes the keyboard for all three fields, whichever
        // field fired. True is returned for every action, matched or not, so the event is always
        // reported as consumed.
        if ((EditorInfo.IME_ACTION_DONE == actionId) ||
                (EditorInfo.IME_ACTION_SEND == actionId) ||
                (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                        && KeyEvent.ACTION_DOWN == event.getAction())) {
            InputKeyboardUtil.hideSoftInputFromWindow(etMineSettingReprintClearIntervalDay.getContext(), etMineSettingReprintClearIntervalDay);
            InputKeyboardUtil.hideSoftInputFromWindow(etMineSettingReprintLimitTimes.getContext(), etMineSettingReprintLimitTimes);
            InputKeyboardUtil.hideSoftInputFromWindow(etMineSettingReprintLimitTime.getContext(), etMineSettingReprintLimitTime);
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        // Back, start-reprint and clear-job are only forwarded to the listener. Stop and LAN print
        // are handled in this view.
        switch (view.getId()) {
            case R.id.ivMineSettingPrintBack:
                if (null != printEventListener) {
                    printEventListener.printSettingBack();
                }
                break;
            case R.id.btMineSettingReprintStart:
                if (null != printEventListener) {
                    printEventListener.printErrorPrintJob();
                }
                break;
            case R.id.btMineSettingReprintStop:
                // Stop reads the isReprinting flag of the LANPrintAssistUtil singleton. When it is
                // false, a short toast says no reprint is running; otherwise
                // setLanReprintPosInvalid is called. The flag itself is not changed here.
                boolean isReprinting = LANPrintAssistUtil.getInstance().isReprinting;
                if (!isReprinting) {
                    CustomToast.showShortToastSafe(view.getContext(), "现在未进行重打", R.layout.custom_view_custom_toast);
                } else {
                    LANPrintAssistUtil.getInstance().setLanReprintPosInvalid();
                }
                break;
            case R.id.btMineSettingPrintJobClear:
                if (null != printEventListener) {
                    printEventListener.printJobClear();
                }
                break;
            case R.id.btnMineSettingLanPrint:
                // Uses the context kept at construction, not the clicked view's context, to open
                // BlueActivity.
                mContext.startActivity(new Intent(mContext, BlueActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Implemented by the host to carry out the navigation and print-job actions that this view
     * only forwards.
     */
    public interface OnMineSettingPrintEventListener {
        void printSettingBack();

        void printErrorPrintJob();

        void printJobClear();
    }

    /* -----------其他UI事件-------------------- */
    public void setOnlineMode(boolean isOnlineModel) {
        boolean v1sprint = SPUtil.getSPBooleanData("V1SPrint");
        if (null != llMineSettingOrderQuickPrintRefund) {
            llMineSettingOrderQuickPrintRefund.setVisibility(v1sprint?isOnlineModel?GONE:VISIBLE:GONE);
        }
        if (null != llMineSettingOrderPrintMinusDirectDSAmount) {
            llMineSettingOrderPrintMinusDirectDSAmount.setVisibility(v1sprint?isOnlineModel?GONE:VISIBLE:GONE);
        }
        if (null != llMineSettingPrintSecureCard) {
            llMineSettingPrintSecureCard.setVisibility(v1sprint?isOnlineModel?VISIBLE:GONE:GONE);
        }
    }
}
