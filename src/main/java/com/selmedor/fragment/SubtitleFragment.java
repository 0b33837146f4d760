/*
 * Shows one scrolling subtitle in a window region. When media arrives, it works out vertical
 * margins from the subtitle's Location, adds a leading "#" to the color, and hands the text to
 * SubtitleTextView when the render way is 0 or to SubtitleScrollView otherwise. Both views are
 * given this fragment's handler and code 1001. SafeHandler turns 1001 into a request for the
 * activity to advance the window. A host that implements OnFragmentInteractionListener is notified
 * on start and on exit.
 */
package com.selmedor.fragment;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.selmedor.advertisement.R;
import com.selmedor.application.AppConfigs;
import com.selmedor.bean.SubtitleInfo;
import com.selmedor.bean.WindowInfo;
import com.selmedor.subtitle.SubtitleScrollView;
import com.selmedor.subtitle.SubtitleTextView;
import com.selmedor.util.Log;

import java.lang.ref.WeakReference;

/**
 * 显示字幕
 */
public class SubtitleFragment extends BaseFragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    SubtitleScrollView mScrollView;
    SubtitleTextView mTextView;
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    private SubtitleInfo mCurrSubtitle;
    private Handler mHandler = new SafeHandler(this);

    /**
     * Only the two strings are put into the arguments; onCreate also reads a WindowInfo under
     * WindowInfo.class.toString(), so the caller must add it.
     */
    public static SubtitleFragment newInstance(String param1, String param2) {
        SubtitleFragment fragment = new SubtitleFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mType = "subtitle";
        // Unlike the picture fragment, the type and layout are set here in onCreate rather than in
        // onAttach.
        this.mLayoutInfo = (WindowInfo) getArguments().getSerializable(WindowInfo.class.toString());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Hosts that don't implement the interface get no notifications.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
        Log.i("SubtitleFragment():", "onAttach()");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_subtitle, container, false);
        getContentView().addView(mView);

        return getContentView();
    }

    @Override
    public void onStart() {
        super.onStart();

        if (mListener != null) {
            // The host receives the same fixed URI on every start.
            mListener.onFragmentInteraction(Uri.parse("test--start!!!!!!!!!!!!!!!!"));
        }
    }

    public void doMsg_SwitchToNext() {
        if (mActivity != null)
            mActivity.doNext_Callback(mLayoutInfo.id);
    }

    /**
     * Invalid or null info waits 30 seconds and then advances. A bad color string or a missing
     * Location throws inside the try, which leaves mCurrSubtitle unchanged.
     */
    public void doMsg_MediaReady(SubtitleInfo newSubtitleInfo) {
        try {
            if (newSubtitleInfo == null || !newSubtitleInfo.isValid()) {
                mHandler.sendEmptyMessageDelayed(1001, 30000L);
                return;
            }

            int top_margin;
            int bottom_margin;
            //计算字幕位置
            if (newSubtitleInfo.Location.equals("top")) {
                top_margin = 0;
                bottom_margin = AppConfigs.getDisplayHeight() - newSubtitleInfo.Height;
            } else if (newSubtitleInfo.Location.equals("center")) {
                top_margin = (AppConfigs.getDisplayHeight() - newSubtitleInfo.Height) / 2;
                bottom_margin = (AppConfigs.getDisplayHeight() - newSubtitleInfo.Height) / 2;
            } else {
                top_margin = AppConfigs.getDisplayHeight() - newSubtitleInfo.Height;
                bottom_margin = 0;
            }

            //字幕颜色修正
            newSubtitleInfo.Color = newSubtitleInfo.Color.startsWith("#") ?
                    newSubtitleInfo.Color : "#" + newSubtitleInfo.Color;
            // Only the text-view path gets explicit layout params and margins; the scroll-view
            // path uses the view as laid out.
            if (AppConfigs.getSubtitleRenderWay() == 0) {
                mTextView = (SubtitleTextView) mView.findViewById(R.id.textview_draw);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        AppConfigs.getDisplayWidth(), newSubtitleInfo.Height);
                lp.setMargins(0, top_margin, 0, bottom_margin);
                mTextView.setLayoutParams(lp);
                mTextView.setCallbackHandler(mHandler, 1001);
                mTextView.setScrollConfigs(-1, newSubtitleInfo.Duration,
                        AppConfigs.getDisplayWidth(), newSubtitleInfo.Height,
                        5, Color.parseColor(newSubtitleInfo.Color),
                        newSubtitleInfo.Subtitle, null);

            } else {
                mScrollView = (SubtitleScrollView) mView.findViewById(R.id.textview_animate);
                mScrollView.setCallbackHandler(mHandler, 1001);
                mScrollView.doScroll(-1, newSubtitleInfo.Duration,
                        AppConfigs.getDisplayWidth(), newSubtitleInfo.Height,
                        10, Color.parseColor(newSubtitleInfo.Color),
                        newSubtitleInfo.Subtitle, null);

            }
            mCurrSubtitle = newSubtitleInfo;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The text view is always stopped and hidden, and it is looked up if media never arrived. The
     * scroll view is stopped only if it was used.
     */
    public void doMsg_Exit() {
        if (mTextView == null)
            mTextView = (SubtitleTextView) mView.findViewById(R.id.textview_draw);

        mTextView.doStop();
        mTextView.setVisibility(View.GONE);
        if (mScrollView != null)
            mScrollView.doStopAnimation();

        if (mCurrSubtitle != null) mCurrSubtitle.Clear();
        if (mListener != null) {
            mListener.onFragmentInteraction(Uri.parse("test--00123"));
        }
    }

    @Override
    public Handler getHandler() {
        return mHandler;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    static class SafeHandler extends Handler {
        WeakReference<SubtitleFragment> mWeakReference;

        private SafeHandler(SubtitleFragment fragment) {
            mWeakReference = new WeakReference<SubtitleFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mWeakReference == null || mWeakReference.get() == null) {
                return;
            }
            SubtitleFragment fragment = mWeakReference.get();
            switch (msg.what) {
                case 1005:
                    // When another 1005 is still queued, this one is skipped, so only the later
                    // subtitle is shown.
                    if (hasMessages(1005)) break;
                    fragment.doMsg_MediaReady((SubtitleInfo) msg.obj);
                    break;
                case 1001:
                    // Clearing queued 1001 messages keeps a delayed request and a scroll-finished
                    // request from both advancing.
                    removeMessages(1001);
                    fragment.doMsg_SwitchToNext();
                    break;
                // Both codes cancel pending work and stop the subtitle.
                case 1000:
                case 1014:
                    removeMessages(1001);
                    removeMessages(1004);
                    removeMessages(1005);
                    removeMessages(1006);
                    removeMessages(1000);
                    fragment.doMsg_Exit();
                    break;

                default:
                    break;
            }
        }
    }

}
