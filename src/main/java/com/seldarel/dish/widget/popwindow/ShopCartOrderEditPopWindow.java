/*
 * Shows a full-screen popup over the activity where staff edit an order's table number, table-dish
 * value and remarks before confirming it. setOrderEditInfo fills the views from static fields on
 * Constant. On confirm, checkOrderDinnerInput and updateOrderRemark write the edited values back
 * into those same fields, so Constant is the state shared between this popup and its caller.
 * Confirmation happens at once, except offline with OrderDishTableAfterInput set and not a scanner
 * order: then getVerifyTableResult first checks the typed table with the server, and its onFinish
 * callback confirms only when the result is valid. The caller learns each outcome through
 * OnOrderEditEventListener.
 */
package com.seldarel.dish.widget.popwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.seldarel.dish.R;
import com.seldarel.dish.entity.TableInfoData;
import com.seldarel.dish.entity.db.Annotate;
import com.seldarel.dish.net.ApiCallback;
import com.seldarel.dish.net.model.BaseModel;
import com.seldarel.dish.presenter.Constant;
import com.seldarel.dish.presenter.SMIDishPImpl;
import com.seldarel.dish.util.ExceptionUtil;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.util.keyboard.InputKeyboardUtil;
import com.seldarel.dish.widget.ChatEditText;
import com.seldarel.dish.widget.CustomToast;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

//订单编辑弹窗
public class ShopCartOrderEditPopWindow extends CustomPopWindow {
    private FrameLayout popShopCartOrderEdit;
    private ImageView ivShopCartOrderEditBack, ivShopCartOrderEditAffirm;
    private TextView tvShopCartOrderEditRemark;

    private LinearLayout llShopCartOrderEditTableNo, llShopCartOrderEditTableDish, llShopCartOrderRemark, llShopCarOrderEditRemark;
    private ChatEditText etShopCartOrderEditTableNo, etShopCartOrderEditTableDish, etShopCartOrderEditRemark;

    private TagFlowLayout tflShopCartOrderEditRemark;
    /**
     * Remark tags shown in the flow layout. The layout's selected positions index into this list,
     * so it must be the list the current adapter was built from.
     */
    private ArrayList<Annotate> orderAnnotateData = new ArrayList<>();
    private TagAdapter<Annotate> annotateAdapter = null;

    private ArrayList<Annotate> annotates = new ArrayList<>();

    /**
     * Free-text remark, copied to Constant.orderRemark on confirm and read back from it by
     * setOrderRemark.
     */
    private String manualOrderRemark = "";
    /**
     * Set by setOrderEditInfo. When true, the table, table-dish and remark rows are hidden,
     * checkOrderDinnerInput always passes, and confirm skips table verification.
     */
    private boolean isCustomerScanner = false;
    /**
     * Set by setOrderEditInfo; it selects which table status getVerifyTableResult accepts.
     */
    private boolean isAdd = false;
    /**
     * Reset in onStart, set to true in onSuccess only for an acceptable table, and read in
     * onFinish to decide whether to confirm.
     */
    private boolean isValidEmptyTable = false;

    /**
     * May be null; every call through it is guarded.
     */
    private OnOrderEditEventListener orderEditEventListener;

    /**
     * The window actually shown. dismiss sets it to null, after which show does nothing and
     * isShowing returns false.
     */
    private CustomPopWindow popWindow;
    /**
     * Created on the first verification request and reused for later ones.
     */
    private SMIDishPImpl smiDishP;

