/*
 * Shows a centred popup where staff look up a customer by keyword and see that customer's profile,
 * tag summary and order list. The constructor inflates the layout, binds and wires the views in
 * handleLogic, then builds and shows the inner window kept in popWindow. A search goes from the
 * search icon through getCustomerInfo to the presenter; a non-empty result flows into setCustomer,
 * which fills every field or resets them all to "-". curCustomer is the shared state: search,
 * clear and outside callers change it through setCustomer, and only search and clear notify the
 * registered listener.
 */
package com.seldarel.dish.widget.popwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.seldarel.dish.R;
import com.seldarel.dish.adapter.CustomerOrderExpandableAdapter;
import com.seldarel.dish.entity.customer.COrder;
import com.seldarel.dish.entity.customer.CTag;
import com.seldarel.dish.entity.customer.Customer;
import com.seldarel.dish.net.ApiCallback;
import com.seldarel.dish.net.model.BaseModel;
import com.seldarel.dish.presenter.SMIDishPImpl;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.util.keyboard.InputKeyboardUtil;
import com.seldarel.dish.widget.ChatEditText;
import com.seldarel.dish.widget.CustomToast;
import com.seldarel.dish.widget.ExpandableListViewForScrollView;

import java.math.BigDecimal;

/**
 * @Desc: 用户信息弹出窗
 */
public class CustomerInfoPopWindow extends CustomPopWindow {

    /**
     * The window that is actually on screen; dismiss() closes and nulls it, and isShowing() reads
     * it, so both depend on it being set by the constructor.
     */
    private CustomPopWindow popWindow;
    //上一次错误弹窗显示时间
    private long lastQuantityErrorToastShow = System.currentTimeMillis();
    //上一次超过最大数量错误弹窗显示时间
    private long lastQuantityExceedErrorToastShow = System.currentTimeMillis();
    //错误弹窗显示间隔
    private long errorToastShowInterval = 3 * 1000;

    //用户信息——布局
    private LinearLayout llCustomerInfoLayout;
    //用户信息——关闭
    private ImageView ivCustomerInfoClose;
    /**
     * Scroll container that handleLogic scrolls back to the top once all views are bound.
     */
    private ScrollView svCustomerInfo;
    //用户信息——查询关键字输入
    private ChatEditText etCustomerInfoSearchKeyInput;
    //用户信息——查询关键字搜索
    private ImageView ivCustomerInfoKeySearch;
    //用户信息——用户姓名
    private TextView tvCustomerInfoName;
    //用户信息——电话
    private TextView tvCustomerInfoPhone;
    //用户信息——性别
    private TextView tvCustomerInfoGender;
    //用户信息——生日
    private TextView tvCustomerInfoBirthday;
    //用户信息——版块
    private TextView tvCustomerInfoService;
    //用户信息——退单率
    private TextView tvCustomerInfoRefundOrderRate;
    //用户信息——总订单数
    private TextView tvCustomerInfoTotalCOrders;
    //用户信息——总订单金额
    private TextView tvCustomerInfoTotalCAmount;
    //用户信息——喜好禁忌
    private TextView tvCustomerInfoEnjoyUnlike;
    //用户信息——上次光顾菜式
    private TextView tvCustomerInfoLastMeal;
    //用户信息——分组
    private TextView tvCustomerInfoGroup;
    //用户信息——公司
    private TextView tvCustomerInfoCompany;
    //用户信息——默认收货址
    private TextView tvCustomerInfoAddress;
    //用户信息——不良记录
    private TextView tvCustomerInfoBadRecord;
    //用户订单
    private ExpandableListViewForScrollView lvCustomerInfoOrders;
    //用户订单-适配器
    private CustomerOrderExpandableAdapter customerOrderExpandableAdapter;
    //用户信息——清空
    private TextView tvCustomerInfoClear;
    //用户信息——查询加载
    private FrameLayout flCustomerInfoQueryLoading;


    //smiDish接口实现
    private SMIDishPImpl smiDishP;

    //用户信息响应事件
    private OnCustomerInfoEventListener customerInfoEventListener;

    //当前用户
    private Customer curCustomer;

    //----------监听事件
    //用户信息响应事件
    public interface OnCustomerInfoEventListener {
        /**
         * 用户信息改变
         *
         * @param curCustomer
         */
        void customerInfoChange(Customer curCustomer);
    }

