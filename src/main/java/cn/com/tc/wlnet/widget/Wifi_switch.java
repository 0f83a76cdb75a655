/*
 * Drives a home-screen widget that shows and toggles the Wi-Fi radio. Tapping the image sends a
 * broadcast whose action onReceive tests first, and that branch flips Wi-Fi. The system's Wi-Fi
 * state broadcasts then arrive in the same onReceive and redraw the image as open, closed or
 * waiting. onUpdate draws the image from the current state whenever the host asks.
 * buildRemoteViews is the single place that builds the layout and attaches the tap action.
 */
package cn.com.tc.wlnet.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.widget.RemoteViews;

import cn.com.tc.wlnet.R;

public class Wifi_switch extends AppWidgetProvider {

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The superclass call comes first, so the standard widget actions are still routed to
		// onUpdate and onDeleted before the custom actions are checked.
		super.onReceive(context, intent);
		if ("com.wali.NetworkAssistant.WIFI_SWITCH".equals(intent.getAction())) {
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			// Only the two settled states toggle. A tap while Wi-Fi is enabling, disabling or
			// unknown matches no case and is ignored.
			switch (wifiManager.getWifiState()) {
			case WifiManager.WIFI_STATE_DISABLED:
				wifiManager.setWifiEnabled(true);
				break;
			case WifiManager.WIFI_STATE_ENABLED:
				wifiManager.setWifiEnabled(false);
				break;
			}
		} else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
			// The name is built from the provider class rather than from a list of ids, so every
			// placed instance of this widget gets the same image.
			ComponentName componentName = new ComponentName(context, Wifi_switch.class);
			// A broadcast without the extra reads as WIFI_STATE_UNKNOWN and falls to the default
			// case, which shows the waiting image.
			switch (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN)) {
			case WifiManager.WIFI_STATE_DISABLING:
				AppWidgetManager.getInstance(context).updateAppWidget(componentName, buildRemoteViews(context, R.drawable.wifi_wait));
				break;
			case WifiManager.WIFI_STATE_ENABLING:
				AppWidgetManager.getInstance(context).updateAppWidget(componentName, buildRemoteViews(context, R.drawable.wifi_wait));
				break;
			case WifiManager.WIFI_STATE_DISABLED:
				AppWidgetManager.getInstance(context).updateAppWidget(componentName, buildRemoteViews(context, R.drawable.wifi_close));
				break;
			case WifiManager.WIFI_STATE_ENABLED:
				AppWidgetManager.getInstance(context).updateAppWidget(componentName, buildRemoteViews(context, R.drawable.wifi_open));
				break;
			default:
				AppWidgetManager.getInstance(context).updateAppWidget(componentName, buildRemoteViews(context, R.drawable.wifi_wait));
				break;
			}
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		ComponentName componentName = new ComponentName(context, Wifi_switch.class);
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		int wifiState = wifiManager.getWifiState();
		if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
			// updateAppWidget replaces the whole view, which is why buildRemoteViews sets the
			// click intent again on every redraw.
			AppWidgetManager.getInstance(context).updateAppWidget(componentName, buildRemoteViews(context, R.drawable.wifi_open));
		} else if (wifiState == WifiManager.WIFI_STATE_DISABLED) {
			AppWidgetManager.getInstance(context).updateAppWidget(componentName, buildRemoteViews(context, R.drawable.wifi_close));
		} else {
			AppWidgetManager.getInstance(context).updateAppWidget(componentName, buildRemoteViews(context, R.drawable.wifi_wait));
		}
	}

	private RemoteViews buildRemoteViews(Context context, int resId) {
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.wifi_widget);
		remoteViews.setImageViewResource(R.id.wifi_widget_image, resId);
		// The broadcast carries the same action string that onReceive tests first, which is what
		// ties a tap to the toggle branch.
		remoteViews.setOnClickPendingIntent(R.id.wifi_widget_image, PendingIntent.getBroadcast(context, 0, new Intent("com.wali.NetworkAssistant.WIFI_SWITCH"), 0));

		return remoteViews;
	}
}
