/*
 * On each connectivity broadcast it checks whether any network reports CONNECTED and prints the
 * outcome to standard output. It does not store or forward the result.
 */
package com.selmedor.application.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChangedReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
        //检查是否有已连接的网络
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            // The first CONNECTED entry returns early; the second message prints only when no
            // entry is connected or there is no connectivity service.
            NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
            for (int i = 0; i < networkInfo.length; i++) {
                NetworkInfo.State state = networkInfo[ i ].getState();
                if (NetworkInfo.State.CONNECTED == state) {
                    System.out.println("------------> Network is ok");
                    return;
                }
            }
        }
        System.out.println("------------> Network is validate");
    }
}
