/*
 * Gathers app-wide constants: service and broadcast action strings, database file names, a table
 * of enter/exit animation pairs indexed by effect number, a media query direction enum, the server
 * success code, and maps from built-in page keys to bundled asset URLs for landscape and portrait
 * layouts.
 */
package com.selmedor.middle.constant;

import com.selmedor.advertisement.R;

import java.util.HashMap;
import java.util.Map;

public final class Constants {
    public static final String SERVICE_GUARD = "Service.Guard";
    public static final int SERVICE_GUARD_CHECK = 1000;
    public static final String BOOT_COMPLETED_ACTION = "BootCompletedReceive";
    /**
     * 用于动画效果
     */
    public static final int EFFECT_NONE = 0; // 直接显示
    public static final int EFFECT_TO_LEFT = 1; // 左进右出
    public static final int EFFECT_TO_UP = 2; // 下进上出
    public static final int EFFECT_TO_RIGHT = 6; // 右进左出
    public static final int EFFECT_TO_DOWN = 7; // 上进下出

    /**
     * Each row is an {enter, exit} pair of animation resources, and the row index is the effect
     * number, so EFFECT_TO_RIGHT = 6 picks row 6, slide_left_in with slide_right_out; the EFFECT_*
     * constants name only rows 0, 1, 2, 6 and 7, and any index above 14 falls outside the array.
     */
    public static final int[][] Animation = {
            {R.anim.none, R.anim.none}, // 0, 直接显示
            {R.anim.push_left_in, R.anim.push_left_out}, // 1, 左进右出
            {R.anim.push_up_in, R.anim.push_up_out}, // 2, 下进上出
            {R.anim.push_left_in, R.anim.push_right_out}, // 3
            {R.anim.push_up_in, R.anim.push_bottom_out}, // 4
            {R.anim.fade, R.anim.hold}, // 5，淡入淡出
            {R.anim.slide_left_in, R.anim.slide_right_out}, // 6, 右进左出
            {R.anim.push_bottom_in, R.anim.push_bottom_out}, // 7, 上进下出
            {R.anim.my_scale_action, R.anim.my_alpha_action}, // 8, 缩放渐显
            {R.anim.scale_rotate, R.anim.my_alpha_action}, // 9, 旋转渐显
            {R.anim.scale_translate_rotate, R.anim.my_alpha_action}, // 10, 缩小从右飞入渐显
            {R.anim.scale_translate, R.anim.my_alpha_action}, // 11, 缩小从左飞入渐显
            {R.anim.hyperspace_in, R.anim.hyperspace_out}, // 12, 跳进
            {R.anim.wave_scale, R.anim.my_alpha_action}, // 13
            {R.anim.zoom_enter, R.anim.zoom_exit} // 14
    };
    /**
     * 查询视频查询前一个还是后一个
     */
    public enum QUERYMEDIA_DIRECTION {
        none, next, previous, current, up, down
    }

    public static final String MEDIA_LIBRARY_DB_NAME = "medialibrary.db";
    public static final String ERROR_DB_NAME = "errors.db";

    public static final String UPLOAD_SOURCE_SNAPSHOT = "snapshot";

    public static final String sACTION = "action.type";
    /**
     * SERVICE_LED and SERVICE_LED_CHECK hold the same values as SERVICE_GUARD and
     * SERVICE_GUARD_CHECK, so the two names can't be told apart at runtime.
     */
    public static final String SERVICE_LED = "Service.Guard";
    public static final int SERVICE_LED_CHECK = 1000;
    /**
     * 时控重启，开机广播接收action
     */
    public static final String ACTION_POWER_TIMING_ON = "intent.action.ddp.PowerOn";
    /**
     * 时控重启关闭，关机广播接收action
     */
    public static final String ACTION_POWER_TIMING_OFF = "intent.action.ddp.PowerOff";

    /**
     * 服务器返回值常量
     */
    public static final int QM_ERR_SUCCESS = 0; // 服务器无错误，成功

    /**
     * 内置H5页面（横屏/竖屏）
     */
    public static final Map<String, String> AssetH5 = new HashMap<String, String>() {{
        // Double-brace initialisation fills an anonymous HashMap subclass once, when the class
        // loads; the map stays mutable, so a put elsewhere changes it for every reader.
        put("mwee.q.full", "file:///android_asset/mwee/q/landscape/full/index.html");
        put("mwee.q.window", "file:///android_asset/mwee/q/landscape/window/index.html");
        put("device.welcome.ddp", "file:///android_asset/device/welcome/index.html");
    }};
    /**
     * Uses the same keys as AssetH5, so a caller can pick the map by orientation and look up with
     * one key; only the welcome page points to the same file in both maps.
     */
    public static final Map<String, String> AssetH5_Portrait = new HashMap<String, String>() {{
        put("mwee.q.full", "file:///android_asset/mwee/q/portrait/full/index.html");
        put("mwee.q.window", "file:///android_asset/mwee/q/portrait/window/index.html");
        put("device.welcome.ddp", "file:///android_asset/device/welcome/index.html");
    }};
}
