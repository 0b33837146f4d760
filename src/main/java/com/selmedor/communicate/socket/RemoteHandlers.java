package com.selmedor.communicate.socket;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;

import com.google.gson.Gson;
import com.selmedor.application.MyApplication;
import com.selmedor.bean.others.SCaptureInfo;
import com.selmedor.communicate.bean.common.SimpleValueInfo;
import com.selmedor.communicate.bean.remote.RemoteInfo;
import com.selmedor.communicate.constants.RemoteValues;
import com.selmedor.communicate.passive.task.CommandTask;
import com.selmedor.communicate.passive.task.CommunicateTask;
import com.selmedor.communicate.passive.task.PlayTask;
import com.selmedor.middle.constant.ActionConst;
import com.selmedor.middle.error.ErrorMgr;
import com.selmedor.middle.log.Log;
import com.selmedor.player.activity.BaseActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * 远程指令（socket / httpd）处理类：RemoteInfo.action 转成与被动通信相同的 EventBus 事件
 */
public class RemoteHandlers {
    private static final String TAG = RemoteHandlers.class.getSimpleName();

    /**
     * @param info    解析后的远程指令
     * @param content 指令的 JSON 原文（截屏参数 ak/sk/token/... 在顶层，RemoteInfo 不带这些字段）
     * @return false 表示指令未知
     */
    public static boolean doHandler(RemoteInfo info, String content) {
        if (info == null || info.action == null) {
            return false;
        }
        Log.i(TAG, "doHandler(): " + info.action);
        try {
            switch (info.action) {
                case RemoteValues.PLAYITEM:
                case RemoteValues.PLAYVIDEO:
                case RemoteValues.PLAYMUSIC:
                case RemoteValues.PLAYPICTURE:
                case RemoteValues.PLAYWEBPAGE:
                    PlayTask.doPlayItem(info.item);
                    break;
                case RemoteValues.SUBTITLE:
                case RemoteValues.PLAYSUBTITLE:
                    PlayTask.doPlaySubtitle(info.subtitle);
                    break;
                case RemoteValues.SPEECH:
                case RemoteValues.PLAYTTS:
                    PlayTask.doPlayTts(info.tts);
                    break;
                case RemoteValues.IMHERE:
                    PlayTask.doPlayImhere(info.imhere);
                    break;
                case RemoteValues.UPDATEAPK:
                    CommandTask.doUpdateApp(info.update);
                    break;
                case RemoteValues.REFRESH:
                    doSimpleAction(info, ActionConst.ACTION_REFRESH);
                    break;
                case RemoteValues.NEXTITEM:
                    doSimpleAction(info, ActionConst.ACTION_NEXTITEM);
                    break;
                case RemoteValues.PREVIOUSITEM:
                    doSimpleAction(info, ActionConst.ACTION_PREVIOUSITEM);
                    break;
                case RemoteValues.STOPAUDIO:
                    doSimpleAction(info, ActionConst.ACTION_STOP_AUDIO);
                    break;
                case RemoteValues.STOPSUBTITLE:
                    doSimpleAction(info, ActionConst.ACTION_STOPSUBTITLE);
                    break;
                case RemoteValues.SETVOLUME:
                    doSimpleAction(info, ActionConst.ACTION_SETVOLUME);
                    break;
                case RemoteValues.SETBRIGHTNESS:
                    doSimpleAction(info, ActionConst.ACTION_SETBRIGHTNESS);
                    break;
                case RemoteValues.RESTARTAPP:
                    doSimpleAction(info, ActionConst.ACTION_RESTARTAPP);
                    break;
                case RemoteValues.SHUTDOWN:
                    doSimpleAction(info, ActionConst.ACTION_SHUTDOWN);
                    break;
                case RemoteValues.REBOOT:
                    doSimpleAction(info, ActionConst.ACTION_REBOOT);
                    break;
                case RemoteValues.SCANSTORE:
                    doSimpleAction(info, ActionConst.ACTION_SCANSTORE);
                    break;
                case RemoteValues.NEXTAUDIO:
                    doSimpleAction(info, ActionConst.ACTION_NEXT_AUDIO);
                    break;
                case RemoteValues.PREVIOUSAUDIO:
                    doSimpleAction(info, ActionConst.ACTION_PREVIOUS_AUDIO);
                    break;
                case RemoteValues.NEXTSUBTITLE:
                    doSimpleAction(info, ActionConst.ACTION_NEXT_SUBTITLE);
                    break;
                case RemoteValues.PREVIOUSSUBTITLE:
                    doSimpleAction(info, ActionConst.ACTION_PREVIOUS_SUBTITLE);
                    break;
                case RemoteValues.GAMEPADDLE:
                case "setjs":
                    // HtmlActivity / TbsActivity / TbsFragment 订阅 SetJsInfo
                    if (info.js != null)
                        EventBus.getDefault().post(info.js);
                    break;
                case RemoteValues.CAPTURESCREEN:
                    doCaptureScreen(content);
                    break;
                case RemoteValues.KISSME:
                    CommunicateTask.doPassiveAction(103);
                    break;
                case RemoteValues.HELLO:
                case RemoteValues.DEBUG:
                    CommunicateTask.doPassiveAction(104);
                    break;
                default:
                    ErrorMgr.getInstance().insert(3005, "bad remote cmd:" + info.action);
                    return false;
            }
        } catch (Exception e) {
            ErrorMgr.getInstance().insert(5000, "Failed：<" + (new Gson().toJson(info)) + ">" + e.toString());
            e.printStackTrace();
        }
        return true;
    }

    private static void doSimpleAction(RemoteInfo info, int action) {
        if (info.simple == null)
            info.simple = new SimpleValueInfo();
        info.simple.action = action;
        info.simple.dest = "sock.Service";
        PlayTask.doPlayNextPrevious(info.simple);
    }

    // 截屏交给当前 Activity 的命令 Handler（BaseActivity.MSG_WHAT_CAPTURE_SCREEN）
    private static void doCaptureScreen(String content) {
        if (content == null)
            return;
        SCaptureInfo captureInfo = new Gson().fromJson(content, SCaptureInfo.class);
        Activity current = MyApplication.getCurrentActivity();
        if (captureInfo != null && current instanceof BaseActivity && ((BaseActivity) current).getCmdHandler() != null) {
            Bundle args = new Bundle();
            args.putParcelable(SCaptureInfo.class.getSimpleName(), captureInfo);
            Message m = ((BaseActivity) current).getCmdHandler().obtainMessage(BaseActivity.MSG_WHAT_CAPTURE_SCREEN);
            m.setData(args);
            m.sendToTarget();
        }
    }
}
