// Stand-in for the Landi A8 device service (the terminal can't be had here): login/logout of the device printer, as a ready device answers.
package com.landicorp.android.eptapi;

import android.content.Context;

public class DeviceService {
    private static boolean login;

    public static void login(Context context) throws Exception {
        login = true;
    }

    public static boolean isLogin() {
        return login;
    }

    public static void logout() {
        login = false;
    }
}
