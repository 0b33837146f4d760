/*
 * Shows an HTML item for one layout window in an SDK WebView and reports when the window should
 * move on. The owner drives it through the Handler returned by getHandler. MSG_MEDIA_READY leads
 * to doMsg_MediaReady, which picks a URL, appends device and window parameters, and loads it only
 * when it differs from mUrl. MSG_SHOW_ERROR shows the error image, and MSG_EXIT or
 * MSG_MEDIA_UNSHOW blanks the page. A non-HTML item or a failure schedules MSG_SWITCHTONEXT, which
 * posts a PlayDoneEvent on EventBus. The fragment also subscribes to SetJsInfo events so script
 * can be run in the current page.
 */
package com.selmedor.player.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selmedor.advertisement.R;
import com.selmedor.application.config.ConfigGet;
import com.selmedor.application.runtime.status.StatusGet;
import com.selmedor.bean.event.PlayDoneEvent;
import com.selmedor.bean.media.MediaInfo;
import com.selmedor.bean.window.WindowInfo;
import com.selmedor.communicate.bean.remote.SetJsInfo;
import com.selmedor.middle.constant.Constants;
import com.selmedor.middle.error.ErrorMgr;
import com.selmedor.middle.log.Log;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TbsFragment extends BaseFragment {
    private final String TAG = TbsFragment.class.getSimpleName();
    private WebView mWebView;
    private ImageView errorView;
    /**
     * URL last loaded into the WebView. doMsg_MediaReady compares against it to skip reloading an
     * unchanged page, and doMsg_ShowError and doMsg_Exit reset it to empty so the next ready item
     * always loads.
     */
    private String mUrl = "";
    /**
     * Holds the fragment only weakly, so queued delayed messages do not keep it alive; onDestroy
     * clears it to null.
     */
    private Handler mHandler = new SafeHandler(this);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mType = "html";
        // The window description is read from the arguments Bundle under the WindowInfo simple
        // class name. Its id tags the URL and posted events, and its keyword can select a built-in
        // page. The EventBus registration that follows is guarded by isRegistered so a repeated
        // attach does not register twice; onDestroy unregisters.
        mLayoutInfo = (WindowInfo) getArguments().getSerializable(WindowInfo.class.getSimpleName());
        // onEventSetJs below
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.fragment_tbs, container, false);
        // The inflated layout goes inside the base class content view, and that container, not
        // mView, is what the fragment returns.
        getContentView().addView(mView);
        errorView = (ImageView) mView.findViewById(R.id.errorImage);
        mWebView = (WebView) mView.findViewById(R.id.tbsView);
        return getContentView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // init runs on every onStart, so the WebView settings and client are reapplied each time
        // the fragment starts again.
        init();
    }

    private void init() {
        // Looks the WebView up again if the field was cleared, relying on mView still holding the
        // inflated layout.
        if (mWebView == null) {
            mWebView = (WebView) mView.findViewById(R.id.tbsView);
        }

        mWebView.getSettings().setUseWideViewPort(true);//设置此属性，可任意比例缩放
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(false);
        mWebView.getSettings().setBuiltInZoomControls(false);

        mWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);

        // Guarded to API 17 and up; with the gesture requirement off, page media can start playing
        // without a touch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }

        //设置网页字体大小,默认值:normal
        WebSettings.TextSize textSize = WebSettings.TextSize.NORMAL;
        // Maps the configured size string to the enum; an unrecognised value such as "huge"
        // matches no case and leaves NORMAL.
        String size = ConfigGet.system.HtmlTextSize();
        switch (size) {
            case "smallest":
                textSize = WebSettings.TextSize.SMALLEST;
                break;
            case "smaller":
                textSize = WebSettings.TextSize.SMALLER;
                break;
            case "normal":
                textSize = WebSettings.TextSize.NORMAL;
                break;
            case "larger":
                textSize = WebSettings.TextSize.LARGER;
                break;
            case "largest":
                textSize = WebSettings.TextSize.LARGEST;
                break;
        }
        mWebView.getSettings().setTextSize(textSize);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Every navigation is loaded inside this same WebView instead of being handed
                // elsewhere, and returning true marks it as handled.
                webView.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {

            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Both branches log error code 8017 with the current mUrl, and only the message
                // prefix differs, separating a missing file from other load errors. Nothing here
                // schedules a switch to the next item.
                if (errorCode != WebViewClient.ERROR_FILE_NOT_FOUND) {
                    ErrorMgr.getInstance().insert(8017,
                            "Failed while playing<" + mUrl + ">" + errorCode + "-" + description);
                } else {
                    ErrorMgr.getInstance().insert(8017,
                            "Not Found while playing<" + mUrl + ">" + errorCode + "-" + description);
                }
            }

        });
    }

    /**
     * Runs from MSG_SWITCHTONEXT on the handler and posts a PlayDoneEvent with action 3003 for
     * this window id, so the subscriber can advance the window.
     */
    public void doMsg_SwitchToNext() {
        PlayDoneEvent event = new PlayDoneEvent();
        event.in_window = mLayoutInfo.id;
        event.action = 3003;
        EventBus.getDefault().post(event);
    }

    /**
     * URL choice order: first a built-in page matching the window keyword, then one matching the
     * media Key, then the media's own URL. If none applies, the method returns without touching
     * the view or mCurrMediaInfo. The portrait map replaces the default one when the status
     * reports portrait.
     */
    public void doMsg_MediaReady(MediaInfo media) {
        try {
            if (media != null && media.isHTML()) {
                Map<String, String> srcMap = Constants.AssetH5;
                if (StatusGet.isPortrait()) {
                    srcMap = Constants.AssetH5_Portrait;
                }

                String url = "";
                if (mLayoutInfo.keyword != null && srcMap.containsKey(mLayoutInfo.keyword)) {
                    url = srcMap.get(mLayoutInfo.keyword);
                } else if (media.Key != null && srcMap.containsKey(media.Key))
                    url = srcMap.get(media.Key);
                else if (!media.URL.isEmpty())
                    url = media.URL;
                else
                    return;

                // devicenum is added only when it is absent, checked case-insensitively, using ?
                // or & depending on whether a query already exists. For example, "a.html" becomes
                // "a.html?devicenum=N" and "a.html?x=1" becomes "a.html?x=1&devicenum=N".
                if (!url.toLowerCase().contains("devicenum=")) {
                    String split = "?";
                    if (url.contains(split)) split = "&";
                    url += split + "devicenum=" + ConfigGet.basic.DeviceNum();
                }

                // inwindow is always appended with &, relying on the query that the devicenum step
                // adds or finds. With window id 2 the URL ends in "&inwindow=2", and it is built
                // the same way each time so the comparison with mUrl still matches.
                url += "&inwindow=" + mLayoutInfo.id;

                Log.i(TAG, mUrl + "---" + url);
                //url未变化时不重新加载，除非要求刷新
                if (!mUrl.equals(url) || media.Refresh) {
                    mWebView.loadUrl(url);
                    mUrl = url;
                }

                // Reached even when the load was skipped, so the error image is hidden and the
                // media recorded either way.
                errorView.setVisibility(View.GONE);
                mCurrMediaInfo = media;
            } else {
                // Null or non-HTML media: move on after one second through MSG_SWITCHTONEXT.
                mHandler.sendEmptyMessageDelayed(MSG_SWITCHTONEXT, 1000);
            }
        }catch (Exception e){
            e.printStackTrace();
            doMsg_ShowError();
            mHandler.sendEmptyMessageDelayed(MSG_SWITCHTONEXT, 1000);
        }
    }

    /**
     * Clearing mUrl forces the next doMsg_MediaReady to reload even an identical URL; the current
     * media object is emptied in place through Clear.
     */
    public void doMsg_ShowError() {
        if (errorView == null) {
            errorView = (ImageView) mView.findViewById(R.id.errorImage);
        }
        errorView.setVisibility(View.VISIBLE);

        mUrl = "";
        if (mCurrMediaInfo != null) mCurrMediaInfo.Clear();
    }

    /**
     * Builds a javascript: URL that calls js_function with the instruction as raw argument text;
     * for example "move" and "1" give "javascript:move(1)". On API 18 and below it runs through
     * loadUrl, and newer versions use evaluateJavascript and ignore the returned value.
     */
    public void doMsg_GamePaddle(String js_function, String instruction) {
        String url = "javascript:" + js_function + "(" + instruction + ")";
        Log.d("WebViewDisplay", url);
        if (Build.VERSION.SDK_INT <= 18) {
            mWebView.loadUrl(url);
        } else {
            mWebView.evaluateJavascript(url, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                }
            });
        }
    }

    /**
     * Loads empty HTML and clears the history so no earlier page remains to go back to, and
     * empties mUrl so the next item reloads.
     */
    public void doMsg_Exit(){
        mCurrMediaInfo.Clear();
        mUrl = "";
        mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        mWebView.clearHistory();
    }

    @Override
    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Dispatches queued messages to the fragment while the weak reference still holds it; once it
     * is cleared, messages are dropped.
     */
    static class SafeHandler extends Handler {
        WeakReference<TbsFragment> mWeakReference;

        private SafeHandler(TbsFragment fragment) {
            mWeakReference = new WeakReference<TbsFragment>(fragment);
        }

        @Override
        public void handleMessage(Message message) {
            if (mWeakReference == null || mWeakReference.get() == null) {
                return;
            }
            final TbsFragment fragment = mWeakReference.get();
            try {

                switch (message.what) {
                    case MSG_SWITCHTONEXT: {
                        // Removes any other pending switch, so a burst of MSG_SWITCHTONEXT posts
                        // yields one PlayDoneEvent.
                        this.removeMessages(MSG_SWITCHTONEXT);

                        fragment.doMsg_SwitchToNext();
                        break;
                    }
                    case MSG_MEDIA_READY: {
                        // If a newer MSG_MEDIA_READY is still queued, this one is skipped so only
                        // the latest media gets loaded.
                        if (this.hasMessages(MSG_MEDIA_READY)) break;

                        fragment.doMsg_MediaReady((MediaInfo) message.obj);
                        break;
                    }
                    case MSG_SHOW_ERROR: {
                        fragment.doMsg_ShowError();
                        break;
                    }
                    case MSG_EXIT:
                    case MSG_MEDIA_UNSHOW: {
                        // Exit and unshow both clear pending exit messages before blanking the
                        // page.
                        this.removeMessages(MSG_EXIT);

                        fragment.doMsg_Exit();
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                //避免因为未知原因，导致未能顺利播放下一个文件,20秒后播放
                ErrorMgr.getInstance().insert(8017, "Failed to handleMessage: " + e.toString());
                this.sendEmptyMessageDelayed(MSG_SWITCHTONEXT, 20 * 1000);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Teardown order: stop EventBus delivery, drop pending handler messages and the handler,
        // then blank, detach and destroy the WebView, leaving mWebView null.
        EventBus.getDefault().unregister(this);
        if (mHandler != null) {
            mHandler.removeMessages(MSG_SWITCHTONEXT);
            mHandler.removeMessages(MSG_SOURCE_CHANGE);
            mHandler.removeMessages(MSG_WHAT_GAME_PADDLE);
            mHandler.removeMessages(MSG_MEDIA_READY);
            mHandler.removeMessages(MSG_SHOW_ERROR);
            mHandler = null;
        }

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
    public void onEventSetJs(SetJsInfo event) {
        Log.i(TAG, "onEventSetJs(): " + event.toString());
        // Runs on the main thread. The event must target this window's in_window. A non-empty
        // media_id or keyword must also equal the current media's MediaID or Key, while an empty
        // one matches any media. The script then runs the same way as in doMsg_GamePaddle.
        if(event.in_window != mLayoutInfo.in_window) return;
        if (!event.media_id.isEmpty() && !event.media_id.equals(mCurrMediaInfo.MediaID)) return;
        if (!event.keyword.isEmpty() && !event.keyword.equals(mCurrMediaInfo.Key)) return;

        String url = "javascript:" + event.js + "(" + event.instruction + ")";
        Log.d("WebViewDisplay", url);
        if (Build.VERSION.SDK_INT <= 18) {
            mWebView.loadUrl(url);
        } else {
            mWebView.evaluateJavascript(url, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                }
            });
        }
    }
}
