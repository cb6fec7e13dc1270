/*
 * Keeps at most one progress dialog, in a static field. showDialog closes any earlier dialog
 * before it creates a new one and resets flag, and the cancel listener sets flag when the user
 * backs out. dismissDialog closes the dialog and forgets it, so isShowing reports false
 * afterwards.
 */
package com.game.sdk.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * 进度框：返回键可取消，取消后flag为true，直到下一次显示。
 */
public class DialogUtil {

	/** 用户取消了进度框 */
	public static boolean flag = false;
	private static ProgressDialog dialog;

	public static void showDialog(Activity activity, String msg) {
		showDialog(activity, false, msg);
	}

	/**
	 * @param cancelOutside 点击进度框外也可取消（翻页加载等不必等待的请求）
	 */
	public static void showDialog(Activity activity, boolean cancelOutside, String msg) {
		// Closing first stops a second call from leaving the earlier dialog on screen with no
		// reference left to dismiss it.
		dismissDialog();
		flag = false;
		dialog = new ProgressDialog(activity);
		dialog.setMessage(msg);
		dialog.setCanceledOnTouchOutside(cancelOutside);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				flag = true;
			}
		});
		dialog.show();
	}

	public static void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// Cleared even when the dialog was not showing, so a later dismiss or isShowing never
		// touches an old dialog.
		dialog = null;
	}

	public static boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	/** 加载图标的无限旋转动画 */
	public static Animation rotaAnimation() {
		RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		// One full turn per second, repeated without end at constant speed.
		animation.setDuration(1000);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setInterpolator(new LinearInterpolator());
		return animation;
	}
}
