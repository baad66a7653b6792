/*
 * Handles widget button broadcasts for the first timer. A VIP user's pause, start, stop or
 * continue action goes to the matching method on FanQieFragment.shareInstance(), and a non-VIP
 * user is sent to VipActivity instead. Actions are compared ignoring case, and any other action
 * does nothing.
 */
package com.valbevio.rcdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valbevio.dkzxj.LogUtils;
import com.valbevio.dkzxj.Tools;
import com.valbevio.rcdk.activity.VipActivity;
import com.valbevio.rcdk.fragment.FanQieFragment;

public class WidgetFanqie1ProcessBroadCast extends BroadcastReceiver 
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if(Tools.isVip()){
			if (action.equalsIgnoreCase("com.valbevio.dkzxj.action_pause"))
			{
				LogUtils.d("FanQieWidgetProvider ACTION_PAUSE onReceving");
				FanQieFragment.shareInstance().pauseFanqie1();
			}
			else if (action.equalsIgnoreCase("com.valbevio.dkzxj.action_start"))
			{
				LogUtils.d("FanQieWidgetProvider ACTION_START onReceving");
				// Start runs only when canStart() allows it; otherwise the broadcast is dropped
				// without notice.
				if(FanQieFragment.shareInstance().canStart()){
					FanQieFragment.shareInstance().startFanqie1();
				}
			}
			else if (action.equalsIgnoreCase("com.valbevio.dkzxj.action_stop"))
			{
				LogUtils.d("FanQieWidgetProvider ACTION_STOP onReceving");
				FanQieFragment.shareInstance().stopFanqie1();
			}
			else if (action.equalsIgnoreCase("com.valbevio.dkzxj.action_continuee"))
			{   
				LogUtils.d("FanQieWidgetProvider ACTION_CONTINUE onReceving");
				FanQieFragment.shareInstance().continueFanqie1();
			}
		}else{
			LogUtils.d("FanQieWidgetProvider NONE VIP onReceving");
			Intent vipIntent = new Intent(context, VipActivity.class);  
	        // A receiver's context has no activity task, so NEW_TASK is required to launch from
	        // it. Combined with MULTIPLE_TASK, this opens a new task each time.
	        vipIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_MULTIPLE_TASK);  
	        context.startActivity(vipIntent); 
		}
		
	}

}
