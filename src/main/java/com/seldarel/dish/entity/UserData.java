package com.seldarel.dish.entity;

/**
 * 人员验证（mobLogin.do）返回的操作员信息
 */
public class UserData {
    public String userId;   // 操作员Id
    public String name;     // 操作员名字
    public String access;   // 权限
    public String hotway;   // 是否微信点餐："true"或"1"为是
}
