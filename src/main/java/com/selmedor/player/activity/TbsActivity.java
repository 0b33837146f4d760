/*
 * Shows a web page for the current media item in a Tencent X5 WebView. The page comes either from
 * a key looked up in an H5 asset map or from a direct URL, with query parameters appended.
 * onCreate configures the view and calls doMediaReady. A MSG_WHAT_SOURCE_CHANGED command replaces
 * mCurrMediaInfo and calls doMediaReady again, which reloads only when the built URL differs from
 * mUrl or Refresh is set. SetJsInfo events run a JavaScript function inside the page, and the page
 * calls back through the "ddp_callback" bridge to end playback.
 */
package com.selmedor.player.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.selmedor.advertisement.R;
import com.selmedor.application.config.ConfigGet;
import com.selmedor.application.runtime.status.StatusGet;
import com.selmedor.bean.event.PlayDoneEvent;
import com.selmedor.bean.media.MediaInfo;
import com.selmedor.communicate.bean.remote.SetJsInfo;
import com.selmedor.middle.constant.Constants;
import com.selmedor.middle.error.ErrorMgr;
import com.selmedor.middle.log.Log;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressWarnings("deprecation")
public class TbsActivity extends BaseActivity {
    private final String TAG = TbsActivity.class.getSimpleName();
    private WebView mWebView = null;
    /**
     * Created while the activity is constructed, so it posts to the main thread; the JavaScript
     * bridge uses it to get off the WebView's calling thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Last URL handed to loadUrl. It starts empty, so the first non-empty URL built by
     * doMediaReady always loads.
     */
    private String mUrl="";

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launching intent must carry a MediaInfo extra under the class's simple name, because
        // Effect is read from it straight away.
        mCurrMediaInfo = getIntent().getParcelableExtra(MediaInfo.class.getSimpleName());
        setActivityAnimation(this, mCurrMediaInfo.Effect);
        setContentView(R.layout.activity_tbs);

