/*
 * Plays a live TV stream whose id comes from the launching MediaInfo and keeps it alive by
 * re-fetching its source. Work moves through SafeHandler messages: MSG_TV_REFRESH starts a
 * background thread that runs mRunnable, which queries request 1006 for a TvInfo; a non-empty url
 * comes back as MSG_TV_SOURCE_REFRESH, which loads it into the VideoView. Failed queries, empty
 * urls and player errors all reschedule MSG_TV_REFRESH after 5, 10 or 30 seconds. A watchdog
 * Runnable compares playback positions between checks and forces a refresh when the picture
 * stalls. onDestroy sets mDestroyed and clears pending work, so late messages are dropped.
 */
package com.selmedor.activities;

import android.content.ContentValues;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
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
import com.selmedor.application.AppConfigs;
import com.selmedor.bean.MediaInfo;
import com.selmedor.bean.TvInfo;
import com.selmedor.manager.errors.ErrorManager;
import com.selmedor.media.QueryMedia;
import com.selmedor.media.onHttpResponseListener;
import com.selmedor.util.Log;

import java.lang.ref.WeakReference;

/**
 * 视频直播界面
 *
 */
public class TvActivity extends BaseActivity {
	private static final int MSG_TV_REFRESH = 5001;
	private static final int MSG_TV_SOURCE_REFRESH = 5002;
	private static final int MSG_TV_CHECK_BUFFERING = 5003;
	
	public VideoView mVideoView;
    private TextView downloadRateView, loadRateView;
    private ProgressBar progressBar;
    private ImageView errorView;
    /**
     * Holds 0 until onCreate copies the id from the intent's MediaInfo, and is replaced on command
     * 1000.
     */
    private int mTVID=0;
    /**
     * Starts at -1 so the watchdog's first comparison cannot match a real playback position, which
     * is never negative.
     */
    private int last_position=-1;
    /**
     * Created during construction, so it is bound to the looper of the thread that builds the
     * activity; background threads post here instead of touching views.
     */
    private Handler mHandler = new SafeHandler(this);
    private static final int MIN_HTTP_INTERVAL = 2000;
    /**
     * Time of the last allowed query in ms; 0 lets the first query pass, since 0 + 2000 minus the
     * current time is negative.
     */
    private long http_moment = 0L;
    /**
     * Checked by SafeHandler so messages already queued or posted from the worker thread after
     * onDestroy do nothing.
     */
    private boolean mDestroyed = false;
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The MediaInfo is read from the intent extra keyed by its class string; mTVID is taken
        // from it further down.
        mCurrMediaInfo = getIntent().getParcelableExtra(MediaInfo.class.toString());
        
        setActivityAnimation(this, 1);
        setContentView(R.layout.activity_video);
        progressBar = (ProgressBar) findViewById(R.id.probar);
        mVideoView = (VideoView) findViewById(R.id.videoView);
        downloadRateView = (TextView) findViewById(R.id.download_rate);
        loadRateView = (TextView) findViewById(R.id.load_rate);
        errorView = (ImageView) findViewById(R.id.errorImage);
        
