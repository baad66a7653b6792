/*
 * Runs a daily check-in challenge screen. init finds the views, builds two rows of six overlapping
 * avatars, starts a scrolling ticker built from an asset file of nicknames, and defers header
 * layout until the root view posts. refresh copies the shared User snapshot into the counters,
 * avatars and top-three cards, starts the animated prize-pool counter and sets the main button's
 * state (join, click or counting down). That state decides what clickBtn does. The countdown and
 * the prize counter run on java.util.Timer threads, and every view or field change they make is
 * posted back through mHandler. A successful click sends the check-in from a worker thread, stores
 * the returned user and restarts the countdown.
 */
package com.valbevio.dkzxj.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.plattysoft.leonids.ParticleSystem;
import com.valbevio.dkzxj.AlipayMain;
import com.valbevio.dkzxj.Constant;
import com.valbevio.dkzxj.R;
import com.valbevio.dkzxj.ShareData;
import com.valbevio.dkzxj.SystemUtils;
import com.valbevio.dkzxj.ToastUtils;
import com.valbevio.dkzxj.Tools;
import com.valbevio.dkzxj.WxMain;
import com.valbevio.dkzxj.anim.SpringScaleInterpolator;
import com.valbevio.dkzxj.http.HttpRequester;
import com.valbevio.dkzxj.http.HttpRespons;
import com.valbevio.dkzxj.jellyrefresh.JellyRefreshLayout;
import com.valbevio.dkzxj.jellyrefresh.PullToRefreshLayout;
import com.valbevio.dkzxj.marqueeview.MarqueeView;
import com.valbevio.dkzxj.model.BestUser;
import com.valbevio.dkzxj.model.User;
import com.valbevio.dkzxj.view.ContanctDialog;
import com.valbevio.dkzxj.view.ProgressDialog;
import com.valbevio.dkzxj.view.RoundImageView;
import com.valbevio.rcdk.activity.LoginActivity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Overrides the BaseFragment hooks paySuccess, refresh, refreshTime, login and onShow; the last
 * two do nothing here.
 */
public class MainFragment extends BaseFragment
{
    /**
     * Host activity, captured in init. Every dialog, toast and Tools call here goes through it,
     * and it is package-visible because PayClickListener reads it directly.
     */
    Activity mContext;
    private View mRoot;
    private TextView mRuleBtn;
    private TextView mCLickBtn;
    private TextView mAppendBtn;
    private TextView mJoinText;
    private TextView mSuccessText;
    private TextView mFailedText;
    private TextView mRewardText;
    private LinearLayout mBottomLayout;
    private FrameLayout   nearest_img_layout_1;
    private FrameLayout   nearest_img_layout_2;
    /**
     * Arrays of three (nickname, description, icon), indexed by rank and filled in init from
     * consecutive view ids.
     */
    private TextView[] mBestNickNames;
    private TextView[] mBestDescs;
    private View            mKefu;
    private RoundImageView[] mBestIconListp;
    private ImageView mTimeBg;
    /**
     * Six avatars each, created in code by init; refresh fills list1 with images 0-5 and list2
     * with images 6-11.
     */
    private RoundImageView[] mNeaseet_img_list1;
    private RoundImageView[] mNeaseet_img_list2;
    private ImageView mShareBtn;
    private ImageView mPublishBtn;
    private ImageView mContinueLayout;

    /**
     * Values of mBtnState, which picks the branch in clickBtn. NONE stays until refresh,
     * changeBtnState or countTime assigns another state, and in NONE a press passes the login
     * checks and then does nothing.
     */
    private static final int BTN_STATE_NONE  = 0;
    private static final int BTN_STATE_CLICK = 1;
    private static final int BTN_STATE_JOIN  = 2;
    private static final int BTN_STATE_COUNT = 3;
    JellyRefreshLayout mRefreshLayout;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment. Timer
     * tasks and the HTTP thread use it to reach the views.
     */
    private Handler mHandler      = new Handler();
    private int     mBtnState     = BTN_STATE_NONE;
    private MarqueeView mMarquee;
    /**
     * At most one countdown timer at a time: each path that starts one first cancels and clears
     * the previous one.
     */
    private Timer                    mCountTime;
    private RelativeLayout mMarqueeLayout;
    /**
     * Set when clickBtn sends an unregistered user to log in. The next refresh with a cached user
     * opens payment if that user has a uid and has not joined, and clears the flag either way.
     */
    private boolean bPayafterLogin = false;

    @Override
    protected void paySuccess()
    {
        showPaySuccessDialog();
    }

