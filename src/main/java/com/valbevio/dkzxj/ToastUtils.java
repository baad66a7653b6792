package com.valbevio.dkzxj;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
	/**
	 * One shared Toast is reused, so rapid calls replace the visible text instead of queueing.
	 */
	private static Toast toast;

	/**
	 * 显示Toast
	 */
	public static void showToast(Context context, String show_string) {
		if (toast == null) {
			// Built from the first caller's context and reused afterwards.
			toast = Toast.makeText(context, show_string, Toast.LENGTH_SHORT);
		} else {
			toast.setText(show_string);
		}
		toast.show();
	}

	public static void showToast(Context context, int id) {
		// id must name a string resource; a styled one is shown as its plain text.
		showToast(context, context.getResources().getText(id).toString());
	}
}
