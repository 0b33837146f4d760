/*
 * Gives the player fragments a shared base: a full-size RelativeLayout content view that is built
 * lazily, the owning WindowActivity, a shared set of handler message codes, and swipe detection.
 * Each subclass supplies its own Handler and must set mView in onCreateView, because
 * onActivityCreated attaches the gesture listener to mView when the finger-switch setting is on. A
 * fling becomes a direction code that is posted as a FingerEvent on the default EventBus, tagged
 * with this window's layout id. Hiding a shown fragment sends MSG_MEDIA_UNSHOW to the subclass
 * handler.
 */
package com.selmedor.player.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.selmedor.application.MyApplication;
import com.selmedor.application.config.ConfigGet;
import com.selmedor.bean.event.FingerEvent;
import com.selmedor.bean.media.MediaInfo;
import com.selmedor.bean.window.WindowInfo;
import com.selmedor.middle.log.Log;
import com.selmedor.player.activity.WindowActivity;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment extends Fragment {
	private final String TAG = BaseFragment.class.getSimpleName();
	/**
	 * Message codes shared by every subclass handler; each subclass decides which ones it reacts
	 * to.
	 */
	public final static int MSG_EXIT = 1000;
	public final static int MSG_START = 1001;
	public final static int MSG_SWITCHTONEXT = 1002;
	public final static int MSG_SOURCE_CHANGE = 1004;
	public final static int MSG_MEDIA_READY = 1005;
	public final static int MSG_SHOW_ERROR = 1006;
	public final static int MSG_WHAT_GAME_PADDLE = 1007;
	public final static int MSG_TV_REFRESH = 1008;
	public final static int MSG_TV_CHANNEL_REFRESH = 1009;
	public final static int MSG_TV_SOURCE_REFRESH = 1010;
	public final static int MSG_TV_CHECK_BUFFERING = 1011;
	public final static int MSG_FINGER_SLIDE = 1012;

	public final static int MSG_MEDIA_READY_RENDER = 1013;
	public final static int MSG_MEDIA_UNSHOW = 1014;//离开显示
	public final static int MSG_INIT_KEY_FRAGMENT = 1015;
	public final static int MSG_PLAYLIST_REFRESH = 1016;
	public final static int MSG_ACTION_NEXT = 1017;
	public final static int MSG_ACTION_PREVIOUS = 1018;
	public final static int MSG_TIMER = 1019;

	/**
	 * Tracks the last visibility passed to onHiddenChanged; starts false until the first change
	 * arrives.
	 */
	public boolean mOnShow = false;
	public RelativeLayout mContentView;
    public WindowActivity mActivity;

	public String mType = "";

    /**
     * Subclasses replace this with the window description they receive; its id tags the events
     * posted from here.
     */
    protected WindowInfo mLayoutInfo = new WindowInfo();
	protected MediaInfo mCurrMediaInfo = new MediaInfo();
	protected boolean mbRunning = true;
	protected View mView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
        // Kept so getContext can return the activity; the cast assumes the host is a
        // WindowActivity.
        mActivity = (WindowActivity)getActivity();
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
									Bundle savedInstanceState) {
		// Subclasses call this through super and then return getContentView() themselves, so the
		// same lazily built container is always the view that gets shown.
		return getContentView();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

        // The setting is read once here and again on every fling, so turning it off later stops
        // events without removing the listener.
        if(ConfigGet.touch.FingerSwitch()) {
            doGesture();
        }
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Only a shown-to-hidden change posts MSG_MEDIA_UNSHOW. For example, mOnShow true with
		// hidden true posts it; mOnShow false with hidden false matches but posts nothing.
		if(mOnShow==hidden){
			if(hidden){
				getHandler().obtainMessage(MSG_MEDIA_UNSHOW).sendToTarget();
			}
		}

		mOnShow = !hidden;
	}

	public abstract Handler getHandler();

	public void close(){
	}
	/**
	 * Built once and reused, so a subclass that adds its inflated layout here gets the same
	 * container on every call.
	 */
	public RelativeLayout getContentView(){
		if(mContentView == null) {
			mContentView = new RelativeLayout(getActivity());
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
			mContentView.setLayoutParams(params);
		}
		return mContentView;
	}

    @Override
    public Context getContext() {
        // Falls back to the application instance before onAttach runs or after the activity is
        // gone.
        return mActivity==null?MyApplication.getInstance():mActivity;
    }

    private void doGesture() {
        final GestureDetector gestureDetector = new GestureDetector(getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    //用户按下触摸屏、快速移动后松开即触发
                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                        // Returning true still consumes the gesture even when nothing is posted.
                        if(!ConfigGet.touch.FingerSwitch())return true;
                        if (getHandler() == null) {
                            return true;
                        }
                        // The direction stays 0 when |x| equals |y|, for example dx=30 and dy=-30,
                        // and 0 is still posted.
                        int action = 0;
                        float x = e2.getX() - e1.getX();
                        float y = e2.getY() - e1.getY();
                        //判断滑动方向: 1100右, 1101左, 1102下, 1103上
                        if (Math.abs(x) > Math.abs(y)) {
                            if (x > 0)
                                action = 1100;
                            else if (x < 0)
                                action = 1101;

                        } else if (Math.abs(y) > Math.abs(x)) {
                            if (y > 0)
                                action = 1102;
                            else if (y < 0)
                                action = 1103;
                        }
                        Log.i(TAG,action+":slide");

                        FingerEvent fingerEvent = new FingerEvent();
                        // Receivers use in_window to tell which window's content was swiped.
                        fingerEvent.in_window = mLayoutInfo.id;
                        fingerEvent.direction = action;
                        fingerEvent.from = 110;
                        EventBus.getDefault().post(fingerEvent);

                        return true;
                    }

                    //用户手指按在触摸屏上、感知到了轻微的触碰即触发
                    @Override
                    public boolean onDown(MotionEvent e) {
                        // Returning true on the down event lets onTouch report the gesture as
                        // consumed, so the view keeps receiving the rest of it and onFling can
                        // fire.
                        return true;
                    }
                });
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
    }
}
