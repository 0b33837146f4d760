/*
 * Acts as the launcher screen: it shows a welcome image and a hint text chosen from the global run
 * status and error flags, and drives the service tasks and the app update flow from there.
 * onCreate picks a first command from the launch intent extras and posts it to the command
 * handler. onReceiveCmd dispatches each command, mostly ending in doProcess, which repaints the
 * hints and, while booting, starting or running, reschedules itself every 5 seconds through
 * MSG_WHAT_REFRESH. EventBus events for updates, value actions and config changes feed the same
 * handler, and StatusSet/StatusGet hold the shared status that every step reads and writes.
 */
package com.selmedor.player.activity;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmedor.advertisement.R;
import com.selmedor.application.config.ConfigGet;
import com.selmedor.application.handler.ServiceManager;
import com.selmedor.application.runtime.status.StatusGet;
import com.selmedor.application.runtime.status.StatusSet;
import com.selmedor.bean.config.CfgChangedEnum;
import com.selmedor.bean.media.MediaInfo;
import com.selmedor.communicate.bean.CfgChangedSet;
import com.selmedor.communicate.bean.common.SimpleValueInfo;
import com.selmedor.communicate.bean.passive.UpdateAppInfo;
import com.selmedor.communicate.global.WebUtils;
import com.selmedor.middle.constant.ActionConst;
import com.selmedor.middle.error.ErrorMgr;
import com.selmedor.middle.log.Log;
import com.selmedor.middle.update.Update2;
import com.selmedor.storage.db.FileManager;
import com.selmedor.util.MySettings;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Launcher
 * 运行流程：根据全局status/flag选择显示
 */
