/*
 * A settings panel view that inflates its own layout, loads five on/off preferences and two
 * numeric preferences from SPUtil into switches and edit fields, and writes each change straight
 * back under the same keys. Every constructor runs init, which first reads the saved values into
 * the widgets and only then attaches the change listeners, so filling the widgets does not trigger
 * them. The editor action handler only hides the soft keyboard. A tap on the back icon goes to an
 * optional OnMineSettingTakeOutEventListener set by the host.
 */
package com.seldarel.dish.takeout.widget;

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
import com.seldarel.dish.takeout.R;
import com.seldarel.dish.takeout.util.InputKeyboardUtil;
import com.seldarel.dish.takeout.util.SPUtil;
import com.seldarel.dish.takeout.util.StringUtil;

/**
 * 堂食和外卖 我的 设置
 */
public class MineSettingTakeOutLayout extends RelativeLayout implements View.OnClickListener, TextView.OnEditorActionListener {

    //后退
    private ImageView ivMineSettingTakeOutBack;
    //外卖设置-新订单接单自动确认
    private LinearLayout llMineSettingTakeOutReceptionShield;
    /**
     * Checked state mirrors the SP boolean TakeOutNewOrderReceptionAffirmShield; each switch below
     * follows the same pattern, tied to one key that is read in init and rewritten on every
     * toggle.
     */
    private Switch swMineSettingTakeOutReceptionShield;
    //外卖设置-堂食点餐
    private LinearLayout llMineSettingTakeOutDinerInShield;
    private Switch swMineSettingTakeOutDinerInShield;
    //外卖设置-历史订单默认自定义时间
    private LinearLayout llMineSettingTakeOutHistoryDateShow;
    private Switch swMineSettingTakeOutHistoryDateShow;
    //外卖设置-新外卖订单自动确认打印
    private LinearLayout llMineSettingTakeOutNewAutoAffirmPrint;
    private Switch swMineSettingTakeOutNewAutoAffirmPrint;
    //外卖设置-新堂食订单自动确认打印
    private Switch swMineSettingDinerInNewAutoAffirmPrint;
    //外卖设置-配送信息更新默认时间
    private LinearLayout llMineSettingTakeOutUpdateTime;
    /**
     * Shows the SP integer TakeOutUpdateTimeDefault, which init resets to 10 when the stored value
     * is negative.
     */
    private ChatEditText etMineSettingTakeOutUpdateTime;
    //外卖设置-自动确认新订单次数
    private LinearLayout llMineSettingTakeOutNewOrderRemindTimes;
    /**
     * Shows the SP integer TakeOutNewOrderRemindTimes, which init resets to 2 when the stored
     * value is negative.
     */
    private ChatEditText etMineSettingTakeOutNewOrderRemindTimes;


    //点击事件
    private OnMineSettingTakeOutEventListener mineSettingTakeOutEventListener;


    /**
     * May be left unset or set to null, in which case a tap on the back icon does nothing.
     */
    public void setMineSettingTakeOutEventListener(OnMineSettingTakeOutEventListener mineSettingTakeOutEventListener) {
        this.mineSettingTakeOutEventListener = mineSettingTakeOutEventListener;
    }

    /**
     * All three constructors do the same setup through init, so the view works whether it is
     * created in code or inflated from XML.
     */
    public MineSettingTakeOutLayout(Context context) {
        super(context);
        init(context);
    }

