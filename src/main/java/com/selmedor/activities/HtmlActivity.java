/*
 * Plays one web-page media item in a WebView. onCreate reads a MediaInfo from the intent,
 * configures the WebView and calls doMediaReady. doMediaReady builds the address either from the
 * item's URL or from a key looked up in the landscape or portrait asset map, appends the device
 * number and extra parameters, and loads the page only when the address changed or a refresh is
 * requested. Command 1000 swaps in a new item through the same path, and command 1003 calls a
 * JavaScript function in the page. Failures go to ErrorManager under codes 8004 and 8008.
 */
package com.selmedor.activities;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selmedor.advertisement.R;
import com.selmedor.application.AppConfigs;
import com.selmedor.application.AppStatus;
import com.selmedor.bean.MediaInfo;
import com.selmedor.constants.Constants;
import com.selmedor.manager.errors.ErrorManager;
import com.selmedor.util.Log;

import java.util.Map;

public class HtmlActivity extends BaseActivity {
    private WebView mWebView = null;
    private Handler mHandler = new Handler();
    /**
     * Last address actually loaded. The devicenum step never leaves an address empty, so the first
     * built address always differs from this empty start value.
     */
    private String mUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra key is the class's toString(); the effect and the later steps read fields from
        // this object without a null check.
        mCurrMediaInfo = getIntent().getParcelableExtra(MediaInfo.class.toString());
        setActivityAnimation(this, mCurrMediaInfo.Effect);
        setContentView(R.layout.activity_webpage);

