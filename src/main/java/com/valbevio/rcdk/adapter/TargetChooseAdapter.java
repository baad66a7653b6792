/*
 * Shows targets as pickable rows with their name, palette color and icon, and hands the tapped
 * target to onClickItem. A drag move swaps two targets' sort_index values, saves them on a
 * background thread and re-sorts mData by descending sort_index. mData is the caller's list unless
 * it is replaced through setData.
 */
package com.valbevio.rcdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valbevio.dkzxj.Constant;
import com.valbevio.dkzxj.R;
import com.valbevio.dkzxj.view.AlphaLinearLayout;
import com.valbevio.rcdk.activity.EditTargetActivity;
import com.valbevio.rcdk.database.Database;
import com.valbevio.rcdk.model.TargetModel;
import com.valbevio.rcdk.utils.BitmapUtils;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class TargetChooseAdapter extends RecyclerView.Adapter<TargetChooseAdapter.ViewHolder> implements TargetItemMoveListener {

    private Handler mHandler = new Handler();
    private Activity mContext;
    private List<TargetModel> mData;

    private OnClickItem onClickItem;
    private boolean bEnable = true;
    private boolean bShowAdd;
    private RecyclerView mListView;

    public interface OnClickItem {
        void onClick(TargetModel targetModel);
    }

    public void setOnClickItem(OnClickItem onClickItem) {
        this.onClickItem = onClickItem;
    }

    private Database mDatabase;

    public TargetChooseAdapter(Context context, List<TargetModel> data, RecyclerView listView) {
        this.mContext = (Activity) context;
        this.mData = data;
        this.mListView = listView;
        mDatabase = Database.getInstance(mContext);
    }

    public List<TargetModel> getData() {
        return mData;
    }

    /**
     * Only replaces the list reference; the rows change once the caller notifies the adapter.
     */
    public void setData(List<TargetModel> data) {
        this.mData = data;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = null;
        // getItemViewType is not overridden, so the RecyclerView default makes every row type 0,
        // built from this layout.
        if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_choose_target_item, parent, false);
            viewHolder = new ViewHolder(v);
            viewHolder.touchRoot = v.findViewById(R.id.touch_root);
            viewHolder.root = v.findViewById(R.id.root);
            viewHolder.name = (TextView) v.findViewById(R.id.name);
            viewHolder.stateBtn = (ImageView) v.findViewById(R.id.stateBtn);
            viewHolder.stateBtnLayout = v.findViewById(R.id.stateBtnLayout);
        }

        viewHolder.itemView.setAlpha(1.0f);
        viewHolder.root.setAlpha(1.0f);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == 1) {
            holder.root.setOnClickListener(v -> {
                Intent intent = new Intent(mContext, EditTargetActivity.class);
                mContext.startActivity(intent);
                mContext.overridePendingTransition(R.anim.anim_right_in, R.anim.anim_null);
            });
            return;
        }
        // colorIndex must index this array, and when no iconPath is set, iconIndex must index
        // Constant.ICON_RES.
        String[] cacheColor = mContext.getResources().getStringArray(R.array.main_adapter_bg_color_list);
        TargetModel click = mData.get(position);
        holder.name.setText(click.getName());
        ((AlphaLinearLayout) holder.root).setBgColor(Color.parseColor(cacheColor[click.colorIndex]));

        // A custom icon file takes precedence over the built-in icon. Files of 1048576 bytes or
        // more are passed with the decoded bitmap to BitmapUtils.compressImage, and the decoded
        // bitmap is shown either way.
        if (!TextUtils.isEmpty(click.iconPath)) {
            Bitmap bm = BitmapFactory.decodeFile(click.iconPath);
            File f = new File(click.iconPath);
            long length = f.length();
            if (length >= 1048576L) {
                BitmapUtils.compressImage(bm, f);
            }
            holder.stateBtn.setImageBitmap(bm);
        } else {
            holder.stateBtn.setImageResource(Constant.ICON_RES[click.iconIndex]);
        }


        // setOnClickItem must be called before any row is tapped. The row's position is read at
        // tap time, so after a move the callback gets the target the row shows.
        holder.root.setOnClickListener(v -> {
            onClickItem.onClick(mData.get(holder.getAdapterPosition()));
        });

    }

    @Override
    public int getItemCount() {
        // There is no add row here, so the count is just the list size.
        return mData.size();

    }


    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        TargetModel fromModel = mData.get(fromPosition);
        TargetModel toModel = mData.get(toPosition);
        mListView.findViewHolderForAdapterPosition(fromPosition);
        // If the list was already in descending order with distinct values, swapping and
        // re-sorting exchanges the two rows. For example, indices 10 and 7 at positions 0 and 1
        // become 7 and 10, and the sort moves the dragged target to position 1.
        int temp = fromModel.sort_index;
        fromModel.sort_index = toModel.sort_index;
        toModel.sort_index = temp;
        // Both writes run on a new thread, so the database can briefly lag behind the in-memory
        // order.
        new Thread(() -> {
            mDatabase.updateTarget(fromModel);
            mDatabase.updateTarget(toModel);

        }).start();
        Collections.sort(mData, (a, b) -> (b.sort_index - a.sort_index));
        notifyItemMoved(fromPosition, toPosition);


        return true;
    }

    /**
     * Holds the row views looked up in onCreateViewHolder.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        View touchRoot;
        View root;
        View stateBtnLayout;
        TextView name;
        ImageView stateBtn;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

}
