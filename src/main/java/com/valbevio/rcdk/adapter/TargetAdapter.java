/*
 * Binds a list of check-in targets to a RecyclerView, with an optional trailing add row that opens
 * the target editor. Tapping a row's state button saves a check-in to the Database and advances
 * the target's counters. When a target completes, it animates, re-sorts mData by descending
 * sort_index and notifies listeners. Tapping a finished target offers to undo today's check-ins
 * instead. mData is the caller's list and is changed in place by check-ins, undo, the finish
 * animation and drag moves; moves also write the swapped sort_index values on a background thread.
 */
package com.valbevio.rcdk.adapter;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.dialogplus.DialogPlus;
import com.valbevio.dkzxj.Constant;
import com.valbevio.dkzxj.LogUtils;
import com.valbevio.dkzxj.R;
import com.valbevio.dkzxj.ShareData;
import com.valbevio.dkzxj.ToastUtils;
import com.valbevio.dkzxj.Tools;
import com.valbevio.dkzxj.WxMain;
import com.valbevio.dkzxj.view.AlphaLinearLayout;
import com.valbevio.rcdk.activity.EditTargetActivity;
import com.valbevio.rcdk.activity.TargetDetailActivity;
import com.valbevio.rcdk.database.Database;
import com.valbevio.rcdk.dialog.ClickDialog;
import com.valbevio.rcdk.model.ClickModel;
import com.valbevio.rcdk.model.TargetModel;
import com.valbevio.rcdk.sync.SyncUtils;
import com.valbevio.rcdk.utils.BitmapUtils;
import com.valbevio.rcdk.utils.DateUtil;
import com.valbevio.rcdk.utils.SoundPlayUtils;
import com.valbevio.rcdk.view.GuideView;

