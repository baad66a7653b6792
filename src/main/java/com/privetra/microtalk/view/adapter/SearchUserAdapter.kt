/*
 * Draws one row per entry of users, whose Topic rows supply the name, avatar and user_id. The
 * adapter does not observe the list itself. getItemCount reads its size on each call.
 */
package com.privetra.microtalk.view.adapter

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.ObservableArrayList
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.privetra.microtalk.R
import com.privetra.microtalk.config.Config
import com.privetra.microtalk.model.Topic
import com.privetra.microtalk.view.UserInfoActivity

/** Rows of found users (avatar and name); a row opens that user's profile. */
class SearchUserAdapter(val users: ObservableArrayList<Topic>) : RecyclerView.Adapter<SearchUserAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val headImg: ImageView = view.findViewById(R.id.head_img)
        val nickName: TextView = view.findViewById(R.id.nick_name)
    }

    /**
     * attachToRoot false, since RecyclerView adds the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.microtalk_search_user_item, parent, false))

    override fun getItemCount() = users.size

    /**
     * The click listener is set anew on every bind and captures this position's user. A recycled
     * holder therefore opens the user it now shows.
     */
    override fun onBindViewHolder(holder: Holder, position: Int) {
        val user = users[position]
        holder.nickName.text = user.user_name
        // Loads the avatar with no placeholder or rounding, unlike the rows in MyFollowActivity.
        Glide.with(holder.itemView).load(user.head_img).into(holder.headImg)
        holder.itemView.setOnClickListener {
            val context = it.context
            // The activity is started from the row's own context.
            context.startActivity(Intent(context, UserInfoActivity::class.java)
                .putExtra(Config.INTENT.USER_DATA, user.user_id))
        }
    }
}
