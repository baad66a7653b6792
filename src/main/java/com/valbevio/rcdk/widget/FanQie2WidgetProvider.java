/*
 * Refreshes the second focus timer's home-screen widget once a second. Each broadcast cancels the
 * static Timer and starts a new one that posts onWidgetUpdate to the Handler. onWidgetUpdate reads
 * the shared FanQieFragment, builds the RemoteViews and pushes them to every placed copy of this
 * widget. The root opens MainActivity at index 1 for VIP users, or VipActivity otherwise. The play
 * and stop buttons send this provider's own START, PAUSE, CONTINUE or STOP broadcast, each name
 * ending in 2.
 */
package com.valbevio.rcdk.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.RemoteViews;

import com.valbevio.dkzxj.R;
import com.valbevio.dkzxj.Tools;
import com.valbevio.rcdk.activity.MainActivity;
import com.valbevio.rcdk.activity.VipActivity;
import com.valbevio.rcdk.fragment.FanQieFragment;

import java.util.Timer;
import java.util.TimerTask;

public class FanQie2WidgetProvider extends AppWidgetProvider {

	public static final String AppWidget_Click_Action = "com.valbevio.dkzxj.fanqiewidget";      //你自己定义的action
	public static final String ACTION_START = "com.valbevio.dkzxj.action_start2";
	public static final String ACTION_STOP = "com.valbevio.dkzxj.action_stop2";
	public static final String ACTION_PAUSE = "com.valbevio.dkzxj.action_pause2";
	public static final String ACTION_CONTINUE = "com.valbevio.dkzxj.action_continuee2";

	static Timer timer = null;
	/**
	 * Created with no looper argument, the Handler runs posted updates on the thread that built
	 * this provider, not on the Timer's thread.
	 */
	Handler handler = new Handler();
	boolean lastState = false;
	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		intent.getAction();

		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

		ComponentName componentName = new ComponentName(context,FanQie2WidgetProvider.class) ;
		// Any broadcast restarts the refresh. Android hands each broadcast to a new instance, so
		// the Timer is shared and the old one is cancelled first: one one-second loop at most, and
		// none once the last widget is removed.
		if (timer != null){
			timer.cancel();
			timer.purge();
			timer = null;
		}
		if (AppWidgetManager.ACTION_APPWIDGET_DISABLED.equals(intent.getAction())){
			return;
		}

		// An initial delay of 0 draws the widget right away, and then redraws it every second.
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.post(()->{
					onWidgetUpdate(context, appWidgetManager, componentName);
				});
			}
		},0,1000);

	}

	private void onWidgetUpdate(Context context, AppWidgetManager appWidgetManager, ComponentName componentName) {
		FanQieFragment fragment = FanQieFragment.shareInstance();
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.fanqie2_widget_layout);

		// Request code 2 keeps this MainActivity intent apart from the other providers' intents,
		// since extras such as the index play no part in matching PendingIntents.
		if (Tools.isVip()){
			Intent intent = new Intent(context, MainActivity.class);
			intent.putExtra("EXTRA_MAINACTIVITY_INDEX", 1);
			intent.putExtra("EXTRA_MAINACTIVITY_FROM", "VALUE_FROM_WIDGET");
			remoteViews.setOnClickPendingIntent(R.id.root, PendingIntent.getActivity(context, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		} else {
			remoteViews.setOnClickPendingIntent(R.id.root, PendingIntent.getActivity(context, 2, new Intent(context, VipActivity.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}

		// With no shared instance, only the play icon and the fixed start label are set.
		if (fragment == null){
			remoteViews.setImageViewResource(R.id.play_btn, R.drawable.fanqie_widget_play);
			remoteViews.setTextViewText(R.id.state, "立即专注");
		} else {
			remoteViews.setTextViewText(R.id.state, fragment.getWidget2Text());
			remoteViews.setImageViewResource(R.id.play_btn, R.drawable.fanqie_widget_pause);

			// Pause is tested before start, so pause wins if both report true, which is the
			// opposite order from the first provider.
			if (fragment.isFanQie2Pause()){
				remoteViews.setViewVisibility(R.id.stop_btn, View.VISIBLE);
				remoteViews.setImageViewResource(R.id.play_btn, R.drawable.fanqie_widget_play);
				remoteViews.setOnClickPendingIntent(R.id.play_btn, getPendingIntent(context, ACTION_CONTINUE));
				remoteViews.setOnClickPendingIntent(R.id.stop_btn, getPendingIntent(context, ACTION_STOP));
			} else if (fragment.isFanQie2Start()){
				remoteViews.setViewVisibility(R.id.stop_btn, View.VISIBLE);
				remoteViews.setImageViewResource(R.id.play_btn, R.drawable.fanqie_widget_pause);
				remoteViews.setOnClickPendingIntent(R.id.play_btn, getPendingIntent(context, ACTION_PAUSE));
				remoteViews.setOnClickPendingIntent(R.id.stop_btn, getPendingIntent(context, ACTION_STOP));
			} else {
				remoteViews.setViewVisibility(R.id.stop_btn, View.GONE);
				remoteViews.setImageViewResource(R.id.play_btn, R.drawable.fanqie_widget_play);
				remoteViews.setOnClickPendingIntent(R.id.play_btn, getPendingIntent(context, ACTION_START));
			}
			lastState = fragment.isStart();
		}
		appWidgetManager.updateAppWidget(componentName,remoteViews);
	}

	/**
	 * Request code 11 is shared by all four actions, and the differing action strings keep each
	 * PendingIntent separate. setPackage limits delivery to this app.
	 */
	private PendingIntent getPendingIntent(Context context, String action){
		return PendingIntent.getBroadcast(context,11,new Intent(action).setPackage(context.getPackageName()),PendingIntent.FLAG_IMMUTABLE);
	}

}
