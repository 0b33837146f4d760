/*
 * Plays one video item inside a layout window and tells the host activity when to move this window
 * on to its next item. Work arrives as numbered messages on a SafeHandler: 1005 loads and starts a
 * MediaInfo, 1006 shows the error image, 1000 and 1014 stop everything, and 1001 calls the
 * activity's doNext_Callback with this window's id. The MediaPlayer listeners installed by
 * initVideoView drive the buffering spinner and texts. They also restart the clip until
 * expectedEndTime has passed, and post 1001 on a late completion or on an error. onCreateView must
 * run before any 1005 message is handled, because it binds the views and installs those listeners.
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
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.selmedor.advertisement.R;
import com.selmedor.application.AppConfigs;
import com.selmedor.bean.MediaInfo;
import com.selmedor.bean.WindowInfo;
import com.selmedor.manager.errors.ErrorManager;
import com.selmedor.util.ToastManager;

import java.lang.ref.WeakReference;

public class VideoFragment extends BaseFragment {

	private VideoView mVideoView;

	private MediaController mMediaController = null;

	private TextView downloadRateView, loadRateView;
	private ProgressBar progressBar;

	private ImageView errorView = null;

	/**
	 * Wall-clock millisecond deadline until which a finished clip is replayed from the start; it
	 * stays 0 until a media item is loaded, so before that any completion advances at once.
	 */
	private long expectedEndTime = 0;

	/**
	 * The handler holds the fragment only through a WeakReference, so queued messages do not keep
	 * a discarded fragment reachable; onDestroy sets this to null.
	 */
	private Handler mHandler = new SafeHandler(this);

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mType = "video";
		// The caller must store the WindowInfo in the arguments under the key
		// WindowInfo.class.toString(); without arguments this line throws.
		mLayoutInfo = (WindowInfo) getArguments().getSerializable(WindowInfo.class.toString());
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		mView = inflater.inflate(R.layout.fragment_video, container, false);
		// The inflated layout is placed inside the base class's content view, and that outer view
		// is what onCreateView returns.
		getContentView().addView(mView);

		mVideoView = (VideoView) mView.findViewById(R.id.videoView);

		progressBar = (ProgressBar) mView.findViewById(R.id.probar);
		downloadRateView = (TextView) mView.findViewById(R.id.download_rate);
		loadRateView = (TextView) mView.findViewById(R.id.load_rate);
		errorView = (ImageView) mView.findViewById(R.id.errorImage);

		// A MediaController is attached only when the app configuration enables it; setMediaPlayer
		// binds its controls to this VideoView.
		if(AppConfigs.getMediaControl()){
			//暂停和开始
			mMediaController = new MediaController(mActivity);
			mVideoView.setMediaController(mMediaController);
			mMediaController.setMediaPlayer(mVideoView);
		}

		initVideoView();

		return getContentView();
	}

	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	private void initVideoView() {

		// 准备好后的的回调方法
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer player) {

				// These listeners are set inside onPrepared because this is where the VideoView
				// hands over its underlying MediaPlayer.
				player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
					// 缓冲有更新时的的回调方法
					@Override
					public void onBufferingUpdate(MediaPlayer mp, int percent) {
						loadRateView.setText(String.valueOf(percent) + "%");
					}
				});

				player.setOnInfoListener(new MediaPlayer.OnInfoListener() {

					@Override
					public boolean onInfo(MediaPlayer player, int arg1, int arg2) {
						// arg1 is the info code; codes other than the three below are ignored but
						// still reported as handled.
						switch (arg1) {
						// 开始缓存
						case MediaPlayer.MEDIA_INFO_BUFFERING_START:
							progressBar.setVisibility(View.VISIBLE);
							downloadRateView.setText("");
							loadRateView.setText("");
							loadRateView.setVisibility(View.VISIBLE);
							break;

						// 缓存完成
						case MediaPlayer.MEDIA_INFO_BUFFERING_END:
							progressBar.setVisibility(View.GONE);
							downloadRateView.setVisibility(View.GONE);
							loadRateView.setVisibility(View.GONE);
							break;

						// 开始播放
						case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
							progressBar.setVisibility(View.GONE);
							downloadRateView.setVisibility(View.GONE);
							loadRateView.setVisibility(View.GONE);
							errorView.setVisibility(View.GONE);

							break;
						}
						return true;
					}
				});

				// Once prepared, the spinner that doMsg_MediaReady shows for online sources is
				// hidden.
				progressBar.setVisibility(View.GONE);
				loadRateView.setVisibility(View.GONE);
			}
		});

		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer player) {
				// Example: a MaxDuration of 30000 set at time T gives a deadline of T+30000. A 10
				// s clip then ends at T+10000, T+20000 and T+30000 and is restarted each time,
				// because the check is strictly greater. It finally stops at T+40000, so playback
				// can run past the deadline by up to one clip length.
				if (System.currentTimeMillis() > expectedEndTime) {
					player.stop();

					mHandler.obtainMessage(1001).sendToTarget();
				} else {
					player.seekTo(0);
					player.start();
				}
			}
		});

		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer player, int arg1, int arg2) {
				// The player is stopped and reset before the window advances, so the failed source
				// is dropped.
				player.stop();
				player.reset();

				if (mVideoView != null) {
					ToastManager.showText(mVideoView.getContext(), R.string.toast_video_error, 0);
				}
				// An advance is posted even when the toast could not be shown.
				mHandler.obtainMessage(1001).sendToTarget();

				// 错误信息
				ErrorManager.getInstance().insert(8011, "Failed while playing<" + mCurrMediaInfo.URL + ">" + arg1 + "-" + arg2,  mCurrMediaInfo.MediaID);

				return true; // 此处必须返回，为false的话会自动弹出错误提示框，不会跳到OnCompletionListener
			}
		});
	}

	/**
	 * Returns the remaining milliseconds as duration minus current position; the view is looked up
	 * again if the field was cleared.
	 */
	public int getLeftTime() {
		if (mVideoView == null) {
			mVideoView = (VideoView) mView.findViewById(R.id.videoView);
		}

		return mVideoView.getDuration() - mVideoView.getCurrentPosition();
	}

	public void doMsg_SwitchToNext() {
		if (mActivity != null) {
			// Nothing happens while the fragment has no activity.
			mActivity.doNext_Callback(mLayoutInfo.id);
		}
	}

	public void doMsg_MediaReady(MediaInfo MediaInfo_) {
		try {
			// A null item or a non-video type shows the error image and schedules an advance one
			// second later instead of playing.
			if (MediaInfo_ == null
				|| !MediaInfo_.MediaType.equals("video")) {
				progressBar.setVisibility(View.INVISIBLE);
				errorView.setVisibility(View.VISIBLE);
				mHandler.sendEmptyMessageDelayed(1001, 1000);
				return;
			}

			long validePlaytime = 0;
			// MaxDuration takes precedence over Duration; for example, MaxDuration 0 and Duration
			// 15000 give a 15 s window, and with both at 0 the deadline is now, so the first
			// completion advances.
			if (MediaInfo_.MaxDuration > 0) {
				validePlaytime = MediaInfo_.MaxDuration;
			} else if (MediaInfo_.Duration > 0) {
				validePlaytime = MediaInfo_.Duration;
			}
			expectedEndTime = validePlaytime + System.currentTimeMillis();

			try {
				// Online items stream from URL and show the spinner until prepared; local items
				// play from FilePath parsed as a URI.
				if (MediaInfo_.isOnLine()) {
					progressBar.setVisibility(View.VISIBLE);
					mVideoView.setVideoPath(MediaInfo_.URL);
				} else {
					mVideoView.setVideoURI(Uri.parse(MediaInfo_.FilePath));
				}
                setVideoStyle(MediaInfo_);
				mVideoView.start();
			} catch (Exception exception) {
				// On a failure here the error is logged and an advance is posted, but the lines
				// below still run, so the item is still shown and recorded as current.
				ErrorManager.getInstance().insert(8011, "Failed to play:" + exception.toString(), MediaInfo_.MediaID);

				exception.printStackTrace();
				mHandler.obtainMessage(1001).sendToTarget();
			}

			errorView.setVisibility(View.INVISIBLE);
			mVideoView.setVisibility(View.VISIBLE);

			// The error listener reads mCurrMediaInfo, so it is set here for later failures to
			// report against.
			mCurrMediaInfo = MediaInfo_;
			mCurrMediaInfo.Refresh = false;

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Hides the loading indicators, shows the error image, stops playback and clears the current
	 * item; errorView is looked up again if it was cleared.
	 */
	public void doMsg_ShowError() {

		progressBar.setVisibility(View.GONE);
		downloadRateView.setVisibility(View.GONE);
		loadRateView.setVisibility(View.GONE);

		if (errorView == null) {
			errorView = (ImageView) mView.findViewById(R.id.errorImage);
		}
		errorView.setVisibility(View.VISIBLE);

		mVideoView.stopPlayback();
		mVideoView.setVisibility(View.GONE);

		if (mCurrMediaInfo != null) {
			mCurrMediaInfo.Clear();
		}
	}

	/**
	 * Same teardown as doMsg_ShowError except that the error image is hidden too; any exception is
	 * only printed.
	 */
	public void doMsg_Exit() {
		try {
			if (mCurrMediaInfo != null) {
				mCurrMediaInfo.Clear();
			}

			progressBar.setVisibility(View.GONE);
			downloadRateView.setVisibility(View.GONE);
			loadRateView.setVisibility(View.GONE);

			if (errorView == null) {
				errorView = (ImageView) mView.findViewById(R.id.errorImage);
			}
			errorView.setVisibility(View.GONE);

			mVideoView.stopPlayback();
			mVideoView.setVisibility(View.GONE);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public Handler getHandler() {
		return mHandler;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (mHandler != null) {
			// These are the message codes this fragment schedules; once the handler is nulled,
			// getHandler returns null, so callers must check for it.
			mHandler.removeMessages(1001);
			mHandler.removeMessages(1005);
			mHandler.removeMessages(1004);
			mHandler.removeMessages(1006);

			mHandler = null;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();

		// Pending messages are dropped, but the handler is kept, so the fragment can still receive
		// messages if it is attached again.
		if (mHandler != null) {
			mHandler.removeMessages(1001);
			mHandler.removeMessages(1005);
			mHandler.removeMessages(1004);
			mHandler.removeMessages(1006);
		}
	}

	/**
	 * Declared static so that it carries no implicit reference to the enclosing fragment.
	 */
	static class SafeHandler extends Handler {

        WeakReference<VideoFragment> mWeakReference;

        private SafeHandler(VideoFragment fragment) {
            mWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the fragment has been collected are silently ignored.
            if (mWeakReference != null && mWeakReference.get() != null) {
                VideoFragment fragment = mWeakReference.get();

                switch (msg.what) {
                    case 1001:
                        // Any other queued advance is dropped so that a burst such as an error
                        // plus a delayed retry causes only one switch.
                        removeMessages(1001);
                        fragment.doMsg_SwitchToNext();
                        break;
                    case 1006:
                        fragment.doMsg_ShowError();
                        break;
                    case 1000:
                    case 1014:
                        // Pending work is cleared before exiting so that a queued media-ready or
                        // advance cannot restart playback after the stop.
                        removeMessages(1001);
                        removeMessages(1004);
                        removeMessages(1005);
                        removeMessages(1006);
                        removeMessages(1000);

                        fragment.doMsg_Exit();
                        break;
                    case 1005:
                        // A newer media-ready already queued wins, so this one is skipped.
                        if (hasMessages(1005)) break;
                        fragment.doMsg_MediaReady((MediaInfo) msg.obj);
                        break;
                    default:
                        break;
                }
            }
        }
	}

    private void setVideoStyle(MediaInfo mediaInfo){
	    if(mVideoView == null){
            mVideoView = (VideoView) mView.findViewById(R.id.videoView);
        }

        // The view is stretched when Stretch is positive, or when it is -1 and the global window
        // setting enables stretching. Otherwise the existing layout params are left as they are,
        // so a window stretched once stays stretched for later items.
        if(mediaInfo.Stretch > 0
		|| (mediaInfo.Stretch == -1 && AppConfigs.getWinVideoStretch())
                ){
            // MATCH_PARENT together with alignment to all four parent edges makes the video fill
            // its RelativeLayout container.
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            mVideoView.setLayoutParams(rlp);
        }
    }
}