    public MineSettingTakeOutLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    public MineSettingTakeOutLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Inflating with attachToRoot true makes this RelativeLayout the parent of the layout's views,
     * which is why the plain findViewById calls below can find them.
     */
    private void init(Context context){
        LayoutInflater.from(context).inflate(R.layout.layout_mine_setting_take_out, this, true);

        //后退
        ivMineSettingTakeOutBack = findViewById(R.id.ivMineSettingTakeOutBack);
        //新订单接单自动确认
        llMineSettingTakeOutReceptionShield = findViewById(R.id.llMineSettingTakeOutReceptionShield);
        swMineSettingTakeOutReceptionShield = findViewById(R.id.swMineSettingTakeOutReceptionShield);
        // The switch is set here, before its listener is registered further down, so restoring the
        // saved state does not write it back.
        boolean takeOutNewOrderReceptionAffirmShield = SPUtil.getSPBooleanData("TakeOutNewOrderReceptionAffirmShield");
        swMineSettingTakeOutReceptionShield.setChecked(takeOutNewOrderReceptionAffirmShield);
        //堂食点餐-开关
        llMineSettingTakeOutDinerInShield = findViewById(R.id.llMineSettingTakeOutDinerInShield);
        swMineSettingTakeOutDinerInShield = findViewById(R.id.swMineSettingTakeOutDinerInShield);
        boolean takeOutDinerInShield = SPUtil.getSPBooleanData("TakeOutDinerInShield");
        swMineSettingTakeOutDinerInShield.setChecked(takeOutDinerInShield);
        //历史订单默认自定义时间-开关
        llMineSettingTakeOutHistoryDateShow = findViewById(R.id.llMineSettingTakeOutHistoryDateShow);
        swMineSettingTakeOutHistoryDateShow = findViewById(R.id.swMineSettingTakeOutHistoryDateShow);
        boolean takeOutHistoryDatePick = SPUtil.getSPBooleanData("TakeOutHistoryDatePick");
        swMineSettingTakeOutHistoryDateShow.setChecked(takeOutHistoryDatePick);
        //新外卖订单自动确认打印-开关
        llMineSettingTakeOutNewAutoAffirmPrint = findViewById(R.id.llMineSettingTakeOutNewAutoAffirmPrint);
        swMineSettingTakeOutNewAutoAffirmPrint = findViewById(R.id.swMineSettingTakeOutNewAutoAffirmPrint);
        boolean takeOutNewOrderAutoAffirmPrint = SPUtil.getSPBooleanData("TakeOutNewOrderAutoAffirmPrint");
        swMineSettingTakeOutNewAutoAffirmPrint.setChecked(takeOutNewOrderAutoAffirmPrint);
        //新堂食订单自动确认打印-开关
        swMineSettingDinerInNewAutoAffirmPrint = findViewById(R.id.swMineSettingDinerInNewAutoAffirmPrint);
        swMineSettingDinerInNewAutoAffirmPrint.setChecked(SPUtil.getSPBooleanData("DinerInNewOrderAutoAffirmPrint"));
        //配送信息更新默认时间
        llMineSettingTakeOutUpdateTime = findViewById(R.id.llMineSettingTakeOutUpdateTime);
        etMineSettingTakeOutUpdateTime = findViewById(R.id.etMineSettingTakeOutUpdateTime);
        if(null != etMineSettingTakeOutUpdateTime){
            int takeOutUpdateTimeDefault = SPUtil.getSPIntegerData("TakeOutUpdateTimeDefault");
            // A negative stored value is replaced by 10 and saved, so the field and later readers
            // of the key agree; zero or positive values are shown as stored.
            if(takeOutUpdateTimeDefault < 0){
                takeOutUpdateTimeDefault = 10;
                SPUtil.setSPIntegerData("TakeOutUpdateTimeDefault", takeOutUpdateTimeDefault);
            }
            if(!EmptyUtils.isEmpty(takeOutUpdateTimeDefault)){
                etMineSettingTakeOutUpdateTime.setText(StringUtil.getValue(takeOutUpdateTimeDefault));
            }else{
                etMineSettingTakeOutUpdateTime.setText(etMineSettingTakeOutUpdateTime.getContext().getResources().getText(R.string.num10));
            }
        }
        //自动确认新订单次数
        llMineSettingTakeOutNewOrderRemindTimes = findViewById(R.id.llMineSettingTakeOutNewOrderRemindTimes);
        etMineSettingTakeOutNewOrderRemindTimes = findViewById(R.id.etMineSettingTakeOutNewOrderRemindTimes);
        if(null != etMineSettingTakeOutNewOrderRemindTimes){
            int takeOutNewOrderRemindTimes = SPUtil.getSPIntegerData("TakeOutNewOrderRemindTimes");
            // Same rule as the update time, with 2 as the value saved for a negative reading.
            if(takeOutNewOrderRemindTimes < 0){
                takeOutNewOrderRemindTimes = 2;
                SPUtil.setSPIntegerData("TakeOutNewOrderRemindTimes", takeOutNewOrderRemindTimes);
            }
            if(!EmptyUtils.isEmpty(takeOutNewOrderRemindTimes)){
                etMineSettingTakeOutNewOrderRemindTimes.setText(StringUtil.getValue(takeOutNewOrderRemindTimes));
            }else{
                etMineSettingTakeOutNewOrderRemindTimes.setText(etMineSettingTakeOutNewOrderRemindTimes.getContext().getResources().getText(R.string.num2));
            }
        }
        //设置选中监听
        //新订单接单自动确认
        swMineSettingTakeOutReceptionShield.setOnCheckedChangeListener((buttonView, isChecked) ->
                SPUtil.setSPData("TakeOutNewOrderReceptionAffirmShield", isChecked));
        //堂食点餐
        swMineSettingTakeOutDinerInShield.setOnCheckedChangeListener((buttonView, isChecked) ->
                SPUtil.setSPData("TakeOutDinerInShield", isChecked));
        //历史订单默认自定义时间
        swMineSettingTakeOutHistoryDateShow.setOnCheckedChangeListener((buttonView, isChecked) ->
                SPUtil.setSPData("TakeOutHistoryDatePick", isChecked));
        //新外卖订单自动确认打印
        swMineSettingTakeOutNewAutoAffirmPrint.setOnCheckedChangeListener((buttonView, isChecked) ->
                SPUtil.setSPData("TakeOutNewOrderAutoAffirmPrint", isChecked));
        //新堂食订单自动确认打印
        swMineSettingDinerInNewAutoAffirmPrint.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Fires on each change of checked state, including a setChecked call made after init,
            // and saves the new state at once.
            SPUtil.setSPData("DinerInNewOrderAutoAffirmPrint", isChecked);
        });
        //配送信息更新默认时间
        etMineSettingTakeOutUpdateTime.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Runs after every edit, so typing 1 and then 5 saves 1 and then 15; the initial text
            // was set in init before this watcher existed, so it is not saved again.
            @Override
            public void afterTextChanged(Editable s) {
                // Empty or whitespace-only text is skipped, so clearing the field keeps the last
                // saved number instead of storing zero; otherwise the trimmed text goes through
                // StringUtil.getDecimalValue and its intValue() is saved.
                if(!EmptyUtils.isEmpty(s) && !EmptyUtils.isEmpty(s.toString()) && !s.toString().trim().isEmpty()){
                    SPUtil.setSPIntegerData("TakeOutUpdateTimeDefault", StringUtil.getDecimalValue(s.toString().trim()).intValue());
                }
            }
        });
        //自动确认新订单次数
        etMineSettingTakeOutNewOrderRemindTimes.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as the update-time field: blank input leaves
                // TakeOutNewOrderRemindTimes unchanged, and " 3 " is trimmed and saved as 3.
                if(!EmptyUtils.isEmpty(s) && !EmptyUtils.isEmpty(s.toString()) && !s.toString().trim().isEmpty()){
                    SPUtil.setSPIntegerData("TakeOutNewOrderRemindTimes", StringUtil.getDecimalValue(s.toString().trim()).intValue());
                }
            }
        });
        //编辑框监听
        etMineSettingTakeOutUpdateTime.setOnEditorActionListener(this);
        // Both fields share this listener, which is why onEditorAction hides the keyboard for both
        // rather than only for the field passed in v.
        etMineSettingTakeOutNewOrderRemindTimes.setOnEditorActionListener(this);
        ivMineSettingTakeOutBack.setOnClickListener(this);
    }

    /**
     * Send, Done or an Enter key-down closes the soft keyboard, and saving has already happened
     * through the text watchers. Returning true for every action, whether matched or not, marks it
     * as handled, so the framework skips its default handling.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        //完成
        if(actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())){
            InputKeyboardUtil.hideSoftInputFromWindow(etMineSettingTakeOutUpdateTime.getContext(), etMineSettingTakeOutUpdateTime);
            InputKeyboardUtil.hideSoftInputFromWindow(etMineSettingTakeOutNewOrderRemindTimes.getContext(), etMineSettingTakeOutNewOrderRemindTimes);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is routed here; any other id falls through with no effect.
        switch(v.getId()){
            case R.id.ivMineSettingTakeOutBack://后退
                if(null != mineSettingTakeOutEventListener){
                    mineSettingTakeOutEventListener.takeOutSettingBack();
                }
                break;
        }
    }

    /**
     * 点击事件回调
     */
    public interface OnMineSettingTakeOutEventListener {
        /**
         * Called from onClick when the back icon is tapped, and only if a listener has been set.
         */
        void takeOutSettingBack();
    }
}
