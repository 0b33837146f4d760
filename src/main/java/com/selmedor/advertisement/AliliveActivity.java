/*
 * Plays the stream described by the MediaInfo passed in the intent, using an AliVcMediaPlayer that
 * draws onto a SurfaceView. onCreate initialises the player library, builds mPlayer, registers
 * every listener in initVodPlayer and only then calls doPlay, so events raised while the first URL
 * is prepared already find their handlers. Playback restarts on the same mPlayer in two ways: a
 * 1000 command carrying a new MediaInfo, or a delayed MSG_LIVE_SOURCE_REFRESH queued by the error
 * listener. On completion the player is stopped and the shared view handler is notified instead.
 * onDestroy clears pending refresh messages before it releases the player.
 */
package com.selmedor.advertisement;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.AliyunErrorCode;
import com.alivc.player.MediaPlayer;
import com.selmedor.application.AppConfigs;
import com.selmedor.application.AppStatus;
import com.selmedor.application.ServiceManager;
import com.selmedor.bean.MediaInfo;
import com.selmedor.media.MediaUtil;
import com.selmedor.util.ErrorUtil;

import java.util.Map;

public class AliliveActivity extends BaseActivity {
    private static final String TAG = AliliveActivity.class.getSimpleName();

    /**
     * Created once in onCreate and reused for every source: doStop and doPlay stop it and prepare
     * it again rather than building a new player, and it is destroyed only in onDestroy.
     */
    AliVcMediaPlayer mPlayer;
    private SurfaceView mSurfaceView;

    private ProgressBar progressBar;
    private TextView downloadRateView;
    private TextView loadRateView;

    public VideoView mVideoView;
    /**
     * Source read by doPlay. Command 1000 replaces it, and the refresh handler replays whatever it
     * holds when the delayed message arrives.
     */
    private MediaInfo mCurrentMedia;

    private long expectedEndTime = 0;
    private boolean isCompleted = false;

    private static final int MSG_LIVE_REFRESH = 6001;
    private static final int MSG_LIVE_SOURCE_REFRESH = 6002;
    private static final int MSG_LIVE_CHECK_BUFFERING = 6003;

