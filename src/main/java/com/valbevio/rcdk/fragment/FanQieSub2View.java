/*
 * A count-up focus timer view. Once started it counts in whole seconds, can be paused and resumed,
 * and on stop stores the elapsed time as a record unless it is under a minute. A background Timer
 * fires every second but only adds to continueTime while isStart is true and isPause is false, and
 * it posts each display update to the main thread. start, pause, continues and stop flip those two
 * flags and cross-fade the pause button against the pause layout. onClick routes the bound buttons
 * to them and opens the music and target pickers, whose choices are kept in mCurMusicId and
 * mCurTarget.
 */
package com.valbevio.rcdk.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valbevio.dkzxj.Constant;
import com.valbevio.dkzxj.LogUtils;
import com.valbevio.dkzxj.R;
import com.valbevio.dkzxj.ShareData;
import com.valbevio.dkzxj.SystemUtils;
import com.valbevio.dkzxj.ToastUtils;
import com.valbevio.dkzxj.WxMain;
import com.valbevio.rcdk.activity.MainActivity;
import com.valbevio.rcdk.database.Database;
import com.valbevio.rcdk.dialog.MusicDialog;
import com.valbevio.rcdk.dialog.TargetChooseDialog;
import com.valbevio.rcdk.model.TargetModel;
import com.valbevio.rcdk.model.TimeCountModel;
import com.valbevio.rcdk.utils.DateUtil;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class FanQieSub2View extends LinearLayout implements View.OnClickListener {

    @BindView(R.id.time_layout)
    FrameLayout timeLayout;
    @BindView(R.id.timeText)
    TextView timeText;
    @BindView(R.id.time_shadow)
    View timeShadow;
    @BindView(R.id.sub2_music_button)
    View chooseMusic;
    @BindView(R.id.sub2_choose_target)
    TextView mChooseTarget;
    @BindView(R.id.pause_btn)
    TextView mPauseBtn;
    @BindView(R.id.pause_layout)
    View mPauseLayout;
    @BindView(R.id.stop_btn)
    TextView mStopBtn;
    @BindView(R.id.continue_btn)
    TextView mContinueBtn;

    private long startTime;
    /**
     * Elapsed counted milliseconds, always a multiple of 1000. The tick task adds to it on the
     * Timer thread, and stop() resets it to 0 after save() has read it.
     */
    private int continueTime;

    /**
     * The two flags encode three states: stopped (both false), running (isStart only) and paused
     * (both true).
     */
    private boolean isPause = false;
    private boolean isStart = false;
    Timer mCountTimer;

    /**
     * Tied to the main looper so the tick task, which runs on the Timer's own thread, can hand
     * text updates to the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private Context mContext;

    private TargetModel mCurTarget;

    private static final int INIT_MINUTE = 25;

    /**
     * -1 means no music is chosen; init loads the starting value from ShareData under "zz_music".
     */
    private int mCurMusicId = -1;

    public FanQieSub2View(Context context) {
        super(context);
    }

    public FanQieSub2View(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FanQieSub2View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must run before any other method, because it inflates the layout, binds the fields and
     * starts the tick timer. The two-argument constructor used for XML inflation calls it.
     */
    private void init(Context context) {
        mContext = context;

        LayoutInflater.from(context).inflate(R.layout.rcdk_fragment_fanqie_sub2, this, true);
        // Binding must follow inflation, since the lookups search the children just added to this
        // view.
        ButterKnife.bind(this);

        SystemUtils.getScreenWidth(mContext);


        continueTime = 0;
        mCurMusicId = ShareData.getInt(mContext, "zz_music", -1);

        timeText.setText("00:00");

        mCountTimer = new Timer();
        // This is a fixed-delay schedule: the first run comes after 1 s and the rest about every 1
        // s after that. Ticks while stopped or paused are dropped, not saved up. For example, 3
        // ticks running, 2 paused and 1 running give 4000 ms.
        mCountTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isPause || ! isStart) {
                    return;
                }
                continueTime += 1000;
                // Views may only be touched on the main thread, hence the post.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        timeText.setText(DateUtil.convertMillionToStr(continueTime));
                    }
                });
            }
        }, 1000, 1000);

        runShadownAnim();
    }

    /**
     * The tick timer ends with the view: a detached view is not attached again, its screen is gone.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mCountTimer != null) {
            mCountTimer.cancel();
        }
    }

    /**
     * Loops forever on the shadow. Scale grows from 1 to 1.5 over 3 s while alpha = (1.3 - scale)
     * / 0.3 falls linearly, for example 1 at scale 1, 0.5 at 1.15 and 0 at 1.3.
     */
    private void runShadownAnim() {
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 1.5f);
        animator.setDuration(3000);
        animator.addUpdateListener(animation -> {
            Float value = (Float) animation.getAnimatedValue();
            float alpha = (1.3f - value) / 0.3f;
            timeShadow.setAlpha(alpha);
            timeShadow.setScaleX(value);
            timeShadow.setScaleY(value);
        });
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
    }

    /**
     * Enters the running state. The context must be a MainActivity, or the cast throws
     * ClassCastException. No fade runs here; the layout is simply hidden.
     */
    public void start(){
        isPause = false;
        isStart = true;
        mPauseLayout.setVisibility(GONE);
        mPauseBtn.setVisibility(VISIBLE);
        mPauseBtn.setText("暂停");

        ((MainActivity) mContext).hideTitleAndBar();
    }

    /**
     * Leaves the paused state. Visibility switches at once, then over 500 ms alpha moves from
     * layout 1 / button 0 to layout 0 / button 1. Because the layout is already GONE, only the
     * button's fade-in shows.
     */
    public void continues() {
        LogUtils.d("click continues");

        isPause = false;
        isStart = true;
        mPauseLayout.setVisibility(GONE);
        mPauseBtn.setVisibility(VISIBLE);
        mPauseLayout.setAlpha(1);
        mPauseBtn.setAlpha(0);
        mPauseBtn.setText("暂停");

        ((MainActivity) mContext).hideTitleAndBar();

        ValueAnimator animator = ValueAnimator.ofFloat(1, 0);
        animator.setDuration(500);
        animator.addUpdateListener(animation -> {
            Float value = (Float) animation.getAnimatedValue();
            mPauseLayout.setAlpha(value);
            mPauseBtn.setAlpha(1 - value);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        animator.start();
    }

    /**
     * isStart stays true, so isStart() and isCounting() still report true while paused. The tick
     * task stops adding because isPause is set.
     */
    public void pause(){
        mPauseLayout.setVisibility(VISIBLE);
        mPauseBtn.setVisibility(GONE);
        mPauseLayout.setAlpha(0);
        mPauseBtn.setAlpha(1);
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(500);
        animator.addUpdateListener(animation -> {
            Float value = (Float) animation.getAnimatedValue();
            mPauseLayout.setAlpha(value);
            mPauseBtn.setAlpha(1 - value);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        animator.start();

        isPause = true;
    }

    /**
     * Integer division floors to whole minutes. 59000 ms gives 0 and is rejected with a toast,
     * while 125000 ms gives 2 and is saved. remainTime still keeps the exact milliseconds.
     */
    private void save() {
        long tm = continueTime / 1000 / 60;
        if (tm <= 0) {
            ToastUtils.showToast(mContext, "时间小于一分钟，记录将不被保存");
            return;
        }

        TimeCountModel model = new TimeCountModel();
        model.createTime = DateUtil.date2Str(new Date(), "yyyy-MM-dd HH:mm:ss");
        model.remainTime = continueTime;
        model.type = 1;
        model.userId = WxMain.getUID();
        if (mCurTarget != null) {
            model.targetId = mCurTarget.targetId;
        }

        Database.getInstance(mContext).insertTimeCount(model);
    }

    /**
     * save() must run before continueTime is reset below, or every record would read 0 and be
     * rejected. The flags clear at once but the display resets only when the 500 ms fade ends, so
     * no tick changes the shown time in between.
     */
    public void stop(){
        mPauseLayout.setVisibility(GONE);
        mPauseBtn.setVisibility(VISIBLE);
        mPauseLayout.setAlpha(1);
        mPauseBtn.setAlpha(0);
        mPauseBtn.setText("开始");

        save();

        ValueAnimator animator = ValueAnimator.ofFloat(1, 0);
        animator.setDuration(500);
        animator.addUpdateListener(animation -> {
            Float value = (Float) animation.getAnimatedValue();
            mPauseLayout.setAlpha(value);
            mPauseBtn.setAlpha(1 - value);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                timeText.setText("00:00");
            }
        });
        animator.start();

        ((MainActivity) mContext).showTitleAndBar();

        isStart = false;
        isPause = false;
        continueTime = 0;
    }

    @Override
    @OnClick({R.id.sub2_music_button, R.id.sub2_choose_target, R.id.stop_btn, R.id.pause_btn, R.id.continue_btn})
    public void onClick(View v) {
        if (v == chooseMusic) {
            MusicDialog dialog = new MusicDialog();
            dialog.show(mContext, id -> {
                mCurMusicId = id;
                if (id >= 0) {
                    ToastUtils.showToast(mContext, "已选择 " + Constant.getCurMusicName(id));
                } else {
                    ToastUtils.showToast(mContext, "未选择音乐");
                }
            }, mCurMusicId);
        } else if (v == mPauseBtn) {
            // While paused the pause button is GONE and cannot be clicked, so this branch sees
            // either running (pause) or stopped (start).
            if (isStart) {
                pause();
            } else {
                isStart = true;
                start();
            }
        } else if (v == mContinueBtn) {
            continues();
        } else if (v == mStopBtn){
                stop();
        } else if (v == mChooseTarget) {
            TargetChooseDialog dialog = new TargetChooseDialog();
            dialog.show(mContext, targetId -> {

                // An empty id clears the target, and the label returns to its prompt.
                if (TextUtils.isEmpty(targetId)) {
                    mCurTarget = null;
                    mChooseTarget.setText("选择已有打卡项目");
                    ToastUtils.showToast(mContext, "已清空");
                } else {
                    // The full target is loaded for the current user so its name can label the
                    // button and its targetId can go into the next saved record.
                    mCurTarget = Database.getInstance(mContext).getTargetById(WxMain.getUID(), targetId);
                    mChooseTarget.setText(mCurTarget.name);
                    ToastUtils.showToast(mContext, "已选择 " + mCurTarget.name);
                }

            }, 0);
        }
    }

    /**
     * True in every state but stopped; isStop is its exact negation.
     */
    public boolean isStart() {
        return isStart || isPause;
    }

    public boolean isStop(){
        return isStart == false && isPause == false;
    }

    /**
     * While running or paused the widget mirrors the on-screen time; when stopped it shows a fixed
     * start prompt.
     */
    public String getWidgetText() {
        if (isStart) {
            return timeText.getText().toString();
        } else if (isPause) {
            return timeText.getText().toString();
        }
        return "立即开始";
    }

    public boolean isCounting() {
        return isStart;
    }

    public boolean isPause(){
        return isPause;
    }
}
