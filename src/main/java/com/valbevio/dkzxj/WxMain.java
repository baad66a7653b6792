package com.valbevio.dkzxj;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupMenu;

import com.google.gson.Gson;
import com.privetra.microtalk.core.MicroTalk;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.valbevio.dkzxj.http.HttpManager;
import com.valbevio.dkzxj.http.HttpRequester;
import com.valbevio.dkzxj.model.ReadItem;
import com.valbevio.dkzxj.model.User;
import com.valbevio.dkzxj.wxapi.MD5Util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The account hub: who is logged in, and the state of a running log-in; WeChat log-in, pay and
 * share through WeChat's open SDK; the user as the server holds it.
 */
public class WxMain {

    /**
     * ShareData key of the logged-in user's id (written by the log-in paths).
     */
    static final String KEY_UID = "uid";

    /**
     * The app's ids at WeChat's open platform and WeChat Pay, as placeholders.
     */
    static final String APP_ID = "wx_app_id";
    static final String PARTNER_ID = "wx_partner_id";
    static final String PAY_KEY = "wx_pay_key";

    static final String URL_REGISTER = "https://service.example/pay-service/wxapp/registerUserInfo";
    static final String URL_USER = "https://service.example/pay-service/wxapp/getUserInfo";
    static final String URL_CHECK_REWARD = "https://service.example/pay-service/task/checkReward";
    static final String URL_READ = "https://service.example/pay-service/wxapp/getReadInfo";

    private static IWXAPI api;
    private static Activity shareActivity;

    public interface CheckRewardCallback {
        void onResult(String result);
    }

    public interface ReadInfoCallback {
        void onResult(boolean finish, List<ReadItem> list);
    }

    /**
     * Set when a log-in was started and when it succeeded; LoginActivity reads them on resume.
     */
    public static boolean isLoginStart = false;
    public static boolean isLoginSuccess = false;

    /**
     * The logged-in user's id, or null when logged out. null is what Database stores and reads as
     * "no user" for targets and clicks (time counts store and bind it as the text "null"), so data
     * made while logged out can be found and later adopted by signDataToUser.
     */
    public static String getUID() {
        String uid = ShareData.getString(AppApplication.shareApplication(), KEY_UID);
        return TextUtils.isEmpty(uid) ? null : uid;
    }

    /**
     * True while a user is logged in.
     */
    public static boolean hasRegister() {
        return !TextUtils.isEmpty(getUID());
    }

    public static void resetLoginState() {
        isLoginStart = false;
        isLoginSuccess = false;
    }

    /**
     * Forgets the logged-in user: the stored id and head image, the VIP flag, the first-sync
     * mark (the next user restores from the server again) and the community user.
     */
    public static void logout() {
        AppApplication context = AppApplication.shareApplication();
        ShareData.put(context, KEY_UID, "");
        Tools.putHeadImg(context, "");
        Tools.putIsVip(false);
        ShareData.put(context, Tools.KEY_SYNCED, 0);
        User user = User.getUserInfo();
        if (user != null) {
            user.setUid("");
        }
        resetLoginState();
        MicroTalk.INSTANCE.logout();
    }

