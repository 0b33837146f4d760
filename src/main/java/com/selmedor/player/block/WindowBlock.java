/*
 * Drives playback for one screen window. doCreateFragments stacks one fragment per media type in
 * equal-sized FrameLayouts over the activity content, records their tags in frag_tags and creates
 * the block's playlist. Everything after that runs as messages on this handler. MSG_START picks a
 * first item, MSG_SWITCHTONEXT fetches the next item from the local BlockPlaylist or by an HTTP
 * query, and MSG_MEDIA_READY hands the item to the fragment of its type, shows only that fragment
 * and schedules the next switch from the item's timing. handleMessage reads frag_tags and
 * mPlaylist as doCreateFragments leaves them, and it drops messages once the activity is gone or
 * close has set mClosed.
 */
package com.selmedor.player.block;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ContentValues;
import android.os.Bundle;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.selmedor.application.config.ConfigGet;
import com.selmedor.application.runtime.global.GlobalGet;
import com.selmedor.application.runtime.status.StatusGet;
import com.selmedor.bean.media.MediaInfo;
import com.selmedor.bean.media.NextInfo;
import com.selmedor.bean.window.WindowInfo;
import com.selmedor.middle.constant.Constants;
import com.selmedor.middle.error.ErrorMgr;
import com.selmedor.middle.http.onHttpResponseListener;
import com.selmedor.middle.log.Log;
import com.selmedor.player.common.ActionEnum;
import com.selmedor.player.fragment.BaseFragment;
import com.selmedor.player.fragment.HtmlFragment;
import com.selmedor.player.fragment.LiveFragment;
import com.selmedor.player.fragment.PictureFragment;
import com.selmedor.player.fragment.TVFragment;
import com.selmedor.player.fragment.TbsFragment;
import com.selmedor.player.fragment.VideoFragment;
import com.selmedor.player.http.QueryMedia;
import com.selmedor.player.playlist.BlockPlaylist;
import com.selmedor.service.ntp.NtpRoutine;
import com.selmedor.util.Helpers;

import java.util.Arrays;

public class WindowBlock extends BaseBlock{
    /**
     * Minimum gap in ms between two next-item HTTP queries; onCheckFreq puts off a query that
     * comes too soon instead of sending it.
     */
    private static final int MIN_HTTP_INTERVAL = 2 * 1000;
    /**
     * Item on screen now. MSG_MEDIA_READY compares the next item's type with this one before
     * replacing it.
     */
    private MediaInfo mCurrMediaInfo = new MediaInfo();
    /**
     * close and doStart write this flag and handleMessage reads it; volatile makes a write from
     * another thread visible to the handler thread.
     */
    private volatile boolean mClosed = false;

    public WindowBlock(Activity activity, WindowInfo windowInfo){
        super(activity,windowInfo);
        // The window number in the tag tells the log lines of several blocks apart.
        TAG = this.getClass().getSimpleName() + "(" + in_window + ")";
        source = windowInfo.source;
    }

    @Override
    public void doStart(){
        // Clears the closed flag so handleMessage stops dropping messages; the start logic itself
        // runs later on the handler thread under MSG_START.
        mClosed = false;
        obtainMessage(MSG_START).sendToTarget();
    }

