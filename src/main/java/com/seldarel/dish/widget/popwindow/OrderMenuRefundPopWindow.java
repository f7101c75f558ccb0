/*
 * Shows a full-screen popup where staff pick dishes of an order and the quantities to take back,
 * then submits the request and, on success, prints a refund slip. The caller builds it, which
 * inflates, wires and shows the layout, and then passes the order's rows to setRefundMenuDataList;
 * that method also records each row's ordered quantity as a cap in maxQuantities, keyed by row
 * index. The list adapter reports checkbox and quantity edits back here, and the confirm button
 * checks every row against its cap and turns valid rows into RefundMenu entries, with a set dish
 * also pulling in its component rows. handleRefundData sends these with credentials read from
 * SPUtil, and on success it waits two seconds before closing and passing refundData and the remark
 * to the OnOrderMenuRefundClick listener, while printing starts through v1SOrderRefundPrint
 * depending on device flags.
 */
package com.seldarel.dish.widget.popwindow;

import android.content.Context;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.seldarel.dish.R;
import com.seldarel.dish.adapter.MenuRefundListAdapter;
import com.seldarel.dish.database.MyDBHelper;
import com.seldarel.dish.database.SMIDishDBOperateUtil;
import com.seldarel.dish.entity.RefundMenu;
import com.seldarel.dish.entity.ResultData;
import com.seldarel.dish.entity.db.ReversDesc;
import com.seldarel.dish.entity.order.DetailType;
import com.seldarel.dish.entity.order.MenuData;
import com.seldarel.dish.entity.print.PrintData;
import com.seldarel.dish.net.ApiCallback;
import com.seldarel.dish.net.model.BaseModel;
import com.seldarel.dish.presenter.SMIDishPImpl;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.util.keyboard.InputKeyboardUtil;
import com.seldarel.dish.util.keyboard.SoftKeyBoardListener;
import com.seldarel.dish.util.print.ldprint.PrinterProgress;
import com.seldarel.dish.util.print.lklprint.LKLAidlUtil;
import com.seldarel.dish.util.print.syprint.SYPrintUtil;
import com.seldarel.dish.util.print.vsprint.V1SAidlUtil;
import com.seldarel.dish.widget.ChatEditText;
import com.seldarel.dish.widget.CustomToast;
import com.seldarel.dish.widget.SameSelectedSpinner;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 菜品退菜页面
 */
public class OrderMenuRefundPopWindow extends CustomPopWindow {

    /**
     * Inner popup that holds and displays the inflated layout. dismiss() closes it and sets it to
     * null, after which show() does nothing.
     */
    private CustomPopWindow popWindow;
    /**
     * Created lazily by handleRefundData or v1SOrderRefundPrint, whichever runs first, and reused
     * for both the refund request and the print-data request.
     */
    private SMIDishPImpl smiDishP;

    private ImageView ivOrderMenuRefundBack, ivOrderMenuRefundClose;
    private LinearLayout llOrderMenuListRefund, llOrderDetailRefundNoItems;
    private CheckBox cbOrderDetailListRefundAll;
    private ScrollView svOrderMenuRefund;
    private ListView lvOrderDetailRefundList;//订单菜品列表
    private MenuRefundListAdapter detailRefundListAdapter;
    private ChatEditText etOrderMenuRefundRemark;
    private SameSelectedSpinner spOrderMenuRefundRemark;
    private TextView tvOrderMenuRefundAffirm;
    private FrameLayout orderMenuRefundLayout;

    /**
     * Rows shown in the list. Their indexes are the string keys used in maxQuantities, refundData
     * and the adapter's changed quantities, so these maps line up only while this list is
     * unchanged.
     */
    private ArrayList<MenuData> refundMenuDataList = new ArrayList<>();
    /**
     * Built on confirm. It maps a row index, as a string, to the quantity entered for that row,
     * and holds only rows whose quantity is non-empty and not zero. It is handed to the listener
     * after a successful refund.
     */
    private HashMap<String, String> refundData = new HashMap<>();
    /**
     * Cap per row, keyed by row index as a string. It is filled from each row's ordered quantity
     * in setRefundCheckInit and shared with the adapter.
     */
    private HashMap<String, String> maxQuantities = new HashMap<>();
    /**
     * RefundMenu entries sent in the refund request, rebuilt on each confirm tap. It can hold more
     * entries than refundData, because a set dish adds entries for its component rows too.
     */
    ArrayList<RefundMenu> refundMenus = new ArrayList<>();
    /**
     * Mirrors the select-all checkbox. It is flipped on each tap of the box, and also updated when
     * row checks make every row checked or break a full selection.
     */
    private boolean isRefundAll = false;
    /**
     * orderId, tableId and popNum are set by setRefundMenuDataList and passed unchanged to the
     * refund request; orderId and tableId also go to the print-data request.
     */
    private String orderId = "";
    private String tableId = "";
    private String popNum = "";
    /**
     * Result of the latest refund request. It is set in onSuccess or onFailure and read in
     * onFinish to choose between a delayed close with printing, or simply re-enabling the button.
     */
    private boolean isSucceed = false;

