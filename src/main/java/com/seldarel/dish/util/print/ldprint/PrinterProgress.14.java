package com.seldarel.dish.util.print.ldprint;

import android.content.Context;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.landicorp.android.eptapi.device.Printer;
import com.landicorp.android.eptapi.exception.RequestException;
import com.seldarel.dish.entity.member.MemberPay;
import com.seldarel.dish.entity.member.MemberPayMx;
import com.seldarel.dish.util.ExceptionUtil;
import com.seldarel.dish.util.data.StringUtil;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Builds the sections of a member recharge receipt. Each section is its own Printer.Progress job,
 * and the jobs are meant to run in order: detail lines, then the totals, then the foot.
 */
public class PrinterProgress {

    private Printer printer = Printer.getInstance();
    private Context context;
    private Printer.Progress progress;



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
                    printer.setPrintFormat(8707, 8);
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

                printer.setPrintFormat(8707, 10);
                printer.setFormat(format);
                // A full-width separator line goes above the subtotal row.
                printer.printMixText(format,"--------------------------------\n");

                format.setHzScale(Printer.Format.HzScale.SC1x1);
                format.setHzSize(Printer.Format.HzSize.DOT24x24);
                format.setAscScale(Printer.Format.ASC_SC1x1);
                format.setAscSize(Printer.Format.ASC_DOT24x12);

                printer.setPrintFormat(8707, 8);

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

                printer.setPrintFormat(8707, 8);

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

    /**
     * Each job reports exactly one of these: success or error from onFinish, or disconnect from
     * onCrash.
     */
    public interface OnPrintResultListener{
        void onPrintError();
        void onPrintServerDisconnect();
        void onPrintSuccess();
    }
}
