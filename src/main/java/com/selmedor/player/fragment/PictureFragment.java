/*
 * Shows one picture media item per window and reacts to messages queued on its SafeHandler.
 * MSG_MEDIA_READY loads the item by one of three routes: an online URL is loaded by xUtils into
 * the switcher's current view, a local GIF plays in a GifImageView, and any other local file is
 * decoded, scaled to the window and swapped in with an animation. MSG_SWITCHTONEXT (or MSG_START)
 * posts MSG_EXIT to itself and then sends a PlayDoneEvent; MSG_EXIT or MSG_MEDIA_UNSHOW removes
 * queued messages and blanks the views. mCurrMediaInfo records the item last shown, so an equal
 * item that arrives again is not reloaded.
 */
package com.selmedor.player.fragment;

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
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.selmedor.advertisement.R;
import com.selmedor.bean.event.PlayDoneEvent;
import com.selmedor.bean.media.MediaInfo;
import com.selmedor.bean.window.WindowInfo;
import com.selmedor.middle.constant.Constants;
import com.selmedor.middle.error.ErrorMgr;
import com.selmedor.middle.log.Log;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.xutils.image.ImageOptions;
import org.xutils.x;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class PictureFragment extends BaseFragment implements ViewSwitcher.ViewFactory {
	private final String TAG = PictureFragment.class.getSimpleName();
    public ImageSwitcher mImageSwitcher;
	public ImageView mErrorView;
	private GifImageView mGifImageView;
	/**
	 * Holds this fragment only weakly; onDestroy sets it to null, so getHandler returns null
	 * afterwards.
	 */
	private Handler mHandler = new SafeHandler(this);

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mType = "picture";
		// The window description must be in the arguments under the WindowInfo simple class name;
		// its id, expected size and w/h are used later.
		mLayoutInfo = (WindowInfo) getArguments().getSerializable(WindowInfo.class.getSimpleName());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// mView must be set here, because BaseFragment.onActivityCreated attaches the swipe
		// listener to it.
		mView = inflater.inflate(R.layout.fragment_picture, container, false);
		getContentView().addView(mView);

		mImageSwitcher = (ImageSwitcher)mView.findViewById(R.id.imageSwicher);
		// setFactory calls makeView at once to create the switcher's two ImageViews, so it must
		// come before any setImage call.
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
		// Uses mView's context, which is safe here only because setFactory is called after
		// inflation.
		ImageView v = new ImageView(mView.getContext());
		v.setLayoutParams(new ImageSwitcher.LayoutParams(
				ImageSwitcher.LayoutParams.MATCH_PARENT, ImageSwitcher.LayoutParams.MATCH_PARENT));
		return v;
	}
	
	public void doMsg_SwitchToNext() {
		// Clears this window through its own handler first, then sends action 3002 with the window
		// id so listeners elsewhere can pick the next item.
		getHandler().obtainMessage(MSG_EXIT).sendToTarget();
		PlayDoneEvent event = new PlayDoneEvent();
		event.in_window = mLayoutInfo.id;
		event.action = 3002;
		EventBus.getDefault().post(event);
	}
	
	public void doMsg_MediaReady(final MediaInfo info) {

		try {
			if (info == null || !info.isValidPicture()) {
				// An invalid or null item leaves the screen as it is; 30 seconds later the
				// switch-to-next path runs and sends the PlayDoneEvent.
				mHandler.sendEmptyMessageDelayed(MSG_SWITCHTONEXT, 30000);
				return;
			}
			if(mErrorView == null){
				mErrorView = (ImageView) mView.findViewById(R.id.errorImage);
			}
			mErrorView.setVisibility(View.INVISIBLE);
			// An item equal to the one on screen skips all loading below.
			if (mCurrMediaInfo == null || !mCurrMediaInfo.equals(info)) {
					try {
						if (mImageSwitcher == null) {
							mImageSwitcher = (ImageSwitcher) mView.findViewById(R.id.imageSwicher);
						}

						// This is one of the two views from makeView, the one shown at the moment.
						ImageView iv = (ImageView) mImageSwitcher.getCurrentView();
						iv.setVisibility(View.VISIBLE);
						iv.setScaleType(isStretch(info)?
								ImageView.ScaleType.FIT_XY : ImageView.ScaleType.FIT_CENTER);
						mImageSwitcher.setBackgroundColor(Color.BLACK);

						if (info.isOnLine()) {
							//使用xUtils的方式加载
								ImageOptions options = new ImageOptions.Builder()
										.setFadeIn(true)
										.setImageScaleType(isStretch(info) ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.FIT_CENTER)
										.setFailureDrawableId(R.drawable.error)
										.build();

								// The load runs asynchronously and the callbacks do nothing, so
								// the result never reaches the handler; a failed load shows the
								// error drawable set in options.
								x.image().bind(iv, info.URL, options, new org.xutils.common.Callback.CommonCallback<Drawable>() {
									@Override
									public void onSuccess(Drawable result) {

									}

									@Override
									public void onError(Throwable ex, boolean isOnCallback) {

									}

									@Override
									public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

									}

									@Override
									public void onFinished() {

									}
								});

							mImageSwitcher.setVisibility(View.VISIBLE);
							mGifImageView.setVisibility(View.INVISIBLE);

						} else {
							if (info.isGif()) {
								//使用GifImageView的方式加载
								//创建gif图片drawable对象
								GifDrawable gifDrawable = new GifDrawable(info.FilePath);
								if(isStretch(info)){
									mGifImageView.setScaleType(ImageView.ScaleType.FIT_XY);
								}else {
									mGifImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
								}
								//把gif drawable传递给GifImageView并显示出来
								mGifImageView.setImageDrawable(gifDrawable);
								mGifImageView.setVisibility(View.VISIBLE);
								// The switcher is hidden and emptied so only the GIF view shows.
								mImageSwitcher.setVisibility(View.GONE);
								mImageSwitcher.destroyDrawingCache();
								mImageSwitcher.setImageDrawable(null);
								mImageSwitcher.setImageURI(null);
							} else {
								// A new random or configured animation is picked only when the
								// switcher is already visible; after a GIF or error state the
								// image appears with whatever animations were set before.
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
						}

					} catch (Exception ex) {
						// Code 8013 is recorded together with the item, then the next item is
						// requested right away instead of after the 30-second delay.
						ErrorMgr.getInstance().insert(8013, "Failed to play:" + ex.toString(), info);
						ex.printStackTrace();
						mHandler.obtainMessage(MSG_SWITCHTONEXT).sendToTarget();
					}
				// Set even after a failure, so the same item arriving again is skipped by the
				// equality check above.
				this.mCurrMediaInfo = info;
				this.mCurrMediaInfo.Refresh = false;

			}

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Starts from the window's expected size, grows each side to the current view size when that
	 * is larger, then (unless stretching) shrinks one side to keep the bitmap's aspect ratio.
	 * Example: target 1920x1080 and bitmap 1000x1000 gives 1000*1080 < 1000*1920, so width becomes
	 * 1080*1000/1000 = 1080, and the result is 1080x1080.
	 */
	private Drawable getDrawable(MediaInfo info  ) {
		int exp_width = mLayoutInfo.exp_width;
		int exp_height = mLayoutInfo.exp_height;
		// A file that cannot be decoded yields null, and the first use below throws;
		// doMsg_MediaReady's inner catch turns that into an error record and a switch.
		Bitmap bitmap = BitmapFactory.decodeFile(info.FilePath);
		// 开始对图片进行拉伸或者缩放

		ImageView iv = (ImageView)mImageSwitcher.getCurrentView();
		if(exp_width < iv.getWidth()){
			exp_width = iv.getWidth();
		}
		if(exp_height < iv.getHeight()){
			exp_height = iv.getHeight();
		}

		/*
		 * 参数说明 bitmap 要缩放的图片。 destWidth 缩放后的宽度。 destHeight 缩放后的高度。 filter
		 * 如果为真，则使用双线性对源图像进行采样。如果源代表一个比dst小得多的区域，那么最好将此设置为false。
		 */

		if (!isStretch(info)) {
			// 如果图片更宽，宽就满，高就等比例缩放
			if (bitmap.getWidth() * exp_height > bitmap.getHeight() * exp_width) {
				exp_height = exp_width * bitmap.getHeight() / bitmap.getWidth();
			} else if (bitmap.getWidth() * exp_height < bitmap.getHeight() * exp_width) {
				// 如果图片更高，高就满，宽就等比例缩放
				exp_width = exp_height * bitmap.getWidth() / bitmap.getHeight();
			}
		}

		// Both sizes can be zero when the layout gives no expected size and the view has not been
		// measured yet; the window's w and h are then used.
		if(exp_width<=0 || exp_height<=0){
			Log.e(TAG,"getDrawable: w:"+exp_width+"<>h:"+exp_height);
			exp_width = mLayoutInfo.w;
			exp_height = mLayoutInfo.h;
		}

		// With filter false the scaling samples pixels without bilinear smoothing.
		Bitmap bm = Bitmap.createScaledBitmap(bitmap, exp_width, exp_height, false);
		return new BitmapDrawable(bm);
	}
	
	/**
	 * Hides the switcher, its current child and the GIF view, shows the error image, and clears
	 * the current media record.
	 */
	public void doMsg_ShowError() {
        if (mImageSwitcher == null) {
            mImageSwitcher = (ImageSwitcher) mView.findViewById(R.id.imageSwicher);
        }

		mImageSwitcher.setImageURI(null);
		mImageSwitcher.setVisibility(View.INVISIBLE);
		((ImageView)mImageSwitcher.getCurrentView()).setVisibility(View.GONE);
		mGifImageView.setVisibility(View.GONE);

		if(mErrorView == null){
			mErrorView = (ImageView) mView.findViewById(R.id.errorImage);
		}
		mErrorView.setVisibility(View.VISIBLE);
		
		if (mCurrMediaInfo != null) {
			mCurrMediaInfo.Clear();
		}
	}
	
	/**
	 * Returns the window to blank: the error image is hidden as well, and both image views drop
	 * their drawables.
	 */
	public void doMsg_Exit() {
		if (mCurrMediaInfo != null) {
			mCurrMediaInfo.Clear();
		}
		if(mErrorView == null){
			mErrorView = (ImageView) mView.findViewById(R.id.errorImage);
		}
		mErrorView.setVisibility(View.INVISIBLE);

		if (mImageSwitcher == null) {
			mImageSwitcher = (ImageSwitcher) mView.findViewById(R.id.imageSwicher);
		}
		mImageSwitcher.setImageDrawable(null);
		mImageSwitcher.setImageURI(null);
		mImageSwitcher.destroyDrawingCache();
		mImageSwitcher.getCurrentView().setVisibility(View.INVISIBLE);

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

		if(mImageSwitcher!=null){
			mImageSwitcher.destroyDrawingCache();
			mImageSwitcher.setImageDrawable(null);
			mImageSwitcher.setImageURI(null);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (mHandler != null) {
			mHandler.removeMessages(MSG_FINGER_SLIDE);
			mHandler.removeMessages(MSG_SWITCHTONEXT);
			mHandler.removeMessages(MSG_MEDIA_READY);
			mHandler.removeMessages(MSG_SOURCE_CHANGE);
			mHandler.removeMessages(MSG_SHOW_ERROR);
			// BaseFragment's fling handler checks for this null and stops posting.
			mHandler = null;
		}

	}
	@Override
	public void onDetach() {
		super.onDetach();
		// Pending work is removed but the handler is kept, because onDestroy handles the final
		// teardown.
		if (mHandler != null) {
			
			mHandler.removeMessages(MSG_FINGER_SLIDE);
			mHandler.removeMessages(MSG_SWITCHTONEXT);
			mHandler.removeMessages(MSG_MEDIA_READY);
			mHandler.removeMessages(MSG_SOURCE_CHANGE);
			mHandler.removeMessages(MSG_SHOW_ERROR);
		}
	}

	private void setPictureAnimation(int Effect){
	    // An out-of-range effect (negative = unset, or past the table) picks a random one.
	    // Math.random() is below 1, so the index is below the length. With an empty table, the
	    // check below fails and the previous animations stay.
	    if(Effect >= Constants.Animation.length || Effect < 0){
	        Effect = (int)(Constants.Animation.length * Math.random());
        }
		if(Effect < Constants.Animation.length) {
			// Row 0 of each table entry is the in-animation resource and row 1 the out-animation
			// resource.
			mImageSwitcher.setInAnimation(AnimationUtils.loadAnimation(mView.getContext(),
					Constants.Animation[Effect][0]));
			mImageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(mView.getContext(),
					Constants.Animation[Effect][1]));
		}
	}

    /**
     * A positive Stretch fills the window exactly (FIT_XY and no aspect correction); zero or
     * negative keeps the aspect ratio.
     */
    private boolean isStretch(MediaInfo info){
        return info.Stretch>0;
    }

	/**
	 * A static class holding a weak reference, so queued messages do not keep the fragment alive;
	 * messages that arrive after the fragment is collected are dropped.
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
				case MSG_START:
				case MSG_SWITCHTONEXT:
					// Drops any pending delayed switch, such as the 30-second one for an invalid
					// item, so one item does not cause two switches.
					removeMessages(MSG_SWITCHTONEXT);
					fragment.doMsg_SwitchToNext();
					break;

				case MSG_SHOW_ERROR:
					fragment.doMsg_ShowError();
					break;

				case MSG_MEDIA_READY:
					// Merges bursts: if another ready message is already queued, this one is
					// skipped and only the last queued item is shown. Example: two posted back to
					// back, the first sees the second waiting and returns, and the second loads.
					if (hasMessages(MSG_MEDIA_READY)) break;
					fragment.doMsg_MediaReady((MediaInfo) msg.obj);
					break;

				case MSG_EXIT:
				case MSG_MEDIA_UNSHOW:
					// Removes all queued work, including a pending switch, so a hidden or exiting
					// window does not advance on its own, and then blanks the views.
					removeMessages(MSG_FINGER_SLIDE);
					removeMessages(MSG_START);
					removeMessages(MSG_SWITCHTONEXT);
					removeMessages(MSG_SOURCE_CHANGE);
					removeMessages(MSG_MEDIA_READY);
					removeMessages(MSG_SHOW_ERROR);
					removeMessages(MSG_EXIT);
					fragment.doMsg_Exit();
					break;
			}
		}
	}
}
