/*
 * Plays one media item from the launching intent in a VideoView, from a parsed URI when the item
 * is online and from a path otherwise. Start and end times are measured against NtpRoutine's
 * standard time in milliseconds: a synced item with an EndAt seeks forward so it finishes at
 * EndAt, while an unsynced item replays until mExpectedEndTime has passed. Completion, errors and
 * failed starts all end in doEnd, either directly or through a MSG_WHAT_SWITCHTONEXT message on
 * the command handler. onReceiveCmd can swap in a new MediaInfo, which reruns doPlay and
 * recomputes both times.
 */
package com.selmedor.player.activity;

import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.selmedor.advertisement.R;
import com.selmedor.application.config.ConfigGet;
import com.selmedor.bean.media.MediaInfo;
import com.selmedor.middle.error.ErrorMgr;
import com.selmedor.middle.log.Log;
import com.selmedor.middle.toast.ToastManager;
import com.selmedor.service.ntp.NtpRoutine;
import com.selmedor.storage.db.FileManager;
import com.selmedor.storage.db.PlayedStatus;

public class VideoActivity extends BaseActivity {

    private final String TAG = VideoActivity.class.getSimpleName();
    private TextView downloadRateView;
    private TextView loadRateView;
    private ProgressBar progressBar;
    public VideoView mVideoView;
    /**
     * Stays null when touch media control is off in the config, which is why every use below is
     * null-checked.
     */
    MediaController mMediaController;
    /**
     * Absolute standard time in ms after which an unsynced item stops looping on completion;
     * doPlay sets it.
     */
    private long mExpectedEndTime = 0;
    /**
     * Offset in ms to seek to once prepared, used only for synced items; -1 means no seek.
     */
    private long mSeekTime = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The intent must carry a MediaInfo under its simple class name; the Effect read on the
        // next line fails on a null extra.
        mCurrMediaInfo = getIntent().getParcelableExtra(MediaInfo.class.getSimpleName());
        setActivityAnimation(this, mCurrMediaInfo.Effect);

        setContentView(R.layout.activity_video);
        progressBar = (ProgressBar) findViewById(R.id.probar);
        mVideoView = (VideoView) this.findViewById(R.id.videoView);
        downloadRateView = (TextView) findViewById(R.id.download_rate);
        loadRateView = (TextView) findViewById(R.id.load_rate);
        if(ConfigGet.touch.MediaControl()) {
            mMediaController = new MediaController(this);
            mVideoView.setMediaController(mMediaController);   //设置控制栏
        }

        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                // Seeks of 10 ms or less are skipped. So are offsets past the clip's real length,
                // which occur when EndAt is already further away than Duration.
                if(mCurrMediaInfo.OnSync && mSeekTime > 10 && mSeekTime < mp.getDuration()) {
                    Log.i(TAG, "mSeekTime:" + mSeekTime + " Duration:" + mp.getDuration());
                    mp.seekTo((int) mSeekTime);
                }
                if(!mp.isPlaying()) {
                    mp.start();
                }
                //pre-set
                if(mMediaController != null) {
                    mMediaController.hide();
                }

