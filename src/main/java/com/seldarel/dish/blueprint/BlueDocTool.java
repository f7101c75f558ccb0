/*
 * Builds restaurant receipts on a printer reached through PrinterInstance: dine-in order and
 * add-on slips, finance and customer checkout bills, take-out bills and refund slips,
 * quick-cashier payment slips and queue number tickets. Each public print method calls init and
 * prints a centred title. It then writes header and item lines through the two alignment helpers
 * and BluePrintCmd byte commands, adds a footer on most bills, and ends with printCut. Three
 * static BigDecimal totals are shared class state: each itemized bill resets them before its item
 * loop and reads them after it, so the reset must stay ahead of the loop. printNote builds sample
 * data and runs it through printOrderDishBill.
 */
package com.seldarel.dish.blueprint;

import com.android.print.sdk.PrinterInstance;
import com.blankj.utilcode.utils.EmptyUtils;
import com.seldarel.dish.entity.print.PrintBaseData;
import com.seldarel.dish.entity.print.PrintData;
import com.seldarel.dish.entity.print.PrintDetailData;
import com.seldarel.dish.entity.print.PrintHallData;
import com.seldarel.dish.entity.print.PrintOrderData;
import com.seldarel.dish.entity.print.PrintPayOffData;
import com.seldarel.dish.entity.print.PrintTableData;
import com.seldarel.dish.entity.queue.QueueTakeData;
import com.seldarel.dish.takeout.entity.TOMenu;
import com.seldarel.dish.takeout.entity.TOOrder;
import com.seldarel.dish.takeout.entity.TOPayWay;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.data.StringUtil;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Holds only static methods and static state. The running totals are class fields rather than
 * locals, so printDetailBody can add to menuAmount for the caller that reset it.
 */
public class BlueDocTool {
    /**
     * Separator printed between receipt sections, always through printTextAlignLeft so it gets the
     * same left margin as the text lines.
     */
    private static final String LINE_SPLIT_TEXT = "-----------------------------------------";
    /**
     * SimpleDateFormat pattern used by data() for every time stamp the receipts print from the
     * clock.
     */
    private static final String Y_M_D_H = "yyyy/MM/dd HH:mm:ss";

    /**
     * Running sum of item amounts for the bill being printed; each itemized bill resets it to zero
     * before its item loop.
     */
    private static BigDecimal menuAmount = BigDecimal.ZERO;
    /**
     * Sum of the amounts of rows printed with the "%" mark on checkout bills; after a checkout
     * loop menuAmount equals this plus dsNotPerMealAmount.
     */
    private static BigDecimal dsPerMealAmount = BigDecimal.ZERO;
    /**
     * Sum of the amounts of rows printed without the "%" mark on checkout bills.
     */
    private static BigDecimal dsNotPerMealAmount = BigDecimal.ZERO;
    private static BigDecimal cancelMenuAmount = BigDecimal.ZERO;

    /**
     * Column widths passed to BluePrintCmd.PrintString for name, quantity, price and amount; they
     * sum to 42 and are shared by header and item rows so the columns line up.
     */
    private static final int NAME_LEN = 20;
    private static final int NUM_LEN = 6;
    private static final int PRICE_LEN = 10;
    private static final int AMOUNT_LEN = 6;

    /**
     * Sends setPrinter(13, 1) before the text and setPrinter(1, 1) after it, so the next line
     * starts from the same printer setting. The font set by the caller is left unchanged.
     */
    private static void printTextAlignCenter(PrinterInstance mPrinter, StringBuilder str) {
        mPrinter.setPrinter(13, 1);
        mPrinter.printText(str.toString());
        mPrinter.setPrinter(1, 1);
    }

    /**
     * Works like printTextAlignCenter but sends setPrinter(13, 0) and the marginLeft bytes before
     * the text, so every left line is indented by the same three spaces as the column rows.
     */
    private static void printTextAlignLeft(PrinterInstance mPrinter, StringBuilder str) {
        mPrinter.setPrinter(13, 0);
        mPrinter.sendByteData(marginLeft());
        mPrinter.printText(str.toString());
        mPrinter.setPrinter(1, 1);
    }

    /**
     * Builds a string of three spaces and converts it with BluePrintCmd.PrintString(text, 1); a
     * fresh array is built on each call.
     */
    private static byte[] marginLeft() {
        StringBuilder space = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            space.append(" ");
        }

        byte[] cmd = BluePrintCmd.PrintString(space.toString(), 1);

