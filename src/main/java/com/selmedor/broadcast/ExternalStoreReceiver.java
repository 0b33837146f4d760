/*
 * Watches external storage events, but only while store reporting mode is on in AppConfigs.
 * Removing media sends a self broadcast carrying a scanstore RemoteInfo, and the start of a media
 * scan calls ReportStoreMedia.doReportBegin.
 */
package com.selmedor.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selmedor.application.AppConfigs;
import com.selmedor.communicate.bean.RemoteInfo;
import com.selmedor.storage.store.ReportStoreMedia;
import com.selmedor.util.Log;

/**
 * 外部存储广播接收器
 */
public class ExternalStoreReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // 上报外部存储卡素材
        if (!AppConfigs.getOnStoreMode()) {
            return;
        }

        // 移除外部存储
        if (Intent.ACTION_MEDIA_REMOVED.equals(intent.getAction())) {
            Log.i("xxxxxxxxxx", "onRecieve:" + intent.getAction());

            // 同步更新库存素材
            RemoteInfo remoteInfo = new RemoteInfo();
            // The RemoteInfo is stored under its class toString key, the same key
            // CommandBroadcastReceiver uses to read RemoteInfo payloads. The action.type extra
            // marks the broadcast as a storage removal.
            remoteInfo.action = "scanstore";
            Intent iReamove = new Intent("com.selmedor.at.self");
            iReamove.putExtra("action.type", "intent.action.store.removed");
            Bundle remoteb = new Bundle();
            remoteb.putParcelable(RemoteInfo.class.toString(), remoteInfo);
            iReamove.putExtras(remoteb);
            context.sendBroadcast(iReamove);
        }
        // 开始扫描
        else if (Intent.ACTION_MEDIA_SCANNER_STARTED.equals(intent.getAction())) {
            Log.i("xxxxxxxxxx", "onRecieve:" + intent.getAction());
            ReportStoreMedia.doReportBegin();
        }
    }

}
