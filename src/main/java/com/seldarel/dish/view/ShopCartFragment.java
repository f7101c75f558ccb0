package com.seldarel.dish.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.seldarel.dish.R;
import com.seldarel.dish.adapter.ShopCartMenuListAdapter;
import com.seldarel.dish.blueprint.BluePrint;
import com.seldarel.dish.database.DBOperateUtil;
import com.seldarel.dish.database.MyDBHelper;
import com.seldarel.dish.database.SMIDishDBOperateUtil;
import com.seldarel.dish.entity.TableInfoData;
import com.seldarel.dish.entity.UserData;
import com.seldarel.dish.entity.db.AliPayOff;
import com.seldarel.dish.entity.db.Menu;
import com.seldarel.dish.entity.db.Mlst;
import com.seldarel.dish.entity.db.PayWay;
import com.seldarel.dish.entity.db.Printer;
import com.seldarel.dish.entity.payment.ScanPayRequest;
import com.seldarel.dish.entity.payment.ScanPayResult;
import com.seldarel.dish.entity.print.PrintData;
import com.seldarel.dish.entity.web.HomeFunction;
import com.seldarel.dish.msprintsdk.UsbPrint;
import com.seldarel.dish.msprintsdk.UsbPrintData;
import com.seldarel.dish.net.ApiCallback;
import com.seldarel.dish.net.model.BaseModel;
import com.seldarel.dish.presenter.Constant;
import com.seldarel.dish.presenter.OAuthConstant;
import com.seldarel.dish.presenter.PaymentDataPlmpl;
import com.seldarel.dish.presenter.SMIDishPImpl;
import com.seldarel.dish.util.ExceptionUtil;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.util.print.PrinterConnectListener;
import com.seldarel.dish.util.print.PrinterPrintListener;
import com.seldarel.dish.util.print.lanprint.LANPrintError;
import com.seldarel.dish.util.print.lanprint.LANPrintUtil;
import com.seldarel.dish.util.print.ldprint.PrinterProgress;
import com.seldarel.dish.util.print.lklprint.LKLAidlUtil;
import com.seldarel.dish.util.print.syprint.SYPrintUtil;
import com.seldarel.dish.util.print.vsprint.V1SAidlUtil;
import com.seldarel.dish.widget.ClickLongSecTextView;
import com.seldarel.dish.widget.CustomToast;
import com.seldarel.dish.widget.ListViewForScrollView;
import com.seldarel.dish.widget.popwindow.CashierAuthenticationPopWindow;
import com.seldarel.dish.widget.popwindow.CustomerInfoPopWindow;
import com.seldarel.dish.widget.popwindow.LANPrintErrorPopWindow;
import com.seldarel.dish.widget.popwindow.MenuAttributesPopWindow;
import com.seldarel.dish.widget.popwindow.MenuClearPopWindow;
import com.seldarel.dish.widget.popwindow.OrderTakeNumberInputPopWindow;
import com.seldarel.dish.widget.popwindow.SelfHelpCodePayPopWindow;
import com.seldarel.dish.widget.popwindow.SelfHelpPrintErrorPopWindow;
import com.seldarel.dish.widget.popwindow.ShopCartOrderEditPopWindow;
import com.seldarel.dish.widget.popwindow.VerifyPopWindow;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implements View.OnClickListener so a single onClick can dispatch on view id for every clickable
 * view wired up in viewInit, including the four buttons of the scan-paying overlay.
 */
public class ShopCartFragment extends Fragment implements View.OnClickListener {
    private RelativeLayout rlShopCartTitle;
    private ImageView ivShopCartBack;
    private ClickLongSecTextView cltvShopCartTitle;
    private ImageView ivShopCartSelfHelpQuit;
    private ImageView ivCustomer;
    private ScrollView svShopCart;

    private LinearLayout llTableInfo;
    private LinearLayout llTableInfoEdit;
    private LinearLayout llShopCartTableNo;
    private TextView tvShopCartTableNo, tvShopCartTableDish, tvShopCartOrderRemark;
    private LinearLayout llShopCartOrderRemark;

    private LinearLayout llCateMenuTotal;
    private LinearLayout llCateMenusClear;
    private TextView tvShopCartCateMenusTotal, tvShopCartPayment;
    private ListViewForScrollView lvCategoryMenus;
    private LinearLayout llDishNoCateMenuData;

    private TextView tvDishOrder;
    private FrameLayout flScanPaying;
    private LinearLayout llScanPayingLayout;
    private TextView scanPayingCountdown,tvScanPayingAffirm,tvScanPayingCancel;
    private LinearLayout llScanPayingFailureLayout;
    private TextView tvScanPayingFailureAffirmAgain,tvScanPayingFailureRepay;

    /**
     * Host callback set by the owning screen; every call site checks it for null, so events fired
     * before it is set are dropped.
     */
    private OnShopCartEventListener shopCartEventListener;

    private ShopCartMenuListAdapter shopCartMenuListAdapter;

    /**
     * The list the adapter draws and that adapter positions index into; setCateMenus replaces it,
     * and handleCategoryMenus edits Constant's copy and then reloads it through setCateMenus.
     */
    private ArrayList<Menu> cateMenus = new ArrayList<>();
    private CashierAuthenticationPopWindow cashierAuthenticationPopWindow;
    private CustomerInfoPopWindow customerInfoPopWindow;
    private MenuClearPopWindow menuClearEditPopWindow;
    private ShopCartOrderEditPopWindow shopCartOrderEditPopWindow;
    private OrderTakeNumberInputPopWindow takeNumberInputPopWindow;
    private MenuAttributesPopWindow menuAttributesPopWindow;
    private SelfHelpPrintErrorPopWindow selfHelpPrintErrorPopWindow;
    private SelfHelpCodePayPopWindow selfHelpCodePayPopWindow;
    private LANPrintErrorPopWindow lanPrintErrorPopWindow;
    private SMIDishPImpl smiDishP;
    /**
     * Values stored by setTableInfo; a blank orderId means a new order, which is the only case
     * where the take-number prompt can appear, and a successful orderDish overwrites orderId with
     * the server's id.
     */
    private String orderId = "", tableNo = "", tableDish = "", takeNumber = "";
    /**
     * Passed on to the order-edit popup, to orderCashier and to PrintData.isDishAdd so those steps
     * can tell an added-dish order apart from a first order.
     */
    private boolean isAdd;
    private VerifyPopWindow verifyPopWindow;
    /**
     * Shared result flag written by the getOrderData, orderDish and payAndOrderDish callbacks;
     * each flow's onFinish reads it to choose between its success and failure paths.
     */
    private boolean isSucceed = false;
    /**
     * Set only by selfHelpDevicePrinting, from the SY printer's return value; orderCashierPrint
     * and the redo path read it to decide between LAN printing and the print-error popup.
     */
    private boolean isSelfHelpPrintFinish = false;
    /**
     * Set by the Handler when a LAN print step fails and cleared on a finished print or a retry;
     * lanPrint stops starting new printers while it is true.
     */
    private boolean isSelfHelpPrintError = false;
    /**
     * Guards against submitting the same cart twice; dishOrdering sets it and disables the order
     * button, and the order and print callbacks clear it.
     */
    private boolean isOrdering = false;
    /**
     * Last PrintData fetched from the server; reused by selfHelpDevicePrinting, by the LAN ticket
     * builders and by the error popups that offer a reprint.
     */
    private PrintData pData;
    /**
     * The last concatenated ticket bytes sent to a LAN printer, kept so a print failure can hand
     * the same bytes to the error popup.
     */
    private byte[] printData;
    /**
     * Default countdown length in seconds, used whenever the OnlinePayingWaitSec setting is
     * missing or unusable.
     */
    private static String payingSecTimeOut = "90";
    /**
     * Reused payment request; every later status query sets findBill to "1" before resending it,
     * and dealScanResult tests that value to pick some reply branches.
     */
    private ScanPayRequest request = null;
    /**
     * Local log row for the current code payment; created once per attempt in scanAliPayOffRecord
     * and later marked with queryStatus "1" or deleted.
     */
    private AliPayOff aliPayOff;
    /**
     * This flag and the five below record where the pending payment stands: paid, manual confirm
     * pressed, cancel pressed, and which follow-up was chosen from the failure panel;
     * resetFlagData clears all of them together.
     */
    private boolean isOrderPaySucceed = false;
    private boolean isOrderPayingManualAffirm = false;
    private boolean isOrderPayingCancel = false;
    private boolean isOrderPayingCancelReAffirm = false;
    private boolean isOrderPayingCancelRepay = false;
    private boolean isOrderPayingCancelChangePayWay = false;
    /**
     * Seconds left in the countdown; the timer task decrements it once per second while not
     * paused, and setOnlinePayingWaitSec reloads it.
     */
    private int payingSec = 90;
    /**
     * When true the timer task skips its tick, so the countdown and polling freeze without the
     * Timer being cancelled.
     */
    private boolean isPause = false;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Static, so every instance shares it: true while onlyTimerStart's countdown runs, which makes
     * cartPayDish refuse a second payment and onlyTimerStart refuse a second timer; timerCancel
     * clears it.
     */
    private static AtomicBoolean isPaiedWaiting = new AtomicBoolean(false);
    /**
     * Message codes handled by the Handler; timer and printer callbacks post them instead of
     * touching views or opening popups directly.
     */
    private final int MESSAGE_WHAT_PAYING = 0x101;
    private final int LAN_PRINT_CONNECT_ERROR = 0x102;
    private final int LAN_PRINT_GET_TOTAL_ERROR = 0x103;
    private final int LAN_PRINT_GET_CATE_ERROR = 0x104;
    private final int LAN_PRINT_GET_MENU_ERROR = 0x105;
    private final int LAN_PRINT_DATA_ERROR = 0x106;
    private final int LAN_PRINT_REDO_VERIFY = 0x107;
    private final int LAN_PRINT_DISH_AGAIN_VERIFY = 0x108;
    private final int LAN_PRINT_DATA_FINISH = 0x110;

    /**
     * Must be called by the host before any event is expected, because every callback path checks
     * for a null listener and drops the event.
     */
    public void setShopCartEventListener(OnShopCartEventListener shopCartEventListener) {
        this.shopCartEventListener = shopCartEventListener;
    }

