package com.seldarel.dish.util.print.ldprint;

import android.content.Context;

import com.blankj.utilcode.utils.EmptyUtils;
import com.landicorp.android.eptapi.device.Printer;
import com.landicorp.android.eptapi.exception.RequestException;
import com.seldarel.dish.entity.member.MemberPay;
import com.seldarel.dish.entity.member.MemberPayMx;
import com.seldarel.dish.util.ExceptionUtil;
import com.seldarel.dish.util.data.StringUtil;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Each send method builds its own Printer.Progress and starts it at once. The progress field only
 * holds the job started most recently.
 */
public class PrinterProgress {
  private Printer printer = Printer.getInstance();
  private Printer.Progress progress;
  private Context context;

  /**
   * Callbacks come from each job. Success and error map to a finish code of 0 or nonzero, and
   * disconnect comes from onCrash.
   */
  public interface OnPrintResultListener {
    public void onPrintServerDisconnect();
    public void onPrintError();
    public void onPrintSuccess();
  }

  /**
	 * 打印会员汇总单
	 *
	 * @param listener
	 */
	public void printMemberPaySumBill(Context context, String startdate, String enddate, boolean isSteamed,
      String shopName, ArrayList<MemberPay> msum, ArrayList<MemberPay> xsum, ArrayList<MemberPayMx> dmsum,
      OnPrintResultListener listener) {
    // The bill goes out as a series of separate print jobs: the header, the member section, the
    // salesperson section, the detail section when isSteamed is set, then the footer. The listener
    // gets one onPrintSuccess, onPrintError or onPrintServerDisconnect for every job started, so
    // it can fire many times for one bill.
    this.context = context;
    sendPrintMemberPaySumHeaderData(shopName, startdate, enddate, listener);
    // An empty or null list skips the whole section, including its title row.
    if (!EmptyUtils.isEmpty(msum)) {
      sendPrintMemberPaySumTitleData("会员统计", listener);
      for (MemberPay memberPay : msum) {
        sendPrintMemberPaySumDetail(memberPay, listener);
      }
    }

    if (!EmptyUtils.isEmpty(xsum)) {
      sendPrintMemberPaySumTitleData("销售员统计", listener);
      for (MemberPay memberPay : xsum) {
        sendPrintMemberPaySumDetail(memberPay, listener);
      }
    }

    // When isSteamed is true the detail title is printed even if dmsum is empty, and then no rows
    // follow it.
    if (isSteamed) {
      sendPrintMemberPaySumDetailTitleData(listener);
      sendPrintMemberPaySumDetailData(dmsum, listener);
    }
    // The footer job is started whether or not any section before it was printed.
    sendPrintMemberFootData(listener);
  }

  /**
	 * 打印头信息
	 *
	 * @param shopName
	 * @param startdate
	 * @param enddate
	 * @param listener
	 */
  private void sendPrintMemberPaySumHeaderData(String shopName, String startdate, String enddate, final OnPrintResultListener listener) {
    progress = new Printer.Progress() {
      @Override
      public void doPrint(Printer printer) throws Exception {
        printer.setAutoTrunc(false);
        printer.setPrintFormat(16384, 1);
        Printer.Format format = new Printer.Format();
        format.setHzScale(Printer.Format.HZ_SC2x2);
        format.setHzSize(Printer.Format.HZ_DOT24x24);
        format.setAscScale(Printer.Format.ASC_SC2x2);
        format.setAscSize(Printer.Format.ASC_DOT24x12);
        printer.setPrintFormat(8707, 10);
        printer.setFormat(format);
        // The title is printed at 2x2 scale. The lines below reset the same format object to 1x1
        // before the shop and date lines.
        printer.printMixText(format, "会员汇总单" + "\n");

        format.setHzScale(Printer.Format.HZ_SC1x1);
        format.setHzSize(Printer.Format.HZ_DOT24x24);
        format.setAscScale(Printer.Format.ASC_SC1x1);
        format.setAscSize(Printer.Format.ASC_DOT24x12);
        printer.setPrintFormat(8707, 8);

        printer.printMixText(format, "店铺名称:");
        printer.printMixText(format, StringUtil.getValue(shopName) + "\n");

        printer.printMixText(format, "开始时间:");
        printer.printMixText(format, StringUtil.getValue(startdate) + "\n");

        printer.printMixText(format, "结束时间:");
        printer.printMixText(format, StringUtil.getValue(enddate) + "\n");
      }

      @Override
      public void onCrash() {
        if (listener != null) {
          listener.onPrintServerDisconnect();
        }
      }

      @Override
      public void onFinish(int code) {
        // Only code 0 counts as success. Every other code is reported as an error.
        if (code == 0) {
          if (listener != null) {
            listener.onPrintSuccess();
          }
        } else {
          if (listener != null) {
            listener.onPrintError();
          }
        }
      }
    };
    try {
      // A RequestException thrown by start does not reach the listener. It is logged, and a
      // message containing "unlogin" also triggers ldLogin. Any other request failure is only
      // logged.
      progress.start();
    } catch (RequestException e) {
      ExceptionUtil.pST(e);
      String value = e.getMessage();
      if (value.contains("unlogin")) {
        ldLogin(context);
      }
    }
  }

