package com.selmedor.application.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selmedor.middle.log.Log;

public class UpdateRestartReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(">>>>>>>>>>>>>>>>>>>>>>>>>", intent.getAction()+":" + intent.getDataString());
        // Relaunches only after a package replacement whose data string contains this package
        // name. That is a substring test. The null check comes first because contains would throw
        // on null.
        if(Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())
                && intent.getDataString()!= null
                && intent.getDataString().contains(context.getPackageName()))
        {
            //启动app 不带参数
            Intent intentStartApp = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            context.startActivity(intentStartApp);
        }
    }
}
