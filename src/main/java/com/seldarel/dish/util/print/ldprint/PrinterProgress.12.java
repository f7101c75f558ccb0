package com.seldarel.dish.util.print.ldprint;

import android.content.Context;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.landicorp.android.eptapi.device.Printer;
import com.landicorp.android.eptapi.exception.RequestException;
import com.seldarel.dish.entity.report.ThirdPayDetail;
import com.seldarel.dish.entity.report.ThirdPaySum;
import com.seldarel.dish.util.ExceptionUtil;
import com.seldarel.dish.util.data.StringUtil;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Each send method builds one Printer.Progress job and starts it right away. The progress field
 * keeps only the most recently created job, so each call replaces it.
 */
public class PrinterProgress {

    private Context context;
    private Printer printer = Printer.getInstance();
    private Printer.Progress progress;

    /**
     * Prints one summary row: pay type name, order count and amount, padded with tabs into
     * columns. Nothing is printed when thirdPaySum is empty. Exceptions thrown while printing are
     * caught here and passed to handPrintException.
     */
    private void sendPrintThirdPartyPaySumDetail(final ThirdPaySum thirdPaySum, final OnPrintResultListener listener) {
        progress = new Printer.Progress() {
            @Override
            public void doPrint(Printer printer){
                try{
                    printer.setAutoTrunc(false);
                    printer.setPrintFormat(16384,1);
                    Printer.Format format = new Printer.Format();
                    format.setHzScale(Printer.Format.HZ_SC1x1);
                    format.setHzSize(Printer.Format.HZ_DOT24x24);
                    printer.setPrintFormat(8707, 8);
                    if (!EmptyUtils.isEmpty(thirdPaySum) && !EmptyUtils.isEmpty(thirdPaySum)) {
                        format.setHzScale(Printer.Format.HZ_SC1x1);
                        format.setHzSize(Printer.Format.HZ_DOT24x24);
                        format.setAscScale(Printer.Format.ASC_SC1x1);
                        format.setAscSize(Printer.Format.AscSize.DOT24x12);
                        printer.setFormat(format);

                        String payTypeName = getPaySumName(thirdPaySum.payType);
                        printer.printMixText(format, StringUtil.getValue(payTypeName));

                        // Pads the pay type name so the count column lines up. Names longer than 6
                        // characters wrap and get 17 tabs. Lengths 5 down to 1 get 3, 5, 7, 9 and
                        // 11 tabs, two more per missing character; for example "支付宝" has 3
                        // characters, so 7 tabs. A name of exactly 6 characters, or an empty one,
                        // gets no padding.
                        if (StringUtil.getValue(payTypeName).length() > 6) {
                            printer.printMixText(format, "\n");
                            printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                        } else if (StringUtil.getValue(payTypeName).length() == 5) {
                            printer.printMixText(format, "\t\t\t");
                        } else if (StringUtil.getValue(payTypeName).length() == 4) {
                            printer.printMixText(format, "\t\t\t\t\t");
                        } else if (StringUtil.getValue(payTypeName).length() == 3) {
                            printer.printMixText(format, "\t\t\t\t\t\t\t");
                        } else if (StringUtil.getValue(payTypeName).length() == 2) {
                            printer.printMixText(format, "\t\t\t\t\t\t\t\t\t");
                        } else if (StringUtil.getValue(payTypeName).length() == 1) {
                            printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t\t");
                        }

                        String orderNum = StringUtil.getValue(thirdPaySum.num);

                        format.setHzScale(Printer.Format.HzScale.SC1x1);
                        format.setHzSize(Printer.Format.HzSize.DOT24x24);
                        format.setAscScale(Printer.Format.ASC_SC1x1);
                        format.setAscSize(Printer.Format.ASC_DOT24x12);
                        printer.setFormat(format);
                        printer.printMixText(format, StringUtil.getValue(orderNum));

                        // Count padding: 1 digit gets 11 tabs, and each extra digit gets one
                        // fewer, down to 6 tabs for 5 or more digits. For example "12" gets 10
                        // tabs.
                        int order = StringUtil.getValue(orderNum).length();
                        if (order >= 5) {
                            printer.printMixText(format, "\t\t\t\t\t\t");
                        } else if (order >= 4) {
                            printer.printMixText(format, "\t\t\t\t\t\t\t\t");
                        } else if (order >= 3) {
                            printer.printMixText(format, "\t\t\t\t\t\t\t\t\t");
                        } else if (order >= 2) {
                            printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t");
                        } else {
                            printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t\t");
                        }

                        // The amount is printed with 2 decimals, and the newline ends the row.
                        printer.printMixText(format, StringUtil.getValue(StringUtil.getDecimalIntStrValue(thirdPaySum.amount, 2)) + "\n");
                    }
                }catch (Exception e){
                    handPrintException(listener,e);
                }
            }

            @Override
            public void onFinish(int i) {
                // A finish code of 0 counts as success, and any other code as an error. The
                // listener may be null, in which case nothing is reported.
                if (i == 0) {
                    if (listener != null) listener.onPrintSuccess();
                } else {
                    if (listener != null) listener.onPrintError();
                }
            }

            @Override
            public void onCrash() {
                // Reports a disconnect separately from a print error.
                if (listener != null) listener.onPrintServerDisconnect();
            }
        };
        // If start throws RequestException, the stack trace is printed. If the message contains
        // "unlogin", ldLogin is called with context. This job is not started again after that, so
        // its row does not print.
        try {
            progress.start();
        } catch (final RequestException e) {
            ExceptionUtil.pST(e);
            final String message = e.getMessage();
            if (message.contains("unlogin")) {
                ldLogin(context);
            }
        }
    }

