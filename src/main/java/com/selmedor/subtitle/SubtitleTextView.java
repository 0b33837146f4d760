/*
 * Draws one line of text, optionally preceded by an icon bitmap, that scrolls right to left across
 * a fixed-width area. setScrollConfigs or the single setters fix size, font, speed and end
 * condition, and setIcon queues the first MSG_BEGIN_DRAWING frame. From then on SafeHandler and
 * doMsg_BeginDrawing form a self-rescheduling loop that shifts mCoordinateX and calls invalidate
 * so onDraw paints the new position. Each time the text leaves the left edge, doCheck decides
 * between restarting from the right and posting the done message to the callback handler.
 * Detaching from the window pauses the loop and attaching again resumes it.
 */
package com.selmedor.subtitle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import java.io.File;
import java.lang.ref.WeakReference;

/***
 * 一版的滚动字幕
 *
 */
public class SubtitleTextView extends TextView {
    private static final String ICON_DIR = "/ICON/";
    private static final int	MSG_BEGIN_DRAWING		= 0;
    private static final int	MSG_DOWNLOAD_COMPLETED	= 1;
    private static final int	MSG_DOWNLOAD_FAILED		= 2;

    private String 	mText;   // 滚动字幕的文本
    /**
     * Left edge of the icon; the text itself is drawn mBitmapWidth further right. It is reset to
     * mScrollWidth at the start of every pass.
     */
    private float 	mCoordinateX = 1280;	    // 滚动文字坐标,x轴
    private float 	mCoordinateY = 60;          // 滚动文字坐标,y轴
    private int		mScrollWidth = 1280;		// 滚动字幕显示宽度
    private int		mScrollHeight;				// 滚动字幕显示高度
    private float	mTextWidth = 0;				// 文本的宽度
    private float	mGapWidth = 0;				// 文本显示间隙
    /**
     * A pass ends once mCoordinateX drops below minus this value, i.e. when the text's right end
     * has moved past the left edge.
     */
    private float	mDisplayWidth = 0;			// 显示的宽度(不包括图标)
    private int		mColor = Color.RED;         // 滚动字幕文字的颜色
    /**
     * Decremented once per finished pass and only consulted when mEndMoment is 0.
     */
    private int		mTimes = 2;					// 滚动字幕滚动次数
    /**
     * Absolute wall-clock time in milliseconds; 0 means the pass count in mTimes decides when to
     * stop instead.
     */
    private long	mEndMoment = 0;				// 滚动字幕结束的时间
    private int		mMsgPlayDone;				// 向父窗口发送的滚动字幕结束消息ID
    private int		speed = 1;					// 滚动速度
    private Handler mHandler = new SafeHandler(this); // 滚动字幕绘制Handler
    private Handler	mCallbackHandler;           // 滚动字幕回调Handler
    private String 	mIconPath = null;           // 图标文件目录
    private String	mIconUrl = null;            // 此消息附带的图标的url
    private int		mStep = 1;					// 移动的步长
    private int		mInterval = 100;			// 刷新时间间隔
    /**
     * Once true, the frame loop stops rescheduling; it is cleared again by setScrollConfigs and
     * onAttachedToWindow.
     */
    private boolean mStopScrolling = false; // 滚动字幕停止标志
    private boolean mResumeScrolling = false; // 重新挂载时是否继续滚动
    private Bitmap	mBitmap;					// 字幕消息前的ICON

    private int		mBitmapHeight = 0;			// 下载iamge下来的图像高度
    /**
     * Width of the scaled icon, used as the horizontal offset of the text; 0 when there is no
     * icon.
     */
    private int 	mBitmapWidth = 0;			// 下载iamge下来的图像宽度

    public SubtitleTextView(Context paramContext) {
        super(paramContext);
    }

    public SubtitleTextView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    /**
     * 使用弱引用持有视图的Handler，避免内存泄露。
     */
    static class SafeHandler extends Handler {
        WeakReference<SubtitleTextView> mWeakReference;

