package com.privetra.microtalk.view

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import org.greenrobot.eventbus.EventBus

/**
 * Sets the layout of getLayoutResId() with its binding, and registers the activity on EventBus
 * unless setNeedEventBus(false) was called before onCreate.
 */
abstract class BaseActivity<T : ViewDataBinding> : AppCompatActivity() {

    lateinit var binding: T

    private var needEventBus = true

    abstract fun getLayoutResId(): Int

    fun setNeedEventBus(needEventBus: Boolean) {
        this.needEventBus = needEventBus
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, getLayoutResId())
        if (needEventBus) EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        if (needEventBus) EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /** Transparent status bar over the content, with dark icons. */
    fun setWindowBlackStatusBarColor() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.statusBarColor = Color.TRANSPARENT
    }
}
