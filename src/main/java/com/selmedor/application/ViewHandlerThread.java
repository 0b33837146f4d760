/*
 * Runs a single background looper thread that decides what the player shows next and when. Integer
 * message codes posted to its Handler pick the next item, either from the local ViewPlaylist or
 * from a server query through QueryMedia, and then post code 6 so PlayMedia plays it. After a
 * successful play, doCalDuration schedules the next advance (13) or a video watcher check (21) by
 * media type, so playback keeps cycling through the same handler. Other codes hand control to
 * BootMapActivity or WindowActivity, either by messaging the current activity's command handler or
 * by starting the activity and finishing the current one.
 */
package com.selmedor.application;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.widget.Toast;

import com.selmedor.activities.BaseActivity;
import com.selmedor.activities.BootMapActivity;
import com.selmedor.activities.VideoActivity;
import com.selmedor.activities.WindowActivity;
import com.selmedor.advertisement.R;
import com.selmedor.bean.MediaInfo;
import com.selmedor.bean.NextInfo;
import com.selmedor.bean.UpdateInfo;
import com.selmedor.constants.Constants;
import com.selmedor.manager.errors.ErrorManager;
import com.selmedor.media.PlayMedia;
import com.selmedor.media.QueryMedia;
import com.selmedor.media.onHttpResponseListener;
import com.selmedor.playlist.ViewPlaylist;
import com.selmedor.power.SetPower;
import com.selmedor.util.Helpers;
import com.selmedor.util.Log;
import com.selmedor.util.ToastManager;

public class ViewHandlerThread extends HandlerThread {
    /**
     * The thread is named after this class's simple name.
     */
    private static final String NAME = ViewHandlerThread.class.getSimpleName();
    /**
     * volatile so that the double-checked locking in getInstance never hands out a reference
     * before its construction is visible to other threads.
     */
    private static volatile ViewHandlerThread instance;
    /**
     * The local playlist that every handler case and helper reads; it is only advanced through
     * PreviousValidOne/NextValidOne/Previous/Next and reloaded by Refresh.
     */
    private ViewPlaylist mPlaylist;
    /**
     * Built lazily by getHandler and stays null until the first call to it.
     */
    private Handler mHandler;

    /**
     * Time in milliseconds of the last server query that onCheckFreq let through; static, so the
     * throttle is shared by every listener created in handleNextCommand.
     */
    private static long http_moment = 0;
    /**
     * Minimum gap of 2000 ms between two server queries.
     */
    private static final int MIN_HTTP_INTERVAL = 1000 * 2;

    /**
     * Package-private and does not start the thread; getInstance creates and starts the only
     * instance it returns.
     */
    ViewHandlerThread() {
        super(NAME);
        mPlaylist = new ViewPlaylist();
        mHandler = null;
    }

    /**
     * The second null check inside the lock stops two racing callers from each creating a thread,
     * and start() runs before the lock is released, so callers always get a started thread.
     */
    public static ViewHandlerThread getInstance() {
        if (instance == null) {
            synchronized (ViewHandlerThread.class) {
                if (instance == null) {
                    instance = new ViewHandlerThread();
                    instance.start();
                }
            }
        }
        return instance;
    }

    /**
     * The isAlive check turns a repeat call on a running thread into a no-op instead of the
     * exception Thread.start throws on a second start.
     */
    public synchronized void start() {
        if (!this.isAlive()) {
            super.start();
        }
    }

