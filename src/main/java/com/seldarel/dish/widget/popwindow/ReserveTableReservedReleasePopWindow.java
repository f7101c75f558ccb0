/*
 * Shows a centred popup for reserving or releasing a dining table. Constructing it inflates the
 * layout, wires the buttons and shows it at once. The caller then calls setReservedReleaseDate to
 * supply the date, the open-time list and the mode, which fills the date picker and the spinners.
 * The open-time spinner selects an entry of reserveTimes (timeId, timePos), that entry's counts
 * fill the slot spinner (countId, countPos), and changing the open time rebuilds the slot spinner.
 * Confirming rejects a reservation slot that has already ended, reads the inputs, dismisses, and
 * hands the yyyy-MM-dd date and countId to the listener.
 */
package com.seldarel.dish.widget.popwindow;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.seldarel.dish.R;
import com.seldarel.dish.entity.reserve.ReserveCount;
import com.seldarel.dish.entity.reserve.ReserveTime;
import com.seldarel.dish.util.TextViewUtil;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.widget.ChatEditText;
import com.seldarel.dish.widget.CustomToast;
import com.seldarel.dish.widget.SameSelectedSpinner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * 预留 或 释放餐桌。
 */

public class ReserveTableReservedReleasePopWindow extends CustomPopWindow {

