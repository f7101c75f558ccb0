package com.seldarel.dish.util;

/**
 * 确定、取消按钮的文字和背景，与外卖模块共用 com.seldarel.dish.takeout.util.TextViewUtil
 */
public class TextViewUtil extends com.seldarel.dish.takeout.util.TextViewUtil {
}
