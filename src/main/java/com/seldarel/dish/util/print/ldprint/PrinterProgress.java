package com.seldarel.dish.util.print.ldprint;

import android.content.Context;
import android.os.Build;

import com.blankj.utilcode.utils.EmptyUtils;
import com.landicorp.android.eptapi.device.Printer;
import com.landicorp.android.eptapi.exception.RequestException;
import com.seldarel.dish.entity.order.MenuData;
import com.seldarel.dish.entity.print.PrintData;
import com.seldarel.dish.entity.print.PrintDetailData;
import com.seldarel.dish.takeout.entity.TOMenu;
import com.seldarel.dish.util.ExceptionUtil;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.data.StringUtil;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import com.blankj.utilcode.utils.TimeUtils;
import com.seldarel.dish.entity.print.PrintPayOffData;
import java.util.List;
import com.seldarel.dish.takeout.entity.TOOrder;
import com.seldarel.dish.takeout.entity.TOPayWay;
import com.landicorp.android.eptapi.utils.QrCode;
import com.seldarel.dish.entity.member.CardPlan;
import com.seldarel.dish.entity.report.HandoverData;
import com.seldarel.dish.entity.report.MemberReport;
import com.seldarel.dish.entity.report.WXMember;
import com.seldarel.dish.entity.report.Category;
import android.graphics.BitmapFactory;
import com.landicorp.android.eptapi.utils.ImageTransformer;
import com.seldarel.dish.entity.report.HandoverPayOff;
import com.seldarel.dish.entity.report.OnlineHandover;
import com.seldarel.dish.entity.report.Pay;
import com.seldarel.dish.entity.queue.QueueTakeData;
import com.landicorp.android.eptapi.DeviceService;
import com.orhanobut.logger.Logger;
import com.seldarel.dish.R;
import com.seldarel.dish.entity.report.ThirdPayDetail;
import com.seldarel.dish.entity.report.ThirdPaySum;
import com.seldarel.dish.entity.report.ThirdPaySumData;
import com.seldarel.dish.widget.CustomToast;
import com.seldarel.dish.entity.member.MemberPay;
import com.seldarel.dish.entity.member.MemberPayMx;

/**
 * LanDi 打印
 * Description: 重载class 写打印逻辑
 */
public class PrinterProgress {

    /**
     * Each print job reports exactly one of these outcomes.
     */
    public interface OnPrintResultListener {
        /**
         * 打印失败
         */
        void onPrintError();

        /**
         * 打印服务断开
         */
        void onPrintServerDisconnect();

        /**
         * 打印成功
         */
        void onPrintSuccess();
    }

    private static final int EM_prn_LEFT_ALIGN = 0x08;//左对齐
    private static final int EM_prn_RIGHT_ALIGN = 0x09;//右对齐
    private static final int EM_prn_MID_ALIGN = 0x0A;//居中对齐
    private static final int EM_prn_NO_ALIGN = 0x0B;//无对齐

    private Context context;
    private Printer printer = Printer.getInstance();
    private Printer.Progress progress;
    private BigDecimal menuAmount = BigDecimal.ZERO;
    private BigDecimal dsPerMealAmount = BigDecimal.ZERO;//餐标
    private BigDecimal dsNotPerMealAmount = BigDecimal.ZERO;//非餐标
    private BigDecimal cancelMenuAmount = BigDecimal.ZERO;
    private SimpleDateFormat yyyy_MM_dd = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    public boolean isAPOSA8() {
        // Any model name containing "A8" matches.
        return Build.MODEL.contains("A8");
    }

    /**
     * Prints one bill as a series of separate printer jobs: header, column titles, dish chunks,
     * returned-dish chunks, subtotal and footnote. The listener is called once for each job that
     * finishes, not once per bill.
     */
    public void printOrderDishBill(Context context, final PrintData pData, boolean isQuickPrint, OnPrintResultListener listener) {
        this.context = context;
        // The totals are fields shared by all jobs, so they are reset before each bill; otherwise
        // the quick-print subtotal would carry over the previous bill.
        menuAmount = BigDecimal.ZERO;
        dsPerMealAmount = BigDecimal.ZERO;
        dsNotPerMealAmount = BigDecimal.ZERO;
        cancelMenuAmount = BigDecimal.ZERO;
        sendPrintConsumptionHeaderData(pData, isQuickPrint, listener);
        sendPrintConsumptionDetailHeaderData(listener);
        sendPrintConsumptionDetail(pData, isQuickPrint, listener);
        sendPrintConsumptionCancelDetail(pData, isQuickPrint, listener, false);//点餐单订单详情打印退菜
        // The subtotal job reads menuAmount inside its own doPrint, so it has to be started after
        // the dish jobs that add to it.
        sendPrintConsumptionDetailFootData(pData, isQuickPrint, listener);//小计
        sendPrintFootnoteData(pData, listener);
    }

    /**
     * 消费明细
     */
    public void sendPrintConsumptionDetail(PrintData pData, boolean isQuickPrint, OnPrintResultListener listener) {
        // When the order or its detail is missing, nothing is printed and no job is started.
        if (EmptyUtils.isEmpty(pData) || EmptyUtils.isEmpty(pData.order) || EmptyUtils.isEmpty(pData.order.detail))
            return;
        //菜打印10个换行
        ArrayList<PrintDetailData[]> menuSplitList = getPrintDetailSplitData(pData.order.detail);
        // Each chunk of up to 10 dishes goes to the printer as its own job.
        for (int i = 0; i < menuSplitList.size(); i++) {
            sendPrintConsumptionMenuDetail(menuSplitList.get(i), isQuickPrint, listener);
        }
    }

    /**
     * 每页10菜打印
     *
     * @param listener
     */
    public BigDecimal sendPrintConsumptionMenuDetail(final PrintDetailData[] detailArrayList
            , boolean isQuickPrint, OnPrintResultListener listener) {
        progress = new Printer.Progress() {
            @Override
            public void doPrint(Printer printer) {
                try {
                    printer.setAutoTrunc(false);
                    printer.setPrintFormat(16384, 1);
                    Printer.Format format = new Printer.Format();
                    format.setHzScale(Printer.Format.HZ_SC1x1);
                    format.setHzSize(Printer.Format.HZ_DOT24x24);
                    printer.setPrintFormat(8707, EM_prn_LEFT_ALIGN);
                    // An empty chunk still starts a job, which then prints nothing beyond the
                    // format settings.
                    if (EmptyUtils.isEmpty(detailArrayList))
                        return;
                    for (PrintDetailData detailmendata : detailArrayList) {
                        String quantity = detailmendata.Quantity;
                        // In quick print a non-blank TOrderNum replaces Quantity, both for the
                        // zero filter and for the printed count.
                        if (isQuickPrint) {
                            if (!StringUtil.getValue(detailmendata.TOrderNum).trim().isEmpty())
                                quantity = detailmendata.TOrderNum;
                        }
                        // Rows whose quantity is blank or zero are skipped entirely and add
                        // nothing to menuAmount.
                        if (EmptyUtils.isEmpty(detailmendata) || EmptyUtils.isEmpty(quantity)
                                || !StringUtil.isStringNotZero(quantity))//0.00的数量和实际退没有数量，过滤
                            continue;
                        format.setHzScale(Printer.Format.HZ_SC1x1);
                        format.setHzSize(Printer.Format.HZ_DOT24x24);
                        format.setAscScale(Printer.Format.ASC_SC1x1);
                        format.setAscSize(Printer.Format.AscSize.DOT24x12);
                        printer.setFormat(format);
                        printer.printMixText(format, StringUtil.getValue(detailmendata.Menuname));
                        // Pads the dish name to the quantity column. For 1 to 7 characters the tab
                        // count is 17 - 2 × length, so 4 characters get 9 tabs. Longer names wrap
                        // and the new line gets 17 tabs. An empty name gets no padding.
                        if (StringUtil.getValue(detailmendata.Menuname).length() > 7) {
                            printer.printMixText(format, "\n");
                            printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                        } else if (StringUtil.getValue(detailmendata.Menuname).length() == 7) {
                            printer.printMixText(format, "\t\t\t");
                        } else if (StringUtil.getValue(detailmendata.Menuname).length() == 6) {
                            printer.printMixText(format, "\t\t\t\t\t");
                        } else if (StringUtil.getValue(detailmendata.Menuname).length() == 5) {
                            printer.printMixText(format, "\t\t\t\t\t\t\t");
                        } else if (StringUtil.getValue(detailmendata.Menuname).length() == 4) {
                            printer.printMixText(format, "\t\t\t\t\t\t\t\t\t");
                        } else if (StringUtil.getValue(detailmendata.Menuname).length() == 3) {
                            printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t\t");
                        } else if (StringUtil.getValue(detailmendata.Menuname).length() == 2) {
                            printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t\t\t\t");
                        } else if (StringUtil.getValue(detailmendata.Menuname).length() == 1) {
                            printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                        }

                        format.setHzScale(Printer.Format.HzScale.SC1x1);
                        format.setHzSize(Printer.Format.HzSize.DOT24x24);
                        format.setAscScale(Printer.Format.ASC_SC1x1);
                        format.setAscSize(Printer.Format.ASC_DOT24x12);
                        printer.setFormat(format);
                        printer.printMixText(format, StringUtil.getValue(quantity) + "*" + StringUtil.getValue(detailmendata.Unit));
                        // The "*" is not counted. "2" and "份" make 2 and get four tabs. A combined
                        // length of 3 or 4 gets two tabs, and 5 or more gets one.
                        int qutlent = StringUtil.getValue(quantity).length() + StringUtil.getValue(detailmendata.Unit).length();
                        if (qutlent >= 5) {
                            printer.printMixText(format, "\t");
                        } else if (qutlent >= 3) {
                            printer.printMixText(format, "\t\t");
                        } else {
                            printer.printMixText(format, "\t\t\t\t");
                        }
                        String amount = StringUtil.getValue(detailmendata.Amount);
                        if (isQuickPrint) {
                            String price = StringUtil.getValue(detailmendata.Price);
                            if (price.isEmpty())
                                price = "0";
                            // Quick print recomputes the amount instead of using Amount: 3 ×
                            // 12.345 = 37.035 prints as 37.04. A blank price counts as 0. A
                            // non-numeric quantity or price throws and ends the job through
                            // handPrintException.
                            amount = new BigDecimal(quantity).multiply(new BigDecimal(price))
                                    .setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                            menuAmount = menuAmount.add(new BigDecimal(amount));
                        }
                        printer.printMixText(format, StringUtil.getValue(amount) + "\n");//打印金额

                        // Blank or whitespace-only notes print no extra line.
                        if (EmptyUtils.isEmpty(detailmendata.Describe) || detailmendata.Describe.trim().isEmpty())
                            continue;
                        printMixLongSmallString(printer, format, StringUtil.getValue(detailmendata.Describe));
                    }
                } catch (Exception e) {
                    handPrintException(listener, e);
                }
            }

            @Override
            public void onFinish(int arg0) {
                // Result code 0 means the job printed; any other code reports an error.
                if (arg0 == 0) {
                    if (listener != null)
                        listener.onPrintSuccess();
                } else {
                    if (listener != null)
                        listener.onPrintError();
                }
            }

            @Override
            public void onCrash() {
                // onCrash reports a lost printer service rather than a print error.
                if (listener != null)
                    listener.onPrintServerDisconnect();
            }
        };

        try {
            // Each call builds a new job; the progress field keeps only the latest one.
            progress.start();
        } catch (RequestException e) {
            ExceptionUtil.pST(e);
            String str = e.getMessage();
            // Only the login is redone; this job is not started again. The context used is the one
            // last given to printOrderDishBill.
            if (str.contains("unlogin"))
                ldLogin(context);
        }

        return menuAmount;
    }

    /**
     * 消费明细退菜
     *
     * @param pData
     * @param isQuickPrint
     * @param listener
     * @param isRefund
     */
    public void sendPrintConsumptionCancelDetail(PrintData pData, boolean isQuickPrint
            , OnPrintResultListener listener, boolean isRefund) {
        //非快捷打印 || 不打印退款
        if (!isRefund && (!isQuickPrint || !SPUtil.getSPBooleanData("QuickPrintRefund"))
                || EmptyUtils.isEmpty(pData) || EmptyUtils.isEmpty(pData.order) || EmptyUtils.isEmpty(pData.order.cancelDetail))
            return;
        //菜打印10个换行
        ArrayList<PrintDetailData[]> menuSplitList = getPrintDetailSplitData(pData.order.cancelDetail);
        // Returned dishes print on a refund bill, or in quick print with the QuickPrintRefund setting
        // on, again in chunks of at most 10.
        for (int i = 0; i < menuSplitList.size(); i++) {
            sendPrintConsumptionCancelMenuDetail(menuSplitList.get(i), listener, isRefund);
        }
    }

    /**
     * 每页10菜进行退菜打印
     *
     * @param printCancelDetailData
     * @param listener
     * @param isRefund
     */
    public void sendPrintConsumptionCancelMenuDetail(final PrintDetailData[] printCancelDetailData,
                                                     OnPrintResultListener listener, boolean isRefund) {
        progress = new Printer.Progress() {
            @Override
            public void doPrint(Printer printer) throws Exception {
                try {
                    printer.setAutoTrunc(false);
                    printer.setPrintFormat(16384, 1);
                    Printer.Format format = new Printer.Format();
                    format.setHzScale(Printer.Format.HZ_SC1x1);
                    format.setHzSize(Printer.Format.HZ_DOT24x24);
                    printer.setPrintFormat(8707, EM_prn_LEFT_ALIGN);

                    for (PrintDetailData detailmendata : printCancelDetailData) {
                        // Unlike the dish rows, returned rows always use Quantity and print Amount
                        // as given.
                        String quantity = detailmendata.Quantity;
                        if (EmptyUtils.isEmpty(detailmendata) || EmptyUtils.isEmpty(quantity)
                                || !StringUtil.isStringNotZero(quantity))//0.00的数量和实际退没有数量，过滤
                            continue;
                        format.setHzScale(Printer.Format.HzScale.SC1x1);
                        format.setHzSize(Printer.Format.HzSize.DOT24x24);
                        format.setAscScale(Printer.Format.ASC_SC1x1);
                        format.setAscSize(Printer.Format.ASC_DOT24x12);
                        printer.setFormat(format);
                        printer.printMixText(format, StringUtil.getValue(detailmendata.Menuname));
                        // Same padding as the dish rows, except that a name over 7 characters is
                        // followed by 16 tabs on the new line.
                        if (StringUtil.getValue(detailmendata.Menuname).length() > 7) {
                            printer.printMixText(format, "\n");
                            printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                        } else if (StringUtil.getValue(detailmendata.Menuname).length() == 7) {
                            printer.printMixText(format, "\t\t\t");
                        } else if (StringUtil.getValue(detailmendata.Menuname).length() == 6) {
                            printer.printMixText(format, "\t\t\t\t\t");
                        } else if (StringUtil.getValue(detailmendata.Menuname).length() == 5) {
                            printer.printMixText(format, "\t\t\t\t\t\t\t");
                        } else if (StringUtil.getValue(detailmendata.Menuname).length() == 4) {
                            printer.printMixText(format, "\t\t\t\t\t\t\t\t\t");
                        } else if (StringUtil.getValue(detailmendata.Menuname).length() == 3) {
                            printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t\t");
                        } else if (StringUtil.getValue(detailmendata.Menuname).length() == 2) {
                            printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t\t\t\t");
                        } else if (StringUtil.getValue(detailmendata.Menuname).length() == 1) {
                            printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                        }

                        printer.printMixText(format, StringUtil.getValue(quantity) + "*" + StringUtil.getValue(detailmendata.Unit));
                        int qutlent = StringUtil.getValue(quantity).length() + StringUtil.getValue(detailmendata.Unit).length();
                        if (qutlent >= 5) {
                            printer.printMixText(format, "\t");
                        } else if (qutlent >= 3) {
                            printer.printMixText(format, "\t\t");
                        } else {
                            printer.printMixText(format, "\t\t\t\t");
                        }
                        String s = StringUtil.getValue(detailmendata.Amount);
                        if (s.isEmpty())
                            s = "0";
                        // A blank Amount counts as 0 in cancelMenuAmount and is printed as 0.
                        cancelMenuAmount = cancelMenuAmount.add(new BigDecimal(s));
                        printer.printMixText(format, StringUtil.getValue(s) + "\n");
                        // With isRefund set the dish note is left off; printOrderDishBill always
                        // passes false.
                        if (isRefund || EmptyUtils.isEmpty(detailmendata.Describe) || detailmendata.Describe.trim().isEmpty())
                            continue;
                        printMixLongSmallString(printer, format, StringUtil.getValue(detailmendata.Describe));
                    }
                } catch (Exception e) {
                    handPrintException(listener, e);
                }
            }

            @Override
            public void onFinish(int arg0) {
                if (arg0 == 0) {
                    if (listener != null)
                        listener.onPrintSuccess();
                } else {
                    if (listener != null)
                        listener.onPrintError();
                }
            }

            @Override
            public void onCrash() {
                if (listener != null)
                    listener.onPrintServerDisconnect();
            }
        };

        try {
            progress.start();
        } catch (RequestException e) {
            ExceptionUtil.pST(e);
            String str = e.getMessage();
            if (str.contains("unlogin"))
                ldLogin(context);
        }
    }

    /**
     * 消费明细底单
     *
     * @param listener
     */
    public void sendPrintConsumptionDetailFootData(PrintData pData, final boolean isQuickPrint
            , OnPrintResultListener listener) {
        progress = new Printer.Progress() {
            @Override
            public void doPrint(Printer printer) throws Exception {
                try {
                    printer.setAutoTrunc(false);
                    printer.setPrintFormat(16384, 1);
                    Printer.Format format = new Printer.Format();
                    format.setHzScale(Printer.Format.HzScale.SC1x1);
                    format.setHzSize(Printer.Format.HzSize.DOT24x24);
                    printer.setFormat(format);
                    printer.printText(Printer.Alignment.CENTER, "--------------------------------\n");
                    printer.printMixText(format, "小计");
                    printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                    // Only the amount after "小计" uses double height; the order note switches back
                    // to single size.
                    format.setHzScale(Printer.Format.HzScale.SC1x2);
                    format.setHzSize(Printer.Format.HzSize.DOT24x24);
                    format.setAscScale(Printer.Format.ASC_SC1x2);
                    format.setAscSize(Printer.Format.ASC_DOT24x12);
                    printer.setPrintFormat(8707, EM_prn_LEFT_ALIGN);
                    // menuAmount is a sum of two-decimal values, so setScale only fixes the scale
                    // and its rounding mode never applies. With no quick rows it prints 0.00.
                    if (isQuickPrint)
                        printer.printMixText(format, StringUtil.getValue(menuAmount.setScale(2, BigDecimal.ROUND_HALF_DOWN).toString()));
                    else
                        printer.printMixText(format, StringUtil.getValue(pData.order.Amount));
                    // The order note is printed only when it has non-blank text, prefixed with
                    // 总注:.
                    if (!EmptyUtils.isEmpty(pData.order) && !EmptyUtils.isEmpty(pData.order.Describe) && !pData.order.Describe.trim().isEmpty()) {
                        printer.printMixText(format, "\n");
                        format.setHzScale(Printer.Format.HzScale.SC1x1);
                        format.setHzSize(Printer.Format.HzSize.DOT24x24);
                        format.setAscScale(Printer.Format.ASC_SC1x1);
                        format.setAscSize(Printer.Format.ASC_DOT24x12);
                        printer.setFormat(format);
                        printer.printText(Printer.Alignment.LEFT, "总注:" + StringUtil.getValue(pData.order.Describe) + "\n");
                    }
                    printer.printMixText(format, "\n");
                } catch (Exception e) {
                    handPrintException(listener, e);
                }
            }

            @Override
            public void onFinish(int arg0) {
                if (arg0 == 0) {
                    if (listener != null)
                        listener.onPrintSuccess();
                } else {
                    if (listener != null)
                        listener.onPrintError();
                }
            }

            @Override
            public void onCrash() {
                if (listener != null)
                    listener.onPrintServerDisconnect();
            }
        };

        try {
            progress.start();
        } catch (RequestException e) {
            ExceptionUtil.pST(e);
            String str = e.getMessage();
            if (str.contains("unlogin"))
                ldLogin(context);
        }
    }

    public ArrayList<PrintDetailData[]> getPrintDetailSplitData(PrintDetailData[] detailData) {
        ArrayList<PrintDetailData[]> arrayList = new ArrayList<>();
        if (EmptyUtils.isEmpty(detailData))
            return arrayList;
        // Up to 10 items are returned as the same array, not a copy.
        if (detailData.length <= 10) {
            arrayList.add(detailData);
        } else {
            // Takes length / 10 + 1 chunks: 25 items give 3 chunks of 10, 10 and 5. An exact
            // multiple such as 20 also gives 3 chunks, and the last one has length 20 % 10 = 0.
            int totalPage = detailData.length / 10 + 1;
            for (int i = 0; i < totalPage; i++) {
                int nextPage = i + 1;
                PrintDetailData[] tempArray;
                if (nextPage < totalPage) {
                    tempArray = new PrintDetailData[10];
                    System.arraycopy(detailData, i * 10, tempArray, 0, 10);
                } else {
                    tempArray = new PrintDetailData[detailData.length % 10];
                    System.arraycopy(detailData, i * 10, tempArray, 0, detailData.length % 10);
                }
                arrayList.add(tempArray);
            }
        }
        return arrayList;
    }

    public ArrayList<ArrayList<MenuData>> getPrintDetailSplitData(ArrayList<MenuData> detailData) {
        ArrayList<ArrayList<MenuData>> arrayList = new ArrayList<>();
        if (EmptyUtils.isEmpty(detailData))
            return arrayList;
        if (detailData.size() <= 10) {
            // Up to 10 items return the caller's own list as the only chunk.
            arrayList.add(detailData);
        } else {
            int totalPage = detailData.size() / 10 + 1;
            for (int i = 0; i < totalPage; i++) {
                int nextPage = i + 1;
                ArrayList<MenuData> tempArray = new ArrayList<>();
                if (nextPage < totalPage) {
                    for (int k = 0; k < 10; k++) {
                        tempArray.add(detailData.get(i * 10 + k));
                    }
                } else {
                    for (int j = 0; j < detailData.size() % 10; j++) {
                        tempArray.add(detailData.get(i * 10 + j));
                    }
                }
                arrayList.add(tempArray);
            }
        }
        return arrayList;
    }

    //外卖菜品按每10个拆分
    public ArrayList<ArrayList<TOMenu>> getPrintDetailSplitData(TOMenu[] detailData) {
        ArrayList<ArrayList<TOMenu>> arrayList = new ArrayList<>();
        // The array is copied into a new list, so chunks never share the caller's array.
        ArrayList<TOMenu> detailList = new ArrayList<>(Arrays.asList(detailData));//TOMenu[]转化为ArrayList<>
        if (EmptyUtils.isEmpty(detailList))
            return arrayList;
        if (detailList.size() <= 10) {
            arrayList.add(detailList);
        } else {
            int totalPage = detailList.size() / 10 + 1;
            for (int i = 0; i < totalPage; i++) {
                int nextPage = i + 1;
                ArrayList<TOMenu> tempArray = new ArrayList<>();
                if (nextPage < totalPage) {
                    for (int k = 0; k < 10; k++) {
                        tempArray.add(detailList.get(i * 10 + k));
                    }
                } else {
                    for (int j = 0; j < detailList.size() % 10; j++) {
                        tempArray.add(detailList.get(i * 10 + j));
                    }
                }
                arrayList.add(tempArray);
            }
        }
        return arrayList;
    }

    /**
     * 消费明细表头
     *
     * @param listener
     */
    public void sendPrintConsumptionDetailHeaderData(OnPrintResultListener listener) {
        progress = new Printer.Progress() {
            @Override
            public void doPrint(Printer printer) throws Exception {
                try {
                    printer.setAutoTrunc(false);
                    printer.setPrintFormat(16384, 1);
                    Printer.Format format = new Printer.Format();
                    format.setHzScale(Printer.Format.HZ_SC1x1);
                    format.setHzSize(Printer.Format.HZ_DOT24x24);
                    // These tab counts line up with the dish rows: a 2-character name gets 13
                    // tabs, as 菜名 does here.
                    printer.printMixText(format, "菜名\t\t\t\t\t\t\t\t\t\t\t\t\t");
                    printer.printMixText(format, "数量\t\t\t\t\t");
                    printer.printMixText(format, "金额\n");
                } catch (Exception e) {
                    handPrintException(listener, e);
                }
            }

            @Override
            public void onFinish(int arg0) {
                if (arg0 == 0) {
                    if (listener != null)
                        listener.onPrintSuccess();
                } else {
                    if (listener != null)
                        listener.onPrintError();
                }
            }

            @Override
            public void onCrash() {
                if (listener != null)
                    listener.onPrintServerDisconnect();
            }
        };

        try {
            progress.start();
        } catch (RequestException e) {
            ExceptionUtil.pST(e);
            String str = e.getMessage();
            if (str.contains("unlogin"))
                ldLogin(context);
        }
    }
    // ---- 原 PrinterProgress.2.java ----
    /**
     * Prints a bill on the Landi printer as a series of Printer.Progress jobs. Each job covers one
     * section of the slip.
     */


    //消费单头部
    private void sendPrintConsumptionHeaderData(final PrintData pData, final boolean isQuickPrint, final OnPrintResultListener listener) {
        progress = new Printer.Progress() {
            @Override
            public void doPrint(Printer printer) throws Exception {
                printer.setAutoTrunc(false);//勿自动截断
                printer.setPrintFormat(0x4000, 1);
                // One Format object is reused for the whole header. Scale and size are set again
                // before each segment because every printMixText call prints with its current
                // state.
                Printer.Format fmt = new Printer.Format();
                fmt.setHzScale(Printer.Format.HZ_SC2x2);
                fmt.setHzSize(Printer.Format.HZ_DOT16x16);
                printer.setPrintFormat(0x2203, EM_prn_MID_ALIGN);
                printer.setFormat(fmt);
                if (isQuickPrint) {
                    printer.printMixText(fmt, "消费单\n");
                } else {
                    printer.printMixText(fmt, "消费分单\n");
                }

                // && binds tighter than ||, so any of the three add conditions only counts on a
                // non-quick print. A quick print never gets the add tag.
                if ((pData.isDishAdd || !EmptyUtils.isEmpty(pData.order) && StringUtil.isStringNotZero(pData.order.AddNum) || !EmptyUtils.isEmpty(pData.order) && !EmptyUtils.isEmpty(pData.order.detail) && !EmptyUtils.isEmpty(pData.order.detail[0]))&& !isQuickPrint) {
                    fmt.setHzScale(Printer.Format.HZ_SC2x2);
                    fmt.setHzSize(Printer.Format.HZ_DOT16x16);
                    fmt.setAscScale(Printer.Format.ASC_SC1x2);
                    fmt.setAscSize(Printer.Format.ASC_DOT24x12);
                    printer.setPrintFormat(0x2203, EM_prn_MID_ALIGN);
                    printer.setFormat(fmt);
                    // The order-level AddNum wins. The first detail's AddNum is used only when the
                    // order-level one is zero or empty. If neither is non-zero, no tag line is
                    // printed, even though the format was already switched.
                    if (StringUtil.isStringNotZero(pData.order.AddNum)) {
                        printer.printMixText(fmt, "[追加" + pData.order.AddNum + "]\n");
                    } else if (!EmptyUtils.isEmpty(pData.order.detail) && !EmptyUtils.isEmpty(pData.order.detail[0]) && StringUtil.isStringNotZero(pData.order.detail[0].AddNum)) {
                        printer.printMixText(fmt, "[追加" + pData.order.detail[0].AddNum + "]\n");
                    }
                }
                fmt.setHzScale(Printer.Format.HZ_SC1x1);
                fmt.setHzSize(Printer.Format.HZ_DOT24x24);
                fmt.setAscScale(Printer.Format.ASC_SC1x1);
                fmt.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.setPrintFormat(0x2203, EM_prn_LEFT_ALIGN);
                printer.printMixText(fmt, "厅名:");
                // Values are printed at double height (1x2) and their labels at normal size (1x1).
                fmt.setHzScale(Printer.Format.HZ_SC1x2);
                fmt.setHzSize(Printer.Format.HZ_DOT24x24);
                fmt.setAscScale(Printer.Format.ASC_SC1x2);
                fmt.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.printMixText(fmt, StringUtil.getValue(pData.hall.hallName));

                fmt.setHzScale(Printer.Format.HZ_SC1x1);
                fmt.setHzSize(Printer.Format.HZ_DOT24x24);
                fmt.setAscScale(Printer.Format.ASC_SC1x1);
                fmt.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.printMixText(fmt, "\t\t\t\t\t\t");
                printer.printMixText(fmt, "台名:");

                fmt.setHzScale(Printer.Format.HZ_SC1x2);
                fmt.setHzSize(Printer.Format.HZ_DOT24x24);
                fmt.setAscScale(Printer.Format.ASC_SC1x2);
                fmt.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.printMixText(fmt, StringUtil.getValue(pData.table.TableName) + "\n");

                // The serial number line appears only when ORCD has text left after trimming. The
                // number itself is printed with 2x2 Chinese characters.
                if (!EmptyUtils.isEmpty(pData.order.ORCD) && !pData.order.ORCD.trim().isEmpty()) {
                    printer.printMixText(fmt, "流水号:");
                    fmt.setHzScale(Printer.Format.HZ_SC2x2);
                    fmt.setHzSize(Printer.Format.HZ_DOT24x24);
                    fmt.setAscScale(Printer.Format.ASC_SC1x2);
                    fmt.setAscSize(Printer.Format.ASC_DOT24x12);
                    printer.printMixText(fmt, StringUtil.getValue(pData.order.ORCD) + "\n");
                }
                fmt.setHzScale(Printer.Format.HZ_SC1x1);
                fmt.setHzSize(Printer.Format.HZ_DOT24x24);
                fmt.setAscScale(Printer.Format.ASC_SC1x1);
                fmt.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.printMixText(fmt, "帐单号:" + StringUtil.getValue(pData.order.OrderID));
                printer.printMixText(fmt, "\t\t\t\t\t\t");
                printer.printMixText(fmt, "人数:" + StringUtil.getValue(pData.order.PeopleNum) + "\n");

                fmt.setHzScale(Printer.Format.HZ_SC1x1);
                fmt.setHzSize(Printer.Format.HZ_DOT24x24);
                fmt.setAscScale(Printer.Format.ASC_SC1x1);
                fmt.setAscSize(Printer.Format.ASC_DOT24x12);
                String palmId = "", printTime = "";
                // The order taker is taken from the first detail row only. The field stays empty
                // when there are no rows.
                if (!EmptyUtils.isEmpty(pData.order) && !EmptyUtils.isEmpty(pData.order.detail) && !EmptyUtils.isEmpty(pData.order.detail[0])) {
                    palmId = pData.order.detail[0].PalmID;
                }
                // Minute precision in the device's default locale, in the form yyyy-MM-dd HH:mm.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                printTime = TimeUtils.getCurTimeString(formatter);
                printer.printMixText(fmt, "点菜员:" + StringUtil.getValue(palmId) + "\t\t" + printTime + "\n");
                printer.printMixText(fmt, "点菜器编号:" + StringUtil.getValue(pData.order.POSID) + "\n");
                // A rule of 32 dashes closes the header.
                printer.printMixText(fmt, "--------------------------------\n");
            }

            @Override
            public void onFinish(int code) {
                // Code 0 means the job finished, and any other code is reported as a print error.
                // The listener is optional.
                if (code == 0) {
                    if (listener != null) {
                        listener.onPrintSuccess();
                    }
                } else {
                    if (listener != null) {
                        listener.onPrintError();
                    }
                }
            }

            @Override
            public void onCrash() {
                if (listener != null) {
                    listener.onPrintServerDisconnect();
                }
            }
        };
        try {
            progress.start();
        } catch (RequestException e) {
            ExceptionUtil.pST(e);
            String errMsg = e.getMessage();
            // Only an "unlogin" failure leads to a fresh login. Any other RequestException is only
            // logged, and this section is not started again.
            if (errMsg.contains("unlogin")) {
                ldLogin(context);
            }
        }
    }

