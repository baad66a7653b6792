/*
 * RecyclerView adapter that inflates one qa_adapter row per QAModel and fills its title and text
 * views from the list given at construction.
 */
package com.valbevio.dkzxj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valbevio.dkzxj.R;
import com.valbevio.dkzxj.model.QAModel;

import java.util.List;

/**
 * Rows of the FAQ page: a question and its answer.
 */
public class QAAdapter extends RecyclerView.Adapter<QAAdapter.ViewHolder> {
    private List<QAModel> mData;
    private Context mContext;

    /**
     * Keeps the list passed in, not a copy, so changes to it show only once the adapter is
     * notified; a null list gives zero rows.
     */
    public QAAdapter(Context mContext, List<QAModel> mData) {
        this.mData = mData;
        this.mContext = mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.qa_adapter, parent, false);
        ViewHolder holder = new ViewHolder(mView);
        // The two views are looked up once per row here and kept in the holder, so binding does no
        // lookups while scrolling.
        holder.title = mView.findViewById(R.id.title);
        holder.text = mView.findViewById(R.id.text);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Called only for positions below getItemCount, so a null list is never read here.
        QAModel model = mData.get(position);
        holder.title.setText(model.getTitle());
        holder.text.setText(model.getText());
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView title, text;

        public ViewHolder(View itemView) {
            super(itemView);
        }

    }
}
