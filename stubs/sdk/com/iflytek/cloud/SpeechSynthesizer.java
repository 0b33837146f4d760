// Stand-in for the iFlytek speech SDK (com.iflytek.cloud, MSC), which no public registry serves.
// Only the members the app calls are declared. There is no cloud voice: synthesizeToUri writes a
// WAV file of PCM tones, one tone per character, shaped by the speed, pitch and volume parameters.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    private static final int DEF_SAMPLE_RATE = 16000;
    // 文本为空或路径为空
    private static final int ERROR_INVALID_PARAM = 20012;
    // 写音频文件失败
    private static final int ERROR_FILE_ACCESS = 10109;
    // 引擎调用失败：对象已销毁
    private static final int ERROR_ENGINE_CALL_FAIL = 21004;

    private static SpeechSynthesizer sInstance;

    private final Context mContext;
    private final Map<String, String> mParams = new HashMap<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private volatile Thread mTask;
    private volatile boolean mDestroyed = false;

    private SpeechSynthesizer(Context context) {
        mContext = context;
    }

    /**
     * One synthesizer per process, as in the SDK; after destroy() the next call makes a new one.
     * The listener (may be null) hears onInit(0).
     */
    public static synchronized SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
        if (sInstance == null) {
            sInstance = new SpeechSynthesizer(context);
        }
        if (listener != null) {
            sInstance.mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(0);
                }
            });
        }
        return sInstance;
    }

    /**
     * key "params" with a null value clears every parameter; a null value removes the key.
     */
    public boolean setParameter(String key, String value) {
        synchronized (mParams) {
            if ("params".equals(key) && value == null) {
                mParams.clear();
            } else if (value == null) {
                mParams.remove(key);
            } else {
                mParams.put(key, value);
            }
        }
        return true;
    }

    /**
     * Synthesizes text into a WAV file at path on a worker thread; the listener hears
     * onBufferProgress per character and then onCompleted on the main thread.
     *
     * @return 0 when synthesis started, otherwise an error code (no callbacks follow); a destroyed
     *         synthesizer answers ERROR_ENGINE_CALL_FAIL
     */
    public int synthesizeToUri(final String text, final String path, final SynthesizerListener listener) {
        if (mDestroyed) {
            return ERROR_ENGINE_CALL_FAIL;
        }
        if (text == null || text.isEmpty() || path == null || path.isEmpty()) {
            return ERROR_INVALID_PARAM;
        }
        final int speed = getIntParam("speed", 50);
        final int pitch = getIntParam("pitch", 50);
        final int volume = getIntParam("volume", 50);
        final int sampleRate = getIntParam("sample_rate", DEF_SAMPLE_RATE);

        cancel();
        Thread task = new Thread("tts-synthesize") {
            @Override
            public void run() {
                SpeechError error = null;
                try {
                    byte[] pcm = synthesize(this, text, speed, pitch, volume, sampleRate, listener);
                    if (pcm == null) {
                        return; // cancelled
                    }
                    writeWav(path, pcm, sampleRate);
                } catch (IOException e) {
                    error = new SpeechError(ERROR_FILE_ACCESS, "写音频文件失败: " + e.getMessage());
                }
                if (mTask != this) {
                    return;
                }
                mTask = null;
                final SpeechError result = error;
                if (listener != null) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onCompleted(result);
                        }
                    });
                }
            }
        };
        mTask = task;
        task.start();
        return 0;
    }

    /**
     * Ends a running synthesis and releases the process's synthesizer, as the SDK does: this object
     * is unusable afterwards and createSynthesizer() makes a new one.
     */
    public boolean destroy() {
        cancel();
        mDestroyed = true;
        synchronized (SpeechSynthesizer.class) {
            if (sInstance == this) {
                sInstance = null;
            }
        }
        return true;
    }

    private void cancel() {
        Thread task = mTask;
        mTask = null;
        if (task != null) {
            task.interrupt();
        }
    }

    private int getIntParam(String key, int def) {
        synchronized (mParams) {
            String v = mParams.get(key);
            if (v == null) {
                return def;
            }
            try {
                return Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    /**
     * 16-bit mono PCM: one sine tone per character (silence for blanks and punctuation). speed
     * 0..100 sets 450..150 ms per character, pitch 0..100 sets the base tone 200..600 Hz, the
     * character picks a semitone above it, volume 0..100 sets the amplitude.
     *
     * @return null when cancelled
     */
    private byte[] synthesize(Thread self, String text, int speed, int pitch, int volume, int sampleRate,
                              final SynthesizerListener listener) {
        speed = clamp(speed);
        pitch = clamp(pitch);
        volume = clamp(volume);
        int charMs = 450 - 3 * speed;
        int samplesPerChar = sampleRate * charMs / 1000;
        int fade = Math.min(samplesPerChar / 4, sampleRate / 100);
        double base = 200 + pitch * 4;
        double amplitude = 32767 * 0.8 * volume / 100.0;

        int count = text.codePointCount(0, text.length());
        byte[] pcm = new byte[count * samplesPerChar * 2];
        int pos = 0;
        int charIndex = 0;
        for (int i = 0; i < text.length(); ) {
            if (mTask != self) {
                return null;
            }
            int cp = text.codePointAt(i);
            int next = i + Character.charCount(cp);
            boolean silent = Character.isWhitespace(cp) || !Character.isLetterOrDigit(cp);
            double freq = base * Math.pow(2, (cp % 12) / 12.0);
            for (int s = 0; s < samplesPerChar; s++) {
                short v = 0;
                if (!silent) {
                    double env = 1.0;
                    if (s < fade) env = s / (double) fade;
                    else if (s > samplesPerChar - fade) env = (samplesPerChar - s) / (double) fade;
                    v = (short) (amplitude * env * Math.sin(2 * Math.PI * freq * s / sampleRate));
                }
                pcm[pos++] = (byte) (v & 0xff);
                pcm[pos++] = (byte) ((v >> 8) & 0xff);
            }
            charIndex++;
            final int percent = charIndex * 100 / count;
            final int begin = i;
            final int end = next;
            if (listener != null) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onBufferProgress(percent, begin, end, null);
                    }
                });
            }
            i = next;
        }
        return pcm;
    }

    private static int clamp(int v) {
        return Math.max(0, Math.min(100, v));
    }

    private static void writeWav(String path, byte[] pcm, int sampleRate) throws IOException {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        int channels = 1;
        int bits = 16;
        int byteRate = sampleRate * channels * bits / 8;
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{'R', 'I', 'F', 'F'});
            writeInt(out, 36 + pcm.length);
            out.write(new byte[]{'W', 'A', 'V', 'E', 'f', 'm', 't', ' '});
            writeInt(out, 16);
            writeShort(out, 1); // PCM
            writeShort(out, channels);
            writeInt(out, sampleRate);
            writeInt(out, byteRate);
            writeShort(out, channels * bits / 8);
            writeShort(out, bits);
            out.write(new byte[]{'d', 'a', 't', 'a'});
            writeInt(out, pcm.length);
            out.write(pcm);
        }
    }

    private static void writeInt(OutputStream out, int v) throws IOException {
        out.write(v & 0xff);
        out.write((v >> 8) & 0xff);
        out.write((v >> 16) & 0xff);
        out.write((v >> 24) & 0xff);
    }

    private static void writeShort(OutputStream out, int v) throws IOException {
        out.write(v & 0xff);
        out.write((v >> 8) & 0xff);
    }
}