    /**
     * Creates the fragment with an empty arguments Bundle; all data arrives later through
     * setCateMenus and setTableInfo.
     */
    public static ShopCartFragment newInstance() {
        ShopCartFragment fragment = new ShopCartFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Accepts null or empty and normalises it to a new empty list, and keeps the caller's list
     * object itself rather than a copy; view updates happen only once the fragment is attached,
     * and viewInit calls this again after the views exist.
     */
    public void setCateMenus(ArrayList<Menu> cateMenus) {
        this.cateMenus = cateMenus;
        if (EmptyUtils.isEmpty(cateMenus))
            this.cateMenus = new ArrayList<>();
        // Every entry passes through Constant.checkSaleCountQuantity before it is shown, so the
        // list handed to the adapter has already had that check.
        for (Menu menu : this.cateMenus)
            Constant.checkSaleCountQuantity(menu);
        // Before onCreateView the view fields are still null, which is why each one is
        // null-checked even inside isAdded.
        if (isAdded()) {
            if (this.cateMenus.size() != 0) {
                if (llDishNoCateMenuData != null)
                    llDishNoCateMenuData.setVisibility(View.GONE);
                if (lvCategoryMenus != null)
                    lvCategoryMenus.setVisibility(View.VISIBLE);
                if (llCateMenuTotal != null)
                    llCateMenuTotal.setVisibility(View.VISIBLE);
                if (shopCartMenuListAdapter != null) {
                    // The adapter receives the same list object this fragment indexes by position,
                    // which keeps adapter positions and cateMenus.get(position) in line.
                    shopCartMenuListAdapter.addNewMenus(this.cateMenus);
                }
                if (tvShopCartCateMenusTotal != null)
                    tvShopCartCateMenusTotal.setText(Constant.getCategorySelectMenusTotal());
                if (tvShopCartPayment != null)
                    tvShopCartPayment.setText(Constant.getCategorySelectMenusPayment());
                if (tvDishOrder != null)
                    tvDishOrder.setVisibility(View.VISIBLE);
            } else {
                if (lvCategoryMenus != null)
                    lvCategoryMenus.setVisibility(View.GONE);
                if (llCateMenuTotal != null)
                    llCateMenuTotal.setVisibility(View.GONE);
                if (llDishNoCateMenuData != null)
                    llDishNoCateMenuData.setVisibility(View.VISIBLE);
                if (tvDishOrder != null)
                    tvDishOrder.setVisibility(View.GONE);
            }
        }
    }

    public ShopCartFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_shop_cart, container, false);
        // All view lookup and wiring happens in viewInit, so the view fields are non-null only
        // after this call.
        viewInit(view);
        return view;
    }

    private void viewInit(View view) {
        // OnlineMode swaps the title bar colours, the back icon and its scale, and the customer
        // icon, so the same layout serves both modes.
        boolean isOnline = SPUtil.getSPBooleanData("OnlineMode");

        rlShopCartTitle = view.findViewById(R.id.rlShopCartTitle);
        rlShopCartTitle.setBackgroundColor(isOnline ? getResources().getColor(R.color.color_ffffff) : getResources().getColor(R.color.color_f89e01));
        ivShopCartBack = view.findViewById(R.id.ivShopCartBack);
        ivShopCartBack.setImageDrawable(isOnline ? getResources().getDrawable(R.drawable.info_back) : getResources().getDrawable(R.drawable.back));
        ivShopCartBack.setScaleX(isOnline ? 0.5F : 1.2F);
        ivShopCartBack.setScaleY(isOnline ? 0.5F : 1.2F);
        cltvShopCartTitle = view.findViewById(R.id.cltvShopCartTitle);
        cltvShopCartTitle.setTextColor(isOnline ? getResources().getColor(R.color.color_f89e01) : getResources().getColor(R.color.color_ffffff));
        ivShopCartSelfHelpQuit = view.findViewById(R.id.ivShopCartSelfHelpQuit);
        ivCustomer = view.findViewById(R.id.ivCustomer);
        ivCustomer.setImageResource(isOnline ? R.drawable.on_customer : R.drawable.customer);

        svShopCart = view.findViewById(R.id.svShopCart);
        llTableInfo = view.findViewById(R.id.llTableInfo);
        llTableInfoEdit = view.findViewById(R.id.llTableInfoEdit);
        llShopCartTableNo = view.findViewById(R.id.llShopCartTableNo);
        tvShopCartTableNo = view.findViewById(R.id.tvShopCartTableNo);
        tvShopCartTableDish = view.findViewById(R.id.tvShopCartTableDish);
        llShopCartOrderRemark = view.findViewById(R.id.llShopCartOrderRemark);
        tvShopCartOrderRemark = view.findViewById(R.id.tvShopCartOrderRemark);

        llCateMenuTotal = view.findViewById(R.id.llCateMenuTotal);
        llCateMenusClear = view.findViewById(R.id.llCateMenusClear);
        tvShopCartCateMenusTotal = view.findViewById(R.id.tvShopCartCateMenusTotal);
        tvShopCartPayment = view.findViewById(R.id.tvShopCartPayment);
        lvCategoryMenus = view.findViewById(R.id.lvCategoryMenus);
        llDishNoCateMenuData = view.findViewById(R.id.llDishNoCateMenuData);
        tvDishOrder = view.findViewById(R.id.tvDishOrder);

        flScanPaying = view.findViewById(R.id.flScanPaying);
        llScanPayingLayout = view.findViewById(R.id.llScanPayingLayout);
        scanPayingCountdown = view.findViewById(R.id.scanPayingCountdown);
        tvScanPayingAffirm = view.findViewById(R.id.tvScanPayingAffirm);
        tvScanPayingCancel = view.findViewById(R.id.tvScanPayingCancel);
        llScanPayingFailureLayout = view.findViewById(R.id.llScanPayingFailureLayout);
        tvScanPayingFailureAffirmAgain = view.findViewById(R.id.tvScanPayingFailureAffirmAgain);
        tvScanPayingFailureRepay = view.findViewById(R.id.tvScanPayingFailureRepay);

        // A SelfHelpTzhDevice device pays before ordering (see shopCartMenuOrderDish), which is
        // why its order button gets the pay-and-order label.
        if (SPUtil.getSPBooleanData("SelfHelpTzhDevice"))
            tvDishOrder.setText(R.string.home_dish_pay_order);
        else
            tvDishOrder.setText(R.string.home_dish_order);

        // The adapter's count and edit callbacks pass list positions that menuSaleCountMpl and
        // showMenuAttributesPopWindow use to index cateMenus.
        shopCartMenuListAdapter = new ShopCartMenuListAdapter();
        lvCategoryMenus.setAdapter(shopCartMenuListAdapter);
        shopCartMenuListAdapter.setShopCartMenuEventListener(new ShopCartMenuListAdapter.OnShopCartMenuEventListener() {

            @Override
            public void onMenuEditClick(int position) {
                showMenuAttributesPopWindow(position);
            }

            @Override
            public void onMenuCountReduce(int position) {
                menuSaleCountMpl(position, false);
            }

            @Override
            public void onMenuCountAdd(int position) {
                menuSaleCountMpl(position, true);
            }

            // Tapping the count itself does nothing; only the plus, minus and edit controls change
            // the cart.
            @Override
            public void onMenuCountClick(int position) {
            }
        });

        // Replays data that setCateMenus and setTableInfo stored before the views existed, so the
        // screen matches calls made before onCreateView.
        setCateMenus(cateMenus);
        setTableInfo(orderId, tableNo, tableDish, isAdd);

        ivShopCartBack.setOnClickListener(this);
        ivShopCartSelfHelpQuit.setOnClickListener(this);
        ivCustomer.setOnClickListener(this);
        llTableInfoEdit.setOnClickListener(this);
        llCateMenusClear.setOnClickListener(this);
        tvDishOrder.setOnClickListener(this);

        tvScanPayingAffirm.setOnClickListener(this);
        tvScanPayingCancel.setOnClickListener(this);
        tvScanPayingFailureAffirmAgain.setOnClickListener(this);
        tvScanPayingFailureRepay.setOnClickListener(this);

        // The hidden long-press on the title is registered only when SelfHelpModel is on at view
        // creation.
        if (SPUtil.getSPBooleanData("SelfHelpModel"))
            cltvShopCartTitle.setLongClickSpecEventListener(new ClickLongSecTextView.OnLongClickSpecEventListener() {
                @Override
                public void onLongClickSpec() {
                    // The setting is read again at press time, so turning SelfHelpModel off after
                    // the view was built disables the gesture.
                    if (SPUtil.getSPBooleanData("SelfHelpModel"))
                        if (shopCartEventListener != null)
                            shopCartEventListener.selfHelpAuthentication();
                }
            });
    }

    /**
     * Any earlier code-pay window is dismissed first, so at most one exists; a code entered in it
     * starts dealScanPayRequest, and cancel sends the host back to ordering through dishAgain.
     */
    private void showSelfHelpCodePayPopWindow() {
        if (selfHelpCodePayPopWindow != null) {
            selfHelpCodePayPopWindow.dismiss();
            selfHelpCodePayPopWindow = null;
        }
        selfHelpCodePayPopWindow = new SelfHelpCodePayPopWindow(getContext());
        selfHelpCodePayPopWindow.setSelfHelpCodePayEventListener(new SelfHelpCodePayPopWindow.OnSelfHelpCodePayEventListener() {
            @Override
            public void codePayCancel() {
                if (shopCartEventListener != null)
                    shopCartEventListener.dishAgain();
            }

            @Override
            public void codePaying(String code) {
                dealScanPayRequest(code);
            }

            @Override
            public void cameraScanner() {
                if (shopCartEventListener != null)
                    shopCartEventListener.selfHelpCameraScanner();
            }
        });
    }

    /**
     * Reuses one request object and blanks every optional field, so values from an earlier attempt
     * do not carry over; the amount, order id and table are filled in later by getOrderData.
     */
    private void dealScanPayRequest(String code) {
        if (request == null)
            request = new ScanPayRequest();
        request.setCode(code);
        request.setFindBill("");
        request.setMemo("");
        request.setRefernumber("");
        request.setTracenumber("");
        request.setMemberCode("");
        request.setDbOpration("");
        request.setPayId("");
        request.setPayName("");
        request.setPayType("");
        // Every request built here has payflag "0", isQuick 0 and isSelf 1; cartPayDish sets the
        // same three values on its own request.
        request.setPayflag("0");
        request.setIsQuick(0);
        request.setIsSelf(1);
        getOrderData(request);
    }

    /**
     * Fetches the server's view of the current order so the payment request carries the server's
     * amount and discounts rather than the cart's totals.
     */
    private void getOrderData(ScanPayRequest request) {
        String userId = SPUtil.getSPData("WorkNumber");
        String userPwd = SPUtil.getSPData("PeoplePwd");

        // Online mode uses the UserNCode and UserPwd credentials instead of the cashier's work
        // number and password; the same switch recurs in every server call in this class.
        if (SPUtil.getSPBooleanData("OnlineMode")) {
            userId = SPUtil.getSPData("UserNCode");
            userPwd = SPUtil.getSPData("UserPwd");
        }

        // A copy made for the anonymous callback, which can only capture effectively final locals.
        String finalUserId = userId;
        smiDishP.getOrderInfo(getContext(), orderId, tableNo, userId, userPwd, new ApiCallback<BaseModel<TableInfoData>>() {

            @Override
            public void onStart() {
                if (shopCartEventListener != null)
                    shopCartEventListener.showLoading(true, R.string.home_order_pay_loading);
            }

            @Override
            public void onSuccess(BaseModel<TableInfoData> result) {
                // isSucceed is set as soon as the reply has data, even when the order block below
                // is missing, so dealScanResult still runs with only the amount filled.
                if (!EmptyUtils.isEmpty(result) && !EmptyUtils.isEmpty(result.data)) {
                    isSucceed = true;
                    request.setUserId(finalUserId);
                    if (!EmptyUtils.isEmpty(result.data.tableInfo))
                        request.setAmount(result.data.tableInfo.total);
                    if (!EmptyUtils.isEmpty(result.data) && !EmptyUtils.isEmpty(result.data.tableInfo) && !EmptyUtils.isEmpty(result.data.tableInfo.order)) {
                        // Discounts, order id and table id are copied only when the order has a
                        // non-empty addVOList; otherwise the request keeps the blanks from
                        // dealScanPayRequest.
                        if (!EmptyUtils.isEmpty(result.data.tableInfo.order.addVOList)) {
                            request.setDirectDSAmount(result.data.tableInfo.order.directDSAmount);
                            request.setDisCount(result.data.tableInfo.order.discount);
                            request.setDsAmount(result.data.tableInfo.order.dsAmount);
                            request.setOrderId(result.data.tableInfo.order.orderId);
                            // The table id from the server replaces the fragment's tableNo, which
                            // later print calls send back to the server.
                            tableNo = result.data.tableInfo.order.tableId;
                            request.setTableId(result.data.tableInfo.order.tableId);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                isSucceed = false;
                CustomToast.showShortToastSafe(getContext(), R.string.home_order_list_get_data_error, R.layout.custom_view_custom_toast);
            }

            // The loading indicator shown in onStart stays up on success and is hidden by
            // dealScanResult's onFinish; only a failed lookup hides it here.
            @Override
            public void onFinish() {
                if (isSucceed)
                    dealScanResult(request);
                else
                    if (shopCartEventListener != null)
                        shopCartEventListener.showLoading(false, R.string.home_loading);
            }
        });
    }

    /**
     * Sends the scan-pay request and sorts the reply by its result text; the first call and the
     * timer's repeated status queries both come through here, and the flags decide what each reply
     * does.
     */
    private void dealScanResult(ScanPayRequest request) {
        PaymentDataPlmpl paymentData = new PaymentDataPlmpl();
        paymentData.getScanPayData(getContext(), request, new ApiCallback<BaseModel<ScanPayResult>>() {

            @Override
            public void onStart() {
                // A log row is written only on the first attempt, when no polling has begun and no
                // button flag is set, so later status queries reuse the same aliPayOff record.
                if (!SPUtil.getSPBooleanData("ScanPaying") && !isOrderPayingCancel && !isOrderPayingManualAffirm && !isOrderPayingCancelReAffirm && !isOrderPayingCancelRepay && !isOrderPayingCancelChangePayWay)
                    scanAliPayOffRecord(request);
            }

            @Override
            public void onSuccess(BaseModel<ScanPayResult> result) {
                // The first fixed marker in the result text means the payment is complete; the row
                // update and printing happen in onFinish.
                if (!EmptyUtils.isEmpty(result) && !EmptyUtils.isEmpty(result.data) && result.data.getResult().contains("结账完成")) {
                    isOrderPaySucceed = true;
                } else if (!EmptyUtils.isEmpty(result) && !EmptyUtils.isEmpty(result.data) && result.data.getResult().contains("正在支付")) {
                    isOrderPaySucceed = false;
                    // First pending reply: set ScanPaying, show the overlay, switch the request to
                    // status queries with findBill "1" and start the polling countdown; later
                    // pending replies skip this block because ScanPaying or a flag is already set.
                    if (!(SPUtil.getSPBooleanData("ScanPaying") || isOrderPayingCancel || isOrderPayingManualAffirm || isOrderPayingCancelReAffirm || isOrderPayingCancelRepay || isOrderPayingCancelChangePayWay)) {
                        SPUtil.setSPData("ScanPaying", true);
                        CustomToast.showShortToastSafe(getContext(), result.data.getResult(), R.layout.custom_view_custom_toast);
                        if (flScanPaying != null)
                            flScanPaying.setVisibility(View.VISIBLE);
                        request.setFindBill("1");
                        queryOrderStatus();
                    } else {
                        // With cancel pressed the failure panel replaces the countdown, unless
                        // manual confirm is also set, in which case only a toast appears.
                        if (isOrderPayingCancel) {
                            if (isOrderPayingManualAffirm) {
                                CustomToast.showShortToastSafe(getContext(), result.data.getResult(), R.layout.custom_view_custom_toast);
                            } else {
                                if (llScanPayingLayout != null && llScanPayingFailureLayout != null) {
                                    llScanPayingLayout.setVisibility(View.GONE);
                                    llScanPayingFailureLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        } else if (isOrderPayingManualAffirm) {
                            // A pending reply to a manual confirm resumes the countdown that
                            // onClick paused and clears the confirm flag so the next confirm is
                            // handled afresh.
                            timerPauseStart();
                            isOrderPayingManualAffirm = false;
                            CustomToast.showShortToastSafe(getContext(), result.data.getResult(), R.layout.custom_view_custom_toast);
                        }
                    }
                } else if (request.getFindBill().equalsIgnoreCase("1") && !EmptyUtils.isEmpty(result) && !EmptyUtils.isEmpty(result.data) && !EmptyUtils.isEmpty(result.data.getResult())
                        && result.data.getResult().equalsIgnoreCase("6") && !EmptyUtils.isEmpty(result.data.getType()) && (result.data.getType().contains("微信") || result.data.getType().contains("支付宝"))) {
                    String message = getResources().getString(R.string.home_mine_paying_wait);
                    handleCustomerPayingCancelWaitClickEvent(message);
                } else if (request.getFindBill().equalsIgnoreCase("1") && !EmptyUtils.isEmpty(result) && !EmptyUtils.isEmpty(result.data) && !EmptyUtils.isEmpty(result.data.getResult()) && result.data.getResult().contains("渠道:订单已被关闭")) {
                    CustomToast.showShortToastSafe(getContext(), result.data.getResult() + "请重新支付!", R.layout.custom_view_custom_toast);
                    if (isOrderPayingCancel)
                        deleteAliPayOffLog(aliPayOff);
                    else {
                        timerCancel();
                    }
                    resetFlagData();
                } else if (!EmptyUtils.isEmpty(result) && !EmptyUtils.isEmpty(result.data) && result.data.getResult().contains("系统繁忙")) {
                    CustomToast.showShortToastSafe(getContext(), result.data.getResult() + ",请联系服务员处理此订单", R.layout.custom_view_custom_toast);
                } else {
                    isOrderPaySucceed = false;
                    String resultText = EmptyUtils.isEmpty(result) || EmptyUtils.isEmpty(result.data) ? getResources().getString(R.string.order_pay_failure) : result.data.getResult();
                    // The failure toast appears only when no polling is running or after a pause,
                    // so the five-second status queries do not toast on every miss; isPause is
                    // cleared here as well.
                    if (!SPUtil.getSPBooleanData("ScanPaying") || isPause) {
                        CustomToast.showShortToastSafe(getContext(), resultText, R.layout.custom_view_custom_toast);
                        isPause = false;
                    }
                    if (isOrderPayingCancel) {
                        String message = resultText;
                        // A bare "6" is replaced by the waiting text before being shown, for
                        // example a result "6" produces the home_mine_paying_wait string.
                        if (message.equalsIgnoreCase("6")) {
                            message = getResources().getString(R.string.home_mine_paying_wait);
                        }
                        handleCustomerPayingCancelWaitClickEvent(message);
                    }
                }
            }

            // A transport failure prefixes the generic failure text; with cancel pressed it goes
            // through the cancel handling so the failure panel opens, otherwise it is only
            // toasted.
            @Override
            public void onFailure(int code, String msg) {
                isOrderPaySucceed = false;
                if (msg == null) msg = "";
                msg = getResources().getString(R.string.order_pay_failure) + msg;
                if (isOrderPayingCancel) {
                    handleCustomerPayingCancelWaitClickEvent(msg);
                } else {
                    CustomToast.showShortToastSafe(getContext(), msg, R.layout.custom_view_custom_toast);
                }
            }

            // Loading is hidden after every reply; the success work below runs only when onSuccess
            // saw the completion marker.
            @Override
            public void onFinish() {
                if (shopCartEventListener != null)
                    shopCartEventListener.showLoading(false, R.string.home_loading);
                if (isOrderPaySucceed) {
                    // Marking the log row with status "1" and then resetting flags and timer
                    // closes the payment so the overlay disappears and polling stops.
                    aliPayOff.queryStatus = "1";
                    SMIDishDBOperateUtil.updateAliPayOffData(getContext(), aliPayOff);
                    resetFlagData();
                    timerCancel();

                    if (tvScanPayingAffirm != null)
                        tvScanPayingAffirm.setBackgroundResource(R.drawable.shape_grey_ra5_bt);

                    // Settings are read when the reply arrives; a receipt is printed only when
                    // V1SPrint is on, and any of the A8, Lakala or self-help flags skips the V1S
                    // connection check because orderCashierPrint picks those printers itself.
                    boolean isPrint = SPUtil.getSPBooleanData("V1SPrint");
                    boolean isA8Print = SPUtil.getSPBooleanData("A8Print");
                    boolean isLKLPrint = SPUtil.getSPBooleanData("IsLDA8Lakala");
                    boolean isSelfHelpPrint = SPUtil.getSPBooleanData("SelfHelpDevice");
                    if (isPrint) {
                        if (isA8Print || isLKLPrint || isSelfHelpPrint) {
                            orderCashierPrint();
                        } else {
                            // One connect attempt is made; if the service is still not connected
                            // afterwards, nothing is printed and no message is shown.
                            if (V1SAidlUtil.getInstance().isConnect()) {
                                orderCashierPrint();
                            } else {
                                V1SAidlUtil.getInstance().connectPrinterService(getContext());
                                if (V1SAidlUtil.getInstance().isConnect())
                                    orderCashierPrint();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Resolves a reply that arrived after the user pressed a button on the paying overlay; only
     * one follow-up flag is expected at a time, and each branch clears the flag it handled.
     */
    public void handleCustomerPayingCancelWaitClickEvent(String message) {
        if (isOrderPayingCancel) {
            // Confirm-again from the failure panel: the reply is only shown, and the failure panel
            // stays.
            if (isOrderPayingCancelReAffirm) {
                isOrderPayingCancelReAffirm = false;
                CustomToast.showShortToastSafe(getContext(), message, R.layout.custom_view_custom_toast);
            } else if (isOrderPayingCancelRepay) {
                isOrderPayingCancelRepay = false;
                deleteAliPayOffLog(aliPayOff);
                resetFlagData();
                showSelfHelpCodePayPopWindow();
            } else if (isOrderPayingCancelChangePayWay) {
                isOrderPayingCancelChangePayWay = false;
                deleteAliPayOffLog(aliPayOff);
                resetFlagData();
            } else {
                CustomToast.showShortToastSafe(getContext(), message, R.layout.custom_view_custom_toast);
                if (llScanPayingLayout != null && llScanPayingFailureLayout != null) {
                    llScanPayingLayout.setVisibility(View.GONE);
                    llScanPayingFailureLayout.setVisibility(View.VISIBLE);
                }
            }
        } else if (isOrderPayingManualAffirm) {
            timerPauseStart();
            isOrderPayingManualAffirm = false;
            CustomToast.showShortToastSafe(getContext(), message, R.layout.custom_view_custom_toast);
        }
    }

    /**
     * After a code payment succeeds, fetches the server's print data with flag "0", prints it on
     * the configured device and then either returns the host to ordering or continues with LAN
     * kitchen printing.
     */
    private void orderCashierPrint() {
        if (smiDishP == null)
            smiDishP = new SMIDishPImpl();
        String userId = SPUtil.getSPData("WorkNumber");
        String userPwd = SPUtil.getSPData("PeoplePwd");
        if (SPUtil.getSPBooleanData("OnlineMode")) {
            userId = SPUtil.getSPData("UserNCode");
            userPwd = SPUtil.getSPData("UserPwd");
        }
        // These flags are captured before the request, so the callbacks below use the settings as
        // they were when printing began.
        boolean isPrint = SPUtil.getSPBooleanData("V1SPrint");
        boolean isA8Print = SPUtil.getSPBooleanData("A8Print");
        boolean isLKLPrint = SPUtil.getSPBooleanData("IsLDA8Lakala");
        boolean isSelfHelpPrint = SPUtil.getSPBooleanData("SelfHelpDevice");
        boolean isSelfHelpModel = SPUtil.getSPBooleanData("SelfHelpModel");
        smiDishP.getPrintData(getContext(), orderId, tableNo, userId, userPwd, "0", new ApiCallback<BaseModel<PrintData>>() {
            @Override
            public void onSuccess(BaseModel<PrintData> result) {
                if (result != null) {
                    // Only status "0" counts as success; any other status shows the error text
                    // plus the server message, and a null reply shows the error text alone.
                    if (result.status.equalsIgnoreCase("0")) {
                        if (!EmptyUtils.isEmpty(result.data)) {
                            pData = result.data;
                            if (isPrint) {
                                // The first matching flag wins: A8, then Lakala, then the
                                // self-help device, then the V1S service as the default.
                                if (isA8Print) {
                                    PrinterProgress printerProgress = new PrinterProgress();
                                    printerProgress.ldLogin(getContext());
                                    // Printing on the A8 path goes ahead only when PrinterProgress
                                    // confirms the device; otherwise a toast asks the user to
                                    // check the configured device model.
                                    if (printerProgress.isAPOSA8()) {
                                        printerProgress.printOrderCashierBill(getContext(), pData, false, new PrinterProgress.OnPrintResultListener() {
                                            @Override
                                            public void onPrintError() {
                                                String message = getString(R.string.order_print_data_error);
                                                CustomToast.showShortToastSafe(getContext(), message, R.layout.custom_view_custom_toast);
                                            }

                                            @Override
                                            public void onPrintSuccess() {
                                            }

                                            @Override
                                            public void onPrintServerDisconnect() {
                                                String message = getString(R.string.order_print_data_error);
                                                CustomToast.showShortToastSafe(getContext(), message, R.layout.custom_view_custom_toast);
                                            }
                                        });
                                    } else
                                        CustomToast.showShortToastSafe(getContext(), "当前非联迪A8设备,请检查设备型号配置", R.layout.custom_view_custom_toast);
                                } else {
                                    if (isLKLPrint) {
                                        if (LKLAidlUtil.getInstance().isConnect()) {
                                            LKLAidlUtil.getInstance().printOrderCashierBill(pData, false);
                                        } else {
                                            LKLAidlUtil.getInstance().connectPrinterService(getContext());
                                            if (LKLAidlUtil.getInstance().isConnect())
                                                LKLAidlUtil.getInstance().printOrderCashierBill(pData, false);
                                        }
                                    } else if (isSelfHelpPrint) {
                                        // In self-help model the SY print goes through
                                        // selfHelpDevicePrinting so its outcome is recorded in
                                        // isSelfHelpPrintFinish for onFinish.
                                        if (isSelfHelpModel) {
                                            selfHelpDevicePrinting();
                                        } else {
                                            if (SYPrintUtil.getInstance().isConnect()) {
                                                SYPrintUtil.getInstance().printOrderCashierBill(pData, false, false);
                                            } else {
                                                SYPrintUtil.getInstance().connectPrinter(getContext(), false);
                                                if (SYPrintUtil.getInstance().isConnect())
                                                    SYPrintUtil.getInstance().printOrderCashierBill(pData, false, false);
                                            }
                                        }
                                    } else {
                                        if (V1SAidlUtil.getInstance().isConnect()) {
                                            V1SAidlUtil.getInstance().printOrderCashierBill(pData, false);
                                        } else {
                                            V1SAidlUtil.getInstance().connectPrinterService(getContext());
                                            if (V1SAidlUtil.getInstance().isConnect())
                                                V1SAidlUtil.getInstance().printOrderCashierBill(pData, false);
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        String message = getString(R.string.order_print_data_error) + result.message;
                        CustomToast.showShortToastSafe(getContext(), message, R.layout.custom_view_custom_toast);
                    }
                } else {
                    String message = getString(R.string.order_print_data_error);
                    CustomToast.showShortToastSafe(getContext(), message, R.layout.custom_view_custom_toast);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (msg == null) msg = "";
                msg = getString(R.string.order_print_data_error) + msg;
                CustomToast.showShortToastSafe(getContext(), msg, R.layout.custom_view_custom_toast);
            }

            // Runs whether or not printing succeeded: outside self-help model the host returns to
            // ordering, and inside it the next step depends on the SY print outcome.
            @Override
            public void onFinish() {
                if (!isSelfHelpModel) {
                    if (shopCartEventListener != null)
                        shopCartEventListener.dishAgain();
                } else {
                    // With printing enabled and the self-help print not finished, the print-error
                    // popup offers a retry; otherwise kitchen tickets go to every LAN printer.
                    if (!isSelfHelpPrintFinish && isPrint) {
                        showSelfHelpPrintErrorPopWindow();
                    } else {
                        lanPrinting(false);
                    }
                }
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * If the SY printer is not connected, one connect attempt is made. If it is still not
     * connected, isSelfHelpPrintFinish stays false.
     */
    public void selfHelpDevicePrinting() {
        // Cleared first so a success from an earlier order cannot stand in for this print.
        isSelfHelpPrintFinish = false;
        if (SYPrintUtil.getInstance().isConnect()) {
            isSelfHelpPrintFinish = SYPrintUtil.getInstance().printOrderCashierBill(pData, false, false);
        } else {
            // The connect uses the activity as context, unlike the fragment context used elsewhere
            // in this class.
            SYPrintUtil.getInstance().connectPrinter(getActivity(), false);
            if (SYPrintUtil.getInstance().isConnect())
                isSelfHelpPrintFinish = SYPrintUtil.getInstance().printOrderCashierBill(pData, false, false);
        }
    }

    /**
     * Starts a connection to each configured printer, and each connection prints its tickets in
     * connectSucceed; a print error already flagged stops the loop before the next printer.
     */
    private void lanPrint(ArrayList<Printer> printers, boolean isCycle) {
        for (int i = 0; i < printers.size(); i++) {
            if(isSelfHelpPrintError)
                return;
            Printer printer = printers.get(i);
            if (!EmptyUtils.isEmpty(printer)) {
                String ip = printer.ipAddr;
                String port = printer.port;
                // The ip must be non-blank and the port all digits: "9100" is used, while "91a0"
                // and " 9100" with a leading space fail the digit match and that printer is
                // skipped.
                if (!EmptyUtils.isEmpty(ip) && !ip.trim().isEmpty() && !EmptyUtils.isEmpty(port) && !port.trim().isEmpty() && port.matches("\\d+"))
                    LANPrintUtil.getInstance().initPrint(ip, Integer.parseInt(port), "GBK", true, getContext(), new PrinterConnectListener() {
                        @Override
                        public void connectStart() {
                            // The loading text is shown for the connection; connectSucceed or the
                            // connect-error message hides it again.
                            if (shopCartEventListener != null)
                                shopCartEventListener.showLoading(true, R.string.home_lan_print_connecting);
                        }

                        @Override
                        public void connectSucceed() {
                            if (shopCartEventListener != null)
                                shopCartEventListener.showLoading(false, R.string.home_loading);
                            // Tickets are built and printed inside the connect callback, so each
                            // printer gets bytes produced only after its own socket opened.
                            getAndPrintTicketData(pData, printer, isCycle);
                        }

                        @Override
                        public void connectFailed(String exception) {
                            // In cycle mode, which the error popup's getPrintData callback
                            // requests, connection failures are not reported, so no new error
                            // popup opens.
                            if (!isCycle) {
                                Message message = new Message();
                                message.obj = printer;
                                message.what = LAN_PRINT_CONNECT_ERROR;
                                handler.sendMessage(message);
                            }
                        }
                    });
            }
        }
    }

    /**
     * Builds up to three ticket kinds for one printer, joins them and sends them over the open LAN
     * connection.
     */
    public void getAndPrintTicketData(PrintData data, Printer printer, boolean isCycle) {
        if (LANPrintUtil.getInstance().isOpenAlive(false)) {
            byte[] totalPrintData = getTotalPrintBytes(data, printer, isCycle);
            // A ticket kind whose copy count is above zero but whose bytes are null aborts this
            // printer; the builder has already posted its own error message unless in cycle mode.
            if (printer.wmjiePrnNum > 0 && totalPrintData == null)
                return;
            byte[] catePrintData = getCatePrintBytes(data, printer, isCycle);
            if (printer.midPrnNum > 0 && catePrintData == null)
                return;
            byte[] menuPrintData = getMenuPrintBytes(data, printer, isCycle);
            if (printer.partPrnNum > 0 && menuPrintData == null)
                return;
            // Example: wmjiePrnNum 2, midPrnNum 0 and partPrnNum 1 give two total tickets followed
            // by one menu ticket, with no category bytes.
            byte[] printData = getPrintData(totalPrintData, catePrintData, menuPrintData);
            printTicketData(printData, printer, isCycle);
        } else {
            if (!isCycle) {
                Message message = new Message();
                message.obj = printer;
                message.what = LAN_PRINT_CONNECT_ERROR;
                handler.sendMessage(message);
            }
        }
    }

    /**
     * Returns null when partPrnNum is 0 or less, or when building fails; only the failure posts
     * LAN_PRINT_GET_MENU_ERROR. Each pass of the loop appends one more ticket, partPrnNum
     * minus one times, so a count of 1 keeps the single ticket.
     */
    public byte[] getMenuPrintBytes(PrintData data, Printer printer, boolean isCycle) {
        byte[] partPrintData = null;
        if (printer.partPrnNum > 0) {
            partPrintData = LANPrintUtil.getInstance().getPrintSelfHelpKitchenPerMenuReceipt(data, printer, false, "0",
                    new PrinterPrintListener() {
                        @Override
                        public void printFailed(String exception) {
                        }

                        @Override
                        public void printSucceed() {
                        }
                    });
            if (partPrintData != null) {
                if (printer.partPrnNum > 1) {
                    byte[] singlePartPrintData = partPrintData;
                    // With partPrnNum 3 the loop runs twice, so the result is the single ticket's
                    // bytes repeated three times in a row.
                    for (int i = 0; i < printer.partPrnNum - 1; i++) {
                        partPrintData = LANPrintUtil.addBytes(partPrintData, singlePartPrintData);
                    }
                }
            } else {
                if (!isCycle) {
                    Message message = new Message();
                    message.obj = printer;
                    message.what = LAN_PRINT_GET_MENU_ERROR;
                    handler.sendMessage(message);
                }
            }
        }
        return partPrintData;
    }

    /**
     * Returns null when midPrnNum is 0 or less, or when building fails; only the failure posts
     * LAN_PRINT_GET_CATE_ERROR. Each pass appends one more ticket, midPrnNum minus one times.
     */
    public byte[] getCatePrintBytes(PrintData data, Printer printer, boolean isCycle) {
        byte[] catePrintData = null;
        if (printer.midPrnNum > 0) {
            catePrintData = LANPrintUtil.getInstance().getPrintSelfHelpKitchenPerCateReceipt(data, printer, false, "0", new PrinterPrintListener() {
                @Override
                public void printFailed(String exception) {
                }

                @Override
                public void printSucceed() {
                }
            });
            if (catePrintData != null) {
                if (printer.midPrnNum > 1) {
                    byte[] singleCatePrintData = catePrintData;
                    // With midPrnNum 2 the loop runs once, giving two copies of the category
                    // ticket.
                    for (int i = 0; i < printer.midPrnNum - 1; i++) {
                        catePrintData = LANPrintUtil.addBytes(catePrintData, singleCatePrintData);
                    }
                }
            } else {
                if (!isCycle) {
                    Message message = new Message();
                    message.obj = printer;
                    message.what = LAN_PRINT_GET_CATE_ERROR;
                    handler.sendMessage(message);
                }
            }
        }
        return catePrintData;
    }

    /**
     * Returns null when wmjiePrnNum is 0 or less, or when building fails; only the failure posts
     * LAN_PRINT_GET_TOTAL_ERROR. Each pass appends one more ticket, wmjiePrnNum minus one
     * times.
     */
    public byte[] getTotalPrintBytes(PrintData data, Printer printer, boolean isCycle) {
        byte[] totalPrintData = null;
        if (printer.wmjiePrnNum > 0) {
            totalPrintData = LANPrintUtil.getInstance().getPrintSelfHelpKitchenTotalReceipt(data, printer, false, "0", new PrinterPrintListener() {
                @Override
                public void printFailed(String exception) {

                }

                @Override
                public void printSucceed() {

                }
            });
            if (totalPrintData != null) {
                if (printer.wmjiePrnNum > 1) {
                    byte[] singleTotalPrintData = totalPrintData;
                    // With wmjiePrnNum 3 the single ticket is appended twice, producing three
                    // consecutive copies.
                    for (int i = 0; i < printer.wmjiePrnNum - 1; i++) {
                        totalPrintData = LANPrintUtil.addBytes(totalPrintData, singleTotalPrintData);
                    }
                }
            } else {
                if (!isCycle) {
                    Message message = new Message();
                    message.obj = printer;
                    message.what = LAN_PRINT_GET_TOTAL_ERROR;
                    handler.sendMessage(message);
                }
            }
        }
        return totalPrintData;
    }

    /**
     * Null bytes, for example when every copy count is zero, print nothing and post no message, so
     * the flow does not reach dishAgain for that printer.
     */
    public void printTicketData(byte[] printData, Printer printer, boolean isCycle) {
        if (printData != null) {
            // Stored before sending so a print failure can hand the exact same bytes to the error
            // popup for a reprint.
            this.printData = printData;
            LANPrintUtil.getInstance().printData(printData, false, new PrinterPrintListener() {
                @Override
                public void printSucceed() {
                    // Each printer that finishes posts its own finish message, so with several
                    // printers the host's dishAgain can run once per printer; the socket is closed
                    // only after the message is posted.
                    handler.sendEmptyMessage(LAN_PRINT_DATA_FINISH);
                    try {
                        LANPrintUtil.getInstance().closeIOAndSocket();
                    } catch (Exception e) {
                        ExceptionUtil.pST(e);
                    }
                }

                @Override
                public void printFailed(String exception) {
                    // Print failures follow the same cycle-mode rule as connection failures.
                    if (!isCycle) {
                        Message message = new Message();
                        message.obj = printer;
                        message.what = LAN_PRINT_DATA_ERROR;
                        handler.sendMessage(message);
                    }
                }
            });
        }
    }

    /**
     * Joins the parts in total, category, menu order and skips nulls; for example null, C and M
     * give C followed by M, and three nulls give null.
     */
    public byte[] getPrintData(byte[] totalPrintData, byte[] catePrintData, byte[] menuPrintData) {
        byte[] printData = null;
        if (totalPrintData != null)
            printData = totalPrintData;
        if (catePrintData != null) {
            if (printData == null)
                printData = catePrintData;
            else
                printData = LANPrintUtil.addBytes(printData, catePrintData);
        }
        if (menuPrintData != null) {
            if (printData == null)
                printData = menuPrintData;
            else
                printData = LANPrintUtil.addBytes(printData, menuPrintData);
        }
        return printData;
    }

    /**
     * Built with the Looper of the thread that creates the fragment; timer ticks and printer
     * callbacks post here so countdown text and popups are updated on that thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // A non-negative payingSec is shown as the countdown; a negative value clears
                // ScanPaying and stops the timer.
                case MESSAGE_WHAT_PAYING:
                    if (scanPayingCountdown != null) {
                        if (payingSec >= 0)
                            scanPayingCountdown.setText(String.valueOf(payingSec));
                        else {
                            SPUtil.setSPData("ScanPaying", false);
                            timerCancel();
                        }
                    }
                    break;
                // A finished LAN print clears the error flag and sends the host back to ordering.
                case LAN_PRINT_DATA_FINISH:
                    isSelfHelpPrintError = false;
                    if (shopCartEventListener != null)
                        shopCartEventListener.dishAgain();
                    break;
                // The connect callback showed a loading indicator, so it is hidden before the
                // popup; the -1 passed as the count marks a connection error.
                case LAN_PRINT_CONNECT_ERROR:
                    if (shopCartEventListener != null)
                        shopCartEventListener.showLoading(false, R.string.home_loading);
                    isSelfHelpPrintError = true;
                    Printer printer = (Printer) msg.obj;
                    if (printer != null)
                        showLANPrintErrorPopWindow(LANPrintError.CONNECT_ERROR, printer, pData, null, -1);
                    break;
                // Building the total ticket failed; the popup receives pData and the printer's
                // fullPrnNum so it can offer a rebuild.
                case LAN_PRINT_GET_TOTAL_ERROR:
                    isSelfHelpPrintError = true;
                    printer = (Printer) msg.obj;
                    if (printer != null) {
                        int printNum = printer.fullPrnNum;
                        showLANPrintErrorPopWindow(LANPrintError.TOTAL_DATA_ERROR, printer, pData, null, printNum);
                    }
                    break;
                case LAN_PRINT_GET_CATE_ERROR:
                    isSelfHelpPrintError = true;
                    printer = (Printer) msg.obj;
                    if (printer != null) {
                        int printNum = printer.midPrnNum;
                        showLANPrintErrorPopWindow(LANPrintError.CATE_DATA_ERROR, printer, pData, null, printNum);
                    }
                    break;
                case LAN_PRINT_GET_MENU_ERROR:
                    isSelfHelpPrintError = true;
                    printer = (Printer) msg.obj;
                    if (printer != null) {
                        int printNum = printer.partPrnNum;
                        showLANPrintErrorPopWindow(LANPrintError.MENU_DATA_ERROR, printer, pData, null, printNum);
                    }
                    break;
                // A send failure hands the popup the raw bytes instead of PrintData, with -2 as
                // the count value.
                case LAN_PRINT_DATA_ERROR:
                    isSelfHelpPrintError = true;
                    printer = (Printer) msg.obj;
                    if (printer != null)
                        showLANPrintErrorPopWindow(LANPrintError.PRINT_ERROR, printer, null, printData, -2);
                    break;
                // The two verify messages open the cashier authentication window from the Handler,
                // not from inside the popup callback that requested it.
                case LAN_PRINT_REDO_VERIFY:
                    selfHelpLANPrintErrorPrintRedoWithVerify();
                    break;
                case LAN_PRINT_DISH_AGAIN_VERIFY:
                    selfHelpLANPrintErrorDishAgainWithVerify();
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Builds the log row from the request: amount doubles as the actual amount, the scanned code
     * goes into URL, status starts at "0" and trade number, pay type and app id are derived from
     * the order id and code.
     */
    private void scanAliPayOffRecord(ScanPayRequest request) {
        aliPayOff = new AliPayOff();
        aliPayOff.scOrderId = request.getOrderId();
        aliPayOff.amount = request.getAmount();
        aliPayOff.URL = request.getCode();
        aliPayOff.queryTime = TimeUtils.getCurTimeString();
        aliPayOff.queryStatus = "0";
        aliPayOff.tradeNo = getAliPayOffTradeNo(request.getOrderId());
        aliPayOff.payType = getAliPayOffPayType(request.getCode());
        aliPayOff.factAmount = request.getAmount();
        aliPayOff.APPID = getAliPayOffAPPID(request.getCode());
        aliPayOff.optMan = SPUtil.getSPData("PeopleName");
        // The row is inserted only when the AliPayOff table exists; otherwise the unsaved object
        // stays in the field and later status updates are applied to it.
        if (DBOperateUtil.exits(getContext(), "AliPayOff"))
            aliPayOff = SMIDishDBOperateUtil.insertAliPayOff(getContext(), aliPayOff);
    }

    /**
     * Only the "28" prefix is tested: "28..." returns "AliAPPID" and any other code returns
     * "WXAPPID".
     */
    private String getAliPayOffAPPID(String code) {
        return code.startsWith("28") ? "AliAPPID" : "WXAPPID";
    }

    private String getAliPayOffPayType(String code) {
        // Length is tested before prefix: a 19-character code gives "BANK" even when it starts
        // with "28", an 18-character "28..." code gives "ZFB", and anything else gives "WX".
        return code.length() > 18 ? "BANK" : code.startsWith("28") ? "ZFB" : "WX";
    }

    private String getAliPayOffTradeNo(String orderId) {
        String shopId = SPUtil.getSPData("ShopId");
        // A blank shop id becomes "00000" and any other is left-padded to five characters; for
        // example shop "12", order "A1" at 14:03:09 gives "00012A1140309".
        if (EmptyUtils.isEmpty(shopId) || shopId.trim().isEmpty()) shopId = "00000";
        else shopId = autoZeroFill(shopId, 5);
        String time2 = TimeUtils.getCurTimeString(new SimpleDateFormat("HH:mm:ss", Locale.getDefault())).replace(":", "");
        return shopId + orderId + time2;
    }

    /**
     * 拼接支付订单号：门店号(补足6位) + "00" + 时间(yyMMddHHmmss) + 6位随机数
     */
    public String getQuickCashPaymentOrderNo() {
        String shopId = SPUtil.getSPData("ShopId");
        String orderNo = "0";
        int range = 9;
        int rnd = 5;
        // (Math.random() * 9 + 1) lies in [1, 10), so multiplying by 10^5 and truncating gives
        // 100000 to 999999; a draw of 0.5 gives 5.5 * 100000 = 550000.
        String random = String.valueOf((int) ((Math.random() * range + 1) * (Math.pow(10, rnd))));
        String date = TimeUtils.getCurTimeString(new SimpleDateFormat("yyMMddHHmmss", Locale.getDefault()));
        int shopIdLen = 6, orderNoLen = 2;
        shopId = autoZeroFill(shopId, shopIdLen);
        // "0" padded to length two becomes "00"; a shop id of "123" becomes "000123".
        orderNo = autoZeroFill(orderNo, orderNoLen);
        return shopId + orderNo + date + random;
    }

    /**
     * 字符串长度不足时在前面补0
     *
     * @param str    原字符串
     * @param strLen 目标长度
     * @return 补0后的字符串
     */
    private String autoZeroFill(String str, int strLen) {
        // Returns the input unchanged when it is empty, the target length is not positive or the
        // trimmed text is already long enough.
        if (EmptyUtils.isEmpty(str) || strLen <= 0 || str.trim().length() >= strLen)
            return str;
        int len = str.trim().length();
        // The pad count uses the trimmed length while zeros are prefixed to the untrimmed text;
        // "123" with length 5 loops twice and gives "00123".
        for (int i = 0; i < strLen - len; i++) {
            str = String.format("0%s", str);
        }
        return str;
    }

    /**
     * A null record is skipped and reported as false instead of reaching the database helper.
     */
    private boolean deleteAliPayOffLog(AliPayOff aliPayOff) {
        boolean isSucceed = false;
        if (aliPayOff != null)
            isSucceed = SMIDishDBOperateUtil.deleteAliPayOffData(getContext(), aliPayOff);
        return isSucceed;
    }

    /**
     * The take number entered is stored before dishOrdering runs, so shopCartMenuOrderDish sends
     * it with the order.
     */
    public void showOrderTakeNumberInputPopWindow() {
        if (takeNumberInputPopWindow != null) {
            takeNumberInputPopWindow.dismiss();
            takeNumberInputPopWindow = null;
        }
        takeNumberInputPopWindow = new OrderTakeNumberInputPopWindow(getContext());
        takeNumberInputPopWindow.setOrderTakeNumberInputListener(takeNumber -> {
            this.takeNumber = takeNumber;
            dishOrdering();
        });
    }

    /**
     * position indexes cateMenus, so it relies on the adapter holding the same list in the same
     * order.
     */
    private void showMenuAttributesPopWindow(int position) {
        if (menuAttributesPopWindow != null) {
            menuAttributesPopWindow.dismiss();
            menuAttributesPopWindow = null;
        }
        menuAttributesPopWindow = new MenuAttributesPopWindow(getContext());
        Menu currentMenu = cateMenus.get(position);
        menuAttributesPopWindow.setMenuEditInfo(currentMenu, true);
        menuAttributesPopWindow.setMenuAttributesAffirmClick(new MenuAttributesPopWindow.OnMenuAttributesAffirmClick() {
            // Delete and change both go through Constant and then reload the cart from Constant's
            // selection, so the list, totals and adapter refresh together.
            @Override
            public void menuDeleteClick(Menu menu) {
                Constant.clearMenu(getContext(), menu);
                setCateMenus(Constant.getCategorySelectMenus());
            }

            @Override
            public void menuChangeAffirm(Menu menu) {
                Constant.updateMenu(getContext(), menu);
                setCateMenus(Constant.getCategorySelectMenus());
            }

            @Override
            public void menuMlstChangeAffirm(ArrayList<Mlst> mlsts) {
                // Changes to this menu's extra items update Constant only; the cart list is not
                // reloaded here.
                Constant.updateMenuMlst(getContext(), currentMenu, mlsts);
            }

            @Override
            public void dismiss() {

            }
        });
    }

    /**
     * The popup is opened in edit mode with isAdd so it knows whether the order is new.
     */
    private void showShopCartOrderEditPopWindow() {
        if (shopCartOrderEditPopWindow != null) {
            shopCartOrderEditPopWindow.dismiss();
            shopCartOrderEditPopWindow = null;
        }
        shopCartOrderEditPopWindow = new ShopCartOrderEditPopWindow(getContext());
        shopCartOrderEditPopWindow.setOrderEditInfo(false, isAdd);
        shopCartOrderEditPopWindow.setOrderEditEventListener(new ShopCartOrderEditPopWindow.OnOrderEditEventListener() {
            @Override
            public void orderEditAffirm() {
                // On confirm the table number and diner count are read back from Constant's order
                // fields and the remark row is rebuilt.
                if (tvShopCartTableNo != null)
                    tvShopCartTableNo.setText(Constant.orderTableNo);
                if (tvShopCartTableDish != null)
                    tvShopCartTableDish.setText(Constant.orderTableDish);
                setOrderRemarkShow();
            }

            @Override
            public void onVerifyMobileServerError() {
                // A server error while verifying a mobile number is passed to the host through
                // mobServerUpdate.
                if (shopCartEventListener != null)
                    shopCartEventListener.mobServerUpdate();
            }

            @Override
            public void dismiss() {
            }
        });
    }

    /**
     * A print retry needs a cashier login first; after a successful login the credentials are
     * stored, the error popup is closed and the SY print is tried again.
     */
    public void selfHelpDevicePrintErrorPrintRedoWithVerify() {
        if (cashierAuthenticationPopWindow != null) {
            cashierAuthenticationPopWindow.dismiss();
            cashierAuthenticationPopWindow = null;
        }
        cashierAuthenticationPopWindow = new CashierAuthenticationPopWindow(getContext(), true);
        cashierAuthenticationPopWindow.setCashierAuthenticationListener(new CashierAuthenticationPopWindow.OnCashierAuthenticationListener() {
            @Override
            public void onVerifyPeopleSucceed(UserData userData, String workNumber, String password, String userCode) {
                updateCashierData(userData, workNumber, password);
                if (selfHelpPrintErrorPopWindow != null) {
                    selfHelpPrintErrorPopWindow.dismiss();
                    selfHelpPrintErrorPopWindow = null;
                }
                selfHelpDevicePrinting();
                // A successful retry continues with LAN kitchen tickets, while another failure
                // reopens the print-error popup.
                if (isSelfHelpPrintFinish) {
                    lanPrinting(false);
                } else {
                    showSelfHelpPrintErrorPopWindow();
                }
            }

            @Override
            public void onVerifyMobileServerError() {
                if (shopCartEventListener != null)
                    shopCartEventListener.mobServerUpdate();
            }

            @Override
            public void onVerifyPeopleCancel() {
            }
        });
    }

    /**
     * The popup receives pData so it can reprint; continuing without a verified login skips
     * straight to LAN printing, while a verified continue asks for the cashier login first.
     */
    private void showSelfHelpPrintErrorPopWindow() {
        if (selfHelpPrintErrorPopWindow != null) {
            selfHelpPrintErrorPopWindow.dismiss();
            selfHelpPrintErrorPopWindow = null;
        }
        selfHelpPrintErrorPopWindow = new SelfHelpPrintErrorPopWindow(getContext());
        selfHelpPrintErrorPopWindow.startRedo(pData);
        selfHelpPrintErrorPopWindow.setSelfHelpPrintDeviceErrorEventListener(new SelfHelpPrintErrorPopWindow.OnSelfHelpPrintDeviceErrorEventListener() {
            @Override
            public void printRedo() {
                selfHelpDevicePrintErrorPrintRedoWithVerify();
            }

            @Override
            public void dishContinue(boolean isVerify) {
                if (isVerify)
                    selfHelpDevicePrintErrorDishContinueWithVerify();
                else
                    lanPrinting(false);
            }

        });
    }

    /**
     * With no current customer, the table number is prefilled into the phone input; a confirmed
     * customer replaces Constant.currentCustomer.
     */
    private void showCustomerInfoPopWindow() {
        if (customerInfoPopWindow != null) {
            customerInfoPopWindow.dismiss();
            customerInfoPopWindow = null;
        }
        customerInfoPopWindow = new CustomerInfoPopWindow(getContext());
        customerInfoPopWindow.setCustomer(Constant.currentCustomer);
        if (EmptyUtils.isEmpty(Constant.currentCustomer))
            customerInfoPopWindow.setPhoneTableInput(tableNo);
        customerInfoPopWindow.setCustomerInfoEventListener(customer -> {
            Constant.currentCustomer = customer;
        });
    }

    /**
     * Stores the verified cashier as the logged-in user and stamps LoseEfficacyChangeTime with the
     * current time; the credentials written here are the ones read by the next server call.
     */
    public void updateCashierData(UserData data, String userId, String password) {
        SPUtil.setSPData("LoginStatus", true);
        SPUtil.setSPData("WorkNumber", userId);
        SPUtil.setSPData("PeoplePwd", password);
        SPUtil.setSPData("PeopleName", data.name);
        SPUtil.setSPData("PeopleAccess", data.access);
        SPUtil.setSPData("LoseEfficacyChangeTime", TimeUtils.getCurTimeString());
    }

    /**
     * Same login flow as the print retry, but after success it skips the SY printer and goes
     * straight to LAN printing.
     */
    public void selfHelpDevicePrintErrorDishContinueWithVerify() {
        if (cashierAuthenticationPopWindow != null) {
            cashierAuthenticationPopWindow.dismiss();
            cashierAuthenticationPopWindow = null;
        }
        cashierAuthenticationPopWindow = new CashierAuthenticationPopWindow(getContext(), true);
        cashierAuthenticationPopWindow.setCashierAuthenticationListener(new CashierAuthenticationPopWindow.OnCashierAuthenticationListener() {
            @Override
            public void onVerifyPeopleSucceed(UserData userData, String workNumber, String password, String userCode) {
                updateCashierData(userData, workNumber, password);
                if (selfHelpPrintErrorPopWindow != null) {
                    selfHelpPrintErrorPopWindow.dismiss();
                    selfHelpPrintErrorPopWindow = null;
                }
                lanPrinting(false);
            }

            @Override
            public void onVerifyMobileServerError() {
                if (shopCartEventListener != null)
                    shopCartEventListener.mobServerUpdate();
            }


            @Override
            public void onVerifyPeopleCancel() {
            }
        });
    }

    /**
     * After cashier login, closes the LAN error popup and posts the finish message, which sends
     * the host back to ordering without reprinting.
     */
    private void selfHelpLANPrintErrorDishAgainWithVerify() {
        if (cashierAuthenticationPopWindow != null) {
            cashierAuthenticationPopWindow.dismiss();
            cashierAuthenticationPopWindow = null;
        }
        cashierAuthenticationPopWindow = new CashierAuthenticationPopWindow(getContext(), true);
        cashierAuthenticationPopWindow.setCashierAuthenticationListener(new CashierAuthenticationPopWindow.OnCashierAuthenticationListener() {
            @Override
            public void onVerifyPeopleSucceed(UserData userData, String workNumber, String password, String userCode) {
                updateCashierData(userData, workNumber, password);
                if (lanPrintErrorPopWindow != null) {
                    lanPrintErrorPopWindow.dismiss();
                    lanPrintErrorPopWindow = null;
                }
                handler.sendEmptyMessage(LAN_PRINT_DATA_FINISH);
            }

            @Override
            public void onVerifyMobileServerError() {
                if (shopCartEventListener != null)
                    shopCartEventListener.mobServerUpdate();
            }

            @Override
            public void onVerifyPeopleCancel() {
            }
        });
    }

    /**
     * After cashier login, closes the LAN error popup and starts a normal LAN print to every
     * printer.
     */
    private void selfHelpLANPrintErrorPrintRedoWithVerify() {
        if (cashierAuthenticationPopWindow != null) {
            cashierAuthenticationPopWindow.dismiss();
            cashierAuthenticationPopWindow = null;
        }
        cashierAuthenticationPopWindow = new CashierAuthenticationPopWindow(getContext(), true);
        cashierAuthenticationPopWindow.setCashierAuthenticationListener(new CashierAuthenticationPopWindow.OnCashierAuthenticationListener() {
            @Override
            public void onVerifyPeopleSucceed(UserData userData, String workNumber, String password, String userCode) {
                updateCashierData(userData, workNumber, password);
                if (lanPrintErrorPopWindow != null) {
                    lanPrintErrorPopWindow.dismiss();
                    lanPrintErrorPopWindow = null;
                }
                lanPrinting(false);
            }

            @Override
            public void onVerifyMobileServerError() {
                if (shopCartEventListener != null)
                    shopCartEventListener.mobServerUpdate();
            }

            @Override
            public void onVerifyPeopleCancel() {
            }
        });
    }

    /**
     * Replaces any previous LAN error popup; a detached fragment with no context opens nothing.
     */
    private void showLANPrintErrorPopWindow(LANPrintError errorType, Printer printer, PrintData pData, byte[] printData, int printNum) {
        if (lanPrintErrorPopWindow != null) {
            lanPrintErrorPopWindow.dismiss();
            lanPrintErrorPopWindow = null;
        }
        if (getContext() != null) {
            lanPrintErrorPopWindow = new LANPrintErrorPopWindow(getContext());
            lanPrintErrorPopWindow.startRedo(pData, printData, printer, errorType);
            lanPrintErrorPopWindow.setSelfHelpPrintErrorEventListener(new LANPrintErrorPopWindow.OnSelfHelpPrintErrorEventListener() {
                @Override
                public void printRedo(boolean isVerify) {
                    isSelfHelpPrintError=false;
                    if (isVerify)
                        handler.sendEmptyMessage(LAN_PRINT_REDO_VERIFY);
                    else
                        lanPrinting(false);
                }

                @Override
                public void getPrintData(byte[] printData, LANPrintError printError) {
                    isSelfHelpPrintError=false;
                    // Cycle mode suppresses new error popups while the printers are tried again.
                    lanPrinting(true);
                }

                @Override
                public void dishAgain(boolean isVerify) {
                    // A false isVerify posts the verify message and so asks for a cashier login
                    // before leaving; true posts the finish message directly.
                    if (!isVerify)
                        handler.sendEmptyMessage(LAN_PRINT_DISH_AGAIN_VERIFY);
                    else
                        handler.sendEmptyMessage(LAN_PRINT_DATA_FINISH);
                }
            });
        }
    }

    /**
     * Loads every printer from the database on each call; an empty list prints nothing and leaves
     * the flow without reaching dishAgain.
     */
    public void lanPrinting(boolean isCycle) {
        ArrayList<Printer> printers = SMIDishDBOperateUtil.getAllPrinter(getContext());
        if (!EmptyUtils.isEmpty(printers))
            lanPrint(printers, isCycle);
    }

    private void setOrderRemarkShow() {
        if (llShopCartOrderRemark != null) {
            // The row is hidden only when the remark is blank and the annotation list is empty;
            // otherwise it shows the remark followed by Constant's annotation text.
            if ((EmptyUtils.isEmpty(Constant.orderRemark) || Constant.orderRemark.trim().isEmpty()) &&
                    (EmptyUtils.isEmpty(Constant.orderAnnotates) || Constant.orderAnnotates.isEmpty())) {
                tvShopCartOrderRemark.setText("");
                llShopCartOrderRemark.setVisibility(View.GONE);
            } else {
                llShopCartOrderRemark.setVisibility(View.VISIBLE);
                tvShopCartOrderRemark.setText(String.format("%s%s", Constant.orderRemark, Constant.getOrderAnnotatesStr()));
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Applies one plus or minus tap to the menu at position.
     */
    private void menuSaleCountMpl(int position, boolean isAdd) {
        Menu menu = cateMenus.get(position);
        // A quantity of zero, as text or as a parsed number, blocks both plus and minus.
        if (StringUtil.isStringZero(menu.quantity) || (!EmptyUtils.isEmpty(menu.quantity) && Double.parseDouble(menu.quantity) == 0))
            return;
        // With a positive quantity, a count already above it blocks both directions: quantity "5"
        // with count "6" returns, while count "5" passes and a plus makes it 6, which onClick then
        // rejects when ordering.
        if (!EmptyUtils.isEmpty(menu.quantity) && !StringUtil.getValue(menu.quantity).trim().isEmpty() &&
                StringUtil.getDecimalValue(menu.quantity).compareTo(BigDecimal.ZERO) > 0 && !StringUtil.getValue(menu.saleCount).trim().isEmpty() &&
                StringUtil.getDecimalValue(menu.saleCount).compareTo(StringUtil.getDecimalValue(menu.quantity)) > 0)
            return;
        if (!EmptyUtils.isEmpty(menu)) {
            // A missing count is set to "0" so getSaleCount can parse it.
            if (EmptyUtils.isEmpty(menu.saleCount))
                menu.saleCount = "0";
            // Both prices start as the normalised select price; only a newly created menu whose
            // edited price differs switches editPrice to the edited value.
            String selectPrice = StringUtil.getDecimalStrValue(StringUtil.getDecimalValue(menu.selectPrice));
            String editPrice = StringUtil.getDecimalStrValue(StringUtil.getDecimalValue(menu.selectPrice));
            // 新建菜品改过价时使用改后的价格
            if (!StringUtil.getValue(menu.isNewCreate).trim().isEmpty() && Boolean.parseBoolean(menu.isNewCreate)
                    && !StringUtil.getValue(menu.editPrice).trim().isEmpty() && !StringUtil.getValue(menu.selectPrice).trim().isEmpty()
                    && StringUtil.getDecimalValue(menu.editPrice).compareTo(StringUtil.getDecimalValue(menu.selectPrice)) != 0)
                editPrice = StringUtil.getDecimalStrValueDefaultAcross(StringUtil.getDecimalValue(menu.editPrice));
            handleMenuSaleCount(menu, menu.selectUnit, selectPrice, editPrice, isAdd);
        }
    }

    /**
     * A thin pass-through that keeps the adapter path separate from handleCategoryMenus.
     */
    private void handleMenuSaleCount(Menu menu, String selectUnit, String selectPrice, String editPrice, boolean isAdd) {
        handleCategoryMenus(menu, selectUnit, selectPrice, editPrice, isAdd);
    }

    /**
     * Applies the same plus or minus step to the catalogue copy that Constant.getOriginalMenu
     * returns for this menu id, using that copy's own count.
     */
    private void handleMenuData(Menu menu, boolean isAdd) {
        if (!EmptyUtils.isEmpty(menu)) {
            Menu originalMenu = Constant.getOriginalMenu(menu.menuId);
            if (!EmptyUtils.isEmpty(originalMenu))
                originalMenu.saleCount = String.valueOf(getSaleCount(originalMenu, isAdd));
        }
    }

    /**
     * Reads the category's selected list from Constant, changes the matching entry or adds a new
     * one, then writes the list back and reloads the whole cart.
     */
    private void handleCategoryMenus(Menu menu, String selectUnit, String selectPrice, String editPrice, boolean isAdd) {
        ArrayList<Menu> categoryMenus = Constant.getCategorySelectMenu(menu.categoryId);
        if (!EmptyUtils.isEmpty(categoryMenus)) {
            boolean isFound = false;
            Iterator<Menu> iterator = categoryMenus.iterator();
            while (iterator.hasNext()) {
                Menu cateMenu = iterator.next();
                // 同菜品同单位才合并数量；新建且非赠送的菜品还需改后价格一致
                if (!cateMenu.menuId.equalsIgnoreCase(menu.menuId) || EmptyUtils.isEmpty(cateMenu.selectUnit)
                        || EmptyUtils.isEmpty(selectUnit) || !cateMenu.selectUnit.equalsIgnoreCase(selectUnit)
                        || (!StringUtil.getValue(cateMenu.isNewCreate).trim().isEmpty()
                        && Boolean.parseBoolean(cateMenu.isNewCreate)
                        && (EmptyUtils.isEmpty(cateMenu.isFree) || !StringUtil.getValue(cateMenu.isFree).trim().equalsIgnoreCase("1"))
                        && (!Boolean.parseBoolean(cateMenu.isNewCreate) || StringUtil.getValue(cateMenu.editPrice).trim().isEmpty()
                        || StringUtil.getDecimalValue(cateMenu.editPrice).compareTo(StringUtil.getDecimalValue(menu.editPrice)) != 0)))
                    continue;
                // The new count is computed from the tapped menu's count, not from the matched
                // entry's; for example two new-created entries of one dish and unit priced 10 and
                // 12 are kept apart, and a tap on the 12 entry changes only that one.
                cateMenu.saleCount = String.valueOf(getSaleCount(menu, isAdd));
                // A minus that reaches "0" clears the entry's custom values and removes it through
                // the iterator, which keeps the loop valid.
                if (!isAdd && cateMenu.saleCount.equalsIgnoreCase("0")) {
                    Constant.clearMenuCustomValue(cateMenu);
                    iterator.remove();
                }
                isFound = true;
                break;
            }
            // No matching entry, or no category list at all, sends the menu to
            // updateNotSameMenuSaleCount.
            if (!isFound)
                updateNotSameMenuSaleCount(menu, selectUnit, selectPrice, editPrice, isAdd, categoryMenus);
        } else {
            updateNotSameMenuSaleCount(menu, selectUnit, selectPrice, editPrice, isAdd, categoryMenus);
        }
        // Writing back to Constant before setCateMenus makes the reload see the change.
        Constant.updateCateSelectMenus(menu.categoryId, categoryMenus, true);
        setCateMenus(Constant.getCategorySelectMenus());
    }

    /**
     * Handles a menu with no matching entry: a plus adds it to the list, and a minus reaching "0"
     * removes it.
     */
    private void updateNotSameMenuSaleCount(Menu menu, String selectUnit, String selectPrice, String editPrice,
                                            boolean isAdd, ArrayList<Menu> menus) {
        menu.selectUnit = selectUnit;
        menu.selectPrice = selectPrice;
        menu.editPrice = editPrice;
        menu.saleCount = String.valueOf(getSaleCount(menu, isAdd));
        if (isAdd) {
            menus.add(menu);
        } else if (menu.saleCount.equalsIgnoreCase("0")) {
            Constant.clearMenuCustomValue(menu);
            menus.remove(menu);
        } else {
            // A minus that leaves a count above zero drops the first entry of mapCodes, so that
            // list shrinks by one per reduction.
            ArrayList<String> mapCodes = menu.mapCodes;
            if (EmptyUtils.isNotEmpty(mapCodes)) {
                mapCodes.remove(0);
                menu.mapCodes = mapCodes;
            }
        }
    }

    /**
     * Sets the count from the given text instead of stepping it; only the exact text "0" removes
     * the menu, and any other value appends it.
     */
    private void updateNotSameMenuSaleCount(Menu menu, String selectUnit, String selectPrice, String editPrice,
                                            String saleCount, ArrayList<Menu> menus) {
        menu.selectUnit = selectUnit;
        menu.selectPrice = selectPrice;
        menu.editPrice = editPrice;
        menu.saleCount = String.valueOf(saleCount);
        if (menu.saleCount.equalsIgnoreCase("0")) {
            Constant.clearMenuCustomValue(menu);
            menus.remove(menu);
        } else {
            menus.add(menu);
        }
    }

    /**
     * Parses the stored count and steps it by one, floored at zero; BigDecimal keeps the text's
     * scale, so "2" plus one gives "3" and "2.0" plus one gives "3.0".
     */
    private BigDecimal getSaleCount(Menu menu, boolean isAdd) {
        BigDecimal saleCount = new BigDecimal(menu.saleCount);
        BigDecimal newSaleCount;
        if (isAdd) {
            newSaleCount = saleCount.add(BigDecimal.ONE);
        } else {
            newSaleCount = saleCount.subtract(BigDecimal.ONE);
            if (newSaleCount.compareTo(BigDecimal.ZERO) < 0)
                newSaleCount = BigDecimal.ZERO;
        }
        return newSaleCount;
    }

    /**
     * Dispatches every registered click by view id; the four overlay buttons set their flag,
     * switch the request to status query and send it again.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivShopCartBack) {
            if (shopCartEventListener != null)
                shopCartEventListener.shopCartBack();
        } else if (v.getId() == R.id.ivCustomer) {
            showCustomerInfoPopWindow();
        } else if (v.getId() == R.id.ivShopCartSelfHelpQuit) {
            if (shopCartEventListener != null)
                shopCartEventListener.selfHelpAuthentication();
        } else if (v.getId() == R.id.llTableInfoEdit) {
            showShopCartOrderEditPopWindow();
        } else if (v.getId() == R.id.llCateMenusClear) {
            showMenuClearPopWindow();
        } else if (v.getId() == R.id.tvScanPayingAffirm) {
            // Manual confirm pauses the countdown while the query is outstanding; dealScanResult
            // resumes it when the reply is still pending or has failed.
            isOrderPayingManualAffirm = true;
            timerPause();
            request.setFindBill("1");
            dealScanResult(request);
        } else if (v.getId() == R.id.tvScanPayingCancel) {
            // Cancel stops the timer outright and reloads payingSec, so the reply is handled as a
            // cancelled attempt.
            isOrderPayingCancel = true;
            timerCancel();
            setOnlinePayingWaitSec();
            request.setFindBill("1");
            dealScanResult(request);
        } else if (v.getId() == R.id.tvScanPayingFailureAffirmAgain) {
            // The failure-panel buttons query once more; handleCustomerPayingCancelWaitClickEvent
            // then acts on whichever of these flags is set.
            isOrderPayingCancelReAffirm = true;
            request.setFindBill("1");
            dealScanResult(request);
        } else if (v.getId() == R.id.tvScanPayingFailureRepay) {
            isOrderPayingCancelRepay = true;
            request.setFindBill("1");
            dealScanResult(request);
        } else if (v.getId() == R.id.tvDishOrder) {
            // A user who is not logged in gets the verify popup for ordering, and no order is
            // sent.
            boolean isLogin = SPUtil.getSPBooleanData("LoginStatus");
            if (!isLogin) {
                if (verifyPopWindow != null) {
                    verifyPopWindow.dismiss();
                    verifyPopWindow = null;
                }
                verifyPopWindow = new VerifyPopWindow(getContext());
                verifyPopWindow.setHomeFunction(HomeFunction.ORDER_DISHES, isLogin, false);
                return;
            }

            // A SelfHelpTzhDevice device fills in a blank diner count as "1"; a blank count is
            // rejected, and a zero count is rejected unless OrderDinerZeroVerifyShield is on.
            if (tvShopCartTableDish != null) {
                boolean isShield = SPUtil.getSPBooleanData("OrderDinerZeroVerifyShield");
                String dish = tvShopCartTableDish.getText().toString().trim();
                if (SPUtil.getSPBooleanData("SelfHelpTzhDevice")) {
                    if (EmptyUtils.isEmpty(dish)) {
                        tvShopCartTableDish.setText("1");
                        dish = "1";
                    }
                }
                if (dish.isEmpty()) {
                    CustomToast.showShortToastSafe(getActivity(), getString(R.string.home_pop_verify_order_dish_invalid), R.layout.custom_view_custom_toast);
                    return;
                } else if (!isShield && StringUtil.isStringZero(dish)) {
                    CustomToast.showShortToastSafe(getActivity(), getString(R.string.home_pop_verify_order_dish_invalid), R.layout.custom_view_custom_toast);
                    return;
                }
            }

            // Menus with a positive quantity are checked against their count; the first menu whose
            // count exceeds it blocks the order with a toast naming the menu and both numbers.
            if (cateMenus != null) {
                for (Menu menu : cateMenus) {
                    if (!EmptyUtils.isEmpty(menu) && !StringUtil.getValue(menu.quantity).trim().isEmpty()
                            && StringUtil.getDecimalValue(menu.quantity).compareTo(BigDecimal.ZERO) > 0) {
                        if (!EmptyUtils.isEmpty(menu.saleCount) && !StringUtil.getValue(menu.saleCount).trim().isEmpty() &&
                                StringUtil.getDecimalValue(menu.saleCount).compareTo(StringUtil.getDecimalValue(menu.quantity)) > 0) {
                            CustomToast.showShortToastSafe(getActivity(), StringUtil.getValue(menu.name) + "购买数量" + StringUtil.getValue(menu.saleCount) + "大于可售数量" + StringUtil.getValue(menu.quantity), R.layout.custom_view_custom_toast);
                            return;
                        }
                    }
                }
            }

            // A take number is asked for only when OrderTakeNumber is on and this is a new order
            // with a blank orderId.
            if (SPUtil.getSPBooleanData("OrderTakeNumber") && StringUtil.getValue(orderId).trim().isEmpty())
                showOrderTakeNumberInputPopWindow();
            else
                dishOrdering();
        }
    }

    /**
     * The check-then-set on isOrdering together with disabling the button stops a second tap from
     * sending the cart twice.
     */
    public void dishOrdering() {
        if (!isOrdering) {
            synchronized (ShopCartFragment.this) {
                isOrdering = true;
                if (tvDishOrder != null)
                    tvDishOrder.setEnabled(false);
                shopCartMenuOrderDish();
            }
        }
    }

    /**
     * Dismisses every popup this class keeps, stops the timer and removes pending Handler
     * messages, so no countdown or print message reaches a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        if (menuClearEditPopWindow != null) {
            menuClearEditPopWindow.dismiss();
            menuClearEditPopWindow = null;
        }
        if (shopCartOrderEditPopWindow != null) {
            shopCartOrderEditPopWindow.dismiss();
            shopCartOrderEditPopWindow = null;
        }
        if (menuAttributesPopWindow != null) {
            menuAttributesPopWindow.dismiss();
            menuAttributesPopWindow = null;
        }
        if (selfHelpCodePayPopWindow != null) {
            selfHelpCodePayPopWindow.dismiss();
            selfHelpCodePayPopWindow = null;
        }
        if (selfHelpPrintErrorPopWindow != null) {
            selfHelpPrintErrorPopWindow.dismiss();
            selfHelpPrintErrorPopWindow = null;
        }
        if (cashierAuthenticationPopWindow != null) {
            cashierAuthenticationPopWindow.dismiss();
            cashierAuthenticationPopWindow = null;
        }
        if (lanPrintErrorPopWindow != null) {
            lanPrintErrorPopWindow.dismiss();
            lanPrintErrorPopWindow = null;
        }
        if (takeNumberInputPopWindow != null) {
            takeNumberInputPopWindow.dismiss();
            takeNumberInputPopWindow = null;
        }
        if (customerInfoPopWindow != null) {
            customerInfoPopWindow.dismiss();
            customerInfoPopWindow = null;
        }
        timerCancel();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Starts polling for a pending code payment: one tick per second, the first one immediately.
     */
    private void queryOrderStatus() {
        setOnlinePayingWaitSec();
        if (timer == null)
            timer = new Timer();
        if (timerTask == null)
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Ticks run on the Timer's thread; the countdown text is updated through the
                    // Handler while the status query is sent from the tick itself.
                    if (!isPause) {
                        if (payingSec > 0) {
                            payingSec--;
                            handler.sendEmptyMessage(MESSAGE_WHAT_PAYING);
                            // A query goes out whenever the remaining seconds are a multiple of
                            // five; from 90 that is at 85, 80 and so on down to 0.
                            if (payingSec % 5 == 0) {
                                request.setFindBill("1");
                                dealScanResult(request);
                            }
                        } else {
                            // The tick after reaching zero treats the attempt as cancelled, stops
                            // the timer, reloads payingSec and sends one last query.
                            isOrderPayingCancel = true;
                            timerCancel();
                            setOnlinePayingWaitSec();
                            request.setFindBill("1");
                            dealScanResult(request);
                        }
                    }
                }
            };
        // The Timer object is discarded in timerCancel and never reused, so this schedules on a
        // fresh Timer after each cancel.
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * A countdown without status queries, used by cartPayDish while payAndOrderDish is waiting.
     */
    private void onlyTimerStart() {
        // The static flag stops a second instance or a second payment from starting another
        // countdown.
        if (isPaiedWaiting.get())
            return;
        setOnlinePayingWaitSec();
        if (timer == null)
            timer = new Timer();
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    if (!isPause) {
                        if (payingSec > 0) {
                            payingSec--;
                            handler.sendEmptyMessage(MESSAGE_WHAT_PAYING);
                        } else {
                            // At zero the host leaves the cart, the log row is marked with status
                            // "1" and the attempt is treated as cancelled before the timer stops.
                            if (shopCartEventListener != null) {
                                shopCartEventListener.showLoading(false, R.string.home_loading);
                                shopCartEventListener.dishAgain();
                            }
                            aliPayOff.queryStatus = "1";
                            SMIDishDBOperateUtil.updateAliPayOffData(getContext(), aliPayOff);
                            isOrderPayingCancel = true;
                            timerCancel();
                        }
                    }
                }
            };
            timer.schedule(timerTask, 0, 1000);
        }
        // Set after scheduling and cleared only by timerCancel; cartPayDish refuses new payments
        // in between.
        isPaiedWaiting.set(true);
    }

    /**
     * Only a stored value that parses to a positive number is kept. Zero, a negative number, an
     * empty value or an unparsable one sets payingSec to 90 and writes "90" back.
     */
    private void setOnlinePayingWaitSec() {
        String onlinePayingWaitSec = SPUtil.getSPData("OnlinePayingWaitSec");
        int sec = Integer.parseInt(payingSecTimeOut);
        if (!EmptyUtils.isEmpty(onlinePayingWaitSec) && !onlinePayingWaitSec.trim().isEmpty()) {
            try {
                // For example a stored "45" gives a 45-second countdown, while "0" or "abc" gives
                // 90.
                if (Integer.parseInt(onlinePayingWaitSec) > 0) {
                    payingSec = Integer.parseInt(onlinePayingWaitSec);
                } else {
                    payingSec = sec;
                    SPUtil.setSPData("OnlinePayingWaitSec", payingSecTimeOut);
                }
            } catch (Exception e) {
                ExceptionUtil.pST(e);
                payingSec = sec;
                SPUtil.setSPData("OnlinePayingWaitSec", payingSecTimeOut);
            }
        } else {
            payingSec = sec;
            SPUtil.setSPData("OnlinePayingWaitSec", payingSecTimeOut);
        }
    }

    /**
     * A cancelled Timer cannot schedule again, so both references are cleared and the next start
     * creates new ones.
     */
    private void timerCancel() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        // Clears the static waiting flag and ScanPaying, which lets the next payment and its log
        // row start.
        isPaiedWaiting.set(false);
        SPUtil.setSPData("ScanPaying", false);
    }

    /**
     * Returns the payment state to idle: countdown length reloaded, every flag cleared, the
     * overlay back to its countdown panel and then hidden; it does not stop the Timer, which
     * callers do with timerCancel.
     */
    private void resetFlagData() {
        setOnlinePayingWaitSec();
        isPause = false;
        SPUtil.setSPData("ScanPaying", false);
        isOrderPaySucceed = false;
        isOrderPayingManualAffirm = false;
        isOrderPayingCancel = false;
        isOrderPayingCancelReAffirm = false;
        isOrderPayingCancelRepay = false;
        isOrderPayingCancelChangePayWay = false;

        if (llScanPayingLayout != null && llScanPayingFailureLayout != null) {
            llScanPayingFailureLayout.setVisibility(View.GONE);
            llScanPayingLayout.setVisibility(View.VISIBLE);
        }
        if (flScanPaying != null)
            flScanPaying.setVisibility(View.GONE);
    }

    /**
     * The timer keeps running while paused; each tick checks isPause and does nothing.
     */
    private void timerPause() {
        isPause = true;
    }

    private void timerPauseStart() {
        isPause = false;
    }

    /**
     * Pays for the cart first and orders it in the same server call; used by SelfHelpTzhDevice
     * devices.
     */
    private void cartPayDish(PayWay payWay, String code) {
        if (payWay == null) {
            CustomToast.showShortToastSafe(getContext(), "支付方式未设置", R.layout.custom_view_custom_toast);
            return;
        }
        // While onlyTimerStart's countdown is active, a new code is refused.
        if (isPaiedWaiting.get()) {
            CustomToast.showShortToastSafe(getContext(), "支付进行中！", R.layout.custom_view_custom_toast);
            return;
        }
        if (smiDishP == null)
            smiDishP = new SMIDishPImpl();
        String orderRemark = "";
        if (tvShopCartOrderRemark != null)
            orderRemark = tvShopCartOrderRemark.getText().toString().trim();
        String payUserId = SPUtil.getSPData("WorkNumber");
        String payUserPwd = SPUtil.getSPData("PeoplePwd");

        if (SPUtil.getSPBooleanData("OnlineMode")) {
            payUserId = SPUtil.getSPData("UserNCode");
            payUserPwd = SPUtil.getSPData("UserPwd");
        }

        // The amount is the cart payment total from Constant, sent both as the pay amount and as
        // the pay-off money.
        String payMoney = Constant.getCategorySelectMenusPayment();
        JsonObject payData = new JsonObject();
        payData.addProperty("authCode", code);
        payData.addProperty("payFlag", "0");
        payData.addProperty("isQuick", 0);
        payData.addProperty("isSelf", 1);
        payData.addProperty("userId", payUserId);
        payData.addProperty("amount", payMoney);
        // Exactly one pay-off entry is sent, filled from the first configured quick pay way and
        // carrying a freshly generated reference number.
        JsonObject payOff = new JsonObject();
        payOff.addProperty("code", code);
        payOff.addProperty("payId", payWay.payWayId);
        payOff.addProperty("payType", payWay.type);
        payOff.addProperty("payName", payWay.name);
        payOff.addProperty("dbOpration", payWay.dbOpration);
        payOff.addProperty("change", "");
        payOff.addProperty("money", payMoney);
        payOff.addProperty("Payflag", "0");
        payOff.addProperty("refernumber", getQuickCashPaymentOrderNo());
        payOff.addProperty("tracenumber", "");
        JsonArray payOffExist = new JsonArray();
        payOffExist.add(payOff);

        payData.add("payOffs", payOffExist);
        // The shared request mirrors the payment so scanAliPayOffRecord can log it in onStart.
        if (request == null)
            request = new ScanPayRequest();
        request.setCode(code);
        request.setIsSelf(1);
        request.setPayflag("0");
        request.setIsQuick(0);
        request.setUserId(payUserId);
        request.setAmount(payMoney);
        JsonObject order = new JsonObject();

        payData.addProperty("isSelf", 1);

        order.addProperty("userId", payUserId);
        order.addProperty("userCode", payUserPwd);
        order.addProperty("tableNo", Constant.orderTableNo);
        order.addProperty("tableDish", tvShopCartTableDish.getText() + "");
        order.addProperty("takeNumber", takeNumber);
        order.addProperty("orderRemark", orderRemark);
        // The overlay shows only the countdown here; its confirm and cancel buttons are hidden, so
        // this path cannot be confirmed or cancelled by hand.
        if (flScanPaying != null) {
            flScanPaying.setVisibility(View.VISIBLE);
            tvScanPayingAffirm.setVisibility(View.GONE);
            tvScanPayingCancel.setVisibility(View.GONE);
        }
        smiDishP.payAndOrderDish(getActivity(), payData, order, cateMenus, new ApiCallback<BaseModel<JsonObject>>() {
            @Override
            public void onStart() {
                isSucceed = false;
                if (tvDishOrder != null)
                    tvDishOrder.setEnabled(false);
                if (shopCartEventListener != null)
                    shopCartEventListener.showLoading(true, R.string.home_order_pay_loading);
                // The log row is written only when no earlier attempt is still tracked, as in
                // dealScanResult.
                if (!(SPUtil.getSPBooleanData("ScanPaying") || isOrderPayingCancel || isOrderPayingManualAffirm || isOrderPayingCancelReAffirm || isOrderPayingCancelRepay || isOrderPayingCancelChangePayWay)) {
                    scanAliPayOffRecord(request);
                }
                // Starts the countdown-only timer, which also blocks further payments until
                // cancelled.
                onlyTimerStart();
            }

            @Override
            public void onSuccess(BaseModel<JsonObject> result) {
                // An empty reply shows an interruption toast when no polling is active or after a
                // pause, goes through the cancel handling when cancel is set, and then also shows
                // the upload error.
                if (!EmptyUtils.isNotEmpty(result) || !EmptyUtils.isNotEmpty(result.data)) {
                    isOrderPaySucceed = false;
                    if (!SPUtil.getSPBooleanData("ScanPaying") || isPause) {
                        CustomToast.showShortToastSafe(getContext(), "支付中断，请重新支付", R.layout.custom_view_custom_toast);
                        isPause = false;
                    }
                    if (isOrderPayingCancel) {
                        String message = "取消等待";
                        handleCustomerPayingCancelWaitClickEvent(message);
                    }
                    CustomToast.showShortToastSafe(getActivity(), R.string.dish_order_upload_error, R.layout.custom_view_custom_toast);
                    return;
                }
                // Missing keys come back as empty strings from readJson, so the print data gets
                // blanks rather than nulls.
                JsonObject o = result.data;
                String retMessage = readJson(o, "result");
                String orcdId = readJson(o, "orcdId");
                String type = readJson(o, "type");
                String orderId = readJson(o, "orderId");
                String tradeNo = readJson(o, "tradeNo");
                String referNumber = readJson(o, "refernumber");

                // Receipt data for the USB printer, built from the reply, the cart and the current
                // table and diner count; it is printed only on success.
                UsbPrintData usbPrintData = new UsbPrintData();
                usbPrintData.setDishResult(retMessage);
                usbPrintData.setAmount(payMoney);
                usbPrintData.setPayType(type);
                usbPrintData.setTableNo(tableNo);
                usbPrintData.setCateMenus(cateMenus);
                usbPrintData.setOrderId(orderId);
                usbPrintData.setOrcdId(orcdId);
                usbPrintData.setTradeNo(tradeNo);
                usbPrintData.setReferNumber(referNumber);
                usbPrintData.setPeopleNum(tvShopCartTableDish.getText() + "");
                usbPrintData.setPalmName(SPUtil.getSPData("PeopleName"));

                isOrderPaySucceed = false;
                if (EmptyUtils.isEmpty(retMessage)) {
                    CustomToast.showShortToastSafe(getActivity(), R.string.dish_order_upload_error, R.layout.custom_view_custom_toast);
                } else {
                    // Either of the two fixed result markers counts as paid: the cached menu data
                    // for the table is removed and the USB receipt is printed.
                    if (retMessage.contains("自助点餐_清台成功") || retMessage.contains("自助点餐_清台失败")) {
                        isOrderPaySucceed = true;
                        String key = "TableMenuData" + StringUtil.getValue(Constant.orderTableNo);
                        SPUtil.remove(key);
                        Constant.clearCacheMapCodes(key);
                        UsbPrint.getInstance(getContext()).usbPrint(usbPrintData);
                    } else if (retMessage.contains("自助点餐_点餐失败"))
                        retMessage += ",请联系服务员处理此订单";
                    else if (retMessage.contains("系统繁忙")) {
                        retMessage += ",请联系服务员处理此订单";
                    } else {
                        retMessage = getString(R.string.dish_order_upload_error) + retMessage;
                    }
                    CustomToast.showShortToastSafe(getActivity(), retMessage, R.layout.custom_view_custom_toast);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                isOrderPaySucceed = false;
                if (msg == null) msg = "";
                msg = getResources().getString(R.string.order_pay_failure) + msg;
                if (isOrderPayingCancel) {
                    handleCustomerPayingCancelWaitClickEvent(msg);
                } else {
                    CustomToast.showShortToastSafe(getContext(), msg, R.layout.custom_view_custom_toast);
                }
            }

            // The host is sent back to ordering after every reply; on success the log row is
            // closed and the payment state and timer are reset.
            @Override
            public void onFinish() {
                if (shopCartEventListener != null) {
                    shopCartEventListener.showLoading(false, R.string.home_loading);
                    shopCartEventListener.dishAgain();
                }
                if (isOrderPaySucceed) {
                    aliPayOff.queryStatus = "1";
                    SMIDishDBOperateUtil.updateAliPayOffData(getContext(), aliPayOff);
                    resetFlagData();
                    timerCancel();
                    if (tvScanPayingAffirm != null)
                        tvScanPayingAffirm.setBackgroundResource(R.drawable.shape_grey_ra5_bt);
                }
                // isSucceed is reset in onStart and set by none of these callbacks, so the order
                // button is re-enabled and isOrdering cleared unless another flow set isSucceed in
                // between.
                if (!isSucceed) {
                    if (tvDishOrder != null) {
                        tvDishOrder.setEnabled(true);
                        isOrdering = false;
                    }
                }
            }
        });
    }

    /**
     * Returns "" for a null object or a missing key; other values are read with getAsString.
     */
    private String readJson(JsonObject jsonObject, String key) {
        if (EmptyUtils.isNotEmpty(jsonObject) && jsonObject.has(key)) {
            return jsonObject.get(key).getAsString();
        }
        return "";
    }

    /**
     * Picks the first quick pay way from the database, querying for card-capable ways when any of
     * the three card-device flags is on; an empty result or a failed query leads to a toast and a
     * null return.
     */
    private PayWay getPayWays() {
        PayWay way = null;
        List<PayWay> payWays = new ArrayList<>();
        boolean isOldVerifyPay = SPUtil.getSPBooleanData("A8OldCardPay");
        boolean isNewVerifyPay = SPUtil.getSPBooleanData("A8NewCardPay");
        boolean isLDA8 = SPUtil.getSPBooleanData("IsLDA8Lakala");
        try {
            // An empty result toasts here and the default-way toast below fires as well, so the
            // user sees two messages.
            payWays = MyDBHelper.getInstance(getContext()).queryQuickPayWay(isOldVerifyPay || isNewVerifyPay || isLDA8);
            if (EmptyUtils.isEmpty(payWays)) {
                CustomToast.showShortToastSafe(getContext(), "支付方式未设置", R.layout.custom_view_custom_toast);
            }
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            CustomToast.showShortToastSafe(getContext(), "支付方式获取异常,请重新获取", R.layout.custom_view_custom_toast);
        }
        if (EmptyUtils.isNotEmpty(payWays))
            way = payWays.get(0);
        else {
            CustomToast.showShortToastSafe(getContext(), "默认支付方式为空", R.layout.custom_view_custom_toast);
        }
        return way;
    }

    /**
     * Opens the code-pay window for pay-then-order; a code entered there goes to cartPayDish with
     * the first quick pay way.
     */
    private void shopCartHelpCodePaidAfterOrderDish() {
        if (selfHelpCodePayPopWindow != null) {
            selfHelpCodePayPopWindow.dismiss();
            selfHelpCodePayPopWindow = null;
        }
        selfHelpCodePayPopWindow = new SelfHelpCodePayPopWindow(getContext());
        selfHelpCodePayPopWindow.setSelfHelpCodePayEventListener(new SelfHelpCodePayPopWindow.OnSelfHelpCodePayEventListener() {
            @Override
            public void codePayCancel() {
                if (shopCartEventListener != null)
                    shopCartEventListener.dishAgain();
            }

            @Override
            public void codePaying(String code) {
                cartPayDish(getPayWays(), code);
            }

            @Override
            public void cameraScanner() {
                if (shopCartEventListener != null)
                    shopCartEventListener.selfHelpCameraScanner();
            }
        });
    }

    /**
     * SelfHelpTzhDevice devices leave here for pay-then-order; every other device sends the order
     * first and handles printing in onFinish.
     */
    private void shopCartMenuOrderDish() {
        if (SPUtil.getSPBooleanData("SelfHelpTzhDevice")) {
            shopCartHelpCodePaidAfterOrderDish();
            return;
        }
        if (smiDishP == null)
            smiDishP = new SMIDishPImpl();
        String orderRemark = "";
        if (tvShopCartOrderRemark != null)
            orderRemark = tvShopCartOrderRemark.getText().toString().trim();
        String payUserId = SPUtil.getSPData("WorkNumber");
        String payUserPwd = SPUtil.getSPData("PeoplePwd");

        if (SPUtil.getSPBooleanData("OnlineMode")) {
            payUserId = SPUtil.getSPData("UserNCode");
            payUserPwd = SPUtil.getSPData("UserPwd");
        }

        // Set inside onSuccess and read in onFinish; an AtomicBoolean is used because the
        // anonymous callback cannot assign a captured local.
        AtomicBoolean isGoHome = new AtomicBoolean(false);
        smiDishP.orderDish(getActivity(), StringUtil.getValue(orderId), payUserId, payUserPwd, Constant.orderTableNo, Constant.orderTableDish, takeNumber, orderRemark, cateMenus, 1, new ApiCallback<BaseModel<JsonObject>>() {
            @Override
            public void onStart() {
                isSucceed = false;
                if (tvDishOrder != null)
                    tvDishOrder.setEnabled(false);
                if (shopCartEventListener != null)
                    shopCartEventListener.showLoading(true, R.string.home_loading);
            }

            @Override
            public void onSuccess(BaseModel<JsonObject> result) {
                if (!EmptyUtils.isEmpty(result) && !EmptyUtils.isEmpty(result.data)) {
                    // toString on a Gson string element keeps the surrounding quotes, which is why
                    // the order id below and the message text have them stripped.
                    String data = result.data.get("result").toString();
                    if (!EmptyUtils.isEmpty(data)) {
                        // Only the fixed success marker counts; any other text is shown with the
                        // upload-error prefix, and isSucceed stays false.
                        if (data.contains("下单成功")) {
                            isSucceed = true;
                            orderId = result.data.get("orderId").toString();
                            orderId = orderId.replace("\"", "");
                            if (!EmptyUtils.isEmpty(orderId))
                                data = "订单" + orderId + "," + data.replace("\"", "");

                            // The table's cached menu data is removed so the next visit to this
                            // table starts with an empty cart.
                            String key = "TableMenuData" + StringUtil.getValue(Constant.orderTableNo);
                            SPUtil.remove(key);
                            Constant.clearCacheMapCodes(key);

                            boolean cleanSelfHelpDishUser = SPUtil.getSPBooleanData("IsCustomerScannerDish");
                            boolean cleanUser = SPUtil.getSPBooleanData("IsCleanDishUser");
                            // With both settings on, the cashier is logged out after each order by
                            // clearing the stored login values.
                            if (cleanSelfHelpDishUser && cleanUser) {
                                SPUtil.setSPData("LoginStatus", false);
                                SPUtil.setSPData("WorkNumber", "");
                                SPUtil.setSPData("PeoplePwd", "");
                                SPUtil.setSPData("PeopleName", "");
                                SPUtil.setSPData("PeopleAccess", "");
                            }

                            // An order id starting with "wx" makes onFinish call backToHome after
                            // the loading indicator is hidden.
                            if (EmptyUtils.isNotEmpty(orderId) && orderId.startsWith("wx")) {
                                isGoHome.set(true);
                            }
                        } else
                            data = getString(R.string.dish_order_upload_error) + data;
                        CustomToast.showShortToastSafe(getActivity(), data, R.layout.custom_view_custom_toast);
                    } else
                        CustomToast.showShortToastSafe(getActivity(), R.string.dish_order_upload_error, R.layout.custom_view_custom_toast);
                } else
                    CustomToast.showShortToastSafe(getActivity(), R.string.dish_order_upload_error, R.layout.custom_view_custom_toast);
            }

            @Override
            public void onFailure(int code, String msg) {
                isSucceed = false;
                if (EmptyUtils.isEmpty(msg)) msg = "";
                msg = getString(R.string.dish_order_upload_error) + msg;
                CustomToast.showShortToastSafe(getActivity(), msg, R.layout.custom_view_custom_toast);
            }

            @Override
            public void onFinish() {
                // On success the first matching printer setting prints the order; when no printer
                // prints, the host moves on through orderCashier and isOrdering is cleared.
                if (isSucceed) {
                    boolean isPrint = SPUtil.getSPBooleanData("V1SPrint");
                    boolean isPrintExpectedTicket = SPUtil.getSPBooleanData("PrintExpectedTicket");
                    boolean isA8Print = SPUtil.getSPBooleanData("A8Print");
                    boolean isDon80Print = SPUtil.getSPBooleanData("Don80Print");
                    boolean isLKLPrint = SPUtil.getSPBooleanData("IsLDA8Lakala");
                    boolean isSelfHelpPrint = SPUtil.getSPBooleanData("SelfHelpDevice");
                    boolean isSelfHelpModel = SPUtil.getSPBooleanData("SelfHelpModel");
                    boolean isPrintingOrdering = SPUtil.getSPData("PeopleAccess").contains(OAuthConstant.PRINT_CONSUME_ORDER.getoAuth());
                    if (isPrint) {
                        if (isA8Print || isLKLPrint || isDon80Print)
                            v1SOrderDishPrint();
                        else if (isSelfHelpPrint) {
                            // Self-help model does not print here; it opens the code-pay window
                            // for the customer to pay.
                            if (isSelfHelpModel) {
                                showSelfHelpCodePayPopWindow();
                            } else {
                                if (SYPrintUtil.getInstance().isConnect()) {
                                    v1SOrderDishPrint();
                                } else {
                                    SYPrintUtil.getInstance().connectPrinter(getActivity(), false);
                                    if (SYPrintUtil.getInstance().isConnect())
                                        v1SOrderDishPrint();
                                    else if (shopCartEventListener != null) {
                                        // A printer that stays disconnected after one connect
                                        // attempt skips printing and hands the order to the host's
                                        // cashier step.
                                        shopCartEventListener.orderCashier(orderId, isAdd);
                                        synchronized (this) {
                                            if (isOrdering)
                                                isOrdering = false;
                                        }
                                    }
                                }
                            }
                        } else {
                            if (V1SAidlUtil.getInstance().isConnect()) {
                                v1SOrderDishPrint();
                            } else {
                                V1SAidlUtil.getInstance().connectPrinterService(getActivity());
                                if (V1SAidlUtil.getInstance().isConnect())
                                    v1SOrderDishPrint();
                                else if (shopCartEventListener != null) {
                                    shopCartEventListener.orderCashier(orderId, isAdd);
                                    synchronized (this) {
                                        if (isOrdering)
                                            isOrdering = false;
                                    }
                                }
                            }
                        }
                    } else {
                        if (shopCartEventListener != null) {
                            shopCartEventListener.orderCashier(orderId, isAdd);
                            synchronized (this) {
                                if (isOrdering)
                                    isOrdering = false;
                            }
                        }
                    }
                } else {
                    // On failure the order button is re-enabled and isOrdering cleared so the user
                    // can submit again.
                    synchronized (this) {
                        if (isOrdering)
                            isOrdering = false;
                        if (tvDishOrder != null)
                            tvDishOrder.setEnabled(true);
                    }
                }
                // Loading is hidden in every case; the backToHome request from onSuccess is
                // honoured only here.
                if (shopCartEventListener != null) {
                    shopCartEventListener.showLoading(false, R.string.home_loading);
                    if (isGoHome.get())
                        shopCartEventListener.backToHome();
                }
            }
        });
    }

    /**
     * Fetches the server print data with flag "1" and prints either the expected-payment bill or
     * the order bill, depending on PrintExpectedTicket, on the configured device.
     */
    private void v1SOrderDishPrint() {
        if (smiDishP == null)
            smiDishP = new SMIDishPImpl();
        String printUserId = SPUtil.getSPData("WorkNumber");
        String printUserPwd = SPUtil.getSPData("PeoplePwd");
        if (SPUtil.getSPBooleanData("OnlineMode")) {
            printUserId = SPUtil.getSPData("UserNCode");
            printUserPwd = SPUtil.getSPData("UserPwd");
        }
        smiDishP.getPrintData(getActivity(), orderId, tableNo, printUserId, printUserPwd, "1", new ApiCallback<BaseModel<PrintData>>() {
            @Override
            public void onSuccess(BaseModel<PrintData> result) {
                if (result != null) {
                    if (result.status.equalsIgnoreCase("0")) {
                        boolean isPrint = SPUtil.getSPBooleanData("V1SPrint");
                        boolean isPrintExpectedTicket = SPUtil.getSPBooleanData("PrintExpectedTicket");
                        boolean isA8Print = SPUtil.getSPBooleanData("A8Print");
                        boolean isDon80Print = SPUtil.getSPBooleanData("Don80Print");
                        boolean isLKLPrint = SPUtil.getSPBooleanData("IsLDA8Lakala");
                        boolean isSelfHelpPrint = SPUtil.getSPBooleanData("SelfHelpDevice");
                        boolean isSelfHelpModel = SPUtil.getSPBooleanData("SelfHelpModel");
                        boolean isPrintingOrdering = SPUtil.getSPData("PeopleAccess").contains(OAuthConstant.PRINT_CONSUME_ORDER.getoAuth());
                        // Missing order data or printing turned off stops with a toast that
                        // includes the server message.
                        if (EmptyUtils.isEmpty(result.data) || EmptyUtils.isEmpty(result.data.order) || !isPrint) {
                            String message = "打印异常:" + result.message;
                            CustomToast.showShortToastSafe(getActivity(), message, R.layout.custom_view_custom_toast);
                            return;
                        }

                        pData = result.data;
                        // These two values tell the print utilities whether the order adds dishes
                        // and whether to print the customer bill.
                        pData.isDishAdd = isAdd;
                        pData.isCashierCustomer = isPrintExpectedTicket;
                        if (isA8Print) {
                            PrinterProgress printerProgress = new PrinterProgress();
                            printerProgress.ldLogin(getContext());
                            if (printerProgress.isAPOSA8()) {
                                // With PrintExpectedTicket the cashier bill is printed with true
                                // as its flag, otherwise the dish bill with false; the Lakala,
                                // Don80 and V1S branches follow the same rule.
                                if (isPrintExpectedTicket) {
                                    printerProgress.printOrderCashierBill(getActivity(), pData, true, new PrinterProgress.OnPrintResultListener() {
                                        @Override
                                        public void onPrintError() {
                                            CustomToast.showShortToastSafe(getActivity(), "打印异常", R.layout.custom_view_custom_toast);
                                        }

                                        @Override
                                        public void onPrintSuccess() {
                                        }

                                        @Override
                                        public void onPrintServerDisconnect() {
                                            CustomToast.showShortToastSafe(getActivity(), "打印异常", R.layout.custom_view_custom_toast);
                                        }
                                    });
                                } else {
                                    printerProgress.printOrderDishBill(getActivity(), pData, false, new PrinterProgress.OnPrintResultListener() {
                                        @Override
                                        public void onPrintError() {
                                            CustomToast.showShortToastSafe(getActivity(), "打印异常", R.layout.custom_view_custom_toast);
                                        }

                                        @Override
                                        public void onPrintSuccess() {
                                        }

                                        @Override
                                        public void onPrintServerDisconnect() {
                                            CustomToast.showShortToastSafe(getActivity(), "打印异常", R.layout.custom_view_custom_toast);
                                        }
                                    });
                                }
                            } else
                                CustomToast.showShortToastSafe(getActivity(), "当前非联迪A8设备,请检查设备型号配置", R.layout.custom_view_custom_toast);
                        } else {
                            // Device order here is A8, Lakala, the self-help device, then Don80
                            // over BluePrint, and finally the V1S service.
                            if (isLKLPrint) {
                                if (LKLAidlUtil.getInstance().isConnect()) {
                                    if (isPrintExpectedTicket) {
                                        LKLAidlUtil.getInstance().printOrderCashierBill(pData, true);
                                    } else {
                                        LKLAidlUtil.getInstance().printOrderDishBill(pData, false);
                                    }
                                } else {
                                    LKLAidlUtil.getInstance().connectPrinterService(getActivity());
                                    if (LKLAidlUtil.getInstance().isConnect()) {
                                        if (isPrintExpectedTicket) {
                                            LKLAidlUtil.getInstance().printOrderCashierBill(pData, true);
                                        } else {
                                            LKLAidlUtil.getInstance().printOrderDishBill(pData, false);
                                        }
                                    }
                                }
                            } else if (isSelfHelpPrint) {
                                // Self-help model does not support order printing and only shows a
                                // toast.
                                if (isSelfHelpModel) {
                                    CustomToast.showShortToastSafe(getActivity(), R.string.home_mine_tab_model_self_help_print_nonsupport, R.layout.custom_view_custom_toast);
                                } else {
                                    if (SYPrintUtil.getInstance().isConnect()) {
                                        SYPrintUtil.getInstance().printOrderDishBill(pData, false);
                                    } else {
                                        SYPrintUtil.getInstance().connectPrinter(getActivity(), false);
                                        if (SYPrintUtil.getInstance().isConnect())
                                            SYPrintUtil.getInstance().printOrderDishBill(pData, false);
                                    }
                                }
                            } else {
                                if (isDon80Print) {
                                    if (isPrintExpectedTicket) {
                                        BluePrint.getInstance(getActivity()).printOrderCashierBill(pData, true);
                                    } else {
                                        BluePrint.getInstance(getActivity()).printOrderDishBill(pData, false);
                                    }
                                } else {
                                    if (V1SAidlUtil.getInstance().isConnect()) {
                                        if (isPrintExpectedTicket) {
                                            V1SAidlUtil.getInstance().printOrderCashierBill(pData, true);
                                        } else {
                                            V1SAidlUtil.getInstance().printOrderDishBill(pData, false);
                                        }
                                    } else {
                                        V1SAidlUtil.getInstance().connectPrinterService(getActivity());
                                        if (V1SAidlUtil.getInstance().isConnect()) {
                                            if (isPrintExpectedTicket) {
                                                V1SAidlUtil.getInstance().printOrderCashierBill(pData, true);
                                            } else {
                                                V1SAidlUtil.getInstance().printOrderDishBill(pData, false);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        String message = "打印异常:" + result.message;
                        CustomToast.showShortToastSafe(getActivity(), message, R.layout.custom_view_custom_toast);
                    }
                } else {
                    String message = "打印异常";
                    CustomToast.showShortToastSafe(getActivity(), message, R.layout.custom_view_custom_toast);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (msg == null) msg = "";
                msg = "打印异常" + msg;
                CustomToast.showShortToastSafe(getActivity(), msg, R.layout.custom_view_custom_toast);
            }

            // The host moves on to its cashier step whether printing succeeded or not, and
            // isOrdering is cleared.
            @Override
            public void onFinish() {
                if (shopCartEventListener != null) {
                    shopCartEventListener.orderCashier(orderId, isAdd);
                    synchronized (this) {
                        if (isOrdering)
                            isOrdering = false;
                    }
                }
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * Confirming the clear resets Constant's counts and then writes the table number, diner count
     * and visible remark from the views back into Constant when they are not blank, so that data
     * survives the clear.
     */
    private void showMenuClearPopWindow() {
        if (menuClearEditPopWindow != null) {
            menuClearEditPopWindow.dismiss();
            menuClearEditPopWindow = null;
        }
        menuClearEditPopWindow = new MenuClearPopWindow(getContext());
        menuClearEditPopWindow.setMenuClearEditEventListener(new MenuClearPopWindow.OnMenuClearEditEventListener() {
            @Override
            public void menuClearAffirm() {
                Constant.clearCounts();
                if (tvShopCartTableNo != null) {
                    tableNo = tvShopCartTableNo.getText().toString().trim();
                    if (!EmptyUtils.isEmpty(tableNo) && !tableNo.trim().isEmpty())
                        Constant.orderTableNo = tableNo;
                }
                if (tvShopCartTableDish != null) {
                    tableDish = tvShopCartTableDish.getText().toString().trim();
                    if (!EmptyUtils.isEmpty(tableDish) && !tableDish.trim().isEmpty())
                        Constant.orderTableDish = tableDish;
                }
                if (tvShopCartOrderRemark != null && tvShopCartOrderRemark.getVisibility() == View.VISIBLE) {
                    String remark = tvShopCartOrderRemark.getText().toString().trim();
                    if (!EmptyUtils.isEmpty(remark) && !remark.trim().isEmpty())
                        Constant.orderRemark = remark;
                }

                // The cache key is built from the table number just read from the view, and the
                // cart is redrawn empty.
                String key = "TableMenuData" + StringUtil.getValue(tableNo);
                SPUtil.remove(key);
                Constant.clearCacheMapCodes(key);
                setCateMenus(new ArrayList<>());
            }

            @Override
            public void dismiss() {
            }
        });
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
    }

    /**
     * Stores the table data and copies number and diner count into Constant at once, so the order
     * calls read them even before the view exists; views update only while attached.
     */
    public void setTableInfo(String orderId, String tableNo, String tableDish, boolean isAdd) {
        this.orderId = orderId;
        this.tableNo = tableNo;
        this.tableDish = tableDish;
        this.isAdd = isAdd;
        Constant.orderTableNo = this.tableNo;
        Constant.orderTableDish = this.tableDish;
        if (isAdded()) {
            if (llShopCartTableNo != null && tvShopCartTableNo != null) {
                // Offline with OrderDishTableAfterInput the table row is always shown, even when
                // blank; otherwise it is hidden for a blank or zero table number.
                if (!SPUtil.getSPBooleanData("OnlineMode") && SPUtil.getSPBooleanData("OrderDishTableAfterInput")) {
                    llShopCartTableNo.setVisibility(View.VISIBLE);
                    tvShopCartTableNo.setText(this.tableNo);
                } else {
                    if ((EmptyUtils.isEmpty(this.tableNo) || this.tableNo.trim().isEmpty() || StringUtil.isStringZero(this.tableNo))) {
                        llShopCartTableNo.setVisibility(View.GONE);
                    } else {
                        llShopCartTableNo.setVisibility(View.VISIBLE);
                        tvShopCartTableNo.setText(this.tableNo);
                    }
                }
            }
            // A null diner count becomes "" before display, and a blank one falls back to
            // Constant.orderTableDish.
            if (tvShopCartTableDish != null) {
                if (EmptyUtils.isEmpty(this.tableDish))
                    this.tableDish = "";
                if (StringUtil.getValue(this.tableDish).trim().isEmpty() && !StringUtil.getValue(Constant.orderTableDish).trim().isEmpty())
                    this.tableDish = Constant.orderTableDish;
                tvShopCartTableDish.setText(this.tableDish);
            }
            setOrderRemarkShow();
            // Scrolls back to the top so the new table data is in view.
            if (svShopCart != null)
                svShopCart.smoothScrollTo(0, 0);
        }
    }

    /**
     * Lets the host pass a scanned code into the open code-pay window; with no window open the
     * code is dropped.
     */
    public void setSelfHelpAuthCode(String code) {
        if (selfHelpCodePayPopWindow != null)
            selfHelpCodePayPopWindow.verifyAuthCode(code);
    }

    /**
     * Callbacks the host implements: navigation, the loading indicator, the cashier step after
     * ordering, self-help authentication and scanning, and mobile-server errors.
     */
    public interface OnShopCartEventListener {
        void shopCartBack();

        void orderDishFinish();

        void orderCashier(String orderId, boolean isAdd);

        void dishAgain();

        void selfHelpAuthentication();

        void selfHelpCameraScanner();

        void showLoading(boolean isShow, int id);

        void mobServerUpdate();

        void backToHome();
    }
}
