/*
 * Runs the shared setup and input handling for every screen of the player. On creation it keeps
 * the screen on, lifts the keyguard, sizes the window in LED mode, applies the configured screen
 * angle, and records orientation and screen metrics in the app status and config. Keys, flings and
 * duty-mode touches become messages for the view handler held by ServiceManager. A restore flow
 * starts when forward-delete is held long: a query runs on a worker thread, and its results come
 * back as toast codes through the activity's own handler. For a level-1 answer, a later Y key
 * sends the confirm request. The restore answer, the confirm window and both rate-limit timestamps
 * are static, so they are shared by every activity instance.
 */
package com.selmedor.activities;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.selmedor.advertisement.R;
import com.selmedor.application.AppConfigs;
import com.selmedor.application.AppStatus;
import com.selmedor.application.MyApplication;
import com.selmedor.application.ServiceManager;
import com.selmedor.bean.MediaInfo;
import com.selmedor.bean.RestoreInfo;
import com.selmedor.bean.SCaptureInfo;
import com.selmedor.capturescreen.CaptureScreen;
import com.selmedor.constants.Constants;
import com.selmedor.media.QueryMedia;
import com.selmedor.media.onHttpResponseListener;
import com.selmedor.util.Helpers;
import com.selmedor.util.Log;
import com.selmedor.util.ToastManager;

import java.lang.ref.WeakReference;

/**
 * Subclasses inherit the lifecycle setup, key and touch routing, and restore flow. Other code
 * posts commands to an instance through getCmdHandler, and onReceiveCmd handles them on the
 * handler's thread.
 */
public abstract class BaseActivity extends Activity {
    /**
     * These codes travel as arg1 of what 1012 messages, and onReceiveCmd maps them to string
     * resources. Codes that have no case there show nothing.
     */
    private static final int TOAST_NOTHING = 0;
    private static final int TOAST_RESET_READY = 1;
    private static final int TOAST_Y_CONFIRM = 2;
    private static final int TOAST_DATA_ERROR = 3;
    private static final int TOAST_CONNECT_ERROR = 4;
    private static final int TOAST_REQUEST_DENIED = 5;
    private static final int TOAST_JUMPING = 6;
    private static final int TOAST_RESET_DONE = 7;
    /**
     * The window in milliseconds, after a level-1 answer, in which Y confirms. If the answer
     * arrives at 10000, a Y at 13000 gives 3000 < 3500 and restores, while a Y at 14000 gives 4000
     * and falls through to the default key handling.
     */
    private static final int RESTORE_CONFIRM_TIMEOUT=3500;

    /**
     * This is static so the random value from the query survives until doRestore, even if another
     * activity instance receives the Y key. Each successful query replaces it.
     */
    private static RestoreInfo mRestoreInfo=new RestoreInfo();
    /**
     * This starts at 0, so a Y pressed before any level-1 answer gives a difference far above the
     * timeout and is not treated as a confirm.
     */
    private static long mWaitConfirmMoment;
    /**
     * This is the last moment a query was allowed by the 5 s frequency gate in PreRestore. It is
     * shared across instances.
     */
    private static long http_query_moment=0;
    /**
     * This is the last moment a confirm was allowed by the 35 s frequency gate in doRestore.
     */
    private static long http_restore_moment=0;
    /**
     * This is the time of the last back press that showed the exit toast. It is per instance, so a
     * new screen starts the double-press over.
     */
    private long exitTime = 0;

    /**
     * setScreenOrientation and onConfigurationChanged refill this with the real display size and
     * copy it into AppConfigs.
     */
    public DisplayMetrics mDm=new DisplayMetrics();//显示信息
    /**
     * Only dispatchTouchEvent reads this, and onCreate resets it to null. While it is null,
     * duty-mode taps do nothing.
     */
    protected MediaInfo mCurrMediaInfo=null;//当前媒体

    /**
     * The handler is built while the activity is constructed, so its messages run on that thread.
     * The restore callbacks on worker threads post here so the toasts are shown on it.
     */
    private Handler mCmdHandler=new SafeHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCurrMediaInfo=null;
        AppStatus.setMode_View();
        /* 务必先addFlags再setContentView */
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Passing false adds the dismiss-keyguard and show-when-locked flags, so the screen
        // appears over a lock screen.
        setKeyguardEnable(false);//关闭Keyguard
        doSetDialogStyle();
        setScreenOrientation();
        // BootMapActivity does not mark the app as running, but every other screen does.
        if(!(this instanceof BootMapActivity)) AppStatus.setStatusRunning();

