/*
 * Shows one scrolling subtitle at a time in a floating system-alert window and reports its end to
 * SubtitleHandlerThread. onStartCommand copies the SubtitleInfo extra into fields and removes any
 * previous window. createWindow then builds the view and its window parameters from those fields,
 * and showFloatWindow adds it. The scrolling view posts MSG_TEXTSCROLL_END to SafeHandler, which
 * calls doMsg_ScrollEnd; that either reports completion at once or starts a wait whose delayed
 * MSG_ENDING_TIME_DONE reaches doMsg_EndTimeDone. bOnWaiting and the queued wait message are
 * shared between a new start and these callbacks, so a new start cancels a pending wait.
 */
package com.selmedor.subtitle;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.selmedor.advertisement.R;
import com.selmedor.application.AppConfigs;
import com.selmedor.application.SubtitleHandlerThread;
import com.selmedor.bean.SubtitleInfo;
import com.selmedor.manager.errors.ErrorManager;

import java.lang.ref.WeakReference;

/**
 * 滚动字幕被触发后，添加一个浮动窗口，执行其滚动动画，
 * 浮动窗口能正常显示的前提是获得Android系统的允许android.permission.SYSTEM_ALERT_WINDOW
 * 字幕样式通过intent传入配置参数
 */
public class SubtitleService extends Service {
	/**
	 * MSG_TEXTSCROLL_END is handed to the scrolling views through setCallbackHandler and comes
	 * back when a scroll ends; MSG_ENDING_TIME_DONE is only posted by this class for the
	 * end-of-subtitle wait.
	 */
	private static final int MSG_ENDING_TIME_DONE = 1;
	public static final int MSG_TEXTSCROLL_END = 0;
	
	private FrameLayout mFloatWindowLayout;//浮动窗口view容器布局
	private WindowManager.LayoutParams mLayout;//添加浮动窗口的布局参数
	private WindowManager mWindowManager;// 窗口管理
	
	/**
	 * Requested height in pixels before clamping; onStartCommand sets it on every path before
	 * createWindow runs, so the initial 40 never reaches a shown window.
	 */
	int mSubtitleHeight = 40;
	int mViewWidth;//显示View的宽度，setLayoutParams() 必须使用int型变量，Height也是
	int mViewHeight;//显示View的高度
	private String mWords = null;//显示的字幕文字
	private int mColor = 0xffff0000;//字体颜色
	private String mLocation = "bottom";//滚动字幕出现的位置(top,bottom,center)
	private int mSPF = 4;//每帧移动的像素点个数,这个值越大,说明字幕移动速度就越快，SPF:step per frame
	private int mSpeed = 4;//每次移动的像素点个数，这个值越大，说明滚动字幕的速度在增加
	/**
	 * Passed to the views as the play count; nothing in this class reassigns it, so it stays 1.
	 */
	private int mTimes = 1;//字幕播放次数
	private int mDuration = 0;//每次字幕播放的时长
	private String mIcon;//单条新闻头部的Icon
	private long mEndingTime= 0;//多消息循环时，每条消息结束后的等待时间，不小于1000ms时等待，否则直接结束
	private int mInstanceID = 0;//字幕的随机码，播放完成时回传

	/**
	 * True only between a scroll end with an interval of at least 1000 ms and the delayed report;
	 * doMsg_EndTimeDone reports only while it is set.
	 */
	private boolean bOnWaiting = false;
	/**
	 * Created when the service is constructed, so it uses that thread's Looper and every callback
	 * below runs on that thread.
	 */
	private Handler mHandler = new SafeHandler(this);

