package com.seldarel.dish.util.print.ldprint;

import android.content.Context;

import com.blankj.utilcode.utils.EmptyUtils;
import com.landicorp.android.eptapi.DeviceService;
import com.landicorp.android.eptapi.device.Printer;
import com.landicorp.android.eptapi.exception.RequestException;
import com.orhanobut.logger.Logger;
import com.seldarel.dish.R;
import com.seldarel.dish.entity.queue.QueueTakeData;
import com.seldarel.dish.entity.report.ThirdPayDetail;
import com.seldarel.dish.entity.report.ThirdPaySum;
import com.seldarel.dish.entity.report.ThirdPaySumData;
import com.seldarel.dish.util.ExceptionUtil;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.widget.CustomToast;

import java.math.BigDecimal;
import java.util.ArrayList;

public class PrinterProgress {
    /**
     * doPrint receives its own Printer parameter, which shadows this field inside every Progress
     * below.
     */
    private Printer  printer = Printer.getInstance();
    /**
     * Holds only the job started last: every send method overwrites it with a new Progress before
     * starting it, so earlier jobs of the same receipt are no longer referenced here.
     */
    private Printer.Progress progress;

    public interface OnPrintResultListener {
        /**
         * 打印成功
         */
        void onPrintSuccess();

        /**
         * 打印失败
         */
        void onPrintError();

        /**
         * 打印服务断开
         */
        void onPrintServerDisconnect();
    }

    /**
     * Set by the public print methods and read by ldLogin on an "unlogin" error and by
     * handPrintException. It is null until one of those public methods has run.
     */
    private Context context;

    private void sendPrintQueueTakeFootData(final QueueTakeData queueTakeData,
                                            final OnPrintResultListener listener) {
        progress = new Printer.Progress() {
            @Override
            public void doPrint(Printer printer) throws Exception {
                printer.setAutoTrunc(false);
                Printer.Format format = new Printer.Format();
                format.setHzScale(Printer.Format.HzScale.SC1x1);
                format.setHzSize(Printer.Format.HzSize.DOT24x24);
                format.setAscScale(Printer.Format.ASC_SC1x1);
                format.setAscSize(Printer.Format.AscSize.DOT24x12);
                printer.setAutoTrunc(false);
                printer.setFormat(format);
                printer.feedLine(1); //走纸
                printer.printText(Printer.Alignment.LEFT, "欢迎光临" + StringUtil.getValue(queueTakeData.shopName) + "\n");
                printer.printText(Printer.Alignment.LEFT, "酒店地址:" + StringUtil.getValue(queueTakeData.addr) + "\n");
                printer.printMixText(format, "订座电话:");
                printer.printMixText(format, StringUtil.getValue(queueTakeData.tel) + "\n");
                //温馨提示
                if (!StringUtil.getValue(queueTakeData.downTip).trim().isEmpty()) {
                    printer.printMixText(format, "备\t\t\t注:");
                    printer.setPrintFormat(8707, 9);
                    printMixLongString(printer, format, StringUtil.getValue(queueTakeData.downTip), 12);
                }
                // The final feed leaves the last text line clear of the print head.
                printer.feedLine(4); //走纸
            }

            @Override
            public void onFinish(final int i) {

                // onFinish reports 0 as success and every other code as an error. onCrash is
                // reported separately as a lost print service.
                if (i == 0) {
                    if (null != listener) {
                        listener.onPrintSuccess();
                    }
                } else {
                    if (null != listener) {
                        listener.onPrintError();
                    }
                }
            }

            @Override
            public void onCrash() {
                if (null != listener) {
                    listener.onPrintServerDisconnect();
                }
            }
        };
        try {
            progress.start();
        } catch (final RequestException e) {
            ExceptionUtil.pST(e);
            if (e.getMessage().contains("unlogin")) {
                ldLogin(context);
            }
        }
    }

    /**
     * 打印桌号牌<br/>
     */
    public void printQueueChargeTableInfo(Context context, QueueTakeData data, String mBarCode, OnPrintResultListener listener) {
        this.context = context;
        sendPrintQueueChargeTableHeaderData(data, mBarCode, listener);
        if (!EmptyUtils.isEmpty(mBarCode) && !StringUtil.getValue(mBarCode).trim().isEmpty()) {
            sendPrintQueueChargeTableData(mBarCode, listener);
        }
        sendPrintQueueChargeTableFootData(data, listener);
    }

