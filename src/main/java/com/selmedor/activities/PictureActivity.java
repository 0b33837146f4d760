/*
 * Shows one picture or animated GIF described by the MediaInfo in the launching intent, then swaps
 * to newer items that arrive as command messages. onCreate loads the first item: online items go
 * through ImageUtil with the loading listener driving the progress bar, local GIFs go to the
 * GifImageView, and other local files go to the ImageSwitcher by URI. onReceiveCmd stores each
 * new, different item in mCurrMediaInfo and posts the runnable to the UI thread. The runnable
 * shows one of the two views, hides the other, and for local stills builds a scaled bitmap with
 * getDrawable and animates the switch via setPictureAnimation. onDestroy drops queued code-1000
 * messages and recycles the shown GIF.
 */
package com.selmedor.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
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
import com.selmedor.application.AppConfigs;
import com.selmedor.bean.MediaInfo;
import com.selmedor.constants.Constants;
import com.selmedor.manager.errors.ErrorManager;
import com.selmedor.util.ImageUtil;
import com.selmedor.util.Log;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Implementing ViewFactory lets the ImageSwitcher call makeView to build the ImageView children it
 * flips between.
 */
public class PictureActivity extends BaseActivity implements ViewSwitcher.ViewFactory{
    private ImageSwitcher mImageSwitcher;
    private GifImageView mGifImageView;
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The launcher must supply this extra, keyed by the MediaInfo class's toString; its Effect
        // is read on the next line with no null check.
        mCurrMediaInfo = getIntent().getParcelableExtra(MediaInfo.class.toString());
        setActivityAnimation(this,mCurrMediaInfo.Effect);
        setContentView(R.layout.activity_picture);

        mImageSwitcher=findViewById(R.id.imageSwicher);
        mImageSwitcher.setFactory(this);
        mGifImageView=findViewById(R.id.gifImageView);
        mProgressBar=findViewById(R.id.progressBar);
        // The GIF view starts hidden and is shown only when the first item is a local GIF.
        mGifImageView.setVisibility(View.GONE);
        
