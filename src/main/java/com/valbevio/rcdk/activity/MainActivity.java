/*
 * Hosts the main screen: a ViewPager of four fragments, driven by a SmartTabLayout whose tab views
 * are built here from page titles, plus a custom title bar. onCreate binds views and builds the
 * tabs, then runs first-launch preference setup and requests user data when online. It also
 * registers a login callback, schedules the ad queue for one second later and reports a last-login
 * record on a background thread. The static mInstance lets other code reach the live activity
 * between onCreate and onDestroy. Hide and show animations move the tab strip and FanQieFragment's
 * title together, and isHideAnimPlaying blocks touch input while they run.
 */
package com.valbevio.rcdk.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.privetra.microtalk.core.MicroTalk;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.valbevio.dkzxj.Constant;
import com.valbevio.dkzxj.LogUtils;
import com.valbevio.dkzxj.R;
import com.valbevio.dkzxj.ShareData;
import com.valbevio.dkzxj.SystemUtils;
import com.valbevio.dkzxj.ToastUtils;
import com.valbevio.dkzxj.Tools;
import com.valbevio.dkzxj.WxMain;
import com.valbevio.dkzxj.activity.MyFragment;
import com.valbevio.dkzxj.http.HttpRequester;
import com.valbevio.dkzxj.model.AdRuleModel;
import com.valbevio.rcdk.fragment.FanQieFragment;
import com.valbevio.rcdk.fragment.HistoryFragment;
import com.valbevio.rcdk.fragment.MainFragment;
import com.valbevio.rcdk.utils.ExceptionUtils;
import com.valbevio.rcdk.utils.ThreadUtils;
import com.valbevio.rcdk.view.CommonTitleView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set in onCreate and cleared in onDestroy, so callers of shareInstance get null whenever no
     * activity is alive.
     */
    public static MainActivity mInstance = null;

    public static MainActivity shareInstance() {
        LogUtils.d("shareInstance ==> " + mInstance);
        return mInstance;
    }

    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.smart_tab)
    SmartTabLayout smartTabLayout;

    @BindView(R.id.root)
    View mRoot;

    @BindView(R.id.titlebar)
    CommonTitleView titleView;

    private List<View> mTabViewList;

    /**
     * True while a hide or show animation runs; dispatchTouchEvent swallows every touch until
     * onAnimationEnd resets it.
     */
    private boolean isHideAnimPlaying = false;

    /**
     * Base offset passed through SystemUtils.getScaleSize; the result is how far the tab strip
     * moves down, and the fragment title moves up, when the bars are hidden.
     */
    private int HIDE_TRANSLATE = 200;

    /**
     * Records whether the bars are hidden, so a second hide or show call returns without starting
     * an animation.
     */
    private boolean isTitleBarHide = false;

    /**
     * Arms the press-back-twice exit: it stays true for 2000 ms after the first back press.
     */
    private boolean bIsKeyClicked = false;

    public static boolean bFirst;

    /**
     * Created on the main thread, so delayed tasks posted here, such as startAd, run on the main
     * thread.
     */
    private Handler mHandler = new Handler();

    /**
     * Builds a Resources object over an APK on external storage by calling
     * AssetManager.addAssetPath through reflection, then looks up the drawable bottle_type_2 by
     * name in that package. Any exception, including a null packageInfo when the archive can't be
     * parsed, is caught and printed.
     */
    private void loadSkin() {
        String skinPkgPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/micro_drink/DrinkWater.apk";
        try {
            PackageInfo packageInfo = getPackageManager().getPackageArchiveInfo(skinPkgPath, PackageManager.GET_ACTIVITIES);
            AssetManager assetManager = AssetManager.class.newInstance();
            Method addAssetPath = assetManager.getClass().getMethod("addAssetPath", String.class);
            addAssetPath.invoke(assetManager, skinPkgPath);
            LogUtils.d("packageInfo == " + packageInfo.packageName);
            Resources resources = getResources();
            Resources skinResource = new Resources(assetManager, resources.getDisplayMetrics(), getResources().getConfiguration());
            //获得皮肤包中资源图片id
            int bitmapId = skinResource.getIdentifier("bottle_type_2", "drawable", packageInfo.packageName);
            Drawable drawable = skinResource.getDrawable(bitmapId);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the user id as user_id in a POST on a new thread, so the network call stays off the
     * caller's thread. The response content, or the stack trace of any failure, is only logged,
     * and the caller gets no result.
     */
    public static void recordLastLoginTime(String uid) {
        new Thread(() -> {
            LogUtils.d("wx reportOpenApp userId = " + uid);
            HttpRequester requester = new HttpRequester();
            HashMap nameValuePairs = new HashMap<>();
            try {
                nameValuePairs.put("user_id", uid);
                LogUtils.d("wx reportOpenApp = "
                        + requester.sendPost("https://www.service.example/pay-service/wxapp/recordLastLoginTime",
                        nameValuePairs, null).content);
            } catch (Exception e) {
                LogUtils.d("wx reportOpenApp = " + ExceptionUtils.getStackTraceAsString(e));
                e.printStackTrace();
            }
        }).start();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared here so shareInstance never returns a destroyed activity.
        mInstance = null;

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Published before any other setup, so code reached during onCreate can already use
        // shareInstance.
        mInstance = this;
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        setContentView(R.layout.rcdk_activity_main);
        if (!Environment.MEDIA_MOUNTED.equalsIgnoreCase(Environment.getExternalStorageState())) {
            Environment.isExternalStorageRemovable();
        }
        ButterKnife.setDebug(true);
        // Binding must come before initTabbar, which uses smartTabLayout, viewPager and titleView.
        ButterKnife.bind(this);
        if (!Tools.isNetworkConnected(this)) {
            ToastUtils.showToast(this, getString(R.string.no_network));
        }
        initTabbar();
        // The limit of five is more than the four registered pages, so every fragment stays alive
        // while switching tabs.
        viewPager.setOffscreenPageLimit(5);
        WxMain.init(this);
        //第一次运行
        if (ShareData.getInt(this, "first_open_2") == 0) {
            if (WxMain.hasRegister()) {
                ShareData.put(this, "disable_publish", 0);
            } else {
                ShareData.put(this, "disable_publish", 1);
            }
            ShareData.put(this, "first_open_2", 1);
        }
        //带网络则请求数据
        if (SystemUtils.isNetworkConnected(this)) {
            WxMain.requestUserInfo(WxMain.getUID(), false);
            Tools.cahceHeadImage(Tools.getHeadImg(this), true);
        }

        // Whenever MicroTalk asks for a login, this activity opens LoginActivity.
        MicroTalk.INSTANCE.registerLoginCallback(() -> {
            startActivity(new Intent(this, LoginActivity.class));
        });


        if (ShareData.getInt(this, "first_permisson") == 0) {
            ShareData.put(this, "first_permisson", 1);
        }

        // The ad queue is built and started one second after creation.
        mHandler.postDelayed(() -> startAd(), 1000);

        recordLastLoginTime(WxMain.getUID());
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        setWindowStatusBarColor();
        setWindowBlackStatusBarColor();

    }

    /**
     * Animates an offset from 0 to the scaled HIDE_TRANSLATE over 1000 ms. The tab strip moves
     * down by the offset and FanQieFragment's title moves up by the same amount. isTitleBarHide
     * becomes true only when the animation ends.
     */
    public void hideTitleAndBar() {
        if (isTitleBarHide) {
            return;
        }
        isHideAnimPlaying = true;

        LogUtils.d("titleBar hideTitleAndBar");
        ValueAnimator animator = ValueAnimator.ofFloat(0, SystemUtils.getScaleSize(this, HIDE_TRANSLATE));
        animator.setDuration(1000);
        animator.addUpdateListener(animation -> {
            Float f = (Float) animation.getAnimatedValue();
            FanQieFragment.shareInstance().doTitleTranslate(-f);
            smartTabLayout.setTranslationY(f);
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isHideAnimPlaying = false;
                isTitleBarHide = true;

            }
        });
        animator.start();
    }


    /**
     * Reverses the hide animation, from the scaled offset back to 0. isTitleBarHide is cleared on
     * the first frame rather than at the end.
     */
    public void showTitleAndBar() {
        if (!isTitleBarHide) {
            return;
        }
        isHideAnimPlaying = true;

        LogUtils.d("titleBar showTitleAndBar");
        ValueAnimator animator = ValueAnimator.ofFloat(SystemUtils.getScaleSize(this, HIDE_TRANSLATE), 0);
        animator.setDuration(1000);
        animator.addUpdateListener(animation -> {
            Float f = (Float) animation.getAnimatedValue();
            FanQieFragment.shareInstance().doTitleTranslate(-f);
            smartTabLayout.setTranslationY(f);
            isTitleBarHide = false;
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isHideAnimPlaying = false;
            }
        });
        animator.start();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Consumes all touches while either bar animation runs, so views can't be tapped while
        // they are moving.
        if (isHideAnimPlaying) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**********************************
     * 定制tab相关
     *****************************************/

    private void initTabbar() {
        // Tab views are appended in creation order, so a list index matches the pager position
        // that playTabChageAnim looks up.
        mTabViewList = new ArrayList<View>();
        // SmartTabLayout calls this once per page. The page title, one of the keys registered
        // below, chooses the label and icon; for example, page4 gets tab_rcdk_name_4 with the tab
        // 3 icon selector.
        smartTabLayout.setCustomTabView((container, position, adapter) -> {
            LayoutInflater inflater = LayoutInflater.from(this);
            String tabName = adapter.getPageTitle(position).toString();
            View tabView = inflater.inflate(R.layout.tab_item, null);
            TextView tabNameTv = (TextView) tabView.findViewById(R.id.name);
            ImageView iconIv = (ImageView) tabView.findViewById(R.id.icon);
            if (tabName.equalsIgnoreCase("page1")) {
                tabNameTv.setText(getString(R.string.tab_rcdk_name_1));
                iconIv.setImageResource(R.drawable.mainitem_tab_1_selector);
            } else if (tabName.equalsIgnoreCase("page2")) {
                tabNameTv.setText(getString(R.string.tab_rcdk_name_2));
                iconIv.setImageResource(R.drawable.mainitem_tab_2_selector);
            } else if (tabName.equalsIgnoreCase("page3")) {
                tabNameTv.setText(getString(R.string.tab_rcdk_name_3));
                iconIv.setImageResource(R.drawable.mainitem_tab_3_selector);
            } else if (tabName.equalsIgnoreCase("page4")) {
                tabNameTv.setText(getString(R.string.tab_rcdk_name_4));
                iconIv.setImageResource(R.drawable.mainitem_tab_3_selector);
            } else if (tabName.equalsIgnoreCase("page5")) {
                tabNameTv.setText(getString(R.string.tab_rcdk_name_5));
                iconIv.setImageResource(R.drawable.mainitem_tab_4_selector);
            }
            mTabViewList.add(tabView);
            // Wrap-content sizing lets each tab take the width of its own icon and label.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tabView.setLayoutParams(params);
            return tabView;
        });
        smartTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int index) {
                // Each selection bounces the chosen tab's icon and reapplies the black status bar
                // colour.
                playTabChageAnim(index);
                setWindowBlackStatusBarColor();

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
        // Registration order sets pager positions: page1 at 0, page2 at 1, page4 (FanQieFragment)
        // at 2 and page5 at 3. dealIntent relies on position 2 being FanQieFragment.
        FragmentPagerItems.Creator fragmentPagerItemsCreator = FragmentPagerItems.with(this);
        fragmentPagerItemsCreator.add("page1", MainFragment.class);
        fragmentPagerItemsCreator.add("page2", HistoryFragment.class);
        fragmentPagerItemsCreator.add("page4", FanQieFragment.class);
        fragmentPagerItemsCreator.add("page5", MyFragment.class);
        FragmentPagerItems pages = fragmentPagerItemsCreator.create();
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), pages);
        titleView.setTitle(getString(R.string.rcdk));
        viewPager.setAdapter(adapter);
        // Attaching the pager last makes SmartTabLayout build its tabs through the custom tab view
        // factory set above.
        smartTabLayout.setViewPager(viewPager);
    }

    @Override
    public void onClick(View v) {


    }

    /********************************** 番茄钟 相关 *****************************************/
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents with EXTRA_MAINACTIVITY_FROM switch to the 番茄钟 page first.
        // EXTRA_MAINACTIVITY_INDEX then selects a tab inside FanQieFragment, with 0 as the default
        // value.
        dealIntent(intent);
        LogUtils.d("FanQieWidgetProvider onNewIntent ： " + intent);

        if (intent.hasExtra("EXTRA_MAINACTIVITY_INDEX")) {
            int index = intent.getIntExtra("EXTRA_MAINACTIVITY_INDEX", 0);
            LogUtils.d("FanQieWidgetProvider index => " + index);
            LogUtils.d("FanQieWidgetProvider from => " + intent.getStringExtra("EXTRA_MAINACTIVITY_FROM"));
            FanQieFragment.shareInstance().chooseTab(index);
        }

    }

    /**
     * Jumps to pager position 2, FanQieFragment, and hides the bars if that fragment reports it
     * has started, so the intent lands on the 番茄钟 page in its full-screen state.
     */
    private void dealIntent(Intent intent) {
        boolean hasFrom = intent.hasExtra("EXTRA_MAINACTIVITY_FROM");
        if (hasFrom) {
            viewPager.setCurrentItem(2);
            if (FanQieFragment.shareInstance().isStart()) {
                hideTitleAndBar();
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Hands Tools.dealAllCycle to ThreadUtils.schedule with zero delay each time the activity
        // resumes.
        ThreadUtils.schedule(() -> Tools.dealAllCycle(MainActivity.this), 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is consumed with no effect while a known dialog is showing or FanQieFragment has
        // started. Otherwise the first press shows a toast and arms bIsKeyClicked, and only a
        // second press within 2000 ms falls through to the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (Constant.ISDIALOGSHOWING)
                return true;
            if (MicroTalk.INSTANCE.isDialogShowing()) {
                return true;
            }

            FanQieFragment fanQieFragment = FanQieFragment.shareInstance();
            if (fanQieFragment != null && fanQieFragment.isStart()) {
                return true;
            }
            if (!bIsKeyClicked) {
                bIsKeyClicked = true;
                Toast.makeText(this, getResources().getString(R.string.click_again), Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {

                    @Override

                    public void run() {

                        bIsKeyClicked = false;

                    }

                }, 2000);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Scales the icon 1 → 1.15 → 1 over 400 ms. position must index mTabViewList, which holds one
     * view per tab built in initTabbar.
     */
    private void playTabChageAnim(int position) {
        View tabView = mTabViewList.get(position);
        ImageView iconIv = (ImageView) tabView.findViewById(R.id.icon);
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 1.15f, 1f);
        animator.setDuration(400);
        animator.addUpdateListener(animation -> {
            float s = (float) animation.getAnimatedValue();
            iconIv.setScaleX(s);
            iconIv.setScaleY(s);
        });
        animator.start();
    }

    /**
     * Uses the Date getters, which read fields in the default time zone; year, month and day of
     * month must all match.
     */
    private boolean sameDay(Date d1, Date d2) {

        return d1.getMonth() == d2.getMonth() && d1.getDate() == d2.getDate() && d1.getYear() == d2.getYear();

    }


    /********************************** 广告 相关 *****************************************/
    public static final int ACTION_PLAY_TTA = 0;
    /**
     * Action codes that startAd queues, either as defaults or from AdRuleModel.ad_id; doAction
     * skips any other code.
     */
    public static final int ACTION_PLAY_TECENT = 1;


    boolean mTencentFullLoaded = false;
    /**
     * Main-thread handler on which doAction runs each queued step.
     */
    Handler handler = new Handler();

    /**
     * FIFO of action codes: startAd appends to the tail and doAction removes from the head.
     */
    private LinkedList<Integer> mPlayIndex = new LinkedList<>();


    /**
     * Removes the head code, returns true if one was taken and false if the queue is empty. The
     * switch runs later on handler; an unknown code calls doAction again to move on. Example: a
     * queue of [5, 1] logs the skip for 5 and then handles 1.
     */
    public boolean doAction() {
        if (mPlayIndex.size() <= 0) {
            System.out.println("adlog: doAction finish");
            return false;
        }
        int type = mPlayIndex.poll();
        System.out.println("adlog: doAction : " + type);

        handler.post(() -> {
            switch (type) {
                case ACTION_PLAY_TTA:
                    System.out.println("adlog: doAction 尝试穿山甲");
                    break;

                case ACTION_PLAY_TECENT:
                    System.out.println("adlog: doAction 尝试腾讯");
                    break;
                default:
                    System.out.println("adlog: doAction 忽略");
                    doAction();
                    break;
            }
        });

        return true;
    }


    //广告请求顺序
    public void startAd() {
        // With no configured rules, the queue gets TTA then Tencent; otherwise each rule's ad_id
        // is queued in list order. Queueing happens for every user, but processing starts only for
        // non-VIP users when Constant.canShowAd is set.
        List<AdRuleModel> adElementList = Constant.adRuleList;
        if (adElementList == null || adElementList.size() == 0) {
            mPlayIndex.offer(ACTION_PLAY_TTA);
            mPlayIndex.offer(ACTION_PLAY_TECENT);
        } else {
            for (AdRuleModel adElement : adElementList) {
                LogUtils.d("adlog checkConfig adElement = " + adElement.toString());
                mPlayIndex.offer(adElement.ad_id);
            }
        }

        if (Tools.isVip()) { //vip不加载广告
            return;
        }
        if (Constant.canShowAd) {
            doAction();
        }
    }
}
