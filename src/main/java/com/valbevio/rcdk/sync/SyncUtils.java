/*
 * Uploads locally changed targets, time counts and clicks to a backup service, and on a first sync
 * downloads the user's server copy of all three and merges it into the local database. start
 * checks a static busy flag, counts pending rows, may show a progress dialog, and posts each
 * pending row from a background thread. Each callback advances a shared static counter, and the
 * one that makes it equal the total row count calls fetch. fetch downloads only while the
 * first-sync flag is set, writes missing rows, sends refresh broadcasts and clears that flag. All
 * state is static, so one run's counters, dialog and flag are shared by every caller.
 */
package com.valbevio.rcdk.sync;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.valbevio.dkzxj.LogUtils;
import com.valbevio.dkzxj.SystemUtils;
import com.valbevio.dkzxj.ToastUtils;
import com.valbevio.dkzxj.Tools;
import com.valbevio.dkzxj.WxMain;
import com.valbevio.dkzxj.http.HttpRequester;
import com.valbevio.dkzxj.view.ProgressDialog;
import com.valbevio.rcdk.activity.LoginActivity;
import com.valbevio.rcdk.database.Database;
import com.valbevio.rcdk.model.ClickModel;
import com.valbevio.rcdk.model.TargetModel;
import com.valbevio.rcdk.model.TimeCountModel;
import com.valbevio.rcdk.utils.ExceptionTools;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class SyncUtils {
    /**
     * start creates this dialog only when a dialog is requested, and closeProgress or
     * dismissProgress dismiss it and set it back to null, so a null value makes updateProgress do
     * nothing.
     */
    static ProgressDialog mProgressDialog;

    /**
     * Sync state 0 rows are skipped as already synced. State 1 rows are posted and then marked 0.
     * State 2 rows are posted and then removed from their table for real, all only after a state 0
     * reply.
     */
    public static void start(Activity context, boolean bShowDialog) {
        String uid = WxMain.getUID();
        // The busy flag makes a second call return at once while a run is in progress; it is set
        // before any database work and cleared by each early exit below and by fetch.
        if (isIsSyncing()) return;
        setSyncState(true);
        // Login opens only for a run with a dialog; a silent run with an empty user id carries on
        // and queries rows for that empty id.
        if (TextUtils.isEmpty(uid) && bShowDialog) {
            setSyncState(false);
            context.startActivity(new Intent(context, LoginActivity.class));
            return;
        }
        int total_size;
        // Both counters are static and still hold the previous run's values, so they are reset
        // before counting starts.
        mCurBackUpSize = 0;
        mTotalSize = 0;
        Database database = Database.getInstance(context);

        final List<TargetModel> allTargetForSync = Database.getInstance(context).getAllTargetForSync(uid);
        final List<TimeCountModel> allTimeCountForSync = Database.getInstance(context).getAllTimeCountForSync(uid);
        final List<ClickModel> allClickModelsForSync = Database.getInstance(context).getAllClickModelsForSync(uid);
        // total_size counts every returned row, pending or not, and is the value mCurBackUpSize
        // must reach before fetch runs. Example: 3 targets, 2 time counts and 1 click give 6, even
        // if only 2 of them are pending.
        total_size = allTargetForSync.size() + allTimeCountForSync.size() + allClickModelsForSync.size();

        // Without a network the flag is cleared and the run ends silently, with no dialog, no
        // toast and no fetch.
        if (!SystemUtils.isNetworkConnected(context)) {
            setSyncState(false);
            return;
        }
        // mTotalSize counts only rows with a non-zero sync state; it is the progress denominator,
        // not the completion target.
        for (TargetModel ele : allTargetForSync) {
            if (ele.getSyncState() != 0) {
                mTotalSize++;
                LogUtils.d("backup : 备份目标数据 = " + ele.toString());
            }
        }
        for (TimeCountModel ele : allTimeCountForSync) {
            if (ele.getSyncState() != 0) {
                mTotalSize++;
                LogUtils.d("backup : 备份专注数据 = " + ele.toString());
            }
        }
        for (ClickModel ele : allClickModelsForSync) {
            if (ele.getSyncState() != 0) {
                mTotalSize++;
                LogUtils.d("backup : 备份打卡数据 = " + ele.toString());
            }
        }
        LogUtils.d("backup : 总数据 = " + total_size);
        LogUtils.d("backup : 未同步数据 = " + mTotalSize);
        // With nothing pending there is no upload, so fetch runs straight away; the flag is
        // cleared here as well as by fetch.
        if (total_size == 0 || mTotalSize == 0) {
            fetch(context, bShowDialog);
            setSyncState(false);
            return;
        }
        // A silent run creates no dialog here, so its progress updates have nothing to show.
        if(bShowDialog){
            mProgressDialog =ProgressDialog.createDialog(context);
            mProgressDialog.show();
        }

        // Rows are handled in order: targets, then time counts, then clicks. Every skipped row,
        // failed post, handled response and parse error adds one to mCurBackUpSize, and whichever
        // step brings it to total_size calls fetch, which also clears the busy flag. With the 6
        // rows above, 4 skips and 2 responses make six increments and one fetch call.
        new Thread(() -> {
            // One map is reused for every row: it is cleared and given a single key naming the row
            // type, so each request carries one model.
            HashMap<String, Object> param = new HashMap<>();
            new HttpRequester();
            try {
                for (TargetModel ele : allTargetForSync) {
                    // Rows already in state 0 still advance mCurBackUpSize, because completion is
                    // judged by that counter reaching total_size (also when such a row is the last).
                    if (ele.getSyncState() == 0) {
                        mCurBackUpSize++;
                        if(bShowDialog){
                            updateProgress(context, mCurBackUpSize, mTotalSize);
                        }
                        if (mCurBackUpSize == total_size) {
                            fetch(context, bShowDialog);
                        }
                        continue;
                    }
                    param.clear();
                    param.put("targetModel", ele);
                    // Each pending target is posted as JSON under the key targetModel; the
                    // callback below decides what happens to the local row.
                    HttpRequester.httpPostJsonWithNoTimeOutSync("https://api.example/pay-service/sync/backup", param, new HttpRequester.Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            mCurBackUpSize++;
                            if(bShowDialog){
                                updateProgress(context, mCurBackUpSize, mTotalSize);
                            }
                            if (mCurBackUpSize == total_size) {
                                fetch(context, bShowDialog);
                            }
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // The body is read once as a string and parsed as a JSON object whose
                            // state field decides the outcome.
                            String ret = response.body().string();
                            LogUtils.d("backup : noteModel onResponse : " + ret);
                            LogUtils.d("backup : noteModel toString: " + ele.toString());
                            try {
                                JSONObject jsonObject = JSONObject.parseObject(ret);
                                int state = jsonObject.getIntValue("state");
                                // Only state 0 changes the local row; any other state leaves it
                                // pending for the next run while still counting toward completion.
                                if (state == 0) {
                                    if (ele.getSyncState() == 2) {
                                        // delete
                                        database.deleteTargetReal(ele);
                                    } else if (ele.getSyncState() == 1) {
                                        // modify
                                        ele.setSyncState(0);
                                        database.updateTarget(ele);
                                    }
                                    // The progress shown here uses the count before this row is
                                    // added, so it lags one row behind.
                                    if(bShowDialog){
                                        updateProgress(context, mCurBackUpSize, mTotalSize);
                                    }
                                }
                                // The counter advances for any server state. A body that fails to
                                // parse throws before this line and is counted in the handler below.
                                mCurBackUpSize++;
                                LogUtils.d("backup : mCurBackUpSize : " + mCurBackUpSize + ",total_size = " + total_size);
                                if (mCurBackUpSize == total_size) {
                                    fetch(context, bShowDialog);
                                }
                            } catch (Exception e) {
                                LogUtils.d("backup noteModel: exception : ");
                                e.printStackTrace();
                                // A body that fails to parse still counts, so a bad response does
                                // not hold back the total.
                                mCurBackUpSize++;
                                if (mCurBackUpSize == total_size) {
                                    fetch(context, bShowDialog);
                                }
                            }
                        }
                    });
                }
                // Time counts are posted under the key timeCountModel; here the map is filled
                // before the sync-state check, which does not matter for skipped rows.
                for (TimeCountModel ele : allTimeCountForSync) {
                    LogUtils.d("backup timeCount ele = " + ele.toString());
                    param.clear();
                    param.put("timeCountModel", ele);
                    if (ele.getSyncState() == 0) {
                        mCurBackUpSize++;
                        if(bShowDialog){
                            updateProgress(context, mCurBackUpSize, mTotalSize);
                        }
                        if (mCurBackUpSize == total_size) {
                            fetch(context, bShowDialog);
                        }
                        continue;
                    }
                    // Same flow as for targets: failures and parse errors count, and only a state
                    // 0 reply deletes a state 2 row or marks a state 1 row as synced.
                    HttpRequester.httpPostJsonWithNoTimeOutSync("https://api.example/pay-service/sync/backup", param, new HttpRequester.Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            LogUtils.d("backup : DayModel failed ");
                            e.printStackTrace();
                            mCurBackUpSize++;
                            if(bShowDialog){
                                updateProgress(context, mCurBackUpSize, mTotalSize);
                            }
                            if (mCurBackUpSize == total_size) {
                                fetch(context, bShowDialog);
                            }
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            String ret = response.body().string();
                            LogUtils.d("backup : DayModel onResponse : " + ret);
                            try {
                                JSONObject jsonObject = JSONObject.parseObject(ret);
                                int state = jsonObject.getIntValue("state");
                                if (state == 0) {
                                    if (ele.getSyncState() == 2) {
                                        // delete
                                        database.deleteTimeCountReal(ele);
                                    }
                                    if (ele.getSyncState() == 1) {
                                        // modify
                                        ele.setSyncState(0);
                                        database.updateTimeCount(ele);
                                    }
                                    if(bShowDialog){
                                        updateProgress(context, mCurBackUpSize, mTotalSize);
                                    }
                                }
                                mCurBackUpSize++;
                                LogUtils.d("backup : mCurBackUpSize : " + mCurBackUpSize + ",total_size = " + total_size);
                                if (mCurBackUpSize == total_size) {
                                    fetch(context, bShowDialog);
                                }

                            } catch (Exception e) {
                                LogUtils.d("backup timecount : exception : ");
                                e.printStackTrace();
                                mCurBackUpSize++;
                                if (mCurBackUpSize == total_size) {
                                    fetch(context, bShowDialog);
                                }
                            }
                        }
                    });
                }
                // Clicks are posted under the key clickTargetModel and handled the same way as
                // targets.
                for (ClickModel ele : allClickModelsForSync) {
                    LogUtils.d("backup clickModel ele = " + ele.toString());
                    param.clear();
                    param.put("clickTargetModel", ele);
                    if (ele.getSyncState() == 0) {
                        mCurBackUpSize++;
                        if(bShowDialog){
                            updateProgress(context, mCurBackUpSize, mTotalSize);
                        }
                        if (mCurBackUpSize == total_size) {
                            fetch(context, bShowDialog);
                        }
                        continue;
                    }
                    HttpRequester.httpPostJsonWithNoTimeOutSync("https://api.example/pay-service/sync/backup", param, new HttpRequester.Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            LogUtils.d("backup : DayModel failed ");
                            e.printStackTrace();
                            mCurBackUpSize++;
                            if(bShowDialog){
                                updateProgress(context, mCurBackUpSize, mTotalSize);
                            }
                            if (mCurBackUpSize == total_size) {
                                fetch(context, bShowDialog);
                            }
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            String ret = response.body().string();
                            LogUtils.d("backup : DayModel onResponse : " + ret);
                            try {
                                JSONObject jsonObject = JSONObject.parseObject(ret);
                                int state = jsonObject.getIntValue("state");
                                if (state == 0) {
                                    if (ele.getSyncState() == 2) {
                                        // delete
                                        database.deleteClickReal(ele);
                                    } else if (ele.getSyncState() == 1) {
                                        // modify
                                        ele.setSyncState(0);
                                        database.updateClick(ele);
                                    }
                                    if(bShowDialog){
                                        updateProgress(context, mCurBackUpSize, mTotalSize);
                                    }
                                }
                                mCurBackUpSize++;
                                LogUtils.d("backup : mCurBackUpSize : " + mCurBackUpSize + ",total_size = " + total_size);
                                if (mCurBackUpSize == total_size) {
                                    fetch(context, bShowDialog);
                                }

                            } catch (Exception e) {
                                LogUtils.d("backup dayModel: exception : ");
                                e.printStackTrace();
                                mCurBackUpSize++;
                                if (mCurBackUpSize == total_size) {
                                    fetch(context, bShowDialog);
                                }
                            }
                        }
                    });
                }

            } catch (Exception e) {
                // An exception escaping the loops clears the busy flag so a later start can run
                // again.
                setSyncState(false);
            }
        }).start();
    }


    // 同步进度
    private static int mTotalSize;
    /**
     * Counts every row handled so far from all three lists, synced or not; completion is when it
     * equals the row total in start, while mTotalSize only feeds the percentage.
     */
    private static int mCurBackUpSize;
    // 使得backup只能被一个线程使用
    private static boolean isSyncing = false;

    /**
     * start reads this flag through isIsSyncing before any database work, and fetch and the exits
     * of start reset it.
     */
    static void setSyncState(boolean isSyncing) {
        SyncUtils.isSyncing = isSyncing;
    }

    static boolean isIsSyncing() {
        return isSyncing;
    }

    /**
     * Downloads the user's server data only while the first-sync flag is set; otherwise it just
     * closes the dialog and ends the run. The request goes out on a new thread with the user id as
     * a form field, and the response handler merges targets, time counts and clicks, then notifies
     * listeners and clears the flag. start calls it when nothing is pending or when the upload
     * counter reaches the total.
     */
    public static void fetch(Activity context, boolean showDialog) {
        LogUtils.d("backup fetch : start => isFirstSync "+Tools.isFirstSync(context)+",");
        // After a successful first download clearFirstSync makes this check fail, so later syncs
        // are upload-only and end here. closeProgress shows its own toast when a dialog exists,
        // and runs with a dialog get a second toast below.
        if (!Tools.isFirstSync(context)) {
            closeProgress(context);
            setSyncState(false);
            if(showDialog){
                ToastUtils.showToast(context, "同步已完成");
            }
            return;
        }
        Database database = Database.getInstance(context);
        final String uid = WxMain.getUID();
        LogUtils.d("backup fetch : start");
        new Thread(() -> {
            HashMap<String, Object> param = new HashMap<>();
            new HttpRequester();
            try {
                param.clear();
                param.put("userId", uid);
                HttpRequester.httpPostFormWithNoTimeOut("https://api.example/pay-service/sync/fetch", param, new HttpRequester.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A failed request closes the dialog without the success toast and leaves
                        // the first-sync flag set, so the next run tries the download again.
                        dismissProgress(context);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String ret = response.body().string();
                        try {
                            JSONObject jsonObject = JSONObject.parseObject(ret);
                            int state = jsonObject.getIntValue("state");
                            // Any state other than 0 goes to dismissProgress below and keeps the
                            // first-sync flag.
                            if (state == 0) {
                                JSONArray targetArray = jsonObject.getJSONArray("targetList");
                                JSONArray timeCountArray = jsonObject.getJSONArray("timeCountList");
                                JSONArray clickArray = jsonObject.getJSONArray("clickTargetList");
                                // All three lists are converted before the first database write,
                                // so an error here reaches the catch below before anything is
                                // stored.
                                Gson gson = new Gson();
                                TargetModel[] targetModels =
                                        gson.fromJson(targetArray.toString(), TargetModel[].class);
                                TimeCountModel[] timeCountModels =
                                        gson.fromJson(timeCountArray.toString(), TimeCountModel[].class);
                                ClickModel[] clickTargetModels =
                                        gson.fromJson(clickArray.toString(), ClickModel[].class);
                                LogUtils.d("backup fetch : responese  targetModels = " + targetModels.length +
                                        "  , dayModel size = " + timeCountModels.length);

                                // Local targets are loaded once, so targets inserted in the loop
                                // below are not matched against later entries of the same
                                // response.
                                List<TargetModel> allTarget = database.getAllTarget(WxMain.getUID());

                                for (int i = 0; i < targetModels.length; i++) {
                                    TargetModel targetModel = targetModels[i];
                                    LogUtils.d("backup fetch : responese target element = " + targetModel.toString());

                                    // A target with a default id replaces the first local target
                                    // whose default id matches ignoring case. That row and its
                                    // clicks, found by the local target id, are deleted for real,
                                    // and the server row is always inserted as a new row.
                                    if (!TextUtils.isEmpty(targetModel.defaultId)) {
                                        for (TargetModel local : allTarget) {
                                            if (targetModel.defaultId.equalsIgnoreCase(local.defaultId)) {
                                                LogUtils.d("backup 找到本地数据 : " + local.toString());
                                                database.deleteTargetReal(local);
                                                database.deleteClickByTargetIdReal(WxMain.getUID(), local.targetId);
                                                break;
                                            }
                                        }
                                        // The insert returns the new row id, which is put on the
                                        // model before the sort index is computed and saved by
                                        // updateTarget.
                                        long id = database.insertTarget(targetModel);
                                        targetModel.id = (int) id;
                                        // An unfinished target takes its sort index from
                                        // genSortIndexN. Every other state takes it from genSortIndexD.
                                        if (targetModel.state == TargetModel.STATE_UNFINISH) {
                                            targetModel.sort_index = Tools.genSortIndexN(targetModel);
                                        } else {
                                            targetModel.sort_index = Tools.genSortIndexD(targetModel);
                                        }
                                        database.updateTarget(targetModel);
                                    } else {
                                        // A target without a default id is looked up by user id
                                        // and target id and inserted only when absent; an existing
                                        // local copy is left as it is.
                                        TargetModel old = database.getTargetById(targetModel.getUserId(), targetModel.getTargetId());

                                        LogUtils.d("backup fetch : responese  old targetModels = " + old);
                                        // Marking the downloaded row as synced keeps the next
                                        // start from counting it as pending and posting it back.
                                        targetModel.setSyncState(0);
                                        if (old == null) {
                                            long id = database.insertTarget(targetModel);
                                            targetModel.id = (int) id;
                                            database.updateTarget(targetModel);
                                        }
                                        if (targetModel.state == TargetModel.STATE_UNFINISH) {
                                            targetModel.sort_index = Tools.genSortIndexN(targetModel);
                                        } else {
                                            targetModel.sort_index = Tools.genSortIndexD(targetModel);
                                        }
                                    }

                                }
                                // Time counts are matched by user id and time count id; known ones
                                // are kept and missing ones inserted with sync state 0.
                                for (int i = 0; i < timeCountModels.length; i++) {
                                    TimeCountModel timeCountModel = timeCountModels[i];
                                    TimeCountModel old = database.getTimeCountById(timeCountModel.getUserId(), timeCountModel.getTimeCountId());
                                    timeCountModel.setSyncState(0);
                                    LogUtils.d("backup fetch : responese  old TimeCountModel = " + old);
                                    if (old == null) {
                                        database.insertTimeCount(timeCountModel);
                                    }
                                }

                                // Existing clicks, matched by click id and user id, are kept. Only
                                // unknown ones are inserted, marked synced.
                                for (int i = 0; i < clickTargetModels.length; i++) {
                                    ClickModel clickTargetModel = clickTargetModels[i];
                                    LogUtils.d("backup fetch : responese clickTarget element = " + clickTargetModel.toString());
                                    ClickModel old =
                                            database.getClickByClickId(clickTargetModel.getClick_id(), clickTargetModel.getUser_id());
                                    LogUtils.d("backup fetch : responese  old clickModels = " + old);
                                    clickTargetModel.setSyncState(0);
                                    if (old == null) {
                                        database.insertClick(clickTargetModel);
                                    }
                                }
                                // closeProgress shows a toast only if a dialog is open. The two
                                // broadcasts tell listeners to reload targets and clicks, and
                                // clearing the first-sync flag makes later fetch calls stop at the
                                // check at the top.
                                closeProgress(context);
                                context.sendBroadcast(new Intent("BROADCAST_REFRESH_TARGET"));
                                context.sendBroadcast(new Intent("BROADCAST_REFRESH_CLICK"));
                                Tools.clearFirstSync(context);
                            } else {
                                dismissProgress(context);
                            }
                        } catch (Exception e) {
                            // Any exception in the merge closes the dialog without a toast and
                            // keeps the first-sync flag, though rows written before it stay
                            // stored.
                            LogUtils.d("backup fetch : exception " + ExceptionTools.getStackTraceAsString(e));
                            e.printStackTrace();
                            dismissProgress(context);
                        }
                    }
                });
            } catch (Exception e) {
            } finally {
                // The busy flag is cleared on this thread once the request call returns or throws.
                setSyncState(false);
            }
        }).start();
    }

    /**
     * Shows percent progress on the UI thread. current is mCurBackUpSize, which also counts
     * skipped synced rows, while total is mTotalSize, which counts only pending ones, so the ratio
     * can pass 1.
     */
    public static void updateProgress(Activity activity, int current, int total) {
        if (mProgressDialog == null) return;
        // Example: 10 rows with 4 pending. If the 6 synced rows come first, current is 6 after
        // them and 6 / 4 * 100 = 150, capped to 100. With 2 of 4 pending rows done and no skips
        // the value is 50.
        final int res = Math.min(100, (int) (((float) current) / total * 100));
        activity.runOnUiThread(() -> {
            // With fewer than ten pending rows only the plain text is shown, without a percentage.
            if (total >= 10) {
                mProgressDialog.setText("正在同步:" + res + "%");
            } else {
                mProgressDialog.setText("正在同步");
            }
        });

    }

    /**
     * Closes the dialog of a download that failed or was refused, without the success toast.
     */
    private static void dismissProgress(Activity activity) {
        // The null check runs on the UI thread, so a dialog already closed by an earlier call is
        // skipped; setting it to null makes later updateProgress calls return early.
        activity.runOnUiThread(() -> {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        });
    }

    /**
     * Unlike dismissProgress this shows the success toast and checks for null before posting to
     * the UI thread, so a run without a dialog gets no toast from here.
     */
    private static void closeProgress(Activity activity) {
        LogUtils.d("backup : closeProgress : " + mProgressDialog);
        if (mProgressDialog != null) {
            activity.runOnUiThread(() -> {
                mProgressDialog.dismiss();
                mProgressDialog = null;
                ToastUtils.showToast(activity, "数据同步成功");
            });
        }
    }
}
