/*
 * Shows the signed-in user's membership page: the avatar, the nickname with its id, the membership
 * status and a buy or renew button, or a login prompt when signed out. init() reads
 * Tools.isLogin() and User.getUserInfo() and sets the views from them, and refresh() simply reruns
 * it. A receiver registered in onCreate reruns init() on a refresh_user or
 * BROADCAST_CONFIRM_VIP_SUCCESS broadcast, so the page updates without being reopened.
 * VipPayActivity sends the second of these after the server confirms a payment. Buttons lead to
 * login, the payment screen or an explanation page.
 */
package com.valbevio.rcdk.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valbevio.dkzxj.LogUtils;
import com.valbevio.dkzxj.R;
import com.valbevio.dkzxj.Tools;
import com.valbevio.dkzxj.WxMain;
import com.valbevio.dkzxj.activity.StatusBarUtils;
import com.valbevio.dkzxj.activity.WhyPayActivity;
import com.valbevio.dkzxj.model.User;
import com.valbevio.dkzxj.view.ProgressDialog;
import com.valbevio.rcdk.utils.AlkLruCache;
import com.valbevio.rcdk.utils.DateUtil;
import com.valbevio.rcdk.utils.TextViewUtils;
import com.valbevio.rcdk.view.NetRoundImageView;

import java.util.Date;

public class VipActivity extends AppCompatActivity implements View.OnClickListener{

    @BindView(R.id.back_btn)
    View  mBackBtn;
    @BindView(R.id.headimg)
    NetRoundImageView mHeadImg;
    @BindView(R.id.nickname)
    TextView mNickName;
    @BindView(R.id.usertype)
    TextView mUserType;
    @BindView(R.id.vip_logo)
    View     mVipLogo;
    @BindView(R.id.buyvip)
    TextView  mBuyVip;
    @BindView(R.id.why_pay)
    View      mWhyPay;
    /**
     * Read only by exit(): when true, leaving with the back key opens MainActivity before this
     * screen finishes.
     */
    boolean bFromLogo = false;

