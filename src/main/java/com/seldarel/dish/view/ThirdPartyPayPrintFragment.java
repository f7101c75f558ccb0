/*
 * A Fragment that prints third-party payment reports for a chosen date range. Its report data, a
 * ThirdPaySumData, comes either from setThirdPaySumData or from a server request made after a
 * range is picked in the date popup. Its paySum and payList arrays are copied into lists, and
 * updatePaySumDetailData splits the list entries with status 2 into card, WX and ALI lists with
 * BigDecimal totals. The detail and summary buttons read three checkboxes and pass all of this
 * state to either PrinterProgress or V1SAidlUtil, chosen by flags stored in SPUtil. The back
 * button returns the current data and times to a listener or to ThirdPartyPaySumActivity.
 */
package com.seldarel.dish.view;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.seldarel.dish.R;
import com.seldarel.dish.entity.report.ThirdPayDetail;
import com.seldarel.dish.entity.report.ThirdPaySum;
import com.seldarel.dish.entity.report.ThirdPaySumData;
import com.seldarel.dish.net.ApiCallback;
import com.seldarel.dish.net.model.BaseModel;
import com.seldarel.dish.presenter.SMIDishPImpl;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.util.print.ldprint.PrinterProgress;
import com.seldarel.dish.util.print.vsprint.V1SAidlUtil;
import com.seldarel.dish.widget.CustomToast;
import com.seldarel.dish.widget.popwindow.BusinessReportDateTimePickerPopWindow;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class ThirdPartyPayPrintFragment extends Fragment implements View.OnClickListener {

    /**
     * Receives the back event; when it is null, onClick falls back to the hosting activity.
     */
    private OnThirdPartyPrintEventListener thirdPartyPrintEventListener;

    /**
     * Current report; null until setThirdPaySumData gets non-empty data or a fetch succeeds, and
     * devicePaySumDetailDataPrint refuses to print while it is null.
     */
    private ThirdPaySumData thirdPaySumData;
    private ArrayList<ThirdPaySum> paySums = new ArrayList<>();
    /**
     * Raw detail rows from payList; the three filtered lists below are rebuilt from this list by
     * updatePaySumDetailData.
     */
    private ArrayList<ThirdPayDetail> payDetails = new ArrayList<>();
    private ArrayList<ThirdPayDetail> cardPayDetails = new ArrayList<>();
    /**
     * Sum of the card rows' amounts; null until updatePaySumDetailData first runs, then reset to
     * zero on each run.
     */
    private BigDecimal cardPayDetailAmount;
    private ArrayList<ThirdPayDetail> wxPayDetails = new ArrayList<>();
    private BigDecimal wxPayDetailAmount;
    private ArrayList<ThirdPayDetail> aliPayDetails = new ArrayList<>();
    private BigDecimal aliPayDetailAmount;
    private SimpleDateFormat yyyy_MM_dd = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * Range bounds as given by the caller or the picker, shown as-is in the time views and sent
     * unchanged to the request and the printers.
     */
    private String startTime = "";
    private String endTime = "";

    private SMIDishPImpl smiDishP;
    /**
     * Sent as the detail argument of every getThirdPartyPaySumData request; nothing here changes
     * it from 1.
     */
    private int detail = 1;
    /**
     * Sent with every request; left as an empty string here.
     */
    private String mchntCd = "";
    private boolean isLoginTimeLosing = false;

    private BusinessReportDateTimePickerPopWindow brDateTimePickerPopWindow;

    //界面
    private ImageView ivTPPayPrintBack;
    private TextView tvTPPayPrintStartTime;
    private TextView tvTPPayPrintEndTime;
    private CheckBox ckTPPayPrintCard;
    private CheckBox ckTPPayPrintWX;
    private CheckBox ckTPPayPrintALI;
    private TextView tvTPPayPrintDetail;
    private TextView tvTPPayPrintSum;
    private LinearLayout llTPPayPrintLoading;

    /**
     * Bound to the thread that creates the fragment; onDestroy clears every callback queued on it.
     */
    private Handler handler = new Handler();

    public void setThirdPartyPrintEventListener(OnThirdPartyPrintEventListener thirdPartyPrintEventListener) {
        this.thirdPartyPrintEventListener = thirdPartyPrintEventListener;
    }

    public ThirdPartyPayPrintFragment() {
        // Required empty public constructor
    }

    /**
     * The argument Bundle is empty, so all report state must be supplied later through the public
     * setters.
     */
    public static ThirdPartyPayPrintFragment newInstance() {
        ThirdPartyPayPrintFragment fragment = new ThirdPartyPayPrintFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return viewInit(inflater, container);
    }

    /**
     * Refills the time views from the fields, so a range set through setThirdPaySumData before the
     * view existed still appears once it is inflated.
     */
    private View viewInit(LayoutInflater inflater, ViewGroup container) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_third_party_pay_print, container, false);
        ivTPPayPrintBack = view.findViewById(R.id.ivTPPayPrintBack);
        tvTPPayPrintStartTime = view.findViewById(R.id.tvTPPayPrintStartTime);
        tvTPPayPrintEndTime = view.findViewById(R.id.tvTPPayPrintEndTime);
        ckTPPayPrintCard = view.findViewById(R.id.ckTPPayPrintCard);
        ckTPPayPrintWX = view.findViewById(R.id.ckTPPayPrintWX);
        ckTPPayPrintALI = view.findViewById(R.id.ckTPPayPrintALI);
        tvTPPayPrintDetail = view.findViewById(R.id.tvTPPayPrintDetail);
        tvTPPayPrintSum = view.findViewById(R.id.tvTPPayPrintSum);
        llTPPayPrintLoading = view.findViewById(R.id.llTPPayPrintLoading);
        // Only these three views get clicks; the checkboxes are read only when printing.
        ivTPPayPrintBack.setOnClickListener(this::onClick);
        tvTPPayPrintDetail.setOnClickListener(this::onClick);
        tvTPPayPrintSum.setOnClickListener(this::onClick);
        if (tvTPPayPrintStartTime != null) {
            tvTPPayPrintStartTime.setText(StringUtil.getValue(startTime));
        }
        if (tvTPPayPrintEndTime != null) {
            tvTPPayPrintEndTime.setText(StringUtil.getValue(endTime));
        }
        return view;
    }

    @Override
    public void onDestroy() {
        // Drops any pending delayed tasks so none run after the fragment is gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (brDateTimePickerPopWindow != null) {
            // Marks the popup as having a selection before dismissing it, the same sequence used
            // when the popup is replaced.
            brDateTimePickerPopWindow.setTimeSelected(true);
            brDateTimePickerPopWindow.dismiss();
            brDateTimePickerPopWindow = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivTPPayPrintBack:
                if (thirdPartyPrintEventListener != null) {
                    // Passes back the current data and range so the receiver can restore its own
                    // view; thirdPaySumData may still be null here.
                    thirdPartyPrintEventListener.thirdPartyPrintBack(thirdPaySumData, startTime, endTime);
                } else if (getActivity() != null && getActivity() instanceof ThirdPartyPaySumActivity) {
                    ((ThirdPartyPaySumActivity) getActivity()).thirdPartyPayPrintReThirdPartyPrintBack(thirdPaySumData, startTime, endTime);
                } else {
                    // Reached only when no listener is set and the host is not
                    // ThirdPartyPaySumActivity.
                    CustomToast.showShortToastSafe(getContext(), "程序异常,请退出后重新操作", R.layout.custom_view_custom_toast);
                }
                break;
            case R.id.tvTPPayPrintDetail:
                devicePaySumDetailDataPrint(true);
                break;
            case R.id.tvTPPayPrintSum:
                devicePaySumDetailDataPrint(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Sends a detail report when printDetail is true and a summary report otherwise. Print paths:
     * with the V1S flag and the A8 flag set, it logs in to PrinterProgress and prints only if that
     * reports an A8 device. With only the V1S flag set, it prints through V1SAidlUtil, connecting
     * first if needed. Without the V1S flag, it shows the printer-not-enabled message.
     */
    private void devicePaySumDetailDataPrint(boolean printDetail) {
        boolean isV1S = SPUtil.getSPBooleanData("V1SPrint");
        boolean isA8 = SPUtil.getSPBooleanData("A8Print");
        SPUtil.getSPBooleanData("IsLDA8Lakala");
        SPUtil.getSPBooleanData("SelfHelpDevice");
        SPUtil.getSPBooleanData("SelfHelpModel");
        boolean cardIsPrint;
        // A checkbox that is not bound counts as checked, so with no view all three payment types
        // are printed.
        if (ckTPPayPrintCard != null) {
            cardIsPrint = ckTPPayPrintCard.isChecked();
        } else {
            cardIsPrint = true;
        }
        boolean wxIsPrint;
        if (ckTPPayPrintWX != null) {
            wxIsPrint = ckTPPayPrintWX.isChecked();
        } else {
            wxIsPrint = true;
        }
        boolean aliIsPrint;
        if (ckTPPayPrintALI != null) {
            aliIsPrint = ckTPPayPrintALI.isChecked();
        } else {
            aliIsPrint = true;
        }
        //没查到数据,无须打印
        if (thirdPaySumData != null && EmptyUtils.isEmpty(thirdPaySumData.paySum)) {
            CustomToast.showShortToastSafe(getContext(), "汇总数据为空,无需打印", R.layout.custom_view_custom_toast);
            return;
        }
        if (!EmptyUtils.isEmpty(thirdPaySumData)) {
            if (isV1S) {
                if (isA8) {
                    PrinterProgress printerProgress = new PrinterProgress();
                    printerProgress.ldLogin(getContext());
                    if (printerProgress.isAPOSA8()) {
                        // Sends every list and total, including ones for unchecked types; the
                        // three flags are passed alongside them. A success result shows nothing,
                        // while an error or a lost print server shows the same data-error toast.
                        printerProgress.printThirdPartyPaySumBill(getContext(), startTime, endTime, printDetail, cardIsPrint, wxIsPrint, aliIsPrint, thirdPaySumData, paySums, payDetails, cardPayDetails, cardPayDetailAmount, wxPayDetails, wxPayDetailAmount, aliPayDetails, aliPayDetailAmount, new PrinterProgress.OnPrintResultListener() {
                            @Override
                            public void onPrintSuccess() {
                            }

                            @Override
                            public void onPrintError() {
                                String info = getString(R.string.order_print_data_error);
                                CustomToast.showShortToastSafe(getContext(), info, R.layout.custom_view_custom_toast);
                            }

                            @Override
                            public void onPrintServerDisconnect() {
                                String info = getString(R.string.order_print_data_error);
                                CustomToast.showShortToastSafe(getContext(), info, R.layout.custom_view_custom_toast);
                            }
                        });
                    } else {
                        CustomToast.showShortToastSafe(getContext(), "当前非联迪A8设备,请检查设备型号配置", R.layout.custom_view_custom_toast);
                    }
                } else if (V1SAidlUtil.getInstance().isConnect()) {
                    V1SAidlUtil.getInstance().printThirdPartyPaySumBill(getContext(), startTime, endTime, printDetail, cardIsPrint, wxIsPrint, aliIsPrint, thirdPaySumData, paySums, payDetails, cardPayDetails, cardPayDetailAmount, wxPayDetails, wxPayDetailAmount, aliPayDetails, aliPayDetailAmount);
                } else {
                    // Tries to connect once and prints only if the service reports connected right
                    // away; otherwise nothing is printed and no message is shown.
                    V1SAidlUtil.getInstance().connectPrinterService(getContext());
                    if (V1SAidlUtil.getInstance().isConnect()) {
                        V1SAidlUtil.getInstance().printThirdPartyPaySumBill(getContext(), startTime, endTime, printDetail, cardIsPrint, wxIsPrint, aliIsPrint, thirdPaySumData, paySums, payDetails, cardPayDetails, cardPayDetailAmount, wxPayDetails, wxPayDetailAmount, aliPayDetails, aliPayDetailAmount);
                    }
                }
            } else {
                String info = getString(R.string.order_print_no_open);
                CustomToast.showShortToastSafe(getContext(), info, R.layout.custom_view_custom_toast);
            }
        } else {
            String info = getString(R.string.order_print_data_error);
            CustomToast.showShortToastSafe(getContext(), info, R.layout.custom_view_custom_toast);
        }
    }

    private void setLoginStatus() {
        boolean loginStatus = SPUtil.getSPBooleanData("LoginStatus");
        if (loginStatus) {
            String loginTime = SPUtil.getSPData("LoseEfficacyTime");
            if (!EmptyUtils.isEmpty(loginTime)) {
                String lastLoginTime = SPUtil.getSPData("LoseEfficacyChangeTime").trim();
                if (!EmptyUtils.isEmpty(lastLoginTime)) {
                    long loseTime = Long.parseLong(loginTime) * 60 * 1000;
                    long lastLoseLoginTimeMills = TimeUtils.string2Milliseconds(lastLoginTime) + loseTime;
                    long curTimeMills = TimeUtils.getCurTimeMills();
                    long subMills = lastLoseLoginTimeMills - curTimeMills;
                    if (subMills > 0) {
                        startLoginLoseTime(subMills);
                    } else {
                        SPUtil.setSPData("LoginStatus", false);
                        SPUtil.setSPData("WorkNumber", "");
                        SPUtil.setSPData("PeoplePwd", "");
                        SPUtil.setSPData("PeopleName", "");
                        SPUtil.setSPData("PeopleAccess", "");
                    }
                }
            }
        }
    }

    private void startLoginLoseTime(long subMills) {
        if (!isLoginTimeLosing) {
            isLoginTimeLosing = true;
            if (handler != null) {
                handler.removeCallbacks(null);
                handler.postDelayed(() -> {
                    isLoginTimeLosing = false;
                    SPUtil.setSPData("LoginStatus", false);
                    SPUtil.setSPData("WorkNumber", "");
                    SPUtil.setSPData("PeoplePwd", "");
                    SPUtil.setSPData("PeopleName", "");
                    SPUtil.setSPData("PeopleAccess", "");
                }, subMills);
            }
        }
    }

    /**
     * Rebuilds the three filtered lists and totals from payDetails. Only rows with status 2 are
     * kept, sorted by payType: 1 goes to WX, 2 to ALI and 4 to card; any other type or status is
     * skipped. Example: rows (status 2, type 1, 10.00), (status 2, type 4, 5.50) and (status 1,
     * type 2, 3.00) give WX 10.00, card 5.50 and ALI 0.
     */
    public void updatePaySumDetailData() {
        cardPayDetails.clear();
        // Totals restart at zero rather than null, so an empty or missing payDetails still yields
        // three zero totals for printing.
        cardPayDetailAmount = BigDecimal.ZERO;
        wxPayDetails.clear();
        wxPayDetailAmount = BigDecimal.ZERO;
        aliPayDetails.clear();
        aliPayDetailAmount = BigDecimal.ZERO;
        if (!EmptyUtils.isEmpty(payDetails)) {
            for (ThirdPayDetail thirdPayDetail : payDetails) {
                if (!EmptyUtils.isEmpty(thirdPayDetail)) {
                    if (thirdPayDetail.status == 2) {
                        if (thirdPayDetail.payType == 1) {
                            wxPayDetailAmount = wxPayDetailAmount.add(thirdPayDetail.amount);
                            wxPayDetails.add(thirdPayDetail);
                        } else if (thirdPayDetail.payType == 2) {
                            aliPayDetailAmount = aliPayDetailAmount.add(thirdPayDetail.amount);
                            aliPayDetails.add(thirdPayDetail);
                        } else if (thirdPayDetail.payType == 4) {
                            cardPayDetailAmount = cardPayDetailAmount.add(thirdPayDetail.amount);
                            cardPayDetails.add(thirdPayDetail);
                        }
                    }
                }
            }
        }
    }

    /**
     * Set false when a request starts and true only when it returns a non-empty report; onFinish
     * uses it to decide whether to recompute the filtered lists.
     */
    private boolean isUpdateSuccess = true;

    public void showBusinessReportDateTimePickerPopWindow() {
        // Closes any earlier popup first, so at most one picker is held at a time.
        if (brDateTimePickerPopWindow != null) {
            brDateTimePickerPopWindow.setTimeSelected(true);
            brDateTimePickerPopWindow.dismiss();
            brDateTimePickerPopWindow = null;
        }
        brDateTimePickerPopWindow = new BusinessReportDateTimePickerPopWindow(getActivity());
        brDateTimePickerPopWindow.setSingleDateShow(false, true);
        brDateTimePickerPopWindow.setOnDateTimePickFinishedListener(new BusinessReportDateTimePickerPopWindow.OnDateTimePickFinishedListener() {
            @Override
            public void dateTimePickFinish(String start, String end) {
                startTime = start;
                endTime = end;
                if (tvTPPayPrintStartTime != null) {
                    tvTPPayPrintStartTime.setText(StringUtil.getValue(startTime));
                }
                if (tvTPPayPrintEndTime != null) {
                    tvTPPayPrintEndTime.setText(StringUtil.getValue(endTime));
                }
                getThirdPartyPaySumData();
            }

            @Override
            public void dismiss(boolean requestUpdate) {

            }
        });
    }

    private void getThirdPartyPaySumData() {
        // The presenter is created on first use and then reused for later requests.
        if (smiDishP == null) {
            smiDishP = new SMIDishPImpl();
        }
        String shopId = SPUtil.getSPData("ShopId");
        // A shop ID that is missing, empty or only whitespace stops the request and shows a toast
        // instead.
        if (!EmptyUtils.isEmpty(shopId) && !StringUtil.getValue(shopId).trim().isEmpty()) {
            smiDishP.getThirdPartyPaySumData(getContext(), shopId, detail, mchntCd, startTime, endTime, new ApiCallback<BaseModel<ThirdPaySumData>>() {
                @Override
                public void onStart() {
                    isUpdateSuccess = false;
                    //显示加载动画界面
                    if (llTPPayPrintLoading != null) {
                        llTPPayPrintLoading.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onSuccess(BaseModel<ThirdPaySumData> thirdPaySumDataBaseModel) {
                    // The report is replaced even when the response carries null data; only the
                    // list copies and the success flag depend on it being non-empty.
                    thirdPaySumData = thirdPaySumDataBaseModel.data;
                    if (!EmptyUtils.isEmpty(thirdPaySumData)) {
                        isUpdateSuccess = true;
                        // An empty paySum or payList leaves the previous list in place rather than
                        // clearing it.
                        if (!EmptyUtils.isEmpty(thirdPaySumData.paySum)) {
                            paySums = new ArrayList<>(Arrays.asList(thirdPaySumData.paySum));
                        }
                        if (!EmptyUtils.isEmpty(thirdPaySumData.payList)) {
                            payDetails = new ArrayList<>(Arrays.asList(thirdPaySumData.payList));
                        }
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                }

                @Override
                public void onFinish() {
                    // Hides the loading view, then, only after a successful non-empty response,
                    // refreshes the filtered lists that printing uses.
                    if (llTPPayPrintLoading != null) {
                        llTPPayPrintLoading.setVisibility(View.GONE);
                    }
                    if (isUpdateSuccess) {
                        updatePaySumDetailData();
                    }
                }
            });
        } else {
            CustomToast.showShortToastSafe(getActivity(), "店铺ID获取异常", R.layout.custom_view_custom_toast);
        }
    }


    /**
     * Null or empty sumData keeps the current report and lists, but the range is still replaced
     * and the filtered lists are still recomputed from the existing payDetails.
     */
    public void setThirdPaySumData(ThirdPaySumData sumData, String start, String end) {
        if (!EmptyUtils.isEmpty(sumData)) {
            thirdPaySumData = sumData;
        }
        if (!EmptyUtils.isEmpty(sumData) && !EmptyUtils.isEmpty(sumData.paySum)) {
            paySums = new ArrayList<>(Arrays.asList(sumData.paySum));
        }
        if (!EmptyUtils.isEmpty(sumData) && !EmptyUtils.isEmpty(sumData.payList)) {
            payDetails = new ArrayList<>(Arrays.asList(sumData.payList));
        }
        startTime = start;
        endTime = end;
        // Skips the views while the fragment is not attached; viewInit shows the stored times
        // later.
        if (isAdded()) {
            if (tvTPPayPrintStartTime != null) {
                tvTPPayPrintStartTime.setText(StringUtil.getValue(start));
            }
            if (tvTPPayPrintEndTime != null) {
                tvTPPayPrintEndTime.setText(StringUtil.getValue(end));
            }
        }
        updatePaySumDetailData();
    }

    /**
     * Implemented by the screen that hosts this fragment; onClick calls thirdPartyPrintBack with
     * the current data and range when the back button is pressed.
     */
    public interface OnThirdPartyPrintEventListener {

        void thirdPartyPrintBack(ThirdPaySumData thirdPaySumData, String startTime, String endTime);

        void mobServerUpdate();
    }
}
