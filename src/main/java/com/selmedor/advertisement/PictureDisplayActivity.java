/*
 * Shows one picture media item in an ImageSwitcher and swaps to a new one when a command arrives.
 * onCreate registers the activity as the switcher's view factory. A remote uri then goes to
 * ImageUtil with the shared loading listener, which toggles the progress bar; a local uri is set
 * directly. On a what-1000 message carrying a different MediaInfo, onReceiveCmd chooses the switch
 * animation with setPictureAnimation and posts the Runnable r. r applies the item's stretch rule
 * from isStretch and loads the image the same remote-or-local way, and failures go to ErrorUtil
 * under code 8003.
 */
package com.selmedor.advertisement;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;
import android.widget.ViewSwitcher;

import com.selmedor.application.AppConfigs;
import com.selmedor.application.AppStatus;
import com.selmedor.bean.MediaInfo;
import com.selmedor.constants.Constants;
import com.selmedor.media.MediaUtil;
import com.selmedor.util.ErrorUtil;
import com.selmedor.util.Helpers;
import com.selmedor.util.ImageUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * @Description: This class(activity) is responsible for displaying pictures
 */
public class PictureDisplayActivity extends BaseActivity implements ViewSwitcher.ViewFactory{

	/**
	 * Item on screen; r, the listener and the error logging read it when they run, not when they
	 * are created.
	 */
	private MediaInfo mCurrMediaInfo = null;
	private ProgressBar progressBar;
	/**
	 * Fallback drawable handed to ImageUtil for every remote load.
	 */
	private int drawableId = R.drawable.error;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCurrMediaInfo = getIntent().getParcelableExtra("mediaInfo");
		MediaUtil.setActivityAnimation(this, mCurrMediaInfo.Effect);
		setContentView(R.layout.activity_picture_display);
		AppStatus.setStatusRunning();
		
		ImageSwitcher imageSwitcher = (ImageSwitcher)findViewById(R.id.imageSwicher);
		// The factory must be set before getCurrentView, because the switcher builds its child
		// ImageViews through makeView.
		imageSwitcher.setFactory(this);
		progressBar = (ProgressBar)findViewById(R.id.progressBar);
		ImageView imageView = (ImageView)imageSwitcher.getCurrentView();
		// The first picture follows only the global stretch setting; per-item Stretch takes effect
		// from the next item on, through isStretch.
		imageView.setScaleType(AppConfigs.getPictureStretch()?ScaleType.FIT_XY:ScaleType.FIT_CENTER);
		