import java.io.File;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class TargetAdapter extends RecyclerView.Adapter<TargetAdapter.ViewHolder> implements TargetItemMoveListener {

    /**
     * Runs the delayed progress update and the delayed refresh broadcast on the looper of the
     * thread that built the adapter.
     */
    private Handler mHandler = new Handler();
    private Activity mContext;
    private List<TargetModel> mData;

    private OnClickItem onClickItem;
    private boolean bEnable = true;
    /**
     * When false the list is read-only: there is no add row, no check-in listener, and every row
     * gets the same neutral style.
     */
    private boolean bShowAdd;
    private RecyclerView mListView;

    /**
     * Gets the target and its new ClickModel after a check-in is saved; undoing a check-in does
     * not call it.
     */
    public interface OnClickItem {
        void onClick(TargetModel targetModel, ClickModel clickModel);
    }

    public void setOnClickItem(OnClickItem onClickItem) {
        this.onClickItem = onClickItem;
    }

    GuideView guideView;
    private Database mDatabase;

    /**
     * context must be an Activity, since it is cast here and later used to start activities with
     * transitions.
     */
    public TargetAdapter(Context context, List<TargetModel> data, RecyclerView listView, boolean bShowAdd) {
        LogUtils.d("binder ==> " + bShowAdd);
        this.mContext = (Activity) context;
        this.mData = data;
        this.mListView = listView;
        this.bShowAdd = bShowAdd;
        guideView = new GuideView(mContext);
        mDatabase = Database.getInstance(mContext);
    }

    public List<TargetModel> getData() {
        return mData;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = null;
        // Type 1 is the add row, whose layout only supplies root; every other holder field stays
        // null for it.
        if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_target_item, parent, false);
            viewHolder = new ViewHolder(v);
            viewHolder.touchRoot = v.findViewById(R.id.touch_root);
            viewHolder.root = v.findViewById(R.id.root);
            viewHolder.name = (TextView) v.findViewById(R.id.name);
            viewHolder.progress = (TextView) v.findViewById(R.id.progress);
            viewHolder.progress2 = (TextView) v.findViewById(R.id.progress2);
            viewHolder.stateBtn = (ImageView) v.findViewById(R.id.stateBtn);
            viewHolder.stateBtnLayout = v.findViewById(R.id.stateBtnLayout);
            viewHolder.stateText = (TextView) v.findViewById(R.id.stateText);
        } else if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_target_item_add, parent, false);
            viewHolder = new ViewHolder(v);
            viewHolder.root = v.findViewById(R.id.root);
        }

        viewHolder.itemView.setAlpha(1.0f);
        viewHolder.root.setAlpha(1.0f);
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // With bShowAdd and three targets, getItemCount is 4 and position 3 is the add row.
        if (bShowAdd && position == getItemCount() - 1) {
            return 1;
        } else {
            return 0;
        }
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == 1) {
            holder.root.setOnClickListener(v -> {
                // getItemCount() - 1 is the target count, so a non-VIP user can keep adding until
                // there are eight targets: with eight, 8 < 8 fails and the VIP page opens.
                if (Tools.isVip() || getItemCount() - 1 < 8) {
                    Intent intent = new Intent(mContext, EditTargetActivity.class);
                    mContext.startActivity(intent);
                    mContext.overridePendingTransition(R.anim.anim_right_in, R.anim.anim_null);
                } else {
                    Tools.goToVip(mContext, "");
                }

            });
            return;
        }
        // colorIndex must be a valid index into this array, and each entry must be a color string
        // that Color.parseColor accepts.
        String[] cacheColor = mContext.getResources().getStringArray(R.array.main_adapter_bg_color_list);
        TargetModel click = mData.get(position);
        System.out.println("TargetAdapter data => " + click);
        holder.name.setText(click.getName());
        ((AlphaLinearLayout) holder.root).setBgColor(Color.parseColor(cacheColor[click.colorIndex]));
        holder.progress.setText(click.getCurTime() + "/" + click.getMaxTime() + "次");


        // In read-only mode every row uses the same text color and a fixed background, overriding
        // the palette color set above, and the times-progress is hidden.
        if (!bShowAdd) {
            holder.name.setTextColor(mContext.getResources().getColor(R.color.we_black));
            holder.progress.setTextColor(mContext.getResources().getColor(R.color.we_black));
            holder.progress2.setTextColor(mContext.getResources().getColor(R.color.we_black));
            holder.stateText.setTextColor(mContext.getResources().getColor(R.color.we_black));
            holder.progress.setVisibility(View.INVISIBLE);
            ((AlphaLinearLayout) holder.root).setBgColor(mContext.getResources().getColor(R.color.sper));
        } else {
            holder.progress.setVisibility(View.VISIBLE);
            // state 0 marks a target as finished; it gets the muted style, while open targets keep
            // their palette background.
            if (click.state == 0) {
                holder.name.setTextColor(mContext.getResources().getColor(R.color.we_black));
                holder.progress.setTextColor(mContext.getResources().getColor(R.color.we_black));
                holder.progress2.setTextColor(mContext.getResources().getColor(R.color.we_black));
                holder.stateText.setTextColor(mContext.getResources().getColor(R.color.we_black));
                ((AlphaLinearLayout) holder.root).setBgColor(mContext.getResources().getColor(R.color.sper));
            } else {
                holder.name.setTextColor(mContext.getResources().getColor(R.color.black));
                holder.progress.setTextColor(mContext.getResources().getColor(R.color.black));
                holder.progress2.setTextColor(mContext.getResources().getColor(R.color.black));
                holder.stateText.setTextColor(mContext.getResources().getColor(R.color.black));
            }
        }

        // Only repeatType 0 tracks a day count, shown as curDays/totalDays.
        if (click.repeatType == 0) {
            holder.progress2.setVisibility(View.VISIBLE);
            holder.progress2.setText(click.getCurDays() + "/" + click.getTotalDays() + "天");
        } else {
            holder.progress2.setVisibility(View.INVISIBLE);
        }

        if (click.getState() == 0) {
            holder.stateBtn.setImageResource(R.drawable.rcdk_state_gou);
            holder.stateText.setText("打卡成功");
        } else {
            holder.stateText.setText(click.getStartTime() + "-" + click.getEndTime());
            // A custom icon file takes precedence over the built-in icon at iconIndex. Files of
            // 1048576 bytes (1 MiB) or more are passed with the decoded bitmap to
            // BitmapUtils.compressImage, and the decoded bitmap is shown either way.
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
        }


        if (bShowAdd) {
            // The listener captures this bind's model. The undo looks up the model's index at tap
            // time, as a finished check-in re-sorts mData before the rows are bound again.
            holder.stateBtnLayout.setOnClickListener(v -> {

                if (click.getState() == 0) {
                    showCancelDialog(mData.indexOf(click));

                } else {

                    // Both window checks must pass; if either fails, the same toast is shown and
                    // nothing is recorded.
                    if (!Tools.isDateExpire(click, new Date())) {
                        ToastUtils.showToast(mContext, "不在打卡时间内");
                        return;
                    }
                    if (!Tools.canTargetClick(click)) {
                        ToastUtils.showToast(mContext, "不在打卡时间内");
                        return;
                    }

                    // The click gets a random UUID and today's date and time, and is saved with
                    // sync state 1; the row id returned by the insert is kept on the model.
                    ClickModel clickModel = new ClickModel();
                    clickModel.targetId = click.targetId;
                    clickModel.click_id = UUID.randomUUID().toString();

                    clickModel.user_id = WxMain.getUID();
                    clickModel.clickDate = DateUtil.date2Str(new Date(), "yyyy-MM-dd");
                    clickModel.clickTime = DateUtil.date2Str(new Date(), "HH:mm:ss");

                    clickModel.setSyncState(1);
                    long id = mDatabase.insertClick(clickModel);
                    clickModel.id = (int) id;


                    // curTime counts check-ins in the current period, and reaching maxTime
                    // finishes it. With maxTime 3, the third tap takes curTime from 2 to 3 and
                    // runs the finish path.
                    click.curTime++;
                    click.setSyncState(1);
                    if (click.curTime >= click.maxTime) {
                        SoundPlayUtils.play(1);
                        playFinishAnim(click, holder.stateBtn);
                        click.state = 0;
                        if (click.repeatType == 0) {
                            click.curDays += 1;


                            click.lastClickTime = clickModel.clickDate + " " + clickModel.clickTime;

                            // maxContinue keeps the best streak: curContinue 4 with maxContinue 4
                            // becomes 5 and 5, while curContinue 2 with maxContinue 7 becomes 3
                            // and leaves 7.
                            click.curContinue += 1;
                            if (click.curContinue >= click.maxContinue) {
                                click.maxContinue = click.curContinue;
                            }
                        }

                        click.lastFinishDate = clickModel.clickDate;
                        if (click.isPopup == 1) {
                            // Posted 1000 ms later, after the 500 ms finish animation would have
                            // ended.
                            new Handler().postDelayed(() -> {
                                showClickDialog(clickModel);

                            }, 1000);
                        }

                        // The comparator orders sort_index values 2, 9, 5 as 9, 5, 2. The
                        // re-sorted list is drawn when playFinishAnim calls notifyDataSetChanged
                        // at the end of its animation.
                        click.sort_index = Tools.genSortIndexD(click);
                        Collections.sort(mData, (a, b) -> (b.sort_index - a.sort_index));


                        mDatabase.updateTarget(click);
                        ToastUtils.showToast(mContext, "打卡成功");

                        mContext.sendBroadcast(new Intent("BROADCAST_REFRESH_CLICK"));
                        if (onClickItem != null) {
                            onClickItem.onClick(click, clickModel);
                        }
                    } else {

                        // A partial check-in changes only curTime and the sync state; its progress
                        // text is refreshed 200 ms later, and the list order stays the same.
                        mHandler.postDelayed(() -> {
                            holder.progress.setText(click.getCurTime() + "/" + click.getMaxTime() + "次");
                            mDatabase.updateTarget(click);
                            ToastUtils.showToast(mContext, "打卡成功");

                            mContext.sendBroadcast(new Intent("BROADCAST_REFRESH_CLICK"));
                            if (onClickItem != null) {

                                onClickItem.onClick(click, clickModel);
                            }
                        }, 200);

                    }


                    // Cloud sync starts only for users who are both VIP and logged in, after
                    // either branch.
                    if (Tools.isVip() && Tools.isLogin()) {
                        SyncUtils.start(mContext, false);
                    }
                    LogUtils.d("afterclick target => " + mDatabase.getTargetById(WxMain.getUID(), click.getTargetId()));


                }
            });
        } else
            holder.stateBtn.setEnabled(false);


        // Every target row opens its detail screen and passes the model as the "data" extra.
        holder.root.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, TargetDetailActivity.class);
            intent.putExtra("data", click);
            mContext.startActivity(intent);
            mContext.overridePendingTransition(R.anim.anim_right_in, R.anim.anim_null);
        });

    }

    /**
     * position is an index into mData and is read again when the confirm action runs, 300 ms after
     * the dialog closes.
     */
    private void showCancelDialog(int position) {
        DialogPlus cancelDialog;
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.delete_alert2, null);
        cancelDialog = DialogPlus.newDialog(mContext)
                .setContentHolder(new com.orhanobut.dialogplus.ViewHolder(dialogView))
                .setOverlayBackgroundResource(R.color.half_black)
                .setContentWidth(RelativeLayout.LayoutParams.WRAP_CONTENT)
                .setContentBackgroundResource(R.drawable.transparent_bg)
                .setOnBackPressListener(dialog -> {
                    dialog.dismiss();
                })
                .setOnDismissListener(dialog -> {
                    // Constant.ISDIALOGSHOWING is true while this dialog is up and is cleared on
                    // any dismiss, whether by back press, cancel or confirm.
                    Constant.ISDIALOGSHOWING = false;
                }).setContentHeight(RelativeLayout.LayoutParams.WRAP_CONTENT)
                .setGravity(Gravity.BOTTOM)
                .setOnItemClickListener((dialog, item, view, position1) -> {
                })
                .create();

        View confirmBtn = dialogView.findViewById(R.id.confirm);
        View cancelBtn = dialogView.findViewById(R.id.cancel);
        TextView tip = dialogView.findViewById(R.id.text);
        tip.setText("是否取消打卡?");
        confirmBtn.setOnClickListener(v -> {
            cancelDialog.dismiss();
            new Handler().postDelayed(() -> {
                TargetModel click = mData.get(position);

                Database database = Database.getInstance(mContext);
                // Deletes this target's clicks of today for this user.
                List<ClickModel> clickModels = database.getClickByDate(DateUtil.date2Str(new Date(), "yyyy-MM-dd"), WxMain.getUID());
                for (ClickModel clickModel : clickModels) {
                    if (clickModel.targetId.equals(click.targetId))
                        database.deleteClick(clickModel);
                }

                // Undo returns the target to the open state: curTime resets to 0, and curDays and
                // curContinue drop by one but never below zero, so 0 stays 0. maxContinue is left
                // as it was.
                click.state = 1;
                click.curTime = 0;
                click.curDays -= 1;
                click.curDays = Math.max(0, click.curDays);
                click.sort_index = Tools.genSortIndexN(click);
                click.curContinue -= 1;
                click.curContinue = Math.max(0, click.curContinue);
                click.setSyncState(1);
                database.updateTarget(click);

                // Targets with repeatType 0 also have today's clicks deleted through a second
                // query keyed on the target's userId and targetId.
                if (click.repeatType == 0) {
                    database.deleteClickByTargetIdAndDate(click.userId, click.targetId, DateUtil.date2Str(new Date(), "yyyy-MM-dd"));
                }
                ToastUtils.showToast(mContext, "已取消打卡");
                // The list is then re-sorted by descending sort_index and fully redrawn, and the
                // refresh broadcast follows 200 ms later.
                notifyItemRangeChanged(position, 1);
                Collections.sort(mData, (a, b) -> (b.sort_index - a.sort_index));
                notifyDataSetChanged();
                SyncUtils.start(mContext, false);
                mHandler.postDelayed(() -> {
                            Intent intent = new Intent("BROADCAST_REFRESH_TARGET");
                            mContext.sendBroadcast(intent);
                        }
                        , 200);
            }, 300);
        });

        cancelBtn.setOnClickListener(v -> {
            cancelDialog.dismiss();
        });

        Constant.ISDIALOGSHOWING = true;
        cancelDialog.show();
    }

    private void playFinishAnim(TargetModel targetModel, ImageView stateBtn) {
        // value runs from 2 to 0 and scale = |1 - value|, so the icon shrinks from 1 to 0 at value
        // 1 and grows back to 1. The overshoot carries value below 0, briefly scaling the icon
        // past 1; for example, value -0.2 gives 1.2.
        ValueAnimator animator = ValueAnimator.ofFloat(2, 0);
        animator.setDuration(500);
        animator.setInterpolator(new OvershootInterpolator());
        animator.addUpdateListener(animation -> {
            float value = ((float) animation.getAnimatedValue());
            float scale = Math.abs(1 - value);
            LogUtils.d("onAnimationUpdate = " + scale);
            stateBtn.setScaleX(scale);
            stateBtn.setScaleY(scale);
            // Swaps in the check-mark image at the moment the icon's scale is near zero.
            if (Math.abs(scale) <= 0.0001f) {
                stateBtn.setImageResource(R.drawable.rcdk_state_gou);
            }
        });
        animator.addListener(new ValueAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // When the hide_finish preference is 1, the finished target is removed from mData.
                // Either way the whole list is redrawn, which also shows the re-sort done by the
                // check-in.
                if (ShareData.getInt(mContext, "hide_finish") == 1) {
                    mData.remove(targetModel);
                    LogUtils.d("TargetAdapter getMovementFlags => Adapter Anim 删除");

                }
                notifyDataSetChanged();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }


    /**
     * Shows the check-in dialog for the saved click; its result callback does nothing.
     */
    public void showClickDialog(ClickModel clickModel) {
        ClickDialog clickDialog = new ClickDialog();
        clickDialog.show(mContext, clickModel, data -> {
        });

    }

    @Override
    public int getItemCount() {
        // Read-only mode has no add row. With the add row, a null or empty list still yields one
        // item, the add row itself.
        if (!bShowAdd) return this.mData.size();
        if (mData == null || mData.size() < 1) return 1;
        return this.mData.size() + 1;

    }


    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Swaps the two targets' sort_index values, so 10 and 7 become 7 and 10, and writes both
        // on a new thread. It then swaps the two entries in mData so the list matches the moved
        // rows.
        TargetModel fromModel = mData.get(fromPosition);
        TargetModel toModel = mData.get(toPosition);
        LogUtils.d("TargetAdapter 发生交换 => " + fromModel.name + " , sort_index =" + fromModel.sort_index);
        LogUtils.d("TargetAdapter 发生交换 => " + toModel.name + " , sort_index =" + toModel.sort_index);
        int temp = fromModel.sort_index;
        fromModel.sort_index = toModel.sort_index;
        toModel.sort_index = temp;
        new Thread(() -> {
            mDatabase.updateTarget(fromModel);
            mDatabase.updateTarget(toModel);

        }).start();

        notifyItemMoved(fromPosition, toPosition);

        TargetModel remove = mData.get(fromPosition);
        mData.set(fromPosition, toModel);
        mData.set(toPosition, remove);

        return true;
    }

    /**
     * Any view not set in onCreateViewHolder stays null; the add row sets only root.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        View touchRoot;
        View root;
        View stateBtnLayout;
        TextView name;
        TextView progress;
        ImageView stateBtn;
        TextView stateText;
        TextView progress2;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

}
