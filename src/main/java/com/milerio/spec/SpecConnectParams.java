/*
 * Base connection parameters; each subclass constructor shown sets m_AIPId, while m_TagId stays at
 * 0 until a caller sets it.
 */
package com.milerio.spec;

/**
 * 连接标签的参数: 空中协议与标签类型
 */
public class SpecConnectParams {
    public long m_AIPId = 0;
    public long m_TagId = 0;
}
