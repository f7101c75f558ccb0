/*
 * Shows a centred popup with a DatePicker whose chosen day is mirrored as yyyy-MM-dd text and
 * handed to a listener on confirm. The constructor stores the context, wires the views in
 * handleLogic, then builds and shows the window over the AppCompatActivity's decor view.
 * reserveDate is the shared state: it starts as today, is replaced by setReserveDate, kept in step
 * with the picker through timeChange, and on confirm is taken from the date label. handleLogic
 * seeds the picker through setReserveDate and dateInit, then hides the picker's built-in header.
 */
package com.seldarel.dish.widget.popwindow;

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
import com.seldarel.dish.R;
import com.seldarel.dish.util.TextViewUtil;
import com.seldarel.dish.util.data.SPUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 预约日期选择器
 */
public class ReserveDatePickerPopWindow extends CustomPopWindow {

    /**
     * Needed by hideDatePickerHeader, which runs inside handleLogic, so the constructor assigns it
     * before calling handleLogic.
     */
    private Context context;

    /**
     * dismiss() keeps this reference, so show() can display the same window again after it has
     * been closed.
     */
    private CustomPopWindow popWindow;

    private OnReserveDatePickFinishedListener dateTimePickFinishedListener;

    /**
     * Declared before reserveDate because field initialisers run in order and reserveDate's
     * initialiser needs this formatter.
     */
    private SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    private TextView tvReserveDatePickerCancel;
    private ImageView ivReserveDatePickerClose;
    private TextView tvReserveDatePickerDate;
    private TextView tvReserveDatePickerEnter;
    private DatePicker dpReserveDatePicker;

    private String reserveDate = TimeUtils.getCurTimeString(yyyyMMdd);

    // 是否修改 确认取消位置
    private boolean isEnterCancelChange = false;

    public void setOnDateTimePickFinishedListener(OnReserveDatePickFinishedListener reserveDatePickFinishedListener) {
        this.dateTimePickFinishedListener = reserveDatePickFinishedListener;
    }

    public interface OnReserveDatePickFinishedListener {
        /**
         * Gets the label's text, or the last held reserveDate when the label is blank.
         */
        void reserveDatePickFinish(String reserveDate);
    }

    public ReserveDatePickerPopWindow(Context mContext) {
        super(mContext);
        context = mContext;
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_reserve_date_time_picker, null);
        handleLogic(contentView);
        popWindow = new PopupWindowBuilder(mContext)
                .setView(contentView)
                .size(mContext.getResources().getDimensionPixelOffset(R.dimen.dp_460),
                        mContext.getResources().getDimensionPixelOffset(R.dimen.dp_600))
                .create()
                .showAtLocation(((AppCompatActivity) mContext).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        popWindow.setOutsideTouchable(false);
    }

