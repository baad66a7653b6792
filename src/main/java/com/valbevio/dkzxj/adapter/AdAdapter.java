/*
 * Shows a list of AdCashRecord entries in a RecyclerView, one row per record with its time and
 * amount. onCreateViewHolder inflates a row and caches its two text views in the holder.
 * onBindViewHolder fills them from the record at the given position, and getItemCount bounds the
 * positions by the list size.
 */
package com.valbevio.dkzxj.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valbevio.dkzxj.R;
import com.valbevio.dkzxj.model.AdCashRecord;

import java.util.List;

public class AdAdapter extends RecyclerView.Adapter<AdAdapter.ViewHolder> {
    /**
     * Held by reference, not copied, and getItemCount treats a null list as empty.
     */
    private List<AdCashRecord> mData;
    private Context mContext;

    public AdAdapter(Context mContext, List<AdCashRecord> mData) {
        this.mData = mData;
        this.mContext = mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_ad_adapter, parent, false);
        ViewHolder holder = new ViewHolder(mView);
        holder.mTotal = mView.findViewById(R.id.total);
        holder.mDate = mView.findViewById(R.id.date);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AdCashRecord record = mData.get(position);
        // A null entry skips the text update, so a recycled holder keeps the text it was last
        // bound with.
        if (record != null) {
            holder.mDate.setText(String.valueOf(record.getTime()));
            holder.mTotal.setText(record.getText() + "元");
        }
        // Logged for every bound position, null records included.
        Log.i("privetra", "onBindViewHolder :" + position);
    }

    @Override
    public int getItemCount() {
        if (mData != null){
            return mData.size();
        }
        return 0;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView mTotal, mDate;

        public ViewHolder(View itemView) {
            super(itemView);
        }

    }
}
