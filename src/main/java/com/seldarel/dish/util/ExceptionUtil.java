package com.seldarel.dish.util;

/**
 * 异常处理工具类，与外卖模块共用 com.seldarel.dish.takeout.util.ExceptionUtil
 */
public class ExceptionUtil extends com.seldarel.dish.takeout.util.ExceptionUtil {
}
