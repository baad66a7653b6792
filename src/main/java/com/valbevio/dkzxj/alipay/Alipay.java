package com.valbevio.dkzxj.alipay;

import android.app.Activity;
import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.valbevio.dkzxj.LogUtils;
import com.valbevio.dkzxj.ToastUtils;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

/**
 * Alipay's app payment through its SDK (PayTask, off the main thread). A payment Alipay reports
 * done sends the broadcast the WeChat pay callback sends, so the same confirmation follows.
 */
public class Alipay {

    /**
     * The app's id at Alipay's open platform, as a placeholder. There is no key that signs orders, so
     * the order goes unsigned.
     */
    static final String APP_ID = "alipay_app_id";

    private final Activity mActivity;

    private Alipay(Activity activity) {
        mActivity = activity;
    }

    public static Alipay getInstance(Activity activity) {
        return new Alipay(activity);
    }

    public void payV2(int amount, String outTradeNo, String subject) {
        String orderInfo;
        try {
            JSONObject biz = new JSONObject();
            biz.put("out_trade_no", outTradeNo);
            biz.put("total_amount", String.valueOf(amount));
            biz.put("subject", subject);
            biz.put("product_code", "QUICK_MSECURITY_PAY");
            biz.put("timeout_express", "30m");
            Map<String, String> fields = new TreeMap<>();
            fields.put("app_id", APP_ID);
            fields.put("biz_content", biz.toString());
            fields.put("charset", "utf-8");
            fields.put("method", "alipay.trade.app.pay");
            fields.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            fields.put("version", "1.0");
            StringBuilder order = new StringBuilder();
            for (Map.Entry<String, String> field : fields.entrySet()) {
                order.append(order.length() == 0 ? "" : "&").append(field.getKey()).append('=')
                        .append(URLEncoder.encode(field.getValue(), "UTF-8"));
            }
            orderInfo = order.toString();
        } catch (Exception e) {
            LogUtils.d("alipay order : " + e);
            return;
        }
        new Thread(() -> {
            Map<String, String> result = new PayTask(mActivity).payV2(orderInfo, true);
            LogUtils.d("alipay result : " + result);
            // 9000: paid
            if ("9000".equals(result.get("resultStatus"))) {
                mActivity.sendBroadcast(new Intent("BROADCAST_PAY_VIP_SUCCESS"));
            } else {
                mActivity.runOnUiThread(() -> ToastUtils.showToast(mActivity, "支付未完成"));
            }
        }).start();
    }
}