    /**
     * HandlerThread.getLooper returns null when the thread is not alive, so the thread is started
     * first and error 4001 is recorded. Any exception is only printed, which leaves mHandler null,
     * so callers receive null.
     */
    public Handler getHandler() {
        try {
            if (mHandler == null) {
                if (this.getLooper() == null) {
                    this.start();
                    ErrorManager.getInstance().insert(4001, "ViewHandlerThread:getHandler():this.getLooper()==null");
                }
                mHandler = new Handler(this.getLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // Most cases first remove their own code plus any pending 13 and 21, so at
                        // most one advance and one video watcher stay queued while an item is
                        // chosen.
                        switch (msg.what) {
                            // Reloads the playlist and then asks for the next item through 13.
                            case 1:
                                removeMessages(1);
                                mPlaylist.Refresh();
                                sendEmptyMessage(13);
                                break;
                            // Drops every queued selection, advance and watcher message, which
                            // halts the play cycle until something posts a new code; queued 6, 7
                            // and 18 are not touched.
                            case 2:
                                removeMessages(1);
                                removeMessages(21);
                                removeMessages(13);
                                removeMessages(3);
                                removeMessages(4);
                                removeMessages(10);
                                removeMessages(5);
                                removeMessages(12);
                                break;
                            // Cases 3, 4, 10 and 13 differ only in the direction passed to
                            // handleNextCommand: next, previous, current and none.
                            case 3:
                                removeMessages(13);
                                removeMessages(21);
                                removeMessages(3);
                                handleNextCommand(Constants.QUERYMEDIA_DIRECTION.next);
                                break;
                            case 4:
                                removeMessages(13);
                                removeMessages(21);
                                removeMessages(4);
                                handleNextCommand(Constants.QUERYMEDIA_DIRECTION.previous);
                                break;
                            case 10:
                                removeMessages(13);
                                removeMessages(21);
                                removeMessages(10);
                                handleNextCommand(Constants.QUERYMEDIA_DIRECTION.current);
                                break;
                            case 13:
                                removeMessages(21);
                                removeMessages(13);
                                handleNextCommand(Constants.QUERYMEDIA_DIRECTION.none);
                                break;
                            case 16:
                                // The toast only appears when a device number greater than zero is
                                // configured; it shows the device ID.
                                if (AppConfigs.getDeviceNum() > 0)
                                {
                                    String str1 = MyApplication.getContext().getResources().getString(R.string.toast_device_num)
                                            + AppConfigs.getDeviceID();
                                    ToastManager.showText(MyApplication.getContext(), str1, Toast.LENGTH_LONG);
                                }
                                break;
                            case 5:
                                removeMessages(5);
                                // msg.obj must be a MediaInfo. Window items go straight to window
                                // playback. A non-existent item is dropped, and the pending 13
                                // and 21 stay.
                                MediaInfo mediaInfo = (MediaInfo) msg.obj;
                                // populate runs before isWindows and isExisted read the item.
                                mediaInfo.populate();
                                if (mediaInfo.isWindows()) {
                                    removeMessages(21);
                                    removeMessages(13);
                                    PlayMedia.playItemInWindow(mediaInfo);
                                } else {
                                    if (mediaInfo.isExisted()) {
                                        removeMessages(21);
                                        removeMessages(13);
                                        obtainMessage(6, mediaInfo).sendToTarget();
                                    }
                                }
                                break;
                            case 6:
                                // Removing queued 6 drops any second play request already waiting,
                                // so only this item plays.
                                removeMessages(21);
                                removeMessages(6);
                                mediaInfo = (MediaInfo) msg.obj;
                                // A failed play posts 13 at once to skip to the next item; a
                                // successful one lets doCalDuration decide when to move on.
                                if (!PlayMedia.playItem(mediaInfo)) {//播放不成功，下一个
                                    ViewHandlerThread.this.getHandler().sendEmptyMessage(13);
                                } else {
                                    doCalDuration(mediaInfo);
                                }
                                break;
                            case 7:
                                // Replaces any pending advance with one delayed by the configured
                                // duty time.
                                removeMessages(21);
                                removeMessages(13);
                                removeMessages(7);
                                this.sendEmptyMessageDelayed(13, AppConfigs.getDutyTime());
                                break;
                            case 9:
                                // The bad-connection toast is shown only when offline playback is
                                // not allowed.
                                if (!AppConfigs.getOfflineAllow()) {
                                    ToastManager.showText(MyApplication.getInstance(), R.string.toast_bad_connection, Toast.LENGTH_LONG);
                                }
                                break;
                            case 17:
                                //刷新Playlist后播放
                                mPlaylist.Refresh();
                                // Playback restarts through 13 only when the empty-playlist error
                                // was flagged earlier and the refresh found items; a running cycle
                                // is left alone.
                                if (AppStatus.isError_EmptyPlaylist() && mPlaylist.Total() > 0) {
                                    obtainMessage(13).sendToTarget();
                                }

                                // An open WindowActivity is also told about the refresh with
                                // command 1016.
                                if ((MyApplication.getCurrentActivity() != null) &&
                                        (MyApplication.getCurrentActivity() instanceof WindowActivity)) {
                                    Message nmsg = ((BaseActivity) MyApplication.getCurrentActivity()).getCmdHandler().obtainMessage();
                                    nmsg.what = 1016;
                                    nmsg.sendToTarget();
                                }
                                break;
                            case 18:
                                // Pending advances are cancelled before switching to the update
                                // screen so playback does not resume over it.
                                removeMessages(21);
                                removeMessages(13);
                                removeMessages(18);

                                handleUpdateCommand((UpdateInfo) msg.obj);
                                break;
                            case 22:
                                removeMessages(21);
                                removeMessages(13);
                                removeMessages(22);
                                // On API levels below 23 nothing runs, but the pending 13 and 21
                                // were already removed, so playback stays stopped until another
                                // code is posted.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    handlePermissionCommand();
                                }
                                break;
                            // arg1 carries the gesture code read by handleFingerCommand. Pending
                            // 21 and 3 are dropped, and a pending 13 is dropped once an item is
                            // queued.
                            case 14:
                            case 15:
                                // 手势命令
                                removeMessages(21);
                                removeMessages(3);
                                if (handleFingerCommand(msg.arg1)) {
                                    removeMessages(13);
                                }
                                break;

                            case 21:
                                // Drops duplicate watcher checks before running the single one.
                                removeMessages(21);
                                doCheckPlayWatcher();
                                break;
                            case 23:
                                // Applies the power settings; it touches no queued messages.
                                SetPower.doSetPower(MyApplication.getContext());
                                break;
                            default:
                                break;
                        }
                    }
                };
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return mHandler;
    }


