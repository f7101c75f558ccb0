/*
 * Lets a self-service customer pay by code. It loads the quick-pay ways from the database into a
 * grid and keeps one as the selected payWay: the first by default, or the last one tapped. It then
 * waits for an auth code typed into an EditText whose soft keyboard is suppressed. Every text
 * change restarts a 300 ms delay; when it expires, non-blank text goes to
 * StringUtil.verifyAuthCode. A valid code dismisses the window and passes payWay and the code to
 * codePaying; an invalid one clears the field and shows a toast. getQuickCashPaymentOrderNo builds
 * an order number from the shop id, the time and a random suffix.
 */
package com.seldarel.dish.widget.popwindow;

import android.content.Context;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.seldarel.dish.R;
import com.seldarel.dish.adapter.PayWayGirdAdapter;
import com.seldarel.dish.database.MyDBHelper;
import com.seldarel.dish.entity.db.PayWay;
import com.seldarel.dish.entity.payment.PayWayType;
import com.seldarel.dish.util.ExceptionUtil;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.util.keyboard.InputKeyboardUtil;
import com.seldarel.dish.widget.CustomToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SelfPayPopWindow extends CustomPopWindow {

    /**************************************
     *            Widgets
     *************************************/
    private CustomPopWindow popWindow;

    private GridView gvQuickCashierPayList;
    private TextView tvShopCartSelfPayCancel;
    private EditText etShopCartSelfPayAuthCode;

    /**
     * Runs the debounce runnable on the looper of the constructing thread; runnable holds the one
     * pending check so it can be removed.
     */
    private Handler handler = new Handler();
    private Runnable runnable;

    /**************************************
     *
     *           DataLists
     *
     *******************************************/
    private PayWay payWay = null;
    /**
     * Filled by getPayWays; grid positions index straight into this list.
     */
    private List<PayWay> list = new ArrayList<>();
    /**
     * Created with the field so getPayWays, which runs before the views are inflated, can already
     * hand it the list.
     */
    private PayWayGirdAdapter adapter = new PayWayGirdAdapter();

    /**************************************
     *            Listener
     *************************************/
    private OnSelfPayEventListener selfPayEventListener;
    public interface OnSelfPayEventListener {
        void cameraScanner();
        /**
         * payWay is the selection at the moment the code is accepted, and it is null if no pay way
         * was loaded.
         */
        void codePaying(PayWay payWay, String authCode);
        void codePayCancel();
    }

    public void setSelfPayEventListener(OnSelfPayEventListener selfPayEventListener) {
        this.selfPayEventListener = selfPayEventListener;
    }

    /**************************************
     *           Constructor
     *************************************/
    public SelfPayPopWindow(final Context context) {
        super(context);

        // Assigned before getPayWays, which passes it to the database helper and the toasts.
        this.context = context;

        getPayWays();

        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_shop_cart_self_pay, null);
        // Views are bound before the builder shows the window; the cast inside the builder call
        // requires context to be an AppCompatActivity.
        handleLogic(contentView);
        (popWindow = new CustomPopWindow.PopupWindowBuilder(context)
                .setView(contentView)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_400),
                        context.getResources().getDimensionPixelOffset(R.dimen.dp_300))
                .create()
                .showAtLocation(((AppCompatActivity)context).getWindow().getDecorView(), Gravity.CENTER,0,0))
                .setOutsideTouchable(false);
    }

    /**************************************
     *            Logic
     *************************************/
    private void handleLogic(View contentView){
        gvQuickCashierPayList = (GridView) contentView.findViewById(R.id.gvQuickCashierPayList);
        tvShopCartSelfPayCancel = (TextView) contentView.findViewById(R.id.tvShopCartSelfPayCancel);
        etShopCartSelfPayAuthCode = (EditText) contentView.findViewById(R.id.etShopCartSelfPayAuthCode);

        gvQuickCashierPayList.setAdapter(adapter);

        // Dismissing first also removes any pending auth-code check before the listener is told
        // about the cancel.
        tvShopCartSelfPayCancel.setOnClickListener(v -> {
            dismiss();
            if (selfPayEventListener != null) {
                selfPayEventListener.codePayCancel();
            }
        });

        etShopCartSelfPayAuthCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable editable) {
                // Removing the previous runnable means only the last change within 300 ms is
                // checked. A scanner typing 18 digits in quick succession leads to a single
                // verifyAuthCode call with the full code.
                if (runnable != null) {
                    handler.removeCallbacks(runnable);
                }
                runnable = () -> {
                    // Blank text is skipped, which also covers the field being cleared after a
                    // rejected code.
                    if ((editable != null) && (!editable.toString().trim().isEmpty())) {
                        String authCode = editable.toString();
                        verifyAuthCode(authCode);
                    }
                };
                handler.postDelayed(runnable, 300);
            }
        });

        //ban soft keyboard input
        InputKeyboardUtil.setEditTextShowInputOnFocus(etShopCartSelfPayAuthCode, false);
        InputKeyboardUtil.hideSoftInputFromWindow(etShopCartSelfPayAuthCode.getContext(), etShopCartSelfPayAuthCode);

        gvQuickCashierPayList.setOnItemClickListener((adapterView, view, position, l) -> {
            if (adapterView.getId() == R.id.gvQuickCashierPayList) {
                if (position < 0) return;
                // The tapped entry becomes the selected pay way even if the checks below return
                // early.
                payWay = list.get(position);

                if (EmptyUtils.isEmpty(payWay) || EmptyUtils.isEmpty(payWay.dbOpration)) return;
                if (isCont(payWay.dbOpration, PayWayType.ALI_PAY.getPayWayType())
                        || isCont(payWay.dbOpration, PayWayType.WX_PAY.getPayWayType())
                        || isCont(payWay.dbOpration, PayWayType.ONLINE_SCAN_PAY.getPayWayType())) {
                } else if (isEq(payWay.payWayId, "101")) {
                } else if (isEq(payWay.payWayId, "102")) {
                }
            }
        });
    }

    /**
     * Substring test that returns false, instead of throwing, when either string is null or empty.
     */
    private boolean isCont(String firstStr, String secondStr) {
        boolean flag;
        if (EmptyUtils.isEmpty(firstStr) || EmptyUtils.isEmpty(secondStr)) {
            flag = false;
        } else {
            flag = firstStr.contains(secondStr);
        }
        return flag;
    }

    /**
     * Case-insensitive equality with the same null and empty rule as isCont.
     */
    private boolean isEq(String firstStr, String secondStr) {
        boolean flag;
        if (EmptyUtils.isEmpty(firstStr) || EmptyUtils.isEmpty(secondStr)) {
            flag = false;
        } else {
            flag = firstStr.equalsIgnoreCase(secondStr);
        }
        return flag;
    }

    /**************************************
     *            Logic
     *************************************/
    private final Context context;

    public void verifyAuthCode(String authCode) {
        // A valid code dismisses the window, which also cancels any pending check, before
        // codePaying is called.
        if (StringUtil.verifyAuthCode(authCode)) {
            dismiss();
            if (selfPayEventListener != null) {
                selfPayEventListener.codePaying(payWay, authCode);
            }
        } else {
            // Clearing the field fires afterTextChanged again, but the debounced check skips the
            // empty text.
            etShopCartSelfPayAuthCode.setText("");
            CustomToast.showShortToastSafe(context, R.string.code_scanner_result_no_alipay_wxpay, R.layout.custom_view_custom_toast);
        }
    }

    public void show(Context context){
        if (popWindow != null){
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER,0,0);
        }
    }

    //快速收银获取付款方式信息
    private void getPayWays() {
        // The database query receives a single flag that is true when any of these three
        // preferences is set.
        boolean open = SPUtil.getSPBooleanData("A8OldCardPay");
        boolean openA8NewCard = SPUtil.getSPBooleanData("A8NewCardPay");
        boolean openLdA8Lakala = SPUtil.getSPBooleanData("IsLDA8Lakala");

        if (list == null) {
            list = new ArrayList<>();
        }
        try {
            list = MyDBHelper.getInstance(context)
                    .queryQuickPayWay(open || openA8NewCard || openLdA8Lakala);
            if (EmptyUtils.isEmpty(list)) {
                CustomToast.showShortToastSafe(context, "支付方式未设置", R.layout.custom_view_custom_toast);
            }
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            // A failed query falls back to an empty list, so the adapter still receives a list and
            // a toast asks the user to fetch again.
            list = new ArrayList<>();
            CustomToast.showShortToastSafe(context, "支付方式获取异常,请重新获取", R.layout.custom_view_custom_toast);
        }
        adapter.setPayWayList(list);
        if (EmptyUtils.isNotEmpty(list)) {
            // The first loaded entry is the default selection; with no entries payWay stays null.
            payWay = list.get(0);
        }
    }

    /**
     * Builds a quick-cash order number from the ShopId preference, the current time formatted in
     * the default locale and a random suffix.
     */
    public String getQuickCashPaymentOrderNo() {
        String shopCode = SPUtil.getSPData("ShopId");
        //6位门店号 + 2位内码 + 12位时间(yyMMddHHmmss) + 6位随机数(100000-999999)
        String internalCode = "00";
        //获取随机数

        String random = String.valueOf((int) ((Math.random() * 9 + 1) * 100000));
        //获取固定时间
        SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmmss", Locale.getDefault());
        String time = TimeUtils.getCurTimeString(format);
        // Math.random()*9+1 lies in [1, 10), so the cast gives 100000 to 999999 and the suffix has
        // six digits. With shop id "123" the result is "000123" + "00" + the 12-digit time + a
        // suffix such as "482917", 26 characters in all; a shop id longer than six characters is
        // not truncated.
        return autoZeroFill(shopCode, 6) + autoZeroFill(internalCode, 2) + time + random;
    }
    /**
     * Left-pads value with zeros to num characters, counting its trimmed length: "123" with 6 gets
     * three zeros and becomes "000123". Null, empty, num <= 0 and values already long enough come
     * back unchanged.
     */
    private String autoZeroFill(String value, int num) {
        if (EmptyUtils.isEmpty(value)) return value;
        if (num <= 0) return value;
        if (value.trim().length() < num) {
            int len = value.trim().length();
            for (int i = 0; i < num - len; i++) {
                value = String.format("0%s", value);
            }
        }

        return value;
    }



    @Override
    public void dismiss() {
        super.dismiss();

        // Removes a pending auth-code check so a code scanned just before closing is not verified
        // after the window is gone.
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }

        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }
    }
}
