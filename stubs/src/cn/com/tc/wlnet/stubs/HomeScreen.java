package cn.com.tc.wlnet.stubs;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Stand-in for the home screen's widget service where Robolectric's ShadowAppWidgetManager stops
 * short: it keeps all of that shadow (widgets made with createWidget, their views, taps on them)
 * and adds updateAppWidget by provider, which the app's widgets use, showing the new views in
 * every widget of that provider. Installed for every run and test by
 * src/test/resources/robolectric.properties.
 */
@Implements(AppWidgetManager.class)
public class HomeScreen extends ShadowAppWidgetManager {

	@Implementation
	protected void updateAppWidget(ComponentName provider, RemoteViews views) {
		updateAppWidget(getAppWidgetIds(provider), views);
	}
}
