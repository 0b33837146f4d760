package com.selmedor.storage.store;

import android.content.ContentValues;

import com.selmedor.application.MyApplication;
import com.selmedor.application.config.ConfigGet;
import com.selmedor.bean.media.NextInfo;
import com.selmedor.bean.media.StoreMediaInfo;
import com.selmedor.middle.error.ErrorMgr;
import com.selmedor.middle.http.onHttpResponseListener;
import com.selmedor.middle.log.Log;
import com.selmedor.player.http.QueryMedia;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Collects picture, audio and video entries from the media store into one JSON object and turns
 * them into report values. Each run happens on its own thread.
 */
public class ReportStoreMedia {

    private static String PREVIOUS_MD5="";

    private static long moment_4report=0;
    private static int interval_4report=1000;//minimum interval in ms between two reports
    
    private Runnable mRunnable=new Runnable() {
        @Override
        public void run() {

            try{
                JSONObject jsonObject = doCollect();

                ReportStore(jsonObject);

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    private Runnable mRunnable0=new Runnable() {
        @Override
        public void run() {

            try{
                ReportStore(null);

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    public static void doReport(){

        // A new instance is made only to reach its Runnable. Every call starts another thread.
        Thread thread = new Thread(new ReportStoreMedia().mRunnable);
        thread.start();

    }
    //report after the service getting up
    public static void doReportBegin(){

        // Passes null, so the values carry only Beginning=true.
        Thread thread = new Thread(new ReportStoreMedia().mRunnable0);
        thread.start();

    }

    private static JSONObject doCollect(){
        List<StoreMediaInfo> storeInfo = null;
        JSONObject jsonObject = new JSONObject();

        JSONArray jsonArray_pic = new JSONArray();
        try {
            // 图片处理
            storeInfo = MediaStoreUtil.getImages(MyApplication.getInstance());
            JSONObject jsonObject_pic = null;
            for (StoreMediaInfo storeMediaInfo : storeInfo) {
                jsonObject_pic = new JSONObject();
                jsonObject_pic.put("id", storeMediaInfo.MediaID);
                jsonObject_pic.put("title", storeMediaInfo.Title);

                // An entry is kept only when its path is non-empty, its lower-cased path does not
                // contain getNoScandir(), and getScandir() is either empty or contained in that
                // path. The configured values are matched as they are against the lower-cased
                // path.
                if (!storeMediaInfo.FilePath.isEmpty()&&!storeMediaInfo.FilePath.toLowerCase().contains(ConfigGet.onStore.NoScandir())
                        &&(ConfigGet.onStore.Scandir().isEmpty()||storeMediaInfo.FilePath.toLowerCase().contains(ConfigGet.onStore.Scandir()))) { //排除特定路径

                    jsonArray_pic.put(jsonObject_pic);
                }
                
            }
            jsonObject.put("picture", jsonArray_pic);

            // 音频处理
            storeInfo = MediaStoreUtil.getAudios(MyApplication.getInstance());
            JSONArray jsonArray_music = new JSONArray();
            JSONObject jsonObject_music = null;

            for (StoreMediaInfo storeMediaInfo : storeInfo) {
                jsonObject_music = new JSONObject();
                jsonObject_music.put("id", storeMediaInfo.MediaID);
                jsonObject_music.put("title", storeMediaInfo.Title);
                jsonObject_music.put("duration", storeMediaInfo.Duration);

                if (!storeMediaInfo.FilePath.isEmpty()&&!storeMediaInfo.FilePath.toLowerCase().contains(ConfigGet.onStore.NoScandir())
                        &&(ConfigGet.onStore.Scandir().isEmpty()||storeMediaInfo.FilePath.toLowerCase().contains(ConfigGet.onStore.Scandir()))) { //排除特定路径

                    jsonArray_music.put(jsonObject_music);
                }
                
            }
            jsonObject.put("audio", jsonArray_music);

            // 视频处理
            storeInfo = MediaStoreUtil.getVideos(MyApplication.getInstance());

            JSONArray jsonArray_video = new JSONArray();
            JSONObject jsonObject_video = null;

            for (StoreMediaInfo storeMediaInfo : storeInfo) {
                jsonObject_video = new JSONObject();
                jsonObject_video.put("id", storeMediaInfo.MediaID);
                jsonObject_video.put("title", storeMediaInfo.Title);
                jsonObject_video.put("duration", storeMediaInfo.Duration);

                if (!storeMediaInfo.FilePath.isEmpty()&&!storeMediaInfo.FilePath.toLowerCase().contains(ConfigGet.onStore.NoScandir())
                        &&(ConfigGet.onStore.Scandir().isEmpty()||storeMediaInfo.FilePath.toLowerCase().contains(ConfigGet.onStore.Scandir()))) { //排除特定路径

                    jsonArray_video.put(jsonObject_video);
                }
                
            }

            jsonObject.put("video", jsonArray_video);

        }catch (Exception e){
            // One failure stops collection, but sections already added stay. For example, a
            // failure in the audio part leaves only "picture".
            e.printStackTrace();
        }

        return jsonObject;
    }
    
    private static void ReportStore(JSONObject jsonObject ){

        try{
            // Keeps reports at least 1000 ms apart. If the last report was at 5000 and now is
            // 5300, it sleeps 700. While moment_4report is still 0, the first call never waits.
            long interval  = moment_4report + interval_4report - System.currentTimeMillis();
            if (interval > 0)
                Thread.sleep(interval);
            moment_4report = System.currentTimeMillis();

            ContentValues values = new ContentValues();

            // A null or empty object is reported as a beginning. This includes a collection that
            // failed before any section was added.
            if (jsonObject!=null&&jsonObject.length()>0){
                values.put("StoreInfo", jsonObject.toString());
                values.put("Beginning", false);

            }else{
                values.put("Beginning", true);//report beginning
            }

            Log.d("ReportStore()", values.toString());
            // 上报到{StoreEntry}report
            QueryMedia.doQuery(QueryMedia.ACTION_REPORTSTORE, values, new onHttpResponseListener() {
                @Override
                public boolean onCheckFreq() {
                    return true;
                }

                @Override
                public void onSuccess(Object object) {
                }

                @Override
                public void onDataFailed(String message) {
                }

                @Override
                public void onConnectFailed() {
                }
            }, NextInfo.class);

        }catch (Exception e){
            e.printStackTrace();
            ErrorMgr.getInstance().insert(6010,"failed to ReportStore()");
        }
    }

    /**
     * Returns 32 lower-case hex digits, or null if MD5 or UTF-8 is unavailable.
     */
    public static String stringToMD5(String str) {
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // Pads bytes below 0x10, so 0x0a becomes "0a" and the length stays 32.
            if ((b & 0xFF) < 0x10)
                hex.append("0");
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }


}
