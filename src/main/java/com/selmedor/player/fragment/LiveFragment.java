/*
 * Shows one live stream in a window through the Aliyun AliVcMediaPlayer, which draws on a
 * SurfaceView. Playback is driven by messages to a SafeHandler. MSG_LIVE_SOURCE_REFRESH stops the
 * player and opens the given URL, MSG_MEDIA_READY replaces the window's uri with a media item's
 * URL, and MSG_TV_REFRESH reopens the current uri. onStart posts the first source refresh, and a
 * watchdog runnable started in onAttach samples the play position and asks for a reopen when it
 * stalls. Player callbacks toggle the loading views, and onDestroy and onDetach remove the
 * watchdog and this class's own message codes.
 */
package com.selmedor.player.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.AliyunErrorCode;
import com.alivc.player.MediaPlayer;
import com.selmedor.advertisement.R;
import com.selmedor.application.config.ConfigGet;
import com.selmedor.bean.media.MediaInfo;
import com.selmedor.bean.window.WindowInfo;
import com.selmedor.middle.log.Log;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * 进播放网络视频
 * "live" window (MType.ALILIVE): plays the window's stream (WindowInfo.uri, or the URL of an item
 * the block sends with 1005) through the Aliyun live player.
 */
public class LiveFragment extends BaseFragment {
    private static final String TAG = "LiveFragment";
    /**
     * Codes for this fragment's handler; a MSG_LIVE_SOURCE_REFRESH message carries the URL to open
     * in msg.obj.
     */
    private static final int MSG_LIVE_REFRESH = 6001;
    private static final int MSG_LIVE_SOURCE_REFRESH = 6002;
    private static final int MSG_LIVE_CHECK_BUFFERING = 6003;

    /**
     * mSurfaceView and mVideoView are both looked up from R.id.videoView, so they are the same
     * view: the player renders into it as a SurfaceView, while mVideoView is used for stopPlayback
     * and layout.
     */
    private SurfaceView mSurfaceView;
    private VideoView mVideoView;
    private ProgressBar progressBar;
    private TextView downloadRateView, loadRateView;
    private ImageView errorView;
    /**
     * Position saved by the watchdog's previous run; it is -1 before the first sample, so the
     * first comparison fails for any real position.
     */
    private int last_position = -1;
    /**
     * Set to null in onDestroy after its pending callbacks and the live message codes are removed;
     * the error listener checks for null before posting.
     */
    private Handler mHandler = new SafeHandler(this);
    Activity mActivity;
    AliVcMediaPlayer mPlayer;

    /**
     * Stall watchdog: a block is flagged if the playback position has not moved since the previous
     * sample while the player still reports playing. It reschedules itself every
     * ConfigGet.playback.TVBlockTime() until its callbacks are removed.
     */
    Runnable runnable = new Runnable() {
            public void run() {
                // An unchanged position counts as a stall only while isPlaying() is true, e.g.
                // 5000 then 5000 while playing posts MSG_TV_REFRESH, but 5000 then 5000 while
                // stopped does not.
                int position = mPlayer.getCurrentPosition();
                if (last_position == position) {
                    if (mPlayer.isPlaying()) {
                        Log.i("xxxxxxx", "" + position + "<--block!");
                        //判定为阻塞
                        mHandler.obtainMessage(MSG_TV_REFRESH).sendToTarget();
                    }
                }
                last_position = position;
                // The first run comes 60 s after onAttach; each later run is spaced by the
                // configured block time.
                mHandler.postDelayed(runnable, ConfigGet.playback.TVBlockTime());
            }
        };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        mType = "live";
        // getArguments() must carry the WindowInfo. A fragment added without arguments fails here
        // with a NullPointerException.
        mLayoutInfo = (WindowInfo) getArguments().getSerializable(WindowInfo.class.getSimpleName());
        // The library is initialised here, in onAttach, so it is ready before onCreateView
        // constructs the AliVcMediaPlayer.
        AliVcMediaPlayer.init(activity.getApplicationContext(),"");
        // The watchdog reads mPlayer without a null check, so onCreateView must have created the
        // player before this first delay expires.
        mHandler.postDelayed(runnable, 60 * 1000);   //1分钟一次block监测
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // fragment_video is inflated and added into the base content view, and that content view
        // is what this method returns.
        mView = inflater.inflate(R.layout.fragment_video, container, false);
        getContentView().addView(mView);

