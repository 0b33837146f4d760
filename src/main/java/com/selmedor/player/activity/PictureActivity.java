/*
 * Shows one picture item, taken from the MediaInfo in the launching Intent, along one of three
 * display paths. Online items are bound by xUtils into the ImageSwitcher's current view while a
 * progress bar shows. Local GIFs play in a separate GifImageView. Other local files are decoded
 * and scaled by getDrawable and then set on the switcher. onCreate renders the first item; later
 * items arrive as source-changed messages in onReceiveCmd, which posts mRunnable to repeat the
 * same three-way choice on the UI thread, and failures there are recorded with code 8003.
 */
package com.selmedor.player.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ViewSwitcher;

import com.selmedor.advertisement.R;
import com.selmedor.application.config.ConfigGet;
import com.selmedor.bean.media.MediaInfo;
import com.selmedor.middle.constant.Constants;
import com.selmedor.middle.error.ErrorMgr;
import com.selmedor.middle.log.Log;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.x;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Acts as the ImageSwitcher's ViewFactory, so the switcher builds its child ImageViews through
 * makeView.
 */
public class PictureActivity extends BaseActivity implements ViewSwitcher.ViewFactory {
    private final String TAG = PictureActivity.class.getSimpleName();

    private ImageSwitcher mImageSwitcher;
    private ProgressBar mProgressBar;
    private GifImageView mGifImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The item is read from the Intent extra keyed by the MediaInfo simple class name; if that
        // extra is missing, the next line fails on a null item.
        mCurrMediaInfo = getIntent().getParcelableExtra(MediaInfo.class.getSimpleName());
        setActivityAnimation(this, mCurrMediaInfo.Effect);

        setContentView(R.layout.activity_picture);

        mImageSwitcher = (ImageSwitcher) findViewById(R.id.imageSwicher);
        // setFactory has to run before getCurrentView below, because the switcher has no child
        // views until the factory supplies them.
        mImageSwitcher.setFactory(this);

        // gif image
        mGifImageView = (GifImageView) findViewById(R.id.gifImageView);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        // The GIF view starts hidden and is shown only after a local GIF opens successfully.
        mGifImageView.setVisibility(View.GONE);

        ImageView imageView = (ImageView) mImageSwitcher.getCurrentView();
        // makeView set the scale type from the global setting only; this replaces it with the
        // per-item decision from isStretch.
        imageView.setScaleType(isStretch(mCurrMediaInfo) ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.FIT_CENTER);

