/*
 * Shows a centered popup for picking either a start and end date-time range or a single date-time,
 * and reports the result as yyyy-MM-dd HH:mm:ss strings through OnDateTimePickFinishedListener.
 * The constructor inflates the layout, wires the buttons, seeds the pickers in range mode and then
 * shows the popup at once; setSingleDateShow switches mode and reseeds everything through
 * dateInit. Picker changes flow through timeChange into handleTime, which formats the string and
 * keeps the s and e component fields as the shared stored state. timeChange then mirrors the
 * result into startTime, endTime and the visible labels. Confirming reads those labels, checks the
 * range order, and calls dismiss before dateTimePickFinish.
 */
package com.seldarel.dish.widget.popwindow;

import android.content.Context;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.blankj.utilcode.utils.TimeUtils;
import com.seldarel.dish.R;
import com.seldarel.dish.util.TextViewUtil;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.widget.CustomToast;

import java.util.Calendar;
import java.util.Locale;

/**
 * Extends CustomPopWindow but displays a separate CustomPopWindow instance built in the
 * constructor and held in popWindow; show and dismiss act on that instance.
 */
public class BusinessReportDateTimePickerPopWindow extends CustomPopWindow {
    private Context context;
    private CustomPopWindow popWindow;
    private OnDateTimePickFinishedListener dateTimePickFinishedListener;
    private TextView tvDateTimePickerTitle;
    private TextView tvDateTimePickerEnter;
    private TextView tvDateTimePickerCancel;
    private ImageView ivDateTimePickerClose;

    private boolean isSingleDate = false;//是否显示单日期
    private boolean isInterval7Days = false;//是否以7天为日期间隔
    private LinearLayout llDateTimePickerMultiple;
    private TextView tvDateTimePickerStartTime;
    private DatePicker dpDatePickerStart;
    private TimePicker tpTimePickerStart;
    private TextView tvDateTimePickerEndTime;
    private DatePicker dpDatePickerEnd;
    private TimePicker tpTimePickerEnd;

    private LinearLayout llDateTimePickerSingle;
    private TextView tvDateTimePickerSingleTime;
    private DatePicker dpDatePickerSingle;
    private TimePicker tpTimePickerSingle;

    /**
     * Last formatted start and end strings; in single mode the chosen value lives in startTime.
     * They persist across dateInit calls, so timeChange compares against them to skip redundant
     * label updates.
     */
    private String startTime = "";
    private String endTime = "";
    /**
     * Read once from SharedPreferences in handleLogic; when true, the Cancel button confirms and
     * the Enter button only closes.
     */
    private boolean isEnterCancelChange = false;
    /**
     * Reported to the listener's dismiss callback. It is set true just before a confirm dismisses,
     * and it can also be set from outside via setTimeSelected.
     */
    private boolean isTimeSelected = false;

    /**
     * dismiss fires when the window closes and says whether a confirm happened; on confirm,
     * dateTimePickFinish follows it, with an empty end string in single mode.
     */
    public static interface OnDateTimePickFinishedListener {
        public void dismiss(boolean isSelected);

        public void dateTimePickFinish(String startTime, String endTime);
    }

    public void setTimeSelected(boolean isTimeSelected) {
        this.isTimeSelected = isTimeSelected;
    }

    public void setOnDateTimePickFinishedListener(OnDateTimePickFinishedListener dateTimePickFinishedListener) {
        this.dateTimePickFinishedListener = dateTimePickFinishedListener;
    }

