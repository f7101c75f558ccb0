/*
 * Builds the home page of the online mode: an ad banner above a grid of feature tiles. The banner
 * shows picture addresses from Constant.ads when that list has entries, and three bundled images
 * otherwise. Each tile click is mapped by view id to one method of OnlineFunctionClickListener,
 * which the host sets through the setter; with no listener set, clicks do nothing. The reservation
 * tiles are shown or hidden from a stored preference each time the view is built.
 */
package com.seldarel.dish.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.blankj.utilcode.utils.EmptyUtils;
import com.seldarel.dish.R;
import com.seldarel.dish.entity.AD;
import com.seldarel.dish.presenter.Constant;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.util.img.GlideImageLoader;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/*在线点餐首页*/
public class OnlineFunctionFragment extends Fragment implements View.OnClickListener {


    /**
     * Carousel at the top; its loader and image list are set in viewInit before start() is called.
     */
    private Banner banner;
    /**
     * These tiles and the ones below are found in viewInit. Every one except llReserveScannerAll
     * gets this fragment as its click listener; that one is only shown or hidden.
     */
    private LinearLayout llBusinessReport, llCashierHandover, llExchangeMember, llReserve, llReserveScanner,
            llReserveScannerAll, llQueue, llQuickCashier, llOrderDishes, llOrderDetailVerification, llGoodsSellOut;
    private LinearLayout llMemberAdd, llMemberRecharge, llMemberSum, llThirdPartyPaySum;

    /*--->OnLinearButtonClick*/
    private OnlineFunctionClickListener onlineFunctionClickListener;

    /**
     * Optional, and it may be set before or after the view exists, because onClick reads the field
     * at click time.
     */
    public void setOnlineFunctionClickListener(OnlineFunctionClickListener onlineFunctionClickListener) {
        this.onlineFunctionClickListener = onlineFunctionClickListener;
    }


    /**
     * Implemented by the host to act on the tiles. Most methods match one tile in onClick; for
     * example, llThirdPartyPaySum calls onPaySumClick and llExchangeMember calls
     * onMemberIntegralExchangeClick.
     */
    public interface OnlineFunctionClickListener {
        void onBusinessReportClick();

        void onCashierHandoverClick();

        void onMemberIntegralExchangeClick();

        void onOrderDishClick();

        void onQuickCashierClick();

        void onReserveClick();

        void onQueueClick();

        void onOrderDetailVerificationClick();

        void onGoodsSellOutClick();

        void onReserveScannerClick();

        void onMemberAddClick();

        void onMemberRechargeClick();

        void onMemberSumClick();

        void onPaySumClick();

