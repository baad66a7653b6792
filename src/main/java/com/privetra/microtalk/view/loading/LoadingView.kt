/*
 * Switches a screen between its content and three state layouts (loading, error, empty) stacked in
 * one FrameLayout. The constructor inflates the state layouts, onFinishInflate takes the first XML
 * child as the content and adds the loading layout, and showError and showEmpty attach their
 * layout on first call. Each attached state view is kept in views, keyed by its layout id. Each
 * show method makes its own entry visible and sets every other entry GONE, and can fade and slide
 * the shown view in. onFinishInflate must run before showLoading, which otherwise finds no loading
 * entry.
 */
package com.privetra.microtalk.view.loading

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import com.privetra.microtalk.R
import com.privetra.microtalk.utils.LogUtils
import com.privetra.microtalk.utils.SystemUtils

class LoadingView : FrameLayout {

    private var emptyLayoutId: Int = 0
    private var errorLayoutId: Int = 0
    private var loadingLayoutId: Int = 0

    /**
     * The layout's first child, not an entry of views: only the state views are kept there, so
     * hiding every entry there leaves this one showing.
     */
    private var contentView: View? = null // 仅仅维护成员变量，不重复加入ui

    private var loadingView: View? = null // 仅仅维护成员变量，不重复加入ui
    private var errorView: View? = null // 仅仅维护成员变量，不重复加入ui
    private var emptyView: View? = null // 仅仅维护成员变量，不重复加入ui

    private val mInflater: LayoutInflater
    private var mContext: Context? = null

