/*
 * Shows two switchable ranking lists, a general rank list and an invite list, filled from the
 * cached user returned by User.getUserInfo(), plus a row with the current user's own invite
 * position and stats. onViewCreated binds the views, sizes the share banner to the screen width
 * and hands each adapter one of the fragment's own lists. It then calls refresh(), which copies
 * the rank data and then runs refreshInvite(). Tapping item1 or item2 goes through onClick to
 * resetlayout, which shows one list layout and hides the other. A Timer posts to mFloatHandler
 * every 50 ms to bob the invite text image up and down, until onDestroyView cancels it.
 */
package com.valbevio.dkzxj.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valbevio.dkzxj.R;
import com.valbevio.dkzxj.Tools;
import com.valbevio.dkzxj.WxMain;
import com.valbevio.dkzxj.adapter.InviteAdapter;
import com.valbevio.dkzxj.adapter.RankAdapter;
import com.valbevio.dkzxj.model.User;
import com.valbevio.dkzxj.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Description: 排行榜
 */
public class RankFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Host activity, taken in onViewCreated and used for screen metrics, adapters and the share
     * menu.
     */
    private Activity mContext;

    private RecyclerView mRankListView;
    private RecyclerView mInviteListView;

    /**
     * Backing list for RankAdapter; refresh() clears and refills this same object rather than
     * assigning a new one, so the list handed to the adapter is the one updated.
     */
    private List<User> mRankData;

    private RankAdapter mRankAdapter;

    /**
     * Backing list for InviteAdapter, refilled in place by refreshInvite() in the same way.
     */
    private List<User> mInviteData;
    private InviteAdapter mInvitedapter;

    private View mShareBtn;

    private ImageView mShareText;

    private View mRoot;

    private View mItemLayout;

    private LinearLayout mSelfLayout;
    private RoundImageView mSelfIcon;
    private TextView mSelfNickname;
    private TextView mSelfInviteTimes;
    private TextView mSelfTisheng;
    private TextView mSelfRank;

    private TextView mItem1;
    private TextView mItem2;

    private LinearLayout mLayout1;
    private LinearLayout mLayout2;

    /**
     * Selected tab: 0 for layout_1/item1, 1 for layout_2/item2; written by onClick alongside the
     * resetlayout call.
     */
    private int mLayoutIndex;

    /**
     * Drives the floating animation; created in onViewCreated and cancelled in onDestroyView, so
     * each view lifetime gets its own timer.
     */
    private Timer mTimer;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rank, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = getActivity();
        mRankListView = (RecyclerView) view.findViewById(R.id.rank_listview);
        mShareBtn = view.findViewById(R.id.share_btn);
        mShareText = (ImageView) view.findViewById(R.id.invite_text);

        mRoot = view.findViewById(R.id.root);

        mItemLayout = view.findViewById(R.id.item_layotu);

        mItem1 = (TextView) view.findViewById(R.id.item1);
        mItem2 = (TextView) view.findViewById(R.id.item2);

        mLayout1 = (LinearLayout) view.findViewById(R.id.layout_1);
        mLayout2 = (LinearLayout) view.findViewById(R.id.layout_2);

        mInviteListView = (RecyclerView) view.findViewById(R.id.invite_listview);

        mRankListView.setItemViewCacheSize(20);

        mSelfRank = (TextView) view.findViewById(R.id.self_rank);
        mSelfIcon = (RoundImageView) view.findViewById(R.id.self_img);
        mSelfNickname = (TextView) view.findViewById(R.id.self_nickname);
        mSelfInviteTimes = (TextView)view.findViewById(R.id.self_renshu);
        mSelfTisheng = (TextView)view.findViewById(R.id.self_tisheng);
        mSelfLayout = (LinearLayout) view.findViewById(R.id.self_layout);

        // The banner first gets width = screen width and height = width / 2.4, but resetBigImg()
        // later in this method overwrites the height with width / 3.03, so the 3.03 ratio is what
        // remains: on a 1080 px screen, 450 px here, then 356 px.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mShareBtn.getLayoutParams();
        params.width = Tools.getScreenWidth(mContext);
        params.height = (int) (params.width/2.4f);
        mShareBtn.setLayoutParams(params);

        // The lists are created before the adapters so each adapter is built with the same object
        // that refresh() later fills.
        mRankData = new ArrayList<>();
        mInviteData = new ArrayList<>();
        mRankAdapter = new RankAdapter(mContext, mRankData);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mContext);
        mRankListView.setLayoutManager(mLinearLayoutManager);
        mRankListView.setAdapter(mRankAdapter);
        mRankListView.setItemViewCacheSize(20);

        mInvitedapter = new InviteAdapter(mContext,mInviteData);
        LinearLayoutManager mInviteLayoutManager = new LinearLayoutManager(mContext);
        mInviteListView.setLayoutManager(mInviteLayoutManager);
        mInviteListView.setAdapter(mInvitedapter);
        mInviteListView.setItemViewCacheSize(20);

        WxMain.initShareMenu(mContext);
        mShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WxMain.systemShare();
            }
        });

        resetBigImg();

        mItem1.setOnClickListener(this);
        mItem2.setOnClickListener(this);

        // Fills both lists from the cached user; with no cached user the lists stay empty and the
        // self row is hidden.
        refresh();

        // The timer thread fires every 50 ms after a 50 ms delay, until the view is destroyed. It
        // only posts to mFloatHandler, so the view changes run on the handler's looper thread, not
        // on the timer thread.
        mTimer = new Timer();
        TimerTask mTimerTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                mFloatHandler.sendMessageDelayed(msg,0);
            }
        };
        mTimer.schedule(mTimerTask,50,50);

        // Starts on the first tab, whatever visibility the layout file gives the two list layouts.
        mLayoutIndex = 0;
        resetlayout(0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops further ticks; without this the timer thread would keep posting to mFloatHandler
        // after the views are gone.
        mTimer.cancel();
    }

    /**
     * Switches tabs: index 0 shows layout_1 and marks item1 selected with white text while item2
     * turns black; any other value, not only 1, selects the second tab.
     */
    void resetlayout(int index) {
        if (index == 0) {
            mLayout1.setVisibility(View.VISIBLE);
            mLayout2.setVisibility(View.GONE);
            mItem1.setSelected(true);
            mItem2.setSelected(false);

            mItem1.setTextColor(getResources().getColor(R.color.white));
            mItem2.setTextColor(getResources().getColor(R.color.black));
        } else {
            mLayout1.setVisibility(View.GONE);
            mLayout2.setVisibility(View.VISIBLE);
            mItem1.setSelected(false);
            mItem2.setSelected(true);

            mItem1.setTextColor(getResources().getColor(R.color.black));
            mItem2.setTextColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    public void onClick(View view) {
        // Compares by reference against the two tab views; clicks from any other view are ignored.
        if (view == mItem1) {
            mLayoutIndex = 0;
            resetlayout(0);
        } else if (view == mItem2) {
            mLayoutIndex = 1;
            resetlayout(1);
        }
    }

    /**
     * Sizes the share banner to the full screen width at a 3.03:1 ratio; e.g. width 1080 gives
     * height (int) 356.4 = 356.
     */
    private void resetBigImg() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)mShareBtn.getLayoutParams();
        params.width = Tools.getScreenWidth(mContext);
        params.height = (int)(params.width/3.03f);
        mShareBtn.setLayoutParams(params);
    }

    @Override
    protected void onShow() {

    }

    @Override
    protected void refresh() {
        User user = User.getUserInfo();
        if (user != null) {
            Log.i("","rankfragment1 refresh = "+user.getRank_data().size());
            mRankData.clear();
            mRankData.addAll(user.getRank_data());
            mRankAdapter.notifyDataSetChanged();
        }
        refreshInvite();
    }

    private void refreshInvite() {
        User user = User.getUserInfo();
        if (user != null) {
            Log.i("","rankfragment2 refresh = "+user.toString());
            mInviteData.clear();
            user.setInvite_rank(user.getInvite_rank());
            if (user.getInvite_rank() != null) {
                mInviteData.addAll(user.getInvite_rank());
            }
            mInvitedapter.notifyDataSetChanged();

            // Default text is the no-invite string; it is replaced only when the user's uid
            // matches an entry in the invite list, using the 1-based position, so a match at index
            // 2 shows "3".
            mSelfRank.setText(getString(R.string.no_invite));
            // Without a uid the self row is hidden, yet the icon, nickname and counts below are
            // still set.
            if (!TextUtils.isEmpty(user.getUid())) {
                mSelfLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < mInviteData.size(); i++) {
                    if (mInviteData.get(i).getUid().equals(user.getUid())) {
                        mSelfRank.setText(String.valueOf(i + 1));
                        break;
                    }
                }
            } else {
                mSelfLayout.setVisibility(View.GONE);
            }

            mSelfIcon.setImageURL(user.getHeadImg());
            mSelfNickname.setText(user.getNickName());
            mSelfInviteTimes.setText(String.valueOf(user.getInviteTimes()));
            // Boost text is invitePercent * 100 * inviteTimes + 100 followed by "%"; e.g. percent
            // 0.5 with 2 invites gives 0.5 * 100 * 2 + 100 = 200 before formatting.
            mSelfTisheng.setText(String.valueOf(user.getInvitePercent() * 100 * user.getInviteTimes() + 100)+"%");
        } else {
            mSelfLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void login() {

    }

    @Override
    protected void paySuccess() {
    }

    /**
     * Float direction: 0 moves the text down (translation grows), 1 moves it up.
     */
    int mCurDir = 0;
    Handler mFloatHandler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // The cast truncates the scale before multiplying, so a scale of 2.75 gives amplitude
            // 2 * 20 = 40 px and speed 2 px per tick, and the 80 px swing from 40 to -40 takes 40
            // ticks, 2 seconds; a scale below 1 makes both 0 and the text stays still.
            int amplitude = (int) Tools.getScale(mContext) * 20;
            int speed = (int) Tools.getScale(mContext) * 1;
            if (mCurDir == 0) {
                mShareText.setTranslationY(mShareText.getTranslationY() + speed);
            } else {
                mShareText.setTranslationY(mShareText.getTranslationY() - speed);
            }
            // The text is clamped at ±amplitude and reverses there, so it swings between
            // -amplitude and amplitude.
            if (mShareText.getTranslationY() >= amplitude) {
                mCurDir = 1;
                mShareText.setTranslationY(amplitude);
            } else if (mShareText.getTranslationY() <= -amplitude) {
                mCurDir = 0;
                mShareText.setTranslationY(-amplitude);
            }
        }
    };
}