    /**
     * Actions are compared case-insensitively. The confirm action also records the VIP flag
     * through Tools.putIsVip before redrawing, but the status text still comes from
     * User.getUserInfo() in init().
     */
    BroadcastReceiver mDataChangedBroad = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equalsIgnoreCase("BROADCAST_CONFIRM_VIP_SUCCESS")){
                LogUtils.d("confrimPay refreshUI ");
                Tools.putIsVip(true);
                refresh();
            } else if (intent.getAction().equalsIgnoreCase("refresh_user")) {
                refresh();
            }
        }
    };
    Handler mHandler = new Handler();
    ProgressDialog mDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WxMain.init(this);
        setContentView(R.layout.activity_vip);
        // Must follow setContentView, because binding looks up each @BindView id in the inflated
        // layout (see VipActivity_ViewBinding), and a missing view throws.
        ButterKnife.bind(this);
        mBackBtn.setOnClickListener(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("refresh_user");
        filter.addAction("BROADCAST_CONFIRM_VIP_SUCCESS");
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching this receiver.
        ContextCompat.registerReceiver(this, mDataChangedBroad, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        mBuyVip.setOnClickListener(this);
        mWhyPay.setOnClickListener(this);
        StatusBarUtils.setStatusBarColor(this,R.color.vip_title_color);
        // Runs after binding and listener setup, since init() writes to the bound fields.
        init();
    }

    /**
     * Each pass sets views from the current login state. In the signed-in branch with no user or
     * an empty uid, only the avatar and type text change, so the buy button and VIP logo keep
     * whatever an earlier pass left them.
     */
    private void init (){
        if(!Tools.isLogin()){
            mHeadImg.setImageResource(R.drawable.ma);
            mUserType.setVisibility(View.INVISIBLE);
            mNickName.setTextColor(Color.parseColor("#CA9C25"));
            mNickName.setTextColor(getResources().getColor(R.color.white));
            mNickName.setText("尚未登录,立即登录");
            // The span bounds 7 and 11 pick out the final four characters (立即登录) of this
            // 11-character string, which become a clickable span in #FDF0AB that opens
            // LoginActivity.
            TextViewUtils.setClickSpan(mNickName, "尚未登录账号，立即登录", 7, 11,
                    Color.parseColor("#FDF0AB"), true, new TextViewUtils.TextClickCallback() {
                        @Override
                        public void onClick() {
                            startActivity(new Intent(VipActivity.this,LoginActivity.class));
                        }
                    });
            mVipLogo.setVisibility(View.GONE);
        }else{
            User user = User.getUserInfo();
            LogUtils.d("confrimPay user isvip => "+(user != null && user.isVip()));
            if(user == null || TextUtils.isEmpty(user.getUid())){
                mHeadImg.setImageResource(R.drawable.ma);
                mUserType.setText("普通用户");
            }else{
                mUserType.setVisibility(View.VISIBLE);
                // The display id is appended to the nickname, giving for example "nick(id:1024)".
                mNickName.setText(user.getNickName()+"(id:"+user.getShowid()+")");
                // The head-image URL is the cache key: a cached Bitmap is shown directly,
                // otherwise NetRoundImageView loads the URL.
                Object bitmap = AlkLruCache.get(user.getHeadImg());
                LogUtils.d("cahceHeadImage VipActivity find => "+bitmap+" headImg = "+user.getHeadImg());
                if(bitmap == null){
                    mHeadImg.setImageURL(user.getHeadImg());
                }else{
                    mHeadImg.setImageBitmap((Bitmap) bitmap);
                }
                if(user != null && user.isVip()){
                    // Permanent members get the VIP logo and no buy button. Time-limited members
                    // see their end date and a renew label on the button.
                    if(isForverVip(user.getVipDateEnd())){
                        mUserType.setText("永久会员，享受所有权益");
                        mVipLogo.setVisibility(View.VISIBLE);
                        mBuyVip.setVisibility(View.GONE);
                    }else{
                        mUserType.setText("VIP到期时间 : "+user.getVipDateEnd());
                        mVipLogo.setVisibility(View.VISIBLE);
                        mBuyVip.setText("续费会员");
                        mBuyVip.setVisibility(View.VISIBLE);
                    }
                }else{
                    // Non-members get the purchase label and no VIP logo.
                    mBuyVip.setText("购买会员");
                    mUserType.setText("普通用户");
                    mBuyVip.setVisibility(View.VISIBLE);
                    mVipLogo.setVisibility(View.GONE);
                }
            }
        }
    }

    // an end date at least 100 years ahead counts as a permanent membership
    private boolean isForverVip(String date){
        // Parses the end date as yyyy-MM-dd and counts whole days from now, with long division
        // truncating toward zero. An end 36,600 days away gives 36600 ≥ 36500 (100 × 365) and
        // counts as permanent; one a year away gives about 365, so the date is shown.
        Date enddate = DateUtil.str2Date(date,"yyyy-MM-dd");
        Date cur = new Date();
        long days = (enddate.getTime() - cur.getTime()) / (1000L * 60 * 60 * 24);
        if (days >= (100 * 365)) {
            return true;
        }
        return false;
    }

    /**
     * Called from the receiver; rerunning init() makes the page match the newest stored user.
     */
    private void refresh(){
        init();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the BACK key-down is consumed and sent to exit(); the key-up and other keys get the
        // default handling.
        if((keyCode == KeyEvent.KEYCODE_BACK)
                &&(event.getAction() == KeyEvent.ACTION_DOWN)){
            exit();
            return true;
        }
        return super.onKeyDown(keyCode,event);
    }



    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The on-screen back button calls finish() directly, so only the hardware back key can take
     * the MainActivity route.
     */
    private void exit(){
        if(bFromLogo){
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else{
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        if(view == mBackBtn){
            finish();
        }
        else if(view == mBuyVip){
            // Buying requires login: signed-out users go to LoginActivity instead of
            // VipPayActivity.
            if(!Tools.isLogin()){
                startActivity(new Intent(this, LoginActivity.class));
            }else{
                Intent it = new Intent(this,VipPayActivity.class);
                startActivity(it);
            }
        }
        else if(view == mWhyPay){
            startActivity(new Intent(this,WhyPayActivity.class));
        }
    }
}