    /**
     * Returns false when window mode is off, so handleNextCommand continues with normal playback.
     * Otherwise it either tells an open WindowActivity to play with command 1010, or starts
     * WindowActivity as a new task and finishes the current activity, and returns true so the
     * caller stops.
     */
    private boolean checkWindowsMode() {
        if (!AppConfigs.getWindowsMode()) {
            return false;
        }

        if ((MyApplication.getCurrentActivity() != null) &&
                (MyApplication.getCurrentActivity() instanceof WindowActivity)) {
            Message nmsg = ((BaseActivity) MyApplication.getCurrentActivity()).getCmdHandler().obtainMessage();
            nmsg.what = 1010;
            nmsg.sendToTarget();
        } else {
            // 切换到窗口模式
            Intent intent = new Intent(MyApplication.getContext(), WindowActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.getContext().startActivity(intent);

            // 强制finish，结束Activity
            MyApplication.finishCurrentActivity();
        }
        return true;
    }


    /**
     * Maps gesture codes to directions: 1100 and 1204 give next, 1101 and 1203 previous, 1102 and
     * 1202 down, 1103 and 1201 up; any other code keeps the default next. Previous and up read the
     * playlist backward, the rest forward. Returns true only after posting 6; it returns false on
     * an empty playlist, on an item that does not exist, or on an exception, which is logged as
     * 4010.
     */
    private boolean handleFingerCommand(int FingerDirection) {
        try {
            // 从playlist中命令播放
            MediaInfo currentMedia = new MediaInfo();
            if (mPlaylist.Total() > 0) {
                Constants.QUERYMEDIA_DIRECTION od = Constants.QUERYMEDIA_DIRECTION.next;
                switch (FingerDirection) {
                    case 1100:
                        od = Constants.QUERYMEDIA_DIRECTION.next;
                        break;
                    case 1101:
                        od = Constants.QUERYMEDIA_DIRECTION.previous;
                        break;
                    case 1102:
                        od = Constants.QUERYMEDIA_DIRECTION.down;
                        break;
                    case 1103:
                        od = Constants.QUERYMEDIA_DIRECTION.up;
                        break;

                    case 1201:
                        od = Constants.QUERYMEDIA_DIRECTION.up;
                        break;
                    case 1203:
                        od = Constants.QUERYMEDIA_DIRECTION.previous;
                        break;
                    case 1204:
                        od = Constants.QUERYMEDIA_DIRECTION.next;
                        break;
                    case 1202:
                        od = Constants.QUERYMEDIA_DIRECTION.down;
                        break;

                }
                // Example: code 1203 gives previous, so PreviousValidOne is used and the effect is
                // the one Helpers maps for previous.
                if (od == Constants.QUERYMEDIA_DIRECTION.previous || od == Constants.QUERYMEDIA_DIRECTION.up) {
                    currentMedia = mPlaylist.PreviousValidOne();
                } else {
                    currentMedia = mPlaylist.NextValidOne();
                }
                if (currentMedia.isExisted()) {
                    currentMedia.Effect = Helpers.getEffectByDirection(od);
                    currentMedia.Refresh = true;
                    // Picture and HTML items swap their normal time for the configured finger
                    // time, so an item picked by hand stays on screen for that time; videos keep
                    // their own length.
                    if ("picture".equals(currentMedia.MediaType) ||
                            "html".equals(currentMedia.MediaType)) {
                        currentMedia.Duration = AppConfigs.getFingerTime();//手势操作
                    }
                    Log.i("ViewThread(local):onSuccess:", "" + currentMedia.MediaID + "<-->" + currentMedia.MediaType + "<-->" + currentMedia.FilePath);
                    this.getHandler().obtainMessage(6, currentMedia).sendToTarget();
                    return true;
                } else {//不正常退出手势命令
                    return false;
                }
            } else {
                return false;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            ErrorManager.getInstance().insert(4010, ex.toString());
        }
        return false;
    }


    /**
     * Previous/up and next/down pick the item and set the direction effect with Refresh; current
     * replays CurrentOne as is; none and any other direction take NextValidOne with no effect.
     * Returns false only when the chosen item does not exist or an exception occurs, which makes
     * handleNextCommand retry after 3 seconds.
     */
    private boolean handleLocalCommand(Constants.QUERYMEDIA_DIRECTION od) {
        try {
            MediaInfo currentMedia = new MediaInfo();
            if (mPlaylist.Total() > 0) {
                if (od == Constants.QUERYMEDIA_DIRECTION.previous
                        || od == Constants.QUERYMEDIA_DIRECTION.up) {
                    currentMedia = mPlaylist.PreviousValidOne();
                    currentMedia.Effect = Helpers.getEffectByDirection(od);
                    currentMedia.Refresh = true;
                } else if (od == Constants.QUERYMEDIA_DIRECTION.next
                        || od == Constants.QUERYMEDIA_DIRECTION.down) {
                    currentMedia = mPlaylist.NextValidOne();
                    currentMedia.Effect = Helpers.getEffectByDirection(od);
                    currentMedia.Refresh = true;
                }else if (od == Constants.QUERYMEDIA_DIRECTION.current) {
                    currentMedia = mPlaylist.CurrentOne();
                } else {
                    currentMedia = mPlaylist.NextValidOne();
                }
                // The same item is posted through 6 so it takes the same play path as a
                // server-chosen item.
                if (currentMedia.isExisted()) {
                    Log.i("ViewThread(local):", "" + currentMedia.MediaID + "<-->" + currentMedia.MediaType + "<-->" + currentMedia.FilePath);
                    this.getHandler().obtainMessage(6, currentMedia).sendToTarget();
                } else {
                    return false;
                }
            } else {
                // 媒体资源未下载
                AppStatus.setError_EmptyPlaylist();
                // clear
                currentMedia.Clear();
                // With nothing downloaded, a placeholder of type "empty" with a 30-second duration
                // is played instead, and true is returned so no 3-second retry is queued;
                // doCalDuration has no case for "empty", so it schedules nothing for it.
                currentMedia.MediaType = "empty";
                currentMedia.Duration = 30 * 1000;
                currentMedia.NoMedia = true;
                this.getHandler().obtainMessage(6, currentMedia).sendToTarget();
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            ErrorManager.getInstance().insert(4010, ex.toString());
        }
        return false;
    }

    /**
     * The update state is set before either branch so the status is already updating when
     * BootMapActivity handles 1009 or starts.
     */
    private void handleUpdateCommand(UpdateInfo updateInfo) {
        // 更改当前状态
        AppStatus.setStatusUpdating();

        if (MyApplication.getCurrentActivity() instanceof BootMapActivity) {
            Log.i(">>>>>>>>>>>>>>>", "equals activity!!!");
            Message nmsg = ((BaseActivity) MyApplication.getCurrentActivity()).getCmdHandler().obtainMessage();
            nmsg.what = 1009;
            nmsg.obj = updateInfo;
            nmsg.sendToTarget();
        } else {
            Intent intent = new Intent(MyApplication.getContext(), BootMapActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The extra key is the string form of the UpdateInfo class, so the receiving activity
            // must read it with that same key.
            intent.putExtra(UpdateInfo.class.toString(), updateInfo);
            MyApplication.getInstance().startActivity(intent);

            // 强制finish，结束Activity
            MyApplication.finishCurrentActivity();
        }
    }

    /**
     * Mirrors handleUpdateCommand: it sets the permission state, then sends 1014 to an open
     * BootMapActivity or starts it and finishes the current activity.
     */
    private void handlePermissionCommand() {
        // 更改当前状态
        AppStatus.setStatusPermission();

        if (MyApplication.getCurrentActivity() instanceof BootMapActivity) {
            Log.i(">>>>>>>>>>>>>>>", "equals activity!!!");
            Message nmsg = ((BaseActivity) MyApplication.getCurrentActivity()).getCmdHandler().obtainMessage();
            nmsg.what = 1014;
            nmsg.sendToTarget();
        } else {
            Intent intent = new Intent(MyApplication.getContext(), BootMapActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.getInstance().startActivity(intent);

            // 强制finish，结束Activity
            MyApplication.finishCurrentActivity();
        }
    }

    /**
     * The steps run in order: reset to running, hand off to window mode, take from the local
     * playlist, and only then query the server. Each earlier step that applies returns, so later
     * ones are skipped.
     */
    private void handleNextCommand(final Constants.QUERYMEDIA_DIRECTION od) {
        // 恢复初始状态
        AppStatus.setStatusRunning();

        // 窗口模式
        if (checkWindowsMode()) {
            return;
        }

        // 从playlist中播放
        if (AppConfigs.getPlaylistOnLocal()) {
            // A local failure queues another attempt through 13 after 3000 ms rather than stopping
            // the cycle.
            if (!handleLocalCommand(od)) {
                Log.i(">>>>>>>>>>>>>>>>>", "problem....................");
                getHandler().sendEmptyMessageDelayed(13, 1000 * 3);
            }
            return;
        }

        // 从服务器端命令
        int querytype = 1001;
        switch (od) {
            case next:
                break;
            case none:
                break;
            case previous:
                querytype = 1002;
                break;
        }
        QueryMedia.doQuery(querytype, new ContentValues(), new onHttpResponseListener() {
            @Override
            public boolean onCheckFreq() {
                // Example: last query at 10000 and now 11500 gives diff 500, so 13 is reposted in
                // 500 ms and false is returned; at 12500 diff is -500, so 12500 is stored and true
                // is returned.
                long diff = ViewHandlerThread.http_moment + MIN_HTTP_INTERVAL - System.currentTimeMillis();
                if (diff > 0) {
                    ViewHandlerThread.this.getHandler().sendEmptyMessageDelayed(13, diff);
                    return false;
                } else {
                    ViewHandlerThread.http_moment = System.currentTimeMillis();
                    return true;
                }
            }

            @Override
            public void onSuccess(Object response) {
                MediaInfo currentMedia = new MediaInfo((NextInfo) response);
                currentMedia.populate();
                currentMedia.Effect = Helpers.getEffectByDirection(od);

                // A server reply with no media becomes a 45-second "empty" placeholder and flags
                // the empty-playlist error.
                if (currentMedia.NoMedia) {
                    AppStatus.setError_EmptyPlaylist();
                    // clear
                    currentMedia.Clear();
                    currentMedia.MediaType = "empty";
                    currentMedia.Duration = 45 * 1000;
                } else {
                    // An empty reply falls back to the next local item; an "activation" key flags
                    // the empty-playlist error but still plays the item; only other items clear
                    // the error state. Every branch ends by posting 6.
                    if (currentMedia.isEmpty()) {
                        currentMedia = doGetNextDefaultMedia(Constants.QUERYMEDIA_DIRECTION.next);
                    } else if ((currentMedia.Key != null) && currentMedia.Key.equalsIgnoreCase("activation")) {
                        AppStatus.setError_EmptyPlaylist();
                    } else {
                        // 确认没出错
                        AppStatus.setError_NoError();

                    }
                }
                ViewHandlerThread.this.getHandler().obtainMessage(6, currentMedia).sendToTarget();
                Log.i("ViewThread(remote):onSuccess:", "" + currentMedia.MediaID + "<-->" + currentMedia.MediaType + "<-->"
                        + currentMedia.FilePath + "<-->" + currentMedia.Key);
            }

            @Override
            public void onDataFailed() {
                Log.i("ViewThread(remote):onDataFailed:", "");
                MediaInfo mediaInfo = doGetNextDefaultMedia(Constants.QUERYMEDIA_DIRECTION.next);
                ViewHandlerThread.this.getHandler().obtainMessage(6, mediaInfo).sendToTarget();
            }

            @Override
            public void onConnectFailed() {
                Log.i("ViewThread(remote):onConnectFailed:", "");
                // Unlike onDataFailed, a connection failure also records the no-internet error
                // before falling back to the local playlist.
                AppStatus.setError_NoInternet();
                MediaInfo mediaInfo = doGetNextDefaultMedia(Constants.QUERYMEDIA_DIRECTION.next);
                ViewHandlerThread.this.getHandler().obtainMessage(6, mediaInfo).sendToTarget();
            }
        }, NextInfo.class);
    }

    //从playlist中取下一个(或上一个)默认资源；playlist为空时返回空媒体
    private MediaInfo doGetNextDefaultMedia(Constants.QUERYMEDIA_DIRECTION od) {
        // Previous/Next return only an id, so populate has to fill in the rest of the item from
        // it. The effect comes from the configured animation and not from the direction.
        MediaInfo mediaInfo = new MediaInfo();
        if (mPlaylist.Total() > 0) {
            if (od == Constants.QUERYMEDIA_DIRECTION.previous
                    || od == Constants.QUERYMEDIA_DIRECTION.up) {
                mediaInfo.MediaID = String.valueOf(mPlaylist.Previous());
            } else {
                mediaInfo.MediaID = String.valueOf(mPlaylist.Next());
            }
            mediaInfo.populate();
            mediaInfo.Effect = AppConfigs.getAnimationEffect();
        } else {
            // 媒体资源未下载
            AppStatus.setError_EmptyPlaylist();
            // clear
            mediaInfo.Clear();
            mediaInfo.MediaType = "empty";
            mediaInfo.Duration = 45 * 1000;
            mediaInfo.NoMedia = true;
        }
        return mediaInfo;
    }

    // 当前播放媒体的时间计算
    private void doCalDuration(MediaInfo mediaInfo) {
        // 根据时间参数
        switch (mediaInfo.MediaType) {
            case "": {
                break;
            }
            case "picture": {
                // 修改静态图片播放时间
                int duration = 0;
                // A positive MaxDuration wins over Duration, and anything under 1000 ms falls back
                // to the default picture time. Example: MaxDuration 0 and Duration 500 give 500,
                // which is below 1000, so the default is used.
                if (mediaInfo.MaxDuration > 0) {
                    duration = mediaInfo.MaxDuration;
                } else {
                    duration = mediaInfo.Duration;
                }
                if (duration < 1000) {
                    duration = AppConfigs.getDefaultPictureTime();
                }
                Log.i(">>>>>>>>>>>>>>>>>>>>>>PictureTime:", "" + duration);
                getHandler().sendEmptyMessageDelayed(13, duration);
                break;
            }

            case "video": {
                // 播放监视：到时检查视频剩余时间
                if (AppConfigs.getPlayWatcher()) {
                    if (mediaInfo.MaxDuration > 0) {
                        getHandler().sendEmptyMessageDelayed(21, mediaInfo.MaxDuration + 1500);
                    } else {
                        if (mediaInfo.Duration > 0) {
                            getHandler().sendEmptyMessageDelayed(21, mediaInfo.Duration + 1500);
                        }
                    }
                }
                break;
            }
            case "html": {
                // 接口控制播放时间
                int duration = 0;
                // Same choice as for pictures, with the default HTML time as the fallback.
                if (mediaInfo.MaxDuration > 0){
                    duration = mediaInfo.MaxDuration;
                } else {
                    duration = mediaInfo.Duration;
                }
                if (duration < 1000){
                    duration = AppConfigs.getDefaultHTMLTime();
                }
                getHandler().sendEmptyMessageDelayed(13, duration);
                break;
            }
            case "tv": {
                // 接口控制播放时间
                int duration = 0;
                if (mediaInfo.MaxDuration > 0){
                    duration = mediaInfo.MaxDuration;
                } else {
                    duration = mediaInfo.Duration;
                }
                if (duration < 1000){
                    // A TV item without a usable time of at least 1000 ms runs for 600000 ms,
                    // which is 10 minutes.
                    duration = 10 * 60 * 1000;
                }
                getHandler().sendEmptyMessageDelayed(13, duration);
                break;
            }
        }
    }

    /*
       Check the remaining time of the playing video
     */
    private void doCheckPlayWatcher() {
        try {
            Log.i(">>>>>>>>>>>>>>>>>>>>>>ViewThread", "doCheckPlayWatcher++");
            Activity activity = MyApplication.getCurrentActivity();
            // The watcher only acts while a VideoActivity is in front: a left time of zero or less
            // advances at once, otherwise it checks again after the left time plus 1500 ms; for
            // example, 4000 ms left queues 21 after 5500 ms.
            if (activity instanceof VideoActivity) {
                int time = ((VideoActivity) activity).getLeftTime();
                if (time <= 0) {
                    Log.i(">>>>>>>>>>>>>>>>>>>>>>ViewThread", "leftTime:" + time + " >>_NEXTITEM");
                    getHandler().obtainMessage(13).sendToTarget();
                } else {
                    getHandler().sendEmptyMessageDelayed(21, 1500 + time);
                }
            } else {
                // When another activity is in front, pending watcher checks are dropped because
                // there is no video to time.
                getHandler().removeMessages(21);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
