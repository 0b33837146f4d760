/*
 * Plays subtitles one at a time on its own looper thread, driven by messages on a single, lazily
 * created Handler. START refreshes the playlist and queues NEXT_ITEM. NEXT_ITEM either stops the
 * subtitle service, when subtitles are disabled, or fetches the next subtitle from the local
 * playlist or an HTTP query, falling back to the local playlist when the query fails. Completion
 * and errors feed back into NEXT_ITEM, through a delayed END_WAITING when mInterval exceeds one
 * second. EventBus events (instant play requests, pushed subtitles, config changes) become
 * messages on the same handler.
 */
package com.selmedor.application.handler;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.selmedor.application.MyApplication;
import com.selmedor.application.config.ConfigGet;
import com.selmedor.bean.config.CfgChangedEnum;
import com.selmedor.bean.media.NextInfo;
import com.selmedor.bean.media.SubtitleInfo;
import com.selmedor.communicate.bean.CfgChangedSet;
import com.selmedor.communicate.bean.common.PlayItemInfo;
import com.selmedor.communicate.bean.common.PlaySubtitleInfo;
import com.selmedor.middle.error.ErrorMgr;
import com.selmedor.middle.http.onHttpResponseListener;
import com.selmedor.middle.log.Log;
import com.selmedor.player.http.QueryMedia;
import com.selmedor.player.media.PlayMedia;
import com.selmedor.player.playlist.SubtitlePlaylist;
import com.selmedor.player.subtitle.SubtitleService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * SubtitleHandlerThread 播放单条字幕
 * 1.本地或者远程获取单条字幕信息
 * 2.本地播放按照播放列表依次播放
 * 3.远程模式根据远程返回的字幕播放
 */
public class SubtitleHandlerThread extends HandlerThread {
    private static final String TAG = SubtitleHandlerThread.class.getSimpleName();
    /**
     * volatile so that the double-checked locking in getInstance never hands out a partly
     * constructed instance.
     */
    private static volatile SubtitleHandlerThread instance;
    private Handler mHandler = null;

    //启动/停止
    public static final int SUBTITLE_THREAD_START_PROCESS = 3001;
    public static final int SUBTITLE_THREAD_STOP_PROCESS = 3002;

    //控制
    private static final int SUBTITLE_THREAD_NEXT_ITEM = 3003;
    private static final int SUBTITLE_THREAD_END_WAITING = 3004;
    private static final int SUBTITLE_THREAD_PLAY_SUBTITLE = 3005;
    private static final int SUBTITLE_THREAD_REFRESH_PLAYLIST = 3006;

    //本地模式
    private static final int MIN_ALLOWED_INTERVAL = 1000;
    /**
     * Set by PlayOnCompleted when a delayed END_WAITING is queued and cleared by every START, STOP
     * and NEXT_ITEM, so a pending END_WAITING advances playback only if nothing else moved it on
     * in between.
     */
    private static boolean bOnWaiting = false;
    private SubtitlePlaylist mPlaylist = new SubtitlePlaylist();
    /**
     * Pause in milliseconds after a subtitle completes; at its initial 0 completion goes straight
     * to NEXT_ITEM.
     */
    private long mInterval = 0;
    /**
     * True when the last local pick had no media; a playlist refresh then fetches the next item at
     * once instead of waiting out the 60 second pause.
     */
    private boolean mbCurrNoMedia = false;

    //远程模式
    private static final int MIN_HTTP_INTERVAL = 2000;//2秒
    /**
     * Time in milliseconds of the last remote query allowed by onCheckFreq; it is static, so the
     * rate limit is shared by every request.
     */
    private static long http_moment = 0;

    public SubtitleHandlerThread() {
        super(TAG);
        // Registering in the constructor lets the singleton receive events as soon as it exists;
        // the subscribers run on the main thread and mostly hand work to this thread's handler.
        EventBus.getDefault().register(this);
    }

