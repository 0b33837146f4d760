/*
 * Plays media in one screen window. It builds one fragment per configured media type, each in its
 * own full-size container, and then cycles items through this Handler's messages. Message 1001
 * asks for the next item, either from the local BlockPlaylist or from a background HTTP query. The
 * answer comes back as 1005, which hands the item to its fragment, shows that fragment, hides the
 * others and schedules the next 1001 from the item's duration. mPlaylist is set only in
 * doCreateFragments, so that must run before any local-playlist message. close sets mClosed and
 * drops pending messages, so late posts are ignored.
 */
package com.selmedor.block;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ContentValues;
import android.os.Bundle;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.selmedor.application.AppConfigs;
import com.selmedor.bean.MediaInfo;
import com.selmedor.bean.NextInfo;
import com.selmedor.bean.WindowInfo;
import com.selmedor.constants.Constants;
import com.selmedor.fragment.BaseFragment;
import com.selmedor.fragment.PictureFragment;
import com.selmedor.fragment.TVFragment;
import com.selmedor.fragment.TbsFragment;
import com.selmedor.fragment.VideoFragment;
import com.selmedor.manager.errors.ErrorManager;
import com.selmedor.media.QueryMedia;
import com.selmedor.media.onHttpResponseListener;
import com.selmedor.playlist.BlockPlaylist;
import com.selmedor.util.Helpers;
import com.selmedor.util.Log;

import java.util.Arrays;

public class WindowBlock extends BaseBlock
{
    /**
     * Minimum gap in ms between two HTTP queries; onCheckFreq pushes a too-early 1001 back by the
     * time still missing.
     */
    private final static int MIN_HTTP_INTERVAL= 2000;

    /**
     * Last item handed to a fragment; its MediaType is compared with the next item's to decide
     * whether the transition effect is kept.
     */
    private MediaInfo                mCurrMediaInfo      = new MediaInfo();
    private BlockPlaylist            mPlaylist           = null;

    /**
     * Window-level picture time in ms, set only when WindowInfo.duration exceeds one second; -1
     * lets doCalDuration fall through to the app-wide setting.
     */
    private int       mPicDuration  = -1;
    private int	      mHtmlDuration = 6000 * 1000;

    /**
     * Written by close and read by handleMessage and the HTTP callbacks; volatile so a change made
     * on one thread is seen on the others.
     */
    private volatile boolean mClosed = false;

    public WindowBlock(Activity context)
    {
        super(context);
    }

    @Override
    public void doStart()
    {
        mClosed = false;
        // A key listed in Constants.AssetH5 starts a fixed page (1015) instead of the normal
        // next-item cycle (1001); mClosed is cleared first so a block closed earlier accepts
        // messages again.
        if (Constants.AssetH5.containsKey(key))
            obtainMessage(1015).sendToTarget();
        else
            obtainMessage(1001).sendToTarget();
    }

