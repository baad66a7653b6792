/*
 * Runs a timed focus session. onCreate reads the duration, an optional music index and a target id
 * from the intent, then startPlay builds a CountDownTimer that updates the clock text, mTimeRemain
 * and the circular progress each second. Meanwhile the music button rotates and a ring scales and
 * fades behind the progress circle. Pause cancels the timer but keeps mTimeRemain, and continue
 * builds a fresh timer from it. Stop saves the elapsed time as a TimeCountModel row for the
 * current user and target, then finishes; the back key is swallowed, and onDestroy cancels the
 * timer and animators.
 */
package com.valbevio.rcdk.activity;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.valbevio.dkzxj.Constant;
import com.valbevio.dkzxj.LogUtils;
import com.valbevio.dkzxj.R;
import com.valbevio.dkzxj.ToastUtils;
import com.valbevio.dkzxj.WxMain;
import com.valbevio.dkzxj.activity.StatusBarUtils;
import com.valbevio.rcdk.database.Database;
import com.valbevio.rcdk.model.TargetModel;
import com.valbevio.rcdk.model.TimeCountModel;
import com.valbevio.rcdk.utils.DateUtil;
import com.valbevio.rcdk.view.PlayerCircleProgress;

import java.util.Date;

public class StartZZActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Milliseconds left, refreshed on each tick; every new timer starts from this value, so a
     * paused session resumes where the last tick left it.
     */
    private long mTimeRemain;
    /**
     * Full duration from the intent, fixed after onCreate; it is the base of both the progress
     * percentage and the elapsed time that save stores.
     */
    private long mOriginRemain;
    /**
     * -1 means no music, which hides the music label and button.
     */
    private int mMusicIndex = -1;
    /**
     * Replaced on each startPlay; pausePlay and onDestroy cancel whichever one is current.
     */
    CountDownTimer countDownTimer;
    private String mTargetId;
    private String mCreateTime ;

    /**
     * Created on the first startMusicRotate and afterwards only paused and resumed, so the button
     * keeps its angle across pauses.
     */
    ValueAnimator mRotateAnim;

    ValueAnimator wave_anim_1;
    ValueAnimator wave_anim_2;
    ValueAnimator wave_anim_3;

    @BindView(R.id.player_proress)
    PlayerCircleProgress mMainProgress;

    @BindView(R.id.wave_1)
    View wave_1;

    @BindView(R.id.play_time)
    TextView mPlayTime;

    @BindView(R.id.pause_btn)
    TextView mPauseBtn;

    @BindView(R.id.pause_layout)
    View mPauseLayout;

    @BindView(R.id.stop_btn)
    TextView mStopBtn;

    @BindView(R.id.continue_btn)
    TextView mContinueBtn;

    @BindView(R.id.music_button)
    View chooseMusic;

    @BindView(R.id.playText)
    TextView mPlayText;


    @BindView(R.id.target_name)
    TextView mTargetName;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.rcdk_activity_zz_start);
        LogUtils.d("MainActivity onCreate");
        ButterKnife.bind(this);



        StatusBarUtils.transparencyBar(this);

        Intent intent = getIntent();

        mPauseBtn.setVisibility(View.VISIBLE);
        mPauseLayout.setVisibility(View.GONE);


        // Only a present, negative musicId hides the label and button; without the extra,
        // mMusicIndex stays -1 and both keep the visibility set in the layout.
        if(intent.hasExtra("musicId")) {
            int musicId = intent.getIntExtra("musicId",-1);
            mMusicIndex = musicId;
            if(mMusicIndex >= 0) {
                String musicName = Constant.getCurMusicName(musicId);
                mPlayText.setText(musicName);
            }else {
                mPlayText.setVisibility(View.GONE);
                chooseMusic.setVisibility(View.GONE);
            }
        }

        if(intent.hasExtra("targetId")) {
            mTargetId = intent.getStringExtra("targetId");
            TargetModel model = Database.getInstance(this).getTargetById(WxMain.getUID(),mTargetId);
            mTargetName.setText(model.name);
        }

        mCreateTime = DateUtil.date2Str(new Date(),  "yyyy-MM-dd HH:mm:ss");
        // Defaults to 1500 * 1000 = 1,500,000 ms, which is 25 minutes. Both fields start equal, so
        // progress starts at 0.
        mOriginRemain = mTimeRemain = intent.getIntExtra("timeRemain", 1500 * 1000);

        // Progress is a percentage from 0 to 100, computed in onTick.
        mMainProgress.setMax(100);

        // Posting defers startPlay until chooseMusic is attached, so startMusicRotate reads real
        // width and height values for the rotation pivot.
        chooseMusic.post( ()->{
            startPlay();
        });
    }

    /**
     * Set once wave_1 has been sized, so the posted sizing step runs its body only one time.
     */
    boolean bWaveInit = false;
    void startWaveAnim() {
        // The wave in place stops first, so one wave runs at a time and onDestroy can end it.
        if (wave_anim_1 != null) {
            wave_anim_1.cancel();
        }
        wave_1.setAlpha(0.8f);
        // Scale runs from 1 to 1.4 over 5 s and repeats, and alpha falls with it: scale 1 gives
        // 0.8, scale 1.2 gives 0.8 - 0.5 = 0.3, and alpha reaches 0 at scale 1.32.
        wave_anim_1 = ValueAnimator.ofFloat(1, 1.4f);
        wave_anim_1.setDuration(5 * 1000);
        wave_anim_1.setRepeatCount(ValueAnimator.INFINITE);
        wave_anim_1.addUpdateListener( animator -> {
            float value = (float)animator.getAnimatedValue();
            wave_1.setScaleX(value);
            wave_1.setScaleY(value);
            wave_1.setAlpha(0.8f - (value - 1)/(1.4f - 1));
        } );

        // size the wave to the progress circle once it has been laid out
        mMainProgress.post( ()->{
            // The first posted run sizes wave_1 and calls startWaveAnim again, which cancels the
            // animator just started and builds a new one. That second call's posted run finds
            // bWaveInit set and does nothing, so the wave restarts exactly once.
            if(!bWaveInit) {
                wave_1.setVisibility(View.VISIBLE);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) wave_1.getLayoutParams();
                params.width = params.height = (int) (mMainProgress.getRadius());
                wave_1.setLayoutParams(params);
                bWaveInit = true;
                startWaveAnim();
            }
        });

        wave_anim_1.start();

    }

    private void startPlay() {
        mPauseBtn.setVisibility(View.VISIBLE);
        mPauseLayout.setVisibility(View.GONE);

        startMusicRotate();
        // Each call builds a new timer from mTimeRemain rather than from the full duration, which
        // is what lets continue pick up after a pause.
        countDownTimer = new CountDownTimer(mTimeRemain, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String clock = DateUtil.convertMillionToStr(millisUntilFinished);
                mPlayTime.setText(clock);
                mTimeRemain = millisUntilFinished;
                // Example with the default 1,500,000 ms: at 1,200,000 left, (1,500,000 -
                // 1,200,000) / 1,500,000 * 100 = 20. The 1.0f keeps the division in floating
                // point.
                mMainProgress.setProgress((mOriginRemain - mTimeRemain) * 1.0f / mOriginRemain * 100);
            }

            @Override
            public void onFinish() {
                // Only the rotation stops here. The clock text is not updated and the wave keeps
                // running, while mTimeRemain keeps the last tick's value for save.
                pauseMusicRotate();
            }
        }.start();

        startWaveAnim();
    }

    /**
     * The music label and rotation are paused only when music is chosen; the pause layout appears
     * and the timer is cancelled either way.
     */
    private void pausePlay() {
        if(mMusicIndex >= 0) {
            mPlayText.setText(Constant.getCurMusicName(mMusicIndex));
            pauseMusicRotate();
        }
        mPauseBtn.setVisibility(View.GONE);
        mPauseLayout.setVisibility(View.VISIBLE);
        countDownTimer.cancel();
    }

    private void startMusicRotate() {

        // The first call builds the animator with its pivot at the button's centre. Later calls
        // only resume it, and resume has no effect on a running animator, so the second call made
        // on continue leaves the rotation as it is.
        if(mRotateAnim == null ) {

            int w = chooseMusic.getWidth();
            int h = chooseMusic.getHeight();

            chooseMusic.setPivotX(w*0.5f);
            chooseMusic.setPivotY(h*0.5f);
            mRotateAnim = ValueAnimator.ofFloat(0,360);
            mRotateAnim.setInterpolator(new LinearInterpolator());
            mRotateAnim.setDuration(5 * 1000);
            mRotateAnim.addUpdateListener((valueAnimator)->{
                chooseMusic.setRotation((float)valueAnimator.getAnimatedValue());
            });
            mRotateAnim.setRepeatCount(ValueAnimator.INFINITE);
            mRotateAnim.start();

        }else {
            mRotateAnim.resume();
        }
    }

    private void pauseMusicRotate() {

        if(mRotateAnim != null){
            mRotateAnim.pause();
        }
    }

    public enum PLAY_STATE{
        PLAYING,
        PAUSE,
        STOP
    }

    public void save () {
        long deltatime = mOriginRemain - mTimeRemain;

        // Counts whole minutes by integer division: 59,999 ms gives 59 / 60 = 0 and is rejected
        // with a toast, while 60,000 ms gives 1 and is saved.
        if(deltatime / 1000 / 60 <= 0){
            ToastUtils.showToast(this, "时间小于一分钟，记录将不被保存");
            return;
        }

        TimeCountModel model = new TimeCountModel();
        // The time at which onCreate ran, not the moment stop was pressed.
        model.createTime = mCreateTime;
        // Stores elapsed milliseconds, not the time left; the int cast holds for spans under about
        // 24.8 days.
        model.remainTime = (int)deltatime;
        model.type = 0;
        model.targetId = mTargetId;
        model.userId = WxMain.getUID();

        Database.getInstance(this).insertTimeCount(model);

    }
    @OnClick({R.id.pause_btn, R.id.stop_btn, R.id.continue_btn})
    @Override
    public void onClick(View view) {
        if(view == mPauseBtn) {
            pausePlay();
            countDownTimer.cancel();
        }else if(view == mContinueBtn) {
            startPlay();
            startMusicRotate();
        }else if(view == mStopBtn) {
            // save may return early for a short session, but finish runs either way, and onDestroy
            // then cancels the timer and animators.
            save();
            finish();
        }

    }


    /**
     * The timer and the endless animations would go on after the screen closes.
     */
    @Override
    protected void onDestroy() {
        // startPlay sets all three.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            mRotateAnim.cancel();
            wave_anim_1.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) { //监控/拦截/屏蔽返回键

            // Consuming the key keeps the screen open; among this class's paths, only the stop
            // button calls finish, and it saves first.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Shows a bottom dialog whose confirm and cancel buttons both only dismiss it.
     * Constant.ISDIALOGSHOWING is set true just before show, and the dismiss listener resets it,
     * so a back press, confirm or cancel each clears it.
     */
    private void showFinishDialog(View view){

        View contentView = LayoutInflater.from(this).inflate(R.layout.delete_alert, null);
        TextView textView = contentView.findViewById(R.id.text);
        textView.setText("是否结束");
        DialogPlus dialog = DialogPlus.newDialog(this)
                .setContentHolder(new ViewHolder(contentView))
                .setOverlayBackgroundResource(R.color.half_black)
                .setContentWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setContentBackgroundResource(R.drawable.transparent_bg)
                    .setOnBackPressListener( dialog1 -> {
                        dialog1.dismiss();
                    })
                .setOnDismissListener( dialog1 -> {
                    Constant.ISDIALOGSHOWING = false;
                })
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setGravity(Gravity.BOTTOM)
                .setOnItemClickListener((dialog1, item, view1, position) -> {
                })
                .create();

        View confirmBtn = contentView.findViewById(R.id.confirm);
        View deleteBtn = contentView.findViewById(R.id.cancel);

        confirmBtn.setOnClickListener( v -> {
            dialog.dismiss();
        });

        deleteBtn.setOnClickListener( v -> {
            dialog.dismiss();
        });

        Constant.ISDIALOGSHOWING = true;
        dialog.show();
    }
}
