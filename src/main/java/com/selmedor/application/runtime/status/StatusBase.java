/*
 * Holds the app's runtime status as static fields: the current status code, a set of general error
 * flags, sets of block ids per block error, timestamps, request counters, view and orientation
 * modes, and NTP settings. StatusGet reads these fields, and toString and toJson render the same
 * fields, so any instance shows the one shared state. Because every status field is static, none
 * of it is part of a serialized instance.
 */
package com.selmedor.application.runtime.status;

import com.google.common.base.MoreObjects;
import com.selmedor.bean.media.MediaInfo;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class StatusBase implements Serializable {
    private final String TAG = StatusBase.class.getSimpleName();

    //静态变量：定义了所有状态标志

    protected static StatusEnum status = StatusEnum.STARTING;
    /**
     * A HashSet holds each flag at most once, so setting a flag twice is harmless, and iteration
     * order is not fixed.
     */
    public static Set<ERROR_FLAG> errors = new HashSet<>();
    /**
     * These sets hold Long ids checked by StatusGet's per-block methods, one set per kind of block
     * error.
     */
    public static Set<Long> block_empty_playlist_errors = new HashSet<>();
    public static Set<Long> block_no_valid_media_errors = new HashSet<>();
    public static Set<Long> block_no_playable_media_errors = new HashSet<>();

    /**
     * Printed and reported as-is and returned by StatusGet.getRegisterErrorCode; 0 is its starting
     * value.
     */
    public static int register_error = 0;

    /**
     * Starts as an empty MediaInfo rather than null, and StatusGet.getCurrentMediaInfo returns
     * this same object.
     */
    public static MediaInfo playing_media = new MediaInfo();

    protected static long on_activity = 0;
    /**
     * Read by StatusGet.getElapsedTime as the start point; while it is 0 the elapsed time equals
     * the current epoch time in ms.
     */
    protected static long open_time = 0;
    protected static long video_prepare_time =0;
    protected static long audio_prepare_time =0;

    protected static boolean status_paused = false;

    protected static int volume = 0; //暂时不用
    protected static int brightness = 0; //暂时不用
    protected static VIEW_MODE view_mode = VIEW_MODE.none;
    protected static int audio_mode = 0; //暂时不用
    protected static int subtitle_mode = 0; //暂时不用

    protected static ORIENTATION orientation = ORIENTATION.landscape; //0横屏，1竖屏

    protected static boolean need_report_storage = true;

    protected static int playlist_round_time = 0;
    protected static int audiolist_round_time = 0;
    /**
     * Sixteen counters printed as one text through Arrays.toString, e.g. "[0, 0, ...]".
     */
    protected static int[] blocklist_round_time = new int[16];

    protected static boolean ntp_cal_required = false;
    protected static int ntp_offset_time = 0;


    /**
     * Flags matter only by membership in errors; StatusGet tests each one with contains.
     */
    protected enum ERROR_FLAG{
        no_valid_media,
        no_valid_audio,
        no_playable_media,
        no_playable_audio,

        empty_playlist,
        empty_audiolist,
        empty_subtitlelist,
        out_of_storage,
        no_internet,

        server_fault,
        self_test_failed
    };

    public static StatusEnum getStatus() {
        return status;
    }

    /**
     * This nested enum is the type of status and what StatusGet compares against; it differs from
     * the top-level StatusEnum by having UPDATED at 10 and PERMISSION at 11.
     */
    public enum StatusEnum {
        RUNNING(0),
        STARTING(1),
        EXITING(2),
        UPDATING(3),
        FAULTING(4),
        BOOTING(5),
        RESETTING(6),
        DOWNLOADING(7),

        FORBIDDING(8),
        TESTING(9),

        UPDATED(10),
        PERMISSION(11);
        private final int value;

        StatusEnum(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    public enum ORIENTATION {
        landscape,
        portrait
    }
    public enum MODE_OPEN {
        on,
        off
    }

    public enum VIEW_MODE {
        none,
        full,
        windows,
        dual
    }

    /**
     * Joins each set into comma-ended text, e.g. flags no_internet and server_fault give
     * "no_internet,server_fault," in whatever order the HashSet yields.
     */
    @Override
    public String toString() {

        String flags = "";
        for (ERROR_FLAG flag : errors) {
            flags += flag + ",";
        }
        String block_empty = "";
        for (Long flag : block_empty_playlist_errors) {
            block_empty += flag + ",";
        }

        String block_novalid = "";
        for (Long flag : block_no_valid_media_errors) {
            block_novalid += flag + ",";
        }

        String block_noplayable = "";
        for (Long flag : block_no_playable_media_errors) {
            block_noplayable += flag + ",";
        }

        // open_time, ntp_ok_timestamp and ws_ok_timestamp go through timestampToDate, while
        // on_activity is printed as a raw number.
        return MoreObjects.toStringHelper(this)
                .add("status", status)
                .add("errors", flags)
                .add("block_empty_playlist_errors", block_empty)
                .add("block_no_valid_media_errors", block_novalid)
                .add("block_no_playable_media_errors", block_noplayable)

                .add("register_error", register_error)

                .add("on_activity", on_activity)
                .add("open_time", timestampToDate(open_time))

                .add("view_mode", view_mode.toString())
                .add("orientation", orientation)

                .add("times_register_request", times_register_request)
                .add("times_systeminfo_request", times_systeminfo_request)
                .add("times_configinfo_request", times_configinfo_request)
                .add("times_error_request", times_error_request)
                .add("need_report_storage", need_report_storage)

                .add("status_paused", status_paused)
                .add("ntp_cal_required", ntp_cal_required)
                .add("ntp_offset_time", ntp_offset_time)
                .add("ntp_ok_timestamp", timestampToDate(ntp_ok_timestamp))

                .add("ws_ok_timestamp", timestampToDate(ws_ok_timestamp))


                .add("playlist_round_time", playlist_round_time)
                .add("audiolist_round_time", audiolist_round_time)
                .add("blocklist_round_time", Arrays.toString(blocklist_round_time))

                .toString();
    }

    /**
     * Puts the same fields as toString, but the sets become JSONArrays of the raw flags and ids
     * instead of comma-joined text.
     */
    public JSONObject toJson() {

        JSONArray jSonError = new JSONArray();
        for (ERROR_FLAG flag : errors) {
            jSonError.put(flag);
        }

        JSONArray jSonBlockEmpty = new JSONArray();
        for (Long flag : block_empty_playlist_errors) {
            jSonBlockEmpty.put(flag);
        }
        JSONArray jSonBlockNoValid = new JSONArray();
        for (Long flag : block_no_valid_media_errors) {
            jSonBlockNoValid.put(flag);
        }
        JSONArray jSonBlockNoPlayable = new JSONArray();
        for (Long flag : block_no_playable_media_errors) {
            jSonBlockNoPlayable.put(flag);
        }

        JSONObject jSonObject = new JSONObject();

        // Any exception while filling is printed, and the object is returned with whatever fields
        // were put before it.
        try {
            jSonObject.put("status", status);
            jSonObject.put("errors", jSonError);
            jSonObject.put("block_empty_playlist_errors", jSonBlockEmpty);
            jSonObject.put("block_no_valid_media_errors", jSonBlockNoValid);
            jSonObject.put("block_no_playable_media_errors", jSonBlockNoPlayable);

            jSonObject.put("register_error", register_error);

            jSonObject.put("on_activity", on_activity);
            jSonObject.put("open_time", timestampToDate(open_time));

            jSonObject.put("view_mode", view_mode.toString());
            jSonObject.put("orientation", orientation);

            jSonObject.put("times_register_request", times_register_request);
            jSonObject.put("times_systeminfo_request", times_systeminfo_request);
            jSonObject.put("times_configinfo_request", times_configinfo_request);
            jSonObject.put("times_error_request", times_error_request);
            jSonObject.put("need_report_storage", need_report_storage);

            jSonObject.put("status_paused", status_paused);
            jSonObject.put("ntp_cal_required", ntp_cal_required);
            jSonObject.put("ntp_offset_time", ntp_offset_time);
            jSonObject.put("ntp_ok_timestamp", timestampToDate(ntp_ok_timestamp));

            jSonObject.put("ws_ok_timestamp", timestampToDate(ws_ok_timestamp));

            jSonObject.put("playlist_round_time", playlist_round_time);
            jSonObject.put("audiolist_round_time", audiolist_round_time);
            jSonObject.put("blocklist_round_time", Arrays.toString(blocklist_round_time));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jSonObject;
    }

    /**
     * Formats milliseconds since the epoch in the device's default time zone. The formatter is
     * created per call, so no SimpleDateFormat instance is shared across threads. A zero timestamp
     * prints the epoch instead of an empty value.
     */
    public static String timestampToDate(long timestamp) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); //定义日期格式

        Date date = new Date(timestamp); //由时间戳创建日期对象

        return dateFormat.format(date);
    }


    /**
     * Declared after the methods, but as static fields with constant initialisers they are already
     * set when the methods run.
     */
    protected static long ntp_ok_timestamp = 0;

    /**
     * Public counters read back by name through StatusGet.getRequestTimes.
     */
    public static long times_register_request = 0;
    public static long times_systeminfo_request = 0;
    public static long times_configinfo_request = 0;
    public static long times_error_request = 0;

    protected static long ws_ok_timestamp = 0;
}
