/*
 * Receives WeChat pay results. The launch intent, and any later one delivered through onNewIntent,
 * is handed with this handler to WxMain.handleIntent, and onResp turns a successful payment into
 * an app-wide broadcast.
 */
package com.valbevio.dkzxj.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.valbevio.dkzxj.WxMain;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private TextView mText;
	private Button mBtn;
	private String mResult;
	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		WxMain.handleIntent(getIntent(), this);
		finish();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent replaces the stored intent, so later getIntent calls return this one rather
		// than the launch intent.
		setIntent(intent);
		WxMain.handleIntent(intent, this);
	}
	
	private static final String TAG = "CoolPay";

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "WXEntryActivity = " + resp.errCode);
		// Only pay responses are acted on; other response types are only logged by the line above.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			Log.i("", "WXEntryActivity2");
			// Error code 0 sends "BROADCAST_PAY_VIP_SUCCESS". Any other code is only logged,
			// together with its error string.
			if (resp.errCode == 0) { // 成功
				Log.i("", "WXEntryActivity2 : 成功");
				sendBroadcast(new Intent("BROADCAST_PAY_VIP_SUCCESS"));
			} else { // 失败	
				Log.i("", "WXEntryActivity2 : 失败" + resp.errStr + "   " + resp.errCode);
			}
		}
	}
}