    /**
     * Prints a separator and the grand-total row: label, totalOrderNum and totalAmount. This
     * doPrint declares throws Exception and has no catch, so errors here are not passed to
     * handPrintException.
     */
    private void sendPrintThirdPartyPaySumTotalData(final int totalOrderNum, final BigDecimal totalAmount, final OnPrintResultListener listener) {
        progress = new Printer.Progress() {
            @Override
            public void doPrint(Printer printer) throws Exception {
                printer.setAutoTrunc(false);
                printer.setPrintFormat(16384,1);

                Printer.Format format = new Printer.Format();
                format.setHzScale(Printer.Format.HzScale.SC1x1);
                format.setHzSize(Printer.Format.HzSize.DOT24x24);
                format.setAscScale(Printer.Format.ASC_SC1x1);
                format.setAscSize(Printer.Format.ASC_DOT24x12);
                // The separator line is printed with 10 as the second argument, and the rows after
                // it with 8. Every job in this class that prints a separator uses this same pair
                // and this order.
                printer.setPrintFormat(8707, 10);
                printer.setFormat(format);
                printer.printMixText(format, "--------------------------------\n");

                format.setHzScale(Printer.Format.HzScale.SC1x1);
                format.setHzSize(Printer.Format.HzSize.DOT24x24);
                format.setAscScale(Printer.Format.ASC_SC1x1);
                format.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.setPrintFormat(8707, 8);
                printer.setFormat(format);
                printer.printMixText(format, "凭单总数"+"\t\t\t\t\t");

                printer.printMixText(format, StringUtil.getValue(totalOrderNum));
                int order = StringUtil.getValue(totalOrderNum).length();

                // Grand-total padding: 1 digit gets 11 tabs, down to 7 tabs for 5 or more digits.
                // For 5 or more digits this is one more tab than the summary rows get.
                if (order >= 5) {
                    printer.printMixText(format, "\t\t\t\t\t\t\t");
                } else if (order >= 4) {
                    printer.printMixText(format, "\t\t\t\t\t\t\t\t");
                } else if (order >= 3) {
                    printer.printMixText(format, "\t\t\t\t\t\t\t\t\t");
                } else if (order >= 2) {
                    printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t");
                } else {
                    printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t\t");
                }
                printer.printMixText(format, StringUtil.getDecimalIntStrValue(totalAmount, 2) + "\n");
            }

            @Override
            public void onFinish(int i) {
                if (i == 0) {
                    if (listener != null) listener.onPrintSuccess();
                } else {
                    if (listener != null) listener.onPrintError();
                }
            }

            @Override
            public void onCrash() {
                if (listener != null)listener.onPrintServerDisconnect();
            }
        };
        try {
            progress.start();
        } catch (final RequestException e) {
            ExceptionUtil.pST(e);
            final String message = e.getMessage();
            if (message.contains("unlogin")) {
                ldLogin(context);
            }
        }
    }