    /**
     * The context is cast to AppCompatActivity, so it must be one. The popup is shown during
     * construction, so setOrderEditInfo fills the views while the popup is already visible.
     */
    public ShopCartOrderEditPopWindow(Context context) {
        super(context);
        View customer = LayoutInflater.from(context).inflate(R.layout.pop_shop_cart_order_edit, null);
        // Runs before the window is built so every view field and listener exists once the popup
        // appears.
        handleLogic(customer);
        popWindow = new PopupWindowBuilder(context)
                .setView(customer)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                .create()
                .showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    public void setOrderEditEventListener(OnOrderEditEventListener orderEditEventListener) {
        this.orderEditEventListener = orderEditEventListener;
    }

    //业务逻辑
    @SuppressLint("ClickableViewAccessibility")
    private void handleLogic(View contentView) {
        // One listener serves every clickable view and dispatches on the view id.
        View.OnClickListener onClickListener = v -> {
            switch (v.getId()) {
                // Taps on the background, the remark row or the tag area close the keyboard for
                // all three input fields.
                case R.id.popShopCartOrderEdit:
                case R.id.llShopCarOrderEditRemark:
                case R.id.tflShopCartOrderEditRemark:
                    InputKeyboardUtil.hideSoftInputFromWindow(contentView.getContext(), etShopCartOrderEditRemark);
                    InputKeyboardUtil.hideSoftInputFromWindow(contentView.getContext(), etShopCartOrderEditTableNo);
                    InputKeyboardUtil.hideSoftInputFromWindow(contentView.getContext(), etShopCartOrderEditTableDish);
                    break;
                case R.id.llShopCartOrderEditTableDish:
                    InputKeyboardUtil.showSoftInputFromWindow(contentView.getContext(), etShopCartOrderEditTableDish);
                    break;
                case R.id.llShopCartOrderEditTableNo:
                    // Opens the keyboard only in the mode where the table field is enabled
                    // (offline with OrderDishTableAfterInput), matching the test used when the
                    // field is enabled below.
                    if (!SPUtil.getSPBooleanData("OnlineMode") && SPUtil.getSPBooleanData("OrderDishTableAfterInput"))
                        InputKeyboardUtil.showSoftInputFromWindow(contentView.getContext(), etShopCartOrderEditTableNo);
                    break;
                case R.id.ivShopCartOrderEditBack:
                    // Back closes the popup without writing anything to Constant, then notifies
                    // the listener.
                    dismiss();
                    if (orderEditEventListener != null)
                        orderEditEventListener.dismiss();
                    break;
                case R.id.ivShopCartOrderEditAffirm:
                    // Table input is possible only offline with OrderDishTableAfterInput set. In
                    // that case the typed table must be verified by the server before the order is
                    // confirmed, unless it is a scanner order. Otherwise only the dish field is
                    // checked and confirmation is immediate.
                    boolean isMobileVerify = !SPUtil.getSPBooleanData("OnlineMode")
                            && SPUtil.getSPBooleanData("OrderDishTableAfterInput");
                    if (!isMobileVerify || isCustomerScanner) {
                        // A true result means the table-dish value was rejected and a toast was
                        // shown; break keeps the popup open.
                        if (checkOrderDinnerInput())
                            break;
                        // Remarks are saved before dismissing, so Constant already holds the edits
                        // when orderEditAffirm runs.
                        updateOrderRemark();
                        dismiss();
                        if (orderEditEventListener != null)
                            orderEditEventListener.orderEditAffirm();
                    } else {
                        // isCustomerScanner is always false here, because scanner orders take the
                        // first branch.
                        if (etShopCartOrderEditTableNo != null && !isCustomerScanner) {
                            Constant.orderTableNo = etShopCartOrderEditTableNo.getText().toString().trim();
                            // A blank or zero table number clears Constant.orderTableNo, shows a
                            // toast and keeps the popup open without any request.
                            if (EmptyUtils.isEmpty(Constant.orderTableNo) || Constant.orderTableNo.trim().isEmpty() ||
                                    StringUtil.isStringZero(Constant.orderTableNo)) {
                                Constant.orderTableNo = "";
                                CustomToast.showShortToastSafe(etShopCartOrderEditTableNo.getContext(), R.string.dish_order_change_table_no_is_empty, R.layout.custom_view_custom_toast);
                                break;
                            }

                            // Confirmation continues asynchronously in onFinish of the
                            // verification callback. Scanner orders are confirmed by the branch
                            // above without a request.
                            getVerifyTableResult(etShopCartOrderEditTableNo.getContext(), "", Constant.orderTableNo);
                        }
                    }
                    break;
            }
        };

        // Strips leading zeros from the table number as it is typed.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String tableNo = s.toString().trim();
                // Examples: "007" parses to 7 and becomes "7". "00" is caught by the "00" test and
                // becomes "0". A lone "0" parses to zero and is not "00", so it is left unchanged.
                if (!EmptyUtils.isEmpty(tableNo) && tableNo.startsWith("0") && (Integer.parseInt(tableNo) != 0 || tableNo.equalsIgnoreCase("00"))) {
                    String noZeroTableNo = String.valueOf(Integer.valueOf(tableNo));
                    // setText runs afterTextChanged again. The new text either no longer starts
                    // with zero or is a single "0", so the second pass changes nothing. Moving the
                    // selection keeps the cursor after the last digit.
                    etShopCartOrderEditTableNo.setText(noZeroTableNo);
                    etShopCartOrderEditTableNo.setSelection(noZeroTableNo.length());
                }
            }
        };

