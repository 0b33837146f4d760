/*
 * A background Android service walks a device through a fixed reporting sequence against a server:
 * register, then system info, then config info. After that it sends repeated error reports, or a
 * ddns request when there are no errors. Start intents carrying an "action" extra, and EventBus
 * CommunicateEventInfo events addressed to "passive.Service", reset steps and wake the loop. All
 * work is queued as messages on SafeHandler, which calls doRoutine to pick the next unfinished
 * step; doRequestAction collects the payload and sends it, and the response listener schedules the
 * next pass. Step flags, the throttle timestamp and failure counters are static, shared by the
 * whole process.
 */
package com.selmedor.communicate.passive;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.selmedor.application.config.ConfigGet;
import com.selmedor.application.runtime.status.StatusSet;
import com.selmedor.communicate.bean.CommunicateEventInfo;
import com.selmedor.communicate.bean.passive.PassiveInfo;
import com.selmedor.middle.log.Log;
import com.selmedor.communicate.global.WebUtils;
import com.selmedor.communicate.http.request.HttpRequest;
import com.selmedor.communicate.passive.collect.CollectConfigInfo;
import com.selmedor.communicate.passive.collect.CollectDdns;
import com.selmedor.communicate.passive.collect.CollectErrors;
import com.selmedor.communicate.passive.collect.CollectRegister;
import com.selmedor.communicate.passive.collect.CollectSystemInfo;
import com.selmedor.middle.error.ErrorMgr;
import com.selmedor.middle.http.onHttpResponseListener;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class PassiveService extends Service {

    private static final String TAG = PassiveService.class.getSimpleName();

    /**
     * 服务被激活的事件
     */

    public static final int SERVICE_PASSIVE_RELOAD_ROOT = 1000;  //重新进行根节点的选择


    /**
     * These public action codes are read from the "action" intent extra and from
     * CommunicateEventInfo.action. They are separate from the private EVENT_* Handler codes, even
     * where EVENT_ROOT shares the value 1000.
     */
    public static final int SERVICE_PASSIVE_RELOAD_PARAM = 100;

    public static final int SERVICE_PASSIVE_NEED_REGISTER = 101;
    public static final int SERVICE_PASSIVE_NEED_SYSINFO = 102;
    public static final int SERVICE_PASSIVE_NEED_REPORT = 103;
    public static final int SERVICE_PASSIVE_NEED_DDNS = 104;  //强行召唤ddns更新
    public static final int SERVICE_PASSIVE_NEED_ERROR = 105;

    public static final int SERVICE_PASSIVE_SAY_GOODBYE = 106;
    public static final int SERVICE_PASSIVE_STOP = 107;

    /**
     * 服务内部的Handler消息
     */
    private static final int EVENT_ROOT = 1000               ;
    /**
     * Private what-codes used only for SafeHandler messages.
     */
    private static final int EVENT_ERROR = 1001              ;
    private static final int EVENT_GOON = 1004               ;
    private static final int EVENT_TIMER = 1002               ;
    private static final int EVENT_GOODBYE = 1003            ;

    /**
     * Minimum gap in milliseconds between two requests, measured from http_moment.
     */
    private static final int MIN_HTTP_INTERVAL = 2 * 1000    ;

    /**
     * Completion flags of the three setup steps; being static, they outlive one service instance
     * within the process.
     */
    private static boolean bRegisterDone = false              ;
    private static boolean bSystemInfoDone = false            ;
    private static boolean bConfigInfoDone = false            ;
    /**
     * Pause in milliseconds before the next errors/ddns pass; starts at 45 s and is replaced by a
     * server ddns value above 1000.
     */
    private static int mDDNSTime = 1000 * 45                  ;

    /**
     * Built in a field initializer, so it binds to the Looper of the thread constructing the
     * service, which for an Android service is the main thread.
     */
    private Handler mHandler = new SafeHandler(this)          ;
    private Timer mTimer;

    private static long mHttpSuccessTime = 0 ;
    private static long mHttpFailTime = 0 ;
    /**
     * Consecutive connection failures; reset to 0 by any successful reply and read by
     * getRequestDelay.
     */
    private static int mHttpFailedTimes = 0 ;

    /**
     * Start time of the last request approved by onCheckFreq; 0 means no throttle applies, which
     * the event handlers use to force an immediate request.
     */
    private static long http_moment = 0 ;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG,"onStartCommand()++");
        // An intent without an "action" extra does nothing here.
        if(intent != null && intent.hasExtra("action")){
            int todo = intent.getIntExtra("action", SERVICE_PASSIVE_RELOAD_PARAM);
            switch(todo){
                case SERVICE_PASSIVE_NEED_REGISTER :
                    // Unlike the EventBus path, these cases leave http_moment unchanged, so the
                    // woken pass can still be postponed by the 2-second throttle.
                    bRegisterDone = false ;
                    bSystemInfoDone = false ;
                    bConfigInfoDone = false ;

                    mHandler.obtainMessage(EVENT_GOON).sendToTarget();
                    break;
                case SERVICE_PASSIVE_NEED_SYSINFO :
                    bSystemInfoDone = false ;

                    mHandler.obtainMessage(EVENT_GOON).sendToTarget();
                    break;
                case SERVICE_PASSIVE_NEED_REPORT :
                    bConfigInfoDone = false ;

                    mHandler.obtainMessage(EVENT_GOON).sendToTarget();
                    break;
                case SERVICE_PASSIVE_NEED_DDNS :
                    mHandler.obtainMessage(EVENT_GOON).sendToTarget();
                    break;
                case SERVICE_PASSIVE_NEED_ERROR :
                    mHandler.obtainMessage(EVENT_ERROR).sendToTarget();
                    break;
                case SERVICE_PASSIVE_SAY_GOODBYE :
                    mHandler.obtainMessage(EVENT_GOODBYE).sendToTarget();
                    break ;
                case SERVICE_PASSIVE_RELOAD_ROOT :
                    //TODO 重新选择根目录
                    break ;
                case SERVICE_PASSIVE_RELOAD_PARAM :
                // SERVICE_PASSIVE_STOP and any unknown code reach here and wake the routine like a
                // reload.
                default:
                    mHandler.obtainMessage(EVENT_GOON).sendToTarget();
                    break;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The check avoids registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        // An already registered device skips the register step; the other two flags keep whatever
        // value this process already had.
        if(ConfigGet.basic.isDeviceRegistered() == true)
            bRegisterDone = true ;

        // First pass runs right away; the 20-minute timer adds periodic passes after it.
        mHandler.obtainMessage(EVENT_GOON).sendToTarget();

        ResetDDNSTimer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if( mTimer != null ){
            mTimer.cancel() ;
            mTimer.purge() ;
            mTimer = null ;
        }

        // Pending messages are dropped so no queued pass runs against a destroyed service.
        mHandler.removeMessages(EVENT_ROOT);
        mHandler.removeMessages(EVENT_ERROR);
        mHandler.removeMessages(EVENT_GOON);
        mHandler.removeMessages(EVENT_TIMER);
        mHandler.removeMessages(EVENT_GOODBYE);

        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    /**
     * 自动运行
     */
    private void doRoutine() {
        // The stored registration state overrides the flags: an unregistered device always
        // restarts at register.
        if( ConfigGet.basic.isDeviceRegistered() == false ){
            bRegisterDone = false ;
            bSystemInfoDone = false ;
            bConfigInfoDone = false ;
        }

        // The order fixes the sequence; once all three flags are set, every pass sends errors, or
        // ddns when there are none.
        if (!bRegisterDone)
            doRequestAction("register");
        else if (!bSystemInfoDone)
            doRequestAction("systeminfo");
        else if (!bConfigInfoDone)
            doRequestAction("configinfo");
        else
            doRequestAction("errors");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventPassive(CommunicateEventInfo info) {
        if (info == null)
            return;

        // Events addressed to other receivers are ignored.
        if (!info.dest.equals("passive.Service"))
            return;

        int todo = info.action;

        switch (todo) {
            case SERVICE_PASSIVE_NEED_REGISTER:
                bRegisterDone = false;
                bSystemInfoDone = false;
                bConfigInfoDone = false;
                // Clearing http_moment lifts the throttle so the woken pass sends at once.
                http_moment = 0 ;

                mHandler.obtainMessage(EVENT_GOON).sendToTarget();
                break;
            case SERVICE_PASSIVE_NEED_SYSINFO:
                bSystemInfoDone = false;
                http_moment = 0 ;

                mHandler.obtainMessage(EVENT_GOON).sendToTarget();
                break;
            case SERVICE_PASSIVE_NEED_REPORT:
                bConfigInfoDone = false;
                http_moment = 0 ;

                mHandler.obtainMessage(EVENT_GOON).sendToTarget();
                break;

            case SERVICE_PASSIVE_NEED_DDNS:
                mHandler.obtainMessage(EVENT_GOON).sendToTarget();
                break;

            case SERVICE_PASSIVE_NEED_ERROR:
                mHandler.obtainMessage(EVENT_ERROR).sendToTarget();
                break;
            case SERVICE_PASSIVE_SAY_GOODBYE:
                mHandler.obtainMessage(EVENT_GOODBYE).sendToTarget();
                break;
            //TODO 改变服务器
            case SERVICE_PASSIVE_RELOAD_ROOT:
            // Accepted and ignored on this path.
            case SERVICE_PASSIVE_STOP:
            case SERVICE_PASSIVE_RELOAD_PARAM:
                break;
            default:
                mHandler.obtainMessage(EVENT_GOON).sendToTarget();
        }

        return ;
    }

    /**
     * 根据action发起请求
     */
    private void doRequestAction(String action) {
        // Within MIN_HTTP_INTERVAL the pass is put off before anything is collected: collecting
        // takes the debug shot and the progress and storage changes, which a dropped request loses.
        long delt = ( http_moment + MIN_HTTP_INTERVAL ) - System.currentTimeMillis() ;
        if( delt > 0 ){
            mHandler.sendEmptyMessageDelayed(EVENT_GOON, delt);
            return;
        }
        JSONObject vals = getCollectProp(action);

        // Nothing to report turns the pass into a ddns request; the listener is built after this,
        // so its mAction is "ddns" too.
        if(action.equals("errors")){
            if(vals.length() <= 0){
                vals = getCollectProp("ddns");
                action = "ddns" ;
            }
        }

        // mReq keeps the exact payload that was sent, and a successful errors request passes that
        // same payload to doMarkErrors.
        HttpRequest.doRequest(action, vals,
                new HttpResponseListener(action, vals) {
                    @Override
                    public void onSuccess(Object oResult) {
                        // super.onSuccess runs first: it records the request, resets the failure
                        // counter and, for a non-zero ret, already queues a retry.
                        super.onSuccess(oResult);
                        PassiveInfo info = (PassiveInfo) oResult;

                        if (mAction.equals("register"))
                            StatusSet.setRegisterErrorCode(info.ret);
                        else if (mAction.equals("errors"))
                            new CollectErrors().doMarkErrors(mReq);

                        doHandlePassiveInfo(mAction, info);
                    }

                    @Override
                    public void onConnectFailed() {
                        super.onConnectFailed();
                    }
                }, PassiveInfo.class);
        return;
    }

    /**
     * Holds the shared callback logic: the throttle check, counters, retry scheduling and server
     * ret handling. doRequestAction subclasses it for per-action follow-up.
     */
    class HttpResponseListener implements onHttpResponseListener {
        public String mAction;
        public JSONObject mReq;

        public HttpResponseListener(String action, JSONObject vals) {
            mAction = action;
            mReq = vals;
        }

        @Override
        public boolean onCheckFreq() {
            // Example: with http_moment at t and the clock at t+500, delt is 1500, so this request
            // is refused and a pass is queued 1.5 s later; otherwise http_moment is stamped and
            // the request proceeds.
            long delt = ( http_moment + MIN_HTTP_INTERVAL ) - System.currentTimeMillis() ;
            if( delt > 0 ){
                mHandler.sendEmptyMessageDelayed(EVENT_GOON, delt);
                return false ;
            }
            http_moment = System.currentTimeMillis() ;
            return true ;
        }

        @Override
        public void onSuccess(Object oResult) {

            mHttpSuccessTime = System.currentTimeMillis() ;
            mHttpFailedTimes = 0 ;

            StatusSet.increaseRequestTimes(mAction);
            PassiveInfo info = (PassiveInfo) oResult;
            if (info != null) {
                // Return code 1234 clears all three setup flags and wakes the loop at once,
                // restarting from register.
                if (info.ret == 1234) {
                    bRegisterDone = false;
                    bSystemInfoDone = false;
                    bConfigInfoDone = false;

                    mHandler.obtainMessage(EVENT_GOON).sendToTarget();
                    return;
                } else if (info.ret != 0 ) {
                    // Other non-zero codes retry after getRequestDelay, and doHandlePassiveInfo
                    // leaves a failed setup step undone.
                    mHandler.sendEmptyMessageDelayed( EVENT_GOON, getRequestDelay() ) ;
                } else {
                    // Server ddns values of 1000 ms or less are ignored, and the previous interval
                    // stays.
                    if (info.ddns > 1000)
                        mDDNSTime = info.ddns;
                }
            }
            return;
        }

        @Override
        public void onConnectFailed() {
            // Only connection failures raise the counter; a data failure retries on the same delay
            // without changing it.
            mHttpFailTime = System.currentTimeMillis() ;
            mHttpFailedTimes += 1 ;
            mHandler.sendEmptyMessageDelayed( EVENT_GOON, getRequestDelay() ) ;
        }

        @Override
        public void onDataFailed(String Data) {
            Log.i(TAG, "onDataFailed()");
            mHandler.sendEmptyMessageDelayed( EVENT_GOON, getRequestDelay() ) ;
            ErrorMgr.getInstance().insert(6001, Data);
        }
    }

    /**
     * Maps the action name to a collector; an unknown name yields an empty JSONObject. The errors
     * collector receives ConfigGet.communicate.ErrReportLimit() as its argument.
     */
    private JSONObject getCollectProp(String act){
        int type = -1 ;
        type = ( act.equals("register") )? 0 :type ;
        type = ( act.equals("systeminfo") )? 1 :type ;
        type = ( act.equals("configinfo") )? 2 :type ;
        type = ( act.equals("ddns") )? 3 :type ;
        type = ( act.equals("errors") )? 4 :type ;

        JSONObject vals = new JSONObject() ;
        switch (type) {
            case 0:
                CollectRegister register = new CollectRegister();
                vals = register.doCollectRegister();

                break;

            case 1:
                CollectSystemInfo sysinfo = new CollectSystemInfo();
                vals = sysinfo.doCollectSystemInfo();
                break;

            case 2:
                CollectConfigInfo config = new CollectConfigInfo();
                vals = config.doCollectConfigInfo();
                break;

            case 3:
                vals = new CollectDdns().doCollectDDNS();
                break;

            case 4:
                int limited = ConfigGet.communicate.ErrReportLimit();
                vals = new CollectErrors().doCollectError(limited);
                break ;
        }
        return vals ;
    }

    private void doHandlePassiveInfo(String action, PassiveInfo oResult) {

        // TaskHandlers sees every reply, failed ones included, before any step flag changes.
        TaskHandlers.doHandler(this, oResult);

        // A failed setup step stays undone; the base handler already queued the retry.
        if (oResult != null && oResult.ret != 0 && (action.equals("register")
                || action.equals("systeminfo") || action.equals("configinfo")))
            return;

        int type = -1 ;
        type = ( action.equals("register") )? 0 :type ;
        type = ( action.equals("systeminfo") )? 1 :type ;
        type = ( action.equals("configinfo") )? 2 :type ;
        type = ( action.equals("ddns") )? 3 :type ;
        type = ( action.equals("errors") )? 4 :type ;
        switch(type){
            case 0 :
                // A fresh registration also clears the system-info flag, so system info is sent
                // again after it.
                bRegisterDone = true ;
                bSystemInfoDone = false;
                break ;
            case 1 :
                bSystemInfoDone = true ;
                break ;
            case 2 :
                bConfigInfoDone = true ;
                break ;
            case 3 :
            case 4 :
                mHandler.sendEmptyMessageDelayed(EVENT_GOON, mDDNSTime);//每隔DDNS时间去获取一次数据
                break ;
        }

        // Setup steps chain straight into the next one, waiting only for whatever remains of the
        // 2-second throttle.
        if(action.equals("register") || action.equals("systeminfo") || action.equals("configinfo")){
            long delt = ( http_moment + MIN_HTTP_INTERVAL ) - System.currentTimeMillis() ;
            if( delt <= 0 )
                mHandler.obtainMessage(EVENT_GOON).sendToTarget();
            else
                mHandler.sendEmptyMessageDelayed( EVENT_GOON, delt);
        }
        return ;
    }

    /**
     * 20分钟后发送EVENT_TIMER消息
     */
    private void ResetDDNSTimer(){
        // An earlier timer is cancelled first, so at most one TimerTask from this service is
        // pending.
        if( mTimer != null ){
            mTimer.cancel() ;
            mTimer.purge() ;
            mTimer = null ;
        }

        mTimer = new Timer() ;

        TimerTask mTask = new TimerTask() {
            @Override
            public void run() {
                // The Timer thread only posts a message; the pass itself runs on the handler's
                // thread.
                mHandler.obtainMessage(EVENT_TIMER).sendToTarget();
            }
        };

        int delay = 20 * 60 * 1000 ;
        // EVENT_TIMER calls ResetDDNSTimer again, so this one-shot schedule repeats every 20
        // minutes while the service lives.
        mTimer.schedule(mTask, delay);
    }

    /**
     * Holds the service weakly, so pending delayed messages do not keep a destroyed service
     * reachable; messages that arrive after it is collected are dropped.
     */
    static class SafeHandler extends Handler {
        WeakReference<PassiveService> mWeakReference;

        private SafeHandler(PassiveService service) {
            mWeakReference = new WeakReference<PassiveService>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mWeakReference != null && mWeakReference.get() != null) {
                PassiveService mService = mWeakReference.get();
                switch (msg.what){
                    // Root reselection does nothing beyond clearing queued duplicates.
                    case EVENT_ROOT:
                        //TODO 改变boundary 定义
                        this.removeMessages(EVENT_ROOT);
                        break ;

                    case EVENT_ERROR :
                        this.removeMessages(EVENT_ERROR);
                        mService.doRequestAction("errors");
                        break ;
                    case EVENT_TIMER:
                        this.removeMessages(EVENT_TIMER);
                        mService.ResetDDNSTimer();
                        // fall through: the timer also triggers a routine run
                    case EVENT_GOON:
                        // Removing pending EVENT_GOON messages collapses every queued wake-up,
                        // such as a retry and a DDNS delay, into this one pass.
                        this.removeMessages(EVENT_GOON);
                        mService.doRoutine();
                        break ;
                }
            }
        }
    }

    /**
     * delay before the next request, growing with the number of consecutive failures
     */
    private long getRequestDelay(){
        // Without a network the delay is 45 s, whatever the failure count.
        if(!WebUtils.isNetworkOK(this)){
            return 45000 ;
        }
        if( mHttpFailedTimes > 2)
            return 45000 + ( mHttpFailedTimes * 10 * 1000 ) ;
        return 8000 ;
    }
}
