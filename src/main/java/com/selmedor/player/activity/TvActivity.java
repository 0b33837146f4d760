/*
 * Plays a live TV stream in a VideoView, resolving the stream URL for the current tv id through an
 * HTTP query on a worker thread. SafeHandler keeps control on the main thread: MSG_TV_REFRESH
 * starts a query, whose callbacks either post MSG_TV_SOURCE_REFRESH with the URL or schedule
 * another refresh 30 s later. A repeating stall check samples the playback position every
 * TVBlockTime ms and forces a refresh when the position has not moved while playing. Player
 * errors, empty URLs and source-change commands all lead back to MSG_TV_REFRESH. mDestroyed and
 * the removals in onDestroy end this loop.
 */
package com.selmedor.player.activity;

import android.content.ContentValues;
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

import com.selmedor.advertisement.R;
import com.selmedor.application.config.ConfigGet;
import com.selmedor.bean.media.MediaInfo;
import com.selmedor.bean.media.TvInfo;
import com.selmedor.middle.error.ErrorMgr;
import com.selmedor.middle.http.onHttpResponseListener;
import com.selmedor.middle.log.Log;
import com.selmedor.player.http.QueryMedia;

import java.lang.ref.WeakReference;

public class TvActivity extends BaseActivity {


    private final String TAG = getClass().getSimpleName();
    private static final int MSG_TV_REFRESH=5001;
    private static final int MSG_TV_SOURCE_REFRESH=5002;
    private static final int MSG_TV_CHECK_BUFFERING=5003;

    public VideoView mVideoView;
    private int mTVID=0;
    /**
     * Starts at -1, which no real position equals, so the first stall check never counts as a
     * block.
     */
    private int last_position=-1;
    private ProgressBar progressBar;
    private TextView loadRateView;
    private TextView downloadRateView;
    private ImageView errorView;
    /**
     * Set first in onDestroy. It lets the handler drop refreshes that query threads still post
     * after their messages were removed.
     */
    private volatile boolean mDestroyed=false;

