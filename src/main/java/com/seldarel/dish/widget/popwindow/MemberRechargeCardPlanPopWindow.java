/*
 * Shows a full-screen popup in which staff recharge a member's card, either with a preset card
 * plan or with a custom plan typed in by hand. The constructor inflates the layout, wires every
 * view through handleLogic and shows the popup at once. The caller then supplies the member and
 * plan through setMemberRechargeCardPlan and the payment choices through setRechargePayWays.
 * Tapping Enter runs memberRechargePayment, which checks the input and then either hands code or
 * bank-card payments to the listener or calls memberRechargePay to send the recharge to the
 * server. curWXMember, curCardPlan and curRechargePayWay are the state these steps share, and the
 * context must be an AppCompatActivity.
 */
package com.seldarel.dish.widget.popwindow;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.seldarel.dish.R;
import com.seldarel.dish.adapter.RechargePayWayListAdapter;
import com.seldarel.dish.database.SMIDishDBOperateUtil;
import com.seldarel.dish.entity.db.PayWay;
import com.seldarel.dish.entity.member.CardPlan;
import com.seldarel.dish.entity.payment.PayWayType;
import com.seldarel.dish.entity.report.WXMember;
import com.seldarel.dish.net.ApiCallback;
import com.seldarel.dish.net.model.BaseModel;
import com.seldarel.dish.presenter.SMIDishPImpl;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.util.keyboard.InputKeyboardUtil;
import com.seldarel.dish.util.print.ldprint.PrinterProgress;
import com.seldarel.dish.widget.ChatEditText;
import com.seldarel.dish.widget.CustomToast;
import com.seldarel.dish.widget.GridViewForScrollView;
import com.seldarel.dish.widget.SameSelectedSpinner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Extends CustomPopWindow but displays its content through a second CustomPopWindow built in the
 * constructor, so dismiss has to close both windows.
 */
public class MemberRechargeCardPlanPopWindow extends CustomPopWindow {
    /**
     * Receives the payment paths this popup does not finish itself (code and bank card) and the
     * success notice after a server recharge.
     */
    private MemberRechargeCardPlanEventListener memberRechargeCardPlanEventListener;
    /**
     * The window actually on screen. It becomes null after a dismiss while isHide is false, and
     * from then on show does nothing.
     */
    private CustomPopWindow popWindow;

    private TextView tvMemberRechargeEnter, tvMemberRechargeCancel;
    private LinearLayout llMemberRechargeFee, llMemberRechargePlan,
            llMemberRechargeGiveAmount, llMemberRechargeGiveIntegral;
    private EditText etMemberRechargeFee, etMemberRechargePlan, etMemberRechargeGiveAmount, etMemberRechargeGiveIntegral;
    private ChatEditText etWXMemberAddSaleMan;
    private SameSelectedSpinner spWXMemberSaleMan;
    private GridViewForScrollView gvMemberRechargePayWays;
    private CheckBox cbMemberRechargeCustomPlan;

    /**
     * Replaced by reference in setRechargePayWays. Positions clicked in the pay-way grid index
     * into this list.
     */
    private ArrayList<PayWay> rechargePayWays = new ArrayList<>();
    /**
     * Set only by a grid click made while the plan fields are complete. memberRechargePayment
     * refuses to pay while it is empty.
     */
    private PayWay curRechargePayWay = null;
    private RechargePayWayListAdapter rechargePayWayListAdapter;
    private ArrayAdapter<String> saleMansAdapter;
    private ArrayList<String> saleMans = new ArrayList<>();
    /**
     * isSaleManInit stays true until the spinner's first selection callback, which is then
     * ignored.
     */
    private boolean isSaleManInit = true, isRechargeFeeOnFocus = false;

    /**
     * Filled from the fields by memberRechargePayment. When a give field is blank, its value falls
     * back to "0".
     */
    private String payOrderSn = "",
            rechargeFee = "0", rechargeGiveAm = "0",
            rechargeGiveIntegral = "0";

    /**
     * Set only by setMemberRechargeCardPlan. If curCardPlan is null, payment is allowed only when
     * the custom-plan box is checked.
     */
    private WXMember curWXMember;
    private CardPlan curCardPlan;

    private SMIDishPImpl smiDishP;

