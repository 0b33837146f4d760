/*
 * Plays background music on a single lazily started looper thread, advancing through items by
 * posting messages to its own handler. Each next-item request picks media from the local playlist
 * or from a remote query and sends it as a media-ready message to PlayMedia.playMusic. It then
 * arms a watcher timer from the item's duration and remembers the item's interval. On completion
 * the thread either waits out that interval or moves straight on, and the watcher moves on when
 * BackgroundMusic reports no time left. Shared state is the static playlist, the waiting flag, the
 * last HTTP request time and the current interval.
 */
package com.selmedor.application;

import android.content.ContentValues;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.selmedor.bean.MediaInfo;
import com.selmedor.bean.NextInfo;
import com.selmedor.manager.errors.ErrorManager;
import com.selmedor.media.PlayMedia;
import com.selmedor.media.QueryMedia;
import com.selmedor.media.onHttpResponseListener;
import com.selmedor.music.BackgroundMusic;
import com.selmedor.playlist.AudioPlaylist;
import com.selmedor.util.Log;

public class MusicHandlerThread extends HandlerThread {
    private static final String NAME = "www.player.example/media/mp3mode";
    /**
     * volatile, together with the double-checked lock in getInstance, makes the first caller
     * create and start the single thread.
     */
    private static volatile MusicHandlerThread instance = null;

    private Handler mHandler = null;

    public static final int MUSIC_THREAD_PLAYITEM=2000;
    public static final int MUSIC_THREAD_START_PROCESS=2001;
    public static final int MUSIC_THREAD_STOP_PROCESS=2002;
    /**
     * These codes are private, so outside callers advance playback only through StartPlay,
     * PlayOnError and PlayOnCompleted.
     */
    private static final int MUSIC_THREAD_NEXT_ITEM=2003;
    private static final int MUSIC_THREAD_INTERVAL_WAITING=2004;
    public static final int MUSIC_THREAD_REFRESH_PLAYLIST =2005;
    public static final int MUSIC_THREAD_MEDIA_READY =2006;
    public static final int MUSIC_THREAD_PLAY_WATCHER=2007;

    private static AudioPlaylist mPlaylist=new AudioPlaylist();
    private static final BackgroundMusic mBackgroundMusic = BackgroundMusic.getInstance();
    /**
     * Set while an interval wait is pending. INTERVAL_WAITING moves on only if nothing has cleared
     * it in the meantime.
     */
    private static boolean bOnWaiting=false;
    private static final int MIN_ALLOWED_INTERVER=1000;
    /**
     * Remote next-item requests are spaced at least 2000 ms apart. http_moment holds the time the
     * last one was allowed.
     */
    private static final int MIN_HTTP_INTERVAL=2000;
    private static long http_moment=0;
    /**
     * Pause in milliseconds after the current item, taken from MediaInfo.Interval by
     * doSetDuration. A value of 0 means no pause.
     */
    private long mInterval=0;

    public static MusicHandlerThread getInstance() {
        if (MusicHandlerThread.instance == null) {
            synchronized (MusicHandlerThread.class) {
                if (MusicHandlerThread.instance == null) {
                    MusicHandlerThread.instance = new MusicHandlerThread();
                    instance.start();
                }
            }
        }
        return MusicHandlerThread.instance;
    }

    public MusicHandlerThread() {
        super(NAME);
    }

    @Override
    public synchronized void start() {
        // Thread.start throws when called twice, so a second call while the thread is alive is
        // ignored.
        if(!this.isAlive()) {
            super.start();
        }
    }

    public void StartPlay() {
        getHandler().sendEmptyMessage(MUSIC_THREAD_NEXT_ITEM);
    }

    public void PlayOnError() {
        getHandler().sendEmptyMessage(MUSIC_THREAD_NEXT_ITEM);
    }

    public void PlayOnCompleted() {
        // For example, mInterval 5000 sets the waiting flag and posts the next item after 5
        // seconds, while 1000 or less moves on at once. The watcher is cancelled so it cannot also
        // advance during the wait.
        if(mInterval>MIN_ALLOWED_INTERVER){ //>1000
            bOnWaiting=true;
            getHandler().removeMessages(MUSIC_THREAD_PLAY_WATCHER);
            getHandler().sendEmptyMessageDelayed(MUSIC_THREAD_INTERVAL_WAITING,mInterval);
        } else {
            getHandler().sendEmptyMessage(MUSIC_THREAD_NEXT_ITEM);
        }
    }

