/*
 * Builds a settings panel of on/off switches and one text field, each tied to a persisted key
 * through SPUtil. init inflates the layout into this view and loads every switch from its key. It
 * then attaches listeners that write each new checked state back to the same key, so the stored
 * value follows the switch with no save step. The default diner text is stored trimmed on every
 * edit, and the keyboard closes on send, done or Enter. The stored "OnlineMode" flag decides which
 * rows are shown, and the back image is forwarded to an optional host listener.
 */
package com.seldarel.dish.widget.layout;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.seldarel.dish.R;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.keyboard.InputKeyboardUtil;
import com.seldarel.dish.widget.ChatEditText;

/**
 * 设置界面UI的改变
 */
public class MineSettingUIChangeLayout extends RelativeLayout implements View.OnClickListener, TextView.OnEditorActionListener {
    private Switch swMineSettingOnlineReserveModel;//挂单菜单开关
    private LinearLayout llMineSettingOnlineReserveModel;//挂单菜单
    private Switch swMineSettingFunctionSecond;
    private LinearLayout llMineSettingFunctionSecond;
    private Switch swMineSettingFunctionFirst;
    private LinearLayout llMineSettingFunctionFirst;

    private Switch swMineSettingMenuAttributeShield;//菜品点餐屏蔽属性

    private Switch swMineSettingOrderDish;
    private Switch swMineSettingOrderDishZeroVerifyShield;
    private ChatEditText etMineSettingOrderDishDefault;
    private Switch swMineSettingEnterCancelChange;

    private LinearLayout llMineOrderTableNo;
    private Switch swMineSettingOrderTableAfterInput;

    private Switch swMineSettingDishJumpCounter;//点击菜品跳转
    private Switch swMineSettingOrderTakeNumber;

    private Switch swMineSettingOrderMenuPalmShow;
    private Switch swMineSettingTableCodeShow;//开启餐台二维码

    private Switch swMineSettingTableAmountDismiss;
    private Switch swMineSettingTableEmptyDismiss;
    private Switch swMineSettingMenuFreeDismiss;

    private ImageView ivMineSettingUIChangeBack;//返回

    /**
     * Each of the three constructors runs init, so the panel is fully built and wired whether it
     * is created in code or inflated from XML with attributes and a style.
     */
    public MineSettingUIChangeLayout(Context context) {
        super(context);
        init(context);
    }

    public MineSettingUIChangeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MineSettingUIChangeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 各种UI按钮的按键交互事件
     */
    public interface OnMineSettingUIChangeEventListener {
        void uiChangeSettingBack();
    }

    /**
     * Null until setUiChangeEventListener is called; while it is null, clicks on the back image do
     * nothing.
     */
    private OnMineSettingUIChangeEventListener uiChangeEventListener;

    /**
     * 设置UI界面的交互监听
     */
    public void setUiChangeEventListener(OnMineSettingUIChangeEventListener listener) {
        this.uiChangeEventListener = listener;
    }

