/*
 * Shows a subtitle in a system-alert overlay window using SubtitleScrollView, as an Android
 * service. Each start command copies the SubtitleInfo fields into fields and picks the strip
 * height. For non-blank text it removes any previous overlay, inflates a fresh layout, starts the
 * scroll and adds the window; blank text reports PlayOnError instead. The inner handler receives
 * the scroll view's end message and reports PlayOnCompleted with the instance id, at once or after
 * the ending delay.
 */
package com.selmedor.player.subtitle;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.selmedor.advertisement.R;
import com.selmedor.application.config.ConfigGet;
import com.selmedor.application.handler.SubtitleHandlerThread;
import com.selmedor.bean.media.SubtitleInfo;
import com.selmedor.util.Helpers;

public class SubtitleService2 extends Service {
	private WindowManager mWindowManager;
	private WindowManager.LayoutParams mLayout;
	private FrameLayout mFloatWindowLayout;

	/**
	 * Kept so closeFloatWindow can stop the previous animation before its layout is removed.
	 */
	private SubtitleScrollView mScrollView;
	int mViewWidth;
	/**
	 * Strip height after clamping to the display height, not the display height itself.
	 */
	int mViewHeight;
	int mSubtitleHeight = 40;
	private String mWords = null;
	private int mColor = Color.RED;
	private String mLocation = "bottom";
	private String mIcon;
	/**
	 * Taken from the info's SPF and passed to doScroll, which accepts only 1..30 and uses 10
	 * otherwise.
	 */
	private int mSPF = 4;
	private int mSpeed = 4;
	/**
	 * Always 1: with a positive mDuration the end time decides; otherwise one pass runs.
	 */
	private int mTimes = 1;
	private int mDuration = 0;

	/**
	 * Message ids for mHandler only; the scroll view posts MSG_TEXTSCROLL_END to it when done.
	 */
	public static final int MSG_TEXTSCROLL_END = 0;
	private static final int MSG_ENDING_TIME_DONE = 1;

	private long mEndingTime = 0;
	private int mInstanceID = 0;
	private boolean bOnWaiting = false;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
				case MSG_TEXTSCROLL_END:{
					// Same rule as doMsg_ScrollEnd: a delay of at least 1000 ms defers the report;
					// shorter delays report at once.
					if (mEndingTime >= 1000){
						bOnWaiting = true;
						sendEmptyMessageDelayed(MSG_ENDING_TIME_DONE, mEndingTime);
					}
					else {
						bOnWaiting = false;
						SubtitleHandlerThread.getInstance().PlayOnCompleted(mInstanceID);
					}
				}
				break;

