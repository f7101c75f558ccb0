/*
 * Asks the user to confirm clearing a multi-payment list in a fixed-size centered popup, and
 * reports a confirmed clear through OnMultiplePaymentClearWarnClick. The constructor inflates the
 * layout and wires both buttons in handleLogic. It then shows an inner CustomPopWindow sized from
 * the dp_400 and dp_260 dimensions. A stored preference flag swaps which button means clear, and
 * either button dismisses the popup before any callback runs.
 */
package com.seldarel.dish.widget.popwindow;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.seldarel.dish.R;
import com.seldarel.dish.util.TextViewUtil;
import com.seldarel.dish.util.data.SPUtil;

/**
 * @Description 多支付点击清空警告
 */
public class MultiplePaymentClearWarnPopWindow extends CustomPopWindow {

    private TextView tvMultiplePaymentClearEnter;
    private TextView tvMultiplePaymentClearCancel;


    //监听
    private OnMultiplePaymentClearWarnClick multiplePaymentClearWarnClick;


    //-----------------------------------------------------------------
    //进入出入换位
    private boolean isEnterCancelChange = false;


    //------------------------------------------------
    private CustomPopWindow popWindow;


    /**
     * The context must be an AppCompatActivity, because it is cast to reach the decor view; the
     * popup is already showing when the constructor returns.
     */
    public MultiplePaymentClearWarnPopWindow(Context context) {

        super( context );

        //1.设置视图
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_multiple_payment_clear_warn, null);

        //2.逻辑处理
        handleLogic(contentView);

        //3.显示
        popWindow = new CustomPopWindow.PopupWindowBuilder(context)
                .setView(contentView)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_400), context.getResources().getDimensionPixelOffset(R.dimen.dp_260)) //显示大小
                .create()
                .showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);

    }

    /**
     * @Description 设置多结算清单警告点击事件
     * @param multiplePaymentClearWarnClick 点击事件
     */
    public void setMultiplePaymentClearWarnClick( OnMultiplePaymentClearWarnClick multiplePaymentClearWarnClick ){

        this.multiplePaymentClearWarnClick = multiplePaymentClearWarnClick;

    }

    /**
     * @Description 逻辑处理
     * @param contentView 视图
     */
    private void handleLogic(View contentView) {

        // Read once per instance, so a later change to the preference does not affect an already
        // built popup. With the flag false, the left button clears and the right one only closes;
        // with it true, the roles are reversed.
        isEnterCancelChange = SPUtil.getSPBooleanData("enterCancelChange");

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick( View view ) {

                int viewId = view.getId();

                switch ( viewId ){

                    case R.id.tvMultiplePaymentClearEnter: //清空

                        //关闭界面
                        dismiss();

                        // Dismiss has already run, so the listener is called with the popup closed
                        // and popWindow already null.
                        if( !isEnterCancelChange ){

                            //事件监听
                            if( multiplePaymentClearWarnClick != null ){

                                multiplePaymentClearWarnClick.clearAffirmClick();

                            }

                        }

                        break;

                    case R.id.tvMultiplePaymentClearCancel: //取消

                        //关闭界面
                        dismiss();

                        // Mirrors the left button: the right button reports the clear only when
                        // the roles are swapped.
                        if( isEnterCancelChange ){

                            //事件监听
                            if( multiplePaymentClearWarnClick != null ){

                                multiplePaymentClearWarnClick.clearAffirmClick();

                            }

                        }

                        break;

                }


            }
        };

        //左键确定
        tvMultiplePaymentClearEnter = (TextView) contentView.findViewById( R.id.tvMultiplePaymentClearEnter );

        //右键取消
        tvMultiplePaymentClearCancel = (TextView) contentView.findViewById( R.id.tvMultiplePaymentClearCancel );
        tvMultiplePaymentClearEnter.setOnClickListener( onClickListener );
        tvMultiplePaymentClearCancel.setOnClickListener( onClickListener );

        //进出交换
        if( isEnterCancelChange ){

            // Restyles to match the swapped roles: the left button, which now only closes, looks
            // like cancel, and the right one, which now clears, looks like confirm.
            if( tvMultiplePaymentClearEnter != null ){

                TextViewUtil.setCancelTextView( tvMultiplePaymentClearEnter );

            }

            if( tvMultiplePaymentClearCancel != null ){

                TextViewUtil.setEnterTextView( tvMultiplePaymentClearCancel );

            }

        }

    }


    /**
     * @Description 公共显示
     * @param activity 活动
     */
    public void show( Context activity ){


        // Does nothing after dismiss has nulled popWindow, so this can only redisplay a window
        // that was never dismissed. The argument must also be an AppCompatActivity.
        if( popWindow != null ){

            popWindow.showAtLocation( ((AppCompatActivity) activity).getWindow().getDecorView(), Gravity.CENTER, 0, 0 );

        }


    }

    @Override
    public void dismiss(){

        super.dismiss();

        if( popWindow != null ){
            popWindow.dismiss();
            // Nulling makes a repeated dismiss skip the inner window and turns later show calls
            // into no-ops.
            popWindow = null;
        }

    }



    /**
     * @Description: 多结算清空警告事件监听
     */
    public interface OnMultiplePaymentClearWarnClick {

        /**
         * Called after the popup has closed, when the button that currently means clear is
         * pressed.
         */
        void clearAffirmClick();

    }

}
