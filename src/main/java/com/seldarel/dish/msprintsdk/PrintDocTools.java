/*
 * Prints a self-service order receipt on a USB printer through the SDK's PrinterInstance. The
 * two-argument printNote builds the ticket from top to bottom: a title, optional pickup-code and
 * order lines, a three-column dish table, the amounts, an optional payment block and the order
 * result, then a paper cut. The one-argument printNote fills in fixed sample data and delegates to
 * it. Text lines pass through the two private helpers, which wrap each print in setPrinter calls.
 */
package com.seldarel.dish.msprintsdk;

import com.blankj.utilcode.utils.EmptyUtils;
import com.printer.sdk.PrinterInstance;
import com.seldarel.dish.entity.db.Menu;
import com.seldarel.dish.util.data.SPUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PrintDocTools {
    private static final String Y_M_D_H = "yyyy/MM/dd HH:mm:ss";

    /**
     * Every helper call ends with setPrinter(1, 1), so both helpers leave the printer in the same
     * state for the next line.
     */
    private static void printTextAlignCenter(PrinterInstance mPrinter, StringBuilder text) {
        mPrinter.setPrinter(13, 1);
        mPrinter.printText(text.toString());
        mPrinter.setPrinter(1, 1);
    }

    private static void printTextAlignLeft(PrinterInstance mPrinter, StringBuilder text) {
        mPrinter.setPrinter(13, 0);
        mPrinter.sendBytesData(marginLeft());
        mPrinter.printText(text.toString());
        mPrinter.setPrinter(1, 1);
    }

    /**
     * Eight spaces encoded by PrintCmd.PrintString, sent before each left-aligned line and each
     * table row so both share one indent.
     */
    private static byte[] marginLeft() {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            s.append(" ");
        }
        return PrintCmd.PrintString(s.toString(), 1);
    }

    /**
     * 测试打印
     *
     * @param mPrinter
     */
    public static void printNote(PrinterInstance mPrinter) {
        //创建打印的菜品集合
        ArrayList<Menu> cateMenus = new ArrayList<>();
        // Sample data in which only the order-taker name is read from SPUtil key PeopleName, so
        // the printer can be tested without a real order.
        Menu m = new Menu();
        m.name = "珍菌拨鱼";
        m.saleCount = "1.2";
        m.selectPrice = "150";
        cateMenus.add(m);
        //创建打印的数据对象
        UsbPrintData usbData = new UsbPrintData();
        usbData.setDishResult("自助点单凭证[测试单]");
        usbData.setAmount("123");
        usbData.setPayType("微信支付");
        usbData.setTableNo("101");
        usbData.setCateMenus(cateMenus);
        usbData.setOrderId("159507");
        usbData.setOrcdId("1013");
        usbData.setTradeNo("5007710131716947542555");
        usbData.setReferNumber("5007710131716947542555");
        usbData.setOrderRemark("自助点餐_支付失败等待输入密码");
        usbData.setPeopleNum("1");
        usbData.setPalmName(SPUtil.getSPData("PeopleName"));
        printNote(mPrinter, usbData);
    }

    /**
     * 自助点单小票打印
     */
    public static void printNote(PrinterInstance mPrinter, UsbPrintData data) {
        // 初始化打印机
        mPrinter.initPrinter();
        // The title and the pickup code are each printed between setFont(0, 1, 1, 0, 0) and a
        // reset to all zeros.
        mPrinter.setFont(0, 1, 1, 0, 0);
        StringBuilder sb = new StringBuilder();
        sb.append("自助点单凭证");
        printTextAlignCenter(mPrinter, sb);
        mPrinter.setFont(0, 0, 0, 0, 0);
        //拼接小票内容主体
        if (EmptyUtils.isNotEmpty(data.getOrcdId())) {
            // Runs only with a non-empty pickup code; otherwise no separators come before the
            // table line.
            sb = new StringBuilder();
            sb.append("-------------------------------");
            printTextAlignLeft(mPrinter, sb);
            mPrinter.setFont(0, 1, 1, 0, 0);
            sb = new StringBuilder();
            sb.append("取餐码：").append(data.getOrcdId());
            printTextAlignLeft(mPrinter, sb);
            mPrinter.setFont(0, 0, 0, 0, 0);
            sb = new StringBuilder();
            sb.append("-------------------------------");
            printTextAlignLeft(mPrinter, sb);
        }
        sb = new StringBuilder();
        // Always printed; a null value appends the text null.
        sb.append("桌号：").append(data.getTableNo()).append("     人数：").append(data.getPeopleNum());
        printTextAlignLeft(mPrinter, sb);
        if (EmptyUtils.isNotEmpty(data.getOrderId())) {
            sb = new StringBuilder();
            sb.append("订单号：").append(data.getOrderId());
            printTextAlignLeft(mPrinter, sb);
        }
        sb = new StringBuilder();
        sb.append("默认点菜员：").append(data.getPalmName());
        printTextAlignLeft(mPrinter, sb);
        sb = new StringBuilder();
        sb.append("时间：").append(data());
        printTextAlignLeft(mPrinter, sb);
        sb = new StringBuilder();
        sb.append("-------------------------------");
        printTextAlignLeft(mPrinter, sb);
        //打印菜品
        byte[] orderInfo;
        // Three values are passed to SetHTseat with count 3, and the header and each row then
        // separate their three cells with PrintNextHT.
        byte[] clen = {18, 24, 32};
        orderInfo = PrintCmd.SetHTseat(clen, 3);
        mPrinter.sendBytesData(orderInfo);
        mPrinter.sendBytesData(marginLeft());
        mPrinter.sendBytesData(PrintCmd.PrintString("名称", 1));
        mPrinter.sendBytesData(PrintCmd.PrintNextHT());
        mPrinter.sendBytesData(PrintCmd.PrintString("数量", 1));
        mPrinter.sendBytesData(PrintCmd.PrintNextHT());
        mPrinter.sendBytesData(PrintCmd.PrintString("单价", 0));
        // The list must be non-null, and each Menu's name, saleCount and selectPrice must be
        // non-null, because new StringBuilder(null) throws. An empty list prints only the header.
        for (Menu mm : data.getCateMenus()) {
            mPrinter.sendBytesData(marginLeft());
            mPrinter.sendBytesData(PrintCmd.PrintString(new StringBuilder(mm.name).toString(), 1));
            mPrinter.sendBytesData(PrintCmd.PrintNextHT());
            mPrinter.sendBytesData(PrintCmd.PrintString(new StringBuilder(mm.saleCount).toString(), 1));
            mPrinter.sendBytesData(PrintCmd.PrintNextHT());
            mPrinter.sendBytesData(PrintCmd.PrintString(new StringBuilder(mm.selectPrice).toString(), 0));
        }
        sb = new StringBuilder();
        sb.append("-------------------------------");
        printTextAlignLeft(mPrinter, sb);
        sb = new StringBuilder();
        // One amount serves as the total and the amount due, and as the paid amount when a payment
        // type is present.
        sb.append("合计金额：").append(data.getAmount());
        printTextAlignLeft(mPrinter, sb);

        sb = new StringBuilder();
        sb.append("应付金额：").append(data.getAmount());
        printTextAlignLeft(mPrinter, sb);

        // Built every time but printed only in the branch below; with no payment type it is
        // dropped.
        sb = new StringBuilder();
        sb.append("-------------------------------");
        //判断是否需要打印支付详情
        if (EmptyUtils.isNotEmpty(data.getPayType())) {
            printTextAlignLeft(mPrinter, sb);
            sb = new StringBuilder();
            sb.append("支付类型：").append(data.getPayType());
            printTextAlignLeft(mPrinter, sb);
            sb = new StringBuilder();
            sb.append("支付金额：").append(data.getAmount());
            printTextAlignLeft(mPrinter, sb);
            sb = new StringBuilder();
            sb.append("流水号：").append(data.getTradeNo());
            printTextAlignLeft(mPrinter, sb);
            sb = new StringBuilder();
            sb.append("-------------------------------");
            printTextAlignLeft(mPrinter, sb);
        }
        sb = new StringBuilder();
        sb.append("下单结果： ").append(data.getDishResult());
        printTextAlignLeft(mPrinter, sb);
        mPrinter.setPrinter(1, 3);
        // 剪纸一步
        mPrinter.sendBytesData(PrintCmd.PrintCutpaper(1));
    }

    /**
     * 当前时间
     *
     * @return
     */
    public static String data() {
        // A new formatter per call avoids sharing one SimpleDateFormat, which is not meant for
        // concurrent use, with the print thread. The default time zone applies.
        Date date = new Date();
        return new SimpleDateFormat(Y_M_D_H).format(date);
    }
}