    private void sendPrintQueueChargeTableHeaderData(final QueueTakeData queueTakeData, final String mBarCode,
                                                     final OnPrintResultListener listener) {
        progress = new Printer.Progress() {
            @Override
            public void doPrint(Printer printer) throws Exception {
                printer.setAutoTrunc(false);
                printer.setPrintFormat(16384, 1);
                //设置中文、字符参数
                Printer.Format format = new Printer.Format();
                format.setHzScale(Printer.Format.HZ_SC2x2);
                format.setHzSize(Printer.Format.HZ_DOT16x16);
                format.setAscScale(Printer.Format.ASC_SC1x2);
                format.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.setPrintFormat(8707, 10);
                printer.setFormat(format);
                //桌号牌标题
                printer.printMixText(format, "桌号牌\n\n");
                printer.printMixText(format, "餐桌号:");
                format.setHzScale(Printer.Format.HZ_SC2x2);
                format.setHzSize(Printer.Format.HZ_DOT24x24);
                format.setAscScale(Printer.Format.ASC_SC2x2);
                format.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.setPrintFormat(8707, 8);
                printer.printMixText(format, StringUtil.getValue(mBarCode) + "\n");

                format.setHzScale(Printer.Format.HZ_SC1x1);
                format.setHzSize(Printer.Format.HZ_DOT24x24);
                format.setAscScale(Printer.Format.ASC_SC1x1);
                format.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.setPrintFormat(8707, 8);
                printer.setFormat(format);
                printer.printMixText(format, "餐桌类型:");
                printer.printMixText(format, StringUtil.getValue(queueTakeData.typeName) + "\t");
                printer.printMixText(format, "就餐人数:");
                printer.printMixText(format, StringUtil.getValue(queueTakeData.peopleNum) + "\n");
                // The cashier is printed only when opMan is not blank. The newline below is always
                // printed, so the line ends either way.
                if (!StringUtil.getValue(queueTakeData.opMan).trim().isEmpty()) {
                    format.setHzScale(Printer.Format.HZ_SC1x1);
                    format.setHzSize(Printer.Format.HZ_DOT24x24);
                    format.setAscScale(Printer.Format.ASC_SC1x1);
                    format.setAscSize(Printer.Format.ASC_DOT24x12);
                    printer.printMixText(format, "\t收银员:");
                    printer.printMixText(format, StringUtil.getValue(queueTakeData.opMan));
                }
                // The format is reset to 1x1 before the separator, so the dashes keep the same
                // width whichever branch ran above.
                printer.printMixText(format, "\n");
                format.setHzScale(Printer.Format.HZ_SC1x1);
                format.setHzSize(Printer.Format.HZ_DOT24x24);
                format.setAscScale(Printer.Format.ASC_SC1x1);
                format.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.printMixText(format, "--------------------------------\n");
            }

            @Override
            public void onFinish(final int i) {

                if (i == 0) {
                    if (null != listener) {
                        listener.onPrintSuccess();
                    }
                } else {
                    if (null != listener) {
                        listener.onPrintError();
                    }
                }

            }

            @Override
            public void onCrash() {
                if (null != listener) {
                    listener.onPrintServerDisconnect();
                }
            }
        };
        try {
            progress.start();
        } catch (final RequestException e) {
            ExceptionUtil.pST(e);
            if (e.getMessage().contains("unlogin")) {
                ldLogin(context);
            }
        }
    }

