/*
 * A fixed-size warning popup, shown centered as soon as it is constructed, asks the user to
 * confirm a report handover. Both buttons close it, but only one then calls
 * reportHandoverAffirmClick. That button is chosen by the "enterCancelChange" preference read in
 * handleLogic, which also swaps the two buttons' styles. dismiss() discards the inner popup, so an
 * instance cannot be shown again.
 */
package com.seldarel.dish.widget.popwindow;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.seldarel.dish.R;
import com.seldarel.dish.util.TextViewUtil;
import com.seldarel.dish.util.data.SPUtil;

public class OrderReportHandoverWarnPopWindow extends CustomPopWindow {

    private CustomPopWindow popWindow;
    private TextView tvReportHandoverWarnEnter, tvReportHandoverWarnCancel;
    /**
     * True when the preference swaps roles: the cancel button confirms and the enter button only
     * closes.
     */
    private boolean isEnterCancelChange = false;
    private OnOrderReportHandoverWarnClick orderReportHandoverWarnClick;
    /**
     * context must be an AppCompatActivity for the cast before showAtLocation; setting the
     * listener after construction works because it is read only on a click.
     */
    public OrderReportHandoverWarnPopWindow(Context context) {
        super(context);
        final View contentView = LayoutInflater.from(context).inflate(R.layout.pop_order_reprot_handvoer_warn, null);
        handleLogic(contentView);
        popWindow = new CustomPopWindow.PopupWindowBuilder(context)
                .setView(contentView)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_400), context.getResources().getDimensionPixelOffset(R.dimen.dp_300))
                .create()
                .showAtLocation(((AppCompatActivity)context).getWindow().getDecorView(), Gravity.CENTER,0,0);
    }

    public void setOrderReportHandoverWarnClick(OnOrderReportHandoverWarnClick orderReportHandoverWarnClick){
        this.orderReportHandoverWarnClick = orderReportHandoverWarnClick;
    }

    private void handleLogic(View contentView){
        isEnterCancelChange = SPUtil.getSPBooleanData("enterCancelChange");
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    // In both branches dismiss() runs first, so the popup is already closed when
                    // the listener is called.
                    case R.id.tvReportHandoverWarnEnter:
                        dismiss();
                        if(!isEnterCancelChange) {
                            if (orderReportHandoverWarnClick != null) {
                                orderReportHandoverWarnClick.reportHandoverAffirmClick();
                            }
                        }
                        break;
                    case R.id.tvReportHandoverWarnCancel:
                        dismiss();//点击取消时，弹窗消失
                        if(isEnterCancelChange){
                            if (orderReportHandoverWarnClick != null) {
                                orderReportHandoverWarnClick.reportHandoverAffirmClick();
                            }
                        }
                        break;
                }
            }
        };
        tvReportHandoverWarnEnter = (TextView) contentView.findViewById(R.id.tvReportHandoverWarnEnter);//确认
        tvReportHandoverWarnCancel = (TextView) contentView.findViewById(R.id.tvReportHandoverWarnCancel);//取消
        tvReportHandoverWarnEnter.setOnClickListener(onClickListener);
        tvReportHandoverWarnCancel.setOnClickListener(onClickListener);
        // Restyles the views so that the one which now confirms looks like a confirm button.
        if(isEnterCancelChange){
            if(EmptyUtils.isNotEmpty(tvReportHandoverWarnEnter))
                TextViewUtil.setCancelTextView(tvReportHandoverWarnEnter);
            if(EmptyUtils.isNotEmpty(tvReportHandoverWarnCancel))
                TextViewUtil.setEnterTextView(tvReportHandoverWarnCancel);
        }
    }

    public interface OnOrderReportHandoverWarnClick{
        public void reportHandoverAffirmClick();
    }

    /**
     * 显示
     */
    public void show(Context context) {
        // Does nothing after dismiss(), which nulls popWindow; a new instance is needed to show
        // the warning again.
        if (popWindow != null)
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * 关闭
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }
    }
}
