/*
 * Runs the membership purchase. The user picks one of three plans and WeChat or Alipay.
 * subscriberVip() asks the pay service for an order, hands it to the chosen payment SDK and keeps
 * the returned order number in mOutTradeNo. When a BROADCAST_PAY_VIP_SUCCESS broadcast arrives,
 * confrimPay() posts that number to the confirm endpoint, stores the returned user and sends
 * BROADCAST_CONFIRM_VIP_SUCCESS, which both this screen and VipActivity react to. An order must
 * therefore exist before a confirmation can find it.
 */
package com.valbevio.rcdk.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.valbevio.dkzxj.Analytics;
import com.valbevio.dkzxj.Constant;
import com.valbevio.dkzxj.LogUtils;
import com.valbevio.dkzxj.R;
import com.valbevio.dkzxj.ShareData;
import com.valbevio.dkzxj.ToastUtils;
import com.valbevio.dkzxj.WxMain;
import com.valbevio.dkzxj.activity.StatusBarUtils;
import com.valbevio.dkzxj.activity.VipIntruActivity;
import com.valbevio.dkzxj.alipay.Alipay;
import com.valbevio.dkzxj.http.HttpManager;
import com.valbevio.dkzxj.http.HttpRequester;
import com.valbevio.dkzxj.http.HttpRespons;
import com.valbevio.dkzxj.model.User;
import com.valbevio.dkzxj.view.ProgressDialog;
import com.valbevio.rcdk.utils.DownloadUtil;
import com.valbevio.rcdk.utils.ExceptionUtils;
import com.valbevio.rcdk.utils.ZIpUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class VipPayActivity extends AppCompatActivity implements View.OnClickListener{

    @BindView(R.id.back_btn)
    View  mBackBtn;
    @BindView(R.id.price_1_layout)
    View mPrice1Layout;
    @BindView(R.id.price_2_layout)
    View mPrice2Layout;
    @BindView(R.id.price_3_layout)
    View mPrice3Layout;
    @BindView(R.id.wechat)
    View mPayTypeWechat;
    @BindView(R.id.alipay)
    View mPayTypeAlipay;
    @BindView(R.id.buyvip)
    TextView mBuyBtn;
    @BindView(R.id.price_1_text)
    TextView mPrice1Text;
    @BindView(R.id.price_2_text)
    TextView mPrice2Text;
    @BindView(R.id.price_3_text)
    TextView mPrice3Text;
    @BindView(R.id.vip_privacy)
    TextView vipPrivacy;
    /**
     * Set from the order response in subscriberVip() and read by confrimPay(). It stays null until
     * an order request succeeds in this activity instance.
     */
    String mOutTradeNo;
    /**
     * Holds the three plan views in index order, so get(curSelectPrice) is the selected plan.
     */
    List<View> priceLayoutList = new ArrayList<>();
    /**
     * Plan index: 0 is permanent (118), 1 is yearly (58) and 2 is quarterly (18). Plan 0 is
     * selected when the screen opens.
     */
    int curSelectPrice = 0;
    /**
     * 0 means WeChat and 1 means Alipay; WeChat is the starting choice.
     */
    int curSelectPayType = 0;
    boolean bFromLogo = false;
    /**
     * Reports whether downloadMusic() got its file. true is sent whatever the unzip step did,
     * since an unzip error is only logged.
     */
    interface DownloadResCallback{
        void onResult(boolean result);
    }
    /**
     * The confirm broadcast closes this screen 800 ms after a toast, and only when the stored user
     * is now a VIP. The pay broadcast starts server confirmation of the current order.
     */
    BroadcastReceiver mDataChangedBroad = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equalsIgnoreCase("BROADCAST_CONFIRM_VIP_SUCCESS")){
                User user = User.getUserInfo();
                if(user != null && user.isVip()){
                    ToastUtils.showToast(VipPayActivity.this,"购买VIP成功");
                    mHandler.postDelayed(()->finish(),800L);
                }
            }else if(intent.getAction().equalsIgnoreCase("BROADCAST_PAY_VIP_SUCCESS")){
                confrimPay(VipPayActivity.this);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_vip);
        ButterKnife.bind(this);
        mBackBtn.setOnClickListener(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("BROADCAST_UESRINFO_CHANGE");
        filter.addAction("BROADCAST_PAY_VIP_SUCCESS");
        filter.addAction("BROADCAST_CONFIRM_VIP_SUCCESS");
        ContextCompat.registerReceiver(this, mDataChangedBroad, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        StatusBarUtils.StatusBarDarkMode(this);
        init();
    }

    Handler mHandler = new Handler();
    ProgressDialog mDialog = null;
    /**
     * Runs once from onCreate. It appends the three plan views, so list positions match plan
     * indices only on that first call.
     */
    private void init (){
        priceLayoutList.add(mPrice1Layout);
        priceLayoutList.add(mPrice2Layout);
        priceLayoutList.add(mPrice3Layout);
        User.getUserInfo();
        // Draws the three price labels struck through.
        mPrice1Text.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        mPrice2Text.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        mPrice3Text.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // Applies the default choices (plan 0, WeChat) before any listener is attached.
        refreshPriceType(curSelectPrice);
        refreshPayType(curSelectPayType);
        mPrice1Layout.setOnClickListener(this);
        mPrice2Layout.setOnClickListener(this);
        mPrice3Layout.setOnClickListener(this);
        mPayTypeWechat.setOnClickListener(this);
        mPayTypeAlipay.setOnClickListener(this);
        vipPrivacy.setOnClickListener(this);
        mBuyBtn.setOnClickListener(this);
        vipPrivacy.getPaint().setUnderlineText(true);
    }


    /**
     * Clears every plan's selected state, sets the buy label for the plan, then marks that one
     * plan. index must be 0–2 since get() throws outside that range; onClick only passes those
     * values.
     */
    private void refreshPriceType(int index){
        for(View view : priceLayoutList){
            view.setSelected(false);
        }
        if(index == 0){
            mBuyBtn.setText("仅需118元加入永久会员");
        }else if(index == 1){
            mBuyBtn.setText("仅需58元加入包年会员");
        }else if(index == 2){
            mBuyBtn.setText("仅需18元加入季度会员");
        }
        priceLayoutList.get(index).setSelected(true);
    }

    private void refreshPayType(int index){
        mPayTypeWechat.setSelected(false);
        mPayTypeAlipay.setSelected(false);
        // Any index other than 0 selects Alipay.
        if(index == 0){
            mPayTypeWechat.setSelected(true);
        }else{
            mPayTypeAlipay.setSelected(true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key-down goes through exit(), while the on-screen back button calls finish()
        // directly.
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
        }else if(view == mPrice1Layout){
            curSelectPrice = 0;
            refreshPriceType(curSelectPrice);
        }else if(view == mPrice2Layout){
            curSelectPrice = 1;
            refreshPriceType(curSelectPrice);
        }else if(view == mPrice3Layout){
            curSelectPrice = 2;
            refreshPriceType(curSelectPrice);
        }else if(view == mPayTypeWechat){
            curSelectPayType = 0;
            refreshPayType(curSelectPayType);
        }else if(view == mPayTypeAlipay){
            curSelectPayType = 1;
            refreshPayType(curSelectPayType);
        }else if(view == mBuyBtn){
            subscriberVip(curSelectPayType,curSelectPrice);
        }else if(view == vipPrivacy){
            startActivity(new Intent(VipPayActivity.this, VipIntruActivity.class));
        }
    }

    /**
     * Shows the dialog on the calling thread, so it has to be called on the main thread. The
     * download runs on a new thread, saves raw.zip under Constant.MUSIC_PATH and extracts it into
     * that folder.
     */
    void downloadMusic(String uid,DownloadResCallback downloadResCallback){
        if(mDialog == null){
            mDialog = ProgressDialog.createDialog(VipPayActivity.this);
        }
        mDialog.setText("正在下载VIP资源...");
        mDialog.show();
        new Thread(){
            @Override
            public void run() {
                String url = "https://pay.example/pay-service/download/downloadMusic?uid="+uid;
                LogUtils.d("subscriberVip music download start : "+url);
                DownloadUtil.get().download(url, Constant.MUSIC_PATH+"/raw.zip", new DownloadUtil.OnDownloadListener() {
                    @Override
                    public void onDownloadSuccess(File file) {
                        LogUtils.d("subscriberVip music download success : "+file.length());
                        try{
                            // An unzip failure is only logged; the download still counts as a
                            // success below.
                            ZIpUtils.unzipFileByKeyword(file,file.getParentFile(),"");
                        }catch (Exception e){
                            LogUtils.d("subscriberVip music download unzip exception : "+e.getCause());
                        }
                        // Dismissing goes through mHandler so it happens on the main thread. The
                        // callback and finish() follow without waiting for it.
                        mHandler.post(()->mDialog.dismiss());
                        if(downloadResCallback != null){
                            downloadResCallback.onResult(true);
                        }
                        finish();
                    }

                    @Override
                    public void onDownloading(int progress) {
                    }

                    @Override
                    public void onDownloadFailed(Exception e) {
                        if(downloadResCallback != null){
                            downloadResCallback.onResult(false);
                        }
                        LogUtils.d("subscriberVip downloadMusic exception = "+e.getMessage()+"   "+e.getCause());
                    }
                });
            }
        }.start();
    }
    private void subscriberVip(int payType,int curSelectPrice){

        // Maps the plan index to the amount and order title. For example, index 1 gives mount 58
        // with " - 1年" appended to the title; an index outside 0–2 leaves mount at 0.
        HashMap<String,String> params = new HashMap<>();
        int mount = 0;String title = "订购会员";
        switch (curSelectPrice) {
            case 0:
                mount = 118;
                title+=" - 永久";
                break;
            case 1:
                mount = 58;
                title+=" - 1年";
                break;
            case 2:
                mount = 18;
                title+=" - 3个月";
                break;
        }
        params.put("mount",String.valueOf(mount));
        // The server receives the amount, the user id from WxMain and the plan index as type.
        params.put("uid", WxMain.getUID());
        params.put("type",String.valueOf(curSelectPrice));
        String url = "";
        // The pay type picks the order endpoint; any value other than 0 or 1 leaves url empty.
        if(payType == 1){
            url = "https://pay.example/pay-service/vip/getOrderParamAlipay";
        }else if(payType == 0){
            url = "https://pay.example/pay-service/vip/getOrderParamWx";
        }

        LogUtils.d("subscriberVip start : "+url);
        LogUtils.d("subscriberVip params : "+params);
        // Final copies are needed because mount and title are reassigned above, and the anonymous
        // callback can capture only effectively final locals.
        int finalMount = mount;
        String finalTitle = title;
        HttpManager.requestForm(this, url, params, new HttpRequester.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.d("subscriberVip failed : ");
                e.printStackTrace();
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try{
                    String data = response.body().string();
                    JSONObject jb = new JSONObject(data);
                    int state = jb.getInt("state");
                    // Only state 0 proceeds: the order number is saved for confrimPay(). WeChat
                    // then also needs prepay_id from the response, while Alipay takes the amount,
                    // order number and title. Any other state or a parse error ends with at most a
                    // log entry.
                    if(state == 0){
                        String outTradeNo = jb.getString("outTradeNo");
                        mOutTradeNo = outTradeNo;
                        if(payType == 0){
                            String prepay = jb.getString("prepay_id");
                            WxMain.pay(finalMount,WxMain.getUID(),outTradeNo,prepay);
                        }else if(payType == 1){
                            Alipay.getInstance(VipPayActivity.this).payV2(finalMount,outTradeNo, finalTitle);
                        }
                    }
                }catch (Exception e){
                    LogUtils.d("subscriberVip : ecepiton");
                    e.printStackTrace();
                }
            }
        },true);
    }


    public void confrimPay(Activity activity){
        // Waits 300 ms on the main thread and creates a fresh dialog there, leaving it null if
        // creation throws so later dismiss checks skip it. The network call then runs on a new
        // thread.
        mHandler.postDelayed(()->{
            try{
                mDialog   = ProgressDialog.createDialog(activity);
                mDialog.setText("同步支付结果");
                mDialog.show();
            }catch(Exception e){
                mDialog = null;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    HttpRequester wh = new HttpRequester();
                    HashMap<String, String> param = new HashMap<>();
                    try {
                        // Confirms the order stored by the last successful subscriberVip()
                        // response.
                        param.put("outTradeNo",mOutTradeNo);
                        LogUtils.d("confrimPay URL = https://pay.example/pay-service/vip/confirmPayResult,mOutTradeNo = "+mOutTradeNo);
                        LogUtils.d("con");
                        HttpRespons respones = wh.sendPost("https://pay.example/pay-service/vip/confirmPayResult", param, null);
                        LogUtils.d("confrimPay = "+respones.content);
                        JSONObject json = new JSONObject(respones.content);
                        int state = json.getInt("state");
                        // On state 0 the response's user object is parsed with Gson and stored
                        // through User.setUserInfo before the confirm broadcast goes out, so
                        // receivers that reread the user see the new status. The analytics event,
                        // toast and ShareData flag are posted to the main thread.
                        if(state == 0){
                            mHandler.post(()->{
                                Analytics.logEvent(activity, "SUBSCRIBE_VIP");
                            });
                            Gson gson = new Gson();
                            User user = gson.fromJson(json.get("user").toString(), User.class);
                            LogUtils.d("confrimPay end user = "+user.toString());
                            User.setUserInfo(user);
                            mHandler.post(()->{
                                ToastUtils.showToast(activity,"购买会员成功");
                                ShareData.put(VipPayActivity.this,"KEY_IS_VIP",1);
                            });
                            sendBroadcast(new Intent("BROADCAST_CONFIRM_VIP_SUCCESS"));
                        }else{
                            mHandler.post(()->{
                                if (mDialog != null) {
                                    mDialog.dismiss();
                                }
                            });
                        }
                    } catch(Exception e) {
                        LogUtils.d("confrimPay exception = "+ExceptionUtils.getStackTraceAsString(e));
                        e.printStackTrace();
                    }finally {
                        mHandler.post(()->{
                            if (mDialog != null) {
                                mDialog.dismiss();
                            }
                        });
                    }

                }
            }).start();
        },300);

    }

}