    /**
     * When true, dismiss keeps popWindow so that show can display it again. Cancel and a
     * successful recharge set it back to false before dismissing.
     */
    private boolean isHide = false;

    public interface MemberRechargeCardPlanEventListener {
        /**
         * Called for scan-code payments. In this path the popup itself makes no server call.
         */
        void codePaying(WXMember curWXMember, PayWay rechargePayWay, String rechargeFee);

        /**
         * Called for union-pay methods on an A8 device that has a card-pay setting turned on.
         */
        void bankCardPaying(WXMember curWXMember, PayWay rechargePayWay, String rechargeFee);

        /**
         * Called after the server accepts the recharge, before the popup closes.
         */
        void rechargeSuccess();
    }

    public void setHide(boolean isHide) {
        this.isHide = isHide;
    }

    public void setMemberRechargeCardPlanEventListener(MemberRechargeCardPlanEventListener memberRechargeCardPlanEventListener) {
        this.memberRechargeCardPlanEventListener = memberRechargeCardPlanEventListener;
    }

    /**
     * The context is cast to AppCompatActivity to reach its decor view, so any other context type
     * fails here. handleLogic runs before the window is built so that all views are wired by the
     * time it appears.
     */
    public MemberRechargeCardPlanPopWindow(Context context) {
        super(context);

        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_member_recharge_card_plan, null);
        handleLogic(contentView);
        popWindow = new PopupWindowBuilder(context)
                .setView(contentView)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                .create()
                .showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);

    }

    private void handleLogic(View contentView) {
        // Enter starts payment. Cancel clears isHide so that dismiss releases the window for good.
        // The other views registered below match neither case and so do nothing when clicked.
        View.OnClickListener onClickListener = v -> {
            switch (v.getId()) {
                case R.id.tvMemberRechargeEnter:
                    memberRechargePayment(contentView.getContext());
                    break;
                case R.id.tvMemberRechargeCancel:
                    setHide(false);
                    dismiss();
                    break;
            }
        };
        llMemberRechargeFee = (LinearLayout) contentView.findViewById(R.id.llMemberRechargeFee);
        etMemberRechargeFee = (EditText) contentView.findViewById(R.id.etMemberRechargeFee);
        etMemberRechargeFee.setOnFocusChangeListener((v, hasFocus) -> isRechargeFeeOnFocus = hasFocus);
        llMemberRechargePlan = (LinearLayout) contentView.findViewById(R.id.llMemberRechargePlan);
        etMemberRechargePlan = (EditText) contentView.findViewById(R.id.etMemberRechargePlan);
        isRechargeFeeOnFocus = true;

        llMemberRechargeGiveAmount = (LinearLayout) contentView.findViewById(R.id.llMemberRechargeGiveAmount);
        etMemberRechargeGiveAmount = (EditText) contentView.findViewById(R.id.etMemberRechargeGiveAmount);
        llMemberRechargeGiveIntegral = (LinearLayout) contentView.findViewById(R.id.llMemberRechargeGiveIntegral);
        etMemberRechargeGiveIntegral = (EditText) contentView.findViewById(R.id.etMemberRechargeGiveIntegral);
        cbMemberRechargeCustomPlan = (CheckBox) contentView.findViewById(R.id.cbMemberRechargeCustomPlan);

        etWXMemberAddSaleMan = (ChatEditText) contentView.findViewById(R.id.etWXMemberRechargeSaleMan);
        spWXMemberSaleMan = (SameSelectedSpinner) contentView.findViewById(R.id.spWXMemberRechargeSaleMan);

        gvMemberRechargePayWays = (GridViewForScrollView) contentView.findViewById(R.id.gvMemberRechargePayWays);
        rechargePayWayListAdapter = new RechargePayWayListAdapter();
        gvMemberRechargePayWays.setAdapter(rechargePayWayListAdapter);
        // At this point the field holds the empty initial list, so this call hides the grid until
        // the caller supplies pay ways.
        setRechargePayWays(rechargePayWays);
        // A pay way is accepted only if a plan is selected or custom is checked, and all four plan
        // fields are non-blank after trimming. For example, with custom checked and the give
        // amount left empty, the info-error toast appears and the previous selection stays.
        gvMemberRechargePayWays.setOnItemClickListener((parent, view1, position, id) -> {
            if (EmptyUtils.isEmpty(curCardPlan) && !cbMemberRechargeCustomPlan.isChecked()) {
                CustomToast.showShortToastSafe(contentView.getContext(),
                        contentView.getContext().getResources().getString(R.string.wx_member_recharge_plan_not_select),
                        R.layout.custom_view_custom_toast);
            } else if (!StringUtil.getValue(etMemberRechargeFee.getText()).trim().isEmpty() &&
                    !StringUtil.getValue(etMemberRechargePlan.getText()).trim().isEmpty() &&
                    !StringUtil.getValue(etMemberRechargeGiveAmount.getText()).trim().isEmpty() &&
                    !StringUtil.getValue(etMemberRechargeGiveIntegral.getText()).trim().isEmpty()) {
                // The position is used to index rechargePayWays, the same list that
                // setRechargePayWays handed to the adapter.
                curRechargePayWay = rechargePayWays.get(position);
                if (rechargePayWayListAdapter != null) {
                    rechargePayWayListAdapter.setSelectPos(position);
                }
            } else {
                CustomToast.showShortToastSafe(contentView.getContext(),
                        contentView.getResources().getString(R.string.wx_member_recharge_plan_info_error),
                        R.layout.custom_view_custom_toast);
            }
        });

        // Checking the box unlocks the fields, fills in the default custom plan name with the
        // cursor at its end, and clears the amounts. Unchecking restores the selected plan's
        // values, or clears the fields when no plan is selected, and locks the fields again.
        cbMemberRechargeCustomPlan.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Unlocks or locks the fields before their text changes.
            setRechargePlanInput(isChecked);
            if (isChecked) {
                etMemberRechargePlan.setText(R.string.wx_member_custom_recharge_plan);
                etMemberRechargePlan.setSelection(StringUtil.getValue(etMemberRechargePlan.getText()).length());
                etMemberRechargeFee.setText("");
                etMemberRechargeGiveAmount.setText("");
                etMemberRechargeGiveIntegral.setText("");
            } else if (curCardPlan != null) {
                setMemberRechargeCardPlan(curWXMember, curCardPlan);
            } else {
                etMemberRechargePlan.setText("");
                etMemberRechargeFee.setText("");
                etMemberRechargeGiveAmount.setText("");
                etMemberRechargeGiveIntegral.setText("");
            }
        });

        tvMemberRechargeEnter = (TextView) contentView.findViewById(R.id.tvMemberRechargeEnter);
        tvMemberRechargeCancel = (TextView) contentView.findViewById(R.id.tvMemberRechargeCancel);
        tvMemberRechargeEnter.setOnClickListener(onClickListener);
        tvMemberRechargeCancel.setOnClickListener(onClickListener);

        llMemberRechargeFee.setOnClickListener(onClickListener);
        etMemberRechargePlan.setOnClickListener(onClickListener);
        llMemberRechargeGiveAmount.setOnClickListener(onClickListener);
        etMemberRechargeGiveAmount.setOnClickListener(onClickListener);
        llMemberRechargeGiveIntegral.setOnClickListener(onClickListener);
        etMemberRechargeGiveIntegral.setOnClickListener(onClickListener);

        // Runs last because the spinner listener writes into etWXMemberAddSaleMan, which has been
        // looked up above.
        saleMansDataInit(contentView.getContext());
    }

    /**
     * Loads salesperson names from the database only while the list is empty. If there are still
     * none, it adds the current operator's name (PeopleName, or UserName in online mode), so the
     * spinner always has at least one entry.
     */
    private void saleMansDataInit(Context context) {
        if (spWXMemberSaleMan != null) {
            if (EmptyUtils.isEmpty(saleMans)) {
                ArrayList<String> allSaleMans = SMIDishDBOperateUtil.getAllSaleMans(context);
                if (!EmptyUtils.isEmpty(allSaleMans)) {
                    saleMans.clear();
                    saleMans.addAll(allSaleMans);
                }
            }

            if (EmptyUtils.isEmpty(saleMans)) {
                String peopleName = SPUtil.getSPData("PeopleName");
                if (SPUtil.getSPBooleanData("OnlineMode"))
                    peopleName = SPUtil.getSPData("UserName");
                saleMans.add(peopleName);
            }
            // Overrides both the closed view and the drop-down rows so that their built-in text1
            // label is centred.
            saleMansAdapter = new ArrayAdapter<String>(spWXMemberSaleMan.getContext(),
                    android.R.layout.simple_spinner_item, saleMans) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    return setCentered(super.getView(position, convertView, parent));
                }

                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    return setCentered(super.getDropDownView(position, convertView, parent));
                }

                private View setCentered(View view) {
                    TextView textView = (TextView) view.findViewById(android.R.id.text1);
                    textView.setGravity(Gravity.CENTER);
                    return view;
                }
            };
            saleMansAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spWXMemberSaleMan.setAdapter(saleMansAdapter);
            spWXMemberSaleMan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes saleMans, the list backing the adapter. A later pick copies
                    // the name into the editable salesperson field and puts the cursor at its end.
                    String proposerName = saleMans.get(position);
                    if (etWXMemberAddSaleMan != null) {
                        // The first selection comes from the spinner's own initialisation and is skipped
                        if (!isSaleManInit) {
                            etWXMemberAddSaleMan.setText(proposerName);
                            etWXMemberAddSaleMan.setSelection(etWXMemberAddSaleMan.getText().length());
                        } else {
                            isSaleManInit = false;
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    /**
     * Toggles all four plan fields together, both whether they are enabled and whether focus
     * brings up the input. Passing false locks them to a preset plan's values.
     */
    private void setRechargePlanInput(boolean isChecked) {
        InputKeyboardUtil.setEditTextShowInputOnFocus(etMemberRechargePlan, isChecked);
        etMemberRechargePlan.setEnabled(isChecked);
        InputKeyboardUtil.setEditTextShowInputOnFocus(etMemberRechargeFee, isChecked);
        etMemberRechargeFee.setEnabled(isChecked);
        InputKeyboardUtil.setEditTextShowInputOnFocus(etMemberRechargeGiveAmount, isChecked);
        etMemberRechargeGiveAmount.setEnabled(isChecked);
        InputKeyboardUtil.setEditTextShowInputOnFocus(etMemberRechargeGiveIntegral, isChecked);
        etMemberRechargeGiveIntegral.setEnabled(isChecked);
    }

    /**
     * Redisplays the existing window only if it survived the last dismiss, that is, if isHide was
     * true then. Otherwise a new instance is needed.
     */
    public void show(Context context) {
        if (popWindow != null) {
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Closes the base popup and the shown window. The shown window is dropped unless isHide asks
     * for it to be kept.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (popWindow != null) {
            popWindow.dismiss();
            if (!isHide) {
                popWindow = null;
            }
        }
    }

    /**
     * Stores the member and plan, copies the plan's name, pay amount, give amount and give points
     * into the fields, and locks them. curCardPlan must be non-null once the fields exist, because
     * its members are read directly.
     */
    public void setMemberRechargeCardPlan(WXMember curWXMember, CardPlan curCardPlan) {
        this.curWXMember = curWXMember;
        this.curCardPlan = curCardPlan;
        if (etMemberRechargePlan != null)
            etMemberRechargePlan.setText(StringUtil.getValue(this.curCardPlan.name));
        if (etMemberRechargeFee != null)
            etMemberRechargeFee.setText(StringUtil.getDecimalStrValue(this.curCardPlan.payAmount));
        if (etMemberRechargeGiveAmount != null)
            etMemberRechargeGiveAmount.setText(StringUtil.getDecimalStrValue(this.curCardPlan.giveAmount));
        if (etMemberRechargeGiveIntegral != null)
            etMemberRechargeGiveIntegral.setText(StringUtil.getDecimalStrValue(this.curCardPlan.giveInterge));
        setRechargePlanInput(false);
    }

    /**
     * A non-empty list becomes the backing list, is passed to the adapter and shows the grid. A
     * null or empty list clears the current list and hides the grid.
     */
    public void setRechargePayWays(ArrayList<PayWay> rechargePayWays) {
        if (!EmptyUtils.isEmpty(rechargePayWays)) {
            this.rechargePayWays = rechargePayWays;
            if (gvMemberRechargePayWays != null)
                gvMemberRechargePayWays.setVisibility(View.VISIBLE);
            if (rechargePayWayListAdapter != null)
                rechargePayWayListAdapter.addNewPayWays(rechargePayWays);
        } else {
            this.rechargePayWays.clear();
            if (gvMemberRechargePayWays != null)
                gvMemberRechargePayWays.setVisibility(View.GONE);
        }
    }

    /**
     * Checks the input in order: plan name, pay amount, then defaults for the give values, then
     * that a plan or custom entry exists, then that a pay way is chosen. Each failure shows a
     * toast and stops. Once all checks pass, the chosen pay way decides how payment goes on.
     */
    private void memberRechargePayment(Context context) {
        if (StringUtil.getValue(etMemberRechargePlan.getText().toString()).isEmpty()) {
            CustomToast.showShortToastSafe(context,
                    context.getResources().getString(R.string.wx_member_recharge_plan_empty),
                    R.layout.custom_view_custom_toast);
            return;
        } else {
            rechargeFee = etMemberRechargeFee.getText().toString();
            if (StringUtil.getValue(rechargeFee).isEmpty()) {
                CustomToast.showShortToastSafe(context,
                        context.getResources().getString(R.string.wx_memebr_recharge_fee_empty),
                        R.layout.custom_view_custom_toast);
                return;
            }

            // Blank give fields become "0" rather than blocking payment.
            rechargeGiveAm = etMemberRechargeGiveAmount.getText().toString();
            if (StringUtil.getValue(rechargeGiveAm).isEmpty())
                rechargeGiveAm = "0";

            rechargeGiveIntegral = etMemberRechargeGiveIntegral.getText().toString();
            if (StringUtil.getValue(rechargeGiveIntegral).isEmpty())
                rechargeGiveIntegral = "0";
        }

        // Checked after the fields are read, so a plan name left in the field is not enough
        // without a selected plan or the custom box.
        if (!cbMemberRechargeCustomPlan.isChecked() && curCardPlan == null) {
            CustomToast.showShortToastSafe(context,
                    context.getResources().getString(R.string.wx_member_recharge_plan_empty),
                    R.layout.custom_view_custom_toast);
            return;
        }
        payOrderSn = getMemberRechargePayOrderSn();
        PrinterProgress printerProgress = new PrinterProgress();

        if (!EmptyUtils.isEmpty(curRechargePayWay)) {
            // A pay way counts as code payment when its dbOpration is non-blank, is not the
            // "without" or null resource strings, and contains the Ali, WeChat or online-scan
            // type. It also counts when its payWayId is 101 or 102.
            if ((!StringUtil.getValue(curRechargePayWay.dbOpration).trim().isEmpty() &&
                    (!StringUtil.getValue(curRechargePayWay.dbOpration).trim().equals(
                            context.getResources().getString(R.string.without))) &&
                    (!StringUtil.getValue(curRechargePayWay.dbOpration).trim().equals(
                            context.getResources().getString(R.string.null_string))) &&
                    (StringUtil.getValue(curRechargePayWay.dbOpration).trim().contains(PayWayType.ALI_PAY.getPayWayType()) ||
                            StringUtil.getValue(curRechargePayWay.dbOpration).trim().contains(PayWayType.WX_PAY.getPayWayType()) ||
                            StringUtil.getValue(curRechargePayWay.dbOpration).trim().contains(PayWayType.ONLINE_SCAN_PAY.getPayWayType()))) ||
                    (!StringUtil.getValue(curRechargePayWay.payWayId).trim().isEmpty() &&
                            (StringUtil.getValue(curRechargePayWay.payWayId).trim().equals("101") ||
                                    StringUtil.getValue(curRechargePayWay.payWayId).trim().equals("102")))) {
                if (memberRechargeCardPlanEventListener != null)
                    memberRechargeCardPlanEventListener.codePaying(curWXMember, curRechargePayWay, rechargeFee);
            } else if (printerProgress.isAPOSA8() && (SPUtil.getSPBooleanData("A8OldCardPay") || SPUtil.getSPBooleanData("A8NewCardPay"))) {
                if ((!StringUtil.getValue(curRechargePayWay.type).trim().isEmpty() &&
                        StringUtil.getValue(curRechargePayWay.type).trim().equals(PayWayType.UNION_PAY.getPayWayType()))) {
                    if (memberRechargeCardPlanEventListener != null)
                        memberRechargeCardPlanEventListener.bankCardPaying(curWXMember, curRechargePayWay, rechargeFee);
                } else {
                    memberRechargePay(context);
                }
            } else {
                memberRechargePay(context);
            }
        } else {
            // Reached when no pay way has been picked in the grid.
            CustomToast.showShortToastSafe(context, R.string.wx_member_recharge_pay_way_empty,
                    R.layout.custom_view_custom_toast);
        }
    }

    /**
     * Joins the shop id, the member's card number, the current month and day ("MMdd") and a
     * three-character random code. curWXMember must already be set.
     */
    private String getMemberRechargePayOrderSn() {
        return SPUtil.getSPData("ShopId") + StringUtil.getValue(curWXMember.cardSn)
                + TimeUtils.getCurTimeString(new SimpleDateFormat("MMdd", Locale.getDefault()))
                + StringUtil.randomCode(3);
    }

    /**
     * Uses the operator's work number and name, switching to UserNCode and UserName in online
     * mode. The fee is always taken from the field. The give values are sent only for a custom
     * plan, and as empty strings for a preset plan. curRechargePayWay must be non-null because its
     * name is read.
     */
    public void memberRechargePay(Context context) {
        if (smiDishP == null)
            smiDishP = new SMIDishPImpl();

        String curShopId = SPUtil.getSPData("ShopId");
        String receiptNCode = SPUtil.getSPData("WorkNumber");
        String receiptName = SPUtil.getSPData("PeopleName");
        if (SPUtil.getSPBooleanData("OnlineMode")) {
            receiptNCode = SPUtil.getSPData("UserNCode");
            receiptName = SPUtil.getSPData("UserName");
        }
        String rechargePlanFee = etMemberRechargeFee.getText().toString().trim();
        String rechargePlanGiveAm = "", rechargePlanGiveIntegral = "";
        boolean isCustomPlan = false;
        if (cbMemberRechargeCustomPlan.isChecked()) {
            isCustomPlan = true;
            rechargePlanGiveAm = etMemberRechargeGiveAmount.getText().toString().trim();
            rechargePlanGiveIntegral = etMemberRechargeGiveIntegral.getText().toString().trim();
        }
        // The salesperson is whatever text is in the field, whether picked from the spinner or
        // typed.
        String saleMan = StringUtil.getValue(etWXMemberAddSaleMan.getText().toString());

        smiDishP.memberCardRecharge(context, curShopId, curWXMember, isCustomPlan, curCardPlan,
                StringUtil.getValue(curRechargePayWay.name), receiptNCode, receiptName, saleMan,
                rechargePlanFee, rechargePlanGiveAm, rechargePlanGiveIntegral, new ApiCallback<BaseModel>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(BaseModel model) {
                        // Prefers the server's message and falls back to the standard success text
                        // when the message is missing or blank.
                        if (!EmptyUtils.isEmpty(model) && !StringUtil.getValue(model.message).trim().isEmpty())
                            CustomToast.showShortToastSafe(context, StringUtil.getValue(model.message),
                                    R.layout.custom_view_custom_toast);
                        else
                            CustomToast.showShortToastSafe(context, R.string.wx_member_recharge_success,
                                    R.layout.custom_view_custom_toast);
                        if (memberRechargeCardPlanEventListener != null)
                            memberRechargeCardPlanEventListener.rechargeSuccess();
                        // Clearing isHide first makes dismiss release the window, so this instance
                        // cannot be shown again.
                        MemberRechargeCardPlanPopWindow.this.setHide(false);
                        MemberRechargeCardPlanPopWindow.this.dismiss();
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        String logMsg;
                        // A blank error message gives the generic failure text alone; otherwise
                        // the server's message follows a colon. The popup stays open so the
                        // recharge can be tried again.
                        if (StringUtil.getValue(errorMessage).trim().isEmpty()) {
                            logMsg = context.getResources().getString(R.string.wx_member_recharge_error);
                        } else {
                            logMsg = context.getResources().getString(R.string.wx_member_recharge_error) + ":"
                                    + errorMessage;
                        }
                        CustomToast.showShortToastSafe(context, StringUtil.getValue(logMsg),
                                R.layout.custom_view_custom_toast);
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }
}
