package com.selmedor.communicate.udpsocket;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.selmedor.application.AppConfigs;
import com.selmedor.communicate.bean.RemoteInfo;
import com.selmedor.communicate.bean.SockInfo;
import com.selmedor.communicate.bean.WsInfo;
import com.selmedor.communicate.global.DES;
import com.selmedor.middle.log.Log;
import com.selmedor.communicate.global.RequestByHttpPost;
import com.selmedor.communicate.gson.NullStringToEmptyAdapterFactory;
import com.selmedor.manager.errors.ErrorManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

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
    private ArrayList<BaseSockThread> mDigs = new ArrayList<BaseSockThread>();
    private ArrayList<WsHandler> mWsHandlers = new ArrayList<WsHandler>();

    private Queue<String> mCmdQueue=new LinkedList<String>();
    private static final int QUEUE_COUNT=8;

    public SockService() {
        mHandler = new SafeHandler(SockService.this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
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
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for(int i=0;i<mDigs.size();i++){
            mDigs.get(i).close();
        }
        for(int i=0;i<mWsHandlers.size();i++){
            mWsHandlers.get(i).close();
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
        new Thread(){
            public void run(){
                try {
                    if(!AppConfigs.getSockSevice()){
                        return;
                    }
                    String cfg= RequestByHttpPost.doPost2("sockinfo",new JSONObject());
                    if(cfg==null || cfg.length()<=(new String("{}").length())){
                        mHandler.sendEmptyMessageDelayed(SOCKSERVICE_PRELOAD_CFG,1000*10);
                        return;
                    }
                    final GsonBuilder builder=new GsonBuilder();
                    builder.registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory());
                    Gson gson=builder.create();
                    mSockInfo=gson.fromJson(cfg, SockInfo.class);
                    mSockInfo.ret=0;
                    mHandler.sendEmptyMessage(SOCKSERVICE_START);
                }catch (Exception e){
                    e.printStackTrace();
                    mHandler.sendEmptyMessageDelayed(SOCKSERVICE_PRELOAD_CFG,1000*10);
                }
            }
        }.start();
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
            Intent intent = new Intent("com.selmedor.at.remote");
            Bundle bundle = new Bundle();
            bundle.putParcelable(RemoteInfo.class.toString(), info);
            intent.putExtras(bundle);
            sendBroadcast(intent);
        }catch (java.lang.NumberFormatException ex){
            ErrorManager.getInstance().insert(5001,"Failed to parse: <" + content + ">" +  ex.toString());
            ex.printStackTrace();
        }
        catch (Exception e){
            ErrorManager.getInstance().insert(5001,"Failed to parse: <" + content + ">" +  e.toString());
            e.printStackTrace();
        }
    }

}
