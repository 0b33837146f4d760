/*
 * Static helpers that turn a Throwable's stack trace into text, read the music stream volume as a
 * percentage, and close a Cursor that may be null.
 */
package com.selmedor.global;

import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Helper {
    /**
     * Print the Throwable to String
     **/
    public static String getErrorInfo(Throwable arg) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // The whole trace, including any causes, is written into the StringWriter, and its buffer
        // becomes the returned string.
        arg.printStackTrace(pw);
        pw.close();
        return sw.toString();
    }

    /**
     * Returns -1 when the audio service is unavailable; otherwise the volume is scaled to 0..100
     * by integer division, e.g. 7 of a maximum of 15 gives 700 / 15 = 46.
     */
    public static int getCurrentVolume(Context context) {
        int nVolume = 0;
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) return -1;
        nVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        nVolume = nVolume * 100 / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return nVolume;
    }

    /**
     * A null cursor is ignored; the second close runs only if the cursor still reports being open
     * after the first one.
     */
    public static void CursorClose(Cursor cs) {
        if (cs != null) {
            cs.close();
            if (!cs.isClosed()) {
                cs.close();// 重复关闭
            }
        }
    }
}
