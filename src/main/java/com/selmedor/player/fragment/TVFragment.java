/*
 * Plays a live TV programme in a VideoView and keeps it running by querying its source again. The
 * programme id arrives with a media-ready message, and a refresh message queries the source over
 * HTTP. A returned URL comes back as a source-refresh message that restarts playback, while an
 * empty answer or a failure schedules another refresh. Completion, player errors and a periodic
 * stall check that compares playback positions all lead back to the refresh message, so every
 * recovery path runs through one handler that onDetach and onDestroy purge and onDestroy finally
 * sets to null.
 */
package com.selmedor.player.fragment;

import android.app.Activity;
import android.content.ContentValues;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.selmedor.advertisement.R;
import com.selmedor.application.config.ConfigGet;
import com.selmedor.bean.media.MediaInfo;
import com.selmedor.bean.media.TvInfo;
import com.selmedor.bean.window.WindowInfo;
import com.selmedor.middle.error.ErrorMgr;
import com.selmedor.middle.http.onHttpResponseListener;
import com.selmedor.middle.log.Log;
import com.selmedor.middle.toast.ToastManager;
import com.selmedor.player.http.QueryMedia;

import java.lang.ref.WeakReference;

public class TVFragment extends BaseFragment {

    private final String TAG = TVFragment.class.getSimpleName();

    private ImageView errorView;
    private ProgressBar progressBar;
    private VideoView mVideoView;
    private TextView downloadRateView;
    private TextView loadRateView;
    /**
     * Stays -1 until a media-ready message sets it, so the query sent at attach time carries tv_id
     * -1.
     */
    private int mTVID = -1;//记录该节目id

    /**
     * Holds the fragment weakly so pending messages do not keep it in memory; onDestroy sets this
     * field to null, and the HTTP callbacks check for that before using it.
     */
    private Handler mHandler = new SafeHandler(TVFragment.this);
    static class SafeHandler extends Handler{
        WeakReference<TVFragment> mWeakReference;
        private SafeHandler(TVFragment f){
            mWeakReference = new WeakReference<>(f);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.i("xxxxxxxxx", "TVFragment--: "+ msg.what);

            if (mWeakReference== null || mWeakReference.get()== null) return;

            TVFragment f = mWeakReference.get();
            switch (msg.what) {
                case MSG_TV_SOURCE_REFRESH:
                    // Other queued source refreshes are dropped, so a burst of answers restarts
                    // playback only once.
                    removeMessages(MSG_TV_SOURCE_REFRESH);
                    f.doMsg_SourceRefresh((String)msg.obj);
                    break;
                case MSG_MEDIA_READY:
                    // an item from the block names the programme
                    f.mCurrMediaInfo = (MediaInfo) msg.obj;
                    // No break follows, so the new id falls through into the refresh case and is
                    // queried at once.
                    f.mTVID = f.mCurrMediaInfo.tvid;
                case MSG_TV_REFRESH:
                    // stalled, completed, failed or new programme: its source is queried again
                    removeMessages(MSG_TV_REFRESH);
                    // Pending and delayed refreshes were just removed, so retries from several
                    // paths collapse into this one query.
                    f.doMsg_TvRefresh();
                    break;
                case MSG_SHOW_ERROR:
                    // Only shows the error image; doMsg_SourceRefresh hides it again when it gets
                    // a non-empty path.
                    f.errorView.setVisibility(View.VISIBLE);
                    break;
                case MSG_EXIT:
                case MSG_MEDIA_UNSHOW:
                    // Stops playback and drops queued refreshes while the handler stays usable, so
                    // a later media-ready message can start the programme again.
                    removeMessages(MSG_TV_REFRESH);
                    removeMessages(MSG_TV_SOURCE_REFRESH);
                    if (f.mVideoView != null) f.mVideoView.stopPlayback();
                    break;

                default:
                    break;
            }
        }
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mType = "tv";
        // getArguments() must hold the WindowInfo under its class's simple name.
        mLayoutInfo = (WindowInfo)getArguments().getSerializable(WindowInfo.class.getSimpleName());

        // The source is queried at once. The first stall check comes 60 s after attach to give
        // the stream time to start. Later checks use TVBlockTime.
        mHandler.obtainMessage(MSG_TV_REFRESH).sendToTarget();
        mHandler.postDelayed(runnable, 60000L);
    }

    /**
     * Time of the last query that passed onCheckFreq; starting at 0 lets the first query through.
     */
    private long http_moment = 0;
    /**
     * Minimum gap in milliseconds between two source queries, enforced in onCheckFreq.
     */
    private static final int MIN_HTTP_INTERVAL = 2000;

