/*
 * Callbacks reporting a discovered device's network settings and an IP-change result.
 */
package com.milerio.discoverdevice;

public interface READER_DISCOVER_CALLBACK {
    public void NewDeviceFind(String macaddressstr, String ipstr, String subnetmask, String gatewayaddress) ;
    public void NewIPSetResult(boolean res) ;
}
