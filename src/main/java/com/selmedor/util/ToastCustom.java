package com.selmedor.util;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selmedor.advertisement.R;
import com.selmedor.application.AppConfigs;
import com.selmedor.application.MyApplication;

public class ToastCustom 
{
	private static final int MSG_NORMAL = 1; 
	private static final int MSG_INFO = 2; 
	private static final int MSG_SUCCESS = 3; 
	private static final int MSG_ERROR = 4; 
	private static TextView mTextView = null;
	
	public static void longs(String msg)
	{
		message(true, msg);
	}
	
	public static void shorts(String msg)
	{
		message(false, msg);
	}
	
	private static void message(boolean isLong, String msg)
	{
		message(isLong, MSG_NORMAL, msg);
	}
	
	public static void info(String msg)
	{
		message(true, MSG_INFO, msg);
	}
	
	public static void success(String msg)
	{
		message(true, MSG_SUCCESS, msg);
	}
	
	public static void error(String msg)
	{
		message(true, MSG_ERROR, msg);
	}
	
	public static void shortInfo(String msg)
	{
		message(false, MSG_INFO, msg);
	}
	
	public static void shortSuccess(String msg)
	{
		message(false, MSG_SUCCESS, msg);
	}
	
	public static void shortError(String msg)
	{
		message(false, MSG_ERROR, msg);
	}
	
	private static void message(boolean isLong, int flag, String msg)
	{
		//加载Toast布局
		View toastRoot = LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.toast_custom, null);
		if (flag != MSG_NORMAL)
			toastRoot.setBackgroundResource(getBGIdByMode(flag));
		//初始化布局控件
		mTextView = (TextView) toastRoot.findViewById(R.id.txt_toast);
		//为控件设置属性
		mTextView.setText(msg);
		if (flag != MSG_NORMAL)
		{
			//为控件设置属性
			Drawable drawable = ContextCompat.getDrawable(MyApplication.getContext(), getIconByMode(flag));
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			mTextView.setCompoundDrawables(drawable, null, null, null);
		}
		//Toast的初始化
		Toast toastStart = new Toast(MyApplication.getContext());
		//Toast的Y坐标是屏幕高度的2/3
		toastStart.setGravity(Gravity.TOP, 0, AppConfigs.getDisplayHeight()/3*2);
		toastStart.setDuration(isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		toastStart.setView(toastRoot);
		toastStart.show();
	}
	
	private static int getBGIdByMode(int mode)
	{
		int bgId = 0;
		switch(mode)
		{
		case MSG_INFO:
			bgId = R.drawable.gray;
			break;
		case MSG_SUCCESS:
			bgId = R.drawable.green;
			break;
		case MSG_ERROR:
			bgId = R.drawable.red;
			break;
		}
		return bgId;
	}
	
	private static int getIconByMode(int mode)
	{
		int iconId = 0;
		switch(mode)
		{
		case MSG_INFO:
			iconId = R.drawable.info_circle;
			break;
		case MSG_SUCCESS:
			iconId = R.drawable.check_circle;
			break;
		case MSG_ERROR:
			iconId = R.drawable.close_circle;
			break;
		}
		return iconId;
	}
}
