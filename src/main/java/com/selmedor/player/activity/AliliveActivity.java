package com.selmedor.player.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.AliyunErrorCode;
import com.alivc.player.MediaPlayer;
import com.selmedor.advertisement.R;
import com.selmedor.application.config.ConfigGet;
import com.selmedor.application.handler.ServiceManager;
import com.selmedor.application.handler.ViewHandlerThread;
import com.selmedor.bean.media.MediaInfo;
import com.selmedor.middle.error.ErrorMgr;
import com.selmedor.middle.log.Log;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Plays one MediaInfo URL through AliVcMediaPlayer on the ali_live SurfaceView. A command with
 * what 1000 swaps the source, and an invalid-input error replays it after 5 s.
 */
public class AliliveActivity extends BaseActivity {
    public VideoView mVideoView;
    private static final String TAG = "AliliveActivity";
    private ProgressBar progressBar;                                            //缓冲进度条
    private TextView downloadRateView,loadRateView;

    private SurfaceView mSurfaceView;
    AliVcMediaPlayer mPlayer;

    private long expectedEndTime = 0;
    private boolean isCompleted = false;

    /**
     * Delayed retries go through this handler. It holds the activity weakly, and onDestroy clears
     * its pending messages.
     */
    private Handler mHandler = new SafeHandler(this);
    private static final int MSG_LIVE_REFRESH = 6001;
    private static final int MSG_LIVE_SOURCE_REFRESH = 6002;
    private static final int MSG_LIVE_CHECK_BUFFERING = 6003;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent must carry a MediaInfo extra, because its Effect is read on the next line.
        mCurrMediaInfo = (MediaInfo) getIntent().getParcelableExtra(MediaInfo.class.getSimpleName());
        setActivityAnimation(this, mCurrMediaInfo.Effect);
        setContentView(R.layout.activity_alilive);

        //初始化ali的播放器
        AliVcMediaPlayer.init(getApplicationContext(), "");

        progressBar = (ProgressBar) findViewById(R.id.probar);
        mVideoView  = (VideoView) findViewById(R.id.videoView);
        downloadRateView = (TextView) findViewById(R.id.download_rate);
        loadRateView = (TextView) findViewById(R.id.load_rate);

        mSurfaceView = (SurfaceView) findViewById(R.id.ali_live);
        mPlayer = new AliVcMediaPlayer(this, mSurfaceView);
        mPlayer.setVideoScalingMode(MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT);