    /**
     * Transparent confirmation dialog that closes on its confirm view or on a touch outside.
     */
    private void showPaySuccessDialog()
    {
        View       layout = mContext.getLayoutInflater().inflate(R.layout.paysuccess_dialog, null);
        final Dialog dlg    = new Dialog(mContext, R.style.dialog_Transparent);
        View       confirmView = layout.findViewById(R.id.confirm);

        dlg.setCanceledOnTouchOutside(true);
        dlg.setContentView(layout);
        // Width is applied through the window attributes after setContentView, at 80% of the
        // screen; for example, 1080 px gives 864 px.
        WindowManager.LayoutParams params = dlg.getWindow().getAttributes();
        params.width = (int) (Tools.getScreenWidth(mContext) * 0.8);
        dlg.getWindow().setAttributes(params);
        dlg.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dlg.show();
        confirmView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dlg.dismiss();
            }
        });
    }

    /**
     * Kept in a field so showLoss can skip building a second dialog while one is still showing.
     */
    private Dialog mShowLoss       = null;

    private void showLoss()
    {
        // A dismissed or never-built dialog falls through, and a new one replaces the field.
        if (mShowLoss != null && mShowLoss.isShowing())
        {
            return;
        }

        View       layout      = mContext.getLayoutInflater().inflate(R.layout.loss_dialog2, null);
        mShowLoss = new Dialog(mContext, R.style.dialog_Transparent);
        TextView   confirmText = (TextView) layout.findViewById(R.id.confirm_text);
        View       close_btn   = layout.findViewById(R.id.close_btn);
        View       confirmView = layout.findViewById(R.id.confirm);

        mShowLoss.setCanceledOnTouchOutside(true);
        mShowLoss.setContentView(layout);
        confirmText.setText(mContext.getString(R.string.replay));
        WindowManager.LayoutParams params = mShowLoss.getWindow().getAttributes();
        params.width = (int) (Tools.getScreenWidth(mContext) * 0.8);
        mShowLoss.getWindow().setAttributes(params);
        mShowLoss.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mShowLoss.show();

        confirmView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // Confirm closes the dialog and shows a fixed toast; it starts no other action.
                mShowLoss.dismiss();
                ToastUtils.showToast(requireActivity(), "数据维护中");
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_daka, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        init(view);
    }

    /**
     * Must run once per view: it adds twelve avatar views to the two layouts, and a second call
     * would add them again.
     */
    private void init(View view)
    {
        mContext = getActivity();
        mKefu = view.findViewById(R.id.kefu);
        mBestIconListp = new RoundImageView[3];
        mNeaseet_img_list1 = new RoundImageView[6];
        mNeaseet_img_list2 = new RoundImageView[6];
        mBestNickNames = new TextView[3];
        mBestDescs = new TextView[3];
        mRoot = view.findViewById(R.id.rootview);

        mBottomLayout = view.findViewById(R.id.bottom_layout);
        nearest_img_layout_1 = view.findViewById(R.id.nearest_img_layout_1);
        nearest_img_layout_2 = view.findViewById(R.id.nearest_img_layout_2);
        mRuleBtn = view.findViewById(R.id.rule_btn);
        mRewardText = view.findViewById(R.id.reward);
        mCLickBtn = view.findViewById(R.id.click_btn);
        mAppendBtn = view.findViewById(R.id.append_btn);
        mShareBtn = view.findViewById(R.id.share_btn);
        mJoinText = view.findViewById(R.id.muqianyiyou);
        mContinueLayout = view.findViewById(R.id.continue_layout);
        mSuccessText = view.findViewById(R.id.yidaka_num);
        mPublishBtn = view.findViewById(R.id.publish_btn);
        mTimeBg = view.findViewById(R.id.time_bg);
        mFailedText = view.findViewById(R.id.weidaka_num);
        mMarquee = view.findViewById(R.id.marqueeview);
        mMarqueeLayout = view.findViewById(R.id.marquee_layout);
        WxMain.initShareMenu(mContext);
        // Avatar size and overlap in pixels are 80 and 20 scaled by Tools.getScale; with scale 3
        // they are 240 and 60, and the top-three icons get 1.5 × size = 360.
        int size = (int) (Tools.getScale(mContext) * 80);
        int  overlap = (int) (Tools.getScale(mContext) * 20);
        int    maxHeight = (int) (1.5f * size);
        Date date = new Date();
        // Morning background covers hours 6 through 17 of local time; 18:00 and 05:59 both pick
        // the night image.
        if (date.getHours() < 18 && date.getHours() > 5)
        {
            mTimeBg.setImageResource(R.drawable.morning_bg);
        }
        else
        {
            mTimeBg.setImageResource(R.drawable.night_bg);

        }
        for (int i = 0; i < 3; i++)
        {
            // Relies on img_icon_1..3, user_name_1..3 and desc_layout_1..3 having consecutive
            // generated ids, because the loop adds i to the first id of each group.
            mBestIconListp[i] = view.findViewById(R.id.img_icon_1 + i);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mBestIconListp[i].getLayoutParams();
            params.height = maxHeight;
            params.width = maxHeight;
            mBestIconListp[i].setLayoutParams(params);
            mBestNickNames[i] = view.findViewById(R.id.user_name_1 + i);
            mBestDescs[i] = view.findViewById(R.id.desc_layout_1 + i);
        }

        // Second row built the same way; refresh only writes into it when more than six images
        // arrive.
        for (int i = 0; i < 6; i++)
        {
            RoundImageView roundImageView = new RoundImageView(getActivity());
            FrameLayout.LayoutParams params      = new FrameLayout.LayoutParams(size, size);
            // Each avatar moves right by size minus overlap, so neighbours overlap by 20 scaled
            // units. Six avatars span 5 * 60 + 80 = 380 units.
            params.leftMargin = i * size - i * overlap;
            roundImageView.setImageResource(R.drawable.ma);
            nearest_img_layout_1.addView(roundImageView, params);
            mNeaseet_img_list1[i] = roundImageView;
        }

        for (int i = 0; i < 6; i++)
        {
            RoundImageView roundImageView = new RoundImageView(getActivity());
            FrameLayout.LayoutParams params      = new FrameLayout.LayoutParams(size, size);
            params.leftMargin = i * size - i * overlap;
            roundImageView.setImageResource(R.drawable.ma);
            nearest_img_layout_2.addView(roundImageView, params);
            mNeaseet_img_list2[i] = roundImageView;
        }

        mRewardText.getPaint().setFakeBoldText(true);
        mCLickBtn.setOnClickListener(mOnClickListener);
        mRuleBtn.setOnClickListener(mOnClickListener);
        mShareBtn.setOnClickListener(mOnClickListener);
        mAppendBtn.setOnClickListener(mOnClickListener);
        mPublishBtn.setOnClickListener(mOnClickListener);
        mContinueLayout.setOnClickListener(mOnClickListener);
        mKefu.setOnClickListener(mOnClickListener);

        // With a user already cached the screen fills immediately. Otherwise the views keep their
        // layout defaults until refresh is called.
        if (User.getUserInfo() != null)
        {
            refresh();
        }

        mRefreshLayout = view.findViewById(R.id.jelly_refresh);
        mRefreshLayout.setPullToRefreshListener(new PullToRefreshLayout.PullToRefreshListener()
        {
            @Override
            public void refresh(PullToRefreshLayout pullToRefreshLayout)
            {
                // After a 1.5 s delay the pull re-requests the user info and hides the spinner in
                // the same step, without waiting for any response.
                pullToRefreshLayout.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        WxMain.requestUserInfo(WxMain.getUID(), false);
                        mRefreshLayout.setRefreshing(false);
                    }
                }, 1500);

            }
        });
        View loadingView = LayoutInflater.from(mContext).inflate(R.layout.view_loading, null);
        mRefreshLayout.setLoadingView(loadingView);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mMarqueeLayout.getLayoutParams();
        // Ticker width is 65% of the screen width, for example 702 px on a 1080 px screen.
        params.width = (int) (Tools.getScreenWidth(mContext) * 0.65f);
        mMarqueeLayout.setLayoutParams(params);
        initRobot();
        onScaleAnimationBySpringWayOne();
        // Deferred with post so the margins are changed after init returns, on a later main-thread
        // pass.
        mRoot.post(() -> resetPosition());
        mShareBtn.setVisibility(View.GONE);
    }

    /**
     * Places three blocks from the screen size. The publish button's top margin is 8.8% of the
     * screen height, the time background's height is width × 1900/2250, and the bottom block sits
     * below it. A 1080 × 2340 screen gives a margin of 205 and a height of 912.
     */
    private void resetPosition()
    {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mPublishBtn.getLayoutParams();
        params.topMargin = (int) (Tools.getScreenHeight(mContext) * 0.088f);
        mPublishBtn.setLayoutParams(params);

        FrameLayout.LayoutParams timeBgParams = (FrameLayout.LayoutParams) mTimeBg.getLayoutParams();
        timeBgParams.height = (int) (Tools.getScreenWidth(mContext) * (1900.0f / 2250.0f));
        mTimeBg.setLayoutParams(timeBgParams);

        // the bottom block starts just below the time background
        params = (FrameLayout.LayoutParams) mBottomLayout.getLayoutParams();
        // With scale 3 the gap is 45 px, so the margin is 912 + 45 = 957.
        params.topMargin = (int) (timeBgParams.height + Tools.getScale(mContext) * 15);
        mBottomLayout.setLayoutParams(params);
    }

    /**
     * Three coin emitters at y = -100, at the left edge, the centre and the right edge. The left
     * one uses angles 0-90 and the other two 90-180. Each allows up to 1000 particles living 10 s
     * and emits 3 per second for 3000 ms.
     */
    private void particles()
    {
        ParticleSystem ps1 = new ParticleSystem(mContext, 1000, R.drawable.coin, 10000);
        ps1.setSpeedModuleAndAngleRange(0.05f, 0.1f, 0, 90)
                .setRotationSpeed(60)
                .setAcceleration(0.00005f, 90)
                .emit(0, -100, 3, 3000);

        ParticleSystem ps = new ParticleSystem(mContext, 1000, R.drawable.coin, 10000);
        ps.setSpeedModuleAndAngleRange(0.05f, 0.1f, 90, 180)
                .setRotationSpeed(60)
                .setAcceleration(0.00005f, 90)
                .emit(Tools.getScreenWidth(mContext) / 2, -100, 3, 3000);

        ParticleSystem ps2 = new ParticleSystem(mContext, 1000, R.drawable.coin, 10000);
        ps2.setSpeedModuleAndAngleRange(0.05f, 0.1f, 90, 180)
                .setRotationSpeed(60)
                .setAcceleration(0.00005f, 90)
                .emit(Tools.getScreenWidth(mContext), -100, 3, 3000);


    }


    /**
     * Pulses the share button from 80% to full size. Both animators repeat without end and start
     * after 3 s, and nothing in this class cancels them.
     */
    private void onScaleAnimationBySpringWayOne()
    {
        final ObjectAnimator scaleX = ObjectAnimator.ofFloat(mShareBtn, "scaleX", 0.8f, 1.0f);
        final ObjectAnimator scaleY = ObjectAnimator.ofFloat(mShareBtn, "scaleY", 0.8f, 1.0f);

        scaleX.setRepeatCount(ValueAnimator.INFINITE);
        scaleY.setRepeatCount(ValueAnimator.INFINITE);

        scaleY.setStartDelay(3000);
        scaleX.setStartDelay(3000);
        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(scaleX, scaleY);
        animSet.setDuration(2000);
        animSet.setInterpolator(new SpringScaleInterpolator(0.4f));
        animSet.start();
    }

    /**
     * One spring grow of the prize text to 120%, posted when the counter reaches its total.
     */
    private void onScaleAnimationBySpringReward()
    {
        final ObjectAnimator scaleX = ObjectAnimator.ofFloat(mRewardText, "scaleX", 1.0f, 1.2f);
        final ObjectAnimator scaleY = ObjectAnimator.ofFloat(mRewardText, "scaleY", 1.0f, 1.2f);

        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(scaleX, scaleY);
        animSet.setDuration(1000);
        animSet.setInterpolator(new SpringScaleInterpolator(0.4f));
        animSet.start();
    }

    private void cancelAnimationBySpringClickBtn()
    {
    }


    /**
     * Builds one ticker message per nickname read from robot_nickname.txt, starting at a random
     * name and wrapping around. It then sets itself as the ticker's over-listener, so each
     * callback rebuilds a new list with a new random start.
     */
    private void initRobot()
    {
        List<SpannableString> msgs      = new ArrayList<>();
        List<String>          nickNames = new ArrayList<>();

        mMarquee.setOnItemClickListener(new MarqueeView.OnItemClickListener()
        {
            @Override
            public void onItemClick(int position, TextView textView)
            {
            }
        });

        SimpleDateFormat format   = new SimpleDateFormat("HH:mm");
        try
        {
            InputStream is = mContext.getAssets().open("robot_nickname.txt");
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String         nick;
            // Reading ends at end of file or at the first blank line, so names after a blank line
            // are never used.
            while (!TextUtils.isEmpty(nick = br.readLine()))
            {
                nickNames.add(nick);
            }

            // Rotation start is in [0, n), and i % n wraps; for n = 5 and index 3 the order is 3,
            // 4, 0, 1, 2. An empty file leaves n = 0, so the loop never runs and msgs stays empty.
            int index = (int) (Math.random() * nickNames.size());
            for (int i = index; i < nickNames.size() + index; i++)
            {
                String name = nickNames.get(i % nickNames.size());
                // num lies in [1, 4) and is truncated by the int cast, so amounts are 1 to 3.
                float  num  = (float) (1 + Math.random() * 3);

                // Clock set 20 s back; only its hour is read, to choose a bucket below.
                Date   date = new Date();
                date.setTime(date.getTime() - 20 * 1000);
                String amount = String.format("%d", (int) num);
                float  look = (float) Math.random();
                String shortName;

                int interval;
                int cal_time ;

                // Hour buckets: 8-18 gives 5 s flips and 1-5 minutes, 19-22 gives 10 s and 5-12,
                // and any other hour gives 20 s and 15-24. Hour 18 matches the first test, so the
                // second branch only sees 19 to 22.
                if (date.getHours() >= 8 && date.getHours() <= 18)
                {
                    interval = 5000;
                    cal_time = 1 + (int)(Math.random() * 5);
                }
                else if (date.getHours() >= 18 && date.getHours() <= 22)
                {
                    interval = 10000;
                    cal_time = 5 + (int)(Math.random() * 8);
                }
                else
                {
                    interval = 20000;
                    cal_time = 15 + (int)(Math.random() * 10);
                }
                // Names of four or more characters keep the first four plus "..."; a name of
                // exactly four also gets the ellipsis.
                if (name.length() >= 4)
                {
                    shortName = name.substring(0, 4) + "...";
                }
                else
                {
                    shortName = name;
                }
                SpannableString msg           = new SpannableString(shortName + cal_time + "分钟前提现了" + amount + "元");
                // Called once per message, so the flip interval is the one from the last message's
                // hour.
                mMarquee.setFlipInterval(interval);

                // Only the shortened name is coloured: the span runs from 0 to shortName.length().
                msg.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.title_color)), 0, shortName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                msgs.add(msg);
            }
        }
        catch (Exception e)
        {
            Log.i("", "initRobot");
            e.printStackTrace();
        }


        mMarquee.startWithList(msgs);

        mMarquee.setOnOverListener(new MarqueeView.Listener()
        {
            @Override
            public void onOverListener()
            {
                initRobot();
            }
        });

    }

    /**
     * Reads the shared User snapshot and updates each bound view. With no user it returns early
     * and leaves the views as they are.
     */
    @Override
    public void refresh()
    {
        User userInfo = User.getUserInfo();
        if (userInfo == null)
        {
            return;
        }

        // Checked before the views are filled, so payment opens in the same refresh that follows
        // the login.
        if (bPayafterLogin)
        {
            if (!TextUtils.isEmpty(userInfo.getUid()) && userInfo.getBjoin() == 0)
            {
                showPayDialog();
            }
            bPayafterLogin = false;
        }

        Log.i("", "refresh userinfo = " + userInfo.toString());
        // Ignored while a counter chain is running, so the displayed pool catches up only on a
        // refresh after that chain ends.
        processReward(userInfo);
        mJoinText.setText(String.valueOf(userInfo.getDaka_people_num()));
        mSuccessText.setText(String.valueOf(userInfo.getSuccess_num()));
        mFailedText.setText(String.valueOf(userInfo.getFailed_num()));

        List<String> images = userInfo.getNearest_img_url();
        // Images 0-5 go to the first row and 6-11 to the second. The list must be non-null and
        // hold at most twelve entries, because index 12 would fall outside list2.
        for (int i = 0; i < images.size(); i++)
        {
            if (i < 6)
            {
                mNeaseet_img_list1[i].setImageURL(images.get(i));
            }
            else
            {
                mNeaseet_img_list2[i - 6].setImageURL(images.get(i));
            }
        }


        List<BestUser> best_users = userInfo.getBest_users();
        // Cards update only when exactly three best users arrive; in any other case they keep
        // their previous contents.
        if (best_users != null && best_users.size() == 3)
        {
            for (int i = 0; i < 3; i++)
            {
                BestUser bestUser = best_users.get(i);
                mBestIconListp[i].setImageURL(bestUser.getHeadImg());
                mBestNickNames[i].setText(bestUser.getNickName());
                // Card 0 shows the latest click time, card 1 an amount and card 2 a consecutive
                // count.
                if (i == 0)
                {
                    mBestDescs[i].setText(bestUser.getNearestClickTime() + "打卡");
                }
                else if (i == 1)
                {
                    mBestDescs[i].setText(bestUser.getThisMount() + "元");
                }
                else
                {
                    mBestDescs[i].setText("连续" + bestUser.getContinueTimes() + "次");
                }
            }
        }

        Log.i("", "getNextClickTime = " + userInfo.getNextClickTime());
        // An empty WxMain uid stops any countdown, hides the append button and shows the join
        // button; otherwise the user's flags decide in changeBtnState.
        if (TextUtils.isEmpty(WxMain.getUID()))
        {
            mAppendBtn.setVisibility(View.GONE);
            if (mCountTime != null)
            {
                mCountTime.cancel();
                mCountTime = null;
            }
            mCLickBtn.setText(R.string.accept);
            mBtnState = BTN_STATE_JOIN;
        }
        else
        {
            changeBtnState();
        }


    }

    /**
     * Stops a refresh from starting a second counter chain while one runs; the chain clears it on
     * the main thread when it reaches its total.
     */
    private boolean bRewardPalying = false;

    /**
     * Counts the pool up from 0 in about 24 steps. With a pool of 1000 the step is 41, giving 0,
     * 41, …, 984, and then 1025 is clamped to 1000. A pool of 0 gets step 1, shows 0 once and
     * stops.
     */
    private void processReward(User userInfo)
    {
        // at least 1 per tick, so small pools still reach the total
        int step = Math.max(1, userInfo.getPrizePool() / 24);
        if (bRewardPalying)
        {
            return;
        }
        bRewardPalying = true;

        Timer timer = new Timer();
        // First tick after 100 ms; each tick then schedules the next one on a new Timer 30 ms
        // later.
        timer.schedule(new AutoReward(0, step, userInfo.getPrizePool()), 100);
    }

    /**
     * Takes the delay in milliseconds until the next check-in from the cached user, which must be
     * non-null. A positive delay starts a one-second countdown and sets COUNT; zero or less shows
     * the click text and sets CLICK. Both cases show the append button.
     */
    private void countTime()
    {
        Long skewing = Long.valueOf(User.getUserInfo().getNextClickTime());

        if (mCountTime != null)
        {
            mCountTime.cancel();
            mCountTime = null;
        }
        if (skewing > 0)
        {

            if (mCountTime == null)
            {
                CountTimeTask countTask = new CountTimeTask(skewing);
                mCountTime = new Timer();
                mCountTime.schedule(countTask, 0, 1000);
                mBtnState = BTN_STATE_COUNT;
            }
        }
        else
        {
            mCLickBtn.setText(R.string.click_btn);
            mBtnState = BTN_STATE_CLICK;
        }
        mAppendBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Runs on the Timer thread once per second, formats the remaining time, then subtracts 1000
     * ms. A start of 2500 ms shows 00:00:02, 00:00:01 and 00:00:00, and at -500 the task switches
     * the button to CLICK.
     */
    class CountTimeTask extends TimerTask
    {
        private long mRemain;

        public CountTimeTask(long remain)
        {
            mRemain = remain;
        }

        @Override
        public void run()
        {
            final String value = calTime(mRemain);
            // At zero or below the timer is cancelled from its own thread at once, while clearing
            // the field and changing the state are posted to the main thread.
            if (mRemain <= 0)
            {
                if (mCountTime != null)
                {
                    mCountTime.cancel();
                }

                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mCountTime = null;
                        mBtnState = BTN_STATE_CLICK;
                        mCLickBtn.setText(getString(R.string.click_btn));
                        cancelAnimationBySpringClickBtn();

                    }
                });

                return;
            }

            mHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    mCLickBtn.setText("下次打卡倒计时:" + value);
                }
            });
            mRemain -= 1000;
        }
    }


    /**
     * Failed is checked before joined, so a failed user sees the join button even when the joined
     * flag is set. A joined user gets countTime, and anyone else gets the join button with the
     * countdown stopped.
     */
    private void changeBtnState()
    {
        User userInfo = User.getUserInfo();
        if (userInfo.getBfailed() == 1)
        {
            mCLickBtn.setText(R.string.accept);
            mBtnState = BTN_STATE_JOIN;

            // The stored showLoss value becomes 1 after the first display, so later failures show
            // no dialog.
            if (ShareData.getInt(mContext, "showLoss") == 0)
            {
                showLoss();
                ShareData.put(mContext, "showLoss", 1);
            }
        }
        else if (userInfo.getBjoin() == 1)
        {
            countTime();
        }
        else
        {
            if (mCountTime != null)
            {
                mCountTime.cancel();
                mCountTime = null;
            }
            mAppendBtn.setVisibility(View.GONE);
            mCLickBtn.setText(R.string.accept);
            mBtnState = BTN_STATE_JOIN;
        }

    }

    /**
     * Splits milliseconds into hh:mm:ss, e.g. 3 723 000 gives 01:02:03. Hours are not wrapped at
     * 24, so 90 000 000 gives 25:00:00.
     */
    private String calTime(long value)
    {
        long hour = value / (3600 * 1000);
        value = value % (3600 * 1000);
        long min = value / (60 * 1000);
        value = value % (60 * 1000);
        long second = value / 1000;

        return String.format("%02d:%02d:%02d", hour, min, second);
    }

    @Override
    protected void login()
    {
    }

    @Override
    protected void onShow()
    {
    }

    public void startLogin()
    {
        Intent intent = new Intent(mContext, LoginActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * Checks in order the network, an installed WX app, WxMain registration, a cached user and its
     * uid. Only then does mBtnState choose between payment, the check-in request and a toast. A
     * missing registration sets bPayafterLogin before opening login.
     */
    private void clickBtn()
    {
        Log.i("", "wx clickBtna = ");
        if (!SystemUtils.isNetworkConnected(mContext))
        {
            ToastUtils.showToast(getActivity(), R.string.no_network);
            return;
        }

        if (!WxMain.getWXApi().isWXAppInstalled())
        {
            ToastUtils.showToast(getActivity(), R.string.install_wechat);
            return;
        }
        Log.i("", "wx clickBtnb = ");
        if (WxMain.hasRegister() == false)
        {
            bPayafterLogin = true;
            startLogin();
            return;
        }
        Log.i("", "wx clickBtnc = ");
        User user = User.getUserInfo();
        // No cached user: the press is ignored without a message.
        if (user == null)
        {
            return;

        }
        Log.i("", "wx clickBtnd = ");
        if (TextUtils.isEmpty(user.getUid()))
        {
            startLogin();
            return;
        }
        Log.i("", "wx clickBtne = ");
        if (mBtnState == BTN_STATE_JOIN)
        {
            showPayDialog();
        }
        else if (mBtnState == BTN_STATE_CLICK)
        {
            // The countdown stops before the request, and only a successful response with a
            // positive delay starts a new one.
            if (mCountTime != null)
            {
                mCountTime.cancel();
                mCountTime = null;
            }

            // Shown on the main thread and dismissed from it after both a response and a failure.
            final ProgressDialog dialog = ProgressDialog.createDialog(mContext);
            dialog.show();
            // Network work runs on a plain thread; every view or state change goes through
            // mHandler.
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    HttpRequester  httpRequester = new HttpRequester();
                    HashMap<String, String> headerParams = new HashMap<String, String>();
                    try
                    {
                        // The uid is the only entry in the map passed to sendPost; the third
                        // argument is null.
                        headerParams.put("uid", user.getUid());
                        String urlClick1 = "https://www.clockin.example/pay-service/wxapp/click";
                        Log.i("", "wx clickBtn1 = " + urlClick1);
                        HttpRespons hr      = httpRequester.sendPost(urlClick1, headerParams, null);
                        Log.i("", "wx clickBtn2 = " + hr.content);
                        JSONObject  obj     = new JSONObject(hr.content);
                        Log.i("", "wx clickBtn3 = " + user.toString());
                        // Both msg and status must be present, or getString throws and the catch
                        // only closes the progress dialog.
                        final String message = obj.getString("msg");
                        final String status  = obj.getString("status");
                        // The server's msg is shown as a toast whatever the status.
                        mHandler.post(() ->
                        {
                            ToastUtils.showToast(mContext, message);
                            if (dialog != null)
                            {
                                dialog.dismiss();
                            }
                        });

                        Log.i("", "wx clickBtn4= " + status + "   " + user.getNextClickTime());
                        // Status "0" is the success case. createClickBmp runs on this worker
                        // thread, the returned user replaces the cached one, and then the
                        // celebration and the new countdown are posted.
                        if (status.equalsIgnoreCase("0"))
                        {
                            Tools.createClickBmp(mContext);
                            String userJson = obj.getString("user");
                            Gson   gson = new Gson();
                            // This local user shadows the outer one, so the delay below comes from
                            // the new user.
                            User user   = gson.fromJson(userJson, User.class);
                            User.setUserInfo(user);
                            final Long skewing = Long.valueOf(user.getNextClickTime());
                            mHandler.post(new Runnable()
                            {

                                @Override
                                public void run()
                                {
                                    particles();
                                    showClickSuccess();
                                }
                            });
                            // A delay of zero or less leaves the button state as it was.
                            if (skewing > 0)
                            {
                                // the countdown field and state belong to the main thread
                                mHandler.post(() ->
                                {
                                    // Runs on the main thread, so it cancels whatever countdown is
                                    // current by then, not the one seen when the request started.
                                    if (mCountTime != null)
                                    {
                                        mCountTime.cancel();
                                        mCountTime = null;

                                    }
                                    CountTimeTask countTask = new CountTimeTask(skewing);
                                    mCountTime = new Timer();
                                    mCountTime.schedule(countTask, 0, 1000);
                                    mBtnState = BTN_STATE_COUNT;
                                });
                            }


                        }
                    }
                    catch (Exception e)
                    {
                        Log.i("", "wx clickBtn4 = " + e.getMessage() + "  " + e.getCause());
                        e.printStackTrace();
                        // Any failure (I/O, JSON or a missing field) closes the progress dialog
                        // without a toast and keeps the button state.
                        mHandler.post(dialog::dismiss);
                    }

                }
            }).start();
        }
        else if (mBtnState == BTN_STATE_COUNT)
        {
            // COUNT only reports that it is not yet time; the countdown keeps running.
            ToastUtils.showToast(mContext, getString(R.string.not_in_click_time));
        }

    }

    /**
     * Sets the button again from the reloaded user whenever the base class asks for a time
     * refresh: a joined user's countdown restarts from the next check-in time, the others keep
     * the join button.
     */
    @Override
    protected void refreshTime()
    {
        super.refreshTime();
        changeBtnState();
    }

    /**
     * One tick of the prize counter. It formats curValue on its Timer thread and makes every field
     * change and the next scheduling on the main thread.
     */
    class AutoReward extends TimerTask
    {
        int curValue;
        int step;
        int total;

        public AutoReward(int curValue, int step, int total)
        {
            this.curValue = curValue;
            this.step = step;
            this.total = total;
        }

        @Override
        public void run()
        {
            // builds the number reversed with a comma every three digits, then reverses it back
            String value = String.valueOf(curValue);
            String result = "";
            for (int i = value.length() -1, j = 1 ; i >= 0; i--, j++)
            {
                result += value.charAt(i);
                // Comma after every third digit from the right but never before the leading digit:
                // 1234567 builds "765,432,1" and reverses to "1,234,567", and 123456 gets a single
                // comma. Values under 1000 get none.
                if (j % 3 == 0 && (value.length()) >= 4 && i != 0)
                {
                    result += ",";
                }
            }
            final String value1 = result;
            mHandler.post(new Runnable()
            {
                @Override
                public void run()
                {

                    mRewardText.setText(new StringBuffer(value1).reverse().toString());

                    // The tick that shows the total ends the chain. The tick before it clamps
                    // curValue and posts the flag reset and the scale pulse.
                    if (curValue >= total)
                    {
                        bRewardPalying = false;
                        return;
                    }

                    curValue += step;
                    if (curValue >= total)
                    {
                        mHandler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                bRewardPalying = false;
                                onScaleAnimationBySpringReward();
                            }
                        });
                        curValue = total;
                    }

                    // Next tick 30 ms later; the chain only ends through the total check above.
                    new Timer().schedule(new AutoReward(curValue, step, total), 30);
                }
            });
        }
    }

    /**
     * One listener for the seven clickable views that init registers, chosen by identity; any
     * other view does nothing.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (v == mRuleBtn)
            {
                showRuleDialog();
            }
            else if (v == mShareBtn)
            {
                WxMain.systemShare();
            }
            else if (v == mCLickBtn)
            {
                clickBtn();
            }
            else if (v == mAppendBtn)
            {
                // Append button only shows a fixed toast.
                ToastUtils.showToast(requireActivity(), "数据维护中，请稍后再试");
            }
            else if (v == mPublishBtn)
            {
                showPublishDialog();
            }
            else if (v == mContinueLayout)
            {
                mContext.startActivity(new Intent(mContext, ClickRecordActivity.class));
            }
            else if (v == mKefu)
            {
                ContanctDialog.createDialog(mContext).show();
            }
        }
    };

    /**
     * Starts payment straight away with the fixed argument 2 and the cached uid, which must be
     * non-null.
     */
    public void showPayDialog()
    {
        AlipayMain.pay(mContext, 2, User.getUserInfo().getUid());
    }



    /**
     * Builds the rules text in code and shows it in a transparent dialog 80% of the screen wide
     * that closes on an outside touch.
     */
    public void showRuleDialog()
    {
       View layout = mContext.getLayoutInflater().inflate(R.layout.rule_dialog, null);
       TextView msgText = layout.findViewById(R.id.text);
        msgText.setText("1.打卡挑战者通过每日（6:30-7:30）打卡瓜分未按时打卡挑战者的挑战金。\n"+
        "2.挑战金上限为10元。\n" +
        "3.挑战者需最低支付2元挑战金参与挑战，支付挑战金越高，瓜分奖励金额相应增加。\n" +
        "4.因未按时打卡导致挑战金被其他挑战者瓜分，再次参与挑战需重新支付挑战金。\n" +
        "5.每日成功打卡后，会自动报名第二天挑战。\n"+
        "6.打卡成功的奖励金将在每日8:00之前到账，用户每日只可提现一次。\n" +
        "7.若将挑战金退款，则无法参与每日打卡活动，挑战金7日内只可退款一次。\n");
       Dialog dialog = new Dialog(mContext, R.style.dialog_Transparent);

       dialog.setCanceledOnTouchOutside(true);
       dialog.setContentView(layout);
       WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
       params.width = (int) (Tools.getScreenWidth(mContext) * 0.8);
            dialog.getWindow().setAttributes(params);
       dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
       dialog.show();

    }

    /**
     * Shows the user's publish string with each "&&&" turned into a line break. An empty string or
     * no user gives a toast instead. replaceAll reads the pattern as a regex, but "&&&" has no
     * special characters.
     */
    public void showPublishDialog()
    {
        User user = User.getUserInfo();
        if (user == null || TextUtils.isEmpty(user.getPublishString()))
        {
            ToastUtils.showToast(mContext, getString(R.string.no_publish));
            return;
        }
        View       layout = mContext.getLayoutInflater().inflate(R.layout.publish_dialog, null);
        TextView   msgText   = layout.findViewById(R.id.text);
        msgText.setText(user.getPublishString().replaceAll("&&&", "\n"));
        msgText.setFocusableInTouchMode(true);
        msgText.setSelected(true);
        Dialog dialog = new Dialog(mContext, R.style.dialog_Transparent);

        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(layout);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = (int) (Tools.getScreenWidth(mContext) * 0.8);
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();


    }

    /**
     * Modal success dialog: outside touches do not close it and every key is consumed, so only its
     * two views dismiss it. The ad area is made visible only when Constant.canShowProduct is set.
     */
    public void showClickSuccess()
    {
        View       layout = mContext.getLayoutInflater().inflate(R.layout.clicksuccess_dialog, null);
        final Dialog dialog   = new Dialog(mContext, R.style.dialog_Transparent);
        View       BtnView  = layout.findViewById(R.id.click_btn);
        View       showAd   = layout.findViewById(R.id.showad);
        View       ad_layout   = layout.findViewById(R.id.ad_layout);
        if (Constant.canShowProduct)
        {
            ad_layout.setVisibility(View.VISIBLE);
        }


        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(layout);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = (int) (Tools.getScreenWidth(mContext) * 0.8);
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();

        // swallow all keys, including back, so only the buttons close the dialog
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
        {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
                return true;
            }
        });
        BtnView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
        showAd.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });


    }
}
