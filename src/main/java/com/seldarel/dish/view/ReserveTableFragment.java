/*
 * Shows the reservation table map for one date, opening time slot and party-size filter, and lets
 * the user pick an area and then a table. Every refresh goes through getReserveMapData, which
 * reads the date from tvReserveDate and sends timeId and countId; setReserveData then rebuilds the
 * time spinner, the count spinner, the area strip (with a synthetic all-areas entry at index 0)
 * and the table grid. The pairs timeId/timePos and countId/countPos are kept in step: the position
 * indexes the spinner lists and the id is what the server receives. Table taps, scanning, login
 * expiry and order display are passed to the registered listener, or to a ReserveActivity host
 * when no listener is set. Offline without a logged-in cashier, an authentication popup comes
 * before those actions.
 */
package com.seldarel.dish.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.seldarel.dish.R;
import com.seldarel.dish.adapter.ReserveSiteListAdapter;
import com.seldarel.dish.adapter.ReserveTableListAdapter;
import com.seldarel.dish.entity.UserData;
import com.seldarel.dish.entity.reserve.ReserveCount;
import com.seldarel.dish.entity.reserve.ReserveData;
import com.seldarel.dish.entity.reserve.ReserveOrder;
import com.seldarel.dish.entity.reserve.ReserveSite;
import com.seldarel.dish.entity.reserve.ReserveTable;
import com.seldarel.dish.entity.reserve.ReserveTime;
import com.seldarel.dish.net.ApiCallback;
import com.seldarel.dish.net.SimpleApiCallback;
import com.seldarel.dish.net.model.BaseModel;
import com.seldarel.dish.presenter.SMIDishPImpl;
import com.seldarel.dish.takeout.net.model.BaseCode;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.widget.CustomToast;
import com.seldarel.dish.widget.HorListView;
import com.seldarel.dish.widget.popwindow.CashierAuthenticationPopWindow;
import com.seldarel.dish.widget.popwindow.ReserveDatePickerPopWindow;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * 预定桌台页面
 * onClick - ivReserveScanner / tvReserveDate
 * ItemClick - hlvReserveSiteList / gvReserveTableList
 */
public class ReserveTableFragment extends Fragment implements View.OnClickListener {
    private FrameLayout flReserveTableFragment;
    private TextView tvReserveTableShopName, tvReserveDate,
                     tvReserveTablesNoData, tvReserveTableNoData;
    private Spinner spReserveOpenTime, spReserveOpenCountTime;
    private ImageView ivReserveScanner;
    private HorListView hlvReserveSiteList;
    private GridView gvReserveTableList;

    private LinearLayout llReserveTablesScreen, llReserveSite, llReserveTablesLoading,
                         llReserveTablesJumping;

    private boolean isReserveScanner = false;
    /**
     * Last code given to handleReserveScannerCode; its first two characters are dropped to form
     * the order number sent to the server, while the full code is passed on with the found order.
     */
    private String reserveScannerCode = "";
    /**
     * Static, so every instance uses the width from the most recent newInstance call, and that is
     * what the area list adapter receives in viewInit.
     */
    private static int screenWidth;
    /**
     * Used both to format today's date into tvReserveDate and to parse that label back into
     * milliseconds for the map query, so the label must keep this pattern.
     */
    private SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private ReserveSiteListAdapter siteListAdapter;
    private ReserveTableListAdapter reserveTableListAdapter;

    /**
     * Latest non-empty server response; getOpenTimeCountName reads it directly, so the count
     * spinner can only be built after setReserveData has stored it.
     */
    private ReserveData reserveData = null;
    /**
     * Time slots of reserveData; openTimes holds their names in the same order, so an open-time
     * spinner position is also an index into this array.
     */
    private ReserveTime[] reserveTimes = null;

    /**
     * Date last received from the host or the date picker; queries and the order list read
     * tvReserveDate, so this field only feeds the label.
     */
    private String ydDate = "";
    private boolean isNeedUpdate = false;

    /**
     * Labels of the opening-time spinner; timeId is the server id of the chosen slot (-1 before
     * any choice) and timePos its index into openTimes and reserveTimes.
     */
    private ArrayList<String> openTimes = new ArrayList<>();
    private int timeId = -1;
    private int timePos = 0;
    private ArrayAdapter<String> openTimeAdapter;

    /**
     * Labels of the party-size spinner: index 0 is the fixed 全部 entry (countId -1) and index i+1
     * is counts[i] of the slot at timePos, which is why updateOpenCountTime adds one.
     */
    private ArrayList<String> countTimes = new ArrayList<>();
    private int countId = -1;
    private int countPos = 0;
    private ArrayAdapter<String> countTimeAdapter;

    /**
     * Areas behind the strip; after setReserveSites the all-areas entry sits at index 0, and strip
     * item positions index this list.
     */
    private ArrayList<ReserveSite> showRSites = new ArrayList<>();
    private ReserveSite selectRSite = null;//当前选中的区域 - 默认为初始区域数据

    /**
     * Tables of the selected area, backing the grid; grid item positions index this list.
     */
    private ArrayList<ReserveTable> showRTables = new ArrayList<>();

    private ReserveDatePickerPopWindow reserveDatePickerPopWindow;
    private SMIDishPImpl smiDishP = null;
    /**
     * Set by either request on a login or token error code and consumed in onFinish by
     * handleUserTokenLoseEfficacy, which clears it and asks the host to log in again.
     */
    private boolean isIllegal = false;
    private boolean isQuerying = false;//是否正在进行网络请求
    /**
     * When true, onResume queries the map again; only slideSetAutoQuery sets it.
     */
    private boolean isManualSlide = false;//控制是否手动滑动进来来了

