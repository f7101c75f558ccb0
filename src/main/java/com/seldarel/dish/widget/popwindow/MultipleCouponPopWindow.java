/*
 * Shows a full-screen popup for redeeming electronic coupons in a multi-payment settlement, and
 * the popup is visible as soon as the object is constructed. The constructor inflates the layout
 * and passes it to handleLogic, which looks up each child view into a field. It then builds a
 * separate CustomPopWindow around that view and shows it centered on the activity's decor view.
 * The class itself extends CustomPopWindow, but the window the user sees is the inner popWindow
 * instance, so dismiss and isShowing both work through that field.
 */
package com.seldarel.dish.widget.popwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.seldarel.dish.R;
import com.seldarel.dish.adapter.MemberLoginECouponsAdapter;
import com.seldarel.dish.entity.report.MemberECoupon;
import com.seldarel.dish.widget.ChatEditText;
import com.seldarel.dish.widget.GridViewForScrollView;

import java.util.ArrayList;

/**
 * @Description: 多结算中电子券（券类型的RP）核销界面
 */
public class MultipleCouponPopWindow extends CustomPopWindow {

    //多支付电子券事件接口
    private OnCouponEventListener couponEventListener;

    //多支付电子券支付
    private FrameLayout flCouponExchange;
    private ScrollView svCouponPayment;
    private TextView tvCouponPaymentTitle;
    private ImageView ivCouponPaymentBack;

    //订单详情
    private LinearLayout llCouponPaymentOrderInfo;
    private TextView tvCouponPaymentOrderId;
    private TextView tvCouponPaymentOrderAmount;
    private TextView tvCouponPaymentDirectDSAmount;
    private TextView tvCouponPaymentOrderDSAmount;
    private TextView tvCouponPaymentOrderRealPayment;
    private TextView tvCouponPaymentOrderNeedPay;


    //电子券
    private ImageView ivCouponPaymentKeySearch;
    private ChatEditText etCouponPaymentKey;
    private ImageView ivCouponPaymentScanner;

    //电子券列表
    private GridViewForScrollView gvWXCouponECoupons;
    //电子券列表无数据
    private TextView tvCouponPaymentListEmpty;

    //加载数据List
    private ArrayList<MemberECoupon> curMemberECoupons = new ArrayList<>();

    //adapter
    private MemberLoginECouponsAdapter memberLoginECouponsAdapter;


    //确定按钮
    private TextView tvCouponPaymentAffirm;

    //加载
    private LinearLayout llCouponPaymentLoading;
    private TextView tvCouponPaymentLoading;


    //必要属性
    private float oldX = 0;
    private float oldY = 0;

    //是否获取电子券成功
    private boolean isECouponGetSucceed = false;

    private TextView tvCouponPaymentCouponName;
    private TextView tvCouponPaymentContact;
    private TextView tvCouponPaymentIntegral;
    private TextView tvCouponPaymentBalance;
    private ImageView ivCouponPaymentLogOut;
    private ImageView ivCouponPaymentCouponIcon;

    //------------------------------------------------------------------------
    private CustomPopWindow popWindow;




    /**
     * The context must be an AppCompatActivity, because it is cast to one to reach the decor view
     * the window is anchored to; any other Context throws ClassCastException here. No show call is
     * needed afterwards, since the window is already displayed when the constructor returns. Its
     * size of -1 by -1 fills the anchor, and the soft keyboard is asked to stay visible.
     */
    public MultipleCouponPopWindow(final Context context) {

        super(context);

        //实例化PopupWindow
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_multiple_coupon, null);

        //处理逻辑
        handleLogic(contentView);

