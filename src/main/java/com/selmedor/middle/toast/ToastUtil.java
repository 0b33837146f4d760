/*
 * Shows toasts in two ways. A static method shows a network-status message at the bottom left. An
 * instance method shows a message with an icon that is loaded from a URL and kept on storage.
 * doShowImhere turns the URL's last path segment into a local file name and shows the toast at
 * once if that file exists. Otherwise it starts this object as a thread, whose run downloads the
 * icon into the storage dir and posts the toast back to the main looper. A Thread can be started
 * only once, so each new download needs a new ToastUtil instance.
 */
package com.selmedor.middle.toast;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selmedor.advertisement.R;
import com.selmedor.storage.StorageMgr;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.client.ClientProtocolException;

public class ToastUtil extends Thread {
	private static final String ICON_DIR = "/selmedor/icon/";
	
	private Context mContext;
	/**
	 * Initial value only, because doShowImhere replaces it before the existence check or the
	 * download reads it.
	 */
	String mSavePath = Environment.getExternalStorageDirectory()+ICON_DIR;
	String mSameName = "";
	

	
	private String mIconUrl = null;
	private String mWords = "";


	

	public ToastUtil(Context context) {
		mContext = context;
	}
	// 显示网络状况toast
	public static void ShowNetwork(Context context, String words) {
		Toast toast = new Toast(context);
		// Anchors the toast to the bottom-left corner, 5 pixels in from the left edge.
		toast.setGravity(Gravity.BOTTOM | Gravity.LEFT, 5, 0);
		View mNextView = LayoutInflater.from(context).inflate(R.layout.toast_view, null);
		TextView textView = (TextView) mNextView.findViewById(R.id.tv_message_toast);
		textView.setText(words);
		toast.setView(mNextView);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}

	

	public void doShowImhere( String iconUrl, String words){
		mIconUrl = iconUrl;
		mWords = words;
		// The file name is everything after the last slash, so a URL ending in /icons/wifi.png
		// gives wifi.png. With no slash, lastIndexOf returns -1 and the whole URL becomes the
		// name. iconUrl must not be null.
		mSameName = mIconUrl.substring(mIconUrl.lastIndexOf("/") + 1);
		mSavePath = StorageMgr.getAvailableStorageDir(mContext) + ICON_DIR;

		File file = new File(mSavePath, mSameName);
		// 图标已下载过则直接显示
		if (file.exists()) {
			ShowImhere(file.getAbsolutePath());
		} else {
			// The download runs on this thread, and run shows the toast after the file is written.
			start();
		}
	}

	
	/**
	 * Builds and shows a toast, so it must run on a looper thread, which is why run posts it to
	 * the main looper instead of calling it directly.
	 */
	private void ShowImhere(String path){
		// 文字Toast自API 30起没有View(getView()为null)，用自己的toast_view布局
		Toast toast = new Toast(mContext);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.toast_view, null);
		((TextView) layout.findViewById(R.id.tv_message_toast)).setText(mWords);
		toast.setView(layout);
		ImageView icon = new ImageView(mContext);
		icon.setImageURI(Uri.parse(path));
		
		// Index 0 puts the icon before the text view in the linear layout.
		layout.addView(icon, 0);
		
		toast.show();
	}
	
	
	
	
	@Override
	public void run(){
		HttpURLConnection conn = null;
		InputStream input = null;
		FileOutputStream fos = null;
		File file2 = null;
		boolean done = false;
		try {
			// 获取url链接
			URL url = new URL(mIconUrl);
			// 获取url链接对应的网络资源
			conn = (HttpURLConnection) url.openConnection();
			conn.connect();
			input = conn.getInputStream();
			// 检查指定路径的文件夹是否存在，如果不存在创建文件夹
			File file = new File(mSavePath);
			if (!file.exists()) {
				file.mkdirs();
			}
			// 读取网络文件，并写入本地
			file2 = new File(mSavePath, mSameName);
			fos = new FileOutputStream(file2);
			int len = 0;
			byte[] buf = new byte[2048];
			// read returns -1 at end of stream, and the loop also stops on 0.
			while ((len = input.read(buf)) > 0) {
				fos.write(buf, 0, len);
			}
			fos.flush();
			fos.close();
			input.close();
			// done is set only after both streams close, so an exception anywhere earlier leaves
			// it false.
			done = true;

			// 在主线程显示图片，本线程随即结束
			final String path = file2.getAbsolutePath();
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					ShowImhere(path);
				}
			});

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		} finally {
			try {
				if (fos != null) fos.close();
				if (input != null) input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (conn != null) conn.disconnect();
			// If no download finished, the partly written icon is deleted so the next doShowImhere
			// call does not treat it as cached.
			if (!done && file2 != null) file2.delete();
		}

	}
}
