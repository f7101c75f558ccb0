/*
 * Shows the queue's take-number tickets in a list and turns each row action from the list adapter
 * into one of four things: a ticket reprint, a repeated voice call of the number, or a server
 * verify or cancel request. Each server request reports through a presenter callback. Its onStart,
 * onSuccess or onFailure, and onFinish steps share two flags, isOPSucceed and isIllegal, so that
 * onFinish can choose between refreshing, printing and reporting an expired credential. Events
 * leave the fragment through a registered QueueTakeNumInfoEventListener, or, when none is set,
 * through matching methods on a QueueActivity host. Ticket data comes in from outside through
 * setQueueTableTypes, which works whether it is called before or after the view exists.
 */
package com.seldarel.dish.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.seldarel.dish.R;
import com.seldarel.dish.adapter.QueueTakeNumInfoListAdapter;
import com.seldarel.dish.entity.UserData;
import com.seldarel.dish.entity.queue.QueueTakeData;
import com.seldarel.dish.net.ApiCallback;
import com.seldarel.dish.net.model.BaseModel;
import com.seldarel.dish.presenter.SMIDishPImpl;
import com.seldarel.dish.takeout.net.model.BaseCode;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.util.print.ldprint.PrinterProgress;
import com.seldarel.dish.util.print.vsprint.V1SAidlUtil;
import com.seldarel.dish.util.voice.VoicePlayer;
import com.seldarel.dish.widget.CustomToast;
import com.seldarel.dish.widget.popwindow.CashierAuthenticationPopWindow;
import com.seldarel.dish.widget.popwindow.EmptyTipPopWindow;
import com.seldarel.dish.widget.popwindow.QueueInfoCancelPopWindow;
import com.seldarel.dish.widget.popwindow.QueueInfoChargePopWindow;
import com.seldarel.dish.widget.popwindow.QueuePrintBillAffirmPopWindow;

import java.util.ArrayList;

/**
 * Fragment that owns the ticket list view, the popups it opens and the flags that carry state from
 * one request callback to the next.
 */
public class QueueTakeNumInfoFragment extends Fragment implements View.OnClickListener {

    /* 无数据提示信息 */
    private TextView tvQueueInfoNoData;

    /* 数据列表 */
    private ListView lvQueueInfoList;

    /* 加载视图 */
    private LinearLayout llQueueInfoLoading;

    /* 数据提示 */
    private EmptyTipPopWindow emptyTipPopWindow;

    /* 本地人员身份验证 */
    private CashierAuthenticationPopWindow cashierAuthenticationPopWindow;

    /* 数据适配器 */
    private QueueTakeNumInfoListAdapter queueInfoListAdapter;

    /* 数据视图 */
    private FrameLayout flQueueInfo;

    /**
     * Holds the current tickets and starts as an empty list, so viewInit can draw the no-data
     * state before any data arrives. setQueueTableTypes replaces this field with the caller's list
     * object rather than copying its contents.
     */
    private ArrayList<QueueTakeData> showQTDate = new ArrayList<>();


    /* 排队事件监听 */
    private QueueTakeNumInfoEventListener queueTableTypeEventListener;

    /**
     * A registered listener takes every outgoing event instead of the QueueActivity host methods.
     * With neither present, the verify print, the refresh and the ticket reopen end in an error
     * toast, while the loading and expired-credential events are dropped.
     */
    public void setQueueTableTypeEventListener(QueueTakeNumInfoEventListener queueTableTypeEventListener) {
        this.queueTableTypeEventListener = queueTableTypeEventListener;
    }

    /**
     * The presenter is created on the first verify or cancel request and reused for every later
     * one.
     */
    private SMIDishPImpl smiDishP = null;

    /**
     * Set in onFailure when the server answers NO_LOGIN or NO_TOKEN. handleUserTokenLoseEfficacy
     * reads it and clears it during onFinish, so it is already false again when onFinish tests it
     * right afterwards.
     */
    private boolean isIllegal = false;

    // 操作成功标志
    private boolean isOPSucceed = false;

    /**
     * Both this view and tvQueueInfoCancel are looked up in viewInit, and each gets this fragment
     * as its click listener.
     */
    private TextView tvQueueInfoVerification;

    private TextView tvQueueInfoCancel;

    /* 是否处于播放中 */
    private boolean isVoicePlay = false;

