/*
 * Shows the user's reward tasks, a sign-in button and a dialog of past sign-in records.
 * onViewCreated runs init, which binds views and listeners, registers receivers and requests the
 * task list when the stored user has a uid. The reply fills mTaskList on the network callback
 * thread and posts refresh to mHandler, which rebuilds one row per task. A row's button calls
 * postTask; a successful report stores the returned user and requests the list again, closing the
 * loop. Login checks read WxMain.getUID(), while mUser holds the stored user object.
 */
package com.valbevio.dkzxj.activity;

import android.annotation.SuppressLint;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.TypeReference;
import com.google.gson.Gson;
import com.valbevio.dkzxj.Analytics;
import com.valbevio.dkzxj.LogUtils;
import com.valbevio.dkzxj.R;
import com.valbevio.dkzxj.ResourceUtils;
import com.valbevio.dkzxj.SystemUtils;
import com.valbevio.dkzxj.ToastUtils;
import com.valbevio.dkzxj.WxMain;
import com.valbevio.dkzxj.adapter.AdAdapter;
import com.valbevio.dkzxj.anim.SpringScaleInterpolator;
import com.valbevio.dkzxj.http.HttpManager;
import com.valbevio.dkzxj.http.HttpRequester;
import com.valbevio.dkzxj.model.AdCashRecord;
import com.valbevio.dkzxj.model.TaskModel;
import com.valbevio.dkzxj.model.User;
import com.valbevio.dkzxj.view.ElasticTextView;
import com.valbevio.dkzxj.view.ProgressDialog;
import com.valbevio.dkzxj.view.ReboundScrollView;
import com.valbevio.rcdk.activity.LoginActivity;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class AdFragment extends BaseFragment implements View.OnClickListener {

    private View mView;
    private Activity mContext;
    private LinearLayout mContainer;
    /**
     * Null until the first successful task-list reply. It is written on the network callback
     * thread and read by the refresh posted to mHandler.
     */
    private List<TaskModel> mTaskList;
    private TextView mButton;
    /**
     * Filled by showSignRecord with the records it shows; mAdapter wraps this same list.
     */
    List<AdCashRecord> mData = new ArrayList<>();
    private ReboundScrollView mRefresh;
    /**
     * Set at the end of init; onKeyDown also returns false until then, because mTTaFullContainer
     * is still null.
     */
    boolean bInit = false;
    boolean bAdInit = false;
    private View mNoContentLayout;
    /**
     * Bound to the looper of the thread that builds the fragment; network callbacks post their UI
     * work through it.
     */
    Handler mHandler = new Handler();
    private View back;
    private AdAdapter mAdapter;

    /**
     * Set in onViewCreated and null before the first view exists; the weak reference does not keep
     * a destroyed fragment alive for callers of shareInstance.
     */
    static WeakReference<AdFragment> mInstace;
    private View mRecord;
    private RelativeLayout mTTaFullContainer;
    /**
     * Given to the button of a claimed task (state 1), so tapping it does nothing.
     */
    private View.OnClickListener nullListener = new View.OnClickListener() {
        public void onClick(View v) {

        }
    };
    private User mUser;
    /**
     * Lets only one postTask request be in flight; both callbacks clear it.
     */
    private boolean isTaskReporint = false;

    /**
     * On refresh_user it rereads the stored user and, when WxMain has a uid, fetches the task list
     * again. The base receiver also calls refresh for the same action, so one broadcast both
     * redraws from the current list and fetches a new one.
     */
    BroadcastReceiver mDataChangedBroad = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mUser = User.getUserInfo();
            if (!hasLogin()) {
                return;
            }
            getAllTaskList(mUser.getUid());
        }
    };
    private ProgressDialog progressDialog = null;
    private int adsPopup = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        // Inflated with no parent, so the root's layout_ attributes are not applied against a
        // container.
        mView = inflater.inflate(R.layout.fragment_ad, null);
        return mView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The base class registers its receiver on the activity here, before init runs.
        super.onViewCreated(view, savedInstanceState);
        mInstace = new WeakReference<AdFragment>(this);
        bAdInit = true;
        init();
    }

    public static WeakReference<AdFragment> shareInstance() {
        return mInstace;
    }

    /**
     * Needs getView() to be non-null, so it can only run after onCreateView. Each call registers
     * its receivers again.
     */
    private void init() {
        mUser = User.getUserInfo();
        mContext = getActivity();
        mButton = (TextView) getView().findViewById(R.id.ad_button);
        mNoContentLayout = getView().findViewById(R.id.no_content_layout);
        mTTaFullContainer = (RelativeLayout) getView().findViewById(R.id.tta_full_ad_layout);
        mRefresh = (ReboundScrollView) getView().findViewById(R.id.refresh);
        mRecord = getView().findViewById(R.id.record);
        mContainer = (LinearLayout) getView().findViewById(R.id.container);
        // An empty listener makes the full-screen container clickable, so it takes taps that would
        // otherwise reach the views beneath it.
        mTTaFullContainer.setOnClickListener(v -> {
        });
        back = getView().findViewById(R.id.back);
        // Runs after mButton is bound, because it sets the button's text.
        refreshSignButton();
        mAdapter = new AdAdapter(mContext, mData);
        //注册一个带标签的广播接收者
        IntentFilter filter = new IntentFilter("refresh_user");
        filter.addAction("login");
        filter.addAction("pay_success");
        filter.addAction("refresh_time");
        ContextCompat.registerReceiver(getActivity(), mBroad, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        back.setOnClickListener(v -> {
            mContext.finish();
        });
        mButton.setOnClickListener(v -> {
            // Without a uid, the tap opens login instead of checking the reward.
            if (TextUtils.isEmpty(WxMain.getUID())) {
                startLogin();
                return;
            }
            // The callback's work is posted to mHandler. A result of "0" shows the hint toast;
            // every result logs the event.
            WxMain.checkReward(mContext, WxMain.getUID(), (result) -> {
                mHandler.post(() -> {
                    if (result.equals("0")) {
                        ToastUtils.showToast(mContext, "看完视频可领取现金奖励");
                    }
                    Analytics.logEvent(mContext, "clickWatchVedio");
                });
            });
        });

        //注册一个带标签的广播接收者
        IntentFilter refreshFilter = new IntentFilter();
        refreshFilter.addAction("refresh_user");
        // Registered on mContext; onDestroyView unregisters it from the same context.
        ContextCompat.registerReceiver(mContext, mDataChangedBroad, refreshFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        // Shows the dialog from the stored records first, then redraws the sign button and task
        // rows.
        mRecord.setOnClickListener(v -> {
            showSignRecord();
            refresh();
        });
        // Exactly one of the placeholder and the task scroll view is visible; the placeholder
        // opens login when tapped.
        if (!hasLogin()) {
            mNoContentLayout.setVisibility(View.VISIBLE);
            mRefresh.setVisibility(View.GONE);

        } else {
            mRefresh.setVisibility(View.VISIBLE);
            mNoContentLayout.setVisibility(View.GONE);
        }
        mNoContentLayout.setOnClickListener(v -> {
            startLogin();
        });
        bInit = true;
        // This check uses the stored user's uid, while the visibility above uses WxMain.getUID(),
        // so the two can disagree. Without a uid, only the toast is shown and mTaskList stays
        // null.
        if (mUser != null && !TextUtils.isEmpty(mUser.getUid())) {
            getAllTaskList(mUser.getUid());
        } else {
            ToastUtils.showToast(mContext, "登录后可领取任务奖励");
        }
    }


    @SuppressLint("NewApi")
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Any exception from unregistering is swallowed, so teardown continues even if the
        // receiver is not registered.
        try {
            mContext.unregisterReceiver(mDataChangedBroad);
        } catch (Exception ignored) {
        }
    }

    public void startLogin() {
        Intent intent = new Intent(mContext, LoginActivity.class);
        mContext.startActivity(intent);
    }


    /**
     * Pulses the button from 96% to full size, repeating forever after a 3000 ms delay. Each cycle
     * lasts 2000 ms and uses the spring interpolator.
     */
    private void onScaleAnimationBySpringWayOne() {
        ObjectAnimator xScale = ObjectAnimator.ofFloat(mButton, "scaleX", 0.96f, 1f);
        ObjectAnimator yScale = ObjectAnimator.ofFloat(mButton, "scaleY", 0.96f, 1.f);
        xScale.setRepeatCount(ValueAnimator.INFINITE);
        yScale.setRepeatCount(ValueAnimator.INFINITE);
        xScale.setStartDelay(3000);
        yScale.setStartDelay(3000);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(xScale, yScale);  // 2個 動畫同時執行
        animatorSet.setDuration(2000L);
        animatorSet.setInterpolator(new SpringScaleInterpolator(0.4f));
        animatorSet.start();
    }

    public void refreshSignButton() {
        User user = User.getUserInfo();
        if (user != null) {
            // An adRecordFinish of 1 shows the signed-today label; any other value shows the
            // reward label. A null stored user leaves the text as it is.
            if (user.getAdRecordFinish() == 1) {
                mButton.setText("今日已签到");
            } else {
                mButton.setText("获得签到奖励");
            }
        }
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Compares only month and day of month in local time, so 5 Jan of two different years counts
     * as the same day; a null date gives false.
     */
    private boolean sameDay(Date date1, Date date2) {
        if (date1 != null && date2 != null) {
            return (date1.getMonth() == date2.getMonth()) && (date1.getDate() == date2.getDate());
        } else {
            return false;
        }
    }

    @Override
    protected void refresh() {
        // Before init the views are null, so refreshes from broadcasts are ignored; so are the
        // ones a late task-list reply posts once the fragment has left its activity.
        if (!bInit || !isAdded()) {
            return;
        }
        // Rereads the stored user, which postTask may have replaced.
        mUser = User.getUserInfo();
        System.out.println("AdFragment refresh " + mUser);

        refreshSignButton();

        if (!hasLogin()) {
            mNoContentLayout.setVisibility(View.VISIBLE);
            mRefresh.setVisibility(View.GONE);
        } else {
            mRefresh.setVisibility(View.VISIBLE);
            mNoContentLayout.setVisibility(View.GONE);
        }
        if (mTaskList == null) {
            mContainer.removeAllViews();
            return;
        }

        // Rows are rebuilt from scratch on each refresh, so old views and their listeners are
        // dropped.
        mContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(mContext);

        for (TaskModel taskModel : mTaskList) {
            LinearLayout view = (LinearLayout) inflater.inflate(R.layout.task_item, null);
            TextView taskName = (TextView) view.findViewById(R.id.taskName);
            TextView desc = (TextView) view.findViewById(R.id.desc);
            TextView reward = (TextView) view.findViewById(R.id.reward);
            ElasticTextView button = (ElasticTextView) view.findViewById(R.id.button);

            ImageView icon = (ImageView) view.findViewById(R.id.icon);
            taskName.setText(taskModel.getTaskName());
            desc.setText(taskModel.getDes());

            // The icon name is task_icon_ plus the task id padded to two digits: id 3 gives
            // task_icon_03, id 12 gives task_icon_12.
            icon.setImageResource(ResourceUtils.getDrableId(
                    mContext, String.format("task_icon_%02d", taskModel.getTaskId())));

            // Captures this row's taskModel and reports its current state as the type. For state 1
            // this listener is replaced below by nullListener, so it only acts on other states.
            button.setOnClickListener((v) -> {
                if (!hasLogin()) {
                    startLogin();
                    return;
                }
                if (taskModel.getState() == 1) {
                    ToastUtils.showToast(mContext, "任务已完成，去看看其他任务吧^_^");
                }
                postTask(WxMain.getUID(), taskModel.getTaskId(), taskModel.getState());

            });
            button.setCanElastic(true);
            // State 1 shows the claimed label and the reward; states 2 and 0 show the claim
            // button. Any other state keeps the layout's default text and background.
            if (taskModel.getState() == 1) {
                button.setText("已领取");
                button.setBackgroundResource(R.drawable.button_click_task_reward);
                button.setTextColor(getResources().getColor(R.color.white));
                button.setOnClickListener(nullListener);
                reward.setVisibility(View.VISIBLE);
                button.setCanElastic(false);
                // The reward is in hundredths: 150 gives 150 / 100 = 1.50, shown as +1.50元.
                reward.setText("+" + String.format("%.2f", ((double) taskModel.getReward()) / 100) + "元");
            } else if (taskModel.getState() == 2) {
                reward.setVisibility(View.INVISIBLE);
                button.setText("领取");
                button.setBackgroundResource(R.drawable.button_click_task_unfinish);
                button.setTextColor(getResources().getColor(R.color.white));
            } else if (taskModel.getState() == 0) {
                reward.setVisibility(View.INVISIBLE);
                button.setText("领取");
                button.setBackgroundResource(R.drawable.button_click_task_unfinish);
                button.setTextColor(getResources().getColor(R.color.white));
            }
            // Each row fills the width, with left, right and top margins of 10 scaled by
            // SystemUtils for the screen.
            LinearLayout.LayoutParams linearParams =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int scaleSize = SystemUtils.getScaleSize(mContext, 10);
            linearParams.leftMargin = scaleSize;
            linearParams.rightMargin = scaleSize;
            linearParams.rightMargin = scaleSize;
            linearParams.topMargin = scaleSize;
            mContainer.addView(view, linearParams);
        }
    }

    /**
     * TextUtils.isEmpty treats both null and "" as logged out.
     */
    private boolean hasLogin() {
        if (TextUtils.isEmpty(WxMain.getUID())) {
            return false;
        }
        return true;
    }

    @Override
    protected void paySuccess() {
    }

    @Override
    protected void login() {
    }

    @Override
    protected void onShow() {
    }

    /**
     * Being synchronized, the flag check and set cannot interleave between two callers, so a
     * second call returns while a report is pending. The failure path clears the flag, and the
     * response's finally clears it on every reply path.
     */
    public synchronized void postTask(String userId, int taskId, int type) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("taskId", taskId);
        params.put("type", type);
        if (isTaskReporint) {
            return;
        }
        isTaskReporint = true;
        HttpManager.requestForm(mContext, "https://www.service.example/pay-service/task/syncTaskResult", params, new HttpRequester.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.d("postTask failed : ");
                e.printStackTrace();
                isTaskReporint = false;
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String body = response.body().string();
                    LogUtils.d("postTask :success  " + body);
                    JSONObject jsonObject = new JSONObject(body);
                    // Only state 0 counts as success. The user in "data" replaces mUser and the
                    // stored user (refresh reads that one), on the callback thread. Other states
                    // are dropped without notice.
                    if (jsonObject.getInt("state") == 0) {
                        // The reward is read as a double and narrowed to float only for the toast
                        // text.
                        float reward = (float) jsonObject.getDouble("reward");
                        JSONObject data = jsonObject.getJSONObject("data");
                        Gson gson = new Gson();
                        mUser = gson.fromJson(data.toString(), User.class);
                        User.setUserInfo(mUser);
                        mHandler.post(() -> {
                            ToastUtils.showToast(mContext, "获得任务奖励" + reward + "元");
                            // Fetching the list again redraws the rows with the state the server
                            // now reports.
                            getAllTaskList(mUser.getUid());
                        });
                    }
                } catch (Exception e) {
                    LogUtils.d("postTask : ecepiton");
                    e.printStackTrace();
                } finally {
                    isTaskReporint = false;
                }
            }
        }, true);
    }


    /**
     * On state 0, parses the data array into TaskModel objects and posts refresh; any other state
     * posts the server's msg as a toast. Failures and parse errors are only logged, leaving the
     * previous mTaskList in place.
     */
    public void getAllTaskList(String userId) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        HttpManager.requestForm(mContext, "https://www.service.example/pay-service/task/getTaskList", params, new HttpRequester.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.d("getAllTaskList failed : ");
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(response.body().string());
                    // A missing state key makes the unboxing throw, and the catch below logs it.
                    int state = jsonObject.getInteger("state");
                    String msg = jsonObject.getString("msg");
                    if (state == 0) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // The field is replaced on the callback thread, so the posted refresh uses
                        // whatever list is current when it runs.
                        mTaskList = JSON.parseObject(jsonArray.toJSONString(), new TypeReference<List<TaskModel>>() {
                        });
                        LogUtils.d("getAllTaskList :success  " + mTaskList);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                refresh();
                            }
                        });
                    } else {
                        mHandler.post(() -> {
                            ToastUtils.showToast(mContext, msg);
                        });

                    }
                } catch (Exception e) {
                    LogUtils.d("getAllTaskList : ecepiton");
                    e.printStackTrace();
                }
            }
        }, true);

    }

    /**
     * 显示签到记录
     */
    public void showSignRecord() {
        // Reads the records from mUser as last loaded; with none, a toast is shown instead of the
        // dialog.
        List<AdCashRecord> adRecords = null;
        if (mUser != null) {
            adRecords = mUser.getAdRecords();
        }
        if (adRecords == null || adRecords.size() == 0) {
            ToastUtils.showToast(mContext, getString(R.string.no_sign_record));
            return;
        }
        Log.i("", "showRecordDialog = " + adRecords.size());
        AdAdapter adapter = new AdAdapter(mContext, adRecords);
        mData.clear();
        mData.addAll(adRecords);
        View view = mContext.getLayoutInflater().inflate(R.layout.record_dialog, null);
        LinearLayout confirm = (LinearLayout) view.findViewById(R.id.confirm);
        RecyclerView listview = (RecyclerView) view.findViewById(R.id.listview);
        TextView text = (TextView) view.findViewById(R.id.text);
        listview.setAdapter(adapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        listview.setLayoutManager(linearLayoutManager);
        text.setText("签到记录");
        // The dialog closes on a tap outside it or on confirm; no reference is kept, so it lives
        // only while shown.
        final Dialog dlg = new Dialog(mContext, R.style.dialog_Transparent);
        dlg.setCanceledOnTouchOutside(true);
        dlg.setContentView(view);
        Window window = dlg.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Sized from the screen: 1080×1920 gives 1080 × 0.8 = 864 wide and 1920 × 0.6 = 1152 high,
        // with fractions truncated.
        params.width = (int) (SystemUtils.getScreenWidth(mContext) * 0.8);
        params.height = (int) (SystemUtils.getScreenHeight(mContext) * 0.6);
        dlg.getWindow().setAttributes(params);
        // A transparent window background lets only the layout's own background show.
        dlg.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        dlg.show();

    }

    /**
     * Returns true when it consumed the key by hiding the visible full-screen container. Returns
     * false before init or when the container is already hidden, leaving the key to the caller.
     */
    public boolean onKeyDown() {
        if (!bInit) {
            return false;
        }

        if (mTTaFullContainer.getVisibility() == View.VISIBLE) {
            mTTaFullContainer.setVisibility(View.GONE);
            return true;
        }
        return false;
    }


    /**
     * Both helpers post to the activity's UI thread, so they can be called from network callbacks.
     * The dialog is created once and reused.
     */
    private void showProgress() {
        mContext.runOnUiThread(() -> {
            if (progressDialog == null) {
                progressDialog = ProgressDialog.createDialog(mContext);
            }
            progressDialog.show();
        });
    }

    private void closeProgress() {
        mContext.runOnUiThread(() -> {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        });
    }


}
