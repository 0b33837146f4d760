/*
 * Drives a signage-style playback loop on its own background looper thread, choosing the next
 * media item and scheduling when to move on. EventBus events and callers from other threads become
 * Message codes, and the one Handler runs them in order on this thread. A navigation message picks
 * an item from the local ViewPlaylist or from a remote QueryMedia request. The item then goes
 * through VIEW_HANDLE_MEDIA_READY to PlayMedia, and doCalDuration posts a delayed
 * VIEW_HANDLE_DEFAULT_NEXTITEM or a play-watcher check that restarts the cycle. Most cases first
 * remove pending copies of the auto-advance and watcher messages, so that usually only one advance
 * timer is waiting.
 */
package com.selmedor.application.handler;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.KeyEvent;

import com.selmedor.application.MyApplication;
import com.selmedor.application.config.ConfigGet;
import com.selmedor.application.runtime.status.StatusGet;
import com.selmedor.application.runtime.status.StatusSet;
import com.selmedor.bean.config.CfgChangedEnum;
import com.selmedor.bean.event.KeyCodeEvent;
import com.selmedor.bean.event.MediaEvent;
import com.selmedor.bean.media.MediaInfo;
import com.selmedor.bean.media.NextInfo;
import com.selmedor.communicate.bean.CfgChangedSet;
import com.selmedor.communicate.bean.common.PlayItemInfo;
import com.selmedor.communicate.bean.common.SimpleValueInfo;
import com.selmedor.middle.constant.ActionConst;
import com.selmedor.middle.constant.Constants;
import com.selmedor.middle.constant.Constants.QUERYMEDIA_DIRECTION;
import com.selmedor.middle.error.ErrorMgr;
import com.selmedor.middle.http.onHttpResponseListener;
import com.selmedor.middle.log.Log;
import com.selmedor.player.activity.VideoActivity;
import com.selmedor.player.activity.WindowActivity;
import com.selmedor.player.http.QueryMedia;
import com.selmedor.player.media.PlayMedia;
import com.selmedor.player.playlist.ViewPlaylist;
import com.selmedor.service.ntp.NtpRoutine;
import com.selmedor.util.Helpers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ViewHandlerThread extends HandlerThread{

    private final static String TAG = ViewHandlerThread.class.getSimpleName();

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built instance.
     */
    private static volatile ViewHandlerThread mInstance = null;
    /**
     * Creates the singleton at most once and starts its thread right away, so the looper is
     * running before the first getHandler call.
     */
    public static ViewHandlerThread getInstance(){
        if (mInstance == null){
            synchronized(ViewHandlerThread.class){
                if (mInstance == null){
                    mInstance = new ViewHandlerThread();
                    mInstance.start();
                }
            }
        }
        return mInstance;
    }

    private ViewHandlerThread() {
        super(TAG);
        EventBus.getDefault().register(this);
    }

    @Override
    public synchronized void start(){//spec note: different from its base-class, HandlerThread start() function.
        // Thread.start throws IllegalThreadStateException when called a second time, and the
        // isAlive check lets getInstance and getHandler both call start without hitting it.
        if (!isAlive())
            super.start();
    }

    /**
     * Message codes for msg.what on the handler, each a distinct value; the public ones can be
     * posted from other classes through getHandler.
     */
    public final static int VIEW_HANDLE_START_PROCESS         = 1;
    public final static int VIEW_HANDLE_STOP_PROCESS          = 2;
    private final static int VIEW_HANDLE_NEXTITEM             = 3;
    private final static int VIEW_HANDLE_PREVIOUSITEM         = 4;
    private final static int VIEW_HANDLE_CURRENTITEM          = 10;
    public final static int VIEW_HANDLE_PLAYITEM              = 5;
    private final static int VIEW_HANDLE_DELAY_PLAYITEM       = 12;
    private final static int VIEW_HANDLE_EXIT                 = 11;
    private final static int VIEW_HANDLE_MEDIA_READY          = 6;
    public final static int VIEW_HANDLE_RESCHEDULE_NEXTITEM   = 7;
    public final static int VIEW_HANDLE_DEFAULT_NEXTITEM      = 13;
    private final static int VIEW_HANDLE_FINGER_SLIDE         = 14;
    public final static int VIEW_HANDLE_KEYPAD_EVENT          = 15;
    private final static int VIEW_HANDLE_REFRESH_PLAYLIST     = 17;
    private final static int VIEW_HANDLE_PLAY_WATCHER         = 21;

    /**
     * Only posts a message, so the playlist refresh and the first advance run later on this
     * thread, not on the caller's.
     */
    public void StartProcess(){
        getHandler().sendEmptyMessage(VIEW_HANDLE_START_PROCESS);
    }
    public void StopProcess(){
        getHandler().sendEmptyMessage(VIEW_HANDLE_STOP_PROCESS);
    }

    /**
     * Shortest gap, in milliseconds, between two remote next-item queries, checked in onCheckFreq
     * against http_moment.
     */
    private final static int MIN_HTTP_INTERVAL = 2 * 1000;
    /**
     * Static time in milliseconds of the last remote query that was allowed; zero lets the first
     * query through.
     */
    private static long http_moment = 0;
    private ViewPlaylist mPlaylist = new ViewPlaylist();

    private Handler mHandler = null;
    /**
     * Builds the Handler lazily on this thread's looper. HandlerThread.getLooper returns null only
     * when the thread is not alive, so the code starts the thread and logs error 4001 before it
     * asks again. Any exception is printed and the method returns the current mHandler, which can
     * still be null.
     */
    public Handler getHandler() {
        try{
            if (mHandler == null){
                if (getLooper() == null) {
                    start();
                    ErrorMgr.getInstance().insert(4001, "ViewHandlerThread:getHandler():this.getLooper()==null");
                }
                mHandler = new Handler(getLooper()){
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        switch (msg.what) {
                            // Replays the item at the current position, for example after a
                            // window-mode or gesture config change, and first drops any pending
                            // auto-advance or watcher.
                            case VIEW_HANDLE_CURRENTITEM:
                                removeMessages(VIEW_HANDLE_DEFAULT_NEXTITEM);
                                removeMessages(VIEW_HANDLE_PLAY_WATCHER);
                                removeMessages(VIEW_HANDLE_CURRENTITEM);
                                handleNextCommand(QUERYMEDIA_DIRECTION.current);
                                break;

                            // Plain auto-advance used by every timer in this class. Removing
                            // pending NEXTITEM as well keeps a user "next" and the timer from both
                            // moving the playlist forward.
                            case VIEW_HANDLE_DEFAULT_NEXTITEM:
                                removeMessages(VIEW_HANDLE_PLAY_WATCHER);
                                removeMessages(VIEW_HANDLE_DEFAULT_NEXTITEM);
                                removeMessages(VIEW_HANDLE_NEXTITEM);
                                handleNextCommand(QUERYMEDIA_DIRECTION.none);
                                break;

                            case VIEW_HANDLE_NEXTITEM:
                                removeMessages(VIEW_HANDLE_DEFAULT_NEXTITEM);
                                removeMessages(VIEW_HANDLE_PLAY_WATCHER);
                                removeMessages(VIEW_HANDLE_NEXTITEM);
                                handleNextCommand(QUERYMEDIA_DIRECTION.next);
                                break;

                            case VIEW_HANDLE_PREVIOUSITEM:
                                removeMessages(VIEW_HANDLE_DEFAULT_NEXTITEM);
                                removeMessages(VIEW_HANDLE_PLAY_WATCHER);
                                removeMessages(VIEW_HANDLE_PREVIOUSITEM);
                                handleNextCommand(QUERYMEDIA_DIRECTION.previous);
                                break;

                            // Plays an item pushed from outside. Window items and items whose file
                            // does not exist are dropped, and in that case the current timers are
                            // left running.
                            case VIEW_HANDLE_PLAYITEM:
                                removeMessages(VIEW_HANDLE_PLAYITEM);
                                MediaInfo itemInfo = (MediaInfo) msg.obj;
                                if(!itemInfo.isWindows() && itemInfo.isExisted()) {
                                    removeMessages(VIEW_HANDLE_PLAY_WATCHER);
                                    removeMessages(VIEW_HANDLE_DEFAULT_NEXTITEM);
                                    obtainMessage(VIEW_HANDLE_MEDIA_READY, itemInfo).sendToTarget();
                                }
                                break;

                            case VIEW_HANDLE_MEDIA_READY:
                                removeMessages(VIEW_HANDLE_PLAY_WATCHER);
                                removeMessages(VIEW_HANDLE_MEDIA_READY);
                                MediaInfo info = (MediaInfo) msg.obj;
                                // When PlayMedia cannot play the item, the loop retries with a
                                // default advance after 3 seconds and skips the duration
                                // scheduling.
                                if (!PlayMedia.playItem(info)) {
                                    sendEmptyMessageDelayed(VIEW_HANDLE_DEFAULT_NEXTITEM, 3 * 1000);
                                    return;
                                }
                                // Playback started, so doCalDuration sets the timer that will end
                                // this item.
                                doCalDuration(info);
                                break;

                            case VIEW_HANDLE_PLAY_WATCHER:
                                removeMessages(VIEW_HANDLE_PLAY_WATCHER);
                                doCheckPlayWatcher();
                                break;

                            // Reloads the playlist before the first advance, so the first item is
                            // picked from fresh data.
                            case VIEW_HANDLE_START_PROCESS:
                                removeMessages(VIEW_HANDLE_START_PROCESS);
                                removeMessages(VIEW_HANDLE_PLAY_WATCHER);
                                mPlaylist.Refresh();
                                sendEmptyMessage(VIEW_HANDLE_DEFAULT_NEXTITEM);
                                break;

                            // Clears every queued playback message, including the watcher and
                            // delayed advances. No timer is left to restart the loop until
                            // StartProcess or another event posts a new message.
                            case VIEW_HANDLE_STOP_PROCESS:
                                removeMessages(VIEW_HANDLE_START_PROCESS);
                                removeMessages(VIEW_HANDLE_STOP_PROCESS);
                                removeMessages(VIEW_HANDLE_PLAY_WATCHER);
                                removeMessages(VIEW_HANDLE_DEFAULT_NEXTITEM);
                                removeMessages(VIEW_HANDLE_NEXTITEM);
                                removeMessages(VIEW_HANDLE_PREVIOUSITEM);
                                removeMessages(VIEW_HANDLE_CURRENTITEM);
                                removeMessages(VIEW_HANDLE_PLAYITEM);
                                removeMessages(VIEW_HANDLE_DELAY_PLAYITEM);
                                removeMessages(VIEW_HANDLE_REFRESH_PLAYLIST);
                                removeMessages(VIEW_HANDLE_MEDIA_READY);
                                removeMessages(VIEW_HANDLE_RESCHEDULE_NEXTITEM);
                                break;

                            // Moves the pending auto-advance out to ConfigGet.touch.DutyTime()
                            // from now; for example a duty time of 30000 puts the next item 30
                            // seconds after the latest call.
                            case VIEW_HANDLE_RESCHEDULE_NEXTITEM:
                                removeMessages(VIEW_HANDLE_PLAY_WATCHER);
                                removeMessages(VIEW_HANDLE_DEFAULT_NEXTITEM);
                                removeMessages(VIEW_HANDLE_RESCHEDULE_NEXTITEM);
                                sendEmptyMessageDelayed(VIEW_HANDLE_DEFAULT_NEXTITEM, ConfigGet.touch.DutyTime());
                                break;

                            case VIEW_HANDLE_REFRESH_PLAYLIST:
                                removeMessages(VIEW_HANDLE_REFRESH_PLAYLIST);
                                // Takes a snapshot of the three error flags before the refresh.
                                // The loop advances only when Refresh changes at least one of
                                // them. For example, an empty-playlist flag that goes from true to
                                // false makes the first real item play at once.
                                boolean empty_playlist = StatusGet.isErrorEmptyPlaylist();
                                boolean no_valid_media = StatusGet.isErrorNoValidMedia();
                                boolean no_playable_media = StatusGet.isErrorNoPlayableMedia();
                                mPlaylist.Refresh();
                                if(empty_playlist != StatusGet.isErrorEmptyPlaylist() || no_valid_media != StatusGet.isErrorNoValidMedia() || no_playable_media != StatusGet.isErrorNoPlayableMedia()){
                                    this.obtainMessage(VIEW_HANDLE_DEFAULT_NEXTITEM).sendToTarget();
                                }
                                break;

                            default:
                                break;
                        }
                    }
                };
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return mHandler;
    }

    /**
     * With pure subtitle mode on, sends the user to the home screen through a new-task HOME intent
     * and returns true; otherwise it does nothing and returns false.
     */
    private boolean checkBackgroundMode(){
        if(ConfigGet.subtitle.PureEnable()){
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory("android.intent.category.HOME");
            MyApplication.getContext().startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * When window mode is on, makes sure WindowActivity is in front: it starts it as a new task if
     * the current activity is null or another type, then finishes the old one. It returns true
     * whenever window mode is on, so the caller leaves view playback alone.
     */
    private boolean checkWindowsMode(){
        if (!ConfigGet.window.Enable()) {
            return false;
        }
        if (MyApplication.getCurrentActivity() == null || !(MyApplication.getCurrentActivity() instanceof WindowActivity)){
            Intent intent = new Intent(MyApplication.getContext(), WindowActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.getContext().startActivity(intent);
            MyApplication.finishCurrentActivity();
        }
        return true;
    }

    /**
     * Picks the next item from the local playlist and posts it as MEDIA_READY. It returns false
     * only when nothing playable was found or an exception was logged as 4010, and the caller then
     * retries after 5 seconds.
     */
    private boolean handleLocalCommand(Constants.QUERYMEDIA_DIRECTION direction) {
        try {
            // Sync mode ignores the direction and always uses the current sync item, so all synced
            // screens show the same slot.
            if (mPlaylist.isSync()) {//special situation under syncplaying mode
                MediaInfo info = mPlaylist.CurrentSyncOne();
                if(info.isExisted()) {
                    Log.i(TAG, "ViewThread(local): " + info.MediaID + "<-->" + info.MediaType + "<-->" + info.Duration + "<>" + info.toString());
                    this.getHandler().obtainMessage(VIEW_HANDLE_MEDIA_READY, info).sendToTarget();
                    return true;
                }else{
                    // Waits at least one second before retrying a missing sync file. A Delay of
                    // 500 gives 1000 ms, and a Delay of 2500 gives 2500 ms.
                    int delay = 1000;
                    if(info.Delay >= 1000){
                        delay = info.Delay;
                    }
                    this.getHandler().sendEmptyMessageDelayed(VIEW_HANDLE_DEFAULT_NEXTITEM, delay);
                    return true;
                }
            }
            MediaInfo info;
            switch (direction) {
                // Forward and backward moves set a transition effect from the direction and mark
                // the item to be refreshed. "current" and "none" leave the item's own effect as it
                // is.
                case next:
                case down:
                    info = mPlaylist.NextValidOne();
                    info.Effect = Helpers.getEffectByDirection(direction);
                    info.Refresh = true;
                    break;
                case previous:
                case up:
                    info = mPlaylist.PreviousValidOne();
                    info.Effect = Helpers.getEffectByDirection(direction);
                    info.Refresh = true;
                    break;
                case current:
                    info = mPlaylist.CurrentOne();
                    break;
                case none:
                default:
                    info = mPlaylist.NextValidOne();
            }
            if(!info.isEmpty()) {
                Log.i(TAG, "ViewThread(local): " + info.MediaID + "<-->" + info.MediaType + "<-->" + info.Duration + "<>" + info.toString());
                this.getHandler().obtainMessage(VIEW_HANDLE_MEDIA_READY, info).sendToTarget();
                return true;
            }else{
                // An empty item is still posted to MEDIA_READY, so PlayMedia receives it, and the
                // false return makes the caller schedule the 5-second retry.
                this.getHandler().obtainMessage(VIEW_HANDLE_MEDIA_READY, info).sendToTarget();
                return false;
            }
        }catch (Exception e){
            e.printStackTrace();
            ErrorMgr.getInstance().insert(4010, e.toString());
        }
        return false;
    }

    private void handleNextCommand(final Constants.QUERYMEDIA_DIRECTION direction){

        // Marks the player as running before any mode check, so the status is set even when window
        // mode takes over.
        StatusSet.setStatusRunning();
        if(checkWindowsMode())
            return;

        // Local playback never reaches the HTTP query or its rate limit below.
        if(ConfigGet.playback.OnLocal()){
            if (!handleLocalCommand(direction)) {
                getHandler().sendEmptyMessageDelayed(VIEW_HANDLE_DEFAULT_NEXTITEM, 5 * 1000);
            }
            return;
        }

        // query type: 1001 = next, 1002 = previous
        int op = QueryMedia.ACTION_NEXTITEM;
        // Only "previous" asks the server for the previous item; current, up, down and none all
        // send a next-item query.
        switch (direction){
            case previous:
                op = QueryMedia.ACTION_PREVIOUSITEM;
                break;
            default:
                break;
        }

        final ContentValues contentValues = new ContentValues();

        QueryMedia.doQuery(op, contentValues, new onHttpResponseListener() {
            @Override
            public boolean onCheckFreq() {
                // throttle remote queries; retry once the minimum interval has passed
                long delay = http_moment + MIN_HTTP_INTERVAL - System.currentTimeMillis();
                if(delay > 0){
                    getHandler().sendEmptyMessageDelayed(VIEW_HANDLE_DEFAULT_NEXTITEM, delay);
                    return false;
                }
                http_moment = System.currentTimeMillis();
                return true;
            }

            @Override
            public void onSuccess(Object object) {
                NextInfo nextinfo = (NextInfo) object;
                MediaInfo info = new MediaInfo(nextinfo);
                info.populate();
                info.Effect = Helpers.getEffectByDirection(direction);

                // Sorts the server reply into cases. NoMedia sets the empty-playlist error, an
                // empty item falls back to the local next item, and an "activation" key also sets
                // the empty-playlist error. Only a normal item clears all three error flags.
                if(info.NoMedia){
                    StatusSet.setError_EmptyPlaylist();
                    info.setEmptyPlaylist();
                }else if(info.isEmpty()){
                    info = doGetNextDefaultMedia(Constants.QUERYMEDIA_DIRECTION.next);
                    info.populate();
                }else if(info.Key != null && info.Key.equalsIgnoreCase("activation")){
                    StatusSet.setError_EmptyPlaylist();
                }else{
                    StatusSet.clearError_EmptyPlaylist();
                    StatusSet.clearError_NoValidMedia();
                    StatusSet.clearError_NoPlayableMedia();
                }

                Log.i("ViewThread(remote):onSuccess:", info.MediaID + "<-->" + info.MediaType + "<-->" + info.FilePath + "<-->" + info.Key + "<-->" + info.URL + "<-->" + info.Params);
                getHandler().obtainMessage(VIEW_HANDLE_MEDIA_READY, info).sendToTarget();
            }

            @Override
            public void onDataFailed(String result) {
                Log.i("ViewThread(remote):onDataFailed:", "");
                // When the server answers with bad data the loop keeps playing from the local
                // playlist, so the screen does not stop.
                MediaInfo mediaInfo = doGetNextDefaultMedia(Constants.QUERYMEDIA_DIRECTION.next);
                getHandler().obtainMessage(VIEW_HANDLE_MEDIA_READY, mediaInfo).sendToTarget();
            }

            @Override
            public void onConnectFailed() {
                Log.i("ViewThread(remote):onConnectFailed:", "");
                // A connection failure uses the same local fallback as bad data.
                MediaInfo mediaInfo = doGetNextDefaultMedia(Constants.QUERYMEDIA_DIRECTION.next);
                getHandler().obtainMessage(VIEW_HANDLE_MEDIA_READY, mediaInfo).sendToTarget();
            }
        }, NextInfo.class);
    }

    /**
     * Fallback picker used when the remote query fails or returns an empty item. With valid items
     * it steps backward only for previous or up and forward for every other direction, and uses
     * the configured animation effect. With no valid items it sets the empty-playlist error and
     * returns a new MediaInfo marked as an empty playlist.
     */
    private MediaInfo doGetNextDefaultMedia(QUERYMEDIA_DIRECTION direction){

        MediaInfo mediaInfo = new MediaInfo();
        if(mPlaylist.ValidTotal() > 0){
            if(direction == QUERYMEDIA_DIRECTION.previous || direction == QUERYMEDIA_DIRECTION.up){
                mediaInfo = mPlaylist.PreviousValidOne();
            }else{
                mediaInfo = mPlaylist.NextValidOne();
            }
            mediaInfo.Effect = ConfigGet.playback.AnimationEffect();
        }else{
            StatusSet.setError_EmptyPlaylist();
            mediaInfo.setEmptyPlaylist();
        }
        return mediaInfo;
    }

    /**
     * Turns the item's length into the next timer, or sets none when the media type keeps itself
     * going.
     */
    private void doCalDuration(MediaInfo info){
        long duration = info.getDuration();
        if(info.OnSync) {
            // Synced items end at the shared NTP time EndAt, not after their own length. EndAt
            // 100000 with NTP time 99400 gives 600 ms, which the floor below raises to 1000 ms.
            duration = info.EndAt - NtpRoutine.getInstance().getStandardTime();
            if(duration < 1 * 1000){
                duration = 1 * 1000;
            }
            Log.i(TAG, "doCalDuration(): " + info.EndAt + " : " + System.currentTimeMillis() + " : " + duration + " : " + NtpRoutine.getInstance().getStandardTime());
        }
        switch (info.MediaType){
            case "picture":
                getHandler().sendEmptyMessageDelayed(VIEW_HANDLE_DEFAULT_NEXTITEM, duration);
                break;
            case "video":
                // A non-synced video gets no advance timer here. When the play-watcher setting is
                // on, a check runs 1.5 seconds after the expected end to confirm the video has
                // really finished.
                if(info.OnSync) {
                    getHandler().sendEmptyMessageDelayed(VIEW_HANDLE_DEFAULT_NEXTITEM, duration);
                }else{
                    if (ConfigGet.playback.PlayWatcher()) {//must delay 1500ms after video playing's complete
                        getHandler().sendEmptyMessageDelayed(VIEW_HANDLE_PLAY_WATCHER, duration + 1500);
                    }
                }
                break;
            case "html":
                Log.i(TAG, "HtmlTime:" + duration);
                getHandler().sendEmptyMessageDelayed(VIEW_HANDLE_DEFAULT_NEXTITEM, duration);
                break;
            case "tv":
                // A duration of zero or less means the TV stream keeps playing until some other
                // message moves to the next item.
                if (duration > 0) {//tv played forever and controlled by next item
                    getHandler().sendEmptyMessageDelayed(VIEW_HANDLE_DEFAULT_NEXTITEM, duration);
                }
                break;
            case "":
            default:
                break;
        }
    }

    /**
     * Asks the current VideoActivity how many milliseconds are left. Zero or less advances now; a
     * positive value schedules another check, for example 4000 ms left gives a check in 5500 ms.
     * Any other activity stops the checking.
     */
    private void doCheckPlayWatcher() {
        try{
            Log.i(TAG, "doCheckPlayWatcher()++");
            Activity activity = MyApplication.getCurrentActivity();
            if(activity instanceof VideoActivity){
                int leftMs = ((VideoActivity) activity).getLeftTime();
                if(leftMs <= 0) {
                    Log.i(TAG, "leftTime:" + leftMs + " >>_NEXTITEM");
                    getHandler().obtainMessage(VIEW_HANDLE_DEFAULT_NEXTITEM).sendToTarget();
                }else{
                    getHandler().sendEmptyMessageDelayed(VIEW_HANDLE_PLAY_WATCHER, leftMs + 1500);
                }
            }else {
                getHandler().removeMessages(VIEW_HANDLE_PLAY_WATCHER);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMediaChanged(MediaEvent event){
        Log.i(TAG,"onEventMediaChanged(): "+event.toString());

        if(mPlaylist.isInPlaylist(event.media_id) && !ConfigGet.window.Enable()){
            // A playlist media change can fix a no-valid or no-playable error, so the playlist is
            // reloaded. If the sync case below also posts a refresh, the first REFRESH_PLAYLIST
            // handled removes the second.
            if (StatusGet.isErrorNoValidMedia() || StatusGet.isErrorNoPlayableMedia()) {
                getHandler().obtainMessage(VIEW_HANDLE_REFRESH_PLAYLIST).sendToTarget();
            }

            //NOTE: refresh playlist when playing a sync-media.
            if (mPlaylist.isSync()) {
                getHandler().obtainMessage(VIEW_HANDLE_REFRESH_PLAYLIST).sendToTarget();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCfgChanged(CfgChangedSet info){
        if(info.set.contains(CfgChangedEnum.WINDOWSMODE) || info.set.contains(CfgChangedEnum.GESTURE)) {
            Log.i(TAG,"onEventCfgChanged(): "+info.toString());
            getHandler().sendEmptyMessage(VIEW_HANDLE_CURRENTITEM);
        }

        if(info.set.contains(CfgChangedEnum.PLAYLIST) || info.set.contains(CfgChangedEnum.PLAYBACKCFG)) {
            getHandler().obtainMessage(VIEW_HANDLE_REFRESH_PLAYLIST).sendToTarget();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventPlayItem(PlayItemInfo info){
        if(info.isForView() && !info.isForWindow()) {
            Log.i(TAG, "onEventPlayItem(): " + info.toString());
            MediaInfo mediaInfo = new MediaInfo(info);
            mediaInfo.populate();
            mediaInfo.Refresh = true;
            if(mediaInfo.isView() && mediaInfo.isValid()) {
                getHandler().obtainMessage(VIEW_HANDLE_PLAYITEM, mediaInfo).sendToTarget();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSimpleValueInfo(SimpleValueInfo info){
        if(info == null || info.isForWindows())
            return;

        Log.i(TAG,"onEventSimpleValueInfo(): "+info.toString());
        Message msg;
        switch(info.action){
            case ActionConst.ACTION_REFRESH:
                msg = new Message();
                msg.what = VIEW_HANDLE_NEXTITEM;
                getHandler().sendMessage(msg);
                break;
            case ActionConst.ACTION_NEXTITEM:
                msg = new Message();
                msg.what = VIEW_HANDLE_NEXTITEM;
                getHandler().sendMessage(msg);
                break;
            case ActionConst.ACTION_PREVIOUSITEM:
                msg = new Message();
                msg.what = VIEW_HANDLE_PREVIOUSITEM;
                getHandler().sendMessage(msg);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventKeyCode(KeyCodeEvent keycode){
        Log.i(TAG,"onEventKeyCode(): "+keycode.toString());
        MediaInfo info;
        switch (keycode.key_code){
            case KeyEvent.KEYCODE_DPAD_LEFT:
                info = mPlaylist.PreviousValidOne();
                info.Effect = 1;
                break;
            case KeyEvent.KEYCODE_PAGE_UP:
            case KeyEvent.KEYCODE_DPAD_UP:
                info = mPlaylist.PreviousValidOne();
                info.Effect = 2;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                info = mPlaylist.NextValidOne();
                info.Effect = 6;
                break;
            case KeyEvent.KEYCODE_PAGE_DOWN:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                info = mPlaylist.NextValidOne();
                info.Effect = 7;
                break;
            default:
                return;
        }
        info.Refresh = true;
        // The finger-time duration replaces the item's own length, so the timer doCalDuration sets
        // after this key press uses the touch setting.
        if(info.isPicture() || info.isHTML()) {//if picture or html, give enough time to play finger-slide
            info.Duration = ConfigGet.touch.FingerTime();
        }

        // A pending default auto-advance is removed too, unless nothing playable was found.
        if(!info.isEmpty()) getHandler().removeMessages(VIEW_HANDLE_DEFAULT_NEXTITEM);
        // Cancels any pending watcher check and queued next command, so they cannot override the
        // item chosen by this key.
        getHandler().removeMessages(VIEW_HANDLE_PLAY_WATCHER);
        getHandler().removeMessages(VIEW_HANDLE_NEXTITEM);
        Log.i(TAG,"onEventKeyCode():"+info.MediaID+"<-->"+info.MediaType+"<-->"+info.FilePath);
        getHandler().obtainMessage(VIEW_HANDLE_MEDIA_READY, info).sendToTarget();
    }
}