    public static SubtitleHandlerThread getInstance() {
        if (instance == null) {
            synchronized (SubtitleHandlerThread.class) {
                if (instance == null) {
                    instance = new SubtitleHandlerThread();
                    // Started inside the lock so the thread is alive before any caller asks for
                    // its looper.
                    instance.start();
                }
            }
        }
        return instance;
    }

    @Override
    public synchronized void start() {
        // A Thread may only be started once, so this guard makes the extra start() calls from
        // getInstance and getHandler harmless.
        if (!this.isAlive()) super.start();
    }


    //-----------------------------------------------------
    public void StartProcess() {
        getHandler().sendEmptyMessage(SUBTITLE_THREAD_START_PROCESS);
    }

    public void StopProcess() {
        getHandler().sendEmptyMessage(SUBTITLE_THREAD_STOP_PROCESS);
    }

    public void StartPlay() {
        getHandler().sendEmptyMessage(SUBTITLE_THREAD_NEXT_ITEM);
    }

    public void PlayOnError() {
        getHandler().sendEmptyMessage(SUBTITLE_THREAD_NEXT_ITEM);
    }

    public void PlayOnCompleted(int threadIndex) {
        // Example: with mInterval 5000 the wait flag is set and END_WAITING fires after 5 seconds;
        // with 1000 (not greater than the minimum) NEXT_ITEM is sent at once.
        if (mInterval > MIN_ALLOWED_INTERVAL) {//循环时间,大于1秒的间隔
            bOnWaiting = true;
            getHandler().sendEmptyMessageDelayed(SUBTITLE_THREAD_END_WAITING, mInterval);
        } else
            getHandler().sendEmptyMessage(SUBTITLE_THREAD_NEXT_ITEM);
    }

