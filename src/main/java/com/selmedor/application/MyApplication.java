/*
 * Starts the app process and holds process-wide references. In onCreate it sets up the crash
 * handler, receivers for boot, package replacement and connectivity, logging, the playlist
 * database, activity tracking, xUtils, the keyguard, the Wi-Fi sleep policy, the open time,
 * cleanup of reported errors, X5 web core loading, the overlay flag and the booting status. Static
 * fields hold the instance, a weak application context, the weakly held current activity and the
 * list of started activities that quit() finishes. getContext() works only after onCreate has
 * assigned mContext.
 */
package com.selmedor.application;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.selmedor.application.broadcast.BootReceiver;
import com.selmedor.application.broadcast.NetworkChangedReceiver;
import com.selmedor.application.broadcast.UpdateRestartReceiver;
import com.selmedor.application.config.ConfigGet;
import com.selmedor.application.config.ConfigPlaylist;
import com.selmedor.application.runtime.global.GlobalSave;
import com.selmedor.application.runtime.status.StatusGet;
import com.selmedor.application.runtime.status.StatusSet;
import com.selmedor.middle.error.ErrorMgr;
import com.selmedor.middle.log.Log;
import com.selmedor.util.Helpers;
import com.orhanobut.logger.LogLevel;
import com.orhanobut.logger.Logger;
import com.tencent.smtt.sdk.QbSdk;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

import org.xutils.x;

public class MyApplication extends Application {
    private final String TAG = this.getClass().getSimpleName();

    /**
     * Set at the start of onCreate; null until then.
     */
    private static MyApplication mApplication;
    /**
     * Holds the application context weakly; stays null until onCreate runs, so getContext() throws
     * if called earlier.
     */
    private static WeakReference<Context> mContext;
    /**
     * Weakly holds the last started or resumed activity, so it never keeps a finished activity
     * alive.
     */
    private static WeakReference<Activity> mCurrentActivity;
    /**
     * Activities are added on start and removed on destroy, with no duplicates.
     */
    private static List<Activity> mActivityList = new LinkedList<>();
    public static boolean SCREEN_ON = true;

    /**
     * 唯一的实例
     * @return 唯一的实例
     */
    public static synchronized MyApplication getInstance() {
        // Returns null if called before onCreate.
        return mApplication;
    }

    /**
     * 完全退出程序
     */
    public static void exit() {
        // Ends the process without finishing activities, unlike quit().
        System.exit(0);
    }

    /**
     * 获得应用程序上下文
     *
     * @return 应用程序的Context
     */
    public static synchronized Context getContext() {
        return mContext.get();
    }

    /**
     * 获得当前显示的Activity
     *
     * @return 当前显示的Activity
     */
    public static Activity getCurrentActivity() {
        // Null when no activity has started yet or the recorded one has been collected.
        if (mCurrentActivity != null) return mCurrentActivity.get();
        return null;
    }

    /**
     * 退出当前显示的Activity
     */
    public static void finishCurrentActivity() {
        // Does nothing when no activity is recorded or it has been collected.
        if (mCurrentActivity != null && mCurrentActivity.get() != null) {
            mCurrentActivity.get().finish();
        }
    }