    /**
     * Built while the activity is being constructed, so it is bound to the main thread's looper
     * and the delayed refresh runs on the same thread as the UI and player callbacks.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // Replays the current source from scratch: the player is stopped first and then
                // prepared again from mCurrentMedia.URL, which may have been replaced since the
                // error that queued this message.
                case MSG_LIVE_SOURCE_REFRESH: {
                    doStop();
                    doPlay();
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires a MediaInfo under the key mediaInfo; without one, reading Effect on the next
        // line throws and the activity fails to start.
        mCurrentMedia = getIntent().getParcelableExtra("mediaInfo");

        MediaUtil.setActivityAnimation(this, mCurrentMedia.Effect);

        AppStatus.setStatusRunning();

        setContentView(R.layout.activity_alilive);

        // Runs before the AliVcMediaPlayer is constructed a few lines below; keep that order when
        // moving setup code.
        AliVcMediaPlayer.init(getApplicationContext(),"");

        progressBar = (ProgressBar) findViewById(R.id.probar);
        mVideoView = (VideoView) findViewById(R.id.videoView);
        downloadRateView = (TextView) findViewById(R.id.download_rate);
        loadRateView = (TextView) findViewById(R.id.load_rate);

        mSurfaceView = (SurfaceView) findViewById(R.id.ali_live);
        mPlayer = new AliVcMediaPlayer(this, mSurfaceView);

        mPlayer.setVideoScalingMode(MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT);

        // Listeners are registered before doPlay so that prepared, info and error events for the
        // first URL are handled.
        initVodPlayer();

        doPlay();
    }

    private void initVodPlayer() {
        // The surface can become ready after the player has started preparing. surfaceCreated
        // attaches it to the player at that point, and surfaceChanged tells the player that its
        // size or format changed.
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
                surfaceHolder.setKeepScreenOn(true);
                Log.d(TAG, "AlivcPlayer onSurfaceCreated." + mPlayer);
                if (mPlayer != null) {
                    mPlayer.setVideoSurface(mSurfaceView.getHolder().getSurface());
                }
                Log.d(TAG, "AlivcPlayeron SurfaceCreated over.");
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
                Log.d(TAG, "onSurfaceChanged is valid ? " + surfaceHolder.getSurface().isValid());
                if(mPlayer!=null){
                    mPlayer.setSurfaceChanged();
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                Log.d(TAG, "onSurfaceDestroy.");
            }
        });
        // Hides the loading indicators once the stream has been prepared.
        mPlayer.setPreparedListener(new MediaPlayer.MediaPlayerPreparedListener() {
            @Override
            public void onPrepared() {
                Log.d("XXXXXXX", "onPrepared");
                progressBar.setVisibility(View.GONE);
                loadRateView.setVisibility(View.GONE);

            }
        });
        mPlayer.setFrameInfoListener(new MediaPlayer.MediaPlayerFrameInfoListener() {
            @Override
            public void onFrameInfoListener() {
                Map<String, String> debugInfo = mPlayer.getAllDebugInfo();
                long createPts = 0;
                if (debugInfo.get("create_player") != null) {
                    String time = debugInfo.get("create_player");
                    createPts = (long) Double.parseDouble(time);
                }
                if (debugInfo.get("open-url") != null) {
                    String time = debugInfo.get("open-url");
                    long openUrl = (long) Double.parseDouble(time);
                    long pts = openUrl + createPts;
                }
                if (debugInfo.get("find-stream") != null) {
                    String time = debugInfo.get("find-stream");
                    long findStream = (long) Double.parseDouble(time);
                    long pts = findStream + createPts;
                }
                if (debugInfo.get("open-stream") != null) {
                    String time = debugInfo.get("open-stream");
                    long openStream = (long) Double.parseDouble(time);
                    long pts = openStream + createPts;
                }
            }
        });
        mPlayer.setErrorListener(new MediaPlayer.MediaPlayerErrorListener() {
            @Override
            public void onError(int what, String extra) {
                if (what == AliyunErrorCode.ALIVC_ERR_ILLEGALSTATUS.getCode()) {
                } else if (what == AliyunErrorCode.ALIVC_ERROR_LOADING_TIMEOUT.getCode()) {
                } else if (what == AliyunErrorCode.ALIVC_ERROR_NO_INPUTFILE.getCode()) {
                } else if (what == AliyunErrorCode.ALIVC_ERR_NO_SUPPORT_CODEC.getCode()) {
                } else if (what == AliyunErrorCode.ALIVC_ERR_NO_NETWORK.getCode()) {
                } else if (what == AliyunErrorCode.ALIVC_ERR_READ_DATA_FAILED.getCode()) {
                } else if (what == AliyunErrorCode.ALIVC_ERR_NO_VIEW.getCode()) {
                } else if (what == AliyunErrorCode.ALIVC_ERR_INVALID_INPUTFILE.getCode()) {
                    // Only ALIVC_ERR_INVALID_INPUTFILE schedules a retry: MSG_LIVE_SOURCE_REFRESH
                    // fires 5000 ms later and replays the current media. Every other code falls
                    // through to the log line below.
                    mHandler.sendEmptyMessageDelayed(MSG_LIVE_SOURCE_REFRESH, 5000);
                }

                Log.d("xxxxxxxxxxx", "onError: " + what + "---" + extra);
            }
        });
        mPlayer.setCompletedListener(new MediaPlayer.MediaPlayerCompletedListener() {
            @Override
            public void onCompleted() {
                // Records completion, stops the player and sends message 13 to the shared view
                // handler. The activity does not restart playback by itself after this.
                isCompleted = true;
                mPlayer.stop();
                ServiceManager.getViewHandler().sendEmptyMessage(13);
            }
        });
        mPlayer.setSeekCompleteListener(new MediaPlayer.MediaPlayerSeekCompleteListener() {
            @Override
            public void onSeekCompleted() {
                Log.d("xxxxxxxxxxx", "onSeekCompleted");
            }
        });
        mPlayer.setStopedListener(new MediaPlayer.MediaPlayerStopedListener() {
            @Override
            public void onStopped() {
                Log.d("xxxxxxxxxxx", "onStopped");
            }
        });
        mPlayer.setBufferingUpdateListener(new MediaPlayer.MediaPlayerBufferingUpdateListener() {
            @Override
            public void onBufferingUpdateListener(int percent) {
                com.selmedor.util.Log.d("alilive", "onBufferingUpdateListener--- "+percent);
            }
        });
        mPlayer.setInfoListener(new MediaPlayer.MediaPlayerInfoListener() {
            @Override
            public void onInfo(int type, int extra) {
                Log.d("xxxxxx", "setInfoListener:" + type + "---" + extra);
                switch (type) {
                    // Type 101 shows the progress bar and loadRateView and empties both rate
                    // labels, but leaves downloadRateView's visibility as it was. Types 102 and 3
                    // hide all three views, and any other type is only logged.
                    case 101:
                        progressBar.setVisibility(View.VISIBLE);
                        downloadRateView.setText("");
                        loadRateView.setText("");
                        loadRateView.setVisibility(View.VISIBLE);
                        break;
                    case 102:
                        progressBar.setVisibility(View.GONE);
                        downloadRateView.setVisibility(View.GONE);
                        loadRateView.setVisibility(View.GONE);
                        break;
                    case 3:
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

    /**
     * Selects decoder mode 1 and starts loading the URL with prepareAndPlay, then caps buffering
     * at 2000, calls play and unmutes. An exception from those last three calls is printed and
     * swallowed, so doPlay itself never throws from them.
     */
    private void doPlay() {
        mPlayer.setDefaultDecoder(1);

        Log.d("xxxxdoPlay",mCurrentMedia.URL);

        mPlayer.prepareAndPlay(mCurrentMedia.URL);
        try {
            mPlayer.setMaxBufferDuration(2000);

            mPlayer.play();

            mPlayer.setMuteMode(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void doStop(){
        mPlayer.stop();
    }

    @Override
    public void onReceiveCmd(Message msg) {
        // The base class handles 1001 and 1002 first. A 1000 with a MediaInfo in obj switches
        // sources by stopping, replacing mCurrentMedia and calling doPlay, while a 1000 with a
        // null obj is ignored. Any exception is printed and recorded through ErrorUtil with code
        // 8007.
        super.onReceiveCmd(msg);
        try {
            switch (msg.what) {
                case 1000:
                    if(msg.obj != null){
                        mPlayer.stop();
                        MediaInfo mi = (MediaInfo)msg.obj;
                        mCurrentMedia = mi;
                        doPlay();
                    }
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorUtil.insertOneErrorInfo(this, 8007,"Failed to onReceiveCmd:"+e.toString(),0);
        }
    }

    private void setVideoStyle(MediaInfo info){
        if(mVideoView == null){
            mVideoView = (VideoView) findViewById(R.id.videoView);
        }

        if(info.Stretch > 0 || (info.Stretch == -1 && AppConfigs.getVideoStretch()) ){
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mVideoView.setLayoutParams(layoutParams);

        }else if(AppConfigs.getVideoTop() && (this.getRequestedOrientation() == 9 || this.getRequestedOrientation() == 1)){
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            mVideoView.setLayoutParams(lp);
        }
    }

    @Override
    protected void onDestroy() {
        // Pending refresh messages are removed first so a delayed MSG_LIVE_SOURCE_REFRESH cannot
        // call doPlay after the player is destroyed. The player is stopped before it is destroyed.
        if(mHandler != null){
            mHandler.removeMessages(MSG_LIVE_REFRESH);
            mHandler.removeMessages(MSG_LIVE_SOURCE_REFRESH);
            mHandler.removeMessages(MSG_LIVE_CHECK_BUFFERING);
        }
        if(mPlayer != null) {
            mPlayer.stop();
            mPlayer.destroy();
        }

        super.onDestroy();
    }

}
