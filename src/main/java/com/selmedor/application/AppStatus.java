/*
 * Holds process-wide application state in static fields: a lifecycle status code, a paused flag,
 * three independent error flags, the display mode, the screen orientation and the time the app was
 * opened. Callers set each value through a named setter and query it through a matching predicate,
 * so the raw codes stay private. Only getStatus returns a raw status code. No instance is needed,
 * and each value keeps the last one written.
 */
package com.selmedor.application;

import com.selmedor.middle.log.Log;

public class AppStatus {
    //app status
    private static final int STATUS_RUNNING=0;
    private static final int STATUS_STARTING=-1;
    private static final int STATUS_EXITING=-2;
    private static final int STATUS_UPDATING=-3;
    private static final int STATUS_ONERROR=-4;
    private static final int STATUS_SLEEP=-5;
    private static final int STATUS_BOOTING=-6;
    private static final int STATUS_RESETTING=-7;
    private static final int STATUS_PERMISSION =-8;
    private static int status=STATUS_STARTING;
    /**
     * Kept apart from status, so the app can report running and paused at the same time.
     */
    private static boolean status_paused=false;

    private static final int ERROR_NO=0;
    private static final int ERROR_NOINTERNET=1;
    private static final int ERROR_STORAGEFULL=2;
    private static final int ERROR_EMPTYPLAYLIST =3;
    private static int error=ERROR_NO;
    /**
     * Each flag is set on its own, and several can be true together. Only setError_NoError clears
     * them, and it clears all three at once.
     */
    private static boolean error_storage=false;
    private static boolean error_internet=false;
    private static boolean error_playlist =false;

    private static final int MODE_VIEW_FULL=0;
    private static final int MODE_VIEW_WINDOWS=1;
    private static final int MODE_VIEW_DUAL=2;
    private static final int MODE_SUBTITLE=4;
    private static final int MODE_MUSIC=8;

    /**
     * Exactly one mode is held at a time and compared with ==. The setters below choose only full
     * view, windows or dual.
     */
    private static int mode=MODE_VIEW_FULL;

    public static final String ORIENTATION_PORTRAIT="P";
    public static final String ORIENTATION_LANDSCAPE="L";
    /**
     * Changed only through the private setCurrOrientation. The two public setters call it with
     * ORIENTATION_LANDSCAPE or ORIENTATION_PORTRAIT, so it holds "P" or "L".
     */
    private static String orientation=ORIENTATION_LANDSCAPE;//P or L

    private static int volume;

    private static long open_time;

    public static int getStatus(){
        return status;
    }

    public static void setStatusRunning(){
        status=STATUS_RUNNING;
    }

    public static void setStatusStarting(){
        status=STATUS_STARTING;
    }

    public static void setStatusBooting(){
        status=STATUS_BOOTING;
    }

    public static void setStatusUpdating(){
        status=STATUS_UPDATING;
    }

    public static void setStatusPermission(){
        status=STATUS_PERMISSION;
    }

    public static void setStatusExiting(){
        status =STATUS_EXITING;
    }

    public static void setStatusOnError(){
        status=STATUS_ONERROR;
    }

    public static void setStatusSleep(){
        status=STATUS_SLEEP;
    }

    public static void setPaused(){ status_paused=true; }
    public static void ClearPaused(){ status_paused=false; }

    public static boolean isStatusRunning(){
        return status==STATUS_RUNNING;
    }

    public static boolean isStatusStarting(){
        return status==STATUS_STARTING;
    }

    public static boolean isStatusBooting(){
        return status==STATUS_BOOTING;
    }

    public static boolean isPaused() { return status_paused; }

    public static boolean isStatusUpdating(){
        return status==STATUS_UPDATING;
    }

    public static boolean isStatusPermission(){
        return status==STATUS_PERMISSION;
    }

    public static boolean isStatusSleep(){
        return status==STATUS_SLEEP;
    }

    public static void setError_NoError() {
        error_playlist =error_storage=error_internet=false;
    }

    public static void setError_NoInternet() {
        error_internet=true;
    }

    public static void setError_StorageFull() {
        error_storage=true;
    }

    public static void setError_EmptyPlaylist() {
        error_playlist =true;
    }
    public static boolean isError_NoInternet() {
        return error_internet;
    }

    public static boolean isError_StorageFull() {
        return error_storage;
    }

    public static boolean isError_EmptyPlaylist() {
        return error_playlist;
    }

    public static void setMode_View(){mode=MODE_VIEW_FULL;}

    public static void setMode_Windows(){mode=MODE_VIEW_WINDOWS;}

    public static void setMode_Dual(){mode=MODE_VIEW_DUAL;}

    public static boolean isMode_View(){return mode==MODE_VIEW_FULL;}

    public static boolean isMode_Windows(){return mode==MODE_VIEW_WINDOWS;}

    public static boolean isMode_Dual(){return mode==MODE_VIEW_DUAL;}

    public static void setOpen_time() {
        AppStatus.open_time = System.currentTimeMillis();
    }

    /**
     * Measures from the last setOpen_time call. If that was never called, open_time is 0 and the
     * result equals the current epoch time in milliseconds.
     */
    public static long getElapsed_time() {
        return System.currentTimeMillis()-AppStatus.open_time;
    }

    public static String getScreenOrientation(){
        return orientation;
    }

    private static void setCurrOrientation(String option){
        orientation=option;
    }

    public static void setCurrOrientation_landscape(){
        setCurrOrientation(ORIENTATION_LANDSCAPE);
    }

    public static void setCurrOrientation_portrait(){
        setCurrOrientation(ORIENTATION_PORTRAIT);
    }

    /**
     * Logs the status code, then the playlist, internet and storage flags joined by "|". For
     * example, "false|true|false" means only the internet flag is set.
     */
    public static void doShowStatus() {
        Log.i(">>>>>>>>>>>>status:",""+status);
        Log.i(">>>>>>>>>>>>error:",error_playlist +"|"+error_internet+"|"+error_storage);
    }
}