    /**
     * The listener hears about changes from a successful search and from the clear button; calling
     * setCustomer directly from outside does not notify it.
     */
    public void setCustomerInfoEventListener(OnCustomerInfoEventListener customerInfoEventListener) {
        this.customerInfoEventListener = customerInfoEventListener;
    }

    /**
     * 构造函数
     *
     * @param context 窗口上下文
     */
    public CustomerInfoPopWindow(Context context) {
        // Context must be an AppCompatActivity, because the constructor later casts it to reach
        // the window's decor view as the popup anchor.
        super(context);

        // Inflated with no parent, so the root's layout parameters are not applied; the popup size
        // comes from the explicit dimensions given to the builder below.
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_customer_info, null);
        // Views must be bound and wired before the window is built, since handleLogic already
        // fills the fields and sets the empty order adapter.
        handleLogic(contentView);
        // Sized from the dp_420 by dp_650 dimension resources and shown centred over the
        // activity's decor view with zero offsets.
        popWindow = (new PopupWindowBuilder(context))
                .setView(contentView)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_420),
                        context.getResources().getDimensionPixelOffset(R.dimen.dp_650))
                .create().showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * 视图逻辑处理
     *
     * @param contentView 窗口内容对象
     */
    @SuppressLint("ClickableViewAccessibility,SetTextI18n")
    private void handleLogic(View contentView) {

        // The inflated view's context is captured here and reused by the click handlers and the
        // search request.
        Context context = contentView.getContext();

        //用户信息——布局
        llCustomerInfoLayout = contentView.findViewById(R.id.llCustomerInfoLayout);
        //用户信息——关闭
        ivCustomerInfoClose = contentView.findViewById(R.id.ivCustomerInfoClose);
        svCustomerInfo = contentView.findViewById(R.id.svCustomerInfo);
        //用户信息——查询关键字输入
        etCustomerInfoSearchKeyInput = contentView.findViewById(R.id.etCustomerInfoSearchKeyInput);
        //用户信息——查询关键字搜索
        ivCustomerInfoKeySearch = contentView.findViewById(R.id.ivCustomerInfoKeySearch);
        //用户信息——用户姓名
        tvCustomerInfoName = contentView.findViewById(R.id.tvCustomerInfoName);
        //用户信息——电话
        tvCustomerInfoPhone = contentView.findViewById(R.id.tvCustomerInfoPhone);
        //用户信息——性别
        tvCustomerInfoGender = contentView.findViewById(R.id.tvCustomerInfoGender);
        //用户信息——生日
        tvCustomerInfoBirthday = contentView.findViewById(R.id.tvCustomerInfoBirthday);
        //用户信息——版块
        tvCustomerInfoService = contentView.findViewById(R.id.tvCustomerInfoService);
        //用户信息——退单率
        tvCustomerInfoRefundOrderRate = contentView.findViewById(R.id.tvCustomerInfoRefundOrderRate);
        //用户信息——总订单数
        tvCustomerInfoTotalCOrders = contentView.findViewById(R.id.tvCustomerInfoTotalCOrders);
        //用户信息——总订单金额
        tvCustomerInfoTotalCAmount = contentView.findViewById(R.id.tvCustomerInfoTotalCAmount);
        //用户信息——喜好禁忌
        tvCustomerInfoEnjoyUnlike = contentView.findViewById(R.id.tvCustomerInfoEnjoyUnlike);
        //用户信息——上次光顾菜式
        tvCustomerInfoLastMeal = contentView.findViewById(R.id.tvCustomerInfoLastMeal);
        //用户信息——分组
        tvCustomerInfoGroup = contentView.findViewById(R.id.tvCustomerInfoGroup);
        //用户信息——公司
        tvCustomerInfoCompany = contentView.findViewById(R.id.tvCustomerInfoCompany);
        //用户信息——默认收货址
        tvCustomerInfoAddress = contentView.findViewById(R.id.tvCustomerInfoAddress);
        //用户信息——不良记录
        tvCustomerInfoBadRecord = contentView.findViewById(R.id.tvCustomerInfoBadRecord);
        //用户订单
        lvCustomerInfoOrders = contentView.findViewById(R.id.lvCustomerInfoOrders);
        // Must stay after the lvCustomerInfoOrders lookup, because setCOrderShow calls straight
        // into that list; an empty array gives the list a valid but empty adapter from the start.
        setCOrderShow(context, new COrder[0]);
        //用户信息——清空
        tvCustomerInfoClear = contentView.findViewById(R.id.tvCustomerInfoClear);
        //用户信息——查询加载
        flCustomerInfoQueryLoading = contentView.findViewById(R.id.flCustomerInfoQueryLoading);


        /**
         * 点击监听事件
         */
        View.OnClickListener mOnClickListener = v -> {
            // One listener serves the search icon, clear text and close icon, told apart by view
            // id.
            switch (v.getId()) {
                //用户信息——查询关键字搜索
                case R.id.ivCustomerInfoKeySearch:
                    if (etCustomerInfoSearchKeyInput != null) {
                        // The keyword is taken as typed through StringUtil.getValue; no length or
                        // blank check happens here, so an empty keyword is still sent to the
                        // server.
                        String keyword = StringUtil.getValue(etCustomerInfoSearchKeyInput.getText());

                        //隐藏软键盘
                        InputKeyboardUtil.hideSoftInputFromWindow(context, etCustomerInfoSearchKeyInput);
                        //获取用户信息
                        getCustomerInfo(context, keyword);

                    }
                    // The keyboard is hidden before the request starts, so the loading overlay is
                    // not covered.
                    break;
                //用户信息——清空
                case R.id.tvCustomerInfoClear:
                    if (etCustomerInfoSearchKeyInput != null) {
                        // Clearing empties the search box as well as the shown customer.
                        etCustomerInfoSearchKeyInput.setText("");
                    }

                    //移除用户
                    curCustomer = null;

                    // Passing null makes setCustomer write "-" into every field and hide the order
                    // list.
                    setCustomer(curCustomer);

                    if (customerInfoEventListener != null) {
                        // The listener receives null here, which callers must treat as "no
                        // customer selected".
                        customerInfoEventListener.customerInfoChange(curCustomer);
                    }

                    break;
                //用户信息——关闭
                case R.id.ivCustomerInfoClose:
                    // Goes through the overriding dismiss(), which closes the inner popWindow as
                    // well.
                    dismiss();
                    break;
            }
        };

        /*
         * 编辑框弹出键盘事件
         */
        TextView.OnEditorActionListener onEditorActionListener = (v, actionId, event) -> {
            // Matches the soft keyboard's send or done action, or a hardware Enter key on
            // key-down; the event can be null for soft-keyboard actions, hence the null check.
            if (actionId == EditorInfo.IME_ACTION_SEND
                    || actionId == EditorInfo.IME_ACTION_DONE
                    || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {

                // Only hides the keyboard; a search still needs a tap on the search icon.
                InputKeyboardUtil.hideSoftInputFromWindow(etCustomerInfoSearchKeyInput.getContext(), etCustomerInfoSearchKeyInput);
            }
            // Always returns true, so the editor action is consumed whether or not it matched.
            return true;
        };

        ivCustomerInfoClose.setOnClickListener(mOnClickListener);
        ivCustomerInfoKeySearch.setOnClickListener(mOnClickListener);
        tvCustomerInfoClear.setOnClickListener(mOnClickListener);

        //键盘弹出事件
        etCustomerInfoSearchKeyInput.setOnEditorActionListener(onEditorActionListener);

        //滚动至顶部
        if (svCustomerInfo != null) {
            // Scrolls back to the top so the popup opens at the search box.
            svCustomerInfo.smoothScrollTo(0, 0);
        }

        // curCustomer is still null at this point, so the popup opens with every field showing "-"
        // and the order list hidden.
        setCustomer(curCustomer);

    }


    /**
     * 获取会员信息
     *
     * @param context
     * @param keyword
     */
    private void getCustomerInfo(Context context, String keyword) {

        // The presenter is created on the first search and reused after that.
        if (smiDishP == null) {
            smiDishP = new SMIDishPImpl();
        }

        // Online mode sends the user name; offline mode reads "PeopleName" instead.
        String peopleCode = SPUtil.getSPData("UserName");
        //非联机模式
        if (!SPUtil.getSPBooleanData("OnlineMode")) {
            // Offline mode sends the stored "PeopleName" value as the people code instead of
            // "UserName".
            peopleCode = SPUtil.getSPData("PeopleName");
        }

        //获取会员信息API
        smiDishP.getCustomerInfo(context, keyword, peopleCode, new ApiCallback<BaseModel<Customer>>() {
            // The search icon is disabled while a request is running, so repeated taps cannot
            // start overlapping queries.
            @Override
            public void onStart() {
                if (ivCustomerInfoKeySearch != null) {
                    ivCustomerInfoKeySearch.setEnabled(false);
                }
                // 显示加载
                if (flCustomerInfoQueryLoading != null) {
                    // The loading overlay stays visible until onFinish hides it.
                    flCustomerInfoQueryLoading.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(BaseModel<Customer> data) {
                // Three emptiness checks guard the result: the response, its data, and the
                // customer. If any of them is empty, the previously shown customer stays on screen
                // and the listener is not called.
                if (!EmptyUtils.isEmpty(data)) {
                    if (!EmptyUtils.isEmpty(data.data)) {
                        // This local shadows the field; setCustomer is what stores it in
                        // this.curCustomer.
                        Customer curCustomer = data.data;

                        if (!EmptyUtils.isEmpty(curCustomer)) {
                            setCustomer(curCustomer);

                            if (customerInfoEventListener != null) {
                                // The listener is notified only after the views show the new
                                // customer, so a listener that reads the popup sees matching data.
                                customerInfoEventListener.customerInfoChange(curCustomer);
                            }
                        }
                    }
                }
            }


            @Override
            public void onFailure(int errorNo, String strMsg) {
                // A blank server message gives only the localized error text; a message such as
                // "timeout" gives that text followed by ":timeout".
                String result = StringUtil.getValue(strMsg).trim().isEmpty() ? context.getResources().getString(R.string.get_customer_info_error) : (context.getResources().getString(R.string.get_customer_info_error) + ":" + strMsg);
                // The toast uses the custom toast layout; the customer already on screen is left
                // as it was.
                CustomToast.showShortToastSafe(context, result, R.layout.custom_view_custom_toast);
            }

            @Override
            public void onFinish() {
                if (ivCustomerInfoKeySearch != null) {
                    // The search icon is enabled again and the overlay hidden, undoing what
                    // onStart set.
                    ivCustomerInfoKeySearch.setEnabled(true);
                }

                // 隐藏加载
                if (flCustomerInfoQueryLoading != null) {
                    flCustomerInfoQueryLoading.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * 设置查询关键字输入
     *
     * @param phone
     */
    public void setPhoneTableInput(String phone) {
        if (etCustomerInfoSearchKeyInput != null) {
            // The phone value goes through StringUtil.getValue before it is written into the
            // search box; a search still needs a tap on the icon.
            etCustomerInfoSearchKeyInput.setText(StringUtil.getValue(phone));
            // Places the cursor after the last character, for example position 5 for "12345", so
            // further typing appends.
            etCustomerInfoSearchKeyInput.setSelection(StringUtil.getValue(phone).length());
        }
    }


    /**
     * 设置用户信息
     *
     * @param curCustomer
     */
    public void setCustomer(Customer curCustomer) {
        // The field is stored before any view is touched, so null clears the state even if some
        // views are missing.
        this.curCustomer = curCustomer;

        if (!EmptyUtils.isEmpty(this.curCustomer)) {
            //用户信息——用户姓名
            if (tvCustomerInfoName != null) {
                tvCustomerInfoName.setText(StringUtil.getValueDefaultAcross(this.curCustomer.customername));
            }
            //用户信息——电话
            if (tvCustomerInfoPhone != null) {
                tvCustomerInfoPhone.setText(StringUtil.getValueDefaultAcross(this.curCustomer.phone));
            }
            //用户信息——性别
            if (tvCustomerInfoGender != null) {
                // Only a value of 0 shows "男" (male); every other value, including unexpected
                // codes, shows "女" (female).
                tvCustomerInfoGender.setText((this.curCustomer.customergender == 0) ? "男" : "女");
            }
            //用户信息——生日
            if (tvCustomerInfoBirthday != null) {
                tvCustomerInfoBirthday.setText(StringUtil.getValueDefaultAcross(this.curCustomer.birthday));
            }
            //用户信息——退单率
            if (tvCustomerInfoRefundOrderRate != null) {
                // The stored rate is a fraction scaled by 100 and formatted to one decimal place,
                // so 0.125 is shown as 12.5.
                tvCustomerInfoRefundOrderRate.setText(StringUtil.getDecimalStrValue(StringUtil.getDecimalValue(this.curCustomer.cancellationrate).multiply(new BigDecimal(100)), 1));
            }
            //用户信息——版块
            if (tvCustomerInfoService != null) {
                tvCustomerInfoService.setText(StringUtil.getValueDefaultAcross(this.curCustomer.channelname));
            }
            //用户信息——总订单数
            if (tvCustomerInfoTotalCOrders != null) {
                tvCustomerInfoTotalCOrders.setText(StringUtil.getValueDefaultAcross(this.curCustomer.allordernum));
            }
            //用户信息——总订单金额
            if (tvCustomerInfoTotalCAmount != null) {
                // The total amount is formatted through getDecimalStrValue without the dash
                // default used for the text fields.
                tvCustomerInfoTotalCAmount.setText(StringUtil.getDecimalStrValue(this.curCustomer.amount));
            }
            //用户信息——喜好禁忌
            if (tvCustomerInfoEnjoyUnlike != null) {
                // The tag summary may span several lines, one per category; an empty summary falls
                // back through getValueDefaultAcross.
                tvCustomerInfoEnjoyUnlike.setText(StringUtil.getValueDefaultAcross(getCustomerEnjoyUnlike(this.curCustomer.customerTagList)));
            }
            //用户信息——上次光顾菜式
            if (tvCustomerInfoLastMeal != null) {
                tvCustomerInfoLastMeal.setText(StringUtil.getValueDefaultAcross(this.curCustomer.lastmeal));
            }
            //用户信息——分组
            if (tvCustomerInfoGroup != null) {
                tvCustomerInfoGroup.setText(StringUtil.getValueDefaultAcross(this.curCustomer.rfmfullname));
            }
            //用户信息——公司
            if (tvCustomerInfoCompany != null) {
                tvCustomerInfoCompany.setText(StringUtil.getValueDefaultAcross(this.curCustomer.customerunit));
            }
            //用户信息——默认收货址
            if (tvCustomerInfoAddress != null) {
                tvCustomerInfoAddress.setText(StringUtil.getValueDefaultAcross(this.curCustomer.address));
            }
            //用户信息——不良记录
            if (tvCustomerInfoBadRecord != null) {
                tvCustomerInfoBadRecord.setText(StringUtil.getValueDefaultAcross(this.curCustomer.badrecord));
            }
            //用户订单
            if (lvCustomerInfoOrders != null) {
                // The list is made visible again here because the empty-customer branch hides it.
                lvCustomerInfoOrders.setVisibility(View.VISIBLE);
                COrder[] tempCOrders = this.curCustomer.orderList;
                // A null order list is swapped for an empty array, so the adapter always gets an
                // array.
                tempCOrders = (tempCOrders == null) ? new COrder[0] : tempCOrders;
                setCOrderShow(lvCustomerInfoOrders.getContext(), tempCOrders);
            }
        } else {
            //用户信息——用户姓名
            if (tvCustomerInfoName != null) {
                // Every field in this branch is set to "-" so no value from the previous customer
                // stays visible.
                tvCustomerInfoName.setText("-");
            }
            //用户信息——电话
            if (tvCustomerInfoPhone != null) {
                tvCustomerInfoPhone.setText("-");
            }
            //用户信息——性别
            if (tvCustomerInfoGender != null) {
                tvCustomerInfoGender.setText("-");
            }
            //用户信息——生日
            if (tvCustomerInfoBirthday != null) {
                tvCustomerInfoBirthday.setText("-");
            }
            //用户信息——退单率
            if (tvCustomerInfoRefundOrderRate != null) {
                tvCustomerInfoRefundOrderRate.setText("-");
            }
            //用户信息——版块
            if (tvCustomerInfoService != null) {
                tvCustomerInfoService.setText("-");
            }
            //用户信息——总订单数
            if (tvCustomerInfoTotalCOrders != null) {
                tvCustomerInfoTotalCOrders.setText("-");
            }
            //用户信息——总订单金额
            if (tvCustomerInfoTotalCAmount != null) {
                tvCustomerInfoTotalCAmount.setText("-");
            }
            //用户信息——喜好禁忌
            if (tvCustomerInfoEnjoyUnlike != null) {
                tvCustomerInfoEnjoyUnlike.setText("-");
            }
            //用户信息——上次光顾菜式
            if (tvCustomerInfoLastMeal != null) {
                tvCustomerInfoLastMeal.setText("-");
            }
            //用户信息——分组
            if (tvCustomerInfoGroup != null) {
                tvCustomerInfoGroup.setText("-");
            }
            //用户信息——公司
            if (tvCustomerInfoCompany != null) {
                tvCustomerInfoCompany.setText("-");
            }
            //用户信息——默认收货址
            if (tvCustomerInfoAddress != null) {
                tvCustomerInfoAddress.setText("-");
            }
            //用户信息——不良记录
            if (tvCustomerInfoBadRecord != null) {
                tvCustomerInfoBadRecord.setText("-");
            }
            //用户订单
            if (lvCustomerInfoOrders != null) {
                // Hiding the list alone would keep the old adapter, so an empty adapter also
                // replaces the previous customer's orders.
                lvCustomerInfoOrders.setVisibility(View.GONE);
                setCOrderShow(lvCustomerInfoOrders.getContext(), new COrder[0]);
            }
        }
    }


    /**
     * 获取购买喜好
     *
     * @return
     */
    private String getCustomerEnjoyUnlike(CTag[] cTags) {
        // Tag names are gathered into one buffer per category and then joined into labelled lines
        // in the outer buffer.
        StringBuilder sb = new StringBuilder();
        StringBuilder sbEnjoy = new StringBuilder();
        StringBuilder sbUnlike = new StringBuilder();
        StringBuilder sbService = new StringBuilder();

        // A null or empty tag array skips all the work and returns an empty string.
        if (!EmptyUtils.isEmpty(cTags)) {
            //classifiy 0:喜好 1:忌口 2:服务要求
            for (CTag tag : cTags) {
                if (!EmptyUtils.isEmpty(tag)) {
                    // Tags with an empty category are skipped, and the default branch ignores any
                    // category other than 0, 1 or 2.
                    if (!EmptyUtils.isEmpty(tag.classifiy)) {
                        switch (tag.classifiy) {
                            case 0:
                                // Every name is followed by a comma, so a buffer always ends in
                                // one trailing comma that is removed below.
                                sbEnjoy.append(StringUtil.getValue(tag.tagName)).append(",");
                                break;
                            case 1:
                                sbUnlike.append(StringUtil.getValue(tag.tagName)).append(",");
                                break;
                            case 2:
                                sbService.append(StringUtil.getValue(tag.tagName)).append(",");
                                break;
                            default:
                                break;
                        }
                    }
                }
            }


            //喜好
            if (!StringUtil.getValue(sbEnjoy.toString()).trim().isEmpty()) {
                String temp = StringUtil.getValue(sbEnjoy.toString()).trim();
                // Drops the trailing comma: "spicy,fish," becomes "spicy,fish", giving the line
                // "喜好:spicy,fish".
                temp = temp.substring(0, temp.length() - 1);
                sb.append("喜好").append(":").append(temp).append("\n");
            }
            //忌口
            if (!StringUtil.getValue(sbUnlike.toString()).trim().isEmpty()) {
                String temp = StringUtil.getValue(sbUnlike.toString()).trim();
                temp = temp.substring(0, temp.length() - 1);
                // Same pattern for the dislike category; for example one tag "garlic" gives
                // "忌口:garlic" on its own line.
                sb.append("忌口").append(":").append(temp).append("\n");
            }
            //服务要求
            if (!StringUtil.getValue(sbService.toString()).trim().isEmpty()) {
                String temp = StringUtil.getValue(sbService.toString()).trim();
                temp = temp.substring(0, temp.length() - 1);
                // Same pattern for service requests, with the "服务要求" label.
                sb.append("服务要求").append(":").append(temp).append("\n");
            }
        }

        // The final trim removes the newline after the last line, so tags (0,"spicy"),(1,"garlic")
        // give "喜好:spicy\n忌口:garlic".
        return sb.toString().trim();
    }


    /**
     * 设置订单显示
     */
    private void setCOrderShow(Context context, COrder[] cOrders) {
        //创建适配器
        customerOrderExpandableAdapter = new CustomerOrderExpandableAdapter(context, cOrders);
        //设置适配器
        lvCustomerInfoOrders.setAdapter(customerOrderExpandableAdapter);
        //隐藏展开图标
        lvCustomerInfoOrders.setGroupIndicator(null);
        //屏蔽父项点击
        lvCustomerInfoOrders.setOnGroupClickListener((parent, v, groupPosition, id) -> false);
    }


    @Override
    public void dismiss() {
        // The base dismiss runs first, then the inner window is closed as well.
        super.dismiss();
        if (popWindow != null) {
            popWindow.dismiss();
            // Nulling the field makes isShowing() report false afterwards and makes a second
            // dismiss() skip the inner window.
            popWindow = null;
        }
    }

    public boolean isShowing() {
        // Reports the state of the inner window, not of the base class, and gives false once
        // dismiss() has run.
        return (popWindow != null) && popWindow.getIsShowing();
    }

}
