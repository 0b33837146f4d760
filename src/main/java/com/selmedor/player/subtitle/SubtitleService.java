/*
 * Shows a subtitle strip in a system-alert overlay window as an Android service. onStartCommand
 * reads a SubtitleInfo extra, derives the strip height and posts a begin message. SafeHandler
 * sends the begin, scroll-end and ending-delay messages to the doMsg_ methods. On begin, the
 * layout is set up with a SubtitleTextView or a SubtitleScrollView, chosen by the RenderWay
 * setting, and the overlay is added or updated. When the view reports its end, completion goes to
 * SubtitleHandlerThread with the subtitle's instance id, either at once or after the ending delay.
 * The overlay layout, current SubtitleInfo and attached flag are static, so they outlive a single
 * service instance.
 */
package com.selmedor.player.subtitle;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.selmedor.advertisement.R;
import com.selmedor.application.config.ConfigGet;
import com.selmedor.application.handler.SubtitleHandlerThread;
import com.selmedor.bean.media.SubtitleInfo;
import com.selmedor.middle.error.ErrorMgr;
import com.selmedor.middle.log.Log;
import com.selmedor.util.Helpers;

import java.lang.ref.WeakReference;

public class SubtitleService extends Service {
    private final String TAG = getClass().getSimpleName();
    private WindowManager mWindowManager;
	private WindowManager.LayoutParams mLayout;
	/**
	 * Inflated once in onCreate and reused for every subtitle of this instance; static, so a later
	 * instance replaces it.
	 */
	private static FrameLayout mFloatWindowLayout;
	private static SubtitleInfo mSubtitleInfo;

	/**
	 * Strip height in px, set by doCalHeight and clamped to the display height in createWindow.
	 */
	int mSubtitleHeight = 40;

	/**
	 * Created during field initialisation, so it posts to the looper of the thread that builds the
	 * service.
	 */
	private Handler mHandler = new SafeHandler(this);
	/**
	 * Public because the scroll views post this id back to mHandler when they finish.
	 */
	public static final int MSG_TEXTSCROLL_END = 1001;

	private static final int MSG_SUBTITLE_BEGIN = 1000;
	private static final int MSG_ENDING_TIME_DONE = 1002;

    /**
     * Tracks whether the layout is currently added to the window manager, deciding between addView
     * and updateViewLayout.
     */
    private static boolean bIsAttached;
    /**
     * Delay in ms after the scroll ends before completion is reported; under 1000 it is reported
     * at once.
     */
    private long mEndingTime = 0;
    private int mInstanceID = 0;
    /**
     * True only while the delayed MSG_ENDING_TIME_DONE is pending; clearing it makes a late
     * delayed message do nothing.
     */
    private boolean bOnWaiting = false;