    /**
     * Keyed by layout resource id, so each state layout is added at most once; a missing key means
     * that state has not been attached yet.
     */
    private val views = SparseArray<View>()
    /**
     * Read at click time, so a listener set after the first showError still gets clicks; while
     * null, retry clicks do nothing.
     */
    private var mOnRetryClickListener: View.OnClickListener? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.LoadLayout)
        emptyLayoutId = R.layout.microtalk_loading_empty
        errorLayoutId = R.layout.microtalk_loading_error
        loadingLayoutId = R.layout.microtalk_loading_load
        mInflater = LayoutInflater.from(getContext())
        mContext = context
        array.recycle()

        // Of these three, only loadingView is added, in onFinishInflate; showError and showEmpty
        // look in views first and inflate new copies when their key is absent.
        loadingView = mInflater.inflate(loadingLayoutId, null)
        errorView = mInflater.inflate(errorLayoutId, null)
        emptyView = mInflater.inflate(emptyLayoutId, null)
    }

    override fun onFinishInflate() { // xml转view
        super.onFinishInflate()
        // Child 0 becomes the content view, so an XML declaration with no children fails here.
        if (childCount < 1) {
            throw RuntimeException("content view can not be null")
        }
        contentView = getChildAt(0) // 第一个为显示内容
        // Loading starts hidden, so the content shows until showLoading is called.
        if (loadingView!!.visibility != View.GONE) {
            loadingView!!.visibility = View.GONE
        }
        loadingView?.let { addView(it) } // 默认加入加载中布局
        views.put(loadingLayoutId, loadingView) // 加入view集合，对应默认的布局
    }

    /**
     * 找到对应的状态，如果没有inflate，显示方法内触发inflate
     */
    fun showError(anim: Boolean) {

        // views has no error entry before the first call, so that call inflates, adds, registers
        // and wires it; later calls reuse the same view.
        errorView = views[errorLayoutId]
        if (errorView == null) {
            errorView = mInflater.inflate(errorLayoutId, null)
            addView(errorView)
            views.put(errorLayoutId, errorView)
            // The error layout must contain a view with id error_retry, or setting its listener
            // below fails.
            val errorRetry = errorView!!.findViewById<View>(R.id.error_retry)
            errorRetry.setOnClickListener(object : OnClickListener {
                override fun onClick(view: View?) {
                    // The retry view, not the clicked view argument, is passed on to the listener.
                    if (mOnRetryClickListener != null)
                        mOnRetryClickListener!!.onClick(errorRetry)
                }
            })
        }
        // 显示错误时隐藏其他布局
        if (errorView!!.visibility != View.VISIBLE)
            errorView!!.visibility = View.VISIBLE
        // Skips only the error key; contentView is not in views, so this loop leaves it untouched.
        for (i in 0 until views.size()) {
            if (views.keyAt(i) == errorLayoutId) {
                continue
            }
            val v = views.valueAt(i)
            if (v != null && v.visibility != View.GONE)
                v.visibility = View.GONE
        }

        // Fades in over 600 ms while sliding up from offsetY to 0: at progress 0.5, alpha is 0.5
        // and translationY is offsetY / 2.
        if (anim) {
            val offsetY: Int = SystemUtils.getScaleSize(mContext!!, 20)
            errorView!!.alpha = 0f
            errorView!!.translationY = offsetY.toFloat()
            val alpha = ValueAnimator.ofFloat(0f, 1f)
            alpha.interpolator = DecelerateInterpolator()
            alpha.duration = (1 * 600).toLong()
            alpha.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
                    val progress = valueAnimator.animatedValue as Float
                    if (errorView != null) {
                        errorView!!.translationY = offsetY * (1 - progress)
                        errorView!!.alpha = progress
                    }
                }
            })
            alpha.start()
        }
    }

    fun showEmpty(anim: Boolean) {
        // Same lazy attach as showError, without retry wiring.
        emptyView = views[emptyLayoutId]
        if (emptyView == null) {
            emptyView = mInflater.inflate(emptyLayoutId, null)
            addView(emptyView)
            views.put(emptyLayoutId, emptyView)
        }
        if (emptyView!!.visibility != View.VISIBLE)
            emptyView!!.visibility = View.VISIBLE
        for (i in 0 until views.size()) {
            if (views.keyAt(i) == emptyLayoutId) {
                continue
            }
            val v = views.valueAt(i)
            if (v != null && v.visibility != View.GONE)
                v.visibility = View.GONE
        }

        // Same fade-and-slide as in showError, applied to the empty view.
        if (anim) {
            val offsetY: Int = SystemUtils.getScaleSize(mContext!!, 20)
            emptyView!!.alpha = 0f
            emptyView!!.translationY = offsetY.toFloat()
            val alpha = ValueAnimator.ofFloat(0f, 1f)
            alpha.interpolator = DecelerateInterpolator()
            alpha.duration = (1 * 600).toLong()
            alpha.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
                    val progress = valueAnimator.animatedValue as Float
                    if (emptyView != null) {
                        emptyView!!.translationY = offsetY * (1 - progress)
                        emptyView!!.alpha = progress
                    }
                }
            })
            alpha.start()
        }

    }

    fun showLoading() {
        LogUtils.d("MainTopicListFragment => showLoading ")
        // The !! below throws if onFinishInflate has not yet put the loading entry into views.
        loadingView = views[loadingLayoutId]
        if (loadingView!!.visibility != View.VISIBLE)
            loadingView!!.visibility = View.VISIBLE
        for (i in 0 until views.size()) {
            if (views.keyAt(i) == loadingLayoutId) {
                continue
            }
            val v = views.valueAt(i)
            if (v != null && v.visibility != View.GONE)
                v.visibility = View.GONE
        }
    }

    fun showContent(anim: Boolean) {
        LogUtils.d("MainTopicListFragment => showContent ")
        // No key is skipped, so every state view ends GONE; the other show methods never hide
        // contentView either, so it is left as the only view this code keeps visible.
        for (i in 0 until views.size()) {
            val v = views.valueAt(i)
            if (v != null && v.visibility != View.GONE)
                v.visibility = View.GONE
        }


        // Starts the content at alpha 0, shifted down by offsetY, then animates both back over 600
        // ms.
        if (anim) {
            val offsetY: Int = SystemUtils.getScaleSize(mContext!!, 20)
            contentView!!.alpha = 0f
            contentView!!.translationY = offsetY.toFloat()
            val alpha = ValueAnimator.ofFloat(0f, 1f)
            alpha.interpolator = DecelerateInterpolator()
            alpha.duration = (1 * 600).toLong()
            alpha.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
                    val progress = valueAnimator.animatedValue as Float
                    if (contentView != null) {
                        contentView!!.translationY = offsetY * (1 - progress)
                        contentView!!.alpha = progress
                    }
                }
            })
            alpha.start()
        }

    }

    /**
     * Passing null clears the listener, so later retry clicks are ignored.
     */
    fun setOnRetryClickListener(onRetryClickListener: View.OnClickListener?) {
        this.mOnRetryClickListener = onRetryClickListener
    }

}