    private void sendPrintQueueChargeTableData(final String mBarCode,
                                               final OnPrintResultListener listener) {
        progress = new Printer.Progress() {
            @Override
            public void doPrint(Printer printer) throws Exception {
                printer.setAutoTrunc(false);
                printer.setPrintFormat(16384, 1);
                //设置中文、字符参数
                Printer.Format format = new Printer.Format();
                format.setHzScale(Printer.Format.HZ_SC1x1);
                format.setHzSize(Printer.Format.HZ_DOT24x24);
                format.setAscScale(Printer.Format.ASC_SC1x1);
                format.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.setPrintFormat(8707, 8);
                printer.setFormat(format);
                // Repeats the caller's blank check, so the job prints nothing if it is ever
                // started with a blank code.
                if (!EmptyUtils.isEmpty(mBarCode) && !StringUtil.getValue(mBarCode).trim().isEmpty()) {
                    printer.printMixText(format, "餐桌条码:\n");
                    printer.printBarCode(Printer.Alignment.LEFT, 4, 100, StringUtil.getValue(mBarCode));
                }
            }

            @Override
            public void onFinish(final int i) {

                if (i == 0) {
                    if (null != listener) {
                        listener.onPrintSuccess();
                    }
                } else {
                    if (null != listener) {
                        listener.onPrintError();
                    }
                }
            }

            @Override
            public void onCrash() {
                if (null != listener) {
                    listener.onPrintServerDisconnect();
                }
            }
        };
        try {
            progress.start();
        } catch (final RequestException e) {
            ExceptionUtil.pST(e);
            if (e.getMessage().contains("unlogin")) {
                ldLogin(context);
            }
        }
    }

    private void sendPrintQueueChargeTableFootData(final QueueTakeData queueTakeData,
                                                   final OnPrintResultListener listener) {
        progress = new Printer.Progress() {
            @Override
            public void doPrint(Printer printer) throws Exception {
                printer.setAutoTrunc(false);
                // Same footer as the queue slip, but without the note line.
                Printer.Format format = new Printer.Format();
                format.setHzScale(Printer.Format.HzScale.SC1x1);
                format.setHzSize(Printer.Format.HzSize.DOT24x24);
                format.setAscScale(Printer.Format.ASC_SC1x1);
                format.setAscSize(Printer.Format.AscSize.DOT24x12);
                printer.setAutoTrunc(false);
                printer.setFormat(format);
                printer.feedLine(1); //走纸
                printer.printText(Printer.Alignment.LEFT, "欢迎光临" + StringUtil.getValue(queueTakeData.shopName) + "\n");
                printer.printText(Printer.Alignment.LEFT, "酒店地址:" + StringUtil.getValue(queueTakeData.addr) + "\n");
                printer.printMixText(format, "订座电话:");
                printer.printMixText(format, StringUtil.getValue(queueTakeData.tel) + "\n");
                printer.feedLine(4); //走纸
            }

            @Override
            public void onFinish(final int i) {

                if (i == 0) {
                    if (null != listener) {
                        listener.onPrintSuccess();
                    }
                } else {
                    if (null != listener) {
                        listener.onPrintError();
                    }
                }

            }

            @Override
            public void onCrash() {
                if (null != listener) {
                    listener.onPrintServerDisconnect();
                }
            }
        };
        try {
            progress.start();
        } catch (final RequestException e) {
            ExceptionUtil.pST(e);
            if (e.getMessage().contains("unlogin")) {
                ldLogin(context);
            }
        }
    }

    /**
     * 登录打印设备服务
     *
     * @param context context
     */
    public void ldLogin(Context context) {
        try {
            boolean a8 = SPUtil.getSPBooleanData("A8Print");
            if (a8 && !DeviceService.isLogin()) {
                DeviceService.login(context);
            }
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            CustomToast.showShortToastSafe(context, R.string.order_print_error_LD_unlogin,
                    R.layout.custom_view_custom_toast);
        }
    }

    /**
     * 退出打印设备服务
     */
    public void ldLoginOut() {
        boolean a8 = SPUtil.getSPBooleanData("A8Print");
        if (a8 && DeviceService.isLogin()) {
            DeviceService.logout();
        }
    }

    /**
     * 异常处理
     *
     * @param onPrintResultListener 打印回调
     * @param exception             exception
     */
    private void handPrintException(OnPrintResultListener onPrintResultListener, Exception exception) {
        ExceptionUtil.pST(exception);
        String msg = exception.getMessage();
        String str = context.getResources().getString(R.string.order_print_error) + msg;
        CustomToast.showShortToastSafe(context, str, R.layout.custom_view_custom_toast);
        if (null != onPrintResultListener) {
            onPrintResultListener.onPrintError();
        }
    }

