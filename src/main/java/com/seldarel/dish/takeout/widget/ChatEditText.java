/*
 * An EditText that makes the soft keyboard show a send action on its enter key, by rewriting the
 * EditorInfo options handed to the IME.
 */
package com.seldarel.dish.takeout.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

public class ChatEditText extends AppCompatEditText {
    public ChatEditText(Context context) {
        super(context);
    }

    public ChatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        // The low eight bits hold the action, and any action value with bit 4 set becomes SEND.
        // Example: NEXT (5) gives 5 & 4 = 4, the XOR clears it to 0, and the OR sets 4.
        int imeActions = outAttrs.imeOptions&0xff;
        if ((imeActions & EditorInfo.IME_ACTION_SEND) != 0) {
            outAttrs.imeOptions ^= imeActions;
            outAttrs.imeOptions |= EditorInfo.IME_ACTION_SEND;
        }
        // TextView sets this flag on multi-line fields, which turns the key into a newline key, so
        // clearing it keeps the action key.
        if ((outAttrs.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
            outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        }
        return connection;
    }
}
