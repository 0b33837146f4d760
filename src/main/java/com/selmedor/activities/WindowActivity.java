/*
 * Builds a multi-window display screen from a windows configuration fetched over HTTP, falls back
 * to a locally cached copy, and routes playback commands to the window blocks it creates. The
 * command handler drives all of this: onResume posts a refresh, and the refresh runs the query on
 * a new thread. A fetched or cached result posts an init message, which tears down the current
 * blocks and creates one WindowBlock per layout entry. A fetched configuration is cached before
 * init is posted. Incoming command messages address blocks either by their position in mWindows or
 * by their key.
 */
package com.selmedor.activities;

import android.content.ContentValues;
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
import com.selmedor.application.AppConfigs;
import com.selmedor.application.AppStatus;
import com.selmedor.application.MyApplication;
import com.selmedor.bean.MediaInfo;
import com.selmedor.bean.WindowInfo;
import com.selmedor.bean.WindowsConfig;
import com.selmedor.block.BaseBlock;
import com.selmedor.block.SubtitleBlock;
import com.selmedor.block.WindowBlock;
import com.selmedor.communicate.global.WebUtils;
import com.selmedor.communicate.gson.NullStringToEmptyAdapterFactory;
import com.selmedor.manager.errors.ErrorManager;
import com.selmedor.media.QueryMedia;
import com.selmedor.media.onHttpResponseListener;
import com.selmedor.util.Log;

import java.util.ArrayList;
import java.util.List;

public class WindowActivity extends BaseActivity {
    private static final int MSG_ACTIVITY_INIT = 5000;
    private static final int MSG_ACTIVITY_REFRESH = 5001;
    private static final int MSG_CHECK_INTERNET = 5003;

    private View mView;

    /**
     * Blocks in layout order. A block's index here is the window index that messages 1000, 1003,
     * 1013, 1017 and 1018 use to address it.
     */
    private List<BaseBlock> mWindows = new ArrayList<BaseBlock>();

    /**
     * Last configuration loaded, from the server or from the local cache. doStart does nothing
     * while it is null.
     */
    private WindowsConfig mw;

