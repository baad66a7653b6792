/*
 * Runs the launch screen: it may show a privacy dialog, waits briefly, then opens MainActivity and
 * finishes. onCreate sets a fullscreen layout and either shows the dialog on first open or calls
 * init; the dialog's confirm button stores consent and also calls init. init picks a path by VIP
 * status, network state and consent, and each path ends in goToMain at once or after a delay. The
 * VIP path also fetches remote config on a worker thread, which stores flags in Constant and
 * schedules another goToMain. hasGoneToMain ensures goToMain acts only once however many of these
 * paths fire.
 */
package com.valbevio.dkzxj.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valbevio.dkzxj.Analytics;
import com.valbevio.dkzxj.AppApplication;
import com.valbevio.dkzxj.Constant;
import com.valbevio.dkzxj.LogUtils;
import com.valbevio.dkzxj.R;
import com.valbevio.dkzxj.ShareData;
import com.valbevio.dkzxj.SystemUtils;
import com.valbevio.dkzxj.Tools;
import com.valbevio.dkzxj.http.HttpRequester;
import com.valbevio.dkzxj.http.HttpRespons;
import com.valbevio.dkzxj.model.AdRuleModel;
import com.valbevio.rcdk.utils.ExceptionTools;

import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONObject;

public class LogoActivity extends BaseActivity {
    public static final int ACTION_PLAY_TTA = 0;
    /**
     * Action codes held in mPlayIndex; doAction treats 1 apart from every other value.
     */
    public static final int ACTION_PLAY_TECENT = ACTION_PLAY_TTA+1;
    /**
     * Created on the main thread, so runnables posted from checkConfig's worker thread run on the
     * UI thread.
     */
    private Handler mHandler = new Handler();
    private LinkedList<Integer> mPlayIndex = new LinkedList<Integer>();
    private LinearLayout mAdContainer;
    private ImageView mImageView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the app is already running and the launcher sends MAIN again, this extra instance
        // closes straight away instead of repeating the launch flow.
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            final String intentAction = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null && intentAction.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_lauch);
        mAdContainer = findViewById(R.id.ad_container);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mAdContainer.getLayoutParams();
        // The ad area takes 86% of the screen height, for example 1720px on a 2000px-tall screen.
        layoutParams.height = (int) (Tools.getScreenHeight(this)*0.86f);
        mAdContainer.setLayoutParams(layoutParams);
        setWindowStatusBarColor(this, R.color.white);
        LogUtils.d("LogoActivity isVip => "+ ShareData.getInt(AppApplication.shareApplication(),"KEY_IS_VIP",0));

        // first_open stays 0 until the privacy dialog's confirm button stores 1.
        if(ShareData.getInt(this,"first_open")==0){
            showPrivate();
        }else{
            init();
        }
    }
    private void init(){
        // VIP users go to main immediately, and the later goToMain from checkConfig is ignored
        // through hasGoneToMain.
        if(Tools.isVip()) {
            goToMain();
            checkConfig(this, 3);
            return;
        }
        // When offline, analytics and the config fetch are skipped and main opens after 2 seconds.
        if (!SystemUtils.isNetworkConnected(this)) {
            mHandler.postDelayed(mStartRun, 2000);
            return;
        }
        int forCheck = SystemUtils.getMetaDataInt(this,"forcheck");
        // When the forcheck meta-data is 1 and privacy_agree is still 0, leave after 1 second without
        // initialising analytics.
        if(ShareData.getInt(this,"privacy_agree")==0&&forCheck==1){
            mHandler.postDelayed(mStartRun, 1000);
            return;
        }
        // On the normal path, main opens after 1 second and analytics is then initialised with the
        // application context.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                goToMain();

                Analytics.init(AppApplication.shareApplication());
            }
        }, 1000);
    }
    /**
     * Polls the next queued action and returns false without navigating when the queue is empty.
     * Action 1 only logs; any other action goes to main if it was the last one, or continues with
     * the next.
     */
    public boolean doAction() {
        if (mPlayIndex.size() <= 0) {
            System.out.println("adlog: doAction finish");
            return false;
        }
        final int action = mPlayIndex.poll();
        System.out.println("adlog: doAction : " +action);
        mHandler.post(() -> {
            if (action==ACTION_PLAY_TECENT) {
                System.out.println("adlog: doAction 尝试腾讯");
            } else {
                System.out.println("adlog: doAction 忽略");
                if (mPlayIndex.size()==0) {
                    goToMain();
                } else {
                    doAction();
                }
            }
        });
        return true;
    }
    /**
     * Set on the first call, so the delayed runnables, checkConfig or doAction cannot start
     * MainActivity a second time.
     */
    boolean hasGoneToMain = false;
    void goToMain() {
        LogUtils.d("LogoActivity goToMain");
        if(hasGoneToMain)return;
        hasGoneToMain = true;
        startActivity(new Intent(this, com.valbevio.rcdk.activity.MainActivity.class));
        finish();
        // Applies the fade animations to the transition just started.
        overridePendingTransition(R.anim.main_fade_in,R.anim.main_fade_out);
    }
    Runnable mStartRun = ()->{
        goToMain();
    };
    private void showPrivate(){
        final View dialogView = getLayoutInflater().inflate(R.layout.private_dialog, null);
        final Dialog dlg = new Dialog(this, R.style.dialog_Transparent);

        final View confirm = dialogView.findViewById(R.id.confirm);
        final View cancel = dialogView.findViewById(R.id.cancel);
        final View userProtocol = dialogView.findViewById(R.id.user_protocol);
        // Neither Back nor an outside touch closes the dialog, so the user must choose confirm or
        // cancel.
        dlg.setCancelable(false);
        final TextView privacy =(TextView) dialogView.findViewById(R.id.privacy);
        dlg.setCanceledOnTouchOutside(false);
        dlg.setContentView(dialogView);
        android.view.WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
        lp.width = (int) (Tools.getScreenWidth(this) * 0.80);
        dlg.getWindow().setAttributes(lp);
        dlg.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dlg.show();
        confirm.setOnClickListener(v -> {
            dlg.dismiss();
            // Both flags are stored before init runs, so its privacy_agree check sees 1.
            ShareData.put(LogoActivity.this,"first_open",1);
            ShareData.put(LogoActivity.this,"privacy_agree",1);
            init();
        });
        // Declining closes the launch screen without storing either flag, so the dialog appears
        // again on the next launch.
        cancel.setOnClickListener(v -> {
            dlg.dismiss();
            LogoActivity.this.finish();
        });
        privacy.setOnClickListener(v -> startActivity(new Intent(LogoActivity.this, PrivacyActivity.class)));
        userProtocol.setOnClickListener(v -> startActivity(new Intent(LogoActivity.this, UserProtocolActivity.class)));
    }
    /**
     * From a new thread, posts the id, channel and version code, then reads showad, showProduct
     * and adList from the JSON reply into Constant. A value of 1 turns each flag on, and any other
     * value turns it off. A network or parse failure is only logged and schedules no navigation.
     */
    public void checkConfig(Activity activity, int id) {
        new Thread(() -> {
            LogUtils.d("sp checkConfig1");
            HttpRequester request = new HttpRequester();
            HashMap data = new HashMap<>();
            try {
                data.put("id", String.valueOf(id));
                data.put("channel", Tools.getMarket(activity));
                data.put("version", ""+Tools.getVersionCode(activity));
                HttpRespons respons = request.sendPost("https://api.example/appsystem/main/checkConfigV2", data, null);
                LogUtils.d("sp checkConfig3 = "+respons.content);
                JSONObject json = new JSONObject(respons.content);
                int showad = json.getInt("showad");
                Constant.canShowProduct = json.getInt("showProduct")==1;
                Constant.canShowAd = showad==1;
                Constant.adRuleList =  com.alibaba.fastjson.JSONObject.parseArray(json.get("adList").toString(), AdRuleModel.class);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        goToMain();
                    }
                }, 1000);
            } catch (Exception e) {
                LogUtils.d("sp checkConfig exception = "+ ExceptionTools.getStackTraceAsString(e));
                e.printStackTrace();
            }
        }).start();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports every key press as handled, so default key handling such as Back does not run on
        // this screen.
        return true;
    }
    public interface CheckListener{
        /**
         * Callback carrying VIP status, the ad and product flags and a bjoin value.
         */
        void onResult(boolean isVip,boolean showAd,boolean showProduct,int bjoin);
    }
}
