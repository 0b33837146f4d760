/*
 * Plays a live TV stream for one channel id, fetching its source on a worker thread and handing it
 * back to the main-thread handler, which starts playback. onCreate wires the player listeners,
 * posts the first MSG_TV_REFRESH and schedules a stall watchdog 60 seconds later. A failed or
 * empty lookup retries after 20 seconds, and a player error retries after 5 seconds. Command 1000
 * switches the channel id and refetches. onDestroy sets mDestroyed so late messages are ignored,
 * and removes the watchdog and any pending messages.
 */
package com.selmedor.advertisement;

import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.selmedor.application.AppConfigs;
import com.selmedor.application.AppStatus;
import com.selmedor.bean.MediaInfo;
import com.selmedor.media.MediaUtil;
import com.selmedor.media.QueryMedia;
import com.selmedor.util.ErrorUtil;
import com.selmedor.util.Log;

public class TvDisplayActivity extends BaseActivity {
    /**
     * Message codes handled by mHandler.
     */
    private static final int MSG_TV_REFRESH = 5001;
    private static final int MSG_TV_SOURCE_REFRESH = 5002;
    private static final int MSG_TV_CHECK_BUFFERING = 5003;
    public VideoView mVideoView;
    private TextView downloadRateView, loadRateView;
    private ProgressBar progressBar;
    private ImageView errorView;
    /**
     * Channel id passed to QueryTVFromFireball and written into error logs; set from the intent in
     * onCreate and replaced by command 1000.
     */
    private int mTVID = 0;
    /**
     * Position in ms seen by the previous watchdog run; starting at -1 keeps the first run from
     * counting as a stall.
     */
    private int last_position = -1;
    /**
     * Set in onDestroy; handleMessage checks it first, so a source posted by a worker thread after
     * destruction does nothing.
     */
    private boolean mDestroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // data is only read at the mTVID assignment below; if the extra is missing, that line
        // throws a NullPointerException.
        MediaInfo data = getIntent().getParcelableExtra("mediaInfo");
        MediaUtil.setActivityAnimation(this, 1);
        setContentView(R.layout.activity_video_display);
        AppStatus.setStatusRunning();
        progressBar = (ProgressBar) findViewById(R.id.probar);
        mVideoView = (VideoView) findViewById(R.id.videoView);
        downloadRateView = (TextView) findViewById(R.id.download_rate);
        loadRateView = (TextView) findViewById(R.id.load_rate);
        errorView = (ImageView) findViewById(R.id.errorImage);

