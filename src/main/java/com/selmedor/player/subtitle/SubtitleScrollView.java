/*
 * Scrolls one line of subtitle text from just past the right edge of a window of given width to
 * just past its left edge, by animating the view's X position. doScroll sets the text size to fit
 * the window height, measures the text width, and derives the pass duration and distance;
 * doAnimate then runs one linear pass. Each pass end calls doCheck, which either starts another
 * pass or stops and posts the done message to the handler given by setCallbackHandler. Whether to
 * stop depends on an end time or a remaining pass count, both kept in fields from one doScroll
 * call to the next.
 */
package com.selmedor.player.subtitle;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ViewPropertyAnimator;
import android.view.animation.LinearInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.selmedor.advertisement.R;
import com.selmedor.middle.log.Log;

public class SubtitleScrollView extends HorizontalScrollView {
    /**
     * When true, a pass end neither starts a new pass nor posts the done message; set by
     * doStopAnimation, by detaching, and by doCheck once it has finished.
     */
    private boolean mStopScrolling = false;
    private int mColor = Color.RED;
    private String mIconPath = null;
    private String mIconUrl = null;

    private int mScrollWidth =1280;
    private int mTextWidth = 0;
    private static final int EXTRA_MOVE = 0;
    private float mGapWidth = 0.0f;
    private float mDisplayWidth = 0.0f;
    private int mBitmapHeight = 0;
    private int mBitmapWidth = 0;

    /**
     * mTimes is the number of passes left and is decremented at each pass end; mEndMoment is the
     * wall-clock time in ms after which no new pass starts, or -1 when the count decides instead.
     */
    private int mTimes = -1;
    private long mEndMoment = -1;
    /**
     * Seconds one pass takes to move a distance of one window width; doScroll keeps it in 1..30
     * and uses 10 otherwise.
     */
    private long mSPF = 10;

    private long mAnimateDruation = 10 * 1000;
    private int mAnimateDistance = 1920;

    private Handler mCallbackHandler;
    private int mMsgPlayDone;

    private ViewPropertyAnimator mAnimator;

    public SubtitleScrollView(Context context) {
        super(context);
    }

    public SubtitleScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallbackHandler(Handler handler, int msg){
        mCallbackHandler = handler;
        mMsgPlayDone = msg;
    }

    /**
     * win and winH are the window size in px; a duration in ms decides when to stop ahead of
     * times; speed becomes mSPF; color 0 keeps the text's current colour; icon is unused here.
     */
    public void doScroll(int times, long duration, int win, int winH, int speed, int color, String subtitle, String icon){
        if (isEmpty(subtitle))return;
        mScrollWidth = win;
        mStopScrolling = false;
        if (speed > 0 && speed <= 30)
            mSPF = speed;
        else
            mSPF = 10;
        // A non-positive count keeps the previous count; a non-positive duration keeps the previous
        // end time unless a count is given.
        if(times > 0){
            mTimes = times;
        }
        if(duration > 0){
            mEndMoment = System.currentTimeMillis() + duration;
        }else if(times > 0){
            mEndMoment = -1;
        }

        // The text is the child with id textView inside this scroll view; its size and text are
        // replaced on every call.
        TextView textView = (TextView) findViewById(R.id.textView);

        if (color != 0){
            textView.setTextColor(color);
        }

        // The text size is set before the text and before measuring, so the measured width below
        // reflects the new size.
        doCalculate(textView, subtitle, winH);
        textView.setText(subtitle);
        // UNSPECIFIED specs let the view report the full natural width of the text instead of a
        // width clipped to its parent.
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int h1 = getMeasuredHeight();
        mTextWidth = getMeasuredWidth();

        // Example: a 1280 px window, 640 px of text and mSPF 10 give (640 + 1280) * 10 * 1000 /
        // 1280 = 15000 ms.
        mAnimateDruation = doCalDuration(mScrollWidth, mTextWidth, mSPF);
        // Travelling the window width plus the text width moves the text's last character past the
        // left edge.
        mAnimateDistance = mScrollWidth + mTextWidth + EXTRA_MOVE;
        doAnimate();
    }