        //初始化WebView控件
        mWebView = (WebView) findViewById(R.id.tbsView);
        mWebView.getSettings().setUseWideViewPort(true);//设置webview推荐使用的窗口，使html界面自适应屏幕
        mWebView.getSettings().setLoadWithOverviewMode(true); //设置webview加载的页面的模式，也设置为适应屏幕
        mWebView.getSettings().setJavaScriptEnabled(true); //是否使用JavaScript脚本
        mWebView.getSettings().setSupportZoom(false);           // 不支持缩放
        mWebView.getSettings().setBuiltInZoomControls(false);   // 设置内置的缩放控件。若为false，则该WebView不可缩放
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // Lets pages loaded from file URLs read content from any origin.
        mWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        // This setter needs API 17, so older devices are skipped; false lets page media autoplay
        // without a tap.
        if (Build.VERSION.SDK_INT >= 17)
            mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        WebSettings.TextSize textSize=WebSettings.TextSize.NORMAL;
        // Unknown config values fall back to NORMAL, as does any value whose case differs, because
        // the string match is exact.
        switch (ConfigGet.system.HtmlTextSize()){
            case "normal": textSize=WebSettings.TextSize.NORMAL;break;
            case "larger": textSize=WebSettings.TextSize.LARGER;break;
            case "largest": textSize=WebSettings.TextSize.LARGEST;break;
            case "smaller": textSize=WebSettings.TextSize.SMALLER;break;
            case "smallest": textSize=WebSettings.TextSize.SMALLEST;break;
            default: textSize=WebSettings.TextSize.NORMAL;break;
        }
        mWebView.getSettings().setTextSize(textSize);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) { }

            @Override
            public void onPageFinished(WebView webView, String s) { }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                // Load errors are reported with the media URL, error code and description;
                // file-not-found gets the "Not Found" wording and every other code gets "Failed".
                if(errorCode!=WebViewClient.ERROR_FILE_NOT_FOUND)
                    ErrorMgr.getInstance().insert(8008, "Failed while playing"+"<" + mCurrMediaInfo.URL  + ">"+ errorCode+"-"+description,mCurrMediaInfo );
                else
                    ErrorMgr.getInstance().insert(8008, "Not Found while playing"+"<" + mCurrMediaInfo.URL  + ">"+ errorCode+"-"+description, mCurrMediaInfo);

            }
        });
        // Exposes the bridge to page script as window.ddp_callback.
        mWebView.addJavascriptInterface(new DemoJavaScriptInterface(), "ddp_callback");
        doMediaReady();
    }
    private void doMediaReady(){
        try {
            String paramsplus="?";
            String url="";

            Map<String ,String> keyMap = Constants.AssetH5;
            // Portrait screens use their own key-to-page map.
            if (StatusGet.isPortrait()) {
                keyMap = Constants.AssetH5_Portrait;
            }
            // A non-empty Key takes priority over URL.
            if(mCurrMediaInfo.Key != null && !mCurrMediaInfo.Key.isEmpty()) {
                if (keyMap.containsKey(mCurrMediaInfo.Key) == false) {
                    Log.i("TbsActivity:failed to find key:", mCurrMediaInfo.Key);
                    ErrorMgr.getInstance().insert(8008, "Failed to find: "+mCurrMediaInfo.Key);
                    return;
                }
                url=keyMap.get(mCurrMediaInfo.Key);
            }else {
                if(!mCurrMediaInfo.URL.isEmpty())
                    url=mCurrMediaInfo.URL;
                else
                    return;
            }
            String params="";
            // An empty Params becomes "&" so the device_id append below needs no extra separator.
            if(!mCurrMediaInfo.Params.isEmpty() ) params=mCurrMediaInfo.Params;
            else params="&";
            // device_id is added unless already present (case-insensitive); for example Params
            // "a=1" becomes "a=1&device_id=D".
            if(!params.toLowerCase().contains("device_id=") ) params+=(params.endsWith("&")?"":"&")+"device_id="+ConfigGet.basic.DeviceID();
            if(!params.isEmpty()){
                if(url.contains("?")) paramsplus="&";
                else paramsplus="?";
                url+=paramsplus+params;
            }

            Log.i("TbsActivity:", mUrl+"<--->"+url);
            // An unchanged URL keeps the current page and its state, unless Refresh forces a
            // reload.
            if(!mUrl.equalsIgnoreCase(url) || mCurrMediaInfo.Refresh==true) {
                mWebView.loadUrl(url);
                mUrl=url;
            }
        }catch (Exception e){
            e.printStackTrace();
            ErrorMgr.getInstance().insert(8008, "Failed to play: "+mCurrMediaInfo.URL+"|"+mCurrMediaInfo.Key+"|"+mCurrMediaInfo.Params );
        }
    }


    @Override
    public void onReceiveCmd(Message msg){
        super.onReceiveCmd(msg);
        try {
            switch (msg.what) {
                case MSG_WHAT_SOURCE_CHANGED:
                    // A null payload clears mCurrMediaInfo without reloading.
                    mCurrMediaInfo = (MediaInfo) msg.obj;
                    if (mCurrMediaInfo != null) {
                        doMediaReady();
                    }
                    break;
                default:
                    break;
            }
        }catch(Exception e){
            ErrorMgr.getInstance().insert(8008,"Failed while playing" + "<"+mCurrMediaInfo.URL+">"+e.toString(),mCurrMediaInfo);
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Pending source changes are dropped first so none reaches doMediaReady after the view is
        // destroyed.
        if (getCmdHandler() != null)
            getCmdHandler().removeMessages(MSG_WHAT_SOURCE_CHANGED);
        if (mWebView != null) {
            // The view is blanked and its history cleared, then detached from its parent, before
            // destroy releases it.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSetJs(SetJsInfo obj){
        Log.i(TAG, "onEventSetJs(): "+obj.toString() );
        if(obj.in_window>=0) return;
        if(!obj.media_id.isEmpty() &&!obj.media_id.equals(mCurrMediaInfo.MediaID))return;
        if(!obj.keyword.isEmpty() &&!obj.keyword.equals(mCurrMediaInfo.Key))return;

        String reqStr = "javascript:"+obj.js+"("+ obj.instruction +")";
        Log.d("WebViewDisplay", reqStr);

        if (Build.VERSION.SDK_INT <= 18) {
            mWebView.loadUrl(reqStr);
        } else {
            mWebView.evaluateJavascript(reqStr, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                }
            });
        }
    }

    /**
     * Called by page script off the UI thread, so each method posts its work to mHandler. quitGame
     * ends playback through doEnd and then posts a PlayDoneEvent with action 3003; the
     * clickOnAndroid overloads post empty runnables.
     */
    final class DemoJavaScriptInterface {
        @JavascriptInterface
        public void quitGame() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                   doEnd();
                    PlayDoneEvent event = new PlayDoneEvent();
                    event.action = 3003;
                    EventBus.getDefault().post(event);
                }
            });
        }
        /**
         * This is not called on the UI thread. Posts a runnable to the UI thread.
         */
        @JavascriptInterface
        public void clickOnAndroid() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
        @JavascriptInterface
        public void clickOnAndroid(String param) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

    }

    /**
     * Logs each alert() message and confirms it at once; returning true means no dialog is shown
     * and the script continues.
     */
    final class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            Log.d("WebViewDisplay", "WebView>>"+message);
            result.confirm();
            return true;
        }
    }
}
