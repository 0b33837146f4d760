/*
 * Manages the app's background services and its four handler threads in two startup stages.
 * doStartMainTasks binds the passive communication service and starts the guard service.
 * doStartSecondTasks acts only when the device is registered: it binds the socket and web server
 * services, each gated by config, and starts the subtitle, audio, view and main threads. Each
 * bindService result is kept in a static flag so that doUnbindServices releases only binds the
 * system accepted. quit tears everything down in a fixed order: mark exiting, stop threads, stop
 * the guard, unbind, restore the navigation bar, then quit the application.
 */
package com.selmedor.application.handler;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

import com.selmedor.application.MyApplication;
import com.selmedor.application.config.ConfigGet;
import com.selmedor.application.runtime.status.StatusSet;
import com.selmedor.communicate.passive.PassiveService;
import com.selmedor.communicate.socket.SockService;
import com.selmedor.communicate.webserver.WebServerService;
import com.selmedor.middle.log.Log;
import com.selmedor.service.guard.GuardService;
import com.selmedor.util.Helpers;

public final class ServiceManager {
    private static final String TAG = ServiceManager.class.getSimpleName();

    /**
     * Only logs when the guard connection is established or lost; it keeps no state.
     */
    private static ServiceConnection connGuard = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i(">>>>>>>>>>>>", "guard 建立！" + name.toString());
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i(">>>>>>>>>>>>", "guard 断开！" + name.toString());
        }
    };
    // 已绑定的服务
    private static boolean isSockConnected = false;
    /**
     * Each flag holds the boolean returned by bindService for its connection; true means the
     * system accepted the bind, so that connection must later be handed to unbindService.
     */
    private static boolean isPassiveConnected = false;
    private static boolean isDCConnected = false;
    private static boolean isWebServerConnected = false;
    private static boolean isLedConnected = false;
    private static boolean isMweeConnected = false;

    /**
     * One MyConn object per service, because unbindService must receive the same ServiceConnection
     * instance that was used to bind.
     */
    private static MyConn connSock = new MyConn();
    private static MyConn connPassive = new MyConn();
    private static MyConn connDC = new MyConn();
    private static MyConn connWebServer = new MyConn();
    private static MyConn connLed = new MyConn();
    private static MyConn connMwee = new MyConn();


    /**
     * Each getter goes through the thread's getInstance, which creates and starts that singleton
     * thread on first use, so the returned Handler is bound to a running looper.
     */
    public static android.os.Handler getViewHandler() {
        return ViewHandlerThread.getInstance().getHandler();
    }

    public static android.os.Handler getAudioHandler() {
        return AudioHandlerThread.getInstance().getHandler();
    }

    public static android.os.Handler getSubtitleHandler() {
        return SubtitleHandlerThread.getInstance().getHandler();
    }

    public static android.os.Handler getMainHandler() {
        return MainHandlerThread.getInstance().getHandler();
    }


    private static void doBindPassiveService(Context context) {
        Intent intent = new Intent(context, PassiveService.class);
        // BIND_AUTO_CREATE creates the service if it is not already running; the bind result
        // decides whether doUnbindServices will later unbind it.
        isPassiveConnected = context.bindService(intent, connPassive, Context.BIND_AUTO_CREATE);//获取IBinder
    }

    private static void doBindSocketService(Context context) {
        // Skipped entirely when config disables the socket service, leaving isSockConnected false
        // so no unbind is attempted.
        if (ConfigGet.service.SocketService()) {
            Intent intent = new Intent(context, SockService.class);
            isSockConnected = context.bindService(intent, connSock, Context.BIND_AUTO_CREATE);//获取IBinder
        }
    }

    public static void doBindWebServerService(Context context) {
        Intent intent = new Intent(context, WebServerService.class);
        isWebServerConnected = context.bindService(intent, connWebServer, Context.BIND_AUTO_CREATE);//获取IBinder
    }

    // 启动服务
    private static void doStartGuardService(Context context) {
        // Started rather than bound, so the guard runs independently of the bound connections
        // until doStopGuardService stops it.
        if (ConfigGet.service.GuardService())
            context.startService(new Intent(context, GuardService.class));
    }

    public static void doStartSubtitleThread() {
        SubtitleHandlerThread.getInstance().StartProcess();
    }

    public static void doStartAudioThread() {
        AudioHandlerThread.getInstance().StartProcess();
    }

    public static void doStartViewThread() {
        Log.i(TAG, "doStartViewThread()");
        ViewHandlerThread.getInstance().StartProcess();
    }

    public static void doStartViewThreadDelay(long delay) {
        // Queues VIEW_HANDLE_START_PROCESS on the view thread's handler after delay milliseconds,
        // instead of calling StartProcess at once.
        ServiceManager.getViewHandler().sendEmptyMessageDelayed(ViewHandlerThread.VIEW_HANDLE_START_PROCESS, delay);
    }

    public static void doStartMainThread() {
        // Unlike the other three threads, the main thread is started by sending its start message
        // directly rather than through StartProcess.
        ServiceManager.getMainHandler().sendEmptyMessage(MainHandlerThread.MAIN_HANDLE_START_PROCESS);
    }

    //停止各线程
    public static void doStopThreads() {
        // Stop requests go to all four threads; for the subtitle thread StopProcess only queues a
        // message, so the stop completes later on that thread.
        SubtitleHandlerThread.getInstance().StopProcess();
        AudioHandlerThread.getInstance().StopProcess();
        ViewHandlerThread.getInstance().StopProcess();
        MainHandlerThread.getInstance().StopProcess();
    }

    //解绑已绑的服务
    public static void doUnbindServices() {
        // Only connections whose bind succeeded are unbound, and each uses the application
        // context.
        if (isSockConnected) MyApplication.getContext().unbindService(connSock);
        if (isPassiveConnected) MyApplication.getContext().unbindService(connPassive);
        if (isDCConnected) MyApplication.getContext().unbindService(connDC);
        if (isWebServerConnected) MyApplication.getContext().unbindService(connWebServer);
    }

    //关闭服务守护
    public static void doStopGuardService(Context context) {
        context.stopService(new Intent(context, GuardService.class));
    }

    public static void quit() {
        // The exiting status is set before any thread or service is torn down.
        StatusSet.setStatusExiting();
        ServiceManager.doStopThreads();//各线程停止
        ServiceManager.doStopGuardService(MyApplication.getContext());//不再守护
        ServiceManager.doUnbindServices();//服务解绑
        Helpers.doRecoverBar();//恢复导航栏
        // The application itself quits last, after threads, guard, bindings and the navigation bar
        // have been handled.
        MyApplication.quit();
    }

    public static void doStartMainTasks() {
        doBindPassiveService(MyApplication.getContext());//通信
        doStartGuardService(MyApplication.getContext());//启动守护服务
    }

    /**
     * 设备已注册时，启动 通信 和 所有播放线程
     */
    public static void doStartSecondTasks() {
        // Nothing in this stage runs on an unregistered device: no socket or web binding and no
        // playback threads.
        if (ConfigGet.system.isDeviceRegistered()) {
            doBindSocketService(MyApplication.getContext());//绑定socket通信
            if (ConfigGet.service.WebServerService())
                doBindWebServerService(MyApplication.getContext());//绑定Web服务

            doStartSubtitleThread();//字幕
            doStartAudioThread();//语音
            doStartViewThread();//视频

            doStartMainThread();
            MainHandlerThread.getInstance().ShowDeviceNum();
        }

    }

    /**
     * A shared connection type that only logs the connected component; disconnects are ignored.
     */
    private static class MyConn implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d("ServiceConnection", name.toString());

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }
}
