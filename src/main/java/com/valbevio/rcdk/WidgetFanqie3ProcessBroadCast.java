/*
 * Handles widget button broadcasts for the third timer, without any logging. Actions with a "3"
 * suffix call the Fanqie3 methods on FanQieFragment.shareInstance() for VIP users, while non-VIP
 * users are sent to VipActivity.
 */
package com.valbevio.rcdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valbevio.dkzxj.Tools;
import com.valbevio.rcdk.activity.VipActivity;
import com.valbevio.rcdk.fragment.FanQieFragment;

public class WidgetFanqie3ProcessBroadCast extends BroadcastReceiver 
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if(Tools.isVip()){
			if (action.equalsIgnoreCase("com.valbevio.dkzxj.action_pause3"))
			{
				FanQieFragment.shareInstance().pauseFanqie3();
			}
			else if (action.equalsIgnoreCase("com.valbevio.dkzxj.action_start3"))
			{
				// Start runs only when canStart() allows it; otherwise the broadcast is ignored.
				if(FanQieFragment.shareInstance().canStart()){
					FanQieFragment.shareInstance().startFanqie3();
				}
			}
			else if (action.equalsIgnoreCase("com.valbevio.dkzxj.action_stop3"))
			{
				FanQieFragment.shareInstance().stopFanqie3();
			}
			else if (action.equalsIgnoreCase("com.valbevio.dkzxj.action_continuee3"))
			{   
				FanQieFragment.shareInstance().continueFanqie3();
			}
		}else{
			Intent vipIntent = new Intent(context, VipActivity.class);  
	        // Launching from a receiver's context needs NEW_TASK; with MULTIPLE_TASK, a new task
	        // is opened.
	        vipIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_MULTIPLE_TASK);  
	        context.startActivity(vipIntent); 
		}
		
	}

}