    /**
     * 第一次启动应用的时候，获取到application引用，进行初始化
     */
    @Override
    public void onCreate() {
        super.onCreate();
        //初始化崩溃处理机制
        mApplication = this;
        // The crash handler is set up before the receivers and libraries that follow.
        initUncaughtExceptionHandler();
        initBootReceiver();
        initUpdateApkReceiver();
        initNetworkReceiver();

        // Assigned before ConfigPlaylist is given mContext.get() and before ConfigGet is used,
        // because ConfigBase's no-arg constructor reads getContext().
        mContext = new WeakReference<Context>(getApplicationContext());

        //logger
        Logger.init("<DDP>")
                .methodCount(0)
                .hideThreadInfo()
                .logLevel(LogLevel.FULL)
                .methodOffset(3);

        //提前加载 数据库
        ConfigPlaylist.getInstance(mContext.get());

        if(ConfigGet.system.HideNav())
            Helpers.doHideBar();

        //获取当前Activity
        if (Build.VERSION.SDK_INT >= 14) {
            registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(Activity activity) {
                    // Start fires every time an activity returns to the foreground, so it both
                    // updates the current activity and registers it; AddActivity ignores repeats.
                    mCurrentActivity = new WeakReference<Activity>(activity);
                    AddActivity(activity);
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    mCurrentActivity = new WeakReference<Activity>(activity);
                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    // Removal on destroy keeps quit() from finishing activities that are already
                    // gone.
                    removeActivity(activity);
                }
            });
        }

        x.Ext.init(this);
        // xUtils debug output is on only when the installed APK carries the debuggable flag.
        x.Ext.setDebug((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        //解除锁屏
        KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        // The string is only the lock's tag; disabling the keyguard lets the device show the app
        // without a lock screen on launch.
        KeyguardManager.KeyguardLock kl = km.newKeyguardLock("BootMap");// 参数是LogCat里用的Tag
        kl.disableKeyguard();      // 解锁

        //WIFI休眠策略设为永不休眠
        int value = Settings.System.getInt(getContentResolver(), Settings.System.WIFI_SLEEP_POLICY, Settings.System.WIFI_SLEEP_POLICY_DEFAULT);
        // The setting is written only when the current policy (the default if none is set) is not
        // already "never".
        if(Settings.System.WIFI_SLEEP_POLICY_NEVER != value)
        Settings.System.putInt(getContentResolver(),
            android.provider.Settings.System.WIFI_SLEEP_POLICY,
            Settings.System.WIFI_SLEEP_POLICY_NEVER);

        Log.i(">>>>>>>>>>>", "MyApplication Start! "+ getPackageName() +":"+StatusGet.getAppVersionCode());

        StatusSet.setOpenTime();
        // The global copy is stored in seconds since the epoch.
        GlobalSave.setOpenTime(System.currentTimeMillis() / 1000);

        //清理已经上报的错误
        ErrorMgr.getInstance().removeReportedItems();

        // X5 loading runs asynchronously; the success flag reaches GlobalSave only when
        // onViewInitFinished is called back.
        QbSdk.initX5Environment(this,  new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean success) {
                //x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
                Log.i("@@","加载内核是否成功:"+success);
                GlobalSave.setTBS(success);
            }

            @Override
            public void onCoreInitFinished() {
            }
        });

        /**
         * 检查浮层权限
         */
        boolean canOverlay = true;
        // canOverlay starts true, so devices below API 23 and any exception from the check record
        // overlay as allowed.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //此方法api 23才添加
            canOverlay = Settings.canDrawOverlays(this);
        }
    }catch(Exception e){
        e.printStackTrace();
    }
        GlobalSave.setOverlay(canOverlay);

        // Booting status is set last, after every other init step.
        StatusSet.setStatusBooting();
    }

    private void initBootReceiver(){
        BootReceiver bootReceiver = new BootReceiver();
        IntentFilter filer = new IntentFilter(Intent.ACTION_BOOT_COMPLETED);
        registerReceiver(bootReceiver, filer);
    }

    private void initUpdateApkReceiver(){
        UpdateRestartReceiver updateReceiver = new UpdateRestartReceiver();
        IntentFilter filer = new IntentFilter(Intent.ACTION_PACKAGE_REPLACED);
        // Package-replaced broadcasts carry a package: data URI, and a filter with no data scheme
        // would not match them.
        filer.addDataScheme("package");
        registerReceiver(updateReceiver, filer);
    }


    private void initNetworkReceiver(){
        NetworkChangedReceiver networkReceiver = new NetworkChangedReceiver();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);
    }


    //捕获全局异常
    public void initUncaughtExceptionHandler(){
        CrashHandler.getInstance().init(this);
    }

    //当虚拟机加载某项目存储器不足的时候就会调用onLowMemory方法。
    //一般而言，这个方法时告知应用程序清理内存
    @Override
    public void onLowMemory() {
        Log.i("onLowMemory()----------------->", "低内存警告");
        super.onLowMemory();
    }

    //程序终止的时候执行
    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * 添加Activity到容器中
     *
     * @param activity
     */
    public void AddActivity(Activity activity) {
        // The contains check keeps each activity listed once even though onActivityStarted fires
        // again on each return to the foreground.
        if (!mActivityList.contains(activity)) {
            mActivityList.add(activity);
        }
    }

    /**
     * 从容器中移除Activity
     *
     * @param activity
     */
    public void removeActivity(Activity activity) {
        if (mActivityList.contains(activity)) {
            mActivityList.remove(activity);
        }
    }

    /**
     * Asks every tracked activity to finish, then ends the process at once with System.exit.
     */
    public static void quit() {
        for (Activity activity : mActivityList) {
            Log.i(">>>>>>>>>>>>>>>>>>>>>> finish:", "--" + activity.getClass() + "");
            activity.finish();
        }
        System.exit(0);
    }
}
