package com.selmedor.communicate.global;

import android.content.Context;

import com.selmedor.global.ErrorUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Downloads a file over HTTP into the media directory under a given storage root and reports the
 * outcome as one of the integer codes declared on the instance. downFile skips the download when a
 * file of that name and the expected size already exists. Otherwise it opens the URL stream and
 * hands it to FileUtils for writing. The resulting File is kept in mFile for getFile and
 * getAbsoluteFilePath. Failures are logged through ErrorUtil with code 7001 and mapped to negative
 * codes.
 */
class HttpDownloader {
    public final int RET_SUCCESS = 0;
    public final int RET_EXISTS = 1;
    public final int ERR_UNKNOWN = -1;
    public final int ERR_FAIL_WRITE = -2;
    public final int ERR_FAIL_READ = -3;
    public final int ERR_EXPECTION = -4;
    public final int ERR_STREAM_CLOSE = -5;
    public final int ERR_SIZE_UNEQUAL = -6;
    public final int ERR_EMPTY_HANDLE = -7;
    public final int ERR_OUT_OF_STORAGE = -10;
    public final String DOWNLOAD_DIR = "/selmedor/media/";
    private Context mContext;

    private String StorageRoot = "";
    private File mFile = null;

    public HttpDownloader(Context context, String storageRoot) {
        mContext = context;
        this.StorageRoot = storageRoot;
    }

    public File getFile() {
        return mFile;
    }

    public String getAbsoluteFilePath() {
        // Returns null when no call has set mFile, or when the file has since been removed from
        // storage.
        return mFile != null && mFile.exists() ? mFile.getAbsolutePath() : null;
    }

    /**
     * For example, root "/sdcard" gives "/sdcard/selmedor/media/".
     */
    public String getDownloadDir() {
        return this.StorageRoot + this.DOWNLOAD_DIR;
    }

    public int downFile(String urlStr, String fileName, int fileSize) {
        // Stays ERR_UNKNOWN only if no branch below assigns a code.
        int ret = ERR_UNKNOWN;
        InputStream inputStream = null;

        try{
            FileUtils fileUtils = new FileUtils(this.StorageRoot);
            String dirFile = DOWNLOAD_DIR + fileName;

            // The size must match exactly: with 1024 bytes expected and 1000 on disk, the file is
            // downloaded again.
            if (fileUtils.isFileExist(dirFile) && fileUtils.getSize(dirFile) == fileSize) {
                mFile = fileUtils.getFile(dirFile);
                return RET_EXISTS;
            }

            inputStream = getInputStreamFromURL(urlStr);
            if (inputStream != null) {
                mFile = fileUtils.write2SDFromInput(this.DOWNLOAD_DIR, fileName, inputStream);
                // If any of these checks fails, the result is ERR_UNKNOWN, yet mFile still holds
                // the returned File, so getFile can return an unusable file.
                if (mFile == null || !mFile.isFile() || !mFile.exists() || !mFile.canRead()) {
                    ret = ERR_UNKNOWN;
                } else {
                    ret = RET_SUCCESS;
                }
            } else {
                // getInputStreamFromURL returns null on a malformed URL or a connection error, so
                // those cases come back as ERR_FAIL_READ rather than ERR_EXPECTION.
                ret = ERR_FAIL_READ;
            }
        }catch (IOException e){
            ErrorUtil.insertOneErrorInfo(mContext, 7001, "Download Fail: " + Helper.getErrorInfo(e), 0);
            ret = ERR_EXPECTION;
            e.printStackTrace();
        }catch (Exception e){
            ErrorUtil.insertOneErrorInfo(mContext, 7001, "Download Fail: " + Helper.getErrorInfo(e), 0);
            ret = ERR_EXPECTION;
            e.printStackTrace();
        }finally {
            if(inputStream != null){
                try{
                    inputStream.close();
                }catch(Exception e){
                    ErrorUtil.insertOneErrorInfo(mContext, 7001, "Download Fail: " + Helper.getErrorInfo(e), 0);
                    // This replaces any earlier code, so a file that was written completely can
                    // still be reported as ERR_STREAM_CLOSE.
                    ret = ERR_STREAM_CLOSE;
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    private InputStream getInputStreamFromURL(String urlStr) {
        InputStream inputStream = null;

        try {
            URL url = new URL(urlStr);
            HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
            urlConn.getContentLength();
            // For an HTTP error status, getInputStream throws an IOException; it is caught below,
            // and the method then returns null.
            inputStream = urlConn.getInputStream();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return inputStream;
    }
}
