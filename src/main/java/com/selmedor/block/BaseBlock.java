/*
 * Base for a window controller that runs as an Android Handler. Work inside it is driven by
 * message codes posted to itself. It keeps only a weak reference to the Activity, so an Activity
 * that has been collected shows up as null and the block does nothing. Fragments belonging to the
 * block are tagged as "wid.keyword", and those tags are recorded in frag_tags. doStart posts the
 * first message. close cancels pending callbacks and messages.
 */
package com.selmedor.block;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Handler;

import com.selmedor.constants.Constants;
import com.selmedor.fragment.BaseFragment;
import com.selmedor.util.Log;

import java.lang.ref.WeakReference;

public abstract class BaseBlock extends Handler {

    // Global
    protected static final int ID_BASE = 100;
    /**
     * Window id reserved for the full-screen subtitle window. SubtitleBlock uses it to build view
     * ids and its fragment WindowInfo.
     */
    public final static int SUBTITLE_FRAG_WID = 1000;// 预留给字幕窗口的wid

    /**
     * Message codes handled by subclasses in handleMessage. Several of them are also passed on to
     * fragment handlers.
     */
    protected static final int MSG_EXIT = 1000;// 退出
    protected static final int MSG_SOURCE_CHANGE = 1004;// 信号源切换
    protected static final int MSG_MEDIA_READY = 1005;// 媒体准备好
    protected static final int MSG_SHOW_ERROR = 1006;

    protected static final int MSG_WHAT_GAME_PADDLE = 1007;//游戏控制手柄

    protected static final int MSG_TV_REFRESH = 1008;
    protected static final int MSG_TV_CHANNEL_REFRESH = 1009;
    protected static final int MSG_TV_SOURCE_REFRESH = 1010;
    protected static final int MSG_TV_CHECK_BUFFERING = 1011;

    protected static final int MSG_FINGER_SLIDE = 1012;
    protected static final int MSG_MEDIA_READY_RENDER = 1013;
    protected static final int MSG_MEDIA_UNSHOW = 1014;// 该窗口不显示当前媒体

    //h5
    protected static final int MSG_INIT_KEY_WINDOW = 1015;

    protected static final int MSG_PLAYLIST_REFRESH = 1016;// 刷新列表


    protected static final int MSG_NEXT = 1017;// 切换到 下一个
    protected static final int MSG_PREVIOUS = 1018;// 切换到 上一个

    protected static final int MSG_VIDEO_PLAYWATCHER = 8100;

    // Base
    protected static final int MSG_SWITCHTONEXT = 1001;// 播放下一条

    public int wid = -1;
    public String key = "none";

    /**
     * Starts empty, so loops over it do nothing until fragments have been created.
     */
    public String[] frag_tags = new String[0];
    public String[] types = null;

    /**
     * Time in milliseconds of the last accepted server query. Subclasses use it to space requests
     * apart.
     */
    public long http_moment = 0;

    /**
     * A weak reference, so a pending message does not keep the Activity in memory.
     */
    WeakReference<Activity> mWeakReference;

    Runnable httpRunnable;

    public BaseBlock(Activity activity) {

        mWeakReference = new WeakReference<Activity>(activity);
    }

    public void doStart() {
        // A key listed in Constants.AssetH5 starts the key-window path. Any other key starts
        // normal media switching.
        if (Constants.AssetH5.containsKey(key))
            obtainMessage(MSG_INIT_KEY_WINDOW).sendToTarget();
        else
            obtainMessage(MSG_SWITCHTONEXT).sendToTarget();
    }

    protected String GetTag(String keyword) {
        // For example, wid 3 with keyword "subtitle" gives the tag "3.subtitle".
        return wid + "." + keyword;
    }

    /**
     * 根据类型代码，查找对应的实例
     */
    private BaseFragment findFragmentByType(String typename) {
        try {
            Activity activity = mWeakReference.get();
            if (activity == null) {
                Log.i(">>>>>>>>>>>(" + wid + "):", "findFragmentByType == null " + (mWeakReference == null));
                return null;
            }
            FragmentManager fm = mWeakReference.get().getFragmentManager();
            if (fm == null || frag_tags == null) {
                return null;
            }
            for (String mytag : frag_tags) {
                if (mytag != null && mytag.equals(GetTag(typename))) {
                    return (BaseFragment) fm.findFragmentByTag(mytag);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only cancels queued work, without touching fragments. Messages already being handled still
     * finish.
     */
    public void close() {
        removeCallbacks(httpRunnable);
        removeMessages(MSG_FINGER_SLIDE);
        removeMessages(MSG_SWITCHTONEXT);
        removeMessages(MSG_SOURCE_CHANGE);
        removeMessages(MSG_MEDIA_READY);
        Log.i(">>>>>>>>>>doCloseFragments:BaseBlock:ret:", "");
    }
}
