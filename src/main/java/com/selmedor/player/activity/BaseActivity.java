package com.selmedor.player.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.selmedor.advertisement.R;
import com.selmedor.application.MyApplication;
import com.selmedor.application.config.ConfigGet;
import com.selmedor.application.handler.ServiceManager;
import com.selmedor.application.handler.ViewHandlerThread;
import com.selmedor.application.runtime.status.StatusSet;
import com.selmedor.bean.config.CfgChangedEnum;
import com.selmedor.bean.event.FingerEvent;
import com.selmedor.bean.event.KeyCodeEvent;
import com.selmedor.bean.media.MediaInfo;
import com.selmedor.bean.others.SCaptureInfo;
import com.selmedor.communicate.bean.CfgChangedSet;
import com.selmedor.communicate.bean.CommunicateEventInfo;
import com.selmedor.communicate.bean.common.ImHereInfo;
import com.selmedor.communicate.bean.common.SimpleValueInfo;
import com.selmedor.middle.constant.ActionConst;
import com.selmedor.middle.constant.Constants;
import com.selmedor.middle.log.Log;
import com.selmedor.middle.snap.CaptureScreen;
import com.selmedor.middle.toast.ToastManager;
import com.selmedor.middle.toast.ToastUtil;
import com.selmedor.util.MySettings;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends Activity {
    /**
     * Built from getClass(), so log lines carry the concrete subclass name rather than
     * BaseActivity.
     */
    private final String TAG = getClass().getSimpleName();

    public final static int MSG_UPDATE_FINISHED = 1020;

    /**
     * Command codes for the handler. The onReceiveCmd shown here acts only on ANGLE_CHANGED,
     * CAPTURE_SCREEN, LAYOUT_CHANGED and TOAST_SHOW; every other code reaches the default branch
     * unless a subclass overrides it.
     */
    public static final int MSG_WHAT_SOURCE_CHANGED = 1000;
    public static final int MSG_WHAT_ANGLE_CHANGED = 1001;
    public static final int MSG_WHAT_CAPTURE_SCREEN = 1002;
    public static final int MSG_WHAT_GAME_PADDLE = 1003;

    // fragment commands
    public static final int MSG_WHAT_FRAGMENT_HIDE = 1004;
    public static final int MSG_WHAT_FRAGMENT_SHOW = 1005;

    public static final int MSG_WHAT_RESOLUTION_CHANGED = 1006;
    public static final int MSG_WHAT_DANMAKU = 1007;
    public static final int MSG_WHAT_STATUS_CHANGED = 1008;
    public static final int MSG_WHAT_UPDATE_INFO = 1009;
    public static final int MSG_WHAT_LAYOUT_CHANGED = 1010;
    public static final int MSG_WHAT_SCALE_CHANGED = 1011;

    public static final int MSG_WHAT_TOAST_SHOW = 1012;
    public static final int MSG_WHAT_FINGER_SLIDE = 1013;
    public static final int MSG_WHAT_REQUEST_PERMISSION = 1014;
    public static final int MSG_WHAT_ACTIVITY_PERMISSION = 1015;
    public static final int MSG_WHAT_PLAYLIST_CHANGED = 1016;
    public static final int MSG_WHAT_NEXT = 1017;
    public static final int MSG_WHAT_PREVIOUS = 1018;
    public static final int MSG_WHAT_REFRESH = 1019;
    public static final int MSG_WHAT_SWITCHTONEXT = 1021;

    // used in MSG_WHAT_TOAST_SHOW
    private static final int TOAST_RESET_DONE = 7;
    /**
     * Values for arg1 of MSG_WHAT_TOAST_SHOW. TOAST_NOTHING, TOAST_RESET_READY and any unlisted
     * value show nothing.
     */
    private static final int TOAST_JUMPING = 6;
    private static final int TOAST_REQUEST_DENIED = 5;
    private static final int TOAST_CONNECT_ERROR = 4;
    private static final int TOAST_DATA_ERROR = 3;
    private static final int TOAST_Y_CONFIRM = 2;
    private static final int TOAST_RESET_READY = 1;
    private static final int TOAST_NOTHING = 0;

    /**
     * The starting value 0 means the first back press is always more than 2000 ms later, so it
     * always shows the exit toast.
     */
    private long exitTime = 0;//记录退出时间用

    /**
     * Created while the activity is constructed on the main thread, so onReceiveCmd runs there. It
     * is set to null in onDestroy, which is why callers check getCmdHandler() for null.
     */
    private Handler mCmdHandler = new SafeHandler(this);

    /**
     * Not assigned in this class, only cleared in onCreate; doEnd and the duty-mode touch handling
     * read it.
     */
    protected MediaInfo mCurrMediaInfo = null;

    /**
     * The weak reference keeps queued messages from holding a destroyed activity in memory.
     */
    static class SafeHandler extends Handler {
        WeakReference<BaseActivity> mWeakReference;

        private SafeHandler(BaseActivity activity) {
            this.mWeakReference = new WeakReference<BaseActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // If the activity has been garbage-collected, the message is dropped.
            if (mWeakReference == null || mWeakReference.get() == null)
                return;

            mWeakReference.get().onReceiveCmd(msg);
        }
    }


    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // onCreate can also be re-run on this same instance from MSG_WHAT_LAYOUT_CHANGED, so the
        // current media is cleared on each pass.
        mCurrMediaInfo = null;
        StatusSet.setMode_Full();

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Passing false adds the dismiss-keyguard and show-when-locked window flags.
        setKeyguardEnable(false);
        doSetDialogStyle();
        setScreenOrientation();
        // The check is needed because a re-run of onCreate on the same instance would otherwise
        // register twice, and EventBus throws for a subscriber that is already registered.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        // set running status
        if (!(this instanceof BootMapActivity))
            StatusSet.setStatusRunning();


        // enable the finger gesture unless this is a WindowActivity
        if (ConfigGet.touch.FingerSwitch() && !(this instanceof WindowActivity)) {
            // Window activities never get the detector; the listener also rechecks FingerSwitch on
            // every fling, so turning the switch off later stops the events.
            doGesture();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {

        super.onStart();
    }

    @Override
    protected void onResume() {


        super.onResume();
        StatusSet.ClearPaused();
    }

    @Override
    protected void onPause() {


        super.onPause();
        StatusSet.setPaused();
        // With NoExit configured, each pause posts a SimpleValueInfo addressed to "Service.Guard"
        // with action 1000 for whichever subscriber handles it.
        if (ConfigGet.system.NoExit()) {
            SimpleValueInfo sv = new SimpleValueInfo();
            sv.dest = "Service.Guard";
            sv.action = 1000;
            EventBus.getDefault().post(sv);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Returns null once onDestroy has run.
     */
    public Handler getCmdHandler() {
        return mCmdHandler;
    }

    /**
     * Runs on the main thread through SafeHandler; subclasses can override it to handle the other
     * command codes.
     */
    public void onReceiveCmd(Message msg) {
        switch (msg.what) {
            case MSG_WHAT_ANGLE_CHANGED:
                setScreenOrientation();
                break;
            case MSG_WHAT_CAPTURE_SCREEN:
                // The capture parameters travel in the message bundle under the SCaptureInfo
                // simple class name; if that entry is absent, nothing is captured.
                SCaptureInfo ci = msg.getData().getParcelable(SCaptureInfo.class.getSimpleName());
                if (ci != null) {
                    doCaptureScreen(ci.ak, ci.sk, ci.token, ci.endpoint, ci.bucket, ci.name, ci.scale, ci.callback);
                }
                break;
            case MSG_WHAT_LAYOUT_CHANGED:
                // A WindowActivity starts BootMapActivity as a new task and finishes itself. Any
                // other activity calls onCreate(null) on itself, reapplying window flags,
                // orientation, status and gestures without being recreated.
                if (this instanceof WindowActivity) {
                    Intent intent = new Intent(this, BootMapActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MyApplication.getInstance().startActivity(intent);
                    MyApplication.finishCurrentActivity();
                } else {
                    onCreate(null);
                }
                break;
            case MSG_WHAT_TOAST_SHOW:
                // arg1 picks the string resource; every shown toast passes 1 as its duration
                // argument.
                switch (msg.arg1) {
                    case TOAST_RESET_READY:
                        break;
                    case TOAST_Y_CONFIRM:
                        ToastManager.showText(getApplicationContext(), R.string.toast_y_confirm, 1);
                        break;
                    case TOAST_DATA_ERROR:
                        ToastManager.showText(getApplicationContext(), R.string.toast_data_error, 1);
                        break;
                    case TOAST_CONNECT_ERROR:
                        ToastManager.showText(getApplicationContext(), R.string.toast_bad_connection, 1);
                        break;
                    case TOAST_REQUEST_DENIED:
                        ToastManager.showText(getApplicationContext(), R.string.toast_restore_denied, 1);
                        break;
                    case TOAST_JUMPING:
                        ToastManager.showText(getApplicationContext(), R.string.toast_jumping, 1);
                        break;
                    case TOAST_RESET_DONE:
                        ToastManager.showText(getApplicationContext(), R.string.toast_app_restored, 1);
                        break;

                    case TOAST_NOTHING:
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    protected void doEnd() {
        // Asks the view handler thread for the default next item only when the current media is
        // not synced; mCurrMediaInfo must already be set.
        if (!mCurrMediaInfo.OnSync)
            ServiceManager.getViewHandler().sendEmptyMessage(ViewHandlerThread.VIEW_HANDLE_DEFAULT_NEXTITEM);
    }

    @Override
    protected void onDestroy() {
        // Pending commands of the four handled types are removed before the handler is set to
        // null, so later getCmdHandler() null checks stop new posts.
        if (mCmdHandler != null) {
            mCmdHandler.removeMessages(MSG_WHAT_ANGLE_CHANGED);
            mCmdHandler.removeMessages(MSG_WHAT_CAPTURE_SCREEN);
            mCmdHandler.removeMessages(MSG_WHAT_TOAST_SHOW);
            mCmdHandler.removeMessages(MSG_WHAT_LAYOUT_CHANGED);
            mCmdHandler = null;
        }

        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }


    private void setKeyguardEnable(boolean isEnable) {
        if (!isEnable) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        } else {
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
    }

    private void setScreenOrientation() {
        // Maps the configured angle: 90 gives portrait, 270 reverse portrait, 180 reverse
        // landscape, and any other value, such as 0, gives landscape.
        int orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        int angle = ConfigGet.basic.Angle();
        if (angle == 90)            // portrait
            orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        else if (angle == 270)      // reversePortrait
            orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        else if (angle == 180)      // reverseLandscape
            orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;

        // Requests an orientation only when it differs from the one already requested.
        if (this.getRequestedOrientation() != orientation)
            this.setRequestedOrientation(orientation);

        // The configuration read here may still show the previous orientation;
        // onConfigurationChanged updates StatusSet again when the change arrives.
        Configuration cf = this.getResources().getConfiguration(); //获取当前屏幕状态(方向) 1:竖屏、2:横屏
        int ori = cf.orientation;
        if (ori == Configuration.ORIENTATION_PORTRAIT)
            StatusSet.setPortrait();
        else if (ori == Configuration.ORIENTATION_LANDSCAPE)
            StatusSet.setLandscape();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        Log.i(TAG, "onConfigurationChanged-->>" + configuration.orientation);
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            StatusSet.setLandscape();
        } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            StatusSet.setPortrait();
        }

        // Each orientation change also posts the action 104 event to "passive.Service".
        doSendEventDDNS();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Escape are always consumed. With NoExit configured they do nothing at all.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
            if (ConfigGet.system.NoExit())
                return true;

            // With exitTime 0, a press at 10000 ms shows the toast and stores 10000; a press at
            // 11500 (1500 ms later) quits; a press at 12500 instead would show the toast again.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastManager.showText(getApplicationContext(), R.string.toast_exit_app, 0);
                exitTime = System.currentTimeMillis();
            } else {
                Log.i(TAG, "App is existing!!!");
                ServiceManager.quit();
            }
            return true;
        } else {
            // forward the key code via the event bus
            KeyCodeEvent key_event = new KeyCodeEvent();
            // Other keys are posted on the bus and then still passed to super, so default key
            // handling continues.
            key_event.key_code = keyCode;
            EventBus.getDefault().post(key_event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // In duty mode, each finger lift either asks the view handler to play the configured duty
        // media, using the duty time as its maximum duration and effect 5, or reschedules the next
        // item if that media is already playing. Touches are ignored while no current media is
        // set, and every event still goes to super.
        if (ConfigGet.touch.DutyMode()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_UP:
                    if (mCurrMediaInfo != null) {
                        if (!mCurrMediaInfo.MediaID.equals(ConfigGet.touch.DutyMediaID())) {
                            MediaInfo mediaInfo = new MediaInfo();
                            mediaInfo.MediaID = ConfigGet.touch.DutyMediaID();
                            mediaInfo.MaxDuration = ConfigGet.touch.DutyTime();
                            mediaInfo.Effect = 5;
                            ServiceManager.getViewHandler().obtainMessage(ViewHandlerThread.VIEW_HANDLE_PLAYITEM,mediaInfo).sendToTarget();
                        } else {
                            ServiceManager.getViewHandler().obtainMessage(ViewHandlerThread.VIEW_HANDLE_RESCHEDULE_NEXTITEM).sendToTarget();
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
            }
        }
        return super.dispatchTouchEvent(event);
    }


    private void doGesture() {
        // The detector handles only flings; other gestures use the SimpleOnGestureListener
        // defaults.
        final GestureDetector mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

                // gesture switched off
                if (!ConfigGet.touch.FingerSwitch())
                    return true;

                // The direction comes from the displacement between the down and up events, and
                // the larger axis wins. For example, x=+300 and y=-40 give 1100, and x=-50 and
                // y=+200 give 1102. Equal magnitudes leave action 0, which is still posted.
                float x = e2.getX() - e1.getX();
                float y = e2.getY() - e1.getY();
                int action = 0;
                if (Math.abs(x) > Math.abs(y)) {
                    if (x > 0) {
                        action = 1100;
                    } else if (x < 0) {
                        action = 1101;
                    }
                } else if (Math.abs(y) > Math.abs(x)) {
                    if (y > 0) {
                        action = 1102;
                    } else if (y < 0) {
                        action = 1103;
                    }
                }

                FingerEvent fe = new FingerEvent();
                fe.action = action;
                fe.from = 120;

                EventBus.getDefault().post(fe);
                return true;
            }
        });

        this.getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Returning the detector's result lets the decor view consume touches the detector
                // handled.
                return mGestureDetector.onTouchEvent(event);
            }
        });
    }

    /**
     * Captures the window's root view.
     */
    public void doCaptureScreen(String ak, String sk, String token, String endpoint, String bucket, String name, int scale, String callback) {
        // The root of the decor view is captured; the storage parameters go to CaptureScreen, and
        // scale and callback are forwarded to doCapture.
        new CaptureScreen(ak, sk, token, endpoint, bucket, name).doCapture(this, this.getWindow().getDecorView().getRootView(), scale, callback);
    }

    /**
     * LED mode: sizes the window to the configured display size (at least 128)
     * and places it at the top-left corner.
     */
    public void doSetDialogStyle() {
        if (!ConfigGet.led.Enable()) {
            return;
        }
        // A configured width of 100 becomes 128, and 1920 stays 1920; the same rule applies to
        // height.
        int width = ConfigGet.basic.DisplayWidth() > 128 ? ConfigGet.basic.DisplayWidth() : 128;
        int height = ConfigGet.basic.DisplayHeight() > 128 ? ConfigGet.basic.DisplayHeight() : 128;

        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.height = height;
        params.width = width;
        // Full opacity, no dimming and origin (0,0) with top-left gravity pin the window to the
        // screen corner.
        params.alpha = 1.0f;
        params.dimAmount = 0.0f;
        params.x = 0;
        params.y = 0;
        this.getWindow().setAttributes(params);
        this.getWindow().setGravity(Gravity.LEFT | Gravity.TOP);
    }

    protected void hideBottomUIMenu() {
        // API 12 to 18 hide the navigation and status bars; API 19 and later also use immersive
        // sticky so the bars hide again after a swipe; API 11 and below are left unchanged.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    public static void setActivityAnimation(Activity activity, int effect) {
        int i;
        // An effect of 0 or less falls back to the configured animation effect.
        if (effect <= 0)
            i = ConfigGet.playback.AnimationEffect();
        else
            i = effect;

        // An index at or above the table length is replaced by a random one; with 10 entries, an
        // effect of 12 becomes a random index from 0 to 9.
        if (i >= Constants.Animation.length)
            i = (int)(Constants.Animation.length * Math.random());
        // Because Math.random() is below 1, a random index is always below the length.
        if (i < Constants.Animation.length)
            activity.overridePendingTransition(Constants.Animation[i][0], Constants.Animation[i][1]);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCfgChanged(CfgChangedSet se) {
        // Only an angle change is handled, and it goes through the command handler, which is
        // skipped once the activity is destroyed.
        if (se.set.contains(CfgChangedEnum.ANGLE)) {
            if (getCmdHandler() != null) {
                Message msg = getCmdHandler().obtainMessage();
                msg.what = MSG_WHAT_ANGLE_CHANGED;
                msg.sendToTarget();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSimpleValueInfo(SimpleValueInfo cv) {
        if (cv == null)
            return;

        Log.i(TAG, "onEventSimpleValueInfo(): " + cv.toString());
        // Only volume and brightness actions are handled; each one is followed by the action 104
        // event so the change is reported.
        switch ((cv.action)) {
            case ActionConst.ACTION_SETVOLUME:
                doSetVolume(cv.volume);
                doSendEventDDNS();
                break;
            case ActionConst.ACTION_SETBRIGHTNESS:
                doSetBrightness(cv.brightness);
                doSendEventDDNS();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventImHere(ImHereInfo imhere) {

        Log.i(TAG, "onEventImHere: " + imhere.toString());

        // Precedence: a non-empty icon is shown with its words through ToastUtil; otherwise
        // non-empty words are shown; otherwise the device number is shown only if the device is
        // registered.
        if (imhere.icon != null && imhere.icon.length() > 0) {
            ToastUtil toastUtil = new ToastUtil(this);
            toastUtil.doShowImhere(imhere.icon, imhere.words);
        } else {
            if (!imhere.words.isEmpty()) {
                ToastManager.showText(this, imhere.words, Toast.LENGTH_LONG);
            } else {
                if (ConfigGet.basic.isDeviceRegistered()) {
                    ToastManager.showText(this, getResources().getString(R.string.toast_device_num) + ConfigGet.basic.DeviceNum(), Toast.LENGTH_LONG);
                }
            }
        }
    }


    private void doSendEventDDNS() {
        // Builds a CommunicateEventInfo addressed to "passive.Service" with action 104 and posts
        // it on the bus.
        CommunicateEventInfo ce = new CommunicateEventInfo();
        ce.dest = "passive.Service";
        ce.action = 104;
        EventBus.getDefault().post(ce);
    }

    protected void doSetVolume(int value) {
        // Value is a percentage; anything outside 0 to 100 is ignored. With a stream maximum of 15
        // and a value of 50, integer arithmetic gives 15*50/100 = 7.
        if (value >= 0 && value <= 100) {
            try {
                AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                if (audioManager != null) {
                    // FLAG_REMOVE_SOUND_AND_VIBRATE suppresses the system's feedback sound and
                    // vibration for this change.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * value / 100, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                    ToastManager.showText(this, getResources().getString(R.string.toast_volume) + " " + value, Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void doSetBrightness(int value) {
        if (value >= 0 && value <= 100) {
            // Converts the percentage to the 0 to 255 range: 50 gives 127 and 100 gives 255. The
            // value is applied first and then saved.
            int b = 255 * value / 100;
            try {
                MySettings.setBrightness(this, b);
                MySettings.saveBrightness(this, b);
                ToastManager.showText(this, getResources().getString(R.string.toast_brightness) + " " + value, Toast.LENGTH_SHORT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
