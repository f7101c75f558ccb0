/*
 * Shows a full-screen popup after a multi-payment attempt fails and reports the user's choice
 * through OnMultiplePaymentErrorClick: clear the list and reorder, or retry the payment. The
 * constructor inflates the layout and wires both buttons in handleLogic. It then shows an inner
 * CustomPopWindow centered on the activity's decor view and turns off outside touch on it. The
 * enterCancelChange preference swaps the meaning of the two buttons. Each press dismisses the
 * popup and then calls exactly one of the two listener methods.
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
 * @Description 多支付失败弹窗
 */
public class MultiplePaymentErrorPopWindow extends CustomPopWindow {

    //点击事件监听
    private OnMultiplePaymentErrorClick multiplePaymentErrorClick;

    //左键 清空列表重新下单
    private TextView tvMultiplePaymentErrorClear;

    //右键 重试继续支付
    private TextView tvMultiplePaymentErrorContinue;

    //-------------------------------------------------------------------------
    //进入出入换位
    private boolean isEnterCancelChange = false;


    //------------------------------------------
    private CustomPopWindow popWindow;


    /**
     * The context must be an AppCompatActivity, because it is cast to reach the decor view.
     * popWindow holds the window returned by showAtLocation, so it is already visible before the
     * next statement runs.
     */
    public MultiplePaymentErrorPopWindow( Context context ){

        super( context );

        //1.设置视图
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_multiple_payment_error, null);

        //2.逻辑处理
        handleLogic(contentView);

        //3.显示
        popWindow = new CustomPopWindow.PopupWindowBuilder(context)
                .setView(contentView)
                .size(-1, -1) //显示大小
                .create()
                .showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        popWindow.setOutsideTouchable( false ); //点击外部不取消

    }

    /**
     * @Description 设置多支付错误点击监听事件
     * @param multiplePaymentErrorClick 多支付错误点击监听事件
     */
    public void setMultiplePaymentErrorClick( OnMultiplePaymentErrorClick multiplePaymentErrorClick ){

        this.multiplePaymentErrorClick = multiplePaymentErrorClick;

    }

    /**
     * @Description 逻辑处理
     * @param contentView 视图
     */
    private void handleLogic(View contentView) {

        // Read once per instance. With the flag false, left calls errorClearClick and right calls
        // errorContinueClick; with it true, the two are exchanged. For example, with the flag set,
        // pressing the left button dismisses and then calls errorContinueClick.
        isEnterCancelChange = SPUtil.getSPBooleanData("enterCancelChange");

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick( View view ) {

                int viewId = view.getId();

                switch ( viewId ){

                    case R.id.tvMultiplePaymentErrorClear: //清空

                        //关闭界面
                        dismiss();

                        // popWindow is already null here, so a listener that wants the dialog
                        // again must build a new instance; show would do nothing.
                        if( !isEnterCancelChange ){

                            if( multiplePaymentErrorClick != null ){

                                multiplePaymentErrorClick.errorClearClick();

                            }

                        } else {

                            if( multiplePaymentErrorClick != null ){

                                multiplePaymentErrorClick.errorContinueClick();

                            }

                        }

                        break;

                    case R.id.tvMultiplePaymentErrorContinue: //继续

                        //关闭界面
                        dismiss();

                        // The right button calls errorClearClick only when the roles are swapped,
                        // and errorContinueClick otherwise.
                        if( isEnterCancelChange ){

                            //事件监听
                            if( multiplePaymentErrorClick != null ){

                                multiplePaymentErrorClick.errorClearClick();

                            }

                        } else {

                            //事件监听
                            if( multiplePaymentErrorClick != null ){

                                multiplePaymentErrorClick.errorContinueClick();

                            }

                        }

                        break;

                }


            }
        };

        //左键清空
        tvMultiplePaymentErrorClear = (TextView) contentView.findViewById( R.id.tvMultiplePaymentErrorClear );

        //YES重试
        tvMultiplePaymentErrorContinue = (TextView) contentView.findViewById( R.id.tvMultiplePaymentErrorContinue );
        tvMultiplePaymentErrorClear.setOnClickListener( onClickListener );
        tvMultiplePaymentErrorContinue.setOnClickListener( onClickListener );


        //进出交换
        if( isEnterCancelChange ){

            // The restyle matches the swapped handling: the left button, which now retries, looks
            // like confirm and the right one, which now clears, like cancel.
            if( tvMultiplePaymentErrorClear != null ){

                TextViewUtil.setEnterTextView( tvMultiplePaymentErrorClear );

            }

            if( tvMultiplePaymentErrorContinue != null ){

                TextViewUtil.setCancelTextView( tvMultiplePaymentErrorContinue );

            }

        }

    }


    /**
     * @Description 公共显示
     * @param activity 活动
     */
    public void show( Context activity ){


        // Does nothing after dismiss has nulled popWindow, so this can only redisplay a window
        // that was never dismissed. The argument must be an AppCompatActivity.
        if( popWindow != null ){

            popWindow.showAtLocation( ((AppCompatActivity) activity).getWindow().getDecorView(), Gravity.CENTER, 0, 0 );

        }


    }

    @Override
    public void dismiss(){

        super.dismiss();

        if( popWindow != null ){
            popWindow.dismiss();
            // Nulling makes a repeated dismiss skip the inner window and makes later show calls
            // no-ops.
            popWindow = null;
        }

    }


    /**
     * @Description: 多支付错误点击监听事件
     */
    public interface OnMultiplePaymentErrorClick {


        //清空列表重新下单
        void errorClearClick();

        //重试继续支付
        void errorContinueClick();


    }


}