		if(Helpers.isRemote(mCurrMediaInfo.uri)){
			progressBar.setVisibility(View.VISIBLE);
			// Remote images load asynchronously into the visible view with no switch animation,
			// and the listener hides the bar however the load ends.
			ImageUtil.setItemImageView(imageView, mCurrMediaInfo.uri, drawableId, ImageScaleType.EXACTLY, listener);
		}else{
			progressBar.setVisibility(View.GONE);
			imageSwitcher.setImageURI(Uri.parse(mCurrMediaInfo.uri));
		}
		
	}
	
	@Override
	public View makeView() {
        // Each child fills the switcher and starts out with the global stretch setting.
        ImageView imageView = new ImageView(this);
		imageView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		imageView.setScaleType(AppConfigs.getPictureStretch()?ScaleType.FIT_XY:ScaleType.FIT_CENTER);
        return imageView;
	}
	
	@Override
	public void onReceiveCmd(Message msg){
		super.onReceiveCmd(msg);
		if(msg.what==1000&&msg.obj!=null)
		{
			try {
				MediaInfo tempMediaInfo = (MediaInfo)msg.obj;
				// An equal MediaInfo causes no reload. On a new item Refresh is cleared, and the
				// animations are set before r runs so that a local-file switch uses them.
				if(mCurrMediaInfo == null || (!mCurrMediaInfo.equals(tempMediaInfo)))
				{
					mCurrMediaInfo = tempMediaInfo;
					mCurrMediaInfo.Refresh = false;
					ImageSwitcher imageSwitcher = (ImageSwitcher)findViewById(R.id.imageSwicher);
					setPictureAnimation(imageSwitcher);
					// Called on the UI thread, runOnUiThread runs r at once; otherwise it is
					// queued there.
					runOnUiThread(r);
				}
				
			} catch (Exception e) {
				ErrorUtil.insertOneErrorInfo(8003, "Failed to play:" + e.toString(), mCurrMediaInfo.MediaID);
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	Runnable r=new Runnable(){
		public void run(){
			try {
				ImageSwitcher imageSwitcher = (ImageSwitcher)findViewById(R.id.imageSwicher);
				ImageView imageView = (ImageView)imageSwitcher.getCurrentView();
				// The scale type goes on the view shown now; for a local file, setImageURI fills
				// the switcher's other view and switches to it with the animations set earlier.
				imageView.setScaleType(isStretch(mCurrMediaInfo)?ScaleType.FIT_XY:ScaleType.FIT_CENTER);
				if(Helpers.isRemote(mCurrMediaInfo.uri)){
					ImageUtil.setItemImageView(imageView, mCurrMediaInfo.uri, drawableId, ImageScaleType.EXACTLY, listener);
				}else{
					imageSwitcher.setImageURI(Uri.parse(mCurrMediaInfo.uri));
				}
			} catch (Exception e) {
				ErrorUtil.insertOneErrorInfo(8003, "Failed to play picture:" + e.toString(), mCurrMediaInfo.MediaID);
				e.printStackTrace();
			} 
		}
	};
	
	ImageLoadingListener listener = new ImageLoadingListener() {
		
		@Override
		public void onLoadingStarted(String imageUri, View view) {
			// The bar appears only for remote items; like the other callbacks, this looks
			// progressBar up again if it is null.
			if(Helpers.isRemote(mCurrMediaInfo.uri)){
				if(progressBar==null)
					progressBar=(ProgressBar)findViewById(R.id.progressBar);
				progressBar.setVisibility(View.VISIBLE);
			}
		}
		
		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			if(progressBar==null)
				progressBar=(ProgressBar)findViewById(R.id.progressBar);
			progressBar.setVisibility(View.GONE);
		}
		
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if(progressBar==null)
				progressBar=(ProgressBar)findViewById(R.id.progressBar);
			progressBar.setVisibility(View.GONE);
		}
		
		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			if(progressBar==null)
				progressBar=(ProgressBar)findViewById(R.id.progressBar);
			progressBar.setVisibility(View.GONE);
		}
	};
	/**
	 * Set the animation for one media that is going to be displayed.
	 * If the media's effect has been set which means its effect is more than 0,
	 * then the effect would be the default animation.Otherwise, the system's
	 * default in AppConfigs should be set as the effect.
	 * If the effect is beyond the available animations, one is picked
	 * randomly out of all possible animations and used for this activity.
	 */
		private void setPictureAnimation(ImageSwitcher imageSwitcher) {
			int effect;
			if(mCurrMediaInfo.Effect>0)
				effect = mCurrMediaInfo.Effect;
			else
				effect = AppConfigs.getAnimationEffection();
			// Out-of-range values pick a random row; e.g. with 4 rows an effect of 7 becomes
			// (int)(4*r) for r in [0,1), so 0 to 3. Each row holds the in animation at [0] and the
			// out animation at [1].
			if(effect>=Constants.Animation.length)
				effect = (int)(Constants.Animation.length*Math.random());
			
			if(effect<Constants.Animation.length){
				imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(
						PictureDisplayActivity.this, Constants.Animation[effect][0]));
	
				imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(
						PictureDisplayActivity.this, Constants.Animation[effect][1]));
			}
		}
		
		/**
		 * Use the current media's stretch parameter(0->not stretch else stretch)
		 * as return value if the current stretch is set, otherwise use system's
		 * default value in AppConfigs to determine whether it should be stretched.
		 */
		private boolean isStretch(MediaInfo mi){
			// Stretch above 0 always stretches and -1 defers to AppConfigs; 0 or any other
			// negative value never stretches, so Stretch=-2 gives false whatever the settings say.
			if(mi.Stretch>0||(mi.Stretch==-1&&AppConfigs.getPictureStretch()))
				return true;
			else
				return false;
		}
}
