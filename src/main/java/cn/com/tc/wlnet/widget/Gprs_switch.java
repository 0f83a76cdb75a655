/*
 * Shows the mobile data state as an icon and toggles it when tapped. onUpdate picks the open,
 * close or wait icon from TelephonyManager's current data state and, the first time, registers a
 * static listener that swaps the icon on later state changes; onDisabled unregisters it. Each
 * icon's click sends the GPRS_SWITCH broadcast, which onReceive answers through
 * DataConnectionController, turning data on when disconnected or off when connected. onReceive
 * itself never changes the icon; it follows through the listener's callbacks.
 */
package cn.com.tc.wlnet.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.RemoteViews;

import cn.com.tc.wlnet.R;
import cn.com.tc.wlnet.ZftApplication;

import unnamed.DataConnectionController;

public class Gprs_switch extends AppWidgetProvider 
{
	/**
	 * One listener for all provider instances (each broadcast makes a new one), registered the
	 * first time onUpdate runs and unregistered when the last widget is removed.
	 */
	private static DataConnectionListener dataListener;
	
	
	@Override
	public void onReceive(final Context context, Intent intent)
	{
		super.onReceive(context, intent);
		// Only the toggle action is acted on; while data is connecting or suspended a tap does
		// nothing, since only the two settled states are handled.
		if("com.wali.NetworkAssistant.GPRS_SWITCH".equals(intent.getAction()))
		{
			TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			int connectState = manager.getDataState();
			if(connectState == TelephonyManager.DATA_DISCONNECTED) //GPRS断开
			{
				DataConnectionController dataController = new DataConnectionController(context);
				dataController.enableDataConnection();
			}
			else if(connectState == TelephonyManager.DATA_CONNECTED) //GPRS连通
			{
				DataConnectionController dataController = new DataConnectionController(context);
				dataController.disableDataConnection();
			}
		}
	}
	
	/**
	 * An inner class, so it keeps the provider instance that created it and calls that instance's
	 * buildRemoteViews. Its callback uses the application object as context, and a change is
	 * ignored while ZftApplication.getInstance() returns null.
	 */
	class DataConnectionListener extends PhoneStateListener
	{
		@Override
		public void onDataConnectionStateChanged(int state) 
		{
			ZftApplication app = ZftApplication.getInstance();
			if (app != null)
			{
				ComponentName componentName = new ComponentName(app, Gprs_switch.class);
				// Connected shows the open icon, disconnected the close icon, and connecting,
				// suspended or any other state the wait icon.
				switch(state)
				{
				//network is ready,connect
				case TelephonyManager.DATA_CONNECTED:
					AppWidgetManager.getInstance(app).updateAppWidget(componentName, buildRemoteViews(app, R.drawable.gprs_open));
					break;
				//disconnected
				case TelephonyManager.DATA_DISCONNECTED:
					AppWidgetManager.getInstance(app).updateAppWidget(componentName, buildRemoteViews(app, R.drawable.gprs_close));
					break;
					
					//connecting
				case TelephonyManager.DATA_CONNECTING:
					AppWidgetManager.getInstance(app).updateAppWidget(componentName, buildRemoteViews(app, R.drawable.gprs_wait));
					break;
					
					//suspended
				case TelephonyManager.DATA_SUSPENDED:
					AppWidgetManager.getInstance(app).updateAppWidget(componentName, buildRemoteViews(app, R.drawable.gprs_wait));
					break;

				default:
					AppWidgetManager.getInstance(app).updateAppWidget(componentName, buildRemoteViews(app, R.drawable.gprs_wait));
					break;
				}
			}
		}
	}
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		// Updating through the ComponentName covers every instance of this provider at once, not
		// just the given appWidgetIds.
		ComponentName componentName = new ComponentName(context, Gprs_switch.class);
		TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		int connectState = telManager.getDataState();
		switch(connectState)
		{
			case TelephonyManager.DATA_CONNECTED:
				AppWidgetManager.getInstance(context).updateAppWidget(componentName, 
						buildRemoteViews(context, R.drawable.gprs_open));
				break;
			case TelephonyManager.DATA_DISCONNECTED:
				AppWidgetManager.getInstance(context).updateAppWidget(componentName, 
						buildRemoteViews(context, R.drawable.gprs_close));
				break;
			case TelephonyManager.DATA_CONNECTING:
			case TelephonyManager.DATA_SUSPENDED:
				AppWidgetManager.getInstance(context).updateAppWidget(componentName, 
						buildRemoteViews(context, R.drawable.gprs_wait));
				break;
			default:
				AppWidgetManager.getInstance(context).updateAppWidget(componentName, 
						buildRemoteViews(context, R.drawable.gprs_wait));
		}		
		
		// Since the field is static, only the first onUpdate registers; later calls reuse the
		// listener already listening.
		if (dataListener == null) 
		{
			dataListener = new DataConnectionListener();
			telManager.listen(dataListener, PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
		}
	}
	
	@Override
	public void onDisabled(Context context)
	{
		super.onDisabled(context);
		// Stops the callbacks and clears the field so the next onUpdate registers a fresh
		// listener.
		if (dataListener != null)
		{
			TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			telManager.listen(dataListener, PhoneStateListener.LISTEN_NONE);
			dataListener = null;
		}
	}
	
	private RemoteViews buildRemoteViews(Context context, int iconId)
	{
		RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.gprs_widget);
		rv.setImageViewResource(R.id.gprs_widget_image, iconId);
		// Every icon gets the same click broadcast, so what a tap does depends on the data state
		// read in onReceive, not on the icon shown.
		Intent intent = new Intent("com.wali.NetworkAssistant.GPRS_SWITCH");
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);
		rv.setOnClickPendingIntent(R.id.gprs_widget_image, pi);
		return rv;
	}
}
