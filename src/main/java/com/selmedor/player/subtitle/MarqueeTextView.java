/*
 * Scrolls one line of colored text, optionally preceded by an icon, leftward across a fixed-width
 * strip by repainting the view at timed steps. setScrollConfigs sets the height (and so the text
 * size), width, speed and text. setIcon then uses a cached icon, downloads one on a worker thread,
 * or skips it. Every path ends in a DOWNLOAD_COMPLETED or DOWNLOAD_FAILED message on mHandler,
 * which computes the strip width and starts the BEGIN_DRAWING loop. That loop moves the strip left
 * by mStep every mInterval ms; once it has fully left, it either restarts at the right edge or
 * sends message 0 to the callback handler.
 */
package com.selmedor.player.subtitle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import com.selmedor.storage.StorageMgr;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.client.ClientProtocolException;

public class MarqueeTextView extends TextView {	
	
	private static final int DOWNLOAD_COMPLETED = 1;
	private static final int DOWNLOAD_FAILED = 2;
	
	private static final int BEGIN_DRAWING = 0 ;

	private static final String ICON_DIR = "/selmedor/icon/" ;
	
	private Context mContext;
	
	private Handler mCallbackHandler ;
	
	private int mColor = 0xffff0000;
	private String mText;
	private float mTextWidth;
	private float mGapWidth;
	
	private String mIconPath = null, mIconUrl = null ;	
	private Bitmap mBitmap;
	/**
	 * mScrollWidth is the x where each later pass restarts; mScrollHeight is the height the icon
	 * is scaled to.
	 */
	private int mScrollWidth = 1280, mScrollHeight;
	/**
	 * mCoordinateX is the strip's left edge, lowered each step; mCoordinateY is the text baseline
	 * chosen by setScrollHeight.
	 */
	private float mCoordinateX = 1280.0f, mCoordinateY = 60.0f ;
	private float mDisplayWidth = 0 ;
	private int mBitmapHeight = 0, mBitmapWidth = 0;