    private Handler mHandler = new SafeHandler(this);
    /**
     * Holds the activity weakly so delayed messages, up to 30 s, do not keep a finished activity
     * alive. Messages are dropped once it is collected or marked destroyed.
     */
    static class SafeHandler extends Handler {
        WeakReference<TvActivity> mWeakReference;
        private SafeHandler( TvActivity activity) {
            mWeakReference = new WeakReference<TvActivity>( activity );
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if( mWeakReference == null || mWeakReference.get() == null) {
                return;
            }
            TvActivity activity = mWeakReference.get();
            if (activity.mDestroyed) {
                return;
            }

            switch (msg.what) {
                case MSG_TV_REFRESH:
                    activity.doMsg_TvRefresh();
                    break;
                case MSG_TV_SOURCE_REFRESH:
                    // For this message, obj carries the stream URL string.
                    activity.doMsg_SourceRefresh((String)msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The intent must carry a MediaInfo extra; its tvid is read at the end of onCreate.
        mCurrMediaInfo = getIntent().getParcelableExtra(MediaInfo.class.getSimpleName());
        setActivityAnimation(this, 1);
        setContentView(R.layout.activity_video);

        progressBar = (ProgressBar) findViewById(R.id.probar);
        mVideoView = (VideoView) findViewById(R.id.videoView);
        downloadRateView = (TextView) findViewById(R.id.download_rate);
        loadRateView = (TextView) findViewById(R.id.load_rate);
        errorView=(ImageView)findViewById(R.id.errorImage);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                // Starts playback once prepared, unless it is already running.
                if (!mp.isPlaying()) {
                    mp.start();
                }

                // 设置缓冲监听
                mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

                    @Override
                    public void onBufferingUpdate(MediaPlayer mp, int percent) {
                        // Shows the buffered percentage while the loading indicators are visible.
                        loadRateView.setText(percent + "%");
                    }
                });

                // 网络加载缓冲
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        Log.i("TVDisplay:onInfo()", what+"--"+extra);
                        // Rendering start and buffering end hide the indicators, while buffering
                        // start shows the spinner with cleared rate text; returning true marks
                        // each event handled.
                        switch (what) {
                            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                                progressBar.setVisibility(View.GONE);
                                downloadRateView.setVisibility(View.GONE);
                                loadRateView.setVisibility(View.GONE);
                                break;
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
                        }
                        return true;
                    }
                });
                // The spinner shown by doMsg_SourceRefresh is hidden as soon as the player is
                // prepared.
                progressBar.setVisibility(View.GONE);
                loadRateView.setVisibility(View.GONE);
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                // Reports the failure with the tv id, stops and resets the player, and asks for a
                // new URL 5 s later.
                ErrorMgr.getInstance().insert(8005, "Failed while playtv" +"<" + mTVID + ">"+what+"-"+extra);

                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.reset();
                handle_error();
                // Returning true marks the error handled, so VideoView skips its default error
                // handling and completion callback.
                return true;
            }
        });
        mTVID=mCurrMediaInfo.tvid;
        // Queries the source at once, and runs the first stall check after 60 s.
        mHandler.obtainMessage(MSG_TV_REFRESH).sendToTarget();
        mHandler.postDelayed(runnable,60000);
    }
    private void handle_error(){
        mHandler.sendEmptyMessageDelayed(MSG_TV_REFRESH,5000);
    }

    /**
     * Each refresh runs the query on a new thread, keeping network work off the main thread.
     */
    public void doMsg_TvRefresh(){
        (new Thread(mRunnable)).start();
    }
    public void doMsg_SourceRefresh(String url){
        if(mVideoView==null)
            mVideoView = (VideoView) findViewById(R.id.videoView);
        // A missing URL shows the error image and retries in 5 s.
        if(url==null || url.isEmpty()) {
            errorView.setVisibility(View.VISIBLE);
            mHandler.sendEmptyMessageDelayed(MSG_TV_REFRESH,5000);
            return;
        }
        errorView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        // The current stream is stopped before the new path is set. The spinner stays up until the
        // prepared or info listeners hide it.
        mVideoView.stopPlayback();
        mVideoView.setVideoPath(url);
        setVideoStyle();
        mVideoView.start();
    }

    /**
     * Runs on a worker thread; every outcome returns to the main thread through mHandler. A failed
     * or URL-less reply retries after 30 s, and an exception from doQuery retries after 10 s.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                ContentValues values = new ContentValues();
                values.put("tv_id", mTVID);

                QueryMedia.doQuery(QueryMedia.ACTION_TV,
                        values, new onHttpResponseListener() {

                            @Override
                            public boolean onCheckFreq(){
                                // Limits queries to one per MIN_HTTP_INTERVAL. Example: last query
                                // at 10000 ms and now 11500 gives 500, so a refresh is queued 500
                                // ms later and this query is declined. The initial value of 0 lets
                                // the first query pass.
                                long interval = http_moment + MIN_HTTP_INTERVAL - System.currentTimeMillis();
                                if(interval>0){
                                    mHandler.sendEmptyMessageDelayed(MSG_TV_REFRESH, interval);
                                    return false;
                                }
                                http_moment=System.currentTimeMillis();
                                return true;
                            }
                            @Override
                            public void onSuccess(Object dataObject) {
                                Log.i("TvAcitivity(remote):onSuccess:", "");
                                TvInfo obj=(TvInfo) dataObject;
                                if(obj.url==null || obj.url.isEmpty()) {
                                    mHandler.sendEmptyMessageDelayed(MSG_TV_REFRESH, 30000);
                                    return;
                                }
                                // Hands the URL to the main thread, where doMsg_SourceRefresh
                                // starts it.
                                mHandler.obtainMessage(MSG_TV_SOURCE_REFRESH,obj.url).sendToTarget();
                            }

                            @Override
                            public void onDataFailed(String returnMsg) {
                                Log.i("TvAcitivity(remote):onDataFailed:", "");
                                mHandler.sendEmptyMessageDelayed(MSG_TV_REFRESH, 30000);
                            }

                            @Override
                            public void onConnectFailed() {
                                Log.i("TvAcitivity(remote):onConnectFailed:", "");
                                mHandler.sendEmptyMessageDelayed(MSG_TV_REFRESH, 30000);
                            }

                        }, TvInfo.class);

            } catch (Exception e) {
                e.printStackTrace();
                ErrorMgr.getInstance().insert(8005, "Failed while getSource" +"<" + mTVID + ">"+e.toString());
                mHandler.sendEmptyMessageDelayed(MSG_TV_REFRESH, 10000);
            }

        }
    };
    /**
     * Time of the last accepted query, updated on whichever worker thread passes the check.
     */
    private long http_moment=0;
    private static final int MIN_HTTP_INTERVAL=2000;

    /**
     * Runs on the main thread. Two equal samples while playing, such as 120000 then 120000, count
     * as a stall and force a refresh. It reschedules itself every TVBlockTime ms whatever the
     * result.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {

            int now=mVideoView.getCurrentPosition();
            if(last_position==now && mVideoView.isPlaying()) {
                Log.i("xxxxxxx",now+"<--block!");
                mHandler.obtainMessage(MSG_TV_REFRESH).sendToTarget();
            }
            last_position=now;
            mHandler.postDelayed(runnable,ConfigGet.playback.TVBlockTime());
        }
    };

    @Override
    public void onReceiveCmd(Message msg){
        super.onReceiveCmd(msg);
        try {
            switch (msg.what) {
                case MSG_WHAT_SOURCE_CHANGED:
                    if (mVideoView == null)
                        mVideoView = (VideoView) findViewById(R.id.videoView);
                    // Stops the old stream before querying the new tv id. A null or non-MediaInfo
                    // payload throws here, and the exception is only printed.
                    mVideoView.stopPlayback();
                    mTVID=((MediaInfo)msg.obj).tvid;
                    mHandler.obtainMessage(MSG_TV_REFRESH).sendToTarget();
                    break;
                default:
                    break;
            }
        }catch(Exception e){e.printStackTrace();}
    }
    //判断是否设置Video全屏播放，并进行全屏设置
    private void setVideoStyle() {

        if (mVideoView == null) mVideoView = (VideoView) findViewById(R.id.videoView);
        // TVStretch pins all four edges so the video fills its parent. Otherwise VideoTop anchors
        // it to the top only when a portrait orientation, normal or reversed, was requested. In
        // all other cases the layout is left unchanged.
        if (ConfigGet.playback.TVStretch()) {
            RelativeLayout.LayoutParams videoViewParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.FILL_PARENT);
            videoViewParams
                    .addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            videoViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,
                    RelativeLayout.TRUE);
            videoViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
                    RelativeLayout.TRUE);
            videoViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
                    RelativeLayout.TRUE);
            mVideoView.setLayoutParams(videoViewParams);
        } else if(ConfigGet.playback.VideoTop() &&
                (getRequestedOrientation()== ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                        ||getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)) {
            RelativeLayout.LayoutParams videoViewParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.FILL_PARENT);
            videoViewParams
                    .addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            mVideoView.setLayoutParams(videoViewParams);
        }
    }

    @Override
    protected void onDestroy() {
        // Marked destroyed before the removals, so anything a running query thread posts
        // afterwards is ignored. The stall check and all handler messages are then cleared, and
        // playback stops.
        mDestroyed=true;
        if(mHandler!=null) {
            mHandler.removeCallbacks(runnable);
            mHandler.removeMessages(MSG_TV_REFRESH);
            mHandler.removeMessages(MSG_TV_SOURCE_REFRESH);
            mHandler.removeMessages(MSG_TV_CHECK_BUFFERING);
        }
        if(getCmdHandler()!=null)
            getCmdHandler().removeMessages(MSG_WHAT_SOURCE_CHANGED);
        if(mVideoView!=null){
            mVideoView.stopPlayback() ;
            mVideoView = null;
        }
        super.onDestroy();
    }
}
