/*
 * Routes one MediaInfo item to the screen or service that shows it, changing the caller's object
 * in place on the way. For pictures and HTML a Duration of 0 becomes a configured default, and uri
 * is copied from URL or FilePath depending on OnLine. playItemInWindow hands the item to the
 * current WindowActivity through its command handler. playItem either posts the item to an already
 * open screen of the same kind or starts that screen with the item as an extra and finishes the
 * current one. playMusic passes audio to the background music player, and playSubtitle passes
 * subtitles to SubtitleService.
 */
package com.selmedor.media;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.selmedor.activities.BaseActivity;
import com.selmedor.activities.BootMapActivity;
import com.selmedor.activities.PictureActivity;
import com.selmedor.activities.TbsActivity;
import com.selmedor.activities.TvActivity;
import com.selmedor.activities.VideoActivity;
import com.selmedor.activities.WindowActivity;
import com.selmedor.application.AppConfigs;
import com.selmedor.application.MyApplication;
import com.selmedor.bean.MediaInfo;
import com.selmedor.bean.SubtitleInfo;
import com.selmedor.manager.errors.ErrorManager;
import com.selmedor.music.BackgroundMusic;
import com.selmedor.subtitle.SubtitleService;
import com.selmedor.util.Log;

public class PlayMedia {

    //return boolean : successfully played
    public static boolean playItemInWindow(MediaInfo mediaInfo){
        // Stays true unless the handoff below throws; each validation failure returns false
        // directly instead.
        boolean result=true;

        // Types match case-insensitively, so "Picture" and "PICTURE" both take this branch; a
        // Duration of 0 is treated as unset and replaced by the configured default.
        if ("picture".equalsIgnoreCase(mediaInfo.MediaType)){
            if (mediaInfo.Duration==0){
                mediaInfo.Duration=AppConfigs.getDefaultPictureTime();
            }
            // Online items play from URL; a local item needs a non-empty FilePath or it is
            // rejected before any screen sees it.
            if (mediaInfo.OnLine) {
                mediaInfo.uri=mediaInfo.URL;
            }else{
                if (mediaInfo.FilePath==null||mediaInfo.FilePath.isEmpty()){
                    return false;
                }
                mediaInfo.uri=mediaInfo.FilePath;
            }

        } else if ("video".equalsIgnoreCase(mediaInfo.MediaType)){
            // Chooses the source the same way as for pictures, but video keeps whatever Duration
            // it arrived with.
            if (mediaInfo.OnLine) {
                mediaInfo.uri=mediaInfo.URL;
            }else{
                if (mediaInfo.FilePath==null||mediaInfo.FilePath.isEmpty()){
                    return false;
                }
                mediaInfo.uri=mediaInfo.FilePath;
            }

        } else if ("html".equalsIgnoreCase(mediaInfo.MediaType)){
            if (mediaInfo.Duration==0){
                mediaInfo.Duration=AppConfigs.getDefaultHTMLTime();
            }
            // HTML always plays from URL whatever OnLine says, so an empty URL rejects the item.
            if (mediaInfo.URL==null||mediaInfo.URL.isEmpty()){
                return false;
            }
            mediaInfo.uri=mediaInfo.URL;

        } else if(mediaInfo.MediaType.equals("")){
            ErrorManager.getInstance().insert(2000, "unknown type:", mediaInfo);
            return false;
        }


        try{
            Activity activity = MyApplication.getCurrentActivity();
            // If the current activity is not a WindowActivity the cast throws and the catch
            // returns false; a null activity casts without error and is caught by the check below.
            WindowActivity windowActivity= (WindowActivity) activity;

            if (windowActivity==null||windowActivity.getCmdHandler()==null){
                return false;
            }

            Handler cmdHandler = windowActivity.getCmdHandler();
            Message msg = cmdHandler.obtainMessage();
            // The window's handler receives the item under what 1000. sendToTarget only queues the
            // message, so true means it was queued, not that playback began.
            msg.what = 1000;
            msg.obj = mediaInfo;
            msg.sendToTarget();

        }catch (Exception e){
            e.printStackTrace();
            result=false;
        }

        return result;
    }


