/*
 * Shows one scrolling subtitle in a floating system-alert window through SubtitleScrollView and
 * reports its end to SubtitleHandlerThread. onStartCommand copies the SubtitleInfo extra into
 * fields, then stops and removes the previous window. createWindow then builds the view and window
 * parameters, and showFloatWindow adds it. The anonymous handler receives MSG_TEXTSCROLL_END from
 * the scroll view and either reports completion at once or waits for a delayed
 * MSG_ENDING_TIME_DONE. bOnWaiting and that queued message are reset whenever a new subtitle
 * starts.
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
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.selmedor.advertisement.R;
import com.selmedor.application.AppConfigs;
import com.selmedor.application.SubtitleHandlerThread;
import com.selmedor.bean.SubtitleInfo;

/**
 * 滚动字幕被触发后，添加一个浮动窗口，执行其滚动动画，
 * 浮动窗口能正常显示的前提是获得Android系统的允许android.permission.SYSTEM_ALERT_WINDOW
 * 字幕样式通过intent传入配置参数
 */
public class SubtitleService2 extends Service{

	private static final int MSG_ENDING_TIME_DONE = 1;
	public static final int MSG_TEXTSCROLL_END = 0;

	/**
	 * Kept so closeFloatWindow can stop the running animation of the current view before detaching
	 * it.
	 */
	private SubtitleScrollView mScrollView;//滚动字幕显示框
	private FrameLayout mFloatWindowLayout;//浮动窗口view容器布局
	private WindowManager.LayoutParams mLayout;//添加浮动窗口的布局参数
	private WindowManager mWindowManager;// 窗口管理

	int mSubtitleHeight = 40;
	int mViewWidth;//显示View的宽度，setLayoutParams() 必须使用int型变量，Height也是
	int mViewHeight;//显示View的高度
	private String mWords = null;//显示的字幕文字
	private int mColor = 0xffff0000;//字体颜色
	private String mLocation = "bottom";//滚动字幕出现的位置(top,bottom,center)
	private int mSPF = 4;//每帧移动的像素点个数,这个值越大,说明字幕移动速度就越快
	private int mSpeed = 4;//每次移动的像素点个数，这个值越大，说明滚动字幕的速度在增加
	private int mTimes = 1;//字幕播放次数
	private int mDuration = 0;//每次字幕播放的时长
	private String mIcon;//单条新闻头部的Icon
	private long mEndingTime= 0;//多消息循环时，每条消息结束后的等待时间，不小于1000ms时等待，否则直接结束
	private int mInstanceID = 0;//字幕的随机码，播放完成时回传

