/*
 * Lets the user pull the wrapped view down to refresh or up to load more. onInterceptTouchEvent
 * takes over a drag only when the content can scroll no further that way. onTouchEvent then moves
 * the content by half the finger's travel and shows the header or footer text. A release past
 * threshold sets isRefreshing or isLoading, pins the bar and calls the listener. All touches are
 * swallowed until refreshFinish or loadmoreFinish clears the flag.
 */
package com.privetra.microtalk.view.refresh

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import android.widget.TextView
import com.privetra.microtalk.R
import com.privetra.microtalk.utils.SystemUtils

/**
 * Wraps one scrolling view (its first child): pulling it down at its top refreshes, pulling it up
 * at its end loads more. The listener's work ends with refreshFinish / loadmoreFinish.
 */
class PullToRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    interface OnRefreshListener {
        /** action is REFRESH */
        fun onRefresh(action: Int)

        /** action is LOAD */
        fun onLoad(action: Int)
    }

    companion object {
        const val REFRESH = 0
        const val LOAD = 1

        /** results for refreshFinish and loadmoreFinish */
        const val SUCCEED = 0
        const val NO_MORE = 2
    }

    /**
     * While either flag is true, touches are neither intercepted nor passed on to the content.
     */
    var isRefreshing = false
        private set
    var isLoading = false
        private set

    private var pullDownEnable = true
    private var listener: OnRefreshListener? = null
    /**
     * The first child, taken in onFinishInflate before header and footer are added.
     */
    private lateinit var content: View
    private val header = TextView(context)
    private val footer = TextView(context)
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    /**
     * Pull distance that triggers an action, also used as the bars' height.
     */
    private val threshold = SystemUtils.getScaleSize(context, 60)
    private var downY = 0f

    override fun onFinishInflate() {
        super.onFinishInflate()
        content = getChildAt(0)
        for ((view, gravity) in listOf(header to Gravity.TOP, footer to Gravity.BOTTOM)) {
            view.gravity = Gravity.CENTER
            view.visibility = View.INVISIBLE
            addView(view, LayoutParams(LayoutParams.MATCH_PARENT, threshold, gravity))
        }
    }

    fun setPullDownEnable(enable: Boolean) {
        pullDownEnable = enable
    }

    fun setOnPullRefreshListener(listener: OnRefreshListener) {
        this.listener = listener
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (isRefreshing || isLoading) return false
        // The down event is recorded here because it normally goes on to the child, not to
        // onTouchEvent.
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) downY = ev.y
        if (ev.actionMasked != MotionEvent.ACTION_MOVE) return false
        val dy = ev.y - downY
        // Intercepts a downward drag only at the content's top, and only if enabled; it intercepts
        // an upward drag only at the content's end.
        return (dy > touchSlop && pullDownEnable && !content.canScrollVertically(-1)) ||
            (dy < -touchSlop && !content.canScrollVertically(1))
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (isRefreshing || isLoading) return true
        // Half the finger's travel, so a drag of 300px moves the content 150px.
        val offset = (ev.y - downY) / 2
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> downY = ev.y
            // Upward pulls always follow the finger; downward ones only when pull-down is enabled.
            MotionEvent.ACTION_MOVE -> if (offset < 0 || pullDownEnable) show(offset, if (offset > 0)
                R.string.microtalk_pull_to_refresh else R.string.microtalk_pull_to_load)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> when {
                // Example: with a threshold of 120px, the finger must have moved at least 240px to
                // trigger.
                offset >= threshold && pullDownEnable -> {
                    isRefreshing = true
                    show(threshold.toFloat(), R.string.microtalk_refreshing)
                    listener?.onRefresh(REFRESH)
                }
                offset <= -threshold -> {
                    isLoading = true
                    show(-threshold.toFloat(), R.string.microtalk_loading)
                    listener?.onLoad(LOAD)
                }
                else -> show(0f, 0)
            }
        }
        // Consumes the whole gesture once intercepted.
        return true
    }

    /**
     * result is not used; this only unpins the header and allows touches again.
     */
    fun refreshFinish(result: Int) {
        isRefreshing = false
        show(0f, 0)
    }

    /** NO_MORE shows "no more" for a second. */
    fun loadmoreFinish(result: Int) {
        isLoading = false
        show(0f, 0)
        if (result == NO_MORE) {
            footer.setText(R.string.microtalk_no_more)
            footer.visibility = View.VISIBLE
            // The footer is hidden after a second unless a new load has begun in the meantime.
            postDelayed({ if (!isLoading) footer.visibility = View.INVISIBLE }, 1000)
        }
    }

    /**
     * text is shown only for a nonzero offset, so an offset of 0 just hides both bars.
     */
    private fun show(offset: Float, text: Int) {
        content.translationY = offset
        // A positive offset uses the header and a negative one the footer.
        val bar = if (offset > 0) header else footer
        header.visibility = View.INVISIBLE
        footer.visibility = View.INVISIBLE
        if (offset != 0f) {
            bar.setText(text)
            bar.visibility = View.VISIBLE
        }
    }
}
