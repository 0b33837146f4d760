/*
 * Shows text toasts with the system toast. When LED output is enabled, the toast is centred and
 * shifted so that it lands in the middle of the content area. The String overload can also swap in
 * the toast_view layout to apply a configured text size.
 */
package com.selmedor.middle.toast;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selmedor.advertisement.R;
import com.selmedor.application.config.ConfigGet;
import com.selmedor.middle.log.Log;

public class ToastManager {

	public static void showText(Context context, int resId, int duration) {
		Toast toast = Toast.makeText(context, context.getResources().getString(resId), duration);
		if(ConfigGet.led.Enable()){
			// Centres the content area inside the LED display. For example, an LED width of 1920
			// and a max width of 1280 give an x offset of (1920 - 1280) / 2 = 320, and the y
			// offset is found the same way from the heights.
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
		
		// The text size is applied only when the configured value is positive, and 0 or less keeps
		// the default toast view. The first child of toast_view must be a TextView, or the cast at
		// the next step throws.
		if(v > 0){ 
			//Toast view里的是线性布局ToastLayout，那个0就是TextView
			// 文字Toast自API 30起没有View(getView()为null)，用自己的toast_view布局
			LinearLayout toastLayout=(LinearLayout)LayoutInflater.from(context).inflate(R.layout.toast_view, null);
			toast.setView(toastLayout);
			TextView c=(TextView)toastLayout.getChildAt(0);
			c.setText(msg);
			c.setTextSize(v);
			Log.i("@@@@@@",c.getTextSize()+":");
			
		}
		
		// The gravity is set after any view replacement, so the offset applies to the custom view
		// as well.
		if(ConfigGet.led.Enable()){
			toast.setGravity(Gravity.CENTER,(ConfigGet.led.DisplayWidth() - ConfigGet.basic.MaxWidth()) / 2,
					(ConfigGet.led.DisplayHeight() - ConfigGet.basic.MaxHeight()) / 2);
		}
			
		toast.show();
		
		
	}
}
