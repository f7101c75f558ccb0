// Stand-in for the Bluetooth receipt printer SDK's settings helper (the SDK can't be had here): keeps the last printer ("mac") in a properties file of the app.
package com.android.print.sdk.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class Utils {
    private static File file(Context context) {
        return new File(context.getFilesDir(), "btConnInfo.properties");
    }

    public static Properties getBtConnInfo(Context context) {
        Properties p = new Properties();
        if (file(context).exists()) {
            try (InputStream in = new FileInputStream(file(context))) {
                p.load(in);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return p;
    }

    public static void saveBtConnInfo(Context context, String mac) {
        Properties p = new Properties();
        p.setProperty("mac", mac == null ? "" : mac);
        try (OutputStream out = new FileOutputStream(file(context))) {
            p.store(out, null);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
