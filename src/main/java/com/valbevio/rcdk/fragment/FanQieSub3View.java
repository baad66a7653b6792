/*
 * Runs a countdown focus timer inside a LinearLayout. A java.util.Timer ticks every second on its
 * own thread and takes 1000 ms off remainTime while the view is started and not paused. It then
 * posts the display update to the UI thread through mHandler. The start, pause, continues and stop
 * methods switch the isStart and isPause flags that the tick reads, and stop reloads the stored
 * duration. At zero, a bottom dialog plays the alarm ringtone and offers to save the elapsed time,
 * optionally linked to a chosen target, to the database. getInstance returns the view most
 * recently passed through init.
 */
package com.valbevio.rcdk.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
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
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FanQieSub3View extends LinearLayout implements View.OnClickListener {

    private static final int INIT_MINUTE = 25;      //默认番茄25分钟
    @BindView(R.id.root)           View mRoot;
    @BindView(R.id.time_layout)    FrameLayout timeLayout;
    @BindView(R.id.timeText)       TextView mTimeText;
    @BindView(R.id.time_shadow)    View timeShadow;
    @BindView(R.id.sub2_choose_target)      TextView mChooseTarget;
    @BindView(R.id.sub2_music_button)       View chooseMusic;
    @BindView(R.id.pause_btn)               TextView mPauseBtn;
    @BindView(R.id.pause_layout)            View mPauseLayout;          //暂停布局
    @BindView(R.id.stop_btn)               TextView mStopBtn;          //停止按钮
    @BindView(R.id.continue_btn)           TextView mContinueBtn;      //继续按钮

    private Context mContext;
    /**
     * The two flags give three states: stopped (both false), running (isStart only) and paused
     * (both true, since pause leaves isStart set).
     */
    private boolean isPause = false;
    private boolean isStart = false;
    /**
     * Bound to the looper of the constructing thread, so the Runnables posted by the Timer thread
     * touch the views there and not on the timer thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Set in init and read by getInstance.
     */
    private static FanQieSub3View mInstance;
    Timer mCountTimer;
    private TargetModel mCurTarget;

    public FanQieSub3View(Context context) {
        super(context, null);
    }

    public FanQieSub3View(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FanQieSub3View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void init(Context context) {
        mContext = context;
        mInstance = this;
        // If the ringtone setup throws, the error is logged and the view is still built; ringtone
        // then stays null and playSystemRing does nothing.
        try{
            initSystemRing();
        }catch (Exception e){
            LogUtils.d("initSystemRing "+e.getMessage()+" , "+e.getCause());
        }
        LayoutInflater.from(mContext).inflate(R.layout.rcdk_fragment_fanqie_sub3, this, true);
        // Runs FanQieSub3View_ViewBinding, which fills the @BindView fields and click listeners;
        // it must run before mTimeText or timeShadow are used below.
        ButterKnife.bind(this);
        SystemUtils.getScreenWidth(mContext);
        remainTime = INIT_MINUTE * 60 * 1000;
        orginTime = INIT_MINUTE * 60 * 1000;
        // The music choice is restored from the "zz_music" key, where -1 means no music, matching
        // the id < 0 case in onClick.
        mCurMusicId = ShareData.getInt(mContext, "zz_music", -1);
        mCountTimer = new Timer();
        // The first tick comes after 1000 ms and then one comes every 1000 ms, e.g. 1,500,000 ms
        // becomes 1,499,000 after the first tick. At zero, isStart stays true until stop, so every
        // later tick calls showSaveDialog again, which returns early while
        // Constant.ISDIALOGSHOWING is set.
        mCountTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!isPause && isStart) {
                    remainTime = remainTime - 1000;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The timer thread may have pushed remainTime below zero before this
                            // Runnable runs, so it is clamped to 0 here.
                            if (remainTime <= 0) {
                                remainTime = 0;
                                mTimeText.setText("00:00:00");
                                showSaveDialog(mRoot);
                            } else {
                                mTimeText.setText(DateUtil.convertMillionToStr2(remainTime));
                            }
                        }
                    });
                }
            }
        }, 1000, 1000);
        // Replaces the 25-minute values set above with the last stored duration. The default is
        // INIT_MINUTE * 60 * 1000 = 1,500,000 ms.
        int time = ShareData.getInt(mContext, "LAST_COUNTTIME", INIT_MINUTE * 60 * 1000);
        orginTime = remainTime = time;
        mTimeText.setText(DateUtil.convertMillionToStr2(time));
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

    public static FanQieSub3View getInstance(){
        return mInstance;
    }

    /**
     * Pulses the shadow behind the time forever: over each 3 s cycle the scale grows from 1 to 1.5
     * and alpha = (1.3 - scale) / 0.3 falls from 1 at scale 1 to 0 at scale 1.3.
     */
    private void runShadownAnim() {
        ValueAnimator animator = ValueAnimator.ofFloat(1, 1.5f);
        animator.setDuration(3000);
        animator.addUpdateListener(animation -> {
            Float curValue = (Float) animation.getAnimatedValue();
            float curAlpha = (1.3f - curValue) / 0.3f;
            timeShadow.setAlpha(curAlpha);
            timeShadow.setScaleX(curValue);
            timeShadow.setScaleY(curValue);
        });
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
    }

    /**
     * mContext must be a MainActivity, or the cast to hide the title bar throws
     * ClassCastException.
     */
    public void start(){
        isPause = false;
        isStart = true;
        mPauseLayout.setVisibility(View.GONE);
        mPauseBtn.setVisibility(View.VISIBLE);
        mPauseBtn.setText("暂停");
        ((MainActivity)mContext).hideTitleAndBar();
    }

    /**
     * Crossfades over 500 ms from the pause button to the stop and continue layout. isPause is set
     * at once, not when the animation ends, so the next tick already skips the decrement.
     */
    public void pause(){
        mPauseLayout.setVisibility(View.VISIBLE);
        mPauseBtn.setVisibility(View.GONE);
        mPauseLayout.setAlpha(0);
        mPauseBtn.setAlpha(1);
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(500);
        animator.addUpdateListener(animation -> {
            Float alpha = (Float) animation.getAnimatedValue();
            mPauseLayout.setAlpha(alpha);
            mPauseBtn.setAlpha(1 - alpha);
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
     * Returns to the stopped state. It stops the alarm, fades the stop and continue layout out and
     * reloads the stored duration (default 1,500,000 ms) into both counters and the display.
     */
    public void stop(){
        ((MainActivity)mContext).showTitleAndBar();
        mPauseLayout.setVisibility(View.GONE);
        mPauseBtn.setVisibility(View.VISIBLE);
        mPauseLayout.setAlpha(1);
        mPauseBtn.setAlpha(0);
        mPauseBtn.setText("开始");
        stopSystemRing();
        ValueAnimator animator = ValueAnimator.ofFloat(1, 0);
        animator.setDuration(500);
        animator.addUpdateListener(animation -> {
            Float alpha = (Float) animation.getAnimatedValue();
            mPauseLayout.setAlpha(alpha);
            mPauseBtn.setAlpha(1 - alpha);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        animator.start();
        ((MainActivity)mContext).showTitleAndBar();
        isStart = false;
        isPause = false;
        int time = ShareData.getInt(mContext, "LAST_COUNTTIME", INIT_MINUTE * 60 * 1000);
        orginTime = remainTime = time;
        String countTime = DateUtil.convertMillionToStr2(time);
        mTimeText.setText(countTime);
    }

    /**
     * Held only in memory here; the music dialog callback updates it but does not write it back to
     * the "zz_music" key.
     */
    private int mCurMusicId = -1;
    @OnClick({R.id.sub2_music_button, R.id.pause_btn, R.id.stop_btn, R.id.continue_btn, R.id.timeText, R.id.sub2_choose_target})
    @Override
    public void onClick(View v) {
        if(v == chooseMusic){
            MusicDialog dialog = new MusicDialog();
            dialog.show(mContext, id -> {
                mCurMusicId = id;
                if(id >= 0){
                    ToastUtils.showToast(mContext, "已选择 "+Constant.getCurMusicName(id));
                }else{
                    ToastUtils.showToast(mContext, "未选择音乐");
                }
            }, mCurMusicId);
        }else if(v == mPauseBtn){
            // The pause button is hidden while paused, so here isStart true means running and the
            // click pauses; otherwise the count starts.
            if(isStart)
                pause();
            else{
                isStart = true;
                start();
            }
        }else if(v == mContinueBtn){
            continues();
        }else if(v == mStopBtn){
            // save must come first: stop reloads orginTime and remainTime to the same value, which
            // would record an elapsed time of 0.
            save();
            stop();
        }else if(v == mChooseTarget){
            TargetChooseDialog dialog = new TargetChooseDialog();
            // An empty or null id from the dialog clears the selection; any other id is looked up
            // for the current user and its name is shown.
            dialog.show(mContext, id -> {
                if(TextUtils.isEmpty(id)){
                    mCurTarget = null;
                    mChooseTarget.setText("选择已有打卡项目");
                    ToastUtils.showToast(mContext, "已清空");
                }else{
                    mCurTarget = Database.getInstance(mContext).getTargetById(WxMain.getUID(), id);
                    mChooseTarget.setText(mCurTarget.name);
                    ToastUtils.showToast(mContext, "已选择 "+mCurTarget.name);
                }
            }, 0);
        }
    }
    public boolean isStop(){
        return !isStart && !isPause;
    }
    /**
     * Resets both counters and the display without touching the flags, so calling it while running
     * restarts the countdown from the full stored length.
     */
    public void resetTime(){
        int time = ShareData.getInt(mContext, "LAST_COUNTTIME");
        orginTime = remainTime = time;
        mTimeText.setText(DateUtil.convertMillionToStr2(time));
    }
    /**
     * True while running or paused; isCounting is true while isStart is set, and isStop only when
     * both flags are clear.
     */
    public boolean isStart(){
        return isStart || isPause;
    }
    public boolean isCounting(){
        return isStart;
    }
    public boolean isPause(){
        return isPause;
    }



    /**
     * Milliseconds left, written by the Timer thread and reset on the UI thread; orginTime holds
     * the length the current count began with.
     */
    private int remainTime;
    private int orginTime;
    private long startTime;
    /**
     * Stores elapsed time, not time left: orginTime 1,500,000 with remainTime 300,000 records
     * 1,200,000 ms. targetId is set only when a target was chosen. The user's full record list is
     * then read back and logged.
     */
    private void save() {
        LogUtils.d("save 倒计时 : "+remainTime+"   "+(orginTime-remainTime));
        TimeCountModel countModel = new TimeCountModel();
        countModel.createTime = DateUtil.date2Str(new Date(), "yyyy-MM-dd HH:mm:ss");
        countModel.remainTime = orginTime - remainTime;
        countModel.type = 2;
        countModel.userId = WxMain.getUID();
        if(mCurTarget != null)
            countModel.targetId = mCurTarget.targetId;
        Database.getInstance(mContext).insertTimeCount(countModel);
        List<TimeCountModel> list = Database.getInstance(mContext).getAllTimeCount(WxMain.getUID());
        LogUtils.d("timeCountModel = save uid "+ WxMain.getUID());
        for(TimeCountModel model: list)
            LogUtils.d("timeCountModel = "+model.toString());
    }

    /**
     * Constant.ISDIALOGSHOWING is a shared guard: it is set just before show and cleared on
     * dismiss, so repeated ticks open one dialog. Back press only dismisses, so with isStart still
     * true the next tick opens it again. Both buttons end with stop, and confirm saves first while
     * remainTime is 0, so the full orginTime is recorded.
     */
    private void showSaveDialog(View view){
        if(Constant.ISDIALOGSHOWING)
            return;
        playSystemRing();
        View customView = LayoutInflater.from(mContext).inflate(R.layout.save_alert, null);
        TextView msgView = (TextView) customView.findViewById(R.id.text);
        msgView.setText("倒计时已结束，是否保存记录？");
        DialogPlus dialog = DialogPlus.newDialog(mContext)
                .setContentHolder(new ViewHolder(customView))
                .setOverlayBackgroundResource(R.color.half_black)
                .setContentWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setContentBackgroundResource(R.drawable.transparent_bg)
                .setOnBackPressListener(dialog1 -> dialog1.dismiss())
                .setOnDismissListener(dialog1 -> Constant.ISDIALOGSHOWING = false)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setCancelable(false)
                .setGravity(Gravity.BOTTOM)
                .setOnItemClickListener((dialog1, item, view1, position) -> {
                })
                .create();
        View confirmBtn = customView.findViewById(R.id.confirm);
        View cancelBtn = customView.findViewById(R.id.cancel);
        confirmBtn.setOnClickListener(v -> {
            save();
            dialog.dismiss();
            stop();
        });
        cancelBtn.setOnClickListener(v -> {
            dialog.dismiss();
            stop();
        });
        Constant.ISDIALOGSHOWING = true;
        dialog.show();
    }

    Uri notification;
    Ringtone ringtone;
    /**
     * The ringtone is set up only on API 21 and later and only when a default alarm URI exists; it
     * loops until stopSystemRing, which stop calls.
     */
    private void initSystemRing(){
        //5.0以上才有这个
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //获取手机系统的默认闹铃声uri
            notification = RingtoneManager.getActualDefaultRingtoneUri(mContext, RingtoneManager.TYPE_ALARM);
            //如果获取的闹钟铃声uri不为空
            if (notification != null) {
                //凭借上下文和URI直接获取到Ringtone
                ringtone = RingtoneManager.getRingtone(mContext, notification);
                //设置音轨
                ringtone.setStreamType(AudioManager.STREAM_ALARM);
                //设置是否重复播放
                ringtone.setLooping(true);
                //设置音量
                ringtone.setVolume(1);
            }
            LogUtils.d("initSystemRing : "+notification + "  ,    "+ringtone);
        }
    }
    private void playSystemRing(){
        // The isPlaying check keeps repeated calls from restarting the sound.
        if(ringtone != null && !ringtone.isPlaying()) {
            LogUtils.d("initSystemRing : startPlay "+notification + "  ,    "+ringtone);
            ringtone.play();
        }
    }
    private void stopSystemRing(){
        if(ringtone != null)
            ringtone.stop();
    }

    /**
     * Shows the current countdown text while running or paused and a start label when stopped.
     */
    public String getWidgetText() {
        String str = "";
        if(isStart){
            str = mTimeText.getText().toString();
        }else if(isPause){
            str = mTimeText.getText().toString();
        }else{
            str = "立即开始";
        }
        return str;
    }

    /**
     * Resumes from paused: isPause is cleared and isStart kept, so the next tick continues from
     * the current remainTime. The 500 ms fade is the reverse of pause.
     */
    public void continues() {
        LogUtils.d("click continues");
        isPause = false;
        isStart = true;
        mPauseLayout.setVisibility(View.GONE);
        mPauseBtn.setVisibility(View.VISIBLE);
        mPauseLayout.setAlpha(1);
        mPauseBtn.setAlpha(0);
        mPauseBtn.setText("暂停");
        ((MainActivity)mContext).hideTitleAndBar();
        ValueAnimator animator = ValueAnimator.ofFloat(1, 0);
        animator.setDuration(500);
        animator.addUpdateListener(animation -> {
            Float alpha = (Float) animation.getAnimatedValue();
            mPauseLayout.setAlpha(alpha);
            mPauseBtn.setAlpha(1 - alpha);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        animator.start();
    }
}