	@Override
    public void onCreate() {    // We call the default implementation of this method first.
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
        	mWords = "";
        	// An intent without the SubtitleInfo extra, including a null restart intent, changes
        	// nothing but mWords and returns START_NOT_STICKY.
        	if(intent != null && intent.hasExtra(SubtitleInfo.class.toString())) {
				// Cleared for each new subtitle. A wait message still queued from the previous
				// subtitle is dropped, so it reports nothing.
				bOnWaiting = false;
				mHandler.removeMessages(MSG_ENDING_TIME_DONE);
        		SubtitleInfo info = intent.getParcelableExtra(SubtitleInfo.class.toString());

        		//info为空时需要注意
        		mWords = info.Subtitle;
				// Accepts the color with or without a leading '#'. Bad hex digits raise
				// NumberFormatException, which is only printed. A wrong digit count raises
				// IllegalArgumentException, which is logged as 4300. In both cases no new window
				// is shown, and the error report moves on to the next subtitle.
				String color = info.Color.startsWith("#")?info.Color:("#"+info.Color);
        		mColor = Color.parseColor(color);//颜色需要完整的位数，少了会导致运行报错
        		mSpeed = info.Speed;//获得滚动速度
        		mDuration = info.Duration;
        		mIcon = info.Icon;//文件名、空、或者url
        		mLocation = info.Location;
				mSPF = info.SPF;
        		mEndingTime = info.Interval;//结束等待时间/ms
				mInstanceID = info.RandomCode;

				// Size wins over Height: sizes 1 to 10 map to fixed pixel heights, e.g. Size 5
				// gives 96, and any larger Size gives 72. With Size 0 or less, a positive Height
				// is used as is; otherwise 72.
				if(info.Size > 0) {
					switch(info.Size) {
						case 1: mSubtitleHeight = 36; break;
						case 2: mSubtitleHeight = 48; break;
						case 3: mSubtitleHeight = 60; break;
						case 4: mSubtitleHeight = 72; break;
						case 5: mSubtitleHeight = 96; break;
						case 6: mSubtitleHeight = 120; break;
						case 7: mSubtitleHeight = 168; break;
						case 8: mSubtitleHeight = 216; break;
						case 9: mSubtitleHeight = 312; break;
						case 10: mSubtitleHeight = 384; break;
						default: mSubtitleHeight = 72; break;
					}
				}else if(info.Height > 0) {
					mSubtitleHeight = info.Height;
				}else {
					mSubtitleHeight = 72;
				}

        		// Blank text reports PlayOnError and leaves the previous window on screen, because
        		// closeFloatWindow is only reached in this branch.
        		if(mWords != null && mWords.trim().length() > 0) {
        			closeFloatWindow();//先关闭原有view，再添加新的
        			createWindow();
        			showFloatWindow();
        		}else {
					SubtitleHandlerThread.getInstance().PlayOnError();
        		}
        	}else {
        		return START_NOT_STICKY;
        	}

        }catch(NumberFormatException e) {
			e.printStackTrace();
			SubtitleHandlerThread.getInstance().PlayOnError();
        }catch(Exception e) {
        	ErrorManager.getInstance().insert(4300, e.toString());
			e.printStackTrace();
			SubtitleHandlerThread.getInstance().PlayOnError();
        } 

