/*
 * Shows the dining halls and their tables, keeps them current by polling the server on a timer,
 * and turns a tap on a table into a check-in, verification or ordering step. Polling runs from a
 * Timer that calls getTableData. The reply goes through setHallTables and setTables into the two
 * adapters. The isAutoQuery and isQuerying flags gate the polling, and the lifecycle methods and
 * slideSetAutoQuery switch it on and off. A tapped table goes to a popup or to
 * getVerifyTableResult, chosen by the table's status and the login settings. Results go first to
 * the OnTableEventListener, then to a hosting OnlineMainActivity, then for dish clicks to a
 * TableActivity, and otherwise end in an error toast.
 */
package com.seldarel.dish.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.seldarel.dish.R;
import com.seldarel.dish.adapter.AUTableListAdapter;
import com.seldarel.dish.adapter.HallListAdapter;
import com.seldarel.dish.entity.TableInfoData;
import com.seldarel.dish.entity.UserData;
import com.seldarel.dish.entity.order.AddOV;
import com.seldarel.dish.entity.update.AutoUpdateTable;
import com.seldarel.dish.entity.update.HallTables;
import com.seldarel.dish.entity.update.TableColor;
import com.seldarel.dish.entity.web.HomeFunction;
import com.seldarel.dish.net.ApiCallback;
import com.seldarel.dish.net.SimpleApiCallback;
import com.seldarel.dish.net.model.BaseModel;
import com.seldarel.dish.presenter.Constant;
import com.seldarel.dish.presenter.SMIDishPImpl;
import com.seldarel.dish.util.ExceptionUtil;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.util.scanner.ZGLScannerUtil;
import com.seldarel.dish.widget.CustomToast;
import com.seldarel.dish.widget.HorizontalListView;
import com.seldarel.dish.widget.popwindow.CashierAuthenticationPopWindow;
import com.seldarel.dish.widget.popwindow.CustomerInfoPopWindow;
import com.seldarel.dish.widget.popwindow.EmptyTipPopWindow;
import com.seldarel.dish.widget.popwindow.OrderDinerInputPopWindow;
import com.seldarel.dish.widget.popwindow.VerifyPopWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 餐桌界面
 */
@SuppressWarnings("ALL")
public class TableFragment extends Fragment implements View.OnClickListener {

    private FrameLayout flTableFragment;//框架
    private TextView tvTableShopName;//店铺名称
    /**
     * Only ivScannerDish and ivCustomer get click listeners in viewInit; these three are declared
     * but never looked up here.
     */
    private ImageView ivTableSearch, ivQuickCashier, ivScanner;//沽清菜，快速点菜，扫描点菜
    private LinearLayout llTableSetting;
    private CheckBox cbTableSetting;
    private ImageView ivScannerDish, ivCustomer;//顾客自助点菜，店内顾客
    private LinearLayout llTableUserInfo;
    private TextView tvTableUserWorkNumberTitle, tvTableUserWorkNumber;//工号/单号，工号/单号内容
    private TextView tvTableUserNameTitle, tvTableUserName;//人员名字前缀，人员名字
    private TextView tvHallTableNoData;//暂无数据提醒
    private TextView tvTableNoData;//暂无数据提醒
    private LinearLayout llHallTableInfo;//桌位信息
    private LinearLayout llHallTablesLoading,// 加载中
            llHallTablesJumping;//餐桌验证加载中
    private HorizontalListView hlvHallList;
    private GridView gvTableList;
    /**
     * Replaced in place by setHallTables on each successful poll, so the hall list adapter and the
     * click handler always index the same list.
     */
    private ArrayList<HallTables> showHalls = new ArrayList<>();//厅数据
    /**
     * Holds the tables of the selected hall, after the optional status filter in setTables. The
     * grid click handler and getShowTableDish read positions and ids from this list.
     */
    private ArrayList<AutoUpdateTable> showTables = new ArrayList<>();//餐桌数据
    /**
     * Colour settings of the selected hall. setTables keeps the previous value when it is passed
     * null, and showEmptyTipPopWindow reads its tmsg, so it must be set before a status "T" table
     * can be tapped.
     */
    private TableColor tableColor;
    private boolean isLogin = false;//是否登录
    /**
     * The hall whose tables are shown. After each poll it is matched by hallId against the new
     * data, so the selection survives a refresh. It stays null until the first successful poll.
     */
    private HallTables selectHall = null;

    private VerifyPopWindow verifyPopWindow;
    private OrderDinerInputPopWindow dinerInputPopWindow;
    private CashierAuthenticationPopWindow cashierAuthenticationPopWindow;
    private EmptyTipPopWindow emptyTipPopWindow;
    private CustomerInfoPopWindow customerInfoPopWindow;
    private HallListAdapter hallListAdapter;
    private AUTableListAdapter auTableListAdapter;
    private OnTableEventListener tableEventListener;

    private SMIDishPImpl smiDishP = null;//P层
    /**
     * Master switch for polling. The timer task, slideSetAutoQuery and onResume turn it on;
     * onPause, onDestroy and slideSetAutoQuery(false) turn it off. While it is false, callbacks
     * from requests already in flight are ignored.
     */
    private boolean isAutoQuery = false;//是否自动查询
    /**
     * Set in the request's onStart and cleared in onFinish, so the timer task skips a tick while a
     * previous request is still running instead of stacking requests.
     */
    private boolean isQuerying = false;//是否正在查询
    /**
     * Remembers that polling was switched on by slideSetAutoQuery, so that onResume restarts it
     * after the fragment returns to the foreground.
     */
    private boolean isManualSlide = false;//是否手动滑动开始查询
    /**
     * Recreated by startUpdateTable and cancelled in onDestroy. Its task runs on the Timer's own
     * background thread, not on the UI thread.
     */
    private Timer timer = null;
    private TimerTask timerTask = null;
    /**
     * Period in seconds. startUpdateTable multiplies it by 1000, so the value 5 gives a 5000 ms
     * period.
     */
    private int queryIntervalSpec = 5;//间隔几秒查询
    /**
     * Sent unchanged as the query type of every getTableInfo request in getVerifyTableResult.
     */
    private String searchType = "find";//查询方式


