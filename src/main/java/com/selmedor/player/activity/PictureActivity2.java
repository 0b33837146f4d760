/*
 * Shows a picture item like PictureActivity, but every item, whether online, local or GIF, goes
 * through one xUtils binding in showPicture into the switcher's current ImageView. GIF decoding is
 * enabled for this binding, and the entry animation is passed in the image options. onCreate shows
 * the item from the Intent; a source-change message with a different item replaces mCurrMediaInfo
 * and posts mRunnable, which simply calls showPicture again. Scaling here follows only the global
 * stretch setting.
 */
package com.selmedor.player.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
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

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 和PictureActivity相比，显示图片时没有分情况处理（是否为gif，本地还是网络等）
 */
public class PictureActivity2 extends BaseActivity implements ViewSwitcher.ViewFactory {
    private final String TAG = PictureActivity2.class.getSimpleName();

    private ImageSwitcher mImageSwitcher;
    private ProgressBar mProgressBar;

    /**
     * The progress bar shows for online items, or for any item when the PictureLoading setting is
     * on; the bind callback hides it again.
     */
    private void showPicture() {
        if (mCurrMediaInfo.isOnLine() || ConfigGet.playback.PictureLoading()) {
            mProgressBar.setVisibility(View.VISIBLE);
        }

        ImageView.ScaleType scaleType = ConfigGet.playback.PictureStretch() ?
                ImageView.ScaleType.FIT_XY : ImageView.ScaleType.FIT_CENTER;

        if (null == mImageSwitcher) {
            mImageSwitcher = (ImageSwitcher) findViewById(R.id.imageSwicher);
        }
        ImageView imageView = (ImageView) mImageSwitcher.getCurrentView();
        imageView.setScaleType(scaleType);

        // 按FakePortrait配置的角度旋转图片
        int rotation = ConfigGet.basic.FakePortrait();
        // Only the exact angles 90, 180 and 270 rotate the view; any other FakePortrait value
        // leaves its rotation unchanged.
        if (rotation == 90 || rotation == 180 || rotation == 270) {
            imageView.setRotation(rotation);
        }

        // setIgnoreGif(false) lets xUtils decode animated GIFs, so no separate GIF view is needed.
        // The animation comes from getPictureAnimation and is chosen again for each call.
        ImageOptions options = new ImageOptions.Builder()
                .setFadeIn(true)
                .setImageScaleType(scaleType)
                .setFailureDrawableId(R.drawable.error)
                .setIgnoreGif(false)
                .setAnimation(getPictureAnimation())
                .build();

        // Load errors are recorded as 8003 with the throwable's text. The bar is hidden in
        // onSuccess and onFinished, while onCancelled does nothing.
        x.image().bind(imageView, mCurrMediaInfo.getPlayableUri(), options, new Callback.CommonCallback<Drawable>() {

            @Override
            public void onSuccess(Drawable drawable) {
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                ErrorMgr.getInstance().insert(8003, "Failed to play:" + throwable, mCurrMediaInfo);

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
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The item is read from the Intent extra keyed by the MediaInfo simple class name; the
        // next line dereferences it.
        mCurrMediaInfo = getIntent().getParcelableExtra(MediaInfo.class.getSimpleName());
        setActivityAnimation(this, mCurrMediaInfo.Effect);

        setContentView(R.layout.activity_picture);

        mImageSwitcher = (ImageSwitcher) findViewById(R.id.imageSwicher);
        // The factory must be set before getCurrentView, since it creates the switcher's children.
        mImageSwitcher.setFactory(this);

        // The progress bar has to be found before showPicture, which sets its visibility.
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);

        ImageView imageView = (ImageView) mImageSwitcher.getCurrentView();
        imageView.setScaleType(ConfigGet.playback.PictureStretch() ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.FIT_CENTER);

        showPicture();
    }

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

    @Override
    public void onReceiveCmd(Message msg) {
        super.onReceiveCmd(msg);
        try {
            if (msg.what == MSG_WHAT_SOURCE_CHANGED) {
                MediaInfo mediaInfo = (MediaInfo) msg.obj;
                if (mCurrMediaInfo == null || !mCurrMediaInfo.equals(mediaInfo)) {
                    mCurrMediaInfo = mediaInfo;
                    mCurrMediaInfo.Refresh = false;
                    // The redraw goes through runOnUiThread because showPicture touches views.
                    runOnUiThread(mRunnable);
                }
            }
        } catch (Exception e) {
            ErrorMgr.getInstance().insert(8003, "Failed to play:" + e.toString(), mCurrMediaInfo);
            e.printStackTrace();
        }
    }

    /**
     * Re-finds the switcher if the field is null, then repeats showPicture for the new item; any
     * exception is recorded as 8003.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (null == mImageSwitcher) {
                    mImageSwitcher = (ImageSwitcher) findViewById(R.id.imageSwicher);
                }
                ImageView imageView = (ImageView) mImageSwitcher.getCurrentView();
                showPicture();

            } catch (Exception e) {
                ErrorMgr.getInstance().insert(8003, "Failed to play:" + e.toString(), mCurrMediaInfo);
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Drops queued source-change messages so nothing is posted after destruction.
        if (getCmdHandler() != null) {
            getCmdHandler().removeMessages(MSG_WHAT_SOURCE_CHANGED);
        }
        super.onDestroy();
    }

    private void setPictureAnimation() {
        // Uses the same index rule as getPictureAnimation and sets both the in- and out-animations
        // on the switcher.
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
     * The index is the item's Effect when it is zero or more, otherwise the global setting. An
     * index past the table end is replaced by a random valid one. Only column 0, the in-animation,
     * is returned.
     */
    private Animation getPictureAnimation() {
        int index = mCurrMediaInfo.Effect >= 0 ? mCurrMediaInfo.Effect : ConfigGet.playback.AnimationEffect();
        if (index >= Constants.Animation.length) {
            index = (int) (Constants.Animation.length * Math.random());
        }
        if (index < Constants.Animation.length) {
            return AnimationUtils.loadAnimation(this, Constants.Animation[index][0]);
        }

        return null;
    }

    /**
     * A Stretch above 0 means stretch, -1 defers to the global setting, and any other value means
     * fit-centre.
     */
    private boolean isStretch(MediaInfo mediaInfo) {
        return (mediaInfo.Stretch > 0 || (mediaInfo.Stretch == -1 && ConfigGet.playback.PictureStretch()));
    }
}
