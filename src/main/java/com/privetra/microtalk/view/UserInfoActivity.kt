/*
 * Shows one user's profile: a header filled from the view model's user, and that user's topics
 * built as inflated item views inside binding.container. onCreate reads the user id from the
 * intent and creates the UserInfoViewModel. initView runs from initUser, once a UserEvent arrives
 * from this activity's own view model. It registers a list callback so topics inserted into
 * vm.topics are appended through addContainer, then starts the first fetch. EventBus subscribers
 * drive the loading view, pull-to-refresh completion, per-topic counters and the follow button
 * text, and item views are found again through their topic-id tag.
 */
package com.privetra.microtalk.view

import android.content.Intent
import android.os.Bundle
import android.transition.Slide
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.databinding.ObservableArrayList
import androidx.databinding.ObservableList
import androidx.lifecycle.ViewModelProvider

import com.privetra.microtalk.R
import com.privetra.microtalk.config.Config
import com.privetra.microtalk.databinding.MicrotalkActivityUserInfoBinding
import com.privetra.microtalk.eventbus.PullEvent
import com.privetra.microtalk.eventbus.RefreshOneTopicEvent
import com.privetra.microtalk.eventbus.RefreshUserAddFollowEvent
import com.privetra.microtalk.eventbus.RefreshUserCancelFollowEvent
import com.privetra.microtalk.eventbus.UserEvent
import com.privetra.microtalk.eventbus.UserInfoFirstLoadEvent
import com.privetra.microtalk.glide.RoundConerFactory
import com.privetra.microtalk.model.Topic
import com.privetra.microtalk.repository.UserRepo
import com.privetra.microtalk.scheduler.Scheduler
import com.privetra.microtalk.utils.LogUtils
import com.privetra.microtalk.utils.SystemUtils
import com.privetra.microtalk.utils.ToastUtils
import com.privetra.microtalk.view.adapter.UserInfoTopicListAdapter
import com.privetra.microtalk.view.dialog.ReplyDialog
import com.privetra.microtalk.view.preview.PicPreView
import com.privetra.microtalk.view.refresh.PullToRefreshLayout
import com.privetra.microtalk.viewmodel.UserInfoViewModel
import com.bumptech.glide.Glide

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UserInfoActivity: BaseActivity<MicrotalkActivityUserInfoBinding>() {

    /**
     * Set in onCreate from binding.vm; initView, initUserBaseInfo and initUser all read it, so
     * onCreate must run first.
     */
    lateinit var vm: UserInfoViewModel
    lateinit var topicListAdapter: UserInfoTopicListAdapter
    /**
     * Banner height recorded once after the first layout pass; 0 means it has not been measured
     * yet.
     */
    var orignHeight = 0
    lateinit var userId :String

    override fun getLayoutResId(): Int {
        return R.layout.microtalk_activity_user_info
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getStringExtra yields null when the extra is missing, and toString() on a nullable
        // String then gives the text "null", so userId is never a Kotlin null.
        userId = intent?.getStringExtra(Config.INTENT.USER_DATA).toString()
        binding.lifecycleOwner = this
        binding.vm = ViewModelProvider(this, UserInfoViewModel.ViewModelFactory(application, userId))
            .get(javaClass.simpleName, UserInfoViewModel::class.java)
        // Non-null here because binding.vm was assigned on the previous statement.
        vm = binding.vm!!

        // Both entering and returning slide along the right edge.
        window.enterTransition = Slide(Gravity.RIGHT)
        window.setReturnTransition(Slide(Gravity.RIGHT))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        setWindowBlackStatusBarColor()
    }

    /**
     * Does nothing while vm.user is null. It is called from initView and again after a successful
     * follow or unfollow event, so the button text is re-read from the current user each time.
     */
    fun initUserBaseInfo(){
        vm.user?.let{user->
            Glide.with(this)
                .load(user.head_img)
                .apply(RoundConerFactory.getRoundOptions(binding.root.context))
                .into(binding.headImg)
            // Only the value 1 counts as followed; any other value shows the add-follow label.
            if(user.isFollowed == 1){
                binding.followBtn.text = getString(R.string.microtalk_add_follow_already)
            }else{
                binding.followBtn.text = getString(R.string.microtalk_add_follow)
            }
            // The button is only ever hidden here, on the signed-in user's own profile, and never
            // shown again.
            if(user.user_id == UserRepo.userId()){
                binding.followBtn.visibility = View.GONE
            }
            binding.nickName.text = user.user_name
            binding.fans .text = "${user.be_follow_total}"
            binding.follow .text = "${user.follow_total}"
            // Config.SEX.MAN shows the man icon, and any other value shows the woman icon.
            if(user.sex == Config.SEX.MAN){
                binding.sexIcon.setImageResource(R.drawable.microtalk_man_default)
            }else{
                binding.sexIcon.setImageResource(R.drawable.microtalk_woman_default)
            }
        }

    }

    /**
     * Builds one item view per topic and appends it to binding.container at full width and wrapped
     * height. It is called with just the newly inserted slice of vm.topics, so earlier items stay
     * in place.
     */
    fun addContainer(datas:List<Topic>){
        var i = 0
        for (data in datas){
            // Inflated with no parent, so the layout params are supplied at addView instead.
            val itemView = LayoutInflater.from(this).inflate(R.layout.microtalk_main_topic_item,null)
            val title = itemView.findViewById<TextView>(R.id.title)
            val nickName = itemView.findViewById<TextView>(R.id.nick_name)
            val time = itemView.findViewById<TextView>(R.id.time)
            val reply_total = itemView.findViewById<TextView>(R.id.reply_total)
            val like_total = itemView.findViewById<TextView>(R.id.like_total)
            val my_head_layout = itemView.findViewById<View>(R.id.my_head_layout)
            val head_img = itemView.findViewById<ImageView>(R.id.head_img)
            val my_head_img = itemView.findViewById<ImageView>(R.id.my_head_img)
            val like_icon = itemView.findViewById<ImageView>(R.id.like_icon)
            val user_info_layout = itemView.findViewById<View>(R.id.user_info_layout)
            val row1 = itemView.findViewById<View>(R.id.row_1)
            val row2 = itemView.findViewById<View>(R.id.row_2)
            val row3 = itemView.findViewById<View>(R.id.row_3)
            val content = itemView.findViewById<TextView>(R.id.content)
            val sex_icon = itemView.findViewById<ImageView>(R.id.sex_icon)
            val reply_layout = itemView.findViewById<View>(R.id.reply_layout)
            val delete = itemView.findViewById<View>(R.id.delete)

            content.setText(data.content)
            title.setText(data.topic_name)
            nickName.setText(data.user_name)
            time.setText(data.create_time)
            reply_total.setText("${data.reply_total}")
            like_total.setText("${data.like_total}")
            LogUtils.d("data.head_img => ${data.head_img}")
            Glide.with(this)
                .load(data.head_img)
                .apply(RoundConerFactory.getRoundOptions(this))
                .into(head_img)

            // Nine image slots in a 3×3 grid. Slot index n is row n / 3, column n % 3, the same
            // order the image loop below fills them in.
            val ivs = mutableListOf<ImageView>(
                row1.findViewById(R.id.col1),row1.findViewById(R.id.col2),row1.findViewById(
                    R.id.col3),
                row2.findViewById(R.id.col1),row2.findViewById(R.id.col2),row2.findViewById(
                    R.id.col3),
                row3.findViewById(R.id.col1),row3.findViewById(R.id.col2),row3.findViewById(
                    R.id.col3)
            )
            // Clears every slot so that slots left without a URL show no image.
            for (iv in ivs){
                iv.setImageResource(0)
            }
            //init sex
            if(data.sex == Config.SEX.MAN){
                sex_icon.setImageResource(R.drawable.microtalk_man_default)
            }else{
                sex_icon.setImageResource(R.drawable.microtalk_woman_default)
            }
            //init my head
            Glide.with(this)
                .load(UserRepo.headImg())
                .apply(RoundConerFactory.getRoundOptions(binding.root.context))
                .into(my_head_img)

            // Tapping the signed-in user's avatar area opens a reply dialog bound to this topic.
            my_head_layout.setOnClickListener{
                val replyDialog = ReplyDialog(this)
                replyDialog.setReplyObj(data)
                replyDialog.show()
            }
            // Rows are hidden first and then shown by image count. For example, 5 images passes
            // the > 0 and > 3 checks, so rows 1 and 2 show and row 3 stays hidden.
            row1.visibility = View.GONE
            row2.visibility = View.GONE
            row3.visibility = View.GONE
            if(data.images.size > 0){
                row1.visibility = View.VISIBLE
            }
            if(data.images.size > 3){
                row2.visibility = View.VISIBLE
            }
            if(data.images.size > 6){
                row3.visibility = View.VISIBLE
            }
            // With 1 image only row 1 column 1 stays visible, and with 2 images column 3 is
            // hidden. From 4 images on, unused slots in a visible row stay visible but empty.
            if(data.images.size == 1){
                var iv = row1.findViewById<ImageView>(R.id.col2)
                iv.visibility = View.GONE
                iv = row1.findViewById(R.id.col3)
                iv.visibility = View.GONE
            }
            if(data.images.size == 2){
                var iv = row1.findViewById<ImageView>(R.id.col3)
                iv.visibility = View.GONE
            }
            // The like icon is filled only when self_like is 1.
            if(data.self_like == 1){
                like_icon.setImageResource(R.drawable.microtalk_zan)
            }else{
                like_icon.setImageResource(R.drawable.microtalk_unzan)
            }

            // Reset for every topic so its images start at slot 0.
            i = 0
            // Tapping the content or the reply area opens ReplyActivity with the whole topic as an
            // extra.
            content.setOnClickListener{
                val intent = Intent(this, ReplyActivity::class.java)
                intent.putExtra(Config.INTENT.TOPIC_DATA, data)
                startActivity(intent)
            }
            reply_layout.setOnClickListener{
                val intent = Intent(this, ReplyActivity::class.java)
                intent.putExtra(Config.INTENT.TOPIC_DATA, data)
                startActivity(intent)
            }
            // The delete control appears only when the topic's author is the signed-in user.
            if(UserRepo.userId() == data.user_id){
                delete.setOnClickListener(DeleteClickListener(this, data))
                delete.visibility  = View.VISIBLE
            }else{
                delete.visibility  = View.GONE
            }

            // The listener gets the icon and the counter view so it can update this item directly.
            like_icon.setOnClickListener(LikeClickListener(data, like_icon, like_total))
            LogUtils.d("bindData => $data")
            // ivs has nine entries, so this loop relies on a topic carrying at most nine image
            // URLs.
            for(url in data.images){
                Glide.with(this).load(url).into(ivs[i])
                // i is copied into a val so that each click listener keeps its own slot, because i
                // is incremented right after. For example, the third image opens the preview at
                // index 2.
                val index =  i
                ivs[i++].setOnClickListener{
                    PicPreView(this, data.images).apply {
                        setCurrIndex(index)
                    }.show()
                }
            }
            // The avatar and the user-info area both start a new UserInfoActivity for the topic's
            // author, even when that is the profile already shown.
            head_img.setOnClickListener{
                val intent = Intent(this, UserInfoActivity::class.java)
                intent.putExtra(Config.INTENT.USER_DATA, data.user_id)
                startActivity(intent)
            }
            user_info_layout.setOnClickListener{
                val intent = Intent(this, UserInfoActivity::class.java)
                intent.putExtra(Config.INTENT.USER_DATA, data.user_id)
                startActivity(intent)
            }
            LogUtils.d("addContainer ${data.user_id}")
            var params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            // the topic id identifies the item view for later updates and removal
            itemView.tag = data.topic_id
            binding.container.addView(itemView, params)
        }
    }

    /**
     * Scans the children and removes the first one whose tag equals the topic id. If no child
     * matches, nothing changes.
     */
    fun remove(data: Topic){
        val container = binding.container
        // This is the last index. For an empty container it is -1, and 0..-1 is an empty range, so
        // the loop does not run.
        val count = container.childCount -1
        for(i in 0..count){
            val child = binding.container.getChildAt(i)
            val tag = child.tag
            if(tag != null && tag == data.topic_id){
                binding.container.removeView(child)
                break
            }
        }
    }

    fun initView(){

        // post defers the read until after layout, when the banner has a real height. Only the
        // first value is kept.
        binding.bannerImg.post(object:Runnable{
            override fun run() {
                if(orignHeight == 0){
                    orignHeight = binding.bannerImg.height
                }
            }
        })
        // Mutates the existing params in place so the title bar sits below the status bar.
        binding.titleLayout.post(object:Runnable{
            override fun run() {
                val params = binding.titleLayout.layoutParams as FrameLayout.LayoutParams
                params.topMargin = SystemUtils.getStatusBarHeight(this@UserInfoActivity)
            }
        })
        binding.back.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })

        // Only on the user's own profile do the follower and following counts open
        // MyFollowActivity. On other profiles they get no listener.
        if(userId == UserRepo.userId()){
            binding.clickBefollowBtn.setOnClickListener{
                val intent = Intent(this@UserInfoActivity, MyFollowActivity::class.java)
                startActivity(intent)
            }
            binding.clickFollowBtn.setOnClickListener{
                val intent = Intent(this@UserInfoActivity, MyFollowActivity::class.java)
                startActivity(intent)
            }

        }

        initUserBaseInfo()

        // Pull-down is off, so the listener only sees load-more requests.
        binding.refresh.setPullDownEnable(false)
        binding.refresh.setOnPullRefreshListener(UserInfoPullRefreshListener(this))

        // Only insertions reach the screen. Changes, moves and removals in vm.topics leave the
        // container as it is.
        vm.topics.addOnListChangedCallback(object:ObservableList.OnListChangedCallback<ObservableArrayList<Topic>>(){
            override fun onChanged(sender: ObservableArrayList<Topic>?) {

            }

            override fun onItemRangeChanged(
                sender: ObservableArrayList<Topic>?,
                positionStart: Int,
                itemCount: Int
            ) {

            }

            override fun onItemRangeInserted(
                sender: ObservableArrayList<Topic>?,
                positionStart: Int,
                itemCount: Int
            ) {
                // The subList covers exactly the inserted range. For example, positionStart 10
                // with itemCount 10 yields items 10 to 19. The !! throws if sender is null.
                val topics = sender?.subList(positionStart, positionStart+itemCount)
                LogUtils.d("vm.topics onItemRangeInsertedsss ${topics?.size}")
                addContainer(topics!!)
            }

            override fun onItemRangeMoved(
                sender: ObservableArrayList<Topic>?,
                fromPosition: Int,
                toPosition: Int,
                itemCount: Int
            ) {

            }

            override fun onItemRangeRemoved(
                sender: ObservableArrayList<Topic>?,
                positionStart: Int,
                itemCount: Int
            ) {

            }

        })
        // The loading state stays up until firstLoad reports the outcome of this fetch.
        binding.loaddingView.showLoading()
        vm.fetchUserTopicList()
    }

    /**
     * POSTING runs this on the thread that posted the event, and every view change is handed to
     * Scheduler.delay. OK shows content after 100 + 500 ms, NO_MORE shows the empty state after
     * 100 ms, and any other status shows the error state.
     */
    @Subscribe(priority = 1,threadMode = ThreadMode.POSTING)
    fun firstLoad(event: UserInfoFirstLoadEvent) {
        val status = event.status
        Scheduler.delay({
            if(status == Config.RESP.OK){
                Scheduler.delay({
                    binding.loaddingView.showContent(true)
                },500)
            }else if (status == Config.RESP.NO_MORE){
                binding.loaddingView.showEmpty(true)
            }else{
                binding.loaddingView.showError(true)
            }
        },100)
    }
    /**
     * Finishes whichever gesture is active. A running refresh always ends as SUCCEED. If neither
     * refresh nor load-more is active, the event only logs.
     */
    @Subscribe(priority = 1,threadMode = ThreadMode.POSTING)
    fun pullDone(event: PullEvent){
        LogUtils.d("pullDonw => ${event.action}")
        if(binding.refresh.isRefreshing){
            binding.refresh.refreshFinish(PullToRefreshLayout.SUCCEED)
        }else if(binding.refresh.isLoading){
            // NO_MORE is passed on as the finish state NO_MORE. Every other action finishes with
            // SUCCEED.
            if(event.action == Config.RESP.NO_MORE){
                binding.refresh.loadmoreFinish(PullToRefreshLayout.NO_MORE)
            }else{
                binding.refresh.loadmoreFinish(PullToRefreshLayout.SUCCEED)
            }
        }
        LogUtils.d("userInfo pullDone ")
    }
    /**
     * Finds the item by its topic-id tag and updates only its reply and like counters, stopping at
     * the first match. If no item matches, nothing changes.
     */
    @Subscribe(priority = 2,threadMode = ThreadMode.MAIN)
    fun refreshTopic(event: RefreshOneTopicEvent){
        val topic = event.topic
        LogUtils.d("RefreshOneTopicEvent => $topic")
        val container = binding.container
        val count = container.childCount -1
        for(i in 0..count){
            val child = binding.container.getChildAt(i)
            val tag = child.tag
            if(tag != null && tag == topic.topic_id){
                LogUtils.d("RefreshOneTopicEvent => bingo ")
                val reply_total = child.findViewById<TextView>(R.id.reply_total)
                val like_total = child.findViewById<TextView>(R.id.like_total)
                reply_total.text = "${topic.reply_total}"
                like_total.text = "${topic.like_total}"
                return
            }
        }
    }

    /**
     * Runs initView, which also shows the loading state and starts the topic fetch.
     */
    @Subscribe(priority = 2,threadMode = ThreadMode.MAIN)
    fun initUser(userEvent: UserEvent) {
        // Only this activity's own view model: every profile on the back stack receives the event.
        if (userEvent.source !== vm) return
        initView()
        LogUtils.d("userInfo initUser ")
    }
    /**
     * Not filtered by source, so every open profile re-reads its own vm.user and shows the toast
     * when the status is OK. Other statuses only log.
     */
    @Subscribe(priority = 2,threadMode = ThreadMode.MAIN)
    fun addFollowEvent(refreshUserFollowEvent: RefreshUserAddFollowEvent) {
        if(refreshUserFollowEvent.status == Config.RESP.OK){
            initUserBaseInfo()
            ToastUtils.showToast(this@UserInfoActivity, getString(R.string.microtalk_follow_success))
        }
        LogUtils.d("userInfo addFollowEvent ")
    }
    /**
     * Handled like addFollowEvent, but with the cancel-success toast and no logging.
     */
    @Subscribe(priority = 2,threadMode = ThreadMode.MAIN)
    fun cancelFollowEvent(refreshUserFollowEvent: RefreshUserCancelFollowEvent) {
        if(refreshUserFollowEvent.status == Config.RESP.OK){
            initUserBaseInfo()
            ToastUtils.showToast(this@UserInfoActivity, getString(R.string.microtalk_cancel_follow_success))
        }
    }

}
