package com.milerio.l0;

/**
 * 已连接标签的句柄: m_picc 为标签类型(L0_PICC), m_reader 为读写器(ADReader)
 */
public class L0_PICC_HANDLE {
    public Object m_picc = null;
    public Object m_reader = null;
}