        ImageView imageView=(ImageView) mImageSwitcher.getCurrentView();
        // The first image uses only the global stretch setting; later images from the runnable use
        // the per-item isStretch rule.
        imageView.setScaleType(AppConfigs.getPictureStretch() ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.FIT_CENTER);
        if(mCurrMediaInfo.isOnLine()){
            mProgressBar.setVisibility(View.VISIBLE);
            // The bar is shown at once, and the listener hides it when loading completes, fails or
            // is cancelled.
            ImageUtil.setItemImageView(imageView,mCurrMediaInfo.uri, R.drawable.error, ImageScaleType.EXACTLY, listener);
        }else{
            mProgressBar.setVisibility(View.GONE);
            if(mCurrMediaInfo.isGif()){
                try {
                    GifDrawable gifDrawable = new GifDrawable(mCurrMediaInfo.uri);
                    mGifImageView.setScaleType(AppConfigs.getPictureStretch() ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.FIT_CENTER);
                    mGifImageView.setImageDrawable(gifDrawable);
                    mGifImageView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    ErrorManager.getInstance().insert(8003, "Failed to play:"+e.toString(),mCurrMediaInfo.MediaID);
                    e.printStackTrace();
                }
            }else{
                mImageSwitcher.setImageURI(Uri.parse(mCurrMediaInfo.uri));
            }
        }
    }

    @Override
    public View makeView() {
        ImageView imageView=new ImageView(this);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(AppConfigs.getPictureStretch() ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.FIT_CENTER);
        return imageView;
    }

    /**
     * Reads mCurrMediaInfo when it runs, not when it was posted, so a newer item that arrives
     * first is the one displayed.
     */
    Runnable runnable=new Runnable() {
        @Override
        public void run() {
            try {
                if(mImageSwitcher==null)
                    mImageSwitcher=findViewById(R.id.imageSwicher);
                ImageView imageView=(ImageView)mImageSwitcher.getCurrentView();
                imageView.setScaleType(isStretch(mCurrMediaInfo) ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.FIT_CENTER);
                if(mCurrMediaInfo.isOnLine()){
                    ImageUtil.setItemImageView(imageView, mCurrMediaInfo.uri, R.drawable.error, ImageScaleType.EXACTLY, listener);
                    mImageSwitcher.setVisibility(View.VISIBLE);
                    mGifImageView.setVisibility(View.GONE);
                }else{
                    if(mCurrMediaInfo.isGif()){
                        GifDrawable gifDrawable = new GifDrawable(mCurrMediaInfo.uri);
                        mGifImageView.setScaleType(AppConfigs.getPictureStretch() ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.FIT_CENTER);
                        // The old GIF is recycled only after the view holds the new one, so the
                        // view never draws a recycled drawable.
                        Drawable oldGif = mGifImageView.getDrawable();
                        mGifImageView.setImageDrawable(gifDrawable);
                        if (oldGif instanceof GifDrawable) ((GifDrawable) oldGif).recycle();
                        mGifImageView.setVisibility(View.VISIBLE);
                        mImageSwitcher.setVisibility(View.GONE);
                        // Clearing the hidden switcher's image lets its bitmap be released while
                        // the GIF plays.
                        mImageSwitcher.destroyDrawingCache();
                        mImageSwitcher.setImageDrawable(null);
                        mImageSwitcher.setImageURI(null);
                    }else{
                        // The transition animation runs only when the switcher is already on
                        // screen; coming back from a GIF, the image appears without one.
                        if(mImageSwitcher.getVisibility()==View.VISIBLE){
                            setPictureAnimation();
                            Drawable d = getDrawable(mCurrMediaInfo);
                            mImageSwitcher.setImageDrawable(d);
                        }
                        else{
                            mImageSwitcher.setImageDrawable(getDrawable(mCurrMediaInfo));
                            mImageSwitcher.setVisibility(View.VISIBLE);
                        }
                        // Each local-still branch ends with the GIF view hidden.
                        mGifImageView.setVisibility(View.GONE);
                        mGifImageView.destroyDrawingCache();
                    }
                }
            }catch (Exception e){
                ErrorManager.getInstance().insert(8003, "Failed to play:"+e.toString(),mCurrMediaInfo.MediaID);
                e.printStackTrace();
            }
        }
    };

    /**
     * Decodes FilePath (not uri) and scales it to the current view. Unless the item stretches, the
     * ratio is kept by shrinking one side: a 1920x1080 view and an 800x600 bitmap give 800*1080 <
     * 600*1920, so w = 800*1080/600 = 1440 and the result is 1440x1080.
     */
    private Drawable getDrawable(MediaInfo mediaInfo) {
        Bitmap bitmap = BitmapFactory.decodeFile(mediaInfo.FilePath);

        //根据比例，取屏幕的宽度或高度
        ImageView imageView=(ImageView)mImageSwitcher.getCurrentView();
        int w=imageView.getWidth(),h=imageView.getHeight();

        if(!isStretch(mediaInfo)){
            //保持图片比例，缩放到视图范围内
            if(bitmap.getWidth()*h>bitmap.getHeight()*w){
                h=bitmap.getHeight()*w/bitmap.getWidth();
            }else  if(bitmap.getWidth()*h<bitmap.getHeight()*w){
                w=bitmap.getWidth()*h/bitmap.getHeight();
            }
        }

        Log.i(">>>>>>>>>>>>getDrawable:","image.width:"+bitmap.getWidth()+"<>image.height:"+bitmap.getHeight()+" || w:"+w+"<>h:"+h);

        // A view not yet laid out reports 0, and a zero side stays zero through the ratio step, so
        // both sides fall back to the display size.
        if(w<=0||h<=0) {
            Log.i(">>>>>>>>>>>>getDrawable: 0:0", "w:"+w+"<>h:"+h);
            w = AppConfigs.getDisplayWidth();
            h = AppConfigs.getDisplayHeight();
        }
        // Filtering is off, so scaling uses nearest-neighbour sampling.
        Bitmap bm = Bitmap.createScaledBitmap(bitmap, w, h, false);

        return new BitmapDrawable(bm);
    }

    /**
     * Only onLoadingStarted shows the bar, and only for online items; every other callback hides
     * it. Each callback looks up the bar if the field is still null.
     */
    ImageLoadingListener listener=new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {
            if(mCurrMediaInfo.isOnLine()) {
                if(mProgressBar==null)
                    mProgressBar=findViewById(R.id.progressBar);
                mProgressBar.setVisibility(View.VISIBLE);
            }
        }
        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            if(mProgressBar==null)
                mProgressBar=findViewById(R.id.progressBar);
            mProgressBar.setVisibility(View.GONE);
        }
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if(mProgressBar==null)
                mProgressBar=findViewById(R.id.progressBar);
            mProgressBar.setVisibility(View.GONE);
        }
        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            if(mProgressBar==null)
                mProgressBar=findViewById(R.id.progressBar);
            mProgressBar.setVisibility(View.GONE);
        }
    };

    @Override
    public void onReceiveCmd(Message message) {
        super.onReceiveCmd(message);
        try {
            // Only code 1000 is handled here, and its obj must be a MediaInfo.
            if (message.what == 1000) {
                MediaInfo mediaInfo = (MediaInfo) message.obj;
                if (mediaInfo == null) return;
                // An item equal to the current one is ignored, so repeating the same media does
                // not reload or re-animate.
                if (mCurrMediaInfo!=null&&mCurrMediaInfo.equals(mediaInfo)) return;

                mCurrMediaInfo = mediaInfo;
                mCurrMediaInfo.Refresh=false;
                // runOnUiThread runs the runnable immediately when already on the UI thread,
                // otherwise it queues it.
                runOnUiThread(runnable);
            }
        }catch (Exception e){
            ErrorManager.getInstance().insert(8003, "Failed to play:"+e.toString(),mCurrMediaInfo.MediaID);
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Queued code-1000 messages are removed so none reach onReceiveCmd during teardown.
        if(this.getCmdHandler()!=null) {
            this.getCmdHandler().removeMessages(1000);
        }
        if (mGifImageView != null && mGifImageView.getDrawable() instanceof GifDrawable) {
            ((GifDrawable) mGifImageView.getDrawable()).recycle();
        }
        super.onDestroy();
    }

    /**
     * set picture animation
     */
    private void setPictureAnimation(){
        // A negative Effect falls back to the configured effect. An index past the table is
        // replaced by a random row: with 5 rows, index 7 becomes a value from 0 to 4.
        int index=mCurrMediaInfo.Effect>=0?mCurrMediaInfo.Effect:AppConfigs.getAnimationEffect();
        if(index>=Constants.Animation.length)
            index=(int)(Constants.Animation.length* Math.random());
        if(index<Constants.Animation.length){
            if(mImageSwitcher==null)
                mImageSwitcher=findViewById(R.id.imageSwicher);
            // Each Animation row holds the in-animation resource at [0] and the out-animation at
            // [1].
            mImageSwitcher.setInAnimation(AnimationUtils.loadAnimation(this,Constants.Animation[index][0]));
            mImageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this,Constants.Animation[index][1]));
        }
    }

    /*
    是否拉伸
     */
    private boolean isStretch(MediaInfo media){
        // Stretch above 0 forces stretching, -1 defers to the global setting, and 0 or any other
        // negative keeps the aspect ratio.
        return media.Stretch>0?true:(media.Stretch==-1&&AppConfigs.getPictureStretch());
    }
}
