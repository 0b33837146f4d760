/*
 * Plays one media item as a web page. onCreate reads the MediaInfo from the launch intent and sets
 * up the WebView for scripts, autoplay and wide pages; doMediaReady then turns the item into a URL
 * and loads it. MSG_WHAT_SOURCE_CHANGED swaps in a new item and runs doMediaReady again, which
 * reloads only when the built URL differs from the last one in mUrl or the item asks for a
 * refresh. EventBus SetJsInfo events call a page script function, and onDestroy blanks and
 * destroys the WebView.
 */
package com.selmedor.player.activity;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selmedor.advertisement.R;
import com.selmedor.application.config.ConfigGet;
import com.selmedor.application.runtime.status.StatusGet;
import com.selmedor.bean.media.MediaInfo;
import com.selmedor.communicate.bean.remote.SetJsInfo;
import com.selmedor.middle.constant.Constants;
import com.selmedor.middle.error.ErrorMgr;
import com.selmedor.middle.log.Log;
import com.tencent.smtt.sdk.ValueCallback;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HtmlActivity extends BaseActivity {
    private final String TAG = this.getClass().getSimpleName();

    private WebView mWebView = null;
    private Handler mHandler = new Handler();
    /**
     * Last URL loaded; it starts empty, so the first built URL always loads.
     */
    private String mUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launch intent must carry a MediaInfo; its Effect sets the transition animation
        // before the layout is set.
        mCurrMediaInfo = (MediaInfo) getIntent().getParcelableExtra(MediaInfo.class.getSimpleName());
        setActivityAnimation(this, mCurrMediaInfo.Effect);
        setContentView(R.layout.activity_webpage);
        mWebView = findViewById(R.id.webView);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setJavaScriptEnabled(true);//允许JS运行
        mWebView.getSettings().setSupportZoom(false);//禁止缩放
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        if (Build.VERSION.SDK_INT >= 17) {
            mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);//不加这句话视频、音频无法自动播放
        }
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            //加载出错时记录错误，找不到文件单独区分
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.i(">>>>>>>>>>>>", "onReceivedError():" + errorCode + " " + description);
                // Both cases use error code 8004; only the message text tells a missing file apart
                // from other failures.
                if (errorCode != WebViewClient.ERROR_FILE_NOT_FOUND) {
                    ErrorMgr.getInstance().insert(8004,
                            "Failed while playing<" + mCurrMediaInfo.URL + ">" + errorCode + "-" + description, mCurrMediaInfo);
                } else {
                    ErrorMgr.getInstance().insert(8004,
                            "Not Found while playing<" + mCurrMediaInfo.URL + ">" + errorCode + "-" + description, mCurrMediaInfo);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });

        mWebView.addJavascriptInterface(new DemoJavaScriptInterface(), "ddp_callback");

        doMediaReady();
    }

    /**
     * Builds the page URL from the current item. A non-empty Key is looked up in the landscape or
     * portrait asset map; a key missing from the map logs error 8008 and leaves the current page
     * showing. Without a Key the item's URL is used, and with neither nothing is loaded.
     */
    private void doMediaReady() {
        try {
            String key0 = "?";
            Map<String, String> mAsset = Constants.AssetH5;
            if (StatusGet.isPortrait()) {
                mAsset = Constants.AssetH5_Portrait;
            }

            String url = "";
            String token = "";
            if (mCurrMediaInfo.Key != null && !mCurrMediaInfo.Key.isEmpty()) {
                if (mAsset.containsKey(mCurrMediaInfo.Key)) {
                    url = mAsset.get(mCurrMediaInfo.Key);
                    // Only keys containing device.welcome get the communication token appended.
                    if (mCurrMediaInfo.Key.contains("device.welcome")) {
                        token = "token=" + ConfigGet.basic.CommunicateToken();
                    }
                } else {
                    Log.i("TbsActivity:failed to find key:", mCurrMediaInfo.Key);
                    ErrorMgr.getInstance().insert(8008,
                            "Failed to find: " + mCurrMediaInfo.Key);
                    return;
                }
            } else if (!mCurrMediaInfo.URL.isEmpty()) {
                url = mCurrMediaInfo.URL;
            } else {
                return;
            }

            //参数格式化
            if (!url.toLowerCase().contains("devicenum=")) {
                url += url.contains(key0) ? "&" : key0;
                url += "devicenum=" + ConfigGet.basic.DeviceNum();
            }
            if (!token.isEmpty()) url += "&" + token;

            if (!mCurrMediaInfo.Params.isEmpty()) {
                url += "&" + mCurrMediaInfo.Params;
            }

            Log.i("HtmlActivity:", mUrl + "<--->" + url);
            // Skips reloading the same URL so a repeated source change does not restart the page,
            // unless the item's Refresh flag forces a reload.
            if (!mUrl.equals(url) || mCurrMediaInfo.Refresh) {
                mWebView.loadUrl(url);
                mUrl = url;
            }
        } catch (Exception ex) {
            // Any exception while building or loading is logged as error 8008 with the item's URL,
            // key and params.
            ex.printStackTrace();
            ErrorMgr.getInstance().insert(8008,
                    "Failed to play: " + mCurrMediaInfo.URL + "|" + mCurrMediaInfo.Key + "|" + mCurrMediaInfo.Params);
        }
    }

    @Override
    public void onReceiveCmd(Message msg) {
        super.onReceiveCmd(msg);
        try {
            switch (msg.what) {
                case MSG_WHAT_SOURCE_CHANGED: {
                    // The message object replaces the current item even when null; only a non-null
                    // item is loaded.
                    mCurrMediaInfo = (MediaInfo) msg.obj;
                    if (mCurrMediaInfo != null) {
                        doMediaReady();
                    }
                }
                break;

            }
        } catch (Exception e) {
            ErrorMgr.getInstance().insert(8004,
                    "Failed while playing<" + mCurrMediaInfo.URL + ">" + e.toString(), mCurrMediaInfo);
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        if (getCmdHandler() != null) {
            getCmdHandler().removeMessages(MSG_WHAT_SOURCE_CHANGED);
            getCmdHandler().removeMessages(MSG_WHAT_GAME_PADDLE);
        }
        //这里需要先loadData空
        if (mWebView != null) {
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSetJs(SetJsInfo info) {
        Log.i(TAG, "onEventSetJs(): " + info.toString());
        // Only negative in_window values are handled. An empty media_id or keyword matches any
        // item; a non-empty one must equal the current item's MediaID or Key.
        if (info.in_window >= 0) return;
        if (!info.media_id.isEmpty() && !info.media_id.equals(mCurrMediaInfo.MediaID)) return;
        if (!info.keyword.isEmpty() && !info.keyword.equals(mCurrMediaInfo.Key)) return;

        // For js "setVolume" and instruction "5" this gives "javascript:setVolume(5)"; the
        // instruction is inserted as raw script text.
        String sendjs = "javascript:" + info.js + "(" + info.instruction + ")";
        Log.d("WebViewDisplay", sendjs);

        // evaluateJavascript exists from API 19, so API 18 and below run the script through
        // loadUrl; the returned value is ignored.
        if (Build.VERSION.SDK_INT <= 18) {
            mWebView.loadUrl(sendjs);
        } else {
            mWebView.evaluateJavascript(sendjs, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                }
            });
        }
    }

    /**
     * WebChromeClient 类辅助处理JS脚本，如本例中的 onJsAlert()函数。
     */
    final class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            Log.d("WebViewDisplay", "WebView>>" + message);
            result.confirm();
            return true;
        }
    }


    /**
     * 以 "ddp_callback" 名称注册到页面的JS接口对象。
     */
    final class DemoJavaScriptInterface {
    }
}
