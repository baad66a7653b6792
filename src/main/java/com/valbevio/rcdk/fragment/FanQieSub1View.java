/*
 * Runs a focus countdown and a rest countdown in turn, and drives the on-screen clock, the
 * background music and a rotating music icon; finished focus time is written to the database. The
 * (Context, AttributeSet) constructor runs init, which inflates the layout, binds the views, loads
 * both phase lengths from ShareData and publishes the view through getInstance. A click on the
 * pause button calls start, which builds a one-second CountDownTimer. Its onFinish calls
 * changeState, which flips isRest, reloads that phase's length and calls start again, so phases
 * cycle until stop. pausePlay cancels the timer, and continues restarts it from the remaining time
 * kept by the last tick; stop saves the accumulated focus time and returns to idle.
 */
package com.valbevio.rcdk.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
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
import com.valbevio.rcdk.utils.MediaUtils;

import java.util.Date;
import java.util.List;

// 番茄钟：专注/休息倒计时视图
public class FanQieSub1View extends LinearLayout implements View.OnClickListener {
    /**
     * Last instance that ran init; getInstance returns it, and it is null until a view has been
     * initialised.
     */
    private static FanQieSub1View mInstance;
    @BindView(R.id.time_layout)
    FrameLayout timeLayout;
    @BindView(R.id.timeText)
    TextView timeText;
    @BindView(R.id.root)
    View mRoot;
    @BindView(R.id.music_button)
        View chooseMusic;
    @BindView(R.id.time_shadow)
    View timeShadow;
    @BindView(R.id.pause_btn)
    TextView mPauseBtn;
    @BindView(R.id.pause_layout)
    View mPauseLayout;
    @BindView(R.id.stop_btn)
    TextView mStopBtn;
    @BindView(R.id.continue_btn)
    TextView mContinueBtn;
    @BindView(R.id.state_text)
    TextView mStateText;
    @BindView(R.id.playText)
    TextView mPlayText;
    @BindView(R.id.sub1_choose_target)
    TextView chooseTarget;
    private Context mContext;
    private boolean isRest = false;//tag 是否是在休息
    /**
     * Updated on every focus tick, so a paused focus phase resumes from this value.
     */
    private long mTimeRemain;//tag 当前剩余倒计时时间
    /**
     * Focus milliseconds counted since the last save: each focus tick adds 1000, and each timer
     * finish adds another 1000 whatever the phase. save resets it to 0.
     */
    private long mTimeTotal=0;
    private long mRestRemain;//tag 当前剩余休息时间

    private long mOriginRemain;//tag 倒计时总时长
    private long mRestOrginTime;//tag 休息总时长

    /**
     * showZZBg and hideZZBg pass these endpoints to SystemUtils.getCurrentColor; both parse to
     * #ffffff.
     */
    private int start_color = Color.parseColor("#ffffff");
    private int end_color = Color.parseColor("#ffffff");

    CountDownTimer countDownTimer;
    /**
     * Set by every start call as yyyy-MM-dd HH:mm:ss, so a resume or a phase switch moves it
     * forward; save stores it as the record's createTime.
     */
    private String mCreateTime;
    private int mMusicIndex=-1;//-1表示没有选,要再记录一下播放的是哪首歌
    /**
     * isStart and isPause are never both true: start sets isStart, pausePlay swaps to isPause, and
     * stop clears both.
     */
    private boolean isStart=false;//tag 是否点了开始，标记是否开始
    private boolean isPause=false;//tag 是否暂停
    private TargetModel mChooseTarget;
    /**
     * startMusicRotate builds it once and afterwards only resumes it, so the icon keeps its angle
     * across pauses.
     */
    ValueAnimator mRotateAnim;//记录音乐旋转动画
    /**
     * onClick clears this and sets it back 500 ms later, so rapid repeat clicks are dropped.
     */
    private boolean canClick=true;
    private Database mDatabase;