    private void handleLogic(View contentView) {
        // 是否修改 确认取消位置
        isEnterCancelChange = SPUtil.getSPBooleanData("enterCancelChange");

        // With the swapped flag the Cancel-id button commits the date and the Enter-id button only
        // closes; otherwise the reverse. The close icon always dismisses without reporting.
        View.OnClickListener reserveDatePickerClick = view -> {
            switch (view.getId()) {
                case R.id.tvReserveDatePickerCancel:
                    if (isEnterCancelChange) {
                        // The label text wins over reserveDate; a blank label leaves the last held
                        // date in place.
                        if (tvReserveDatePickerDate != null && !tvReserveDatePickerDate.getText().toString().trim().isEmpty()) {
                            reserveDate = tvReserveDatePickerDate.getText().toString();
                        }
                        dismiss();
                        if (dateTimePickFinishedListener != null) {
                            dateTimePickFinishedListener.reserveDatePickFinish(reserveDate);
                        }
                    } else {
                        dismiss();
                    }
                    break;
                case R.id.tvReserveDatePickerEnter:
                    if (isEnterCancelChange) {
                        dismiss();
                    } else {
                        if (tvReserveDatePickerDate != null && !tvReserveDatePickerDate.getText().toString().trim().isEmpty()) {
                            reserveDate = tvReserveDatePickerDate.getText().toString();
                        }
                        dismiss();
                        if (dateTimePickFinishedListener != null) {
                            dateTimePickFinishedListener.reserveDatePickFinish(reserveDate);
                        }
                    }
                    break;
                case R.id.ivReserveDatePickerClose:
                    // 关闭
                    dismiss();
                    break;
            }
        };
        ivReserveDatePickerClose = contentView.findViewById(R.id.ivReserveDatePickerClose);
        tvReserveDatePickerEnter = contentView.findViewById(R.id.tvReserveDatePickerEnter);
        tvReserveDatePickerCancel = contentView.findViewById(R.id.tvReserveDatePickerCancel);
        tvReserveDatePickerDate = contentView.findViewById(R.id.tvReserveDatePickerDate);
        dpReserveDatePicker = contentView.findViewById(R.id.dpReserveDatePicker);
        tvReserveDatePickerEnter.setOnClickListener(reserveDatePickerClick);
        tvReserveDatePickerCancel.setOnClickListener(reserveDatePickerClick);
        ivReserveDatePickerClose.setOnClickListener(reserveDatePickerClick);
        // Only the look is swapped; the click roles are swapped by the flag checks in the
        // listener.
        if (isEnterCancelChange) {
            if (tvReserveDatePickerEnter != null) {
                TextViewUtil.setCancelTextView(tvReserveDatePickerEnter);
            }
            if (tvReserveDatePickerCancel != null) {
                TextViewUtil.setEnterTextView(tvReserveDatePickerCancel);
            }
        }
        // Seeds the label and picker with today's date and attaches the change listener through
        // dateInit, so dpReserveDatePicker must be found first.
        setReserveDate(reserveDate);
        hideDatePickerHeader(dpReserveDatePicker);
    }

