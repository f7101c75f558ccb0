/*
 * Shows the restaurant's queue table types in a list and lets staff take a queue number or look up
 * queue tickets by phone or by table type. Each action calls the shared presenter, which is
 * created lazily. Results, the loading state and token or server errors go to the registered event
 * listener, or to the host QueueActivity when no listener is set. The isIllegal flag is set by any
 * failure callback that reports a missing login or token. The next onFinish reads and clears it,
 * so the token-loss event fires once for each failing request.
 */
package com.seldarel.dish.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.seldarel.dish.R;
import com.seldarel.dish.adapter.QueueTableTypeListAdapter;
import com.seldarel.dish.entity.UserData;
import com.seldarel.dish.entity.queue.QueueTableType;
import com.seldarel.dish.entity.queue.QueueTakeData;
import com.seldarel.dish.net.ApiCallback;
import com.seldarel.dish.net.SimpleApiCallback;
import com.seldarel.dish.net.model.BaseModel;
import com.seldarel.dish.presenter.SMIDishPImpl;
import com.seldarel.dish.takeout.net.model.BaseCode;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.util.print.ldprint.PrinterProgress;
import com.seldarel.dish.util.print.vsprint.V1SAidlUtil;
import com.seldarel.dish.widget.CustomToast;
import com.seldarel.dish.widget.popwindow.CashierAuthenticationPopWindow;
import com.seldarel.dish.widget.popwindow.QueuePhoneDinerInputPopWindow;
import com.seldarel.dish.widget.popwindow.ReserveDatePickerPopWindow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class QueueTableTypeFragment extends Fragment implements View.OnClickListener {

    /**
     * Date-only pattern used to cut the current time down to the start of today before querying
     * tickets by table type.
     */
    private SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    private TextView tvQueueTableTypeNoData;
    private LinearLayout llQueueLoading;
    private QueueTableTypeListAdapter tableTypeListAdapter;
    private FrameLayout flQueueTable;
    private ListView lvQueueTableTypeList;
    private ReserveDatePickerPopWindow reserveDatePickerPopWindow;
    private LinearLayout llQueueOperation;//新增排队、排队查询layout
    private TextView tvQueueTakeNumber;//排队取号view
    private TextView tvQueueQuery;//排队查询view

    /**
     * The list that is shown; the adapter gets this same list, so item-click positions index into
     * it directly.
     */
    private ArrayList<QueueTableType> showQTTypes = new ArrayList<>();
    private SMIDishPImpl smiDishP = null;
    /**
     * Set by onFailure when the server reports NO_LOGIN or NO_TOKEN, and cleared by
     * handleUserTokenLoseEfficacy once it has forwarded the event.
     */
    private boolean isIllegal = false;
    private boolean isQuerying = false;

    /**
     * When true, both onResume and slideSetAutoQuery reload the table types, so the list refreshes
     * each time the page comes back into view.
     */
    private boolean isManualSlide = false;

    private QueueTableTypeEventListener queueTableTypeEventListener;

    public void setQueueTableTypeEventListener(QueueTableTypeEventListener queueTableTypeEventListener) {
        this.queueTableTypeEventListener = queueTableTypeEventListener;
    }

    /**
     * Records whether the page was reached by a manual slide; a true value also triggers an
     * immediate reload, while false only stops the reloads in onResume.
     */
    public void slideSetAutoQuery(boolean isManualSlide) {
        this.isManualSlide = isManualSlide;
        if (isManualSlide) {
            getQueueTableTypesData();
        }
    }

    /**
     * The bundle is empty; no arguments are read back anywhere in this class.
     */
    public static QueueTableTypeFragment newInstance() {
        QueueTableTypeFragment tableTypeFragment = new QueueTableTypeFragment();
        Bundle bundle = new Bundle();
        tableTypeFragment.setArguments(bundle);
        return tableTypeFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_queue_table_type, container, false);
        viewInit(view);
        return view;
    }

    private void viewInit(View view) {
        // Read once when the view is built, so a mode change takes effect only after the view is
        // recreated; the click lambda below captures this same value.
        boolean onLineMode = SPUtil.getSPBooleanData("OnlineMode");

        flQueueTable = view.findViewById(R.id.flQueueTable);
        if (flQueueTable != null) {
            // Online mode gets a solid grey background; offline mode leaves the frame transparent.
            flQueueTable.setBackgroundColor(onLineMode ? getResources().getColor(R.color.color_eeeeee) : getResources().getColor(R.color.transparent));
        }
        tvQueueTableTypeNoData = view.findViewById(R.id.tvQueueTableTypeNoData);
        llQueueLoading = view.findViewById(R.id.llQueueLoading);
        lvQueueTableTypeList = view.findViewById(R.id.lvQueueTableTypeList);
        tableTypeListAdapter = new QueueTableTypeListAdapter();
        lvQueueTableTypeList.setAdapter(tableTypeListAdapter);
        // Clicking a row opens that type's queue tickets, but offline without cashier login it
        // first shows the authentication popup and runs the query only after a successful
        // verification.
        lvQueueTableTypeList.setOnItemClickListener((parent, view1, position, id) -> {
            // position maps straight into showQTTypes because setQueueTableTypes hands that same
            // list to the adapter.
            QueueTableType tableType = showQTTypes.get(position);
            if (!EmptyUtils.isEmpty(tableType)) {
                boolean isLoginStatus = SPUtil.getSPBooleanData("LoginStatus");
                if (!onLineMode && !isLoginStatus) {
                    //离线模式且未认证
                    showCashierAuthenticationPopWindow(tableType);
                } else {
                    //在线模式或已认证
                    queueQueryTakeNumberOrderInfoByTableType(tableType.typeId);
                }
            }
        });

        llQueueOperation = view.findViewById(R.id.llQueueOperation);
        tvQueueTakeNumber = view.findViewById(R.id.tvQueueTakeNumber);
        tvQueueQuery = view.findViewById(R.id.tvQueueQuery);
        // With the QueueWithoutPhone preference on, lookup by phone is hidden, because tickets may
        // have been taken without a number.
        tvQueueQuery.setVisibility(SPUtil.getSPBooleanData("QueueWithoutPhone") ? View.GONE : View.VISIBLE);
        tvQueueTakeNumber.setOnClickListener(this);
        tvQueueQuery.setOnClickListener(this);
        // The first load runs as soon as the views exist; later loads come from onResume,
        // slideSetAutoQuery or a successful take-number.
        startUpdateTable();
    }

    /**
     * Sends the chosen table type to the listener if one is set, otherwise to a QueueActivity
     * host; if neither exists the event is dropped.
     */
    private void showQueueTableTypeQueueInfoList(QueueTableType queueTableType) {
        if (queueTableTypeEventListener != null) {
            queueTableTypeEventListener.queueTableTypeOrderList(queueTableType);
        } else {
            if (getActivity() != null && getActivity() instanceof QueueActivity) {
                ((QueueActivity) getActivity()).queueTableTypeListReQueueTableTypeOrderList(queueTableType);
            }
        }
    }

    private void startUpdateTable() {
        getQueueTableTypesData();
    }

    /**
     * 获取排队餐桌类型列表数据
     */
    private void getQueueTableTypesData() {
        // Lazy creation, repeated in every request method, so any entry point can be the first to
        // use the presenter.
        if (smiDishP == null) {
            smiDishP = new SMIDishPImpl();
        }
        // A fragment that is not attached has no context, so the request is skipped rather than
        // started.
        if (getContext() == null) {
            return;
        }
        smiDishP.getQueueTableTypes(getContext(), new SimpleApiCallback<BaseModel<QueueTableType[]>>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(BaseModel<QueueTableType[]> model) {
                QueueTableType[] types = model.data;
                if (!EmptyUtils.isEmpty(types)) {
                    // Wraps the array in a new ArrayList so setQueueTableTypes receives a list it
                    // can keep and the adapter can use.
                    ArrayList<QueueTableType> showTypes = new ArrayList<>(Arrays.asList(types));
                    setQueueTableTypes(showTypes);
                } else {
                    // An empty result leaves the previously shown list in place and only shows a
                    // toast.
                    CustomToast.showShortToastSafe(getActivity(), "获取排队信息异常", R.layout.custom_view_custom_toast);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                String errorMsg;
                // Token or login failures mark the fragment illegal so onFinish can raise the
                // token-loss event; the server message is used if it is not blank, otherwise a
                // local string resource.
                if (code == BaseCode.NO_LOGIN.intValue() || code == BaseCode.NO_TOKEN.intValue()) {
                    isIllegal = true;
                    if (!EmptyUtils.isEmpty(msg) && !msg.trim().isEmpty()) {
                        errorMsg = msg;
                    } else {
                        errorMsg = getString(R.string.take_out_order_user_lose_efficacy);
                    }
                } else {
                    // Other failures show a generic error text, with the server message appended
                    // after a colon when there is one.
                    if (EmptyUtils.isEmpty(msg)) {
                        errorMsg = "获取排队信息异常";
                    } else {
                        errorMsg = "获取排队信息异常:" + msg;
                    }
                }
                CustomToast.showShortToastSafe(getActivity(), errorMsg, R.layout.custom_view_custom_toast);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                synchronized (this) {
                    isQuerying = false;
                }
                // Runs after onFailure, so a flag set there is seen and forwarded here, at the end
                // of the request.
                handleUserTokenLoseEfficacy();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isManualSlide) {
            getQueueTableTypesData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // When the list is hidden (no data or not loaded yet), the loading layout is made visible
        // while paused, so the user does not return to an empty screen.
        if (llQueueLoading != null && lvQueueTableTypeList != null) {
            if (lvQueueTableTypeList.getVisibility() != View.VISIBLE) {
                llQueueLoading.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Both popups are dismissed and released here, so they do not outlive the fragment.
        isQuerying = false;
        if (llQueueLoading != null) {
            llQueueLoading.setVisibility(View.GONE);
        }
        if (cashierAuthenticationPopWindow != null) {
            cashierAuthenticationPopWindow.dismiss();
            cashierAuthenticationPopWindow = null;
        }
        if (phoneDinerInputPopWindow != null) {
            phoneDinerInputPopWindow.dismiss();
            phoneDinerInputPopWindow = null;
        }
        super.onDestroy();
    }

    /**
     * 设置排队餐桌类型列表
     *
     * @param queueTableTypes 数据源
     */
    private void setQueueTableTypes(ArrayList<QueueTableType> queueTableTypes) {

        // A null argument keeps the current list, and the check that follows makes sure
        // showQTTypes is never null for the item-click handler.
        if (queueTableTypes != null) {
            this.showQTTypes = queueTableTypes;
        }

        if (this.showQTTypes == null) {
            this.showQTTypes = new ArrayList<>();
        }
        // Stops after the data is stored when the fragment is detached, because the views may be
        // gone by then.
        if (!isAdded()) {
            return;
        }

        // With data, the list and the take-number and lookup buttons are shown and enabled; with
        // an empty list, the buttons are hidden and disabled and the no-data text is shown
        // instead.
        if (!EmptyUtils.isEmpty(this.showQTTypes)) {
            if (llQueueOperation != null) {
                llQueueOperation.setVisibility(View.VISIBLE);
                if (tvQueueTakeNumber != null) {
                    tvQueueTakeNumber.setEnabled(true);
                }
                if (tvQueueQuery != null) {
                    tvQueueQuery.setEnabled(true);
                }
            }
            if (lvQueueTableTypeList != null) lvQueueTableTypeList.setVisibility(View.VISIBLE);
            if (tvQueueTableTypeNoData != null) tvQueueTableTypeNoData.setVisibility(View.GONE);
            if (tableTypeListAdapter != null) {
                // The adapter gets the same list object, which keeps click positions lined up with
                // showQTTypes.
                tableTypeListAdapter.addNewQueueTableTypes(showQTTypes);
            }
        } else {
            if (llQueueOperation != null) {
                llQueueOperation.setVisibility(View.GONE);
                if (tvQueueTakeNumber != null) {
                    tvQueueTakeNumber.setEnabled(false);
                }
                if (tvQueueQuery != null) {
                    tvQueueQuery.setEnabled(false);
                }
            }
            if (lvQueueTableTypeList != null) lvQueueTableTypeList.setVisibility(View.GONE);
            if (tvQueueTableTypeNoData != null) tvQueueTableTypeNoData.setVisibility(View.VISIBLE);
        }
    }

    private QueuePhoneDinerInputPopWindow phoneDinerInputPopWindow;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvQueueTakeNumber:
                //排队取号
                showOrderDinerInputPopWindow(true);
                break;
            case R.id.tvQueueQuery:
                //排队查询
                if (!SPUtil.getSPBooleanData("QueueWithoutPhone")) {
                    showOrderDinerInputPopWindow(false);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Only one input popup exists at a time; the old one is dismissed first. isTakeNumber decides
     * whether the diner count and phone take a number or look up tickets by phone.
     */
    public void showOrderDinerInputPopWindow(boolean isTakeNumber) {
        if (phoneDinerInputPopWindow != null) {
            phoneDinerInputPopWindow.dismiss();
            phoneDinerInputPopWindow = null;
        }
        phoneDinerInputPopWindow = new QueuePhoneDinerInputPopWindow(getContext(), isTakeNumber);
        phoneDinerInputPopWindow.setQueueDinerInputListener((diner, phone) -> {
            if (isTakeNumber) {
                queueTableTypeTakeNumber(diner, phone);
            } else {
                queueQueryTakeNumberOrderInfo(phone);
            }
        });
    }

    private void queueQueryTakeNumberOrderInfo(String phone) {
        if (smiDishP == null) {
            smiDishP = new SMIDishPImpl();
        }
        // A blank phone is rejected before any request, because the lookup is by phone number
        // only.
        if (StringUtil.getValue(phone).trim().isEmpty()) {
            CustomToast.showShortToastSafe(getContext(), "排队单查询电话录入异常", R.layout.custom_view_custom_toast);
            return;
        }
        // Uses ApiCallback with no super calls, so the lookup button and the loading dialog are
        // controlled entirely by onStart and onFinish here.
        smiDishP.queueQueryTakeNumberInfo(getContext(), phone, 1, new ApiCallback<BaseModel<QueueTakeData[]>>() {
            @Override
            public void onStart() {
                if (tvQueueQuery != null) {
                    // The button is disabled while the request runs so a second tap cannot send a
                    // duplicate lookup; onFinish enables it again.
                    tvQueueQuery.setEnabled(false);
                }
                handleDataLoading(false);
            }

            @Override
            public void onSuccess(BaseModel<QueueTakeData[]> model) {
                if (!EmptyUtils.isEmpty(model) && !EmptyUtils.isEmpty(model.data)) {
                    QueueTakeData[] data = model.data;
                    // Non-empty results go to showQueueTakeDateInfo, which forwards them to the
                    // listener or the activity.
                    showQueueTakeDateInfo(data);
                } else {
                    CustomToast.showShortToastSafe(getActivity(), "排队单信息查询异常", R.layout.custom_view_custom_toast);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                String errorMsg;
                if (code == BaseCode.NO_LOGIN.intValue() || code == BaseCode.NO_TOKEN.intValue()) {
                    isIllegal = true;
                    if (!EmptyUtils.isEmpty(msg) && !msg.trim().isEmpty()) {
                        errorMsg = msg;
                    } else {
                        errorMsg = getString(R.string.take_out_order_user_lose_efficacy);
                    }
                } else {
                    if (EmptyUtils.isEmpty(msg)) {
                        errorMsg = "排队单信息查询异常";
                    } else {
                        errorMsg = "排队单信息查询异常:" + msg;
                    }
                }
                CustomToast.showShortToastSafe(getActivity(), errorMsg, R.layout.custom_view_custom_toast);
            }

            @Override
            public void onFinish() {
                if (tvQueueQuery != null) {
                    tvQueueQuery.setEnabled(true);
                }
                handleDataLoading(true);
                // Token-loss handling runs last, after the button and the loading dialog have been
                // restored.
                handleUserTokenLoseEfficacy();
            }
        });
    }

    /**
     * Lists today's queue tickets for one table type; it is reached from a row click, or from the
     * authentication popup after a successful login.
     */
    private void queueQueryTakeNumberOrderInfoByTableType(int typeId) {
        if (smiDishP == null) {
            smiDishP = new SMIDishPImpl();
        }
        if (StringUtil.getValue(typeId).trim().isEmpty()) {
            CustomToast.showShortToastSafe(getContext(), "餐桌类型排队单查询餐桌类型异常", R.layout.custom_view_custom_toast);
            return;
        }
        // Formatting now as a date and parsing it back drops the time of day; for example, 15:30
        // becomes 00:00 of the same day in the default time zone, and that midnight value is sent
        // as the date.
        long data = TimeUtils.string2Milliseconds(TimeUtils.getCurTimeString(yyyyMMdd), yyyyMMdd);
        smiDishP.queueQueryTakeNumberInfoByType(getContext(), typeId, 1, data, new ApiCallback<BaseModel<QueueTakeData[]>>() {
            @Override
            public void onStart() {
                if (tvQueueQuery != null) {
                    tvQueueQuery.setEnabled(false);
                }
                handleDataLoading(false);

            }

            @Override
            public void onSuccess(BaseModel<QueueTakeData[]> model) {
                if (!EmptyUtils.isEmpty(model) && !EmptyUtils.isEmpty(model.data)) {
                    QueueTakeData[] data = model.data;
                    showQueueTakeDateInfo(data);
                } else {
                    CustomToast.showShortToastSafe(getActivity(), "餐桌类型排队单信息查询异常", R.layout.custom_view_custom_toast);
                }

            }

            @Override
            public void onFailure(int code, String msg) {
                String errorMsg;
                if (code == BaseCode.NO_LOGIN.intValue() || code == BaseCode.NO_TOKEN.intValue()) {
                    isIllegal = true;
                    if (!EmptyUtils.isEmpty(msg) && !msg.trim().isEmpty()) {
                        errorMsg = msg;
                    } else {
                        errorMsg = getString(R.string.take_out_order_user_lose_efficacy);
                    }
                } else {
                    if (EmptyUtils.isEmpty(msg)) {
                        errorMsg = "餐桌类型排队单信息查询异常";
                    } else {
                        errorMsg = "餐桌类型排队单信息查询异常:" + msg;
                    }
                }
                CustomToast.showShortToastSafe(getActivity(), errorMsg, R.layout.custom_view_custom_toast);
            }

            @Override
            public void onFinish() {
                if (tvQueueQuery != null) {
                    tvQueueQuery.setEnabled(true);
                }
                handleDataLoading(true);
                handleUserTokenLoseEfficacy();
            }
        });
    }

    /**
     * The null and empty checks are repeated here, so the method does not depend on what its
     * callers have already checked.
     */
    private void showQueueTakeDateInfo(QueueTakeData[] data) {
        if (data == null || EmptyUtils.isEmpty(data)) {
            CustomToast.showShortToastSafe(getContext(), "排队号查询信息异常", R.layout.custom_view_custom_toast);
        } else {
            if (queueTableTypeEventListener != null) {
                queueTableTypeEventListener.queueTakeNumberInfoList(data);
            } else {
                if (getActivity() != null && getActivity() instanceof QueueActivity) {
                    ((QueueActivity) getActivity()).queueTableTypeListReQueueTakeNumberList(data);
                }
            }
        }
    }

    /**
     * Takes a queue number; people is the diner count typed in the popup, and phone is required
     * unless QueueWithoutPhone is on.
     */
    private void queueTableTypeTakeNumber(String people, String phone) {
        if (smiDishP == null) {
            smiDishP = new SMIDishPImpl();
        }
        if (StringUtil.getValue(people).trim().isEmpty()) {
            CustomToast.showShortToastSafe(getContext(), "排队取号人数录入异常", R.layout.custom_view_custom_toast);
            return;
        }
        // The blank check comes first, so empty or whitespace-only input is rejected before
        // parsing.
        int peopleNum = Integer.parseInt(people);
        if (!SPUtil.getSPBooleanData("QueueWithoutPhone") && StringUtil.getValue(phone).trim().isEmpty()) {
            CustomToast.showShortToastSafe(getContext(), "排队取号电话录入异常", R.layout.custom_view_custom_toast);
            return;
        }

        // The operator name is the authenticated cashier's name offline, replaced by the logged-in
        // user's name in online mode.
        String peopleName = SPUtil.getSPData("PeopleName");
        if (SPUtil.getSPBooleanData("OnlineMode")) {
            peopleName = SPUtil.getSPData("UserName");
        }

        smiDishP.queueTableTypeTakeNumber(getContext(), phone, peopleName, peopleNum, new ApiCallback<BaseModel<QueueTakeData>>() {
            @Override
            public void onStart() {
                if (tvQueueTakeNumber != null) {
                    tvQueueTakeNumber.setEnabled(false);
                }
                handleDataLoading(false);
            }

            @Override
            public void onSuccess(BaseModel<QueueTakeData> model) {
                if (!EmptyUtils.isEmpty(model) && !EmptyUtils.isEmpty(model.data)) {
                    // On success the server message is shown, then the ticket is printed, then the
                    // list is reloaded so it reflects the new queue entry.
                    CustomToast.showShortToastSafe(getContext(), StringUtil.getValue(model.msg), R.layout.custom_view_custom_toast);
                    QueueTakeData data = model.data;
                    printQueueTakeNumberTicket(data);
                    getQueueTableTypesData();
                } else {
                    CustomToast.showShortToastSafe(getActivity(), "排队取号异常", R.layout.custom_view_custom_toast);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                String errorMsg;
                if (code == BaseCode.NO_LOGIN.intValue() || code == BaseCode.NO_TOKEN.intValue()) {
                    isIllegal = true;
                    if (!EmptyUtils.isEmpty(msg) && !msg.trim().isEmpty()) {
                        errorMsg = msg;
                    } else {
                        errorMsg = getString(R.string.take_out_order_user_lose_efficacy);
                    }
                } else {
                    if (EmptyUtils.isEmpty(msg)) {
                        errorMsg = "排队取号异常";
                    } else {
                        errorMsg = "排队取号异常:" + msg;
                    }
                }
                CustomToast.showShortToastSafe(getActivity(), errorMsg, R.layout.custom_view_custom_toast);
            }

            @Override
            public void onFinish() {
                if (tvQueueTakeNumber != null) {
                    tvQueueTakeNumber.setEnabled(true);
                }
                handleDataLoading(true);
                handleUserTokenLoseEfficacy();
            }
        });
    }

    /**
     * 打印排队取号小票
     *
     * @param data 取号信息
     */
    private void printQueueTakeNumberTicket(QueueTakeData data) {
        // Of the flags read here, only V1SPrint and A8Print decide the print path below.
        boolean v1sPrint = SPUtil.getSPBooleanData("V1SPrint");//V1S整机打印
        boolean lda8Print = SPUtil.getSPBooleanData("A8Print");//A8设备打印
        boolean isLdLakala = SPUtil.getSPBooleanData("IsLDA8Lakala");//联迪A8拉卡拉
        boolean v1sJSPrint = SPUtil.getSPBooleanData("SelfHelpDevice");//自助设备
        boolean isJSmodel = SPUtil.getSPBooleanData("SelfHelpModel");//自助设备标志

        // Nothing is printed unless V1SPrint is on; inside that, A8Print chooses the A8
        // PrinterProgress path over the V1S AIDL service.
        if (!EmptyUtils.isEmpty(data) && v1sPrint) {
            if (lda8Print) {
                PrinterProgress printerProgress = new PrinterProgress();
                // The A8 path logs in to the printer first and prints only if the device really
                // reports itself as an A8; otherwise it shows a configuration error toast.
                printerProgress.ldLogin(getContext());
                if (printerProgress.isAPOSA8()) {
                    printerProgress.printQueueTakeNumberTicket(getActivity(), data, new PrinterProgress.OnPrintResultListener() {
                        @Override
                        public void onPrintSuccess() {

                        }

                        @Override
                        public void onPrintError() {
                            CustomToast.showShortToastSafe(getActivity(), "取号单打印异常", R.layout.custom_view_custom_toast);
                        }

                        @Override
                        public void onPrintServerDisconnect() {
                            CustomToast.showShortToastSafe(getActivity(), "取号单打印异常", R.layout.custom_view_custom_toast);
                        }
                    });
                } else {
                    CustomToast.showShortToastSafe(getActivity(), "当前非联迪A8打印设备,设备配置异常", R.layout.custom_view_custom_toast);
                }
            } else {
                // If the AIDL service is not connected, one connect attempt is made and the
                // connection is checked again right away; if it is still down, the ticket is
                // skipped with no message.
                if (V1SAidlUtil.getInstance().isConnect()) {
                    V1SAidlUtil.getInstance().printQueueTakeNumberTicket(getActivity(), data);
                } else {
                    V1SAidlUtil.getInstance().connectPrinterService(getActivity());
                    if (V1SAidlUtil.getInstance().isConnect()) {
                        V1SAidlUtil.getInstance().printQueueTakeNumberTicket(getActivity(), data);
                    }
                }
            }
        }
    }


    /**
     * 控制加载正在获取信息..弹窗
     *
     * @param finish true 获取信息完成
     */
    public void handleDataLoading(boolean finish) {
        // A true value means loading has finished and the dialog should close; the value goes to
        // the listener, or to a QueueActivity host if no listener is set.
        if (queueTableTypeEventListener != null) {
            queueTableTypeEventListener.onShowLoading(finish);
        } else {
            if (getActivity() != null && getActivity() instanceof QueueActivity) {
                ((QueueActivity) getActivity()).queueTableTypeListReShowLoading(finish);
            }
        }
    }

    private CashierAuthenticationPopWindow cashierAuthenticationPopWindow; //收银员身份认证弹窗

    /**
     * 显示收银员身份认证弹窗
     */
    private void showCashierAuthenticationPopWindow(QueueTableType tableType) {
        if (cashierAuthenticationPopWindow != null) {
            cashierAuthenticationPopWindow.dismiss();
            cashierAuthenticationPopWindow = null;
        }
        //收银员身份认证弹窗
        cashierAuthenticationPopWindow = new CashierAuthenticationPopWindow(getContext(), true);
        cashierAuthenticationPopWindow.setCashierAuthenticationListener(new CashierAuthenticationPopWindow.OnCashierAuthenticationListener() {
            @Override
            public void onVerifyPeopleSucceed(UserData userData, String workerNumber, String password, String scanToken) {
                // A successful verification stores the login state and cashier details, so later
                // row clicks skip the popup; the timestamp for login expiry is reset to now.
                SPUtil.setSPData("LoginStatus", true);//收银员身份认证状态
                SPUtil.setSPData("WorkNumber", workerNumber);//收银员身份认证工号
                SPUtil.setSPData("PeoplePwd", password);//收银员身份认证密码
                SPUtil.setSPData("PeopleName", userData.name);//收银员身份认证工号对应的名称
                SPUtil.setSPData("PeopleAccess", userData.access);//收银员身份认证工号对应的权限
                SPUtil.setSPData("LoseEfficacyChangeTime", TimeUtils.getCurTimeString());//清除登录过期时间更新为最新时间
                if (queueTableTypeEventListener != null) {
                    queueTableTypeEventListener.onLoginSucceed();
                }
                // Runs the same query the user first clicked, so the user does not need to tap the
                // row again after logging in.
                if (tableType != null) {
                    queueQueryTakeNumberOrderInfoByTableType(tableType.typeId);
                }
            }

            @Override
            public void onVerifyPeopleCancel() {

            }

            @Override
            public void onVerifyMobileServerError() {
                // Mobile server errors go to the listener, or to a QueueActivity host, using the
                // same routing as the other events.
                if (queueTableTypeEventListener != null) {
                    queueTableTypeEventListener.onMobileServerUpdate();
                } else {
                    if (getActivity() != null && getActivity() instanceof QueueActivity) {
                        ((QueueActivity) getActivity()).queueTableTypeListReMobServerUpdate();
                    }
                }
            }
        });
    }


    private void getReserveOrderInfo() {
        if (smiDishP == null) {
            smiDishP = new SMIDishPImpl();
        }
    }

    /**
     * Does nothing unless a failure set isIllegal; it clears the flag before notifying, so each
     * token failure is reported only once.
     */
    public void handleUserTokenLoseEfficacy() {
        if (isIllegal) {
            isIllegal = false;
            if (queueTableTypeEventListener != null) {
                queueTableTypeEventListener.onUserTokenLoseEfficacy();
            } else {
                if (getActivity() != null && getActivity() instanceof QueueActivity) {
                    ((QueueActivity) getActivity()).queueTableTypeListReTokenLoseEfficacy();
                }
            }
        }
    }


    /**
     * Callbacks a host can register in place of the QueueActivity fallback; each event this
     * fragment raises goes to exactly one of the two.
     */
    public interface QueueTableTypeEventListener {
        //排队餐桌类型列表点击到排队信息列表
        void queueTableTypeOrderList(QueueTableType orderQueue);

        //排队取号信息
        void queueTakeNumberInfoList(QueueTakeData[] queueTakeDate);

        //显示获取信息弹窗
        void onShowLoading(boolean isDisMissLoading);

        //登录成功
        void onLoginSucceed();

        //用户登录失效
        void onUserTokenLoseEfficacy();

        //移动端服务器错误
        void onMobileServerUpdate();
    }


}
