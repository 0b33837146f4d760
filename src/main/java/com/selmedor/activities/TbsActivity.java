/*
 * Shows a web page in a TBS WebView for the MediaInfo in the launching intent and runs JavaScript
 * on it when commanded. onCreate configures the view, registers the ddp_callback bridge and calls
 * doMediaReady. doMediaReady builds the URL from a built-in page map by Key, or from the item's
 * URL, appends the device number and parameters, and loads it only when it changed or Refresh is
 * set. onReceiveCmd handles code 1000 by replacing the item and rerunning doMediaReady, and code
 * 1003 by calling a script function named in the message bundle. onDestroy removes queued messages
 * and blanks, detaches and destroys the WebView.
 */
package com.selmedor.activities;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.selmedor.advertisement.R;
import com.selmedor.application.AppConfigs;
import com.selmedor.application.AppStatus;
import com.selmedor.application.ServiceManager;
import com.selmedor.bean.MediaInfo;
import com.selmedor.constants.Constants;
import com.selmedor.manager.errors.ErrorManager;
import com.selmedor.util.Log;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Map;

public class TbsActivity extends BaseActivity {
    /**
     * Set to null in onDestroy after the view is destroyed.
     */
    private WebView mWebView = null;
    /**
     * Created with the activity, so posted tasks run on the activity's main looper rather than on
     * the thread that calls the bridge.
     */
    private Handler mHandler=new Handler();
    /**
     * Holds the last URL loaded. Because it starts empty, the first non-empty URL always loads.
     */
    private String mUrl="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mCurrMediaInfo=getIntent().getParcelableExtra(MediaInfo.class.toString());
        setActivityAnimation(this,mCurrMediaInfo.Effect);
        setContentView(R.layout.activity_tbs);

