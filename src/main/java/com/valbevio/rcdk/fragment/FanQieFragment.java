/*
 * Hosts three timer views behind a tab bar, plus a More menu whose entries edit timer settings
 * stored through ShareData. onCreateView inflates the layout, and onViewCreated binds the views
 * and calls init. init fills the parallel tab and view lists, shows the first tab, applies the
 * saved screen-on setting and publishes the instance through a static field. The public start,
 * pause, continue and stop methods forward to the matching sub-view, and the start methods switch
 * to that view's tab first. Each setting dialog writes its result back to ShareData, and some also
 * reset a timer or change the screen-on state.
 */
package com.valbevio.rcdk.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valbevio.dkzxj.LogUtils;
import com.valbevio.dkzxj.R;
import com.valbevio.dkzxj.ShareData;
import com.valbevio.dkzxj.SystemUtils;
import com.valbevio.dkzxj.ToastUtils;
import com.valbevio.rcdk.activity.CountStaticsActivity;
import com.valbevio.rcdk.dialog.FanQieSelTimeDialog;
import com.valbevio.rcdk.dialog.FanqieScreenOnDialog;
import com.valbevio.rcdk.dialog.FanqieZhendongDialog;

import java.util.ArrayList;
import java.util.List;

public class FanQieFragment extends BaseFragment implements View.OnClickListener {


    private View mView;
    private Activity mContext;

    /**
     * False for 400 ms after the More popup is dismissed, so a tap on More during that time does
     * not reopen it.
     */
    private boolean canClickPopup = true;
    PopupWindow popupWindow;

    /**
     * Set in init and cleared in onDestroy, so shareInstance returns null outside that span.
     */
    private static FanQieFragment mInstance;


    @BindView(R.id.fanqie_tab1)
    View mTabFq;
    @BindView(R.id.fanqie_tab2)
    View mTabCount1;
    @BindView(R.id.fanqie_tab3)
    View mTabCount2;

    @BindView(R.id.fanqie_tab_view1)
    FanQieSub1View fanQieSub1View;

    @BindView(R.id.fanqie_tab_view2)
    FanQieSub2View fanQieSub2View;


    @BindView(R.id.fanqie_tab_view3)
    FanQieSub3View fanQieSub3View;

    @BindView(R.id.title_bar)
    View mTitleBar;

    @BindView(R.id.statics)
    View mStatics;

    @BindView(R.id.more)
    View mMore;

    @BindView(R.id.root)
    View mRoot;

    @BindView(R.id.select_bar)
    View mSelectedBar;

    List<View> mTabList = new ArrayList<>();
    List<View> mViewList = new ArrayList<>();


    /**
     * Index of the shown tab, from 0 to 2. It is set by tab clicks and by chooseTab.
     */
    int mCurTab = 0;
    private boolean bInit = false;