    /**
     * Prints the heading block for the detail section: a separator, the pay name on its own line,
     * then the column headings. Those headings line up with the rows only while the tab counts
     * here stay in step with the padding in sendPrintThirdPartyPaySumDetailInfo.
     */
    private void sendPrintThirdPartyPaySumDetailTitleData(final String paySumName, final OnPrintResultListener listener) {

        progress = new Printer.Progress() {
            @Override
            public void doPrint(Printer printer) throws Exception {
                printer.setAutoTrunc(false);
                printer.setPrintFormat(16384, 1);
                Printer.Format format = new Printer.Format();
                format.setHzScale(Printer.Format.HzScale.SC1x1);
                format.setHzSize(Printer.Format.HzSize.DOT24x24);
                format.setAscScale(Printer.Format.ASC_SC1x1);
                format.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.setPrintFormat(8707, 10);
                printer.setFormat(format);
                printer.printMixText(format, "--------------------------------\n");

                format.setHzScale(Printer.Format.HzScale.SC1x1);
                format.setHzSize(Printer.Format.HzSize.DOT24x24);
                format.setAscScale(Printer.Format.ASC_SC1x1);
                format.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.setPrintFormat(8707, 8);
                printer.setFormat(format);
                printer.printMixText(format, StringUtil.getValue(paySumName) + "\n");
                printer.printMixText(format, "交易时间" + "\t\t\t\t\t\t\t");
                printer.printMixText(format, "消费场景" + "\t\t\t");
                printer.printMixText(format, "金额" + "\n");
            }

            @Override
            public void onFinish(int i) {
                if (i == 0) {
                    if (listener != null) listener.onPrintSuccess();
                } else {
                    if (listener != null) listener.onPrintError();
                }
            }

            @Override
            public void onCrash() {
                if (listener != null) listener.onPrintServerDisconnect();
            }
        };
        try {
            progress.start();
        } catch (final RequestException e) {
            ExceptionUtil.pST(e);
            final String message = e.getMessage();
            if (message.contains("unlogin")) {
                ldLogin(context);
            }
        }
    }

