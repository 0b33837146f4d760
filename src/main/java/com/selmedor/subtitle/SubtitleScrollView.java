/*
 * Slides a horizontal scroll view holding a TextView (R.id.textView) leftward across a window,
 * from its right edge, with a linear property animation. doScroll sizes the text to the given
 * height, measures the natural content width, derives the duration from it and calls doAnimate.
 * Each animation end runs doCheck, which starts another pass or, once the pass count or end time
 * is reached, sends mMsgPlayDone to the callback handler. mTimes and mEndMoment carry over between
 * doScroll calls.
 */
package com.selmedor.subtitle;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.LinearInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.selmedor.advertisement.R;
import com.selmedor.util.Log;

public class SubtitleScrollView extends HorizontalScrollView {
	
	private static final int EXTRA_MOVE = 0;
	
	private Handler mCallbackHandler;
	private int mMsgPlayDone;
	
	private boolean mStopScrolling = false;	
	private int mColor = 0xffff0000;
	private String mIconPath = null, mIconUrl = null ;	
	private int mScrollWidth = 1280;
	private int mTextWidth = 0;
	private float mGapWidth = 0 ;
	private float mDisplayWidth = 0 ;
	private int mBitmapHeight = 0, mBitmapWidth = 0;

	private int mTimes = -1;
	private long mEndMoment = -1 , mSPF = 10, mAnimateDruation = 10 * 1000;
	private ViewPropertyAnimator mAnimator;
	private int mAnimateDistance = 1280 * 3 / 2;
	
	public SubtitleScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SubtitleScrollView(Context context) {
		super(context);
	}	

	public void setCallbackHandler(Handler handler, int msg){
		this.mCallbackHandler =  handler ;
		mMsgPlayDone = msg;
	}
	
	public void doScroll(int times, long duration, int width, int height, int spf, int color, String text, String iconUrl){
		if(text == null || text.isEmpty()) {
			return;
		}
		//set text property:
		mScrollWidth = width;
		mStopScrolling = false;
		
		// spf outside 1..30 falls back to 10.
		if(spf > 0 && spf <= 30){
			mSPF = spf;
		}else{
			mSPF = 10;
		}
		// A non-positive times keeps the previous mTimes; a non-positive duration clears the end
		// time only when times is positive. Duration here is in milliseconds.
		if(times > 0){
			mTimes = times;
		}
		if(duration > 0){
			mEndMoment = System.currentTimeMillis() + duration ;
		}else if(times > 0){
			mEndMoment = -1;
		}
		TextView textView = (TextView)findViewById(R.id.textView);
		if(color != 0)
			textView.setTextColor(color);
		
		doCalculate(textView, text, height);
		textView.setText(text);		

		// Unspecified specs let the content take its full width instead of the window's, so
		// mTextWidth covers the whole text.
		measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		getMeasuredHeight();
		mTextWidth = getMeasuredWidth();
		
		mAnimateDruation = doCalDuration(mScrollWidth, mTextWidth, mSPF);
		// The view travels until its right end passes the left edge: window 1280 and text 640 give
		// 1920 px.
		mAnimateDistance = mScrollWidth + mTextWidth + EXTRA_MOVE;
		
		//actual start to run:
		doAnimate();
	}
	
	private void doAnimate(){
		// Resets the start for each pass, since translationXBy moves relative to the current
		// translation.
		setX(mScrollWidth);
		mAnimator = animate().translationXBy(-mAnimateDistance);
		mAnimator.setDuration(mAnimateDruation);
		mAnimator.setInterpolator(new LinearInterpolator());
		mAnimator.setListener(new Animator.AnimatorListener(){

			@Override
			public void onAnimationStart(Animator animation) {
				Log.i(">>>>>>>>>>", "onAnimationStart");
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				doCheck() ;
				Log.i(">>>>>>>>>>", "onAnimationEnd");
			}

			@Override
			public void onAnimationCancel(Animator animation) {				
				Log.i(">>>>>>>>>>", "onAnimationCancel");
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
				Log.i(">>>>>>>>>>", "onAnimationRepeat");
			}
			
		});
		mAnimator.start();
	}
	
	public void doStopAnimation(){
		// Set before cancelling, so doCheck, if reached from the end callback, returns without
		// restarting or notifying.
		mStopScrolling = true;
		if(mAnimator != null)
			mAnimator.cancel();
	}

	/**
	 * spf is the seconds taken to cross one window width: window 1280, text 640 and spf 10 give
	 * 1920*10*1000/1280 = 15 000 ms. A non-positive width falls back to 10 s.
	 */
	private long doCalDuration(long width, long textwidth, long spf){
		if(width <= 0)
			return 10 * 1000;
		Log.i(">>>>>>>>>>>", "textWidth:" + textwidth + "-win:" + width + "-spf:" + spf);
		return ((width + textwidth + EXTRA_MOVE) * spf * 1000 ) / width;
	}
	
	private void doCalculate(TextView textView, String text, int height){
		Rect bounds = new Rect();
		Paint textPaint = new Paint(); 
		float textSize = 15;
		// Tries sizes from 15 in steps of 3 and keeps the first whose line height reaches the
		// target height, stopping at 600.
		for(; textSize < 600; textSize += 3){
			textPaint.setTextSize(textSize);
			textPaint.getTextBounds(text, 0, text.length(), bounds);
			bounds.height();
			Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
			float textH = fontMetrics.bottom - fontMetrics.top ;
			if(textH >= height)
				break;
		}
		textView.getPaint().setTextSize(textSize);
		textPaint.getTextBounds(text, 0, text.length(), bounds);
	}
	
	private void doCheck(){
		if(mStopScrolling) {
			return;
		}
		long currentMoment = System.currentTimeMillis() ;		
		// With an end time only the clock decides; otherwise each finished pass uses up one of
		// mTimes.
		if ( mEndMoment > 0 ){
			if(currentMoment >= mEndMoment){
				mStopScrolling = true ;
				mCallbackHandler.sendEmptyMessage(mMsgPlayDone);
			}else{
				doAnimate();
			}			
		}else{
			mTimes-- ;
			if(mTimes <= 0){
				mStopScrolling = true ;
				mCallbackHandler.sendEmptyMessage(mMsgPlayDone);				
			}else{
				doAnimate();
			}
		}	
	}
	
	@Override
	protected void onAttachedToWindow() {
		mStopScrolling = false ;
		setVisibility(View.VISIBLE);
		super.onAttachedToWindow();
	}
	
	public static boolean isEmpty(String str){
		return str == null || str.length()==0;
	}
	
	@Override
	protected void onDetachedFromWindow() {
		mStopScrolling = true ;
		super.onDetachedFromWindow();
	}
	
}
