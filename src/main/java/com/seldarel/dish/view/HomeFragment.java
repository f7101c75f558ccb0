/*
 * Builds the home screen: an ad banner plus a grid of function tiles, each of which turns a tap
 * into a HomeFunction request. onClick either forwards the request straight to the
 * OnHomeFunctionClick listener, or first opens a VerifyPopWindow whose result is forwarded later.
 * When no listener is set, most requests go to the hosting activity, cast to TableActivity,
 * through resetHomeFunctionClick. Login, online-mode and order-dish flags are read from SPUtil
 * preferences at tap time; the shop name and the reservation mode are read once, when the view is
 * built. At most one verify pop-up and one table-select pop-up are held at a time, and each is
 * dismissed before it is replaced and again in onDestroy.
 */
package com.seldarel.dish.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.seldarel.dish.R;
import com.seldarel.dish.database.DataBaseDao;
import com.seldarel.dish.entity.AD;
import com.seldarel.dish.entity.db.Tables;
import com.seldarel.dish.entity.order.AddOV;
import com.seldarel.dish.entity.web.HomeFunction;
import com.seldarel.dish.presenter.Constant;
import com.seldarel.dish.util.ExceptionUtil;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.util.img.GlideImageLoader;
import com.seldarel.dish.widget.CustomToast;
import com.seldarel.dish.widget.popwindow.TableSelectPopWindow;
import com.seldarel.dish.widget.popwindow.VerifyPopWindow;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Acts as the click listener for every tile, so all tile taps meet in onClick and are told apart
 * by view id.
 */
public class HomeFragment extends Fragment  implements View.OnClickListener {
    /**
     * Receives tile actions. When it is null, some tiles fall back to the activity through
     * resetHomeFunctionClick, while others (order resettle, the summaries, reservations, queue,
     * sell-out, logged-in coupon) then do nothing.
     */
    private OnHomeFunctionClick homeFunctionClick;

    /**
     * Tile views bound in viewInit; each has a matching id branch in onClick.
     */
    private LinearLayout llScanner , llOrderResettle , llOrderDishes , llQuickCashier , llQueryTable , llClearTable ,
            llUrgeDish  , llFreeDish , llRefundDish , llCashierHandover , llOrderList  , llMemberSum ,llMemberAdd,llMemberRecharge;
    /**
     * The current verification pop-up, replaced on each showVerifyPopWindow call and set to null
     * by verifyPopWindowDismiss.
     */
    private VerifyPopWindow verifyPopWindow;
    /**
     * Written by setLogin; onClick and showVerifyPopWindow read the LoginStatus preference
     * instead, and the local in showVerifyPopWindow shadows this field.
     */
    private boolean isLogin = false;
    /**
     * Created by setTableSelectShow; dismissed and cleared there before it is rebuilt, and again
     * in onDestroy.
     */
    private TableSelectPopWindow tableSelectPopWindow;
    private LinearLayout llOrderDetailVerification;
    private LinearLayout llThirdPartyPaySum;
    private LinearLayout llReserveOrder;
    /**
     * Reservation tiles; viewInit shows or hides them from the OnlineReserveModel preference.
     */
    private LinearLayout llReserveOrderScannerChargeOff;
    private LinearLayout llReserveOperation;
    private LinearLayout llQueue;
    private LinearLayout llCouponOrderScannerChargeOff;
    private LinearLayout llSettleAccounts;
    private LinearLayout llGoodsSellOut;
    /**
     * Header filled from the ShopName preference in viewInit.
     */
    private TextView tvHomeShopName;

    /**
     * Callbacks the host implements. This fragment passes mostly empty strings, null dishes and a
     * charge-off flag, and fills in real values only from a finished verification.
     */
    public interface OnHomeFunctionClick {
        /**
         * 点击功能调用此方法
         */
        void onFunctionClick(HomeFunction homeFunction, String mealNumber, String takeOutCellNumber, boolean isChargeOffNow, AddOV[] addOVS, String cashierID, String cashierPass);
        /**
         * 人员验证成功
         */
        void onPeopleInfoTimelinessStart();
        /**
         * 显示订单结算弹框
         */
        void onShowOrderResettlePopWindow();
        /**
         * 验证请求服务器出错
         */
        void onVerifyMobileServerError();
    }
    /**
     * Set this before the user can tap tiles; until then, taps use the activity fallback or are
     * dropped.
     */
    public void setHomeFunctionClick(OnHomeFunctionClick homeFunctionClick) {
        this.homeFunctionClick = homeFunctionClick;
    }

