/*
 * Plays one video stream URL in a VideoView inside the base fragment's content view, and has the
 * hosting activity move on when playback ends, fails, stalls or gets an empty URL. A URL arrives
 * as message 1010 on the SafeHandler, which passes it to doMsg_SourceRefresh to restart playback.
 * Message 1008 calls the activity's doNext_Callback with this window's id. The player listeners
 * set in initVideoView drive the buffering overlay and post 1008 on completion or error. A
 * watchdog runnable, first posted 60 seconds after attach, compares successive playback positions
 * to catch a frozen stream, and onDetach and onDestroy remove it along with pending messages.
 */
package com.selmedor.fragment;

import android.app.Activity;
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
import com.selmedor.application.AppConfigs;
import com.selmedor.bean.WindowInfo;
import com.selmedor.manager.errors.ErrorManager;
import com.selmedor.util.Log;
import com.selmedor.util.ToastManager;

import java.lang.ref.WeakReference;

public class TVFragment extends BaseFragment {
	private VideoView mVideoView;
	/**
	 * Only appears in the ErrorManager log texts; it starts at -1.
	 */
	private int mTVID = -1;
	private ImageView errorView;
	private TextView downloadRateView, loadRateView;
	private ProgressBar progressBar;	
	/**
	 * Position seen by the previous watchdog run; starting at -1 keeps the first comparison from
	 * matching a real position.
	 */
	private int last_position = -1;

	/**
	 * The handler reaches the fragment only through SafeHandler's weak reference, so queued
	 * messages do not keep a discarded fragment reachable.
	 */
	private Handler mHandler = new SafeHandler(this);

	static class SafeHandler extends Handler {
		WeakReference<TVFragment> mWeakReference;

