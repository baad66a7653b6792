/*
 * Shows the user's profile page with account totals, a status line and a menu of entries.
 * onViewCreated binds the views, wires the tappable ones to onClick, collects the menu entries in
 * mMenuList at scale zero, registers a receiver for the user-info-change action and calls refresh.
 * refresh fills the header, avatar, amounts and status text from User.getUserInfo and
 * WxMain.getUID, and adds a per-letter wave to some status texts through buildWavingSpans. The
 * first time the fragment becomes visible, showBombAnim pops the menu entries in one by one, and
 * onClick sends each tap to a screen, a dialog, sync or logout.
 */
package com.valbevio.dkzxj.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.valbevio.dkzxj.AnimateUtils;
import com.valbevio.dkzxj.LogUtils;
import com.valbevio.dkzxj.R;
import com.valbevio.dkzxj.ToastUtils;
import com.valbevio.dkzxj.Tools;
import com.valbevio.dkzxj.WxMain;
import com.valbevio.dkzxj.model.ClickRecord;
import com.valbevio.dkzxj.model.User;
import com.valbevio.dkzxj.view.ContanctDialog;
import com.valbevio.dkzxj.view.JumpingSpan;
import com.valbevio.dkzxj.view.RoundImageView;
import com.valbevio.rcdk.activity.InfoSettingActivity;
import com.valbevio.rcdk.activity.ListCollectActivity;
import com.valbevio.rcdk.activity.ListShareActivity;
import com.valbevio.rcdk.activity.LoginActivity;
import com.valbevio.rcdk.activity.TaskActivity;
import com.valbevio.rcdk.activity.VipActivity;
import com.valbevio.rcdk.sync.SyncUtils;
import com.valbevio.rcdk.utils.AlkLruCache;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyFragment extends BaseFragment implements View.OnClickListener {
    private View mView;
    private TextView mDate;
    private LinearLayout mLayout1;
    private LinearLayout vip_layout;
    private LinearLayout mLayout3;
    private LinearLayout mLayout4;
    private LinearLayout mSignLayout;
    private LinearLayout mMorningLayout;
    private LinearLayout mPrivacyLayout;
    private LinearLayout mSyncLayout;
    private LinearLayout mLayout5;
    private LinearLayout mUserProtocol;
    private Activity mContext;
    private View mRoot2;
    private View mRoot;
    private View mListShare;
    private View mListCollect;
    private ScrollView mScrollView;

    private ImageView mShareBtn;
    private RoundImageView mHeadImg;
    private TextView mNickName;
    private TextView mTotalMount;
    private TextView mDakaCiShu;
    private TextView mJinri;
    private TextView mThisMount;
    private TextView mTips;
    private TextView mQuit;
    private TextView mLogin;
    private View mNicknameLayout;
    private View mVipLogo;

    /**
     * Holds the 9 menu entries in the order they are added (mLayout1, mLayout3, mSignLayout,
     * mSyncLayout, mLayout5, mUserProtocol, mPrivacyLayout, mMorningLayout, vip_layout).
     * showBombAnim indexes into this list through its own order table, so adding or removing
     * entries changes which ones animate.
     */
    private List<View> mMenuList = new ArrayList<>();
    /**
     * Main-thread handler used to stagger the menu pop-in animations.
     */
    private Handler mHandler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity; onViewCreated sets it again.
        mContext = getActivity();
        // Inflated with a null parent, so the root's layout_ attributes from the XML are not
        // applied.
        mView = inflater.inflate(R.layout.fragment_my_check, null);
        return mView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = getActivity();
        mScrollView = (ScrollView) view.findViewById(R.id.scrollview);
        mListShare = view.findViewById(R.id.list_share);
        mListCollect = view.findViewById(R.id.list_collect);
        mDate = (TextView) view.findViewById(R.id.date);
        mRoot = view.findViewById(R.id.scrollview);
        mRoot2 = view.findViewById(R.id.root2);
        mLogin = (TextView) view.findViewById(R.id.login);
        mNickName = (TextView) view.findViewById(R.id.nickname22);
        mShareBtn = (ImageView) view.findViewById(R.id.share_btn);
        mThisMount = (TextView) view.findViewById(R.id.thismout);
        mTips = (TextView) view.findViewById(R.id.tips);
        mTotalMount = (TextView) view.findViewById(R.id.totalMount);
        mDakaCiShu = (TextView) view.findViewById(R.id.clickTimes);
        mHeadImg = (RoundImageView) view.findViewById(R.id.headimg);
        mDate = (TextView) view.findViewById(R.id.date);
        mNicknameLayout = view.findViewById(R.id.nickname_layout);
        mVipLogo = view.findViewById(R.id.vip_logo);

        mLayout1 = (LinearLayout) view.findViewById(R.id.qianbao_layout);
        vip_layout = view.findViewById(R.id.vip_layout);
        mLayout3 = (LinearLayout) view.findViewById(R.id.qa_layout);
        mLayout4 = (LinearLayout) view.findViewById(R.id.check_layout);
        mLayout5 = (LinearLayout) view.findViewById(R.id.contack_us);
        mUserProtocol = (LinearLayout) view.findViewById(R.id.user_protocol);
        mJinri = (TextView) view.findViewById(R.id.jinrifende);
        mQuit = (TextView) view.findViewById(R.id.quit);
        mSignLayout = (LinearLayout) view.findViewById(R.id.qiandao_layout);
        mMorningLayout = view.findViewById(R.id.morning_layout);
        mPrivacyLayout = view.findViewById(R.id.privacy_layout);
        mSyncLayout = view.findViewById(R.id.sync_layout);
        // Every tappable view uses this fragment as its listener; only the ones added to mMenuList
        // take part in the pop-in animation.
        mShareBtn.setOnClickListener(this);
        mLayout1.setOnClickListener(this);
        mMenuList.add(mLayout1);
        mLayout3.setOnClickListener(this);
        mMenuList.add(mLayout3);
        mLayout4.setOnClickListener(this);
        mHeadImg.setOnClickListener(this);
        mSignLayout.setOnClickListener(this);
        mMenuList.add(mSignLayout);
        mSyncLayout.setOnClickListener(this);
        mMenuList.add(mSyncLayout);
        mLayout5.setOnClickListener(this);
        mMenuList.add(mLayout5);
        mUserProtocol.setOnClickListener(this);
        mMenuList.add(mUserProtocol);
        mListCollect.setOnClickListener(this);
        mListShare.setOnClickListener(this);
        mLogin.setOnClickListener(this);
        mPrivacyLayout.setOnClickListener(this);
        mMenuList.add(mPrivacyLayout);
        mQuit.setOnClickListener(this);
        mMorningLayout.setOnClickListener(this);
        mMenuList.add(mMorningLayout);
        vip_layout.setOnClickListener(this);
        mMenuList.add(vip_layout);
        // The share button gets a listener above but is kept hidden.
        mShareBtn.setVisibility(View.GONE);
        WxMain.initShareMenu(mContext);
        SimpleDateFormat sdf = new SimpleDateFormat("M月d日");
        User user = User.getUserInfo();
        // today is read as epoch milliseconds through Long.valueOf and shown in the M月d日 pattern;
        // with no user or an empty value, the date line is cleared.
        if (user != null && !TextUtils.isEmpty(user.getToday())) {
            String today = user.getToday();
            Date date = new Date(Long.valueOf(today));
            mDate.setText(sdf.format(date));
        } else {
            mDate.setText("");
        }
        // menu items start collapsed and pop in on first show
        for (View item : mMenuList) {
            item.setScaleY(0);
            item.setScaleX(0);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("BROADCAST_UESRINFO_CHANGE");
        // Registered on the host activity; onDestroyView unregisters it, so each registration here
        // is paired with one removal there.
        ContextCompat.registerReceiver(mContext, broadcastReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        // The ad_test view opens a fixed web address with an ACTION_VIEW intent, handled by
        // whichever app the system picks.
        view.findViewById(R.id.ad_test).setOnClickListener((v) -> {
            Uri uri = Uri.parse("https://aisite.example/site/landing");
            Intent it = new Intent(Intent.ACTION_VIEW,uri);
            startActivity(it);
        });
        // refresh runs last, after every view it touches has been found.
        refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mContext.unregisterReceiver(broadcastReceiver);
    }

    /**
     * Attaches one JumpingSpan to each single character range [i, i+1) of ssb, passing the
     * character index and a per-character delay of 1000 / (length * 2.4) ms truncated to int; a
     * 10-character text gives 1000 / 24 = 41 ms. The length comes from the TextView, so ssb must
     * be at least that long, which holds in refresh because ssb is built from the same text. For
     * empty text the division gives Infinity, the cast yields Integer.MAX_VALUE, and no span is
     * made.
     */
    private JumpingSpan[] buildWavingSpans(SpannableStringBuilder ssb, TextView text) {
        final int length = text.getText().length();
        final int delayPerChar = (int) (1000 / (length * 2.4f));
        final JumpingSpan[] spans = new JumpingSpan[length];
        for (int i = 0; i < length; i++) {
            final JumpingSpan waveSpan =
                    new JumpingSpan(text, 1000, i, delayPerChar, 0.65f);
            ssb.setSpan(waveSpan, i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spans[i] = waveSpan;
        }
        return spans;
    }

    /**
     * Schedules one bounce per menu entry, 50 ms apart, in the order given by arrs rather than
     * list order. With 9 entries, the values 2,4,7,0,8,1,3,6,5 are used, each index once:
     * mSignLayout (index 2) starts at 0 ms, mLayout5 (index 4) at 50 ms, and the last,
     * mUserProtocol (index 5), at 400 ms. Every arrs value used must be below mMenuList.size().
     */
    private void showBombAnim() {
        int[] arrs = new int[]{2, 4, 7, 0, 8, 1, 3, 6, 5, 9};
        for (int i = 0; i < mMenuList.size(); i++) {
            final int index = i;
            mHandler.postDelayed(() -> AnimateUtils.runScaleBounce(mMenuList.get(arrs[index]), 0.5f, 0.5f), i * 50);
        }
    }

    /**
     * Per-instance flag, so the pop-in plays only on the first visible hint.
     */
    private boolean isFirstShow = true;

    /**
     * Both checks run only when the hint is true: the first such call plays the pop-in, and every
     * such call shows a toast when there is no network.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (isFirstShow) {
                isFirstShow = false;
                showBombAnim();
            }
        }
        if (isVisibleToUser) {
            if (!Tools.isNetworkConnected(mContext)) {
                ToastUtils.showToast(mContext, getString(R.string.no_network));
            }
        }
    }

    /**
     * Reacts only to the user-info-change action, by rerunning refresh so the page reflects the
     * stored user again.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("BROADCAST_UESRINFO_CHANGE")) {
                refresh();
            }
        }
    };

    /**
     * Two independent checks drive the page. An empty WxMain.getUID selects the logged-out header,
     * and a null user or one with an empty uid zeroes the counters and returns early. So a
     * non-empty UID with no stored user hides the login button but leaves the nickname text as it
     * was, then shows zeros and R.string.weicanyu with the wave.
     */
    @Override
    protected void refresh() {
        User user = User.getUserInfo();
        LogUtils.d("refreshUser myFragment => " + WxMain.getUID() + " user = " + user);
        if (TextUtils.isEmpty(WxMain.getUID())) {
            mLogin.setText("登录");
            mLogin.setVisibility(View.VISIBLE);
            mVipLogo.setVisibility(View.GONE);
            mNickName.setVisibility(View.VISIBLE);
            mNickName.setTextColor(mContext.getResources().getColor(R.color.litte_black));
            mNickName.setText("登录后查看更多");
        } else {
            mNicknameLayout.setVisibility(View.VISIBLE);
            mNickName.setTextColor(mContext.getResources().getColor(R.color.black));
            mLogin.setVisibility(View.GONE);
            // The button is hidden here, but its text is still switched to R.string.changeID.
            mLogin.setText(R.string.changeID);
            if (user != null && user.isVip()) {
                mVipLogo.setVisibility(View.VISIBLE);
            } else {
                mVipLogo.setVisibility(View.GONE);
            }
            if (user != null) {
                mNickName.setText(user.getNickName());
                // The nickname line reads name, then (ID:, then showid, then ); for example
                // nickname A with showid 12 becomes A(ID:12).
                mNickName.append("(ID:");
                mNickName.append(user.getShowid());
                mNickName.append(")");
            }
        }
        if (user == null || TextUtils.isEmpty(user.getUid())) {
            mHeadImg.setImageResource(R.drawable.ma);
            mThisMount.setText("0");
            mTotalMount.setText("0");
            mDakaCiShu.setText("0");
            mTips.setText(getString(R.string.weicanyu));
            // The wave is applied to a copy of the text, which is then set back, so mTips ends up
            // holding the spanned string.
            SpannableStringBuilder sb = new SpannableStringBuilder(mTips.getText().toString());
            this.buildWavingSpans(sb, mTips);
            mTips.setText(sb);
            return;

        }
        // The avatar URL is the cache key: a cached Bitmap is drawn directly, otherwise
        // RoundImageView loads the image from the URL.
        Object bitmap = AlkLruCache.get(user.getHeadImg());
        LogUtils.d("refreshUser myFragment find => " + bitmap + " headImg = " + user.getHeadImg());
        if (bitmap == null) {
            mHeadImg.setImageURL(user.getHeadImg());
        } else {
            mHeadImg.setImageBitmap((Bitmap) bitmap);
        }
        // Amounts go through Tools.formatMoey with a 元 suffix; the streak count is shown as a
        // plain number.
        mThisMount.setText(Tools.formatMoey(user.getThisMount()) + "元");
        mTotalMount.setText(Tools.formatMoey(user.getTotalMount()) + "元");
        mDakaCiShu.setText(String.valueOf(user.getContinueTimes()));
        // Set for the R.string.shagnweidaka, R.string.yicanyu and R.string.weicanyu texts; the
        // R.string.jixujiayou and R.string.dakashibai texts stay without the wave.
        boolean needShowPlayAnime = false;
        // The bjoin test comes first, so a user with both bjoin and bfailed equal to 1 gets one of
        // the bjoin texts.
        if (user.getBjoin() == 1) {
            int nextClickTime = 0;
            // If the conversion throws, nextClickTime stays 0, and the shagnweidaka text is chosen
            // unless a record from today exists.
            try {
                nextClickTime = Integer.valueOf(user.getNextClickTime());
            } catch (Exception e) {
                //ignor
            }
            // finishToday is checked before nextClickTime: any click record dated today shows
            // R.string.jixujiayou with no wave.
            if (finishToday(user)) {
                mTips.setText(getString(R.string.jixujiayou));
            } else if (nextClickTime <= 0) {
                mTips.setText(this.getString(R.string.shagnweidaka));
                needShowPlayAnime = true;
            } else {
                mTips.setText(getString(R.string.yicanyu));
                needShowPlayAnime = true;

            }
        } else if (user.getBfailed() == 1) {
            mTips.setText(getString(R.string.dakashibai));
        } else {
            mTips.setText(getString(R.string.weicanyu));
            needShowPlayAnime = true;
        }
        if (needShowPlayAnime) {
            SpannableStringBuilder sb = new SpannableStringBuilder(mTips.getText().toString());
            this.buildWavingSpans(sb, mTips);
            mTips.setText(sb);
        }
    }

    /**
     * Returns true as soon as one record's time, parsed as yyyy-MM-dd, falls on the current day
     * according to Tools.isSameDay. SimpleDateFormat.parse reads from the start of the string and
     * may stop before its end, so a time with a trailing clock part still parses. An empty list
     * returns false, and so does any exception, such as a null list or a time that won't parse.
     */
    private boolean finishToday(User user) {
        Date date = new Date();
        List<ClickRecord> clickRecordList = user.getClickRecord();
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        try {
            for (int i = 0; i < clickRecordList.size(); i++) {
                ClickRecord clickRecord = clickRecordList.get(i);
                Date clickDate = fmt.parse(clickRecord.getTime());
                if (Tools.isSameDay(clickDate, date)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void paySuccess() {

    }

    @Override
    protected void login() {

    }

    @Override
    protected void onShow() {

    }

    /**
     * Opens LoginActivity from the host activity.
     */
    public void startLogin() {
        Intent intent = new Intent(mContext, LoginActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * Maps each tappable view to one action by identity. Two login checks are in use: mLayout1 and
     * mQuit test WxMain.getUID and fall back to startLogin, while mHeadImg, mMorningLayout and
     * mLogin test Tools.isLogin and fall back to Tools.goToLogin.
     */
    @Override
    public void onClick(View v) {
        if (v == mShareBtn) {
            WxMain.systemShare();
        } else if (v == mLayout1) {
            if (TextUtils.isEmpty(WxMain.getUID())) {
                startLogin();
                return;
            }
            Intent intent = new Intent(mContext, PackageActivity.class);
            startActivity(intent);
        } else if (v == mLayout3) {
            Intent intent = new Intent(mContext, QAActivity.class);
            startActivity(intent);
        } else if (v == mLayout4) {
            checkUPdate();
        } else if (v == mLayout5) {
            ContanctDialog dialog = ContanctDialog.createDialog(mContext);
            dialog.show();
        } else if (v == mHeadImg) {
            if (!Tools.isLogin()) {
                startLogin();
                return;
            }
            Intent intent = new Intent(mContext, InfoSettingActivity.class);
            mContext.startActivity(intent);
        } else if (v == mQuit) {
            if (TextUtils.isEmpty(WxMain.getUID())) {
                startLogin();
                return;
            }
            // Logout blanks uid and nickname in the stored user, calls WxMain.logout, clears the
            // VIP flag and sends the refresh_user broadcast; the mLogin branch below takes the
            // same steps, with the VIP flag cleared before logout.
            User user = User.getUserInfo();
            if (user != null) {
                user.setUid("");
                user.setNickName("");
                User.setUserInfo(user);
            }
            WxMain.logout();
            Tools.putIsVip(false);
            Intent intent = new Intent("refresh_user");
            mContext.sendBroadcast(intent);
            ToastUtils.showToast(mContext, "已退出登录");
        } else if (v == mUserProtocol) {
            startActivity(new Intent(mContext, UserProtocolActivity.class));
        } else if (v == mPrivacyLayout) {
            startActivity(new Intent(mContext, PrivacyActivity.class));
        } else if (v == mMorningLayout) {
            if (!Tools.isLogin()) {
                Tools.goToLogin(mContext);
                return;
            }
            startActivity(new Intent(mContext, MainActivity.class));
        } else if (v == mLogin) {
            if(!Tools.isLogin()) {
                Tools.goToLogin(mContext);
                return;
            }
            User user = User.getUserInfo();
            if(user!=null) {
                user.setUid("");
                user.setNickName("");
                User.setUserInfo(user);
            }
            Tools.putIsVip(false);
            WxMain.logout();
            Intent intent = new Intent("refresh_user");
            mContext.sendBroadcast(intent);
            ToastUtils.showToast(mContext, "已退出登录");
        } else if (v == mSignLayout) {
            Intent intent = new Intent(mContext, TaskActivity.class);
            mContext.startActivity(intent);
        } else if (v == mSyncLayout) {
            // Sync needs VIP: other users go to the VIP page with an empty string argument, and
            // only VIP users start SyncUtils with true.
            if(!Tools.isVip()) {
                Tools.goToVip(mContext,"");
                return;
            }
            SyncUtils.start(mContext,true);
        } else if (v == vip_layout) {
            Intent intent = new Intent(mContext, VipActivity.class);
            mContext.startActivity(intent);
        } else if (v != mHeadImg) {
            if (v == mListShare) {
                Intent intent = new Intent(requireActivity(), ListShareActivity.class);
                startActivity(intent);
            } else if (v == mListCollect) {
                Intent intent = new Intent(requireActivity(), ListCollectActivity.class);
                startActivity(intent);
            }
        }

    }

    /**
     * Only shows the R.string.newest toast; no update check is made here.
     */
    private void checkUPdate() {
        ToastUtils.showToast(mContext, mContext.getString(R.string.newest));

    }

}
