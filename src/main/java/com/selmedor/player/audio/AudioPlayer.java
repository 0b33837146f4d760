/*
 * Plays one audio source at a time through a single static MediaPlayer owned by a lazily created
 * singleton. playAudio and playAudio_bytimes set a repeat rule and call startAudio, which loads a
 * URL or local file and prepares it; onPrepared then seeks and starts, and onCompletion decides
 * whether to rewind, stop, or report back to AudioHandlerThread. There are three repeat rules:
 * synchronised playback that seeks so the clip ends at a given standard time, a fixed play count,
 * and looping until an expected end time. Failures release the player, record error 8002 and call
 * PlayOnError.
 */
package com.selmedor.player.audio;

import android.media.MediaPlayer;

import com.selmedor.application.handler.AudioHandlerThread;
import com.selmedor.bean.media.MediaInfo;
import com.selmedor.middle.error.ErrorMgr;
import com.selmedor.middle.log.Log;
import com.selmedor.service.ntp.NtpRoutine;
import com.selmedor.storage.db.FileManager;
import com.selmedor.storage.db.PlayedStatus;

import java.io.File;
import java.io.FileInputStream;

/*
方法说明：
stopAudio()：停止当前播放
playAudio_bytimes(String filePath,int times) ：播放filePath
resumeAudio() : 继续暂停的音频
rewindAudio(): 重唱
 */
