/*
 * Mutable holder for one paired Bluetooth device's name and address; setters store any value,
 * including null.
 */
package com.milerio.api;

/**
 * 已配对的蓝牙设备: 名称和地址
 */
public class BluetoothCfg {
    private String m_name;
    private String m_addr;

    public String GetName() { return m_name; }
    public void SetName(String name) { m_name = name; }
    public String GetAddr() { return m_addr; }
    public void SetAddr(String addr) { m_addr = addr; }
}