    /**
     * Returns a fragment only when its tag was recorded in frag_tags during creation; a collected
     * activity, a missing manager or any exception yields null.
     */
    private BaseFragment findFragmentByType(String type)
    {
        try
        {
        	if (mWeakReference.get() == null)
            {
                Log.i("WindowBlock:(" + wid + "):", "findFragmentByType == null " + ((mWeakReference == null) ? true : false));
                return null;
            }
            FragmentManager fm   = mWeakReference.get().getFragmentManager();
            if (fm == null || frag_tags == null)
                return null;

            for (String tag : frag_tags)
            {
                if (tag != null)
                {
                    if (tag.equals(GetTag(type)))
                        return (BaseFragment) fm.findFragmentByTag(tag);
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Adds one container and one fragment per entry in types. frag_tags[i] holds the tag for index
     * i and stays null for an unrecognised type, which findFragmentByType and doSwitch skip.
     */
    public void doCreateFragments(WindowInfo win)
    {
        if (this.types == null || this.types.length <= 0)
            return;

        mPlaylist = new BlockPlaylist(win.id);
        mPlaylist.Refresh();

        if (mWeakReference.get() == null || mWeakReference.get().isFinishing())
        {
            Log.i("WindowBlock:(" + wid + "):", "finishing???");
            return;
        }

        // Only values above 1000 ms override: 15000 becomes mPicDuration, while 800 leaves it at
        // -1.
        if (win.duration > 1 * 1000)
            this.mPicDuration  = win.duration;

        // Every container gets these same params, so they overlap exactly and only fragment
        // visibility decides what is seen.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(win.width, win.height);
        lp.leftMargin = win.x;
        lp.topMargin = win.y;

        frag_tags = new String[this.types.length];
        try
        {
            for (int i = 0; i < this.types.length; i++)
            {
                FragmentTransaction transaction = mWeakReference.get().getFragmentManager().beginTransaction();

                FrameLayout layout = new FrameLayout(mWeakReference.get());
                layout.setLayoutParams(lp);
                // Id from window and index, e.g. window 3 with index 1 gives 3*10+100+1 = 131; ids
                // stay distinct across windows while each window has at most ten types.
                layout.setId(win.id * 10 + 100 + i);
                ViewGroup contentArea = (ViewGroup) mWeakReference.get().findViewById(android.R.id.content);
                contentArea.addView(layout);

                Bundle data = new Bundle();
                // The whole WindowInfo travels to the fragment, keyed by the class's string form.
                data.putSerializable(WindowInfo.class.toString(), win);
                BaseFragment fragment = null;
                switch (this.types[i])
                {
                    case "picture":
                        fragment = new PictureFragment();
                        break;
                    case "video":
                        fragment = new VideoFragment();
                        break;
                    case "html":
                    // html and h5 both use TbsFragment, but the tag is built from the type string,
                    // so the two get different tags; message 1007 tries both.
                    case "h5":
                        fragment = new TbsFragment();
                        break;
                    case "tv":
                        fragment = new TVFragment();
                        break;
                }
                if (fragment != null)
                {
                    fragment.setArguments(data);
                    transaction.add(layout.getId(), fragment, GetTag(types[i]));

                    // Each fragment is committed in its own transaction, and
                    // commitAllowingStateLoss avoids an exception when the activity has already
                    // saved its state.
                    transaction.addToBackStack(null);
                    transaction.commitAllowingStateLoss();

                    frag_tags[i] =  GetTag(types[i]);
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();

            Log.i("WindowBlock:(" + wid + "):doCreateFragments:Failed:(" + wid + "):", e.toString());
            // The failure is recorded under code 8006; fragments committed in earlier iterations
            // stay in place.
            ErrorManager.getInstance().insert(8006,"Failed to doCreateFragments" + e.toString());
        }
    }

    @Override
    public void close()
    {
        // mClosed is set first so a message already being delivered stops at the check in
        // handleMessage; removeCallbacksAndMessages(null) then clears every pending message and
        // callback, including the ones removed one by one above.
        mClosed = true;
        removeCallbacks(httpRunnable);
        removeMessages(1012);
        removeMessages(1001);
        removeMessages(1004);
        removeMessages(1005);
        removeCallbacksAndMessages(null);

        final Activity activity = mWeakReference.get();
        // Fragments are removed in one transaction, and only while the activity still exists and
        // is not finishing.
        if (activity != null  && !activity.isFinishing())
        {
            FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
            for (String tag : frag_tags) {
                final Fragment fragment = activity.getFragmentManager().findFragmentByTag(tag);
                if (fragment != null) {
                    transaction.remove(fragment);
                }
            }
            transaction.commit();
        }
    }

    /**
     * Shows the fragment whose tag matches the type and hides every other created one in one
     * transaction; an exception is swallowed and leaves visibility unchanged.
     */
    private void doSwitch(String type)
    {
        try
        {
            FragmentManager fm = mWeakReference.get().getFragmentManager();
            FragmentTransaction transaction = mWeakReference.get().getFragmentManager().beginTransaction();
            for (String tag : frag_tags)
            {
                if (tag == null)
                    continue;
                if (tag.equals(GetTag(type)))
                    transaction.show(fm.findFragmentByTag(tag));
                else
                    transaction.hide(fm.findFragmentByTag(tag));
            }
            transaction.commit();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void doCalDuration(MediaInfo mi)
    {
        switch (mi.MediaType)
        {
            case "picture":
                // Picture time is the first value above 1000 ms in the order MaxDuration,
                // Duration, mPicDuration, app window picture time, else 30 s; e.g. MaxDuration 0,
                // Duration 500 and mPicDuration 20000 give 20 s.
                sendEmptyMessageDelayed(1001,
                        mi.MaxDuration > 1 * 1000 ? mi.MaxDuration :
                                mi.Duration > 1 * 1000 ? mi.Duration :
                                        (mPicDuration > 1 * 1000 ? mPicDuration :
                                                (AppConfigs.getWinPicTime() > 1 * 1000 ? AppConfigs
                                                        .getWinPicTime() : 30 * 1000)));
                break;
            case "video":
                // the play watcher checks the remaining video time after the expected duration
                if (AppConfigs.getPlayWatcher())
                {
                    // Video schedules no 1001 here; with the watcher on, the first check fires 500
                    // ms after the expected end, and with it off nothing from this method advances
                    // the window.
                    if (mi.MaxDuration > 0)
                        sendEmptyMessageDelayed(8100, mi.MaxDuration + 500);
                    else if (mi.Duration > 0)
                        sendEmptyMessageDelayed(8100, mi.Duration + 500);
                }

                break;
            case "html":
                // Html time is MaxDuration, then Duration, if above 1000 ms, else ten minutes.
                sendEmptyMessageDelayed(1001,
                        mi.MaxDuration > 1 * 1000 ? mi.MaxDuration :
                                mi.Duration > 1 * 1000 ? mi.Duration :
                                        600 * 1000);
                break;

            default:
                break;
        }
    }

    /**
     * Polls the visible video fragment for its remaining time: zero or less advances with 1001,
     * otherwise it checks again after the remaining time plus one second, e.g. 4200 ms left means
     * a check in 5200 ms. A hidden or missing video fragment ends the polling.
     */
    private void doCheckPlayWatcher()
    {
        try
        {
            removeMessages(8100);

            Fragment fragment = mWeakReference.get().getFragmentManager().findFragmentByTag(
                                                            GetTag("video"));

            if (fragment != null && !fragment.isHidden())
            {
                int duration = ((VideoFragment) fragment).getLeftTime();
                Log.i("WindowBlock:(" + wid + "):", "leftTime:" + duration);

                if (duration <= 0)
                {
                    obtainMessage(1001).sendToTarget();
                } else
                {
                    duration += 1 * 1000;
                    sendEmptyMessageDelayed(8100, duration);
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void handleMessage(Message msg)
    {
        // Messages are dropped once the activity has been collected or the block is closed.
        Activity activity = mWeakReference.get();
        if (activity == null)
        {
            Log.i("WindowBlock:(" + wid + "):handleMessage:", ((mWeakReference == null) ? true : false) + "");
            return;
        }
        if (mClosed)
            return;

        switch (msg.what)
        {
            case 1001: //切换下一个
            {
                //不要两次queryMedia
                removeMessages(1001);
                removeMessages(1005);
                removeMessages(8100);

                // The local playlist is read on this handler's thread; the remote query gets a new
                // thread each time, so the network call stays off it.
                if (AppConfigs.getPlaylistOnLocal() == true)
                    doPlaylistOnLocal();
                else
                {
                    Thread httpThread = new Thread(httpRunnable);
                    httpThread.start();

                }
                break;
            }
            case 1016: //播放列表被更新了
            {
                mPlaylist.Refresh();
                // Advances only when the refresh reports a changed playlist, so an unchanged
                // update does not cut the current item short.
                if (mPlaylist.isPlaylistChanged())
                    obtainMessage(1001).sendToTarget();
                break;
            }
            case 1004: // media handed in from outside
            {
                removeMessages(1001);
                removeMessages(8100);

                // msg.obj must be a MediaInfo. An invalid item is dropped after the pending 1001
                // was removed above, so cycling waits for another message.
                MediaInfo mi = (MediaInfo) msg.obj;
                mi.populate();
                mi.Refresh = true;
                if (mi.isValid())
                    obtainMessage(1005, mi).sendToTarget();
                break;
            }
            case 1006: // no media: tell the visible fragments
            {
                FragmentManager fm = mWeakReference.get().getFragmentManager();
                // Only visible fragments are told there is no media.
                for (String tag : frag_tags)
                {
                    BaseFragment fragment = (BaseFragment) fm.findFragmentByTag(tag);
                    if (fragment != null && !fragment.isHidden())
                        fragment.getHandler().obtainMessage(1006).sendToTarget();
                }

                break;
            }
            case 1005: //收尾
            {
                removeMessages(1005);
                removeMessages(8100);

                MediaInfo info = (MediaInfo) msg.obj;

                // An item whose media is not present is skipped and the next one is requested in 5
                // s.
                if (info.isExisted() == true)
                {
                    BaseFragment fragment = findFragmentByType(info.MediaType);
                    if (fragment != null)
                    {
                        // The transition effect is kept only when the same fragment type keeps
                        // playing; a type change shows the new item without effect.
                        if (!info.MediaType.equals(mCurrMediaInfo.MediaType))
                            info.Effect = 0;
                        fragment.getHandler().obtainMessage(1005, info).sendToTarget();
                        doSwitch(info.MediaType);

                        // The current item is updated after the switch so the next 1005 compares
                        // with what is now shown.
                        mCurrMediaInfo = info;
                        doCalDuration(info);
                    } else
                    {
                        Log.i("WindowBlock:(" + wid + "):", "eoorSSUUUUUUUUUUU");
                        ErrorManager.getInstance().insert(8006,
                                "MediaReadyButNoFragment:" + info.MediaType + ":" + info.MediaID);
                    }
                } else
                {
                    sendEmptyMessageDelayed(1001, 5 * 1000);
                }

                break;
            }
            case 1013:
                break;
            case 8100: // play watcher check
                removeMessages(8100);
                doCheckPlayWatcher();
                break;
            case 1007: // forward to the html/h5 fragment
            {
                removeMessages(1007);
                // The html fragment is tried first, then h5; the incoming Bundle is copied into
                // the forwarded message.
                BaseFragment fragment = findFragmentByType("html");
                if (fragment == null)
                    fragment = findFragmentByType("h5");

                if (fragment != null)
                {
                    Message fmsg = fragment.getHandler().obtainMessage(1007);
                    fmsg.setData(msg.getData());
                    fmsg.sendToTarget();
                }
                break;
            }
            case 1015: // show a fixed html/rtsp page instead of a playlist
                removeMessages(1015);
                // Html wins over rtsp. The item's Duration of 1,000,000,000 ms passes
                // doCalDuration's html branch, so the next 1001 comes only after about 11.6 days;
                // for rtsp doCalDuration schedules nothing.
                if (Arrays.asList(types).contains("html"))
                {
                    MediaInfo m = new MediaInfo();
                    m.MediaType = "html";
                    m.URL = "http://fake";
                    m.Duration = 1000000000;
                    m.Refresh = true;
                    m.Effect = 0;
                    obtainMessage(1005, m).sendToTarget();

                } else if (Arrays.asList(types).contains("rtsp"))
                {
                    MediaInfo m = new MediaInfo();
                    m.MediaType = "rtsp";
                    m.URL = "http://fake";
                    m.Duration = 1000000000;
                    m.Refresh = true;
                    m.Effect = 0;
                    obtainMessage(1005, m).sendToTarget();

                } else if (Arrays.asList(types).contains("picture"))
                {
                } else if (Arrays.asList(types).contains("video"))
                {
                }

                break;
            case 1018: // previous
                // Pending advance, finish and watcher messages are cleared first, so the manual
                // step is not followed at once by a scheduled one.
                removeMessages(1018);
                removeMessages(1001);
                removeMessages(1005);
                removeMessages(8100);

                doPlaylistOnLocal(Constants.QUERYMEDIA_DIRECTION.previous);
                break;
            case 1017: // next
                removeMessages(1017);
                removeMessages(1001);
                removeMessages(1005);
                removeMessages(8100);

                doPlaylistOnLocal(Constants.QUERYMEDIA_DIRECTION.next);
                break;
            case 1012: // finger slided
                // The slide distance in arg1 is turned into a direction, and the fingerslided flag
                // makes the chosen item use the finger time as its Duration.
                removeMessages(1012);
                removeMessages(1001);

                doPlaylistOnLocal(Helpers.getDirectionBySlide(msg.arg1),true);
                break;

        }//end switch...
    }

    private void doPlaylistOnLocal()
    {
        doPlaylistOnLocal(Constants.QUERYMEDIA_DIRECTION.none,false);
    }

    private void doPlaylistOnLocal(Constants.QUERYMEDIA_DIRECTION move)
    {
        doPlaylistOnLocal(move, false);
    }

    /**
     * Previous/up and next/down step through the playlist with a direction effect; current
     * re-reads the present item; any other value, including none, takes the next valid item
     * without changing its effect. A missing item tells the fragments via 1006 and retries in 30
     * s.
     */
    private void doPlaylistOnLocal(Constants.QUERYMEDIA_DIRECTION move, boolean fingerslided)
    {
        MediaInfo info;
        if (move == Constants.QUERYMEDIA_DIRECTION.previous || move == Constants.QUERYMEDIA_DIRECTION.up)
        {
            info = mPlaylist.PreviousValidOne();
            info.Effect = Helpers.getEffectByDirection(move);
            info.Refresh = true;
            if(fingerslided)
                info.Duration = AppConfigs.getFingerTime();
        } else if (move == Constants.QUERYMEDIA_DIRECTION.next || move == Constants.QUERYMEDIA_DIRECTION.down)
        {
            info = mPlaylist.NextValidOne();
            info.Effect = Helpers.getEffectByDirection(move);
            info.Refresh = true;
            if(fingerslided)
                info.Duration = AppConfigs.getFingerTime();
        }else if (move == Constants.QUERYMEDIA_DIRECTION.current)
            info = mPlaylist.CurrentOne();
        else
            info = mPlaylist.NextValidOne();

        if (info.isExisted())
            obtainMessage(1005, info).sendToTarget();
        else
        {
            sendEmptyMessage(1006);
            sendEmptyMessageDelayed(1001, 30 * 1000);

            Log.i("WindowBlock(local):(" + wid + "):" + this, "Not Valid!!!");
        }
    }

	/**
	 * Runs on its own thread; every result reaches the window only as a message posted to this
	 * handler, except that both failure callbacks step the local playlist directly.
	 */
	Runnable httpRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            try
            {
                ContentValues values = new ContentValues();
                values.put("inwindow", wid);
                if (key != null && !key.isEmpty())
                    values.put("key", key);

                QueryMedia.doQuery(1010,
                                    values,
                                    new onHttpResponseListener()
                {
                    //http_moment 上次http请求时间
                    @Override
                    public boolean onCheckFreq()
                    {
                        // e.g. last query at 10000 and now 11500 gives 10000+2000-11500 = 500, so
                        // 1001 is moved 500 ms ahead and this query is refused; a positive result
                        // leaves http_moment unchanged.
                        long interval = http_moment + MIN_HTTP_INTERVAL - System.currentTimeMillis();

                        if (interval > 0)
                        {
                            removeMessages(1001);
                            sendEmptyMessageDelayed(1001, interval);
                            return false;
                        }
                        http_moment = System.currentTimeMillis();
                        return true;
                    }

                    @Override
                    public void onSuccess(Object o)
                    {
                        MediaInfo info = new MediaInfo((NextInfo) o);
                        info.populate();

                        // With no next media the fragments are told via 1006 and the server is
                        // asked again in 30 s.
                        if (info.NoMedia == true)// no next media
                        {
                            sendEmptyMessage(1006);
                            sendEmptyMessageDelayed(1001, 30 * 1000);
                        } else
                        {
                            obtainMessage(1005, info).sendToTarget();
                            Log.i("WindowBlock(remote):(" + wid + "):", info.MediaID + "<-->" + info.MediaType + "<-->" + info.FilePath);
                        }
                    }

                    @Override
                    public void onDataFailed()
                    {
                        Log.i("WindowBlock(remote):(" + wid + "):", "onDataFailed");
                        // A data or connection failure falls back to the next item of the local
                        // playlist.
                        doPlaylistOnLocal();
                    }

                    @Override
                    public void onConnectFailed()
                    {
                        Log.i("WindowBlock(remote):(" + wid + "):", "onConnectFailed");
                        doPlaylistOnLocal();
                    }
                }, NextInfo.class);
            } catch (Exception e)
            {
                e.printStackTrace();
                ErrorManager.getInstance().insert(8006, "Failed to QueryAWindowMedia:" +
                        e.toString());
                // Any exception is recorded under code 8006 and the query is retried after 10 s.
                sendEmptyMessageDelayed(1001, 10 * 1000);
            }

        }
    };

}
