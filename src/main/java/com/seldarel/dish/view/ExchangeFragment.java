/*
 * Drives a gift-exchange screen where a member is looked up, a points amount and a payout account
 * are entered, and the exchange is confirmed. Clicks on the search, scan, log-out, account-scan
 * and confirm views go through onClick. It checks the input and passes each request to an
 * OnExchangeEventListener if one was set, or else to the hosting OnlineMainActivity. Results come
 * back through setWXMember and setGiftOutPutAccount, which write into the views. curWXMember is
 * the state shared between that display path and the confirm check, and the setters only show
 * anything once onCreateView has bound the views.
 */
package com.seldarel.dish.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.bumptech.glide.Glide;
import com.seldarel.dish.R;
import com.seldarel.dish.entity.report.WXMember;
import com.seldarel.dish.util.EditInputFilter;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.util.keyboard.InputKeyboardUtil;
import com.seldarel.dish.widget.ChatEditText;
import com.seldarel.dish.widget.CustomToast;

import java.math.BigDecimal;

/**
 * Implements both click and editor-action listeners so one instance can serve every view event on
 * this screen.
 */
public class ExchangeFragment extends Fragment implements View.OnClickListener, TextView.OnEditorActionListener {

    //Activity回调接口---自定义继承Activity回调接口方式
    //实现此监听器接口并传入实例
    private OnExchangeEventListener exchangeEventListener;
    /**
     * Optional; when it is left null, each request falls back to casting the host activity, so the
     * host must then be an OnlineMainActivity.
     */
    public void setExchangeEventListener(OnExchangeEventListener exchangeEventListener) {
        this.exchangeEventListener = exchangeEventListener;
    }
    //回调接口写法
    public interface OnExchangeEventListener {
        //视图回调方法
        //获取会员信息方法
        void getMemberInfo(String keyStr);
        //获取会员信息方法
        void getMemberInfoByScanner();
        //礼品兑换信息确认方法
        void giftExchangeAffirm(WXMember wxMember, BigDecimal exchangeQuota, String accountStr);
        //获取礼品出局账户信息方法.
        void getGiftOutPutAccount();
    }

    /**
     * Bound in viewInit; later accesses are null-guarded because setWXMember and
     * setGiftOutPutAccount may run before the view exists.
     */
    private ImageView ivExchangeMemberKeySearch, ivExchangeMemberKeyScanner, ivExchangeMemberIcon, ivExchangeMemberLogOut, ivExchangeOutPutAccountScanner;
    private ChatEditText etExchangeMemberKey, etExchangeIntegralQuota, etExchangeOutPutAccount;
    private TextView tvExchangeMemberName, tvExchangeMemberContact, tvExchangeMemberBalance, tvExchangeMemberIntegral, tvGiftExchangeAffirm;
    //当前查询出的会员信息
    private WXMember curWXMember;

