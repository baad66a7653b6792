package com.valbevio.dkzxj;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.valbevio.dkzxj.alipay.Alipay;
import com.valbevio.dkzxj.http.HttpManager;
import com.valbevio.dkzxj.http.HttpRequester;
import com.valbevio.dkzxj.model.User;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The challenge fee paid with Alipay and its confirmation; withdrawals and the fee's refund. The
 * server's answers are toasted.
 */
public class AlipayMain {

    /**
     * The order of the last fee payment, confirmed when the pay broadcast comes.
     */
    static String sOutTradeNo;

    public interface Answer {
        void onAnswer(JSONObject json) throws Exception;
    }

    public static void pay(Activity activity, int mount, String uid) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("mount", mount);
        post(activity, "https://pay.example/pay-service/wxapp/getOrderParam", params, json -> {
            if (json.getInt("state") != 0) {
                return;
            }
            sOutTradeNo = json.getString("outTradeNo");
            Alipay.getInstance(activity).payV2(mount, sOutTradeNo, "早起挑战金");
        });
    }

    /**
     * Asks the server whether the fee order is paid; a paid one updates the user and tells the
     * challenge page (pay_success).
     */
    public static void confrimPay(Activity activity) {
        if (sOutTradeNo == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("outTradeNo", sOutTradeNo);
        post(activity, "https://pay.example/pay-service/vip/confirmPayResult", params, json -> {
            if (json.getInt("state") != 0) {
                return;
            }
            User.setUserInfo(new Gson().fromJson(json.getJSONObject("user").toString(), User.class));
            activity.sendBroadcast(new Intent("pay_success"));
            activity.sendBroadcast(new Intent("refresh_user"));
        });
    }

    public static void getCash(Activity activity, String uid, int mount, String account, String realName) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("mount", mount);
        params.put("account", account);
        params.put("realName", realName);
        post(activity, "https://pay.example/pay-service/wxapp/getCash", params, json -> WxMain.requestUserInfo(uid, false));
    }

    public static void drawback(Activity activity, String uid, String account, String realName) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("account", account);
        params.put("realName", realName);
        post(activity, "https://pay.example/pay-service/wxapp/drawback", params, json -> WxMain.requestUserInfo(uid, false));
    }

    /**
     * Posts the form; the server's message is toasted and its answer handed on. A withdrawal or
     * refund, granted or refused, is recorded in the user, so those reload the user.
     */
    static void post(Activity activity, String url, Map<String, Object> params, Answer onAnswer) {
        HttpManager.requestForm(activity, url, params, new HttpRequester.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                activity.runOnUiThread(() -> ToastUtils.showToast(activity, activity.getString(R.string.no_network)));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    String msg = json.optString("msg");
                    if (!msg.isEmpty()) {
                        activity.runOnUiThread(() -> ToastUtils.showToast(activity, msg));
                    }
                    onAnswer.onAnswer(json);
                } catch (Exception e) {
                    LogUtils.d("AlipayMain " + url + " : " + e);
                }
            }
        });
    }
}
