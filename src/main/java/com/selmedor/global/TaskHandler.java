/*
 * Runs the command that a server returns for an HTTP poll. handle posts the request through
 * RequestByHttpPost, decodes the reply into PassiveInfo and branches on CommandType. Depending on
 * the command, it downloads or deletes media, writes playlist, audio list, subtitle and config
 * rows through the content provider, broadcasts playback commands to com.selmedor.at.passive and
 * config changes to com.selmedor.at.config, or asks other services to act through startService.
 * Many outcomes, successes included, are reported through ErrorUtil with a numeric code. The
 * context and resolver set in the constructor are the only state, and CleanDownloadDirs serves the
 * ClearDir command.
 */
package com.selmedor.global;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.selmedor.bean.CfgChangedInfo;
import com.selmedor.bean.PassiveInfo;
import com.selmedor.bean.PostRz;
import com.selmedor.configs.AppConfigs;
import com.selmedor.gson.NullStringToEmptyAdapterFactory;
import com.selmedor.udpsocket.TimeCali;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * http task deal
 *
 */
public class TaskHandler {

	/**
	 * The context starts services and sends broadcasts, and every ErrorUtil report below takes it
	 * as its first argument.
	 */
	private Context m_context;
	private ContentResolver m_contentResolver;



	/**
	 * The resolver is fetched once here and reused for every provider query, insert, update and
	 * delete in this class.
	 */
	public TaskHandler(Context c) {
		super();
		this.m_context = c;
		this.m_contentResolver = c.getContentResolver();
	}

