/*
 * Builds a multi-window media screen from a window configuration and routes incoming media
 * commands to the handler registered for each window. onCreate posts MSG_ACTIVITY_REFRESH, and
 * mHandler answers it by running mRunnable on a new thread. That thread fetches the config JSON
 * from the server, or falls back to the stored copy, parses it into mw and posts MSG_ACTIVITY_INIT
 * back to the main thread. That message calls doStart, which creates one FrameLayout container and
 * one fragment per window. onReceiveCmd forwards commands by window id using the handlers
 * registered through setFragmentHandler.
 */
package com.selmedor.advertisement;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.selmedor.application.AppConfigs;
import com.selmedor.application.AppStatus;
import com.selmedor.application.MyApplication;
import com.selmedor.bean.MediaInfo;
import com.selmedor.bean.WindowInfo;
import com.selmedor.bean.WindowsConfig;
import com.selmedor.fragment.PictureFragment;
import com.selmedor.fragment.TVFragment;
import com.selmedor.fragment.TbsFragment;
import com.selmedor.fragment.VideoFragment;
import com.selmedor.global.WebUtils;
import com.selmedor.media.QueryMedia;
import com.selmedor.util.ErrorUtil;
import com.selmedor.windows.ParseJson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WindowsDisplayActivity extends BaseActivity {
    /**
     * Written by mRunnable on its worker thread and read on the main thread by doStart and
     * doFragments, so it must be set before MSG_ACTIVITY_INIT is posted, as mRunnable does.
     */
    private WindowsConfig mw;
    private int mCount = 0;
    private long exitTime = 0;
    private ImageView errorView;
    private ImageView mImageBackground;
    /**
     * Added to a window id to form its container view id, e.g. window 3 lives in view 103;
     * doFragments and every fragment lookup must use the same offset.
     */
    private static final int id_base = 100;
    /**
     * Matched by fid against window ids; cleared at the start of each doFragments run and in
     * onDestroy.
     */
    private List<FragHandler> mFragHandlers = new ArrayList<>();
    //Message Type
    private static final int MSG_ACTIVITY_INIT = 1000;
    private static final int MSG_ACTIVITY_REFRESH = 1001;
    private static final int MSG_BACKGROUND_REFRESH = 1002;
    private static final int MSG_CHECK_INTERNET = 1003;
    private static final int MSG_RECACHE_CONFIG = 1004;
    /**
     * Set in onDestroy so that messages already queued in mHandler are ignored once the activity
     * is gone.
     */
    private volatile boolean mDestroyed = false;

    /**
     * One registration: the window id, the media type compared with MediaInfo types in
     * onReceiveCmd, and the handler that receives the forwarded messages.
     */
    private class FragHandler{
        private int fid;
        public String type;
        public Handler handler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_windows_display);
        errorView = (ImageView) findViewById(R.id.bg_image);
        AppStatus.setStatusRunning();
        // Starts the config fetch; the layout is only built once MSG_ACTIVITY_INIT arrives after
        // that fetch.
        mHandler.obtainMessage(MSG_ACTIVITY_REFRESH).sendToTarget();
    }

    private void doStart() {
        if (mw != null) {
            // A null mw does nothing here, so the existing layout stays on screen.
            mCount = mw.windows.size();
            doFragments();
        }
    }

    /**
     * Appends without checking for an existing entry, so a window registered twice keeps both
     * entries: command 1000 goes to the later one and command 1003 goes to both.
     */
    public void setFragmentHandler(int fragmentid, String type, Handler handler) {
        FragHandler one = new FragHandler();
        one.fid = fragmentid;
        one.type = type;
        one.handler = handler;
        mFragHandlers.add(one);
    }

    private void doCloseFragments() {
        for(FragHandler one : mFragHandlers) {
            // Fragments are found through their container id, window id plus id_base, because
            // doFragments places each fragment in that container.
            Fragment fragment = getFragmentManager().findFragmentById(one.fid +id_base);
            if (fragment != null) {
                FragmentTransaction fragmentTransaction = this.getFragmentManager().beginTransaction();
                fragmentTransaction.remove(fragment);
                fragmentTransaction.commit();
            }
        }
    }

    /**
     * Hides the fragment of each registration matching fid while leaving it attached, so
     * doShowFragment can reveal it again.
     */
    private void doHideFragment(int fid) {
        for(FragHandler one : mFragHandlers) {
            if(one.fid ==fid){
                Fragment fragment = getFragmentManager().findFragmentById(one.fid + id_base);
                if (fragment != null) {
                    getFragmentManager().beginTransaction().hide(fragment).commit();
                }
            }
        }
    }

    private void doShowFragment(int fid) {
        for(FragHandler one : mFragHandlers) {
            if(one.fid ==fid){
                Fragment fragment = getFragmentManager().findFragmentById(one.fid + id_base);
                if (fragment != null) {
                    getFragmentManager().beginTransaction().show(fragment).commit();
                }
            }
        }
    }

    @SuppressLint("ResourceType")
    private void doFragments() {
        try {
            FragmentTransaction transaction;
            WindowInfo w;

            // Registrations are reset before the fragments are replaced, so only handlers
            // registered after this rebuild remain.
            mFragHandlers.clear();
            if (errorView == null)
                errorView = (ImageView) findViewById(R.id.bg_image);
            // The bg_image view is hidden while windows are shown; MSG_BACKGROUND_REFRESH can make
            // it visible again.
            errorView.setVisibility(View.INVISIBLE);
            for (int i = 0; i < mw.windows.size(); i++) {
                w = mw.windows.get(i);
                // Each window gets its own transaction, so a skipped window does not affect the
                // others.
                transaction = this.getFragmentManager().beginTransaction();

                // On a refresh, the container from the earlier layout is reused and only its size
                // and position change, so no second view with the same id is added.
                FrameLayout content = (FrameLayout) this.findViewById(w.id + id_base);
                boolean isNewContent = content == null;
                if (isNewContent)
                    content = new FrameLayout(this);
                content.setId(w.id + id_base);
                // Size comes straight from the config and the margins place the window, e.g. x=0,
                // y=540, width 960, height 540 puts its top-left corner at (0, 540).
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w.width, w.height);
                lp.leftMargin = w.x;
                lp.topMargin = w.y;
                content.setLayoutParams(lp);
                if (isNewContent)
                    ((ViewGroup) this.findViewById(android.R.id.content)).addView(content);

                // Each supported type gets a fragment whose only argument is the window id;
                // replace swaps out whatever fragment the container held before.
                if (w.mediaType.equals("picture")) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", w.id);
                    PictureFragment fragment = new PictureFragment();
                    fragment.setArguments(bundle);
                    transaction.replace(content.getId(), fragment);
                } else if (w.mediaType.equals("video")) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", w.id);
                    VideoFragment fragment = new VideoFragment();
                    fragment.setArguments(bundle);
                    transaction.replace(content.getId(), fragment);
                } else if (w.mediaType.equals("tv")) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", w.id);
                    TVFragment fragment = new TVFragment();
                    fragment.setArguments(bundle);
                    transaction.replace(content.getId(), fragment);
                } else if (w .mediaType.equals("html")) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", w.id);
                    TbsFragment fragment = new TbsFragment();
                    fragment.setArguments(bundle);
                    transaction.replace(content.getId(), fragment);
                } else {

                    // An unknown media type leaves the container empty and skips the commit, so
                    // that transaction is dropped.
                    continue;
                }

                transaction.addToBackStack(null);
                // commitAllowingStateLoss lets the rebuild go ahead even after the activity state
                // was saved, where commit would throw.
                transaction.commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while building is recorded under error code 8006, and the windows after
            // it are not built.
            ErrorUtil.insertOneErrorInfo(8006, "Failed to doFragment" + e.toString());
        }
    }

    @Override
    public void onReceiveCmd(Message msg) {
        super.onReceiveCmd(msg);
        try {
            // Command 1006 re-runs the full config fetch and layout rebuild.
            if (msg.what == 1006) {
                mHandler.obtainMessage(MSG_ACTIVITY_REFRESH).sendToTarget();
            } else if (msg.what == 1000 && msg.obj != null) {
                MediaInfo mediaInfo = (MediaInfo) msg.obj;

                // With no break, the last matching registration wins. The command is forwarded
                // only when the registered type matches the media's type, except for tv windows,
                // which take tvid as arg1 whatever the media type.
                FragHandler fh = new FragHandler();
                for(FragHandler one : mFragHandlers) {
                    if(one.fid == mediaInfo.InWindow && one.handler != null) {
                        fh = one;
                    }
                }
                if (fh.type.equals("picture") && mediaInfo.MediaType.equals("picture")) {
                    Message m = fh.handler.obtainMessage(1004);
                    m.obj = mediaInfo;
                    m.sendToTarget();
                } else if (fh.type.equals("video") && mediaInfo.MediaType.equals("video")) {
                    Message m = fh.handler.obtainMessage(1004);
                    m.obj = mediaInfo;
                    m.sendToTarget();
                } else if (fh.type.equals("html") && mediaInfo.MediaType.equals("html")) {
                    Message m = fh.handler.obtainMessage(5002);
                    m.obj = mediaInfo;
                    m.sendToTarget();
                } else if (fh.type.equals("tv")) {
                    Message m = fh.handler.obtainMessage(1009);
                    m.arg1 = mediaInfo.tvid;
                    m.sendToTarget();
                }
            } else if (msg.what == 1003) {
                // Command 1003 passes its whole bundle as message 5003 to every registered handler
                // for the window in the inwindow key; bundles without that key are ignored.
                Bundle bundle = msg.getData();
                if (bundle.containsKey("inwindow")) {
                    int inwindow = bundle.getInt("inwindow");
                    for(FragHandler one : mFragHandlers) {
                        if(one.fid == inwindow && one.handler != null) {
                            Message m = one.handler.obtainMessage(5003);
                            m.setData(bundle);
                            m.sendToTarget();
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Any exception during dispatch is printed and the command is dropped.
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // The flag is set first so a message handled during teardown is ignored; the pending
        // refresh and network-check messages are then removed so none of them runs later.
        mDestroyed = true;
        mFragHandlers.clear();
        mHandler.removeCallbacks(mRunnable);
        mHandler.removeMessages(MSG_ACTIVITY_INIT);
        mHandler.removeMessages(MSG_ACTIVITY_REFRESH);
        mHandler.removeMessages(MSG_CHECK_INTERNET);
        mHandler.removeMessages(MSG_BACKGROUND_REFRESH);
        super.onDestroy();
    }

    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Runs on the worker thread started for MSG_ACTIVITY_REFRESH, so the network call
                // stays off the main thread; results reach the UI only through mHandler.
                String ret = QueryMedia.QueryWindowsConfigFromFireball();
                if (ret == null || ret.isEmpty()) {
                    //use the stored config when nothing comes from the server
                    String ret1 = AppConfigs.getWindowsConfig();
                    mw = ParseJson.doParse(ret1);
                    mHandler.obtainMessage(MSG_ACTIVITY_INIT).sendToTarget();
                    // While only the stored config is in use, a network check is scheduled in 60 s
                    // so the fetch is retried once the connection returns.
                    mHandler.sendEmptyMessageDelayed(MSG_CHECK_INTERNET, 60 * 1000);
                } else {
                    mw = ParseJson.doParse(ret);
                    mHandler.obtainMessage(MSG_ACTIVITY_INIT).sendToTarget();
                    // The server copy is saved after INIT is posted, so the layout does not wait
                    // for the write.
                    doSaveWindowsCfg(ret);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ErrorUtil.insertOneErrorInfo(8006, "Failed to QueryWindowsConfig" + e.toString());
                // Any failure, including a parse failure, retries the whole fetch after 30 s.
                mHandler.sendEmptyMessageDelayed(MSG_ACTIVITY_REFRESH, 30 * 1000);
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mDestroyed)
                return;
            switch (msg.what) {
                case MSG_ACTIVITY_INIT:
                    // Removing queued duplicates means several INIT posts in a row cause a single
                    // rebuild.
                    removeMessages(MSG_ACTIVITY_INIT);
                    doStart();
                    break;

                case MSG_ACTIVITY_REFRESH:
                    removeMessages(MSG_ACTIVITY_REFRESH);
                    // A new thread is started for each refresh; removing queued duplicates first
                    // keeps a burst of refresh requests to one fetch.
                    Thread t = new Thread(mRunnable);
                    t.start();
                    break;

                case MSG_BACKGROUND_REFRESH:
                    // msg.obj is a file path; a null path leaves the current background as it is.
                    String sImage = (String) msg.obj;
                    mImageBackground = (ImageView) WindowsDisplayActivity.this.findViewById(R.id.bg_image);
                    if (sImage != null) {
                        Bitmap bm = doDecodeBitmap(sImage);
                        mImageBackground.setImageBitmap(bm);
                        mImageBackground.setVisibility(View.VISIBLE);
                    }
                    break;

                case MSG_CHECK_INTERNET:
                    removeMessages(MSG_CHECK_INTERNET);
                    // While the network is down, the check repeats every 2 minutes; once it is up,
                    // a single refresh is posted.
                    if (WebUtils.isNetworkOK(MyApplication.getContext())) {
                        mHandler.obtainMessage(MSG_ACTIVITY_REFRESH).sendToTarget();
                    } else {
                        mHandler.sendEmptyMessageDelayed(MSG_CHECK_INTERNET, 2 * 60 * 1000);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Returns null when the path is null, the file does not exist or decoding throws; the
     * background handler passes that result straight to setImageBitmap.
     */
    private Bitmap doDecodeBitmap(String imagePath) {
        Bitmap bm = null;
        if (imagePath != null && new File(imagePath).exists()) {
            try {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                //设置inJustDecodeBounds为true后，decodeFile并不分配空间，但可计算出原始图片的长度和宽度，也就是options.outWidth和options.outHeight。
                opts.inJustDecodeBounds = false;
                // Full-size ARGB_8888 decoding uses 4 bytes per pixel, e.g. a 1920x1080 image
                // needs 8,294,400 bytes.
                opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
                bm = BitmapFactory.decodeFile(imagePath, opts);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            bm = null;
        }

        return bm;
    }

    /**
     * Stores the raw JSON under WinConf through the configs content provider URI, then reloads
     * AppConfigs.
     */
    private void doSaveWindowsCfg(String json) {
        ContentValues values = new ContentValues();
        values.put("WinConf", json);

        Uri uri = Uri.parse("content://com.selmedor.datacenter.data/configs");
        getContentResolver().update(uri, values, null, null);
        AppConfigs.Refresh(this);
    }

}
