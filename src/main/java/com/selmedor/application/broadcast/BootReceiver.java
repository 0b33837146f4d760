/*
 * On boot completion it records that the app started itself, then launches the app. The launch
 * happens at once when auto-startup is configured. Otherwise the server is asked through
 * QueryMedia, and the app launches only when the reply has ret 0 and auto 1. Connection or data
 * failures leave the app closed, and booting status is set before each launch.
 */
package com.selmedor.application.broadcast;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.selmedor.application.MyApplication;
import com.selmedor.application.config.ConfigGet;
import com.selmedor.application.runtime.global.GlobalSave;
import com.selmedor.application.runtime.status.StatusSet;
import com.selmedor.bean.others.AutoBootInfo;
import com.selmedor.middle.http.onHttpResponseListener;
import com.selmedor.middle.log.Log;
import com.selmedor.player.http.QueryMedia;

public class BootReceiver extends BroadcastReceiver {
    private final String TAG = this.getClass().getSimpleName();

    @Override
    public void onReceive(final Context context, Intent intent) {
        Log.i(TAG, intent.getAction());

        // Any other action is ignored, so the self-boot flag is set only for boot completion.
        if(!Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()))
            return;

        // Set on both paths, even when the server later declines the launch.
        GlobalSave.setSelfBoot(true);

        if(ConfigGet.system.AutoStartup())
            doStartApp(context);
        else
            doQueryAuto();
    }

    private void doQueryAuto(){
        ContentValues values = new ContentValues();
        values.put("action", "query");
        // Passing AutoBootInfo.class is why onSuccess can cast its argument to that type.
        QueryMedia.doQuery(QueryMedia.ACTION_AUTOBOOT_QUERY, values, new onHttpResponseListener() {
            @Override
            public boolean onCheckFreq() {
                return true;
            }

            @Override
            public void onConnectFailed() {
            }

            @Override
            public void onSuccess(Object object) {
                AutoBootInfo response = (AutoBootInfo)object;
                Log.i(BootReceiver.this.TAG, "doQueryAuto()");
                // Both conditions must hold; for example ret 0 with auto 0 leaves the app
                // unlaunched.
                if(response.ret == 0 && response.auto == 1){
                    StatusSet.setStatusBooting();
                    Log.i(BootReceiver.this.TAG, "doQueryAuto():Launch...");
                    // doQueryAuto has no context parameter, so the launch uses the application
                    // context.
                    Context context = MyApplication.getContext();
                    doStartApp(context);
                }
            }

            @Override
            public void onDataFailed(String s) {

            }
        }, AutoBootInfo.class);
    }

    private void doStartApp(Context context){
        Log.i(TAG, "doStartApp():Launch...");
        StatusSet.setStatusBooting();
        //启动app 不带参数
        Intent intentStartApp = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        context.startActivity(intentStartApp);
    }
}
