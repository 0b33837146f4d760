/*
 * Shows HTML content for one window in the SDK's WebView and lets the hosting activity drive it
 * through Handler messages. Message 1005 loads a MediaInfo page, 1006 shows the error image, 1001
 * asks the activity to advance, 1007 calls a JavaScript function in the page, and 1000 or 1014
 * blanks the page. The WebView is configured in onStart through init, after onCreateView has
 * looked it up. mUrl remembers the last loaded URL, so a repeated 1005 reloads only when the URL
 * changes or the media asks for a refresh; the error and exit paths clear it so the next load goes
 * through. An exception while handling a message is logged, and an advance request follows 20
 * seconds later.
 */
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
import android.widget.ImageView;

import com.selmedor.advertisement.R;
import com.selmedor.application.AppConfigs;
import com.selmedor.application.AppStatus;
import com.selmedor.bean.MediaInfo;
import com.selmedor.bean.WindowInfo;
import com.selmedor.constants.Constants;
import com.selmedor.manager.errors.ErrorManager;
import com.selmedor.util.Log;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.lang.ref.WeakReference;
import java.util.Map;

public class TbsFragment extends BaseFragment {
    private WebView mWebView;
    private ImageView errorView;
	/**
	 * Last URL handed to loadUrl; empty means no page is considered loaded.
	 */
	private String mUrl = "";

    private Handler mHandler = new SafeHandler(this);

    static class SafeHandler extends Handler {
        WeakReference<TbsFragment> mWeakReference;

        private SafeHandler(TbsFragment lFragment) {
            mWeakReference = new WeakReference<TbsFragment>(lFragment);
        }

        @Override
        public void handleMessage(Message msg) {
			TbsFragment f = null;

            if (mWeakReference != null && mWeakReference.get() != null) {
                f = mWeakReference.get();
            } else {
                return;
            }

			try {
				switch (msg.what) {
					case 1005:
						// If another 1005 is still queued, this one is skipped, so only the last
						// message of a burst loads a page.
						if (this.hasMessages(1005)) break;
						f.doMsg_MediaReady((MediaInfo) msg.obj);
						break;
					case 1006:
						f.doMsg_ShowError();
						break;
					case 1001:
						this.removeMessages(1001);
						f.doMsg_SwitchToNext();
						break;
					case 1007:
						Bundle bundle = msg.getData();
						// Without a bundle or its keys, the page's ddp_game_paddle function is
						// called with an empty argument list.
						String js = "ddp_game_paddle";
						String arguments = ""; 
						
						if(bundle!=null){
							if(bundle.containsKey("js")){
								js = bundle.getString("js");
							}
							if(bundle.containsKey("instructions")){
								arguments = bundle.getString("instructions");
							}
						}
						f.doMsg_GamePaddle(js, arguments);
						break;
					case 1014:
					// 1014 falls through and is handled exactly like 1000.
					case 1000:
						this.removeMessages(1000);
						f.doMsg_Exit();
						break;
					default:
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				ErrorManager
						.getInstance()
                        .insert(8017, "Failed to handleMessage: " + e.toString());
				// Any failure still moves the window on, after a 20 second delay.
				this.sendEmptyMessageDelayed(1001, 20000);
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mType = "html";
		mLayoutInfo = (WindowInfo) getArguments().getSerializable(WindowInfo.class.toString());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mView = inflater.inflate(R.layout.fragment_tbs, container, false);
		this.getContentView().addView(mView);

		errorView = (ImageView) mView.findViewById(R.id.errorImage);
		mWebView = (WebView) mView.findViewById(R.id.tbsView);

		return this.getContentView();
	}

    @Override
	public void onStart() {
		super.onStart();

        init();
	}

    private void init() {
        if (mWebView == null) {
            mWebView = (WebView) mView.findViewById(R.id.tbsView);
        }

        // Wide viewport plus overview mode scale the page to the view's width; zoom is disabled
        // since nobody interacts with it.
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(false);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);

		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// Lets page media start without a user touch; the setter only exists from API 17.
			mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
		}

        WebSettings.TextSize size = WebSettings.TextSize.NORMAL;
        String html_size = AppConfigs.getHtmlTextSize();
        // Any value not listed keeps the NORMAL size set above.
        switch (html_size) {
            case "normal":
                size = WebSettings.TextSize.NORMAL;
                break;
            case "smaller":
                size = WebSettings.TextSize.SMALLER;
                break;
            case "larger":
                size = WebSettings.TextSize.LARGER;
                break;
			case "smallest":
				size = WebSettings.TextSize.SMALLEST;
				break;
			case "largest":
				size = WebSettings.TextSize.LARGEST;
				break;
		}
		mWebView.getSettings().setTextSize(size);

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

			}

