/*
 * Shows a full-screen app update popup, downloads the new APK in the background and then offers to
 * install it. The constructor inflates the content, wires its views and shows the popup at once;
 * setUpdateInfo must then supply the AppData that the install button reads. The install button's
 * label serves as the state: the update label starts a DownLoadTask into an Apk folder under
 * external cache or storage, and when the task ends it relabels the button for install or retry.
 * Progress, completion and closing go to OnAppUpdateClickListener, and dismiss cancels a running
 * download.
 */
package com.seldarel.dish.widget.popwindow;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldarel.dish.R;
import com.seldarel.dish.base.BaseActivity;
import com.seldarel.dish.entity.update.AppData;
import com.seldarel.dish.util.ExceptionUtil;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.util.download.VersionUtil;
import com.seldarel.dish.widget.CustomToast;
import com.seldarel.dish.widget.FlikerProgressBar;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Two popups are involved: this instance itself and popWindow, which the builder creates around
 * the same content view. dismiss closes both of them.
 */
public class AppUpdatePopWindow extends CustomPopWindow {
    private AppData appData;
    /**
     * The constructor's context, which must be a BaseActivity for the cast there; it also supplies
     * the cache directory and the string resources used later.
     */
    private Context context;

    /**
     * 监听软件更新点击交互UI
     */
    public interface OnAppUpdateClickListener {
        void onUpdateInstall();//立即安装

        void onUpdateCancel();//取消更新

        void onAppDownloading(boolean isProgress);
    }

    /**
     * Optional; every place that calls it checks for null first.
     */
    private OnAppUpdateClickListener onAppUpdateClickListener;

    /**
     * 设置软件更新点击交互UI的监听
     */
    public void setOnAppUpdateClickListener(OnAppUpdateClickListener onAppUpdateClickListener) {
        this.onAppUpdateClickListener = onAppUpdateClickListener;
    }

    /**
     * The popup that is actually built and shown with the content view; dismiss sets it to null.
     */
    private CustomPopWindow popWindow;

