/*
 * Plays a video item for one layout window in a VideoView and decides when it is finished. Work
 * arrives as messages on the Handler from getHandler. MSG_MEDIA_READY calls doMsg_MediaReady,
 * which stores the media, derives an expected end time and a seek offset from the NTP clock, sets
 * the source and starts playback. The prepared, completion and error listeners installed once in
 * initVideoView then act on that shared state. Finishing goes through doMsg_SwitchToNext, which
 * queues MSG_EXIT to stop and hide the view and posts a PlayDoneEvent on EventBus.
 */
package com.selmedor.player.fragment;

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
import android.widget.Toast;
import android.widget.VideoView;

import com.selmedor.advertisement.R;
import com.selmedor.application.config.ConfigGet;
import com.selmedor.bean.event.PlayDoneEvent;
import com.selmedor.bean.media.MediaInfo;
import com.selmedor.bean.window.WindowInfo;
import com.selmedor.middle.error.ErrorMgr;
import com.selmedor.middle.log.Log;
import com.selmedor.middle.toast.ToastManager;
import com.selmedor.service.ntp.NtpRoutine;
import com.selmedor.storage.db.FileManager;
import com.selmedor.storage.db.PlayedStatus;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class VideoFragment extends BaseFragment {
    private final String TAG = VideoFragment.class.getSimpleName();
    private VideoView mVideoView;
    private ProgressBar progressBar;
    private TextView downloadRateView, loadRateView;
    private ImageView errorView;
    private MediaController mMediaController = null;
    /**
     * Standard time after which a non-synced video stops looping; set in doMsg_MediaReady.
     */
    private long mExpectedEndTime = 0;
    /**
     * Offset into the video to seek to for synced playback; -1 when the item has no EndAt.
     */
    private long mSeekTime = -1;


    private Handler mHandler = new SafeHandler(this);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mType = "video";
        mLayoutInfo = (WindowInfo) getArguments().getSerializable(WindowInfo.class.getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        mView = inflater.inflate(R.layout.fragment_video, container, false);
        getContentView().addView(mView);

        mVideoView = (VideoView) mView.findViewById(R.id.videoView);
        progressBar = (ProgressBar) mView.findViewById(R.id.probar);
        downloadRateView = (TextView) mView.findViewById(R.id.download_rate);
        loadRateView = (TextView) mView.findViewById(R.id.load_rate);
        errorView = (ImageView) mView.findViewById(R.id.errorImage);

        // With the touch MediaControl option on, user controls are attached; they are hidden again
        // each time a video is prepared.
        if(ConfigGet.touch.MediaControl()){
            mMediaController = new MediaController(mActivity);
            mVideoView.setMediaController(mMediaController);
            mMediaController.setMediaPlayer(mVideoView);
        }

        // Listeners are set once here and read mCurrMediaInfo only when they fire, so they always
        // act on whichever media was loaded last.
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

        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Seeks only for synced items, and only when the offset lies strictly between 10
                // and the duration. For example, Duration 60000 with EndAt 45000 ahead of now
                // gives mSeekTime 15000, so playback starts 15 s in.
                if(mCurrMediaInfo.OnSync && mSeekTime > 10 && mSeekTime < mediaPlayer.getDuration()) {
                    Log.i(TAG, "mSeekTime:" + mSeekTime + " Duration:" + mediaPlayer.getDuration());
                    mediaPlayer.seekTo((int) mSeekTime);
                }

                //Resume or Play
                if (!mediaPlayer.isPlaying()) mediaPlayer.start();

                if(mMediaController != null) mMediaController.hide();


                // Buffering progress is shown as text; a percent of 40 becomes "40%".
                mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(MediaPlayer mediaPlayer,final int percent) {
                        loadRateView.setText(percent + "%");
                    }
                });

                // Buffering start clears the rate texts and shows the spinner only when the
                // VideoLoading option is on. Buffering end and the first rendered frame hide them,
                // and the first frame also hides the error image. Returning true marks each info
                // as handled.
                mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                        switch (what) {
                            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                                downloadRateView.setText("");
                                loadRateView.setText("");

                                if (ConfigGet.playback.VideoLoading()) {
                                    progressBar.setVisibility(View.VISIBLE);
                                    loadRateView.setVisibility(View.VISIBLE);
                                }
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

                                errorView.setVisibility(View.GONE);
                                break;
                        }
                        return true;
                    }
                });

                // Hides the spinner that doMsg_MediaReady shows for online sources, now that the
                // player is prepared.
                progressBar.setVisibility(View.GONE);
                loadRateView.setVisibility(View.GONE);
            }
        });

        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Synced items finish at EndAt: if more than 50 remain, e.g. EndAt 2000 after now,
                // the switch is delayed by that much; otherwise, or without EndAt, it switches at
                // once. Non-synced items restart from zero until the standard time passes
                // mExpectedEndTime, then stop and switch.
                if(mCurrMediaInfo.OnSync){
                    if(mCurrMediaInfo.EndAt > 0){
                        long now = NtpRoutine.getInstance().getStandardTime();
                        long delay = mCurrMediaInfo.EndAt - now;
                        Log.i(TAG, "setOnCompletionListener(" + mCurrMediaInfo.MediaID + "):delay: " + delay);
                        if(delay > 50){
                            mHandler.sendEmptyMessageDelayed(MSG_SWITCHTONEXT, delay);
                        }else{
                            doMsg_SwitchToNext();
                        }
                    }else {
                        doMsg_SwitchToNext();
                    }
                }else {
                    if(NtpRoutine.getInstance().getStandardTime() > mExpectedEndTime){
                        mediaPlayer.stop();
                        mHandler.obtainMessage(MSG_SWITCHTONEXT).sendToTarget();
                    } else {
                        mediaPlayer.seekTo(0);
                        mediaPlayer.start();
                    }
                }

                // Marks the file WELL on every completion, including each loop restart.
                FileManager.getInstance().setFilePlayedStatus(mCurrMediaInfo.FileID, PlayedStatus.WELL);
            }
        });

        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                // Stops and resets the player, shows a toast, queues the switch, marks the file
                // FAILED and logs 8011 with the media. Returning true tells the VideoView the
                // error is handled, so it does not handle it itself.
                mediaPlayer.stop();
                mediaPlayer.reset();

                if(mVideoView != null)
                    ToastManager.showText(mVideoView.getContext(), R.string.toast_video_error, Toast.LENGTH_SHORT);

                mHandler.obtainMessage(MSG_SWITCHTONEXT).sendToTarget();

                FileManager.getInstance().setFilePlayedStatus(mCurrMediaInfo.FileID, PlayedStatus.FAILED);

                ErrorMgr.getInstance().insert(8011,
                        "Failed while playing<" + mCurrMediaInfo.URL +">" + what + "-" + extra, mCurrMediaInfo);
                return true;
            }
        });
    }

    /**
     * Remaining play time as duration minus current position, looking the view up again if the
     * field is null.
     */
    public int getLeftTime(){
        if (mVideoView == null)
            mVideoView = (VideoView) mView.findViewById(R.id.videoView);

        int leftMS = mVideoView.getDuration() - mVideoView.getCurrentPosition();
        return leftMS;
    }

    public void doMsg_SwitchToNext() {
        // The exit runs on a later handler turn, while the PlayDoneEvent with action 3001 for this
        // window id is posted right away.
        getHandler().obtainMessage(MSG_EXIT).sendToTarget();

        PlayDoneEvent event = new PlayDoneEvent();
        event.in_window = mLayoutInfo.id;
        event.action = 3001;
        EventBus.getDefault().post(event);
    }

    public void doMsg_MediaReady(MediaInfo media) {
        try {

            // Null or non-video media: hide the spinner, show the error image and leave
            // mCurrMediaInfo unchanged.
            if (media == null || !media.isVideo()) {
                progressBar.setVisibility(View.INVISIBLE);
                errorView.setVisibility(View.VISIBLE);

                //避免因为未知原因，导致未能顺利播放下一个文件，3秒后播放
                mHandler.sendEmptyMessageDelayed(MSG_SWITCHTONEXT, 3*1000);
                return;
            }

            mCurrMediaInfo = media;

            //for ntp sync
            if(mCurrMediaInfo.EndAt > 0){
                // With EndAt set, the end is fixed and the seek is how far into the video now
                // falls; Duration 30000 with EndAt 10000 ahead gives mSeekTime 20000. Without
                // EndAt, the end is Duration from now and no seek is done.
                mExpectedEndTime = mCurrMediaInfo.EndAt;
                mSeekTime = mCurrMediaInfo.Duration - (mCurrMediaInfo.EndAt - NtpRoutine.getInstance().getStandardTime());
            }else {
                mExpectedEndTime = mCurrMediaInfo.Duration + NtpRoutine.getInstance().getStandardTime();
                mSeekTime = -1;
            }

            try{
                // Online items load from URL and show the spinner until prepared; local items play
                // from FilePath.
                if (media.isOnLine())
                {
                    progressBar.setVisibility(View.VISIBLE);
                    mVideoView.setVideoPath(media.URL);
                }
                else
                    mVideoView.setVideoURI(Uri.parse(media.FilePath));

                // The layout is adjusted before start, so the video is shown at the stretched size
                // from its first frame.
                setVideoStyle(media);

                mVideoView.start();
            }catch (Exception e){
                e.printStackTrace();
                // A failure while setting the source or starting logs 8011 with the media and
                // queues an immediate switch.
                ErrorMgr.getInstance().insert(8011, "Failed to play:" +
                        e.toString(), media);
                mHandler.obtainMessage(MSG_SWITCHTONEXT).sendToTarget();
            }


            //media is ready
            errorView.setVisibility(View.INVISIBLE);
            mVideoView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            // Exceptions outside the inner block are only printed; no switch is queued from here.
            e.printStackTrace();
        }
    }

    /**
     * Stops playback, hides the view and the loading indicators, shows the error image, and
     * empties the current media in place.
     */
    public void doMsg_ShowError(){
        progressBar.setVisibility(View.GONE);
        downloadRateView.setVisibility(View.GONE);
        loadRateView.setVisibility(View.GONE);

        if (errorView == null)
            errorView = (ImageView) mView.findViewById(R.id.errorImage);

        errorView.setVisibility(View.VISIBLE);

        mVideoView.stopPlayback();
        mVideoView.setVisibility(View.GONE);

        if (mCurrMediaInfo != null) mCurrMediaInfo.Clear();
    }

    /**
     * Same cleanup as doMsg_ShowError except that the error image is hidden; any exception is
     * printed and swallowed, skipping the remaining steps.
     */
    public void doMsg_Exit(){
        try {
            if (mCurrMediaInfo != null) mCurrMediaInfo.Clear();

            progressBar.setVisibility(View.GONE);
            downloadRateView.setVisibility(View.GONE);
            loadRateView.setVisibility(View.GONE);

            if (errorView == null)
                errorView = (ImageView) mView.findViewById(R.id.errorImage);

            errorView.setVisibility(View.GONE);

            mVideoView.stopPlayback();
            mVideoView.setVisibility(View.GONE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Forwards messages to the fragment only while the weak reference still holds it.
     */
    static class SafeHandler extends Handler {
        WeakReference<VideoFragment> mWeakReference;

        private SafeHandler(VideoFragment fragment) {
            mWeakReference = new WeakReference<VideoFragment>(fragment);
        }

        @Override
        public void handleMessage(Message message) {
            if (mWeakReference == null || mWeakReference.get() == null) {
                return;
            }
            final VideoFragment fragment = mWeakReference.get();

            switch (message.what) {
                case MSG_START:
                // MSG_START is handled as a switch: pending switches are removed and one
                // PlayDoneEvent follows.
                case MSG_SWITCHTONEXT: {
                    this.removeMessages(MSG_SWITCHTONEXT);

                    fragment.doMsg_SwitchToNext();
                    break;
                }
                case MSG_MEDIA_READY: {
                    // A newer MSG_MEDIA_READY still in the queue wins, and this one is dropped.
                    if (this.hasMessages(MSG_MEDIA_READY)) break;

                    fragment.doMsg_MediaReady((MediaInfo)message.obj);
                    break;
                }
                case MSG_SHOW_ERROR: {
                    fragment.doMsg_ShowError();
                    break;
                }
                case MSG_EXIT:
                case MSG_MEDIA_UNSHOW: {
                    // Exit clears every pending switch, source change, ready, error and exit
                    // message, so nothing queued earlier acts after the stop.
                    this.removeMessages(MSG_SWITCHTONEXT);
                    this.removeMessages(MSG_SOURCE_CHANGE);
                    this.removeMessages(MSG_MEDIA_READY);
                    this.removeMessages(MSG_SHOW_ERROR);
                    this.removeMessages(MSG_EXIT);


                    fragment.doMsg_Exit();
                    break;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mHandler is set to null after its queue is cleared, so onDetach's removals are skipped
        // when onDestroy has run first.
        if(mHandler != null){
            mHandler.removeMessages(MSG_SWITCHTONEXT); //切换窗口的时候，防止重新打开后重复播放
            mHandler.removeMessages(MSG_MEDIA_READY);
            mHandler.removeMessages(MSG_SOURCE_CHANGE);
            mHandler.removeMessages(MSG_SHOW_ERROR);
            mHandler  = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if(mHandler != null){
            // Also removes MSG_START, which onDestroy leaves; runs only while mHandler is still
            // set.
            mHandler.removeMessages(MSG_START);
            mHandler.removeMessages(MSG_SWITCHTONEXT);
            mHandler.removeMessages(MSG_MEDIA_READY);
            mHandler.removeMessages(MSG_SOURCE_CHANGE);
            mHandler.removeMessages(MSG_SHOW_ERROR);
        }
    }

    private void setVideoStyle(MediaInfo media) {
        if (mVideoView == null)
            mVideoView = (VideoView) mView.findViewById(R.id.videoView);

        // Only a positive Stretch changes the layout, matching and pinning the view to all four
        // parent edges so it fills the window; otherwise the existing params stay.
        if (media.Stretch > 0) {
            RelativeLayout.LayoutParams LayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            LayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            LayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            LayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            LayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mVideoView.setLayoutParams(LayoutParams);
        }
    }

}
