/*
 * Shows a list of image paths or urls full screen in a dialog, one per ViewPager page, each loaded
 * into an ImageView by Glide. The caller sets the start page with setCurrIndex before showing the
 * dialog. A label keeps "page/total" in step with the pager, and a tap on any picture dismisses
 * the dialog.
 */
package com.privetra.microtalk.view.preview

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.privetra.microtalk.R

/** A topic's pictures full screen, one a page, from the one at setCurrIndex; a tap closes it. */
class PicPreView(private val activity: Activity, private val images: List<String>) :
    Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {

    /**
     * Read only in onCreate, which runs on the first show, so setCurrIndex must come before that.
     */
    private var currIndex = 0

    fun setCurrIndex(index: Int) {
        currIndex = index
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.microtalk_pic_preview)
        val pager = findViewById<ViewPager>(R.id.pic_pager)
        val index = findViewById<TextView>(R.id.pic_index)
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = images.size

            // Each page's key object is its ImageView, the one instantiateItem returns.
            override fun isViewFromObject(view: View, obj: Any) = view === obj

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val iv = ImageView(activity)
                iv.scaleType = ImageView.ScaleType.FIT_CENTER
                iv.setOnClickListener { dismiss() }
                Glide.with(activity).load(images[position]).into(iv)
                container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                return iv
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                index.text = "${position + 1}/${images.size}"
            }
        })
        // For index 0 the pager is already on that page and onPageSelected does not fire, so the
        // label is set here. Example: three images with index 1 shows "2/3".
        pager.currentItem = currIndex
        index.text = "${currIndex + 1}/${images.size}"
    }
}
