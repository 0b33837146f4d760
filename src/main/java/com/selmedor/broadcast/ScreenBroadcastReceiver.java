/*
 * Reacts to the screen-off and screen-on system broadcasts and records the state in the shared
 * MyApplication.SCREEN_ON flag. On screen-on it also starts an activity again: the class of the
 * activity MyApplication reports as current, or BootMapActivity when none is current.
 */
package com.selmedor.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selmedor.player.activity.BootMapActivity;
import com.selmedor.application.MyApplication;
import com.selmedor.bean.media.MediaInfo;

/**
 * 监听系统广播（锁屏、解锁）
 */
public class ScreenBroadcastReceiver extends BroadcastReceiver {

    public ScreenBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            MyApplication.SCREEN_ON = false;
        } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {

            MyApplication.SCREEN_ON = true;
            //判断是当前有否Activity
            Intent activityIntent = null;
            if (MyApplication.getCurrentActivity() != null) {
                // The intent targets the current activity's own class, so that screen is the one
                // shown after unlocking.
                activityIntent = new Intent(context, MyApplication.getCurrentActivity().getClass());
                MediaInfo mediaInfo = null;
                if (null != mediaInfo) {
                    activityIntent.putExtra("mediaInfo", mediaInfo);
                }
                activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MyApplication.getCurrentActivity().startActivity(activityIntent);
            } else {
                // With no current activity there is nothing to start from, so the application
                // instance starts the activity; a non-activity context needs
                // FLAG_ACTIVITY_NEW_TASK for that.
                activityIntent = new Intent(MyApplication.getInstance(), BootMapActivity.class);
                activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MyApplication.getInstance().startActivity(activityIntent);
            }
        }

    }


}
