package com.seldarel.dish.takeout.net.model;

/**
 * 基础类
 */
public class BaseCode {
    /**
     * 无loginInfo
     */
    public final static Integer NO_LOGIN = 100;
    /**
     * 无msKey
     */
    public final static Integer NO_TOKEN = 101;
    /**
     * 无权限
     */
    public static final Integer NO_ACCESS = 102;
    /**
     * 信息不全 无商铺信息
     */
    public static final Integer NO_SHOP = 103;
    /**
     * 信息不全，无商铺营业时间
     */
    public static final Integer NO_SHOPTIME = 104;
    /**
     * 信息不全，无商铺地址（坐标）
     */
    public static final Integer NO_SHOPSITE = 105;
}
