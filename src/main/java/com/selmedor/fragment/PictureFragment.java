/*
 * Plays picture items in one window region. Still images go through an ImageSwitcher with in and
 * out animations, GIF files go into a GifImageView, and online items are loaded into the
 * switcher's current child by ImageUtil. Other code posts messages to the handler returned by
 * getHandler. SafeHandler holds the fragment weakly and dispatches those messages to the doMsg_
 * methods. Invalid media, or a failure while showing it, leads to message 1001, which asks the
 * activity to advance this window. mCurrMediaInfo is shared across calls so that the same item
 * delivered twice is not redrawn.
 */
package com.selmedor.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.selmedor.advertisement.R;
import com.selmedor.application.AppConfigs;
import com.selmedor.bean.MediaInfo;
import com.selmedor.bean.WindowInfo;
import com.selmedor.constants.Constants;
import com.selmedor.manager.errors.ErrorManager;
import com.selmedor.util.ImageUtil;
import com.selmedor.util.Log;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.ref.WeakReference;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Implementing ViewFactory lets the switcher build its two ImageView children through makeView.
 */
public class PictureFragment extends BaseFragment implements ViewSwitcher.ViewFactory {

    /**
     * Made visible by doMsg_ShowError and hidden again by doMsg_MediaReady and doMsg_Exit.
     */
    public ImageView mErrorView;
    public ImageSwitcher mImageSwitcher;
    /**
     * Passed to ImageUtil for online images; its callbacks take no action.
     */
    ImageLoadingListener listener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
        }
    };
    private GifImageView mGifImageView;
    /**
     * Returned by getHandler, so every message to this fragment runs on the thread whose looper
     * this handler was created on.
     */
    private Handler mHandler = new SafeHandler(this);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mType = "picture";
        // The arguments must hold a WindowInfo under the key WindowInfo.class.toString(); its id
        // and size are used by doMsg_SwitchToNext and by getDrawable's fallback.
        this.mLayoutInfo = (WindowInfo) getArguments().getSerializable(WindowInfo.class.toString());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.fragment_picture, container, false);
        // The inflated layout is placed inside the BaseFragment content container, and that
        // container is what the fragment returns as its root.
        getContentView().addView(mView);

        mImageSwitcher = (ImageSwitcher) mView.findViewById(R.id.imageSwicher);
        // setFactory must run before the set-image calls below, because it creates the two
        // children via makeView and those calls act on the children.
        mImageSwitcher.setFactory(this);
        mImageSwitcher.destroyDrawingCache();
        mImageSwitcher.setImageDrawable(null);
        mImageSwitcher.setBackgroundColor(Color.BLACK);
        mImageSwitcher.setImageURI(null);

        mErrorView = (ImageView) mView.findViewById(R.id.errorImage);
        mGifImageView = (GifImageView) mView.findViewById(R.id.gifImageView);

        return getContentView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View makeView() {
        // Called by setFactory for each child; the scale type here comes from the global config,
        // and doMsg_MediaReady overrides it per item.
        ImageView img = new ImageView(mView.getContext());
        img.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (AppConfigs.getWinPicStretch())
            img.setScaleType(ImageView.ScaleType.FIT_XY);
        else
            img.setScaleType(ImageView.ScaleType.FIT_CENTER);

        return img;
    }

    /**
     * Does nothing once the fragment has no activity.
     */
    public void doMsg_SwitchToNext() {
        if (mActivity != null)
            mActivity.doNext_Callback(mLayoutInfo.id);
    }

    /**
     * Shows one picture item: online URL, local GIF, or local still image. On failure it logs
     * error 8013 and moves to the next item at once.
     */
    public void doMsg_MediaReady(final MediaInfo info) {
        try {
            if (info == null || !info.MediaType.equals("picture")) {
                // For null or non-picture media, waits 30 seconds and then sends 1001 to advance.
                mHandler.sendEmptyMessageDelayed(1001, 30000L);
                return;
            }

            if (mErrorView == null) {
                mErrorView = (ImageView) mView.findViewById(R.id.errorImage);
            }
            mErrorView.setVisibility(View.INVISIBLE);

            // Same media already shown
            if (mCurrMediaInfo != null && mCurrMediaInfo.equals(info))
                return;

            try {
                if (mImageSwitcher == null)
                    mImageSwitcher = (ImageSwitcher) mView.findViewById(R.id.imageSwicher);
                // Scale type is applied to the child currently on screen; online images are loaded
                // straight into that child, so they show without a switch animation.
                final ImageView imageView = (ImageView) mImageSwitcher.getCurrentView();
                imageView.setVisibility(View.VISIBLE);

                if (isStretch(info))
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                else
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                mImageSwitcher.setBackgroundColor(Color.BLACK);

                if (info.isOnLine()) {
                    ImageUtil.setItemImageView(imageView, info.URL, R.drawable.error, ImageScaleType.EXACTLY, listener);
                    mImageSwitcher.setVisibility(View.VISIBLE);
                    mGifImageView.setVisibility(View.GONE);
                } else if (info.isGif()) {
                    // If the GIF file cannot be read, this throws, and the catch below logs the
                    // error and advances.
                    GifDrawable gifFromFile = new GifDrawable(info.FilePath);
                    if (isStretch(info))
                        mGifImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    else
                        mGifImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    mGifImageView.setImageDrawable(gifFromFile);

                    mGifImageView.setVisibility(View.VISIBLE);
                    mImageSwitcher.setVisibility(View.GONE);
                    // Clearing the switcher's images releases the still picture while the GIF is
                    // shown.
                    mImageSwitcher.destroyDrawingCache();
                    mImageSwitcher.setImageDrawable(null);
                    mImageSwitcher.setImageURI(null);
                } else {
                    // The transition animation is used only when the switcher is already on
                    // screen; coming back from a GIF or a hidden state, the picture just appears.
                    if (mImageSwitcher.getVisibility() == View.VISIBLE) {
                        setPictureAnimation(info.Effect);
                        mImageSwitcher.setImageDrawable(getDrawable(info));
                    } else {
                        mImageSwitcher.setImageDrawable(getDrawable(info));
                        mImageSwitcher.setVisibility(View.VISIBLE);
                    }
                    mGifImageView.setVisibility(View.GONE);
                    mGifImageView.destroyDrawingCache();
                }
            } catch (Exception e) {
                ErrorManager.getInstance().insert(8013, "Failed to play:" + e.toString(), info.MediaID);
                e.printStackTrace();
                // Sent immediately instead of after the 30-second delay, so a broken item is
                // skipped at once.
                mHandler.obtainMessage(1001).sendToTarget();
            }
            // Recorded even when the inner block failed, so the same info delivered again returns
            // early at the equality check.
            mCurrMediaInfo = info;
            mCurrMediaInfo.Refresh = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the file and scales it to the current child's size. When not stretching, it shrinks
     * one side to keep the aspect ratio. Example: a 1920x1080 image in an 800x800 view gives
     * 1920*800 > 1080*800, so h = 1080*800/1920 = 450 and the bitmap becomes 800x450. When
     * stretching, the view size is kept and the image fills it.
     */
    private Drawable getDrawable(MediaInfo info) {
        Bitmap image = BitmapFactory.decodeFile(info.FilePath);

        ImageView imageview = (ImageView) mImageSwitcher.getCurrentView();
        int w = imageview.getWidth();
        int h = imageview.getHeight();

        if (!isStretch(info)) {
            if (image.getWidth() * h > image.getHeight() * w)
                h = image.getHeight() * w / image.getWidth();
            else if (image.getWidth() * h < image.getHeight() * w)
                w = image.getWidth() * h / image.getHeight();
        }
        Log.i(">>>>>>>>>>>>getDrawable:", "image.width:" + image.getWidth() + "<>image.height:" + image.getHeight() +
                " || w:" + w + "<>h:" + h);
        // An unmeasured view reports 0; the window's configured size is used then, without aspect
        // fitting.
        if (w <= 0 || h <= 0) {
            Log.i(">>>>>>>>>>>>getDrawable: 0:0", "w:" + w + "<>h:" + h);
            w = mLayoutInfo.width;
            h = mLayoutInfo.height;
        }
        // filter false means nearest-neighbour sampling.
        Bitmap bmScaled = Bitmap.createScaledBitmap(image, w, h, false);
        return new BitmapDrawable(bmScaled);
    }

    /**
     * Hides both picture views and shows the error image, then calls Clear on the current item.
     */
    public void doMsg_ShowError() {
        if (mImageSwitcher == null)
            mImageSwitcher = (ImageSwitcher) mView.findViewById(R.id.imageSwicher);
        mImageSwitcher.setImageURI(null);
        mImageSwitcher.setVisibility(View.INVISIBLE);
        ((ImageView) mImageSwitcher.getCurrentView()).setVisibility(View.GONE);
        mGifImageView.setVisibility(View.GONE);

        if (mErrorView == null)
            mErrorView = (ImageView) mView.findViewById(R.id.errorImage);
        mErrorView.setVisibility(View.VISIBLE);

        if (mCurrMediaInfo != null)
            mCurrMediaInfo.Clear();
    }

    /**
     * Releases the shown images and hides the current child; doMsg_MediaReady makes that child
     * visible again.
     */
    public void doMsg_Exit() {
        if (mCurrMediaInfo != null)
            mCurrMediaInfo.Clear();


        if (mErrorView == null)
            mErrorView = (ImageView) mView.findViewById(R.id.errorImage);
        mErrorView.setVisibility(View.INVISIBLE);

        if (mImageSwitcher == null)
            mImageSwitcher = (ImageSwitcher) mView.findViewById(R.id.imageSwicher);
        mImageSwitcher.setImageDrawable(null);
        mImageSwitcher.setImageURI(null);
        mImageSwitcher.destroyDrawingCache();
        ImageView imageView = (ImageView) mImageSwitcher.getCurrentView();
        imageView.setVisibility(View.INVISIBLE);

        mGifImageView.setImageDrawable(null);
        mGifImageView.destroyDrawingCache();
    }

    @Override
    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mImageSwitcher != null) {
            mImageSwitcher.destroyDrawingCache();
            mImageSwitcher.setImageDrawable(null);
            mImageSwitcher.setImageURI(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending messages and the handler itself, so getHandler returns null from here on.
        if (mHandler != null) {
            mHandler.removeMessages(1012);
            mHandler.removeMessages(1001);
            mHandler.removeMessages(1005);
            mHandler.removeMessages(1004);
            mHandler.removeMessages(1006);

            mHandler = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Same removals as onDestroy, but the handler is kept.
        if (mHandler != null) {
            mHandler.removeMessages(1012);
            mHandler.removeMessages(1001);
            mHandler.removeMessages(1005);
            mHandler.removeMessages(1004);
            mHandler.removeMessages(1006);
        }
    }

    /**
     * A negative effect uses the global default; an index at or past the table length picks a
     * random row, e.g. length 5 with effect 7 gives 0 to 4. Column 0 of each row is the in
     * animation and column 1 the out animation.
     */
    private void setPictureAnimation(int effect) {
        if (effect < 0) effect = AppConfigs.getWinPicEffect();
        if (effect >= Constants.Animation.length) {
            effect = (int) (Constants.Animation.length * Math.random());
        }
        if (effect < Constants.Animation.length) {
            mImageSwitcher.setInAnimation(AnimationUtils.loadAnimation(mView.getContext(),
                    Constants.Animation[effect][0]));
            mImageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(mView.getContext(),
                    Constants.Animation[effect][1]));
        }
    }

    /**
     * Stretch above 0 forces stretching, and -1 defers to the global setting. Any other value fits
     * the image; for example Stretch -1 with the setting on gives FIT_XY.
     */
    private boolean isStretch(MediaInfo info) {
        return (info.Stretch > 0 || (info.Stretch == -1 && AppConfigs.getWinPicStretch()));
    }

    /**
     * The weak reference keeps delayed messages, such as the 30-second 1001, from keeping a
     * finished fragment alive; messages arriving after it is collected are ignored.
     */
    static class SafeHandler extends Handler {
        WeakReference<PictureFragment> mWeakReference;

        private SafeHandler(PictureFragment fragment) {
            mWeakReference = new WeakReference<PictureFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mWeakReference == null || mWeakReference.get() == null) {
                return;
            }
            PictureFragment fragment = mWeakReference.get();

            switch (msg.what) {
                case 1001:
                    // Removing other queued 1001 messages keeps a delayed request and an immediate
                    // one from both advancing the window.
                    removeMessages(1001);
                    fragment.doMsg_SwitchToNext();
                    break;
                case 1005:
                    // When another 1005 is still queued, this one is dropped, so only the later
                    // item in the queue is shown.
                    if (hasMessages(1005)) break;
                    fragment.doMsg_MediaReady((MediaInfo) msg.obj);
                    break;
                case 1006:
                    fragment.doMsg_ShowError();
                    break;
                // 1000 and 1014 cancel every pending message listed here and then reset the views.
                case 1000:
                case 1014:
                    removeMessages(1012);
                    removeMessages(1001);
                    removeMessages(1004);
                    removeMessages(1005);
                    removeMessages(1006);
                    removeMessages(1000);
                    fragment.doMsg_Exit();
                    break;
            }
        }
    }

}