	/**
	 * Posts jsonReq to action, then acts on the reply. Returns true whenever the reply has
	 * content, even if the server reported an error, the command was unknown or a download failed.
	 * Returns false for a null or near-empty reply and after any exception. Success codes are
	 * reported as well: 1 for a download, 2 for a delete, 3 for a playlist, 4 for an audio list
	 * and 5 for subtitles.
	 */
	public boolean handle(String action, JSONObject jsonReq) {


		// rz starts as an empty PostRz rather than null, so the catch blocks can build their
		// message from rz.ret even when doPost itself throws.
		PostRz rz = new PostRz();
		try{
			rz = RequestByHttpPost.doPost(action, jsonReq);
			// "{}".length() is 2, so a reply of "{}" or anything shorter returns false without
			// parsing. A reply such as {"ret":0}, which is 9 characters, goes on to be decoded.
			if (rz != null && rz.ret != null && rz.ret.length()>"{}".length()) // do nothing when no command
			{

				// The same reply text is parsed a second time as a JSONObject for SetConfig, which
				// needs to test which keys are present rather than read fixed fields.
				Gson gson = new GsonBuilder()
						.registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory()).create();
				final PassiveInfo info = gson.fromJson(rz.ret, PassiveInfo.class);
				// A positive ddns_time that differs from the current interval is stored under key
				// "05". This runs before the ret check, so even an error reply can change the
				// interval.
				if(info.ddns_time>0 && info.ddns_time!=AppConfigs.getDDNSInterval()){
					AppConfigs.put("05", info.ddns_time);
				}
				// A nonzero ret means no command is run: the value is reported with code 6002, and
				// handle still returns true.
				if(0 != info.ret){
					// Ret 1234 also sends action 103 to communicate.Service, the same request the
					// Register command makes.
					if(1234 ==info.ret)//serious error, ask the communication service to re-register
					{
						Intent ddnsIntent = new Intent();
						ddnsIntent.setAction("communicate.Service");
						ddnsIntent.putExtra("action", 103);
						m_context.startService(ddnsIntent); 
					}
					ErrorUtil.insertOneErrorInfo(m_context, 6002, String.valueOf(info.ret), 0);
				}
				else if(info.CommandType!=null && !info.CommandType.isEmpty())
				{
					if("DownloadFile".equals(info.CommandType)) //download media file
					{
						// Names longer than 32 characters are replaced by the current time in
						// milliseconds, so a 40-character name becomes a string of digits. A null
						// name is left as it is.
						if(null!=info.filename && info.filename.length() > 32)
							info.filename = String.valueOf(new Date().getTime());//make the name shorter
						int downloadResult = 0;
						// Html items are not downloaded: only their URL is recorded, with no
						// FilePath, Size or MD5, and success code 1 is reported. A null mediatype
						// throws here and ends in the catch-all with code 6001.
						if(info.mediatype.equalsIgnoreCase("html")){// dummy file
							//record into DB with MediaID:  info.media_id
							ContentValues valueMedia = new ContentValues();
							valueMedia.put("MediaID", info.media_id);
							valueMedia.put("MediaType", info.mediatype);//mimetype
							valueMedia.put("Duration", Integer.valueOf(info.duration));
							valueMedia.put("URL",info.url);
							m_contentResolver.insert(Uri.parse("content://com.selmedor.datacenter.data/medialibrary/mediainfo/dummy"), valueMedia);
							ErrorUtil.insertOneErrorInfo(m_context, 1, "", info.media_id);
						}
						else{//else download file to local storage
							// The expected size is passed so a storage location can be chosen for
							// it. A null result ends the command with code 1006 and returns true,
							// so the caller treats the reply as handled.
							String downstorage = Tools.ChooseStoragePathForMedia(m_context,info.size);
							if(null==downstorage){
								ErrorUtil.insertOneErrorInfo(m_context, 1006, "OutOfStorage", info.media_id);
								return true;
							}
							HttpDownloader fileDownloader = new HttpDownloader(m_context,downstorage);
							downloadResult = fileDownloader.downFile(info.url, info.filename, info.size);
							// The path is read right after the download so it can be checked. A
							// reported success (0 or 1) with a null or empty path is changed to
							// -7, so the failure check below catches it. For example, result 1
							// with an empty path becomes -7 and is reported as 1010.
							String FilePath = fileDownloader.getAbsoluteFilePath(); 
							// 0: downloaded, 1: file already exists, -7: no file path
							if(0 == downloadResult || 1 == downloadResult)
								if(null==FilePath || FilePath.isEmpty())
									downloadResult = -7;
							//if download failed
							if(0 != downloadResult && 1 != downloadResult)
							{	
								// Any code other than 0 or 1, including the -7 set above, is
								// reported with 1010 and the raw result, and nothing is written to
								// the database.
								ErrorUtil.insertOneErrorInfo(m_context, 1010, downloadResult, "Download Failed", info.media_id);
								return true;
							}

							// we don't intend to check file MD5

							//record into DB
							ContentValues valueMedia = new ContentValues();
							// Only a downloaded or already present file reaches this insert. The
							// row goes to the same dummy URI as the html branch but also carries
							// FilePath, Size and MD5, and the MD5 is stored without being compared
							// to the file.
							valueMedia.put("MediaID", info.media_id);
							valueMedia.put("MediaType", info.mediatype);//mimetype
							valueMedia.put("FilePath", FilePath);//file path
							valueMedia.put("Duration", Integer.valueOf(info.duration));
							valueMedia.put("Size", Integer.valueOf(info.size));
							valueMedia.put("MD5",info.md5);
							m_contentResolver.insert(Uri.parse("content://com.selmedor.datacenter.data/medialibrary/mediainfo/dummy"), valueMedia);
							ErrorUtil.insertOneErrorInfo(m_context, 1, "", info.media_id);

						}	
					}
					else if("DeleteFile".equals(info.CommandType))//delete one media file
					{		 
						// The media id is appended to the URI path, so the row is addressed by URI
						// alone, with no selection.
						Cursor cursorMedia = m_contentResolver.query(Uri.parse("content://com.selmedor.datacenter.data/medialibrary/mediainfo/" + info.media_id), 
								new String[] { "FilePath"}//projection
								,null//selection
								,null//selectionArgs
								,null//sortOrder
								);
						// Only the first row's FilePath is used. The file is deleted before the
						// row. If the id is unknown, both steps are skipped, but code 2 is still
						// reported afterwards.
						if(null!=cursorMedia && cursorMedia.getCount()>0){
							cursorMedia.moveToFirst();//move to the first, there may be more than one items
							String FilePathDelete = cursorMedia.getString(cursorMedia.getColumnIndex("FilePath"));
							if(null!=FilePathDelete){
								File fileDelete = new File(FilePathDelete);//delete local file
								FileUtils.deleteFile(fileDelete);
							}
							m_contentResolver.delete(Uri.parse("content://com.selmedor.datacenter.data/medialibrary/mediainfo/" + info.media_id), null, null);//delete record from DB
						}
						Helper.CursorClose(cursorMedia);
						ErrorUtil.insertOneErrorInfo(m_context, 2, "", info.media_id);


					}
					else if("SetPlaylist".equals(info.CommandType))//play list
					{					
						ContentValues valuePlaylist = new ContentValues();
						// Each id is stored under its list index as the key, so ids [7, 3] give
						// {"0":"7","1":"3"} and the update receives the list in order. An empty
						// ids list sends an empty update.
						for(int it=0;it<info.ids.size();it++){
							final String mediaid = String.valueOf(info.ids.get(it));
							valuePlaylist.put(String.valueOf(it), mediaid);
						}
						m_contentResolver.update(Uri.parse("content://com.selmedor.datacenter.data/playlist"), valuePlaylist, null, null);//update playlist
						ErrorUtil.insertOneErrorInfo(m_context, 3, "", info.playlist_id);


					}
					else if("SetAudiolist".equals(info.CommandType)){//audio list

						ContentValues valueSpecItems = new ContentValues();
						// Uses the same index-keyed layout as the playlist, reported as code 4
						// with playlist_id.
						for(int it=0;it<info.ids.size();it++){
							final String mediaid = String.valueOf(info.ids.get(it));
							valueSpecItems.put(String.valueOf(it), mediaid);
						}
						m_contentResolver.update(Uri.parse("content://com.selmedor.datacenter.data/audiolist"), valueSpecItems, null, null);//update audiolist
						ErrorUtil.insertOneErrorInfo(m_context, 4, "", info.playlist_id);

					}
					else if("SetSubtitlelist".equals(info.CommandType))//subtitle list
					{					
						// An empty subtitles string skips the update, the report and the broadcast
						// all together.
						if(!info.subtitles.isEmpty()){
							Log.i(">>>>>>>>>>>>>>>>>>>>>",info.subtitles);
							ContentValues valueSubtitles = new ContentValues();
							valueSubtitles.put("Subtitles", info.subtitles);
							m_contentResolver.update(Uri.parse("content://com.selmedor.datacenter.data/configs"), valueSubtitles, null, null);//update subtitles
							ErrorUtil.insertOneErrorInfo(m_context, 5, "", info.playlist_id);	

							//notify the change
							Bundle mBundle = new Bundle();
							// Only iSUBTITLESCHANGED is set on this CfgChangedInfo before it is
							// parcelled into the broadcast.
							CfgChangedInfo cfgChanged = new CfgChangedInfo();
							cfgChanged.iSUBTITLESCHANGED =  true;
							mBundle.putParcelable("", cfgChanged);
							Intent mIntent = new Intent("com.selmedor.at.config");
							mIntent.putExtras(mBundle);
							m_context.sendBroadcast(mIntent);

						}
					}
					else if("PlayItem".equals(info.CommandType))
					{					
						boolean isExistInMediaInfo = false;
						// The media library is checked for the id before anything is forwarded. An
						// id with no row is dropped silently, with no broadcast and no report.
						Cursor cursorMedia = m_contentResolver.query(Uri.parse("content://com.selmedor.datacenter.data/medialibrary/mediainfo/" + info.media_id), 
								new String[] { "MediaID"}//projection
								,null//selection
								,null//selectionArgs,
								,null//sortOrder
								);
						if(null!=cursorMedia && cursorMedia.moveToNext())
							isExistInMediaInfo = true;
						Helper.CursorClose(cursorMedia);

						if(isExistInMediaInfo){//play this item now
							//pass to AT to handle
							Intent intent = new Intent("com.selmedor.at.passive");
							Bundle b = new Bundle();
							// The whole PassiveInfo is parcelled, not just the id, so the receiver
							// of com.selmedor.at.passive gets every field decoded from the reply.
							b.putParcelable("", info);
							intent.putExtras(b);
							m_context.sendBroadcast(intent);

						}
					}
					else if("PlaySubtitle".equals(info.CommandType)//
							|| "PlayTTS".equals(info.CommandType)//
							|| "Next".equals(info.CommandType)//
							|| "Previous".equals(info.CommandType))
					{
						//pass to AT to handle
						Intent intent = new Intent("com.selmedor.at.passive");
						// These four commands are forwarded as they are, with no local check and
						// no ErrorUtil report.
						Bundle b = new Bundle();
						b.putParcelable("", info);
						intent.putExtras(b);
						m_context.sendBroadcast(intent);		

					}
					else if("UpdateApp".equals(info.CommandType)){
						//pass to AT to handle
						Intent intent = new Intent("com.selmedor.at.passive");
						// UpdateApp is forwarded the same way; this class does not install
						// anything itself.
						Bundle b = new Bundle();
						b.putParcelable("", info);
						intent.putExtras(b);
						m_context.sendBroadcast(intent);

					}
					else if("SetConfig".equals(info.CommandType))//update configs
					{
						// Each setting is written only if its key is present in the reply, so
						// settings that are absent keep their stored values. All values are
						// gathered before a single update, so if getInt meets a non-numeric value
						// it throws JSONException and nothing at all is written.
						JSONObject jsonConfig = new JSONObject(rz.ret);
						//store the changes to databases
						ContentValues valueConfig = new ContentValues();	    		

						// Most numeric settings are read with getInt and stored as strings; for
						// example, DeviceNum 12 becomes "12".
						if(jsonConfig.has("DeviceNum")){//DeviceNum
							valueConfig.put("DeviceNum", String.valueOf(jsonConfig.getInt("DeviceNum")));	    			
						}
						if(jsonConfig.has("Token")){//Token
							valueConfig.put("Token", jsonConfig.getString("Token"));	    			
						}
						// Some JSON keys are stored under another column name: OemID as OxmID,
						// IntervalReport as DDNSInterval, PowerMTime as PowerModifyTime, Fontsize
						// as FontSize and OnstoreType as OnStoreType.
						if(jsonConfig.has("OemID")){//OxmID
							valueConfig.put("OxmID", String.valueOf(jsonConfig.getInt("OemID")));	    			
						}
						if(jsonConfig.has("Angle")){//Angle
							valueConfig.put("Angle", String.valueOf(jsonConfig.getInt("Angle")));	    			
						}
						if(jsonConfig.has("IntervalReport")){//DDNSInterval
							valueConfig.put("DDNSInterval", String.valueOf(jsonConfig.getInt("IntervalReport")));	    			
						}
						if(jsonConfig.has("MinQueryInterval")){//MinQueryInterval
							valueConfig.put("MinQueryInterval", String.valueOf(jsonConfig.getInt("MinQueryInterval")));	    			
						}
						if(jsonConfig.has("DefaultVolume")){//DefaultVolume
							valueConfig.put("DefaultVolume", String.valueOf(jsonConfig.getInt("DefaultVolume")));	    			
						}
						if(jsonConfig.has("DefaultBrightness")){//DefaultBrightness
							valueConfig.put("DefaultBrightness", String.valueOf(jsonConfig.getInt("DefaultBrightness")));	    			
						}

						// TextSize is copied with getString, so a numeric value in the reply is
						// stored in its string form.
						if(jsonConfig.has("TextSize")){//TextSize
							valueConfig.put("TextSize", jsonConfig.getString("TextSize"));	    			
						}
						if(jsonConfig.has("Fontsize")){//FontSize
							valueConfig.put("FontSize", String.valueOf(jsonConfig.getInt("Fontsize")));	    			
						}	
						if(jsonConfig.has("VideoTop")){//VideoTop
							// VideoTop is the only setting here stored as an Integer instead of a
							// string.
							valueConfig.put("VideoTop", jsonConfig.getInt("VideoTop"));	    			
						}	
						if(jsonConfig.has("VideoStretch")){//VideoStretch
							valueConfig.put("VideoStretch", String.valueOf(jsonConfig.getInt("VideoStretch")));	    			
						}
						if(jsonConfig.has("PictureStretch")){//PictureStretch
							valueConfig.put("PictureStretch", String.valueOf(jsonConfig.getInt("PictureStretch")));	    			
						}
						if(jsonConfig.has("TVStretch")){//TVStretch
							valueConfig.put("TVStretch", String.valueOf(jsonConfig.getInt("TVStretch")));	    			
						}
						if(jsonConfig.has("TVBlockTime")){//TVBlockTime
							valueConfig.put("TVBlockTime", String.valueOf(jsonConfig.getInt("TVBlockTime")));	    			
						}
						if(jsonConfig.has("FingerSwitch")){//FingerSwitch
							valueConfig.put("FingerSwitch", String.valueOf(jsonConfig.getInt("FingerSwitch")));	    			
						}
						if(jsonConfig.has("ForceFore")){//ForceFore
							valueConfig.put("ForceFore", String.valueOf(jsonConfig.getInt("ForceFore")));	    			
						}
						if(jsonConfig.has("SubtitleWay")){//SubtitleWay
							valueConfig.put("SubtitleWay", String.valueOf(jsonConfig.getInt("SubtitleWay")));	    			
						}
						if(jsonConfig.has("OfflineAllow")){//OfflineAllow
							valueConfig.put("OfflineAllow", String.valueOf(jsonConfig.getInt("OfflineAllow")));	    			
						}
						if(jsonConfig.has("PowerTiming")){//PowerTiming
							valueConfig.put("PowerTiming", jsonConfig.getString("PowerTiming"));	    			
						}
						if(jsonConfig.has("PowerMTime")){//PowerMTime
							valueConfig.put("PowerModifyTime", jsonConfig.getString("PowerMTime"));	    			
						}
						if(jsonConfig.has("WinVideoStretch")){//WinVideoStretch
							valueConfig.put("WinVideoStretch", String.valueOf(jsonConfig.getInt("WinVideoStretch")));	    			
						}
						if(jsonConfig.has("WinPicStretch")){//WinPicStretch
							valueConfig.put("WinPicStretch", String.valueOf(jsonConfig.getInt("WinPicStretch")));	    			
						}
						if(jsonConfig.has("WinTvStretch")){//WinTvStretch
							valueConfig.put("WinTvStretch", String.valueOf(jsonConfig.getInt("WinTvStretch")));	    			
						}
						if(jsonConfig.has("WinPicTime")){//WinPicTime
							valueConfig.put("WinPicTime", String.valueOf(jsonConfig.getInt("WinPicTime")));	    			
						}
						if(jsonConfig.has("WinPicEffect")){//WinPicEffect
							valueConfig.put("WinPicEffect", String.valueOf(jsonConfig.getInt("WinPicEffect")));	    			
						}
						if(jsonConfig.has("AutoInWindow")){//AutoInWindow
							valueConfig.put("AutoInWindow", String.valueOf(jsonConfig.getInt("AutoInWindow")));	    			
						}
						if(jsonConfig.has("DefaultPictureTime")){//DefaultPictureTime
							valueConfig.put("DefaultPictureTime", String.valueOf(jsonConfig.getInt("DefaultPictureTime")));	    			
						}
						if(jsonConfig.has("DefaultHTMLTime")){//DefaultHTMLTime
							valueConfig.put("DefaultHTMLTime", String.valueOf(jsonConfig.getInt("DefaultHTMLTime")));	    			
						}
						if(jsonConfig.has("PictureEffection")){//PictureEffection
							valueConfig.put("PictureEffection", String.valueOf(jsonConfig.getInt("PictureEffection")));	    			
						}						
						if(jsonConfig.has("AutoStartup")){//AutoStartup
							valueConfig.put("AutoStartup", String.valueOf(jsonConfig.getInt("AutoStartup")));	    			
						}
						if(jsonConfig.has("Mp3Mode")){//Mp3Mode
							valueConfig.put("Mp3Mode", String.valueOf(jsonConfig.getInt("Mp3Mode")));	    			
						}
						if(jsonConfig.has("SubtitleMode")){//SubtitleMode
							valueConfig.put("SubtitleMode", String.valueOf(jsonConfig.getInt("SubtitleMode")));	    			
						}
						if(jsonConfig.has("PureSubtitleMode")){//PureSubtitleMode
							valueConfig.put("PureSubtitleMode", String.valueOf(jsonConfig.getInt("PureSubtitleMode")));	    			
						}
						if(jsonConfig.has("OnstoreMode")){//OnstoreMode
							valueConfig.put("OnstoreMode", String.valueOf(jsonConfig.getInt("OnstoreMode")));	    			
						}
						if(jsonConfig.has("WindowsMode")){//WindowsMode
							valueConfig.put("WindowsMode", String.valueOf(jsonConfig.getInt("WindowsMode")));	    			
						}						
						if(jsonConfig.has("ScanStore")){//ScanStore
							valueConfig.put("ScanStore", String.valueOf(jsonConfig.getInt("ScanStore")));
						}
						if(jsonConfig.has("OnstoreType")){//Filetype in the onstore dir
							valueConfig.put("OnStoreType", jsonConfig.getString("OnstoreType"));
						}
						if(jsonConfig.has("ScanDir")){//Onstore dir
							valueConfig.put("ScanDir", jsonConfig.getString("ScanDir"));
						}
						if(jsonConfig.has("AutoPower")){//AutoPower
							valueConfig.put("AutoPower", String.valueOf(jsonConfig.getInt("AutoPower")));
						}
						if(jsonConfig.has("OnOffTiming")){//OnOffTiming
							valueConfig.put("OnOffTiming", jsonConfig.getString("OnOffTiming"));
						}						

						//device related
						if(jsonConfig.has("HideNav")){
							valueConfig.put("HideNav", String.valueOf(jsonConfig.getInt("HideNav")));	    			
						}	
						if(jsonConfig.has("SlientInstall")){
							valueConfig.put("SlientInstall", String.valueOf(jsonConfig.getInt("SlientInstall")));	    			
						}
						
						//services and entries
						if(jsonConfig.has("SockService")){//SockService
							// Service addresses and entry values are copied with getString, with
							// no check of their format.
							valueConfig.put("SockService", jsonConfig.getString("SockService"));	    			
						}
						if(jsonConfig.has("SockInfoEntry")){
							valueConfig.put("SockInfoEntry", jsonConfig.getString("SockInfoEntry"));	    			
						}
						if(jsonConfig.has("StorageInfoReport")){
							valueConfig.put("StorageInfoReport", String.valueOf(jsonConfig.getInt("StorageInfoReport")));	    			
						}
						if(jsonConfig.has("ServerEntry")){
							valueConfig.put("ServerEntry", jsonConfig.getString("ServerEntry"));	    			
						}
						if(jsonConfig.has("PlaylistEntry")){
							valueConfig.put("PlaylistEntry", jsonConfig.getString("PlaylistEntry"));	    			
						}
						if(jsonConfig.has("MusicEntry")){
							valueConfig.put("MusicEntry", jsonConfig.getString("MusicEntry"));	    			
						}
						if(jsonConfig.has("SubtitleEntry")){
							valueConfig.put("SubtitleEntry", jsonConfig.getString("SubtitleEntry"));	    			
						}
						if(jsonConfig.has("WeatherEntry")){
							valueConfig.put("WeatherEntry", jsonConfig.getString("WeatherEntry"));	    			
						}
						if(jsonConfig.has("TVEntry")){
							valueConfig.put("TVEntry", jsonConfig.getString("TVEntry"));	    			
						}
						if(jsonConfig.has("CmdEntry")){
							valueConfig.put("CmdEntry", jsonConfig.getString("CmdEntry"));	    			
						}
						if(jsonConfig.has("StoreEntry")){
							valueConfig.put("StoreEntry", jsonConfig.getString("StoreEntry"));	    			
						}
						if(jsonConfig.has("WindowsEntry")){
							valueConfig.put("WindowsEntry", jsonConfig.getString("WindowsEntry"));	    			
						}
						//Led screen parameters
						if(jsonConfig.has("LedMode")){
							// LED mode, width and height are copied with getString as well, even
							// when the reply holds numbers.
							valueConfig.put("LedMode", jsonConfig.getString("LedMode"));	    			
						}						
						if(jsonConfig.has("LedWidth")){
							valueConfig.put("LedWidth", jsonConfig.getString("LedWidth"));	    			
						}
						if(jsonConfig.has("LedHeight")){
							valueConfig.put("LedHeight", jsonConfig.getString("LedHeight"));	    			
						}
						//update to configs table
						m_contentResolver.update(Uri.parse("content://com.selmedor.datacenter.data/configs"), valueConfig, null, null);						

						//notify the change
						if( jsonConfig.has("ServerEntry") || jsonConfig.has("PlaylistEntry") || jsonConfig.has("MusicEntry") || jsonConfig.has("SubtitleEntry") || 
								jsonConfig.has("TVEntry") || jsonConfig.has("WindowsEntry") || jsonConfig.has("WindowEntry") || jsonConfig.has("StoreEntry") ||
								jsonConfig.has("DeviceNum") || jsonConfig.has("Token")|| jsonConfig.has("AutoStartup")|| jsonConfig.has("HideNav") || jsonConfig.has("SlientInstall")
								|| jsonConfig.has("PowerTiming")|| jsonConfig.has("Mp3Mode")|| jsonConfig.has("SubtitleMode")|| jsonConfig.has("PureSubtitleMode")|| jsonConfig.has("OnstoreMode")|| jsonConfig.has("WindowsMode")
								|| jsonConfig.has("WindowsConfig")|| jsonConfig.has("WindowsDuration")|| jsonConfig.has("OnstoreType")|| jsonConfig.has("OnOffTiming")|| jsonConfig.has("AutoPower")|| jsonConfig.has("Angle")
								|| jsonConfig.has("DefaultBrightness")|| jsonConfig.has("DefaultPictureTime")|| jsonConfig.has("DefaultHTMLTime")|| jsonConfig.has("PictureEffection")|| jsonConfig.has("WinPicEffect")
								|| jsonConfig.has("WinPicTime")|| jsonConfig.has("WinPicStretch")|| jsonConfig.has("WinTvStretch")|| jsonConfig.has("WinVideoStretch")
								|| jsonConfig.has("TextSize")|| jsonConfig.has("Fontsize")|| jsonConfig.has("VideoTop")|| jsonConfig.has("VideoStretch")|| jsonConfig.has("PictureStretch")
								|| jsonConfig.has("TVStretch")|| jsonConfig.has("TVBlockTime")|| jsonConfig.has("FingerSwitch")|| jsonConfig.has("ForceFore")|| jsonConfig.has("SubtitleWay")
								|| jsonConfig.has("OfflineAllow")
								|| jsonConfig.has("PlayWatcher")|| jsonConfig.has("ScanStore")
								|| jsonConfig.has("ScanDir")
								|| jsonConfig.has("LedMode")|| jsonConfig.has("LedWidth")|| jsonConfig.has("LedHeight")
								)
						{
							// The broadcast goes out when any listed key is present. OemID,
							// IntervalReport, MinQueryInterval, DefaultVolume, PowerMTime,
							// AutoInWindow, StorageInfoReport, WeatherEntry, CmdEntry and the two
							// socket keys are stored without it. Only some keys set a flag:
							// {"AutoPower":1} sets iPOWERTIMINGCHANGED just as PowerTiming does,
							// while {"TextSize":"20"} sends the broadcast with no flag set here.
							CfgChangedInfo cfgChanged = new CfgChangedInfo();	    			
							if( jsonConfig.has("DeviceNum")) 
								cfgChanged.iDEVICENUMCHANGED = true;
							if( jsonConfig.has("ServerEntry")) 
								cfgChanged.iSERVERCHANGED =  true;
							if( jsonConfig.has("Angle")) 
								cfgChanged.iANGLECHANGED = true;
							if( jsonConfig.has("Mp3Mode")) 
								cfgChanged.iMP3MODECHANGED = true;
							if( jsonConfig.has("SubtitleMode")) 
								cfgChanged.iSUBTITLEMODECHANGED = true;
							if( jsonConfig.has("PureSubtitleMode")) 
								cfgChanged.iPURESUBTITLEMODECHANGED = true;
							if( jsonConfig.has("WindowsMode")) 
								cfgChanged.iWINDOWSMODECHANGED = true;
							if( jsonConfig.has("PowerTiming")) 
								cfgChanged.iPOWERTIMINGCHANGED = true;
							if( jsonConfig.has("ScanDir")) 
								cfgChanged.iONSTORECHANGED = true;
							if( jsonConfig.has("OnOffTiming")||jsonConfig.has("AutoPower")) 
								cfgChanged.iPOWERTIMINGCHANGED = true;
							if( jsonConfig.has("LedMode")||jsonConfig.has("LedWidth")||jsonConfig.has("LedHeight"))
								cfgChanged.iLEDMODE = true;

							Bundle mBundle = new Bundle();
							// Uses the same broadcast action and bundle layout as the subtitle
							// change.
							mBundle.putParcelable("", cfgChanged);
							Intent mIntent = new Intent("com.selmedor.at.config");
							mIntent.putExtras(mBundle);
							m_context.sendBroadcast(mIntent);
						}

						//reload the configs when connection related values changed
						if(jsonConfig.has("DeviceNum") || jsonConfig.has("Token") || jsonConfig.has("IntervalReport") 
								|| jsonConfig.has("ServerEntry") || jsonConfig.has("SockService") || jsonConfig.has("SockInfoEntry"))
						{
							// Refresh is called only after the configs update, so the table
							// already holds the new connection values. A new SockService also
							// sends action 2000 to sock.Service.
							AppConfigs.Refresh(m_context);
							if(jsonConfig.has("SockService")){
								Intent sockIntent = new Intent();                
								sockIntent.setAction("sock.Service");
								sockIntent.putExtra("action", 2000);
								m_context.startService(sockIntent); 
							}
						}

					}
					else if("Rereport".equals(info.CommandType))//let communication service do it
					{			
						// The rereport is not done here; action 101 is handed to
						// communicate.Service, the same request ClearDir sends after cleaning.
						Intent ddnsIntent = new Intent(); 
						ddnsIntent.setAction("communicate.Service");
						ddnsIntent.putExtra("action", 101);                            
						m_context.startService(ddnsIntent);  

					}
					else if("Register".equals(info.CommandType))//let communication service re-register
					{			
						// Action 103 is the same request that a reply with ret 1234 triggers.
						Intent ddnsIntent = new Intent(); 
						ddnsIntent.setAction("communicate.Service");
						ddnsIntent.putExtra("action", 103);                            
						m_context.startService(ddnsIntent);  

					}
					else if ("TimeCali".equals(info.CommandType))//Synchronize the time
					{
						// handle does not return until runTest returns, so the caller waits for
						// it.
						TimeCali tcc = new TimeCali(m_context);
						tcc.runTest();
					}
					else if ("ClearDir".equals(info.CommandType))//clear the download dirs
					{
						// The cleanup finishes before action 101 is sent to communicate.Service.
						CleanDownloadDirs();
						Intent intent = new Intent();                
						intent.setAction("communicate.Service");
						intent.putExtra("action", 101);// let comService do the rereport
						m_context.startService(intent); 
					}
					else	//command is not correct
					{	
						// Unknown command names are reported with code 6000 along with the name,
						// and still return true.
						ErrorUtil.insertOneErrorInfo(m_context, 6000, "unsupported command:" + info.CommandType, 0);
						Log.e("communicating Service", "Wrong command.");
					}
				}
				// Reached by every non-empty reply that did not return early, including those with
				// a nonzero ret or an empty CommandType.
				return true;
			}
			else return false;
		} catch (PackageManager.NameNotFoundException e1) {
			// All three catches report code 6001 with the raw reply and the exception text, then
			// fall through to return false.
			ErrorUtil.insertOneErrorInfo(m_context, 6001, "Failed to parse<" + rz.ret + ">" + e1.toString(), 0);
			e1.printStackTrace();
		}
		catch (JSONException e2) {
			ErrorUtil.insertOneErrorInfo(m_context, 6001, "Failed to parse<" + rz.ret + ">" + e2.toString(), 0);
			e2.printStackTrace();
		}catch (Exception ex) {
			ErrorUtil.insertOneErrorInfo(m_context, 6001, "Failed to parse<" + rz.ret + ">" + ex.toString(), 0);
			ex.printStackTrace();
		}