		private SafeHandler(TVFragment lFragment) {
			mWeakReference = new WeakReference<TVFragment>(lFragment);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			TVFragment f = null;

			Log.i("xxxxxxxxx", "TVFragment--: " + msg.what);

			// Once the fragment has been collected, the message is dropped without action.
			if (mWeakReference != null && mWeakReference.get() != null) {
				f = mWeakReference.get();
			} else {
				return;
			}

			switch (msg.what) {
			case 1010:
				// Discards other pending 1010 messages, so a burst of refreshes restarts playback
				// once, with the URL of the message handled first.
				this.removeMessages(1010);
				f.doMsg_SourceRefresh((String) msg.obj);
				break;
			case 1008:
				// Completion, error, the watchdog and an empty URL can each queue 1008, so
				// removing the rest means the window advances only once.
				this.removeMessages(1008);
				if (f.mActivity != null)
					f.mActivity.doNext_Callback(f.mLayoutInfo.id);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mType = "tv";
		mLayoutInfo = (WindowInfo) getArguments().getSerializable(WindowInfo.class.toString());
		// The first watchdog check runs one minute after attach; after that it reschedules itself.
		mHandler.postDelayed(runnable, 60000);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mView = inflater.inflate(R.layout.fragment_video, container, false);
		this.getContentView().addView(mView);

		progressBar = (ProgressBar) mView.findViewById(R.id.probar);
		mVideoView = (VideoView) mView.findViewById(R.id.videoView);
		downloadRateView = (TextView) mView.findViewById(R.id.download_rate);
		loadRateView = (TextView) mView.findViewById(R.id.load_rate);
		errorView = (ImageView) mView.findViewById(R.id.errorImage);
		initVideoView();
		return this.getContentView();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	private void initVideoView() {

		if (mVideoView == null) {
			mVideoView = (VideoView) mView.findViewById(R.id.videoView);
		}
	
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer player) {
				Log.i("TVDisplay:onPrepared()", "onPrepared");
				// These listeners are attached here because the MediaPlayer instance is only
				// handed over in onPrepared.
				player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

					@Override
					public void onBufferingUpdate(MediaPlayer mp, int percent) {
						loadRateView.setText(percent + "%");
					}
				});

				player.setOnInfoListener(new MediaPlayer.OnInfoListener() {

					@Override
					public boolean onInfo(MediaPlayer mp, int what, int extra) {
						String movie_info = what + "--" + extra;
						Log.i("TVDisplay:onInfo()", movie_info);
						switch (what) {
						case 701:// 开始缓冲
							progressBar.setVisibility(View.VISIBLE);
							downloadRateView.setText("");
							loadRateView.setText("");
							loadRateView.setVisibility(View.VISIBLE);
							break;
						case 702:// 缓存结束
							progressBar.setVisibility(View.GONE);
							downloadRateView.setVisibility(View.GONE);
							loadRateView.setVisibility(View.GONE);
							break;
						case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:  // 视频开始播放，消隐载入画面  
							progressBar.setVisibility(View.GONE);
							downloadRateView.setVisibility(View.GONE);
							loadRateView.setVisibility(View.GONE);
							break;
						}
						// Returning true reports every info event as handled, including codes not
						// matched above.
						return true;
					}
				});

				// Clears the spinner that doMsg_SourceRefresh showed before preparation began.
				progressBar.setVisibility(View.GONE);
				loadRateView.setVisibility(View.GONE);
			}
		});

		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer player) {
				player.stop();
				// A finished stream advances at once; the stop before it keeps the player from
				// holding the ended source.
				mHandler.obtainMessage(1008).sendToTarget();
				ErrorManager.getInstance().insert(
                    8015,
                    "Completed while playTV<" + mTVID + ">");
			}
		});

		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer player, int arg1, int arg2) {
				player.stop();
				// Returning true below tells VideoView the error is handled, so it shows no error
				// dialog of its own; the window advances only after 10 seconds so the toast stays
				// readable.
				player.reset();
				if (mVideoView != null)
					ToastManager.showText(mVideoView.getContext(), R.string.toast_video_error, Toast.LENGTH_SHORT);
				mHandler.sendEmptyMessageDelayed(1008, 10000);
				ErrorManager.getInstance().insert(
                    8015,
                    "Failed while playTV<" + mTVID + ">" + arg1 + "-" + arg2);
				return true;
			}
		});
	}

	public void doMsg_SourceRefresh(String url) {
		if (mVideoView == null) {
			mVideoView = (VideoView) mView.findViewById(R.id.videoView);
		}

		// With no URL, the error image shows and the window advances after 5 seconds instead of
		// trying to play.
		if (url == null || url.isEmpty()) {
			errorView.setVisibility(View.VISIBLE);
			mHandler.sendEmptyMessageDelayed(1008, 5000);
		} else {
			errorView.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			// The old stream is stopped before the new URI is set, and setVideoStyle runs before
			// start so the layout applies to the new playback.
			mVideoView.stopPlayback();
			mVideoView.setVideoURI(Uri.parse(url));
			setVideoStyle();
			mVideoView.start();

			Log.d("TVFragment:", "url:" + url);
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
		mbRunning = false;

		if (mVideoView != null) {
			mVideoView.stopPlayback();
			mVideoView = null;
		}

		if (mHandler != null) {
			mHandler.removeCallbacks(runnable);
			mHandler.removeMessages(1008);
			mHandler.removeMessages(1010);
			mHandler.removeMessages(1011);
			mHandler = null;
		}

		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();

		mbRunning = false;

		if (mHandler != null) {
			mHandler.removeCallbacks(runnable);
			mHandler.removeMessages(1008);
			mHandler.removeMessages(1010);
			mHandler.removeMessages(1011);
		}
	}

	private void setVideoStyle() {
		if (mVideoView == null) {
			mVideoView = (VideoView) mView.findViewById(R.id.videoView);
		}
		
		// When stretching is configured, the view matches and is pinned to all four parent edges,
		// so it fills the RelativeLayout; otherwise the layout's own params stay.
		if (AppConfigs.getTVStretch()) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

			mVideoView.setLayoutParams(params);	 
		}
	}
	
	// Watchdog: if the playback position has not moved while playing, skip to the next item
	Runnable runnable = new Runnable() {		
		@Override
		public void run() {
			// Example: if two consecutive runs both read 5000 ms while isPlaying is true, 1008 is
			// sent to advance; a paused player never triggers it.
			int current_position = mVideoView.getCurrentPosition();
			
			if(last_position == current_position && mVideoView.isPlaying()) {
				Log.i("xxxxxxx", current_position + "<--block!");
				mHandler.obtainMessage(1008).sendToTarget();	
			}
			
			last_position = current_position;
			// Reschedules on every run, stalled or not, at the interval from
			// AppConfigs.getTVBlockTime().
			mHandler.postDelayed(runnable, AppConfigs.getTVBlockTime());
		}
	};
}