    /**
     * The context must be an AppCompatActivity because it is cast to reach the decor view. The
     * popup is shown as soon as it is built, in range mode with the default title; handleLogic
     * runs before the builder so the inflated views are wired before display.
     */
    public BusinessReportDateTimePickerPopWindow(Context context) {
        super(context);
        this.context = context;

        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_business_report_date_time_picker, null);
        handleLogic(contentView);
        popWindow = new CustomPopWindow.PopupWindowBuilder(context).setView(contentView)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_460), context.getResources().getDimensionPixelOffset(R.dimen.dp_660)).setOnDissmissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Covers closes that do not go through the overridden dismiss, reporting
                        // the current isTimeSelected.
                        if (null != dateTimePickFinishedListener) {
                            dateTimePickFinishedListener.dismiss(isTimeSelected);
                        }
                    }
                }).create().showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        popWindow.setOutsideTouchable(false);
    }

    private void handleLogic(View contentView) {
        isEnterCancelChange = SPUtil.getSPBooleanData("enterCancelChange");
        // One click handler serves both buttons and the close icon, told apart by view id; which
        // button confirms depends on isEnterCancelChange.
        View.OnClickListener listener = (v) -> {
            int id = v.getId();
            if (id == R.id.tvDateTimePickerEnter) {
                if (isEnterCancelChange) {
                    dismiss();
                } else {
                    if (isSingleDate) {
                        // The label text is used rather than the stored fields; a blank label
                        // keeps the previous startTime.
                        if (null != tvDateTimePickerSingleTime && !tvDateTimePickerSingleTime.getText().toString().trim().isEmpty()) {
                            startTime = tvDateTimePickerSingleTime.getText().toString();
                        }
                        // Set before dismiss so the dismiss callback reports true; dismiss then
                        // runs before dateTimePickFinish.
                        isTimeSelected = true;
                        dismiss();
                        if (null != dateTimePickFinishedListener) {
                            dateTimePickFinishedListener.dateTimePickFinish(startTime, "");
                        }
                    } else {
                        if (null != tvDateTimePickerStartTime && !tvDateTimePickerStartTime.getText().toString().trim().isEmpty()) {
                            startTime = tvDateTimePickerStartTime.getText().toString();
                        }
                        if (null != tvDateTimePickerEndTime && !tvDateTimePickerEndTime.getText().toString().trim().isEmpty()) {
                            endTime = tvDateTimePickerEndTime.getText().toString();
                        }
                        // The labels hold handleTime's yyyy-MM-dd HH:mm:ss form. An end not later
                        // than the start, for example start 06:00 and end 03:00 on the same day,
                        // shows a toast and returns with the window left open and isTimeSelected
                        // unchanged.
                        long endLong = TimeUtils.string2Milliseconds(endTime);
                        long startLong = TimeUtils.string2Milliseconds(startTime);
                        if (endLong <= startLong) {
                            CustomToast.showShortToastSafe(tvDateTimePickerEnter.getContext(), "查询时间段无效", R.layout.custom_view_custom_toast);
                            return;
                        }
                        isTimeSelected = true;
                        dismiss();
                        if (null != dateTimePickFinishedListener) {
                            dateTimePickFinishedListener.dateTimePickFinish(startTime, endTime);
                        }
                    }
                }
            } else if (id == R.id.tvDateTimePickerCancel) {
                // Mirrors the confirm branch of the Enter button, used when the preference swaps
                // the roles of the two buttons.
                if (isEnterCancelChange) {
                    if (isSingleDate) {
                        if (null != tvDateTimePickerSingleTime && !tvDateTimePickerSingleTime.getText().toString().trim().isEmpty()) {
                            startTime = tvDateTimePickerSingleTime.getText().toString();
                        }
                        isTimeSelected = true;
                        dismiss();
                        if (null != dateTimePickFinishedListener) {
                            dateTimePickFinishedListener.dateTimePickFinish(startTime, "");
                        }
                    } else {
                        if (null != tvDateTimePickerStartTime && !tvDateTimePickerStartTime.getText().toString().trim().isEmpty()) {
                            startTime = tvDateTimePickerStartTime.getText().toString();
                        }
                        if (null != tvDateTimePickerEndTime && !tvDateTimePickerEndTime.getText().toString().trim().isEmpty()) {
                            endTime = tvDateTimePickerEndTime.getText().toString();
                        }
                        long endLong = TimeUtils.string2Milliseconds(endTime);
                        long startLong = TimeUtils.string2Milliseconds(startTime);
                        if (endLong <= startLong) {
                            CustomToast.showShortToastSafe(tvDateTimePickerCancel.getContext(), "查询时间段无效", R.layout.custom_view_custom_toast);
                            return;
                        }
                        isTimeSelected = true;
                        dismiss();
                        if (null != dateTimePickFinishedListener) {
                            dateTimePickFinishedListener.dateTimePickFinish(startTime, endTime);
                        }
                    }
                } else {
                    dismiss();
                }
            } else if (id == R.id.ivDateTimePickerClose) {
                dismiss();
            }
        };
        tvDateTimePickerTitle = (TextView) contentView.findViewById(R.id.tvDateTimePickerTitle);
        ivDateTimePickerClose = (ImageView) contentView.findViewById(R.id.ivDateTimePickerClose);

        llDateTimePickerMultiple = (LinearLayout) contentView.findViewById(R.id.llDateTimePickerMultiple);
        tvDateTimePickerStartTime = (TextView) contentView.findViewById(R.id.tvDateTimePickerStartTime);
        dpDatePickerStart = (DatePicker) contentView.findViewById(R.id.dpDatePickerStart);
        tpTimePickerStart = (TimePicker) contentView.findViewById(R.id.tpTimePickerStart);
        tvDateTimePickerEnter = (TextView) contentView.findViewById(R.id.tvDateTimePickerEnter);
        tvDateTimePickerCancel = (TextView) contentView.findViewById(R.id.tvDateTimePickerCancel);
        tvDateTimePickerEndTime = (TextView) contentView.findViewById(R.id.tvDateTimePickerEndTime);
        dpDatePickerEnd = (DatePicker) contentView.findViewById(R.id.dpDatePickerEnd);
        tpTimePickerEnd = (TimePicker) contentView.findViewById(R.id.tpTimePickerEnd);

        llDateTimePickerSingle = (LinearLayout) contentView.findViewById(R.id.llDateTimePickerSingle);
        tvDateTimePickerSingleTime = (TextView) contentView.findViewById(R.id.tvDateTimePickerSingleTime);
        dpDatePickerSingle = (DatePicker) contentView.findViewById(R.id.dpDatePickerSingle);
        tpTimePickerSingle = (TimePicker) contentView.findViewById(R.id.tpTimePickerSingle);

        tvDateTimePickerEnter.setOnClickListener(listener);
        tvDateTimePickerCancel.setOnClickListener(listener);
        ivDateTimePickerClose.setOnClickListener(listener);

        // Only the styling is swapped here; the click roles are swapped inside the listener.
        if (isEnterCancelChange) {
            if (null != tvDateTimePickerEnter) {
                TextViewUtil.setCancelTextView(tvDateTimePickerEnter);
            }
            if (null != tvDateTimePickerCancel) {
                TextViewUtil.setEnterTextView(tvDateTimePickerCancel);
            }
        }

        // Runs while isSingleDate and isInterval7Days are still false, so the first display is
        // always range mode; setSingleDateShow reruns it.
        dateInit();
    }

    /**
     * Picks the title from the two mode flags, reseeds the stored fields and labels, then sets up
     * the visible pickers with listeners that feed every change back through timeChange. Date
     * listeners pass -1 for hour and minute, and time listeners pass -1 for the date, so
     * handleTime keeps the other half from the stored fields.
     */
    private void dateInit() {
        // Without the 7-day flag, single and range modes share the same title.
        if (null != tvDateTimePickerTitle) {
            tvDateTimePickerTitle.setText(isInterval7Days ? (isSingleDate ? R.string.date_time_pick : R.string.online_business_report_history_date_time_pick) : R.string.home_business_summarizing_date_time_pick);
        }
        timeInit();
        if (isSingleDate) {
            // The single picker is seeded from the end date, which is first copied into the start
            // date (the start hour and minute stay), because its changes are recorded as the start
            // time, which is the value the single-mode confirm reports.
            timeChange(true, eYear, eMonth, eDay, -1, -1);
            dpDatePickerSingle.init(eYear, eMonth, eDay, (view, year, monthOfYear, dayOfMonth) -> timeChange(true, year, monthOfYear, dayOfMonth, -1, -1));
            tpTimePickerSingle.setIs24HourView(true);
            // setHour and setMinute exist only from API 23; on older devices the time pickers keep
            // their own initial time while the labels show the stored hour and minute.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                tpTimePickerSingle.setHour(eHour);
                tpTimePickerSingle.setMinute(eMin);
            }
            tpTimePickerSingle.setOnTimeChangedListener((timePicker, hourOfDay, minute) -> timeChange(true, -1, -1, -1, hourOfDay, minute));
        } else {
            dpDatePickerStart.init(sYear, sMonth, sDay, (view, year, monthOfYear, dayOfMonth) -> timeChange(true, year, monthOfYear, dayOfMonth, -1, -1));
            tpTimePickerStart.setIs24HourView(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                tpTimePickerStart.setHour(sHour);
                tpTimePickerStart.setMinute(sMin);
            }
            tpTimePickerStart.setOnTimeChangedListener((timePicker, hourOfDay, minute) -> timeChange(true, -1, -1, -1, hourOfDay, minute));

            dpDatePickerEnd.init(eYear, eMonth, eDay, (view, year, monthOfYear, dayOfMonth) -> timeChange(false, year, monthOfYear, dayOfMonth, -1, -1));
            tpTimePickerEnd.setIs24HourView(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                tpTimePickerEnd.setHour(eHour);
                tpTimePickerEnd.setMinute(eMin);
            }
            tpTimePickerEnd.setOnTimeChangedListener((timePicker, hourOfDay, minute) -> timeChange(false, -1, -1, -1, hourOfDay, minute));
        }
    }

    /**
     * Stored start (s) and end (e) components, with 0-based months as in Calendar.MONTH.
     * handleTime reads them for any component passed as -1 and writes back every component passed
     * as 0 or more.
     */
    int sYear = 0;
    int sMonth = 0;
    int sDay = 0;
    int sHour = 0;
    int sMin = 0;

    int eYear = 0;
    int eMonth = 0;
    int eDay = 0;
    int eHour = 0;
    int eMin = 0;

    /**
     * Without the 7-day flag the range defaults to today 06:00 through tomorrow 03:00, with
     * tomorrow found by Calendar.add so month and year rollover is handled. With the flag, the
     * start is seven days back at 00:00 and the end is the current moment, and the day arithmetic
     * is done by hand.
     */
    private void timeInit() {
        Calendar cal = Calendar.getInstance();
        sYear = cal.get(Calendar.YEAR);
        sMonth = cal.get(Calendar.MONTH);
        sDay = cal.get(Calendar.DAY_OF_MONTH);
        if (isInterval7Days) {
            sHour = 0;
            sMin = 0;
            // Days 1 to 7 borrow from the previous month; for example, day 3 of January becomes
            // day 27 of December of the previous year.
            if (sDay <= 7) {
                if (sMonth == 0) {
                    sYear = cal.get(Calendar.YEAR) - 1;
                    sMonth = 11;
                    sDay = 31 + sDay - 7;
                } else {
                    sYear = cal.get(Calendar.YEAR);
                    sMonth = cal.get(Calendar.MONTH);
                    // Calendar.MONTH is 0-based, so 2 is March, whose previous month is February,
                    // with 29 days in leap years (divisible by 4 but not 100, or by 400).
                    if (sMonth == 2) {
                        int februaryDays = 28;
                        if ((sYear % 4 == 0 && sYear % 100 != 0) || (sYear % 400 == 0)) {
                            februaryDays = 29;
                        }
                        // For example, day 5 of March in a non-leap year gives 28 + 5 - 7 = 26, so
                        // February 26; day 7 gives February 28.
                        sDay = februaryDays + sDay - 7;
                    } else {
                        // With 0-based months, even indexes up to 6 and odd indexes above 6 are
                        // the 31-day months; the previous month's index is checked.
                        if ((sMonth - 1) <= 6) {
                            if (((sMonth - 1) % 2) == 0) {
                                // For example, day 4 of August (index 7) checks index 6, July,
                                // giving 31 + 4 - 7 = 28.
                                sDay = 31 + sDay - 7;
                            } else {
                                sDay = 30 + sDay - 7;
                            }
                        } else {
                            if (((sMonth - 1) % 2) == 0) {
                                sDay = 30 + sDay - 7;
                            } else {
                                sDay = 31 + sDay - 7;
                            }
                        }
                    }
                    // Decremented only after the length lookup, which works from the current month
                    // index.
                    sMonth = sMonth - 1;
                }
            } else {
                // Days above 7 stay in the same month; for example, the 15th gives the 8th.
                sDay = cal.get(Calendar.DAY_OF_MONTH) - 7;
            }

            eYear = cal.get(Calendar.YEAR);
            eMonth = cal.get(Calendar.MONTH);
            eDay = cal.get(Calendar.DAY_OF_MONTH);
            eHour = cal.get(Calendar.HOUR_OF_DAY);
            eMin = cal.get(Calendar.MINUTE);
        } else {
            sHour = 6;
            sMin = 0;
            Calendar aCalendar = Calendar.getInstance();
            aCalendar.add(Calendar.DATE, 1);
            eYear = aCalendar.get(Calendar.YEAR);
            eMonth = aCalendar.get(Calendar.MONTH);
            eDay = aCalendar.get(Calendar.DAY_OF_MONTH);
            eHour = 3;
            eMin = 0;
        }
        // Both calls carry every component, so they format the labels and store the same values
        // back. In single mode the first call writes the single label.
        timeChange(true, sYear, sMonth, sDay, sHour, sMin);
        timeChange(false, eYear, eMonth, eDay, eHour, eMin);
    }

    /**
     * Formats the given components, then updates startTime or endTime and the matching label only
     * when the new string differs from the stored one. In single mode a start change goes to the
     * single label instead of the range start label, which is left as it was.
     */
    private void timeChange(boolean isStartTime, int iyear, int imonth, int iday, int ihour, int imin) {
        String changeTime = handleTime(isStartTime, iyear, imonth, iday, ihour, imin);
        if (changeTime.trim().isEmpty()) {
            return;
        }
        if (isStartTime) {
            if (isSingleDate) {
                if (null != tvDateTimePickerSingleTime && !startTime.equalsIgnoreCase(changeTime)) {
                    startTime = changeTime;
                    tvDateTimePickerSingleTime.setText(changeTime);
                }
            } else {
                if (null != tvDateTimePickerStartTime && !startTime.equalsIgnoreCase(changeTime)) {
                    startTime = changeTime;
                    tvDateTimePickerStartTime.setText(changeTime);
                }
            }
        } else {
            if (null != tvDateTimePickerEndTime && !endTime.equalsIgnoreCase(changeTime)) {
                endTime = changeTime;
                tvDateTimePickerEndTime.setText(changeTime);
            }
        }
    }

    /**
     * 处理时间选择, year, month, dayOfMonth, hourOfDay, minute
     * 传入 -1 的字段沿用已保存的值
     */
    private String handleTime(boolean isStartTime, int iyear, int imonth, int iday, int ihour, int imin) {
        StringBuilder sbStartTime = new StringBuilder();
        // Fallback pieces come from the stored fields before any are updated below; months get +1
        // because Calendar months are 0-based.
        String sYearView = String.format(Locale.getDefault(), "%04d", isStartTime ? sYear : eYear);
        String sMonthView = String.format(Locale.getDefault(), "%02d", (isStartTime ? sMonth : eMonth) + 1);
        String sDayView = String.format(Locale.getDefault(), "%02d", isStartTime ? sDay : eDay);
        String sHourView = String.format(Locale.getDefault(), "%02d", isStartTime ? sHour : eHour);
        String sMinutesView = String.format(Locale.getDefault(), "%02d", isStartTime ? sMin : eMin);
        // For example, handleTime(false, -1, -1, -1, 14, 5) with stored eMonth 0 and eDay 9 keeps
        // that date, giving a date ending -01-09 and a time of 14:05:00; seconds are always 00.
        String startTimeString = sbStartTime
                .append(iyear >= 0 ? String.format(Locale.getDefault(), "%04d", iyear) : sYearView).append("-")
                .append(imonth >= 0 ? String.format(Locale.getDefault(), "%02d", imonth + 1) : sMonthView).append("-")
                .append(iday >= 0 ? String.format(Locale.getDefault(), "%02d", iday) : sDayView)
                .append(" ")
                .append(ihour >= 0 ? String.format(Locale.getDefault(), "%02d", ihour) : sHourView).append(":")
                .append(imin >= 0 ? String.format(Locale.getDefault(), "%02d", imin) : sMinutesView).append(":").append("00")
                .toString();

        // Only components passed as 0 or more overwrite the stored fields, so a later call with -1
        // reuses them.
        if (iyear >= 0) {
            if (isStartTime) {
                sYear = iyear;
            } else {
                eYear = iyear;
            }
        }
        if (imonth >= 0) {
            if (isStartTime) {
                sMonth = imonth;
            } else {
                eMonth = imonth;
            }
        }
        if (iday >= 0) {
            if (isStartTime) {
                sDay = iday;
            } else {
                eDay = iday;
            }
        }
        if (ihour >= 0) {
            if (isStartTime) {
                sHour = ihour;
            } else {
                eHour = ihour;
            }
        }
        if (imin >= 0) {
            if (isStartTime) {
                sMin = imin;
            } else {
                eMin = imin;
            }
        }

        return startTimeString;
    }

    /**
     * Reshows the same popup instance; the context is cast to AppCompatActivity, so it must be
     * one.
     */
    public void show(Context context) {
        if (null != popWindow) {
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Notifies the listener first, then closes both this object's base window and the popup built
     * in the constructor. The popup's own dismiss listener also calls the listener's dismiss.
     */
    @Override
    public void dismiss() {
        if (null != dateTimePickFinishedListener) {
            dateTimePickFinishedListener.dismiss(isTimeSelected);
        }
        super.dismiss();
        if (null != popWindow) {
            popWindow.dismiss();
        }
    }

    /**
     * Switches layout visibility and the 7-day flag, then reseeds through dateInit. Clearing
     * startTime makes timeChange's equality check fail, so in single mode the temporary
     * current-time text on the single label is replaced by the seeded value right away.
     */
    public void setSingleDateShow(boolean isShow, boolean is7DaysWidth) {
        this.isSingleDate = isShow;
        this.isInterval7Days = is7DaysWidth;
        if (null != llDateTimePickerMultiple) {
            llDateTimePickerMultiple.setVisibility(isSingleDate ? View.GONE : View.VISIBLE);
        }
        if (null != llDateTimePickerSingle) {
            llDateTimePickerSingle.setVisibility(isSingleDate ? View.VISIBLE : View.GONE);
        }

        if (null != tvDateTimePickerSingleTime && isSingleDate) {
            tvDateTimePickerSingleTime.setText(TimeUtils.getCurTimeString());
            startTime = "";
        }

        dateInit();
    }

}
