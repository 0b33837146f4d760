package com.selmedor.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selmedor.application.AppConfigs;

public class ToastManager 
{
	public static void showText(Context context, int resText, int duration)
	{
		Toast toast = Toast.makeText(context, context.getResources().getString(resText), duration);
		//显示到LED副屏时，居中并按显示区域偏移
		if (AppConfigs.getLedMode())
		{
			toast.setGravity(Gravity.CENTER, (AppConfigs.getDisplayWidth() - AppConfigs.getMaxWidth()) / 2, (AppConfigs.getDisplayHeight() - AppConfigs.getMaxHeight()) / 2);
			toast.show();
		}
		else
			toast.show();
	}
	
	public static void showText(Context context, String msg, int duration)
	{
		Toast toast  = Toast.makeText(context, msg, duration);
		if (AppConfigs.getSysTextSize() > 0)
		{
			((TextView)((LinearLayout)toast.getView()).getChildAt(0)).setTextSize(AppConfigs.getSysTextSize());
		}
		//显示到LED副屏时，居中并按显示区域偏移
		if (AppConfigs.getLedMode())
		{
			toast.setGravity(Gravity.CENTER, (AppConfigs.getDisplayWidth() - AppConfigs.getMaxWidth()) / 2, (AppConfigs.getDisplayHeight() - AppConfigs.getMaxHeight()) / 2);
		}
		toast.show();
	}
}
