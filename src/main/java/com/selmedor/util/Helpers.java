package com.selmedor.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.View;

import com.selmedor.application.MyApplication;
import com.selmedor.middle.constant.Constants;

import java.util.List;

public class Helpers {

    // 颜色名或#颜色值，解析不了时返回缺省色
    public static int ColorCal(String color, int defaultColor) {
        if (color == null || color.trim().isEmpty()) return defaultColor;
        try {
            return Color.parseColor(color.trim());
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }

    // 手势代码：1100/1204下一个，1101/1203上一个，1102/1202向下，1103/1201向上，其它为下一个
    public static Constants.QUERYMEDIA_DIRECTION getDirectionBySlide(int slide) {
        switch (slide) {
            case 1101:
            case 1203:
                return Constants.QUERYMEDIA_DIRECTION.previous;
            case 1102:
            case 1202:
                return Constants.QUERYMEDIA_DIRECTION.down;
            case 1103:
            case 1201:
                return Constants.QUERYMEDIA_DIRECTION.up;
            default:
                return Constants.QUERYMEDIA_DIRECTION.next;
        }
    }

    // 与按键相同：下一个左进，上一个右进，向上下进上出，向下上进下出
    public static int getEffectByDirection(Constants.QUERYMEDIA_DIRECTION direction) {
        if (direction == null) return Constants.EFFECT_NONE;
        switch (direction) {
            case next:
                return Constants.EFFECT_TO_LEFT;
            case previous:
                return Constants.EFFECT_TO_RIGHT;
            case up:
                return Constants.EFFECT_TO_UP;
            case down:
                return Constants.EFFECT_TO_DOWN;
            default:
                return Constants.EFFECT_NONE;
        }
    }

    public static boolean isAppOnForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) return false;
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(context.getPackageName())
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    // 隐藏导航栏
    public static void doHideBar() {
        setBarVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    // 恢复导航栏
    public static void doRecoverBar() {
        setBarVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    private static void setBarVisibility(int flags) {
        Activity activity = MyApplication.getCurrentActivity();
        if (activity != null) activity.getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    public static String getAppVersion() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }

    public static int getAppVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo() {
        Context context = MyApplication.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