    /**
     * The constructor casts this to AppCompatActivity to reach its decor view, so any other
     * Context type fails there.
     */
    private Context context;
    /**
     * The window actually built and shown; dismiss closes it together with this object's
     * superclass state.
     */
    private CustomPopWindow popWindow;
    private TextView tvTableReservedReleaseEnter,tvTableReservedReleaseCancel,tvTableReservedReleaseTitle;
    private ImageView ivTableReservedReleaseClose;
    private DatePicker dpTableReservedRelease;
    private LinearLayout llTableReservedInput;
    private Spinner spTableReservedReleaseOpenTime,spTableReservedReleaseCountTime;
    private SameSelectedSpinner spTableReservedPlatform;
    private ArrayAdapter<String> openTimeAdapter,countTimeAdapter,platformsAdapter;
    private ChatEditText etTableReservedName,etTableReservedPhone,etTableReservedPeopleNum,etTableReservedMealType,etTableReservedPlatform;
    /**
     * May stay null; confirming then only dismisses.
     */
    private OnTableReservedReleaseEventListener tableReservedReleaseEventListener;
    /**
     * Used both to produce the default ydDateTime and to parse ydDateTime back into a Calendar in
     * timeInit.
     */
    private SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());

    private ArrayList<String> openTimes = new ArrayList<>();
    /**
     * timeId is the id of the chosen open time (-1 when none matched); timePos is both its spinner
     * position and the index used into reserveTimes.
     */
    private int timeId = 0 ,timePos = 0;

    private ArrayList<String> countTimes = new ArrayList<>();
    /**
     * countId stays -1 until a slot name is matched to an id; countPos is the slot's spinner
     * position, reset to 0 whenever the open time changes.
     */
    private int countId = -1,countPos = 0;
    /*目前是否是预留*/
    private boolean isReserved;
    /**
     * Receives a single default name only when empty, so later calls keep whatever it already
     * holds.
     */
    private ArrayList<String> platforms = new ArrayList<>();

    /**
     * Selected date as yyyy-MM-dd; starts as today and is replaced by setReservedReleaseDate and
     * by every date picker change.
     */
    private String ydDateTime = TimeUtils.getCurTimeString(yyyyMMdd);

    /**
     * Null until setReservedReleaseDate; every open-time and slot name and id is derived from it.
     */
    private ReserveTime[] reserveTimes = null;

    /**
     * Read from shared preferences in handleLogic; when true the cancel control submits and the
     * enter control only closes.
     */
    private boolean isEnterCancelChange = false;

    /**
     * Builds and shows the window immediately. The height comes from the isReserved passed here
     * (dp_720 when reserving, with the input area shown, else dp_460) and setReservedReleaseDate
     * does not change it later. handleLogic runs before the builder so the views are found and
     * wired before display.
     */
    public ReserveTableReservedReleasePopWindow(Context context, boolean isReserved) {
        super(context);
        this.context = context;
        this.isReserved = isReserved;
        View reserveTableReservedReleaseFragment = LayoutInflater.from(context).inflate(R.layout.pop_reserve_table_reserved_release,null);
        this.handleLogic(reserveTableReservedReleaseFragment);
        popWindow = new CustomPopWindow.PopupWindowBuilder(context)
                .setView(reserveTableReservedReleaseFragment)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_460),isReserved?context.getResources().getDimensionPixelOffset(R.dimen.dp_720):context.getResources().getDimensionPixelOffset(R.dimen.dp_460))
                .setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED)
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                .create()
                .showAtLocation(((AppCompatActivity)context).getWindow().getDecorView(), Gravity.CENTER,0,0);
    }

    public void setOnTableReservedReleaseEventListener(OnTableReservedReleaseEventListener tableReservedReleaseEventListener) {
        this.tableReservedReleaseEventListener = tableReservedReleaseEventListener;
    }

    /**
     * Looks up the views, attaches one click listener to the close, enter and cancel controls, and
     * reads the role-swap preference; no reservation data is touched until setReservedReleaseDate.
     */
    private void handleLogic(View contentView) {
        isEnterCancelChange = SPUtil.getSPBooleanData("enterCancelChange");
        View.OnClickListener onClickListener = (View v) -> {
            switch (v.getId()){
                case R.id.ivTableReservedReleaseClose:
                    dismiss();
                    break;

                case R.id.tvTableReservedReleaseEnter:
                    // With roles swapped, the enter control only closes and the cancel branch
                    // below does the submit.
                    if(isEnterCancelChange) {
                        dismiss();
                    }else {
                        // Only reservations are checked, and only when a slot is selected: the
                        // text after the last '-' of the slot name is its end time, so a slot
                        // named 11:00-13:30 gives 13:30 and the moment tested is ydDateTime plus "
                        // 13:30:00". If that moment has passed, a toast appears and the window
                        // stays open. A name with no '-' is used whole, since lastIndexOf returns
                        // -1 and substring(0) keeps everything.
                        if (isReserved && countPos < countTimes.size()) {
                            String openTime = countTimes.get(countPos).substring(countTimes.get(countPos).lastIndexOf("-") + 1);
                            if (TimeUtils.string2Milliseconds(ydDateTime + " " + openTime + ":00") < TimeUtils.getCurTimeMills()) {
                                CustomToast.showShortToastSafe(context, "预留时间已过,请重新选择", R.layout.custom_view_custom_toast);
                                return;
                            }
                        }
                        // In release mode these values are read but never passed on.
                        String name = etTableReservedName.getText().toString();
                        String phone = etTableReservedPhone.getText().toString();
                        String peopleNum = etTableReservedPeopleNum.getText().toString();
                        String mealType = etTableReservedMealType.getText().toString();
                        String platform = etTableReservedPlatform.getText().toString();
                        // Closes first, then notifies; countId may still be -1 when no slot id
                        // matched, and it is always sent as a one-element array.
                        dismiss();
                        if (tableReservedReleaseEventListener != null) {
                            if (isReserved) {
                                tableReservedReleaseEventListener.tableReserved(ydDateTime, new int[]{countId}, name, phone, peopleNum, mealType, platform);
                            } else {
                                tableReservedReleaseEventListener.tableRelease(ydDateTime, new int[]{countId});
                            }
                        }
                    }
                    break;

                case R.id.tvTableReservedReleaseCancel:
                    // With roles swapped this is the submit path, the same check and callback as
                    // the enter branch; otherwise cancel only closes.
                    if(isEnterCancelChange) {
                        if (isReserved && countPos < countTimes.size()) {
                            String openTime = countTimes.get(countPos).substring(countTimes.get(countPos).lastIndexOf("-") + 1);
                            if (TimeUtils.string2Milliseconds(ydDateTime + " " + openTime + ":00") < TimeUtils.getCurTimeMills()) {
                                CustomToast.showShortToastSafe(context, "预留时间已过,请重新选择", R.layout.custom_view_custom_toast);
                                return;
                            }
                        }
                        String name = etTableReservedName.getText().toString();
                        String phone = etTableReservedPhone.getText().toString();
                        String peopleNum = etTableReservedPeopleNum.getText().toString();
                        String mealType = etTableReservedMealType.getText().toString();
                        String platform = etTableReservedPlatform.getText().toString();
                        dismiss();
                        if (tableReservedReleaseEventListener != null) {
                            if (isReserved) {
                                /*预留餐桌、将预留信息传递出去*/
                                tableReservedReleaseEventListener.tableReserved(ydDateTime, new int[]{countId}, name, phone, peopleNum, mealType, platform);
                            } else {
                                /*释放餐桌*/
                                tableReservedReleaseEventListener.tableRelease(ydDateTime, new int[]{countId});
                            }
                        }
                    }else
                        dismiss();
                    break;
            }
        };
        ivTableReservedReleaseClose = (ImageView) contentView.findViewById(R.id.ivTableReservedReleaseClose);
        tvTableReservedReleaseEnter = (TextView) contentView.findViewById(R.id.tvTableReservedReleaseEnter);
        tvTableReservedReleaseCancel = (TextView) contentView.findViewById(R.id.tvTableReservedReleaseCancel);
        tvTableReservedReleaseTitle = (TextView) contentView.findViewById(R.id.tvTableReservedReleaseTitle);
        dpTableReservedRelease = (DatePicker) contentView.findViewById(R.id.dpTableReservedRelease);
        spTableReservedReleaseOpenTime = (Spinner) contentView.findViewById(R.id.spTableReservedReleaseOpenTime);
        spTableReservedReleaseCountTime = (Spinner) contentView.findViewById(R.id.spTableReservedReleaseCountTime);
        spTableReservedPlatform = (SameSelectedSpinner) contentView.findViewById(R.id.spTableReservedPlatform);

        llTableReservedInput = (LinearLayout) contentView.findViewById(R.id.llTableReservedInput);

        etTableReservedName = (ChatEditText) contentView.findViewById(R.id.etTableReservedName);
        etTableReservedPhone = (ChatEditText) contentView.findViewById(R.id.etTableReservedPhone);
        etTableReservedPeopleNum = (ChatEditText) contentView.findViewById(R.id.etTableReservedPeopleNum);
        etTableReservedMealType = (ChatEditText) contentView.findViewById(R.id.etTableReservedMealType);
        etTableReservedPlatform = (ChatEditText) contentView.findViewById(R.id.etTableReservedPlatform);

        tvTableReservedReleaseEnter.setOnClickListener(onClickListener);
        tvTableReservedReleaseCancel.setOnClickListener(onClickListener);
        ivTableReservedReleaseClose.setOnClickListener(onClickListener);

        // Click handling already follows isEnterCancelChange; this only swaps the styling applied
        // to the two controls through TextViewUtil.
        if(isEnterCancelChange){
            if(tvTableReservedReleaseEnter!=null)
                TextViewUtil.setCancelTextView(tvTableReservedReleaseEnter);
            if(tvTableReservedReleaseCancel!=null)
                TextViewUtil.setEnterTextView(tvTableReservedReleaseCancel);
        }
    }

    /**
     * Order matters: timeInit fills rdYear, rdMonth and rdDay before the picker is initialised
     * with them, and openTimeDataInit must settle timePos before openTimeCountDataInit reads
     * reserveTimes[timePos].
     */
    private void dateInit() {
        this.timeInit();
        /*初始化日期控件*/
        dpTableReservedRelease.init(rdYear, rdMonth, rdDay, (DatePicker view, int year, int monthOfYear, int dayOfMonth) ->
                /*在日期改变监听中进行拼装为指定格式*/
                timeChange(year, monthOfYear, dayOfMonth));

        this.openTimeDataInit();
        this.openTimeCountDataInit();
        /*平台*/
        this.platformsDataInit();

    }

    @SuppressWarnings("all")
    private void platformsDataInit(){
        if(spTableReservedPlatform!=null){
            // The list survives repeated calls, so the default name is added once and an already
            // filled list is left as it is.
            if(EmptyUtils.isEmpty(platforms)){
                platforms.add("美团");
            }
            // Centres the item text (android.R.id.text1) in both the closed spinner and its
            // dropdown rows; the slot and open-time adapters below do the same.
            platformsAdapter = new ArrayAdapter<String>(spTableReservedPlatform.getContext(), android.R.layout.simple_spinner_item, platforms){
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    return setCentered(super.getView(position, convertView, parent));
                }
                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    return setCentered(super.getDropDownView(position, convertView, parent));
                }
                private View setCentered(View view) {
                    TextView textView = (TextView) view.findViewById(android.R.id.text1);
                    textView.setGravity(Gravity.CENTER);
                    return view;
                }
            };
            platformsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spTableReservedPlatform.setAdapter(platformsAdapter);
            spTableReservedPlatform.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The value submitted comes from the text field, not the spinner, so a chosen
                    // platform is copied there with the cursor at its end and can still be edited
                    // by hand.
                    String item = platforms.get(position);
                    if(etTableReservedPlatform !=null){
                        etTableReservedPlatform.setText(item);
                        etTableReservedPlatform.setSelection(etTableReservedPlatform.getText().length());
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    /**
     * 开放时间中的餐桌预留时段
     * */
    @SuppressWarnings("all")
    private void openTimeCountDataInit() {
        if (spTableReservedReleaseCountTime != null) {
            // Rebuilt from reserveTimes[timePos] on every call; with no slots the method returns
            // before a new adapter is attached or countId is set.
            countTimes.clear();countTimes.addAll(getOpenTimeCountName());
            if(countTimes.isEmpty()) return;
            countTimeAdapter = new ArrayAdapter<String>(spTableReservedReleaseCountTime.getContext(), android.R.layout.simple_spinner_item, countTimes) {

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    return setCentered(super.getView(position, convertView, parent));
                }

                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    return setCentered(super.getDropDownView(position, convertView, parent));
                }

                private View setCentered(View view) {
                    TextView textView = (TextView) view.findViewById(android.R.id.text1);
                    textView.setGravity(Gravity.CENTER);
                    return view;
                }
            };
            countTimeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spTableReservedReleaseCountTime.setAdapter(countTimeAdapter);
            spTableReservedReleaseCountTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    /*开放时间中的餐桌预留时段改变响应*/
                    if (countPos == position) return;
                    // A reselection of the current position returns early above. Position and id
                    // are stored only when the id differs from countId, so moving to another slot
                    // with the same id leaves countPos unchanged.
                    String item = countTimes.get(position);
                    int itemId = getOpenTimeCountId(item);
                    if (itemId != countId) {
                        countId = itemId;countPos = position;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // Any listener call for this selection sees countPos as the position and returns
            // early, so countId is set directly here from the selected slot's name.
            spTableReservedReleaseCountTime.setSelection(countPos, true);
            countId = getOpenTimeCountId(countTimes.get(countPos));

        }
    }

    /**
     * 开放时间中的餐桌预留
     * 当前开放时间下的预留时段名称
     * @return
     */
    private ArrayList<String> getOpenTimeCountName() {
        // Empty when reserveTimes is empty or the entry at timePos has no counts; null counts are
        // skipped and StringUtil.getValue turns each scope into its display name.
        ArrayList<String> countNames = new ArrayList<>();
        if (!EmptyUtils.isEmpty(reserveTimes)){
            ReserveTime reserveTime = reserveTimes[timePos];
            if(!EmptyUtils.isEmpty(reserveTime)&&!EmptyUtils.isEmpty(reserveTime.counts)){
                for(int i = 0;i < reserveTime.counts.length;i++){
                    if(EmptyUtils.isEmpty(reserveTime.counts[i])) continue;
                    countNames.add(StringUtil.getValue(reserveTime.counts[i].scope));
                }
            }
        }
        return countNames;
    }

    private int getOpenTimeCountId(String name) {
        // Returns the id of the first count of reserveTimes[timePos] whose scope equals name
        // ignoring case, skipping counts without a scope; -1 means no match. It does not check
        // reserveTimes for null itself, so callers invoke it only after at least one slot name was
        // found.
        if (!EmptyUtils.isEmpty(reserveTimes[timePos])&&!EmptyUtils.isEmpty(reserveTimes[timePos].counts)) {
            for (ReserveCount reserveCount : reserveTimes[timePos].counts) {
                if (EmptyUtils.isEmpty(reserveCount)||EmptyUtils.isEmpty(reserveCount.scope)) continue;
                if(StringUtil.getValue(reserveCount.scope).equalsIgnoreCase(name)&&!EmptyUtils.isEmpty(reserveCount.countId))
                    return reserveCount.countId;
            }
        }
        return -1;
    }

    /**
     * 开放时间
     * */
    @SuppressWarnings("all")
    private void openTimeDataInit() {
        if (spTableReservedReleaseOpenTime != null) {
            // Names are rebuilt from reserveTimes; with none the method returns before a new
            // adapter is attached and timePos keeps its value.
            openTimes.clear();
            openTimes.addAll(getOpenTimeName());
            if(openTimes.isEmpty()) return;
            openTimeAdapter = new ArrayAdapter<String>(spTableReservedReleaseOpenTime.getContext(), android.R.layout.simple_spinner_item, openTimes) {

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    return setCentered(super.getView(position, convertView, parent));
                }

                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    return setCentered(super.getDropDownView(position, convertView, parent));
                }

                private View setCentered(View view) {
                    TextView textView = (TextView) view.findViewById(android.R.id.text1);
                    textView.setGravity(Gravity.CENTER);
                    return view;
                }
            };
            openTimeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spTableReservedReleaseOpenTime.setAdapter(openTimeAdapter);
            spTableReservedReleaseOpenTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    /*开放时间改变响应*/
                    if (timePos == position) return;
                    // Picking an open time with a different id resets the slot choice to position
                    // 0 and countId to -1, then rebuilds the slot spinner for the new entry.
                    String item = openTimes.get(position);
                    int itemId = getOpenTimeId(item);
                    if (itemId != timeId) {
                        timeId = itemId;
                        timePos = position;countPos = 0;countId = -1;
                        openTimeCountDataInit();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // timeId from setReservedReleaseDate picks the initial entry: timePos becomes the
            // index of the first entry with that id, and if timeId is -1 or nothing matches,
            // timePos keeps its previous value.
            if(timeId != -1){
                for (int i = 0;i<reserveTimes.length;i++) {
                    if(reserveTimes[i].timeId == timeId){
                        timePos = i;
                        break;
                    }
                }
            }
            // This position equals timePos, so the listener returns early and the slot choice is
            // not reset here.
            spTableReservedReleaseOpenTime.setSelection(timePos, true);
        }
    }

    private ArrayList<String> getOpenTimeName() {
        // Null entries are skipped, so spinner positions equal reserveTimes indices only when no
        // earlier entry is null; timePos is used as both.
        ArrayList<String> timeNames = new ArrayList<>();
        if (!EmptyUtils.isEmpty(reserveTimes)){
            for (ReserveTime reserveTime : reserveTimes) {
                if(EmptyUtils.isEmpty(reserveTime)) continue;
                timeNames.add(StringUtil.getValue(reserveTime.timeName));
            }
        }
        return timeNames;
    }

    /**
     * The first entry whose name equals name ignoring case wins, so duplicate names resolve to the
     * earliest id; -1 when nothing matches or reserveTimes is empty.
     */
    private int getOpenTimeId(String name) {
        if (!EmptyUtils.isEmpty(reserveTimes)){
            for (ReserveTime reserveTime : reserveTimes){
                if(EmptyUtils.isEmpty(reserveTime)||EmptyUtils.isEmpty(reserveTime.timeName)) continue;
                if(StringUtil.getValue(reserveTime.timeName).equalsIgnoreCase(name)&&!EmptyUtils.isEmpty(reserveTime.timeId))
                    return reserveTime.timeId;
            }
        }
        return -1;
    }
    /*定义初始年*/
    int rdYear = 0;
    /*定义初始月，这里为0~11*/
    int rdMonth = 0;
    /*定义日*/
    int rdDay = 0;

    /**
     * A blank date falls back to today. The date is parsed with yyyyMMdd into a Calendar to obtain
     * year, 0-based month and day, and timeChange then rewrites ydDateTime from those fields in
     * zero-padded form.
     */
    private void timeInit() {
        Calendar calendar2 = Calendar.getInstance();
        if (ydDateTime.trim().isEmpty()) {
            ydDateTime = TimeUtils.getCurTimeString(yyyyMMdd);
        }
        calendar2.setTime(TimeUtils.string2Date(ydDateTime, yyyyMMdd));
        rdYear = calendar2.get(Calendar.YEAR);
        rdMonth = calendar2.get(Calendar.MONTH);
        rdDay = calendar2.get(Calendar.DAY_OF_MONTH);
        // 先初始化好相应的值，并统一为 yyyy-MM-dd 格式
        this.timeChange(rdYear, rdMonth, rdDay);
    }

    /*将日期更新为 yyyy-MM-dd 格式*/
    private void timeChange(int year, int monthOfYear, int dayOfMonth) {
        // A blank result is ignored; otherwise ydDateTime is replaced when it differs, compared
        // ignoring case.
        String time = handleTime(year, monthOfYear, dayOfMonth);
        if (time.trim().isEmpty()) return;
        if (!ydDateTime.equalsIgnoreCase(time)) {
            ydDateTime = time;
        }
    }

    /*返回 yyyy-MM-dd 字符串*/
    private String handleTime(int year, int monthOfYear, int dayOfMonth) {
        // Each negative argument falls back to the stored rd value, and the month is shifted from
        // 0-based to 1-based: monthOfYear 0 with dayOfMonth 5 yields a string ending in -01-05.
        StringBuilder time = new StringBuilder();
        String year2 = String.format(Locale.getDefault(), "%04d", rdYear);
        String month2 = String.format(Locale.getDefault(), "%02d", rdMonth + 1);
        String day2 = String.format(Locale.getDefault(), "%02d", rdDay);
        time.append(year >= 0 ? String.format(Locale.getDefault(), "%04d", year) : year2)
                .append("-")
                .append(monthOfYear >= 0 ? String.format(Locale.getDefault(), "%02d", monthOfYear + 1) : month2)
                .append("-")
                .append(dayOfMonth >= 0 ? String.format(Locale.getDefault(), "%02d", dayOfMonth) : day2);
        // Stored values change only for arguments above zero, while formatting accepts zero, so a
        // monthOfYear of 0 is written as 01 but leaves rdMonth as it was.
        if (year > 0) {
            rdYear = year;
        }
        if (monthOfYear > 0) {
            rdMonth = monthOfYear;
        }
        if (dayOfMonth > 0) {
            rdDay = dayOfMonth;
        }
        return time.toString();
    }

    /**
     * Shows the already built window again, centred on the given activity's decor view; context
     * must be an AppCompatActivity for the cast.
     */
    public void show(Context context) {
        if (popWindow != null)
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    @Override
    public void dismiss() {
        // The visible window is the separate popWindow, so both this object and popWindow are
        // dismissed.
        super.dismiss();
        if (popWindow != null) popWindow.dismiss();
    }


    /**
     * 设置日期、开放时间以及是否为预留餐桌
     ***/
    public void setReservedReleaseDate(String ydDateTime, ReserveTime[] reserveTimes, boolean isReserved, int timeId) {
        // Must be called after construction for the picker and spinners to be filled; dateInit
        // runs last, after all four fields are stored. The mode switches the title and the input
        // area's visibility, but the height fixed in the constructor stays.
        this.ydDateTime = ydDateTime;
        this.reserveTimes = reserveTimes;
        this.isReserved = isReserved;
        this.timeId = timeId;
        if (tvTableReservedReleaseTitle != null) {
            tvTableReservedReleaseTitle.setText(isReserved ? "餐桌预留" : "餐桌释放");
        }
        if (llTableReservedInput != null) {
            llTableReservedInput.setVisibility(isReserved ? View.VISIBLE : View.GONE);
        }
        this.dateInit();
    }

    /**
     * 餐桌预留与释放监听接口
     */
    public interface OnTableReservedReleaseEventListener {

        /**
         * 餐桌预留
         * 将预留信息全部传递出去
         */
        void tableReserved(String yyyyMMddDate, int[] countIds, String name, String phone, String peopleNum, String mealType, String platform);

        /**
         * 餐桌释放
         */
        void tableRelease(String yyyyMMddDate, int[] countIds);
    }

}