    //页脚部分
    private void sendPrintFootnoteData(final PrintData pData, final OnPrintResultListener listener) {
        progress = new Printer.Progress() {
            @Override
            public void doPrint(Printer printer) throws Exception {
                printer.setAutoTrunc(false);//勿自动截断
                Printer.Format fmt = new Printer.Format();
                fmt.setHzScale(Printer.Format.HzScale.SC1x1);
                fmt.setHzSize(Printer.Format.HzSize.DOT24x24);
                fmt.setAscScale(Printer.Format.ASC_SC1x1);
                fmt.setAscSize(Printer.Format.AscSize.DOT24x12);
                printer.setAutoTrunc(false);//勿自动截断
                printer.setFormat(fmt);
                // One blank line separates the footer from the section above it.
                printer.feedLine(1);
                printer.printText(Printer.Alignment.LEFT, "欢迎光临" + StringUtil.getValue(pData.base.Name) + "\n");
                printer.printText(Printer.Alignment.LEFT, "酒店地址:" + StringUtil.getValue(pData.base.Addr) + "\n");
                printer.printMixText(fmt, "订座电话:");
                printer.printMixText(fmt, StringUtil.getValue(pData.base.Tel) + "\n");

                printer.printMixText(fmt, "备\t\t\t注:");
                // The remarks line prints base.Name_Eng.
                printer.printMixText(fmt, StringUtil.getValue(pData.base.Name_Eng) + "\n");
                // Four blank lines after the last text leave paper to tear off.
                printer.feedLine(4);
            }

            @Override
            public void onFinish(int code) {
                if (code == 0) {
                    if (listener != null) {
                        listener.onPrintSuccess();
                    }
                } else {
                    if (listener != null) {
                        listener.onPrintError();
                    }
                }
            }

            @Override
            public void onCrash() {
                if (listener != null) {
                    listener.onPrintServerDisconnect();
                }
            }
        };
        try {
            progress.start();
        } catch (RequestException e) {
            ExceptionUtil.pST(e);
            String errMsg = e.getMessage();
            if (errMsg.contains("unlogin")) {
                ldLogin(context);
            }
        }
    }

    //打印结账单
    public void printOrderCashierBill(Context context, PrintData pData, final boolean isQuickPrint, final OnPrintResultListener listener) {
        // Kept so the unlogin handler in every section can call ldLogin. The consumption header
        // and the footnote also read this field.
        this.context = context;
        // The three totals are instance fields. They are set back to zero here so each bill starts
        // from nothing.
        menuAmount = BigDecimal.ZERO;
        dsPerMealAmount = BigDecimal.ZERO;
        dsNotPerMealAmount = BigDecimal.ZERO;
        // The sections are started one after another in this order: header, column headings, item
        // chunks, detail footer, footnote. Each call replaces progress, and each reports to the
        // same listener.
        sendPrintOrderCashierHeaderData(pData, isQuickPrint, listener);
        sendPrintOrderCashierDetailHeaderData(listener);
        sendPrintOrderCashierDetail(pData, isQuickPrint, listener);
        sendPrintOrderCashierDetailFootData(pData,  isQuickPrint, listener);
        sendPrintFootnoteData(pData, listener);
    }

    //结账单部分////////////////////////////////////////////////////////////////////////
    private void sendPrintOrderCashierHeaderData(final PrintData pData, final boolean isQuickPrint, final OnPrintResultListener listener) {
        progress = new Printer.Progress() {
            @Override
            public void doPrint(Printer printer) throws Exception {
                printer.setAutoTrunc(false);//勿自动截断
                printer.setPrintFormat(0x4000, 1);
                Printer.Format fmt = new Printer.Format();
                fmt.setHzScale(Printer.Format.HZ_SC2x2);
                fmt.setHzSize(Printer.Format.HZ_DOT16x16);
                fmt.setAscScale(Printer.Format.ASC_SC1x2);
                fmt.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.setPrintFormat(0x2203, EM_prn_MID_ALIGN);
                printer.setFormat(fmt);
                // The finance copy always says settled. Only the customer copy switches to the
                // pre-settlement title on a quick print.
                if (!pData.isCashierCustomer) {
                    printer.printMixText(fmt, "结账单(财务)\n");
                } else {
                    if (isQuickPrint) {
                        printer.printMixText(fmt, "预结账单(客户)\n");
                    } else {
                        printer.printMixText(fmt, "结账单(客户)\n");
                    }
                }

                fmt.setHzScale(Printer.Format.HZ_SC1x1);
                fmt.setHzSize(Printer.Format.HZ_DOT24x24);
                fmt.setAscScale(Printer.Format.ASC_SC1x1);
                fmt.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.setPrintFormat(0x2203, EM_prn_LEFT_ALIGN);
                printer.setFormat(fmt);
                printer.printMixText(fmt, "厅名:");

                fmt.setHzScale(Printer.Format.HZ_SC1x2);
                fmt.setHzSize(Printer.Format.HZ_DOT24x24);
                fmt.setAscScale(Printer.Format.ASC_SC1x2);
                fmt.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.printMixText(fmt, StringUtil.getValue(pData.hall.hallName));

                fmt.setHzScale(Printer.Format.HZ_SC1x1);
                fmt.setHzSize(Printer.Format.HZ_DOT24x24);
                fmt.setAscScale(Printer.Format.ASC_SC1x1);
                fmt.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.printMixText(fmt, "\t\t\t\t\t\t");
                printer.printMixText(fmt, "台名:");

                fmt.setHzScale(Printer.Format.HZ_SC1x2);
                fmt.setHzSize(Printer.Format.HZ_DOT24x24);
                fmt.setAscScale(Printer.Format.ASC_SC1x2);
                fmt.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.printMixText(fmt, StringUtil.getValue(pData.table.TableName) + "\n");
                if (!EmptyUtils.isEmpty(pData.order.ORCD) && !pData.order.ORCD.trim().isEmpty()) {
                    printer.printMixText(fmt, "流水号:");
                    fmt.setHzScale(Printer.Format.HZ_SC2x2);
                    fmt.setHzSize(Printer.Format.HZ_DOT24x24);
                    fmt.setAscScale(Printer.Format.ASC_SC1x2);
                    fmt.setAscSize(Printer.Format.ASC_DOT24x12);
                    printer.printMixText(fmt, StringUtil.getValue(pData.order.ORCD) + "\n");
                }
                fmt.setHzScale(Printer.Format.HZ_SC1x1);
                fmt.setHzSize(Printer.Format.HZ_DOT24x24);
                fmt.setAscScale(Printer.Format.ASC_SC1x1);
                fmt.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.printMixText(fmt, "帐单号:" + StringUtil.getValue(pData.order.OrderID));
                printer.printMixText(fmt, "\t\t\t\t\t\t");
                printer.printMixText(fmt, "人数:" + StringUtil.getValue(pData.order.PeopleNum) + "\n");

                fmt.setHzScale(Printer.Format.HZ_SC1x1);
                fmt.setHzSize(Printer.Format.HZ_DOT24x24);
                fmt.setAscScale(Printer.Format.ASC_SC1x1);
                fmt.setAscSize(Printer.Format.ASC_DOT24x12);
                String palmId = "", printTime = "";
                if (!EmptyUtils.isEmpty(pData.order) && !EmptyUtils.isEmpty(pData.order.detail) && !EmptyUtils.isEmpty(pData.order.detail[0])) {
                    palmId = pData.order.detail[0].PalmID;
                }
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                printTime = TimeUtils.getCurTimeString(formatter);
                printer.printMixText(fmt, "点菜员:" + StringUtil.getValue(palmId) + "\t\t" + printTime + "\n");

                // Cashier and waiter fall back to an empty string when the order or the field is
                // empty.
                printer.printMixText(fmt, "收银员:" + (!EmptyUtils.isEmpty(pData.order) && !EmptyUtils.isEmpty(pData.order.UserName) ? pData.order.UserName : ""));
                printer.printMixText(fmt, "\t\t\t\t\t\t");
                printer.printMixText(fmt, "服务员:" + (!EmptyUtils.isEmpty(pData.order) && !EmptyUtils.isEmpty(pData.order.Waiter) ? pData.order.Waiter : "") + "\n");
                printer.printMixText(fmt, "--------------------------------\n");
            }

            @Override
            public void onFinish(int code) {
                if (code == 0) {
                    if (listener != null) {
                        listener.onPrintSuccess();
                    }
                } else {
                    if (listener != null) {
                        listener.onPrintError();
                    }
                }
            }

            @Override
            public void onCrash() {
                if (listener != null) {
                    listener.onPrintServerDisconnect();
                }
            }
        };
        try {
            progress.start();
        } catch (RequestException e) {
            ExceptionUtil.pST(e);
            String errMsg = e.getMessage();
            if (errMsg.contains("unlogin")) {
                ldLogin(context);
            }
        }
    }

    //结账单菜名头部信息
    public void sendPrintOrderCashierDetailHeaderData(final OnPrintResultListener listener) {
        progress = new Printer.Progress() {
            @Override
            public void doPrint(Printer printer) throws Exception {
                // Exceptions thrown while printing the headings are caught here and handed to
                // handPrintException, so they do not leave doPrint.
                try {
                    printer.setAutoTrunc(false);//勿自动截断
                    printer.setPrintFormat(0x4000, 1);
                    Printer.Format fmt = new Printer.Format();
                    fmt.setHzScale(Printer.Format.HZ_SC1x1);
                    fmt.setHzSize(Printer.Format.HZ_DOT24x24);
                    // The tab counts set where each column heading lands. Keep them in step with
                    // the item rows below.
                    printer.printMixText(fmt, "菜名\t\t\t\t\t\t\t\t");
                    printer.printMixText(fmt, "数量\t\t\t");
                    printer.printMixText(fmt, "单价\t\t\t");
                    printer.printMixText(fmt, "金额\n");
                } catch (Exception ex) {
                    handPrintException(listener, ex);
                }
            }

            @Override
            public void onFinish(int code) {
                if (code == 0) {
                    if (listener != null) {
                        listener.onPrintSuccess();
                    }
                } else {
                    if (listener != null) {
                        listener.onPrintError();
                    }
                }
            }

            @Override
            public void onCrash() {
                if (listener != null) {
                    listener.onPrintServerDisconnect();
                }
            }
        };

        try {
            progress.start();
        } catch (RequestException e) {
            ExceptionUtil.pST(e);
            String errMsg = e.getMessage();
            if (errMsg.contains("unlogin")) {
                ldLogin(context);
            }
        }
    }

    /**
     * Prints the same four column headings as the checkout bill, for take-out orders.
     */
    public void sendPrintTakeOutOrderDetailHeaderData(final OnPrintResultListener listener) {
        progress = new Printer.Progress() {
            @Override
            public void doPrint(Printer printer) throws Exception {
                try {
                    printer.setAutoTrunc(false);//勿自动截断
                    printer.setPrintFormat(0x4000, 1);
                    Printer.Format fmt = new Printer.Format();
                    fmt.setHzScale(Printer.Format.HZ_SC1x1);
                    fmt.setHzSize(Printer.Format.HZ_DOT24x24);
                    printer.printMixText(fmt, "菜名\t\t\t\t\t\t\t\t");
                    printer.printMixText(fmt, "数量\t\t\t");
                    printer.printMixText(fmt, "单价\t\t\t");
                    printer.printMixText(fmt, "金额\n");
                } catch (Exception ex) {
                    handPrintException(listener, ex);
                }
            }

            @Override
            public void onFinish(int code) {
                if (code == 0) {
                    if (listener != null) {
                        listener.onPrintSuccess();
                    }
                } else {
                    if (listener != null) {
                        listener.onPrintError();
                    }
                }
            }

            @Override
            public void onCrash() {
                if (listener != null) {
                    listener.onPrintServerDisconnect();
                }
            }
        };

        try {
            progress.start();
        } catch (RequestException e) {
            ExceptionUtil.pST(e);
            String errMsg = e.getMessage();
            if (errMsg.contains("unlogin")) {
                ldLogin(context);
            }
        }
    }

    //结账单菜内容
    public void sendPrintOrderCashierDetail(PrintData data, final boolean isQuickPrint, final OnPrintResultListener listener) {
        // With no data, no order or an empty detail array, no item rows are printed and the
        // listener gets no callback from this step.
        if (!EmptyUtils.isEmpty(data) && !EmptyUtils.isEmpty(data.order) && !EmptyUtils.isEmpty(data.order.detail)) {
            // The detail array is split into several arrays. Each one is sent as its own print
            // job, in list order.
            ArrayList<PrintDetailData[]> detailList = getPrintDetailSplitData(data.order.detail);
            for (int i = 0; i < detailList.size(); i++) {
                sendPrintOrderCashierMenuDetail(detailList.get(i), isQuickPrint,listener);
            }
        }
    }
    // ---- 原 PrinterProgress.3.java ----
    /**
     * 打印类
     */


    /**
     * 构建点单器菜单详情数据
     *
     * @param printDetailData 菜单信息
     * @param listener        结果监听
     */
    public BigDecimal sendPrintOrderCashierMenuDetail(final PrintDetailData[] printDetailData, final boolean isQuickPrint, final OnPrintResultListener
            listener) {
        progress = new Printer.Progress() {

            @Override
            public void doPrint(Printer printer) {
                try {
                    printer.setAutoTrunc(false);
                    printer.setPrintFormat(16384, 1);

                    Printer.Format format = new Printer.Format();
                    format.setHzScale(Printer.Format.HzScale.SC1x1);
                    format.setHzSize(Printer.Format.HzSize.DOT24x24);
                    format.setAscScale(Printer.Format.ASC_SC1x1);
                    format.setAscSize(Printer.Format.AscSize.DOT24x12);
                    printer.setFormat(format);

                    if (!EmptyUtils.isEmpty(printDetailData)) {
                        for (PrintDetailData detailData : printDetailData) {
                            // 报价单（isQuickPrint）时以 TOrderNum 作为数量
                            String quantityStr = detailData.Quantity;
                            // TOrderNum replaces Quantity only in the skip test and in the
                            // quotation amount. The quantity column printed below still comes from
                            // Quantity.
                            if (isQuickPrint && !StringUtil.getValue(detailData.TOrderNum).trim().isEmpty()) {
                                quantityStr = detailData.TOrderNum;
                            }
                            //跳过数量为空或为0的菜品
                            if (!EmptyUtils.isEmpty(detailData) && !EmptyUtils.isEmpty(quantityStr) && StringUtil.isStringNotZero(quantityStr)) {
                                String isDiscountTip;

                                boolean isDiscount = false;
                                // newIsDiscount must parse as a number. Any value other than zero
                                // marks the item with a leading "%" and sends its amount to
                                // dsPerMealAmount instead of dsNotPerMealAmount. A value that is
                                // not numeric throws and stops the loop.
                                if (!EmptyUtils.isEmpty(detailData.newIsDiscount) && !detailData.newIsDiscount.trim().isEmpty()
                                        && (Double.parseDouble(detailData.newIsDiscount.trim()) != 0)) {
                                    isDiscount = true;
                                    isDiscountTip = "%";
                                } else {
                                    isDiscountTip = "";
                                }

                                // The format is set again for every row because
                                // printMixLongSmallString below changes the shared format to the
                                // smaller description font. Without this reset, the next row's
                                // name would print small.
                                format.setHzScale(Printer.Format.HZ_SC1x1);
                                format.setHzSize(Printer.Format.HZ_DOT24x24);
                                format.setAscScale(Printer.Format.ASC_SC1x1);
                                format.setAscSize(Printer.Format.AscSize.DOT24x12);
                                printer.setFormat(format);
                                printer.printMixText(format, isDiscountTip + StringUtil.getValue(detailData.Menuname));

                                // Padding before the quantity column depends on the name length.
                                // Names longer than 6 wrap onto a new line followed by 13 tabs.
                                // Lengths 6 down to 1 get 1, 3, 5, 7, 9 and 11 tabs, so each
                                // character fewer adds two tabs. An empty name gets no padding.
                                if (StringUtil.getValue(detailData.Menuname).length() > 6) {
                                    printer.printMixText(format, "\n");
                                    printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t\t\t\t");
                                } else if (StringUtil.getValue(detailData.Menuname).length() == 6) {
                                    printer.printMixText(format, "\t");
                                } else if (StringUtil.getValue(detailData.Menuname).length() == 5) {
                                    printer.printMixText(format, "\t\t\t");
                                } else if (StringUtil.getValue(detailData.Menuname).length() == 4) {
                                    printer.printMixText(format, "\t\t\t\t\t");
                                } else if (StringUtil.getValue(detailData.Menuname).length() == 3) {
                                    printer.printMixText(format, "\t\t\t\t\t\t\t");
                                } else if (StringUtil.getValue(detailData.Menuname).length() == 2) {
                                    printer.printMixText(format, "\t\t\t\t\t\t\t\t\t");
                                } else if (StringUtil.getValue(detailData.Menuname).length() == 1) {
                                    printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t\t");
                                }

                                printer.printMixText(format, StringUtil.getValue(detailData.Quantity));
                                // Padding after the quantity by its length: 1 → 5 tabs, 2 → 4, 3 →
                                // 2, 4 or more → 1.
                                int quantityTip = StringUtil.getValue(detailData.Quantity).length();
                                if (quantityTip >= 4) {
                                    printer.printMixText(format, "\t");
                                } else if (quantityTip >= 3) {
                                    printer.printMixText(format, "\t\t");
                                } else if (quantityTip >= 2) {
                                    printer.printMixText(format, "\t\t\t\t");
                                } else {
                                    printer.printMixText(format, "\t\t\t\t\t");
                                }

                                printer.printMixText(format, StringUtil.getValue(detailData.Price));

                                // Padding after the price by its length: 1 → 7 tabs, 2 → 6, 3 → 4,
                                // 4 → 3, 5 or more → 1.
                                int priceTip = StringUtil.getValue(detailData.Price).length();
                                if (priceTip >= 5) {
                                    printer.printMixText(format, "\t");
                                } else if (priceTip >= 4) {
                                    printer.printMixText(format, "\t\t\t");
                                } else if (priceTip >= 3) {
                                    printer.printMixText(format, "\t\t\t\t");
                                } else if (priceTip >= 2) {
                                    printer.printMixText(format, "\t\t\t\t\t\t");
                                } else {
                                    printer.printMixText(format, "\t\t\t\t\t\t\t");
                                }

                                String amountStr = StringUtil.getValue(detailData.Amount);
                                // An empty amount counts as 0 so that BigDecimal does not throw.
                                // Text that is not numeric still throws.
                                if (amountStr.isEmpty()) {
                                    amountStr = "0";
                                }
                                // 报价单(isQuickPrint)的金额为数量*单价
                                if (isQuickPrint) {
                                    String qPriceStr = StringUtil.getValue(detailData.Price);
                                    if (qPriceStr.isEmpty()) {
                                        qPriceStr = "0";
                                    }
                                    // A quotation's amount is recomputed as quantity times price,
                                    // rounded half-up to two places. For example, 3 × 12.345 =
                                    // 37.035, which prints as 37.04. A quantity or price that is
                                    // not numeric makes BigDecimal throw, and the outer catch then
                                    // ends the remaining rows.
                                    amountStr = new BigDecimal(quantityStr).multiply(new BigDecimal(qPriceStr)).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                                }
                                // 累计商品总额
                                menuAmount = menuAmount.add(new BigDecimal(amountStr));
                                //按是否标示%分别累计
                                if (isDiscount) {
                                    dsPerMealAmount = dsPerMealAmount.add(new BigDecimal(amountStr));
                                } else {
                                    dsNotPerMealAmount = dsNotPerMealAmount.add(new BigDecimal(amountStr));
                                }
                                printer.printMixText(format, StringUtil.getValue(amountStr) + "\n");

                                if (!EmptyUtils.isEmpty(detailData.Describe) && !detailData.Describe.trim().isEmpty()) {
                                    // The description prints in the smaller font, split into lines
                                    // of at most 24 per StringSplitUtil.
                                    printMixLongSmallString(printer, format, StringUtil.getValue(detailData.Describe));
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception inside the row loop ends the whole detail print at the failing
                    // row and goes to handPrintException.
                    handPrintException(listener, e);
                }
            }

            @Override
            public void onFinish(int i) {
                // A finish code of 0 is reported as success, and any other code as an error. The
                // listener may be null.
                if (i == 0) {
                    if (listener != null) {
                        listener.onPrintSuccess();
                    }
                } else {
                    if (listener != null) {
                        listener.onPrintError();
                    }
                }
            }

            @Override
            public void onCrash() {
                // onCrash is reported separately from a failed finish, as a lost connection to the
                // print service.
                if (listener != null) {
                    listener.onPrintServerDisconnect();
                }
            }
        };

        try {
            // When start() is refused with a message containing "unlogin", a login is attempted
            // with the context field. Only printOrderRefundBill assigns that field. The refused
            // job is not started again here.
            progress.start();
        } catch (RequestException e) {
            ExceptionUtil.pST(e);
            String exInfo = e.getMessage();
            if (exInfo.contains("unlogin")) {
                ldLogin(context);
            }
        }
        // The returned value is the menuAmount field as it stands when start() returns, not a
        // fresh total for this call. The field keeps adding up across calls and is only zeroed in
        // printOrderRefundBill.
        return menuAmount;
    }

    /**
     * This leaves the passed format switched to the 24x16 / 24x8 sizes. The caller must set its
     * own size again before printing normal text.
     */
    private void printMixLongSmallString(Printer printer, Printer.Format format, String value) throws Exception {
        format.setHzScale(Printer.Format.HZ_SC1x1);
        format.setHzSize(Printer.Format.HZ_DOT24x16);
        format.setAscScale(Printer.Format.ASC_SC1x1);
        format.setAscSize(Printer.Format.ASC_DOT24x8);
        printMixLongString(printer, format, value);
    }

    private void printMixLongString(Printer printer, Printer.Format format, String value) throws Exception {
        // The text is split into pieces of 24, and each piece is printed followed by a newline.
        List<String> strList = StringSplitUtil.getStrList(value, 24);
        for (int i = 0; i < strList.size(); i++) {
            printer.printMixText(format, strList.get(i) + "\n");
        }
    }

    /**
     * Same as the two-argument form, but the caller chooses the piece width.
     */
    private void printMixLongString(Printer printer, Printer.Format format, String value, int words) throws Exception {
        List<String> strList = StringSplitUtil.getStrList(value, words);
        for (int i = 0; i < strList.size(); i++) {
            printer.printMixText(format, strList.get(i) + "\n");
        }
    }

    /**
     * 构建点单器详情底部汇总数据
     *
     * @param pData    打印数据
     * @param listener 结果监听
     */
    public void sendPrintOrderCashierDetailFootData(final PrintData pData, boolean isCashier, final OnPrintResultListener
            listener) {
        // The footer prints the menuAmount, dsNotPerMealAmount and dsPerMealAmount that earlier
        // detail prints built up. It does not compute them from pData.
        progress = new Printer.Progress() {

            @Override
            public void doPrint(Printer printer) throws Exception {
                try {
                    printer.setAutoTrunc(false);
                    printer.setPrintFormat(16384, 1);

                    Printer.Format format = new Printer.Format();
                    format.setHzScale(Printer.Format.HzScale.SC1x1);
                    format.setHzSize(Printer.Format.HzSize.DOT24x24);
                    printer.setFormat(format);
                    printer.printMixText(format, "--------------------------------\n");

                    printer.printMixText(format, "1.餐费:");
                    printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");

                    // The amount prints at double height, and the format is set back to 1x1 right
                    // after.
                    format.setHzScale(Printer.Format.HzScale.SC1x2);
                    format.setHzSize(Printer.Format.HzSize.DOT24x24);
                    format.setAscScale(Printer.Format.ASC_SC1x2);
                    format.setAscSize(Printer.Format.ASC_DOT24x12);
                    // The meal total is rounded half-down to two places, for example 10.125 →
                    // 10.12. This differs from the half-up rounding used for quotation rows.
                    printer.printMixText(format, StringUtil.getValue(menuAmount.setScale(2, BigDecimal.ROUND_HALF_DOWN).toString()) + "\n");

                    format.setHzScale(Printer.Format.HzScale.SC1x1);
                    format.setHzSize(Printer.Format.HzSize.DOT24x24);
                    format.setAscScale(Printer.Format.ASC_SC1x1);
                    format.setAscSize(Printer.Format.ASC_DOT24x12);
                    printer.setFormat(format);
                    printer.printMixText(format, "\t\t\t\t非标示类费用:");
                    printer.printMixText(format, StringUtil.getDecimalStrValue(dsNotPerMealAmount) + "\n");
                    printer.printMixText(format, "\t\t\t\t标示%号类费用:");
                    printer.printMixText(format, StringUtil.getDecimalStrValue(dsPerMealAmount) + "\n");

                    printer.printMixText(format, "2.优惠\n");

                    if (!EmptyUtils.isEmpty(pData) && !EmptyUtils.isEmpty(pData.order)) {
                        // The discount line appears only when dsamount parses to a value other
                        // than zero. It is printed with a "-" added in front.
                        if (!EmptyUtils.isEmpty(pData.order.dsamount) && !pData.order.dsamount.isEmpty() && (Double.parseDouble(pData.order
                                .dsamount) != 0)) {
                            printer.printMixText(format, "折扣:");
                            printer.printMixText(format, "(" + StringUtil.getValue(pData.order.UserName) + ")");
                            printer.printMixText(format, "\t\t\t\t\t\t\t\t");

                            // The rate is shown as a percent only when it is not 1. For example,
                            // 0.85 prints as "85%".
                            if (!EmptyUtils.isEmpty(pData.order.Discount) && !pData.order.Discount.isEmpty() && Double.parseDouble(pData.order
                                    .Discount) != 1) {
                                printer.printMixText(format, StringUtil.doubleFormat(Double.parseDouble(pData.order.Discount) * 100, 0) + "%");
                            }

                            printer.printMixText(format, "-" + StringUtil.getValue(pData.order.dsamount) + "\n");
                        }

                        //去零金额为负时，仅在开启 PrintMinusDirectDsAmount 设置后打印
                        if (!EmptyUtils.isEmpty(pData.order.DirectDSAmount) && !pData.order.DirectDSAmount.isEmpty() && (Double.parseDouble(pData
                                .order.DirectDSAmount) != 0 && (Double.parseDouble(pData.order.DirectDSAmount) > 0 || SPUtil.getSPBooleanData
                                ("PrintMinusDirectDsAmount")))) {
                            printer.printMixText(format, "去零:");
                            printer.printMixText(format, "(" + StringUtil.getValue(pData.order.UserName) + ")");
                            printer.printMixText(format, "\t\t\t\t\t\t\t\t");
                            printer.printMixText(format, StringUtil.getValue(pData.order.DirectDSAmount) + "\n");
                        }

                    }

                    format.setHzScale(Printer.Format.HzScale.SC1x1);
                    format.setHzSize(Printer.Format.HzSize.DOT24x24);
                    format.setAscScale(Printer.Format.ASC_SC1x1);
                    format.setAscSize(Printer.Format.ASC_DOT24x12);
                    printer.setFormat(format);
                    printer.printMixText(format, "--------------------------------\n");

                    printer.printMixText(format, "总计");
                    printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                    format.setHzScale(Printer.Format.HzScale.SC1x2);
                    format.setHzSize(Printer.Format.HzSize.DOT24x24);
                    format.setAscScale(Printer.Format.ASC_SC1x2);
                    format.setAscSize(Printer.Format.ASC_DOT24x12);
                    printer.setFormat(format);
                    printer.printMixText(format, StringUtil.getValue(menuAmount.setScale(2, BigDecimal.ROUND_HALF_DOWN).toString()) + "\n");
                    format.setHzScale(Printer.Format.HzScale.SC1x1);
                    format.setHzSize(Printer.Format.HzSize.DOT24x24);
                    format.setAscScale(Printer.Format.ASC_SC1x1);
                    format.setAscSize(Printer.Format.ASC_DOT24x12);
                    printer.setFormat(format);
                    printer.printText(Printer.Alignment.CENTER, "--------------------------------\n");

                    // The settlement details and 实收 lines are left out when isCashierCustomer is
                    // true.
                    if (!pData.isCashierCustomer) {
                        printer.printMixText(format, "结算明细\n");
                        if (!EmptyUtils.isEmpty(pData) && !EmptyUtils.isEmpty(pData.payOff)) {
                            for (PrintPayOffData payOffData : pData.payOff) {
                                printPayOffData(printer, format, payOffData);
                            }
                        }
                        format.setHzScale(Printer.Format.HzScale.SC1x1);
                        format.setHzSize(Printer.Format.HzSize.DOT24x24);
                        printer.setFormat(format);
                        printer.printText(Printer.Alignment.CENTER, "--------------------------------\n");
                        printer.printMixText(format, "实收");
                        printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                        format.setHzScale(Printer.Format.HzScale.SC1x2);
                        format.setHzSize(Printer.Format.HzSize.DOT24x24);
                        format.setAscScale(Printer.Format.ASC_SC1x2);
                        format.setAscSize(Printer.Format.ASC_DOT24x12);
                        printer.setFormat(format);
                        // 实收 prints FactAmount exactly as given. It is not derived from the totals
                        // above.
                        printer.printMixText(format, StringUtil.getValue(pData.order.FactAmount) + "\n");
                        format.setHzScale(Printer.Format.HzScale.SC1x1);
                        format.setHzSize(Printer.Format.HzSize.DOT24x24);
                        format.setAscScale(Printer.Format.ASC_SC1x1);
                        format.setAscSize(Printer.Format.ASC_DOT24x12);
                        printer.setFormat(format);

                        printer.printText(Printer.Alignment.CENTER, "--------------------------------\n");
                    }
                    printer.printMixText(format, "\n");

                } catch (Exception e) {
                    handPrintException(listener, e);
                }
            }

            @Override
            public void onFinish(int i) {
                if (i == 0) {
                    if (listener != null) {
                        listener.onPrintSuccess();
                    }
                } else {
                    if (listener != null) {
                        listener.onPrintError();
                    }
                }
            }

            @Override
            public void onCrash() {
                if (listener != null) {
                    listener.onPrintServerDisconnect();
                }
            }
        };
        try {
            progress.start();
        } catch (RequestException e) {
            ExceptionUtil.pST(e);
            String exInfo = e.getMessage();
            if (exInfo.contains("unlogin")) {
                ldLogin(context);
            }
        }
    }

    /**
     * 构建退单详细披露
     *
     * @param context     上下文
     * @param pData       打印数据
     * @param remark      备注
     * @param printResult 打印结果监听
     */
    public void printOrderRefundBill(Context context, final PrintData pData, final String remark, final OnPrintResultListener printResult) {
        // Kept for the re-login path taken when a print job is refused as "unlogin".
        this.context = context;

        // The totals build up across calls, so they are zeroed before this bill's detail pass. The
        // calls below start one job each, in the order they appear on paper.
        menuAmount = BigDecimal.ZERO;
        dsPerMealAmount = BigDecimal.ZERO;
        dsNotPerMealAmount = BigDecimal.ZERO;
        cancelMenuAmount = BigDecimal.ZERO;

        // 头部
        sendPrintOrderRefundHeaderData(pData, printResult);
        // 退单明细表头
        sendPrintConsumptionDetailHeaderData(printResult);
        // 退单明细
        sendPrintConsumptionCancelDetail(pData, true, printResult, true);
        // 底部合计
        sendPrintOrderRefundDetailFootData(pData, remark, printResult);
        // 脚注
        sendPrintFootnoteData(pData, printResult);
    }

    /**
     * 发送打印退单头部数据
     *
     * @param pData    头部数据
     * @param listener 结果监听
     */
    private void sendPrintOrderRefundHeaderData(final PrintData pData, final OnPrintResultListener listener) {
        progress = new Printer.Progress() {

            @Override
            public void doPrint(Printer printer) throws Exception {
                printer.setAutoTrunc(false);
                printer.setPrintFormat(16384, 1);

                Printer.Format format = new Printer.Format();
                format.setHzScale(Printer.Format.HZ_SC2x2);
                format.setHzSize(Printer.Format.HZ_DOT16x16);
                format.setAscScale(Printer.Format.ASC_SC1x2);
                format.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.setPrintFormat(8707, EM_prn_MID_ALIGN);

                printer.setFormat(format);
                printer.printMixText(format, "********************\n");
                printer.printMixText(format, "********************\n");
                printer.printMixText(format, "退菜单\n");
                printer.printMixText(format, "[消费分单]\n");

                // 大小
                format.setHzScale(Printer.Format.HZ_SC1x1);
                format.setHzSize(Printer.Format.HZ_DOT24x24);
                format.setAscScale(Printer.Format.ASC_SC1x1);
                format.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.setPrintFormat(8707, EM_prn_LEFT_ALIGN);
                printer.setFormat(format);
                printer.printMixText(format, "厅名:");

                format.setHzScale(Printer.Format.HZ_SC1x2);
                format.setHzSize(Printer.Format.HZ_DOT24x24);
                format.setAscScale(Printer.Format.ASC_SC1x2);
                format.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.printMixText(format, StringUtil.getValue(pData.hall.hallName));

                format.setHzScale(Printer.Format.HZ_SC1x1);
                format.setHzSize(Printer.Format.HZ_DOT24x24);
                format.setAscScale(Printer.Format.ASC_SC1x1);
                format.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.printMixText(format, "\t\t\t\t\t\t");

                printer.printMixText(format, "台名:");

                format.setHzScale(Printer.Format.HZ_SC1x2);
                format.setHzSize(Printer.Format.HZ_DOT24x24);
                format.setAscScale(Printer.Format.ASC_SC1x2);
                format.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.printMixText(format, StringUtil.getValue(pData.table.TableName) + "\n");


                format.setHzScale(Printer.Format.HZ_SC1x1);
                format.setHzSize(Printer.Format.HZ_DOT24x24);
                format.setAscScale(Printer.Format.ASC_SC1x1);
                format.setAscSize(Printer.Format.ASC_DOT24x12);

                printer.printMixText(format, "帐单号:" + StringUtil.getValue(pData.order.OrderID));

                printer.printMixText(format, "\t\t\t\t\t\t");
                printer.printMixText(format, "人数:" + StringUtil.getValue(pData.order.PeopleNum) + "\n");

                // The serial number prints only when ORCD is not blank, in 2x2 Chinese and
                // double-height ASCII. The format is reset to 1x1 right after.
                if (!EmptyUtils.isEmpty(pData.order.ORCD) && !pData.order.ORCD.trim().isEmpty()) {
                    printer.printMixText(format, "流水号:");
                    format.setHzScale(Printer.Format.HZ_SC2x2);
                    format.setHzSize(Printer.Format.HZ_DOT24x24);
                    format.setAscScale(Printer.Format.ASC_SC1x2);
                    format.setAscSize(Printer.Format.ASC_DOT24x12);
                    printer.printMixText(format, StringUtil.getValue(pData.order.ORCD) + "\n");
                }

                format.setHzScale(Printer.Format.HZ_SC1x1);
                format.setHzSize(Printer.Format.HZ_DOT24x24);
                format.setAscScale(Printer.Format.ASC_SC1x1);
                format.setAscSize(Printer.Format.ASC_DOT24x12);


                String modifierStr = "";
                // The ordering operator comes from the first detail row's PalmID. It stays empty
                // when there are no detail rows.
                if (!EmptyUtils.isEmpty(pData.order) && !EmptyUtils.isEmpty(pData.order.detail) && !EmptyUtils.isEmpty(pData.order.detail[0])) {
                    modifierStr = pData.order.detail[0].PalmID;
                }

                // The time printed is the device's current time when the slip prints, formatted
                // yyyy-MM-dd HH:mm in the default locale.
                String creatTimeStr = TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()));
                printer.printMixText(format, "点菜员:" + StringUtil.getValue(modifierStr) + "\t\t" + creatTimeStr + "\n");
                printer.printMixText(format, "点菜器编号:" + StringUtil.getValue(pData.order.POSID) + "\n");
                printer.printMixText(format, "--------------------------------\n");
            }

            @Override
            public void onFinish(int i) {
                if (i == 0) {
                    if (listener != null) {
                        listener.onPrintSuccess();
                    }
                } else {
                    if (listener != null) {
                        listener.onPrintError();
                    }
                }
            }

            @Override
            public void onCrash() {
                if (listener != null) {
                    listener.onPrintServerDisconnect();
                }
            }
        };

        try {
            progress.start();
        } catch (RequestException e) {
            ExceptionUtil.pST(e);
            String exInfo = e.getMessage();
            if (exInfo.contains("unlogin")) {
                ldLogin(context);
            }
        }
    }
    // ---- 原 PrinterProgress.4.java ----
    /**
     * Every print method builds its own Printer.Progress and starts it at once, so one call can queue
     * several jobs. The progress field is overwritten each time and only ever refers to the most
     * recently started job.
     */


    /**
     * ldLogin here uses the context field, which is set only by printOrderUrgeBill or
     * printOrderQuickCashierBill.
     */
    public void sendPrintOrderRefundDetailFootData(PrintData pData, String refundRemark, final OnPrintResultListener listener) {

        progress = new Printer.Progress() {

            @Override
            public void doPrint(Printer printer) throws Exception {
                try {
                    printer.setAutoTrunc(false);
                    printer.setPrintFormat(16384, 1);
                    Printer.Format format = new Printer.Format();
                    {
                        format.setHzScale(Printer.Format.HzScale.SC1x1);
                        format.setHzSize(Printer.Format.HzSize.DOT24x24);
                        format.setAscScale(Printer.Format.ASC_SC1x1);
                        format.setAscSize(Printer.Format.ASC_DOT24x12);
                        printer.setFormat(format);
                        printer.printMixText(format, "--------------------------------\n");
                    }

                    printer.printMixText(format, "小计");
                    // The tab run keeps the subtotal amount on the same line as "小计". The line
                    // ends only after the amount.
                    printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");

                    // the amount is printed double height
                    format.setHzScale(Printer.Format.HzScale.SC1x2);
                    format.setHzSize(Printer.Format.HzSize.DOT24x24);
                    format.setAscScale(Printer.Format.ASC_SC1x2);
                    format.setAscSize(Printer.Format.ASC_DOT24x12);
                    // A blank cancelDetailAmount (empty after trim) falls back to the locally kept
                    // cancelMenuAmount. Otherwise the order's own string is printed as is.
                    printer.printMixText(format, (StringUtil.getValue(pData.order.cancelDetailAmount).trim().isEmpty()
                            ? StringUtil.getDecimalStrValue(cancelMenuAmount)
                            : StringUtil.getValue(pData.order.cancelDetailAmount)) + "\n");

                    // Back to single height so the refund reason below is not printed double
                    // height.
                    format.setHzScale(Printer.Format.HzScale.SC1x1);
                    format.setHzSize(Printer.Format.HzSize.DOT24x24);
                    format.setAscScale(Printer.Format.ASC_SC1x1);
                    format.setAscSize(Printer.Format.ASC_DOT24x12);

                    // The refund reason line is printed only when a non-empty remark is given.
                    if (!EmptyUtils.isEmpty(refundRemark) && !refundRemark.isEmpty()) {
                        printer.printText("退菜原因:" + StringUtil.getValue(refundRemark) + "\n");
                    }

                } catch (Exception e) {
                    // Exceptions from the print steps are passed to handPrintException instead of
                    // leaving doPrint. onFinish still reports the printer's own result code.
                    handPrintException(listener, e);
                }
            }


            @Override
            public void onFinish(int i) {
                // Only result code 0 counts as success. Every other code is reported as
                // onPrintError.
                switch (i) {
                    case 0:
                        if (null != listener)
                            listener.onPrintSuccess();
                        break;
                    default:
                        if (null != listener)
                            listener.onPrintError();
                        break;
                }
            }

            @Override
            public void onCrash() {
                if (null != listener)
                    listener.onPrintServerDisconnect();
            }

        };
        // A RequestException from start() is logged. Only a message containing "unlogin" triggers
        // ldLogin, and the job is not restarted afterwards.
        try {
            progress.start();
        } catch (RequestException e) {
            ExceptionUtil.pST(e);
            if (e.getMessage().contains("unlogin")) {
                ldLogin(context);
            }
        }
    }

    /**
     * Starts four separate jobs in order: title, column header, one job per detail chunk, then
     * footnote. The listener is called back once for each job, not once for the whole bill. The
     * three running amounts are reset first, but cancelMenuAmount is not.
     */
    public void printOrderUrgeBill(Context context, PrintData pData, final OnPrintResultListener listener) {
        this.context = context;
        menuAmount = BigDecimal.ZERO;
        dsPerMealAmount = BigDecimal.ZERO;
        dsNotPerMealAmount = BigDecimal.ZERO;

        sendPrintOrderUrgeHeaderData(pData.hall.hallName, pData.table.TableName, listener);//抬头
        sendPrintOrderUrgeDetailHeaderData(listener);//表头
        sendPrintOrderUrgeDetail(pData, listener);//中间内容
        sendPrintFootnoteData(pData, listener);//footnote
    }

    /**
     * Same sequence as the PrintData overload, but no footnote job is started.
     */
    public void printOrderUrgeBill(Context context, ArrayList<MenuData> alMenus, String hallName, String tableName, final OnPrintResultListener listener) {
        this.context = context;
        menuAmount = BigDecimal.ZERO;
        dsPerMealAmount = BigDecimal.ZERO;
        dsNotPerMealAmount = BigDecimal.ZERO;

        sendPrintOrderUrgeHeaderData(hallName, tableName, listener);//抬头
        sendPrintOrderUrgeDetailHeaderData(listener);//表头
        sendPrintOrderUrgeDetail(alMenus, listener);//中间内容
    }

    private void sendPrintOrderUrgeHeaderData(String hallName, String tableName, final OnPrintResultListener listener) {
        progress = new Printer.Progress() {

            @Override
            public void doPrint(Printer printer) throws Exception {

                // Unlike the other jobs, this doPrint has no try/catch, so an exception here
                // leaves doPrint instead of reaching handPrintException.
                printer.setAutoTrunc(false);
                printer.setPrintFormat(16384, 1);
                Printer.Format format = new Printer.Format();
                {
                    format.setHzScale(Printer.Format.HZ_SC2x2);
                    format.setHzSize(Printer.Format.HZ_DOT16x16);
                    format.setAscScale(Printer.Format.ASC_SC1x2);
                    format.setAscSize(Printer.Format.ASC_DOT24x12);
                    printer.setPrintFormat(8707, EM_prn_MID_ALIGN);
                    printer.setFormat(format);
                    printer.printMixText(format, "催菜单" + "\n");


                    format.setHzScale(Printer.Format.HZ_SC1x1);
                    format.setHzSize(Printer.Format.HZ_DOT24x24);
                    format.setAscScale(Printer.Format.ASC_SC1x1);
                    format.setAscSize(Printer.Format.ASC_DOT24x12);
                    printer.setPrintFormat(8707, EM_prn_LEFT_ALIGN);
                    printer.setFormat(format);
                    printer.printMixText(format, "厅名:");
                    // The hall name is printed double height. The scale is then reset to 1x1
                    // before the tab spacer and the next label.
                    format.setHzScale(Printer.Format.HZ_SC1x2);
                    format.setHzSize(Printer.Format.HZ_DOT24x24);
                    format.setAscScale(Printer.Format.ASC_SC1x2);
                    format.setAscSize(Printer.Format.ASC_DOT24x12);
                    printer.printMixText(format, StringUtil.getValue(hallName));

                    format.setHzScale(Printer.Format.HZ_SC1x1);
                    format.setHzSize(Printer.Format.HZ_DOT24x24);
                    format.setAscScale(Printer.Format.ASC_SC1x1);
                    format.setAscSize(Printer.Format.ASC_DOT24x12);
                    printer.printMixText(format, "\t\t\t\t\t\t");

                    printer.printMixText(format, "台名:");
                    // The table name is printed double height, like the hall name, and ends the
                    // line.
                    format.setHzScale(Printer.Format.HZ_SC1x2);
                    format.setHzSize(Printer.Format.HZ_DOT24x24);
                    format.setAscScale(Printer.Format.ASC_SC1x2);
                    format.setAscSize(Printer.Format.ASC_DOT24x12);
                    printer.printMixText(format, StringUtil.getValue(tableName) + "\n");

                    format.setHzScale(Printer.Format.HZ_SC1x1);
                    format.setHzSize(Printer.Format.HZ_DOT24x24);
                    format.setAscScale(Printer.Format.ASC_SC1x1);
                    format.setAscSize(Printer.Format.ASC_DOT24x12);
                    // The time is read when the job runs, not when it is queued, and formatted to
                    // the minute with the device's default locale.
                    printer.printMixText(format, "催菜时间:\t\t" + TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())) + "\n");


                    printer.printMixText(format, "--------------------------------" + "\n");
                }
            }

            @Override
            public void onFinish(int i) {
                switch (i) {
                    case 0:
                        if (null != listener)
                            listener.onPrintSuccess();
                        break;
                    default:
                        if (null != listener)
                            listener.onPrintError();
                        break;
                }
            }

            @Override
            public void onCrash() {
                if (null != listener)
                    listener.onPrintServerDisconnect();
            }

        };

        try {
            progress.start();
        } catch (RequestException e) {
            ExceptionUtil.pST(e);
            if (e.getMessage().contains("unlogin")) {
                ldLogin(context);
            }
        }
    }

