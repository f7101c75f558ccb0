/*
 * Holds one air protocol's inventory settings as a node that SpecInvenParamSet links through the
 * Spec m_next/m_prev chain.
 */
package com.milerio.spec;

/**
 * 一种空中协议的盘存参数
 */
public class SpecAirProtocInvenParam extends Spec {
    public long m_aipType = 0;
    public long m_antID = 0;
    public SpecTagAccessSet m_accessSet = new SpecTagAccessSet();  // 盘存时附带的访问命令
}
