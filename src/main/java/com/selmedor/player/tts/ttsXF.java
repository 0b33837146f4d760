/*
 * Converts text to speech through the iFlytek cloud synthesizer and plays the result. A
 * process-wide instance built on the application context configures the synthesizer per request in
 * setParams and asks it to write a WAV file. When synthesis completes, mTtsListener hands that
 * file to AudioPlayer with the repeat count and duration saved by doTTS. Every request writes the
 * same path, and mTimes and mDuration are read only at completion, so a later doTTS call before
 * then changes the values an earlier job uses.
 */
package com.selmedor.player.tts;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.selmedor.application.MyApplication;
import com.selmedor.application.config.ConfigGet;
import com.selmedor.bean.media.MediaInfo;
import com.selmedor.bean.media.TtsInfo;
import com.selmedor.communicate.bean.common.PlayTtsInfo;
import com.selmedor.player.audio.AudioPlayer;
import com.selmedor.storage.StorageMgr;

/**
 * 讯飞文字转语音
 */

public class ttsXF {

    //合成音频保存路径，默认保存在“内置SD卡/selmedor/tts/tts_xf_0123456789.wav”
    private String filePath = Environment.getExternalStorageDirectory()
            + "/selmedor/tts/tts_xf_0123456789.wav";
    private InitListener mTtsInitListener = new InitListener() {

        @Override
        public void onInit(int code) {

            // A code of 0 means the engine initialized; only failures are reported.
            if (code != 0) {
                logDebug("初始化失败,错误码：" + code);
            }
        }
    };
    /**
     * Latest buffering and playback percentages reported by the synthesizer.
     */
    private int mPercentForBuffering = 0;
    private int mPercentForPlaying = 0;

    private SynthesizerListener mTtsListener = new SynthesizerListener() {

        @Override
        public void onSpeakBegin() {
        }

        @Override
        public void onSpeakPaused() {
        }

        @Override
        public void onSpeakResumed() {
        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos,
                                     String info) {
            mPercentForBuffering = percent;
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
            mPercentForPlaying = percent;
        }

        // On success, the synthesized file is played by the audio player. The synthesizer is kept
        // for the next job.
        @Override
        public void onCompleted(SpeechError error) {
            // A null error means the WAV at filePath is complete; it plays with the times and
            // duration from the most recent doTTS call.
            if (error == null) {
                MediaInfo mediaInfo = new MediaInfo();
                mediaInfo.MediaID = "-1";
                mediaInfo.MediaType = "audio";
                mediaInfo.FilePath = filePath;
                mediaInfo.Times = mTimes;
                mediaInfo.Duration = mDuration;
                AudioPlayer.getInstance().playAudio(mediaInfo);
            } else {
                logDebug(error.getPlainDescription(true));
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    private static volatile ttsXF instance;
    private Context mContext;
    private SpeechSynthesizer mTts;

    /**
     * Overwritten from configuration in the constructor before the utility is created.
     */
    private static String ID = "YOUR_XUNFEI_APP_ID";
    private static String TAG = ttsXF.class.getSimpleName();

    /**
     * Default voice used when a request names none.
     */
    private String voicer = "xiaoyan";
    private int mTimes = 0;
    private int mDuration = 0;

    public ttsXF(Context context) {
        mContext = context;

        //appid 从配置中读取
        ID = ConfigGet.system.XunfeiID();
        // The app id is registered through createUtility before a synthesizer is requested, as the
        // SDK requires.
        SpeechUtility.createUtility(mContext, "appid=" + ID);
        mTts = SpeechSynthesizer.createSynthesizer(mContext, null);

        // Replaces the external-storage default with the directory StorageMgr picks.
        filePath = StorageMgr.getAvailableStorageDir(mContext) + "/selmedor/tts/tts_xf_0123456789.wav";
    }

    /**
     * Double-checked locking on the volatile field creates one instance lazily, using the
     * application object so no activity is held.
     */
    public static ttsXF getInstance() {
        if (instance == null) {
            synchronized (ttsXF.class) {
                if (instance == null) {
                    instance = new ttsXF(MyApplication.getInstance());
                }
            }
        }
        return instance;
    }

    public void doTTS(TtsInfo ttsInfo) {
        if (ttsInfo.words.isEmpty()) {
            return;
        }

        // Out-of-range speeds, e.g. 0 or 150, become 50; the caller's object is changed in place.
        if (ttsInfo.speed <= 0 || ttsInfo.speed > 100) {
            ttsInfo.speed = 50;
        }

        mTimes = ttsInfo.times;
        mDuration = ttsInfo.duration;

        if (ttsInfo.voice != null) {
            setParams(ttsInfo.voice, String.valueOf(ttsInfo.speed));
        } else {
            setParams(voicer, String.valueOf(ttsInfo.speed));
        }

        // Returns at once: 0 means the job started and the result arrives in onCompleted, while a
        // nonzero code is only ignored.
        int code = mTts.synthesizeToUri(ttsInfo.words, filePath, mTtsListener);
        if (code == 0) {
            logDebug("begin to synthesize!");
        }
    }

    /**
     * Same flow as doTTS(TtsInfo) for a PlayTtsInfo request.
     */
    public void doTTS(PlayTtsInfo ttsInfo) {
        if (ttsInfo.words.isEmpty()) {
            return;
        }

        if (ttsInfo.speed <= 0 || ttsInfo.speed > 100) {
            ttsInfo.speed = 50;
        }

        mTimes = ttsInfo.times;
        mDuration = ttsInfo.duration;

        if (ttsInfo.voice != null) {
            setParams(ttsInfo.voice, String.valueOf(ttsInfo.speed));
        } else {
            setParams(voicer, String.valueOf(ttsInfo.speed));
        }

        int code = mTts.synthesizeToUri(ttsInfo.words, filePath, mTtsListener);
        if (code == 0) {
            logDebug("begin to synthesize!");
        }
    }

    /**
     * Same flow with plain arguments; the speed fix is local, so the caller's values stay
     * unchanged.
     */
    public void doTTS(String words, String voice, int speed, int duration, int times) {
        if (words.isEmpty()) {
            return;
        }

        if (speed <= 0 || speed > 100) {
            speed = 50;
        }

        mTimes = times;
        mDuration = duration;

        if (voice != null) {
            setParams(voice, String.valueOf(speed));
        } else {
            setParams(voicer, String.valueOf(speed));
        }

        int code = mTts.synthesizeToUri(words, filePath, mTtsListener);
        if (code == 0) {
            logDebug("begin to synthesize!");
        }
    }

    private void setParams(String voice, String speed) {
        // Clearing all parameters first stops values from an earlier request carrying over; only
        // voice and speed vary per call.
        mTts.setParameter("params", null);
        mTts.setParameter("engine_type", "cloud");
        mTts.setParameter("voice_name", voice);
        mTts.setParameter("speed", speed);
        mTts.setParameter("pitch", "50");
        mTts.setParameter("volume", "100");
        mTts.setParameter("request_audio_focus", "true");
        mTts.setParameter("audio_format", "wav");
        // Matches the file synthesizeToUri writes, which onCompleted then plays.
        mTts.setParameter("tts_audio_path", filePath);
    }

    private void logMessage(String msg, int level) {
    }

    private void logDebug(String msg) {
        logMessage(msg, Color.BLUE);
    }

    @SuppressWarnings("unused")
    private void logError(String msg) {
        logMessage(msg, Color.RED);
    }
}
