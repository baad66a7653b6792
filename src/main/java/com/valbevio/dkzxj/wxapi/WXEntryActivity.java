/*
 * Receives WeChat open SDK callbacks for login. onCreate passes the launch intent and this handler
 * to WxMain.handleIntent, then finishes, and onResp reacts to the response it is given.
 */
package com.valbevio.dkzxj.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.valbevio.dkzxj.ToastUtils;
import com.valbevio.dkzxj.WxMain;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WxMain.handleIntent(getIntent(), this);
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		
		// Any error code other than ERR_OK shows the login-failed toast and returns here, before
		// the response type is looked at.
		if(resp.errCode!=BaseResp.ErrCode.ERR_OK){
			ToastUtils.showToast(this, "登录失败");
			finish();
			return;
		}
		
		if(resp.getType()==ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX){
			ToastUtils.showToast(this, resp.getType()+"");
		}else if(resp instanceof SendAuth.Resp){
	    	SendAuth.Resp sendResp = (SendAuth.Resp) resp;
	    	// On a successful auth, the returned code goes to WxMain.registerUserInfo, then a
	    	// "login" broadcast is sent and the shared WxMain.isLoginSuccess flag is set.
	    	WxMain.registerUserInfo(sendResp.code);
	    	sendBroadcast(new Intent("login"));
	    	WxMain.isLoginSuccess=true;
		}
	}

}
