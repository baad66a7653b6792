/*
 * Shows the signed-in user's check-in history and summary figures, rebuilding the whole screen in
 * refresh from User.getUserInfo(). onCreate binds the views, hands the shared mClickReocrd list to
 * a ClickAdapter, registers a receiver for the "refresh_user" broadcast and then calls refresh
 * once. Each later broadcast calls refresh again until onDestroy unregisters the receiver. refresh
 * sorts the user's click records newest first, copies them into the adapter's list, fills the
 * streak, amount and count fields, and picks one tip string from the user's flags.
 * showRecordDialog separately lists the user's cash records in a dialog sized to most of the
 * screen.
 */
package com.valbevio.dkzxj.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valbevio.dkzxj.R;
import com.valbevio.dkzxj.Tools;
import com.valbevio.dkzxj.adapter.CashAdapter;
import com.valbevio.dkzxj.adapter.ClickAdapter;
import com.valbevio.dkzxj.model.ClickRecord;
import com.valbevio.dkzxj.model.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class ClickRecordActivity extends AppCompatActivity implements View.OnClickListener {
    private View mBack;
    private TextView mLianxu, mZuigao,mThisMount,mTips,mTotalMount,mDakaCiShu;
    private RecyclerView mListView;
    /**
     * Given to the adapter by reference, so refresh must clear and refill this same instance for
     * notifyDataSetChanged to show the new rows.
     */
    private List<ClickRecord> mClickReocrd = new ArrayList<>();
    private ClickAdapter mAdater;
    private User mUser;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dakajilu);

        mBack = findViewById(R.id.backbtn);
        mLianxu = findViewById(R.id.lianxudaka);
        mZuigao = findViewById(R.id.zuigaojilu);
        mListView = findViewById(R.id.listview);
        mThisMount = findViewById(R.id.thismout);
        mTips = findViewById(R.id.tips);
        mTotalMount = findViewById(R.id.totalMount);
        mDakaCiShu = findViewById(R.id.clickTimes);
        mAdater = new ClickAdapter(ClickRecordActivity.this,mClickReocrd);
        mListView.setAdapter(mAdater);
        mListView.setLayoutManager(new LinearLayoutManager(ClickRecordActivity.this));
        mBack.setOnClickListener(ClickRecordActivity.this);

        // Registered here and unregistered in onDestroy; the pair must stay balanced, because
        // unregistering a receiver that was never registered throws.
        IntentFilter bfilter = new IntentFilter("refresh_user");
        registerReceiver(mBroad, bfilter);
        refresh();
    }
    /**
     * Runs on the main thread for each "refresh_user" broadcast and redraws the screen from the
     * current user.
     */
    BroadcastReceiver mBroad = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("", "BaseFragment BROADCAST2 = ");
            refresh();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroad);
    }
    private void refresh(){
        mUser = User.getUserInfo();
        Log.i("", "ClickRecord refresh1 = ");
        // With no user or an empty uid nothing is redrawn, and the views keep whatever text they
        // already had.
        if(mUser == null||TextUtils.isEmpty(mUser.getUid()))return;
        Log.i("", "ClickRecord refresh2 = "+mUser.getClickRecord().size());

        // newest records first
        Collections.sort(mUser.getClickRecord(), new Comparator<ClickRecord>() {

            @Override
            public int compare(ClickRecord o1, ClickRecord o2) {
                SimpleDateFormat sdf = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                Date dt1, dt2;
                try {
                    dt1 = sdf.parse(o1.getTime());
                    dt2 = sdf.parse(o2.getTime());
                    // Both "yyyy-MM-dd HH:mm:ss" strings are parsed on every comparison. A record
                    // at 08:00 compared with one at 09:00 on the same day is before it, so 1 is
                    // returned and the 09:00 record sorts ahead.
                    if (dt1.before(dt2)) {
                        return 1;
                    } else if (dt1.after(dt2)) {
                        return -1;
                    } else {
                        return 0;
                    }
                } catch (Exception e) {
                }
                // If either time fails to parse, the pair counts as equal, and the stable
                // Collections.sort keeps their existing relative order.
                return 0;
            }
        });
        // The sort ran on the list getClickRecord returned, so the rows copied here are already
        // newest first.
        mClickReocrd.clear();
        mClickReocrd.addAll(mUser.getClickRecord());
        mLianxu.setText(String.valueOf(mUser.getContinueTimes()));
        mZuigao.setText(String.valueOf(mUser.getMaxContinueTimes()));
        mAdater.notifyDataSetChanged();
        // Fetches the user again. If this lookup has no user or uid, every figure shows 0 and the
        // tip falls back to weicanyu.
        User user = User.getUserInfo();
        if(user == null||TextUtils.isEmpty(user.getUid())){
            mThisMount.setText("0");
            mTotalMount.setText("0");
            mDakaCiShu.setText("0");
            mTips.setText(getString(R.string.weicanyu));
            SpannableStringBuilder builder = new SpannableStringBuilder(mTips.getText().toString());
            mTips.setText(builder);
            return;
        }
        mThisMount.setText(Tools.formatMoey(user.getThisMount())+"元");
        mTotalMount.setText(Tools.formatMoey(user.getTotalMount())+"元");
        mDakaCiShu.setText(String.valueOf(user.getTotalClickTimes()));
        // Tip priority: with bjoin 1, a record dated today gives jixujiayou; otherwise a
        // next-click time of zero or less gives shagnweidaka, and a positive one gives yicanyu.
        // Without bjoin, bfailed 1 gives dakashibai and anything else gives weicanyu.
        if(user.getBjoin()==1){
            int time = 0;
            try {
                // A missing or non-numeric value leaves time at 0, which selects shagnweidaka when
                // no record is from today.
                time = Integer.valueOf(user.getNextClickTime());
            }catch (Exception e){

            }
            if(finishToday(user)){
                mTips.setText(getString(R.string.jixujiayou));
            }else  if(time<=0){
                mTips.setText(getString(R.string.shagnweidaka));
            }else{
                mTips.setText(getString(R.string.yicanyu));
            }
        }else if(user.getBfailed()==1){
            mTips.setText(getString(R.string.dakashibai));
        }else{
            mTips.setText(getString(R.string.weicanyu));
        }
    }
    /**
     * Returns true as soon as any record falls on the current day according to Tools.isSameDay.
     * The "yyyy-MM-dd" pattern reads only the date prefix of a full timestamp, because
     * SimpleDateFormat.parse ignores trailing text. An empty list, or a parse failure before any
     * match, yields false.
     */
    private boolean finishToday(User user){
        Date date =new Date();
        List<ClickRecord> list = user.getClickRecord();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            for(int i= 0;i<list.size();i++){
                ClickRecord record = list.get(i);
                String time = record.getTime();
                if(Tools.isSameDay(sdf.parse(time),date)){
                    return true;
                }
            }
        }catch (Exception e){
        }
        return false;
    }
    @Override
    public void onClick(View v) {
        if(v==mBack){
            finish();
        }
    }
    /**
     * Builds a fresh adapter and dialog on each call, and the list is empty when there is no user.
     * The dialog takes 80% of screen width and height, closes on an outside touch, and its confirm
     * view dismisses it.
     */
    public void showRecordDialog() {
        User user = User.getUserInfo();
        List cashRecord = new ArrayList<>();
        if (user != null) {
            cashRecord = user.getCashRecord();
        }
        Log.i("", "showRecordDialog = " + cashRecord.size());
        CashAdapter cashAdater = new CashAdapter(ClickRecordActivity.this, cashRecord);
        final View dialogView = getLayoutInflater().inflate(R.layout.record_dialog, null);
        final LinearLayout confirm = (LinearLayout) dialogView.findViewById(R.id.confirm);
        RecyclerView listView =(RecyclerView) dialogView.findViewById(R.id.listview);
        listView.setAdapter(cashAdater);
        listView.setLayoutManager(new LinearLayoutManager(ClickRecordActivity.this));
        final Dialog dlg = new Dialog(this, R.style.dialog_Transparent);
        dlg.setCanceledOnTouchOutside(true);
        dlg.setContentView(dialogView);
        android.view.WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
        lp.width = (int) (Tools.getScreenWidth(this) * 0.80);
        lp.height = (int) (Tools.getScreenHeight(this) * 0.8);
        dlg.getWindow().setAttributes(lp);
        dlg.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                dlg.dismiss();
            }
        });
        dlg.show();
    }
}
