/*
 * Hosts a four-tab screen. init binds the tab bar views and creates one fragment per tab. reset
 * highlights the chosen tab, sets the status bar color and passes the index to loadFragment, which
 * hides the current fragment and adds or shows the new one. A tab click reaches reset through
 * onClick, using the index stored in that tab's tag. A receiver registered in onCreate and removed
 * in onDestroy handles the pay-success broadcast by raising the static bShowConfirm flag and
 * calling AlipayMain.confrimPay, while onResume and onPause report to MobclickAgent.
 */
package com.valbevio.dkzxj.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.valbevio.dkzxj.AlipayMain;
import com.valbevio.dkzxj.Analytics;
import com.valbevio.dkzxj.Constant;
import com.valbevio.dkzxj.PermissionUtils;
import com.valbevio.dkzxj.R;
import com.valbevio.dkzxj.ToastUtils;
import com.valbevio.dkzxj.Tools;
import com.valbevio.dkzxj.WxMain;
import com.umeng.analytics.MobclickAgent;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout[] mTabItemList;
    private ImageView[] mTabItemIconList;

    private TextView[] mTabItemTextList;
    /**
     * Normal tab icons, indexed by tab; mTabResource_h holds the selected-state icons at the same
     * indices.
     */
    private int[] mTabResource;
    private int[] mTabResource_h;
    /**
     * Fragment currently on screen: null until the first loadFragment call, and hidden by the next
     * one before the new page is shown.
     */
    BaseFragment mFrag;
    private Handler mHandler = new Handler();

    /**
     * Indexed like the tab arrays: slot i is the page shown when tab i is selected.
     */
    private BaseFragment[] mFragments;

    /**
     * Gets only the pay-success action it is registered for in onCreate; it sets the shared flag
     * first, then asks AlipayMain to confirm the payment with this activity as context.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("BROADCAST_PAY_VIP_SUCCESS")) {
                MainActivity.setShowUpdate(true);
                AlipayMain.confrimPay(MainActivity.this);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (!Tools.isNetworkConnected(this)) {
            ToastUtils.showToast(this, getString(R.string.no_network));
        }
        // init needs the layout set just above, because it finds the tab views in it and ends by
        // showing tab 0.
        init();

        IntentFilter filter = new IntentFilter();
        filter.addAction("BROADCAST_PAY_VIP_SUCCESS");
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering this action here; onDestroy
        // unregisters the receiver.
        ContextCompat.registerReceiver(this, broadcastReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        // Logs the open event 3000 ms after creation, on the main thread's handler.
        mHandler.postDelayed(() -> Analytics.logEvent(MainActivity.this, "open"), 3000L);
        // Prints the three permission checks to standard output in the order phone state, external
        // storage write, fine location; nothing here requests them.
        System.out.println("initFullAd permission = " + PermissionUtils.checkPermission(this, Manifest.permission.READ_PHONE_STATE) + ","
                + PermissionUtils.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) + "," + PermissionUtils.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION));
    }

    /**
     * Static, so one value is shared by every instance and outlives the activity; the pay-success
     * receiver sets it to true through setShowUpdate.
     */
    public static boolean bShowConfirm;

    public static void setShowUpdate(boolean show) {
        bShowConfirm = show;
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The status bar color is set only on API 21 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.setWindowStatusBarColor(MainActivity.this, R.color.transparent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every fragment gets destory, even one that was never added, since init creates all four.
        if (mFragments != null) {
            for (int i = 0; i < mFragments.length; i++) {
                mFragments[i].destory();
            }
        }
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


    private void init() {
        mTabItemIconList = new ImageView[4];

        mTabItemTextList = new TextView[4];

        mTabItemList = new LinearLayout[4];


        // One page per tab: the challenge, the reading feed, the rank list and the invite page.
        mFragments = new BaseFragment[4];
        mTabResource = new int[]{R.drawable.tabar_item_1, R.drawable.tabar_item_2, R.drawable.tabar_item_3, R.drawable.tabar_item_4};
        mTabResource_h = new int[]{R.drawable.tabar_item_1_h, R.drawable.tabar_item_2_h, R.drawable.tabar_item_3_h, R.drawable.tabar_item_4_h};
        for (int i = 0; i < 4; i++) {
            // Views are found by adding i to the first id, so tabbar_1 to tabbar_4, and likewise
            // the _img and _text ids, must be consecutive resource ids; the tag i is what onClick
            // reads back.
            mTabItemList[i] = (LinearLayout) findViewById(R.id.tabbar_1 + i);
            mTabItemList[i].setTag(i);
            mTabItemList[i].setOnClickListener(this);

            mTabItemIconList[i] = (ImageView) findViewById(R.id.tabbar_1_img + i);

            mTabItemTextList[i] = (TextView) findViewById(R.id.tabbar_1_text + i);
        }
        mFragments[0] = new MainFragment();
        mFragments[1] = new ReadFragment();
        mFragments[2] = new RankFragment();
        mFragments[3] = new InviteFragment();
        // When Constant.canShowProduct is false, the second tab item (index 1) is hidden, but its
        // fragment is still created.
        if (!Constant.canShowProduct) {
            findViewById(R.id.tabbar_2).setVisibility(View.GONE);
        }

        // Selects the first tab at start, which also adds its fragment.
        reset(0);
    }

    /**
     * Keeps one fragment visible at a time: the previous one is hidden, and the target is added to
     * R.id.content on first use or shown on later ones. onShow is called only when a page is shown
     * again, so a page does not get it on its first display. commitAllowingStateLoss lets the
     * switch run even after state was saved, at the cost of the change not being restored.
     */
    private void loadFragment(int seletectedIndex) {
        BaseFragment frag = mFragments[seletectedIndex];
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (mFrag != null) {
            transaction.hide(mFrag);
        }
        if (!frag.isAdded()) {
            transaction.add(R.id.content, frag);
        } else {
            transaction.show(frag);
            frag.onShow();
        }

        // mFrag is updated before the commit, so the next call hides this fragment even though the
        // transaction runs later.
        mFrag = frag;
        transaction.commitAllowingStateLoss();
    }

    /**
     * Only the tab items carry a tag, set in init to their Integer index; a view without a tag is
     * ignored.
     */
    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag != null) {
            int currIndex = (int) tag;
            reset(currIndex);
        }
    }

    /**
     * Colors the status bar black for tabs 2 and 3 and transparent for the others, then walks all
     * four tabs. The selected tab gets its _h icon and selected text color and triggers
     * loadFragment; every other tab gets the normal icon and color. For example, reset(2) makes
     * the bar black, highlights tab 2 and shows mFragments[2].
     */
    private void reset(int currIndex) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (currIndex == 2 || currIndex == 3) {
                setWindowStatusBarColor(MainActivity.this, R.color.black);
            } else {
                setWindowStatusBarColor(MainActivity.this, R.color.transparent);
            }
        }
        for (int i = 0; i < 4; i++) {
            if (currIndex == i) {
                mTabItemIconList[i].setImageResource(mTabResource_h[i]);
                mTabItemTextList[i].setTextColor(getResources().getColor(R.color.tabbar_sel_color));
                loadFragment(i);
            } else {
                mTabItemIconList[i].setImageResource(mTabResource[i]);
                mTabItemTextList[i].setTextColor(getResources().getColor(R.color.tabbar_unsel_color));
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause.
        MobclickAgent.onResume(this);
        // Runs on every resume, not only on first start.
        WxMain.requestTime();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
