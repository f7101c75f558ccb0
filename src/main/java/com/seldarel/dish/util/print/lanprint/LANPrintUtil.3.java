package com.seldarel.dish.util.print.lanprint;

import com.blankj.utilcode.utils.EmptyUtils;
import com.seldarel.dish.entity.db.Printer;
import com.seldarel.dish.takeout.entity.TOMenu;
import com.seldarel.dish.takeout.entity.TOOrder;
import com.seldarel.dish.takeout.entity.TOPayWay;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.util.print.PrinterPrintListener;
import java.math.BigDecimal;

/**
 * This class builds ESC/POS byte arrays for a LAN printer. The three amount fields are running
 * totals for the bill being built and are reset at the start of each item loop. Concurrent calls
 * on one instance would therefore share and overwrite them.
 */
public class LANPrintUtil {
    private BigDecimal menuAmount = BigDecimal.ZERO;
    private BigDecimal dsNotPerMealAmount = BigDecimal.ZERO;
    private BigDecimal dsPerMealAmount = BigDecimal.ZERO;

    //外卖厨房(厨房)小票---start
    //外卖厨房小票
    public byte[] getPrintTakeOutKitchenCashierBill(TOOrder ordersDBBean,
                                                    Printer mPrintListDBBean,
                                                    boolean isActivePrint,
                                                    boolean isCheckPrinterState,
                                                    String daysn,
                                                    PrinterPrintListener printListener,
                                                    boolean isPrintSafetyCard) {
        // Returns the complete bill bytes, or null on any failure. Exactly one of printSucceed or
        // printFailed is called when a listener is given. The non-null ordersDBBean and a live
        // printer are both preconditions checked before any bytes are built.
        try {
            //判断总单数据是否为空
            if (ordersDBBean != null) {
                //判断打印机是否正常
                if (LANEscCommand.getInstance().isOpenAlive(isCheckPrinterState)) {
                    // Errors while building the bytes are reported here and return null. Nothing
                    // partly built is ever returned.
                    try {
                        // 初始化打印机
                        byte[] printBytes = LANEscCommand.getInstance().getInitializePrinter();
                        //打印机id
                        int prnInterestIndex = mPrintListDBBean.id;
                        //打印机名称
                        String prnName = mPrintListDBBean.prnName;
                        //打印机名称为空时使用name
                        if (prnName.trim().isEmpty()) {
                            // When prnName is blank, the printer's name field is used in the title
                            // instead.
                            prnName = mPrintListDBBean.name;
                        }
                        //是否结算
                        boolean isPayOff = false;
                        // isPayOff is true only when isPayoff equals "1" ignoring case. An unpaid
                        // order is titled as a consumption bill. A paid order is titled as a
                        // settlement bill, with the refunded suffix when orderStatus is "7".
                        if (!EmptyUtils.isEmpty(ordersDBBean) && !EmptyUtils.isEmpty(ordersDBBean.isPayoff)
                                && !StringUtil.getValue(ordersDBBean.isPayoff).trim().isEmpty()
                                && StringUtil.getValue(ordersDBBean.isPayoff).equalsIgnoreCase("1")) {
                            isPayOff = true;
                        }
                        //结算单标题
                        //订单状态7为退单
                        String takeOutCashierBillTitle = StringUtil.getValue(ordersDBBean.orderStatus).equalsIgnoreCase("7") ? "[结账单(已退单)]" : "[结账单]";//状态
                        //消费单 (结账单)
                        byte[] takePrintBytes = getBoldTextBytes(getTitleBytes(printBytes, (!isPayOff ? "[消费单]" : takeOutCashierBillTitle) + prnName),//结账单（消费单）
                                "===#" + StringUtil.getValue(ordersDBBean.daysn) + "   " + getOrderChannel(StringUtil.getValue(ordersDBBean.islive)) + "===");//===#125     weixin===
                        //外卖单
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText("[" + getOrderChannel(StringUtil.getValue(ordersDBBean.islive)) + "]#" + StringUtil.getValue(ordersDBBean.daysn)));
                        //换行
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintAndLineFeed());//换行
                        // 订单号
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText("订单号:" + StringUtil.getValue(ordersDBBean.orderId)));
                        //换行
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintAndLineFeed());//换行

                        //外卖厨房(厨房)小票
                        //厅房信息
                        //厅房名称
                        if (!StringUtil.getValue(ordersDBBean.hallName).trim().isEmpty()) {
                            //厅名
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText("厅 名:"));
                            //是否打印台名
                            boolean isPrintTableName = StringUtil.getValue(ordersDBBean.tableName).trim().isEmpty() ? false : true;
                            //厅名加粗，无台名时换行
                            takePrintBytes = getBoldTextBytes(takePrintBytes, StringUtil.getValue(ordersDBBean.hallName), 3, 0, !isPrintTableName);
                            //台号不为空时，直接打印在厅名上
                            if (isPrintTableName) {
                                //台名
                                takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getSetRelativePrintPosition((short) 20));
                                //台名
                                takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText("台 名:"));
                                //台号
                                takePrintBytes = getBoldTextBytes(takePrintBytes, StringUtil.getValue(ordersDBBean.tableName), 3, 0, true);
                            }
                        }
                        //厅房信息
                        //配送费
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText("配送费:" + StringUtil.getValue(ordersDBBean.deliverFee)));
                        //换行
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintAndLineFeed());//换行
                        //配送方式
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText("配 送:" + (StringUtil.isStringZero(StringUtil.getValue(ordersDBBean.wmget)) ? "门店配送" : "门店自提")));
                        //换行
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintAndLineFeed());//换行
                        //预定/到店时间
                        String delayTime = StringUtil.getValue(ordersDBBean.delayTime);
                        // A blank delayTime is printed as immediate delivery.
                        if (delayTime.trim().isEmpty()) {
                            delayTime = "立即送达";
                        }
                        // A zero wmget uses the booking-time label (store delivery). Any other
                        // value uses the arrival-time label (self pickup).
                        takePrintBytes = getBoldTextBytes(takePrintBytes, (StringUtil.isStringZero(StringUtil.getValue(ordersDBBean.wmget)) ? "预定时间:" : "到店时间") + delayTime, 3, 0, true);
                        //姓名
                        if (!StringUtil.getValue(ordersDBBean.wmname).trim().isEmpty()) {
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText("姓名:" + StringUtil.getValue(ordersDBBean.wmname)));
                            //换行
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintAndLineFeed());//换行
                        }
                        //电话
                        if (!StringUtil.getValue(ordersDBBean.phone).trim().isEmpty()) {
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText("电话:" + StringUtil.getValue(ordersDBBean.phone)));
                            //换行
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintAndLineFeed());//换行
                        }
                        //地址
                        if (!StringUtil.getValue(ordersDBBean.addr).trim().isEmpty()) {
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText("地址:" + StringUtil.getValue(ordersDBBean.addr)));
                            //换行
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintAndLineFeed());//换行
                        }
                        //总注
                        if (!EmptyUtils.isEmpty(ordersDBBean.odbaObgd) && !ordersDBBean.odbaObgd.trim().isEmpty()) {
                            //是否打印总注备注
                            if (!EmptyUtils.isEmpty(mPrintListDBBean.prnMemo) && mPrintListDBBean.prnMemo) {
                                //总注
                                takePrintBytes = getBoldTextBytes(takePrintBytes, StringUtil.getValue("总注:") + StringUtil.getValue(ordersDBBean.odbaObgd), 3, 0, true);
                            }
                        }
                        //换行
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintTextNewSingleLine("----------------------------------------------"));//换行
                        //人数
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText("人数:" + StringUtil.getValueDefaultAcross(ordersDBBean.peopleNum)));
                        //位置
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getSetRelativePrintPosition((short) 20));
                        //时间
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(ordersDBBean.payOutTime)));
                        //换行
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintAndLineFeed());//换行
                        //收银员
                        String palmId = "";
                        // A blank palmId prints as an empty name. The same value is printed for
                        // both the cashier and the order taker.
                        if (!EmptyUtils.isEmpty(StringUtil.getValue(ordersDBBean.palmId)) && !StringUtil.getValue(ordersDBBean.palmId).trim().isEmpty()) {
                            palmId = StringUtil.getValue(ordersDBBean.palmId);
                        }
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText("收银员:" + StringUtil.getValue(palmId)));
                        //收银员和点菜员打印在同一行
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getSetRelativePrintPosition((short) 40));
                        //点菜员
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText("点菜员:" + StringUtil.getValue(palmId)));
                        //换行
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintTextNewSingleLine("----------------------------------------------"));//换行
                        //菜名-位置-数量-单价-金额
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText("菜名"));
                        //等长
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) 200));
                        // The header columns at x = 200, 300 and 420 must match the positions used
                        // for each item row below. If one changes without the other, quantities,
                        // prices and amounts no longer line up under their headings.
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText("份数"));
                        //等长
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) 300));
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText("单价"));
                        //等长
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) 420));
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText("金额"));
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintAndLineFeed());//换行
                        //菜品消费
                        menuAmount = BigDecimal.ZERO;
                        //标示%号类费用
                        dsPerMealAmount = BigDecimal.ZERO;
                        //非标示%号类费用
                        dsNotPerMealAmount = BigDecimal.ZERO;
                        //遍历菜品消费
                        if (!EmptyUtils.isEmpty(ordersDBBean) && !EmptyUtils.isEmpty(ordersDBBean.info)) {
                            for (TOMenu menuInfo : ordersDBBean.info) {
                                //打印checkbox 选中菜品，提交值不为空，且当前菜品分单值！=选中菜品分单号，跳过循环
                                if (StringUtil.isStringNotZero(daysn) && !StringUtil.getValue(daysn).equals(StringUtil.getValue(menuInfo.addNum))) {
                                    continue;
                                }
                                //打印数量
                                String num = menuInfo.num;
                                //过滤其它打印机菜品
                                boolean isPrint = false;
                                // An item goes to this printer if it has no prId list, if this
                                // printer's id is 0, or if its prId array contains this printer's
                                // id. For example, prId {3, 5} prints on printer 5 and is skipped
                                // on printer 4. A printer with id 0 therefore receives every item.
                                if (EmptyUtils.isEmpty(menuInfo.prId)) {
                                    isPrint = true;
                                }
                                // Id 0 bypasses the per-item printer list.
                                if (prnInterestIndex == 0) {
                                    isPrint = true;
                                }
                                if (!isPrint) {
                                    for (int i = 0; i < menuInfo.prId.length; i++) {
                                        if (menuInfo.prId[i] == prnInterestIndex) {
                                            isPrint = true;
                                            break;
                                        }
                                    }
                                }
                                if (isPrint) {
                                    // Items with an empty or zero num are skipped completely. They
                                    // print nothing and add nothing to menuAmount,
                                    // dsNotPerMealAmount or dsPerMealAmount. Every item that is
                                    // printed adds its amount to menuAmount and to exactly one of
                                    // the two marked/unmarked totals, so menuAmount always equals
                                    // their sum. For example, 20 at discount 0.8 plus 30 with no
                                    // discount gives menuAmount 50, unmarked 20 and marked 30.
                                    if (!EmptyUtils.isEmpty(menuInfo) && !EmptyUtils.isEmpty(num) && StringUtil.isStringNotZero(num)) {
                                        //菜名处理---start
                                        //无折扣或折扣为1时标示%号，否则不标示
                                        String codeStr = "%";
                                        if (!EmptyUtils.isEmpty(menuInfo.discount)) {
                                            if (!menuInfo.discount.trim().isEmpty()) {
                                                if (StringUtil.getDecimalValue(menuInfo.discount.trim()).compareTo(BigDecimal.ONE) != 0) {
                                                    codeStr = "";
                                                }
                                            }
                                        }
                                        //菜名打印(对菜名进行处理)
                                        String menuName = codeStr + StringUtil.getValue(menuInfo.name);
                                        //计算字符长度
                                        int menuNameLength = menuName.length();
                                        //判断是否加粗显示菜名
                                        boolean isBoldMenuName = SPUtil.getSPBooleanData("LANMenuNameBold");
                                        //9个
                                        int menuNameLengthStandard = 9;
                                        // The threshold is 9 characters for plain names and 5 for
                                        // bold names. The marker counts toward it, and the count
                                        // is of chars, not printed width. For example, "%" plus a
                                        // 5-character name gives 6, which is over the bold limit,
                                        // so the name prints on its own line.
                                        if (isBoldMenuName) {
                                            //加粗，显示5个字符长度
                                            menuNameLengthStandard = 5;
                                        }
                                        //大于标准，单独一行打印
                                        if (menuNameLength > menuNameLengthStandard) {
                                            // Long names end with a line feed, so quantity, price
                                            // and amount go on the next line at the same column
                                            // positions. Short names stay on the same line as
                                            // those columns.
                                            if (isBoldMenuName) {//是否粗体显示菜名
                                                //菜名
                                                takePrintBytes = getBoldTextBytes(takePrintBytes, StringUtil.getValue(menuInfo.name), 3, 0, true);
                                            } else {
                                                //菜名
                                                takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintTextNewLine(StringUtil.getValue(menuInfo.name)));
                                            }
                                        } else if (isBoldMenuName) {//判断菜名是否加粗
                                            //菜名
                                            takePrintBytes = getBoldTextBytes(takePrintBytes, StringUtil.getValue(menuInfo.name), 3, 0, false);
                                        } else {
                                            //菜名
                                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(menuInfo.name)));
                                        }
                                        //数量
                                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) 200));
                                        // Quantity prints as num, "*" and unit, for example "2*份".
                                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(num) + "*" + StringUtil.getValue(menuInfo.unit)));
                                        //单价
                                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) 300));
                                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(menuInfo.price)));
                                        //金额
                                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) 420));
                                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(menuInfo.amount)));
                                        // The item note goes on its own line after the price row,
                                        // and only when it is not blank.
                                        if (!EmptyUtils.isEmpty(menuInfo.describe) && !menuInfo.describe.trim().isEmpty()) {
                                            //换行
                                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintAndFeedLines((byte) 1));//换行
                                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(menuInfo.describe)));//菜品备注
                                        }
                                        //换行
                                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintAndFeedLines((byte) 1));//换行
                                        //累计菜品消费合计
                                        menuAmount = menuAmount.add(StringUtil.getDecimalValue((StringUtil.getValue(menuInfo.amount))));
                                        //累计打印费用
                                        if (codeStr.trim().isEmpty()) {
                                            //非标示%号类费用
                                            dsNotPerMealAmount = dsNotPerMealAmount.add(StringUtil.getDecimalValue((StringUtil.getValue(menuInfo.amount))));
                                        } else {
                                            //标示%号类费用
                                            dsPerMealAmount = dsPerMealAmount.add(StringUtil.getDecimalValue((StringUtil.getValue(menuInfo.amount))));
                                        }
                                    }
                                }
                            }
                        }
                        //换行
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintTextNewLine("----------------------------------------------"));//换行
                        //菜品消费
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText("1.餐费:"));
                        // The emphasised mode is switched on just for the amount and reset right
                        // after. Without the second call, everything printed after it stays in
                        // that mode.
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) 380));
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF));
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText(StringUtil.getDecimalStrValue(menuAmount)));
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF));
                        //换行
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintAndFeedLines((byte) 1));//换行
                        //等长
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) 50));
                        //非标示%号类费用
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText("非标示类费用:"));
                        // These two subtotals print directly after their labels, not at a fixed
                        // column, so their position depends on the label width.
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText(StringUtil.getDecimalStrValue(dsNotPerMealAmount)));
                        //换行
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintAndFeedLines((byte) 1));//换行
                        //等长
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) 50));
                        //标示%号类费用
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText("标示%号类费用:"));
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText(StringUtil.getDecimalStrValue(dsPerMealAmount)));
                        //换行
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintAndFeedLines((byte) 1));//换行
                        // The discount heading always prints, even when no discount line follows
                        // it.
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText("2.优惠"));
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintAndFeedLines((byte) 1));//换行
                        //折扣
                        if (!EmptyUtils.isEmpty(ordersDBBean) && !EmptyUtils.isEmpty(ordersDBBean.dsAmount) && !ordersDBBean.dsAmount.isEmpty() && Double.parseDouble(ordersDBBean.dsAmount) != 0) {
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText("折扣:"));
                            //折扣人
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText("(" + StringUtil.getValue(ordersDBBean.palmId) + ")"));
                            // discount is a fraction, and 0.85 prints as "85%" with no decimals. A
                            // zero or missing discount prints only the "-dsAmount" value.
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) 170));
                            //百分比折扣
                            if (!EmptyUtils.isEmpty(ordersDBBean.discount) && !ordersDBBean.discount.isEmpty() && Double.parseDouble(ordersDBBean.discount) != 0) {
                                //显示折扣
                                String ratioStr = StringUtil.doubleFormat(Double.parseDouble(ordersDBBean.discount) * 100, 0);
                                //折扣符号
                                takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText(ratioStr + "%"));
                            }
                            //折扣值
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText("-" + StringUtil.getValue(ordersDBBean.dsAmount)));
                            //换行
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintAndFeedLines((byte) 1));//换行
                        }
                        //换行
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintTextNewLine("----------------------------------------------"));//换行
                        //总计
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText("总计"));
                        // The total prints ordersDBBean.amount exactly as stored, not menuAmount.
                        // When items are filtered by printer or by daysn, the printed rows need
                        // not add up to this figure.
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) 380));
                        // The same emphasised mode is turned on for the total and then reset, as
                        // for the meal amount.
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF));
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(ordersDBBean.amount)));
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF));
                        //换行
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintAndFeedLines((byte) 1));//换行
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintTextNewLine("----------------------------------------------"));//换行
                        //支付列表
                        if (!isActivePrint && isPayOff) {//非主动打印且已结账
                            // Settlement details are printed only for a paid order printed
                            // automatically. An active print, or an unpaid order, skips straight
                            // to the QR code.
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText("结算明细"));
                            //换行
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintAndFeedLines((byte) 1));//换行
                            //到店支付方式
                            if (!EmptyUtils.isEmpty(ordersDBBean) && !EmptyUtils.isEmpty(ordersDBBean.payWayVOS)) {
                                // Each non-null pay way prints its own detail line. Null entries
                                // in the list are skipped without output.
                                for (TOPayWay payWayTOPayTypeBean : ordersDBBean.payWayVOS) {//遍历支付方式
                                    if (!EmptyUtils.isEmpty(payWayTOPayTypeBean)) {//判断是否null
                                        //[明细]
                                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText("[明细]"));
                                        //支付方式flag
                                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(payWayTOPayTypeBean.payName)));
                                        //位置
                                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) 220));
                                        //支付方式金额
                                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(payWayTOPayTypeBean.amount)));
                                        //换行
                                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintAndFeedLines((byte) 1));//换行
                                    }
                                }
                            } else {
                                // When there is no payWayVOS list, a single detail line is built
                                // from payWay and factAmount instead.
                                if (!EmptyUtils.isEmpty(StringUtil.getValue(ordersDBBean.payWay))) {
                                    //[明细]
                                    takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText("[明细]"));
                                    //支付方式flag
                                    takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(ordersDBBean.payWay)));
                                    //位置
                                    takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) 220));
                                    //支付方式金额
                                    takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(ordersDBBean.factAmount)));
                                    //换行
                                    takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintAndFeedLines((byte) 1));//换行
                                }
                            }
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintTextNewLine("----------------------------------------------"));//换行
                            // Amount received prints factAmount, which can differ from the total
                            // printed above.
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText("实收"));
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) 380));
                            // The same emphasised mode is turned on for the amount received and
                            // then reset.
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF));
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText(StringUtil.getValue(ordersDBBean.factAmount)));
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF));
                            //换行
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintAndFeedLines((byte) 1));//换行
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintTextNewLine("----------------------------------------------"));//换行
                        }
                        //打印二维码
                        //获取二维码地址
                        String qrcodeUrl = SPUtil.getSPData("ShopQRCode");
                        //二维码标签
                        String qrcodeLabel = SPUtil.getSPData("ShopQRDesc");
                        //判断二维码地址是否为空
                        if (!qrcodeUrl.trim().isEmpty()) {
                            // The QR block is added only when the ShopQRCode preference is not
                            // blank. The label is passed even when it is blank.
                            takePrintBytes = getQRCodeBytes(takePrintBytes, qrcodeUrl, qrcodeLabel, 7);
                        }
                        //换行
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintAndFeedLines((byte) 1));//换行
                        //安心卡
                        if (isPrintSafetyCard) {//是否打印安心卡
                            //安心卡
                            takePrintBytes = getTitleBytes(takePrintBytes, "外卖安心卡");
                            //安心卡标头
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintTextNewLine("----------------------------------------------"));
                            // The safety card header columns are at 180, 300 and 420. The rows
                            // below only draw the divider at 300, leaving the right side for
                            // handwritten entries.
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText("| 岗  位 |"));
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) 180));
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText("姓名"));
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) 300));
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText("|"));
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) 420));
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText("体温"));
                            //换行
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintAndFeedLines((byte) 1));//换行

                            //安心卡标头
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintTextNewLine("----------------------------------------------"));
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText("| 制作人 |"));
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) 300));
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText("|"));
                            //换行
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintAndFeedLines((byte) 1));//换行

                            //安心卡标头
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintTextNewLine("----------------------------------------------"));
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText("| 打包员 |"));
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) 300));
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText("|"));
                            //换行
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintAndFeedLines((byte) 1));//换行

                            //安心卡标头
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintTextNewLine("----------------------------------------------"));
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText("| 配送员 |"));
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getSetAbsolutePrintPosition((short) 300));
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText("|"));
                            //换行
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintAndFeedLines((byte) 1));//换行

                            //安心卡
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintTextNewLine("----------------------------------------------"));
                            takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintText("向每一个顾客郑重承诺食品安全有保障,生产配送金额追溯,请您放心享用"));
                        }
                        //走纸5行后切纸
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getPrintAndFeedLines((byte) 5));//换行
                        // The bill feeds 5 lines and then cuts, so the last printed lines pass the
                        // cutter before the cut.
                        takePrintBytes = addPrintBytes(takePrintBytes, LANEscCommand.getInstance().getCutPaper());

                        // printSucceed fires as soon as the bytes are assembled. Nothing has been
                        // sent to the printer at this point; the caller sends the returned array.
                        if (printListener != null)
                            printListener.printSucceed();
                        return takePrintBytes;
                    } catch (Exception e) {
                        if (printListener != null)
                            printListener.printFailed(e.getMessage());
                        // isCheckPrinterState is passed on so the handler sees the same
                        // printer-check mode as the caller.
                        handPrintException(e, isCheckPrinterState);
                        return null;
                    }
                } else {
                    // When the printer is not alive, failure is reported and no bytes are built.
                    if (printListener != null)
                        printListener.printFailed("打印机连接异常");
                    return null;
                }
            } else {
                // A null order is reported as bad data, then falls through to return null at the
                // end.
                if (printListener != null)
                    printListener.printFailed("总单打印数据异常");
            }
        } catch (Exception e) {
            // This catches errors thrown outside the inner try, including from the printer
            // liveness check itself.
            if (printListener != null)
                printListener.printFailed(e.getMessage());
            handPrintException(e, isCheckPrinterState);
        }
        return null;
    }
    //外卖厨房小票---end
}