    /**
     * Returns the fragment whose tag equals GetTag(type), but only if that tag was recorded in
     * frag_tags. It returns null when the activity is gone, frag_tags is unset, nothing matches,
     * or the lookup or cast throws.
     */
    private BaseFragment findFragmentByType(String type) {
        try {
            FragmentManager manager;
            if (mWeakReference.get() == null){
                Log.i(TAG,"findFragmentByType == null " + (mWeakReference == null));
                return null;
            }
            manager = mWeakReference.get().getFragmentManager();
            if (manager == null || frag_tags == null) return null;

            for(String tag: frag_tags){
                // Slots of unknown type hold a null tag and are skipped.
                if(tag != null && tag.equals(GetTag(type))){
                    return (BaseFragment) manager.findFragmentByTag(tag);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    public void doCreateFragments(WindowInfo windowInstance) {
        if (types == null || types.length <=0) {
            return;
        }
        // The playlist is created before the finishing check, so it exists even when no fragments
        // get built.
        mPlaylist = new BlockPlaylist(windowInstance.in_window,windowInstance.source);

        if (mWeakReference.get() == null || mWeakReference.get().isFinishing()) {
            Log.i(TAG,"finishing???");
            return;
        }
        // Every slot gets the same position and size, so the frames lie on top of each other and
        // doSwitch decides which one is visible.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(windowInstance.w, windowInstance.h);
        lp.leftMargin = windowInstance.x;
        lp.topMargin = windowInstance.y;

        // Index i holds the tag of slot i's fragment, or null when the type was unknown or an
        // exception stopped the loop first.
        frag_tags = new String[types.length];
        try {
            for (int i=0; i<types.length; i++) {
                FragmentTransaction fragmentTransaction = mWeakReference.get().getFragmentManager().beginTransaction();  //new fm for every transaction
                FrameLayout fl = new FrameLayout(mWeakReference.get()); 
                fl.setLayoutParams(lp); 

                // The view id comes from the window id and the slot index, e.g. window 3, slot 1
                // gives 3*10+100+1 = 131.
                fl.setId(windowInstance.id * 10 + 100 + i);
                ((ViewGroup)mWeakReference.get().findViewById(android.R.id.content)).addView(fl);

                Bundle data = new Bundle();
                data.putSerializable(WindowInfo.class.getSimpleName(), windowInstance);
                BaseFragment fragment;
                switch(types[i]){
                    case "picture":
                        fragment = new PictureFragment();
                        break;
                    case "video":
                        fragment = new VideoFragment();
                        break;
                    // Falls through into the html case after rewriting the entry, so the tag and
                    // the MSG_START check both see "html".
                    case "h5":
                        // items, start and duration know the type as "html"
                        types[i] = "html";
                    case "html":
                        // the X5 engine when it loaded, else the plain WebView
                        fragment = (boolean) GlobalGet.getSPValue("TBS") ? new TbsFragment() : new HtmlFragment();
                        break;
                    case "tv":
                        fragment = new TVFragment();
                        break;
                    case "live":
                        fragment = new LiveFragment();
                        break;
                    default:
                        // unknown media type: no fragment for this slot
                        continue;
                }
                fragment.setArguments(data);
                // The tag depends only on the type, which lets findFragmentByType and doSwitch
                // locate the fragment from an item's MediaType.
                fragmentTransaction.add(fl.getId(), fragment, GetTag(types[i]));
                fragmentTransaction.addToBackStack(null);
                // commitAllowingStateLoss lets creation go ahead even after the activity's state
                // has been saved.
                fragmentTransaction.commitAllowingStateLoss();

                // The tag is recorded only after the commit, so a slot whose setup threw keeps a
                // null entry.
                frag_tags[i] = GetTag(types[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG,"doCreateFragments:"+ "Failed: " + e.toString());
            // A failure stops creation at the failing slot; the error is logged and reported under
            // code 8006.
            ErrorMgr.getInstance().insert(8006,
                    "Failed to doCreateFragments" + e.toString());
        }
    }

    @Override
    public void close(){
        mClosed = true;
        removeCallbacks(httpRunnable);
        removeMessages(MSG_FINGER_SLIDE);
        removeMessages(MSG_SWITCHTONEXT);
        removeMessages(MSG_SOURCE_CHANGE);
        removeMessages(MSG_MEDIA_READY);
        // Removing with null drops every pending callback and message of this handler, so nothing
        // scheduled earlier can run after close.
        removeCallbacksAndMessages(null);

        FragmentManager manager;
        FragmentTransaction fragmentTransaction;

        Activity activity = mWeakReference.get();
        if(activity == null)
            return;

        // When the activity is finishing, its fragments go with it, so nothing is removed.
        if(activity.isFinishing()){
            return;
        }
        manager = activity.getFragmentManager();
        fragmentTransaction = manager.beginTransaction();
        // Removes, in one transaction, each fragment the manager still finds under a recorded tag.
        for(String tag:frag_tags){
            Fragment fragment = activity.getFragmentManager().findFragmentByTag(tag);
            if (null != fragment) {
                fragmentTransaction.remove(fragment);
            }
        }
        fragmentTransaction.commit();
    }

    /**
     * Shows the fragment for the given type and hides every other recorded one in a single
     * transaction, so only one slot is visible. An exception is printed and the visibility stays
     * as it was.
     */
    private void doSwitch(String type) {
        try {
            FragmentManager manager = mWeakReference.get().getFragmentManager();
            FragmentTransaction transaction = mWeakReference.get().getFragmentManager().beginTransaction();

            for(String tag: frag_tags){
                if(tag == null) continue;
                if(tag.equals(GetTag(type))){
                    transaction.show(manager.findFragmentByTag(tag));
                }else{
                    transaction.hide(manager.findFragmentByTag(tag));
                }
            }
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works out how long the item stays before the next step. A synced item ends at EndAt on NTP
     * time, so EndAt 10000 ms ahead of the standard time gives a delay of 10000. Otherwise
     * MaxDuration wins over Duration when it is positive, e.g. MaxDuration 0 and Duration 8000
     * gives 8000.
     */
    private void doCalDuration(MediaInfo mediaInfo){
        long delay = mediaInfo.Duration;
        if(mediaInfo.OnSync){
            delay = mediaInfo.EndAt - NtpRoutine.getInstance().getStandardTime();
            Log.i(TAG,"doCalDuration("+ mediaInfo.MediaID + "): "+ mediaInfo.EndAt + " delay: " + delay);
        }else{
            long maxDelay = mediaInfo.MaxDuration>0?mediaInfo.MaxDuration: mediaInfo.Duration;
            // Under one second counts as unset. A picture then gets 1000 ms, or the configured
            // default picture time when source is 10. An html item gets the default html time, and
            // any other type keeps its Duration.
            if(maxDelay <1000){
                if(mediaInfo.isPicture()){
                    if(source != 10){
                        delay = 1000;
                    }else{
                        delay = ConfigGet.playback.DefaultPictureTime();
                    }
                }
                else if(mediaInfo.isHTML())
                    delay = ConfigGet.playback.DefaultHTMLTime();
            }else{
                delay = maxDelay;
            }
        }

        // Only pictures and html advance by timer. A video only gets a watcher check 1.5 s after
        // its expected end, and only when PlayWatcher is on and the item is not synced. Other
        // types schedule nothing.
        switch (mediaInfo.MediaType){
            case "picture":
            case "html":
                sendEmptyMessageDelayed(MSG_SWITCHTONEXT,delay);
                break;
            case "video":
                if(ConfigGet.playback.PlayWatcher() && !mediaInfo.OnSync)
                    sendEmptyMessageDelayed(MSG_VIDEO_PLAYWATCHER,delay+ 1500);
                break;
            default:break;
        }
    }

    /**
     * Asks the visible video fragment for its remaining time: zero or less switches at once,
     * otherwise it checks again later, e.g. 4000 left gives a check in 5000 ms. A missing or
     * hidden video fragment stops the watcher.
     */
    private void doCheckPlayWatcher(){
        try {
            removeMessages(MSG_VIDEO_PLAYWATCHER);

            Fragment fragment = mWeakReference.get().getFragmentManager().findFragmentByTag(GetTag("video"));

            if(fragment != null && !fragment.isHidden()){
                int lt = ((VideoFragment)fragment).getLeftTime();
                Log.i(TAG,"leftTime:"+lt);
                if(lt<=0) obtainMessage(MSG_SWITCHTONEXT).sendToTarget();
                else sendEmptyMessageDelayed(MSG_VIDEO_PLAYWATCHER,lt+1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleMessage(Message message){
        if (mWeakReference.get() == null) {
            Log.i(TAG,"handleMessage():" + (mWeakReference == null));
            return;
        }
        // A closed block ignores replies that arrive after close.
        if (mClosed) return;
        Log.i(TAG,"handleMessage(): " + message.what);
        switch (message.what){
            case MSG_VIDEO_PLAYWATCHER:
                removeMessages(MSG_VIDEO_PLAYWATCHER);
                doCheckPlayWatcher();
                break;
            // Accepted but has no effect.
            case MSG_MEDIA_READY_RENDER:break;
            case MSG_FINGER_SLIDE:
                // arg1 carries the slide value. The pending timed switch is cancelled so the
                // slid-to item is not replaced at once, and it plays for the configured finger
                // time.
                Constants.QUERYMEDIA_DIRECTION dir = Helpers.getDirectionBySlide(message.arg1);
                removeMessages(MSG_SWITCHTONEXT);
                removeMessages(MSG_FINGER_SLIDE);
                doPlaylistOnLocal(dir, ActionEnum.finger_switch);
                break;
            case MSG_SWITCHTONEXT:
                // Clears pending switches, ready items and watcher checks so that only one item
                // change is under way.
                removeMessages(MSG_SWITCHTONEXT);
                removeMessages(MSG_MEDIA_READY);
                removeMessages(MSG_VIDEO_PLAYWATCHER);
                if(ConfigGet.playback.OnLocal())
                    doPlaylistOnLocal();
                else
                    doPlaylistOnNet();
                break;
            case MSG_ACTION_NEXT:
                removeMessages(MSG_ACTION_NEXT);
                removeMessages(MSG_SWITCHTONEXT);
                removeMessages(MSG_MEDIA_READY);
                removeMessages(MSG_VIDEO_PLAYWATCHER);
                doPlaylistOnLocal(Constants.QUERYMEDIA_DIRECTION.next);
                break;
            case MSG_ACTION_PREVIOUS:
                removeMessages(MSG_ACTION_PREVIOUS);
                removeMessages(MSG_SWITCHTONEXT);
                removeMessages(MSG_MEDIA_READY);
                removeMessages(MSG_VIDEO_PLAYWATCHER);
                doPlaylistOnLocal(Constants.QUERYMEDIA_DIRECTION.previous);
                break;
            case MSG_START:
            // Message 1015 is handled exactly like a start.
            case 1015:
                removeMessages(1015);
                // A window with an html slot starts with a placeholder H5 item instead of the
                // playlist. Picture or video windows fetch their first item, and windows with only
                // tv or live slots get nothing here.
                if (Arrays.asList(types).contains("html")){
                    MediaInfo fakeItem = new MediaInfo();
                    fakeItem.setFakeH5();
                    obtainMessage(MSG_MEDIA_READY, fakeItem).sendToTarget();
                }else if (Arrays.asList(types).contains("picture")
                        || Arrays.asList(types).contains("video")){
                    obtainMessage(MSG_SWITCHTONEXT).sendToTarget();
                }
                break;
            case MSG_SHOW_ERROR:
                // Passes the error display to every fragment that is visible now.
                FragmentManager manager = mWeakReference.get().getFragmentManager();
                for(String tag: frag_tags){
                    BaseFragment fragment = (BaseFragment) manager.findFragmentByTag(tag);
                    if(fragment !=null && !fragment.isHidden())
                        fragment.getHandler().obtainMessage(BaseFragment.MSG_SHOW_ERROR).sendToTarget();
                }
                break;
            case MSG_SOURCE_CHANGE:
                removeMessages(MSG_SWITCHTONEXT);
                removeMessages(MSG_VIDEO_PLAYWATCHER);

                // The changed item is re-populated and marked as a refresh; an item that fails
                // isValid is dropped without a retry.
                MediaInfo refreshItem = (MediaInfo)message.obj;
                refreshItem.populate();
                refreshItem.Refresh = true;
                if(refreshItem.isValid())
                    obtainMessage(MSG_MEDIA_READY, refreshItem).sendToTarget();
                break;
            case MSG_MEDIA_READY:
                removeMessages(MSG_MEDIA_READY);
                removeMessages(MSG_VIDEO_PLAYWATCHER);

                MediaInfo mediaInfo = (MediaInfo)message.obj;

                // An item whose media is missing is not shown, and the next item is tried after 5
                // seconds.
                if(mediaInfo.isExisted()){
                    BaseFragment fragment = findFragmentByType(mediaInfo.MediaType);
                    if(fragment == null){
                        Log.i(TAG, "target fragment == null");
                        ErrorMgr.getInstance().insert(8006,
                                "MediaReadyButNoFragment:"+ mediaInfo.MediaType, mediaInfo);
                        break;
                    }
                    // A change of media type sets Effect to 0, so a transition effect only applies
                    // between items of the same type.
                    if(!mediaInfo.MediaType.equals(mCurrMediaInfo.MediaType)) mediaInfo.Effect = 0;
                    fragment.getHandler().obtainMessage(BaseFragment.MSG_MEDIA_READY, mediaInfo).sendToTarget();
                    doSwitch(mediaInfo.MediaType);

                    // Stored after dispatch so that the next type comparison and the timing use
                    // this item.
                    mCurrMediaInfo = mediaInfo;
                    doCalDuration(mCurrMediaInfo);
                }else{
                    sendEmptyMessageDelayed(MSG_SWITCHTONEXT,5000);
                }
                break;
            case MSG_PLAYLIST_REFRESH:
                // The status flags are read before the refresh so they can be compared with the
                // flags after it.
                boolean oldNoMedia = StatusGet.isErrorEmptyBlockList((long) in_window);
                boolean oldNoValidMedia = StatusGet.isErrorBlockNoValidMedia((long) in_window);
                boolean noPlayable = StatusGet.isErrorBlockNoPlayableMedia((long) in_window);

                // Playback is restarted only when the empty-list or no-valid-media status changes,
                // or nothing was playable (a file has arrived), so a refresh does not interrupt the
                // item on screen.
                mPlaylist.Refresh();

                boolean currNoMedia = StatusGet.isErrorEmptyBlockList((long) in_window);
                boolean currNoValidMedia = StatusGet.isErrorBlockNoValidMedia((long) in_window);
                // E.g. a list that was empty and now has items flips currNoMedia, so playback
                // restarts with a switch.
                if(oldNoMedia == currNoMedia && oldNoValidMedia == currNoValidMedia && !noPlayable)
                    break;
                obtainMessage(MSG_SWITCHTONEXT).sendToTarget();
                break;
            default:
                break;
        }
    }

    /**
     * Asks the server for this window's next item, sending the window id and the key when one is
     * set.
     */
    private void doPlaylistOnNet(){
        try {
            ContentValues post_args = new ContentValues();
            post_args.put("in_window",wid);
            if(key != null && !key.isEmpty())
                post_args.put("key",key);

            QueryMedia.doQuery(QueryMedia.ACTION_WINDOW_NEXTITEM, post_args,
                    new onHttpResponseListener(){
                        @Override
                        public boolean onCheckFreq(){
                            // E.g. with the last query 1000 ms ago, gap = 1000, so the switch is
                            // rescheduled for 1000 ms and this query is skipped.
                            long gap = (http_moment + MIN_HTTP_INTERVAL) - System.currentTimeMillis();
                            if(gap>0){
                                removeMessages(MSG_SWITCHTONEXT);
                                sendEmptyMessageDelayed(MSG_SWITCHTONEXT, gap);
                                return false;
                            }
                            http_moment = System.currentTimeMillis();
                            return true;
                        }
                        @Override
                        public void onSuccess(Object obj) {
                            Log.i("WindowBlock(remote):onSuccess:"+wid,"");

                            MediaInfo mediaInfo = new MediaInfo((NextInfo)obj);
                            mediaInfo.populate();
                            // The server has no media: the error shows and the query is repeated
                            // in 30 seconds.
                            if(mediaInfo.NoMedia){
                                sendEmptyMessage(MSG_SHOW_ERROR);
                                sendEmptyMessageDelayed(MSG_SWITCHTONEXT,
                                        30000);
                            }else{
                                obtainMessage(MSG_MEDIA_READY, mediaInfo).sendToTarget();
                                Log.i("WindowBlock(remote):("+wid+"):",
                                        mediaInfo.MediaID+"<-->"+mediaInfo.MediaType
                                                +"<-->"+mediaInfo.FilePath);
                            }

                        }

                        @Override
                        public void onDataFailed(String response) {
                            Log.i("WindowBlock(remote):("+wid+"):","onDataFailed");
                            // A bad reply falls back to the local playlist, as does a failed
                            // connection below.
                            doPlaylistOnLocal();
                        }

                        @Override
                        public void onConnectFailed(){
                            Log.i("WindowBlock(remote):("+wid+"):","onConnectFailed");
                            doPlaylistOnLocal();
                        }
                    },NextInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorMgr.getInstance().insert(8006,
                    "Failed to QueryAWindowMedia:" + e.toString());

            // If building or sending the query throws, the next switch is tried in 10 seconds.
            sendEmptyMessageDelayed(MSG_SWITCHTONEXT,10*1000);
        }
    }
    /**
     * In sync mode the current sync item is sent as is and the direction logic is skipped;
     * MSG_MEDIA_READY still checks that its media exists.
     */
    private void doPlaylistOnLocal(){
        // Safe for media sync
        if(mPlaylist.isSync()){
            obtainMessage(MSG_MEDIA_READY, mPlaylist.CurrentSyncOne()).sendToTarget();
            return;
        }
        doPlaylistOnLocal(Constants.QUERYMEDIA_DIRECTION.none, ActionEnum.auto);
    }

    private void doPlaylistOnLocal(Constants.QUERYMEDIA_DIRECTION direction){
        doPlaylistOnLocal(direction, ActionEnum.auto);
    }

    private void doPlaylistOnLocal(Constants.QUERYMEDIA_DIRECTION direction, ActionEnum action){

        MediaInfo mediaInfo;
        // none, and any direction not listed, moves forward, the same as next and down.
        switch (direction){
            case next:
            case down:
                mediaInfo = mPlaylist.NextValidOne();
                break;
            case previous:
            case up:
                mediaInfo = mPlaylist.PreviousValidOne();
                break;
            case current:
                mediaInfo = mPlaylist.CurrentOne();
                break;
            default:
                mediaInfo = mPlaylist.NextValidOne();
                break;
        }

        // Only remote and finger actions set a direction effect and the Refresh flag; auto keeps
        // the item's own values.
        if (action == ActionEnum.remote){
            mediaInfo.Effect = Helpers.getEffectByDirection(direction);
            mediaInfo.Refresh = true;
        }
        else if (action == ActionEnum.finger_switch){
            mediaInfo.Effect = Helpers.getEffectByDirection(direction);
            // A slid-to item lasts for the configured finger time, which doCalDuration then uses
            // when MaxDuration is not positive.
            mediaInfo.Duration = ConfigGet.touch.FingerTime();
            mediaInfo.Refresh = true;
        }
        Log.i(TAG,mediaInfo.MediaID+"<>"+mediaInfo.MediaType+"<>"+mediaInfo.FilePath);

        if(mediaInfo.isExisted()){ //av or can be played
            obtainMessage(MSG_MEDIA_READY, mediaInfo).sendToTarget();
        }else{
            // In sync mode a missing item is retried after its Delay, or after 1 s when Delay is
            // not positive, without showing an error. Otherwise the error shows and the switch is
            // retried in 30 seconds.
            if(mPlaylist.isSync()){ //avoid all windows in err rc
                if(mediaInfo.Delay>0)
                    sendEmptyMessageDelayed(MSG_SWITCHTONEXT, mediaInfo.Delay);
                else
                    sendEmptyMessageDelayed(MSG_SWITCHTONEXT, 1000);
            }else{
                sendEmptyMessage(MSG_SHOW_ERROR);
                sendEmptyMessageDelayed(MSG_SWITCHTONEXT,30000);
                Log.i(TAG,"Not Valid!!!");
            }
        }
    }
}
