/*
 * One relocation group: its antenna numbers and the tags to be placed among them.
 */
package com.milerio.utility;

import java.util.ArrayList;
import java.util.List;

/**
 * 重定位的一组: 参与的天线和标签
 */
public class reloadcationGroup {
    public byte[] antennas;
    public List<reloadcationTagInfor> tags = new ArrayList<>();
}