    /**
     * Queries the programme's source (TvInfo) like TvActivity: a URL goes to 1010, no URL or a
     * failure asks again after 30 s.
     */
    public void doMsg_TvRefresh() {
        try {
            ContentValues values = new ContentValues();
            // mTVID is read when the query is built, so the id from the latest media-ready message
            // is used.
            values.put("tv_id", mTVID);
            QueryMedia.doQuery(QueryMedia.ACTION_TV, values, new onHttpResponseListener() {
                @Override
                public boolean onCheckFreq() {
                    // Example: last query at 10,000 ms and now 11,200 ms gives 800, so a refresh
                    // is rescheduled 800 ms later and false is returned; at 12,000 ms or later the
                    // gap is met and the new time is recorded.
                    long interval = http_moment + MIN_HTTP_INTERVAL - System.currentTimeMillis();
                    if (interval > 0) {
                        if (mHandler != null) mHandler.sendEmptyMessageDelayed(MSG_TV_REFRESH, interval);
                        return false;
                    }
                    http_moment = System.currentTimeMillis();
                    return true;
                }

                @Override
                public void onSuccess(Object dataObject) {
                    // mHandler is null after onDestroy, so late answers are ignored.
                    if (mHandler == null) return;
                    TvInfo obj = (TvInfo) dataObject;
                    if (obj.url == null || obj.url.isEmpty()) {
                        // An answer without a URL is handled like a failure and retried after 30
                        // s.
                        mHandler.sendEmptyMessageDelayed(MSG_TV_REFRESH, 30000);
                        return;
                    }
                    // The URL goes through the handler instead of being played here, so playback
                    // always starts from doMsg_SourceRefresh on the handler's looper.
                    mHandler.obtainMessage(MSG_TV_SOURCE_REFRESH, obj.url).sendToTarget();
                }

                @Override
                public void onDataFailed(String returnMsg) {
                    if (mHandler != null) mHandler.sendEmptyMessageDelayed(MSG_TV_REFRESH, 30000);
                }

                @Override
                public void onConnectFailed() {
                    if (mHandler != null) mHandler.sendEmptyMessageDelayed(MSG_TV_REFRESH, 30000);
                }
            }, TvInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            // An error thrown while building or sending the query is logged with the programme id
            // and retried after 10 s, sooner than the 30 s used for failed answers.
            ErrorMgr.getInstance().insert(8015, "Failed while getSource<" + mTVID + ">" + e.toString());
            if (mHandler != null) mHandler.sendEmptyMessageDelayed(MSG_TV_REFRESH, 10000);
        }
    }

    /**
     * Position from the previous stall check, in milliseconds; -1 means none yet, so the first run
     * only records a baseline.
     */
    private int last_position = -1;//存储当前视频播放的位置

    /**
     * 视频防假死处理
     * 如果视频正在播放且在检测间隔内没有移动当前位置，我们就判定为假死
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {

            // Needs mVideoView, which onCreateView sets and onDestroy clears after removing this
            // runnable.
            int now = mVideoView.getCurrentPosition();
            if(now == last_position){
                //需要判断用户是否手动暂停视频了
                if(mVideoView.isPlaying()){
                    Log.i("xxxxxxx", now+"<--block!");
                    // A stall counts only while the player reports playing; a paused or stopped
                    // player keeps the same position without causing a refresh.
                    mHandler.obtainMessage(MSG_TV_REFRESH).sendToTarget();
                }
            }
            last_position = now;

            // Reschedules itself every time, so the check keeps running until onDetach or
            // onDestroy removes it.
            mHandler.postDelayed(runnable, ConfigGet.playback.TVBlockTime());
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        mView = inflater.inflate(R.layout.fragment_video, container, false);
        this.getContentView().addView(mView);

        progressBar = (ProgressBar)mView.findViewById(R.id.probar);
        mVideoView = (VideoView)mView.findViewById(R.id.videoView);
        downloadRateView =  (TextView)mView.findViewById(R.id.download_rate);
        loadRateView =  (TextView)mView.findViewById(R.id.load_rate);
        errorView = (ImageView)mView.findViewById(R.id.errorImage);
        // The listeners are attached once, when the view is created, before any source is set.
        initVideoView();

        return this.getContentView();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    private void initVideoView(){
        if (mVideoView == null) mVideoView = (VideoView)mView.findViewById(R.id.videoView);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                Log.i("TVDisplay:onPrepared()", "onPrepared");

                // These listeners are set on the prepared MediaPlayer itself, so they are
                // installed again each time a new source finishes preparing.
                player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(MediaPlayer mp, int percent) {//缓存改变
                        // Shows the buffering percentage reported by the player, from 0 to 100.
                        loadRateView.setText(percent + "%");// 系统自带的缓存
                    }
                });

                player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    /**
                     * 几个特殊状态，缓存开始
                     */
                    @Override
                    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                        Log.i("TVDisplay:onInfo()", what + "--" + extra);
                        //一般有两种什么情况发生，缓存开始和缓存结束
                        switch (what) {
                            case MediaPlayer.MEDIA_INFO_BUFFERING_START: //视频缓存开始，显示出控件
                                // Buffering start shows the spinner and an empty rate label, which
                                // onBufferingUpdate then fills.
                                progressBar.setVisibility(View.VISIBLE);
                                downloadRateView.setText("");
                                loadRateView.setText("");
                                loadRateView.setVisibility(View.VISIBLE);
                                break;
                            case MediaPlayer.MEDIA_INFO_BUFFERING_END: //视频缓存结束，隐藏控件
                                progressBar.setVisibility(View.GONE);
                                downloadRateView.setVisibility(View.GONE);
                                loadRateView.setVisibility(View.GONE);
                                break;
                            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START: // 视频开始真正进入渲染
                                progressBar.setVisibility(View.GONE);
                                downloadRateView.setVisibility(View.GONE);
                                loadRateView.setVisibility(View.GONE);
                                break;
                            default:
                                break;
                        }

                        // Returning true marks the info as handled for every code, including those
                        // ignored above.
                        return true;
                    }

                });

                // Once preparation ends, the spinner shown by doMsg_SourceRefresh is hidden even
                // if no info event follows.
                progressBar.setVisibility(View.GONE);
                loadRateView.setVisibility(View.GONE);

            }
        });

        /**
         * 视频播放完毕
         */
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                // A normal end is treated as a break in the stream: the player is stopped, the
                // source is queried again and the event is logged with code 8015.
                player.stop();   //关键

                mHandler.obtainMessage(MSG_TV_REFRESH).sendToTarget();

                //上报错误
                ErrorMgr.getInstance().insert(8015, "Completed while playTV<"+mTVID+">");
            }
        });

        /**
         * 视频播放出现错误
         */
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer player, int what, int extra) {
                // Stopping and resetting puts the MediaPlayer back into its idle state before the
                // next source is set.
                player.stop();
                player.reset();

                if(mVideoView!=null) ToastManager.showText(mVideoView.getContext(),R.string.toast_video_error, Toast.LENGTH_SHORT);

                // Retries after 10 s, unlike a completion, which refreshes at once.
                mHandler.sendEmptyMessageDelayed(MSG_TV_REFRESH, 1000*10L);

                //错误记录
                ErrorMgr.getInstance().insert(8015, "Failed while playTV<"+mTVID+">"+what+"-"+extra);

                // Returning true tells MediaPlayer the error was handled, so the completion
                // listener is not called as well.
                return true;
            }
        });
    }

    public void doMsg_SourceRefresh(String path){
        if (mVideoView == null){ mVideoView = (VideoView)mView.findViewById(R.id.videoView); }

        // An empty URL shows the error image and retries after 5 s without touching the current
        // playback.
        if (path==null || path.isEmpty())
        {
            //如果是错误信息
            errorView.setVisibility(View.VISIBLE);
            mHandler.sendEmptyMessageDelayed(MSG_TV_REFRESH,5*1000L);
            return;
        } else {
            //正常，隐藏
            errorView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        }

        // The previous stream is stopped before the new URI is set, so the old one does not keep
        // playing while the new one opens.
        mVideoView.stopPlayback();

        mVideoView.setVideoURI(Uri.parse(path));

        setVideoStyle();

        mVideoView.start();

        Log.d(TAG + ":", "url:" + path);
    }

    @Override
    public Handler getHandler(){
        return mHandler;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onDestroy() {
        mbRunning = false;

        if(mVideoView!=null){
            mVideoView.stopPlayback();
            mVideoView = null;
        }

        if (mHandler!=null){
            mHandler.removeCallbacks(runnable);
            mHandler.removeMessages(MSG_TV_REFRESH);
            mHandler.removeMessages(MSG_TV_SOURCE_REFRESH);
            mHandler.removeMessages(MSG_TV_CHECK_BUFFERING);
            // Set to null only after the runnable and messages are removed; the HTTP callbacks
            // check this field and drop any answer that arrives later.
            mHandler = null;
        }

        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        mbRunning = false;
        // Same purge as in onDestroy, but here the handler stays non-null.
        if (mHandler!=null){
            mHandler.removeCallbacks(runnable);
            mHandler.removeMessages(MSG_TV_REFRESH);
            mHandler.removeMessages(MSG_TV_SOURCE_REFRESH);
            mHandler.removeMessages(MSG_TV_CHECK_BUFFERING);
        }
    }

    private void setVideoStyle()
    {
        if (mVideoView == null) {
            mVideoView = (VideoView)mView.findViewById(R.id.videoView);
        }

        // With stretching on, the view fills the parent and is pinned to all four edges; with it
        // off, the layout params are left as they are.
        if (ConfigGet.playback.TVStretch()){
            //拉伸填充
            RelativeLayout.LayoutParams lp =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
            mVideoView.setLayoutParams(lp);
        }
    }

}