        /**
         * OnPreparedListener当媒体文件准备完毕后调用该方法
         */
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            /**
             *  MediaPlayer--用于播放音频/视频，在public void onPrepared(MediaPlayer mp)中，确定打开成功则可以播放
             * @param mp
             */
            @Override
            public void onPrepared(MediaPlayer mp) {
                Log.i("TVDisplay:onPrepared()", "onPrepared");
                // Shows the buffering percent, e.g. "42%", while the stream loads.
                mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(MediaPlayer mp, int percent) {
                        loadRateView.setText(percent + "%");
                    }
                });
                // Buffering start shows the spinner and clears both rate texts; buffering end or
                // first rendered frame hides them. Returning true marks the info as handled.
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        Log.i("TVDisplay:onInfo()", what + "--" + extra);
                        switch (what) {
                            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                                progressBar.setVisibility(View.VISIBLE);
                                downloadRateView.setText("");
                                loadRateView.setText("");
                                loadRateView.setVisibility(View.VISIBLE);
                                break;
                            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                                progressBar.setVisibility(View.GONE);
                                downloadRateView.setVisibility(View.GONE);
                                loadRateView.setVisibility(View.GONE);
                                break;
                            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                                progressBar.setVisibility(View.GONE);
                                downloadRateView.setVisibility(View.GONE);
                                loadRateView.setVisibility(View.GONE);
                                break;
                        }
                        return true;
                    }
                });
                // Hides the spinner that MSG_TV_SOURCE_REFRESH shows before starting the new
                // source.
                progressBar.setVisibility(View.GONE);

                loadRateView.setVisibility(View.GONE);
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer arg0) {
                // 直播流结束时不做处理
            }
        });
        // Logs error 8005 with the channel id and both codes, resets the player and schedules a
        // retry. Returning true marks the error as handled, so the completion listener is not
        // called.
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int generalError, int detailError) {
                ErrorUtil.insertOneErrorInfo(8005, "Failed while playtv<" + mTVID + ">" + generalError + "-" + detailError);
                if (mp.isPlaying()) {
                    mp.stop();
                }
                mp.reset();//回复未初始化状态，所有的状态都被释放
                handle_error();
                return true;
            }
        });
        // Set before the first refresh so the worker thread queries the right channel.
        mTVID = data.tvid;
        mHandler.obtainMessage(MSG_TV_REFRESH).sendToTarget();
        // The first watchdog check runs after 60 s; after that it reschedules itself at
        // AppConfigs.getTVBlockTime().
        mHandler.postDelayed(runnable, 60000);
    }

    /**
     * Retries by posting MSG_TV_REFRESH after 5 s, which starts a new lookup thread.
     */
    private void handle_error() {
        //视频播放失败不回调节目完成，重试
        mHandler.sendEmptyMessageDelayed(MSG_TV_REFRESH, 5000);
    }

    //获取现场源
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs on a thread started by MSG_TV_REFRESH. It touches no views and reports only
            // through mHandler.
            try {
                String source = QueryMedia.QueryTVFromFireball(mTVID);
                // A null or empty source is not posted; the lookup is simply repeated after 20 s.
                if (source == null || source.isEmpty()) {
                    mHandler.sendEmptyMessageDelayed(MSG_TV_REFRESH, 20000);// 获取源信息失败，等下次获取源
                } else {
                    mHandler.obtainMessage(MSG_TV_SOURCE_REFRESH, source).sendToTarget();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception is logged as 8005 with the channel id and retried after 20 s, so
                // the lookup loop keeps going.
                ErrorUtil.insertOneErrorInfo(8005, "Failed while getSource<" + mTVID + ">" + e.toString());
                mHandler.sendEmptyMessageDelayed(MSG_TV_REFRESH, 20000);
            }
        }
    };
    /**
     * Created in a field initializer, so it binds to the looper of the thread that constructs the
     * activity, the main thread; all view work happens here.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            if (mDestroyed) {
                return;
            }
            if (mVideoView == null) {
                mVideoView = (VideoView) findViewById(R.id.videoView);
            }
            switch (msg.what) {
                case MSG_TV_REFRESH:
                    // Each refresh starts its own thread, so a watchdog refresh and an error retry
                    // can run lookups at the same time.
                    new Thread(mRunnable).start();//开启子线程
                    break;
                case MSG_TV_SOURCE_REFRESH:
                    String source = (String) msg.obj;
                    if (source == null || source.isEmpty()) {
                        errorView.setVisibility(View.VISIBLE);
                        mHandler.sendEmptyMessageDelayed(MSG_TV_REFRESH, 5000);
                    } else {
                        errorView.setVisibility(View.INVISIBLE);
                        progressBar.setVisibility(View.VISIBLE);
                        // Stops the current stream before setting the new path; the player
                        // prepares asynchronously and onPrepared hides the spinner again.
                        mVideoView.stopPlayback();
                        mVideoView.setVideoPath(source);
                        // The layout is applied before start, so the new stream opens in the
                        // configured window shape.
                        setVideoStyle();
                        mVideoView.start();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Stall watchdog on the main thread. If the position has not moved since the last run while
     * the player reports playing, it refetches the source. Example: with a 10000 ms interval,
     * position 53200 at two runs in a row while playing leads to MSG_TV_REFRESH.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            int position = mVideoView.getCurrentPosition();

            // block
            if (last_position == position && mVideoView.isPlaying()) {
                Log.i("xxxxxxx", position + "<--block!");
                mHandler.obtainMessage(MSG_TV_REFRESH).sendToTarget();
            }
            // Stored whether or not a stall was found, so the next run compares against this run.
            last_position = position;


            // Always reschedules; only removeCallbacks in onDestroy ends the loop.
            mHandler.postDelayed(this, AppConfigs.getTVBlockTime());
        }
    };

    @Override
    public void onReceiveCmd(Message msg) {
        super.onReceiveCmd(msg);
        try {
            switch (msg.what) {
                case 1000:
                    if (mVideoView == null) {
                        mVideoView = (VideoView) findViewById(R.id.videoView);
                    }
                    mVideoView.stopPlayback();
                    MediaInfo mediaInfo = (MediaInfo) msg.obj;
                    mTVID = mediaInfo.tvid;
                    mHandler.obtainMessage(MSG_TV_REFRESH).sendToTarget();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //设置视频播放窗口样式
    private void setVideoStyle() {
        if (mVideoView == null) {
            mVideoView = (VideoView) findViewById(R.id.videoView);
        }

        // The TV stretch setting fills the parent on all four sides. Otherwise, in portrait with
        // getVideoTop, the view is pinned to the top; in all other cases the layout is left
        // unchanged.
        if (AppConfigs.getTVStretch()) {
            //视频拉伸
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            mVideoView.setLayoutParams(layoutParams);
        } else if (AppConfigs.getVideoTop() && (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT || getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)) {
            //竖屏时视频窗口靠顶部显示
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            // -1 is RelativeLayout.TRUE, which turns the rule on.
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
            mVideoView.setLayoutParams(lp);

        }
    }

    @Override
    protected void onDestroy() {
        // Set first so any message still delivered after this point returns early, since
        // mVideoView is nulled just below.
        mDestroyed = true;
        if (mVideoView != null) {
            mVideoView.stopPlayback();
            mVideoView = null;
        }
        if (mHandler != null) {
            // Removes the watchdog and queued messages. A lookup thread still running can post
            // later, which the mDestroyed check drops.
            mHandler.removeCallbacks(runnable);
            mHandler.removeMessages(MSG_TV_REFRESH);
            mHandler.removeMessages(MSG_TV_SOURCE_REFRESH);
            mHandler.removeMessages(MSG_TV_CHECK_BUFFERING);
        }
        super.onDestroy();
    }
}