public class BootMapActivity extends BaseActivity {
    private final String TAG = BootMapActivity.class.getSimpleName();
    private ImageView welcomeImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //解锁屏幕，直接显示Activity
        KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        KeyguardManager.KeyguardLock kl = km.newKeyguardLock("BootMap");
        kl.disableKeyguard();
        MySettings.stopAutoBrightness(this);
        setContentView(R.layout.activity_boot_map);
        if (welcomeImage == null) welcomeImage = findViewById(R.id.welcomeImage);
        welcomeImage.setImageResource(R.drawable.bk_v);
        welcomeImage.setScaleType(ImageView.ScaleType.FIT_XY);
        welcomeImage.setVisibility(View.VISIBLE);
        // The launch intent's extras pick the first command, checked in order: an update request
        // value, a full UpdateAppInfo, a MediaInfo, or nothing. A SimpleValueInfo whose action is
        // not ACTION_UPDATE_APP posts no command at all, so doProcess does not draw the screen
        // until some later message arrives.
        if (getIntent().hasExtra(SimpleValueInfo.class.getSimpleName())) {
            SimpleValueInfo value = getIntent().getParcelableExtra(SimpleValueInfo.class.getSimpleName());
            if (value.action == ActionConst.ACTION_UPDATE_APP) {
                // Status is set to updating before the message is posted, so the EventBus handlers
                // below, which check isStatusUpdating, ignore duplicate update requests arriving
                // meanwhile. No UpdateAppInfo is attached here, so handleUpdate receives a null
                // msg.obj.
                StatusSet.setStatusUpdating();
                getCmdHandler().obtainMessage(MSG_WHAT_UPDATE_INFO).sendToTarget();
            }
        } else if (getIntent().hasExtra(UpdateAppInfo.class.getSimpleName())) {
            UpdateAppInfo info = getIntent().getParcelableExtra(UpdateAppInfo.class.getSimpleName());
            StatusSet.setStatusUpdating();
            getCmdHandler().obtainMessage(MSG_WHAT_UPDATE_INFO, info).sendToTarget();
        } else if (getIntent().hasExtra(MediaInfo.class.getSimpleName())) {
            // The media item is kept in the shared field; doProcess does not read it, and
            // STATUS_CHANGED just triggers the normal status display.
            mCurrMediaInfo = getIntent().getParcelableExtra(MediaInfo.class.getSimpleName());
            getCmdHandler().obtainMessage(MSG_WHAT_STATUS_CHANGED).sendToTarget();
        } else {
            getCmdHandler().obtainMessage(MSG_WHAT_STATUS_CHANGED).sendToTarget();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume()@BootMap");
        // Runs on every resume, including the first one right after onCreate. A finished update
        // moves status back to booting and restarts the second tasks; otherwise the second tasks
        // restart only when running with no update in progress.
        if (StatusGet.isStatusUpdated()) {  //上一次升级状态
            afterUpdate();
        } else if (!StatusGet.isStatusUpdating() && StatusGet.isStatusRunning()) {
            ServiceManager.doStartSecondTasks();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only replaces the stored intent so later getIntent calls see the new extras; the extra
        // dispatch done in onCreate is not repeated for it.
        setIntent(intent);
    }

    /**
     * Repaints the hint, device number and communication status views from the current status.
     * Both the booting/starting branch and the running branch post MSG_WHAT_REFRESH after 5000 ms,
     * which calls back here and forms a 5-second refresh loop. The updating, permission and
     * testing branches post nothing, so the loop stops until another message arrives.
     */
    private void doProcess() {
        Log.i(TAG, "doProcess(): " + StatusGet.getStatus());
        TextView hintTextView = findViewById(R.id.hintTextView);
        TextView DevNumTitle = findViewById(R.id.DevNumTitle);
        TextView DevNumValue = findViewById(R.id.DevNumValue);
        TextView commStatus = findViewById(R.id.CommStatus);
        //根据配置文件中TextSize设置View并显示相关参数
        int textSize = ConfigGet.system.SysTextSize();
        // A configured size of zero or below keeps the layout's text sizes.
        if (textSize > 0) {
            hintTextView.setTextSize(textSize);
            DevNumTitle.setTextSize(textSize);
            DevNumValue.setTextSize(textSize);
            commStatus.setTextSize(textSize);
        }
        Log.i("@@@@@@", ConfigGet.system.SysTextSize() + ":" + hintTextView.getTextSize() + ":" + DevNumTitle.getTextSize() + ":"
                + DevNumValue.getTextSize() + ":" + commStatus.getTextSize());

        // Both texts are cleared first, so a branch that sets nothing, such as the permission and
        // testing states, leaves them empty rather than showing a stale message.
        hintTextView.setText("");
        commStatus.setText("");
        if (ConfigGet.system.isDeviceRegistered()) {
            DevNumTitle.setText(R.string.toast_device_num);
            DevNumValue.setText(ConfigGet.basic.DeviceNum());
        }
        // Booting and starting take the else branch below; every other status is handled here.
        if (!StatusGet.isStatusBooting() && !StatusGet.isStatusStarting()) {
            if (StatusGet.isStatusUpdating()) {//当前状态：更新
                hintTextView.setText(R.string.text_upgrade_tip);
            } else if (StatusGet.isStatusPermission()) {//当前状态：授权
            } else if (StatusGet.isStatusRunning()) {//播放任务
                getCmdHandler().sendEmptyMessageDelayed(MSG_WHAT_REFRESH, 5000);
                // Error flags are checked in priority order: empty playlist, then no valid media,
                // then no playable media, then full storage. With none of them set the hint shows
                // the unknown-error text. Inside the no-playable case, full storage wins over no
                // internet, and only with neither does it show buffering plus the download
                // percentage, for example 42 rendered as "42%".
                if (StatusGet.isErrorEmptyPlaylist()) {
                    hintTextView.setText(R.string.text_empty_playlist);
                } else if (StatusGet.isErrorNoValidMedia()) { //存在媒体，但都不合格(时段不满足)
                    hintTextView.setText(R.string.text_no_valid_media);
                } else if (StatusGet.isErrorNoPlayableMedia()) {//存在有效媒体，但是都不可播放
                    if (StatusGet.isErrorStorageFull()) {
                        hintTextView.setText(R.string.text_storage_full);
                    } else if (StatusGet.isErrorNoInternet()) {
                        hintTextView.setText(R.string.text_bad_connection);
                    } else {  /*显示下载进度*/
                        hintTextView.setText(R.string.text_file_buffering);
                        commStatus.setText(FileManager.getInstance().getDownloadPercentage() + "%");
                    }
                } else if (StatusGet.isErrorStorageFull()) {
                    hintTextView.setText(R.string.text_storage_full);
                } else {
                    hintTextView.setText(R.string.text_unknown_error);
                }
            } else if (StatusGet.isStatusTesting()) {

            }
        } else {  //处理第一次进来的等待；当Status=Running时，应该立即开启Runtime等任务
            // Start-up path: shows the starting hint and starts the main tasks on each pass while
            // booting or starting. An unregistered device only gets error hints; the checks are
            // not exclusive, so a server fault overwrites the bad-connection text, and a non-zero
            // register error code is shown beside them. A registered device also starts the second
            // tasks.
            hintTextView.setText(R.string.text_app_starting);
            ServiceManager.doStartMainTasks(); //开启守护
            if (!ConfigGet.basic.isDeviceRegistered()) {
                if (StatusGet.isErrorNoInternet() || !WebUtils.isNetworkOK(this)) {
                    hintTextView.setText(R.string.text_bad_connection);
                }
                if (StatusGet.isErrorServerFault()) {
                    hintTextView.setText(R.string.text_server_fault);
                }
                if (StatusGet.getRegisterErrorCode() != 0) {
                    commStatus.setText("Error: " + StatusGet.getRegisterErrorCode());
                }
            } else {
                ServiceManager.doStartSecondTasks();
            }
            getCmdHandler().sendEmptyMessageDelayed(MSG_WHAT_REFRESH, 5000);
        }
    }

    /**
     * Hands the update info to Update2 and schedules the view thread to start after 10 * 60 * 1000
     * = 600000 ms, that is 10 minutes; the caller has already stopped the other threads.
     */
    private void handleUpdate(UpdateAppInfo info) {
        Update2 up = new Update2(this);
        up.goUpdate(info);
        ServiceManager.doStartViewThreadDelay(10 * 60 * 1000);
    }

    /**
     * Returns status to booting so the next doProcess takes the start-up branch, and restarts the
     * second tasks. Called from onResume when the updated status is seen, and on
     * MSG_UPDATE_FINISHED.
     */
    public void afterUpdate() {
        StatusSet.setStatusBooting();
        ServiceManager.doStartSecondTasks();
    }

    /**
     * On API 23 and above, where the overlay permission is granted at runtime, switches status to
     * permission (doProcess then shows an empty hint) and stops the worker threads. It then
     * schedules the view thread for 10 minutes later and, after 4000 ms, posts
     * MSG_WHAT_ACTIVITY_PERMISSION to open the overlay settings page. Below API 23 it does
     * nothing.
     */
    private void handleRequestPermission() {
        Log.i(TAG, "handleRequestPermission()++");
        if (Build.VERSION.SDK_INT >= 23) {
            StatusSet.setStatusPermission();
            doProcess();
            ServiceManager.doStopThreads(); //关闭除UI任务之外的子线程
            ServiceManager.doStartViewThreadDelay(10 * 60 * 1000);
            getCmdHandler().sendEmptyMessageDelayed(MSG_WHAT_ACTIVITY_PERMISSION, 4000);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //ONLY for debugging
        Log.i(TAG, requestCode + ":" + resultCode);
        if (data != null) {
            if (data.getExtras() != null) {
                Log.i(TAG, data.getExtras().toString());
            }
        }
    }

    @Override
    public void onReceiveCmd(Message msg) {
        super.onReceiveCmd(msg);
        // Stops here when the base class provides no handler, since every case below posts to or
        // clears it.
        if (getCmdHandler() == null) return;
        Log.i(TAG, "onReceiveCmd():" + msg.what + " <" + msg.arg1 + "> ");
        switch (msg.what) {
            case MSG_WHAT_STATUS_CHANGED: {
                // Each case first removes queued copies of its own message, so a burst of posts
                // collapses into this one run. For MSG_WHAT_REFRESH this keeps a single 5-second
                // loop even when STATUS_CHANGED has posted an extra refresh.
                getCmdHandler().removeMessages(MSG_WHAT_STATUS_CHANGED);
                if (msg.obj != null) mCurrMediaInfo = (MediaInfo) msg.obj;
                doProcess();
            }
            break;
            case MSG_WHAT_UPDATE_INFO: {
                getCmdHandler().removeMessages(MSG_WHAT_UPDATE_INFO);
                // Stops the worker threads and marks updating before redrawing, so doProcess shows
                // the upgrade hint and posts no refresh during the update.
                ServiceManager.doStopThreads(); //关闭除UI任务之外的子线程
                StatusSet.setStatusUpdating();
                doProcess();
                handleUpdate((UpdateAppInfo) msg.obj);
            }
            break;

            case MSG_WHAT_REFRESH: {
                getCmdHandler().removeMessages(MSG_WHAT_REFRESH);
                doProcess();
            }
            break;

            case MSG_UPDATE_FINISHED: {
                getCmdHandler().removeMessages(MSG_UPDATE_FINISHED);
                afterUpdate();
                doProcess();
            }
            break;

            case MSG_WHAT_REQUEST_PERMISSION: {
                getCmdHandler().removeMessages(MSG_WHAT_REQUEST_PERMISSION);
                handleRequestPermission();
            }
            break;
            // 打开悬浮窗权限设置页
            case MSG_WHAT_ACTIVITY_PERMISSION: {
                // Also drops a pending permission request, so opening the settings page is not
                // followed by another request cycle.
                getCmdHandler().removeMessages(MSG_WHAT_REQUEST_PERMISSION);
                getCmdHandler().removeMessages(MSG_WHAT_ACTIVITY_PERMISSION);
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                try {
                    Log.i(TAG, "startActivity():");
                    // Request code 10 comes back to onActivityResult, which only logs it; a
                    // failure to open settings is recorded as error 4060.
                    startActivityForResult(intent, 10);
                } catch (Exception e) {
                    e.printStackTrace();
                    ErrorMgr.getInstance().insert(4060, e.toString());
                }
            }
            break;
        }
    }

    @Override
    protected void onDestroy() {
        if (getCmdHandler() != null) {
            // Pending update and status messages are dropped so they are not handled after the
            // activity is gone.
            getCmdHandler().removeMessages(MSG_WHAT_UPDATE_INFO);
            getCmdHandler().removeMessages(MSG_WHAT_STATUS_CHANGED);
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUpdateApp(UpdateAppInfo info) {
        Log.i(TAG, "onEventUpdateApp(): " + info.toString());
        // Skipped while an update is running. Unlike the value-event path, this one does not set
        // the updating status itself; that happens when the handler runs MSG_WHAT_UPDATE_INFO.
        if (!StatusGet.isStatusUpdating()) {
            getCmdHandler().obtainMessage(MSG_WHAT_UPDATE_INFO, info).sendToTarget();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEventSimpleValueInfo(SimpleValueInfo info) {
        Log.i(TAG, "onEventSimpleValueInfo(): " + info.toString());
        super.onEventSimpleValueInfo(info);//音量、亮度
        if (info.action == ActionConst.ACTION_UPDATE_APP) {//检测升级
            if (!StatusGet.isStatusUpdating()) {
                // Status is set here, before posting, so a second event that arrives before the
                // handler runs is ignored; the message carries no UpdateAppInfo.
                StatusSet.setStatusUpdating();
                getCmdHandler().obtainMessage(MSG_WHAT_UPDATE_INFO).sendToTarget();
            }
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCfgChanged(CfgChangedSet changedSet) {
        if (changedSet == null) return;
        // Only a device-number change matters here: it redraws so the new number shows, and
        // restarts the second tasks when already running.
        if (changedSet.set.contains(CfgChangedEnum.DEVICENUM)) {
            Log.i(TAG, "onEventCfgChanged(): " + changedSet.toString());
            getCmdHandler().sendEmptyMessage(MSG_WHAT_STATUS_CHANGED);
            if (StatusGet.isStatusRunning()) ServiceManager.doStartSecondTasks();
        }
    }


}
