/*
 * Shows toasts built from the toast_custom layout using the application context, either long or
 * short and in one of four styles. Every public entry point passes a duration flag and a style
 * constant to the three-argument message method. For any style other than MSG_NORMAL, that method
 * sets a style-specific background and a left icon through getBGIdByMode and getIconByMode, then
 * places the toast at a fixed offset from the top. The static mTextView is reassigned on each
 * call, so it always refers to the text view of the most recently built toast.
 */
package com.selmedor.middle.toast;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selmedor.advertisement.R;
import com.selmedor.application.MyApplication;
import com.selmedor.application.config.ConfigGet;

/**
 * 自定义Toast
 */
public class ToastCustom {
	/**
	 * Shared across all calls and overwritten by each message call, so it holds only the latest
	 * toast's text view.
	 */
	private static TextView mTextView;

	public static void longs(String msg) {
		message(true, msg);
	}
	public static void shorts(String msg) {
		message(false, msg);
	}
	
	private final static int MSG_NORMAL = 1;
	/**
	 * Plain longs/shorts path: MSG_NORMAL keeps the layout's own background and adds no icon.
	 */
	private static void message(boolean longType, String msg) {
		message(longType, MSG_NORMAL, msg);
	}

	private final static int MSG_INFO = 2;
	public static void info(String msg) {
		message(true, MSG_INFO, msg);
	}

	private final static int MSG_SUCCESS = 3;
	public static void success(String msg) {
		message(true, MSG_SUCCESS, msg);
	}

	private final static int MSG_ERROR = 4;
	public static void error(String msg) {
		message(true, MSG_ERROR, msg);
	}

	public static void shortInfo(String msg) {
		message(false, MSG_INFO, msg);
	}

	public static void shortSuccess(String msg) {
		message(false, MSG_SUCCESS, msg);
	}

	public static void shortError(String msg) {
		message(false, MSG_ERROR, msg);
	}

	/**
	 * 作用:消息提示框
	 * 参数:1.是否长时间显示；2.消息类型(决定背景和图标)；3.显示文字；
	 * 
	 */
	private static void message(boolean longType, int type, String msg) {
		LayoutInflater inflater = LayoutInflater.from(MyApplication.getContext());
		View layout = inflater.inflate(R.layout.toast_custom, null);

		if (type != MSG_NORMAL) {
			// The style check keeps getBGIdByMode from being asked for MSG_NORMAL, the one case
			// that would map to 0.
			layout.setBackgroundResource(getBGIdByMode(type));
		}

		// 添加文字
		mTextView = (TextView) layout.findViewById(R.id.txt_toast);
		mTextView.setText(msg);

		// 添加图标（居左）
		if (type != MSG_NORMAL) {
			Drawable d = ContextCompat.getDrawable(MyApplication.getContext(), getIconByMode(type));
			// setCompoundDrawables draws nothing unless bounds are set, so the bounds are taken
			// from the drawable's minimum size.
			d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
			mTextView.setCompoundDrawables(d, null, null, null);
		}

		// 实例化Toast控件
		Toast toast = new Toast(MyApplication.getContext());
		// 设置Toast位置
		toast.setGravity(Gravity.TOP, 0, ConfigGet.basic.DisplayHeight() / 3 * 2);
		// 设置显示时长
		toast.setDuration(longType ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		// 设置Toast显示的View视图
		toast.setView(layout);
		// 显示Toast
		toast.show();
	}

	/**
	 * Returns 0 for any type outside info, success and error, but message calls this only when the
	 * type is not MSG_NORMAL.
	 */
	private static int getBGIdByMode(int type) {
		switch (type) {
		case MSG_INFO:
			return R.drawable.gray;
		case MSG_SUCCESS:
			return R.drawable.green;
		case MSG_ERROR:
			return R.drawable.red;
		default:
			return 0;
		}
	}

	/**
	 * Same type mapping as getBGIdByMode, returning the circle icon that is drawn left of the
	 * text.
	 */
	private static int getIconByMode(int type) {
		switch (type) {
		case MSG_INFO:
			return R.drawable.info_circle;
		case MSG_SUCCESS:
			return R.drawable.check_circle;
		case MSG_ERROR:
			return R.drawable.close_circle;
		default:
			return 0;
		}
	}
	/////////////////////////////////////////////////////////////////
	////////////////////////自定义Toast结束/////////////////////////
	/////////////////////////////////////////////////////////////////
}
