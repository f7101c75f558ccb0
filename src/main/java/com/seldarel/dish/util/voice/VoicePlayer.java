/*
 * Speaks a queue number through the platform text-to-speech engine, shared as a single instance.
 * The engine starts asynchronously, and soundPoolCallNum reports start, finish or error to the
 * caller's VoicePlayEventListener. releaseSoundPool shuts the engine down and clears the instance,
 * so the next getInstance builds a new one.
 */
package com.seldarel.dish.util.voice;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.Locale;

/**
 * 排队叫号语音播报：应用内没有号码的语音片段，号码用系统的文字转语音（TextToSpeech）播报
 */
public class VoicePlayer {

    private static VoicePlayer voicePlayer;

    private TextToSpeech textToSpeech;
    private boolean isReady;

    private VoicePlayer(Context context) {
        // Init finishes later in this callback, and isReady becomes true only on SUCCESS. Calls
        // made before then, or after a failed init, go straight to playError.
        textToSpeech = new TextToSpeech(context.getApplicationContext(), status -> {
            if (status == TextToSpeech.SUCCESS) {
                textToSpeech.setLanguage(Locale.CHINA);
                isReady = true;
            }
        });
    }

    /**
     * 第一次调用时初始化语音引擎
     */
    public static synchronized VoicePlayer getInstance(Context context) {
        if (voicePlayer == null) {
            voicePlayer = new VoicePlayer(context);
        }
        return voicePlayer;
    }

    /**
     * 播报一次排队号码，通过listener回调开始、结束和出错
     */
    public void soundPoolCallNum(Context context, String queueNum, final VoicePlayEventListener listener) {
        if (!isReady) {
            listener.playError("语音播报未就绪");
            return;
        }
        // The progress listener is replaced on every call, so callbacks from an earlier utterance
        // that is still running reach the newest listener.
        textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                listener.beginPlay();
            }

            @Override
            public void onDone(String utteranceId) {
                listener.playFinished();
            }

            @Override
            public void onError(String utteranceId) {
                listener.playError("语音播报失败");
            }
        });
        // QUEUE_FLUSH drops anything still being spoken. The number itself serves as the utterance
        // id.
        if (textToSpeech.speak(queueNum, TextToSpeech.QUEUE_FLUSH, null, queueNum) != TextToSpeech.SUCCESS) {
            listener.playError("语音播报失败");
        }
    }

    /**
     * 释放语音引擎，下次getInstance时重新初始化
     */
    public void releaseSoundPool() {
        // It locks on the class just as getInstance does, so a concurrent getInstance cannot
        // return the instance being shut down.
        synchronized (VoicePlayer.class) {
            textToSpeech.stop();
            textToSpeech.shutdown();
            voicePlayer = null;
        }
    }

    public interface VoicePlayEventListener {
        void beginPlay();

        void playFinished();

        void playError(String msg);
    }
}