    /**
     * 滑动是否自动查询餐桌信息
     */
    public void slideSetAutoQuery(boolean slide) {
        // Both flags follow the argument, so passing false also stops the running timer from
        // querying. Passing true fires one query at once rather than waiting up to a full period
        // for the next tick.
        isManualSlide = slide;
        isAutoQuery = slide;
        if (slide) {
            getTableData();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Views are bound in viewInit before the view is returned, which also starts the polling
        // timer. Polling therefore begins as soon as the view is created.
        View view = inflater.inflate(R.layout.fragment_table, container, false);

        viewInit(view);

        return view;
    }

    @SuppressWarnings("deprecation")
    private void viewInit(View view) {

        // Read once. Every colour and icon choice below, and the tap rules in the grid listener,
        // use this captured value, so a later change to OnlineMode takes effect only when the view
        // is rebuilt.
        boolean isWebModel = SPUtil.getSPBooleanData("OnlineMode");

        flTableFragment = view.findViewById(R.id.flTableFragment);

        if (flTableFragment != null) {

            // In online mode the frame gets a grey background; otherwise it is transparent and
            // shows whatever lies behind the fragment.
            flTableFragment.setBackgroundColor(getResources().getColor(isWebModel ? R.color.color_eeeeee : R.color.transparent));
        }

        tvTableShopName = view.findViewById(R.id.tvTableShopName);
        llTableSetting = view.findViewById(R.id.llTableSetting);
        ivQuickCashier = view.findViewById(R.id.ivQuickCashier);
        ivScanner = view.findViewById(R.id.ivScanner);
        ivTableSearch = view.findViewById(R.id.ivTableSearch);
        cbTableSetting = view.findViewById(R.id.cbTableSetting);

        ivScannerDish = view.findViewById(R.id.ivScannerDish);
        ivCustomer = view.findViewById(R.id.ivCustomer);

        llTableUserInfo = view.findViewById(R.id.llTableUserInfo);
        tvTableUserWorkNumberTitle = view.findViewById(R.id.tvTableUserWorkNumberTitle);
        tvTableUserWorkNumber = view.findViewById(R.id.tvTableUserWorkNumber);
        tvTableUserNameTitle = view.findViewById(R.id.tvTableUserNameTitle);
        tvTableUserName = view.findViewById(R.id.tvTableUserName);

        if (tvTableShopName != null) {

            tvTableShopName.setTextColor(isWebModel ? getResources().getColor(R.color.color_f89e01) : getResources().getColor(R.color.color_ffffff));
        }

        if (tvTableUserWorkNumberTitle != null) {

            tvTableUserWorkNumberTitle.setTextColor(isWebModel ? getResources().getColor(R.color.color_666666) : getResources().getColor(R.color.color_ffffff));
        }

        if (tvTableUserWorkNumber != null) {

            tvTableUserWorkNumber.setTextColor(isWebModel ? getResources().getColor(R.color.color_666666) : getResources().getColor(R.color.color_ffffff));
        }

        if (tvTableUserNameTitle != null) {

            tvTableUserNameTitle.setTextColor(isWebModel ? getResources().getColor(R.color.color_666666) : getResources().getColor(R.color.color_ffffff));
        }

        if (tvTableUserName != null) {

            tvTableUserName.setTextColor(isWebModel ? getResources().getColor(R.color.color_666666) : getResources().getColor(R.color.color_ffffff));
        }

        if (ivScannerDish != null) {

            // Offline mode uses a different icon and enlarges it 1.5 times on both axes; online
            // mode keeps the natural size.
            ivScannerDish.setImageResource(isWebModel ? R.drawable.scan_dish : R.drawable.scanner);

            ivScannerDish.setScaleX(isWebModel ? 1.0f : 1.5f);

            ivScannerDish.setScaleY(isWebModel ? 1.0f : 1.5f);
        }

        if (ivCustomer != null) {

            ivCustomer.setImageResource(isWebModel ? R.drawable.on_customer : R.drawable.customer);
        }

        tvHallTableNoData = view.findViewById(R.id.tvHallTableNoData);
        tvTableNoData = view.findViewById(R.id.tvTableNoData);

        llHallTableInfo = view.findViewById(R.id.llHallTableInfo);
        llHallTablesLoading = view.findViewById(R.id.llHallTablesLoading);
        llHallTablesJumping = view.findViewById(R.id.llHallTablesJumping);

        hlvHallList = view.findViewById(R.id.hlvHallList);
        gvTableList = view.findViewById(R.id.gvTableList);

        // Adapters are set before any data arrives, so setHallTables and setTables only have to
        // hand them new lists.
        hallListAdapter = new HallListAdapter();
        hlvHallList.setAdapter(hallListAdapter);
        auTableListAdapter = new AUTableListAdapter();
        gvTableList.setAdapter(auTableListAdapter);

        if (gvTableList != null) {

            gvTableList.setBackgroundResource(isWebModel ? R.drawable.shape_light_yellow_ra10_bt_white_bg : R.drawable.shape_light_yellow_ra10_bt_no_bg);
        }


        // The settings checkbox shows the settings row while it is checked and removes it from
        // layout (GONE) while it is unchecked.
        cbTableSetting.setOnCheckedChangeListener((buttonView, isChecked) -> {

            if (isChecked) {

                if (llTableSetting != null) {

                    llTableSetting.setVisibility(View.VISIBLE);
                }
            } else {

                if (llTableSetting != null) {

                    llTableSetting.setVisibility(View.GONE);
                }
            }
        });

        // Switches hall only when a hall is already selected and the tapped hall has a different
        // hallId, compared case-insensitively. A tap on the current hall, or a tap before the
        // first poll has set selectHall, does nothing.
        hlvHallList.setOnItemClickListener((parent, view1, position, id) -> {

            HallTables hallTable = showHalls.get(position);

            if (!EmptyUtils.isEmpty(hallTable) && !EmptyUtils.isEmpty(selectHall) && !EmptyUtils.isEmpty(hallTable.hallId) && !EmptyUtils.isEmpty(selectHall.hallId) && !hallTable.hallId.equalsIgnoreCase(selectHall.hallId)) {

                selectHall = hallTable;

                // The array is copied into a new ArrayList because Arrays.asList returns a
                // fixed-size list, and setTables may remove entries through its iterator. The copy
                // also leaves the hall's own array untouched. A null tableList gives an empty
                // list, which makes setTables show the no-data text.
                setTables(hallTable.tableList == null ? new ArrayList<AutoUpdateTable>() : new ArrayList<>(Arrays.asList(hallTable.tableList)), hallTable.color);

                hallListAdapter.setSelectedPosition(position);
            }
        });

        // Decides what a tap on a table does, from the table status and from whether any of online
        // mode, the stored login flag or customer scan mode is on.
        gvTableList.setOnItemClickListener((parent, view12, position, id) -> {

            AutoUpdateTable autoUpdateTable = showTables.get(position);

            if (!EmptyUtils.isEmpty(autoUpdateTable)) {

                // Reads the stored login flag at tap time rather than the isLogin field, so a
                // login saved by another screen counts immediately.
                boolean isLogin = SPUtil.getSPBooleanData("LoginStatus");
                boolean isCustomerScannerDish = SPUtil.getSPBooleanData("IsCustomerScannerDish");
                // Null becomes "" and surrounding spaces are trimmed, so a missing status falls
                // into the final else branch of either set of rules.
                String status = StringUtil.getValue(autoUpdateTable.status).trim();

                // When online mode, a stored login or customer scan mode is on, no staff check is
                // needed. Status "T" opens the clear-table prompt, and status "B" goes to the
                // listener when OnlineReserveModel is set. Every other case asks the server
                // whether the table can be used.
                if (isWebModel || isLogin || isCustomerScannerDish) {

                    if (status.equalsIgnoreCase("T")) {

                        showEmptyTipPopWindow(autoUpdateTable);
                    } else if (status.equalsIgnoreCase("B")) {

                        if (SPUtil.getSPBooleanData("OnlineReserveModel")) {

                            if (tableEventListener != null) {
                                tableEventListener.onReservedTableClick(autoUpdateTable);
                            }
                        } else {

                            // The empty diner count makes getVerifyTableResult prompt for the
                            // number of diners when the OrderDiner setting is on and the table has
                            // no existing order.
                            getVerifyTableResult(getContext(), StringUtil.getValue(autoUpdateTable.orderId), autoUpdateTable.tablesId, "");
                        }
                    } else {

                        getVerifyTableResult(getContext(), StringUtil.getValue(autoUpdateTable.orderId), autoUpdateTable.tablesId, "");
                    }
                } else {

                    // Otherwise staff must first identify themselves. Status "T" and reserved
                    // tables in OnlineReserveModel use the cashier popup; all other statuses use
                    // the verify popup, which then checks the table.
                    if (status.equalsIgnoreCase("T")) {

                        showCashierAuthenticationPopWindow(autoUpdateTable);
                    } else if (status.equalsIgnoreCase("B")) {

                        if (SPUtil.getSPBooleanData("OnlineReserveModel")) {

                            showCashierAuthenticationPopWindow(autoUpdateTable);
                        } else {

                            showVerifyUserPopWindow(autoUpdateTable);
                        }
                    } else {

                        showVerifyUserPopWindow(autoUpdateTable);
                    }
                }
            }
        });

        // Only these two views route to onClick; the other controls are handled by the lambdas
        // above or are not wired here.
        ivScannerDish.setOnClickListener(this);
        ivCustomer.setOnClickListener(this);

        setShopName();

        // Starts the timer with a zero delay, so the first query goes out immediately after the
        // view is built.
        startUpdateTable();//查询桌台数据

        // Shows or hides the operator block from the stored login flag, because the fragment may
        // be created after a login made elsewhere.
        setLogin(SPUtil.getSPBooleanData("LoginStatus"));//登录验人设置
    }

    /**
     * 开始查询轮询
     */
    private void startUpdateTable() {

        // Any earlier task and timer are cancelled first, so calling this again never leaves two
        // timers polling at once.
        if (timerTask != null) {

            timerTask.cancel();//将原任务从队列中移除

            timerTask = null;
        }

        if (timer != null) {

            timer.cancel();//取消计时器

            timer = null;
        }

        timer = new Timer();

        timerTask = new TimerTask() {
            @Override
            public void run() {

                // Each tick re-checks both flags, which lets pausing or an open request suppress
                // queries without cancelling the timer.
                if (isAutoQuery && !isQuerying) {

                    getTableData();
                }
            }
        };

        // Set before scheduling, because the first run has no delay and would otherwise see the
        // flag still false and skip its query.
        isAutoQuery = true;

        // Fixed-delay schedule: the first run is immediate and later runs start 5000 ms after the
        // previous run began, given the default interval of 5.
        timer.schedule(timerTask, 0, queryIntervalSpec * 1000);
    }


    /**
     * 餐桌查询
     */
    private void getTableData() {

        // Created lazily here and in the other request methods, so whichever request runs first
        // builds the shared presenter.
        if (smiDishP == null) {
            smiDishP = new SMIDishPImpl();
        }

        //工号,密码
        String workNumber = SPUtil.getSPData("WorkNumber");
        String workPassword = SPUtil.getSPData("PeoplePwd");

        // Online mode sends the account code and password stored for online use; otherwise it
        // sends the staff work number and password.
        if (SPUtil.getSPBooleanData("OnlineMode")) {

            //工号,密码
            workNumber = SPUtil.getSPData("UserNCode");
            workPassword = SPUtil.getSPData("UserPwd");
        }

        // A null context means the fragment is detached, and no request is made. This can happen
        // on a timer tick after the fragment has left its activity.
        if (getContext() == null) {
            return;
        }

        smiDishP.getHallTablesData(getContext(), workNumber, workPassword, new SimpleApiCallback<BaseModel<HallTables[]>>() {
            @Override
            public void onStart() {
                super.onStart();

                // If polling was switched off between scheduling and start, the request is left to
                // finish but its result is ignored below.
                if (!isAutoQuery) {

                    isQuerying = false;
                    return;
                }

                synchronized (this) {
                    isQuerying = true;
                }
            }

            @Override
            public void onSuccess(BaseModel<HallTables[]> result) {

                // A reply that arrives after onPause or slideSetAutoQuery(false) is dropped, so a
                // paused screen is not rebuilt in the background.
                if (!isAutoQuery) {

                    isQuerying = false;
                    return;
                }

                // A null or empty array leaves the halls and tables as they were, so a blank reply
                // never clears the screen.
                HallTables[] hallTablesArray = result.data;

                if (!EmptyUtils.isEmpty(hallTablesArray)) {

                    ArrayList<HallTables> hallTableList = new ArrayList<>(Arrays.asList(hallTablesArray));

                    //设置所有厅
                    setHallTables(hallTableList);

                    if (!EmptyUtils.isEmpty(hallTableList)) {

                        // Tries to keep the hall the user had selected. For example, if "h2" was
                        // selected and the new list is [h1, h2, h3], the new h2 object is returned
                        // and the adapter is told position 1. This overrides the index that
                        // setHallTables computed from the old object.
                        HallTables selectHallTables = getSelectHall(hallTableList, selectHall);

                        if (selectHallTables != null) {

                            selectHall = selectHallTables;

                            if (hallListAdapter != null) {

                                //记录选择
                                hallListAdapter.setSelectedPosition(hallTableList.indexOf(selectHall));
                            }

                            //设置所有餐桌
                            if (!EmptyUtils.isEmpty(selectHallTables.tableList)) {

                                // If the selected hall comes back with no tables, setTables is
                                // skipped and showTables keeps its current contents.
                                setTables(new ArrayList<>(Arrays.asList(selectHallTables.tableList)), selectHallTables.color);
                            }
                        } else {

                            // When the previous hall is no longer present, or none was selected
                            // yet as on the first poll, the first hall becomes the selection.
                            if (!EmptyUtils.isEmpty(hallTableList)) {

                                selectHall = hallTableList.get(0);

                                if (hallListAdapter != null) {

                                    //记录选择
                                    hallListAdapter.setSelectedPosition(0);
                                }

                                //设置所有餐桌
                                if (!EmptyUtils.isEmpty(hallTableList.get(0).tableList)) {

                                    setTables(new ArrayList<>(Arrays.asList(hallTableList.get(0).tableList)), hallTableList.get(0).color);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                super.onFailure(errorCode, errorMsg);

                // On failure with polling still on, isQuerying is left for onFinish to clear. The
                // next timer tick then simply tries again.
                if (!isAutoQuery) {

                    isQuerying = false;
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();

                // Clearing the flag here, after success or failure, is what lets the timer task
                // issue its next query.
                synchronized (this) {

                    isQuerying = false;
                }
            }
        });
    }

    /**
     * 在新数据中找到原先选中的厅
     *
     * @return 找到后返回
     */
    private HallTables getSelectHall(ArrayList<HallTables> hallTableList, HallTables selectHall) {
        // Returns null when nothing was selected or no hallId matches case-insensitively.
        // getTableData then falls back to the first hall.
        if (selectHall != null) {
            for (HallTables table : hallTableList) {
                if (table.hallId.equalsIgnoreCase(selectHall.hallId)) {
                    return table;
                }
            }
        }
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Polling is restarted on resume only when slideSetAutoQuery switched it on; otherwise
        // onResume leaves it off after onPause.
        if (isManualSlide) {

            isAutoQuery = true;

            //返回后开始查询
            getTableData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops the timer task from querying while the fragment is in the background; the Timer
        // itself keeps running until onDestroy.
        isAutoQuery = false;

        // If the table grid is not visible, the loading panel is shown so that the view is not
        // left blank on return.
        if (llHallTablesLoading != null && gvTableList != null && (gvTableList.getVisibility() != View.VISIBLE)) {

            llHallTablesLoading.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        //回收
        isAutoQuery = false;
        // Both flags are cleared before the timer is cancelled, so a task run already in progress
        // does not start a new query.
        isQuerying = false;

        if (llHallTablesJumping != null) {

            llHallTablesJumping.setVisibility(View.GONE);
        }

        if (llHallTablesLoading != null) {

            llHallTablesLoading.setVisibility(View.GONE);
        }

        if (timerTask != null) {

            timerTask.cancel();//将原任务从队列中移除

            timerTask = null;
        }

        if (timer != null) {

            timer.cancel();//取消计时器

            timer = null;
        }

        // Each popup is dismissed and released here, because they are built with this fragment's
        // context and callbacks.
        if (verifyPopWindow != null) {

            verifyPopWindow.dismiss();
            verifyPopWindow = null;
        }

        if (dinerInputPopWindow != null) {

            dinerInputPopWindow.dismiss();
            dinerInputPopWindow = null;
        }

        if (cashierAuthenticationPopWindow != null) {

            cashierAuthenticationPopWindow.dismiss();
            cashierAuthenticationPopWindow = null;
        }

        if (emptyTipPopWindow != null) {

            emptyTipPopWindow.dismiss();
            emptyTipPopWindow = null;
        }

        if (customerInfoPopWindow != null) {

            customerInfoPopWindow.dismiss();
            customerInfoPopWindow = null;
        }

        super.onDestroy();
    }

    /**
     * 设置店铺名字
     */
    private void setShopName() {

        // An empty or blank stored name falls back to the default shop name string resource.
        String shopName = SPUtil.getSPData("ShopName");

        if (shopName.trim().isEmpty()) {

            shopName = getString(R.string.home_shop_name);
        }

        if (tvTableShopName != null) {

            // Names longer than 10 characters after trimming are only centred vertically, for
            // example a 12-character name. Shorter names are centred in both directions.
            if (StringUtil.getValue(shopName).trim().length() > 10) {

                tvTableShopName.setGravity(Gravity.CENTER_VERTICAL);
            } else {

                tvTableShopName.setGravity(Gravity.CENTER);
            }

            tvTableShopName.setText(shopName);
        }
    }

    private void setHallTables(ArrayList<HallTables> hallTableList) {

        // A null argument keeps the previous halls. Otherwise the field's list is refilled in
        // place, so existing references to it stay valid.
        if (hallTableList != null) {

            showHalls.clear();

            showHalls.addAll(hallTableList);
        }

        if (showHalls == null) {

            showHalls = new ArrayList<>();
        }

        // Data is stored even when the fragment is not attached, but view updates are skipped
        // then.
        if (!isAdded()) {// 判断是否存在添加
            return;
        }

        // A non-empty list hides the no-data text and both loading panels and shows the hall bar.
        // The adapter's selection is set from indexOf(selectHall), which gives -1 when selectHall
        // is null or absent from the list.
        if (!EmptyUtils.isEmpty(showHalls)) {

            if (tvHallTableNoData != null) {

                tvHallTableNoData.setVisibility(View.GONE);
            }

            if (llHallTablesLoading != null) {

                llHallTablesLoading.setVisibility(View.GONE);
            }

            if (llHallTablesJumping != null) {

                llHallTablesJumping.setVisibility(View.GONE);
            }

            if (llHallTableInfo != null) {

                llHallTableInfo.setVisibility(View.VISIBLE);
            }

            if (hallListAdapter != null) {

                hallListAdapter.addNewHallList(showHalls);//设置所有厅

                //记录选择
                hallListAdapter.setSelectedPosition(showHalls.indexOf(selectHall));
            }
        } else {

            // With no halls, only the hall area and its no-data text are toggled; the loading
            // panels keep their current visibility.
            if (llHallTableInfo != null) {

                llHallTableInfo.setVisibility(View.GONE);
            }

            if (tvHallTableNoData != null) {

                tvHallTableNoData.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setTables(ArrayList<AutoUpdateTable> curTableList, TableColor curTableColor) {

        // The field takes the caller's list itself, not a copy, so the filter below removes
        // entries from the list the caller passed in.
        if (curTableList != null) {

            showTables = curTableList;
        }

        if (curTableColor != null) {

            tableColor = curTableColor;
        }

        // Null arguments keep the previous list and colour; a null list with no previous list
        // becomes empty.
        if (showTables == null) {

            showTables = new ArrayList<>();
        }

        // When TableEmptyDismiss is set, tables whose trimmed status is "A" (in any case) are
        // removed. For example, statuses [A, C, T] leave [C, T]. The list must support iterator
        // removal, which is why callers pass a new ArrayList.
        if (SPUtil.getSPBooleanData("TableEmptyDismiss") && !EmptyUtils.isEmpty(showTables)) {

            Iterator<AutoUpdateTable> it = showTables.iterator();
            AutoUpdateTable table;

            while (it.hasNext()) {

                table = it.next();
                if (!EmptyUtils.isEmpty(table) && !EmptyUtils.isEmpty(table.status) && !StringUtil.getValue(table.status).trim().isEmpty() && StringUtil.getValue(table.status).equalsIgnoreCase("A")) {

                    it.remove();
                }
            }
        }

        // As in setHallTables, the filtered data is kept but the grid is left alone while the
        // fragment is not attached.
        if (!isAdded()) {// 判断是否存在添加
            return;
        }

        // Filtering can empty the list, and then the no-data text replaces the grid.
        if (!EmptyUtils.isEmpty(showTables)) {

            if (gvTableList != null) {

                gvTableList.setVisibility(View.VISIBLE);
            }

            if (tvTableNoData != null) {

                tvTableNoData.setVisibility(View.GONE);
            }

            if (auTableListAdapter != null) {

                auTableListAdapter.addNewTableList(showTables, tableColor);//设置所有餐桌
            }
        } else {

            if (gvTableList != null) {

                gvTableList.setVisibility(View.GONE);
            }

            if (tvTableNoData != null) {

                tvTableNoData.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Takes priority over the hosting activity in every dispatch below; with no listener set,
     * events go to OnlineMainActivity or TableActivity or end in an error toast.
     */
    public void setTableEventListener(OnTableEventListener tableEventListener) {
        this.tableEventListener = tableEventListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivScannerDish:

                // Customer scan mode, or a ZGL3501S scanner device, hands scanning to the listener
                // or the activity. Otherwise staff must verify first, and the verify popup opens
                // in scan ordering mode because no table is passed.
                if (SPUtil.getSPBooleanData("IsCustomerScannerDish") || ZGLScannerUtil.isZGL3501S()) {

                    if (tableEventListener != null) {

                        tableEventListener.onCustomerScanner();
                    } else {

                        boolean isHaveTableEvent = false;

                        // Falls back to the hosting activity only when it is an
                        // OnlineMainActivity. Any other host has no handler for this event and
                        // gets the error toast.
                        if (getActivity() != null && getActivity() instanceof OnlineMainActivity) {

                            ((OnlineMainActivity) getActivity()).tableFragmentReCustomerScanner();

                            isHaveTableEvent = true;
                        }

                        if (!isHaveTableEvent) {

                            CustomToast.showShortToastSafe(getContext(), "程序异常,请退出后重新操作", R.layout.custom_view_custom_toast);
                        }
                    }
                } else {

                    showVerifyUserPopWindow(null);
                }
                break;
            case R.id.ivCustomer:

                // Opens the popup with the shared current customer; a change made there is written
                // back to Constant.currentCustomer.
                showCustomerInfoPopWindow();
                break;
            default:
                break;
        }
    }

    /**
     * 用户验证界面
     */
    private void showVerifyUserPopWindow(AutoUpdateTable autoUpdateTable) {

        // Any earlier verify popup is dismissed and replaced, so only one is open at a time.
        if (verifyPopWindow != null) {

            verifyPopWindow.dismiss();
            verifyPopWindow = null;
        }

        verifyPopWindow = new VerifyPopWindow(getContext());

        // A table with status "C" opens the popup in add-dish mode, and any other non-blank status
        // opens it in order mode. A null table, or one with a blank status, opens scan ordering
        // mode with the stored login flag.
        if (!EmptyUtils.isEmpty(autoUpdateTable) && !EmptyUtils.isEmpty(autoUpdateTable.status) && !autoUpdateTable.status.trim().isEmpty()) {

            if (autoUpdateTable.status.equalsIgnoreCase("C")) {

                verifyPopWindow.setHomeFunction(HomeFunction.DISH_ADD, false, false);
            } else {

                verifyPopWindow.setHomeFunction(HomeFunction.ORDER_DISHES, false, false);
            }
        } else {

            boolean isLogin = SPUtil.getSPBooleanData("LoginStatus");

            verifyPopWindow.setHomeFunction(HomeFunction.SCANNER_ORDER_DISH, isLogin, true);
        }
        verifyPopWindow.setOnVerifyPeopleListener(new VerifyPopWindow.OnVerifyPeopleListener() {
            @Override
            public void onVerifyMobileServerError() {

                // Server errors go to the listener, or to OnlineMainActivity, so that the host can
                // prompt for new server settings.
                if (tableEventListener != null) {

                    tableEventListener.onMobileServerUpdate();
                } else {

                    boolean isHaveTableEvent = false;

                    if (getActivity() != null && getActivity() instanceof OnlineMainActivity) {

                        ((OnlineMainActivity) getActivity()).tableFragmentReMobileServerUpdate();

                        isHaveTableEvent = true;
                    }

                    if (!isHaveTableEvent) {

                        CustomToast.showShortToastSafe(getContext(), "程序异常,请退出后重新操作", R.layout.custom_view_custom_toast);
                    }
                }
            }

            @Override
            public void onVerifyPeopleSucceed() {

                // After a successful staff check, the host is told and the operator block is
                // refreshed through setLogin(true). Nothing is refreshed when neither the listener
                // nor OnlineMainActivity is present.
                if (tableEventListener != null) {

                    tableEventListener.onLoginSucceed();

                    setLogin(true);
                } else {

                    boolean isHaveTableEvent = false;

                    if (getActivity() != null && getActivity() instanceof OnlineMainActivity) {

                        ((OnlineMainActivity) getActivity()).tableFragmentReLoginSucceed();

                        setLogin(true);

                        isHaveTableEvent = true;
                    }

                    if (!isHaveTableEvent) {

                        CustomToast.showShortToastSafe(getContext(), "程序异常,请退出后重新操作", R.layout.custom_view_custom_toast);
                    }
                }
            }

            @Override
            public void onVerifyFinishedClick(String tablesNumber, String orderDiner, boolean isOld, AddOV[] addOVs, String clientOrderNumber, String addDish) {

                //选中了餐桌则验证该餐桌
                if (autoUpdateTable != null) {

                    // With a tapped table, the diner count entered in the popup is sent to the
                    // server check. Without one, the scanned table and order details are forwarded
                    // as they are, with an empty describe.
                    getVerifyTableResult(getContext(), StringUtil.getValue(autoUpdateTable.orderId), autoUpdateTable.tablesId, orderDiner);
                } else {

                    boolean isHaveTableEvent = false;

                    if (tableEventListener != null) {

                        tableEventListener.onTableScannerDish(tablesNumber, orderDiner, isOld, addOVs, clientOrderNumber, "");

                        isHaveTableEvent = true;
                    } else if (getActivity() != null && getActivity() instanceof OnlineMainActivity) {

                        ((OnlineMainActivity) getActivity()).tableFragmentReTableScannerDish(tablesNumber, orderDiner, isOld, addOVs, clientOrderNumber, "");

                        isHaveTableEvent = true;
                    }

                    if (!isHaveTableEvent) {

                        CustomToast.showShortToastSafe(getContext(), "程序异常,请退出后重新操作", R.layout.custom_view_custom_toast);
                    }
                }
            }

            // Lets the popup ask how many diners the grid currently shows for a table number; it
            // gets "" when none is known.
            @Override
            public String onVerifyTableNoChange(String tableNumber) {

                return getShowTableDish(tableNumber);
            }
        });
    }

    /**
     * 收银员验证
     */
    private void showCashierAuthenticationPopWindow(AutoUpdateTable autoUpdateTable) {

        if (cashierAuthenticationPopWindow != null) {

            cashierAuthenticationPopWindow.dismiss();
            cashierAuthenticationPopWindow = null;
        }

        // The cashier popup handles a tapped table whose status is "T", or "B" in
        // OnlineReserveModel, when no staff member is logged in.
        cashierAuthenticationPopWindow = new CashierAuthenticationPopWindow(getContext(), true);
        cashierAuthenticationPopWindow.setCashierAuthenticationListener(new CashierAuthenticationPopWindow.OnCashierAuthenticationListener() {

            // Saves the verified operator as the logged-in user, including the change time, so
            // that later taps and requests use these credentials.
            @Override
            public void onVerifyPeopleSucceed(UserData curUserData, String workNumber, String workPwd, String name) {

                //验证保存用户的登录信息
                SPUtil.setSPData("LoginStatus", true);//登录状态值修改
                SPUtil.setSPData("WorkNumber", workNumber);//工号,密码
                SPUtil.setSPData("PeoplePwd", workPwd);//工号,密码
                SPUtil.setSPData("PeopleName", curUserData.name);//用户名字
                SPUtil.setSPData("PeopleAccess", curUserData.access);//权限

                SPUtil.setSPData("LoseEfficacyChangeTime", TimeUtils.getCurTimeString());//退出或变更时间

                if (tableEventListener != null) {

                    tableEventListener.onLoginSucceed();
                }

                // After login, status "T" opens the clear-table prompt and status "B" goes to the
                // listener as a reserved table. Any other status does nothing more, and the user
                // taps the table again.
                if (StringUtil.getValue(autoUpdateTable.status).trim().equalsIgnoreCase("T")) {

                    showEmptyTipPopWindow(autoUpdateTable);
                } else if (StringUtil.getValue(autoUpdateTable.status).trim().equalsIgnoreCase("B")) {

                    if (tableEventListener != null) {

                        tableEventListener.onReservedTableClick(autoUpdateTable);
                    }
                }
            }

            // Cancelling leaves everything unchanged.
            @Override
            public void onVerifyPeopleCancel() {

            }

            @Override
            public void onVerifyMobileServerError() {

                if (tableEventListener != null) {

                    tableEventListener.onMobileServerUpdate();
                }
            }
        });
    }

    /**
     * 空桌提示
     */
    private void showEmptyTipPopWindow(AutoUpdateTable autoUpdateTable) {

        if (emptyTipPopWindow != null) {

            emptyTipPopWindow.dismiss();
            emptyTipPopWindow = null;
        }

        // The title joins a fixed prefix with the table name, and the message comes from the
        // selected hall's colour settings, so tableColor must be non-null here.
        emptyTipPopWindow = new EmptyTipPopWindow(getContext());
        emptyTipPopWindow.setTitleTip("未清台餐桌" + StringUtil.getValue(autoUpdateTable.name), StringUtil.getValue(tableColor.tmsg));
        emptyTipPopWindow.setOnEmptyTipClick(new EmptyTipPopWindow.OnEmptyTipClick() {
            @Override
            public void enterClick() {

                // Confirming clears the table on the server; cancelling does nothing.
                tableClear(autoUpdateTable);
            }

            @Override
            public void cancelClick() {

            }
        });
    }

    /**
     * 顾客信息界面
     */
    private void showCustomerInfoPopWindow() {

        if (customerInfoPopWindow != null) {

            customerInfoPopWindow.dismiss();
            customerInfoPopWindow = null;
        }

        customerInfoPopWindow = new CustomerInfoPopWindow(getContext());
        customerInfoPopWindow.setCustomer(Constant.currentCustomer);
        customerInfoPopWindow.setCustomerInfoEventListener(customer -> Constant.currentCustomer = customer);
    }

    /**
     * 清台
     */
    private void tableClear(AutoUpdateTable autoUpdateTable) {

        if (smiDishP == null) {
            smiDishP = new SMIDishPImpl();
        }

        // The table is identified to the server only by its tablesId.
        String tableId = autoUpdateTable.tablesId;

        smiDishP.tableClear(getContext(), tableId, new ApiCallback<BaseModel>() {
            @Override
            public void onStart() {

                // The loading panel covers the screen while the clear request runs, and onFinish
                // hides it.
                if (llHallTablesLoading != null) {

                    llHallTablesLoading.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(BaseModel result) {

                // Shows the server's message, then polls at once so that the cleared table's new
                // status appears without waiting for the timer.
                CustomToast.showShortToastSafe(getContext(), StringUtil.getValue(result.message), R.layout.custom_view_custom_toast);

                //刷新桌位信息
                getTableData();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {

                // HTTP 404 or 500 is handled as a server address problem and passed to the host,
                // like the connection failures below.
                if (errorCode == 404 || errorCode == 500) {

                    if (tableEventListener != null) {

                        tableEventListener.onMobileServerUpdate();
                    } else {

                        boolean isHaveTableEvent = false;

                        if (getActivity() != null && getActivity() instanceof OnlineMainActivity) {

                            ((OnlineMainActivity) getActivity()).tableFragmentReMobileServerUpdate();

                            isHaveTableEvent = true;
                        }

                        if (!isHaveTableEvent) {

                            CustomToast.showShortToastSafe(getContext(), "程序异常,请退出后重新操作", R.layout.custom_view_custom_toast);
                        }
                    }
                } else {

                    //连接失败、超时或其他错误
                    if (!EmptyUtils.isEmpty(errorMsg) && (errorMsg.contains("ailed to connect") || errorMsg.contains("o route to host"))) {

                        // The substrings "ailed to connect" and "o route to host" match both
                        // capitalisations of their first letter, for example "Failed to connect"
                        // and "failed to connect".
                        if (tableEventListener != null) {

                            tableEventListener.onMobileServerUpdate();
                        } else {

                            boolean isHaveTableEvent = false;

                            if (getActivity() != null && getActivity() instanceof OnlineMainActivity) {

                                ((OnlineMainActivity) getActivity()).tableFragmentReMobileServerUpdate();

                                isHaveTableEvent = true;
                            }

                            if (!isHaveTableEvent) {

                                CustomToast.showShortToastSafe(getContext(), "程序异常,请退出后重新操作", R.layout.custom_view_custom_toast);
                            }
                        }
                    } else if (!EmptyUtils.isEmpty(errorMsg) && (errorMsg.contains("timeout") || errorMsg.contains("timed out") || errorMsg.contains("timeout"))) {

                        // Timeouts get a fixed timeout message rather than the raw text.
                        CustomToast.showShortToastSafe(getContext(), R.string.home_pop_verify_time_out_error, R.layout.custom_view_custom_toast);
                    } else {

                        String tipMsg;

                        // Raw messages containing "xception" (for example "IOException" or
                        // "exception") and blank messages are replaced by a fixed clear-table
                        // error text; any other message is shown as it is.
                        if (EmptyUtils.isEmpty(errorMsg) || errorMsg.contains("xception") || errorMsg.trim().isEmpty()) {

                            tipMsg = "餐桌清台异常";
                        } else {

                            tipMsg = errorMsg;
                        }

                        CustomToast.showShortToastSafe(getContext(), tipMsg, R.layout.custom_view_custom_toast);
                    }
                }
            }

            @Override
            public void onFinish() {

                // Runs after success or failure, so the loading panel never stays up after a clear
                // request.
                if (llHallTablesLoading != null) {

                    llHallTablesLoading.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 获取当前显示的餐桌点菜人数
     */
    private String getShowTableDish(String tablesId) {

        // Scans the current grid for the first table whose tablesId matches case-insensitively and
        // that has a non-blank popNum. For example, a table "t05" with popNum "4" returns "4" for
        // "T05". Returns "" when nothing matches.
        for (AutoUpdateTable autoUpdateTable : showTables) {

            if (!EmptyUtils.isEmpty(autoUpdateTable) && !EmptyUtils.isEmpty(autoUpdateTable.tablesId) && autoUpdateTable.tablesId.equalsIgnoreCase(tablesId) && !EmptyUtils.isEmpty(autoUpdateTable.popNum) && !autoUpdateTable.popNum.trim().isEmpty()) {

                return autoUpdateTable.popNum;
            }
        }
        return "";
    }

    /**
     * 点单人数
     */
    public void showOrderDinerInputPopWindow(String tableNumber, boolean isOld) {

        // 订单点单人数输入
        if (dinerInputPopWindow != null) {

            dinerInputPopWindow.dismiss();

            dinerInputPopWindow = null;
        }

        // The entered count is sent with the isOld value the caller passed; getVerifyTableResult
        // always passes false.
        dinerInputPopWindow = new OrderDinerInputPopWindow(getContext());
        dinerInputPopWindow.setOrderDinerInputListener(new OrderDinerInputPopWindow.OnOrderDinerInputListener() {

            @Override
            public void orderDinerInputFinished(String orderDiner) {

                if (tableEventListener != null) {

                    tableEventListener.onTableDishClick(tableNumber, orderDiner, isOld, "");
                } else {

                    boolean isHaveTableEvent = false;

                    // With no listener, a hosting OnlineMainActivity gets the event and any other
                    // activity goes through resetTableDishClick. The error toast appears only when
                    // there is no activity at all.
                    if (getActivity() != null) {

                        if (getActivity() instanceof OnlineMainActivity) {

                            ((OnlineMainActivity) getActivity()).tableFragmentReTableDishClick(tableNumber, orderDiner, isOld, "");
                        } else {

                            resetTableDishClick(tableNumber, orderDiner, isOld, "");
                        }

                        isHaveTableEvent = true;
                    }

                    if (!isHaveTableEvent) {

                        CustomToast.showShortToastSafe(getContext(), "程序异常,请退出后重新操作", R.layout.custom_view_custom_toast);
                    }
                }
            }
        });
    }

    /**
     * 检测选定餐桌是否可以使用
     */
    public boolean getVerifyTableResult(Context context, String orderId, String tablesId, String orderDiner) {

        // Asks the server about one table and, from the reply, opens ordering for an existing
        // order, prompts for a diner count, or starts a new order. The outcome arrives
        // asynchronously through the callbacks.
        if (smiDishP == null) {
            smiDishP = new SMIDishPImpl();
        }

        //工号,密码
        String workNumber = SPUtil.getSPData("WorkNumber");
        String workPassword = SPUtil.getSPData("PeoplePwd");

        // Uses the same credential choice as getTableData, so the check runs as the same account
        // as the polling.
        if (SPUtil.getSPBooleanData("OnlineMode")) {

            //工号,密码
            workNumber = SPUtil.getSPData("UserNCode");
            workPassword = SPUtil.getSPData("UserPwd");
        }

        smiDishP.getTableInfo(context, orderId, tablesId, searchType, workNumber, workPassword, new ApiCallback<BaseModel<TableInfoData>>() {
            @Override
            public void onStart() {

                // The "jumping" panel covers the grid while the check runs; onFinish hides it.
                if (llHallTablesJumping != null) {

                    llHallTablesJumping.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(BaseModel<TableInfoData> result) {

                try {

                    // A missing body or data gives the generic table check error. A blank status
                    // shows the server's message, or the same generic text when that message is
                    // blank.
                    if (EmptyUtils.isEmpty(result) || EmptyUtils.isEmpty(result.data)) {

                        CustomToast.showShortToastSafe(context, context.getResources().getString(R.string.home_pop_verify_table_error), R.layout.custom_view_custom_toast);
                    } else {

                        String status = result.data.status;

                        if (EmptyUtils.isEmpty(status) || status.trim().isEmpty()) {

                            String resultMsg = result.message;

                            if (EmptyUtils.isEmpty(resultMsg) || resultMsg.trim().isEmpty()) {

                                resultMsg = context.getResources().getString(R.string.home_pop_verify_table_error);
                            }

                            CustomToast.showShortToastSafe(context, resultMsg, R.layout.custom_view_custom_toast);
                        } else {

                            //餐桌信息
                            if (status.equalsIgnoreCase("C") &&
                                    !EmptyUtils.isEmpty(result.data) &&
                                    !EmptyUtils.isEmpty(result.data.tableInfo) &&
                                    !result.data.tableInfo.toString().trim().isEmpty()) {

                                // Status "C" with table info present means the table already has
                                // an order. Its people count and description are read only when
                                // the order and its peopleNum are present; otherwise they stay "".
                                String tableOrderDiner = "";

                                String describe = "";

                                if (!EmptyUtils.isEmpty(result) &&
                                        !EmptyUtils.isEmpty(result.data) &&
                                        !EmptyUtils.isEmpty(result.data) &&
                                        !EmptyUtils.isEmpty(result.data.tableInfo) &&
                                        !EmptyUtils.isEmpty(result.data.tableInfo.order) &&
                                        !EmptyUtils.isEmpty(result.data.tableInfo.order.peopleNum)) {

                                    tableOrderDiner = result.data.tableInfo.order.peopleNum;

                                    describe = result.data.tableInfo.order.describe;
                                }

                                if (tableEventListener != null) {

                                    // Opens the existing order with isOld true. Only the listener
                                    // receives describe; the activity fallbacks below pass "".
                                    tableEventListener.onTableDishClick(tablesId, tableOrderDiner, true, describe);
                                } else {

                                    boolean isHaveTableEvent = false;

                                    if (getActivity() != null) {

                                        if (getActivity() instanceof OnlineMainActivity) {

                                            ((OnlineMainActivity) getActivity()).tableFragmentReTableDishClick(tablesId, tableOrderDiner, true, "");
                                        } else {

                                            resetTableDishClick(tablesId, tableOrderDiner, true, "");
                                        }

                                        isHaveTableEvent = true;
                                    }

                                    if (!isHaveTableEvent) {

                                        CustomToast.showShortToastSafe(getContext(), "程序异常,请退出后重新操作", R.layout.custom_view_custom_toast);
                                    }
                                }
                            } else {

                                //需要重新输入点单人数
                                if (SPUtil.getSPBooleanData("OrderDiner") && orderDiner.trim().isEmpty()) {

                                    // When the OrderDiner setting requires a count and none was
                                    // entered, the count is asked for first, and the input popup
                                    // then sends the dish event. orderDiner must not be null here,
                                    // and callers pass "" or the entered value.
                                    showOrderDinerInputPopWindow(tablesId, false);
                                } else {

                                    // Otherwise a new order (isOld false) starts with whatever
                                    // count was supplied, which may be "".
                                    if (tableEventListener != null) {

                                        tableEventListener.onTableDishClick(tablesId, orderDiner, false, "");
                                    } else {

                                        boolean isHaveTableEvent = false;

                                        if (getActivity() != null) {

                                            if (getActivity() instanceof OnlineMainActivity) {

                                                ((OnlineMainActivity) getActivity()).tableFragmentReTableDishClick(tablesId, orderDiner, false, "");
                                            } else {

                                                resetTableDishClick(tablesId, orderDiner, false, "");
                                            }

                                            isHaveTableEvent = true;
                                        }

                                        if (!isHaveTableEvent) {

                                            CustomToast.showShortToastSafe(getContext(), "程序异常,请退出后重新操作", R.layout.custom_view_custom_toast);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {

                    // Any exception while reading the reply is logged and reported as a table
                    // check error, so a malformed reply only produces a toast.
                    ExceptionUtil.pST(e);

                    CustomToast.showShortToastSafe(context, context.getResources().getString(R.string.home_pop_verify_table_error), R.layout.custom_view_custom_toast);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {

                // Failure handling is the same as in tableClear. The difference is that the
                // fallback text is the table check error string, and the timeout message comes
                // from the context's resources.
                if (errorCode == 404 || errorCode == 500) {

                    if (tableEventListener != null) {

                        tableEventListener.onMobileServerUpdate();
                    } else {

                        boolean isHaveTableEvent = false;

                        if (getActivity() != null && getActivity() instanceof OnlineMainActivity) {

                            ((OnlineMainActivity) getActivity()).tableFragmentReMobileServerUpdate();

                            isHaveTableEvent = true;
                        }

                        if (!isHaveTableEvent) {

                            CustomToast.showShortToastSafe(getContext(), "程序异常,请退出后重新操作", R.layout.custom_view_custom_toast);
                        }
                    }
                } else {

                    //连接失败、超时或其他错误
                    if (!EmptyUtils.isEmpty(errorMsg) && (errorMsg.contains("ailed to connect") || errorMsg.contains("o route to host"))) {

                        if (tableEventListener != null) {

                            tableEventListener.onMobileServerUpdate();
                        } else {

                            boolean isHaveTableEvent = false;

                            if (getActivity() != null && getActivity() instanceof OnlineMainActivity) {

                                ((OnlineMainActivity) getActivity()).tableFragmentReMobileServerUpdate();

                                isHaveTableEvent = true;
                            }

                            if (!isHaveTableEvent) {

                                CustomToast.showShortToastSafe(getContext(), "程序异常,请退出后重新操作", R.layout.custom_view_custom_toast);
                            }
                        }
                    } else if (!EmptyUtils.isEmpty(errorMsg) && (errorMsg.contains("timeout") || errorMsg.contains("timed out") || errorMsg.contains("timeout"))) {

                        CustomToast.showShortToastSafe(context, context.getResources().getString(R.string.home_pop_verify_time_out_error), R.layout.custom_view_custom_toast);
                    } else {

                        String tipMsg;

                        if (EmptyUtils.isEmpty(errorMsg) || errorMsg.contains("xception") || errorMsg.trim().isEmpty()) {

                            tipMsg = context.getResources().getString(R.string.home_pop_verify_table_error);
                        } else {

                            tipMsg = errorMsg;
                        }
                        CustomToast.showShortToastSafe(context, tipMsg, R.layout.custom_view_custom_toast);
                    }
                }
            }

            @Override
            public void onFinish() {

                if (llHallTablesJumping != null) {

                    llHallTablesJumping.setVisibility(View.GONE);
                }
            }
        });

        // Always returns false; the real outcome of the check arrives later through the listener,
        // the activity or a toast.
        return false;
    }

    /**
     * 设置登录提示信息
     */
    public void setLogin(boolean login) {

        // The flag is stored before the attached check, so a call made while detached still
        // records the login state.
        isLogin = login;

        if (!isAdded()) {// 判断是否存在添加
            return;
        }

        if (llTableUserInfo != null) {

            // The operator block is visible only while logged in. Its work number and name come
            // from the staff entries, or from the online account entries in online mode.
            llTableUserInfo.setVisibility(isLogin ? View.VISIBLE : View.GONE);

            if (isLogin) {

                if (tvTableUserWorkNumber != null) {

                    String peopleNumber = SPUtil.getSPData("WorkNumber");

                    if (SPUtil.getSPBooleanData("OnlineMode")) {

                        peopleNumber = SPUtil.getSPData("UserNCode");
                    }

                    tvTableUserWorkNumber.setText(peopleNumber);
                }

                if (tvTableUserName != null) {

                    String name = SPUtil.getSPData("PeopleName");

                    if (SPUtil.getSPBooleanData("OnlineMode")) {

                        name = SPUtil.getSPData("UserName");
                    }

                    tvTableUserName.setText(name);
                }
            }
        }
    }

    /**
     * 交由TableActivity处理点菜事件
     */
    private void resetTableDishClick(String tablesId, String orderDiner, boolean isOld, String describe) {

        // Used only when the fragment has no listener and the host is not an OnlineMainActivity.
        // It assumes the host is a TableActivity; a failed cast or a null activity is caught,
        // logged and reported with a toast.
        try {

            ((TableActivity) getActivity()).setTableEventListener(tablesId, orderDiner, isOld, describe);
        } catch (Exception e) {

            ExceptionUtil.pST(e);

            if (getContext() != null) {

                CustomToast.showShortToastSafe(getActivity(), getContext().getResources().getString(R.string.home_function_click_error), R.layout.custom_view_custom_toast);
            }
        }
    }

    /**
     * Callbacks the host implements to receive the user actions this fragment does not finish on
     * its own; each event is sent here before any activity fallback is tried.
     */
    public interface OnTableEventListener {

        /**
         * Fired when the scan button is tapped in customer scan mode or on a ZGL3501S device.
         */
        void onCustomerScanner();

        void onLoginSucceed();//登录成功

        /**
         * Receives a tapped table with status "B" in OnlineReserveModel, and any status "B" table
         * after a cashier login.
         */
        void onReservedTableClick(AutoUpdateTable autoUpdateTable);//点击预订过的餐桌

        //点击餐桌触发的事件
        void onTableDishClick(String tablesId, String orderDiner, boolean isOld, String describe);

        //扫描二维码点菜触发的事件
        void onTableScannerDish(String tablesNumber, String orderDiner, boolean isOld, AddOV[] addOVs, String cnumber, String describe);

        void onMobileServerUpdate();//连接异常
    }
}
