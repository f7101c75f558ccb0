/*
 * Shows a full-screen popup listing an order's dishes, lets staff tick the ones to hurry, sends
 * one combined urge request and, when it succeeds, prints an urge slip on whichever printer the
 * saved settings select. setUrgeMenuDataList loads the rows into urgeMenuDataList and the adapter,
 * and setUrgeCheckInit resets the ticks and passes per-row quantity limits. The confirm click
 * turns the ticked rows into urgeMenuList and into comma-joined fields of urgeMenu. handleUrgeData
 * then posts that request; on success it schedules the close and the listener callback, and may
 * call v1SOrderUrgePrint, which fetches print data and picks a printer path. orderId, tableNo,
 * urgeMenuList and the success flags are shared across these steps, so setUrgeMenuDataList must
 * run before the user confirms.
 */
package com.seldarel.dish.widget.popwindow;

import android.content.Context;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.seldarel.dish.R;
import com.seldarel.dish.adapter.MenuUrgeListAdapter;
import com.seldarel.dish.database.SMIDishDBOperateUtil;
import com.seldarel.dish.entity.ResultData;
import com.seldarel.dish.entity.UrgeMenu;
import com.seldarel.dish.entity.order.DetailType;
import com.seldarel.dish.entity.order.MenuData;
import com.seldarel.dish.entity.print.PrintData;
import com.seldarel.dish.net.ApiCallback;
import com.seldarel.dish.net.model.BaseModel;
import com.seldarel.dish.presenter.SMIDishPImpl;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.util.keyboard.SoftKeyBoardListener;
import com.seldarel.dish.util.print.ldprint.PrinterProgress;
import com.seldarel.dish.util.print.lklprint.LKLAidlUtil;
import com.seldarel.dish.util.print.syprint.SYPrintUtil;
import com.seldarel.dish.util.print.vsprint.V1SAidlUtil;
import com.seldarel.dish.widget.CustomToast;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 订单催菜PopWindow
 */
public class OrderMenuUrgePopWindow extends CustomPopWindow {

    /**
     * Window built and shown by the constructor; dismiss() sets it to null, so show() does nothing
     * after the popup has been closed once.
     */
    private CustomPopWindow popWindow;

    private FrameLayout orderMenuUrgeLayout;
    private ImageView ivOrderMenuUrgeClose, ivOrderMenuUrgeBack;
    private LinearLayout llOrderMenuListUrge;
    private ScrollView svOrderMenuUrge;
    private CheckBox cbOrderDetailListUrgeAll;
    private ListView lvOrderDetailUrgeList;
    private LinearLayout llOrderDetailUrgeNoItems;
    private TextView tvOrderMenuUrgeAffirm;

    /**
     * Holds the per-row tick state that the confirm click reads back by row index through
     * getUrgeMenuCheck(i).
     */
    private MenuUrgeListAdapter detailUrgeListAdapter;
    /**
     * Every row currently shown, in list order; row indexes here match the adapter's indexes and
     * the keys of maxQuantities.
     */
    private ArrayList<MenuData> urgeMenuDataList = new ArrayList<>();
    /**
     * Rows chosen on the last confirm, with meal components placed right after their parent dish;
     * reused by the print fallback when server print data is missing.
     */
    private ArrayList<MenuData> urgeMenuList = new ArrayList<>();
    /**
     * Single request object whose menuId, menuName, unit, describe and number fields each hold one
     * comma-joined value per chosen row, in the same order.
     */
    private UrgeMenu urgeMenu;
    /**
     * Keyed by row index as a string ("0", "1", ...), with that row's quantity string as the
     * value.
     */
    private HashMap<String, String> maxQuantities = new HashMap<>();    //可催菜数量列表

    /**
     * Assigned only when the print-data fetch returns status "0" and a non-empty order.urgeDetail.
     */
    private PrintData urgePrintData;                        //订单催菜打印信息
    private SMIDishPImpl smiDishP;                          //逻辑处理
    /**
     * Decides in the print step whether to print the server-formatted slip or a slip built locally
     * from urgeMenuList.
     */
    private boolean isGetPrintUrgeDataSucceed = false;      //是否获取订单催菜数据成功
    private String errorMsg = "";                           //获取订单催菜数据错误后提示信息

    /**
     * Mirrors the select-all checkbox; flipped by the checkbox click and by the row-check listener
     * when the tick count reaches or leaves the row count.
     */
    private boolean isUrgeAll = false;      //是否全选
    private String orderId = "";            //订单ID
    private String tableNo = "";            //餐桌ID

    //催菜结果（成功或者失败）
    private boolean isSucceed = false;

    //错误提示显示时间及间隔
    private long lastQuantityErrorToastShow = System.currentTimeMillis();
    private long lastQuantityExceedErrorToastShow = System.currentTimeMillis();
    private long errorToastShowInterval = 3000;

