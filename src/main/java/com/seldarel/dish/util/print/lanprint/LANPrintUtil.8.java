package com.seldarel.dish.util.print.lanprint;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.seldarel.dish.entity.db.Printer;
import com.seldarel.dish.entity.print.PrintData;
import com.seldarel.dish.entity.print.PrintDetailData;
import com.seldarel.dish.util.data.StringUtil;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class LANPrintUtil {
    private ExecutorService scheduledThreadPool = null;



    private short CATE_TITLE_PREFIX_LENGTH = 175;





    /**
     * 按分类打印出品单(每个分类一张)
     *
     * @param pData
     * @param printerData
     * @param isCycle
     * @param addNum  - 加菜批次号(为空或为0时打印全部明细)
     */
    public void printSelfHelpKitchenPerCateReceipt(final PrintData pData,
                                                   final Printer printerData,
                                                   final boolean isCycle,
                                                   final String addNum) {
        // The whole job runs on scheduledThreadPool, so this method returns before anything is
        // printed. Errors never reach the caller; they go to handPrintException together with
        // isCycle.
        scheduledThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (pData == null) {
                        return;
                    }

                    if (!LANEscCommand.getInstance().isOpenAlive(isCycle)) {
                        return;
                    }
                    try {
                        HashMap<String, ArrayList<PrintDetailData>> resultMap
                                = new HashMap<>();
                        HashMap<String, String> cateMap = new HashMap<>();
                        LANEscCommand.getInstance().addInitializePrinter();

                        int i = 0;
                        String prnName = printerData.prnName;
                        // 按分类ID归组明细，并记录分类标题
                        for (PrintDetailData pp : pData.order.detail) {
                            if (EmptyUtils.isEmpty(pp)) {
                                continue;
                            }
                            // A blank or zero addNum keeps every detail. Otherwise only details
                            // whose AddNum equals addNum are kept. Kept details without a
                            // CategoryID are skipped either way, because they cannot be grouped.
                            if (!StringUtil.isStringNotZero(addNum) || StringUtil.getValue(addNum).equals(StringUtil.getValue(pp.AddNum))) {
                                if (EmptyUtils.isEmpty(pp.CategoryID)) {
                                    continue;
                                }
                            }else {
                                continue;
                            }
                            // The first detail seen for a category fixes its title, preferring
                            // SCNA over Catname. Later details of that category only join its
                            // list.
                            if (resultMap.keySet().contains(pp.CategoryID)) {
                                ArrayList list = resultMap.get(pp.CategoryID);
                                if (!EmptyUtils.isEmpty(list)) {
                                    list.add(pp);
                                }
                            } else {
                                if (!EmptyUtils.isEmpty(pp.SCNA)) {
                                    cateMap.put(pp.CategoryID, pp.SCNA);
                                } else {
                                    cateMap.put(pp.CategoryID, pp.Catname);
                                }
                                ArrayList<PrintDetailData> pList = new ArrayList<>();
                                pList.add(pp);
                                resultMap.put(pp.CategoryID, pList);
                            }

                        }

                        // One ticket is printed per entry in cateMap. HashMap iteration gives no
                        // fixed order, so category tickets may come out in any sequence.
                        if (!EmptyUtils.isEmpty(cateMap)) {
                            Iterator iterator = cateMap.entrySet().iterator();
                            while (iterator.hasNext()) {
                                Map.Entry<String, String> entry = (Map.Entry) iterator.next();
                                String cateId = entry.getKey();
                                String cateTitle = entry.getValue();

                                ArrayList<PrintDetailData> tempList = new ArrayList<>();
                                if (!EmptyUtils.isEmpty(cateId) && resultMap.containsKey(cateId)) {
                                    ArrayList temp = resultMap.get(cateId);
                                    if (!EmptyUtils.isEmpty(temp)) {
                                        tempList.addAll(temp);
                                    }
                                }
                                // i is the 1-based ticket number within this job and feeds the
                                // serial at the bottom of the ticket.
                                i++;
                                // Each ticket starts by re-initializing the printer, so text modes
                                // left over from the previous ticket do not carry into this one.
                                LANEscCommand.getInstance().addInitializePrinter();
                                LANEscCommand.getInstance().addSelectPrintModes(LANEscCommand.FONT.FONTA,
                                        LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF);
                                // The title's start position comes from getTitleAbsolutePos, using
                                // cateTitle and CATE_TITLE_PREFIX_LENGTH.
                                LANEscCommand.getInstance().addSetAbsolutePrintPosition(getTitleAbsolutePos(cateTitle, CATE_TITLE_PREFIX_LENGTH));
                                LANEscCommand.getInstance().addPrintText("[分类单]" + StringUtil.getValue(cateTitle));
                                LANEscCommand.getInstance().addSelectPrintModes(LANEscCommand.FONT.FONTA,
                                        LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF);
                                LANEscCommand.getInstance().addPrintAndFeedLines((byte) 1);
                                LANEscCommand.getInstance().addPrintText("\n");

                                LANEscCommand.getInstance().addSelectPrintModes(LANEscCommand.FONT.FONTA,
                                        LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF);
                                LANEscCommand.getInstance().addPrintText("取餐号:" + StringUtil.getValue(pData.order.ORCD));
                                LANEscCommand.getInstance().addSelectPrintModes(LANEscCommand.FONT.FONTA,
                                        LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF);
                                LANEscCommand.getInstance().addPrintAndLineFeed();
                                LANEscCommand.getInstance().addSelectPrintModes(LANEscCommand.FONT.FONTA,
                                        LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF);
                                LANEscCommand.getInstance().addPrintText("厅  名:");

                                LANEscCommand.getInstance().addSelectPrintModes(LANEscCommand.FONT.FONTA,
                                        LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF);
                                LANEscCommand.getInstance().addPrintText(StringUtil.getValue(pData.hall.hallName));
                                LANEscCommand.getInstance().addSelectPrintModes(LANEscCommand.FONT.FONTA,
                                        LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF);
                                LANEscCommand.getInstance().addSetRelativePrintPosition((short) 20);
                                LANEscCommand.getInstance().addPrintText("台  名:");
                                LANEscCommand.getInstance().addSelectPrintModes(LANEscCommand.FONT.FONTA,
                                        LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF);
                                LANEscCommand.getInstance().addPrintText(StringUtil.getValue(pData.table.TableName));
                                LANEscCommand.getInstance().addSelectPrintModes(LANEscCommand.FONT.FONTA,
                                        LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF);
                                LANEscCommand.getInstance().addPrintAndLineFeed();

                                LANEscCommand.getInstance().addPrintText("账单号:" + StringUtil.getValue(pData.order.OrderID));
                                LANEscCommand.getInstance().addSetRelativePrintPosition((short) 20);
                                LANEscCommand.getInstance().addPrintText("人数:" + StringUtil.getValue(pData.order.PeopleNum));
                                LANEscCommand.getInstance().addPrintAndLineFeed();


                                // The order-taker is always read from the first detail of the
                                // whole order, not from this category's details.
                                String palmId = "";
                                if (!EmptyUtils.isEmpty(pData.order) && !EmptyUtils.isEmpty(pData.order.detail) && !EmptyUtils.isEmpty(pData.order.detail[0])) {
                                    palmId = pData.order.detail[0].PalmID;
                                }
                                LANEscCommand.getInstance().addPrintText("点菜员:" + StringUtil.getValue(palmId));
                                LANEscCommand.getInstance().addSetRelativePrintPosition((short) 40);
                                LANEscCommand.getInstance().addPrintText(TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())));
                                LANEscCommand.getInstance().addPrintTextNewSingleLine("----------------------------------------------");
                                LANEscCommand.getInstance().addPrintText("菜名");
                                LANEscCommand.getInstance().addSetAbsolutePrintPosition((short) 200);
                                LANEscCommand.getInstance().addPrintText("份数");
                                LANEscCommand.getInstance().addSetAbsolutePrintPosition((short) 280);
                                LANEscCommand.getInstance().addPrintText("单位");
                                LANEscCommand.getInstance().addSetAbsolutePrintPosition((short) 420);
                                LANEscCommand.getInstance().addPrintText("注释");
                                LANEscCommand.getInstance().addPrintAndLineFeed();

                                // The subtotal adds Amount only for rows that are actually
                                // printed. Rows skipped for an empty or zero quantity do not
                                // count. A blank Amount adds nothing.
                                BigDecimal decimal = new BigDecimal(0);
                                if (!EmptyUtils.isEmpty(tempList)) {
                                    for (PrintDetailData detailData : tempList) {
                                        String quantity = detailData.Quantity;
                                        if (EmptyUtils.isEmpty(detailData) || EmptyUtils.isEmpty(quantity)) {
                                            continue;
                                        }
                                        // Rows with a zero quantity are left off the ticket
                                        // entirely.
                                        if (!StringUtil.isStringNotZero(quantity)) {
                                            continue;
                                        }
                                        // Names longer than 9 characters go through
                                        // addPrintTextNewLine instead of addPrintText. Shorter
                                        // names share the line with the quantity, unit and note
                                        // columns.
                                        if (StringUtil.getValue(detailData.Menuname).length() > 9) {
                                            LANEscCommand.getInstance().addPrintTextNewLine(StringUtil.getValue(detailData.Menuname));
                                        } else {
                                            LANEscCommand.getInstance().addPrintText(StringUtil.getValue(detailData.Menuname));
                                        }

                                        LANEscCommand.getInstance().addSetAbsolutePrintPosition((short) 210);
                                        LANEscCommand.getInstance().addPrintText(StringUtil.getValue(quantity));
                                        LANEscCommand.getInstance().addSetAbsolutePrintPosition((short) 290);
                                        LANEscCommand.getInstance().addPrintText(StringUtil.getValue(detailData.Unit));
                                        LANEscCommand.getInstance().addSetAbsolutePrintPosition((short) 350);
                                        // The note column is printed only when Describe has
                                        // non-blank text.
                                        if (!EmptyUtils.isEmpty(detailData.Describe) && !detailData.Describe.trim().isEmpty()) {
                                            LANEscCommand.getInstance().addPrintText(StringUtil.getValue(detailData.Describe));
                                        }
                                        LANEscCommand.getInstance().addPrintAndFeedLines((byte) 1);

                                        if (!EmptyUtils.isEmpty(detailData.Amount) && !detailData.Amount.trim().isEmpty()) {
                                            // A non-numeric Amount makes the BigDecimal
                                            // constructor throw NumberFormatException. The inner
                                            // catch handles it, and no further tickets are printed
                                            // in this job.
                                            decimal = decimal.add(new BigDecimal(detailData.Amount));
                                        }

                                    }
                                }
                                LANEscCommand.getInstance().addPrintTextNewLine("----------------------------------------------");
                                LANEscCommand.getInstance().addPrintText("小计");
                                LANEscCommand.getInstance().addSetAbsolutePrintPosition((short) 400);


                                LANEscCommand.getInstance().addPrintText(StringUtil.getDecimalStrValue(decimal));
                                LANEscCommand.getInstance().addPrintAndFeedLines((byte) 1);


                                // The whole-order note is printed only when it is non-blank and
                                // the printer has prnMemo set to true.
                                if (!EmptyUtils.isEmpty(pData.order.Describe) && !pData.order.Describe.trim().isEmpty() &&
                                        (!EmptyUtils.isEmpty(printerData.prnMemo) && printerData.prnMemo == true)) {
                                    LANEscCommand.getInstance().addPrintText("总注:");
                                    LANEscCommand.getInstance().addPrintText(StringUtil.getValue(pData.order.Describe));
                                    LANEscCommand.getInstance().addPrintAndFeedLines((byte) 1);
                                }

                                // Serial layout is "No." + date + "-" + printer name + "-" +
                                // padded ticket number. For example, i = 3 gives "00003" and i =
                                // 12 gives "00012".
                                LANEscCommand.getInstance().addPrintText("No." + TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()))
                                        + "-" + StringUtil.getValue(prnName) + "-" + (i >= 10 ? "000" : "0000") + i);

                                LANEscCommand.getInstance().addPrintAndFeedLines((byte) 6);

                                LANEscCommand.getInstance().addCutPaper();
                            }
                        }
                    } catch (Exception e) {
                        // This covers failures while building tickets, such as a null printerData
                        // or pData.order. Failures earlier in the job, such as in isOpenAlive, go
                        // to the outer catch.
                        handPrintException(e, isCycle);
                    }
                } catch (Exception e) {
                    handPrintException(e, isCycle);
                }
            }
        });
    }



}