public final class AudioPlayer implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener,
                                            MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener{
    private final String TAG = this.getClass().getSimpleName ();
    /**
     * Shared by every caller and null whenever nothing is loaded, because stopAudio, end and each
     * failure path release it and clear this field.
     */
    static private MediaPlayer mMediaPlayer;
    /**
     * Remaining plays for the count rule; onCompletion rewinds and decrements while it is above 1,
     * and stopAudio sets it to 1 so no later completion rewinds.
     */
    private int mPlayTimes = 0;
    private String mCurrentPath = null;
    private boolean  mIsPlaying=false;
    /**
     * Offset in milliseconds that onPrepared seeks to for synchronised media; -1 means no seek.
     */
    private long  mSeekTime =-1;
    private MediaInfo mCurrMediaInfo;
    /**
     * Wall-clock time in milliseconds until which onCompletion keeps rewinding, with 0 turning
     * that rule off; for synchronised media it holds EndAt, which onCompletion reads from the
     * media info instead.
     */
    private long mExpectedEndTime = 0;


    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private volatile static AudioPlayer instance = null;

    public static AudioPlayer getInstance() {
        if (instance == null) {
            synchronized (AudioPlayer.class) {
                if (instance == null) {
                    instance = new AudioPlayer();
                }
            }
        }

        return instance;
    }



    public void playAudio(MediaInfo mediaInfo) {
        mCurrMediaInfo = mediaInfo ;
        // A current clip is released first; stopAudio sets the count to 1, which the reset just
        // below overwrites.
        if (mIsPlaying) {
            stopAudio();
        }

        mPlayTimes =0;
        if (mCurrMediaInfo.OnSync) {
            mExpectedEndTime =mCurrMediaInfo.EndAt;
            // Seek so the clip ends at EndAt: Duration 60000 with EndAt 45000 ms after the current
            // standard time gives a seek of 15000 ms.
            mSeekTime =mCurrMediaInfo.Duration -(mCurrMediaInfo.EndAt -NtpRoutine.getInstance().getStandardTime());
        }else {
            if (mediaInfo.Times>0) {
                mPlayTimes =mediaInfo.Times ;
                mSeekTime = -1;
                mExpectedEndTime = 0;
            }else{
                mSeekTime = -1;
                // Loop until 5 s before now plus Duration: with Duration 60000 and a 20 s clip,
                // completions at 20 s and 40 s rewind and the one at 60 s stops.
                mExpectedEndTime =System.currentTimeMillis()+ mCurrMediaInfo.Duration -5000;
            }
        }
        if (mediaInfo.OnLine) {
            startAudio(mCurrMediaInfo.URL);
        }else{
            startAudio(mCurrMediaInfo.FilePath);
        }
    }

    public void playAudio_bytimes(String filePath, int times) {
        // A negative count only stops playback.
        if (times <0) {
            stopAudio();
            return;
        }
        mExpectedEndTime =0;
        // With no media info, onCompletion takes the count branch: times 3 plays three times (3,
        // 2, 1, then stop), while 0 or 1 plays once; the 0 end time keeps the time rule from
        // looping.
        mCurrMediaInfo = null;
        mPlayTimes=times ;
        startAudio(filePath);
    }

    public boolean startAudio(String filePath) {
        try {
            this.mCurrentPath = filePath;
            // A new player gets this object as its listener; an existing one is stopped and reset
            // to the idle state that setDataSource requires.
            if (mMediaPlayer == null) {
                mMediaPlayer = new  MediaPlayer();

                mMediaPlayer.setOnPreparedListener(this);
                mMediaPlayer.setOnCompletionListener(this);
                mMediaPlayer.setOnErrorListener(this);
            } else {
                mMediaPlayer.stop();
                mMediaPlayer.reset();
            }

            //网络文件直接设定路径，本地文件去掉“file://"
            if (mCurrentPath.startsWith("http://")||mCurrentPath.startsWith("https://")){

                mMediaPlayer.setDataSource(mCurrentPath);
                // Prepares synchronously; starting playback is left to onPrepared.
                mMediaPlayer.prepare();
            } else {
                if (this.mCurrentPath.startsWith("file://")) {
                    this.mCurrentPath= this.mCurrentPath.substring(7);
                }

                File file=new File(this.mCurrentPath);
                FileInputStream fileInputStream = new FileInputStream(file);

                try {
                    // Loads through the stream's file descriptor; the stream is closed only after
                    // prepare has finished.
                    mMediaPlayer.setDataSource(fileInputStream.getFD());
                    mMediaPlayer.prepare();
                } finally {
                    fileInputStream.close();
                }
            }

        }catch (Exception e){
            // Any failure, including a missing file, discards the player so the next start builds
            // a new one, then reports error 8002 and calls PlayOnError.
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
            Log.e(TAG, "error: "+e.getMessage());
            ErrorMgr.getInstance( ).insert( 8002, "Failed to play<" + mCurrentPath + "> "+e.toString());
            AudioHandlerThread.getInstance().PlayOnError();
            return false;
        }
        return true;
    }

    public void stopAudio() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null ;
            mPlayTimes =1;
            mIsPlaying=false;
        }
    }

    public void pauseAudio() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying() == true) {
            mMediaPlayer.pause();
        }
    }

    public void resumeAudio() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying() == false) {
            mMediaPlayer.start();
        }
    }

    public void rewindAudio() {
        if (mMediaPlayer != null) {
            // A stopped player has to be prepared again before it can start; playback then
            // restarts from 0.
            mMediaPlayer.stop();
            try {
                mMediaPlayer.prepare();
                mMediaPlayer.seekTo(0);
                mMediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
                // On failure the player is discarded and PlayOnError called, as after a failed
                // start, but no ErrorMgr entry is written.
                mMediaPlayer.release();
                mMediaPlayer = null;
                mIsPlaying = false;
                AudioHandlerThread.getInstance().PlayOnError();
            }
        }
    }

    public boolean isAudioPlaying() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.isPlaying();
        }
        return false;
    }

    public void end() {
        if( mMediaPlayer != null ) {
            mMediaPlayer.release();
            mMediaPlayer = null;
            mIsPlaying = false;
        }
    }

    public int getLeftTime(){

        if (mMediaPlayer != null) {
            // Milliseconds left in the loaded clip, or 0 when there is no player.
            return mMediaPlayer.getDuration()-mMediaPlayer.getCurrentPosition();
        }else
            return 0;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    @Override
    public void onPrepared(MediaPlayer mp) {

        if (mCurrMediaInfo != null && mCurrMediaInfo.OnSync) {
            // Only synchronised media seeks, and only to an offset above 10 ms that lies inside
            // the clip; otherwise playback starts from the beginning.
            if (mSeekTime > 10 && mSeekTime < mp.getDuration()) {
                Log.i(TAG, "mSeekTime:" + mSeekTime + " Duration:" + mp.getDuration());
                mp.seekTo((int) mSeekTime);
            }
        }
        if(!mp.isPlaying()) {
            mp.start();
        }
        // playAudio reads this flag to decide whether to stop a previous clip.
        mIsPlaying=true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        try {
            if (mCurrMediaInfo != null) {
                // Each completion marks the file WELL, including a completion that is followed by
                // a rewind.
                FileManager.getInstance().setFilePlayedStatus(mCurrMediaInfo.FileID, PlayedStatus.WELL);
            }
            if (mCurrMediaInfo != null && mCurrMediaInfo.OnSync) {
                if (mCurrMediaInfo.EndAt > 0) {
                    long delay = mCurrMediaInfo.EndAt - NtpRoutine.getInstance().getStandardTime();
                    Log.i(TAG, "onCompletion(" + mCurrMediaInfo.MediaID + "):delay: " + delay);
                    // A delay above 50 ms before EndAt is passed on, so EndAt 3000 ms ahead gives
                    // 3000; a smaller or negative delay passes -1.
                    if (delay > 50) {
                        stopAudio();
                        AudioHandlerThread.getInstance().PlayOnCompleted((int) delay);
                    } else {
                        stopAudio();
                        AudioHandlerThread.getInstance().PlayOnCompleted(-1);
                    }
                } else {
                    stopAudio();
                    AudioHandlerThread.getInstance().PlayOnCompleted(-1);
                }

            } else {

               // The count rule is checked before the end time; when neither applies, playback
               // stops and completion is reported with -1.
               if (mPlayTimes > 1) {
                   mPlayTimes--;
                   rewindAudio();
               } else if (System.currentTimeMillis() < mExpectedEndTime) {
                   rewindAudio();
               }else{
                   stopAudio();
                   AudioHandlerThread.getInstance().PlayOnCompleted(-1);
               }
            }

        }catch (Exception e){
            // Exceptions here are only printed, so no completion is reported after one.
            e.printStackTrace();
        }

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e(TAG, "onError");
        stopAudio();
        AudioHandlerThread.getInstance().PlayOnError();
        if (mCurrMediaInfo != null) {
            // The file is marked WELL even after an error.
            FileManager.getInstance().setFilePlayedStatus(mCurrMediaInfo.FileID, PlayedStatus.WELL);
        }

        ErrorMgr.getInstance( ).insert(8002,"Failed while playing<" + mCurrentPath + ">(" + what+"-"+extra+")");

        // Returning true tells MediaPlayer the error was handled, so it does not also call
        // onCompletion.
        return true;
    }


}
