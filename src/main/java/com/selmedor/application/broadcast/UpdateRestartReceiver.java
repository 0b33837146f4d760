package com.selmedor.application.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selmedor.middle.log.Log;

public class UpdateRestartReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(">>>>>>>>>>>>>>>>>>>>>>>>>", intent.getAction()+":" + intent.getDataString());
        // Relaunches only after a package replacement whose data string names exactly this package.
        // The null check comes first so the comparison never sees null.
        if(Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())
                && intent.getDataString()!= null
                && intent.getDataString().equals("package:" + context.getPackageName()))
        {
            //启动app 不带参数
            Intent intentStartApp = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (intentStartApp != null) {
                intentStartApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentStartApp);
            }
        }
    }
}