    /**
     * Preferred receiver of every event; each event falls back to a ReserveActivity host only when
     * this is null.
     */
    private OnReserveTableEventListener reserveTableEventListener;
    private CashierAuthenticationPopWindow cashierAuthenticationPopWindow;

    /**
     * 设置事件监听器
     */
    public void setReserveTableEventListener(OnReserveTableEventListener reserveTableEventListener) {
        this.reserveTableEventListener = reserveTableEventListener;
    }

    /**
     * 手动控制滑动 - 设置是否立即进行网络请求
     * @param isManualSlide
     */
    public void  slideSetAutoQuery(boolean isManualSlide) {
        // The flag also governs later onResume calls, so passing false stops both the immediate
        // query and the ones on resume.
        this.isManualSlide = isManualSlide;
        if (isManualSlide) {
            getReserveMapData();
        }
    }

    /**
     * 实例化生成对象
     * @return
     */
    public static ReserveTableFragment newInstance(int screenWidth) {
        ReserveTableFragment fragment = new ReserveTableFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        // The width goes into the static field rather than the empty argument Bundle, so it is
        // shared by all instances instead of belonging to this fragment.
        ReserveTableFragment.screenWidth = screenWidth;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_reserve_table, container, false);
        //初始化View
        viewInit(view);
        return view;
    }

    private void viewInit(View view) {
        // Read once here; the table click lambda captures this value, so a later mode change
        // affects taps only after the view is created again.
        boolean isOnline = SPUtil.getSPBooleanData("OnlineMode");//是否在线模式

        flReserveTableFragment = view.findViewById(R.id.flReserveTableFragment);
        if (null != flReserveTableFragment) {
            // Online mode uses a light grey background, otherwise transparent.
            flReserveTableFragment.setBackgroundColor(getResources().getColor(isOnline ? R.color.color_eeeeee : R.color.transparent));
        }

        tvReserveTableShopName = view.findViewById(R.id.tvReserveTableShopName);
        ivReserveScanner = view.findViewById(R.id.ivReserveScanner);
        llReserveTablesScreen = view.findViewById(R.id.llReserveTablesScreen);
        tvReserveDate = view.findViewById(R.id.tvReserveDate);
        spReserveOpenTime = view.findViewById(R.id.spReserveOpenTime);
        spReserveOpenCountTime = view.findViewById(R.id.spReserveOpenCountTime);

        tvReserveTablesNoData = view.findViewById(R.id.tvReserveTablesNoData);
        tvReserveTableNoData = view.findViewById(R.id.tvReserveTableNoData);
        llReserveSite = view.findViewById(R.id.llReserveSite);
        llReserveTablesLoading = view.findViewById(R.id.llReserveTablesLoading);
        llReserveTablesJumping = view.findViewById(R.id.llReserveTablesJumping);

        hlvReserveSiteList = view.findViewById(R.id.hlvReserveSiteList);
        gvReserveTableList = view.findViewById(R.id.gvReserveTableList);

        // Relies on newInstance having set screenWidth before the view is created.
        siteListAdapter = new ReserveSiteListAdapter(screenWidth);
        hlvReserveSiteList.setAdapter(siteListAdapter);

        reserveTableListAdapter = new ReserveTableListAdapter();
        gvReserveTableList.setAdapter(reserveTableListAdapter);

        /**
         * @function 区域选择事件
         */
        hlvReserveSiteList.setOnItemClickListener((parent, view1, position, id) -> {
            ReserveSite reserveSite = showRSites.get(position);
            // A tap is ignored when either area or its siteCode is empty or it is the area already
            // selected; since selectRSite starts null, taps do nothing until
            // updateSelectReserveSite has chosen an area. Tapping position 0 shows every table of
            // all areas.
            if (EmptyUtils.isEmpty(reserveSite) || EmptyUtils.isEmpty(selectRSite)
                    || EmptyUtils.isEmpty(reserveSite.siteCode) || EmptyUtils.isEmpty(selectRSite.siteCode)
                    || reserveSite.siteCode == selectRSite.siteCode) {
                return;//区域数据错误
            }

            selectRSite = reserveSite;
            ReserveTable[] reserveSites = reserveSite.tables;
            // A fresh list is built from the array because setReserveTables keeps the list it is
            // given as showRTables.
            setReserveTables(new ArrayList<ReserveTable>(Arrays.asList(reserveSites)));
            siteListAdapter.setSelectedPosition(position);
        });

        /**
         * @function 桌台选择事件
         */
        gvReserveTableList.setOnItemClickListener((parent, view1, position, id) -> {
            final ReserveTable reserveTable = showRTables.get(position);
            if (EmptyUtils.isEmpty(reserveTable)) {
                return;//暂无桌台信息
            }

            /*跳转到单个预定台位的订单信息列表页面 - 有更新则更新刷新*/
            boolean loginStatus = SPUtil.getSPBooleanData("LoginStatus");//是否登陆
            // Online, or offline with a cashier already logged in, opens the order list directly;
            // otherwise the table goes to the authentication popup, which opens the same list
            // after a successful login.
            if (isOnline || loginStatus) {
                showReserveOrderList(reserveTable);
            } else {
                /*处理结果：单机收银员功能，需要进行收银员认证*/
                showCashierAuthenticationPopWindow(reserveTable);
            }
        });

        ivReserveScanner.setOnClickListener(this);
        tvReserveDate.setOnClickListener(this);

        // Must run before startUpdateTable, because the query reads its date from tvReserveDate,
        // which is filled here.
        setShopNameAndDate();//门店名称及日期初始化

        startUpdateTable();
    }

    /**
     * 跳转到单个预定台位的订单信息列表页面
     * @param reserveTable
     */
    private void showReserveOrderList(ReserveTable reserveTable) {
        // The date comes from the label, not from ydDate, so the order list receives what the user
        // sees, together with the timeId and countId used for the map.
        String ydDate = tvReserveDate.getText().toString().trim();

        if (null != reserveTableEventListener) {
            reserveTableEventListener.onReserveOrderList(reserveData, reserveTable, StringUtil.getValue(ydDate), timeId, countId);
        } else {
            if (getActivity() != null && getActivity() instanceof ReserveActivity) {
                ((ReserveActivity)getActivity()).reserveTableReOnReserveOrderList(reserveData, reserveTable, StringUtil.getValue(ydDate), timeId, countId);
            }
        }
    }

    /**
     * 开始进行桌台数据的更新
     */
    private void startUpdateTable() {
        getReserveMapData();//获取预定地图数据数据
    }

    /**
     * 获取预定地图数据数据
     */
    private void getReserveMapData() {
        // The presenter is created on first use and reused by every later request of either kind.
        if (null == smiDishP) {
            smiDishP = new SMIDishPImpl();
        }

        // A detached fragment has no context, so no request is sent and nothing changes on screen.
        if (getContext() == null) {
            return;
        }

        String ydDate = tvReserveDate.getText().toString().trim();
        long curMills = TimeUtils.getCurTimeMills();
        // A blank label falls back to the current time; otherwise the label text is parsed with
        // the yyyy-MM-dd pattern. countId -1 is the 全部 choice and is sent as is.
        long dataMills = !StringUtil.getValue(ydDate).trim().isEmpty() ? TimeUtils.string2Milliseconds(ydDate, yyyyMMdd) : curMills;
        smiDishP.getReserveMapData(getContext(), dataMills, timeId, countId, new SimpleApiCallback<BaseModel<ReserveData>>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(BaseModel<ReserveData> baseModel) {
                // An empty data field makes setReserveData return early, leaving the screen
                // unchanged.
                setReserveData(baseModel.data);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                // Login and token errors mark the session invalid and show the server message, or
                // a stock message if it is blank; shop, time-slot and area errors show the server
                // message only; other codes show nothing beyond what the base callback does.
                if (errorNo == BaseCode.NO_LOGIN.intValue() || errorNo == BaseCode.NO_TOKEN.intValue()) {
                    isIllegal = true;//用户登录失效
                    if (EmptyUtils.isEmpty(strMsg) || strMsg.trim().isEmpty()) {
                        strMsg = getString(R.string.take_out_order_user_lose_efficacy);
                    }
                    CustomToast.showShortToastSafe(getActivity(), strMsg, R.layout.custom_view_custom_toast);
                } else if (errorNo == BaseCode.NO_SHOP.intValue() || errorNo == BaseCode.NO_SHOPTIME.intValue()
                        || errorNo == BaseCode.NO_SHOPSITE.intValue()) {
                    CustomToast.showShortToastSafe(getActivity(), strMsg, R.layout.custom_view_custom_toast);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // this here is the callback object, so the lock is on the callback, not on the
                // fragment.
                synchronized (this) {
                    isQuerying = false;
                }
                // Runs after every outcome, so a login error flagged in onFailure leads to the
                // re-login request here.
                handleUserTokenLoseEfficacy();
            }
        });
    }

    /**
     * 设置ReserveData数据至显示
     * @param reserveData
     */
    public void setReserveData(ReserveData reserveData) {
        // An empty response returns early, keeping the previous data, spinners, areas and tables
        // on screen.
        if (EmptyUtils.isEmpty(reserveData)) {
            return;
        }

        this.reserveData = reserveData;//设置预定数据
        this.reserveTimes = reserveData.timeVos;//预定的时间数据

        // Without time slots, openTimes and both spinners keep their old contents, although
        // reserveTimes now holds the new value.
        if (!EmptyUtils.isEmpty(reserveTimes)) {
            openTimes.clear();
            for (ReserveTime reserveTime : reserveTimes) {
                openTimes.add(reserveTime.timeName);
            }
            /*设置预定时间刷新至UI*/
            setReserveTimes();
        }

        //设置预定台位数据
        ReserveSite[] reserveSites = reserveData.site;
        if (!EmptyUtils.isEmpty(reserveSites)) {
            // Areas are set before updateSelectReserveSite, so the all-areas entry is already at
            // index 0 when the earlier selection is restored.
            setReserveSites(new ArrayList<ReserveSite>(Arrays.asList(reserveSites)));
            updateSelectReserveSite();//更新所选的区域
        }
    }

    /**
     * Keeps the chosen area across refreshes by finding its siteCode in the new list; if there was
     * no selection or it is gone, index 0 (the all-areas entry after setReserveSites) is chosen.
     * Example: a selection with siteCode 3 found at index 2 moves the highlight to 2 and shows
     * that area's tables; an area with empty tables leaves the grid as it was.
     */
    public void updateSelectReserveSite() {
        if (!EmptyUtils.isEmpty(showRSites)) {
            //获取所选的Site
            ReserveSite reserveSite = getSelectReserveSite(showRSites, selectRSite);
            if (reserveSite != null) {
                selectRSite = reserveSite;
                if (siteListAdapter != null) {
                    siteListAdapter.setSelectedPosition(showRSites.indexOf(reserveSite));
                }

                if (!EmptyUtils.isEmpty(reserveSite.tables)) {
                    setReserveTables(new ArrayList<ReserveTable>(Arrays.asList(reserveSite.tables)));
                }
            } else if (!EmptyUtils.isEmpty(showRSites)) {
                selectRSite = showRSites.get(0);
                if (siteListAdapter != null) {
                    siteListAdapter.setSelectedPosition(0);
                }
                if (!EmptyUtils.isEmpty(showRSites.get(0).tables)) {
                    setReserveTables(new ArrayList<ReserveTable>(Arrays.asList(showRSites.get(0).tables)));
                }
            }
        }
    }

    /**
     * 设置预定时间刷新至UI Fragment启动之后立即更新数据
     */
    private void setReserveTimes() {
        // Spinners are rebuilt only while the fragment is added; open time goes first because the
        // count labels are taken from the slot at timePos, which updateOpenTime settles.
        if (isAdded()) {
            isNeedUpdate = false;
            setReserveOpenTime();
            setReserveOpenCountTime();
        }
    }

    /**
     * 设置预定人数
     */
    private void setReserveOpenCountTime() {
        if (spReserveOpenCountTime != null) {
            countTimes.clear();
            countTimes.addAll(getOpenTimeCountName());
            // An empty label list, meaning no time slots, returns before the adapter is replaced,
            // so the previous spinner content stays.
            if (countTimes.isEmpty()) {
                return;//该时间点数据有误
            }

            // Both the closed spinner and its drop-down rows center the text1 label of the
            // platform layouts.
            countTimeAdapter = new ArrayAdapter<String>(spReserveOpenCountTime.getContext()
                    , android.R.layout.simple_spinner_item, countTimes) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    return setCentered(view);
                }

                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    View view = super.getDropDownView(position, convertView, parent);
                    return setCentered(view);
                }

                private View setCentered(View view) {
                    TextView tv = view.findViewById(android.R.id.text1);
                    tv.setGravity(Gravity.CENTER);
                    return view;
                }
            };
            countTimeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spReserveOpenCountTime.setAdapter(countTimeAdapter);
            spReserveOpenCountTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Equal positions are skipped, which also absorbs the callback caused by
                    // updateOpenCountTime selecting countPos itself.
                    if (countPos == position) {
                        return;//相同count时间点不做处理
                    }

                    String countName = countTimes.get(position);
                    int countId1 = getOpenTimeCountId(countName);

                    // A query runs only when the label maps to a different id; choosing 全部 while
                    // countId is already -1 changes neither countPos nor the data.
                    if (countId1 != countId) {//有数据处理
                        countId = countId1;
                        countPos = position;
                        getReserveMapData();//获取预定地图数据数据
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            updateOpenCountTime();
        }
    }

    /**
     * 更新开放人数值
     */
    private void updateOpenCountTime() {
        // A known countId is turned into a spinner position by searching the counts of the slot at
        // timePos; the +1 skips 全部 at index 0. Example: countId 7 found at counts[2] gives
        // countPos 3.
        if (countId != -1) {//有数据更新
            if (!EmptyUtils.isEmpty(reserveTimes)) {
                ReserveTime reserveTime = reserveTimes[timePos];
                if (!EmptyUtils.isEmpty(reserveTime.counts)) {
                    for (int i = 0; i < reserveTime.counts.length; i++) {
                        if (reserveTime.counts[i].countId == countId) {
                            countPos = i + 1;
                            break;
                        }
                    }
                }
            }
        }

        // Clamps a position left from a longer list: countPos 4 when the new slot has two scopes
        // (list size 3) becomes 0.
        if (countPos >= countTimes.size()) {
            countPos = 0;
        }

        // The spinner is moved first, then countId is read back from the label at that position.
        // If the requested countId is not among the counts, countPos is left as it was (or reset to
        // 0 when past the end of the list) and countId becomes the id of whatever that position shows.
        spReserveOpenCountTime.setSelection(countPos, true);
        if (!EmptyUtils.isEmpty(countTimes)) {
            countId = getOpenTimeCountId(countTimes.get(countPos));
        }
    }

    /**
     * 获取当前开放时间点的countId
     * @param countName
     * @return
     */
    private int getOpenTimeCountId(String countName) {
        int countId1 = -1;//返回默认的countId --- 全部

        if (countName.equals("全部")) {
            return countId1;
        }

        // Labels are compared case-insensitively with the scope names of the slot at timePos, and
        // the first match with a non-empty id wins; a label with no match gives -1, the same as
        // 全部.
        if (!EmptyUtils.isEmpty(reserveTimes[timePos]) && !EmptyUtils.isEmpty(reserveTimes[timePos].counts)) {
            for (ReserveCount reserveCount : reserveTimes[timePos].counts) {
                if (!EmptyUtils.isEmpty(reserveCount) && !EmptyUtils.isEmpty(reserveCount.scope)) {
                    if (StringUtil.getValue(reserveCount.scope).equalsIgnoreCase(countName)) {
                        if (!EmptyUtils.isEmpty(reserveCount.countId)) {
                            return reserveCount.countId;
                        }
                    }
                }
            }
        }

        return -1;
    }

    /**
     * 设置开放人数Name
     * @return
     */
    private ArrayList<String> getOpenTimeCountName() {
        ArrayList<String> openCountNames = new ArrayList<>();
        // No time slots gives an empty list, which makes setReserveOpenCountTime stop early;
        // otherwise 全部 comes first, then one label per non-empty count in counts order, the order
        // updateOpenCountTime relies on for position i+1.
        if (!EmptyUtils.isEmpty(reserveData.timeVos)) {
            ReserveTime reserveTime = reserveData.timeVos[timePos];//当前默认选择的timeId
            openCountNames.add("全部");
            if (!EmptyUtils.isEmpty(reserveTime) && !EmptyUtils.isEmpty(reserveTime.counts)) {
                for (int i = 0; i < reserveTime.counts.length; i++) {
                    if (!EmptyUtils.isEmpty(reserveTime.counts[i])) {
                        openCountNames.add(StringUtil.getValue(reserveTime.counts[i].scope));
                    }
                }
            }
        }

        return openCountNames;
    }

    /**
     * 设置开放时间
     */
    private void setReserveOpenTime() {
        if (spReserveOpenTime != null) {
            // The adapter wraps openTimes itself, so the list setReserveData refilled is exactly
            // what the spinner shows.
            openTimeAdapter = new ArrayAdapter<String>(spReserveOpenTime.getContext()
                    , android.R.layout.simple_spinner_item, openTimes) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    return setCentered(view);
                }

                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    View view = super.getDropDownView(position, convertView, parent);
                    return setCentered(view);
                }

                private View setCentered(View view) {
                    TextView tv = view.findViewById(android.R.id.text1);
                    tv.setGravity(Gravity.CENTER);
                    return view;
                }
            };
            openTimeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spReserveOpenTime.setAdapter(openTimeAdapter);
            spReserveOpenTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Equal positions are ignored, including the callback caused by updateOpenTime
                    // selecting timePos itself.
                    if (timePos == position) {
                        return;//相同时间点不做处理
                    }

                    String timeName = openTimes.get(position);
                    int timeId1 = getOpenTimeId(timeName);

                    // A new slot resets the count filter to 全部 (id -1, position 0) and rebuilds
                    // its labels for that slot before querying, so the request carries no count id
                    // belonging to another slot.
                    if (timeId1 != timeId) {
                        timeId = timeId1;
                        timePos = position;
                        countId = -1;
                        countPos = 0;
                        setReserveOpenCountTime();
                        getReserveMapData();//获取预定地图数据数据
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            updateOpenTime();
        }
    }

    /**
     * 更新当前选中的开放时间
     */
    private void updateOpenTime() {
        // A known timeId is located by id in timeVos, stopping at the first match.
        if (timeId != -1) {//数据更新
            if (!EmptyUtils.isEmpty(reserveData) && !EmptyUtils.isEmpty(reserveData.timeVos)) {
                for (int i = 0; i < reserveData.timeVos.length; i++) {
                    if (reserveData.timeVos[i].timeId == timeId) {
                        timePos = i;
                        break;
                    }
                }
            }
        }

        // Clamps a position left from a longer day: timePos 3 from four slots becomes 0 when the
        // new data has two.
        if (!EmptyUtils.isEmpty(reserveData) && !EmptyUtils.isEmpty(reserveData.timeVos)
                && timePos >= reserveData.timeVos.length) {
            timePos = 0;
        }

        // timePos keeps its previous value (or 0 when that is past the end of timeVos) when
        // timeId is -1 or matches no entry. timeId is then
        // recomputed from the name at that position, so -1 becomes a real id whenever time data
        // exists. For example, timeId 12 at index 1 gives timePos 1, and timeId 12 again.
        spReserveOpenTime.setSelection(timePos, true);
        if (!EmptyUtils.isEmpty(reserveData) && !EmptyUtils.isEmpty(reserveData.timeVos)) {
            timeId = getOpenTimeId(reserveData.timeVos[timePos].timeName);
        }
    }

    /**
     * Finds a slot by name, case-insensitively, returning the id of the first match that has a
     * non-empty id, or -1; two slots with the same name both map to the first one's id.
     */
    private int getOpenTimeId(String timeName) {
        int timeId1 = -1;

        if (!EmptyUtils.isEmpty(reserveTimes)) {
            for (ReserveTime reserveTime : reserveTimes) {
                if (!EmptyUtils.isEmpty(reserveTime) && !EmptyUtils.isEmpty(reserveTime.timeName)) {
                    if (StringUtil.getValue(reserveTime.timeName).equalsIgnoreCase(timeName)) {
                        if (!EmptyUtils.isEmpty(reserveTime.timeId)) {
                            return reserveTime.timeId;
                        }
                    }
                }
            }
        }

        return timeId1;
    }

    /**
     * 获取选中的台位区域ReserveSite
     * @param reserveSites
     * @param selectSite
     * @return
     */
    private ReserveSite getSelectReserveSite(ArrayList<ReserveSite> reserveSites, ReserveSite selectSite) {
        // Returns null when nothing was selected yet or the selected siteCode is absent from the
        // new list, and the caller then takes index 0.
        if (selectSite != null) {
            for (ReserveSite reserveSite : reserveSites) {
                if (reserveSite.siteCode == selectSite.siteCode) {
                    return reserveSite;
                }
            }
        }

        return null;
    }

    @Override
    public void onResume() {
        // The first load happens in viewInit whatever the flag; resuming queries again only when
        // slideSetAutoQuery enabled it.
        super.onResume();
        //恢复页面的时候更新数据
        if (isManualSlide) {
            getReserveMapData();//获取预定地图数据数据
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paused while the grid is hidden (no tables shown), the loading panel is shown again;
        // setReserveSites hides it once areas arrive.
        if (null != llReserveTablesLoading && null != gvReserveTableList
           && gvReserveTableList.getVisibility() != View.VISIBLE) {
            llReserveTablesLoading.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        // The panels are hidden and both popups dismissed and cleared, so no popup stays open
        // after the fragment is destroyed.
        isQuerying = false;
        if (null != llReserveTablesJumping) {
            llReserveTablesJumping.setVisibility(View.GONE);
        }
        if (null != llReserveTablesLoading) {
            llReserveTablesLoading.setVisibility(View.GONE);
        }
        /*消除收银员认证Popup显示*/
        if (cashierAuthenticationPopWindow != null) {
            cashierAuthenticationPopWindow.dismiss();
            cashierAuthenticationPopWindow = null;
        }
        /*消除预定日期选择Popup显示*/
        if (null != reserveDatePickerPopWindow) {
            reserveDatePickerPopWindow.dismiss();
            reserveDatePickerPopWindow = null;
        }
        super.onDestroy();
    }

    /**
     * 设置门店名称及日期
     */
    private void setShopNameAndDate() {
        // A blank stored shop name falls back to the default name resource.
        String shopName = SPUtil.getSPData("ShopName");
        if (shopName.trim().isEmpty()) {
            shopName = getString(R.string.home_shop_name);
        }

        if (null != tvReserveTableShopName) {
            tvReserveTableShopName.setText(shopName);
        }

        if (null != tvReserveDate) {
            // The host supplies the date through the listener or ReserveActivity; a blank answer
            // shows today's date in the same yyyy-MM-dd pattern that getReserveMapData parses
            // back.
            if (null != reserveTableEventListener) {
                ydDate = reserveTableEventListener.getReserveYDDate();
            } else {
                if (getActivity() != null && getActivity() instanceof ReserveActivity) {
                    ydDate = ((ReserveActivity)getActivity()).reserveTableReGetReserveYDDate();
                }
            }

            tvReserveDate.setText(StringUtil.getValue(ydDate).trim().isEmpty() ? TimeUtils.getCurTimeString(yyyyMMdd) : StringUtil.getValue(ydDate));
        }
    }

    /**
     * 设置预定区域数据
     * @param reserveSites
     */
    private void setReserveSites(ArrayList<ReserveSite> reserveSites) {
        // The incoming list is copied into the existing showRSites; a null argument keeps the
        // previous areas.
        if (reserveSites != null) {
            showRSites.clear();
            showRSites.addAll(reserveSites);
        }

        if (showRSites == null) {
            showRSites = new ArrayList<>();
        }

        // The all-areas entry is inserted and the panels switched only while added.
        if (isAdded()) {
            if (!EmptyUtils.isEmpty(showRSites)) {
                if (null != tvReserveTablesNoData) {
                    tvReserveTablesNoData.setVisibility(View.GONE);
                }
                if (null != llReserveTablesLoading) {
                    llReserveTablesLoading.setVisibility(View.GONE);
                }
                if (null != llReserveTablesJumping) {
                    llReserveTablesJumping.setVisibility(View.GONE);
                }
                if (null != llReserveSite) {
                    llReserveSite.setVisibility(View.VISIBLE);
                }

                // Inserted before the adapter receives the list, so strip position 0 is the
                // all-areas entry whenever areas are shown.
                addAllReserveSite();//显示全部区域台位
                if (null != siteListAdapter) {
                    siteListAdapter.addNewReserveSiteList(showRSites);
                    // This highlight can be -1 when the old selection is not found; setReserveData
                    // calls updateSelectReserveSite right after, which sets the final position.
                    int position = showRSites.indexOf(selectRSite);
                    siteListAdapter.setSelectedPosition(position);
                }
            } else {
                if (null != llReserveSite) {
                    llReserveSite.setVisibility(View.GONE);
                }
                if (null != tvReserveTablesNoData) {
                    tvReserveTablesNoData.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 显示全部区域
     */
    private void addAllReserveSite() {
        // The synthetic entry uses -1 for id, code and num, and its tables are every area's tables
        // joined in list order. Example: areas with 3 and 5 tables give an entry with 8 tables,
        // the first 3 from the first area.
        ReserveSite reserveSite = new ReserveSite();
        reserveSite.siteId = -1;//全部区域ID
        reserveSite.siteCode = -1;//全部区域Code
        reserveSite.siteName = "全部区域";
        reserveSite.num = new BigDecimal(-1);
        //所有Tables数据
        ReserveTable[] showRTables = getReserveSiteAllTable();
        reserveSite.tables = showRTables;
        showRSites.add(0, reserveSite);
    }

    /**
     * 获取所有区域的所有桌台信息
     * @return
     */
    private ReserveTable[] getReserveSiteAllTable() {
        ArrayList<ReserveTable> reserveTables = new ArrayList<>();
        for (int i = 0; i < showRSites.size(); i++) {
            // Runs before the entry is inserted, so only server areas are read; each area's tables
            // array must be non-null for Arrays.asList.
            reserveTables.addAll(Arrays.asList(showRSites.get(i).tables));
        }

        return reserveTables.toArray(new ReserveTable[reserveTables.size()]);
    }

    /**
     * 设置预定台位数据
     * @param reserveTables
     */
    private void setReserveTables(ArrayList<ReserveTable> reserveTables) {
        if (reserveTables != null) {
            // The list is kept by reference, not copied, which is why callers pass a fresh
            // ArrayList.
            showRTables = reserveTables;
        }

        if (showRTables == null) {
            showRTables = new ArrayList<>();
        }

        if (isAdded()) {
            // With tables the grid is shown and refilled; with none the grid is hidden and the
            // no-table message shown, while the adapter keeps its old rows.
            if (!EmptyUtils.isEmpty(showRTables)) {
                if (null != gvReserveTableList) {
                    gvReserveTableList.setVisibility(View.VISIBLE);
                }
                if (null != tvReserveTableNoData) {
                    tvReserveTableNoData.setVisibility(View.GONE);
                }

                if (null != reserveTableListAdapter) {
                    reserveTableListAdapter.addNewReserveTables(showRTables);
                }
            } else {
                if (null != gvReserveTableList) {
                    gvReserveTableList.setVisibility(View.GONE);
                }
                if (null != tvReserveTableNoData) {
                    tvReserveTableNoData.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivReserveScanner:
                /*获取扫码数据*/
                boolean isOnline = SPUtil.getSPBooleanData("OnlineMode");//是否在线模式
                // Scanning needs online mode or a logged-in cashier; otherwise the popup opens
                // with no table, so a successful login continues with the scan instead of an order
                // list.
                if (isOnline) {
                    //调用预定页扫码功能
                    handleReserveScanner();
                } else {
                    //是否已经是登陆状态
                    boolean loginStatus = SPUtil.getSPBooleanData("LoginStatus");//是否登陆
                    if (!loginStatus) {
                        //弹窗收银员授权窗
                        showCashierAuthenticationPopWindow(null);
                    } else {
                        //调用预定页扫码功能
                        handleReserveScanner();
                    }
                }
                break;
            case R.id.tvReserveDate:
                showReserveDatePickerPopWindow();//显示预定日期选择Pop
                break;
        }
    }

    /**
     * 弹窗收银员授权窗
     * @param reserveTable 如果是由于点击桌台发起的,则带有点击的桌台信息
     */
    private void showCashierAuthenticationPopWindow(ReserveTable reserveTable) {
        //防止重复弹窗
        if (cashierAuthenticationPopWindow != null) {
            // An earlier popup is dismissed first so only one is open at a time.
            cashierAuthenticationPopWindow.dismiss();
            cashierAuthenticationPopWindow = null;
        }

        cashierAuthenticationPopWindow = new CashierAuthenticationPopWindow(getContext(), true);
        cashierAuthenticationPopWindow.setCashierAuthenticationListener(new CashierAuthenticationPopWindow.OnCashierAuthenticationListener() {
            /**
             * 收银员验证成功 - 成功后跳转到点击的桌台信息的订单信息列表页面
             * @param userData
             */
            @Override
            public void onVerifyPeopleSucceed(UserData userData, String peopleNo, String peoplePwd, String verifyPeopleHint) {
                // Storing LoginStatus true means later offline taps and scans skip the popup;
                // number, password, name, access value and login time are saved with it.
                SPUtil.setSPData("LoginStatus", true);//设置登陆状态为已经登陆
                SPUtil.setSPData("WorkNumber", peopleNo);//设置登陆收银员账号
                SPUtil.setSPData("PeoplePwd", peoplePwd);//已经登陆的收银员密码
                SPUtil.setSPData("PeopleName", userData.name);//已经登陆的收银员名字
                SPUtil.setSPData("PeopleAccess", userData.access);//已经登陆的收银员权限值
                SPUtil.setSPData("LoseEfficacyChangeTime", TimeUtils.getCurTimeString());//记录登陆成功时间

                //通知登陆成功
                if (reserveTableEventListener != null) {
                    // The host hears of the login before the pending table or scan action resumes.
                    reserveTableEventListener.onLoginSucceed();
                }

                /*是否是由于点击桌台跳转*/
                if (null != reserveTable) {
                    //跳转到单个预定台位的订单信息列表页面 - 有更新则更新刷新
                    showReserveOrderList(reserveTable);
                } else {
                    /*调用预定页扫码功能*/
                    handleReserveScanner();
                }
            }

            /**
             * 收银员验证返回时候 如果出现服务端更新则显示服务端更新的包
             */
            @Override
            public void onVerifyMobileServerError() {
                // A server update error is forwarded to the host through the listener, or to
                // ReserveActivity when none is set.
                if (null != reserveTableEventListener) {
                    reserveTableEventListener.onMobileServerUpdate();
                } else {
                    if (getActivity() != null && getActivity() instanceof ReserveActivity) {
                        ((ReserveActivity)getActivity()).reserveTableReOnMobServerUpdate();
                    }
                }
            }

            /**
             * 取消收银员认证
             */
            @Override
            public void onVerifyPeopleCancel() {
            }
        });
    }

    /**
     * 处理预定页的扫码event
     */
    public void handleReserveScanner() {
        // The fragment starts no scan itself; handleReserveScannerCode is the entry point that
        // takes a scanned code.
        if (null != reserveTableEventListener) {
            reserveTableEventListener.onReserveScanner();//Activity进行扫码
        } else {
            if (getActivity() != null && getActivity() instanceof ReserveActivity) {
                ((ReserveActivity)getActivity()).reserveTableReOnReserveScanner();
            }
        }
    }

    /**
     * 显示预定日期选择Pop
     */
    private void showReserveDatePickerPopWindow() {
        //防止Pop重复显示
        if (null != reserveDatePickerPopWindow) {
            reserveDatePickerPopWindow.dismiss();
            reserveDatePickerPopWindow = null;
        }

        // The picker opens on the label's date, or today when the label is blank.
        reserveDatePickerPopWindow = new ReserveDatePickerPopWindow(getContext());
        String useYdDate = TimeUtils.getCurTimeString(yyyyMMdd);
        if (null != tvReserveDate) {
            useYdDate = tvReserveDate.getText().toString().trim();
        }

        useYdDate = useYdDate.trim().isEmpty() ? TimeUtils.getCurTimeString(yyyyMMdd) : useYdDate;
        reserveDatePickerPopWindow.setReserveDate(useYdDate);
        reserveDatePickerPopWindow.setOnDateTimePickFinishedListener(reserveDate -> {
            // Both ydDate and the label are updated before querying, because getReserveMapData
            // reads the label.
            ydDate = reserveDate;
            if (tvReserveDate != null) {
                tvReserveDate.setText(reserveDate);
            }
            //选择完成之后获取预定数据地图数据
            getReserveMapData();//获取预定地图数据数据
        });
    }

    /**
     * 处理预定页扫码结果码号
     */
    public void handleReserveScannerCode(String codeNo) {
        // Null, empty or whitespace-only codes are ignored without a request.
        if (EmptyUtils.isEmpty(codeNo) || StringUtil.getValue(codeNo).trim().isEmpty()) {
            return;//扫码返回空码号 不做任何处理
        }

        reserveScannerCode = codeNo;

        /*向服务端请求订单信息用于核销*/
        getReserveOrderInfo();
    }

    /**
     * 请求订单信息用于核销
     */
    private void getReserveOrderInfo() {
        if (null == smiDishP) {
            smiDishP = new SMIDishPImpl();
        }

        // The first two characters are dropped, so a code needs at least two characters; a code of
        // exactly two gives an empty order number.
        String order_sn = reserveScannerCode.substring(2);
        smiDishP.getReserveOrderInfo(getContext(), order_sn, new ApiCallback<BaseModel<ReserveOrder>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(BaseModel<ReserveOrder> reserveOrderBaseModel) {
                // A response without data shows the order-details error toast and stops.
                if (EmptyUtils.isEmpty(reserveOrderBaseModel) || EmptyUtils.isEmpty(reserveOrderBaseModel.data)) {
                    CustomToast.showShortToastSafe(getActivity(), "预定订单详情数据异常", R.layout.custom_view_custom_toast);
                    return;
                }

                ReserveOrder reserveOrder = reserveOrderBaseModel.data;

                //显示预定订单的信息
                if (null != reserveTableEventListener) {
                    reserveTableEventListener.onReserveOrderInfo(reserveOrder, reserveScannerCode);
                } else {
                    if (getActivity() != null && getActivity() instanceof ReserveActivity) {
                        ((ReserveActivity)getActivity()).reserveTableReOnReserveOrderInfo(reserveOrder, reserveScannerCode);
                    }
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                // Login and token errors show the server message or a stock re-login message and
                // mark the session invalid; other errors are prefixed with the order-details error
                // text, so an empty message gives that text twice around a colon.
                if (errorNo == BaseCode.NO_LOGIN.intValue() || errorNo == BaseCode.NO_TOKEN.intValue()) {
                    isIllegal = true;//用户登录失效
                    if (EmptyUtils.isEmpty(strMsg) || strMsg.trim().isEmpty()) {
                        strMsg = getString(R.string.take_out_order_user_lose_efficacy);
                    }
                } else {
                    if (EmptyUtils.isEmpty(strMsg)) {
                        strMsg = "预定订单详情数据异常";
                    }
                    strMsg = "预定订单详情数据异常:" + strMsg;
                }
                CustomToast.showShortToastSafe(getActivity(), strMsg, R.layout.custom_view_custom_toast);
            }

            // Runs after either outcome, so a login error flagged in onFailure triggers the
            // re-login here.
            @Override
            public void onFinish() {
                //重新登陆
                handleUserTokenLoseEfficacy();
            }
        });
    }

    /**
     * 处理预定查询由于token过期导致的重新登陆
     */
    public void handleUserTokenLoseEfficacy() {
        // The flag is cleared before notifying, so each flagged failure produces one re-login
        // request even though both request callbacks call this method.
        if (isIllegal) {
            isIllegal = false;

            if (null != reserveTableEventListener) {
                reserveTableEventListener.onUserTokenLoseEfficacy();//需要进行重新登陆
            } else {
                if (getActivity() != null && getActivity() instanceof ReserveActivity) {
                    ((ReserveActivity)getActivity()).reserveTableReOnUserTokenLoseEfficacy();
                }
            }
        }
    }

    /**
     * 设置预定日期、开放时间及人数
     * @param ydDate
     * @param timeId
     * @param countId
     */
    public void setReserveYDDateOpenTime(String ydDate, int timeId, int countId) {
        // Lets the host restore date and filters without sending a query; values are stored even
        // when detached, and while added the spinners are re-synced by id, time first because the
        // count lookup uses the timePos that updateOpenTime sets.
        this.ydDate = ydDate;
        this.timeId = timeId;
        this.countId = countId;

        if (isAdded()) {
            if (null != tvReserveDate) {
                tvReserveDate.setText(ydDate);
            }
            if (spReserveOpenTime != null) {
                updateOpenTime();
            }
            if (spReserveOpenCountTime != null) {
                updateOpenCountTime();
            }
        }
    }

    /**
     * ReserveTableFragment View事件回调接口
     */
    public interface OnReserveTableEventListener {

        /**
         * Supplies the date shown at start; a blank value makes the label show today.
         */
        String getReserveYDDate();

        void onReserveScanner();

        /**
         * Called for each flagged login or token failure of either request.
         */
        void onUserTokenLoseEfficacy();

        /**
         * Called after a cashier logs in through the popup, before the pending table or scan
         * action resumes.
         */
        void onLoginSucceed();

        void onMobileServerUpdate();

        /**
         * Receives the found order together with the full scanned code, including the two
         * characters dropped for the request.
         */
        void onReserveOrderInfo(ReserveOrder reserveOrder, String reserveScannerCode);

        /**
         * Receives the tapped table with the current data, the date label text and the current
         * timeId and countId.
         */
        void onReserveOrderList(ReserveData reserveData, ReserveTable reserveTable, String yd_date, int timeId, int countId);
    }
}