                // These listeners are attached on every prepare, so a new source from onReceiveCmd
                // replaces them rather than adding more.
                mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(MediaPlayer mp, int percent) {
                        loadRateView.setText(percent + "%");
                    }
                });
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        switch (what) {
                            //播放器开始渲染
                            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                                if(mMediaController != null) {
                                    mMediaController.hide();
                                }
                                progressBar.setVisibility(View.GONE);
                                downloadRateView.setVisibility(View.GONE);
                                loadRateView.setVisibility(View.GONE);
                                break;
                            //MediaPlayer暂时不播放，以缓冲更多的数据
                            case 701:
                                downloadRateView.setText("");
                                loadRateView.setText("");
                                if(ConfigGet.playback.VideoLoading()){
                                    progressBar.setVisibility(View.VISIBLE);
                                    loadRateView.setVisibility(View.VISIBLE);
                                }
                                break;
                            //填充缓冲区后，MediaPlayer恢复播放/暂停
                            case 702:
                                progressBar.setVisibility(View.GONE);
                                downloadRateView.setVisibility(View.GONE);
                                loadRateView.setVisibility(View.GONE);
                                break;
                        }
                        return true;
                    }
                });

                // Close the progress bar and buffering label
                progressBar.setVisibility(View.GONE);
                loadRateView.setVisibility(View.GONE);
            }
        });


        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            //循环播放
            @Override
            public void onCompletion(MediaPlayer mp) {
                if(mCurrMediaInfo.OnSync) {
                    if(mCurrMediaInfo.EndAt > 0){
                        // Example: EndAt is 2000 ms after the current standard time, so the switch
                        // is posted 2000 ms later. A delay of 50 ms or less, or a negative one,
                        // switches at once.
                        long delay = mCurrMediaInfo.EndAt - NtpRoutine.getInstance().getStandardTime();
                        Log.i(TAG, "setOnCompletionListener(" + mCurrMediaInfo.MediaID + "):" + "delay: " + delay);
                        if(delay > 50){
                            getCmdHandler().sendEmptyMessageDelayed(MSG_WHAT_SWITCHTONEXT, delay);
                        }else{
                            getCmdHandler().obtainMessage(MSG_WHAT_SWITCHTONEXT).sendToTarget();
                        }
                    }else {
                        getCmdHandler().obtainMessage(MSG_WHAT_SWITCHTONEXT).sendToTarget();
                    }
                } else {
                    // for media that not on-sync
                    if (NtpRoutine.getInstance().getStandardTime() > mExpectedEndTime) {
                        mp.stop();
                        doEnd();
                    } else {
                        mp.seekTo(0);
                        mp.start();
                    }
                }
                // Runs after every completion, including each loop of an unsynced item.
                FileManager.getInstance().setFilePlayedStatus(mCurrMediaInfo.FileID, PlayedStatus.WELL);
            }
        });

        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if(mVideoView != null) {
                    ToastManager.showText(getApplicationContext(), R.string.toast_video_error, 0);
                }

                mp.stop();
                mp.reset();

                // Returning true below also keeps MediaPlayer from calling the completion
                // listener, so this error path is the only end for a failed item.
                doEnd();
                FileManager.getInstance().setFilePlayedStatus(mCurrMediaInfo.FileID, PlayedStatus.FAILED);
                ErrorMgr.getInstance().insert(8001,
                        "Failed while playing<"+mCurrMediaInfo.FilePath+">" + what + "-" + extra, mCurrMediaInfo);
                return true;
            }
        });

        doPlay();
    }

    private void doPlay(){
        try {
            if(mCurrMediaInfo.EndAt > 0){
                mExpectedEndTime = mCurrMediaInfo.EndAt;
                // Example: Duration 60000 ms and EndAt 45000 ms from now gives mSeekTime 15000, so
                // playback starts 15 s in and finishes at EndAt.
                mSeekTime = mCurrMediaInfo.Duration - (mCurrMediaInfo.EndAt - NtpRoutine.getInstance().getStandardTime());
            } else {
                // Without an EndAt, playback is allowed to run for one Duration from now, and no
                // seek is made.
                mExpectedEndTime = mCurrMediaInfo.Duration + NtpRoutine.getInstance().getStandardTime();
                mSeekTime = -1;
            }
            if(mCurrMediaInfo.isOnLine()){
                progressBar.setVisibility(View.VISIBLE);
                loadRateView.setVisibility(View.VISIBLE);
                mVideoView.setVideoURI(Uri.parse(mCurrMediaInfo.getPlayableUri()));
            }else {
                mVideoView.setVideoPath(mCurrMediaInfo.getPlayableUri());
            }

            setVideoStyle(mCurrMediaInfo);
            mVideoView.start();
        } catch (Exception e){
            e.printStackTrace();
            ErrorMgr.getInstance().insert(8001,
                    "Failed while doPlay<"+mCurrMediaInfo.URL+">" + e.toString(),
                    mCurrMediaInfo);
            // A failed start does not retry the same item; after 3 s the handler ends it through
            // doEnd.
            getCmdHandler().sendEmptyMessageDelayed(MSG_WHAT_SWITCHTONEXT, 3000);
        }
    }

    /**
     * BaseActivity.cmdHandler call
     */
    @Override
    public void onReceiveCmd(Message msg) {
        super.onReceiveCmd(msg);
        try {
            if (msg.what == MSG_WHAT_SOURCE_CHANGED && msg.obj != null) {
                if(mVideoView == null){
                    mVideoView = (VideoView) this.findViewById(R.id.videoView);
                }
                // The old playback is stopped before mCurrMediaInfo is replaced, so doPlay
                // computes times and the source for the new item only.
                mVideoView.stopPlayback();
                mCurrMediaInfo = (MediaInfo) msg.obj;
                doPlay();

            } else if (msg.what == MSG_WHAT_SWITCHTONEXT) {
                doEnd();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorMgr.getInstance().insert(8001, "Failed while onReceiveCmd:" + e.toString());
        }
    }

    /**
     * The view is looked up again because onDestroy sets mVideoView to null.
     */
    public boolean isPlayerStopped(){
        if (mVideoView == null) {
            mVideoView = (VideoView) this.findViewById(R.id.videoView);
        }
        return !mVideoView.isPlaying();
    }

    /**
     * 获取当前播放视频或音频剩余时长，ms
     */
    public int getLeftTime(){
        if (mVideoView == null) {
            mVideoView = (VideoView) this.findViewById(R.id.videoView);
        }
        // Before preparation VideoView reports a duration of -1 and a position of 0, so the result
        // can be -1.
        return mVideoView.getDuration() - mVideoView.getCurrentPosition();
    }

    private void setVideoStyle(MediaInfo mediaInfo){
        if (mVideoView == null) {
            mVideoView = (VideoView) this.findViewById(R.id.videoView);
        }
        // A Stretch above 0 forces full-parent stretching, and -1 defers to the VideoStretch
        // config. Other values fall through to the top-align check.
        if(mediaInfo.Stretch > 0 || (mediaInfo.Stretch == -1 && ConfigGet.playback.VideoStretch())){
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mVideoView.setLayoutParams(lp);
        } else if(ConfigGet.playback.VideoTop()){
            // Top alignment is applied only when the requested orientation is portrait or reverse
            // portrait; landscape keeps the layout params from the XML.
            if(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                || getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
                //竖屏显示时top对齐
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // -1 is RelativeLayout.TRUE, which turns the rule on.
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
                mVideoView.setLayoutParams(lp);
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (getCmdHandler() != null) {
            // Drops a pending source swap, which would otherwise call doPlay on a view that is
            // released here.
            getCmdHandler().removeMessages(MSG_WHAT_SOURCE_CHANGED);
        }
        if (mVideoView != null) {
            mVideoView.stopPlayback();
            mVideoView = null;
        }
        super.onDestroy();
    }
}
