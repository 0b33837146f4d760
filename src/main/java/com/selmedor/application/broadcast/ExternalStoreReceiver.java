/*
 * Reacts to external storage broadcasts only when the on-store feature is enabled. When media is
 * removed, it posts a scan-store command addressed to default.Service on the default EventBus.
 * When the media scanner starts, it begins a store media report.
 */
package com.selmedor.application.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selmedor.application.config.ConfigGet;
import com.selmedor.communicate.bean.remote.RemoteInfo;
import com.selmedor.middle.constant.ActionConst;
import com.selmedor.middle.log.Log;
import com.selmedor.storage.store.ReportStoreMedia;

import org.greenrobot.eventbus.EventBus;

public class ExternalStoreReceiver extends BroadcastReceiver {
    private final String TAG = this.getClass().getSimpleName();

    //播放列表拔USB的时候处理
    @Override
    public void onReceive(Context context, Intent intent) {

        // With the feature off, both broadcasts are ignored.
        if(!ConfigGet.onStore.Enable()) {
            return;
        }

        /**
         * 拔出外接储存设备广播
         */
        if ("android.intent.action.MEDIA_REMOVED".equals(intent.getAction())) {
            Log.i(TAG, "onReceive:" + intent.getAction());

            // Only remoteInfo.simple is posted, so subscribers receive its dest and its
            // ACTION_SCANSTORE action.
            RemoteInfo remoteInfo = new RemoteInfo();
            remoteInfo.action = "scanstore";
            remoteInfo.simple.dest = "default.Service";
            remoteInfo.simple.action = ActionConst.ACTION_SCANSTORE;
            EventBus.getDefault().post(remoteInfo.simple);

        /**
         * 开始扫描外接储存设备广播
         */
        } else if ("android.intent.action.MEDIA_SCANNER_STARTED".equals(intent.getAction())) {
            Log.i(TAG, "onReceive:" + intent.getAction());

            // Runs only for scanner start; other actions fall through unhandled.
            ReportStoreMedia.doReportBegin();
        }
    }
}
