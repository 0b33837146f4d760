/*
 * Exposes StatusBase's static state through read-only static checks and getters. Status checks
 * compare the current status against StatusBase.StatusEnum by identity. Error checks test
 * membership in the flag set or in a per-block id set, and getRequestTimes maps a request name to
 * its counter. Nothing here changes state, so results reflect whatever was last written into
 * StatusBase.
 */
package com.selmedor.application.runtime.status;

import com.selmedor.bean.media.MediaInfo;
import com.selmedor.util.Helpers;

public class StatusGet extends StatusBase{
    //外部状态
    public static boolean isStatusRunning(){return status == StatusBase.StatusEnum.RUNNING;}
    public static boolean isStatusStarting(){return status == StatusBase.StatusEnum.STARTING;}
    public static boolean isStatusBooting(){return status == StatusBase.StatusEnum.BOOTING;}
    public static boolean isStatusTesting(){return status == StatusBase.StatusEnum.TESTING;}
    public static boolean isStatusUpdating(){return status == StatusBase.StatusEnum.UPDATING;}
    public static boolean isStatusPermission(){return status == StatusBase.StatusEnum.PERMISSION;}
    public static boolean isStatusForbidding(){return status == StatusBase.StatusEnum.FORBIDDING;}
    public static boolean isStatusUpdated() {return status == StatusBase.StatusEnum.UPDATED;}

    /**
     * Reads status_paused, a flag kept apart from the status code, so paused and RUNNING can both
     * hold at once.
     */
    public static boolean isPaused() {
        return status_paused;
    }

    /**
     * Each error check only tests whether the flag is in the shared set; a cleared flag reads
     * false.
     */
    public static boolean isErrorNoInternet(){return errors.contains(ERROR_FLAG.no_internet);}
    public static boolean isErrorServerFault(){return errors.contains(ERROR_FLAG.server_fault);}
    public static boolean isErrorStorageFull(){return errors.contains(ERROR_FLAG.out_of_storage);}

    public static boolean isErrorEmptyPlaylist(){return errors.contains(ERROR_FLAG.empty_playlist);}
    public static boolean isErrorEmptyAudioList(){return errors.contains(ERROR_FLAG.empty_audiolist);}
    public static boolean isErrorEmptySubtitleList(){return errors.contains(ERROR_FLAG.empty_subtitlelist);}

    /**
     * Ids match by Long value, so any boxed Long with the same number finds the entry; a block not
     * in the set reads as no error.
     */
    public static boolean isErrorEmptyBlockList(Long block_id){return block_empty_playlist_errors.contains(block_id);}


    public static boolean isErrorNoValidMedia(){return errors.contains(ERROR_FLAG.no_valid_media);}
    public static boolean isErrorNoPlayableMedia(){return errors.contains(ERROR_FLAG.no_playable_media);}
    public static boolean isErrorNoValidAudio(){return errors.contains(ERROR_FLAG.no_valid_audio);}
    public static boolean isErrorNoPlayableAudio(){return errors.contains(ERROR_FLAG.no_playable_audio);}


    public static boolean isErrorBlockNoValidMedia(Long block_id){return block_no_valid_media_errors.contains(block_id);}
    public static boolean isErrorBlockNoPlayableMedia(Long block_id){return block_no_playable_media_errors.contains(block_id);}


    //view mode
    public static boolean isModeFULL(){return view_mode == StatusBase.VIEW_MODE.full;}
    public static boolean isModeWindows(){return view_mode == StatusBase.VIEW_MODE.windows;}
    public static boolean isModeDual(){return view_mode == StatusBase.VIEW_MODE.dual;}


    public static long getOpenTime(){return open_time;}
    /**
     * Milliseconds since open_time by the device clock, without the NTP offset; while open_time is
     * 0 it returns the full current epoch time.
     */
    public static long getElapsedTime(){return System.currentTimeMillis() - open_time;}


    public static StatusBase.ORIENTATION getOrientation(){return orientation;}
    public static boolean isLandscape(){return orientation == StatusBase.ORIENTATION.landscape;}
    public static boolean isPortrait(){return orientation == StatusBase.ORIENTATION.portrait;};

    //info
    public static String getAppVersion() {return Helpers.getAppVersion();}
    public static int getAppVersionCode() {return Helpers.getAppVersionCode();}
    public static int getRegisterErrorCode(){return register_error;}

    public static boolean getNeedReportStorage(){return need_report_storage;}

    public static int getNtpOffsetTime(){return ntp_offset_time;}
    public static boolean isNtpCalRequired(){return ntp_cal_required;}

    /**
     * Matches exact lowercase names, e.g. "errors" returns times_error_request. Any other name,
     * such as "error", returns 0 like an unused counter, and a null name throws
     * NullPointerException from the string switch.
     */
    public static long getRequestTimes(String request_type){
        switch (request_type) {
            case "register":
                return times_register_request;
            case "systeminfo":
                return times_systeminfo_request;
            case "configinfo":
                return times_configinfo_request;
            case "errors":
                return times_error_request;
        }
        return 0;
    }

    /**
     * Returns the shared MediaInfo object itself, not a copy, so changes made by the caller change
     * the shared state.
     */
    public static MediaInfo getCurrentMediaInfo(){return playing_media;}
}