    public void sendPrintOrderUrgeDetailHeaderData(final OnPrintResultListener listener) {
        progress = new Printer.Progress() {
            @Override
            public void doPrint(Printer printer) throws Exception {
                try {
                    printer.setAutoTrunc(false);
                    printer.setPrintFormat(16384, 1);
                    Printer.Format format = new Printer.Format();
                    {
                        format.setHzScale(Printer.Format.HZ_SC1x1);
                        format.setHzSize(Printer.Format.HZ_DOT24x24);
                        // Eighteen tabs is the same padding a 2-character dish name gets, so "数量"
                        // sits above the quantities in the detail rows.
                        printer.printMixText(format, "菜名\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                        printer.printMixText(format, "数量" + "\n");
                    }
                } catch (Exception e) {
                    handPrintException(listener, e);
                }
            }

            @Override
            public void onFinish(int i) {
                switch (i) {
                    case 0:
                        if (null != listener)
                            listener.onPrintSuccess();
                        break;
                    default:
                        if (null != listener)
                            listener.onPrintError();
                        break;
                }
            }

            @Override
            public void onCrash() {
                if (null != listener)
                    listener.onPrintServerDisconnect();
            }

        };
        try {
            progress.start();
        } catch (RequestException e) {
            ExceptionUtil.pST(e);
            if (e.getMessage().contains("unlogin")) {
                ldLogin(context);
            }
        }

    }

    public void sendPrintOrderUrgeDetail(final PrintData printData, final OnPrintResultListener listener) {
        // If the data, its order or its urgeDetail is empty, no job is started and the listener is
        // never called.
        if(!EmptyUtils.isEmpty(printData) && !EmptyUtils.isEmpty(printData.order) && !EmptyUtils.isEmpty(printData.order.urgeDetail)){
        // Each chunk is printed as its own job, so a bill with N chunks produces N detail
        // callbacks on the listener.
        ArrayList<PrintDetailData[]> detailSplits = getPrintDetailSplitData(printData.order.urgeDetail);
        for (int i = 0; i < detailSplits.size(); i++) {

            sendPrintOrderUrgeMenuDetail(detailSplits.get(i), listener);
        }
        }
    }

    /**
     * One print job for one chunk of urge rows. The format is reapplied for each row before its
     * name is printed.
     */
    public void sendPrintOrderUrgeMenuDetail(final PrintDetailData[] printUrgeDetailData, final OnPrintResultListener listener) {
        progress = new Printer.Progress() {

            @Override
            public void doPrint(Printer printer) throws Exception {
                try {
                    printer.setAutoTrunc(false);
                    printer.setPrintFormat(16384, 1);
                    Printer.Format format = new Printer.Format();
                    format.setHzScale(Printer.Format.HZ_SC1x1);
                    format.setHzSize(Printer.Format.HZ_DOT24x24);

                    for (PrintDetailData obj : printUrgeDetailData) {
                        String currentQty = obj.Quantity;
                        // Rows with an empty quantity, or one StringUtil reports as zero, are
                        // skipped entirely, including their description.
                        if (!EmptyUtils.isEmpty(obj) && !EmptyUtils.isEmpty(currentQty) && StringUtil.isStringNotZero(currentQty)) {
                            {
                                format.setHzScale(Printer.Format.HzScale.SC1x1);
                                format.setHzSize(Printer.Format.HzSize.DOT24x24);

                                format.setAscScale(Printer.Format.ASC_SC1x1);
                                format.setAscSize(Printer.Format.ASC_DOT24x12);
                                printer.setFormat(format);
                                printer.printMixText(format, StringUtil.getValue(obj.Menuname));

                                // Pads the quantity into a column by name length: 22 - 2*length
                                // tabs for lengths 1 to 9, e.g. a 4-character name gets 14 tabs. A
                                // name over 10 characters breaks the line and the quantity goes on
                                // the next line after 22 tabs. Lengths 0 and 10 get no padding at
                                // all. Keep these counts in step with the MenuData overload.
                                if (StringUtil.getValue(obj.Menuname).length() > 10) {//菜名长度大于10单独换行
                                    printer.printMixText(format, "\n");
                                    printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                                } else if (StringUtil.getValue(obj.Menuname).length() == 9) {
                                    printer.printMixText(format, "\t\t\t\t");
                                } else if (StringUtil.getValue(obj.Menuname).length() == 8) {
                                    printer.printMixText(format, "\t\t\t\t\t\t");
                                } else if (StringUtil.getValue(obj.Menuname).length() == 7) {
                                    printer.printMixText(format, "\t\t\t\t\t\t\t\t");
                                } else if (StringUtil.getValue(obj.Menuname).length() == 6) {
                                    printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t");
                                } else if (StringUtil.getValue(obj.Menuname).length() == 5) {
                                    printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t\t\t");
                                } else if (StringUtil.getValue(obj.Menuname).length() == 4) {
                                    printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                                } else if (StringUtil.getValue(obj.Menuname).length() == 3) {
                                    printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                                } else if (StringUtil.getValue(obj.Menuname).length() == 2) {
                                    printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                                } else if (StringUtil.getValue(obj.Menuname).length() == 1) {
                                    printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                                }

                                // Prints the quantity and unit joined by "*", e.g. quantity "2"
                                // and unit "份" gives "2*份", then ends the row.
                                printer.printMixText(format, (StringUtil.getValue(currentQty) + "*" + StringUtil.getValue(obj.Unit)) + "\n");
                            }

                            // The description is printed only if something remains after trimming
                            // and removing apostrophes, so a note made only of quotes and spaces
                            // is dropped.
                            if (!EmptyUtils.isEmpty(obj.Describe) && !obj.Describe.trim().replace("'","").isEmpty()) {
                                printMixLongSmallString(printer, format, StringUtil.getValue(obj.Describe));
                            }

                        }
                    }
                } catch (Exception e) {
                    handPrintException(listener, e);
                }
            }

            @Override
            public void onFinish(int i) {
                switch (i) {
                    case 0:
                        if (null != listener)
                            listener.onPrintSuccess();
                        break;
                    default:
                        if (null != listener)
                            listener.onPrintError();
                        break;
                }
            }

            @Override
            public void onCrash() {
                if (null != listener)
                    listener.onPrintServerDisconnect();
            }

        };
        try {
            progress.start();
        } catch (RequestException e) {
            ExceptionUtil.pST(e);
            if (e.getMessage().contains("unlogin")) {
                ldLogin(context);
            }
        }
    }

    public void sendPrintOrderUrgeDetail(final ArrayList<MenuData> printData, final OnPrintResultListener listener) {
        // An empty menu list starts no job and produces no listener callback.
        if(!EmptyUtils.isEmpty(printData)){
        ArrayList<ArrayList<MenuData>> detailSplits = getPrintDetailSplitData(printData);
        for (int i = 0; i < detailSplits.size(); i++) {
            sendPrintOrderUrgeMenuDetail(detailSplits.get(i), listener);
        }
        }
    }

    /**
     * MenuData counterpart of the PrintDetailData overload, using menuName, quantity, unit and
     * describe.
     */
    public void sendPrintOrderUrgeMenuDetail(final ArrayList<MenuData> printUrgeDetailData, final OnPrintResultListener listener) {
        progress = new Printer.Progress() {

            @Override
            public void doPrint(Printer printer) throws Exception {
            try {
                printer.setAutoTrunc(false);
                printer.setPrintFormat(16384, 1);
                Printer.Format format = new Printer.Format();
                format.setHzScale(Printer.Format.HZ_SC1x1);
                format.setHzSize(Printer.Format.HZ_DOT24x24);

                    for (MenuData obj : printUrgeDetailData) {
                        String currentQty = obj.quantity;
                        if (!EmptyUtils.isEmpty(obj) && !EmptyUtils.isEmpty(currentQty) && StringUtil.isStringNotZero(currentQty)) {
                        {
                            format.setHzScale(Printer.Format.HzScale.SC1x1);
                            format.setHzSize(Printer.Format.HzSize.DOT24x24);

                            format.setAscScale(Printer.Format.ASC_SC1x1);
                            format.setAscSize(Printer.Format.ASC_DOT24x12);

                                printer.setFormat(format);
                                printer.printMixText(format, StringUtil.getValue(obj.menuName));

                                // Same padding table as the PrintDetailData overload, 22 -
                                // 2*length tabs for lengths 1 to 9. A change to one table must be
                                // made in both.
                                if (StringUtil.getValue(obj.menuName).length() > 10) {//菜名长度大于10单独换行
                                    printer.printMixText(format, "\n");
                                    printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                            } else if (StringUtil.getValue(obj.menuName).length() == 9) {
                                    printer.printMixText(format, "\t\t\t\t");
                            } else if (StringUtil.getValue(obj.menuName).length() == 8) {
                                    printer.printMixText(format, "\t\t\t\t\t\t");
                            } else if (StringUtil.getValue(obj.menuName).length() == 7) {
                                    printer.printMixText(format, "\t\t\t\t\t\t\t\t");
                            } else if (StringUtil.getValue(obj.menuName).length() == 6) {
                                    printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t");
                            } else if (StringUtil.getValue(obj.menuName).length() == 5) {
                                    printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t\t\t");
                            } else if (StringUtil.getValue(obj.menuName).length() == 4) {
                                    printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                            } else if (StringUtil.getValue(obj.menuName).length() == 3) {
                                    printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                            } else if (StringUtil.getValue(obj.menuName).length() == 2) {
                                    printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                            } else if (StringUtil.getValue(obj.menuName).length() == 1) {
                                    printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                            }

                                printer.printMixText(format, (StringUtil.getValue(currentQty) + "*" + StringUtil.getValue(obj.unit)) + "\n");
                            }

                            // Same description rule as the PrintDetailData overload: it is skipped
                            // when nothing is left after trimming and removing apostrophes.
                            if (!EmptyUtils.isEmpty(obj.describe) && !obj.describe.trim().replace("'","").isEmpty()) {
                                printMixLongSmallString(printer, format, StringUtil.getValue(obj.describe));

                        }
                    }
                }
                } catch (Exception e) {
                    handPrintException(listener, e);
                }
            }

            @Override
            public void onFinish(int i) {
                switch (i) {
                    case 0:
                        if (null != listener)
                            listener.onPrintSuccess();
                        break;
                    default:
                        if (null != listener)
                            listener.onPrintError();
                        break;
                }
            }

            @Override
            public void onCrash() {
                if (null != listener)
                    listener.onPrintServerDisconnect();
            }

        };
        try {
            progress.start();
        } catch (RequestException e) {
            ExceptionUtil.pST(e);
            if (e.getMessage().contains("unlogin")) {
                ldLogin(context);
            }
        }
    }

    /**
     * Sets the context used for re-login, then starts the header job followed by the detail and
     * foot job. No running amounts are reset here.
     */
    public void printOrderQuickCashierBill(Context context, String tradeNo, String referNumber, String traceNumber,
                                           String userName, String payment, ArrayList<PrintPayOffData> alPayOffData, final OnPrintResultListener listener) {
        this.context = context;

        sendPrintOrderQuickCashierHeaderData(tradeNo, referNumber, traceNumber, userName, listener);//抬头
        sendPrintOrderQuickCashierDetailFootData(alPayOffData, payment, listener);
    }
    // ---- 原 PrinterProgress.5.java ----
    // Builds receipt sections (quick-cashier header and footer, take-out bill,
    // amount detail, safety card note and pay-off lines) and sends them to the printer.


    /**
     * Prints the quick-cashier title, then the serial, reference and voucher numbers, each under
     * its own label, then the cashier name with the print time.
     */
    private void sendPrintOrderQuickCashierHeaderData(String tradeNo, String referNumber, String traceNumber, String userName, final OnPrintResultListener listener) {
        progress = new Printer.Progress() {
            @Override
            public void doPrint(Printer printer) throws Exception {
                printer.setAutoTrunc(false);
                printer.setPrintFormat(16384, 1);
                Printer.Format format = new Printer.Format();
                format.setHzScale(Printer.Format.HZ_SC2x2);
                format.setHzSize(Printer.Format.HZ_DOT16x16);

                format.setAscScale(Printer.Format.ASC_SC1x2);
                format.setAscSize(Printer.Format.ASC_DOT24x12);

                printer.setPrintFormat(8707, EM_prn_MID_ALIGN);
                printer.setFormat(format);
                printer.printMixText(format, "结账单(快速收银)" + "\n");

                // The same Format object is changed in place and passed to each printMixText, so
                // every line after this one uses the body sizes.
                format.setHzScale(Printer.Format.HZ_SC1x1);
                format.setHzSize(Printer.Format.HZ_DOT24x24);

                format.setAscScale(Printer.Format.ASC_SC1x1);
                format.setAscSize(Printer.Format.ASC_DOT24x12);

                printer.setPrintFormat(8707, EM_prn_LEFT_ALIGN);
                printer.printMixText(format, "交易流水号:" + "\n");
                printer.printMixText(format, StringUtil.getValue(tradeNo) + "\n");

                printer.printMixText(format, "交易参考号:" + "\n");
                printer.printMixText(format, StringUtil.getValue(referNumber) + "\n");

                printer.printMixText(format, "交易凭证号:" + "\n");
                printer.printMixText(format, StringUtil.getValue(traceNumber) + "\n");

                // The time is read inside doPrint, so it shows when the job runs, to the minute,
                // in the device's default locale.
                String sYearMothDay = TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()));

                printer.printMixText(format, "收银员:" + StringUtil.getValue(userName) + "" + "\t\t" +
                        "" + sYearMothDay + "\n");
            }

            @Override
            public void onFinish(int i) {
                // An onFinish code of 0 means the job printed. Every other code is reported as an
                // error.
                if (i == 0) {
                    if (listener != null) {
                        listener.onPrintSuccess();
                    }
                } else {
                    if (listener != null) {
                        listener.onPrintError();
                    }
                }
            }

            // onCrash is reported separately as a lost connection to the print service, not as a
            // print error.
            @Override
            public void onCrash() {
                if (listener != null) {
                    listener.onPrintServerDisconnect();
                }
            }
        };
        // start() can throw RequestException. When the message contains "unlogin", ldLogin runs
        // with the context field, which is set only by printTakeOutOrderCashierBill and is null
        // until that has been called. The job is not restarted here.
        try {
            progress.start();
        } catch (RequestException e) {
            ExceptionUtil.pST(e);
            String message = e.getMessage();
            if (message.contains("unlogin")) {
                ldLogin(context);
            }
        }
    }

    /**
     * Prints the settlement lines of a quick-cashier order and the amount received, then feeds the
     * paper.
     */
    public void sendPrintOrderQuickCashierDetailFootData(ArrayList<PrintPayOffData> printPayOffDataArrayList, String payment, OnPrintResultListener listener) {
        progress = new Printer.Progress() {
            @Override
            public void doPrint(Printer printer) throws Exception {
                // Exceptions thrown while printing go to handPrintException instead of leaving
                // doPrint. These include a NumberFormatException from a non-numeric Change or
                // balance. The header job has no such catch.
                try {
                    printer.setAutoTrunc(false);
                    printer.setPrintFormat(16384, 1);
                    final Printer.Format format = new Printer.Format();

                    format.setHzScale(Printer.Format.HzScale.SC1x1);
                    format.setHzSize(Printer.Format.HzSize.DOT24x24);
                    format.setAscScale(Printer.Format.ASC_SC1x1);
                    format.setAscSize(Printer.Format.ASC_DOT24x12);
                    printer.setPrintFormat(8707, EM_prn_LEFT_ALIGN);
                    printer.setFormat(format);
                    printer.printText(Printer.Alignment.CENTER, "--------------------------------" + "\n");
                    printer.printMixText(format, "结算明细\n");

                    String space = "\t\t";
                    // With a null or empty list, only the heading, the rules and the amount
                    // received are printed.
                    if (!EmptyUtils.isEmpty(printPayOffDataArrayList)) {
                        if (!EmptyUtils.isEmpty(printPayOffDataArrayList)) {
                            for (PrintPayOffData printPayOffData : printPayOffDataArrayList) {
                                if (!EmptyUtils.isEmpty(printPayOffData)) {
                                    String line = "[明细]" + StringUtil.getValue(printPayOffData.Payway) + space +
                                            "(" + StringUtil.getValue(printPayOffData.CurrencyName) + ")" + space +
                                            StringUtil.getValue(printPayOffData.PayValue) + "\n";
                                    // Each payment line goes through printMixLongString, since a
                                    // long payment or currency name can make it wider than one
                                    // line.
                                    printMixLongString(printer, format, line);
                                    // The change line is printed only for a nonblank, nonzero
                                    // value. A value like "0.00" parses to 0 and is skipped.
                                    if (!EmptyUtils.isEmpty(printPayOffData.Change) && !printPayOffData.Change.isEmpty() && Double.parseDouble(printPayOffData.Change) != 0) {
                                        printer.printMixText(format, "\t\t\t\t\t\t找零");
                                        printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t" + StringUtil.getValue(printPayOffData.Change) + "\n");
                                    }

                                    // The over-payment line follows the same rule as change: it is
                                    // printed only for a nonblank, nonzero value.
                                    if (!EmptyUtils.isEmpty(printPayOffData.balance) && !printPayOffData.balance.isEmpty() && Double.parseDouble(printPayOffData.balance) != 0) {
                                        printer.printMixText(format, "\t\t\t\t\t\t卷多款");
                                        printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t" + StringUtil.getValue(printPayOffData.balance) + "\n");
                                    }
                                }
                            }
                        }
                    }

                    format.setHzScale(Printer.Format.HzScale.SC1x1);
                    format.setHzSize(Printer.Format.HzSize.DOT24x24);
                    printer.setFormat(format);
                    printer.printText(Printer.Alignment.CENTER, "--------------------------------" + "\n");
                    printer.printMixText(format, "实收");
                    printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");

                    // The amount received is printed double height after the tab padding on the
                    // same line.
                    format.setHzScale(Printer.Format.HzScale.SC1x2);
                    format.setHzSize(Printer.Format.HzSize.DOT24x24);
                    format.setAscScale(Printer.Format.ASC_SC1x2);
                    format.setAscSize(Printer.Format.ASC_DOT24x12);

                    printer.setFormat(format);
                    printer.printMixText(format, StringUtil.getValue(payment) + "\n");
                    // Three blank lines follow the amount received.
                    printer.feedLine(3);
                } catch (Exception e) {
                    handPrintException(listener, e);
                }
            }

            @Override
            public void onFinish(int i) {
                if (i == 0) {
                    if (listener != null) {
                        listener.onPrintSuccess();
                    }
                } else {
                    if (listener != null) {
                        listener.onPrintError();
                    }
                }
            }

            @Override
            public void onCrash() {
                if (listener != null) {
                    listener.onPrintServerDisconnect();
                }
            }
        };
        try {
            progress.start();
        } catch (RequestException e) {
            ExceptionUtil.pST(e);
            String message = e.getMessage();
            if (message.contains("unlogin")) {
                ldLogin(context);
            }
        }
    }

    /**
     * 对外打印外卖订单账单接口
     *
     * @param context             context
     * @param order               订单信息
     * @param isShowDetail        是否打印详情
     * @param isCashierCustomer   是否是收银台点餐,是否是收银台点餐,不需要打印 结算单和实收
     * @param isPrintSecureCard   是否打印安心卡
     * @param onPrintResultListener Listener
     */
    public void printTakeOutOrderCashierBill(Context context, TOOrder order, boolean isShowDetail, boolean isCashierCustomer,
                                             boolean isPrintSecureCard, String palmId,
                                             OnPrintResultListener onPrintResultListener) {
        // Kept so that a later "unlogin" failure in any section can log in again with this
        // context.
        this.context = context;
        // The amount fields are reset at the start of every bill so values from an earlier bill
        // are not printed on this one.
        menuAmount = BigDecimal.ZERO;
        dsPerMealAmount = BigDecimal.ZERO;
        dsNotPerMealAmount = BigDecimal.ZERO;

        // The order counts as paid off only when isPayoff is "1", ignoring case. Null, blank, "0"
        // or any other text leaves it unpaid.
        boolean isPayOff = false;
        if (!EmptyUtils.isEmpty(order) && !EmptyUtils.isEmpty(order.isPayoff) && !StringUtil.getValue(order.isPayoff).trim().isEmpty() &&
                StringUtil.getValue(order.isPayoff).equalsIgnoreCase("1")) {
            isPayOff = true;
        }

        //打印 头部信息
        sendPrintTakeOutOrderInfo(order, isPayOff, onPrintResultListener);

        // The item header and items print only when the order has a non-empty info.
        if (!EmptyUtils.isEmpty(order) && !EmptyUtils.isEmpty(order.info)) {
            //打印 表头数据
            sendPrintTakeOutOrderDetailHeaderData(onPrintResultListener);
            //打印 主菜数据
            sendPrintTakeOutOrderDetail(order, isShowDetail, palmId, onPrintResultListener);
        }

        // 打印 外卖 费用 明细
        sendPrintTakeOutOrderAmountDetail(context, order, isCashierCustomer, isPayOff, onPrintResultListener);

        //打印 下方二维码
        sendPrintQRCodeData(SPUtil.getSPData("ShopQRCode"), SPUtil.getSPData("ShopQRDesc"), isPrintSecureCard, onPrintResultListener);

        //打印安心卡
        if (isPrintSecureCard) {
            sendPrintFootNoteData(onPrintResultListener);
        }
    }

    /**
     * 打印 外卖 费用 明细
     *
     * @param context
     * @param toOrder
     * @param onPrintResultListener
     */
    public void sendPrintTakeOutOrderAmountDetail(Context context, TOOrder toOrder, boolean isCashierCustomer, boolean isPayOff, final OnPrintResultListener onPrintResultListener) {
        // Prints the meal fee, its two fee parts, the discount and rounding lines, the total and,
        // for paid orders that were not taken at the cashier, the settlement block.
        progress = new Printer.Progress() {
            @Override
            public void doPrint(Printer printer) throws Exception {
                printer.setAutoTrunc(false);
                printer.setPrintFormat(16384, 1);
                final Printer.Format format = new Printer.Format();
                format.setHzScale(Printer.Format.HZ_SC1x1);
                format.setHzSize(Printer.Format.HZ_DOT24x24);
                format.setAscScale(Printer.Format.ASC_SC1x1);
                format.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.setPrintFormat(8707, EM_prn_LEFT_ALIGN);
                printer.setFormat(format);

                //打印 菜品总价信息
                printer.printMixText(format, "--------------------------------" + "\n");

                //主菜收费明细
                printer.printMixText(format, "1.餐费:");
                // Tabs pad the label so the amount that follows lands on the right of the same
                // line.
                printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");

                // Only the amount is printed double height. The format is returned to 1x1 straight
                // afterwards so the following lines stay normal size.
                format.setHzScale(Printer.Format.HzScale.SC1x2);
                format.setHzSize(Printer.Format.HzSize.DOT24x24);
                format.setAscScale(Printer.Format.ASC_SC1x2);
                format.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.printMixText(format, StringUtil.getDecimalValue(menuAmount) + "\n");
                format.setHzScale(Printer.Format.HzScale.SC1x1);
                format.setHzSize(Printer.Format.HzSize.DOT24x24);
                format.setAscScale(Printer.Format.ASC_SC1x1);
                format.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.setFormat(format);

                printer.printMixText(format, "\t\t\t\t非标示类费用:");
                printer.printMixText(format, StringUtil.getDecimalStrValue(dsNotPerMealAmount) + "\n");
                printer.printMixText(format, "\t\t\t\t标示%号类费用:");
                printer.printMixText(format, StringUtil.getDecimalStrValue(dsPerMealAmount) + "\n");

                //总优惠
                printer.printMixText(format, "2.优惠\n");
                if (!EmptyUtils.isEmpty(toOrder)) {

                    // The discount line appears only when dsAmount is nonblank and nonzero after
                    // trimming.
                    if (!EmptyUtils.isEmpty(toOrder.dsAmount) && !toOrder.dsAmount.trim().isEmpty() && Double.parseDouble(toOrder.dsAmount.trim()) != 0) {
                        printer.printMixText(format, "折扣:");

                        printer.printMixText(format, "(" + StringUtil.getValue(toOrder.palmId) + ")");
                        printer.printMixText(format, "\t\t\t\t\t\t\t\t");
                        // A rate of 1 means no discount, so no percentage is shown. Otherwise the
                        // rate is scaled: 0.85 becomes 85.0, is formatted with 0 as the second
                        // argument and gets a "%" after it.
                        if (!EmptyUtils.isEmpty(toOrder.discount) && !toOrder.discount.isEmpty() && Double.parseDouble(toOrder.discount) != 1) {
                            printer.printMixText(format, StringUtil.doubleFormat(Double.parseDouble(toOrder.discount) * 100, 0) + "%");
                        }
                        printer.printMixText(format, "-" + StringUtil.getValue(toOrder.dsAmount) + "\n");
                    }

                    // Positive rounding-off amounts are always printed. Negative ones are printed
                    // only when the PrintMinusDirectDsAmount preference is true. Zero or blank
                    // amounts print nothing.
                    if (!EmptyUtils.isEmpty(toOrder.directDsAmount) && !toOrder.directDsAmount.isEmpty() && Double.parseDouble(toOrder.directDsAmount) != 0) {
                        boolean isPrint = false;
                        if (Double.parseDouble(toOrder.directDsAmount) > 0) {
                            isPrint = true;
                        } else {
                            isPrint = SPUtil.getSPBooleanData("PrintMinusDirectDsAmount");
                        }

                        if (isPrint) {
                            printer.printMixText(format, "去零:");

                            printer.printMixText(format, "(" + StringUtil.getValue(toOrder.palmId) + ")");
                            printer.printMixText(format, "\t\t\t\t\t\t\t\t");

                            printer.printMixText(format, StringUtil.getValue(toOrder.directDsAmount) + "\n");
                        }
                    }
                }

                format.setHzScale(Printer.Format.HzScale.SC1x1);
                format.setHzSize(Printer.Format.HzSize.DOT24x24);
                format.setAscScale(Printer.Format.ASC_SC1x1);
                format.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.setFormat(format);
                printer.printMixText(format, "--------------------------------" + "\n");
                printer.printMixText(format, "总计");
                printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");

                format.setHzScale(Printer.Format.HzScale.SC1x2);
                format.setHzSize(Printer.Format.HzSize.DOT24x24);
                format.setAscScale(Printer.Format.ASC_SC1x2);
                format.setAscSize(Printer.Format.ASC_DOT24x12);

                printer.setFormat(format);

                // The total is menuAmount at two decimals with HALF_DOWN rounding. For example,
                // 12.345 becomes 12.34 and 12.346 becomes 12.35.
                printer.printMixText(format, StringUtil.getValue(menuAmount
                        .setScale(2, BigDecimal.ROUND_HALF_DOWN).toString()) + "\n");
                format.setHzScale(Printer.Format.HzScale.SC1x1);
                format.setHzSize(Printer.Format.HzSize.DOT24x24);
                format.setAscScale(Printer.Format.ASC_SC1x1);
                format.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.setFormat(format);
                printer.printText(Printer.Alignment.CENTER, "--------------------------------" + "\n");

                // Cashier-counter orders never print the settlement block, even when the order is
                // paid off.
                if (!isCashierCustomer) {
                    //打印 结算详细
                    if (isPayOff) {
                        printer.printMixText(format, "结算明细\n");

                        // The per-payment list payWayVOS is used first. Without it, one line is
                        // built from payWay, using factAmount or, when factAmount is blank,
                        // amount.
                        if (!EmptyUtils.isEmpty(toOrder) && !EmptyUtils.isEmpty(toOrder.payWayVOS)) {
                            for (TOPayWay payWay : toOrder.payWayVOS) {
                                printPayOffData(printer, format, payWay);
                            }
                        } else {
                            if (!EmptyUtils.isEmpty(StringUtil.getValue(toOrder.payWay))) {
                                TOPayWay payWay = new TOPayWay();
                                payWay.payName = StringUtil.getValue(toOrder.payWay);
                                payWay.amount = StringUtil.getValue(toOrder.factAmount).trim().isEmpty() ?
                                        StringUtil.getValue(toOrder.amount) : StringUtil.getValue(toOrder.factAmount);
                                printPayOffData(printer, format, payWay);
                            }
                        }

                        format.setHzScale(Printer.Format.HzScale.SC1x1);
                        format.setHzSize(Printer.Format.HzSize.DOT24x24);
                        printer.setFormat(format);
                        printer.printText(Printer.Alignment.CENTER, "--------------------------------" + "\n");
                        printer.printMixText(format, "实收");
                        printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");

                        format.setHzScale(Printer.Format.HzScale.SC1x2);
                        format.setHzSize(Printer.Format.HzSize.DOT24x24);
                        format.setAscScale(Printer.Format.ASC_SC1x2);
                        format.setAscSize(Printer.Format.ASC_DOT24x12);

                        printer.setFormat(format);
                        // The amount received uses the same fallback as the single synthesized
                        // payment line: factAmount, or amount when factAmount is blank.
                        printer.printMixText(format, (StringUtil.getValue(toOrder.factAmount).trim().isEmpty() ? StringUtil.getValue(toOrder.amount) : StringUtil.getValue(toOrder.factAmount)) + "\n");
                        format.setHzScale(Printer.Format.HzScale.SC1x1);
                        format.setHzSize(Printer.Format.HzSize.DOT24x24);
                        format.setAscScale(Printer.Format.ASC_SC1x1);
                        format.setAscSize(Printer.Format.ASC_DOT24x12);
                        printer.setFormat(format);
                        printer.printText(Printer.Alignment.CENTER, "--------------------------------" + "\n");
                    }
                }

                // A closing blank line separates this section from the next job's output.
                printer.printMixText(format, "\n");
            }

            @Override
            public void onFinish(int i) {
                if (i == 0) {
                    if (onPrintResultListener != null) {
                        onPrintResultListener.onPrintSuccess();
                    }
                } else {
                    if (onPrintResultListener != null) {
                        onPrintResultListener.onPrintError();
                    }
                }
            }

            @Override
            public void onCrash() {
                if (onPrintResultListener != null) {
                    onPrintResultListener.onPrintServerDisconnect();
                }
            }
        };
        try {
            progress.start();
        } catch (RequestException e) {
            ExceptionUtil.pST(e);
            String message = e.getMessage();
            if (message.contains("unlogin")) {
                ldLogin(context);
            }
        }
    }

    /**
     * 外卖 印安心卡
     *
     * @param onPrintResultListener
     */
    private void sendPrintFootNoteData(final OnPrintResultListener onPrintResultListener) {
        // Prints the take-out safety card: a title, a table for maker, packer and courier with
        // blank name and temperature cells, and the food safety pledge.
        progress = new Printer.Progress() {
            @Override
            public void doPrint(Printer printer) throws Exception {
                try {
                    printer.setAutoTrunc(false);
                    printer.setPrintFormat(16384, 1);
                    final Printer.Format format = new Printer.Format();

                    format.setHzScale(Printer.Format.HZ_SC2x2);
                    format.setHzSize(Printer.Format.HZ_DOT16x16);
                    format.setAscScale(Printer.Format.ASC_SC1x2);
                    format.setAscSize(Printer.Format.ASC_DOT24x12);

                    printer.setPrintFormat(8707, EM_prn_MID_ALIGN);
                    printer.setFormat(format);
                    printer.printMixText(format, "外卖安心卡" + "\n");
                    printer.printText(Printer.Alignment.CENTER, "--------------------------------" + "\n");
                    printer.printMixText(format, "| 岗  位 |" + "\t\t\t\t姓名" + "\t\t\t\t|" + "\t\t\t\t体温" + "\n");
                    printer.printText(Printer.Alignment.CENTER, "--------------------------------" + "\n");

                    printer.printMixText(format, "| 制作人 |\t\t\t\t    \t\t\t" + "\t|" + "\n");
                    printer.printText(Printer.Alignment.CENTER, "--------------------------------" + "\n");
                    printer.printMixText(format, "| 打包员 |\t\t\t\t    \t\t\t" + "\t|" + "\n");
                    printer.printText(Printer.Alignment.CENTER, "--------------------------------" + "\n");
                    printer.printMixText(format, "| 配送员 |" + "\t\t\t\t    \t\t\t" + "\t|" + "\n");

                    printer.printText(Printer.Alignment.CENTER, "--------------------------------" + "\n");
                    printer.printMixText(format, "向每一个顾客郑重承诺食品安全有保障,生产配送金额追溯,请您放心享用" + "\n");
                } catch (Exception e) {
                    handPrintException(onPrintResultListener, e);
                }
            }

            @Override
            public void onFinish(int i) {
                if (i == 0) {
                    if (onPrintResultListener != null) {
                        onPrintResultListener.onPrintSuccess();
                    }
                } else {
                    if (onPrintResultListener != null) {
                        onPrintResultListener.onPrintError();
                    }
                }
            }

            @Override
            public void onCrash() {
                if (onPrintResultListener != null) {
                    onPrintResultListener.onPrintServerDisconnect();
                }
            }
        };
        try {
            progress.start();
        } catch (RequestException e) {
            ExceptionUtil.pST(e);
            String message = e.getMessage();
            if (message.contains("unlogin")) {
                ldLogin(context);
            }
        }
    }

    /**
     * 打印 结算 明细
     *
     * @param printer
     * @param payWay
     * @throws Exception
     */
    public void printPayOffData(Printer printer, Printer.Format format, PrintPayOffData payWay) throws Exception {
        // A null entry prints nothing. Change and over-payment lines appear only when nonzero, and
        // a non-numeric value throws to the caller.
        if (!EmptyUtils.isEmpty(payWay)) {
            printer.printMixText(format, "[明细]");
            printer.printMixText(format, StringUtil.getValue(payWay.Payway) + "\t\t\t\t");
            printer.printMixText(format, "(" + StringUtil.getValue(payWay.CurrencyName) + ")\t\t\t\t");
            printer.printMixText(format, StringUtil.getValue(payWay.PayValue) + "\n");

            if (!EmptyUtils.isEmpty(payWay.Change) && !payWay.Change.isEmpty() && Double.parseDouble(payWay.Change) != 0) {
                printer.printMixText(format, "\t\t\t\t\t\t找零");
                printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t" + StringUtil.getValue(payWay.Change) + "\n");
            }

            if (!EmptyUtils.isEmpty(payWay.balance) && !payWay.balance.isEmpty() && Double.parseDouble(payWay.balance) != 0) {
                printer.printMixText(format, "\t\t\t\t\t\t卷多款");
                printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t" + StringUtil.getValue(payWay.balance) + "\n");
            }
        }
    }
    // ---- 原 PrinterProgress.6.java ----


    /**
     * 打印二维码及其说明
     */
    private void sendPrintQRCodeData(final String qrCode,final String qrMemo, final boolean isPrintSecureCard, final OnPrintResultListener listener) {
        // Each call replaces the progress field, so it always holds the most recently started job.
        progress = new Printer.Progress() {
            @Override
            public void doPrint(Printer printer) throws Exception {

                try {
                    // 关闭自动检测纸张
                    printer.setAutoTrunc(false);

                    printer.setPrintFormat(16384, 1);

                    Printer.Format format = new Printer.Format();

                    // 设置汉字及ASCII字符的放大倍数与点阵大小
                    format.setHzScale(Printer.Format.HZ_SC1x1);
                    format.setHzSize(Printer.Format.HZ_DOT24x24);
                    format.setAscScale(Printer.Format.ASC_SC1x1);
                    format.setAscSize(Printer.Format.ASC_DOT24x12);
                    printer.setPrintFormat(8707, EM_prn_MID_ALIGN);
                    printer.setFormat(format);

                    //打印二维码
                    printer.printQrCode(Printer.Alignment.CENTER, new QrCode(qrCode, 3), 300);

                    // Reapplies the same 1x1 text format after the QR code, before the memo.
                    format.setHzScale(Printer.Format.HZ_SC1x1);
                    format.setHzSize(Printer.Format.HZ_DOT24x24);
                    format.setAscScale(Printer.Format.ASC_SC1x1);
                    format.setAscSize(Printer.Format.ASC_DOT24x12);
                    printer.setPrintFormat(8707, EM_prn_MID_ALIGN);
                    printer.setFormat(format);
                    // The memo is printed only when it is non-blank after trimming.
                    if (!StringUtil.getValue(qrMemo).trim().isEmpty()) {
                        printer.printMixText(format, qrMemo + "\n");
                    }

                    // Four blank lines are fed only when a secure card does not follow on the same
                    // slip.
                    if (!isPrintSecureCard) {
                        //走纸
                        printer.printMixText(format, "\n\n\n\n");
                    }
                } catch (Exception e) {
                    // Exceptions thrown while printing are handed to handPrintException instead of
                    // leaving doPrint.
                    handPrintException(listener, e);
                }
            }

            @Override
            public void onFinish(int i) {
                // A finish code of 0 means success. Any other code is reported as an error.
                if (i == 0) {
                    if (listener != null) {
                        listener.onPrintSuccess();
                    }
                } else {
                    if (listener != null) {
                        listener.onPrintError();
                    }
                }
            }

            // Called when the print service stops during the job. It is reported separately from
            // an ordinary print error.
            @Override
            public void onCrash() {
                if (listener != null) {
                    listener.onPrintServerDisconnect();
                }
            }
        };
        //开始执行打印步骤
        try {
            progress.start();
        } catch (RequestException e) {
            ExceptionUtil.pST(e);
            String msg = e.getMessage();
            // Only a RequestException whose message contains "unlogin" triggers a re-login. Every
            // other request failure is only logged, and the listener is not called.
            if (msg.contains("unlogin")) {
                //如果检测到未登录异常，则重新登录
                ldLogin(context);
            }
        }
    }

    /**
     * A null or empty payment prints nothing. "[明细]", the name and the currency label carry no
     * newline, so all four parts share one line that ends after the amount.
     */
    public void printPayOffData(Printer mPrinter,Printer.Format format,TOPayWay data) throws Exception{
        //付款方式
        if (!EmptyUtils.isEmpty(data)) {
            //"[明细]"
            mPrinter.printMixText(format, "[明细]");

            //付款方式名称
            mPrinter.printMixText(format, StringUtil.getValue(data.payName)+"\t\t\t\t");

            //人民币
            mPrinter.printMixText(format, "(人民币)\t\t\t\t");

            //金额
            mPrinter.printMixText(format,  StringUtil.getValue(data.amount)  + "\n");
        }
    }

    /**
     * 外卖打印消费单详情
     */
    public void sendPrintTakeOutOrderInfo(final TOOrder toOrderDetail, final boolean isPayOff, final OnPrintResultListener listener) {
        progress = new Printer.Progress() {

            @Override
            public void doPrint(Printer printer) throws Exception {
                // This doPrint has no catch, so any exception here propagates out of doPrint.
                printer.setAutoTrunc(false);
                printer.setPrintFormat(16384, 1);
                Printer.Format format = new Printer.Format();
                format.setHzScale(Printer.Format.HZ_SC2x2);
                format.setHzSize(Printer.Format.HZ_DOT16x16);
                format.setAscScale(Printer.Format.ASC_SC1x2);
                format.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.setPrintFormat(8707, EM_prn_MID_ALIGN);
                printer.setFormat(format);

                //标题消费单
                printer.printMixText(format, isPayOff ? "结账单\n" : "消费单\n");

                //===2#美团外卖===
                printer.printMixText(format, "===#" + StringUtil.getValue(toOrderDetail.daysn) + "\t" + getOrderChannel(toOrderDetail.islive) + "===\n");

                // Body lines switch to 1x1 text and pass 8 to setPrintFormat, while the header
                // passes 10.
                format.setHzScale(Printer.Format.HZ_SC1x1);
                format.setHzSize(Printer.Format.HZ_DOT24x24);
                format.setAscScale(Printer.Format.ASC_SC1x1);
                format.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.setPrintFormat(8707, EM_prn_LEFT_ALIGN);
                printer.setFormat(format);
                //[美团外卖]#2
                printer.printMixText(format, "[" + getOrderChannel(toOrderDetail.islive) + "]#" + StringUtil.getValue(toOrderDetail.daysn) + "\n");
                //订单号:123456
                printer.printMixText(format, "订单号:" + StringUtil.getValue(toOrderDetail.orderId) + "\n");
                //配送:门店自提/门店配送
                printer.printMixText(format, "配送:" + (StringUtil.isStringZero(StringUtil.getValue(toOrderDetail.wmget)) ? "门店配送" : "门店自提") + "\n");
                //配送费
                printer.printMixText(format, "配送费:" + StringUtil.getValue(toOrderDetail.deliverFee) + "\n");

                //预定时间/到店时间，为空时为立即送出
                format.setHzScale(Printer.Format.HZ_SC2x2);
                format.setHzSize(Printer.Format.HZ_DOT16x16);
                format.setAscScale(Printer.Format.ASC_SC1x2);
                format.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.setFormat(format);
                String time = StringUtil.getValue(toOrderDetail.delayTime);
                // A blank delayTime prints the immediate-send text instead of a time.
                time = time.trim().isEmpty() ? "立即送出" : time;
                printer.printMixText(format, (StringUtil.isStringZero(StringUtil.getValue(toOrderDetail.wmget)) ? "预定时间:" : "到店时间") + time + "\n");

                //姓名:取餐人姓名
                format.setHzScale(Printer.Format.HZ_SC1x1);
                format.setHzSize(Printer.Format.HZ_DOT24x24);
                format.setAscScale(Printer.Format.ASC_SC1x1);
                format.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.setFormat(format);
                // Name, phone and address lines are each printed only when their value is
                // non-blank.
                if (!StringUtil.getValue(toOrderDetail.wmname).trim().isEmpty()) {
                    printer.printMixText(format, "姓名:" + StringUtil.getValue(toOrderDetail.wmname) + "\n");
                }
                //电话:取餐人电话
                if (!StringUtil.getValue(toOrderDetail.phone).trim().isEmpty()) {
                    printer.printMixText(format, "电话:" + StringUtil.getValue(toOrderDetail.phone) + "\n");
                }
                //送店地址：地址

                if (!StringUtil.getValue(toOrderDetail.addr).trim().isEmpty()) {
                    printer.printMixText(format, "地址:" + StringUtil.getValue(toOrderDetail.addr) + "\n");
                }

                //总注
                if (!StringUtil.getValue(toOrderDetail.odbaObgd).trim().isEmpty()) {


                    // The overall note is printed enlarged, and then 1x1 text is restored so the
                    // following lines keep normal size.
                    format.setHzScale(Printer.Format.HZ_SC2x2);
                    format.setHzSize(Printer.Format.HZ_DOT16x16);
                    format.setAscScale(Printer.Format.ASC_SC1x2);
                    format.setAscSize(Printer.Format.ASC_DOT24x12);
                    printer.setFormat(format);

                    printer.printMixText(format, "总注:" + StringUtil.getValue(toOrderDetail.odbaObgd) + "\n");

                    format.setHzScale(Printer.Format.HZ_SC1x1);
                    format.setHzSize(Printer.Format.HZ_DOT24x24);
                    format.setAscScale(Printer.Format.ASC_SC1x1);
                    format.setAscSize(Printer.Format.ASC_DOT24x12);
                    printer.setFormat(format);
                }

                //分割线
                printer.printMixText(format, "--------------------------------\n");

                //人数 日期
                String info = "人数:" + StringUtil.getValue(!EmptyUtils.isEmpty(toOrderDetail.peopleNum) ? toOrderDetail.peopleNum : "-") + "\t" +
                        TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()));
                printer.printMixText(format, info + "\n");


                String orderMan = "";
                String clerk = "";
                if (!EmptyUtils.isEmpty(toOrderDetail.palmId)) {

                    orderMan = toOrderDetail.palmId;
                }
                if (!EmptyUtils.isEmpty(toOrderDetail.palmId)) {

                    clerk = toOrderDetail.palmId;
                }

                //收银员/点菜员
                printer.printMixText(format, "收银员:" + StringUtil.getValue(orderMan) + "点菜员:" + StringUtil.getValue(clerk) + "\n");

                //分割线
                printer.printMixText(format, "--------------------------------\n");

            }

            @Override
            public void onFinish(int i) {
                if (i == 0) {
                    if (listener != null) {
                        listener.onPrintSuccess();
                    }
                } else {
                    if (listener != null) {
                        listener.onPrintError();
                    }
                }
            }

            @Override
            public void onCrash() {
                if (listener != null) {
                    listener.onPrintServerDisconnect();
                }
            }
        };

        //开始执行打印步骤
        try {
            progress.start();
        } catch (RequestException e) {
            ExceptionUtil.pST(e);
            String msg = e.getMessage();
            if (msg.contains("unlogin")) {
                //如果检测到未登录异常，则重新登录
                ldLogin(context);
            }
        }
    }

    /**
     * 外卖打印消费单点菜单
     */
    public void sendPrintTakeOutOrderDetail(final TOOrder toOrderDetail, final boolean isQuickPrint,final String addNum, final OnPrintResultListener listener) {

        // A null order or empty info prints nothing and fires no callback. Otherwise each group
        // gets its own print job, so the listener is called once per group.
        if (!EmptyUtils.isEmpty(toOrderDetail) && !EmptyUtils.isEmpty(toOrderDetail.info)) {
            ArrayList<ArrayList<TOMenu>> printData = getPrintDetailSplitData(toOrderDetail.info);
            for (int i = 0; i < printData.size(); i++) {
                //逐组打印
                sendPrintTOOrderTOMenuDetail(printData.get(i),isQuickPrint,addNum, listener);
            }
        }
    }

    /**
     * 外卖消费单点菜单
     */
    public BigDecimal sendPrintTOOrderTOMenuDetail(final  ArrayList<TOMenu> printDetailData, final boolean isQuickPrint,final String addNum, final OnPrintResultListener listener) {
        progress = new Printer.Progress() {
            @Override
            public void doPrint(Printer printer) {
                try {
                    printer.setAutoTrunc(false);
                    printer.setPrintFormat(16384, 1);

                    Printer.Format format = new Printer.Format();

                    // 设置汉字及ASCII字符的放大倍数与点阵大小
                    format.setHzScale(Printer.Format.HzScale.SC1x1);
                    format.setHzSize(Printer.Format.HzSize.DOT24x24);
                    format.setAscScale(Printer.Format.ASC_SC1x1);
                    format.setAscSize(Printer.Format.AscSize.DOT24x12);
                    printer.setFormat(format);

                    if (!EmptyUtils.isEmpty(printDetailData)) {
                        for (TOMenu menuData : printDetailData) {
                            //当‘加菜单’的时候有addNum就只打印对应的加菜
                            if (EmptyUtils.isEmpty(menuData) || StringUtil.isStringNotZero(addNum) &&
                                    !StringUtil.getValue(addNum).equals(StringUtil.getValue(menuData.addNum))) {
                                continue;
                            }

                            //购买数量
                            String num = menuData.num;
                            if( isQuickPrint)  num = menuData.num;
                            // Items with an empty or zero quantity print nothing and add nothing
                            // to the totals.
                            if (!EmptyUtils.isEmpty(menuData) && !EmptyUtils.isEmpty(num) && StringUtil.isStringNotZero(num)) {

                                //折扣
                                String flag="";
                                boolean isSale = false;
                                // A discount that is non-blank and not equal to 1 marks the item
                                // as discounted. Its name is then prefixed with "%" and its amount
                                // goes to the discounted total. A blank discount counts as not
                                // discounted.
                                if (!EmptyUtils.isEmpty(menuData.discount) && !menuData.discount.trim().isEmpty() && StringUtil.getDecimalValue(menuData.discount.trim()).compareTo(BigDecimal.ONE) != 0) {
                                    flag = "%";
                                    isSale = true;
                                }
                                //1.品名 2.数量 3.单价 4.金额
                                //品名
                                format.setHzScale(Printer.Format.HZ_SC1x1);
                                format.setHzSize(Printer.Format.HZ_DOT24x24);
                                format.setAscScale(Printer.Format.ASC_SC1x1);
                                format.setAscSize(Printer.Format.AscSize.DOT24x12);
                                printer.setFormat(format);

                                    printer.printMixText(format, flag + StringUtil.getValue(menuData.name));

                                // Pads after the name so the quantity column lines up. Each
                                // character fewer adds two tabs: 6 chars get 1 tab, 5 get 3, and
                                // so on down to 1 char with 11. Names longer than 6 chars wrap,
                                // and the next line is indented with 13 tabs. An empty name gets
                                // no padding.
                                if (StringUtil.getValue(menuData.name).length() > 6) {

                                    printer.printMixText(format, "\n");
                                    printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t\t\t\t");

                                } else if (StringUtil.getValue(menuData.name).length() == 6) {

                                    printer.printMixText(format, "\t");

                                } else if (StringUtil.getValue(menuData.name).length() == 5) {

                                    printer.printMixText(format, "\t\t\t");

                                } else if (StringUtil.getValue(menuData.name).length() == 4) {

                                    printer.printMixText(format, "\t\t\t\t\t");

                                } else if (StringUtil.getValue(menuData.name).length() == 3) {

                                    printer.printMixText(format, "\t\t\t\t\t\t\t");

                                } else if (StringUtil.getValue(menuData.name).length() == 2) {

                                    printer.printMixText(format, "\t\t\t\t\t\t\t\t\t");

                                } else if (StringUtil.getValue(menuData.name).length() == 1) {

                                    printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t\t");

                                }
                                //数量
                                printer.printMixText(format, StringUtil.getValue(menuData.num));

                                // Quantity padding by length: 4 or more chars get 1 tab, 3 get 2,
                                // 2 get 4, and anything shorter gets 5.
                                if (StringUtil.getValue(menuData.num).length() >= 4) {

                                    printer.printMixText(format, "\t");

                                } else if (StringUtil.getValue(menuData.num).length() >= 3) {

                                    printer.printMixText(format, "\t\t");

                                } else if (StringUtil.getValue(menuData.num).length() >= 2) {

                                    printer.printMixText(format, "\t\t\t\t");

                                } else {
                                    printer.printMixText(format, "\t\t\t\t\t");

                                }
                                //单价
                                printer.printMixText(format, StringUtil.getValue(menuData.price));


                                // Price padding by length: 5 or more chars get 1 tab, 4 get 3, 3
                                // get 4, 2 get 6, and anything shorter gets 7.
                                if (StringUtil.getValue(menuData.price).length() >= 5) {

                                    printer.printMixText(format, "\t");

                                } else if (StringUtil.getValue(menuData.price).length() >= 4) {

                                    printer.printMixText(format, "\t\t\t");

                                } else if (StringUtil.getValue(menuData.price).length() >= 3) {

                                    printer.printMixText(format, "\t\t\t\t");

                                } else if (StringUtil.getValue(menuData.price).length() >= 2) {

                                    printer.printMixText(format, "\t\t\t\t\t\t");

                                } else {
                                    printer.printMixText(format, "\t\t\t\t\t\t\t");
                                }

                                //金额
                                String amount = StringUtil.getValue(menuData.amount);
                                // An empty amount is treated as "0", so the BigDecimal conversion
                                // and the running totals still work.
                                amount = amount.isEmpty()?"0":amount;
                                // In quick print the stored amount is ignored and recomputed as
                                // num × price, rounded half-up to 2 places. For example, num "3"
                                // and price "12.345" give 37.035, printed as 37.04. A non-numeric
                                // num or price throws NumberFormatException, which the catch below
                                // passes to handPrintException.
                                if(isQuickPrint ) {
                                    String price = StringUtil.getValue(menuData.price);
                                    price = price.isEmpty()?"0":price;
                                    amount = new BigDecimal(num).multiply(new BigDecimal(price)).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                                }
                                // menuAmount, dsPerMealAmount and dsNotPerMealAmount are never
                                // reset in this class, so they keep adding up across every call on
                                // the same instance. Each counted item goes into exactly one of
                                // the two discount totals, so those two together grow by the same
                                // amount as menuAmount.
                                menuAmount = menuAmount.add(new BigDecimal(amount));//累加点单的总价
                                if(isSale){
                                    dsPerMealAmount = dsPerMealAmount.add(new BigDecimal(amount));//累加打折的总价
                                }else{
                                    dsNotPerMealAmount = dsNotPerMealAmount.add(new BigDecimal(amount));//累加未打折的总价
                                }

                                printer.printMixText(format, StringUtil.getValue(amount) + "\n");

                                //备注
                                if (!EmptyUtils.isEmpty(menuData.describe) && !menuData.describe.trim().isEmpty())
                                    printMixLongSmallString(printer, format, StringUtil.getValue(menuData.describe));
                            }
                        }
                    }
                } catch (Exception e) {
                    handPrintException(listener,e);
                }
            }

            @Override
            public void onFinish(int i) {
                if (i == 0) {
                    if (listener != null)
                        listener.onPrintSuccess();
                } else {
                    if (listener != null)
                        listener.onPrintError();
                }
            }

            @Override
            public void onCrash() {
                if (listener != null)
                    listener.onPrintServerDisconnect();
            }
        };


        //开始执行打印步骤
        try {
            progress.start();
        } catch (RequestException e) {
            ExceptionUtil.pST(e);
            String msg = e.getMessage();
            if (msg.contains("unlogin")) {
                //如果检测到未登录异常，则重新登录
                ldLogin(context);
            }
        }
        return menuAmount;
    }

    /**
     * 订单渠道编号转换为渠道名称
     */
    private String getOrderChannel(String statusType){

        String statusName = "自营外卖";

        // Switching on a String throws NullPointerException when statusType is null. Any code not
        // listed, including "5", falls back to the default label.
        switch (statusType){

            case "0":
                statusName = "收银订单";
                break;

            case "1":
                statusName = "扫码点餐";
                break;

            case "2":
                statusName = "美团外卖";
                break;

            case "3":
                statusName = "饿了么外卖";
                break;

            case "4":
                statusName = "金康外卖";
                break;

            case "6":
                statusName = "快速收银";
                break;

            case "7":
                statusName = "金小二云版";
                break;

            default:
                statusName = "自营外卖";

        }

        return statusName;
    }
    // ---- 原 PrinterProgress.7.java ----


    /**
     * Prints a card consumption ticket. consumeMember must not be null; any blank field prints as
     * "-".
     */
    public void printMemberPaymentTicket(Context context, WXMember consumeMember, String userName, OnPrintResultListener listener) {
        this.context = context;
        progress = new Printer.Progress() {
            @Override
            public void doPrint(Printer printer) throws Exception {
                // Auto-cut is off, so the paper advance at the end of doPrint is what leaves space
                // after the signature line.
                printer.setAutoTrunc(false);
                printer.setPrintFormat(16384, 1);
                Printer.Format hzFormat = new Printer.Format();
                hzFormat.setHzScale(Printer.Format.HZ_SC2x2);
                hzFormat.setHzSize(Printer.Format.HZ_DOT16x16);
                hzFormat.setAscScale(Printer.Format.ASC_SC1x2);
                hzFormat.setAscSize(Printer.Format.ASC_DOT24x12);

                printer.setPrintFormat(8707, EM_prn_MID_ALIGN);
                printer.setFormat(hzFormat);
                printer.printMixText(hzFormat,"卡消费凭证\n");
                // The same Format object is reused: after the title it is switched back to 1x1
                // scale and 24x24 glyphs, so every later line prints at body size. The title uses
                // 16x16 glyphs at 2x2, i.e. 32x32 dots per Hanzi.
                hzFormat.setHzScale(Printer.Format.HZ_SC1x1);
                hzFormat.setHzSize(Printer.Format.HZ_DOT24x24);
                hzFormat.setAscScale(Printer.Format.ASC_SC1x1);
                hzFormat.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.setPrintFormat(8707, EM_prn_LEFT_ALIGN);
                // 32 dashes at 12 dots each span 384 dots; keep any new separator the same length
                // so the lines on every ticket match.
                printer.printMixText(hzFormat,"--------------------------------\n");

                // 消费卡号
                printer.printMixText(hzFormat,"会员卡号:");
                if(!StringUtil.getValue(consumeMember.memberCode).trim().isEmpty())
                    printer.printMixText(hzFormat, StringUtil.getValue(consumeMember.memberCode) + "\n" );
                else
                    printer.printMixText(hzFormat, "-\n" );

                // 消费姓名
                printer.printMixText(hzFormat,"会员姓名:");
                // The member name wins when not blank, the nickname is the fallback, and "-" is
                // printed only when both are blank. Whitespace-only values count as blank, but the
                // value that is printed is not trimmed.
                if(StringUtil.getValue(consumeMember.memberName).trim().isEmpty() && StringUtil.getValue(consumeMember.nickName).trim().isEmpty())
                    printer.printMixText(hzFormat, "-\n" );
                else
                    printer.printMixText(hzFormat, (!StringUtil.getValue(consumeMember.memberName).trim().isEmpty() ? StringUtil.getValue(consumeMember.memberName) : StringUtil.getValue(consumeMember.nickName)) + "\n" );

                printer.printMixText(hzFormat,"扣前余额:");
                // The two differently spelled balance fields are tried in order; the first
                // non-blank one is printed.
                if(!StringUtil.getValue(consumeMember.originalBalance).trim().isEmpty())
                    printer.printMixText(hzFormat, "￥" + StringUtil.getDecimalStrValue(consumeMember.originalBalance) + "\n" );
                else if(!StringUtil.getValue(consumeMember.originalBalnce).trim().isEmpty())
                    printer.printMixText(hzFormat, "￥" + StringUtil.getDecimalStrValue(consumeMember.originalBalnce) + "\n" );
                else
                    printer.printMixText(hzFormat, "-\n" );

                printer.printMixText(hzFormat,"本次消费:");
                if(!StringUtil.getValue(consumeMember.payAmount).trim().isEmpty())
                    printer.printMixText(hzFormat, "￥" + StringUtil.getDecimalStrValue(consumeMember.payAmount) + "\n" );
                else
                    printer.printMixText(hzFormat, "-\n" );

                printer.printMixText(hzFormat," 扣实收:");
                if(!StringUtil.getValue(consumeMember.xfPrinBalance).trim().isEmpty())
                    printer.printMixText(hzFormat, "￥" + StringUtil.getDecimalStrValue(consumeMember.xfPrinBalance) + "\n" );
                else
                    printer.printMixText(hzFormat, "-\n" );

                printer.printMixText(hzFormat," 扣赠送:");
                if(!StringUtil.getValue(consumeMember.xfGiveBalance).trim().isEmpty())
                    printer.printMixText(hzFormat, "￥" + StringUtil.getDecimalStrValue(consumeMember.xfGiveBalance) + "\n" );
                else
                    printer.printMixText(hzFormat, "-\n" );

                printer.printMixText(hzFormat,"扣前积分:");
                // Points are printed without the currency sign, unlike the money rows.
                if(!StringUtil.getValue(consumeMember.originalIntegral).trim().isEmpty())
                    printer.printMixText(hzFormat, StringUtil.getDecimalStrValue(consumeMember.originalIntegral) + "\n" );
                else
                    printer.printMixText(hzFormat, "-\n" );

                // The blank line separates the before-payment values above from the after-payment
                // values below.
                printer.printMixText(hzFormat, "\n");

                printer.printMixText(hzFormat,"扣后余额:");
                if(!StringUtil.getValue(consumeMember.balance).trim().isEmpty())
                    printer.printMixText(hzFormat, "￥" + StringUtil.getDecimalStrValue(consumeMember.balance) + "\n" );
                else
                    printer.printMixText(hzFormat, "-\n" );

                printer.printMixText(hzFormat,"扣后实收:");
                if(!StringUtil.getValue(consumeMember.storePrinBalance).trim().isEmpty())
                    printer.printMixText(hzFormat, "￥" + StringUtil.getDecimalStrValue(consumeMember.storePrinBalance) + "\n" );
                else
                    printer.printMixText(hzFormat, "-\n" );

                printer.printMixText(hzFormat,"扣后赠送:");
                if(!StringUtil.getValue(consumeMember.storeGiveBalance).trim().isEmpty())
                    printer.printMixText(hzFormat, "￥" + StringUtil.getDecimalStrValue(consumeMember.storeGiveBalance) + "\n" );
                else
                    printer.printMixText(hzFormat, "-\n" );

                printer.printMixText(hzFormat,"剩余积分:");
                if(!StringUtil.getValue(consumeMember.integralBalance).trim().isEmpty())
                    printer.printMixText(hzFormat, StringUtil.getDecimalStrValue(consumeMember.integralBalance) + "\n" );
                else
                    printer.printMixText(hzFormat, "-\n" );

                printer.printMixText(hzFormat,"--------------------------------\n");

                // 操作员
                printer.printMixText(hzFormat,"操作员:");
                if(!StringUtil.getValue(userName).trim().isEmpty())
                    printer.printMixText(hzFormat, StringUtil.getValue(userName) + "\n" );
                else
                    printer.printMixText(hzFormat, "-\n" );

                // 日期时间
                printer.printMixText(hzFormat, TimeUtils.getCurTimeString() + "\n" );
                printer.printMixText(hzFormat,"客户签名:\n");

                // Feeds three lines so the signature label is followed by blank space on the
                // paper.
                printer.feedLine(3);
            }

            @Override
            public void onFinish(int error) {
                // An error code of 0 is success; any other code is reported as a print error. A
                // null listener is allowed and simply gets no callback.
                if(error == 0) {
                    if (listener != null)
                        listener.onPrintSuccess();
                } else {
                    if (listener != null)
                        listener.onPrintError();
                }
            }

            @Override
            public void onCrash() {
                if (listener != null)
                    listener.onPrintServerDisconnect();
            }
        };
        try {
            // Only the most recently built job is held in the progress field; starting it returns
            // before doPrint runs, and the result arrives later through onFinish or onCrash.
            this.progress.start();
        } catch (RequestException e) {
            ExceptionUtil.pST(e);
            // The job is not retried here: the stack trace is logged and, for a message containing
            // "unlogin", ldLogin is called with the caller's context.
            if(e.getMessage().contains("unlogin"))
                ldLogin(context);
        }
    }


    /**
     * 发送会员消费凭证底部
     */
    private void sendPrintMemberPaymentFootData(String loginName, OnPrintResultListener listener) {
        this.progress = new Printer.Progress() {
            @Override
            public void doPrint(Printer printer) throws Exception {
                printer.setAutoTrunc(false);
                printer.setPrintFormat(16384, 1);
                Printer.Format hzFormat = new Printer.Format();
                hzFormat.setHzScale(Printer.Format.HZ_SC1x1);
                hzFormat.setHzSize(Printer.Format.HZ_DOT24x24);
                hzFormat.setAscScale(Printer.Format.ASC_SC1x1);
                hzFormat.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.setPrintFormat(8707, EM_prn_LEFT_ALIGN);
            }

            @Override
            public void onFinish(int error) {
                if(error == 0) {
                    if (listener != null)
                        listener.onPrintSuccess();
                } else {
                    if (listener != null)
                        listener.onPrintError();
                }
            }

            @Override
            public void onCrash() {
                if (listener != null)
                    listener.onPrintServerDisconnect();
            }
        };
    }

    /**
     * Prints a card recharge ticket. Neither consumeMember nor cardPlan may be null; blank fields
     * print as "-".
     */
    public void printMemberRechargeTicket(Context context, WXMember consumeMember, CardPlan cardPlan, String userName, OnPrintResultListener listener) {
        this.context = context;
        progress = new Printer.Progress() {
            @Override
            public void doPrint(Printer printer) throws Exception {
                printer.setAutoTrunc(false);
                printer.setPrintFormat(16384, 1);
                Printer.Format hzFormat = new Printer.Format();
                hzFormat.setHzScale(Printer.Format.HZ_SC2x2);
                hzFormat.setHzSize(Printer.Format.HZ_DOT16x16);
                hzFormat.setAscScale(Printer.Format.ASC_SC1x2);
                hzFormat.setAscSize(Printer.Format.ASC_DOT24x12);

                printer.setPrintFormat(8707, EM_prn_MID_ALIGN);
                printer.setFormat(hzFormat);
                printer.printMixText(hzFormat,"卡充值凭证\n");
                hzFormat.setHzScale(Printer.Format.HZ_SC1x1);
                hzFormat.setHzSize(Printer.Format.HZ_DOT24x24);
                hzFormat.setAscScale(Printer.Format.ASC_SC1x1);
                hzFormat.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.setPrintFormat(8707, EM_prn_LEFT_ALIGN);
                printer.printMixText(hzFormat,"--------------------------------\n");

                // 消费卡号
                printer.printMixText(hzFormat,"会员卡号:");
                if(!StringUtil.getValue(consumeMember.memberCode).trim().isEmpty())
                    printer.printMixText(hzFormat, StringUtil.getValue(consumeMember.memberCode) + "\n" );
                else
                    printer.printMixText(hzFormat, "-\n" );

                // 消费姓名
                printer.printMixText(hzFormat,"会员姓名:");
                if(StringUtil.getValue(consumeMember.memberName).trim().isEmpty() && StringUtil.getValue(consumeMember.nickName).trim().isEmpty())
                    printer.printMixText(hzFormat, "-\n" );
                else
                    printer.printMixText(hzFormat, (!StringUtil.getValue(consumeMember.memberName).trim().isEmpty() ? StringUtil.getValue(consumeMember.memberName) : StringUtil.getValue(consumeMember.nickName)) + "\n" );

                printer.printMixText(hzFormat,"充值方式:");
                // The recharge method and amounts come from the card plan, while the balances
                // after recharge come from the member.
                if(!StringUtil.getValue(cardPlan.name).trim().isEmpty())
                    printer.printMixText(hzFormat, StringUtil.getValue(cardPlan.name) + "\n" );
                else
                    printer.printMixText(hzFormat, "-\n" );

                printer.printMixText(hzFormat,"支付金额:");
                if(!StringUtil.getValue(cardPlan.payAmount).trim().isEmpty())
                    printer.printMixText(hzFormat, "￥" + StringUtil.getDecimalStrValue(cardPlan.payAmount) + "\n" );
                else
                    printer.printMixText(hzFormat, "-\n" );

                printer.printMixText(hzFormat,"赠送金额:");
                if(!StringUtil.getValue(cardPlan.giveAmount).trim().isEmpty())
                    printer.printMixText(hzFormat, "￥" + StringUtil.getDecimalStrValue(cardPlan.giveAmount) + "\n" );
                else
                    printer.printMixText(hzFormat, "-\n" );

                printer.printMixText(hzFormat,"赠送积分:");
                // Given points, like the remaining points, are printed without the currency sign.
                if(!StringUtil.getValue(cardPlan.giveInterge).trim().isEmpty())
                    printer.printMixText(hzFormat, StringUtil.getDecimalStrValue(cardPlan.giveInterge) + "\n" );
                else
                    printer.printMixText(hzFormat, "-\n" );

                // The blank line separates what this recharge adds from the balances after it.
                printer.printMixText(hzFormat, "\n");

                printer.printMixText(hzFormat,"充后余额:");
                if(!StringUtil.getValue(consumeMember.balance).trim().isEmpty())
                    printer.printMixText(hzFormat, "￥" + StringUtil.getDecimalStrValue(consumeMember.balance) + "\n" );
                else
                    printer.printMixText(hzFormat, "-\n" );

                printer.printMixText(hzFormat,"充后实额:");
                if(!StringUtil.getValue(consumeMember.storePrinBalance).trim().isEmpty())
                    printer.printMixText(hzFormat, "￥" + StringUtil.getDecimalStrValue(consumeMember.storePrinBalance) + "\n" );
                else
                    printer.printMixText(hzFormat, "-\n" );

                printer.printMixText(hzFormat,"充后赠额:");
                if(!StringUtil.getValue(consumeMember.storeGiveBalance).trim().isEmpty())
                    printer.printMixText(hzFormat, "￥" + StringUtil.getDecimalStrValue(consumeMember.storeGiveBalance) + "\n" );
                else
                    printer.printMixText(hzFormat, "-\n" );

                printer.printMixText(hzFormat,"剩余积分:");
                if(!StringUtil.getValue(consumeMember.integralBalance).trim().isEmpty())
                    printer.printMixText(hzFormat, StringUtil.getDecimalStrValue(consumeMember.integralBalance) + "\n");
                else
                    printer.printMixText(hzFormat, "-\n" );

                printer.printMixText(hzFormat,"--------------------------------\n");

                // 操作员
                printer.printMixText(hzFormat,"操作员:");
                if(!StringUtil.getValue(userName).trim().isEmpty())
                    printer.printMixText(hzFormat, StringUtil.getValue(userName) + "\n");
                else
                    printer.printMixText(hzFormat, "-\n" );

                // 日期时间
                printer.printMixText(hzFormat, TimeUtils.getCurTimeString() + "\n");
                printer.printMixText(hzFormat,"客户签名:\n");

                printer.feedLine(3);
            }

            @Override
            public void onFinish(int error) {
                if(error == 0) {
                    if (listener != null)
                        listener.onPrintSuccess();
                } else {
                    if (listener != null)
                        listener.onPrintError();
                }
            }

            @Override
            public void onCrash() {
                if (listener != null)
                    listener.onPrintServerDisconnect();
            }
        };
        try {
            // Same handling as the payment ticket: the job starts asynchronously, and a login
            // failure only triggers ldLogin.
            this.progress.start();
        } catch (RequestException e) {
            ExceptionUtil.pST(e);
            if(e.getMessage().contains("unlogin"))
                ldLogin(context);
        }
    }

    public void printHandoverOrderReport(Context context, HandoverData handoverData, String shopName, String userName, MemberReport memberReport, OnPrintResultListener listener) {
        // Must be assigned before the send steps run: their catch blocks pass the field, not a
        // parameter, to ldLogin.
        this.context = context;
        // Each step builds its own job, replaces the progress field and starts it at once, so the
        // sections go out as separate jobs in this order, and the listener can be called once per
        // job rather than once per report.
        sendPrintOrderReportHeaderData(shopName, userName, listener);
        sendPrintOrderReportAmountDetailData(handoverData, listener);
        sendPrintOrderReportPayWaysDetailData(handoverData, listener);
        sendPrintOrderReportMemberDetailData(memberReport, listener);
        sendPrintOrderReportOrderTotalData(handoverData, listener);
        sendPrintOrderReportOrderHandoverFootData(handoverData, listener);
        sendPrintOrderCashierFinishHeaderData(listener);
        sendPrintOrderCashierCategoriesAmountData(handoverData, listener);
        sendPrintOrderCashierPayWayAmountData(handoverData, listener);
        sendPrintOrderCashierAmountReportData(handoverData, listener);
    }

    /**
     * 发送结账凭证头部
     */
    private void sendPrintOrderReportHeaderData(String shopName, String userName, OnPrintResultListener listener) {
        this.progress = new Printer.Progress() {
            @Override
            public void doPrint(Printer printer) throws Exception {
                printer.setAutoTrunc(false);
                printer.setPrintFormat(16384, 1);
                Printer.Format hzFormat = new Printer.Format();
                hzFormat.setHzScale(Printer.Format.HZ_SC2x2);
                hzFormat.setHzSize(Printer.Format.HZ_DOT16x16);
                hzFormat.setAscScale(Printer.Format.ASC_SC1x2);
                hzFormat.setAscSize(Printer.Format.ASC_DOT24x12);

                printer.setPrintFormat(8707, EM_prn_MID_ALIGN);
                printer.setFormat(hzFormat);
                printer.printMixText(hzFormat, "班次结账报表\n");
                hzFormat.setHzScale(Printer.Format.HZ_SC1x1);
                hzFormat.setHzSize(Printer.Format.HZ_DOT24x24);
                hzFormat.setAscScale(Printer.Format.ASC_SC1x1);
                hzFormat.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.setPrintFormat(8707, EM_prn_LEFT_ALIGN);
                printer.printMixText(hzFormat, "门店名称:");
                // Unlike the tickets, the shop and cashier names have no "-" placeholder when
                // blank.
                printer.printMixText(hzFormat, StringUtil.getValue(shopName) + "\n");
                printer.printMixText(hzFormat, "收银员:");
                printer.printMixText(hzFormat, StringUtil.getValue(userName) + "\n");
            }

            @Override
            public void onFinish(int error) {
                if (error == 0) {
                    if (listener != null)
                        listener.onPrintSuccess();
                } else {
                    if (listener != null)
                        listener.onPrintError();
                }
            }

            @Override
            public void onCrash() {
                if (listener != null)
                    listener.onPrintServerDisconnect();
            }
        };
        try {
            this.progress.start();
        } catch (RequestException e) {
            ExceptionUtil.pST(e);
            // Uses the context field, which printHandoverOrderReport sets before calling this
            // step.
            if (e.getMessage().contains("unlogin"))
                ldLogin(context);
        }
    }

    /**
     * 发送结账凭证金额明细
     */
    private void sendPrintOrderReportAmountDetailData(HandoverData handoverData, OnPrintResultListener listener) {
        this.progress = new Printer.Progress() {
            @Override
            public void doPrint(Printer printer) throws Exception {
                printer.setAutoTrunc(false);
                printer.setPrintFormat(16384, 1);

                Printer.Format format = new Printer.Format();
                format.setHzScale(Printer.Format.HzScale.SC1x1);
                format.setHzSize(Printer.Format.HzSize.DOT24x24);
                format.setAscScale(Printer.Format.ASC_SC1x1);
                format.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.setPrintFormat(8707, EM_prn_LEFT_ALIGN);
                printer.setFormat(format);
                printer.printMixText(format, "--------------------------------\n");
                printer.setPrintFormat(8707, EM_prn_LEFT_ALIGN);

                printer.printMixText(format, "销售总额");
                // The tab run pads the label so the value lands in the right-hand column; the same
                // count is used for every four-character label.
                printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                // allAmount is dereferenced without a check on every row, so
                // handoverData.allAmount must not be null.
                printer.printMixText(format, StringUtil.getDecimalStrValue(handoverData.allAmount.amount) + "\n");

                printer.printMixText(format, "赠送金额");
                printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                // Given amounts print with a leading minus inside brackets, e.g. "12.50" prints as
                // "-(12.50)", while the reversal and discount lines below print in brackets only.
                String noDiscountAmountStr = "-(" + StringUtil.getDecimalStrValue(handoverData.allAmount.ndamount) + ")";
                printer.printMixText(format, noDiscountAmountStr + "\n");

                printer.printMixText(format, "红冲金额");
                printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                String overCastAmountStr = "(" + StringUtil.getDecimalStrValue(handoverData.allAmount.HCAM) + ")";
                printer.printMixText(format, overCastAmountStr + "\n");

                // The discount line is printed only when both parts are present, and then shows
                // their sum, e.g. dsamount 5.00 and directdsamount 2.50 print "(7.50)". If either
                // is empty the whole line is left out rather than showing one part.
                if (!EmptyUtils.isEmpty(handoverData.allAmount.dsamount) && !EmptyUtils.isEmpty(handoverData.allAmount.directdsamount)) {
                    printer.printMixText(format, "折扣金额");
                    printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                    String discountAmountStr = "(" + StringUtil.getDecimalStrValue(handoverData.allAmount.dsamount.add(handoverData.allAmount.directdsamount)) + ")";
                    printer.printMixText(format, discountAmountStr + "\n");
                }

                printer.printMixText(format, "附加费");
                // This label has one character fewer than the four-character labels, so it gets 16
                // tabs instead of 14 to keep the amount column lined up with the other rows.
                printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                printer.printMixText(format, StringUtil.getDecimalStrValue(handoverData.feeValue) + "\n");

                printer.printMixText(format, "应收金额");
                printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                printer.printMixText(format, StringUtil.getDecimalStrValue(handoverData.allAmount.factamount) + "\n");

                printer.printMixText(format, "实收金额");
                printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                printer.printMixText(format, StringUtil.getDecimalStrValue(handoverData.allAmount.SSAmount) + "\n");
            }

            @Override
            public void onFinish(int error) {
                if (error == 0) {
                    if (listener != null)
                        listener.onPrintSuccess();
                } else {
                    if (listener != null)
                        listener.onPrintError();
                }
            }

            @Override
            public void onCrash() {
                if (listener != null)
                    listener.onPrintServerDisconnect();
            }
        };
        try {
            this.progress.start();
        } catch (RequestException e) {
            ExceptionUtil.pST(e);
            if (e.getMessage().contains("unlogin"))
                ldLogin(context);
        }
    }
    // ---- 原 PrinterProgress.8.java ----
    /**
     * Each method prints one section of the shift-handover or cashier report as its own print job.
     * Each call replaces the shared progress field with a new Printer.Progress and starts it.
     */


    /**
     * 支付方式详情
     */
    private void sendPrintOrderReportPayWaysDetailData(final HandoverData handoverData, final OnPrintResultListener listener) {
        // Builds and starts the payment-method section: a header row, one row per payment way,
        // then a total row. Results reach the listener through onFinish or onCrash, not through
        // the return of start().
        progress = new Printer.Progress() {
            @Override
            public void doPrint(Printer printer) throws Exception {
                // With no payments the job prints nothing, not even the divider or the header.
                if (EmptyUtils.isNotEmpty(handoverData.pays)) {
                    printer.setAutoTrunc(false);
                    printer.setPrintFormat(16384, 1);
                    Printer.Format fmt = new Printer.Format();
                    fmt.setHzScale(Printer.Format.HzScale.SC1x1);
                    fmt.setHzSize(Printer.Format.HzSize.DOT24x24);
                    fmt.setAscScale(Printer.Format.ASC_SC1x1);
                    fmt.setAscSize(Printer.Format.ASC_DOT24x12);
                    printer.setPrintFormat(8707, EM_prn_LEFT_ALIGN);
                    printer.setFormat(fmt);
                    printer.printMixText(fmt, "--------------------------------\n");
                    printer.setPrintFormat(8707, EM_prn_LEFT_ALIGN);
                    printer.printMixText(fmt, "支付方式");
                    printer.printMixText(fmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                    printer.printMixText(fmt, "金额\n");

                    // A payment entry is skipped without output if it is null or its payway or num
                    // is empty. The total row below is still printed.
                    for (int i = 0; i < handoverData.pays.length; i++) {
                        if (EmptyUtils.isNotEmpty(handoverData.pays[i]) && EmptyUtils.isNotEmpty(handoverData.pays[i].payway) && EmptyUtils.isNotEmpty(handoverData.pays[i].num)) {
                            // Padding is chosen from the label length, so the amount lands in the
                            // same column. The count is the payway length plus the digits of num;
                            // the two parentheses are not counted. Example: a 3-character payway
                            // with num 15 gives 3 + 2 = 5, so 12 tabs are used.
                            int num = handoverData.pays[i].payway.length() + handoverData.pays[i].num.toString().length();
                            // At 9 or more characters the label ends the line, and the amount
                            // starts on the next line after 17 tabs.
                            if (num >= 9) {
                                printer.printMixText(fmt, StringUtil.getValue(handoverData.pays[i].payway));
                                printer.printMixText(fmt, "(" + StringUtil.getValue(handoverData.pays[i].num.toString()) + ")\n");
                                printer.printMixText(fmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                            } else if (num >= 8) {
                                printer.printMixText(fmt, StringUtil.getValue(handoverData.pays[i].payway));
                                printer.printMixText(fmt, "(" + StringUtil.getValue(handoverData.pays[i].num.toString()) + ")");
                                printer.printMixText(fmt, "\t\t\t\t\t\t\t\t\t");
                            } else if (num >= 7) {
                                printer.printMixText(fmt, StringUtil.getValue(handoverData.pays[i].payway));
                                printer.printMixText(fmt, "(" + StringUtil.getValue(handoverData.pays[i].num.toString()) + ")");
                                printer.printMixText(fmt, "\t\t\t\t\t\t\t\t\t\t");
                            } else if (num >= 6) {
                                printer.printMixText(fmt, StringUtil.getValue(handoverData.pays[i].payway));
                                printer.printMixText(fmt, "(" + StringUtil.getValue(handoverData.pays[i].num.toString()) + ")");
                                printer.printMixText(fmt, "\t\t\t\t\t\t\t\t\t\t\t");
                            } else if (num >= 5) {
                                printer.printMixText(fmt, StringUtil.getValue(handoverData.pays[i].payway));
                                printer.printMixText(fmt, "(" + StringUtil.getValue(handoverData.pays[i].num.toString()) + ")");
                                printer.printMixText(fmt, "\t\t\t\t\t\t\t\t\t\t\t\t");
                            } else if (num >= 4) {
                                printer.printMixText(fmt, StringUtil.getValue(handoverData.pays[i].payway));
                                printer.printMixText(fmt, "(" + StringUtil.getValue(handoverData.pays[i].num.toString()) + ")");
                                printer.printMixText(fmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t");
                            } else if (num >= 3) {
                                printer.printMixText(fmt, StringUtil.getValue(handoverData.pays[i].payway));
                                printer.printMixText(fmt, "(" + StringUtil.getValue(handoverData.pays[i].num.toString()) + ")");
                                printer.printMixText(fmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                            } else if (num >= 2) {
                                printer.printMixText(fmt, StringUtil.getValue(handoverData.pays[i].payway));
                                printer.printMixText(fmt, "(" + StringUtil.getValue(handoverData.pays[i].num.toString()) + ")");
                                printer.printMixText(fmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                            } else {
                                printer.printMixText(fmt, StringUtil.getValue(handoverData.pays[i].payway));
                                printer.printMixText(fmt, "(" + StringUtil.getValue(handoverData.pays[i].num.toString()) + ")");
                                printer.printMixText(fmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                            }
                            // The amount is appended after the padding on the same line, or on the
                            // wrapped line when the label was long.
                            printer.printMixText(fmt, StringUtil.getDecimalStrValue(handoverData.pays[i].amount) + "\n");
                        }
                    }

                    if (EmptyUtils.isNotEmpty(handoverData.pays)) {
                        printer.printMixText(fmt, "合计:");
                        printer.printMixText(fmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                        // The total uses allAmount.SSAmount, not a sum of the rows printed above,
                        // so skipped rows do not change it.
                        printer.printMixText(fmt, StringUtil.getDecimalStrValue(handoverData.allAmount.SSAmount) + "\n");
                    }

                }
            }

            @Override
            public void onFinish(int error) {
                // Only error code 0 counts as success. Any other code is reported as onPrintError,
                // and the code itself is not passed on.
                if (error == 0) {
                    if (listener != null) {
                        listener.onPrintSuccess();
                    }
                } else {
                    if (listener != null) {
                        listener.onPrintError();
                    }
                }
            }

            @Override
            public void onCrash() {
                if (listener != null) {
                    listener.onPrintServerDisconnect();
                }
            }
        };
        // If start() throws, the job was not accepted and no listener method is called for it.
        try {
            progress.start();
        } catch (RequestException e) {
            ExceptionUtil.pST(e);
            final String eMsg = e.getMessage();
            // When the message contains "unlogin", ldLogin is called with the stored context. This
            // job is not retried afterwards; the section has to be sent again.
            if (eMsg.contains("unlogin")) {
                ldLogin(context);
            }
        }
    }

    /**
     * 会员统计
     */
    private void sendPrintOrderReportMemberDetailData(final MemberReport memberReport, final OnPrintResultListener listener) {
        // Builds and starts the member statistics section: six label/value rows, each padded with
        // 14 tabs. Counts are printed as plain strings and money values through
        // getDecimalStrValue.
        progress = new Printer.Progress() {
            @Override
            public void doPrint(Printer printer) throws Exception {
                // A null or empty memberReport prints nothing for this section.
                if (EmptyUtils.isNotEmpty(memberReport)) {
                    printer.setAutoTrunc(false);
                    printer.setPrintFormat(16384, 1);
                    Printer.Format fmt = new Printer.Format();
                    fmt.setHzScale(Printer.Format.HzScale.SC1x1);
                    fmt.setHzSize(Printer.Format.HzSize.DOT24x24);
                    fmt.setAscScale(Printer.Format.ASC_SC1x1);
                    fmt.setAscSize(Printer.Format.ASC_DOT24x12);
                    printer.setPrintFormat(8707, EM_prn_LEFT_ALIGN);
                    printer.setFormat(fmt);
                    printer.printMixText(fmt, "--------------------------------\n");
                    printer.setPrintFormat(8707, EM_prn_LEFT_ALIGN);
                    printer.printMixText(fmt, "会员统计:\n");

                    printer.printMixText(fmt, "充值笔数");
                    printer.printMixText(fmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                    // czPayNum is converted with toString() before getValue, so it must be set
                    // whenever memberReport is present.
                    printer.printMixText(fmt, StringUtil.getValue(memberReport.czPayNum.toString()) + "\n");

                    printer.printMixText(fmt, "充值本金");
                    printer.printMixText(fmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                    printer.printMixText(fmt, StringUtil.getDecimalStrValue(memberReport.czPayCapital) + "\n");

                    printer.printMixText(fmt, "充值赠送");
                    printer.printMixText(fmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                    printer.printMixText(fmt, StringUtil.getDecimalStrValue(memberReport.czGiveAmount) + "\n");

                    printer.printMixText(fmt, "消费笔数");
                    printer.printMixText(fmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                    printer.printMixText(fmt, StringUtil.getValue(memberReport.xfPayNum.toString()) + "\n");

                    printer.printMixText(fmt, "消费金额");
                    printer.printMixText(fmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                    printer.printMixText(fmt, StringUtil.getDecimalStrValue(memberReport.xfPayAmount) + "\n");

                    printer.printMixText(fmt, "消费积分");
                    printer.printMixText(fmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                    // The points value is formatted with the same decimal helper as the amounts.
                    printer.printMixText(fmt, StringUtil.getDecimalStrValue(memberReport.xfGiveIntegral) + "\n");

                }
            }

            @Override
            public void onFinish(int error) {
                if (error == 0) {
                    if (listener != null) {
                        listener.onPrintSuccess();
                    }
                } else {
                    if (listener != null) {
                        listener.onPrintError();
                    }
                }
            }

            @Override
            public void onCrash() {
                if (listener != null) {
                    listener.onPrintServerDisconnect();
                }
            }
        };
        try {
            progress.start();
        } catch (RequestException e) {
            ExceptionUtil.pST(e);
            final String eMsg = e.getMessage();
            if (eMsg.contains("unlogin")) {
                ldLogin(context);
            }
        }
    }

    /**
     * 订单合计
     */
    private void sendPrintOrderReportOrderTotalData(final HandoverData handoverData, final OnPrintResultListener listener) {
        // Builds and starts the order totals section: settled (yj) and unsettled (wj) counts, each
        // padded with 17 tabs.
        progress = new Printer.Progress() {
            @Override
            public void doPrint(Printer printer) throws Exception {
                if (EmptyUtils.isNotEmpty(handoverData)) {
                    printer.setAutoTrunc(false);
                    printer.setPrintFormat(16384, 1);
                    Printer.Format fmt = new Printer.Format();
                    fmt.setHzScale(Printer.Format.HzScale.SC1x1);
                    fmt.setHzSize(Printer.Format.HzSize.DOT24x24);
                    fmt.setAscScale(Printer.Format.ASC_SC1x1);
                    fmt.setAscSize(Printer.Format.ASC_DOT24x12);
                    printer.setPrintFormat(8707, EM_prn_LEFT_ALIGN);
                    printer.setFormat(fmt);
                    printer.printMixText(fmt, "--------------------------------\n");
                    printer.setPrintFormat(8707, EM_prn_LEFT_ALIGN);
                    printer.printMixText(fmt, "已结");
                    printer.printMixText(fmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                    // yj and wj are converted with toString(), so both must be set when
                    // handoverData is present.
                    printer.printMixText(fmt, StringUtil.getValue(handoverData.yj.toString()) + "\n");

                    printer.printMixText(fmt, "未结");
                    printer.printMixText(fmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                    printer.printMixText(fmt, StringUtil.getValue(handoverData.wj.toString()) + "\n");
                }
            }

            @Override
            public void onFinish(int error) {
                if (error == 0) {
                    if (listener != null) {
                        listener.onPrintSuccess();
                    }
                } else {
                    if (listener != null) {
                        listener.onPrintError();
                    }
                }
            }

            @Override
            public void onCrash() {
                if (listener != null) {
                    listener.onPrintServerDisconnect();
                }
            }
        };
        try {
            progress.start();
        } catch (RequestException e) {
            ExceptionUtil.pST(e);
            final String eMsg = e.getMessage();
            if (eMsg.contains("unlogin")) {
                ldLogin(context);
            }
        }
    }

    /**
     * 交班底部数据  营业员,财务用:
     */
    private void sendPrintOrderReportOrderHandoverFootData(final HandoverData handoverData, final OnPrintResultListener listener) {
        // Builds and starts the footer with the print time and two signature lines for the cashier
        // and the finance handover person.
        progress = new Printer.Progress() {
            @Override
            public void doPrint(Printer printer) throws Exception {
                if (EmptyUtils.isNotEmpty(handoverData)) {
                    printer.setAutoTrunc(false);
                    printer.setPrintFormat(16384, 1);
                    Printer.Format fmt = new Printer.Format();
                    fmt.setHzScale(Printer.Format.HzScale.SC1x1);
                    fmt.setHzSize(Printer.Format.HzSize.DOT24x24);
                    fmt.setAscScale(Printer.Format.ASC_SC1x1);
                    fmt.setAscSize(Printer.Format.ASC_DOT24x12);
                    printer.setPrintFormat(8707, EM_prn_LEFT_ALIGN);
                    printer.setFormat(fmt);

                    printer.printMixText(fmt, "--------------------------------\n");
                    printer.setPrintFormat(8707, EM_prn_LEFT_ALIGN);
                    printer.printMixText(fmt, "制表时间");
                    printer.printMixText(fmt, "\t\t\t\t\t");
                    // The time is read from the device clock when the job runs, not taken from
                    // handoverData.
                    printer.printMixText(fmt, StringUtil.getValue(TimeUtils.getCurTimeString()) + "\n");

                    printer.printMixText(fmt, "收银员签字" + "\n");
                    printer.printMixText(fmt, "财务交接人签字" + "\n");

                    // Four blank lines after the signature labels leave space below them on the
                    // paper.
                    printer.feedLine(4);
                }
            }

            @Override
            public void onFinish(int error) {
                if (error == 0) {
                    if (listener != null) {
                        listener.onPrintSuccess();
                    }
                } else {
                    if (listener != null) {
                        listener.onPrintError();
                    }
                }
            }

            @Override
            public void onCrash() {
                if (listener != null) {
                    listener.onPrintServerDisconnect();
                }
            }
        };
        try {
            progress.start();
        } catch (RequestException e) {
            ExceptionUtil.pST(e);
            final String eMsg = e.getMessage();
            if (eMsg.contains("unlogin")) {
                ldLogin(context);
            }
        }
    }

    /**
     * 收银打印结账单title部分
     */
    private void sendPrintOrderCashierFinishHeaderData(final OnPrintResultListener listener) {
        // Builds and starts the title of the cashier settlement slip. Unlike the other sections it
        // has no data check and always prints.
        progress = new Printer.Progress() {
            @Override
            public void doPrint(Printer printer) throws Exception {
                printer.setAutoTrunc(false);
                printer.setPrintFormat(16384, 1);
                Printer.Format fmt = new Printer.Format();
                // The title uses 2x2 scaling with 16x16 Chinese glyphs and 1x2 ASCII scaling, so
                // it is larger than the body text. The body sections use 24x24 glyphs at 1x1.
                fmt.setHzScale(Printer.Format.HZ_SC2x2);
                fmt.setHzSize(Printer.Format.HZ_DOT16x16);
                fmt.setAscScale(Printer.Format.ASC_SC1x2);
                fmt.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.setPrintFormat(8707, EM_prn_MID_ALIGN);
                printer.setFormat(fmt);
                printer.printMixText(fmt, "销售收银结市单" + "\n");
            }

            @Override
            public void onFinish(int error) {
                if (error == 0) {
                    if (listener != null) {
                        listener.onPrintSuccess();
                    }
                } else {
                    if (listener != null) {
                        listener.onPrintError();
                    }
                }
            }

            @Override
            public void onCrash() {
                if (listener != null) {
                    listener.onPrintServerDisconnect();
                }
            }
        };
        try {
            progress.start();
        } catch (RequestException e) {
            ExceptionUtil.pST(e);
            final String eMsg = e.getMessage();
            if (eMsg.contains("unlogin")) {
                ldLogin(context);
            }
        }
    }

    /**
     * 大类销售额统计
     */
    private void sendPrintOrderCashierCategoriesAmountData(final HandoverData handoverData, final OnPrintResultListener listener) {
        // Builds and starts the sales-by-category section: a header row, one row per category,
        // then a subtotal.
        progress = new Printer.Progress() {
            @Override
            public void doPrint(Printer printer) throws Exception {
                // Nothing is printed unless both handoverData and its categorys array are
                // non-empty.
                if (EmptyUtils.isNotEmpty(handoverData) && EmptyUtils.isNotEmpty(handoverData.categorys)) {
                    printer.setAutoTrunc(false);
                    printer.setPrintFormat(16384, 1);
                    Printer.Format fmt = new Printer.Format();
                    fmt.setHzScale(Printer.Format.HzScale.SC1x1);
                    fmt.setHzSize(Printer.Format.HzSize.DOT24x24);
                    fmt.setAscScale(Printer.Format.ASC_SC1x1);
                    fmt.setAscSize(Printer.Format.ASC_DOT24x12);
                    printer.setPrintFormat(8707, EM_prn_LEFT_ALIGN);
                    printer.setFormat(fmt);
                    printer.printMixText(fmt, "大类名称");
                    printer.printMixText(fmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                    printer.printMixText(fmt, "销售额\n");

                    for (int i = 0; i < handoverData.categorys.length; i++) {
                        // A category is skipped if it is null or has an empty name.
                        if (EmptyUtils.isNotEmpty(handoverData.categorys[i])) {
                            Category category = handoverData.categorys[i];
                            if (EmptyUtils.isNotEmpty(category.name)) {
                                // Padding depends on the name length only. Names of 9 or more
                                // characters end the line, and the amount follows on the next line
                                // after 18 tabs.
                                if (category.name.length() >= 9) {
                                    printer.printMixText(fmt, StringUtil.getValue(category.name) + "\n");
                                    printer.printMixText(fmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                                } else if (category.name.length() >= 8) {
                                    printer.printMixText(fmt, StringUtil.getValue(category.name));
                                    printer.printMixText(fmt, "\t\t\t\t\t\t\t\t");
                                } else if (category.name.length() >= 7) {
                                    printer.printMixText(fmt, StringUtil.getValue(category.name));
                                    printer.printMixText(fmt, "\t\t\t\t\t\t\t\t\t");
                                } else if (category.name.length() >= 6) {
                                    printer.printMixText(fmt, StringUtil.getValue(category.name));
                                    printer.printMixText(fmt, "\t\t\t\t\t\t\t\t\t\t");
                                } else if (category.name.length() >= 5) {
                                    printer.printMixText(fmt, StringUtil.getValue(category.name));
                                    printer.printMixText(fmt, "\t\t\t\t\t\t\t\t\t\t\t");
                                } else if (category.name.length() >= 4) {
                                    printer.printMixText(fmt, StringUtil.getValue(category.name));
                                    printer.printMixText(fmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t");
                                } else if (category.name.length() >= 3) {
                                    printer.printMixText(fmt, StringUtil.getValue(category.name));
                                    printer.printMixText(fmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                                } else if (category.name.length() >= 2) {
                                    printer.printMixText(fmt, StringUtil.getValue(category.name));
                                    printer.printMixText(fmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                                } else {
                                    printer.printMixText(fmt, StringUtil.getValue(category.name));
                                    printer.printMixText(fmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                                }
                                // factamount is the value printed for each category.
                                printer.printMixText(fmt, StringUtil.getDecimalStrValue(category.factamount) + "\n");
                            }
                        }
                    }
                    // The subtotal is allAmount.SSAmount, the same figure printed as the
                    // payment-method total, not the sum of the category rows.
                    printer.printMixText(fmt, "小计:");
                    printer.printMixText(fmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                    printer.printMixText(fmt, StringUtil.getDecimalStrValue(handoverData.allAmount.SSAmount) + "\n");

                }
            }

            @Override
            public void onFinish(int error) {
                if (error == 0) {
                    if (listener != null) {
                        listener.onPrintSuccess();
                    }
                } else {
                    if (listener != null) {
                        listener.onPrintError();
                    }
                }
            }

            @Override
            public void onCrash() {
                if (listener != null) {
                    listener.onPrintServerDisconnect();
                }
            }
        };
        try {
            progress.start();
        } catch (RequestException e) {
            ExceptionUtil.pST(e);
            final String eMsg = e.getMessage();
            if (eMsg.contains("unlogin")) {
                ldLogin(context);
            }
        }
    }
    // ---- 原 PrinterProgress.9.java ----
    /**
     * Prints handover report sections on the Landi printer. Each section is built as a
     * Printer.Progress job and its result is passed on to an OnPrintResultListener.
     */


    /**
     * 打印收银员结账报表支付方式的金额小票
     *
     * @param outData
     * @param listener
     */
    private void sendPrintOrderCashierPayWayAmountData(final HandoverData outData, final OnPrintResultListener listener) {
        // The progress field is replaced by every sender, so it only ever holds the job started
        // last.
        progress = new Printer.Progress() {

            //打印数据
            @Override
            public void doPrint(Printer printer) throws Exception {
                // When the data or its pay list is empty, nothing is printed for this job, not
                // even the divider or the total.
                if (!EmptyUtils.isEmpty(outData) && !EmptyUtils.isEmpty(outData.pays)) {
                    // Each section job turns off the automatic feed and cut. The sections started
                    // one after another then come out as one continuous slip.
                    printer.setAutoTrunc(false);//用于设置是否自动在最后打印部分走纸并切纸
                    printer.setPrintFormat(16384, 1);//用于设置打印字符格式
                    //汉字字符格式设置
                    Printer.Format hzFmt = new Printer.Format();
                    //汉字缩放尺寸
                    hzFmt.setHzScale(Printer.Format.HzScale.SC1x1);
                    //汉字字体
                    hzFmt.setHzSize(Printer.Format.HzSize.DOT24x24);
                    //ASCII字符缩放尺寸
                    hzFmt.setAscScale(Printer.Format.ASC_SC1x1);
                    //ASCII字符字体
                    hzFmt.setAscSize(Printer.Format.ASC_DOT24x12);
                    printer.setPrintFormat(8707, EM_prn_LEFT_ALIGN);
                    printer.printMixText(hzFmt, "--------------------------------\n");
                    printer.setFormat(hzFmt);
                    printer.printMixText(hzFmt, "货币名称");
                    printer.printMixText(hzFmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                    printer.printMixText(hzFmt, "金额\n");
                    Pay pay;
                    for (int i = 0, length = outData.pays.length; i < length; i++) {
                        // Null pay entries and entries with an empty pay way are skipped, so their
                        // amounts never appear as rows.
                        if(EmptyUtils.isEmpty(outData.pays[i])){
                            continue;
                        }
                        pay = outData.pays[i];
                        if (EmptyUtils.isEmpty(pay) || EmptyUtils.isEmpty(pay.payway)) {
                            continue;
                        }
                        // The padding after the pay-way name is 19 tabs minus the name length, so
                        // longer names get fewer tabs. A 5-character name gets 14 tabs and a
                        // 2-character name gets 17. A name of 9 or more characters has no tab
                        // count left, so it goes on its own line and the amount follows 19 tabs on
                        // the next line.
                        if (pay.payway.length() >= 9) {
                            printer.printMixText(hzFmt, StringUtil.getValue(pay.payway) + "\n");
                            printer.printMixText(hzFmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                        } else if (pay.payway.length() >= 8) {
                            printer.printMixText(hzFmt, StringUtil.getValue(pay.payway));
                            printer.printMixText(hzFmt, "\t\t\t\t\t\t\t\t\t\t\t");
                        } else if (pay.payway.length() >= 7) {
                            printer.printMixText(hzFmt, StringUtil.getValue(pay.payway));
                            printer.printMixText(hzFmt, "\t\t\t\t\t\t\t\t\t\t\t\t");
                        } else if (pay.payway.length() >= 6) {
                            printer.printMixText(hzFmt, StringUtil.getValue(pay.payway));
                            printer.printMixText(hzFmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t");
                        } else if (pay.payway.length() >= 5) {
                            printer.printMixText(hzFmt, StringUtil.getValue(pay.payway));
                            printer.printMixText(hzFmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                        } else if (pay.payway.length() >= 4) {
                            printer.printMixText(hzFmt, StringUtil.getValue(pay.payway));
                            printer.printMixText(hzFmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                        } else if (pay.payway.length() >= 3) {
                            printer.printMixText(hzFmt, StringUtil.getValue(pay.payway));
                            printer.printMixText(hzFmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                        } else if (pay.payway.length() >= 2) {
                            printer.printMixText(hzFmt, StringUtil.getValue(pay.payway));
                            printer.printMixText(hzFmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                        } else {
                            printer.printMixText(hzFmt, StringUtil.getValue(pay.payway));
                            printer.printMixText(hzFmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                        }
                        printer.printMixText(hzFmt, StringUtil.getDecimalStrValue(pay.amount) + "\n");
                    }
                    printer.printMixText(hzFmt, "合计:");
                    // "合计:" has 3 characters and gets 16 tabs, which keeps to the 19-minus-length
                    // padding used for the rows above.
                    printer.printMixText(hzFmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                    // The total is read from allAmount.SSAmount, not added up from the rows
                    // printed above. It can therefore differ from the sum of the visible rows.
                    printer.printMixText(hzFmt, StringUtil.getDecimalStrValue(outData.allAmount.SSAmount) + "\n");
                }
            }

            @Override
            public void onFinish(int code) {
                // Only code 0 counts as success, and every other code is reported as an error. The
                // listener may be null, and then the result is dropped.
                if (code == 0) {
                    if (listener != null) {
                        listener.onPrintSuccess();
                    }
                } else {
                    if (listener != null) {
                        listener.onPrintError();
                    }
                }
            }

            @Override
            public void onCrash() {
                if (listener != null) {
                    listener.onPrintServerDisconnect();
                }
            }
        };
        // Only a RequestException from start is handled here, and it is only logged. When its
        // message contains "unlogin", ldLogin is called with the context field assigned in
        // printOnlineCashierHandoverBill. This job is not started again afterwards.
        try {
            progress.start();
        } catch (RequestException e) {
            ExceptionUtil.pST(e);
            String error = e.getMessage();
            if (error.contains("unlogin")) {
                ldLogin(context);
            }
        }
    }

    /**
     * 打印收银员结账报表其他的金额小票
     *
     * @param outData
     * @param listener
     */
    private void sendPrintOrderCashierAmountReportData(final HandoverData outData, final OnPrintResultListener listener) {
        progress = new Printer.Progress() {

            //打印数据
            @Override
            public void doPrint(Printer printer) throws Exception {
                printer.setAutoTrunc(false);//用于设置是否自动在最后打印部分走纸并切纸
                printer.setPrintFormat(16384, 1);//用于设置打印字符格式
                //汉字字符格式设置
                Printer.Format hzFmt = new Printer.Format();
                //汉字缩放尺寸
                hzFmt.setHzScale(Printer.Format.HzScale.SC1x1);
                //汉字字体
                hzFmt.setHzSize(Printer.Format.HzSize.DOT24x24);
                //ASCII字符缩放尺寸
                hzFmt.setAscScale(Printer.Format.ASC_SC1x1);
                //ASCII字符字体
                hzFmt.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.setPrintFormat(8707, EM_prn_LEFT_ALIGN);
                printer.setFormat(hzFmt);
                printer.printText(Printer.Alignment.CENTER, "--------------------------------\n");
                printer.setPrintFormat(8707, EM_prn_LEFT_ALIGN);
                // The label prints before the check below, so it appears even when the amounts
                // after it are left out.
                printer.printMixText(hzFmt, "折扣:");
                // The discount total and its breakdown print only when both the discount amount
                // and the rounding amount are present.
                if (!EmptyUtils.isEmpty(outData.allAmount.dsamount)
                        && !EmptyUtils.isEmpty(outData.allAmount.directdsamount)) {
                    printer.printMixText(hzFmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                    // The printed discount is the sum of both parts. For example, 5.00 discount
                    // plus 0.30 rounding prints 5.30.
                    BigDecimal allDS = outData.allAmount.dsamount.add(outData.allAmount.directdsamount);
                    printer.printMixText(hzFmt, StringUtil.getDecimalStrValue(allDS) + "\n");
                    // compareTo is used so that a scale difference still counts as zero. For
                    // example, 0.00 compares equal to BigDecimal.ZERO here, and then the discount
                    // and rounding sub-rows are left out.
                    if (allDS.compareTo(BigDecimal.ZERO) != 0) {
                        printer.printMixText(hzFmt, "\t\t");
                        printer.printMixText(hzFmt, "打折:");
                        printer.printMixText(hzFmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t");
                        printer.printMixText(hzFmt, StringUtil.getDecimalStrValue(outData.allAmount.dsamount) + "\n");
                        printer.printMixText(hzFmt, "\t\t");
                        printer.printMixText(hzFmt, "去零:");
                        printer.printMixText(hzFmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t");
                        printer.printMixText(hzFmt, StringUtil.getDecimalStrValue(outData.allAmount.directdsamount) + "\n");
                    }
                }
                printer.printMixText(hzFmt, "账单数:");
                printer.printMixText(hzFmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                // The bill count is printed through toString, not through the decimal formatter
                // the amount rows use.
                printer.printMixText(hzFmt, StringUtil.getValue(outData.yj.toString()) + "\n");
                printer.printMixText(hzFmt, "退菜金额:");
                printer.printMixText(hzFmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                printer.printMixText(hzFmt, StringUtil.getDecimalStrValue(outData.allAmount.TCAM) + "\n");
                printer.printMixText(hzFmt, "赠券金额:");
                printer.printMixText(hzFmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                printer.printMixText(hzFmt, StringUtil.getDecimalStrValue(outData.balance) + "\n");
                printer.printMixText(hzFmt, "退菜数量:");
                printer.printMixText(hzFmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                printer.printMixText(hzFmt, StringUtil.getDecimalStrValue(outData.tcNum) + "\n");
                printer.printMixText(hzFmt, "赠送金额:");
                printer.printMixText(hzFmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                printer.printMixText(hzFmt, StringUtil.getDecimalStrValue(outData.allAmount.ndamount) + "\n");
                printer.printMixText(hzFmt, "红冲金额:");
                printer.printMixText(hzFmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                printer.printMixText(hzFmt, StringUtil.getDecimalStrValue(outData.allAmount.HCAM) + "\n");
                // With automatic feed and cut turned off, this explicit feed at the end is the
                // only paper advance after the last line.
                printer.feedLine(4);

            }

            @Override
            public void onFinish(int code) {
                if (code == 0) {
                    if (listener != null) {
                        listener.onPrintSuccess();
                    }
                } else {
                    if (listener != null) {
                        listener.onPrintError();
                    }
                }
            }

            @Override
            public void onCrash() {
                if (listener != null) {
                    listener.onPrintServerDisconnect();
                }
            }
        };
        try {
            progress.start();
        } catch (RequestException e) {
            ExceptionUtil.pST(e);
            String error = e.getMessage();
            if (error.contains("unlogin")) {
                ldLogin(context);
            }
        }
    }

    /**
     * 打印图片
     * @param filePath
     * @throws Exception
     */
    public void printImage(String filePath) throws Exception {
        // The image is decoded with default options and converted to a 1-bit bitmap before it is
        // sent. It prints centred, outside any Progress job, and exceptions go straight to the
        // caller.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        byte[] bmpData = ImageTransformer.convert1BitBmp(BitmapFactory.decodeFile(filePath, opts)).toByteArray();
        printer.printImageNew(Printer.Alignment.CENTER, bmpData);
    }

    /**
     * 联迪打印线上结账报表
     * @param listener
     */
    public void printOnlineCashierHandoverBill(Context context, final OnlineHandover onlineHandover, final OnPrintResultListener listener) {
        // This context is kept in the field so that later failed starts can pass it to ldLogin.
        this.context = context;
        // The value is 1 when the summary sales amount equals the dine-in sales amount, and 2 when
        // it equals the takeaway amount. Dine-in is tested first, so when both match (for example
        // all three are 0), the value is 1. With sum 200.00, dine-in 200 and takeaway 0 the value
        // is 1. With sum 200, dine-in 120 and takeaway 80 it stays 0.
        int isHaveSumType = 0;//(0表示没有[汇总]，1表示有[汇总/堂食]，2表示有[汇总/外卖]，)
        if (!EmptyUtils.isEmpty(onlineHandover.sum) && !EmptyUtils.isEmpty(onlineHandover.tang)
                && !EmptyUtils.isEmpty(onlineHandover.sum.salesAmount) && !EmptyUtils.isEmpty(onlineHandover.tang.salesAmount)
                && onlineHandover.sum.salesAmount.compareTo(onlineHandover.tang.salesAmount) == 0) {
            isHaveSumType = 1;//(0表示没有[汇总]，1表示有[汇总/堂食]，2表示有[汇总/外卖]，)
        } else if (!EmptyUtils.isEmpty(onlineHandover.sum) && !EmptyUtils.isEmpty(onlineHandover.wm)
                && !EmptyUtils.isEmpty(onlineHandover.sum.salesAmount) && !EmptyUtils.isEmpty(onlineHandover.wm.salesAmount)
                && onlineHandover.sum.salesAmount.compareTo(onlineHandover.wm.salesAmount) == 0) {
            isHaveSumType = 2;//(0表示没有[汇总]，1表示有[汇总/堂食]，2表示有[汇总/外卖]，)
        }
        // Each section is started as its own print job in this order, and every job reports to the
        // same listener. The listener can therefore get one callback per section that finishes,
        // not one for the whole report.
        sendPrintOrderReportHeaderData(onlineHandover, listener);
        sendPrintOnlineHandoverSumData(onlineHandover, isHaveSumType, listener);
        // The dine-in and takeaway sections print only when the value is 0. When the summary
        // matches one channel, it already covers those figures and is titled with that channel
        // instead.
        if (isHaveSumType == 0 && !EmptyUtils.isEmpty(onlineHandover) && !EmptyUtils.isEmpty(onlineHandover.tang)) {
            sendPrintOnlineHandoverTangData(onlineHandover, listener);
        }
        if (isHaveSumType == 0 && !EmptyUtils.isEmpty(onlineHandover) && !EmptyUtils.isEmpty(onlineHandover.wm)) {
            sendPrintOnlineHandoverWMData(onlineHandover, listener);
        }
        sendPrintOrderReportFootData(onlineHandover, listener);
    }

    /**
     * 发送打印联迪线上结账报表Header数据
     *
     * @param onlineHandover
     * @param listener
     */
    private void sendPrintOrderReportHeaderData(final OnlineHandover onlineHandover, final OnPrintResultListener listener) {
        progress = new Printer.Progress() {
            //打印数据
            @Override
            public void doPrint(Printer printer) throws Exception {
                printer.setAutoTrunc(false);//用于设置是否自动在最后打印部分走纸并切纸
                printer.setPrintFormat(16384, 1);//用于设置打印字符格式
                //汉字字符格式设置
                Printer.Format hzFmt = new Printer.Format();
                //汉字缩放尺寸
                hzFmt.setHzScale(Printer.Format.HZ_SC2x2);
                //汉字字体
                hzFmt.setHzSize(Printer.Format.HZ_DOT16x16);
                //ASCII字符缩放尺寸
                hzFmt.setAscScale(Printer.Format.ASC_SC1x2);
                //ASCII字符字体
                hzFmt.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.setPrintFormat(8707, EM_prn_MID_ALIGN);// 用于设置打印数据的格式
                printer.setFormat(hzFmt);
                printer.printMixText(hzFmt, "班次结账报表\n");
                //汉字字符格式设置
                hzFmt.setHzScale(Printer.Format.HZ_SC1x1);
                //汉字字体
                hzFmt.setHzSize(Printer.Format.HZ_DOT24x24);
                //ASCII字符缩放尺寸
                hzFmt.setAscScale(Printer.Format.ASC_SC1x1);
                //ASCII字符字体
                hzFmt.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.setPrintFormat(8707, EM_prn_LEFT_ALIGN);// 用于设置打印数据的格式
                printer.printMixText(hzFmt, "门店名称:");
                printer.printMixText(hzFmt, StringUtil.getValue(onlineHandover.shopName) + "\n");
                printer.printMixText(hzFmt, "班次开始时间:");
                printer.printMixText(hzFmt, StringUtil.getValue(onlineHandover.startTime) + "\n");
                printer.printMixText(hzFmt, "班次结束时间:");
                printer.printMixText(hzFmt, StringUtil.getValue(onlineHandover.endTime) + "\n");
                printer.printMixText(hzFmt, "收银员:");
                printer.printMixText(hzFmt, StringUtil.getValue(onlineHandover.cashier) + "\n");
            }

            @Override
            public void onFinish(int code) {
                if (code == 0) {
                    if (listener != null) {
                        listener.onPrintSuccess();
                    }
                } else {
                    if (listener != null) {
                        listener.onPrintError();
                    }
                }
            }

            @Override
            public void onCrash() {
                if (listener != null) {
                    listener.onPrintServerDisconnect();
                }
            }
        };
        try {
            progress.start();
        } catch (RequestException e) {
            ExceptionUtil.pST(e);
            String error = e.getMessage();
            if (error.contains("unlogin")) {
                ldLogin(context);
            }
        }
    }

    /**
     * 发送打印联迪线上结账报表汇总数据
     *
     * @param onlineHandover
     * @param listener
     */
    private void sendPrintOnlineHandoverSumData(final OnlineHandover onlineHandover, final int isHaveSumType, final OnPrintResultListener listener) {
        progress = new Printer.Progress() {
            //打印数据
            @Override
            public void doPrint(Printer printer) throws Exception {
                printer.setAutoTrunc(false);//用于设置是否自动在最后打印部分走纸并切纸
                printer.setPrintFormat(16384, 1);//用于设置打印字符格式
                //汉字字符格式设置
                Printer.Format hzFmt = new Printer.Format();
                //汉字缩放尺寸
                hzFmt.setHzScale(Printer.Format.HzScale.SC1x1);
                //汉字字体
                hzFmt.setHzSize(Printer.Format.HzSize.DOT24x24);
                //ASCII字符缩放尺寸
                hzFmt.setAscScale(Printer.Format.ASC_SC1x1);
                //ASCII字符字体
                hzFmt.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.setPrintFormat(8707, EM_prn_MID_ALIGN);
                printer.setFormat(hzFmt);
                printer.printMixText(hzFmt, "--------------------------------\n");
                //汉字字符格式设置
                hzFmt.setHzScale(Printer.Format.HZ_SC2x2);
                //汉字字体
                hzFmt.setHzSize(Printer.Format.HZ_DOT16x16);
                //ASCII字符缩放尺寸
                hzFmt.setAscScale(Printer.Format.ASC_SC1x2);
                //ASCII字符字体
                hzFmt.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.setPrintFormat(8707, EM_prn_LEFT_ALIGN);
                printer.setFormat(hzFmt);
                // Any value other than 1 or 2 keeps the plain summary title.
                String tittle = "【汇总】";
                if (isHaveSumType == 2) {
                    tittle = "【汇总/外卖】";
                } else if (isHaveSumType == 1) {
                    tittle = "【汇总/堂食】";
                }
                printer.printMixText(hzFmt, tittle + "\n");
                //汉字字符格式设置
                hzFmt.setHzScale(Printer.Format.HzScale.SC1x1);
                //汉字字体
                hzFmt.setHzSize(Printer.Format.HzSize.DOT24x24);
                //ASCII字符缩放尺寸
                hzFmt.setAscScale(Printer.Format.ASC_SC1x1);
                //ASCII字符字体
                hzFmt.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.setPrintFormat(8707, EM_prn_LEFT_ALIGN);
                printer.setFormat(hzFmt);

                printer.printMixText(hzFmt, "销售总额");
                printer.printMixText(hzFmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                printer.printMixText(hzFmt, StringUtil.getDecimalStrValue(onlineHandover.sum.salesAmount) + "\n");
                printer.printMixText(hzFmt, "计算金额");
                printer.printMixText(hzFmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                printer.printMixText(hzFmt, StringUtil.getDecimalStrValue(onlineHandover.sum.settlementAmount) + "\n");
                printer.printMixText(hzFmt, "收入金额");
                printer.printMixText(hzFmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                printer.printMixText(hzFmt, StringUtil.getDecimalStrValue(onlineHandover.sum.incomeAmount) + "\n");
                printer.printMixText(hzFmt, "--------------------------------\n");
                printer.printMixText(hzFmt, "虚收\n");
                // The virtual-income rows print only when both the list and its total are present.
                // The total line below always prints, whatever the list holds.
                if (!EmptyUtils.isEmpty(onlineHandover.sum.virtual) && !EmptyUtils.isEmpty(onlineHandover.sum.virtualAmount)) {
                    for (HandoverPayOff data : onlineHandover.sum.virtual) {
                        if (EmptyUtils.isEmpty(data)) {
                            continue;
                        }
                        printer.printMixText(hzFmt, "\t" + StringUtil.getValue(data.payName));
                        printer.printMixText(hzFmt, "\t\t\t\t\t\t\t\t\t\t\t\t");
                        printer.printMixText(hzFmt, StringUtil.getDecimalStrValue(data.amount) + "\n");
                    }
                }
                printer.printMixText(hzFmt, "合计:");
                printer.printMixText(hzFmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                printer.printMixText(hzFmt, StringUtil.getDecimalStrValue(onlineHandover.sum.virtualAmount) + "\n");
                printer.printMixText(hzFmt, "--------------------------------\n");
                printer.printMixText(hzFmt, "实收\n");
                // The same rule applies to actual income: rows print only when both the list and
                // factAmount are present, and the total line always prints.
                if (!EmptyUtils.isEmpty(onlineHandover.sum.fact) && !EmptyUtils.isEmpty(onlineHandover.sum.factAmount)) {
                    for (HandoverPayOff data : onlineHandover.sum.fact) {
                        if (EmptyUtils.isEmpty(data)) {
                            continue;
                        }
                        printer.printMixText(hzFmt, "\t" + StringUtil.getValue(data.payName));
                        printer.printMixText(hzFmt, "\t\t\t\t\t\t\t\t\t\t\t\t");
                        printer.printMixText(hzFmt, StringUtil.getDecimalStrValue(data.amount) + "\n");
                    }
                }
                printer.printMixText(hzFmt, "合计:");
                printer.printMixText(hzFmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                printer.printMixText(hzFmt, StringUtil.getDecimalStrValue(onlineHandover.sum.factAmount) + "\n");
                printer.printMixText(hzFmt, "--------------------------------\n");
                // Two label and value pairs share one line. The first value has no newline, and
                // tabs separate it from the second label.
                printer.printMixText(hzFmt, "单数:");
                printer.printMixText(hzFmt, "\t\t\t\t");
                printer.printMixText(hzFmt, StringUtil.getValue(onlineHandover.sum.orderNum));
                printer.printMixText(hzFmt, "\t\t\t\t");
                printer.printMixText(hzFmt, "单均:");
                printer.printMixText(hzFmt, "\t\t\t\t");
                printer.printMixText(hzFmt, StringUtil.getDecimalStrValue(onlineHandover.sum.orderAverage) + "\n");
                printer.printMixText(hzFmt, "人数:");
                printer.printMixText(hzFmt, "\t\t\t\t");
                printer.printMixText(hzFmt, StringUtil.getValue(onlineHandover.sum.peopleNum));
                printer.printMixText(hzFmt, "\t\t\t\t");
                printer.printMixText(hzFmt, "人均:");
                printer.printMixText(hzFmt, "\t\t\t\t");
                printer.printMixText(hzFmt, StringUtil.getDecimalStrValue(onlineHandover.sum.peopleAverage) + "\n");
                printer.printMixText(hzFmt, "--------------------------------\n");
                printer.printMixText(hzFmt, "已结");
                printer.printMixText(hzFmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                printer.printMixText(hzFmt, StringUtil.getValue(onlineHandover.sum.yetCheckOut) + "\n");
                printer.printMixText(hzFmt, "未结");
                printer.printMixText(hzFmt, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                printer.printMixText(hzFmt, StringUtil.getValue(onlineHandover.sum.noCheckOut) + "\n");
                printer.printMixText(hzFmt, "--------------------------------\n");
            }

            @Override
            public void onFinish(int code) {
                if (code == 0) {
                    if (listener != null) {
                        listener.onPrintSuccess();
                    }
                } else {
                    if (listener != null) {
                        listener.onPrintError();
                    }
                }
            }

            @Override
            public void onCrash() {
                if (listener != null) {
                    listener.onPrintServerDisconnect();
                }
            }
        };
        try {
            progress.start();
        } catch (RequestException e) {
            ExceptionUtil.pST(e);
            String error = e.getMessage();
            if (error.contains("unlogin")) {
                ldLogin(context);
            }
        }
    }
    // ---- 原 PrinterProgress.10.java ----
    /**
     * Builds receipts for the terminal printer. Each sender method wraps one receipt section in its
     * own Printer.Progress job and starts it at once, so one printed ticket is several jobs in a row.
     */


    /**
     * Prints the dine-in (tang) block of the online handover report. onlineHandover.tang is read
     * with no null check, so it must be non-null.
     */
    private void sendPrintOnlineHandoverTangData(final OnlineHandover onlineHandover, final PrinterProgress.OnPrintResultListener listener) {
        progress = new Printer.Progress() {

            @Override
            public void doPrint(Printer printer) throws Exception {

                printer.setAutoTrunc(false);
                printer.setPrintFormat(16384, 1);


                Printer.Format headTitleAttr = new Printer.Format();
                headTitleAttr.setHzScale(Printer.Format.HZ_SC2x2);
                headTitleAttr.setHzSize(Printer.Format.HZ_DOT16x16);
                headTitleAttr.setAscScale(Printer.Format.ASC_SC1x2);
                headTitleAttr.setAscSize(Printer.Format.ASC_DOT24x12);

                printer.setPrintFormat(8707, EM_prn_LEFT_ALIGN);

                printer.setFormat(headTitleAttr);
                // The title uses the enlarged format set above. The same Format instance is then
                // switched back to 1x1 for the body rows.
                printer.printMixText(headTitleAttr, "【堂食】"+ "\n");

                headTitleAttr.setHzScale(Printer.Format.HzScale.SC1x1);
                headTitleAttr.setHzSize(Printer.Format.HzSize.DOT24x24);
                headTitleAttr.setAscScale(Printer.Format.ASC_SC1x1);
                headTitleAttr.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.setPrintFormat(8707, EM_prn_LEFT_ALIGN);
                printer.setFormat(headTitleAttr);




                printer.printMixText(headTitleAttr, "销售总额");
                printer.printMixText(headTitleAttr, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                printer.printMixText(headTitleAttr, StringUtil.getDecimalStrValue(onlineHandover.tang.salesAmount)+"\n");
                printer.printMixText(headTitleAttr, "计算金额");
                printer.printMixText(headTitleAttr, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                printer.printMixText(headTitleAttr, StringUtil.getDecimalStrValue(onlineHandover.tang.settlementAmount)+"\n");
                printer.printMixText(headTitleAttr, "收入金额");
                printer.printMixText(headTitleAttr, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                printer.printMixText(headTitleAttr, StringUtil.getDecimalStrValue(onlineHandover.tang.incomeAmount)+"\n");
                printer.printMixText(headTitleAttr, "--------------------------------\n");

                printer.printMixText(headTitleAttr, "虚收"+"\n");
                // The per-payment rows print only when both the list and its total are non-empty.
                // The "合计" line below prints either way, so an empty section still shows a total
                // row.
                if((!EmptyUtils.isEmpty(onlineHandover.tang.virtual))&&
                        (!EmptyUtils.isEmpty(onlineHandover.tang.virtualAmount))){
                    for (HandoverPayOff virtualPayMean:onlineHandover.tang.virtual){
                        // Null entries in the list are skipped, not printed as blank rows.
                        if(!EmptyUtils.isEmpty(virtualPayMean)){
                            // Each payment row gets one leading tab plus 12 padding tabs, against
                            // 14 tabs for the heading rows. The name itself sits between these
                            // tabs.
                            printer.printMixText(headTitleAttr, "\t"+StringUtil.getValue(virtualPayMean.payName));
                            printer.printMixText(headTitleAttr, "\t\t\t\t\t\t\t\t\t\t\t\t");
                            printer.printMixText(headTitleAttr, StringUtil.getDecimalStrValue(virtualPayMean.amount)+"\n");
                        }
                    }
                }
                printer.printMixText(headTitleAttr, "合计:");
                printer.printMixText(headTitleAttr, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                printer.printMixText(headTitleAttr, StringUtil.getDecimalStrValue(onlineHandover.tang.virtualAmount)+"\n");


                printer.printMixText(headTitleAttr, "--------------------------------\n");
                printer.printMixText(headTitleAttr, "实收"+"\n");
                if((!EmptyUtils.isEmpty(onlineHandover.tang.fact))&&
                        (!EmptyUtils.isEmpty(onlineHandover.tang.factAmount))){
                    for (HandoverPayOff factPayMean:onlineHandover.tang.fact){
                        if(!EmptyUtils.isEmpty(factPayMean)){
                            printer.printMixText(headTitleAttr, "\t"+StringUtil.getValue(factPayMean.payName));
                            printer.printMixText(headTitleAttr, "\t\t\t\t\t\t\t\t\t\t\t\t");
                            printer.printMixText(headTitleAttr, StringUtil.getDecimalStrValue(factPayMean.amount)+"\n");
                        }
                    }
                }

                printer.printMixText(headTitleAttr, "合计:");
                printer.printMixText(headTitleAttr, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                printer.printMixText(headTitleAttr, StringUtil.getDecimalStrValue(onlineHandover.tang.factAmount)+"\n");


                printer.printMixText(headTitleAttr, "--------------------------------\n");
                // No newline follows the count. The order count and the per-order average share
                // one printed row, separated by four tabs.
                printer.printMixText(headTitleAttr, "单数:");
                printer.printMixText(headTitleAttr, "\t\t\t\t");
                printer.printMixText(headTitleAttr, StringUtil.getValue(onlineHandover.tang.orderNum));

                printer.printMixText(headTitleAttr, "\t\t\t\t");
                printer.printMixText(headTitleAttr, "单均:");
                printer.printMixText(headTitleAttr, "\t\t\t\t");
                printer.printMixText(headTitleAttr, StringUtil.getDecimalStrValue(onlineHandover.tang.orderAverage)+"\n");


                // The people count and the per-person average also share one row. The takeaway
                // block has no such row.
                printer.printMixText(headTitleAttr, "人数:");
                printer.printMixText(headTitleAttr, "\t\t\t\t");
                printer.printMixText(headTitleAttr, StringUtil.getValue(onlineHandover.tang.peopleNum));

                printer.printMixText(headTitleAttr, "\t\t\t\t");
                printer.printMixText(headTitleAttr, "人均:");
                printer.printMixText(headTitleAttr, "\t\t\t\t");
                printer.printMixText(headTitleAttr, StringUtil.getDecimalStrValue(onlineHandover.tang.peopleAverage)+"\n");

                printer.printMixText(headTitleAttr, "--------------------------------\n");



            }

            @Override
            public void onFinish(int arg0) {
                // A result code of 0 counts as success. Any other code is reported as an error,
                // with no detail passed on.
                if (arg0 == 0) {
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
        // A RequestException means the job never started, so no listener callback fires for it. If
        // its message contains "unlogin", a login is triggered, but the job is not retried here.
        try {
            progress.start();
        } catch (RequestException e) {
            ExceptionUtil.pST(e);
            String msg = e.getMessage();
            if (msg.contains("unlogin")) {
                ldLogin(context);
            }
        }
    }

    /**
     * Prints the takeaway (wm) block of the online handover report. It has the same layout as the
     * dine-in block but stops after the order count and average. onlineHandover.wm must be
     * non-null.
     */
    private void sendPrintOnlineHandoverWMData(final OnlineHandover onlineHandover, final PrinterProgress.OnPrintResultListener listener) {
        progress = new Printer.Progress() {

            @Override
            public void doPrint(Printer printer) throws Exception {

                printer.setAutoTrunc(false);
                printer.setPrintFormat(16384, 1);


                Printer.Format headTitleAttr = new Printer.Format();
                headTitleAttr.setHzScale(Printer.Format.HZ_SC2x2);
                headTitleAttr.setHzSize(Printer.Format.HZ_DOT16x16);
                headTitleAttr.setAscScale(Printer.Format.ASC_SC1x2);
                headTitleAttr.setAscSize(Printer.Format.ASC_DOT24x12);

                printer.setPrintFormat(8707, EM_prn_LEFT_ALIGN);

                printer.setFormat(headTitleAttr);
                printer.printMixText(headTitleAttr, "【外卖】"+ "\n");

                headTitleAttr.setHzScale(Printer.Format.HzScale.SC1x1);
                headTitleAttr.setHzSize(Printer.Format.HzSize.DOT24x24);
                headTitleAttr.setAscScale(Printer.Format.ASC_SC1x1);
                headTitleAttr.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.setPrintFormat(8707, EM_prn_LEFT_ALIGN);
                printer.setFormat(headTitleAttr);




                printer.printMixText(headTitleAttr, "销售总额");
                printer.printMixText(headTitleAttr, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                printer.printMixText(headTitleAttr, StringUtil.getDecimalStrValue(onlineHandover.wm.salesAmount)+"\n");
                printer.printMixText(headTitleAttr, "计算金额");
                printer.printMixText(headTitleAttr, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                printer.printMixText(headTitleAttr, StringUtil.getDecimalStrValue(onlineHandover.wm.settlementAmount)+"\n");
                printer.printMixText(headTitleAttr, "收入金额");
                printer.printMixText(headTitleAttr, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                printer.printMixText(headTitleAttr, StringUtil.getDecimalStrValue(onlineHandover.wm.incomeAmount)+"\n");
                printer.printMixText(headTitleAttr, "--------------------------------\n");

                printer.printMixText(headTitleAttr, "虚收"+"\n");
                // The list rows print only when both the list and its total are non-empty. The
                // total line prints regardless.
                if((!EmptyUtils.isEmpty(onlineHandover.wm.virtual))&&
                        (!EmptyUtils.isEmpty(onlineHandover.wm.virtualAmount))){
                    for (HandoverPayOff virtualPayMean:onlineHandover.wm.virtual){
                        if(!EmptyUtils.isEmpty(virtualPayMean)){
                            printer.printMixText(headTitleAttr, "\t"+StringUtil.getValue(virtualPayMean.payName));
                            printer.printMixText(headTitleAttr, "\t\t\t\t\t\t\t\t\t\t\t\t");
                            printer.printMixText(headTitleAttr, StringUtil.getDecimalStrValue(virtualPayMean.amount)+"\n");
                        }
                    }
                }
                printer.printMixText(headTitleAttr, "合计:");
                printer.printMixText(headTitleAttr, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                printer.printMixText(headTitleAttr, StringUtil.getDecimalStrValue(onlineHandover.wm.virtualAmount)+"\n");


                printer.printMixText(headTitleAttr, "--------------------------------\n");
                printer.printMixText(headTitleAttr, "实收"+"\n");
                if((!EmptyUtils.isEmpty(onlineHandover.wm.fact))&&
                        (!EmptyUtils.isEmpty(onlineHandover.wm.factAmount))){
                    for (HandoverPayOff factPayMean:onlineHandover.wm.fact){
                        if(!EmptyUtils.isEmpty(factPayMean)){
                            printer.printMixText(headTitleAttr, "\t"+StringUtil.getValue(factPayMean.payName));
                            printer.printMixText(headTitleAttr, "\t\t\t\t\t\t\t\t\t\t\t\t");
                            printer.printMixText(headTitleAttr, StringUtil.getDecimalStrValue(factPayMean.amount)+"\n");
                        }
                    }
                }

                printer.printMixText(headTitleAttr, "合计:");
                printer.printMixText(headTitleAttr, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                printer.printMixText(headTitleAttr, StringUtil.getDecimalStrValue(onlineHandover.wm.factAmount)+"\n");


                printer.printMixText(headTitleAttr, "--------------------------------\n");
                printer.printMixText(headTitleAttr, "单数:");
                printer.printMixText(headTitleAttr, "\t\t\t\t");
                printer.printMixText(headTitleAttr, StringUtil.getValue(onlineHandover.wm.orderNum));

                printer.printMixText(headTitleAttr, "\t\t\t\t");
                printer.printMixText(headTitleAttr, "单均:");
                printer.printMixText(headTitleAttr, "\t\t\t\t");
                printer.printMixText(headTitleAttr, StringUtil.getDecimalStrValue(onlineHandover.wm.orderAverage)+"\n");


                printer.printMixText(headTitleAttr, "--------------------------------\n");


            }

            @Override
            public void onFinish(int arg0) {
                if (arg0 == 0) {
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
        } catch (RequestException e) {
            ExceptionUtil.pST(e);
            String msg = e.getMessage();
            if (msg.contains("unlogin")) {
                ldLogin(context);
            }
        }
    }

    /**
     * Prints the report footer: the tabulation time and a cashier signature line. It uses the 1x1
     * format throughout and never calls setFormat.
     */
    private void sendPrintOrderReportFootData(final OnlineHandover onlineHandover,final PrinterProgress.OnPrintResultListener listener) {
        progress = new Printer.Progress() {

            @Override
            public void doPrint(Printer printer) throws Exception {

                printer.setAutoTrunc(false);
                printer.setPrintFormat(16384, 1);


                Printer.Format headTitleAttr = new Printer.Format();
                headTitleAttr.setHzScale(Printer.Format.HZ_SC1x1);
                headTitleAttr.setHzSize(Printer.Format.HZ_DOT24x24);
                headTitleAttr.setAscScale(Printer.Format.ASC_SC1x1);
                headTitleAttr.setAscSize(Printer.Format.ASC_DOT24x12);

                printer.setPrintFormat(8707, EM_prn_LEFT_ALIGN);

                printer.printMixText(headTitleAttr, "制表时间:");
                printer.printMixText(headTitleAttr, StringUtil.getValue(onlineHandover.tabulationTime) + "\n");
                printer.printMixText(headTitleAttr, "收银员签字:"+ "\n");


                // Feeds six blank lines after the signature prompt, leaving room to sign below it.
                printer.feedLine(6);


            }

            @Override
            public void onFinish(int arg0) {
                if (arg0 == 0) {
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
        } catch (RequestException e) {
            ExceptionUtil.pST(e);
            String msg = e.getMessage();
            if (msg.contains("unlogin")) {
                ldLogin(context);
            }
        }
    }

    /**
     * 打印排队取号小票
     *
     * @param context 上下文对象
     * @param data    取号信息
     */
    public void printQueueTakeNumberTicket(Context context, QueueTakeData data
            , PrinterProgress.OnPrintResultListener listener) {
        // Stored before any job starts, so the ldLogin calls in the catch blocks below get this
        // context.
        this.context = context;
        sendPrintQueueTakeHeaderData(data, listener);
        sendPrintQueueTakeData(data, listener);
        String qrCode = StringUtil.getValue(data.qrCode);
        String qrMemo = StringUtil.getValue(data.qrMemo);
        // A memo that is blank after trimming falls back to the default scan hint, so the QR code
        // always has a caption.
        sendPrintQRCodeData(qrCode, StringUtil.getValue(qrMemo).trim().isEmpty() ? "请打开微信,使用微信扫一扫" : qrMemo,true,listener);
        sendPrintQueueTakeFootData(data, listener);
    }




    /**
     * Prints the ticket header: the title, the queue number at double size, table type and party
     * size, then the waiting-table count.
     */
    private void sendPrintQueueTakeHeaderData(final QueueTakeData data
            , final PrinterProgress.OnPrintResultListener listener) {
        progress = new Printer.Progress() {

            @Override
            public void doPrint(Printer printer) throws Exception {
                printer.setAutoTrunc(false);
                printer.setPrintFormat(16384, 1);
                Printer.Format headTitleAttr = new Printer.Format();
                headTitleAttr.setHzScale(Printer.Format.HZ_SC2x2);
                headTitleAttr.setHzSize(Printer.Format.HZ_DOT16x16);
                headTitleAttr.setAscScale(Printer.Format.ASC_SC1x2);
                headTitleAttr.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.setPrintFormat(8707, EM_prn_MID_ALIGN);
                printer.setFormat(headTitleAttr);
                printer.printMixText(headTitleAttr, "取号单" + "\n\n");
                printer.printMixText(headTitleAttr, "排队编号:");

                // Only the queue number uses 2x2 ASCII scaling. The format is reset to 1x1 right
                // after it.
                headTitleAttr.setHzScale(Printer.Format.HZ_SC2x2);
                headTitleAttr.setHzSize(Printer.Format.HZ_DOT24x24);
                headTitleAttr.setAscScale(Printer.Format.ASC_SC2x2);
                headTitleAttr.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.setPrintFormat(8707, EM_prn_LEFT_ALIGN);
                printer.printMixText(headTitleAttr, StringUtil.getValue(data.queueNum) + "\n");


                headTitleAttr.setHzScale(Printer.Format.HZ_SC1x1);
                headTitleAttr.setHzSize(Printer.Format.HZ_DOT24x24);
                headTitleAttr.setAscScale(Printer.Format.ASC_SC1x1);
                headTitleAttr.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.setPrintFormat(8707, EM_prn_LEFT_ALIGN);
                printer.setFormat(headTitleAttr);

                printer.printMixText(headTitleAttr, "餐桌类型:");
                printer.printMixText(headTitleAttr, StringUtil.getValue(data.typeName) + "\t");
                printer.printMixText(headTitleAttr, "就餐人数:");
                printer.printMixText(headTitleAttr, StringUtil.getValue(data.peopleNum) + "\n");
                // No newline follows the label. The count below is printed on the same row in a
                // taller format.
                printer.printMixText(headTitleAttr, "还需等待:");

                headTitleAttr.setHzScale(Printer.Format.HZ_SC2x2);
                headTitleAttr.setHzSize(Printer.Format.HZ_DOT16x16);
                headTitleAttr.setAscScale(Printer.Format.ASC_SC1x2);
                headTitleAttr.setAscSize(Printer.Format.ASC_DOT32x12);
                printer.printMixText(headTitleAttr, StringUtil.getValue(data.frontTable) + "桌");


                // The cashier name is appended to the waiting-count row only when it is non-blank
                // after trimming.
                if(!StringUtil.getValue(data.opMan).trim().isEmpty()) {
                    headTitleAttr.setHzScale(Printer.Format.HZ_SC1x1);
                    headTitleAttr.setHzSize(Printer.Format.HZ_DOT24x24);
                    headTitleAttr.setAscScale(Printer.Format.ASC_SC1x1);
                    headTitleAttr.setAscSize(Printer.Format.ASC_DOT24x12);
                    // The string holds a literal tab character, separating the cashier from the
                    // waiting count.
                    printer.printMixText(headTitleAttr, "	" + "收银员:");
                    printer.printMixText(headTitleAttr, StringUtil.getValue(data.opMan));
                }
                // This newline always ends the waiting-count row, whether or not the cashier name
                // was printed.
                printer.printMixText(headTitleAttr, "\n");
                // Resets the format to 1x1 because the row above may have left it in the enlarged
                // waiting-count format. Without this, the separator width would depend on whether
                // the cashier branch ran.
                headTitleAttr.setHzScale(Printer.Format.HZ_SC1x1);
                headTitleAttr.setHzSize(Printer.Format.HZ_DOT24x24);
                headTitleAttr.setAscScale(Printer.Format.ASC_SC1x1);
                headTitleAttr.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.printMixText(headTitleAttr, "--------------------------------\n");
            }

            @Override
            public void onFinish(int arg0) {
                if (arg0 == 0) {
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
        } catch (RequestException e) {
            ExceptionUtil.pST(e);
            String msg = e.getMessage();
            if (msg.contains("unlogin")) {
                ldLogin(context);
            }
        }
    }

    /**
     * Prints the queue start time in an enlarged format. It then prints the optional top tip.
     */
    private void sendPrintQueueTakeData(final QueueTakeData data
            , final PrinterProgress.OnPrintResultListener listener) {
        progress = new Printer.Progress() {

            @Override
            public void doPrint(Printer printer) throws Exception {
                printer.setAutoTrunc(false);
                printer.setPrintFormat(16384, 1);
                Printer.Format headTitleAttr = new Printer.Format();
                headTitleAttr.setHzScale(Printer.Format.HZ_SC2x2);
                headTitleAttr.setHzSize(Printer.Format.HZ_DOT16x16);
                headTitleAttr.setAscScale(Printer.Format.ASC_SC1x2);
                headTitleAttr.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.setPrintFormat(8707, EM_prn_LEFT_ALIGN);
                printer.setFormat(headTitleAttr);
                printer.printMixText(headTitleAttr, "排队时间:" + "\n");


                headTitleAttr.setHzScale(Printer.Format.HZ_SC2x2);
                headTitleAttr.setHzSize(Printer.Format.HZ_DOT24x24);
                headTitleAttr.setAscScale(Printer.Format.ASC_SC1x2);
                headTitleAttr.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.printMixText(headTitleAttr, StringUtil.getValue(data.startTime) + "\n");
                // The tip is printed only when it is non-blank after trimming. It goes through
                // printMixLongString with 12 as the last argument, not through a single
                // printMixText call.
                if(!StringUtil.getValue(data.topTip).trim().isEmpty()) {
                    headTitleAttr.setHzScale(Printer.Format.HZ_SC2x2);
                    headTitleAttr.setHzSize(Printer.Format.HZ_DOT16x16);
                    headTitleAttr.setAscScale(Printer.Format.ASC_SC1x2);
                    headTitleAttr.setAscSize(Printer.Format.ASC_DOT24x12);
                    printer.setPrintFormat(8707, EM_prn_LEFT_ALIGN);
                    printer.setFormat(headTitleAttr);
                    PrinterProgress.this.printMixLongString(printer, headTitleAttr,StringUtil.getValue(data.topTip), 12);
                }
            }

            @Override
            public void onFinish(int arg0) {
                if (arg0 == 0) {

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
        } catch (RequestException e) {
            ExceptionUtil.pST(e);
            String msg = e.getMessage();
            if (msg.contains("unlogin")) {
                ldLogin(context);
            }
        }
    }
    // ---- 原 PrinterProgress.11.java ----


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
                    printer.setPrintFormat(8707, EM_prn_RIGHT_ALIGN);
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
                printer.setPrintFormat(8707, EM_prn_MID_ALIGN);
                printer.setFormat(format);
                //桌号牌标题
                printer.printMixText(format, "桌号牌\n\n");
                printer.printMixText(format, "餐桌号:");
                format.setHzScale(Printer.Format.HZ_SC2x2);
                format.setHzSize(Printer.Format.HZ_DOT24x24);
                format.setAscScale(Printer.Format.ASC_SC2x2);
                format.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.setPrintFormat(8707, EM_prn_LEFT_ALIGN);
                printer.printMixText(format, StringUtil.getValue(mBarCode) + "\n");

                format.setHzScale(Printer.Format.HZ_SC1x1);
                format.setHzSize(Printer.Format.HZ_DOT24x24);
                format.setAscScale(Printer.Format.ASC_SC1x1);
                format.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.setPrintFormat(8707, EM_prn_LEFT_ALIGN);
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
                printer.setPrintFormat(8707, EM_prn_LEFT_ALIGN);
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
                printer.setPrintFormat(8707, EM_prn_MID_ALIGN);
                printer.setFormat(format);
                printer.printMixText(format, "交易汇总单\n");
                format.setHzScale(Printer.Format.HZ_SC1x1);
                format.setHzSize(Printer.Format.HZ_DOT24x24);
                format.setAscScale(Printer.Format.ASC_SC1x1);
                format.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.setPrintFormat(8707, EM_prn_LEFT_ALIGN);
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
                printer.setPrintFormat(8707, EM_prn_MID_ALIGN);
                printer.setFormat(format);

                // The separator is printed at 1x1, "收款成功" at the larger 2x2 scale, and the column
                // headers at 1x1 again. The tabs in the headers set the column positions for the
                // rows printed after them.
                printer.printMixText(format, "--------------------------------\n");
                format.setHzScale(Printer.Format.HZ_SC2x2);
                format.setHzSize(Printer.Format.HZ_DOT16x16);
                format.setAscScale(Printer.Format.ASC_SC1x2);
                format.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.setPrintFormat(8707, EM_prn_MID_ALIGN);
                printer.setFormat(format);
                printer.printMixText(format, "收款成功\n");

                format.setHzScale(Printer.Format.HzScale.SC1x1);
                format.setHzSize(Printer.Format.HzSize.DOT24x24);
                format.setAscScale(Printer.Format.ASC_SC1x1);
                format.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.setPrintFormat(8707, EM_prn_LEFT_ALIGN);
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
    // ---- 原 PrinterProgress.12.java ----
    /**
     * Each send method builds one Printer.Progress job and starts it right away. The progress field
     * keeps only the most recently created job, so each call replaces it.
     */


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
                    printer.setPrintFormat(8707, EM_prn_LEFT_ALIGN);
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
                printer.setPrintFormat(8707, EM_prn_MID_ALIGN);
                printer.setFormat(format);
                printer.printMixText(format, "--------------------------------\n");

                format.setHzScale(Printer.Format.HzScale.SC1x1);
                format.setHzSize(Printer.Format.HzSize.DOT24x24);
                format.setAscScale(Printer.Format.ASC_SC1x1);
                format.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.setPrintFormat(8707, EM_prn_LEFT_ALIGN);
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
                printer.setPrintFormat(8707, EM_prn_MID_ALIGN);
                printer.setFormat(format);
                printer.printMixText(format, "--------------------------------\n");

                format.setHzScale(Printer.Format.HzScale.SC1x1);
                format.setHzSize(Printer.Format.HzSize.DOT24x24);
                format.setAscScale(Printer.Format.ASC_SC1x1);
                format.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.setPrintFormat(8707, EM_prn_LEFT_ALIGN);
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
                    printer.setPrintFormat(8707, EM_prn_LEFT_ALIGN);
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
                printer.setPrintFormat(8707, EM_prn_MID_ALIGN);
                printer.setFormat(format);
                printer.printMixText(format, "--------------------------------\n");

                format.setHzScale(Printer.Format.HzScale.SC1x1);
                format.setHzSize(Printer.Format.HzSize.DOT24x24);
                format.setAscScale(Printer.Format.ASC_SC1x1);
                format.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.setPrintFormat(8707, EM_prn_LEFT_ALIGN);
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

                printer.setPrintFormat(8707, EM_prn_LEFT_ALIGN);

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
    public static String getPayDetailScene(int type_value) {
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
    // ---- 原 PrinterProgress.13.java ----
    /**
     * Each send method builds its own Printer.Progress and starts it at once. The progress field only
     * holds the job started most recently.
     */


  /**
	 * 打印会员汇总单
	 *
	 * @param listener
	 */
	public void printMemberPaySumBill(Context context, String startdate, String enddate, boolean isSteamed,
      String shopName, ArrayList<MemberPay> msum, ArrayList<MemberPay> xsum, ArrayList<MemberPayMx> dmsum,
      OnPrintResultListener listener) {
    // The bill goes out as a series of separate print jobs: the header, the member section, the
    // salesperson section, the detail section when isSteamed is set, then the footer. The listener
    // gets one onPrintSuccess, onPrintError or onPrintServerDisconnect for every job started, so
    // it can fire many times for one bill.
    this.context = context;
    sendPrintMemberPaySumHeaderData(shopName, startdate, enddate, listener);
    // An empty or null list skips the whole section, including its title row.
    if (!EmptyUtils.isEmpty(msum)) {
      sendPrintMemberPaySumTitleData("会员统计", listener);
      for (MemberPay memberPay : msum) {
        sendPrintMemberPaySumDetail(memberPay, listener);
      }
    }

    if (!EmptyUtils.isEmpty(xsum)) {
      sendPrintMemberPaySumTitleData("销售员统计", listener);
      for (MemberPay memberPay : xsum) {
        sendPrintMemberPaySumDetail(memberPay, listener);
      }
    }

    // When isSteamed is true the detail title is printed even if dmsum is empty, and then no rows
    // follow it.
    if (isSteamed) {
      sendPrintMemberPaySumDetailTitleData(listener);
      sendPrintMemberPaySumDetailData(dmsum, listener);
    }
    // The footer job is started whether or not any section before it was printed.
    sendPrintMemberFootData(listener);
  }

  /**
	 * 打印头信息
	 *
	 * @param shopName
	 * @param startdate
	 * @param enddate
	 * @param listener
	 */
  private void sendPrintMemberPaySumHeaderData(String shopName, String startdate, String enddate, final OnPrintResultListener listener) {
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
        printer.setPrintFormat(8707, EM_prn_MID_ALIGN);
        printer.setFormat(format);
        // The title is printed at 2x2 scale. The lines below reset the same format object to 1x1
        // before the shop and date lines.
        printer.printMixText(format, "会员汇总单" + "\n");

        format.setHzScale(Printer.Format.HZ_SC1x1);
        format.setHzSize(Printer.Format.HZ_DOT24x24);
        format.setAscScale(Printer.Format.ASC_SC1x1);
        format.setAscSize(Printer.Format.ASC_DOT24x12);
        printer.setPrintFormat(8707, EM_prn_LEFT_ALIGN);

        printer.printMixText(format, "店铺名称:");
        printer.printMixText(format, StringUtil.getValue(shopName) + "\n");

        printer.printMixText(format, "开始时间:");
        printer.printMixText(format, StringUtil.getValue(startdate) + "\n");

        printer.printMixText(format, "结束时间:");
        printer.printMixText(format, StringUtil.getValue(enddate) + "\n");
      }

      @Override
      public void onCrash() {
        if (listener != null) {
          listener.onPrintServerDisconnect();
        }
      }

      @Override
      public void onFinish(int code) {
        // Only code 0 counts as success. Every other code is reported as an error.
        if (code == 0) {
          if (listener != null) {
            listener.onPrintSuccess();
          }
        } else {
          if (listener != null) {
            listener.onPrintError();
          }
        }
      }
    };
    try {
      // A RequestException thrown by start does not reach the listener. It is logged, and a
      // message containing "unlogin" also triggers ldLogin. Any other request failure is only
      // logged.
      progress.start();
    } catch (RequestException e) {
      ExceptionUtil.pST(e);
      String value = e.getMessage();
      if (value.contains("unlogin")) {
        ldLogin(context);
      }
    }
  }

  /**
	 * 打印统计标题
	 *
	 * @param titleName
	 * @param listener
	 */
  private void sendPrintMemberPaySumTitleData(final String titleName, final OnPrintResultListener listener) {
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
        printer.setPrintFormat(8707, EM_prn_MID_ALIGN);

        printer.setFormat(format);
        printer.printMixText(format, "--------------------------------" + "\n");


        // Only the section name uses the larger scale. It is switched back to 1x1 before the
        // column header row.
        format.setHzScale(Printer.Format.HZ_SC2x2);
        format.setHzSize(Printer.Format.HZ_DOT16x16);
        format.setAscScale(Printer.Format.ASC_SC1x2);
        format.setAscSize(Printer.Format.ASC_DOT24x12);
        printer.setPrintFormat(8707, EM_prn_MID_ALIGN);

        printer.setFormat(format);
        printer.printMixText(format, titleName + "\n");

        format.setHzScale(Printer.Format.HzScale.SC1x1);
        format.setHzSize(Printer.Format.HzSize.DOT24x24);
        format.setAscScale(Printer.Format.ASC_SC1x1);
        format.setAscSize(Printer.Format.ASC_DOT24x12);
        printer.setPrintFormat(8707, EM_prn_LEFT_ALIGN);

        printer.setFormat(format);
        // A title containing "销售员" labels the first column "名称". Every other title labels it "类型".
        String titleNameTitle = titleName.contains("销售员") ? "名称" : "类型";
        printer.printMixText(format, titleNameTitle + "\t\t\t\t\t\t\t\t\t");
        printer.printMixText(format, "笔数" + "\t\t\t");
        printer.printMixText(format, "本金" + "\t\t\t");
        printer.printMixText(format, "赠额\n");
      }

      @Override
      public void onCrash() {
        if (listener != null) {
          listener.onPrintServerDisconnect();
        }
      }

      @Override
      public void onFinish(int code) {
        if (code == 0) {
          if (listener != null) {
            listener.onPrintSuccess();
          }
        } else {
          if (listener != null) {
            listener.onPrintError();
          }
        }
      }
    };
    try {
      progress.start();
    } catch (RequestException e) {
      ExceptionUtil.pST(e);
      String value = e.getMessage();
      if (value.contains("unlogin")) {
        ldLogin(context);
      }
    }
  }

  /**
	 * 会员统计的内容
	 * @param memberPay
	 * @param listener
	 */
	private void sendPrintMemberPaySumDetail(final MemberPay memberPay, final OnPrintResultListener listener) {
		progress = new Printer.Progress() {
			@Override
			public void doPrint(Printer printer) {
			  // Unlike the other jobs, this doPrint catches every exception and passes it to
			  // handPrintException, so nothing is thrown out of doPrint here.
			  try {
					printer.setAutoTrunc(false);
					printer.setPrintFormat(16384, 1);

					Printer.Format format = new Printer.Format();
					format.setHzScale(Printer.Format.HZ_SC1x1);
					format.setHzSize(Printer.Format.HZ_DOT24x24);
					printer.setPrintFormat(8707, EM_prn_LEFT_ALIGN);

					// An empty row returns before any text is printed. The job still completes and
					// onFinish reports its code.
					if (EmptyUtils.isEmpty(memberPay) || EmptyUtils.isEmpty(memberPay)) {
						return;
					}

					format.setHzScale(Printer.Format.HZ_SC1x1);
					format.setHzSize(Printer.Format.HZ_DOT24x24);
					format.setAscScale(Printer.Format.ASC_SC1x1);
					format.setAscSize(Printer.Format.AscSize.DOT24x12);
					printer.setFormat(format);

					// 项目名称
					String name = getMemberPaySumName(memberPay);
					printer.printMixText(format, StringUtil.getValue(name));
					// Fewer tabs follow longer names so the count column starts near the same
					// place on each line. A name longer than 8 characters wraps, and the count
					// column starts on the next line after 14 tabs. An empty name gets 13 tabs.
					if (StringUtil.getValue(name).length() > 8) {
						printer.printMixText(format, "\n");
						printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
					} else if (StringUtil.getValue(name).length() == 8) {
						printer.printMixText(format, "\t");
					} else if (StringUtil.getValue(name).length() == 7) {
						printer.printMixText(format, "\t\t");
					} else if (StringUtil.getValue(name).length() == 6) {
						printer.printMixText(format, "\t\t\t\t");
					} else if (StringUtil.getValue(name).length() == 5) {
						printer.printMixText(format, "\t\t\t\t\t\t");
					} else if (StringUtil.getValue(name).length() == 4) {
						printer.printMixText(format, "\t\t\t\t\t\t\t\t");
					} else if (StringUtil.getValue(name).length() == 3) {
						printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t");
					} else if (StringUtil.getValue(name).length() == 2) {
						printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t\t");
					} else if (StringUtil.getValue(name).length() == 1) {
						printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t\t\t");
					} else {
						printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t\t\t\t");
					}

					// 笔数
					String num = StringUtil.getValue(memberPay.num);
					format.setHzScale(Printer.Format.HzScale.SC1x1);
					format.setHzSize(Printer.Format.HzSize.DOT24x24);
					format.setAscScale(Printer.Format.ASC_SC1x1);
					format.setAscSize(Printer.Format.ASC_DOT24x12);
					printer.setFormat(format);
					printer.printMixText(format, StringUtil.getValue(num));
					int numLength = StringUtil.getValue(num).length();
					// The count is padded the same way. Five or more characters get one tab, and a
					// single character gets five.
					if (numLength >= 5) {
						printer.printMixText(format, "\t");
					} else if (numLength >= 4) {
						printer.printMixText(format, "\t\t");
					} else if (numLength >= 3) {
						printer.printMixText(format, "\t\t\t");
					} else if (numLength >= 2) {
						printer.printMixText(format, "\t\t\t\t");
					} else {
						printer.printMixText(format, "\t\t\t\t\t");
					}

					// 本金
					String decimalIntStrValue = StringUtil.getDecimalIntStrValue(memberPay.amPrin, 2);
					printer.printMixText(format, StringUtil.getValue(decimalIntStrValue));

					int amPrinLength = StringUtil.getValue(decimalIntStrValue).length();
					// The principal string is padded the same way, from one tab at six or more
					// characters up to six tabs at one character.
					if (amPrinLength >= 6) {
						printer.printMixText(format, "\t");
					} else if (amPrinLength >= 5) {
						printer.printMixText(format, "\t\t");
					} else if (amPrinLength >= 4) {
						printer.printMixText(format, "\t\t\t");
					} else if (amPrinLength >= 3) {
						printer.printMixText(format, "\t\t\t\t");
					} else if (amPrinLength >= 2) {
						printer.printMixText(format, "\t\t\t\t\t");
					} else {
						printer.printMixText(format, "\t\t\t\t\t\t");
					}

					// 赠额
					String amGive = StringUtil.getDecimalIntStrValue(memberPay.amGive, 2);
					printer.printMixText(format, StringUtil.getValue(amGive) + "\n");
				} catch (Exception e) {
          handPrintException(listener, e);
        }
			}

			@Override
			public void onCrash() {
			  if (listener != null) {
          listener.onPrintServerDisconnect();
        }
			}

			@Override
			public void onFinish(int code) {
        if (code == 0) {
          if (listener != null) {
            listener.onPrintSuccess();
          }
        } else {
          if (listener != null) {
            listener.onPrintError();
          }
        }
			}
		};
		try {
      progress.start();
    } catch (RequestException e) {
		  ExceptionUtil.pST(e);
      String value = e.getMessage();
      if (value.contains("unlogin")) {
        ldLogin(context);
      }
    }
	}

  /**
	 * 发送会员汇总的总额信息
	 *
	 * @param total
	 * @param amount
	 * @param listener
	 */
	private void sendPrintMemberPaySumTotalData(final int total, final BigDecimal amount, final OnPrintResultListener listener) {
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
				printer.setPrintFormat(8707, EM_prn_MID_ALIGN);

				printer.setFormat(format);
				printer.printMixText(format, "--------------------------------" + "\n");

				format.setHzScale(Printer.Format.HzScale.SC1x1);
				format.setHzSize(Printer.Format.HzSize.DOT24x24);
				format.setAscScale(Printer.Format.ASC_SC1x1);
				format.setAscSize(Printer.Format.ASC_DOT24x12);
				printer.setPrintFormat(8707, EM_prn_LEFT_ALIGN);
				printer.setFormat(format);
				printer.printMixText(format, "凭单总数" + "\t\t\t\t\t");
				printer.printMixText(format,StringUtil.getValue(total));

				// The total count is padded from 7 tabs at five or more digits up to 11 tabs at
				// one digit, so the amount lines up at the right.
				int totalLength = StringUtil.getValue(total).length();
				if (totalLength >= 5) {
					printer.printMixText(format, "\t\t\t\t\t\t\t");
				} else if (totalLength >= 4) {
					printer.printMixText(format, "\t\t\t\t\t\t\t\t");
				} else if (totalLength >= 3) {
					printer.printMixText(format, "\t\t\t\t\t\t\t\t\t");
				} else if (totalLength >= 2) {
					printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t");
				} else {
					printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t\t");
				}

				printer.printMixText(format, StringUtil.getDecimalIntStrValue(amount, 2) + "\n");
			}

			@Override
			public void onCrash() {
			  if (listener != null) {
          listener.onPrintServerDisconnect();
        }
			}

			@Override
			public void onFinish(int code) {
        if (code == 0) {
          if (listener != null) {
            listener.onPrintSuccess();
          }
        } else {
          if (listener != null) {
            listener.onPrintError();
          }
        }
			}
		};
		try {
      progress.start();
    } catch (RequestException e) {
      ExceptionUtil.pST(e);
      String value = e.getMessage();
      if (value.contains("unlogin")) {
        ldLogin(context);
      }
    }
	}

  /**
	 * 打印汇总明细标题行
	 *
	 * @param listener
	 */
  private void sendPrintMemberPaySumDetailTitleData(final OnPrintResultListener listener) {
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
        printer.setPrintFormat(8707, EM_prn_MID_ALIGN);

        printer.setFormat(format);
        printer.printMixText(format, "--------------------------------" + "\n");


        format.setHzScale(Printer.Format.HZ_SC2x2);
        format.setHzSize(Printer.Format.HZ_DOT16x16);
        format.setAscScale(Printer.Format.ASC_SC1x2);
        format.setAscSize(Printer.Format.ASC_DOT24x12);
        printer.setPrintFormat(8707, EM_prn_MID_ALIGN);

        printer.setFormat(format);
        printer.printMixText(format, "汇总明细" + "\n");

        format.setHzScale(Printer.Format.HzScale.SC1x1);
        format.setHzSize(Printer.Format.HzSize.DOT24x24);
        format.setAscScale(Printer.Format.ASC_SC1x1);
        format.setAscSize(Printer.Format.ASC_DOT24x12);
        printer.setPrintFormat(8707, EM_prn_LEFT_ALIGN);

        printer.setFormat(format);
        printer.printMixText(format, "交易时间" + "\t\t\t\t\t\t");
        printer.printMixText(format, "场景" + "\t\t\t");
        printer.printMixText(format, "本金" + "\t\t");
        printer.printMixText(format, "赠额\n");
      }

      @Override
      public void onCrash() {
        if (listener != null) {
          listener.onPrintServerDisconnect();
        }
      }

      @Override
      public void onFinish(int code) {
        if (code == 0) {
          if (listener != null) {
            listener.onPrintSuccess();
          }
        } else {
          if (listener != null) {
            listener.onPrintError();
          }
        }
      }
    };
    try {
      progress.start();
    } catch (RequestException e) {
      ExceptionUtil.pST(e);
      String value = e.getMessage();
      if (value.contains("unlogin")) {
        ldLogin(context);
      }
    }
  }

  /**
	 * 发送会员汇总明细的信息，超过15条时按每页15条分页发送
	 * @param memberPaySum
	 * @param listener
	 */
	public void sendPrintMemberPaySumDetailData(ArrayList<MemberPayMx> memberPaySum, OnPrintResultListener listener) {
		// A null or empty list prints no rows.
		if (!EmptyUtils.isEmpty(memberPaySum)) {
			// Lists longer than 15 are walked page by page, 15 rows at a time. In both branches
			// every row is still sent as its own print job.
			if (memberPaySum.size() > 15) {
				int allDataNum = memberPaySum.size();
				// Pages are rounded up. For example, 32 rows gives 32 / 15 = 2 with a remainder of
				// 2, so there are 3 pages covering rows 0–15, 15–30 and 30–32.
				int pageCount = allDataNum / 15;
				if (allDataNum % 15 > 0) {
					pageCount += 1;
				}
				for (int i = 0; i < pageCount; i++) {
					int end = 15 * (i + 1);
					// The last page is cut off at the list size so subList never goes past the
					// end.
					if (end > allDataNum) {
						end = allDataNum;
					}
					// The page is copied into its own ArrayList rather than kept as a view of
					// memberPaySum.
					ArrayList<MemberPayMx> newList = new ArrayList<>(memberPaySum.subList(i * 15, end));
					for (int j = 0; j < newList.size(); j++) {
            sendPrintMemberPaySumDetailInfo(newList.get(j), listener);
					}
				}
			} else {
				for (int i = 0; i < memberPaySum.size(); i++) {
          sendPrintMemberPaySumDetailInfo(memberPaySum.get(i), listener);
				}
			}
		}
	}
    // ---- 原 PrinterProgress.14.java ----
    /**
     * Builds the sections of a member recharge receipt. Each section is its own Printer.Progress job,
     * and the jobs are meant to run in order: detail lines, then the totals, then the foot.
     */




    /**
     * 打印充值明细简略内容
     * @param memberPayMx
     * @param onPrintResultListener
     */
    private void sendPrintMemberPaySumDetailInfo(final MemberPayMx memberPayMx, final OnPrintResultListener onPrintResultListener) {
        // Each call replaces the progress field, so only the most recently started job stays
        // referenced here.
        progress = new Printer.Progress(){
            @Override
            public void doPrint(Printer printer) throws Exception {
                try{
                    // Automatic cutting is turned off in every section, so the separate jobs come
                    // out as one strip. Only the foot section cuts the paper.
                    printer.setAutoTrunc(false);
                    printer.setPrintFormat(16384, 1);
                    Printer.Format format = new Printer.Format();

                    format.setHzScale(Printer.Format.HZ_SC1x1);
                    format.setHzSize(Printer.Format.HZ_DOT24x24);
                    printer.setPrintFormat(8707, EM_prn_LEFT_ALIGN);
                    // With no detail record, nothing is printed for this line and no exception is
                    // raised.
                    if(EmptyUtils.isEmpty(memberPayMx) || EmptyUtils.isEmpty(memberPayMx)){
                        return;
                    }
                    format.setHzScale(Printer.Format.HZ_SC1x1);
                    format.setHzSize(Printer.Format.HZ_DOT24x24);
                    format.setAscScale(Printer.Format.ASC_SC1x1);
                    format.setAscSize(Printer.Format.AscSize.DOT24x12);
                    printer.setFormat(format);

                    //充值时间
                    String rechargeTime = StringUtil.getValueDefaultAcross(memberPayMx.payTime);
                    // Only a real time is parsed and shortened. The "-" placeholder for a missing
                    // time is printed as it is, which avoids parsing it with the date pattern.
                    if(!rechargeTime.equals("-")){
                        rechargeTime = TimeUtils.milliseconds2String(TimeUtils.string2Milliseconds(memberPayMx.payTime,new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())),new SimpleDateFormat("MM-dd HH:mm:ss", Locale.getDefault()));
                    }

                    // The bar replaces the space one for one, so the length used by the padding
                    // chain below is unchanged.
                    if(rechargeTime.contains(" ")){
                        rechargeTime = rechargeTime.replace(" ","|");
                    }
                    printer.printMixText(format,StringUtil.getValue(rechargeTime));
                    // Tab padding shrinks as the text grows so the scene column starts near the
                    // same place. A reformatted time such as "MM-dd|HH:mm:ss" is 14 characters and
                    // gets one tab. The placeholder "-" is 1 character and gets thirteen. Text of
                    // 15 or more characters wraps, and the next line is indented with fourteen
                    // tabs.
                    if(StringUtil.getValue(rechargeTime).length() >= 15){
                        printer.printMixText(format,"\n");
                        printer.printMixText(format,"\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                    }else if(StringUtil.getValue(rechargeTime).length() >= 13){
                        printer.printMixText(format,"\t");
                    }else  if(StringUtil.getValue(rechargeTime).length() >= 12){
                        printer.printMixText(format,"\t\t");
                    }else  if(StringUtil.getValue(rechargeTime).length() >= 11){
                        printer.printMixText(format,"\t\t\t");
                    }else  if(StringUtil.getValue(rechargeTime).length() >= 10){
                        printer.printMixText(format,"\t\t\t\t");
                    }else  if(StringUtil.getValue(rechargeTime).length() >= 9){
                        printer.printMixText(format,"\t\t\t\t\t");
                    }else  if(StringUtil.getValue(rechargeTime).length() >= 8){
                        printer.printMixText(format,"\t\t\t\t\t\t");
                    }else  if(StringUtil.getValue(rechargeTime).length() >= 7){
                        printer.printMixText(format,"\t\t\t\t\t\t\t");
                    }else  if(StringUtil.getValue(rechargeTime).length() >= 6){
                        printer.printMixText(format,"\t\t\t\t\t\t\t\t");
                    }else  if(StringUtil.getValue(rechargeTime).length() >= 5){
                        printer.printMixText(format,"\t\t\t\t\t\t\t\t\t");
                    }else  if(StringUtil.getValue(rechargeTime).length() >= 4){
                        printer.printMixText(format,"\t\t\t\t\t\t\t\t\t\t");
                    }else  if(StringUtil.getValue(rechargeTime).length() >= 3){
                        printer.printMixText(format,"\t\t\t\t\t\t\t\t\t\t\t");
                    }else  if(StringUtil.getValue(rechargeTime).length() >= 2){
                        printer.printMixText(format,"\t\t\t\t\t\t\t\t\t\t\t\t");
                    }else {
                        printer.printMixText(format,"\t\t\t\t\t\t\t\t\t\t\t\t\t");
                    }

                    //充值场景
                    String rechargeScene = getMemberPayDetailScene(memberPayMx.tag);
                    format.setHzScale(Printer.Format.HzScale.SC1x1);
                    format.setHzSize(Printer.Format.HzSize.DOT24x24);
                    format.setAscScale(Printer.Format.ASC_SC1x1);
                    format.setAscSize(Printer.Format.ASC_DOT24x12);
                    printer.setFormat(format);
                    printer.printMixText(format,StringUtil.getValue(rechargeScene));

                    // Scene names are two to four characters long. "线下消费" (4 characters) gets one
                    // tab and "充值" (2 characters) gets two. An unknown tag printed as a one-digit
                    // number gets three.
                    if(StringUtil.getValue(rechargeScene).length() >= 3){
                        printer.printMixText(format,"\t");
                    }else  if(StringUtil.getValue(rechargeScene).length() >= 2){
                        printer.printMixText(format,"\t\t");
                    }else {
                        printer.printMixText(format,"\t\t\t");
                    }

                    //充值金额
                    String rechargeMoney = StringUtil.getDecimalIntStrValue(memberPayMx.payAm,2);
                    printer.printMixText(format,rechargeMoney);
                    // Amounts carry two decimals, so "5.00" (length 4) gets one tab and "50.00"
                    // gets one as well.
                    if(StringUtil.getValue(rechargeMoney).length() >= 4){
                        printer.printMixText(format,"\t");
                    }else  if(StringUtil.getValue(rechargeMoney).length() >= 3){
                        printer.printMixText(format,"\t\t");
                    }else if(StringUtil.getValue(rechargeMoney).length() >= 2){
                        printer.printMixText(format,"\t\t\t");
                    }else {
                        printer.printMixText(format,"\t\t\t");
                    }

                    //赠送金额
                    String giveMoney = StringUtil.getDecimalIntStrValue(memberPayMx.giveAm,2);
                    printer.printMixText(format,StringUtil.getValue(giveMoney)+"\n");

                }catch (final Exception e)
                {
                    // Failures while printing the line go to handPrintException with the caller's
                    // listener instead of propagating out of doPrint.
                    handPrintException(onPrintResultListener, e);
                }
            }

            @Override
            public void onFinish(int error) {
                // A zero error code counts as success. The listener is optional, and every
                // callback is null-checked.
                if(error == 0)
                {
                    if(onPrintResultListener!=null){onPrintResultListener.onPrintSuccess();}
                }else
                {
                    if(onPrintResultListener!=null){onPrintResultListener.onPrintError();}
                }

            }

            @Override
            public void onCrash() {
                // A crash of the print service is reported separately from an ordinary print
                // error.
                if(onPrintResultListener!=null){onPrintResultListener.onPrintServerDisconnect();}
            }
        };
        try {
            // If the job cannot be started because the device is not logged in, a login is started
            // with the stored context. This job is not resubmitted.
            progress.start();
        } catch (RequestException e) {
            ExceptionUtil.pST(e);
            String s = e.getMessage();
            if(s.contains("unlogin")){
                ldLogin(context);
            }
        }
    }

    /**
     * 打印会员充值总餐饮售卖总笔数和总金额
     * @param memberPaySumTotalNum
     * @param memberPaySumTotalMoney
     * @param onPrintResultListener
     */
    private void sendPrintMemberPaySumDetailTotalData(final int memberPaySumTotalNum, final BigDecimal memberPaySumTotalMoney, final OnPrintResultListener onPrintResultListener) {
        progress = new Printer.Progress(){
            @Override
            public void doPrint(Printer printer) throws Exception {
                printer.setAutoTrunc(false);
                printer.setPrintFormat(16384, 1);

                Printer.Format format = new Printer.Format();
                format.setHzScale(Printer.Format.HzScale.SC1x1);
                format.setHzSize(Printer.Format.HzSize.DOT24x24);
                format.setAscScale(Printer.Format.ASC_SC1x1);
                format.setAscSize(Printer.Format.ASC_DOT24x12);

                printer.setPrintFormat(8707, EM_prn_MID_ALIGN);
                printer.setFormat(format);
                // A full-width separator line goes above the subtotal row.
                printer.printMixText(format,"--------------------------------\n");

                format.setHzScale(Printer.Format.HzScale.SC1x1);
                format.setHzSize(Printer.Format.HzSize.DOT24x24);
                format.setAscScale(Printer.Format.ASC_SC1x1);
                format.setAscSize(Printer.Format.ASC_DOT24x12);

                printer.setPrintFormat(8707, EM_prn_LEFT_ALIGN);

                printer.setFormat(format);
                printer.printMixText(format,"凭单小计" + "\t\t\t\t\t\t");

                printer.printMixText(format,StringUtil.getValue(memberPaySumTotalNum));
                // The count is padded so the money column lines up. A count of 12 (length 2) gets
                // seven tabs, and a count of 12345 gets four.
                if(StringUtil.getValue(memberPaySumTotalNum).length() >= 5){
                    printer.printMixText(format,"\t\t\t\t");
                }else if(StringUtil.getValue(memberPaySumTotalNum).length() >= 4){
                    printer.printMixText(format,"\t\t\t\t\t");
                }else if(StringUtil.getValue(memberPaySumTotalNum).length() >= 3){
                    printer.printMixText(format,"\t\t\t\t\t\t");
                }else if(StringUtil.getValue(memberPaySumTotalNum).length() >= 2){
                    printer.printMixText(format,"\t\t\t\t\t\t\t");
                }else{
                    printer.printMixText(format,"\t\t\t\t\t\t\t\t");
                }
                printer.printMixText(format,StringUtil.getDecimalIntStrValue(memberPaySumTotalMoney,2)+"\n");
            }

            @Override
            public void onFinish(int error) {
                if(error == 0)
                {
                    if(onPrintResultListener!=null){onPrintResultListener.onPrintSuccess();}
                }else
                {
                    if(onPrintResultListener!=null){onPrintResultListener.onPrintError();}
                }

            }

            @Override
            public void onCrash() {
                if(onPrintResultListener!=null){onPrintResultListener.onPrintServerDisconnect();}
            }
        };
        try {
            progress.start();
        } catch (RequestException e) {
            ExceptionUtil.pST(e);
            String s = e.getMessage();
            if(s.contains("unlogin")){
                ldLogin(context);
            }
        }

    }

    /**
     * 打印扫码小票脚的数据
     * @param onPrintResultListener
     */
    private void sendPrintMemberFootData(final OnPrintResultListener onPrintResultListener) {
        progress = new Printer.Progress(){
            @Override
            public void doPrint(Printer printer) throws Exception {
                printer.setAutoTrunc(false);

                printer.setPrintFormat(16384, 1);

                Printer.Format format = new Printer.Format();
                format.setHzScale(Printer.Format.HZ_SC1x1);
                format.setHzSize(Printer.Format.HZ_DOT24x24);
                format.setAscScale(Printer.Format.ASC_SC1x1);
                format.setAscSize(Printer.Format.ASC_DOT24x12);

                printer.setPrintFormat(8707, EM_prn_LEFT_ALIGN);

                printer.printMixText(format,"打印时间:");
                printer.printMixText(format,TimeUtils.getCurTimeString()+"\n");

                // The foot is the only section that cuts. It feeds four lines first and must be
                // the last job of the receipt.
                printer.feedLine(4);
                printer.cutPaper();
            }

            @Override
            public void onFinish(int error) {
                if (error == 0) {
                    if(onPrintResultListener!=null){onPrintResultListener.onPrintSuccess();}
                } else {
                    if(onPrintResultListener!=null){onPrintResultListener.onPrintError();}
                }
            }

            @Override
            public void onCrash() {
                if(onPrintResultListener!=null){onPrintResultListener.onPrintServerDisconnect();}
            }
        };
        try {
            progress.start();
        } catch (RequestException e) {
            ExceptionUtil.pST(e);
            String s = e.getMessage();
            if(s.contains("unlogin")){
                ldLogin(context);
            }
        }
    }


    //获得会员充值订单扫码支付名称
    private String getMemberPaySumName(MemberPay mMemberPaySum)
    {
        // The pay way is appended in brackets when it is not blank, giving "name[payWay]".
        String name = "";
        if(!EmptyUtils.isEmpty(mMemberPaySum)){
            name = StringUtil.getValue(mMemberPaySum.name);
            if(!StringUtil.getValue(mMemberPaySum.payWay).trim().isEmpty()){
                name+="["+StringUtil.getValue(mMemberPaySum.payWay)+"]";
            }
        }

        // A single space is returned instead of an empty string when there is neither a name nor a
        // pay way.
        return StringUtil.getValue(name).trim().isEmpty()?" ":name;
    }
    //置充值订单场景
    private String getMemberPayDetailScene(int tag){
        String tagFalg;
        switch (tag){
            case 0:
                tagFalg = "充值";
                break;
            case 1:
                tagFalg = "线下消费";
                break;
            case 2:
                tagFalg = "返款";
                break;
            case 3:
                tagFalg = "挂账";
                break;
            case 4:
                tagFalg = "挂账核销";
                break;
            case 5:
                tagFalg = "线上消费";
                break;
            default:
                tagFalg = StringUtil.getValue(tag);
                break;
        }
        return tagFalg;

    }

}
