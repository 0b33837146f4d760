/*
 * Helpers that put images into Android views and build derived bitmaps. Each setItem* method
 * builds a DisplayImageOptions with the caller's placeholder, scale type and displayer, then
 * passes the path to the image loader from MyApplication, which loads asynchronously. setImage and
 * setImageRound first size a view from a drawable resource's aspect ratio. toRoundCorner and
 * createReflectionImageWithOrigin draw new bitmaps on a Canvas. setDrawableCenter waits on the
 * looper until a button is measured, and loadExifBitmap decodes a file and can rotate it by its
 * EXIF orientation tag.
 */
package com.selmedor.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmedor.application.AppConfigs;
import com.selmedor.application.MyApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.io.IOException;

public class ImageUtil {

	private static float needHeight;
	private static float needWidth;
	/**
	 * Holds the runnable from the most recent setDrawableCenter call; each call replaces it.
	 */
	private static Runnable runnable;
	
	/**
	 * Rounds the corners with radius pixels and keeps loaded images on disk but not in memory;
	 * isClear decides whether the view is blanked before the new load starts.
	 */
	public static void setItemRoundScaleImageView(ImageView imageview, String path,
			int defaultImage, ImageScaleType scaleType, int pixels, boolean isClear) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showStubImage(defaultImage).showImageForEmptyUri(defaultImage).showImageOnFail(defaultImage)
				.resetViewBeforeLoading(isClear).cacheInMemory(false).imageScaleType(scaleType)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new RoundedBitmapDisplayer(pixels))
				.handler(new Handler()).build();

		MyApplication.getInstance().getImageLoaderInstance().displayImage(path, imageview, builder.build());
	}

	
	/**
	 * Same as setItemRoundScaleImageView with the corner radius fixed at 5.
	 */
	public static void setItemRoundImageView(ImageView imageview, String path,
			int defaultImage, ImageScaleType scaleType, boolean isClear) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showStubImage(defaultImage).showImageForEmptyUri(defaultImage).showImageOnFail(defaultImage)
				.resetViewBeforeLoading(isClear).cacheInMemory(false).imageScaleType(scaleType)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new RoundedBitmapDisplayer(5))
				.handler(new Handler()).build();
		MyApplication.getInstance().getImageLoaderInstance().displayImage(path, imageview, builder.build());
	}

	/**
	 * Plain display with no corner rounding and neither memory nor disk caching, so each call
	 * loads the path again; defaultImage also shows while loading.
	 */
	public static void setItemImageView(ImageView imageview, String path,
			int defaultImage, ImageScaleType scaleType, boolean isClear) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showStubImage(defaultImage).showImageOnLoading(defaultImage).showImageForEmptyUri(defaultImage)
				.showImageOnFail(defaultImage).resetViewBeforeLoading(isClear).cacheInMemory(false)
				.imageScaleType(scaleType).cacheOnDisc(false).bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new SimpleBitmapDisplayer()).handler(new Handler()).build();
		MyApplication.getInstance().getImageLoaderInstance().displayImage(path, imageview, builder.build());
	}

	/**
	 * isCache feeds resetViewBeforeLoading, not a cache setting; disk caching is always on here,
	 * and preProcessor is applied to the decoded bitmap before it is displayed.
	 */
	public static void setItemImageView(ImageView imageview, String path,
			int defaultImage, ImageScaleType scaleType,  BitmapProcessor preProcessor, boolean isCache) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showStubImage(defaultImage).showImageForEmptyUri(defaultImage).showImageOnFail(defaultImage)
				.resetViewBeforeLoading(isCache).cacheInMemory(false).imageScaleType(scaleType)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new SimpleBitmapDisplayer()).handler(new Handler())
				.preProcessor(preProcessor).build();
		MyApplication.getInstance().getImageLoaderInstance().displayImage(path, imageview, builder.build());
	}
	
	/**
	 * Stub and loading images are 0, so nothing placeholder-like appears during the load and the
	 * old image stays because the view is not reset; listener receives the loader's progress
	 * callbacks.
	 */
	public static void setItemImageView(ImageView imageview, String path,
			int defaultImage, ImageScaleType scaleType, ImageLoadingListener listener) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showStubImage(0).showImageOnLoading(0).showImageForEmptyUri(defaultImage)
				.showImageOnFail(defaultImage).resetViewBeforeLoading(false).cacheInMemory(false)
				.imageScaleType(scaleType).cacheOnDisc(false).bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new SimpleBitmapDisplayer()).handler(new Handler()).build();
		MyApplication.getInstance().getImageLoaderInstance().displayImage(path, imageview, builder.build(),listener);
	}
	
	
	/**
	 * per is a fraction of the display width; the view is resized before the drawable is set as
	 * its background.
	 */
	public static void setImage(View view, int imageId, float per) {
		createViewSize(view, imageId, per);
		view.setBackgroundResource(imageId);
	}

	/**
	 * Decodes the whole resource and draws it with 6 px rounded corners at its decoded size.
	 */
	public static void setImageRound(ImageView view, int origin, float per) {
		createViewSize(view, origin, per); 
		Bitmap bitmap = BitmapFactory.decodeResource(MyApplication.getInstance().getResources(),origin);
		view.setImageBitmap(toRoundCorner(bitmap, 6));
	}

	/**
	 * The view must already have layout params, since they are edited in place. Example: display
	 * width 1080, per 0.5 and a 200x100 resource give 540 wide and (540/200)*100 = 270 high.
	 */
	public static void createViewSize(View view, int imageId, float per) {
		float needWidth = AppConfigs.getDisplayWidth() * per; //需要的宽度
		float needHeight = 0;
		BitmapFactory.Options options = new BitmapFactory.Options(); 
		// Bounds-only decoding fills outWidth and outHeight without allocating pixels.
		options.inJustDecodeBounds = true; 
		BitmapFactory.decodeResource(MyApplication.getInstance().getResources(), imageId, options);
		int imageH = options.outHeight; 
		int imageW = options.outWidth;
		// 计算出需要的高度
		needHeight = (needWidth / (float) imageW) * (float) imageH; 
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		layoutParams.height = (int) needHeight;
		layoutParams.width = (int) needWidth;
		view.setLayoutParams(layoutParams);
	}

	/** 
	 * 把图片变成圆角
	 * @param bitmap 
	 * @param pixels 圆角半径
	 * @return 带有圆角的图片（与原始图片大小相同） 
	 */  
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {  
	    Bitmap target = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);  
	    Canvas canvas = new Canvas(target);  
	    Paint paint = new Paint();  
	    Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());  
	    RectF rectF = new RectF(rect);
	    float roundPx = pixels;

	    paint.setAntiAlias(true);
	    // Starts from a fully transparent canvas so the cut corners stay transparent.
	    canvas.drawARGB(0, 0, 0, 0);  
	    paint.setColor(0xff424242);
	    // The rounded rectangle serves as a mask; only its alpha matters, not the grey color.
	    canvas.drawRoundRect(rectF, roundPx, roundPx, paint); //圆角效果 
	    // SRC_IN keeps the source pixels only where the mask is opaque, so the bitmap is clipped
	    // to the rounded shape.
	    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	    canvas.drawBitmap(bitmap, rect, rect, paint);

	    return target;
	}
	
	// 生成带倒影（下方四分之一翻转）的图片
	public static Bitmap createReflectionImageWithOrigin(Bitmap bitmap) {
		// A one-pixel line separates the original from its reflection.
		final int reflectionGap = 1;
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		
		Matrix matrix = new Matrix();
		matrix.preScale(1, -1);
		
		// Takes the bottom band height/4 tall and flips it vertically.
		// For a 400 px image, rows 300 to 399 are flipped and the result is 500 px tall.
		Bitmap reflectionImage = Bitmap.createBitmap(bitmap, 0, height - height / 4, width, height / 4, matrix, false);
		Bitmap bitmapWithReflection = Bitmap.createBitmap(width, (height + height / 4), Bitmap.Config.ARGB_8888);
		
		Canvas canvas = new Canvas(bitmapWithReflection);
		// The original occupies the top height rows unchanged.
		canvas.drawBitmap(bitmap, 0, 0, null);
		Paint defaultPaint = new Paint();
		// rect 1 for the GAP between original picture and reflection
		canvas.drawRect(0, height, width, height + reflectionGap, defaultPaint);
		canvas.drawBitmap(reflectionImage, 0, height + reflectionGap, null);
		
		Paint paint = new Paint();
		// Alpha runs from 0x70 at the original's bottom edge to 0 at the bottom of the result.
		LinearGradient shader = new LinearGradient(0, bitmap.getHeight(), 0,
				bitmapWithReflection.getHeight() + reflectionGap, 0x70ffffff,
				0x00ffffff, Shader.TileMode.CLAMP);
		paint.setShader(shader);
		// set Xfermode
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		// rect 3 for reflection part
		canvas.drawRect(0, height, width, bitmapWithReflection.getHeight()
				+ reflectionGap, paint);
		return bitmapWithReflection;
	}

	// 自定义按钮图标居中
	public static void setDrawableCenter(final TextView button, final int imageID, final int px) {
		// The Handler binds to the calling thread's looper, so this must be called on a looper
		// thread, normally the main one.
		final Handler handler = new Handler();
		runnable = new Runnable() {
			
			@Override
			public void run() {
				if (button.getMeasuredWidth() == 0) {
					// Before layout the measured width is 0, so the runnable reposts itself until
					// the button has been measured.
					handler.postDelayed(this, 0);
				} else {
					Drawable drawable_left = button.getResources().getDrawable(imageID);
					int btn_width = button.getMeasuredWidth();
					int btn_height = button.getMeasuredHeight();

					Rect bounds = new Rect();
					Paint textPaint = button.getPaint();
					textPaint.getTextBounds(button.getText().toString(), 0, button.getText().length(),bounds);
					int text_heigth = bounds.height(); 
					int text_width = bounds.width();
					
					int drawable_width = drawable_left.getIntrinsicWidth();
					int drawable_height = drawable_left.getIntrinsicHeight();

					int total_width;
					int total_height;

					total_width = drawable_width + text_width + px;
					total_height = drawable_height + text_heigth + px;

					int x;
					int y;

					// Example: button 300 wide, drawable 40, text 100 and px 10 give total 150, so
					// x = 150 - 75 = 75; if the content is wider than the button, x is 0.
					if (btn_width >= total_width)
						x = btn_width / 2 - total_width / 2;
					else
						x = 0;

					y = btn_height / 2 - total_height / 2;
					
					button.setCompoundDrawablesWithIntrinsicBounds(drawable_left,null, null, null);
					// Left padding x shifts the drawable right, and the negative drawable padding
					// pulls the text back toward it by the same amount.
					button.setPadding(x, 0, 0, 0);
					button.setCompoundDrawablePadding(-x);
				}
			}
		};
		handler.postDelayed(runnable, 0);
	}
	
	/**
	 * @see #loadExifBitmap(String, BitmapFactory.Options, boolean)
	 */
	public static Bitmap loadBitmap(String path, BitmapFactory.Options options) {
		// BitmapFactory returns null when the file cannot be decoded.
		return BitmapFactory.decodeFile(path, options);
	}
	
	/**
	 * Use {@link BitmapFactory#decodeFile(String, BitmapFactory.Options)}
	 * to transform path to bitmap.
	 * And optionally adjust its orientation based on flag to account
	 * for any EXIF tags in source image.
	 */
	public static Bitmap loadExifBitmap(String path, BitmapFactory.Options options, boolean adjustOrientation) {
		
		if (!adjustOrientation) {
			return loadBitmap(path, options);
		}

		// Orientation for correcting image
		int iOrientation = ExifInterface.ORIENTATION_UNDEFINED;
		// The bitmap is decoded before the tags are read; when the tags cannot be read it is
		// returned unrotated.
		Bitmap bitmap = loadBitmap(path, options);
		// 1. Check the EXIF tags of bitmap file
		ExifInterface exif = null;

		// An IOException leaves exif null, so the orientation stays UNDEFINED and no rotation
		// happens.
		try {
			exif = new ExifInterface(path);
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		if (exif != null) {
			
			// 2. Retrieve the iOrientation of the image from tag
			iOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_UNDEFINED);
		}
		if (iOrientation != ExifInterface.ORIENTATION_UNDEFINED) {

			// 3. Create the necessary matrix to properly transform the image.
			int degrees = 0;
			// Only the three rotation values map to an angle; flip and transpose tags leave
			// degrees at 0, so those images are returned as decoded.
			switch (iOrientation) {
			case ExifInterface.ORIENTATION_NORMAL:
				degrees = 0;
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				degrees = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degrees = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degrees = 270;
				break;
			}

			if (degrees != 0) {
				// initialize matrix object
				Matrix matrix = new Matrix();

				// set Rotation
				matrix.postRotate(degrees);

				// use matrix to rotate original bitmap
				if (bitmap != null) {
					// Example: ROTATE_90 on a 4000x3000 decode yields a new 3000x4000 bitmap;
					// filtering smooths the resampling and the unrotated bitmap is not recycled.
					bitmap = Bitmap.createBitmap(bitmap, 0, 0,bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				}
			}
		}
		return bitmap;
	}
	
}