    /**
     * 打印第三方支付汇总账单
     */
    public void printThirdPartyPaySumBill(Context context, String startTime, String endTime, boolean showDetail, boolean showBankCard, boolean showWeChat, boolean showAlipay,
                                          ThirdPaySumData thirdPaySumData, ArrayList<ThirdPaySum> thirdPaySums,
                                          ArrayList<ThirdPayDetail> schoolCardDetails, ArrayList<ThirdPayDetail> bankCardDetails, BigDecimal bigDecimal_bankCardAmount,
                                          ArrayList<ThirdPayDetail> weChatDetails, BigDecimal bigDecimal_weChatAmount,
                                          ArrayList<ThirdPayDetail> alipayDetails, BigDecimal bigDecimal_alipayAmount,
                                          OnPrintResultListener listener) {
        this.context = context;
        // Each section below is a separate print job with its own onFinish. A listener therefore
        // hears once per section (header, title, every shown row, totals, each detail block,
        // footer), not once per bill, and an error in one section does not stop the later ones
        // from being started.
        sendPrintThirdPartyPaySumHeaderData(thirdPaySumData, startTime, endTime, listener);
        sendPrintThirdPartyPaySumTitleData(listener);
        int totalCount = 0;
        BigDecimal totalAmount = BigDecimal.ZERO;
        // Totals cover only rows with status 2 whose payType is 1 (WeChat), 2 (Alipay) or 4 (bank
        // card) and whose flag is on. For example, WeChat num 3 / 10.50 and Alipay num 2 / 4.00
        // with both flags on give totalCount 5 and totalAmount 14.50. Null rows and other pay
        // types are skipped and add nothing.
        for (ThirdPaySum thirdPaySum : thirdPaySums) {
            if (!EmptyUtils.isEmpty(thirdPaySum) && thirdPaySum.status == 2
                    && ((thirdPaySum.payType == 1 && showWeChat)
                    || (thirdPaySum.payType == 2 && showAlipay)
                    || (thirdPaySum.payType == 4 && showBankCard))) {
                totalCount += thirdPaySum.num;
                totalAmount = totalAmount.add(thirdPaySum.amount);

                sendPrintThirdPartyPaySumDetail(thirdPaySum, listener);
            }
        }
        sendPrintThirdPartyPaySumTotalData(totalCount, totalAmount, listener);

        // printType counts how many detail blocks were started (0 to 3) and is only logged.
        int printType = 0;
        if (showDetail) {
            if (showWeChat) {
                sendPrintThirdPartyPaySumDetailTitleData("微信", listener);
                sendPrintThirdPartyPaySumDetailData(weChatDetails, listener);
                // The count printed is the list size (an empty list if the list is empty), while
                // the amount is the caller's BigDecimal as passed. The two are not checked against
                // each other.
                sendPrintThirdPartyPaySumDetailTotalData((EmptyUtils.isEmpty(weChatDetails) ? new ArrayList<>() : weChatDetails).size(),
                        bigDecimal_weChatAmount, listener);
                printType += 1;
            }
            if (showAlipay) {
                sendPrintThirdPartyPaySumDetailTitleData("支付宝", listener);
                sendPrintThirdPartyPaySumDetailData(alipayDetails, listener);
                sendPrintThirdPartyPaySumDetailTotalData((EmptyUtils.isEmpty(alipayDetails) ? new ArrayList<>() : alipayDetails).size(),
                        bigDecimal_alipayAmount, listener);
                printType += 1;
            }
            if (showBankCard) {
                sendPrintThirdPartyPaySumDetailTitleData("银行卡", listener);
                sendPrintThirdPartyPaySumDetailData(bankCardDetails, listener);
                sendPrintThirdPartyPaySumDetailTotalData((EmptyUtils.isEmpty(bankCardDetails) ? new ArrayList<>() : bankCardDetails).size(),
                        bigDecimal_bankCardAmount, listener);
                printType += 1;
            }
            Logger.e("增加打印代码原子性 确保顺序 ===>" + StringUtil.getValue(Integer.valueOf(printType)));
        }
        // The footer job is always started last, even when no row matched and no detail block was
        // chosen.
        sendPrintThirdPartyFootData(listener);
    }

