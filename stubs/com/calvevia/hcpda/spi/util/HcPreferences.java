// Stand-in for the HC710S SDK's preference helper (the device maker's SDK can't be had here): reads an int from the named SharedPreferences file, 0 when unset.
package com.calvevia.hcpda.spi.util;

import android.content.Context;

public class HcPreferences {
    private static final HcPreferences INSTANCE = new HcPreferences();

    public static HcPreferences getInstance() {
        return INSTANCE;
    }

    public int getInt(Context context, String name, String key) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getInt(key, 0);
    }
}