    /**
     * Looks up two framework ids by name and compares them with the first child of the picker's
     * first child. A match on day_picker_selector_layout hides that header and sets the width of
     * the root, its second child and that child's first child to wrap content so the calendar
     * shrinks to fit; a match on date_picker_header only hides it. Any other structure is left
     * unchanged.
     */
    private void hideDatePickerHeader(DatePicker datePicker) {
        ViewGroup rootView = (ViewGroup) datePicker.getChildAt(0);
        if (rootView == null) {
            return;
        }
        View headerView = rootView.getChildAt(0);
        if (headerView == null) {
            return;
        }
        int headerId = context.getResources().getIdentifier("day_picker_selector_layout", "id", "android");
        int headerIdNew = 0;
        if (headerId == headerView.getId()) {
            headerView.setVisibility(View.GONE);

            ViewGroup.LayoutParams rootLP = rootView.getLayoutParams();
            rootLP.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            rootView.setLayoutParams(rootLP);

            // Relies on the matched layout having a second child group whose first child is
            // widened as well.
            ViewGroup animator = (ViewGroup) rootView.getChildAt(1);
            ViewGroup.LayoutParams animatorLP = animator.getLayoutParams();
            animatorLP.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            animator.setLayoutParams(animatorLP);

            View child = animator.getChildAt(0);
            ViewGroup.LayoutParams childLP = child.getLayoutParams();
            childLP.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            child.setLayoutParams(childLP);
        } else {
            headerIdNew = context.getResources().getIdentifier("date_picker_header", "id", "android");
            if (headerIdNew == headerView.getId()) {
                headerView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Last known year, 0-based month and day; timeInit fills them from reserveDate, and handleTime
     * uses them as fallbacks for negative arguments and replaces them with positive ones.
     */
    int rdYear = 0;
    int rdMonth = 0;
    int rdDay = 0;

    /**
     * Recomputes the rd fields from reserveDate, then resets the picker to that day and routes its
     * later changes to timeChange.
     */
    private void dateInit() {
        timeInit();
        dpReserveDatePicker.init(rdYear, rdMonth, rdDay,
                (view, year, monthOfYear, dayOfMonth) -> timeChange(year, monthOfYear, dayOfMonth));
    }

    /**
     * A blank reserveDate falls back to today before parsing. The closing timeChange reformats the
     * parsed day and rewrites reserveDate and the label only when that string differs from the
     * stored one.
     */
    private void timeInit() {
        Calendar mCalendar = Calendar.getInstance();
        if (reserveDate.trim().isEmpty()) {
            reserveDate = TimeUtils.getCurTimeString(yyyyMMdd);
        }
        mCalendar.setTime(TimeUtils.string2Date(reserveDate, yyyyMMdd));
        rdYear = mCalendar.get(Calendar.YEAR);
        rdMonth = mCalendar.get(Calendar.MONTH);
        rdDay = mCalendar.get(Calendar.DAY_OF_MONTH);
        timeChange(rdYear, rdMonth, rdDay);
    }

    /**
     * A blank result is ignored; the label and reserveDate change only when the new string differs
     * from the held one, ignoring case.
     */
    private void timeChange(int year, int monthOfYear, int dayOfMonth) {
        String date = handleTime(year, monthOfYear, dayOfMonth);
        if (date.trim().isEmpty()) {
            return;
        }
        if (tvReserveDatePickerDate != null && !reserveDate.equalsIgnoreCase(date)) {
            reserveDate = date;
            tvReserveDatePickerDate.setText(date);
        }
    }

    /**
     * Builds a zero-padded yyyy-MM-dd string and adds one to the 0-based month, so year 5,
     * monthOfYear 0 and dayOfMonth 7 give 0005-01-07. A negative argument is replaced by the
     * matching rd field, and afterwards each rd field takes the argument's value only if it is
     * positive.
     */
    private String handleTime(int year, int monthOfYear, int dayOfMonth) {
        StringBuilder sbRDPicker = new StringBuilder();
        String rdYY = String.format(Locale.getDefault(), "%04d", rdYear);
        String rdMM = String.format(Locale.getDefault(), "%02d", rdMonth + 1);
        String rdDD = String.format(Locale.getDefault(), "%02d", rdDay);
        String dateRd = sbRDPicker
                .append((year >= 0 ? String.format(Locale.getDefault(), "%04d", year) : rdYY))
                .append("-")
                .append((monthOfYear >= 0 ? String.format(Locale.getDefault(), "%02d", monthOfYear + 1) : rdMM))
                .append("-")
                .append((dayOfMonth >= 0 ? String.format(Locale.getDefault(), "%02d", dayOfMonth) : rdDD))
                .toString();
        if (year > 0) {
            rdYear = year;
        }
        if (monthOfYear > 0) {
            rdMonth = monthOfYear;
        }
        if (dayOfMonth > 0) {
            rdDay = dayOfMonth;
        }
        return dateRd;
    }

    /**
     * Works after dismiss() because the popup reference is kept; the Context must be an
     * AppCompatActivity.
     */
    public void show(Context mContext) {
        if (popWindow != null) {
            popWindow.showAtLocation(((AppCompatActivity) mContext).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    @Override
    public void dismiss() {
        // Closes the base window and the built popup but keeps the popup and the selected date for
        // a later show().
        super.dismiss();
        if (popWindow != null) {
            popWindow.dismiss();
        }
    }

    /**
     * Replaces the held date, updates the label and resets the picker to that day through
     * dateInit; a blank value is swapped for today's date inside timeInit.
     */
    public void setReserveDate(String mReserveDate) {
        this.reserveDate = mReserveDate;
        if (tvReserveDatePickerDate != null) {
            tvReserveDatePickerDate.setText(mReserveDate);
        }
        dateInit();
    }
}