	private int speed = 1;
	private int mStep = 1, mInterval = 100,  mTimes = 2;
	private long mEndMoment = 0;	
	private boolean mStopMarquee = false ;
	
	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context ;
	}

	public void setCallbackHandler(Handler handler){
		this.mCallbackHandler =  handler ;
	}	
	
	/**
	 * Order matters: the height sets the paint size that setText measures with and that the icon
	 * is scaled to. setIcon goes last because its message builds the strip width from these values
	 * and starts scrolling.
	 */
	public void setScrollConfigs(int times, long duration, int width, int height, int speed, int color, String text, String iconUrl){
		mStopMarquee = false ;
		setEndConditions(times, duration) ;
		setScrollWidth(width) ;
		setScrollHeight(height) ;
		setSpeed(speed) ;
		setColor(color) ;
		setText(text) ;
		setIcon(iconUrl) ;
	}
	
	public void setScrollWidth(int width){
		this.mScrollWidth = width ;		
		// The first pass starts 50 px right of the strip; later passes restart exactly at
		// mScrollWidth.
		this.mCoordinateX = width + 50 ;
	}
	
	public void setScrollHeight(int height){
		mScrollHeight = height;
		// Tries sizes from half the height upward in steps of 2, keeping the last one whose line
		// height (bottom minus top) fits, or stopping at 600; height 60 starts at 30.
		float textSize = height / 2 ;
	    while (true) { //limit font size
	        if (textSize >= 600){
	        	break;
	        }
	        
	        getPaint().setTextSize(textSize);
	        Paint.FontMetrics fontMetrics = getPaint().getFontMetrics();
	        float textHeight = fontMetrics.bottom - fontMetrics.top ;
	        if(textHeight <= height){
		        // The applied size is 2 below the tested one. Since top is negative, (height -
		        // bottom - top)/2 puts the line's midpoint at height/2.
		        getPaint().setTextSize(textSize - 2);
		        fontMetrics = getPaint().getFontMetrics() ;
		        this.mCoordinateY = (height - fontMetrics.bottom - fontMetrics.top)/2;
	        	textSize = textSize + 2;
	        }else{
	        	if(textSize > height / 2){
	        		getPaint().setTextSize(textSize - 4);
	        	}
	        	break ;
	        }
	    }
	}

	/**
	 * With neither limit, one pass runs. Duration is in seconds: times 3 with duration 0 gives
	 * three passes, while duration 20 ends at the first pass end after 20 000 ms and ignores
	 * times.
	 */
	public void setEndConditions(int times, long duration){
	    mTimes = 1 ;
	    mEndMoment = 0 ;
	    if(times > 0){
	    	mTimes = times ;
	    }
	    if(duration > 0){
	    	mEndMoment = System.currentTimeMillis() + duration * 1000 ;
	    }	    
	}
	
	public void setSpeed(int speed){
		this.speed = speed;
		// Each speed pairs pixels per tick with ms per tick. Speed 1 moves 1 px every 50 ms (20
		// px/s), speed 10 moves 14 px every 33 ms (about 424 px/s), and any other value gets the
		// speed-5 pair.
		switch(this.speed){
		case 1:
			this.mStep = 1 ;
			this.mInterval = 50 ;
			break;
		case 2:
			this.mStep = 2 ;
			this.mInterval = 66 ;
			break;
		case 3:
			this.mStep = 2 ;
			this.mInterval = 50 ;
			break;
		case 4:
			this.mStep = 2 ;
			this.mInterval = 40 ;
			break;
		case 5:
			this.mStep = 3 ;
			this.mInterval = 40 ;
			break;
		case 6:
			this.mStep = 3 ;
			this.mInterval = 33 ;
			break;
		case 7:
			this.mStep = 6 ;
			this.mInterval = 50 ;
			break;
		case 8:
			this.mStep = 9 ;
			this.mInterval = 50 ;
			break;
		case 9:
			this.mStep = 10 ;
			this.mInterval = 40 ;
			break;
		case 10:
			this.mStep = 14 ;
			this.mInterval = 33 ;
			break;
		default:
			this.mStep = 3 ;
			this.mInterval = 40 ;
			break;
		}
	}
	
	public void setText(String text){
		this.mText = text;
		this.mTextWidth = this.getPaint().measureText(this.mText);
	}
	
	public void setColor(int color){
		this.mColor = color;
	}
	
	public void setIcon(String path){
		mBitmapHeight = 0 ;
		mBitmapWidth = 0 ;
		mBitmap = null ;
		mIconPath = null ;
		this.mIconUrl = path ;
		if(this.mIconUrl != null){
			new doDownloadImageThread().doDownload() ;
		}else{
			// No icon: the strip is the text alone, measured as for a failed download.
			mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		mStopMarquee = false ;
		super.onAttachedToWindow();
	}
	
	public static boolean isEmpty(String str){
		return str == null || str.length()==0;
	}
	
	@Override
	protected void onDetachedFromWindow() {
		mStopMarquee = true ;
		if (mHandler.hasMessages(BEGIN_DRAWING)) {
			mHandler.removeMessages(BEGIN_DRAWING);
		}
		super.onDetachedFromWindow();
	}
	
	/**
	 * Runs once per finished pass: with an end moment set only the clock decides, otherwise each
	 * call uses up one pass.
	 */
	private void doCheck(){	
		long currentMoment = System.currentTimeMillis() ;
		if( mEndMoment != 0){
			if(currentMoment >= mEndMoment){
				mStopMarquee = true ;
			}
		}else{
			mTimes-- ;
			if(mTimes <= 0){
				mStopMarquee = true ;
			}
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);
		if(!isEmpty(mText)){
			try{
				if(mBitmap != null)
					canvas.drawBitmap(mBitmap, mCoordinateX, 0, getPaint());	
				getPaint().setColor(mColor);
				getPaint().setTextAlign(Paint.Align.LEFT);
				canvas.drawText(mText, mCoordinateX + mBitmapWidth, mCoordinateY, getPaint());			
			}catch(Exception e){
				e.printStackTrace();	
			}
		}
	}
	
	/**
	 * A 200x100 icon with mScrollHeight 50 gives scale 2 and width 100; it is decoded subsampled
	 * by 2, then scaled to 100x50. A scale below 1 gives inSampleSize 0, which BitmapFactory
	 * treats as 1. On failure the width returns to 0, so the text is not pushed right.
	 */
	private void doDecodeBitmap(){
		if(mIconPath == null) return;
		if(!new File(mIconPath).exists()) return ;
		try{
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
			BitmapFactory.decodeFile(mIconPath, opts);	
			int srcWidth = opts.outWidth ;
			int srcHeight = opts.outHeight ;		
			float scale = (float)srcHeight / mScrollHeight ;
			this.mBitmapWidth = (int) (srcWidth / scale) ;
			
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = (int)scale ;
			Bitmap bitmap = BitmapFactory.decodeFile(mIconPath, opts) ;			
			bitmap = Bitmap.createScaledBitmap(new WeakReference<Bitmap>(bitmap).get(), mBitmapWidth, mScrollHeight, true ) ;
			this.mBitmap = bitmap ;
		}catch(Exception e){
			this.mBitmapWidth = 0 ;
			e.printStackTrace() ;
		} 
	}
	
	/**
	 * Created during construction, so it handles messages on the thread that built the view; the
	 * download thread reaches the view only through it.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case BEGIN_DRAWING:	
								
				if(mCoordinateX < -mDisplayWidth){
					doCheck() ;					
					if(!mStopMarquee){
					    mCoordinateX = mScrollWidth ;
					    invalidate();
					    sendEmptyMessageDelayed(BEGIN_DRAWING, 100);
					}else{
						mCallbackHandler.sendEmptyMessage(0) ;
					}
				}else{
					mCoordinateX = mCoordinateX - mStep ;
					invalidate();
					if(!mStopMarquee){
						sendEmptyMessageDelayed(BEGIN_DRAWING, mInterval);
					}
				}				
				break;
				
			case DOWNLOAD_COMPLETED:
				// Falls through so both outcomes compute the strip width and start scrolling.
				doDecodeBitmap();
			case DOWNLOAD_FAILED:	
				mDisplayWidth = mTextWidth + mBitmapWidth + mGapWidth ; 
				// Removing any pending step keeps a repeated setScrollConfigs from running two
				// loops at once.
				if (hasMessages(BEGIN_DRAWING)) {
					removeMessages(BEGIN_DRAWING);
				}
				sendEmptyMessageDelayed(BEGIN_DRAWING, 10);				
				break;				
			default:
				break;
			}
			super.handleMessage(msg);
		}
	} ;
	
	private class doDownloadImageThread extends Thread{	
		/**
		 * Both are computed at construction from mIconUrl, so it must be non-null; the file name
		 * is the URL text after its last slash.
		 */
		private String mSavePath = StorageMgr.getAvailableStorageDir(mContext) + ICON_DIR ;
		private String mSameName = mIconUrl.substring(mIconUrl.lastIndexOf("/") + 1);
		
		public void doDownload(){
			mIconPath = this.mSavePath + this.mSameName ; 
			if(new File(mSavePath, mSameName).exists()){
				mHandler.sendEmptyMessage(DOWNLOAD_COMPLETED);
			}else{
				this.start() ;
			}
		}

		private void closeQuietly(Closeable c){
			if(c == null) return ;
			try{
				c.close() ;
			}catch(IOException e){
				e.printStackTrace() ;
			}
		}

		public void run(){
			HttpURLConnection conn = null ;
			InputStream inputStream = null ;
			FileOutputStream outputStream = null ;
			File tmpFile = null ;
			try{
				URL url = new URL(mIconUrl) ;			
				conn = (HttpURLConnection)url.openConnection() ;
				conn.connect() ;
				inputStream = conn.getInputStream() ;
				
				File sdcardFilePath = new File(mSavePath);
				if(!sdcardFilePath.exists()){
					sdcardFilePath.mkdirs() ;
				}
				File saveTofile = new File(mSavePath, mSameName) ;
				// Writing to a .tmp file and then renaming it means a partial download never sits
				// under the name the cache check looks for.
				tmpFile = new File(mSavePath, mSameName + ".tmp") ;
				outputStream = new FileOutputStream(tmpFile) ;
				byte buf[] = new byte[2048];
				int count ;
				while((count = inputStream.read(buf)) > 0){
					outputStream.write(buf, 0, count) ;
				}
				outputStream.flush();
				outputStream.close() ;
				outputStream = null ;
				inputStream.close() ;	
				inputStream = null ;
				// Success returns here. Every other path, including a failed rename, reaches the
				// DOWNLOAD_FAILED message after the finally block deletes the temporary file.
				if(tmpFile.renameTo(saveTofile)){
					mHandler.sendEmptyMessage(DOWNLOAD_COMPLETED);
					return ;
				}
			}catch(ClientProtocolException e){
				e.printStackTrace() ;
			}catch(UnsupportedEncodingException e){
				e.printStackTrace() ;
			}catch(IOException e){
				e.printStackTrace() ;
			}catch(Exception e){
				e.printStackTrace() ;
			}finally{
				closeQuietly(outputStream) ;
				closeQuietly(inputStream) ;
				if(conn != null){
					conn.disconnect() ;
				}
				if(tmpFile != null && tmpFile.exists()){
					tmpFile.delete() ;
				}
			}			
			mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
		}
	}
}
