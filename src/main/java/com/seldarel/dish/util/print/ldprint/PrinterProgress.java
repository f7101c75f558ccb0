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

/**
 * LanDi 打印
 * Description: 重载class 写打印逻辑
 */
public class PrinterProgress {

    public interface OnPrintResultListener {
        void onPrintError();

        void onPrintServerDisconnect();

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
        if (!isQuickPrint || !SPUtil.getSPBooleanData("QuickPrintRefund")
                || EmptyUtils.isEmpty(pData) || EmptyUtils.isEmpty(pData.order) || EmptyUtils.isEmpty(pData.order.cancelDetail))
            return;
        //菜打印10个换行
        ArrayList<PrintDetailData[]> menuSplitList = getPrintDetailSplitData(pData.order.cancelDetail);
        // Returned dishes print only in quick print with the QuickPrintRefund setting on, again in
        // chunks of at most 10.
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

}