        void onVerifyMobileServerError();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // These lifecycle overrides only call super and add no behaviour.
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container, since the fragment manager adds the view
        // itself; it is then wired up before being returned.
        View view = inflater.inflate(R.layout.fragment_online_function, container, false);
        viewInit(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void viewInit(View view) {
        /*初始化Banner*/
        banner = view.findViewById(R.id.bannerHomeAds);
        GlideImageLoader glideImageLoader = new GlideImageLoader();// 创建图片加载器
        banner.setImageLoader(glideImageLoader);// 将加载器作用给 Banner 轮播图
        Integer[] images = {R.drawable.banner1, R.drawable.banner2, R.drawable.banner3};// 配置需要轮播的图片数据
        // Addresses are collected from each ad's actPic through StringUtil.getValue, so two ads
        // yield a list of two addresses in the same order.
        List<String> imageUrl = new ArrayList<>();
        // When Constant.ads is null or empty, the three bundled drawables are used instead, so the
        // banner always gets a non-empty image list.
        if (!EmptyUtils.isEmpty(Constant.ads)) {
            for (AD ad : Constant.ads) imageUrl.add(StringUtil.getValue(ad.actPic));
            banner.setImages(imageUrl);
        } else {
            // Arrays.asList turns the Integer resource ids into the list that setImages takes.
            banner.setImages(Arrays.asList(images));//设置加载的数据源
        }
        banner.setIndicatorGravity(6);//设置指示符的点
        // Called last, after the loader and the images are in place.
        banner.start();// 开始加载

        llBusinessReport = view.findViewById(R.id.llBusinessReport);
        llCashierHandover = view.findViewById(R.id.llCashierHandover);
        llExchangeMember = view.findViewById(R.id.llExchangeMember);
        llOrderDishes = view.findViewById(R.id.llOrderDishes);
        llReserve = view.findViewById(R.id.llReserve);
        llReserveScannerAll = view.findViewById(R.id.llReserveScannerAll);
        llReserveScanner = view.findViewById(R.id.llReserveScanner);
        llQueue = view.findViewById(R.id.llQueue);
        llOrderDetailVerification = view.findViewById(R.id.llOrderDetailVerification);
        llThirdPartyPaySum = view.findViewById(R.id.llThirdPartyPaySum);
        llQuickCashier = view.findViewById(R.id.llQuickCashier);
        llMemberAdd = view.findViewById(R.id.llMemberAdd);
        llMemberRecharge = view.findViewById(R.id.llMemberRecharge);
        llMemberSum = view.findViewById(R.id.llMemberSum);
        llGoodsSellOut = view.findViewById(R.id.llGoodsSellOut);

        // Every click from these tiles arrives in onClick below, which dispatches on the view id.
        llBusinessReport.setOnClickListener(this);
        llCashierHandover.setOnClickListener(this);
        llExchangeMember.setOnClickListener(this);
        llOrderDishes.setOnClickListener(this);
        llReserve.setOnClickListener(this);
        llReserveScanner.setOnClickListener(this);
        llQueue.setOnClickListener(this);
        llOrderDetailVerification.setOnClickListener(this);
        llThirdPartyPaySum.setOnClickListener(this);
        llQuickCashier.setOnClickListener(this);
        llMemberAdd.setOnClickListener(this);
        llMemberRecharge.setOnClickListener(this);
        llMemberSum.setOnClickListener(this);
        llGoodsSellOut.setOnClickListener(this);

        /*点餐预约/摄像头扫码支持*/
        if (llReserve != null && llReserveScanner != null) {
            // When "OnlineReserveModel" is true, the reservation tile, the camera-scan tile and
            // their container are shown; when false, all three are removed from the layout with
            // GONE.
            boolean ore = SPUtil.getSPBooleanData("OnlineReserveModel");
            llReserveScannerAll.setVisibility(ore ? View.VISIBLE : View.GONE);
            llReserve.setVisibility(ore ? View.VISIBLE : View.GONE);
            llReserveScanner.setVisibility(ore ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View page) {
        // Ids not listed here fall through without action. Each case checks the listener first, so
        // a click before the host sets it is ignored.
        switch (page.getId()) {
            case R.id.llExchangeMember:
                if (onlineFunctionClickListener != null)
                    onlineFunctionClickListener.onMemberIntegralExchangeClick();
                break;
            case R.id.llBusinessReport:
                if (onlineFunctionClickListener != null)
                    onlineFunctionClickListener.onBusinessReportClick();
                break;
            case R.id.llCashierHandover:
                if (onlineFunctionClickListener != null)
                    onlineFunctionClickListener.onCashierHandoverClick();
                break;
            case R.id.llOrderDishes:
                if (onlineFunctionClickListener != null)
                    onlineFunctionClickListener.onOrderDishClick();
                break;
            case R.id.llQuickCashier:
                if (onlineFunctionClickListener != null)
                    onlineFunctionClickListener.onQuickCashierClick();
                break;
            case R.id.llReserve:
                if (onlineFunctionClickListener != null)
                    onlineFunctionClickListener.onReserveClick();
                break;
            case R.id.llQueue:
                if (onlineFunctionClickListener != null)
                    onlineFunctionClickListener.onQueueClick();
                break;
            case R.id.llReserveScanner:
                if (onlineFunctionClickListener != null)
                    onlineFunctionClickListener.onReserveScannerClick();
                break;
            case R.id.llMemberAdd:
                if (onlineFunctionClickListener != null)
                    onlineFunctionClickListener.onMemberAddClick();
                break;
            case R.id.llMemberRecharge:
                if (onlineFunctionClickListener != null)
                    onlineFunctionClickListener.onMemberRechargeClick();
                break;
            case R.id.llMemberSum:
                if (onlineFunctionClickListener != null)
                    onlineFunctionClickListener.onMemberSumClick();
                break;
            case R.id.llOrderDetailVerification:
                if (onlineFunctionClickListener != null)
                    onlineFunctionClickListener.onOrderDetailVerificationClick();
                break;
            case R.id.llThirdPartyPaySum:
                if (onlineFunctionClickListener != null)
                    onlineFunctionClickListener.onPaySumClick();
                break;
            case R.id.llGoodsSellOut:
                if (onlineFunctionClickListener != null)
                    onlineFunctionClickListener.onGoodsSellOutClick();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only passes the result to the superclass; this fragment handles none itself.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Always returns true and has no other effect; what true means is up to the caller.
     */
    public boolean onBackPressed() {
        return true;
    }

}
