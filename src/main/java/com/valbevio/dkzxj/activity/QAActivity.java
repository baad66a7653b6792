/*
 * Builds question and answer items from two string arrays and shows them in a vertical
 * RecyclerView through QAAdapter; the back button finishes the screen. showRecordDialog lists the
 * user's cash records in a dialog sized to 80% of both screen dimensions.
 */
package com.valbevio.dkzxj.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valbevio.dkzxj.R;
import com.valbevio.dkzxj.Tools;
import com.valbevio.dkzxj.adapter.CashAdapter;
import com.valbevio.dkzxj.adapter.QAAdapter;
import com.valbevio.dkzxj.model.QAModel;
import com.valbevio.dkzxj.model.User;
import com.valbevio.rcdk.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class QAActivity extends BaseActivity implements View.OnClickListener {

    private View mBack;
    private RecyclerView mListView;

    /**
     * Filled once in onCreate before the adapter is created, so the adapter sees the full list at
     * once.
     */
    private List<QAModel> mData=new ArrayList<QAModel>();

    private QAAdapter mAdater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qa);

        mBack=findViewById(R.id.backbtn);

        String[] title=getResources().getStringArray(R.array.qa_title);
        String[] text=getResources().getStringArray(R.array.qa_text);

        // Titles and texts are paired by index, and the title count sets the number of items, so
        // the text array must hold at least as many entries as the titles; for example, three
        // titles need three texts.
        for(int i=0;i<title.length;i++){
            QAModel model=new QAModel();
            model.setTitle(title[i]);
            model.setText(text[i]);
            mData.add(model);
        }

        mListView=findViewById(R.id.listview);

        mAdater= new QAAdapter(this, mData);
        mListView.setAdapter(mAdater);

        // Without a layout manager the RecyclerView lays out no rows, so this vertical manager is
        // required.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mListView.setLayoutManager(layoutManager);

        mBack.setOnClickListener(this);

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        setWindowBlackStatusBarColor();
    }

    @Override
    public void onClick(View v) {
        if(v==mBack){
            finish();
        }
    }

    /**
     * Unlike the version in PackageActivity, it has no empty-list check and opens the dialog even
     * with zero records. It also fixes the height, not just the width.
     */
    public void showRecordDialog() {
        User user=User.getUserInfo();
        List list=new ArrayList<>();
        if(user!=null){
            list=user.getCashRecord();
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
        int screenh = Tools.getScreenHeight(this);
        lp.width = (int) (screenw * 0.8);
        // Both sides are 80% of the screen; for example, 1080 by 1920 gives a dialog of 864 by
        // 1536.
        lp.height = (int) (screenh * 0.8);
        dlg.getWindow().setAttributes(lp);

        // A transparent window background lets the record_dialog layout supply its own shape.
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

}