        // Because the base result is sticky, a system restart can deliver a null intent, which
        // takes the START_NOT_STICKY branch above.
        return super.onStartCommand(intent, flags, startId);    // We want this service to continue running until it is explicitly
        // stopped, so return sticky.
    }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		closeFloatWindow();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	/**
	 * 创建浮动窗口view，不显示
	 */
	@SuppressLint("InflateParams")
	@SuppressWarnings("deprecation")
	private void createWindow() {
		// The window uses the max size normally and the display size in LED mode. The height is
		// then clamped, e.g. Size 10 (384) on a 360-high display gives 360.
		int width = AppConfigs.getMaxWidth();
		int height = AppConfigs.getMaxHeight();

		if(AppConfigs.getLedMode()) {
			width = AppConfigs.getDisplayWidth();
			height = AppConfigs.getDisplayHeight();
		}

		mViewWidth = width;
		mViewHeight = mSubtitleHeight > height ? height : mSubtitleHeight;

		// Render way 0 uses SubtitleTextView driven by mSpeed; any other value uses
		// SubtitleScrollView driven by mSPF. Both get their settings before the window is added.
		if(AppConfigs.getSubtitleRenderWay() == 0) {
			mFloatWindowLayout = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.view_subtitle, null);
			mFloatWindowLayout.setLayoutParams(new FrameLayout.LayoutParams(mViewWidth, mViewHeight));

			SubtitleTextView ts = (SubtitleTextView) mFloatWindowLayout.findViewById(R.id.textScroll);
			// Copies the inflated parameters, then zeroes the margins and forces the text view to
			// the clamped window size.
			ViewGroup.MarginLayoutParams margLayoutParam = new ViewGroup.MarginLayoutParams(ts.getLayoutParams());
			margLayoutParam.setMargins(0, 0, 0, 0);
			FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(margLayoutParam);

			layoutParam.height = mViewHeight;
			layoutParam.width = mViewWidth;
			ts.setLayoutParams(layoutParam);

			ts.setCallbackHandler(mHandler, MSG_TEXTSCROLL_END);
			ts.setScrollConfigs(mTimes, mDuration, mViewWidth, mViewHeight, mSpeed, mColor, mWords, mIcon);
		}else {
			mFloatWindowLayout = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.view_subtitle2, null);
			mFloatWindowLayout.setLayoutParams(new FrameLayout.LayoutParams(mViewWidth, mViewHeight));
			SubtitleScrollView ScrollView = (SubtitleScrollView)mFloatWindowLayout.findViewById(R.id.scrollView);
			ScrollView.setCallbackHandler(mHandler, MSG_TEXTSCROLL_END);
			ScrollView.doScroll(mTimes, mDuration, mViewWidth, mViewHeight, mSPF, mColor, mWords, mIcon);
		}

		// 获取WindowManager服务 
		mWindowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

		// 设置LayoutParams 
		mLayout = new WindowManager.LayoutParams();
		mLayout.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;		

		//对于浮动窗口，不需要设置任何事件监听机制（按键，触屏，返回键）不让它获得焦点，避免直接按返回键home键失效
		mLayout.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

		mLayout.format = PixelFormat.RGBA_8888; 
		mLayout.width = mViewWidth;
		mLayout.height = mViewHeight;

		// 设置窗口初始停靠位置.
		if(AppConfigs.getLedMode()) {
			mLayout.gravity = Gravity.START | Gravity.TOP;
			if(mLocation.equalsIgnoreCase("bottom")) {
				mLayout.x = 0;
				mLayout.y = height - mViewHeight;
			}else if(mLocation.equalsIgnoreCase("top")) {
				mLayout.x = 0;
				mLayout.y = 0;
			}else if(mLocation.equalsIgnoreCase("center")) {
				mLayout.x = 0;
				mLayout.y = height/2 - mViewHeight/2;
			}else {
				mLayout.x = 0;
				mLayout.y = 0;
			}
		}else {
			// Here gravity alone places the window, and an unrecognized location falls back to the
			// bottom edge, while LED mode falls back to the top.
			if(mLocation.equalsIgnoreCase("bottom")) {
				mLayout.gravity = Gravity.START | Gravity.BOTTOM;
			}else if(mLocation.equalsIgnoreCase("top")) {
				mLayout.gravity = Gravity.START | Gravity.TOP;
			}else if(mLocation.equalsIgnoreCase("center")) {
				mLayout.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
			}else {
				mLayout.gravity = Gravity.START | Gravity.BOTTOM;
			}
		}

	}
	
	/**
	 * 显示浮动窗口
	 */
	private void showFloatWindow(){
		// A failed addView is logged with code 4300, but unlike failures in onStartCommand it does
		// not report PlayOnError.
		try {
			if(mWindowManager != null && mFloatWindowLayout != null) {
				mWindowManager.addView(mFloatWindowLayout, mLayout);
			}
		}catch(Exception e) {
			ErrorManager.getInstance().insert(4300, e.toString());
			e.printStackTrace();
		}
	}
	
	/**
	 * 移去字幕窗口view
	 */
	private void closeFloatWindow() {
		// The fields keep the removed view, so a second call, e.g. from onDestroy, tries to remove
		// it again; any exception from that is only printed.
		try {
			if(mWindowManager != null && mFloatWindowLayout != null) {
				mWindowManager.removeView(mFloatWindowLayout);
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	public void doMsg_ScrollEnd() {
		// Runs once per finished scroll. Interval 3000 posts the wait message for 3 s; Interval
		// 999 or 0 reports at once. mInstanceID is read at report time, so it is the random code
		// of the subtitle current then.
		if(mEndingTime>=1000) {//最短不得小于1秒钟
			bOnWaiting = true;
			mHandler.sendEmptyMessageDelayed(MSG_ENDING_TIME_DONE, mEndingTime);
		}else {
			bOnWaiting = false;
			SubtitleHandlerThread.getInstance().PlayOnCompleted(mInstanceID);
		}
	}
	/**
	 * Reports only while the wait flag is still set and clears it first, so one wait yields at
	 * most one completion report.
	 */
	public void doMsg_EndTimeDone() {
		if(bOnWaiting) {
			bOnWaiting = false;
			SubtitleHandlerThread.getInstance().PlayOnCompleted(mInstanceID);
		}
	}

	/**
	 * Holds the service weakly so queued or delayed messages do not keep a destroyed service
	 * reachable; messages that arrive after it is collected are dropped.
	 */
	static class SafeHandler extends Handler {
		WeakReference<SubtitleService> mWeakReference;
		private SafeHandler(SubtitleService service) {
			mWeakReference = new WeakReference<SubtitleService>(service);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mWeakReference == null || mWeakReference.get() == null) {
				return;
			}
			SubtitleService service = mWeakReference.get();
			if(service == null) return;
			switch(msg.what) {
				case MSG_TEXTSCROLL_END://文本滚动结束，表示本条新闻播放完成一次,循环显示时，启动等待
					service.doMsg_ScrollEnd();
					break;
				case MSG_ENDING_TIME_DONE://等待结束，通知播放完成
					service.doMsg_EndTimeDone();
					break;
				default: break;
			}
		}
	}

}
