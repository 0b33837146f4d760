/*
 * Shows one web page in a window and reloads or swaps it as media messages arrive. Callers get the
 * handler through getHandler and post MSG_ codes to it. Source-change and media-ready messages add
 * devicenum and inwindow query parameters and load the page. Game-paddle messages run a script in
 * it. Exit and unshow messages blank the page, and the error message shows an image over it. mUrl
 * and mWebView are shared by the lifecycle methods and the handler, and onDestroy clears mbRunning
 * first so queued messages do nothing.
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.selmedor.advertisement.R;
import com.selmedor.application.config.ConfigGet;
import com.selmedor.bean.event.PlayDoneEvent;
import com.selmedor.bean.media.MediaInfo;
import com.selmedor.bean.window.WindowInfo;
import com.selmedor.middle.error.ErrorMgr;
import com.selmedor.middle.log.Log;

import org.greenrobot.eventbus.EventBus;

/**
 * "html" window on the plain WebView, used when the X5 engine did not load (TbsFragment otherwise).
 * The block sends the item (1005) and times its end; 1002 reports the end with PlayDoneEvent 3003.
 */
public class HtmlFragment extends BaseFragment {
    private WebView mWebView;
    /**
     * URL of the current item as it arrived, before devicenum and inwindow are added; an empty
     * string means nothing is loaded, so the next media-ready message always loads.
     */
    private String mUrl = "";
    private ImageView errorView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.fragment_html, container, false);
        getContentView().addView(mView);

        errorView = (ImageView) mView.findViewById(R.id.errorImage);
        return getContentView();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mType = "html";
        // Requires arguments holding a WindowInfo under its simple class name; its id tags the URL
        // and the PlayDoneEvent.
        mLayoutInfo = (WindowInfo) getArguments().getSerializable(WindowInfo.class.getSimpleName());
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mWebView == null) {
            mWebView = (WebView) mView.findViewById(R.id.webView);
        }
        // init looks up the WebView again and installs a new client on every start, so the
        // settings are applied again whenever the fragment returns to the foreground.
        init();
    }

    private void init() {
        mWebView = (WebView) mView.findViewById(R.id.webView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(false);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        if (Build.VERSION.SDK_INT >= 17) {
            // Lets the page start audio or video without a tap; the call is only made from API 17
            // on.
            mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }

        mWebView.setWebViewClient(new WebViewClient() {
            // Follows links inside this WebView and returns true, so navigation never leaves for
            // another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            public void onPageFinished(WebView view, String url) {
            }

            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {

                // Either branch reports code 8014 with mUrl, errorCode and description; only the
                // message text differs.
                switch (errorCode)
                {
                    case WebViewClient.ERROR_FILE_NOT_FOUND:
                        ErrorMgr.getInstance().insert(8014,"Not Found while playing<"+mUrl+">"+errorCode+"-"+description);
                        break;
                    default:
                        ErrorMgr.getInstance().insert(8014,"Failed while playing<"+mUrl+">"+errorCode+"-"+description);
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        // Cleared before teardown so that handleMessage returns early for any message still being
        // delivered.
        mbRunning = false;
        if (mWebView != null) {
            // Loading an empty page and clearing history stops the current page before the view is
            // detached and destroyed.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();

            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }

        // Drops pending messages so that no delayed switch or reload runs after destroy.
        mHandler.removeMessages(MSG_SWITCHTONEXT);
        mHandler.removeMessages(MSG_SOURCE_CHANGE);
        mHandler.removeMessages(MSG_WHAT_GAME_PADDLE);
        mHandler.removeMessages(MSG_MEDIA_READY);
        mHandler.removeMessages(MSG_SHOW_ERROR);

        super.onDestroy();
    }

    public void doMsg_SwitchToNext() {
        // Posts action 3003 tagged with this window's id.
        PlayDoneEvent event = new PlayDoneEvent();
        event.in_window = mLayoutInfo.id;
        event.action = 3003;
        EventBus.getDefault().post(event);
    }

    @Override
    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Created without a Looper argument, so it runs on the thread that built the fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!mbRunning)
                return;
            if (mWebView == null) {
                // Finds the WebView again if it was cleared, as long as mView still exists.
                mWebView = (WebView) mView.findViewById(R.id.webView);
            }
            try {
                switch (msg.what) {
                    case MSG_SWITCHTONEXT:
                        removeMessages(MSG_SWITCHTONEXT);
                        doMsg_SwitchToNext();
                        break;
                    case MSG_SOURCE_CHANGE:
                        removeMessages(MSG_SOURCE_CHANGE);
                        MediaInfo mediaInfo = (MediaInfo) msg.obj;
                        // mUrl keeps the raw URL, while the parameters below are appended to
                        // mediaInfo.URL itself, so the sender's object is changed.
                        if (mediaInfo != null && mediaInfo.URL != null && mediaInfo.MediaType.equals("html")) {
                            mUrl = mediaInfo.URL;
                            if (!mediaInfo.URL.toLowerCase().contains("devicenum=")) {
                                String devicenum = ConfigGet.basic.DeviceNum();
                                if (!mediaInfo.URL.contains("?")) {
                                    mediaInfo.URL += "?devicenum=" + String.valueOf(devicenum);
                                } else {
                                    mediaInfo.URL += "&devicenum=" + String.valueOf(devicenum);
                                }
                            }
                            mediaInfo.URL += "&inwindow=" + mLayoutInfo.id;

                            mWebView.loadUrl(mediaInfo.URL);
                        }
                        break;

                    case MSG_WHAT_GAME_PADDLE:
                        removeMessages(MSG_WHAT_GAME_PADDLE);

                        String js;
                        String instructions;
                        // getData returns an empty Bundle when none was set. With neither key
                        // present, the page runs javascript:ddp_game_paddle().
                        Bundle bundle = msg.getData();
                        if(bundle.containsKey("js"))
                            js = bundle.getString("js");
                        else
                            js = "ddp_game_paddle";

                        if(bundle.containsKey("instructions"))
                            instructions = bundle.getString("instructions");
                        else
                            instructions = "";

                        Log.d("WebViewDisplay","javascript:"+js+"("+instructions+")");
                        mWebView.loadUrl("javascript:"+js+"("+instructions+")");
                        break;
                    case MSG_MEDIA_READY:
                        // If another media-ready message is still queued, this one is skipped, so
                        // only the newest one runs.
                        if (hasMessages(MSG_MEDIA_READY)) break;
                        mediaInfo = (MediaInfo) msg.obj;
                        if (mediaInfo != null && mediaInfo.URL != null && mediaInfo.MediaType.equals("html")) {
                            // The same URL is not reloaded unless Refresh is set. The raw URL is
                            // compared with mUrl because mUrl holds it without the added
                            // parameters.
                            if(!mUrl.equals(mediaInfo.URL)||mediaInfo.Refresh){
                                mUrl =mediaInfo.URL;
                                if (!mediaInfo.URL.toLowerCase().contains("devicenum=")) {
                                    String devicenum = ConfigGet.basic.DeviceNum();
                                    if (!mediaInfo.URL.contains("?")) {
                                        mediaInfo.URL += "?devicenum=" + String.valueOf(devicenum);
                                    } else {
                                        mediaInfo.URL += "&devicenum=" + String.valueOf(devicenum);
                                    }
                                }
                                mediaInfo.URL += "&inwindow=" + mLayoutInfo.id;

                                mWebView.loadUrl(mediaInfo.URL);

                                if (errorView == null)
                                    errorView = (ImageView) mView.findViewById(R.id.errorImage);
                                // A successful load request hides any error image left by
                                // MSG_SHOW_ERROR.
                                errorView.setVisibility(View.GONE);
                            }

                        }else{
                            // Media that is missing or not html ends the item after 30 seconds
                            // through MSG_SWITCHTONEXT.
                            sendEmptyMessageDelayed(MSG_SWITCHTONEXT, 30000);
                        }
                        break;
                    case MSG_SHOW_ERROR:
                        if (errorView == null)
                            errorView = (ImageView) mView.findViewById(R.id.errorImage);
                        errorView.setVisibility(View.VISIBLE);
                        // Clearing mUrl makes the next media-ready message reload even the same
                        // URL.
                        mUrl="";
                        break;
                    case MSG_EXIT:
                    case MSG_MEDIA_UNSHOW:
                        // Cancels a pending end-of-item switch, then blanks the page the same way
                        // onDestroy does.
                        removeMessages(MSG_SWITCHTONEXT);
                        mUrl = "";
                        mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                        mWebView.clearHistory();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                ErrorMgr.getInstance().insert(8014, "Failed to handleMessage: " + e.toString());

                // Any exception ends the item 20 seconds later, so a failing page does not stay on
                // screen.
                sendEmptyMessageDelayed(MSG_SWITCHTONEXT, 20000);
            }
        }
    };


}
