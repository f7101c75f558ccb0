/*
 * Shows a centered dialog for picking one past day and hands the chosen day, as yyyy-MM-dd text,
 * to OnHistoryDatePickFinishedListener. The selected day lives in historyDate and is mirrored in
 * the date TextView. setHistoryDate fills both, then seeds the DatePicker through dateInit,
 * timeInit and timeChange; after that, each picker change flows back through timeChange into the
 * same two places. Confirming reads the TextView back into historyDate before reporting it. A
 * stored enterCancelChange flag swaps which button confirms, and the system DatePicker header is
 * hidden by matching framework view IDs.
 */
package com.seldarel.dish.takeout.widget;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.utils.TimeUtils;
import com.seldarel.dish.takeout.R;
import com.seldarel.dish.takeout.util.SPUtil;
import com.seldarel.dish.takeout.util.TextViewUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class HistoryDatePickerPopWindow extends CustomPopWindow {

    private CustomPopWindow popWindow;
    private TextView tvHistoryDatePickerCancel;
    private TextView tvHistoryDatePickerEnter;
    private ImageView ivHistoryDatePickerClose;
    private TextView tvHistoryDatePickerDate;
    private DatePicker dpHistoryDatePicker;
    private Context context;
    /**
     * The default value below and timeInit both use this format, so text that is produced and text
     * that is parsed follow one pattern.
     */
    private SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * Defaults to yesterday: 86400000 ms is 24 × 60 × 60 × 1000, subtracted from the current time
     * before formatting.
     */
    private String historyDate = TimeUtils.milliseconds2String(TimeUtils.getCurTimeMills() - 86400000L, yyyyMMdd);
    private boolean isEnterCancelChange = false;


    /**
     * The listener is read at click time, so it can be set after construction.
     */
    public void setOnDateTimePickFinishedListener(OnHistoryDatePickFinishedListener dateTimePickFinishedListener) {
        this.historyDatePickFinishedListener = dateTimePickFinishedListener;
    }


    private OnHistoryDatePickFinishedListener historyDatePickFinishedListener;

    public interface OnHistoryDatePickFinishedListener {
        void historyDatePickFinish(String historyDate);
    }

    /**
     * context is stored before handleLogic runs because hideDatePickerHeader reads it. It must be
     * an AppCompatActivity, whose decor view anchors the window.
     */
    public HistoryDatePickerPopWindow(Context context) {
        super(context);
        this.context = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_history_date_time_picker, null);
        handleLogic(contentView);
        popWindow = new PopupWindowBuilder(context)
                .setView(contentView)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_460),
                        context.getResources().getDimensionPixelOffset(R.dimen.dp_600))
                .create()
                .showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        popWindow.setOutsideTouchable(false);
    }

    private void handleLogic(View contentView) {

        // Read once per instance. When true, the Cancel button confirms and Enter only closes.
        isEnterCancelChange = SPUtil.getSPBooleanData("enterCancelChange");

        //单击事件组装
        View.OnClickListener onClickListener = v -> {
            int id = v.getId();
            // With the flag set, Cancel commits: a non-blank TextView value replaces historyDate,
            // the window closes, then the listener receives the date. With the flag clear, Cancel
            // only closes.
            if (id == R.id.tvHistoryDatePickerCancel) {//取消
                if (isEnterCancelChange) {
                    if (tvHistoryDatePickerDate != null && !tvHistoryDatePickerDate.getText().toString().trim().isEmpty()) {
                        historyDate = tvHistoryDatePickerDate.getText().toString();
                    }
                    dismiss();
                    //将数据回传使用
                    if (historyDatePickFinishedListener != null) {
                        historyDatePickFinishedListener.historyDatePickFinish(historyDate);
                    }
                } else {
                    dismiss();
                }

            } else if (id == R.id.tvHistoryDatePickerEnter) {//确定
                // Enter mirrors Cancel: it only closes when the flag is set and commits otherwise.
                if (isEnterCancelChange) {
                    dismiss();
                } else {
                    if (tvHistoryDatePickerDate != null && !tvHistoryDatePickerDate.getText().toString().trim().isEmpty()) {
                        historyDate = tvHistoryDatePickerDate.getText().toString();
                    }
                    dismiss();
                    //将数据回传使用
                    if (historyDatePickFinishedListener != null) {
                        historyDatePickFinishedListener.historyDatePickFinish(historyDate);
                    }
                }

            } else if (id == R.id.ivHistoryDatePickerClose) {
                // The close icon never reports a date, whatever the flag.
                dismiss();
            }
        };

        //初始化数据
        ivHistoryDatePickerClose = (ImageView) contentView.findViewById(R.id.ivHistoryDatePickerClose);
        tvHistoryDatePickerEnter = (TextView) contentView.findViewById(R.id.tvHistoryDatePickerEnter);
        tvHistoryDatePickerCancel = (TextView) contentView.findViewById(R.id.tvHistoryDatePickerCancel);
        tvHistoryDatePickerDate = (TextView) contentView.findViewById(R.id.tvHistoryDatePickerDate);
        dpHistoryDatePicker = (DatePicker) contentView.findViewById(R.id.dpHistoryDatePicker);

        tvHistoryDatePickerEnter.setOnClickListener(onClickListener);
        tvHistoryDatePickerCancel.setOnClickListener(onClickListener);
        ivHistoryDatePickerClose.setOnClickListener(onClickListener);

        if (isEnterCancelChange) {
            if (tvHistoryDatePickerEnter != null) {
                TextViewUtil.setCancelTextView(tvHistoryDatePickerEnter);
            }
            if (tvHistoryDatePickerCancel != null) {
                TextViewUtil.setEnterTextView(tvHistoryDatePickerCancel);
            }
        }

        // Runs after the views are found, so the TextView shows the default date and the picker is
        // seeded with the same day.
        setHistoryDate(historyDate);
        hideDatePickerHeader(dpHistoryDatePicker);
    }


    /***
     * 根据不同的手机系统隐藏日期的头部
     */
    private void hideDatePickerHeader(DatePicker datePicker) {
        // The DatePicker's internal view tree differs across platform versions, so each level is
        // checked before use, and the method returns quietly if a level is missing.
        ViewGroup rootView = (ViewGroup) datePicker.getChildAt(0);
        if (rootView == null) {
            return;
        }
        //  获取年/月/日的布局
        View yearMonthDayRootView = rootView.getChildAt(0);
        if (yearMonthDayRootView == null) {
            return;
        }
        // 隐藏年/月/日布局
        if (context.getResources().getIdentifier("day_picker_selector_layout", "id", "android") == yearMonthDayRootView.getId()) {
            yearMonthDayRootView.setVisibility(View.GONE);
            // 重置布局
            ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
            // -2 is ViewGroup.LayoutParams.WRAP_CONTENT. With the header gone, the root, the
            // picker container and its first child are set to wrap their content.
            layoutParams.width = -2;
            rootView.setLayoutParams(layoutParams);
            ViewGroup pickerView = (ViewGroup) rootView.getChildAt(1);
            ViewGroup.LayoutParams layoutParams2 = pickerView.getLayoutParams();
            layoutParams2.width = -2;
            pickerView.setLayoutParams(layoutParams2);
            View pickerView2 = pickerView.getChildAt(0);
            ViewGroup.LayoutParams layoutParams3 = pickerView2.getLayoutParams();
            layoutParams3.width = -2;
            pickerView2.setLayoutParams(layoutParams3);
        } else if (context.getResources().getIdentifier("date_picker_header", "id", "android") == yearMonthDayRootView.getId()) {
            yearMonthDayRootView.setVisibility(View.GONE);
        }
    }

    private void dateInit() {
        timeInit();
        // init both sets the starting day and installs the change listener, so every later change
        // in the picker reaches timeChange.
        dpHistoryDatePicker.init(rdYear, rdMonth, rdDay, (view, year, monthOfYear, dayOfMonth) -> timeChange(year, monthOfYear, dayOfMonth));
    }

    private void timeInit() {
        Calendar calendar = Calendar.getInstance();
        // A blank date falls back to yesterday, as in the field default, before parsing.
        if (historyDate.trim().isEmpty()) {
            historyDate = TimeUtils.milliseconds2String(TimeUtils.getCurTimeMills() - 86400000L, yyyyMMdd);
        }
        calendar.setTime(TimeUtils.string2Date(historyDate, yyyyMMdd));
        rdYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, which is what DatePicker.init expects, so rdMonth is
        // passed on unchanged.
        rdMonth = calendar.get(Calendar.MONTH);
        rdDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Brings historyDate and the TextView in line with the formatted day; when they already
        // match, nothing is rewritten.
        timeChange(rdYear, rdMonth, rdDay);
    }

    /**
     * 当时间发生变化触犯
     */
    private void timeChange(int year, int month, int day) {
        String handleTime = handleTime(year, month, day);
        if (handleTime.trim().isEmpty()) return;
        // Comparing first avoids rewriting the TextView when the picker reports the day it already
        // shows.
        if (tvHistoryDatePickerDate != null && !historyDate.equalsIgnoreCase(handleTime)) {
            historyDate = handleTime;
            tvHistoryDatePickerDate.setText(handleTime);
        }
    }

    /**
     * Hold the last known year, zero-based month and day. timeInit fills them, handleTime updates
     * them, and they serve as fallbacks for negative inputs.
     */
    int rdYear = 0;
    int rdMonth = 0;
    int rdDay = 0;

    /***
     * 将日期 取得
     */
    private String handleTime(int year, int month, int day) {
        StringBuilder stringBuilder = new StringBuilder();
        String defaultRSBefore = String.format(Locale.getDefault(), "%04d", rdYear);
        String defaultRSMonth = String.format(Locale.getDefault(), "%02d", rdMonth + 1);
        String defaultRSDay = String.format(Locale.getDefault(), "%02d", rdDay);
        // Each part is zero-padded and the month is shifted to one-based, so year 987, month 8,
        // day 5 gives "0987-09-05". A negative part falls back to the stored rd value.
        stringBuilder.append(year >= 0 ? String.format(Locale.getDefault(), "%04d", year) : defaultRSBefore);
        stringBuilder.append("-");
        stringBuilder.append(month >= 0 ? String.format(Locale.getDefault(), "%02d", month + 1) : defaultRSMonth);
        stringBuilder.append("-");
        stringBuilder.append(day >= 0 ? String.format(Locale.getDefault(), "%02d", day) : defaultRSDay);
        // Only positive parts overwrite the stored values.
        if (year > 0) {
            rdYear = year;
        }
        if (month > 0) {
            rdMonth = month;
        }
        if (day > 0) {
            rdDay = day;
        }
        return stringBuilder.toString();
    }

    /**
     * Re-shows the inner window centered on the activity's decor view. dismiss leaves the
     * reference set, so this call still reaches the window after a dismiss.
     */
    public void show(Context context) {
        if (popWindow != null) {
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (popWindow != null) {
            popWindow.dismiss();
        }
    }

    /***
     * 设置方法调用
     */
    public void setHistoryDate(String historyDate) {
        // Expects yyyy-MM-dd text; timeInit replaces a blank value with yesterday. The TextView is
        // set first, then dateInit parses the same value to position the picker.
        this.historyDate = historyDate;
        if (tvHistoryDatePickerDate != null) {
            tvHistoryDatePickerDate.setText(historyDate);
        }
        dateInit();
    }
}
