/*
 * Lists ClickRecord entries in a RecyclerView as signed amounts with their times, using the same
 * row layout as CashAdapter. Binding passes non-empty amounts through Tools.formatMoey and adds a
 * plus sign. Empty amounts get a fixed zero amount instead.
 */
package com.valbevio.dkzxj.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valbevio.dkzxj.R;
import com.valbevio.dkzxj.Tools;
import com.valbevio.dkzxj.model.ClickRecord;

import java.util.List;

public class ClickAdapter extends RecyclerView.Adapter<ClickAdapter.ViewHolder> {
    private List<ClickRecord> mData;
    private Context mContext;

    public ClickAdapter(Context mContext, List<ClickRecord> mData) {
        this.mData = mData;
        this.mContext = mContext;
        // Logs the list size, so a null list throws here although getItemCount handles null.
        Log.i("easySender", "ChooseUserListAdapter = " + mData.size());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.getcash_adapter, parent, false);
        ViewHolder holder = new ViewHolder(mView);
        holder.text = mView.findViewById(R.id.text);
        holder.time = mView.findViewById(R.id.time);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ClickRecord record = mData.get(position);
        if (record != null) {
            // TextUtils.isEmpty is true for both null and zero-length text, so either case shows
            // the fixed +0.0 amount and never reaches formatMoey.
            if (TextUtils.isEmpty(record.getText())) {
                holder.text.setText("+0.0元");
            } else {
                // A non-empty amount is built as a plus sign, then the value returned by
                // Tools.formatMoey, then the unit suffix.
                holder.text.setText("+" + Tools.formatMoey(record.getText()) + "元");
            }
            holder.time.setText(record.getTime());
        }
    }

    @Override
    public int getItemCount() {
        if (mData != null) {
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