    /**
     * Time of the last "quantity invalid" toast. Because it starts at construction time, that
     * toast cannot appear in the first 3000 ms after the window is built.
     */
    private long lastQuantityErrorToastShow = System.currentTimeMillis();
    /**
     * Same throttle for the "quantity exceeds the cap" toast. It is kept separately so one kind of
     * warning does not hold back the other.
     */
    private long lastQuantityExceedErrorToastShow = System.currentTimeMillis();
    /**
     * Minimum gap in milliseconds between two toasts of the same kind. A row is still rejected
     * inside the gap; only the message is skipped. E.g. warnings at 0 ms and 1200 ms show once,
     * and the next can show no earlier than 3000 ms.
     */
    private long errorToastShowInterval = 3000;//设置重复点击提示间隔时间

    /**
     * Inflates the layout and wires every view in handleLogic before the popup exists, then builds
     * a full-size popup over the activity's decor view and shows it at once. The context is cast
     * to AppCompatActivity here and in handleLogic, so it must be one.
     */
    public OrderMenuRefundPopWindow(Context context) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_order_menu_refund, null);

        handleLogic(contentView);
        popWindow = new CustomPopWindow.PopupWindowBuilder(context)
                .setView(contentView)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                .create()
                .showAtLocation(((AppCompatActivity) (context)).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Receives the refund result. It may stay null, in which case a successful refund only closes
     * the window.
     */
    private OnOrderMenuRefundClick onOrderMenuRefundClick;

    public void setOnOrderMenuRefundClick(OnOrderMenuRefundClick onOrderMenuRefundClick) {
        this.onOrderMenuRefundClick = onOrderMenuRefundClick;
    }

    /**
     * Called once, from the delayed close after a successful refund, with the
     * row-index-to-quantity map and the trimmed remark captured when the request was sent.
     */
    public interface OnOrderMenuRefundClick {
        void refundAffirmClick(HashMap<String, String> refundData, String refundRemark);
    }

    /**
     * 处理逻辑
     *
     * @param contentView
     */
    private void handleLogic(View contentView) {
        // Taps on this root area hide the soft keyboard through the shared click listener.
        orderMenuRefundLayout = contentView.findViewById(R.id.orderMenuRefundLayout);
        //关闭
        ivOrderMenuRefundClose = contentView.findViewById(R.id.ivOrderMenuRefundClose);
        //返回
        ivOrderMenuRefundBack = contentView.findViewById(R.id.ivOrderMenuRefundBack);
        llOrderMenuListRefund = contentView.findViewById(R.id.llOrderMenuListRefund);
        svOrderMenuRefund = contentView.findViewById(R.id.svOrderMenuRefund);
        //订单菜品列表全选
        cbOrderDetailListRefundAll = contentView.findViewById(R.id.cbOrderMenuListRefundAll);
        //订单菜品列表
        lvOrderDetailRefundList = contentView.findViewById(R.id.lvOrderMenuRefundList);
        //无菜品
        llOrderDetailRefundNoItems = contentView.findViewById(R.id.llOrderMenuRefundNoItems);
        //退菜备注
        etOrderMenuRefundRemark = contentView.findViewById(R.id.etOrderMenuRefundRemark);
        // Spinner of preset reasons loaded from the local database. Choosing one by touch copies
        // its text into the remark field.
        spOrderMenuRefundRemark = contentView.findViewById(R.id.spOrderMenuRefundRemark);
        //确定按钮
        tvOrderMenuRefundAffirm = contentView.findViewById(R.id.tvOrderMenuRefundAffirm);

        // The adapter keeps the check state, the edited quantities and the caps; this class reads
        // them back on confirm.
        detailRefundListAdapter = new MenuRefundListAdapter();

        // Callbacks from the adapter: one for each row checkbox change and one for each quantity
        // edit.
        detailRefundListAdapter.setRefundDetailClickListener(new MenuRefundListAdapter.OnRefundDetailClickListener() {
            @Override
            public void onItemRefundCheck(boolean check, int position) {

                // With no rows, the size check below would match at zero and tick select-all, so
                // such callbacks are ignored.
                if (!EmptyUtils.isEmpty(refundMenuDataList)) {
                    detailRefundListAdapter.setRefundCheck(check, position);
                    // Full selection is decided by count. When the adapter holds as many checks as
                    // there are rows, select-all is ticked. E.g. 3 rows with 3 checks ticks it,
                    // and unchecking one leaves 2, which clears it.
                    if (detailRefundListAdapter.getRefundCheck().size() == refundMenuDataList.size()) {
                        //全部选中
                        isRefundAll = true;
                        cbOrderDetailListRefundAll.setChecked(true);

                    } else {
                        //非全部选中
                        if (cbOrderDetailListRefundAll.isChecked()) {
                            isRefundAll = false;
                            cbOrderDetailListRefundAll.setChecked(false);

                        }
                    }
                }
            }

            @Override
            public void onChangedTextListener(int position, String quantity) {
                // position indexes both refundMenuDataList and the caps, so the adapter must
                // report rows in the same order this class holds them.
                MenuData menuData = refundMenuDataList.get(position);
                // While typing, this check only shows a throttled warning. Its result is ignored
                // here, and the row is checked again on confirm.
                String maxNum = maxQuantities.get("" + position);
                //设置警告文字显示
                quantityVerification(menuData.menuName, quantity, maxNum, contentView);
            }
        });
        lvOrderDetailRefundList.setAdapter(detailRefundListAdapter);

        //点击监听
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves all clickable views and dispatches by view id.
                switch (v.getId()) {
                    // Both icons only close the window, without sending anything.
                    case R.id.ivOrderMenuRefundClose:
                    case R.id.ivOrderMenuRefundBack:
                        //关闭、返回
                        dismiss();
                        break;
                    // The CheckBox has already toggled itself when this runs. The flag is flipped
                    // and the adapter applies the new state to every row.
                    case R.id.cbOrderMenuListRefundAll:
                        //订单菜品列表全选
                        if (isRefundAll) {
                            //由全选变为非全选
                            isRefundAll = false;
                            detailRefundListAdapter.setRefundAll(isRefundAll);
                        } else {
                            //由非全选变为全选
                            isRefundAll = true;
                            detailRefundListAdapter.setRefundAll(isRefundAll);
                        }
                        break;
                    case R.id.tvOrderMenuRefundAffirm:
                        //确定按钮
                        if (detailRefundListAdapter != null) {

                            // Both collections are cleared first, so a repeated tap rebuilds them
                            // from the current input instead of appending to the last attempt.
                            if (refundMenus == null)
                                refundMenus = new ArrayList<>();
                            refundMenus.clear();
                            refundData.clear();

                            // Edited quantities from the adapter, keyed by row index as a string,
                            // like the caps.
                            HashMap<String, String> changeQuantities = detailRefundListAdapter.getChangeQuantities();

                            // Every non-null row is checked, not only ticked rows. The first row
                            // whose quantity is missing or above its cap ends the whole confirm,
                            // so nothing is sent.
                            for (int i = 0; i < refundMenuDataList.size(); i++) {
                                MenuData menuData = refundMenuDataList.get(i);
                                if (menuData != null) {
                                    String quantityStr = changeQuantities.get("" + i);
                                    String maxNum = maxQuantities.get("" + i);
                                    // true means rejected. E.g. quantity "3" with cap "2" gives
                                    // 3.0 > 2.0, so the method returns here; a missing quantity or
                                    // a missing cap also returns.
                                    boolean isError = quantityVerification(menuData.menuName, quantityStr, maxNum, contentView);
                                    if (isError) {
                                        return;
                                    }
                                    // Rows with a zero quantity pass validation but are left out
                                    // of the request.
                                    if (!EmptyUtils.isEmpty(quantityStr) && !EmptyUtils.isEmpty(maxNum) && StringUtil.isStringNotZero(quantityStr)) {
                                        refundData.put("" + i, quantityStr);

                                        /**--------退菜 start----------*/
                                        if (!EmptyUtils.isEmpty(menuData.mnty)) {
                                            // A plain dish gives one RefundMenu. A set dish gives
                                            // one for the set plus one for each component row.
                                            // Rows of any other type are recorded in refundData
                                            // but add no RefundMenu.
                                            if (menuData.mnty.equalsIgnoreCase(DetailType.NEW_MENU.getMNTY())
                                            ) {
                                                //普通菜品

                                                //退菜
                                                addNewRefundMenu(menuData, quantityStr);
                                            } else if (menuData.mnty.equalsIgnoreCase(DetailType.MEAL_DISH.getMNTY())) {
                                                //合集菜品

                                                //整合合集
                                                addNewRefundMenu(menuData, quantityStr);

                                                //整合合集元素
                                                handRefundMenuMlst(tvOrderMenuRefundAffirm.getContext(), menuData, quantityStr);
                                            }

                                        }
                                        /**--------退菜 end----------*/
                                    }
                                }
                            }
                        }
                        // Reached when every row passed validation but none had a non-zero
                        // quantity.
                        if (EmptyUtils.isEmpty(refundData)) {
                            CustomToast.showShortToastSafe(contentView.getContext(), contentView.getContext().getString(R.string.order_menu_refund_empty), R.layout.custom_view_custom_toast);
                            return;
                        }
                        // Scans the recorded values for at least one non-zero quantity before
                        // sending.
                        boolean isEmpty = true;
                        for (Map.Entry<String, String> entry : refundData.entrySet()) {
                            if (!EmptyUtils.isEmpty(entry)) {
                                if (!EmptyUtils.isEmpty(entry.getValue())) {
                                    if (StringUtil.isStringNotZero(entry.getValue())) {
                                        isEmpty = false;
                                        break;
                                    }
                                }
                            }
                        }

                        if (isEmpty) {
                            CustomToast.showShortToastSafe(contentView.getContext(), contentView.getContext().getString(R.string.order_menu_refund_empty), R.layout.custom_view_custom_toast);
                            return;
                        }


                        String refundRemark = "";
                        if (etOrderMenuRefundRemark != null) {
                            refundRemark = etOrderMenuRefundRemark.getText().toString().trim();
                        }
                        // Sends the request; the remark is read again inside handleRefundData.
                        handleRefundData(contentView.getContext());
                        break;
                    //主界面触控,软键盘收起
                    case R.id.orderMenuRefundLayout:
                    case R.id.llOrderMenuListRefund:
                    case R.id.lvOrderMenuRefundList:
                        // Hides the soft keyboard opened by the remark field.
                        InputKeyboardUtil.hideSoftInputFromWindow(etOrderMenuRefundRemark.getContext(), etOrderMenuRefundRemark);
                        break;
                }
            }
        };
        // Send, Done or an Enter key-down hide the keyboard. Returning true for every action
        // consumes it, so the field never handles it itself.
        TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    InputKeyboardUtil.hideSoftInputFromWindow(etOrderMenuRefundRemark.getContext(), etOrderMenuRefundRemark);
                }
                return true;
            }
        };

        // Watches the activity for the keyboard showing and hiding, so the confirm button can be
        // toggled.
        SoftKeyBoardListener softKeyBoardListener = new SoftKeyBoardListener((AppCompatActivity) (contentView.getContext()));
        softKeyBoardListener.setListener(new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                //软键盘显示,底部操作栏隐藏
                if (tvOrderMenuRefundAffirm != null) {
                    // With the button hidden while typing, a refund cannot be confirmed until the
                    // keyboard closes.
                    tvOrderMenuRefundAffirm.setVisibility(View.GONE);
                }
            }

            @Override
            public void keyBoardHide(int height) {
                //软键盘隐藏,底部操作栏显示
                if (tvOrderMenuRefundAffirm != null) {
                    tvOrderMenuRefundAffirm.setVisibility(View.VISIBLE);
                }
            }
        });

        // Only these five views get the shared click listener.
        ivOrderMenuRefundClose.setOnClickListener(onClickListener);
        ivOrderMenuRefundBack.setOnClickListener(onClickListener);
        tvOrderMenuRefundAffirm.setOnClickListener(onClickListener);
        cbOrderDetailListRefundAll.setOnClickListener(onClickListener);
        orderMenuRefundLayout.setOnClickListener(onClickListener);

        // Runs after the list and scroll view are found above, since it sets touch and scroll
        // listeners on both.
        dealWithListViewAndScrollViewTouch();

        etOrderMenuRefundRemark.setOnEditorActionListener(editorActionListener);

        // Starts scrolled to the top; setRefundMenuDataList does the same after filling the list.
        if (svOrderMenuRefund != null) {
            svOrderMenuRefund.smoothScrollTo(0, 0);
        }


        List<String> list = new ArrayList<>();
        // Preset refund reasons come from the local database; an empty result leaves the spinner
        // empty.
        List<ReversDesc> reversList = MyDBHelper.getInstance(contentView.getContext()).queryAllRevers();
        if (EmptyUtils.isNotEmpty(reversList)) {
            for (ReversDesc reversDesc : reversList) {
                list.add(reversDesc.name);
            }
        }

        // Adapter that centers the text of both the closed spinner and each drop-down row.
        refundRemarkAdapter = new ArrayAdapter<String>(contentView.getContext(), android.R.layout.simple_spinner_item, list) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return setCentered(super.getView(position, convertView, parent));
            }


            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                return setCentered(super.getDropDownView(position, convertView, parent));
            }

            // Both stock spinner layouts hold their text in android.R.id.text1.
            private View setCentered(View view) {
                TextView textView = view.findViewById(android.R.id.text1);
                textView.setGravity(Gravity.CENTER);
                return view;
            }

        };
        refundRemarkAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spOrderMenuRefundRemark.setAdapter(refundRemarkAdapter);
        // Set on the first touch and never reset. Selections reported before any touch, such as
        // the one a spinner can report when its adapter is set, therefore do not overwrite the
        // remark field.
        AtomicBoolean preClicked = new AtomicBoolean(false);
        spOrderMenuRefundRemark.setOnTouchListener((v, event) -> {
            preClicked.set(true);
            // Returning false lets the spinner still handle the touch and open its list.
            v.performClick();
            return false;
        });
        spOrderMenuRefundRemark.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (preClicked.get()) {
                    // After the first touch, each later selection replaces the whole remark text
                    // with the chosen reason, discarding anything typed.
                    etOrderMenuRefundRemark.setText(list.get(position));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    // 新建合集成员并配置数量
    public void handRefundMenuMlst(Context context, MenuData menuData, String quantityStr) {
        //数量
        for (MenuData md : refundMenuDataList) {
            // A row is a component of this set when its type is the component type and its smid
            // equals the set's detailId. Rows with missing fields are skipped.
            if (!EmptyUtils.isEmpty(md) && !EmptyUtils.isEmpty(md.mnty) && !EmptyUtils.isEmpty(md.smid) && !EmptyUtils.isEmpty(menuData.detailId) && md.mnty.equalsIgnoreCase(DetailType.MENU_COMPONENT.getMNTY())) {
                if (menuData.detailId.equalsIgnoreCase(md.smid)) {
                    //是当前合集成员菜品, 新建合集成员并配置数量
                    String unitQaunlity = SMIDishDBOperateUtil.getCurrentMlstQuantityByMlstData(context, md, menuData.unit);
                    // The per-unit amount comes from the database helper, using the set's unit. An
                    // empty, blank, "null" or "0" result adds nothing for that component.
                    if (!EmptyUtils.isEmpty(unitQaunlity) && !unitQaunlity.trim().isEmpty() && !unitQaunlity.equalsIgnoreCase("null") && !unitQaunlity.equalsIgnoreCase("0")) {
                        // The component quantity is the refunded set count times the per-unit
                        // amount, rounded half-up to two decimals. E.g. 2 sets with 1.5 per set
                        // gives "3.00".
                        String quantity = new BigDecimal(quantityStr).multiply(new BigDecimal(unitQaunlity)).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                        if (!EmptyUtils.isEmpty(quantity) && !quantity.trim().isEmpty())
                            addNewRefundMenu(md, quantity);
                    }
                }
            }
        }
    }

    // 新建退菜菜品并加入退菜列表
    public void addNewRefundMenu(MenuData md, String quantityStr) {
        // Copies the row's identity and pricing into a request entry. quantity is the amount to
        // take back, while orderNum carries the row's ordered quantity.
        RefundMenu refundMenu = new RefundMenu();
        refundMenu.detailId = md.detailId;
        refundMenu.quantity = quantityStr;
        refundMenu.unit = md.unit;
        refundMenu.orderNum = md.quantity;
        refundMenu.price = md.price;
        refundMenu.cancelNum = md.cancelNum;
        refundMenu.describe = md.describe;
        refundMenu.discount = md.discount;
        refundMenus.add(refundMenu);
    }


    /**
     * 解决 ListView和ScrollView 滑动冲突
     */
    private void dealWithListViewAndScrollViewTouch() {

        // While a finger is on the list, its parent is asked not to intercept, so the list scrolls
        // instead of the outer ScrollView.
        lvOrderDetailRefundList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                lvOrderDetailRefundList.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        // A touch on the ScrollView lets its own parent intercept again.
        svOrderMenuRefund.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                svOrderMenuRefund.getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }
        });

        lvOrderDetailRefundList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            // At either end of the list, interception is handed back, so further dragging scrolls
            // the outer ScrollView.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //判断是否滚动到顶部
                if (firstVisibleItem == 0) {
                    // The top counts as reached only when the first item is index 0 and its view
                    // sits at offset 0, not partly scrolled off.
                    View firstVisibleItemView = lvOrderDetailRefundList.getChildAt(0);
                    if (firstVisibleItemView != null && firstVisibleItemView.getTop() == 0) {
                        lvOrderDetailRefundList.getParent().requestDisallowInterceptTouchEvent(false);
                        svOrderMenuRefund.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                } else if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    //判断是否滚动到底部
                    View lastVisibleItemView = lvOrderDetailRefundList.getChildAt(lvOrderDetailRefundList.getChildCount() - 1);
                    // The bottom counts as reached when the last item is visible and its bottom
                    // edge equals the list height. E.g. 10 items with items 6 to 9 showing gives 6
                    // + 4 == 10.
                    if (lastVisibleItemView != null && lastVisibleItemView.getBottom() == lvOrderDetailRefundList.getHeight()) {
                        lvOrderDetailRefundList.getParent().requestDisallowInterceptTouchEvent(false);
                        svOrderMenuRefund.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
            }
        });
    }

    /**
     * Sends refundMenus to the server, then handles button state, closing, the listener call and
     * printing in the callback. The credentials are the worker number and password, or in online
     * mode the user code and password, all read from SPUtil.
     */
    private void handleRefundData(Context context) {
        if (smiDishP == null) {
            smiDishP = new SMIDishPImpl();
        }

        // The remark is captured once here and used for the request, the listener and printing, so
        // edits made while waiting do not change it.
        String remark = etOrderMenuRefundRemark != null ? etOrderMenuRefundRemark.getText().toString().trim() : "";
        String workNumber = SPUtil.getSPData("WorkNumber");
        String password = SPUtil.getSPData("PeoplePwd");
        boolean onlineMode = SPUtil.getSPBooleanData("OnlineMode");
        if (onlineMode) {
            workNumber = SPUtil.getSPData("UserNCode");
            password = SPUtil.getSPData("UserPwd");
        }

        smiDishP.orderMenuRefund(context, refundMenus, orderId, tableId, popNum, workNumber, password, remark, new ApiCallback<BaseModel<ResultData>>() {
            @Override
            public void onStart() {
                // Disabling the button stops a second request while this one is running.
                if (tvOrderMenuRefundAffirm != null) {
                    tvOrderMenuRefundAffirm.setEnabled(false);
                }
            }

            @Override
            public void onSuccess(BaseModel<ResultData> model) {
                if (!EmptyUtils.isEmpty(model)) {
                    ResultData data = model.data;
                    // Success means the response holds a non-empty result text, which is shown to
                    // the user. Anything else counts as failure and shows a generic message.
                    if (!EmptyUtils.isEmpty(data) && !EmptyUtils.isEmpty(StringUtil.getValue(data.result))) {
                        String result = StringUtil.getValue(data.result);
                        isSucceed = true;
                        CustomToast.showShortToastSafe(context, result, R.layout.custom_view_custom_toast);
                    } else {
                        isSucceed = false;
                        CustomToast.showShortToastSafe(context, context.getResources().getString(R.string.order_menu_refund_error), R.layout.custom_view_custom_toast);
                    }
                } else {
                    isSucceed = false;
                    CustomToast.showShortToastSafe(context, context.getResources().getString(R.string.order_menu_refund_error), R.layout.custom_view_custom_toast);
                }
            }

            @Override
            public void onFailure(int statusCode, String error) {
                isSucceed = false;
                // Falls back to the generic message when the server gives no error text.
                if (EmptyUtils.isEmpty(error))
                    error = context.getResources().getString(R.string.order_menu_refund_error);
                CustomToast.showShortToastSafe(context, error, R.layout.custom_view_custom_toast);
            }

            @Override
            public void onFinish() {
                // On success, re-enabling the button, closing the window and calling the listener
                // wait 2000 ms, while the printing below starts right away.
                if (isSucceed) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (tvOrderMenuRefundAffirm != null) {
                                tvOrderMenuRefundAffirm.setEnabled(true);
                            }
                            //关闭窗口
                            dismiss();

                            // The listener gets refundData as built at confirm time and the remark
                            // captured when sending.
                            if (onOrderMenuRefundClick != null) {
                                onOrderMenuRefundClick.refundAffirmClick(refundData, remark);
                            }
                        }
                    }, 2000);


                    // These device flags choose the print path; nothing is printed unless V1SPrint
                    // is set.
                    boolean v1SPrint = SPUtil.getSPBooleanData("V1SPrint");// v1s
                    boolean a8Print = SPUtil.getSPBooleanData("A8Print");// 联迪A8
                    boolean ldA8Lakala = SPUtil.getSPBooleanData("IsLDA8Lakala");// A8拉卡拉
                    boolean selfHelpDevice = SPUtil.getSPBooleanData("SelfHelpDevice");// 自助设备
                    boolean selfHelpModel = SPUtil.getSPBooleanData("SelfHelpModel");// 自助模式

                    if (v1SPrint) {
                        // A8 and Lakala devices go straight to fetching print data; their printers
                        // are chosen inside v1SOrderRefundPrint.
                        if (a8Print || ldA8Lakala) {
                            v1SOrderRefundPrint(context, remark);
                        } else if (selfHelpDevice) {
                            // In self-help mode printing is not supported, and only a message is
                            // shown.
                            if (selfHelpModel) {
                                smxtPrint: {// 自助模式，暂不支持打印
                                    CustomToast.showShortToastSafe(context, R.string.home_mine_tab_model_self_help_print_nonsupport, R.layout.custom_view_custom_toast);
                                }
                            } else {
                                smxtPrint: {// 自助设备打印机
                                    // If not connected, one connect attempt is made, and printing
                                    // goes ahead only if isConnect reports true right after it.
                                    // Otherwise nothing is printed and no message is shown.
                                    if (SYPrintUtil.getInstance().isConnect()) {
                                        v1SOrderRefundPrint(context, remark);
                                    } else {
                                        SYPrintUtil.getInstance().connectPrinter(context, false);
                                        if (SYPrintUtil.getInstance().isConnect()) {//连接状态
                                            v1SOrderRefundPrint(context, remark);
                                        }
                                    }
                                }
                            }
                        } else {
                            smzdPrint: {// 终端设备
                                // Same single connect attempt for the terminal's print service; if
                                // still not connected afterwards, nothing is printed.
                                if (V1SAidlUtil.getInstance().isConnect()) {//连接状态
                                    v1SOrderRefundPrint(context, remark);
                                } else {
                                    V1SAidlUtil.getInstance().connectPrinterService(context);
                                    if (V1SAidlUtil.getInstance().isConnect()) {//连接状态
                                        v1SOrderRefundPrint(context, remark);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // On failure the button is re-enabled at once and the window stays open for
                    // another try.
                    if (tvOrderMenuRefundAffirm != null) {
                        tvOrderMenuRefundAffirm.setEnabled(true);
                    }
                }
            }
        });
    }

    /**
     * 打印订单退菜单
     *
     * @param context
     * @param remark  退菜备注
     */
    private void v1SOrderRefundPrint(Context context, String remark) {
        // Fetches the order's print data, using the same credential choice as the refund request,
        // then sends it to one printer chosen by the device flags.
        if (smiDishP == null) {
            smiDishP = new SMIDishPImpl();
        }
        String workNumber = SPUtil.getSPData("WorkNumber");
        String password = SPUtil.getSPData("PeoplePwd");
        boolean onlineMode = SPUtil.getSPBooleanData("OnlineMode");
        if (onlineMode) {
            workNumber = SPUtil.getSPData("UserNCode");
            password = SPUtil.getSPData("UserPwd");
        }

        // orderId and tableId from setRefundMenuDataList select the order; the fixed string
        // argument is passed unchanged.
        smiDishP.getPrintData(context, orderId, tableId, workNumber, password, "2", new ApiCallback<BaseModel<PrintData>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(BaseModel<PrintData> model) {
                if (model != null) {
                    String status = model.status;
                    // Only status "0" leads to printing. Any other status shows the print error
                    // with the server message appended.
                    if ("0".equalsIgnoreCase(status)) {

                        // Flags are read again here, when the response arrives. The checks run in
                        // this order: A8, then Lakala, then self-help device, then the terminal
                        // service.
                        boolean v1SPrint = SPUtil.getSPBooleanData("V1SPrint");// v1s
                        boolean a8Print = SPUtil.getSPBooleanData("A8Print");// 联迪A8
                        boolean ldA8Lakala = SPUtil.getSPBooleanData("IsLDA8Lakala");// A8拉卡拉
                        boolean selfHelpDevice = SPUtil.getSPBooleanData("SelfHelpDevice");// 自助设备
                        boolean selfHelpModel = SPUtil.getSPBooleanData("SelfHelpModel");// 自助模式

                        PrintData printData = model.data;
                        // Printing also needs a non-empty order in the data and V1SPrint still
                        // set; otherwise the error toast is shown with model.message.
                        if (!EmptyUtils.isEmpty(printData) && !EmptyUtils.isEmpty(printData.order) && v1SPrint) {

                            if (a8Print) {// 联迪打印机

                                // Logs in to the vendor print service before checking the device
                                // model.
                                PrinterProgress printerProgress = new PrinterProgress();
                                printerProgress.ldLogin(context);

                                boolean aposPrinter = printerProgress.isAPOSA8();
                                // A8 printing runs only on a device the check above recognises. On
                                // other hardware a fixed message asks the user to check the model
                                // setting.
                                if (aposPrinter) {
                                    //联迪A8
                                    printerProgress.printOrderRefundBill(context, printData, remark, new PrinterProgress.OnPrintResultListener() {
                                        // A disconnect and a print error both show the same
                                        // print-data error toast; success shows nothing.
                                        @Override
                                        public void onPrintServerDisconnect() {
                                            //打印失败
                                            String error = context.getResources().getString(R.string.order_print_data_error);
                                            CustomToast.showShortToastSafe(context, error, R.layout.custom_view_custom_toast);
                                        }

                                        @Override
                                        public void onPrintError() {
                                            //打印失败
                                            String error = context.getResources().getString(R.string.order_print_data_error);
                                            CustomToast.showShortToastSafe(context, error, R.layout.custom_view_custom_toast);
                                        }

                                        @Override
                                        public void onPrintSuccess() {
                                            //打印成功
                                        }
                                    });
                                } else {
                                    CustomToast.showShortToastSafe(context, "当前非联迪A8设备,请检查设备型号配置", R.layout.custom_view_custom_toast);
                                }


                            } else if (ldA8Lakala) {// 拉卡拉打印机

                                // Connects once if needed. If still not connected after the
                                // attempt, nothing prints and no message appears.
                                if (LKLAidlUtil.getInstance().isConnect()) {//连接状态
                                    LKLAidlUtil.getInstance().printOrderRefundBill(printData, remark);
                                } else {
                                    LKLAidlUtil.getInstance().connectPrinterService(context);
                                    if (LKLAidlUtil.getInstance().isConnect()) {//连接状态
                                        LKLAidlUtil.getInstance().printOrderRefundBill(printData, remark);
                                    }
                                }

                            } else if (selfHelpDevice) {// 自助设备打印机

                                if (selfHelpModel) {//自助模式

                                    smxtPrint: {
                                        //暂不支持打印
                                        CustomToast.showShortToastSafe(context, R.string.home_mine_tab_model_self_help_print_nonsupport, R.layout.custom_view_custom_toast);
                                    }

                                } else {//非自助模式

                                    smxtPrint: {
                                        // Same connect-once-then-check pattern for the self-help
                                        // device printer.
                                        if (SYPrintUtil.getInstance().isConnect()) {//连接状态
                                            SYPrintUtil.getInstance().printOrderRefundBill(printData, remark);
                                        } else {
                                            SYPrintUtil.getInstance().connectPrinter(context, false);
                                            if (SYPrintUtil.getInstance().isConnect()) {//连接状态
                                                SYPrintUtil.getInstance().printOrderRefundBill(printData, remark);
                                            }
                                        }
                                    }
                                }

                            } else {

                                smzdPrint: {// 终端设备打印
                                    if (V1SAidlUtil.getInstance().isConnect()) {//连接状态
                                        V1SAidlUtil.getInstance().printOrderRefundBill(printData, remark);
                                    } else {
                                        V1SAidlUtil.getInstance().connectPrinterService(context);
                                        if (V1SAidlUtil.getInstance().isConnect()) {//连接状态
                                            V1SAidlUtil.getInstance().printOrderRefundBill(printData, remark);
                                        }
                                    }
                                }
                            }
                        } else {
                            // The server message is appended directly after the error text.
                            String error = context.getResources().getString(R.string.order_print_data_error) + model.message;
                            CustomToast.showShortToastSafe(context, error, R.layout.custom_view_custom_toast);
                        }
                    } else {
                        String error = context.getResources().getString(R.string.order_print_data_error) + model.message;
                        CustomToast.showShortToastSafe(context, error, R.layout.custom_view_custom_toast);
                    }
                } else {
                    String error = context.getResources().getString(R.string.order_print_data_error);
                    CustomToast.showShortToastSafe(context, error, R.layout.custom_view_custom_toast);
                }
            }

            @Override
            public void onFailure(int statusCode, String error) {
                // A null error becomes empty, so the concatenation below does not produce the text
                // "null".
                if (error == null)
                    error = "";
                error = context.getResources().getString(R.string.order_print_data_error) + error;
                CustomToast.showShortToastSafe(context, error, R.layout.custom_view_custom_toast);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * 退菜数量验证
     *
     * @param menuName    菜品名称
     * @param quantityStr 退菜数量
     * @param maxNum      最高数量
     * @param contentView 视图
     */
    private boolean quantityVerification(String menuName, String quantityStr, String maxNum, View contentView) {
        // Returns true when the row must be rejected: either value is empty, or the quantity is
        // numerically greater than the cap. Equal values pass, e.g. "2" against "2" returns false.
        // Toasts are throttled for each kind, but the result never is.
        if (!EmptyUtils.isEmpty(quantityStr) && !EmptyUtils.isEmpty(maxNum)) {
            // Both strings are parsed as doubles, so non-numeric text makes Double.valueOf throw
            // NumberFormatException.
            if (Double.valueOf(quantityStr) > Double.valueOf(maxNum)) {
                if (System.currentTimeMillis() - lastQuantityExceedErrorToastShow >= errorToastShowInterval) {
                    lastQuantityExceedErrorToastShow = System.currentTimeMillis();
                    CustomToast.showShortToastSafe(contentView.getContext(), menuName + contentView.getContext().getString(R.string.order_menu_refund_quantity_exceed), R.layout.custom_view_custom_toast);
                }
                return true;
            }
        } else {
            if (System.currentTimeMillis() - lastQuantityErrorToastShow >= errorToastShowInterval) {
                lastQuantityErrorToastShow = System.currentTimeMillis();
                CustomToast.showShortToastSafe(contentView.getContext(), menuName + contentView.getContext().getString(R.string.order_menu_refund_quantity_verify_error), R.layout.custom_view_custom_toast);
            }
            return true;
        }
        return false;
    }


    /**
     * Shows the existing popup again over the activity's decor view. After dismiss() has cleared
     * popWindow, this does nothing.
     */
    public void show(Context context) {
        if (popWindow != null)
            popWindow.showAtLocation(((AppCompatActivity) (context)).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }


    /**
     * Records each row's ordered quantity as its cap under the row index, then resets the
     * adapter's checks and gives it the caps.
     */
    public void setRefundCheckInit() {
        if (maxQuantities == null)
            maxQuantities = new HashMap<>();
        // Null rows get no cap, so a later check of such a row index would find no maximum.
        if (!EmptyUtils.isEmpty(refundMenuDataList)) {
            for (int i = 0; i < refundMenuDataList.size(); i++) {
                MenuData menuData = refundMenuDataList.get(i);
                if (menuData != null) {
                    String maxNumStr = menuData.quantity;
                    maxQuantities.put("" + i, maxNumStr);
                }
            }
        }

        if (detailRefundListAdapter != null) {
            detailRefundListAdapter.setRefundCheckInit();
            detailRefundListAdapter.setMaxQuantities(maxQuantities);
        }
    }


    //退菜备注适配器
    private ArrayAdapter<String> refundRemarkAdapter;

    /**
     * Stores the order identifiers, replaces the rows and switches between the list and the empty
     * view. An empty or null list hides the list and the confirm button and shows the no-items
     * view. In either case the adapter is given the rows and the caps are rebuilt.
     */
    public void setRefundMenuDataList(ArrayList<MenuData> menuDataList, String orderId, String tableId, String popNum) {

        this.orderId = orderId;
        this.tableId = tableId;
        this.popNum = popNum;
        // The rows are copied into the existing list, not kept by reference.
        if (!EmptyUtils.isEmpty(menuDataList)) {
            refundMenuDataList.clear();
            refundMenuDataList.addAll(menuDataList);
            if (lvOrderDetailRefundList != null && llOrderDetailRefundNoItems != null) {
                llOrderMenuListRefund.setVisibility(View.VISIBLE);
                llOrderDetailRefundNoItems.setVisibility(View.GONE);
            }
            if (tvOrderMenuRefundAffirm != null) {
                tvOrderMenuRefundAffirm.setVisibility(View.VISIBLE);
            }
        } else {

            // Replaced with a new empty list, so the adapter below receives no rows.
            refundMenuDataList = new ArrayList<>();
            if (lvOrderDetailRefundList != null && llOrderDetailRefundNoItems != null) {
                llOrderMenuListRefund.setVisibility(View.GONE);
                llOrderDetailRefundNoItems.setVisibility(View.VISIBLE);
            }
            if (tvOrderMenuRefundAffirm != null) {
                tvOrderMenuRefundAffirm.setVisibility(View.GONE);
            }
        }

        if (detailRefundListAdapter != null) {
            detailRefundListAdapter.addNewItems(refundMenuDataList);
        }
        // Runs after the adapter gets the rows, so the check reset and the caps apply to the new
        // rows.
        setRefundCheckInit();

        if (svOrderMenuRefund != null)
            svOrderMenuRefund.smoothScrollTo(0, 0);


    }


    /**
     * Closes both this window and the inner popup. Clearing popWindow makes later show() calls do
     * nothing and makes a second dismiss() skip the inner popup.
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