    private void doAnimate(){
        // Resetting X at the start of each pass makes every pass start at the right edge, because
        // the animation below moves relative to the current position.
        setX(mScrollWidth);
        mAnimator = animate().translationXBy(-mAnimateDistance);
        mAnimator.setDuration(mAnimateDruation);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.setListener(new Animator.AnimatorListener(){
            @Override public void onAnimationStart(Animator animator) {
                Log.i(">>>>>>>>>>","onAnimationStart");
            }

            @Override public void onAnimationEnd(Animator animator) {
                doCheck();
                Log.i(">>>>>>>>>>","onAnimationEnd");
            }

            @Override public void onAnimationCancel(Animator animator) {
                Log.i(">>>>>>>>>>","onAnimationCancel");
            }

            @Override public void onAnimationRepeat(Animator animator) {
                Log.i(">>>>>>>>>>","onAnimationRepeat");
            }
        });
        mAnimator.start();
    }

    public void doStopAnimation(){
        // The flag is set before cancel, so a pass end reported after the cancel neither starts a
        // new pass nor posts the done message.
        mStopScrolling = true;
        if (mAnimator != null){
            mAnimator.cancel();
        }
    }

    private long doCalDuration(long mScrollWidth, long mTextWidth, long mSPF) {
        long mDuration = 10 * 1000;

        // A non-positive window width returns the 10 s default, which also keeps the division
        // below from dividing by zero.
        if (mScrollWidth <= 0)
            return mDuration;

        Log.i(">>>>>>>>>>>","textWidth:"+mTextWidth+"-win:"+mScrollWidth + "-spf:" + mSPF);
        mDuration = (mTextWidth + mScrollWidth + EXTRA_MOVE) * mSPF * 1000 / mScrollWidth;
        return mDuration;
    }

    /**
     * Grows the paint size from 15 in steps of 3 until the font's line height (bottom minus top)
     * reaches winH. The first size that does is applied, so a line can be slightly taller than
     * winH; if none does before 600, 600 is used.
     */
    private void doCalculate(TextView textView, String subtitle, int winH) {
        Rect bounds = new Rect();
        Paint textPaint = new Paint();
        float textHeight = 0;
        float textSize = 15;
        while (textSize < 600){
            textPaint.setTextSize(textSize);
            textPaint.getTextBounds(subtitle, 0, subtitle.length(), bounds);
            textHeight = bounds.height();

            //直观的感觉，用FontMetrics可能比bound的高度更准确
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            float s = fontMetrics.bottom - fontMetrics.top;
            if (s >= winH)break;
            textSize += 3;
        }
        // The size is set on the TextView's paint directly, so it is in px.
        textView.getPaint().setTextSize(textSize);

        textPaint.getTextBounds(subtitle, 0, subtitle.length(), bounds);
    }

    /**
     * A positive end time takes priority and the count is then left unchanged. Example without an
     * end time: mTimes 3 runs three passes (2, 1, then 0 stops). The initial values of -1 stop
     * after one pass. An end time is checked only between passes, so the last pass can run past
     * it.
     */
    private void doCheck(){
        if (mStopScrolling)return;
        boolean bDone = true;
        long now = System.currentTimeMillis();
        if (mEndMoment > 0){
            if(now >= mEndMoment){
                bDone = true;
            }else
                bDone = false;
        }else {
            mTimes--;
            if(mTimes <= 0)
                bDone = true;
            else
                bDone = false;
        }

        if (!bDone)
            doAnimate();
        else {
            mStopScrolling = true;
            mCallbackHandler.sendEmptyMessage(mMsgPlayDone);
        }
    }

    public static boolean isEmpty(String string) {
        return null == string || 0 == string.length();
    }

    /**
     * Attaching clears the stop flag and shows the view, but starts no animation; doScroll does
     * that.
     */
    @Override protected void onAttachedToWindow() {
        mStopScrolling = false;
        setVisibility(VISIBLE);
        super.onAttachedToWindow();
    }

    @Override protected void onDetachedFromWindow() {
        mStopScrolling = true;
        super.onDetachedFromWindow();
    }

}
