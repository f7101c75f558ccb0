/*
 * Compares app versions from three sources by removing V and dots from each and comparing the
 * resulting integers. The sources are the installed package's versionName, a version string in an
 * AppData update record, and the highest-numbered file in an Apk folder under the cache directory.
 * getNativeVersionCode also passes that highest-numbered file to SPUtil.setNativeAPK, while the
 * MD5 check and the installer take their file from SPUtil.getNativeAPK. To install, the code
 * checks storage permissions, then on newer systems the permission to install unknown apps, and
 * finally launches the package installer with a file or content URI.
 */
package com.seldarel.dish.util.download;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;

import com.blankj.utilcode.utils.FileUtils;
import com.orhanobut.logger.Logger;
import com.seldarel.dish.base.BaseActivity;
import com.seldarel.dish.entity.update.AppData;
import com.seldarel.dish.util.ExceptionUtil;
import com.seldarel.dish.util.data.SPUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Executors;

public class VersionUtil {
    /**
     * Request code passed to startActivityForResult when the unknown-sources settings screen
     * opens, so the activity's result handler can recognise the return.
     */
    public final static int GET_UNKNOWN_APP_SOURCES = 10008;

    /**
     * True when the update's version is not newer than the installed one. Both strings are
     * upper-cased and lose V and every dot, e.g. V1.2.3 becomes 123. Leftover non-digit text makes
     * parseInt throw NumberFormatException.
     */
    public static boolean checkVersionNetworkAndCurrent(Context context, AppData mUpdate) {
        boolean checkOK = false;

        // getNetworkVersion returns 0 when the record or its version is missing or blank, so a
        // missing update compares as version 0.
        int networkVersion = Integer.parseInt(getNetworkVersion(mUpdate).toUpperCase().replace("V", "").replace(".", ""));
        int currentVersion = Integer.parseInt(getCurrentVersion(context).toUpperCase().replace("V", "").replace(".", ""));
        Logger.i("network : " + networkVersion + "current : " + currentVersion);

        if (networkVersion <= currentVersion) {
            checkOK = true;
        }
        return checkOK;
    }

    /**
     * True when the newest APK found in the cache folder is not newer than the installed app.
     * Since 0 is returned when no APK is found, an empty folder gives true.
     */
    public static boolean checkVersionNativeAndCurrent(Context context) {
        boolean checkOK = false;

        int nativeVersion = getNativeVersionCode(context);
        int currentVersion = Integer.parseInt(getCurrentVersion(context).toUpperCase().replace("V", "").replace(".", ""));
        Logger.i("native : " + nativeVersion + "current : " + currentVersion);

        if (nativeVersion <= currentVersion) {
            checkOK = true;
        }
        return checkOK;
    }

    /**
     * True only when the cached APK's MD5 matches the update record and the update's version is
     * not above the cached one.
     */
    public static boolean checkVersionNetworkAndNative(Context context, AppData mUpdate) {
        boolean checkOK = false;

        int networkVersion = Integer.parseInt(getNetworkVersion(mUpdate).toUpperCase().replace("V", "").replace(".", ""));
        // Runs before isFileMatchMD5, which reads SPUtil.getNativeAPK after this call has passed
        // the highest-numbered file to SPUtil.setNativeAPK.
        int nativeVersion = getNativeVersionCode(context);
        Logger.i("network : " + networkVersion + "native : " + nativeVersion);

        if (isFileMatchMD5(mUpdate)) {
            if (networkVersion <= nativeVersion) {
                checkOK = true;
            }
        }
        return checkOK;
    }

    /**
     * Returns false when the file is missing, when the record or its md5 is null or blank, or when
     * the hashes differ. The comparison ignores case, so upper- and lower-case hex match each
     * other.
     */
    public static boolean isFileMatchMD5(AppData mUpdate) {
        boolean checkOK = false;
        File dir = SPUtil.getNativeAPK();
        String md5;
        if (dir.exists()) {
            md5 = FileUtils.getFileMD5ToString(dir);
        } else md5 = "";
        if (dir.exists()) {
            if (mUpdate != null && mUpdate.md5 != null && !mUpdate.md5.trim().isEmpty()) {
                if (md5 != null && !md5.trim().isEmpty()) {
                    if (mUpdate.md5.equalsIgnoreCase(md5)) checkOK = true;
                }
            }
        }
        return checkOK;
    }

    /**
     * Prefixes the installed versionName with V. Any failure, such as the package not being found,
     * falls back to V1.0.0.
     */
    public static String getCurrentVersion(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            return "V" + info.versionName;
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return "V1.0.0";

    }

    /**
     * On SDK levels above 23, both storage permissions must already be granted. Otherwise they are
     * requested with request code 11, and nothing is installed in this call. At 23 and below,
     * installation starts directly.
     */
    public static void installNewVersion(BaseActivity activity) {
        File app = SPUtil.getNativeAPK();
        String[] permissions = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        if (Build.VERSION.SDK_INT > 23) {
            if (ActivityCompat.checkSelfPermission(activity, permissions[0]) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(activity, permissions[1]) == PackageManager.PERMISSION_GRANTED) {
                installApk(activity, app);
            } else {
                ActivityCompat.requestPermissions(activity, permissions, 11);
            }
        } else {
            installApk(activity, app);
        }
    }