    //return boolean : successfully played
    public static boolean playItem(MediaInfo mediaInfo){
        boolean result=true;
        
        // A null item is logged and recorded as code 4001 before returning false.
        if (mediaInfo==null){
            Log.e("fatal error", "null pointer for playItem()");
            ErrorManager.getInstance().insert(4001, "mediaInfo == null");
            return false;
        }

        // Stays null for audio and for unmatched types, which sends control to the final else and
        // a false result.
        Intent playIntent=null;
        if ("picture".equalsIgnoreCase(mediaInfo.MediaType)){
            if (mediaInfo.Duration==0){
                mediaInfo.Duration=AppConfigs.getDefaultPictureTime();
            }
            if (mediaInfo.OnLine) {
                mediaInfo.uri=mediaInfo.URL;
            }else{
                if (mediaInfo.FilePath==null||mediaInfo.FilePath.isEmpty()){
                    return false;
                }
                mediaInfo.uri=mediaInfo.FilePath;
            }
            
            playIntent = new Intent(MyApplication.getContext(), PictureActivity.class);
            // The extra key is the class string "class com.selmedor.bean.MediaInfo". The receiving
            // screen must read it under the same key.
            playIntent.putExtra(MediaInfo.class.toString(), mediaInfo);

        } else if ("video".equalsIgnoreCase(mediaInfo.MediaType)){
            if (mediaInfo.OnLine) {
                mediaInfo.uri=mediaInfo.URL;
            }else{
                if (mediaInfo.FilePath==null||mediaInfo.FilePath.isEmpty()){
                    return false;
                }
                mediaInfo.uri=mediaInfo.FilePath;
            }
            
            playIntent = new Intent(MyApplication.getContext(), VideoActivity.class);
            playIntent.putExtra(MediaInfo.class.toString(), mediaInfo);

        } else if ("tv".equalsIgnoreCase(mediaInfo.MediaType)){

            // TV items get no uri or Duration adjustment; the TV screen receives them as given.
            playIntent = new Intent(MyApplication.getContext(), TvActivity.class);
            playIntent.putExtra(MediaInfo.class.toString(), mediaInfo);
        }
        else if ("audio".equalsIgnoreCase(mediaInfo.MediaType)){
            if (mediaInfo.OnLine) {
                mediaInfo.uri=mediaInfo.URL;
            }else{
                if (mediaInfo.FilePath==null||mediaInfo.FilePath.isEmpty()){
                    return false;
                }
                mediaInfo.uri=mediaInfo.FilePath;
            }
            
            // Audio never opens a screen: the background player starts here, but playIntent stays
            // null, so the method still returns false.
            BackgroundMusic.getInstance().playBackgroundMusic(mediaInfo);

        } else if ("html".equalsIgnoreCase(mediaInfo.MediaType)){
            if (mediaInfo.Duration==0){
                mediaInfo.Duration=AppConfigs.getDefaultHTMLTime();
            }

            // Unlike playItemInWindow, an HTML item with an empty URL is not rejected here.
            playIntent = new Intent(MyApplication.getContext(), TbsActivity.class);
            playIntent.putExtra(MediaInfo.class.toString(), mediaInfo);
            
        } else if ("empty".equalsIgnoreCase(mediaInfo.MediaType)){

            // The boot map screen is started without a MediaInfo extra.
            playIntent = new Intent(MyApplication.getContext(), BootMapActivity.class);
        }else if("".equalsIgnoreCase(mediaInfo.MediaType)){
            // An empty type returns false without an ErrorManager entry.
            return false;
        }


        if (playIntent!=null){
            try{
            	// activityFrom stays null when no activity is current, so no same-screen branch
            	// can match and a new screen is started.
            	String activityFrom=null;
            	Activity activity = MyApplication.getCurrentActivity();
            	if(activity!=null){
            		activityFrom = activity.getClass().getName();
            	}            	
            	// Every intent built above names its activity class, so the component is set here.
            	String activityNext = playIntent.getComponent().getClassName();
            	//当前界面是全屏播放视频/图片(mediaInfo.MediaType.equals("video")
            	//发消息快速切换
            	if (activityNext.equals(activityFrom)&&mediaInfo.MediaType.equals("video")){


                    // Reached when VideoActivity is already in front. These checks compare the
                    // type case-sensitively, so an item typed "VIDEO" skips them and restarts the
                    // screen through the final else.
                    BaseActivity videoActivity=(BaseActivity)MyApplication.getCurrentActivity();

                    //直接在原生播放器里播放下一项
                    Handler cmdHandler = videoActivity.getCmdHandler();
                    Message msg = cmdHandler.obtainMessage();
                    msg.what = 1000;
                    msg.obj = mediaInfo;
                    msg.sendToTarget();

                }else if (activityNext.equals(activityFrom)&&mediaInfo.MediaType.equals("picture")){

                    // The cast holds because equal class names mean the current activity is the
                    // PictureActivity the intent would start.
                    PictureActivity pictureActivity=(PictureActivity)MyApplication.getCurrentActivity();

                    //直接在播放器里播放下一项
                    Handler cmdHandler = pictureActivity.getCmdHandler();
                    Message msg = cmdHandler.obtainMessage();
                    msg.what = 1000;
                    msg.obj = mediaInfo;
                    msg.sendToTarget();

                }else if (activityNext.equals(activityFrom)&&mediaInfo.MediaType.equals("html")){

                    TbsActivity tbsActivity=(TbsActivity)MyApplication.getCurrentActivity();

                    //直接在播放器里播放下一项
                    Handler cmdHandler = tbsActivity.getCmdHandler();
                    Message msg = cmdHandler.obtainMessage();
                    msg.what = 1000;
                    msg.obj = mediaInfo;
                    msg.sendToTarget();

                }else if (activityNext.equals(activityFrom)&&mediaInfo.MediaType.equals("tv")){

                    TvActivity tvActivity=(TvActivity) MyApplication.getCurrentActivity();

                    //直接在播放器里播放下一项
                    Handler cmdHandler = tvActivity.getCmdHandler();
                    Message msg = cmdHandler.obtainMessage();
                    msg.what = 1000;
                    msg.obj = mediaInfo;
                    msg.sendToTarget();

                }
            	else if(activityNext.equals(activityFrom)&&mediaInfo.MediaType.equals("empty")){
                    // The boot map screen receives the intent itself under what 1008, not a
                    // MediaInfo under 1000.
                    BootMapActivity bootActivity=(BootMapActivity)MyApplication.getCurrentActivity();

                    //pass the intent to the boot map screen that is already showing
                    Handler cmdHandler = bootActivity.getCmdHandler();
                    Message msg = cmdHandler.obtainMessage();
                    msg.what = 1008;
                    msg.obj = playIntent;
                    msg.sendToTarget();
                }
            	else {
                    // The start goes through the application context rather than an activity,
                    // which Android allows only with FLAG_ACTIVITY_NEW_TASK.
                    playIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // If startActivity throws, the finish below is skipped and the current screen
                    // stays open.
                    MyApplication.getContext().startActivity(playIntent);

                    //finish the current activity
                    MyApplication.finishCurrentActivity();
                }
            }catch (Exception e){
                // Any exception in the handoff, such as a failed cast or a null handler, ends as
                // false.
                e.printStackTrace();
                result=false;
            }
        }else{
            return false;
        }
        
        return result;
    }

    public static boolean playMusic(MediaInfo mediaInfo){
        boolean result=true;
        // Accepts only a non-null item typed exactly "audio", case-sensitive here, with FilePath
        // or URL set; unlike playItem it does not fill in uri.
        if (mediaInfo==null || !"audio".equals(mediaInfo.MediaType) || (mediaInfo.FilePath==null && mediaInfo.URL==null)) return false;
        
        if ("audio".equalsIgnoreCase(mediaInfo.MediaType)){
            BackgroundMusic.getInstance().playBackgroundMusic(mediaInfo);
        } 
        return result;
    }

    public static boolean playSubtitle(SubtitleInfo subtitleInfo){
        // Missing or empty subtitle text returns false before any service is started.
        if (subtitleInfo==null|| subtitleInfo.Subtitle==null ||subtitleInfo.Subtitle.length()<=0) return false;

        // SubtitleService must read the item back under the SubtitleInfo class string key. True
        // means only that startService was called.
        Intent intent = new Intent(MyApplication.getInstance(), SubtitleService.class);
        intent.putExtra(SubtitleInfo.class.toString(),subtitleInfo);
        MyApplication.getInstance().startService(intent);

        return true;
    }

}