    /* 最后TOAST显示时间 */
    private long lastToastShoTime = 0;

    /* 最后一次弹框内容 */
    private String lastVoiceErrorMsg = "";

    /* 排队收费弹框 */
    private QueueInfoChargePopWindow queueInfoChargePopWindow;

    /* 排队取消弹框 */
    private QueueInfoCancelPopWindow queueInfoCancelPopWindow;


    /**
     * Receives the four row actions from the adapter. Each one leads to a print, a voice call or a
     * popup, and the popups in turn lead to the server requests further down.
     */
    private QueueTakeNumInfoListAdapter.OnQueueInfoEventListener queueInfoEventListener = new QueueTakeNumInfoListAdapter.OnQueueInfoEventListener() {
        @Override
        public void queueInfoCallBillReprint(QueueTakeData queueTakeData) {
            // Only a non-blank status is acted on. Status 2 opens a popup to pick which ticket to
            // reprint, status 1 reprints the take-number ticket at once, and any other value shows
            // a status-read error toast.
            if (!StringUtil.getValue(queueTakeData.queueStatus).trim().isEmpty()) {
                if (queueTakeData.queueStatus == 2) {
                    showQueuePrintBillAffirmPopWindow(queueTakeData);
                } else if (queueTakeData.queueStatus == 1) {
                    printQueueTakeNumberTicket(queueTakeData);
                } else {
                    CustomToast.showShortToastSafe(getActivity(), "取号状态读取异常", R.layout.custom_view_custom_toast);
                }
            }
        }

        @Override
        public void queueInfoCallNum(QueueTakeData queueTakeData) {
            // Guard, because the toasts and the voice player below use the host activity.
            if (getActivity() != null) {

                // A new call is refused while one is still playing; isVoicePlay stays true until
                // queueCallNum has counted down to zero.
                if (isVoicePlay) {
                    CustomToast.showShortToastSafe(getActivity(), "当前正在叫号,请稍候操作", R.layout.custom_view_custom_toast);
                    return;
                }

                // The repeat count is stored as text under "QueueCallNum". A missing or blank
                // value is replaced by 2 and written back, so an unset preference announces each
                // number twice.
                String qCallNum = SPUtil.getSPData("QueueCallNum");

                if (EmptyUtils.isEmpty(qCallNum) || qCallNum.trim().isEmpty()) {
                    qCallNum = "2";
                    SPUtil.setSPData("QueueCallNum", "2");
                }

                // A count of 0 or less only shows a warning. A positive count such as 3 starts a
                // chain of three announcements through queueCallNum.
                if (Integer.parseInt(qCallNum) <= 0) {
                    CustomToast.showShortToastSafe(getContext(), "叫号次数设置为0", R.layout.custom_view_custom_toast);
                } else {
                    queueCallNum(Integer.parseInt(qCallNum), queueTakeData);
                }

            }
        }

        @Override
        public void queueInfoVerification(QueueTakeData queueTakeData) {

            // A null ticket is ignored. Otherwise the charge popup collects any table code before
            // the verify request is sent.
            if (EmptyUtils.isEmpty(queueTakeData)) {
                return;
            }

            // 展示排队收费
            showQueueInfoChargePopWindow(queueTakeData);
        }

        @Override
        public void queueInfoCancel(QueueTakeData queueTakeData) {

            // The cancel popup collects a memo, which queueInfoCancel then sends with the request.
            if (EmptyUtils.isEmpty(queueTakeData)) {
                return;
            }

            // 展示排队取消
            showQueueInfoCancelPopWindow(queueTakeData);
        }

    };