        //初始化TV space view
        progressBar = (ProgressBar) mView.findViewById(R.id.probar);
        mVideoView = (VideoView) mView.findViewById(R.id.videoView);
        downloadRateView = (TextView) mView.findViewById(R.id.download_rate);
        loadRateView = (TextView) mView.findViewById(R.id.load_rate);
        errorView = (ImageView) mView.findViewById(R.id.errorImage);

        mSurfaceView = (SurfaceView) mView.findViewById(R.id.videoView);
        // The player is bound to the SurfaceView here, and initVideoView must come after this line
        // because it registers listeners on mPlayer.
        mPlayer = new AliVcMediaPlayer(mActivity, mSurfaceView);

        mPlayer.setVideoScalingMode(MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT);
        initVideoView();
        return getContentView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window's configured uri is opened each time the fragment starts; a null or empty uri
        // shows the error image instead and retries through MSG_TV_REFRESH 5 s later.
        mHandler.obtainMessage(MSG_LIVE_SOURCE_REFRESH, mLayoutInfo.uri).sendToTarget();

    }

    private void initVideoView() {

        // The player gets the surface only once surfaceCreated runs, and surfaceChanged tells it
        // the size or format changed; destroying the surface only logs.
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
                holder.setKeepScreenOn(true);
                Log.d(TAG, "AlivcPlayer onSurfaceCreated." + mPlayer);
                if (null != mPlayer) {
                    mPlayer.setVideoSurface(mSurfaceView.getHolder().getSurface());
                }
                Log.d(TAG, "AlivcPlayeron SurfaceCreated over.");
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                Surface surface = holder.getSurface();
                Log.d(TAG, "onSurfaceChanged is valid ? " + surface.isValid());
                if (null != mPlayer) {
                    mPlayer.setSurfaceChanged();
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                Log.d(TAG, "onSurfaceDestroy.");
            }
        });

        // Prepared hides the progress bar and load text that info code 101 shows.
        mPlayer.setPreparedListener(new MediaPlayer.MediaPlayerPreparedListener() {
            @Override
            public void onPrepared() {
                Log.d(TAG, "onPrepared");
                progressBar.setVisibility(View.GONE);
                loadRateView.setVisibility(View.GONE);
            }
        });

        mPlayer.setFrameInfoListener(new MediaPlayer.MediaPlayerFrameInfoListener() {
            @Override
            public void onFrameInfoListener() {
                Map<String, String> debugInfo = mPlayer.getAllDebugInfo();
                if (debugInfo.get("create_player") != null) {
                    double create_start = Double.parseDouble(debugInfo.get("create_player"));
                }
                if (debugInfo.get("open-url") != null) {
                    double open_url = Double.parseDouble(debugInfo.get("open-url"));

                }
                if (debugInfo.get("find-stream") != null) {
                    double open_streams = Double.parseDouble(debugInfo.get("find-stream"));

                }
                if (debugInfo.get("open-stream") != null) {
                    double open_streams = Double.parseDouble(debugInfo.get("open-stream"));

                }
            }
        });

        mPlayer.setErrorListener(new MediaPlayer.MediaPlayerErrorListener() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                // Only ALIVC_ERR_INVALID_INPUTFILE acts: it sends a source refresh whose obj is
                // null, so doMsg_SourceRefresh shows the error image and queues MSG_TV_REFRESH,
                // which reopens mLayoutInfo.uri about 10 s after the error; the other listed codes
                // only reach the log line.
                if (errorCode == AliyunErrorCode.ALIVC_ERR_ILLEGALSTATUS.getCode()) {

                } else if (errorCode == AliyunErrorCode.ALIVC_ERROR_LOADING_TIMEOUT.getCode()) {

                } else if (errorCode == AliyunErrorCode.ALIVC_ERROR_NO_INPUTFILE.getCode()) {

                } else if (errorCode == AliyunErrorCode.ALIVC_ERR_NO_SUPPORT_CODEC.getCode()) {

                } else if (errorCode == AliyunErrorCode.ALIVC_ERR_NO_NETWORK.getCode()) {

                } else if (errorCode == AliyunErrorCode.ALIVC_ERR_READ_DATA_FAILED.getCode()) {

                } else if (errorCode == AliyunErrorCode.ALIVC_ERR_NO_VIEW.getCode()) {

                } else if (errorCode == AliyunErrorCode.ALIVC_ERR_INVALID_INPUTFILE.getCode()) {
                    if (mHandler != null) {
                        mHandler.sendEmptyMessageDelayed(MSG_LIVE_SOURCE_REFRESH, 5000);
                    }
                }
                Log.d(TAG, "onError: " + errorCode + "---" + errorMsg);
            }
        });

        // A finished stream is only stopped; nothing here schedules a reopen, and the watchdog
        // skips a stopped player because isPlaying() is then false.
        mPlayer.setCompletedListener(new MediaPlayer.MediaPlayerCompletedListener() {
            @Override
            public void onCompleted() {

                mPlayer.stop();
            }
        });
        mPlayer.setSeekCompleteListener(new MediaPlayer.MediaPlayerSeekCompleteListener() {
            @Override
            public void onSeekCompleted() {
                Log.d(TAG, "onSeekCompleted");
            }
        });
        mPlayer.setStopedListener(new MediaPlayer.MediaPlayerStopedListener() {
            @Override
            public void onStopped() {
                Log.d(TAG, "onStopped");
            }
        });
        mPlayer.setBufferingUpdateListener(new MediaPlayer.MediaPlayerBufferingUpdateListener() {
            @Override
            public void onBufferingUpdateListener(int i) {
                Log.d(TAG, "onBufferingUpdateListener--- " + i);
            }
        });
        mPlayer.setInfoListener(new MediaPlayer.MediaPlayerInfoListener() {
            @Override
            public void onInfo(int what, int extra) {
                Log.d(TAG, "setInfoListener:" + what + "---" + extra);
                // The codes are compared as raw numbers from the player: 101 shows the progress
                // bar and clears and shows the rate text, while 3 and 102 hide all three views.
                switch (what) {
                    case 101:
                        progressBar.setVisibility(View.VISIBLE);
                        downloadRateView.setText("");
                        loadRateView.setText("");
                        loadRateView.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        progressBar.setVisibility(View.GONE);
                        downloadRateView.setVisibility(View.GONE);
                        loadRateView.setVisibility(View.GONE);
                        break;
                    case 102:
                        progressBar.setVisibility(View.GONE);
                        downloadRateView.setVisibility(View.GONE);
                        loadRateView.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        });
        mPlayer.disableNativeLog();
    }

    private void doStop() {
        mPlayer.stop();
    }

    private void doPlay(String path) {
        // The decoder choice and prepareAndPlay run outside the try, so their exceptions reach the
        // caller; only the buffer limit, play and unmute calls are caught and printed.
        mPlayer.setDefaultDecoder(1);
        Log.d(TAG, "doPlay:" + path);
        mPlayer.prepareAndPlay(path);
        try {
            mPlayer.setMaxBufferDuration(2000);
            mPlayer.play();
            mPlayer.setMuteMode(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void doMsg_SourceRefresh(String sourceURL) {
        // mVideoView is looked up again in case onDestroy has already cleared it.
        if (mVideoView == null) {
            mVideoView = (VideoView) mView.findViewById(R.id.videoView);
        }
        // A null or empty URL leaves the player untouched and shows the error image;
        // MSG_TV_REFRESH then reopens mLayoutInfo.uri in 5 s, so a window with no uri keeps
        // retrying every 5 s.
        if (sourceURL == null || sourceURL.isEmpty()) {
            errorView.setVisibility(View.VISIBLE);
            mHandler.sendEmptyMessageDelayed(MSG_TV_REFRESH, 5000);

        } else {
            errorView.setVisibility(View.GONE);
            // The current stream is stopped before the new URL is prepared, so the player is never
            // asked to open a second source while one is playing.
            doStop();
            doPlay(sourceURL);
        }
    }

    @Override
    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Stops mVideoView, then removes the watchdog and this class's three message codes before
        // dropping the handler; queued messages with other codes, such as MSG_TV_REFRESH, are not
        // removed here.
        mbRunning = false;
        if (mVideoView != null) {
            mVideoView.stopPlayback();
            mVideoView = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacks(runnable);
            mHandler.removeMessages(MSG_LIVE_REFRESH);
            mHandler.removeMessages(MSG_LIVE_SOURCE_REFRESH);
            mHandler.removeMessages(MSG_LIVE_CHECK_BUFFERING);
            mHandler = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Repeats the removal but keeps the handler; if onDestroy already ran, mHandler is null
        // and this block is skipped.
        mbRunning = false;
        if (mHandler != null) {
            mHandler.removeCallbacks(runnable);
            mHandler.removeMessages(MSG_LIVE_REFRESH);
            mHandler.removeMessages(MSG_LIVE_SOURCE_REFRESH);
            mHandler.removeMessages(MSG_LIVE_CHECK_BUFFERING);
        }
    }

    private void setVideoStyle() {
        if (mVideoView == null) {
            mVideoView = (VideoView) mView.findViewById(R.id.videoView);
        }
        // When TVStretch is on, the video view is pinned to all four edges of its RelativeLayout
        // parent and fills it; otherwise the inflated layout parameters stay.
        if (ConfigGet.playback.TVStretch()) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.FILL_PARENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mVideoView.setLayoutParams(lp);
        }
    }

    //采用static类+弱引用方式
    static class SafeHandler extends Handler {
        /**
         * Holds the fragment weakly so queued messages do not keep it alive; any message that
         * arrives after the fragment has been collected is dropped.
         */
        WeakReference<LiveFragment> mWeakReference;

        private SafeHandler(LiveFragment fragment) {
            mWeakReference = new WeakReference<LiveFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mWeakReference == null || mWeakReference.get() == null) {
                return;
            }
            LiveFragment baseFragment = mWeakReference.get();

            switch (msg.what) {
                case MSG_LIVE_SOURCE_REFRESH:
                    // Discards any other queued source refresh, e.g. a 5 s retry queued by the
                    // error listener, so only the URL in the message being handled is opened.
                    removeMessages(MSG_LIVE_SOURCE_REFRESH);
                    baseFragment.doMsg_SourceRefresh((String)msg.obj);
                    break;
                case MSG_MEDIA_READY:
                    // an item from the block: its URL is the stream
                    baseFragment.mCurrMediaInfo = (MediaInfo) msg.obj;
                    // The window's uri is overwritten, so later MSG_TV_REFRESH reopens and onStart
                    // use this item's URL.
                    baseFragment.mLayoutInfo.uri = baseFragment.mCurrMediaInfo.URL;
                    obtainMessage(MSG_LIVE_SOURCE_REFRESH, baseFragment.mCurrMediaInfo.URL).sendToTarget();
                    break;
                case MSG_TV_REFRESH:
                    // stalled, stopped or no source yet: the stream is opened again
                    obtainMessage(MSG_LIVE_SOURCE_REFRESH, baseFragment.mLayoutInfo.uri).sendToTarget();
                    break;
                case MSG_SHOW_ERROR:
                    // Only shows the error image; playback is not stopped.
                    baseFragment.errorView.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }
}
