/*
 * Controls the subtitle window through its own Handler messages. MSG_SWITCHTONEXT picks the next
 * subtitle, from the local playlist or through a server query on a background thread. A result is
 * posted as MSG_MEDIA_READY, checked, and handed to doRender. doRender creates the full-screen
 * SubtitleFragment on first use and forwards the subtitle to the fragment's handler. When nothing
 * usable is found, fragments are told to show an error and selection is retried after 30 s. Server
 * queries are spaced at least MIN_HTTP_INTERVAL apart. close cancels pending work and removes the
 * fragments.
 */
package com.selmedor.block;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ContentValues;
import android.os.Bundle;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.selmedor.application.AppConfigs;
import com.selmedor.bean.NextInfo;
import com.selmedor.bean.SubtitleInfo;
import com.selmedor.bean.WindowInfo;
import com.selmedor.fragment.BaseFragment;
import com.selmedor.fragment.SubtitleFragment;
import com.selmedor.manager.errors.ErrorManager;
import com.selmedor.media.QueryMedia;
import com.selmedor.media.onHttpResponseListener;
import com.selmedor.playlist.SubtitlePlaylist;
import com.selmedor.util.Log;

public class SubtitleBlock extends BaseBlock {
    /**
     * In milliseconds. onCheckFreq compares it against http_moment.
     */
    private static final int MIN_HTTP_INTERVAL = 2000;// 两次端云交互最小允许间隔时间

    /**
     * Set by doRender to the subtitle most recently handed on.
     */
    private SubtitleInfo mCurrSubtitleInfo = new SubtitleInfo();
    /**
     * Local source, used when the app is configured for a local playlist or when a server query
     * fails.
     */
    private SubtitlePlaylist mPlaylist = new SubtitlePlaylist();

    public SubtitleBlock(Activity activity) {
        super(activity);
    }

    @Override
    public void doStart() {
        mPlaylist.Refresh();
        obtainMessage(MSG_SWITCHTONEXT).sendToTarget();
    }