    @Override
    public void onViewCreated(View view, Bundle state) {
        super.onViewCreated(view, state);

        mContext = getActivity();
        // mView is the view returned by onCreateView, so binding it fills the @BindView fields
        // before init reads them.
        ButterKnife.bind(this, mView);

        init(mView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        // The layout is inflated without a parent, so the container's layout params are not
        // applied to the layout root.
        mView = inflater.inflate(R.layout.rcdk_fragment_fanqie, null);
        return mView;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    public static FanQieFragment shareInstance() {
        return mInstance;
    }

    /**
     * Moves the title bar vertically by y pixels. Translation does not change layout, so the views
     * below keep their positions.
     */
    public void doTitleTranslate(float y) {
        mTitleBar.setTranslationY(y);
    }

    BroadcastReceiver dataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    private void init(View view) {

        mInstance = this;
        // The two lists are filled in matching order. Index i in mTabList is the tab for index i
        // in mViewList, and dealTabClick relies on that. A recreated view replaces the old views.
        mTabList.clear();
        mViewList.clear();
        mTabList.add(mTabFq);
        mTabList.add(mTabCount1);
        mTabList.add(mTabCount2);

        mViewList.add(fanQieSub1View);
        mViewList.add(fanQieSub2View);
        mViewList.add(fanQieSub3View);

        // dealTabClick(0) repeats this selection and also hides views 1 and 2.
        mTabFq.setSelected(true);
        dealTabClick(0);


        // A stored value of 1 keeps the screen on, and any other value turns it off.
        if (ShareData.getInt(mContext, "KEY_IS_KEEP_SCREENON") == 1) {
            SystemUtils.keepScreenOn(mContext);
        } else {
            SystemUtils.removeScreenOn(mContext);
        }

        // Deferred with post so it runs after the current setup. It sets the selection bar to half
        // the screen width, for example 540 px on a 1080 px screen.
        mRoot.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = mSelectedBar.getLayoutParams();
                params.width = (int) (SystemUtils.getScreenWidth(mContext) * 0.5f);
                mSelectedBar.setLayoutParams(params);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Clearing the static instance here stops callers from reaching a destroyed fragment
        // through shareInstance.
        mInstance = null;
        super.onDestroy();

    }

    /**
     * Returns true only when all three timer views report stopped. Each view's state is logged
     * first.
     */
    public boolean canStart() {

        LogUtils.d("canStart => fanqie1 " + fanQieSub1View.isStop());
        LogUtils.d("canStart => fanqie2 " + fanQieSub2View.isStop());
        LogUtils.d("canStart => fanqie3 " + fanQieSub3View.isStop());
        return fanQieSub1View.isStop() && fanQieSub2View.isStop() && fanQieSub3View.isStop();
    }

    public void pauseFanqie1() {

        fanQieSub1View.pausePlay();
    }

    public boolean isFanQie1Start() {

        return fanQieSub1View.isCounting();
    }

    public boolean isFanQie1Pause() {

        return fanQieSub1View.isPause();
    }

    /**
     * Switches to tab 0 before starting, so the running timer is the visible one.
     */
    public void startFanqie1() {

        chooseTab(0);
        fanQieSub1View.start();
    }

    public void continueFanqie1() {

        fanQieSub1View.continues();
    }

    public void stopFanqie1() {

        fanQieSub1View.stop();
    }

    public void stopFanqie2() {

        fanQieSub2View.stop();
    }

    public void pauseFanqie2() {

        fanQieSub2View.pause();
    }

    public boolean isFanQie2Start() {

        return fanQieSub2View.isCounting();
    }

    public boolean isFanQie2Pause() {

        return fanQieSub2View.isPause();
    }

    public void startFanqie2() {

        chooseTab(1);
        fanQieSub2View.start();
    }

    public void continueFanqie2() {

        fanQieSub2View.continues();
    }

    public void stopFanqie3() {

        fanQieSub3View.stop();
    }

    public void pauseFanqie3() {

        fanQieSub3View.pause();
    }

    public boolean isFanQie3Start() {

        return fanQieSub3View.isStart();
    }

    public boolean isFanQie3Pause() {

        return fanQieSub3View.isPause();
    }

    public void startFanqie3() {

        chooseTab(2);
        fanQieSub3View.start();
    }

    public void continueFanqie3() {

        fanQieSub3View.continues();
    }

    /**
     * Returns true if at least one of the three views reports started.
     */
    public boolean isStart() {

        return (fanQieSub1View.isStart() || fanQieSub2View.isStart() || fanQieSub3View.isStart());
    }

    /**
     * Deselects and hides every entry, then selects tab i and shows view i. i must be 0 to 2,
     * otherwise get throws IndexOutOfBoundsException.
     */
    private void dealTabClick(int i) {
        for (View v : mTabList) {
            v.setSelected(false);
        }
        mTabList.get(i).setSelected(true);

        for (View v : mViewList) {
            v.setVisibility(View.GONE);
        }
        mViewList.get(i).setVisibility(View.VISIBLE);
    }

    @Override
    @OnClick({R.id.fanqie_tab1, R.id.fanqie_tab2, R.id.fanqie_tab3, R.id.statics, R.id.more})
    public void onClick(View v) {

        // A tab click sets mCurTab from the tab's position in the list. Statics opens the
        // statistics screen, and More opens the popup unless canClickPopup is false.
        if (mTabList.contains(v)) {
            mCurTab = mTabList.indexOf(v);
            dealTabClick(mCurTab);
        } else if (mStatics == v) {
            startActivity(new Intent(mContext, CountStaticsActivity.class));
        } else if (mMore == v) {
            if (canClickPopup) {
                showPopupWindow();
            }
        }
    }

    /**
     * Does the same as a tab click, from code. The start methods use it, and index must be 0 to 2.
     */
    public void chooseTab(int index){
        mCurTab = index;
        dealTabClick(mCurTab);
    }

    /**
     * Builds a new non-focusable popup on each call, anchored below the Statics view. Each row
     * shows the saved value: durations through convertToMinute, and the two switches as yes/no
     * text. Each row opens its setting dialog and closes the popup.
     */
    public void showPopupWindow() {

        View contentView = getLayoutInflater().inflate(R.layout.fanqie_more_popup, null);

        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // 设置背景颜色
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 设置可以触摸弹出框以外的区域
        popupWindow.setOutsideTouchable(true);
        // 设置弹出框可触摸
        popupWindow.setTouchable(true);
        // 以下拉的方式显示
        popupWindow.showAsDropDown(mStatics);

        View zhuanzhucishu_layout = contentView.findViewById(R.id.zhuanzhucishu_layout);
        View daojishi_layout = contentView.findViewById(R.id.daojishi_layout);
        View pingmuchangliang_layout = contentView.findViewById(R.id.pingmuchangliang_layout);
        View zhendong_layout = contentView.findViewById(R.id.zhendong_layout);
        View xiuxishijian_layout = contentView.findViewById(R.id.xiuxishijian_layout);

        TextView zhuanzhushijian = contentView.findViewById(R.id.zhuanzhushijian);
        TextView daojishi = contentView.findViewById(R.id.daojishi);
        TextView pingmuchangliang = contentView.findViewById(R.id.pingmuchangliang);
        TextView zhendong = contentView.findViewById(R.id.zhendong);
        TextView xiuxishijian = contentView.findViewById(R.id.xiuxishijian);

        zhuanzhushijian.setText(convertToMinute(ShareData.getInt(mContext, "LAST_ZZ_TIME")));
        daojishi.setText(convertToMinute(ShareData.getInt(mContext, "LAST_COUNTTIME")));
        pingmuchangliang.setText(ShareData.getInt(mContext, "KEY_IS_KEEP_SCREENON") == 1 ? "是" : "否");
        zhendong.setText(ShareData.getInt(mContext, "KEY_IS_VIBRATE") == 1 ? "是" : "否");
        xiuxishijian.setText(convertToMinute(ShareData.getInt(mContext, "LAST_REST_TIME")));

        zhuanzhucishu_layout.setOnClickListener(v -> {
            showChooseZhuanzhu();
            popupWindow.dismiss();
        });

        // Blocks More for 400 ms after any dismissal. The delayed reset runs on a Handler created
        // on the current thread.
        popupWindow.setOnDismissListener(() -> {
            canClickPopup = false;
            new Handler().postDelayed(() -> canClickPopup = true, 400);
        });

        daojishi_layout.setOnClickListener(v -> {
            showChooseDjs();
            popupWindow.dismiss();
        });
        xiuxishijian_layout.setOnClickListener(v -> {
            showChooseRest();
            popupWindow.dismiss();
        });
        pingmuchangliang_layout.setOnClickListener(v -> {
            showChooseCl();
            popupWindow.dismiss();
        });

        zhendong_layout.setOnClickListener(v -> {
            showChooseZd();
            popupWindow.dismiss();
        });
    }

    public String getWidget1Text() {
        return fanQieSub1View.getWidgetText();
    }

    public String getWidget2Text() {
        return fanQieSub2View.getWidgetText();
    }

    public String getWidget3Text() {
        return fanQieSub3View.getWidgetText();
    }


    /**
     * Turns hour and minute strings into milliseconds: "01" and "30" give 3,600,000 + 1,800,000 =
     * 5,400,000. Text that is not an integer throws NumberFormatException.
     */
    private int convertTo(String hour, String minute) {
        LogUtils.d("convertTo === " + Integer.valueOf(hour) + "  " + Integer.valueOf(minute));
        LogUtils.d("convertTo2 == " + (Integer.valueOf(hour) * 60 * 60 * 1000 + Integer.valueOf(minute) * 60 * 1000));
        return Integer.valueOf(hour) * 60 * 60 * 1000 + Integer.valueOf(minute) * 60 * 1000;
    }

    /**
     * Returns whole minutes with the minute suffix and truncates the seconds. So 5,400,000 ms
     * shows 90, and 119,999 ms shows 1.
     */
    private String convertToMinute(long millis) {

        millis = millis / 1000;
        int minut = (int) (millis / 60);

        return minut + "分钟";
    }

    /**
     * Opens the time picker preset to the saved focus time. On confirm it stores the new value and
     * resets the first timer's remaining time through that view's static instance.
     */
    void showChooseZhuanzhu() {

        FanQieSelTimeDialog timeDialog = new FanQieSelTimeDialog();
        timeDialog.show(mContext, mRoot, new FanQieSelTimeDialog.Callback() {
            @Override
            public void onResult(String hour, String minute) {

                ShareData.put(mContext, "LAST_ZZ_TIME", convertTo(hour, minute));
                FanQieSub1View.getInstance().resetRemainTime();
            }
        }, ShareData.getInt(mContext, "LAST_ZZ_TIME"));
    }

    /**
     * A rest time of 00:00 is refused with a toast, and nothing is saved.
     */
    void showChooseRest() {

        FanQieSelTimeDialog timeDialog = new FanQieSelTimeDialog();
        timeDialog.show(mContext, mRoot, new FanQieSelTimeDialog.Callback() {
            @Override
            public void onResult(String hour, String minute) {

                if (hour.equalsIgnoreCase("00") && minute.equalsIgnoreCase("00")) {
                    ToastUtils.showToast(mContext, "时长不可设置为0");

                    return;
                }
                ShareData.put(mContext, "LAST_REST_TIME", convertTo(hour, minute));
            }
        }, ShareData.getInt(mContext, "LAST_REST_TIME"));
    }

    /**
     * Applies the same zero check as the rest picker. A valid countdown is saved, and the third
     * timer's time is reset.
     */
    void showChooseDjs() {

        FanQieSelTimeDialog timeDialog = new FanQieSelTimeDialog();
        timeDialog.show(mContext, mRoot, new FanQieSelTimeDialog.Callback() {
            @Override
            public void onResult(String hour, String minute) {

                if (hour.equalsIgnoreCase("00") && minute.equalsIgnoreCase("00")) {
                    ToastUtils.showToast(mContext, "时长不可设置为0");

                    return;
                }
                ShareData.put(mContext, "LAST_COUNTTIME", convertTo(hour, minute));
                FanQieSub3View.getInstance().resetTime();
            }
        }, ShareData.getInt(mContext, "LAST_COUNTTIME"));
    }

    /**
     * Applies the screen-on choice at once and saves it, so init applies it again the next time
     * the view is created.
     */
    void showChooseCl() {

        FanqieScreenOnDialog screenOnDialog = new FanqieScreenOnDialog();
        screenOnDialog.show(mContext, mRoot, new FanqieScreenOnDialog.Callback() {
            @Override
            public void onResult(int screenOn) {

                if (screenOn == 1) {
                    SystemUtils.keepScreenOn(mContext);
                } else {
                    SystemUtils.removeScreenOn(mContext);
                }
                ShareData.put(mContext, "KEY_IS_KEEP_SCREENON", screenOn);
            }
        }, ShareData.getInt(mContext, "KEY_IS_KEEP_SCREENON"));
    }


    /**
     * Only stores the vibration choice. Within this fragment, only the More popup reads it.
     */
    void showChooseZd() {

        FanqieZhendongDialog zhendongDialog = new FanqieZhendongDialog();
        zhendongDialog.show(mContext, mRoot, new FanqieZhendongDialog.Callback() {
            @Override
            public void onResult(int vibrate) {
                ShareData.put(mContext, "KEY_IS_VIBRATE", vibrate);
            }
        }, ShareData.getInt(mContext, "KEY_IS_VIBRATE"));
    }


}