		return false;
	}

	/*
	 * clean download dirs
	 * */
	private void CleanDownloadDirs(){

		// For each external storage path, an HttpDownloader is built only to learn its download
		// dir. Every file found under that dir is then checked against the media library and
		// removed if no row points to it.
		ArrayList<String> dirs = Tools.getExternalStorageDirs(m_context);
		try{
			for(int j=0;j<dirs.size();j++){
				HttpDownloader d = new HttpDownloader(m_context,dirs.get(j));
				String dir = d.getDownloadDir();
				ArrayList<File> list = new ArrayList<File>();
				FileUtils.getFiles(list, dir);
				for (int i = 0; i < list.size(); i++) {
					File f = list.get(i);
					String path = f.getAbsolutePath();
					// Single quotes in the path are doubled before it goes into the selection, so
					// a file named a'b.mp4 is matched as 'a''b.mp4'.
					Cursor cursorMedia = m_contentResolver.query(Uri.parse("content://com.selmedor.datacenter.data/medialibrary/fileexists/"), 
							new String[] { "MediaID"}//id should exist
							,"FilePath='" + path.replace("'", "''") + "'", null, null);
					// A file is removed only when the query returned a cursor with no rows; a null
					// cursor keeps the file.
					if(null != cursorMedia && cursorMedia.getCount() <= 0){
						if(f.exists()){
							f.delete();
							// Code 7100 with the path is reported only when the file is really
							// gone after delete.
							if(!f.exists()){
								ErrorUtil.insertOneErrorInfo(m_context, 7100, path, 0);
							}
						}	    			        			
					}
					Helper.CursorClose(cursorMedia);
				}    
			}
		}catch(Exception e) {
			// Any exception stops the scan of all remaining files and dirs and is reported once as
			// 7101.
			e.printStackTrace();
			ErrorUtil.insertOneErrorInfo(m_context, 7101, "Failed to clean file: " + e.toString(), 0);
		}

	}

}
