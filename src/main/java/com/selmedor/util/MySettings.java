package com.selmedor.util;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

public class MySettings {

    // 当前窗口的亮度，0-255
    public static void setBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = Math.max(0, Math.min(255, brightness)) / 255f;
        activity.getWindow().setAttributes(lp);
    }

    // 写入系统亮度，需要WRITE_SETTINGS
    public static void saveBrightness(Activity activity, int brightness) {
        try {
            Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    // 关闭自动亮度
    public static void stopAutoBrightness(Activity activity) {
        try {
            Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }
}
