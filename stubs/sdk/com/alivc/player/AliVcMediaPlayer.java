// Stand-in for the Aliyun live player SDK (com.alivc.player), which no public registry serves.
// Only the members the app calls are declared; playback goes through android.media.MediaPlayer.
package com.alivc.player;

import android.content.Context;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceView;

import java.util.HashMap;
import java.util.Map;

/**
 * Plays a URL through android.media.MediaPlayer on the given Surface/SurfaceView and reports
 * through the Aliyun listener types. Info codes: 3 first frame, 101 buffering start, 102 buffering
 * end (mapped from the platform's 3, 701 and 702).
 */
public class AliVcMediaPlayer implements MediaPlayer {
    private static final String KEY_CREATE = "create_player";
    private static final String KEY_OPEN_URL = "open-url";
    private static final String KEY_FIND_STREAM = "find-stream";
    private static final String KEY_OPEN_STREAM = "open-stream";

    private static Context sContext;

    private final Context mContext;
    private final SurfaceView mSurfaceView;
    private android.media.MediaPlayer mPlayer;
    private Surface mSurface;

    private VideoScalingMode mScalingMode = VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT;
    private boolean mPrepared = false;
    private boolean mPlayWhenPrepared = true;
    private boolean mMute = false;
    private boolean mNativeLog = true;
    private int mDecoder = 0;
    private int mMaxBufferDuration = 0;

    private final Map<String, String> mDebugInfo = new HashMap<>();
    private long mOpenTime = 0;

    private MediaPlayerPreparedListener mPreparedListener;
    private MediaPlayerFrameInfoListener mFrameInfoListener;
    private MediaPlayerErrorListener mErrorListener;
    private MediaPlayerCompletedListener mCompletedListener;
    private MediaPlayerSeekCompleteListener mSeekCompleteListener;
    private MediaPlayerStopedListener mStopedListener;
    private MediaPlayerBufferingUpdateListener mBufferingUpdateListener;
    private MediaPlayerInfoListener mInfoListener;

    /**
     * SDK initialisation (the second argument is the business id, unused here).
     */
    public static void init(Context context, String businessId) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public AliVcMediaPlayer(Context context, SurfaceView surfaceView) {
        long begin = SystemClock.elapsedRealtime();
        mContext = context;
        mSurfaceView = surfaceView;
        mPlayer = createPlayer();
        mDebugInfo.put(KEY_CREATE, String.valueOf((double) (SystemClock.elapsedRealtime() - begin)));
    }

