/*
 * Central command dispatcher for four kinds of broadcast: configuration changes, passive commands,
 * remote or local commands, and the app's own self messages. It mostly unpacks a Parcelable
 * payload from the extras. Each command becomes a Message for the view, music or subtitle handler,
 * a message to the current activity's command handler, a toast, or a direct system action such as
 * volume, brightness or power. Playback requests from every branch funnel into handleMediaInfo,
 * which checks the item and picks the handler and the delay. Any exception inside onReceive is
 * caught and recorded with ErrorManager code 3003 rather than escaping the receiver.
 */
package com.selmedor.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.selmedor.activities.BaseActivity;
import com.selmedor.advertisement.R;
import com.selmedor.application.AppConfigs;
import com.selmedor.application.AppStatus;
import com.selmedor.application.MusicHandlerThread;
import com.selmedor.application.MyApplication;
import com.selmedor.application.ServiceManager;
import com.selmedor.application.SubtitleHandlerThread;
import com.selmedor.bean.MediaInfo;
import com.selmedor.bean.SCaptureInfo;
import com.selmedor.bean.SubtitleInfo;
import com.selmedor.bean.TtsInfo;
import com.selmedor.bean.UpdateInfo;
import com.selmedor.communicate.bean.CfgChangedInfo;
import com.selmedor.communicate.bean.PassiveInfo;
import com.selmedor.communicate.bean.RemoteInfo;
import com.selmedor.manager.errors.ErrorManager;
import com.selmedor.media.PureSubtitleMode;
import com.selmedor.storage.store.ReportStoreMedia;
import com.selmedor.power.SetPower;
import com.selmedor.tts.ttsXF;
import com.selmedor.util.MySettings;
import com.selmedor.util.ToastManager;
import com.selmedor.util.ToastUtil;

/**
 * 命令广播接收器
 */
public class CommandBroadcastReceiver extends BroadcastReceiver {