        private SafeHandler(SubtitleTextView textView) {
            mWeakReference = new WeakReference<SubtitleTextView>(textView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the view has already been garbage-collected, the message is dropped and the loop
            // ends there.
            if (mWeakReference == null || mWeakReference.get() == null) {
                return;
            }
            SubtitleTextView outerClass = mWeakReference.get();
            switch (msg.what) {
                case MSG_BEGIN_DRAWING: // 滚动字幕绘制消息事件开始
                    outerClass.doMsg_BeginDrawing();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /***
     * 设置滚动字幕回调Handler,当字幕播放完成时会发送消息到此Handler,
     * @param paramHandler  Handler
     * @param paramMsgId    Message
     */
    public void setCallbackHandler(Handler paramHandler, int paramMsgId) {
        // Must be set before a scroll can finish, because doMsg_BeginDrawing sends to this handler
        // without a null check.
        mCallbackHandler = paramHandler;
        mMsgPlayDone = paramMsgId;
    }

    /**设置滚动字幕的相关参数

     滚动字幕的相关属性都可以通过这个函数来设置
     @param paramTimes 滚动字幕的滚动次数
     @param   	paramDuration    滚动字幕的滚动时间 paramTimes和paramDuration选一个
     * 滚动字幕的滚动次数或滚动时间停止后，由定时器通知
     @param 	paramScrollWidth 滚动区域宽度
     @param 	paramScrollHeight 滚动区域高度
     @param   speed 滚动速度,取值1------>10
     @param 	paramColor 滚动字幕文字的颜色
     @param  paramText  滚动字幕的文本
     @param  iconUrl   滚动字幕附带图标的URL

     */
    public void setScrollConfigs(int paramTimes,long paramDuration,int paramScrollWidth, int paramScrollHeight, int speed, int paramColor, String paramText, String iconUrl){
        // Clears a stop left over from doStop, a finished run or a detach; otherwise the frames
        // queued by setIcon would not reschedule after the first one.
        mStopScrolling = false; //必须这样

        setEndConditions(paramTimes, paramDuration);
        setScrollWidth(paramScrollWidth);
        // Runs before setText because setScrollHeight changes the paint's text size, and setText
        // measures the text width with that size.
        setScrollHeight(paramScrollHeight);
        setSpeed(speed);
        setColor(paramColor);
        setText(paramText);
        setIcon(iconUrl);
    }

    /**
     设置滚动字幕的滚动显示宽度
     通过这个函数，可以调整滚动显示宽度
     @param paramScrollWidth 滚动字幕的滚动字幕的显示宽度
     */
    public void setScrollWidth(int paramScrollWidth)
    {
        mScrollWidth = paramScrollWidth;
        // Restarting at the right edge means any change of width also restarts the current pass.
        mCoordinateX = paramScrollWidth;
    }

    /**
     设置滚动字幕的显示高度
     自动计算合适的字体大小和绘制文本的起始Y坐标，如果高度不合要求，将会显示在正确的位置。
     再次强调，滚动字幕的高度，务必调整为合适的值，保证滚动正确显示。
     @param paramScrollHeight 滚动字幕高度
     */
    public void setScrollHeight(int paramScrollHeight)
    {
        mScrollHeight = paramScrollHeight;
        // Searches text sizes upward in steps of 2 from half the height and keeps the last size
        // whose line height (bottom minus top) still fits. For example, with height 60 the search
        // starts at 30; if 40 is the first size whose line height exceeds 60, size 38 is kept. If
        // no size below 600 overflows, the last size tried minus 2 remains.
        int i = paramScrollHeight / 2;

        while (i < 600)
        {
            getPaint().setTextSize(i);
            Paint.FontMetrics localFontMetrics = getPaint().getFontMetrics();
            float f = localFontMetrics.bottom - localFontMetrics.top;

            if (f>paramScrollHeight) {
                getPaint().setTextSize(i-2);
                localFontMetrics = getPaint().getFontMetrics();
                // top is negative, so this centres the line vertically. Example: height 60, top
                // -30, bottom 8 gives baseline (60 - 8 + 30) / 2 = 41, leaving 11 pixels above and
                // below the glyphs.
                mCoordinateY = (paramScrollHeight-localFontMetrics.bottom-localFontMetrics.top)/2;
                break;
            }

            getPaint().setTextSize(i-2);
            localFontMetrics = getPaint().getFontMetrics();
            // 自动计算Y坐标
            mCoordinateY = (paramScrollHeight-localFontMetrics.bottom-localFontMetrics.top)/2;
            i += 2;
        }
    }

    /**
     设置滚动字幕的滚动结束条件

     @param paramTimes 滚动次数
     @param paramDuration 滚动时间
     */
    public void setEndConditions(int paramTimes, long paramDuration)
    {
        // Without a positive count, a single pass is the default.
        mTimes = 1;
        mEndMoment = 0;

        if (paramTimes > 0) mTimes = paramTimes;
        // The end moment counts from this call, not from when scrolling starts, and it is only
        // checked when a pass finishes, so the last pass always runs to its end.
        if (paramDuration > 0) mEndMoment = System.currentTimeMillis()+paramDuration;
    }

    /**设置滚动字幕的滚动速度

     滚动字幕的滚动速度是通过步长mStep和刷新间隔mInterval来控制的
     @param  paramInterval 滚动速度,取值1------>10
     */
    public void setSpeed(int paramInterval){
        speed = paramInterval;
        // Speed is the step in pixels per frame divided by the frame interval: speed 1 moves 1 px
        // every 33 ms (about 30 px/s) and speed 10 moves 8 px every 20 ms (400 px/s). Any value
        // outside 1 to 10 gets the same setting as speed 4.
        switch(speed)
        {
            case 1:
                mStep = 1;
                mInterval = 33;
                break;
            case 2:
                mStep = 1;
                mInterval = 25;
                break;
            case 3:
                mStep = 2;
                mInterval = 40;
                break;
            case 4:
                mStep = 3;
                mInterval = 40;
                break;
            case 5:
                mStep = 3;
                mInterval = 33;
                break;
            case 6:
                mStep = 4;
                mInterval = 33;
                break;
            case 7:
                mStep = 4;
                mInterval = 22;
                break;
            case 8:
                mStep = 5;
                mInterval = 20;
                break;
            case 9:
                mStep = 6;
                mInterval = 20;
                break;
            case 10:
                mStep = 8;
                mInterval = 20;
                break;
            default: // 默认参数(Modems没传滚动速度)
                mStep = 3;
                mInterval = 40;
                break;
        }
    }

    /*****
     * 设置文本
     ****/
    public void setText(String paramText)
    {
        mText = paramText;
        // Width measured with the paint's current size, so it goes stale if setScrollHeight is
        // called afterwards without calling setText again.
        mTextWidth = getPaint().measureText(mText);
        mDisplayWidth = mTextWidth;
    }

    /**
     * 设置字幕颜色
     * @param paramColor Color.RED等
     */
    public void setColor(int paramColor)
    {
        mColor = paramColor;
    }

    /***
     * 设置滚动字幕的图标
     * @param paramIconUrl  图标的url resource id
     */
    public void setIcon(String paramIconUrl)
    {
        // Clears any earlier icon, so the text starts at mCoordinateX until a new bitmap is
        // decoded.
        mBitmapHeight = 0;
        mBitmapWidth  = 0;
        mIconPath = null;
        mBitmap   = null;

        mIconUrl = paramIconUrl;
        if (mIconUrl == null || mIconUrl.length() <= "http://".length()){
            if (mHandler.hasMessages(MSG_BEGIN_DRAWING))
            {
                // Dropping a pending frame keeps only one frame chain alive; two chains would each
                // move the text and double the speed.
                mHandler.removeMessages(MSG_BEGIN_DRAWING);
            }
            mHandler.sendEmptyMessageDelayed(MSG_BEGIN_DRAWING, 10);
        }
    }

    /***
     * 在唯一的窗口启动滚动字幕
     */
    @Override
    protected void onAttachedToWindow(){
        mStopScrolling = false;
        super.onAttachedToWindow();
        // Resumes only a loop that onDetachedFromWindow found running, so a finished or stopped
        // scroll does not restart on re-attach.
        if (mResumeScrolling) {
            mResumeScrolling = false;
            mHandler.sendEmptyMessageDelayed(MSG_BEGIN_DRAWING, mInterval);
        }
    }

    public static boolean isEmpty(String value) {
        // Treats null and zero-length strings alike as empty.
        if (value != null && value.length() != 0)
            return false;
        return true;
    }

    /***
     * 在唯一的窗口停止滚动字幕
     */
    @Override
    protected void onDetachedFromWindow()
    {
        // Removing the queued frame pauses the chain until the view is attached again; the flag
        // keeps an in-flight frame from rescheduling.
        mResumeScrolling = !mStopScrolling && mHandler.hasMessages(MSG_BEGIN_DRAWING);
        // Set after computing mResumeScrolling, which needs the previous value.
        mStopScrolling = true;
        if(mHandler.hasMessages(MSG_BEGIN_DRAWING))
            mHandler.removeMessages(MSG_BEGIN_DRAWING);

        super.onDetachedFromWindow();
    }

    /***
     * 检查是否停止滚动
     */
    private void doCheck()
    {
        long currentTime=System.currentTimeMillis();

        // 通过滚动时间来停止滚动
        if(mEndMoment!=0){
            // When an end moment is set it wins over the pass count, which is then not
            // decremented.
            if(currentTime >= mEndMoment)
                mStopScrolling = true;
        }else if (--mTimes<=0){
            mStopScrolling = true;
        }
    }

    /***
     * 停止字幕滚动
     */
    public void doStop()
    {
        // The loop keeps no further frame after the next one, and no done message is sent because
        // the check that sends it is never reached.
        mStopScrolling = true;
    }

    /***
     * 绘画滚动字幕
     */
    @Override
    protected void onDraw(Canvas paramCanvas)
    {
        super.onDraw(paramCanvas);

        if (!isEmpty(mText))
        {
            try
            {
                if (mBitmap != null)
                {
                    paramCanvas.drawBitmap(mBitmap, mCoordinateX,
                            0, getPaint());
                }
                // Colour and alignment are set on every draw because the paint is shared with the
                // base TextView drawing.
                getPaint().setColor(mColor);
                getPaint().setTextAlign(Paint.Align.LEFT);
                paramCanvas.drawText(mText, mCoordinateX
                        + mBitmapWidth, mCoordinateY, getPaint());
            }
            catch (Exception e)
            {
                // A failed draw is printed and that frame is skipped; the loop keeps running.
                e.printStackTrace();
            }
        }
    }

    //滚动字幕
    public void doMsg_BeginDrawing() {
        if (mCoordinateX<-mDisplayWidth) {//从左边移出,重新显示
            doCheck();
            if (!mStopScrolling) {
                // Restart pass from the right edge, with a fixed 100 ms pause instead of
                // mInterval.
                mCoordinateX=mScrollWidth;
                invalidate();//放在判断分支（是否移出）的左边时，会耗费内存
                mHandler.sendEmptyMessageDelayed(MSG_BEGIN_DRAWING, 100);
            } else {
                // Scroll is finished; the chain ends here and the owner is notified with the id
                // given to setCallbackHandler.
                mCallbackHandler.sendEmptyMessage(mMsgPlayDone);
            }
        } else {
            mCoordinateX-=mStep;
            invalidate();
            if (!mStopScrolling){
                // A stop requested by doStop or a detach takes effect here: the last step is still
                // drawn but no next frame is queued.
                mHandler.sendEmptyMessageDelayed(MSG_BEGIN_DRAWING, mInterval);
            }
        }
    }

    /***
     * ICON文件载入
     */
    private void doDecodeBitmap() {
        // Without a readable file, the icon offset is reset to 0 so the text starts at
        // mCoordinateX.
        if (mIconPath == null || !new File(mIconPath).exists())
        {
            mBitmap = null;
            mBitmapWidth = 0;
        }
        else
        {
            try
            {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // First decode reads only the image size, so the scale can be chosen before any
                // pixels are loaded.
                opts.inJustDecodeBounds = true;
                opts.inPreferredConfig = Bitmap.Config.ARGB_8888;

                BitmapFactory.decodeFile(mIconPath, opts);
                int imageWidth = opts.outWidth;
                int imageHeight = opts.outHeight;

                // Scales the icon to the scroll height while keeping its aspect ratio. Example: a
                // 120×60 image in a 30-pixel area gives f1 = 2, width 60, sample size 2, and a
                // final 60×30 bitmap.
                float f1 = (float) imageHeight / mScrollHeight;
                int i4 = (int) (imageWidth / f1);
                mBitmapWidth = i4;

                opts.inJustDecodeBounds = false;
                // The truncated factor only makes the decoder subsample; the exact size comes from
                // createScaledBitmap below.
                opts.inSampleSize=(int)f1;
                WeakReference<Bitmap> decodedBitmap = new WeakReference<Bitmap>(BitmapFactory.decodeFile(mIconPath, opts));
                mBitmap = Bitmap.createScaledBitmap(decodedBitmap.get(), mBitmapWidth, mScrollHeight, true);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
