package com.selmedor.updatemanager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.selmedor.advertisement.R;
import com.selmedor.application.AppConfigs;
import com.selmedor.application.MyApplication;
import com.selmedor.communicate.utils.StorageMgr;
import com.selmedor.manager.errors.ErrorManager;
import com.selmedor.util.Helpers;
import com.selmedor.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class UpdateManager 
{
	private static final int DOWNLOAD = 1;
	private static final int DOWNLOAD_FINISH = 2;
	private static final int DOWNLOAD_FAILED = -1;
	private static HashMap<String, String> mHashMap = new HashMap<String, String>();
	private String mSavePath;
	private int progress;
	private Boolean inDownloading = false;
	private boolean cancelUpdate = false;
	
	private Context mContext;

	private ProgressBar mProgress;
	
	private Dialog mDownloadDialog;
	
	//升级APK
	public UpdateManager(Context context) 
	{
		this.mContext = context;
	}
	
	public void checkUpdate(String url)
	{
		if (!inDownloading)
		{
			mHashMap.clear();
			mHashMap.put("url", url);
			mHashMap.put("name", url.substring(url.lastIndexOf("/") + 1));
			inDownloading = true;
			showDownloadDialog();
		}
		else
		{
			Toast.makeText(mContext, R.string.soft_update_no, Toast.LENGTH_LONG).show();
		}
	}
	
	private boolean isUpdate(int serverCode, String versionName)
	{
		int versionCode = getVersionCode(mContext);
		if (serverCode > versionCode)
			return true;
		else
			return false;
	}
	
	private int getVersionCode(Context context)
	{
		int versionCode = 0;
		try 
		{
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		}
		catch (PackageManager.NameNotFoundException e )
		{
			e.printStackTrace();
		}
		return versionCode;
	}
	
	private void showDownloadDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.soft_update_title);
		
		final LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.softupdate_progress, null);
		mProgress = (ProgressBar)view.findViewById(R.id.update_progress);
		builder.setView(view);
		mDownloadDialog = builder.create();
		mDownloadDialog.show();
		downloadApk();
	}
	
	private class downloadApkThread extends Thread
	{
		@Override
		public void run()
		{
			try
			{	        		
        		String currPath = StorageMgr.getAvailableStorageDir(mContext) + "/selmedor/";
        		mSavePath = currPath + "download";
        		
        		URL url = new URL(Uri.encode(mHashMap.get("url"), ":/?#[]@!$&'()*+,;=%"));
				
				HttpURLConnection conn = (HttpURLConnection)url.openConnection();
				conn.connect();
				
				InputStream is = conn.getInputStream();
				int length = conn.getContentLength();
				
				File dirs = new File(mSavePath);
				if (!dirs.exists())
					dirs.mkdirs();
				
				File apkFile = new File(mSavePath, mHashMap.get("name"));
				if (apkFile.exists())
					apkFile.delete();
				
				FileOutputStream fos = new FileOutputStream(apkFile);
				int count = 0;
				byte[] buf = new byte[4 * 1024];
				
				while(true)
				{
					int numRead = is.read(buf);
					if (numRead > 0)
					{
						count += numRead;
						progress = (int)(((float)count / length) * 100);
						mHandler.sendEmptyMessage(DOWNLOAD);
						
						fos.write(buf, 0, numRead);
					}
					else
					{
						break;
					}
				}
				fos.flush();
				fos.close();
				is.close();
				
				mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
			}
			catch (MalformedURLException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
				ErrorManager.getInstance().insert(7010, "Failed to downlaod APK:" + e.toString());
			}
			catch (Exception e){
				e.printStackTrace();
				ErrorManager.getInstance().insert(7010, "Failed to downlaod APK:" + e.toString());
			}
			mDownloadDialog.dismiss();
		}
		
	}
	
	private void downloadApk()
	{
		new downloadApkThread().start();
	}
	
    private  Handler mHandler = new Handler()
    {
    	@Override
    	public void handleMessage(Message msg)
    	{
    		switch(msg.what)
    		{
    			case DOWNLOAD:
    				mProgress.setProgress(progress);
    				break;
    			case DOWNLOAD_FINISH:
    				installApk();
    				break;
    			default:
    				break;
    		}
    	}
    
    };
	
	private void installApk()
	{
	    File apkFile = new File(mSavePath, mHashMap.get("name"));
	    
	    if (!apkFile.exists() || apkFile.length() <= 0)
	    	return;
	    
	    if(AppConfigs.getSilentInstall() && Helpers.isRoot())
	    {
			Log.i("xxxxxxx - auto-install", apkFile.toString());
			boolean isChanged = silentInstall(apkFile.toString());
			if (isChanged)
			{
				Log.i("xxxxxxxxxxx", "successful to update" + apkFile.toString());	
				return;
			}
	    }
	    
	    Log.i("xxxxxxx- man-install", apkFile.toString());
	    Intent i = new Intent(Intent.ACTION_VIEW);
	    i.setDataAndType(Uri.parse("file://" + apkFile.toString()), "application/vnd.android.package-archive"); 
	    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    mContext.startActivity(i);
	}
	
	private void installApk2()
	{
		if (hasRootPermission())
		{
			String filePath = this.mSavePath + "/" + this.mHashMap.get("name");
			silentInstall(filePath);
	    }     
		else
		{
	        File apkFile = new File(this.mSavePath, this.mHashMap.get("name"));
	        if (!apkFile.exists()) {
	            return;
	        }
	        Intent i = new Intent(Intent.ACTION_VIEW);
	        i.setDataAndType(Uri
	                .parse("file://" + apkFile.toString()),
	                "application/vnd.android.package-archive"); // 在服务中开启activity必须设置flag
	        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        mContext.startActivity(i);
	    }
	}	
	
	/**
	 * 判断是否有Root权限
	 */
	private static boolean hasRootPermission() {
		Process process = null;
		try 
		{
			process = Runtime.getRuntime().exec("su");
			PrintWriter writer = new PrintWriter(process.getOutputStream());
			writer.flush();
			writer.close();
			return returnResult(process.waitFor());
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			return false;
		}
		finally
		{
			if(process!=null)
			{
				process.destroy();
			}
		}
	}
	/**
	 * 静默安装
	 * @param filePath APK文件的路径 如：sdcard/xx.apk 
	 * @return true 安装成功，false安装失败
	 */
	private static boolean silentInstall(String filePath) 
	{
		Process process = null;
		try {
			// 路径加引号，防止被shell解析
			String quotedPath = "'" + filePath.replace("'", "'\\''") + "'";
			process = Runtime.getRuntime().exec("su");
			PrintWriter writer = new PrintWriter(process.getOutputStream());
			writer.println("chmod 777 " + quotedPath);
			writer.println("export LD_LIBRARY_PATH=/vendor/lib:/system/lib");
			writer.println("pm install -r " + quotedPath);
			// 提交命令
			writer.println("exit");
			// 关闭流操作
			writer.close();
			int value = process.waitFor();
			// 代表成功
			if (value == 0) {
				Log.i("xxxxx", "silentInstall--");
			} 
			// 返回结果
			return returnResult(value);
		} catch (Exception e) 
		{
			e.printStackTrace();
			return false;
		} finally 
		{
			if(process!=null)
			{
				process.destroy();
			}
		}
	}  
	
	/**
	 * 运行Linux命令(系统命令)
	 */
	public static void execLinuxCommand() {
		Process process = null;
		String packageName = Helpers.getAppProcessName(MyApplication.getContext());
		String command = "sleep 120; am start -n " + packageName + "/" + packageName + ".BootMapActivity";
		Log.i("xxxxxxxxxx", command + "   <<<<----");
		try {
			// 权限设置
			process = Runtime.getRuntime().exec(	"su");
			PrintWriter writer = new PrintWriter(process.getOutputStream());
			// 将要执行的linux命令
			writer.println(command);
			// 关闭流操作
			writer.close();
			process.waitFor();
		}catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (process != null) {
				process.destroy();
			}
		}
	} 
	
	private static boolean returnResult(int value)
	{
		// 代表成功
		if (value == 0) {
			return true;
		}
		// 失败
		if (value == 1) {
			return false;
		}
		// 未知情况
		return false;
	}
	
}