        // Same leading-zero handling as the table-number watcher, applied to the table-dish field.
        TextWatcher tableDishTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String dish = s.toString().trim();
                // Example: "012" becomes "12", and "00" becomes "0".
                if (!EmptyUtils.isEmpty(dish) && dish.startsWith("0") && (Integer.parseInt(dish) != 0 || dish.equalsIgnoreCase("00"))) {
                    String noZeroDish = String.valueOf(Integer.valueOf(dish));
                    etShopCartOrderEditTableDish.setText(noZeroDish);
                    etShopCartOrderEditTableDish.setSelection(noZeroDish.length());
                }
            }
        };

        // Shared by all three fields. Done, Send or an Enter key-down hides the keyboard for every
        // field.
        TextView.OnEditorActionListener editorActionListener = (v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE ||
                    actionId == EditorInfo.IME_ACTION_SEND ||
                    (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
                InputKeyboardUtil.hideSoftInputFromWindow(etShopCartOrderEditTableNo.getContext(), etShopCartOrderEditTableNo);
                InputKeyboardUtil.hideSoftInputFromWindow(etShopCartOrderEditTableDish.getContext(), etShopCartOrderEditTableDish);
                InputKeyboardUtil.hideSoftInputFromWindow(etShopCartOrderEditRemark.getContext(), etShopCartOrderEditRemark);
            }
            // Returns true for every action, so the IME action counts as handled even when it is
            // not one of the three above.
            return true;
        };

        popShopCartOrderEdit = contentView.findViewById(R.id.popShopCartOrderEdit);
        ivShopCartOrderEditBack = contentView.findViewById(R.id.ivShopCartOrderEditBack);
        ivShopCartOrderEditAffirm = contentView.findViewById(R.id.ivShopCartOrderEditAffirm);
        llShopCartOrderEditTableNo = contentView.findViewById(R.id.llShopCartOrderEditTableNo);
        etShopCartOrderEditTableNo = contentView.findViewById(R.id.etShopCartOrderEditTableNo);
        llShopCartOrderEditTableDish = contentView.findViewById(R.id.llShopCartOrderEditTableDish);
        etShopCartOrderEditTableDish = contentView.findViewById(R.id.etShopCartOrderEditTableDish);
        // The table number is editable only offline with OrderDishTableAfterInput set. In every
        // other mode it is display-only, filled from Constant by setOrderEditInfo.
        etShopCartOrderEditTableNo.setEnabled(!SPUtil.getSPBooleanData("OnlineMode") && SPUtil.getSPBooleanData("OrderDishTableAfterInput"));
        llShopCarOrderEditRemark = contentView.findViewById(R.id.llShopCarOrderEditRemark);
        tvShopCartOrderEditRemark = contentView.findViewById(R.id.tvShopCartOrderEditRemark);
        tflShopCartOrderEditRemark = contentView.findViewById(R.id.tflShopCartOrderEditRemark);
        llShopCartOrderRemark = contentView.findViewById(R.id.llShopCartOrderRemark);
        etShopCartOrderEditRemark = contentView.findViewById(R.id.etShopCartOrderEditRemark);

        ivShopCartOrderEditBack.setOnClickListener(onClickListener);
        ivShopCartOrderEditAffirm.setOnClickListener(onClickListener);

        tvShopCartOrderEditRemark.setOnClickListener(onClickListener);
        llShopCarOrderEditRemark.setOnClickListener(onClickListener);
        tflShopCartOrderEditRemark.setOnClickListener(onClickListener);

        //外围事件
        popShopCartOrderEdit.setOnClickListener(onClickListener);
        llShopCartOrderEditTableDish.setOnClickListener(onClickListener);
        llShopCartOrderEditTableNo.setOnClickListener(onClickListener);

        // Only the two numeric fields get zero-stripping watchers; the remark field only hides the
        // keyboard on its action key.
        etShopCartOrderEditTableNo.addTextChangedListener(textWatcher);
        etShopCartOrderEditTableNo.setOnEditorActionListener(editorActionListener);

        etShopCartOrderEditTableDish.addTextChangedListener(tableDishTextWatcher);
        etShopCartOrderEditTableDish.setOnEditorActionListener(editorActionListener);

        etShopCartOrderEditRemark.setOnEditorActionListener(editorActionListener);
    }

    /**
     * Copies the popup's remark state into Constant. Each block is skipped when its view is null.
     */
    private void updateOrderRemark() {
        if (tflShopCartOrderEditRemark != null) {
            Set<Integer> selectPos = tflShopCartOrderEditRemark.getSelectedList();
            // Clears and refills the existing list instead of replacing it, so any other reference
            // to Constant.orderAnnotates sees the new selection. Selected tags are kept in list
            // order.
            Constant.orderAnnotates.clear();
            Constant.orderAnnotates.addAll(getChangeAnnotateBySelectPos(selectPos));
        }

        if (etShopCartOrderEditRemark != null) {
            // The remark is stored trimmed, and an empty remark is normalised to "".
            manualOrderRemark = etShopCartOrderEditRemark.getText().toString().trim();
            Constant.orderRemark = manualOrderRemark;
            if (EmptyUtils.isEmpty(Constant.orderRemark))
                Constant.orderRemark = "";
        }
    }

    /**
     * Validates the table-dish field and writes its trimmed value to Constant.orderTableDish even
     * when it is accepted. Returns true when the value is rejected: blank or zero, in which case a
     * toast is shown and the stored value is cleared. Scanner orders always return false.
     */
    private boolean checkOrderDinnerInput() {
        if (etShopCartOrderEditTableDish != null && !isCustomerScanner) {
            Constant.orderTableDish = etShopCartOrderEditTableDish.getText().toString().trim();
            if (EmptyUtils.isEmpty(Constant.orderTableDish) || Constant.orderTableDish.trim().isEmpty() ||
                    StringUtil.isStringZero(Constant.orderTableDish)) {
                Constant.orderTableDish = "";
                CustomToast.showShortToastSafe(etShopCartOrderEditTableDish.getContext(), R.string.dish_order_change_table_dish_is_empty, R.layout.custom_view_custom_toast);
                return true;
            }
        }

        return false;
    }

    /**
     * Call after construction to set the order mode and fill the views from Constant. It ends by
     * refreshing the remark tags and text.
     */
    public void setOrderEditInfo(boolean isCustomerScanner, boolean isAdd) {
        this.isCustomerScanner = isCustomerScanner;
        this.isAdd = isAdd;
        if (!isCustomerScanner) {
            if (llShopCartOrderEditTableNo != null) {
                llShopCartOrderEditTableNo.setVisibility(View.VISIBLE);
                if (etShopCartOrderEditTableNo != null) {
                    // The table row is hidden only when the field is not editable (online, or
                    // after-input off) and no non-zero table number is stored. Example: online
                    // with Constant.orderTableNo "12" shows the row read-only with "12"; online
                    // with "" hides it.
                    if ((SPUtil.getSPBooleanData("OnlineMode") || !SPUtil.getSPBooleanData("OrderDishTableAfterInput")) &&
                            (EmptyUtils.isEmpty(Constant.orderTableNo) || Constant.orderTableNo.trim().isEmpty() || !StringUtil.isStringNotZero(Constant.orderTableNo))) {
                        llShopCartOrderEditTableNo.setVisibility(View.GONE);
                    } else {
                        llShopCartOrderEditTableNo.setVisibility(View.VISIBLE);
                        etShopCartOrderEditTableNo.setText(Constant.orderTableNo);
                        etShopCartOrderEditTableNo.setSelection(StringUtil.getValue(Constant.orderTableNo).length());
                    }
                }
            }

            if (llShopCartOrderEditTableDish != null) {
                llShopCartOrderEditTableDish.setVisibility(View.VISIBLE);
                if (etShopCartOrderEditTableDish != null) {
                    // Prefilled only when a non-blank value is stored; otherwise the field keeps
                    // whatever it already holds.
                    if (!EmptyUtils.isEmpty(Constant.orderTableDish) && !Constant.orderTableDish.trim().isEmpty()) {
                        etShopCartOrderEditTableDish.setText(Constant.orderTableDish);
                        etShopCartOrderEditTableDish.setSelection(StringUtil.getValue(Constant.orderTableDish).length());
                    }
                }
            }

            if (llShopCartOrderRemark != null)
                llShopCartOrderRemark.setVisibility(View.VISIBLE);
        } else {
            // Scanner orders hide all three input rows, matching the input checks that are skipped
            // for them.
            if (llShopCartOrderEditTableNo != null)
                llShopCartOrderEditTableNo.setVisibility(View.GONE);

            if (llShopCartOrderEditTableDish != null)
                llShopCartOrderEditTableDish.setVisibility(View.GONE);

            if (llShopCartOrderRemark != null)
                llShopCartOrderRemark.setVisibility(View.GONE);
        }

        // Runs for both scanner and non-scanner orders.
        setOrderRemark();
    }

    /**
     * Reloads the remark tags, builds a new adapter on each call, restores the selection stored in
     * Constant.orderAnnotates, then fills and shows or hides the free-text remark.
     */
    private void setOrderRemark() {
        if (tflShopCartOrderEditRemark != null) {
            //刷新订单备注
            orderAnnotateData = Constant.getOrderAnnotates(tflShopCartOrderEditRemark.getContext());
            // With no tags, both the remark title and the tag area are hidden.
            if (EmptyUtils.isEmpty(orderAnnotateData)) {
                tvShopCartOrderEditRemark.setVisibility(View.GONE);
                tflShopCartOrderEditRemark.setVisibility(View.GONE);
            } else {
                tvShopCartOrderEditRemark.setVisibility(View.VISIBLE);
                tflShopCartOrderEditRemark.setVisibility(View.VISIBLE);

                //设置适配数据
                annotateAdapter = new TagAdapter<Annotate>(orderAnnotateData) {
                    @SuppressLint("InflateParams")
                    @Override
                    public View getView(FlowLayout parent, int position, Annotate annotate) {
                        @SuppressLint("InflateParams")
                        TextView tv = (TextView) LayoutInflater.from(tflShopCartOrderEditRemark.getContext()).inflate(
                                R.layout.list_item_menu_annotate_edit_info, tflShopCartOrderEditRemark, false);
                        tv.setText(annotate.name);
                        return tv;
                    }
                };
                tflShopCartOrderEditRemark.setAdapter(annotateAdapter);
                // Tapping or selecting a tag hides the keyboard for all three fields so it does
                // not cover the tags.
                tflShopCartOrderEditRemark.setOnTagClickListener((view1, position, parent) -> {
                    InputKeyboardUtil.hideSoftInputFromWindow(etShopCartOrderEditRemark.getContext(), etShopCartOrderEditRemark);
                    InputKeyboardUtil.hideSoftInputFromWindow(etShopCartOrderEditTableNo.getContext(), etShopCartOrderEditTableNo);
                    InputKeyboardUtil.hideSoftInputFromWindow(etShopCartOrderEditTableDish.getContext(), etShopCartOrderEditTableDish);
                    return false;
                });
                tflShopCartOrderEditRemark.setOnSelectListener(selectPosSet -> {
                    InputKeyboardUtil.hideSoftInputFromWindow(etShopCartOrderEditRemark.getContext(), etShopCartOrderEditRemark);
                    InputKeyboardUtil.hideSoftInputFromWindow(etShopCartOrderEditTableNo.getContext(), etShopCartOrderEditTableNo);
                    InputKeyboardUtil.hideSoftInputFromWindow(etShopCartOrderEditTableDish.getContext(), etShopCartOrderEditTableDish);
                });

                // Ensures a non-null list before matching selections against it.
                if (EmptyUtils.isEmpty(Constant.orderAnnotates))
                    Constant.orderAnnotates = new ArrayList<>();

                // The selection is restored by matching field values rather than object identity,
                // because the tag list was just reloaded. Example: a stored remark with the same
                // annoId, annotateTypeId and name as the tag at position 2 selects position 2.
                Set<Integer> selPos = getAnnotateSelectPos(orderAnnotateData, Constant.orderAnnotates);
                if (selPos != null && !selPos.isEmpty())
                    annotateAdapter.setSelectedList(selPos);
            }
        }

        if (etShopCartOrderEditRemark != null) {
            manualOrderRemark = Constant.orderRemark;
            // The stored remark is written only when it is non-empty; otherwise the field's
            // current text stays.
            if (!(EmptyUtils.isEmpty(manualOrderRemark) || manualOrderRemark.isEmpty()))
                etShopCartOrderEditRemark.setText(manualOrderRemark);
        }

        // In SelfHelpModel the free-text remark field is hidden, while the tags stay visible.
        // updateOrderRemark still reads the field's text.
        boolean isSelfHelpMode = SPUtil.getSPBooleanData("SelfHelpModel");
        if (etShopCartOrderEditRemark != null)
            etShopCartOrderEditRemark.setVisibility(isSelfHelpMode ? View.GONE : View.VISIBLE);
    }

    /**
     * Maps selected positions back to remarks by walking the tag list in order. Example: the set
     * {2, 0} returns [item 0, item 2]. Positions outside the list are ignored.
     */
    private ArrayList<Annotate> getChangeAnnotateBySelectPos(Set<Integer> selectPosSet) {
        ArrayList<Annotate> selectAnnotates = new ArrayList<>();

        //根据选中的位置取出选中的备注
        for (int pos = 0; pos < orderAnnotateData.size(); pos++) {
            if (selectPosSet.contains(pos)) {
                Annotate annotate = orderAnnotateData.get(pos);
                selectAnnotates.add(annotate);
            }
        }

        return selectAnnotates;
    }

    /**
     * Returns the position of every tag that matches any selected remark on id, type id and name,
     * ignoring case. The set holds each position once, even if several selected entries match it.
     */
    private Set<Integer> getAnnotateSelectPos(ArrayList<Annotate> allAnnotates, ArrayList<Annotate> selAnnotates) {
        Set<Integer> selPos = new HashSet<>();

        for (int pos = 0; pos < allAnnotates.size(); pos++) {
            Annotate annotate = allAnnotates.get(pos);
            for (int selPosL = 0; selPosL < selAnnotates.size(); selPosL++) {
                Annotate annotateSel = selAnnotates.get(selPosL);
                if (annotate.annoId.equalsIgnoreCase(annotateSel.annoId) &&
                        annotate.annotateTypeId.equalsIgnoreCase(annotateSel.annotateTypeId) &&
                        annotate.name.equalsIgnoreCase(annotateSel.name)) {
                    selPos.add(pos);
                }
            }
        }

        return selPos;
    }

    //查询验证桌位信息
    public void getVerifyTableResult(final Context context, String mobile, String tableNo) {
        if (smiDishP == null)
            smiDishP = new SMIDishPImpl();

        // Offline requests use the stored work number and password; OnlineMode switches to the
        // UserNCode and UserPwd credentials.
        String workNumber = SPUtil.getSPData("WorkNumber");
        String staffPassword = SPUtil.getSPData("PeoplePwd");

        if (SPUtil.getSPBooleanData("OnlineMode")) {
            workNumber = SPUtil.getSPData("UserNCode");
            staffPassword = SPUtil.getSPData("UserPwd");
        }

        smiDishP.getTableInfo(context, mobile, tableNo, "find", workNumber, staffPassword, new ApiCallback<BaseModel<TableInfoData>>() {
            @Override
            public void onStart() {
                // Cleared at the start of each request so a true value left by an earlier request
                // cannot confirm this one.
                isValidEmptyTable = false;
            }

            @Override
            public void onSuccess(BaseModel<TableInfoData> model) {
                try {
                    // A missing model or data gives a generic error toast, and the flag stays
                    // false.
                    if (EmptyUtils.isEmpty(model) || EmptyUtils.isEmpty(model.data))
                        CustomToast.showShortToastSafe(context, context.getResources().getString(R.string.home_pop_verify_table_error),
                                R.layout.custom_view_custom_toast);
                    else {
                        String tableStatus = model.data.status;
                        // A blank status shows the server's message, or the generic error when
                        // that message is blank.
                        if (EmptyUtils.isEmpty(tableStatus) || tableStatus.trim().isEmpty()) {
                            String error = model.message;
                            if (EmptyUtils.isEmpty(error) || error.trim().isEmpty())
                                error = context.getResources().getString(R.string.home_pop_verify_table_error);
                            CustomToast.showShortToastSafe(context, StringUtil.getValue(error),
                                    R.layout.custom_view_custom_toast);
                        } else {
                            // When adding, only status "C" with non-blank tableInfo is accepted.
                            // Example: status "C" with blank tableInfo shows the table_is_empty
                            // toast instead.
                            if (isAdd) {
                                if (tableStatus.equalsIgnoreCase("C") && (!EmptyUtils.isEmpty(model.data) && !EmptyUtils.isEmpty(model.data.tableInfo) && !model.data.tableInfo.toString().trim().isEmpty()))
                                    isValidEmptyTable = true;
                                else
                                    CustomToast.showShortToastSafe(context, context.getResources().getString(R.string.home_pop_verify_table_is_empty),
                                            R.layout.custom_view_custom_toast);
                            } else {
                                // When not adding, the table is rejected only if its status is not
                                // "A" and its tableInfo is non-blank. Example: status "B" with
                                // blank tableInfo is accepted, while status "B" with tableInfo
                                // present shows the no_empty toast.
                                if (!tableStatus.equalsIgnoreCase("A") && (!EmptyUtils.isEmpty(model.data) && !EmptyUtils.isEmpty(model.data.tableInfo) && !model.data.tableInfo.toString().trim().isEmpty()))
                                    CustomToast.showShortToastSafe(context, context.getResources().getString(R.string.home_pop_verify_table_no_empty),
                                            R.layout.custom_view_custom_toast);
                                else
                                    isValidEmptyTable = true;
                            }
                        }
                    }
                } catch (Exception e) {
                    // The flag is still false here, so onFinish does nothing and the popup stays
                    // open; the exception message is appended to the generic error toast.
                    ExceptionUtil.pST(e);
                    CustomToast.showShortToastSafe(context, context.getResources().getString(R.string.home_pop_verify_table_error) +
                            StringUtil.getValue(e.getMessage()), R.layout.custom_view_custom_toast);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // HTTP 404 or 500 closes the popup and reports a server error to the listener,
                // instead of leaving the user to retry.
                if (code == 404 || code == 500) {
                    dismiss();
                    if (orderEditEventListener != null)
                        orderEditEventListener.onVerifyMobileServerError();
                } else if (!EmptyUtils.isEmpty(msg) && (msg.contains("ailed to connect") || msg.contains("o route to host"))) {
                    dismiss();
                    if (orderEditEventListener != null)
                        orderEditEventListener.onVerifyMobileServerError();
                } else if (!EmptyUtils.isEmpty(msg) && (msg.contains("timeout") || msg.contains("timed out") || msg.contains("TIMEOUT"))) {
                    // A timeout shows a toast and keeps the popup open so confirm can be tapped
                    // again.
                    CustomToast.showShortToastSafe(context, context.getResources().getString(R.string.home_pop_verify_time_out_error),
                            R.layout.custom_view_custom_toast);
                } else {
                    String error = msg;
                    // Blank messages, and those containing "xception" (such as "Exception" or
                    // "exception"), are replaced by the generic verification error.
                    if (EmptyUtils.isEmpty(error) || error.contains("xception") || error.trim().isEmpty())
                        error = context.getResources().getString(R.string.home_pop_verify_table_error);
                    CustomToast.showShortToastSafe(context, error, R.layout.custom_view_custom_toast);
                }
            }

            @Override
            public void onFinish() {
                // Repeats the direct-confirm steps, including the table-dish check, so a bad
                // table-dish value still keeps the popup open after a successful verification.
                if (isValidEmptyTable) {
                    if (checkOrderDinnerInput())
                        return;

                    updateOrderRemark();
                    dismiss();
                    if (orderEditEventListener != null)
                        orderEditEventListener.orderEditAffirm();
                }
            }
        });
    }

    /**
     * Reshows the inner window. After dismiss has nulled it, this has no effect, so a new instance
     * is needed to show the popup again.
     */
    public void show(Context context) {
        if (popWindow != null)
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    @Override
    public void dismiss() {
        // Closes both the inherited window and the inner one, then drops the inner reference so
        // later show and isShowing calls see it as gone.
        super.dismiss();
        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }
    }

    public boolean isShowing() {
        // False after dismiss, because the inner window reference is null by then.
        return popWindow != null && popWindow.getIsShowing();
    }

    /**
     * orderEditAffirm fires after Constant has been updated. dismiss fires after Back.
     * onVerifyMobileServerError fires after a server or connection failure, once the popup has
     * already closed.
     */
    public interface OnOrderEditEventListener {
        void orderEditAffirm();

        void dismiss();

        void onVerifyMobileServerError();
    }
}