    /**
     * Puts one FrameLayout per entry in types at the window's position. Only "subtitle" entries
     * get a fragment, so other entries leave an empty container and a null tag.
     */
    private void doCreateFragments(WindowInfo mWindoInfo) {
        if (types != null && types.length > 0) {
            if (mWeakReference.get() == null || mWeakReference.get().isFinishing()) {
                Log.i("SubtitleBlock(" + wid + "):", "finishing???");
                return;
            }

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mWindoInfo.width, mWindoInfo.height);
            params.leftMargin = mWindoInfo.x;
            params.topMargin = mWindoInfo.y;

            frag_tags = new String[types.length];
            try {
                for (int i = 0; i < types.length; i++) {
                    FragmentTransaction transaction = mWeakReference.get().getFragmentManager().beginTransaction();

                    FrameLayout layout_frag = new FrameLayout(mWeakReference.get());
                    layout_frag.setLayoutParams(params);
                    // View id is ID_BASE + window id*10 + index. For example, window 2 at index 0
                    // gets id 120.
                    layout_frag.setId(ID_BASE + (mWindoInfo.id * 10) + i);

                    ViewGroup decor = (ViewGroup) mWeakReference.get().findViewById(android.R.id.content);
                    decor.addView(layout_frag);

                    BaseFragment frag;
                    Bundle args;

                    args = new Bundle();
                    args.putSerializable(WindowInfo.class.toString(), mWindoInfo);

                    switch (types[i]) {
                        case "subtitle": {
                            frag = new SubtitleFragment();
                            frag.setArguments(args);
                            transaction.replace(layout_frag.getId(), frag, GetTag(types[i]));
                            transaction.addToBackStack(null);
                            // Commit the transaction
                            transaction.commit();
                            // Runs the commit at once, so a lookup by tag right after this call
                            // finds the fragment.
                            mWeakReference.get().getFragmentManager().executePendingTransactions();

                            frag_tags[i] = GetTag(types[i]);
                        }
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();

                Log.i("SubtitleBlock(" + wid + "):doCreateFragments:Failed:", e.toString());
                ErrorManager.getInstance().insert(8006, "Failed to doCreateFragments" + e.toString());
            }

        }
    }

    /**
     * 实时字幕窗口：全屏
     */
    private void doCreateFragments(SubtitleInfo mSubtitleInfo) {
        // Same steps as the other overload, but the container covers the whole display at 0,0 and
        // uses the reserved subtitle window id.
        if (types != null && types.length > 0) {
            if (mWeakReference.get() == null || mWeakReference.get().isFinishing()) {
                Log.i("SubtitleBlock(" + wid + "):", "finishing???");
                return;
            }

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(AppConfigs.getDisplayWidth(), AppConfigs.getDisplayHeight());
            params.leftMargin = 0;
            params.topMargin = 0;

            frag_tags = new String[types.length];
            try {
                for (int i = 0; i < types.length; i++) {
                    FragmentTransaction transaction = mWeakReference.get().getFragmentManager().beginTransaction();

                    FrameLayout layout_frag = new FrameLayout(mWeakReference.get());
                    layout_frag.setLayoutParams(params);
                    // For example, the first type gets id 100 + 1000*10 + 0 = 10100.
                    layout_frag.setId(ID_BASE + (SUBTITLE_FRAG_WID * 10) + i);

                    ViewGroup decor = (ViewGroup) mWeakReference.get().findViewById(android.R.id.content);
                    decor.addView(layout_frag);

                    BaseFragment frag;
                    Bundle args;

                    // Only the id is set, so the fragment receives the WindowInfo defaults for
                    // every other field.
                    WindowInfo mWindoInfo = new WindowInfo();
                    mWindoInfo.id = SUBTITLE_FRAG_WID;

                    args = new Bundle();
                    args.putSerializable(WindowInfo.class.toString(), mWindoInfo);

                    switch (types[i]) {
                        case "subtitle": {
                            frag = new SubtitleFragment();
                            frag.setArguments(args);
                            transaction.replace(layout_frag.getId(), frag, GetTag(types[i]));
                            transaction.addToBackStack(null);
                            // Commit the transaction
                            transaction.commit();
                            mWeakReference.get().getFragmentManager().executePendingTransactions();

                            frag_tags[i] = GetTag(types[i]);
                        }
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();

                Log.i("SubtitleBlock(" + wid + "):doCreateFragments:Failed:", e.toString());
                ErrorManager.getInstance().insert(8006, "Failed to doCreateFragments" + e.toString());
            }

        }
    }

    @Override
    public void close() {
        // Pending queries and selection messages are cancelled first, so no new render is started
        // during teardown.
        removeCallbacks(httpRunnable);
        removeMessages(MSG_SWITCHTONEXT);
        removeMessages(MSG_SOURCE_CHANGE);
        removeMessages(MSG_MEDIA_READY);

        Activity activity = mWeakReference.get();
        // If the Activity is gone or finishing, the method stops before touching any fragment.
        if (activity == null || activity.isFinishing())
            return;

        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();

        for (String frag_tag : frag_tags) {
            BaseFragment frag = (BaseFragment) activity.getFragmentManager().findFragmentByTag(frag_tag);
            if (frag != null) {
                // Each fragment found is sent MSG_EXIT through its own handler. Then all of them
                // are removed in one committed transaction.
                frag.getHandler().obtainMessage(MSG_EXIT).sendToTarget();
                transaction.remove(frag);
            }
        }

        transaction.commit();
    }

    /**
     * 根据类型代码，查找对应的实例
     */
    private BaseFragment findFragmentByType(String typename) {
        try {
            Activity activity = mWeakReference.get();
            if (activity == null) {
                Log.i("SubtitleBlock(" + wid + "):", "findFragmentByType == null " + (mWeakReference == null));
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
     * Runs on a new thread for each MSG_SWITCHTONEXT in remote mode. The query carries
     * inwindow=wid and, if set, key. Every callback reports back by posting messages to this
     * Handler.
     */
    private Runnable httpRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                ContentValues cv = new ContentValues();
                cv.put("inwindow", wid);
                if (key != null && !key.isEmpty()) {
                    cv.put("key", key);
                }

                QueryMedia.doQuery(MSG_SOURCE_CHANGE, cv, new onHttpResponseListener() {
                    @Override
                    public boolean onCheckFreq() {
                        // For example, with http_moment 10000 and now 11500, duration is 500, so
                        // selection is retried 500 ms later and false is returned. At now 12000
                        // duration is 0, the timestamp is updated and true is returned.
                        long duration = http_moment + MIN_HTTP_INTERVAL - System.currentTimeMillis();
                        if (duration <= 0) {
                            http_moment = System.currentTimeMillis();
                            return true;
                        } else {
                            //不够最小间隔
                            removeMessages(MSG_SWITCHTONEXT);
                            sendEmptyMessageDelayed(MSG_SWITCHTONEXT, duration);
                            return false;
                        }
                    }

                    @Override
                    public void onSuccess(Object response) {
                        SubtitleInfo mNextSubtitleInfo = new SubtitleInfo((NextInfo) response);
                        // The server had nothing for this window, so fragments show an error and
                        // selection is retried after 30 s.
                        if (mNextSubtitleInfo.NoMedia) {
                            sendEmptyMessage(MSG_SHOW_ERROR);
                            sendEmptyMessageDelayed(MSG_SWITCHTONEXT, 30000);
                        } else
                            obtainMessage(MSG_MEDIA_READY, mNextSubtitleInfo).sendToTarget();
                    }

                    @Override
                    public void onDataFailed() {
                        Log.i("SubtitleBlock(remote):" + wid, "onDataFailed");
                        // Data and connection failures both fall back to the local playlist.
                        doPlaylistOnLocal();
                    }

                    @Override
                    public void onConnectFailed() {
                        Log.i("SubtitleBlock(remote):" + wid, "onConnectFailed");
                        doPlaylistOnLocal();
                    }
                }, NextInfo.class);
            } catch (Exception e) {
                // Errors raised while building or sending the query are recorded with code 8006,
                // and selection is retried after 10 s.
                e.printStackTrace();
                ErrorManager.getInstance().insert(8006, "Failed to QueryAWindowMedia:" + e.toString());

                sendEmptyMessageDelayed(MSG_SWITCHTONEXT, 1000 * 10);
            }
        }
    };

    private void doRender(SubtitleInfo mSubtitleInfo) {
        // Looks up the fragment tagged wid.subtitle, creates it if it is missing, and then looks
        // it up again. Because creation runs its transactions synchronously, the second lookup can
        // already see the new fragment.
        SubtitleFragment frag = (SubtitleFragment) findFragmentByType("subtitle");
        if (frag == null) {
            doCreateFragments(mSubtitleInfo);
        }

        frag = (SubtitleFragment) findFragmentByType("subtitle");
        // If no fragment exists even after creation, for example when types has no "subtitle"
        // entry, the subtitle is not delivered but is still stored as current.
        if (frag != null)
            frag.getHandler().obtainMessage(MSG_MEDIA_READY, mSubtitleInfo).sendToTarget();

        mCurrSubtitleInfo = mSubtitleInfo;
    }

    @Override
    public void handleMessage(Message msg) {

        Activity activity = mWeakReference.get();
        // With the Activity gone, the message is dropped and nothing new is posted, so the retry
        // cycle ends.
        if (activity == null) {
            Log.i("SubtitleBlock(" + wid + "):handleMessage():", (mWeakReference == null) + "");
            return;
        }

        switch (msg.what) {
            case MSG_PLAYLIST_REFRESH:
                mPlaylist.Refresh();
                break;
            case MSG_SWITCHTONEXT:
                // Pending duplicates from earlier retries are cleared, so one trigger leads to one
                // selection.
                removeMessages(MSG_SWITCHTONEXT);

                if (AppConfigs.getPlaylistOnLocal())
                    doPlaylistOnLocal();
                else
                    new Thread(httpRunnable).start();
                break;
            case MSG_SOURCE_CHANGE: {
                removeMessages(MSG_SWITCHTONEXT);

                // obj is expected to be a SubtitleInfo. Only valid entries go on to
                // MSG_MEDIA_READY.
                SubtitleInfo mNextSubtitleInfo = (SubtitleInfo) msg.obj;
                if (mNextSubtitleInfo.isValid()) {
                    obtainMessage(MSG_MEDIA_READY, mNextSubtitleInfo).sendToTarget();
                }
            }
            break;
            case MSG_MEDIA_READY:
                // Clears older queued ready messages, so only this one is rendered.
                removeMessages(MSG_MEDIA_READY);

                SubtitleInfo mSubtitleInfo_ready = (SubtitleInfo) msg.obj;
                if (mSubtitleInfo_ready == null || !mSubtitleInfo_ready.isValid()) {
                    // A null or invalid subtitle triggers a new selection after 8 s.
                    sendEmptyMessageDelayed(MSG_SWITCHTONEXT, 8000);
                } else {
                    doRender(mSubtitleInfo_ready);
                }
                break;

            case MSG_SHOW_ERROR:
                // Forwards the error to each fragment in frag_tags that is present and not hidden.
                FragmentManager fm = mWeakReference.get().getFragmentManager();
                for (String frag_tag : frag_tags) {
                    BaseFragment frag = (BaseFragment) fm.findFragmentByTag(frag_tag);
                    if (frag != null && !frag.isHidden()) {
                        frag.getHandler().obtainMessage(MSG_SHOW_ERROR).sendToTarget();
                    }
                }
                break;

            case MSG_MEDIA_READY_RENDER:// 媒体渲染完毕
                break;

            default:
                break;
        }
    }

    private void doPlaylistOnLocal() {
        // Takes the next valid entry from the local playlist. If none is available, an error is
        // shown and selection is retried after 30 s.
        SubtitleInfo mNextSubtitleInfo = mPlaylist.NextValidOne();
        if (mNextSubtitleInfo == null || !mNextSubtitleInfo.isValid()) {
            sendEmptyMessage(MSG_SHOW_ERROR);
            sendEmptyMessageDelayed(MSG_SWITCHTONEXT, 30000);
        } else {
            obtainMessage(MSG_MEDIA_READY, mNextSubtitleInfo).sendToTarget();
            Log.i("SubtitleBlock(local):" + wid, mNextSubtitleInfo.MediaID + "<-->" + mNextSubtitleInfo.Subtitle + "<-->" + mNextSubtitleInfo.Color);
        }
    }
}