    private void init(Context context) {
        // attachToRoot is true, so the inflated views become children of this layout, and the
        // findViewById calls below, made on this view, can reach them.
        LayoutInflater.from(context).inflate(R.layout.activity_setting_ui_change, this, true);

        ivMineSettingUIChangeBack = (ImageView) findViewById(R.id.ivMineSettingUIChangeBack);

        llMineSettingFunctionFirst = (LinearLayout) findViewById(R.id.llMineSettingFunctionFirst);
        swMineSettingFunctionFirst = (Switch) findViewById(R.id.swMineSettingFunctionFirst);
        // Every switch reads its stored state here, before any change listener is attached further
        // down, so loading the values does not fire the listeners and write the same values
        // straight back.
        swMineSettingFunctionFirst.setChecked(SPUtil.getSPBooleanData("functionFirst"));

        llMineSettingOnlineReserveModel = (LinearLayout) findViewById(R.id.llMineSettingOnlineReserveModel);
        swMineSettingOnlineReserveModel = (Switch) findViewById(R.id.swMineSettingOnlineReserveModel);
        swMineSettingOnlineReserveModel.setChecked(SPUtil.getSPBooleanData("OnlineReserveModel"));

        llMineSettingFunctionSecond = (LinearLayout) findViewById(R.id.llMineSettingFunctionSecond);
        swMineSettingFunctionSecond = (Switch) findViewById(R.id.swMineSettingFunctionSecond);
        swMineSettingFunctionSecond.setChecked(SPUtil.getSPBooleanData("quickCashierSecond"));

        //菜品点餐屏蔽属性
        swMineSettingMenuAttributeShield = (Switch) findViewById(R.id.swMineSettingMenuAttributeShield);
        swMineSettingMenuAttributeShield.setChecked(SPUtil.getSPBooleanData("OrderDishMenuAttributeShield"));

        swMineSettingOrderDish = (Switch) findViewById(R.id.swMineSettingOrderDish);
        swMineSettingOrderDish.setChecked(SPUtil.getSPBooleanData("OrderDiner"));

        swMineSettingOrderDishZeroVerifyShield = (Switch) findViewById(R.id.swMineSettingOrderDishZeroVerifyShield);
        swMineSettingOrderDishZeroVerifyShield.setChecked(SPUtil.getSPBooleanData("OrderDinerZeroVerifyShield"));

        etMineSettingOrderDishDefault = (ChatEditText) findViewById(R.id.etMineSettingOrderDishDefault);
        // Only a stored value with non-whitespace content is put into the field; a missing or
        // blank value leaves whatever text the layout gives it. The TextWatcher is added later, so
        // this setText does not write the value back.
        if (etMineSettingOrderDishDefault != null) {
            String spData = SPUtil.getSPData("OrderDinerDefault");
            if (!EmptyUtils.isEmpty(spData) && !spData.trim().isEmpty()) {
                etMineSettingOrderDishDefault.setText(spData);
            }
        }

        swMineSettingEnterCancelChange = (Switch) findViewById(R.id.swMineSettingEnterCancelChange);
        swMineSettingEnterCancelChange.setChecked(SPUtil.getSPBooleanData("enterCancelChange"));

        llMineOrderTableNo = (LinearLayout) findViewById(R.id.llMineOrderTableNo);
        // The table-number row is hidden in online mode and shown otherwise; the same stored flag
        // is read again at the end of init to place the two function rows.
        llMineOrderTableNo.setVisibility(SPUtil.getSPBooleanData("OnlineMode") ? View.GONE : View.VISIBLE);
        swMineSettingOrderTableAfterInput = (Switch) findViewById(R.id.swMineSettingOrderTableAfterInput);
        swMineSettingOrderTableAfterInput.setChecked(SPUtil.getSPBooleanData("OrderDishTableAfterInput"));

        swMineSettingDishJumpCounter = (Switch) findViewById(R.id.swMineSettingDishJumpCounter);
        swMineSettingDishJumpCounter.setChecked(SPUtil.getSPBooleanData("DishJumpCounter"));

        swMineSettingOrderTakeNumber = (Switch) findViewById(R.id.swMineSettingOrderTakeNumber);
        swMineSettingOrderTakeNumber.setChecked(SPUtil.getSPBooleanData("OrderTakeNumber"));

        swMineSettingOrderMenuPalmShow = (Switch) findViewById(R.id.swMineSettingOrderMenuPalmShow);
        swMineSettingOrderMenuPalmShow.setChecked(SPUtil.getSPBooleanData("OrderMenuPalmShow"));

        swMineSettingTableCodeShow = (Switch) findViewById(R.id.swMineSettingTableCodeShow);
        swMineSettingTableCodeShow.setChecked(SPUtil.getSPBooleanData("TableOrderShow"));

        swMineSettingTableAmountDismiss = (Switch) findViewById(R.id.swMineSettingTableAmountDismiss);
        swMineSettingTableAmountDismiss.setChecked(SPUtil.getSPBooleanData("TableAmountDismiss"));

        swMineSettingTableEmptyDismiss = (Switch) findViewById(R.id.swMineSettingTableEmptyDismiss);
        swMineSettingTableEmptyDismiss.setChecked(SPUtil.getSPBooleanData("TableEmptyDismiss"));

        swMineSettingMenuFreeDismiss = (Switch) findViewById(R.id.swMineSettingMenuFreeDismiss);
        swMineSettingMenuFreeDismiss.setChecked(SPUtil.getSPBooleanData("MenuFreeDismiss"));

        // From here each listener saves its switch's new state under the same key it was loaded
        // from above; if the load key and the save key ever differ, the switch will show a stale
        // value the next time the panel is built.
        swMineSettingFunctionFirst.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SPUtil.setSPData("functionFirst", isChecked);
        });
        swMineSettingOnlineReserveModel.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SPUtil.setSPData("OnlineReserveModel", isChecked);
        });
        swMineSettingFunctionSecond.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SPUtil.setSPData("quickCashierSecond", isChecked);
        });
        //菜品点餐屏蔽属性
        swMineSettingMenuAttributeShield.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SPUtil.setSPData("OrderDishMenuAttributeShield", isChecked);
        });
        swMineSettingOrderDish.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SPUtil.setSPData("OrderDiner", isChecked);
        });
        swMineSettingOrderDishZeroVerifyShield.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SPUtil.setSPData("OrderDinerZeroVerifyShield", isChecked);
        });
        swMineSettingEnterCancelChange.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SPUtil.setSPData("enterCancelChange", isChecked);
        });

        swMineSettingOrderTableAfterInput.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SPUtil.setSPData("OrderDishTableAfterInput", isChecked);
        });
        swMineSettingDishJumpCounter.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SPUtil.setSPData("DishJumpCounter", isChecked);
        });
        swMineSettingOrderTakeNumber.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SPUtil.setSPData("OrderTakeNumber", isChecked);
        });
        swMineSettingOrderMenuPalmShow.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SPUtil.setSPData("OrderMenuPalmShow", isChecked);
        });
        swMineSettingTableCodeShow.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SPUtil.setSPData("TableOrderShow", isChecked);
        });

        swMineSettingTableAmountDismiss.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SPUtil.setSPData("TableAmountDismiss", isChecked);
        });
        swMineSettingTableEmptyDismiss.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SPUtil.setSPData("TableEmptyDismiss", isChecked);
        });
        swMineSettingMenuFreeDismiss.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SPUtil.setSPData("MenuFreeDismiss", isChecked);
        });
        etMineSettingOrderDishDefault.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The stored value is always trimmed, and all-whitespace input is stored as an
                // empty string, which the load step treats as unset. This runs on every keystroke,
                // so typing " 4 " ends with "4" stored.
                if (s != null) {
                    if (s.toString().trim().isEmpty()) {
                        SPUtil.setSPData("OrderDinerDefault", "");
                    } else {
                        SPUtil.setSPData("OrderDinerDefault", s.toString().trim());
                    }
                }
            }
        });
        // Editor actions from the field are handled by onEditorAction in this class.
        etMineSettingOrderDishDefault.setOnEditorActionListener(this);

        ivMineSettingUIChangeBack.setOnClickListener(this);

        // Exactly one of the two function rows is visible: online mode shows the second row and
        // hides the first, offline mode does the reverse.
        boolean onlineModeFlag = SPUtil.getSPBooleanData("OnlineMode");
        if (llMineSettingFunctionFirst != null) {
            llMineSettingFunctionFirst.setVisibility(onlineModeFlag ? View.GONE : View.VISIBLE);
        }
        if (llMineSettingFunctionSecond != null) {
            llMineSettingFunctionSecond.setVisibility(onlineModeFlag ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The keyboard is hidden for the send or done action, or for an Enter key press; only the
        // key-down event counts, so the down and up events of one press do not both act, and the
        // event is checked for null before its key code is read.
        if (actionId == EditorInfo.IME_ACTION_SEND//
                || actionId == EditorInfo.IME_ACTION_DONE//
                || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {
            InputKeyboardUtil.hideSoftInputFromWindow(etMineSettingOrderDishDefault.getContext(), etMineSettingOrderDishDefault);
        }
        // Returns true for every action, including those that match none of the cases above, so
        // the field consumes all editor actions and no default handling runs for them.
        return true;
    }

    @Override
    public void onClick(View view) {
        // The back image is the only view registered with this click listener, and its click is
        // passed to the host only if a listener has been set.
        switch (view.getId()) {
            case R.id.ivMineSettingUIChangeBack:
                if (uiChangeEventListener != null) {
                    uiChangeEventListener.uiChangeSettingBack();
                }
                break;
        }
    }
}