    /**
     * 创建fragment实例
     */
    public static HomeFragment newInstance(){
        // Returns an instance with no arguments Bundle set.
        return  new HomeFragment();
    }
    public void setOrderSn(String orderSn) {
        // The Bundle is created empty and orderSn is not put into it.
        Bundle args = new Bundle();
        // Fragment.setArguments throws IllegalStateException once the fragment is active, so call
        // this before the fragment is added.
        setArguments(args);
    }

    /**
     * Ad banner, configured and started once in viewInit.
     */
    private Banner banner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Both pop-ups are dismissed and cleared before super.onDestroy, so the fragment keeps no
        // reference to them afterwards.
        verifyPopWindowDismiss();
        if (null!=tableSelectPopWindow) {
            tableSelectPopWindow.dismiss();
            tableSelectPopWindow=null;
        }
        super.onDestroy();
    }
    /**关闭验证POP*/
    public void verifyPopWindowDismiss() {
        // The null check lets this run any number of times; clearing the field lets
        // showVerifyPopWindow and onDestroy call it without checking first.
        if (verifyPopWindow!=null) {
            verifyPopWindow.dismiss();
            verifyPopWindow=null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view= inflater.inflate(R.layout.fragment_home, container, false);
        // viewInit runs each time the view is created, so preference-driven labels and visibility
        // change only when the view is rebuilt.
        viewInit(view);
        return view;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void viewInit(View view) {

        banner = (Banner) view.findViewById(R.id.bannerHomeAds);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        // Bundled images used only when Constant.ads is empty.
        Integer[] images={R.drawable.banner1,R.drawable.banner2,R.drawable.banner3};
        ArrayList<String> imageStrings = new ArrayList<>();
        // With three ads the banner gets three strings from actPic through StringUtil.getValue.
        // With no ads it gets the three drawables above.
        if (!EmptyUtils.isEmpty(Constant.ads)) {
            for (AD ad : Constant.ads) {
                 imageStrings.add(StringUtil.getValue(ad.actPic));
            }
            banner.setImages(imageStrings);
        } else {
            banner.setImages(Arrays.asList(images));
        }
        banner.setIndicatorGravity(6);
        // Called after the loader and images are set, since start uses both.
        banner.start();

        tvHomeShopName = (TextView) view.findViewById(R.id.tvHomeShopName);

        // Each id must exist in fragment_home; a missing one leaves a null field, and the
        // setOnClickListener calls below would throw NullPointerException.
        llScanner = (LinearLayout) view.findViewById(R.id.llScanner);
        llOrderResettle  = (LinearLayout) view.findViewById(R.id.llOrderResettle);
        llOrderDishes = (LinearLayout) view.findViewById(R.id.llOrderDishes);
        llQuickCashier = (LinearLayout) view.findViewById(R.id.llQuickCashier);
        llQueryTable = (LinearLayout) view.findViewById(R.id.llQueryTable);
        llClearTable = (LinearLayout) view.findViewById(R.id.llClearTable);
        llUrgeDish = (LinearLayout) view.findViewById(R.id.llUrgeDish);
        llFreeDish = (LinearLayout) view.findViewById(R.id.llFreeDish);
        llRefundDish = (LinearLayout) view.findViewById(R.id.llRefundDish);
        llCashierHandover = (LinearLayout) view.findViewById(R.id.llCashierHandover);
        llOrderList  = (LinearLayout) view.findViewById(R.id.llOrderList);
        llMemberSum  = (LinearLayout) view.findViewById(R.id.llMemberSum);
        llMemberAdd  = (LinearLayout) view.findViewById(R.id.llMemberAdd);
        llMemberRecharge  = (LinearLayout) view.findViewById(R.id.llMemberRecharge);
        llReserveOperation  = (LinearLayout) view.findViewById(R.id.llReserveOperation);
        llOrderDetailVerification = (LinearLayout) view.findViewById(R.id.llOrderDetailVerification);
        llThirdPartyPaySum = (LinearLayout) view.findViewById(R.id.llThirdPartyPaySum);
        llReserveOrder = (LinearLayout) view.findViewById(R.id.llReserveOrder);
        llReserveOrderScannerChargeOff = (LinearLayout) view.findViewById(R.id.llReserveOrderScannerChargeOff);
        llQueue = (LinearLayout) view.findViewById(R.id.llQueue);
        llCouponOrderScannerChargeOff = (LinearLayout) view.findViewById(R.id.llCouponOrderScannerChargeOff);
        llSettleAccounts = (LinearLayout) view.findViewById(R.id.llSettleAccounts);
        llGoodsSellOut = (LinearLayout) view.findViewById(R.id.llGoodsSellOut);

        // Every tile is registered with this fragment, including llFreeDish, whose onClick branch
        // has no statements.
        llCouponOrderScannerChargeOff.setOnClickListener(this);
        llScanner.setOnClickListener(this);
        llOrderResettle.setOnClickListener(this);
        llOrderDishes.setOnClickListener(this);
        llQuickCashier.setOnClickListener(this);
        llQueryTable.setOnClickListener(this);
        llClearTable.setOnClickListener(this);
        llUrgeDish.setOnClickListener(this);
        llFreeDish.setOnClickListener(this);
        llRefundDish.setOnClickListener(this);
        llCashierHandover.setOnClickListener(this);
        llOrderList.setOnClickListener(this);
        llMemberSum.setOnClickListener(this);
        llMemberAdd.setOnClickListener(this);
        llMemberRecharge.setOnClickListener(this);
        llOrderDetailVerification.setOnClickListener(this);
        llThirdPartyPaySum.setOnClickListener(this);
        llReserveOrder.setOnClickListener(this);
        llReserveOrderScannerChargeOff.setOnClickListener(this);
        llQueue.setOnClickListener(this);
        llSettleAccounts.setOnClickListener(this);
        llGoodsSellOut.setOnClickListener(this);

        // The label is set only for a non-empty name; otherwise the layout's own text stays.
        String shopName= SPUtil.getSPData("ShopName");
        if (!EmptyUtils.isEmpty(shopName)) {
            if (null!=tvHomeShopName) {
                tvHomeShopName.setText(shopName);
            }
        }

        // INVISIBLE keeps the space of the two reservation tiles in the grid, while GONE removes
        // llReserveOperation from the layout entirely.
        if (null!=llReserveOrder&&null!=llReserveOrderScannerChargeOff) {
            boolean onlineReserveModel = SPUtil.getSPBooleanData("OnlineReserveModel");
            llReserveOrder.setVisibility(onlineReserveModel ? View.VISIBLE : View.INVISIBLE);
            llReserveOperation.setVisibility(onlineReserveModel ? View.VISIBLE : View.GONE);
            llReserveOrderScannerChargeOff.setVisibility(onlineReserveModel ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Branches fall into three kinds: forward at once, always verify first, or verify only
        // when the LoginStatus preference is false.
        int id = v.getId();
        if (id == R.id.llScanner) {
            //扫码入场
            if (homeFunctionClick != null) {
                // Scanning forwards directly with isChargeOffNow true and no verification.
                homeFunctionClick.onFunctionClick(HomeFunction.SCANNER, "", "", true, null, "","");
            } else {
                resetHomeFunctionClick(HomeFunction.SCANNER, "", "", true, null, "","");
            }

        } else if (id == R.id.llOrderDishes) {
            //点单
                showVerifyPopWindow(HomeFunction.ORDER_DISHES);

        }
        else if (id == R.id.llQuickCashier) {
            //快速收银
            if (SPUtil.getSPBooleanData("LoginStatus")) {
                // When logged in, quick cashier skips verification and sends cashierID "-1"; when
                // logged out it opens the verify pop-up instead.
                if (homeFunctionClick != null) {
                    homeFunctionClick.onFunctionClick(HomeFunction.QUICK_CASHIER, "", "", true, null, "-1","");
                } else {
                    resetHomeFunctionClick(HomeFunction.QUICK_CASHIER, "", "", true, null, "-1","");
                }
            } else {
                showVerifyPopWindow(HomeFunction.QUICK_CASHIER);
            }

        } else if (id == R.id.llQueryTable) {
            //查询台位
                DataBaseDao.getInstance(getContext());
            // Query table always asks for verification, whatever the login state.
            showVerifyPopWindow(HomeFunction.QUERY_TABLE);

        } else if (id == R.id.llClearTable) {
            //清台
            showVerifyPopWindow(HomeFunction.CLEAR_TABLE);

        } else if (id == R.id.llOrderResettle) {
            //订单结算
            if (homeFunctionClick!=null) {
                // Order resettle opens the listener's own pop-up; nothing happens without a
                // listener.
                homeFunctionClick.onShowOrderResettlePopWindow();
            }

        } else if (id == R.id.llUrgeDish) {
            //催菜
            showVerifyPopWindow(HomeFunction.URGE_DISH);

        } else if (id == R.id.llFreeDish) {
            //赠菜

        } else if (id == R.id.llRefundDish) {
            //退菜
            showVerifyPopWindow(HomeFunction.REFUND_DISH);

        } else if (id == R.id.llSettleAccounts) {
            //帮顾客结账
            showVerifyPopWindow(HomeFunction.SETTLE_ACCOUNTS);

        } else if (id == R.id.llCashierHandover) {
            //收银与交班
            if (!SPUtil.getSPBooleanData("LoginStatus")) {
                //如果未登录
                showVerifyPopWindow(HomeFunction.HADNOVER_REPORT);
            } else {
                // Handover forwards directly only when the LoginStatus preference is true;
                // otherwise it verifies first.
                if (homeFunctionClick != null) {
                    homeFunctionClick.onFunctionClick(HomeFunction.HADNOVER_REPORT, "", "", false,null, "","");
                } else {
                    resetHomeFunctionClick(HomeFunction.HADNOVER_REPORT, "", "", false, null, "","");
                }
            }

        } else if (id == R.id.llOrderList) {
            //订单列表
            if (homeFunctionClick != null) {
                // Order list and the member tiles below forward without any login check.
                homeFunctionClick.onFunctionClick(HomeFunction.ORDER_LIST, "", "", false,null, "","");
            } else {
                resetHomeFunctionClick(HomeFunction.ORDER_LIST, "", "", false, null, "","");
            }
        }
        else if (id == R.id.llMemberAdd) {
            //办理会员
            if (homeFunctionClick != null) {
                homeFunctionClick.onFunctionClick(HomeFunction.MEMBER_ADD, "", "", false,null, "","");
            } else {
                resetHomeFunctionClick(HomeFunction.MEMBER_ADD, "", "", false, null, "","");
            }
        }
        else if (id == R.id.llMemberRecharge) {
            //会员充值
            if (homeFunctionClick != null) {
                homeFunctionClick.onFunctionClick(HomeFunction.MEMBER_RECHARGE, "", "", false,null, "","");
            } else {
                resetHomeFunctionClick(HomeFunction.MEMBER_RECHARGE, "", "", false, null, "","");
            }
        }
        else if (id == R.id.llOrderDetailVerification) {
            //订单详情核销
            if (homeFunctionClick != null) {
                // From here on, the tiles only act through the listener and have no activity
                // fallback.
                homeFunctionClick.onFunctionClick(HomeFunction.VERIFICATION_ORDER, "", "", false,null, "","");
            }
        }
        else if (id == R.id.llThirdPartyPaySum) {
                //第三方支付汇总
            if (homeFunctionClick != null) {
                homeFunctionClick.onFunctionClick(HomeFunction.PAY_SUM, "", "", false,null, "","");
            }
        }
        else if (id == R.id.llMemberSum) {
            //会员汇总
            if (homeFunctionClick != null) {
                homeFunctionClick.onFunctionClick(HomeFunction.MEMBER_SUM, "", "", false,null, "","");
            }
        }
        else if (id == R.id.llReserveOrder) {
            //预定订单
            if (homeFunctionClick != null) {
                homeFunctionClick.onFunctionClick(HomeFunction.RESERVE_ORDER, "", "", false,null, "","");
            }
        } else if (id == R.id.llReserveOrderScannerChargeOff) {
            //预定扫码核销
            if (homeFunctionClick != null) {
                homeFunctionClick.onFunctionClick(HomeFunction.RESERVE_SCANNER_ORDER_CHARGE_OFF, "", "", false,null, "","");
            }
        }
        else if (id == R.id.llGoodsSellOut) {
            //商品沽清
            if (homeFunctionClick != null) {
                homeFunctionClick.onFunctionClick(HomeFunction.GOODS_SELL_OUT, "", "", false,null, "","");
            }
        }
        else if (id == R.id.llQueue) {
            //排队取号
            if (homeFunctionClick != null) {
                homeFunctionClick.onFunctionClick(HomeFunction.QUEUE_NUMBER, "", "", false,null, "","");
            }
        }
        else if (id == R.id.llCouponOrderScannerChargeOff) {
            //优惠劵扫码核销
            if (!SPUtil.getSPBooleanData("LoginStatus")) {
                //如果未登录
                showVerifyPopWindow(HomeFunction.COUPON_VERIFICATION);
            } else {
                // When logged in, coupon verification is forwarded only through the listener; a
                // null listener drops the tap.
                if (homeFunctionClick != null) {
                    homeFunctionClick.onFunctionClick(HomeFunction.COUPON_VERIFICATION, "", "", false,null, "","");
                }
            }
        }
    }

    /**
     * Casts the host to TableActivity. A host of another type throws ClassCastException, and a
     * detached fragment has a null activity, which throws NullPointerException. Both are caught,
     * logged through ExceptionUtil.pST, and shown as a short toast.
     */
    private void resetHomeFunctionClick(HomeFunction homeFunction, String mealNumber, String takeOutCellNumber, boolean isChargeOffNow, AddOV[] ordersDishesBeen, String cashierID, String cashierPass) {
        try {
            ((TableActivity) getActivity()).setHomeFunctionClick(homeFunction, mealNumber, takeOutCellNumber, isChargeOffNow, ordersDishesBeen,cashierID,cashierPass);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            // Checked because the failure may come from detachment, when getContext is null and
            // loading the string would throw again.
            if (getContext()!=null) {
                CustomToast.showShortToastSafe(getActivity(),getContext().getResources().getString(R.string.home_function_click_error),R.layout.custom_view_custom_toast);
            }
        }
    }

    /**
     * Always dismisses the previous pop-up first, so only one verify pop-up is held. Example:
     * ORDER_DISHES with OnlineMode false and OrderDishTableAfterInput true forwards at once with
     * mealNumber "0" when logged in. Logged out, it opens the pop-up with table input disabled.
     * Every other case opens it with table input enabled.
     */
    private void showVerifyPopWindow(HomeFunction homeFunction) {
        verifyPopWindowDismiss();
        // Read from the preference at call time; this local shadows the isLogin field.
        boolean isLogin = SPUtil.getSPBooleanData("LoginStatus");
        boolean tableInputEnabled;
        if (homeFunction.getValue()==HomeFunction.ORDER_DISHES.getValue()&&!SPUtil.getSPBooleanData("OnlineMode")&&SPUtil.getSPBooleanData("OrderDishTableAfterInput")) {
            if (isLogin) {
                if (homeFunctionClick != null) {
                    homeFunctionClick.onFunctionClick(HomeFunction.ORDER_DISHES, "0", "", true, null, "","");
                } else {
                    resetHomeFunctionClick(HomeFunction.ORDER_DISHES, "0", "", true, null, "","");
                }
                return;
            }
            tableInputEnabled = false;
        } else {
            tableInputEnabled = true;
        }

        // Built with getContext, so it needs the fragment to be attached when this runs.
        verifyPopWindow = new VerifyPopWindow(getContext());
        verifyPopWindow.setHomeFunction(homeFunction,isLogin,tableInputEnabled);
        verifyPopWindow.setOnVerifyPeopleListener(new VerifyPopWindow.OnVerifyPeopleListener() {
            @Override
            public void onVerifyFinishedClick(String mobile,String mealNumber,boolean isChargeOffNow, AddOV[] ordersDishesBeen,String cashierID,String cashierPass) {
                if (homeFunctionClick != null) {
                    homeFunctionClick.onFunctionClick(homeFunction, mobile,mealNumber,isChargeOffNow,ordersDishesBeen,cashierID,cashierPass);
                } else {
                    resetHomeFunctionClick(homeFunction, mobile,mealNumber,isChargeOffNow,ordersDishesBeen,cashierID,cashierPass);
                }
            }

            @Override
            public void onVerifyMobileServerError() {
                if (homeFunctionClick != null) {
                    // Server errors reach only the listener; without one they are not reported
                    // here.
                    homeFunctionClick.onVerifyMobileServerError();
                }
            }

            @Override
            public String onVerifyTableNoChange(String code) {
                // Returns an empty string for any code.
                return "";
            }

            @Override
            public void onVerifyPeopleSucceed() {
                if (homeFunctionClick != null) {
                    // A successful check of the person's details starts the host's timeliness
                    // handling through the listener.
                    homeFunctionClick.onPeopleInfoTimelinessStart();
                }
            }
        });
    }


    /**
     * Replaces any existing table-select pop-up with a new one set to the current LoginStatus
     * preference. Its dine-in and carry-out callbacks have empty bodies, so a selection causes no
     * action in this class.
     */
    public void setTableSelectShow() {
        if (null!=tableSelectPopWindow) {
            tableSelectPopWindow.dismiss();
            tableSelectPopWindow=null;
        }
        tableSelectPopWindow = new TableSelectPopWindow(getContext());
        tableSelectPopWindow.setLogin(SPUtil.getSPBooleanData("LoginStatus"));
        tableSelectPopWindow.setTableSelectEventListener(new TableSelectPopWindow.OnTableSelectEventListener() {
            @Override
            public void onDineInTableSelect(Tables tableBean) {
            }

            @Override
            public void onCarryOutTableSelect(Tables tableBean) {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only passes the result on to the base Fragment.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Stores the flag in the field; the tile logic above reads the preference, not this field.
     */
    public void setLogin(boolean login) {
        isLogin = login;
    }

}