        //实例化并显示
        popWindow = new CustomPopWindow.PopupWindowBuilder(context)
                .setView(contentView)
                .size(-1, -1) //显示大小
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE) //强制显示软键盘、在editext上
                .create()
                .showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);

    }

    /**
     * @Description 设置多支付电子券事件监听
     * @param couponEventListener 电子券支付事件监听
     */
    public void setOnCouponEventListener( OnCouponEventListener couponEventListener ){

        // Replaces any earlier listener; passing null clears it.
        this.couponEventListener = couponEventListener;

    }


    /**
     * 逻辑处理
     * @param contentView
     */
    @SuppressLint("ClickableViewAccessibility")
    private void handleLogic(View contentView) {

        //多支付电子券支付
        flCouponExchange = (FrameLayout) contentView.findViewById(R.id.flCouponExchange);
        // Each lookup casts to the type the layout is expected to hold, so an id bound to a
        // different view class in pop_multiple_coupon fails here with ClassCastException. An id
        // absent from the layout leaves its field null.
        svCouponPayment = (ScrollView) contentView.findViewById(R.id.svCouponPayment);
        tvCouponPaymentTitle = (TextView) contentView.findViewById(R.id.tvCouponPaymentTitle);
        ivCouponPaymentBack = (ImageView) contentView.findViewById(R.id.ivCouponPaymentBack);

        //订单详情
        llCouponPaymentOrderInfo = (LinearLayout) contentView.findViewById(R.id.llCouponPaymentOrderInfo);
        tvCouponPaymentOrderId = (TextView) contentView.findViewById(R.id.tvCouponPaymentOrderId);
        tvCouponPaymentOrderAmount = (TextView) contentView.findViewById(R.id.tvCouponPaymentOrderAmount);
        tvCouponPaymentDirectDSAmount = (TextView) contentView.findViewById(R.id.tvCouponPaymentDirectDSAmount);
        tvCouponPaymentOrderDSAmount = (TextView) contentView.findViewById(R.id.tvCouponPaymentOrderDSAmount);
        tvCouponPaymentOrderRealPayment = (TextView) contentView.findViewById(R.id.tvCouponPaymentOrderRealPayment);
        tvCouponPaymentOrderNeedPay = (TextView) contentView.findViewById(R.id.tvCouponPaymentOrderNeedPay);


        //电子券
        ivCouponPaymentKeySearch = (ImageView) contentView.findViewById(R.id.ivCouponPaymentKeySearch);
        etCouponPaymentKey = (ChatEditText) contentView.findViewById(R.id.etCouponPaymentKey);
        ivCouponPaymentScanner = (ImageView) contentView.findViewById(R.id.ivCouponPaymentScanner);


        //电子券列表
        gvWXCouponECoupons = (GridViewForScrollView) contentView.findViewById(R.id.gvWXCouponECoupons);
        tvCouponPaymentListEmpty = (TextView) contentView.findViewById(R.id.tvCouponPaymentListEmpty);


        //确定
        tvCouponPaymentAffirm = (TextView) contentView.findViewById(R.id.tvCouponPaymentAffirm);


        //加载
        llCouponPaymentLoading = (LinearLayout) contentView.findViewById(R.id.llCouponPaymentLoading);
        tvCouponPaymentLoading = (TextView) contentView.findViewById(R.id.tvCouponPaymentLoading);

    }



    public void setContent() {



    }


    /**
     * Runs the base class's dismiss first, then dismisses the inner window that was actually
     * shown.
     */
    @Override
    public void dismiss(){

        super.dismiss();

        if( popWindow != null ){
            popWindow.dismiss();
            // Once the reference is null, a second dismiss skips the inner window and isShowing
            // reports false. This class offers no way to show it again, so a new instance is
            // needed to redisplay the popup.
            popWindow = null;
        }

    }

    public boolean isShowing(){

        // Checks the inner window rather than the base object, since popWindow holds the instance
        // returned by showAtLocation in the constructor.
        if( popWindow != null && popWindow.getIsShowing() ){

            return true;

        } else {

            return false;

        }

    }


    /**
     * @Description: 电子券事件监听接口
     */
    public interface OnCouponEventListener {



    }

}
