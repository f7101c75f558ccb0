/*
 * Formats restaurant bills, shift reports and queue tickets as text for a built-in 58 mm receipt
 * printer reached through a bound Android AIDL service. One shared instance binds with
 * connectPrinterService, and the connection callback stores the service stub that every print call
 * needs. Each public method hands a lambda to print, which initializes the printer, runs the
 * lambda, feeds three lines and cuts, turning any exception into a toast. The lambdas build pages
 * from title, big, text and row, which map to font sizes and fixed column layouts, plus shared
 * helpers for headers, footers and totals.
 */
package com.seldarel.dish.util.print.vsprint;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.seldarel.dish.R;
import com.seldarel.dish.entity.member.CardPlan;
import com.seldarel.dish.entity.member.MemberPay;
import com.seldarel.dish.entity.member.MemberPayMx;
import com.seldarel.dish.entity.order.MenuData;
import com.seldarel.dish.entity.print.PrintData;
import com.seldarel.dish.entity.print.PrintDetailData;
import com.seldarel.dish.entity.print.PrintPayOffData;
import com.seldarel.dish.entity.queue.QueueTakeData;
import com.seldarel.dish.entity.report.Category;
import com.seldarel.dish.entity.report.HandoverData;
import com.seldarel.dish.entity.report.HandoverPayOff;
import com.seldarel.dish.entity.report.HandoverSum;
import com.seldarel.dish.entity.report.HandoverTang;
import com.seldarel.dish.entity.report.HandoverWM;
import com.seldarel.dish.entity.report.MemberReport;
import com.seldarel.dish.entity.report.OnlineHandover;
import com.seldarel.dish.entity.report.Pay;
import com.seldarel.dish.entity.report.ThirdPayDetail;
import com.seldarel.dish.entity.report.ThirdPaySum;
import com.seldarel.dish.entity.report.ThirdPaySumData;
import com.seldarel.dish.entity.report.WXMember;
import com.seldarel.dish.takeout.entity.TOMenu;
import com.seldarel.dish.takeout.entity.TOOrder;
import com.seldarel.dish.takeout.entity.TOPayWay;
import com.seldarel.dish.util.ExceptionUtil;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.util.print.ldprint.PrinterProgress;
import com.seldarel.dish.widget.CustomToast;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import woyou.aidlservice.jiuiv5.IWoyouService;

/**
 * V1s 内置打印机 aidl 服务接口（58mm，每行32个字符）
 */
public class V1SAidlUtil {
    /**
     * Exactly 32 dashes, one full line at the 32-characters-per-line width.
     */
    private static final String LINE = "--------------------------------";
    //各列数对应的列宽与对齐方式（0左 1中 2右）
    private static final int[][] WIDTHS = {{}, {32}, {20, 12}, {16, 8, 8}, {14, 4, 7, 7}};
    /**
     * Both tables are indexed by column count, so index 0 is an unused empty layout and rows
     * support 1 to 4 columns; every WIDTHS row sums to the 32-character line, e.g. 20+12, 16+8+8
     * and 14+4+7+7.
     */
    private static final int[][] ALIGNS = {{}, {0}, {0, 2}, {0, 1, 2}, {0, 1, 2, 2}};

    /**
     * Created eagerly and reached only through getInstance, so its context and service fields are
     * shared by every caller in the process.
     */
    private static V1SAidlUtil v1SAidlUtil = new V1SAidlUtil();

    /**
     * Application context saved on connect; print uses it for its toasts, so it stays null until
     * connectPrinterService has run with a non-null context.
     */
    private Context context;
    /**
     * Set by the connection callback and cleared on disconnect; while null, print sends nothing
     * and returns false.
     */
    private IWoyouService woyouService;