    /**
     * Empty or null input prints nothing. Each detail becomes its own print job with its own
     * callbacks, so the listener hears once per item (for example 32 items give 32 callbacks), not
     * once for the list. Lists over 15 are walked in slices of 15, but every item is still
     * printed, in the original order.
     */
    public void sendPrintThirdPartyPaySumDetailData(ArrayList<ThirdPayDetail> thirdPayDetails, OnPrintResultListener listener) {
        if (!EmptyUtils.isEmpty(thirdPayDetails)) {
            if (thirdPayDetails.size() > 15) {
                int nums = thirdPayDetails.size();
                int pagenums = nums / 15;
                // Rounds the slice count up: 32 items give 32 / 15 = 2 with remainder 2, so 3
                // slices.
                pagenums = nums % 15 > 0 ? pagenums + 1 : pagenums;
                for (int i = 0; i < pagenums; i++) {
                    int begin = i * 15;
                    int end = (i + 1) * 15;
                    // Clamps the last slice to the list size: for 32 items the third slice is 30
                    // to 32, not 30 to 45.
                    end = (end > nums) ? nums : end;
                    // The copy does not change if thirdPayDetails changes later.
                    ArrayList<ThirdPayDetail> payDetailList = new ArrayList<>(thirdPayDetails.subList(begin, end));
                    for (int x = 0; x < payDetailList.size(); x++) {
                        sendPrintThirdPartyPaySumDetailInfo(payDetailList.get(x),listener);
                    }
                }
            } else {
                for (int i = 0; i < thirdPayDetails.size(); i++) {
                    sendPrintThirdPartyPaySumDetailInfo(thirdPayDetails.get(i),listener);
                }
            }
        }
    }
    /**
     * Prints one detail row: time, scene and amount. Nothing is printed when detail is empty.
     * Exceptions are caught here and passed to handPrintException.
     */
    private void sendPrintThirdPartyPaySumDetailInfo(final ThirdPayDetail detail, final OnPrintResultListener listener) {
        progress = new Printer.Progress() {
            @Override
            public void doPrint(Printer printer) {
                try {
                    printer.setAutoTrunc(false);
                    printer.setPrintFormat(16384, 1);
                    Printer.Format format = new Printer.Format();
                    format.setHzScale(Printer.Format.HZ_SC1x1);
                    format.setHzSize(Printer.Format.HZ_DOT24x24);
                    printer.setPrintFormat(8707, 8);
                    if (!EmptyUtils.isEmpty(detail) && !EmptyUtils.isEmpty(detail)) {
                        format.setHzScale(Printer.Format.HZ_SC1x1);
                        format.setHzSize(Printer.Format.HZ_DOT24x24);
                        format.setAscScale(Printer.Format.ASC_SC1x1);
                        format.setAscSize(Printer.Format.AscSize.DOT24x12);
                        printer.setFormat(format);

                        // A value of "-" is left as it is and printed. Any other value is parsed
                        // as "yyyy-MM-dd HH:mm:ss" and reprinted as "MM-dd HH:mm:ss". That output
                        // is 14 characters, so a parsed time normally gets one tab.
                        String payTime = StringUtil.getValueDefaultAcross(detail.payTime);
                        if (!payTime.equals("-")) {
                            payTime = TimeUtils.milliseconds2String(TimeUtils.string2Milliseconds(detail.payTime, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())), new SimpleDateFormat("MM-dd HH:mm:ss", Locale.getDefault()));
                        }
                        printer.printMixText(format, StringUtil.getValue(payTime));

                        // Pads the time so the scene column lines up. Times of 15 or more
                        // characters wrap and get 15 tabs. At 14 characters there is 1 tab, and
                        // each character fewer adds one tab, up to 14 tabs for 1 character or
                        // less. So "-" gets 14 tabs.
                        if (StringUtil.getValue(payTime).length() >= 15) {
                            printer.printMixText(format, "\n");
                            printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                        } else if (StringUtil.getValue(payTime).length() >= 14) {
                            printer.printMixText(format, "\t");
                        } else if (StringUtil.getValue(payTime).length() >= 13) {
                            printer.printMixText(format, "\t\t");
                        } else if (StringUtil.getValue(payTime).length() >= 12) {
                            printer.printMixText(format, "\t\t\t");
                        } else if (StringUtil.getValue(payTime).length() >= 11) {
                            printer.printMixText(format, "\t\t\t\t");
                        } else if (StringUtil.getValue(payTime).length() >= 10) {
                            printer.printMixText(format, "\t\t\t\t\t");
                        } else if (StringUtil.getValue(payTime).length() >= 9) {
                            printer.printMixText(format, "\t\t\t\t\t\t");
                        } else if (StringUtil.getValue(payTime).length() >= 8) {
                            printer.printMixText(format, "\t\t\t\t\t\t\t");
                        } else if (StringUtil.getValue(payTime).length() >= 7) {
                            printer.printMixText(format, "\t\t\t\t\t\t\t\t");
                        } else if (StringUtil.getValue(payTime).length() >= 6) {
                            printer.printMixText(format, "\t\t\t\t\t\t\t\t\t");
                        } else if (StringUtil.getValue(payTime).length() >= 5) {
                            printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t");
                        } else if (StringUtil.getValue(payTime).length() >= 4) {
                            printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t\t");
                        } else if (StringUtil.getValue(payTime).length() >= 3) {
                            printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t\t\t");
                        } else if (StringUtil.getValue(payTime).length() >= 2) {
                            printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t\t\t\t");
                        } else {
                            printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                        }

                        String orderType_name = getPayDetailScene(detail.orderType);

                        format.setHzScale(Printer.Format.HzScale.SC1x1);
                        format.setHzSize(Printer.Format.HzSize.DOT24x24);
                        format.setAscScale(Printer.Format.ASC_SC1x1);
                        format.setAscSize(Printer.Format.ASC_DOT24x12);
                        printer.setFormat(format);
                        printer.printMixText(format, StringUtil.getValue(orderType_name));

                        // Scene padding: 4 or more characters get 4 tabs, 3 get 5, 2 get 6, and 1
                        // or 0 get 7. For example "线下POS" has 5 characters, so 4 tabs; "付款码" has
                        // 3, so 5 tabs.
                        int order = StringUtil.getValue(orderType_name).length();
                        if (order >= 5) {
                            printer.printMixText(format, "\t\t\t\t");
                        } else if (order >= 4) {
                            printer.printMixText(format, "\t\t\t\t");
                        } else if (order >= 3) {
                            printer.printMixText(format, "\t\t\t\t\t");
                        } else if (order >= 2) {
                            printer.printMixText(format, "\t\t\t\t\t\t");
                        } else {
                            printer.printMixText(format, "\t\t\t\t\t\t\t");
                        }

                        printer.printMixText(format, StringUtil.getValue(StringUtil.getDecimalIntStrValue(detail.amount, 2)) + "\n");
                    }
                }catch (Exception e){
                    handPrintException(listener,e);
                }
            }

            @Override
            public void onFinish(int i) {
                if (i == 0) {
                    if (listener != null) listener.onPrintSuccess();
                } else {
                    if (listener != null) listener.onPrintError();
                }
            }
            @Override
            public void onCrash() {
                if (listener != null) listener.onPrintServerDisconnect();
            }
        };
        try {
            progress.start();
        } catch (final RequestException e) {
            ExceptionUtil.pST(e);
            final String message = e.getMessage();
            if (message.contains("unlogin")) {
                ldLogin(context);
            }
        }
    }

    /**
     * Prints a separator and a subtotal row. It uses the same layout as the grand total, but with
     * fewer tabs: 8 tabs for 1 digit, down to 4 for 5 or more digits.
     */
    private void sendPrintThirdPartyPaySumDetailTotalData(final int totalOrders, final BigDecimal totalAmount, final OnPrintResultListener listener) {

        progress = new Printer.Progress() {
            @Override
            public void doPrint(Printer printer) throws Exception {
                printer.setAutoTrunc(false);
                printer.setPrintFormat(16384,1);
                Printer.Format format = new Printer.Format();
                format.setHzScale(Printer.Format.HzScale.SC1x1);
                format.setHzSize(Printer.Format.HzSize.DOT24x24);
                format.setAscScale(Printer.Format.ASC_SC1x1);
                format.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.setPrintFormat(8707, 10);
                printer.setFormat(format);
                printer.printMixText(format, "--------------------------------\n");

                format.setHzScale(Printer.Format.HzScale.SC1x1);
                format.setHzSize(Printer.Format.HzSize.DOT24x24);
                format.setAscScale(Printer.Format.ASC_SC1x1);
                format.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.setPrintFormat(8707, 8);
                printer.setFormat(format);
                printer.printMixText(format, "凭单小计"+"\t\t\t\t\t\t");

                printer.printMixText(format, StringUtil.getValue(totalOrders));
                int order = StringUtil.getValue(totalOrders).length();

                if (order >= 5) {
                    printer.printMixText(format, "\t\t\t\t");
                } else if (order >= 4) {
                    printer.printMixText(format, "\t\t\t\t\t");
                } else if (order >= 3) {
                    printer.printMixText(format, "\t\t\t\t\t\t");
                } else if (order >= 2) {
                    printer.printMixText(format, "\t\t\t\t\t\t\t");
                } else {
                    printer.printMixText(format, "\t\t\t\t\t\t\t\t");
                }
                printer.printMixText(format, StringUtil.getDecimalIntStrValue(totalAmount, 2) + "\n");
            }

            @Override
            public void onFinish(int i) {
                if (i == 0) {
                    if (listener != null) listener.onPrintSuccess();
                } else {
                    if (listener != null) listener.onPrintError();
                }
            }

            @Override
            public void onCrash() {
                if (listener != null) listener.onPrintServerDisconnect();
            }
        };
        try {
            progress.start();
        } catch (final RequestException e) {
            ExceptionUtil.pST(e);
            final String message = e.getMessage();
            if (message.contains("unlogin")) {
                ldLogin(context);
            }
        }
    }

    /**
     * Prints the print time, feeds 4 lines and cuts the paper. It belongs at the end of a receipt,
     * because anything printed after it starts past the cut.
     */
    private void sendPrintThirdPartyFootData(final OnPrintResultListener listener) {

        progress = new Printer.Progress() {
            @Override
            public void doPrint(Printer printer) throws Exception {
                printer.setAutoTrunc(false);
                printer.setPrintFormat(16384,1);
                Printer.Format format = new Printer.Format();
                format.setHzScale(Printer.Format.HZ_SC1x1);
                format.setHzSize(Printer.Format.HZ_DOT24x24);
                format.setAscScale(Printer.Format.ASC_SC1x1);
                format.setAscSize(Printer.Format.ASC_DOT24x12);

                printer.setPrintFormat(8707, 8);

                printer.printMixText(format, "打印时间:");

                printer.printMixText(format, TimeUtils.getCurTimeString() + "\n");
                printer.feedLine(4);
                printer.cutPaper();
            }

            @Override
            public void onFinish(int i) {
                if (i == 0) {
                    if (listener != null) listener.onPrintSuccess();
                } else {
                    if (listener != null)listener.onPrintError();
                }
            }

            @Override
            public void onCrash() {
                if (listener != null) listener.onPrintServerDisconnect();
            }
        };
        try {
            progress.start();
        } catch (final RequestException e) {
            ExceptionUtil.pST(e);
            final String message = e.getMessage();
            if (message.contains("unlogin")) {
                ldLogin(context);
            }
        }
    }

    /**
     * Maps pay type codes 1, 2 and 4 to names. Any other code falls back to StringUtil.getValue of
     * the code itself.
     */
    private String getPaySumName(int type_value) {
        switch (type_value) {
            case 1:
                return "微信";
            case 2:
                return "支付宝";
            case 4:
                return "银行卡";
            default:
                return StringUtil.getValue(type_value);
        }
    }

    /**
     * Codes 4 and 5 share the same label. Any other code falls back to StringUtil.getValue of the
     * code.
     */
    private String getPayDetailScene(int type_value) {
        switch (type_value) {
            case 0://扫码点餐
                return "扫码点餐";
            case 1://会员
                return "会员";
            case 2://商城
                return "商城";
            case 3://线下POS
                return "线下POS";
            case 4:
            case 5:
                return "付款码";
            default:
                return StringUtil.getValue(type_value);
        }
    }

    /**
     * Callbacks come from each job's onFinish, where 0 means success and anything else means
     * error, and from onCrash, which signals a disconnect.
     */
    public interface OnPrintResultListener {
        void onPrintSuccess();
        void onPrintError();
        void onPrintServerDisconnect();
    }
}