    public static void installApk(final BaseActivity activity, final File apkFile) {
        if (!apkFile.exists()) {
            Executors.newSingleThreadExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        InputStream in = new FileInputStream(apkFile);
                        OutputStream out = new BufferedOutputStream(new FileOutputStream(apkFile, false));

                        byte[] buf = new byte[1024 * 8];
                        int len = 0;
                        while ((len = in.read(buf, 0, buf.length)) != -1) {
                            out.write(buf, 0, len);
                        }
                        in.close();
                        out.close();
                    } catch (IOException e) {
                        ExceptionUtil.pST(e);
                    }
                    // install is called after the copy attempt whether or not it failed, because
                    // the catch only logs the exception.
                    install(activity, apkFile);
                }
            });
        } else {
            // An existing file goes straight to install on the calling thread.
            install(activity, apkFile);
        }
    }


    // 安装Apk文件
    private static void install(BaseActivity activity, File apkFile) {
        // 检查未知来源安装的权限
        if (Build.VERSION.SDK_INT >= 26) {
            // canRequestPackageInstalls exists from API 26. Without the grant, the settings screen
            // opens and nothing here retries the install after it returns.
            boolean canRequestInstalls = activity.getPackageManager().canRequestPackageInstalls();

            if (canRequestInstalls) {
                startInstall(activity, apkFile);
            } else {
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                activity.startActivityForResult(intent, GET_UNKNOWN_APP_SOURCES);// 请求安装未知应用来源的权限
            }
        } else {
            startInstall(activity, apkFile);
        }
    }

    // 开始安装Apk文件
    private static void startInstall(BaseActivity activity, File apkFile) {
        // Below API 24, a plain file URI is used with a new-task flag. From 24, a FileProvider URI
        // with authority packageName plus .provider is used, which needs a matching provider
        // declared in the manifest, and read access is granted to the installer.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT < 24) {
            uri = Uri.fromFile(apkFile);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", apkFile);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        activity.startActivity(intent);
        // startActivity returns at once, so the isInitTableData flag is cleared whether or not the
        // user completes the install.
        SPUtil.setSPData("isInitTableData", false);
    }


    private static String getNetworkVersion(AppData data) {
        String network = "0";
        if (data != null && data.version != null && !data.version.trim().isEmpty()) {
            network = data.version;
        }
        return network;
    }

    /**
     * Scans FILE_ROOT/Apk and turns each file name into a number by upper-casing it and removing
     * V, APK and dots, e.g. v1.2.3.apk gives 123. Returns the largest such number. If the folder
     * is absent it is created and 0 is returned, and an empty folder also gives 0. A name that
     * does not reduce to an integer throws, is logged, and leaves the largest value seen so far.
     */
    private static int getNativeVersionCode(Context context) {
        int version = 0;
        try {
            String FILE_ROOT;
            // A cache path stored under AppCacheDir takes priority; otherwise the external cache
            // dir is used, or the internal one when the external dir is null.
            String AppCacheDir = SPUtil.getSPData("AppCacheDir");
            if (!AppCacheDir.isEmpty()) {
                FILE_ROOT = AppCacheDir;
            } else {
                FILE_ROOT = context.getExternalCacheDir() == null ? context.getCacheDir() + "" : context.getExternalCacheDir() + "";
            }
            File file = new File(FILE_ROOT, "Apk/");
            if (!file.exists()) {
                Logger.i(file.mkdirs() + "");
                return version;
            }
            File[] files = file.listFiles();
            if (files.length == 0) {
                return version;
            } else {
                for (File apkFile : files) {
                    int integer = Integer.parseInt(apkFile.getName().toUpperCase().replace("V", "").replace("APK", "").replace(".", ""));
                    // Only a strictly larger number replaces the current best and is passed to
                    // SPUtil.setNativeAPK, so among equal numbers the first file listed wins.
                    if (integer > version) {
                        version = integer;
                        if (apkFile.exists()) {
                            SPUtil.setNativeAPK(apkFile);
                        }
                    }
                }
            }
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            Logger.e("获取本地版本出错!");
        }
        return version;
    }


    /**
     * Turns the code back into V plus three dot-separated digits, taken from its last three
     * decimal digits, e.g. 123 gives V1.2.3. Digits above the hundreds are dropped, so 1210 gives
     * V2.1.0, and 0 gives an empty string.
     */
    public static String getNativeVersion(Context context) {
        int version = getNativeVersionCode(context);
        if (version == 0) {
            return "";
        }

        String versionName = "";
        try {
            versionName = "V" + version % 1000 / 100 + "." + version % 100 / 10 + "." + version % 10;
            Logger.i("getNativeVersion : " + versionName);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return versionName;
    }
}
