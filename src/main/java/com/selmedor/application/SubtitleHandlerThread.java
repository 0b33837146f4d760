/*
 * Runs subtitle playback as a message loop on its own looper thread. START_PROCESS refreshes the
 * local playlist and queues NEXT_ITEM. NEXT_ITEM takes the next subtitle from the local playlist
 * or from server query 1004, and falls back to the local playlist when that request fails.
 * PlayOnCompleted either waits mInterval before advancing, through END_WAITING guarded by
 * bOnWaiting, or advances at once. Server queries are spaced at least MIN_HTTP_INTERVAL apart
 * through the shared http_moment. STOP_PROCESS drops queued NEXT_ITEM messages and stops
 * SubtitleService.
 */
package com.selmedor.application;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.selmedor.bean.NextInfo;
import com.selmedor.bean.SubtitleInfo;
import com.selmedor.manager.errors.ErrorManager;
import com.selmedor.media.PlayMedia;
import com.selmedor.media.QueryMedia;
import com.selmedor.media.onHttpResponseListener;
import com.selmedor.playlist.SubtitlePlaylist;
import com.selmedor.subtitle.SubtitleService;
import com.selmedor.util.Log;

public class SubtitleHandlerThread extends HandlerThread {
	/**
	 * Minimum gap between two server queries, enforced in onCheckFreq.
	 */
	private static final int MIN_HTTP_INTERVAL = 2000; //毫秒
	private static final int MIN_ALLOWED_INTERVER = 1000; //毫秒
	
	private static final String NAME = "www.signage.example/minadm/subtitlemode";	
	private static final int SUBTITLEMODE_THREAD_NEXT_ITEM = 3003; 
	private static final int SUBTITLEMODE_THREAD_END_WAITING = 3004;
	
	public static final int SUBTITLEMODE_THREAD_START_PROCESS = 3001;
	public static final int SUBTITLEMODE_THREAD_STOP_PROCESS = 3002;	
	public static final int SUBTITLEMODE_THREAD_PLAYSUBTITLE = 3005;
	public static final int SUBTITLEMODE_THREAD_REFRESH_PLAYLIST = 3006;
		
	private SubtitlePlaylist mPlaylist = new SubtitlePlaylist();
	
	private Handler mHandler = null;
	
	private long mInterval = 0;
	/**
	 * Time of the last query allowed through; it starts at 0, so the first query always passes the
	 * check.
	 */
	private static long http_moment;
	/**
	 * True only while a post-completion wait is pending; END_WAITING advances only if it is still
	 * true, and NEXT_ITEM, START_PROCESS and STOP_PROCESS clear it.
	 */
	private static boolean bOnWaiting = false;
	
	private static volatile SubtitleHandlerThread instance = null;	
	/**
	 * Double-checked locking on the volatile field creates one instance and starts its thread, so
	 * its looper becomes available.
	 */
	public static SubtitleHandlerThread getInstance() {
		if (instance == null) {
			synchronized (SubtitleHandlerThread.class) {
				if (instance == null) {
					instance = new SubtitleHandlerThread();
					instance.start();
				}
			}
		}
		return instance;
	}
	
	public SubtitleHandlerThread() {
		super(NAME);
	}
	
	@Override
	public synchronized void start() {
		// The isAlive guard keeps calls from both getInstance and getHandler from throwing
		// IllegalThreadStateException on a running thread.
		if(!this.isAlive())	super.start();
	}
	
	public void StartPlay() {
		getHandler().sendEmptyMessage(SUBTITLEMODE_THREAD_NEXT_ITEM);
	}
	
	public void PlayOnError() {
		getHandler().sendEmptyMessage(SUBTITLEMODE_THREAD_NEXT_ITEM);
	}

	/**
	 * The wait is applied only when mInterval exceeds 1000 ms. For example, mInterval 5000 sets
	 * bOnWaiting and posts END_WAITING 5000 ms later, while mInterval 800 posts NEXT_ITEM at once.
	 */
	public void PlayOnCompleted(int currentTime) {
		if(mInterval > MIN_ALLOWED_INTERVER){
			bOnWaiting = true;
			getHandler().sendEmptyMessageDelayed(SUBTITLEMODE_THREAD_END_WAITING, mInterval);
		}else{
			getHandler().sendEmptyMessage(SUBTITLEMODE_THREAD_NEXT_ITEM);
		}
	}
	