    public Handler getHandler() {
        try {
            // The handler is created once, on first use. If the thread has no looper yet, it is
            // started and error 4001 is recorded. getLooper blocks until the looper exists, but
            // only while the thread is alive.
            if (mHandler == null) {
                if (this.getLooper() == null) {
                    start();
                    ErrorManager.getInstance().insert(4001,"MusicHandlerThread:getHandler():this.getLooper()==null");
                    if (this.getLooper() == null) {
                        Log.i(">>>>>>>>>>>>>>>>>>>>>>>>>>>>","MusicHandlerThread:getHandler():this.getLooper()==null");
                    }
                }
                mHandler = new Handler(this.getLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            case MUSIC_THREAD_START_PROCESS:
                                removeMessages(MUSIC_THREAD_START_PROCESS);
                                removeMessages(MUSIC_THREAD_PLAY_WATCHER);
                                obtainMessage(MUSIC_THREAD_NEXT_ITEM).sendToTarget();
                                break;
                            case MUSIC_THREAD_STOP_PROCESS:
                                // Clears every queued message of the play cycle except
                                // REFRESH_PLAYLIST. It also resets the wait flag and interval, so
                                // a later completion moves on at once.
                                removeMessages(MUSIC_THREAD_START_PROCESS);
                                removeMessages(MUSIC_THREAD_PLAY_WATCHER);
                                removeMessages(MUSIC_THREAD_PLAYITEM);
                                removeMessages(MUSIC_THREAD_INTERVAL_WAITING);
                                removeMessages(MUSIC_THREAD_NEXT_ITEM);
                                removeMessages(MUSIC_THREAD_MEDIA_READY);
                                bOnWaiting =false;
                                mInterval=0;
                                mBackgroundMusic.stopBackgroundMusic();
                                break;
                            case MUSIC_THREAD_NEXT_ITEM:
                                // Removing queued next-item, wait and watcher messages keeps a
                                // single advance in flight, even when several triggers fired.
                                removeMessages(MUSIC_THREAD_INTERVAL_WAITING);
                                removeMessages(MUSIC_THREAD_NEXT_ITEM);
                                removeMessages(MUSIC_THREAD_PLAY_WATCHER);
                                bOnWaiting =false;
                                if(AppConfigs.getMusicMode()) { //music mode is on, or turn off background music
                                    handleNextCommand();
                                }else{
                                    mBackgroundMusic.stopBackgroundMusic();
                                }
                                break;
                            case MUSIC_THREAD_INTERVAL_WAITING:
                                removeMessages(MUSIC_THREAD_INTERVAL_WAITING);
                                // A next-item, play-item or stop message clears bOnWaiting, which
                                // turns a stale wait into a no-op.
                                if(bOnWaiting)
                                    obtainMessage(MUSIC_THREAD_NEXT_ITEM).sendToTarget();
                                break;
                            case MUSIC_THREAD_REFRESH_PLAYLIST:
                                mPlaylist.Refresh();
                                break;
                            case MUSIC_THREAD_PLAYITEM:
                                removeMessages(MUSIC_THREAD_INTERVAL_WAITING);
                                removeMessages(MUSIC_THREAD_PLAY_WATCHER);
                                removeMessages(MUSIC_THREAD_MEDIA_READY);
                                bOnWaiting=false;
                                // If isExisted() rejects the file, nothing is posted here, and any
                                // pending next-item message stays queued.
                                MediaInfo mp=(MediaInfo) msg.obj;
                                mp.populate();
                                if(mp.isExisted())
                                {
                                    removeMessages(MUSIC_THREAD_NEXT_ITEM);
                                    obtainMessage(MUSIC_THREAD_MEDIA_READY,mp).sendToTarget();
                                }
                                break;
                            case MUSIC_THREAD_MEDIA_READY:
                                removeMessages(MUSIC_THREAD_PLAY_WATCHER);
                                removeMessages(MUSIC_THREAD_MEDIA_READY);
                                MediaInfo mediaInfo=(MediaInfo)msg.obj;
                                // On failure a next item is queued. doSetDuration still arms the
                                // watcher, but the queued next item removes it when it runs.
                                if(!PlayMedia.playMusic(mediaInfo)){
                                    MusicHandlerThread.this.PlayOnError();
                                }
                                doSetDuration(mediaInfo);
                                break;
                            case MUSIC_THREAD_PLAY_WATCHER:
                                removeMessages(MUSIC_THREAD_PLAY_WATCHER);
                                doCheckPlayWatcher();
                                break;
                        }
                    }
                };
            }
        }catch (Exception ex){ex.printStackTrace();}
        return mHandler;
    }

    private void handleNextCommand() {
        // In local mode, a 30-second retry follows whenever no playable item is found.
        if(AppConfigs.getPlaylistOnLocal()) {
            if (!HandleLocalCommand()) {
                getHandler().sendEmptyMessageDelayed(MUSIC_THREAD_NEXT_ITEM, 30000L);
            }
        }else {
            QueryMedia.doQuery(1003, new ContentValues(), new onHttpResponseListener() {
                @Override
                public boolean onCheckFreq() {
                    // For example, a last request at 10000 ms and now at 11500 gives waiting 500,
                    // so the next item is retried in 500 ms and false is returned. Otherwise the
                    // current time is recorded and true is returned.
                    long waiting = http_moment+MIN_HTTP_INTERVAL-System.currentTimeMillis();
                    if (waiting > 0) {
                        getHandler().sendEmptyMessageDelayed(MUSIC_THREAD_NEXT_ITEM,waiting);
                        return false;
                    }else {
                        http_moment=System.currentTimeMillis();
                    }
                    return true;
                }

                @Override
                public void onSuccess(Object data) {
                    MediaInfo mp = new MediaInfo((NextInfo) data);
                    mp.populate();
                    // When the server reports NoMedia, the thread waits 30 seconds before asking
                    // again.
                    if (mp.NoMedia){
                        getHandler().sendEmptyMessageDelayed(MUSIC_THREAD_NEXT_ITEM, 30000L);
                    }else{
                        getHandler().obtainMessage(MUSIC_THREAD_MEDIA_READY, mp).sendToTarget();
                        Log.i("MusicThread(remote):onSuccess:", mp.MediaID+"<-->"+mp.MediaType+"<-->"+mp.FilePath+"<>"+mp.OnLine);
                    }
                }

                @Override
                public void onDataFailed() {
                    Log.i("AudioThread(remote):onDataFailed:", "");
                    // Data failures and connection failures both fall back to the local playlist.
                    MusicHandlerThread.this.doPlaylistOnLocal();
                }

                @Override
                public void onConnectFailed() {
                    Log.i("AudioThread(remote):onConnectFailed:", "");
                    MusicHandlerThread.this.doPlaylistOnLocal();
                }
            }, NextInfo.class);
        }
    }

    private void doPlaylistOnLocal(){
        // NextValidOne may return null. A null result or a missing file leads to a 30-second wait
        // before the next try.
        MediaInfo mp=MusicHandlerThread.mPlaylist.NextValidOne();
        if(mp!=null&&mp.isExisted()) {
            getHandler().obtainMessage(MUSIC_THREAD_MEDIA_READY, mp).sendToTarget();
            Log.i("MusicThread(local):onSuccess:",mp.MediaID+"<-->"+mp.MediaType+"<-->"+mp.FilePath+"<>"+mp.OnLine);
        }else{
            getHandler().sendEmptyMessageDelayed(MUSIC_THREAD_NEXT_ITEM, 30000L);
        }
    }

    private boolean HandleLocalCommand() {
        // An empty playlist returns false, which handleNextCommand turns into a 30-second retry.
        // Exceptions are recorded as error 4011 and also return false.
        if(MusicHandlerThread.mPlaylist.Total()<=0)
            return false;
        try{
            MediaInfo next=MusicHandlerThread.mPlaylist.NextValidOne();
            if(next.isExisted()){
                getHandler().obtainMessage(MUSIC_THREAD_MEDIA_READY,next).sendToTarget();
                return true;
            }
            return false;
        } catch(Exception ex) {
            ex.printStackTrace();
            ErrorManager.getInstance().insert(4011, ex.toString());
        }
        return false;
    }

    private void doSetDuration(MediaInfo mp) {
        // Reset first, so an item without a positive Interval does not inherit the previous item's
        // pause.
        this.mInterval=0;
        if(mp.Interval>0){
            this.mInterval=mp.Interval;
        }
        if(AppConfigs.getPlayWatcher()) {
            // MaxDuration takes priority over Duration, plus 500 ms of slack. Duration 180000 arms
            // the watcher at 180500 ms, and if neither is positive, no watcher is armed.
            if (mp.MaxDuration > 0) {
                getHandler().sendEmptyMessageDelayed(MUSIC_THREAD_PLAY_WATCHER, mp.MaxDuration + 500);
            } else if (mp.Duration > 0) {
                getHandler().sendEmptyMessageDelayed(MUSIC_THREAD_PLAY_WATCHER, mp.Duration + 500);
            }
        }
    }

    /*moves on to the next item once no playing time is left, otherwise checks again shortly after the expected end*/
    private void doCheckPlayWatcher() {
        try {
            Log.i(">>>>>>>>>>>>>>>>>>>>>>MusicThread", "doCheckPlayWatcher++");
            int leftTime = mBackgroundMusic.getLeftTime();
            Log.i(">>>>>>>>>>>>>>>>>>>>>>Audio:LeftTime:", "" + leftTime);
            if (leftTime <= 0) {
                getHandler().obtainMessage(MUSIC_THREAD_NEXT_ITEM).sendToTarget();
            } else {
                // For example, 3000 ms left means a recheck after 3200 ms. An exception stops the
                // checks, because nothing is rescheduled.
                getHandler().sendEmptyMessageDelayed(MUSIC_THREAD_PLAY_WATCHER,leftTime+200);
            }
        }catch(Exception ex){ex.printStackTrace();}
    }
}
