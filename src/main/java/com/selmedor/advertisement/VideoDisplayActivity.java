/*
 * Plays one scheduled video item from a local path or a remote URI and sends message 13 to
 * ServiceManager's view handler when the item ends or fails. doPlay computes expectedEndTime from
 * MaxDuration, else Duration. A completion before that time restarts the clip, and one after it
 * stops the player and sends 13. Command 1000 replaces the current item and calls doPlay again.
 * Player and setup errors log 8001 with the item's URL and id.
 */
package com.selmedor.advertisement;

import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.selmedor.application.AppConfigs;
import com.selmedor.application.AppStatus;
import com.selmedor.application.ServiceManager;
import com.selmedor.bean.MediaInfo;
import com.selmedor.media.MediaUtil;
import com.selmedor.util.ErrorUtil;
import com.selmedor.util.Helpers;
import com.selmedor.util.ToastManager;

public class VideoDisplayActivity extends BaseActivity 
{	
	public VideoView mVideoView; 
	private TextView loadRateView,downloadRateView;
	private ProgressBar progressBar;
	/**
	 * The item being played; replaced by command 1000 and read by the error handlers for logging.
	 */
	private MediaInfo mCurrentMedia;
	/**
	 * Stays 0 when the media has no positive MaxDuration or Duration, so the first completion ends
	 * playback. A command-1000 switch resets it to 0 in that case.
	 */
	private long expectedEndTime = 0;//应播完时间

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCurrentMedia = getIntent().getParcelableExtra("mediaInfo");	
		// The item's Effect value selects the entry animation.
		MediaUtil.setActivityAnimation(this, mCurrentMedia.Effect);
		AppStatus.setStatusRunning();
		setContentView(R.layout.activity_video_display);
		progressBar = (ProgressBar) findViewById(R.id.probar);
		mVideoView = (VideoView) findViewById(R.id.videoView);
		downloadRateView = (TextView) findViewById(R.id.download_rate);
		loadRateView = (TextView) findViewById(R.id.load_rate);
		//OnPreparedListener当媒体文件准备完毕后调用该方法
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			//MediaPlayer--用于播放音频/视频，在public void onPrepared(MediaPlayer mp)中，确定打开成功则可以播放
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Shows buffering progress as a percent text while a remote source loads.
				mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
					@Override
					public void onBufferingUpdate(MediaPlayer mp, int percent) {
						loadRateView.setText(percent + "%");
					}
				});
				// Same indicator handling as buffering start and end: show the spinner and clear
				// texts on start, hide them on end or first frame.
				mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
					@Override
					public boolean onInfo(MediaPlayer mp, int what, int extra) {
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
				// Hides the spinner and load rate that doPlay shows for remote sources.
				progressBar.setVisibility(View.GONE);
				loadRateView.setVisibility(View.GONE);
			}
		});
		mVideoView.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// The clip is looped until expectedEndTime has passed, so the item can run past
				// that time by up to one clip length. Example: Duration 30000 ms and a 10 s clip
				// started at T loops at T+10 s and T+20 s, then stops at the completion near T+30
				// s if the time is past the end. With expectedEndTime 0, the first completion
				// stops.
				if(System.currentTimeMillis()>expectedEndTime) {
					mp.stop();//停止播放
					ServiceManager.getViewHandler().sendEmptyMessage(13);
				} else {//循环播放
					mp.seekTo(0);//将指针回复到开始位置
					mp.start();
				}
			}
		});
		mVideoView.setOnErrorListener(new OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int generalError, int detailError) {
				// The toast is skipped once onDestroy has nulled the view.
				if(mVideoView!=null)
					ToastManager.showText(getApplicationContext(), R.string.toast_video_error,Toast.LENGTH_SHORT);
				// Stop then reset returns the player to idle before moving on. Returning true
				// keeps the completion listener from also sending 13.
				mp.stop();
				mp.reset();
				ServiceManager.getViewHandler().sendEmptyMessage(13);
				ErrorUtil.insertOneErrorInfo(8001, "Failed while playing<" + mCurrentMedia.URL + ">" + generalError + "-" + detailError, mCurrentMedia.MediaID);
				return true;
		}});
		doPlay();
	}

	private void doPlay() {
		try {
			// MaxDuration takes priority over Duration. Each is added to currentTimeMillis, so
			// both are treated as milliseconds.
			if(mCurrentMedia.MaxDuration>0) {
				expectedEndTime = mCurrentMedia.MaxDuration + System.currentTimeMillis();
			} else if(mCurrentMedia.Duration>0) {
				expectedEndTime = mCurrentMedia.Duration + System.currentTimeMillis();
			} else {
				expectedEndTime = 0;
			}
			// Remote sources show the spinner and load rate until onPrepared or buffering end
			// hides them.
			if (Helpers.isRemote(mCurrentMedia.uri)) {
				progressBar.setVisibility(View.VISIBLE);
				loadRateView.setVisibility(View.VISIBLE);
				mVideoView.setVideoURI(Uri.parse(mCurrentMedia.uri));
			} else
				mVideoView.setVideoPath(mCurrentMedia.uri);
			// Applied before start, so the item opens with its own stretch setting.
			setVideoStyle(mCurrentMedia);
			mVideoView.start();
		}catch (Exception e) {
			// Logged, and 13 is sent so the activity does not remain on screen.
			e.printStackTrace();
			ServiceManager.getViewHandler().sendEmptyMessage(13);
			ErrorUtil.insertOneErrorInfo(8001, "Failed while doPlay<" + mCurrentMedia.URL + ">" + e.toString(), mCurrentMedia.MediaID);
		}
	}
	
	@Override
	public void onReceiveCmd(Message msg) {
		super.onReceiveCmd(msg);
		try {
		switch (msg.what) {
			case 1000:
			// A null obj is ignored, and the current item keeps playing.
			if(msg.obj!=null) {
				if(mVideoView==null) {
					mVideoView = (VideoView) this.findViewById(R.id.videoView);
				}
				// Stops the old item first. doPlay then recomputes expectedEndTime from the new
				// item's durations.
				mVideoView.stopPlayback();
				mCurrentMedia = (MediaInfo)msg.obj;
				doPlay();
			}
			break; 
		}
		} catch (Exception e) {
			e.printStackTrace();
			// Logged with media id 0, since a failure here cannot be tied to a specific item.
			ErrorUtil.insertOneErrorInfo(8001, "Failed while onReceiveCmd:" + e.toString(), 0);
		}
	}
	
	private void setVideoStyle(MediaInfo media) {
		if(mVideoView==null) {
			mVideoView = (VideoView) this.findViewById(R.id.videoView);
		}
		// Stretch above 0 always stretches, and -1 defers to AppConfigs.getVideoStretch(). Any
		// other value falls through to the portrait-top check. Example: Stretch -1 with the config
		// on stretches; Stretch 0 does not.
		if(media.Stretch>0||(media.Stretch ==-1&&AppConfigs.getVideoStretch())) {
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
			// -1 is RelativeLayout.TRUE, which turns the top-alignment rule on.
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
			mVideoView.setLayoutParams(lp);
		}
	}

    @Override
    protected void onDestroy() {
    	// Nulling the view here is what the error listener's null check relies on to skip the
    	// toast.
    	if (mVideoView != null) {
			mVideoView.stopPlayback();
        	mVideoView=null;
        }
    	super.onDestroy();
    }
}
