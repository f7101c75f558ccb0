/*
 * Appends debug text to a file under external storage, creating the folder first; a null dir means
 * the storage root.
 */
package com.milerio.api;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 把调试日志追加到 SD 卡上的文件
 */
public class LogSDCard {
    public static void saveFileToSDCardCustomDir(String text, String dir, String file) {
        File folder = new File(Environment.getExternalStorageDirectory(), dir == null ? "" : dir);
        if (!folder.exists() && !folder.mkdirs())
            return;
        // The true flag opens the file in append mode; a folder or write failure drops the text
        // with no signal to the caller.
        try (FileWriter w = new FileWriter(new File(folder, file), true)) {
            w.write(text);
        } catch (IOException ignored) {
        }
    }
}
