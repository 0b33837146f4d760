/*
 * Shows a scrolling text banner in a system overlay window that spans the full screen width. Each
 * start command reads the text, color, speed, repeat count, duration, icon, size and position from
 * the intent extras, removes any banner already shown, builds a new one and attaches it. The
 * scrolling view is given mHandler, and a message with what 0 on it stops the service, whose
 * onDestroy removes the overlay again. A start with no text, or with a duration of zero or less,
 * stops the service instead of showing anything.
 */
package com.selmedor.player.subtitle;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.selmedor.advertisement.R;

public class MarqueeService extends Service {

    int mViewHeight;
    int mViewWidth;
    int mMarqueeHeight = 40;
    private String mText;
    private int mColor = Color.RED;    //  default color
    private String mIcon;
    private int mLocation = 0;//1 top, 0 bottom, 2 center
    private int speed = 4;         //  default speed
    private int mTimes = 1;
    private int mDuration = 0;

    private WindowManager mWindowManager;
    private RelativeLayout myFloatWindowLayout;
    private WindowManager.LayoutParams mLayout;
    private MarqueeTextView myMarqueeTextView;

    /**
     * Passed to the scrolling view in createWindow; what 0 sends a stop request for this service
     * by action and package, and any other message only reaches the base class.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                Intent in = new Intent();
                in.setAction("Marquee.Service");
                in.setPackage(getPackageName());
                stopService(in);
            }

            super.handleMessage(msg);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        try {
            // Reset on every start, so a start without extras leaves the text empty and the
            // service is stopped below, whatever values the other fields kept from earlier starts.
            mText = "";
            // A null intent makes this call throw; the exception is caught below and the start
            // does nothing.
            Bundle bd = intent.getExtras();
            if (bd != null && !bd.isEmpty()) {
                mText = bd.getString("text", "");
                // The color extra is hex without the hash, so "00FF00" becomes "#00FF00" and
                // parses to green; a value parseColor rejects throws and skips the rest of this
                // start, after mText has already been set.
                mColor = Color.parseColor("#" + bd.getString("color", "FF0000"));
                speed = bd.getInt("speed", 5);
                mTimes = bd.getInt("times", 1);
                mDuration = bd.getInt("duration", 0);
                mIcon = bd.getString("icon", null);
                int size = bd.getInt("size", 4);
                // Matched ignoring case; any value other than top or center puts the banner at the
                // bottom.
                String location = bd.getString("location", "bottom");

                if(location.equalsIgnoreCase("top")){
                    mLocation = 1;
                }else if(location.equalsIgnoreCase("center")){
                    mLocation = 2;
                }else if(location.equalsIgnoreCase("bottom")){
                    mLocation = 0;
                }else{
                    mLocation = 0;
                }

                // Size picks a height in pixels from a fixed table, 1 giving 36 up to 10 giving
                // 384; values outside 1 to 10 fall back to 72, the same as size 4.
                switch (size) {
                    case 1:
                        mMarqueeHeight = 36;
                        break;
                    case 2:
                        mMarqueeHeight = 48;
                        break;
                    case 3:
                        mMarqueeHeight = 60;
                        break;
                    case 4:
                        mMarqueeHeight = 72;
                        break;
                    case 5:
                        mMarqueeHeight = 96;
                        break;
                    case 6:
                        mMarqueeHeight = 120;
                        break;
                    case 7:
                        mMarqueeHeight = 168;
                        break;
                    case 8:
                        mMarqueeHeight = 216;
                        break;
                    case 9:
                        mMarqueeHeight = 312;
                        break;
                    case 10:
                        mMarqueeHeight = 384;
                        break;
                    default:
                        mMarqueeHeight = 72;
                        break;
                }

            }

            // Duration is checked before the text, so a start with duration 0 shows nothing even
            // when it carries text.
            if(mDuration <= 0){
                Intent in = new Intent(MarqueeService.this, MarqueeService.class);
                stopService(in);
            }else if (mText == null || mText.trim().length() <= 0) {     // text cannot be empty
                Intent in = new Intent(MarqueeService.this, MarqueeService.class);
                stopService(in);
            }else {
                // createWindow replaces myFloatWindowLayout, so the current banner has to be
                // removed first or it would stay on screen with no reference left to remove it.
                closeDesk();
                createWindow();
                showDesk();
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the overlay if attached, so stopping through mHandler or stopService also clears
        // the banner.
        closeDesk();
    }

    private void createWindow() {
        //視窗管理器 API, 可以添加or刪除 此 Service 的 widget (UI)
        WindowManager localWindowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

        int screenWidth = localWindowManager.getDefaultDisplay().getWidth();
        int screenHeight = localWindowManager.getDefaultDisplay().getHeight();
        mViewWidth = screenWidth;
        // The chosen height is capped at the screen height, e.g. size 10 gives 384 but a
        // 360-pixel-high screen yields 360.
        mViewHeight = (mMarqueeHeight <= screenHeight) ? mMarqueeHeight : screenHeight;
        myFloatWindowLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.marqueetextview, null);
        myFloatWindowLayout.setLayoutParams(new RelativeLayout.LayoutParams(mViewWidth, mViewHeight));

        //服務所要顯是的 view
        myMarqueeTextView = (MarqueeTextView) myFloatWindowLayout.findViewById(R.id.tvScroll);// 在 layout 裡的 id
        // Copies the inflated view's layout params with margins zeroed, then forces the view to
        // the full banner size so it fills the overlay.
        ViewGroup.MarginLayoutParams p = new ViewGroup.MarginLayoutParams(myMarqueeTextView.getLayoutParams());
        p.setMargins(0, 0, 0, 0);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(p);
        layoutParams.height = mViewHeight;
        layoutParams.width = mViewWidth;

        myMarqueeTextView.setLayoutParams(layoutParams);
        myMarqueeTextView.setCallbackHandler(mHandler);
        myMarqueeTextView.setScrollConfigs(mTimes, mDuration, mViewWidth, mViewHeight, speed, mColor, mText, mIcon);

        mWindowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        mLayout = new WindowManager.LayoutParams();

        // A system alert window draws above other apps; FLAG_NOT_FOCUSABLE leaves key input with
        // the window underneath.
        mLayout.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        mLayout.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mLayout.format = PixelFormat.RGBA_8888;
        mLayout.width = mViewWidth;
        mLayout.height = mViewHeight;

        // The banner is always left-aligned because it spans the full width; mLocation only picks
        // the vertical position, and any other value is treated as bottom.
        if(mLocation == 0){
            mLayout.gravity = Gravity.LEFT | Gravity.BOTTOM;
        }else if(mLocation == 1){
            mLayout.gravity = Gravity.LEFT | Gravity.TOP;
        }else if(mLocation == 2){
            mLayout.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        }else{
            mLayout.gravity = Gravity.LEFT | Gravity.BOTTOM;
        }

    }

    //顯示
    private void showDesk() {
        // Does nothing if createWindow has not run yet.
        if (mWindowManager != null && myFloatWindowLayout != null) {
            mWindowManager.addView(myFloatWindowLayout, mLayout);
        }
    }

    //移除
    private void closeDesk() {
        // Removes the view only if it is attached to a window, so stopping before showing does
        // nothing here.
        if (mWindowManager != null && myFloatWindowLayout != null
                && myFloatWindowLayout.getParent() != null) {
            mWindowManager.removeView(myFloatWindowLayout);
        }
    }

}
