package com.milerio.l0;

/**
 * 标签识别数据的基类
 */
public class L0_IdentifyData {
}