				case MSG_ENDING_TIME_DONE:
					if(bOnWaiting){
						bOnWaiting = false;
						SubtitleHandlerThread.getInstance().PlayOnCompleted(mInstanceID);
					}
					break;

			}
			super.handleMessage(msg);
		}
	};

	@Override
	public IBinder onBind(Intent intent){
		return null;
	}
	
    @Override
    public void onCreate() {
        super.onCreate();
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
    		// Cleared first, so the text of an earlier subtitle is never reused.
    		mWords = "";
    		
			if(intent != null && intent.hasExtra(SubtitleInfo.class.getSimpleName())) {
				// Any delay still pending from the previous subtitle is dropped.
				bOnWaiting = false;
				mHandler.removeMessages(MSG_ENDING_TIME_DONE);
				
				SubtitleInfo info = intent.getParcelableExtra(SubtitleInfo.class.getSimpleName());
				mWords = info.Subtitle;
				mColor = Helpers.ColorCal(info.Color, Color.RED);
				mSpeed = info.Speed;
				mDuration = info.Duration;
				mIcon = info.Icon;
				mLocation = info.Location;
                int mInputSize = info.Size;
				mSPF = info.SPF;
				mEndingTime = info.Interval;
				mInstanceID = info.RandomCode;

				// Size 1..10 maps to fixed heights; other positive sizes give 72; otherwise a
				// positive Height is used, otherwise 72.
				if (mInputSize > 0){
					switch (mInputSize){
						case 1: mSubtitleHeight = 36;break; //36px
						case 2: mSubtitleHeight = 48;break; //48px
						case 3: mSubtitleHeight = 60;break; //60px
						case 4: mSubtitleHeight = 72;break; //72px
						case 5: mSubtitleHeight = 96;break; //96px
						case 6: mSubtitleHeight = 120;break; //120px；
						case 7: mSubtitleHeight = 168;break; //168px
						case 8: mSubtitleHeight = 216;break; //216px
						case 9: mSubtitleHeight = 312;break; //312px
						case 10: mSubtitleHeight = 384;break; //384px
						default:
							mSubtitleHeight = 72;
							break;
					}
				}else if (info.Height > 0)
					mSubtitleHeight = info.Height;
				else
					mSubtitleHeight = 72;
				
				// Text that is empty after trimming shows no window and reports an error.
				if (mWords != null && mWords.trim().length() > 0) {
					// Closing first stops the old animation, so its end is not reported, and
					// removes the old layout before createWindow replaces mFloatWindowLayout and
					// mScrollView.
					closeFloatWindow();
		        	createWindow();
		    		showFloatWindow();
				}else{
					SubtitleHandlerThread.getInstance().PlayOnError();
				}
		    }
			else
				return START_NOT_STICKY;
		} 
		catch (NumberFormatException e) {
			e.printStackTrace();
		} 
		catch (Exception e) {
			e.printStackTrace();
			// Only exceptions other than NumberFormatException report PlayOnError; a
			// NumberFormatException is just printed.
			SubtitleHandlerThread.getInstance().PlayOnError();
		}
			
        return super.onStartCommand(intent, flags, startId);
    }
	
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	closeFloatWindow();
    }
    
	/**
	 * Inflates a new layout on every call and starts scrolling before the window is added.
	 */
	private void createWindow() {
		mViewWidth = ConfigGet.basic.DisplayWidth();
		int displayHeight = ConfigGet.basic.DisplayHeight();
		mViewHeight = mSubtitleHeight > displayHeight ? displayHeight : mSubtitleHeight;
        
		//窗体
        mFloatWindowLayout = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.view_subtitle2, null);
        FrameLayout.LayoutParams fatherV = new FrameLayout.LayoutParams(mViewWidth, mViewHeight); 
        mFloatWindowLayout.setLayoutParams(fatherV);
        
        mScrollView = (SubtitleScrollView)mFloatWindowLayout.findViewById(R.id.scrollView);
        mScrollView.setCallbackHandler(mHandler, MSG_TEXTSCROLL_END);
        mScrollView.doScroll(mTimes, mDuration, mViewWidth, mViewHeight, mSPF, mColor, mWords, mIcon);

        mWindowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        mLayout = new WindowManager.LayoutParams();
        mLayout.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        mLayout.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mLayout.format = 1;
        mLayout.width = mViewWidth;
        mLayout.height = mViewHeight;
        
        // y is measured from the bottom edge because of the bottom gravity
        if(ConfigGet.led.Enable()){
        	// Example with MaxHeight 1080 and display height 720: bottom gives y = 360; top gives
        	// 1080 - 72 = 1008 for a 72 px strip; center gives 1080 - 360 - 36 = 684. Unknown
        	// locations give y = 0. The top and center cases use the height before clamping.
        	mLayout.gravity = Gravity.LEFT | Gravity.BOTTOM;
        	if (mLocation.equalsIgnoreCase("bottom")){
                mLayout.x = 0;
                mLayout.y = ConfigGet.basic.MaxHeight() - displayHeight;
            }else if (mLocation.equalsIgnoreCase("top")){
                mLayout.x = 0;
                mLayout.y = ConfigGet.basic.MaxHeight() - mSubtitleHeight;
            }else if (mLocation.equalsIgnoreCase("center")){
                mLayout.x = 0;
                mLayout.y = ConfigGet.basic.MaxHeight() - displayHeight/2 - mSubtitleHeight/2;
            }else{
                mLayout.x = 0;
                mLayout.y = 0;
            }
        }else{
        	// Without LED the gravity alone places the strip; unknown locations fall back to the
        	// bottom.
        	if (mLocation.equalsIgnoreCase("bottom"))
                mLayout.gravity = Gravity.LEFT | Gravity.BOTTOM;
            else if (mLocation.equalsIgnoreCase("top"))
                mLayout.gravity = Gravity.LEFT | Gravity.TOP;
            else if (mLocation.equalsIgnoreCase("center"))
                mLayout.gravity = Gravity.LEFT | Gravity.CENTER;
            else
                mLayout.gravity = Gravity.LEFT | Gravity.BOTTOM;
        }
	}
	
	private void showFloatWindow(){
		try {
			if (mWindowManager != null && mFloatWindowLayout != null)
				mWindowManager.addView(mFloatWindowLayout, mLayout);
		} catch (Exception e) {
			// The scroll already runs and reports its own end.
			e.printStackTrace();
		}
	}

    private void closeFloatWindow(){
    	try{
	    	// The stop flag is set before removal, so the old view's pass end neither restarts nor
	    	// reports completion.
	    	if (mScrollView != null)
	    		mScrollView.doStopAnimation();
	        // Removing a layout that was never added throws, and the catch below swallows it.
	        if (mWindowManager != null && mFloatWindowLayout != null)
	            mWindowManager.removeView(mFloatWindowLayout);
    	}
    	catch (Exception e) {
			e.printStackTrace();
		}
    }
}