  /**
	 * 打印统计标题
	 *
	 * @param titleName
	 * @param listener
	 */
  private void sendPrintMemberPaySumTitleData(final String titleName, final OnPrintResultListener listener) {
    progress = new Printer.Progress() {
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
        printer.printMixText(format, "--------------------------------" + "\n");


        // Only the section name uses the larger scale. It is switched back to 1x1 before the
        // column header row.
        format.setHzScale(Printer.Format.HZ_SC2x2);
        format.setHzSize(Printer.Format.HZ_DOT16x16);
        format.setAscScale(Printer.Format.ASC_SC1x2);
        format.setAscSize(Printer.Format.ASC_DOT24x12);
        printer.setPrintFormat(8707, 10);

        printer.setFormat(format);
        printer.printMixText(format, titleName + "\n");

        format.setHzScale(Printer.Format.HzScale.SC1x1);
        format.setHzSize(Printer.Format.HzSize.DOT24x24);
        format.setAscScale(Printer.Format.ASC_SC1x1);
        format.setAscSize(Printer.Format.ASC_DOT24x12);
        printer.setPrintFormat(8707, 8);

        printer.setFormat(format);
        // A title containing "销售员" labels the first column "名称". Every other title labels it "类型".
        String titleNameTitle = titleName.contains("销售员") ? "名称" : "类型";
        printer.printMixText(format, titleNameTitle + "\t\t\t\t\t\t\t\t\t");
        printer.printMixText(format, "笔数" + "\t\t\t");
        printer.printMixText(format, "本金" + "\t\t\t");
        printer.printMixText(format, "赠额\n");
      }

      @Override
      public void onCrash() {
        if (listener != null) {
          listener.onPrintServerDisconnect();
        }
      }

      @Override
      public void onFinish(int code) {
        if (code == 0) {
          if (listener != null) {
            listener.onPrintSuccess();
          }
        } else {
          if (listener != null) {
            listener.onPrintError();
          }
        }
      }
    };
    try {
      progress.start();
    } catch (RequestException e) {
      ExceptionUtil.pST(e);
      String value = e.getMessage();
      if (value.contains("unlogin")) {
        ldLogin(context);
      }
    }
  }

  /**
	 * 会员统计的内容
	 * @param memberPay
	 * @param listener
	 */
	private void sendPrintMemberPaySumDetail(final MemberPay memberPay, final OnPrintResultListener listener) {
		progress = new Printer.Progress() {
			@Override
			public void doPrint(Printer printer) {
			  // Unlike the other jobs, this doPrint catches every exception and passes it to
			  // handPrintException, so nothing is thrown out of doPrint here.
			  try {
					printer.setAutoTrunc(false);
					printer.setPrintFormat(16384, 1);

					Printer.Format format = new Printer.Format();
					format.setHzScale(Printer.Format.HZ_SC1x1);
					format.setHzSize(Printer.Format.HZ_DOT24x24);
					printer.setPrintFormat(8707, 8);

					// An empty row returns before any text is printed. The job still completes and
					// onFinish reports its code.
					if (EmptyUtils.isEmpty(memberPay) || EmptyUtils.isEmpty(memberPay)) {
						return;
					}

					format.setHzScale(Printer.Format.HZ_SC1x1);
					format.setHzSize(Printer.Format.HZ_DOT24x24);
					format.setAscScale(Printer.Format.ASC_SC1x1);
					format.setAscSize(Printer.Format.AscSize.DOT24x12);
					printer.setFormat(format);

					// 项目名称
					String name = getMemberPaySumName(memberPay);
					printer.printMixText(format, StringUtil.getValue(name));
					// Fewer tabs follow longer names so the count column starts near the same
					// place on each line. A name longer than 8 characters wraps, and the count
					// column starts on the next line after 14 tabs. An empty name gets 13 tabs.
					if (StringUtil.getValue(name).length() > 8) {
						printer.printMixText(format, "\n");
						printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t\t\t\t\t");
					} else if (StringUtil.getValue(name).length() == 8) {
						printer.printMixText(format, "\t");
					} else if (StringUtil.getValue(name).length() == 7) {
						printer.printMixText(format, "\t\t");
					} else if (StringUtil.getValue(name).length() == 6) {
						printer.printMixText(format, "\t\t\t\t");
					} else if (StringUtil.getValue(name).length() == 5) {
						printer.printMixText(format, "\t\t\t\t\t\t");
					} else if (StringUtil.getValue(name).length() == 4) {
						printer.printMixText(format, "\t\t\t\t\t\t\t\t");
					} else if (StringUtil.getValue(name).length() == 3) {
						printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t");
					} else if (StringUtil.getValue(name).length() == 2) {
						printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t\t");
					} else if (StringUtil.getValue(name).length() == 1) {
						printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t\t\t");
					} else {
						printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t\t\t\t");
					}

					// 笔数
					String num = StringUtil.getValue(memberPay.num);
					format.setHzScale(Printer.Format.HzScale.SC1x1);
					format.setHzSize(Printer.Format.HzSize.DOT24x24);
					format.setAscScale(Printer.Format.ASC_SC1x1);
					format.setAscSize(Printer.Format.ASC_DOT24x12);
					printer.setFormat(format);
					printer.printMixText(format, StringUtil.getValue(num));
					int numLength = StringUtil.getValue(num).length();
					// The count is padded the same way. Five or more characters get one tab, and a
					// single character gets five.
					if (numLength >= 5) {
						printer.printMixText(format, "\t");
					} else if (numLength >= 4) {
						printer.printMixText(format, "\t\t");
					} else if (numLength >= 3) {
						printer.printMixText(format, "\t\t\t");
					} else if (numLength >= 2) {
						printer.printMixText(format, "\t\t\t\t");
					} else {
						printer.printMixText(format, "\t\t\t\t\t");
					}

					// 本金
					String decimalIntStrValue = StringUtil.getDecimalIntStrValue(memberPay.amPrin, 2);
					printer.printMixText(format, StringUtil.getValue(decimalIntStrValue));

					int amPrinLength = StringUtil.getValue(decimalIntStrValue).length();
					// The principal string is padded the same way, from one tab at six or more
					// characters up to six tabs at one character.
					if (amPrinLength >= 6) {
						printer.printMixText(format, "\t");
					} else if (amPrinLength >= 5) {
						printer.printMixText(format, "\t\t");
					} else if (amPrinLength >= 4) {
						printer.printMixText(format, "\t\t\t");
					} else if (amPrinLength >= 3) {
						printer.printMixText(format, "\t\t\t\t");
					} else if (amPrinLength >= 2) {
						printer.printMixText(format, "\t\t\t\t\t");
					} else {
						printer.printMixText(format, "\t\t\t\t\t\t");
					}

					// 赠额
					String amGive = StringUtil.getDecimalIntStrValue(memberPay.amGive, 2);
					printer.printMixText(format, StringUtil.getValue(amGive) + "\n");
				} catch (Exception e) {
          handPrintException(listener, e);
        }
			}

			@Override
			public void onCrash() {
			  if (listener != null) {
          listener.onPrintServerDisconnect();
        }
			}

			@Override
			public void onFinish(int code) {
        if (code == 0) {
          if (listener != null) {
            listener.onPrintSuccess();
          }
        } else {
          if (listener != null) {
            listener.onPrintError();
          }
        }
			}
		};
		try {
      progress.start();
    } catch (RequestException e) {
		  ExceptionUtil.pST(e);
      String value = e.getMessage();
      if (value.contains("unlogin")) {
        ldLogin(context);
      }
    }
	}

  /**
	 * 发送会员汇总的总额信息
	 *
	 * @param total
	 * @param amount
	 * @param listener
	 */
	private void sendPrintMemberPaySumTotalData(final int total, final BigDecimal amount, final OnPrintResultListener listener) {
		progress = new Printer.Progress() {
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
				printer.printMixText(format, "--------------------------------" + "\n");

				format.setHzScale(Printer.Format.HzScale.SC1x1);
				format.setHzSize(Printer.Format.HzSize.DOT24x24);
				format.setAscScale(Printer.Format.ASC_SC1x1);
				format.setAscSize(Printer.Format.ASC_DOT24x12);
				printer.setPrintFormat(8707, 8);
				printer.setFormat(format);
				printer.printMixText(format, "凭单总数" + "\t\t\t\t\t");
				printer.printMixText(format,StringUtil.getValue(total));

				// The total count is padded from 7 tabs at five or more digits up to 11 tabs at
				// one digit, so the amount lines up at the right.
				int totalLength = StringUtil.getValue(total).length();
				if (totalLength >= 5) {
					printer.printMixText(format, "\t\t\t\t\t\t\t");
				} else if (totalLength >= 4) {
					printer.printMixText(format, "\t\t\t\t\t\t\t\t");
				} else if (totalLength >= 3) {
					printer.printMixText(format, "\t\t\t\t\t\t\t\t\t");
				} else if (totalLength >= 2) {
					printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t");
				} else {
					printer.printMixText(format, "\t\t\t\t\t\t\t\t\t\t\t");
				}

				printer.printMixText(format, StringUtil.getDecimalIntStrValue(amount, 2) + "\n");
			}

			@Override
			public void onCrash() {
			  if (listener != null) {
          listener.onPrintServerDisconnect();
        }
			}

			@Override
			public void onFinish(int code) {
        if (code == 0) {
          if (listener != null) {
            listener.onPrintSuccess();
          }
        } else {
          if (listener != null) {
            listener.onPrintError();
          }
        }
			}
		};
		try {
      progress.start();
    } catch (RequestException e) {
      ExceptionUtil.pST(e);
      String value = e.getMessage();
      if (value.contains("unlogin")) {
        ldLogin(context);
      }
    }
	}

  /**
	 * 打印汇总明细标题行
	 *
	 * @param listener
	 */
  private void sendPrintMemberPaySumDetailTitleData(final OnPrintResultListener listener) {
    progress = new Printer.Progress() {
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
        printer.printMixText(format, "--------------------------------" + "\n");


        format.setHzScale(Printer.Format.HZ_SC2x2);
        format.setHzSize(Printer.Format.HZ_DOT16x16);
        format.setAscScale(Printer.Format.ASC_SC1x2);
        format.setAscSize(Printer.Format.ASC_DOT24x12);
        printer.setPrintFormat(8707, 10);

        printer.setFormat(format);
        printer.printMixText(format, "汇总明细" + "\n");

        format.setHzScale(Printer.Format.HzScale.SC1x1);
        format.setHzSize(Printer.Format.HzSize.DOT24x24);
        format.setAscScale(Printer.Format.ASC_SC1x1);
        format.setAscSize(Printer.Format.ASC_DOT24x12);
        printer.setPrintFormat(8707, 8);

        printer.setFormat(format);
        printer.printMixText(format, "交易时间" + "\t\t\t\t\t\t");
        printer.printMixText(format, "场景" + "\t\t\t");
        printer.printMixText(format, "本金" + "\t\t");
        printer.printMixText(format, "赠额\n");
      }

      @Override
      public void onCrash() {
        if (listener != null) {
          listener.onPrintServerDisconnect();
        }
      }

      @Override
      public void onFinish(int code) {
        if (code == 0) {
          if (listener != null) {
            listener.onPrintSuccess();
          }
        } else {
          if (listener != null) {
            listener.onPrintError();
          }
        }
      }
    };
    try {
      progress.start();
    } catch (RequestException e) {
      ExceptionUtil.pST(e);
      String value = e.getMessage();
      if (value.contains("unlogin")) {
        ldLogin(context);
      }
    }
  }

  /**
	 * 发送会员汇总明细的信息，超过15条时按每页15条分页发送
	 * @param memberPaySum
	 * @param listener
	 */
	public void sendPrintMemberPaySumDetailData(ArrayList<MemberPayMx> memberPaySum, OnPrintResultListener listener) {
		// A null or empty list prints no rows.
		if (!EmptyUtils.isEmpty(memberPaySum)) {
			// Lists longer than 15 are walked page by page, 15 rows at a time. In both branches
			// every row is still sent as its own print job.
			if (memberPaySum.size() > 15) {
				int allDataNum = memberPaySum.size();
				// Pages are rounded up. For example, 32 rows gives 32 / 15 = 2 with a remainder of
				// 2, so there are 3 pages covering rows 0–15, 15–30 and 30–32.
				int pageCount = allDataNum / 15;
				if (allDataNum % 15 > 0) {
					pageCount += 1;
				}
				for (int i = 0; i < pageCount; i++) {
					int end = 15 * (i + 1);
					// The last page is cut off at the list size so subList never goes past the
					// end.
					if (end > allDataNum) {
						end = allDataNum;
					}
					// The page is copied into its own ArrayList rather than kept as a view of
					// memberPaySum.
					ArrayList<MemberPayMx> newList = new ArrayList<>(memberPaySum.subList(i * 15, end));
					for (int j = 0; j < newList.size(); j++) {
            sendPrintMemberPaySumDetailInfo(newList.get(j), listener);
					}
				}
			} else {
				for (int i = 0; i < memberPaySum.size(); i++) {
          sendPrintMemberPaySumDetailInfo(memberPaySum.get(i), listener);
				}
			}
		}
	}

}