	private boolean bOnWaiting = false;
	/**
	 * Inner handler bound to the Looper of the thread that constructs the service. A scroll end
	 * with an Interval of at least 1000 ms, e.g. 2000, starts a 2 s wait; a smaller interval
	 * reports completion with the current mInstanceID at once.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what) {
				case MSG_TEXTSCROLL_END://文本滚动结束，表示本条新闻播放完成一次,循环显示时，启动等待
					if(mEndingTime >= 1000) {
						bOnWaiting = true;
						sendEmptyMessageDelayed(MSG_ENDING_TIME_DONE, mEndingTime);
					}else {
						bOnWaiting = false;
						SubtitleHandlerThread.getInstance().PlayOnCompleted(mInstanceID);
					}
					break;
				case MSG_ENDING_TIME_DONE://等待结束，通知播放完成
					// Only a wait that is still flagged reports, so a wait cancelled by a new
					// subtitle reports nothing.
					if(bOnWaiting) {
						bOnWaiting = false;
						SubtitleHandlerThread.getInstance().PlayOnCompleted(mInstanceID);
					}
					break;
				default: break;
			}

			super.handleMessage(msg);
		}
	};	

	@Override
    public void onCreate() {    // We call the default implementation of this method first.
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
        	mWords = "";
        	// Without the SubtitleInfo extra, including a null restart intent, only mWords is
        	// reset and START_NOT_STICKY is returned.
        	if(intent != null && intent.hasExtra(SubtitleInfo.class.toString())) {
				bOnWaiting = false;
				mHandler.removeMessages(MSG_ENDING_TIME_DONE);

        		SubtitleInfo info = intent.getParcelableExtra(SubtitleInfo.class.toString());

        		//info为空时需要注意
        		mWords = info.Subtitle;
				// Always prepends '#', so Color must hold bare hex digits with full length. A
				// parse failure lands in one of the catches below, which both print and report
				// PlayOnError.
				mColor = Color.parseColor("#" + info.Color) ;//颜色需要完整的位数，少了会导致运行报错
        		mSpeed = info.Speed;//获得滚动速度
        		mDuration = info.Duration;
        		mIcon = info.Icon;//文件名、空、或者url
        		mLocation = info.Location;//top,bottom,center
				int size = info.Size;
				mSPF = info.SPF;
        		mEndingTime = info.Interval;//结束等待时间/ms
				mInstanceID = info.RandomCode;

				// Size 1 to 10 picks a fixed height, e.g. 8 gives 216, and any other positive Size
				// gives 72. Otherwise a positive Height is used, else 72.
				if(size > 0) {
					switch(size) {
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

        		// Blank text reports PlayOnError and leaves any previous window and its animation
        		// running.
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
			e.printStackTrace();
			SubtitleHandlerThread.getInstance().PlayOnError();
        } 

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
		// Always sized to the display, not the max size; the height is clamped, e.g. Size 10 (384)
		// on a 300-high display gives 300.
		int width = AppConfigs.getDisplayWidth();
		int height = AppConfigs.getDisplayHeight();

		mViewWidth = width;
		mViewHeight = mSubtitleHeight > height ? height : mSubtitleHeight;//高度不超过屏幕

		mFloatWindowLayout = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.view_subtitle2, null);
		mFloatWindowLayout.setLayoutParams(new FrameLayout.LayoutParams(mViewWidth, mViewHeight));//重新设置容器的大小

		mScrollView = (SubtitleScrollView)mFloatWindowLayout.findViewById(R.id.scrollView);
		mScrollView.setCallbackHandler(mHandler, MSG_TEXTSCROLL_END);
		mScrollView.doScroll(mTimes, mDuration, mViewWidth, mViewHeight, mSPF, mColor, mWords, mIcon);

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
			mLayout.gravity = Gravity.LEFT | Gravity.BOTTOM;
			if(mLocation.equalsIgnoreCase("bottom")) {
				mLayout.x = 0;
				mLayout.y = AppConfigs.getMaxHeight() - height;
			}else if(mLocation.equalsIgnoreCase("top")) {
				mLayout.x = 0;
				mLayout.y = AppConfigs.getMaxHeight() - mSubtitleHeight;
			}else if(mLocation.equalsIgnoreCase("center")) {
				mLayout.x = 0;
				mLayout.y = AppConfigs.getMaxHeight() - height/2 - mSubtitleHeight/2;
			}else {
				mLayout.x = 0;
				mLayout.y = 0;
			}
		}else {
			// Outside LED mode gravity alone positions the window, with the bottom edge as
			// fallback.
			if(mLocation.equalsIgnoreCase("bottom")) {
				mLayout.gravity = Gravity.LEFT | Gravity.BOTTOM;
			}else if(mLocation.equalsIgnoreCase("top")) {
				mLayout.gravity = Gravity.LEFT | Gravity.TOP;
			}else if(mLocation.equalsIgnoreCase("center")) {
				mLayout.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
			}else {
				mLayout.gravity = Gravity.LEFT | Gravity.BOTTOM;
			}
		}
	}
	
	/**
	 * 显示浮动窗口
	 */
	private void showFloatWindow(){
		try {
			if(mWindowManager != null && mFloatWindowLayout != null) {
				mWindowManager.addView(mFloatWindowLayout, mLayout);
			}
		}catch(Exception e) {
			// The scroll already runs and reports its own end.
			e.printStackTrace();
		}
	}
	
	/**
	 * 移去字幕窗口view
	 */
	private void closeFloatWindow() {
		// The fields still point at the removed view afterwards, so a repeated call, e.g. from
		// onDestroy, stops it again and retries removal; exceptions are only printed.
		try {
			if(mScrollView != null) mScrollView.doStopAnimation();

			if(mWindowManager != null && mFloatWindowLayout != null) {
				mWindowManager.removeView(mFloatWindowLayout);
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

}