    public FanQieSub1View(Context context) {
        super(context);

    }
    /**
     * This is the constructor that runs init, the one used when the view is inflated from XML.
     */
    public FanQieSub1View(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FanQieSub1View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public static FanQieSub1View getInstance(){
        return mInstance;
    }

    /**
     * Views must be bound before the two reset calls write timeText. resetRestTime runs last and
     * leaves the rest length showing, so the later setText puts the focus length back. A negative
     * zz_music preference (default -1) means no track is chosen.
     */
    private void init(Context context) {
        mContext=context;
        mDatabase = Database.getInstance(mContext);
        mInstance=this;
        LayoutInflater.from(mContext).inflate(R.layout.rcdk_fragment_fanqie_sub1,this,true);
        ButterKnife.bind(this);
        resetRemainTime();
        resetRestTime();
        SystemUtils.getScreenWidth(mContext);
        int zzMusic = ShareData.getInt(mContext, "zz_music", -1);
        mMusicIndex=zzMusic;

        if (zzMusic<0) {
            mPlayText.setText("未选择");
        }else{
            mPlayText.setText(Constant.getCurMusicName(zzMusic));
        }
        timeText.setText(DateUtil.convertMillionToStr(mTimeRemain));
        runShadownAnim();
        // Each stored TimeCountModel is read only so it can be logged.
        List<TimeCountModel> allTimeCount = mDatabase.getAllTimeCount();
        for (TimeCountModel model: allTimeCount){
            LogUtils.d("model === "+model.toString());
        }
    }

    /**
     * The scale runs 1.0 to 1.5 over 3 s and repeats without end. Alpha = (1.3 - scale) / 0.3:
     * 1.0 gives 1, 1.15 gives 0.5, 1.3 gives 0.
     */
    private void runShadownAnim(){
        ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 1.5f);
        animator.setDuration(3000);
        animator.addUpdateListener(animation -> {
            Float alpha = (Float) animation.getAnimatedValue();
            alpha = (1.3f-alpha)/0.3f;
            timeShadow.setAlpha(alpha);
            timeShadow.setScaleX((Float) animation.getAnimatedValue());
            timeShadow.setScaleY((Float) animation.getAnimatedValue());
        });
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
    }
    /**
     * Animates the 0..1 fraction into SystemUtils.getCurrentColor over 1 s; stop calls this when
     * returning to idle.
     */
    private void showZZBg(){
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1.0f);
        animator.setDuration(1000);
        animator.addUpdateListener(animation -> {
            Float alpha = (Float) animation.getAnimatedValue();
            mRoot.setBackgroundColor(SystemUtils.getCurrentColor(alpha,start_color , end_color));
        });
        animator.start();
    }
    /**
     * Same 1 s fade with the two colours passed in the opposite order; start calls it when a phase
     * begins.
     */
    private void hideZZBg(){
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1000);
        animator.addUpdateListener(animation -> {
            mRoot.setBackgroundColor(SystemUtils.getCurrentColor((Float) animation.getAnimatedValue(), end_color, start_color));
        });
        animator.start();
    }

    /**
     * 震动
     *
     * @param context
     */
    public static void vibrate(final Context context) {
        // Under Android pattern rules this waits 500 ms, then vibrates for 800 ms; repeat index -1
        // plays the pattern once.
        long[] pattern = {500, 800};
        Vibrator vibrator = (Vibrator) context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(pattern,-1);
    }

    /**
     * Called from the timer's onFinish. It vibrates only when KEY_IS_VIBRATE equals 1, then flips
     * the phase, reloads that phase's full length and restarts. Example: when a focus phase ends,
     * isRest becomes true, LAST_REST_TIME goes into mRestRemain, and start counts that down.
     */
    public void changeState(){
        if(ShareData.getInt(mContext,"KEY_IS_VIBRATE")==1){
            vibrate(mContext);

        }

        isRest=!isRest;//tag 换个状态
        if (isRest) {
            resetRestTime();
            isStart=true;
            isPause=false;
            mStateText.setText("休息中");
        }else{
            resetRemainTime();
            isStart=true;
            isPause=false;
            mStateText.setText("专注中");
        }
        start();
    }
    /**
     * isRest is checked first, so a rest phase reads as resting even while paused. Otherwise the
     * clock text is returned while running or paused, and the prompt text when idle.
     */
    public String getWidgetText() {
        if(isRest){
            return "休息中...";
        }else if(isStart){
            return timeText.getText().toString();
        }else if(isPause) {
            return timeText.getText().toString();
        }else{
            return "立即专注";
        }
    }

    public void resetRestTime() {
        // The stored rest length is used as milliseconds, both for display and by the countdown.
        int lastRestTime = ShareData.getInt(mContext, "LAST_REST_TIME");
        mRestOrginTime=mRestRemain=lastRestTime;
        String time = DateUtil.convertMillionToStr(lastRestTime);
        timeText.setText(time);

        LogUtils.d("resetRemainTime == "+mTimeRemain);
    }
    public void resetRemainTime() {
        // stop also calls this, so the next start begins a full focus phase from LAST_ZZ_TIME.
        int lastZZTime = ShareData.getInt(mContext, "LAST_ZZ_TIME");
        mOriginRemain=mTimeRemain=lastZZTime;
        String time = DateUtil.convertMillionToStr(lastZZTime);
        timeText.setText(time);
        LogUtils.d("resetRemainTime == "+mTimeRemain);
    }

    private void startPlayMusic(){
        // A negative index means no track, and then nothing plays. The completion callback is
        // empty, and the icon rotation starts together with the sound.
        if(mMusicIndex>=0){//tag 记得加播放的音乐
            int musicRes = Constant.getMusicRes(mMusicIndex);
            mPlayText.setText(Constant.getCurMusicName(mMusicIndex));
            MediaUtils.playSound(mContext, musicRes, mediaPlayer -> {

            },100);
            startMusicRotate();
        }
    }private void stopPlayMusic(){
        // All MediaUtils players are released and the icon is paused, again only when a track
        // index is set.
        if(mMusicIndex>=0){//tag 记得加播放的音乐
            mPlayText.setText(Constant.getCurMusicName(mMusicIndex));
            MediaUtils.releaseAll();
            pauseMusicRotate();
        }
    }
    /**
     * tag 开始专注
     */
    public void start(){
        // mContext must be a MainActivity, because the bars are hidden through a cast. Each call
        // builds a new timer from the phase's remaining time, so the same method serves new phases
        // and resumes.
        LogUtils.d("startPlay : ");
        isStart=true;
        isPause=false;
        ((MainActivity) mContext).hideTitleAndBar();
        hideZZBg();
        mCreateTime = DateUtil.date2Str(new Date(), "yyyy-MM-dd HH:mm:ss");
        startPlayMusic();;//tag 开始播放
        mPauseBtn.setText("暂停");
        mPauseBtn.setAlpha(1.0f);
        mPauseBtn.setVisibility(VISIBLE);
        mPauseLayout.setVisibility(GONE);
        if (isRest) {
            mStateText.setText("休息中");
        }else{
            mStateText.setText("专注中");
        }
        startMusicRotate();
        // Both values hold the last tick's remaining time after a pause, and the full phase length
        // after a reset.
        long timeCount=isRest?mRestRemain:mTimeRemain;
        countDownTimer =new CountDownTimer(timeCount,1000) {
            @Override
            public void onTick(long l) {
                String time = DateUtil.convertMillionToStr(l);
                        timeText.setText(time);
                LogUtils.d("startPlay : "+time);
                // Only focus ticks add to mTimeTotal.
                if (isRest) {
                    mRestRemain =l;
                }else{
                    mTimeRemain =l;
                    mTimeTotal +=1000;
                }
            }

            @Override
            public void onFinish() {
                // After adding 1000, music and rotation are stopped; the start call made by
                // changeState begins them again.
                mTimeTotal+=1000;
                MediaUtils.releaseAll();
                pauseMusicRotate();
                //切换到 专注/休息 的另一个状态
                changeState();
            }
        };
        countDownTimer.start();
    }

    /**
     * 旋转音乐
     */
    private void startMusicRotate() {
        if (mMusicIndex>=0) {//没有选择音乐就不需要启动旋转动画
            if (mRotateAnim == null) {
                // The pivot comes from the icon's size at the moment the animator is first built.
                // One full turn takes 5 s at constant speed and repeats forever.
                chooseMusic.setPivotX(chooseMusic.getWidth() * .5f);
                chooseMusic.setPivotY(chooseMusic.getHeight() * .5f);
                mRotateAnim = ValueAnimator.ofFloat(0, 360);
                mRotateAnim.setInterpolator(new LinearInterpolator());
                mRotateAnim.setDuration(5000);
                mRotateAnim.addUpdateListener(animation -> {
                                chooseMusic.setRotation((Float) animation.getAnimatedValue());
                            }
                );
                mRotateAnim.setRepeatCount(ValueAnimator.INFINITE);
                mRotateAnim.start();
            } else {
                mRotateAnim.resume();
            }
        }
    }
    /**
     * 暂停
     */
    private void pauseMusicRotate() {
        // Does nothing until startMusicRotate has built the animator.
        if (mRotateAnim!=null) {
            mRotateAnim.pause();
        }
    }

    /**
     * Under a minute (59 s or less) nothing is saved; 60 s gives 1, 120 s gives 2. remainTime is
     * stored in milliseconds. The total is cleared whether or not a record is written.
     */
    private void save(){
        // Example: mTimeTotal 150000 gives 150 s and 2 minutes, so a record is inserted with
        // remainTime 150000, type 0 and the current user id. targetId is set only when a target
        // was chosen.
        LogUtils.d("save === "+ mTimeTotal);
        long secondCount=mTimeTotal/1000;//tag 换成秒
        long minuteCount=secondCount/60;//tag 换成分钟
        if (minuteCount<=0) {
            ToastUtils.showToast(mContext,"时间小于一分钟，记录将不被保存");
        }else{
            TimeCountModel model=new TimeCountModel();
            model.createTime=mCreateTime;
            model.remainTime=(int)mTimeTotal;
            model.type=0;//专注
            model.userId= WxMain.getUID();
            if (mChooseTarget!=null) {
                model.targetId=mChooseTarget.targetId;
            }
            Database.getInstance(mContext).insertTimeCount(model);
        }
        mTimeTotal=0;

    }

    /**
     * 停止计时
     */
    public void stop(){
        MediaUtils.releaseAll();
        // save runs before the reset and before the timer is cancelled, and it stores the
        // accumulated mTimeTotal rather than the remaining time.
        save();
        resetRemainTime();
        mPauseBtn.setVisibility(VISIBLE);
        mPauseBtn.setAlpha(0.0f);
        mPauseBtn.setText("开始专注");
            timeText.setText(DateUtil.convertMillionToStr(mTimeRemain));
        if (countDownTimer!=null) {
            countDownTimer.cancel();;
            countDownTimer=null;
        }
        // Over 500 ms this fades the pause layout out and fades back in the pause button, now
        // labelled as a start button.
        final ValueAnimator anim = ValueAnimator.ofFloat(1.0f, 0.0f);
        anim.setDuration(500L);
        anim.addUpdateListener(valueAnimator -> {
            Float alpha = (Float) valueAnimator.getAnimatedValue();
            mPauseLayout.setAlpha(alpha);
            mPauseBtn.setAlpha(1.0f-alpha);

        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mPauseLayout.setVisibility(GONE);
                mPauseBtn.setVisibility(VISIBLE);
            }
        });
        anim.start();
        showZZBg();
        ((MainActivity) mContext).showTitleAndBar();
        // With all three flags cleared the view is idle, so the next pause-button click calls
        // start with a full focus length and isRest false.
        isStart=false;
        isPause=false;
        isRest=false;
        mStateText.setText("");
    }

    public void pausePlay() {
        // Needs countDownTimer from an earlier start. The remaining time is already held from the
        // last tick, so nothing is saved here; the animation cross-fades to the continue/stop
        // layout and hides the pause button when it ends.
        isStart=false;
        isPause=true;
        mPauseLayout.setVisibility(VISIBLE);
        mPauseBtn.setAlpha(1.0f);
        mPauseLayout.setAlpha(0.0f);
        stopPlayMusic();
        countDownTimer.cancel();
        final ValueAnimator anim = ValueAnimator.ofFloat(0.0f, 1.0f);
        anim.setDuration(500L);
        anim.addUpdateListener(valueAnimator -> {
            Float alpha = (Float) valueAnimator.getAnimatedValue();
            mPauseLayout.setAlpha(alpha);
            mPauseBtn.setAlpha(1.0f-alpha);

        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mPauseBtn.setVisibility(GONE);
                mPauseLayout.setVisibility(VISIBLE);
            }

        });
        anim.start();
    }
    public void continues() {
        // The pause button is restored at once and the layout fades out over 500 ms. start then
        // rebuilds the timer from the remaining time and sets a new mCreateTime.
        LogUtils.d("click continues");
        mPauseLayout.setVisibility(GONE);
        mPauseBtn.setVisibility(VISIBLE);
        mPauseLayout.setAlpha(1.0f);

        mPauseBtn.setAlpha(0.0f);
        mPauseBtn.setText("暂停");
        isPause=false;
        final ValueAnimator anim = ValueAnimator.ofFloat(1.0f, 0.0f);
        anim.setDuration(500L);
        anim.addUpdateListener(valueAnimator -> {
            Float alpha = (Float) valueAnimator.getAnimatedValue();
            mPauseLayout.setAlpha(alpha);
            mPauseBtn.setAlpha(1.0f-alpha);

        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }

        });
        anim.start();
        start();//tag 开始专注,重新开始
    }

    @OnClick({R.id.pause_btn,R.id.continue_btn,R.id.stop_btn,R.id.music_button,R.id.sub1_choose_target,R.id.start_zhuanzhu})
    @Override
    public void onClick(View v) {
        // A click within 500 ms of an accepted one returns here; the one-shot 500 ms timer below
        // sets canClick again.
        if (!canClick) {
            return;
        }
        canClick=false;
        new CountDownTimer(500, 500) {
            @Override
            public void onTick(long l) {
            }
            @Override
            public void onFinish() {
                canClick=true;
            }
        }.start();
        if (v==mPauseBtn) {//tag 点击了开始或者是暂停
                // isStart is false both when idle and when paused, but pausePlay hides this
                // button, so this branch reaches start only from the idle state.
                if (!isStart) {//tag 或者其他初始状态点击开始
                    start();
                }else{//tag 计时中点击则暂停
                    pausePlay();
                }

        }else
        if (v==mContinueBtn) {
            //旋转开始
            continues();
            startMusicRotate();
        }else
            if (v==mStopBtn) {
                stop();
            }else
        if (v==chooseMusic) {
            // The dialog returns a track index, or a negative value for none. The choice is kept
            // only in mMusicIndex: while counting, a new track plays at once; otherwise it waits
            // for the next start.
            new MusicDialog().show(mContext, musicId -> {
                mMusicIndex =musicId;
                if (musicId>=0){
                    ToastUtils.showToast(mContext, "已选择 " + Constant.getCurMusicName(musicId));
                    if (isStart) {//播放中切歌，马上就播放新歌，否则就保持暂停或者停止模式
                        startPlayMusic();
                    }
                }else{
                    mPlayText.setText("未选择");
                    if (isStart) {//播放中切为不播放，马上停掉音乐和旋转
                        MediaUtils.releaseAll();
                        pauseMusicRotate();
                    }
                }
            },mMusicIndex);
        }else
        if (v==chooseTarget) {
            new TargetChooseDialog().show(mContext, (targetId) -> {
                // An empty id clears the target. Otherwise the target is fetched by the current
                // user id and the returned id, and its name is shown.
                if(TextUtils.isEmpty(targetId)){
                    mChooseTarget = null;
                    chooseTarget.setText("选择已有打卡项目");
                    ToastUtils.showToast(mContext, "已清空");
                }else{
                    mChooseTarget = mDatabase.getTargetById(WxMain.getUID(),targetId);
                    chooseTarget.setText(mChooseTarget.name);
                    ToastUtils.showToast(mContext, "已选择 " + mChooseTarget.name);
                }
            }, 0);
        }
    }

    public boolean isStart() {
        // True while counting or paused; isCounting leaves out the paused state, and isStop is the
        // negation of this.
        return isStart||isPause;
    }

    /**
     * 正在计时中，不包括暂停
     * @return
     */
    public boolean isCounting() {
        return isStart;
    }

    public boolean isPause() {
        return isPause;
    }

    /**
     * 是否已停止
     * @return
     */
    public boolean isStop() {
        return !isStart&&!isPause;
    }
}