    private ImageView mErrorView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the layout is inflated, so AppStatus.isMode_Windows() is true while this
        // screen is up.
        AppStatus.setMode_Windows();
        setContentView(R.layout.activity_windows);
        mErrorView=(ImageView) findViewById(R.id.bg_image);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(getCmdHandler()!=null) {
            // Every return to the foreground re-queries the configuration. The refresh case runs
            // mRunnable on a new thread rather than on the handler thread.
            getCmdHandler().obtainMessage(MSG_ACTIVITY_REFRESH).sendToTarget();
        }
    }

    /**
     * Runs on a worker thread started by the refresh and 1010 cases. With a live handler, each
     * outcome ends in one of three ways: posting init, falling back to the cache, or scheduling
     * another refresh.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run(){
            try{
                QueryMedia.doQuery(1007, new ContentValues(), new onHttpResponseListener() {
                    @Override
                    public void onSuccess(Object data) {
                        mw = (WindowsConfig) data;
                        // doCalCoordinate runs before the config is cached and before init is
                        // posted, so both the stored JSON and doCreateRegions see the config as
                        // that call leaves it.
                        mw.doCalCoordinate();
                        doSaveWindowsCfg();
                        // Posting init rather than calling doStart directly moves region creation
                        // onto the thread that handles commands.
                        if (getCmdHandler() != null)
                            getCmdHandler().obtainMessage(MSG_ACTIVITY_INIT).sendToTarget();
                    }

                    @Override
                    public void onDataFailed() {
                        if(getCmdHandler()==null)
                            return;
                        // Both failure kinds fall back to the cached configuration. The log after
                        // it prints the config just loaded, or the previous value of mw when
                        // nothing is cached.
                        doLocalConfigQuery();
                        Log.i("WindowActivity(local)DataFailed::",new Gson().toJson(mw));
                    }

                    @Override
                    public void onConnectFailed() {
                        if(getCmdHandler()==null)
                            return;
                        doLocalConfigQuery();
                        Log.i("WindowActivity(local)ConnectFailed::", new Gson().toJson(mw));
                    }

                    @Override
                    public boolean onCheckFreq(){
                        // Returns true unconditionally. The music thread's check, by contrast,
                        // delays requests closer than 2 seconds apart.
                        return true;
                    }
                }, WindowsConfig.class);
            }catch (Exception ex){
                ex.printStackTrace();
                // Any exception while issuing the query is recorded as error 8006, and the refresh
                // is retried after 30 seconds.
                ErrorManager.getInstance().insert(8006,"Failed to QueryWindowsConfig"+ex.toString());
                if(getCmdHandler()!=null)
                    getCmdHandler().sendEmptyMessageDelayed(MSG_ACTIVITY_REFRESH,30000L);
            }
        }
    };

    private void doCreateBackground(){
    }

    /**
     * Calls getCmdHandler() without a null check. Both callers return early when the handler is
     * null.
     */
    private void doLocalConfigQuery(){
        String json=AppConfigs.getWindowsConfig();
        // With no cached JSON (null or empty), this waits 60 seconds, then MSG_CHECK_INTERNET
        // retries the server once the network is up.
        if(json==null||json.isEmpty()) {
            getCmdHandler().sendEmptyMessageDelayed(MSG_CHECK_INTERNET, 60000L);
        }else {
            // The NullStringToEmptyAdapterFactory is registered only for this cached read. The
            // server path receives its object already built by QueryMedia.
            Gson gson = new GsonBuilder()
                    .registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory())
                    .create();
            mw = gson.fromJson(json, WindowsConfig.class);
            getCmdHandler().obtainMessage(MSG_ACTIVITY_INIT).sendToTarget();
        }
    }

    private void doStart() {
        if(mw==null)
            return;
        // Init can arrive on every refresh, so closing first keeps the old blocks from remaining
        // on screen or in mWindows alongside the new ones.
        doCloseRegions();
        doCreateRegions();
    }

    /**
     * Each block is closed through its concrete type. Then the list and every view under the
     * content root are removed, so the next doCreateRegions starts from an empty container.
     */
    private void doCloseRegions(){
        for(BaseBlock frag:mWindows){
            if(frag instanceof WindowBlock)
                ((WindowBlock) frag).close();
            else if(frag instanceof SubtitleBlock)
                ((SubtitleBlock) frag).close();
            // Runs only for other block types, so each block is closed once.
            else
                frag.close();
        }
        mWindows.clear();
        ((ViewGroup) findViewById(android.R.id.content)).removeAllViews();
    }

    @Override
    public void onReceiveCmd(Message msg) {
        super.onReceiveCmd(msg);
        try {
            switch (msg.what) {
                case MSG_ACTIVITY_INIT:
                    // Dropping queued init messages collapses several pending inits into a single
                    // rebuild.
                    getCmdHandler().removeMessages(MSG_ACTIVITY_INIT);
                    doStart();
                    return;
                // Message 1010 cancels any queued refresh and re-queries at once, the same way
                // MSG_ACTIVITY_REFRESH does.
                case 1010:
                    getCmdHandler().removeMessages(1010);
                    getCmdHandler().removeMessages(MSG_ACTIVITY_REFRESH);
                    new Thread(mRunnable).start();
                    return;
                case MSG_ACTIVITY_REFRESH:
                    getCmdHandler().removeMessages(MSG_ACTIVITY_REFRESH);
                    new Thread(mRunnable).start();
                    return;
                case MSG_CHECK_INTERNET:
                    getCmdHandler().removeMessages(MSG_CHECK_INTERNET);
                    // With a network, the server is tried again. Without one, the check repeats
                    // every 2 minutes.
                    if (WebUtils.isNetworkOK(MyApplication.getContext())) {
                        getCmdHandler().obtainMessage(MSG_ACTIVITY_REFRESH).sendToTarget();
                        return;
                    }
                    getCmdHandler().sendEmptyMessageDelayed(MSG_CHECK_INTERNET, 120000L);
                    return;
                case 1000:
                    // When isWindows() holds and InWindow is in range, the MediaInfo goes to that
                    // block by index. Otherwise it goes to every block whose key matches exactly.
                    // Refresh is set before a block receives it as message 1004.
                    MediaInfo mediaInfo = (MediaInfo) msg.obj;
                    if (mediaInfo == null)
                        return;
                    if (mediaInfo.isWindows()) {
                        if (mediaInfo.InWindow < mWindows.size()) {
                            mediaInfo.Refresh = true;
                            mWindows.get(mediaInfo.InWindow).obtainMessage(1004, mediaInfo).sendToTarget();
                            return;
                        }
                    }
                    if(!mediaInfo.Key.isEmpty()) {
                        for (BaseBlock block : mWindows) {
                            // Key match here uses equals. The 1003 case below instead matches any
                            // block whose key contains the given string.
                            if(block!=null&&block.key.equals(mediaInfo.Key)) {
                                mediaInfo.Refresh = true;
                                block.obtainMessage(1004, mediaInfo).sendToTarget();
                            }
                        }
                    }
                    return;
                case 1016:
                    // Message 1016 goes to every block, with no arguments.
                    for(BaseBlock block:mWindows){
                        block.obtainMessage(1016).sendToTarget();
                    }
                    return;
                case 1013:
                    getCmdHandler().removeMessages(1013);
                    // arg2 is the target window index. Both args pass through, but the forwarded
                    // code is 1012, not 1013. An index of mWindows.size() or more is ignored.
                    if(mWindows.size()>msg.arg2){
                        mWindows.get(msg.arg2).obtainMessage(1012,msg.arg1,msg.arg2).sendToTarget();
                    }
                    return;
                case 1017:
                    getCmdHandler().removeMessages(1017);
                    // 1017 and 1018 are forwarded under their own codes, with the same index
                    // check.
                    if(mWindows.size()>msg.arg2){
                        mWindows.get(msg.arg2).obtainMessage(1017,msg.arg1,msg.arg2).sendToTarget();
                    }
                    return;
                case 1018:
                    getCmdHandler().removeMessages(1018);
                    if(mWindows.size()>msg.arg2){
                        mWindows.get(msg.arg2).obtainMessage(1018,msg.arg1,msg.arg2).sendToTarget();
                    }
                    return;
                case 1003:
                    Bundle data=msg.getData();
                    // The bundle is passed unchanged as message 1007. When it holds both
                    // "inwindow" and "windowkey", only "inwindow" is used. With three blocks,
                    // inwindow 2 reaches mWindows.get(2), while 3 or -1 is dropped.
                    if(data.containsKey("inwindow")) {
                        int windowId = data.getInt("inwindow");
                        if(windowId>=mWindows.size()||windowId<0)
                            return;
                        Message newMsg= mWindows.get(windowId).obtainMessage(1007);
                        newMsg.setData(data);
                        newMsg.sendToTarget();
                    }else if(data.containsKey("windowkey")){
                        String windowKey=data.getString("windowkey");
                        if(windowKey==null)
                            return;
                        for(BaseBlock frag:mWindows) {
                            if(frag.key.contains(windowKey)) {
                                Message newMsg = frag.obtainMessage(1007);
                                newMsg.setData(data);
                                newMsg.sendToTarget();
                            }
                        }
                    }
                    return;
            }
        }catch (Exception ex){
            // Any exception during routing is printed, and the message is dropped.
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        Log.i(">>>>>>>>>>","WindowsActivity onDestroy()");
        // Pending refresh, init and routing messages are removed before the blocks are closed, so
        // none of them runs against closed blocks.
        if(getCmdHandler()!=null){
            getCmdHandler().removeCallbacks(mRunnable);
            getCmdHandler().removeMessages(MSG_ACTIVITY_INIT);
            getCmdHandler().removeMessages(MSG_ACTIVITY_REFRESH);
            getCmdHandler().removeMessages(MSG_CHECK_INTERNET);
            getCmdHandler().removeMessages(1000);
            getCmdHandler().removeMessages(1003);
            getCmdHandler().removeMessages(1013);
        }
        doCloseRegions();
        super.onDestroy();
    }

    /*cache the result*/
    private void doSaveWindowsCfg(){
        // Stores the whole config and its playlist as two JSON strings in one saveValues call.
        ContentValues values = new ContentValues();
        values.put("WinConf", new Gson().toJson(mw));
        values.put("PlaylistWindows", new Gson().toJson(mw.playlist));
        AppConfigs.saveValues(values);
    }

    private void doCreateRegions() {
        try {
            // Each block is added before it is started, in layout order, so layout position i
            // becomes index i in mWindows. For example, types "video,image" becomes
            // {"video","image"}.
            for (int i = 0; i < mw.layout.size(); i++) {
                WindowInfo w = mw.layout.get(i);
                WindowBlock frag = new WindowBlock(this);
                frag.wid=w.id;
                frag.key=w.keyword;
                frag.types=w.types.split(",");
                frag.doCreateFragments(w);
                mWindows.add(frag);
                frag.doStart();
            }
            // Reached only when every layout entry was created. If any entry throws, the loop
            // stops, already-added blocks stay in mWindows, and the error image keeps its current
            // visibility.
            mErrorView.setVisibility(View.INVISIBLE);
        }catch (Exception ex){
            ex.printStackTrace();
            ErrorManager.getInstance().insert(8006,"Failed to doFragment"+ex.toString());
        }
    }

    /**
     * Matches on the config's window id, not the list index. Every block with that wid receives
     * message 1001, and nothing happens when none matches.
     */
    public void doNext_Callback(int windowId){
        for(BaseBlock frag:mWindows){
            if(frag!=null&&frag.wid==windowId){
                frag.obtainMessage(1001).sendToTarget();
            }
        }
    }

    public void onFragmentInteraction(Uri uri){
        Toast.makeText(this, "this is："+uri,Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }
}