        if (mCurrMediaInfo.isOnLine()) {
            mProgressBar.setVisibility(View.VISIBLE);
            ImageOptions options = new ImageOptions.Builder()
                    .setFadeIn(true)
                    .setImageScaleType(isStretch(mCurrMediaInfo) ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.FIT_CENTER)
                    .setFailureDrawableId(R.drawable.error)
                    .build();

            // The progress bar is hidden from both onSuccess and onFinished; onError and
            // onCancelled do nothing, and the failure drawable set in the options is what appears
            // on error.
            x.image().bind(imageView, mCurrMediaInfo.getPlayableUri(), options, new Callback.CommonCallback<Drawable>() {

                @Override
                public void onSuccess(Drawable drawable) {
                    if (mProgressBar != null) {
                        mProgressBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {

                }

                @Override
                public void onCancelled(Callback.CancelledException e) {

                }

                @Override
                public void onFinished() {
                    if (mProgressBar != null) {
                        mProgressBar.setVisibility(View.GONE);
                    }
                }
            });

        } else {
            // Local files need no network wait, so the bar is hidden at once.
            mProgressBar.setVisibility(View.GONE);
            // A GIF that fails to open is recorded as 8003, and the GIF view stays GONE.
            if (mCurrMediaInfo.isGif()) {
                try {
                    GifDrawable gifDrawable;
                    gifDrawable = new GifDrawable(mCurrMediaInfo.getPlayableUri());
                    mGifImageView.setScaleType(isStretch(mCurrMediaInfo) ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.FIT_CENTER);
                    mGifImageView.setImageDrawable(gifDrawable);
                    mGifImageView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    ErrorMgr.getInstance().insert(8003, "Failed to play:" + e.toString(), mCurrMediaInfo);
                    e.printStackTrace();
                }
            } else {
                if (mGifImageView.getVisibility() == View.VISIBLE) {
                    mGifImageView.setVisibility(View.GONE);
                    mGifImageView.destroyDrawingCache();
                }
                // getDrawable returns null when the file cannot be decoded, and the switcher then
                // shows an empty view.
                mImageSwitcher.setImageDrawable(getDrawable(mCurrMediaInfo));
                mImageSwitcher.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Each child fills the switcher; its scale type follows only the global stretch setting, and
     * callers adjust it per item.
     */
    @Override
    public View makeView() {
        ImageView imageView = new ImageView(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ConfigGet.playback.PictureStretch() ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.FIT_CENTER);
        return imageView;
    }

    /**
     * Decodes FilePath at full size and rescales it. The target per axis is the larger of the
     * configured display size and the current view size, so a view not yet laid out (width 0)
     * falls back to the display size. For fit-centre items one target side shrinks to keep the
     * image's aspect ratio. Example: target 1920x1080 and bitmap 800x600 give a=1152000 and
     * b=864000; a>b, so w=864000/600=1440 and the result is 1440x1080, still 4:3. Stretched items
     * are scaled to the full target.
     */
    private Drawable getDrawable(MediaInfo mediaInfo) {
        Bitmap bitmap;
        try {
            // decode图片
            bitmap = BitmapFactory.decodeFile(mediaInfo.FilePath);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        // decodeFile returns null rather than throwing when the file is missing or not an image.
        if (null == bitmap) {
            return null;
        }

        ImageView imageView = (ImageView) mImageSwitcher.getCurrentView();
        // 获取target宽高
        int w = ConfigGet.basic.DisplayWidth() < imageView.getWidth() ? imageView.getWidth() : ConfigGet.basic.DisplayWidth();
        int h = ConfigGet.basic.DisplayHeight() < imageView.getHeight() ? imageView.getHeight() : ConfigGet.basic.DisplayHeight();
        // 原图的宽高
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();

        if (!isStretch(mediaInfo)) {
            // Cross-multiplying compares the target and image aspect ratios without floating
            // point: a>b means the target is wider than the image, so the width is cut; a<b cuts
            // the height; equal ratios keep both sides.
            int a = w * bh;
            int b = h * bw;
            if (a > b) {
                w = b / bh;
            } else if (a < b) {
                h = a / bw;
            }
            Log.i(TAG, "w:" + w + "<>h:" + h);
        }

        // Filtering is off, so scaling is nearest-neighbour.
        Bitmap drawBitmap = Bitmap.createScaledBitmap(bitmap, w, h, false);
        return new BitmapDrawable(drawBitmap);
    }

    /**
     * Redraws after a source change. It switches visibility between the GIF view and the switcher
     * according to the new item's kind, and clears whichever view is no longer used. Any
     * exception, including a GIF that fails to open, is recorded as 8003.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (null == mImageSwitcher) {
                    mImageSwitcher = (ImageSwitcher) findViewById(R.id.imageSwicher);
                }
                ImageView imageView = (ImageView) mImageSwitcher.getCurrentView();

                if (mCurrMediaInfo.isOnLine()) {
                    ImageOptions options = new ImageOptions.Builder()
                            .setFadeIn(true)
                            .setImageScaleType(isStretch(mCurrMediaInfo) ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.FIT_CENTER)
                            .setFailureDrawableId(R.drawable.error)
                            .build();

                    x.image().bind(imageView, mCurrMediaInfo.getPlayableUri(), options, new Callback.CommonCallback<Drawable>() {

                        @Override
                        public void onSuccess(Drawable drawable) {
                            if (mProgressBar != null) {
                                mProgressBar.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onError(Throwable throwable, boolean b) {

                        }

                        @Override
                        public void onCancelled(Callback.CancelledException e) {

                        }

                        @Override
                        public void onFinished() {
                            if (mProgressBar != null) {
                                mProgressBar.setVisibility(View.GONE);
                            }
                        }
                    });

                    // Online images always go to the switcher, so the GIF view is made INVISIBLE.
                    mImageSwitcher.setVisibility(View.VISIBLE);
                    mGifImageView.setVisibility(View.INVISIBLE);
                } else if (mCurrMediaInfo.isGif()) {
                    GifDrawable gifDrawable = new GifDrawable(mCurrMediaInfo.getPlayableUri());
                    mGifImageView.setScaleType(isStretch(mCurrMediaInfo) ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.FIT_CENTER);
                    mGifImageView.setImageDrawable(gifDrawable);
                    mGifImageView.setVisibility(View.VISIBLE);
                    // The switcher is hidden and its drawable and URI cleared so the previous
                    // picture is not kept behind the GIF.
                    mImageSwitcher.setVisibility(View.GONE);

                    mImageSwitcher.destroyDrawingCache();
                    mImageSwitcher.setImageDrawable(null);
                    mImageSwitcher.setImageURI(null);
                } else {
                    // A transition animation is chosen only when the switcher is already on
                    // screen. After a GIF it was hidden, so the picture is set first and then the
                    // switcher is shown.
                    if (mImageSwitcher.getVisibility() == View.VISIBLE) {
                        // 启动动画
                        setPictureAnimation();
                        mImageSwitcher.setImageDrawable(getDrawable(mCurrMediaInfo));
                    } else {
                        mImageSwitcher.setImageDrawable(getDrawable(mCurrMediaInfo));
                        mImageSwitcher.setVisibility(View.VISIBLE);
                    }
                    mGifImageView.setVisibility(View.GONE);
                    mGifImageView.destroyDrawingCache();
                }
            } catch (Exception e) {
                ErrorMgr.getInstance().insert(8003, "Failed to play:" + e.toString(), mCurrMediaInfo);
                e.printStackTrace();
            }
        }
    };

    /**
     * Only source-change messages are handled. An item equal to the current one is ignored, which
     * avoids redrawing the same picture. The new item's Refresh flag is cleared before the redraw
     * is posted through runOnUiThread.
     */
    @Override
    public void onReceiveCmd(Message msg) {
        super.onReceiveCmd(msg);
        try {
            if (msg.what == MSG_WHAT_SOURCE_CHANGED) {
                MediaInfo mediaInfo = (MediaInfo) msg.obj;
                if (mCurrMediaInfo == null || !mCurrMediaInfo.equals(mediaInfo)) {
                    mCurrMediaInfo = mediaInfo;
                    mCurrMediaInfo.Refresh = false;
                    runOnUiThread(mRunnable);
                }
            }
        } catch (Exception e) {
            ErrorMgr.getInstance().insert(8003, "Failed to play:" + e.toString(), mCurrMediaInfo);
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Pending source-change messages are dropped so mRunnable is not posted after the activity
        // is destroyed.
        if (getCmdHandler() != null) {
            getCmdHandler().removeMessages(MSG_WHAT_SOURCE_CHANGED);
        }
        super.onDestroy();
    }

    /**
     * The item's Effect is used when it is zero or more, otherwise the global animation setting.
     * An index past the end of Constants.Animation becomes a random valid one, since Math.random()
     * is below 1. Example: with 5 entries, index 7 becomes 0 to 4. Column 0 holds the in-animation
     * and column 1 the out-animation.
     */
    private void setPictureAnimation() {
        int index = mCurrMediaInfo.Effect >= 0 ? mCurrMediaInfo.Effect : ConfigGet.playback.AnimationEffect();
        if (index >= Constants.Animation.length) {
            index = (int) (Constants.Animation.length * Math.random());
        }
        if (index < Constants.Animation.length) {
            if (null == mImageSwitcher) {
                mImageSwitcher = (ImageSwitcher) findViewById(R.id.imageSwicher);
            }
            mImageSwitcher.setInAnimation(AnimationUtils.loadAnimation(this,
                    Constants.Animation[index][0]));
            mImageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this,
                    Constants.Animation[index][1]));
        }
    }

    /**
     * A Stretch above 0 forces FIT_XY, and -1 defers to the global picture-stretch setting. Any
     * other value gives FIT_CENTER.
     */
    private boolean isStretch(MediaInfo mediaInfo) {
        return (mediaInfo.Stretch > 0 || (mediaInfo.Stretch == -1 && ConfigGet.playback.PictureStretch()));
    }
}