        // Gestures are wired only when the finger switch is on at creation, and never for
        // WindowActivity. onFling checks the switch again, so turning it off later mutes flings.
        if(AppConfigs.getFingerSwitch()&&!(this instanceof WindowActivity)) {
            doGesture();//手势处理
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
        // This pairs with setPaused in onPause, so the status reflects whether a screen is in the
        // foreground.
        AppStatus.ClearPaused();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppStatus.setPaused();

        // With no-exit on, every pause asks the guard service to bring the app back, so leaving a
        // screen does not leave the app in the background.
        if(AppConfigs.getNoExit()){
            /*通知Guard复活应用*/
            Intent intent=new Intent();
            intent.setAction("Service.Guard");
            intent.setPackage(getPackageName());
            intent.putExtra("action.type",1000);//1000:启动指令
            startService(intent);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * This returns null after onDestroy. The restore callbacks check for that and drop their
     * results.
     */
    public Handler getCmdHandler(){
        return mCmdHandler;
    }

    public void onReceiveCmd(Message msg) {
        // 1001 reapplies the angle, 1011 restarts, 1002 captures the screen, and 1012 shows the
        // restore toast chosen by arg1.
        switch (msg.what) {
            /*应用界面*/
            case 1001:
                setScreenOrientation();//变屏
                break;
            case 1011://重新启动
                // For WindowActivity, a new BootMapActivity task is started and then the current
                // activity is finished.
                if(this instanceof WindowActivity){
                    Intent activity1 = new Intent(MyApplication.getContext(), BootMapActivity.class);
                    activity1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MyApplication.getInstance().startActivity(activity1);

                    MyApplication.finishCurrentActivity();//销毁当前的视图
                }else{
                    // For other screens, the creation setup reruns on this same instance. Because
                    // onCreate is virtual, a subclass override also runs, with a null bundle.
                    onCreate(null);
                }
                break;
            case 1002://截屏
                // The parcel key is the string form of the class object. A sender must store the
                // extra under the same key, or captureInfo is null and nothing is captured.
                SCaptureInfo captureInfo=msg.getData().getParcelable(SCaptureInfo.class.toString());
                if(captureInfo!=null) {
                    doCaptureScreen(captureInfo.ak, captureInfo.sk, captureInfo.token, captureInfo.endpoint,
                            captureInfo.bucket, captureInfo.name, captureInfo.scale, captureInfo.callback);
                }
                break;
            case 1012://恢复提示
                switch(msg.arg1){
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
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Nulling the handler after the removals makes getCmdHandler return null. Restore
        // callbacks that finish after destruction then post nothing.
        if(mCmdHandler!=null){
            // Only the four command codes handled here are removed before the handler is dropped.
            mCmdHandler.removeMessages(1001);
            mCmdHandler.removeMessages(1011);
            mCmdHandler.removeMessages(1002);
            mCmdHandler.removeMessages(1012);
            mCmdHandler = null;
        }
        super.onDestroy();
    }

    /**
     * The weak reference keeps queued messages from holding a finished activity in memory. Once
     * the activity is collected, incoming messages are ignored.
     */
    static class SafeHandler extends Handler{
        WeakReference<BaseActivity> mWeakReference;
        private SafeHandler(BaseActivity baseActivity){
            mWeakReference=new WeakReference<>(baseActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(mWeakReference==null) return;
            BaseActivity baseActivity=mWeakReference.get();
            if(baseActivity==null) return;
            baseActivity.onReceiveCmd(msg);
        }
    }

    /**
     * False lifts the keyguard for this window, and true clears the same two flags again.
     */
    private void setKeyguardEnable(boolean enable) {
        if (enable == false) {//解除键盘锁
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
            |WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
            |WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
    }

    /**
     * The configured angle maps to orientation as follows: 90 is portrait, 270 is reverse
     * portrait, 180 is reverse landscape, and any other value, including the default 0, is
     * landscape. setRequestedOrientation is only called when the value differs from the current
     * request.
     */
    private void setScreenOrientation(){
        /*方向设置*/
        int orientation;
        int v=AppConfigs.getScreenAngle(); //默认0
        if(v==90) orientation=ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        else if(v==270) orientation=ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        else if(v==180) orientation=ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        else orientation=ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        if(getRequestedOrientation()!=orientation) setRequestedOrientation(orientation);
        /*方向状态*/
        int oro=getResources().getConfiguration().orientation;
        // Only portrait and landscape update the status, and any other configuration value leaves
        // it as it was.
        if(oro==Configuration.ORIENTATION_PORTRAIT){
            AppStatus.setCurrOrientation_portrait();
        }else if(oro==Configuration.ORIENTATION_LANDSCAPE){
            AppStatus.setCurrOrientation_landscape();
        }

        /*屏幕显示的设备信息*/
        getWindowManager().getDefaultDisplay().getRealMetrics(mDm);
        // getRealMetrics includes areas used by system bars, so AppConfigs gets the full panel
        // size.
        AppConfigs.setScreenMetric(mDm);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //当横竖屏切换时
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            AppStatus.setCurrOrientation_landscape();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            AppStatus.setCurrOrientation_portrait();
        }

        // This refreshes metrics after a rotation so AppConfigs holds the new width and height.
        getWindowManager().getDefaultDisplay().getRealMetrics(mDm);
        AppConfigs.setScreenMetric(mDm);

        /*通知服务实时刷新设备信息*/
        Intent intent=new Intent();
        // Action 104 to the communicate service asks it to refresh the device information it
        // reports.
        intent.setAction("communicate.Service");
        intent.setPackage(getPackageName());
        intent.putExtra("action", 104);
        startService(intent);
    }
    /*KeyEvent处理*/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Zero means no direction key. Only the arrow and page keys set it, and only then is a
        // message sent to the view handler.
        int direct=0;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK://返回键
            case KeyEvent.KEYCODE_ESCAPE:
                // With no-exit on, back and escape are swallowed and nothing else happens.
                if (AppConfigs.getNoExit()) return true;
                // Two presses within 2000 ms exit the app. A press at t shows the toast, a press
                // at t+1500 exits, and a press at t+2500 shows the toast again and restarts the
                // window.
                if (System.currentTimeMillis() - exitTime > 2000) {
                    ToastManager.showText(getApplicationContext(), R.string.toast_exit_app, Toast.LENGTH_SHORT);
                    exitTime = System.currentTimeMillis();
                } else {
                    // Exit proceeds in order: mark exiting, stop the threads, stop the guard
                    // service, unbind the services, bring back the bars, then quit.
                    AppStatus.setStatusExiting();
                    ServiceManager.doStopThreads();
                    ServiceManager.doStopGuardService(this);
                    ServiceManager.doUnbindServices();

                    Log.i(">>>>>>>>>>>>>>","App is existing!!!");
                    Helpers.doRecoverBar();
                    MyApplication.quit();
                }
                return true;

            case KeyEvent.KEYCODE_Y://确认恢复
                // Y only counts inside the confirm window opened by a level-1 restore answer.
                // Otherwise it falls through to super.onKeyDown.
                if(System.currentTimeMillis()-mWaitConfirmMoment<RESTORE_CONFIRM_TIMEOUT){
                    Log.i("xxxxxx", "Confirmed!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                    doRestore();
                    return true;
                }
                break;
            //方向控制
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_PAGE_UP:
                // The direction codes go out as arg1 of a what 15 message.
                direct=1201;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_PAGE_DOWN:
                direct=1202;
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT: //往左
                direct=1203;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT://往右
                direct=1204;
                break;
            //手动恢复初始化
            case KeyEvent.KEYCODE_FORWARD_DEL:
                Log.i("xxxxxx>>>>>>","getElapsed_time():"+AppStatus.getElapsed_time());
                // The key must be held for at least 80 auto-repeats, and the elapsed time must not
                // exceed the reset time. Every repeat past 80 calls PreRestore again, but
                // onCheckFreq lets at most one query through per 5 s.
                if(AppStatus.getElapsed_time()<=AppConfigs.getResetTime()&&event.getRepeatCount()>=80){
                    PreRestore();
                    return true;
                }
                // Returning false leaves short presses and late presses unconsumed.
                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }

        if(direct!=0) {
            Message msg=new Message();
            msg.what=15;
            msg.arg1=direct;

            Handler handler=ServiceManager.getViewHandler();
            // The key is consumed even when no view handler exists.
            if(handler==null) return true;
            handler.sendMessage(msg);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /*触摸屏手势*/
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // In duty mode only ACTION_UP acts. The event is always passed on to super afterward, so
        // views still receive it.
        if(AppConfigs.getDutyMode()){
            switch(ev.getAction()){
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                Log.i(">>>>>>>>>>>>>>>>>>8888","MotionEvent.ACTION_UP:");
                    boolean isSame=false;

                    if(mCurrMediaInfo!=null) {
                        // If the duty media is already showing, what 7 is sent. Otherwise a
                        // MediaInfo with the duty id, duty time and effect 5 is sent as what 5.
                        if(mCurrMediaInfo.MediaID.equals(AppConfigs.getDutyMediaID())) isSame=true;
                    }else{
                        break;
                    }

                    if(!isSame) {
                        MediaInfo info = new MediaInfo();
                        info.MediaID = AppConfigs.getDutyMediaID();
                        info.MaxDuration = AppConfigs.getDutyTime();
                        info.Effect = 5;

                        Message msg = ServiceManager.getViewHandler().obtainMessage(5, info);
                        msg.sendToTarget();
                    }else{
                        ServiceManager.getViewHandler().obtainMessage(7).sendToTarget();
                    }
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /*手势控制*/
    private void doGesture(){
        // The larger displacement axis decides the direction. For x=120 and y=-30 the fling is
        // horizontal and positive, so arg1 is 1100. When |x| equals |y|, arg1 stays 0 but the
        // message is still sent.
        final GestureDetector mGestureDetector=new GestureDetector(this, new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if(AppConfigs.getFingerSwitch()==false) return true;
                float x=e2.getX()-e1.getX();
                float y=e2.getY()-e1.getY();
                Handler hdr=ServiceManager.getViewHandler();
                if(hdr==null) return true;
                Message msg=new Message();
                msg.what=14;
                if(Math.abs(x)>Math.abs(y)){
                    if(x>0){
                        msg.arg1=1100;//向右滑行
                    }else if(x<0){
                        msg.arg1=1101;//向左滑行
                    }
                }else if(Math.abs(y)>Math.abs(x)){
                    if(y>0){
                        msg.arg1=1102;//向下滑行
                    }else if(y<0){
                        msg.arg1=1103;//向上滑行
                    }
                }
                hdr.sendMessage(msg);
                return true;
            }
        });

        // Touches on the decor view feed the detector, and the listener returns the detector's
        // result.
        getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mGestureDetector.onTouchEvent(event);
            }
        });
    }

    /*截屏*/
    public void doCaptureScreen(String ak,String sk,String token,String endpoint,String bucket,String name,int scale,String callback){
        // A new CaptureScreen is built per call with the supplied storage credentials. It captures
        // the root view at the given scale and passes the callback on.
        CaptureScreen capScr=new CaptureScreen(ak, sk, token, endpoint,bucket,name);
        capScr.doCapture(this,getWindow().getDecorView().getRootView(),scale,callback);
    }

    public void doSetDialogStyle(){
        // This applies only in LED mode. Each dimension is raised to at least 128, so a width of
        // 100 becomes 128 and 1920 stays 1920.
        if(!AppConfigs.getLedMode()) return;

        int width, height;
        width =(AppConfigs.getDisplayWidth()>128)?AppConfigs.getDisplayWidth():128;
        height=(AppConfigs.getDisplayHeight()>128)?AppConfigs.getDisplayHeight():128;

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.height = height;
        lp.width = width;
        lp.alpha=1.0f;//无背景透明，所有空间为黑色
        lp.dimAmount=0.0f;//对话框边框外的暗度
        lp.x=0;//左上角x坐标
        lp.y=0;//左上角y坐标
        getWindow().setAttributes(lp);
        // The two gravity bits do not overlap, so adding them equals OR-ing them and anchors the
        // window top-left.
        getWindow().setGravity(Gravity.TOP + Gravity.LEFT);//位于左上显示
    }

    protected void hideBottomUIMenu() {
        // API 12 to 18 only hides the navigation bar. API 19 and up also hides the status bar and
        // uses sticky immersive mode. API 11 and below does nothing.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= 19) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
    * Restore function
    * */
    private void PreRestore(){
        // The query runs on a new thread because doQuery is called from the key handler. Every
        // result is posted back through the command handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ContentValues values=new ContentValues();
                values.put("action", "query");
                QueryMedia.doQuery(1016, values, new onHttpResponseListener() {

                    @Override
                    public boolean onCheckFreq() {
                        // Here is an example of the gate. With the last query at 100000, a call at
                        // 103000 gives 2000 > 0 and is refused. A call at 105000 gives 0, passes,
                        // and stores the new moment.
                        if(http_query_moment+5000L-System.currentTimeMillis()>0){//控制频率
                            return false;
                        }
                        http_query_moment=System.currentTimeMillis();
                        return true;
                    }

                    @Override
                    public void onSuccess(Object obj) {
                        final Handler cmdHandler=getCmdHandler();
                        if(cmdHandler==null) return;
                        // The stored answer is replaced before the validity check, so an invalid
                        // answer still overwrites the random value that doRestore will send.
                        mRestoreInfo=new RestoreInfo((RestoreInfo) obj);
                        if(!mRestoreInfo.isValid()) {
                            return;
                        }
                        // Level 0 shows the denied toast, 1 opens the Y confirm window, and 10
                        // jumps to a page. Any other level posts nothing.
                        if(mRestoreInfo.level==0){
                            cmdHandler.obtainMessage(1012, TOAST_REQUEST_DENIED,0).sendToTarget();
                        }else if(mRestoreInfo.level==1){
                            // The window is stamped before the toast is posted, so the 3500 ms are
                            // counted from when the answer arrives.
                            mWaitConfirmMoment= System.currentTimeMillis();
                            cmdHandler.obtainMessage(1012, TOAST_Y_CONFIRM, 0).sendToTarget();
                        }else if(mRestoreInfo.level==10){
                            MediaInfo info=new MediaInfo();
                            // The MediaID is -1 with type html, and the URL and duration come from
                            // the restore answer. The MediaInfo is sent to the view handler as
                            // what 5.
                            info.MediaID="-1";
                            info.MediaType ="html";
                            info.URL=mRestoreInfo.url;
                            info.Duration=mRestoreInfo.timeout;

                            /* Post message content */
                            ServiceManager.getViewHandler().obtainMessage(5, info).sendToTarget();

                            cmdHandler.obtainMessage(1012, TOAST_JUMPING,0).sendToTarget();
                        }
                    }

                    @Override
                    public void onDataFailed() {
                        Handler cmdHandler=getCmdHandler();
                        if (cmdHandler!=null) {
                            cmdHandler.obtainMessage(1012, TOAST_DATA_ERROR, 0).sendToTarget();
                        }
                    }

                    @Override
                    public void onConnectFailed() {
                        Handler cmdHandler=getCmdHandler();
                        if(cmdHandler!=null) {
                            cmdHandler.obtainMessage(1012, TOAST_CONNECT_ERROR, 0).sendToTarget();
                        }
                    }

                }, RestoreInfo.class);
            }
        }).start();
    }

    /**
     * The confirm request carries the device number, the communication token and the random value
     * from the stored query answer.
     */
    private void doRestore() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ContentValues values = new ContentValues();
                values.put("device_id", AppConfigs.getDeviceNum());
                values.put("token", AppConfigs.getCommunicateToken());

                values.put("action", "confirm");
                values.put("random", mRestoreInfo.random);
                QueryMedia.doQuery(1016, values, new onHttpResponseListener() {
                    @Override
                    public boolean onCheckFreq() {
                        // Once a confirm is sent, further Y presses within 35 s are refused by
                        // this gate, even inside a new confirm window.
                        if (http_restore_moment + 35000L - System.currentTimeMillis() > 0) {//控制频率
                            return false;
                        }
                        http_restore_moment = System.currentTimeMillis();
                        return true;
                    }

                    @Override
                    public void onSuccess(Object obj) {
                        Handler cmdHandler=getCmdHandler();
                        if(cmdHandler==null) return;
                        // A positive ret counts as a completed restore. Zero or a negative value
                        // shows the data-error toast.
                        if(((RestoreInfo) obj).ret>0) {
                            cmdHandler.obtainMessage(1012, TOAST_RESET_DONE, 0).sendToTarget();
                        }else{
                            cmdHandler.obtainMessage(1012, TOAST_DATA_ERROR, 0).sendToTarget();
                        }
                    }

                    @Override
                    public void onDataFailed() {
                        Handler cmdHandler=getCmdHandler();
                        if(cmdHandler!=null) {
                            cmdHandler.obtainMessage(1012, TOAST_DATA_ERROR, 0).sendToTarget();
                        }
                    }

                    @Override
                    public void onConnectFailed() {
                        Handler cmdHandler=getCmdHandler();
                        if(cmdHandler!=null) {
                            cmdHandler.obtainMessage(1012, TOAST_CONNECT_ERROR, 0).sendToTarget();
                        }
                    }
                }, RestoreInfo.class);
            }
        }).start();
    }

    //设置切换背景的动画
    public static void setActivityAnimation(Activity mActivity,int effect) {
        // An effect of 0 or less takes the configured effect. An effect of length or more picks a
        // random index: with 6 entries, 9 becomes a truncated value in 0 to 5. Each chosen entry
        // supplies the enter and exit animations.
        if(effect<=0) effect= AppConfigs.getAnimationEffect();
        if(effect>=Constants.Animation.length) effect=(int)(Constants.Animation.length*Math.random());
        if(effect<Constants.Animation.length)
            mActivity.overridePendingTransition(Constants.Animation[effect][0],Constants.Animation[effect][1]);
    }
}
