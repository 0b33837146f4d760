/*
 * Builds a multi-window screen from a WindowsConfig and routes playback events to the per-window
 * blocks. The configuration is fetched remotely and saved locally on success; if the fetch fails,
 * the stored copy is parsed instead. If there is neither, a network check retries until the
 * network is available. Each load posts MSG_ACTIVITY_INIT to the command handler, and doStart then
 * tears down the old blocks and builds a WindowBlock for each layout entry in mWindows. EventBus
 * subscribers run on the main thread and reach the blocks by posting messages to them. Some events
 * match a block by its wid, in_window or key, and others use a list position.
 */
package com.selmedor.player.activity;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.selmedor.advertisement.R;
import com.selmedor.application.MyApplication;
import com.selmedor.application.config.ConfigGet;
import com.selmedor.application.config.ConfigPlaylist;
import com.selmedor.application.config.ConfigSet;
import com.selmedor.application.runtime.status.StatusGet;
import com.selmedor.application.runtime.status.StatusSet;
import com.selmedor.bean.config.CfgChangedEnum;
import com.selmedor.bean.event.FingerEvent;
import com.selmedor.bean.event.MediaEvent;
import com.selmedor.bean.event.PlayDoneEvent;
import com.selmedor.bean.media.MediaInfo;
import com.selmedor.bean.window.WindowsConfig;
import com.selmedor.communicate.bean.CfgChangedSet;
import com.selmedor.communicate.bean.common.PlayItemInfo;
import com.selmedor.communicate.bean.common.PlaySubtitleInfo;
import com.selmedor.communicate.bean.common.SimpleValueInfo;
import com.selmedor.communicate.bean.passive.SetPlaylistInfo;
import com.selmedor.communicate.global.WebUtils;
import com.selmedor.communicate.global.gson.NullStringToEmptyAdapterFactory;
import com.selmedor.middle.constant.ActionConst;
import com.selmedor.middle.error.ErrorMgr;
import com.selmedor.middle.http.onHttpResponseListener;
import com.selmedor.middle.log.Log;
import com.selmedor.player.block.BaseBlock;
import com.selmedor.player.block.SubtitleBlock;
import com.selmedor.player.block.WindowBlock;
import com.selmedor.player.http.QueryMedia;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WindowActivity extends BaseActivity {

    private final String TAG = WindowActivity.class.getSimpleName();
    /**
     * Current window configuration, set by a remote success or a local parse and read by doStart;
     * null until either succeeds.
     */
    private WindowsConfig mw;
    /**
     * Private command codes handled in onReceiveCmd alongside the MSG_WHAT_* codes from
     * BaseActivity.
     */
    private static final int MSG_ACTIVITY_INIT = 5000;
    private static final int MSG_ACTIVITY_REFRESH = 5001;
    private static final int MSG_CHECK_INTERNET = 5003;

    /**
     * Blocks are added in mw.layout order, so a list index equals the layout position that
     * onEventPlayItem and the next/previous actions use.
     */
    private List<BaseBlock> mWindows = new ArrayList<>();
    private ImageView mErrorView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusSet.setMode_Windows();

        setContentView(R.layout.activity_windows);

        mErrorView = (ImageView) findViewById(R.id.bg_image);

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getCmdHandler() != null) {
            // Every resume queues a fresh layout query, which ends in a full rebuild of the
            // regions.
            getCmdHandler().obtainMessage(MSG_ACTIVITY_REFRESH).sendToTarget();
        }
    }

    private void doQueryLayout() {
        try {
            QueryMedia.doQuery(QueryMedia.ACTION_WINDOWS_LAYOUT, new ContentValues(), new onHttpResponseListener() {
                @Override
                public void onSuccess(Object object) {
                    mw = (WindowsConfig) object;
                    // Coordinates are computed before the config is saved, so the stored copy
                    // already holds them.
                    mw.doCalCoordinate();
                    doSaveWindowsCfg();
                    if (getCmdHandler() != null) {
                        getCmdHandler().obtainMessage(MSG_ACTIVITY_INIT).sendToTarget();
                    }
                }

                @Override
                public void onDataFailed(String msg) {
                    if (getCmdHandler() == null) {
                        return;
                    }
                    // The stored copy is loaded synchronously, so the log on the next line shows
                    // the config just parsed, or the earlier mw if that load failed.
                    doQueryLocalLayout();
                    Log.i("WindowActivity(local)DataFailed::", new Gson().toJson(mw));
                }

                @Override
                public void onConnectFailed() {
                    if (getCmdHandler() == null) {
                        return;
                    }
                    doQueryLocalLayout();
                    Log.i("WindowActivity(local)ConnectFailed::", new Gson().toJson(mw));
                }

                @Override
                public boolean onCheckFreq() {
                    return true;
                }
            }, WindowsConfig.class);

        } catch (Exception e) {
            e.printStackTrace();
            ErrorMgr.getInstance().insert(8006, "Failed to QueryWindowsConfig" + e.toString());
            if (getCmdHandler() != null) {
                // Only an exception thrown while starting the query retries here, 30 s later;
                // reported failures use the local fallback instead.
                getCmdHandler().sendEmptyMessageDelayed(MSG_ACTIVITY_REFRESH, 30 * 1000);
            }
        }
    }

    /**
     * 开启窗口
     */
    private void doStart(){
        if (mw == null) {
            return;
        }

        // Old blocks are closed first, so a repeated INIT rebuilds the regions rather than
        // stacking a second set of blocks.
        doCloseRegions();
        // A background that fails to load leaves the regions to be built all the same.
        try {
            doCreateBackground();
        } catch (Exception e) {
            e.printStackTrace();
        }
        doCreateRegions();

    }

    /**
     * 设置背景
     */
    private void doCreateBackground() {
        View ContentView = ((ViewGroup) this.findViewById(android.R.id.content));
        // A color of 0 leaves the current background untouched.
        if (mw.bg_color != 0) {
            ContentView.setBackgroundColor(mw.bg_color);
        }

        if (mw.bg_media_id.isEmpty()) {
            return;
        }

        MediaInfo mediaInfo = new MediaInfo(mw.bg_media_id);
        // The background image is used only when the media is a valid picture whose file is
        // present.
        if (!mediaInfo.isValidPicture() || !mediaInfo.isExisted()) {
            return;
        }
        Drawable drawable = getDrawable(ContentView, mediaInfo);
        ContentView.setBackground(drawable);
    }

    private Drawable getDrawable(View view, MediaInfo picMediaInfo) {
        Bitmap bitmap = BitmapFactory.decodeFile(picMediaInfo.FilePath);
        int w = view.getWidth();
        int h = view.getHeight();
        // Before the first layout pass the view can report 0×0, so the configured display size is
        // used instead.
        if (w <= 0 || h <= 0) {
            Log.i(TAG, "getDrawable: w:" + w + "<>h:" + h);
            w = ConfigGet.basic.DisplayWidth();
            h = ConfigGet.basic.DisplayHeight();
        }

        // The bitmap is scaled to exactly w×h with filtering off, so its aspect ratio is not kept.
        Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, w, h, false);
        Drawable drawable = new BitmapDrawable(newBitmap);
        return drawable;
    }

    private void doCloseRegions() {
        for(BaseBlock b: mWindows){
            if(b instanceof WindowBlock){
                ((WindowBlock) b).close();
            } else if(b instanceof SubtitleBlock){
                ((SubtitleBlock) b).close();
            } else {
                b.close();
            }
        }
        // Emptying the list and the content view lets doCreateRegions start from nothing.
        mWindows.clear();
        ((ViewGroup) findViewById(android.R.id.content)).removeAllViews();
    }

    @Override
    public void onReceiveCmd(Message msg) {
        super.onReceiveCmd(msg);
        try {
            Log.i(TAG, "onReceiveCmd():" + msg.what);
            switch (msg.what) {
                case MSG_WHAT_LAYOUT_CHANGED:
                    // Falls through on purpose, so a layout change also drops pending refreshes
                    // and re-queries the layout.
                    getCmdHandler().removeMessages(MSG_WHAT_LAYOUT_CHANGED);

                case MSG_ACTIVITY_REFRESH:
                    // Pending copies of the same code are removed before each is handled, so a
                    // burst of requests is served by one query or rebuild.
                    getCmdHandler().removeMessages(MSG_ACTIVITY_REFRESH);
                    doQueryLayout();
                    break;

                case MSG_ACTIVITY_INIT:
                    getCmdHandler().removeMessages(MSG_ACTIVITY_INIT);
                    doStart();
                    break;

                case MSG_CHECK_INTERNET:
                    getCmdHandler().removeMessages(MSG_CHECK_INTERNET);
                    if (WebUtils.isNetworkOK(MyApplication.getContext())) {
                        getCmdHandler().obtainMessage(MSG_ACTIVITY_REFRESH).sendToTarget();
                    } else {
                        // With no network, the check repeats every 2 minutes until a refresh can
                        // be sent.
                        getCmdHandler().sendEmptyMessageDelayed(MSG_CHECK_INTERNET, 2 * 60 * 1000);
                    }
                    break;

                case MSG_WHAT_PLAYLIST_CHANGED:
                    for (BaseBlock b : mWindows) {
                        // Matches by wid, using the window id carried in arg1.
                        if (b.wid == msg.arg1) {
                            b.obtainMessage(BaseBlock.MSG_PLAYLIST_REFRESH).sendToTarget();
                        }
                    }
                    break;

            }
        } catch (Exception e) {
            // Exceptions are printed and dropped, so a failing command does not stop later
            // messages.
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "WindowsActivity onDestroy()");
        EventBus.getDefault().unregister(this);

        if (getCmdHandler() != null) {
            getCmdHandler().removeMessages(MSG_ACTIVITY_INIT);
            getCmdHandler().removeMessages(MSG_ACTIVITY_REFRESH);
            getCmdHandler().removeMessages(MSG_CHECK_INTERNET);

            getCmdHandler().removeMessages(MSG_WHAT_SOURCE_CHANGED);
            getCmdHandler().removeMessages(MSG_WHAT_GAME_PADDLE);
            getCmdHandler().removeMessages(MSG_WHAT_FINGER_SLIDE);
        }
        // Blocks are closed only after pending init and refresh messages are removed, so none of
        // them can rebuild the regions afterwards.
        doCloseRegions();
        super.onDestroy();
    }

    /**
     * 获取本地窗口设置参数
     */
    private void doQueryLocalLayout() {
        try {
            String wcfg = ConfigGet.window.WindowsConfig();
            Log.i(TAG, "doQueryLocalLayout():" + wcfg);
            if (wcfg == null || wcfg.isEmpty()) {
                // With no stored config, the network check runs in 60 s and re-queries once the
                // network is available.
                getCmdHandler().sendEmptyMessageDelayed(MSG_CHECK_INTERNET, 60 * 1000);
                return;
            }
            Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory()).create();
            mw = gson.fromJson(wcfg, WindowsConfig.class);
            getCmdHandler().obtainMessage(MSG_ACTIVITY_INIT).sendToTarget();

        } catch (Exception e) {
            e.printStackTrace();
            getCmdHandler().sendEmptyMessageDelayed(MSG_CHECK_INTERNET, 60 * 1000);
        }
    }

    /**
     * 保存窗口设置参数
     */
    private void doSaveWindowsCfg() {
        ConfigSet.writeWindowsConfig(mw);
        // Each playlist in the fetched config is saved on its own, next to the window config.
        for (SetPlaylistInfo p : mw.playlist) {
            ConfigPlaylist.SavePlaylist(p);
        }
    }

    /**
     * 创建窗口布局
     */
    private void doCreateRegions() {
        try {
            for (int i = 0; i < mw.layout.size(); i++) {
                WindowBlock r = new WindowBlock(this, mw.layout.get(i));
                r.doCreateFragments(mw.layout.get(i));
                mWindows.add(r);
                // Each block is listed before it starts, so an exception in a later block leaves
                // the earlier ones in mWindows to be closed on the next rebuild.
                r.doStart();
            }
            // Reached only when every block was created; otherwise the error image stays as it
            // was.
            mErrorView.setVisibility(View.INVISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
            ErrorMgr.getInstance().insert(8006, "Failed to doFragment" + e.toString());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    public void onFragmentInteraction(Uri uri) {
        Toast.makeText(this, "this is：" + uri, Toast.LENGTH_SHORT).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventPlayDone(PlayDoneEvent event) {
        for (BaseBlock b : mWindows) {
            if (b == null) {
                continue;
            }
            // Blocks are matched by wid here, while play-item events index by position.
            if (b.wid == event.in_window) {
                b.obtainMessage(BaseBlock.MSG_SWITCHTONEXT).sendToTarget();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventPlayItem(PlayItemInfo playItemInfo) {
        // in_window must be a valid position in mWindows; anything else is dropped before the
        // MediaInfo is built.
        if (playItemInfo.in_window < 0 || playItemInfo.in_window >= mWindows.size()) {
            return;
        }
        Log.i(TAG, "onEventPlayItem(): " + playItemInfo.toString());
        MediaInfo mi = new MediaInfo(playItemInfo);
        mi.populate();
        mi.Refresh = true;    //请求服务器播放时，无论如何都强制刷新一下
        if (!mi.isExisted()) {
            return;
        }

        // A windows-targeted item goes to the block at position InWindow. Otherwise it goes to
        // every block whose key equals the item's key, and an empty key reaches none.
        if (mi.isWindows() && mi.InWindow < mWindows.size()) {
            mWindows.get(mi.InWindow).obtainMessage(BaseBlock.MSG_SOURCE_CHANGE, mi).sendToTarget();
        } else if (!mi.Key.isEmpty()) {
            for (BaseBlock b : mWindows) {
                if (b == null) {
                    continue;
                }
                if (b.key.equals(mi.Key)) {
                    mi.Refresh = true;
                    b.obtainMessage(BaseBlock.MSG_SOURCE_CHANGE, mi).sendToTarget();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventPlaySubtitle(PlaySubtitleInfo playSubtitleInfo) {
        Log.i(TAG, "onEventPlaySubtitle(): " + playSubtitleInfo.toString());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMediaChanged(MediaEvent mediaEvent) {
        Log.i(TAG, "onEventMediaChanged(): " + mediaEvent.toString());
        for (BaseBlock m : mWindows) {
            // Only blocks in one of the three error states are refreshed, and only when their
            // playlist contains the changed media; arg1 carries the block's in_window.
            if (StatusGet.isErrorBlockNoValidMedia((long) m.in_window)
                    || StatusGet.isErrorEmptyBlockList((long) m.in_window)
                    || StatusGet.isErrorBlockNoPlayableMedia((long) m.in_window)
            ) {
                if (m.doesPlaylistHasMedia(mediaEvent.media_id)) {
                    Log.i(TAG, "onEventMediaChanged(" + m.in_window + "): " + mediaEvent.toString());
                    m.obtainMessage(BaseBlock.MSG_PLAYLIST_REFRESH, m.in_window, 0).sendToTarget();
                }
            }
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSimpleValueInfo(SimpleValueInfo simpleValueInfo) {
        if (simpleValueInfo == null) {
            return;
        }
        Log.i(TAG, "onEventSimpleValueInfo(): " + simpleValueInfo.toString());

        switch (simpleValueInfo.action) {
            case ActionConst.ACTION_REFRESH:
                if (getCmdHandler() != null) {
                    getCmdHandler().obtainMessage(MSG_ACTIVITY_REFRESH).sendToTarget();
                }
                break;
            case ActionConst.ACTION_NEXTITEM:
                if (simpleValueInfo.isForWindows()) {
                    // in_window is used as a list position and is checked only against the upper
                    // bound.
                    if (mWindows.size() > simpleValueInfo.in_window) {
                        BaseBlock b = mWindows.get(simpleValueInfo.in_window);
                        b.obtainMessage(BaseBlock.MSG_ACTION_NEXT).sendToTarget();
                    }
                }
                break;
            case ActionConst.ACTION_PREVIOUSITEM:
                if (simpleValueInfo.isForWindows()) {
                    if (mWindows.size() > simpleValueInfo.in_window) {
                        BaseBlock b = mWindows.get(simpleValueInfo.in_window);
                        b.obtainMessage(BaseBlock.MSG_ACTION_PREVIOUS).sendToTarget();
                    }
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventFinger(FingerEvent fe) {
        // A pending finger-slide message on the activity handler is dropped before the slide is
        // routed to the blocks.
        getCmdHandler().removeMessages(MSG_WHAT_FINGER_SLIDE);

        // in_window carries the window id (WindowInfo.id) and direction the slide 1100..1103,
        // which WindowBlock reads from arg1.
        for (BaseBlock b : mWindows) {
            if (b.wid == fe.in_window) {
                b.obtainMessage(BaseBlock.MSG_FINGER_SLIDE, fe.direction, 0).sendToTarget();
            }
        }

    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCfgChanged(CfgChangedSet cfgChangedSet) {
        if (cfgChangedSet == null) {
            return;
        }
        Log.i(TAG, "onEventCfgChanged(): " + cfgChangedSet.toString());

        // WINDOWLIST reloads only the block whose in_window matches. PLAYLIST or PLAYBACKCFG reload
        // every block with source 10, so a block matching both gets 1016 twice.
        if (cfgChangedSet.set.contains(CfgChangedEnum.WINDOWLIST)) {
            for (BaseBlock b : mWindows) {
                if (b == null) {
                    continue;
                }
                // Matched by in_window against the id carried in the change set.
                if (b.in_window == cfgChangedSet.iINWINDOW) {
                    b.obtainMessage(BaseBlock.MSG_PLAYLIST_REFRESH).sendToTarget();
                }
            }
        }
        if (cfgChangedSet.set.contains(CfgChangedEnum.PLAYLIST)
                || cfgChangedSet.set.contains(CfgChangedEnum.PLAYBACKCFG)) {
            for (BaseBlock b : mWindows) {
                if (b == null) {
                    continue;
                }
                // Blocks are selected by their source value, so a block that is also matched above
                // gets a second refresh.
                if (b.source == 10) {
                    b.obtainMessage(BaseBlock.MSG_PLAYLIST_REFRESH).sendToTarget();
                }
            }
        }
        if (cfgChangedSet.set.contains(CfgChangedEnum.WINDOWCFG)) {
            // This goes through onReceiveCmd's fall-through into a full layout re-query and
            // rebuild.
            getCmdHandler().obtainMessage(MSG_WHAT_LAYOUT_CHANGED).sendToTarget();
        }
        if(cfgChangedSet.set.contains(CfgChangedEnum.SUBTITLEMODE)){
        }
    }

}