    public AppUpdatePopWindow(Context context) {
        super(context);
        this.context = context;
        View updatingContentview = LayoutInflater.from(context).inflate(R.layout.pop_version_updating, null);
        handleLogic(updatingContentview);
        // Casts context to BaseActivity to centre the popup over its decor view, so any other
        // Context type fails here. The popup appears immediately, before setUpdateInfo has filled
        // in any version text.
        popWindow = new CustomPopWindow.PopupWindowBuilder(context)
                .setView(updatingContentview)//显示的布局
                .size(-1, -1)//设置弹出窗口的宽高
                .create()//创建PopupWindow
                .showAtLocation(((BaseActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);//显示PopupWindow
        popWindow.setOutsideTouchable(false);
    }

    private void handleLogic(View contentView) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.tvVersionUpdatingInstall:
                        // The button's current label picks the action. The update label starts a
                        // download and the install-now label asks the listener to install;
                        // onPostExecute switches between the two.
                        String text = tvVersionUpdatingInstall.getText().toString();
                        if (text.equalsIgnoreCase(contentView.getContext().getString(R.string.app_update_version_update))) {
                            appData.isAPKFinished = false;
                            // Takes the first of file_url1 to file_url4 that is non-blank after
                            // trimming, so a blank url1 with url2 and url3 both set uses url2. If
                            // all four are blank, a toast is shown and nothing is downloaded.
                            String download_url = appData.file_url1;
                            if (StringUtil.getValue(download_url).trim().isEmpty()) {
                                download_url = appData.file_url2;
                            }
                            if (StringUtil.getValue(download_url).trim().isEmpty()) {
                                download_url = appData.file_url3;
                            }
                            if (StringUtil.getValue(download_url).trim().isEmpty()) {
                                download_url = appData.file_url4;
                            }
                            if (StringUtil.getValue(download_url).trim().isEmpty()) {
                                CustomToast.showShortToastSafe(tvVersionUpdatingInstall.getContext(), "下载地址获取异常", R.layout.custom_view_custom_toast);
                                return;
                            }
                            File appDir = context.getExternalCacheDir();
                            // When the cache directory is missing and mkdirs fails, the download
                            // stops with a toast; an existing directory, or a null one, goes on
                            // below.
                            if (appDir != null && !appDir.exists() && !appDir.mkdirs()) {//创建缓存文件夹
                                if (download_url != null && !download_url.trim().isEmpty()) {
                                    CustomToast.showShortToastSafe(tvVersionUpdatingInstall.getContext(), "下载存储地址获取异常", R.layout.custom_view_custom_toast);
                                    return;
                                }
                            }
                            if (appDir != null) {
                                SPUtil.setSPData("AppCacheDir", appDir.getAbsolutePath());
                                String src = appDir.getAbsolutePath() + File.separator + "Apk";//App的存储目录
                                // The target is <dir>/Apk/<version>.apk with the version
                                // upper-cased, so version "v2.1" gives Apk/V2.1.apk. The Apk
                                // folder itself is created later, in doInBackground.
                                File file = new File(src, appData.version.toUpperCase() + ".apk");
                                // isInsideDir rejects a target whose resolved path leaves the Apk
                                // folder. For example, a version of "../x" becomes Apk/../X.apk,
                                // which resolves to <dir>/X.apk and is refused.
                                if (!isInsideDir(new File(src), file)) {
                                    CustomToast.showShortToastSafe(tvVersionUpdatingInstall.getContext(), "下载存储地址获取异常", R.layout.custom_view_custom_toast);
                                    return;
                                }
                                // The running task is kept in appDownloadTask so that dismiss can
                                // cancel it.
                                appDownloadTask = new DownLoadTask()
                                        .execute(download_url, file.getAbsolutePath());//下载
                            } else {
                                // With no external cache directory, the same Apk layout is built
                                // under external storage instead; if that is also null, the click
                                // does nothing.
                                File sdCardDir = Environment.getExternalStorageDirectory();
                                if (sdCardDir != null) {
                                    SPUtil.setSPData("AppCacheDir", sdCardDir.getAbsolutePath());
                                    String src = sdCardDir.getAbsolutePath() + File.separator + "Apk";//App的存储目录
                                    File file = new File(src, appData.version.toUpperCase() + ".apk");
                                    if (!isInsideDir(new File(src), file)) {
                                        CustomToast.showShortToastSafe(tvVersionUpdatingInstall.getContext(), "下载存储地址获取异常", R.layout.custom_view_custom_toast);
                                        return;
                                    }
                                    appDownloadTask = new DownLoadTask()
                                            .execute(download_url, file.getAbsolutePath());//下载
                                }
                            }
                        } else if (text.equalsIgnoreCase(contentView.getResources().getString(R.string.app_update_version_update_now))) {//立即安装
                            if (onAppUpdateClickListener != null) onAppUpdateClickListener.onUpdateInstall();
                        }
                        break;
                    case R.id.imgUpdatingBack:
                        break;
                    case R.id.imgUpdatingClose:
                        // dismiss also cancels a running download before onUpdateCancel is called.
                        dismiss();
                        if (onAppUpdateClickListener != null) onAppUpdateClickListener.onUpdateCancel();
                        break;

                }
            }
        };

        llVersionUpdatingCode = (LinearLayout) contentView.findViewById(R.id.llVersionUpdatingCode);
        tvVersionUpdatingCode = (TextView) contentView.findViewById(R.id.tvVersionUpdatingCode);
        tvVersionUpdatingCurrentCode = (TextView) contentView.findViewById(R.id.tvVersionUpdatingCurrentCode);
        tvVersionUpdatingRemark = (TextView) contentView.findViewById(R.id.tvVersionUpdatingRemark);
        tvVersionUpdatingInstall = (TextView) contentView.findViewById(R.id.tvVersionUpdatingInstall);
        flikerbarAppDown = (FlikerProgressBar) contentView.findViewById(R.id.flikerbarAppDown);
        imgUpdatingBack = (ImageView) contentView.findViewById(R.id.imgUpdatingBack);
        imgUpdatingClose = (ImageView) contentView.findViewById(R.id.imgUpdatingClose);

        tvVersionUpdatingInstall.setOnClickListener(listener);
        imgUpdatingBack.setOnClickListener(listener);
        imgUpdatingClose.setOnClickListener(listener);
    }

    /**
     * Reuses popWindow, so it only works while dismiss has not yet cleared that field; here the
     * context must be an AppCompatActivity.
     */
    public void show(Context context) {
        popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Compares canonical paths, which resolve ".." segments, and appends a separator to the base
     * so a sibling folder cannot pass on a prefix match. For dir /c/Apk the base is "/c/Apk/", so
     * /c/Apk2/a.apk fails. An IOException while resolving counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 软件版本号
     */
    private LinearLayout llVersionUpdatingCode;
    private TextView tvVersionUpdatingCode;
    private TextView tvVersionUpdatingCurrentCode;
    private TextView tvVersionUpdatingRemark;
    private TextView tvVersionUpdatingInstall;
    private FlikerProgressBar flikerbarAppDown;
    private ImageView imgUpdatingBack;
    private ImageView imgUpdatingClose;

    @Override
    public void dismiss() {
        super.dismiss();
        // cancel(true) may interrupt the download thread. A cancelled AsyncTask calls onCancelled
        // instead of onPostExecute, so after a close the button label and the
        // onAppDownloading(false) callback are not updated.
        if (appDownloadTask != null && appDownloadTask.getStatus() == AsyncTask.Status.RUNNING)//若不为空，且还在运行
            appDownloadTask.cancel(true);//调用取消
        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }
    }

    /**
     * 设置软件更新信息
     */
    public void setUpdateInfo(AppData appData) {
        // Must run before the install button is clicked, because the click handler reads appData;
        // version and remark are dereferenced here.
        this.appData = appData;
        llVersionUpdatingCode.setVisibility(View.VISIBLE);
        tvVersionUpdatingCurrentCode.setText(VersionUtil.getCurrentVersion(tvVersionUpdatingCurrentCode.getContext()));
        tvVersionUpdatingCode.setText(appData.version.toUpperCase());
        // Each literal backslash-n pair in the remark becomes a real line break.
        tvVersionUpdatingRemark.setText(appData.remark.replace("\\n", "\n"));
        // The close image is shown only for a non-null forced value other than "1", ignoring case;
        // "0" shows it, while "1" or null hides it, so the user cannot close the popup that way.
        if (appData.forced != null && !appData.forced.equalsIgnoreCase("1")) {//可被忽略
            imgUpdatingClose.setVisibility(View.VISIBLE);
        } else {
            imgUpdatingClose.setVisibility(View.GONE);
        }
    }

    /**
     * Codes sent through publishProgress; UPDATE works out to 2 and is the code sent with each
     * downloaded chunk.
     */
    private static final int PROGRESS_MAX = 0x01;
    private static final int UPDATE = PROGRESS_MAX << 1;

    private AsyncTask<String, Integer, String> appDownloadTask;//下载线程

    //下载文件总长度及已下载长度
    int contentLen;
    /**
     * Bytes received so far. It is reset in onPreExecute and summed on the UI thread in
     * onProgressUpdate, while contentLen is set from the response in doInBackground.
     */
    private long downLength = 0;

    //异步对象，执行实际的文件下载
    class DownLoadTask extends AsyncTask<String, Integer, String> {

        /**
         * 下载开始前隐藏按钮并显示进度条
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();//必须调用
            // While the download runs the install button stays hidden, so no second click can
            // start another task.
            if (tvVersionUpdatingInstall != null) {
                tvVersionUpdatingInstall.setVisibility(View.GONE);
            }
            if (flikerbarAppDown != null) {
                // Reset so that a retry after a failed download starts the percentage from zero
                // again.
                downLength = 0;
                flikerbarAppDown.setVisibility(View.VISIBLE);
                flikerbarAppDown.reset();
                flikerbarAppDown.setProgress(0);
            }
            if (onAppUpdateClickListener != null) onAppUpdateClickListener.onAppDownloading(true);
        }

        /**
         * 在后台下载文件，成功时返回保存路径，失败时返回以"error:"开头的信息
         */
        @Override
        protected String doInBackground(String... params) {
            try {
                // params[0] is the download URL and params[1] the save path, in the order the
                // click handler passes them.
                URL url = new URL(params[0].trim());
                String savePath = params[1];
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // The length reported by the connection, used below as the divisor for the
                // progress percentage.
                contentLen = conn.getContentLength();
                File file = new File(savePath);
                // Creates the Apk folder when the file does not exist yet; if the file already
                // exists, the FileOutputStream overwrites it.
                if (!file.exists()) {
                    file.getParentFile().mkdirs();
                }
                BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());
                FileOutputStream fos = new FileOutputStream(file);
                BufferedOutputStream bos = new BufferedOutputStream(fos);
                byte[] bt = new byte[1024];
                int len = 0;
                // Reads up to 1024 bytes at a time; each chunk is written, flushed and reported as
                // (UPDATE, bytes read). A cancel is noticed at the next chunk, which ends the loop
                // and still returns the save path.
                while ((len = bis.read(bt)) != -1) {
                    if (isCancelled()) break;//取消下载
                    bos.write(bt, 0, len);
                    bos.flush();//保证文件写入存储设备
                    publishProgress(UPDATE, len);
                }
                bos.close();
                bis.close();
            } catch (Exception e) {
                ExceptionUtil.pST(e);
                // Any failure returns the exception message with an "error:" prefix, which
                // onPostExecute uses to tell a failure apart from a saved path.
                return "error:" + e.getMessage();
            }
            return params[1];
        }

        /**
         * 更新下载进度
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            if (isCancelled()) return;//如果任务已经被取消
            super.onProgressUpdate(values);
            switch (values[0]) {// 更新进度
                case UPDATE:
                    downLength += values[1];
                    // The percentage is computed in long arithmetic; for example, 512000 of
                    // 2048000 bytes gives 512000 * 100 / 2048000 = 25.
                    flikerbarAppDown.setProgress(downLength * 100 / contentLen);//percent
                    break;
            }
        }

        /**
         * 下载结束后在UI线程中更新界面
         */
        @Override
        protected void onPostExecute(String savePath) {
            super.onPostExecute(savePath);
            // On failure the button goes back to the update label so that the next click retries
            // the download, and the toast drops the "error:" prefix from the message.
            if (savePath.startsWith("error:")) {//下载失败
                savePath = StringUtil.getValue(savePath);
                if (tvVersionUpdatingInstall != null) {
                    tvVersionUpdatingInstall.setVisibility(View.VISIBLE);
                    tvVersionUpdatingInstall.setText(context.getResources().getString(R.string.app_update_version_update));
                    CustomToast.showShortToastSafe(tvVersionUpdatingInstall.getContext(), "下载异常:" + savePath.replace("error:", ""), R.layout.custom_view_custom_toast);
                }
            } else {//下载成功
                if (tvVersionUpdatingInstall != null) {
                    tvVersionUpdatingInstall.setVisibility(View.VISIBLE);
                    // On success the label becomes install-now, so the next click calls
                    // onUpdateInstall; the saved file is passed to SPUtil.setNativeAPK only if it
                    // exists.
                    tvVersionUpdatingInstall.setText(context.getResources().getString(R.string.app_update_version_update_now));
                }
                File file = new File(savePath);
                if (file.exists()) SPUtil.setNativeAPK(file);
            }
            if (flikerbarAppDown != null) {
                // INVISIBLE rather than GONE keeps the bar's space in the layout; the listener
                // then learns that the download has ended, whether it failed or succeeded.
                flikerbarAppDown.setVisibility(View.INVISIBLE);
            }
            if (onAppUpdateClickListener != null) onAppUpdateClickListener.onAppDownloading(false);
        }
    }
}
