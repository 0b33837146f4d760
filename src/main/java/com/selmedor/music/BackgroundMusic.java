/*
 * Plays one background audio track at a time through a single static MediaPlayer and decides when
 * a finished track should start again. playBackgroundMusic turns a MediaInfo into either a
 * wall-clock end time or a play count, then startMusic loads a local file or http(s) URL and
 * prepares it, and onPrepared starts playback. Each onCompletion either rewinds to play again, or
 * stops and tells MusicHandlerThread the track is done. On failure the player is stopped or
 * released and PlayOnError is called; load and playback errors are also recorded as code 8002 in
 * ErrorManager.
 */
package com.selmedor.music;

import android.media.MediaPlayer;

import com.selmedor.application.MusicHandlerThread;
import com.selmedor.bean.MediaInfo;
import com.selmedor.manager.errors.ErrorManager;
import com.selmedor.util.Log;

import java.io.File;
import java.io.FileInputStream;

public final class BackgroundMusic
		implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

	private static volatile BackgroundMusic instance = null;

	/**
	 * Static and created lazily by startMusic. Null means nothing is loaded, and the methods check
	 * it before touching the player.
	 */
	private static MediaPlayer mMediaPlayer;
	
	/**
	 * Plays still owed when the track ends. onCompletion pre-decrements it, so 0 and 1 both mean a
	 * single play.
	 */
	private int mPlaytimes = 0;
	private long mInterval = 0;
	/**
	 * Wall-clock milliseconds until which a finished track is replayed; 0 disables the time
	 * window.
	 */
	private long mExpectedEndTime = 0;
	
	private String mCurrentPath = null;
	/**
	 * Set by onPrepared and cleared by stopBackgroundMusic. It tells playBackgroundMusic whether
	 * to stop the current track first.
	 */
	private boolean mIsPlaying = false;

	private static final String TAG = "audio_playing";
	
	private MediaInfo mMediaInfo;

	public static BackgroundMusic getInstance() {

		if (instance == null) {
			synchronized (BackgroundMusic.class) {
				if (instance == null) {
					instance = new BackgroundMusic();
				}
			}
		}

		return instance;
	}

	public void playBackgroundMusic(MediaInfo mediainfo)
	{
		mMediaInfo = mediainfo;
		
		if (mIsPlaying)
			stopBackgroundMusic();
		
		// MaxDuration (zero included) wins over Duration, which wins over Times; durations are
		// milliseconds. The window ends 5 s early: MaxDuration 60000 gives an end 55 s from now.
		// If none applies, both counters are reset.
		if(mMediaInfo.MaxDuration >= 0)
		{
			mPlaytimes = 0;
			mExpectedEndTime = System.currentTimeMillis() + mMediaInfo.MaxDuration - 5000;
		}
		else if(mMediaInfo.Duration > 0)
		{
			mPlaytimes = 0;
			mExpectedEndTime = System.currentTimeMillis() + mMediaInfo.Duration - 5000;
		}
		else if(mMediaInfo.Times > 0)
		{
			mExpectedEndTime = 0;
			mPlaytimes = mMediaInfo.Times;
		}
		else
		{
			mExpectedEndTime = 0;
			mPlaytimes = 0;
		}
			
		// Online items play from their URL and others from the local path; startMusic picks the
		// loading route from the prefix.
		if (mMediaInfo.OnLine)
		{
			startMusic(mMediaInfo.URL);
		}
		else
		{
			startMusic(mMediaInfo.FilePath);
		}
	}
	
	/**
	 * Plays with a fixed count and no time window. With times 3 the track plays three times, 0 and
	 * 1 both play once, and a negative value stops playback instead.
	 */
	public void playBackgroundMusic_bytimes(String path, int times)
	{
		if(times < 0)
		{
			stopBackgroundMusic();
			return;
		}
			
		mExpectedEndTime = 0;
		mPlaytimes = times;
		startMusic(path);
	}
	
	/**
	 * Reuses the existing player after stop and reset, which return it to the idle state that
	 * setDataSource needs; otherwise it creates the player and wires the listeners. prepare is
	 * synchronous, so this blocks until the source is ready or fails, and start is left to
	 * onPrepared. Returns false after any exception.
	 */
	public boolean startMusic(String path) 
	{
		try 
		{
			mCurrentPath = path;
			if(mMediaPlayer == null)
			{
				mMediaPlayer = new MediaPlayer();
				mMediaPlayer.setOnPreparedListener(this);
				mMediaPlayer.setOnCompletionListener(this);
				mMediaPlayer.setOnErrorListener(this);
			}
			else
			{
				mMediaPlayer.stop();
				mMediaPlayer.reset();
			}
			
	        if(mCurrentPath.startsWith("http://") || mCurrentPath.startsWith("https://")) 
	        {
	        	mMediaPlayer.setDataSource(mCurrentPath);
	        	mMediaPlayer.prepare();
	        } 
	        else
	        {       	
	        	if (mCurrentPath.startsWith("file://"))
	        		mCurrentPath = mCurrentPath.substring("file://".length());
	        	
	        	File file = new File(mCurrentPath);
	            FileInputStream is = new FileInputStream(file);
	            // The stream is closed in finally once prepare returns, whether preparation
	            // succeeded or threw.
	            try
	            {
	            	mMediaPlayer.setDataSource(is.getFD());
	            	mMediaPlayer.prepare();
	            }
	            finally
	            {
        		is.close();
	            }
	        }

			return true;
		} 
		catch (Exception e) 
		{
			// Leaving the field null makes the next startMusic build a fresh player instead of
			// reusing a broken one.
			if(mMediaPlayer != null)
			{
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
			
			Log.e(TAG, "error: " + e.getMessage());
			ErrorManager.getInstance().insert(8002, "Failed to play<" + mCurrentPath + "> " + e.toString());
			MusicHandlerThread.getInstance().PlayOnError();
			
			return false;
		}
	}

	/**
	 * Releases the player entirely, so the next startMusic creates a new one. With no player,
	 * nothing changes, including mIsPlaying.
	 */
	public void stopBackgroundMusic() 
	{
		if (mMediaPlayer != null) 
		{
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
			mPlaytimes = 1;
			mIsPlaying = false;
		}
	}

	public void pauseBackgroundMusic() 
	{
		if (mMediaPlayer != null && mMediaPlayer.isPlaying())
			mMediaPlayer.pause();
	}

	public void resumeBackgroundMusic() 
	{
		if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) 
			mMediaPlayer.start();
	}

	
	/**
	 * A stopped player must be prepared again before it can start, hence stop, prepare, seek to 0
	 * and start. If that fails, the track is dropped and reported through PlayOnError.
	 */
	public void rewindBackgroundMusic() 
	{
		if (mMediaPlayer != null) 
		{
			mMediaPlayer.stop();
			try 
			{
				mMediaPlayer.prepare();
				mMediaPlayer.seekTo(0);
				mMediaPlayer.start();
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				stopBackgroundMusic();
				MusicHandlerThread.getInstance().PlayOnError();
			}
		}
	}

	public boolean isBackgroundMusicPlaying() 
	{
		return mMediaPlayer != null ? mMediaPlayer.isPlaying() : false;
	}

	/**
	 * Unlike stopBackgroundMusic, this releases without stop and leaves mIsPlaying and the
	 * counters untouched.
	 */
	public void end() 
	{
		if (mMediaPlayer != null) 
		{
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}
      
	/**
	 * Milliseconds left in the track: duration 180000 at position 60000 gives 120000. Returns 0
	 * when nothing is loaded.
	 */
	public int getLeftTime() 
	{
		return mMediaPlayer != null ? (mMediaPlayer.getDuration() - mMediaPlayer.getCurrentPosition()) : 0;
	}
   
    @Override  
	public void onPrepared(MediaPlayer mp) 
	{
    	mp.start();	
    	mIsPlaying = true;
	}
  
    @Override  
    public void onCompletion(MediaPlayer mp) 
    {
    	try
    	{
	        // The time window wins, and the count is used only once the window has passed. With
	        // Times 3 the first two completions leave 2 and then 1 and rewind, and the third
	        // reaches 0 and stops. In window mode mPlaytimes is 0, so the first completion after
	        // the end time goes to -1 and stops.
	        if(mExpectedEndTime > System.currentTimeMillis())
				rewindBackgroundMusic();
			else if(--mPlaytimes > 0)
				rewindBackgroundMusic();
			else
			{
				stopBackgroundMusic();
				MusicHandlerThread.getInstance().PlayOnCompleted();
			}
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }  
  
    // 缓冲更新  
    @Override  
    public void onBufferingUpdate(MediaPlayer mp, int percent) 
    {
    }
    
    /**
     * Returning true marks the error as handled, so MediaPlayer does not also call onCompletion.
     */
    @Override  
    public boolean onError(MediaPlayer mp, int what, int extra) 
    {
		Log.e(TAG, "onError");
        stopBackgroundMusic();
        
        ErrorManager.getInstance().insert(8002, "Failed while playing<" + mCurrentPath + ">(" + what + "-" + extra + ")");
        MusicHandlerThread.getInstance().PlayOnError();
 
        return true;  
    }  
	
}
