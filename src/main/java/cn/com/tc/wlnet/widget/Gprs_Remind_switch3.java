/*
 * Provides a widget that only tracks, in a private static flag, whether onUpdate has run since the
 * last onDisabled; it sets no views and handles no custom broadcasts.
 */
package cn.com.tc.wlnet.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

public class Gprs_Remind_switch3 extends AppWidgetProvider{
	private static boolean enabled = false; // 桌面小部件是否处于打开状态
	
	@Override
	public void onDisabled(Context context)
	{
		super.onDisabled(context);
		enabled = false;
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		enabled = true;
	}
}