    public ExchangeFragment() {
        // Required empty public constructor

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_exchange, container,false);
        // Must run before the view is returned so that the fields are bound by the time any click
        // arrives.
        viewInit(view);
        return view;
    }

    /**
     * @功能: 视图初始化方法
     * @描述: 视图初始化方法
     * @参数: view 上下文视图
     */
    private void viewInit(View view) {
        ivExchangeMemberKeySearch = (ImageView) view.findViewById(R.id.ivExchangeMemberKeySearch);
        etExchangeMemberKey = (ChatEditText) view.findViewById(R.id.etExchangeMemberKey);
        ivExchangeMemberKeyScanner = (ImageView) view.findViewById(R.id.ivExchangeMemberKeyScanner);

        ivExchangeMemberIcon = (ImageView) view.findViewById(R.id.ivExchangeMemberIcon);
        tvExchangeMemberName = (TextView) view.findViewById(R.id.tvExchangeMemberName);
        tvExchangeMemberContact = (TextView) view.findViewById(R.id.tvExchangeMemberContact);
        tvExchangeMemberBalance = (TextView) view.findViewById(R.id.tvExchangeMemberBalance);
        tvExchangeMemberIntegral = (TextView) view.findViewById(R.id.tvExchangeMemberIntegral);
        ivExchangeMemberLogOut = (ImageView) view.findViewById(R.id.ivExchangeMemberLogOut);

        // setFilters replaces any filters declared in the layout, so EditInputFilter is the only
        // input constraint on the quota field.
        etExchangeIntegralQuota = (ChatEditText) view.findViewById(R.id.etExchangeIntegralQuota);
        InputFilter[] integralFilter = new InputFilter[1];
        integralFilter[0] = new EditInputFilter(1000000, 2);
        etExchangeIntegralQuota.setFilters(integralFilter);

        etExchangeOutPutAccount = (ChatEditText) view.findViewById(R.id.etExchangeOutPutAccount);
        ivExchangeOutPutAccountScanner = (ImageView) view.findViewById(R.id.ivExchangeOutPutAccountScanner);
        tvGiftExchangeAffirm = (TextView) view.findViewById(R.id.tvGiftExchangeAffirm);

        //setEventListener
        ivExchangeMemberKeySearch.setOnClickListener(this);
        // Only these five views are wired to onClick; the edit texts get no listener here.
        ivExchangeMemberKeyScanner.setOnClickListener(this);
        ivExchangeMemberLogOut.setOnClickListener(this);
        ivExchangeOutPutAccountScanner.setOnClickListener(this);
        tvGiftExchangeAffirm.setOnClickListener(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * @功能: 互动点击事件监听方法
     * @描述: 互动点击事件监听方法
     * @参数: view 点击事件视图
     */
    @Override
    public void onClick(View view) {
        // Dispatches on view id; an id matched by no branch is ignored.
        int clickId = view.getId();
        if(clickId == R.id.ivExchangeMemberKeySearch) {
            //结束当前输入框输入,隐藏键盘
            if(etExchangeMemberKey != null) {
                // An untouched field falls through with no message. A field holding only spaces
                // reaches the trimmed check below and shows a toast; for example "   " trims to ""
                // and returns before any lookup.
                if (!EmptyUtils.isEmpty(etExchangeMemberKey.getText())) {
                    String memberKeyStr = etExchangeMemberKey.getText().toString().trim();
                    if(memberKeyStr.trim().isEmpty()) {
                        CustomToast.showShortToastSafe(getContext(), "会员查询信息为空", R.layout.custom_view_custom_toast);
                        return;
                    }
                    //查询会员信息
                    if(etExchangeMemberKey != null) {
                        //关闭软键盘并回收
                        InputKeyboardUtil.hideSoftInputFromWindow(etExchangeMemberKey.getContext(), etExchangeMemberKey);
                    }
                    // The same fallback repeats in every branch: listener first, then the host
                    // activity, then an error toast when the fragment has no activity.
                    if(exchangeEventListener != null) {
                        //获取会员信息方法
                        exchangeEventListener.getMemberInfo(memberKeyStr);
                    } else {
                        if(getActivity() != null) {
                            ((OnlineMainActivity)getActivity()).exchangeFragmentReGetMemberInfo(memberKeyStr);
                        } else {
                            CustomToast.showShortToastSafe(getContext(), "程序异常,请退出后重新操作", R.layout.custom_view_custom_toast);
                        }
                    }
                }
            }
        } else if(clickId == R.id.ivExchangeMemberKeyScanner) {
            //结束当前输入框输入,隐藏键盘
            if(etExchangeMemberKey != null) {
                //关闭软键盘并回收
                InputKeyboardUtil.hideSoftInputFromWindow(etExchangeMemberKey.getContext(), etExchangeMemberKey);
            }
            // Scanning hides the keyboard but does not read the key field; the member is expected
            // to arrive later through setWXMember.
            if(exchangeEventListener != null) {
                //获取会员信息方法
                exchangeEventListener.getMemberInfoByScanner();
            } else {
                if(getActivity() != null) {
                    ((OnlineMainActivity)getActivity()).exchangeFragmentReGetMemberInfoByScanner();
                } else {
                    CustomToast.showShortToastSafe(getContext(), "程序异常,请退出后重新操作", R.layout.custom_view_custom_toast);
                }
            }
        } else if(clickId == R.id.ivExchangeMemberLogOut) {
            //清除会员信息,并隐藏移除按钮
            setWXMember(null);
        } else if(clickId == R.id.ivExchangeOutPutAccountScanner) {
            // Only asks for the account; the scanned value is written back by
            // setGiftOutPutAccount, which overwrites the account field.
            if (exchangeEventListener != null) {
                //获取礼品出局账户信息回调方法
                exchangeEventListener.getGiftOutPutAccount();
            } else {
                if(getActivity() != null) {
                    ((OnlineMainActivity)getActivity()).exchangeFragmentReGetGiftOutPutAccount();
                } else {
                    CustomToast.showShortToastSafe(getContext(), "程序异常,请退出后重新操作", R.layout.custom_view_custom_toast);
                }
            }
        } else if(clickId == R.id.tvGiftExchangeAffirm) {
            //预先判断空
            BigDecimal exchangeQuota = BigDecimal.ZERO;
            // Confirming needs a member loaded by setWXMember; after log-out curWXMember is null
            // and the confirm stops here.
            if(curWXMember == null) {
                //变量空异常提示
                CustomToast.showShortToastSafe(getContext(), R.string.member_un_login, R.layout.custom_view_custom_toast);
                return;
            }
            //判断兑换额度和账户信息
            if (etExchangeIntegralQuota != null && etExchangeIntegralQuota.getText() != null
                    && !etExchangeIntegralQuota.getText().toString().trim().isEmpty()
                    && StringUtil.getDecimalValue(etExchangeIntegralQuota.getText().toString().trim()).compareTo(BigDecimal.ZERO) > 0) {
                //兑换额度不能大于会员剩余积分
                if(StringUtil.getDecimalValue(etExchangeIntegralQuota.getText().toString().trim()).compareTo(StringUtil.getDecimalValue(curWXMember.integralBalance)) > 0) {
                    // The quota is compared as a decimal against the member's integralBalance.
                    // With a balance of 50, entering 80 shows this toast and returns, while 50
                    // passes. Empty, zero or negative quotas never get here and fall to the final
                    // else toast.
                    CustomToast.showShortToastSafe(getContext(), "当前兑换额度大于会员剩余积分", R.layout.custom_view_custom_toast);
                    return;
                }
                //判断账户信息
                if (etExchangeOutPutAccount == null || etExchangeOutPutAccount.getText() == null
                        || etExchangeOutPutAccount.getText().toString().trim().isEmpty()) {
                    // Checked only after the quota passes, so a bad quota is reported before a
                    // missing account.
                    CustomToast.showShortToastSafe(getContext(), "汇入账户信息不能为空", R.layout.custom_view_custom_toast);
                    return;
                }
                //构建兑换额度
                exchangeQuota = StringUtil.getDecimalValue(etExchangeIntegralQuota.getText().toString().trim());
                //兑换额度和账户信息回调
                String account = StringUtil.getValue(etExchangeOutPutAccount.getText().toString().trim());
                // The quota handed over is parsed from the same trimmed field text that was just
                // validated.
                if(exchangeEventListener != null) {
                    exchangeEventListener.giftExchangeAffirm(curWXMember, exchangeQuota, account);
                } else {
                    if(getActivity() != null) {
                        ((OnlineMainActivity)getActivity()).exchangeFragmentReGiftExchangeAffirm(curWXMember, exchangeQuota, account);
                    } else {
                        CustomToast.showShortToastSafe(getContext(), "程序异常,请退出后重新操作", R.layout.custom_view_custom_toast);
                    }
                }
            } else {
                //积分额度异常提示
                CustomToast.showShortToastSafe(getContext(), "积分额度输入异常", R.layout.custom_view_custom_toast);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * 监听回车按键,隐藏键盘
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Accepts send, done, or a hardware Enter key-down. The event may be null for IME actions,
        // hence the null check before reading its key code.
        if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {
            //结束当前输入框输入,隐藏键盘
            InputKeyboardUtil.hideSoftInputFromWindow(etExchangeMemberKey.getContext(), etExchangeMemberKey);
            InputKeyboardUtil.hideSoftInputFromWindow(etExchangeIntegralQuota.getContext(), etExchangeIntegralQuota);
            // All three fields are targeted whatever v is, so the keyboard closes whichever field
            // had focus.
            InputKeyboardUtil.hideSoftInputFromWindow(etExchangeOutPutAccount.getContext(), etExchangeOutPutAccount);
        }
        // Returns true for every action, so the event is always reported as consumed, even for
        // actions that do nothing here.
        return true;
    }

    /**
     * @功能: 会员设置方法
     * @描述: 会员设置方法
     * @参数: WXMember 订单会员
     */
    public void setWXMember(final WXMember WXMember) {
        // A null argument is the log-out path: every label resets to "-" and the avatar to the
        // default drawable.
        boolean memberNull = (WXMember == null);
        //获取传入会员
        curWXMember = WXMember;
        //设置头像
        if(ivExchangeMemberIcon != null) {
            // Glide gets a resource id when there is no member and the head URL string otherwise;
            // error shows the same drawable if the URL fails to load.
            Glide.with(getContext()).load(memberNull ? Integer.valueOf(R.drawable.vip) : StringUtil.getValue(curWXMember.headUrl))
                    .error(R.drawable.vip).into(ivExchangeMemberIcon);
        }
        if (tvExchangeMemberName != null) {
            tvExchangeMemberName.setText(memberNull ? "-" : StringUtil.getValue(curWXMember.memberName));
        }
        //联系方式
        if (tvExchangeMemberContact != null) {
            tvExchangeMemberContact.setText(memberNull ? "-" : StringUtil.getValue(curWXMember.phone));
        }
        if (tvExchangeMemberBalance != null) {
            //余额
            tvExchangeMemberBalance.setText(memberNull ? "-" : StringUtil.getDecimalStrValue(curWXMember.balance));
        }
        //积分
        if (tvExchangeMemberIntegral != null) {
            tvExchangeMemberIntegral.setText(memberNull ? "-" : StringUtil.getDecimalStrValue(curWXMember.integralBalance));
        }
        // All three inputs are cleared on both login and log-out, so a new member never inherits a
        // quota or account typed for the previous one. The search key is also emptied after a
        // lookup.
        if (etExchangeMemberKey != null) {
            etExchangeMemberKey.setText("");
        }
        if (etExchangeIntegralQuota != null) {
            etExchangeIntegralQuota.setText("");
        }
        if (etExchangeOutPutAccount != null) {
            etExchangeOutPutAccount.setText("");
        }
        // The log-out button is visible only while a member is loaded, so the null path is offered
        // only when there is something to clear.
        if(ivExchangeMemberLogOut != null) {
            //会员信息的有或无
            ivExchangeMemberLogOut.setVisibility(memberNull ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * @功能: 积分兑换出局账户信息回调方法
     * @描述: 积分兑换出局账户信息回调方法
     * @参数: String account 账户信息
     */
    public void setGiftOutPutAccount(final String account) {
        // Overwrites whatever was typed; does nothing before the view is bound.
        if (etExchangeOutPutAccount != null) {
            etExchangeOutPutAccount.setText(StringUtil.getValue(account));
        }
    }

    /**
     * @功能: 返回按键拦截点击事件,返回按键不允许响应
     * @描述: 返回按键拦截点击事件,返回按键不允许响应
     * @参数: 返回布尔true,表示拦截
     */
    public boolean onBackPressed() {
        // Returns true unconditionally, which the comment above describes as blocking the back
        // key; no state is checked.
        return true;
    }

}