    private android.media.MediaPlayer createPlayer() {
        android.media.MediaPlayer mp = new android.media.MediaPlayer();
        mp.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(android.media.MediaPlayer mp) {
                mPrepared = true;
                mDebugInfo.put(KEY_OPEN_STREAM, String.valueOf((double) (SystemClock.elapsedRealtime() - mOpenTime)));
                applyScalingMode();
                applyMute();
                if (mPreparedListener != null)
                    mPreparedListener.onPrepared();
                if (mPlayWhenPrepared)
                    mp.start();
            }
        });
        mp.setOnInfoListener(new android.media.MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
                int code = what;
                if (what == android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START)
                    code = 101;
                else if (what == android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END)
                    code = 102;
                else if (what == android.media.MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    code = 3;
                    mDebugInfo.put(KEY_FIND_STREAM, String.valueOf((double) (SystemClock.elapsedRealtime() - mOpenTime)));
                    if (mFrameInfoListener != null)
                        mFrameInfoListener.onFrameInfoListener();
                }
                if (mInfoListener != null)
                    mInfoListener.onInfo(code, extra);
                return true;
            }
        });
        mp.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
                AliyunErrorCode code;
                if (extra == android.media.MediaPlayer.MEDIA_ERROR_TIMED_OUT)
                    code = AliyunErrorCode.ALIVC_ERROR_LOADING_TIMEOUT;
                else if (extra == android.media.MediaPlayer.MEDIA_ERROR_IO)
                    code = AliyunErrorCode.ALIVC_ERR_READ_DATA_FAILED;
                else if (extra == android.media.MediaPlayer.MEDIA_ERROR_UNSUPPORTED
                        || extra == android.media.MediaPlayer.MEDIA_ERROR_MALFORMED)
                    code = AliyunErrorCode.ALIVC_ERR_NO_SUPPORT_CODEC;
                else
                    code = AliyunErrorCode.ALIVC_ERR_INVALID_INPUTFILE;
                mPrepared = false;
                reportError(code, "what=" + what + " extra=" + extra);
                return true;
            }
        });
        mp.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(android.media.MediaPlayer mp) {
                if (mCompletedListener != null)
                    mCompletedListener.onCompleted();
            }
        });
        mp.setOnSeekCompleteListener(new android.media.MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(android.media.MediaPlayer mp) {
                if (mSeekCompleteListener != null)
                    mSeekCompleteListener.onSeekCompleted();
            }
        });
        mp.setOnBufferingUpdateListener(new android.media.MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(android.media.MediaPlayer mp, int percent) {
                if (mBufferingUpdateListener != null)
                    mBufferingUpdateListener.onBufferingUpdateListener(percent);
            }
        });
        return mp;
    }

    private void reportError(AliyunErrorCode code, String message) {
        if (mErrorListener != null)
            mErrorListener.onError(code.getCode(), code.getDescription() + ": " + message);
    }

    private void applyScalingMode() {
        try {
            mPlayer.setVideoScalingMode(mScalingMode == VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
                    ? android.media.MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
                    : android.media.MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
        } catch (Exception e) {
            // the platform refuses the mode before a video track is known; the default applies
        }
    }

    private void applyMute() {
        float v = mMute ? 0f : 1f;
        mPlayer.setVolume(v, v);
    }

    public void setVideoScalingMode(VideoScalingMode mode) {
        mScalingMode = mode;
        if (mPrepared)
            applyScalingMode();
    }

    public void setVideoSurface(Surface surface) {
        mSurface = surface;
        if (mPlayer != null)
            mPlayer.setSurface(surface);
    }

    /**
     * The surface size changed: hand the current surface of the view to the player again.
     */
    public void setSurfaceChanged() {
        if (mPlayer == null)
            return;
        if (mSurfaceView != null && mSurfaceView.getHolder().getSurface() != null)
            mSurface = mSurfaceView.getHolder().getSurface();
        if (mSurface != null)
            mPlayer.setSurface(mSurface);
    }

    public void setPreparedListener(MediaPlayerPreparedListener listener) {
        mPreparedListener = listener;
    }

    public void setFrameInfoListener(MediaPlayerFrameInfoListener listener) {
        mFrameInfoListener = listener;
    }

    public void setErrorListener(MediaPlayerErrorListener listener) {
        mErrorListener = listener;
    }

    public void setCompletedListener(MediaPlayerCompletedListener listener) {
        mCompletedListener = listener;
    }

    public void setSeekCompleteListener(MediaPlayerSeekCompleteListener listener) {
        mSeekCompleteListener = listener;
    }

    public void setStopedListener(MediaPlayerStopedListener listener) {
        mStopedListener = listener;
    }

    public void setBufferingUpdateListener(MediaPlayerBufferingUpdateListener listener) {
        mBufferingUpdateListener = listener;
    }

    public void setInfoListener(MediaPlayerInfoListener listener) {
        mInfoListener = listener;
    }

    /**
     * Timings in ms (as text) of the last open: create_player, open-url, find-stream, open-stream.
     */
    public Map<String, String> getAllDebugInfo() {
        return new HashMap<>(mDebugInfo);
    }

    public void disableNativeLog() {
        mNativeLog = false;
    }

    /**
     * 0 hardware, 1 software in the SDK; the platform player picks its own decoder.
     */
    public void setDefaultDecoder(int decoder) {
        mDecoder = decoder;
    }

    /**
     * The platform player manages its own buffer; the value is kept only.
     */
    public void setMaxBufferDuration(int duration) {
        mMaxBufferDuration = duration;
    }

    public void prepareAndPlay(String url) {
        if (mPlayer == null)
            mPlayer = createPlayer();
        if (url == null || url.isEmpty()) {
            reportError(AliyunErrorCode.ALIVC_ERROR_NO_INPUTFILE, "empty url");
            return;
        }
        if (mSurface == null && mSurfaceView == null) {
            reportError(AliyunErrorCode.ALIVC_ERR_NO_VIEW, "no view");
        }
        mPrepared = false;
        mPlayWhenPrepared = true;
        try {
            mPlayer.reset();
            mOpenTime = SystemClock.elapsedRealtime();
            mPlayer.setDataSource(sContext != null ? sContext : mContext, android.net.Uri.parse(url));
            mDebugInfo.put(KEY_OPEN_URL, String.valueOf((double) (SystemClock.elapsedRealtime() - mOpenTime)));
            if (mSurface != null)
                mPlayer.setSurface(mSurface);
            mPlayer.prepareAsync();
        } catch (IllegalStateException e) {
            reportError(AliyunErrorCode.ALIVC_ERR_ILLEGALSTATUS, e.toString());
        } catch (Exception e) {
            reportError(AliyunErrorCode.ALIVC_ERR_INVALID_INPUTFILE, e.toString());
        }
    }

    public void play() {
        mPlayWhenPrepared = true;
        if (mPlayer != null && mPrepared && !mPlayer.isPlaying())
            mPlayer.start();
    }

    public boolean isPlaying() {
        return mPlayer != null && mPrepared && mPlayer.isPlaying();
    }

    public int getCurrentPosition() {
        return mPlayer != null && mPrepared ? mPlayer.getCurrentPosition() : 0;
    }

    public void setMuteMode(boolean mute) {
        mMute = mute;
        if (mPlayer != null)
            applyMute();
    }

    public void stop() {
        if (mPlayer == null)
            return;
        mPlayWhenPrepared = false;
        try {
            if (mPrepared)
                mPlayer.stop();
            mPlayer.reset();
        } catch (IllegalStateException e) {
            reportError(AliyunErrorCode.ALIVC_ERR_ILLEGALSTATUS, e.toString());
        }
        mPrepared = false;
        if (mStopedListener != null)
            mStopedListener.onStopped();
    }

    public void destroy() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mPrepared = false;
    }
}
