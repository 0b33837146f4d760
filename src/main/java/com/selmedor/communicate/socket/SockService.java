package com.selmedor.communicate.socket;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.selmedor.application.config.ConfigGet;
import com.selmedor.communicate.bean.CommunicateEventInfo;
import com.selmedor.communicate.bean.remote.RemoteInfo;
import com.selmedor.communicate.bean.remote.SockInfo;
import com.selmedor.communicate.bean.remote.WsInfo;
import com.selmedor.communicate.global.encrypt.DES;
import com.selmedor.communicate.global.gson.NullStringToEmptyAdapterFactory;
import com.selmedor.communicate.http.request.HttpRequest;
import com.selmedor.middle.error.ErrorMgr;
import com.selmedor.middle.http.onHttpResponseListener;
import com.selmedor.middle.log.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class SockService extends Service {
    public static final String VERSION = "v3";
    public static final int SOCKSERVICE_PRELOAD_CFG = 1000;
    public static final int SOCKSERVICE_START = 1001;
    public static final int SOCKSERVICE_STOP = 1002;
    public static final int SOCKSERVICE_TIMEOUT = 1003;
    public static final int SOCKSERVICE_COMMAND_ON = 1004;

    private Handler mHandler;
    private SockInfo mSockInfo = null;
    private ArrayList<WsHandler> mWsHandlers = new ArrayList<WsHandler>();

    private Queue<String> mCmdQueue=new LinkedList<String>();
    private static final int QUEUE_COUNT=8;

    private final IBinder mBinder = new Binder();

    public SockService() {
        mHandler = new SafeHandler(SockService.this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // ServiceManager only binds this service, so the work starts here rather than in
        // onStartCommand.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mHandler.sendEmptyMessage(SOCKSERVICE_PRELOAD_CFG);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(intent!=null && intent.hasExtra("action")){
            switch (intent.getIntExtra("action",0)){
                case 2000:
                    if(mHandler!=null){
                        Message msg=mHandler.obtainMessage(SOCKSERVICE_PRELOAD_CFG);
                        msg.sendToTarget();
                    }
                    break;
                case 2001:
                    if(mHandler!=null){
                        Message msg=mHandler.obtainMessage(SOCKSERVICE_STOP);
                        msg.sendToTarget();
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onStartCommand(intent,flags,startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mHandler.removeCallbacksAndMessages(null);
        for(int i=0;i<mWsHandlers.size();i++){
            mWsHandlers.get(i).close();
        }
    }

    /**
     * The passive side posts {"sock.Service", 2000} (SockInfo command) to reload the socket
     * config, and 2001 to stop, the same codes as the intent extra "action".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSocket(CommunicateEventInfo info) {
        if (info == null || !"sock.Service".equals(info.dest))
            return;
        switch (info.action){
            case 2000:
                mHandler.obtainMessage(SOCKSERVICE_PRELOAD_CFG).sendToTarget();
                break;
            case 2001:
                mHandler.obtainMessage(SOCKSERVICE_STOP).sendToTarget();
                break;
            default:
                break;
        }
    }

    static class SafeHandler extends Handler {
        WeakReference<SockService> mWeakReference;
        private SafeHandler(SockService srv) {
            mWeakReference = new WeakReference<SockService>(srv);
        }
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(mWeakReference==null || mWeakReference.get()==null){
                return;
            }
            SockService srv=mWeakReference.get();
            switch (msg.what){
                case SOCKSERVICE_PRELOAD_CFG:
                    srv.doStopService();
                    srv.doQueryConfig();
                    break;
                case SOCKSERVICE_START:
                    srv.doRunService();
                    break;
                case SOCKSERVICE_STOP:
                    srv.doStopService();
                    break;
                case SOCKSERVICE_COMMAND_ON:
                    srv.doParseCommands((String)msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

    private void doQueryConfig(){
        mHandler.removeMessages(SOCKSERVICE_PRELOAD_CFG);
        if(!ConfigGet.service.SocketService()){
            return;
        }
        HttpRequest.doRequest("sockconfig", new JSONObject(), new onHttpResponseListener() {
            @Override
            public boolean onCheckFreq() {
                return true;
            }

            @Override
            public void onSuccess(Object object) {
                mSockInfo = (SockInfo) object;
                if (mSockInfo == null) {
                    doRetryQueryConfig();
                    return;
                }
                mSockInfo.ret = 0;
                mHandler.sendEmptyMessage(SOCKSERVICE_START);
            }

            @Override
            public void onDataFailed(String message) {
                doRetryQueryConfig();
            }

            @Override
            public void onConnectFailed() {
                doRetryQueryConfig();
            }
        }, SockInfo.class);
    }

    // a connection failure reports both onConnectFailed and onDataFailed: keep one retry pending
    private void doRetryQueryConfig(){
        mHandler.removeMessages(SOCKSERVICE_PRELOAD_CFG);
        mHandler.sendEmptyMessageDelayed(SOCKSERVICE_PRELOAD_CFG,1000*10);
    }

    public void doSendCmd(String data){
        Message msg=mHandler.obtainMessage(SOCKSERVICE_COMMAND_ON,data);
        msg.sendToTarget();
    }

    private void doRunService(){
        if(mSockInfo == null || mSockInfo.wss==null){
            return;
        }
        for(int i=0;i<mSockInfo.wss.length;i++){
            WsInfo wsinfo=mSockInfo.wss[i];
            WsHandler handler=new WsHandler(wsinfo,this);
            mWsHandlers.add(handler);
        }
    }

    private void doStopService(){
       for(int i=0;i<mWsHandlers.size();i++){
           mWsHandlers.get(i).close();
           mWsHandlers.get(i).removeCallbacksAndMessages(null);
       }
       mWsHandlers.clear();
    }

    private boolean isDuplicated(String data){
        for(String e:mCmdQueue){
            if(e.equals(data)){
                return true;
            }
        }
        //make sure the queue don't overflow
        while (mCmdQueue.size()> QUEUE_COUNT){
            mCmdQueue.poll(); // remove the first value
        }
        mCmdQueue.offer(data);
        return false;
    }

    private void doParseCommands(String data){
        // holds the raw data until decoding succeeds, then the decoded text
        String content = data;
        try {
            if(isDuplicated(data)){
                return;
            }
            DES des = new DES();
            content = des.decodeValue(data);
            Log.d("SR2:doParseCommands(): ", content);

            final GsonBuilder builder = new GsonBuilder();
            builder.registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory());
            Gson gson = builder.create();
            RemoteInfo info=gson.fromJson(content,RemoteInfo.class);
            RemoteHandlers.doHandler(info, content);
        }catch (java.lang.NumberFormatException ex){
            ErrorMgr.getInstance().insert(5001,"Failed to parse: <" + content + ">" +  ex.toString());
            ex.printStackTrace();
        }
        catch (Exception e){
            ErrorMgr.getInstance().insert(5001,"Failed to parse: <" + content + ">" +  e.toString());
            e.printStackTrace();
        }
    }

}
