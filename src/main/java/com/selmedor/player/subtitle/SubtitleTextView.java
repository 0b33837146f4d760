/*
 * Scrolls one line of subtitle text right to left across the view. doBeginScrolling does three
 * things: it sizes the font to the display height, renders the text (and any icon) once into an
 * offscreen bitmap, and posts MSG_BEGIN_DRAWING. Each tick moves that bitmap left by mStep pixels,
 * invalidates so onDraw copies it at x, and posts the next tick after mInterval ms. When the
 * bitmap has fully left the screen, doCheck decides between another pass and posting the play-done
 * message to the caller's handler. Detaching from the window pauses the loop, and reattaching
 * resumes it.
 */
package com.selmedor.player.subtitle;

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

import com.selmedor.bean.media.MediaInfo;
import com.selmedor.bean.media.SubtitleInfo;
import com.selmedor.util.Helpers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SubtitleTextView extends TextView {

    private final String TAG = SubtitleTextView.class.getSimpleName();

    /**
     * Set by doStop, by detaching, or by doCheck once the end condition is met; a tick that sees
     * it set schedules no further tick.
     */
    private boolean mStopScrolling = false;
    /**
     * True when the view was detached mid-run, so onAttachedToWindow knows to restart the tick
     * loop.
     */
    private boolean mResumeOnAttach = false;
    private static final int MSG_BEGIN_DRAWING = 0;
    /**
     * Icon plus text pre-rendered by initCanvas; onDraw only copies it at offset x, so the text is
     * drawn once per run rather than every frame.
     */
    private Bitmap mCanvasBitmap = null;
    private Canvas mCanvas = null;
    private int mCanvasWidth = 0;
    private int mCanvasHeight = 0;
    private String mText;
    private int mColor = Color.RED;
    /**
     * Shared by all instances and filled once from the first view's paint: entries are {text size,
     * line height, bottom, top} for sizes 1, 2, 3 and so on.
     */
    private static List<float[]> mFontTable = new ArrayList<>();
    private float mTextWidth = 0;

    private String mIconPath = null;
    private Bitmap mBitmap;
    private int mBitmapHeight = 0;
    private int mBitmapWidth = 0;
    private int mGapWidth = 0;

    /**
     * Left edge of the rendered line; starts at the display width so the line enters from the
     * right.
     */
    private float x = 1280;  //X坐标
    private float y = 0;    //Y坐标

    private int mDisplayHeight;
    private int mDisplayWidth = 1280;

    private int speed = 1;
    private int mStep = 1;
    private int mInterval = 100;

    /**
     * Passes still to run when no end moment is set; mEndMoment is a wall-clock stop time in ms, 0
     * meaning none.
     */
    private int mTimes = -1;
    private long mEndMoment = 0;

    private Handler mCallbackHandler;
    private int mMsgPlayDone;

    private Handler mHandler = new SafeHandler(this);

    public SubtitleTextView(Context context) {
        super(context);
    }

    public SubtitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * doMsg_BeginDrawing posts msgID here when a run finishes, so this must be set before the
     * first run ends.
     */
    public void setCallbackHandler(Handler callbackHandler, int msgID) {
        this.mCallbackHandler = callbackHandler;
        this.mMsgPlayDone = msgID;
    }

    /**
     * Returns false when the offscreen bitmap cannot be built, e.g. empty text measures 0 px wide
     * and Bitmap.createBitmap rejects a zero width. The metric table must exist before
     * setScrollHeight picks a size, and setText must follow it because measureText uses that size.
     */
    public boolean doBeginScrolling(int displayWidth, int displayHeight, SubtitleInfo subtitleInfo) {

        if (mFontTable == null || mFontTable.size() <= 0) {
            createMetricTable();
        }

        mStopScrolling = false;

        // A count of -1 means a single pass, unless Duration is positive, in which case the run
        // stops on time instead.
        setEndConditions(-1, subtitleInfo.Duration);
        setScrollWidth(displayWidth);
        setScrollHeight(displayHeight);
        setSpeed(subtitleInfo.Speed);

        setColor(Helpers.ColorCal(subtitleInfo.Color, Color.RED));
        setText(subtitleInfo.Subtitle);

        if (!initCanvas()) {
            return false;
        }
        // Dropping a queued tick keeps a single loop alive on restart; two loops would each move x
        // and double the speed.
        if (mHandler.hasMessages(MSG_BEGIN_DRAWING)) {
            mHandler.removeMessages(MSG_BEGIN_DRAWING);
        }
        mHandler.sendEmptyMessageDelayed(MSG_BEGIN_DRAWING, 10);
        return true;
    }

    private boolean initCanvas() {

        try {
            mCanvasWidth = (int) mTextWidth + mBitmapWidth + mGapWidth;
            mCanvasHeight = mDisplayHeight;
            mCanvasBitmap = Bitmap.createBitmap(mCanvasWidth, mCanvasHeight, Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mCanvasBitmap);

            // Centers the icon vertically in the display height.
            float offsetY = (mCanvasHeight - mBitmapHeight) / 2;
            if (mBitmap != null) {
                mCanvas.drawBitmap(mBitmap, 0, offsetY, getPaint());
            }
            getPaint().setColor(mColor);
            getPaint().setTextAlign(Paint.Align.LEFT); //设置左对齐
            mCanvas.drawText(mText, mBitmapWidth, y, getPaint());
            mCanvas.save(Canvas.ALL_SAVE_FLAG);
            mCanvas.restore();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private void setScrollWidth(int width) {
        mDisplayWidth = width;
        x = mDisplayWidth;
    }

    private void setScrollHeight(int height) {
        mDisplayHeight = height;
        // Integer arithmetic: a height of 100 gives 90, and the first, smallest size whose line
        // height exceeds 90 is chosen.
        float levelFloat = mDisplayHeight * 9 / 10;
        for (float[] f : mFontTable) {
            if (f[1] > levelFloat) {
                getPaint().setTextSize(f[0]);
                mBitmapHeight = (int) (f[2] - f[3]);
                // top is negative, so this baseline puts the middle of the bottom-to-top box at
                // the display's middle; if no entry qualifies, y and mBitmapHeight keep their old
                // values.
                y = (mDisplayHeight - f[2] - f[3]) / 2;
                break;
            }
        }
    }

    private void createMetricTable() {
        float tSize = 1f; //字号浮点值
        float levelTotal = 0f;
        Paint.FontMetrics fm = null;
        // Stops once the size or the line height reaches 1920, and leaves the paint at the last
        // size tried until setScrollHeight sets the real one.
        while (tSize < 1920f && levelTotal < 1920f) {
            getPaint().setTextSize(tSize);
            fm = getPaint().getFontMetrics();
            levelTotal = fm.bottom - fm.top;
            float[] xx = {tSize, levelTotal, fm.bottom, fm.top};
            mFontTable.add(xx);
            tSize += 1f;
        }
    }

    private void setText(String text) {
        mText = text;
        mTextWidth = getPaint().measureText(mText);
    }

    private void setColor(int color) {
        mColor = color;
    }

    private void setIconID(String logo) {
        mBitmap = null;
        mIconPath = "";
        mBitmapWidth = 0;

        MediaInfo mediaInfo = new MediaInfo(logo);
        mediaInfo.populate();
        if (!mediaInfo.isValidPicture()) {
            mBitmap = null;
            mIconPath = "";
            mBitmapWidth = 0;
        } else {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                BitmapFactory.decodeFile(mediaInfo.FilePath, options);
                int w = options.outWidth;
                int h = options.outHeight;
                // Example: a 400 × 200 image on a 100-pixel display gives scaleFactor 2, width 200
                // and inSampleSize 2, decoding about 200 × 100 before the exact scale to
                // mBitmapWidth × mBitmapHeight.
                float scaleFactor = (float) h / (float) mDisplayHeight;
                mBitmapWidth = (int) ((float) w / scaleFactor);
                options.inJustDecodeBounds = false;
                options.inSampleSize = (int) scaleFactor;
                Bitmap temp = BitmapFactory.decodeFile(mediaInfo.FilePath, options);
                WeakReference<Bitmap> bitmapWeakReference = new WeakReference<Bitmap>(temp);
                mBitmap = Bitmap.createScaledBitmap(bitmapWeakReference.get(), mBitmapWidth, mBitmapHeight, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //===== times > 0: run that many loops, otherwise run once; duration > 0: stop at that moment instead
    private void setEndConditions(int times, long duration) {
        mTimes = 1;
        mEndMoment = 0;
        if (times > 0) {
            mTimes = times;
        }
        if (duration > 0) {
            mEndMoment = System.currentTimeMillis() + duration;
        }
    }

    private void setSpeed(int uSpeed) {
        speed = uSpeed;
        // Speed 1 moves 1 px every 33 ms (about 30 px/s), speed 10 moves 8 px every 20 ms (400
        // px/s), and values outside 1–10 move 3 px every 40 ms (75 px/s).
        switch (speed) {
            case 1: {
                mStep = 1;
                mInterval = 33;
                break;
            }
            case 2: {
                mStep = 1;
                mInterval = 25;
                break;
            }
            case 3: {
                mStep = 2;
                mInterval = 40;
                break;
            }
            case 4: {
                mStep = 3;
                mInterval = 40;
                break;
            }
            case 5: {
                mStep = 3;
                mInterval = 33;
                break;
            }
            case 6: {
                mStep = 4;
                mInterval = 33;
                break;
            }
            case 7: {
                mStep = 4;
                mInterval = 22;
                break;
            }
            case 8: {
                mStep = 5;
                mInterval = 20;
                break;
            }
            case 9: {
                mStep = 6;
                mInterval = 20;
                break;
            }
            case 10: {
                mStep = 8;
                mInterval = 20;
                break;
            }
            default: {
                mStep = 3;
                mInterval = 40;
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        mStopScrolling = false;
        super.onAttachedToWindow();
        // Resumes only if detach found a run in progress and no tick is already queued.
        if (mResumeOnAttach && !mHandler.hasMessages(MSG_BEGIN_DRAWING)) {
            mHandler.sendEmptyMessageDelayed(MSG_BEGIN_DRAWING, mInterval);
        }
        mResumeOnAttach = false;
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    @Override
    protected void onDetachedFromWindow() {
        // A run counts as resumable only if it was not stopped and a tick was pending; the tick is
        // then dropped so nothing animates an off-screen view.
        mResumeOnAttach = !mStopScrolling && mHandler.hasMessages(MSG_BEGIN_DRAWING);
        mStopScrolling = true;
        if (mHandler.hasMessages(MSG_BEGIN_DRAWING)) {
            mHandler.removeMessages(MSG_BEGIN_DRAWING);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Runs only when a pass has ended, so a time limit always lets the current pass finish. A
     * nonzero mEndMoment takes precedence over the count; otherwise each pass uses one of mTimes,
     * so a count of 1 stops after the first pass.
     */
    private void doCheck() {
        long now = System.currentTimeMillis();
        if (mEndMoment != 0) {
            if (now >= mEndMoment) {
                mStopScrolling = true;
            }
        } else {
            mTimes--;
            if (mTimes <= 0) {
                mStopScrolling = true;
            }
        }
    }

    /**
     * Takes effect at the next tick, which then schedules nothing, so the line stays where it is
     * and no play-done message is sent.
     */
    public void doStop() {
        mStopScrolling = true;
    }

    @Override
    protected void onDraw(Canvas paramCanvas) {
        super.onDraw(paramCanvas);
        try {
            paramCanvas.drawBitmap(mCanvasBitmap, x, 0, getPaint());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void doMsg_BeginDrawing() {

        // The line is gone once x passes minus its width: with display 1280 and width 500 at step
        // 1, that takes 1781 steps from 1280 to -501.
        if (x < -mCanvasWidth) {   //文字全部滚完
            doCheck();
            if (!mStopScrolling) {
                x = mDisplayWidth;
                invalidate();
                // Another pass restarts from the right edge after a fixed 100 ms pause.
                mHandler.sendEmptyMessageDelayed(MSG_BEGIN_DRAWING, 100);
            } else {
                mCallbackHandler.sendEmptyMessage(mMsgPlayDone);
            }
        } else {  //开始或正在滚动文字
            x = x - mStep;
            invalidate();
            if (!mStopScrolling) {
                mHandler.sendEmptyMessageDelayed(MSG_BEGIN_DRAWING, mInterval);
            }
        }
    }

    private void setIcon(String iconPath) {
        mBitmap = null;
        mIconPath = iconPath;
        mBitmapWidth = 0;
        if (mIconPath == null) {
            return;
        }
        doDecodeBitmap();
    }

    /**
     * With a null path or no such file, the icon is cleared instead.
     */
    private void doDecodeBitmap() {
        if (mIconPath != null && new File(mIconPath).exists()) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                BitmapFactory.decodeFile(mIconPath, options);
                int w = options.outWidth;
                int h = options.outHeight;
                float scaleFactor = (float) h / (float) mDisplayHeight;
                mBitmapWidth = (int) ((float) w / scaleFactor);
                options.inJustDecodeBounds = false;
                options.inSampleSize = (int) scaleFactor;
                Bitmap temp = BitmapFactory.decodeFile(mIconPath, options);
                WeakReference<Bitmap> bitmapWeakReference = new WeakReference<Bitmap>(temp);
                mBitmap = Bitmap.createScaledBitmap(bitmapWeakReference.get(), mBitmapWidth, mBitmapHeight, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        mBitmap = null;
        mBitmapWidth = 0;
    }


    /**
     * Holds the view weakly so queued ticks do not keep a detached view in memory; a tick for a
     * collected view is dropped.
     */
    static class SafeHandler extends Handler {

        WeakReference<SubtitleTextView> mWeakReference;

        private SafeHandler(SubtitleTextView textView) {
            mWeakReference = new WeakReference<SubtitleTextView>(textView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SubtitleTextView innerTextView = null;
            if (mWeakReference != null && mWeakReference.get() != null) {
                innerTextView = mWeakReference.get();
                if (msg.what == MSG_BEGIN_DRAWING) {
                    innerTextView.doMsg_BeginDrawing();
                }
                super.handleMessage(msg);
            }
        }
    }
}