        mVideoView.setOnPreparedListener(new OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                // Starts only when not already playing; buffering and info listeners are
                // registered after start.
                if (!mp.isPlaying()) {
                    mp.start();
                }
                //start后再去获取下载速度
                mp.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {
                
                    @Override
                    public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    	loadRateView.setText(percent + "%");
                    }
                });
                mp.setOnInfoListener(new OnInfoListener() {
					
					@Override
					public boolean onInfo(MediaPlayer mp, int what, int extra) {
						Log.i("TVDisplay:onInfo()", what+"--"+extra);
						switch (what) {
						// Buffering start shows the spinner and clears both rate texts; buffering
						// end and first rendered frame hide them again.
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
						default:
							break;
						}
						return true;
					}
				});
                progressBar.setVisibility(View.GONE);
                loadRateView.setVisibility(View.GONE);
            }
        });
        
        mVideoView.setOnCompletionListener(new OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
			}
		});
        
        mVideoView.setOnErrorListener(new OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Error code 8005 records the tv id and the player's what/extra pair before the
				// player is stopped and reset.
				ErrorManager.getInstance().insert(8005, "Failed while playtv<"+mTVID+">" +what+"-"+extra);
				if(mp.isPlaying()){
	            	mp.stop();
	            }
				mp.reset();
				handle_error();
				// Returning true marks the error as handled, so the VideoView does not go on to
				// call the completion listener.
				return true;
			}
		});
        
		mTVID=mCurrMediaInfo.tvid;
		// The first source request is sent at once; the stall watchdog first runs 60 seconds
		// later.
		mHandler.obtainMessage(MSG_TV_REFRESH).sendToTarget();
		mHandler.postDelayed(runnable, 60000);
    }//end of onCreate
    
	private void handle_error(){
		// Waits 5 seconds after a player error before asking for the source again.
		mHandler.sendEmptyMessageDelayed(MSG_TV_REFRESH, 5000);
	}

    /**
     * Runs on a new thread for each MSG_TV_REFRESH; every outcome either posts the url back or
     * schedules another refresh.
     */
    Runnable mRunnable = new Runnable() {
		
		@Override
		public void run() {
			try{
				ContentValues values = new ContentValues();
				values.put("tv_id", mTVID);
				QueryMedia.doQuery(1006,values,new onHttpResponseListener() {
					@Override
					public boolean onCheckFreq() {
						// Example: last query at 10000 ms and now 11500 gives 500, so a refresh is
						// queued in 500 ms and false is returned; at 12500 the value is -500, the
						// time is recorded and true is returned.
						final long delay_time = http_moment+MIN_HTTP_INTERVAL-System.currentTimeMillis();
						if(delay_time > 0){
							mHandler.sendEmptyMessageDelayed(MSG_TV_REFRESH, delay_time);
							return false;
						}
						http_moment = System.currentTimeMillis();
						return true;
					}

					@Override
					public void onSuccess(Object t) {
						Log.i("TvAcitivity(remote):onSuccess:", "");
						TvInfo tv = (TvInfo)t;
						// A null or empty url is treated like a data failure and retried after 30
						// seconds.
						if(tv.url!=null && !tv.url.isEmpty()){
							mHandler.obtainMessage(MSG_TV_SOURCE_REFRESH, tv.url).sendToTarget();
						}else{
							mHandler.sendEmptyMessageDelayed(MSG_TV_REFRESH, 30000);
						}
						
					}

					@Override
					public void onDataFailed() {
						Log.i("TvAcitivity(remote):onDataFailed:", "");
						mHandler.sendEmptyMessageDelayed(MSG_TV_REFRESH, 30000);
					}

					@Override
					public void onConnectFailed() {
						Log.i("TvAcitivity(remote):onConnectFailed:", "");
						mHandler.sendEmptyMessageDelayed(MSG_TV_REFRESH, 30000);
					}
				},TvInfo.class);// remote fetch
			}catch(Exception e){
				e.printStackTrace();
				ErrorManager.getInstance().insert(8005, "Failed while getSource<"+mTVID+">"+e.toString());
				// Exceptions thrown while building or sending the query are logged with code 8005
				// and retried after 10 seconds.
				mHandler.sendEmptyMessageDelayed(MSG_TV_REFRESH, 10000);
			}
		}
	};
	
    public void doMsg_TvRefresh(){
		new Thread(mRunnable).start();
	}
	
	public void doMsg_SourceRefresh(String url){
		if(mVideoView==null){
			mVideoView = (VideoView) findViewById(R.id.videoView);
		}
    	// Playback is stopped before the new path is set, and the layout is applied before start.
    	if(url!=null && !url.isEmpty()){
    		errorView.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			mVideoView.stopPlayback();
			mVideoView.setVideoPath(url);
			setVideoStyle();
			mVideoView.start();
    	}else{
    		errorView.setVisibility(View.VISIBLE);
    		// An empty url shows the error image and retries after 5 seconds.
    		mHandler.sendEmptyMessageDelayed(MSG_TV_REFRESH, 5000);
    	}
	}
	
    @Override
	public void onReceiveCmd(Message msg) {
		super.onReceiveCmd(msg);
		try {
			// Command 1000 switches channel: stops playback, takes the tvid from the MediaInfo in
			// obj and requests its source; any exception, such as from an obj that is not a
			// MediaInfo, is only printed.
			if (msg.what == 1000) {
				if(mVideoView==null){
					mVideoView = (VideoView) findViewById(R.id.videoView);
				}
				mVideoView.stopPlayback();
				mTVID=((MediaInfo)msg.obj).tvid;
				mHandler.obtainMessage(MSG_TV_REFRESH).sendToTarget();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    private void setVideoStyle(){
    	if(mVideoView==null){
    		mVideoView = (VideoView) findViewById(R.id.videoView);
		}
		// Stretch pins the view to all four parent edges; otherwise, only in portrait or reverse
		// portrait with video-top set, it is pinned to the top; else the layout is left as it is.
		if (AppConfigs.getTVStretch()) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			mVideoView.setLayoutParams(params);
		}else if(AppConfigs.getVideoTop() && (getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT||getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) ){
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			mVideoView.setLayoutParams(params);
		}
    }
    
    @Override  
    protected void onDestroy() { 
    	// Set before clearing messages so any message that still reaches SafeHandler is ignored.
    	mDestroyed = true;
    	if(mHandler!=null){
    		// Removes the watchdog and all three message types; command 1000 is cleared from the
    		// base command handler too.
    		mHandler.removeCallbacks(runnable);
    		mHandler.removeMessages(MSG_TV_REFRESH);
    		mHandler.removeMessages(MSG_TV_SOURCE_REFRESH);
    		mHandler.removeMessages(MSG_TV_CHECK_BUFFERING);
    	}
    	if(getCmdHandler()!=null){
    		getCmdHandler().removeMessages(1000);
    	}
    	if(mVideoView!=null){
    		mVideoView.stopPlayback();
    		mVideoView = null;
    	}
        super.onDestroy();  
    }
    
	// Detects a stalled stream and requests a fresh source.
	Runnable runnable = new Runnable() {		
		@Override
		public void run() {
			// Example: position 42000 at two checks in a row while isPlaying reports true counts
			// as a stall and triggers a refresh; a paused player is never refreshed.
			int cur_position = mVideoView.getCurrentPosition();
			if(last_position == cur_position && mVideoView.isPlaying()){
				Log.i("xxxxxxx", cur_position+"<--block!");
				mHandler.obtainMessage(MSG_TV_REFRESH).sendToTarget();
			}
			last_position = cur_position;
			// Reposts itself, so after the first 60 second delay checks repeat every
			// AppConfigs.getTVBlockTime() ms until onDestroy removes it.
			mHandler.postDelayed(runnable, AppConfigs.getTVBlockTime());
		}
	};	
	
    static class SafeHandler extends Handler{  
    	  
        /**
         * A weak reference keeps delayed messages from holding a finished activity in memory.
         */
        WeakReference<TvActivity> mWeakReference;  
        private SafeHandler(TvActivity activity) {  
            mWeakReference = new WeakReference<TvActivity>(activity);  
        }  
  
        @Override  
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mWeakReference != null && mWeakReference.get() != null && !mWeakReference.get().mDestroyed) {
                TvActivity activity = mWeakReference.get();  
                switch (msg.what) {
				case MSG_TV_REFRESH:
					activity.doMsg_TvRefresh();
	                break;
	            case MSG_TV_SOURCE_REFRESH:
	            	activity.doMsg_SourceRefresh((String)msg.obj);
	                break;
	            case MSG_TV_CHECK_BUFFERING:
	            	break;
				default:
					break;
				}
            }   
        }  
    }
    
}
