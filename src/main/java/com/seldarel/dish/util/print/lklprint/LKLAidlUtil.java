/*
 * Formats restaurant receipts and shift reports as lists of PrintItemObj entries and sends them to
 * a printer reached through a bound AIDL service. One shared instance binds the service in
 * connectPrinterService, and the connection callback stores the AidlPrinter proxy. When that proxy
 * is absent, the print methods show a toast and return. Each bill method builds its lines inside
 * an anonymous list initializer, adding to the shared BigDecimal total fields as it walks the
 * items. It then queues the list with printText; the bills built from PrintData also get a footer
 * from sendPrintFootnoteData. Caught failures from remote calls, number parsing or missing data
 * end in handPrintException, which shows a toast through the stored application context.
 */
package com.seldarel.dish.util.print.lklprint;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.RemoteException;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.lkl.cloudpos.aidl.AidlDeviceService;
import com.lkl.cloudpos.aidl.printer.AidlPrinter;
import com.lkl.cloudpos.aidl.printer.AidlPrinterListener;
import com.lkl.cloudpos.aidl.printer.PrintItemObj;
import com.orhanobut.logger.Logger;
import com.seldarel.dish.R;
import com.seldarel.dish.entity.member.CardPlan;
import com.seldarel.dish.entity.order.MenuData;
import com.seldarel.dish.entity.print.PrintData;
import com.seldarel.dish.entity.print.PrintDetailData;
import com.seldarel.dish.entity.print.PrintPayOffData;
import com.seldarel.dish.entity.report.Category;
import com.seldarel.dish.entity.report.HandoverData;
import com.seldarel.dish.entity.report.HandoverPayOff;
import com.seldarel.dish.entity.report.MemberReport;
import com.seldarel.dish.entity.report.OnlineHandover;
import com.seldarel.dish.entity.report.Pay;
import com.seldarel.dish.entity.report.WXMember;
import com.seldarel.dish.takeout.entity.TOMenu;
import com.seldarel.dish.takeout.entity.TOOrder;
import com.seldarel.dish.takeout.entity.TOPayWay;
import com.seldarel.dish.util.ExceptionUtil;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.util.print.PrintUtil;
import com.seldarel.dish.widget.CustomToast;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 拉卡拉 android aidl 服务接口
 */
public class LKLAidlUtil {
    /**
     * Package and action placed on the one Intent that connectPrinterService both starts and
     * binds; changing either changes which service is reached.
     */
    private static final String SERVICE＿PACKAGE = "com.lklcloudpos.midservice";//AIDL服务
    private static final String SERVICE＿ACTION  = "lkl_cloudpos_mid_service";
    /**
     * Application context saved by connectPrinterService. handPrintException and most
     * not-connected toasts read it, so it must be set before any print failure can be reported.
     */
    private Context        context;
    /**
     * Remote printer proxy, set only in onServiceConnected and cleared on disconnect or by
     * disconnectPrinterService; null means no print job can be queued.
     */
    private AidlPrinter    printerDev    = null;

    /**
     * Eagerly created single instance; every caller shares printerDev, context and the running
     * totals below.
     */
    private static LKLAidlUtil lklAidlUtil = new LKLAidlUtil();
    /**
     * Completion flag for the three report methods. Their listeners set it to 1 on finish and 0 on
     * error, and each report returns whether it equals 1 at the moment its printText call has
     * returned.
     */
    private              int isPrintFinished = 0;

    /**
     * Running totals for one bill. They are fields because the anonymous list initializers add to
     * them while building lines. Each bill method resets the ones it uses before its item loop, so
     * a bill's figures cover only that bill as long as calls do not overlap.
     */
    private BigDecimal menuAmount           = BigDecimal.ZERO; //餐费
    private BigDecimal dsPerMealAmount      = BigDecimal.ZERO; //打折费用
    private BigDecimal dsNotPerMealAmount   = BigDecimal.ZERO; //无折扣费用
    /**
     * Sum of refunded item amounts. printOrderRefundBill resets it before each refund slip and
     * prints it as the subtotal when the order carries no cancelDetailAmount of its own.
     */
    private BigDecimal cancelDetailAmount   = BigDecimal.ZERO; //退菜金额总计

