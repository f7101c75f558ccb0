package com.calvevia.hcpda.spi.util;

/**
 * 消息标识
 */
public interface MsgWhat {
    //开始
    public static final Integer start = 0;
    //录入
    public static final Integer entry = 1;
    //停止/保存
    public static final Integer stop = 2;
}
