/*
 * Shows the signed-in user's wallet: the cumulative reward, the balance and the base cash, on two
 * switchable tab panels, plus dialogs to withdraw, to refund the base cash and to list past
 * withdrawals. onCreate binds the views, selects the first tab, registers a receiver for the
 * "refresh_user" broadcast and fills the amounts. Each later broadcast reloads User.getUserInfo()
 * into mUser and the labels. onClick routes every tap by comparing the tapped view with the stored
 * fields. The withdraw and refund dialogs prefill the account and real name kept in ShareData,
 * save them back on confirm and then hand off to AlipayMain.
 */
package com.valbevio.dkzxj.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valbevio.dkzxj.AlipayMain;
import com.valbevio.dkzxj.R;
import com.valbevio.dkzxj.ShareData;
import com.valbevio.dkzxj.ToastUtils;
import com.valbevio.dkzxj.Tools;
import com.valbevio.dkzxj.adapter.CashAdapter;
import com.valbevio.dkzxj.model.User;
import com.valbevio.dkzxj.view.ColorTextView;
import com.valbevio.rcdk.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class PackageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Snapshot from User.getUserInfo(), replaced on every refresh; the click checks and dialog
     * callbacks read its uid, so a null user or an empty uid blocks withdrawal and refund.
     */
    private User mUser;

    private ColorTextView mItem1;
    private ColorTextView mItem2;
    private LinearLayout mItem1Layout;
    private LinearLayout mItem2Layout;
    private View mBack;
    private TextView mYue;
    private TextView mLeiJiJiangli;
    private EditText mTiXian;
    private TextView mTiXianAll;
    private TextView mTixianBtn;
    private TextView mTiXianRecord;
    private TextView mBaseCash;
    private TextView mTuiKuanBtn;
    private TextView mTiXianJilu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.package_main);

        mUser=User.getUserInfo();

        mItem1=findViewById(R.id.item1);
        mItem2=findViewById(R.id.item2);

        mItem1Layout=findViewById(R.id.item_1_layout);
        mItem2Layout=findViewById(R.id.item_2_layout);

        mBack=findViewById(R.id.backbtn);

        mYue=findViewById(R.id.wodeyue);

        mLeiJiJiangli=findViewById(R.id.leijijiangli);
        mTiXian=findViewById(R.id.tixian_edit);
        mTiXianAll=findViewById(R.id.getall);
        mTixianBtn=findViewById(R.id.tixian_btn);

        mTiXianRecord=findViewById(R.id.wodeyue);

        mBaseCash=findViewById(R.id.tiaozhanjin);
        mTuiKuanBtn=findViewById(R.id.btn_tuikuan);

        mTiXianJilu=findViewById(R.id.tixianjilu);

        mBack.setOnClickListener(this);

        mItem1.setOnClickListener(this);
        mItem2.setOnClickListener(this);
        mTiXianAll.setOnClickListener(this);
        mTixianBtn.setOnClickListener(this);
        mTuiKuanBtn.setOnClickListener(this);

        mTiXianJilu.setOnClickListener(this);
        // The record link is underlined through its paint flags, so no styled text resource is
        // needed.
        mTiXianJilu.getPaint().setUnderlineText( true );//设置下划线


        // Applying tab 0 before any tap makes the first panel visible and the second gone, so
        // exactly one panel shows from the start.
        reset(0);

        // Registered here and unregistered in onDestroy so the pair matches across the activity's
        // life; any "refresh_user" broadcast sent elsewhere re-reads the user.
        IntentFilter filter = new IntentFilter("refresh_user");
        registerReceiver(mBroad, filter);

        // Fills the labels at once instead of waiting for the first broadcast.
        refresh();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        setWindowBlackStatusBarColor();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroad);
    }

    /**
     * Re-reads the stored user so both mUser and the labels follow the latest info; each amount
     * goes through Tools.formatMoey with "元" appended. With a null user or an empty uid, the
     * labels keep their previous text.
     */
    private void refresh(){
        mUser=User.getUserInfo();
        if(mUser!=null&&!TextUtils.isEmpty(mUser.getUid())){
            mLeiJiJiangli.setText(Tools.formatMoey(mUser.getTotalMount())+"元");
            mYue.setText(Tools.formatMoey(mUser.getBalance())+"元");
            mBaseCash.setText(Tools.formatMoey(mUser.getBaseCash())+"元");
        }
    }

    BroadcastReceiver mBroad=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Log.i("","BaseFragment BROADCAST2 = ");

            if (intent.getAction().equalsIgnoreCase("refresh_user")) {
                refresh();
            }

        }
    };

    /**
     * Taps are matched by view identity; a view not listed falls through and does nothing.
     */
    @Override
    public void onClick(View view) {
        if(view==mItem1){
            reset(0);
        }else if(view==mItem2){
            reset(1);
        }else if(view==mTuiKuanBtn){
            if(mUser!=null&&!TextUtils.isEmpty(mUser.getUid())) {
                showDrawback();
            }
        }else if(view==mTixianBtn){
            if(mUser==null||TextUtils.isEmpty(mUser.getUid()))return;
            String str=mTiXian.getText().toString();
            if(TextUtils.isEmpty(str))return;
            if(mUser==null||TextUtils.isEmpty(mUser.getUid()))return;

            // The typed text becomes a whole amount. The checks then run in order: more than the
            // balance shows the insufficient toast, under 5 shows the minimum toast, and a balance
            // under 5 shows it too. For example, 3 typed with a balance of 10 hits the minimum
            // toast, while 12 with a balance of 20 opens the dialog with 12.
            int tixian=Integer.valueOf(str);

            //提现限制
            if(tixian>mUser.getBalance()){
                ToastUtils.showToast(PackageActivity.this,R.string.yuebuzu);
                return;
            }

            if(tixian<5){
                ToastUtils.showToast(PackageActivity.this,"最低5元可提现");
                return;
            }

            if(mUser.getBalance()<5){
                ToastUtils.showToast(PackageActivity.this,"最低5元可提现");
                return;
            }

            if(tixian>=1)
                showTiXian(Integer.valueOf(str));
        }else if(view==mTiXianAll){
            // The withdraw-all path checks the balance only: zero or less shows the insufficient
            // toast, under 5 shows the minimum toast, and otherwise the balance, cast to int,
            // becomes the amount.
            if(mUser==null)return;
            //提现限制
            if(mUser.getBalance()<=0){
                ToastUtils.showToast(PackageActivity.this,R.string.yuebuzu);
                return;
            }
            if(mUser.getBalance()<5){
                ToastUtils.showToast(PackageActivity.this,"最低提金额5元");
                return;
            }
            if(mUser!=null&&!TextUtils.isEmpty(mUser.getUid())) {
                showTiXian((int)mUser.getBalance());
            }
        }else if(view==mBack){
            finish();
        }else if(view==mTiXianJilu){
            showRecordDialog();
        }
    }

    /**
     * Tab 0 selects the first tab and any other value selects the second. The selected tab's panel
     * becomes visible and it gets the tabbar_sel_color fill with white text, while the other gets
     * a white fill with black text.
     */
    private void reset(int tab){
        if(tab==0){
            mItem1Layout.setVisibility(View.VISIBLE);
            mItem2Layout.setVisibility(View.GONE);

            mItem1.setAnimColor(getResources().getColor(R.color.tabbar_sel_color));
            mItem2.setAnimColor(getResources().getColor(R.color.white));

            mItem1.setTextColor(getResources().getColor(R.color.white));
            mItem2.setTextColor(getResources().getColor(R.color.black));

        }else{
            mItem1Layout.setVisibility(View.GONE);
            mItem2Layout.setVisibility(View.VISIBLE);

            mItem2.setAnimColor(getResources().getColor(R.color.tabbar_sel_color));
            mItem1.setAnimColor(getResources().getColor(R.color.white));

            mItem1.setTextColor(getResources().getColor(R.color.black));
            mItem2.setTextColor(getResources().getColor(R.color.white));

        }

    }

    /**
     * Reads a fresh User rather than mUser. A null or empty record list shows the no_tixian toast
     * and opens no dialog; otherwise CashAdapter fills the list and a tap outside or on confirm
     * dismisses it.
     */
    public void showRecordDialog() {
        User user=User.getUserInfo();
        List list=new ArrayList<>();
        if(user!=null){
            list=user.getCashRecord();
        }
        if(list==null||list.size()==0){
            ToastUtils.showToast(PackageActivity.this,getString(R.string.no_tixian));
            return;
        }

        Log.i("","showRecordDialog = "+list.size());

        CashAdapter adapter = new CashAdapter(this,list);
        View layout = getLayoutInflater().inflate(R.layout.record_dialog, null);
        LinearLayout btn_next = (LinearLayout)layout.findViewById(R.id.confirm);

        RecyclerView listview=layout.findViewById(R.id.listview);
        listview.setAdapter(adapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        listview.setLayoutManager(layoutManager);

        final Dialog dlg = new Dialog(this, R.style.dialog_Transparent);
        dlg.setCanceledOnTouchOutside(true);
        dlg.setContentView(layout);


        WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
        int screenw = Tools.getScreenWidth(this);
        // The dialog takes 80% of the screen width; for example, a 1080 px screen gives 864.
        lp.width = (int) (screenw * 0.8);
        dlg.getWindow().setAttributes(lp);

        // A transparent window background leaves only the inflated layout's own background
        // visible.
        dlg.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
            }
        });

        /**
         * Show dialog here
         */
        dlg.show();
    }

    /**
     * The amount is fixed by the caller. Confirm needs both fields non-empty, or it shows a toast
     * and leaves the dialog open. On success it saves both values to ShareData, calls
     * AlipayMain.getCash with the uid and the amount, and dismisses.
     */
    private void showTiXian(int tixian){
        View layout = getLayoutInflater().inflate(R.layout.tixianall_dialog, null);
        View btn_next = layout.findViewById(R.id.confirm);
        View cancel = layout.findViewById(R.id.cancel);

        EditText account=layout.findViewById(R.id.account);
        EditText name=layout.findViewById(R.id.realname);

        final Dialog dlg = new Dialog(this, R.style.dialog_Transparent);

        // Prefills the values saved by the last confirmed withdrawal or refund, so a returning
        // user need not retype them.
        String savedAccount = ShareData.getString(this,"account");
        String savedName = ShareData.getString(this,"realName");
        if(!TextUtils.isEmpty(savedAccount)){
            account.setText(savedAccount);
        }
        if(!TextUtils.isEmpty(savedName)){
            name.setText(savedName);
        }

        dlg.setContentView(layout);

        WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
        int screenw = Tools.getScreenWidth(this);
        lp.width = (int) (screenw * 0.8);
        dlg.getWindow().setAttributes(lp);

        dlg.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        btn_next.setOnClickListener(view-> {
            if(TextUtils.isEmpty(account.getText().toString())||TextUtils.isEmpty(name.getText().toString())){
                ToastUtils.showToast(PackageActivity.this,getString(R.string.account_user_not_null));
            }else{
                ShareData.put(this,"account",account.getText().toString());
                ShareData.put(this,"realName",name.getText().toString());
                AlipayMain.getCash(this,mUser.getUid(),tixian,account.getText().toString(),name.getText().toString());
                dlg.dismiss();
            }

        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
            }
        });

        dlg.show();
    }

    /**
     * Refund dialog on the same layout as the withdrawal but with no amount. Confirm applies the
     * same empty-field check, dismisses first, then saves the fields and calls AlipayMain.drawback
     * with the uid, account and name.
     */
    private void showDrawback(){
        View layout = getLayoutInflater().inflate(R.layout.tixianall_dialog, null);
        View btn_next = layout.findViewById(R.id.confirm);
        View cancel = layout.findViewById(R.id.cancel);

        TextView text2=layout.findViewById(R.id.text);

        EditText account=layout.findViewById(R.id.account);
        EditText name=layout.findViewById(R.id.realname);

        final Dialog dlg = new Dialog(this, R.style.dialog_Transparent);

        String savedAccount = ShareData.getString(this,"account");
        String savedName = ShareData.getString(this,"realName");
        if(!TextUtils.isEmpty(savedAccount)){
            account.setText(savedAccount);
        }
        if(!TextUtils.isEmpty(savedName)){
            name.setText(savedName);
        }

        dlg.setContentView(layout);

        WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
        int screenw = Tools.getScreenWidth(this);
        lp.width = (int) (screenw * 0.8);
        dlg.getWindow().setAttributes(lp);

        dlg.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(TextUtils.isEmpty(account.getText().toString())||TextUtils.isEmpty(name.getText().toString())){
                    ToastUtils.showToast(PackageActivity.this,getString(R.string.account_user_not_null));
                }else{
                    dlg.dismiss();
                    ShareData.put(PackageActivity.this,"account",account.getText().toString());
                    ShareData.put(PackageActivity.this,"realName",name.getText().toString());
                    AlipayMain.drawback(PackageActivity.this,mUser.getUid(),account.getText().toString(),name.getText().toString());
                }

            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
            }
        });

        dlg.show();
    }

}