	@Override
	public void onCreate() {
		super.onCreate();
        mWindowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // RenderWay 0 inflates view_subtitle, which holds a SubtitleTextView; other values inflate
        // view_subtitle2, which holds a SubtitleScrollView. createWindow reads the same setting to
        // find the matching child.
        if (ConfigGet.subtitle.RenderWay() == 0)
            mFloatWindowLayout = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.view_subtitle, null);
        else
            mFloatWindowLayout = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.view_subtitle2, null);
    }

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Start requests without the SubtitleInfo extra return START_NOT_STICKY and change no
		// state.
		if (intent != null && intent.hasExtra(SubtitleInfo.class.getSimpleName())) {
		    // An ending delay that is still pending from the previous subtitle is dropped.
		    bOnWaiting = false;
		    mHandler.removeMessages(MSG_ENDING_TIME_DONE);
			mSubtitleInfo = intent.getParcelableExtra(SubtitleInfo.class.getSimpleName());
			// The info's Interval becomes the ending delay used by doMsg_ScrollEnd.
			mEndingTime = mSubtitleInfo.Interval;
			mInstanceID = mSubtitleInfo.RandomCode;

			doCalHeight();

            if(mHandler != null){
                // Window work is posted, so it runs on the handler's thread after this method
                // returns.
                mHandler.obtainMessage(MSG_SUBTITLE_BEGIN).sendToTarget();
            }
        }
        else
            return START_NOT_STICKY;

		return super.onStartCommand(intent, flags, startId);
	}
	
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	closeFloatWindow();
    }

    /**
     * Size values 1..10 map to fixed heights and win over Height. Other positive Size values give
     * 72; otherwise a positive Height is used as is; otherwise 72. Example: Size 3 with Height 500
     * gives 60.
     */
    private void doCalHeight(){
        if (mSubtitleInfo.Size > 0){
            switch (mSubtitleInfo.Size){
                case 1: mSubtitleHeight = 36; break; //36px
                case 2: mSubtitleHeight = 48; break; //48px
                case 3: mSubtitleHeight = 60; break; //60px
                case 4: mSubtitleHeight = 72; break; //72px
                case 5: mSubtitleHeight = 96; break; //96px
                case 6: mSubtitleHeight = 120;break; //120px；
                case 7: mSubtitleHeight = 168;break; //168px
                case 8: mSubtitleHeight = 216;break; //216px
                case 9: mSubtitleHeight = 312;break; //312px
                case 10: mSubtitleHeight = 384;break; //384px
                default: mSubtitleHeight = 72; break;
            }
        }else if (mSubtitleInfo.Height > 0)
            mSubtitleHeight = mSubtitleInfo.Height;
        else
            mSubtitleHeight = 72;
    }

	/**
	 * Configures the child view and mLayout and starts the scroll, but adds no window;
	 * doMsg_ScrollStart does that afterwards.
	 */
	private void createWindow() {
		int mViewWidth = ConfigGet.basic.DisplayWidth();
		int mViewHeight = ConfigGet.basic.DisplayHeight();
		// Example: a 384 px strip on a 360 px tall display is clamped to 360.
		int mSubtitleH = mSubtitleHeight > mViewHeight ? mViewHeight : mSubtitleHeight;

        if (ConfigGet.subtitle.RenderWay() == 0) {
            mFloatWindowLayout.setLayoutParams(new FrameLayout.LayoutParams(mViewWidth, mSubtitleH));
            // Clears any background from the previous subtitle before the optional colour is
            // applied.
            mFloatWindowLayout.setBackgroundResource(0);

            if (ConfigGet.subtitle.BgEnable()) {
                // BgAlpha is a percentage turned into 0..255; for example 50 gives 50 * 255 / 100
                // = 127. A value outside 0..255 leaves the background cleared.
                int alpha = ConfigGet.subtitle.BgAlpha() * 255 / 100;
                int color = Helpers.ColorCal(ConfigGet.subtitle.BgColor(), Color.WHITE);
                if (alpha < 0 || alpha > 255) ;
                else {
                    mFloatWindowLayout.setBackgroundColor(color);
                    // The alpha is applied to the background drawable that setBackgroundColor has
                    // just created, so it does not fade the text.
                    mFloatWindowLayout.getBackground().setAlpha(alpha);
                }
            }

            SubtitleTextView textView = (SubtitleTextView)mFloatWindowLayout.findViewById(R.id.textScroll);
            // Existing layout params are copied so that only the margins (reset to zero) and the
            // size change.
            ViewGroup.MarginLayoutParams mpLayoutPram = new ViewGroup.MarginLayoutParams(textView.getLayoutParams());
            mpLayoutPram.setMargins(0, 0, 0, 0);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mpLayoutPram);
            layoutParams.height = mSubtitleH;
            layoutParams.width = mViewWidth;
            textView.setLayoutParams(layoutParams);
            // The handler is set before scrolling starts, so the view's end message reaches
            // doMsg_ScrollEnd.
            textView.setCallbackHandler(mHandler, MSG_TEXTSCROLL_END);
            textView.doBeginScrolling(mViewWidth, mSubtitleH, mSubtitleInfo);
        }
        else{
            mFloatWindowLayout.setLayoutParams(new FrameLayout.LayoutParams(mViewWidth, mSubtitleH));
            mFloatWindowLayout.setBackgroundResource(0);
            if (ConfigGet.subtitle.BgEnable()) {
                int alpha = ConfigGet.subtitle.BgAlpha() * 255 / 100;
                Log.i(">>>>>>>>>>>", alpha + "::::::::" + ConfigGet.subtitle.BgColor());
                int color = Helpers.ColorCal(ConfigGet.subtitle.BgColor(), Color.WHITE);
                if (alpha < 0 || alpha > 255) ;
                else {
                    mFloatWindowLayout.setBackgroundColor(color);
                    mFloatWindowLayout.getBackground().setAlpha(alpha);
                }
            }

            SubtitleScrollView scrollView = (SubtitleScrollView) mFloatWindowLayout.findViewById(R.id.scrollView);
            scrollView.setCallbackHandler(mHandler, MSG_TEXTSCROLL_END);
            // Passing -1 leaves the view's pass count unchanged. A positive Duration repeats
            // passes until it elapses; otherwise the view stops after one pass.
            scrollView.doScroll(-1, mSubtitleInfo.Duration, mViewWidth, mSubtitleH, mSubtitleInfo.Speed,
                    Helpers.ColorCal(mSubtitleInfo.Color, Color.RED), mSubtitleInfo.Subtitle, mSubtitleInfo.Icon);
        }

		if (mWindowManager == null) {
			mWindowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		}

		// 设置LayoutParam
        mLayout = new WindowManager.LayoutParams();
        // A system-alert window that cannot take focus, so key input stays with the windows
        // beneath.
        mLayout.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        mLayout.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mLayout.format = 1;
        mLayout.width = mViewWidth;
        mLayout.height = mSubtitleH;
        // With LED enabled the window is anchored top-left and placed by y. Example: display
        // height 1080 and strip 72 give y = 1008 for bottom and 540 - 36 = 504 for center. Other
        // locations put it at the top.
        if(ConfigGet.led.Enable()){
        	mLayout.gravity = Gravity.START | Gravity.TOP;
        	if (mSubtitleInfo.Location.equalsIgnoreCase("bottom")){
                mLayout.x = 0;
                mLayout.y = mViewHeight - mSubtitleH;
            }else if (mSubtitleInfo.Location.equalsIgnoreCase("top")){
                mLayout.x = 0;
                mLayout.y = 0;
            }else if (mSubtitleInfo.Location.equalsIgnoreCase("center")){
                mLayout.x = 0;
                mLayout.y = mViewHeight/2 - mSubtitleH/2;
            }else{
                mLayout.x = 0;
                mLayout.y = 0;
            }
        }else{
        	// Without LED the gravity alone places the strip; unknown locations fall back to the
        	// bottom.
        	if (mSubtitleInfo.Location.equalsIgnoreCase("bottom"))
                mLayout.gravity = Gravity.START | Gravity.BOTTOM;
            else if (mSubtitleInfo.Location.equalsIgnoreCase("top"))
                mLayout.gravity = Gravity.START | Gravity.TOP;
            else if (mSubtitleInfo.Location.equalsIgnoreCase("center"))
                mLayout.gravity = Gravity.START | Gravity.CENTER;
            else
                mLayout.gravity = Gravity.START | Gravity.BOTTOM;
        }
	}
	
	private void addFloatWindow() {
		try {
			if (mWindowManager != null && mFloatWindowLayout != null) {
				mWindowManager.addView(mFloatWindowLayout, mLayout);
                // Set only after addView returns, so a failed add leaves the flag false and the
                // next start tries addView again.
                bIsAttached = true;
			}
		} 
		catch (Exception e) {
			// Add failures are recorded with ErrorMgr and swallowed, so the scroll still runs and
			// reports its end.
			ErrorMgr.getInstance().insert(8030, e.toString());
			e.printStackTrace();
		}
	}
    private void closeFloatWindow() {
        try {
            if (mWindowManager != null && mFloatWindowLayout != null) {
                mWindowManager.removeView(mFloatWindowLayout);
                bIsAttached = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-applies the fresh mLayout to a layout that is already attached, for example when size or
     * position changed.
     */
    private void updateFloatWindow() {
        try {
            if (mWindowManager != null && mFloatWindowLayout != null)
                mWindowManager.updateViewLayout(mFloatWindowLayout, mLayout);
        } catch (Exception e) {
            ErrorMgr.getInstance().insert(8030, e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void doMsg_ScrollStart(){
        // createWindow runs first because both add and update use the mLayout it builds.
        createWindow();
        if (bIsAttached)
            updateFloatWindow();
        else
            addFloatWindow();
    }

    public void doMsg_ScrollEnd(){
        // Example: an Interval of 3000 reports completion 3 s after the scroll ends; 500 reports
        // at once.
        if (mEndingTime >= 1000){
            bOnWaiting = true;
            mHandler.sendEmptyMessageDelayed(MSG_ENDING_TIME_DONE, mEndingTime);
        }
        else {
            bOnWaiting = false;
            SubtitleHandlerThread.getInstance().PlayOnCompleted(mInstanceID);
        }
    }

    public void doMsg_EndTimeDone(){
        // A new start command clears the flag and removes this message, so only the current
        // subtitle's delay reports completion.
        if(bOnWaiting){
            bOnWaiting = false;
            SubtitleHandlerThread.getInstance().PlayOnCompleted(mInstanceID);
        }
    }

    /**
     * Static, holding the service only weakly, so queued messages do not keep a destroyed service
     * reachable.
     */
    static class SafeHandler extends Handler{
        WeakReference<SubtitleService> mWeakReference;

        private SafeHandler(SubtitleService service){
            this.mWeakReference = new WeakReference<SubtitleService>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages arriving after the service has been collected are dropped.
            if (mWeakReference == null || mWeakReference.get() == null) return;
            SubtitleService service = mWeakReference.get();
            if(service == null) return;
            switch (msg.what){
                case MSG_SUBTITLE_BEGIN:
                    service.doMsg_ScrollStart();
                    break;

                case MSG_TEXTSCROLL_END:
                    service.doMsg_ScrollEnd();
                    break;

                case MSG_ENDING_TIME_DONE:
                    service.doMsg_EndTimeDone();
                    break;
            }
        }
    }

}
