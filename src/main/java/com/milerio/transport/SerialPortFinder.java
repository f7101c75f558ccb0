/*
 * Lists serial device files by reading /proc/tty/drivers, taking each driver line whose last field
 * is serial. Every file in that driver's directory whose name starts with the driver's node prefix
 * is collected.
 */
package com.milerio.transport;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 列出本机串口: /proc/tty/drivers 中类型为 serial 的驱动所对应的设备文件
 */
public class SerialPortFinder {

    public String[] getAllDevicesPath() {
        List<String> paths = new ArrayList<>();
        try (BufferedReader r = new BufferedReader(new FileReader("/proc/tty/drivers"))) {
            String line;
            while ((line = r.readLine()) != null) {
                String[] w = line.trim().split("\\s+");
                // Example: a line ending in serial whose second field is /dev/ttyS gives directory
                // /dev and prefix ttyS, matching ttyS0, ttyS1 and so on.
                if (w.length < 5 || !"serial".equals(w[w.length - 1]))
                    continue;
                File dir = new File(w[1]).getParentFile();
                String prefix = new File(w[1]).getName();
                File[] files = dir == null ? null : dir.listFiles();
                if (files == null)
                    continue;
                for (File f : files) {
                    // Drivers sharing a prefix would list the same file twice, so repeats are
                    // skipped.
                    if (f.getName().startsWith(prefix) && !paths.contains(f.getAbsolutePath()))
                        paths.add(f.getAbsolutePath());
                }
            }
        } catch (IOException ignored) {
        }
        // A missing or unreadable drivers file ends the scan early and returns what was found so
        // far, possibly an empty array.
        return paths.toArray(new String[0]);
    }
}
