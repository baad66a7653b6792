/*
 * Shows a centered, modal progress dialog for an update. createDialog applies the custom theme,
 * content layout and window size, and it blocks key presses. onCreate finds the progress bar and
 * percent text, so setProgress works only after the dialog has been created, for example by
 * show().
 */
package com.valbevio.dkzxj.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valbevio.dkzxj.R;
import com.valbevio.dkzxj.Tools;

/**
 * 显示更新进度的Dialog
 * 
 */
public class UpdateDialog extends Dialog
{
	/**
	 * Holds the most recent dialog from createDialog, and each call replaces it.
	 */
	private static UpdateDialog customProgressDialog = null;
	private Context context = null;
	private ProgressBar mProgress;
	private TextView mTextView;
	
	public UpdateDialog(Context context)
	{
		super(context);
		this.context = context;
	}
	
	public UpdateDialog(Context context, int theme)
	{
		super(context, theme);
	}
	
	public static UpdateDialog createDialog(Context context)
	{
		customProgressDialog = new UpdateDialog(context,R.style.CustomProgressDialog);
		customProgressDialog.setContentView(R.layout.update_progress_dialog);
		customProgressDialog.setCanceledOnTouchOutside(false);
		
		WindowManager.LayoutParams lp = customProgressDialog.getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		// The width is three quarters of the screen width and the height half of that; a 1080 px
		// screen gives 810 by 405.
		lp.width = (int) (0.75 * Tools.getScreenWidth(context)); // 宽度
		lp.height = (int) (lp.width * 0.5); // 高度
		
		// 屏蔽所有按键，包括返回键
		customProgressDialog.setOnKeyListener(new OnKeyListener()
		{
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	    	{
	    		// Every key, the back key included, is consumed, so with outside touches also
	    		// disabled only code can dismiss the dialog.
	    		return true;
	    	}
		});
		
		customProgressDialog.getWindow().setAttributes(lp);
		
		return customProgressDialog;
	}
	
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mProgress = (ProgressBar) findViewById(R.id.progress);
		mTextView = (TextView) findViewById(R.id.percent);
		mTextView.setText("0%");
	}
	
	
	public void setProgress(int progress)
	{
		mProgress.setProgress(progress);
		// The value goes to the bar unchanged and into the message followed by a percent sign, so
		// callers pass a percentage.
		mTextView.setText("正在更新，已完成" + String.valueOf(progress) +"%");
	}
}