        this.mWebView = findViewById(R.id.webView);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(false);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON); //可以开启插件,有W3C插件标签的页面,没有这句话插件不工作
        mWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        if (Build.VERSION.SDK_INT >= 17) {
            // This setter exists from API 17, which is why it is guarded. It lets page media start
            // without a tap.
            mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the address keeps every navigation inside this
                // WebView.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                Log.i(">>>>>>>>>>>>", "onReceivedError():" + errorCode + " " + description);
                // Both branches record code 8004; only the "Not Found" message marks a missing
                // page.
                if(errorCode != WebViewClient.ERROR_FILE_NOT_FOUND){
                    ErrorManager.getInstance().insert(8004,
                            "Failed while playing<" + mCurrMediaInfo.URL + ">"+errorCode+"-"+description,
                            mCurrMediaInfo.MediaID);
                }else{ //页面不存在
                    ErrorManager.getInstance().insert(8004,
                            "Not Found while playing<" + mCurrMediaInfo.URL + ">"+errorCode+"-"+description,
                            mCurrMediaInfo.MediaID);
                }
            }

        });

        // The interface class declares no methods, so the page sees a ddp_callback object with
        // nothing callable on it.
        mWebView.addJavascriptInterface(
                new DemoJavaScriptInterface(), "ddp_callback");

        doMediaReady();
    }

    private void doMediaReady(){
        // Example: no Key, URL "page.html?a=1", device number 7, Params "b=2" gives
        // "page.html?a=1&devicenum=7&b=2"; a URL without '?' gets "?devicenum=7".
        String url = "";String param = "";
        try {
            Map<String, String> assetH5 = Constants.AssetH5;
            if (AppStatus.getScreenOrientation().equals("P")) {
                assetH5 = Constants.AssetH5_Portrait;
            }

            if (mCurrMediaInfo.Key == null || mCurrMediaInfo.Key.isEmpty()) {
                // An empty URL with no key returns silently, records no error and keeps the
                // current page.
                if (mCurrMediaInfo.URL.isEmpty())
                    return;
                url = mCurrMediaInfo.URL;
            } else {
                // An unknown key records 8008 and returns, leaving the previous page shown.
                if (assetH5.containsKey(mCurrMediaInfo.Key)) {
                    url = assetH5.get(mCurrMediaInfo.Key);
                } else {
                    Log.i("TbsActivity:failed to find key:", mCurrMediaInfo.Key);
                    ErrorManager.getInstance().insert(8008, "Failed to find: " + mCurrMediaInfo.Key);
                    return;
                }

                // Common params process
                if (mCurrMediaInfo.Key.contains("device.welcome")) {
                    param = "token=" + AppConfigs.getCommunicateToken();
                }
            }
            // The check is case-insensitive, so an address that already carries any casing of
            // devicenum= is not given a second one.
            if(!url.toLowerCase().contains("devicenum=")){
                url += (url.contains("?") ? "&" : "?") + "devicenum=" + String.valueOf(AppConfigs.getDeviceNum());
            }
            // These are joined with '&' on the assumption that a query string already exists after
            // the devicenum step.
            if(!param.isEmpty()){
                url += "&" + param;
            }
            if(!mCurrMediaInfo.Params.isEmpty()){
                url += "&" + mCurrMediaInfo.Params;
            }

            Log.i("HtmlActivity:", mUrl + "<--->" + url);
            // Without Refresh, sending the same item again does not reload the page.
            if (!mUrl.equals(url) || mCurrMediaInfo.Refresh) {
                mWebView.loadUrl(url);
                mUrl = url;
            }
        }catch(Exception ex){
            ex.printStackTrace();
            ErrorManager.getInstance().insert(8008, "Failed to play: " + mCurrMediaInfo.URL + "|" + mCurrMediaInfo.Key + "|" + mCurrMediaInfo.Params);
        }
    }

    @Override
    public void onReceiveCmd(Message msg) { // 这里只接收控制指令
        super.onReceiveCmd(msg);
        try {
            switch (msg.what) {
                case 1000:{
                    mCurrMediaInfo = (MediaInfo) msg.obj;
                    // The field is overwritten before the check, and doMediaReady runs only for a
                    // non-null item.
                    if(mCurrMediaInfo != null) {
                        doMediaReady();
                    }
                }
                break;
                case 1003:{
                    // Builds "javascript:name(args)". With no "js" key and instructions "1,2" it
                    // becomes "javascript:ddp_game_paddle(1,2)". The instructions go in unquoted,
                    // so they must already be valid JavaScript argument text.
                    Bundle data = msg.getData();
                    String js1;
                    if(data.containsKey("js")){
                        js1 = data.getString("js");
                    }else{
                        js1 = "ddp_game_paddle";
                    }
                    String val = "";
                    if(data.containsKey("instructions")){
                        val = data.getString("instructions");
                    }
                    String jsAll = "javascript:" + js1 + "(" + val + ")";

                    Log.d("WebViewDisplay", jsAll);

                    // evaluateJavascript exists from API 19; on older systems the script runs as a
                    // javascript: URL. The result value is ignored.
                    if (Build.VERSION.SDK_INT <= 18) {
                        mWebView.loadUrl(jsAll);//for 4.3.1
                    }else {
                        mWebView.evaluateJavascript(jsAll, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {

                            }
                        });
                    }

                }
                break;
            }
        }catch(Exception ex){
            ErrorManager.getInstance().insert(8004
                    , "Failed while playing<" + mCurrMediaInfo.URL + ">"+ex.toString(),
                    mCurrMediaInfo.MediaID);
            ex.printStackTrace();
        }
    }

    final class DemoJavaScriptInterface {
    }


    final class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url,
                                 String message, JsResult result) {
            // Logs the alert text and confirms it at once; returning true stops any dialog from
            // showing.
            Log.d("WebViewDisplay", "WebView>>" + message);
            result.confirm();
            return true;
        }
    }

    @Override
    protected void onDestroy() {
        if(getCmdHandler() != null) {
            getCmdHandler().removeMessages(1000);
            getCmdHandler().removeMessages(1003);
        }

        if(mWebView != null) {
            // An empty page and a cleared history stop the current content before teardown. The
            // WebView is detached from its parent before destroy(), and the field is cleared so
            // this block runs only once.
            mWebView.loadDataWithBaseURL(null,"","text/html","utf-8",null);
            mWebView.clearHistory();

            ((ViewGroup)mWebView.getParent()).removeView(mWebView);

            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

}