    /**
     * Bound to the looper of the thread that constructs the fragment. A message with what equal to
     * 0 runs the same refresh path as a finished verify or cancel. Returning false lets the
     * Handler's own handleMessage run as well.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                // 刷新页面
                queueInfoOPFinish();
            }
            return false;
        }
    });

    /**
     * Attaches an empty argument Bundle; this class never reads any arguments from it.
     */
    public static QueueTakeNumInfoFragment newInstance() {
        QueueTakeNumInfoFragment fragment = new QueueTakeNumInfoFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_queue_take_number_info, container, false);
        viewInit(view);
        return view;
    }

    /**
     * Looks up the views and wires the adapter and the click listeners, then draws whatever
     * showQTDate holds. That last step is what displays data that setQueueTableTypes stored before
     * the view existed.
     */
    private void viewInit(View view) {

        // The "OnlineMode" preference picks the background of the list area: the color_eeeeee
        // resource in online mode, transparent otherwise.
        boolean onlineMode = SPUtil.getSPBooleanData("OnlineMode");
        // 数据视图
        flQueueInfo = view.findViewById(R.id.flQueueTable);
        if (flQueueInfo != null) {
            flQueueInfo.setBackgroundColor(onlineMode ? getResources().getColor(R.color.color_eeeeee) : getResources().getColor(R.color.transparent));
        }

        // 暂无数据提示
        tvQueueInfoNoData = view.findViewById(R.id.tvQueueInfoNoData);

        // 加载提示视图
        llQueueInfoLoading = view.findViewById(R.id.llQueueInfoLoading);

        lvQueueInfoList = view.findViewById(R.id.lvQueueInfoList);
        queueInfoListAdapter = new QueueTakeNumInfoListAdapter();
        lvQueueInfoList.setAdapter(queueInfoListAdapter);
        lvQueueInfoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        // Connects the adapter's row buttons to queueInfoEventListener, so every row action comes
        // back into this fragment.
        queueInfoListAdapter.setQueueInfoEventListener(queueInfoEventListener);

        tvQueueInfoVerification = view.findViewById(R.id.tvQueueInfoVerification);
        tvQueueInfoCancel = view.findViewById(R.id.tvQueueInfoCancel);

        tvQueueInfoVerification.setOnClickListener(this);
        tvQueueInfoCancel.setOnClickListener(this);

        // 列表处理
        setQueueTableTypes(showQTDate);
    }

    /**
     * Prints only when "V1SPrint" is on. If "A8Print" is also on, it logs in a PrinterProgress and
     * prints only if isAPOSA8 confirms the device, reporting a disconnect or print error by toast.
     * Otherwise it uses the V1SAidlUtil singleton, connecting first if needed. With "V1SPrint"
     * off, nothing is printed and no message appears.
     */
    private void printQueueTakeNumberTicket(QueueTakeData queueTakeData) {
        boolean _v1sPrint = SPUtil.getSPBooleanData("V1SPrint");
        boolean _apOSA8Print = SPUtil.getSPBooleanData("A8Print");

        if (!EmptyUtils.isEmpty(queueTakeData)) {
            if (_v1sPrint) {
                if (_apOSA8Print) {
                    PrinterProgress provider = new PrinterProgress();
                    provider.ldLogin(getContext());
                    if (provider.isAPOSA8()) {
                        provider.printQueueTakeNumberTicket(getActivity(), queueTakeData, new PrinterProgress.OnPrintResultListener() {
                            @Override
                            public void onPrintSuccess() {
                            }

                            @Override
                            public void onPrintServerDisconnect() {
                                CustomToast.showShortToastSafe(getActivity(), "取号单打印异常", R.layout.custom_view_custom_toast);
                            }

                            @Override
                            public void onPrintError() {
                                CustomToast.showShortToastSafe(getActivity(), "取号单打印异常", R.layout.custom_view_custom_toast);
                            }
                        });
                    } else {
                        CustomToast.showShortToastSafe(getActivity(), "当前非联迪A8打印设备,设备配置异常", R.layout.custom_view_custom_toast);
                    }
                } else {
                    if (V1SAidlUtil.getInstance().isConnect()) {
                        V1SAidlUtil.getInstance().printQueueTakeNumberTicket(getActivity(), queueTakeData);
                    } else {
                        // If isConnect still reports false right after connectPrinterService
                        // returns, the ticket is skipped without any message.
                        V1SAidlUtil.getInstance().connectPrinterService(getActivity());
                        if (V1SAidlUtil.getInstance().isConnect()) {
                            V1SAidlUtil.getInstance().printQueueTakeNumberTicket(getActivity(), queueTakeData);
                        }
                    }
                }
            }
        }

    }

    /**
     * Announces the ticket number num times by recursion: each playFinished or playError calls
     * this method again with num - 1, and the call with 0 clears isVoicePlay. For num = 2 the
     * chain runs 2, 1, 0, which gives two plays and then the reset. Because the method is public,
     * a caller can start a chain directly and bypass the isVoicePlay check in queueInfoCallNum.
     */
    public void queueCallNum(int num, QueueTakeData queueTakeData) {
        if (num <= 0) {
            // 停止叫号标志
            isVoicePlay = false;
            return;
        } else {
            // The flag is set on every positive step, so it stays true for the whole chain.
            if (!isVoicePlay) {
                isVoicePlay = true;
            }
        }
        // 播放音频
        VoicePlayer.getInstance(getContext()).soundPoolCallNum(getActivity(), StringUtil.getValue(queueTakeData.queueNum), new VoicePlayer.VoicePlayEventListener() {
            @Override
            public void beginPlay() {
            }

            @Override
            public void playFinished() {
                queueCallNum((num - 1), queueTakeData);
            }

            @Override
            public void playError(String msg) {
                // Error toasts are throttled. The same message shows again only after more than
                // 3000 ms, while a different message shows at once. For example, identical errors
                // at 0 ms and 2000 ms give one toast, and a third at 3500 ms gives another,
                // because the time stamp only moves when a toast is shown.
                if (System.currentTimeMillis() - lastToastShoTime > 3000 || !StringUtil.getValue(lastVoiceErrorMsg).trim().equals(StringUtil.getValue(msg).trim())) {
                    lastToastShoTime = System.currentTimeMillis();
                    lastVoiceErrorMsg = msg;
                    CustomToast.showShortToastSafe(getContext(), msg, R.layout.custom_view_custom_toast);
                }
                // A failed play still counts as one announcement, so errors do not stop the
                // countdown as long as the player keeps calling back.
                queueCallNum((num - 1), queueTakeData);
            }
        });


    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // On pause, the loading view is made visible whenever the list is not visible. The only
        // code in this class that hides it again is in onDestroy.
        if (llQueueInfoLoading != null && lvQueueInfoList != null) {
            if (lvQueueInfoList.getVisibility() != View.VISIBLE) {
                llQueueInfoLoading.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {

        // Hides the loading view, then dismisses the authentication, charge and cancel popups and
        // drops their references before the framework's onDestroy runs.
        if (llQueueInfoLoading != null) {
            llQueueInfoLoading.setVisibility(View.GONE);
        }

        if (cashierAuthenticationPopWindow != null) {
            cashierAuthenticationPopWindow.dismiss();
            cashierAuthenticationPopWindow = null;
        }

        if (queueInfoChargePopWindow != null) {
            queueInfoChargePopWindow.dismiss();
            queueInfoChargePopWindow = null;
        }

        if (queueInfoCancelPopWindow != null) {
            queueInfoCancelPopWindow.dismiss();
            queueInfoCancelPopWindow = null;
        }

        super.onDestroy();


    }

    /**
     * Stores the list and draws it if the fragment is attached. A null argument keeps the previous
     * list. A non-empty list shows the list view and passes the data to the adapter, and an empty
     * one hides the list and shows the no-data text. Before the fragment is attached, the data is
     * only stored, and viewInit draws it later.
     */
    public void setQueueTableTypes(ArrayList<QueueTakeData> list) {

        if (list != null) {
            showQTDate = list;
        }

        if (showQTDate == null) {
            showQTDate = new ArrayList<QueueTakeData>();
        }

        if (this.isAdded()) {
            if (!EmptyUtils.isEmpty(showQTDate)) {
                // Each view is null-checked because the fragment can already be added while
                // onCreateView has not yet assigned the views.
                if (lvQueueInfoList != null) {
                    lvQueueInfoList.setVisibility(View.VISIBLE);
                }

                if (tvQueueInfoNoData != null) {
                    tvQueueInfoNoData.setVisibility(View.GONE);
                }

                if (queueInfoListAdapter != null) {
                    queueInfoListAdapter.addNewQueueTakeData(showQTDate);
                }
            } else {
                if (lvQueueInfoList != null) {
                    lvQueueInfoList.setVisibility(View.GONE);
                }

                if (tvQueueInfoNoData != null) {
                    tvQueueInfoNoData.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Callbacks through which the fragment hands work to its host. Printing, refreshing, reloading
     * and re-login handling all happen on the host side, not in this class.
     */
    public interface QueueTakeNumInfoEventListener {
        // 数据处理-打印小票
        void queueInfoPrint(QueueTakeData queueTakeData, String tableCode);

        // 数据处理-操作结束
        void onQueueInfoOPFinish();

        // 数据展示-重登成功
        void onLoginSucceed();

        // 数据处理-服务器更新
        void onMobileServerUpdate();

        // 数据处理-用户凭证失效
        void onUserTokenLoseEfficacy();

        // 数据处理-加载提示
        void onShowLoading(boolean isShow);

        // 数据展示-排队信息
        void queueTakeNumInfoClick(QueueTakeData queueTakeData);
    }

    // 排队信息补打小票Popwindow
    private QueuePrintBillAffirmPopWindow queuePrintBillAffirmPopWindow;

    /**
     * @param queueTakeData 取号信息
     * @Title showQueuePrintBillAffirmPopWindow
     * @Description 显示排队取号补打小票弹框
     **/
    private void showQueuePrintBillAffirmPopWindow(QueueTakeData queueTakeData) {

        // Any previous instance is dismissed first so that only one reprint popup exists at a
        // time; the charge, cancel and authentication popups follow the same pattern.
        if (queuePrintBillAffirmPopWindow != null) {
            queuePrintBillAffirmPopWindow.dismiss();
            queuePrintBillAffirmPopWindow = null;
        }

        queuePrintBillAffirmPopWindow = new QueuePrintBillAffirmPopWindow(getContext());
        queuePrintBillAffirmPopWindow.setQueueTakeData(queueTakeData);
        queuePrintBillAffirmPopWindow.setQueuePrintBillEventListener(new QueuePrintBillAffirmPopWindow.OnQueuePrintBillEventListener() {
            @Override
            public void onPrintTypeAffirm(int type) {
                // Type 0 reprints the take-number ticket. Any other value prints the verify ticket
                // through the host, using the table code stored on the ticket.
                if (type == 0) {
                    // 打印取号单
                    printQueueTakeNumberTicket(queueTakeData);
                } else {
                    // 打印核销小票
                    queueInfoChargeTablePrint(queueTakeData, StringUtil.getValue(queueTakeData.tableCode));
                }
            }
        });

    }

    /**
     * @param queueTakeData 取号信息
     * @Title showQueueInfoChargePopWindow
     * @Description 显示排队收费弹框
     **/
    private void showQueueInfoChargePopWindow(QueueTakeData queueTakeData) {

        if (queueInfoChargePopWindow != null) {
            queueInfoChargePopWindow.dismiss();
            queueInfoChargePopWindow = null;
        }

        // isTable == 1 is passed to the popup's constructor. Whatever table code the popup reports
        // when it finishes goes to queueInfoVerification.
        boolean isTable = queueTakeData.isTable == 1;
        queueInfoChargePopWindow = new QueueInfoChargePopWindow(getContext(), isTable);
        queueInfoChargePopWindow.setQueueInfo(queueTakeData);
        queueInfoChargePopWindow.setQueueInfoChargeTableCodeInputListener(new QueueInfoChargePopWindow.OnQueueInfoChargeEventListener() {
            @Override
            public void queueInfoChargeFinished(String tableCode) {
                queueInfoVerification(queueTakeData, tableCode);
            }
        });

    }


    /**
     * @param queueTakeData 取号信息
     * @Title showQueueInfoCancelPopWindow
     * @Description 显示排队取消弹框
     **/
    private void showQueueInfoCancelPopWindow(QueueTakeData queueTakeData) {

        if (queueInfoCancelPopWindow != null) {
            queueInfoCancelPopWindow.dismiss();
            queueInfoCancelPopWindow = null;
        }

        queueInfoCancelPopWindow = new QueueInfoCancelPopWindow(getContext());
        queueInfoCancelPopWindow.setQueueInfo(queueTakeData);
        // When the popup finishes, its memo and the same ticket go on to queueInfoCancel.
        queueInfoCancelPopWindow.setQueueInfoCancelMemoInputListener(new QueueInfoCancelPopWindow.OnQueueInfoCancelEventListener() {
            @Override
            public void queueInfoCancelFinished(String memo) {
                queueInfoCancel(queueTakeData, memo);
            }
        });


    }

    /**
     * @param queueTakeData 排队信息
     * @Title queueInfoCancel
     * @Description 排队信息取消
     **/
    private void queueInfoCancel(QueueTakeData queueTakeData, String memo) {
        // Lazy presenter creation, shared with queueInfoVerification.
        if (smiDishP == null) {
            smiDishP = new SMIDishPImpl();
        }

        // The ticket and its queueId must be present and non-blank when read as text; otherwise a
        // toast is shown and no request is sent.
        if (EmptyUtils.isEmpty(queueTakeData) || EmptyUtils.isEmpty(queueTakeData.queueId) || StringUtil.getValue(queueTakeData.queueId).trim().isEmpty()) {
            CustomToast.showShortToastSafe(getContext(), "排队取消排队编号异常", R.layout.custom_view_custom_toast);
            return;
        }

        int queueId = queueTakeData.queueId;
        String userName = "";
        // The operator name sent with the request is "PeopleName" normally and "UserName" in
        // online mode.
        userName = SPUtil.getSPData("PeopleName");

        if (SPUtil.getSPBooleanData("OnlineMode")) {
            userName = SPUtil.getSPData("UserName");
        }

        // The callback order matters. onStart resets isOPSucceed and shows the loading indicator.
        // onSuccess or onFailure then sets the flags and shows a toast. Finally onFinish hides the
        // loading indicator, handles an expired credential and refreshes only after a success.
        smiDishP.queueInfoCancel(getContext(), queueId, memo, userName, new ApiCallback<BaseModel>() {
            @Override
            public void onStart() {
                isOPSucceed = false;
                // 数据加载提示
                handleDataLoading(true);
            }

            @Override
            public void onSuccess(BaseModel model) {
                isOPSucceed = true;
                CustomToast.showShortToastSafe(getContext(), StringUtil.getValue(model.msg), R.layout.custom_view_custom_toast);
            }

            @Override
            public void onFailure(int code, String error) {
                isOPSucceed = false;
                // NO_LOGIN and NO_TOKEN mark the credential as expired and fall back to a string
                // resource when the server text is blank. Any other failure is prefixed with the
                // cancel-failure label, so server text "timeout" becomes "排队取消异常:timeout".
                if (code == BaseCode.NO_LOGIN || code == BaseCode.NO_TOKEN) {
                    isIllegal = true;
                    if (EmptyUtils.isEmpty(error) || error.trim().isEmpty()) {
                        error = getString(R.string.take_out_order_user_lose_efficacy);
                    }
                } else {
                    if (EmptyUtils.isEmpty(error)) {
                        error = "排队取消异常";
                    } else {
                        error = "排队取消异常:" + error;
                    }
                }


                CustomToast.showShortToastSafe(getActivity(), error, R.layout.custom_view_custom_toast);
            }

            @Override
            public void onFinish() {
                // 数据加载提示
                handleDataLoading(false);
                // 处理凭证失效
                handleUserTokenLoseEfficacy();
                // After a success the host refreshes through queueInfoOPFinish; after a failure
                // the list is left as it is.
                if (!isIllegal) {
                    if (isOPSucceed) {
                        queueInfoOPFinish();
                    }
                }
            }
        });
    }

    /**
     * @param queueTakeData 排队信息
     * @Title queueInfoVerification
     * @Description 排队信息核销
     **/
    private void queueInfoVerification(QueueTakeData queueTakeData, String tableCode) {
        // Lazy presenter creation, shared with queueInfoCancel.
        if (smiDishP == null) {
            smiDishP = new SMIDishPImpl();
        }

        // For table tickets, a blank table code stops the request with a toast before any other
        // check runs.
        if (queueTakeData.isTable == 1 && (EmptyUtils.isEmpty(tableCode) || StringUtil.getValue(tableCode).trim().isEmpty())) {
            CustomToast.showShortToastSafe(getContext(), "排队核销餐桌号异常", R.layout.custom_view_custom_toast);
            return;
        }


        if (EmptyUtils.isEmpty(queueTakeData) || EmptyUtils.isEmpty(queueTakeData.queueId) || StringUtil.getValue(queueTakeData.queueId).trim().isEmpty()) {
            CustomToast.showShortToastSafe(getContext(), "排队核销排队编号异常", R.layout.custom_view_custom_toast);
            return;
        }

        int queueId = queueTakeData.queueId;
        // Non-table tickets send -1 as the table code. Table tickets send the trimmed text parsed
        // as an integer, so " 12 " is sent as 12.
        int tableCodeInt = -1;

        if (queueTakeData.isTable == 1) {
            if (!StringUtil.getValue(tableCode).trim().isEmpty()) {
                tableCodeInt = Integer.parseInt(StringUtil.getValue(tableCode).trim());
            } else {
                CustomToast.showShortToastSafe(getContext(), "排队核销餐桌号异常", R.layout.custom_view_custom_toast);
                return;
            }
        }

        String userName = "";
        userName = SPUtil.getSPData("PeopleName");

        if (SPUtil.getSPBooleanData("OnlineMode")) {
            userName = SPUtil.getSPData("UserName");
        }


        // Uses the same callback pattern as queueInfoCancel.
        smiDishP.queueInfoCharge(getContext(), queueId, tableCodeInt, userName, new ApiCallback<BaseModel>() {
            @Override
            public void onStart() {
                isOPSucceed = false;
                // 数据加载提示
                handleDataLoading(true);
            }

            @Override
            public void onSuccess(BaseModel model) {
                isOPSucceed = true;
                CustomToast.showShortToastSafe(getContext(), StringUtil.getValue(model.msg), R.layout.custom_view_custom_toast);

            }


            @Override
            public void onFailure(int code, String error) {
                isOPSucceed = false;
                // Failure handling matches queueInfoCancel, but with the verify-failure label as
                // the prefix.
                if (code == BaseCode.NO_LOGIN || code == BaseCode.NO_TOKEN) {
                    isIllegal = true;
                    if (EmptyUtils.isEmpty(error) || error.trim().isEmpty()) {
                        error = getString(R.string.take_out_order_user_lose_efficacy);
                    }
                } else {
                    if (EmptyUtils.isEmpty(error)) {
                        error = "排队核销异常";
                    } else {
                        error = "排队核销异常:" + error;
                    }
                }

                CustomToast.showShortToastSafe(getActivity(), error, R.layout.custom_view_custom_toast);
            }

            @Override
            public void onFinish() {
                // 数据加载提示
                handleDataLoading(false);
                // 处理凭证失效
                handleUserTokenLoseEfficacy();
                // A success first has the host print the verify ticket with the table code exactly
                // as entered, then asks for the refresh.
                if (!isIllegal) {
                    if (isOPSucceed) {
                        queueInfoChargeTablePrint(queueTakeData, tableCode);
                        queueInfoOPFinish();
                    }
                }
            }
        });
    }

    /**
     * Opens the cashier re-authentication popup. On success it stores the login status, work
     * number, password, name, access and current time in preferences, tells the host, and reopens
     * takeData if it was given. On a server error it asks the host to reload from the server.
     */
    private void showCashierAuthenticationPopWindow(final QueueTakeData takeData) {

        if (cashierAuthenticationPopWindow != null) {
            cashierAuthenticationPopWindow.dismiss();
            cashierAuthenticationPopWindow = null;
        }

        cashierAuthenticationPopWindow = new CashierAuthenticationPopWindow(getContext(), true);

        cashierAuthenticationPopWindow.setCashierAuthenticationListener(new CashierAuthenticationPopWindow.OnCashierAuthenticationListener() {
            @Override
            public void onVerifyPeopleCancel() {

            }

            @Override
            public void onVerifyPeopleSucceed(UserData userData, String wkNum, String wkPwd, String timeFormat) {

                // 登录状态
                SPUtil.setSPData("LoginStatus", true);
                // 人员工号登录缓存
                SPUtil.setSPData("WorkNumber", wkNum);
                // 人员密码登录缓存
                SPUtil.setSPData("PeoplePwd", wkPwd);

                // 人员名称
                SPUtil.setSPData("PeopleName", userData.name);
                // 人员权限
                SPUtil.setSPData("PeopleAccess", userData.access);

                // 凭证失效时间
                SPUtil.setSPData("LoseEfficacyChangeTime", TimeUtils.getCurTimeString());

                // 登录成功，继续当前操作,重载页面
                if (queueTableTypeEventListener != null) {
                    queueTableTypeEventListener.onLoginSucceed();
                } else {
                    // 由父页面进行重载,此处如果父页面为排队页，则重新调用
                    if (getActivity() != null && getActivity() instanceof QueueActivity) {
                        ((QueueActivity) getActivity()).queueInfoListReLoginSucceed();
                    }
                }

                // 继续未完成操作
                if (takeData != null) {
                    // Resumes the interrupted action by having the host show the same ticket
                    // again.
                    showQueueTakeDataInfo(takeData);
                }
            }

            @Override
            public void onVerifyMobileServerError() {
                // 重新从服务器端进行加载
                if (queueTableTypeEventListener != null) {
                    queueTableTypeEventListener.onMobileServerUpdate();
                } else {
                    // 由父页面进行重载,此处如果父页面为排队页，则重新调用
                    if (getActivity() != null && getActivity() instanceof QueueActivity) {
                        ((QueueActivity) getActivity()).queueInfoListReMobileServerUpdate();
                    }
                }
            }
        });

    }


    /**
     * @param queueTakeData 排队信息
     * @Title queueInfoChargeTablePrint
     * @Description 打印排队核销小票
     **/
    public void queueInfoChargeTablePrint(QueueTakeData queueTakeData, String tableCodeStr) {

        // The printing itself is done by the host. Without a listener or a QueueActivity host, the
        // user is asked to leave the page and enter it again.
        if (queueTableTypeEventListener != null) {
            queueTableTypeEventListener.queueInfoPrint(queueTakeData, tableCodeStr);
        } else {
            // 由父页面进行重载,此处如果父页面为排队页，则重新调用
            if (getActivity() != null && getActivity() instanceof QueueActivity) {
                ((QueueActivity) getActivity()).queueInfoListReQueueInfoPrint(queueTakeData, tableCodeStr);
            } else {
                CustomToast.showShortToastSafe(getContext(), "核销返回异常,请退出重新进入", R.layout.custom_view_custom_toast);
            }
        }

    }

    /**
     * @Title queueInfoOPFinish
     * @Description 结束“核销”、“取消”操作
     **/
    public void queueInfoOPFinish() {

        // Refreshes after a verify or cancel; handler message 0 also ends here.
        if (queueTableTypeEventListener != null) {
            queueTableTypeEventListener.onQueueInfoOPFinish();
        } else {
            // 由父页面进行重载,此处如果父页面为排队页，则重新调用
            if (getActivity() != null && getActivity() instanceof QueueActivity) {
                ((QueueActivity) getActivity()).queueInfoListReQueueInfoOPFinish();
            } else {
                CustomToast.showShortToastSafe(getContext(), "核销返回异常,请退出重新进入", R.layout.custom_view_custom_toast);
            }
        }

    }

    /**
     * @Title handleUserTokenLoseEfficacy
     * @Description 处理token失效
     **/
    public void handleUserTokenLoseEfficacy() {
        // The flag is cleared before the host is notified, so one expired-credential failure
        // produces one notification. Without a listener or a QueueActivity host, the flag is still
        // cleared and nothing is shown.
        if (isIllegal) {
            isIllegal = false;
            if (queueTableTypeEventListener != null) {
                queueTableTypeEventListener.onUserTokenLoseEfficacy();
            } else {
                // 由父页面进行重载,此处如果父页面为排队页，则重新调用
                if (getActivity() != null && getActivity() instanceof QueueActivity) {
                    ((QueueActivity) getActivity()).queueInfoListReUserTokenLoseEfficacy();
                }
            }
        }
    }


    /**
     * @Title handleDataLoading
     * @Description 处理数据加载中
     **/
    public void handleDataLoading(boolean isShow) {
        // The loading indicator belongs to the host; this method does not touch the fragment's own
        // llQueueInfoLoading.
        if (queueTableTypeEventListener != null) {
            queueTableTypeEventListener.onShowLoading(isShow);
        } else {
            // 由父页面进行重载,此处如果父页面为排队页，则重新调用
            if (getActivity() != null && getActivity() instanceof QueueActivity) {
                ((QueueActivity) getActivity()).queueInfoListReShowLoading(isShow);
            }
        }
    }


    /**
     * @Title showQueueTakeDataInfo
     * @Description 显示排队取号信息
     **/
    private void showQueueTakeDataInfo(QueueTakeData takeData) {
        // Hands the ticket to the host, which shows its details; used to continue an action after
        // a successful re-login.
        if (queueTableTypeEventListener != null) {
            queueTableTypeEventListener.queueTakeNumInfoClick(takeData);
        } else {
            // 由父页面进行重载,此处如果父页面为排队页，则重新调用
            if (getActivity() != null && getActivity() instanceof QueueActivity) {
                ((QueueActivity) getActivity()).queueInfoListReQueueTakeNumInfoClick(takeData);
            } else {
                CustomToast.showShortToastSafe(getContext(), "核销信息获取异常,请退出重新进入", R.layout.custom_view_custom_toast);
            }
        }
    }

}
