/*
 * Downloads a file from a URL into a fixed media folder under a given storage root and reports the
 * result as an integer code. downFile first reuses a file already at that path if its length
 * equals the expected size, and otherwise deletes it and streams the URL's content to disk through
 * FileUtils. The last file found or written is kept in mFile, which getFile and
 * getAbsoluteFilePath then expose, so call them after downFile.
 */
package com.selmedor.global;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class HttpDownloader{
	private Context mContext;
	/**
	 * The result codes are instance fields, not static ones, so a caller compares downFile's
	 * return against them through a HttpDownloader instance.
	 */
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
	
	private String StorageRoot = "";
	
    public final String DOWNLOAD_DIR = "/selmedor/media/";
    /**
     * Set by downFile to the existing or newly written file; it stays null until a download path
     * reaches FileUtils.
     */
    private File mFile = null;
    
    public HttpDownloader(Context Ctx,String storageRoot){
    	mContext=Ctx;
    	StorageRoot = storageRoot;
    }
    
    public File getFile(){
    	return mFile;
    }
    
    public String getAbsoluteFilePath(){
    	// Returns null both before any download and when the recorded file no longer exists on
    	// disk.
    	if(mFile != null && mFile.exists()){
    		return mFile.getAbsolutePath();
    	}
    	return null;
    }
    
    public String getDownloadDir(){
    	
    	// This is plain concatenation: "/sdcard" gives "/sdcard/selmedor/media/".
    	return StorageRoot + DOWNLOAD_DIR;
    }
    
    /**
     * Returns RET_SUCCESS or RET_EXISTS on success and a negative ERR_ code otherwise. FileName is
     * resolved relative to StorageRoot + DOWNLOAD_DIR.
     */
    public int downFile(String urlStr,String FileName,int FileSize){
        InputStream inputStream = null;
        int ret = 0;
        
		try {
            FileUtils fileUtils = new FileUtils(StorageRoot);
            String grouptmpFile = DOWNLOAD_DIR + FileName;
            
            // With FileSize 1024, an existing 1024-byte file returns RET_EXISTS without any
            // network access, while a 1000-byte file is deleted and downloaded again.
            if(fileUtils.isFileExist(grouptmpFile)){//temp file already exists?
            	mFile = fileUtils.getFile(grouptmpFile);
            	if(mFile.length() == FileSize)
            		return RET_EXISTS;
            	else
            		FileUtils.deleteFile(mFile);
            }
            
            inputStream = getInputStreamFromURL(urlStr);
            
			// A null stream means the URL was malformed or the connection failed inside
			// getInputStreamFromURL, which is reported as ERR_FAIL_READ.
			if(inputStream != null){
				mFile = fileUtils.write2SDFromInput(DOWNLOAD_DIR,FileName,inputStream);
				// The write counts as successful only if the returned file is a regular, existing
				// and readable file.
				if(mFile != null && mFile.isFile() && mFile.exists() && mFile.canRead()){
					ret = RET_SUCCESS;
				}else{//download file error
					ret = ERR_UNKNOWN;
				}
				
			}else{
				ret = ERR_FAIL_READ;
			}
			
		} catch (IOException e) {
			// Any exception during the check, download or write becomes ERR_EXPECTION and is
			// recorded through ErrorUtil with the message from Helper.getErrorInfo.
			ret = ERR_EXPECTION;
			ErrorUtil.insertOneErrorInfo(mContext, 7001, "Download Fail: "+Helper.getErrorInfo(e), 0);
			e.printStackTrace();
		} catch (Exception e) {
			ret = ERR_EXPECTION;
			ErrorUtil.insertOneErrorInfo(mContext, 7001, "Download Fail: "+Helper.getErrorInfo(e), 0);
			e.printStackTrace();
		} finally{
			// A failure while closing the stream replaces whatever code was set before, including
			// RET_SUCCESS, with ERR_STREAM_CLOSE.
			if(inputStream != null){
				try {
					inputStream.close();
				} catch (Exception e) {
					ret = ERR_STREAM_CLOSE;
					ErrorUtil.insertOneErrorInfo(mContext, 7001, "Download Fail: "+Helper.getErrorInfo(e), 0);
					e.printStackTrace();
				}
			}

		}
		
		return ret;	
    }
    
    /**
     * Opens a plain HttpURLConnection and returns its input stream, or null after printing the
     * error if the URL is malformed or the connection fails; the caller must close the stream.
     */
    private InputStream getInputStreamFromURL(String urlStr) {
    	InputStream iconInput = null;
		try {
			// 创建一个URL对象
			URL url = new URL(urlStr);
			// 创建一个Http连接
			HttpURLConnection urlConn = (HttpURLConnection) url
					.openConnection();  
			urlConn.getContentLength();
			// 使用IO流读取数据
			iconInput = urlConn.getInputStream();

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return iconInput;

	}


}
