/*
 * Static helpers that turn a Throwable's stack trace into a String and read the music stream
 * volume as a percentage.
 */
package com.selmedor.communicate.global;

import android.content.Context;
import android.media.AudioManager;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class Helper {

    /* 获取Exception的详细错误信息 */
    public static String getErrorInfo(Throwable ex) {
        String errorInfo = "";
        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        // The trace is printed into an in-memory StringWriter, and closing the PrintWriter flushes
        // it before the text is read.
        ex.printStackTrace(printWriter);
        printWriter.close();
        errorInfo = writer.toString();

        return errorInfo;
    }

    /* 当前音量 */
    public static int getCurrentVolume(Context context) {
        int retVal = -1;
        AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (mAudioManager != null) {
            int musicIndex = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Integer division truncates, so index 7 of a maximum of 15 gives 700 / 15 = 46. The
            // result stays -1 only when no AudioManager is obtained.
            retVal = musicIndex * 100 / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }
        return retVal;
    }

}
