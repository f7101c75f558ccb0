/*
 * A centered confirmation popup for sending an order to delivery: it lets the user pick a delivery
 * channel and, for orders marked as delayed, a delivery timing, then reports the choice through
 * OnTOOrderDeliverAffirmClick. Constructing it inflates the content, wires it in handleLogic and
 * at once shows an inner CustomPopWindow over the activity's decor view, so the Context must be an
 * AppCompatActivity. The caller then passes the order to setTOOrderDeliver, which fills the tip
 * text and shows or hides the timing row. Spinner listeners keep the chosen codes in deliver and
 * isDelay, and both buttons read these when clicked. The SP flag enterCancelChange swaps which
 * button confirms and which cancels.
 */
package com.seldarel.dish.takeout.widget;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.seldarel.dish.takeout.R;
import com.seldarel.dish.takeout.entity.TOOrder;
import com.seldarel.dish.takeout.util.SPUtil;
import com.seldarel.dish.takeout.util.StringUtil;
import com.seldarel.dish.takeout.util.TextViewUtil;

import java.util.ArrayList;

/**
 * 外卖点击 发送配送-配送要求 窗口
 */
public class TOOrderDeliverAffirmPopWindow extends CustomPopWindow{
    //外卖订单发送配送 发送配送 提示
    private TextView tvTOOrderDeliverTip;
    //确认按钮
    private TextView tvTOODeliverAffirmEnter;
    //取消按钮
    private TextView tvTOODeliverAffirmCancel;
    //配送平台
    private Spinner spTOOrderDelivers;
    /**
     * Backs spTOOrderDelivers; refilled from getDeliverChannels each time toOrderDeliverDataInit
     * runs.
     */
    private ArrayAdapter<String> deliverChannelsAdapter;
    private ArrayList<String> deliverChannels = new ArrayList<>();
    //1达达配送 3UU跑腿 4美团配送 5顺丰配送
    private int deliver = 0;
    /**
     * Spinner position of the last accepted channel choice, compared in onItemSelected to skip
     * repeats; it starts at 0, the default channel.
     */
    private int deliverChannelPos = 0;
    //配送要求
    private LinearLayout llTOOrderDeliverDelay;
    private Spinner spTOOrderDeliverDelay;
    private ArrayAdapter<String> deliverDelayAdapter;
    private ArrayList<String> deliverDelays = new ArrayList<>();
    //isDelay string类型还是返回参数传int 0：立即配送; 1：预约配送
    private int isDelay = 0;
    /**
     * Position of the last accepted timing choice; it survives repeated setTOOrderDeliver calls,
     * which reselect it on the rebuilt spinner.
     */
    private int deliverDelayPos = 0;
    //配置设置 确认取消换位置
    private boolean isEnterCancelChange = false;
    /**
     * The window that is actually on screen; dismiss sets it to null, after which show does
     * nothing.
     */
    private CustomPopWindow popWindow;

    //点击事件接口
    private OnTOOrderDeliverAffirmClick toOrderDeliverAffirmClick;

    public void setToOrderDeliverAffirmClick(OnTOOrderDeliverAffirmClick toOrderDeliverAffirmClick) {
        this.toOrderDeliverAffirmClick = toOrderDeliverAffirmClick;
    }

