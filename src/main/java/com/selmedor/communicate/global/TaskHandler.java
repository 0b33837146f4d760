package com.selmedor.communicate.global;

import com.selmedor.middle.log.Log;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import com.selmedor.communicate.configs.AppConfigs;
import com.selmedor.udpsocket.TimeCali;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-command state, so one instance can handle any number of replies in sequence.
 */
public class TaskHandler {
    /**
     * Taken from the context once, at construction, and used for every provider query, insert,
     * update and delete below.
     */
    private ContentResolver m_contentResolver;
    /**
     * Used for broadcasts, startService calls and the helper methods that take a context.
     */
    private Context m_context;

    /**
     * The context must be non-null, since its resolver is fetched here immediately.
     */
    public TaskHandler(Context context) {
        m_context = context;
        m_contentResolver = context.getContentResolver();
    }

    /**
     * The post and any download finish before this returns, because both of their results are read
     * inline. Errors are never thrown to the caller; they are written as rows with code 6001 or
     * 6000 instead.
     */
    public void handle(String action, JSONObject req) {
        // Starts as an empty string so the catch blocks can put it in their message even when
        // doPost itself fails; the text then reads "Failed to parse<>".
        String ret = "";
        try {
            ret = RequestByHttpPost.doPost(action, req);
            // Replies of seven characters or fewer, such as "{}" or "null", are dropped without
            // any error row. Longer text that is not a JSON object makes the constructor throw
            // JSONException, which is recorded as 6001.
            if (ret != null && ret.length() > 7) {
                JSONObject taskDetail = new JSONObject(ret);
                // ddns_time is read before CommandType and may come with any command or with none.
                // AppConfigs is written only when the value differs from the current interval, so
                // repeating the same value causes no write.
                if (taskDetail.has("ddns_time")) {
                    int time = taskDetail.getInt("ddns_time");
                    if (time != AppConfigs.getDDNSInterval()) {
                        AppConfigs.put("05", time);
                    }
                }

                // A reply without CommandType can only change the interval above; nothing else
                // happens.
                if (taskDetail.has("CommandType")) {
                    String commandType = taskDetail.getString("CommandType");
                    // mediaid, mediatype and url are required: a missing one throws JSONException
                    // before any download starts. size, duration, md5 and filename fall back to 0,
                    // 0, null and the current millisecond count.
                    if ("DownloadFile".equals(commandType)) {
                        int mediaId = taskDetail.getInt("mediaid");
                        String mediaType = taskDetail.getString("mediatype");
                        String url = taskDetail.getString("url");
                        int size = taskDetail.has("size") ? taskDetail.getInt("size") : 0;
                        int duration = taskDetail.has("duration") ? taskDetail.getInt("duration") : 0;
                        String MD5 = taskDetail.has("md5") ? taskDetail.getString("md5") : null;
                        String fileName = taskDetail.has("filename") ? taskDetail.getString("filename") : String.valueOf(new Date().getTime());
                        // A name longer than 32 characters, for example one of 40, is replaced by
                        // the millisecond count.
                        if (fileName.length() > 32)
                            fileName = String.valueOf(new Date().getTime()); //文件名过长时使用时间戳
                        // An empty name, a name with either path separator, and "." or ".." are
                        // replaced by the millisecond count, which keeps the file directly inside
                        // the chosen storage directory.
                        if (fileName.isEmpty() || fileName.contains("/") || fileName.contains("\\")
                                || ".".equals(fileName) || "..".equals(fileName))
                            fileName = String.valueOf(new Date().getTime());

                        //下载文件
                        String storagePath = Tools.ChooseStoragePathForMedia(m_context, size);
                        // A null path means no location was chosen for the given size. An error
                        // row with code 1006 is written and there is no download and no media row.
                        if (storagePath == null) {
                            //磁盘空间不足
                            ContentValues valueError = new ContentValues();
                            valueError.put("ErrorCode", "1006");
                            valueError.put("ErrorInfo", "OutOfStorage");
                            valueError.put("MediaID", String.valueOf(mediaId));
                            m_contentResolver.insert(Uri.parse("content://com.selmedor.datacenter.data/errors"), valueError);
                        } else {
                            // Each command gets a new downloader bound to the storage path chosen
                            // above.
                            HttpDownloader downloader = new HttpDownloader(m_context, storagePath);
                            int result;
                            String absoluteFilePath = "";

                            // For html media nothing is fetched: result is 0 and FilePath stays an
                            // empty string, so the media row stores the URL with no local file.
                            if (mediaType.equalsIgnoreCase("html"))
                                //不用下载
                                result = 0;
                            else {
                                // Results 0 and 1 count as success below; any other value is
                                // stored as SubErrorCode.
                                result = downloader.downFile(url, fileName, size); //下载文件
                                absoluteFilePath = downloader.getAbsoluteFilePath();
                                // Forces the failure branch with -7 when the downloader reports no
                                // file path, even if downFile returned 0 or 1.
                                if (absoluteFilePath == null || absoluteFilePath.isEmpty())
                                    result = -7;
                            }

                            // The media row is inserted before the result row with code 1, so the
                            // index already holds the media when the success is recorded.
                            if (0 == result || 1 == result) {
                                //下载成功
                                ContentValues valueMedia = new ContentValues();
                                valueMedia.put("MediaID", String.valueOf(mediaId));
                                valueMedia.put("MediaType", mediaType);
                                valueMedia.put("FilePath", absoluteFilePath);
                                valueMedia.put("Duration", duration);
                                valueMedia.put("URL", url);
                                valueMedia.put("Size", size);
                                // MD5 may be null here when the reply had no md5 field.
                                valueMedia.put("MD5", MD5);
                                // The media id is carried in the values, not in this URI.
                                m_contentResolver.insert(Uri.parse("content://com.selmedor.datacenter.data/medialibrary/mediainfo/dummy"), valueMedia);
                                //记录此消息的执行结果
                                ContentValues valueError = new ContentValues();
                                valueError.put("ErrorCode", "1");
                                valueError.put("MediaID", String.valueOf(mediaId));
                                m_contentResolver.insert(Uri.parse("content://com.selmedor.datacenter.data/errors"), valueError);
                            } else {
                                //下载失败
                                ContentValues valueError = new ContentValues();
                                // Failure row with code 1010. SubErrorCode holds the raw result,
                                // for example "-7" when no file path was produced.
                                valueError.put("ErrorCode", "1010");
                                valueError.put("SubErrorCode", String.valueOf(result));
                                valueError.put("ErrorInfo", "Download Failed");
                                valueError.put("MediaID", String.valueOf(mediaId));
                                m_contentResolver.insert(Uri.parse("content://com.selmedor.datacenter.data/errors"), valueError);
                            }
                        }
                    } //DownloadFile end
                    else if ("DeleteFile".equals(commandType)) {
                        // Read as a string; getString also turns a numeric id into text. It is
                        // appended to the URI as it is.
                        String mediaId = taskDetail.getString("mediaid");

                        Cursor cursorMedia = m_contentResolver.query(Uri.parse("content://com.selmedor.datacenter.data/medialibrary/mediainfo/" + mediaId), new String[]{"FilePath"}, null, null, null);
                        // The file and its row are removed only when the query returns at least
                        // one row, and only the first row is used.
                        if (cursorMedia != null && cursorMedia.getCount() > 0) {
                            cursorMedia.moveToFirst();
                            String filePath = cursorMedia.getString(cursorMedia.getColumnIndex("FilePath"));
                            File file = new File(filePath);
                            // The file is deleted first, then the index row, through the same URI
                            // that was queried.
                            FileUtils.deleteFile(file);//删除文件
                            m_contentResolver.delete(Uri.parse("content://com.selmedor.datacenter.data/medialibrary/mediainfo/" + mediaId), null, null);
                        }
                        // Reached whether or not a row was found.
                        Helper.CursorClose(cursorMedia);

                        // The code 2 row is written even when no media matched, so a delete of an
                        // unknown id is still recorded.
                        ContentValues valueError = new ContentValues();
                        valueError.put("ErrorCode", "2");
                        valueError.put("MediaID", mediaId);
                        m_contentResolver.insert(Uri.parse("content://com.selmedor.datacenter.data/errors"), valueError);
                    } else if ("SetPlaylist".equals(commandType)) {
                        // playlistid is read only for the result row; both fields are required, or
                        // JSONException skips the command.
                        int playlistId = taskDetail.getInt("playlistid");
                        JSONArray IDs = taskDetail.getJSONArray("mediaid");

                        ContentValues value = new ContentValues();
                        // Keys are positions and values are the ids as text; for example [12, 7]
                        // becomes {"0":"12","1":"7"}. An empty array sends an empty set of values.
                        for (int i = 0; i < IDs.length(); i++) {
                            String id = String.valueOf(IDs.opt(i));
                            value.put(String.valueOf(i), id);
                        }
                        // The whole list goes in one update with no selection.
                        m_contentResolver.update(Uri.parse("content://com.selmedor.datacenter.data/playlist"), value, null, null);

                        //记录此消息的执行结果
                        ContentValues valueError = new ContentValues();
                        valueError.put("ErrorCode", "3");
                        valueError.put("PlaylistID", String.valueOf(playlistId));
                        m_contentResolver.insert(Uri.parse("content://com.selmedor.datacenter.data/errors"), valueError);
                    } else if ("PlayItem".equals(commandType)) {
                        int mediaId = taskDetail.getInt("mediaid");
                        boolean exist = false;

                        // Queried only to test whether the media id is in the index.
                        Cursor cursorMedia = m_contentResolver.query(Uri.parse("content://com.selmedor.datacenter.data/medialibrary/mediainfo/" + mediaId), new String[]{"MediaID"}, null, null, null);
                        // On a fresh cursor moveToNext moves to the first row, so it is true only
                        // when at least one row exists.
                        if (cursorMedia != null && cursorMedia.moveToNext())
                            exist = true;
                        Helper.CursorClose(cursorMedia);

                        // For an unknown id nothing is broadcast and no result row is written.
                        if (exist) {
                            // Extra "100" is 1 and "104" holds the id. duration, maxduration,
                            // effect and size use getInt, which throws on non-numeric values,
                            // while stretch and inwindow use optInt, which gives 0 instead.
                            Intent intent = new Intent("com.selmedor.am_action");
                            intent.putExtra("100", 1);
                            intent.putExtra("104", mediaId);
                            if (taskDetail.has("duration"))
                                intent.putExtra("101", taskDetail.getInt("duration"));
                            if (taskDetail.has("maxduration"))
                                intent.putExtra("119", taskDetail.getInt("maxduration"));
                            if (taskDetail.has("effect"))
                                intent.putExtra("129", taskDetail.getInt("effect"));
                            if (taskDetail.has("size"))
                                intent.putExtra("120", taskDetail.getInt("size"));
                            if (taskDetail.has("stretch"))
                                intent.putExtra("132", taskDetail.optInt("stretch"));
                            if (taskDetail.has("inwindow"))
                                intent.putExtra("133", taskDetail.optInt("inwindow"));

                            m_context.sendBroadcast(intent);
                        }
                    }//PlayItem end
                    else if ("PlaySubtitle".equals(commandType)) {
                        // Every field is optional and read with optString or optInt, so malformed
                        // values become "" or 0 rather than throwing, and the broadcast is always
                        // sent.
                        Intent intent = new Intent("com.selmedor.am_action");

                        if (taskDetail.has("subtitle"))
                            intent.putExtra("108", taskDetail.optString("subtitle"));
                        if (taskDetail.has("icon"))
                            intent.putExtra("125", taskDetail.optString("icon"));
                        if (taskDetail.has("color"))
                            intent.putExtra("126", taskDetail.optString("color"));
                        if (taskDetail.has("location"))
                            intent.putExtra("127", taskDetail.optString("location"));
                        if (taskDetail.has("speed"))
                            intent.putExtra("123", taskDetail.optInt("speed"));
                        if (taskDetail.has("size"))
                            intent.putExtra("120", taskDetail.optInt("size"));
                        if (taskDetail.has("height"))
                            intent.putExtra("128", taskDetail.optInt("height"));
                        if (taskDetail.has("times"))
                            intent.putExtra("105", taskDetail.optInt("times"));
                        if (taskDetail.has("duration"))
                            intent.putExtra("101", taskDetail.optInt("duration"));
                        if (taskDetail.has("interval"))
                            intent.putExtra("130", taskDetail.optInt("interval"));
                        if (taskDetail.has("nodisturb"))
                            intent.putExtra("110", taskDetail.optInt("nodisturb"));

                        // Set after the optional extras; this command uses 101.
                        intent.putExtra("100", 101);
                        m_context.sendBroadcast(intent);
                    }//PlaySubtitle end
                    else if ("PlayTTS".equals(commandType)) {
                        Intent intent = new Intent("com.selmedor.am_action");

                        // optString gives "" when words is missing, so the broadcast is still sent
                        // with empty text.
                        String text = taskDetail.optString("words");
                        intent.putExtra("108", text);

                        if (taskDetail.has("times"))
                            intent.putExtra("105", taskDetail.optInt("times"));
                        if (taskDetail.has("duration"))
                            intent.putExtra("101", taskDetail.optInt("duration"));
                        if (taskDetail.has("speed"))
                            intent.putExtra("123", taskDetail.optInt("speed"));
                        if (taskDetail.has("voice"))
                            intent.putExtra("106", taskDetail.optString("voice"));
                        if (taskDetail.has("platform"))
                            intent.putExtra("107", taskDetail.optString("platform"));
                        if (taskDetail.has("nodisturb"))
                            intent.putExtra("110", taskDetail.optInt("nodisturb"));

                        // This command uses 100.
                        intent.putExtra("100", 100);
                        m_context.sendBroadcast(intent);
                    }//PlayTTS end
                    else if ("SetConfig".equals(commandType)) {
                        // Each present field is copied into one set of values. All lookups run
                        // before the provider update, so a non-numeric integer field throws and
                        // nothing at all is written.
                        ContentValues values = new ContentValues();

                        if (taskDetail.has("DeviceNum"))
                            values.put("DeviceNum", String.valueOf(taskDetail.getInt("DeviceNum")));
                        // The incoming OemID is stored under the column name OxmID.
                        if (taskDetail.has("OemID"))
                            values.put("OxmID", String.valueOf(taskDetail.getInt("OemID")));
                        if (taskDetail.has("Angle"))
                            values.put("Angle", String.valueOf(taskDetail.getInt("Angle")));
                        // IntervalReport is stored under DDNSInterval.
                        if (taskDetail.has("IntervalReport"))
                            values.put("DDNSInterval", String.valueOf(taskDetail.getInt("IntervalReport")));
                        if (taskDetail.has("MinQueryInterval"))
                            values.put("MinQueryInterval", String.valueOf(taskDetail.getInt("MinQueryInterval")));
                        if (taskDetail.has("DefaultVolume"))
                            values.put("DefaultVolume", String.valueOf(taskDetail.getInt("DefaultVolume")));
                        if (taskDetail.has("DefaultBrightness"))
                            values.put("DefaultBrightness", String.valueOf(taskDetail.getInt("DefaultBrightness")));
                        // TextSize is copied as given, unlike Fontsize, which must be numeric.
                        if (taskDetail.has("TextSize"))
                            values.put("TextSize", taskDetail.getString("TextSize"));
                        if (taskDetail.has("Fontsize"))
                            values.put("FontSize", String.valueOf(taskDetail.getInt("Fontsize")));
                        // VideoTop is the only field stored as an Integer; the other numeric
                        // fields are stored as strings.
                        if (taskDetail.has("VideoTop"))
                            values.put("VideoTop", taskDetail.getInt("VideoTop"));
                        if (taskDetail.has("VideoStretch"))
                            values.put("VideoStretch", String.valueOf(taskDetail.getInt("VideoStretch")));
                        if (taskDetail.has("TVBlockTime"))
                            values.put("TVBlockTime", String.valueOf(taskDetail.getInt("TVBlockTime")));
                        if (taskDetail.has("FingerSwitch"))
                            values.put("FingerSwitch", String.valueOf(taskDetail.getInt("FingerSwitch")));
                        if (taskDetail.has("ScanStore"))
                            values.put("ScanStore", String.valueOf(taskDetail.getInt("ScanStore")));

                        if (taskDetail.has("DefaultPictureTime"))
                            values.put("DefaultPictureTime", String.valueOf(taskDetail.getInt("DefaultPictureTime")));
                        if (taskDetail.has("DefaultHTMLTime"))
                            values.put("DefaultHTMLTime", String.valueOf(taskDetail.getInt("DefaultHTMLTime")));
                        if (taskDetail.has("PictureEffection"))
                            values.put("PictureEffection", String.valueOf(taskDetail.getInt("PictureEffection")));

                        if (taskDetail.has("AutoStartup"))
                            values.put("AutoStartup", String.valueOf(taskDetail.getInt("AutoStartup")));
                        if (taskDetail.has("Mp3Mode"))
                            values.put("Mp3Mode", String.valueOf(taskDetail.getInt("Mp3Mode")));
                        if (taskDetail.has("SubtitleMode"))
                            values.put("SubtitleMode", String.valueOf(taskDetail.getInt("SubtitleMode")));
                        if (taskDetail.has("PureSubtitleMode"))
                            values.put("PureSubtitleMode", String.valueOf(taskDetail.getInt("PureSubtitleMode")));
                        if (taskDetail.has("WindowsMode"))
                            values.put("WindowsMode", String.valueOf(taskDetail.getInt("WindowsMode")));
                        if (taskDetail.has("WindowsConfig"))
                            values.put("WindowsConfig", taskDetail.getString("WindowsConfig"));
                        if (taskDetail.has("WindowsDuration"))
                            values.put("WindowsDuration", taskDetail.getString("WindowsDuration"));
                        if (taskDetail.has("AutoPower"))
                            values.put("AutoPower", String.valueOf(taskDetail.getInt("AutoPower")));
                        if (taskDetail.has("OnOffTiming"))
                            values.put("OnOffTiming", taskDetail.getString("OnOffTiming"));
                        if (taskDetail.has("SocketEntry"))
                            values.put("SocketEntry", taskDetail.getString("SocketEntry"));
                        if (taskDetail.has("HostSocketIP"))
                            values.put("HostSocketIP", taskDetail.getString("HostSocketIP"));
                        if (taskDetail.has("HostSocketPort"))
                            values.put("HostSocketPort", String.valueOf(taskDetail.getInt("HostSocketPort")));
                        if (taskDetail.has("SocketDataTimeout"))
                            values.put("SocketDataTimeout", String.valueOf(taskDetail.getInt("SocketDataTimeout")));
                        if (taskDetail.has("DeviceSocketPort"))
                            values.put("DeviceSocketPort", String.valueOf(taskDetail.getInt("DeviceSocketPort")));
                        if (taskDetail.has("MinSockInterval"))
                            values.put("MinSockInterval", String.valueOf(taskDetail.getInt("MinSockInterval")));
                        if (taskDetail.has("StorageInfoReport"))
                            values.put("StorageInfoReport", String.valueOf(taskDetail.getInt("StorageInfoReport")));
                        if (taskDetail.has("Token"))
                            values.put("Token", taskDetail.getString("Token"));
                        if (taskDetail.has("ServerEntry"))
                            values.put("ServerEntry", taskDetail.getString("ServerEntry"));
                        if (taskDetail.has("PlaylistEntry"))
                            values.put("PlaylistEntry", taskDetail.getString("PlaylistEntry"));
                        if (taskDetail.has("MusicEntry"))
                            values.put("MusicEntry", taskDetail.getString("MusicEntry"));
                        if (taskDetail.has("SubtitleEntry"))
                            values.put("SubtitleEntry", taskDetail.getString("SubtitleEntry"));
                        if (taskDetail.has("WeatherEntry"))
                            values.put("WeatherEntry", taskDetail.getString("WeatherEntry"));
                        if (taskDetail.has("TVEntry"))
                            values.put("TVEntry", taskDetail.getString("TVEntry"));
                        if (taskDetail.has("CmdEntry"))
                            values.put("CmdEntry", taskDetail.getString("CmdEntry"));
                        if (taskDetail.has("StoreEntry"))
                            values.put("StoreEntry", taskDetail.getString("StoreEntry"));
                        if (taskDetail.has("WindowsEntry"))
                            values.put("WindowsEntry", taskDetail.getString("WindowsEntry"));
                        if (taskDetail.has("TimeCaliEntry"))
                            values.put("TimeCaliEntry", taskDetail.getString("TimeCaliEntry"));
                        // Called even when no known field was present, in which case the values
                        // are empty.
                        m_contentResolver.update(Uri.parse("content://com.selmedor.datacenter.data/configs"), values, null, null);

                        // A 108 broadcast is sent when any listed field is present.
                        // MinQueryInterval, DefaultVolume, IntervalReport, ServerEntry,
                        // TimeCaliEntry and the socket fields are stored but do not trigger it.
                        if (taskDetail.has("PlaylistEntry")
                                || taskDetail.has("PlaylistEntry")
                                || taskDetail.has("MusicEntry")
                                || taskDetail.has("SubtitleEntry")
                                || taskDetail.has("WeatherEntry")
                                || taskDetail.has("TVEntry")
                                || taskDetail.has("WindowsEntry")
                                || taskDetail.has("CmdEntry")
                                || taskDetail.has("StoreEntry")
                                || taskDetail.has("DeviceNum")
                                || taskDetail.has("Token")
                                || taskDetail.has("AutoStartup")
                                || taskDetail.has("Mp3Mode")
                                || taskDetail.has("SubtitleMode")
                                || taskDetail.has("PureSubtitleMode")
                                || taskDetail.has("WindowsMode")
                                || taskDetail.has("WindowsConfig")
                                || taskDetail.has("WindowsDuration")
                                || taskDetail.has("OnOffTiming")
                                || taskDetail.has("AutoPower")
                                || taskDetail.has("Angle")
                                || taskDetail.has("DefaultBrightness")
                                || taskDetail.has("DefaultPictureTime")
                                || taskDetail.has("DefaultHTMLTime")
                                || taskDetail.has("PictureEffection")
                                || taskDetail.has("TextSize")
                                || taskDetail.has("Fontsize")
                                || taskDetail.has("VideoTop")
                                || taskDetail.has("VideoStretch")
                                || taskDetail.has("TVBlockTime")
                                || taskDetail.has("FingerSwitch")
                                || taskDetail.has("ScanStore")) {
                            Intent intent = new Intent("com.selmedor.am_action");
                            // Flags are added per field; for example Angle plus AutoPower adds
                            // "114" and "118", both true.
                            intent.putExtra("100", 108);
                            if (taskDetail.has("Angle"))
                                intent.putExtra("114", true);
                            if (taskDetail.has("Mp3Mode"))
                                intent.putExtra("115", true);
                            if (taskDetail.has("SubtitleMode"))
                                intent.putExtra("116", true);
                            if (taskDetail.has("PureSubtitleMode"))
                                intent.putExtra("1160", true);
                            if (taskDetail.has("WindowsMode"))
                                intent.putExtra("117", true);
                            if (taskDetail.has("OnOffTiming") || taskDetail.has("AutoPower"))
                                intent.putExtra("118", true);
                            m_context.sendBroadcast(intent);
                        }


                        // Runs after the provider update, whether or not the broadcast above was
                        // sent. DeviceNum and Token trigger both this refresh and the broadcast.
                        if (taskDetail.has("DeviceNum")
                                || taskDetail.has("Token")
                                || taskDetail.has("IntervalReport") //心跳间隔
                                || taskDetail.has("ServerEntry")
                                || taskDetail.has("SocketEntry") //socket服务器地址
                                || taskDetail.has("HostSocketIP")  //socket服务器IP
                                || taskDetail.has("HostSocketPort")
                                || taskDetail.has("SocketDataTimeout")
                                || taskDetail.has("DeviceSocketPort")
                                || taskDetail.has("MinSockInterval")) {
                            AppConfigs.Refresh(m_context);
                        }
                    }//SetConfig end
                    else if ("Rereport".equals(commandType)) {
                        // Rereport asks the service for action 1; Register below asks for 3.
                        Intent intent = new Intent();
                        intent.setAction("Communicate.Service");
                        intent.putExtra("action", 1);
                        m_context.startService(intent);
                    } else if ("Register".equals(commandType)) {
                        Intent intent = new Intent();
                        intent.setAction("Communicate.Service");
                        intent.putExtra("action", 3);
                        m_context.startService(intent);
                    } else if ("UpdateApp".equals(commandType)) {
                        // Without both code and url the command is silently ignored.
                        if (taskDetail.has("code") && taskDetail.has("url")) {
                            int newVersionCode = taskDetail.getInt("code");
                            int versionCode = Tools.getAppVersionCode(m_context);
                            // The broadcast happens only for a strictly higher code: with 12
                            // installed, code 12 does nothing and code 13 sends 125 with the URL
                            // under "102".
                            if (newVersionCode > versionCode) {
                                Intent intent = new Intent("com.selmedor.am_action");
                                intent.putExtra("100", 125);
                                intent.putExtra("102", taskDetail.getString("url"));
                                m_context.sendBroadcast(intent);
                            }
                        }
                    } else if ("Suspend".equals(commandType)) {
                        // Suspend sends 129 and Wakeup sends 130, each with no other extras.
                        Intent intent = new Intent("com.selmedor.am_action");
                        intent.putExtra("100", 129);
                        m_context.sendBroadcast(intent);
                    } else if ("Wakeup".equals(commandType)) {
                        Intent intent = new Intent("com.selmedor.am_action");
                        intent.putExtra("100", 130);
                        m_context.sendBroadcast(intent);
                    } else if ("TimeCali".equals(commandType)) {
                        // A new TimeCali is built for every command.
                        TimeCali cali = new TimeCali(m_context);
                        cali.runTest();
                    } else if ("ClearDir".equals(commandType)) {
                        // Cleanup finishes before the service is asked for action 1, the same
                        // action Rereport uses.
                        CleanDownloadDirs();

                        Intent intent = new Intent();
                        intent.setAction("Communicate.Service");
                        intent.putExtra("action", 1);
                        m_context.startService(intent);
                    } else {
                        // An unknown command is recorded with code 6000 and its name, and is also
                        // logged.
                        Helper.insertOneErrorInfo(m_context, 6000, "unsupported command:" + commandType, 0);
                        Log.e("communicating Service", "Wrong command.");
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Helper.insertOneErrorInfo(m_context, 6001, "Failed to parse<" + ret + ">" + e.toString(), 0);
            e.printStackTrace();
        } catch (JSONException e) {
            Helper.insertOneErrorInfo(m_context, 6001, "Failed to parse<" + ret + ">" + e.toString(), 0);
            e.printStackTrace();
        } catch (Exception e) {
            Helper.insertOneErrorInfo(m_context, 6001, "Failed to parse<" + ret + ">" + e.toString(), 0);
            e.printStackTrace();
        }
    }

    /**
     * For each storage directory, lists the files in its download folder and deletes every file
     * whose absolute path has no row in the media index. An exception ends the whole scan, leaves
     * the remaining files in place, and is recorded as 7101.
     */
    private void CleanDownloadDirs() {
        //遍历MediaInfo索引表，删除文件存储目录下不存在记录的文件
        ArrayList<String> dirs = Tools.getExternalStorageDirs(m_context);
        try {
            for (int j = 0; j < dirs.size(); j++) {

                // The downloader is built only to get the download folder for this storage root.
                HttpDownloader d = new HttpDownloader(m_context, dirs.get(j));
                String dir = d.getDownloadDir();

                ArrayList<File> list = new ArrayList<File>();
                FileUtils.getFiles(list, dir);
                for (int i = 0; i < list.size(); i++) {
                    File f = list.get(i);
                    String path = f.getAbsolutePath();

                    // The path goes into the selection with its single quotes doubled; for example
                    // /m/it's.mp4 becomes FilePath='/m/it''s.mp4'.
                    Cursor cursorMedia = m_contentResolver.query(Uri.parse("content://com.selmedor.datacenter.data/medialibrary/fileexists/"), new String[]{"MediaID"}, "FilePath='" + path.replace("'", "''") + "'", null, null);
                    // Only an empty result causes deletion; a null cursor leaves the file in
                    // place.
                    if (cursorMedia != null && cursorMedia.getCount() <= 0) {
                        //media索引表中没有该文件数据
                        if (f.exists()) {
                            //数据表中没有对该文件索引，删除文件
                            f.delete();
                            // Existence is checked again so that 7100 records only files that are
                            // really gone.
                            if (!f.exists()) {
                                //记录已清理的文件
                                Helper.insertOneErrorInfo(m_context, 7100, path, 0);
                            }
                        }
                    }

                    // Closed on every iteration, so one cursor is released per file.
                    Helper.CursorClose(cursorMedia);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Helper.insertOneErrorInfo(m_context, 7101, "Failed to clean file: " + e.toString(), 0);
        }
    }

}
