/*
 * Static beep helper for PDA scans, sharing one ToneGenerator. loadSoundPool creates it once, play
 * and stop act on it only while it exists, and releaseSoundPool frees it so a later load creates a
 * new one. All methods synchronize on the class.
 */
package com.seldarel.dish.pda;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * PDA扫码提示音：读到数据时响一声
 */
public class Utils {

    private static ToneGenerator toneGenerator;

    /**
     * 初始化提示音
     */
    public static synchronized void loadSoundPool(Context context) {
        if (toneGenerator == null) {
            toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
        }
    }

    public static synchronized void play() {
        if (toneGenerator != null) {
            // A 100 ms beep on the music stream at full volume.
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 100);
        }
    }

    public static synchronized void stop() {
        if (toneGenerator != null) {
            toneGenerator.stopTone();
        }
    }

    /**
     * 释放提示音
     */
    public static synchronized void releaseSoundPool() {
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
    }
}
