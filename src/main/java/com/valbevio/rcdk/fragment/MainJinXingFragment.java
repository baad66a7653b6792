/*
 * Shows the current user's targets in a reorderable list. State 2 is left out, and when the
 * "hide_finish" flag is 1 only state-1 items are shown. init, run from onViewCreated, registers a
 * broadcast receiver, builds the adapter over modelList, attaches drag handling and loads data.
 * refreshByDate refills that same list in place and notifies the adapter. Reloads come from the
 * receiver, from onRefreshUser and from MainFragment through getInstance. Drag moves go to the
 * adapter as TargetItemMoveListener, while state-0 rows and view type 1 stay fixed.
 */
package com.valbevio.rcdk.fragment;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valbevio.dkzxj.LogUtils;
import com.valbevio.dkzxj.R;
import com.valbevio.dkzxj.ShareData;
import com.valbevio.dkzxj.Tools;
import com.valbevio.dkzxj.WxMain;
import com.valbevio.rcdk.activity.LoginActivity;
import com.valbevio.rcdk.adapter.TargetAdapter;
import com.valbevio.rcdk.adapter.TargetItemMoveListener;
import com.valbevio.rcdk.database.Database;
import com.valbevio.rcdk.model.TargetModel;
import com.valbevio.rcdk.utils.TextViewUtils;
import com.valbevio.rcdk.view.ReboudRecycleView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MainJinXingFragment extends BaseFragment {

    @BindView(R.id.recyclerView) ReboudRecycleView mListView;
    @BindView(R.id.sub1_root) View mRoot;
    @BindView(R.id.no_content_layout) View mNoContent;
    @BindView(R.id.login_text) TextView mLoginText;

    TargetAdapter mAdapter;
    Database mDatabase;

    private Activity mContext;
    private View mView;

    /**
     * The same list object is handed to TargetAdapter; refreshByDate mutates it and never replaces
     * it, which keeps the adapter showing the current contents.
     */
    private List<TargetModel> modelList;

    ItemTouchHelper mItemTouchHelper;
    MyItemTouchHelperCallback myItemTouchHelperCallback;


    /**
     * Set in onCreateView, so it refers to the latest instance whose view was created; it stays
     * null until one is.
     */
    static MainJinXingFragment mInstance;

    /**
     * Reloads when the base class reports a user change, so the list follows the new uid.
     */
    @Override
    protected void onRefreshUser(){
        LogUtils.d("mainjinxingFragment onRefreshUser");
        refreshByDate(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtils.d("mainjinxingFragment onViewCreated");
        mContext = getActivity();

        init();
    }

    public static MainJinXingFragment getInstance() {
        return mInstance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.rcdk_fragment_main_finish, null);
        ButterKnife.bind(this, mView);
        mInstance = this;
        return mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Clears any leftover vertical offset, then gives each row the same entry animation, starting
     * in order from the first row.
     */
    private void setListsViewAnimation() {
        mListView.setTranslationY(0);
        LogUtils.d("setListsViewAnimation");
        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.target_anim);
        LayoutAnimationController layoutAnimationController = new LayoutAnimationController(anim);
        // The delay is a fraction of the animation's duration: with a 400 ms animation, row n
        // starts at n × 60 ms.
        layoutAnimationController.setDelay(0.15f);
        layoutAnimationController.setOrder(LayoutAnimationController.ORDER_NORMAL);
        mListView.setLayoutAnimation(layoutAnimationController);
        mListView.setLayoutAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mListView.invalidateItemDecorations();
        mListView.invalidate();
    }

    private void init() {

        // Both actions lead to a reload. The receiver is registered on the activity and
        // unregistered in onDestroyView, which ties it to this fragment's view lifetime.
        IntentFilter filter = new IntentFilter();
        filter.addAction("refresh_user");
        filter.addAction("BROADCAST_REFRESH_TARGET");
        mContext.registerReceiver(dataReceiver, filter);

        mDatabase = Database.getInstance(mContext);

        modelList = new ArrayList<>();
        mAdapter = new TargetAdapter(mContext, modelList, mListView,true);
        mListView.setAdapter(mAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        mListView.setLayoutManager(manager);

        // The callback receives the adapter as its move listener, so each accepted drag step
        // reorders through TargetAdapter.onItemMove.
        myItemTouchHelperCallback = new MyItemTouchHelperCallback(mAdapter);
        mItemTouchHelper = new ItemTouchHelper(myItemTouchHelperCallback);
        mItemTouchHelper.attachToRecyclerView(mListView);

        // The first load comes after the adapter exists, because refreshByDate ends by notifying
        // it.
        refreshByDate(true);
        setListsViewAnimation();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mContext.unregisterReceiver(dataReceiver);
    }

    /**
     * Reloads from the database on every call: it clears modelList, sorts the uid's targets,
     * filters them, toggles the empty view and notifies the adapter.
     */
    public void refreshByDate(boolean isPullRefresh) {
        modelList.clear();
        LogUtils.d("refreshByDate => uid = " + WxMain.getUID());
        // 获取所有数据
        int hide = ShareData.getInt(mContext, "hide_finish");
        List<TargetModel> tem = mDatabase.getAllTarget(WxMain.getUID());
        // Sorts from highest to lowest: sort_index values 3, 7, 5 come out as 7, 5, 3.
        Collections.sort(tem, (target1, target2) -> target2.sort_index - target1.sort_index);

        for (int i = 0; i < tem.size(); i++) {
            TargetModel targetModel = tem.get(i);
            LogUtils.d("targetModel => tm " + targetModel);
            // State 2 is never shown. For targets in states 0, 1 and 2, hide = 0 keeps states 0
            // and 1, and hide = 1 keeps only state 1.
            if (targetModel.state != 2) {
                if (hide == 1) {
                    if(tem.get(i).state == 1) {
                        modelList.add(tem.get(i));
                    }
                } else {
                    modelList.add(tem.get(i));
                }
            }
        }

        LogUtils.d("targetModel => data size " + modelList.size());
        // Only an empty list shows the hint. Its click span covers indexes 6 to 8 of the same
        // text, so the text and the indexes must change together.
        if (modelList.size() <= 0) {
            // 无内容布局
            mNoContent.setVisibility(View.VISIBLE);
            if (!Tools.isLogin()) {
                mLoginText.setText("无打卡内容,登录后查看更多内容");
                TextViewUtils.setClickSpan(mLoginText, "无打卡内容,登录后查看更多内容", 6, 8,
                        Color.parseColor("#FDF0AB"), true, new TextViewUtils.TextClickCallback() {
                    @Override
                    public void onClick() {
                        LogUtils.d("点击了Activity");
                        // Opens the login screen from the clickable part of the hint.
                        startActivity(new Intent(mContext, LoginActivity.class));
                    }
                });
            } else {
                mLoginText.setText("无打卡内容");
            }
        } else {
            mNoContent.setVisibility(View.GONE);
        }
        mAdapter.notifyDataSetChanged();
    }
    /**
     * Intents carrying "main_delete_target" are ignored whatever their action. Otherwise either
     * registered action reloads the list, and the action match ignores case.
     */
    BroadcastReceiver dataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.hasExtra("main_delete_target")){
                return;
            }
            if (intent.getAction().equalsIgnoreCase("BROADCAST_REFRESH_TARGET")) {
                refreshByDate(false);
            }
            else if(intent.getAction().equalsIgnoreCase("refresh_user")){
                refreshByDate(false);
            }
        }
    };

    /**
     * Long-press drag reorders rows; swiping never happens, because no swipe direction is ever
     * returned.
     */
    public class MyItemTouchHelperCallback extends ItemTouchHelper.Callback {

        TargetItemMoveListener mItemMoveListener;
        public MyItemTouchHelperCallback(TargetItemMoveListener listener) {
            mItemMoveListener = listener;
        }

        // 长按拖动
        @Override
        public boolean isLongPressDragEnabled() {
            // 开启长按拖动，如果false，需要拖动手柄，配合startDrag方法
            return true;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // View type 1 rows cannot move. Other rows are looked up in modelList by adapter
            // position, so adapter positions must match modelList indexes.
            if (viewHolder.getItemViewType() == 1) return makeMovementFlags(0, 0);
            int adpo = viewHolder.getAdapterPosition();
            LogUtils.d("TargetAdapter getMovementFlags => adapter 数据长度 " + mAdapter.getData().size());
            LogUtils.d("TargetAdapter getMovementFlags => Fragment 数据长度 " + modelList.size());
            // State-0 targets stay in place; all others drag vertically only.
            if(modelList.get(adpo).state == 0) return makeMovementFlags(0, 0);
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {

            int adpo = target.getAdapterPosition();
            LogUtils.d("TargetAdapter getMovementFlags => onMove1 数据长度 " + mAdapter.getData().size());
            // A drop onto the last adapter position or onto a state-0 row is refused. Otherwise
            // the swap goes to the adapter, whose return value tells ItemTouchHelper whether the
            // move happened.
            if (adpo == mAdapter.getItemCount() - 1) return false;
            if(modelList.get(adpo).state==0) return false;
            LogUtils.d("TargetAdapter getMovementFlags => onMove2 数据长度 " + " , adapter = " + mAdapter + " ,size = " + mAdapter.getData().size());
            return mItemMoveListener.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        }

        // 滑动
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) { }



        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            LogUtils.d("actionState = " + actionState);
            // The animator runs from 0 to 1 over 200 ms; during a drag it scales the held row to 1
            // + 0.025 × value, which ends 2.5% larger.
            ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
            animator.setDuration(200);
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                // The list's rebound is turned off for the length of a drag and turned back on at
                // idle.
                mListView.setRebounceEnable(false);
                animator.addUpdateListener(animation -> {
                    Float updateValue = (Float) animation.getAnimatedValue();
                    viewHolder.itemView.setScaleX(1 + 0.025f * updateValue);
                    viewHolder.itemView.setScaleY(1 + 0.025f * updateValue);
                });
            } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                mListView.setRebounceEnable(true);
                // On release every bound row except the last position is reset to scale 1; rows
                // that are not laid out have no holder and are skipped.
                for(int i = 0; i < mAdapter.getItemCount()-1; i++) {
                    RecyclerView.ViewHolder viewHolder1= mListView.findViewHolderForAdapterPosition(i);
                    if(viewHolder1 != null) {
                        viewHolder1.itemView.setScaleX(1);
                        viewHolder1.itemView.setScaleY(1);
                    }
                }
            }
            animator.start();
        }
    }

}
