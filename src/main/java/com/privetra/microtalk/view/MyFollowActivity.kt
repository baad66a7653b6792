/*
 * Shows two lists for the stored user: type 0 fills follow_container and type 1 fills
 * fans_container. Each load call fetches one page, appends a row per entry, then calls itself for
 * the next page. A type's chain stops at the first non-OK code, such as NO_MORE, or at a failure.
 * Every subscription goes into one CompositeDisposable that onDestroy clears.
 */
package com.privetra.microtalk.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.privetra.microtalk.R
import com.privetra.microtalk.config.Config
import com.privetra.microtalk.glide.RoundConerFactory
import com.privetra.microtalk.http.RetrofitManager
import com.privetra.microtalk.http.service.UserService
import com.privetra.microtalk.repository.UserRepo
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/** The current user's follows and followers, every page of each; a row opens that user's profile. */
class MyFollowActivity : AppCompatActivity() {

    /**
     * Created with the instance, from RetrofitManager's base URL at that moment.
     */
    private val service = RetrofitManager.instance.create(UserService::class.java)
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.microtalk_activity_my_follow)
        findViewById<View>(R.id.back).setOnClickListener { finish() }
        load(0, findViewById(R.id.follow_container), 0)
        load(1, findViewById(R.id.fans_container), 0)
    }

    /** type 0: the users followed, 1: the followers; adds page "page" and asks for the next. */
    private fun load(type: Int, container: LinearLayout, page: Int) {
        // Page 0, then 1, 2 and so on, each request added to disposables so that clearing stops
        // the chain.
        disposables.add(service.follows(UserRepo.userId(), type, page, Config.PAGE.PAGESIZE)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.code != Config.RESP.OK) return@subscribe
                // orEmpty makes an OK answer with no data add no rows but still move on to the
                // next page.
                for (user in it.data.orEmpty()) {
                    // attachToRoot false gives the row container's layout params; it is added only
                    // by addView below.
                    val row = layoutInflater.inflate(R.layout.microtalk_search_user_item, container, false)
                    row.findViewById<TextView>(R.id.nick_name).text = user.user_name
                    Glide.with(this).load(user.head_img).apply(RoundConerFactory.getRoundOptions(this))
                        .into(row.findViewById<ImageView>(R.id.head_img))
                    row.setOnClickListener {
                        // The row's user_id travels as USER_DATA to the profile screen.
                        startActivity(Intent(this, UserInfoActivity::class.java).putExtra(Config.INTENT.USER_DATA, user.user_id))
                    }
                    container.addView(row)
                }
                // The next page is asked for only after this one is drawn. The two types load side
                // by side, but each type's pages load in sequence.
                load(type, container, page + 1)
            }, { }))
    }

    override fun onDestroy() {
        // Disposing the pending request stops both chains, so no row is added after the activity
        // is destroyed.
        disposables.clear()
        super.onDestroy()
    }
}
