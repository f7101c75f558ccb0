/*
 * Offers the self-service user two quit choices, selfHelpModelQuit and programQuit, plus a close
 * icon that only dismisses. The window is built and shown at once in the constructor. handleLogic
 * reads the "enterCancelChange" preference once; when it is set, both the action behind each text
 * button and its label are swapped, so the text keeps matching the callback. Both quit buttons
 * dismiss the window before calling the listener.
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

public class SelfHelpQuitPopWindow extends CustomPopWindow {

    /**************************************
     *           Widgets
     *************************************/
    private CustomPopWindow popWindow;

    private ImageView imgShopCartSelfHelpQuitClose;
    private TextView tvShopCartSelfHelpQuit;
    private TextView tvShopCartSelfHelpQuitProgram;

    /**************************************
     *             Listener
     *************************************/
    public interface OnSelfHelpQuitEventListener {
        /**
         * Each is called only after the window has been dismissed; the close icon calls neither.
         */
        void selfHelpModelQuit();
        void programQuit();
    }
    private OnSelfHelpQuitEventListener selfHelpQuitEventListener;
    public void setSelfHelpQuitEventListener(OnSelfHelpQuitEventListener selfHelpQuitEventListener) {
        this.selfHelpQuitEventListener = selfHelpQuitEventListener;
    }

    /**
     * When true, the two text buttons swap both actions and labels. It is read once in
     * handleLogic, so later preference changes do not affect an open window.
     */
    private boolean isEnterCancelChange = false;

    /**************************************
     *           Constructor
     *************************************/
    public SelfHelpQuitPopWindow(final Context context) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_shop_cart_self_help_quit, null);
        handleLogic(contentView);

        // Shows the window immediately, centred on the activity's decor view, so context must be
        // an AppCompatActivity; show and dismiss act on popWindow rather than on this object.
        popWindow = new CustomPopWindow.PopupWindowBuilder(context)
                .setView(contentView)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_400),
                        context.getResources().getDimensionPixelOffset(R.dimen.dp_240))
                .create()
                .showAtLocation(((AppCompatActivity)context).getWindow().getDecorView(), Gravity.CENTER,0,0);
    }

    /**************************************
     *            Logic
     *************************************/
    private void handleLogic(View contentView){
        isEnterCancelChange = SPUtil.getSPBooleanData("enterCancelChange");
        // One listener serves all three views and dispatches on the view id.
        View.OnClickListener onClickListener = v -> {
            switch (v.getId()){
                case R.id.tvShopCartSelfHelpQuit:
                    // Dismissed before the callback, so whatever the listener does next starts
                    // with this window closed.
                    dismiss();
                    if (selfHelpQuitEventListener != null) {
                        if (isEnterCancelChange) {
                            selfHelpQuitEventListener.programQuit();
                        } else {
                            //default
                            selfHelpQuitEventListener.selfHelpModelQuit();
                        }
                    }
                    break;
                case R.id.tvShopCartSelfHelpQuitProgram:
                    dismiss();
                    if (selfHelpQuitEventListener != null) {
                        if (isEnterCancelChange) {
                            selfHelpQuitEventListener.selfHelpModelQuit();
                        } else {
                            //default
                            selfHelpQuitEventListener.programQuit();
                        }
                    }
                    break;
                // The close icon only dismisses; no callback fires.
                case R.id.imgShopCartSelfHelpQuitClose:
                    dismiss();
                    break;
            }
        };

        imgShopCartSelfHelpQuitClose = (ImageView) contentView.findViewById(R.id.imgShopCartSelfHelpQuitClose);
        tvShopCartSelfHelpQuit = (TextView) contentView.findViewById(R.id.tvShopCartSelfHelpQuit);
        tvShopCartSelfHelpQuitProgram = (TextView) contentView.findViewById(R.id.tvShopCartSelfHelpQuitProgram);

        imgShopCartSelfHelpQuitClose.setOnClickListener(onClickListener);
        tvShopCartSelfHelpQuit.setOnClickListener(onClickListener);
        tvShopCartSelfHelpQuitProgram.setOnClickListener(onClickListener);

        //enter/cancel swapped: cancel: quit program, enter: quit self_help_mode
        if (isEnterCancelChange) {
            // Relabels both buttons to match the swapped actions: this one gets the quit-program
            // text through TextViewUtil's cancel variant, and the other gets the quit text through
            // its enter variant. Without the flag the layout's own labels stay.
            if (tvShopCartSelfHelpQuit != null) {
                TextViewUtil.setCancelTextView(
                        tvShopCartSelfHelpQuit,
                        R.string.home_shop_cart_self_help_quit_program_pop_enter
                );
            }
            if (tvShopCartSelfHelpQuitProgram != null) {
                TextViewUtil.setEnterTextView(
                        tvShopCartSelfHelpQuitProgram,
                        R.string.home_shop_cart_self_help_quit_pop_enter
                );
            }
        }
    }

    /**
     * Does nothing once dismiss has nulled popWindow.
     */
    public void show(Context context){
        if (popWindow !=null){
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER,0,0);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // Nulling popWindow makes later show calls no-ops, so a dismissed instance is not reused.
        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }
    }
}
