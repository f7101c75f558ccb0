/*
 * Lists five print job kinds, each keeping its numeric code as a string that getType turns into an
 * int on every call.
 */
package com.seldarel.dish.entity.db;

import com.seldarel.dish.util.data.StringUtil;

/**
 * @description 打印工作类型
 */
public enum PrintJobType {
    TYPE_SELF_PRINT("0"),        // 自助打印
    TYPE_COUNTER_PRINT("1"),     // 收银
    TYPE_KITCHEN_PRINT("2"),     // 收银+后厨-厨房
    TYPE_LOBBY_PRINT("3"),       // 大堂 - P4 | 自助
    TYPE_LAN_CONNECT("4");
    private String jobType;

    PrintJobType(String jobType) {
        this.jobType = jobType;
    }

    public int getType() {
        return StringUtil.getIntValue(jobType);
    }
}