        return cmd;
    }

    /**
     * Prints a sample slip from fixed values. One TOMenu is filled once and copied into all five
     * detail slots, shop name, address, phone and remark are read from SPUtil keys, and one
     * payment line is added. It calls printOrderDishBill with isOrderBill false, so the slip gets
     * the "消费分单" title and a subtotal taken from order.Amount rather than summed from the rows.
     */
    public static void printNote(PrinterInstance mPrinter) {
        TOMenu menu = new TOMenu();
        menu.addNum = StringUtil.getValue(1);
        menu.cateId = StringUtil.getValue(1);
        menu.describe = StringUtil.getValue("加急");
        menu.cateName = StringUtil.getValue("海鲜");
        menu.menuId = StringUtil.getValue(1001);
        menu.name = StringUtil.getValue("珍菌拨鱼");
        menu.unit = StringUtil.getValue("斤");
        menu.price = StringUtil.getValue(128);
        menu.num = StringUtil.getValue(1.2);
        menu.scna = StringUtil.getValue(1);
        menu.amount = StringUtil.getValue(128);
        menu.discount = StringUtil.getValue(1);


        PrintData printData = new PrintData();

        // printFooterData reads printData.base without a null check, so base must be set before
        // printing.
        printData.base = new PrintBaseData();

        printData.base.Name = StringUtil.getValue(SPUtil.getSPData("ShopName"));
        printData.base.Addr = StringUtil.getValue(SPUtil.getSPData("ShopAddress"));
        printData.base.Tel = StringUtil.getValue(SPUtil.getSPData("ShopTel"));
        printData.base.Name_Eng = StringUtil.getValue(SPUtil.getSPData("ShopRemark"));

        printData.hall = new PrintHallData();
        printData.hall.hallId = StringUtil.getValue(1);
        printData.hall.hallName = StringUtil.getValue("大厅");

        printData.table = new PrintTableData();
        printData.table.HallID = StringUtil.getValue(1);
        printData.table.TableId = StringUtil.getValue(101);
        printData.table.TableName = StringUtil.getValue(101);
        printData.order = new PrintOrderData();
        printData.order.OrderID = StringUtil.getValue(11202);
        printData.order.ORCD = StringUtil.getValue(99);
        // This time stamp is not printed on the slip; printOrderDishBill prints a fresh data()
        // value instead.
        printData.order.OrderDateTime = data();
        printData.order.AddNum = StringUtil.getValue(1);
        printData.order.Amount = StringUtil.getValue(100);
        printData.order.FactAmount = StringUtil.getValue(199);
        printData.order.IsPayoff = StringUtil.getValue(1);
        printData.order.addfee = StringUtil.getValue(99);
        printData.order.Describe = StringUtil.getValue("测试订单备注");
        printData.order.PalmID = StringUtil.getValue("1001");
        printData.order.Discount = StringUtil.getValue(0.8);
        printData.order.DirectDSAmount = StringUtil.getValue(12);
        printData.order.dsamount = StringUtil.getValue(20);
        printData.order.POSID = StringUtil.getValue(1);
        printData.order.discountAmount = "";
        printData.order.notDiscountAmount = "";
        printData.order.cancelDetailAmount = "";
        printData.order.UserName = StringUtil.getValue(1001);
        printData.order.Waiter = StringUtil.getValue(1001);
        printData.order.PeopleNum = StringUtil.getValue(5);

        // The array length fixes how many rows the loop can fill; a slot left null would be
        // skipped by the print loop.
        printData.order.detail = new PrintDetailData[5];
        for (int i = 0; i < 5; i++) {
            if (EmptyUtils.isEmpty(menu)) {
                continue;
            }
            PrintDetailData detail = new PrintDetailData();
            detail.DetailID = "";
            detail.OrderID = StringUtil.getValue(11202);
            detail.AddNum = StringUtil.getValue(menu.addNum);
            detail.CategoryID = StringUtil.getValue(menu.cateId);
            detail.Describe = StringUtil.getValue(menu.describe);
            detail.Catname = StringUtil.getValue(menu.cateName);
            detail.MenuID = StringUtil.getValue(menu.menuId);
            detail.Menuname = StringUtil.getValue(menu.name);
            detail.Unit = StringUtil.getValue(menu.unit);
            detail.Price = StringUtil.getValue(menu.price);
            detail.Quantity = StringUtil.getValue(menu.num);
            detail.TOrderNum = "";
            detail.TCancelNum = "";
            detail.Discount = StringUtil.getValue(menu.discount);
            detail.PalmID = StringUtil.getValue(1001);
            detail.PosID = StringUtil.getValue(1);
            detail.SCNA = StringUtil.getValue(menu.scna);
            detail.Amount = StringUtil.getValue(menu.amount);
            detail.Candiscount = "";
            detail.IsDiscount = "";

            // newIsDiscount is "1" only when the trimmed discount string equals "1".
            // printOrderCashierBill marks a row with "%" when newIsDiscount parses to a non-zero
            // value.
            if (StringUtil.getValue(menu.discount).trim().equalsIgnoreCase("1")) {
                detail.newIsDiscount = "1";
            } else {
                detail.newIsDiscount = "0";
            }

            printData.order.detail[i] = detail;
        }

        // Empty arrays, so any loop over cancelled or urged items runs zero times.
        printData.order.cancelDetail = new PrintDetailData[0];
        printData.order.urgeDetail = new PrintDetailData[0];


        printData.payOff = new PrintPayOffData[1];
        for (int i = 0; i < 1; i++) {
            PrintPayOffData payOff = new PrintPayOffData();
            payOff.OrderID = StringUtil.getValue(11202);
            payOff.Payway = StringUtil.getValue("微信支付");
            payOff.CurrencyName = "";
            payOff.Change = "";
            payOff.PayValue = StringUtil.getValue("199");
            payOff.balance = "";
            payOff.receivable = "";

            printData.payOff[i] = payOff;
        }

        // isCashierCustomer is only read by printOrderCashierBill. isDishAdd is one input to the
        // add-on banner condition in printOrderDishBill.
        printData.isCashierCustomer = true;
        printData.isDishAdd = false;

        printOrderDishBill(mPrinter, printData, false);
    }

    /**
     * 打印订单下单小票-厨房或前台本单
     *
     * @param mPrinter       连接打印机实例
     * @param printData      打印实体
     * @param isOrderBill    true-下单小票 false-加菜小票
     */
    public static void printOrderDishBill(PrinterInstance mPrinter, PrintData printData, boolean isOrderBill) {
        // Prints a kitchen or front-desk slip: title, optional add-on banner, table, order and
        // time lines, item rows through printDetailBody, then a subtotal, remark, footer and cut.
        // With isOrderBill true the subtotal is summed from quantity times price of each printed
        // row; with false it is the stored order.Amount. printData.table, order and base must be
        // non-null, since their fields are read without checks.
        StringBuilder text = new StringBuilder();
        mPrinter.init();
        // Both branches set the same enlarged font; only the title text differs.
        if (isOrderBill) {
            mPrinter.setFont(0, 1, 1, 0);//设置汉字加宽加高、不加下划线
            text.append("消费单");
            printTextAlignCenter(mPrinter, text);
        } else {
            mPrinter.setFont(0, 1, 1, 0);//设置汉字加宽加高、不加下划线
            text.append("消费分单");
            printTextAlignCenter(mPrinter, text);
        }

        //加菜信息
        if ((printData.isDishAdd ||
                (!EmptyUtils.isEmpty(printData.order) && StringUtil.isStringNotZero(printData.order.AddNum)) ||
                (!EmptyUtils.isEmpty(printData.order)
                        && !EmptyUtils.isEmpty(printData.order.detail) && !EmptyUtils.isEmpty(printData.order.detail[0]))) && !isOrderBill) {
            // An empty order.detail or a null first element gives no detail AddNum. The
            // order-level AddNum takes precedence over the first detail's AddNum in
            // the banner.
            String addnum = printData.order.AddNum;
            String dataAddNum = (EmptyUtils.isEmpty(printData.order.detail) || EmptyUtils.isEmpty(printData.order.detail[0])) ? "" : printData.order.detail[0].AddNum;
            // The banner and its two separators print only when at least one of the two AddNum
            // values passes StringUtil.isStringNotZero. The outer condition alone, such as
            // isDishAdd being true, is not enough.
            if (StringUtil.isStringNotZero(addnum) || StringUtil.isStringNotZero(dataAddNum)) {
                printTextAlignLeft(mPrinter, new StringBuilder(LINE_SPLIT_TEXT));
                mPrinter.setFont(0, 1, 1, 0);//设置汉字加宽加高、不加下划线
                // Example: order.AddNum "2" prints the banner "[追加2]" whatever the first detail
                // holds.
                if (StringUtil.isStringNotZero(printData.order.AddNum)) {
                    addnum = printData.order.AddNum;
                    printTextAlignCenter(mPrinter, new StringBuilder("[" + "追加" + addnum + "]"));
                } else if (StringUtil.isStringNotZero(printData.order.detail[0].AddNum)) {
                    addnum = printData.order.detail[0].AddNum;
                    printTextAlignCenter(mPrinter, new StringBuilder("[" + "追加" + addnum + "]"));
                }
                printTextAlignLeft(mPrinter, new StringBuilder(LINE_SPLIT_TEXT));
            }
        }
        // Returns to normal size for all remaining lines; the title and banner are the only
        // enlarged text.
        mPrinter.setFont(0, 0, 0, 0);//设置汉字不加宽加高、不加下划线


        text = new StringBuilder();
        text.append("台名：").append(StringUtil.getValue(printData.table.TableName));
        // PeopleNum is appended without StringUtil.getValue, so a null value prints as the text
        // "null".
        text.append("     人数：").append(printData.order.PeopleNum);
        printTextAlignLeft(mPrinter, text);

        text = new StringBuilder();
        text.append("订单号：").append(StringUtil.getValue(printData.order.OrderID));
        printTextAlignLeft(mPrinter, text);

        text = new StringBuilder();
        // The ordering clerk comes from the first detail's PalmID, not from order.PalmID as on the
        // checkout bill. An empty detail array or a null first element prints an empty name.
        String palmid = (EmptyUtils.isEmpty(printData.order) || EmptyUtils.isEmpty(printData.order.detail) || EmptyUtils.isEmpty(printData.order.detail[0])) ? "" : printData.order.detail[0].PalmID;
        text.append("默认点菜员：").append(palmid);
        printTextAlignLeft(mPrinter, text);

        text = new StringBuilder();
        // Always the print time from data(), not order.OrderDateTime.
        String date = data();
        text.append("时间：").append(date);
        printTextAlignLeft(mPrinter, text);

        text = new StringBuilder();
        text.append(LINE_SPLIT_TEXT);
        printTextAlignLeft(mPrinter, text);

        // Header row: margin, then four column captions with the same widths and final arguments
        // as the item rows in printDetailBody, so each caption sits above its values.
        mPrinter.sendByteData(marginLeft());
        mPrinter.sendByteData(BluePrintCmd.PrintString("名称", NAME_LEN, 1));
        mPrinter.sendByteData(BluePrintCmd.PrintString("数量", NUM_LEN, 1));
        mPrinter.sendByteData(BluePrintCmd.PrintString("单价", PRICE_LEN, 1));
        mPrinter.sendByteData(BluePrintCmd.PrintString("金额", AMOUNT_LEN, 0));

        text = new StringBuilder();
        text.append(LINE_SPLIT_TEXT);
        printTextAlignLeft(mPrinter, text);

        // Reset before the loops. printDetailBody adds to menuAmount only when isOrderBill is
        // true, and this method never reads the other two totals.
        menuAmount = BigDecimal.ZERO;
        dsPerMealAmount = BigDecimal.ZERO;
        dsNotPerMealAmount = BigDecimal.ZERO;

        if (!EmptyUtils.isEmpty(printData.order) && !EmptyUtils.isEmpty(printData.order.detail)) {
            for (PrintDetailData menu : printData.order.detail) {
                if (EmptyUtils.isEmpty(menu)) {
                    continue;
                }
                String num = menu.Quantity;
                // On an order slip a non-blank TOrderNum replaces Quantity, and printDetailBody
                // also uses it to compute the amount. Example: Quantity "3" and TOrderNum "1"
                // print and price a quantity of 1.
                if (isOrderBill && !StringUtil.getValue(menu.TOrderNum).trim().isEmpty()) {
                    num = menu.TOrderNum;
                }
                // A row whose chosen quantity is empty or fails StringUtil.isStringNotZero is
                // skipped, so it adds nothing to menuAmount.
                if (EmptyUtils.isEmpty(menu) || EmptyUtils.isEmpty(num) || !StringUtil.isStringNotZero(num)) {
                    continue;
                }
                printDetailBody(mPrinter, isOrderBill, menu, num);
            }

            //快速收银打印退菜信息
            if (isOrderBill && SPUtil.getSPBooleanData("QuickPrintRefund") && !EmptyUtils.isEmpty(printData.order.cancelDetail)) {
                // Cancelled items also go through printDetailBody. With QuickPrintRefund on, their
                // quantity times price is added to the same subtotal as the ordered items.
                for (PrintDetailData menu : printData.order.cancelDetail) {
                    if (EmptyUtils.isEmpty(menu)) {
                        continue;
                    }
                    // Cancelled rows always use Quantity; TOrderNum is not consulted here.
                    String num = menu.Quantity;
                    if (EmptyUtils.isEmpty(menu) || EmptyUtils.isEmpty(num) || !StringUtil.isStringNotZero(num)) {
                        continue;
                    }
                    printDetailBody(mPrinter, isOrderBill, menu, num);
                }
            }
        }

        printTextAlignLeft(mPrinter, new StringBuilder(LINE_SPLIT_TEXT));

        text = new StringBuilder();
        text.append("小计：");
        if (isOrderBill) {
            //下单单号小票的合计不取DB的值，取累计加起来的计算
            text.append(StringUtil.getDecimalStrValue(menuAmount));
        } else {
            // Stored order total, printed as is; rows skipped above do not change it.
            text.append(StringUtil.getValue(printData.order.Amount));
        }
        printTextAlignLeft(mPrinter, text);

        // The remark line is printed only when Describe is non-null and not blank.
        if (EmptyUtils.isEmpty(printData.order) || EmptyUtils.isEmpty(printData.order.Describe) || printData.order.Describe.trim().isEmpty()) {

        } else {
            text = new StringBuilder();
            text.append("总注：").append(StringUtil.getValue(printData.order.Describe));
            printTextAlignLeft(mPrinter, text);
        }

        // The footer comes before the cut, so the shop lines land on this slip.
        printFooterData(mPrinter, printData);
        printCut(mPrinter);
    }

    /**
     * Sends setPrinter(1, 2) and then the BluePrintCmd cut command with argument 1; every receipt
     * method ends here.
     */
    private static void printCut(PrinterInstance mPrinter) {
        mPrinter.setPrinter(1, 2);
        mPrinter.sendByteData(BluePrintCmd.PrintCutpaper(1));
    }

    /**
     * 打印订单结账小票-财务或客户小票
     *
     * @param mPrinter          连接打印机实例
     * @param printData         打印实体
     * @param isPrecheckoutBill true-预结账 false-结账小票
     */
    public static void printOrderCashierBill(PrinterInstance mPrinter, PrintData printData, boolean isPrecheckoutBill) {
        // Prints a checkout bill in one of three variants chosen by isCashierCustomer and
        // isPrecheckoutBill: finance copy, customer pre-checkout or customer checkout. Item
        // amounts come from each row's stored Amount and are split into "%"-marked and unmarked
        // sums. The finance copy adds settlement details and the received amount. printData.hall,
        // table, order and base must be non-null.
        StringBuilder text = new StringBuilder();
        mPrinter.init();
        mPrinter.setFont(0, 1, 1, 0);//设置汉字加宽加高、不加下划线
        // isPrecheckoutBill only changes the title of the customer copy; the finance copy has one
        // title for both values.
        if (!printData.isCashierCustomer) {
            text.append("结账单(财务)");
        } else {
            if (isPrecheckoutBill) {
                text.append("预结账单(客户)");
            } else {
                text.append("结账单(客户)");
            }
        }
        printTextAlignCenter(mPrinter, text);

        mPrinter.setFont(0, 0, 0, 0);//设置汉字不加宽加高、不加下划线

        // Hall and table names print only when not blank after StringUtil.getValue.
        if (!StringUtil.getValue(printData.hall.hallName).trim().isEmpty()) {
            text = new StringBuilder();
            text.append("厅名:").append(StringUtil.getValue(printData.hall.hallName));
            printTextAlignLeft(mPrinter, text);
        }

        if (!StringUtil.getValue(printData.table.TableName).trim().isEmpty()) {
            text = new StringBuilder();
            text.append("台名:").append(StringUtil.getValue(printData.table.TableName));
            printTextAlignLeft(mPrinter, text);
        }

        text = new StringBuilder();
        text.append("帐单号:").append(StringUtil.getValue(printData.order.OrderID));
        text.append("     人数：").append(printData.order.PeopleNum);
        printTextAlignLeft(mPrinter, text);

        // The serial number line prints only when ORCD is non-null and not blank.
        if (!EmptyUtils.isEmpty(printData.order.ORCD) && !printData.order.ORCD.trim().isEmpty()) {
            text = new StringBuilder();
            text.append("流水号:").append(StringUtil.getValue(printData.order.ORCD));
            printTextAlignLeft(mPrinter, text);
        }

        text = new StringBuilder();
        // Unlike the dish slip, the clerk here comes from order.PalmID.
        String palmid = (EmptyUtils.isEmpty(printData.order) || EmptyUtils.isEmpty(printData.order.PalmID)) ? "" : printData.order.PalmID;
        text.append("点菜员:").append(palmid);
        printTextAlignLeft(mPrinter, text);

        text = new StringBuilder();
        String date = data();
        text.append("时间：").append(date);
        printTextAlignLeft(mPrinter, text);

        text = new StringBuilder();
        // A null cashier or waiter prints as empty text.
        String userName = (EmptyUtils.isEmpty(printData.order) || EmptyUtils.isEmpty(printData.order.UserName)) ? "" : printData.order.UserName;
        String waiter = (EmptyUtils.isEmpty(printData.order) || EmptyUtils.isEmpty(printData.order.Waiter)) ? "" : printData.order.Waiter;
        text.append("收银员:").append(StringUtil.getValue(userName));
        text.append("     服务员:").append(waiter);
        printTextAlignLeft(mPrinter, text);

        text = new StringBuilder();
        text.append(LINE_SPLIT_TEXT);
        printTextAlignLeft(mPrinter, text);

        mPrinter.sendByteData(marginLeft());
        mPrinter.sendByteData(BluePrintCmd.PrintString("名称", NAME_LEN, 1));
        mPrinter.sendByteData(BluePrintCmd.PrintString("数量", NUM_LEN, 1));
        mPrinter.sendByteData(BluePrintCmd.PrintString("单价", PRICE_LEN, 1));
        mPrinter.sendByteData(BluePrintCmd.PrintString("金额", AMOUNT_LEN, 0));

        text = new StringBuilder();
        text.append(LINE_SPLIT_TEXT);
        printTextAlignLeft(mPrinter, text);

        // Reset before the loop; the loop fills all three totals and they are all printed after
        // it.
        menuAmount = BigDecimal.ZERO;
        dsPerMealAmount = BigDecimal.ZERO;
        dsNotPerMealAmount = BigDecimal.ZERO;

        if (!EmptyUtils.isEmpty(printData.order) && !EmptyUtils.isEmpty(printData.order.detail)) {
            for (PrintDetailData menu : printData.order.detail) {
                // Rows with null, empty or non-positive Quantity are skipped. A non-numeric
                // Quantity makes Double.parseDouble throw NumberFormatException, which stops the
                // bill partway through printing.
                if (EmptyUtils.isEmpty(menu) || EmptyUtils.isEmpty(menu.Quantity) || menu.Quantity.isEmpty() ||
                        !(Double.parseDouble(menu.Quantity) > 0)) {
                    continue;
                }
                boolean isDsPerMealAmount = false;
                String last = "";
                // A row gets a leading "%" and counts in dsPerMealAmount when newIsDiscount parses
                // to any non-zero number. "1" from printNote marks it; "0" or blank does not.
                if (!EmptyUtils.isEmpty(menu.newIsDiscount) && !menu.newIsDiscount.trim().isEmpty() &&
                        Double.parseDouble(menu.newIsDiscount.trim()) != 0) {
                    last = "%";
                    isDsPerMealAmount = true;
                }

                mPrinter.sendByteData(marginLeft());
                mPrinter.sendByteData(BluePrintCmd.PrintString(last + StringUtil.getValue(menu.Menuname),
                        NAME_LEN, 1));
                mPrinter.sendByteData(BluePrintCmd.PrintString(StringUtil.getValue(menu.Quantity),
                        NUM_LEN, 1));
                mPrinter.sendByteData(BluePrintCmd.PrintString(StringUtil.getValue(menu.Price)
                                + "*" + StringUtil.getValue(menu.Unit),
                        PRICE_LEN, 1));

                // Uses the stored amount, not quantity times price. An empty value counts as zero,
                // while a non-numeric one makes new BigDecimal throw.
                String amount = StringUtil.getValue(menu.Amount);
                if (amount.isEmpty()) {
                    amount = "0";
                }
                // Example: a marked row of 128 and an unmarked row of 50 give menuAmount 178,
                // dsPerMealAmount 128 and dsNotPerMealAmount 50.
                menuAmount = menuAmount.add(new BigDecimal(amount));//统计总菜品共累计多少钱
                if (isDsPerMealAmount) {
                    dsPerMealAmount = dsPerMealAmount.add(new BigDecimal(amount));//统计标示%号类费用
                } else {
                    dsNotPerMealAmount = dsNotPerMealAmount.add(new BigDecimal(amount));//统计非标示类费用
                }
                mPrinter.sendByteData(BluePrintCmd.PrintString(StringUtil.getValue(amount),
                        AMOUNT_LEN, 0));
                // The row remark goes on its own indented line below the row, without the " *"
                // prefix that printDetailBody adds.
                if (!EmptyUtils.isEmpty(menu.Describe) && !menu.Describe.trim().isEmpty()) {
                    text = new StringBuilder();
                    text.append(StringUtil.getValue(menu.Describe));
                    printTextAlignLeft(mPrinter, text);
                }
            }
        }

        printTextAlignLeft(mPrinter, new StringBuilder(LINE_SPLIT_TEXT));

        text = new StringBuilder();
        text.append("1.餐费：").append(StringUtil.getDecimalStrValue(menuAmount));
        printTextAlignLeft(mPrinter, text);

        text = new StringBuilder();
        text.append("非标示类费用：").append(StringUtil.getDecimalStrValue(dsNotPerMealAmount));
        printTextAlignLeft(mPrinter, text);

        text = new StringBuilder();
        text.append("标示%号类费用：").append(StringUtil.getDecimalStrValue(dsPerMealAmount));
        printTextAlignLeft(mPrinter, text);

        text = new StringBuilder();
        // The "2.优惠" heading always prints, even when neither a discount nor a rounding line
        // follows it.
        text.append("2.优惠：");
        printTextAlignLeft(mPrinter, text);
        // The discount line prints only when dsamount parses to a non-zero number; a null or empty
        // value skips it.
        if (EmptyUtils.isEmpty(printData) || EmptyUtils.isEmpty(printData.order) ||
                EmptyUtils.isEmpty(printData.order.dsamount) || printData.order.dsamount.isEmpty() ||
                Double.parseDouble(printData.order.dsamount) == 0) {

        } else {
            text = new StringBuilder();
            text.append("折扣:");
            text.append("(");
            text.append(StringUtil.getValue(printData.order.UserName));
            text.append(")");
            //认为等于1的时候折扣为100%
            if (EmptyUtils.isEmpty(printData.order.Discount) ||
                    printData.order.Discount.isEmpty() ||
                    Double.parseDouble(printData.order.Discount) == 1) {

            } else {
                // A Discount other than 1 is shown as a percentage. Example: "0.8" gives 80.0,
                // which is formatted by doubleFormat with 0 decimals and followed by "%". Then "-"
                // and dsamount are appended to the same line.
                text.append(StringUtil.doubleFormat(Double.parseDouble(printData.order.Discount) * 100, 0)).append("%");
            }

            text.append("-").append(StringUtil.getValue(printData.order.dsamount));
            printTextAlignLeft(mPrinter, text);
        }

        if (EmptyUtils.isEmpty(printData) || EmptyUtils.isEmpty(printData.order) ||
                EmptyUtils.isEmpty(printData.order.DirectDSAmount) || printData.order.DirectDSAmount.isEmpty() ||
                Double.parseDouble(printData.order.DirectDSAmount) == 0) {
        } else {
            //去零金额大于0时打印，小于0时按设置决定是否打印
            if (Double.parseDouble(printData.order.DirectDSAmount) > 0
                    || SPUtil.getSPBooleanData("PrintMinusDirectDsAmount")) {
                // Example: DirectDSAmount "0.5" prints "去零:(UserName)0.5"; "-0.5" reaches this
                // line only when PrintMinusDirectDsAmount is set.
                text = new StringBuilder();
                text.append("去零:");
                text.append("(").append(StringUtil.getValue(printData.order.UserName)).append(")");
                text.append(StringUtil.getValue(printData.order.DirectDSAmount));
                printTextAlignLeft(mPrinter, text);
            }
        }

        printTextAlignLeft(mPrinter, new StringBuilder(LINE_SPLIT_TEXT));

        text = new StringBuilder();
        // The total is the same accumulated menuAmount as the 餐费 line; the discount lines above do
        // not change it.
        text.append("总计：").append(StringUtil.getDecimalStrValue(menuAmount));
        printTextAlignLeft(mPrinter, text);
        printTextAlignLeft(mPrinter, new StringBuilder(LINE_SPLIT_TEXT));

        // Only the finance copy lists payments and FactAmount.
        if (!printData.isCashierCustomer) {
            printTextAlignLeft(mPrinter, new StringBuilder("结算明细"));
            if (!EmptyUtils.isEmpty(printData) && !EmptyUtils.isEmpty(printData.payOff)) {
                for (PrintPayOffData payOff : printData.payOff) {
                    if (EmptyUtils.isEmpty(payOff)) {
                        continue;
                    }
                    // Each payment prints a "[明细]" marker line, then the way, the currency in
                    // parentheses and the value; an empty CurrencyName leaves "()" between way and
                    // value.
                    printTextAlignLeft(mPrinter, new StringBuilder("[明细]"));
                    text = new StringBuilder();
                    text.append(StringUtil.getValue(payOff.Payway)).append("(");
                    text.append(StringUtil.getValue(payOff.CurrencyName)).append(")");
                    text.append(StringUtil.getValue(payOff.PayValue));
                    printTextAlignLeft(mPrinter, text);

                    // Change and balance lines print only when the value parses to non-zero; a
                    // non-numeric value throws NumberFormatException.
                    if (EmptyUtils.isEmpty(payOff.Change) ||
                            payOff.Change.isEmpty() ||
                            Double.parseDouble(payOff.Change) == 0) {

                    } else {
                        text = new StringBuilder();
                        text.append("找零：").append(StringUtil.getValue(payOff.Change));
                        printTextAlignLeft(mPrinter, text);
                    }

                    if (EmptyUtils.isEmpty(payOff.balance) ||
                            payOff.balance.isEmpty() ||
                            Double.parseDouble(payOff.balance) == 0) {

                    } else {
                        text = new StringBuilder();
                        text.append("券多款：").append(StringUtil.getValue(payOff.balance));
                        printTextAlignLeft(mPrinter, text);
                    }
                }
            }

            printTextAlignLeft(mPrinter, new StringBuilder(LINE_SPLIT_TEXT));

            text = new StringBuilder();
            // FactAmount is printed as stored and is not derived from the payment lines.
            text.append("实收：").append(StringUtil.getValue(printData.order.FactAmount));
            printTextAlignLeft(mPrinter, text);

            printTextAlignLeft(mPrinter, new StringBuilder(LINE_SPLIT_TEXT));
        } else {
            SPUtil.getSPData("ShopQRCode");
            SPUtil.getSPData("ShopQRDesc");
        }

        printFooterData(mPrinter, printData);
        printCut(mPrinter);
    }

    /**
     * 打印外卖退单小票
     *
     * @param printer   连接打印机实例
     * @param takeOrder 外卖实体
     */
    public static void printTakeOutOrderRefundBill(PrinterInstance printer, TOOrder takeOrder) {
        // Prints a take-out refund slip: title, two serial lines, order, delivery, customer and
        // staff lines, then the cut. No item rows and no shop footer are printed. takeOrder must
        // be non-null and its islive non-null.
        StringBuilder text;
        printer.init();
        text = new StringBuilder();
        printer.setFont(0, 1, 1, 0);
        text.append("外卖退单");
        printTextAlignCenter(printer, text);
        //拼装打印流水号
        String daySn = StringUtil.getValue(takeOrder.daysn);
        // The channel label comes from islive through getOrderChannel; a null islive throws
        // NullPointerException there.
        String thirdChannel = getOrderChannel(takeOrder.islive);
        text = new StringBuilder();
        // Example: daysn "12" with islive "0" prints "===#12收银订单===" and then "[收银订单]#12".
        text.append("===#").append(daySn).append(thirdChannel).append("===");
        printTextAlignLeft(printer, text);

        text = new StringBuilder();
        text.append("[").append(thirdChannel).append("]#").append(daySn);
        printTextAlignLeft(printer, text);

        printer.setFont(0, 0, 0, 0);
        text = new StringBuilder();
        text.append("订单号：").append(StringUtil.getValue(takeOrder.orderId));
        printTextAlignLeft(printer, text);

        text = new StringBuilder();
        // A wmget that StringUtil.isStringZero accepts selects "门店配送"; any other value selects
        // "门店自提". The same test picks the time label below.
        text.append("配送：").append(StringUtil.isStringZero(StringUtil.getValue(takeOrder.wmget)) ? "门店配送" : "门店自提");
        printTextAlignLeft(printer, text);

        text = new StringBuilder();
        text.append("配送费：").append(StringUtil.getValue(takeOrder.deliverFee));
        printTextAlignLeft(printer, text);

        text = new StringBuilder();
        // A blank delay time is printed as "立即送出".
        String delayTime = StringUtil.getValue(takeOrder.delayTime);
        if (delayTime.trim().isEmpty()) {
            delayTime = "立即送出";
        }
        text.append(StringUtil.isStringZero(StringUtil.getValue(takeOrder.wmget)) ? "预定时间:" : "到店时间").append(delayTime);
        printTextAlignLeft(printer, text);

        // Name, phone, address and remark lines each print only when not blank.
        if (!StringUtil.getValue(takeOrder.wmname).trim().isEmpty()) {
            text = new StringBuilder();
            text.append("姓名：").append(StringUtil.getValue(takeOrder.wmname));
            printTextAlignLeft(printer, text);
        }
        if (!StringUtil.getValue(takeOrder.phone).trim().isEmpty()) {
            text = new StringBuilder();
            text.append("电话：").append(StringUtil.getValue(takeOrder.phone));
            printTextAlignLeft(printer, text);
        }
        if (!StringUtil.getValue(takeOrder.addr).trim().isEmpty()) {
            text = new StringBuilder();
            text.append("地址：").append(StringUtil.getValue(takeOrder.addr));
            printTextAlignLeft(printer, text);
        }
        if (!StringUtil.getValue(takeOrder.odbaObgd).trim().isEmpty()) {
            text = new StringBuilder();
            text.append("总注：").append(StringUtil.getValue(takeOrder.odbaObgd));
            printTextAlignLeft(printer, text);
        }

        printTextAlignLeft(printer, new StringBuilder(LINE_SPLIT_TEXT));

        text = new StringBuilder();
        // A null or empty peopleNum prints "-", and the current time from data() follows on the
        // same line.
        String peopleNum = !EmptyUtils.isEmpty(takeOrder.peopleNum) ? takeOrder.peopleNum : "-";
        text.append("人数:").append(StringUtil.getValue(peopleNum)).append("   ").append(data());
        printTextAlignLeft(printer, text);

        text = new StringBuilder();
        // Cashier and ordering clerk both come from palmId, so the two names always match.
        String userName = !EmptyUtils.isEmpty(takeOrder.palmId) ? takeOrder.palmId : "";
        String waiter = !EmptyUtils.isEmpty(takeOrder.palmId) ? takeOrder.palmId : "";
        text.append("收银员:").append(StringUtil.getValue(userName));
        text.append("     点菜员:").append(waiter);
        printTextAlignLeft(printer, text);

        printTextAlignLeft(printer, new StringBuilder(LINE_SPLIT_TEXT));

        printCut(printer);
    }

    /**
     * Prints a take-out bill titled "结账单" when isPayoff equals "1" ignoring case, and "消费单"
     * otherwise. When addNum passes StringUtil.isStringNotZero, only items with that exact addNum
     * string are listed, giving one add-on batch. The total line prints takeOrder.amount rather
     * than the row sum. Settlement details appear only for a paid bill that is not a pre-checkout.
     */
    public static void printTakeOutOrderCashierBill(PrinterInstance printer, TOOrder takeOrder, boolean isPrecheckoutBill, boolean isRefreshWhole, String addNum) {
        StringBuilder text;
        printer.init();
        printer.setFont(0, 1, 1, 0);

        // A null or blank isPayoff, or any other value than "1", keeps the consumption title and
        // suppresses settlement details.
        boolean isSettlementBill = false;
        if (!EmptyUtils.isEmpty(takeOrder) && !EmptyUtils.isEmpty(takeOrder.isPayoff) && !StringUtil.getValue(takeOrder.isPayoff).trim().isEmpty()) {
            if (StringUtil.getValue(takeOrder.isPayoff).equalsIgnoreCase("1")) {
                isSettlementBill = true;
            }
        }
        text = new StringBuilder();
        text.append(isSettlementBill ? "结账单" : "消费单");
        printTextAlignCenter(printer, text);
        //拼装打印流水号
        String daySn = StringUtil.getValue(takeOrder.daysn);
        String thirdChannel = getOrderChannel(takeOrder.islive);
        text = new StringBuilder();
        text.append("===#").append(daySn).append(thirdChannel).append("===");
        printTextAlignLeft(printer, text);
        text = new StringBuilder();
        text.append("[").append(thirdChannel).append("]#").append(daySn);
        printTextAlignLeft(printer, text);
        printer.setFont(0, 0, 0, 0);

        text = new StringBuilder();
        text.append("订单号：").append(StringUtil.getValue(takeOrder.orderId));
        printTextAlignLeft(printer, text);

        text = new StringBuilder();
        text.append("配送：").append(StringUtil.isStringZero(StringUtil.getValue(takeOrder.wmget)) ? "门店配送" : "门店自提");
        printTextAlignLeft(printer, text);

        text = new StringBuilder();
        text.append("配送费：").append(StringUtil.getValue(takeOrder.deliverFee));
        printTextAlignLeft(printer, text);

        text = new StringBuilder();
        String delayTime = StringUtil.getValue(takeOrder.delayTime);
        if (delayTime.trim().isEmpty()) {
            delayTime = "立即送出";
        }
        text.append(StringUtil.isStringZero(StringUtil.getValue(takeOrder.wmget)) ? "预定时间:" : "到店时间").append(delayTime);
        printTextAlignLeft(printer, text);

        if (!StringUtil.getValue(takeOrder.wmname).trim().isEmpty()) {
            text = new StringBuilder();
            text.append("姓名：").append(StringUtil.getValue(takeOrder.wmname));
            printTextAlignLeft(printer, text);
        }
        if (!StringUtil.getValue(takeOrder.phone).trim().isEmpty()) {
            text = new StringBuilder();
            text.append("电话：").append(StringUtil.getValue(takeOrder.phone));
            printTextAlignLeft(printer, text);
        }
        if (!StringUtil.getValue(takeOrder.addr).trim().isEmpty()) {
            text = new StringBuilder();
            text.append("地址：").append(StringUtil.getValue(takeOrder.addr));
            printTextAlignLeft(printer, text);
        }
        if (!StringUtil.getValue(takeOrder.odbaObgd).trim().isEmpty()) {
            text = new StringBuilder();
            text.append("总注：").append(StringUtil.getValue(takeOrder.odbaObgd));
            printTextAlignLeft(printer, text);
        }

        printTextAlignLeft(printer, new StringBuilder(LINE_SPLIT_TEXT));

        text = new StringBuilder();
        String peopleNum = !EmptyUtils.isEmpty(takeOrder.peopleNum) ? takeOrder.peopleNum : "-";
        text.append("人数:").append(StringUtil.getValue(peopleNum)).append("   ").append(data());
        printTextAlignLeft(printer, text);

        text = new StringBuilder();
        String userName = !EmptyUtils.isEmpty(takeOrder.palmId) ? takeOrder.palmId : "";
        String waiter = !EmptyUtils.isEmpty(takeOrder.palmId) ? takeOrder.palmId : "";
        text.append("收银员:").append(StringUtil.getValue(userName));
        text.append("     点菜员:").append(waiter);
        printTextAlignLeft(printer, text);

        printTextAlignLeft(printer, new StringBuilder(LINE_SPLIT_TEXT));

        printer.sendByteData(marginLeft());
        printer.sendByteData(BluePrintCmd.PrintString("名称", NAME_LEN, 1));
        printer.sendByteData(BluePrintCmd.PrintString("数量", NUM_LEN, 1));
        printer.sendByteData(BluePrintCmd.PrintString("单价", PRICE_LEN, 1));
        printer.sendByteData(BluePrintCmd.PrintString("金额", AMOUNT_LEN, 0));

        printTextAlignLeft(printer, new StringBuilder(LINE_SPLIT_TEXT));

        // Reset before the loop; all three sums are printed after it.
        menuAmount = BigDecimal.ZERO;
        dsPerMealAmount = BigDecimal.ZERO;
        dsNotPerMealAmount = BigDecimal.ZERO;

        if (!EmptyUtils.isEmpty(takeOrder) && !EmptyUtils.isEmpty(takeOrder.info)) {
            for (TOMenu menu : takeOrder.info) {
                // Example: addNum "2" skips items whose addNum is "1" or null. When addNum fails
                // isStringNotZero, no item is filtered. A null menu passes this filter and is
                // dropped by the next check.
                if (StringUtil.isStringNotZero(addNum) && !EmptyUtils.isEmpty(menu) && !StringUtil.getValue(addNum).equals(StringUtil.getValue(menu.addNum))) {
                    continue;
                }
                // Items with null, empty or non-positive num are skipped; a non-numeric num throws
                // NumberFormatException.
                if (EmptyUtils.isEmpty(menu) || EmptyUtils.isEmpty(menu.num) || menu.num.isEmpty() ||
                        !(Double.parseDouble(menu.num) > 0)) {
                    continue;
                }
                boolean isDsPerMealAmount = false;
                String last = "";
                // A row is marked "%" when its discount differs from one by BigDecimal comparison,
                // which ignores scale: "1.00" stays unmarked and "0.9" is marked.
                // printOrderCashierBill instead marks rows by a non-zero newIsDiscount.
                if (!EmptyUtils.isEmpty(menu.discount) && !menu.discount.trim().isEmpty() &&
                        StringUtil.getDecimalValue(menu.discount.trim()).compareTo(BigDecimal.ONE) != 0) {
                    last = "%";
                    isDsPerMealAmount = true;
                }

                printer.sendByteData(BluePrintCmd.PrintString(last + StringUtil.getValue(menu.name), NAME_LEN, 1));
                printer.sendByteData(BluePrintCmd.PrintString(StringUtil.getValue(menu.num), NUM_LEN, 1));
                printer.sendByteData(BluePrintCmd.PrintString(StringUtil.getValue(menu.price) + "*" + StringUtil.getValue(menu.unit), PRICE_LEN, 1));

                // Uses the stored amount; an empty value counts as zero.
                String amount = StringUtil.getValue(menu.amount);
                if (amount.isEmpty()) {
                    amount = "0";
                }
                menuAmount = menuAmount.add(new BigDecimal(amount));//统计总菜品共累计多少钱
                if (isDsPerMealAmount) {
                    dsPerMealAmount = dsPerMealAmount.add(new BigDecimal(amount));//统计标示%号类费用
                } else {
                    dsNotPerMealAmount = dsNotPerMealAmount.add(new BigDecimal(amount));//统计非标示类费用
                }
                printer.sendByteData(BluePrintCmd.PrintString(StringUtil.getValue(amount), AMOUNT_LEN, 0));
                if (!EmptyUtils.isEmpty(menu.describe) && !menu.describe.trim().isEmpty()) {
                    text = new StringBuilder();
                    text.append(StringUtil.getValue(menu.describe));
                    printTextAlignLeft(printer, text);
                }
            }
        }

        printTextAlignLeft(printer, new StringBuilder(LINE_SPLIT_TEXT));

        text = new StringBuilder();
        text.append("1.餐费：").append(StringUtil.getDecimalStrValue(menuAmount));
        printTextAlignLeft(printer, text);

        text = new StringBuilder();
        text.append("非标示类费用：").append(StringUtil.getDecimalStrValue(dsNotPerMealAmount));
        printTextAlignLeft(printer, text);

        text = new StringBuilder();
        text.append("标示%号类费用：").append(StringUtil.getDecimalStrValue(dsPerMealAmount));
        printTextAlignLeft(printer, text);

        text = new StringBuilder();
        text.append("2.优惠：");
        printTextAlignLeft(printer, text);
        // The discount line prints only when dsAmount parses to non-zero, and the name in
        // parentheses comes from palmId.
        if (EmptyUtils.isEmpty(takeOrder) ||
                EmptyUtils.isEmpty(takeOrder.dsAmount) || takeOrder.dsAmount.isEmpty() ||
                Double.parseDouble(takeOrder.dsAmount) == 0) {

        } else {
            text = new StringBuilder();
            text.append("折扣:");
            text.append("(");
            text.append(StringUtil.getValue(takeOrder.palmId));
            text.append(")");
            //认为等于1的时候折扣为100%
            if (EmptyUtils.isEmpty(takeOrder.discount) ||
                    takeOrder.discount.isEmpty() ||
                    Double.parseDouble(takeOrder.discount) == 1) {

            } else {
                // Same percentage rule as the checkout bill: "0.8" gives 80.0, which is formatted
                // with 0 decimals and followed by "%".
                text.append(StringUtil.doubleFormat(Double.parseDouble(takeOrder.discount) * 100, 0)).append("%");
            }
            text.append("-").append(StringUtil.getValue(takeOrder.dsAmount));
            printTextAlignLeft(printer, text);
        }

        printTextAlignLeft(printer, new StringBuilder(LINE_SPLIT_TEXT));

        text = new StringBuilder();
        // The total is the stored order amount, so it can differ from the 餐费 sum when addNum
        // filters items out.
        text.append("总计：").append(StringUtil.getValue(takeOrder.amount));
        printTextAlignLeft(printer, text);

        printTextAlignLeft(printer, new StringBuilder(LINE_SPLIT_TEXT));

        if (!isPrecheckoutBill && isSettlementBill) {
            printTextAlignLeft(printer, new StringBuilder("结算明细"));
            // Payments come from payWayVOS. When that list is empty, one line built from payWay
            // and factAmount prints if payWay is not empty.
            if (!EmptyUtils.isEmpty(takeOrder) && !EmptyUtils.isEmpty(takeOrder.payWayVOS)) {
                for (TOPayWay payOff : takeOrder.payWayVOS) {
                    if (EmptyUtils.isEmpty(payOff)) {
                        continue;
                    }
                    printTextAlignLeft(printer, new StringBuilder("[明细]"));
                    text = new StringBuilder();
                    // Name and amount are joined with no separator between them.
                    text.append(StringUtil.getValue(payOff.payName));
                    text.append(StringUtil.getValue(payOff.amount));
                    printTextAlignLeft(printer, text);
                }
            } else if (!EmptyUtils.isEmpty(StringUtil.getValue(takeOrder.payWay))) {
                printTextAlignLeft(printer, new StringBuilder("[明细]"));
                text = new StringBuilder();
                text.append(StringUtil.getValue(takeOrder.payWay));
                text.append(StringUtil.getValue(takeOrder.factAmount));
                printTextAlignLeft(printer, text);
            }
            printTextAlignLeft(printer, new StringBuilder(LINE_SPLIT_TEXT));

            text = new StringBuilder();
            text.append("实收：").append(StringUtil.getValue(takeOrder.factAmount));
            printTextAlignLeft(printer, text);

            printTextAlignLeft(printer, new StringBuilder(LINE_SPLIT_TEXT));
        }

        SPUtil.getSPData("ShopQRCode");
        SPUtil.getSPData("ShopQRDesc");

        printCut(printer);
    }

    /**
     * Prints a quick-cashier payment slip from loose values: transaction serial, reference and
     * voucher numbers, cashier and time, then each payment with optional change and balance lines,
     * and the received amount. It prints no item rows and no shop footer, and it does not touch
     * the static totals. A null or empty payOffData prints no payment lines.
     */
    public static void printOrderQuickCashierBill(PrinterInstance printer, String daySn, String refNo, String traceNo, String cashier, String factAmount, ArrayList<PrintPayOffData> payOffData) {
        StringBuilder text;
        printer.init();
        text = new StringBuilder();
        text.append("结账单(快速收银)");
        printTextAlignCenter(printer, text);

        text = new StringBuilder();
        text.append("交易流水号:").append(StringUtil.getValue(daySn));
        printTextAlignLeft(printer, text);

        text = new StringBuilder();
        text.append("交易参考号:").append(StringUtil.getValue(refNo));
        printTextAlignLeft(printer, text);

        text = new StringBuilder();
        text.append("交易凭证号:").append(StringUtil.getValue(traceNo));
        printTextAlignLeft(printer, text);

        text = new StringBuilder();
        String date = data();
        text.append("收银员:").append(StringUtil.getValue(cashier)).append("   ").append(date);
        printTextAlignLeft(printer, text);

        text = new StringBuilder();
        text.append(LINE_SPLIT_TEXT);
        printTextAlignLeft(printer, text);
        printTextAlignLeft(printer, new StringBuilder("结算明细"));

        if (!EmptyUtils.isEmpty(payOffData)) {
            for (PrintPayOffData payOff : payOffData) {
                if (EmptyUtils.isEmpty(payOff)) {
                    continue;
                }
                printTextAlignLeft(printer, new StringBuilder("[明细]"));
                text = new StringBuilder();
                text.append(StringUtil.getValue(payOff.Payway)).append("(");
                text.append(StringUtil.getValue(payOff.CurrencyName)).append(")");
                text.append(StringUtil.getValue(payOff.PayValue));
                printTextAlignLeft(printer, text);

                // As on the checkout bill, change and balance print only when non-zero, and
                // non-numeric text throws NumberFormatException.
                if (EmptyUtils.isEmpty(payOff.Change) ||
                        payOff.Change.isEmpty() ||
                        Double.parseDouble(payOff.Change) == 0) {

                } else {
                    text = new StringBuilder();
                    text.append("找零：").append(StringUtil.getValue(payOff.Change));
                    printTextAlignLeft(printer, text);
                }

                if (EmptyUtils.isEmpty(payOff.balance) ||
                        payOff.balance.isEmpty() ||
                        Double.parseDouble(payOff.balance) == 0) {

                } else {
                    text = new StringBuilder();
                    text.append("券多款：").append(StringUtil.getValue(payOff.balance));
                    printTextAlignLeft(printer, text);
                }
            }
        }

        printTextAlignLeft(printer, new StringBuilder(LINE_SPLIT_TEXT));
        text = new StringBuilder();
        // factAmount is the caller's figure; it is not summed from the payments.
        text.append("实收：").append(StringUtil.getValue(factAmount));
        printTextAlignLeft(printer, text);
        printCut(printer);
    }

    /**
     * Prints a queue ticket: number, table type and party size, tables ahead, queue start time, an
     * optional top tip, then the QueueTakeData footer and the cut. takeOrder must be non-null.
     */
    public static void printQueueTakeNumberTicket(PrinterInstance printer, QueueTakeData takeOrder) {
        StringBuilder text;
        printer.init();
        text = new StringBuilder();
        text.append("取号单");
        printTextAlignCenter(printer, text);

        text = new StringBuilder();
        text.append("排队编号:").append(StringUtil.getValue(takeOrder.queueNum));
        printTextAlignLeft(printer, text);

        text = new StringBuilder();
        text.append("餐桌类型:").append(StringUtil.getValue(takeOrder.typeName));
        text.append("     人数：").append(StringUtil.getValue(takeOrder.peopleNum));
        printTextAlignLeft(printer, text);

        text = new StringBuilder();
        // The waiting line appends frontTable, "桌" and then peopleNum with no separator; the
        // operator goes on the same line only when opMan is not blank.
        text.append("还需等待:").append(StringUtil.getValue(takeOrder.frontTable));
        text.append("桌");
        text.append(StringUtil.getValue(takeOrder.peopleNum));

        if (!StringUtil.getValue(takeOrder.opMan).trim().isEmpty()) {
            text.append("     操作人：");
            text.append(StringUtil.getValue(takeOrder.opMan));
        }
        printTextAlignLeft(printer, text);

        printTextAlignLeft(printer, new StringBuilder(LINE_SPLIT_TEXT));

        text = new StringBuilder();
        // startTime is printed as stored; this ticket takes no time from data().
        text.append("排队时间:").append(StringUtil.getValue(takeOrder.startTime));
        printTextAlignLeft(printer, text);

        if (!StringUtil.getValue(takeOrder.topTip).trim().isEmpty()) {
            text = new StringBuilder();
            text.append(StringUtil.getValue(takeOrder.topTip));
            printTextAlignLeft(printer, text);
        }

        String qrCode = StringUtil.getValue(takeOrder.qrCode);
        String qrMemo = StringUtil.getValue(takeOrder.qrMemo);
        if (!StringUtil.getValue(qrMemo).trim().isEmpty()) {

        }
        // Calls the QueueTakeData overload of printFooterData, chosen at compile time by the
        // argument type.
        printFooterData(printer, takeOrder);
        printCut(printer);
    }

    /**
     * Prints one item row for printOrderDishBill. With isOrderBill true the printed amount is num
     * times Price, rounded half up to two places and added to menuAmount. Otherwise the stored
     * Amount is printed and no total changes. The caller must have reset menuAmount and filtered
     * out empty num.
     */
    private static void printDetailBody(PrinterInstance mPrinter, boolean isOrderBill, PrintDetailData menu, String num) {
        mPrinter.sendByteData(marginLeft());
        mPrinter.sendByteData(BluePrintCmd.PrintString(StringUtil.getValue(menu.Menuname), NAME_LEN, 1));
        mPrinter.sendByteData(BluePrintCmd.PrintString(StringUtil.getValue(num), NUM_LEN, 1));
        mPrinter.sendByteData(BluePrintCmd.PrintString(StringUtil.getValue(menu.Price) + "*" + StringUtil.getValue(menu.Unit), PRICE_LEN, 1));

        String amount = StringUtil.getValue(menu.Amount);
        if (isOrderBill) {//下单小票按数量乘单价重新计算金额
            String price = StringUtil.getValue(menu.Price);
            if (price.isEmpty()) {
                price = "0";
            }
            // Example: num "1.2" and price "128" give 153.6, set to scale 2 as "153.60", and
            // menuAmount grows by 153.60. An empty price counts as zero, while a non-numeric num
            // or price makes new BigDecimal throw NumberFormatException.
            amount = new BigDecimal(num).multiply(new BigDecimal(price)).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
            menuAmount = menuAmount.add(new BigDecimal(amount));//累计餐费
        }
        mPrinter.sendByteData(BluePrintCmd.PrintString(StringUtil.getValue(amount), AMOUNT_LEN, 0));
        if (!EmptyUtils.isEmpty(menu.Describe) && !menu.Describe.trim().isEmpty()) {
            StringBuilder text = new StringBuilder();
            // The row remark goes on its own line, prefixed " *".
            text.append(" *").append(StringUtil.getValue(menu.Describe));
            printTextAlignLeft(mPrinter, text);
        }
    }

    /**
     * Footer for PrintData bills: a welcome line with the shop name, then address, phone and the
     * Name_Eng value after "备  注". All four lines print even when their values are empty, and
     * printData.base must be non-null.
     */
    private static void printFooterData(PrinterInstance mPrinter, PrintData printData) {
        StringBuilder text;
        text = new StringBuilder();
        text.append("欢迎光临").append(StringUtil.getValue(printData.base.Name));
        printTextAlignLeft(mPrinter, text);

        text = new StringBuilder();
        text.append("店铺地址:").append(StringUtil.getValue(printData.base.Addr));
        printTextAlignLeft(mPrinter, text);

        text = new StringBuilder();
        text.append("订座电话:").append(StringUtil.getValue(printData.base.Tel));
        printTextAlignLeft(mPrinter, text);

        text = new StringBuilder();
        text.append("备  注").append(StringUtil.getValue(printData.base.Name_Eng));
        printTextAlignLeft(mPrinter, text);
    }

    /**
     * Footer for queue tickets. Unlike the PrintData overload, the remark line prints only when
     * downTip is not blank.
     */
    private static void printFooterData(PrinterInstance mPrinter, QueueTakeData printData) {
        StringBuilder text;
        text = new StringBuilder();
        text.append("欢迎光临").append(StringUtil.getValue(printData.shopName));
        printTextAlignLeft(mPrinter, text);

        text = new StringBuilder();
        text.append("店铺地址:").append(StringUtil.getValue(printData.addr));
        printTextAlignLeft(mPrinter, text);

        text = new StringBuilder();
        text.append("订座电话:").append(StringUtil.getValue(printData.tel));
        printTextAlignLeft(mPrinter, text);

        if (!StringUtil.getValue(printData.downTip).trim().isEmpty()) {
            text = new StringBuilder();
            text.append("备  注").append(StringUtil.getValue(printData.downTip));
            printTextAlignLeft(mPrinter, text);
        }
    }

    /**
     * Maps the islive codes "0", "1", "2", "3", "4", "6" and "7" to fixed channel labels; any
     * other string, "5" included, gets the default label. Switching on a null String throws
     * NullPointerException, so callers need a non-null islive.
     */
    private static String getOrderChannel(String islive) {
        String thirdChannel;
        switch (islive) {
            case "1":
                thirdChannel = "扫码点餐";
                break;
            case "2":
                thirdChannel = "美团外卖";
                break;
            case "3":
                thirdChannel = "饿了么外卖";
                break;
            case "4":
                thirdChannel = "金康外卖";
                break;
            case "6":
                thirdChannel = "快速收银";
                break;
            case "7":
                thirdChannel = "金小二云版";
                break;
            case "0":
                thirdChannel = "收银订单";
                break;
            default:
                thirdChannel = "自营外卖";
                break;
        }
        return thirdChannel;
    }

    /**
     * 获取当前系统时间
     *
     * @return 时间
     */
    public static String data() {
        // A new SimpleDateFormat is made on each call, so no formatter is shared between calls;
        // the time is the device clock in the default time zone.
        Date d = new Date();
        return new SimpleDateFormat(Y_M_D_H).format(d);
    }
}
