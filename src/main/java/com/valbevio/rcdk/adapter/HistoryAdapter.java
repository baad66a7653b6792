/*
 * Lists click records as a timeline in a RecyclerView, with each row showing a time, target name,
 * icon and optional note. Binding looks up the record's target for the current user. A long press
 * opens a bottom confirmation dialog. Confirming removes the record from the list and database,
 * adjusts the target's counters if the click was today, broadcasts a refresh and notifies the
 * adapter. While the dialog is open, the shared Constant.ISDIALOGSHOWING flag is true; dismissing
 * clears it.
 */
package com.valbevio.rcdk.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.dialogplus.DialogPlus;
import com.valbevio.dkzxj.AnimateUtils;
import com.valbevio.dkzxj.Constant;
import com.valbevio.dkzxj.LogUtils;
import com.valbevio.dkzxj.R;
import com.valbevio.dkzxj.ToastUtils;
import com.valbevio.dkzxj.Tools;
import com.valbevio.dkzxj.WxMain;
import com.valbevio.rcdk.database.Database;
import com.valbevio.rcdk.model.ClickModel;
import com.valbevio.rcdk.model.TargetModel;
import com.valbevio.rcdk.utils.BitmapUtils;
import com.valbevio.rcdk.utils.DateUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * This empty list is replaced by the constructor's argument, and deletions remove items from
     * that same caller-owned list.
     */
    private List<ClickModel> clickModelList = new ArrayList<>(1);
    /**
     * Created on the constructing thread's looper; it runs the delayed deletion on that thread.
     */
    private Handler mHander = new Handler();

    private static final int TYPE_TOP = 0;
    private static final int TYPE_NORMAL = 1;

    public HistoryAdapter(Context context, List<ClickModel> list) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        this.clickModelList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_history, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        ViewHolder viewHolder = (ViewHolder) holder;

        // Both branches reset every styled view because holders are recycled: a holder that showed
        // row 0 with its top line hidden must get the line back when reused lower down.
        if (getItemViewType(position) == TYPE_TOP) {

            // INVISIBLE rather than GONE keeps the line's space, so row 0 lines up with the rows
            // below it.
            viewHolder.tvTopLine.setVisibility(View.INVISIBLE);
            viewHolder.tvAcceptTime.setTextColor(0xFF555555);
            viewHolder.tvAcceptStation.setTextColor(0xFF555555);
            viewHolder.tvDot.setBackgroundResource(R.drawable.tv_dot);

        } else if (getItemViewType(position) == TYPE_NORMAL) {

            //除去第一行头和尾不显示，中间的线必须显示

            viewHolder.tvTopLine.setVisibility(View.VISIBLE);

            viewHolder.tvAcceptTime.setTextColor(0xFF555555);
            viewHolder.tvAcceptStation.setTextColor(0xFF555555);
            viewHolder.tvDot.setBackgroundResource(R.drawable.tv_dot);

        }
        viewHolder.bindHolder(clickModelList.get(position), position);

    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    private void addAnimation(ViewHolder viewHolder) {
        // Posting defers the animation to the view's message queue, so it starts after the current
        // layout pass.
        viewHolder.icon.post(() -> AnimateUtils.runScaleBounce(viewHolder.icon, 0.5f, 0.5f));
    }

    @Override
    public int getItemCount() {
        return clickModelList.size();
    }

    @Override
    public int getItemViewType(int position) {
        //由于在第一个item会有特殊性，我们在onBindViewHolder的ViewHolder修改了特殊的地方，
        if (position == 0) {
            return TYPE_TOP;
        }
        return TYPE_NORMAL;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvAcceptTime;//时间戳
        private TextView tvAcceptStation;
        private TextView progress;
        private TextView tvTopLine;
        private TextView tvDot;//圆点的颜色呈现
        private TextView describe;
        private ImageView icon;

        public ViewHolder(View itemView) {
            super(itemView);
            tvAcceptTime = itemView.findViewById(R.id.tvAcceptTime);
            tvAcceptStation = itemView.findViewById(R.id.tvAcceptStation);
            progress = itemView.findViewById(R.id.progress);
            tvTopLine = itemView.findViewById(R.id.tvTopLine);
            tvDot = itemView.findViewById(R.id.tvDot);
            describe = itemView.findViewById(R.id.note);
            icon = itemView.findViewById(R.id.icon);
        }

        public void bindHolder(ClickModel clickModel, int position) {
            LogUtils.d("history adapter => " + clickModel.toString());
            // Queried on each bind by user id and the record's target id; the result supplies the
            // row's name and icon.
            TargetModel targetModel = Database.getInstance(HistoryAdapter.this.mContext).getTargetById(WxMain.getUID(), clickModel.targetId);
            tvAcceptTime.setText(Tools.spliceHAndM(clickModel.getClickTime()));
            tvAcceptStation.setText(targetModel.name);

            // Without a custom icon path, iconIndex picks a built-in drawable from
            // Constant.ICON_RES.
            if (TextUtils.isEmpty(targetModel.iconPath)) {
                icon.setImageResource(Constant.ICON_RES[targetModel.iconIndex]);
            } else {
                Bitmap bitmap = BitmapFactory.decodeFile(targetModel.iconPath);
                File file = new File(targetModel.iconPath);
                // Files of 1048576 bytes (1 MiB) or more go through compressImage with the decoded
                // bitmap; e.g. a 2000000-byte file qualifies, but a 900000-byte one is shown as
                // decoded.
                if (file.length() >= 1048576L) {
                    BitmapUtils.compressImage(bitmap, file);
                }
                icon.setImageBitmap(bitmap);
            }
            // The listener captures the position at bind time, and that index is what a confirmed
            // delete later removes from the list.
            itemView.setOnLongClickListener(v -> {
                showDelDialog(itemView, clickModel, position);
                return true;
            });

            // Reset on every bind so a recycled row never keeps another record's note.
            if (!TextUtils.isEmpty(clickModel.describe)) {
                describe.setVisibility(View.VISIBLE);
                describe.setText(clickModel.describe);
            } else {
                describe.setVisibility(View.GONE);
            }

        }
    }

    private void showDelDialog(View view, ClickModel clickModel, int position) {
        // No dialog opens while this record's delete-animation flag is set.
        if (clickModel.b_delete_animation) return;
        View deleteView = LayoutInflater.from(this.mContext).inflate(R.layout.delete_target_dialog, null);
        DialogPlus deleteDialog = DialogPlus.newDialog(this.mContext)
                .setContentHolder(new com.orhanobut.dialogplus.ViewHolder(deleteView))
                .setOverlayBackgroundResource(R.color.half_black)
                .setContentWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setContentBackgroundResource(R.drawable.transparent_bg)
                .setOnBackPressListener(dialog -> {
                    dialog.dismiss();
                })
                .setOnDismissListener(dialog -> {
                    // Runs on every dismiss path, including confirm, cancel and back, so the
                    // shared flag cannot stay true.
                    Constant.ISDIALOGSHOWING = false;
                })
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT).setGravity(Gravity.BOTTOM)
                .setOnItemClickListener((dialog, item, v, position1) -> {

                })
                .create();
        View confirm = deleteView.findViewById(R.id.confirm);
        View cancel = deleteView.findViewById(R.id.cancel);
        TextView titleTV = deleteView.findViewById(R.id.title);
        TextView tipTV = deleteView.findViewById(R.id.tips);

        titleTV.setText("是否要删除时间点");
        tipTV.setText("警告:删除后打卡和日志记录会一并清空，并无法恢复，请确认后执行删除操作!");

        confirm.setOnClickListener(v -> {
            deleteDialog.dismiss();
            // The 300 ms delay lets the dialog start closing before the list and database change.
            mHander.postDelayed(() -> {
                //删除列表中的数据
                clickModelList.remove(position);
                Database database = Database.getInstance(this.mContext);
                database.deleteClick(clickModel);
                ToastUtils.showToast(this.mContext, "已删除");
                //更新数据
                TargetModel targetModel = database.getTargetById(WxMain.getUID(), clickModel.targetId);
                // Date and time are joined with a space to parse the full moment; only a click
                // dated today changes the target's counters.
                String clickDate = clickModel.clickDate + " " + clickModel.clickTime;
                Date clickD = DateUtil.str2Date(clickDate);
                if (DateUtil.sameDay(clickD, new Date())) {
                    // curTime drops by one but not below zero, e.g. 3 becomes 2 and 0 stays 0;
                    // when state is 0, it becomes 1 and curDays drops the same way.
                    targetModel.curTime = Math.max(0, targetModel.curTime - 1);
                    if (targetModel.state == 0) {
                        targetModel.state = 1;
                        targetModel.curDays = Math.max(0, targetModel.curDays - 1);
                    }
                }
                database.updateTarget(targetModel);
                //刷新本地数据
                Intent intent = new Intent("BROADCAST_REFRESH_TARGET");
                // The extra lets receivers of this action tell a history deletion apart from other
                // refreshes.
                intent.putExtra("from_delete_history", "1");
                mContext.sendBroadcast(intent);
                //刷新界面
                notifyItemRemoved(position);
                // Rebinding every row from the removed index to the end refreshes the positions
                // their long-press listeners captured; e.g. removing row 2 of 6 leaves 5 items, so
                // 5 - 2 = 3 rows are rebound.
                notifyItemRangeChanged(position, clickModelList.size() - position);
            }, 300);
        });

        cancel.setOnClickListener(v -> {
            deleteDialog.dismiss();
        });
        // Set just before show; the dismiss listener clears it again.
        Constant.ISDIALOGSHOWING = true;
        deleteDialog.show();

    }


}