	/*
	 * 创建并返回处理字幕消息的Handler
	 */
	public Handler getHandler() {	
		try{
			if (mHandler == null) {
				// HandlerThread.getLooper returns null when the thread is not alive, so the thread
				// is started, error 4001 is recorded, and getLooper is called again.
				if(this.getLooper()==null){
					this.start();
					ErrorManager.getInstance().insert(4001, "SubtitleHandlerThread:getHandler():this.getLooper()==null");
				}
					
				mHandler = new Handler(getLooper()) {
					@Override
					public void handleMessage(Message msg) {
						switch (msg.what) {
						
						case SUBTITLEMODE_THREAD_PLAYSUBTITLE: {
							// A new subtitle cancels any pending end-of-wait, so an earlier wait
							// cannot skip past it.
							removeMessages(SUBTITLEMODE_THREAD_END_WAITING);
							
							SubtitleInfo info = (SubtitleInfo) msg.obj;
							if (info != null) {
								// Items without subtitle text or without a duration are skipped by
								// moving straight to the next item.
								if (info.isNoSubtitle() || info.isNoDuration()) {
									obtainMessage(SUBTITLEMODE_THREAD_NEXT_ITEM).sendToTarget();
								} else {
									PlayMedia.playSubtitle(info);
								}
							}	
							break;
						}
						case SUBTITLEMODE_THREAD_NEXT_ITEM: {
							// Drops queued or delayed NEXT_ITEM retries, so only this pass fetches
							// an item.
							removeMessages(SUBTITLEMODE_THREAD_NEXT_ITEM);
							bOnWaiting = false;

							// Subtitle mode is checked on every step, so switching it off stops
							// the service at the next item.
							if (AppConfigs.getSubtitleMode()) {
								
								handleNextCommand();					
							}else{
								stopSubtitle();
							}
							break;
						}
						case SUBTITLEMODE_THREAD_START_PROCESS: {
							bOnWaiting = false;
							removeMessages(SUBTITLEMODE_THREAD_START_PROCESS);
							mPlaylist.Refresh();
							obtainMessage(SUBTITLEMODE_THREAD_NEXT_ITEM).sendToTarget();
							break;
						}
						case SUBTITLEMODE_THREAD_STOP_PROCESS:{
							removeMessages(SUBTITLEMODE_THREAD_NEXT_ITEM);
							bOnWaiting = false;
							stopSubtitle();
							break;
						}
						case SUBTITLEMODE_THREAD_REFRESH_PLAYLIST:
							mPlaylist.Refresh();
							break;
							
						case SUBTITLEMODE_THREAD_END_WAITING:
              				removeMessages(SUBTITLEMODE_THREAD_END_WAITING);

              				// A wait cancelled in the meantime leaves bOnWaiting false, and this
              				// message then does nothing.
              				if(bOnWaiting){
              					bOnWaiting = false;
              					obtainMessage(SUBTITLEMODE_THREAD_NEXT_ITEM).sendToTarget();
              				}
							break;							
						}
					}
				};
			}
	   }catch(Exception e){
		   // On an exception the handler may stay null, and callers that post to it would then
		   // fail.
		   e.printStackTrace();
	   }
		
		return mHandler;
	}
	
	private void stopSubtitle(){
		Intent sub_intent = new Intent(MyApplication.getContext(), SubtitleService.class);
		MyApplication.getContext().stopService(sub_intent);
	}
	private void handleNextCommand(){
		if (AppConfigs.getPlaylistOnLocal()) {// 本地播放列表
			doPlaylistOnLocal();
		} else {// 服务器播放列表
			ContentValues params = new ContentValues();
			QueryMedia.doQuery(1004, params, new onHttpResponseListener(){
				@Override
				public boolean onCheckFreq() {
					// For example, with http_moment 10000 and now 11200, wait is 800, so NEXT_ITEM
					// is retried after 800 ms and false is returned; at 12500 the wait is
					// negative, now is recorded and true is returned.
					long wait = http_moment + MIN_HTTP_INTERVAL - System.currentTimeMillis();
					
					if (wait > 0) {
						getHandler().sendEmptyMessageDelayed(SUBTITLEMODE_THREAD_NEXT_ITEM, wait);
						return false;
					} else{
						http_moment = System.currentTimeMillis();
						return true;
					}
				}

				@Override
				public void onSuccess(Object info) {	

					SubtitleInfo subtitleInfo = new SubtitleInfo((NextInfo) info);

					if (subtitleInfo.NoMedia) {//没有播放内容，等待后再查询
						// The server had nothing to play, so the query is retried after 30
						// seconds.
						getHandler().sendEmptyMessageDelayed(SUBTITLEMODE_THREAD_NEXT_ITEM, 30000);
					} else if(!PlayMedia.playSubtitle(subtitleInfo)){//尝试错误处理功能
						PlayOnError();
					}
				}
				
			@Override
			public void onDataFailed() {

				Log.i("SubtitleThread(remote):onDataFailed:", "");
				// Both data and connection failures fall back to the local playlist.
				doPlaylistOnLocal();
			}

			@Override
			public void onConnectFailed() {

				Log.i("SubtitleThread(remote):onConnectFailed:", "");
				doPlaylistOnLocal();
			}	
		}, NextInfo.class);
		}
	}
	private void doPlaylistOnLocal(){
		SubtitleInfo subtitleInfo = mPlaylist.NextValidOne();
		
		// Neither source has content, so the lookup is retried after one minute.
		if (subtitleInfo == null || subtitleInfo.isEmpty()) {// 本地列表也无内容，等待后再查询
			getHandler().sendEmptyMessageDelayed(SUBTITLEMODE_THREAD_NEXT_ITEM, 60000); //1分钟
		} else {
			if(!PlayMedia.playSubtitle(subtitleInfo)){
				PlayOnError();
			}
		}
	}
}
