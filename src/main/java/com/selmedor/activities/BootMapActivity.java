/*
 * Runs the start-up screen: it shows a welcome image and a hint line chosen from AppStatus, and
 * from the same status decides whether to start background tasks, run an update or ask for the
 * overlay permission. onCreate posts code 1008 and sometimes 1014 through getCmdHandler(), and
 * onReceiveCmd maps each code to one step. 1008 runs doProcess, 1009 runs handleUpdate, and 1014
 * runs handleRequestPermission, which posts 1015 four seconds later to open the overlay settings
 * screen. The steps talk to each other only through AppStatus flags and these message codes.
 */
package com.selmedor.activities;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmedor.advertisement.R;
import com.selmedor.application.AppConfigs;
import com.selmedor.application.AppStatus;
import com.selmedor.application.ServiceManager;
import com.selmedor.bean.UpdateInfo;
import com.selmedor.communicate.global.WebUtils;
import com.selmedor.manager.errors.ErrorManager;
import com.selmedor.updatemanager.Update2;
import com.selmedor.util.ImageUtil;
import com.selmedor.util.Log;
import com.selmedor.util.MySettings;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class BootMapActivity extends BaseActivity {
    private  ImageView welcomeImage = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // wake up screen
        KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        // Disabling the keyguard lets this screen show without the lock screen in front of it; the
        // lock is kept only in this local variable.
        KeyguardManager.KeyguardLock kl = km.newKeyguardLock("BootMap");
        kl.disableKeyguard();
        MySettings.stopAutoBrightness(this);

        setContentView(R.layout.activity_boot_map);
        // The field starts null in each new instance, so in practice the lookup runs after every
        // setContentView.
        if(welcomeImage == null)
            welcomeImage = (ImageView) findViewById(R.id.welcomeImage);
        ImageUtil.setItemImageView(welcomeImage,""
                ,R.drawable.bk_v
                , ImageScaleType.EXACTLY
                ,false);

        // Posting 1008 defers doProcess to the command handler instead of running it inside
        // onCreate.
        getCmdHandler().obtainMessage(1008).sendToTarget();

        // The permission request is queued only when no update is running and the permission
        // status is already set.
        if(!AppStatus.isStatusUpdating() && AppStatus.isStatusPermission()) {
            getCmdHandler().obtainMessage(1014).sendToTarget();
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
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent matters because doProcess reads the UpdateInfo extra through
        // getIntent().
        setIntent(intent);
    }

    /**
     * Fills the hint, device number and status texts, then acts on the first status that matches,
     * in this order: updating, permission, booting, starting, running, anything else. For example,
     * while booting it shows the starting text, switches to the bad-connection text if the network
     * is down, and still starts both task phases.
     */
    private void doProcess(){
        TextView hintTextView = (TextView) findViewById(R.id.hintTextView);
        TextView devNumTitle = (TextView) findViewById(R.id.DevNumTitle);
        TextView devNumVal = (TextView) findViewById(R.id.DevNumValue);
        TextView CommStatus = (TextView) findViewById(R.id.CommStatus);

        // A size of zero or less keeps the sizes set in the layout.
        if(AppConfigs.getSysTextSize() > 0) {
            hintTextView.setTextSize(AppConfigs.getSysTextSize());
            devNumTitle.setTextSize(AppConfigs.getSysTextSize());
            devNumVal.setTextSize(AppConfigs.getSysTextSize());
            CommStatus.setTextSize(AppConfigs.getSysTextSize());
        }

        // 主要显示内容
        hintTextView.setText("");
        // 通信状态
        CommStatus.setText("");
        // 设备号
        String devNum = AppConfigs.getDeviceID();
        // When the device number is not valid, both device-number views keep their layout text.
        if(AppConfigs.isDeviceNumOK()) {
            devNumTitle.setText(R.string.toast_device_num);
            devNumVal.setText(devNum);
        }

        // 状态处理
        if(AppStatus.isStatusUpdating()){
            hintTextView.setText(R.string.text_upgrade_tip);
            // The extra key is the class's toString(), "class com.selmedor.bean.UpdateInfo", so
            // the sender must use the same key. The value is passed on unchecked and may be null.
            UpdateInfo updateInfo = getIntent().getParcelableExtra(UpdateInfo.class.toString());
            getCmdHandler().obtainMessage(1009, updateInfo).sendToTarget();
        }else if(AppStatus.isStatusPermission()){
            hintTextView.setText(R.string.text_overlay_permission);
        }else if(AppStatus.isStatusBooting()) {
            hintTextView.setText(R.string.text_app_starting);
            if (!WebUtils.isNetworkOK(this)) {
                hintTextView.setText(R.string.text_bad_connection);
            }

            // start phase 1
            ServiceManager.doStartMainTasks();
            // start phase 2
            ServiceManager.doStartSecondTasks();
        }else if(AppStatus.isStatusStarting()){
            hintTextView.setText(R.string.text_app_starting);
            if (!WebUtils.isNetworkOK(this)) {
                hintTextView.setText(R.string.text_bad_connection);
            }
        }else if(AppStatus.isStatusRunning()){
            if(AppStatus.isError_EmptyPlaylist()){
                hintTextView.setText(R.string.text_empty_playlist);
            }else{
                // The errors are checked in a fixed order, so an empty playlist hides a network
                // problem, and a network problem hides a full storage.
                if(AppStatus.isError_NoInternet() || !WebUtils.isNetworkOK(this)){
                    hintTextView.setText(R.string.text_bad_connection);
                }else{
                    if(AppStatus.isError_StorageFull()){
                        hintTextView.setText(R.string.text_storage_full);
                    }else{
                        hintTextView.setText(R.string.text_app_starting);
                        if (!WebUtils.isNetworkOK(this)) {
                            hintTextView.setText(R.string.text_bad_connection);
                        }

                        // start phase 2
                        ServiceManager.doStartSecondTasks();
                    }
                }
            }
        }else{
            // Unknown status: with no network it only retries after 30000 ms; with network it
            // records error 4100 and retries after 3000 ms.
            if(!WebUtils.isNetworkOK(this)){
                hintTextView.setText(R.string.text_bad_connection);
                ServiceManager.doStartViewThreadDelay(30000L);
            }else {
                hintTextView.setText(R.string.text_unknown_error);
                CommStatus.setText("E:1001");
                ErrorManager.getInstance().insert(4100, "Wrong status: 1001");
                ServiceManager.doStartViewThreadDelay(3000L);
            }
        }
    }

    /**
     * Sets the updating status before anything else, so a later doProcess shows the upgrade tip
     * instead of starting tasks. The delay passed afterwards is 10*60*1000 = 600000 ms.
     */
    private void handleUpdate(UpdateInfo updateInfo){
        AppStatus.setStatusUpdating();
        ServiceManager.doStopThreads();//粗暴关闭所有线程
        Update2 update = new Update2(BootMapActivity.this);
        update.goUpdate(updateInfo);
        ServiceManager.doStartViewThreadDelay(10*60*1000L); //更新失败死等10分钟也不关闭启动提示
    }

    private void handleRequestPermission(){
        Log.i(">>>>>>>>>>>>>>BootMapActivity:","handleRequestPermission()++");
        // Below API 23 the status is left unchanged and no settings screen is opened.
        if (Build.VERSION.SDK_INT >= 23) {
            // android 6.0 需要单独申请悬浮窗权限
            AppStatus.setStatusPermission();
            // doProcess now takes the permission branch and shows the overlay-permission hint.
            doProcess();
            ServiceManager.doStopThreads();
            ServiceManager.doStartViewThreadDelay(10*60*1000L); //等10分钟也不关闭启动提示
            getCmdHandler().sendEmptyMessageDelayed(1015, 4*1000L); //4秒后打开悬浮窗权限设置
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result from the settings screen (request code 10) is only logged; no status is
        // changed here.
        Log.i(">>>>>>>>>>>>>>BootMapActivity:",requestCode+":"+resultCode);
        if(data != null && data.getExtras() != null) {
            Log.i("BootMapActivity:>>>>", data.getExtras().toString());
        }

    }

    @Override
    public void onReceiveCmd(Message msg) { // 这里只接收控制指令
        super.onReceiveCmd(msg);

        switch (msg.what) {
            case 1008:
                // Removing the code drops any further queued copies, so a burst of identical posts
                // runs the step only once.
                getCmdHandler().removeMessages(1008);
                doProcess();
                break;
            case 1009:
                getCmdHandler().removeMessages(1009);
                handleUpdate((UpdateInfo)msg.obj);
                break;
            case 1014: {
                getCmdHandler().removeMessages(1014);
                handleRequestPermission();
            }
            break;
            case 1015:{
                // Clears a pending 1014 as well, so the permission flow cannot start again once
                // the settings screen is about to open.
                getCmdHandler().removeMessages(1014);
                getCmdHandler().removeMessages(1015);

                // The "package:" URI opens this app's own entry in the overlay-permission
                // settings. If no activity can handle the intent, the exception is stored as error
                // 4002.
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                try {
                    Log.i(">>>>>>>>>>>>>>BootMapActivity:", "startActivity():");
                    startActivityForResult(intent, 10);
                }catch (Exception e){
                    e.printStackTrace();
                    // Set permission error code at here
                    ErrorManager.getInstance().insert(4002, e.toString());
                }
            }
            break;
        }
    }

    @Override
    protected void onDestroy() {
        if(getCmdHandler() != null) {
            // Pending 1008 and 1009 are dropped so doProcess and handleUpdate cannot run after the
            // activity is gone.
            getCmdHandler().removeMessages(1009);
            getCmdHandler().removeMessages(1008);
        }
        super.onDestroy();
    }


}
