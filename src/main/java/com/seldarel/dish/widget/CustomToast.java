package com.seldarel.dish.widget;

/**
 * 自定义布局的Toast管理，同外卖模块的 CustomToast
 */
public class CustomToast extends com.seldarel.dish.takeout.widget.CustomToast {
}
