/*
 * Plays one MediaInfo item, a local path or an online URI, and repeats it until its expected end
 * time has passed, then stops and sends message 13 to the ServiceManager view handler. onCreate
 * wires the player listeners and calls doPlay, which computes expectedEndTime, sets the source and
 * layout, and starts playback. Command 1000 replaces the current MediaInfo and calls doPlay again.
 * Playback errors and doPlay failures are logged with code 8001 and also send message 13.
 */
package com.selmedor.activities;

import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.selmedor.advertisement.R;
import com.selmedor.application.AppConfigs;
import com.selmedor.application.ServiceManager;
import com.selmedor.bean.MediaInfo;
import com.selmedor.manager.errors.ErrorManager;
import com.selmedor.util.ToastManager;

/**
 * 视频信息发布界面
 *
 */
public class VideoActivity extends BaseActivity {
	public VideoView mVideoView;
	MediaController mMediaController;
    private TextView downloadRateView, loadRateView;
    private ProgressBar progressBar;
    /**
     * Absolute time in ms; 0 means no minimum, so the first completion ends playback.
     */
    private long expectedEndTime=0;
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCurrMediaInfo = getIntent().getParcelableExtra(MediaInfo.class.toString());

        setActivityAnimation(this, mCurrMediaInfo.Effect);
        setContentView(R.layout.activity_video);
        progressBar = (ProgressBar) findViewById(R.id.probar);
        mVideoView = (VideoView) findViewById(R.id.videoView);
        downloadRateView = (TextView) findViewById(R.id.download_rate);
        loadRateView = (TextView) findViewById(R.id.load_rate);
        
        // The controller exists only when media control is configured; every later use checks it
        // for null.
        if(AppConfigs.getMediaControl()){
			mMediaController = new MediaController(VideoActivity.this);
        	mVideoView.setMediaController(mMediaController);
        }
        
        mVideoView.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Starts only when not already playing, and hides the controller so it does not
                // cover the video.
                if (!mp.isPlaying()) {
                    mp.start();
                }
                if(mMediaController!=null){
                	mMediaController.hide();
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
						switch (what) {
						// Buffering start shows the spinner and clears both rate texts; buffering
						// end and first frame hide them, and first frame also hides the
						// controller.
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
							if(mMediaController!=null){
								mMediaController.hide();
							}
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
				// Completion is checked only at the end of each pass. Example: a 10 second clip
				// with Duration 30000 restarts at 10 and 20 seconds, then at 30 seconds the
				// current time has not yet passed the end and it restarts once more, stopping at
				// the 40 second completion.
				if(System.currentTimeMillis()>expectedEndTime){
					mp.stop();
					ServiceManager.getViewHandler().sendEmptyMessage(13);	
				}else{
					// 未到预定时间则重新播放
					mp.seekTo(0);
					mp.start();
				}
			}
		});
        
        mVideoView.setOnErrorListener(new OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				if(mVideoView != null){
					// The toast is shown only while the view reference is still set; the player is
					// then stopped and reset whatever the case.
					ToastManager.showText(getApplicationContext(), R.string.toast_video_error, Toast.LENGTH_SHORT);
	            }
				mp.stop();
				mp.reset();
				// Message 13 is sent just as on normal completion, then the failure is logged with
				// the item's path and MediaID.
				ServiceManager.getViewHandler().sendEmptyMessage(13);	
				ErrorManager.getInstance().insert(8001, "Failed while playing<" + mCurrMediaInfo.FilePath+">" +what+"-"+extra,mCurrMediaInfo.MediaID);
				return true;
			}
		});
        
        doPlay();
    }//end of onCreate
    
    private void doPlay(){
		try{
			// MaxDuration takes precedence over Duration, and both are added to the current time
			// in ms. If neither is positive, expectedEndTime is reset to 0.
			if(mCurrMediaInfo.MaxDuration > 0){
	    		expectedEndTime = mCurrMediaInfo.MaxDuration + System.currentTimeMillis();
	    	}else if(mCurrMediaInfo.Duration > 0){
				expectedEndTime = mCurrMediaInfo.Duration + System.currentTimeMillis();
			}else{
				expectedEndTime = 0;
			}
			// Online items show the spinner and load rate until prepared and are loaded via
			// setVideoURI; others are passed as a file path.
			if(mCurrMediaInfo.isOnLine()){
				progressBar.setVisibility(View.VISIBLE);
				loadRateView.setVisibility(View.VISIBLE);
				mVideoView.setVideoURI(Uri.parse(mCurrMediaInfo.uri));	
			} else {
				mVideoView.setVideoPath(mCurrMediaInfo.uri);
			}
			setVideoStyle(mCurrMediaInfo);
			mVideoView.start();
		}catch(Exception e){
			e.printStackTrace();
			// Any failure while setting up playback sends message 13 and logs code 8001 with the
			// item's URL.
			ServiceManager.getViewHandler().sendEmptyMessage(13);
			ErrorManager.getInstance().insert(8001, "Failed while doPlay<" + mCurrMediaInfo.URL+">"+e.toString(),mCurrMediaInfo.MediaID);
		}
	}
    
    @Override
	public void onReceiveCmd(Message msg) {
		super.onReceiveCmd(msg);
		try {
			if (msg.what == 1000) {
				// A null obj returns before stopping, so the current item keeps playing.
				if(msg.obj==null)
					return;
				if(mVideoView==null){
					mVideoView = (VideoView) findViewById(R.id.videoView);
				}
				// Playback is stopped before mCurrMediaInfo is replaced, then doPlay recomputes
				// the end time for the new item.
				mVideoView.stopPlayback();
				
				this.mCurrMediaInfo = (MediaInfo)msg.obj;
				doPlay();
			}
		} catch (Exception e) {
			e.printStackTrace();
			ErrorManager.getInstance().insert(8001, "Failed while onReceiveCmd:"+e.toString());
		}
	}
    
    public boolean isPlayerStopped(){
    	if(mVideoView == null){
			mVideoView = (VideoView) findViewById(R.id.videoView);
		}
    	// Reports true whenever the view is not playing, including while paused or still
    	// preparing.
    	return !mVideoView.isPlaying();
    }
    
    public int getLeftTime(){
    	if(mVideoView == null){
			mVideoView = (VideoView) findViewById(R.id.videoView);
		}
    	// Remaining time in ms as reported by the view: total duration minus current position.
    	return mVideoView.getDuration()-mVideoView.getCurrentPosition();
    }
    
    //设置video的样式
    private void setVideoStyle(MediaInfo mediaInfo){
    	if(mVideoView == null){
			mVideoView = (VideoView) findViewById(R.id.videoView);
		}
		// Stretch above 0 forces full-parent stretch, -1 defers to the video stretch setting;
		// other values fall to the portrait top rule, and otherwise the layout is left as it is.
		if (mediaInfo.Stretch>0 || (mediaInfo.Stretch==-1 && AppConfigs.getVideoStretch())) {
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
    	// Only command 1000 is cleared; no local handler or watchdog is used here.
    	if(getCmdHandler()!=null){
    		getCmdHandler().removeMessages(1000);
    	}
    	if(mVideoView!=null){
    		mVideoView.stopPlayback();
    		mVideoView = null;
    	}
        super.onDestroy();  
    }
    
}
