// Stand-in for the Bluetooth receipt printer SDK's connection (no Bluetooth printer can be had here): connects to a paired device of that name or address and reports 101 (connected); with none paired it returns null.
package com.android.print.sdk.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;

import com.android.print.sdk.PrinterInstance;
import com.android.print.sdk.util.Utils;

public class BluetoothPort {
    public PrinterInstance btConnnect(Context context, String name, BluetoothAdapter adapter, Handler handler) {
        if (adapter == null || name == null || name.isEmpty()) return null;
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            if (name.equals(device.getName()) || name.equals(device.getAddress())) {
                handler.obtainMessage(101).sendToTarget();
                return new PrinterInstance();
            }
        }
        return null;
    }

    public PrinterInstance btAutoConn(Context context, BluetoothAdapter adapter, Handler handler) {
        return btConnnect(context, Utils.getBtConnInfo(context).getProperty("mac"), adapter, handler);
    }
}
