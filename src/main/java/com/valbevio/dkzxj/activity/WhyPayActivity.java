/*
 * Explains why payment is needed: the content text comes from a string resource and is set on a
 * view bound through ButterKnife, and the back button finishes the activity. showRecordDialog
 * separately lists the cached user's cash records in a RecyclerView inside a transparent dialog
 * sized to 80% of the screen.
 */
package com.valbevio.dkzxj.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valbevio.dkzxj.R;
import com.valbevio.dkzxj.Tools;
import com.valbevio.dkzxj.adapter.CashAdapter;
import com.valbevio.dkzxj.model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 付费说明
 */
public class WhyPayActivity extends com.valbevio.rcdk.activity.BaseActivity implements View.OnClickListener {

    private View mBack;

    /**
     * Filled by ButterKnife.bind in onCreate; null before that and after unbind.
     */
    @BindView(R.id.content)
    TextView mContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_why_pay);
        // Must follow setContentView, since binding looks R.id.content up in the window's views
        // and fails if it is not there yet.
        ButterKnife.bind(this);

        mBack = findViewById(R.id.backbtn);
        mBack.setOnClickListener(this);
        mContent.setText(getString(R.string.why_pay_content));
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        setWindowBlackStatusBarColor();
    }

    @Override
    public void onClick(View v) {
        if (v == mBack) {
            finish();
        }
    }

    public void showRecordDialog() {
        User user = User.getUserInfo();
        // Starts empty so that with no cached user the dialog shows an empty list.
        List list = new ArrayList<>();
        if (user != null) {
            list = user.getCashRecord();
        }
        Log.i("","showRecordDialog = "+list.size());
        CashAdapter cashAdapter = new CashAdapter(this, list);
        View view = getLayoutInflater().inflate(R.layout.record_dialog, null);
        LinearLayout confirm = (LinearLayout)view.findViewById(R.id.confirm);
        RecyclerView listView = (RecyclerView)view.findViewById(R.id.listview);
        listView.setAdapter(cashAdapter);
        listView.setLayoutManager(new LinearLayoutManager(this));
        final Dialog dlg = new Dialog(this, R.style.dialog_Transparent);
        // Tapping outside cancels the dialog; the confirm button dismisses it.
        dlg.setCanceledOnTouchOutside(true);
        dlg.setContentView(view);

        WindowManager.LayoutParams params = dlg.getWindow().getAttributes();
        // E.g. a 1080 x 2340 screen gives an 864 x 1872 dialog window.
        params.width = (int) (Tools.getScreenWidth(this) * 0.8);
        params.height = (int) (Tools.getScreenHeight(this) * 0.8);
        dlg.getWindow().setAttributes(params);
        // Transparent window background, so only the layout's own drawing shows around the
        // content.
        dlg.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        dlg.show();
    }

}
