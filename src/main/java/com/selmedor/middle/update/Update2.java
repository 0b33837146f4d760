/*
 * Runs the app self-update flow as a Handler, so each state step runs on the Handler's looper.
 * goUpdate either schedules a server query five seconds later or, when it is given update info,
 * goes straight to downloading. PRE_DOWNLOAD shows a progress dialog and runs downloadApk, which
 * checks for an existing file and then starts downloadApkThread. That thread reports progress,
 * completion or failure by sending messages back to this handler. FILE_EXISTED and DOWNLOAD_FINISH
 * lead to installApk, which verifies the file and tries a root silent install before falling back
 * to the system installer. The static helpers run root-shell or intent actions on their own.
 */
package com.selmedor.middle.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.google.common.hash.Hashing;
import com.google.common.io.Files;
import com.selmedor.advertisement.R;
import com.selmedor.application.MyApplication;
import com.selmedor.application.runtime.status.StatusGet;
import com.selmedor.application.runtime.status.StatusSet;
import com.selmedor.bean.others.UpdateInfo;
import com.selmedor.communicate.bean.passive.UpdateAppInfo;
import com.selmedor.communicate.global.Helper;
import com.selmedor.communicate.others.MetaData;
import com.selmedor.middle.error.ErrorMgr;
import com.selmedor.middle.http.onHttpResponseListener;
import com.selmedor.middle.log.Log;
import com.selmedor.player.activity.BaseActivity;
import com.selmedor.player.activity.BootMapActivity;
import com.selmedor.player.http.QueryMedia;
import com.selmedor.storage.StorageMgr;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class Update2 extends Handler{
	private final String TAG = Update2.class.getSimpleName();

	/* 定义常量 */
	private final static int DOWNLOADING = 1; //正在下载
	private final static int DOWNLOAD_FINISH = 2; //下载完成	
	private final static int DOWNLOAD_FAILED = -1; // 下载失败
	private final static int INSTALL_FAILED = -2; // 安装失败
	private final static int FILE_EXISTED = 3; // 文件已存在
	private final static int PRE_UPDATE = 4;
	private final static int PRE_DOWNLOAD = 5;



	private Context mContext; // 上下文环境
	private Boolean inDownloading = false;

	/* 定义相关变量 */
	private ProgressBar mProgress; // 下载更新进度条
	private Dialog mDownloadDialog; // 下载更新对话框
	
	private String mSavePath; // 文件保存地址
	/**
	 * Written by the download thread before each DOWNLOADING message and read when that message is
	 * handled.
	 */
	private int progress; // 当前进度值

	/* 更新软件版本 */
	private UpdateAppInfo mUpdateInfo = new UpdateAppInfo();

	/* 构造函数 */
	public Update2(Context context) {
		this.mContext = context;
		//android 7 or higher
		if (Build.VERSION.SDK_INT >= 24) {
				// On API 24 and up the APK stays in app-private storage, and installApk shares it
				// through a FileProvider content URI.
				mSavePath = this.mContext.getFilesDir() + "/selmedor/download";
		} else {
			//下载地址
			mSavePath = StorageMgr.getAvailableStorageDir(mContext) + "/selmedor/download";
		}		
	}

	/* 消息处理 */
	@Override
	public void handleMessage(Message msg) {
		// The numbers in the case comments are the message codes that downloadApkThread and
		// doQueryInfo send back.
		switch (msg.what) {
			case PRE_UPDATE://4
				doQueryInfo();//从服务器查询升级
				break;
			case DOWNLOADING://1
				if (mProgress != null) {
					mProgress.setProgress(progress);
				}
				break;	

			case PRE_DOWNLOAD://5
				inDownloading = true;	
				showDownloadDialog();// 显示下载对话框
				downloadApk(); // 现在文件开始升级文件下载
				break;
			case DOWNLOAD_FAILED://-1
			case INSTALL_FAILED://-2
			// 下载、安装失败
				if (mDownloadDialog != null) {
					mDownloadDialog.dismiss();
				}
				//通知bootActivity显示地标按钮
				Activity atvtCur = MyApplication.getCurrentActivity();
				// Only a current BootMapActivity is told that the update finished; any other
				// activity gets no notice.
				if(atvtCur instanceof BootMapActivity)
					((BootMapActivity)atvtCur).getCmdHandler().sendEmptyMessage(BaseActivity.MSG_UPDATE_FINISHED);
				
				break;
			case FILE_EXISTED://3
			case DOWNLOAD_FINISH://2
				installApk();
				break;
			default:
				break;
		}
	}

	/* 转入程序升级方法 */
	public void goUpdate(UpdateAppInfo info) {	
		Log.i(TAG, "goUpdate++>>"+(info==null ? "checking":"downloading"));
		
		if(info == null){
			// With no info, the server query is delayed by 5000 ms.
			sendEmptyMessageDelayed(PRE_UPDATE, 5000);	//5s
		}else{
			mUpdateInfo = info;
			// Queued rather than called directly, so the dialog is built on the handler's looper.
			sendEmptyMessage(PRE_DOWNLOAD);	
		}
	}

	/* 服务器升级查询 */
	private void doQueryInfo() {
		ContentValues par = new ContentValues();
		par.put("vercode", StatusGet.getAppVersionCode());
		// 供应商
		par.put("vendor", MetaData.getVendor(mContext));
		// 在售产品型号
		par.put("product", MetaData.getProduct(mContext));

		QueryMedia.doQuery(QueryMedia.ACTION_UPDATE_CONFIG, par, new onHttpResponseListener() {
			@Override
			public void onSuccess(Object obj) {//UpdateInfo
				UpdateInfo info = (UpdateInfo) obj;
				// An invalid response sends no message at all, so the flow stops without reaching
				// DOWNLOAD_FAILED.
				if(info.isValid()) {
					mUpdateInfo.url = info.url;
					mUpdateInfo.size = info.size;
					mUpdateInfo.filename = info.name;
					mUpdateInfo.md5 = info.md5;
					mUpdateInfo.code = info.code;
					mUpdateInfo.silent = info.silent;
					sendEmptyMessage(PRE_DOWNLOAD);
				}
			}

			@Override
			public void onDataFailed(String message) {
				sendEmptyMessage(DOWNLOAD_FAILED);				
			}

			@Override
			public void onConnectFailed() {
				// 查询联网失效
				sendEmptyMessage(DOWNLOAD_FAILED);				
			}

			@Override
			public boolean onCheckFreq() {
				return true;
			}
		}, UpdateInfo.class);
	}



	/* 显示软件下载对话框 */
	private void showDownloadDialog() {
		try {		
			// 构造软件下载对话框
			AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);
			mBuilder.setTitle(R.string.soft_update_title);
			// 给下载对话框增加进度条
			final LayoutInflater mInflater = LayoutInflater.from(mContext);
			View v = mInflater.inflate(R.layout.softupdate_progress, null);
			// If building the dialog throws, mProgress can stay null, which handleMessage checks
			// before updating progress.
			mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
			mBuilder.setView(v);

			
			mDownloadDialog = mBuilder.create();
			// 显示下载对话框
			mDownloadDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/* 检查已有文件，再启动下载线程 */
	private void downloadApk() {
		File tmpFile = new File(mSavePath);
		try {
			if (!tmpFile.exists()) {
				tmpFile.mkdirs();
			}
			// 没有文件名时取url最后一段
			if (mUpdateInfo.filename.isEmpty()) {
				// With no file name from the server, the last URL segment is used, so a URL ending
				// in /app/v2.apk saves as v2.apk.
				mUpdateInfo.filename = mUpdateInfo.url.substring(mUpdateInfo.url.lastIndexOf("/") + 1);
			}
			File ApkFile = new File(mSavePath, mUpdateInfo.filename);
			// Names that resolve outside mSavePath, such as ones with .. segments, are rejected
			// with error code 7010 and end the flow as a failed download.
			if (!isInSaveDir(ApkFile)) {
				ErrorMgr.getInstance().insert(7010, "Invalid APK file name:" + mUpdateInfo.filename);
				sendEmptyMessage(DOWNLOAD_FAILED);
				return;
			}

			if (ApkFile.exists()) {
				FileInputStream fis = new FileInputStream(ApkFile);// 读取文件
				// available() is taken as the file size and compared with the size the server
				// reported.
				int fileSize = fis.available();
				fis.close();
				// A cached file is reused only when the server gave a positive size that matches
				// exactly. Otherwise the file is deleted and downloaded again.
				if (fileSize == mUpdateInfo.size && mUpdateInfo.size>0) {
					// The dialog is closed here because no download thread will run to close it.
					mDownloadDialog.dismiss();// 结束掉进度条对话框
					// 已经下载好了这个文件
					sendEmptyMessage(FILE_EXISTED);
					return;
				} else {
					// 没有下载完成,重新下载
					ApkFile.delete();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ErrorMgr.getInstance().insert(7010, Helper.getErrorInfo(e));
		}
		// Also reached after an exception in the checks above, so a failed check still starts a
		// download.
		new downloadApkThread().start();
	}

	/* 判断文件是否位于保存目录内 */
	private boolean isInSaveDir(File file) throws IOException {
		// Canonical paths resolve ., .. and symlinks. Adding the separator stops a sibling such as
		// /x/download2/a.apk from matching the base /x/download.
		String base = new File(mSavePath).getCanonicalPath();
		String path = file.getCanonicalPath();
		return path.startsWith(base + File.separator);
	}

	/* 服务器给出md5时，文件的md5须与之相同 */
	private boolean isMd5Matched(File file) {
		// When the server gives no md5, any file is accepted.
		if (mUpdateInfo.md5 == null || mUpdateInfo.md5.isEmpty()) return true;
		try {
			// Guava prints the hash as lowercase hex, so the comparison ignores case to match
			// either form.
			return Files.asByteSource(file).hash(Hashing.md5()).toString().equalsIgnoreCase(mUpdateInfo.md5);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/* 下载文件线程 */
	private class downloadApkThread extends Thread {
		@Override
		public void run() {
			HttpURLConnection conn = null;
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				// 为了防止url中有中文或者空格和其他的等等，我们使用Uri.encode改造下url，保留url中的分隔符和已有的转义
				String doublecodeurl = Uri.encode(mUpdateInfo.url, ":/?#[]@!$&'()*+,;=%");

				// 要下载的地址
				URL url = new URL(doublecodeurl);
				conn = (HttpURLConnection) url.openConnection();
				// 连接之后，就可以获得服务器端返回的输入流
				conn.connect();
				is = conn.getInputStream();
				// Used only to work out the progress percentage.
				int length = conn.getContentLength();
				// 创建给文件
				File ApkFile = new File(mSavePath, mUpdateInfo.filename);
				fos = new FileOutputStream(ApkFile);
				int count = 0;
				byte[] buf = new byte[4096];
				while (true) {
					int numRead = is.read(buf);
					if (numRead <= 0) {
						fos.flush();
						fos.close();
						is.close();
						break;
					}
					count += numRead;
					// 用float计算，避免整数除法使进度一直为0
					progress = (int) (((float) count / length) * 100);
					// 更新进度
					sendEmptyMessage(DOWNLOADING);
					// 写入到文件中
					fos.write(buf, 0, numRead);
				}
				// Sent only after the stream ends normally, and any exception sends
				// DOWNLOAD_FAILED instead.
				sendEmptyMessage(DOWNLOAD_FINISH);
			} catch (Exception e) {
				e.printStackTrace();
				ErrorMgr.getInstance().insert(7010, "Failed to download APK:"+ Helper.getErrorInfo(e));
				sendEmptyMessage(DOWNLOAD_FAILED);
			} finally {
				try {
					if (fos != null) {
						fos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					if (is != null) {
						is.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
			// Runs after both the success path and the failure path of the download.
			mDownloadDialog.dismiss();
		}
	};

	/* 安装程序 */
	private void installApk() {
		File apkfile = new File(mSavePath, mUpdateInfo.filename);
		// A missing, empty or md5-mismatched file is deleted, so the next attempt downloads it
		// again.
		if (!apkfile.exists()||apkfile.length()<=0||!isMd5Matched(apkfile)) {	
			apkfile.delete();// 校验不过的文件不留，下次重新下载
			sendEmptyMessage(INSTALL_FAILED);
		}else{
			// silent install
		if(mUpdateInfo.silent==1){			
			Log.i(TAG, "auto-install: " + apkfile.toString());
			if (silentInstall(apkfile.toString())) {
				Log.i(TAG, "successful to update "+apkfile.toString());
				return;
			} 
		}
			
			// manual install
			Log.i(TAG, "man-install:  " + apkfile.toString());
			// The updated status is recorded before the installer activity is launched.
			StatusSet.setStatusUpdated();
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			if (Build.VERSION.SDK_INT >= 24) {
				Uri uriForFile = FileProvider.getUriForFile(mContext, "com.selmedor.advertisement.fileProvider", apkfile);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK );
				i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				i.setDataAndType(uriForFile, "application/vnd.android.package-archive");
			} else {
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
			}
			mContext.startActivity(i);		
		}

	}


	/*silent install, needs root*/
	private boolean silentInstall(String filePath) {
		boolean flag = false;
		Process process = null;
		PrintWriter out = null;
		BufferedReader reader = null;
		// 路径用单引号包起来，防止被shell解释
		String quotedPath = "'" + filePath.replace("'", "'\\''") + "'";

		try {
			// 请求root
			process = Runtime.getRuntime().exec("su");
			out = new PrintWriter(process.getOutputStream());
			//对apk增加最高可执行权限
			out.println("chmod 777 " + quotedPath);
			out.println("export LD_LIBRARY_PATH=/vendor/lib:/system/lib");
			String command = "pm install -r " + quotedPath + "\n";
			out.println(command);
			// 退出shell，使下面读取的输出流能结束
			out.println("exit \n");
			out.close();
			
			// 获取返回结果
			reader = new BufferedReader(
																	new InputStreamReader(process.getErrorStream()));
			String ret = "";
			String line;
			while ((line = reader.readLine()) != null) {
				ret+=line;
			}
			Log.i(TAG, "silentInstall-->>"+ret);			
			
			// Only the error stream is checked. Either marker word returns false without waiting
			// for the exit code.
			if(ret.contains("Failure") || ret.contains("Unallowed")){
				ErrorMgr.getInstance().insert(4200, "Failed to SilentInstall:"+ret);
				return false;
			}			

			// The exit status of su decides the result through returnResult.
			int value = process.waitFor();

			if (value == 0) {
				Log.i(TAG, "silentInstall--");
				ErrorMgr.getInstance().insert(4200, "Successful to SilentInstall:"+ret);
			}
			flag = returnResult(value);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (process != null) {
					process.destroy();
				}
				if (reader != null) {
					reader.close();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return flag;

	}

	/**
	 * Runs chmod 777 on the path through su and waits for it. It returns true whenever no
	 * exception is thrown, whatever the exit status.
	 */
	public static boolean upgradeRootPermission(String pkgCodePath) {
		Process process = null;
		DataOutputStream os = null;
		try {
			String cmd = "chmod 777 " + pkgCodePath;
			// 获取root权限
			process = Runtime.getRuntime().exec("su");
			os = new DataOutputStream(process.getOutputStream());
			os.writeBytes(cmd + "\n");
			os.writeBytes("exit\n");
			os.flush();
			// wait until the chmod process ends
			process.waitFor();
		} catch (Exception e) {
			return false;
		} finally {
			try {
				if (os != null) {
					os.close();
				}
				if (process != null) {
					process.destroy();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/*
	 * uninstall a package through the root shell
	 */
	private static boolean silentUninstall(String pkgName) {
		boolean flag = false;
		Process process = null;
		PrintWriter out = null;

		try {
			Runtime runtime = Runtime.getRuntime();
			process = runtime.exec("su");
			out = new PrintWriter(process.getOutputStream());
			String command = "LD_LIBRARY_PATH=/vendor/lib:/system/lib ";
			out.println(command);
			command = "pm uninstall " + pkgName;
			out.println(command);
			out.flush();
			out.close();
			// The result comes only from the exit code of su after both lines are sent.
			int value = process.waitFor();
			flag = returnResult(value);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (process != null) {
				process.destroy();
			}
		}
		return flag;
	}

	// launch App
	public static boolean startApp(String packageName, String activity) {
		boolean flag = false;
		String cmd = "am start -n " + packageName + "/" + activity + " " + "\n";
		Process process = null;
		try {
			process = Runtime.getRuntime().exec(cmd);
			int value = process.waitFor();
			flag = returnResult(value);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (process != null) {
				process.destroy();
			}
		}
		return flag;
	}

	// launch the system uninstall dialog
	public static boolean uninstall(String packageName, Context context) {
		Uri uri = Uri.parse("package:" + packageName);
		Intent delIntent = new Intent(Intent.ACTION_DELETE, uri);
		delIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(delIntent);
		return true;
	}

	/*
	 * deal with the return result of the installation
	 */
	private static boolean returnResult(int value) {
		// treat as successful installation
		if (value == 0) {
			return true;
		} else if (value == 1) { // failure
			return false;
		} else { // other failure
			return false;
		}
	}


}