        mWebView = (WebView) findViewById(R.id.tbsView);
        WebSettings mIWebSettings = mWebView.getSettings();
        mIWebSettings.setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(false);
        mWebView.getSettings().setBuiltInZoomControls(false);//设置是否显示缩放图标
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);//允许跨域请求
        // setMediaPlaybackRequiresUserGesture is only called from API 17 up.
        if (Build.VERSION.SDK_INT >= 17) {
            mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);//允许媒体自动播放
        }
        WebSettings.TextSize textSize;
        // The String switch is case-sensitive, so any value other than the four lowercase names
        // falls to NORMAL.
        switch (AppConfigs.getHtmlTextSize()){
            case "larger":
                textSize= WebSettings.TextSize.LARGER;
                break;
            case "smaller":
                textSize= WebSettings.TextSize.SMALLER;
                break;
            case "largest":
                textSize= WebSettings.TextSize.LARGEST;
                break;
            case "smallest":
                textSize= WebSettings.TextSize.SMALLEST;
                break;
            default:
                textSize= WebSettings.TextSize.NORMAL;
                break;
        }
        mWebView.getSettings().setTextSize(textSize);
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is loaded inside this same view instead of being handed
                // elsewhere.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                // File-not-found gets a "Not Found" message and every other code a generic one,
                // both under 8008.
                if(errorCode!=WebViewClient.ERROR_FILE_NOT_FOUND)
                    ErrorManager.getInstance().insert(8008,"Failed while playing<"+mCurrMediaInfo.URL+">"+errorCode+"-"+description,mCurrMediaInfo.MediaID);
                else
                    ErrorManager.getInstance().insert(8008,"Not Found while playing<"+mCurrMediaInfo.URL+">"+errorCode+"-"+description,mCurrMediaInfo.MediaID);

            }

            // 页面开始加载
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            // 页面加载结束
            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });

        // quitGame is the one bridge method annotated with @JavascriptInterface.
        mWebView.addJavascriptInterface(new DemoJavaScriptInterface(), "ddp_callback");

        doMediaReady();
    }

    private void doMediaReady(){
        try {
            Map<String,String> assetH5= Constants.AssetH5;
            // Orientation "P" selects the portrait page map; any other value keeps the default
            // map.
            if(AppStatus.getScreenOrientation().equals("P"))
                assetH5= Constants.AssetH5_Portrait;
            String url="",params="";
            // A non-empty Key takes priority over URL.
            if(mCurrMediaInfo.Key != null&&!mCurrMediaInfo.Key.isEmpty()) {
                // 查找相应的页面
                if (!assetH5.containsKey(mCurrMediaInfo.Key))
                {
                    Log.i( "TbsActivity:failed to find key:" ,mCurrMediaInfo.Key );
                    ErrorManager.getInstance().insert(8008,"Failed to find: " + mCurrMediaInfo.Key );
                    // A missing key leaves whatever page is already showing.
                    return;
                }

                url=assetH5.get(mCurrMediaInfo.Key);
                //如果是欢迎页面就传入相关参数：token='token'
                if(mCurrMediaInfo.Key.contains("device.welcome"))
                    params="token="+AppConfigs.getCommunicateToken();
            }else{
                // An empty URL returns without loading anything.
                if(mCurrMediaInfo.URL.isEmpty()) return;

                url=mCurrMediaInfo.URL;
            }

            //终端号
            if(!url.toLowerCase().contains("devicenum=")) {
                url += (url.contains("?") ? "&" : "?");
                url+="devicenum="+ String.valueOf(AppConfigs.getDeviceNum());
            }
            //参数（包括token）
            if(!params.isEmpty())
                url+="&"+params;
            //自定义参数
            if(!mCurrMediaInfo.Params.isEmpty())
                url+="&"+mCurrMediaInfo.Params;
            Log.i("TbsActivity:",mUrl+"<--->"+url);
            // An unchanged URL is not reloaded unless Refresh is set, so repeating the same item
            // keeps the page's state.
            if(!mUrl.equals(url)||mCurrMediaInfo.Refresh){
                mWebView.loadUrl(url);
                mUrl=url;
            }
        }catch (Exception e){
            e.printStackTrace();
            ErrorManager.getInstance().insert(8008,"Failed to play: " + mCurrMediaInfo.URL+"|"+mCurrMediaInfo.Key+"|"+mCurrMediaInfo.Params );
        }
    }

    @Override
    public void onReceiveCmd(Message message) {
        super.onReceiveCmd(message);
        try {
            switch (message.what) {
                // Unlike the picture screen, there is no equality check here; doMediaReady's URL
                // comparison decides whether to reload.
                case 1000: {
                    MediaInfo info = (MediaInfo) message.obj;
                    if (info == null) break;
                    mCurrMediaInfo = info;
                    doMediaReady();
                }
                break;
                case 1003:{
                    Bundle data=message.getData();
                    // Missing keys default to ddp_game_paddle with no arguments. js "f" and
                    // instructions "1,2" give "javascript:f(1,2)".
                    String js=data.containsKey("js")?data.getString("js"):"ddp_game_paddle";
                    String instructions=data.containsKey("instructions")?data.getString("instructions"):"";
                    String scriptText = "javascript:"+js+"("+instructions+")";
                    Log.d("WebViewDisplay", scriptText);
                    // Up to API 18 the script goes through loadUrl with the javascript: scheme;
                    // later versions use evaluateJavascript and ignore the result.
                    if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2){
                        mWebView.loadUrl(scriptText);
                    } else {
                        mWebView.evaluateJavascript(scriptText, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                                //不接收返回值
                            }
                        });
                    }
                }
                break;
            }
        }catch (Exception e){
            ErrorManager.getInstance().insert(8008,"Failed while playing<"+mCurrMediaInfo.URL+">"+e.toString(),mCurrMediaInfo.MediaID);
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        if(this.getCmdHandler()!=null) {
            // Both handled codes are removed, so no queued command touches the view after it is
            // destroyed.
            this.getCmdHandler().removeMessages(1000);
            this.getCmdHandler().removeMessages(1003);
        }
        if (mWebView != null) {
            //清空页面内容和历史记录
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    /**
     * Alerts are logged and confirmed at once, so no dialog is shown.
     */
    final class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView webview, String url, String message, JsResult result) {
            Log.d("WebViewDisplay", "WebView>>" + message);
            result.confirm();
            return true;
        }
    }
    /**
     * Object exposed to pages as ddp_callback; each method hands its work to mHandler.
     */
    final class DemoJavaScriptInterface {
        @JavascriptInterface
        public void quitGame() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Sends message 13 to the service manager's view handler from the main looper.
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

        public void clickOnAndroid(final String str) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {

                }
            });
        }
    }

}
