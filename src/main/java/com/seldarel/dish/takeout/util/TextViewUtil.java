/*
 * Restyles a TextView as a confirm or cancel button. Each method sets its text, from a default or
 * a caller's string resource, and a matching background drawable, resolving both through the
 * view's own Context.
 */
package com.seldarel.dish.takeout.util;

import android.content.Context;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.seldarel.dish.takeout.R;

public class TextViewUtil {

    public static void setEnterTextView(TextView tv){
        // A null view, or a view without a Context, is left unchanged.
        if (EmptyUtils.isEmpty(tv)){
            return;
        }
        Context context = tv.getContext();
        if (EmptyUtils.isEmpty(context)){
            return;
        }
        tv.setText(context.getResources().getString(R.string.enter));
        tv.setBackground(context.getResources().getDrawable(R.drawable.selector_little_yellow_ra5_bt_bg));
    }

    public static void setEnterTextView(TextView tv, int strRes){
        if (EmptyUtils.isEmpty(tv)){
            return;
        }
        Context context = tv.getContext();
        if (EmptyUtils.isEmpty(context)){
            return;
        }
        // strRes must be a valid string resource id, or getString throws
        // Resources.NotFoundException.
        tv.setText(context.getResources().getString(strRes));
        tv.setBackground(context.getResources().getDrawable(R.drawable.selector_little_yellow_ra5_bt_bg));
    }

    public static void setCancelTextView(TextView tv){
        if (EmptyUtils.isEmpty(tv)){
            return;
        }
        Context context = tv.getContext();
        if (EmptyUtils.isEmpty(context)){
            return;
        }
        tv.setText(context.getResources().getString(R.string.cancel));
        // The cancel methods use the grey shape, while the enter methods use the yellow selector.
        tv.setBackground(context.getResources().getDrawable(R.drawable.shape_grey_ra5_bt));
    }

    public static void setCancelTextView(TextView tv, int strRes){
        if (EmptyUtils.isEmpty(tv)){
            return;
        }
        Context context = tv.getContext();
        if (EmptyUtils.isEmpty(context)){
            return;
        }
        tv.setText(context.getResources().getString(strRes));
        tv.setBackground(context.getResources().getDrawable(R.drawable.shape_grey_ra5_bt));
    }
}
