/*
 * Static setters that write the application's shared runtime state, held in static fields the
 * class inherits from StatusBase. That state covers the lifecycle status, a pause flag, main error
 * flags, per-window block errors, view mode, orientation, timing values, the current media and
 * request counters. Each method is a single assignment or collection update. Set and clear methods
 * come in pairs over the same collections, and only the block round-time setter checks its input.
 */
package com.selmedor.application.runtime.status;

import com.selmedor.bean.media.MediaInfo;

public class StatusSet extends StatusBase {
    private final String TAG = StatusSet.class.getSimpleName();

    public static void setStatusRunning() { status = StatusEnum.RUNNING; }

    public static void setStatusStarting() { status = StatusEnum.STARTING; }

    public static void setStatusBooting() { status = StatusEnum.BOOTING; }

    public static void setStatusUpdating() { status = StatusEnum.UPDATING; }

    public static void setStatusPermission() { status = StatusEnum.PERMISSION; }

    public static void setStatusExiting() { status = StatusEnum.EXITING; }

    public static void setStatusFault() { status = StatusEnum.FAULTING; }

    public static void setStatusUpdated() { status = StatusEnum.UPDATED; }

    /**
     * The pause flag is kept apart from status, so pausing leaves a status such as RUNNING
     * unchanged, and ClearPaused resets only the flag.
     */
    public static void setPaused() { status_paused = true; }
    public static void ClearPaused() { status_paused = false; }

    /**
     * Empties only the main errors collection; the three per-window block collections keep their
     * entries and must be cleared one window at a time.
     */
    public static void clearFault() { errors.clear(); }

    // 主体错误上报
    public static void setError_NoInternet() { errors.add(ERROR_FLAG.no_internet); }
    /**
     * Each main error setter adds one ERROR_FLAG to errors, and the matching clearError_ method
     * below removes that same flag.
     */
    public static void setError_ServerFault() { errors.add(ERROR_FLAG.server_fault); }
    public static void setError_StorageFull() {
        errors.add(ERROR_FLAG.out_of_storage);
    }
    public static void setError_NoValidMedia() { errors.add(ERROR_FLAG.no_valid_media); }
    public static void setError_NoPlayableMedia() { errors.add(ERROR_FLAG.no_playable_media); }
    public static void setError_NoValidAudio() { errors.add(ERROR_FLAG.no_valid_audio); }
    public static void setError_NoPlayableAudio() { errors.add(ERROR_FLAG.no_playable_audio); }
    public static void setError_EmptyPlaylist() { errors.add(ERROR_FLAG.empty_playlist); }
    public static void setError_EmptyAudioList() { errors.add(ERROR_FLAG.empty_audiolist); }
    public static void setError_EmptySubtitleList() { errors.add(ERROR_FLAG.empty_subtitlelist); }

    // 子列表错误上报
    public static void setError_EmptyBlockList(long window) { block_empty_playlist_errors.add(window); }
    /**
     * Block errors are recorded by window id, one collection per error kind, so a single window id
     * can sit in several kinds at once.
     */
    public static void setError_BlockNoValidMedia(long window) { block_no_valid_media_errors.add(window); }
    public static void setError_BlockNoPlayableMedia(long window) { block_no_playable_media_errors.add(window); }

    // 主体错误清除
    public static void clearError_NoInternet() { errors.remove(ERROR_FLAG.no_internet); }
    public static void clearError_ServerFault() { errors.remove(ERROR_FLAG.server_fault); }
    public static void clearError_StorageFull() {
        errors.remove(ERROR_FLAG.out_of_storage);
    }
    public static void clearError_NoValidMedia() { errors.remove(ERROR_FLAG.no_valid_media); }
    public static void clearError_NoPlayableMedia() { errors.remove(ERROR_FLAG.no_playable_media); }
    public static void clearError_NoValidAudio() { errors.remove(ERROR_FLAG.no_valid_audio); }
    public static void clearError_NoPlayableAudio() { errors.remove(ERROR_FLAG.no_playable_audio); }
    public static void clearError_EmptyPlaylist() { errors.remove(ERROR_FLAG.empty_playlist); }
    public static void clearError_EmptyAudioList() { errors.remove(ERROR_FLAG.empty_audiolist); }
    public static void clearError_EmptySubtitleList() { errors.remove(ERROR_FLAG.empty_subtitlelist); }

    // 子列表错误清除
    public static void clearError_EmptyBlockList(long window) { block_empty_playlist_errors.remove(window); }
    /**
     * Clearing by window removes that id from one kind only; other windows and other kinds keep
     * their entries.
     */
    public static void clearError_BlockNoValidMedia(long window) { block_no_valid_media_errors.remove(window); }
    public static void clearError_BlockNoPlayableMedia(long window) { block_no_playable_media_errors.remove(window); }

    // 播放模式
    public static void setMode_Full() { view_mode = VIEW_MODE.full; }
    public static void setMode_Windows() { view_mode = VIEW_MODE.windows; }
    public static void setMode_Dual() { view_mode = VIEW_MODE.dual; }

    /**
     * Stores wall-clock milliseconds since the epoch at the moment of the call, replacing any
     * earlier open time.
     */
    public static void setOpenTime() { open_time = System.currentTimeMillis(); }

    /**
     * The parameter shadows the inherited static field, hence the class-qualified assignment;
     * setLandscape and setPortrait both go through here.
     */
    public static void setOrientation(ORIENTATION orientation) { StatusSet.orientation = orientation; }
    public static void setLandscape() { setOrientation(ORIENTATION.landscape); }
    public static void setPortrait() { setOrientation(ORIENTATION.portrait); }

    public static void setRegisterErrorCode(int code) { register_error = code; }

    public static void setNeedReportStorage(boolean p) { need_report_storage = p; }

    public static void setPlaylistRoundTime(int time) { playlist_round_time = time; }
    public static void setAudiolistRoundTime(int time) { audiolist_round_time = time; }
    /**
     * Out-of-range indexes are dropped silently: with a four-slot array, index 3 is stored, while
     * index 4 or -1 changes nothing and no exception is thrown.
     */
    public static void setBlocklistRoundTime(int index, int time) {
        if (index < blocklist_round_time.length && index >= 0) blocklist_round_time[index] = time;
    }

    public static void setNtpOffsetTime(int time) { ntp_offset_time = time; }

    public static void setNtpOKTime(long time) { ntp_ok_timestamp = time; }

    public static void setNtpCalRequired(boolean required) { ntp_cal_required = required; }

    public static void setWsOKTime(long time) { ws_ok_timestamp = time; }

    /**
     * Counters cascade by request type: "register" bumps the register, systeminfo, configinfo and
     * error counts, "systeminfo" the last three, "configinfo" the last two, "errors" only the
     * error count, and any other string nothing. A null type throws NullPointerException from the
     * string switch. The returned value is 0 on every path.
     */
    public static long increaseRequestTimes(String type) {
        switch (type) {
            case "systeminfo": {
                times_systeminfo_request++;
                times_configinfo_request++;
                times_error_request++;
                break;
            }
            case "configinfo": {
                times_configinfo_request++;
                times_error_request++;
                break;
            }
            case "register": {
                times_register_request++;
                times_systeminfo_request++;
                times_configinfo_request++;
                times_error_request++;
                break;
            }
            case "errors": {
                times_error_request++;
                break;
            }
            default:
                break;
        }
        return 0;
    }

    /**
     * Stores the reference as given, so later changes to that MediaInfo object are seen through
     * playing_media.
     */
    public static void setCurrentMediaInfo(MediaInfo playing) { playing_media = playing; }
}
