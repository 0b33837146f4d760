// Stand-in for the Aliyun live player SDK (com.alivc.player), which no public registry serves.
// Only the members the app calls are declared.
package com.alivc.player;

/**
 * Player contract of the Aliyun SDK: the listener types and the video scaling mode.
 */
public interface MediaPlayer {

    enum VideoScalingMode {
        VIDEO_SCALING_MODE_SCALE_TO_FIT,
        VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
    }

    interface MediaPlayerPreparedListener {
        void onPrepared();
    }

    interface MediaPlayerFrameInfoListener {
        void onFrameInfoListener();
    }

    interface MediaPlayerErrorListener {
        void onError(int errorCode, String message);
    }

    interface MediaPlayerCompletedListener {
        void onCompleted();
    }

    interface MediaPlayerSeekCompleteListener {
        void onSeekCompleted();
    }

    interface MediaPlayerStopedListener {
        void onStopped();
    }

    interface MediaPlayerBufferingUpdateListener {
        void onBufferingUpdateListener(int percent);
    }

    interface MediaPlayerInfoListener {
        void onInfo(int what, int extra);
    }
}
