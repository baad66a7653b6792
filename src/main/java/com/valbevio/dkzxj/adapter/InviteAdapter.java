/*
 * Shows an invite ranking in a RecyclerView, one row per User with a rank marker, avatar,
 * nickname, invite count and a derived boost percentage. The first three rows show a badge image,
 * while later rows show their 1-based rank number as text. The boost uses the invite percent of
 * the user returned by User.getUserInfo(), fetched on each bind and scaled by the row user's
 * invite count.
 */
package com.valbevio.dkzxj.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valbevio.dkzxj.R;
import com.valbevio.dkzxj.model.User;
import com.valbevio.dkzxj.view.RoundImageView;

import java.util.List;

public class InviteAdapter extends RecyclerView.Adapter<InviteAdapter.ViewHolder> {
    private List<User> mData;
    private Context mContext;

    public InviteAdapter(Context mContext, List<User> mData) {
        this.mData = mData;
        this.mContext = mContext;
        // Calling size() here requires a non-null list, while getItemCount alone tolerates null.
        Log.i("easySender", "ChooseUserListAdapter = " + mData.size());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_invite_adapter, parent, false);
        ViewHolder holder = new ViewHolder(mView);
        holder.mIcon = mView.findViewById(R.id.icon);
        holder.mFirstIcon = mView.findViewById(R.id.first_icon);
        holder.mHeadImg = mView.findViewById(R.id.headimg);
        holder.mNickName = mView.findViewById(R.id.nickname);
        holder.mInviteTS = mView.findViewById(R.id.tisheng);
        holder.mInviteNum = mView.findViewById(R.id.renshu);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        User item = mData.get(position);
        // The result is dereferenced for every non-null row, so it has to be non-null whenever
        // rows are bound.
        User mUser = User.getUserInfo();
        if (item != null) {
            // Both views are set in each branch because a recycled holder may come from the other
            // branch; for example, position 3 shows the text 4.
            if (position <= 2) {
                holder.mFirstIcon.setVisibility(View.VISIBLE);
                holder.mIcon.setVisibility(View.GONE);
                // the badge drawables of the top three places have consecutive resource ids
                holder.mFirstIcon.setImageResource(R.drawable.rank_1 + position);
            } else {
                holder.mFirstIcon.setVisibility(View.GONE);
                holder.mIcon.setVisibility(View.VISIBLE);
                holder.mIcon.setText(String.valueOf(position + 1));
            }
            holder.mHeadImg.setImageURL(item.getHeadImg());
            holder.mNickName.setText(item.getNickName());
            holder.mInviteNum.setText(String.valueOf(item.getInviteTimes()));
            // Boost is 100 + percent × 100 × invites, so a percent of 0.05 with three invites
            // gives 100 + 5 × 3 = 115, shown as 115.0%.
            holder.mInviteTS.setText(String.valueOf(100F + mUser.getInvitePercent() * 100F * item.getInviteTimes()) + "%");
        }
    }

    @Override
    public int getItemCount() {
        if (mData != null){
            return mData.size();
        }
        return 0;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView mFirstIcon;
        TextView mIcon, mNickName, mInviteTS, mInviteNum;
        RoundImageView mHeadImg;

        public ViewHolder(View itemView) {
            super(itemView);
        }

    }
}