    /**
     * 绑定打印机服务
     */
    private ServiceConnection connService = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Called when the service connection is lost; clearing the stub makes later prints
            // stop at the toast instead of using the lost stub.
            woyouService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Turns the raw binder into the typed service interface; this arrives asynchronously
            // after bindService, so isConnect stays false until then.
            woyouService = IWoyouService.Stub.asInterface(service);
        }
    };

    /**
     * Private, so the static instance is the only one.
     */
    private V1SAidlUtil() {
    }

    public static V1SAidlUtil getInstance() {
        return v1SAidlUtil;
    }

    /**
     * 连接V1s打印服务
     */
    public void connectPrinterService(Context context) {
        // A null context is ignored and any earlier binding stays as it was.
        if (context != null) {
            // The application context is kept because it outlives any activity passed in, so the
            // binding and the toasts are not tied to that activity.
            this.context = context.getApplicationContext();
            Intent intent = new Intent();
            intent.setPackage(IWoyouService.PACKAGE);
            intent.setAction(IWoyouService.ACTION);
            // BIND_AUTO_CREATE starts the service if needed; the call returns before the
            // connection exists, so a print right after connecting can still find no service.
            this.context.bindService(intent, connService, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * 断开V1s打印服务
     */
    public void disconnectPrinterService(Context context) {
        // Unbinds only while a stub is held and clears it at once, since Android does not call
        // onServiceDisconnected for an explicit unbind.
        if (woyouService != null) {
            context.getApplicationContext().unbindService(connService);
            woyouService = null;
        }
    }

    /**
     * 是否已绑定打印服务
     */
    public boolean isConnect() {
        // True only between onServiceConnected and a disconnect; a bind that is still pending
        // reports false.
        return woyouService != null;
    }

    /**
     * 打印点菜分单 / 快速点餐消费单
     */
    public void printOrderDishBill(PrintData data, boolean isQuickPrint) {
        // Split dish bills show the add-on number and the stored amounts; quick consumption bills
        // skip the add-on number and recompute line amounts and the subtotal.
        print(() -> {
            title(isQuickPrint ? "消费单" : "消费分单");
            if (!isQuickPrint) {
                printAddNum(data);
            }
            printOrderHead(data);
            text("点菜器编号:" + StringUtil.getValue(data.order.POSID));
            text(LINE);
            row("菜名", "数量", "金额");
            BigDecimal menuAmount = BigDecimal.ZERO;
            for (PrintDetailData detail : list(data.order.detail)) {
                String quantity = detail.Quantity;
                // On quick bills a non-blank TOrderNum replaces Quantity, e.g. Quantity 3 with
                // TOrderNum 1 prints 1; lines whose chosen quantity isStringNotZero rejects are
                // skipped entirely.
                if (isQuickPrint && !StringUtil.getValue(detail.TOrderNum).trim().isEmpty()) {
                    quantity = detail.TOrderNum;
                }
                if (!StringUtil.isStringNotZero(quantity)) {
                    continue;
                }
                String amount = StringUtil.getValue(detail.Amount);
                if (isQuickPrint) {
                    // Quick bills price each line as quantity times unit price rounded half-up to
                    // two places, e.g. 3 × 12.345 = 37.035 → 37.04, and sum those rounded values;
                    // a non-numeric quantity throws here and ends the ticket through print's error
                    // toast.
                    amount = new BigDecimal(quantity).multiply(decimal(detail.Price)).setScale(2, RoundingMode.HALF_UP).toString();
                    menuAmount = menuAmount.add(new BigDecimal(amount));
                }
                printMenu(detail.Menuname, quantity + "*" + StringUtil.getValue(detail.Unit), amount, detail.Describe);
            }
            // With the QuickPrintRefund preference on, cancelled lines are listed too and their
            // stored amounts join the same subtotal.
            if (isQuickPrint && SPUtil.getSPBooleanData("QuickPrintRefund")) {
                for (PrintDetailData detail : list(data.order.cancelDetail)) {
                    if (StringUtil.isStringNotZero(detail.Quantity)) {
                        menuAmount = menuAmount.add(decimal(detail.Amount));
                        printMenu(detail.Menuname, detail.Quantity + "*" + StringUtil.getValue(detail.Unit), StringUtil.getValue(detail.Amount), detail.Describe);
                    }
                }
            }
            text(LINE);
            // Quick bills show the recomputed menuAmount; split bills show the order's stored
            // Amount string as given.
            big("小计:" + (isQuickPrint ? StringUtil.getDecimalStrValue(menuAmount) : StringUtil.getValue(data.order.Amount)));
            if (!isBlank(data.order.Describe)) {
                text("总注:" + data.order.Describe);
            }
            printFoot(data);
        });
    }

    /**
     * 打印收银结账单
     *
     * @param isQuickPrint 快速收银时客户联为预结账单
     */
    public void printOrderCashierBill(PrintData data, boolean isQuickPrint) {
        print(() -> {
            // Customer copies get the pre-settlement title on quick flows; the finance copy title
            // ignores isQuickPrint.
            title(data.isCashierCustomer ? (isQuickPrint ? "预结账单(客户)" : "结账单(客户)") : "结账单(财务)");
            printOrderHead(data);
            row("收银员:" + StringUtil.getValue(data.order.UserName), "服务员:" + StringUtil.getValue(data.order.Waiter));
            text(LINE);
            row("菜名", "数量", "单价", "金额");
            BigDecimal[] amounts = {BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO};
            for (PrintDetailData detail : list(data.order.detail)) {
                // Only positive quantities are printed and summed into amounts; zero, negative or
                // blank ones are left out, and a non-numeric one throws into print's catch.
                if (isPositive(detail.Quantity)) {
                    printMenu(amounts, isNonZero(detail.newIsDiscount), detail.Menuname, detail.Quantity, detail.Price, detail.Amount);
                }
            }
            // amounts now holds the fee total and its marked and unmarked parts, built up by the
            // printMenu calls above.
            printAmounts(amounts, StringUtil.getValue(data.order.UserName), data.order.Discount, data.order.dsamount, data.order.DirectDSAmount);
            // Settlement details and the collected amount belong to the finance copy only; the
            // customer copy goes straight to the footer.
            if (!data.isCashierCustomer) {
                text("结算明细");
                for (PrintPayOffData payOff : list(data.payOff)) {
                    printPayOff(payOff);
                }
                text(LINE);
                big("实收:" + StringUtil.getValue(data.order.FactAmount));
                text(LINE);
            }
            printFoot(data);
        });
    }

    /**
     * 打印快速收银结账单
     */
    public void printOrderQuickCashierBill(Context activity, String tradeNo, String referNumber, String traceNumber, String userName, String payment, ArrayList<PrintPayOffData> payOffs) {
        print(() -> {
            title("结账单(快速收银)");
            text("交易流水号:" + StringUtil.getValue(tradeNo));
            text("交易参考号:" + StringUtil.getValue(referNumber));
            text("交易凭证号:" + StringUtil.getValue(traceNumber));
            row("收银员:" + StringUtil.getValue(userName), now());
            text(LINE);
            text("结算明细");
            for (PrintPayOffData payOff : list(payOffs)) {
                printPayOff(payOff);
            }
            text(LINE);
            big("实收:" + StringUtil.getValue(payment));
        });
    }

    /**
     * 打印会员卡消费凭证
     */
    public void printMemberPaymentTicket(Context activity, WXMember member, String userName) {
        print(() -> {
            title("卡消费凭证");
            text(LINE);
            row("会员卡号:", StringUtil.getValueDefaultAcross(member.memberCode));
            row("会员姓名:", StringUtil.getValueDefaultAcross(member.memberName));
            row("扣前余额:", StringUtil.getDecimalStrValue(member.originalBalance));
            row("本次消费:", StringUtil.getDecimalStrValue(member.payAmount));
            row("扣实收:", StringUtil.getDecimalStrValue(member.xfPrinBalance));
            row("扣赠送:", StringUtil.getDecimalStrValue(member.xfGiveBalance));
            row("扣前积分:", StringUtil.getValue(member.originalIntegral));
            row("扣后余额:", StringUtil.getDecimalStrValue(member.balance));
            row("扣后实收:", StringUtil.getDecimalStrValue(member.storePrinBalance));
            row("扣后赠送:", StringUtil.getDecimalStrValue(member.storeGiveBalance));
            row("剩余积分:", StringUtil.getDecimalStrValue(member.integralBalance));
            text(LINE);
            row("操作员:", StringUtil.getValueDefaultAcross(userName));
            text("客户签名:\n\n");
        });
    }

    /**
     * 打印会员卡充值凭证
     */
    public void printMemberRechargeTicket(Context activity, WXMember member, CardPlan cardPlan, String userName) {
        print(() -> {
            title("卡充值凭证");
            text(LINE);
            row("会员卡号:", StringUtil.getValueDefaultAcross(member.memberCode));
            row("会员姓名:", StringUtil.getValueDefaultAcross(member.memberName));
            row("充值方式:", StringUtil.getValue(cardPlan.name));
            row("支付金额:", StringUtil.getDecimalStrValue(cardPlan.payAmount));
            row("赠送金额:", StringUtil.getDecimalStrValue(cardPlan.giveAmount));
            row("赠送积分:", StringUtil.getDecimalStrValue(cardPlan.giveInterge));
            row("充后余额:", StringUtil.getDecimalStrValue(member.balance));
            row("充后实额:", StringUtil.getDecimalStrValue(member.storePrinBalance));
            row("充后赠额:", StringUtil.getDecimalStrValue(member.storeGiveBalance));
            row("剩余积分:", StringUtil.getDecimalStrValue(member.integralBalance));
            text(LINE);
            row("操作员:", StringUtil.getValueDefaultAcross(userName));
            text("客户签名:\n\n");
        });
    }

    /**
     * 打印退菜单
     */
    public void printOrderRefundBill(PrintData data, String refundRemark) {
        print(() -> {
            title("退菜单");
            printOrderHead(data);
            text(LINE);
            row("菜名", "数量", "金额");
            BigDecimal cancelAmount = BigDecimal.ZERO;
            // Only lines accepted by isStringNotZero are printed, and the refund total below is
            // the sum of exactly those lines' amounts, a blank amount counting as zero.
            for (PrintDetailData detail : list(data.order.cancelDetail)) {
                if (StringUtil.isStringNotZero(detail.Quantity)) {
                    cancelAmount = cancelAmount.add(decimal(detail.Amount));
                    printMenu(detail.Menuname, detail.Quantity + "*" + StringUtil.getValue(detail.Unit), StringUtil.getValue(detail.Amount), detail.Describe);
                }
            }
            text(LINE);
            big("退菜金额:" + StringUtil.getDecimalStrValue(cancelAmount));
            text("退菜原因:" + StringUtil.getValue(refundRemark));
        });
    }

    /**
     * 打印催菜单
     */
    public void printOrderUrgeBill(PrintData data) {
        print(() -> {
            title("催菜单");
            row("厅名:" + StringUtil.getValue(data.hall.hallName), "台名:" + StringUtil.getValue(data.table.TableName));
            text("催菜时间:" + now());
            text(LINE);
            row("菜名", "数量");
            for (PrintDetailData detail : list(data.order.urgeDetail)) {
                // Passing null as amount selects the two-column name and quantity layout, matching
                // the header row above.
                printMenu(detail.Menuname, StringUtil.getValue(detail.Quantity) + "*" + StringUtil.getValue(detail.Unit), null, detail.Describe);
            }
            text(LINE);
        });
    }

    /**
     * 打印催菜单（所选菜品）
     */
    public void printOrderUrgeBill(ArrayList<MenuData> urgeMenus, String orderId, String hallName, String tableName) {
        print(() -> {
            title("催菜单");
            row("厅名:" + StringUtil.getValue(hallName), "台名:" + StringUtil.getValue(tableName));
            row("账单号:" + StringUtil.getValue(orderId), now());
            text(LINE);
            row("菜名", "数量");
            for (MenuData menu : list(urgeMenus)) {
                printMenu(menu.menuName, StringUtil.getValue(menu.quantity) + "*" + StringUtil.getValue(menu.unit), null, menu.describe);
            }
            text(LINE);
        });
    }

    /**
     * 打印外卖收银账单
     *
     * @param isCashierCustomer true客户联 false财务联
     * @param isQuickPrint      快速收银时客户联为预结账单
     * @param addNum            加菜单号，不为0时只打印该加菜单的菜品
     */
    public void printTakeOutOrderCashierBill(TOOrder toOrder, boolean isCashierCustomer, boolean isQuickPrint, String addNum) {
        // Computed once before the lambda so it can be captured; only an isPayoff of "1", ignoring
        // case and surrounding spaces, counts as settled, and anything else prints a plain
        // consumption bill.
        boolean isPayOffBill = "1".equalsIgnoreCase(StringUtil.getValue(toOrder.isPayoff).trim());
        print(() -> {
            if (!isPayOffBill) {
                title("消费单");
            } else {
                // For settled orders the finance copy title wins over isQuickPrint; only customer
                // copies switch between pre-settlement and settlement titles.
                title(!isCashierCustomer ? "结账单(财务)" : isQuickPrint ? "预结账单(客户)" : "结账单(客户)");
            }
            printTakeOutHead(toOrder);
            row("人数:" + StringUtil.getValue(toOrder.peopleNum), now());
            row("收银员:" + StringUtil.getValue(toOrder.palmId), "点菜员:" + StringUtil.getValue(toOrder.palmId));
            text(LINE);
            row("菜名", "数量", "单价", "金额");
            BigDecimal[] amounts = {BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO};
            for (TOMenu menu : list(toOrder.info)) {
                // When addNum passes isStringNotZero, menus from other add-on batches are skipped,
                // e.g. addNum "2" keeps only menus whose addNum is "2"; otherwise every menu is
                // considered.
                if (StringUtil.isStringNotZero(addNum) && !StringUtil.getValue(addNum).equals(StringUtil.getValue(menu.addNum))) {
                    continue;
                }
                if (isPositive(menu.num)) {
                    // A menu gets the % mark when it carries a discount other than one; compareTo
                    // ignores scale, so "1.00" stays unmarked while "0.9" is marked.
                    boolean isMark = !isBlank(menu.discount) && StringUtil.getDecimalValue(menu.discount.trim()).compareTo(BigDecimal.ONE) != 0;
                    printMenu(amounts, isMark, menu.name, menu.num, menu.price, menu.amount);
                }
            }
            printAmounts(amounts, StringUtil.getValue(toOrder.cashierName), toOrder.discount, toOrder.dsAmount, toOrder.directDsAmount);
            // Settlement details print only on a settled finance copy; the payWayVOS list is
            // preferred, the single payWay with the collected amount is the fallback, and nothing
            // is listed when both are empty.
            if (!isCashierCustomer && isPayOffBill) {
                text("结算明细");
                if (!EmptyUtils.isEmpty(toOrder.payWayVOS)) {
                    for (TOPayWay payWay : toOrder.payWayVOS) {
                        row("[明细]" + StringUtil.getValue(payWay.payName), StringUtil.getValue(payWay.amount));
                    }
                } else if (!StringUtil.getValue(toOrder.payWay).isEmpty()) {
                    row("[明细]" + StringUtil.getValue(toOrder.payWay), StringUtil.getValue(toOrder.factAmount));
                }
                text(LINE);
                big("实收:" + StringUtil.getValue(toOrder.factAmount));
                text(LINE);
            }
        });
    }

    /**
     * 打印外卖退单
     */
    public void printTakeOutOrderRefundBill(TOOrder toOrder) {
        print(() -> {
            title("外卖退单");
            printTakeOutHead(toOrder);
            row("人数:" + StringUtil.getValueDefaultAcross(toOrder.peopleNum), StringUtil.getValue(toOrder.payOutTime));
            row("收银员:" + StringUtil.getValue(toOrder.palmId), "点菜员:" + StringUtil.getValue(toOrder.palmId));
            text(LINE);
        });
    }

    /**
     * 打印交班报表
     *
     * @return 打印成功
     */
    public boolean printHandoverOrderReport(HandoverData handoverData, MemberReport memberReport) {
        // The report methods return print's result so callers can tell whether the ticket went
        // out.
        return print(() -> {
            title("班次结账报表");
            // Shop and cashier names come from saved preferences rather than from the report data.
            text("门店名称:" + StringUtil.getValue(SPUtil.getSPData("ShopName")));
            text("收银员:" + StringUtil.getValue(SPUtil.getSPData("PeopleName")));
            text(LINE);
            row("销售总额", StringUtil.getDecimalStrValue(handoverData.allAmount.amount));
            row("赠送金额", "-(" + StringUtil.getDecimalStrValue(handoverData.allAmount.ndamount) + ")");
            row("红冲金额", "(" + StringUtil.getDecimalStrValue(handoverData.allAmount.HCAM) + ")");
            // Both discount kinds are merged, with null treated as zero by decimal, e.g. 8.00 plus
            // 0.50 gives 8.50 inside the brackets.
            row("折扣金额", "(" + StringUtil.getDecimalStrValue(decimal(handoverData.allAmount.dsamount).add(decimal(handoverData.allAmount.directdsamount))) + ")");
            row("附加费", StringUtil.getDecimalStrValue(handoverData.feeValue));
            row("应收金额", StringUtil.getDecimalStrValue(handoverData.allAmount.factamount));
            row("实收金额", StringUtil.getDecimalStrValue(handoverData.allAmount.SSAmount));
            text(LINE);
            row("支付方式", "金额");
            for (Pay pay : list(handoverData.pays)) {
                row(StringUtil.getValue(pay.payway), StringUtil.getDecimalStrValue(pay.amount));
            }
            row("合计:", StringUtil.getDecimalStrValue(handoverData.allAmount.SSAmount));
            text(LINE);
            // The member section is optional; a null report skips it together with its separator.
            if (memberReport != null) {
                text("会员统计:");
                row("充值笔数", StringUtil.getValue(memberReport.czPayNum));
                row("充值本金", StringUtil.getDecimalStrValue(memberReport.czPayCapital));
                row("充值赠送", StringUtil.getDecimalStrValue(memberReport.czGiveAmount));
                row("消费笔数", StringUtil.getValue(memberReport.xfPayNum));
                row("消费金额", StringUtil.getDecimalStrValue(memberReport.xfPayAmount));
                row("消费积分", StringUtil.getDecimalStrValue(memberReport.xfGiveIntegral));
                text(LINE);
            }
            row("已结", StringUtil.getValue(handoverData.yj));
            row("未结", StringUtil.getValue(handoverData.wj));
            text(LINE);
            row("制表时间", TimeUtils.getCurTimeString());
            text("收银员签字:\n\n");
            text("财务交接人签字:\n\n");
        });
    }

    /**
     * 打印销售收银结市单（大类）
     *
     * @return 打印成功
     */
    public boolean printHandoverMenuCategory(HandoverData handoverData) {
        return print(() -> {
            title("销售收银结市单");
            row("大类名称", "销售额");
            for (Category category : list(handoverData.categorys)) {
                row(StringUtil.getValue(category.name), StringUtil.getDecimalStrValue(category.amount));
            }
            row("小计:", StringUtil.getDecimalStrValue(handoverData.allAmount.SSAmount));
            text(LINE);
            row("货币名称", "金额");
            for (Pay pay : list(handoverData.pays)) {
                row(StringUtil.getValue(pay.payway), StringUtil.getDecimalStrValue(pay.amount));
            }
            row("合计:", StringUtil.getDecimalStrValue(handoverData.allAmount.SSAmount));
            text(LINE);
            row("  打折:", StringUtil.getDecimalStrValue(handoverData.allAmount.dsamount));
            row("  去零:", StringUtil.getDecimalStrValue(handoverData.allAmount.directdsamount));
            row("账单数:", StringUtil.getValue(handoverData.yj));
            row("退菜金额:", StringUtil.getDecimalStrValue(handoverData.allAmount.TCAM));
            row("赠券金额:", StringUtil.getDecimalStrValue(handoverData.balance));
            row("退菜数量:", StringUtil.getDecimalStrValue(handoverData.tcNum));
            row("赠送金额:", StringUtil.getDecimalStrValue(handoverData.allAmount.ndamount));
            row("红冲金额:", StringUtil.getDecimalStrValue(handoverData.allAmount.HCAM));
        });
    }

    /**
     * 打印在线交接班报表：汇总，堂食与外卖都有时再分别打印
     */
    public void printOnlineCashierHandoverBill(OnlineHandover onlineHandover) {
        print(() -> {
            title("班次结账报表");
            text("门店名称:" + StringUtil.getValue(onlineHandover.shopName));
            text("班次开始时间:" + StringUtil.getValue(onlineHandover.startTime));
            text("班次结束时间:" + StringUtil.getValue(onlineHandover.endTime));
            text("收银员:" + StringUtil.getValue(onlineHandover.cashier));
            text(LINE);
            HandoverSum sum = onlineHandover.sum;
            // A source counts as the whole shift when its sales amount equals the total by
            // compareTo, e.g. total 500.00 and dine-in 500 make isAllTang true; any null along the
            // way makes the flag false.
            boolean isAllTang = sum != null && onlineHandover.tang != null && sum.salesAmount != null && onlineHandover.tang.salesAmount != null
                    && sum.salesAmount.compareTo(onlineHandover.tang.salesAmount) == 0;
            boolean isAllWm = sum != null && onlineHandover.wm != null && sum.salesAmount != null && onlineHandover.wm.salesAmount != null
                    && sum.salesAmount.compareTo(onlineHandover.wm.salesAmount) == 0;
            if (sum != null) {
                // When one source is the whole shift, the summary is printed once under that
                // source's label and the separate sections are skipped; if both flags were true,
                // the dine-in label is used.
                printHandoverPay(isAllTang ? "【堂食】" : isAllWm ? "【外卖】" : "【汇总】", sum.salesAmount, sum.settlementAmount, sum.incomeAmount,
                        sum.virtual, sum.virtualAmount, sum.fact, sum.factAmount);
                row("单数:" + sum.orderNum, "单均:" + StringUtil.getDecimalStrValue(sum.orderAverage));
                row("人数:" + sum.peopleNum, "人均:" + StringUtil.getDecimalStrValue(sum.peopleAverage));
                row("已结:" + sum.yetCheckOut, "未结:" + sum.noCheckOut);
                text(LINE);
            }
            HandoverTang tang = onlineHandover.tang;
            // Separate sections print only for mixed shifts; with sum null both flags are false,
            // so these still print when their data exists.
            if (!isAllTang && !isAllWm && tang != null) {
                printHandoverPay("【堂食】", tang.salesAmount, tang.settlementAmount, tang.incomeAmount, tang.virtual, tang.virtualAmount, tang.fact, tang.factAmount);
                row("单数:" + tang.orderNum, "单均:" + StringUtil.getDecimalStrValue(tang.orderAverage));
                row("人数:" + tang.peopleNum, "人均:" + StringUtil.getDecimalStrValue(tang.peopleAverage));
                text(LINE);
            }
            HandoverWM wm = onlineHandover.wm;
            if (!isAllTang && !isAllWm && wm != null) {
                printHandoverPay("【外卖】", wm.salesAmount, wm.settlementAmount, wm.incomeAmount, wm.virtual, wm.virtualAmount, wm.fact, wm.factAmount);
                row("单数:" + wm.orderNum, "单均:" + StringUtil.getDecimalStrValue(wm.orderAverage));
                text(LINE);
            }
            text("制表时间:" + StringUtil.getValue(onlineHandover.tabulationTime));
            text("收银员签字:\n\n");
        });
    }

    /**
     * 打印排队取号单
     */
    public void printQueueTakeNumberTicket(Context activity, QueueTakeData data) {
        print(() -> {
            title("取号单");
            big("排队编号:" + StringUtil.getValue(data.queueNum));
            row("餐桌类型:" + StringUtil.getValue(data.typeName), "就餐人数:" + data.peopleNum);
            row("还需等待:" + data.frontTable + "桌", "收银员:" + StringUtil.getValue(data.opMan));
            text(LINE);
            text("排队时间:" + StringUtil.getValue(data.startTime));
            if (!isBlank(data.qrCode)) {
                // The QR code is centered and alignment goes back to left afterwards, so the memo
                // after it is centered but the footer lines are not.
                woyouService.setAlignment(1);
                woyouService.printQRCode(data.qrCode, 6);
                text(StringUtil.getValue(data.qrMemo));
                woyouService.setAlignment(0);
            }
            printQueueFoot(data);
        });
    }

    /**
     * 打印排队入座的桌号牌（barCode为入座填的餐桌号）
     */
    public void printQueueChargeTableTicket(Context activity, QueueTakeData data, String barCode) {
        print(() -> {
            title("桌号牌");
            big("餐桌号:" + StringUtil.getValue(barCode));
            row("餐桌类型:" + StringUtil.getValue(data.typeName), "就餐人数:" + data.peopleNum);
            if (!isBlank(data.opMan)) {
                text("收银员:" + data.opMan);
            }
            text(LINE);
            if (!isBlank(barCode)) {
                text("餐桌条码:");
                woyouService.printBarCode(barCode, 100, 2);
            }
            text("欢迎光临" + StringUtil.getValue(data.shopName));
            text("酒店地址:" + StringUtil.getValue(data.addr));
            text("订座电话:" + StringUtil.getValue(data.tel));
        });
    }

    /**
     * 打印会员支付汇总单
     */
    public void printMemberPaySumBill(Context activity, String startTime, String endTime, String shopName, boolean isPrintDetail,
                                      ArrayList<MemberPay> shopPays, ArrayList<MemberPay> saleMans, ArrayList<MemberPayMx> payMxs) {
        print(() -> {
            title("会员支付汇总单");
            text("门店名称:" + StringUtil.getValue(shopName));
            text("开始时间:" + StringUtil.getValue(startTime));
            text("结束时间:" + StringUtil.getValue(endTime));
            text(LINE);
            row("支付方式", "笔数", "金额");
            // Null entries in any of these lists are dropped by list before printing.
            for (MemberPay pay : list(shopPays)) {
                row(StringUtil.getValue(pay.payWay), String.valueOf(pay.num), StringUtil.getDecimalStrValue(pay.payAmount));
            }
            text(LINE);
            row("营业员", "笔数", "金额");
            for (MemberPay pay : list(saleMans)) {
                row(StringUtil.getValue(pay.name), String.valueOf(pay.num), StringUtil.getDecimalStrValue(pay.payAmount));
            }
            if (isPrintDetail) {
                text(LINE);
                text("支付明细");
                row("支付方式", "本金", "赠额");
                for (MemberPayMx mx : list(payMxs)) {
                    // Each detail takes two lines: time and member name as plain text, then
                    // payment way and amounts in the three-column layout.
                    text(StringUtil.getValue(mx.payTime) + " " + StringUtil.getValue(mx.memberName));
                    row(StringUtil.getValue(mx.payWay), StringUtil.getDecimalStrValue(mx.payAm), StringUtil.getDecimalStrValue(mx.giveAm));
                }
            }
            text(LINE);
            text("打印时间:" + now());
        });
    }

    /**
     * 打印第三方支付交易汇总单：汇总只计收款成功(status 2)且选中的微信(1)、支付宝(2)、银行卡(4)
     */
    public void printThirdPartyPaySumBill(Context activity, String startTime, String endTime, boolean showDetail, boolean showBankCard, boolean showWeChat, boolean showAlipay,
                                          ThirdPaySumData thirdPaySumData, ArrayList<ThirdPaySum> thirdPaySums, ArrayList<ThirdPayDetail> schoolCardDetails,
                                          ArrayList<ThirdPayDetail> bankCardDetails, BigDecimal bankCardAmount,
                                          ArrayList<ThirdPayDetail> weChatDetails, BigDecimal weChatAmount,
                                          ArrayList<ThirdPayDetail> alipayDetails, BigDecimal alipayAmount) {
        print(() -> {
            title("交易汇总单");
            text("商户名称:" + StringUtil.getValue(thirdPaySumData.mchntName));
            text("商户号:" + StringUtil.getValue(thirdPaySumData.mchntcd));
            text("开始时间:" + StringUtil.getValue(startTime));
            text("结束时间:" + StringUtil.getValue(endTime));
            text(LINE);
            text("收款成功");
            row("类型", "笔数", "收款金额");
            int totalCount = 0;
            BigDecimal totalAmount = BigDecimal.ZERO;
            for (ThirdPaySum paySum : list(thirdPaySums)) {
                // An entry counts only with status 2 and a type whose switch is on; && binds
                // tighter than ||, so each type test pairs with its own flag, e.g. type 2 with
                // showAlipay false is skipped.
                if (paySum.status == 2 && (paySum.payType == 1 && showWeChat || paySum.payType == 2 && showAlipay || paySum.payType == 4 && showBankCard)) {
                    totalCount += paySum.num;
                    totalAmount = totalAmount.add(paySum.amount);
                    // The filter admits only types 1, 2 and 4, so the last label is reached only
                    // for type 4.
                    row(paySum.payType == 1 ? "微信" : paySum.payType == 2 ? "支付宝" : "银行卡", String.valueOf(paySum.num), StringUtil.getDecimalStrValue(paySum.amount));
                }
            }
            text(LINE);
            row("凭单总数", String.valueOf(totalCount), StringUtil.getDecimalStrValue(totalAmount));
            text(LINE);
            // Detail sections follow the same switches as the summary in a fixed order, and each
            // prints the caller-supplied total rather than a sum of its rows.
            if (showDetail) {
                if (showWeChat) {
                    printThirdPayDetails("微信", weChatDetails, weChatAmount);
                }
                if (showAlipay) {
                    printThirdPayDetails("支付宝", alipayDetails, alipayAmount);
                }
                if (showBankCard) {
                    printThirdPayDetails("银行卡", bankCardDetails, bankCardAmount);
                }
            }
            text("打印时间:" + now());
        });
    }

    // ---- 各单据共用部分 ----

    private interface Ticket {
        /**
         * Lets a page body throw RemoteException or any other exception, which print then handles
         * in one place.
         */
        void print() throws Exception;
    }

    /**
     * 初始化后打印一张单据，走纸切纸；未连接或出错时提示
     *
     * @return 打印成功
     */
    private boolean print(Ticket ticket) {
        // Without a bound service nothing is sent and only the toast is shown.
        if (woyouService == null) {
            CustomToast.showShortToastSafe(context, R.string.toast_2, R.layout.custom_view_custom_toast);
            return false;
        }
        try {
            // Every ticket is framed the same way: printerInit, the page body, a three-line feed,
            // then cutPaper; true is returned only when all of them finish without throwing.
            woyouService.printerInit();
            ticket.print();
            woyouService.lineWrap(3);
            woyouService.cutPaper();
            return true;
        } catch (Exception e) {
            // Any failure, including NumberFormatException from parsing amounts, is logged and
            // shown with its message appended; the partly printed ticket is not cut because
            // cutPaper is skipped.
            ExceptionUtil.pST(e);
            CustomToast.showShortToastSafe(context, context.getResources().getString(R.string.order_print_error) + e.getMessage(),
                    R.layout.custom_view_custom_toast);
            return false;
        }
    }

    private void title(String text) throws RemoteException {
        // Titles are centered at size 36 with a blank line after, and alignment is set back to
        // left at once so the body starts left-aligned.
        woyouService.setAlignment(1);
        woyouService.printTextWithFont(text + "\n\n", 36);
        woyouService.setAlignment(0);
    }

    private void big(String text) throws RemoteException {
        // Emphasis lines use size 32 against 24 for normal text; each helper appends its own
        // newline, so text("") prints a blank line.
        woyouService.printTextWithFont(text + "\n", 32);
    }

    private void text(String text) throws RemoteException {
        woyouService.printTextWithFont(text + "\n", 24);
    }

    /** 一行表格，2-4列 */
    private void row(String... texts) throws RemoteException {
        // The number of arguments picks the layout, e.g. two texts get widths 20 and 12, aligned
        // left and right; only 1 to 4 columns have table entries.
        woyouService.printColumnsText(texts, WIDTHS[texts.length], ALIGNS[texts.length]);
    }

    /** 菜品行，amount为null时只有菜名与数量 */
    private void printMenu(String name, String quantity, String amount, String describe) throws RemoteException {
        // A null amount chooses the two-column form; a non-blank description goes on its own line,
        // indented by two spaces.
        if (amount == null) {
            row(StringUtil.getValue(name), quantity);
        } else {
            row(StringUtil.getValue(name), quantity, amount);
        }
        if (!isBlank(describe)) {
            text("  " + describe);
        }
    }

    /**
     * 结账单菜品行，累计餐费：amounts[0]餐费 [1]标示%号类费用 [2]非标示类费用
     */
    private void printMenu(BigDecimal[] amounts, boolean isMark, String name, String quantity, String price, String amount) throws RemoteException {
        // A blank amount adds zero; the row prints the parsed value while quantity and price print
        // as given. Example: isMark true with amount "12.50" adds 12.50 to amounts[0] and
        // amounts[1] and prints the name with a % prefix.
        BigDecimal value = decimal(amount);
        amounts[0] = amounts[0].add(value);
        amounts[isMark ? 1 : 2] = amounts[isMark ? 1 : 2].add(value);
        row((isMark ? "%" : "") + StringUtil.getValue(name), StringUtil.getValue(quantity), StringUtil.getValue(price), StringUtil.getDecimalStrValue(value));
    }

    /** 餐费、优惠（折扣、去零）与总计 */
    private void printAmounts(BigDecimal[] amounts, String userName, String discount, String dsAmount, String directDsAmount) throws RemoteException {
        text(LINE);
        row("1.餐费:", StringUtil.getDecimalStrValue(amounts[0]));
        row("  非标示类费用:", StringUtil.getDecimalStrValue(amounts[2]));
        row("  标示%号类费用:", StringUtil.getDecimalStrValue(amounts[1]));
        text("2.优惠");
        if (isNonZero(dsAmount)) {
            // The rate shows only for a non-zero discount other than 1, e.g. 0.85 times 100 gives
            // 85 and is printed with a % sign before -dsAmount; a discount of 1, zero or blank
            // leaves just -dsAmount.
            String rate = isNonZero(discount) && Double.parseDouble(discount) != 1.0 ? StringUtil.doubleFormat(Double.parseDouble(discount) * 100, 0) + "%" : "";
            row("  折扣:(" + userName + ")", rate + "-" + dsAmount);
        }
        // A positive rounding-off amount always prints; a negative one prints only with the
        // PrintMinusDirectDsAmount preference on, and zero or blank never prints.
        if (isNonZero(directDsAmount) && (Double.parseDouble(directDsAmount) > 0 || SPUtil.getSPBooleanData("PrintMinusDirectDsAmount"))) {
            row("  去零:(" + userName + ")", directDsAmount);
        }
        text(LINE);
        // The total shown is amounts[0], the sum of the printed line amounts.
        big("总计:" + StringUtil.getDecimalStrValue(amounts[0]));
        text(LINE);
    }

    private void printPayOff(PrintPayOffData payOff) throws RemoteException {
        row("[明细]" + StringUtil.getValue(payOff.Payway) + "(" + StringUtil.getValue(payOff.CurrencyName) + ")", StringUtil.getValue(payOff.PayValue));
        // Change and balance lines appear only when non-zero; a non-numeric value throws through
        // isNonZero.
        if (isNonZero(payOff.Change)) {
            row("  找零", payOff.Change);
        }
        if (isNonZero(payOff.balance)) {
            row("  卷多款", payOff.balance);
        }
    }

    /** 追加单号：帐单的加菜单号优先，其次第一条明细的 */
    private void printAddNum(PrintData data) throws RemoteException {
        String addNum = data.order.AddNum;
        // The order's AddNum wins when isStringNotZero accepts it; otherwise the first detail's is
        // tried, guarding against an empty array and a null first entry, and nothing prints when
        // neither yields a value.
        if (!StringUtil.isStringNotZero(addNum) && !EmptyUtils.isEmpty(data.order.detail) && data.order.detail[0] != null) {
            addNum = data.order.detail[0].AddNum;
        }
        if (StringUtil.isStringNotZero(addNum)) {
            big("[追加" + addNum + "]");
        }
    }

    private void printOrderHead(PrintData data) throws RemoteException {
        row("厅名:" + StringUtil.getValue(data.hall.hallName), "台名:" + StringUtil.getValue(data.table.TableName));
        row("帐单号:" + StringUtil.getValue(data.order.OrderID), "人数:" + StringUtil.getValue(data.order.PeopleNum));
        if (!isBlank(data.order.ORCD)) {
            big("流水号:" + data.order.ORCD);
        }
        String lord = "";
        // The ordering clerk comes from the first detail's PalmID when that is non-empty, falling
        // back to the order's PalmID.
        if (!EmptyUtils.isEmpty(data.order.detail) && data.order.detail[0] != null) {
            lord = StringUtil.getValue(data.order.detail[0].PalmID);
        }
        row("点菜员:" + (lord.isEmpty() ? StringUtil.getValue(data.order.PalmID) : lord), now());
    }

    private void printFoot(PrintData data) throws RemoteException {
        text("");
        text("欢迎光临" + StringUtil.getValue(data.base.Name));
        text("酒店地址:" + StringUtil.getValue(data.base.Addr));
        text("订座电话:" + StringUtil.getValue(data.base.Tel));
        text("备注:" + StringUtil.getValue(data.base.Name_Eng));
    }

    private void printTakeOutHead(TOOrder toOrder) throws RemoteException {
        // The channel label is worked out once and used in both the large banner and the bracketed
        // line below.
        String channel = getOrderChannel(StringUtil.getValue(toOrder.islive));
        big("===#" + StringUtil.getValue(toOrder.daysn) + " " + channel + "===");
        text("[" + channel + "]#" + StringUtil.getValue(toOrder.daysn));
        text("订单号:" + StringUtil.getValue(toOrder.orderId));
        // A wmget that isStringZero accepts means store delivery with a booking-time label; any
        // other value means pickup at the store with an arrival-time label.
        text("配送:" + (StringUtil.isStringZero(StringUtil.getValue(toOrder.wmget)) ? "门店配送" : "门店自提"));
        text("配送费:" + StringUtil.getValue(toOrder.deliverFee));
        if (!isBlank(toOrder.delayTime)) {
            big((StringUtil.isStringZero(StringUtil.getValue(toOrder.wmget)) ? "预定时间:" : "到店时间:") + toOrder.delayTime);
        }
        if (!isBlank(toOrder.wmname)) {
            text("姓名:" + toOrder.wmname);
        }
        if (!isBlank(toOrder.phone)) {
            text("电话:" + toOrder.phone);
        }
        if (!isBlank(toOrder.addr)) {
            text("地址:" + toOrder.addr);
        }
        if (!isBlank(toOrder.odbaObgd)) {
            big("总注:" + toOrder.odbaObgd);
        }
        text(LINE);
    }

    private void printHandoverPay(String title, BigDecimal salesAmount, BigDecimal settlementAmount, BigDecimal incomeAmount,
                                  HandoverPayOff[] virtual, BigDecimal virtualAmount, HandoverPayOff[] fact, BigDecimal factAmount) throws RemoteException {
        // Shared layout for the summary and each source: three totals, then virtual and actual
        // payment lists, each followed by the caller-supplied total rather than a recomputed one;
        // null lists print no entries.
        big(title);
        row("销售总额", StringUtil.getDecimalStrValue(salesAmount));
        row("结算金额", StringUtil.getDecimalStrValue(settlementAmount));
        row("收入金额", StringUtil.getDecimalStrValue(incomeAmount));
        text("虚收");
        for (HandoverPayOff payOff : list(virtual)) {
            row("  " + StringUtil.getValue(payOff.payName), StringUtil.getDecimalStrValue(payOff.amount));
        }
        row("合计:", StringUtil.getDecimalStrValue(virtualAmount));
        text("实收");
        for (HandoverPayOff payOff : list(fact)) {
            row("  " + StringUtil.getValue(payOff.payName), StringUtil.getDecimalStrValue(payOff.amount));
        }
        row("合计:", StringUtil.getDecimalStrValue(factAmount));
    }

    private void printQueueFoot(QueueTakeData data) throws RemoteException {
        text("欢迎光临" + StringUtil.getValue(data.shopName));
        text("酒店地址:" + StringUtil.getValue(data.addr));
        text("订座电话:" + StringUtil.getValue(data.tel));
        if (!isBlank(data.downTip)) {
            text("备注:" + data.downTip);
        }
    }

    private void printThirdPayDetails(String name, ArrayList<ThirdPayDetail> details, BigDecimal amount) throws RemoteException {
        text(name);
        row("交易时间", "消费场景", "金额");
        for (ThirdPayDetail detail : list(details)) {
            text(StringUtil.getValue(detail.payTime));
            row("", PrinterProgress.getPayDetailScene(detail.orderType), StringUtil.getDecimalStrValue(detail.amount));
        }
        // The count is of non-null entries after list filters them, while the amount is the
        // caller's total, e.g. three details with one null print a count of 2.
        row("笔数:" + list(details).size(), StringUtil.getDecimalStrValue(amount));
        text(LINE);
    }

    /**
     * 外卖平台渠道编码
     */
    private String getOrderChannel(String code) {
        // Codes 0 to 4, 6 and 7 have their own labels; 5, an empty string and any other code fall
        // to the default self-operated takeout label.
        switch (code) {
            case "0":
                return "收银订单";
            case "1":
                return "扫码点餐";
            case "2":
                return "美团外卖";
            case "3":
                return "饿了么外卖";
            case "4":
                return "金康外卖";
            case "6":
                return "快速收银";
            case "7":
                return "金小二云版";
            default:
                return "自营外卖";
        }
    }

    private static String now() {
        // Current time to the minute in the device's default locale, as year-month-day then
        // hour:minute, with no seconds.
        return TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()));
    }

    private static boolean isBlank(String value) {
        // Whitespace-only strings count as blank, so every caller treats " " like null.
        return value == null || value.trim().isEmpty();
    }

    private static boolean isNonZero(String value) {
        // Blank counts as zero; any other value must parse as a double or NumberFormatException
        // reaches print, so "0.00" is zero and "-1" is non-zero.
        return !isBlank(value) && Double.parseDouble(value.trim()) != 0;
    }

    private static boolean isPositive(String value) {
        // Same parsing as isNonZero, but only values above zero pass, so "0" and "-1" are
        // rejected.
        return !isBlank(value) && Double.parseDouble(value.trim()) > 0;
    }

    private static BigDecimal decimal(String value) {
        // Blank maps to zero; other text is trimmed and parsed exactly, so " 12.50 " becomes 12.50
        // and "abc" throws.
        return isBlank(value) ? BigDecimal.ZERO : new BigDecimal(value.trim());
    }

    private static BigDecimal decimal(BigDecimal value) {
        // Null-safe pass-through for fields that are already BigDecimal.
        return value == null ? BigDecimal.ZERO : value;
    }

    /** 数组或列表，null为空列表，跳过null元素 */
    private static <T> List<T> list(T[] array) {
        // A null array gives the shared immutable empty list; otherwise the array is viewed as a
        // list and filtered like any list.
        return array == null ? Collections.emptyList() : list(Arrays.asList(array));
    }

    private static <T> List<T> list(List<T> list) {
        // Always returns a new list without null elements, e.g. [a, null, b] becomes [a, b], so
        // the loops over entity arrays need no per-element null checks.
        List<T> result = new ArrayList<>();
        if (list != null) {
            for (T t : list) {
                if (t != null) {
                    result.add(t);
                }
            }
        }
        return result;
    }
}
