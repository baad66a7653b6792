/*
 * Shared base for the app's activities: it logs the early lifecycle callbacks, reports resume and
 * pause to Umeng's MobclickAgent, and once the window is attached makes the status bar transparent
 * unless a subclass has cleared hideStatebar. Subclasses call one of the setWindow…StatusBarColor
 * methods to lay content out behind the status bar and pick icon contrast, and call
 * hideInputMethod to dismiss the soft keyboard.
 */
package com.valbevio.rcdk.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import com.valbevio.dkzxj.LogUtils;
import com.valbevio.dkzxj.R;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends AppCompatActivity {
    BroadcastReceiver mBroadCast;
    /**
     * Read in onAttachedToWindow, so a subclass that wants the default status bar must set this to
     * false before its window attaches, for example in its own onCreate.
     */
    protected boolean hideStatebar = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d("onCreateView onCreate");
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        LogUtils.d("onCreateView attachBaseContext");
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogUtils.d("onCreateView onAttachedToWindow");
        // Done here rather than in onCreate because the window and decor view exist by the time
        // the activity is attached to its window.
        if (hideStatebar) {
            setWindowStatusBarHide(true);
        }
    }

    /**
     * Sets only layout flags: content is drawn behind the status bar while insets stay stable, and
     * the status bar color is left as it is.
     */
    public void setWindowWhiteStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /**
     * Passing false leaves the window unchanged; only true applies the transparent bar, and only
     * on Lollipop or newer.
     */
    public void setWindowStatusBarHide(boolean hide) {

        if (hide) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                // setStatusBarColor only takes effect when the window draws system bar backgrounds
                // and translucent status is cleared, so both flags are changed before the color is
                // set.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause so the analytics session for this activity
        // opens and closes with the activity's foreground time.
        MobclickAgent.onResume(this);
    }

    /**
     * Like setWindowStatusBarColor, but also clears translucent status, adds
     * SYSTEM_UI_FLAG_LIGHT_STATUS_BAR to request dark status bar icons for a light background, and
     * enables drawing of the bar background.
     */
    public void setWindowBlackStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // 设置状态栏颜色
            window.setStatusBarColor(getResources().getColor(R.color.translate_color));

        }
    }

    /**
     * Lays content out behind the status bar and colors the bar with R.color.translate_color,
     * without touching icon contrast or window flags.
     */
    public void setWindowStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // 设置状态栏颜色
            window.setStatusBarColor(getResources().getColor(R.color.translate_color));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 输入法隐藏
     *
     * @param view
     */
    protected void hideInputMethod(View view) {
        // The view must be attached to a window, since its window token tells the input method
        // manager which window's keyboard to close; flag 0 hides it unconditionally.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
