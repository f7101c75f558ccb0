/*
 * Adds nothing to the takeout module's ChatEditText and only forwards the layout-inflation
 * constructor.
 */
package com.seldarel.dish.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 软键盘显示发送键的输入框，同外卖模块的 ChatEditText
 */
public class ChatEditText extends com.seldarel.dish.takeout.widget.ChatEditText {
    public ChatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
