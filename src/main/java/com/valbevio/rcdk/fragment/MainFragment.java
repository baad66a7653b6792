/*
 * Hosts a two-page pager with custom tabs, and a header with a hide-finished toggle, an add-target
 * button, a sign link and a sync button. onViewCreated builds the tab bar first, then loads the
 * database and the toggle state, then wires the toggle, so the fields bound in onCreateView must
 * already exist. The toggle stores its state in ShareData under "hide_finish" and asks the
 * in-progress page to reload. Sync needs VIP status, and so does adding a target once the user has
 * 8 or more.
 */
package com.valbevio.rcdk.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.valbevio.dkzxj.LogUtils;
import com.valbevio.dkzxj.R;
import com.valbevio.dkzxj.ShareData;
import com.valbevio.dkzxj.ToastUtils;
import com.valbevio.dkzxj.Tools;
import com.valbevio.dkzxj.WxMain;
import com.valbevio.rcdk.activity.EditTargetActivity;
import com.valbevio.rcdk.activity.TaskActivity;
import com.valbevio.rcdk.database.Database;
import com.valbevio.rcdk.sync.SyncUtils;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends Fragment implements View.OnClickListener {

    @BindView(R.id.root) View mRoot;
    @BindView(R.id.leftBtn) View leftBtn;
    @BindView(R.id.rightBtn) View rightBtn;
    @BindView(R.id.sign) TextView mSign;
    @BindView(R.id.syncBtn) View mSyncBtn;

    @BindView(R.id.sy_tab) SmartTabLayout smartTabLayout;
    @BindView(R.id.sy_pager) ViewPager viewPager;

    private Activity mContext;
    private View mView;
    private Database mDatabase;
    List<View> mTabViewList;
    boolean bInit = false;

    public MainFragment() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtils.d("mainFragment onViewCreated");
        // mContext must be set before the three helpers below, since each one inflates views,
        // reads preferences or opens the database through it.
        mContext = getActivity();

        initTabbar();
        initData();
        init(view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.rcdk_fragment_main, null);
        // Fills the annotated fields and the @OnClick handler through the generated binding class;
        // every helper run from onViewCreated relies on these fields being non-null.
        ButterKnife.bind(this, mView);
        return mView;
    }

    private void initTabbar() {
        mTabViewList = new ArrayList<>();
        // Each tab is labelled by its position rather than by the adapter title: positions 0 and 1
        // get fixed text, and any further position would keep the layout's default text.
        smartTabLayout.setCustomTabView((container, position, adapter) -> {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            String titleStr = adapter.getPageTitle(position).toString();
            View view = inflater.inflate(R.layout.sy_tab_item, null);
            TextView name = (TextView) view.findViewById(R.id.name);
            ImageView icon = (ImageView) view.findViewById(R.id.icon);
            if (position == 0) {
                name.setText("进行中");
            } else if (position == 1) {
                name.setText("已结束");
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(layoutParams);
            return view;
        });
        smartTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Page order is fixed, in-progress list first and finished list second; the tab labels
        // chosen by position above depend on this order.
        FragmentPagerItems.Creator pages = FragmentPagerItems.with(mContext);
        pages.add("page1", MainJinXingFragment.class).add("page2", MainFinishFragment.class);
        FragmentPagerItems fragmentPagerItems = pages.create();
        // Uses the child fragment manager, so the page fragments belong to this fragment.
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getChildFragmentManager(), fragmentPagerItems);
        viewPager.setAdapter(adapter);
        // Must follow setAdapter, since the tab layout builds its tabs from the pager's adapter.
        smartTabLayout.setViewPager(viewPager);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initData() {
        // Also supplies mDatabase for the target count in onClick, so that check works only after
        // this has run.
        mDatabase = Database.getInstance(mContext);

        // Restores the toggle's selected look from the stored flag; any value other than 1 shows
        // it unselected.
        if (ShareData.getInt(mContext, "hide_finish") == 1) {
            leftBtn.setSelected(true);
        } else {
            leftBtn.setSelected(false);
        }
    }

    private void init(View v) {
        // leftBtn has no @OnClick binding, so its listener is set here. A stored 0 becomes 1 and
        // finished items are hidden; any other value goes back to 0. The in-progress list then
        // reloads through the static instance, which is the most recently created
        // MainJinXingFragment.
        leftBtn.setOnClickListener(v1 -> {
            if (ShareData.getInt(mContext, "hide_finish") == 0) {
                ShareData.put(mContext, "hide_finish", 1);
                ToastUtils.showToast(mContext, "已隐藏完成项");
                leftBtn.setSelected(true);
            } else {
                ShareData.put(mContext, "hide_finish", 0);
                leftBtn.setSelected(false);
                ToastUtils.showToast(mContext, "已展示所有项");
            }
            MainJinXingFragment.getInstance().refreshByDate(false);
        });
        // underline the sign text
        mSign.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Sets the underline colour on the same paint that now carries the underline flag.
        mSign.getPaint().underlineColor = Color.parseColor("#998731");
    }

    /**
     * Reached through the debouncing listeners of the generated binding; it picks the action by
     * comparing the clicked view with the bound fields.
     */
    @Override
    @OnClick({R.id.rightBtn, R.id.sign, R.id.syncBtn})
    public void onClick(View v) {
        if (v == rightBtn) {
            // Non-VIP users may hold at most 7 targets: at a count of 8 or more the VIP page opens
            // instead of the editor, and nothing else happens.
            if (!Tools.isVip()) {
                if (mDatabase.getAllTarget(WxMain.getUID()).size() >= 8) {
                    Tools.goToVip(mContext, "");
                    return;
                }
            }
            startActivity(new Intent(mContext, EditTargetActivity.class));
            // Slides the editor in from the right and leaves the current screen unanimated; it
            // must run right after startActivity to apply to this transition.
            mContext.overridePendingTransition(R.anim.anim_right_in, R.anim.anim_null);
        } else if (v == mSign) {

            Intent intent = new Intent(mContext, TaskActivity.class);
            startActivity(intent);
        } else if (v == mSyncBtn) {
            // Sync starts only for VIP users; everyone else is sent to the VIP page.
            if (Tools.isVip()) {
                SyncUtils.start(mContext, true);
            } else {
                Tools.goToVip(mContext, "");
            }
        }
    }
}
