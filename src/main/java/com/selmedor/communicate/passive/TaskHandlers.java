/*
 * Dispatches one passive command, received as a PassiveInfo, to the task that carries it out. The
 * task is chosen by the CommandType string and given the payload field of the same object that
 * matches that command. Refresh, Next and Previous share one path: each fills a SimpleValueInfo
 * with its own action constant and the destination "passive.Service", then calls PlayTask.
 * Register, Rereport and SystemInfo differ only in the numeric code passed to CommunicateTask.
 * Unknown commands and exceptions thrown by any task are recorded in ErrorMgr instead of reaching
 * the caller.
 */
package com.selmedor.communicate.passive;

import android.content.Context;

import com.google.gson.Gson;
import com.selmedor.communicate.bean.common.SimpleValueInfo;
import com.selmedor.communicate.bean.passive.PassiveInfo;
import com.selmedor.middle.constant.ActionConst;
import com.selmedor.middle.log.Log;
import com.selmedor.communicate.http.xUtils.download.DownloadManager;
import com.selmedor.communicate.passive.task.CommandTask;
import com.selmedor.communicate.passive.task.CommunicateTask;
import com.selmedor.communicate.passive.task.ConfigTask;
import com.selmedor.communicate.passive.task.DeleteTask;
import com.selmedor.communicate.passive.task.DownloadTask;
import com.selmedor.communicate.passive.task.PlayTask;
import com.selmedor.communicate.passive.task.PlaylistTask;
import com.selmedor.middle.error.ErrorMgr;

/**
 * doTask任务处理类
 */
public class TaskHandlers {
    private static final String TAG = TaskHandlers.class.getSimpleName();

    /**
     * Runs synchronously on the caller's thread and returns without doing anything when info or
     * its command type is null. Only the payload field belonging to the command is read; the
     * others are ignored.
     */
    public static void doHandler(Context context, PassiveInfo info) {
        if (info == null || info.CommandType == null) {
            return;
        }
        try {
            switch (info.CommandType) {
                // An empty command and Permission are accepted and do nothing, so they do not fall
                // into the default branch and are not logged as wrong commands.
                case "":
                    break;
                case "Permission":
                    break;
                case "DeleteFile":
                    DeleteTask.doDeleteTask(info.delete);
                    break;
                case "DeleteFiles":
                    DeleteTask.doDeletesTask(info.deletes);
                    break;
                case "DownloadFile":
                    DownloadTask.doDownloadTask(info.download);
                    break;
                case "SetConfig":
                    ConfigTask.doSetConfig(info.config);
                    break;
                case "SetPlaylist":
                    PlaylistTask.doSavePlaylist(info.playlist);
                    break;
                case "PlayItem":
                    PlayTask.doPlayItem(info.item);
                    break;
                case "PlaySubtitle":
                    PlayTask.doPlaySubtitle(info.subtitle);
                    break;
                case "PlayTTS":
                    PlayTask.doPlayTts(info.tts);
                    break;
                case "ImHere":
                    PlayTask.doPlayImhere(info.imhere);
                    break;
                case "UpdateApp":
                    CommandTask.doUpdateApp(info.update);
                    break;
                case "Refresh":
                    // A command with no simple payload gets a blank one, so the action and
                    // destination can always be set; info itself is modified in place before
                    // PlayTask receives it.
                    if (info.simple == null)
                        info.simple = new SimpleValueInfo();
                    info.simple.action = ActionConst.ACTION_REFRESH;
                    info.simple.dest = "passive.Service";
                    PlayTask.doPlayNextPrevious(info.simple);
                    break;
                case "Next":
                    if (info.simple == null)
                        info.simple = new SimpleValueInfo();
                    info.simple.action = ActionConst.ACTION_NEXTITEM;
                    info.simple.dest = "passive.Service";
                    PlayTask.doPlayNextPrevious(info.simple);
                    break;
                case "Previous":
                    if (info.simple == null)
                        info.simple = new SimpleValueInfo();
                    info.simple.action = ActionConst.ACTION_PREVIOUSITEM;
                    info.simple.dest = "passive.Service";
                    PlayTask.doPlayNextPrevious(info.simple);
                    break;
                case "Debug":
                    CommandTask.doPlayDebug(info.debug);
                    break;
                case "Register":
                    // These three commands reach the same CommunicateTask method and are told
                    // apart only by the code: Register 101, SystemInfo 102, Rereport 103.
                    CommunicateTask.doPassiveAction(101);
                    break;
                case "Rereport":
                    CommunicateTask.doPassiveAction(103);
                    break;
                case "SystemInfo":
                    CommunicateTask.doPassiveAction(102);
                    break;
                case "SockInfo":
                    // SockInfo goes to the socket action path with code 2000 instead of the
                    // passive action path.
                    CommunicateTask.doSocketAction(2000);
                    break;
                case "ClearDir":
                    DeleteTask.doCleanStorage(context);
                    break;
                case "AbortDownload":
                    // Stops all downloads through the download manager singleton; no payload field
                    // is read.
                    DownloadManager.getInstance().stopAllDownload();
                    break;
                default:
                    // The unrecognised command string itself is stored as error 1000, so a command
                    // "Foo" inserts (1000, "Foo").
                    ErrorMgr.getInstance().insert(1000, info.CommandType);
                    Log.e(TAG, "Wrong command.");
            }
        }
        catch (Exception e) {
            // Error 6001 records the whole PassiveInfo serialised with Gson together with the
            // exception text, so the payload that failed can be inspected later.
            ErrorMgr.getInstance().insert(6001, "Failed：<" + (new Gson().toJson(info)) + ">" + e.toString());
            e.printStackTrace();
        }
    }

}