    /**
     * Registers the app with WeChat. The signature of the WeChat app is not checked, so that a
     * test can play WeChat's part.
     */
    public static void init(Context context) {
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), APP_ID, false);
        api.registerApp(APP_ID);
    }

    public static IWXAPI getWXApi() {
        if (api == null) {
            init(AppApplication.shareApplication());
        }
        return api;
    }

    /**
     * Hands an intent WeChat started an entry activity with to the SDK, which calls the handler.
     */
    public static void handleIntent(Intent intent, IWXAPIEventHandler handler) {
        getWXApi().handleIntent(intent, handler);
    }

    /**
     * Asks WeChat for a log-in code; WXEntryActivity receives it and calls registerUserInfo.
     */
    public static void login(Activity activity) {
        isLoginStart = true;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = activity.getPackageName();
        getWXApi().sendReq(req);
    }

    /**
     * Exchanges WeChat's log-in code at the server for the user, who is then the logged-in user.
     */
    public static void registerUserInfo(String code) {
        Map<String, Object> params = new HashMap<>();
        params.put("code", code);
        requestUser(URL_REGISTER, params, "refresh_user");
    }

    /**
     * Reloads the user from the server; the flag changes nothing (every caller passes false).
     */
    public static void requestUserInfo(String uid, boolean flag) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        requestUser(URL_USER, params, "refresh_user");
    }

    /**
     * Reloads the user for the server's time (today, nextClickTime) of the challenge page.
     */
    public static void requestTime() {
        if (!hasRegister()) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("uid", getUID());
        requestUser(URL_USER, params, "refresh_time");
    }

    /**
     * Posts params to url; an answer {state 0, user} becomes the logged-in user, and action is
     * broadcast.
     */
    static void requestUser(String url, Map<String, Object> params, String action) {
        Context context = AppApplication.shareApplication();
        HttpManager.requestForm(context, url, params, new HttpRequester.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.d("requestUser failed : " + url + " " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    if (json.getInt("state") != 0) {
                        LogUtils.d("requestUser refused : " + json.optString("msg"));
                        return;
                    }
                    User user = new Gson().fromJson(json.getJSONObject("user").toString(), User.class);
                    ShareData.put(context, KEY_UID, user.getUid());
                    User.setUserInfo(user);
                    context.sendBroadcast(new Intent(action));
                } catch (Exception e) {
                    LogUtils.d("requestUser exception : " + e);
                }
            }
        });
    }

    /**
     * Asks the server whether today's reward was taken: the callback gets "1" if so, else "0".
     */
    public static void checkReward(Context context, String uid, CheckRewardCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        HttpManager.requestForm(context, URL_CHECK_REWARD, params, new HttpRequester.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.d("checkReward failed : " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    callback.onResult(new JSONObject(response.body().string()).getString("result"));
                } catch (Exception e) {
                    LogUtils.d("checkReward exception : " + e);
                }
            }
        });
    }

    /**
     * Loads a page of the reading feed after lastId; a failure ends the feed.
     */
    public static void requestReadInfo(int page, String lastId, ReadInfoCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("lastId", lastId);
        HttpManager.requestForm(AppApplication.shareApplication(), URL_READ, params, new HttpRequester.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onResult(true, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                List<ReadItem> list = new ArrayList<>();
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    JSONArray data = json.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        list.add(new Gson().fromJson(data.getJSONObject(i).toString(), ReadItem.class));
                    }
                    callback.onResult(json.optBoolean("finish"), list);
                } catch (Exception e) {
                    callback.onResult(true, null);
                }
            }
        });
    }

    /**
     * Sends WeChat Pay's request for a prepaid order, signed as WeChat Pay asks (MD5 of the sorted
     * fields and the key); WXPayEntryActivity gets the answer.
     */
    public static void pay(int mount, String uid, String outTradeNo, String prepayId) {
        LogUtils.d("wx pay " + mount + " for " + uid + " : " + outTradeNo);
        PayReq req = new PayReq();
        req.appId = APP_ID;
        req.partnerId = PARTNER_ID;
        req.prepayId = prepayId;
        req.packageValue = "Sign=WXPay";
        req.nonceStr = UUID.randomUUID().toString().replace("-", "");
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        req.extData = outTradeNo;
        Map<String, String> fields = new TreeMap<>();
        fields.put("appid", req.appId);
        fields.put("partnerid", req.partnerId);
        fields.put("prepayid", req.prepayId);
        fields.put("package", req.packageValue);
        fields.put("noncestr", req.nonceStr);
        fields.put("timestamp", req.timeStamp);
        StringBuilder sign = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            sign.append(field.getKey()).append('=').append(field.getValue()).append('&');
        }
        req.sign = MD5Util.MD5Encode(sign.append("key=").append(PAY_KEY).toString(), "UTF-8").toUpperCase();
        getWXApi().sendReq(req);
    }

    /**
     * Keeps the activity the share entries (systemShare) start from.
     */
    public static void initShareMenu(Activity activity) {
        shareActivity = activity;
    }

    /**
     * Shares the app's invitation through the system's share sheet.
     */
    public static void systemShare() {
        if (shareActivity == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, shareActivity.getString(R.string.share_text));
        shareActivity.startActivity(Intent.createChooser(intent, shareActivity.getString(R.string.share_title)));
    }

    /**
     * Shares the app's invitation to a WeChat chat.
     */
    public static void share() {
        shareToWx(SendMessageToWX.Req.WXSceneSession);
    }

    static void shareToWx(int scene) {
        Context context = AppApplication.shareApplication();
        WXMediaMessage message = new WXMediaMessage(new WXTextObject(context.getString(R.string.share_text)));
        message.description = context.getString(R.string.share_text);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        req.scene = scene;
        getWXApi().sendReq(req);
    }

    /**
     * The share menu of a reading item, at its share button: a WeChat chat or the moments.
     */
    public static void showMenuPopup(Activity activity, View anchor, ReadItem item) {
        LogUtils.d("share read item " + item.getId());
        PopupMenu menu = new PopupMenu(activity, anchor);
        menu.getMenu().add(activity.getString(R.string.share_wx_session));
        menu.getMenu().add(activity.getString(R.string.share_wx_timeline));
        menu.setOnMenuItemClickListener(menuItem -> {
            shareToWx(menu.getMenu().getItem(0) == menuItem ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline);
            return true;
        });
        menu.show();
    }
}
