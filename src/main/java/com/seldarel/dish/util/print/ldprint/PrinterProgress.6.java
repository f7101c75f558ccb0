package com.seldarel.dish.util.print.ldprint;

import android.content.Context;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.landicorp.android.eptapi.device.Printer;
import com.landicorp.android.eptapi.exception.RequestException;
import com.landicorp.android.eptapi.utils.QrCode;
import com.seldarel.dish.takeout.entity.TOMenu;
import com.seldarel.dish.takeout.entity.TOOrder;
import com.seldarel.dish.takeout.entity.TOPayWay;
import com.seldarel.dish.util.ExceptionUtil;
import com.seldarel.dish.util.data.StringUtil;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class PrinterProgress {


    private Context context;

    //打印步骤执行对象
    private Printer.Progress progress;
    /**
     * The doPrint callbacks use their own printer parameter, which hides this field.
     */
    private Printer printer = Printer.getInstance();

    /**
     * These running totals start at zero when the object is created.
     */
    private BigDecimal menuAmount = BigDecimal.ZERO;//点餐总金额
    private BigDecimal dsPerMealAmount = BigDecimal.ZERO;//打折的金额
    private BigDecimal dsNotPerMealAmount = BigDecimal.ZERO;//未打折的金额
    
    /**
     * 自定义打印结果回调接口
     */
    public interface OnPrintResultListener {
        //打印成功
        void onPrintSuccess();

        //打印失败
        void onPrintError();

        //打印服务被杀
        void onPrintServerDisconnect();
    }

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
                    printer.setPrintFormat(8707, 10);
                    printer.setFormat(format);

                    //打印二维码
                    printer.printQrCode(Printer.Alignment.CENTER, new QrCode(qrCode, 3), 300);

                    // Reapplies the same 1x1 text format after the QR code, before the memo.
                    format.setHzScale(Printer.Format.HZ_SC1x1);
                    format.setHzSize(Printer.Format.HZ_DOT24x24);
                    format.setAscScale(Printer.Format.ASC_SC1x1);
                    format.setAscSize(Printer.Format.ASC_DOT24x12);
                    printer.setPrintFormat(8707, 10);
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
                printer.setPrintFormat(8707, 10);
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
                printer.setPrintFormat(8707, 8);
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
                            if (StringUtil.isStringNotZero(addNum) &&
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
}
