/*
 * Lists the current user's targets whose state is 2, highest sort_index first, and shows an empty
 * layout when there are none, with a tappable login link for users who are not logged in.
 * onViewCreated sets mContext and calls initData, which registers the broadcast receiver, builds
 * the adapter over modelList and calls refresh(true) to load the list and play the entry
 * animation. The receiver calls refresh again on target or user refresh broadcasts. The static
 * mInstance gives other code the most recently created instance.
 */
package com.valbevio.rcdk.fragment;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.valbevio.rcdk.database.Database;
import com.valbevio.rcdk.model.TargetModel;
import com.valbevio.rcdk.utils.TextViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MainFinishFragment extends BaseFragment {
    @BindView(R.id.recyclerView)
    RecyclerView mListView;
    @BindView(R.id.sub1_root)
    View mRoot;
    TargetAdapter mAdapter;
    Database mDatabase;
    List<TargetModel> modelList;
    @BindView(R.id.no_content_layout)
    View mNoContent;
    @BindView(R.id.login_text)
    TextView mLoginText;

    /**
     * Broadcasts carrying "main_delete_target" are ignored; any other target or user refresh
     * reloads the list without animation.
     */
    BroadcastReceiver dataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("main_delete_target")) {
                return;
            }
            if (intent.getAction().equalsIgnoreCase("BROADCAST_REFRESH_TARGET")) {
                refresh(false);
            } else if (intent.getAction().equalsIgnoreCase("refresh_user")) {
                refresh(false);
            }
        }
    };
    private Activity mContext;
    private View mView;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtils.d("mainFragment onViewCreated");
        mContext = getActivity();
        initData();
        init(view);
    }

    /**
     * Rebuilds the list, adapter and receiver registration, then reloads for the UID WxMain now
     * reports.
     */
    @Override
    protected void onRefreshUser() {
        initData();
    }

    /**
     * Set in onCreateView and never cleared, so getInstance returns the last instance whose view
     * was created, or null before any.
     */
    static MainFinishFragment mInstance;
    public static MainFinishFragment getInstance() {
        return mInstance;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.rcdk_fragment_main_finish, null);
        ButterKnife.bind(this, mView);
        mInstance = this;
        return mView;
    }

    /**
     * unregisterReceiver throws if initData never registered dataReceiver, so onViewCreated must
     * have run before this.
     */
    @Override
    public void onDestroy() {
        mContext.unregisterReceiver(dataReceiver);
        super.onDestroy();
    }

    private void setListsViewAnimation() {
        LogUtils.d("setListsViewAnimation");
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.target_anim);
        LayoutAnimationController lac = new LayoutAnimationController(animation);
        // Each child's animation starts 0.3 of the animation's duration after the previous
        // child's.
        lac.setDelay(0.3f);
        lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
        mListView.setLayoutAnimation(lac);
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

    private void initData() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("refresh_user");
        filter.addAction("BROADCAST_REFRESH_TARGET");
        mContext.registerReceiver(dataReceiver, filter);
        mDatabase = Database.getInstance(mContext);
        // The adapter keeps this same list and refresh clears and refills it in place, so the
        // field must not be reassigned.
        modelList = new ArrayList<>();
        mAdapter = new TargetAdapter(mContext, modelList, mListView, false);
        mListView.setAdapter(mAdapter);
        LinearLayoutManager llm = new LinearLayoutManager(mContext);
        mListView.setLayoutManager(llm);
        refresh(true);
    }

    private void init(View view) {
        mAdapter.setOnClickItem((targetModel, clickModel) -> {

        });
        LogUtils.d("observable start ");
    }

    /**
     * Reloads every target for the current UID, keeps those with state 2, and updates the empty
     * state; first only controls the entry animation.
     */
    public void refresh(boolean first) {
        modelList.clear();
        List<TargetModel> targetModels;
        targetModels = mDatabase.getAllTarget(WxMain.getUID());
        // The comparator subtracts the first argument's sort_index from the second's, giving
        // descending order: indices 5 and 2 sort as 5, 2.
        Collections.sort(targetModels, (targetModel, t1) -> t1.sort_index - targetModel.sort_index);
        for (int i = 0; i < targetModels.size(); i++) {
            TargetModel model = targetModels.get(i);
            //过滤未完成
            if (model.state == 2) {
                // A sort_index of 0 counts as unset and is replaced by the target's id and saved,
                // so a target with id 7 sorts as 7 from then on.
                if (model.sort_index == 0) {
                    model.sort_index = model.id;
                    mDatabase.updateTarget(model);
                }
                // "hide_finish" hides the done rows of the ongoing page only; every ended target is
                // listed here.
                modelList.add(model);
            }
        }
        // The animation is posted so it is set up after the list view has processed the data
        // change, and only on the first load that has rows.
        if (first && modelList.size() > 0) {
            mListView.post(() -> {
                setListsViewAnimation();
            });
        }
        mAdapter.notifyDataSetChanged();
        if (modelList.size() <= 0) {
            mNoContent.setVisibility(View.VISIBLE);
            if (!Tools.isLogin()) {
                String text = "无打卡内容,登录后查看更多内容";
                mLoginText.setText(text);
                // The span covers characters 6 and 7 of the text, the login word, drawing it in
                // #FDF0AB and opening LoginActivity when tapped.
                TextViewUtils.setClickSpan(mLoginText, text, 6, 8, Color.parseColor("#FDF0AB"), true,new TextViewUtils.TextClickCallback() {
                    @Override
                    public void onClick() {
                        startActivity(new Intent(mContext, LoginActivity.class));
                    }
                });
            } else {
                mLoginText.setText("无打卡内容");
            }
        } else {
            mNoContent.setVisibility(View.GONE);
        }
    }
}
