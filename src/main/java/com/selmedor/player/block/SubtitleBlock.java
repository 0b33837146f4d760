/*
 * Shows rotating subtitles in a full-screen fragment, with every step run as a message on this
 * handler. MSG_START or MSG_SWITCHTONEXT fetches the next subtitle, either from a throttled HTTP
 * query or from the local SubtitlePlaylist. A valid result arrives as MSG_MEDIA_READY and is
 * rendered by creating the SubtitleFragment on first use and forwarding the info to the fragment's
 * handler. When there is no content, MSG_SHOW_ERROR goes to the visible fragments and the fetch
 * retries after 30 s; invalid content retries after 8 s. close cancels pending work and removes
 * the fragments.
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
import com.selmedor.bean.media.NextInfo;
import com.selmedor.bean.media.SubtitleInfo;
import com.selmedor.bean.window.WindowInfo;
import com.selmedor.middle.error.ErrorMgr;
import com.selmedor.middle.http.onHttpResponseListener;
import com.selmedor.middle.log.Log;
import com.selmedor.player.fragment.BaseFragment;
import com.selmedor.player.fragment.SubtitleFragment;
import com.selmedor.player.http.QueryMedia;
import com.selmedor.player.playlist.SubtitlePlaylist;

public class SubtitleBlock extends BaseBlock {
    /**
     * Last subtitle passed to doRender.
     */
    private SubtitleInfo mCurrSubtitleInfo;
    /**
     * Minimum gap of 2000 ms between HTTP subtitle queries, enforced in onCheckFreq.
     */
    private static final int MIN_HTTP_INTERVAL =  2* 1000;
    /**
     * Hides BaseBlock's field of the same name, which is why doesPlaylistHasMedia is overridden to
     * read this one.
     */
    private SubtitlePlaylist mPlaylist;

    public SubtitleBlock(Activity activity) {
        super(activity);
        mCurrSubtitleInfo = new SubtitleInfo();
        mPlaylist = new SubtitlePlaylist();
        // wid is still -1 here, so the tag reads SubtitleBlock(-1).
        this.TAG =this.getClass().getSimpleName()+"("+wid+")";
    }

    @Override
    public boolean doesPlaylistHasMedia(String data){
        // No null check is needed because mPlaylist is private and the constructor always sets it.
        return mPlaylist.isInPlaylist(data);
    }

    @Override
    public void doStart(){
        // The playlist is refreshed before the queued MSG_START reads from it.
        mPlaylist.Refresh();
        obtainMessage(MSG_START).sendToTarget();
    }

    /**
     * Builds one FrameLayout per type at the window's position and size, with a SubtitleFragment
     * inside for each subtitle type.
     */
    private void doCreateFragments(WindowInfo windowInfo) {
        // With the one-argument constructor, types stays null until assigned from outside, and in
        // that case nothing is created.
        if( types==null ||types.length<=0)return  ;
        if (mWeakReference.get()== null || mWeakReference.get().isFinishing()){
            Log.i(TAG+ "("+wid+"):","finishing???");
            return ;
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(windowInfo.w, windowInfo.h);//窗口尺寸
        params.leftMargin = windowInfo.x;
        params.topMargin = windowInfo.y;
        FragmentTransaction transaction = null;
        // Rebuilt at the length of types; slots for types other than subtitle stay null, and
        // lookups skip them.
        frag_tags = new String[types.length];

        try {
            for (int loop = 0; loop < types.length; loop++) {
                transaction = mWeakReference.get().getFragmentManager().beginTransaction();
                FrameLayout frameLayout = new FrameLayout(mWeakReference.get());
                frameLayout.setLayoutParams(params);
                // Container ids are id*10+100+index, so window 9005 gives 90150 for the first
                // type.
                frameLayout.setId(windowInfo.id * 10+100 + loop);
                ViewGroup group = (ViewGroup) mWeakReference.get().findViewById(android.R.id.content);
                group.addView(frameLayout);

                Bundle bundle = new Bundle();
                bundle.putSerializable(WindowInfo.class.getSimpleName(), windowInfo);

                BaseFragment fragment = null;
                switch (types[loop]) {
                    case "subtitle":
                        fragment = new SubtitleFragment();
                        fragment.setArguments(bundle);
                        transaction.replace(frameLayout.getId(), fragment, GetTag(types[loop]));
                        transaction.addToBackStack(null);
                        transaction.commit();
                        // Running the commit at once makes the fragment findable by tag as soon as
                        // this returns, which doRender depends on.
                        mWeakReference.get().getFragmentManager().executePendingTransactions();
                        frag_tags[loop] =GetTag(types[loop]) ;
                        break;
                }
            }
        }catch (Exception e){
                e.printStackTrace();
                Log.i(TAG+"("+wid+"):doCreateFragments:Failed:" , e.toString());
            ErrorMgr.getInstance( ).insert(8006,"Failed to doCreateFragments" + e.toString());
        }
    }

    //在整个屏幕建立fragment
    private void doCreateFragments(SubtitleInfo subtitleInfo) {
        if( types==null ||types.length<=0)return  ;
        if (mWeakReference.get()== null || mWeakReference.get().isFinishing()){
            Log.i(TAG+ "("+wid+"):","finishing???");
            return ;
        }

        // Always sized to the configured display and placed at 0,0, regardless of any window
        // geometry.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ConfigGet.basic.DisplayWidth(),ConfigGet.basic.DisplayHeight());//屏幕尺寸
        params.leftMargin = 0;
        params.topMargin =0;
        FragmentTransaction transaction = null;
        frag_tags = new String[types.length];

        try {
            for (int loop = 0; loop < types.length; loop++) {
                transaction = mWeakReference.get().getFragmentManager().beginTransaction();
                FrameLayout frameLayout = new FrameLayout(mWeakReference.get());   //占满全屏的frameLayout
                frameLayout.setLayoutParams(params);
                // Fixed ids from SUBTITLE_FRAG_WID: 1000*10+100+index gives 10100 for the first
                // type.
                frameLayout.setId(SUBTITLE_FRAG_WID * 10+100 + loop);
                ViewGroup group = (ViewGroup) mWeakReference.get().findViewById(android.R.id.content);
                group.addView(frameLayout);

                // The fragment receives a new WindowInfo with only id 1000 set, while its tag
                // still uses this block's wid, for example -1.subtitle.
                WindowInfo windowInfo =new WindowInfo();
                windowInfo.id = SUBTITLE_FRAG_WID;
                Bundle bundle = new Bundle();
                bundle.putSerializable(WindowInfo.class.getSimpleName(), windowInfo);

                BaseFragment fragment = null;
                switch (types[loop]) {
                    case "subtitle":
                        fragment = new SubtitleFragment();
                        fragment.setArguments(bundle);
                        transaction.replace(frameLayout.getId(), fragment, GetTag(types[loop]));
                        transaction.addToBackStack(null);
                        transaction.commit();
                        mWeakReference.get().getFragmentManager().executePendingTransactions();
                        frag_tags[loop] =GetTag(types[loop]) ;
                        break;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            Log.i(TAG+"("+wid+"):doCreateFragments:Failed:" , e.toString());
            ErrorMgr.getInstance( ).insert(8006,"Failed to doCreateFragments" + e.toString());
        }
    }

    /**
     * @Description: 关闭block
     */
    @Override
    public void close(){
        // Unlike BaseBlock.close, pending MSG_FINGER_SLIDE messages are left in the queue.
        removeCallbacks(httpRunnable);
        removeMessages(MSG_SWITCHTONEXT);
        removeMessages(MSG_SOURCE_CHANGE);
        removeMessages(MSG_MEDIA_READY);

        Activity activity = mWeakReference.get();
        // Fragments are removed only while the Activity is alive and not finishing; otherwise only
        // the message queue is cleared.
        if (activity != null && !activity.isFinishing()) {
            FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
            // Each fragment found is first sent MSG_EXIT on its own handler and then added to one
            // removal transaction, committed after the loop; if no fragments were created,
            // frag_tags is empty and the commit is empty.
            for (String tag : frag_tags) {          //命名规则，词尾是type
                Fragment fragment = activity.getFragmentManager().findFragmentByTag(tag);
                if ( fragment != null) {
                    ((BaseFragment) fragment).getHandler().obtainMessage( MSG_EXIT).sendToTarget();
                    transaction.remove(fragment);
                }
            }

            transaction.commit();
        }
    }

    /**
     * @Description: 按type查找此block的fragment,
     * @param type  fragment 的type
     * @return 找到的fragment，没有则为null。
     */
    private BaseFragment findFragmentByType(String type){
        try {
            if(mWeakReference.get()==null){
                Log.i(TAG+"("+wid+"):","findFragmentByType == null "+(mWeakReference==null));
                return null ;
            }
            FragmentManager fm =mWeakReference.get().getFragmentManager() ;
            if (fm==null || frag_tags==null ) return  null;
            for( String tag : frag_tags) {
                if (tag!=null && tag.equals(GetTag(type))){
                    return  (BaseFragment)fm.findFragmentByTag(tag) ;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return  null;
    }
    /**
     * @Description: 把subtitleInfo 渲染到window
     */
    private void doRender(SubtitleInfo subtitleInfo){
        // Creates the full-screen fragment only when none exists, then looks it up again; if
        // creation failed, the info is still recorded but nothing is shown.
        SubtitleFragment fragment = (SubtitleFragment)findFragmentByType("subtitle");
        if(fragment == null) {
            doCreateFragments(subtitleInfo);
        }
        fragment =(SubtitleFragment)findFragmentByType("subtitle");
        if(fragment != null) {
            // The fragment does its own drawing when it receives MSG_MEDIA_READY.
            fragment.getHandler().obtainMessage(MSG_MEDIA_READY, subtitleInfo).sendToTarget();
        }

        mCurrSubtitleInfo =subtitleInfo ;
    }

    @Override
    public void handleMessage(Message msg) {

        // Once the Activity has been collected, every message is dropped, which also ends any
        // retry cycle.
        if (mWeakReference.get()==null){
            Log.i(TAG+"("+wid+"):handleMessage():",""+(mWeakReference==null));
            return ;
        }
        switch (msg.what) {
            case MSG_START:
            case MSG_SWITCHTONEXT:{
                // Clearing queued switches keeps at most one fetch pending, since the fetch paths
                // below may schedule their own retry.
                removeMessages(MSG_SWITCHTONEXT);
                if(ConfigGet.subtitle.OnLocal())
                    doPlaylistOnLocal();
                else
                    doPlaylistOnNet();
            }break;

            case MSG_SOURCE_CHANGE:{
                // A valid new subtitle goes through MSG_MEDIA_READY; an invalid one is ignored,
                // and because pending switches were just removed, no retry stays queued.
                removeMessages(MSG_SWITCHTONEXT);
                SubtitleInfo subtitleInfo = (SubtitleInfo)msg.obj ;
                if( subtitleInfo.isValid()){
                    obtainMessage(MSG_MEDIA_READY,subtitleInfo).sendToTarget();
                }
            }break;

            case MSG_MEDIA_READY:{
                removeMessages(MSG_MEDIA_READY);
                SubtitleInfo subtitleInfo = (SubtitleInfo)msg.obj;
                if( subtitleInfo==null || !subtitleInfo.isValid()){
                    // Missing or invalid info schedules the next fetch 8000 ms later.
                    this.sendEmptyMessageDelayed(MSG_SWITCHTONEXT,8000);
                }else {
                    doRender(subtitleInfo);
                }
            }break;

            case MSG_PLAYLIST_REFRESH:{
                mPlaylist.Refresh();
            }break;

            case MSG_SHOW_ERROR:{
                // Only fragments that are not hidden are told to show the error.
                FragmentManager fm = mWeakReference.get().getFragmentManager();
                for( String tag : frag_tags){
                    BaseFragment fragment = (BaseFragment)fm.findFragmentByTag(tag);
                    if( fragment != null && !fragment.isHidden()) {
                        fragment.getHandler().obtainMessage(MSG_SHOW_ERROR).sendToTarget();
                    }
                }
            }break;

            default:break;
        }
    }

    private void doPlaylistOnNet(){
        try {
            ContentValues values = new ContentValues();
            // The query names this block's window; key starts as none and is sent unless it has
            // been set to null or empty.
            values.put("in_window", wid);
            if (key != null && !key.isEmpty()) {
                values.put("key", key);
            }
            QueryMedia.doQuery(QueryMedia.ACTION_SUBTITLE, values, new onHttpResponseListener() {

                @Override
                public boolean onCheckFreq() {
                    // If the last query was at 10000 ms and it is now 11500, interval is 500, so
                    // the switch is rescheduled 500 ms later and false is returned; otherwise the
                    // time is recorded and true returned.
                    long interval = http_moment + MIN_HTTP_INTERVAL - System.currentTimeMillis();
                    if (interval>0){
                        removeMessages(MSG_SWITCHTONEXT);
                        sendEmptyMessageDelayed(MSG_SWITCHTONEXT, interval);
                        return false;
                    }
                    http_moment = System.currentTimeMillis();
                    return true ;
                }

                @Override
                public void onSuccess(Object object) {
                    SubtitleInfo subtitleInfo = new SubtitleInfo((NextInfo)object);
                    // NoMedia shows an error and waits 30 s before asking again.
                    if(subtitleInfo.NoMedia){
                        sendEmptyMessage(MSG_SHOW_ERROR);
                        sendEmptyMessageDelayed(MSG_SWITCHTONEXT, 30000);
                    }else{
                        obtainMessage(MSG_MEDIA_READY,subtitleInfo).sendToTarget();
                    }
                }

                @Override
                public void onDataFailed(String result) {
                    Log.i("SubtitleBlock(remote):" + wid, "onDataFailed");
                    // Data failures and connection failures both fall back to the local playlist.
                    doPlaylistOnLocal();
                }

                @Override
                public void onConnectFailed() {
                    Log.i("SubtitleBlock(remote):" + wid, "onConnectFailed");
                    doPlaylistOnLocal();
                }
            },NextInfo.class );
        }catch (Exception e){
            e.printStackTrace();
            ErrorMgr.getInstance( ).insert(8006,"Failed to QueryAWindowMedia:" + e.toString());
            // An exception while sending the query is recorded as 8006 and the fetch retried after
            // 10 s.
            sendEmptyMessageDelayed(MSG_SWITCHTONEXT, 10000);
        }
    }

    private void doPlaylistOnLocal(){
        // The playlist picks the next entry; an absent or invalid one shows an error and retries
        // after 30 s.
        SubtitleInfo subtitleInfo = mPlaylist.NextValidOne();

        if (subtitleInfo != null && subtitleInfo.isValid()) {
            obtainMessage(MSG_MEDIA_READY, subtitleInfo).sendToTarget();
        } else  {
            sendEmptyMessage(MSG_SHOW_ERROR);
            sendEmptyMessageDelayed(MSG_SWITCHTONEXT, 30000);
        }
    }
}