    /**
     * 绑定打印机服务
     */
    private ServiceConnection connService = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Losing the service drops the proxy, so isConnect turns false and the print methods
            // show the not-connected toast instead of calling a dead binder.
            printerDev = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Wraps the raw binder as the device service interface; the printer is a second binder
            // obtained from that service.
            AidlDeviceService sdkService = AidlDeviceService.Stub.asInterface(service);
            try {
                // getPrinter is a remote call and can throw RemoteException; on failure printerDev
                // keeps its previous value, which is null after a fresh bind.
                printerDev = AidlPrinter.Stub.asInterface(sdkService.getPrinter());
            } catch (RemoteException e) {
                ExceptionUtil.pST(e);
                // Uses the context saved just before binding, so the toast has a context even
                // though this callback runs asynchronously after connectPrinterService has
                // returned.
                CustomToast.showShortToastSafe(context, "打印服务绑定失败", R.layout.custom_view_custom_toast);
            }
        }
    };

    //打印浓度可选值
    private int[] darkness = {1536, 1280, 1024, 768, 512, 256, 0, 65535, 65279, 65023, 64767, 64511, 64255};

    /**
     * 得到拉卡拉打印机对象
     *
     * @return
     */
    public static LKLAidlUtil getInstance() {
        // Returns the one shared instance; connectPrinterService must have run on it before any
        // print call has an effect.
        return lklAidlUtil;
    }

    /**
     * Private, so getInstance is the only way to reach the shared state.
     */
    private LKLAidlUtil() {
    }

    /**
     * 连接拉卡拉打印机服务
     *
     * @param context
     */
    public void connectPrinterService(Context context) {
        // A null context makes the call a no-op: nothing is started or bound, and the saved
        // context stays as it was.
        if (context != null) {
            // Keeps the application context, which outlives any activity, because the singleton
            // and the asynchronous callbacks hold on to it.
            this.context = context.getApplicationContext();
            //新建Intent
            Intent intent = new Intent();
            //设置AIDL service的包名
            intent.setPackage(SERVICE＿PACKAGE);
            //设置AIDL service的Action
            intent.setAction(SERVICE＿ACTION);
            //启动完成后再进行bind
            context.getApplicationContext().startService(intent);
            //绑定服务
            boolean isBind = context.getApplicationContext().bindService(intent, connService, Context.BIND_AUTO_CREATE);
            // True here only means the bind request was accepted. printerDev is filled later in
            // onServiceConnected, so isConnect can still be false right after this returns.
            if (isBind) {
                Logger.d("拉卡拉服务启动成功");
            } else {
                Logger.e("拉卡拉服务启动失败");
            }
        }
    }

    /**
     * 断开拉卡拉打印机服务
     *
     * @param context
     */
    public void disconnectPrinterService(Context context) {
        // Unbinds only while a printer proxy is held; when printerDev is null, for example after
        // getPrinter failed, the call does nothing.
        if (printerDev != null) {
            context.getApplicationContext().unbindService(connService);
            printerDev = null;
        }
    }

    /**
     * 判断是否绑定打印服务
     *
     * @return
     */
    public boolean isConnect() {
        // True only between a successful onServiceConnected and a disconnect; a bind that is still
        // pending reports false.
        return printerDev != null ? true : false;
    }

    /**
     * 设置打印机打印浓度
     *
     * @param printGray 打印浓度
     */
    public void setPrintGray(int printGray) {
        try {
            // Precondition: the printer must be connected, because only RemoteException is caught
            // here. Check isConnect before calling.
            printerDev.setPrinterGray(printGray);
        } catch (RemoteException e) {
            handPrintException(e);
        }
    }

    /**
     * 打印条形码
     *
     * @param barCodeStr
     */
    public void printBarCode(String barCodeStr) {
        try {
            if (printerDev != null) {
                // Queues a barcode with fixed layout arguments. Errors come back through
                // PrintStateChangeListener, whose onError shows the code in a toast.
                printerDev.printBarCode(-1, 162, 18, 65, barCodeStr, new PrintStateChangeListener());
            } else {
                handPrintException("打印机对象为空");
            }
        } catch (RemoteException e) {
            handPrintException(e);
        }
    }

    /**
     * 测试打印
     */
    public void printText() {
        try {
            if (printerDev != null) {
                //打印小票
                printerDev.printText(new ArrayList<PrintItemObj>() {{
                    // Test page built with the double-brace idiom: each add call appends one item.
                    // Later entries pass more PrintItemObj constructor arguments, and the text of
                    // each entry names what it tries.
                    add(new PrintItemObj("默认打印数据测试"));
                    add(new PrintItemObj("\n"));
                    add(new PrintItemObj("默认打印数据测试"));
                    add(new PrintItemObj("\t\t\t\t\t\t\t\t\t\t32"));
                    add(new PrintItemObj("--------------------------------"));
                    add(new PrintItemObj("默认打印数据测试"));
                    add(new PrintItemObj("打印数据字体放大", 8));
                    add(new PrintItemObj("打印数据字体放大", 16));
                    add(new PrintItemObj("打印数据字体放大", 24));
                    add(new PrintItemObj("打印数据加粗", 8, true));
                    add(new PrintItemObj("打印数据加粗", 16, true));
                    add(new PrintItemObj("打印数据加粗", 24, true));
                    add(new PrintItemObj("打印数据左对齐测试", 8, false, PrintItemObj.ALIGN.LEFT));
                    add(new PrintItemObj("打印数据居中对齐测试", 8, false, PrintItemObj.ALIGN.CENTER));
                    add(new PrintItemObj("打印数据右对齐测试", 8, false, PrintItemObj.ALIGN.RIGHT));
                    add(new PrintItemObj("打印数据下划线", 8, false, PrintItemObj.ALIGN.LEFT, true));
                    add(new PrintItemObj("打印数据不换行测试打印数据不换行测试打印数据不换行测试", 8, false, PrintItemObj.ALIGN.LEFT, false, true));
                    add(new PrintItemObj("打印数据行间距测试", 8, false, PrintItemObj.ALIGN.LEFT, false, true, 40));
                }}, new AidlPrinterListener.Stub() {

                    @Override
                    public void onPrintFinish() throws RemoteException {
                    }

                    @Override
                    public void onError(int arg0) throws RemoteException {
                        // A remote printer error appends its numeric code to the toast text;
                        // onPrintFinish is empty, so a finished job leaves no trace.
                        handPrintException("错误码为：" + arg0);
                    }
                });
            } else {
                handPrintException("打印机对象为空");
            }
        } catch (RemoteException e) {
            handPrintException(e);
        }
    }

    /**
     * 打印安卓点菜宝数据 打印账单
     * @param data      打印数据格式
     * @param isQuickPrint 是否快速点菜 true 快速点菜
     */
    public void printOrderDishBill(PrintData data, boolean isQuickPrint) {
        // Without a printer the method only shows a toast and returns; no list is built and no
        // footer is sent.
        if (printerDev == null) {
            CustomToast.showShortToastSafe(context, R.string.toast_2, R.layout.custom_view_custom_toast);
            return;
        }
        try {
            // The list is filled inside the initializer before printText runs. Any exception while
            // building it, such as a null hall, table or order or an unparsable number, aborts the
            // whole bill and skips the footer. The catch at the end reports it.
            printerDev.printText(new ArrayList<PrintItemObj>() {{
                // Quick orders get the consumption-slip title and the others the split-slip title,
                // both centered at size 16.
                if (isQuickPrint) {
                    add(new PrintItemObj("消费单", 16, false, PrintItemObj.ALIGN.CENTER));
                } else {
                    add(new PrintItemObj("消费分单", 16, false, PrintItemObj.ALIGN.CENTER));
                }
                //是追加加菜清单(二次打印 有加菜数据)
                boolean isSecondaryPrinting = data.isDishAdd || !EmptyUtils.isEmpty(data.order) && StringUtil.isStringNotZero(data.order.AddNum) || !EmptyUtils.isEmpty(data.order) && !EmptyUtils.isEmpty(data.order.detail) && !EmptyUtils.isEmpty(data.order.detail[0]);
                // Because && binds tighter than ||, isSecondaryPrinting is true when isDishAdd is
                // set, when order.AddNum passes isStringNotZero, or whenever the order has a first
                // detail row. The bracketed add-on header still appears only when one of the
                // AddNum values below passes that test, and never in quick mode.
                if (isSecondaryPrinting && !isQuickPrint) {
                    String orderNo = "";
                    // The order-level AddNum takes priority. The first detail row's AddNum is
                    // consulted only when the order's AddNum fails isStringNotZero.
                    if (StringUtil.isStringNotZero(data.order.AddNum)) { //判断帐单中是否有加菜单号
                        orderNo = data.order.AddNum;
                        add(new PrintItemObj(""));
                        add(new PrintItemObj("[追加" + orderNo + "]", 12, false, PrintItemObj.ALIGN.CENTER));
                    } else {
                        if (!EmptyUtils.isEmpty(data.order.detail) && !EmptyUtils.isEmpty(data.order.detail[0]) && StringUtil.isStringNotZero(data.order.detail[0].AddNum)) { //判断明细中是否有加菜单号
                            orderNo = data.order.detail[0].AddNum;
                            add(new PrintItemObj(""));
                            add(new PrintItemObj("[追加" + orderNo + "]", 12, false, PrintItemObj.ALIGN.CENTER));
                        }
                    }
                }
                //厅名 + 台号
                add(new PrintItemObj(""));
                // hall and table are dereferenced without checks; a null one throws here, and the
                // catch turns it into the print-error toast.
                add(new PrintItemObj("厅名:" + StringUtil.getValue(data.hall.hallName) + "\t\t\t" + "台名:" + StringUtil.getValue(data.table.TableName), 8));
                //帐单号 + 人数
                add(new PrintItemObj("帐单号:" + StringUtil.getValue(data.order.OrderID) + "\t\t\t" + "人数:" + StringUtil.getValue(data.order.PeopleNum), 8));
                //流水号
                if (!EmptyUtils.isEmpty(data.order.ORCD) && !data.order.ORCD.trim().isEmpty()) {
                    // The serial-number line prints only when ORCD has non-blank text, at size 16
                    // so it stands out from the size-8 header lines.
                    add(new PrintItemObj("流水号:" + StringUtil.getValue(data.order.ORCD), 16));
                }
                //点菜员 + 时间
                String lord = "";
                if (!EmptyUtils.isEmpty(data.order) && !EmptyUtils.isEmpty(data.order.detail) && !EmptyUtils.isEmpty(data.order.detail[0])) {
                    // The orderer shown is the PalmID of the first detail row only; with no detail
                    // rows, lord stays the empty string.
                    lord = data.order.detail[0].PalmID; //点菜员
                }
                add(new PrintItemObj("点菜员:" + StringUtil.getValue(lord) + "\t\t" + TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())), 8));
                //点菜器编号
                add(new PrintItemObj("点菜器编号:" + StringUtil.getValue(data.order.POSID), 8));
                //线
                add(new PrintItemObj("--------------------------------"));
                //菜名
                add(new PrintItemObj("菜名" + "\t\t\t\t\t\t\t\t" + "\t\t\t数量" + "\t\t\t\t\t\t\t" + "金额"));
                // Totals restart at zero for every bill. This slip uses only menuAmount, and only
                // in quick mode.
                menuAmount = BigDecimal.ZERO;         //清空餐费
                dsPerMealAmount = BigDecimal.ZERO;    //打折费用
                dsNotPerMealAmount = BigDecimal.ZERO; //无折扣费用
                if (!EmptyUtils.isEmpty(data.order) && !EmptyUtils.isEmpty(data.order.detail)) {
                    for (PrintDetailData printDetailData : data.order.detail) {
                        String quantity = printDetailData.Quantity; //点菜分单 菜品数据
                        // In quick mode, TOrderNum replaces Quantity when it has non-blank text.
                        // The zero test, the printed count and the computed amount all use the
                        // replaced value.
                        if (isQuickPrint && !StringUtil.getValue(printDetailData.TOrderNum).trim().isEmpty()) { //快速点餐
                            quantity = printDetailData.TOrderNum;
                        }
                        // A row whose quantity is null, empty or fails isStringNotZero is skipped
                        // entirely, including its note and its share of the quick-mode subtotal.
                        if (!EmptyUtils.isEmpty(printDetailData) && !EmptyUtils.isEmpty(quantity) && StringUtil.isStringNotZero(quantity)) { //菜品数量不等于0时，要打印小票
                            StringBuilder s = new StringBuilder(); //菜品基础信息
                            s.append(StringUtil.getValue(printDetailData.Menuname));
                            // Padding shrinks as the name grows so the quantity column lines up. A
                            // name of 2 characters gets 11 tabs, 3 gets 9, 4 gets 7, 5 gets 5, 6
                            // gets 3, 7 gets 2, and a 1-character name gets none.
                            int lengthMenuName = StringUtil.getValue(printDetailData.Menuname).length();
                            // 商品名称超出 7 个字时，换行显示数量；7 个字及以内，数量跟在菜名后面。
                            if (lengthMenuName > 7) {
                                // The builder restarts with 15 tabs after the long name is printed
                                // alone, so the quantity line begins in the quantity column.
                                add(new PrintItemObj(StringUtil.getValue(printDetailData.Menuname), 8));
                                s = new StringBuilder();
                                s.append("\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                            } else if (lengthMenuName > 6) {
                                s.append("\t\t");
                            } else if (lengthMenuName > 5) {
                                s.append("\t\t\t");
                            } else if (lengthMenuName > 4) {
                                s.append("\t\t\t\t\t");
                            } else if (lengthMenuName > 3) {
                                s.append("\t\t\t\t\t\t\t");
                            } else if (lengthMenuName > 2) {
                                s.append("\t\t\t\t\t\t\t\t\t");
                            } else if (lengthMenuName > 1) {
                                s.append("\t\t\t\t\t\t\t\t\t\t\t");
                            }
                            s.append(StringUtil.getValue(quantity)).append("*").append(StringUtil.getValue(printDetailData.Unit));
                            // count is the character length of quantity plus unit. "2" with "份"
                            // gives 2, so 6 tabs follow; "12" with "份" gives 3, so 4 tabs; 5 or
                            // more gives 2 tabs before the amount.
                            int count = StringUtil.getValue(quantity).length() + StringUtil.getValue(printDetailData.Unit).length(); // 数量和单位的长度
                            if (count >= 5) {
                                s.append("\t\t");
                            } else if (count >= 3) {
                                s.append("\t\t\t\t");
                            } else {
                                s.append("\t\t\t\t\t\t");
                            }
                            String amount = StringUtil.getValue(printDetailData.Amount);

                            if (isQuickPrint) { //快速点餐时
                                String price = StringUtil.getValue(printDetailData.Price);  //价格
                                if (price.isEmpty()) {
                                    price = "0";
                                }
                                // Quick mode recomputes the line amount as quantity times price,
                                // rounded half-up to 2 places: 3 × 12.5 prints 37.50. The result
                                // is added to menuAmount. A blank price counts as 0, while a
                                // non-numeric quantity or price throws NumberFormatException and
                                // aborts the bill.
                                amount = new BigDecimal(quantity).multiply(new BigDecimal(price)).setScale(2, RoundingMode.HALF_UP).toString();
                                menuAmount = menuAmount.add(new BigDecimal(amount));
                            }

                            s.append(StringUtil.getValue(amount));
                            add(new PrintItemObj(s.toString(), 8));

                            if (!EmptyUtils.isEmpty(printDetailData.Describe) && !printDetailData.Describe.trim().isEmpty()) { //有备注
                                add(new PrintItemObj(StringUtil.getValue(printDetailData.Describe), 8));
                            }
                        }
                    }

                    //是否汇总退菜数据
                    if (isQuickPrint && SPUtil.getSPBooleanData("QuickPrintRefund") && !EmptyUtils.isEmpty(data.order.cancelDetail)) {
                        // Cancelled items are listed only in quick print, and only when the
                        // "QuickPrintRefund" preference is on.
                        for (PrintDetailData printDetailData : data.order.cancelDetail) {
                            StringBuilder s = new StringBuilder(); //菜品基础信息
                            String quantity = printDetailData.Quantity; //退菜菜品数据
                            if (!EmptyUtils.isEmpty(printDetailData) && !EmptyUtils.isEmpty(quantity) && StringUtil.isStringNotZero(quantity)) { //菜品数量不等于0时，要打印小票
                                s.append(StringUtil.getValue(printDetailData.Menuname));
                                int lengthMenuName = StringUtil.getValue(printDetailData.Menuname).length();
                                // 商品名称超出 7 个字时，换行显示数量；7 个字及以内，数量跟在菜名后面。
                                if (lengthMenuName > 7) {
                                    add(new PrintItemObj(StringUtil.getValue(printDetailData.Menuname), 8));
                                    s = new StringBuilder();
                                    s.append("\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                                } else if (lengthMenuName > 6) {
                                    s.append("\t\t");
                                } else if (lengthMenuName > 5) {
                                    s.append("\t\t\t");
                                } else if (lengthMenuName > 4) {
                                    s.append("\t\t\t\t\t");
                                } else if (lengthMenuName > 3) {
                                    s.append("\t\t\t\t\t\t\t");
                                } else if (lengthMenuName > 2) {
                                    s.append("\t\t\t\t\t\t\t\t\t");
                                } else if (lengthMenuName > 1) {
                                    s.append("\t\t\t\t\t\t\t\t\t\t\t");
                                }
                                s.append(StringUtil.getValue(quantity)).append("*").append(StringUtil.getValue(printDetailData.Unit));
                                int count = StringUtil.getValue(quantity).length() + StringUtil.getValue(printDetailData.Unit).length(); // 数量和单位的长度
                                if (count >= 5) {
                                    s.append("\t\t");
                                } else if (count >= 3) {
                                    s.append("\t\t\t\t");
                                } else {
                                    s.append("\t\t\t\t\t\t");
                                }
                                String amount = StringUtil.getValue(printDetailData.Amount);
                                if (amount.isEmpty()) {
                                    amount = "0";
                                }
                                // A refunded line uses its stored Amount, with blank treated as 0,
                                // and adds it to menuAmount. The quick subtotal therefore includes
                                // these lines with whatever sign Amount carries.
                                menuAmount = menuAmount.add(new BigDecimal(amount)); //总价 加 退菜的菜品费用
                                s.append(StringUtil.getValue(amount));
                                add(new PrintItemObj(s.toString(), 8));
                                if (!EmptyUtils.isEmpty(printDetailData.Describe) && !printDetailData.Describe.trim().isEmpty()) { //有备注
                                    add(new PrintItemObj(StringUtil.getValue(printDetailData.Describe), 8));
                                }
                            }
                        }
                    }
                }
                add(new PrintItemObj("--------------------------------"));
                // Quick mode prints the accumulated menuAmount through getDecimalStrValue. The
                // ordinary slip prints order.Amount as supplied and ignores the per-line figures.
                StringBuilder s = new StringBuilder("小计" + "\t\t\t\t\t\t\t\t\t\t\t");
                if (isQuickPrint) {
                    s.append(StringUtil.getDecimalStrValue(menuAmount));
                } else {
                    s.append(StringUtil.getValue(data.order.Amount));
                }
                add(new PrintItemObj(s.toString(), 16));
                // The order-wide note prints only when Describe has non-blank text.
                if (!EmptyUtils.isEmpty(data.order) && !EmptyUtils.isEmpty(data.order.Describe) && !data.order.Describe.trim().isEmpty()) { //有总注
                    add(new PrintItemObj("总注:" + StringUtil.getValue(data.order.Describe), 8));
                }
            }}, new AidlPrinterListener.Stub() {
                @Override
                public void onPrintFinish() throws RemoteException {

                }

                @Override
                public void onError(int arg0) throws RemoteException {
                    handPrintException("错误码为：" + arg0);
                }
            });
            //发送打印机尾部数据
            sendPrintFootnoteData(data);
        } catch (Exception e) {
            // Catches Exception rather than only RemoteException, so build-time failures and a
            // RemoteException from the footer call end in the same toast. A footer failure happens
            // after the main text has already been queued.
            handPrintException(e);
        }
    }

    /**
     * 打印外卖收银账单
     *
     * @param toOrder         帐单信息
     * @param isCashierCustomer 打印餐厅or客户 true客户 false餐厅
     * @param isQuickPrint      是否快速收银 true 为快速收银
     * @param isShowRemindBill  未使用
     * @param addNum            加菜单号，不为0时只打印该加菜单的菜品
     */
    public void printTakeOutOrderCashierBill(TOOrder toOrder, boolean isCashierCustomer, boolean isQuickPrint, boolean isShowRemindBill, String addNum) {

        if (printerDev == null) {
            CustomToast.showShortToastSafe(context, R.string.toast_2, R.layout.custom_view_custom_toast);
            return;
        }
        //是否是结账单（财务（isCashierCustomer false），客户（isCashierCustomer true）） true为结账单 false为消费单
        boolean isPayOffBill = !EmptyUtils.isEmpty(toOrder) && !EmptyUtils.isEmpty(toOrder.isPayoff) && !StringUtil.getValue(toOrder.isPayoff).trim().isEmpty() && StringUtil.getValue(toOrder.isPayoff).equalsIgnoreCase("1") ? true : false;

        // isPayOffBill, computed above, is true only when isPayoff is exactly "1" ignoring case; a
        // blank, null or any other value prints a consumption slip.
        try {
            printerDev.printText(new ArrayList<PrintItemObj>() {{
                // A paid-off bill prints the finance title when isCashierCustomer is false. For
                // the customer copy it prints the pre-settlement title in quick mode and the
                // settlement title otherwise. Unpaid bills get the consumption title.
                if (isPayOffBill) {
                    if (!isCashierCustomer) {
                        add(new PrintItemObj("结账单(财务)", 16, false, PrintItemObj.ALIGN.CENTER));
                    } else {
                        if (isQuickPrint) { //快速收银时显示预结账单
                            add(new PrintItemObj("预结账单(客户)", 16, false, PrintItemObj.ALIGN.CENTER));
                        } else {
                            add(new PrintItemObj("结账单(客户)", 16, false, PrintItemObj.ALIGN.CENTER));
                        }
                    }
                } else {
                    add(new PrintItemObj("消费单", 16, false, PrintItemObj.ALIGN.CENTER));
                }
                // Two empty items leave blank lines above the large banner. The banner and the
                // small line below it each call getOrderChannel with islive and show the daily
                // number daysn.
                add(new PrintItemObj(""));
                add(new PrintItemObj(""));

                //订单来源+每日序号
                add(new PrintItemObj("===#" + StringUtil.getValue(toOrder.daysn) + "\t" + getOrderChannel(toOrder.islive) + "===", 16, false, PrintItemObj.ALIGN.CENTER));

                //[订单来源]#每日序号
                add(new PrintItemObj("[" + getOrderChannel(toOrder.islive) + "]#" + StringUtil.getValue(toOrder.daysn), 8));

                //订单号
                add(new PrintItemObj("订单号:" + StringUtil.getValue(toOrder.orderId), 8));

                //配送
                add(new PrintItemObj("配送:" + (StringUtil.isStringZero(StringUtil.getValue(toOrder.wmget)) ? "门店配送" : "门店自提"), 8));

                //配送费
                add(new PrintItemObj("配送费:" + StringUtil.getValue(toOrder.deliverFee), 8));

                //到店时间 (预订时间外卖差异化处理)
                String time = "立即送出";
                // The time defaults to the immediate-dispatch text and is replaced by delayTime
                // when that has non-blank text.
                if (!StringUtil.getValue(toOrder.delayTime).trim().isEmpty()) {
                    time = StringUtil.getValue(toOrder.delayTime);
                }
                // wmget decides both the delivery line above and this label. When isStringZero
                // holds, the store-delivery wording and the booking-time label are used; otherwise
                // the pickup wording and the arrival-time label.
                add(new PrintItemObj((StringUtil.isStringZero(StringUtil.getValue(toOrder.wmget)) ? "预定时间:" : "到店时间") + time, 16));

                //姓名
                if (!StringUtil.getValue(toOrder.wmname).trim().isEmpty()) {
                    add(new PrintItemObj("姓名:" + StringUtil.getValue(toOrder.wmname), 8));
                }

                //电话
                if (!StringUtil.getValue(toOrder.phone).trim().isEmpty()) {
                    add(new PrintItemObj("电话:" + StringUtil.getValue(toOrder.phone), 8));
                }

                //地址
                if (!StringUtil.getValue(toOrder.addr).trim().isEmpty()) {
                    add(new PrintItemObj("地址:" + StringUtil.getValue(toOrder.addr), 8));
                }

                //总注
                if (!StringUtil.getValue(toOrder.odbaObgd).trim().isEmpty()) {
                    add(new PrintItemObj("总注:" + StringUtil.getValue(toOrder.odbaObgd), 16));
                }

                //虚线
                add(new PrintItemObj("--------------------------------"));

                //人数
                String peopleNum = "-";
                // A missing peopleNum prints as "-" rather than as empty.
                if (!EmptyUtils.isEmpty(toOrder.peopleNum)) {
                    peopleNum = toOrder.peopleNum;
                }
                add(new PrintItemObj("人数:" + StringUtil.getValue(peopleNum) + "\t\t\t" + TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())), 8));

                //收银员
                String palmId = "";
                // Both the cashier and the orderer are taken from palmId, so the two columns of
                // the next line show the same value. That value is reused as memberName in the
                // discount lines.
                if (!EmptyUtils.isEmpty(toOrder.palmId)) {
                    palmId = toOrder.palmId;
                }
                //点菜员
                String waiterId = "";
                if (!EmptyUtils.isEmpty(toOrder.palmId)) {
                    waiterId = toOrder.palmId;
                }
                add(new PrintItemObj("收银员:" + StringUtil.getValue(palmId) + "\t\t\t点菜员:" + StringUtil.getValue(waiterId), 8));

                //虚线
                add(new PrintItemObj("--------------------------------"));

                //菜名
                add(new PrintItemObj("菜名" + "\t\t\t\t\t\t\t" + "数量" + "\t\t\t单价" + "\t\t\t金额"));

                menuAmount = BigDecimal.ZERO;         //清空餐费
                dsPerMealAmount = BigDecimal.ZERO;    //打折费用
                dsNotPerMealAmount = BigDecimal.ZERO; //无折扣费用

                //菜品列表
                if (!EmptyUtils.isEmpty(toOrder) && !EmptyUtils.isEmpty(toOrder.info)) {
                    for (TOMenu menu : toOrder.info) {
                        // A non-zero addNum limits the list to items of that add-on order. Skipped
                        // items add nothing to any total, so the fee and total lines cover only
                        // the printed items. A null menu is not filtered here but fails the next
                        // check.
                        if (StringUtil.isStringNotZero(addNum) && !EmptyUtils.isEmpty(menu)) { //加菜单号不为0时，只打印该加菜单的菜品
                            if (!StringUtil.getValue(addNum).equals(StringUtil.getValue(menu.addNum))) {
                                continue;
                            }
                        }

                        StringBuilder s = new StringBuilder(); //菜品基础信息
                        // The quantity must parse as a number above 0. "0" or "-1" skips the item,
                        // while text that is not a number throws and aborts the whole bill.
                        if (!EmptyUtils.isEmpty(menu) && !EmptyUtils.isEmpty(menu.num) && !menu.num.isEmpty() && Double.parseDouble(menu.num) > 0) {
                            boolean isMarkPerCap = false; //是否标识%号
                            String discount = "";

                            // An item counts as discounted when getDecimalValue of the trimmed
                            // discount does not compare equal to 1; compareTo ignores scale, so
                            // "0.9" is marked and "1.00" is not. Marked items get a "%" prefix,
                            // and their amount goes to dsPerMealAmount instead of
                            // dsNotPerMealAmount.
                            if (!EmptyUtils.isEmpty(menu.discount) && !menu.discount.trim().isEmpty() && StringUtil.getDecimalValue(menu.discount.trim()).compareTo(BigDecimal.ONE) != 0) { //有折扣的菜品
                                discount = "%";
                                isMarkPerCap = true;
                            }

                            s.append(discount).append(StringUtil.getValue(menu.name));
                            // The tested length excludes the "%" prefix. Names of 2, 3, 4 or 5
                            // characters get 8, 7, 6 or 4 tabs. Longer names print alone with
                            // their prefix, and the next line starts at 11 tabs.
                            int lengthMenuName = StringUtil.getValue(menu.name).length();
                            // 商品名称超出 5 个字时，换行显示数量
                            if (lengthMenuName > 5) {
                                add(new PrintItemObj(s.toString(), 8));
                                s = new StringBuilder();
                                s.append("\t\t\t\t\t\t\t\t\t\t\t");
                            } else if (lengthMenuName > 4) {
                                s.append("\t\t\t\t");
                            } else if (lengthMenuName > 3) {
                                s.append("\t\t\t\t\t\t");
                            } else if (lengthMenuName > 2) {
                                s.append("\t\t\t\t\t\t\t");
                            } else if (lengthMenuName > 1) {
                                s.append("\t\t\t\t\t\t\t\t");
                            }
                            s.append(StringUtil.getValue(menu.num)).append("*").append(StringUtil.getValue(menu.unit));
                            int count = StringUtil.getValue(menu.num).length() + StringUtil.getValue(menu.unit).length(); // 数量和单位的长度
                            // Padding after quantity and unit: 5 or more characters get 1 tab, 4
                            // get 2, 3 get 3, and fewer get 4.
                            if (count >= 6) {
                                s.append("\t");
                            } else if (count >= 5) {
                                s.append("\t");
                            } else if (count >= 4) {
                                s.append("\t\t");
                            } else if (count >= 3) {
                                s.append("\t\t\t");
                            } else {
                                s.append("\t\t\t\t");
                            }
                            s.append(StringUtil.getValue(menu.price));
                            // Price padding uses the combined width. Price "28.00" with "2" and
                            // "份" gives 5 + 2 = 7, below 8, so with count 2 it gets 4 tabs;
                            // "128.00" reaches 8 and gets a single tab.
                            if (StringUtil.getValue(menu.price).length() + count >= 8) {
                                s.append("\t");
                            } else if (count >= 5) {
                                s.append("\t\t");
                            } else if (count >= 4) {
                                s.append("\t\t");
                            } else if (count >= 3) {
                                s.append("\t\t\t");
                            } else {
                                s.append("\t\t\t\t");
                            }
                            String amount = StringUtil.getValue(menu.amount);
                            if (amount.isEmpty()) {
                                amount = "0";
                            }
                            // A blank amount counts as 0. A non-numeric amount throws here before
                            // its line is added, aborting the bill.
                            menuAmount = menuAmount.add(new BigDecimal(amount)); //总价

                            if (isMarkPerCap) { //是否标识%号
                                dsPerMealAmount = dsPerMealAmount.add(new BigDecimal(amount)); //有折扣费用
                            } else {
                                dsNotPerMealAmount = dsNotPerMealAmount.add(new BigDecimal(amount)); //无打折费用
                            }

                            s.append(amount);
                            add(new PrintItemObj(s.toString(), 8));
                        }
                    }
                }

                //末行
                add(new PrintItemObj("--------------------------------"));
                // The fee block splits menuAmount into its unmarked and %-marked parts. The two
                // sub-lines add up to the fee line because every counted item went into exactly
                // one of them.
                add(new PrintItemObj("1.餐费:" + "\t\t\t\t\t\t\t\t\t\t\t" + StringUtil.getDecimalStrValue(menuAmount), 16));
                add(new PrintItemObj("\t\t\t非标示类费用:" + StringUtil.getDecimalStrValue(dsNotPerMealAmount), 8));
                add(new PrintItemObj("\t\t\t标示%号类费用:" + StringUtil.getDecimalStrValue(dsPerMealAmount), 8));
                add(new PrintItemObj("2.优惠", 8));

                StringBuilder s = new StringBuilder();
                if (!EmptyUtils.isEmpty(toOrder)) {
                    // memberName is the palmId chosen above, printed in brackets on both the
                    // discount line and the rounding line.
                    String memberName = palmId; //使用帐单点菜员当会员名
                    // The discount line appears only when dsAmount is numerically non-zero, and
                    // the percentage only when discount is not 1.0. Example: discount "0.8"
                    // becomes 80.0, formatted by doubleFormat with 0 places and followed by "%",
                    // then "-" and the dsAmount text.
                    if (!EmptyUtils.isEmpty(toOrder.dsAmount) && !toOrder.dsAmount.isEmpty() && Double.parseDouble(toOrder.dsAmount) != 0) {
                        s.append("折扣:(").append(StringUtil.getValue(memberName)).append(")\t\t\t\t\t\t\t\t\t").append("\t");
                        if (!EmptyUtils.isEmpty(toOrder.discount) && !toOrder.discount.isEmpty() && Double.parseDouble(toOrder.discount) != 1.0) { //正常折扣处理
                            double discount = Double.parseDouble(toOrder.discount) * 100;
                            s.append(StringUtil.doubleFormat(discount, 0)).append("%");
                        }
                        s.append("-").append(StringUtil.getValue(toOrder.dsAmount));
                        add(new PrintItemObj(s.toString(), 8));
                        s = new StringBuilder();
                    }

                    if (!EmptyUtils.isEmpty(toOrder.directDsAmount) && !toOrder.directDsAmount.isEmpty() && Double.parseDouble(toOrder.directDsAmount) != 0) {
                        // A non-zero rounding amount prints when it is positive, and when it is
                        // negative only if the PrintMinusDirectDsAmount preference is on.
                        if (Double.parseDouble(toOrder.directDsAmount) > 0 || SPUtil.getSPBooleanData("PrintMinusDirectDsAmount")) { //是否打印负数去零
                            s.append("去零:(").append(StringUtil.getValue(memberName)).append(")\t\t\t\t\t\t\t\t\t").append("\t");
                            s.append(StringUtil.getValue(toOrder.directDsAmount));
                            add(new PrintItemObj(s.toString(), 8));
                            s = new StringBuilder();
                        }
                    }
                }
                //末行
                add(new PrintItemObj("--------------------------------"));
                // The total line prints the same menuAmount as the fee line; the discount and
                // rounding lines above do not change it.
                add(new PrintItemObj("总计" + "\t\t\t\t\t\t\t\t\t\t\t" + StringUtil.getDecimalStrValue(menuAmount), 16));
                add(new PrintItemObj("--------------------------------"));
                // Settlement details print only on the finance copy of a paid-off bill. Each
                // non-null payWayVOS entry gives one line. Only when that list is null or empty
                // does the single payWay and factAmount pair print instead.
                if (!isCashierCustomer && isPayOffBill) { // 账单走一次结账后，财务才能可以打印结账明细
                    add(new PrintItemObj("结算明细", 8));
                    //结算明细
                    if (!EmptyUtils.isEmpty(toOrder) && !EmptyUtils.isEmpty(toOrder.payWayVOS)) {
                        for (TOPayWay toPayWay : toOrder.payWayVOS) {
                            if (!EmptyUtils.isEmpty(toPayWay)) {
                                s.append("[明细]").append(StringUtil.getValue(toPayWay.payName)).append("\t\t\t").append(StringUtil.getValue(toPayWay.amount));
                                add(new PrintItemObj(s.toString(), 8));
                                s = new StringBuilder();
                            }
                        }
                    } else if (!EmptyUtils.isEmpty(StringUtil.getValue(toOrder.payWay))) {
                        s.append("[明细]").append(StringUtil.getValue(toOrder.payWay)).append("\t\t\t").append(StringUtil.getValue(toOrder.factAmount));
                        add(new PrintItemObj(s.toString(), 8));
                    }
                    //末行
                    add(new PrintItemObj("--------------------------------"));
                    add(new PrintItemObj("实收" + "\t\t\t\t\t\t\t\t\t\t\t" + StringUtil.getValue(toOrder.factAmount), 16));
                    add(new PrintItemObj("--------------------------------"));
                    //换行容错
                    add(new PrintItemObj("\n"));
                }
            }}, new AidlPrinterListener.Stub() {
                @Override
                public void onPrintFinish() throws RemoteException {

                }

                @Override
                public void onError(int arg0) throws RemoteException {
                    handPrintException("错误码为：" + arg0);
                }
            });

            //门店二维码信息
            String imageURL = SPUtil.getSPData("ShopQRCode");
            // The QR content and its caption come from stored preferences; the caption is read
            // even when no QR ends up printed.
            String decText = SPUtil.getSPData("ShopQRDesc");
            //生成二维码
            Bitmap qrImg = PrintUtil.createQRImage(imageURL, 300, 300);

            // When createQRImage yields no bitmap, neither the image nor its caption prints.
            // Otherwise both are queued as separate jobs after the bill text, with the same 300 by
            // 300 size that was used to create the image.
            if (!EmptyUtils.isEmpty(qrImg)) {
                //打印二维码
                printerDev.printBmp(0, 300, 300, qrImg, new AidlPrinterListener.Stub() {
                    @Override
                    public void onError(int arg0) throws RemoteException {
                        handPrintException("错误码为：" + arg0);
                    }

                    @Override
                    public void onPrintFinish() throws RemoteException {

                    }
                });

                //打印文字描述
                printerDev.printText(new ArrayList<PrintItemObj>() {{
                    // The caption is centered at size 8 and followed by three line feeds as a
                    // separate item.
                    add(new PrintItemObj(decText, 8, false, PrintItemObj.ALIGN.CENTER));
                    add(new PrintItemObj("\n\n\n"));
                }}, new AidlPrinterListener.Stub() {

                    @Override
                    public void onPrintFinish() throws RemoteException {
                    }

                    @Override
                    public void onError(int arg0) throws RemoteException {
                        handPrintException("错误码为：" + arg0);
                    }
                });
            }
        } catch (Exception e) {
            // Covers the bill text, the QR bitmap and the caption alike; an exception from the QR
            // part arrives after the bill text has already been queued.
            handPrintException(e);
        }
    }

    /**
     * 外卖平台渠道编码
     *
     * @param code
     * @return
     */
    private String getOrderChannel(String code) {
        // Maps the islive code to a channel label. Codes "0" to "4", "6" and "7" have their own
        // labels. Any other code, including "5", falls to the default, which is also the starting
        // value.
        String orderChannel = "自营外卖";
        // Switching on a null String throws NullPointerException. The callers run this inside the
        // list initializer, so the whole bill is abandoned and reported as a print error.
        switch (code) {
            case "0":
                orderChannel = "收银订单";
                break;
            case "1":
                orderChannel = "扫码点餐";
                break;
            case "2":
                orderChannel = "美团外卖";
                break;
            case "3":
                orderChannel = "饿了么外卖";
                break;
            case "4":
                orderChannel = "金康外卖";
                break;
            case "6":
              orderChannel = "快速收银";
                break;
            case "7":
                orderChannel = "金小二云版";
                break;
            default:
                orderChannel = "自营外卖";
                break;
        }
        return orderChannel;
    }

    /**
     * 打印收银账单
     * @param data    打印数据格式
     * @param isQuickPrint 是否快速收银 true 为快速收银
     */
    public void printOrderCashierBill(PrintData data, boolean isQuickPrint) {
        // Same flow as the dish bill: guard, build inside the initializer, queue, then the footer.
        // isCashierCustomer on the data selects the customer or the finance copy.
        if (printerDev == null) {
            CustomToast.showShortToastSafe(context, R.string.toast_2, R.layout.custom_view_custom_toast);
            return;
        }

        try {
            printerDev.printText(new ArrayList<PrintItemObj>() {{
                // Customer copies are titled pre-settlement in quick mode and settlement
                // otherwise; the finance copy always gets the finance title.
                if (data.isCashierCustomer) {
                    if (isQuickPrint) { //快速收银时显示预结账单
                        add(new PrintItemObj("预结账单(客户)", 16, false, PrintItemObj.ALIGN.CENTER));
                    } else {
                        add(new PrintItemObj("结账单(客户)", 16, false, PrintItemObj.ALIGN.CENTER));
                    }
                } else {
                    add(new PrintItemObj("结账单(财务)", 16, false, PrintItemObj.ALIGN.CENTER));
                }

                add(new PrintItemObj(""));
                add(new PrintItemObj(""));

                //厅名 + 台号
                add(new PrintItemObj("厅名:" + StringUtil.getValue(data.hall.hallName) + "\t\t\t" + "台名:" + StringUtil.getValue(data.table.TableName), 8));
                //帐单号 + 人数
                add(new PrintItemObj("帐单号:" + StringUtil.getValue(data.order.OrderID) + "\t\t\t" + "人数:" + StringUtil.getValue(data.order.PeopleNum), 8));
                //流水号
                if (!EmptyUtils.isEmpty(data.order.ORCD) && !data.order.ORCD.trim().isEmpty()) {
                    add(new PrintItemObj("流水号:" + StringUtil.getValue(data.order.ORCD), 16));
                }
                //点菜员 + 时间
                String lord = "";
                if (!EmptyUtils.isEmpty(data.order) && !EmptyUtils.isEmpty(data.order.detail) && !EmptyUtils.isEmpty(data.order.detail[0])) {
                    lord = data.order.detail[0].PalmID;
                }
                add(new PrintItemObj("点菜员:" + StringUtil.getValue(lord) + "\t\t" + TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())), 8));
                //收银员 + 服务员
                String orderUserName = "";
                // Cashier and waiter come from the order's UserName and Waiter fields and print
                // empty when missing.
                if (!EmptyUtils.isEmpty(data.order) && !EmptyUtils.isEmpty(data.order.UserName)) {
                    orderUserName = data.order.UserName;
                }
                String orderWaiter = "";
                if (!EmptyUtils.isEmpty(data.order) && !EmptyUtils.isEmpty(data.order.Waiter)) {
                    orderWaiter = data.order.Waiter;
                }
                add(new PrintItemObj("收银员:" + StringUtil.getValue(orderUserName) + "\t\t\t" + "服务员:" + StringUtil.getValue(orderWaiter), 8));
                //虚线
                add(new PrintItemObj("--------------------------------"));
                //菜名
                add(new PrintItemObj("菜名" + "\t\t\t\t\t\t\t" + "数量" + "\t\t\t单价" + "\t\t\t金额"));

                menuAmount = BigDecimal.ZERO;         //清空餐费
                dsPerMealAmount = BigDecimal.ZERO;    //打折费用
                dsNotPerMealAmount = BigDecimal.ZERO; //无折扣费用

                //菜品列表
                if (!EmptyUtils.isEmpty(data.order) && !EmptyUtils.isEmpty(data.order.detail)) {
                    for (PrintDetailData printDetailData : data.order.detail) {
                        StringBuilder s = new StringBuilder(); //菜品基础信息
                        // Quantity must parse as a positive number. A zero or negative quantity
                        // skips the row, and non-numeric text throws and aborts the bill.
                        if (!EmptyUtils.isEmpty(printDetailData) && !EmptyUtils.isEmpty(printDetailData.Quantity) && !printDetailData.Quantity.isEmpty() && Double.parseDouble(printDetailData.Quantity) > 0) {
                            boolean isMarkPerCap = false; //是否标识%号
                            String discount = "";
                            // Here the discount mark comes from newIsDiscount. Any non-blank value
                            // that parses as non-zero marks the row: "1" marks it and "0" does
                            // not.
                            if (!EmptyUtils.isEmpty(printDetailData.newIsDiscount) && !printDetailData.newIsDiscount.trim().isEmpty() && Double.parseDouble(printDetailData.newIsDiscount.trim()) != 0) { //有折扣的菜品
                                discount = "%";
                                isMarkPerCap = true;
                            }
                            s.append(discount).append(StringUtil.getValue(printDetailData.Menuname));
                            // Same column rules as the takeout bill. Names of 2 to 5 characters
                            // get 8, 7, 6 or 4 tabs; longer names go on their own line, and the
                            // quantity line then starts at 11 tabs.
                            int lengthMenuName = StringUtil.getValue(printDetailData.Menuname).length();
                            // 商品名称超出 5 个字时，换行显示数量
                            if (lengthMenuName > 5) {
                                add(new PrintItemObj(s.toString(), 8));
                                s = new StringBuilder();
                                s.append("\t\t\t\t\t\t\t\t\t\t\t");
                            } else if (lengthMenuName > 4) {
                                s.append("\t\t\t\t");
                            } else if (lengthMenuName > 3) {
                                s.append("\t\t\t\t\t\t");
                            } else if (lengthMenuName > 2) {
                                s.append("\t\t\t\t\t\t\t");
                            } else if (lengthMenuName > 1) {
                                s.append("\t\t\t\t\t\t\t\t");
                            }
                            s.append(StringUtil.getValue(printDetailData.Quantity)).append("*").append(StringUtil.getValue(printDetailData.Unit));
                            int count = StringUtil.getValue(printDetailData.Quantity).length() + StringUtil.getValue(printDetailData.Unit).length(); // 数量和单位的长度
                            if (count >= 6) {
                                s.append("\t");
                            } else if (count >= 5) {
                                s.append("\t");
                            } else if (count >= 4) {
                                s.append("\t\t");
                            } else if (count >= 3) {
                                s.append("\t\t\t");
                            } else {
                                s.append("\t\t\t\t");
                            }
                            s.append(StringUtil.getValue(printDetailData.Price));
                            // Price padding: a price length plus count of 8 or more gives one tab;
                            // otherwise the count thresholds pick 2, 3 or 4 tabs.
                            if (StringUtil.getValue(printDetailData.Price).length() + count >= 8) {
                                s.append("\t");
                            } else if (count >= 5) {
                                s.append("\t\t");
                            } else if (count >= 4) {
                                s.append("\t\t");
                            } else if (count >= 3) {
                                s.append("\t\t\t");
                            } else {
                                s.append("\t\t\t\t");
                            }
                            String amount = StringUtil.getValue(printDetailData.Amount); //总价
                            if (amount.isEmpty()) {
                                amount = "0";
                            }
                            // Every printed row adds its Amount to menuAmount and to exactly one
                            // of the marked or unmarked sums, so those two sums total the fee
                            // line.
                            menuAmount = menuAmount.add(new BigDecimal(amount)); //总价
                            if (isMarkPerCap) { //是否标识%号
                                dsPerMealAmount = dsPerMealAmount.add(new BigDecimal(amount)); //有折扣费用
                            } else {
                                dsNotPerMealAmount = dsNotPerMealAmount.add(new BigDecimal(amount)); //无打折费用
                            }
                            s.append(amount);
                            add(new PrintItemObj(s.toString(), 8));
                        }
                    }
                }

                //末行
                add(new PrintItemObj("--------------------------------"));
                add(new PrintItemObj("1.餐费:" + "\t\t\t\t\t\t\t\t\t\t\t" + StringUtil.getDecimalStrValue(menuAmount), 16));
                add(new PrintItemObj("\t\t\t非标示类费用:" + StringUtil.getDecimalStrValue(dsNotPerMealAmount), 8));
                add(new PrintItemObj("\t\t\t标示%号类费用:" + StringUtil.getDecimalStrValue(dsPerMealAmount), 8));
                add(new PrintItemObj("2.优惠", 8));

                StringBuilder s = new StringBuilder();
                if (!EmptyUtils.isEmpty(data) && !EmptyUtils.isEmpty(data.order)) {
                    // The discount owner in brackets is the order's UserName. The percentage is
                    // Discount × 100 and appears only when Discount is not 1.0; "0.8" gives 80.0
                    // before doubleFormat.
                    if (!EmptyUtils.isEmpty(data.order.dsamount) && !data.order.dsamount.isEmpty() && Double.parseDouble(data.order.dsamount) != 0) {
                        s.append("折扣:(").append(StringUtil.getValue(data.order.UserName)).append(")\t\t\t\t\t\t\t\t\t").append("\t");
                        if (!EmptyUtils.isEmpty(data.order.Discount) && !data.order.Discount.isEmpty() && Double.parseDouble(data.order.Discount) != 1.0) { //正常折扣处理
                            double discount = Double.parseDouble(data.order.Discount) * 100;
                            s.append(StringUtil.doubleFormat(discount, 0)).append("%");
                        }
                        s.append("-").append(StringUtil.getValue(data.order.dsamount));
                        add(new PrintItemObj(s.toString(), 8));
                        s = new StringBuilder();
                    }
                    if (!EmptyUtils.isEmpty(data.order.DirectDSAmount) && !data.order.DirectDSAmount.isEmpty() && Double.parseDouble(data.order.DirectDSAmount) != 0) {
                        // The rounding line prints with UserName when DirectDSAmount is positive,
                        // or when it is negative and the PrintMinusDirectDsAmount preference is
                        // on.
                        if (Double.parseDouble(data.order.DirectDSAmount) > 0 || SPUtil.getSPBooleanData("PrintMinusDirectDsAmount")) { //是否打印负数去零
                            s.append("去零:(").append(StringUtil.getValue(data.order.UserName)).append(")\t\t\t\t\t\t\t\t\t").append("\t");
                            s.append(StringUtil.getValue(data.order.DirectDSAmount));
                            add(new PrintItemObj(s.toString(), 8));
                        }
                    }
                }
                //末行
                add(new PrintItemObj("--------------------------------"));
                add(new PrintItemObj("总计" + "\t\t\t\t\t\t\t\t\t\t\t" + StringUtil.getDecimalStrValue(menuAmount), 16));
                add(new PrintItemObj("--------------------------------"));
                // Only the finance copy lists payments and the received amount; customer copies
                // end at the total.
                if (!data.isCashierCustomer) { // 财务联打印结算明细
                     add(new PrintItemObj("结算明细", 8));

                    //结算明细
                    if (!EmptyUtils.isEmpty(data) && !EmptyUtils.isEmpty(data.payOff)) {
                        for (PrintPayOffData printPayOffData : data.payOff) {
                            s = new StringBuilder();
                            if (!EmptyUtils.isEmpty(printPayOffData)) {
                                // Each payment line shows the payment way, the currency in
                                // brackets and the paid value. Change and balance lines follow
                                // only when their values parse as non-zero.
                                s.append("[明细]").append(StringUtil.getValue(printPayOffData.Payway)).append("\t\t\t(").append(StringUtil.getValue(printPayOffData.CurrencyName)).append(")").append("\t\t\t").append(StringUtil.getValue(printPayOffData.PayValue));
                                add(new PrintItemObj(s.toString(), 8));
                                s = new StringBuilder();
                                if (!EmptyUtils.isEmpty(printPayOffData.Change) && !printPayOffData.Change.isEmpty() && Double.parseDouble(printPayOffData.Change) != 0) {
                                    s.append("\t\t\t\t\t\t\t\t").append("找零").append("\t\t\t\t\t").append(StringUtil.getValue(printPayOffData.Change));
                                    add(new PrintItemObj(s.toString(), 8));
                                    s = new StringBuilder();
                                }
                                // Balance text that is not a number throws and aborts the slip,
                                // like every other parsed field in this method.
                                if (!EmptyUtils.isEmpty(printPayOffData.balance) && !printPayOffData.balance.isEmpty() && Double.parseDouble(printPayOffData.balance) != 0) {
                                    s.append("\t\t\t\t\t\t\t\t").append("卷多款").append("\t\t\t\t\t").append(StringUtil.getValue(printPayOffData.balance));
                                    add(new PrintItemObj(s.toString(), 8));
                                }
                            }
                        }
                    }
                    //末行
                    add(new PrintItemObj("--------------------------------"));
                    // FactAmount prints as supplied, not computed from the payment lines.
                    add(new PrintItemObj("实收" + "\t\t\t\t\t\t\t\t\t\t\t" + StringUtil.getValue(data.order.FactAmount), 16));
                    add(new PrintItemObj("--------------------------------"));
                }
            }}, new AidlPrinterListener.Stub() {
                @Override
                public void onPrintFinish() throws RemoteException {

                }

                @Override
                public void onError(int arg0) throws RemoteException {
                    handPrintException("错误码为：" + arg0);
                }
            });
            //发送打印机尾部数据
            sendPrintFootnoteData(data);
        } catch (Exception e) {
            handPrintException(e);
        }
    }

    /**
     * 打印快速收银单
     *
     * @param activity
     * @param tradeNo       交易流水号
     * @param referNumber   交易参考号
     * @param traceNumber   交易凭证号
     * @param userName      收银员
     * @param payment       实收金额
     * @param payOffs       明细数据
     */
    public void printOrderQuickCashierBill(Context activity, String tradeNo, String referNumber, String traceNumber, String userName, String payment, ArrayList<PrintPayOffData> payOffs) {
        // Here the not-connected toast uses the caller's context, but later errors still go
        // through handPrintException and the saved context.
        if (printerDev == null) {
            CustomToast.showShortToastSafe(activity, R.string.toast_2, R.layout.custom_view_custom_toast);
            return;
        }
        try {
            printerDev.printText(new ArrayList<PrintItemObj>() {{
                //快速收款
                add(new PrintItemObj("结账单(快速收银)", 16, false, PrintItemObj.ALIGN.CENTER));
                //添加换行符
                add(new PrintItemObj("", 8));
                //交易流水号
                add(new PrintItemObj("交易流水号:", 8));
                add(new PrintItemObj(StringUtil.getValue(tradeNo), 8));
                //交易参考号
                add(new PrintItemObj("交易参考号:", 8));
                add(new PrintItemObj(StringUtil.getValue(referNumber), 8));
                //交易凭证号
                add(new PrintItemObj("交易凭证号:", 8));
                add(new PrintItemObj(StringUtil.getValue(traceNumber), 8));
                //收银员
                add(new PrintItemObj("收银员:" + StringUtil.getValue(userName) + "\t\t" + TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())), 8));
                //线
                add(new PrintItemObj("--------------------------------"));

                // Payment lines come only from payOffs; a null or empty list prints the heading
                // with nothing under it.
                add(new PrintItemObj("结算明细"));
                if (!EmptyUtils.isEmpty(payOffs)) {
                    for (PrintPayOffData payOffData : payOffs) {
                        if (!EmptyUtils.isEmpty(payOffData)) {
                            //支付方式
                            String payWay = StringUtil.getValue(payOffData.Payway);
                            //货币名称
                            String CurrencyName = StringUtil.getValue(payOffData.CurrencyName);
                            //支付值
                            String payValue = StringUtil.getValue(payOffData.PayValue);
                            add(new PrintItemObj("[明细]" + payWay + "\t\t(" + CurrencyName + ")\t\t" + payValue, 8));
                            // Double.valueOf boxes the parsed number, and comparing it with 0
                            // unboxes it, so the test is numeric: "0.00" prints no change line
                            // while "5" does.
                            StringBuilder s = new StringBuilder();
                            //找零
                            if (!EmptyUtils.isEmpty(payOffData.Change) && !payOffData.Change.isEmpty() && Double.valueOf(payOffData.Change) != 0) {
                                s.append("\t\t\t\t\t\t\t\t").append("找零").append("\t\t\t\t").append(StringUtil.getValue(payOffData.Change));
                                add(new PrintItemObj(s.toString(), 8));
                                s = new StringBuilder();
                            }
                            //余额
                            if (!EmptyUtils.isEmpty(payOffData.balance) && !payOffData.balance.isEmpty() && Double.valueOf(payOffData.balance) != 0) {
                                s.append("\t\t\t\t\t\t\t\t").append("卷多款").append("\t\t\t\t").append(StringUtil.getValue(payOffData.balance));
                                add(new PrintItemObj(s.toString(), 8));
                            }
                        }
                    }
                }

                add(new PrintItemObj("--------------------------------"));
                // The received amount is the caller's payment text, not a sum of the payment lines
                // above.
                add(new PrintItemObj("实收" + "\t\t\t\t\t\t\t\t\t\t\t" + StringUtil.getValue(payment), 16));
                //换行容错
                add(new PrintItemObj("\n\n\n"));
            }}, new AidlPrinterListener.Stub() {
                @Override
                public void onPrintFinish() throws RemoteException {

                }

                @Override
                public void onError(int arg0) throws RemoteException {
                    handPrintException("错误码为：" + arg0);
                }
            });
        } catch (Exception e) {
            handPrintException(e);
        }
    }

    /**
     * 打印卡消费凭证
     *
     * @param activity
     * @param consumeMember 会员信息
     * @param shopRealityOf 收款员
     */
    public void printMemberPaymentTicket(Context activity, WXMember consumeMember, String shopRealityOf) {
        // consumeMember is read without a null check. A null member throws while the list is
        // built, so nothing prints and the print-error toast appears.
        if (printerDev == null) {
            CustomToast.showShortToastSafe(activity, R.string.toast_2, R.layout.custom_view_custom_toast);
            return;
        }
        try {
            printerDev.printText(new ArrayList<PrintItemObj>() {{
                //消费凭证
                add(new PrintItemObj("卡消费凭证", 16, false, PrintItemObj.ALIGN.CENTER));
                //添加换行符
                add(new PrintItemObj("", 8));
                //线
                add(new PrintItemObj("--------------------------------"));
                //会员卡号
                add(new PrintItemObj("会员卡号:", 8));
                // Each label and its value print on separate lines; getValueDefaultAcross supplies
                // the card number and name text.
                add(new PrintItemObj(StringUtil.getValueDefaultAcross(consumeMember.memberCode), 8));
                //会员姓名
                add(new PrintItemObj("会员姓名:", 8));
                add(new PrintItemObj(StringUtil.getValueDefaultAcross(consumeMember.memberName), 8));
                //扣前余额
                add(new PrintItemObj("扣前余额:", 8));
                // The pre-deduction balance prefers originalBalance and falls back to
                // originalBalnce. When both are blank, "-" prints, the same placeholder used for
                // every optional value below.
                if (!StringUtil.getValue(consumeMember.originalBalance).trim().isEmpty()) {
                    add(new PrintItemObj(StringUtil.getDecimalStrValue(consumeMember.originalBalance), 8));
                } else if (!StringUtil.getValue(consumeMember.originalBalnce).trim().isEmpty()) {
                    add(new PrintItemObj(StringUtil.getDecimalStrValue(consumeMember.originalBalnce), 8));
                } else {
                    add(new PrintItemObj("-", 8));
                }
                //本次消费
                add(new PrintItemObj("本次消费:", 8));
                if (!StringUtil.getValue(consumeMember.payAmount).trim().isEmpty()) {
                    add(new PrintItemObj(StringUtil.getDecimalStrValue(consumeMember.payAmount), 8));
                } else {
                    add(new PrintItemObj("-", 8));
                }
                //扣实收
                add(new PrintItemObj("扣实收:", 8));
                if (!StringUtil.getValue(consumeMember.xfPrinBalance).trim().isEmpty()) {
                    add(new PrintItemObj(StringUtil.getDecimalStrValue(consumeMember.xfPrinBalance), 8));
                } else {
                    add(new PrintItemObj("-", 8));
                }
                //扣赠送
                add(new PrintItemObj("扣赠送:", 8));
                if (!StringUtil.getValue(consumeMember.xfGiveBalance).trim().isEmpty()) {
                    add(new PrintItemObj(StringUtil.getDecimalStrValue(consumeMember.xfGiveBalance), 8));
                } else {
                    add(new PrintItemObj("-", 8));
                }
                //扣前积分
                add(new PrintItemObj("扣前积分:", 8));
                if (!StringUtil.getValue(consumeMember.originalIntegral).trim().isEmpty()) {
                    // The points figure goes through getValue, unlike the money figures, which go
                    // through getDecimalStrValue.
                    add(new PrintItemObj(StringUtil.getValue(consumeMember.originalIntegral), 8));
                } else {
                    add(new PrintItemObj("-", 8));
                }
                // A line feed separates the before-deduction block from the after-deduction block.
                add(new PrintItemObj("\n"));

                //扣后余额
                add(new PrintItemObj("扣后余额:", 8));
                // The after-deduction values follow the same rule: blank text prints "-", anything
                // else goes through getDecimalStrValue.
                if (!StringUtil.getValue(consumeMember.balance).trim().isEmpty()) {
                    add(new PrintItemObj(StringUtil.getDecimalStrValue(consumeMember.balance), 8));
                } else {
                    add(new PrintItemObj("-", 8));
                }
                //扣后实收
                add(new PrintItemObj("扣后实收:", 8));
                if (!StringUtil.getValue(consumeMember.storePrinBalance).trim().isEmpty()) {
                    add(new PrintItemObj(StringUtil.getDecimalStrValue(consumeMember.storePrinBalance), 8));
                } else {
                    add(new PrintItemObj("-", 8));
                }
                //扣后赠送
                add(new PrintItemObj("扣后赠送:", 8));
                if (!StringUtil.getValue(consumeMember.storeGiveBalance).trim().isEmpty()) {
                    add(new PrintItemObj(StringUtil.getDecimalStrValue(consumeMember.storeGiveBalance), 8));
                } else {
                    add(new PrintItemObj("-", 8));
                }
                //剩余积分
                add(new PrintItemObj("剩余积分:", 8));
                if (!StringUtil.getValue(consumeMember.integralBalance).trim().isEmpty()) {
                    add(new PrintItemObj(StringUtil.getDecimalStrValue(consumeMember.integralBalance), 8));
                } else {
                    add(new PrintItemObj("-", 8));
                }
                //线
                add(new PrintItemObj("--------------------------------"));
                //操作员
                add(new PrintItemObj("操作员:", 8));
                add(new PrintItemObj(StringUtil.getValueDefaultAcross(shopRealityOf), 8));
                //客户签名
                add(new PrintItemObj("客户签名:", 8));
                //换行容错
                add(new PrintItemObj("\n\n\n\n"));
            }}, new AidlPrinterListener.Stub() {
                @Override
                public void onPrintFinish() throws RemoteException {

                }

                @Override
                public void onError(int arg0) throws RemoteException {
                    handPrintException("错误码为：" + arg0);
                }
            });
        } catch (Exception e) {
            handPrintException(e);
        }
    }

    /**
     * 打印卡充值凭证
     *
     * @param activity
     * @param consumeMember 会员信息
     * @param cardPlan      充值方案
     * @param shopRealityOf 收款员
     */
    public void printMemberRechargeTicket(Context activity, WXMember consumeMember, CardPlan cardPlan, String shopRealityOf) {
        if (printerDev == null) {
            CustomToast.showShortToastSafe(activity, R.string.toast_2, R.layout.custom_view_custom_toast);
            return;
        }
        try {
            printerDev.printText(new ArrayList<PrintItemObj>() {{
                //充值凭证
                add(new PrintItemObj("卡充值凭证", 16, false, PrintItemObj.ALIGN.CENTER));
                //添加换行符
                add(new PrintItemObj("", 8));
                //线
                add(new PrintItemObj("--------------------------------"));
                //会员卡号
                add(new PrintItemObj("会员卡号:", 8));
                add(new PrintItemObj(StringUtil.getValueDefaultAcross(consumeMember.memberCode), 8));
                //会员姓名
                add(new PrintItemObj("会员姓名:", 8));
                add(new PrintItemObj(StringUtil.getValueDefaultAcross(consumeMember.memberName), 8));
                //充值方式
                add(new PrintItemObj("充值方式:", 8));
                // Plan values come from cardPlan and the resulting balances from consumeMember; a
                // null cardPlan or consumeMember throws while the list is built.
                if (!StringUtil.getValue(cardPlan.name).trim().isEmpty()) {
                    add(new PrintItemObj(StringUtil.getValue(cardPlan.name), 8));
                } else {
                    add(new PrintItemObj("-", 8));
                }
                //支付金额
                add(new PrintItemObj("支付金额:", 8));
                if (!StringUtil.getValue(cardPlan.payAmount).trim().isEmpty()) {
                    add(new PrintItemObj(StringUtil.getDecimalStrValue(cardPlan.payAmount), 8));
                } else {
                    add(new PrintItemObj("-", 8));
                }
                //赠送金额
                add(new PrintItemObj("赠送金额:", 8));
                if (!StringUtil.getValue(cardPlan.giveAmount).trim().isEmpty()) {
                    add(new PrintItemObj(StringUtil.getDecimalStrValue(cardPlan.giveAmount), 8));
                } else {
                    add(new PrintItemObj("-", 8));
                }
                //赠送积分
                add(new PrintItemObj("赠送积分:", 8));
                if (!StringUtil.getValue(cardPlan.giveInterge).trim().isEmpty()) {
                    // Bonus points go through getDecimalStrValue here, unlike the points line on
                    // the payment ticket.
                    add(new PrintItemObj(StringUtil.getDecimalStrValue(cardPlan.giveInterge), 8));
                } else {
                    add(new PrintItemObj("-", 8));
                }
                add(new PrintItemObj("\n"));
                //充后余额
                add(new PrintItemObj("充后余额:", 8));
                if (!StringUtil.getValue(consumeMember.balance).trim().isEmpty()) {
                    add(new PrintItemObj(StringUtil.getDecimalStrValue(consumeMember.balance), 8));
                } else {
                    add(new PrintItemObj("-", 8));
                }
                //充后实额
                add(new PrintItemObj("充后实额:", 8));
                if (!StringUtil.getValue(consumeMember.storePrinBalance).trim().isEmpty()) {
                    add(new PrintItemObj(StringUtil.getDecimalStrValue(consumeMember.storePrinBalance), 8));
                } else {
                    add(new PrintItemObj("-", 8));
                }
                //充后赠额
                add(new PrintItemObj("充后赠额:", 8));
                if (!StringUtil.getValue(consumeMember.storeGiveBalance).trim().isEmpty()) {
                    add(new PrintItemObj(StringUtil.getDecimalStrValue(consumeMember.storeGiveBalance), 8));
                } else {
                    add(new PrintItemObj("-", 8));
                }
                //剩余积分
                add(new PrintItemObj("剩余积分:", 8));
                if (!StringUtil.getValue(consumeMember.integralBalance).trim().isEmpty()) {
                    add(new PrintItemObj(StringUtil.getDecimalStrValue(consumeMember.integralBalance), 8));
                } else {
                    add(new PrintItemObj("-", 8));
                }
                //线
                add(new PrintItemObj("--------------------------------"));
                //操作员
                add(new PrintItemObj("操作员:", 8));
                add(new PrintItemObj(StringUtil.getValueDefaultAcross(shopRealityOf), 8));
                //客户签名
                add(new PrintItemObj("客户签名:", 8));
                //换行容错
                add(new PrintItemObj("\n\n\n\n"));
            }}, new AidlPrinterListener.Stub() {
                @Override
                public void onPrintFinish() throws RemoteException {

                }

                @Override
                public void onError(int arg0) throws RemoteException {
                    handPrintException("错误码为：" + arg0);
                }
            });
        } catch (Exception e) {
            handPrintException(e);
        }
    }

    /**
     * 打印账单退菜账单
     *
     * @param data        打印数据
     * @param refundRemark 退菜备注
     */
    public void printOrderRefundBill(PrintData data, String refundRemark) {
        if (printerDev == null) {
            CustomToast.showShortToastSafe(context, R.string.toast_2, R.layout.custom_view_custom_toast);
            return;
        }

        try {
            // Reset before printText so the refund sum covers only this slip's rows. It runs
            // outside the initializer but still inside the try.
            cancelDetailAmount = BigDecimal.ZERO; //退菜总计
            printerDev.printText(new ArrayList<PrintItemObj>() {{
                add(new PrintItemObj("********************", 8, false, PrintItemObj.ALIGN.CENTER));
                add(new PrintItemObj("********************", 8, false, PrintItemObj.ALIGN.CENTER));
                add(new PrintItemObj("退菜单", 16, false, PrintItemObj.ALIGN.CENTER));
                add(new PrintItemObj("[消费分单]", 16, false, PrintItemObj.ALIGN.CENTER));
                add(new PrintItemObj("", 8));
                //厅名 + 台号
                add(new PrintItemObj("厅名:" + StringUtil.getValue(data.hall.hallName) + "\t\t\t" + "台名:" + StringUtil.getValue(data.table.TableName), 8));
                //帐单号 + 人数
                add(new PrintItemObj("帐单号:" + StringUtil.getValue(data.order.OrderID) + "\t\t\t" + "人数:" + StringUtil.getValue(data.order.PeopleNum), 8));
                //流水号
                if (!EmptyUtils.isEmpty(data.order.ORCD) && !data.order.ORCD.trim().isEmpty()) {
                    add(new PrintItemObj("流水号:" + StringUtil.getValue(data.order.ORCD), 16));
                }
                //点菜员 + 时间
                String lord = "";
                if (!EmptyUtils.isEmpty(data.order) && !EmptyUtils.isEmpty(data.order.detail) && !EmptyUtils.isEmpty(data.order.detail[0])) {
                    lord = data.order.detail[0].PalmID; //点菜员
                }
                add(new PrintItemObj("点菜员:" + StringUtil.getValue(lord) + "\t\t" + TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())), 8));
                //点菜器编号
                add(new PrintItemObj("点菜器编号:" + StringUtil.getValue(data.order.POSID), 8));
                //线
                add(new PrintItemObj("--------------------------------"));
                //菜名
                add(new PrintItemObj("菜名" + "\t\t\t\t\t\t\t\t" + "\t\t\t数量" + "\t\t\t\t\t\t\t" + "金额"));

                if (!EmptyUtils.isEmpty(data.order) && !EmptyUtils.isEmpty(data.order.cancelDetail)) {
                    for (PrintDetailData printDetailData : data.order.cancelDetail) {
                        StringBuilder s = new StringBuilder(); //菜品基础信息
                        // A refund row prints only when its Quantity passes isStringNotZero; rows
                        // that fail add nothing to cancelDetailAmount.
                        if (!EmptyUtils.isEmpty(printDetailData) && !EmptyUtils.isEmpty(printDetailData.Quantity) && StringUtil.isStringNotZero(printDetailData.Quantity)) { //菜品数量不等于0时，要打印小票
                            String quantity = printDetailData.Quantity; //退菜菜品数据
                            s.append(StringUtil.getValue(printDetailData.Menuname));
                            // Refund slips fit one more character inline than the cash bills.
                            // Names of 2 to 6 characters get 11, 9, 7, 5 or 3 tabs; names over 6
                            // print alone, and the next line starts at 15 tabs.
                            int lengthMenuName = StringUtil.getValue(printDetailData.Menuname).length();
                            // 商品名称超出 6 个字时，换行显示数量
                            if (lengthMenuName > 6) {
                                add(new PrintItemObj(StringUtil.getValue(printDetailData.Menuname), 8));
                                s = new StringBuilder();
                                s.append("\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                            } else if (lengthMenuName > 5) {
                                s.append("\t\t\t");
                            } else if (lengthMenuName > 4) {
                                s.append("\t\t\t\t\t");
                            } else if (lengthMenuName > 3) {
                                s.append("\t\t\t\t\t\t\t");
                            } else if (lengthMenuName > 2) {
                                s.append("\t\t\t\t\t\t\t\t\t");
                            } else if (lengthMenuName > 1) {
                                s.append("\t\t\t\t\t\t\t\t\t\t\t");
                            }
                            s.append(StringUtil.getValue(quantity)).append("*").append(StringUtil.getValue(printDetailData.Unit));
                            int count = StringUtil.getValue(quantity).length() + StringUtil.getValue(printDetailData.Unit).length(); // 数量和单位的长度
                            if (count >= 5) {
                                s.append("\t\t");
                            } else if (count >= 3) {
                                s.append("\t\t\t\t");
                            } else {
                                s.append("\t\t\t\t\t\t");
                            }
                            String amount = StringUtil.getValue(printDetailData.Amount);
                            if (amount.isEmpty()) {
                                amount = "0";
                            }
                            //菜品金额
                            s.append(StringUtil.getValue(amount));
                            // A whitespace-only amount counts as 0.0 in the sum. Other non-numeric
                            // text throws and aborts the slip before this row is added.
                            cancelDetailAmount = cancelDetailAmount.add(new BigDecimal(StringUtil.getValue(amount).trim().isEmpty() ? "0.0" : StringUtil.getValue(amount)));
                            //退菜备注存在时，只打印一行退菜明细
                            if ((!EmptyUtils.isEmpty(refundRemark) && !refundRemark.isEmpty()) || EmptyUtils.isEmpty(printDetailData.Describe) || printDetailData.Describe.trim().isEmpty()) {
                                // When a refund reason is given, item notes are dropped so each
                                // row stays one line; without a reason, a non-blank Describe
                                // prints under its row.
                                add(new PrintItemObj(s.toString(), 8));
                            } else {
                                add(new PrintItemObj(s.toString(), 8));
                                //打印菜品备注
                                add(new PrintItemObj(StringUtil.getValue(printDetailData.Describe), 8));
                            }
                        }
                    }
                }

                //末行
                add(new PrintItemObj("--------------------------------"));
                StringBuilder s = new StringBuilder("小计" + "\t\t\t\t\t\t\t\t\t\t\t");
                //优先使用帐单中的退菜金额
                String amount;
                // The subtotal prefers the order's own cancelDetailAmount text and otherwise falls
                // back to the sum of the printed rows. Rows of 10 and 8.5 with no order value give
                // 18.5, passed through getDecimalStrValue.
                if (!StringUtil.getValue(data.order.cancelDetailAmount).trim().isEmpty()) {
                    amount = StringUtil.getValue(data.order.cancelDetailAmount);
                } else {
                    amount = StringUtil.getDecimalStrValue(cancelDetailAmount);
                }
                s.append(amount);
                add(new PrintItemObj(s.toString(), 16));
                //退菜备注存在时
                if (!EmptyUtils.isEmpty(refundRemark) && !refundRemark.isEmpty()) {
                    // The reason prints last, after the subtotal, and only when refundRemark is
                    // non-empty.
                    add(new PrintItemObj("退菜原因:" + StringUtil.getValue(refundRemark), 8));
                }
            }}, new AidlPrinterListener.Stub() {
                @Override
                public void onPrintFinish() throws RemoteException {

                }

                @Override
                public void onError(int arg0) throws RemoteException {
                    handPrintException("错误码为：" + arg0);
                }
            });
            //发送打印机尾部数据
            sendPrintFootnoteData(data);
        } catch (Exception e) {
            handPrintException(e);
        }
    }

    /**
     * 打印账单催菜账单
     *
     * @param data 打印数据
     */
    public void printOrderUrgeBill(PrintData data) {
        if (printerDev == null) {
            CustomToast.showShortToastSafe(context, R.string.toast_2, R.layout.custom_view_custom_toast);
            return;
        }

        try {
            printerDev.printText(new ArrayList<PrintItemObj>() {{
                // Urge slips show names and quantities only, with no amounts and no totals.
                add(new PrintItemObj("催菜单", 16, false, PrintItemObj.ALIGN.CENTER));
                add(new PrintItemObj("", 8));
                //厅名 + 台号
                add(new PrintItemObj("厅名:" + StringUtil.getValue(data.hall.hallName) + "台名:" + StringUtil.getValue(data.table.TableName), 8));
                //催菜时间
                add(new PrintItemObj("催菜时间:" + TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())), 8));
                //线
                add(new PrintItemObj("--------------------------------"));
                //菜名
                add(new PrintItemObj("菜名" + "\t\t\t\t\t\t\t\t\t\t\t\t\t\t" + "数量"));

                // Rows come from urgeDetail and are skipped when their quantity fails
                // isStringNotZero.
                if (!EmptyUtils.isEmpty(data.order) && !EmptyUtils.isEmpty(data.order.urgeDetail)) {
                    for (PrintDetailData printDetailData : data.order.urgeDetail) {
                        StringBuilder s = new StringBuilder(); //菜品基础信息
                        if (!EmptyUtils.isEmpty(printDetailData) && !EmptyUtils.isEmpty(printDetailData.Quantity) && StringUtil.isStringNotZero(printDetailData.Quantity)) { //菜品数量不等于0时，要打印小票
                            String quantity = printDetailData.Quantity; //催菜菜品数量
                            s.append(StringUtil.getValue(printDetailData.Menuname));
                            // With no amount column, names can be wider. Names of 2 to 10
                            // characters get 14, 12, 10, 8, 6, 4, 3, 2 or 1 tabs; names over 10
                            // print alone, and the next line starts at 16 tabs.
                            int lengthMenuName = StringUtil.getValue(printDetailData.Menuname).length();
                            // 商品名称超出 10 个字时，换行显示数量
                            if (lengthMenuName > 10) {
                                add(new PrintItemObj(s.toString(), 8));
                                s = new StringBuilder();
                                s.append("\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                            } else if (lengthMenuName > 9) {
                                s.append("\t");
                            } else if (lengthMenuName > 8) {
                                s.append("\t\t");
                            } else if (lengthMenuName > 7) {
                                s.append("\t\t\t");
                            } else if (lengthMenuName > 6) {
                                s.append("\t\t\t\t");
                            } else if (lengthMenuName > 5) {
                                s.append("\t\t\t\t\t\t");
                            } else if (lengthMenuName > 4) {
                                s.append("\t\t\t\t\t\t\t\t");
                            } else if (lengthMenuName > 3) {
                                s.append("\t\t\t\t\t\t\t\t\t\t");
                            } else if (lengthMenuName > 2) {
                                s.append("\t\t\t\t\t\t\t\t\t\t\t\t");
                            } else if (lengthMenuName > 1) {
                                s.append("\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                            }
                            s.append(StringUtil.getValue(quantity)).append("*").append(StringUtil.getValue(printDetailData.Unit));
                            // A note prints only if something remains after trimming and removing
                            // single quotes, so a Describe of "''" counts as empty.
                            if (!EmptyUtils.isEmpty(printDetailData.Describe) && !printDetailData.Describe.trim().isEmpty() && !printDetailData.Describe.trim().replace("'", "").isEmpty()) { //有备注
                                add(new PrintItemObj(s.toString(), 8));
                                add(new PrintItemObj(StringUtil.getValue(printDetailData.Describe), 8));
                            } else {
                                add(new PrintItemObj(s.toString(), 8));
                            }
                        }
                    }
                }

                //末行
                add(new PrintItemObj("--------------------------------"));
            }}, new AidlPrinterListener.Stub() {
                @Override
                public void onPrintFinish() throws RemoteException {

                }

                @Override
                public void onError(int arg0) throws RemoteException {
                    handPrintException("错误码为：" + arg0);
                }
            });
            //发送打印机尾部数据
            sendPrintFootnoteData(data);
        } catch (Exception e) {
            handPrintException(e);
        }
    }

    /**
     * 打印账单催菜账单
     *
     * @param urgeMenus 催菜信息
     * @param orderId   账单号
     * @param hallName  厅名
     * @param tableId   台名
     */
    public void printOrderUrgeBill(ArrayList<MenuData> urgeMenus, String orderId, String hallName, String tableId) {
        // Variant taking a list of MenuData plus header values. It sends no footer, and its
        // missing-printer toast uses the saved context.
        if (printerDev == null) {
            CustomToast.showShortToastSafe(context, R.string.toast_2, R.layout.custom_view_custom_toast);
            return;
        }

        try {
            printerDev.printText(new ArrayList<PrintItemObj>() {{
                //催菜
                add(new PrintItemObj("催菜单", 16, false, PrintItemObj.ALIGN.CENTER));
                //添加换行符
                add(new PrintItemObj("", 8));
                //厅名 + 台号
                add(new PrintItemObj("厅名:" + StringUtil.getValue(hallName) + "台名:" + StringUtil.getValue(tableId), 8));
                //账单号
                add(new PrintItemObj("账单号:" + StringUtil.getValue(orderId) + "\t\t" + TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())), 8));
                //线
                add(new PrintItemObj("--------------------------------"));
                //菜名
                add(new PrintItemObj("菜名" + "\t\t\t\t\t\t\t\t\t\t\t\t\t\t" + "数量"));

                //菜品列表
                if (!EmptyUtils.isEmpty(urgeMenus)) {
                    // Same layout and note rules as the PrintData version, reading menuName,
                    // quantity, unit and describe.
                    for (MenuData data : urgeMenus) {
                        StringBuilder s = new StringBuilder(); //菜品基础信息
                        if (!EmptyUtils.isEmpty(data) && !EmptyUtils.isEmpty(data.quantity) && StringUtil.isStringNotZero(data.quantity)) { //菜品数量不等于0时，要打印小票
                            s.append(StringUtil.getValue(data.menuName));
                            int lengthMenuName = StringUtil.getValue(data.menuName).length();
                            // 商品名称超出 10 个字时，换行显示数量
                            if (lengthMenuName > 10) {
                                add(new PrintItemObj(s.toString(), 8));
                                s = new StringBuilder();
                                s.append("\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                            } else if (lengthMenuName > 9) {
                                s.append("\t");
                            } else if (lengthMenuName > 8) {
                                s.append("\t\t");
                            } else if (lengthMenuName > 7) {
                                s.append("\t\t\t");
                            } else if (lengthMenuName > 6) {
                                s.append("\t\t\t\t");
                            } else if (lengthMenuName > 5) {
                                s.append("\t\t\t\t\t\t");
                            } else if (lengthMenuName > 4) {
                                s.append("\t\t\t\t\t\t\t\t");
                            } else if (lengthMenuName > 3) {
                                s.append("\t\t\t\t\t\t\t\t\t\t");
                            } else if (lengthMenuName > 2) {
                                s.append("\t\t\t\t\t\t\t\t\t\t\t\t");
                            } else if (lengthMenuName > 1) {
                                s.append("\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                            }
                            s.append(StringUtil.getValue(data.quantity)).append("*").append(StringUtil.getValue(data.unit));
                            if (!EmptyUtils.isEmpty(data.describe) && !data.describe.trim().isEmpty() && !data.describe.trim().replace("'", "").isEmpty()) { //有备注
                                add(new PrintItemObj(s.toString(), 8));
                                add(new PrintItemObj(StringUtil.getValue(data.describe), 8));
                            } else {
                                add(new PrintItemObj(s.toString(), 8));
                            }
                        }
                    }
                }

                //末行
                add(new PrintItemObj("--------------------------------"));
            }}, new AidlPrinterListener.Stub() {
                @Override
                public void onPrintFinish() throws RemoteException {

                }

                @Override
                public void onError(int arg0) throws RemoteException {
                    handPrintException("错误码为：" + arg0);
                }
            });
        } catch (Exception e) {
            handPrintException(e);
        }
    }

    /**
     * 打印收银员交接班明细表
     *
     * @param handoverData 交接班数据
     * @param memberReport 会员报表信息
     */
    public boolean printHandoverOrderReport(HandoverData handoverData, MemberReport memberReport) {
        // Returns false at once without a printer; otherwise the result comes from isPrintFinished
        // at the return statement.
        if (printerDev == null) {
            CustomToast.showShortToastSafe(context, R.string.toast_2, R.layout.custom_view_custom_toast);
            return false;
        }
        try {
            printerDev.printText(new ArrayList<PrintItemObj>() {{
                add(new PrintItemObj("班次结账报表", 16, false, PrintItemObj.ALIGN.CENTER));
                //添加换行符
                add(new PrintItemObj("", 8));
                //门店名称
                String shopName = SPUtil.getSPData("ShopName");
                // Shop name and cashier come from stored preferences, not from handoverData.
                add(new PrintItemObj("门店名称:" + StringUtil.getValue(shopName), 8));
                //收银员
                String shopRealityOf = SPUtil.getSPData("PeopleName");
                add(new PrintItemObj("收银员:" + StringUtil.getValue(shopRealityOf), 8));
                //线
                add(new PrintItemObj("--------------------------------"));
                //销售总额
                add(new PrintItemObj("销售总额" + "\t\t\t\t\t\t\t\t\t\t\t\t" + StringUtil.getDecimalStrValue(handoverData.allAmount.amount), 8));
                //赠送金额
                add(new PrintItemObj("赠送金额" + "\t\t\t\t\t\t\t\t\t\t\t\t-" + "(" + StringUtil.getDecimalStrValue(handoverData.allAmount.ndamount) + ")", 8));
                //红冲金额
                add(new PrintItemObj("红冲金额" + "\t\t\t\t\t\t\t\t\t\t\t\t" + "(" + StringUtil.getDecimalStrValue(handoverData.allAmount.HCAM) + ")", 8));
                //折扣总额
                if (!EmptyUtils.isEmpty(handoverData.allAmount.dsamount) && !EmptyUtils.isEmpty(handoverData.allAmount.directdsamount)) {
                    // The discount row appears only when both dsamount and directdsamount are
                    // present, and shows their sum: 20 and 0.5 give 20.5.
                    BigDecimal dsAmount = handoverData.allAmount.dsamount.add(handoverData.allAmount.directdsamount);
                    add(new PrintItemObj("折扣金额" + "\t\t\t\t\t\t\t\t\t\t\t\t" + "(" + StringUtil.getDecimalStrValue(dsAmount) + ")", 8));
                }
                //附加费
                add(new PrintItemObj("附加费" + "\t\t\t\t\t\t\t\t\t\t\t\t\t" + StringUtil.getDecimalStrValue(handoverData.feeValue), 8));
                //应收金额
                add(new PrintItemObj("应收金额" + "\t\t\t\t\t\t\t\t\t\t\t\t" + StringUtil.getDecimalStrValue(handoverData.allAmount.factamount), 8));
                //实收金额
                add(new PrintItemObj("实收金额" + "\t\t\t\t\t\t\t\t\t\t\t\t" + StringUtil.getDecimalStrValue(handoverData.allAmount.SSAmount), 8));
                //支付方式 + 金额
                if (!EmptyUtils.isEmpty(handoverData) && !EmptyUtils.isEmpty(handoverData.pays)) {
                    //线
                    add(new PrintItemObj("--------------------------------"));
                    add(new PrintItemObj("支付方式" + "\t\t\t\t\t\t\t\t\t\t\t\t金额", 8));
                    for (Pay pay : handoverData.pays) {
                        if (!EmptyUtils.isEmpty(pay)) {
                            StringBuilder s = new StringBuilder();
                            // Payment rows read "way(count)" and are padded by that label's
                            // length. "现金(3)" has 5 characters and gets 13 tabs; labels over 13
                            // characters print alone, and the next line starts at 15 tabs. pay.num
                            // is dereferenced, so a null count throws.
                            String payName = StringUtil.getValue(pay.payway) + "(" + StringUtil.getValue(pay.num.toString()) + ")"; //支付方式(笔数)
                            s.append(payName);
                            int count = payName.length();
                            if (count > 13) {
                                add(new PrintItemObj(s.toString(), 8));
                                s = new StringBuilder();
                                s.append("\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                            } else if (count > 12) {
                                s.append("\t");
                            } else if (count > 11) {
                                s.append("\t\t");
                            } else if (count > 10) {
                                s.append("\t\t\t\t");
                            } else if (count > 9) {
                                s.append("\t\t\t\t\t\t");
                            } else if (count > 8) {
                                s.append("\t\t\t\t\t\t\t\t");
                            } else if (count > 7) {
                                s.append("\t\t\t\t\t\t\t\t\t\t");
                            } else if (count > 6) {
                                s.append("\t\t\t\t\t\t\t\t\t\t\t");
                            } else if (count > 5) {
                                s.append("\t\t\t\t\t\t\t\t\t\t\t\t");
                            } else if (count > 4) {
                                s.append("\t\t\t\t\t\t\t\t\t\t\t\t\t");
                            } else {
                                s.append("\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                            }
                            s.append(StringUtil.getDecimalStrValue(pay.amount));
                            add(new PrintItemObj(s.toString(), 8));
                        }
                    }
                    // The payment total prints SSAmount, the same figure as the received-amount
                    // row above, not a sum of the listed payments.
                    add(new PrintItemObj("合计:" + "\t\t\t\t\t\t\t\t\t\t\t\t\t\t" + StringUtil.getDecimalStrValue(handoverData.allAmount.SSAmount), 8));
                }

                //会员统计信息
                if (!EmptyUtils.isEmpty(memberReport)) {
                    //线
                    add(new PrintItemObj("--------------------------------"));
                    // The member block is optional. czPayNum and xfPayNum are converted with
                    // toString, so a null count there throws.
                    add(new PrintItemObj("会员统计:", 8));
                    //充值笔数
                    add(new PrintItemObj("充值笔数" + "\t\t\t\t\t\t\t\t\t\t\t\t" + StringUtil.getValue(memberReport.czPayNum.toString()), 8));
                    //充值本金
                    add(new PrintItemObj("充值本金" + "\t\t\t\t\t\t\t\t\t\t\t\t" + StringUtil.getDecimalStrValue(memberReport.czPayCapital), 8));
                    //充值赠送
                    add(new PrintItemObj("充值赠送" + "\t\t\t\t\t\t\t\t\t\t\t\t" + StringUtil.getDecimalStrValue(memberReport.czGiveAmount), 8));
                    //消费笔数
                    add(new PrintItemObj("消费笔数" + "\t\t\t\t\t\t\t\t\t\t\t\t" + StringUtil.getValue(memberReport.xfPayNum.toString()), 8));
                    //消费金额
                    add(new PrintItemObj("消费金额" + "\t\t\t\t\t\t\t\t\t\t\t\t" + StringUtil.getDecimalStrValue(memberReport.xfPayAmount), 8));
                    //消费积分
                    add(new PrintItemObj("消费积分" + "\t\t\t\t\t\t\t\t\t\t\t\t" + StringUtil.getDecimalStrValue(memberReport.xfGiveIntegral), 8));
                }

                //线
                add(new PrintItemObj("--------------------------------"));
                //已结
                add(new PrintItemObj("已结" + "\t\t\t\t\t\t\t\t\t\t\t\t\t\t" + StringUtil.getValue(handoverData.yj.toString()), 8));
                //未结
                add(new PrintItemObj("未结" + "\t\t\t\t\t\t\t\t\t\t\t\t\t\t" + StringUtil.getValue(handoverData.wj.toString()), 8));
                //线
                add(new PrintItemObj("--------------------------------"));
                //制表时间
                add(new PrintItemObj("制表时间" + "\t\t\t\t" + StringUtil.getValue(TimeUtils.getCurTimeString()), 8));
                //收银员签字
                add(new PrintItemObj("收银员签字", 8));
                //财务交接人签字
                add(new PrintItemObj("财务交接人签字", 8));
                //换行容错
                add(new PrintItemObj("\n\n\n", 8));
            }}, new AidlPrinterListener.Stub() {
                @Override
                public void onPrintFinish() throws RemoteException {
                    // Set from the binder callback; the report's return statement reads the value.
                    isPrintFinished = 1;
                }

                @Override
                public void onError(int arg0) throws RemoteException {
                    handPrintException("错误码为：" + arg0);
                    isPrintFinished = 0;
                }
            });
            // Returns true only if isPrintFinished equals 1 at the moment printText has returned.
            return isPrintFinished == 1 ? true : false;
        } catch (Exception e) {
            handPrintException(e);
        }
        return false;
    }

    /**
     * 打印外卖收款员交接班明细表
     *
     * @param onlineHandover 交接班数据
     */
    public boolean printOnlineCashierHandoverBill(OnlineHandover onlineHandover) {
        if (printerDev == null) {
            CustomToast.showShortToastSafe(context, R.string.toast_2, R.layout.custom_view_custom_toast);
            return false;
        }
        try {
            printerDev.printText(new ArrayList<PrintItemObj>() {{
                // When the summary sales equal the dine-in sales by compareTo, so 100 and 100.00
                // match, the summary is titled as dine-in and the separate dine-in block is
                // skipped. A missing side leaves the flag false.
                boolean isDineInData = false; //汇总数据是否全为堂食
                //汇总与堂食一致时 只打印汇总数据
                if (!EmptyUtils.isEmpty(onlineHandover.sum) && !EmptyUtils.isEmpty(onlineHandover.tang) && !EmptyUtils.isEmpty(onlineHandover.sum.salesAmount) && !EmptyUtils.isEmpty(onlineHandover.tang.salesAmount)
                        && onlineHandover.sum.salesAmount.compareTo(onlineHandover.tang.salesAmount) == 0) {
                    isDineInData = true; //是堂食数据 不打印堂食明细
                }
                // Same test against the takeout sales. If both flags are true the dine-in title
                // wins, and neither detail block prints.
                boolean isTakeOutData = false; //汇总数据是否全为外卖
                //汇总与外卖一致时 只打印汇总数据
                if (!EmptyUtils.isEmpty(onlineHandover.sum) && !EmptyUtils.isEmpty(onlineHandover.wm) && !EmptyUtils.isEmpty(onlineHandover.sum.salesAmount) && !EmptyUtils.isEmpty(onlineHandover.wm.salesAmount)
                        && onlineHandover.sum.salesAmount.compareTo(onlineHandover.wm.salesAmount) == 0) {
                    isTakeOutData = true; //是外卖数据 不打印外卖明细
                }

                add(new PrintItemObj("班次结账报表", 16, false, PrintItemObj.ALIGN.CENTER));
                //添加换行符
                add(new PrintItemObj("", 8));
                //门店名称
                add(new PrintItemObj("门店名称:" + StringUtil.getValue(onlineHandover.shopName), 8));
                //班次开始时间
                add(new PrintItemObj("班次开始时间:" + StringUtil.getValue(onlineHandover.startTime), 8));
                //班次结束时间
                add(new PrintItemObj("班次结束时间:" + StringUtil.getValue(onlineHandover.endTime), 8));
                //收银员
                add(new PrintItemObj("收银员:" + StringUtil.getValue(onlineHandover.cashier), 8));
                //线
                add(new PrintItemObj("--------------------------------"));
                //汇总数据
                {
                    // The summary block always prints and reads onlineHandover.sum directly; a
                    // null sum throws, so the report shows the toast and returns false.
                    String title = "【汇总】";
                    if (isDineInData) {
                        title = "【汇总/堂食】";
                    } else if (isTakeOutData) {
                        title = "【汇总/外卖】";
                    }
                    add(new PrintItemObj(title, 16, false, PrintItemObj.ALIGN.LEFT));
                    //销售总额
                    add(new PrintItemObj("销售总额" + "\t\t\t\t\t\t\t\t\t\t\t\t" + StringUtil.getDecimalStrValue(onlineHandover.sum.salesAmount), 8));
                    //结算金额
                    add(new PrintItemObj("结算金额" + "\t\t\t\t\t\t\t\t\t\t\t\t" + StringUtil.getDecimalStrValue(onlineHandover.sum.settlementAmount), 8));
                    //收入金额
                    add(new PrintItemObj("收入金额" + "\t\t\t\t\t\t\t\t\t\t\t\t" + StringUtil.getDecimalStrValue(onlineHandover.sum.incomeAmount), 8));
                    //线
                    add(new PrintItemObj("--------------------------------"));
                    //虚收
                    add(new PrintItemObj("虚收", 8));
                    //遍历虚收
                    if (!EmptyUtils.isEmpty(onlineHandover.sum.virtual) && !EmptyUtils.isEmpty(onlineHandover.sum.virtualAmount)) {
                        // Payment rows print only when both the list and its total are present,
                        // but the total line below prints in every case.
                        for (HandoverPayOff handoverPayOff : onlineHandover.sum.virtual) { //虚收列表
                            if (!EmptyUtils.isEmpty(handoverPayOff)) {
                                add(new PrintItemObj("\t" + StringUtil.getValue(handoverPayOff) + "\t\t\t\t\t\t\t\t\t\t\t" + StringUtil.getDecimalStrValue(handoverPayOff.amount), 8));
                            }
                        }
                    }
                    add(new PrintItemObj("合计:" + "\t\t\t\t\t\t\t\t\t\t\t\t" + StringUtil.getDecimalStrValue(onlineHandover.sum.virtualAmount), 8));
                    //线
                    add(new PrintItemObj("--------------------------------"));
                    //实收
                    add(new PrintItemObj("实收", 8));
                    //遍历实收
                    if (!EmptyUtils.isEmpty(onlineHandover.sum.fact) && !EmptyUtils.isEmpty(onlineHandover.sum.factAmount)) {
                        for (HandoverPayOff handoverPayOff : onlineHandover.sum.fact) { //实收列表
                            if (!EmptyUtils.isEmpty(handoverPayOff)) {
                                add(new PrintItemObj("\t" + StringUtil.getValue(handoverPayOff) + "\t\t\t\t\t\t\t\t\t\t\t" + StringUtil.getDecimalStrValue(handoverPayOff.amount), 8));
                            }
                        }
                    }
                    add(new PrintItemObj("合计:" + "\t\t\t\t\t\t\t\t\t\t\t\t" + StringUtil.getDecimalStrValue(onlineHandover.sum.factAmount), 8));
                    //线
                    add(new PrintItemObj("--------------------------------"));
                    //单数 单均 人数 人均
                    add(new PrintItemObj("单数:" + "\t\t\t\t" + StringUtil.getValue(onlineHandover.sum.orderNum) + "\t\t\t\t" + "单均:" + "\t\t\t\t" + StringUtil.getDecimalStrValue(onlineHandover.sum.orderAverage), 8));
                    add(new PrintItemObj("人数:" + "\t\t\t\t" + StringUtil.getValue(onlineHandover.sum.peopleNum) + "\t\t\t\t" + "人均:" + "\t\t\t\t" + StringUtil.getDecimalStrValue(onlineHandover.sum.peopleAverage), 8));
                    //线
                    add(new PrintItemObj("--------------------------------"));
                    //已结 未结
                    add(new PrintItemObj("已结:" + "\t\t\t\t\t\t\t\t\t\t\t\t" + StringUtil.getValue(onlineHandover.sum.yetCheckOut), 8));
                    add(new PrintItemObj("未结:" + "\t\t\t\t\t\t\t\t\t\t\t\t" + StringUtil.getValue(onlineHandover.sum.noCheckOut), 8));
                    //线
                    add(new PrintItemObj("--------------------------------"));
                }
                //堂食数据
                if (!isDineInData && !isTakeOutData && !EmptyUtils.isEmpty(onlineHandover) && !EmptyUtils.isEmpty(onlineHandover.tang)) {
                    {
                        // The dine-in block repeats the summary layout for tang, without the
                        // settled and unsettled counts.
                        add(new PrintItemObj("【堂食】", 16, false, PrintItemObj.ALIGN.LEFT));
                        //销售总额
                        add(new PrintItemObj("销售总额" + "\t\t\t\t\t\t\t\t\t\t\t\t" + StringUtil.getDecimalStrValue(onlineHandover.tang.salesAmount), 8));
                        //结算金额
                        add(new PrintItemObj("结算金额" + "\t\t\t\t\t\t\t\t\t\t\t\t" + StringUtil.getDecimalStrValue(onlineHandover.tang.settlementAmount), 8));
                        //收入金额
                        add(new PrintItemObj("收入金额" + "\t\t\t\t\t\t\t\t\t\t\t\t" + StringUtil.getDecimalStrValue(onlineHandover.tang.incomeAmount), 8));
                        //线
                        add(new PrintItemObj("--------------------------------"));
                        //虚收
                        add(new PrintItemObj("虚收", 8));
                        //遍历虚收
                        if (!EmptyUtils.isEmpty(onlineHandover.tang.virtual) && !EmptyUtils.isEmpty(onlineHandover.tang.virtualAmount)) {
                            for (HandoverPayOff handoverPayOff : onlineHandover.tang.virtual) { //虚收列表
                                if (!EmptyUtils.isEmpty(handoverPayOff)) {
                                    add(new PrintItemObj("\t" + StringUtil.getValue(handoverPayOff) + "\t\t\t\t\t\t\t\t\t\t\t" + StringUtil.getDecimalStrValue(handoverPayOff.amount), 8));
                                }
                            }
                        }
                        add(new PrintItemObj("合计:" + "\t\t\t\t\t\t\t\t\t\t\t\t" + StringUtil.getDecimalStrValue(onlineHandover.tang.virtualAmount), 8));
                        //线
                        add(new PrintItemObj("--------------------------------"));
                        //实收
                        add(new PrintItemObj("实收", 8));
                        //遍历实收
                        if (!EmptyUtils.isEmpty(onlineHandover.tang.fact) && !EmptyUtils.isEmpty(onlineHandover.tang.factAmount)) {
                            for (HandoverPayOff handoverPayOff : onlineHandover.tang.fact) { //实收列表
                                if (!EmptyUtils.isEmpty(handoverPayOff)) {
                                    add(new PrintItemObj("\t" + StringUtil.getValue(handoverPayOff) + "\t\t\t\t\t\t\t\t\t\t\t" + StringUtil.getDecimalStrValue(handoverPayOff.amount), 8));
                                }
                            }
                        }
                        add(new PrintItemObj("合计:" + "\t\t\t\t\t\t\t\t\t\t\t\t" + StringUtil.getDecimalStrValue(onlineHandover.tang.factAmount), 8));
                        //线
                        add(new PrintItemObj("--------------------------------"));
                        //单数 单均 人数 人均
                        add(new PrintItemObj("单数:" + "\t\t\t\t" + StringUtil.getValue(onlineHandover.tang.orderNum) + "\t\t\t\t" + "单均:" + "\t\t\t\t" + StringUtil.getDecimalStrValue(onlineHandover.tang.orderAverage), 8));
                        add(new PrintItemObj("人数:" + "\t\t\t\t" + StringUtil.getValue(onlineHandover.tang.peopleNum) + "\t\t\t\t" + "人均:" + "\t\t\t\t" + StringUtil.getDecimalStrValue(onlineHandover.tang.peopleAverage), 8));
                        //线
                        add(new PrintItemObj("--------------------------------"));
                    }
                }
                //外卖数据
                if (!isTakeOutData && !isDineInData && !EmptyUtils.isEmpty(onlineHandover) && !EmptyUtils.isEmpty(onlineHandover.wm)) {
                    {
                        // The takeout block prints order count and average, but no people count or
                        // average.
                        add(new PrintItemObj("【外卖】", 16, false, PrintItemObj.ALIGN.LEFT));
                        //销售总额
                        add(new PrintItemObj("销售总额" + "\t\t\t\t\t\t\t\t\t\t\t\t" + StringUtil.getDecimalStrValue(onlineHandover.wm.salesAmount), 8));
                        //结算金额
                        add(new PrintItemObj("结算金额" + "\t\t\t\t\t\t\t\t\t\t\t\t" + StringUtil.getDecimalStrValue(onlineHandover.wm.settlementAmount), 8));
                        //收入金额
                        add(new PrintItemObj("收入金额" + "\t\t\t\t\t\t\t\t\t\t\t\t" + StringUtil.getDecimalStrValue(onlineHandover.wm.incomeAmount), 8));
                        //线
                        add(new PrintItemObj("--------------------------------"));
                        //虚收
                        add(new PrintItemObj("虚收", 8));
                        //遍历虚收
                        if (!EmptyUtils.isEmpty(onlineHandover.wm.virtual) && !EmptyUtils.isEmpty(onlineHandover.wm.virtualAmount)) {
                            for (HandoverPayOff handoverPayOff : onlineHandover.wm.virtual) { //虚收列表
                                if (!EmptyUtils.isEmpty(handoverPayOff)) {
                                    add(new PrintItemObj("\t" + StringUtil.getValue(handoverPayOff) + "\t\t\t\t\t\t\t\t\t\t\t" + StringUtil.getDecimalStrValue(handoverPayOff.amount), 8));
                                }
                            }
                        }
                        add(new PrintItemObj("合计:" + "\t\t\t\t\t\t\t\t\t\t\t\t" + StringUtil.getDecimalStrValue(onlineHandover.wm.virtualAmount), 8));
                        //线
                        add(new PrintItemObj("--------------------------------"));
                        //实收
                        add(new PrintItemObj("实收", 8));
                        //遍历实收
                        if (!EmptyUtils.isEmpty(onlineHandover.wm.fact) && !EmptyUtils.isEmpty(onlineHandover.wm.factAmount)) {
                            for (HandoverPayOff handoverPayOff : onlineHandover.wm.fact) { //实收列表
                                if (!EmptyUtils.isEmpty(handoverPayOff)) {
                                    add(new PrintItemObj("\t" + StringUtil.getValue(handoverPayOff) + "\t\t\t\t\t\t\t\t\t\t\t" + StringUtil.getDecimalStrValue(handoverPayOff.amount), 8));
                                }
                            }
                        }
                        add(new PrintItemObj("合计:" + "\t\t\t\t\t\t\t\t\t\t\t\t" + StringUtil.getDecimalStrValue(onlineHandover.wm.factAmount), 8));
                        //线
                        add(new PrintItemObj("--------------------------------"));
                        //单数 单均
                        add(new PrintItemObj("单数:" + "\t\t\t\t" + StringUtil.getValue(onlineHandover.wm.orderNum) + "\t\t\t\t" + "单均:" + "\t\t\t\t" + StringUtil.getDecimalStrValue(onlineHandover.wm.orderAverage), 8));
                        //线
                        add(new PrintItemObj("--------------------------------"));
                    }
                }
                //制表时间
                add(new PrintItemObj("制表时间:" + StringUtil.getValue(onlineHandover.tabulationTime), 8));
                //收银员签字
                add(new PrintItemObj("收银员签字:", 8));
                //换行容错
                add(new PrintItemObj("\n\n\n", 8));
            }}, new AidlPrinterListener.Stub() {
                @Override
                public void onPrintFinish() throws RemoteException {
                    isPrintFinished = 1;
                }

                @Override
                public void onError(int arg0) throws RemoteException {
                    handPrintException("错误码为：" + arg0);
                    isPrintFinished = 0;
                }
            });
            // Same completion-flag return as the cashier report.
            return isPrintFinished == 1 ? true : false;
        } catch (Exception e) {
            handPrintException(e);
        }
        return false;
    }


    /**
     * 打印收银员交接班汇总表
     */
    public boolean printHandoverMenuCategory(HandoverData handoverData) {
        // Prints category sales, payment totals, discount figures and counts from handoverData;
        // its return follows the same completion flag.
        if (printerDev == null) {
            CustomToast.showShortToastSafe(context, R.string.toast_2, R.layout.custom_view_custom_toast);
            return false;
        }

        try {
            printerDev.printText(new ArrayList<PrintItemObj>() {{
                //标题
                add(new PrintItemObj("销售收银结市单", 16, false, PrintItemObj.ALIGN.CENTER));
                //添加换行符
                add(new PrintItemObj("", 8));
                //大类名称
                add(new PrintItemObj("大类名称" + "\t\t\t\t\t\t\t\t\t\t\t\t" + "销售额", 8));
                if (!EmptyUtils.isEmpty(handoverData) && !EmptyUtils.isEmpty(handoverData.categorys)) {
                    // Each non-null category prints its factamount. A category with a null or
                    // empty name prints its amount with no name and no padding.
                    for (int i = 0; i < handoverData.categorys.length; i++) {
                        StringBuilder s = new StringBuilder();
                        if (!EmptyUtils.isEmpty(handoverData.categorys[i])) {
                            Category category = handoverData.categorys[i];
                            if (!EmptyUtils.isEmpty(category) && !EmptyUtils.isEmpty(category.name)) {
                                s.append(category.name);
                                // Names over 9 characters print alone, and the next line starts at
                                // 16 tabs. Names of 2 to 9 characters get 16, 15, 14, 13, 12, 11,
                                // 10 or 8 tabs.
                                int count = category.name.length(); // 大类名称长度
                                if (count > 9) {
                                    add(new PrintItemObj(category.name, 8));
                                    s = new StringBuilder();
                                    s.append("\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                                } else if (count > 8) {
                                    s.append("\t\t\t\t\t\t\t\t");
                                } else if (count > 7) {
                                    s.append("\t\t\t\t\t\t\t\t\t\t");
                                } else if (count > 6) {
                                    s.append("\t\t\t\t\t\t\t\t\t\t\t");
                                } else if (count > 5) {
                                    s.append("\t\t\t\t\t\t\t\t\t\t\t\t");
                                } else if (count > 4) {
                                    s.append("\t\t\t\t\t\t\t\t\t\t\t\t\t");
                                } else if (count > 3) {
                                    s.append("\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                                } else if (count > 2) {
                                    s.append("\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                                } else if (count > 1) {
                                    s.append("\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                                }
                            }
                            // Appended for every non-null category, whether or not the name branch
                            // ran.
                            s.append(StringUtil.getDecimalStrValue(category.factamount));
                            add(new PrintItemObj(s.toString(), 8));
                        }
                    }
                }
                //小计
                add(new PrintItemObj("小计:" + "\t\t\t\t\t\t\t\t\t\t\t\t\t" + StringUtil.getDecimalStrValue(handoverData.allAmount.SSAmount), 8));
                //线
                add(new PrintItemObj("--------------------------------"));
                //货币名称 金额
                add(new PrintItemObj("货币名称" + "\t\t\t\t\t\t\t\t\t\t\t\t" + "金额", 8));
                if (!EmptyUtils.isEmpty(handoverData) && !EmptyUtils.isEmpty(handoverData.pays)) {
                    for (int i = 0; i < handoverData.pays.length; i++) {
                        StringBuilder s = new StringBuilder();
                        if (!EmptyUtils.isEmpty(handoverData.pays[i])) {
                            Pay pay = handoverData.pays[i];
                            s.append(pay.payway);
                            // payway has no null check: a null name throws inside the builder, and
                            // the method then toasts and returns false. Padding follows the
                            // category table.
                            int count = pay.payway.length(); // 货币名称长度
                            if (count > 9) {
                                add(new PrintItemObj(pay.payway, 8));
                                s = new StringBuilder();
                                s.append("\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                            } else if (count > 8) {
                                s.append("\t\t\t\t\t\t\t\t");
                            } else if (count > 7) {
                                s.append("\t\t\t\t\t\t\t\t\t\t");
                            } else if (count > 6) {
                                s.append("\t\t\t\t\t\t\t\t\t\t\t");
                            } else if (count > 5) {
                                s.append("\t\t\t\t\t\t\t\t\t\t\t\t");
                            } else if (count > 4) {
                                s.append("\t\t\t\t\t\t\t\t\t\t\t\t\t");
                            } else if (count > 3) {
                                s.append("\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                            } else if (count > 2) {
                                s.append("\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                            } else if (count > 1) {
                                s.append("\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
                            }
                            s.append(StringUtil.getDecimalStrValue(pay.amount));
                            add(new PrintItemObj(s.toString(), 8));
                        }
                    }
                }
                add(new PrintItemObj("合计:" + "\t\t\t\t\t\t\t\t\t\t\t\t\t" + StringUtil.getDecimalStrValue(handoverData.allAmount.SSAmount), 8));
                //线
                add(new PrintItemObj("--------------------------------"));
                //折扣
                StringBuilder s = new StringBuilder("折扣:");
                // Discount lines need both dsamount and directdsamount. The split into discount
                // and rounding lines prints only when their sum is non-zero, so 0 and 0 give just
                // the zero total line.
                if (!EmptyUtils.isEmpty(handoverData.allAmount.dsamount) && !EmptyUtils.isEmpty(handoverData.allAmount.directdsamount)) {
                    s.append("\t\t\t\t\t\t\t\t\t\t\t\t\t").append(StringUtil.getDecimalStrValue(handoverData.allAmount.dsamount.add(handoverData.allAmount.directdsamount)));
                    add(new PrintItemObj(s.toString(), 8));
                    if (handoverData.allAmount.dsamount.add(handoverData.allAmount.directdsamount).compareTo(BigDecimal.ZERO) != 0) { //折扣金额不为0时 分别打印打折和去零
                        add(new PrintItemObj("\t\t打折:" + "\t\t\t\t\t\t\t\t\t\t\t" + StringUtil.getDecimalStrValue(handoverData.allAmount.dsamount), 8));
                        add(new PrintItemObj("\t\t去零:" + "\t\t\t\t\t\t\t\t\t\t\t" + StringUtil.getDecimalStrValue(handoverData.allAmount.directdsamount), 8));
                    }
                }
                //单数 金额
                add(new PrintItemObj("账单数:" + "\t\t\t\t\t\t\t\t\t\t\t\t" + StringUtil.getValue(handoverData.yj.toString()), 8));
                // The refund-count field also goes through getDecimalStrValue like the amounts; yj
                // goes through toString and throws if null.
                add(new PrintItemObj("退菜金额:" + "\t\t\t\t\t\t\t\t\t\t\t" + StringUtil.getDecimalStrValue(handoverData.allAmount.TCAM), 8));
                add(new PrintItemObj("赠券金额:" + "\t\t\t\t\t\t\t\t\t\t\t" + StringUtil.getDecimalStrValue(handoverData.balance), 8));
                add(new PrintItemObj("退菜数量:" + "\t\t\t\t\t\t\t\t\t\t\t" + StringUtil.getDecimalStrValue(handoverData.tcNum), 8));
                add(new PrintItemObj("赠送金额:" + "\t\t\t\t\t\t\t\t\t\t\t" + StringUtil.getDecimalStrValue(handoverData.allAmount.ndamount), 8));
                add(new PrintItemObj("红冲金额:" + "\t\t\t\t\t\t\t\t\t\t\t" + StringUtil.getDecimalStrValue(handoverData.allAmount.HCAM), 8));
                //换行容错
                add(new PrintItemObj("\n\n\n"));
            }}, new AidlPrinterListener.Stub() {
                @Override
                public void onPrintFinish() throws RemoteException {
                    isPrintFinished = 1;
                }

                @Override
                public void onError(int arg0) throws RemoteException {
                    handPrintException("错误码为：" + arg0);
                    isPrintFinished = 0;
                }
            });
            // Same completion-flag return as the other reports.
            return isPrintFinished == 1 ? true : false;
        } catch (Exception e) {
            handPrintException(e);
        }
        return false;
    }

    /**
     * 打印机尾部数据
     *
     * @param data 订单数据
     * @throws RemoteException
     */
    private void sendPrintFootnoteData(PrintData data) throws RemoteException {
        // Footer for PrintData bills: name, address, phone, and Name_Eng under the note label,
        // queued after the bill. RemoteException goes back to the caller's catch, and a null base
        // throws NullPointerException there the same way.
        if (printerDev != null) {
            //打印小票
            printerDev.printText(new ArrayList<PrintItemObj>() {{
                add(new PrintItemObj(""));
                //欢迎光临
                add(new PrintItemObj("欢迎光临" + StringUtil.getValue(data.base.Name), 8));
                //酒店地址
                add(new PrintItemObj("酒店地址" + StringUtil.getValue(data.base.Addr), 8));
                //订座电话
                add(new PrintItemObj("订座电话:" + StringUtil.getValue(data.base.Tel), 8));
                //备注
                add(new PrintItemObj("备" + "\t\t\t" + "注:" + StringUtil.getValue(data.base.Name_Eng), 8));
                //换行容错
                add(new PrintItemObj("\n\n"));
            }}, new AidlPrinterListener.Stub() {
                @Override
                public void onPrintFinish() throws RemoteException {

                }

                @Override
                public void onError(int arg0) throws RemoteException {
                    handPrintException("错误码为：" + arg0);
                }
            });
        } else {
            handPrintException("打印机对象为空");
        }
    }

    /**
     * 将字符串按指定编码转换成byte字节
     *
     * @param orignalStr 原始字符串
     * @param transfor   字符编码
     * @return 返回String转换成指定编码的字符byte[]数据
     */
    public byte[] stringToBytes(String orignalStr, String transfor) throws Exception {
        // Encodes with the named charset. An unknown name throws UnsupportedEncodingException,
        // which the throws clause passes to the caller; a null string throws NullPointerException.
        return orignalStr.getBytes(transfor);
    }

    /**
     * String转换成本地编码的字符byte[]数据
     *
     * @param orignalStr 原始字符串
     * @return 返回String转换成本地编码的字符byte[]数据
     */
    public byte[] stringToBytes(String orignalStr) {
        // Encodes with the platform default charset; a null string throws NullPointerException.
        return orignalStr.getBytes();
    }

    /**
     * 打印服务回调
     */
    private class PrintStateChangeListener extends AidlPrinterListener.Stub {

        /**
         * Listener used by printBarCode: an error becomes a toast carrying the code, and finishing
         * is ignored.
         */
        @Override
        public void onError(int arg0) throws RemoteException {
            handPrintException("错误码" + arg0);
        }

        @Override
        public void onPrintFinish() throws RemoteException {
        }
    }

    /**
     * Reports a caught exception. It passes the exception to ExceptionUtil.pST, then toasts the
     * print-error resource text followed by the message; a null message shows as the text "null".
     * It needs the context saved by connectPrinterService, otherwise getResources throws.
     */
    private void handPrintException(Exception e) {
        ExceptionUtil.pST(e);
        String mess = e.getMessage();
        String exMessage = context.getResources().getString(R.string.order_print_error) + mess;
        CustomToast.showShortToastSafe(context, exMessage, R.layout.custom_view_custom_toast);
    }

    private void handPrintException(String e) {
        // Text variant used for printer error codes and a missing printer, with the same need for
        // a saved context.
        CustomToast.showShortToastSafe(context, context.getResources().getString(R.string.order_print_error) + e, R.layout.custom_view_custom_toast);
    }
}