        // Listeners are registered before doPlay so the first prepare, info and error callbacks of
        // this stream reach them.
        initVodPlayer();
        doPlay();
    }


    private void initVodPlayer() {
        // The surface can appear after playback has been requested. The player only gets the
        // surface here, once it exists.
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            //SurfaceView创建
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
                holder.setKeepScreenOn(true);
                Log.d(TAG, "AlivcPlayer onSurfaceCreated." + mPlayer);
                if (mPlayer != null) {
                    mPlayer.setVideoSurface(mSurfaceView.getHolder().getSurface());

                }
                Log.d(TAG, "AlivcPlayeron SurfaceCreated over.");
            }
            //SurfaceView大小改变
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                Log.d(TAG, "onSurfaceChanged is valid ? " + holder.getSurface().isValid());
                if (mPlayer != null) {
                    // Tells the player the surface size or format changed so it can re-layout the
                    // video.
                    mPlayer.setSurfaceChanged();
                }
            }
            //SurfaceView销毁
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                Log.d(TAG, "onSurfaceDestroy.");
            }
        });

        //准备完成后隐藏缓冲进度
        mPlayer.setPreparedListener(new MediaPlayer.MediaPlayerPreparedListener() {
            @Override
            public void onPrepared() {
                Log.d("XXXXXXX","onPrepared");
                // Hides the spinner and load rate once prepared. downloadRateView is hidden only
                // by info codes 3 and 102.
                progressBar.setVisibility(View.GONE);
                loadRateView.setVisibility(View.GONE);

            }
        });

        mPlayer.setFrameInfoListener(new MediaPlayer.MediaPlayerFrameInfoListener() {
            //查看阿里云播放过程的报告信息
            @Override
            public void onFrameInfoListener() {
                Map<String, String> debugInfo = mPlayer.getAllDebugInfo();
                if (debugInfo.get("create_player") != null) {
                    Double.parseDouble(debugInfo.get("create_player"));
                }
                if (debugInfo.get("open-url") != null) {
                    Double.parseDouble(debugInfo.get("open-url"));
                }
                if (debugInfo.get("find-stream") != null) {
                    Double.parseDouble(debugInfo.get("find-stream"));
                }
                if (debugInfo.get("open-stream") != null) {
                    Double.parseDouble(debugInfo.get("open-stream"));
                }
            }
        });

        mPlayer.setErrorListener(new MediaPlayer.MediaPlayerErrorListener() {
            //阿里云事件监听：捕获音视频播放异常等
            @Override
            public void onError(int errorCode, String message) {
                // Only an invalid input file triggers recovery; every other code is just logged.
                // Each such error queues another replay 5 s later, so a URL that stays invalid is
                // retried every 5 s.
                if (errorCode == AliyunErrorCode.ALIVC_ERR_ILLEGALSTATUS.getCode()) {
                    // 播放器状态有误
                } else if (errorCode == AliyunErrorCode.ALIVC_ERROR_LOADING_TIMEOUT.getCode()) {
                    // 播放加载超时
                } else if (errorCode == AliyunErrorCode.ALIVC_ERROR_NO_INPUTFILE.getCode()) {
                    // 没有指定视频源, 或者视频源访问失败
                } else if (errorCode == AliyunErrorCode.ALIVC_ERR_NO_SUPPORT_CODEC.getCode()) {
                    // 不支持的编码格式
                } else if (errorCode == AliyunErrorCode.ALIVC_ERR_NO_NETWORK.getCode()) {
                    // 网络异常
                } else if (errorCode == AliyunErrorCode.ALIVC_ERR_READ_DATA_FAILED.getCode()) {
                    // 网络数据读取失败
                } else if (errorCode == AliyunErrorCode.ALIVC_ERR_NO_VIEW.getCode()) {
                    // 没有设置view
                } else if (errorCode == AliyunErrorCode.ALIVC_ERR_INVALID_INPUTFILE.getCode()) {
                    // 播放地址无效，稍后重新播放
                    mHandler.sendEmptyMessageDelayed(MSG_LIVE_SOURCE_REFRESH, 5000);

                }
                Log.d("xxxxxxxxxxx","onError: "+errorCode+"---"+message);
            }
        });

        mPlayer.setCompletedListener(new MediaPlayer.MediaPlayerCompletedListener() {
            @Override
            public void onCompleted() {
                // Playback is stopped before message 13 goes to the shared view handler.
                isCompleted = true;
                mPlayer.stop();
                ServiceManager.getViewHandler().sendEmptyMessage(ViewHandlerThread.VIEW_HANDLE_DEFAULT_NEXTITEM);
            }
        });

        mPlayer.setSeekCompleteListener(new MediaPlayer.MediaPlayerSeekCompleteListener() {
            //Seek完成时调用
            @Override
            public void onSeekCompleted() {
                Log.d("xxxxxxxxxxx","onSeekCompleted");
            }
        });

        mPlayer.setStopedListener( new MediaPlayer.MediaPlayerStopedListener() {
            //播放停止时调用
            @Override
            public void onStopped() {
                Log.d("xxxxxxxxxxx","onStopped");
            }
        });

        //缓冲进度更新的回调
        mPlayer.setBufferingUpdateListener( new MediaPlayer.MediaPlayerBufferingUpdateListener() {
            @Override
            public void onBufferingUpdateListener(int percent) {
                Log.d("alilive","onBufferingUpdateListener--- "+percent);
            }
        });

        // 注册一个回调，在特定的信息发生或可用MediaPlayer。
        mPlayer.setInfoListener(new MediaPlayer.MediaPlayerInfoListener() {
            @Override
            public void onInfo(int what, int extra) {
                Log.d("xxxxxx", "setInfoListener:" + what+"---"+extra);
                // Codes other than 3, 101 and 102 are only logged. Code 101 clears both rate texts
                // but shows only loadRateView.
                switch (what){
                    case 3: //开始播放
                        progressBar.setVisibility(View.GONE);
                        downloadRateView.setVisibility(View.GONE);
                        loadRateView.setVisibility(View.GONE);
                        break;
                    case 101: //开始缓冲
                        progressBar.setVisibility(View.VISIBLE);
                        downloadRateView.setText("");
                        loadRateView.setText("");
                        loadRateView.setVisibility(View.VISIBLE);
                        break;
                    case 102: //缓冲结束
                        progressBar.setVisibility(View.GONE);
                        downloadRateView.setVisibility(View.GONE);
                        loadRateView.setVisibility(View.GONE);
                        break;
                }

            }
        });




        //禁止原生日志
        mPlayer.disableNativeLog();
    }


    private void doPlay(){
        // prepareAndPlay sits outside the try, so its exceptions reach the caller. In onCreate
        // that is the framework; in onReceiveCmd they are recorded through ErrorMgr.
        mPlayer.setDefaultDecoder(1);
        Log.d("xxxxdoPlay",mCurrMediaInfo.URL);
        mPlayer.prepareAndPlay(mCurrMediaInfo.URL);
        try {
            // These calls run after prepareAndPlay. Their exceptions are printed and playback is
            // left as it is.
            mPlayer.setMaxBufferDuration(2000);//缓冲2000Ms
            mPlayer.play();
            mPlayer.setMuteMode(false);//取消静音


        } catch (Exception e ) {
            e.printStackTrace();
        }

    }

    private void doStop(){
        mPlayer.stop();
    }


    @Override
    public void onReceiveCmd(Message msg) {
        super.onReceiveCmd(msg);
        try {
            switch (msg.what) {
                // A null obj is ignored. Otherwise the current stream is stopped before the new
                // media replaces mCurrMediaInfo and plays.
                case MSG_WHAT_SOURCE_CHANGED: //mp open/reopen
                    if (msg.obj != null) {
                        mPlayer.stop();
                        mCurrMediaInfo = (MediaInfo) msg.obj;
                        doPlay();
                    }
                    break;

            }
        }catch (Exception e){
            e.printStackTrace();
            // Any failure while handling a command is printed and stored with code 8007.
            ErrorMgr.getInstance().insert(8007,"Failed to onReceiveCmd:"+e.toString());
        }
    }

    /**
     * Stretch > 0 always fills the parent. Stretch == -1 defers to ConfigGet.playback.VideoStretch().
     * For any other value, a portrait orientation with VideoTop() anchors the view to the top.
     * Example: Stretch 0, portrait, videoTop true gives top-aligned; the same in landscape leaves
     * the layout unchanged.
     */
    private void setVideoStyle(MediaInfo item){
        if(mVideoView==null)
            mVideoView  = (VideoView) findViewById(R.id.videoView);
        if(item.Stretch > 0 || (item.Stretch == -1 && ConfigGet.playback.VideoStretch())) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mVideoView.setLayoutParams(lp);
        }
        else{//竖屏时按配置将VideoView调整到顶部
            if(ConfigGet.playback.VideoTop()) {
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                        || getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        ) {
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    mVideoView.setLayoutParams(lp);
                }
            }
        }
    }


    @Override
    protected void onDestroy() {
        // Pending retries are removed before the player is destroyed, so a queued
        // MSG_LIVE_SOURCE_REFRESH cannot call doStop/doPlay on a destroyed player.
        if (mHandler != null) {
            mHandler.removeMessages(MSG_LIVE_REFRESH);
            mHandler.removeMessages(MSG_LIVE_SOURCE_REFRESH);
            mHandler.removeMessages(MSG_LIVE_CHECK_BUFFERING);
        }
        if (mPlayer!=null) {
            // stop comes before destroy; super.onDestroy runs last, after the player is released.
            mPlayer.stop();
            mPlayer.destroy();
        }

        super.onDestroy();
    }

    /**
     * Static with a weak reference, so a 5 s delayed message does not keep a finished activity
     * alive. If the activity is already collected, the message is dropped.
     */
    static class SafeHandler extends Handler {
        WeakReference<AliliveActivity> mWeakReference;

        private SafeHandler(AliliveActivity reference) {
            mWeakReference = new WeakReference<>(reference);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mWeakReference != null) {
                if (mWeakReference.get() == null) {
                    return;
                }

                AliliveActivity activity = mWeakReference.get();
                // Only MSG_LIVE_SOURCE_REFRESH does anything. It restarts the current
                // mCurrMediaInfo from scratch.
                switch (msg.what) {
                    case MSG_LIVE_SOURCE_REFRESH:
                        activity.doStop();
                        activity.doPlay();
                        break;
                }
            }
        }
    }
}
