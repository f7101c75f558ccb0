package com.seldarel.dish.util.print.ldprint;

import android.content.Context;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.landicorp.android.eptapi.device.Printer;
import com.landicorp.android.eptapi.exception.RequestException;
import com.seldarel.dish.entity.member.CardPlan;
import com.seldarel.dish.entity.report.HandoverData;
import com.seldarel.dish.entity.report.MemberReport;
import com.seldarel.dish.entity.report.WXMember;
import com.seldarel.dish.util.ExceptionUtil;
import com.seldarel.dish.util.data.StringUtil;

public class PrinterProgress {
    /**
     * Kept for the login call made when a job cannot start because the terminal is not logged in.
     */
    private Context context;
    private Printer printer = Printer.getInstance();
    /**
     * Overwritten by every print call; only the latest job is referenced.
     */
    private Printer.Progress progress;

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

                printer.setPrintFormat(8707, 10);
                printer.setFormat(hzFormat);
                printer.printMixText(hzFormat,"卡消费凭证\n");
                // The same Format object is reused: after the title it is switched back to 1x1
                // scale and 24x24 glyphs, so every later line prints at body size. The title uses
                // 16x16 glyphs at 2x2, i.e. 32x32 dots per Hanzi.
                hzFormat.setHzScale(Printer.Format.HZ_SC1x1);
                hzFormat.setHzSize(Printer.Format.HZ_DOT24x24);
                hzFormat.setAscScale(Printer.Format.ASC_SC1x1);
                hzFormat.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.setPrintFormat(8707, 8);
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
                printer.setPrintFormat(8707, 8);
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

                printer.setPrintFormat(8707, 10);
                printer.setFormat(hzFormat);
                printer.printMixText(hzFormat,"卡充值凭证\n");
                hzFormat.setHzScale(Printer.Format.HZ_SC1x1);
                hzFormat.setHzSize(Printer.Format.HZ_DOT24x24);
                hzFormat.setAscScale(Printer.Format.ASC_SC1x1);
                hzFormat.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.setPrintFormat(8707, 8);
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

    /**
     * Receives the outcome of each started job; exactly one of these methods is called per job.
     */
    public interface OnPrintResultListener {
        /**
         * The job finished with error code 0.
         */
        void onPrintSuccess();

        /**
         * The job finished with a non-zero error code.
         */
        void onPrintError();

        /**
         * The print service crashed or disconnected during the job.
         */
        void onPrintServerDisconnect();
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

                printer.setPrintFormat(8707, 10);
                printer.setFormat(hzFormat);
                printer.printMixText(hzFormat, "班次结账报表\n");
                hzFormat.setHzScale(Printer.Format.HZ_SC1x1);
                hzFormat.setHzSize(Printer.Format.HZ_DOT24x24);
                hzFormat.setAscScale(Printer.Format.ASC_SC1x1);
                hzFormat.setAscSize(Printer.Format.ASC_DOT24x12);
                printer.setPrintFormat(8707, 8);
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
                printer.setPrintFormat(8707, 8);
                printer.setFormat(format);
                printer.printMixText(format, "--------------------------------\n");
                printer.setPrintFormat(8707, 8);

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

}
