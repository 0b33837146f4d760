/*
 * Base for display blocks: a Handler bound to the thread that creates it, holding a window's id,
 * content types and fragment tags, and reaching its Activity only through a weak reference.
 * Callers start a block with doStart, which posts MSG_START for a subclass's handleMessage, and
 * stop it with close, which drops pending callbacks and messages. Fragment tags are built as
 * wid.type and resolved through the Activity's FragmentManager.
 */
package com.selmedor.player.block;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Handler;

import com.selmedor.bean.window.WindowInfo;
import com.selmedor.middle.log.Log;
import com.selmedor.player.fragment.BaseFragment;
import com.selmedor.player.playlist.BlockPlaylist;

import java.lang.ref.WeakReference;

public abstract class BaseBlock extends Handler {
    protected String TAG = BaseBlock.class.getSimpleName();

    /**
     * Message codes shared by blocks and their fragments' handlers.
     */
    public static final int MSG_EXIT = 1000;
    public static final int MSG_START = 1001;
    public static final int MSG_SWITCHTONEXT = 1002;
    public static final int MSG_SOURCE_CHANGE = 1004;
    protected static final int ID_BASE =100;//基fragment id基础值
    public static final int MSG_MEDIA_READY = 1005; //素材准备好了，开始渲染，
    public static final int MSG_SHOW_ERROR = 1006; //播放过程报错
    public static final int MSG_WHAT_GAME_PADDLE = 1007;
    public static final int MSG_FINGER_SLIDE = 1012;
    public static final int MSG_MEDIA_READY_RENDER = 1013; //素材ready，开始render
    public static final int MSG_MEDIA_UNSHOW = 1014; //取消显示
    public static final int MSG_INIT_KEY_FRAGMENT = 1015;//初始化key frag
    public static final int MSG_INIT_KEY_WINDOW = 1015;//初始化key frag
    public static final int MSG_PLAYLIST_REFRESH = 1016;//通知playlist更新，
    public static final int MSG_ACTION_NEXT = 1017;   //操作指令，下一个
    public static final int MSG_ACTION_PREVIOUS = 1018;  //操作指令，前一个
    public static final int SUBTITLE_FRAG_WID = 1000 ;  //字幕frag 的wid
    public static final int MSG_VIDEO_PLAYWATCHER =8100;


    /**
     * -1 until taken from a WindowInfo; the one-argument constructor leaves it unset, so tags read
     * -1.type.
     */
    public int wid = -1 ;
    public int in_window = -1 ; //属于哪一个窗口
    public String key ="none";   //此window 具备的交互能力key
    public String[] types = null ;   //window 可以容纳的type
    /**
     * Sources 10 and 15 override the window's types in the constructor.
     */
    public int source =2;   //内容来源
    public String[] frag_tags = {} ; //fragment 的标识，由wid和type拼接而就，如 wid=9005,type =info ,则 key 为 9005.info
    /**
     * Milliseconds of the last accepted HTTP query, which subclasses use to space out requests.
     */
    public long http_moment= 0; //访问http的时间点，
    Runnable httpRunnable; //访问http的回调
    /**
     * Null in this class, so doesPlaylistHasMedia returns false unless a subclass assigns or
     * overrides it.
     */
    protected BlockPlaylist mPlaylist =null ; //playlist


    protected String GetTag(String type){
        return this.wid +"."+type;
    }

    /**
     * The Activity is held weakly, so every use checks get() for null in case it has been
     * collected.
     */
    WeakReference<Activity> mWeakReference;
    public BaseBlock(Activity activity){
        mWeakReference = new WeakReference<>(activity);
    }

    public BaseBlock(Activity activity ,  WindowInfo windowInfo) {
        mWeakReference = new WeakReference<>(activity);
        this.wid =windowInfo.id ;
        this.in_window =windowInfo.in_window ;
        this.source =windowInfo.source ;
        this.types = windowInfo.types ;
        // Source 10 accepts picture, video and html, source 15 picture and video; any other source
        // keeps windowInfo.types.
        if(this.source==10){
            this.types =new String[3];
            this.types[0] ="picture";
            this.types[1] ="video";
            this.types[2] ="html";
        } else if (this.source==15){
            this.types =new String[2];
            this.types[0] ="picture";
            this.types[1] ="video";
        }

        // A SubtitleBlock for window 9005 logs as SubtitleBlock(9005).
        this.TAG =this.getClass().getSimpleName()+"("+windowInfo.id +")" ;
    }

    /**
     * @Description: 供外界调用，启动blcok，
     */
    public void doStart(){
        // The start is queued, not run here, so it executes in handleMessage on the handler's
        // thread.
        obtainMessage(MSG_START).sendToTarget();
    }

    /**
     * @Description: 关闭block
     */
    public void close(){
        // Clearing queued messages keeps a closed block from acting on pending starts or switches;
        // only the Runnable stored in httpRunnable is removed.
        removeCallbacks(httpRunnable);
        removeMessages(MSG_FINGER_SLIDE);
        removeMessages(MSG_SWITCHTONEXT);
        removeMessages(MSG_SOURCE_CHANGE);
        removeMessages(MSG_MEDIA_READY);
        Log.i(TAG, "doCloseFragments():BaseBlock:ret:");
    }

    /**
     * @Description: 判断data是否在playlist中，
     * @param data  传入的url
     * @return true 在列表中。
     */
    public boolean doesPlaylistHasMedia(String data){
        if( mPlaylist==null)return false ;
        return mPlaylist.isInPlaylist(data);
    }

    /**
     * @Description: 按type查找此block的fragment,
     * @param type  fragment 的type
     * @return 找到的fragment，没有则为null。
     */
    private BaseFragment findFragmentByType(String type){
        try {
            if(mWeakReference.get()==null){
                Log.i(TAG,"findFragmentByType == null "+(mWeakReference==null));
                return null ;
            }
            FragmentManager fm =mWeakReference.get().getFragmentManager() ;
            if (fm==null || frag_tags==null ) return  null;
            // Only tags recorded in frag_tags are searched; a match is resolved through the
            // FragmentManager, and any exception yields null.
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
}
