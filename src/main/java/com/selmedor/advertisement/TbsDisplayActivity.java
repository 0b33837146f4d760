/*
 * Shows one web-page media item in the com.tencent.smtt WebView and keeps it in step with incoming
 * commands. onCreate takes the "mediaInfo" intent extra and applies the configured font and text
 * size. It enables JavaScript, plugins and autoplay, then loads the item's uri with devicenum and
 * fontsize parameters. onReceiveCmd logs each message, reloads a new item on what 1000 and calls a
 * page function on what 1003. Load errors and command failures are recorded under code 8008, and
 * the page's ddp_callback.quitGame sends message 13 to the view handler from the main thread.
 */
package com.selmedor.advertisement;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.selmedor.application.AppConfigs;
import com.selmedor.application.AppStatus;
import com.selmedor.application.ServiceManager;
import com.selmedor.bean.MediaInfo;
import com.selmedor.media.MediaUtil;
import com.selmedor.util.ErrorUtil;
import com.selmedor.util.Log;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebSettings.TextSize;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * TBS webView
 */
public class TbsDisplayActivity extends BaseActivity {

	/**
	 * Current item; what-1000 commands replace it, and error logging uses its URL and MediaID.
	 */
	private MediaInfo mCurrMediaInfo;
	private WebView mWebView = null;
	/**
	 * Bound to the main thread at construction; bridge calls post through it to reach the UI
	 * thread.
	 */
	private Handler mHandler = new Handler();

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCurrMediaInfo = getIntent().getParcelableExtra("mediaInfo");
		MediaUtil.setActivityAnimation(this, mCurrMediaInfo.Effect);
		AppStatus.setStatusRunning();
		setContentView(R.layout.activity_tbs_display);
		
		mWebView = (WebView)findViewById(R.id.tbsView);
        String size = AppConfigs.getHtmlTextsize();
        
        mWebView.getSettings().setDefaultFontSize(AppConfigs.getHtmlFontSize());
        mWebView.getSettings().setTextSize(TextSize.SMALLEST);
        // Case-sensitive comparison; anything unlisted, including "Normal" with a capital N, falls
        // back to NORMAL.
        if(size.equals("normal"))
        	mWebView.getSettings().setTextSize(TextSize.NORMAL);
        else if(size.equals("smaller"))
        	mWebView.getSettings().setTextSize(TextSize.SMALLER);
        else if(size.equals("larger"))
        	mWebView.getSettings().setTextSize(TextSize.LARGER);
        else if(size.equals("smallest"))
        	mWebView.getSettings().setTextSize(TextSize.SMALLEST);
        else if(size.equals("largest"))
        	mWebView.getSettings().setTextSize(TextSize.LARGEST);
        else
        	mWebView.getSettings().setTextSize(TextSize.NORMAL);
        
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(false);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        //Support video
        if (Build.VERSION.SDK_INT >= 17) {
        	mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                    String description, String failingUrl) {
            	// Both branches record code 8008 with the item's URL, error code and description;
            	// only the wording differs for a missing file.
            	switch (errorCode)
        		{
        		case ERROR_FILE_NOT_FOUND:
        			ErrorUtil.insertOneErrorInfo(8008, "Not Found while playing<"
        	                + mCurrMediaInfo.URL + ">" + errorCode + "-" + description ,mCurrMediaInfo.MediaID);
        			break;
				default:
        			ErrorUtil.insertOneErrorInfo(8008, "Failed while playing<"
        	                + mCurrMediaInfo.URL + ">" + errorCode + "-" + description ,mCurrMediaInfo.MediaID);
        			break;
				}
            }
   
        });
		// Page scripts reach quitGame through the "ddp_callback" object.
		mWebView.addJavascriptInterface(new DemoJavaScriptInterface(), "ddp_callback");
		
		//Set web parameters
		String uri = mCurrMediaInfo.uri;
		String cmp=uri.toLowerCase();
		if(!cmp.contains("devicenum="))
		{
			int devicenum = AppConfigs.getDeviceNum();
			if(!uri.contains("?"))
				uri = uri+"?devicenum="+String.valueOf(devicenum);
			else
				uri = uri+"&devicenum="+String.valueOf(devicenum);
		}
		// The enum's name is appended, e.g. "&fontsize=LARGER"; only this first load sends the
		// font size.
		uri = uri+"&fontsize="+(mWebView.getSettings().getTextSize());
        mWebView.loadUrl(uri);
	}
	
	@Override
	public void onReceiveCmd(Message msg){
		super.onReceiveCmd(msg);
		
		try {
			Log.i("WebViewDisplay", "WebView >> msg receiving!!");
			switch (msg.what) {
			// A null obj keeps the current item and page; an obj of another type raises
			// ClassCastException, handled by the catch; an empty uri stores the item but skips the
			// load.
			case 1000:
				Object obj = msg.obj;
				MediaInfo temp = (MediaInfo)obj;
				
				if(temp!=null)
					mCurrMediaInfo = temp;
				if(temp!=null&&!mCurrMediaInfo.uri.isEmpty())
				{
					String uri = mCurrMediaInfo.uri;
					String cmp=uri.toLowerCase();
					if(!cmp.contains("devicenum="))
					{
						int devicenum = AppConfigs.getDeviceNum();
						if(!uri.contains("?"))
							uri = uri+"?devicenum="+String.valueOf(devicenum);
						else
							uri = uri+"&devicenum="+String.valueOf(devicenum);
					}
					mWebView.loadUrl(uri);
				}
				
				break;
			// Instructions are inserted raw between the parentheses, so they must already be valid
			// JavaScript arguments; defaults give "javascript:ddp_game_paddle()".
			case 1003:
				Bundle data = msg.getData();
				String js;
				if(data.containsKey("js"))
					js=data.getString("js");
				else
					js="ddp_game_paddle";
				
				String instructions;
				if(data.containsKey("instructions"))
					instructions=data.getString("instructions");
				else
					instructions="";
				
				Log.d("WebViewDisplay", "javascript:"+js+"("+instructions+")");
				mWebView.loadUrl("javascript:"+js+"("+instructions+")");
				break;

			default:
				break;
			}
		} catch (Exception e) {
			// Any exception from either command is logged under 8008 with the current item's URL
			// and then swallowed.
			ErrorUtil.insertOneErrorInfo(8008, "Failed while playing<"
	                + mCurrMediaInfo.URL + ">" + e.toString() ,mCurrMediaInfo.MediaID);
			e.printStackTrace();
		}
	}
	
	final class MyWebChromeClient extends WebChromeClient {
        /**
         * Confirms the alert right away so the page's alert() returns without a dialog, and logs
         * its text.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        	Log.d("WebViewDisplay", "WebView>>"+ message);
        	result.confirm();
        	return true;
        }
    }
	
	final class DemoJavaScriptInterface {
		@JavascriptInterface
		public void quitGame() {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					ServiceManager.getViewHandler().sendEmptyMessage(13);
				}
				
			});
		}
		
        public void clickOnAndroid() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    
                }
            });
        }
        
        public void clickOnAndroid(String instructions) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
		
	}
	
	@Override
	protected void onDestroy() {
		if (mWebView != null) {
			// An empty document is loaded first so scripts and media stop before the view is
			// destroyed.
			mWebView.loadDataWithBaseURL(null,"","text/html","utf-8",null);
            mWebView.clearHistory();
            
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
			mWebView.destroy();
			mWebView = null;
		}
		super.onDestroy();
	}
}
