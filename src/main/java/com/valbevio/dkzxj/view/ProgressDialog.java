/*
 * Builds a small centered loading dialog with an animated progress bar and an optional message.
 * createDialog sets the style, layout and animation, blocks outside-touch and key dismissal, and
 * sizes the window from the screen width. setText then fills the message view, so it needs a
 * dialog whose content view is already set, as one from createDialog is.
 */
package com.valbevio.dkzxj.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valbevio.dkzxj.R;
import com.valbevio.dkzxj.SystemUtils;

/**
 * Progress框
 */
public class ProgressDialog extends Dialog {

    /**
     * Set only by the one-argument constructor; the themed constructor used by createDialog leaves
     * it null.
     */
    private Context context = null;


    public ProgressDialog(Context context) {
        super(context);
        this.context = context;
    }

    public ProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setText(String szText) {
        // findViewById finds this view only after setContentView, which createDialog calls.
        TextView textview = (TextView) findViewById(R.id.id_tv_loadingmsg);
        textview.setVisibility(View.VISIBLE);
        textview.setText(szText);
    }


    /**
     * @param context 上下文
     * @return 带字幕的完整自定义ProgressDialog
     */
    public static ProgressDialog createDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context, R.style.progressDialog);

        dialog.setContentView(R.layout.progress_dialog);
        // Together with the key listener below, this means the dialog closes only when code
        // dismisses it.
        dialog.setCanceledOnTouchOutside(false);

        ProgressBar progressBar = (ProgressBar) dialog.findViewById(R.id.progress_bar);

        progressBar.startAnimation(AnimationUtils.loadAnimation(context,
                R.anim.progress_anim));

        // Both branches return true, so every key, back included, is consumed and none reaches the
        // dialog's default handling.
        dialog.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK) { // 这里由于break会退出，所以我们自己处理掉
                    return true;
                }
                return true;
            }
        });

        Window window = dialog.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;

        // Width is 40% of the screen width and height 80% of that; a 1080-pixel-wide screen gives
        // 432 by 345, the product 345.6 being truncated by the cast.
        lp.width = (int) (SystemUtils.getScreenWidth(context) * 0.4);
        lp.height = (int) (lp.width * 0.8);
        // The edited attributes take effect only once they are set back on the window.
        dialog.getWindow().setAttributes(lp);

        return dialog;
    }


    /**
     * @param context 上下文
     * @param message 消息
     * @return 带字幕的完整自定义ProgressDialog
     */
    public static ProgressDialog createDialog(Context context, String message) {
        // Builds a dialog configured the same way as the one-argument overload; text is shown
        // through setText.
        ProgressDialog dialog = new ProgressDialog(context, R.style.progressDialog);

        dialog.setContentView(R.layout.progress_dialog);
        dialog.setCanceledOnTouchOutside(false);

        ProgressBar progressBar = (ProgressBar) dialog.findViewById(R.id.progress_bar);

        progressBar.startAnimation(AnimationUtils.loadAnimation(context,
                R.anim.progress_anim));

        dialog.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK) { // 这里由于break会退出，所以我们自己处理掉
                    return true;
                }
                return true;
            }
        });
        // Same sizing as the other overload: 40% of the screen width, and height 80% of that
        // width.
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = (int) (SystemUtils.getScreenWidth(context) * 0.4);
        lp.height = (int) (lp.width * 0.8);
        dialog.getWindow().setAttributes(lp);
        return dialog;
    }

}