			@Override
            public void onPageFinished(WebView view, String url) {

			}

			@Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Keeps every link navigation inside this WebView instead of handing it to another
				// app.
				view.loadUrl(url);
				return true;
			}
			@Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Both branches log under 8017; only the wording differs for a missing file.
				if (errorCode != WebViewClient.ERROR_FILE_NOT_FOUND ) {
					ErrorManager
						.getInstance()
                        .insert(8017,
                            "Failed while playing<" + mUrl
                                    + ">" + errorCode + "-" + description);
				} else {
					ErrorManager
					.getInstance()
                    .insert(8017,
                        "Not Found while playing<" + mUrl
                                + ">" + errorCode
                                + "-" + description);
				}
			}
		});
    }

	public void doMsg_SwitchToNext() {
		if(mActivity!=null) {
			mActivity.doNext_Callback(mLayoutInfo.id);
		}
	}

    public void doMsg_MediaReady(MediaInfo media) {
        try {
            if (media != null && media.MediaType.equals("html")) {
                String url;
                Map<String, String> hashMap = Constants.AssetH5;

                // Portrait screens take URLs from the portrait asset map. The lookup order is the
                // window keyword, then the media Key, then the media's own URL.
                if (AppStatus.getScreenOrientation().equals("P")) {
                    hashMap = Constants.AssetH5_Portrait;
                }

                if (mLayoutInfo.keyword != null && hashMap.containsKey(mLayoutInfo.keyword)) {
                    url = hashMap.get(mLayoutInfo.keyword);
				} else if (media.Key != null && hashMap.containsKey(media.Key)) {
					url = hashMap.get(media.Key);
				} else {
					url = media.URL;
				}

				// append devicenum if missing
				if (!url.toLowerCase().contains("devicenum=")) {
					url += (url.contains("?") ? "&" : "?") + "devicenum=" + String.valueOf(AppConfigs.getDeviceNum());
				}

				// add parameters
				url += "&inwindow=" + mLayoutInfo.id;		//inwindow

                // Skipping an identical URL keeps the page's state; media.Refresh forces a reload
                // anyway.
                if (!mUrl.equals(url) || media.Refresh) {
                    mWebView.loadUrl(url);
					mUrl = url;
				}

				errorView.setVisibility(View.GONE);
            } else {
                // Null or non-HTML media is not shown here; the activity is asked to advance after
                // one second.
                mHandler.sendEmptyMessageDelayed(1001, 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failure while building or loading the URL shows the error image and also advances
            // after one second.
            doMsg_ShowError();
            mHandler.sendEmptyMessageDelayed(1001, 1000);
        }
    }

    public void doMsg_ShowError() {
        if (errorView == null) {
            errorView = (ImageView) mView.findViewById(R.id.errorImage);
        }

        errorView.setVisibility(View.VISIBLE);

        // Clearing mUrl makes the next 1005 reload the page even when its URL is unchanged.
        mUrl = "";

        if (mCurrMediaInfo != null) {
            mCurrMediaInfo.Clear();
		}
	}

	/**
	 * Send paddle signal to HTML 
	 * @param js function name
	 * @param arguments	arguments passed to the function
	 */
	public void doMsg_GamePaddle(String js, String arguments) {
        // Arguments are inserted verbatim, so js "f" with arguments "1,2" produces
        // "javascript:f(1,2)".
        String meth = "javascript:" + js + "(" + arguments + ")";
        Log.d("WebViewDisplay", meth);

        // API 18 and below run the script through loadUrl; newer versions use evaluateJavascript
        // and ignore its result.
        if (Build.VERSION.SDK_INT <= 18) {
            mWebView.loadUrl(meth);
        } else {
            mWebView.evaluateJavascript(meth, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {}
            });
        }
    }

    /**
     * Exit current component
     *    --Clear the loaded page and its history
     */
    public void doMsg_Exit() {
        mCurrMediaInfo.Clear();
        mUrl = "";
        // Loading empty HTML and then clearing history leaves a blank page with nothing to go back
        // to.
        mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        mWebView.clearHistory();
    }

	@Override
	public Handler getHandler() {
		return mHandler;
	}

	@Override
	public void onDestroy() {
		// Pending messages are removed before the handler reference is dropped, so none reach the
		// fragment after destruction.
		if (mHandler != null) {
			mHandler.removeMessages(1005);
			mHandler.removeMessages(1007);
			mHandler.removeMessages(1004);
			mHandler.removeMessages(1001);
			mHandler.removeMessages(1006);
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
}
