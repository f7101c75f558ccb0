/*
 * Shows a centred confirmation popup for choosing the self-help ordering mode and calls
 * selfHelpStart when the user confirms. A stored flag, read once while the views are wired, can
 * swap the texts of the two buttons and with them which button confirms. The close icon and the
 * non-confirming button only dismiss; dismiss drops the popup, after which show does nothing.
 */
package com.seldarel.dish.widget.popwindow;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldarel.dish.R;
import com.seldarel.dish.util.TextViewUtil;
import com.seldarel.dish.util.data.SPUtil;

/**
 * 点餐模式选择 -- 自助
 * 模式选择确认弹框
 */
public class SelfHelpModelCheckPopWindow extends CustomPopWindow{

    private CustomPopWindow popWindow;
    private TextView tvMineSelfHelpCheckedAffirmEnter,tvMineSelfHelpCheckedAffirmCancel;
    private ImageView imgMineSelfHelpCheckedAffirmClose;


    /**
     * Builds and shows the popup right away; the context must be an AppCompatActivity, since its
     * window's decor view is the anchor.
     */
    public SelfHelpModelCheckPopWindow(Context context) {
        super(context);
        View inflate = LayoutInflater.from(context).inflate(R.layout.pop_mine_self_help_model_affirm, null);

        handleLogic(inflate);

        popWindow = new PopupWindowBuilder(context)
                .setView(inflate)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_400)
                        , context.getResources().getDimensionPixelOffset(R.dimen.dp_360))
                .create()
                .showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(),
                        Gravity.CENTER,
                        0,
                        0);


    }
    /**
     * Set in handleLogic from SPUtil; when true the two buttons swap texts and roles.
     */
    private boolean isEnterCancelChange = false;
    private OnSelfHelpModelEventListener selfHelpModelEventListener;

    public void setSelfHelpModelEventListener(OnSelfHelpModelEventListener listener){
        selfHelpModelEventListener = listener;
    }

    public interface OnSelfHelpModelEventListener{
        void selfHelpStart();
    }


    private void handleLogic(View contentView) {
        // Read once per instance, so a change to the stored flag takes effect only for popups
        // created afterwards.
        isEnterCancelChange = SPUtil.getSPBooleanData("enterCancelChange");
        View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tvMineSelfHelpCheckedAffirmEnter:
                        dismiss();
                        // Example: with the flag false, Enter confirms and Cancel only closes;
                        // with it true, Cancel (now showing the enter text) confirms and Enter
                        // (showing the cancel text) only closes. Each button dismisses before the
                        // listener runs.
                        if(!isEnterCancelChange &&
                                selfHelpModelEventListener != null){
                            selfHelpModelEventListener.selfHelpStart();
                        }
                        break;
                    case R.id.tvMineSelfHelpCheckedAffirmCancel:
                        dismiss();
                        if(isEnterCancelChange &&
                                selfHelpModelEventListener != null){
                            selfHelpModelEventListener.selfHelpStart();
                        }
                        break;
                    case R.id.imgMineSelfHelpCheckedAffirmClose:
                        dismiss();
                        break;
                }
            }
        };
        imgMineSelfHelpCheckedAffirmClose = contentView.findViewById(R.id.imgMineSelfHelpCheckedAffirmClose);
        tvMineSelfHelpCheckedAffirmEnter = contentView.findViewById(R.id.tvMineSelfHelpCheckedAffirmEnter);
        tvMineSelfHelpCheckedAffirmCancel = contentView.findViewById(R.id.tvMineSelfHelpCheckedAffirmCancel);

        imgMineSelfHelpCheckedAffirmClose.setOnClickListener(mOnClickListener);
        tvMineSelfHelpCheckedAffirmEnter.setOnClickListener(mOnClickListener);
        tvMineSelfHelpCheckedAffirmCancel.setOnClickListener(mOnClickListener);

        // Texts are swapped only when the flag is set; otherwise the layout's own texts stay.
        if(isEnterCancelChange){
            if(tvMineSelfHelpCheckedAffirmEnter != null){
                TextViewUtil.setCancelTextView(tvMineSelfHelpCheckedAffirmEnter,R.string.home_mine_tab_model_self_help_check_pop_affirm_cancel);
            }
            if(tvMineSelfHelpCheckedAffirmCancel != null){
                TextViewUtil.setEnterTextView(tvMineSelfHelpCheckedAffirmCancel,R.string.home_mine_tab_model_self_help_check_pop_affirm_enter);
            }
        }
    }

    public void show(Context context){
        if(popWindow != null){
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(),
                    Gravity.CENTER,
                    0,
                    0);
        }
    }

    /**
     * Nulling popWindow makes later show calls no-ops, so showing the dialog again needs a new
     * instance.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if(popWindow != null){
            popWindow.dismiss();
            popWindow = null;
        }
    }



}
