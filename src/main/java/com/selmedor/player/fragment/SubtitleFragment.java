/*
 * Shows one subtitle at a time in a window and reports when the window should move on. Work
 * arrives as messages on a handler that holds the fragment weakly. A ready message lays out and
 * starts either a drawn text view or an animated scroll view, chosen by the configured render way.
 * A switch message posts a PlayDoneEvent for this window on the EventBus. An exit or unshow
 * message drops pending work, stops the views and clears the current subtitle, and both views are
 * handed this same handler and the switch message id.
 */
package com.selmedor.player.fragment;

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
import com.selmedor.application.config.ConfigGet;
import com.selmedor.bean.event.PlayDoneEvent;
import com.selmedor.bean.media.SubtitleInfo;
import com.selmedor.bean.window.WindowInfo;
import com.selmedor.middle.log.Log;
import com.selmedor.player.subtitle.SubtitleScrollView;
import com.selmedor.player.subtitle.SubtitleTextView;
import com.selmedor.util.Helpers;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class SubtitleFragment extends BaseFragment {

    private final String TAG = SubtitleFragment.class.getSimpleName();
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;
    /**
     * The last subtitle that was laid out without error; it stays null until the first valid one
     * arrives, and doMsg_Exit clears it.
     */
    private SubtitleInfo mCurrSubtitle;

    /**
     * Both views are looked up from mView when first needed, not in onCreateView, so each stays
     * null until a subtitle of its render way, or for the text view an exit, arrives.
     */
    SubtitleTextView mTextView;
    SubtitleScrollView mScrollView;
    /**
     * The handler keeps only a weak reference to the fragment, so queued or delayed messages do
     * not keep it in memory; once the fragment is collected, handleMessage returns without doing
     * anything.
     */
    private Handler mHandler = new SafeHandler(SubtitleFragment.this);
    static class SafeHandler extends Handler
    {
        WeakReference<SubtitleFragment> mWeakReference;
        private SafeHandler(SubtitleFragment f)
        {
            mWeakReference = new WeakReference<>(f);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (mWeakReference==null || mWeakReference.get()==null) return;

            SubtitleFragment f = mWeakReference.get();
            switch (msg.what) {
                case MSG_MEDIA_READY:
                    // A newer 1005 already queued wins, so this older subtitle is skipped.
                    if (hasMessages(MSG_MEDIA_READY)) break;
                    f.doMsg_MediaReady((SubtitleInfo)msg.obj);
                    break;

                case MSG_EXIT:
                case MSG_MEDIA_UNSHOW:
                    //停止动画，清屏
                    removeMessages(MSG_SWITCHTONEXT);
                    removeMessages(MSG_SOURCE_CHANGE);
                    removeMessages(MSG_MEDIA_READY);
                    removeMessages(MSG_SHOW_ERROR);
                    removeMessages(MSG_EXIT);
                    // This runs only after the purge above, so a delayed retry switch or a pending
                    // ready message cannot restart the display once it is stopped.
                    f.doMsg_Exit();
                    break;
                case MSG_START:
                case MSG_SWITCHTONEXT:
                    // Removing pending switches means a delayed retry queued by doMsg_MediaReady
                    // does not post a second PlayDoneEvent after this one.
                    removeMessages(MSG_SWITCHTONEXT);
                    f.doMsg_SwitchToNext();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment SubtitleFragment.
     */
    public static SubtitleFragment newInstance(String param1, String param2) {
        SubtitleFragment fragment = new SubtitleFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    public SubtitleFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mType = "subtitle";
        // getArguments() must be non-null and hold the WindowInfo under its class's simple name;
        // its id tags every PlayDoneEvent posted by doMsg_SwitchToNext.
        mLayoutInfo = (WindowInfo)getArguments().getSerializable(WindowInfo.class.getSimpleName());
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
        Log.i(TAG,"onAttach()");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_subtitle, container, false);
        // The inflated layout goes into the content view from BaseFragment, and that container,
        // not the layout itself, is what this method returns.
        this.getContentView().addView(mView);
        return this.getContentView();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mListener != null) {
            mListener.onFragmentInteraction(Uri.parse("test--start!!!!!!!!!!!!!!!!"));
        }

    }

    public void doMsg_SwitchToNext(){
        PlayDoneEvent event = new PlayDoneEvent();
        // Tags the event with this window's id so receivers can tell which window finished; the
        // action code is passed on as it is.
        event.in_window = mLayoutInfo.id;
        event.action = 3004;
        EventBus.getDefault().post(event);
    }
    public void doMsg_MediaReady(SubtitleInfo vInfo){
        try {
            if (vInfo==null || !vInfo.isValid()){//未拿到
                // With no usable subtitle, a switch is retried after 30 s instead of showing
                // anything, and mCurrSubtitle keeps its old value.
                mHandler.sendEmptyMessageDelayed(MSG_SWITCHTONEXT,30*1000L);
                return;
            }

            //3 方式：居中，置顶，置底
            int marginTop,marginBottom;
            // A null Location throws here and lands in the catch below. Example with a 1080 px
            // display and Height 80: top gives marginTop 0 and marginBottom 1000, center gives 500
            // and 500, anything else gives 1000 and 0, placing the band at the top, middle or
            // bottom.
            if (vInfo.Location.equals("top")){
                //置顶：距底端高度
                marginBottom = ConfigGet.basic.DisplayHeight()-vInfo.Height;
                marginTop = 0;
            }else if (vInfo.Location.equals("center")){
                //居中：距顶点高度
                marginTop = (ConfigGet.basic.DisplayHeight()-vInfo.Height)/2;
                marginBottom = (ConfigGet.basic.DisplayHeight()-vInfo.Height)/2;
            }else { //置底，距顶部高度
                marginTop =ConfigGet.basic.DisplayHeight()-vInfo.Height ;
                marginBottom =0;
            }

            // Makes sure the color starts with '#': 'FF0000' becomes '#FF0000' and '#FF0000' is
            // kept; a null Color also throws into the catch below.
            vInfo.Color = vInfo.Color.startsWith("#") ? vInfo.Color : "#"+vInfo.Color;

            //0 渲染方式
            if (ConfigGet.subtitle.RenderWay() == 0) {
                mTextView = (SubtitleTextView)mView.findViewById(R.id.textview_draw);
                //重新设置layoutparams，修改高度,宽度，距离顶部，底部，中间的距离
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ConfigGet.basic.DisplayWidth(),vInfo.Height);
                // The width is the full display width and the height is the subtitle's Height, and
                // the margins computed above place the view vertically.
                lp.setMargins(0, marginTop, 0, marginBottom);
                mTextView.setLayoutParams(lp);

                // The view gets this fragment's handler and the switch message id, so any message
                // it sends with that id ends in doMsg_SwitchToNext.
                mTextView.setCallbackHandler(mHandler,MSG_SWITCHTONEXT);

                if (ConfigGet.subtitle.BgEnable()){
                    //透明度
                    int alpha = ConfigGet.subtitle.BgAlpha();
                    // BgAlpha is a percentage scaled to 0–255 with integer division: 50 gives 127
                    // and 100 gives 255. A value such as 101 gives 257 and -1 gives -2, which the
                    // range check rejects, leaving the background unchanged.
                    int alpha2 = 255 * alpha/100;
                    Log.i(">>>>>>>>>>>", alpha2+"::::::::"+ConfigGet.subtitle.BgColor());
                    int baseColor = Helpers.ColorCal(ConfigGet.subtitle.BgColor(),Color.WHITE);
                    if (alpha2 >=0 && alpha2 <256){
                        mTextView.setBackgroundColor(baseColor);
                        // The alpha is set on the background drawable created by the line before,
                        // so only the background fades, not the text.
                        mTextView.getBackground().setAlpha(alpha2);
                    }
                }

                //底部右基准开始
                mTextView.doBeginScrolling(ConfigGet.basic.DisplayWidth(), vInfo.Height, vInfo);
            }
            else{
                //1 渲染方式
                mScrollView = (SubtitleScrollView)mView.findViewById(R.id.textview_animate);
                // Same handler and switch id as in the text view branch.
                mScrollView.setCallbackHandler(mHandler,MSG_SWITCHTONEXT);

                if (ConfigGet.subtitle.BgEnable()){
                    //透明度
                    int alpha = ConfigGet.subtitle.BgAlpha();
                    int alpha2 = 255 * alpha/100;
                    Log.i(">>>>>>>>>>>", alpha2+"::::::::"+ConfigGet.subtitle.BgColor());
                    int baseColor = Helpers.ColorCal(ConfigGet.subtitle.BgColor(),Color.WHITE);
                    if (alpha2 >=0 && alpha2 <256) {
                        mScrollView.setBackgroundColor(baseColor);
                        mScrollView.getBackground().setAlpha(alpha2);
                    }
                }
                //底部右基准开始
                mScrollView.doScroll(-1, vInfo.Duration, ConfigGet.basic.DisplayWidth(),vInfo.Height, 10,
                        Helpers.ColorCal(vInfo.Color,Color.RED),vInfo.Subtitle,null);
            }

            // Recorded only after the chosen view has started, so an exception above leaves the
            // previous subtitle as the current one.
            mCurrSubtitle = vInfo;
        }catch (Exception e){
            // A failure during layout is printed and swallowed; no retry is scheduled on this
            // path.
            e.printStackTrace();
        }
    }

    public void doMsg_Exit(){
        //停止
        if(mTextView==null) {
            // An exit can arrive before any subtitle was shown, so the text view is looked up
            // here; mView must already be inflated.
            mTextView = (SubtitleTextView)mView.findViewById(R.id.textview_draw);
        }
        mTextView.doStop();
        mTextView.setVisibility(View.GONE);
        // The scroll view exists only once a non-zero render way has been used, hence the null
        // check.
        if (mScrollView != null) mScrollView.doStopAnimation();

        //清数据
        if (mCurrSubtitle!=null) mCurrSubtitle.Clear();

        //通知切换
        if (mListener != null) {
            // Tells the host activity, if it implements the listener, that the window has been
            // cleared.
            mListener.onFragmentInteraction(Uri.parse("test--00123"));
        }
    }

    @Override
    public Handler getHandler(){
        // Callers post the message ids handled by SafeHandler to this handler.
        return mHandler;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
