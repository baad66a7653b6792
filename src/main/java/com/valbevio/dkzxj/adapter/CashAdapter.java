/*
 * Lists CashRecord entries in a RecyclerView, each row showing the record's amount with a unit
 * suffix and its time. Rows are inflated from the same layout that ClickAdapter uses. The holder's
 * text views are looked up once when the row is created and reused on every bind.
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
import com.valbevio.dkzxj.model.CashRecord;

import java.util.List;

public class CashAdapter extends RecyclerView.Adapter<CashAdapter.ViewHolder> {
    private List<CashRecord> mData;
    private Context mContext;

    public CashAdapter(Context mContext, List<CashRecord> mData) {
        this.mData = mData;
        this.mContext = mContext;
        // Calls size() on the list, so the constructor needs a non-null list even though
        // getItemCount allows null.
        Log.i("easySender", "ChooseUserListAdapter = " + mData.size());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.getcash_adapter, parent, false);
        ViewHolder holder = new ViewHolder(mView);
        // Cached once per holder, so binding avoids repeated findViewById calls.
        holder.text = mView.findViewById(R.id.text);
        holder.time = mView.findViewById(R.id.time);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CashRecord record = mData.get(position);
        // Null entries are skipped, leaving whatever a recycled holder last showed.
        if (record != null) {
            holder.text.setText(record.getText() + "元");
            holder.time.setText(record.getTime());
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

        TextView text, time;

        public ViewHolder(View itemView) {
            super(itemView);
        }

    }
}
