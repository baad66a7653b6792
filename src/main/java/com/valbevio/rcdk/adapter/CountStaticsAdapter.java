/*
 * Shows time records in a RecyclerView, one row per entry, each with a target name, a total in
 * minutes and a creation time. Every row uses one layout. Binding looks the entry's target up in
 * the database for the current user, so that query repeats whenever a row is bound. The
 * constructor keeps the caller's list by reference, so changes to it appear only after the caller
 * notifies the adapter.
 */
package com.valbevio.rcdk.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valbevio.dkzxj.R;
import com.valbevio.dkzxj.WxMain;
import com.valbevio.rcdk.database.Database;
import com.valbevio.rcdk.model.TargetModel;
import com.valbevio.rcdk.model.TimeCountModel;
import com.valbevio.rcdk.utils.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CountStaticsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * This empty list is replaced by the constructor's argument, so a null argument makes
     * getItemCount throw.
     */
    private List<TimeCountModel> timeCountModelList = new ArrayList<>(1);
    private Handler mHander = new Handler();

    private static final int TYPE_TOP = 0;
    private static final int TYPE_NORMAL = 1;

    public CountStaticsAdapter(Context context, List<TimeCountModel> list) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        this.timeCountModelList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.adater_item_statics, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.bindHolder(timeCountModelList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return timeCountModelList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 gets its own type, but onCreateViewHolder ignores the type, so both types
        // inflate the same layout.
        if (position == 0) {
            return TYPE_TOP;
        }
        return TYPE_NORMAL;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView name;
        private TextView total;
        private TextView time;

        public ViewHolder(View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.time);
            name = itemView.findViewById(R.id.name);
            total = itemView.findViewById(R.id.total);
        }

        public void bindHolder(TimeCountModel timeCountModel, int position) {
            String targetId = timeCountModel.targetId;
            TargetModel targetModel = null;
            // An empty or null target id skips the query; that case and a missing target both
            // label the row as other.
            if (!TextUtils.isEmpty(targetId)) {
                targetModel = Database.getInstance(CountStaticsAdapter.this.mContext).getTargetById(WxMain.getUID(), targetId);
            }
            if (targetModel == null) {
                name.setText("其他");
            } else {
                name.setText(targetModel.name);
            }

            // remainTime is in milliseconds and integer division truncates, e.g. 150000 ms gives
            // 150000 / 60 = 2500, then 2500 / 1000 = 2 minutes.
            total.setText(timeCountModel.remainTime / 60 / 1000 + "分钟");


            // createTime must match yyyy-MM-dd HH:mm:ss to parse; it is shown again without the
            // year and seconds.
            Date createDate = DateUtil.str2Date(timeCountModel.createTime, "yyyy-MM-dd HH:mm:ss");
            String time_str = DateUtil.date2Str(createDate, "MM-dd HH:mm");
            time.setText(time_str);
        }


    }

}
