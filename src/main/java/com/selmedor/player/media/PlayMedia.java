/*
 * Routes a media item to whatever plays it. playItem picks an activity by media kind or hands
 * audio straight to AudioPlayer, and playSubtitle starts SubtitleService with the subtitle as an
 * extra. If the chosen activity is already the current one, the item is posted to that activity's
 * command handler; otherwise the activity is started in a new task and the current one is
 * finished. Picture and HTML items with zero Duration first get a configured default.
 */
package com.selmedor.player.media;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;

import com.selmedor.application.MyApplication;
import com.selmedor.application.config.ConfigGet;
import com.selmedor.application.runtime.global.GlobalGet;
import com.selmedor.application.runtime.status.StatusGet;
import com.selmedor.bean.media.MediaInfo;
import com.selmedor.bean.media.SubtitleInfo;
import com.selmedor.middle.constant.MType;
import com.selmedor.middle.error.ErrorMgr;
import com.selmedor.middle.log.Log;
import com.selmedor.player.activity.AliliveActivity;
import com.selmedor.player.activity.BaseActivity;
import com.selmedor.player.activity.BootMapActivity;
import com.selmedor.player.activity.HtmlActivity;
import com.selmedor.player.activity.PictureActivity;
import com.selmedor.player.activity.TbsActivity;
import com.selmedor.player.activity.TvActivity;
import com.selmedor.player.activity.VideoActivity;
import com.selmedor.player.audio.AudioPlayer;
import com.selmedor.player.subtitle.SubtitleService;

public class PlayMedia{
	private static final String TAG = PlayMedia.class.getSimpleName();
	public static boolean playItem(MediaInfo mediaInfo){
		// A null item is logged and recorded with ErrorMgr code 4001 before returning false.
		if(mediaInfo==null){
			Log.e("fatal error","null pointer for playItem()");
			ErrorMgr.getInstance().insert(4001, "mediaInfo == null");
			return false;
		}
		Intent intent = null;
		
		// The branches are tested in order, so an item matching several kinds takes the first.
		// Audio leaves intent null, so after handing the item to AudioPlayer the method returns
		// false at the null check below.
		if(mediaInfo.isPicture()){
			if(mediaInfo.Duration == 0){
				mediaInfo.Duration = ConfigGet.playback.DefaultPictureTime();
			}
			intent = new Intent(MyApplication.getContext(), PictureActivity.class);
		} else if(mediaInfo.isVideo()){
			intent = new Intent(MyApplication.getContext(), VideoActivity.class);
		} else if("tv".equalsIgnoreCase(mediaInfo.MediaType)){
			intent = new Intent(MyApplication.getContext(), TvActivity.class);
		} else if(MType.ALILIVE.equals(mediaInfo.MediaType)){
			intent = new Intent(MyApplication.getContext(), AliliveActivity.class);
		} else if(mediaInfo.isAudio()){
			AudioPlayer.getInstance().playAudio(mediaInfo);
		} else if(mediaInfo.isHTML()){
			if(mediaInfo.Duration == 0){
				mediaInfo.Duration = ConfigGet.playback.DefaultHTMLTime();
			}
			// The X5 engine (TbsActivity) when MyApplication recorded that it loaded, else the
			// system WebView (HtmlActivity).
			intent = new Intent(MyApplication.getContext(),
					(Boolean) GlobalGet.getSPValue("TBS") ? TbsActivity.class : HtmlActivity.class);
		} else if(mediaInfo.isEmpty() && 
				(StatusGet.isErrorEmptyPlaylist() || StatusGet.isErrorNoValidMedia())
				){
			intent = new Intent(MyApplication.getContext(), BootMapActivity.class);
		} else if("".equalsIgnoreCase(mediaInfo.MediaType)){
			return false;
		}
		
		if(intent == null){
			return false;
		}
		
		try{
			Activity activity = MyApplication.getCurrentActivity();
			String currentActivityClass = null;
			if(activity != null){
				currentActivityClass = activity.getClass().getName();
			}
			// Comparing class names keeps an activity that is already in front from being
			// restarted. With no current activity the name is null, so the two never match.
			if(intent.getComponent().getClassName().equals(currentActivityClass)){
				// Same activity already in front: hand the media to its command handler
				int CMD = 1000;
				if("empty".equals(mediaInfo.MediaType)){
					CMD = 1008;
				}
				// If the current activity is not a BaseActivity, the cast throws and the catch
				// returns false. A missing handler also returns false.
				BaseActivity currentActivity = (BaseActivity) MyApplication.getCurrentActivity();
				if(currentActivity.getCmdHandler() == null){
					return false;
				}
				Message msg = currentActivity.getCmdHandler().obtainMessage();
				msg.what = CMD;
				msg.obj = mediaInfo;
				msg.sendToTarget();
			} else {
				// NEW_TASK is needed because the application context, not an activity, starts this
				// activity. The item goes as an extra keyed by MediaInfo's simple class name, and
				// the old activity is finished only after the new one has been requested.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(MediaInfo.class.getSimpleName(), mediaInfo);
				MyApplication.getContext().startActivity(intent);
				MyApplication.finishCurrentActivity();
			}
		}catch(Exception e){e.printStackTrace();return false;}
		return true;
	}

	public static boolean playSubtitle(SubtitleInfo subtitleInfo){
		// Null or invalid subtitles return false. Otherwise the service gets the subtitle as an
		// extra keyed by SubtitleInfo's simple class name.
		if( subtitleInfo == null || !subtitleInfo.isValid() ){
			return false;
		}
		Intent intent = new Intent(MyApplication.getInstance(), SubtitleService.class);
		intent.putExtra(SubtitleInfo.class.getSimpleName(), subtitleInfo);
		MyApplication.getInstance().startService(intent);
		return true;
	}
}