    public TOOrderDeliverAffirmPopWindow(Context context){
        super(context);
        View toOrderDeliverView = LayoutInflater.from(context).inflate(R.layout.pop_take_our_deliver_order_send_deliver_affirm, null);
        handleLogic(toOrderDeliverView);
        // The inner window is created and shown right here, so constructing this object puts the
        // popup on screen, sized dp_400 by dp_350 and centered on the activity.
        popWindow = new PopupWindowBuilder(context)
                .setView(toOrderDeliverView)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_400), context.getResources().getDimensionPixelOffset(R.dimen.dp_350)) //显示大小
                .create()
                .showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);//弹出位置
    }

    /**
     * 控件初始化
     */
    private void handleLogic(View contentView) {
        // Read once per popup, so changing the preference affects only popups created later.
        isEnterCancelChange = SPUtil.getSPBooleanData("enterCancelChange");
        View.OnClickListener onClickListener = (v)->{
            switch (v.getId()){
                case R.id.tvTOODeliverAffirmEnter:
                    // Both buttons dismiss before calling back, so the listener runs with the
                    // window already closed. With the flag false, Enter confirms using the current
                    // deliver and isDelay codes; with it true, the roles are reversed.
                    dismiss();
                    if (!isEnterCancelChange) {//默认
                        if (null != toOrderDeliverAffirmClick) {
                            toOrderDeliverAffirmClick.affirmClick(deliver, isDelay);
                        }
                    } else {
                        if (null != toOrderDeliverAffirmClick) {
                            toOrderDeliverAffirmClick.cancelClick();
                        }
                    }
                    break;
                case R.id.tvTOODeliverAffirmCancel:
                    dismiss();
                    //取消
                    if (isEnterCancelChange) {
                        if (null != toOrderDeliverAffirmClick) {
                            // With swapped buttons the Cancel view confirms, passing the same
                            // fields: deliver 3 and isDelay 0 if UU跑腿 was picked and the timing
                            // left alone.
                            toOrderDeliverAffirmClick.affirmClick(deliver, isDelay);
                        }
                    } else {
                        if (null != toOrderDeliverAffirmClick) {
                            toOrderDeliverAffirmClick.cancelClick();
                        }
                    }
                    break;
            }
        };
        tvTOOrderDeliverTip = contentView.findViewById(R.id.tvTOOrderDeliverTip);
        tvTOODeliverAffirmEnter = contentView.findViewById(R.id.tvTOODeliverAffirmEnter);
        tvTOODeliverAffirmCancel = contentView.findViewById(R.id.tvTOODeliverAffirmCancel);
        spTOOrderDelivers = contentView.findViewById(R.id.spTOOrderDelivers);
        llTOOrderDeliverDelay = contentView.findViewById(R.id.llTOOrderDeliverDelay);
        spTOOrderDeliverDelay = contentView.findViewById(R.id.spTOOrderDeliverDelay);
        tvTOODeliverAffirmEnter.setOnClickListener(onClickListener);
        tvTOODeliverAffirmCancel.setOnClickListener(onClickListener);
        // The channel spinner is built once here; the timing row starts hidden and is filled only
        // if setTOOrderDeliver later passes true.
        toOrderDeliverDataInit();
        //配送要求
        toOrderDeliverDelayDataInit(false);
        // Swaps the Enter and Cancel styling to match the swapped click roles in the listener
        // above.
        if(isEnterCancelChange){
            if(null != tvTOODeliverAffirmEnter){
                TextViewUtil.setCancelTextView(tvTOODeliverAffirmEnter);
            }
            if(null != tvTOODeliverAffirmCancel){
                TextViewUtil.setEnterTextView(tvTOODeliverAffirmCancel);
            }
        }
    }

    /**
     * 外卖订单发送配送-配送平台
     */
    private void toOrderDeliverDataInit(){
        if(null != spTOOrderDelivers){
            deliverChannels.clear();
            deliverChannels.addAll(getDeliverChannels());
            if(deliverChannels.isEmpty()){
                return;
            }
            // The collapsed spinner and its drop-down rows both center the built-in
            // android.R.id.text1 label.
            deliverChannelsAdapter = new ArrayAdapter<String>(spTOOrderDelivers.getContext(), android.R.layout.simple_spinner_item, deliverChannels){
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    return setCentered(super.getView(position, convertView, parent));
                }

                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    return setCentered(super.getDropDownView(position, convertView, parent));
                }

                private View setCentered(View view) {
                    TextView itemTextView = view.findViewById(android.R.id.text1);
                    itemTextView.setGravity(Gravity.CENTER);

                    return view;
                }
            };
            deliverChannelsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spTOOrderDelivers.setAdapter(deliverChannelsAdapter);
            spTOOrderDelivers.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // With the position starting at 0, the selection event raised by setSelection
                    // below is ignored; choosing UU跑腿 at position 2 gives code 3, which is stored
                    // together with the position.
                    if(deliverChannelPos == position){
                        return;
                    }
                    String deliverChannelStr = deliverChannels.get(position);
                    int newDeliver = getDeliver(deliverChannelStr);
                    if(newDeliver != deliver){
                        deliver = newDeliver;
                        deliverChannelPos = position;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // Selects the stored position, which is 0, the default channel, on the first build.
            spTOOrderDelivers.setSelection(deliverChannelPos, true);
        }
    }

    private ArrayList<String> getDeliverChannels(){
        ArrayList<String> deliverChannelsTmp = new ArrayList<>();
        deliverChannelsTmp.add("默认配送");
        deliverChannelsTmp.add("达达配送");
        deliverChannelsTmp.add("UU跑腿");
        deliverChannelsTmp.add("美团配送");
        deliverChannelsTmp.add("顺丰配送");

        return deliverChannelsTmp;
    }

    /**
     * Maps the labels to channel codes 1, 3, 4 and 5; 默认配送 and any unknown label give 0, and no
     * label yields 2.
     */
    private int getDeliver(String deliverChannelStr){
        switch(deliverChannelStr){
            case "达达配送":
                return 1;
            case "UU跑腿":
                return 3;
            case "美团配送":
                return 4;
            case "顺丰配送":
                return 5;
            case "默认配送":
            default:
                return 0;
        }
    }

    /**
     * 外卖订单发送配送-配送要求
     */
    private void toOrderDeliverDelayDataInit(boolean isDelay){
        if(null != llTOOrderDeliverDelay){
            llTOOrderDeliverDelay.setVisibility(isDelay ? View.VISIBLE : View.GONE);
        }
        if(!isDelay){
            return;
        }
        if(null != spTOOrderDeliverDelay){
            deliverDelays.clear();
            deliverDelays.addAll(getDeliverDelays());
            if(deliverDelays.isEmpty()){
                return;
            }
            deliverDelayAdapter = new ArrayAdapter<String>(spTOOrderDeliverDelay.getContext(), android.R.layout.simple_spinner_item, deliverDelays){
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    return setCentered(super.getView(position, convertView, parent));
                }

                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    return setCentered(super.getDropDownView(position, convertView, parent));
                }

                private View setCentered(View view) {
                    TextView itemTextView = view.findViewById(android.R.id.text1);
                    itemTextView.setGravity(Gravity.CENTER);

                    return view;
                }
            };
            deliverDelayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spTOOrderDeliverDelay.setAdapter(deliverDelayAdapter);
            spTOOrderDeliverDelay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Same skip-if-unchanged guard as the channel spinner: picking 预约配送 at
                    // position 1 sets the isDelay field to 1, and picking 立即配送 again sets it back
                    // to 0.
                    if(deliverDelayPos == position){
                        return;
                    }
                    String deliverDelayStr = deliverDelays.get(position);
                    int newDeliverDelay = getDeliverDelay(deliverDelayStr);
                    if(newDeliverDelay != TOOrderDeliverAffirmPopWindow.this.isDelay){
                        TOOrderDeliverAffirmPopWindow.this.isDelay = newDeliverDelay;
                        deliverDelayPos = position;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            spTOOrderDeliverDelay.setSelection(deliverDelayPos, true);
        }
    }

    private ArrayList<String> getDeliverDelays(){
        ArrayList<String> deliverDelays = new ArrayList<>();
        deliverDelays.add("立即配送");
        deliverDelays.add("预约配送");

        return deliverDelays;
    }

    /**
     * Only 预约配送 maps to 1; every other label, including 立即配送, gives 0.
     */
    private int getDeliverDelay(String deliverDelayStr){
        switch(deliverDelayStr){
            case "预约配送":
                return 1;
            default:
                return 0;
        }
    }

    /**
     * 显示在屏幕中央
     * @param context
     */
    public void show(Context context){
        // Does nothing once dismiss has cleared popWindow, so a dismissed popup cannot be shown
        // again and a new instance is needed.
        if(null != popWindow){
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);//弹出位置
        }
    }

    /**
     * 外卖订单发送配送数据设置
     * @param takeOutOrder 外卖订单
     */
    public void setTOOrderDeliver(TOOrder takeOutOrder){
        if(null != tvTOOrderDeliverTip){
            // orderId goes through StringUtil.getValue before it is formatted into the tip.
            tvTOOrderDeliverTip.setText(String.format("订单 %s 确认发送配送单?", StringUtil.getValue(takeOutOrder.orderId)));
        }
        boolean isDelay = true;
        // The timing row is shown only when the order and its isDelay are non-empty and isDelay is
        // not "0": "1" shows it, while "0" or empty hides it. This only toggles the row; the
        // isDelay passed to affirmClick still comes from the spinner and stays 0 until the user
        // picks 预约配送.
        if(EmptyUtils.isEmpty(takeOutOrder) || EmptyUtils.isEmpty(takeOutOrder.isDelay) || StringUtil.getValue(takeOutOrder.isDelay).equals("0")){
            isDelay = false;
        }
        //配送要求
        toOrderDeliverDelayDataInit(isDelay);
    }

    /**
     * dismiss 窗口
     */
    @Override
    public void dismiss() {
        // Closes both this window and the inner one; nulling popWindow makes later show calls and
        // repeated dismisses skip the inner window.
        super.dismiss();
        if(null != popWindow){
            popWindow.dismiss();
            popWindow = null;
        }
    }

    /**
     * 外卖订单发送配送点击
     */
    public interface OnTOOrderDeliverAffirmClick {
        //确认点击
        void affirmClick(int deliver, int isDelay);
        //取消点击
        void cancelClick();
    }
}
