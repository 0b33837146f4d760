/*
 * Plays background music one item after another on its own looper, with every request arriving as
 * a message on the handler from getHandler. MP3MODE_THREAD_NEXT_ITEM asks queryMedia for the next
 * item, from the server or else the local playlist. handleCommand plays that item and arms a Timer
 * that forces a skip if completion never arrives. PlayOnCompleted either moves on at once or waits
 * mInterval first, and bOnWaiting lets a later play or stop message cancel that wait. When mp3
 * mode is off in AppConfigs, NEXT_ITEM stops the music instead.
 */
package com.selmedor.application;

import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.selmedor.bean.MediaInfo;
import com.selmedor.constants.MediaConstant;
import com.selmedor.media.MediaUtil;
import com.selmedor.media.PlayMedia;
import com.selmedor.media.QueryMedia;
import com.selmedor.music.BackgroundMusic;
import com.selmedor.util.ErrorUtil;
import com.selmedor.util.Helpers;
import com.selmedor.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class Mp3HandlerThread extends HandlerThread {
    private static final String NAME = "www.vendor.example/miandm/mp3mode";
    public static final  int MP3MODE_THREAD_PLAYITEM = 2000;
    public static final int MP3MODE_THREAD_START_PROCESS = 2001;
    public static final int MP3MODE_THREAD_STOP_PROCESS = 2002;
    private static final int MP3MODE_THREAD_NEXT_ITEM = 2003;
    private static final int MP3MODE_THREAD_INTERVAL_WAITING = 2004;//Message Type

    /**
     * Static, so the waiting state is shared by every instance; PLAYITEM, STOP_PROCESS and
     * NEXT_ITEM clear it, so a pending INTERVAL_WAITING then does nothing.
     */
    private static boolean bOnWaiting = false; //the music is onwaiting?
    /**
     * In milliseconds; e.g. an interval of 1000 moves on at once, while 1500 waits 1.5 s.
     */
    private static final int MIN_ALLOWED_INTERVER = 1000;//if interval <= this, then never wait

    /**
     * Timeout for the item now playing; it is replaced for each item and cancelled at the start of
     * every message.
     */
    private Timer timer = null;
    private Handler mHandler = null;
    private MediaInfo mediaInfo;
    /**
     * Pause in milliseconds after an item completes; handleCommand takes it from the item's
     * Interval and STOP_PROCESS resets it.
     */
    private long mInterval = 0L;

    public Mp3HandlerThread() {
        super(NAME);
    }

    @Override
    public synchronized void start() {
        // The guard makes repeated starts harmless instead of throwing
        // IllegalThreadStateException.
        if (!isAlive()) {
            super.start();
        }
    }

    public void StartPlay(){
        getHandler().sendEmptyMessage(MP3MODE_THREAD_NEXT_ITEM);
    }
    /**
     * Errors and the timeout task both move straight to the next item without any interval.
     */
    public void PlayOnError(){
        getHandler().sendEmptyMessage(MP3MODE_THREAD_NEXT_ITEM);
    }
    public void PlayOnCompleted(){
        // E.g. mInterval 5000 cancels the timeout, marks waiting and posts INTERVAL_WAITING in 5
        // s, which then posts NEXT_ITEM only if nothing has reset bOnWaiting meanwhile.
        if(mInterval > MIN_ALLOWED_INTERVER) {
            cancelTimer();
            bOnWaiting = true;
            getHandler().sendEmptyMessageDelayed(MP3MODE_THREAD_INTERVAL_WAITING, mInterval);
        }else{
            getHandler().sendEmptyMessage(MP3MODE_THREAD_NEXT_ITEM);
        }
    }

    public Handler getHandler() {
        try {
            if (mHandler == null) {
                // A null looper means the thread was not started yet; starting it lets getLooper
                // block until the looper exists. An exception here is printed and can leave the
                // returned handler null.
                if (this.getLooper() == null) {
                    this.start();
                    ErrorUtil.insertOneErrorInfo(4001, "Mp3HandlerThread:getHandler():this.getLooper()==null");
                }
                mHandler = new Handler(this.getLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        // Every message cancels the running timeout first, because each one either
                        // starts a new item, stops, or moves on.
                        cancelTimer();// if not null,to cancel it
                        switch (msg.what) {
                            case MP3MODE_THREAD_PLAYITEM:
                                // An explicit item overrides any pending skip or interval wait.
                                removeMessages(MP3MODE_THREAD_INTERVAL_WAITING);
                                removeMessages(MP3MODE_THREAD_NEXT_ITEM);
                                bOnWaiting = false;
                                handleCommand((MediaInfo) msg.obj);
                                break;
                            case MP3MODE_THREAD_START_PROCESS:
                                removeMessages(MP3MODE_THREAD_START_PROCESS);
                                // START_PROCESS only turns into a single NEXT_ITEM.
                                mHandler.obtainMessage(MP3MODE_THREAD_NEXT_ITEM).sendToTarget();
                                break;
                            case MP3MODE_THREAD_INTERVAL_WAITING:
                                removeMessages(MP3MODE_THREAD_INTERVAL_WAITING);
                                if (bOnWaiting) {
                                    obtainMessage(MP3MODE_THREAD_NEXT_ITEM).sendToTarget();
                                }
                                break;
                            case MP3MODE_THREAD_STOP_PROCESS:
                                removeMessages(MP3MODE_THREAD_NEXT_ITEM);
                                bOnWaiting = false;
                                mInterval = 0;
                                BackgroundMusic.getInstance(MyApplication.getContext()).stopBackgroundMusic();
                                break;
                            case MP3MODE_THREAD_NEXT_ITEM:
                                removeMessages(MP3MODE_THREAD_INTERVAL_WAITING);
                                removeMessages(MP3MODE_THREAD_NEXT_ITEM);
                                bOnWaiting = false;
                                // The mode is checked on every advance, so turning mp3 mode off
                                // takes effect at the next item boundary.
                                if (AppConfigs.getMp3Mode()) {
                                    handleCommand(queryMedia(MediaConstant.QUERYMEDIA_DIRECTION.next));
                                } else {
                                    BackgroundMusic.getInstance(MyApplication.getContext()).stopBackgroundMusic();
                                }
                                break;
                        }
                    }
                };
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return mHandler;
    }

    /**
     * Counts the rows returned by the audio list count URI; a null cursor counts as 0.
     */
    private int getPlaylistCount(){
        int n = 0;
        Uri uri= Uri.parse("content://com.selmedor.datacenter.data/audiolist/count");
        Cursor cursorMedia = MyApplication.getInstance().getContentResolver().query(uri, new String[]{}, null, null, null);
        if(cursorMedia != null){
            n = cursorMedia.getCount();
        }
        Helpers.CursorClose(cursorMedia);
        return n;
    }

    private MediaInfo queryMedia(MediaConstant.QUERYMEDIA_DIRECTION direction){
        MediaInfo mediaInfo = QueryMedia.QueryMusicFromFireball();
        mediaInfo.populate();

        // Falls back to the local playlist only when the server result is empty and reports no
        // media. With an empty local playlist, the empty server result is returned and
        // handleCommand schedules a retry.
        if(mediaInfo.isEmpty() && mediaInfo.MediaCount <= 0) {
            //if error or media count is 0, play the current playlist until get right mpt3mode config.
            int n = getPlaylistCount();
            Log.i("@@@@@@", "wrong audio: " + mediaInfo.MediaCount
                    + " " +String.valueOf(mediaInfo.isValid() + " " + n));
            if(n > 0){
                String queryUrl = "content://com.selmedor.datacenter.data/audiolist/nextitem";
                if(direction == MediaConstant.QUERYMEDIA_DIRECTION.previous){
                    queryUrl = "content://com.selmedor.datacenter.data/audiolist/previousitem";
                }
                Uri uri= Uri.parse(queryUrl);
                Cursor cursorMedia = MyApplication.getContext().getContentResolver()
                        .query(uri, new String[]{"MediaID", "MediaType", "FilePath",
                                "Duration", "URL"}, null, null, null);
                if(cursorMedia != null)
                    mediaInfo = MediaUtil.getMediaInfos(cursorMedia);
                Helpers.CursorClose(cursorMedia);
            }
        }
        return mediaInfo;
    }

    private void handleCommand(MediaInfo mediaInfo){
        if(mediaInfo.isEmpty()){
            //nothing to play: retry later, waiting longer when there is no playlist or no media
            if(mediaInfo.ErrCode == -2)
                getHandler().sendEmptyMessageDelayed(MP3MODE_THREAD_NEXT_ITEM,60000);
            else if(mediaInfo.MediaCount <= 0)
                getHandler().sendEmptyMessageDelayed(MP3MODE_THREAD_NEXT_ITEM,30000);
            else
                getHandler().sendEmptyMessageDelayed(MP3MODE_THREAD_NEXT_ITEM,10000);
            return;
        }

        // A false result from playMusic counts as an error and moves straight on.
        if(PlayMedia.playMusic(mediaInfo)) {
            // wait while playing over then play next
            mInterval = 0;
            if (mediaInfo.Interval > 0) {
                mInterval = mediaInfo.Interval;
            }
            // Timeout in ms: MaxDuration wins, otherwise three times Duration, e.g. Duration 20000
            // gives 60000; with neither set, no task is scheduled and only completion or an error
            // advances.
            int timeout = 0;
            if (mediaInfo.MaxDuration > 0) {
                timeout = mediaInfo.MaxDuration;
            } else if (mediaInfo.Duration > 0) {
                timeout = mediaInfo.Duration * 3;
            }

            if (timer != null) {
                timer.cancel();
                timer.purge();
            }
            // A fresh Timer is created even when no task gets scheduled, so cancelTimer has the
            // current one to stop.
            timer = new Timer();
            if (timeout > 0) {
                // skip to the next item if playback has not completed in time
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        // Runs on the Timer's thread; PlayOnError only posts a message, so the
                        // skip itself happens on this looper.
                        PlayOnError();
                    }
                };
                timer.schedule(task, timeout);//specified time to run.
            }
        }else{
            PlayOnError();
        }
    }

    /**
     * Called on every message and from PlayOnCompleted; the stopped Timer is dropped so the next
     * item gets a new one.
     */
    private void cancelTimer(){
        if(timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }
}
