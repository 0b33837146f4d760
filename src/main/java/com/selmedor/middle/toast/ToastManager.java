package com.selmedor.middle.toast;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selmedor.application.config.ConfigGet;
import com.selmedor.middle.log.Log;

public class ToastManager {

	public static void showText(Context context, int resId, int duration) {
		Toast toast = Toast.makeText(context, context.getResources().getString(resId), duration);
		if(ConfigGet.led.Enable()){
			toast.setGravity(Gravity.CENTER,(ConfigGet.led.DisplayWidth() - ConfigGet.basic.MaxWidth()) / 2,
					(ConfigGet.led.DisplayHeight() - ConfigGet.basic.MaxHeight()) / 2);
			toast.show();
		}else{
			toast.show();
		}
	}
	
	public static void showText(Context context, String msg, int duration) {
		Toast toast = Toast.makeText(context, msg, duration);
		int v = ConfigGet.system.SysTextSize();
		
		if(v > 0){ 
			//Toast view里的是线性布局ToastLayout，那个0就是TextView
			
			LinearLayout toastLayout=(LinearLayout)toast.getView();
			TextView c=(TextView)toastLayout.getChildAt(0);
			c.setTextSize(v);
			Log.i("@@@@@@",c.getTextSize()+":");
			
		}
		
		if(ConfigGet.led.Enable()){
			toast.setGravity(Gravity.CENTER,(ConfigGet.led.DisplayWidth() - ConfigGet.basic.MaxWidth()) / 2,
					(ConfigGet.led.DisplayHeight() - ConfigGet.basic.MaxHeight()) / 2);
		}
			
		toast.show();
		
		
	}
}