    /**
     * 监听：催菜
     */
    private OnOrderMenuUrgeClick onOrderMenuUrgeClick;
    /**
     * Notified once per successful urge, 2.5 seconds after the request finishes and right after
     * the popup has been dismissed.
     */
    public interface OnOrderMenuUrgeClick {
        void UrgeAffirmClick();
    }
    public void setOnOrderMenuUrgeClick(OnOrderMenuUrgeClick onOrderMenuUrgeClick) {
        this.onOrderMenuUrgeClick = onOrderMenuUrgeClick;
    }

    /**
     * Inflates the layout, wires views and listeners, then builds and immediately shows the window
     * centred over the activity's decor view. The context must be an AppCompatActivity: here and
     * in the keyboard listener it is cast, and any other Context throws ClassCastException.
     */
    public OrderMenuUrgePopWindow(Context context) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_order_menu_urge,null);
        handleLogic(contentView);
        popWindow = new CustomPopWindow.PopupWindowBuilder(context)
                .setView(contentView)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                .create().showAtLocation(((AppCompatActivity)context).getWindow().getDecorView(), Gravity.CENTER,0,0);
    }

    /**
     * Binds the views and attaches the adapter and all listeners; the setters further down use
     * these views, so this must run first, which the constructor ensures.
     */
    private void handleLogic(View contentView){
        orderMenuUrgeLayout = contentView.findViewById(R.id.orderMenuUrgeLayout);
        ivOrderMenuUrgeClose = contentView.findViewById(R.id.ivOrderMenuUrgeClose);
        ivOrderMenuUrgeBack = contentView.findViewById(R.id.ivOrderMenuUrgeBack);
        llOrderMenuListUrge = contentView.findViewById(R.id.llOrderMenuListUrge);
        svOrderMenuUrge = contentView.findViewById(R.id.svOrderMenuUrge);
        cbOrderDetailListUrgeAll = contentView.findViewById(R.id.cbOrderMenuListUrgeAll);
        lvOrderDetailUrgeList = contentView.findViewById(R.id.lvOrderMenuUrgeList);
        llOrderDetailUrgeNoItems = contentView.findViewById(R.id.llOrderMenuUrgeNoItems);
        tvOrderMenuUrgeAffirm = contentView.findViewById(R.id.tvOrderMenuUrgeAffirm);

        //初始化催菜适配器
        detailUrgeListAdapter = new MenuUrgeListAdapter();
        // When a row is ticked or unticked, the adapter is updated and its checked count is
        // compared with the row count. With 3 rows and 3 ticks, select-all is set; unticking one
        // gives 2, which is not 3, so select-all is cleared if it was set. Nothing happens while
        // the list is empty.
        detailUrgeListAdapter.setUrgeMenuEventListener(new MenuUrgeListAdapter.OnUrgeMenuEventListener() {
            @Override
            public void onItemUrgeCheck(boolean isUrgeCheck, int position) {
                //判断是否是全选
                if(!EmptyUtils.isEmpty(urgeMenuDataList)) {
                    detailUrgeListAdapter.setUrgeCheck(isUrgeCheck,position);
                    if(detailUrgeListAdapter.getUrgeCheck().size() == urgeMenuDataList.size()) {
                        isUrgeAll = true;
                        cbOrderDetailListUrgeAll.setChecked(isUrgeAll);
                    }else {
                        if(cbOrderDetailListUrgeAll.isChecked()) {
                            isUrgeAll = false;
                            cbOrderDetailListUrgeAll.setChecked(isUrgeAll);
                        }
                    }
                }
            }
        });
        lvOrderDetailUrgeList.setAdapter(detailUrgeListAdapter);

        /**
         * 点击事件
         */
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves close, back, confirm, select-all and the root layout; a
                // root-layout tap matches no branch, so the tap is only consumed.
                int id = v.getId();
                if(id == R.id.tvOrderMenuUrgeAffirm) {
                    //点击确认事件
                    boolean isUrge = false;
                    if(detailUrgeListAdapter != null) {
                        // Cleared on each confirm so rows chosen earlier do not leak into this
                        // request or into the local print fallback.
                        if(!EmptyUtils.isEmpty(urgeMenuList)) {
                            urgeMenuList.clear();
                        }
                        // Each builder stays null until its first value is appended; every later
                        // value is prefixed with a comma, so position n in all five strings
                        // describes the same dish. For example, dish A with quantity 2 followed by
                        // dish B with no quantity gives number "2,''".
                        StringBuilder menuIdStr = null;
                        StringBuilder menuNameStr = null;
                        StringBuilder unitStr = null;
                        StringBuilder describeStr = null;
                        StringBuilder quantityStr = null;
                        for(int i=0;i<urgeMenuDataList.size();i++) {
                            MenuData menuData = urgeMenuDataList.get(i);
                            boolean isCheck = detailUrgeListAdapter.getUrgeMenuCheck(i);
                            // Rows with an empty mnty, and component rows, are skipped even when
                            // ticked; components only enter the request through their meal-dish
                            // parent below.
                            if(menuData != null && !EmptyUtils.isEmpty(menuData.mnty)
                                    && !menuData.mnty.equalsIgnoreCase(DetailType.MENU_COMPONENT.getMNTY()) && isCheck) {
                                urgeMenuList.add(menuData);
                                if(!isUrge) isUrge = true;
                                if(EmptyUtils.isEmpty(menuIdStr)) {
                                    menuIdStr = new StringBuilder();
                                    menuIdStr.append(getMenuValue(menuData.menuId));
                                }else {
                                    menuIdStr.append(",");
                                    menuIdStr.append(getMenuValue(menuData.menuId));
                                }
                                if(EmptyUtils.isEmpty(menuNameStr)) {
                                    menuNameStr = new StringBuilder();
                                    menuNameStr.append(getMenuValue(menuData.menuName));
                                }else {
                                    menuNameStr.append(",");
                                    menuNameStr.append(getMenuValue(menuData.menuName));
                                }
                                if(EmptyUtils.isEmpty(unitStr)) {
                                    unitStr = new StringBuilder();
                                    unitStr.append(getMenuValue(menuData.unit));
                                }else {
                                    unitStr.append(",");
                                    unitStr.append(getMenuValue(menuData.unit));
                                }
                                if(EmptyUtils.isEmpty(describeStr)) {
                                    describeStr = new StringBuilder();
                                    describeStr.append(getMenuValue(menuData.describe));
                                }else {
                                    describeStr.append(",");
                                    describeStr.append(getMenuValue(menuData.describe));
                                }
                                if(EmptyUtils.isEmpty(quantityStr)) {
                                    quantityStr = new StringBuilder();
                                    quantityStr.append(getMenuValue(menuData.quantity));
                                }else {
                                    quantityStr.append(",");
                                    quantityStr.append(getMenuValue(menuData.quantity));
                                }
                                // A ticked meal-dish row with a non-blank quantity pulls in every
                                // component row whose msid equals its menuId and whose smid equals
                                // its detailId. This happens whatever the component's own tick
                                // state, and each match is appended to all five strings right
                                // after the parent.
                                if(!EmptyUtils.isEmpty(menuData.quantity) && !EmptyUtils.isEmpty(menuData.mnty)
                                && !menuData.quantity.trim().isEmpty() && !menuData.mnty.trim().isEmpty()
                                && menuData.mnty.trim().equalsIgnoreCase(DetailType.MEAL_DISH.getMNTY())) {
                                    //当前为套餐主菜，则检查该套餐是否存在组菜信息；若存在，则将其加入到催菜列表中
                                    for(MenuData detailsData : urgeMenuDataList) {
                                        if(!EmptyUtils.isEmpty(detailsData) && !EmptyUtils.isEmpty(detailsData.mnty)
                                                && detailsData.mnty.equalsIgnoreCase(DetailType.MENU_COMPONENT.getMNTY())
                                        && !EmptyUtils.isEmpty(menuData.menuId) && !EmptyUtils.isEmpty(detailsData.msid)
                                        && !EmptyUtils.isEmpty(detailsData.smid)
                                        && detailsData.msid.equalsIgnoreCase(menuData.menuId)
                                        && detailsData.smid.equalsIgnoreCase(menuData.detailId)) {
                                            urgeMenuList.add(detailsData);
                                            if(EmptyUtils.isEmpty(menuIdStr)) {
                                                menuIdStr = new StringBuilder();
                                                menuIdStr.append(getMenuValue(detailsData.menuId));
                                            }else {
                                                menuIdStr.append(",");
                                                menuIdStr.append(getMenuValue(detailsData.menuId));
                                            }
                                            if(EmptyUtils.isEmpty(menuNameStr)) {
                                                menuNameStr = new StringBuilder();
                                                menuNameStr.append(getMenuValue(detailsData.menuName));
                                            }else {
                                                menuNameStr.append(",");
                                                menuNameStr.append(getMenuValue(detailsData.menuName));
                                            }
                                            if(EmptyUtils.isEmpty(unitStr)) {
                                                unitStr = new StringBuilder();
                                                unitStr.append(getMenuValue(detailsData.unit));
                                            }else {
                                                unitStr.append(",");
                                                unitStr.append(getMenuValue(detailsData.unit));
                                            }
                                            if(EmptyUtils.isEmpty(describeStr)) {
                                                describeStr = new StringBuilder();
                                                describeStr.append(getMenuValue(detailsData.describe));
                                            }else {
                                                describeStr.append(",");
                                                describeStr.append(getMenuValue(detailsData.describe));
                                            }
                                            if(EmptyUtils.isEmpty(quantityStr)) {
                                                quantityStr = new StringBuilder();
                                                quantityStr.append(getMenuValue(detailsData.quantity));
                                            }else {
                                                quantityStr.append(",");
                                                quantityStr.append(getMenuValue(detailsData.quantity));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // The request object is reused between confirms, and each field is
                        // overwritten only when its builder has content; when nothing is chosen
                        // the old values stay, but isUrge is false, so they are not sent.
                        if(urgeMenu == null) {
                            urgeMenu = new UrgeMenu();
                        }
                        if(!EmptyUtils.isEmpty(menuIdStr)) {
                            urgeMenu.menuId = menuIdStr.toString().trim();
                        }
                        if(!EmptyUtils.isEmpty(menuNameStr)) {
                            urgeMenu.menuName = menuNameStr.toString().trim();
                        }
                        if(!EmptyUtils.isEmpty(unitStr)) {
                            urgeMenu.unit = unitStr.toString().trim();
                        }
                        if(!EmptyUtils.isEmpty(describeStr)) {
                            urgeMenu.describe = describeStr.toString().trim();
                        }
                        if(!EmptyUtils.isEmpty(quantityStr)) {
                            urgeMenu.number = quantityStr.toString().trim();
                        }
                    }
                    // The request is sent only when at least one eligible row was chosen.
                    if(isUrge) {
                        //处理订单催菜
                        handleUrgeData(v.getContext());
                    }else {
                        //提示：请选择需要催菜的菜品
                        CustomToast.showShortToastSafe(v.getContext(), v.getContext().getString(R.string.order_menu_urge_empty), R.layout.custom_view_custom_toast);
                    }
                }else if(id == R.id.cbOrderMenuListUrgeAll) {
                    //全部全选/全部取消
                    if(isUrgeAll) {
                        //取消全选催菜
                        isUrgeAll = false;
                        detailUrgeListAdapter.setUrgeAll(isUrgeAll);
                    }else {
                        //全部全选催菜
                        isUrgeAll = true;
                        detailUrgeListAdapter.setUrgeAll(isUrgeAll);
                    }
                }else if(id == R.id.ivOrderMenuUrgeClose || id == R.id.ivOrderMenuUrgeBack) {
                    // Closes both this window and the built popWindow; see dismiss() below.
                    dismiss();
                }
            }

        };

        /**
         * 监听软键盘弹出或者隐藏
         */
        new SoftKeyBoardListener((AppCompatActivity) contentView.getContext()).setListener(new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                //软键盘弹出，则隐藏确认催菜按钮
                if(tvOrderMenuUrgeAffirm != null) tvOrderMenuUrgeAffirm.setVisibility(View.GONE);
            }

            @Override
            public void keyBoardHide(int height) {
                //软键盘隐藏，则显示确认催菜按钮
                if(tvOrderMenuUrgeAffirm != null) tvOrderMenuUrgeAffirm.setVisibility(View.VISIBLE);
            }
        });

        ivOrderMenuUrgeClose.setOnClickListener(onClickListener);   //关闭
        ivOrderMenuUrgeBack.setOnClickListener(onClickListener);   //关闭
        tvOrderMenuUrgeAffirm.setOnClickListener(onClickListener);  //确认催菜
        cbOrderDetailListUrgeAll.setOnClickListener(onClickListener);    //是否全选
        // The root layout's click listener has no action of its own; registering it only stops
        // taps from passing through to the views underneath.
        orderMenuUrgeLayout.setOnClickListener(onClickListener);    //避免点击穿透事件

        //处理ListView与ScrollView的冲突滑动问题
        dealWithListViewAndScrollViewTouch();

        //滑动到顶部
        if(svOrderMenuUrge != null) svOrderMenuUrge.smoothScrollTo(0,0);
    }

    /**
     * 若菜品ID，名称参数值为空，则设置为''
     */
    private String getMenuValue(String menuValue) {
        // Null or whitespace-only values become the literal two single quotes, so an empty field
        // still takes its slot in the comma-joined list; non-blank values are returned untrimmed.
        return menuValue == null || menuValue.trim().isEmpty() ? "''" : menuValue;
    }

    /**
     * 处理订单催菜
     */
    private void handleUrgeData(Context context) {
        // The presenter is created lazily and shared with v1SOrderUrgePrint.
        if (smiDishP == null) {
            smiDishP = new SMIDishPImpl();
        }
        // Uses the staff work number and password by default; in online mode the user code and
        // user password replace both. v1SOrderUrgePrint chooses its credentials the same way.
        String workNumber = SPUtil.getSPData("WorkNumber");
        String password = SPUtil.getSPData("PeoplePwd");
        boolean isOnlineMode = SPUtil.getSPBooleanData("OnlineMode");
        if(isOnlineMode) {
            workNumber = SPUtil.getSPData("UserNCode");
            password = SPUtil.getSPData("UserPwd");
        }
        // Sends the combined urgeMenu for orderId and tableNo; the callbacks below set isSucceed
        // before onFinish reads it.
        smiDishP.orderMenuUrge(context, urgeMenu, orderId, workNumber,password, tableNo, new ApiCallback<BaseModel<ResultData>>() {
            @Override
            public void onStart() {
                // Disables confirm for the duration of the request so a second tap cannot send a
                // duplicate; both onFinish paths enable it again.
                if(tvOrderMenuUrgeAffirm != null) tvOrderMenuUrgeAffirm.setEnabled(false);
            }

            @Override
            public void onSuccess(BaseModel<ResultData> baseModel) {
                if (!EmptyUtils.isEmpty(baseModel)) {
                    ResultData data = baseModel.data;
                    // Success needs a non-empty result text, which is shown as the toast; a
                    // missing model, missing data or empty result counts as failure and shows the
                    // generic error.
                    if(!EmptyUtils.isEmpty(data) && !EmptyUtils.isEmpty(StringUtil.getValue(data.result))) {
                        String result = StringUtil.getValue(data.result);
                        isSucceed = true;           //催菜成功
                        CustomToast.showShortToastSafe(context,result, R.layout.custom_view_custom_toast);
                    }else {
                        isSucceed = false;          //催菜失败
                        CustomToast.showShortToastSafe(context,context.getResources().getString(R.string.order_menu_urge_error), R.layout.custom_view_custom_toast);
                    }
                }else {
                    isSucceed = false;              //催菜失败
                    CustomToast.showShortToastSafe(context,context.getResources().getString(R.string.order_menu_urge_error), R.layout.custom_view_custom_toast);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                isSucceed = false;                  //催菜失败
                String errorMsg = msg;
                // Falls back to the resource error text when the server message is null or empty.
                if(EmptyUtils.isEmpty(errorMsg)) errorMsg = context.getResources().getString(R.string.order_menu_urge_error);
                CustomToast.showShortToastSafe(context, errorMsg, R.layout.custom_view_custom_toast);
            }

            @Override
            public void onFinish() {
                // On success a Handler bound to the current thread's looper re-enables the button,
                // dismisses the popup and fires the callback 2.5 seconds later. Printing starts at
                // once and does not wait for that delay.
                if(isSucceed) {
                    //催菜成功，延时关闭窗口，并打印提示单
                    new Handler().postDelayed(() -> {
                        if(tvOrderMenuUrgeAffirm != null) tvOrderMenuUrgeAffirm.setEnabled(true);
                        dismiss();
                        if(onOrderMenuUrgeClick != null) onOrderMenuUrgeClick.UrgeAffirmClick();
                    }, 2500L);

                    //打印逻辑处理
                    boolean isV1SPrint = SPUtil.getSPBooleanData("V1SPrint");    //是否开启v1-s热敏打印
                    boolean isA8Print = SPUtil.getSPBooleanData("A8Print");    //是否开启联迪A8热敏打印
                    boolean isLDA8Lakala = SPUtil.getSPBooleanData("IsLDA8Lakala");    //是否开启拉卡拉A8热敏打印
                    boolean isSelfHelpDevice = SPUtil.getSPBooleanData("SelfHelpDevice");    //是否启用自助点餐设备
                    boolean isSelfHelpModel = SPUtil.getSPBooleanData("SelfHelpModel");    //是否开启自助点餐模式
                    // Printing happens only when V1SPrint is on. With A8 or Lakala on, printing
                    // goes straight to v1SOrderUrgePrint. Otherwise a self-help device in
                    // self-help mode only shows a not-supported toast, and other cases first make
                    // sure the matching printer is connected.
                    if(isV1SPrint) {
                        //开启V1-s热敏打印
                        if(isA8Print || isLDA8Lakala) {
                            //开启联迪A8热敏打印或者拉卡拉A8热敏打印
                            v1SOrderUrgePrint(context);
                        }else {
                            if (isSelfHelpDevice) {
                                //勾选"自助点餐设备"，判断是否开启自助点餐模式
                                if (isSelfHelpModel) {
                                    //开启自助点餐模式，则提示不支持打印
                                    CustomToast.showShortToastSafe(context, R.string.home_mine_tab_model_self_help_print_nonsupport, R.layout.custom_view_custom_toast);
                                } else {
                                    //未开启自助点餐模式，连接自助点菜打印设备，进行打印相应的信息
                                    if(SYPrintUtil.getInstance().isConnect()) {
                                        v1SOrderUrgePrint(context);
                                    }else {
                                        // After the connect call, isConnect is checked again at
                                        // once; if it still reports false, nothing prints and no
                                        // message is shown.
                                        SYPrintUtil.getInstance().connectPrinter(context,false);
                                        if(SYPrintUtil.getInstance().isConnect()) {
                                            v1SOrderUrgePrint(context);
                                        }
                                    }
                                }
                            } else {
                                //没有开启A8热敏打印，连接V1-s设备进行打印订单信息
                                if(V1SAidlUtil.getInstance().isConnect()) {
                                    v1SOrderUrgePrint(context);
                                }else {
                                    // Same connect-then-recheck pattern for the V1-s printer
                                    // service: printing proceeds only if the connection reports
                                    // ready straight after the call.
                                    V1SAidlUtil.getInstance().connectPrinterService(context);
                                    if(V1SAidlUtil.getInstance().isConnect()) {
                                        v1SOrderUrgePrint(context);
                                    }
                                }
                            }
                        }
                    }
                }else {
                    if(tvOrderMenuUrgeAffirm != null) tvOrderMenuUrgeAffirm.setEnabled(true);
                }

            }
        });
    }

    /**
     * 打印催菜提示单处理
     */
    private void v1SOrderUrgePrint(Context context) {
        // Fetches server print data for the order, then in onFinish picks a printer and prints
        // either that data or a slip built from urgeMenuList.
        if (smiDishP == null) {
            smiDishP = new SMIDishPImpl();
        }
        String workNumber = SPUtil.getSPData("WorkNumber");
        String password = SPUtil.getSPData("PeoplePwd");
        boolean isOnlineMode = SPUtil.getSPBooleanData("OnlineMode");
        if(isOnlineMode) {
            workNumber = SPUtil.getSPData("UserNCode");
            password = SPUtil.getSPData("UserPwd");
        }
        // Passes the literal "3" as the print-type argument, along with the same credentials
        // choice as the urge request.
        smiDishP.getPrintData(context, orderId, tableNo, workNumber, password, "3", new ApiCallback<BaseModel<PrintData>>() {
            @Override
            public void onStart() {
                // Reset at the start so a success from an earlier print does not carry over to
                // this one.
                isGetPrintUrgeDataSucceed = false;
            }

            @Override
            public void onSuccess(BaseModel<PrintData> baseModel) {
                if (baseModel != null) {
                    if (baseModel.status.equalsIgnoreCase("0")) {
                        if (!EmptyUtils.isEmpty(baseModel.data)) {
                            PrintData data = baseModel.data;
                            // Data counts as usable only when both order and order.urgeDetail are
                            // non-empty; otherwise the flag stays false and onFinish prints from
                            // the local list.
                            if (EmptyUtils.isEmpty(data.order) ||
                                    EmptyUtils.isEmpty(data.order.urgeDetail)) {
                                isGetPrintUrgeDataSucceed = false;
                                errorMsg = context.getResources().getString(R.string.order_print_data_error);
                            }else {
                                isGetPrintUrgeDataSucceed = true;
                                urgePrintData = data;
                            }
                        }
                    } else {
                        // A non-"0" status shows a toast with the server message, but the flag
                        // stays false, so onFinish still prints the locally built slip where a
                        // printer path applies.
                        String errorMsg = context.getResources().getString(R.string.order_print_data_error) + baseModel.message;
                        CustomToast.showShortToastSafe(context, errorMsg, R.layout.custom_view_custom_toast);
                    }
                } else {
                    String errorMsg = context.getResources().getString(R.string.order_print_data_error);
                    CustomToast.showShortToastSafe(context, errorMsg, R.layout.custom_view_custom_toast);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                isGetPrintUrgeDataSucceed = false;
                if(msg == null) msg = "";
                errorMsg = context.getResources().getString(R.string.order_print_data_error) + msg;
            }

            // Re-reads the same settings and checks the printer types in a fixed order: Landi A8,
            // then Lakala, then self-help device, then V1-s. The server-data branch prints
            // urgePrintData; the else branch prints urgeMenuList.
            @Override
            public void onFinish() {
                //打印催菜提示
                boolean isV1SPrint = SPUtil.getSPBooleanData("V1SPrint");    //是否开启v1-s热敏打印
                boolean isA8Print = SPUtil.getSPBooleanData("A8Print");    //是否开启联迪A8热敏打印
                boolean isLDA8Lakala = SPUtil.getSPBooleanData("IsLDA8Lakala");    //是否开启拉卡拉A8热敏打印
                boolean isSelfHelpDevice = SPUtil.getSPBooleanData("SelfHelpDevice");    //是否启用自助点餐设备
                boolean isSelfHelpModel = SPUtil.getSPBooleanData("SelfHelpModel");    //是否开启自助点餐模式
                if (isV1SPrint) {
                    //开启V1-s热敏打印
                    if (isGetPrintUrgeDataSucceed) {
                        //获取打印数据成功
                        if (isA8Print) {
                            //开启联迪A8热敏打印
                            PrinterProgress printerProgress = new PrinterProgress();
                            // Logs in to the A8 printer helper, then prints only if the device
                            // reports itself as an A8; otherwise a fixed device-mismatch toast is
                            // shown.
                            printerProgress.ldLogin(context);
                            if (printerProgress.isAPOSA8()) {
                                printerProgress.printOrderUrgeBill(context, urgePrintData, new PrinterProgress.OnPrintResultListener() {
                                    @Override
                                    public void onPrintSuccess() {}

                                    @Override
                                    public void onPrintServerDisconnect() {
                                        String errorMsg = context.getResources().getString(R.string.order_print_data_error);
                                        CustomToast.showShortToastSafe(context, errorMsg, R.layout.custom_view_custom_toast);
                                    }

                                    @Override
                                    public void onPrintError() {
                                        String errorMsg = context.getResources().getString(R.string.order_print_data_error);
                                        CustomToast.showShortToastSafe(context, errorMsg, R.layout.custom_view_custom_toast);
                                    }
                                });
                            } else {
                                CustomToast.showShortToastSafe(context, "当前非联迪A8设备,请检查设备型号配置", R.layout.custom_view_custom_toast);
                            }
                        } else {
                            if(isLDA8Lakala) {
                                //开启拉卡拉A8热敏打印
                                if(LKLAidlUtil.getInstance().isConnect()) {
                                    // With the Lakala service already connected, the server slip
                                    // prints immediately; otherwise it connects and prints only if
                                    // the connection reports ready straight away.
                                    LKLAidlUtil.getInstance().printOrderUrgeBill(urgePrintData);
                                }else {
                                    LKLAidlUtil.getInstance().connectPrinterService(context);
                                    if(LKLAidlUtil.getInstance().isConnect()) {
                                        LKLAidlUtil.getInstance().printOrderUrgeBill(urgePrintData);
                                    }
                                }
                            }else {
                                if (isSelfHelpDevice) {
                                    //勾选"自助点餐设备"，判断是否开启自助点餐模式
                                    if (isSelfHelpModel) {
                                        //开启自助点餐模式，则提示不支持打印
                                        CustomToast.showShortToastSafe(context, R.string.home_mine_tab_model_self_help_print_nonsupport, R.layout.custom_view_custom_toast);
                                    } else {
                                        //未开启自助点餐模式，连接自助点菜打印设备，进行打印相应的信息
                                        if(SYPrintUtil.getInstance().isConnect()) {
                                            SYPrintUtil.getInstance().printOrderUrgeBill(urgePrintData);
                                        }else {
                                            SYPrintUtil.getInstance().connectPrinter(context,false);
                                            if(SYPrintUtil.getInstance().isConnect()) {
                                                SYPrintUtil.getInstance().printOrderUrgeBill(urgePrintData);
                                            }
                                        }
                                    }
                                } else {
                                    //没有开启A8热敏打印，连接V1-s设备进行打印订单信息
                                    if(V1SAidlUtil.getInstance().isConnect()) {
                                        V1SAidlUtil.getInstance().printOrderUrgeBill(urgePrintData);
                                    }else {
                                        V1SAidlUtil.getInstance().connectPrinterService(context);
                                        if(V1SAidlUtil.getInstance().isConnect()) {
                                            V1SAidlUtil.getInstance().printOrderUrgeBill(urgePrintData);
                                        }
                                    }

                                }
                            }
                        }
                    } else {
                        // Without server data, the hall name is looked up locally from tableNo and
                        // passed with tableNo to every local print call; all but the A8 call also
                        // receive orderId.
                        String hallName = SMIDishDBOperateUtil.getCurrentHallNameByTableId(context, tableNo);
                        if (isA8Print) {
                            //开启联迪A8热敏打印
                            PrinterProgress printerProgress = new PrinterProgress();
                            printerProgress.ldLogin(context);
                            if (printerProgress.isAPOSA8()) {
                                printerProgress.printOrderUrgeBill(context, urgeMenuList, hallName, tableNo, new PrinterProgress.OnPrintResultListener() {
                                    @Override
                                    public void onPrintSuccess() {}

                                    @Override
                                    public void onPrintServerDisconnect() {
                                        String errorMsg = context.getResources().getString(R.string.order_print_data_error);
                                        CustomToast.showShortToastSafe(context, errorMsg, R.layout.custom_view_custom_toast);
                                    }

                                    @Override
                                    public void onPrintError() {
                                        String errorMsg = context.getResources().getString(R.string.order_print_data_error);
                                        CustomToast.showShortToastSafe(context, errorMsg, R.layout.custom_view_custom_toast);
                                    }
                                });
                            } else {
                                CustomToast.showShortToastSafe(context, "当前非联迪A8设备,请检查设备型号配置", R.layout.custom_view_custom_toast);
                            }
                        } else {
                            if(isLDA8Lakala) {
                                //开启拉卡拉A8热敏打印
                                if(LKLAidlUtil.getInstance().isConnect()) {
                                    LKLAidlUtil.getInstance().printOrderUrgeBill(urgeMenuList, orderId, hallName, tableNo);
                                }else {
                                    LKLAidlUtil.getInstance().connectPrinterService(context);
                                    if(LKLAidlUtil.getInstance().isConnect()) {
                                        LKLAidlUtil.getInstance().printOrderUrgeBill(urgeMenuList, orderId, hallName, tableNo);
                                    }
                                }
                            }else {
                                // Unlike the server-data branch, self-help mode here skips
                                // printing silently, with no not-supported toast.
                                if (isSelfHelpDevice) {
                                    //勾选"自助点餐设备"，未开启自助点餐模式时才进行打印
                                    if (!isSelfHelpModel) {
                                        //连接自助点菜打印设备，进行打印相应的信息
                                        if(SYPrintUtil.getInstance().isConnect()) {
                                            SYPrintUtil.getInstance().printOrderUrgeBill(urgeMenuList, orderId, hallName, tableNo);
                                        }else {
                                            SYPrintUtil.getInstance().connectPrinter(context,false);
                                            if(SYPrintUtil.getInstance().isConnect()) {
                                                SYPrintUtil.getInstance().printOrderUrgeBill(urgeMenuList, orderId, hallName, tableNo);
                                            }
                                        }
                                    }
                                } else {
                                    //没有开启A8热敏打印，连接V1-s设备进行打印订单信息
                                    if(V1SAidlUtil.getInstance().isConnect()) {
                                        V1SAidlUtil.getInstance().printOrderUrgeBill(urgeMenuList, orderId, hallName, tableNo);
                                    }else {
                                        V1SAidlUtil.getInstance().connectPrinterService(context);
                                        if(V1SAidlUtil.getInstance().isConnect()) {
                                            V1SAidlUtil.getInstance().printOrderUrgeBill(urgeMenuList, orderId, hallName, tableNo);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 显示PopWindow
     */
    public void show(Context context) {
        // Reuses the window built in the constructor; after dismiss() has cleared it, this call
        // does nothing, so a new instance is needed to show the popup again.
        if(popWindow != null) popWindow.showAtLocation(((AppCompatActivity)context).getWindow().getDecorView(), Gravity.CENTER,0,0);
    }

    /**
     * 初始化可催菜数量列表
     */
    public void setUrgeCheckInit() {
        // Maps each row index to that row's quantity, e.g. quantities "2" and "1" give
        // {"0":"2","1":"1"}. Null rows are skipped, leaving a gap. The map is never cleared, so
        // keys left from a longer previous list remain.
        if(maxQuantities == null) maxQuantities = new HashMap<>();
        if(!EmptyUtils.isEmpty(urgeMenuDataList)) {
            for(int i=0;i<urgeMenuDataList.size();i++) {
                MenuData data = urgeMenuDataList.get(i);
                if(data != null) {
                    String quantity = data.quantity;
                    maxQuantities.put(i + "",quantity);
                }
            }
        }
        if(detailUrgeListAdapter != null) {
            // Resets the adapter's tick state before handing it the quantity limits.
            detailUrgeListAdapter.setUrgeCheckInit();
            detailUrgeListAdapter.setMaxQuantities(maxQuantities);
        }
    }

    /**
     * 设置需要催菜的菜品信息
     */
    public void setUrgeMenuDataList(ArrayList<MenuData> menuData,String orderNo,String tableNumber) {
        // Order and table are stored even when the list is empty, so later requests and prints use
        // them.
        orderId = orderNo;
        tableNo = tableNumber;
        if(!EmptyUtils.isEmpty(menuData)) {
            urgeMenuDataList.clear();
            urgeMenuDataList.addAll(menuData);
            if(lvOrderDetailUrgeList != null && llOrderDetailUrgeNoItems != null) {
                llOrderMenuListUrge.setVisibility(View.VISIBLE);
                llOrderDetailUrgeNoItems.setVisibility(View.GONE);
            }
            if(tvOrderMenuUrgeAffirm != null) tvOrderMenuUrgeAffirm.setVisibility(View.VISIBLE);
        }else {
            // An empty or null input swaps in a new empty list rather than clearing the old one;
            // the empty view replaces the list and the confirm button is hidden.
            urgeMenuDataList = new ArrayList<>();
            if(lvOrderDetailUrgeList != null && llOrderDetailUrgeNoItems != null) {
                llOrderMenuListUrge.setVisibility(View.GONE);
                llOrderDetailUrgeNoItems.setVisibility(View.VISIBLE);
            }
            if(tvOrderMenuUrgeAffirm != null) tvOrderMenuUrgeAffirm.setVisibility(View.GONE);
        }
        // Rows are handed to the adapter before setUrgeCheckInit runs, so the tick reset and
        // limits are applied after the new rows are in place.
        if(detailUrgeListAdapter != null) detailUrgeListAdapter.addNewItems(urgeMenuDataList);
        setUrgeCheckInit();
        //滑动到顶部
        if(svOrderMenuUrge != null) svOrderMenuUrge.smoothScrollTo(0,0);
    }

    /**
     * 处理ListView与ScrollView的冲突滑动问题
     */
    private void dealWithListViewAndScrollViewTouch() {
        // A touch on the list stops its parent from intercepting, so the list scrolls by itself; a
        // touch on the scroll view lets its own parent intercept again. Both return false, so
        // normal touch handling continues.
        lvOrderDetailUrgeList.setOnTouchListener((v, event) -> {
            lvOrderDetailUrgeList.getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        });
        svOrderMenuUrge.setOnTouchListener((v, event) -> {
            svOrderMenuUrge.getParent().requestDisallowInterceptTouchEvent(false);
            return false;
        });
        // Gives scrolling back to the outer views when the list reaches an end. With 10 rows, 4
        // visible and the first visible at 6, 6 + 4 = 10, so the bottom check runs and succeeds if
        // the last child's bottom equals the list height.
        lvOrderDetailUrgeList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {}

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem == 0) {
                    View firstVisibleItemView = lvOrderDetailUrgeList.getChildAt(0);
                    if (firstVisibleItemView != null && firstVisibleItemView.getTop() == 0) {
                        //listview滑动到顶部
                        lvOrderDetailUrgeList.getParent().requestDisallowInterceptTouchEvent(false);
                        svOrderMenuUrge.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                } else if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    View lastVisibleItemView = lvOrderDetailUrgeList.getChildAt(lvOrderDetailUrgeList.getChildCount() - 1);
                    if (lastVisibleItemView != null && lastVisibleItemView.getBottom() == lvOrderDetailUrgeList.getHeight()) {
                        //listview滑动到底部
                        lvOrderDetailUrgeList.getParent().requestDisallowInterceptTouchEvent(false);
                        svOrderMenuUrge.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
            }
        });
    }

    @Override
    public void dismiss() {
        // Closes this window through super and also closes and clears the built popWindow, which
        // makes later show() calls do nothing.
        super.dismiss();
        if(popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }
    }

}
