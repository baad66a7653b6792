/*
 * Lets the user pick one of four topic visibility levels, numbered 0 to 3, and hands the choice
 * back to the caller. The current level arrives in the TOPIC_VISIBILITY extra and is marked on
 * start by dealChoose. Tapping a row marks it, sets it as an OK result under the same extra key,
 * and closes the screen after a short scheduled delay. The back button closes without setting any
 * result.
 */
package com.privetra.microtalk.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.transition.Slide
import android.view.Gravity
import android.view.View
import com.privetra.microtalk.R
import com.privetra.microtalk.config.Config
import com.privetra.microtalk.databinding.MicrotalkActivityChooseTopicPermissionBinding
import com.privetra.microtalk.scheduler.Scheduler
import com.privetra.microtalk.viewmodel.UserSearchViewModel

class TopicPermissionActivity: BaseActivity<MicrotalkActivityChooseTopicPermissionBinding>() {
    override fun getLayoutResId(): Int{
        return R.layout.microtalk_activity_choose_topic_permission
    }

    /**
     * Starting level read from the intent; it is 0 when the extra is absent.
     */
    var index = 0

    lateinit var vm: UserSearchViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate, so the flag is already set when the base class's onCreate
        // runs.
        setNeedEventBus(false)
        super.onCreate(savedInstanceState)
        binding.lifecycleOwner = this
        index = intent.getIntExtra(Config.INTENT.TOPIC_VISIBILITY, 0)
        // 设置过渡动画
        window.enterTransition = Slide(Gravity.RIGHT)
        window.returnTransition = Slide(Gravity.RIGHT)

        initView()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        setWindowBlackStatusBarColor()
    }

    fun initView() {
        dealChoose(index)
        binding.publicLayout.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                dealChoose(0)
                val intent = Intent().apply {
                    putExtra(Config.INTENT.TOPIC_VISIBILITY, 0)
                }
                // setResult comes before exit, so the result is in place before the delayed
                // finish.
                setResult(Activity.RESULT_OK, intent)
                exit()
            }
        })

        binding.followLayout.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                dealChoose(1)
                val intent = Intent().apply {
                    putExtra(Config.INTENT.TOPIC_VISIBILITY, 1)
                }
                setResult(Activity.RESULT_OK, intent)
                exit()
            }
        })

        binding.befollowLayout.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                dealChoose(2)
                val intent = Intent().apply {
                    putExtra(Config.INTENT.TOPIC_VISIBILITY, 2)
                }
                setResult(Activity.RESULT_OK, intent)
                exit()
            }
        })

        binding.selfLayout.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                dealChoose(3)
                val intent = Intent().apply {
                    putExtra(Config.INTENT.TOPIC_VISIBILITY, 3)
                }
                setResult(Activity.RESULT_OK, intent)
                exit()
            }
        })

        binding.back.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                // There is no setResult call here, so the caller receives the Android default,
                // RESULT_CANCELED, with no data.
                finish()
            }
        })
    }

    /**
     * Clears all four buttons and then checks the one for index. Exactly one is checked for 0 to
     * 3, and none for any other value. For example, dealChoose(2) leaves only btnBefollow checked.
     */
    fun dealChoose(index: Int) {
        binding.btnPublic.isChecked = false
        binding.btnFollow.isChecked = false
        binding.btnBefollow.isChecked = false
        binding.btnSelf.isChecked = false
        when(index) {
            0 -> binding.btnPublic.isChecked = true
            1 -> binding.btnFollow.isChecked = true
            2 -> binding.btnBefollow.isChecked = true
            3 -> binding.btnSelf.isChecked = true
        }
    }

    /**
     * finish is handed to Scheduler.delay with a delay of 200 rather than called directly, so the
     * newly checked button stays visible until then.
     */
    fun exit() {
        Scheduler.delay({
            finish()
        }, 200)
    }
}
