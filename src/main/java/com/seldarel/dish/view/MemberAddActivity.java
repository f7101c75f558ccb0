/*
 * Runs the screen for registering a member, with an optional lookup of an existing card by number
 * before submission. A lookup stores the returned member in currentMember and shows its card
 * details, and ticking the binding checkbox then copies that member into the form. The radio
 * buttons and the date picker keep the gender, card type and birthday fields current as the user
 * changes them. Pressing confirm checks the phone and name, builds the birthday and discount
 * values, and sends the registration, keeping the confirm button disabled while the request runs.
 */
package com.seldarel.dish.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.RegexUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.seldarel.dish.R;
import com.seldarel.dish.base.BaseActivity;
import com.seldarel.dish.entity.report.WXMember;
import com.seldarel.dish.net.ApiCallback;
import com.seldarel.dish.net.SimpleApiCallback;
import com.seldarel.dish.net.model.BaseModel;
import com.seldarel.dish.presenter.SMIDishPImpl;
import com.seldarel.dish.util.EditInputFilter;
import com.seldarel.dish.util.ExceptionUtil;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.util.keyboard.InputKeyboardUtil;
import com.seldarel.dish.widget.ChatEditText;
import com.seldarel.dish.widget.CustomToast;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MemberAddActivity extends BaseActivity implements View.OnClickListener {

    private ChatEditText etWXMemberAddNO;//会员ID'
    private ChatEditText etWXMemberAddEntityCardNO;//会员卡卡号'
    private TextView tvWXMemberAddCardSnQuery;//会员卡查询
    private LinearLayout llWXMemberAddEntityCardInfo;//实体卡绑定
    private TextView tvWXMemberAddEntityCardName;//名称
    private TextView tvWXMemberAddEntityCardBalance;//余额
    private TextView tvWXMemberAddEntityCardIntegral;//积分
    private TextView tvWXMemberAddEntityCardDiscount;//折扣
    private CheckBox cbWXMemberAddEntityCardBinding;//执行绑定

    private ChatEditText etWXMemberAddName;//会员姓名
    private ChatEditText etWXMemberAddCardSn;//会员卡号'
    private ChatEditText etWXMemberAddPhone;//电话号码'
    private ChatEditText etWXMemberAddCardDisRate;//会员卡折扣'

    private DatePicker dpWXMemberBirthdaySelect;

    private RadioGroup rgWXMemberCardType;
    private RadioButton rbMemberAddElectronicCard;//电子卡
    private RadioButton rbMemberAddMagCard;//磁卡
    private RadioButton rbMemberAddICCard;//IC卡
    private RadioGroup rgWXMemberGender;

    private RadioButton rgWXMemberMan;//男
    private RadioButton rgWXMemberMiss;//女

    private TextView tvWXMemberAddEnter;//确定
    private TextView tvWXMemberAddCancel;//取消


    private LinearLayout llMemberAddLoading;


    /**
     * Created only when a lookup or a registration first needs it, then reused for later requests.
     */
    private SMIDishPImpl smiDishP;

    private int gender = 1;//1：男 2：女
    /**
     * Birthday string in yyyy-MM-dd form, taken from a looked-up member; empty when the picker was
     * reset to today.
     */
    private String initDate = "";
    /**
     * Date the user last chose on the picker, in yyyy-MM-dd form; at submit it takes priority over
     * initDate.
     */
    private String changeDate = "";
    /**
     * Last known picker date; cMonth is zero-based like Calendar.MONTH, and handleTime uses these
     * as defaults for negative components.
     */
    private int cYear = 0;
    private int cMonth = 0;
    private int cDay = 0;
    private int isIcCard = 0;//0、电子卡 1、磁卡 2、IC卡

    /**
     * Result of the last successful card lookup; isUseEntityCardMember reads it without a null
     * check, so the binding checkbox must only act after a lookup has set it.
     */
    private WXMember currentMember;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_member_add);
        // Views must be bound before any listener or dayInit runs, since those methods touch the
        // view fields directly.
        viewInit();
    }


    private void viewInit() {

        etWXMemberAddNO = (ChatEditText) findViewById(R.id.etWXMemberAddNO);
        etWXMemberAddEntityCardNO = (ChatEditText) findViewById(R.id.etWXMemberAddEntityCardNO);
        tvWXMemberAddCardSnQuery = (TextView) findViewById(R.id.tvWXMemberAddCardSnQuery);
        llWXMemberAddEntityCardInfo = (LinearLayout) findViewById(R.id.llWXMemberAddEntityCardInfo);
        tvWXMemberAddEntityCardName = (TextView) findViewById(R.id.tvWXMemberAddEntityCardName);
        tvWXMemberAddEntityCardBalance = (TextView) findViewById(R.id.tvWXMemberAddEntityCardBalance);
        tvWXMemberAddEntityCardIntegral = (TextView) findViewById(R.id.tvWXMemberAddEntityCardIntegral);
        tvWXMemberAddEntityCardDiscount = (TextView) findViewById(R.id.tvWXMemberAddEntityCardDiscount);
        cbWXMemberAddEntityCardBinding = (CheckBox) findViewById(R.id.cbWXMemberAddEntityCardBinding);
        // The form is copied or cleared only when the checked state actually changes, so a second
        // lookup while the box stays ticked does not refill the fields.
        cbWXMemberAddEntityCardBinding.setOnCheckedChangeListener((buttonView, isChecked) -> {

            isUseEntityCardMember(isChecked);

        });
        etWXMemberAddName = (ChatEditText) findViewById(R.id.etWXMemberAddName);
        etWXMemberAddCardSn = (ChatEditText) findViewById(R.id.etWXMemberAddCardSn);
        etWXMemberAddPhone = (ChatEditText) findViewById(R.id.etWXMemberAddPhone);
        etWXMemberAddCardDisRate = (ChatEditText) findViewById(R.id.etWXMemberAddCardDisRate);


        // Limits what can be typed into the discount field, which holds a whole percentage that is
        // later divided by 100 at submit.
        InputFilter[] filters = {new EditInputFilter(100, 0)};
        etWXMemberAddCardDisRate.setFilters(filters);


        dpWXMemberBirthdaySelect = (DatePicker) findViewById(R.id.dpWXMemberBirthdaySelect);
        // Must run after the picker is bound, because it calls init on dpWXMemberBirthdaySelect.
        dayInit();
        rgWXMemberCardType = (RadioGroup) findViewById(R.id.rgWXMemberCardType);
        rbMemberAddElectronicCard = (RadioButton) findViewById(R.id.rbMemberAddElectronicCard);
        // Each card-type button writes its code into isIcCard only when it becomes checked, so the
        // field always holds the code of the selected button.
        rbMemberAddElectronicCard.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                isIcCard = 0;
            }
        });
        rbMemberAddMagCard = (RadioButton) findViewById(R.id.rbMemberAddMagCard);
        rbMemberAddMagCard.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                isIcCard = 1;
            }
        });
        rbMemberAddICCard = (RadioButton) findViewById(R.id.rbMemberAddICCard);
        rbMemberAddICCard.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                isIcCard = 2;
            }
        });

        rgWXMemberGender = (RadioGroup) findViewById(R.id.rgWXMemberGender);

        rgWXMemberMan = (RadioButton) findViewById(R.id.rgWXMemberMan);
        // Same pattern as the card type: the checked gender button sets gender to 1 or 2.
        rgWXMemberMan.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                gender = 1;
            }
        });
        rgWXMemberMiss = (RadioButton) findViewById(R.id.rgWXMemberMiss);
        rgWXMemberMiss.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                gender = 2;
            }
        });
        tvWXMemberAddEnter = (TextView) findViewById(R.id.tvWXMemberAddEnter);//确定
        tvWXMemberAddCancel = (TextView) findViewById(R.id.tvWXMemberAddCancel);//取消
        llMemberAddLoading = (LinearLayout) findViewById(R.id.llMemberAddLoading);

        tvWXMemberAddCardSnQuery.setOnClickListener(this);

        tvWXMemberAddEnter.setOnClickListener(this);
        tvWXMemberAddCancel.setOnClickListener(this);
        InputKeyboardUtil.hideSoftInputFromWindow(this, etWXMemberAddCardSn);
        InputKeyboardUtil.hideSoftInputFromWindow(this, etWXMemberAddCardDisRate);
        InputKeyboardUtil.hideSoftInputFromWindow(this, etWXMemberAddEntityCardNO);
        InputKeyboardUtil.hideSoftInputFromWindow(this, etWXMemberAddName);
        InputKeyboardUtil.hideSoftInputFromWindow(this, etWXMemberAddNO);
        InputKeyboardUtil.hideSoftInputFromWindow(this, etWXMemberAddPhone);
        InputKeyboardUtil.hideSoftInputFromWindow(this, dpWXMemberBirthdaySelect);

    }

    /**
     * Ticked copies currentMember into the form; unticked clears the form, sets the discount to
     * the num100 string, resets the birthday to today and selects the electronic card. Gender is
     * set only in the ticked branch, so unticking leaves it as it was.
     */
    private void isUseEntityCardMember(boolean isUseCard) {

        if (isUseCard) {


            if (null != etWXMemberAddNO){
                etWXMemberAddNO.setText(StringUtil.getValue(currentMember.memberId));
            }
            if (null != etWXMemberAddName) {

                etWXMemberAddName.setText(StringUtil.getValue(currentMember.memberName));
            }

            if (null != etWXMemberAddPhone) {

                etWXMemberAddPhone.setText(StringUtil.getValue(currentMember.phone));
            }

            if (null != etWXMemberAddCardSn) {

                etWXMemberAddCardSn.setText(StringUtil.getValue(currentMember.cardSn));
            }

            if (null !=etWXMemberAddCardDisRate){
                // The discount is shown as the member's stored value, while at submit the field is
                // treated as an integer percentage.
                etWXMemberAddCardDisRate.setText((StringUtil.getDecimalStrValue(currentMember.discount)));
            }
            if (null != dpWXMemberBirthdaySelect) {

                // A birthday that cannot be parsed makes setWXMemberBirthday throw, and dayInit
                // then resets the picker to today and clears both date strings.
                try {
                    setWXMemberBirthday(StringUtil.getValue(currentMember.birthday));
                } catch (Exception e) {
                    ExceptionUtil.pST(e);

                    dayInit();

                }

            }

            if (null != rgWXMemberCardType) {
                // Mirrors the isIcCard codes: 1 magnetic, 2 IC, and any other value, including 0,
                // falls back to the electronic card.
                switch (currentMember.isIcCard) {
                    case 1:
                        rgWXMemberCardType.check(R.id.rbMemberAddMagCard);
                        break;
                    case 2:
                        rgWXMemberCardType.check(R.id.rbMemberAddICCard);
                        break;
                    default:
                        rgWXMemberCardType.check(R.id.rbMemberAddElectronicCard);
                        break;
                }
            }

            if (null != rgWXMemberGender) {
                // Only sex 2 selects the female button; every other value selects male.
                if (currentMember.sex == 2) {
                    rgWXMemberGender.check(R.id.rgWXMemberMiss);
                } else {
                    rgWXMemberGender.check(R.id.rgWXMemberMan);
                }
            }

        } else {

            if (null != etWXMemberAddNO){
                etWXMemberAddNO.setText("");
            }
            if (null != etWXMemberAddName) {

                etWXMemberAddName.setText("");
            }

            if (null != etWXMemberAddPhone) {

                etWXMemberAddPhone.setText("");
            }

            if (null != etWXMemberAddCardSn) {

                etWXMemberAddCardSn.setText("");
            }

            if (null !=etWXMemberAddCardDisRate){
                etWXMemberAddCardDisRate.setText(R.string.num100);
            }

            if (null != dpWXMemberBirthdaySelect) {

                dayInit();

            }

            if (null != rgWXMemberCardType) {

                rgWXMemberCardType.check(R.id.rbMemberAddElectronicCard);

            }

        }


    }


    /**
     * A null or blank birthday leaves the picker and the stored dates untouched. Otherwise the
     * string is stored in initDate before parsing, parsed as yyyy-MM-dd, and the picker is set to
     * it. For example "1990-05-07" gives cYear 1990, cMonth 4, cDay 7. A string that does not
     * parse throws, because the resulting Date is handed to Calendar.setTime.
     */
    public void setWXMemberBirthday(String memberBirthday) throws Exception {


        if ((null != memberBirthday) && !memberBirthday.trim().isEmpty()) {

            initDate = memberBirthday;
            Date currentDate = TimeUtils.string2Date(initDate, new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(currentDate);
            cYear = calendar.get(Calendar.YEAR);
            cMonth = calendar.get(Calendar.MONTH);
            cDay = calendar.get(Calendar.DAY_OF_MONTH);

            // Re-registers the change listener, so later picker changes still reach timeChange and
            // set changeDate.
            dpWXMemberBirthdaySelect.init(cYear, cMonth,
                    cDay, (view, year, monthOfYear, dayOfMonth) -> {

                        timeChange(year, monthOfYear, dayOfMonth);

                    });
        }


    }

    /**
     * Clears both birthday strings, so a registration sent without touching the picker carries a
     * birthday of 0.
     */
    private void dayInit() {

        initDate = "";
        changeDate = "";
        Calendar calendar = Calendar.getInstance();
        cYear = calendar.get(Calendar.YEAR);
        cMonth = calendar.get(Calendar.MONTH);
        cDay = calendar.get(Calendar.DAY_OF_MONTH);

        dpWXMemberBirthdaySelect.init(cYear, cMonth,
                cDay, (view, year, monthOfYear, dayOfMonth) -> {

                    timeChange(year, monthOfYear, dayOfMonth);

                });
    }

    /**
     * Keeps the formatted date in changeDate, which uploadWXMemberAddData prefers over initDate.
     */
    private void timeChange(int cYear, int cMonth, int cDay) {

        String currentTime = handleTime(cYear, cMonth, cDay);

        if (currentTime.trim().isEmpty()) {
            return;
        }

        changeDate = currentTime;
    }

    /**
     * Formats the date as yyyy-MM-dd, adding 1 to the zero-based month. For example year 1990,
     * month 4 and day 7 give "1990-05-07". A negative component is replaced by the stored default
     * of the same kind.
     */
    private String handleTime(int cYear, int cMonth, int cDay) {

        StringBuilder builder = new StringBuilder();
        String defaultYear = String.format(Locale.getDefault(), "%04d", this.cYear);
        //noinspection MagicConstant
        String defaultMonth = String.format(Locale.getDefault(), "%02d", this.cMonth + 1);
        String defaultDay = String.format(Locale.getDefault(), "%02d", this.cDay);


        builder.append(cYear >= 0 ? String.format(Locale.getDefault(), "%04d", cYear) : defaultYear);
        builder.append("-");

        //noinspection MagicConstant
        builder.append(cMonth >= 0 ? String.format(Locale.getDefault(), "%02d", cMonth + 1) : defaultMonth);
        builder.append("-");
        builder.append(cDay >= 0 ? String.format(Locale.getDefault(), "%02d", cDay) : defaultDay);

        // Only positive values become the new defaults, so a zero month (January) does not
        // overwrite this.cMonth.
        if (cYear > 0) {
            this.cYear = cYear;
        }
        if (cMonth > 0) {
            this.cMonth = cMonth;
        }
        if (cDay > 0) {
            this.cDay = cDay;
        }

        return builder.toString();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the result of request code 0x254. A result_type of 2 shows the scan error toast;
        // the parent is called for every request code afterwards.
        if (requestCode == 0x254) {
            if (null != data) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                if (bundle.getInt("result_type") == 1) {
                    bundle.getString("result_string");

                } else if (bundle.getInt("result_type") == 2) {
                    CustomToast.showShortToastSafe(this, R.string.code_scanner_result_error, R.layout.custom_view_custom_toast);
                }
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvWXMemberAddCancel:
                finish();
                break;
            case R.id.tvWXMemberAddCardSnQuery:

                // If the card number view is null, cardNo stays empty and skips the blank check
                // below.
                String cardNo = "";
                if (null != etWXMemberAddEntityCardNO) {
                    cardNo = etWXMemberAddEntityCardNO.getText().toString();
                    if (StringUtil.getValue(cardNo).trim().isEmpty()) {

                        CustomToast.showShortToastSafe(MemberAddActivity.this, R.string.wx_member_entity_card_query_no_empty, R.layout.custom_view_custom_toast);
                        return;
                    }

                }

                getEntityCardInfoByNO(cardNo);


                break;


            case R.id.tvWXMemberAddEnter:
                // Validation runs in order (phone present, phone matching
                // RegexUtils.isMobileSimple, name present), and the first failure shows its toast
                // and stops the submit.
                String phone = etWXMemberAddPhone.getText().toString();

                if (StringUtil.getValue(phone).trim().isEmpty()) {
                    CustomToast.showShortToastSafe(MemberAddActivity.this, R.string.wx_member_phone_empty_tip, R.layout.custom_view_custom_toast);
                    return;
                }

                if (!RegexUtils.isMobileSimple(StringUtil.getValue(phone))) {
                    CustomToast.showShortToastSafe(MemberAddActivity.this, R.string.wx_member_phone_invalid_tip, R.layout.custom_view_custom_toast);
                    return;
                }

                String name = etWXMemberAddName.getText().toString();

                if (StringUtil.getValue(name).trim().isEmpty()) {
                    CustomToast.showShortToastSafe(MemberAddActivity.this, R.string.wx_member_name_empty_tip, R.layout.custom_view_custom_toast);
                    return;
                }


                uploadWXMemberAddData(phone, name);

                break;
        }
    }


    /**
     * Looks up the card through the presenter. A missing model or missing data shows an error
     * toast and leaves currentMember as it was; otherwise the member is stored and the info panel
     * is refreshed. A failure shows the error text followed by the server message, or by nothing
     * when that message is empty.
     */
    private void getEntityCardInfoByNO(String cardNo) {


        if (smiDishP == null) {
            smiDishP = new SMIDishPImpl();
        }
        // The argument 1 is passed to the presenter unchanged with the card number.
        smiDishP.getMemberInfoByParam(this, cardNo, 1, new SimpleApiCallback<BaseModel<WXMember>>() {
            @Override
            public void onSuccess(BaseModel<WXMember> wxMember) {
                if (EmptyUtils.isEmpty(wxMember) || EmptyUtils.isEmpty(wxMember.data)) {
                    CustomToast.showShortToastSafe(MemberAddActivity.this, R.string.get_wx_member_info_error, R.layout.custom_view_custom_toast);
                    return;
                }

                WXMember wxMember1 = wxMember.data;

                if (wxMember1 == null) {
                    CustomToast.showShortToastSafe(MemberAddActivity.this, R.string.wx_member_seek_no_result, R.layout.custom_view_custom_toast);
                } else {
                    currentMember = wxMember1;
                    updateMemberInfo();
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(int rspCode, String message) {
                String failMessage = message;
                if (EmptyUtils.isEmpty(failMessage)) {
                    failMessage = "";
                }

                CustomToast.showShortToastSafe(MemberAddActivity.this, getString(R.string.get_wx_member_info_error) + failMessage, R.layout.custom_view_custom_toast);
            }

            @Override
            public void onFinish() {
            }
        });


    }

    /**
     * Null hides the info panel, clears and greys its fields, and unticks and disables the binding
     * checkbox. Non-null fills the panel and enables the checkbox without ticking it, so the user
     * still has to tick it to copy the data. Every change is made inside the panel's null check,
     * so a missing panel view changes nothing.
     */
    private void updateMemberInfo() {

        if (currentMember == null) {
            if (null != llWXMemberAddEntityCardInfo) {
                llWXMemberAddEntityCardInfo.setVisibility(View.GONE);
                if (null != tvWXMemberAddEntityCardName) {
                    tvWXMemberAddEntityCardName.setBackground(getResources().getDrawable(R.drawable.shape_gray_ra5_et_gray_bg));
                    tvWXMemberAddEntityCardName.setText("");
                }
                if (null != tvWXMemberAddEntityCardBalance) {
                    tvWXMemberAddEntityCardBalance.setBackground(getResources().getDrawable(R.drawable.shape_gray_ra5_et_gray_bg));
                    tvWXMemberAddEntityCardBalance.setText("");
                }
                if (null != tvWXMemberAddEntityCardIntegral) {
                    tvWXMemberAddEntityCardIntegral.setBackground(getResources().getDrawable(R.drawable.shape_gray_ra5_et_gray_bg));
                    tvWXMemberAddEntityCardIntegral.setText("");
                }
                if (null != tvWXMemberAddEntityCardDiscount) {
                    tvWXMemberAddEntityCardDiscount.setBackground(getResources().getDrawable(R.drawable.shape_gray_ra5_et_gray_bg));
                    tvWXMemberAddEntityCardDiscount.setText("");
                }
                if (null != cbWXMemberAddEntityCardBinding) {
                    cbWXMemberAddEntityCardBinding.setChecked(false);
                    cbWXMemberAddEntityCardBinding.setEnabled(false);
                }
            }
        } else {
            if (null != llWXMemberAddEntityCardInfo) {
                llWXMemberAddEntityCardInfo.setVisibility(View.VISIBLE);
                if (null != tvWXMemberAddEntityCardName) {
                    tvWXMemberAddEntityCardName.setBackground(getResources().getDrawable(R.drawable.shape_gray_ra5_et));
                    tvWXMemberAddEntityCardName.setText(StringUtil.getValue(currentMember.memberName));
                }
                if (null != tvWXMemberAddEntityCardBalance) {
                    tvWXMemberAddEntityCardBalance.setBackground(getResources().getDrawable(R.drawable.shape_gray_ra5_et));
                    tvWXMemberAddEntityCardBalance.setText(StringUtil.getDecimalStrValue(currentMember.balance));
                }
                if (null != tvWXMemberAddEntityCardIntegral) {
                    tvWXMemberAddEntityCardIntegral.setBackground(getResources().getDrawable(R.drawable.shape_gray_ra5_et));
                    tvWXMemberAddEntityCardIntegral.setText(StringUtil.getDecimalStrValue(currentMember.integralBalance));
                }
                if (null != tvWXMemberAddEntityCardDiscount) {
                    tvWXMemberAddEntityCardDiscount.setBackground(getResources().getDrawable(R.drawable.shape_gray_ra5_et));
                    tvWXMemberAddEntityCardDiscount.setText(StringUtil.getDecimalStrValue(currentMember.discount));
                }
                if (null != cbWXMemberAddEntityCardBinding) {
                    cbWXMemberAddEntityCardBinding.setEnabled(true);
                }
            }
        }


    }

    /**
     * Builds the request from the form: memberId and the card numbers are trimmed, the birthday
     * becomes milliseconds, and the discount is converted from a percentage to a fraction.
     */
    private void uploadWXMemberAddData(String phone, String name) {


        if (smiDishP == null) {
            smiDishP = new SMIDishPImpl();
        }

        String memberId = etWXMemberAddNO.getText().toString().trim();
        long memberBirthday = 0;

        // Birthday priority is changeDate first, then initDate, then 0 when both are blank.
        if (StringUtil.getValue(changeDate).trim().isEmpty()) {
            if (!StringUtil.getValue(initDate).trim().isEmpty()) {
                memberBirthday = TimeUtils.string2Milliseconds(initDate, new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));
            }
        } else {
            memberBirthday = TimeUtils.string2Milliseconds(changeDate, new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));
        }
        String entityCardNo = etWXMemberAddEntityCardNO.getText().toString().trim();
        String cardSn = etWXMemberAddCardSn.getText().toString().trim();
        String discount = etWXMemberAddCardDisRate.getText().toString().trim();
        // A blank discount is sent as it is; an integer percentage is divided by 100 with five
        // decimal places, rounding toward positive infinity.
        if (!StringUtil.getValue(discount).trim().isEmpty()) {
            try {

                // Integer.parseInt accepts only whole numbers, so text such as "8.5" throws and
                // the discount is sent as an empty string. For example "85" becomes 0.85000 before
                // being formatted by getDecimalStrValue.
                BigDecimal value = new BigDecimal(Integer.parseInt(discount));

                BigDecimal bigHundred = new BigDecimal(100);
                discount = StringUtil.getDecimalStrValue(value.divide(bigHundred, 5, BigDecimal.ROUND_CEILING));
            } catch (Exception e) {
                ExceptionUtil.pST(e);
                discount = "";
            }

        }

        smiDishP.memberRegister(this, memberId, name, phone, memberBirthday,
                entityCardNo, isIcCard, gender, cardSn, discount, new ApiCallback<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel baseModel) {
                        // The toast shows the server message if present, else the data text, else
                        // the default success text; the screen closes in all three cases.
                        if (!StringUtil.getValue(baseModel.message).trim().isEmpty()) {
                            CustomToast.showShortToastSafe(MemberAddActivity.this, StringUtil.getValue(baseModel.message), R.layout.custom_view_custom_toast);
                        } else {
                            if (!StringUtil.getValue(baseModel.data).trim().isEmpty()) {
                                CustomToast.showShortToastSafe(MemberAddActivity.this, StringUtil.getValue(baseModel.data), R.layout.custom_view_custom_toast);
                            } else {
                                CustomToast.showShortToastSafe(MemberAddActivity.this, R.string.wx_member_register_success, R.layout.custom_view_custom_toast);
                            }
                        }
                        finish();
                    }

                    @Override
                    public void onStart() {
                        // Disabling confirm for the length of the request blocks a second submit,
                        // and onFinish enables it again.
                        if (null != tvWXMemberAddEnter) {
                            tvWXMemberAddEnter.setEnabled(false);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        String failMessage = message;
                        if (EmptyUtils.isEmpty(failMessage)) {
                            failMessage = "";
                        }

                        // The error text is shown followed by the server message, or by nothing
                        // when that message is empty; the screen stays open so the user can retry.
                        CustomToast.showShortToastSafe(MemberAddActivity.this, getString(R.string.wx_member_register_error) + failMessage, R.layout.custom_view_custom_toast);
                    }

                    @Override
                    public void onFinish() {
                        if (null != tvWXMemberAddEnter) {
                            tvWXMemberAddEnter.setEnabled(true);
                        }
                    }
                });
    }
}
