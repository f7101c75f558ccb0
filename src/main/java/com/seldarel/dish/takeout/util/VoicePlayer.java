/*
 * Plays the new-order sound in two ways that share static state. AsyncPlayer loops the raw
 * resource by URI until stop() is called, while a single-stream SoundPool loads the sound and
 * plays it a set number of times once loading completes. getInstance creates the singleton, the
 * AsyncPlayer and the SoundPool, and play and the soundPoolPlay variants recreate the player or
 * pool after stop() has cleared it. All fields are static, so every caller works on the same
 * player, pool and last loaded sample id.
 */
package com.seldarel.dish.takeout.util;

import android.content.Context;
import android.media.AsyncPlayer;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;

import com.blankj.utilcode.utils.EmptyUtils;
import com.seldarel.dish.takeout.R;

/**
 * 播放语音的工具类
 */
public class VoicePlayer {

    private static VoicePlayer voicePlayer;

    private static AsyncPlayer asyncPlayer;

    private static SoundPool soundPool;

    /**
     * Sample id returned by the latest load. The load listener and stop() both read it, so a newer
     * load replaces it.
     */
    private static int voiceId;

    private VoicePlayer(){

    }

    /**
     * asyncPlayer and soundPool are created only while voicePlayer is still null. Once stop()
     * clears asyncPlayer, the next play() creates a new one.
     */
    public static VoicePlayer getInstance(){
        if (voicePlayer == null){
            synchronized (VoicePlayer.class){
                if (voicePlayer == null){
                    voicePlayer = new VoicePlayer();
                }
                asyncPlayer = new AsyncPlayer("ContentValues");
                initSoundPool();
            }

        }
        return voicePlayer;
    }

    /**
     * 初始化SoundPool
     */
    public static void initSoundPool() {
        // API 21 and up build the pool with AudioAttributes mapped to the music stream, and older
        // versions use the deprecated constructor with the same single stream.
        if (Build.VERSION.SDK_INT >= 21) {
            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setMaxStreams(1);

            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);

            builder.setAudioAttributes(attrBuilder.build());
            soundPool = builder.build();
        } else {
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC , 0);
        }
    }

    //播放自定义语音
    public  void play(Context context) throws Exception{
        if (asyncPlayer == null){
            asyncPlayer = new AsyncPlayer("ContentValues");
        }
        if (asyncPlayer != null){
                // The true argument makes the sound loop, so it repeats until stop() runs.
                asyncPlayer.play(context,
                            Uri.parse("android.resource://"+context.getPackageName()+"/"+ R.raw.new_order),
                            true,AudioManager.STREAM_MUSIC);
        }
    }

    //停止播放语音
    public void stop() throws Exception{
        if (asyncPlayer != null){
            asyncPlayer.stop();
            asyncPlayer = null;
        }
        // The pool is released and cleared only after the voiceId check passes, and soundPoolPlay
        // then rebuilds it on its next call.
        if (soundPool != null){
            if (!EmptyUtils.isEmpty(voiceId)) {
                soundPool.stop(voiceId);
                soundPool.release();
                soundPool = null;
            }
        }
    }

    /**
     * SoundPool共播放loop次
     */
    public void soundPoolPlay(final Context context, final int loop) {
        if (soundPool == null) {
            initSoundPool();
        }
        voiceId = soundPool.load(context, R.raw.new_order, 1);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                if (status == 0) {
                    // SoundPool's loop argument counts extra repeats, so loop - 1 gives loop plays
                    // in total: loop 3 plays three times, while loop 0 passes -1, which loops
                    // forever. Status 0 means the load succeeded.
                    soundPool.play(voiceId, 1, 1, 1, loop - 1, 1);
                }
            }
        });
    }

    /**
     * SoundPool重复loop次，以rate为播放速率
     */
    public void soundPoolPlay(final Context context, final int loop, final int rate) {
        if (soundPool == null) {
            initSoundPool();
        }
        voiceId = soundPool.load(context, R.raw.new_order, 1);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                if (status == 0) {
                    // Here loop is passed as is, so the sound plays loop + 1 times. SoundPool
                    // clamps rate to the 0.5 to 2.0 range, so 1 plays at normal speed and 2 or
                    // more at double speed.
                    soundPool.play(voiceId, 1, 1, 1, loop, rate);
                }
            }
        });
    }
}