    /**
     * @param listener 头部
     */
    private void sendPrintThirdPartyPaySumHeaderData(final ThirdPaySumData thirdPaySumData,
                                                     final String startTime, final String endTime, final OnPrintResultListener listener) {
        progress = new Printer.Progress() {
            @Override
            public void doPrint(Printer printer) throws Exception {
                printer.setAutoTrunc(false);
                printer.setPrintFormat(16384, 1);
                Printer.Format format = new Printer.Format();
                format.setHzScale(Printer.Format.HZ_SC2x2);
                format.setHzSize(Printer.Format.HZ_DOT24x24);
                format.setAscScale(Printer.Format.ASC_SC2x2);
                format.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.setPrintFormat(8707, 10);
                printer.setFormat(format);
                printer.printMixText(format, "交易汇总单\n");
                format.setHzScale(Printer.Format.HZ_SC1x1);
                format.setHzSize(Printer.Format.HZ_DOT24x24);
                format.setAscScale(Printer.Format.ASC_SC1x1);
                format.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.setPrintFormat(8707, 8);
                printer.printMixText(format, "商户名称:");
                printer.printMixText(format, StringUtil.getValue(thirdPaySumData.mchntName) + "\n");
                printer.printMixText(format, "商户号:");
                printer.printMixText(format, StringUtil.getValue(thirdPaySumData.mchntcd) + "\n");
                printer.printMixText(format, "开始时间:");
                printer.printMixText(format, StringUtil.getValue(startTime) + "\n");
                printer.printMixText(format, "结束时间:");
                printer.printMixText(format, StringUtil.getValue(endTime) + "\n");
            }

            @Override
            public void onFinish(final int i) {

                if (i == 0) {
                    if (null != listener) {
                        listener.onPrintSuccess();
                    }
                } else {
                    if (null != listener) {
                        listener.onPrintError();
                    }
                }
            }

            @Override
            public void onCrash() {
                if (null != listener) {
                    listener.onPrintServerDisconnect();
                }
            }
        };
        try {
            progress.start();
        } catch (final RequestException e) {
            ExceptionUtil.pST(e);
            if (e.getMessage().contains("unlogin")) {
                ldLogin(context);
            }
        }
    }

    /**
     * 打印第三方支付汇总  标题
     *
     * @param listener 监听
     */
    private void sendPrintThirdPartyPaySumTitleData(final OnPrintResultListener listener) {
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

                // The separator is printed at 1x1, "收款成功" at the larger 2x2 scale, and the column
                // headers at 1x1 again. The tabs in the headers set the column positions for the
                // rows printed after them.
                printer.printMixText(format, "--------------------------------\n");
                format.setHzScale(Printer.Format.HZ_SC2x2);
                format.setHzSize(Printer.Format.HZ_DOT16x16);
                format.setAscScale(Printer.Format.ASC_SC1x2);
                format.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.setPrintFormat(8707, 10);
                printer.setFormat(format);
                printer.printMixText(format, "收款成功\n");

                format.setHzScale(Printer.Format.HzScale.SC1x1);
                format.setHzSize(Printer.Format.HzSize.DOT24x24);
                format.setAscScale(Printer.Format.ASC_SC1x1);
                format.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.setPrintFormat(8707, 8);
                printer.setFormat(format);
                printer.printMixText(format, "类型\t\t\t\t\t\t\t\t");
                printer.printMixText(format, "笔数\t\t\t\t\t\t\t\t\t");
                printer.printMixText(format, "收款金额\n");

            }

            @Override
            public void onFinish(final int i) {
                if (i == 0) {
                    if (null != listener) {
                        listener.onPrintSuccess();
                    }
                } else {
                    if (null != listener) {
                        listener.onPrintError();
                    }
                }
            }

            @Override
            public void onCrash() {
                if (null != listener) {
                    listener.onPrintServerDisconnect();
                }
            }
        };
        try {
            progress.start();
        } catch (final RequestException e) {
            ExceptionUtil.pST(e);
            if (e.getMessage().contains("unlogin")) {
                ldLogin(context);
            }
        }
    }

}