    public Handler getHandler() {
        try {
            if (mHandler == null) {
                // HandlerThread.getLooper returns null when the thread is not alive; the thread is
                // then started, error 4001 is recorded, and getLooper is called again below,
                // waiting for the looper to be ready.
                if (getLooper() == null) {
                    start();
                    ErrorMgr.getInstance().insert(4001, "SubtitleHandlerThread:getHandler():this.getLooper()==null");
                }
                // Created once and reused; every playback step runs on this thread through this
                // handler.
                mHandler = new Handler(this.getLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        Log.i(TAG, "handleMessage(): " + msg.what);
                        switch (msg.what) {
                            case SUBTITLE_THREAD_START_PROCESS:
                                // Dropping queued START messages collapses repeated start requests
                                // into this one refresh.
                                removeMessages(SUBTITLE_THREAD_START_PROCESS);
                                bOnWaiting = false;
                                //刷新播放列表
                                mPlaylist.Refresh();
                                // Queued rather than called directly, so the next item is handled
                                // as a separate message after this one returns.
                                obtainMessage(SUBTITLE_THREAD_NEXT_ITEM).sendToTarget();
                                break;
                            case SUBTITLE_THREAD_STOP_PROCESS:
                                // Removing pending NEXT_ITEM cancels the delayed 15, 30 or 60
                                // second retries; clearing bOnWaiting turns any queued END_WAITING
                                // into a no-op.
                                removeMessages(SUBTITLE_THREAD_NEXT_ITEM);
                                bOnWaiting = false;
                                stopSubtitle();// 停止字幕
                                break;
                            case SUBTITLE_THREAD_NEXT_ITEM:
                                // Any other queued NEXT_ITEM, such as a delayed retry, is dropped
                                // so only the current fetch cycle continues.
                                removeMessages(SUBTITLE_THREAD_NEXT_ITEM);
                                bOnWaiting = false;
                                // 播放下一条字幕
                                if (ConfigGet.subtitle.Enable())
                                    handleNextCommand();
                                else stopSubtitle();
                                break;
                            case SUBTITLE_THREAD_END_WAITING:
                                removeMessages(SUBTITLE_THREAD_END_WAITING);
                                // Ignored once another step has cleared the flag, so a stale wait
                                // cannot skip an item.
                                if (bOnWaiting) {
                                    bOnWaiting = false;
                                    obtainMessage(SUBTITLE_THREAD_NEXT_ITEM).sendToTarget();
                                }
                                break;
                            case SUBTITLE_THREAD_PLAY_SUBTITLE:
                                // An instant play cancels a pending completion wait; a subtitle
                                // with no text or no duration is skipped by moving straight to the
                                // next item.
                                removeMessages(SUBTITLE_THREAD_END_WAITING);
                                SubtitleInfo subtitleInfo = (SubtitleInfo) msg.obj;
                                if (subtitleInfo != null) {
                                    if (subtitleInfo.isNoSubtitle() || subtitleInfo.isNoDuration())
                                        obtainMessage(SUBTITLE_THREAD_NEXT_ITEM).sendToTarget();
                                    else
                                        PlayMedia.playSubtitle(subtitleInfo);
                                }
                                break;
                            case SUBTITLE_THREAD_REFRESH_PLAYLIST:
                                // The next item is fetched at once only when the current local
                                // item had no media; otherwise the new list applies from the next
                                // normal step.
                                mPlaylist.Refresh();
                                if (mbCurrNoMedia) {
                                    obtainMessage(SUBTITLE_THREAD_NEXT_ITEM).sendToTarget();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                };
            }
        } catch (Exception e) {
            // Any failure while creating the handler is only printed, and the current mHandler is
            // returned as it stands.
            e.printStackTrace();
        }
        return mHandler;
    }

    // 停止字幕
    private void stopSubtitle() {
        // Stopping is done on the subtitle service through the application context; stopService on
        // a service that is not running has no effect.
        Intent service = new Intent(MyApplication.getContext(), SubtitleService.class);
        MyApplication.getContext().stopService(service);
    }

    // 获取并播放下一条字幕（本地或远程）
    private void handleNextCommand() {
        // The config chooses between the local playlist and a remote query on each call, so a mode
        // change takes effect on the next item.
        if (ConfigGet.subtitle.OnLocal())
            doPlaylistOnLocal(); // 播放本地字幕
        else
            QueryMedia.doQuery(QueryMedia.ACTION_SUBTITLE,
                    new ContentValues(),
                    new onHttpResponseListener() {
                        @Override
                        public boolean onCheckFreq() {
                            // Example: last query at 10000 ms, now 11500, so delay is 500;
                            // NEXT_ITEM is rescheduled in 500 ms and false is returned. At 12000
                            // or later delay is 0 or less, http_moment is updated and true is
                            // returned.
                            long delay = http_moment + MIN_HTTP_INTERVAL - System.currentTimeMillis();
                            if (delay > 0) {//时间间隔必须大于指定值
                                getHandler().sendEmptyMessageDelayed(SUBTITLE_THREAD_NEXT_ITEM, delay);
                                return false;//不能播放
                            } else {
                                http_moment = System.currentTimeMillis();
                                return true;
                            }
                        }

                        @Override
                        public void onSuccess(Object obj) {
                            SubtitleInfo subtitleInfo = new SubtitleInfo((NextInfo) obj);//转换类型
                            if (subtitleInfo.NoMedia) {//无素材，指定时间内再次获取
                                // MIN_HTTP_INTERVAL * 15 is 30000 ms, so the server is asked again
                                // after 30 seconds.
                                getHandler().sendEmptyMessageDelayed(SUBTITLE_THREAD_NEXT_ITEM, MIN_HTTP_INTERVAL * 15);
                            } else {
                                if (!PlayMedia.playSubtitle(subtitleInfo)) {
                                    // PlayOnError queues NEXT_ITEM immediately; the next remote
                                    // query still passes through the 2 second rate limit.
                                    PlayOnError();
                                }
                            }

                        }

                        @Override
                        public void onDataFailed(String errMsg) {
                            Log.i("SubtitleThread(remote):onDataFailed:", "");
                            // Only this cycle falls back to the local playlist; the next item
                            // tries the remote query again.
                            doPlaylistOnLocal();//从本地播放
                        }

                        @Override
                        public void onConnectFailed() {
                            Log.i("SubtitleThread(remote):onConnectFailed:", "");
                            doPlaylistOnLocal();//从本地播放
                        }
                    }, NextInfo.class
            );
    }

    //本地模式播放
    private void doPlaylistOnLocal() {
        // A null or empty result falls through to a 15 second retry below.
        SubtitleInfo subtitleInfo = mPlaylist.NextValidOne();
        Log.i(TAG, String.valueOf(subtitleInfo));
        if (subtitleInfo != null && !subtitleInfo.isEmpty()) {
            if (subtitleInfo.NoMedia) {
                mbCurrNoMedia = true;
                getHandler().sendEmptyMessageDelayed(SUBTITLE_THREAD_NEXT_ITEM, 60000);//暂停播放60秒
            } else {
                mbCurrNoMedia = false;
                if (!PlayMedia.playSubtitle(subtitleInfo)) {
                    getHandler().sendEmptyMessageDelayed(SUBTITLE_THREAD_NEXT_ITEM, 15000);//暂停播放15秒
                }
            }
        } else getHandler().sendEmptyMessageDelayed(SUBTITLE_THREAD_NEXT_ITEM, 15000);
    }

    //播放字幕
    private static boolean playSubtitle(SubtitleInfo subtitleInfo) {
        // Returns false for a null object or a null or empty subtitle text; otherwise the subtitle
        // is posted on EventBus and true is returned.
        if (subtitleInfo == null || subtitleInfo.Subtitle == null || subtitleInfo.Subtitle.isEmpty())
            return false;
        else {
            EventBus.getDefault().post(subtitleInfo);
            return true;
        }
    }

    // 即时播放：播放指定字幕， （不给循环列表中没有的字幕播放机会）
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventPlayItem(PlayItemInfo itemInfo) {
        // Only requests aimed at subtitles and not at a window are handled; the item is then
        // played on this thread through a PLAY_SUBTITLE message.
        if (itemInfo.isForSubtitle() && !itemInfo.isForWindow()) {
            Log.i(TAG, "onEventPlayItem(): " + itemInfo.toString());
            SubtitleInfo subtitleInfo = mPlaylist.getOne(itemInfo.media_id);
            if (subtitleInfo != null) {
                Message message = new Message();
                message.what = SUBTITLE_THREAD_PLAY_SUBTITLE;
                message.obj = subtitleInfo;
                getHandler().sendMessage(message);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventPlaySubtitle(PlaySubtitleInfo playSubtitleInfo) {
        Log.i(TAG, "onEventPlaySubtitle(): " + playSubtitleInfo.toString());
        Message message = new Message();
        message.what = SUBTITLE_THREAD_PLAY_SUBTITLE;
        // The message is built first, but it is sent only when isValid() passes.
        message.obj = new SubtitleInfo(playSubtitleInfo);
        if (playSubtitleInfo.isValid())
            getHandler().sendMessage(message);
    }

    //配置变化之后的处理
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCfgChanged(CfgChangedSet cfgSet) {
        // A null change set is ignored.
        if(cfgSet == null)
            return;
        if (cfgSet.set.contains(CfgChangedEnum.SUBTITLEMODE)) {
            // A mode change goes through the normal completion path, so the restart waits
            // mInterval when that exceeds one second.
            PlayOnCompleted(0);//重新开始播放下一个文件
        }
        if(cfgSet.set.contains(CfgChangedEnum.SUBTITLECFG)){
        }
        if(cfgSet.set.contains(CfgChangedEnum.SUBTITLELIST)){
            // The list refresh is posted to this thread and, if the current item had no media,
            // immediately plays the next one.
            getHandler().obtainMessage(SUBTITLE_THREAD_REFRESH_PLAYLIST).sendToTarget();
        }
    }

}
