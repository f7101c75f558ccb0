// Stand-in for lib_zxing's ZXingLibrary (the camera can't be had here): the typed-in scan screen needs no display setup.
package com.uuzuche.lib_zxing.activity;

import android.content.Context;

public class ZXingLibrary {

    /**
     * 原为相机预览记录屏幕参数;手动输入的扫码界面无需初始化
     */
    public static void initDisplayOpinion(Context context) {
    }
}
