/*
 * Application subclass that stores its instance in a static field in onCreate and checks whether
 * the payment service class is among the running services.
 */
package com.seldarel.dish.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

/**
 * 应用基类：保存运行中的应用实例，并查询收款服务是否在运行
 */
public class LibraryApplication extends Application {
    // 随行付收款服务
    private static final String POS_SERVICE_NAME = "com.pax.usdk.service.SxfPosService";

    private static LibraryApplication application;

    /**
     * Returns null if called before onCreate has run.
     */
    public static LibraryApplication getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
    }

    /**
     * 收款服务是否正在运行
     */
    public boolean isServiceWork() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Matches by class name only, across all running services.
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (POS_SERVICE_NAME.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