    /**
     * Branches on the intent action. Each payload is read under the key
     * ClassName.class.toString(), which is the string "class " followed by the full class name, so
     * senders must put the Parcelable under exactly that key.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            String action = intent.getAction();

            // A broadcast with no action has nothing to dispatch and is dropped.
            if ((action == null))
                return;

            if (action.equals("com.selmedor.at.config")) {
                // A null payload ends handling. Otherwise each changed flag below is tested on its
                // own, so one broadcast can trigger several reactions.
                CfgChangedInfo cfgInfo = intent.getExtras().getParcelable(CfgChangedInfo.class.toString());
                if (cfgInfo == null)
                    return;

                // 更新系统配置
                if (cfgInfo.iANGLECHANGED) {
                    // Messages to the activity are sent only when an activity is in front and has
                    // a command handler; otherwise the change is not relayed to it.
                    BaseActivity current = (BaseActivity) MyApplication.getCurrentActivity();
                    if (current != null && current.getCmdHandler() != null) {
                        Message m = current.getCmdHandler().obtainMessage();
                        m.what = 1001;
                        m.sendToTarget();
                    }
                }
                // The toast reads the music mode from AppConfigs, so it shows whatever value is
                // stored when the broadcast arrives.
                if (cfgInfo.iMUSICMODECHANGED) {
                    // 重置背景音乐
                    if (AppConfigs.getMusicMode())
                        ToastManager.showText(MyApplication.getContext(), R.string.toast_mp3mode_on, Toast.LENGTH_SHORT);
                    else
                        ToastManager.showText(MyApplication.getContext(), R.string.toast_mp3mode_off, Toast.LENGTH_SHORT);

                    MusicHandlerThread.getInstance().PlayOnCompleted();
                }

                if (cfgInfo.iSUBTITLEMODECHANGED) {
                    SubtitleHandlerThread.getInstance().PlayOnCompleted(0);
                }
                // This flag returns right after switching. None of the later flags in the same
                // broadcast are handled then: window mode, power timing, store, device number,
                // LED, playlists, audio or subtitles.
                if (cfgInfo.iPURESUBTITLEMODECHANGED) {//开启关闭纯字幕模式
                    PureSubtitleMode.CheckAndSwitch(context);
                    return;
                }
                if (cfgInfo.iWINDOWSMODECHANGED || cfgInfo.iGUESTURECHANGED) {
                    ServiceManager.getViewHandler().sendEmptyMessage(10);
                }
                if (cfgInfo.iPOWERTIMINGCHANGED) {
                    ServiceManager.getViewHandler().sendEmptyMessage(23);
                }
                // 上报库存素材
                if (cfgInfo.iONSTORECHANGED)
                    ReportStoreMedia.doReport();

                if (cfgInfo.iDEVICENUMCHANGED) {
                    ServiceManager.doStartSecondTasks();
                }
                //接收指令刷新led设置
				if(cfgInfo.iLEDMODE){
                    // For the LED setting, the activity gets message 1011 at once and the view
                    // handler gets message 20 one second later.
                    BaseActivity current = (BaseActivity) MyApplication.getCurrentActivity();
                    if(current != null && current.getCmdHandler() != null){
                        Message m = current.getCmdHandler().obtainMessage();
                        m.what = 1011;
                        m.sendToTarget();
                    }
                    ServiceManager.getViewHandler().sendEmptyMessageDelayed(20, 1000);
				}
                // Playlist, audio-list and subtitle-list changes each go to their own handler as
                // plain message codes 17, 2005 and 3006.
                if (cfgInfo.iPLAYLISTCHANGED) {
                    ServiceManager.getViewHandler().sendEmptyMessage(17);
                }
                if (cfgInfo.iAUDIOLISTCHANGED) {
                    ServiceManager.getMusicHandler().sendEmptyMessage(2005);
                }
                if (cfgInfo.iSUBTITLESCHANGED) {
                    ServiceManager.getSubtitleHandler().sendEmptyMessage(3006);
                }

            }
            else if (action.equals("com.selmedor.at.passive")) {
                // Passive commands are chosen by CommandType. An unrecognised type is recorded
                // with code 3004 together with the command text.
                PassiveInfo passiveInfo = intent.getExtras().getParcelable(PassiveInfo.class.toString());
                if (passiveInfo == null)
                    return;

                // PlayItem fills in the media item through populate and marks it Refresh before it
                // joins the common playback path.
                if (passiveInfo.CommandType.equals("PlayItem")) {
                    MediaInfo m = new MediaInfo(passiveInfo);
                    m.populate();
                    m.Refresh = true;
                    handleMediaInfo(m);
                } else if (passiveInfo.CommandType.equals("PlaySubtitle")) {
                    Message msg = new Message();
                    msg.what = 3005;
                    msg.obj = new SubtitleInfo(passiveInfo);
                    ServiceManager.getSubtitleHandler().sendMessage(msg);
                } else if (passiveInfo.CommandType.equals("PlayTTS")) {
                    TtsInfo info = new TtsInfo(passiveInfo);
                    ttsXF.getInstance().doTTS(info);
                } else if (passiveInfo.CommandType.equals("Next")) {
                    Message msg = new Message();
                    msg.what = 3;
                    ServiceManager.getViewHandler().sendMessage(msg);
                } else if (passiveInfo.CommandType.equals("Previous")) {
                    Message msg = new Message();
                    msg.what = 4;
                    ServiceManager.getViewHandler().sendMessage(msg);
                } else if (passiveInfo.CommandType.equals("UpdateApp")) {
                    ServiceManager.getViewHandler().sendEmptyMessage(18);
                } else if (passiveInfo.CommandType.equals("Imhere")) {
                    // Imhere uses the richest form available. An icon is shown together with its
                    // words; failing that, the words alone appear as a long toast; when both are
                    // empty, view message 16 is sent.
                    if (passiveInfo.icon != null && passiveInfo.icon.length() > 0) {
                        // 显示文字和图片（替代文字）
                        ToastUtil toastUtil = new ToastUtil(context);
                        toastUtil.doShowImhere(passiveInfo.icon, passiveInfo.words);
                    } else if (!passiveInfo.words.isEmpty()) {
                        ToastManager.showText(context, passiveInfo.words, Toast.LENGTH_LONG);
                    } else
                    ServiceManager.getViewHandler().obtainMessage(16).sendToTarget();
                } else if (passiveInfo.CommandType.equals("Permission")) {
                    ServiceManager.getViewHandler().sendEmptyMessage(22);
                } else {
                    ErrorManager.getInstance().insert(3004,
                            "bad passive cmd:" + passiveInfo.CommandType);
                }
            }
            else if (action.equals("com.selmedor.at.remote") || action.equals("com.selmedor.at.local")) {
                // Remote and local broadcasts share one command set keyed by RemoteInfo.action.
                // Unmatched actions are recorded with code 3005.
                RemoteInfo remoteInfo = intent.getExtras().getParcelable(RemoteInfo.class.toString());
                if (remoteInfo == null)
                    return;

                if (remoteInfo.action.equals("playitem")) {
                    MediaInfo m = new MediaInfo(remoteInfo);
                    m.populate();
                    m.Refresh = true;
                    handleMediaInfo(m);
                } else if (remoteInfo.action.equals("playpicture") ||
                        remoteInfo.action.equals("playvideo") ||
                        remoteInfo.action.equals("playmusic") ||
                        remoteInfo.action.equals("playwebpage") ||
                        remoteInfo.action.equals("playtv") ||
                        remoteInfo.action.equals("playtv2")) {
                    // Unlike playitem, these actions skip populate and are flagged OnLine.
                    // playalilive also forces MediaType to live.
                    MediaInfo m = new MediaInfo(remoteInfo);
                    m.OnLine = true;
                    handleMediaInfo(m);
                } else if (remoteInfo.action.equals("playalilive")) {
                    MediaInfo m = new MediaInfo(remoteInfo);
                    m.OnLine = true;
                    m.MediaType = "live";
                    handleMediaInfo(m);
                } else if (remoteInfo.action.equals("subtitle")) {
                    ServiceManager.getSubtitleHandler().obtainMessage(3005, new SubtitleInfo(remoteInfo)).sendToTarget();

                } else if (remoteInfo.action.equals("speech")) {
                    TtsInfo info = new TtsInfo(remoteInfo);
                    ttsXF.getInstance().doTTS(info);
                } else if (remoteInfo.action.equals("setvolume")) {
                    // Volume arrives as a percent, and anything outside 0 to 100 is ignored. The
                    // percent is scaled to the music stream's own maximum with integer division;
                    // for example, 50 with a maximum of 15 gives 750 / 100 = 7.
                    int iSetValue = remoteInfo.volume;
                    if (iSetValue < 0 || iSetValue > 100)
                        return;
                    AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    if (audioManager != null) {
                        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, iSetValue * max / 100,
                                AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                        ToastManager.showText(context,context.getResources().getString(R.string.toast_volume) + " " + iSetValue,
                                Toast.LENGTH_SHORT);

                        // After the volume change, communicate.Service in this package is started
                        // with action 104, the same code sent for hello and debug.
                        Intent tIntent = new Intent();
                        tIntent.setAction("communicate.Service");
                        tIntent.setPackage(context.getPackageName());
                        tIntent.putExtra("action", 104);
                        context.startService(tIntent);
                    }
                } else if (remoteInfo.action.equals("setbrightness")) {//手动设置屏幕亮度
                    // Brightness is also a 0 to 100 percent, mapped onto 0 to 255; for example, 50
                    // gives 12750 / 100 = 127. It is applied and saved only when an activity is
                    // current, since both calls are given that activity.
                    int iSetValue = remoteInfo.brightness;
                    if (iSetValue < 0 || iSetValue > 100)
                        return;
                    if (MyApplication.getCurrentActivity() != null) {
                        int brightvalue = iSetValue * 255 / 100;
                        if (brightvalue > 255)
                            brightvalue = 255;//最大为255
                        //设置屏幕亮度到指定值
                        MySettings.setBrightness(MyApplication.getCurrentActivity(), brightvalue);
                        //保存亮度
                        MySettings.saveBrightness(MyApplication.getCurrentActivity(), brightvalue);
                        ToastManager.showText(context, context.getResources().getString(R.string.toast_brightness) + " "
                                + iSetValue, Toast.LENGTH_SHORT);
                    }

                } else if (remoteInfo.action.equals("stopmusic")) {
                    ServiceManager.getMusicHandler().sendEmptyMessage(2002);
                } else if (remoteInfo.action.equals("gamepaddle")) {// 打开摇杆方案
                    // windowkey is added only when non-empty and inwindow only when zero or more.
                    // The activity can therefore tell an absent value from a set one by whether
                    // the key is present.
                    Bundle args = new Bundle();
                    args.putString("js", remoteInfo.js);
                    args.putString("instructions", remoteInfo.instructions);
                    args.putString("mediaid", remoteInfo.mediaid);
                    if (remoteInfo.key != null && !remoteInfo.key.isEmpty())
                        args.putString("windowkey", remoteInfo.key);
                    if (remoteInfo.inwindow >= 0)
                        args.putInt("inwindow", remoteInfo.inwindow);

                    BaseActivity current = (BaseActivity) MyApplication.getCurrentActivity();
                    if (current != null && current.getCmdHandler() != null) {
                        Message m = current.getCmdHandler().obtainMessage();
                        m.what = 1003;
                        m.setData(args);
                        m.sendToTarget();
                    }
                } else if (remoteInfo.action.equals("capturescreen")) {// 截图
                    // The capture request travels as a Parcelable under its class-name key, with
                    // message 1002, to the current activity.
                    SCaptureInfo info = new SCaptureInfo(remoteInfo);

                    Bundle args = new Bundle();
                    args.putParcelable(SCaptureInfo.class.toString(), info);
                    BaseActivity current = (BaseActivity) MyApplication.getCurrentActivity();
                    if (current != null && current.getCmdHandler() != null) {
                        Message m = current.getCmdHandler().obtainMessage();
                        m.what = 1002;
                        m.setData(args);
                        m.sendToTarget();
                    }
                } else if (remoteInfo.action.equals("next")) {
                    ServiceManager.getViewHandler().obtainMessage(3).sendToTarget();
                } else if (remoteInfo.action.equals("previous")) {
                    ServiceManager.getViewHandler().obtainMessage(4).sendToTarget();
                } else if (remoteInfo.action.equals("scanstore")) {
                    ReportStoreMedia.doReport();
                } else if (remoteInfo.action.equals("updateapk")) {
                    UpdateInfo info = new UpdateInfo(remoteInfo);
                    // Only an UpdateInfo that passes isValid reaches the view handler as message
                    // 18. Otherwise code 7011 is recorded and no update is started.
                    if (info.isValid()) {
                        ServiceManager.getViewHandler().obtainMessage(18, info).sendToTarget();
                    } else {
                        ErrorManager.getInstance().insert(7011, "UpdateInfo invalid!");
                    }
                } else if (remoteInfo.action.equals("imhere")) {
                    if (remoteInfo.icon.length() > 0) {
                        // 显示文字和图片（替代文字）
                        ToastUtil toastUtil = new ToastUtil(context);
                        toastUtil.doShowImhere(remoteInfo.icon, remoteInfo.words);
                    } else if (!remoteInfo.words.isEmpty()) {
                        ToastManager.showText(context, remoteInfo.words, Toast.LENGTH_LONG);
                    } else
                        ServiceManager.getViewHandler().obtainMessage(16).sendToTarget();
                } else if (remoteInfo.action.equals("restartapp")) {//重启应用
                    // Restarting reuses the package's launch intent with FLAG_ACTIVITY_CLEAR_TOP.
                    // When the package has no launch activity the intent is null and nothing
                    // happens.
                    Intent i = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                    if (i != null){
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(i);
                    }
                } else if (remoteInfo.action.equals("shutdown")) {//关机
                    SetPower.doShutDown(MyApplication.getContext());
                } else if (remoteInfo.action.equals("reboot")) {//重启
                    SetPower.doReboot(MyApplication.getContext());
                } else if (remoteInfo.action.equals("kissme")) {
                    // kissme starts the same communicate.Service as hello and debug, but with
                    // action 103 instead of 104.
                    Intent tIntent = new Intent();
                    tIntent.setAction("communicate.Service");
                    tIntent.setPackage(context.getPackageName());
                    tIntent.putExtra("action", 103);
                    context.startService(tIntent);
                } else if (remoteInfo.action.equals("hello") || remoteInfo.action.equals("debug")) {
                    Intent tIntent = new Intent();
                    tIntent.setAction("communicate.Service");
                    tIntent.setPackage(context.getPackageName());
                    tIntent.putExtra("action", 104);
                    context.startService(tIntent);
                } else {
                    if(!remoteInfo.action.equals("debug"))
                        ErrorManager.getInstance().insert(3005, "bad remote cmd:" + remoteInfo.action);
                }
            } else if (action.equals("com.selmedor.at.self")) {// 自身广播
                // Self broadcasts carry a sub-command under action.type, and values other than the
                // three below have no effect. BootReceiver sends intent.action.launch.myself to
                // this branch.
                Bundle b = intent.getExtras();
                String what = b.getString("action.type");
                if ("intent.action.tts.ready".equals(what)) {
                    if (intent.getExtras() != null) {
                        MediaInfo info = intent.getExtras().getParcelable(MediaInfo.class.toString());
                        if (info != null) {
                            handleMediaInfo(info);
                        }
                    }
                } else if ("intent.action.launch.myself".equals(what)) {
                    // Booting status is set before the launch activity starts, matching what
                    // BootReceiver does before it sends this broadcast.
                    AppStatus.setStatusBooting();
                    Intent mainIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                    context.startActivity(mainIntent);
                } else if ("intent.action.out.of.storage".equals(what)) {
                    ToastManager.showText(context,R.string.action_outofstorage, Toast.LENGTH_LONG);
                }
            }
        } catch (Exception e) {
            // The catch spans the whole dispatch, including errors from missing extras or payload
            // fields. One bad broadcast is therefore logged as 3003 instead of stopping the
            // receiver.
            e.printStackTrace();
            ErrorManager.getInstance().insert(3003,
                    "Failed to CommandReceiver!" + e.toString());
        }
    }

    /**
     * Common playback path for every branch. It rejects items with no source, routes audio to the
     * music handler and everything else to the view handler, and applies Delay in milliseconds
     * when positive.
     */
    private void handleMediaInfo(MediaInfo info) {
        // 没有可播放的路径或地址
        if (info == null || (info.FilePath == null && info.URL == null && info.uri == null && info.tvid < 0)) {
            // An item is playable if it has a FilePath, URL or uri, or a tvid of zero or more.
            // With none of these, code 3001 is recorded with the MediaID, or with an empty ID when
            // the item itself is null.
            ErrorManager.getInstance().insert(3001,
                    "on CommandReceiver!", info == null ? "" : info.MediaID);
            return;
        }

        // An empty MediaType marks an unrecognised format and is recorded with code 2000.
        if (info.MediaType.equals("")) {// 不支持的格式
            ErrorManager.getInstance().insert(2000, "unsupported format!", info.MediaID);
            return;
        }

        // 音频单独处理
        if (info.MediaType.equals("audio")) {
            // Audio goes to the music handler as message 2000. It is sent immediately when Delay
            // is zero or less and after Delay milliseconds otherwise, and then the method returns,
            // so audio never reaches the view handler.
            if (info.Delay <= 0)
                ServiceManager.getMusicHandler().obtainMessage(2000, info).sendToTarget();
            else {
                ServiceManager.getMusicHandler().sendMessageDelayed(
                        ServiceManager.getMusicHandler().obtainMessage(2000, info),
                        info.Delay);
            }
            return;
        }

        // Visual media needs a current activity and is dropped otherwise. Immediate items use view
        // message 5 while delayed ones use message 12, so the two paths reach different cases in
        // the view handler.
        if (MyApplication.getCurrentActivity() != null) {
            if (info.Delay <= 0) {
                ServiceManager.getViewHandler().obtainMessage(5, info).sendToTarget();
            } else {
                ServiceManager.getViewHandler().sendMessageDelayed(
                        ServiceManager.getViewHandler().obtainMessage(12, info),
                        info.Delay);
            }
        }
    }
}
