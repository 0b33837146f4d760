/*
 * Drives audio playback on its own looper thread: the public methods and the EventBus subscribers
 * post message codes to one lazily built Handler, and handleMessage turns each code into one step
 * of the play cycle. A step takes the next item either from the local AudioPlaylist or from a
 * remote next-audio query, which falls back to the local list when the query fails. It then posts
 * the item as MEDIA_READY, starts the player and can arm a play watcher timed from the item's
 * duration. Most steps first clear pending timers (interval wait, watcher, switch-next) so that a
 * stale delayed message cannot advance playback a second time. The static bOnWaiting flag marks a
 * post-track interval that is still armed.
 */
package com.selmedor.application.handler;

import android.content.ContentValues;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.selmedor.application.config.ConfigGet;
import com.selmedor.application.runtime.status.StatusGet;
import com.selmedor.application.runtime.status.StatusSet;
import com.selmedor.bean.config.CfgChangedEnum;
import com.selmedor.bean.event.MediaEvent;
import com.selmedor.bean.media.MediaInfo;
import com.selmedor.bean.media.NextInfo;
import com.selmedor.communicate.bean.CfgChangedSet;
import com.selmedor.communicate.bean.common.PlayItemInfo;
import com.selmedor.communicate.bean.common.SimpleValueInfo;
import com.selmedor.middle.constant.ActionConst;
import com.selmedor.middle.constant.Constants;
import com.selmedor.middle.error.ErrorMgr;
import com.selmedor.middle.http.onHttpResponseListener;
import com.selmedor.middle.log.Log;
import com.selmedor.player.audio.AudioPlayer;
import com.selmedor.player.http.QueryMedia;
import com.selmedor.player.playlist.AudioPlaylist;
import com.selmedor.util.Helpers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AudioHandlerThread extends HandlerThread {
    /**
     * Message codes read by the handler built in getHandler; only START_PROCESS and STOP_PROCESS
     * are public, so outside code can post those two directly.
     */
    private static final int AUDIO_THREAD_PLAY_ITEM  = 2000;

    public static final int AUDIO_THREAD_START_PROCESS  = 2001;
    public static final int AUDIO_THREAD_STOP_PROCESS   = 2002;
    private static final int AUDIO_THREAD_NEXT_ITEM     = 2003;
    private static final int AUDIO_THREAD_INTERVAL_WAITING = 2004;
    private static final int AUDIO_THREAD_REFRESH_PLAYLIST = 2005;
    private static final int AUDIO_THREAD_MEDIA_READY   = 2006;
    private static final int AUDIO_THREAD_PLAY_WATCHER  = 2007;
    private static final int AUDIO_THREAD_PREVIOUS_ITEM = 2008;
    private static final int AUDIO_THREAD_SWITCH_NEXT   = 2009;
    /**
     * Used two ways: PlayOnCompleted waits only when the configured interval is above it, and
     * handleLocalCommand uses it as the shortest retry delay in sync mode.
     */
    private static final int MIN_ALLOWED_INTERVAL = 1000;
    private static final String TAG = AudioHandlerThread.class.getSimpleName();
    private final static AudioPlayer mAudioPlayer = AudioPlayer.getInstance();

    private AudioPlaylist mPlaylist;
    private Handler mHandler = null;
    /**
     * volatile lets the double-checked lock in getInstance hand other threads a fully built
     * instance.
     */
    private volatile static AudioHandlerThread mInstance = null;

    /**
     * Registering here means the subscriber methods get events as soon as an instance exists; the
     * thread itself is started by getInstance or getHandler.
     */
    public AudioHandlerThread(){
        super(TAG);
        mPlaylist = new AudioPlaylist();
        EventBus.getDefault().register(this);
    }

    public static AudioHandlerThread getInstance() {
        if (mInstance == null) {
            synchronized (AudioHandlerThread.class) {
                if (mInstance == null) {
                    mInstance = new AudioHandlerThread();
                    mInstance.start();
                }
            }
        }
        return mInstance;
    }

    @Override
    public synchronized void start() {
        if(!isAlive()){
            super.start();
        }
    }

    public void StartProcess(){
        getHandler().sendEmptyMessage(AUDIO_THREAD_START_PROCESS);
    }

    public void StopProcess(){
        getHandler().sendEmptyMessage(AUDIO_THREAD_STOP_PROCESS);
    }

    public void StartPlay(){
        getHandler().sendEmptyMessage(AUDIO_THREAD_NEXT_ITEM);
    }

    /**
     * A failed item is not retried; the cycle simply moves on through NEXT_ITEM.
     */
    public void PlayOnError(){
        getHandler().sendEmptyMessage(AUDIO_THREAD_NEXT_ITEM);
    }

    /**
     * The branches are checked in order: audio disabled means stop; a sync playlist with a
     * positive delay goes to the next item after that delay; a configured interval above 1000 ms
     * arms the interval wait; anything else advances at once. For example, with a non-sync list
     * and an interval of 3000, INTERVAL_WAITING fires after 3000 ms. An interval of exactly 1000
     * advances at once. Callers pass -1 to skip the sync branch.
     */
    public void PlayOnCompleted(int delay){
        if(!ConfigGet.audio.Enable()){
            getHandler().sendEmptyMessage(AUDIO_THREAD_STOP_PROCESS);
            return;
        }

        // The track has ended, so its watcher must not cut the gap short.
        getHandler().removeMessages(AUDIO_THREAD_PLAY_WATCHER);
        if(mPlaylist.isSync() && delay>0){
            getHandler().sendEmptyMessageDelayed(AUDIO_THREAD_NEXT_ITEM, delay);
        } else if(ConfigGet.audio.IntervalTime() > MIN_ALLOWED_INTERVAL) {
            // The flag is set before the delayed message is posted, and any NEXT, PREVIOUS,
            // SWITCH, STOP or PLAY_ITEM step clears it, so a wait that another command cancels
            // does nothing when its message arrives.
            bOnWaiting = true;
            getHandler().sendEmptyMessageDelayed(AUDIO_THREAD_INTERVAL_WAITING, ConfigGet.audio.IntervalTime());
        }
        else {
            getHandler().sendEmptyMessage(AUDIO_THREAD_NEXT_ITEM);//still has media needs to play
        }
    }

    /***********************************Handler****************************************/
    public Handler getHandler(){
        // HandlerThread.getLooper blocks until the looper is ready and returns null only when the
        // thread is not alive, so the thread is started before the looper is read. The error entry
        // is recorded whenever that path is taken.
        try {
            if (mHandler == null) {
                if (this.getLooper()==null){
                    start();
                    ErrorMgr.getInstance().insert(4001, "AudioHandlerThread:getHandler():this.getLooper()==null");
                    if (this.getLooper() == null) {
                        Log.i(TAG, "AudioHandlerThread:getHandler():this.getLooper()==null");
                    }
                }
                // The handler is bound to this thread's looper, so every case below runs one at a
                // time on the audio thread. If building it throws, the trace is printed and
                // whatever mHandler holds is returned.
                mHandler = new Handler(this.getLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        Log.i(TAG, "handleMessage(): " + msg.what);
                        switch (msg.what) {
                            // Reloads the playlist before asking for an item, so the first pick
                            // sees the current list.
                            case AUDIO_THREAD_START_PROCESS:
                                removeMessages(AUDIO_THREAD_START_PROCESS);
                                removeMessages(AUDIO_THREAD_PLAY_WATCHER);

                                mPlaylist.Refresh();
                                obtainMessage(AUDIO_THREAD_NEXT_ITEM).sendToTarget();
                                break;

                            // Clears any pending interval, duplicate next or watcher so that one
                            // stale timer cannot advance twice. When audio is disabled nothing is
                            // fetched, and unlike SWITCH_NEXT the player is not stopped here.
                            case AUDIO_THREAD_NEXT_ITEM:
                                removeMessages(AUDIO_THREAD_INTERVAL_WAITING);
                                removeMessages(AUDIO_THREAD_NEXT_ITEM);
                                removeMessages(AUDIO_THREAD_PLAY_WATCHER);

                                bOnWaiting = false;
                                if(ConfigGet.audio.Enable()){
                                    handleNextCommand();
                                }
                                break;

                            // Drops the queued start, next, switch, watcher, interval, play-item
                            // and media-ready messages before stopping the player, so that no
                            // delayed timer restarts playback after the stop.
                            case AUDIO_THREAD_STOP_PROCESS:
                                removeMessages(AUDIO_THREAD_SWITCH_NEXT);
                                removeMessages(AUDIO_THREAD_START_PROCESS);
                                removeMessages(AUDIO_THREAD_PLAY_WATCHER);
                                removeMessages(AUDIO_THREAD_PLAY_ITEM);
                                removeMessages(AUDIO_THREAD_INTERVAL_WAITING);
                                removeMessages(AUDIO_THREAD_NEXT_ITEM);
                                removeMessages(AUDIO_THREAD_MEDIA_READY);

                                bOnWaiting = false;
                                mAudioPlayer.stopAudio();
                                break;

                            // Only local mode can step backwards; in remote mode there is no
                            // previous query, so the request is served as a next.
                            case AUDIO_THREAD_PREVIOUS_ITEM:
                                removeMessages(AUDIO_THREAD_INTERVAL_WAITING);
                                removeMessages(AUDIO_THREAD_PREVIOUS_ITEM);
                                removeMessages(AUDIO_THREAD_PLAY_WATCHER);

                                bOnWaiting = false;
                                if(ConfigGet.audio.Enable()){
                                    if(ConfigGet.audio.OnLocal())
                                        handleLocalCommand(Constants.QUERYMEDIA_DIRECTION.previous);
                                    else
                                        handleNextCommand();
                                }
                                break;

                            // Posted by timers such as the end of an interval, the watcher and the
                            // retry delays. If audio has been disabled in the meantime, the player
                            // is stopped rather than left playing.
                            case AUDIO_THREAD_SWITCH_NEXT:
                                removeMessages(AUDIO_THREAD_INTERVAL_WAITING);
                                removeMessages(AUDIO_THREAD_NEXT_ITEM);
                                removeMessages(AUDIO_THREAD_PLAY_WATCHER);

                                bOnWaiting = false;
                                if(ConfigGet.audio.Enable()){
                                    handleNextCommand();
                                }
                                else{
                                    mAudioPlayer.stopAudio();
                                }
                                break;

                            case AUDIO_THREAD_INTERVAL_WAITING://only use after PlayOnCompleted
                                removeMessages(AUDIO_THREAD_INTERVAL_WAITING);
                                // The flag check makes the message a no-op when the wait was
                                // cancelled by a command that did not remove it.
                                if(bOnWaiting){
                                    bOnWaiting = false;
                                    obtainMessage(AUDIO_THREAD_SWITCH_NEXT).sendToTarget();
                                }
                                break;

                            case AUDIO_THREAD_MEDIA_READY:
                                removeMessages(AUDIO_THREAD_PLAY_WATCHER);
                                removeMessages(AUDIO_THREAD_MEDIA_READY);

                                // msg.obj carries the MediaInfo posted by the local, remote or
                                // play-item paths. An item that playAudio rejects is skipped
                                // through PlayOnError, and the watcher is armed only after a
                                // successful start.
                                MediaInfo media = (MediaInfo)msg.obj;
                                if(playAudio(media)){
                                    doSetDuration(media);
                                }
                                else{
                                    PlayOnError();
                                }
                                break;

                            case AUDIO_THREAD_PLAY_WATCHER:
                                removeMessages(AUDIO_THREAD_PLAY_WATCHER);
                                doCheckPlayWatcher();
                                break;

                            case AUDIO_THREAD_REFRESH_PLAYLIST:
                                // The three error flags are read before Refresh and again after
                                // it. Playback is restarted only if a flag changed, for example
                                // when an empty list gained items, so a refresh that changes
                                // nothing leaves the current track alone.
                                boolean emptyStatus = StatusGet.isErrorEmptyAudioList();
                                boolean validStatus = StatusGet.isErrorNoValidAudio();
                                boolean playableStatus = StatusGet.isErrorNoPlayableAudio();
                                mPlaylist.Refresh();

                                if(emptyStatus != StatusGet.isErrorEmptyAudioList() ||
                                        validStatus != StatusGet.isErrorNoValidAudio() ||
                                        playableStatus != StatusGet.isErrorNoPlayableAudio()){
                                    obtainMessage(AUDIO_THREAD_NEXT_ITEM).sendToTarget();//playlist changed
                                }
                                break;

                            case AUDIO_THREAD_PLAY_ITEM:
                                // An item chosen from outside is populated again here on the audio
                                // thread. Only if it exists are the pending advance timers cleared
                                // and the item posted; otherwise the message is dropped and
                                // current playback goes on.
                                MediaInfo media2 = (MediaInfo)msg.obj;
                                media2.populate();
                                if(media2.isExisted()) {
                                    removeMessages(AUDIO_THREAD_SWITCH_NEXT);
                                    removeMessages(AUDIO_THREAD_NEXT_ITEM);
                                    removeMessages(AUDIO_THREAD_INTERVAL_WAITING);
                                    removeMessages(AUDIO_THREAD_PLAY_WATCHER);
                                    removeMessages(AUDIO_THREAD_MEDIA_READY);

                                    bOnWaiting = false;
                                    obtainMessage(AUDIO_THREAD_MEDIA_READY, media2).sendToTarget();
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

    /***********************************************http***************************************************/
    private static boolean bOnWaiting      = false;
    /**
     * Time of the last remote query that passed the throttle in onCheckFreq; it is static, so it
     * is shared across every query made here.
     */
    private static long http_moment = 0;
    private static final int MIN_HTTP_INTERVAL = 2000;

    /**
     * Returns true when an item was posted or a sync retry was scheduled. In sync mode the
     * direction is ignored and the current sync item is taken. If that item does not exist,
     * SWITCH_NEXT retries after max(Delay, 1000) ms: a Delay of 300 waits 1000 ms, and a Delay of
     * 5000 waits 5000 ms.
     */
    private boolean handleLocalCommand(Constants.QUERYMEDIA_DIRECTION direction){
        MediaInfo media;

        try {
            if (mPlaylist.isSync()) {
                media = mPlaylist.CurrentSyncOne();
                if (media.isExisted()) {
                    Log.i(TAG, "AudioThread(local): " + media.MediaID + "<-->" + media.MediaType + "<-->" + media.Duration + "<>" + media.toString());
                    getHandler().obtainMessage(AUDIO_THREAD_MEDIA_READY, media).sendToTarget();
                } else {
                    int interval = Math.max(media.Delay, MIN_ALLOWED_INTERVAL);
                    getHandler().sendEmptyMessageDelayed(AUDIO_THREAD_SWITCH_NEXT, interval);
                }
                return true;
            }

            // Explicit directions set a transition Effect and mark the item for refresh; previous
            // and up walk backwards, next and down forwards, and any other direction takes the
            // next item without an effect.
            switch (direction){
                case previous:
                case up:
                    media = mPlaylist.PreviousValidOne();
                    media.Effect  = Helpers.getEffectByDirection(direction);
                    media.Refresh = true;
                    break;
                case next:
                case down:
                    media = mPlaylist.NextValidOne();
                    media.Effect  = Helpers.getEffectByDirection(direction);
                    media.Refresh = true;
                    break;
                default:
                    media = mPlaylist.NextValidOne();
                    break;
            }


            // The configured interval is copied onto the item before it is posted. An empty result
            // means no playable item, so the cycle retries through SWITCH_NEXT after 30 s instead
            // of spinning.
            if(!media.isEmpty()){
                Log.i(TAG, "AudioThread(local): " + media.MediaID + "<-->" + media.MediaType + "<-->" + media.Duration);
                media.Interval = ConfigGet.audio.IntervalTime();
                getHandler().obtainMessage(AUDIO_THREAD_MEDIA_READY, media).sendToTarget();
                return true;
            }
            else{
                getHandler().sendEmptyMessageDelayed(AUDIO_THREAD_SWITCH_NEXT, 30000L);
                return false;
            }
        }catch (Exception e){
            // On an exception the error is recorded and false is returned; no retry is scheduled
            // on this path.
            e.printStackTrace();
            ErrorMgr.getInstance().insert(4011, e.toString());
            return false;
        }

    }

    private void handleNextCommand(){
        // Local mode reads the playlist directly. Remote mode asks the server, and both failure
        // callbacks fall back to the local list.
        if(ConfigGet.audio.OnLocal()){
            handleLocalCommand(Constants.QUERYMEDIA_DIRECTION.next);
        }
        else {
            QueryMedia.doQuery(QueryMedia.ACTION_NEXTAUDIO, new ContentValues(), new onHttpResponseListener() {
                @Override
                public boolean onCheckFreq(){
                    // time left until the next request is allowed
                    long waittime = http_moment + MIN_HTTP_INTERVAL - System.currentTimeMillis();
                    // For example, a query allowed at t=10000 and a new call at t=10500 give
                    // waittime 1500, so SWITCH_NEXT is posted 1500 ms later and false is returned.
                    if(waittime > 0) {
                        getHandler().sendEmptyMessageDelayed(AUDIO_THREAD_SWITCH_NEXT, waittime);
                        return false;
                    }
                    else {
                        // The time is recorded only when a query is allowed, so a refused call
                        // does not push the window forward.
                        http_moment = System.currentTimeMillis();
                        return true;
                    }

                }

                @Override
                public void onSuccess(Object content) {
                    MediaInfo media = new MediaInfo((NextInfo)content);
                    media.populate();
                    // A NoMedia reply sets the empty-list error and retries in 30 s. A real item
                    // is posted, and all three audio error flags are cleared, which
                    // REFRESH_PLAYLIST later compares against.
                    if(media.NoMedia){
                        StatusSet.setError_EmptyAudioList();
                        getHandler().sendEmptyMessageDelayed(AUDIO_THREAD_SWITCH_NEXT, 30000L);
                    }
                    else {
                        getHandler().obtainMessage(AUDIO_THREAD_MEDIA_READY, media).sendToTarget();
                        Log.i("AudioThread(remote):onSuccess:", media.MediaID + "<-->" + media.MediaType + "<-->" + media.FilePath + "<>" + media.OnLine);
                        StatusSet.clearError_EmptyAudioList();
                        StatusSet.clearError_NoValidAudio();
                        StatusSet.clearError_NoPlayableAudio();
                    }
                }

                @Override
                public void onDataFailed(String message) {
                    Log.i("AudioThread(remote):onDataFailed:", "");
                    doPlaylistOnLocal();
                }

                @Override
                public void onConnectFailed() {
                    Log.i("AudioThread(remote):onConnectFailed:", "");
                    doPlaylistOnLocal();
                }
            }, NextInfo.class);
        }
    }

    private void doPlaylistOnLocal(){
        handleLocalCommand(Constants.QUERYMEDIA_DIRECTION.next);
    }

    /***********************************************play***************************************************/
    private static boolean playAudio(MediaInfo media){
        // Rejects null, non-audio items, items with neither a file path nor a URL, and items that
        // fail isAudioValid. A false result makes MEDIA_READY skip to the next item.
        if(media == null || !media.isAudio() || (media.FilePath == null && media.URL == null) || !media.isAudioValid()){
            return false;
        }
        else{
            AudioPlayer.getInstance().playAudio(media);
            return true;
        }
    }

    private void doSetDuration(MediaInfo media){
        // The watcher is only a backstop for a completion that never arrives. It is armed at
        // MaxDuration + 500 ms when MaxDuration exceeds Duration, otherwise at Duration + 2000 ms.
        // For example, Duration 180000 with MaxDuration 0 arms it at 182000 ms. When neither value
        // is positive, no watcher is set.
        if(!ConfigGet.playback.PlayWatcher()) return;

        if(media.MaxDuration > media.Duration){
            getHandler().sendEmptyMessageDelayed(AUDIO_THREAD_PLAY_WATCHER, 500 + media.MaxDuration);
        }
        else if(media.Duration > 0){
            getHandler().sendEmptyMessageDelayed(AUDIO_THREAD_PLAY_WATCHER, 2000 + media.Duration);
        }
    }

    private void doCheckPlayWatcher(){
        try {
            Log.i(TAG, "doCheckPlayWatcher++");
            // When no time is left, playback is forced on with SWITCH_NEXT. Otherwise the watcher
            // is rearmed for the time left plus 200 ms; for example, 1500 ms left rechecks after
            // 1700 ms.
            int dur = mAudioPlayer.getLeftTime();
            Log.i(TAG, "doCheckPlayWatcher():LeftTime:" + dur);
            if (dur <= 0) {
                getHandler().obtainMessage(AUDIO_THREAD_SWITCH_NEXT).sendToTarget();
            } else {
                getHandler().sendEmptyMessageDelayed(AUDIO_THREAD_PLAY_WATCHER, 200 + dur);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /***********************************************EventBus***************************************************/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMediaChanged(MediaEvent mediaEvent){
        // Runs on the main thread and only posts to the audio thread. It does so only for media in
        // the playlist, and when both conditions hold, two refresh messages are queued.
        Log.i(TAG, "onEventMediaChanged(): " + mediaEvent.toString());
        if(mPlaylist.isInPlaylist(mediaEvent.media_id)) {
            if (StatusGet.isErrorNoValidAudio() || StatusGet.isErrorNoPlayableAudio()) {
                getHandler().obtainMessage(AUDIO_THREAD_REFRESH_PLAYLIST).sendToTarget();
            }
            if(mPlaylist.isSync()) {
                getHandler().obtainMessage(AUDIO_THREAD_REFRESH_PLAYLIST).sendToTarget();//Ensure of Sync
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCfgChanged(CfgChangedSet cfgChanged){
        if(cfgChanged == null) return;

        // After a mode change the list is refreshed if audio is enabled, then PlayOnCompleted(-1)
        // either stops playback (disabled) or, skipping the sync branch, waits the interval or
        // advances.
        if(cfgChanged.set.contains(CfgChangedEnum.AUDIOMODE)) {
            if(ConfigGet.audio.Enable()){
                getHandler().obtainMessage(AUDIO_THREAD_REFRESH_PLAYLIST).sendToTarget();
            }
            PlayOnCompleted(-1);
        }

        if(ConfigGet.audio.Enable() && (cfgChanged.set.contains(CfgChangedEnum.AUDIOLIST) || cfgChanged.set.contains(CfgChangedEnum.AUDIOCFG))){
            getHandler().obtainMessage(AUDIO_THREAD_REFRESH_PLAYLIST).sendToTarget();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventPlayItem(PlayItemInfo audioItem){
        // Only audio items that are not aimed at a window are taken, and items that fail
        // isAudioValid are dropped before reaching the audio thread.
        if(audioItem.isForAudio() && !audioItem.isForWindow()){
            Log.i(TAG, "onEventPlayItem(): " + audioItem.toString());
            MediaInfo media = new MediaInfo(audioItem);
            media.populate();
            media.Refresh = true;
            // Queued on the handler thread, which clears pending timers and arms the watcher.
            if(media.isAudioValid()){
                getHandler().obtainMessage(AUDIO_THREAD_PLAY_ITEM, media).sendToTarget();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSimpleValueInfo(SimpleValueInfo simpleValueInfo) {
        if(simpleValueInfo == null) return;
        Log.i(TAG, "onEventSimpleValueInfo(): " + simpleValueInfo.toString());
        Message message;
        // Actions other than stop, next and previous are ignored here; the same event type is also
        // handled by MainHandlerThread.
        switch (simpleValueInfo.action) {
            case ActionConst.ACTION_STOP_AUDIO:
                getHandler().sendEmptyMessage(AUDIO_THREAD_STOP_PROCESS);
                break;
            case ActionConst.ACTION_NEXT_AUDIO:
                message = new Message();
                message.what = AUDIO_THREAD_NEXT_ITEM;
                getHandler().sendMessage(message);
                break;
            case ActionConst.ACTION_PREVIOUS_AUDIO:
                message = new Message();
                message.what = AUDIO_THREAD_PREVIOUS_ITEM;
                getHandler().sendMessage(message);
                break;
        }
    }
}
