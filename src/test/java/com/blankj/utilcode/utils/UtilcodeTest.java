package com.blankj.utilcode.utils;

import android.app.Application;
import android.util.SparseArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtilcodeTest {

    @Test
    public void emptyIsNullOrNoContentButNeitherBlankNorNumbers() {
        assertTrue(EmptyUtils.isEmpty(null));
        assertTrue(EmptyUtils.isEmpty(""));
        assertTrue(EmptyUtils.isEmpty(new String[0]));
        assertTrue(EmptyUtils.isEmpty(new ArrayList<>()));
        assertTrue(EmptyUtils.isEmpty(new HashMap<>()));
        assertTrue(EmptyUtils.isEmpty(new SparseArray<>()));
        assertFalse(EmptyUtils.isEmpty(" "));
        assertFalse(EmptyUtils.isEmpty(new StringBuilder()));
        assertFalse(EmptyUtils.isEmpty(0));
        assertFalse(EmptyUtils.isEmpty(false));
        assertTrue(EmptyUtils.isNotEmpty(new int[]{1}));
    }

    @Test
    public void timesUseTheDefaultPatternAndIntervalsTruncateByUnit() {
        long ms = TimeUtils.string2Milliseconds("2024-03-01 12:05:00");
        assertEquals("2024-03-01 12:05:00", TimeUtils.milliseconds2String(ms));
        assertEquals("03-01", TimeUtils.milliseconds2String(ms, new SimpleDateFormat("MM-dd", Locale.getDefault())));
        assertEquals(-1, TimeUtils.string2Milliseconds("12:05"));
        assertEquals(new Date(-1), TimeUtils.string2Date("12:05"));
        // 12:05下单,12:30查看为25分钟;不足一分钟/一天的部分舍去
        assertEquals(25, TimeUtils.getIntervalTime("2024-03-01 12:30:00", "2024-03-01 12:05:00", ConstUtils.TimeUnit.MIN));
        assertEquals(25, TimeUtils.getIntervalTime("2024-03-01 12:05:00", "2024-03-01 12:30:59", ConstUtils.TimeUnit.MIN));
        assertEquals(1, TimeUtils.getIntervalTime("2024-03-01 00:00:00", "2024-03-02 23:59:59", ConstUtils.TimeUnit.DAY));
    }

    @Test
    public void md5IsUpperCaseHexForStringsAndFiles() throws IOException {
        assertEquals("900150983CD24FB0D6963F7D28E17F72", EncryptUtils.encryptMD5ToString("abc"));
        File file = File.createTempFile("md5", ".bin");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("abc".getBytes());
        }
        assertEquals("900150983CD24FB0D6963F7D28E17F72", FileUtils.getFileMD5ToString(file));
        assertNull(FileUtils.getFileMD5ToString(new File(file.getPath() + ".missing")));
    }
}
