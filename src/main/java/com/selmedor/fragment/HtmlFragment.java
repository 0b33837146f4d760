package com.selmedor.fragment;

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
import com.selmedor.advertisement.WindowsDisplayActivity;
import com.selmedor.application.AppConfigs;
import com.selmedor.bean.MediaInfo;
import com.selmedor.media.QueryMedia;
import com.selmedor.util.ErrorUtil;
import com.selmedor.util.Log;

public class HtmlFragment extends BaseFragment {
    private final static int MSG_EXIT = 1000;
    public final static int MSG_SOURCE_CHANGE = 5002;
    public final static int MSG_WHAT_GAME_PADDLE = 5003;
    private final static int MSG_MEDIA_READY = 5004;
    private final static int MSG_SHOW_ERROR = 5005;

    private final static int MSG_SWITCHTONEXT = 5001;

    View mView;
    private WebView mWebView;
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
        mFragmentID = getArguments().getInt("id");
        WindowsDisplayActivity activity1 = (WindowsDisplayActivity) activity;
        activity1.setFragmentHandler(mFragmentID, "html", mHandler);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mWebView == null) {
            mWebView = (WebView) mView.findViewById(R.id.webView);
        }
        init();
        mHandler.obtainMessage(MSG_SWITCHTONEXT).sendToTarget();
    }

    private void init() {
        mWebView = (WebView) mView.findViewById(R.id.webView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(false);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        if (Build.VERSION.SDK_INT >= 17) {
            mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }

        mWebView.setWebViewClient(new WebViewClient() {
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

                switch (errorCode)
                {
                    case 404:
                        ErrorUtil.insertOneErrorInfo(8014,"Not Found while playing<"+mUrl+">"+errorCode+"-"+description);
                        break;
                    default:
                        ErrorUtil.insertOneErrorInfo(8014,"Failed while playing<"+mUrl+">"+errorCode+"-"+description);
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        mbRunning = false;
        if (mWebView != null) {
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();

            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }

        mHandler.removeMessages(MSG_SWITCHTONEXT);
        mHandler.removeMessages(MSG_SOURCE_CHANGE);
        mHandler.removeMessages(MSG_WHAT_GAME_PADDLE);
        mHandler.removeMessages(MSG_MEDIA_READY);
        mHandler.removeMessages(MSG_SHOW_ERROR);

        super.onDestroy();
    }

    // Queries the window media until one with a media type is returned, or reports an error and retries later
    Runnable mRunnable =new Runnable(){
        @Override
        public void run() {
            try{
                MediaInfo mi;
                while (true){
                    mi = QueryMedia.QueryWindowMediaFromFireball(mFragmentID);
                    mi.populate();

                    if(mi.MediaCount==0) {
                        mHandler.sendEmptyMessage(MSG_SHOW_ERROR);
                        mHandler.sendEmptyMessageDelayed(MSG_SWITCHTONEXT,20000);
                        return;
                    }

                    if(mi.ErrCode==-2) {
                        mHandler.sendEmptyMessage(MSG_SHOW_ERROR);
                        mHandler.sendEmptyMessageDelayed(MSG_SWITCHTONEXT,20000);
                        return;
                    }

                    if(mi.MediaType!=null&&!"".equals(mi.MediaType)){
                        break;
                    }
                }
                mHandler.obtainMessage(MSG_MEDIA_READY,mi).sendToTarget();
            }catch(Exception e){
                ErrorUtil.insertOneErrorInfo(8014,"Failed to QueryAWindowMedia:"+e.toString());
                e.printStackTrace();
            }
        }
    };

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!mbRunning)
                return;
            if (mWebView == null) {
                mWebView = (WebView) mView.findViewById(R.id.webView);
            }
            try {
                switch (msg.what) {
                    case MSG_SWITCHTONEXT:
                        removeMessages(MSG_SWITCHTONEXT);
                        new Thread(mRunnable).start();
                        break;
                    case MSG_SOURCE_CHANGE:
                        removeMessages(MSG_SOURCE_CHANGE);
                        MediaInfo mediaInfo = (MediaInfo) msg.obj;
                        if (mediaInfo != null && mediaInfo.URL != null && mediaInfo.MediaType.equals("html")) {
                            mUrl = mediaInfo.URL;
                            if (!mediaInfo.URL.toLowerCase().contains("devicenum=")) {
                                int devicenum = AppConfigs.getDeviceNum();
                                if (!mediaInfo.URL.contains("?")) {
                                    mediaInfo.URL += "?devicenum=" + String.valueOf(devicenum);
                                } else {
                                    mediaInfo.URL += "&devicenum=" + String.valueOf(devicenum);
                                }
                            }
                            mediaInfo.URL += "&inwindow=" + mFragmentID;

                            mWebView.loadUrl(mediaInfo.URL);
                            removeMessages(MSG_SWITCHTONEXT);
                            sendEmptyMessageDelayed(MSG_SWITCHTONEXT,
                                    mediaInfo.Duration >= 1000 ? mediaInfo.Duration : AppConfigs.getDefaultHTMLTime());
                        }
                        break;

                    case MSG_WHAT_GAME_PADDLE:
                        removeMessages(MSG_WHAT_GAME_PADDLE);

                        String js;
                        String instructions;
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
                        removeMessages(MSG_MEDIA_READY);
                        mediaInfo = (MediaInfo) msg.obj;
                        if (mediaInfo != null && mediaInfo.URL != null && mediaInfo.MediaType.equals("html")) {
                            if(!mUrl.equals(mediaInfo.URL)||mediaInfo.Refresh){
                                mUrl =mediaInfo.URL;
                                if (!mediaInfo.URL.toLowerCase().contains("devicenum=")) {
                                    int devicenum = AppConfigs.getDeviceNum();
                                    if (!mediaInfo.URL.contains("?")) {
                                        mediaInfo.URL += "?devicenum=" + String.valueOf(devicenum);
                                    } else {
                                        mediaInfo.URL += "&devicenum=" + String.valueOf(devicenum);
                                    }
                                }
                                mediaInfo.URL += "&inwindow=" + mFragmentID;

                                mWebView.loadUrl(mediaInfo.URL);

                                if (errorView == null)
                                    errorView = (ImageView) mView.findViewById(R.id.errorImage);
                                errorView.setVisibility(View.GONE);
                            }

                            int delay = mediaInfo.Duration >= 1000 ? mediaInfo.Duration : AppConfigs.getDefaultHTMLTime();
                            sendEmptyMessageDelayed(MSG_SWITCHTONEXT, delay);
                        }else{
                            sendEmptyMessageDelayed(MSG_SWITCHTONEXT, 30000);
                        }
                        break;
                    case MSG_SHOW_ERROR:
                        if (errorView == null)
                            errorView = (ImageView) mView.findViewById(R.id.errorImage);
                        errorView.setVisibility(View.VISIBLE);
                        mUrl="";
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                ErrorUtil.insertOneErrorInfo(8014, "Failed to handleMessage: " + e.toString(),0);

                sendEmptyMessageDelayed(MSG_SWITCHTONEXT, 20000);
            }
        }
    };


}
